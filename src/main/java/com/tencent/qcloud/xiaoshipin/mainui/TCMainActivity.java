/*
 * Chooses its mode in init. With a list or info extra it hands over to the parent's startup;
 * otherwise it shows a full-screen list fragment and finishes on back.
 */
package com.tencent.qcloud.xiaoshipin.mainui;

import android.os.Bundle;
import android.view.WindowManager;

import com.android.dazhihui.R;
import com.tencent.qcloud.xiaoshipin.common.activity.TCLiveListActivity;
import com.tencent.qcloud.xiaoshipin.mainui.list.VideoShortFragment;

/**
 * 短视频主页：带视频列表（list、position、from）时上下翻页播放，不带时显示全部短视频的列表
 */
public class TCMainActivity extends TCLiveListActivity {

    private boolean showingList;

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent().getSerializableExtra("list") != null || getIntent().getSerializableExtra("info") != null) {
            super.init(savedInstanceState);
            return;
        }
        showingList = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ugsv_list);
        // commitAllowingStateLoss lets the fragment be added even if state was already saved, at
        // the cost of this commit not being restored from that state.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame, new VideoShortFragment(), "videoShortFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // showingList is set only on the list path, so the other mode keeps the parent's back
        // handling.
        if (showingList) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
