/*
 * Shows a paged list of recommended hot chat groups fetched over HTTP, and opens or joins a group
 * when a row is tapped. The lifecycle order matters: onCreate builds the HotGroupStockManager,
 * onCreateView inflates rootView, and onActivityCreated binds the views, attaches the adapter and
 * sends the first request with scene 2. The pull-down and footer-load listeners set scene to 1 or
 * 0 and resend. handleResponse then merges the parsed list according to that same scene, updates
 * the stock manager and adapter, and toggles the empty layout. Scroll and visibility events go to
 * the stock manager, which is told the visible rows and is started or stopped as the fragment
 * shows or hides.
 */
package com.tencent.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.adapter.SearchHotGroupListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐热搜群组
 */

public class SearchRecommendGroupFragment  extends AdvertBaseFragment {

    /**
     * The base query URL already ends in '?', so the first parameter appended in
     * sendHotGroupListRequest is written without a leading '&'.
     */
    public static final String HOT_GROUP = NetworkConfig.baseUrl + "/csapi/groups?";
    private View rootView;
    private ListView mListView;
    private SearchHotGroupListAdapter adapter;
    /**
     * Backing list shared by reference with the adapter and the stock manager; it is only cleared
     * and refilled in place, so the adapter keeps seeing the current rows.
     */
    private List<HuiXinHotGroupVo.ResultBean> hotGroupVoList = new ArrayList<>();
    /**
     * Holds only the most recent request, and the callbacks compare against it by identity, so
     * replies to an older, overwritten request are ignored.
     */
    private HttpRequest2 hotGroupRequest;
    private HotGroupStockManager groupStockManger;
    private LoadAndRefreshView loadAndRefreshView;
    private RelativeLayout layout_none;
    /**
     * Sent to the server as the scene parameter and read again in handleResponse when the reply
     * arrives, so it must stay unchanged between sending a request and receiving its reply for the
     * merge to match that request. The initial 0 is replaced by 2 before the first request.
     */
    private int scene = 0; // 0：加载更多，1：刷新，2：首次加载

    public static SearchRecommendGroupFragment newInstance() {
        return new SearchRecommendGroupFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onActivityCreated, because setupListView hands it to the adapter
        // and the scroll listener calls it without a null check.
        groupStockManger = new HotGroupStockManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews needs rootView, which onCreateView has already set by this point, and the
        // adapter setup in initData needs the mListView that findViews binds.
        findViews();
        initData();
        scene = 2;
        sendRequest();


    }

