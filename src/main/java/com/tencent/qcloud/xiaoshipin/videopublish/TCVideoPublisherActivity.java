package com.tencent.qcloud.xiaoshipin.videopublish;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.videoupload.TXUGCPublish;
import com.tencent.qcloud.xiaoshipin.videoupload.TXUGCPublishTypeDef;

/**
 * 发布生成的视频：result 为生成结果（0 成功，否则 descmsg 为原因），path 视频，coverpath 封面
 */
public class TCVideoPublisherActivity extends BaseActivity {

    private TextView status;
    private Button publish;
    private String path;
    private String coverPath;

    @Override
    protected void init(Bundle savedInstanceState) {
        path = getIntent().getStringExtra("path");
        coverPath = getIntent().getStringExtra("coverpath");
        int result = getIntent().getIntExtra("result", -1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        status = new TextView(this);
        root.addView(status);
        publish = new Button(this);
        publish.setText("发布");
        root.addView(publish);
        setContentView(root);
        if (result != 0) {
            status.setText("视频生成失败：" + getIntent().getStringExtra("descmsg"));
            publish.setVisibility(View.GONE);
            return;
        }
        status.setText("视频已生成");
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPublish();
            }
        });
    }

    private void startPublish() {
        publish.setEnabled(false);
        status.setText("正在上传…");
        UgsvManager.getInstance(this).requestGetSignature(new UgsvManager.GetSignatureCallBack() {
            @Override
            public void onGetSignature(final String signature) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upload(signature);
                    }
                });
            }

            @Override
            public void onGetSignatureFailed(String code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failed(msg);
                    }
                });
            }
        });
    }

    private void upload(String signature) {
        TXUGCPublish videoPublish = new TXUGCPublish(getApplicationContext(), UserManager.getInstance().getUserName());
        videoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                if (totalBytes > 0) {
                    status.setText("正在上传 " + (uploadBytes * 100 / totalBytes) + "%");
                }
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                if (result.retCode == TXUGCPublishTypeDef.PUBLISH_RESULT_OK) {
                    status.setText("发布成功");
                    finish();
                } else {
                    failed(result.descMsg);
                }
            }
        });
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = path;
        param.coverPath = coverPath;
        videoPublish.publishVideo(param);
    }

    private void failed(String msg) {
        status.setText("发布失败：" + msg);
        publish.setEnabled(true);
    }
}
