/*
 * Shows a pull-to-refresh list of IM groups tied to the stock in the static stockCode, fetched as
 * JSON from the HUIXIN server. onCreateView inflates the layout, and onActivityCreated wires the
 * views, builds the adapter and HotGroupStockManager, then sends the first request. handleResponse
 * decodes the reply into mGroupList, which is shared by the adapter and the stock manager, and
 * passes the reply's targeted text to the TitleSet callback through mHandler. Tapping a row sends
 * logged-out users to login; logged-in users either open the group chat, when they hold a role in
 * it, or start the paid or public join check.
 */
package com.tencent.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkConfig;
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
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for its own HTTP requests, for login changes and for network status
 * changes.
 */
public class VipGroupFragment extends AdvertBaseFragment implements View.OnClickListener, LoginListener,
        NetworkManager.NetStatusListener {

    private View rootView;

    private View network_exception_info;//网络断开
    private View exception_info;//webservice异常

    private View search_huixin;//搜索
    private View stock_robot;//股票智能助手
    private TextView robot;

    private SearchHotGroupListAdapter adapter;
    /**
     * One list instance is handed to both the adapter and groupStockManger, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<HuiXinHotGroupVo.ResultBean> mGroupList = new ArrayList<HuiXinHotGroupVo.ResultBean>();

    private DzhRefreshListView mRefreshListView;
    private ListView mListView;

    private RelativeLayout layout_none;
    private TextView build_button;//创建群

    private HotGroupStockManager groupStockManger;

    /**
     * Query parameters are appended directly after the trailing "?", starting with token and then
     * stock.
     */
    public static final String HUIXIN_VIP_GROUPS = NetworkConfig.HUIXIN_SERVER + "/groups/stock/all?";
    public HttpRequest2 dataListRequest;

    /**
     * True for a pull-down refresh and false for a pull-up load; decodeLikeGroup reads it to
     * decide how to advance start.
     */
    private boolean refreshreset = true;
    /**
     * Paging offset, reset to 0 before a fresh load and moved forward by count after each decoded
     * reply.
     */
    private int start;
    private int count = 20;

    /**
     * Set both by showSwitchMode and by the SDK login callback registered in initData.
     */
    private boolean huixinLogin = false;//慧信是否登录成功
    /**
     * Static, so the value is shared by every instance and is read when each request URL is built.
     */
    public static String stockCode = "";
    public static String stockName = "";

    /**
     * The arguments bundle is empty, and the title callback is stored directly on the instance
     * rather than in the arguments.
     */
    public static VipGroupFragment newInstance(TitleSet titleset){
        VipGroupFragment f = new VipGroupFragment();
        f.setTitleset(titleset);
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    public void setTitleset(TitleSet titleset){
        this.titleSet = titleset;
    }

    @Override
    public void onFragmentChanged(boolean isVisibleToUser) {
        super.onFragmentChanged(isVisibleToUser);
        if (isVisibleToUser){
            if (groupStockManger != null){
                groupStockManger.stop();
                groupStockManger.setShow(false);
            }
        }else {
            if (groupStockManger != null){
                groupStockManger.start();
                groupStockManger.setShow(true);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must run first because setupListView, called from initData, uses mListView,
        // which findViews assigns.
        findViews();
        initData();
        showSwitchMode();
        // The first load starts from offset 0 with the default page size of 20.
        start = 0;
        sendGroupListRequest(start,count);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recommend_fragment_layout, container, false);
        return rootView;
    }

    private void findViews() {
        mRefreshListView = (DzhRefreshListView) rootView.findViewById(R.id.listview);
        mRefreshListView.setScrollingWhileRefreshingEnabled(true);
        // BOTH enables pull-down, which resets to the first page, and pull-up, which loads the
        // next page from the current start.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        layout_none = (RelativeLayout) rootView.findViewById(R.id.layout_none);
        build_button = (TextView) rootView.findViewById(R.id.build_button);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshreset = true;
                start = 0;
                sendGroupListRequest(start,count);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshreset = false;
                sendGroupListRequest(start,count);
            }
        });
        mListView = mRefreshListView.getRefreshableView();
        exception_info = rootView.findViewById(R.id.exception_info);
        network_exception_info = rootView.findViewById(R.id.network_exception_info);

        search_huixin = rootView.findViewById(R.id.search_huixin);
        search_huixin.setOnClickListener(this);
        stock_robot = rootView.findViewById(R.id.stock_robot);
        robot = (TextView) rootView.findViewById(R.id.robot);
        stock_robot.setOnClickListener(this);
        // The search entry is always shown and the stock robot entry is always hidden in this
        // fragment.
        search_huixin.setVisibility(View.VISIBLE);
        stock_robot.setVisibility(View.GONE);
        build_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (getActivity() != null) {
                    // Creating a group requires an app login; logged-out users are sent to the
                    // login screen instead.
                    if (!UserManager.getInstance().isLogin()) {
                        Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                        getActivity().startActivity(intent);
                    } else {
                        jumpBuildGroup();
                    }
                }
            }
        });
    }

    //创建群
    private void jumpBuildGroup() {
        Bundle bundle = new Bundle();
        // Passes a bind type of 0 to the create-team screen.
        bundle.putInt("bind_type", 0);
        IMCreateTeamActivity.startActivity(getActivity(), bundle);
    }

    public void showNoneLayout() {
        layout_none.setVisibility(View.VISIBLE);
        build_button.setVisibility(View.VISIBLE);
    }

    public void hideNoneLayout() {
        layout_none.setVisibility(View.GONE);
    }

    public void hideRefresh() {
        // The Handler is bound to the calling thread's looper, and the 100 ms delay ends the
        // refresh indicator shortly after the reply is handled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshListView.onRefreshComplete();
            }
        },100);
    }

    private void initData() {
        groupStockManger = new HotGroupStockManager();
        // The system user list is fetched only when the manager does not hold one yet.
        if (IMMessageManager.getInstance().getSystemUserList() == null){
            IMMessageManager.getInstance().getSystemUser();
        }

        // The callback records the SDK login result and then calls showSwitchMode, which reads the
        // login state again from HuiXinLoginManager.
        HuiXinLoginManager.getInstance().addSdkLoginListener(new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean tag, int msg, String s) {
                if (tag){
                    huixinLogin = true;
                }else {
                    huixinLogin = false;
                }
                showSwitchMode();
            }
        });

        setupListView();
        // Registered here and removed again in onDestroy.
        NetworkManager.getInstance().addNetStatusListener(this);
    }

    private void setupListView() {
        adapter = new SearchHotGroupListAdapter(getActivity(),mGroupList,groupStockManger);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The stock manager is told whether the list is moving, meaning any scroll state
                // other than idle.
                groupStockManger.setListScroll(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The visible window is forwarded so the stock manager knows which rows are on
                // screen.
                groupStockManger.setScrollpostin(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                // If the user is logged out but no activity is attached, the login screen cannot
                // open and the click goes on to the group handling below.
                if (!UserManager.getInstance().isLogin()) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                        getActivity().startActivity(intent);
                        return;
                    }
                }
                if (mGroupList != null && mGroupList.size() > 0){
                    // The click position is one higher than the list index, so position 1 maps to
                    // mGroupList.get(0); the size check only guards against an empty list.
                    HuiXinHotGroupVo.ResultBean groupBean = mGroupList.get(position -1);
                    String group_id = groupBean.getIm_id();
                    // The group's key is used as the message price passed to the join check below.
                    String msgprice = groupBean.getKey();
                    GroupProfile gid = GroupInfo.getInstance().getGroupProfile("Public", group_id);
                    IMTeamMessageActivity.fromgubar = true;
                    // A known public group profile with a nonzero role means the user already
                    // belongs to it, so the chat opens directly.
                    if (gid != null && gid.getRole() != 0) {
                        IMTeamMessageActivity.start(getActivity(), group_id, SessionHelper.getTeamCustomization(group_id), null);
                        //统计
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("groupid", group_id);
                            obj.put("cardid","");
                            obj.put("source",20916);
                            // The group source is also stored in a static on IMMessageFragment, so
                            // the chat screen can pick it up.
                            IMMessageFragment.groupsource = 20916;//群来源
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Functions.statisticsUserAction(obj.toString(),20917);//20917
                    } else {
                        // Users without a role go through GroupSetManager, which checks the price
                        // and public status before joining.
                        GroupSetManager manager = new GroupSetManager(getActivity(), group_id);
                        String userId = null;
                        manager.checkMoneyAndPublic(msgprice, null);
                        //统计
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("groupid", group_id);
                            obj.put("cardid","");
                            obj.put("source",20916);
                            IMMessageFragment.groupsource = 20916;//群来源
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Functions.statisticsUserAction(obj.toString(),20908);//20908
                    }

                    //保存
                    RecommendFragment.putHaveLooked(group_id);
                }

            }
        });
    }

    private void showSwitchMode() {
        // The IM login state is read from HuiXinLoginManager each time this runs.
        if (HuiXinLoginManager.getInstance().checkImLoginUser()){
            huixinLogin = true;
        }else {
            huixinLogin = false;
        }
    }

    @Override
    public void onDestroy() {
        titleSet = null;
        // Unregisters the network listener added in initData.
        NetworkManager.getInstance().removeNetStatusListener(this);
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.search_huixin:
                Functions.statisticsUserAction("", 20512);
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchHuiXinHomeScreen.class);
                Bundle bd = new Bundle();
                // Opens the search screen with search type 22.
                bd.putInt("searchType", 22);
                intent.putExtras(bd);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatusChange(boolean status) {
        if (status) {
            network_exception_info.setVisibility(View.GONE);
        } else {
            network_exception_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void loginStatusChange(LoginListener.LoginStatus status) {
        updateTencentSDKOffLineUI();
    }


    public void updateTencentSDKOffLineUI() {
        if (UserManager.getInstance().isLogin() && !HuiXinLoginManager.getInstance().isSdkLoggedIn()
                && HuiXinLoginManager.getInstance().sdkLoginFinished) {
            exception_info.setVisibility(View.GONE);
        } else {
            exception_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }


        /**
         * The URL is built from the login token, or the app's default token when logged out,
         * followed by the current stockCode.
         */
        private void sendGroupListRequest(int start, int count) {

        dataListRequest = new HttpRequest2();
        String url = HUIXIN_VIP_GROUPS;
        if(UserManager.getInstance().isLogin()){
            url += "token=" + UserManager.getInstance().getToken();
        }
        else{
            url += "token=" + AppSettings2.getInstance().getDefaultToken();
        }
        url += "&stock=" + stockCode;
        dataListRequest.setHost(url);
        // Responses come back to handleResponse, handleTimeout or netException, each matched
        // against dataListRequest.
        dataListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(dataListRequest);
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        super.handleResponse(request2, response2);
        // Only the latest list request is handled, because dataListRequest is replaced on every
        // send.
        if (request2 == dataListRequest) {
            // The refresh indicator is ended whether decoding later succeeds or fails.
            hideRefresh();
            try {
                RawResponse resp = (RawResponse) response2;
                // The body is decoded as UTF-8, and any cast, charset or parse failure is caught
                // and printed.
                String jsondata = new String(resp.getData(), "UTF-8");
                decodeLikeGroup(jsondata);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request2) {
        super.handleTimeout(request2);
        // A timeout only ends the refresh indicator and leaves the current list as it is.
        if (request2 == dataListRequest) {
            hideRefresh();
        }
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        super.netException(request2, e);
        if (request2 == dataListRequest) {
            hideRefresh();
        }
    }

    @Override
    public void show() {
        super.show();
        // Lets the stock manager know the list is showing again.
        if (groupStockManger != null){
            groupStockManger.setShow(true);
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (groupStockManger != null){
            // Lets the stock manager know the list is about to be hidden.
            groupStockManger.setShow(false);
        }
    }
    public void decodeLikeGroup(String jsondata) {
        try {
            Gson gson = new Gson();
            HuiXinHotGroupVo bean = gson.fromJson(jsondata, HuiXinHotGroupVo.class);
            // Stays empty when the reply or its result is missing, so the title message then
            // carries "".
            String targeted = "";
            if (bean != null && bean.getResult() != null) {
                // A fresh load sets start to count, so with count 20 the next pull-up asks from
                // offset 20; later loads add 20 each time, giving 40, 60 and so on.
                if (refreshreset){
                    mGroupList.clear();
                    start = count;
                }else  {
                    mGroupList.clear();
                    start += count;
                }

                targeted =  bean.getResult().getTargeted();
                List<HuiXinHotGroupVo.ResultBean> tmp = bean.getResult().getList();
                // An empty page shows a short toast but still runs the rest of the update, so an
                // empty list shows the none layout.
                if (tmp.size() == 0){
                    Toast.makeText(getContext(),"暂时没有更多推荐",Toast.LENGTH_SHORT).show();
                }
                mGroupList.addAll(tmp);
                // The stock manager gets the same list the adapter shows, so rows and stock data
                // stay in step.
                groupStockManger.updateGroupList(mGroupList);
                adapter.notifyDataSetChanged();
                if (mGroupList.size() <= 0){
                    showNoneLayout();
                }else{
                    hideNoneLayout();
                }
            }

            // The title update is posted through mHandler instead of being called inline, and a
            // null targeted value becomes "".
            Message msg = new Message();
            msg.what = 0;
            msg.obj = targeted == null?"":targeted;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set through newInstance or setTitleset, and cleared by mHandler after one use or in
     * onDestroy.
     */
    TitleSet titleSet = null;
    public interface TitleSet{
        void setTitle(String title);
    }

    /**
     * The handler is created when the fragment is constructed and is bound to that thread's
     * looper.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    String lastname = (String) msg.obj;
                    if (titleSet != null){
                        titleSet.setTitle(lastname);
                        // Clearing the callback means only the first decoded reply sets the title;
                        // later refreshes leave the title unchanged.
                        titleSet = null;
                    }
                    break;
            }
            return true;
        }
    });
}
