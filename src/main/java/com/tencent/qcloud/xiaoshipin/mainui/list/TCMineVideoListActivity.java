/*
 * Shows the user's short videos on three swipeable pages (horizontal, vertical, liked) and, when
 * opened for sharing, sends or links the one selected. A custom PagerAdapter adds each page's
 * fragment under a fixed tag, tracks the visible page, and commits its fragment transaction at the
 * end of each update pass. The send button reads the selected row from the visible page's
 * fragment, checks the selection and a status of "2", then either links the video to a group or
 * loads the cover image to get its size and sends a video message. A broadcast receiver,
 * registered while setting up data and unregistered in onDestroy, forwards four refresh actions to
 * the matching fragments. Setup order matters: views must be found before the adapter is attached,
 * and flags must be read before the header is configured.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
import com.android.statusbar.widget.StatusRelativeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TCMineVideoListActivity extends BaseActivity implements View.OnClickListener {
    protected  final static int REQUEST_SHARE = 0x10;//分享
    private ImageView head_left;
    private Button bt_send;
    private TextView tv_title;
    private StatusRelativeLayout header;

    private TabPageIndicator indicator;
    private View tabDivider;
    private ViewPager content_vp;
    /**
     * Index order is the page order: 0 horizontal, 1 vertical, 2 liked. pageTitle, the tag suffix
     * and useRestoredFragment all rely on these same positions.
     */
    public Fragment[] fragments;//页面
    /**
     * getPageTitle indexes this array directly, so it must have one entry per element of
     * fragments.
     */
    String[] pageTitle = {"横视频", "竖视频", "赞过"};
    private boolean isShare;
    private String sessionId;//会话id
    /**
     * Kept as Serializable because it comes from getSerializableExtra; it is cast to
     * TIMConversationType only when a message is sent.
     */
    private Serializable sessionType;//会话类型
    private boolean isGroupRelation;//是否是群关联短视频
    private RefreshReceiver mReceiver;

    private VideoNewsMineFragment videoNewsMineFragment;
    private TCUserVideoListFragment mineVideoListFragment;
    private ZanVideoListFragment zanVideoListFragment;
    private PageAdapter pageAdapter;
    @Override
    protected void init(Bundle savedInstanceState) {
        // Steps run in this order because initData attaches the adapter to content_vp found by
        // findView, initView reads flags set by initData, and initListener binds the indicator to
        // the pager that initData has already given an adapter.
        setContentView(R.layout.layout_activity_tc_mine);
        findView();
        initData();
        initView();
        initListener();
    }

    private void findView(){
        // Must run before initData, which calls setAdapter on content_vp.
        content_vp = (ViewPager) findViewById(R.id.content_vp);
        header = (StatusRelativeLayout) findViewById(com.ralviro.sdk.R.id.header);
        indicator = (TabPageIndicator) findViewById(R.id.video_tab);
        tabDivider = findViewById(R.id.view_tab_divider);
    }

    private void initView() {
        // The send button is shown only when the activity was opened for sharing; in
        // group-relation mode its label changes to a confirm text.
        tv_title = (TextView) findViewById(com.torvora.app.ocr.R.id.tv_title);
        head_left = (ImageView) findViewById(R.id.head_left);
        bt_send = (Button) findViewById(R.id.bt_send);
        if(isShare){
            bt_send.setVisibility(View.VISIBLE);
        }else{
            bt_send.setVisibility(View.GONE);
        }

        if(isGroupRelation){
            bt_send.setText("确定");
        }
    }

    private void initData() {
        // Missing boolean extras default to false and missing string extras give null, so a plain
        // launch shows no send button.
        isShare = getIntent().getBooleanExtra("isShare", false);
        sessionId = getIntent().getStringExtra("sessionId");
        sessionType = getIntent().getSerializableExtra("sessionType");
        isGroupRelation = getIntent().getBooleanExtra("isGroupRelation",false);

        // Each fragment gets its own Bundle. isGroupRelation is added only when true, so in a
        // normal launch the fragments see the key as absent rather than false.
        videoNewsMineFragment = new VideoNewsMineFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUser", true);
        bundle.putBoolean("isShare", isShare);
        if(isGroupRelation){
            bundle.putBoolean("isGroupRelation", isGroupRelation);
        }
        videoNewsMineFragment.setArguments(bundle);

        // Only the vertical and liked pages receive the session id and type; the horizontal page
        // gets just the user and share flags.
        mineVideoListFragment = new TCUserVideoListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("isUser", true);
        bundle1.putBoolean("isShare", isShare);
        if(isGroupRelation){
            bundle1.putBoolean("isGroupRelation", isGroupRelation);
        }
        bundle1.putString("sessionId", sessionId);
        bundle1.putSerializable("sessionType", sessionType);
        mineVideoListFragment.setArguments(bundle1);

        // The liked page gets no "isUser" flag, unlike the other two.
        zanVideoListFragment = new ZanVideoListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("isShare", isShare);
        if(isGroupRelation){
            bundle2.putBoolean("isGroupRelation", isGroupRelation);
        }
        bundle2.putString("sessionId", sessionId);
        bundle2.putSerializable("sessionType", sessionType);
        zanVideoListFragment.setArguments(bundle2);

        fragments = new Fragment[] { videoNewsMineFragment,mineVideoListFragment, zanVideoListFragment };
        // Setting the adapter here, before indicator.setViewPager, lets the indicator build its
        // tabs from getPageTitle.
        pageAdapter = new PageAdapter(getSupportFragmentManager());
        content_vp.setAdapter(pageAdapter);

        // The receiver lives as long as the activity; the matching unregister is in onDestroy.
        mReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_mine_list");
        intentFilter.addAction("refresh_zan_list");
        intentFilter.addAction("refresh_mine_video_news_list");
        intentFilter.addAction("refresh_zan_video_news_list");
        registerReceiver(mReceiver, intentFilter);
    }

    private void initListener() {
        head_left.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        indicator.setViewPager(content_vp);
        indicator.setChangeSelectedTextSize(true);
        indicator.postInvalidate();
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is assigned in initData, so this null check covers a destroy that happens
        // before that point.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }
    private void refreshMineHorizontalVideo(){
        // isAdded skips a fragment whose page the adapter has not yet attached, so a broadcast
        // that arrives early does nothing.
        if(videoNewsMineFragment != null && videoNewsMineFragment.isAdded()){
            videoNewsMineFragment.refresh();
        }
    }
    private void refreshMineData(){
        if(mineVideoListFragment != null && mineVideoListFragment.isAdded()){
            mineVideoListFragment.refreshData();
        }
    }
    /**
     * isDelete is true for the "refresh_zan_list" action and false for
     * "refresh_zan_video_news_list".
     */
    private void refreshZanData(boolean isDelete){
        if(zanVideoListFragment != null && zanVideoListFragment.isAdded()){
            zanVideoListFragment.refreshZanData(isDelete);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result closes this screen, whatever the request code.
        if(resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Analytics tracking of the click runs before any handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.bt_send://发送
                // The page is chosen by the type of the adapter's primary fragment, not by the
                // pager index. Before setPrimaryItem first runs that fragment is null, so no
                // branch matches.
                if(pageAdapter != null && pageAdapter.getCurrentFragment() instanceof TCUserVideoListFragment) {
                    if(mineVideoListFragment.isAdded()){
                        // prePosition is the adapter's selected row; -1 means nothing is selected.
                        int position = mineVideoListFragment.mAdapter.prePosition;
                        // Shows the "select a video" toast when nothing is selected or when the
                        // row at that position exists but is not marked selected.
                        if(position == -1 || (mineVideoListFragment.mTCLiveInfoList != null && mineVideoListFragment.mTCLiveInfoList.size() > position && !mineVideoListFragment.mTCLiveInfoList.get(position).isSel() )){
                            CommonUtils.showToastAtCenter(this, getString(R.string.ugsv_send_sel));
                            return;
                        }
                        // Only status "2" may be sent; any other status shows the "under review"
                        // toast.
                        if(mineVideoListFragment.mTCLiveInfoList != null && mineVideoListFragment.mTCLiveInfoList.size() > position && !"2".equals(mineVideoListFragment.mTCLiveInfoList.get(position).getStatus())){
                            CommonUtils.showToastAtCenter(this, getString(R.string.ugsv_reviewing));
                            return;
                        }
                        //发送短视频
                        if(isGroupRelation){
                            // Group-relation mode links the video to the session's group instead
                            // of sending a message.
                            relatedShortVideo(mineVideoListFragment.mTCLiveInfoList.get(position));
                        }else {
                            getLoadingDialog().show();
                            // The cover is loaded as a Bitmap only to read its width and height,
                            // which sendVideoMessage receives with the session and video info.
                            Glide.with(this).asBitmap().load(mineVideoListFragment.mTCLiveInfoList.get(position).getCoverUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    UgsvManager.getInstance(TCMineVideoListActivity.this).sendVideoMessage(TCMineVideoListActivity.this, width, height,
                                            (TIMConversationType) sessionType, sessionId,mineVideoListFragment.mTCLiveInfoList.get(position),new UgsvManager.OnVideoMessageSendListener() {
                                                @Override
                                                public void onVideoSendSucess() {
                                                    // Reports success to the caller, whose own
                                                    // onActivityResult may then close it, and closes
                                                    // this screen.
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                }
                            });
                        }

                    }

                }else if (pageAdapter != null && pageAdapter.getCurrentFragment() instanceof ZanVideoListFragment){//赞过
                    // The liked page handles selection and sending itself.
                    if(zanVideoListFragment != null && zanVideoListFragment.isAdded()){
                        zanVideoListFragment.sendVideo();
                    }
                }else if(pageAdapter != null && pageAdapter.getCurrentFragment() instanceof VideoNewsMineFragment){
                    if(videoNewsMineFragment.isAdded()){
                        int position = videoNewsMineFragment.mAdapter.prePosition;
                        // Unlike the vertical page, this branch first returns silently when the
                        // list is null or the position is past its end; for example, size 3 with
                        // position 3 returns. Position -1 passes this check and reaches the toast
                        // below.
                        if(videoNewsMineFragment.mTCLiveInfoList == null || videoNewsMineFragment.mTCLiveInfoList.size() <= position){
                            return;
                        }
                        if(position == -1 || !videoNewsMineFragment.mTCLiveInfoList.get(position).isSel() ){
                            CommonUtils.showToastAtCenter(this, getString(R.string.ugsv_send_sel));
                            return;
                        }
                        if(!"2".equals(videoNewsMineFragment.mTCLiveInfoList.get(position).getStatus())){
                            CommonUtils.showToastAtCenter(this, getString(R.string.ugsv_reviewing));
                            return;
                        }
                        //发送短视频
                        if(isGroupRelation){
                            relatedShortVideo(videoNewsMineFragment.mTCLiveInfoList.get(position));
                        }else {
                            getLoadingDialog().show();
                            Glide.with(this).asBitmap().load(videoNewsMineFragment.mTCLiveInfoList.get(position).getCoverUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    UgsvManager.getInstance(TCMineVideoListActivity.this).sendVideoMessage(TCMineVideoListActivity.this, width, height,
                                            (TIMConversationType) sessionType, sessionId,videoNewsMineFragment.mTCLiveInfoList.get(position),new UgsvManager.OnVideoMessageSendListener() {
                                                @Override
                                                public void onVideoSendSucess() {
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.head_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 群关联短视频
     */
    private void relatedShortVideo(TCVideoInfo tcVideoInfo) {
        // The request takes a list of ids as strings; here it holds exactly one id, sent with type
        // "short_video" for the current session.
        List<String> list = new ArrayList<>();
        list.add(tcVideoInfo.getId()+"");
        GroupSetManager groupSetManager = new GroupSetManager(this);
        groupSetManager.requestGroupRelationAdd(sessionId,"short_video", list, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String returnCode, String returnMsg) {
                // A return code of "0" counts as success and closes the screen; any other code
                // shows a failure toast.
                if("0".equals(returnCode)){
                    finish();
                }else {
                    showShortToast("关联短视频失败");
                }
            }
        });

    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // WHITE gets a gradient header, white tabs and dark text; every other scheme gets dark
        // backgrounds, white text and the dark back arrow.
        if (colorScheme == ColorScheme.WHITE) {
            if(header != null){
                header.setBackgroundResource(R.drawable.bg_blue_gradient);
            }
            if (indicator != null) {
                indicator.changeLookFace();
                indicator.setBackgroundColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
            }
            if(tabDivider != null){
                tabDivider.setBackgroundColor(Color.parseColor("#ECECF8"));
            }
            tv_title.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black));
            bt_send.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black));
            head_left.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
        } else {
            if(header != null){
                header.setBackgroundColor(getResources().getColor(R.color.theme_black_header_bg));
            }
            if (indicator != null) {
                indicator.changeLookFace();
                indicator.setBackgroundColor(Color.parseColor("#181c26"));
            }
            if(tabDivider != null){
                tabDivider.setBackgroundColor(Color.parseColor("#0D0F14"));
            }
            tv_title.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
            bt_send.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
            head_left.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
        }
    }

    /**
     * After the system recreates the activity, the FragmentManager may already hold fragments
     * under this adapter's tags. This points the field and array slot at that restored instance,
     * so refresh and send act on the attached fragment and not on the new one made in initData. It
     * does nothing unless the position matches the expected type.
     */
    private void useRestoredFragment(int position, Fragment fragment) {
        if (position == 0 && fragment instanceof VideoNewsMineFragment) {
            videoNewsMineFragment = (VideoNewsMineFragment) fragment;
        } else if (position == 1 && fragment instanceof TCUserVideoListFragment) {
            mineVideoListFragment = (TCUserVideoListFragment) fragment;
        } else if (position == 2 && fragment instanceof ZanVideoListFragment) {
            zanVideoListFragment = (ZanVideoListFragment) fragment;
        } else {
            return;
        }
        fragments[position] = fragment;
    }

    public Fragment getCurrentFragment(){
        if (pageAdapter != null) {
            return pageAdapter.getCurrentFragment();
        }
        return null;
    }

    /**
     * Works like a fragment pager that never removes pages: once a fragment is added it stays
     * added, and the adapter keeps no saved state of its own, relying on fragment tags instead.
     */
    public class PageAdapter extends PagerAdapter {
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem = null;

        public PageAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitle[position];
        }

        @Override
        public int getCount() {
            if (fragments == null) {
                return 0;
            }
            return fragments.length;
        }

        private Fragment getItem(int postion) {
            return fragments[postion];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One transaction is opened lazily and shared by every instantiateItem and destroyItem
            // call in an update pass; finishUpdate commits it.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            final long itemId = position;
            // The tag depends only on position, for example "dzh:myvideo:1", so it is the same
            // after a restore.
            String name = makeFragmentName(itemId);
            // Reusing a fragment found by tag avoids adding a second copy of the same page.
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment == null) {
                fragment = getItem(position);
                mCurTransaction.add(container.getId(), fragment,
                        makeFragmentName(itemId));
            } else if (fragment != fragments[position]) {
                useRestoredFragment(position, fragment);
            }
            // Pages other than the current primary item start hidden from the options menu and
            // marked not visible to the user.
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // mCurrentPrimaryItem is what getCurrentFragment returns and what onClick uses to
            // choose the send path.
            Fragment fragment = (Fragment) object;
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // Committing now makes added fragments create their views before the ViewPager
                // matches them in isViewFromObject. Allowing state loss means a commit after the
                // state is saved does not throw.
                mCurTransaction.commitNowAllowingStateLoss();
                mCurTransaction = null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's view is the root view of its fragment.
            return ((Fragment) object).getView() == view;
        }
        private String makeFragmentName(long position) {
            return "dzh:myvideo:" + position;
        }

        @Override
        public void startUpdate(ViewGroup arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        public Fragment getCurrentFragment() {
            return mCurrentPrimaryItem;
        }

    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action refreshes one page: video news mine refreshes the horizontal list, mine
            // the vertical list, and both zan actions the liked list with a different flag.
            if ("refresh_mine_video_news_list".equals(intent.getAction())) {
                refreshMineHorizontalVideo();
            }
            else if("refresh_mine_list".equals(intent.getAction())) {
                refreshMineData();
            }else if("refresh_zan_list".equals(intent.getAction())) {
                refreshZanData(true);
            }else if("refresh_zan_video_news_list".equals(intent.getAction())) {
                refreshZanData(false);
            }

        }
    }

}
