/*
 * Shows a scrolling recommendation feed of groups, news posts and messages, fetched from a
 * recommend endpoint, with advert placeholder rows mixed in at fixed offsets and each refreshed
 * page saved to a cache. Pull-down refresh and footer load call sendGroupListRequest with a scene
 * code. The shared listener passes the body to decodeLikeGroup, which filters the items and merges
 * them into mAllGroupList; updateAdaterData then copies the displayable rows into mGroupList, the
 * list the adapter draws. Row actions (dislike, follow, like) post small JSON requests and patch
 * the row objects in place before notifying the adapter. A scroll listener and a debounced
 * runnable report which advert codes are on screen, and the lifecycle methods start, stop and
 * refresh these parts in the order onCreate, onCreateView, onActivityCreated, then show or
 * onFragmentChanged.
 */
package com.tencent.im.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.storage.cache.InnerCacheManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.CacheController;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.huixinhome.screen.SelfMoreActivity;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.ui.widget.RecommendDelOperPopupWindow;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HotGroupActivity;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.model.LiveTagBean;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the list's more-menu callbacks through FaxianRecommendListAdapter.GroupMoreInterface
 * and listens for login and network changes. It registers for both in initData and unregisters in
 * onDestroy.
 */
public class RecommendFragment extends AdvertBaseFragment implements View.OnClickListener, LoginListener, NetworkManager.NetStatusListener, FaxianRecommendListAdapter.GroupMoreInterface {
    public static final String TAG = "HotGroupFragment";
    /**
     * While true, the search entry and the type header stay hidden, and parseTypeJson and
     * requestTypeData return at once, so no type menu is loaded.
     */
    boolean modeMulti = true;
    /**
     * Base URL of the list request. sendGroupListRequest appends the query string directly after
     * the trailing '?', starting with token= or username=.
     */
    public static final String HUIXIN_RECOMMEND_GROUPS = NetworkConfig.IM_BASE_URL + "/recommend/groups?";
    public static final String REQUEST_NOT_INTERRESTED = NetworkConfig.IM_API_URL + "/users/interest/list";
    public static final String CAINIXIHUAN = "猜你喜欢";
    public static final String CAINIXIHUAN_KEY = "CAINIXIHUAN_KEY";

    public static final String CONFIG_ID = "menuid";
    public static final String CONFIG_MENUNAME = "menuname";
    public static final String CONFIG_TYPEURL = "typeurl";
    public static final int MAX_CACHE_NUMBER = 100;

    int tipsHeight;
    private View rootView;
    private LoadAndRefreshView loadAndRefreshView;
    private View exception_info;
    private ListView mListView;
    private FaxianRecommendListAdapter mGroupListAdapter;
    /**
     * Rows the adapter draws. updateAdaterData rebuilds this list from mAllGroupList, keeping only
     * advert beans and items typed group, msg or news.
     */
    private ArrayList<HotGroupResultVo> mGroupList = new ArrayList<>();
    /**
     * Grows across refreshes and loads. Refreshed pages go to the front and loaded pages to the
     * end, with topListData kept at the very head whenever the server marks the top list as
     * changed.
     */
    private ArrayList<HotGroupResultVo> mAllGroupList = new ArrayList<>();  //所有数据
    /**
     * Pinned items from the server's last top list. decodeLikeGroup removes these from
     * mAllGroupList before it swaps in a new top list.
     */
    List<HotGroupResultVo> topListData = new ArrayList<HotGroupResultVo>();
    private HttpRequest2 liveStatusRequest;
    /**
     * Set of group ids filled by addHashMapKeyAll; every key maps to 1.
     */
    private HashMap<String, Integer> mGroupMap = new HashMap<>();
    /**
     * Authors the live-status request reported online. The list persists across requests: an id is
     * added when reported online and removed when reported offline.
     */
    List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds = new ArrayList<>();
    /**
     * Member grade beans keyed by accid. queryLevelRequest only adds keys not yet present, so a
     * grade fetched once is never replaced.
     */
    Map<String, GroupMemberLevelBean> gradesMap = new HashMap<>();
    /**
     * True for refresh and first entry, false for footer loads. decodeLikeGroup uses it to choose
     * between putting new rows at the head and appending them.
     */
    private boolean refreshreset = true;
    private int count = 20;
    private View network_exception_info;
    private boolean huixinLogin = false;
    private GroupSetManager groupSetManager;
    private HttpRequest2 noInterestRequest;
    private View headerView;
    LayoutInflater mInflater;
    LinearLayout header_layout;
    HorizontalScrollView header_content_layout;
    /**
     * Type menu entries parsed from the cached config JSON. The same list object is shared with
     * hottypeAdapter and read by initHeaderView.
     */
    private List<HotGroupTypeItem> dataList = new ArrayList<HotGroupTypeItem>();
    private View search_huixin;
    private TextView title_text;
    NoScrollGridView gridview;
    HotGroupTypeAdapter hottypeAdapter;
    int scene = 2;// 0：下拉刷新，1：加载，2：首次进入
    private LinearLayout layoutAnim;
    private ImageView ivAnim;
    private boolean showAnimation = false;

    /**
     * Time of the last list request that passed the 500 ms throttle in sendGroupListRequest.
     */
    private long requestLastTime;
    private View attentionView;
    int id;
    String name_fragment;
    /**
     * Row the user last acted on through the dislike popup or a follow button. Request callbacks
     * read it when they answer, so a newer action replaces the row they patch.
     */
    private HotGroupResultVo operData;
    private HttpRequest2 attentionRequest;
    private HttpRequest2 attentionCancelRequest;
    HttpRequest2 likeListRequest;
    private HttpRequest2 zanRequest;
    private VideoPlayHelper videoPlayHelper;
    private InnerCacheManager cache;
    private long statisticsTimeStart;
    private TextView tips_content;
    private View tips_layout;
    NewsStockManger newsStockManger;
    HotGroupStockManager groupsStockManger;

    // 增加广告
    private static final int ADVERT_PAIRS = 4;// 4是广告种类的数量

    private static final int ADVERT_COUNT_1 = 3;//数据条数达到该值时插入第一个广告
    private static final int ADVERT_COUNT_2 = 9;//数据条数达到该值时插入第二个广告
    private static final int ADVERT_A_POSITION = 3;//广告a位置
    private static final int ADVERT_B_POSITION = 9;//广告b位置
    private static final int ADVERT_C_POSITION = 3;//广告c位置
    private static final int ADVERT_D_POSITION = 9;//广告d位置
    private int limitSize = 1000;//大于这个值就不加载数据
    private int requestTimes = 0;//请求次数，用来控制显示不同的位置广告
    /**
     * Four pairs of advert codes, one pair per ADVERT_PAIRS slot, each code mapped to its insert
     * index. Filled in onCreate and read by addAdvert.
     */
    private List<SparseIntArray> advertCodeList = new ArrayList<>();

    String urlPath;
    public Toast toast;


    /**
     * Share of a row's height that must be on screen before CheckAdvertShowScrollListener reports
     * an impression; a 300 px advert row needs 90 px visible.
     */
    public static final float AD_SHOW_FACTOR = 0.3F;

    /**
     * Packs the menu id, name and type URL into the arguments. A null type URL is stored as an
     * empty string, so readers get an empty value rather than null.
     */
    public static RecommendFragment newInstance(int id, String menuname, String typeurl) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putInt(CONFIG_ID, id);
        args.putString(CONFIG_MENUNAME, menuname);

        if (null == typeurl) typeurl = "";
        args.putString(CONFIG_TYPEURL, typeurl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayHelper = new VideoPlayHelper(getActivity());
        setStatisticsPageName("28");
        scene = 2;
        id = getArguments().getInt(CONFIG_ID);
        name_fragment = getArguments().getString(CONFIG_MENUNAME);
        urlPath = getArguments().getString(CONFIG_TYPEURL);
        sendGroupListRequest("");
        // 初始化广告位Id
        SparseIntArray array = new SparseIntArray();
        array.put(234, ADVERT_A_POSITION);
        array.put(235, ADVERT_B_POSITION);
        advertCodeList.add(array);
        array = new SparseIntArray();
        array.put(236, ADVERT_A_POSITION);
        array.put(237, ADVERT_B_POSITION);
        advertCodeList.add(array);
        array = new SparseIntArray();
        array.put(238, ADVERT_C_POSITION);
        array.put(239, ADVERT_D_POSITION);
        advertCodeList.add(array);
        array = new SparseIntArray();
        array.put(240, ADVERT_C_POSITION);
        array.put(241, ADVERT_D_POSITION);
        advertCodeList.add(array);
        cache = DzhApplication.getAppInstance().getInnerCacheMgr();
        //纳入股票管理系统
        groupsStockManger = new HotGroupStockManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initData();
        showSwitchMode();
        start = 0;

        parseTypeJson();
        getTagData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here as well as in onCreate, where they are read before the first
        // list request is sent.
        id = getArguments().getInt(CONFIG_ID);
        name_fragment = getArguments().getString(CONFIG_MENUNAME);
        urlPath = getArguments().getString(CONFIG_TYPEURL);
        // The header is inflated with no parent; findViews adds it to the list.
        rootView = inflater.inflate(R.layout.home_hotgroup_fragment, container, false);
        headerView = inflater.inflate(R.layout.hotgroup_list_header_view, null);
        mInflater = inflater;
        return rootView;
    }

