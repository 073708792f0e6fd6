/*
 * Shows a pull-to-refresh, load-more list of short video and live items, requests its pages
 * through GroupSetManager and autoplays the visible video through VideoPlayHelper. A request from
 * getData comes back to handleResult or handlefailure, where setData and setHeaderData turn the
 * response items into TCVideoInfo entries in mTCLiveInfoList. setListViewData then trims that list
 * to the configured size and refreshes the adapter. A second callback merges online live status
 * into liveIds for the adapter. Broadcasts, login changes and fragment visibility all update or
 * reload the same list, so each change is followed by notifyDataSetChanged.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.SAFunctions;
import com.tencent.im.live.LiveOpenManager;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.adapter.VideoNewsAdapter;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the result callback for both recommend-list requests and as the login listener, so
 * reloads triggered from several places all end in handleResult or handlefailure.
 */
public class VideoNewsFragment extends AdvertBaseFragment implements View.OnClickListener, LoginListener, GroupSetManager.HandleVideoAllRecommendListCallBack, GroupSetManager.HandleVideoNewsRecommendListCallBack {

    private ListView listView;
    private VideoNewsAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initData; it holds normal items plus sticky header
     * items, which carry the sticky flag.
     */
    private List<TCVideoInfo> mTCLiveInfoList = new ArrayList<>();
    private RefreshReceiver mRefreshReceiver;
    private GroupSetManager groupSetManager;
    private LoadAndRefreshView loadAndRefreshView;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    private ImageView ivEmpty;

    /**
     * Chooses whether hideRefreshAndLoad closes the header spinner or the footer spinner, and
     * whether setListViewData schedules autoplay.
     */
    boolean isRefresh = true;
    private int mode = 0;//判断是加载更多还是刷新:0代表刷新，1下拉刷新，2加载更多
    private String md5 = "";
    /**
     * Time of the last show() call; onResume skips resuming playback within 1000 ms of it.
     */
    private long mFirstTime;
    private String urlParam;
    private int menuId;

    private VideoPlayHelper videoPlayHelper;
    private ImageView toLive;
    /**
     * Maximum number of items kept after each load; it is read in onViewCreated before the first
     * request.
     */
    private int videoNum;
    /**
     * Start of the current 5000 ms exposure-statistics window. It begins at 0, so the first batch
     * is always reported.
     */
    private long statisticsTimeStart;

    /**
     * Packs the request parameter and menu id into the arguments; onCreate reads them back.
     */
    public static VideoNewsFragment newInstance(String type, int mMenuId) {
        VideoNewsFragment videoNewsFragment = new VideoNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("urlParam", type);
        bundle.putInt("menuId", mMenuId);
        videoNewsFragment.setArguments(bundle);
        return videoNewsFragment;
    }

