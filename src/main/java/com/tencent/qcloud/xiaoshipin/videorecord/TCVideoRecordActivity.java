package com.tencent.qcloud.xiaoshipin.videorecord;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.videochoose.TCChooseCoverActivity;
import com.tencent.qcloud.xiaoshipin.videoeditor.utils.TCEditerUtil;

import java.io.File;

/**
 * 录制短视频：用系统相机录制到新的视频文件，录好后进入选封面
 */
public class TCVideoRecordActivity extends BaseActivity {

    private static final int REQUEST_RECORD = 1;
    private static final int REQUEST_COVER = 2;
    private static final String KEY_OUTPUT = "output";

    private String outputPath;

    /**
     * 登录并通过实名检查后打开录制
     */
    public static void start(Context context) {
        if (!UgsvManager.isLogin(context)) {
            return;
        }
        UgsvManager.realnameCheck(context);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString(KEY_OUTPUT);
            return;
        }
        outputPath = TCEditerUtil.generateVideoPath();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
        if (intent.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_OUTPUT, outputPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && new File(outputPath).isFile()) {
            TCChooseCoverActivity.startActivityForResult(this, outputPath, REQUEST_COVER);
            return;
        }
        finish();
    }
}
