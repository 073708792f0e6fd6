/*
 * Shows a single, non-paged list of groups loaded once when the screen is set up. The request
 * carries the user's identity, device details and self-selected stock codes. init reads the title
 * and optional URL from the Intent, builds the views and adapter, then calls sendListRequest.
 * handleResponse parses a bare JSON array into hotGroupVoList, which the adapter and
 * HotGroupStockManager share, and switches between list and empty state. Row taps and title-bar
 * buttons act as on the paged group screen, except that the row index is offset by one header row.
 */
package com.tencent.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.adapter.SearchHotGroupListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.fragment.RecommendFragment;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class HuixinHotStockActivity extends BaseActivity implements View.OnClickListener {

    public static final String CONFIG_MENUNAME = "menuname";
    public static final String CONFIG_CALLURL = "callurl";
    /**
     * Path appended to NetworkConfig.groupServerHost when no callUrl extra is given. It ends in
     * "?", so parameters can follow directly.
     */
    private static final String GET_TOP_GROUP_REQUEST = "/csapi/stock_groups?";

    private String menuname;
    private String callUrl;

    private TextView title_text;
    private TextView right_text;
    private RelativeLayout search_huixin;
    private LinearLayout empty_view;
    private View mHeaderView;
    private ListView mListView;
    private HttpRequest2 listRequest;
    private SearchHotGroupListAdapter adapter;
    /**
     * Backing list shared by reference with the adapter and the manager. It is never reassigned,
     * so each change needs notifyDataSetChanged.
     */
    private List<HuiXinHotGroupVo.ResultBean> hotGroupVoList = new ArrayList<HuiXinHotGroupVo.ResultBean>();
    private HotGroupStockManager groupStockManger;


    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_huixin_hot_stock_layout);
        if (getIntent() != null) {
            menuname = getIntent().getStringExtra(CONFIG_MENUNAME);
            callUrl = getIntent().getStringExtra(CONFIG_CALLURL);
        }
        initTitleBar();
        initView();
        initData();
        sendListRequest();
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
        // Inflated without a parent because setupListView adds it as the list's only header.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.faxian_hot_group_header, null);
        search_huixin = (RelativeLayout) findViewById(R.id.search_huixin);
        search_huixin.setOnClickListener(this);

        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        findViewById(R.id.emtpy_create_group).setOnClickListener(this);


        // A plain ListView with no pull-to-refresh, so the data loads once per init.
        mListView = (ListView) findViewById(R.id.listview);


    }

    private void initData() {
        if (!TextUtils.isEmpty(menuname)) {
            title_text.setText(menuname);
        }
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

                    Intent intent = new Intent(HuixinHotStockActivity.this, LoginMainScreen.class);
                    startActivity(intent);
                    return;
                }
                if (hotGroupVoList != null && hotGroupVoList.size() > 0) {
                    // There is one header row, so position 1 becomes item 0, and a tap on the
                    // header gives -1, which is skipped.
                    int pos = position - 1;
                    if (pos >= 0) {
                        HuiXinHotGroupVo.ResultBean groupItem = hotGroupVoList.get(pos);
                        String key = groupItem.getIm_id();
                        String key_code = groupItem.getKey();
                        // If there is no local profile, or its role is 0, the click goes through
                        // GroupSetManager with the item's key and reports action 20908. Any other
                        // role opens the chat and reports 20917.
                        GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", key);
                        if (groupProfile == null || groupProfile.getRole() == 0) {
                            GroupSetManager groupSetManager = new GroupSetManager(HuixinHotStockActivity.this, key);
                            groupSetManager.checkMoneyAndPublic(key_code, null, 3);

                            JSONObject groupinfo = new JSONObject();
                            try {
                                groupinfo.put("groupid", key);
                                groupinfo.put("cardid", "");//申请 群，数据为空
                                groupinfo.put("source", 21263);
                                // The source value is also written to the static
                                // IMMessageFragment.groupsource, which is shared across the
                                // process.
                                IMMessageFragment.groupsource = 21263;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Functions.statisticsUserAction(groupinfo.toString(), 20908);

                        } else {
                            IMTeamMessageActivity.start(HuixinHotStockActivity.this, key, SessionHelper.getTeamCustomization(key), null);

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
     * 请求推荐群列表数据
     */
    private void sendListRequest() {
        // Each call makes a new request object; handleResponse here does not compare against it.
        listRequest = new HttpRequest2();
        String host;
        // An empty or missing callUrl falls back to the server host plus GET_TOP_GROUP_REQUEST.
        if (TextUtils.isEmpty(callUrl)) {
            host = NetworkConfig.groupServerHost + GET_TOP_GROUP_REQUEST;
        } else {
            host = callUrl;
        }
        // Token when logged in, user name otherwise; the device id is sent in both cases.
        if (UserManager.getInstance().isLogin()) {
            host += "token=" + UserManager.getInstance().getToken();
        } else {
            host += "username=" + UserManager.getInstance().getUserName();
        }
        host += "&deviceId=" + AppSettings2.getScreenInfo().getDeviceId();
        host += "&marked=" + AppSettings2.getScreenInfo().getMarked();
        host += "&platform=" + AppSettings2.getScreenInfo().getPlatform();
        host += "&version=" + AppSettings2.getScreenInfo().getVersion();
        host += "&scene=" + 0;
        // Joins the codes of the self-selected stocks with commas and no trailing comma: codes a,
        // b and c give "a,b,c", and none gives an empty "&stocks=".
        StringBuilder stocks = new StringBuilder();
        Vector<SelfStock> selfStockVector = SelfSelectedStockManager.getInstance().getSelfStockVector();
        if (selfStockVector != null && selfStockVector.size() > 0) {
            int size = selfStockVector.size();
            for (int i = 0; i < size; i++) {
                stocks.append(selfStockVector.get(i).getCode());
                if (i != size - 1) {
                    stocks.append(",");
                }
            }
        }
        host += "&stocks=" + stocks.toString();
        // Platform "25" sends app=huixin; any other platform sends app=dzh.
        if ("25".equals(AppSettings2.getScreenInfo().getPlatform())) {

            host+="&app=huixin";
        }else {

            host+="&app=dzh";
        }

        listRequest.setHost(host);
        listRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(listRequest);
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
        mListView.setVisibility(View.GONE);

    }

    private void hideEmptyView() {
        empty_view.setVisibility(View.GONE);
        search_huixin.setVisibility(View.VISIBLE);
        right_text.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Every response delivered to this activity is processed here, with no check of which
        // request it answers.
        try {
            RawResponse res = (RawResponse) response;
            // Decoded with the platform default charset, logged, then parsed as a bare JSON array
            // of groups rather than the wrapper object the group screen expects.
            String content = new String(res.getData());
            Gson gson = new Gson();
            Log.w("HuixinStockFragment", "content=" + content);
            List<HuiXinHotGroupVo.ResultBean> list = gson.fromJson(content, new TypeToken<List<HuiXinHotGroupVo.ResultBean>>() {
            }.getType());

            // Empty state is decided from the parsed array before the list changes; a null or
            // empty array shows it.
            if (list != null && list.size() != 0) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
            // The list is always replaced, since there is no paging.
            hotGroupVoList.clear();
            if (list != null) {
                hotGroupVoList.addAll(list);
            }
            groupStockManger.updateGroupList(hotGroupVoList);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Cast and parse failures are logged with their stack trace, and no message is shown
            // to the user.
            Log.w("HuixinStockFragment", "parse hot group list failed", e);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // Only the base handling runs here; no screen-specific message is shown.
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Back closes the screen. Both create buttons open team creation with bind_type 0 after a
        // login check. Search logs action 20512 and opens the search screen with searchType 22.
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
                IMCreateTeamActivity.startActivity(HuixinHotStockActivity.this, bundle);
                break;
            case R.id.search_huixin:
                Functions.statisticsUserAction("", 20512);
                Intent intent = new Intent();
                intent.setClass(this, com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("searchType", 22);
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
        }

    }
}
