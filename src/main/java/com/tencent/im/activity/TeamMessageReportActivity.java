/*
 * Lets the user report a group message, with a screenshot path, a report type and a content string
 * passed in through startActivity. The screenshot is compressed and uploaded at once; its returned
 * URL is kept in imgUrl and shown as a thumbnail. The user may add up to 200 characters of text.
 * Commit sends type, text, imgUrl and content through GroupSetManager.requestUserReport and closes
 * the screen only on result "0". The upload callback passes the URL to the handler, which shows
 * the image on the thread that created the activity.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.download.FileUpLoadVo;
import com.android.dazhihui.util.download.IMFileUploader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.utils.FileUtil;
import com.tencent.im.view.HuiXinHeader;

import java.io.File;

/**
 * 文件描述：：群消息举报界面
 */
public class TeamMessageReportActivity extends BaseActivity implements HuiXinHeader.TitleCreator {
    /**
     * Log tag for upload events.
     */
    public static String TAG = TeamMessageReportActivity.class.getSimpleName();
    private HuiXinHeader mHuiXinHeader;
    private EditText mEtText;
    private ImageView mIvScreenShot;
    private TextView mTvTextLengh;
    private TextView mTvCommit;
    /**
     * Runs on the thread that created it; message code 111 is the one onUploadCompletion sends
     * with the image URL as its object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                String uriImage = (String) msg.obj;
                DzhLruCache.getInstance(TeamMessageReportActivity.this).displayImage(uriImage, mIvScreenShot);
            }
        }
    };
    private IMFileUploader mFileUploader;

    /**
     * Stays null until an upload succeeds, so a commit before that sends no image URL.
     */
    private String imgUrl;
    private int type;
    private String content;

    /**
     * The extra keys must match those read in initData; FLAG_ACTIVITY_NEW_TASK is added because
     * Android needs it when starting an activity from a context that is not an Activity.
     */
    public static void startActivity(Context context, String img, int type, String content) {
        Intent intent = new Intent(context, TeamMessageReportActivity.class);
        intent.putExtra("img", img);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_team_message_report_layout);
        initView();
        // initView runs first so mIvScreenShot exists by the time the upload result is displayed.
        initData();
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    /**
     * 初始化view
     */
    private void initView() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mEtText = (EditText) findViewById(R.id.et_text);
        mIvScreenShot = (ImageView) findViewById(R.id.iv_screen_shot);
        mTvTextLengh = (TextView) findViewById(R.id.tv_text_lengh);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mEtText.getText().toString();
                int length = text.length();
                // Example: pasting 205 characters shows the toast and keeps the first 200; setText
                // fires this watcher again with length 200, so the else branch sets "200/200" once
                // more.
                if (length > 200) {
                    Toast.makeText(TeamMessageReportActivity.this, "输入长度超限", Toast.LENGTH_SHORT).show();
                    mEtText.setText(text.substring(0, 200));
                    mTvTextLengh.setText("200/200");
                } else {
                    mTvTextLengh.setText(length + "/200");
                }

            }
        });

        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The report is refused only when both the image URL and the text are empty;
                // either one alone is enough.
                if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(mEtText.getText().toString())) {
                    showShortToast("举报内容不能为空");
                    return;
                }
                GroupSetManager manager = new GroupSetManager(TeamMessageReportActivity.this);
                // Sends the type and content from the intent with the typed text and the uploaded
                // URL; the fourth argument is passed as null.
                manager.requestUserReport(type, mEtText.getText().toString(), imgUrl, null, content, new GroupSetManager.CallBack() {
                    @Override
                    public void handleResult(String result) {
                        // Any result other than "0" leaves the screen open so the user can try
                        // again.
                        if ("0".equals(result)) {
                            finish();
                        }
                    }
                });


            }
        });
        mIvScreenShot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                //查看大图
                ImageshowerActivity.startActivity(TeamMessageReportActivity.this, imgUrl);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String img = getIntent().getStringExtra("img");
        // Type falls back to 0 when the caller left it out.
        type = getIntent().getIntExtra("type", 0);
        content = getIntent().getStringExtra("content");
        uploadScreenImage(img);
    }

    /**
     * 上传截图
     */
    private void uploadScreenImage(String img) {
        Bitmap bitmap = BitmapFactory.decodeFile(img);
        final File file = FileUtil.compressImage(bitmap);
        // Nothing is uploaded unless compressImage returns a file; imgUrl then stays null and a
        // report needs text.
        if (file != null) {
            mFileUploader = new IMFileUploader(this, new IMFileUploader.UploadProgressListener() {
                @Override
                public void onUploadCompletion(String uriImage) {
                    Log.d(TAG, "onUploadCompletion：" + uriImage);
                    // Saved first so a later commit can send it, then posted to the handler for
                    // display.
                    imgUrl = uriImage;
                    Message message = new Message();
                    message.what = 111;
                    message.obj = uriImage;
                    handler.sendMessage(message);
                    // The compressed file is deleted after both success and failure, so it never
                    // outlives the upload.
                    file.delete();
                }

                @Override
                public void onUploadError() {
                    Log.e(TAG, "onUploadError");
                    file.delete();
                }
            });
            FileUpLoadVo vo = new FileUpLoadVo();
            // The upload address is built from the configured format, filled with the current
            // token and the "png" extension.
            vo.upLoadUrl = String.format(NetworkConfig.UPLOAD_URL_FORMAT, TokenManager.getInstance().getToken(), "png");
            vo.upLoadFile = file;
            mFileUploader.startUpLoad(vo);
        }
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjs) {
        titleObjs.style = 40;
        titleObjs.mTitle = "举报";

        titleObjs.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                int tag = (int) v.getTag();
                // Tag 0 closes the screen without sending a report.
                if (tag == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }
}