    @Override
    public void onStart() {
        // Requests the type menu, which does nothing while modeMulti is true, and recreates the
        // shared toast used by the list request listener. That listener skips the toast while it
        // is still null.
        super.onStart();
        requestTypeData();
        toast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide animation shows only until the preference flag is set. The flag is read on
        // every resume and written true the first time the animation starts.
        showAnimation = AppPreferences.getInstance().getBoolean("tag_config_show_guide", "key_show_animation_in_distribute", false);
        if (!showAnimation) {
            layoutAnim.setVisibility(View.VISIBLE);
            showAnimation = true;
            ivAnim.setImageResource(R.drawable.pull_down);
            AnimationDrawable animationDrawable = (AnimationDrawable) ivAnim.getDrawable();
            animationDrawable.start();
            //记录已经显示过
            AppPreferences.getInstance().putBoolean("tag_config_show_guide", "key_show_animation_in_distribute", true);
        }
        // The video helper resumes against the current view and pauses in onPause.
        if (videoPlayHelper != null) {
            videoPlayHelper.onResume(getView());
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayHelper != null) {
            videoPlayHelper.onPause();
        }

    }

    @Override
    public void show() {
        super.show();
        if (rootView == null) {
            return;
        }
        if (groupsStockManger != null) {
            groupsStockManger.setShow(true);
        }
        // A positive configured interval replaces the current one. Zero or a negative value keeps
        // the previous value.
        if (LeftMenuConfigManager.getInstace().getReQunLengthTime() > 0) {
            configLengthTime = LeftMenuConfigManager.getInstace().getReQunLengthTime();
        }
        if ((System.currentTimeMillis() - lastTimeRef) > (configLengthTime * 60 * 1000)) {
            scene = 0;
            sendGroupListRequest("");
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (groupsStockManger != null) {
            groupsStockManger.setShow(false);
        }
        if (videoPlayHelper != null) {
            videoPlayHelper.resetItem();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onFragmentChanged(boolean isShow) {
        super.onFragmentChanged(isShow);
        // When isShow is true, both stock managers stop, lastTimeRef is stamped, and all eight
        // advert codes are reported with the value !isShow, which is false on this path.
        if (isShow) {
            if (groupsStockManger != null) {
                groupsStockManger.stop();
                groupsStockManger.setShow(false);

            }
            lastTimeRef = System.currentTimeMillis();
            newsStockManger.stop();
            // 更新ssp广告
            SSPManager.getInstance().updateAdData(!isShow,
                    234, 235,
                    236, 237,
                    238, 239,
                    240, 241
            );
        } else {
            // Otherwise both managers restart. If lastTimeRef is still 0, only codes 234 and 235
            // are reported true and the method returns.
            newsStockManger.start();
            if (groupsStockManger != null) {
                groupsStockManger.start();
                groupsStockManger.setShow(true);
            }
            if (LeftMenuConfigManager.getInstace().getReQunLengthTime() > 0) {
                configLengthTime = LeftMenuConfigManager.getInstace().getReQunLengthTime();
            }
            // 更新ssp广告
            if (lastTimeRef == 0) {
                SSPManager.getInstance().updateAdData(true,
                        234, 235);
                return;
            } else if ((System.currentTimeMillis() - lastTimeRef) > (configLengthTime * 60 * 1000)) {
                // 清除广告数据信息
                SSPManager.getInstance().clearAds(
                        234, 235,
                        236, 237,
                        238, 239,
                        240, 241
                );
                // Once the interval has passed, all eight codes are cleared. Each on-screen advert
                // row whose bean is open and still carries loaded ad data is then reported as
                // shown again; rows without an SSPAdvetHolder tag are skipped.
                int size = mListView.getChildCount();
                if (size > 0) {
                    SparseBooleanArray map = new SparseBooleanArray();
                    for (int i = 0; i < size; i++) {
                        Object tag = mListView.getChildAt(i).getTag();
                        HotGroupResultVo bean = null;
                        if (tag instanceof FaxianRecommendListAdapter.SSPAdvetHolder) {
                            bean = ((FaxianRecommendListAdapter.SSPAdvetHolder) tag).getBean();
                        }
                        if (bean != null && bean.isAdvert() && !bean.isClose()) {
                            int advertCode = bean.getAdvertCode();
                            AdvertVo.AdvertData data = bean.getAdvertData();
                            AdvertVo.AdvItem item = null;
                            if (data != null && data.advList != null && data.advList.size() > 0) {
                                item = data.advList.get(0);
                            }
                            Ads ad = null;
                            if (item != null) {
                                ad = item.sspAdvertData;
                            }
                            if (ad != null) {
                                map.put(advertCode, true);
                            }


                        }
                    }
                    // The map holds only true entries, so codes not found on screen get no update
                    // here.
                    for (int i = 0; i < map.size(); i++) {
                        int t = map.keyAt(i);
                        SSPManager.getInstance().updateAdData(map.get(t), t);
                    }
                }
            }
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On hide, a pending visibility pass is cancelled first, so a pass queued by scrolling
        // does not run after all eight codes have been reported hidden.
        super.onHiddenChanged(hidden);
        if (hidden) {
            mHandler.removeCallbacks(updateAdvertVisiableRunnable);
            SSPManager.getInstance().updateAdData(false,
                    234, 235,
                    236, 237,
                    238, 239,
                    240, 241);
        }
    }

    private void findViews() {
        // Footer load and header refresh are wired to loadMoreData and refresh. Both indicators
        // are closed by hideRefresh when the list request listener answers.
        loadAndRefreshView = (LoadAndRefreshView) rootView.findViewById(R.id.loadAndRefreshView);
        loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(BaseRefreshView view, int left, int top) {
                loadMoreData();
            }

        });
        loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(BaseRefreshView view) {
                refresh();
            }

        });
        mListView = (ListView) rootView.findViewById(R.id.listView);
        // The header is added here, before setupListView calls setAdapter.
        mListView.addHeaderView(headerView);
        videoPlayHelper.attachListView(mListView);
        // checkAdvertShowScrollListener is set by a field initializer, so it already exists when
        // findViews runs.
        videoPlayHelper.attachOnScrollListener(checkAdvertShowScrollListener);
        exception_info = rootView.findViewById(R.id.exception_info);
        network_exception_info = rootView.findViewById(R.id.network_exception_info);
        title_text = (TextView) rootView.findViewById(R.id.title_text);
        search_huixin = rootView.findViewById(R.id.search_huixin);
        if (!modeMulti) {
            search_huixin.setOnClickListener(this);
            search_huixin.setVisibility(View.VISIBLE);
        } else {
            search_huixin.setVisibility(View.GONE);
        }
        gridview = (NoScrollGridView) rootView.findViewById(R.id.hot_type_gridview);
        // The grid adapter shares dataList by reference, so parseTypeJson refills the same list
        // the grid shows.
        hottypeAdapter = new HotGroupTypeAdapter(getActivity(), dataList);
        gridview.setVisibility(View.GONE);
        tips_content = (TextView) rootView.findViewById(R.id.tips_content);
        header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        header_content_layout = (HorizontalScrollView) rootView.findViewById(R.id.header_content_layout);
        if (modeMulti) {
            header_content_layout.setVisibility(View.GONE);
        }
        layoutAnim = (LinearLayout) rootView.findViewById(R.id.layout_anim);
        layoutAnim.setOnClickListener(this);
        ivAnim = (ImageView) rootView.findViewById(R.id.iv_anim);
    }

