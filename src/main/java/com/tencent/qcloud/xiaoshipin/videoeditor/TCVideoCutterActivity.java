/*
 * Receives the path of the chosen or joined video, opens the cover picker for it, and returns that
 * picker's result to its own caller unchanged.
 */
package com.tencent.qcloud.xiaoshipin.videoeditor;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.qcloud.xiaoshipin.videochoose.TCChooseCoverActivity;

/**
 * 选好（拼接好）的视频：路径在 key_video_editer_path 中，接着选封面
 */
public class TCVideoCutterActivity extends BaseActivity {

    private static final int REQUEST_COVER = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        String path = getIntent().getStringExtra("key_video_editer_path");
        // Without a path there is nothing to cover, so the screen closes at once.
        if (path == null) {
            finish();
            return;
        }
        // On recreation the picker is already open, so it is launched only on first creation.
        if (savedInstanceState == null) {
            TCChooseCoverActivity.startActivityForResult(this, path, REQUEST_COVER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are passed back unchanged, whichever request they belong to.
        setResult(resultCode, data);
        finish();
    }
}
