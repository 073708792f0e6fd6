/*
 * Shows a pull-to-refresh list of recommended chat groups with sponsored advert rows mixed in,
 * plus an optional strip of category shortcuts built from a configurable URL. sendGroupListRequest
 * builds the recommendation URL from the login token or user name and the user's stock codes, and
 * decodeLikeGroup merges the reply into mAllGroupList, which updateAdaterData copies into
 * mGroupList for the list adapter. The scene and refreshreset fields must be set before each
 * request, since they decide whether the server treats it as a refresh or a next page and whether
 * results are prepended or appended. A scroll listener reports advert exposures and, after a 50 ms
 * pause, tells the advert manager which of the eight advert codes are on screen; show and
 * onFragmentChanged reload after a configured number of minutes.
 */
package com.tencent.im.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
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

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.SSPAdvetHolder;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.ui.huixinhome.screen.SelfMoreActivity;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HotGroupActivity;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotGroupsFragment extends AdvertBaseFragment implements View.OnClickListener, LoginListener,
        NetworkManager.NetStatusListener,
        FaxianRecommendListAdapter.GroupMoreInterface {
    /**
     * Base of the recommendation request; sendGroupListRequest appends query parameters directly
     * after the trailing "?", starting with token or username.
     */
    public static final String HUIXIN_RECOMMEND_GROUPS = NetworkConfig.HUIXIN_BASE_URL + "/recommend/groups?";

    public static final int MAX_CACHE_NUMBER = 100;
    /**
     * Index at which the first advert row of a batch is inserted; used as the value side of every
     * advertCodeList entry.
     */
    private static final int ADVERT_A_POSITION = 3;
    /**
     * Index for the second advert row; it is applied after the first row is already inserted, so
     * it counts that row.
     */
    private static final int ADVERT_B_POSITION = 9;

    private static final int ADVERT_C_POSITION = 3;
    private static final int ADVERT_D_POSITION = 9;

    /**
     * A batch needs more than this many rows (at least four) before the first advert is inserted.
     */
    private static final int ADVERT_COUNT_1 = 3;
    /**
     * A batch needs more than this many rows (at least ten) before the second advert is inserted.
     */
    private static final int ADVERT_COUNT_2 = 9;
    /**
     * Number of advert code pairs in advertCodeList; addAdvert cycles through them with
     * requestTimes modulo this value.
     */
    private static final int ADVERT_PAIRS = 4;

    /**
     * Reset to 0 in onActivityCreated.
     */
    private int start;
    /**
     * Rows the list adapter displays; refilled in place from mAllGroupList by updateAdaterData,
     * and indexed by item clicks at position minus 2.
     */
    private ArrayList<HotGroupResultVo> mGroupList = new ArrayList<HotGroupResultVo>();
    private FaxianRecommendListAdapter mGroupListAdapter;
    /**
     * Accumulated rows across refreshes and pages, including pinned groups and inserted adverts;
     * the source that mGroupList is copied from.
     */
    private ArrayList<HotGroupResultVo> mAllGroupList = new ArrayList<HotGroupResultVo>();
    private ListView mListView;
    private DzhRefreshListView mRefreshListView;
    private View exception_info;
    private View search_huixin;
    private TextView title_text;
    /**
     * Time in milliseconds of the last request actually sent; used to drop requests made less than
     * 500 ms later.
     */
    private long requestLastTime;
    /**
     * Marks group im_ids seen, each with value 1; filled only by addHashMapKeyAll.
     */
    private HashMap<String, Integer> mGroupMap = new HashMap<String, Integer>();
    /**
     * True when the next response should be treated as a refresh (pinned groups moved to the top,
     * new rows prepended); false for a next page appended at the end.
     */
    private boolean refreshreset = true;
    private int count = 20;
    //判定慧信登录成功
    private boolean huixinLogin = false;
    HttpRequest2 likeListRequest;
    private View network_exception_info;
    private View headerView;
    private View rootView;
    NewsStockManger newsStockManger;
    String name_fragment;
    int id;

    private List<HotGroupTypeItem> dataList = new ArrayList<>();
    HotGroupTypeAdapter hottypeAdapter;
    NoScrollGridView gridview;
    /**
     * When true, the category grid and header strip stay hidden and parseTypeJson and
     * requestTypeData return at once; when false, the search button is shown.
     */
    boolean modeMulti = true;
    String urlPath;
    int tipsHeight;
    private TextView tips_content;
    HorizontalScrollView header_content_layout;
    LayoutInflater mInflater;
    LinearLayout header_layout;
    public Toast toast;

    // scene参数： 0下拉刷新或超时刷新，1上拉加载更多，2初次加载
    int scene = 2;

    /**
     * Upper bound on displayed rows; pull-up loading stops once mGroupList holds more than this.
     */
    private int limitSize = 1000;
    //定义静态对象
    public static final String CONFIG_ID = "menuid";
    public static final String CONFIG_MENUNAME = "menuname";
    public static final String CONFIG_TYPEURL = "typeurl";


    private int requestTimes = 0;//用于轮换广告位

    /**
     * Four entries, one per refresh, each mapping a lower advert code to position 3 and a higher
     * one to position 9; filled in onCreate.
     */
    private List<SparseIntArray> advertCodeList = new ArrayList<>();


    /**
     * Stores the menu id, name and type URL as arguments that onCreateView reads back; a null
     * urlPath is saved as an empty string, which makes requestTypeData skip the fetch.
     */
    public static HotGroupsFragment newInstance(int id, String name, String urlPath) {
        Bundle args = new Bundle();
        HotGroupsFragment menuFragment = new HotGroupsFragment();
        args.putInt(CONFIG_ID, id);
        args.putString(CONFIG_MENUNAME, name);
        if (urlPath == null) {
            args.putString(CONFIG_TYPEURL, "");
        } else {
            args.putString(CONFIG_TYPEURL, urlPath);
        }
        menuFragment.setArguments(args);
        return menuFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scene 2 marks the first load in the request URL.
        scene = 2;
        // Sent before any view exists, so the first recommendation request starts as early as the
        // fragment is created.
        sendGroupListRequest("");

        // Builds the four advert code pairs 234/235, 236/237, 238/239 and 240/241 in that order;
        // addAdvert picks pair 0 on the first call, pair 1 on the second, and wraps back to pair 0
        // on the fifth.
        SparseIntArray sparseIntArray1 = new SparseIntArray();
        sparseIntArray1.put(234, ADVERT_A_POSITION);
        sparseIntArray1.put(235, ADVERT_B_POSITION);

        advertCodeList.add(sparseIntArray1);

        SparseIntArray sparseIntArray2 = new SparseIntArray();
        sparseIntArray2.put(236, ADVERT_A_POSITION);
        sparseIntArray2.put(237, ADVERT_B_POSITION);

        advertCodeList.add(sparseIntArray2);

        SparseIntArray sparseIntArray3 = new SparseIntArray();
        sparseIntArray3.put(238, ADVERT_A_POSITION);
        sparseIntArray3.put(239, ADVERT_B_POSITION);

        advertCodeList.add(sparseIntArray3);

        SparseIntArray sparseIntArray4 = new SparseIntArray();
        sparseIntArray4.put(240, ADVERT_A_POSITION);
        sparseIntArray4.put(241, ADVERT_B_POSITION);

        advertCodeList.add(sparseIntArray4);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must run before initData, because setupListView inside initData attaches the
        // adapter to the mListView that findViews looks up.
        findViews();
        initData();

        // Checks the chat login and, if the saved token belongs to another user, clears the stored
        // list and requests again.
        showSwitchMode();

        start = 0;

        // Builds the category shortcuts from the saved config, or starts fetching it when none is
        // saved.
        parseTypeJson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 接受传过来的值
        id=getArguments().getInt(CONFIG_ID);
        name_fragment=getArguments().getString(CONFIG_MENUNAME);
        urlPath=getArguments().getString(CONFIG_TYPEURL);
        rootView = inflater.inflate(R.layout.home_hotgroup_fragment, container, false);
        // Inflated with no parent so findViews can add it to the list as a header view.
        headerView = inflater.inflate(R.layout.hotgroup_list_header_view, null);
        mInflater = inflater;
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Refetches the category config on each start unless modeMulti is true or no type URL was
        // given.
        requestTypeData();
        // Created here and reused by the request listener's error paths, which only change its
        // text and show it.
        toast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    @Override
    public void show() {
        super.show();
        // Views are not created yet, so there is nothing to refresh.
        if (rootView == null) {
            return;
        }
        // A positive configured value replaces the default of 5 minutes; zero or negative keeps
        // the current value.
        int rqlt = LeftMenuConfigManager.getInstace().getReQunLengthTime();
        if (rqlt > 0) {
            configLengthTime = rqlt;
        }
        long nowTime = System.currentTimeMillis();
        //超过配置时长（默认5分钟）重新请求
        if (nowTime - lastTimeRef > configLengthTime * 60 * 1000) {
            // Scene 0 and refreshreset true make the response replace the top of the list as a
            // pull-down would.
            scene = 0;
            refreshreset = true;
            sendGroupListRequest("");
        }
    }

    /**
     * Time in milliseconds recorded by onFragmentChanged when isVisible is true; 0 means it has
     * not been recorded yet.
     */
    long lastTimeRef = 0;
    /**
     * Reload interval in minutes, overwritten by a positive server setting.
     */
    int configLengthTime = 5;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onFragmentChanged(boolean isVisible) {
        super.onFragmentChanged(isVisible);
        long nowTime = System.currentTimeMillis();
        // When isVisible is true the current time is recorded, the stock manager stops, and all
        // eight advert codes are passed false (the negated flag).
        if (isVisible) {
            //退出当前fragment，停止广告定时器
            lastTimeRef = nowTime;
            newsStockManger.stop();
            SSPManager.getInstance().setAdvertVisible(!isVisible,
                    234, 235, 236, 237, 238, 239, 240, 241);
        } else {
            //切换到当前fragment
            newsStockManger.start();
            int rqlt = LeftMenuConfigManager.getInstace().getReQunLengthTime();
            if (rqlt > 0) {
                configLengthTime = rqlt;
            }
            //首次进来
            if (lastTimeRef == 0) {
                SSPManager.getInstance().setAdvertVisible(true, 234, 235);
            } else if (nowTime - lastTimeRef > configLengthTime * 60 * 1000) {//超过配置时长，重新刷新
                //广告定时器
                SSPManager.getInstance().refreshAdverts(234, 235, 236, 237, 238, 239, 240, 241);


                // Collects the codes of advert rows currently on screen that are not closed and
                // hold loaded advert data; only those are marked visible again, while codes off
                // screen are left as the manager has them.
                int childCount = mListView.getChildCount();
                if (childCount > 0) {
                    SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();//创建一个集合,存放广告商下标
                    for (int i = 0; i < childCount; i++) {
                        View child = mListView.getChildAt(i);
                        Object tag = child.getTag();
                        HotGroupResultVo bean = null;
                        // Only rows bound through SSPAdvetHolder carry an advert bean; other rows
                        // are skipped.
                        if (tag instanceof SSPAdvetHolder) {
                            SSPAdvetHolder holder = (SSPAdvetHolder) tag;
                            bean = holder.getBean();
                        }
                        if (bean != null && bean.isAdvert() && !bean.isClose()) {
                            int cCode = bean.getAdvertCode();//广告商id

                            AdvertVo.AdvertData data = bean.getAdvertData();
                            AdvertVo.AdvItem advItem = null;
                            if (data != null && data.advList != null && data.advList.size() > 0) {
                                advItem = data.advList.get(0);
                            }

                            Ads ads = null;
                            if (advItem != null) {
                                ads = advItem.sspAdvertData;
                            }
                            if (ads != null) {
                                sparseBooleanArray.put(cCode, true);
                            }
                        }
                    }

                    //当用户频繁的切出，切入，重新更新广告商
                    for (int i = 0; i < sparseBooleanArray.size(); i++) {
                        int key = sparseBooleanArray.keyAt(i);
                        SSPManager.getInstance().setAdvertVisible(sparseBooleanArray.get(key), key);
                    }
                }
            }
        }
    }

    private void findViews() {
        mRefreshListView = (DzhRefreshListView) rootView.findViewById(R.id.hotlistview);
        // Lets the user keep scrolling while a refresh animation is running.
        mRefreshListView.setScrollingWhileRefreshingEnabled(true);
        //设置上下拉
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down: scene 0 and refreshreset true, so results are merged at the top.
                scene = 0;
                refreshreset = true;

                String lastPosition = "";
                sendGroupListRequest(lastPosition);
                // Records the pull-down action with an event number for statistics.
                Functions.statisticsUserAction("", 20713);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Nothing loaded yet, so there is no page to continue from; note the refresh
                // indicator is not closed on this path.
                if (mGroupList.size() == 0) {
                    return;
                }
                // Stops paging once more than limitSize rows are shown, with a toast and the
                // refresh indicator closed.
                if (mGroupList.size() > limitSize) {
                    Toast.makeText(getContext(), "已经到底啦", Toast.LENGTH_LONG).show();
                    hideRefresh();
                    return;
                }
                // Pull-up: scene 1 and refreshreset false, so decodeLikeGroup appends the results
                // at the end.
                scene = 1;
                refreshreset = false;
                String lastPosition = "";
                sendGroupListRequest(lastPosition);
            }
        });
        mListView = mRefreshListView.getRefreshableView();
        // The header must be added before setAdapter is called in setupListView, which ListView
        // requires on older platform versions.
        mListView.addHeaderView(headerView);
        // Reports advert exposure and schedules the advert visibility update on each scroll.
        mListView.setOnScrollListener(checkAdvertShowScrollListener);

        exception_info = rootView.findViewById(R.id.exception_info);
        network_exception_info = rootView.findViewById(R.id.network_exception_info);

        title_text = (TextView) rootView.findViewById(R.id.title_text);

        search_huixin = rootView.findViewById(R.id.search_huixin);
        if (!modeMulti) {
            //顶部以及搜索按钮初始化
            search_huixin.setOnClickListener(this);
            search_huixin.setVisibility(View.VISIBLE);
        } else {
            search_huixin.setVisibility(View.GONE);
        }

        gridview = (NoScrollGridView) rootView.findViewById(R.id.hot_type_gridview);
        hottypeAdapter = new HotGroupTypeAdapter(getActivity(), dataList);
        // The grid is hidden here; parseTypeJson makes it visible after loading a category config.
        gridview.setVisibility(View.GONE);

        tips_content = (TextView) rootView.findViewById(R.id.tips_content);
        header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        header_content_layout = (HorizontalScrollView) rootView.findViewById(R.id.header_content_layout);
        if (modeMulti) {
            header_content_layout.setVisibility(View.GONE);
        }

    }

    /**
     * 结束刷新动画
     */
    public void hideRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshListView.onRefreshComplete();
            }
        }, 100);
        parseTypeJson();
    }


    private void initData() {

        //系统用户列表为空时拉取
        if (IMMessageManager.getInstance().getSystemUserList() == null) {
            IMMessageManager.getInstance().getSystemUser();
        }

        // The SDK login result sets huixinLogin and then re-runs showSwitchMode, which can trigger
        // a new request when the logged-in user changed.
        HuiXinLoginManager.getInstance().addSdkLoginListener(new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean state, int code, String msg) {
                if (state) {
                    huixinLogin = true;
                } else {
                    huixinLogin = false;
                }
                showSwitchMode();
            }
        });
        setupListView();
        // Both listeners are removed again in onDestroy.
        UserManager.getInstance().addLoginListener(this);
        NetworkManager.getInstance().addNetStatusListener(this);
    }


    /**
     * Rebuilds the horizontal category strip from dataList, one tile per item, each sized from the
     * screen width.
     */
    private void initHeaderView() {

        header_layout.removeAllViews();
        View child;
        // Example: a 1080 px wide display gives tiles 1080 / 5.4 = 200 px wide and 1080 / 5 = 216
        // px tall.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int tview = (int) (width / 5.4);
        int mHeight = width / 5;
        for (int i = 0; i < dataList.size(); i++) {
            child = mInflater.inflate(R.layout.hot_type_item, header_layout, false);
            LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(tview, mHeight);
            child.setLayoutParams(cParams);
            ImageView icon_type = (ImageView) child.findViewById(R.id.icon_type);
            ImageLoaderManager.getInstance().displayImage(dataList.get(i).imagepath, icon_type, R.drawable.hot_group_type_default);
            TextView type_name = (TextView) child.findViewById(R.id.name);
            type_name.setText(dataList.get(i).menuname);
            // Final copy so each click listener keeps its own item rather than the last one of the
            // loop.
            final HotGroupTypeItem item = dataList.get(i);
            icon_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerTypeClick(item);
                }
            });
            header_layout.addView(child);
        }
    }

    /**
     * Routes a category tap by its type and dicType strings: type "1" opens SelfMoreActivity only
     * when dicType is "2007", type "7" opens HotGroupActivity with the item's fields as extras,
     * type "4" hands callurl and countid to LinkageJumpUtil, and any other type does nothing.
     */
    public void headerTypeClick(HotGroupTypeItem item) {
        final HotGroupTypeItem typeitem = item;
        if (typeitem.type.equals("1")) {
            if (typeitem.dicType.equals("2007")) {
            Intent intent = new Intent(getActivity(), SelfMoreActivity.class);
            startActivity(intent);
            }
        } else if (typeitem.type.equals("7")) {
            // Both branches put the same five extras and open the same screen, so the dicType test
            // does not change the result.
            if (typeitem.dicType.equals("1001")) {
                    Intent intent2 = new Intent(getActivity(), HotGroupActivity.class);
                    intent2.putExtra("dicType", typeitem.dicType);
                    intent2.putExtra("menuname", typeitem.menuname);
                    intent2.putExtra("searchUrl", typeitem.searchUrl);
                    intent2.putExtra("callurl", typeitem.callurl);
                    intent2.putExtra("countid", typeitem.countid);
                    getActivity().startActivity(intent2);
            } else {
                Intent intent = new Intent(getActivity(), HotGroupActivity.class);
                intent.putExtra("dicType", typeitem.dicType);
                intent.putExtra("menuname", typeitem.menuname);
                intent.putExtra("searchUrl", typeitem.searchUrl);
                intent.putExtra("callurl", typeitem.callurl);
                intent.putExtra("countid", typeitem.countid);
                getActivity().startActivity(intent);
            }
        } else if (typeitem.type.equals("4")) {
            LinkageJumpUtil.gotoPageAdv(typeitem.callurl, getActivity(), String.valueOf(typeitem.countid), null);
        }
    }

    private void setupListView() {
        // The adapter gets mGroupList and this fragment as its callback, through which it can call
        // removeJiesan and getScrollDirection.
        mGroupListAdapter = new FaxianRecommendListAdapter(getActivity(), mGroupList, this, null);
        // The stock manager is built with this fragment, and the fragment's handleResponse,
        // handleTimeout and netException forward network results to it.
        newsStockManger = new NewsStockManger(this);
        mGroupListAdapter.setStockManger(newsStockManger);
        mListView.setAdapter(mGroupListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                // Taps are ignored until the chat login has succeeded.
                if (!huixinLogin) {
                    return;
                }
                // The first two list positions are not group rows, so position p maps to
                // mGroupList index p - 2; for example position 5 opens the fourth group.
                if (mGroupList != null && mGroupList.size() > position - 2 && position >= 2) {
                    HotGroupResultVo vo = mGroupList.get(position - 2);
                    final String imId = vo.getIm_id();
                    GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", imId);
                    // A profile with a non-zero role opens the chat screen directly; a missing
                    // profile or role 0 opens the group settings screen with the group id.
                    if (groupProfile != null && groupProfile.getRole() != 0) {
                        IMTeamMessageActivity.start(HotGroupsFragment.this.getActivity(), imId, SessionHelper.getTeamCustomization(imId), null);
                    } else {
                        Bundle b = new Bundle();
                        b.putString("GroupId", imId);
                        ((BaseActivity) getActivity()).startActivity(IMGroupSettingActivity.class, b);
                    }
                }
            }
        });

    }

    /**
     * 根据慧信登录状态切换，登录用户变化时重新请求推荐群
     */
    private void showSwitchMode() {
        // The stored group list is cleared and reloaded only when a token was saved before and it
        // differs from the current one. With no stored token the current one is saved and nothing
        // is reset.
        if (HuiXinLoginManager.getInstance().checkImLoginUser()) {//判断登入用户
            huixinLogin = true;
            String token = UserManager.getInstance().getToken();
            String userToken = getLikeGroupUserToken();
            if (TextUtils.isEmpty(userToken)) {
                saveLikeGroupUserToken(token);
            } else if (!token.equals(userToken)) {
                saveLikeGroupList("");
                saveLikeGroupUserToken(token);
                sendGroupListRequest("");
            }
        } else {
            huixinLogin = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the listeners added in initData so this fragment stops receiving network and
        // login changes after it is destroyed.
        NetworkManager.getInstance().removeNetStatusListener(this);
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View clickedView) {
        // Only the search button opens the search screen, with search type 22.
        if (clickedView.getId() == R.id.search_huixin) {
            Intent intent = new Intent();
            intent.setClass(getContext(), SearchHuiXinHomeScreen.class);
            Bundle mybundle = new Bundle();
            mybundle.putInt("searchType", 22);
            intent.putExtras(mybundle);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onNetStatusChange(boolean isConnected) {
        // Shows the network warning while disconnected and hides it when the connection returns.
        if (isConnected) {
            network_exception_info.setVisibility(View.GONE);
        } else {
            network_exception_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loginStatusChange(LoginListener.LoginStatus status) {
        // Any login status change re-checks whether the IM offline notice should be hidden.
        updateTencentSDKOffLineUI();
    }

    public void updateTencentSDKOffLineUI() {
        // 未登录、IM已登录或IM登录未失败时隐藏异常提示
        if (!UserManager.getInstance().isLogin()
                || HuiXinLoginManager.getInstance().isImLoggedIn()
                || !HuiXinLoginManager.getInstance().imLoginFailed) {
            exception_info.setVisibility(View.GONE);
        }
    }

    public static final String CAINIXIHUAN = "猜你喜欢";
    public static final String CAINIXIHUAN_KEY = "CAINIXIHUAN_KEY";
    /**
     * Fraction of an advert row's height that must be visible on screen before an exposure is
     * reported.
     */
    public static final float AD_SHOW_FACTOR = 0.3F;//大于30%显示

    /**
     * 获取推荐群组
     */
    private void sendGroupListRequest(String lastPosition) {
        long currentTimeMillis = System.currentTimeMillis();
        long offsetTimeMillis = currentTimeMillis - requestLastTime;
        // Example: a request 300 ms after the last sent one only closes the refresh indicator and
        // returns, and requestLastTime is not updated; a zero or negative gap, such as a clock
        // moved back, lets the request through.
        if (offsetTimeMillis > 0) {
            if (offsetTimeMillis < 500) {
                hideRefresh();
                return;
            }
        }
        requestLastTime = currentTimeMillis;

        // Joins the user's stock codes with commas and no trailing comma, so codes a, b and c give
        // "a,b,c"; an empty list gives an empty string.
        Vector<String> stockVector = SelfSelectedStockManager.getInstance().getSelfStockCodeVector();
        int size = stockVector.size();
        String codeStr = "";
        //若暂无自选股则为空
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                codeStr += stockVector.get(i);
                if (i != size - 1) {//最后一个不拼接","
                    codeStr += ",";
                }
            }
        }

        likeListRequest = new HttpRequest2();
        //拼接提交地址
        String host = HUIXIN_RECOMMEND_GROUPS;
        // A logged-in user is identified by token, otherwise by the saved user name.
        if (UserManager.getInstance().isLogin()) {
            host += "token=" + UserManager.getInstance().getToken();
        } else {
            host += "username=" + AppSettings2.getInstance().getUserName();
        }
        // A non-empty lastPosition is sent as rec_stock; otherwise the joined stock codes are sent
        // as stocks.
        if (!TextUtils.isEmpty(lastPosition)) {
            host += "&rec_stock=" + lastPosition;
        } else {
            host += "&stocks=" + codeStr;
        }

        // scene must be set by the caller beforehand; 0 refresh, 1 next page, 2 first load.
        host += "&scene=" + scene;
        host += "&platform=" + AppSettings2.getInstance().getPlatform();
        likeListRequest.setHost(host);
        // One listener instance is created on first use and reused for every later request.
        if (listener == null) {
            listener = new ResponseListener2() {
                @Override
                public void handleResponse(Request2 request2, Response2 response2) {
                    // The indicator is closed on success, network error and timeout alike, so a
                    // pull never stays spinning after an answer.
                    hideRefresh();
                    try {
                        byte[] data = ((RawResponse) response2).getData();
                        // The raw body is decoded as UTF-8 and parsed; parse failures are printed
                        // and leave the list unchanged.
                        String result = new String(data, "UTF-8");
                        decodeLikeGroup(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void netException(Request2 request2, Exception e) {
                    hideRefresh();
                    toast.setText("未获取到数据，请重新刷新");
                    toast.show();
                }

                @Override
                public void handleTimeout(Request2 request2) {
                    hideRefresh();
                    toast.setText("未获取到数据，请重新刷新");
                    toast.show();
                }
            };
        }
        likeListRequest.setListener(listener);
        NetworkManager.getInstance().sendRequest(likeListRequest);
    }

    /**
     * Shared response listener for the recommendation requests, created lazily by
     * sendGroupListRequest.
     */
    ResponseListener2 listener = null;

    /**
     * 解析数据
     *
     * @param result
     */
    public void decodeLikeGroup(String result) {
        try {
            Gson gson = new Gson();
            HotGroupVo vo = gson.fromJson(result, HotGroupVo.class);
            if (vo == null) {
                return;
            }
            if (vo.getResult() == null) {
                return;
            }

            List<HotGroupResultVo> listdata = vo.getResult().getList();
            int dataSize = listdata.size();
            // An empty batch only shows the "no new content" tip and changes no lists.
            if (dataSize == 0) {
                showTips(0);
                return;
            }

            // Refresh path: pinned rows (IsTop) and normal rows are split, adverts go only into
            // the normal rows, the previous pinned rows are removed, normal rows are prepended,
            // then the new pinned rows are prepended in front of them.
            if (refreshreset) {
                /**
                 * 下拉刷新，置顶插入顺序不用变
                 0	返回-普通群组
                 1 	返回-置顶群组
                 */
                List<HotGroupResultVo> topdata = new ArrayList<HotGroupResultVo>();
                List<HotGroupResultVo> nortopdata = new ArrayList<HotGroupResultVo>();

                for (int i = 0; i < dataSize; i++) {
                    HotGroupResultVo vo2 = listdata.get(i);
                    boolean IsTop = vo2.IsTop;
                    if (IsTop) {
                        topdata.add(vo2);
                    } else {
                        nortopdata.add(vo2);
                    }
                }

                // Example: a reply with pinned T and normal N1 to N4 gives N1, N2, N3, advert, N4,
                // and the list becomes T, N1, N2, N3, advert, N4 followed by the older rows.
                addAdvert(nortopdata, true);

                if (topListData.size() > 0) {
                    // 移除上次的置顶群组，再插入新的
                    mAllGroupList.removeAll(topListData);
                }

                mAllGroupList.addAll(0, nortopdata);

                if (topdata.size() > 0) {
                    // Remembered so the next refresh can remove these pinned rows before adding
                    // its own.
                    topListData = topdata;
                    mAllGroupList.addAll(0, topListData);
                } else {
                    // No pinned rows this time, so the stored set is emptied after the old ones
                    // were removed above.
                    topListData.clear();
                }
            } else {
                /**
                 * 上拉加载，插入到尾部，顺序不需要变换
                 */
                addAdvert(listdata, false);
                mAllGroupList.addAll(listdata);
            }

            // Copies the merged rows into the adapter's list before notifying it.
            updateAdaterData();
            mGroupListAdapter.notifyDataSetChanged();

            // The tip counts server rows only; inserted adverts are not included.
            showTips(dataSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pinned rows added by the latest refresh; replaced or cleared on each refresh.
     */
    List<HotGroupResultVo> topListData = new ArrayList<HotGroupResultVo>();

    /**
     * Scroll direction reported to the adapter: -1 before any scroll, 1 when content moves up, 2
     * when it moves down.
     */
    private int scrollDirection = -1;

    /**
     * Inserts placeholder advert rows into the given batch using the pair chosen by requestTimes
     * modulo 4; a batch of 12 gets the lower code at index 3, then the higher code at index 9 of
     * the now 13-row list.
     */
    private void addAdvert(@NonNull List<HotGroupResultVo> data, boolean insert) {
        int dataSize = data.size();

        int key = requestTimes % ADVERT_PAIRS;

        SparseIntArray sparseIntArray = advertCodeList.get(key);
        if (dataSize > ADVERT_COUNT_1) {
            // SparseIntArray keeps keys in ascending order, so keyAt(0) is the lower code of the
            // pair and keyAt(1) the higher one.
            int advertCode = sparseIntArray.keyAt(0);
            int position = sparseIntArray.get(advertCode);

            HotGroupResultVo hotGroupResultVo = new HotGroupResultVo();
            hotGroupResultVo.setAdvert(true);
            hotGroupResultVo.setAdvertCode(advertCode);
            data.add(position, hotGroupResultVo);
        }
        // Tested against the size before the first insert, so ten or more server rows give two
        // adverts.
        if (dataSize > ADVERT_COUNT_2) {
            int advertCode = sparseIntArray.keyAt(1);
            int position = sparseIntArray.get(advertCode);

            HotGroupResultVo hotGroupResultVo = new HotGroupResultVo();
            hotGroupResultVo.setAdvert(true);
            hotGroupResultVo.setAdvertCode(advertCode);
            data.add(position, hotGroupResultVo);
        }

        // Incremented on every call, even when the batch was too small for any advert, so the next
        // batch always uses the next pair.
        requestTimes++;
    }

    /**
     * Removes every row whose key contains the label as a substring, not only exact matches.
     */
    private void removeRepeat(String label) {
        List<HotGroupResultVo> dels = new ArrayList<>();
        for (int i = 0; i < mAllGroupList.size(); i++) {
            HotGroupResultVo hg = mAllGroupList.get(i);
            if (hg.getKey().contains(label)) {
                dels.add(hg);
            }
        }
        mAllGroupList.removeAll(dels);
    }

    /**
     * Finds the first row in mAllGroupList with the given im_id and removes it from both lists,
     * then refreshes the adapter; the name argument is not used, and any exception is printed and
     * ignored.
     */
    public void removeJieSanGroup(String id, String name) {
        try {
            int size = mAllGroupList.size();
            HotGroupResultVo hotGroupResultVo = null;
            for (int i = 0; i < size; i++) {
                HotGroupResultVo vo = mAllGroupList.get(i);
                if (vo.getIm_id().equals(id)) {
                    hotGroupResultVo = vo;
                    break;
                }
            }
            if (hotGroupResultVo != null) {
                mAllGroupList.remove(hotGroupResultVo);
                mGroupList.remove(hotGroupResultVo);
                mGroupListAdapter.notifyDataSetChanged();
                saveNewGroupList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getAllGroupDataByKey(String key) {
    }

    /**
     * Refills mGroupList in place, the list handed to the adapter at setup, so the adapter keeps
     * seeing the same list object.
     */
    public void updateAdaterData() {
        final int dsize = mAllGroupList.size();
        mGroupList.clear();
        for (int i = 0; i < dsize; i++) {
            HotGroupResultVo item = mAllGroupList.get(i);
            mGroupList.add(item);
        }
    }

    private void saveNewGroupList() {
    }

    /**
     * Stored in the private "like_group" preferences under "groups"; skipped when the fragment has
     * no activity.
     */
    public void saveLikeGroupList(String grouproom) {
        if (getActivity() != null) {
            getActivity().getSharedPreferences("like_group", Context.MODE_PRIVATE).edit().putString("groups", grouproom).commit();
        }
    }

    /**
     * Returns an empty string when detached or when nothing was saved.
     */
    public String getLikeGroupList() {
        String str = "";
        if (getActivity() != null) {
            str = getActivity().getSharedPreferences("like_group", Context.MODE_PRIVATE).getString("groups", "");
        }
        return str;
    }


    private void saveAllGrouplist() {
        saveNewGroupList();
    }

    /**
     * Kept beside the group list so showSwitchMode can tell whether the logged-in user has
     * changed.
     */
    public void saveLikeGroupUserToken(String token) {
        if (getActivity() != null) {
            getActivity().getSharedPreferences("like_group", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        }
    }

    public String getLikeGroupUserToken() {
        String str = "";
        if (getActivity() != null) {
            str = getActivity().getSharedPreferences("like_group", Context.MODE_PRIVATE).getString("token", "");
        }
        return str;
    }

    /**
     * 方法GROUPMAP添加
     */
    private void addHashMapKeyAll(List<HotGroupResultVo> list) {
        // Null or empty input adds nothing; rows with an empty im_id are skipped.
        if (list == null || list.size() == 0) {
            return;
        }
        for (HotGroupResultVo model : list) {
            String key = model.getIm_id();
            if (!TextUtils.isEmpty(key)) {
                mGroupMap.put(key, 1);
            }
        }
    }

    /**
     * 群解散后从列表移除
     */
    @Override
    public void removeJiesan(String iid, String id) {
        // Called from the list adapter when a group has been dissolved.
        removeJieSanGroup(iid, id);
    }

    @Override
    public int getScrollDirection() {
        return scrollDirection;
    }

    @Override
    public void onCallBack(AdvertVo.AdvertData obj) {
        if (obj == null || mGroupListAdapter == null) {
            return;
        }

        int visiableChildCount = mListView.getChildCount();

        for (int i = 0; i < visiableChildCount; i++) {
            View child = mListView.getChildAt(i);
            Object tag = child.getTag();

            HotGroupResultVo bean = null;
            if (tag instanceof SSPAdvetHolder) {
                SSPAdvetHolder holder = (SSPAdvetHolder) tag;
                bean = holder.getBean();
            }
            // The row's int code is compared as text with the string pcode.
            if (bean != null && bean.isAdvert() && String.valueOf(bean.getAdvertCode()).equals(obj.pcode)) {
                bean.setClose(false);
                mGroupListAdapter.getView(bean.getAdapterPosition(), child, mListView);
            }
        }
    }

    /**
     * Shows a count or "nothing new" tip by growing its height from 0 to 35 dp over 400 ms, then
     * posts message 0 so mHandler collapses it again after one second.
     */
    public void showTips(int count) {
        if (count == 0) {
            tips_content.setText("当前没有新的推荐内容啦");
        } else {
            tips_content.setText("为您推荐" + count + "条更新");
        }

        tipsHeight = (int) dp2px(35);
        ValueAnimator v = ValueAnimator.ofInt(0, tipsHeight);
        v.setDuration(400);
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                System.out.println(animatedValue);
                tips_content.getLayoutParams().height = animatedValue;
                tips_content.requestLayout();
            }
        });
        v.start();
        // Message 0 is the only one mHandler reacts to; it calls hideTips.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Created on the thread that builds the fragment and also used to post the scroll-driven
     * advert visibility runnable.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hideTips();
            }
        }
    };

    /**
     * Reverse of the showTips animation: collapses the tip from 35 dp to 0 over 400 ms.
     */
    public void hideTips() {

        tipsHeight = (int) dp2px(35);
        ValueAnimator v = ValueAnimator.ofInt(tipsHeight, 0);
        v.setDuration(400);
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                System.out.println(animatedValue);
                tips_content.getLayoutParams().height = animatedValue;
                tips_content.requestLayout();
            }
        });
        v.start();

    }

    //dp转px
    public float dp2px(float dpVal) {
        if (getActivity() == null) {
            return dpVal * 2;
        }
        return (getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }


    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // Network results are passed both to the base fragment and to the stock manager created in
        // setupListView.
        super.handleResponse(request2, response2);
        newsStockManger.handleResponse(request2, response2);
    }

    @Override
    public void handleTimeout(Request2 request2) {
        super.handleTimeout(request2);
        newsStockManger.handleTimeout(request2);
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        super.netException(request2, e);
        newsStockManger.netException(request2, e);
    }

    /**
     * Checks the in-memory looked map first and falls back to the database record of kind 2; a
     * database hit is copied into the controller's looked cache. Null or empty keys return false.
     */
    public static boolean isHaveLooked(String key) {
        if (key != null && key.length() > 0) {
            if (ConfigController.getInstance().getLookedMap().get(key) != null) {
                return true;
            }
            MarketDataBase base = MarketDataBase.getInstance();
            boolean looked = base.hasRecord(2, key);
            base.close();
            if (looked) {
                ConfigController.getInstance().getLookedCache().put(key, key);
            }
            return looked;
        }
        return false;
    }

    /**
     * Marks a key as looked in memory and in the database, stamped with the current time in whole
     * seconds.
     */
    public static void putHaveLooked(String key) {
        if (key != null && key.length() > 0) {
            ConfigController.getInstance().getLookedMap().put(key, key);
            MarketDataBase base = MarketDataBase.getInstance();
            base.addRecord(2, key, (int) (new Date().getTime() / 1000L));
            base.close();
        }
    }

    /**
     * Holds the icon and name views of one category grid cell, stored as the cell's tag.
     */
    private static class ViewHolder {
        ImageView icon_type;
        TextView name;
    }

    /**
     * Grid adapter over the category items; itemAllList keeps the list given at construction, and
     * itemList is what getCount and getView read.
     */
    class HotGroupTypeAdapter extends BaseAdapter {
        private List<HotGroupTypeItem> itemAllList;
        private Context context;
        private LayoutInflater inflater;
        private List<HotGroupTypeItem> itemList = new ArrayList<HotGroupTypeItem>();
        private int limit_count = 100;
        private List<HotGroupTypeItem> itemLimitList = new ArrayList<HotGroupTypeItem>();
        boolean isAllStatus = false;

        public HotGroupTypeAdapter(Context context, List<HotGroupTypeItem> dataList) {
            this.context = context;
            this.itemAllList = dataList;
            setDataList(dataList);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A null list leaves itemList unchanged; because isAllStatus is set to true right before
         * the test, any non-null list becomes itemList directly.
         */
        private void setDataList(List<HotGroupTypeItem> dataList) {
            if (dataList == null)
                return;
            isAllStatus = true;
            if (isAllStatus) {
                itemList = dataList;
            } else {
                if (dataList.size() > limit_count) {
                    itemLimitList.clear();
                    for (int i = 0; i < limit_count - 1; i++) {
                        itemLimitList.add(dataList.get(i));
                    }
                    HotGroupTypeItem typeItem = new HotGroupTypeItem();
                    typeItem.menuname = "全部";
                    itemLimitList.add(typeItem);
                    itemList = itemLimitList;
                } else {
                    itemList = itemAllList;
                }
            }
        }

        public void updateDataList(List<HotGroupTypeItem> dataList) {
            setDataList(dataList);
            this.notifyDataSetChanged();
        }

        /**
         * The status passed here is overwritten by setDataList, which sets isAllStatus to true
         * again.
         */
        public void updateDataList(List<HotGroupTypeItem> dataList, boolean status) {
            this.isAllStatus = status;
            updateDataList(dataList);

        }

        public void setAllShowStatus(boolean is_all) {
            updateDataList(itemAllList, is_all);
        }

        public List<HotGroupTypeItem> getAdapterDataList() {
            return itemList;
        }

        /**
         * Reuses a recycled cell's ViewHolder from its tag, or inflates a new cell and tags it;
         * each bind sets a fresh click listener for the current position.
         */
        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            if (row == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.hot_type_item, parent, false);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.icon_type= (ImageView) view.findViewById(R.id.icon_type);
                view.setTag(holder);
            } else {
                view = row;
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(itemList.get(position).menuname);
            ImageLoaderManager.getInstance().displayImage(itemList.get(position).imagepath, holder.icon_type, R.drawable.hot_group_type_default);

            holder.icon_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //点击进去区域
                    final HotGroupTypeItem typeitem = itemList.get(position);

                    // Same routing as headerTypeClick: type "1" with dicType "2007", type "7" with
                    // the five extras, and type "4" through LinkageJumpUtil; other types do
                    // nothing.
                    if (typeitem.type.equals("1")) {
                        if (typeitem.dicType.equals("2007")) {
                            Intent intent = new Intent(getActivity(), SelfMoreActivity.class);
                            startActivity(intent);
                        }
                    } else if (typeitem.type.equals("7")) {
                        if (typeitem.dicType.equals("1001")) {
                            Intent intent2 = new Intent(getActivity(), HotGroupActivity.class);
                            intent2.putExtra("dicType", typeitem.dicType);
                            intent2.putExtra("menuname", typeitem.menuname);
                            intent2.putExtra("searchUrl", typeitem.searchUrl);
                            intent2.putExtra("callurl", typeitem.callurl);
                            intent2.putExtra("countid", typeitem.countid);
                            getActivity().startActivity(intent2);
                        } else {
                            Intent intent = new Intent(getActivity(), HotGroupActivity.class);
                            intent.putExtra("dicType", typeitem.dicType);
                            intent.putExtra("menuname", typeitem.menuname);
                            intent.putExtra("searchUrl", typeitem.searchUrl);
                            intent.putExtra("callurl", typeitem.callurl);
                            intent.putExtra("countid", typeitem.countid);
                            getActivity().startActivity(intent);
                        }
                    } else if (typeitem.type.equals("4")) {
                        LinkageJumpUtil.gotoPageAdv(typeitem.callurl, getActivity(), String.valueOf(typeitem.countid), null);
                    }

                }
            });

            return view;
        }

    }

    /**
     * 请求分类配置
     */

    private void requestTypeData() {
        // Skipped in multi mode and when no type URL was supplied.
        if (modeMulti) {
            return;
        }
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        final HttpRequest2 request = new HttpRequest2();
        request.setHost(urlPath);
        request.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request2, Response2 response2) {
                try {
                    byte[] data = ((RawResponse) response2).getData();
                    String result = new String(data, "UTF-8");
                    // The raw config is saved first, so parseTypeJson reads it back from
                    // preferences; network errors and timeouts are ignored silently.
                    saveHeaderParamList(result);
                    parseTypeJson();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void netException(Request2 request2, Exception e) {
            }

            @Override
            public void handleTimeout(Request2 request2) {
            }
        });
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * Rebuilds dataList from the saved config; if nothing is saved yet it starts a fetch, whose
     * response saves the config and calls this method again.
     */
    public synchronized void parseTypeJson() {
        if (modeMulti) {
            return;
        }
        // Cleared before parsing, so a parse failure leaves dataList empty.
        dataList.clear();
        String message = getHeaderParamList();
        if (TextUtils.isEmpty(message)) {
            requestTypeData();
            return;
        }
        try {
            // Expects an object with a "data" object holding a "config" array; if either is
            // missing, a null is dereferenced and the exception is printed.
            JSONObject response = new JSONObject(message);
            response = response.optJSONObject("data");
            JSONArray jsonarray = response.optJSONArray("config");

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject metadata = jsonarray.getJSONObject(i);
                HotGroupTypeItem item = new HotGroupTypeItem();
                item.type = metadata.optString("type");
                item.imagepath = metadata.optString("imagepath");
                item.menuname = metadata.optString("menuname");
                item.searchUrl = metadata.optString("searchUrl");
                item.callurl = metadata.optString("callurl");
                // Missing string fields become empty strings through optString and a missing
                // countid becomes 0, so the equals checks in the click handlers get no null.
                item.countid = metadata.optInt("countid");
                item.dicType = metadata.optString("dicType");
                dataList.add(item);
            }
            // After the adapter update the grid ends up visible and the header strip is rebuilt
            // from the same items.
            hottypeAdapter.updateDataList(dataList);
            gridview.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);

            initHeaderView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * One category shortcut parsed from the config; type and dicType decide where a tap leads.
     */
    public class HotGroupTypeItem {
        public String type;
        public String imagepath;
        public String menuname;
        public String searchUrl;
        public String callurl;
        public int countid;
        public String dicType;
        public int res;

    }

    /**
     * Needs an attached activity; unlike the like_group helpers, there is no null check here.
     */
    public void saveHeaderParamList(String str) {
        getActivity().getSharedPreferences("hot_group_type", Context.MODE_PRIVATE).edit().putString("groups", str).commit();
    }

    public String getHeaderParamList() {
        return getActivity().getSharedPreferences("hot_group_type", Context.MODE_PRIVATE).getString("groups", "");
    }

    /**
     * Reports advert exposure for visible advert rows and tracks scroll direction on each scroll
     * event; the fields besides lastFirstVisibleItem and lastScrollY are scratch values
     * overwritten on every pass.
     */
    private class CheckAdvertShowScrollListener implements AbsListView.OnScrollListener {
        private int lastFirstVisibleItem;
        private int lastScrollY;

        private SSPAdvetHolder holder = null;
        private HotGroupResultVo bean;
        //广告条目
        private Ads ads = null;

        private View child = null;
        private Object tag = null;

        private AdvertVo.AdvertData data = null;
        private AdvertVo.AdvItem advItem = null;

        private int[] location = new int[2];
        private Rect rect = new Rect();

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            int childCount = view.getChildCount();
//      每次滑动屏幕时，当前的可见显示，都会回调该方法
            for (int i = 0; i < childCount; i++) {

                child = view.getChildAt(i);
                //防止出现在crash
                if (child == null) {
                    continue;
                }
                tag = child.getTag();
                bean = null;
                //如果SSPAdvetHolder类
                if (tag instanceof SSPAdvetHolder) {
                    holder = (SSPAdvetHolder) tag;
                    bean = holder.getBean();
                }
                if (bean != null && bean.isAdvert() && !bean.isClose()) {

                    data = bean.getAdvertData();
                    advItem = null;
                    if (data != null && data.advList != null && data.advList.size() > 0) {
                        advItem = data.advList.get(0);
                    }

                    ads = null;
                    if (advItem != null) {
                        ads = advItem.sspAdvertData;
                    }

                    if (ads != null) {

                        child.getGlobalVisibleRect(rect);
                        // Example: a 200 px advert row with 60 px on screen meets 30% and an
                        // exposure is reported; a row with 0 px visible never is.
                        if (rect.height() > 0 && rect.height() >= child.getHeight() * AD_SHOW_FACTOR) {
                            SSPManager.getInstance().reportExposure(ads, bean.getAdvertCode());
                        }

                    }
                }

                // Direction is judged from the first visible child only: a higher first index or a
                // smaller screen y means content moved up (1), otherwise down (2); equal index and
                // equal y keep the previous direction.
                if (i == 0) {
                    child.getLocationOnScreen(location);
                    //获取第一个条目可见位置
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        if (firstVisibleItem > lastFirstVisibleItem) {
                            scrollDirection = 1;
                        } else {
                            scrollDirection = 2;
                        }
                    } else {
                        if (lastScrollY > location[1]) {
                            scrollDirection = 1;
                        } else if (lastScrollY < location[1]) {
                            scrollDirection = 2;
                        }
                    }
                    lastScrollY = location[1];
                }

            }
            // Debounces the visibility update: each scroll event cancels the pending run, so it
            // fires 50 ms after the last event.
            mHandler.removeCallbacks(updateAdvertVisiableRunnable);
            mHandler.postDelayed(updateAdvertVisiableRunnable, 50);

            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Shared runnable instance, so removeCallbacks in onScroll can cancel the pending run.
     */
    private UpdateAdvertVisiableRunnable updateAdvertVisiableRunnable = new UpdateAdvertVisiableRunnable();
    private AbsListView.OnScrollListener checkAdvertShowScrollListener = new CheckAdvertShowScrollListener();

    //更新可见广告的显示状态
    private class UpdateAdvertVisiableRunnable implements Runnable {
        private SSPAdvetHolder holder = null;
        private HotGroupResultVo bean;
        private Ads ads = null;

        private View child = null;
        private Object tag = null;

        private int advertCode;

        private AdvertVo.AdvertData data = null;
        private AdvertVo.AdvItem advItem = null;

        private SparseBooleanArray visiableArray = new SparseBooleanArray();

        /**
         * Presetting all eight codes to false makes codes that left the screen get an explicit
         * invisible update.
         */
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

            int childCount = mListView.getChildCount();//可视的条目个数

            for (int i = 0; i < childCount; i++) {
                child = mListView.getChildAt(i);
                tag = child.getTag();//取出广告的条目

                bean = null;

                if (tag instanceof SSPAdvetHolder) {
                    holder = (SSPAdvetHolder) tag;
                    bean = holder.getBean();
                }

                if (bean != null && bean.isAdvert() && !bean.isClose()) {
                    advertCode = bean.getAdvertCode();
                    data = bean.getAdvertData();
                    advItem = null;
                    if (data != null && data.advList != null && data.advList.size() > 0) {
                        advItem = data.advList.get(0);
                    }

                    ads = null;
                    if (advItem != null) {
                        ads = advItem.sspAdvertData;
                    }

                    // When the fragment is not user-visible, every code stays false, so all
                    // adverts are reported hidden.
                    if (ads != null && getUserVisibleHint()) {//添加广告到集合里
                        visiableArray.put(advertCode, true);
                    }
                }
            }

            //当用户频繁的切出，切入，重新更新广告商
            for (int i = 0; i < visiableArray.size(); i++) {
                advertCode = visiableArray.keyAt(i);
                SSPManager.getInstance().setAdvertVisible(visiableArray.get(advertCode), advertCode);
            }
        }
    }


}