    public void hideRefresh() {
        // Closes both the header and footer indicators 100 ms later on a Handler bound to the
        // calling thread's looper. It also reparses the type menu on every call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAndRefreshView.onHeaderRefreshComplete(false, 0);
                loadAndRefreshView.onFooterLoadComplete();
            }
        }, 100);
        parseTypeJson();
    }

    @Override
    public void refresh() {
        // Pull-down refresh: scene 0 together with refreshreset true makes decodeLikeGroup put the
        // new page at the head and cache it.
        scene = 0;
        refreshreset = true;
        sendGroupListRequest("");
        Functions.statisticsUserAction("", 20713);
    }

    @Override
    public void loadMoreData() {
        // Footer load sends nothing while the list is empty. Once more than limitSize rows (1000)
        // are shown, a toast ends loading; otherwise scene 1 with refreshreset false appends the
        // next page.
        if (mGroupList.size() == 0) {
            return;
        }
        if (mGroupList.size() > limitSize) {
            Toast.makeText(getContext(), "已经到底啦", Toast.LENGTH_LONG).show();
            hideRefresh();
            return;
        }
        scene = 1;
        refreshreset = false;
        sendGroupListRequest("");
    }

    private void initData() {
        groupSetManager = new GroupSetManager(getActivity());
        // Loads the system user list only if IMMessageManager does not yet hold one.
        if (IMMessageManager.getInstance().getSystemUserList() == null) {
            IMMessageManager.getInstance().getSystemUser();
        }
        // The IM login result sets huixinLogin and reruns showSwitchMode. onItemClick ignores taps
        // while huixinLogin is false.
        HuiXinLoginManager.getInstance().addSdkLoginListener(new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean succ, int code, String desc) {
                if (succ) {
                    huixinLogin = true;
                } else {
                    huixinLogin = false;
                }
                showSwitchMode();
            }
        });
        setupListView();
        // onDestroy undoes these two registrations.
        UserManager.getInstance().addLoginListenerWithNoChange(this);
        NetworkManager.getInstance().addNetStatusListener(this);
    }

    private void initHeaderView() {
        // Each cell is sized from the screen width. On a 1080 px screen a cell is 200 px wide
        // (1080 / 5.4) and 216 px tall (1080 / 5). The row is rebuilt from dataList on every call.
        header_layout.removeAllViews();
        int winSize = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int sizeWidth = (int) (winSize / 5.4);
        int sizeHeight = winSize / 5;
        for (int i = 0; i < dataList.size(); i++) {
            LinearLayout itemView = (LinearLayout) mInflater.inflate(R.layout.hot_type_item, header_layout, false);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(sizeWidth, sizeHeight));
            ImageView icon_type = (ImageView) itemView.findViewById(R.id.icon_type);
            ImageLoaderManager.getInstance().displayImage(dataList.get(i).imagepath, icon_type, R.drawable.hot_group_type_default);
            TextView name = (TextView) itemView.findViewById(R.id.name);
            name.setText(dataList.get(i).menuname);
            final HotGroupTypeItem ite = dataList.get(i);
            icon_type.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    headerTypeClick(ite);
                }
            });

            header_layout.addView(itemView);
        }
    }

    // 按配置的类型跳转
    public void headerTypeClick(HotGroupTypeItem item) {
        // Type 1 opens SelfMoreActivity only for dicType 2007. Type 7 opens HotGroupActivity with
        // the item's dicType, name, URLs and countid, whatever the dicType. Type 4 hands callurl
        // to LinkageJumpUtil, and any other type does nothing. type, and dicType for types 1 and
        // 7, must be non-null, because equals is called on them.
        if (item.type.equals("1")) {
            if (item.dicType.equals("2007")) {
                Intent intentPingtai = new Intent(getActivity(), SelfMoreActivity.class);
                startActivity(intentPingtai);
            }
        } else if (item.type.equals("7")) {
            if (item.dicType.equals("1001")) {
                Intent intentGroup = new Intent(getActivity(), HotGroupActivity.class);
                intentGroup.putExtra("dicType", item.dicType);
                intentGroup.putExtra("menuname", item.menuname);
                intentGroup.putExtra("searchUrl", item.searchUrl);
                intentGroup.putExtra("callurl", item.callurl);
                intentGroup.putExtra("countid", item.countid);
                getActivity().startActivity(intentGroup);
            } else {
                Intent intentGroup = new Intent(getActivity(), HotGroupActivity.class);
                intentGroup.putExtra("dicType", item.dicType);
                intentGroup.putExtra("menuname", item.menuname);
                intentGroup.putExtra("searchUrl", item.searchUrl);
                intentGroup.putExtra("callurl", item.callurl);
                intentGroup.putExtra("countid", item.countid);
                getActivity().startActivity(intentGroup);
            }
        } else if (item.type.equals("4")) {
            //跳转链接
            LinkageJumpUtil.gotoPageAdv(item.callurl, getActivity(), String.valueOf(item.countid), null);
        }
    }

    private void setupListView() {
        // Before the network answers, the rows saved under name_fragment are shown. This is the
        // same cache key decodeLikeGroup writes on refresh and first entry.
        ArrayList<HotGroupResultVo> list = cache.loadList(name_fragment, new TypeToken<ArrayList<HotGroupResultVo>>() {
        });
        if (list != null) {
            mGroupList.clear();
            mGroupList.addAll(list);
        }
        // The adapter receives mGroupList itself, so every later change to that list shows after
        // notifyDataSetChanged.
        mGroupListAdapter = new FaxianRecommendListAdapter(getActivity(), mGroupList, this, videoPlayHelper, this);
        newsStockManger = new NewsStockManger(this);
        mGroupListAdapter.setStockManger(newsStockManger);
        mGroupListAdapter.setGroupsStockManger(groupsStockManger);

        RecommendDelOperPopupWindow.RecomDelOperInter recomDelOperInter = new RecommendDelOperPopupWindow.RecomDelOperInter() {
            @Override
            public void uploadOption(List<String> list) {
                // Without a login or without any chosen reason, the row is only dropped from
                // mGroupList. Otherwise requestNoInterested reports it and removes it once the
                // server answers.
                if (!UserManager.getInstance().isLogin() || list.size() <= 0) {
                    mGroupList.remove(operData);
                    mGroupListAdapter.notifyDataSetChanged();
                } else {
                    requestNoInterested(list);
                }
            }
        };
        mGroupListAdapter.setItemDelInter(new HotGroupItemInter() {
            @Override
            public void onDelOper(View view, HotGroupResultVo item) {
                // operData is recorded here for uploadOption. If the tapped view's top is in the
                // upper half of the screen, the popup opens below it with a top arrow; otherwise
                // it opens above it, using the popup's measured height. x is always half of 30 dp.
                operData = item;
                RecommendDelOperPopupWindow delOperPopupWindow = new RecommendDelOperPopupWindow(getActivity(), item.Dislike);
                delOperPopupWindow.setRecomDelOperInter(recomDelOperInter);
                int[] location = new int[2];
                //得到该view的绝对坐标
                view.getLocationInWindow(location);
                int form_h = view.getHeight();
                int pop_h = delOperPopupWindow.getContentView().getMeasuredHeight();
                int x_padding = ScreenUtil.dip2px(30) / 2;
                int view_y = location[1];
                if (view_y < AppSettings2.getScreenInfo().getHeight() / 2) {
                    delOperPopupWindow.setTopArrowPosition(location[0], 0);
                    int y = location[1] + form_h;
                    delOperPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                            x_padding, y);
                } else {
                    int y = location[1] - pop_h;
                    delOperPopupWindow.setBottomArrowPosition(location[0], 0);
                    delOperPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x_padding, y);
                }
                delOperPopupWindow.backgroundAlpha(0.7f);

            }
        });
        mGroupListAdapter.setAttentionInter(new FaxianRecommendListAdapter.AttentionInter() {
            @Override
            public void attention(View view, HotGroupResultVo item, String dzhac) {
                // Finds the row's author entry by dzhac and flips its follow state: attention_type
                // 1 sends the cancel request, any other value sends the follow request. The button
                // stays disabled until a callback of that request enables it; if no entry matches,
                // nothing is sent.
                attentionView = view;
                operData = item;
                List<HotGroupVo.ListDataVo> listData = item.Data;
                HotGroupVo.ListDataVo listDataVo = null;
                for (int i = 0; i < listData.size(); i++) {
                    HotGroupVo.ListDataVo ite = listData.get(i);
                    if (ite.dzhac == dzhac) {
                        listDataVo = ite;
                        break;
                    }
                }
                if (listDataVo != null) {
                    if (listDataVo.attention_type == 1) {
                        requestAttentionCancelRequest(dzhac);
                    } else {
                        requestAttentionRequest(dzhac);
                    }
                    view.setEnabled(false);
                }
            }
        });

        mGroupListAdapter.setFriendCircleInter(new FriendCircleInter() {
            @Override
            public void onPraise(View view, HotGroupResultVo item) {
                // The like is applied before the request. Checking starts the animation, and each
                // row with the same Id gets follow + 1 and a liked entry for the current user
                // name. Unchecking gives follow - 1 (never below 0) and removes the entry. An
                // exception, such as a view that is not a PraiseButton, skips the request.
                try {
                    PraiseButton ib = (PraiseButton) view;
                    if (!ib.isChecked()) {
                        ib.setChecked(!ib.isChecked());
                        ib.startAnimation();
                    } else {
                        ib.setChecked(false);
                    }

                    for (HotGroupResultVo data : mGroupList) {
                        if (!TextUtils.isEmpty(data.Id) && data.Id.equals(item.Id)) {
                            if (ib.isChecked()) {
                                if (data.Extra.countInfo != null) {
                                    data.Extra.countInfo.follow = data.Extra.countInfo.follow + 1;
                                }
                                if (data.Extra.liked == null) {
                                    Map<String, Integer> liked = new HashMap<>();
                                    liked.put(UserManager.getInstance().getUserName(), 1);
                                    data.Extra.liked = liked;
                                } else {
                                    data.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                                }
                            } else {
                                if (data.Extra.countInfo != null && data.Extra.countInfo.follow > 0) {
                                    data.Extra.countInfo.follow = data.Extra.countInfo.follow - 1;
                                }
                                if (data.Extra.liked != null) {
                                    data.Extra.liked.remove(UserManager.getInstance().getUserName());
                                }
                            }
                        }
                    }
                    requestZan(item);
                } catch (Exception e) {

                }
            }
        });

        mListView.setAdapter(mGroupListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id1) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                if (!huixinLogin) {
                    return;
                }
                // List positions include the one header row before the data, so position 1 maps to
                // mGroupList index 0. Position 0 is ignored.
                if (mGroupList != null && mGroupList.size() > position - 1 && position >= 1) {
                    String groupId = mGroupList.get(position - 1).getIm_id();
                    // A null profile or role 0 means the user is not in the group, so the group
                    // settings screen opens; members go straight to the team chat.
                    GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", groupId);
                    if (groupProfile == null || groupProfile.getRole() == 0) {//非群成员
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        ((BaseActivity) getActivity()).startActivity(IMGroupSettingActivity.class, bundle);
                    } else {
                        IMTeamMessageActivity.start(getActivity(), groupId, SessionHelper.getTeamCustomization(groupId), null);
                    }
                }
            }
        });
    }

    private void showSwitchMode() {
        // The token check runs only while the IM user is logged in. Otherwise huixinLogin is
        // cleared and the stored token is left as it is.
        if (HuiXinLoginManager.getInstance().checkImLoginUser()) {
            huixinLogin = true;
            String user = UserManager.getInstance().getToken();
            String likeToken = getLikeGroupUserToken();
            // When a different user token is stored than the current one, the liked-groups store
            // is reset and the list is fetched again for the new user. An empty stored token is
            // replaced by the current one and does not trigger a reset.
            if (TextUtils.isEmpty(likeToken)) {
                saveLikeGroupUserToken(user);
            } else if (!user.equals(likeToken)) {
                saveLikeGroupList("");
                saveLikeGroupUserToken(user);
                sendGroupListRequest("");
            }
        } else {
            huixinLogin = false;
        }
    }

    @Override
    public void onDestroy() {
        NetworkManager.getInstance().removeNetStatusListener(this);
        UserManager.getInstance().removeLoginListener(this);
        if (videoPlayHelper != null) {
            videoPlayHelper.onDestory();
        }
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // A tap on the guide overlay hides it. The search entry, clickable only while modeMulti is
        // false, opens the search screen with searchType 22.
        switch (v.getId()) {
            case R.id.layout_anim:
                layoutAnim.setVisibility(View.GONE);
                break;
            case R.id.search_huixin:
                Intent intent1 = new Intent();
                intent1.setClass(getContext(), SearchHuiXinHomeScreen.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("searchType", 22);
                intent1.putExtras(bundle1);
                getContext().startActivity(intent1);
                break;
        }
    }

    @Override
    public void onNetStatusChange(boolean isConnect) {
        // Shows the network banner only while the connection is down.
        if (isConnect) {
            network_exception_info.setVisibility(View.GONE);
        } else {
            network_exception_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loginStatusChange(LoginListener.LoginStatus status) {
        updateTencentSDKOffLineUI();
    }

    public void updateTencentSDKOffLineUI() {
        // This method only ever hides exception_info. It does so when no user is logged in, when
        // the IM side is logged in, or when its login has not failed.
        if (!UserManager.getInstance().isLogin() || HuiXinLoginManager.getInstance().isImLoggedIn()
                || !HuiXinLoginManager.getInstance().imLoginFailed) {
            exception_info.setVisibility(View.GONE);
        }
    }


    private void sendGroupListRequest(String code) {
        // Builds the recommend URL from login state, stock codes, scene and app info, then sends
        // it with the shared listener. A call within 500 ms of the last request that went out is
        // dropped with no callback; for example, a refresh 300 ms after the onCreate request is
        // dropped.
        DzhLog.debugLog("HotGroupFragment----->sendGroupListRequest() refreshreset = " + refreshreset);
        long timeMills = System.currentTimeMillis();
        int intervalTime = 500;
        // A gap of zero or less, as when two calls fall in the same millisecond or the clock moves
        // back, is not throttled.
        if ((timeMills - requestLastTime) > 0 && (timeMills - requestLastTime) < intervalTime) {//限制请求，500毫秒内只请求一次
            return;
        }
        requestLastTime = timeMills;
        Vector<String> codeVector = SelfSelectedStockManager.getInstance().getSelfStockCodeVector();
        int len = codeVector.size();
        String stocks = "";
        // Self-selected stock codes are joined with commas: codes X, Y and Z give 'X,Y,Z'. With no
        // codes, the stocks parameter is sent empty.
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                String mid = codeVector.get(i);
                stocks += mid;
                if (i != len - 1) {
                    stocks += ",";
                }
            }
        }


        likeListRequest = new HttpRequest2();
        String url = HUIXIN_RECOMMEND_GROUPS;
        // A logged-in user is identified by token, anyone else by the device user name.
        if (UserManager.getInstance().isLogin()) {
            url += ("token=" + UserManager.getInstance().getToken());
        } else {
            url += ("username=" + AppSettings2.getScreenInfo().getUserName());
        }

        String scode = "";
        // A non-empty code sends rec_stock in place of the stocks list; every caller in this class
        // passes an empty string.
        if (!TextUtils.isEmpty(code)) {
            scode = "&rec_stock=" + code;
            url = url + scode;
        } else {
            url += ("&stocks=" + stocks);
        }
        url += "&scene=" + scene;
        url += ("&platform=" + AppSettings2.getScreenInfo().getPlatform());
        String version = AppSettings2.getScreenInfo().getVersionName();
        if (!TextUtils.isEmpty(version)) {
            url += "&version=" + version;
        }
        url += "&channel=" + AppSettings2.getScreenInfo().getChannel();
        url += "&marked=" + AppSettings2.getScreenInfo().getMarked();
        url += "&platform=" + AppSettings2.getScreenInfo().getPlatform();
        // Menu ids 6000 to 6100 inclusive skip ver=4 and, when urlPath is not empty, append it as
        // extra query text. Every other id sends ver=4 and ignores urlPath.
        if (id < 6000 || id > 6100) {
            url += "&ver=4";
        }
        if (id >= 6000 && id <= 6100 && !TextUtils.isEmpty(urlPath)) {
            url = url + urlPath;
        }

        likeListRequest.setHost(url);
        // The listener is built once and reused by every list request. Each callback first closes
        // the refresh indicators, and a response body is decoded as UTF-8 before parsing.
        if (listener == null) {
            listener = new ResponseListener2() {
                @Override
                public void handleResponse(Request2 request, Response2 response) {
                    DzhLog.debugLog("HotGroupFragment----->handleResponse");
                    hideRefresh();
                    try {
                        RawResponse raw = (RawResponse) response;
                        String top_message = new String(raw.getData(), "UTF-8");
                        decodeLikeGroup(top_message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void netException(Request2 request, Exception e) {
                    DzhLog.debugLog("HotGroupFragment----->netException");
                    hideRefresh();
                    if (toast != null) {
                        toast.setText("未获取到数据，请重新刷新");
                        toast.show();
                    }
                }

                @Override
                public void handleTimeout(Request2 request) {
                    DzhLog.debugLog("HotGroupFragment----->handleTimeout");
                    hideRefresh();
                    if (toast != null) {
                        toast.setText("未获取到数据，请重新刷新");
                        toast.show();
                    }
                }
            };
        }

        DzhLog.debugLog("HotGroupFragment----->sendGroupListRequest() sendRequest()");
        likeListRequest.setListener(listener);
        NetworkManager.getInstance().sendRequest(likeListRequest);
    }

    private void requestNoInterested(List<String> list) {
        // Reports the chosen reasons for operData as one comma-joined string; reasons a and b give
        // 'a,b'. Group rows are sent with docid 'group-' plus Id, other rows with the bare Id. On
        // success the row leaves both lists; on failure it stays and a toast is shown.
        String url = REQUEST_NOT_INTERRESTED;
        noInterestRequest = new HttpRequest2();
        noInterestRequest.setHost(url);
        noInterestRequest.setMethodPost();
        noInterestRequest.setUrl("application/json");
        JSONObject jo = new JSONObject();
        try {
            StringBuffer reasons = new StringBuffer("");
            for (int i = 0; i < list.size(); i++) {
                reasons.append(list.get(i));
                if (i != list.size() - 1) {
                    reasons.append(",");
                }
            }
            if (operData.get_type().equals("group")) {
                jo.put("docid", "group-" + operData.Id);
            } else {
                jo.put("docid", operData.Id);
            }
            jo.put("reason", reasons.toString());
            jo.put("token", UserManager.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = jo.toString();
        noInterestRequest.setUserData(data.getBytes());
        noInterestRequest.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request2, Response2 response2) {
                mGroupList.remove(operData);
                mAllGroupList.remove(operData);
                mGroupListAdapter.notifyDataSetChanged();
            }

            @Override
            public void netException(Request2 request2, Exception e) {
                Toast.makeText(getActivity(), "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void handleTimeout(Request2 request2) {
                Toast.makeText(getActivity(), "请求超时，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        });
        sendRequest(noInterestRequest);
    }

    private void requestZan(final HotGroupResultVo item) {
        // Posts the like toggle for a post. onPraise has already applied the like, so success only
        // redraws. The post Id is set as the request tag so the failure handlers can find the row.
        String url = NetworkConfig.POST_API_URL + "/api-put/postInfoCountFollow";
        zanRequest = new HttpRequest2();
        zanRequest.setHost(url);
        zanRequest.setMethodPost();
        zanRequest.setTag(item.Id);
        zanRequest.setUrl("application/json");
        JSONObject jo = new JSONObject();
        try {
            jo.put("appId", AppSettings2.getScreenInfo().getMarked() + AppSettings2.getScreenInfo().getVersionName());
            JSONObject jReqData = new JSONObject();
            jReqData.put("postId", item.Id);
            jReqData.put("token", UserManager.getInstance().getToken());
            jReqData.put("userId", UserManager.getInstance().getUserName());
            jo.put("reqData", jReqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = jo.toString();
        zanRequest.setUserData(data.getBytes());
        zanRequest.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request2, Response2 response2) {
                mGroupListAdapter.notifyDataSetChanged();
            }

            @Override
            public void netException(Request2 request2, Exception e) {
                // On failure the early change is reversed for each matching row. A liked entry
                // present for the user is removed with follow - 1, and an absent one is added with
                // follow + 1. Rows whose liked map is null stay unchanged.
                try {
                    String postID = (String) request2.getTag();
                    if (TextUtils.isEmpty(postID)) {
                        return;
                    }
                    for (HotGroupResultVo data : mGroupList) {
                        if (data.Id.equals(postID)) {
                            if (data.Extra.liked != null) {
                                if (data.Extra.liked.containsKey(UserManager.getInstance().getUserName())) {
                                    data.Extra.liked.remove(UserManager.getInstance().getUserName());
                                    data.Extra.countInfo.follow--;
                                } else {
                                    data.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                                    data.Extra.countInfo.follow++;
                                }
                            }
                        }
                    }
                    mGroupListAdapter.notifyDataSetChanged();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(getActivity(), "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void handleTimeout(Request2 request2) {
                // Same reversal as in netException, followed by a timeout toast.
                try {
                    String postID = (String) request2.getTag();
                    if (TextUtils.isEmpty(postID)) {
                        return;
                    }
                    for (HotGroupResultVo data : mGroupList) {
                        if (data.Id.equals(postID)) {
                            if (data.Extra.liked != null) {
                                if (data.Extra.liked.containsKey(UserManager.getInstance().getUserName())) {
                                    data.Extra.liked.remove(UserManager.getInstance().getUserName());
                                    data.Extra.countInfo.follow--;
                                } else {
                                    data.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                                    data.Extra.countInfo.follow++;
                                }
                            }
                        }
                    }
                    mGroupListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getActivity(), "请求超时，请稍后再试!", Toast.LENGTH_SHORT).show();

            }
        });
        sendRequest(zanRequest);
    }


    private void requestAttentionRequest(final String dzhac) {
        // Posts a follow of dzhac, with appId built from the marked value plus the version name.
        // On success the matching author entry gets attention_type 1, and for a news row with
        // layout 23 its fans count rises by one. Every callback re-enables attentionView.
        String url = NetworkConfig.ATTENTION_URL;
        attentionRequest = new HttpRequest2();
        attentionRequest.setHost(url);
        attentionRequest.setMethodPost();
        attentionRequest.setUrl("application/json");
        JSONObject jo = new JSONObject();
        try {
            jo.put("appId", AppSettings2.getScreenInfo().getMarked() + AppSettings2.getScreenInfo().getVersionName());
            JSONObject jReqData = new JSONObject();
            jReqData.put("targetUserId", dzhac);
            jReqData.put("token", UserManager.getInstance().getToken());
            jo.put("reqData", jReqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = jo.toString();
        attentionRequest.setUserData(data.getBytes());
        attentionRequest.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request2, Response2 response2) {
                attentionView.setEnabled(true);
                List<HotGroupVo.ListDataVo> listData = operData.Data;
                for (int i = 0; i < listData.size(); i++) {
                    HotGroupVo.ListDataVo ite = listData.get(i);
                    if (ite.dzhac == dzhac) {
                        if (operData.get_type() != null && operData.get_type().equals("news") && operData.getLayout() == 23) {
                            ite.fans += 1;
                        }
                        ite.attention_type = 1;
                        break;
                    }
                }
                mGroupListAdapter.notifyDataSetChanged();
            }

            @Override
            public void netException(Request2 request2, Exception e) {
                attentionView.setEnabled(true);
                Toast.makeText(getActivity(), "关注失败，请稍后再试!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void handleTimeout(Request2 request2) {
                attentionView.setEnabled(true);
                Toast.makeText(getActivity(), "请求超时，请稍后再试!", Toast.LENGTH_SHORT).show();

            }
        });
        sendRequest(attentionRequest);
    }

    private void getTagData() {
        // Builds an id-to-name map from the columnConfig array, keyed by the id as text (id 5
        // becomes key '5'), and hands it to the adapter. A failed call leaves the adapter's
        // earlier map in place.
        if (getActivity() == null) {
            return;
        }
        final Map<String, String> tagMap = new HashMap<>();
        LiveManager.getInstance(getActivity()).getLiveTag(new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject baseResult) {
                if (baseResult != null) {
                    try {
                        JSONArray column = baseResult.getJSONArray("columnConfig");
                        if (column != null) {
                            for (int i = 0; i < column.length(); i++) {
                                JSONObject jsonObject1 = column.getJSONObject(i);
                                LiveTagBean tagBean = new LiveTagBean();
                                int id = jsonObject1.optInt("id");
                                String tag = jsonObject1.optString("sName");
                                tagBean.setCode(id);
                                tagBean.setName(tag);
                                tagMap.put(id + "", tag);
                            }
                            // The map is set and the list redrawn only when columnConfig is
                            // present.
                            mGroupListAdapter.setTagMap(tagMap);
                            mGroupListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onGetLiveDataFailed(JSONObject baseResult) {

            }
        });
    }

    private void requestAttentionCancelRequest(final String dzhac) {
        // Mirror of requestAttentionRequest. On success attention_type becomes 0, and for a news
        // row with layout 23 fans drops by one only while it is above 0.
        String url = NetworkConfig.ATTENTION_CANCEL_URL;
        attentionCancelRequest = new HttpRequest2();
        attentionCancelRequest.setHost(url);
        attentionCancelRequest.setMethodPost();
        attentionCancelRequest.setUrl("application/json");
        JSONObject jo = new JSONObject();
        try {
            jo.put("appId", AppSettings2.getScreenInfo().getMarked() + AppSettings2.getScreenInfo().getVersionName());
            JSONObject jReqData = new JSONObject();
            jReqData.put("targetUserId", dzhac);
            jReqData.put("token", UserManager.getInstance().getToken());
            jo.put("reqData", jReqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = jo.toString();
        attentionCancelRequest.setUserData(data.getBytes());
        attentionCancelRequest.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request2, Response2 response2) {
                attentionView.setEnabled(true);
                List<HotGroupVo.ListDataVo> listData = operData.Data;
                for (int i = 0; i < listData.size(); i++) {
                    HotGroupVo.ListDataVo ite = listData.get(i);
                    if (ite.dzhac == dzhac) {
                        if (operData.get_type() != null && operData.get_type().equals("news") && operData.getLayout() == 23
                                && ite.fans > 0) {
                            ite.fans -= 1;
                        }
                        ite.attention_type = 0;
                        break;
                    }
                }
                mGroupListAdapter.notifyDataSetChanged();
            }

            @Override
            public void netException(Request2 request2, Exception e) {
                attentionView.setEnabled(true);
                Toast.makeText(getActivity(), "取消关注失败，请稍后再试!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void handleTimeout(Request2 request2) {
                attentionView.setEnabled(true);
                Toast.makeText(getActivity(), "请求超时，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        });
        sendRequest(attentionCancelRequest);
    }

    /**
     * Rows of layouts 16, 17, 18 and 26 from the last sendLiveStatusRequest call; cleared at the
     * start of each call.
     */
    private List<HotGroupResultVo> circeList = new ArrayList<>();

    public void sendLiveStatusRequest(List<HotGroupResultVo> list) {  // 向服务器发送请求，获取直播状态
        // Asks for the online state of the authors of rows with layouts 16, 17, 18 and 26. It runs
        // only with both an app login and an IM login, and sends nothing when the page has no such
        // row.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        if (!HuiXinLoginManager.getInstance().isImLoggedIn()) {
            return;
        }
        circeList.clear();
        for (int i = 0; i < list.size(); i++) {
            HotGroupResultVo item = list.get(i);
            switch (item.getLayout()) {
                case 18:
                case 16:
                case 17:
                case 26:
                    circeList.add(item);
                    break;
            }
        }
        if (circeList.size() <= 0) {
            return;
        }
        liveStatusRequest = new HttpRequest2();
        liveStatusRequest.setHost(NetworkConfig.IM_ROOM_URL + "/im/room/status");
        liveStatusRequest.setMethodPost();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The random value is sent as qid and also feeds the signature, so both must come from
        // this one call.
        String timestamp = CheckSumBuilder.generateRandom();
        liveStatusRequest.setUrl("application/json");
        JSONObject jo = new JSONObject();
        try {
            jo.put("qid", timestamp);
            jo.put("dzhtoken", TokenManager.getInstance().getToken());
            JSONArray ja = new JSONArray();
            for (int j = 0; j < circeList.size(); j++) {
                ja.put(circeList.get(j).Author);
            }
            jo.put("accid", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String post = jo.toString();
        // The Date header is an HTTP date in GMT with English day and month names. The same string
        // and the MD5 of the body go into the signature, so body, Date and qid must not change
        // after signing.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String http_time = sdf.format(calendar.getTime());
        liveStatusRequest.addHeader("Date", http_time);
        liveStatusRequest.addHeader("Version", AppSettings2.getScreenInfo().getVersionName());
        String checksum2 = CheckSumBuilder.getMD5(post);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, checksum2, timestamp, http_time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        liveStatusRequest.addHeader("Signature", signature);
        liveStatusRequest.setUserData(post.getBytes());
        liveStatusRequest.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request, Response2 response) {
                try {
                    RawResponse raw = (RawResponse) response;
                    String top_message = new String(raw.getData());
                    if (!TextUtils.isEmpty(top_message)) {
                        HuiXinLiveStatusVo liveStatusVo = new Gson().fromJson(top_message, HuiXinLiveStatusVo.class);
                        if (liveStatusVo != null && liveStatusVo.getData() != null && liveStatusVo.getData().getResult() != null) {
                            List<HuiXinLiveStatusVo.DataBean.ResultBean> list = liveStatusVo.getData().getResult();
                            boolean dataChange = false;
                            for (HuiXinLiveStatusVo.DataBean.ResultBean bean : list) {
                                // An author already in liveIds who is now offline is removed, and
                                // one not yet in it who is now online is added; other cases change
                                // nothing. The adapter redraws only when something changed.
                                if (isContains(bean.getId()) && bean.getOnline() == 0) {
                                    removeLiveDataById(bean.getId());
                                    dataChange = true;
                                } else if (!isContains(bean.getId()) && bean.getOnline() == 1) {
                                    liveIds.add(bean);
                                    dataChange = true;
                                }
                            }
                            if (dataChange) {
                                mGroupListAdapter.setLiveIds(liveIds);
                                mGroupListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void netException(Request2 request, Exception e) {

            }

            @Override
            public void handleTimeout(Request2 request) {

            }
        });
        NetworkManager.getInstance().sendRequest(liveStatusRequest);
    }

    /**
     * Linear scan of liveIds for a matching id.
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
     * Removes every entry with this id, not only the first.
     */
    private void removeLiveDataById(String id) {
        Iterator<HuiXinLiveStatusVo.DataBean.ResultBean> iterator = liveIds.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId().equals(id)) {
                iterator.remove();
            }
        }
    }

    /**
     * Asks for the grades of authors of rows with layouts 16, 17 and 18 that have a non-empty
     * Author. Layout 26, which the live-status request includes, is not part of this set.
     */
    public void queryLevelRequest(List<HotGroupResultVo> list) {
        List<String> accidList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HotGroupResultVo item = list.get(i);
            switch (item.getLayout()) {
                case 18:
                case 16:
                case 17:
                    if (!TextUtils.isEmpty(item.Author)) {
                        accidList.add(item.Author);
                    }
                    break;
            }
        }
        if (accidList.size() <= 0) {
            return;
        }
        groupSetManager.requestMembersGrade(accidList, null, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> list) {
                if (list != null) {
                    boolean dataChange = false;
                    for (GroupMemberLevelBean bean : list) {
                        if (!gradesMap.containsKey(bean.accid)) {
                            gradesMap.put(bean.accid, bean);
                            dataChange = true;
                        }
                    }
                    if (dataChange) {
                        // The adapter gets the whole map and redraws only when a new accid was
                        // added.
                        mGroupListAdapter.setGrades(gradesMap);
                        mGroupListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Shared list response listener, created on first use in sendGroupListRequest.
     */
    ResponseListener2 listener = null;
    private int start;


    /**
     * Parses the recommend body and merges the new page into mAllGroupList. Items with an empty
     * type, or a type other than group, news or msg, are dropped. An item whose Url carries a
     * postId query value takes it as its Id, so '...?postId=42' sets Id to '42'. A parse or null
     * error is printed and ends the merge.
     */
    public void decodeLikeGroup(String top_message) {  // 解析服务器返回的推荐数据
        try {
            HotGroupVo response = new Gson().fromJson(top_message, HotGroupVo.class);

            if (response != null && response.getResult() != null) {
                List<HotGroupResultVo> data = response.getResult().getList();
                List<HotGroupResultVo> topData = response.getResult().getTop();

                boolean topRefresh = response.getResult().isTopRefresh();
                List<HotGroupResultVo> removeList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    HotGroupResultVo item = data.get(i);
                    if (TextUtils.isEmpty(item.get_type())) {
                        removeList.add(item);
                    } else if (!item.get_type().equals("group") && !item.get_type().equals("news")
                            && !item.get_type().equals("msg")) {
                        removeList.add(item);
                    }
                    if (!TextUtils.isEmpty(item.Url)) {
                        Uri uri = Uri.parse(item.Url);
                        String postId = uri.getQueryParameter("postId");
                        if (!TextUtils.isEmpty(postId)) {
                            item.Id = postId;
                        }
                    }
                }
                data.removeAll(removeList);
                // size is counted before addAdvert inserts advert rows, so the tip counts only
                // server items. An empty page shows the 'no new content' tip and changes nothing
                // else, the cache included.
                int size = data.size();
                if (size == 0) {
                    showTips(0);
                    return;
                }
                statisticsUserActionForSA(data);
                // A refresh puts the page at the head. Example: old list [T, x], new top [T] and
                // page [a, b, c]. addAdvert makes the page [a, b, c, ad], the old and new top
                // items are removed to leave [x], the page is prepended, then the top, giving [T,
                // a, b, c, ad, x].
                if (refreshreset) {
                    if (topRefresh) {
                        // Old top items are removed before the new top list goes to the head,
                        // and so are rows equal to the new top items.
                        mAllGroupList.removeAll(topListData);
                        if (topData != null && topData.size() > 0) {
                            topListData = topData;
                        } else {
                            topListData.clear();
                        }
                        mAllGroupList.removeAll(topListData);
                        addAdvert(data);
                        mAllGroupList.addAll(0, data);
                        mAllGroupList.addAll(0, topListData);
                    } else {
                        addAdvert(data);
                        mAllGroupList.addAll(0, data);
                    }
                    // The cache receives the page with its advert rows, because addAdvert changed
                    // data in place.
                    if (scene == 0 || scene == 2) {//刷新或首次进入时缓存
                        cache.saveList(name_fragment, data);
                    }
                } else {//加载更多，追加到末尾
                    // A load appends the page at the end. When the top list changed, the new top
                    // is still moved to the head first.
                    if (topRefresh) {
                        mAllGroupList.removeAll(topListData);
                        if (topData != null && topData.size() > 0) {
                            topListData = topData;
                        } else {
                            topListData.clear();
                        }
                        mAllGroupList.removeAll(topListData);
                        mAllGroupList.addAll(0, topListData);
                        addAdvert(data);
                        mAllGroupList.addAll(data);
                    } else {
                        addAdvert(data);
                        mAllGroupList.addAll(data);
                    }
                }
                // Live status and grades are requested only for the new page. mGroupList is then
                // rebuilt from mAllGroupList before the redraw.
                sendLiveStatusRequest(data);
                queryLevelRequest(data);
                updateAdaterData();
                DzhLog.debugLog("HotGroupFragment----->mAllGroupList.size" + mAllGroupList.size() + ";refreshreset=" + refreshreset);
                mGroupListAdapter.notifyDataSetChanged();
                showTips(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加广告
     */
    private void addAdvert(@NonNull List<HotGroupResultVo> data) {
        int size = data.size();
        int intPair = requestTimes % ADVERT_PAIRS;
        SparseIntArray array = advertCodeList.get(intPair);
        if (size >= ADVERT_COUNT_1) {
            int key = array.keyAt(0);
            int advertCode = array.get(key);
            HotGroupResultVo bean = new HotGroupResultVo();
            bean.setAdvert(true);
            bean.setAdvertCode(key);
            data.add(advertCode, bean);
        }
        if (size >= ADVERT_COUNT_2) {
            int key = array.keyAt(1);
            int advertCode = array.get(key);
            HotGroupResultVo bean = new HotGroupResultVo();
            bean.setAdvert(true);
            bean.setAdvertCode(key);
            data.add(advertCode, bean);
        }
        requestTimes++;
    }

    /**
     * Removes every row of mAllGroupList whose key contains imGroupId as a substring, so '12' also
     * matches a key holding '123'. mGroupList is not touched until updateAdaterData runs.
     */
    private void removeRepeat(String imGroupId) {
        List<HotGroupResultVo> mlist = new ArrayList<>();
        for (int i = 0; i < mAllGroupList.size(); i++) {
            if (mAllGroupList.get(i).getKey().contains(imGroupId)) {
                mlist.add(mAllGroupList.get(i));
            }

        }

        mAllGroupList.removeAll(mlist);
    }


    /**
     * Removes the first row whose im_id equals groupId from both lists and redraws;
     * closeGroupReason is not read. A row with a null im_id throws before any match, and the catch
     * prints it.
     */
    public void removeJieSanGroup(String groupId, String closeGroupReason) {
        try {
            HotGroupResultVo item = null;
            for (int i = 0; i < mAllGroupList.size(); i++) {
                HotGroupResultVo bean = mAllGroupList.get(i);
                if (bean.getIm_id().equals(groupId)) {
                    item = bean;
                    break;
                }
            }
            if (item != null) {
                mAllGroupList.remove(item);
                mGroupList.remove(item);
                mGroupListAdapter.notifyDataSetChanged();
                saveAllGrouplist();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAllGrouplist() {
        saveNewGroupList();
    }

    /**
     * Rebuilds mGroupList from mAllGroupList in order, keeping advert beans and rows typed group,
     * msg or news, then passes it to groupsStockManger. A row with an empty type is kept only if
     * it is an advert.
     */
    public void updateAdaterData() {
        int size = mAllGroupList.size();
        mGroupList.clear();
        for (int i = 0; i < size; i++) {
            HotGroupResultVo bean = mAllGroupList.get(i);
            if (bean.isAdvert() || !TextUtils.isEmpty(bean.get_type())) {
                if (bean.isAdvert() || bean.get_type().equals("group") || bean.get_type().equals("msg") || bean.get_type().equals("news")) {
                    mGroupList.add(bean);
                }
            }
        }
        groupsStockManger.updateGroupList(mGroupList);
    }

    /**
     * Stores the data under key 'groups' in the 'like_group' preferences with a synchronous
     * commit. Without an attached activity nothing is saved.
     */
    public void saveLikeGroupList(String data) {
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("like_group", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("groups", data).commit();
        }
    }

    /**
     * Returns '' when nothing is stored or no activity is attached.
     */
    public String getLikeGroupList() {
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("like_group", Context.MODE_PRIVATE);
            return sharedPreferences.getString("groups", "");
        }
        return "";
    }

    /**
     * showSwitchMode compares this stored token with the current user token to detect a user
     * change.
     */
    public void saveLikeGroupUserToken(String token) {
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("like_group", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("token", token).commit();
        }
    }

    public String getLikeGroupUserToken() {
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("like_group", Context.MODE_PRIVATE);
            return sharedPreferences.getString("token", "");
        }
        return "";
    }

    /**
     * Records each non-empty im_id of topData in mGroupMap with the value 1. A null or empty list
     * does nothing.
     */
    private void addHashMapKeyAll(List<HotGroupResultVo> topData) {
        if (topData == null || topData.size() == 0) return;
        for (HotGroupResultVo item : topData) {
            if (!TextUtils.isEmpty(item.getIm_id())) {
                mGroupMap.put(item.getIm_id(), 1);
            }
        }
    }


    @Override
    public void getAllGroupDataByKey(String key) {
    }

    @Override
    public void removeJiesan(String groupId, String reason) {
        removeJieSanGroup(groupId, reason);
    }

    @Override
    public int getScrollDirection() {
        return scrollDirection;
    }

    @Override
    public void onCallBack(AdvertVo.AdvertData advertData) {
        try {
            if (advertData != null && mGroupListAdapter != null) {//刷新其中的广告
                int size = mListView.getChildCount();
                for (int i = 0; i < size; i++) {
                    View child = mListView.getChildAt(i);
                    HotGroupResultVo bean = null;
                    Object tag = child.getTag();
                    if (tag instanceof FaxianRecommendListAdapter.SSPAdvetHolder) {
                        bean = ((FaxianRecommendListAdapter.SSPAdvetHolder) tag).getBean();
                    }
                    if (bean != null && bean.isAdvert() && String.valueOf(bean.getAdvertCode()).equals(advertData.pcode)) {
                        bean.setClose(false);
                        if (mGroupListAdapter.getItemViewType(bean.getAdapterPosition()) == 28) {
                            mGroupListAdapter.getView(bean.getAdapterPosition(), child, mListView);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the count tip by growing its height from 0 to 35 dp over 400 ms. Message 0, sent 1 s
     * later, calls hideTips, which shrinks the tip back over 400 ms and posts message 1 after 500
     * ms to hide it. A size of 12 reads '为您推荐12条更新'.
     */
    public void showTips(int size) {
        tips_content.setVisibility(View.VISIBLE);
        if (size == 0) {
            tips_content.setText("当前没有新的推荐内容啦");
        } else {
            tips_content.setText("为您推荐" + size + "条更新");

        }
        // On a screen density of 3, dp2px turns 35 dp into 105.5, stored as 105.
        tipsHeight = (int) dp2px(35 + 0);

        ValueAnimator va = ValueAnimator.ofInt(0, tipsHeight);
        va.setDuration(400);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int currentValue = (Integer) animator.getAnimatedValue();
                System.out.println(currentValue);
                tips_content.getLayoutParams().height = currentValue;
                tips_content.requestLayout();
            }
        });
        va.start();

        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void hideTips() {
        tipsHeight = (int) dp2px(35 + 0);

        ValueAnimator va = ValueAnimator.ofInt(tipsHeight, 0);
        va.setDuration(400);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int currentValue = (Integer) animator.getAnimatedValue();
                System.out.println(currentValue);
                tips_content.getLayoutParams().height = currentValue;
                tips_content.requestLayout();
            }
        });

        va.start();

        mHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Drives the tip steps: 0 starts hideTips and 1 hides the view. It also runs
     * updateAdvertVisiableRunnable, so removeCallbacks on it cancels pending visibility passes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://隐藏提醒的tips action
                    hideTips();
                    break;
                case 1:
                    tips_content.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Adds 0.5 so callers that cast to int round to the nearest pixel. With no activity it assumes
     * a density of 2, so 35 dp gives 70.
     */
    public float dp2px(float dp) {
        if (getActivity() == null) {
            return dp * 2;
        }
        final float scale = getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Stamped in onFragmentChanged when isShow is true; 0 until then, and show and
     * onFragmentChanged compare against it.
     */
    long lastTimeRef = 0;
    /**
     * Minutes after which show and onFragmentChanged treat the list as stale; replaced by any
     * positive configured value.
     */
    int configLengthTime = 5;

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        newsStockManger.handleResponse(request, response);
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        newsStockManger.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        newsStockManger.netException(request, e);
    }

    /**
     * Checks the in-memory looked map first, then record type 2 in MarketDataBase, closing the
     * database after the query, and records a database hit in CacheController. A null or empty id
     * returns false without any lookup.
     */
    public static boolean isHaveLooked(String id) {
        if (id != null && id.length() > 0) {
            if (CacheController.getInstance().getLookedMap().get(id) != null) {
                return true;
            }
            MarketDataBase dataBase = MarketDataBase.getInstance();
            boolean looked = dataBase.hasRecord(2, id);
            dataBase.close();
            if (looked) {
                CacheController.getInstance().getLookedRecordMap().put(id, id);
            }
            return looked;
        }
        return false;
    }

    /**
     * Marks the id in memory and saves it with the current time in whole seconds; 12,345 ms would
     * be saved as 12.
     */
    public static void putHaveLooked(String id) {
        if (id != null && id.length() > 0) {
            CacheController.getInstance().getLookedMap().put(id, id);
            MarketDataBase dataBase = MarketDataBase.getInstance();
            dataBase.saveRecord(2, id, (int) (new Date().getTime() / 1000L));
            dataBase.close();
        }
    }


    /**
     * Grid adapter for the type menu. getView binds the name and icon, and a click opens the same
     * targets as headerTypeClick.
     */
    class HotGroupTypeAdapter extends BaseAdapter {

        private List<HotGroupTypeItem> itemList = new ArrayList<>();
        private List<HotGroupTypeItem> itemLimitList = new ArrayList<>();//限制的data，超出部分显示全部，收缩部分隐藏
        private List<HotGroupTypeItem> itemAllList;//全部

        private LayoutInflater inflater;
        private Context context;
        private int limit_count = 100;
        boolean isAllStatus = false;//是否展开全部

        public HotGroupTypeAdapter(Context context, List<HotGroupTypeItem> data) {
            this.context = context;
            this.itemAllList = data;
            setDataList(data);
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int i) {
            return itemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        /**
         * isAllStatus is set to true before the test, so itemList becomes the passed list itself
         * and later edits to that list show after notifyDataSetChanged. A null list keeps the
         * previous one.
         */
        private void setDataList(List<HotGroupTypeItem> data) {
            if (data == null) return;
            isAllStatus = true;
            if (isAllStatus) {//展开全部
                itemList = data;
            } else {//先收拢
                // With the default limit of 100, a list of 150 would become 99 entries plus the
                // '全部' entry.
                if (data.size() > limit_count) {
                    itemLimitList.clear();
                    //截取limit_count-1个放到itemList里面
                    for (int i = 0; i < limit_count - 1; i++) {
                        itemLimitList.add(data.get(i));
                    }
                    //展示全部
                    HotGroupTypeItem mLimitItem = new HotGroupTypeItem();
                    mLimitItem.menuname = "全部";
                    itemLimitList.add(mLimitItem);
                    itemList = itemLimitList;
                } else {
                    itemList = itemAllList;
                }
            }
        }

        public void updateDataList(List<HotGroupTypeItem> datalist) {
            setDataList(datalist);
            notifyDataSetChanged();
        }

        public void updateDataList(List<HotGroupTypeItem> datalist, boolean isAllStatus) {
            this.isAllStatus = isAllStatus;
            updateDataList(datalist);
        }

        public void setAllShowStatus(boolean isAllStatus) {
            updateDataList(itemAllList, isAllStatus);
        }

        /**
         * 得到适配器的源数据集合
         */
        public List<HotGroupTypeItem> getAdapterDataList() {
            return itemList;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the ViewHolder stored in the view tag. The click handler reads itemList at
            // this position when the click happens, not the item bound here.
            final HotGroupTypeItem item = itemList.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.hot_type_item, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon_type = (ImageView) convertView.findViewById(R.id.icon_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //赋值
            holder.name.setText(item.menuname);
            ImageLoaderManager.getInstance().displayImage(item.imagepath, holder.icon_type, R.drawable.hot_group_type_default);
            //item点击事件，按配置的类型跳转
            holder.icon_type.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    HotGroupTypeItem item = itemList.get(position);
                    if (item.type.equals("1")) {
                        if (item.dicType.equals("2007")) {
                            Intent intentPingtai = new Intent(getActivity(), SelfMoreActivity.class);
                            startActivity(intentPingtai);
                        }
                    } else if (item.type.equals("7")) {
                        if (item.dicType.equals("1001")) {
                            Intent intentGroup = new Intent(getActivity(), HotGroupActivity.class);
                            intentGroup.putExtra("dicType", item.dicType);
                            intentGroup.putExtra("menuname", item.menuname);
                            intentGroup.putExtra("searchUrl", item.searchUrl);
                            intentGroup.putExtra("callurl", item.callurl);
                            intentGroup.putExtra("countid", item.countid);
                            getActivity().startActivity(intentGroup);
                        } else {
                            Intent intentGroup = new Intent(getActivity(), HotGroupActivity.class);
                            intentGroup.putExtra("dicType", item.dicType);
                            intentGroup.putExtra("menuname", item.menuname);
                            intentGroup.putExtra("searchUrl", item.searchUrl);
                            intentGroup.putExtra("callurl", item.callurl);
                            intentGroup.putExtra("countid", item.countid);
                            getActivity().startActivity(intentGroup);
                        }
                    } else if (item.type.equals("4")) {
                        //跳转链接
                        LinkageJumpUtil.gotoPageAdv(item.callurl, getActivity(), String.valueOf(item.countid), null);
                    }
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon_type;
        TextView name;
    }

    // 广告曝光统计和滑动方向监听器
    private class CheckAdvertShowScrollListener implements AbsListView.OnScrollListener {

        /**
         * Values from the previous onScroll call, used to work out the scroll direction.
         */
        private int lastFirstVisibleItem;
        private int lastScrollY;
        /**
         * Scratch fields reused for every row. bean, ads, data and advItem are reset before each
         * use.
         */
        private FaxianRecommendListAdapter.SSPAdvetHolder holder = null;
        private HotGroupResultVo bean;
        private Ads ads = null;
        private View child = null;
        private Object tag = null;
        private AdvertVo.AdvertData data = null;
        private AdvertVo.AdvItem advItem = null;

        private int[] location = new int[2];
        /**
         * Reused buffers for a child's screen position and its visible area.
         */
        private Rect rect = new Rect();

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Tells the stock manager whether the list is moving.
            groupsStockManger.setListScroll(scrollState != SCROLL_STATE_IDLE);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            groupsStockManger.setScrollpostin(firstVisibleItem, visibleItemCount, totalItemCount);
            int count = view.getChildCount();
            for (int i = 0; i < count; i++) {
                bean = null;
                child = view.getChildAt(i);
                if (child != null) {
                    tag = child.getTag();
                    if (tag instanceof FaxianRecommendListAdapter.SSPAdvetHolder) {
                        holder = (FaxianRecommendListAdapter.SSPAdvetHolder) tag;
                        bean = holder.getBean();
                    }
                    if (bean != null && bean.isAdvert() && !bean.isClose()) {
                        ads = null;
                        data = null;
                        advItem = null;
                        data = bean.getAdvertData();
                        if (data != null && data.advList != null && data.advList.size() > 0) {
                            advItem = data.advList.get(0);
                        }
                        if (advItem != null) {
                            ads = advItem.sspAdvertData;
                        }
                        if (ads != null) {
                            // 计算当前可见高度
                            child.getGlobalVisibleRect(rect);
                            if (rect.height() > 0) {
                                // A 400 px row needs at least 120 px visible.
                                if (rect.height() >= child.getHeight() * AD_SHOW_FACTOR) {
                                    SSPManager.getInstance().sendImpression(ads, bean.getAdvertCode());
                                }
                            }
                        }
                    }
                    if (i == 0) {// 根据子类的第一个子项为依据
                        child.getLocationOnScreen(location);
                        // A changed first position decides the direction. Otherwise the first
                        // child's screen y is compared with the last one: a smaller y gives 1, a
                        // larger one gives 2, and an equal one keeps the old value.
                        if (firstVisibleItem != lastFirstVisibleItem) {
                            // 改变了
                            if (firstVisibleItem > lastFirstVisibleItem) {
                                scrollDirection = 1;
                            } else {
                                scrollDirection = 2;
                            }
                        } else {
                            // 没有变化
                            if (lastScrollY > location[1]) {
                                // 表示上划
                                scrollDirection = 1;
                            } else if (lastScrollY < location[1]) {
                                // 表示下划
                                scrollDirection = 2;
                            }
                        }
                        lastScrollY = location[1];
                    }
                }
            }
            mHandler.removeCallbacks(updateAdvertVisiableRunnable);
            mHandler.postDelayed(updateAdvertVisiableRunnable, 50);
            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Read by getScrollDirection; -1 until the first scroll callback sets it.
     */
    private int scrollDirection = -1;
    private AbsListView.OnScrollListener checkAdvertShowScrollListener = new CheckAdvertShowScrollListener();

    /**
     * One type menu entry parsed in parseTypeJson; type and dicType choose the target in
     * headerTypeClick and in the grid click.
     */
    public class HotGroupTypeItem {
        public int res;
        public String imagepath;
        public String menuname;
        public String dicType;
        public String type;
        public String searchUrl;
        public String callurl;
        public int countid;
    }

    /**
     * Recomputes which advert codes are on screen. clear sets all eight codes false; the codes of
     * on-screen open advert rows with loaded data then turn true while the fragment is visible to
     * the user; finally every entry is sent to SSPManager. Its fields are scratch state for a
     * single pass.
     */
    private class UpdateAdvertVisiableRunnable implements Runnable {

        private SparseBooleanArray visiableArray = new SparseBooleanArray();
        private FaxianRecommendListAdapter.SSPAdvetHolder holder = null;
        private Ads ads = null;
        private HotGroupResultVo bean;
        private View child = null;
        private Object tag = null;
        private AdvertVo.AdvertData data = null;
        private AdvertVo.AdvItem advItem = null;
        private int advertCode;

        public UpdateAdvertVisiableRunnable() {
        }

        private void clear() {
            visiableArray.clear();
            visiableArray.put(234, false);
            visiableArray.put(235, false);
            visiableArray.put(236, false);
            visiableArray.put(237, false);
            visiableArray.put(238, false);
            visiableArray.put(239, false);
            visiableArray.put(240, false);
            visiableArray.put(241, false);
        }

        @Override
        public void run() {
            clear();
            int size = mListView.getChildCount();
            for (int i = 0; i < size; i++) {
                bean = null;
                ads = null;
                child = mListView.getChildAt(i);
                tag = child.getTag();
                if (tag instanceof FaxianRecommendListAdapter.SSPAdvetHolder) {
                    holder = (FaxianRecommendListAdapter.SSPAdvetHolder) tag;
                    bean = holder.getBean();
                }
                if (bean != null && bean.isAdvert() && !bean.isClose()) {
                    advertCode = bean.getAdvertCode();
                    data = bean.getAdvertData();
                    advItem = null;
                    if (data != null && data.advList != null && data.advList.size() > 0) {
                        advItem = data.advList.get(0);
                    }
                    if (advItem != null) {
                        ads = advItem.sspAdvertData;
                    }
                    if (ads != null && getUserVisibleHint()) {
                        visiableArray.put(advertCode, true);
                    }
                }
            }
            for (int i = 0; i < visiableArray.size(); i++) {
                advertCode = visiableArray.keyAt(i);
                SSPManager.getInstance().updateAdData(visiableArray.get(advertCode), advertCode);
            }
        }
    }

    private UpdateAdvertVisiableRunnable updateAdvertVisiableRunnable = new UpdateAdvertVisiableRunnable();


    /**
     * Builds the type menu from the JSON cached under 'hot_group_type'. With nothing cached it
     * requests the JSON, and the response saves the body and calls back here. Synchronized on the
     * fragment, so two calls cannot interleave their edits of dataList.
     */
    public synchronized void parseTypeJson() {
        if (modeMulti) {
            return;
        }
        dataList.clear();
        String top_message = getHeaderParamList();
        if (TextUtils.isEmpty(top_message)) {
            requestTypeData();
        } else {
            try {
                // Expects an object whose data.config is an array of entries with type, imagepath,
                // menuname, searchUrl, callurl, countid and dicType. A missing data or config
                // throws, is printed, and leaves dataList with the entries read so far.
                JSONObject jsonObject = new JSONObject(top_message);
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray array = data.optJSONArray("config");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    HotGroupTypeItem item = new HotGroupTypeItem();
                    item.type = object.optString("type");
                    item.imagepath = object.optString("imagepath");
                    item.menuname = object.optString("menuname");
                    item.searchUrl = object.optString("searchUrl");
                    item.callurl = object.optString("callurl");   // 跳转链接
                    item.countid = object.optInt("countid");
                    item.dicType = object.optString("dicType");
                    dataList.add(item);
                }
                hottypeAdapter.updateDataList(dataList);
                gridview.setVisibility(View.GONE);
                gridview.setVisibility(View.VISIBLE);
                initHeaderView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the menu JSON from urlPath when it is set. Errors and timeouts are ignored, so any
     * cached copy stays as it is.
     */
    private void requestTypeData() {
        if (modeMulti) {
            return;
        }
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        HttpRequest2 hqTypeRequest = new HttpRequest2();
        hqTypeRequest.setHost(urlPath);
        hqTypeRequest.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request, Response2 response) {
                try {
                    RawResponse raw = (RawResponse) response;
                    String top_message = new String(raw.getData(), "UTF-8");
                    // The body is saved before parsing, so the next parseTypeJson call reads it
                    // from the preferences.
                    saveHeaderParamList(top_message);
                    parseTypeJson();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void netException(Request2 request, Exception e) {

            }

            @Override
            public void handleTimeout(Request2 request) {

            }
        });
        NetworkManager.getInstance().sendRequest(hqTypeRequest);
    }

    /**
     * Same store pattern as the like_group helpers but without the activity check, so these need
     * an attached activity.
     */
    public void saveHeaderParamList(String data) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("hot_group_type", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("groups", data).commit();
    }

    public String getHeaderParamList() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("hot_group_type", Context.MODE_PRIVATE);
        return sharedPreferences.getString("groups", "");
    }

    @Override
    public View getScroolView() {
        return mListView;
    }

    /**
     * Sends exposure events at most once every 5 s. Each news row is reported with a category
     * picked from its layout, with unlisted layouts giving '其他'; rows of other types are skipped.
     * The first advert with data is reported and ends the walk: for [news layout 6, advert, news
     * layout 1] the events are '数据中心' then the advert, and the third row is never reported.
     */
    private void statisticsUserActionForSA(List<HotGroupResultVo> list) {
        if ((System.currentTimeMillis() - statisticsTimeStart) < 5000) {
            return;
        }
        statisticsTimeStart = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            HotGroupResultVo vo = list.get(i);
            if (vo.isAdvert() && vo.getAdvertData() != null) {
                SAFunctions.getInstance().statisticsRecommendExposure("广告", vo.getAdvertData().pcode, "发现页");
                return;
            }
            String eventCategory = "其他";
            if ("news".equals(vo.get_type())) {
                switch (vo.getLayout()) {
                    case 0:
                    case 1:
                        eventCategory = "文章";
                        break;
                    case 2:
                        eventCategory = "文章";
                        break;
                    case 3:
                        eventCategory = "其他";
                        break;
                    case 4:
                        eventCategory = "文章";
                        break;
                    case 5:
                        eventCategory = "其他";
                        break;
                    case 6:
                        eventCategory = "数据中心";
                        break;
                    case 7:
                        eventCategory = "数据中心";
                        break;
                    case 8:
                        eventCategory = "数据中心";
                        break;
                    case 9:
                        eventCategory = "数据中心";
                        break;
                    case 10:
                        eventCategory = "数据中心";
                        break;
                    case 11:
                        eventCategory = "数据中心";
                        break;
                    case 12:
                        eventCategory = "数据中心";
                        break;
                    case 13:
                        eventCategory = "数据中心";
                        break;
                    case 14:
                        eventCategory = "其他";
                        break;
                    case 16:
                        eventCategory = "朋友圈";
                        break;
                    case 17:
                        eventCategory = "朋友圈";
                        break;
                    case 18:
                        eventCategory = "朋友圈";
                        break;
                    case 20:
                        eventCategory = "文章";
                        break;
                    case 21:
                        eventCategory = "其他";
                        break;
                    case 22:
                        eventCategory = "服务号";
                        break;
                    case 23:
                        eventCategory = "服务号";
                        break;
                    case 26:
                        eventCategory = "视频新闻";
                        break;
                    default:
                        break;
                }
                SAFunctions.getInstance().statisticsRecommendExposure(eventCategory, vo.Id, "发现页");
            }
        }
    }

    private void saveNewGroupList() {
    }
}
