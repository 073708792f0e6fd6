/*
 * Shows two tabs of BBSMyTalkFragment in a ViewPager: tab 0 uses fragment type 1 and tab 1 uses
 * type 2, with titles from mDemoTitles drawn by a TabPageIndicator. The intent's "type" extra
 * chooses the first page shown and the statistics code reported at start. changeLookFace recolors
 * the header, back arrow, title and indicator for the white or black scheme.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BBSMyStatementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also sets the page count through getCount, so the two entries here mean two pages.
     */
    private String[] mDemoTitles = new String[] { "我发表的帖", "回复我的帖" };
    private RelativeLayout header;
    private TabPageIndicator mIndicator;
    private ViewPager mViewPager;
    private TextView activity_title;
    private WriteableImageView mFinishActicity;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.bbs_my_statement);
        // A value of 1 opens the second tab. Any other value, including a missing extra (default
        // 0), leaves the first tab.
        int position = getIntent().getIntExtra("type", 0);
        header = (RelativeLayout) findViewById(R.id.header);
        activity_title = (TextView) findViewById(R.id.activity_title);
        mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
        mIndicator = (TabPageIndicator) findViewById(R.id.market_tab);
        mIndicator.setChangeSelectedTextSize(true);
        mIndicator.setIsOnlyShowWhite(true);
        mIndicator.setLookFace();
        mViewPager = (ViewPager) findViewById(R.id.slidingtab_viewpager);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mDemoTitles));
        mIndicator.setViewPager(mViewPager);

        mFinishActicity.setOnClickListener(this);
        // Reports 20086 for the second tab, or 20085 for the first, then always 20084. These are
        // the same per-tab codes updateTitle uses.
        if (position == 1) {
            Functions.statisticsUserAction("", 20086);
            mViewPager.setCurrentItem(1);

        } else {
            Functions.statisticsUserAction("", 20085);
        }
        Functions.statisticsUserAction("", 20084);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.head_menu_left:// 返回按钮

                finish();
                break;
            // left_btn and right_btn map to pages 0 and 1, the same indices used by getItem.
            case R.id.left_btn:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.right_btn:
                mViewPager.setCurrentItem(1);
                break;
            default:

                break;
        }
    }

    /**
     * Reports 20085 for position 0 and 20086 for position 1; any other position reports nothing.
     */
    public void updateTitle(int position) {

        if (position == 0) {
            Functions.statisticsUserAction("", 20085);

        } else if (position == 1) {
            Functions.statisticsUserAction("", 20086);

        }
    }

    @Override
    protected void changeLookFace(ColorScheme newScheme) {
        super.changeLookFace(newScheme);
        // A null scheme changes nothing here, not even the indicator. A scheme other than WHITE or
        // BLACK still refreshes the indicator.
        if (newScheme != null) {

            switch (newScheme) {
                case WHITE:
                    header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
                    activity_title.setTextColor(getResources().getColor(R.color.black));
                    break;
                case BLACK:

                    header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                    mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
                    activity_title.setTextColor(getResources().getColor(R.color.white));
                    break;
                default:
                    break;
            }
            if (mIndicator != null) {
                mIndicator.changeLookFace();
            }
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private String[] demoTitles;

        public ViewPagerAdapter(FragmentManager fm, String[] demoTitles) {
            super(fm);
            this.demoTitles = demoTitles;
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 gives type 1 and position 1 gives type 2. No other position is requested,
            // because getCount returns 2.
            if (position == 0) {
                return BBSMyTalkFragment.newInstance(1);
            } else if (position == 1) {
                return BBSMyTalkFragment.newInstance(2);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return demoTitles[position];
        }

        @Override
        public int getCount() {
            // Null titles give zero pages.
            return demoTitles != null ? demoTitles.length : 0;
        }

    }
}
