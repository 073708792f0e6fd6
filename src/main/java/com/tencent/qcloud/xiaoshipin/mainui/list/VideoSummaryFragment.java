/*
 * Hosts three child pages (video news, short video and live list) in a ViewPager under three tab
 * labels, and keeps the tabs and pager in step both ways. Tapping a label runs onClick, which
 * restyles all three labels and moves the pager. Swiping fires onPageSelected, which calls
 * performClick on the matching label, so the same onClick code does the restyling. Array order,
 * page positions 0 to 2, and the tab cases must all match.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.LiveListFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideoSummaryFragment extends BaseFragment implements View.OnClickListener{
    private TextView tvVideoNews,tvUgsv,tvLive;
    private ViewPager content_vp;
    /**
     * Built in onViewCreated; each page's position is its index in this array.
     */
    private Fragment [] fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_summary,null);
        tvVideoNews = (TextView)rootView.findViewById(R.id.tv_videonews);
        tvUgsv = (TextView)rootView.findViewById(R.id.tv_ugsv);
        tvLive = (TextView)rootView.findViewById(R.id.tv_live);
        tvVideoNews.setOnClickListener(this);
        tvUgsv.setOnClickListener(this);
        tvLive.setOnClickListener(this);
        content_vp = (ViewPager) rootView.findViewById(R.id.content_vp);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragments = new Fragment[]{
                new VideoNewsFragment(),
                new VideoShortFragment(),
                new LiveListFragment()};
        // Uses the child fragment manager so the pages are nested inside this fragment.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                // Gives three pages, matching the three tabs and the positions handled in
                // onPageSelected.
                return fragments.length;
            }
        };
        content_vp.setAdapter(pagerAdapter);
        content_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clicking the tab restyles it, then sets the pager to the page it is already on.
                if (position == 0){
                    tvVideoNews.performClick();
                }else if (position == 1){
                    tvUgsv.performClick();
                }else if (position == 2){
                    tvLive.performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Each case gives the chosen tab a white background and gray22 text, and gives the other
        // two the default background and textColor.
        switch (v.getId()){
            case R.id.tv_videonews:
                tvVideoNews.setBackground(getResources().getDrawable(R.drawable.video_summary_menu_white));
                tvUgsv.setBackground(getResources().getDrawable(R.drawable.video_summary_menu));
                tvLive.setBackground(getResources().getDrawable(R.drawable.video_summary_menu));
                tvVideoNews.setTextColor(getResources().getColor(R.color.gray22));
                tvUgsv.setTextColor(getResources().getColor(R.color.textColor));
                tvLive.setTextColor(getResources().getColor(R.color.textColor));
                // The true argument animates the move to page 0.
                content_vp.setCurrentItem(0,true);
                break;
            case R.id.tv_ugsv:
                tvVideoNews.setBackground(getResources().getDrawable(R.drawable.video_summary_menu));
                tvUgsv.setBackground(getResources().getDrawable(R.drawable.video_summary_menu_white));
                tvLive.setBackground(getResources().getDrawable(R.drawable.video_summary_menu));
                tvVideoNews.setTextColor(getResources().getColor(R.color.textColor));
                tvUgsv.setTextColor(getResources().getColor(R.color.gray22));
                tvLive.setTextColor(getResources().getColor(R.color.textColor));
                // Moves the pager to page 1, which holds the short-video fragment.
                content_vp.setCurrentItem(1,true);
                break;
            case R.id.tv_live:
                tvVideoNews.setBackground(getResources().getDrawable(R.drawable.video_summary_menu));
                tvUgsv.setBackground(getResources().getDrawable(R.drawable.video_summary_menu));
                tvLive.setBackground(getResources().getDrawable(R.drawable.video_summary_menu_white));
                tvVideoNews.setTextColor(getResources().getColor(R.color.textColor));
                tvUgsv.setTextColor(getResources().getColor(R.color.textColor));
                tvLive.setTextColor(getResources().getColor(R.color.gray22));
                // Moves the pager to page 2, which holds the live-list fragment.
                content_vp.setCurrentItem(2,true);
                break;
        }
    }
}
