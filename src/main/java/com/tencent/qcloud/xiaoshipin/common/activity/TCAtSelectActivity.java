/*
 * Lets the user pick people from two lists on swipeable pages: contacts on page 0 and followed
 * users on page 1. init has to run initView, then initData, then initListener, because the adapter
 * and the listeners use the views found first. A tab button and the ViewPager stay in step:
 * tapping a button restyles both tabs and moves the pager, and a swipe clicks the matching button,
 * so the restyling lives only in the click handlers.
 */
package com.tencent.qcloud.xiaoshipin.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.mainui.list.IMContactSelectFragment;
import com.tencent.qcloud.xiaoshipin.mainui.list.TCFollowListFragment;

/**
 * 选择好友/关注好友
 */
public class TCAtSelectActivity extends BaseActivity {

    private ViewPager content_vp;
    private Button bt_friend;
    private Button bt_follow;
    private View view_friend;
    private View view_follow;
    private Fragment[] fragments;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_at_selelct);
        initView();
        initData();//初始化数据
        initListener();
    }

    private void initView() {
        content_vp = (ViewPager)findViewById(R.id.content_vp);
        bt_friend = (Button)findViewById(R.id.bt_friend);
        bt_follow = (Button)findViewById(R.id.bt_follow);
        view_friend = findViewById(R.id.view_friend);
        view_follow = findViewById(R.id.view_follow);
    }

    private void initData() {


        // The array order fixes the page positions: index 0 is the contact list and 1 is the
        // follow list, matching the two tab buttons.
        fragments = new Fragment[2];
        fragments[0] = new IMContactSelectFragment();
        fragments[1] = new TCFollowListFragment();
        // The adapter serves fragments straight from the array, and its count is the array length,
        // 2.
        content_vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
    }

    private void initListener() {
        bt_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The chosen tab turns black and shows its underline; the other tab turns the
                // summary colour and hides its underline.
                bt_friend.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black));
                bt_follow.setTextColor(getResources().getColor(R.color.kuaixun_summary));
                view_friend.setVisibility(View.VISIBLE);
                view_follow.setVisibility(View.GONE);
                // The second argument, true, animates the page change.
                content_vp.setCurrentItem(0, true);
            }
        });

        bt_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                bt_follow.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black));
                bt_friend.setTextColor(getResources().getColor(R.color.kuaixun_summary));
                view_follow.setVisibility(View.VISIBLE);
                view_friend.setVisibility(View.GONE);
                content_vp.setCurrentItem(1, true);

            }
        });

        // Swiping to a page calls performClick on that page's button, which reruns the styling and
        // the tracking call. The button's setCurrentItem then targets the page that is already
        // selected, so the two listeners do not keep triggering each other.
        content_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    bt_friend.performClick();
                } else if (position == 1) {
                    bt_follow.performClick();

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                finish();
                // Called right after finish, this plays no enter animation and plays
                // market_down_exit as this screen leaves.
                overridePendingTransition(0, R.anim.market_down_exit);
            }
        });

    }

}