    SSPTxtAdvert advert1300; //显示跑马灯广告

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("39");
        videoPlayHelper = new VideoPlayHelper(getActivity());
        // Without arguments the request parameter is empty and the menu id falls back to 1559,
        // which takes the news-recommend branch in getData.
        urlParam = getArguments() != null ? getArguments().getString("urlParam") : "";
        menuId = getArguments() != null ? getArguments().getInt("menuId") : 1559;
    }

    private View mHeaderView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_news, null);
        listView = view.findViewById(R.id.listView);
        mHeaderView = View.inflate(getContext(), R.layout.fragment_video_news_header_view, null);
        advert1300 = (SSPTxtAdvert) mHeaderView.findViewById(R.id.advert1300);
        // The header is added as a non-selectable row, so list positions used for scrolling count
        // it as position 0.
        listView.addHeaderView(mHeaderView, null, false);
        toLive = view.findViewById(R.id.living);
        // Only menu 1567 shows the live-entry button; every other menu hides it.
        if (menuId == 1567) {
            toLive.setVisibility(View.VISIBLE);
            toLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveOpenManager.getInstance().checkToOpenLive(getActivity());
                }
            });
        } else {
            toLive.setVisibility(View.GONE);
        }
        videoPlayHelper.attachListView(listView);
        loadAndRefreshView = (LoadAndRefreshView) view.findViewById(R.id.loadAndRefreshView);
        llEmpty = view.findViewById(R.id.ll_empty);
        tvEmpty = view.findViewById(R.id.tv_empty);
        ivEmpty = view.findViewById(R.id.iv_empty);
        view.findViewById(R.id.tv_reload).setOnClickListener(this);
        // For menu 1567 the header advert gets its code and the player is told to show a shade.
        // Other menus register the advert without setting a code.
        if (menuId == 1567) {
            advert1300.setAdvCode(1300);
            videoPlayHelper.isShowShade(true);
        }
        addAdvert(advert1300);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoNum = LeftMenuConfigManager.getInstace().getVideoNum();
        // initData needs videoNum, which was read just above, because the first response is
        // trimmed against it.
        initData();
        UserManager.getInstance().addLoginListenerWithNoChange(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayHelper != null) {
            videoPlayHelper.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayHelper != null) {
            videoPlayHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Suppresses a resume that arrives right after show(), because show() already posts an
        // autoplay.
        if (System.currentTimeMillis() - mFirstTime < 1000) {
            return;
        }
        if (videoPlayHelper != null && isFragmentIsShow()) {
            videoPlayHelper.onResume(getView());
        }
    }

    @Override
    public void onFragmentChanged(boolean isBottomFragment) {
        super.onFragmentChanged(isBottomFragment);
        // A bottom fragment drops the call listener and marks the player hidden; becoming the top
        // fragment restores both.
        if (videoPlayHelper != null && isFragmentIsShow()) {
            if (isBottomFragment) {
                videoPlayHelper.unRegisterCallingListener();
                videoPlayHelper.hidden = true;
            } else {
                videoPlayHelper.registerCallingListener(getActivity());
                videoPlayHelper.hidden = false;
            }
        }
        if (!isBottomFragment && menuId == 1567) {
            advert1300.startLooperShow(true);
            // Reloads from scratch only if items are already shown and the manager flag asks for
            // it. setData later clears that flag and scrolls to the top.
            if (mTCLiveInfoList.size() > 0 && UgsvManager.getInstance(getActivity()).needRefreshRecommendList) {
                mTCLiveInfoList.clear();
                isRefresh = true;
                mode = 0;
                videoPlayHelper.preIndex = -1;//清空播放的位置
                getData();
            }
        } else {
            advert1300.startLooperShow(false);
        }
    }

    @Override
    public void show() {
        super.show();

        mFirstTime = System.currentTimeMillis();

        if (listView != null) {
            // Posting delays autoplay until the list has been laid out, so the visible children
            // exist.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    videoPlayHelper.autoPlayVideo(listView);
                }
            });
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (videoPlayHelper != null) {
            videoPlayHelper.pauseItem();
            videoPlayHelper.unRegisterCallingListener();
        }
    }

    @Override
    public void onDestroy() {
        if (videoPlayHelper != null) {
            videoPlayHelper.onDestory();
        }
        // Pairs with the registration in initData so the receiver does not outlive the fragment.
        if (mRefreshReceiver != null) {
            getActivity().unregisterReceiver(mRefreshReceiver);
        }
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroy();
    }

    /**
     * Wires the refresh and load-more listeners, binds the adapter to mTCLiveInfoList, caches the
     * login md5, starts the first request and registers for item-update broadcasts.
     */
    private void initData() {
        loadAndRefreshView.setEnableRefreshingOrLoad(true, true);
        loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView view, int offset, int sumOffset) {
                loadMoreData();
            }
        });
        loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView view) {
                refresh();
            }
        });
        mAdapter = new VideoNewsAdapter(getActivity(), mTCLiveInfoList, videoPlayHelper);
        listView.setAdapter(mAdapter);
        groupSetManager = new GroupSetManager(getActivity());
        // The cached md5 lets loginStatusChange reload only when a different account logs in.
        md5 = UserManager.getInstance().getUserMD5Pwd();
        getData();

        // Drops any earlier receiver before creating a new one, so a repeated initData cannot
        // register twice.
        if (mRefreshReceiver != null) {
            getActivity().unregisterReceiver(mRefreshReceiver);
        }
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("actionRefreshZan");
        intentFilter.addAction("actionRefreshAttention");
        intentFilter.addAction("actionRefreshComment");
        intentFilter.addAction("actionRefreshDelete");
        getActivity().registerReceiver(mRefreshReceiver, intentFilter);
        videoPlayHelper.attachOnScrollListener(mScrollListener);
    }

    /**
     * Set when a reload comes from a login change, so the next setListViewData skips autoplay once
     * and then clears it.
     */
    private boolean isLoginStatusChange;

    @Override
    public void loginStatusChange(LoginStatus status) {
        // Acts only at the end of a login, while logged in, and when the md5 differs from the
        // cached one. Logging in again with the same account keeps the current list.
        if (status == LoginStatus.END_LOGIN) {
            if (AppSettings2.getInstance().isLoggedIn()) {
                if (!md5.equals(UserManager.getInstance().getUserMD5Pwd())) {
                    isLoginStatusChange = true;
                    md5 = UserManager.getInstance().getUserMD5Pwd();
                    mTCLiveInfoList.clear();
                    isRefresh = true;
                    mode = 0;
                    videoPlayHelper.preIndex = -1;
                    getData();
                }
            }
        }
    }

    /**
     * Picks the request type by menu id and always asks for 10 items. The field mode tells the
     * server whether this is a first load, a pull refresh or a load more.
     */
    private void getData() {
        if (menuId == 1567) {
            groupSetManager.getVideoAllRecommendListRequest(urlParam, 10, mode, this);
        } else {
            groupSetManager.getVideoNewsRecommendListRequest(urlParam, 10, mode, this);
        }
    }

    @Override
    public void handleResult(String type, String message, VideoGroupInfo videoGroupInfo) {
        // Ignores late responses once the fragment is detached, since the views and resources
        // below need a host.
        if (!isAdded()) return;
        llEmpty.setVisibility(View.GONE);
        hideRefreshAndLoad();
        // Only type "1" is handled as success; any other type just hides the spinners.
        if ("1".equals(type)) {
            if (videoGroupInfo.Data.Docs != null && videoGroupInfo.Data.Docs.size() > 0) {
                // This local mode comes from the server's echo of the request and decides prepend
                // or append in setData. The empty-data branch below still reads the field mode.
                int mode = videoGroupInfo.Data.Request != null ? videoGroupInfo.Data.Request.mode : 0;
                setData(videoGroupInfo.Data.Docs, mode);
            } else {
                if (mTCLiveInfoList.size() == 0) {
                    llEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getString(R.string.data_none));
                    ivEmpty.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_empty_hint));
                    // The empty-state toast appears only for user-triggered loads; the first load
                    // (mode 0) shows just the empty view.
                    if (mode != 0) {
                        CommonUtils.showToastAtCenter(getActivity(), getString(R.string.data_none));
                    }
                } else {
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.refresh_view_foot_over));
                    removeEndLiveData();
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Removes the previous response's sticky items before new ones are added, so header
            // items do not pile up across refreshes.
            if (mTCLiveInfoList.size() > 0) {
                for (Iterator it = mTCLiveInfoList.iterator(); it.hasNext(); ) {
                    TCVideoInfo videoInfo = (TCVideoInfo) it.next();
                    if (videoInfo.isSticky()) {
                        it.remove();
                    }
                }
            }
            // setHeaderData inserts each item at index 0, so the top items end up in reverse
            // order: a Top list [A, B] becomes [B, A, ...].
            if (videoGroupInfo.Data.Top != null && videoGroupInfo.Data.Top.size() > 0) {
                setHeaderData(videoGroupInfo.Data.Top);
            }
            if (mTCLiveInfoList.size() > 0) {
                // Drops ended lives before the status request. The request receives every uid
                // collected so far, not just this page's.
                removeEndLiveData();
                groupSetManager.getLiveStatusRequest(uids, callBack);//获取视频状态
                setListViewData();
            }
        }
    }

    /**
     * Removes every item whose isLiveEnd() is true; other items keep their order.
     */
    private void removeEndLiveData() {
        for (Iterator it = mTCLiveInfoList.iterator(); it.hasNext(); ) {
            TCVideoInfo videoInfo = (TCVideoInfo) it.next();
            if (videoInfo.isLiveEnd()) {
                it.remove();//将已停播的直播从列表中移除
            }
        }
    }

    @Override
    public void handlefailure(int ic) {
        if (!isAdded()) return;
        hideRefreshAndLoad();
        if (mode != 0) {
            switch (ic) {
                case -3:
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.response_excetion));
                    break;
                case -2:
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.handle_timeout));
                    break;
                case -1:
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.net_exception));
                    break;
                default:
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.request_failed));
                    break;
            }
        }
        // The empty view appears only if nothing is shown yet. Code -1 gets the network text and
        // every other code, -2 included, gets the timeout text.
        if (mTCLiveInfoList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            if (ic == -1) {
                tvEmpty.setText(getString(R.string.net_exception));
            } else {
                tvEmpty.setText(getString(R.string.handle_timeout));
            }
            ivEmpty.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_empty));
        }
    }

    /**
     * Distinct uids from every response, both list and header items, sent with each live-status
     * request.
     */
    private List<String> uids = new ArrayList<>();

    /**
     * Converts a page of response items and adds them as one block. A response mode of 1 (pull
     * refresh) inserts the block at the front and any other value appends it.
     */
    private void setData(List<VideoGroupInfo.VideoInfoItem> videoInfo, int mode) {
        // Reports exposure before conversion; the call is rate-limited inside.
        statisticsUserActionForSA(videoInfo);
        ArrayList<TCVideoInfo> mTCLiveInfoList2 = new ArrayList<>();
        for (VideoGroupInfo.VideoInfoItem liveInfo : videoInfo) {
            if (!uids.contains(liveInfo.uid)) {
                uids.add(liveInfo.uid);
            }
            TCVideoInfo tcVideoInfo = parseData(liveInfo);
            mTCLiveInfoList2.add(tcVideoInfo);
        }
        if (mode == 1) {
            mTCLiveInfoList.addAll(0, mTCLiveInfoList2);
        } else {
            mTCLiveInfoList.addAll(mTCLiveInfoList2);
        }
        // 刷新之后跳转到顶部
        if (UgsvManager.getInstance(getActivity()).needRefreshRecommendList) {
            listView.smoothScrollToPosition(0);
            UgsvManager.getInstance(getActivity()).needRefreshRecommendList = false;
        }
    }

    /**
     * Marks each item sticky so handleResult can find and strip it on the next response.
     */
    private void setHeaderData(List<VideoGroupInfo.VideoInfoItem> videoInfo) {
        for (VideoGroupInfo.VideoInfoItem liveInfo : videoInfo) {
            if (!uids.contains(liveInfo.uid)) {
                uids.add(liveInfo.uid);
            }
            TCVideoInfo tcVideoInfo = parseData(liveInfo);
            tcVideoInfo.setSticky(true);
            mTCLiveInfoList.add(0, tcVideoInfo);
        }
    }

    /**
     * Copies the response fields into a TCVideoInfo. Counts become strings, cd == 1 and following
     * == 1 become booleans, and a missing nickname is looked up by uid.
     */
    private TCVideoInfo parseData(VideoGroupInfo.VideoInfoItem liveInfo) {
        TCVideoInfo tcVideoInfo = new TCVideoInfo();
        tcVideoInfo.setCommentCount(liveInfo.comment + "");
        tcVideoInfo.setCoverUrl(liveInfo.imgUrl);
        tcVideoInfo.setId(liveInfo.vid);
        tcVideoInfo.setLikeCount(liveInfo.love + "");
        tcVideoInfo.setTitle(liveInfo.title);
        tcVideoInfo.setUid(liveInfo.uid);
        tcVideoInfo.setUrl(liveInfo.url);
        tcVideoInfo.setCreateTime(liveInfo.addTime);
        tcVideoInfo.setSel(liveInfo.cd == 1);
        tcVideoInfo.setAvatar(CommonUtils.getAvatar(liveInfo.uid));
        String nickname = "";
        if (TextUtils.isEmpty(liveInfo.nickname)) {
            nickname = CommonUtils.getNickname(liveInfo.uid);
        } else {
            nickname = liveInfo.nickname;
        }
        tcVideoInfo.setNickname(nickname);
        tcVideoInfo.setDuration(liveInfo.duration);
        tcVideoInfo.setLoveStatus(liveInfo.loveStatus + "");
        // This value is replaced a few lines below by the one mapped from _video_type.
        tcVideoInfo.setType(liveInfo.type);
        tcVideoInfo.setFollowing(liveInfo.following == 1);
        tcVideoInfo.setStocksName(liveInfo.stock_name);
        tcVideoInfo.setStocks(liveInfo.stocks);
        tcVideoInfo.setViews(liveInfo.views);
        tcVideoInfo.setRed(liveInfo.red);
        int type;
        // Maps the response video type to the adapter's type code, for example 0 to 3 and 2 to 1.
        // Unknown values become 0.
        switch (liveInfo._video_type) {
            case 0:
                type = 3;
                break;
            case 1:
                type = 4;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 5;
                break;
            default:
                type = 0;
                break;
        }
        tcVideoInfo.setType(type);
        tcVideoInfo.setTags(liveInfo.tags);
        tcVideoInfo.setCateId(liveInfo.cateId);
        tcVideoInfo.setCategoryName(liveInfo.categoryName);
        tcVideoInfo.setIsPay(liveInfo.pay);
        tcVideoInfo.setCoin(liveInfo.charges);
        return tcVideoInfo;
    }

    @Override
    public void loadMoreData() {
        isRefresh = false;
        mode = 2;
        getData();
    }

    @Override
    public void refresh() {
        isRefresh = true;
        mode = 1;
        videoPlayHelper.preIndex = -1;//清空播放的位置
        getData();
    }

    /**
     * Closes the spinner that matches the last request, so refresh and load-more must set
     * isRefresh before calling getData.
     */
    public void hideRefreshAndLoad() {
        if (isRefresh) {
            loadAndRefreshView.onHeaderRefreshComplete(true);
        } else {
            loadAndRefreshView.onFooterLoadComplete();
        }
    }

    /**
     * Keeps at most videoNum items. A refresh keeps the first videoNum and a load more drops the
     * oldest from the front, then restores the scroll offset.
     */
    private void setListViewData() {
        boolean setScroll = false;
        int select = 0;
        int moveTop = 0;
        //取观看的那条记录
        if (mTCLiveInfoList != null && mTCLiveInfoList.size() > videoNum) {
            //判断是刷新还是加载更多
            if (mode == 0 || mode == 1) {
                //刷新,就取画面内的记录
                List<TCVideoInfo> newData = new ArrayList<>(mTCLiveInfoList.subList(0, videoNum));
                // Copying the sublist before clear() is needed because subList is a view of the
                // list being cleared.
                mTCLiveInfoList.clear();
                mTCLiveInfoList.addAll(newData);

            } else if (mode == 2) {
                setScroll = true;//滑动列表
                //加载更多则需要考虑当前的position
                select = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                // The top offset of the first visible child is reused so the restored row sits at
                // the same pixel position.
                moveTop = (v == null) ? 0 : (v.getTop());
                select = Math.abs(select - (mTCLiveInfoList.size() - videoNum));
                setScroll = (mTCLiveInfoList.size() > videoNum);//画面内数据需要移动
                //取当前画面内的记录
                int removeSize = mTCLiveInfoList.size() - videoNum;
                int remove = 0;
                // Iterator removal drops exactly removeSize items from the front without index
                // shifting.
                for (Iterator it = mTCLiveInfoList.iterator(); it.hasNext() && remove < removeSize; remove++) {
                    it.next();
                    it.remove();
                }
            }
        }
        mAdapter.notifyDataSetChanged();

        // Scroll restore happens after notifyDataSetChanged so the positions refer to the trimmed
        // list.
        if (setScroll && mode == 2) {
            listView.setSelectionFromTop(select, moveTop);
        }
        if (isLoginStatusChange) {//登录时不刷新
            isLoginStatusChange = false;
        } else {
            if (isRefresh) {
                // 延迟后自动播放
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getUserVisibleHint() && isFragmentIsShow()) {
                            videoPlayHelper.autoPlayVideo(listView);
                        }
                    }
                }, 1300);
            }
        }
    }

    /**
     * Starts the header advert's looping when the header row is at the top for menu 1567 and stops
     * it once the list scrolls past the header. hasStatistics records the current state, so
     * startLooperShow runs only on a change.
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int firstVisibleItem2 = listView.getFirstVisiblePosition();
            if (!hasStatistics && firstVisibleItem2 <= 0 && menuId == 1567) {
                hasStatistics = true;
                advert1300.startLooperShow(hasStatistics);
            } else if (hasStatistics && firstVisibleItem2 > 0) {
                hasStatistics = false;
                advert1300.startLooperShow(hasStatistics);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    private boolean hasStatistics = false;

    /**
     * Online live entries last reported by the status callback, given to the adapter when they
     * change.
     */
    List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds = new ArrayList<>();

    /**
     * Merges a status reply into liveIds: a known id going offline is removed and an unknown id
     * reported online is added. The adapter is updated only when something changed.
     */
    GroupSetManager.LiveStatusCallBack callBack = new GroupSetManager.LiveStatusCallBack() {
        @Override
        public void handleResult(String type, List<HuiXinLiveStatusVo.DataBean.ResultBean> resultBeans) {
            boolean needChange = false;
            for (HuiXinLiveStatusVo.DataBean.ResultBean bean : resultBeans) {
                if (isContains(bean.getId())) {
                    if (bean.getOnline() == 0) {//若包含，并且online==0.remove
                        removeLiveDataById(bean.getId());
                        needChange = true;
                    }
                } else {
                    if (bean.getOnline() == 1) {//若不包含，并且online==1,add
                        liveIds.add(bean);
                        needChange = true;
                    }
                }
            }
            if (needChange) {
                mAdapter.setLiveIds(liveIds);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Linear search by id; the lists are short enough that no index map is kept.
     */
    private boolean isContains(String id) {
        for (HuiXinLiveStatusVo.DataBean.ResultBean bean : liveIds) {
            if (bean.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry with the id, in case duplicates were added.
     */
    private void removeLiveDataById(String id) {
        for (Iterator it = liveIds.iterator(); it.hasNext(); ) {
            HuiXinLiveStatusVo.DataBean.ResultBean videoInfo = (HuiXinLiveStatusVo.DataBean.ResultBean) it.next();
            if (videoInfo.getId().equals(id)) {
                it.remove();//将已停播的直播从列表中移除
            }
        }
    }

    private void statisticsUserActionForSA(List<VideoGroupInfo.VideoInfoItem> videoInfo) {
        // Sends at most one batch per 5000 ms; batches inside the window are not reported at all.
        if ((System.currentTimeMillis() - statisticsTimeStart) < 5000) {
            return;
        }
        statisticsTimeStart = System.currentTimeMillis();
        String type = "直播";
        // type is reset for each item. Type 0 gets its own label and all other values share the
        // live label.
        for (VideoGroupInfo.VideoInfoItem liveInfo : videoInfo) {
            switch (liveInfo._video_type) {
                case 0:
                    type = "视频新闻";
                    break;
                case 1:
                    type = "直播";
                    break;
                case 2:
                    type = "直播";
                    break;
                default:
                    type = "直播";
                    break;
            }
            SAFunctions.getInstance().statisticsRecommendExposure(type, liveInfo.vid + "", "视频页");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                // Retries with whatever mode the failed request used.
                getData();
                break;
        }
    }

    /**
     * 用于接收主动发出的广播<br>
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Following state is matched by uid, so every item by that author updates together.
            if ("actionRefreshAttention".equals(intent.getAction())) {
                TCVideoInfo videoInfo = (TCVideoInfo) intent.getSerializableExtra("tcVideoInfo");
                if (videoInfo == null) return;
                for (TCVideoInfo tcVideoInfo : mTCLiveInfoList) {
                    if (tcVideoInfo.getUid().equals(videoInfo.getUid())) {
                        tcVideoInfo.setFollowing(videoInfo.isFollowing());
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if ("actionRefreshZan".equals(intent.getAction())) {
                TCVideoInfo videoInfo = (TCVideoInfo) intent.getSerializableExtra("tcVideoInfo");
                if (videoInfo == null) return;
                for (TCVideoInfo tcVideoInfo : mTCLiveInfoList) {
                    // Like count and like status are matched by item id.
                    if (tcVideoInfo.getId() == videoInfo.getId()) {
                        tcVideoInfo.setLoveStatus(videoInfo.getLoveStatus());
                        tcVideoInfo.setLikeCount(videoInfo.getLikeCount());
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if ("actionRefreshComment".equals(intent.getAction())) {
                TCVideoInfo videoInfo = (TCVideoInfo) intent.getSerializableExtra("tcVideoInfo");
                if (videoInfo == null) return;
                for (TCVideoInfo tcVideoInfo : mTCLiveInfoList) {
                    if (tcVideoInfo.getId() == videoInfo.getId()) {
                        tcVideoInfo.setCommentCount(videoInfo.getCommentCount());
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if ("actionRefreshDelete".equals(intent.getAction())) {
                TCVideoInfo videoInfo = (TCVideoInfo) intent.getSerializableExtra("tcVideoInfo");
                if (videoInfo == null) return;
                for (TCVideoInfo tcVideoInfo : mTCLiveInfoList) {
                    if (tcVideoInfo.getId() == videoInfo.getId()) {
                        // The break is required: removing from the list inside a for-each and then
                        // continuing would throw ConcurrentModificationException. Only the first
                        // match is removed.
                        mTCLiveInfoList.remove(tcVideoInfo);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
