/*
 * Hosts a SquareContentFragment in a container built in code, passes the intent extras on to it,
 * and when destroyed logs how long the screen was open.
 */
package com.welnonia.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.welnonia.fragment.SquareContentFragment;

/**
 * 广场内容界面
 */
public class SquareContentScreen extends AdvertBaseActivity {
    private long mStartTime;
    private String mMid;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // uptimeMillis is monotonic, so wall-clock changes cannot make the elapsed time negative,
        // though it does not count deep sleep.
        mStartTime = SystemClock.uptimeMillis();
        FrameLayout frameLayout = new FrameLayout(this);
        // The fragment transaction needs a container id, and hashing the class name gives the same
        // id every time.
        frameLayout.setId(SquareContentScreen.class.getName().hashCode());
        setContentView(frameLayout);
        SquareContentFragment fragment = new SquareContentFragment();
        Bundle b = getIntent().getExtras();
        if (null != b) {
            mMid = b.getString("bundle_mid");
            fragment.setArguments(b);
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity
        // state has been saved.
        getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), fragment, "SquareContentFragment").commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        addUserTime();
        super.onDestroy();
    }

    /**
     * 记录用户使用时间
     */
    private void addUserTime() {
        final long time = SystemClock.uptimeMillis() - mStartTime;
        // Nothing is recorded when no bundle_mid was passed (mMid stays null or empty) or when no
        // time has passed.
        if (time > 0 && !TextUtils.isEmpty(mMid)) {
            AppSettings2.getScreenInfo().recordEvent(20134, mMid, time);
        }
    }


}
