/*
 * Shows a pull-to-refresh list of recommended chat groups fetched over HTTP, matched either to one
 * stock key taken from the floating-button info or to the user's self-selected stock codes.
 * onActivityCreated wires the views and listeners, reads that floating-button info and requests
 * the first page. sendGroupListRequest builds a query-string URL and hands it to NetworkManager.
 * The response goes to decodeLikeGroup, which replaces or extends mGroupList using the paging
 * fields start and refreshreset, skips already shown groups when appending, and posts the title to
 * mHandler. Tapping a row opens either the group chat or the group-detail flow; header entries
 * open search or the stock robot link.
 */
package com.tencent.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.MyFloatButtomManager;
import com.android.dazhihui.ui.huixinhome.adapter.RecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGroupFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.NetStatusListener {
    /**
     * Both base URLs end with "?", so sendGroupListRequest appends "token=" or "username="
     * directly, then adds further parameters with "&"; the OWNER URL is used only when
     * isFromAppletes is set.
     */
    public static final String HUIXIN_RECOMMEND_GROUPS = NetworkConfig.cg + "/groups/by_stock?";
    public static final String HUIXIN_RECOMMEND_GROUPS_OWNER = NetworkConfig.cg + "/applet/groups?";

    private View rootView;
    private View headerView;
    private RelativeLayout layout_none;
    private DzhRefreshListView mRefreshListView;
    private RecommendListAdapter mGroupListAdapter;

    private ListView mListView;
    private View add_layout;
    private View nodata_layout;
    // 搜索会心界面
    private View search_huixin;

    // 股票推荐机器人
    private View stock_robot;
    private TextView robot;

    /**
     * The adapter gets this same list in setupListView, so changes here followed by
     * notifyDataSetChanged update the rows; item clicks map list position p to index p - 2.
     */
    private ArrayList<HotGroupResultVo> mGroupList  = new ArrayList<HotGroupResultVo>();





    private boolean filter_nodata = false;
    /**
     * True means the next response replaces the list (first load or pull-down); false means it
     * appends (pull-up). decodeLikeGroup reads it when the response arrives, not when the request
     * is sent.
     */
    private boolean refreshreset = true;
    /**
     * Offset of the next page to request, moved by decodeLikeGroup: after a replace it becomes
     * count, after an append it grows by count. Example: the first load asks start=0 and sets
     * start=20; a pull-up asks start=20 and sets start=40; a pull-down resets it to 0.
     */
    private int start;
    private int count=20;

    /**
     * Written from checkImLoginUser in showSwitchMode, and from the SDK login callback.
     */
    private boolean huixinLogin = false;
    TitleSet titleSet = null;

    /**
     * Set of im_ids already in mGroupList, with every value "1"; appended pages skip ids found
     * here. It is cleared together with the list on a replacing response.
     */
    HashMap<String, String> groupmap = new HashMap<String, String>();
    /**
     * bot_url and bot_msg keep the last non-empty values a response supplied; empty values never
     * overwrite them. onClick and mHandler read them.
     */
    public String bot_url = null;
    public String bot_msg = null;

    /**
     * The TitleSet callback is kept only in a field; the argument bundle stays empty.
     */
    public static RecommendGroupFragment newInstance(TitleSet titlesets) {
        RecommendGroupFragment fragment = new RecommendGroupFragment();
        fragment.setTitleset(titlesets);
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setTitleset(TitleSet titlesets) {
        titleSet = titlesets;
    }

    /**
     * init fragment
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // findViews must run before initData, because setupListView uses mListView. The
        // floating-button fields are read before the first request, because sendGroupListRequest
        // reads isFromAppletes, accounts, sub_accounts and appleteid.
        super.onActivityCreated(savedInstanceState);
        findViews();
        initData();
        showSwitchMode();

        MyFloatButtomManager.MyFloatButtomInfo myFloatButtomInfo = MyFloatButtomManager.getInstance().getMyFloatButtomInfo();
        stockKey = myFloatButtomInfo.name;
        accounts = myFloatButtomInfo.account;
        sub_accounts = myFloatButtomInfo.sub_accounts;
        isFromAppletes = myFloatButtomInfo.isFromAppletes;
        appleteid = myFloatButtomInfo.id;
        // groupdataType is taken only when a stock key is present; otherwise it keeps 0.
        if (!TextUtils.isEmpty(stockKey)) {
            groupdataType = myFloatButtomInfo.type.getValue();
        }
        // refreshreset starts as true, so the first response replaces the list and sets start to
        // count.
        start = 0;
        sendGroupListRequest(start,count,stockKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recommend_fragment_layout, container, false);
        // The header is inflated without a parent. findViews adds it to the list before initData
        // sets the adapter, since older ListView versions require headers to be added before
        // setAdapter.
        headerView = inflater.inflate(R.layout.recommend_home_list_header_view, null);
        return rootView;
    }


    /**
     * init views
     */
    private void findViews() {
        mRefreshListView = (DzhRefreshListView) rootView.findViewById(R.id.listview);
        mRefreshListView.setScrollingWhileRefreshingEnabled(true); // 允许滚动正在刷新
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); // 上下均可刷新
        layout_none = (RelativeLayout) rootView.findViewById(R.id.layout_none);
        build_button = (TextView) rootView.findViewById(R.id.build_button);
        // Pull-down resets the offset and switches to replace mode; pull-up keeps the offset the
        // last response advanced. hideRefresh runs right after sending, not on the response, so
        // the indicator closes after 100 ms even if sendGroupListRequest dropped the call.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshreset = true;
                start = 0;
                sendGroupListRequest(start,count,stockKey);
                hideRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshreset = false;
                sendGroupListRequest(start,count,stockKey);
                hideRefresh();
            }
        });

        //添加headview
        mListView = (ListView) mRefreshListView.getRefreshableView();
        mListView.addHeaderView(headerView);
        exception_info = rootView.findViewById(R.id.exception_info);
        network_exception_info = rootView.findViewById(R.id.network_exception_info);
        search_huixin = rootView.findViewById(R.id.search_huixin);
        search_huixin.setOnClickListener(this);
        stock_robot = rootView.findViewById(R.id.stock_robot);
        robot = (TextView) rootView.findViewById(R.id.robot);
        stock_robot.setOnClickListener(this);
    }

    private TextView build_button;
    /**
     * The empty-state layout is shown with its build button always hidden.
     */
    public void showNoneLayout() {
        layout_none.setVisibility(View.VISIBLE);
        build_button.setVisibility(View.GONE);
    }

    public void hideNoneLayout() {
        layout_none.setVisibility(View.GONE);
    }

    public void hideRefresh() {
        // The Handler binds to the calling thread's looper, here the UI thread, and completes the
        // refresh 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshListView.onRefreshComplete(); // 隐藏headerView
            }

        }, 100);
    }

    private View exception_info;
    private View network_exception_info;

    private void initData() {
        // The system user list is requested only while it has not been loaded.
        if (IMMessageManager.getInstance().getSystemUserList() == null) {
            IMMessageManager.getInstance().getSystemUser();
        }
        // 传递接收sdk登录结果
        HuiXinLoginManager.getInstance().addSdkLoginListener(createSdkLoginListener(new WeakReference<RecommendGroupFragment>(this)));
        setupListView();
        UserManager.getInstance().addLoginListener(this);
        NetworkManager.getInstance().addNetStatusListener(this);
    }

    /**
     * Being static, the anonymous listener captures no implicit reference to the fragment; it
     * returns early once the fragment has been collected.
     */
    private static HuiXinLoginManager.SdkLoginListener createSdkLoginListener(final WeakReference<RecommendGroupFragment> ref) {
        return new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean success, int code, String msg) {
                RecommendGroupFragment fragment = ref.get();
                if (fragment == null) {
                    return;
                }
                // showSwitchMode then recomputes huixinLogin from checkImLoginUser, so that value
                // is the one that remains.
                if (success) {
                    fragment.huixinLogin = true;
                } else {
                    fragment.huixinLogin = false;
                }
                fragment.showSwitchMode();
            }
        };
    }

    private void setupListView() {
        mGroupListAdapter = new RecommendListAdapter(getActivity(), R.layout.zhaopin_group_item, mGroupList);
        mListView.setAdapter(mGroupListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Users not logged into the app are sent to the login screen, and the tapped group
                // is not opened.
                if (!UserManager.getInstance().isLogin()
                        && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(intent);
                } else {
                    // Positions below 2 are not group rows; position p maps to mGroupList index p
                    // - 2, for example position 5 to index 3. The size check ignores taps past the
                    // end of the list.
                    if (position >= 2) {
                        if (mGroupList != null && mGroupList.size() > (position - 2)) {

                            HotGroupResultVo groupResultVo = mGroupList.get(position - 2);
                            String im_id = groupResultVo.getIm_id();
                            String key = groupResultVo.getKey();
                            GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", im_id);
                            // A cached public-group profile with a non-zero role opens the team
                            // chat directly. Otherwise GroupSetManager handles the group through
                            // its key, with a null second argument.
                            if (groupProfile != null && groupProfile.getRole() != 0) {
                                IMTeamMessageActivity.start(getActivity(), im_id, SessionHelper.getTeamCustomization(im_id), null);
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("groupid", im_id);
                                    json.put("cardid", "");
                                    // Both branches log source 20887 and store it in the static
                                    // IMMessageFragment.groupsource. They differ only in the
                                    // action code: 20917 for chat, 20908 for detail.
                                    json.put("source", 20887);
                                    IMMessageFragment.groupsource = 20887;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Functions.statisticsUserAction(json.toString(), 20917);
                                //跳转群聊天
                            } else {
                                //跳转群详情
                                GroupSetManager manage = new GroupSetManager(getActivity(), im_id);
                                manage.checkMoneyAndPublic(key, null);
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("groupid", im_id);
                                    json.put("cardid", "");
                                    json.put("source", 20887);
                                    IMMessageFragment.groupsource = 20887;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Functions.statisticsUserAction(json.toString(), 20908);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * huixinLogin is set from checkImLoginUser; it is also called at startup and from the SDK
     * login callback.
     */
    private void showSwitchMode() {
        if (HuiXinLoginManager.getInstance().checkImLoginUser()) {
            huixinLogin = true;
        } else {
            huixinLogin = false;
        }
    }

    @Override
    public void onDestroy() {
        // titleSet is cleared so mHandler skips the title update for a late response. The network
        // and login listeners added in initData are removed here.
        titleSet = null;
        NetworkManager.getInstance().removeNetStatusListener(this);
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroy();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            // Opens the search screen with searchType 22 in the extras.
            case R.id.search_huixin:
                Functions.statisticsUserAction("", 20512);
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchHuiXinHomeScreen.class);
                Bundle bundle = new Bundle();
                bundle.putInt("searchType", 22);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                break;
            case R.id.stock_robot:
                // bot_url is still null if no response has supplied one yet.
                LinkageJumpUtil.gotoPageAdv(bot_url, getContext(),null,null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatusChange(boolean connected) {
        // The network warning is visible exactly while disconnected.
        if (connected)
            network_exception_info.setVisibility(View.GONE);
        else
            network_exception_info.setVisibility(View.VISIBLE);
    }

    @Override
    public void loginStatusChange(LoginListener.LoginStatus status) {
        updateTencentSDKOffLineUI();
    }

    public void updateTencentSDKOffLineUI() {
        // The IM warning shows only when the app user is logged in, the IM side is not logged in,
        // and the IM login is flagged as failed. Every other combination hides it.
        if (UserManager.getInstance().isLogin()
                && !HuiXinLoginManager.getInstance().isImLoggedIn() && HuiXinLoginManager.getInstance().imLoginFailed) {
            exception_info.setVisibility(View.VISIBLE);
        } else {
            exception_info.setVisibility(View.GONE);
        }
    }


    public void saveJobParamList(String param) {
        // Needs an attached activity, since getActivity() is dereferenced; commit writes
        // synchronously.
        getActivity().getSharedPreferences("job_params", Context.MODE_PRIVATE).edit().putString("job_param", param).commit();
    }

    public String getJobParamList() {
        // Returns an empty string when nothing has been saved.
        return getActivity().getSharedPreferences("job_params", Context.MODE_PRIVATE).getString("job_param", "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public interface TitleSet {
        void setTitle(String title);
    }

    /**
     * Replaced with a new request on every send that passes the throttle.
     */
    HttpRequest2 dataListRequest;
    int groupdataType = 0;
    String stockKey = "";

    /**
     * Static, so its value is shared by every instance and outlives this fragment;
     * onActivityCreated sets it from the floating-button info.
     */
    public static boolean isFromAppletes = false;
    String accounts = "";
    String sub_accounts = "";
    int appleteid=0;
    String callUrl;

    /**
     * Time of the last request that passed the throttle; 0 until the first send, so the first call
     * always goes through.
     */
    private long requestLastTime;


    private void sendGroupListRequest(int start, int count, String key) {
        long t2 = System.currentTimeMillis();
        // 500ms 内的重复请求直接忽略
        if (t2 - requestLastTime > 0 && t2 - requestLastTime < 500) return;
        requestLastTime = t2;
        Vector<String> allKey = SelfSelectedStockManager.getInstance().getSelfStockCodeVector();
        String stockString = "";
        int len = allKey.size();
        // Joins the self-selected codes with commas, with no trailing comma; an empty vector gives
        // "".
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                stockString += allKey.get(i);
                if (i != len - 1) {
                    stockString += ",";
                }
            }
        }
        boolean ispost = false;

        dataListRequest = new HttpRequest2();
        String url;
        if (!isFromAppletes) {
            url = HUIXIN_RECOMMEND_GROUPS;
        } else {
            // In applet mode at least one of accounts or sub_accounts must be non-empty. Otherwise
            // the method returns without sending, but requestLastTime has already been updated.
            if (TextUtils.isEmpty(accounts) && TextUtils.isEmpty(sub_accounts)) {
                return;
            }
            url = HUIXIN_RECOMMEND_GROUPS_OWNER;
            // ispost only decides whether the owner and applet parameters are appended; all
            // parameters go into the host string either way.
            ispost = true;
        }
        String postString;
        if (UserManager.getInstance().isLogin()) {
            // Logged-in users are identified by token, others by the stored user name.
            postString = url + "token=" + UserManager.getInstance().getToken();
        } else {
            postString = url + "username=" + AppSettings2.getInstance().getUserName();
        }
        if (!TextUtils.isEmpty(key)) {
            // A non-empty key sends rec_stock and takes precedence over the self-selected stocks
            // list.
            postString += "&rec_stock=" + key;
        } else {
            postString += "&stocks=" + stockString;
        }
        postString += "&start=" + start;
        postString += "&count=" + count;
        if (ispost) {
            // owner is accounts and sub_accounts joined by a comma, so "a1" and "" give "a1,".
            postString += "&owner=" + accounts + "," + sub_accounts;
            postString += "&applet=" + appleteid;

        }

        dataListRequest.setHost(postString);
        dataListRequest.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request, Response2 response) {
                try {
                    // The body is decoded as UTF-8. Any exception, including the cast, is printed
                    // and the list is left unchanged. Timeout and network errors do nothing.
                    RawResponse rw = (RawResponse) response;
                    String responseMsg = new String(rw.getData(), "UTF-8");
                    decodeLikeGroup(responseMsg);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }

            @Override
            public void handleTimeout(Request2 request) {
            }

            @Override
            public void netException(Request2 request, Exception exception) {
            }
        });
        NetworkManager.getInstance().sendRequest(dataListRequest);
    }

    @SuppressWarnings("unchecked")
    public void decodeLikeGroup(String response_str) {
        String id = "" + System.currentTimeMillis();
        try {
            Message msg = new Message();
            Gson gson = new Gson();
            HotGroupVo tagInfoVo = gson.fromJson(response_str,
                    HotGroupVo.class);
            String groupname = "";
            // With no result, the list and offsets stay unchanged, but a message with an empty
            // group name is still posted.
            if (tagInfoVo != null && tagInfoVo.getResult() != null) {
                // The offset moves as soon as a result arrives, before the page is checked. A null
                // list would throw at size() and be caught below, with start already changed.
                if(refreshreset) {
                    mGroupList.clear();
                    groupmap.clear();
                    start=count;
                }else{
                    start+=count;
                }
                // After a replace the map is empty, so the whole page is accepted unchecked,
                // though each id is still recorded. When appending, ids already in groupmap are
                // skipped.
                boolean inited=(groupmap.size()>0);
                groupname = tagInfoVo.getResult().getTargeted();
                List<HotGroupResultVo> groupadd = new ArrayList<HotGroupResultVo>();
                List<HotGroupResultVo> grouplist = tagInfoVo.getResult().getList();
                String bot_url = tagInfoVo.getResult().getBot_url();
                String bot_msg = tagInfoVo.getResult().getBot_msg();
                if(!TextUtils.isEmpty(bot_msg)){
                    this.bot_msg=bot_msg;
                }
                if(!TextUtils.isEmpty(bot_url)){
                    this.bot_url=bot_url;
                }
                int len=grouplist.size();
                for(int i=0;i<len;i++){
                    String nextid=grouplist.get(i).getIm_id();
                    if(inited){
                        if(groupmap.get(nextid)==null){
                            groupadd.add(grouplist.get(i));
                            groupmap.put(nextid,"1");
                        }
                    }else{
                        groupadd.add(grouplist.get(i));
                        groupmap.put(nextid,"1");
                    }
                }
                // The toast appears whenever the page adds no new group. Any exception from
                // creating or showing it is ignored.
                if (groupadd.size() == 0) {
                    try {
                        Toast.makeText(getContext(), "暂时没有更多推荐" , Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {

                    }
                }
                mGroupList.addAll(groupadd);
                mGroupListAdapter.notifyDataSetChanged();
                // The empty-state layout follows the total list size, not the size of this page.
                if(mGroupList.size()<=0){
                    showNoneLayout();
                }else{
                    hideNoneLayout();
                }
            }
            msg.what = 0;
            msg.obj = groupname;
            // The message carries the targeted name to the handler, which applies it to the title.
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created when the fragment is constructed, so it uses that thread's looper. Because titleSet
     * is cleared after first use, only the first handled message sets the title and updates the
     * robot entry. The robot entry shows only when both bot_msg and bot_url are non-empty.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String groupname = (String) msg.obj;
                if (titleSet != null) {
                    titleSet.setTitle(groupname);
                    titleSet = null;
                    if (robot != null) {
                        if(TextUtils.isEmpty(bot_msg)||TextUtils.isEmpty(bot_url)){
                            stock_robot.setVisibility(View.GONE);
                        }else {
                            stock_robot.setVisibility(View.VISIBLE);
                            robot.setText(bot_msg);
                        }
                    }
                }
            }
        }
    };

}
