/*
 * Drives a pull-to-refresh feed screen: it fetches pages of docs through QueryUrlBuilder in NEW,
 * TOP or BOTTOM mode, merges them with unread and received items into one list, and hands that
 * list to DistributeAdapter. Scroll events feed a debounced visibility check that reports SSP ad
 * slots to SSPManager and sends each slot's exposure once, while a popup advert (code 209) is
 * shown or closed by its own state callbacks. Item clicks come back through DistributeHandler
 * messages and open a browser page, the login screen or an advert target. Each time the fragment
 * is shown it reloads as needed, shows a first-time or daily sign-in web page, and queries a chat
 * end time that drives a one-second "back to chat" countdown.
 */
package com.welnonia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.adv.AbstractAdvert;
import com.android.dazhihui.ui.widget.adv.AdvertCallback;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.SSPAdvertAdapter;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspAdvert;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.android.dazhihui.util.AdPositionUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.BirdApi;
import com.welnonia.BirdManager;
import com.welnonia.activity.ChatActivity;
import com.welnonia.bean.BirdRequest5005;
import com.welnonia.bean.BirdResult5005;
import com.welnonia.bean.ChatActivityData;
import com.welnonia.bean.QueryResult;
import com.welnonia.utils.LiveBarManager;
import com.welnonia.utils.QueryUrlBuilder;
import com.welnonia.widget.BirdProtocolDialog;
import com.welnonia.widget.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class DistributeFragment extends AdvertBaseFragment implements View.OnClickListener, SspAdvert.AdvertListView, TokenManager.TokenListener, PullToRefreshBase.OnRefreshListener2 {

    public static final int AHEAD_POSITION = 1;
    public static final float AD_SHOW_FACTOR = 0.3f; // 广告显示的比例
    private View rootView;
    private LiveBarManager videoUtil;
    private PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DistributeAdapter mAdapter;
    private Rect rect = new Rect();
    /**
     * messageItems collects the Docs pages across NEW, TOP and BOTTOM requests; messageTopItems
     * holds only the Unread docs of the most recent result and is replaced on every result that
     * has Data.
     */
    private List<QueryResult.Docs> messageItems = new ArrayList<>();
    private List<QueryResult.Docs> messageTopItems = new ArrayList<>();
    /**
     * Both received lists are merged into the displayed list by refreshList; in this class they
     * are only cleared, when a result with Data arrives.
     */
    private List<QueryResult.Docs> receiveItems = new ArrayList<>();
    private List<QueryResult.Docs> receiveTopItems = new ArrayList<>();
    // 点击条目后不再恢复广告统计
    private AbstractAdvert.Filter statisticsShowFilter = new AbstractAdvert.Filter() {
        @Override
        public boolean canResume(int adCode, AdvertCallback callback) {
            // Once an item or advert click has set clickItemPause, every later resume check for
            // the slots carrying this filter returns false; nothing in this class sets the flag
            // back to false.
            if (clickItemPause) {
                return false;
            }
            return true;
        }
    };
    private RelativeLayout rlEmpty;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    /**
     * Stays true until the first time onFragmentChanged reports the fragment as shown; that first
     * show always does a NEW request and records the user name.
     */
    private boolean firtFocus = true;
    private String username;
    private QueryUrlBuilder util = new QueryUrlBuilder();
    /**
     * Read by the activity's advert filter so the popup advert counts as showing only while this
     * fragment is visible.
     */
    private boolean mIsVisibleToUser = true; // fragment是否可见
    /**
     * When true, showing the fragment again does a TOP request instead of redrawing the cached
     * list.
     */
    private boolean needRefesh;
    /**
     * Mode of the last delivered result; refreshList and addNoticeItem read it to decide whether
     * to show the update banner and the notice row.
     */
    private QueryUrlBuilder.QueryMode type = QueryUrlBuilder.QueryMode.NEW;
    /**
     * Number of docs the last TOP request put at the head of messageItems; a NEW result resets it
     * to 0.
     */
    private int topItemCount = 0;
    private View updateView;
    private TextView updateTextView;
    private TextView tv_back_to_chat;
    private View ask;
    private String expertId;
    private TimerTask mServiceTimeOutTask;
    private Timer mServiceTimeOutTimer;
    /**
     * Remaining chat time in whole seconds; the timer task lowers it by one each second, and a
     * value of 0 or less lets the next show query the end time again.
     */
    private int mTimeOutLen = 0;
    /**
     * Uptime when the fragment was last shown; addUserTime subtracts it on hide to get the viewing
     * time.
     */
    private long mStartTime;
    private DzhWebView first_sign_webview;
    private LinearLayout layoutAnim;
    private ImageView ivAnim;

    /**
     * showAnimation mirrors the stored preference that the pull-down guide was already shown;
     * firstClickItem asks onResume to show the guide once after an item click.
     */
    private boolean showAnimation = false;
    private boolean firstClickItem = false;
    int minute; // 分钟
    int second; // 秒钟
    private NewsStockManger newsStockManger;
    /**
     * Created with the fragment, so its messages run on the thread that built the fragment; it
     * carries item clicks, refresh and login requests, and the timed close of the sign-in web
     * view.
     */
    private Handler handler = new DistributeHandler();
    private Runnable updateAdvertRunnable = new Runnable() {
        @Override
        public void run() {
            Functions.Log("Distribute", "更新定时任务");
            for (int i = 0; i < sspCode.length; i++) {
                boolean visiable = checkArea(sspCode[i]);
                SSPManager.getInstance().updateAdData(visiable, new int[]{sspCode[i]});
                Functions.Log("Distribute", "visiable " + sspCode[i] + "\t" + visiable);
            }
        }
    };
    private RelativeLayout rlAdvert;
    private ImageView ivAdvertClose;
    private AdvertView advert209;
    private SSPAdvertAdapter advert205;
    private SSPAdvertAdapter advert224;
    private SSPAdvertAdapter advert206;
    private SSPAdvertAdapter advert207;
    private SSPAdvertAdapter advert208;
    private SSPAdvertAdapter advert225;
    private SSPAdvertAdapter advert226;
    private SSPAdvertAdapter advert227;
    private SSPAdvertAdapter advert228;

    /**
     * Feed slot codes whose visibility is reported while scrolling and on hide; the other
     * registered codes are not in this array.
     */
    private final static int[] sspCode = {225, 226, 227, 228};
    int scrollState;
    /**
     * 2 after a scroll with positive dy, 1 after negative dy, left unchanged when dy is 0, and 0
     * before any scroll.
     */
    private int scrollDirection;
    private boolean clickItemPause = false;
    private int browserOpenCount = 0;

    public void setNeedRefesh(boolean needRefesh) {
        this.needRefesh = needRefesh;
    }

    @Override
    public void tokenChanged(String token) {
        if (!UserManager.getInstance().getUserName().equals(username)) {
            requestNewDistribute();
            username = UserManager.getInstance().getUserName();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_distribute, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must come first: it creates the adapter and views that initData and later
        // callbacks use.
        initView();
        initData();

    }

    private void initView() {

        refreshRecyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refreshrecyclerview);
        // Mode BOTH enables pulling down (onPullDownToRefresh) and pulling up (onPullUpToRefresh);
        // scrolling stays possible while a refresh runs.
        refreshRecyclerView.setScrollingWhileRefreshingEnabled(true);
        refreshRecyclerView.setOnRefreshListener(this);
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = refreshRecyclerView.getRefreshableView();
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 已发送过曝光的广告位
            private SparseBooleanArray array = new SparseBooleanArray();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                Functions.Log("Distribute", "newState=" + newState);
                // Removing the pending run before reposting debounces it: the visibility update
                // runs only after scroll events stop for 50 ms.
                handler.removeCallbacks(updateAdvertRunnable);
                handler.postDelayed(updateAdvertRunnable, 50);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Functions.Log("Distribute", "dx=" + dx + ",dy=" + dy);
                handler.removeCallbacks(updateAdvertRunnable);
                handler.postDelayed(updateAdvertRunnable, 50);
                if (dy > 0) {
                    scrollDirection = 2; // 列表向下滚动
                } else if (dy < 0) {
                    scrollDirection = 1; // 列表向上滚动
                }
                // Only slots whose mapped list position falls inside the visible range are tested,
                // and checkArea must also pass, so a slot 225 row with less than 30% of its height
                // showing sends nothing yet.
                int firstPtn = layoutManager.findFirstVisibleItemPosition();
                int lastPtn = layoutManager.findLastVisibleItemPosition();
                for (int i = 0; i < sspCode.length; i++) {
                    int ad = sspCode[i];
                    int index = AdPositionUtil.getPosition(ad);
                    // The check uses `<= lastPtn`, so a slot at the last visible position is
                    // included. Each code is exposed at most once for the life of
                    // this scroll listener.
                    if (!array.get(ad) && index >= firstPtn && index <= lastPtn) {
                        if (checkArea(ad)) {
                            array.put(ad, true);
                            mAdapter.sendShow(ad);
                        }
                    }
                }
            }
        });
        // The handler is passed in; DistributeHandler treats MSG_ITEM messages as carrying the
        // clicked QueryResult.Docs.
        mAdapter = new DistributeAdapter(getActivity(), handler, this);
        // The stock manager receives this fragment's network callbacks through handleResponse,
        // handleTimeout and netException, and is started and stopped with the fragment's
        // visibility.
        newsStockManger = new NewsStockManger(this);
        videoUtil = new LiveBarManager(mAdapter);
        mAdapter.setNewsStockManger(newsStockManger);
        recyclerView.setAdapter(mAdapter);
        // Turning off change animations and zeroing every duration makes rows swap in place,
        // without cross-fades, when refreshData rebinds the list; the cast relies on the default
        // animator being a SimpleItemAnimator.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);

        tv_back_to_chat = (TextView) rootView.findViewById(R.id.tv_back_to_chat);
        tv_back_to_chat.setOnClickListener(this);

        // Must follow adapter creation because each SSPAdvertAdapter is bound to mAdapter.
        addAdvert();

        first_sign_webview = (DzhWebView) rootView.findViewById(R.id.first_sign_webview);

        updateView = rootView.findViewById(R.id.update);
        // The update banner stays hidden until refreshList shows it after a TOP result.
        updateView.findViewById(R.id.refresh).setVisibility(View.VISIBLE);
        updateView.findViewById(R.id.iv).setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
        updateTextView = (TextView) updateView.findViewById(com.ralviro.sdk.R.id.tv);
        layoutAnim = (LinearLayout) rootView.findViewById(R.id.layout_anim);
        layoutAnim.setOnClickListener(this);
        ivAnim = (ImageView) rootView.findViewById(R.id.iv_anim);
        rlEmpty = (RelativeLayout) rootView.findViewById(R.id.rl_empty);
        rlEmpty.setOnClickListener(this);
        ivEmpty = (ImageView) rootView.findViewById(R.id.iv_empty);
        tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
    }

    private void initData() {
        getArguments();
        // A stored true means the pull-down guide was already shown in an earlier session.
        showAnimation = AppPreferences.getInstance().getBoolean("tag_config_show_guide", "key_show_animation_in_distribute", false);
        if (showAnimation) {
            firstClickItem = false;
        }
        // Registered here and removed in onDestroyView, so token changes reload only while the
        // view exists.
        TokenManager.getInstance().addTokenListener(this);
    }

    /**
     * 添加广告代码
     */
    private void addAdvert() {
        // Nine feed slot adapters, all bound to mAdapter and registered with the base class
        // through addAdvert(AdvertCallback).
        advert205 = new SSPAdvertAdapter(205, mAdapter);
        advert224 = new SSPAdvertAdapter(224, mAdapter);
        advert206 = new SSPAdvertAdapter(206, mAdapter);
        advert207 = new SSPAdvertAdapter(207, mAdapter);
        advert208 = new SSPAdvertAdapter(208, mAdapter);
        advert225 = new SSPAdvertAdapter(225, mAdapter);
        advert226 = new SSPAdvertAdapter(226, mAdapter);
        advert227 = new SSPAdvertAdapter(227, mAdapter);
        advert228 = new SSPAdvertAdapter(228, mAdapter);
        addAdvert(advert205);
        addAdvert(advert224);
        addAdvert(advert206);
        addAdvert(advert207);
        addAdvert(advert208);
        addAdvert(advert225);
        addAdvert(advert226);
        addAdvert(advert227);
        addAdvert(advert228);

        // Every slot except 205 gets the click-pause filter, so only 205 can still resume its
        // statistics after an item click.
        advert224.setResumeFilter(statisticsShowFilter);
        advert206.setResumeFilter(statisticsShowFilter);
        advert207.setResumeFilter(statisticsShowFilter);
        advert208.setResumeFilter(statisticsShowFilter);
        advert225.setResumeFilter(statisticsShowFilter);
        advert226.setResumeFilter(statisticsShowFilter);
        advert227.setResumeFilter(statisticsShowFilter);
        advert228.setResumeFilter(statisticsShowFilter);

        /**************************************弹窗广告***************************************/
        rlAdvert = (RelativeLayout) rootView.findViewById(R.id.rl_advert);
        // Popup advert 209 sits inside rlAdvert; closing is driven by the advert's closetype
        // string.
        advert209 = (AdvertView) rootView.findViewById(R.id.advert);
        ivAdvertClose = (ImageView) rootView.findViewById(R.id.iv_advert_close);
        ivAdvertClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                advert209.onClickCloseAdvert();
            }
        });
        rlAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                AdvertVo.AdvertData advertData = advert209.getAdvertData();
                // A closetype of "0" makes the backdrop tap do nothing; any other value, a missing
                // closetype or missing data closes the popup.
                boolean canotClose = advertData != null && advertData.closetype != null && advertData.closetype.equals("0");
                if (!canotClose) {
                    advert209.onClickCloseAdvert();
                }
            }
        });
        advert209.setOnAdvertStateChangeListener(new AdvertView.AdvertStateListener() {
            @Override
            public void onStateChanged(int adState) {
                // State 1 shows the backdrop and, on MainScreen, dismisses its dialogs; state 2
                // hides the backdrop; other states change nothing.
                if (adState == 1) {
                    AdvertVo.AdvertData advertData = advert209.getAdvertData();
                    // The close icon appears only for closetype "1", "2" or "3"; "0", other values
                    // or missing data hide it.
                    boolean isShow = advertData != null && advertData.closetype != null && (advertData.closetype.equals("1") ||
                            advertData.closetype.equals("2") || advertData.closetype.equals("3"));
                    if (isShow) {
                        ivAdvertClose.setVisibility(View.VISIBLE);
                    } else {
                        ivAdvertClose.setVisibility(View.GONE);
                    }
                    rlAdvert.setVisibility(View.VISIBLE);
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainScreen) {
                        ((MainScreen) activity).dismissDialogs();
                    }
                } else if (adState == 2) {
                    rlAdvert.setVisibility(View.GONE);
                }
            }
        });
        // 让 Activity 能判断并关闭弹窗广告
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setAdvertFilter(new BaseActivity.AdvertFilterCallback() {
                @Override
                public boolean isAdvertShowing() {
                    return mIsVisibleToUser && (advert209.getVisibility() == View.VISIBLE);
                }

                @Override
                public void closeAdvert() {
                    if (advert209.getVisibility() == View.VISIBLE)
                        advert209.onClickCloseAdvert();
                }
            });
        }

        advert209.setShowAdvertFilter(new AdvertView.AdvertFilter() {
            @Override
            public boolean filter(int ads, AdvertView advertView) {
                AdvertVo.AdvertData advertData = advert209.getAdvertData();
                boolean canotClose = advertData != null && advertData.closetype != null && advertData.closetype.equals("0");
                if (canotClose) {
                    return true;
                }

                FragmentActivity activity = getActivity();
                if (activity instanceof MainScreen) {
                    MainScreen mainScreen = (MainScreen) activity;
                    return !MainScreen.isFMPopWindowShowing();
                }
                return true;
            }
        });
        advert209.setAdvCode(209);
        addAdvert(advert209);
    }

    private void clickAdvert(final QueryResult.Docs docs) {
        // The flag is set before the null check, so even a null doc pauses statistics resume for
        // the filtered slots.
        clickItemPause = true;
        if (null == docs) {
            return;
        }
        if (docs.isAdvert) {
            if (docs.advert == null || docs.advert.advList == null ||
                    docs.advert.advList.size() == 0) {
                return;
            }

            // Only the first entry of advList is used for both the click statistics and the jump
            // target.
            AdvertVo.AdvItem adver = docs.advert.advList.get(0);
            if (adver == null) {
                return;
            }
            Functions.statisticsAdClickAction(docs.advert, adver);
            // SSP items report the click to SSPManager with the view size and touch point stored
            // on the doc; other items jump to callurl.
            if (adver.ssp) {
                if (adver.sspAdvertData != null) {
                    SSPManager.getInstance().onAdClick(adver.sspAdvertData, adver.countid,
                            getActivity(), docs.width, docs.height, docs.downX, docs.downY);
                }
            } else {
                // 广告的跳转链接取第一个就可以
                LinkageJumpUtil.gotoPageAdv(adver.callurl, getActivity(), adver.countid, null);
            }
            try {
                AdvertVo.AdvertData data = docs.advert;
                String vctype = docs.advert.closetype;
                // closetype 5 records the close in the in-memory closedAdverts map under vs +
                // pcode, while 4 or 6 persist it through AppPreferences; both remove the row. Any
                // other number leaves the row, and a null or non-numeric closetype throws inside
                // the try, so the row also stays.
                int type = Integer.parseInt(vctype);
                String advKey = data.vs + data.pcode;
                if (type == 5) { // 本次运行内关闭
                    AdvertisementController.getInstance().closedAdverts.put(advKey, true);
                    mAdapter.removeAdvert(docs.pcode);
                } else if (type == 4 || type == 6) { // 记录关闭状态
                    AppPreferences.getInstance().markAdvertClosed(advKey);
                    mAdapter.removeAdvert(docs.pcode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestNewDistribute() {
        requestDistribute(QueryUrlBuilder.QueryMode.NEW);
    }

    private void requestTopDistribute() {
        requestDistribute(QueryUrlBuilder.QueryMode.TOP);
    }

    private void requestBottomDistribute() {
        requestDistribute(QueryUrlBuilder.QueryMode.BOTTOM);
    }

    private void requestDistribute(@NonNull final QueryUrlBuilder.QueryMode mode) {
        // The query is asynchronous; the code after this call runs at once, before any result
        // arrives.
        util.query(mode, new BirdApi.ResultCallback<QueryResult>() {
            @Override
            public void onResult(QueryResult result, String msg) {
                // Results arriving after the fragment has left its activity are dropped, so no
                // view is touched once detached.
                if (getActivity() == null || getActivity().isFinishing() || isDetached() || !isAdded())
                    return;

                // Set before any list work because refreshList and addNoticeItem read it to place
                // the notice row and choose the banner.
                type = mode;

                // NEW starts from empty message lists and a zero top count, so its result replaces
                // the feed instead of adding to it.
                if (mode == QueryUrlBuilder.QueryMode.NEW) {
                    messageTopItems.clear();
                    messageItems.clear();
                    topItemCount = 0;
                }
                // The pull indicator is closed for every result, including null, so the header
                // never stays stuck in the refreshing state.
                if (refreshRecyclerView.isRefreshing()) {
                    refreshRecyclerView.onRefreshComplete();
                }
                if (result == null) {
                    // A null result shows the empty view when nothing is listed; otherwise it
                    // toasts msg, or a default text when msg is empty.
                    if (mAdapter == null || mAdapter.getItemCount() == 0) {
                        rlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        msg = TextUtils.isEmpty(msg) ? "已经是最新数据了" : msg;
                        ToastMaker.showToast(getActivity(), msg);
                    }
                } else if (result.Data != null) {
                    boolean isListvisiable = false;
                    // NEW and TOP drop the cached data for slot 225 so it is filled again for the
                    // new list; BOTTOM keeps it.
                    if (mode == QueryUrlBuilder.QueryMode.NEW || mode == QueryUrlBuilder.QueryMode.TOP) {
                        SSPManager.getInstance().clearAds(new int[]{225});
                    }
                    if (receiveTopItems.size() > 0) {
                        isListvisiable = true;
                        receiveTopItems.clear();
                    }
                    if (receiveItems.size() > 0) {
                        isListvisiable = true;
                        receiveItems.clear();
                    }
                    messageTopItems.clear();
                    if (result.Data.Unread != null && result.Data.Unread.size() > 0) {
                        isListvisiable = true;
                        messageTopItems.addAll(result.Data.Unread);
                    }

                    // NEW replaces the feed, TOP prepends and records the count, BOTTOM appends.
                    // Example: with 20 docs listed, a TOP result of 3 gives 23 docs and
                    // topItemCount 3, which refreshList shows as "3 updates".
                    if (result.Data.Docs != null && result.Data.Docs.size() > 0) {
                        isListvisiable = true;
                        if (mode == QueryUrlBuilder.QueryMode.NEW) {
                            messageItems.clear();
                            messageItems.addAll(result.Data.Docs);
                        } else if (mode == QueryUrlBuilder.QueryMode.TOP) {
                            messageItems.addAll(0, result.Data.Docs);
                            topItemCount = result.Data.Docs.size();
                        } else {
                            messageItems.addAll(result.Data.Docs);
                        }
                    }

                    // The list is rebuilt only when there is something to show or the adapter is
                    // still empty.
                    if (isListvisiable || mAdapter.getItemCount() == 0) {
                        refreshList(true);
                    }
                }
                // Runs for every delivered result, null included, so the empty view and stock
                // updates follow each request.
                updateUI();
                newsStockManger.start();
            }
        });
        videoUtil.refresh();
        // Shows the empty view straight away when nothing is listed yet, before the result
        // arrives.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void goWebContent(QueryResult.Docs docs) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        // The counter only grows; nothing in this class reads it.
        browserOpenCount++;
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", docs.Url);
        bundle.putString("bundle_mid", docs.Id);
        bundle.putString("title", docs.DisplayCategory);
        bundle.putString("news_title", docs.Title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 更新消息列表
     *
     * @param showUpdateAnim 是否显示“为您推荐xx条更新”的动画
     */
    private void refreshList(boolean showUpdateAnim) {
        // Unread docs come first, then the feed. The receive items go in right after the unread
        // block, receive-top items go at the very front, and the notice row goes after both blocks
        // and the new TOP docs.
        List<QueryResult.Docs> docsList = new ArrayList<>();
        docsList.addAll(messageTopItems);
        docsList.addAll(messageItems);

        int index = messageTopItems.size();
        addReceiveMessages(index, docsList);

        int deltaSize = addReceiveTopMessages(docsList);

        // 添加特定条目
        addNoticeItem(index + deltaSize, docsList);
        mAdapter.refreshData(docsList);

        if (mAdapter.getItemCount() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            // The banner shows only for TOP results when the caller asks for it: it appears with
            // the count, waits 500 ms, slides up by dip32 over one second, then hides at the
            // animation's end.
            if (type == QueryUrlBuilder.QueryMode.TOP && showUpdateAnim) {
                updateView.setVisibility(View.VISIBLE);
                updateTextView.setText(String.format(Locale.getDefault(), "为您推荐%d条更新", topItemCount));
                int offset = getResources().getDimensionPixelOffset(R.dimen.dip32);
                final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -offset);
                animation.setDuration(1000);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        updateView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                updateView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateView.startAnimation(animation);
                    }
                }, 500);
            }
        }
    }

    /**
     * 添加特定条目
     *
     * @param index    添加到集合的index位置
     * @param docsList 集合
     */
    private void addNoticeItem(int index, List<QueryResult.Docs> docsList) {
        QueryResult.Docs docs = null;
        // The notice row is a bare doc with viewType 3, added only when the latest mode is TOP and
        // that TOP brought at least one doc.
        if (type == QueryUrlBuilder.QueryMode.TOP && topItemCount > 0) {
            docs = new QueryResult.Docs();
            docs.viewType = 3;
        }
        if (docs != null) {
            // Its position adds topItemCount so the row sits after the docs the TOP request
            // prepended.
            docsList.add(index + topItemCount, docs);
        }
    }

    /**
     * 添加置顶信息
     *
     * @return 添加条目
     */
    private int addReceiveTopMessages(List<QueryResult.Docs> docsList) {
        // Marks every received top doc as topitem, then walks the list backwards, inserting each
        // at position 0 so the final order matches receiveTopItems. Example: [A, B] inserts B,
        // then A, giving [A, B, ...]. Docs with a null Id, or an Id already in docsList, are
        // skipped, and only inserted docs are counted in the return value.
        int size = 0;
        if (receiveTopItems != null && receiveTopItems.size() > 0) {
            // 标记为置顶
            for (QueryResult.Docs docs : receiveTopItems) {
                docs.topitem = true;
            }
            for (int j = receiveTopItems.size() - 1; j >= 0; j--) {
                QueryResult.Docs docs = receiveTopItems.get(j);
                if (docs == null || docs.Id == null) {
                    continue;
                }
                boolean isFind = true;
                for (QueryResult.Docs newDocs : docsList) {
                    if (newDocs == null || newDocs.Id == null) {
                        continue;
                    }
                    if (newDocs.Id.equals(docs.Id)) {
                        isFind = false;
                        break;
                    }
                }
                if (isFind) {
                    size++;
                    docsList.add(0, docs);
                }
            }
        }
        return size;
    }

    /**
     * 添加即时消息
     *
     * @param index    添加到集合的index位置
     * @param docsList 集合
     */
    private void addReceiveMessages(int index, List<QueryResult.Docs> docsList) {
        // When feed docs follow the unread block, received docs are inserted at index walking
        // backwards, which keeps their order; when index reaches the end (no feed docs), they are
        // appended walking forwards. Both paths skip null Ids and Ids already present, including
        // ones inserted in this call.
        if (index < docsList.size()) {
            if (receiveItems.size() > 0) {
                for (int j = receiveItems.size() - 1; j >= 0; j--) {
                    QueryResult.Docs docs = receiveItems.get(j);
                    if (docs == null || docs.Id == null) {
                        continue;
                    }
                    boolean isFind = true;
                    for (QueryResult.Docs newDocs : docsList) {
                        if (newDocs == null || newDocs.Id == null) {
                            continue;
                        }
                        if (newDocs.Id.equals(docs.Id)) {
                            isFind = false;
                            break;
                        }
                    }
                    if (isFind) {
                        docsList.add(index, docs);
                    }
                }
            }
        } else {
            if (receiveItems.size() > 0) {
                for (int j = 0; j < receiveItems.size(); j++) {
                    QueryResult.Docs docs = receiveItems.get(j);
                    if (docs == null || docs.Id == null) {
                        continue;
                    }
                    boolean isFind = true;
                    for (QueryResult.Docs newDocs : docsList) {
                        if (newDocs == null || newDocs.Id == null) {
                            continue;
                        }
                        if (newDocs.Id.equals(docs.Id)) {
                            isFind = false;
                            break;
                        }
                    }
                    if (isFind) {
                        docsList.add(docs);
                    }
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.rl_empty:
                requestNewDistribute();
                break;
            case R.id.layout_anim:
                layoutAnim.setVisibility(View.GONE);
                break;
            case R.id.tv_back_to_chat:
                // The chat screen is opened only after requestCurrentServer has stored a non-empty
                // expert id; the remaining seconds are passed along.
                if (!TextUtils.isEmpty(expertId)) {
                    ChatActivityData activityData = new ChatActivityData(UserManager.getInstance().getUserName(), expertId, "", 1, 1, false, false, "", "", "", mTimeOutLen);
                    ChatActivity.startActivity(getActivity(), activityData);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Functions.statisticsUserAction("", 20436);
        // While the empty view shows, both pull directions fall back to a NEW load instead of
        // extending a list that has nothing in it.
        if (rlEmpty.getVisibility() == View.VISIBLE) {
            requestNewDistribute();
        } else {
            requestTopDistribute();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (rlEmpty.getVisibility() == View.VISIBLE) {
            requestNewDistribute();
        } else {
            requestBottomDistribute();
        }
    }

    private void showSavePayTip(String msg) {
        // The confirm button opens the account-protection page in BrowserActivity and closes the
        // dialog; cancel only closes it. An empty msg falls back to the built-in text.
        final Dialog dialog = new Dialog(getActivity(), R.style.BirdDialogStyle);
        dialog.setContentView(R.layout.dialog_bird_base);
        TextView tv = (TextView) dialog.findViewById(R.id.info_tv);
        if (TextUtils.isEmpty(msg)) {
            tv.setText("您的账号被保护了，暂时无法消费，请先去解保护！");
        } else {
            tv.setText(msg);
        }

        TextView commit = (TextView) dialog.findViewById(R.id.tv_commit);
        commit.setText("确定");
        dialog.findViewById(R.id.check_box_layout).setVisibility(View.GONE);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                Bundle bundle = new Bundle();
                String url = NetworkConfig.PROTECT_ACCOUNT_URL;
                bundle.putString("nexturl", url);
                bundle.putString("names", "鸟儿问答");
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        View tv_cancel = dialog.findViewById(com.torvora.app.sjkh.R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void handleClickItem(final QueryResult.Docs docs) {
        // Any click pauses statistics resume for the filtered slots, even when the doc has no Url
        // and nothing else happens.
        clickItemPause = true;
        if (docs.isAdvert) {
            clickAdvert(docs);
        } else {
            if (!TextUtils.isEmpty(docs.Url)) {
                Functions.statisticsUserAction(docs.Id, 20441);
                BirdManager.getInstance().markShown(docs.Id);
                String[] arr = LinkageJumpUtil.manageUrl(docs.Url, "");
                // Element 2 of manageUrl's result is read as the login flag; Boolean.parseBoolean
                // yields true only for "true" in any letter case.
                boolean isNeedLogin = Boolean.parseBoolean(arr[2]);
                if (isNeedLogin && !UserManager.getInstance().isLogin()) {
                    // When login is needed and the user is logged out, the open step is stored in
                    // the static LoginMainScreen.afterLoginRun and this method returns without
                    // opening the page.
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            goWebContent(docs);
                        }
                    };
                    Intent intent = new Intent(getContext(), LoginMainScreen.class);
                    intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                    startActivity(intent);
                    return;
                }
                goWebContent(docs);
            }
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        newsStockManger.handleResponse(request, response);
    }

    private void updateUI() {
        // With no items the empty view shows; otherwise only a running pull refresh is closed, and
        // the empty view is left as it is.
        if (mAdapter.getItemCount() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            if (refreshRecyclerView.isRefreshing()) {
                refreshRecyclerView.onRefreshComplete();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // Timeouts and errors arriving after the fragment has left its activity are ignored.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;
        newsStockManger.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;
        newsStockManger.netException(request, e);
    }

    @Override
    public void onFragmentChanged(boolean hidden) {
        if (hidden) {
            addUserTime();
        } else {
            mStartTime = SystemClock.uptimeMillis();
        }
        if (hidden) {
            SSPManager.getInstance().updateAdData(false, sspCode);
        }
        if (!hidden) {
            if (firtFocus) {
                username = UserManager.getInstance().getUserName();
                requestNewDistribute();
            } else {
                // needRefesh forces a TOP request; otherwise a cached list is redrawn without the
                // banner, and an empty one is loaded with NEW.
                if (needRefesh) {
                    requestTopDistribute();
                } else {
                    videoUtil.refresh();
                    if (mAdapter != null && mAdapter.getItemCount() > 0) {
                        refreshList(false);
                    } else {
                        requestNewDistribute();
                        updateUI();
                    }
                }
            }
            // Only queried when no countdown is running; onDestroyView resets the count to 0 so a
            // new view queries again.
            if (mTimeOutLen <= 0) {
                requestCurrentServer();
            }

            showSignInPage();

        }
        // Cleared after the request choice above, so the first show takes the NEW branch.
        if (!hidden && firtFocus) {
            firtFocus = false;
        }

        if (hidden) {
            newsStockManger.stop();
        } else {
            newsStockManger.start();
        }
    }

    private void showSignInPage() {
        // Runs only for a logged-in user whose token is not the logged-out placeholder.
        if (UserManager.getInstance().isLogin() && (!TokenManager.NOT_LOGGED_IN_TOKEN.equals(TokenManager.getInstance().getToken()))) {
            String activityUrl = null;
            String signInUrl = null;
            if (BirdManager.getInstance().getGlobal() != null) {
                activityUrl = BirdManager.getInstance().getGlobal().activityUrl;
                signInUrl = BirdManager.getInstance().getGlobal().signInUrl;
            }

            // Last sign-in page time per user name; server time from the user info replaces the
            // device clock when that info exists.
            long timeMillis = AppPreferences.getInstance().getLongOrZero("tab_bird", "bird_daily_sign_in" + UserManager.getInstance().getUserName());
            long serverTime = System.currentTimeMillis(); //需要的是服务器时间
            if (BirdManager.getInstance().getUserInfo() != null) {
                serverTime = BirdManager.getInstance().getUserInfo().getServerTimeMillis();
            }

            // The first-sign page is shown once per user name while an activity URL exists; the
            // daily page is shown at most once per GMT+8 calendar day, and each showing stores the
            // current time.
            if (!TextUtils.isEmpty(activityUrl) && !AppPreferences.getInstance().getBoolean("tab_bird",
                    "bird_first_sign" + UserManager.getInstance().getUserName(), false)) {
                showFirstSign();
                AppPreferences.getInstance().putLong2("tab_bird", "bird_daily_sign_in" + UserManager.getInstance().getUserName(), serverTime);
            } else if (!TextUtils.isEmpty(signInUrl)) {
                if (!isSameDay(timeMillis, serverTime)) {
                    showDailySignInPage();
                    AppPreferences.getInstance().putLong2("tab_bird", "bird_daily_sign_in" + UserManager.getInstance().getUserName(), serverTime);
                }
            }
        }
    }

    /**
     * 是否是同一天
     */
    public boolean isSameDay(long time1, long time2) {
        // Both times are formatted as yyyy-MM-dd in GMT+8 and compared as strings. Example: a
        // stored 0 formats as 1970-01-01, which differs from any current date, so the daily page
        // shows.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String ds1 = formatter.format(time1);
        String ds2 = formatter.format(time2);
        if (ds1.equals(ds2)) {
            return true;
        }
        return false;
    }

    private void showDailySignInPage() {
        // Element 1 of manageUrl's result is the page to load; callers reach this only after
        // getGlobal() returned a non-null object with a non-empty signInUrl.
        String signInUrl = LinkageJumpUtil.manageUrl(BirdManager.getInstance().getGlobal().signInUrl, "")[1];
        if (!TextUtils.isEmpty(signInUrl)) {
            // An already visible web view is left alone, so no second page or extra timed close is
            // queued.
            if (first_sign_webview.getVisibility() != View.VISIBLE) {
                first_sign_webview.setVisibility(View.VISIBLE);
                first_sign_webview.setOnCloseWebViewListener(new DzhWebView.OnCloseWebViewListener() {
                    @Override
                    public void onCloseWebView(String url) {
                        first_sign_webview.setVisibility(View.GONE);
                    }
                });
                SensorsDataAutoTrackHelper.loadUrl(first_sign_webview, signInUrl);
                Message msg = new Message();
                msg.what = DistributeHandler.MSG_DEYAL_CLOSE_FIRST_SIGN;
                // The view hides itself after five seconds through DistributeHandler unless it was
                // closed earlier.
                handler.sendMessageDelayed(msg, 5000);

            }
        }
    }

    private void showFirstSign() {
        // The flag is written before the URL is checked, so the first-sign page is not tried again
        // for this user even if the URL resolves to empty.
        AppPreferences.getInstance().putBoolean("tab_bird", "bird_first_sign" + UserManager.getInstance().getUserName(), true);
        String activityUrl = LinkageJumpUtil.manageUrl(BirdManager.getInstance().getGlobal().activityUrl, "")[1];
        if (!TextUtils.isEmpty(activityUrl)) {
            if (first_sign_webview.getVisibility() != View.VISIBLE) {
                first_sign_webview.setVisibility(View.VISIBLE);
                first_sign_webview.setOnCloseWebViewListener(new DzhWebView.OnCloseWebViewListener() {
                    @Override
                    public void onCloseWebView(String url) {

                        first_sign_webview.setVisibility(View.GONE);

                    }
                });
                SensorsDataAutoTrackHelper.loadUrl(first_sign_webview, activityUrl);
                Message msg = new Message();
                msg.what = DistributeHandler.MSG_DEYAL_CLOSE_FIRST_SIGN;
                handler.sendMessageDelayed(msg, 5000);

            }
        }

    }

    private boolean showProtDialog() {
        // Shows the protocol dialog when the user info reports the protocol as unread, and returns
        // whether it was shown.
        boolean isShowProt = false;
        if (BirdManager.getInstance().getUserInfo() != null && BirdManager.getInstance().getUserInfo().isNotReadprot()) {
            new BirdProtocolDialog(getActivity()).show();
            isShowProt = true;
        }
        return isShowProt;
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
    }

    @Override
    public void beforeHidden() {
        // Cleared before the base class runs its hide steps, so the advert filter already reports
        // not showing.
        mIsVisibleToUser = false;
        super.beforeHidden();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints are routed to show and beforeHidden, which also update
        // mIsVisibleToUser.
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            show();
        } else {
            beforeHidden();
        }
    }

    @Override
    public void show() {
        mIsVisibleToUser = true;
        super.show();
    }

    private void startServiceTimeOut() {
        // A zero or negative remaining time leaves the timer off and the button as it was. A
        // second call while a timer runs cancels the earlier timer before starting a new one.
        if (mTimeOutLen > 0) {
            cancelServiceTimeOut();
            // The button text is set at once; the first decrement comes one second later. Example:
            // 90 seconds shows 01:30, then 01:29.
            updateBackToChatTV();
            mServiceTimeOutTimer = new Timer();
            mServiceTimeOutTask = new TimerTask() {

                @Override
                public void run() {
                    // The Timer thread cannot touch views, so each tick hops to the UI thread and
                    // is skipped once the fragment has no activity or is detached.
                    if (getActivity() == null || isDetached())
                        return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mTimeOutLen--;
                            // After the tick that shows 00:00 the next one drops the count to -1,
                            // which stops the timer and hides the button.
                            if (mTimeOutLen < 0) {
                                cancelServiceTimeOut();
                            } else {
                                updateBackToChatTV();
                            }
                        }
                    });
                }
            };
            mServiceTimeOutTimer.schedule(mServiceTimeOutTask, 1000, 1000);
            tv_back_to_chat.setVisibility(View.VISIBLE);
        }
    }

    private void updateBackToChatTV() {
        // Minutes and seconds are zero-padded to two digits. Example: 605 seconds gives "10:05"; 3
        // minutes 7 seconds gives "03:07".
        minute = mTimeOutLen / 60;
        second = mTimeOutLen % 60;
        tv_back_to_chat.setText("返回聊天..." + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
    }

    private void cancelServiceTimeOut() {
        // The null checks let startServiceTimeOut and onDestroyView call this when no timer
        // exists; it always hides the button.
        if (mServiceTimeOutTimer != null) {
            mServiceTimeOutTimer.cancel();
            mServiceTimeOutTimer = null;
        }
        if (mServiceTimeOutTask != null) {
            mServiceTimeOutTask.cancel();
            mServiceTimeOutTask = null;
        }
        tv_back_to_chat.setVisibility(View.GONE);
    }

    /**
     * An inner class, so each message can reach the fragment's views and methods directly.
     */
    public class DistributeHandler extends Handler {
        public static final int MSG_REFRESH = 100;
        public static final int MSG_LOGIN = 101;
        public static final int MSG_ITEM = 102;
        public static final int MSG_DEYAL_CLOSE_FIRST_SIGN = 103;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ITEM:
                    // An item click asks onResume to show the guide only when it was never shown;
                    // otherwise the request is cleared.
                    if (!showAnimation) {
                        firstClickItem = true;
                    } else {
                        firstClickItem = false;
                    }
                    handleClickItem((QueryResult.Docs) msg.obj);
                    break;
                case MSG_REFRESH:
                    Functions.statisticsUserAction("", 20434);
                    // Scrolls to the top, then checks every 16 ms until scrolling is idle before
                    // showing the refresh header and requesting a TOP page, so the refresh does
                    // not start mid-scroll.
                    recyclerView.smoothScrollToPosition(0);
                    // 等待滚动停止后再开始刷新
                    refreshRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                                refreshRecyclerView.setRefreshing();
                                requestTopDistribute();
                            } else {
                                refreshRecyclerView.postDelayed(this, 16);
                            }
                        }
                    }, 16);
                    break;
                case MSG_LOGIN:
                    Intent intent1 = new Intent(getContext(), LoginMainScreen.class);
                    getActivity().startActivity(intent1);
                    break;
                case MSG_DEYAL_CLOSE_FIRST_SIGN:
                    // Hides the sign-in web view only if it is still showing; a view the user
                    // already closed is left as it is.
                    if (first_sign_webview != null && first_sign_webview.getVisibility() == View.VISIBLE) {
                        first_sign_webview.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    private void addUserTime() {
        // Uses uptime, which does not follow wall-clock changes; a zero or negative span records
        // nothing.
        long useTime = SystemClock.uptimeMillis() - mStartTime;
        if (useTime > 0) {
            AppSettings2.getInstance().recordScreenTime(AppSettings2.ScreenId.SCREEN_BIRD_SQUARE, useTime);
            AppSettings2.getInstance().recordUserAction(20136, null, useTime);
        }
    }

    @Override
    public boolean checkArea(int advcode) {
        // Slot 225 counts as visible only when at least 30% of its row height is on screen; other
        // slots need any visible height. Example: a 200 px row with 50 px showing fails for 225
        // (50 < 60) and passes for the others. A row not laid out always fails.
        int position = AdPositionUtil.getPosition(advcode);
        if (advcode == 225) {
            View view = layoutManager.findViewByPosition(position);
            if (view == null) return false;
            view.getGlobalVisibleRect(rect);
            if (rect.height() <= 0 || rect.height() < view.getHeight() * 0.3f) {
                return false;
            }
        } else {
            View view = layoutManager.findViewByPosition(position);
            if (view == null) return false;
            view.getGlobalVisibleRect(rect);
            if (rect.height() <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public View getAdvertItem(int advcode) {
        // Returns null when the slot's position has no laid-out view.
        int position = AdPositionUtil.getPosition(advcode);
        View view = layoutManager.findViewByPosition(position);
        return view;
    }

    @Override
    public int getFirstVisibleItemPosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisibleItemPosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public int getScrollDirection() {
        return scrollDirection;
    }

    @Override
    public SspAdvert getAdvert(int adCode) {
        // Narrows the base lookup to SspAdvert and returns null for other advert types or unknown
        // codes.
        AdvertCallback item = super.getAdvert(adCode);
        if (item != null && item instanceof SspAdvert) {
            SspAdvert advert = (SspAdvert) item;
            return advert;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the listener, timed close and timer set up for this view; resetting the count
        // lets the next show query the chat end time again.
        TokenManager.getInstance().removeTokenListener(this);
        handler.removeMessages(DistributeHandler.MSG_DEYAL_CLOSE_FIRST_SIGN);
        cancelServiceTimeOut();
        mTimeOutLen = 0;

    }

    private void requestCurrentServer() {
        BirdRequest5005 request = new BirdRequest5005();
        request.fromuser = UserManager.getInstance().getUserName();
        BirdApi.getInstance().sendRequest5005(request, new BirdApi.ResultCallback<BirdResult5005>() {
            @Override
            public void onResult(BirdResult5005 result, String msg) {
                // Only a positive end time counts; the expert id is stored even when the remaining
                // time is already 0 or less, though the button then stays hidden.
                if (result != null && result.endtime > 0) {

                    long serverTime = 0;
                    if (BirdManager.getInstance().getUserInfo() != null) {
                        serverTime = BirdManager.getInstance().getUserInfo().getServerTimeMillis();
                    }
                    // Falls back to ConfigController's server time when no user info time is
                    // available.
                    if (serverTime == 0) {
                        serverTime = ConfigController.getInstance().getServerTime();
                    }

                    // The millisecond gap becomes whole seconds. Example: an end time 125000 ms
                    // ahead gives 125, shown as 02:05.
                    mTimeOutLen = (int) (result.endtime - serverTime) / 1000;
                    if (mTimeOutLen > 0) {
                        startServiceTimeOut();
                    }

                    expertId = result.touser;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide runs once ever: an item click sets firstClickItem, and the next resume shows
        // it and saves the flag so later sessions skip it. The cast requires pull_down to be an
        // animation drawable.
        if (!showAnimation) {
            if (firstClickItem) {
                layoutAnim.setVisibility(View.VISIBLE);
                showAnimation = true;
                firstClickItem = false;
                ivAnim.setImageResource(R.drawable.pull_down);

                AnimationDrawable drawable = (AnimationDrawable) ivAnim.getDrawable();
                drawable.start();
                AppPreferences.getInstance().putBoolean("tag_config_show_guide", "key_show_animation_in_distribute", true);
            }
        }

    }
}
