/*
 * Shows two lists of liked videos in a pager that the two header buttons switch between, and sends
 * or links the selected video to a chat or group session. init reads the launch arguments, builds
 * both child list fragments with their own argument bundles, and wires the pager and buttons so
 * the tab highlight follows the page. The inner adapter adds the pages under fixed tags and tracks
 * the primary page, which show and sendVideo use to decide which list to act on. sendVideo checks
 * the selection, then either links it to the group through relatedShortVideo or loads its cover
 * with Glide to get dimensions before handing it to UgsvManager. On success the host activity is
 * finished.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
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

public class ZanVideoListFragment extends BaseFragment {
    private View rootView;
    private Button btnVideoNews, btnVideo;
    private PageAdapter mPageAdapter;
    private View viewVideoNews, viewVideo;
    private View ll_sub_title;
    /**
     * Page order: index 0 is the news list and index 1 the short-video list. The adapter may
     * overwrite entries with instances it finds in the child fragment manager.
     */
    private Fragment[] fragments;
    private MyViewPager myViewPager;
    /**
     * Reassigned by the adapter when it reuses a tagged fragment, so calls always go to the
     * instance that is actually attached.
     */
    private TCUserVideoListFragment loveVideoListFragment;//点赞短视频
    private VideoNewsMineFragment loveVideoNewsListFragment;//点赞视频资讯
    /**
     * These four values come from the fragment arguments. sessionType is cast to
     * TIMConversationType when a video message is sent.
     */
    private boolean isShare;
    private String sessionId;
    private Serializable sessionType;
    private boolean isGroupRelation;
    /**
     * Kept in a field rather than a local so the Glide callbacks in sendVideo can read the chosen
     * item after the load completes.
     */
    private TCVideoInfo selVideoInfo;
    /**
     * Read by getPageTitle by position. Its length matches the two entries in fragments.
     */
    String[] pageTitle = {"横视频", "竖视频"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. The fragment framework attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_zan_video_user_list, null);
        btnVideoNews = (Button) rootView.findViewById(R.id.btn_video_news_love);
        btnVideo = (Button) rootView.findViewById(R.id.btn_video_love);
        viewVideoNews = rootView.findViewById(R.id.view_video_news_love);
        viewVideo = rootView.findViewById(R.id.view_video_love);
        myViewPager = (MyViewPager) rootView.findViewById(R.id.vp_love_video);
        ll_sub_title = rootView.findViewById(R.id.ll_sub_title);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here rather than in onCreate because it needs the views looked up in
        // onCreateView.
        init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        // The header views are already set at this point, so the color scheme applies to them and
        // not just to the base class.
        changeLookFace(AppSettings2.getInstance().getLookFace());
        Bundle arguments = getArguments();
        // With no arguments, the defaults are no sharing, a null session id and type, and no group
        // relation.
        if (arguments != null) {
            isShare = arguments.getBoolean("isShare", false);
            sessionId = arguments.getString("sessionId");
            sessionType = arguments.getSerializable("sessionType");
            isGroupRelation = arguments.getBoolean("isGroupRelation", false);
        }

        // The news list receives only the isUser and isShare flags. Session data goes only to the
        // short-video list.
        Bundle b = new Bundle();
        loveVideoNewsListFragment = new VideoNewsMineFragment();//点赞视频资讯
        b.putBoolean("isUser", false);
        b.putBoolean("isShare", isShare);
        loveVideoNewsListFragment.setArguments(b);

        loveVideoListFragment = new TCUserVideoListFragment();//点赞视频
        Bundle b2 = new Bundle();
        b2.putBoolean("isUser", false);
        b2.putBoolean("isShare", isShare);
        // The key is added only when the value is true, so otherwise the bundle simply lacks it.
        if (isGroupRelation) {
            b2.putBoolean("isGroupRelation", isGroupRelation);
        }
        b2.putString("sessionId", sessionId);
        b2.putSerializable("sessionType", sessionType);
        loveVideoListFragment.setArguments(b2);
        // This order fixes the page indices that onPageSelected, the button handlers and
        // makeFragmentName depend on.
        fragments = new Fragment[]{loveVideoNewsListFragment, loveVideoListFragment};
        // This fragment's child manager is used, so the pages are looked up and tagged within
        // that scope.
        mPageAdapter = new PageAdapter(getChildFragmentManager());
        myViewPager.setAdapter(mPageAdapter);
        // Called with false. Page changes are then driven by the two buttons calling
        // setCurrentItem.
        myViewPager.setIsCanScroll(false);
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights the news button. Any other position highlights the short-video
                // button.
                if (position == 0) {
                    changeBtnBg(true);
                } else {
                    changeBtnBg(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btnVideoNews.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // The highlight is set directly as well, so the tab state is correct even when the
                // pager is already on this page and onPageSelected does not fire.
                changeBtnBg(true);
                myViewPager.setCurrentItem(0);
            }
        });
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                changeBtnBg(false);
                myViewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * True gives the news button the theme_white_blue_2 text color and shows its indicator, and
     * false mirrors this for the video button. This overrides the text colors that changeLookFace
     * set.
     */
    private void changeBtnBg(boolean isShowNews) {
        if (isShowNews) {
            btnVideoNews.setTextColor(getResources().getColor(R.color.theme_white_blue_2));
            btnVideo.setTextColor(getResources().getColor(R.color.gray99));
            viewVideoNews.setVisibility(View.VISIBLE);
            viewVideo.setVisibility(View.GONE);
        } else {
            btnVideoNews.setTextColor(getResources().getColor(R.color.gray99));
            btnVideo.setTextColor(getResources().getColor(R.color.theme_white_blue_2));
            viewVideoNews.setVisibility(View.GONE);
            viewVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新点赞视频
     *
     * @param isShort 是否刷新短视频
     */
    public void refreshZanData(boolean isShort) {
        // Nothing happens if the target list is not yet added, for example before the adapter's
        // first finishUpdate has committed it.
        if (isShort) {
            if (loveVideoListFragment != null && loveVideoListFragment.isAdded()) {
                loveVideoListFragment.refreshData();
            }
        } else {
            if (loveVideoNewsListFragment != null && loveVideoNewsListFragment.isAdded()) {
                loveVideoNewsListFragment.refresh();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The adapter is null until init has run from onViewCreated, so calls made before that
        // return early.
        if (mPageAdapter == null) {
            return;
        }
        // Only the news list is forwarded the show call. When the short-video page or no page is
        // primary, nothing more happens.
        if (mPageAdapter.getCurrentFragment() instanceof VideoNewsMineFragment) {
            if (loveVideoNewsListFragment != null && loveVideoNewsListFragment.isAdded()) {
                loveVideoNewsListFragment.show();
            }
        }
    }

    /**
     * 点击发送视频
     */
    public void sendVideo() {
        // Acts only on the list whose page is currently primary. If no page has become primary
        // yet, getCurrentFragment is null and both branches are skipped.
        if (mPageAdapter == null) {
            return;
        }
        if (mPageAdapter.getCurrentFragment() instanceof TCUserVideoListFragment) {
            if (loveVideoListFragment.isAdded()) {
                // The adapter's prePosition is used as the selected index, with -1 meaning nothing
                // is selected.
                final int position = loveVideoListFragment.mAdapter.prePosition;
                // Returns without a toast when the list is missing or the index is past its end.
                // For example, with 3 items a position of 3 returns silently.
                if (loveVideoListFragment.mTCLiveInfoList == null || loveVideoListFragment.mTCLiveInfoList.size() <= position) {
                    return;
                }
                // The -1 test comes after the size check. With position -1 that check is false,
                // and this short-circuit stops get(-1) from being called.
                if (position == -1 || (!loveVideoListFragment.mTCLiveInfoList.get(position).isSel())) {
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.ugsv_send_sel));
                    return;
                }
                // Only an item whose status string equals "2" may be sent. Any other status,
                // including null, shows the ugsv_reviewing toast.
                if (!"2".equals(loveVideoListFragment.mTCLiveInfoList.get(position).getStatus())) {
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.ugsv_reviewing));
                    return;
                }
                // In group-relation mode the video is linked to the group instead of being sent as
                // a message, and no loading dialog is shown.
                if (isGroupRelation) {
                    relatedShortVideo(loveVideoListFragment.mTCLiveInfoList.get(position));
                    return;
                }
                // The dialog is shown only when the host is a BaseActivity, and it is not
                // dismissed in this fragment.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).getLoadingDialog().show();
                }
                // The cover is loaded only to measure it. Its pixel size becomes the width and
                // height of the video message.
                Glide.with(this)
                        .asBitmap()
                        .load(loveVideoListFragment.mTCLiveInfoList.get(position).getCoverUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // For a 540 by 960 cover, the message is sent with width 540 and
                                // height 960.
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                UgsvManager.getInstance(getActivity())
                                        .sendVideoMessage(getActivity(),
                                                width,
                                                height,
                                                (TIMConversationType) sessionType,
                                                sessionId,
                                                loveVideoListFragment.mTCLiveInfoList.get(position),
                                                new UgsvManager.OnVideoMessageSendListener() {
                                                    @Override
                                                    public void onVideoSendSucess() {
                                                        // The send callback can arrive after the fragment is
                                                        // detached, when getActivity returns null. The guard
                                                        // skips setResult and finish in that case.
                                                        if (getActivity() != null) {
                                                            getActivity().setResult(Activity.RESULT_OK);
                                                            getActivity().finish();
                                                        }
                                                    }
                                                });
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // If the cover cannot be loaded, the message is still sent using
                                // fixed dimensions of 720 by 1280.
                                UgsvManager.getInstance(getActivity())
                                        .sendVideoMessage(getActivity(),
                                                720,
                                                1280,
                                                (TIMConversationType) sessionType,
                                                sessionId,
                                                loveVideoListFragment.mTCLiveInfoList.get(position),
                                                new UgsvManager.OnVideoMessageSendListener() {
                                                    @Override
                                                    public void onVideoSendSucess() {
                                                        if (getActivity() != null) {
                                                            getActivity().setResult(Activity.RESULT_OK);
                                                            getActivity().finish();
                                                        }
                                                    }
                                                });
                            }
                        });
            }
        } else if (mPageAdapter.getCurrentFragment() instanceof VideoNewsMineFragment) {
            if (loveVideoNewsListFragment.isAdded()) {
                final int position = loveVideoNewsListFragment.mAdapter.prePosition;
                // The news branch also returns silently when its list is null.
                if (loveVideoNewsListFragment.mTCLiveInfoList == null) {
                    return;
                }

                // The field is cleared so that a selection from an earlier call cannot be reused
                // when the current index is out of range.
                selVideoInfo = null;
                // Unlike the short-video branch, an out-of-range index is not silent here. It
                // leaves selVideoInfo null, and the next check shows the selection toast.
                if (position >= 0 && position < loveVideoNewsListFragment.mTCLiveInfoList.size()) {
                    selVideoInfo = loveVideoNewsListFragment.mTCLiveInfoList.get(position);
                }

                if (position == -1 || selVideoInfo == null || (!selVideoInfo.isSel())) {
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.ugsv_send_sel));
                    return;
                }

                // This uses the same status rule as the short-video branch.
                if (!"2".equals(selVideoInfo.getStatus())) {
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.ugsv_reviewing));
                    return;
                }
                if (isGroupRelation) {
                    relatedShortVideo(selVideoInfo);
                    return;
                }
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).getLoadingDialog().show();
                }
                // The same cover-measuring flow as above, with selVideoInfo as the item.
                Glide.with(this)
                        .asBitmap()
                        .load(selVideoInfo.getCoverUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                UgsvManager.getInstance(getActivity())
                                        .sendVideoMessage(getActivity(), width, height, (TIMConversationType) sessionType, sessionId, selVideoInfo, new UgsvManager.OnVideoMessageSendListener() {
                                            @Override
                                            public void onVideoSendSucess() {
                                                if (getActivity() != null) {
                                                    getActivity().setResult(Activity.RESULT_OK);
                                                    getActivity().finish();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // This is the same 720 by 1280 fallback, but the item is re-read
                                // from the list at the captured position instead of from
                                // selVideoInfo.
                                UgsvManager.getInstance(getActivity())
                                        .sendVideoMessage(getActivity(),
                                                720,
                                                1280,
                                                (TIMConversationType) sessionType,
                                                sessionId,
                                                loveVideoNewsListFragment.mTCLiveInfoList.get(position),
                                                new UgsvManager.OnVideoMessageSendListener() {
                                                    @Override
                                                    public void onVideoSendSucess() {
                                                        if (getActivity() != null) {
                                                            getActivity().setResult(Activity.RESULT_OK);
                                                            getActivity().finish();
                                                        }
                                                    }
                                                });
                            }
                        });
            }
        }
    }

    /**
     * 关联群短视频
     */
    private void relatedShortVideo(TCVideoInfo info) {
        // The request carries a one-element list holding the video id converted to a string.
        List<String> list = new ArrayList<>();
        list.add(info.getId() + "");
        // Links the video to the group identified by sessionId, with "short_video" as the relation
        // type. The result arrives through handleResult.
        new GroupSetManager(getActivity()).requestGroupRelationAdd(sessionId, "short_video", list, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String msg) {
                // Only code "0" counts as success. On success the activity is finished unless the
                // fragment has been detached.
                if ("0".equals(code)) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // On any failure code the activity stays open and a short toast is shown.
                    showShortToast("关联短视频失败");
                }
            }
        });
    }

    @Override
    public void changeLookFace(ColorScheme style) {
        super.changeLookFace(style);
        // WHITE gets the light header, and every other scheme gets the dark one. The null checks
        // let this run before the views exist, for example if the base class calls it early.
        if (style == ColorScheme.WHITE) {
            if (ll_sub_title != null) {
                ll_sub_title.setBackgroundColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
            }
            if (btnVideo != null) {
                btnVideo.setTextColor(getResources().getColor(R.color.market_tab_text_color));
            }
            if (btnVideoNews != null) {
                btnVideoNews.setTextColor(getResources().getColor(R.color.market_tab_text_color));
            }
        } else {
            if (ll_sub_title != null) {
                // A fixed dark background color for non-WHITE schemes.
                ll_sub_title.setBackgroundColor(Color.parseColor("#191D27"));
            }
            if (btnVideo != null) {
                btnVideo.setTextColor(getResources().getColor(R.color.market_tab_text_black_color_1));
            }
            if (btnVideoNews != null) {
                btnVideoNews.setTextColor(getResources().getColor(R.color.market_tab_text_black_color_1));
            }
        }
    }

    /**
     * A fragment pager adapter that adds each page fragment under a fixed tag. All changes in one
     * update pass are gathered into a single transaction that finishUpdate commits.
     */
    public class PageAdapter extends PagerAdapter {
        private FragmentManager mFragmentManager;
        /**
         * Begun lazily by instantiateItem or destroyItem, then committed and reset to null in
         * finishUpdate.
         */
        private FragmentTransaction mCurTransaction = null;
        /**
         * Null until the pager first calls setPrimaryItem. Until then getCurrentFragment returns
         * null and show and sendVideo do nothing.
         */
        private Fragment mCurrentPrimaryItem = null;

        public PageAdapter(FragmentManager fm) {
            this.mFragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid positions are 0 and 1, matching the two titles.
            return pageTitle[position];
        }

        @Override
        public int getCount() {
            // The count is zero until init fills fragments.
            return (fragments == null) ? 0 : fragments.length;
        }

        private Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            final long itemId = position;
            // The tag depends only on the position. For example, page 1 is tagged
            // "dzh:lovevideo:1", so a fragment already held by the child manager, such as after
            // recreation, is found and reused instead of added again.
            String name = makeFragmentName(itemId);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment == null) {
                fragment = getItem(position);
                // A new fragment is added into the pager container's id under the same tag, so
                // later lookups find it.
                mCurTransaction.add(container.getId(), fragment,
                        makeFragmentName(itemId));
            } else {
                // Both the array and the typed fields are pointed at the reused instance, so
                // refreshZanData, show and sendVideo reach the fragment that is actually attached.
                fragments[position] = fragment;
                if (fragment instanceof VideoNewsMineFragment) {
                    loveVideoNewsListFragment = (VideoNewsMineFragment) fragment;
                } else if (fragment instanceof TCUserVideoListFragment) {
                    loveVideoListFragment = (TCUserVideoListFragment) fragment;
                }
            }
            // Pages that are not primary start with their menu and user-visible hint off.
            // setPrimaryItem turns them on for the current page.
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only makes sure a transaction exists. The page's fragment is neither removed nor
            // detached, so it stays in the child manager.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Runs only when the primary page changes. The old page is hidden before the new one
            // is marked visible, and the new page is then stored for getCurrentFragment.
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
                // The adds are run immediately, so each fragment's view exists before the pager
                // calls isViewFromObject. This also does not throw if state has already been
                // saved.
                mCurTransaction.commitNowAllowingStateLoss();
                mCurTransaction = null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view belongs to a fragment only if it is that fragment's own root view.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved and restoreState ignores its input. After recreation, pages are
            // recovered through the tag lookup in instantiateItem instead.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        private String makeFragmentName(long itemId) {
            return "dzh:lovevideo:" + itemId;
        }

        /**
         * Returns the page last passed to setPrimaryItem, or null before the first call.
         */
        public Fragment getCurrentFragment(){
            return mCurrentPrimaryItem;
        }
    }
}
