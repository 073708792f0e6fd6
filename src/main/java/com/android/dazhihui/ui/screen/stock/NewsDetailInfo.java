/*
 * Hosts a news article and its comment page in a two-page pager that cannot be swiped. The static
 * start overloads pack the URL and article fields into extras and launch the activity. init hands
 * those extras to PageAdapter, which builds the article fragment at page 0 and the comment
 * fragment at page 1. It manages them by tag through one batched fragment transaction. Comment and
 * stock data are routed to page 1, Back leads from comments to the article, and resume/pause
 * measure the reading time per news id.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.util.Functions;

public class NewsDetailInfo extends AdvertBaseActivity {

    /**
     * Reset in onResume; addUserTime records the time elapsed since then.
     */
    private long mStartTime = SystemClock.uptimeMillis();
    private String mNewsId;
    /**
     * Static, so it holds the title from the most recent start call, shared by all instances.
     */
    public static String mNewsTitle;

    /**
     * Passes null for every other field, so those extras exist with null values.
     */
    public static void start(Context mContext, String url) {
        start(mContext, url, null, null, null,null,null,null,null,null);
    }

    public static void start(Context mContext, String url, String newsId, String newsTitle, String title, String source,
                             String summary, String stock, String advTypeShare) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("source", source);
        bundle.putString("news_title", newsTitle);
        mNewsTitle = newsTitle;
        bundle.putString("summary", summary);
        bundle.putString("stock", stock);
        bundle.putString("newsId", newsId);
        bundle.putString("advTypeShare", advTypeShare);
        Intent intent = new Intent(mContext, NewsDetailInfo.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    /**
     * Same as the nine-argument version, plus the "bundle_uNum" extra.
     */
    public static void start(Context mContext, String url, String newsId, String newsTitle, String title, String source,
                             String summary, String stock, String advTypeShare, String uNum) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("source", source);
        bundle.putString("news_title", newsTitle);
        mNewsTitle = newsTitle;
        bundle.putString("summary", summary);
        bundle.putString("stock", stock);
        bundle.putString("bundle_uNum", uNum);
        bundle.putString("newsId", newsId);
        bundle.putString("advTypeShare", advTypeShare);
        Intent intent = new Intent(mContext, NewsDetailInfo.class);
        intent.putExtras(bundle);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Any page change hides the soft keyboard; arriving on page 1, the comment page, also logs
        // a user-action statistic.
        public void onPageSelected(int arg0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(myViewPager.getWindowToken(), 0);
            if(arg0 == 1){
                Functions.statisticsUserAction("" , 20088);
            }
        }
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    MyViewPager myViewPager;
    PageAdapter mPageAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setStatisticsPageName("3");
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Defaults to an empty id, which turns off time recording in addUserTime.
            mNewsId = getIntent().getExtras().getString("newsId", "");
        }
        myViewPager = new MyViewPager(this);
        // The adapter adds fragments into container.getId(), so a pager created in code must be
        // given an id.
        myViewPager.setId(myViewPager.hashCode());
        // With swiping off, pages change only through switchPage.
        myViewPager.setIsCanScroll(false);
        setContentView(myViewPager);
        // The same extras, possibly null, become the arguments of both pages.
        mPageAdapter = new PageAdapter(getSupportFragmentManager(), getIntent().getExtras());
        myViewPager.setAdapter(mPageAdapter);
        myViewPager.setOnPageChangeListener(pageChangeListener);
    }

    public void switchPage(int page) {
        myViewPager.setCurrentItem(page,true);
    }

    /**
     * Delivers to the comment page directly when it is showing. Otherwise it looks the page up by
     * tag, which requires page 1 to have been added already; if it has not, the lookup returns
     * null and the call throws.
     */
    public void loadCommentData(String data) {
        Fragment tmpFrament = ((PageAdapter)mPageAdapter).getCurrentFrament();
        if(tmpFrament instanceof NewsBBSFrament){
            ((NewsBBSFrament)tmpFrament).loadData(data);
        }else{
            NewsBBSFrament newsBBSFrament = (NewsBBSFrament)((PageAdapter)mPageAdapter).findFrament(1);
            newsBBSFrament.loadData(data);
        }
    }

    public void loadStock(String data) {
        Fragment tmpFrament = ((PageAdapter)mPageAdapter).getCurrentFrament();
        if(tmpFrament instanceof NewsBBSFrament){
            ((NewsBBSFrament)tmpFrament).loadStock(data);
        }else{
            NewsBBSFrament newsBBSFrament = (NewsBBSFrament)((PageAdapter)mPageAdapter).findFrament(1);
            newsBBSFrament.loadStock(data);
        }
    }

    /**
     * Fragment pager adapter. Fragments are tagged "dzh:newsDetail:" plus the page index and are
     * detached rather than removed. All changes between instantiateItem/destroyItem and
     * finishUpdate go into one transaction.
     */
    public static class PageAdapter extends PagerAdapter {

        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;
        private Bundle pageArgs;
        private Fragment mCurrentPrimaryItem = null;

        public PageAdapter(FragmentManager fm, Bundle args) {
            mFragmentManager = fm;
            pageArgs = args;
        }

        /**
         * Position 0 gives the article and every other position gives the comment page; both get
         * the same arguments.
         */
        public Fragment getItem(int position) {
            if (position == 0) {
                return NewsDetailFragment.newInstance(pageArgs);
            } else {
                return NewsBBSFrament.newInstance(pageArgs);
            }
        }

        public Fragment getCurrentFrament(){
            return mCurrentPrimaryItem;
        }

        /**
         * Returns null for a page that has never been added to the fragment manager.
         */
        public Fragment findFrament(int position){
            String name = makeFragmentName(position);
            return mFragmentManager.findFragmentByTag(name);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            String name = makeFragmentName(position);
            Fragment frament;
            if ((frament = mFragmentManager.findFragmentByTag(name)) != null) {
                mCurTransaction.attach(frament);
            } else {
                frament = getItem(position);
                if (frament != null) {
                    frament.setMenuVisibility(false);
                    frament.setUserVisibleHint(false);
                }
                mCurTransaction.add(container.getId(), frament, name);
            }
            return frament;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.detach((Fragment) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment frament = (Fragment) object;
            if (frament != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (frament != null) {
                    frament.setMenuVisibility(true);
                    frament.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = frament;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        private String makeFragmentName(int index) {
            return "dzh:newsDetail:" + index;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mStartTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        addUserTime();
    }

    /**
     * For example, resumed at uptime 10000 ms and paused at 25000 ms records 15000 ms for the news
     * id. Resetting the start time prevents the same span from being counted twice.
     */
    private void addUserTime() {
        long usetTime = SystemClock.uptimeMillis() - mStartTime;
        mStartTime = SystemClock.uptimeMillis();
        if (usetTime > 0 && !TextUtils.isEmpty(mNewsId)) {
            AppSettings2.getInstance().recordTime(20130, mNewsId, usetTime);
        }
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent msg){
        // Back on any page other than the article, including when no page is current yet, returns
        // to page 0. On the article it first closes an open comment popup, and only otherwise
        // falls through to the default handling.
        if(code == KeyEvent.KEYCODE_BACK){
            if(!(((PageAdapter) mPageAdapter).getCurrentFrament() instanceof NewsDetailFragment)){
                switchPage(0);
                return true;
            }else{
                NewsDetailFragment detailFragment = (NewsDetailFragment) ((PageAdapter) mPageAdapter).getCurrentFrament();
                if(detailFragment.commentPopupMenu.isShow()){
                    detailFragment.commentPopupMenu.close();
                    return true;
                }
            }
        }
        return super.onKeyDown(code,msg);
    }

    @Override
    protected void onStop() {
        // Hides the keyboard while the pager's window token is still valid.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(myViewPager.getWindowToken(), 0);
        super.onStop();
    }
}
