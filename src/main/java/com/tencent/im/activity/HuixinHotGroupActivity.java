/*
 * Shows a paged list of groups fetched from the URL passed in the launching Intent, with pull-down
 * to reload and pull-up to load more. onCreate reads the extras, builds the title bar and list,
 * then sends the first request. Each pull sets the refresh flag before calling
 * sendHotGroupListRequest, which uses start=0 or the current row count. handleResponse parses the
 * reply with Gson into hotGroupVoList, the one list read by both the adapter and
 * HotGroupStockManager; it replaces or appends by that same flag and switches the empty state.
 * Tapping a row, after a login check, either goes through GroupSetManager or opens the group chat,
 * and reports the click.
 */
package com.tencent.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.adapter.SearchHotGroupListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.fragment.RecommendFragment;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuixinHotGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys for the title, the request URL prefix and an int that onCreate reads into
     * countid (0 when absent).
     */
    public static final String CONFIG_MENUNAME = "menuname";
    public static final String CONFIG_CALLURL = "callurl";
    public static final String CONFIG_COUNTID = "countid";
    String menuname;
    /**
     * Query prefix for the list request. sendHotGroupListRequest appends "token=" or "username="
     * straight onto it, so it is expected to already end with its own "?" or "&".
     */
    String callUrl;

    TextView title_text;
    TextView right_text;
    private RelativeLayout search_huixin;
    private LinearLayout empty_view;
    private View mHeaderView;
    private DzhRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * The latest list request. handleResponse and the error callbacks compare against it by
     * identity, so replies to an earlier, replaced request are ignored.
     */
    private HttpRequest2 hotGroupRequest;
    private SearchHotGroupListAdapter adapter;
    /**
     * Backing list shared by reference with the adapter and passed to groupStockManger. It is
     * never reassigned, so every change must be followed by notifyDataSetChanged.
     */
    private List<HuiXinHotGroupVo.ResultBean> hotGroupVoList = new ArrayList<>();
    /**
     * True when the next reply should replace the list (first load or pull-down), false when it
     * should be appended (pull-up).
     */
    private boolean refresh = true;
    /**
     * Rows per page. It is sent as size and also serves as the last-page test: a pull-up that
     * returns 7 rows instead of 15 means there are no more pages.
     */
    private int pageSize = 15;
    private HotGroupStockManager groupStockManger;
    int countid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huixin_hot_group_layout);
        if (getIntent() != null) {
            menuname = getIntent().getStringExtra(CONFIG_MENUNAME);
            callUrl = getIntent().getStringExtra(CONFIG_CALLURL);
            countid = getIntent().getIntExtra(CONFIG_COUNTID, 0);

        }
        // The order matters: initData needs title_text and mListView from the two init calls, and
        // the adapter must exist before the first reply calls notifyDataSetChanged on it.
        initTitleBar();
        initView();
        initData();
        sendHotGroupListRequest();
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar() {
        title_text = (TextView) findViewById(R.id.middleText);
        findViewById(R.id.back_btn).setOnClickListener(this);
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setOnClickListener(this);
    }

    private void initView() {
        // Inflated without a parent because setupListView adds it as a list header, not to the
        // layout.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.faxian_hot_group_header, null);
        search_huixin = (RelativeLayout) findViewById(R.id.search_huixin);
        search_huixin.setOnClickListener(this);

        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        findViewById(R.id.emtpy_create_group).setOnClickListener(this);


        mRefreshListView = (DzhRefreshListView) findViewById(R.id.listview);
        // Mode BOTH enables both pull directions, and scrolling stays allowed while a request is
        // pending.
        mRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to the first page: the request asks for start=0 and the reply clears the
                // list.
                refresh = true;
                sendHotGroupListRequest();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Next page: the start offset becomes the number of rows already held.
                refresh = false;

                sendHotGroupListRequest();
            }

        });
        // The inner ListView that setupListView gives the header, adapter and listeners.
        mListView = mRefreshListView.getRefreshableView();
    }

    private void initData() {
        if (!TextUtils.isEmpty(menuname)) {
            title_text.setText(menuname);
        }
        // Created before setupListView because both the adapter and the scroll listener use it.
        groupStockManger = new HotGroupStockManager();
        setupListView();
    }



    private void setupListView() {
        adapter = new SearchHotGroupListAdapter(this, hotGroupVoList, groupStockManger);
        // The header is added before setAdapter, which older Android ListView versions require.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Tells the manager whether the list is moving, meaning any state other than idle.
                groupStockManger.setListScroll(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwards the visible row range on every scroll event.
                groupStockManger.setScrollpostin(firstVisibleItem, visibleItemCount, totalItemCount);

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Logged-out users are sent to the login screen, and the click does nothing else.
                if (!UserManager.getInstance().isLogin()) {

                    Intent intent = new Intent(HuixinHotGroupActivity.this, LoginMainScreen.class);
                    startActivity(intent);
                    return;
                }
                if (hotGroupVoList != null && hotGroupVoList.size() > 0) {
                    // position counts header rows as well. Subtracting 2 maps it to a list index,
                    // so position 2 becomes item 0, and taps above the data give a negative pos
                    // that is skipped.
                    int pos = position - 2;
                    if (pos >= 0) {
                        HuiXinHotGroupVo.ResultBean groupItem = hotGroupVoList.get(pos);
                        String key = groupItem.getIm_id();
                        String key_code = groupItem.getKey();
                        // If there is no local profile for this group id, or its role is 0, the
                        // group's key goes to GroupSetManager.checkMoneyAndPublic; any other role
                        // opens IMTeamMessageActivity directly. Both branches report the same
                        // groupid/cardid/source JSON, with action id 20908 here and 20917 in the
                        // other branch.
                        GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", key);
                        if (groupProfile == null || groupProfile.getRole() == 0) {
                            GroupSetManager groupSetManager = new GroupSetManager(HuixinHotGroupActivity.this, key);
                            groupSetManager.checkMoneyAndPublic(key_code, null, 3);
                            JSONObject groupinfo = new JSONObject();
                            try {
                                groupinfo.put("groupid", key);
                                groupinfo.put("cardid", "");//申请 群，数据为空
                                groupinfo.put("source", 21263);
                                // The source value is also stored in the static
                                // IMMessageFragment.groupsource, which is shared across the
                                // process.
                                IMMessageFragment.groupsource = 21263;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Functions.statisticsUserAction(groupinfo.toString(), 20908);

                        } else {
                            IMTeamMessageActivity.start(HuixinHotGroupActivity.this, key, SessionHelper.getTeamCustomization(key), null);
                            JSONObject groupinfo = new JSONObject();
                            try {
                                groupinfo.put("groupid", key);
                                groupinfo.put("cardid", "");
                                groupinfo.put("source", 21263);
                                IMMessageFragment.groupsource = 21263;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Functions.statisticsUserAction(groupinfo.toString(), 20917);
                        }
                        // Records the group id through RecommendFragment in both branches, then
                        // redraws the rows.
                        RecommendFragment.putHaveLooked(key);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Calls onRefreshComplete 100 ms later, through a Handler on the calling thread's looper.
     * handleResponse calls this before parsing, so the indicator is cleared whether or not parsing
     * succeeds.
     */
    public void hideRefresh() {
        Handler handler = new Handler();
        Runnable run = new Runnable() {
            public void run() {
                mRefreshListView.onRefreshComplete();
            }
        };
        handler.postDelayed(run, 100);
    }

    /**
     * 请求热门群列表数据
     */
    private void sendHotGroupListRequest() {
        // A fresh request object each time makes it the only one handleResponse will accept.
        hotGroupRequest = new HttpRequest2();
        String host = callUrl;
        // Logged-in users are identified by token, everyone else by device id.
        if (UserManager.getInstance().isLogin()) {
            host += "token=" + UserManager.getInstance().getToken();
        } else {
            host += "username=" + AppSettings2.getScreenInfo().getDeviceId();
        }
        // The offset is 0 on refresh and the number of rows held otherwise; with 30 rows held the
        // URL ends "&start=30&size=15".
        if (refresh) {
            host += "&start=0";
        } else {
            host += "&start=" + hotGroupVoList.size();
        }
        host += "&size=" + pageSize;//分页请求大小
        hotGroupRequest.setHost(host);
        hotGroupRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(hotGroupRequest);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The manager is stopped and marked hidden here. onStart restarts it and onResume marks it
        // shown again.
        groupStockManger.stop();
        groupStockManger.setShow(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        groupStockManger.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        groupStockManger.setShow(true);

    }

    private void showEmptyView() {
        // The empty state hides search, the title-bar create button and the list; the empty view
        // has its own create button.
        empty_view.setVisibility(View.VISIBLE);
        search_huixin.setVisibility(View.GONE);
        right_text.setVisibility(View.GONE);
        mRefreshListView.setVisibility(View.GONE);

    }

    private void hideEmptyView() {
        empty_view.setVisibility(View.GONE);
        search_huixin.setVisibility(View.VISIBLE);
        right_text.setVisibility(View.VISIBLE);
        mRefreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // The identity check drops replies to anything but the latest list request.
        if (request == hotGroupRequest) {
            hideRefresh();
            try {
                RawResponse res = (RawResponse) response;
                // The body is decoded as UTF-8 and mapped by Gson into a wrapper object whose
                // result holds the page list.
                String content = new String(res.getData(), "UTF-8");
                Gson gson = new Gson();
                HuiXinHotGroupVo hotGroupVo = gson.fromJson(content, HuiXinHotGroupVo.class);
                if (hotGroupVo != null && hotGroupVo.getResult() != null) {
                    List<HuiXinHotGroupVo.ResultBean> list = hotGroupVo.getResult().getList();
                    // Refresh drops the old rows; load-more appends the page after them.
                    if (refresh) {
                        hotGroupVoList.clear();
                    }
                    hotGroupVoList.addAll(list);
                    // The manager is handed the full list after every change, not just the new
                    // page.
                    groupStockManger.updateGroupList(hotGroupVoList);
                    // When loading more, a short page means the end: for example, 15 held plus 7
                    // received gives 22 rows and the toast. This path returns early and skips the
                    // empty-state check below.
                    if (!refresh && list.size() < pageSize) {
                        adapter.notifyDataSetChanged();
                        Toast.makeText(HuixinHotGroupActivity.this, "已经到底啦", Toast.LENGTH_LONG).show();
                        return;
                    }
                    adapter.notifyDataSetChanged();
                }

                // List or empty state is decided by the total rows held, not by the size of this
                // page.
                if (hotGroupVoList != null && hotGroupVoList.size() > 0) {
                    hideEmptyView();
                } else {
                    showEmptyView();
                }
            } catch (Exception e) {
                // Cast, decoding and parse failures are only printed; no message is shown to the
                // user.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // The message is shown only for the latest list request; other requests get just the base
        // handling.
        if (request == hotGroupRequest) {
            Toast.makeText(this, "请求超时，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        if (request == hotGroupRequest) {
            Toast.makeText(this, "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Setup for this screen happens in onCreate, so this hook is left empty.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Back closes the screen. The title-bar and empty-state create buttons both open team
        // creation with bind_type 0 after a login check. Search logs action 20512 and opens the
        // search screen with searchType 22.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_text:
            case R.id.emtpy_create_group:
                if (!UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginMainScreen.class));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("bind_type", 0);
                IMCreateTeamActivity.startActivity(HuixinHotGroupActivity.this, bundle);
                break;
            case R.id.search_huixin:
                Functions.statisticsUserAction("", 20512);
                Intent intent = new Intent();
                intent.setClass(this,SearchHuiXinHomeScreen.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("searchType", 22);
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
        }

    }
}
