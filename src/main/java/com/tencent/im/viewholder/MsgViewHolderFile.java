/*
 * Shows a file message as an icon, a name, a size and status line, and a button that downloads the
 * file or opens the local copy. bindContentView reads the attachment and fills the icon, name and
 * file type through initDisplay. It then shows either the size of a stored file or a status based
 * on the transfer state. The fields msgAttachment, fileType and pdfPath keep their values between
 * a bind, the helper methods and the click listener. pdfPath alone decides what the button says
 * and does.
 */
package com.tencent.im.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.OpenFileUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.FileAttachment;
import com.tencent.im.attachment.MsgAttachment;
import com.tencent.im.constant.AttachStatusEnum;
import com.tencent.im.helper.MessageDownloader;
import com.tencent.im.helper.RequestCallback;
import com.tencent.im.util.AttachmentStore;
import com.tencent.im.util.FileIcons;
import com.tencent.im.utils.FileUtil;
import com.tencent.qcloud.timchat.model.FileMessage;

public class MsgViewHolderFile extends MsgViewHolderBase {

    private ImageView fileIcon;

    private TextView fileNameLabel;
    private TextView fileStatusLabel;
    private TextView right;
    private ProgressBar progressBar;
    /**
     * Set in bindContentView and again in the download callback; initDisplay, loadImageView and
     * updateFileStatusLabel all read it, so bindContentView sets it before calling them.
     */
    private MsgAttachment msgAttachment;
    private TextView download;
    /**
     * Null means no local path is known and the button downloads; any other value makes the button
     * open that path.
     */
    String pdfPath = null;
    /**
     * Filled by initDisplay from the display name and added to the end of the status text; it
     * keeps its last value when the attachment is not a FileAttachment.
     */
    String fileType = "";
    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        fileIcon = (ImageView) view.findViewById(R.id.message_item_file_icon_image);
        fileNameLabel = (TextView) view.findViewById(R.id.message_item_file_name_label);
        fileStatusLabel = (TextView) view.findViewById(R.id.message_item_file_status_label);
        progressBar = (ProgressBar) view.findViewById(R.id.message_item_file_transfer_progress_bar);
        download = (TextView) view.findViewById(R.id.download);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_file;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }

    @Override
    protected void bindContentView() {
        String path = null;
        // For a message that is not a FileMessage, path stays null and msgAttachment keeps
        // whatever it held before, so the transfer-state branch below runs.
        if (message instanceof FileMessage) {
            msgAttachment = message.getAttachment();
            path = ((FileAttachment) msgAttachment).getPath();
        }
        // Must run before loadImageView or updateFileStatusLabel, because both add fileType to the
        // text they show.
        initDisplay();
        // TextUtils.isEmpty treats null and "" alike, so an empty path counts as not downloaded.
        if (!TextUtils.isEmpty(path)) {
            // 已经下载
            loadImageView();
        } else {
            AttachStatusEnum status = message.getAttachStatus();
            switch (status) {
                case def:
                    updateFileStatusLabel();
                    break;
                case transferring:
                    fileStatusLabel.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // The adapter's progress is scaled to the 0–100 range and truncated; for
                    // example 0.37 gives 37 and 0.999 gives 99.
                    int progress = (int) (getMsgAdapter().getProgress(message) * 100);
                    progressBar.setProgress(progress);
                    break;
                case transferred:
                    // 接收到消息， 但文件没下载
                case fail:
                    // 接收到消息， 但文件没下载
                    updateFileStatusLabel();
                    break;
                // States with no case leave the label and the progress bar as an earlier bind left
                // them.
                default:
                    break;
            }
        }
        // Turns an empty path into null so the button logic only needs to check for null.
        pdfPath = TextUtils.isEmpty(path) ? null : path;
        if (pdfPath == null) {
            download.setText("下载");
        } else {
            download.setText("打开");
        }
        // Each bind sets a new listener that replaces the old one. It reads pdfPath when clicked,
        // so after a download finishes the same button opens the file without another bind.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (pdfPath == null) {
                    //进行文件下载
                    Functions.statisticsUserAction("", 21020);
                    MessageDownloader.getInstance().downloadAttachment(message, false, new RequestCallback() {
                        @Override
                        public void onSuccess(Object param) {
                            // After a successful download the path is read again from the
                            // attachment, and the button shows "下载" or "打开" depending on whether
                            // it is now known.
                            if (message instanceof FileMessage) {
                                msgAttachment = message.getAttachment();
                                pdfPath = ((FileAttachment) msgAttachment).getPath();
                            }
                            if (pdfPath == null) {
                                download.setText("下载");
                            } else {
                                download.setText("打开");
                            }
                        }

                        // On failure or exception pdfPath stays null, so the next click starts the
                        // download again.
                        @Override
                        public void onFailed(int code) {
                            download.setText("下载"); //下载|下载中...|打开
                        }

                        @Override
                        public void onException(Throwable exception) {
                            download.setText("下载"); //下载|下载中...|打开
                        }
                    });
                    // This runs right after the download is started, so the callback's text can
                    // only replace it later.
                    download.setText("下载中...");
                    //打开文件
                } else {
                    // Any exception from building or starting the open intent is printed and
                    // swallowed, and the button keeps its label.
                    try {
                        Intent intent = OpenFileUtil.openFile(pdfPath);
                        Log.e("tag", "intent=" + intent);
                        context.startActivity(intent);//没有可处理该 Intent 的 activity 时会抛出异常
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Used when a local path already exists. It shows the formatted size and the file type, with
     * no downloaded or not-downloaded word, and hides the progress bar.
     */
    private void loadImageView() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        StringBuilder statusSb = new StringBuilder();
        if (msgAttachment instanceof FileAttachment) {
            statusSb.append(FileUtil.formatFileSize(((FileAttachment) msgAttachment).getSize()));
        }
        fileStatusLabel.setText(statusSb.toString() + "   " + fileType);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Icon, name and file type all come from the display name. For other attachment types these
     * views keep the values from an earlier bind.
     */
    private void initDisplay() {
        int resId;
        if (msgAttachment instanceof FileAttachment) {
            resId = FileIcons.smallIcon(((FileAttachment) msgAttachment).getDisplayName());
            fileIcon.setImageResource(resId);
            fileNameLabel.setText(((FileAttachment) msgAttachment).getDisplayName());
            fileType = OpenFileUtil.getFileType(((FileAttachment) msgAttachment).getDisplayName());
        }
    }

    /**
     * Builds "<size>  <downloaded or not downloaded>   <fileType>". Which word appears depends on
     * whether AttachmentStore finds a file at the attachment's save path, not on the attach
     * status.
     */
    private void updateFileStatusLabel() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        String path = null;
        progressBar.setVisibility(View.GONE);
        StringBuilder statusSb = new StringBuilder();
        if (msgAttachment instanceof FileAttachment) {
            statusSb.append(FileUtil.formatFileSize(((FileAttachment) msgAttachment).getSize()));
            statusSb.append("  ");
            path = ((FileAttachment) msgAttachment).getPathForSave();
        }
        if (AttachmentStore.isFileExist(path)) {
            statusSb.append(context.getString(R.string.file_transfer_state_downloaded));
        } else {
            statusSb.append(context.getString(R.string.file_transfer_state_undownload));
        }
        fileStatusLabel.setText(statusSb.toString() + "   " + fileType);
    }

    /**
     * Tapping the bubble does nothing; only the download/open button acts.
     */
    @Override
    public void onItemClick() {
    }
}
