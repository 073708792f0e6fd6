/*
 * Hosts a full-screen TCLiveListFragment that plays videos. init copies the launch extras into the
 * fragment's arguments and adds the fragment to R.id.frame; the static helpers build those extras.
 * After that the activity routes events into the fragment's pager adapter: volume keys go to a
 * registered VolumeListener, members picked on a child screen go to the open comment or reply
 * dialog, and Back closes the comment view first.
 */
package com.tencent.qcloud.xiaoshipin.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.avsdk.control.GiftManager;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.interfaces.VolumeListener;
import com.tencent.qcloud.xiaoshipin.mainui.list.TCLiveListFragment;

import java.util.ArrayList;

public class TCLiveListActivity extends BaseActivity {
    private TCLiveListFragment mTCLiveListFragment;
    VolumeListener volumeListener;

    @Override
    protected void init(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_ugsv_list);
        FragmentManager fm = getSupportFragmentManager();
        mTCLiveListFragment = new TCLiveListFragment();
        Bundle arguments = new Bundle();
        // Each extra is copied with a fallback, so an absent key becomes 0, false or null in the
        // arguments.
        arguments.putInt("from", getIntent().getIntExtra("from", 0));
        arguments.putSerializable("info", getIntent().getSerializableExtra("info"));
        arguments.putSerializable("list", getIntent().getSerializableExtra("list"));
        arguments.putInt("position", getIntent().getIntExtra("position", 0));
        arguments.putBoolean("isShare", getIntent().getBooleanExtra("isShare", false));
        //是否从群聊进入此页面，判断其中评论是否有群关联
        arguments.putBoolean("isGroupRelation", getIntent().getBooleanExtra("isGroupRelation", false));
        //群sessionId
        arguments.putString("sessionId", getIntent().getStringExtra("sessionId"));
        arguments.putSerializable("sessionType", getIntent().getSerializableExtra("sessionType"));
        arguments.putBoolean("isHomePage", getIntent().getBooleanExtra("isHomePage", false));
        mTCLiveListFragment.setArguments(arguments);
        // commitAllowingStateLoss lets the add go through even after the state has been saved, at
        // the cost that the add may be lost when the state is restored.
        fm.beginTransaction().add(R.id.frame, mTCLiveListFragment, "tcLiveListFragment").commitAllowingStateLoss();



    }


    /**
     * Only "info" and "from" are set, so in init the position reads as 0 and the boolean flags
     * read as false.
     */
    public static void start(Context context, int from, TCVideoInfo liveInfo) {
        Intent starter = new Intent(context, TCLiveListActivity.class);
        starter.putExtra("info", liveInfo);
        starter.putExtra("from", from);
        context.startActivity(starter);
    }
    /**
     * Returns the same intent as start without launching it, for callers that start it themselves.
     */
    public static Intent startIntent(Context context, int from, TCVideoInfo liveInfo) {
        Intent starter = new Intent(context, TCLiveListActivity.class);
        starter.putExtra("info", liveInfo);
        starter.putExtra("from", from);
        return starter;
    }

    /**
     * Unlike the void start, this overload only builds the intent, and the caller has to start it.
     * With a list, "info" is absent and arrives as null.
     */
    public static Intent start(Context context, int from, ArrayList<TCVideoInfo> list, int position) {
        Intent starter = new Intent(context, TCLiveListActivity.class);
        starter.putExtra("from", from);
        starter.putExtra("list", list);
        starter.putExtra("position", position);
        return starter;
    }


    public void setOnVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys return true whether or not a listener is set, so they do not change the
        // system volume while this screen has focus; all other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (null!=volumeListener) {
                    volumeListener.volumeDown();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (null!=volumeListener) {
                    volumeListener.volumeUp();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //得到新Activity 关闭后返回的数据
        if (resultCode == RESULT_OK && null != data) {
            // Request code 10 sends the picked members to the comment dialog and 11 sends them to
            // the reply dialog. Any other code, or a dialog that is not open, drops them.
            ArrayList<String> selectData = data.getStringArrayListExtra("RESULT_DATA");
            if (mTCLiveListFragment == null || mTCLiveListFragment.mPagerAdapter == null) {
                return;
            }
            if (requestCode == 10
                    && mTCLiveListFragment.mPagerAdapter.inputCommentDialog != null) {
                mTCLiveListFragment.mPagerAdapter.inputCommentDialog.setSelectMember(selectData);
            } else if (requestCode == 11
                    && mTCLiveListFragment.mPagerAdapter.inputCommentReplyDialog != null) {
                mTCLiveListFragment.mPagerAdapter.inputCommentReplyDialog.setSelectMember(selectData);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment view, and leaves the screen only when no comment view
        // is showing.
        if (mTCLiveListFragment.mPagerAdapter.isCommentViewVisible) {
            mTCLiveListFragment.mPagerAdapter.hideCommentView();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the award panel and its gift player are this screen's; the next screen makes its own
        GiftManager.getInstance().dismissGiftView();
    }
}
