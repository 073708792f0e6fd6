/*
 * Shows a list of recommended IM groups fetched over HTTP and lets the user open or join one. The
 * source is either the fixed groups endpoint or a search URL passed in the arguments.
 * onActivityCreated binds the views, reads the arguments and wires the adapter, then sends the
 * first request with scene 2. Pull-to-refresh sends again with scene 1 and footer loading with
 * scene 0; handleResponse then merges the results into hotGroupVoList according to scene. That one
 * list is shared with the adapter and with HotGroupStockManager, which also receives the scroll
 * position and is started, stopped or marked shown as the fragment's visibility changes.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.CityChooseManager;
import com.android.dazhihui.ui.huixinhome.adapter.SearchHotGroupListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.CityConfigVo;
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
import com.android.dazhihui.HuiXinLoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a city-choice listener in onCreate, so picking a city triggers refresh(). It is
 * also the network listener for both request kinds, and handleResponse tells them apart by
 * reference.
 */
public class HotGroupFragment extends AdvertBaseFragment implements LoginListener, CityChooseManager.SelectLocationCityListener {
    /**
     * The endpoint already ends with '?', so sendHotGroupListRequest appends its first parameter
     * without a leading '&'.
     */
    public static final String HOT_GROUP = NetworkConfig.IM_API_HOST + "/csapi/groups?";
    /**
     * Argument key under which newInstance stores a non-empty search URL and from which initData
     * reads it back.
     */
    public static final String SEARCH_URL = "search_url";
    /**
     * When this is null or empty, sendRequest falls back to the HOT_GROUP endpoint.
     */
    private String searchUrl;   //获取服务器推荐组建url

    // ui
    private ListView mListView;
    /**
     * Made visible after any handled response that leaves hotGroupVoList empty, and hidden
     * otherwise.
     */
    private RelativeLayout layout_none;
    /**
     * Shown by updateTencentSDKOffLineUI only when the app user is logged in but the IM login has
     * failed.
     */
    private View exception_info; // 异常提醒
    private View rootView;

    /**
     * Hosts both the header refresh and the footer load; hideRefresh ends both indicators after
     * every outcome of either request.
     */
    private LoadAndRefreshView loadAndRefreshView;
    private TextView build_button; // 创建群

    /**
     * Created in onCreate, before setupListView hands it to the adapter; it then receives the
     * merged list, the scroll state and the visibility flag.
     */
    private HotGroupStockManager groupStockManger;

    private SearchHotGroupListAdapter adapter;
    /**
     * Each send replaces this reference, and the callbacks compare by identity, so a late reply to
     * an earlier request of the same kind no longer matches either branch.
     */
    private HttpRequest2 hotGroupRequest;
    private HttpRequest2 hotGroupSearchUrlRequest;
    /**
     * Mutated in place and never reassigned, because the adapter holds this same instance and only
     * sees changes after notifyDataSetChanged.
     */
    private List<HuiXinHotGroupVo.ResultBean> hotGroupVoList = new ArrayList<>();

    /**
     * The value is set just before each send and read again when the reply arrives, so it decides
     * both the scene URL parameter and how the reply is merged.
     */
    private int scene = 0; //0是加载更多 1是下来刷新 2是重新科加载

