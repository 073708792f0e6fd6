/*
 * Shows a pageable list of hot groups loaded over HTTP from the URL given to newInstance. Pulling
 * the header reloads from the first page, and reaching the footer appends the next page. The
 * refresh flag, set by refresh() or loadMoreData() just before sendHotGroupListRequest, decides
 * both the start offset sent and whether handleResponse clears hotGroupVoList before adding the
 * reply. That one list object is shared by the adapter and groupStockManger, so each change is
 * followed by updateGroupList and notifyDataSetChanged. Tapping a row requires a login, then
 * either hands the group to GroupSetManager or opens its chat, and reports a statistics event.
 */
package com.tencent.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 热门群组列表 fragment
 */

public class HuixinHomeGroupFragment extends AdvertBaseFragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the request URL and initData reads it back.
     */
    public static final String CONFIG_CALLURL = "callurl";

    private View rootView;

    private ListView mListView;

    private SearchHotGroupListAdapter adapter;

    private HttpRequest2 hotGroupRequest;

    /**
     * The single list instance handed to both the adapter and groupStockManger. It is only cleared
     * and refilled in place, never reassigned, so both keep seeing the current rows.
     */
    private List<HuiXinHotGroupVo.ResultBean> hotGroupVoList = new ArrayList<>();

    private HotGroupStockManager groupStockManger;

    private LinearLayout mEmptyView;

    /**
     * Base request URL read from the arguments. sendHotGroupListRequest appends the query directly
     * onto it, so it has to end with a separator such as "?".
     */
    String callUrl;

    private LoadAndRefreshView loadAndRefreshView;
    /**
     * True while the pending request is a refresh from offset 0 and false for a load-more.
     * handleResponse reads it again when the reply arrives.
     */
    private boolean refresh = true;
    /**
     * Rows requested per call. A load-more reply shorter than this is treated as the end of the
     * list.
     */
    private int pageSize = 15;

    /**
     * Arguments are only set for a non-empty URL. With an empty URL getArguments() returns null
     * and callUrl stays unset.
     */
    public static HuixinHomeGroupFragment newInstance(String callUrl) {
        HuixinHomeGroupFragment fragment = new HuixinHomeGroupFragment();
        if (!TextUtils.isEmpty(callUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString(CONFIG_CALLURL, callUrl);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onActivityCreated builds the adapter and the scroll listener that
        // use it.
        groupStockManger = new HotGroupStockManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before initData attaches the adapter to mListView, and refresh()
        // then sends the first request.
        findViews();
        initData();
        refresh();
    }

    @Override
    public void onFragmentChanged(boolean changed) {
        super.onFragmentChanged(changed);
        // When changed is true, groupStockManger is stopped and hidden; otherwise it is started
        // and shown again.
        if (changed) {
            if (groupStockManger != null) {
                groupStockManger.stop();
                groupStockManger.setShow(false);
            }

        } else {
            if (groupStockManger != null) {
                groupStockManger.start();
                groupStockManger.setShow(true);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because findViews runs later, in onActivityCreated, and looks up its
        // views through it.
        rootView = inflater.inflate(R.layout.huixin_home_group_fragment, container, false);
        return rootView;
    }

    private void findViews() {
        mEmptyView = (LinearLayout)rootView.findViewById(R.id.empty_view);
        rootView.findViewById(R.id.emtpy_create_group).setOnClickListener(this);
        loadAndRefreshView = (LoadAndRefreshView) rootView.findViewById(R.id.loadAndRefreshView);
        // Reaching the footer loads the next page, and pulling the header reloads from the start.
        loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView footerView, int curState, int maxState) {
               loadMoreData();
            }
        });
        loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView headerView) {
               refresh();
            }
        });
        mListView = (ListView) rootView.findViewById(R.id.listView);
    }

    public void hideRefresh() {
        //刷新完成
        Handler mHandler = new Handler();
        // Posted through a Handler bound to the calling thread's Looper, so the completion calls
        // run later on that thread's queue rather than inside handleResponse. Both header and
        // footer are completed because the same reply may answer either kind of request.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                    loadAndRefreshView.onHeaderRefreshComplete(false, 0);
                    loadAndRefreshView.onFooterLoadComplete();
            }
        });
    }


    @Override
    public void refresh() {
        // Set before sending so that the offset and the clear-before-add step both use refresh
        // mode.
        refresh = true;
        sendHotGroupListRequest();
    }

    @Override
    public void loadMoreData() {
        // In load-more mode the start offset becomes the number of rows already held, and the
        // reply is appended.
        refresh = false;
        sendHotGroupListRequest();
    }
    private void initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            callUrl = bundle.getString(CONFIG_CALLURL);
        }

        // Depends on findViews having set mListView and on onCreate having created
        // groupStockManger.
        setupListView();

    }

    private void setupListView() {
        adapter = new SearchHotGroupListAdapter(getActivity(), hotGroupVoList, groupStockManger);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Scroll state 0 is idle; any other state tells groupStockManger that the list is
                // moving.
                groupStockManger.setListScroll(i != 0);//i==0 则 停止滚动
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the visible window to groupStockManger. For example, rows 10 to 17 of 30
                // arrive as (10, 8, 30).
                groupStockManger.setScrollpostin(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A logged-out user is sent to the login screen, and the tap does nothing else.
                if (!UserManager.getInstance().isLogin() && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(intent);
                    return;
                }
                if (hotGroupVoList != null && hotGroupVoList.size() > 0) {
                    HuiXinHotGroupVo.ResultBean bean = hotGroupVoList.get(position);
                    String imId = bean.getIm_id();
                    String imKey = bean.getKey();
                    // A missing cached profile, or a role of 0, takes the GroupSetManager path
                    // with the group key. Any other role opens the group chat directly.
                    GroupProfile profile = GroupInfo.getInstance().getGroupProfile("Public", imId);
                    if (profile == null || profile.getRole() == 0) {
                        GroupSetManager manager = new GroupSetManager(getActivity(), imId);
                        manager.checkMoneyAndPublic(imKey, null, 3);
                        // The statistics payload holds the group id, an empty card id and source
                        // 20880, which is also stored in IMMessageFragment.groupsource. It is
                        // reported with action code 20908 here and 20917 in the chat branch.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("groupid", imId);
                            jsonObject.put("cardid", "");
                            jsonObject.put("source", 20880);
                            IMMessageFragment.groupsource = 20880;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Functions.statisticsUserAction(jsonObject.toString(), 20908);
                    } else {
                        IMTeamMessageActivity.start(getActivity(), imId,
                                SessionHelper.getTeamCustomization(imId), null);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("groupid", imId);
                            jsonObject.put("cardid", "");
                            jsonObject.put("source", 20880);
                            IMMessageFragment.groupsource = 20880;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Functions.statisticsUserAction(jsonObject.toString(), 20917);
                    }
                    // Marks the group as looked at and redraws the list so the row can reflect
                    // that.
                    RecommendFragment.putHaveLooked(imId);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void sendHotGroupListRequest() {
        hotGroupRequest = new HttpRequest2();
        // The query is built as identity, then start, then size. A logged-in user sends the token;
        // anyone else sends the device id as username.
        String url = callUrl;
        if (UserManager.getInstance().isLogin()) {
            url = url + "token=" + UserManager.getInstance().getToken();
        } else {
            url = url + "username=" + AppSettings2.getInstance().getDeviceId();
        }
        // Example: after two full pages hotGroupVoList holds 30 rows, so a load-more sends
        // "&start=30&size=15". A refresh always sends start=0.
        if(refresh){
           url = url +"&start=" +0;
        }else{
           url = url + "&start=" + hotGroupVoList.size();
        }
        url = url + "&size=" + pageSize;
        // The fragment itself is the listener, so the reply comes back through handleResponse,
        // handleTimeout or netException.
        hotGroupRequest.setUrl(url);
        hotGroupRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(hotGroupRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Only the latest request is handled here. hotGroupRequest is replaced on every send, so a
        // reply to an earlier request gets only the base class handling.
        if (request == hotGroupRequest) {
            // The refresh indicators are ended first, whether or not parsing then succeeds.
            hideRefresh();
            try {
                RawResponse rawResponse = (RawResponse) response;
                // The body is decoded as UTF-8 and mapped by Gson onto HuiXinHotGroupVo. A null
                // object or null result leaves the list unchanged.
                String content = new String(rawResponse.getData(), "UTF-8");
                Gson gson = new Gson();
                HuiXinHotGroupVo hotGroupVo = gson.fromJson(content,HuiXinHotGroupVo.class);
                if(hotGroupVo != null && hotGroupVo.getResult() != null){
                    List<HuiXinHotGroupVo.ResultBean> list  =  hotGroupVo.getResult().getList();
                  // In refresh mode the old rows are dropped so the reply replaces them; in
                  // load-more mode the reply is appended.
                  if(refresh){
                      hotGroupVoList.clear(); //先清空 然后刷新数据
                  }
                    hotGroupVoList.addAll(list);
                    groupStockManger.updateGroupList(hotGroupVoList);
                    // Example with pageSize 15: a load-more reply of 7 rows is shown, the
                    // end-of-list toast appears, and the method returns before the empty-view
                    // check. A refresh reply of any size takes the else branch.
                    if(!refresh&&list.size()<pageSize){
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(),"已经到底啦",Toast.LENGTH_LONG).show();
                        return;
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
                // The empty view shows only when no rows are held after this reply.
                if (hotGroupVoList != null && hotGroupVoList.size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while casting, decoding or parsing still redraws the list. It also
                // sets the empty view from the rows already held, then shows the error toast.
                adapter.notifyDataSetChanged();
                mEmptyView.setVisibility(hotGroupVoList.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.makeText(getActivity(), "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * For the current request, timeouts and network errors only end the refresh indicators and
     * show a toast; the list is kept.
     */
    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == hotGroupRequest) {
            hideRefresh();
            Toast.makeText(getActivity(), "请求超时，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        if (request == hotGroupRequest) {
            hideRefresh();
            Toast.makeText(getActivity(), "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void show() {
        // show() and beforeHidden() only toggle groupStockManger's visibility flag, while
        // onFragmentChanged also starts or stops it.
        super.show();
        if (groupStockManger != null) {
            groupStockManger.setShow(true);
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (groupStockManger != null) {
            groupStockManger.setShow(false);
        }
    }


    @Override
    public View getScroolView() {
        return mListView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.emtpy_create_group) {
            // The empty-view button opens group creation with bind_type 0 for a logged-in user and
            // the login screen otherwise.
            if (!UserManager.getInstance().isLogin()) {
                startActivity(new Intent(getActivity(), LoginMainScreen.class));
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("bind_type", 0);
                IMCreateTeamActivity.startActivity(getActivity(), bundle);
            }
        }
    }
}
