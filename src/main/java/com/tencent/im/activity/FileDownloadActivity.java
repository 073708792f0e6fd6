/*
 * Shows a file message's attachment name and a download button whose label and enabled state
 * follow whether the attachment is already in the local cache. The message arrives through a
 * static field set by startWithMessage and is read once in onCreate. A click asks
 * MessageDownloader to fetch the attachment. An observer, registered for the activity's lifetime,
 * receives status events for the same message, dismisses the progress dialog, and switches the
 * button to its downloaded or retry state.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.attachment.FileAttachment;
import com.tencent.im.constant.AttachStatusEnum;
import com.tencent.im.helper.MessageDownloader;
import com.tencent.im.helper.Observer;
import com.tencent.im.utils.FileUtil;
import com.tencent.im.view.DialogMaker;
import com.tencent.qcloud.timchat.model.FileMessage;
import com.tencent.qcloud.timchat.model.Message;

/**
 * 文件附件下载界面
 */
public class FileDownloadActivity extends BaseActivity {

    private static final String INTENT_EXTRA_IMMESSAGE = "EXTRA_STATIC_IMMESSAGE";

    /**
     * Holds the message between startWithMessage and the new activity's onCreate, because the
     * Intent carries only a flag. onParseIntent clears it after one read, so only the first
     * onCreate after a launch receives it.
     */
    private static Message tempMessage;  // saved param while static launch

    private static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";

    private TextView fileNameText;

    private Button fileDownloadBtn;

    private Message message;

    private boolean staticIMMessage;

    public static void startWithMessage(Context context, Message message) {
        Intent intent = new Intent();
        tempMessage = message;
        intent.putExtra(INTENT_EXTRA_IMMESSAGE, true);
        intent.setClass(context, FileDownloadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_download_activity);

        // Order matters: updateUI reads the message set by onParseIntent and changes the button
        // found by findViews.
        onParseIntent();
        findViews();
        updateUI();

        // Paired with the unregister in onDestroy so MessageDownloader stops calling back into
        // this instance once it is gone.
        registerObservers(true);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    private void onParseIntent() {
        staticIMMessage = getIntent().getBooleanExtra(INTENT_EXTRA_IMMESSAGE, false);

        // Without the flag, message stays null: no name is shown, the button stays in its download
        // state, and clicks do nothing.
        if (staticIMMessage) {
            message = tempMessage;
            tempMessage = null;
        }
    }

    private void findViews() {
        fileNameText = (TextView) findViewById(R.id.file_name);
        fileDownloadBtn = (Button) findViewById(R.id.download_btn);

        fileDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // A file already present in the cache is not downloaded again.
                if (message != null && !isOriginDataHasDownloaded(message)) {
                    downloadFile();
                }
            }
        });
    }

    private void updateUI() {
        if (message instanceof FileMessage) {
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            if (attachment != null) {
                fileNameText.setText(attachment.getDisplayName());
            }
        }
        if (isOriginDataHasDownloaded(message)) {
            onDownloadSuccess();
        } else {
            onDownloadFailed();
        }
    }

    /**
     * Counts as downloaded only when the attachment exists, has a non-empty path, and a cache file
     * under its display name exists. Any other message type returns false.
     */
    private boolean isOriginDataHasDownloaded(Message message) {
        if (message instanceof FileMessage) {
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            return attachment != null && !TextUtils.isEmpty(attachment.getPath()) && FileUtil.isCacheFileExist(attachment.getDisplayName());
        }

        return false;
    }

    private void downloadFile() {
        // The dialog stays up until the observer sees a transferred or fail status for this
        // message.
        DialogMaker.showProgressDialog(this, "loading");
        MessageDownloader.getInstance().downloadAttachment(message, false);
    }

    private void registerObservers(boolean register) {
        MessageDownloader.getInstance().observeMsgStatus(statusObserver, register);
    }

    private Observer<Message> statusObserver = new Observer<Message>() {

        @Override
        public void onEvent(Message message) {
            // Events for any other message are dropped before the UI is touched.
            if (!message.isTheSame(FileDownloadActivity.this.message)) {
                return;
            }

            if (isDestroyedCompatible()) {
                return;
            }

            // A transferred status alone is not enough; the file must also pass the cache check.
            // Any other status falls through and leaves the dialog showing.
            if (message.getAttachStatus() == AttachStatusEnum.transferred && isOriginDataHasDownloaded(message)) {
                DialogMaker.dismissProgressDialog();
                onDownloadSuccess();
            } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(FileDownloadActivity.this, "download failed", Toast.LENGTH_SHORT).show();
                onDownloadFailed();
            }
        }
    };

    private void onDownloadSuccess() {
        // Done state: the label reads "Downloaded" and the button is disabled, so it cannot start
        // another download.
        fileDownloadBtn.setText("已下载");
        fileDownloadBtn.setEnabled(false);
        fileDownloadBtn.setBackgroundResource(com.android.dazhihui.R.drawable.g_white_btn_pressed);
    }

    private void onDownloadFailed() {
        // Also the initial state when nothing is cached, so the "Download" label and an enabled
        // button allow a first try or a retry.
        fileDownloadBtn.setText("下载");
        fileDownloadBtn.setEnabled(true);
        fileDownloadBtn.setBackgroundResource(com.android.dazhihui.R.drawable.nim_team_create_btn_selector);
    }
}