    /**
     * Mirrors the IM SDK login state; it is updated by showSwitchMode and by the SDK login
     * callback.
     */
    private boolean huixinLogin = false;
    /**
     * Kept in a field so onDestroy can remove exactly the instance that initData registered.
     */
    private HuiXinLoginManager.SdkLoginListener sdkLoginListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before any view exists; a city change arriving before onActivityCreated would
        // call refresh() while the views are still unbound.
        CityChooseManager.getInstance().addmSelectLocationCityListener(this);
        groupStockManger = new HotGroupStockManager();
    }

    /**
     * A null or empty searchUrl leaves the fragment without arguments, so it loads from HOT_GROUP.
     */
    public static HotGroupFragment newInstance(String searchUrl){
        HotGroupFragment fragment=new HotGroupFragment();
        if(!TextUtils.isEmpty(searchUrl)){
            Bundle args=new Bundle();
            args.putString(SEARCH_URL,searchUrl );
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: findViews binds mListView, which setupListView inside initData needs,
        // and initData sets searchUrl, which sendRequest reads to choose the endpoint.
        findViews();
        initData();
        showSwitchMode();
        //发送
        scene = 2;
        sendRequest();
    }

    @Override
    public void onFragmentChanged(boolean hidden) {
        super.onFragmentChanged(hidden);
        if (hidden) {//当前Fragment被隐藏了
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so findViews can look up children later in onActivityCreated.
        rootView = inflater.inflate(R.layout.hot_group_fragment, container, false);
        return rootView;
    }

    // ------------------------------加载---------------------------
    private void findViews() {
       layout_none = (RelativeLayout) rootView.findViewById(R.id.layout_none);
        exception_info = rootView.findViewById(R.id.exception_info);
       loadAndRefreshView= (LoadAndRefreshView) rootView.findViewById(R.id.loadAndRefreshView);
        // The page numbers passed to the footer callback are ignored; paging is expressed only
        // through scene 0 on the next request.
        loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView baseRefreshView, int currentPage, int maxPage) {
                loadMoreData();
            }
        });

        loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView baseRefreshView) {
                refresh();
            }
        });
        mListView = (ListView) rootView.findViewById(R.id.listView);
    }

    public void hideRefresh(){

        // The Handler binds to the calling thread's looper, so both indicators are closed after
        // the current message finishes. Both are closed because either a header refresh or a
        // footer load may be in progress.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadAndRefreshView.onHeaderRefreshComplete(false, 0);
                loadAndRefreshView.onFooterLoadComplete();
            }
        });
    }

    @Override
    public void refresh() {
        scene = 1;
        sendRequest();
    }

    @Override
    public void loadMoreData() {
        scene = 0;
        sendRequest();
    }

    /**
     * The endpoint is chosen on every send, so the fragment always uses the same source for its
     * whole life.
     */
    private void sendRequest(){
        if(TextUtils.isEmpty(searchUrl)){
            sendHotGroupListRequest();
        }else{
            sendHotGroupSearchUrlRequest();
        }
    }

    private void initData() {

        Bundle bundle = getArguments();
        if(bundle != null){
            searchUrl = bundle.getString(SEARCH_URL);
        }

        // The system user list is requested only if it has not been loaded yet.
        if (null == IMMessageManager.getInstance().getSystemUserList()) {
            IMMessageManager.getInstance().getSystemUser();
        }

        // The listener is assigned to the field inside the call so that the same object can be
        // removed in onDestroy.
        HuiXinLoginManager.getInstance().addSdkLoginListener(sdkLoginListener = new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean onSDKLogin, int i, String s) {
                if (onSDKLogin) {
                    huixinLogin = true;
                } else {
                    huixinLogin = false;
                }
                // showSwitchMode overwrites the value just set, so huixinLogin ends up reflecting
                // checkImLoginUser rather than the callback's flag.
                showSwitchMode();
            }
        });
        setupListView();

    }

    // 初始化ListView
    private void setupListView() {
        // The adapter receives the live list and the shared stock manager, not copies.
        adapter = new SearchHotGroupListAdapter(getActivity(), hotGroupVoList,groupStockManger);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Users who are not logged in are sent to the login screen, and nothing else
                // happens for that tap.
                if (!UserManager.getInstance().isLogin() && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(intent);
                    return;
                }
               // position indexes hotGroupVoList directly, and the list is the adapter's own data.
               if(hotGroupVoList!=null&&hotGroupVoList.size()>0){
                   HuiXinHotGroupVo.ResultBean bean=hotGroupVoList.get(position);
                   String groupId = bean.getIm_id();
                   String key = bean.getKey();
                   // A profile with a nonzero role opens the team chat directly. A missing profile
                   // or a role of 0 goes through GroupSetManager.checkMoneyAndPublic with the
                   // group key and mode 3.
                   GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", groupId);

                   if (groupProfile != null && groupProfile.getRole() != 0) {
                       IMTeamMessageActivity.start(getActivity(), groupId, SessionHelper.getTeamCustomization(groupId),
                               null);
                       // Both branches record the same payload: group id, an empty cardid and
                       // source 21263, which is also stored in IMMessageFragment.groupsource. They
                       // differ only in the event code, 20917 for opening the chat and 20908 for
                       // the GroupSetManager path.
                       JSONObject jsonObject = new JSONObject();
                       try {
                           jsonObject.put("groupid", groupId);
                           jsonObject.put("cardid", "");
                           jsonObject.put("source", 21263);
                           IMMessageFragment.groupsource = 21263;
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                       Functions.statisticsUserAction(jsonObject.toString(), 20917);
                   } else {
                       GroupSetManager manager = new GroupSetManager(getActivity(), groupId);
                       manager.checkMoneyAndPublic(key, null, 3);
                       JSONObject jsonObject = new JSONObject();
                       try {
                           jsonObject.put("groupid", groupId);
                           jsonObject.put("cardid", "");
                           jsonObject.put("source", 21263);
                           IMMessageFragment.groupsource = 21263;
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                       Functions.statisticsUserAction(jsonObject.toString(), 20908);
                   }
                   // The group is recorded as looked at before the list is redrawn, so the adapter
                   // can reflect it.
                   RecommendFragment.putHaveLooked(groupId);
                   adapter.notifyDataSetChanged();
               }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only SCROLL_STATE_IDLE is 0, so both touch scrolling and flinging count as
                // scrolling.
                groupStockManger.setListScroll(scrollState != 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the visible window; for example, firstVisibleItem 3 and visibleItemCount
                // 5 of 20 means rows 3 to 7 are on screen.
                groupStockManger.setScrollpostin(firstVisibleItem, visibleItemCount, totalItemCount);
            }

        });

    }

    private void showSwitchMode() {
        // Reads the current IM login state directly from HuiXinLoginManager instead of relying on
        // earlier callbacks.
        if (HuiXinLoginManager.getInstance().checkImLoginUser()) {
            huixinLogin = true;
        } else {
            huixinLogin = false;
        }
    }


    // 请求热门群
    private void sendHotGroupListRequest() {
        hotGroupRequest = new HttpRequest2();
        String url = HOT_GROUP;
        // A logged-in user is identified by token and anyone else by username. For example, a
        // logged-out user produces "...groups?username=<name>&deviceId=...".
        if (UserManager.getInstance().isLogin()) {
            url += "token=" + UserManager.getInstance().getToken();
        } else {
            url += "username=" + UserManager.getInstance().getUserName();
        }
        url += "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        url += "&marked=" + AppSettings2.getInstance().getMarked();
        url += "&platform=" + AppSettings2.getInstance().getPlatform();
        url += "&version=" + AppSettings2.getInstance().getVersion();
        url += "&app=" + "dzh";
        // Up to the first five self-selected stock codes are joined with commas. Seven stocks give
        // "c1,c2,c3,c4,c5", and no stocks give an empty "stocks=" value.
        StringBuilder codes = new StringBuilder();
        Vector<SelfStock> selfStockVector = SelfSelectedStockManager.getInstance().getSelfStockVector();
        if (selfStockVector != null && selfStockVector.size() > 0) {
            int count = selfStockVector.size() > 5 ? 5 : selfStockVector.size();
            for (int i = 0; i < count; i++) {
                codes.append(selfStockVector.get(i).getCode());
                if (i != count - 1) {
                    codes.append(",");
                }
            }
        }
        url += "&stocks=" + codes.toString();

        // A missing location, or any missing field within it, is sent as an empty parameter, so
        // the URL always carries all three keys.
        LocationCityVo.DataBean locationVo = UserManager.getInstance().getmLastLocationInfo();

        if (locationVo != null) {
            url += "&province=" + (locationVo.getProvince() == null ? "" : locationVo.getProvince());
            url += "&city=" + (locationVo.getCity() == null ? "" : locationVo.getCity());
            url += "&district=" + (locationVo.getDistrict() == null ? "" : locationVo.getDistrict());
        } else {
            url += "&province=";
            url += "&city=";
            url += "&district=";
        }
        url += "&scene=" + scene;

        hotGroupRequest.setHost(url);
        // The reply arrives in handleResponse, handleTimeout or netException of this fragment.
        hotGroupRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(hotGroupRequest);

    }

    //后台配置url
    private void sendHotGroupSearchUrlRequest(){
        hotGroupSearchUrlRequest = new HttpRequest2();
        // Every parameter is appended with '&', so the configured URL must already contain a '?'.
        // Unlike the default request, this one sends no username, stocks or app parameter.
        String url=searchUrl;
        if (UserManager.getInstance().isLogin()) {
            url += "&token=" + UserManager.getInstance().getToken();
        }
        url += "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        url += "&marked=" + AppSettings2.getInstance().getMarked();
        url += "&platform=" + AppSettings2.getInstance().getPlatform();
        url += "&version=" + AppSettings2.getInstance().getVersion();
        LocationCityVo.DataBean locationVo = UserManager.getInstance().getmLastLocationInfo();

        if (locationVo != null) {
            url += "&province=" + (locationVo.getProvince() == null ? "" : locationVo.getProvince());
            url += "&city=" + (locationVo.getCity() == null ? "" : locationVo.getCity());
            url += "&district=" + (locationVo.getDistrict() == null ? "" : locationVo.getDistrict());
        } else {
            url += "&province=";
            url += "&city=";
            url += "&district=";
        }
        url += "&scene=" + scene;
        hotGroupSearchUrlRequest.setHost(url);
        hotGroupSearchUrlRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(hotGroupSearchUrlRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // The default endpoint's UTF-8 body is parsed as a bare JSON array of ResultBean.
        if (request == hotGroupRequest) {
            hideRefresh();
            try {
                RawResponse rawResponse = (RawResponse) response;
                byte[] data = rawResponse.getData();
                String result = new String(data, "UTF-8");
                List<HuiXinHotGroupVo.ResultBean> tempList = new Gson().fromJson(result, new TypeToken<List<HuiXinHotGroupVo.ResultBean>>() {
                }.getType());

                // A null or empty array leaves the current list untouched, although the
                // empty-state view is still re-evaluated.
                if (tempList != null && tempList.size() > 0) {

                    // With a current list [A,B] and a reply [C], scene 0 gives [A,B,C], scene 1
                    // gives [C,A,B] and scene 2 gives [C].
                    if(scene == 0){
                        hotGroupVoList.addAll(tempList);
                    }else if(scene == 1){
                        hotGroupVoList.addAll(0, tempList);
                    }else{
                        hotGroupVoList.clear();
                        hotGroupVoList.addAll(tempList);
                    }

                    // The stock manager gets the merged list before the adapter redraws.
                    groupStockManger.updateGroupList(hotGroupVoList);
                    adapter.notifyDataSetChanged();
                }

                layout_none.setVisibility(hotGroupVoList.size() <= 0 ? View.VISIBLE : View.GONE);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == hotGroupSearchUrlRequest) {
            hideRefresh();
            try {
                RawResponse rawResponse = (RawResponse) response;
                byte[] data = rawResponse.getData();
                String result = new String(data, "UTF-8");
                // The search endpoint wraps its items in an object, and the beans are taken from
                // result.list. Under scene 2 an empty list clears the display and shows
                // layout_none.
                HuiXinHotGroupVo tempList = new Gson().fromJson(result, HuiXinHotGroupVo.class);
                if(tempList != null && tempList.getResult() != null){
                    List<HuiXinHotGroupVo.ResultBean> tempList2 = tempList.getResult().getList();
                    if(scene == 0){
                        hotGroupVoList.addAll(tempList2);
                    }else if(scene == 1){
                        hotGroupVoList.addAll(0, tempList2);
                    }else{
                        hotGroupVoList.clear();
                        hotGroupVoList.addAll(tempList2);
                    }

                    groupStockManger.updateGroupList(hotGroupVoList);
                    adapter.notifyDataSetChanged();
                }

                layout_none.setVisibility(hotGroupVoList.size() <= 0 ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (request != null && response != null) {
            if (response instanceof ResponsePacket) {
                try {
                    int curRequestId = -1;
                    ResponsePacket rp = (ResponsePacket) response;
                    ResponsePacket.ResponseData respData = rp.getResponseData();
                    if (null != respData) {
                        curRequestId = respData.protocolId;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // Both request kinds end the refresh indicators, but only the default endpoint shows a
        // toast. getActivity is checked because the fragment may already be detached.
        if (request == hotGroupRequest || request == hotGroupSearchUrlRequest) {
            hideRefresh();
        }
        if (request == hotGroupRequest) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请求超时，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        // Network failures follow the same rule as timeouts: the indicators close for both kinds,
        // and a toast appears only for the default endpoint.
        if (request == hotGroupRequest || request == hotGroupSearchUrlRequest) {
            hideRefresh();
        }
        if (request == hotGroupRequest) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ------------------------------加载完成---------------------------

    @Override
    public void onDestroy() {
        // Each listener registered with a long-lived manager is removed here, so no callback
        // reaches this fragment after destruction.
        UserManager.getInstance().removeLoginListener(this);
        CityChooseManager.getInstance().removemSelectLocationCityListener(this);
        HuiXinLoginManager.getInstance().removeSdkLoginListener(sdkLoginListener);
        super.onDestroy();
    }

    @Override
    public void loginStatusChange(LoginListener.LoginStatus loginStatus) {
        // Any change in the app login status re-evaluates the IM failure banner.
        updateTencentSDKOffLineUI();
    }

    public void updateTencentSDKOffLineUI() {
        // All three conditions must hold: the app user is logged in, the IM SDK is not logged in,
        // and imLoginFailed is set.
        if (UserManager.getInstance().isLogin()
                && !HuiXinLoginManager.getInstance().isImLoggedIn() && HuiXinLoginManager.getInstance().imLoginFailed) {
            exception_info.setVisibility(View.VISIBLE);
        } else {
            exception_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Only the shown flag is toggled here; the starting and stopping of the manager happen in
        // onFragmentChanged.
        super.show();
        if (groupStockManger != null)
            groupStockManger.setShow(true);
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (groupStockManger != null)
            groupStockManger.setShow(false);
    }

    @Override
    public View getScroolView() {
        // The list is exposed as the fragment's scrollable view.
        return mListView;
    }

    @Override
    public void onSelectLocationCityChange(CityConfigVo.DataBean.ProvincesBean.CitysBean citys) {
        refresh();
    }
}