    @Override
    public void onFragmentChanged(boolean hidden) {
        super.onFragmentChanged(hidden);
        // Hiding both stops the stock manager and marks it not shown; showing restarts it and
        // marks it shown.
        if (hidden) {
            if(groupStockManger!=null){
                groupStockManger.stop();
                groupStockManger.setShow(false);
            }
        }else {
            if(groupStockManger!=null){
                groupStockManger.start();
                groupStockManger.setShow(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recommend_hot_group_fragment, container, false);
        return rootView;
    }

    private void findViews() {
        layout_none = (RelativeLayout) rootView.findViewById(R.id.layout_none);
        loadAndRefreshView = (LoadAndRefreshView) rootView.findViewById(R.id.loadAndRefreshView);
        loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView v, int dx, int dy) {
                loadMoreData();
            }
        });
        loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView v) {
                refresh();
            }
        });
        mListView = (ListView) rootView.findViewById(R.id.listView);
    }

    public void hideRefresh() {
        // A Handler made with the no-argument constructor posts to the calling thread's Looper, so
        // this must run on a thread that has one. It completes both the header and the footer
        // state, whichever one started the load.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                loadAndRefreshView.onHeaderRefreshComplete(false, 0);
                loadAndRefreshView.onFooterLoadComplete();
            }
        });

    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        // Scene 1 makes handleResponse insert the new rows at the top of the existing list.
        scene = 1;
        sendRequest();
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMoreData() {
        // Scene 0 makes handleResponse append the new rows after the existing ones.
        scene = 0;
        sendRequest();
    }



    private void sendRequest() {
        sendHotGroupListRequest();
    }

    private void initData() {
        setupListView();
    }

    private void setupListView() {
        adapter = new SearchHotGroupListAdapter(getActivity(), hotGroupVoList,groupStockManger);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                // Logged-out users are sent to the login screen instead of the group.
                if(!UserManager.getInstance().isLogin() && getActivity()!=null){
                    Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(intent);
                }else{
                    if(hotGroupVoList!=null &&hotGroupVoList.size()>0){
                        // Position i indexes hotGroupVoList directly, so the adapter rows must
                        // stay in the same order as this list.
                        HuiXinHotGroupVo.ResultBean groupItem = hotGroupVoList.get(i);
                        String groupId = groupItem.getIm_id();
                        String groupPwd = groupItem.getKey();
                        // A cached profile with a non-zero role opens the group chat directly;
                        // otherwise the group id and key go to
                        // GroupSetManager.checkMoneyAndPublic.
                        GroupProfile profile = GroupInfo.getInstance().getGroupProfile("Public", groupId);
                        if(profile!=null&&profile.getRole()!=0){
                            IMTeamMessageActivity.start(getActivity(), groupId, SessionHelper.getTeamCustomization(groupId),null);
                            // Both branches record the same JSON payload and set
                            // IMMessageFragment.groupsource the same way; they differ only in the
                            // action code passed to Functions.statisticsUserAction.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("groupid", groupId);
                                object.put("cardid", "");
                                object.put("source", 21245);
                                IMMessageFragment.groupsource = 21245;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Functions.statisticsUserAction(object.toString(), 20917);
                        }else{
                            GroupSetManager mgr = new GroupSetManager(getActivity(), groupId);
                            mgr.checkMoneyAndPublic(groupPwd, null, 3);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("groupid", groupId);
                                object.put("cardid", "");
                                object.put("source", 21245);
                                IMMessageFragment.groupsource = 21245;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Functions.statisticsUserAction(object.toString(), 20908);
                        }
                        // Marks the group as viewed, then redraws the rows.
                        RecommendFragment.putHaveLooked(groupId); // 已经查看过
                        adapter.notifyDataSetChanged();

                    }
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state counts as stopped; the touch and fling states both report
                // scrolling to the manager.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 上下滑动停止
                    groupStockManger.setListScroll(false);
                } else {// 正在滑动
                    groupStockManger.setListScroll(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Tells the manager which rows are on screen; for example, rows 10 to 14 out of 40
                // arrive as 10, 5, 40.
                groupStockManger.setScrollpostin(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /**
     * 发送推荐热搜群请求
     */
    private void sendHotGroupListRequest() {
        hotGroupRequest = new HttpRequest2();
        StringBuilder url = new StringBuilder();
        url.append(HOT_GROUP);

        // Logged-in users are identified by token and others by user name; exactly one of the two
        // is sent.
        if (UserManager.getInstance().isLogin()) {
            url.append("token=").append(UserManager.getInstance().getToken());
        } else {
            url.append("username=").append(UserManager.getInstance().getUserName());
        }

        url.append("&deviceId=").append(AppSettings2.getInstance().getDeviceId());
        url.append("&marked=").append(AppSettings2.getInstance().getMarked());
        url.append("&platform=").append(AppSettings2.getInstance().getPlatform());
        url.append("&version=").append(AppSettings2.getInstance().getVersion());
        url.append("&app=").append("dzh");

        StringBuilder stockCodes = new StringBuilder();
        Vector<SelfStock> selfStocks = SelfSelectedStockManager.getInstance().getSelfStockVector();

        if (selfStocks != null && selfStocks.size() > 0) {
            // At most the first five self-selected stock codes are sent, joined by commas with no
            // trailing comma. Seven stocks give five codes and four commas, and an empty or null
            // vector gives an empty stocks value.
            int size = selfStocks.size() > 5 ? 5 : selfStocks.size();
            for (int i = 0; i < size; i++) {
                stockCodes.append(selfStocks.get(i).getCode());
                if (i != size - 1) stockCodes.append(",");
            }
        }

        url.append("&stocks=").append(stockCodes.toString());
        LocationCityVo.DataBean locationBean = UserManager.getInstance().getmLastLocationInfo();
        // A missing location, or a null field within it, is sent as an empty value, so the same
        // parameters are always present.
        if(locationBean!=null){
            url.append("&province=").append(locationBean.getProvince()==null?"":locationBean.getProvince());
            url.append("&city=").append(locationBean.getCity()==null?"":locationBean.getCity());
            url.append("&district=").append(locationBean.getDistrict()==null?"":locationBean.getDistrict());
        }else{
            url.append("&province=");
            url.append("&city=");
            url.append("&district=");
        }
       url.append("&scene=").append(scene);

        hotGroupRequest.setUrl(url.toString());
        // Replies come back through handleResponse, handleTimeout or netException on this
        // fragment.
        hotGroupRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(hotGroupRequest);
    }


    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (request == hotGroupRequest) {
            // The refresh indicators are closed before parsing, so they stop even if parsing
            // throws.
            hideRefresh();
            try {
                RawResponse s = (RawResponse) response;
                String content = new String(s.getData(), "UTF-8");
                Gson gson = new Gson();
                // The body must be a top-level JSON array of group items. Anything else throws
                // into the catch below and leaves both the list and the empty layout unchanged.
                List<HuiXinHotGroupVo.ResultBean> dataVoList = gson.fromJson(content, new TypeToken<List<HuiXinHotGroupVo.ResultBean>>() {
                }.getType());

                // An empty or null result keeps the current rows; a load-more that returns nothing
                // leaves the list as it was and only rechecks the empty layout.
                if (dataVoList != null && dataVoList.size() > 0) {
                    // With 10 rows shown and 5 returned, scene 0 gives 15 rows with the new ones
                    // last, and scene 1 gives 15 rows with the new ones first. Scene 2 replaces
                    // everything with the 5 new rows.
                    if (scene == 0) { // 加载更多
                        hotGroupVoList.addAll(dataVoList);
                    } else if (scene == 1) { // 下拉刷新
                        hotGroupVoList.addAll(0,dataVoList);
                    } else {
                        hotGroupVoList.clear();
                        hotGroupVoList.addAll(dataVoList);
                    }

                    groupStockManger.updateGroupList(hotGroupVoList);
                    adapter.notifyDataSetChanged(); //刷新
                }
                // The empty layout depends on the whole list, not only on this reply.
                if (hotGroupVoList.size() > 0) {
                    layout_none.setVisibility(View.GONE);
                } else {
                    layout_none.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // A timeout for an outdated request is ignored, and the toast is shown only while the
        // fragment has an activity.
        if (request == hotGroupRequest) {
            hideRefresh();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请求超时，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
        // Unlike the timeout path, the indicators are closed here only while the fragment is still
        // attached to an activity.
        if (request == hotGroupRequest && getActivity() != null) {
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
        // Only flips the manager's shown flag, without starting it as onFragmentChanged does.
        super.show();
        if(groupStockManger!=null){
            groupStockManger.setShow(true);
        }
    }

    @Override
    public void beforeHidden() {
        // Only clears the manager's shown flag, without stopping it as onFragmentChanged does.
        super.beforeHidden();
        if(groupStockManger!=null){
            groupStockManger.setShow(false);
        }
    }

    @Override
    public View getScroolView() {
        return mListView;
    }
}
