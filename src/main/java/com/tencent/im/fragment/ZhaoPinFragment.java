/*
 * Shows a pull-to-refresh list of chat groups for one category, fetched page by page from URLs
 * passed in as fragment arguments, and lets a logged-in user open or join a group or start
 * creating one. onCreateView reads the arguments, then onActivityCreated wires the views,
 * registers listeners and requests the first page plus the job filter options. requestData stores
 * the options JSON in SharedPreferences and parseJson rebuilds dataList, selectedList and
 * defaultSelectedList from it; the popup returns the user's choice through filterCallback, which
 * restarts paging with a comma-separated filter. sendGroupListRequest and decodeGroupList share
 * start, count and refreshreset, and refreshreset decides whether a response replaces or extends
 * mGroupList.
 */
package com.tencent.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.adapter.TuiJianGroupListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.screen.BaseFragment;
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
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.bean.JobTypeItem;
import com.tencent.im.bean.JobTypes;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.ui.JobPopupWindow;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：招聘求职的fragment
 */
public class ZhaoPinFragment extends BaseFragment implements View.OnClickListener,LoginListener,NetworkManager.NetStatusListener, JobPopupWindow.FilterCallback
{
    /**
     * Message codes for mHandler: MSG_SHOW_GROUP reveals the next hidden add button, and
     * MSG_SHOW_RESET collapses the add menu and turns the icon back to 0 degrees.
     */
    public static final int MSG_SHOW_GROUP = 0;
    public static final int MSG_SHOW_RESET = 1;
    /**
     * The shown code compares dicType with the string "1001" directly rather than using these
     * constants.
     */
    public static final int TYPE_ZHAOPIN   = 1001;//招聘
    public static final int TYPE_QIUZHI    = 1002;//求职

    private static final String ZHAOPIN_JOB_URL = "/nested/list";

    private View exception_info;  //异常提示消息
    private View network_exception_info;

    private View rootView;

    private View  image_shaixuan;
    private View  text_shaixuan;
    private ImageView add_group;
    private View add_layout_cover;
    private Button add_group_qiuzhi;
    private Button add_group_zhaopin;
    private View  add_layout;
    /**
     * Rotation of the add icon in degrees; only 0 (menu closed) and 45 (menu open) are used, and
     * onClick toggles between them.
     */
    private int   add_matrix_rate = 0;
    /**
     * Countdown of buttons still to reveal; it is set to addList.size() when the menu opens and
     * drops by one on each MSG_SHOW_GROUP step.
     */
    private int   btn_Number;
    /**
     * Buttons revealed by the add menu animation; findViews adds only the recruitment button.
     */
    private List<Button> addList = new ArrayList<Button>();
    private DzhRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * Backing list shared with mGroupListAdapter; decodeGroupList clears or extends it and then
     * notifies the adapter.
     */
    private ArrayList<HuiXinHotGroupVo.ResultBean> mGroupList = new ArrayList<HuiXinHotGroupVo.ResultBean>();
    private TuiJianGroupListAdapter mGroupListAdapter;

    /**
     * Filter categories rebuilt by parseJson; it is created in onActivityCreated before any
     * parseJson call, because parseJson clears it first.
     */
    private List<JobTypes> dataList;
    /**
     * Items currently chosen in the filter popup; parseJson seeds it with the default items and
     * filterCallback replaces it with the user's choice.
     */
    private List<JobTypeItem> selectedList        = new ArrayList<>();
    private List<JobTypeItem> defaultSelectedList = new ArrayList<>();//默认选择项

    private View tuijian_container;
    private View search_huixin;
    private View headerView;
    private RelativeLayout layout_none;//没有数据

    private TextView build_button;
    private View     nodata_layout;//搜索没有结果的布局
    String dicType;
    String name_fragment;
    String searchUrl;
    String callUrl;
    /**
     * Sent as the filter query value only when not empty; for chosen ids 3 and 7 it holds "3,7".
     */
    private String filter = "" ; //筛选项ID，以逗号分隔
    HttpRequest2 zhaopinListRequest;
    /**
     * Time of the last accepted tap on the add icon, used to ignore taps less than 200 ms apart.
     */
    long systemTimeLast;
    JobPopupWindow pop;
    /**
     * Set when the server reports zero filtered results; pull down and pull up then only close the
     * spinner without sending a request.
     */
    private boolean filter_nodata = false ;// 是否是筛选无数据
    /**
     * True makes the next response replace the list (refresh); false makes it extend the list
     * (load more).
     */
    private boolean refreshreset = true ;//刷新和加载更多状态
    /**
     * Page size, sent as both the count and size query values.
     */
    private int count = 20;
    /**
     * Offset of the next page; after a refresh it becomes count and each load more adds count,
     * e.g. 0, then 20, then 40.
     */
    private int start;
    private boolean huixinLogin = false;
    int countid;
    String test_URL = "http://203.0.113.10:11000/nested/list";

    /**
     * Packs the arguments into a Bundle so they survive fragment recreation. searchUrl gets
     * menuurl only when callurl is not null; if either is null it becomes an empty string, which
     * later hides the filter and skips the options request.
     */
    public static ZhaoPinFragment newInstance(String dicType, String menuname, String menuurl, String callurl,int countid){
        ZhaoPinFragment zhaopinfragment = new ZhaoPinFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dicType",dicType);
        bundle.putString("menuname",menuname);
        bundle.putString("searchUrl", callurl == null ? "" : menuurl == null ? "" : menuurl);
        bundle.putString("callurl",callurl);
        bundle.putInt("countid",countid);
        zhaopinfragment.setArguments(bundle);
        return zhaopinfragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView, headerView and the arguments are ready for
        // findViews and setupListView.
        super.onActivityCreated(savedInstanceState);
        findViews();
        initData();
        showSwitchMode();
        // Must exist before parseJson runs below or from the options response, since parseJson
        // clears it.
        dataList=new ArrayList<>();
        start=0;
        // For "1001", parseJson first builds the filter from options cached in SharedPreferences
        // by an earlier response, and the requestData response rebuilds it later; any other type
        // hides the filter entry.
        if (dicType.equals("1001")){
            sendGroupListRequest(start,count);
            requestData();
            parseJson();
        }else {
            sendGroupListRequest(start,count);
            requestData();
            setShaiGone();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read here, before onActivityCreated uses dicType and the URLs.
        dicType = getArguments().getString("dicType");
        name_fragment = getArguments().getString("menuname");
        searchUrl = getArguments().getString("searchUrl");
        callUrl = getArguments().getString("callurl");
        countid = getArguments().getInt("countid");
        rootView = inflater.inflate(R.layout.home_zhaopin_fragment,container,false);
        // Inflated without a parent; findViews attaches it as the list header.
        headerView = inflater.inflate(R.layout.zhaopin_home_list_header_view, null);
        return rootView;
    }

    private void findViews(){
        mRefreshListView = (DzhRefreshListView) rootView.findViewById(R.id.listview);
        // Mode BOTH turns on both pull down to refresh and pull up to load more.
        mRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        layout_none = (RelativeLayout) rootView.findViewById(R.id.layout_none);
        build_button = (TextView) rootView.findViewById(R.id.build_button);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down resets paging so the next response replaces the list from offset 0.
                refreshreset =true;
                start = 0;
                if(filter_nodata){
                    hideRefresh();
                    return;
                }
                sendGroupListRequest(start, count);
                hideRefresh();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //筛选无数据或列表为空时不加载更多
                if(filter_nodata || mGroupList.size() == 0){
                    hideRefresh();
                    return;
                }
                // A list shorter than start means the last page came back short, e.g. 35 items
                // with start at 40, so there is nothing more to load.
                if(mGroupList.size() < start){
                    hideRefresh();
                    return ;
                }else {
                    // Makes decodeGroupList append the page and advance start by count.
                    refreshreset = false;
                    sendGroupListRequest(start, count);
                    // The spinner is closed after 100 ms whether or not the response has arrived
                    // yet.
                    hideRefresh();
                }
            }
        });
        mListView = mRefreshListView.getRefreshableView();

        // The header is added here, before setupListView sets the adapter, which older ListView
        // versions require.
        mListView.addHeaderView(headerView);
        exception_info = rootView.findViewById(R.id.exception_info);
        network_exception_info = rootView.findViewById(R.id.network_exception_info);
        tuijian_container = headerView.findViewById(R.id.tuijian_container);
        search_huixin = rootView.findViewById(R.id.search_huixin);
        search_huixin.setOnClickListener(this);
        image_shaixuan = headerView.findViewById(R.id.image_shaixuan);
        text_shaixuan = headerView.findViewById(R.id.text_shaixuan);
        add_group = (ImageView) rootView.findViewById(R.id.add_group);
        nodata_layout = rootView.findViewById(R.id.no_data_layout);
        nodata_layout.setVisibility(View.GONE);
        add_layout_cover = rootView.findViewById(R.id.add_layout_cover);
        add_group_qiuzhi = (Button)rootView.findViewById(R.id.add_group_qiuzhi);
        add_group_zhaopin = (Button)rootView.findViewById(R.id.add_group_zhaopin);
        // Only the recruitment button goes into addList, so the job-seeker button is hidden here
        // and the animation never reveals it.
        addList.add(add_group_zhaopin);
        //隐藏求职
        add_group_qiuzhi.setVisibility(View.GONE);
        for (Button b : addList) {
            b.setVisibility(View.GONE);
            b.setOnClickListener(this);
        }
        tuijian_container.setOnClickListener(this);
        add_layout_cover.setOnClickListener(this);

        // The add icon and its cover both start hidden.
        add_group.setVisibility(View.GONE);
        add_layout_cover.setVisibility(View.GONE);
        updateShaiIcons(false);
    }
    /**
     * Called when the group list is empty; the build button sends a logged-out user to the login
     * screen and a logged-in one to group creation. Each call sets a fresh click listener.
     */
    public void showNoneLayout() {
        layout_none.setVisibility(View.VISIBLE);
        build_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            if(getActivity()!=null){
                if(!UserManager.getInstance().isLogin()){
                    Intent loginIntent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(loginIntent);
                }else {
                    jumpBuildGroup();
                }
            }
            }
        });
    }
    /**
     * Type codes starting with "2" open group creation with bind_type 0 and no category; all
     * others pass bind_type 4 with this fragment's dicType and menu name wrapped as the only
     * GroupBindTypeBean in "other_type".
     */
    private void jumpBuildGroup(){
        if (dicType.startsWith("2")) {
            Bundle bundle = new Bundle();
            bundle.putInt("bind_type", 0);
            IMCreateTeamActivity.startActivity(getActivity(),bundle);
        }else{
            Bundle bundle = new Bundle();
            bundle.putInt("bind_type", 4);
            GroupBindTypeBean groupBindTypeBean = new GroupBindTypeBean();
            groupBindTypeBean.setCode(dicType);
            groupBindTypeBean.setName(name_fragment);
            ArrayList<GroupBindTypeBean> others = new ArrayList<>();
            others.add(groupBindTypeBean);
            bundle.putSerializable("other_type", others);
            IMCreateTeamActivity.startActivity(getActivity(),bundle);
        }
    }
    public void hideNoneLayout() {
        layout_none.setVisibility(View.GONE);
    }

    /**
     * The Handler is created on the calling thread, here always a UI callback, and finishes the
     * refresh after a 100 ms delay.
     */
    public void hideRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshListView.onRefreshComplete();
            }
        }, 100);
    }
    /**
     * Blue icon and text when a non-default filter item is chosen, grey otherwise.
     */
    public void updateShaiIcons(boolean isFilted) {
        if (isFilted) {
            ((ImageView) image_shaixuan).setImageResource(R.drawable.zhaopin_icon_shaixuan_blue);
            ((TextView) text_shaixuan).setTextColor(Color.rgb(53,104,205));
        }else{
            ((ImageView) image_shaixuan).setImageResource(R.drawable.zhaopin_icon_shaixuan);
            ((TextView) text_shaixuan).setTextColor(Color.rgb(102,102,102));
        }
    }
    //没有标签将筛选去掉
    public void setShaiGone() {
            image_shaixuan.setVisibility(View.GONE);
            text_shaixuan.setVisibility(View.GONE);
    }
    private void initData() {
        // Loads the system user list only if the manager has none yet.
        if(IMMessageManager.getInstance().getSystemUserList() == null){
            IMMessageManager.getInstance().getSystemUser();
        }
        // The SDK login listener holds the fragment only through a weak reference.
        HuiXinLoginManager.getInstance().addSdkLoginListener(newSdkLoginListener(this));
        setupListView();

        // The login and network listeners registered here are removed again in onDestroy.
        UserManager.getInstance().addLoginListener(this);

        NetworkManager.getInstance().addNetStatusListener(this);

    }

    /**
     * Static, so the anonymous listener keeps no implicit reference to the fragment; results are
     * dropped once the fragment is collected or no longer added.
     */
    private static HuiXinLoginManager.SdkLoginListener newSdkLoginListener(ZhaoPinFragment fragment) {
        final WeakReference<ZhaoPinFragment> fragmentRef = new WeakReference<ZhaoPinFragment>(fragment);
        return new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean successful, int errorCode, String errorMsg) {
                ZhaoPinFragment f = fragmentRef.get();
                if (f == null || !f.isAdded()) {
                    return;
                }
                // The flag set here is then re-read from HuiXinLoginManager by showSwitchMode, so
                // the manager's state decides the final value.
                if ( successful ) {
                    f.huixinLogin = true;
                } else {
                    f.huixinLogin = false;
                }
                f.showSwitchMode();
            }
        };
    }

    private void setupListView() {
        mGroupListAdapter = new TuiJianGroupListAdapter(getActivity(), R.layout.zhaopin_group_item, mGroupList);
        // For dicType "2005" the adapter is switched into its setHongbaoGroup mode.
        if(dicType.equals("2005")){
            mGroupListAdapter.setHongbaoGroup(true);
        }
        mListView.setAdapter(mGroupListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Logged-out users are sent to login before anything else, even for taps on the
                // header rows.
                if (!UserManager.getInstance().isLogin() && getActivity() != null) {
                    Intent loginIntent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(loginIntent);
                    return;
                }
                // Positions 0 and 1 are treated as header rows, so group i sits at position i + 2;
                // a tap at position 5 opens mGroupList.get(3).
                if (position < 2) {//点击header视图
                    return;
                }

                if (mGroupList!=null && mGroupList.size() > position -2) {
                    final HuiXinHotGroupVo.ResultBean group_ = mGroupList.get(position-2);
                    //得到网络群id
                    final String imGroupID = group_.getIm_id();
                    String encrtGourpId = group_.getKey();
                    GroupProfile profile = GroupInfo.getInstance().getGroupProfile("Public", imGroupID);
                    // With no local profile for this public group, or a role of 0,
                    // GroupSetManager.checkMoneyAndPublic is run with the group's key; otherwise
                    // the group chat opens directly.
                    if (profile == null || profile.getRole() == 0) {
                        GroupSetManager manager = new GroupSetManager(getActivity(), imGroupID);
                        manager.checkMoneyAndPublic(encrtGourpId, null);
                    } else {

                        //跳转到聊天核心界面
                        IMTeamMessageActivity.start(getActivity(), imGroupID, SessionHelper.getTeamCustomization(imGroupID),null);
                    }
                }
            }
        });
    }

    /**
     * 根据汇信登录状态更新标志
     */
    private void showSwitchMode(){
        if(HuiXinLoginManager.getInstance().isHuiXinLogin()){
            huixinLogin = true;
        }else {
            huixinLogin = false;
        }
    }

    /**
     * 配置onDestroy
     */
    @Override
    public void onDestroy() {
        // Unregisters the network and login listeners that initData added.
        NetworkManager.getInstance().removeNetStatusListener(this);
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroy();

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.search_huixin:  //跳转到汇信登录搜索

                // Records a user action statistic, then opens the search screen with searchType
                // 22.
                Functions.statisticsUserAction("", 20512);
                Intent searchIntent = new Intent();
                searchIntent.setClass(getContext(), SearchHuiXinHomeScreen.class);
                Bundle bundle = new Bundle();
                bundle.putInt("searchType",22);

                searchIntent.putExtras(bundle);
                getContext().startActivity(searchIntent);
                break;
            case R.id.tuijian_container:
                // The filter popup opens only for "1001" with a search URL; if the options have
                // not arrived yet, a toast is shown and they are requested again.
                if (dicType.equals("1001")){
                    if(TextUtils.isEmpty(searchUrl)){
                        return;
                    }else if (dataList!=null &&dataList.size()>0){
                        // A new popup is built on each tap from the current categories, current
                        // selections and defaults.
                        pop = new JobPopupWindow(
                                getActivity(),
                                JobPopupWindow.JobFlag.JOB_TYPE_ZHAOPIN,
                                dataList,
                                selectedList,
                                defaultSelectedList
                        );
                        pop.setFilterCallback(this);
                        // Shown over the window's root view at offset 0,0 with gravity 0.
                        pop.showAtLocation(rootView.getRootView(), 0, 0, 0);
                    }else {
                        Toast.makeText(getActivity(),"未获取到数据，请稍候",Toast.LENGTH_SHORT).show();
                        requestData();
                    }
                }
                break;
            case R.id.add_group:
                // Taps within 200 ms of the last accepted one are ignored, so the animation is not
                // restarted midway.
                if (System.currentTimeMillis() - systemTimeLast < 200) {
                    return;
                } else {
                    systemTimeLast = System.currentTimeMillis();
                }
                // Opening sets 45 degrees, shows the cover and starts the reveal after 80 ms;
                // closing sets 0 degrees and hides every add button.
                if (add_matrix_rate == 0) {
                    add_matrix_rate = 45;
                    add_layout_cover.setVisibility(View.VISIBLE);
                    btn_Number = addList.size();
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_GROUP, 80);
                } else if (add_matrix_rate == 45) {
                    add_matrix_rate = 0;
                    add_layout_cover.setVisibility(View.GONE);
                    for (Button b : addList) {
                        b.setVisibility(View.GONE);
                    }
                }

                Matrix matrix = new Matrix();
                // The image matrix takes effect only when the scale type is MATRIX.
                add_group.setScaleType(ImageView.ScaleType.MATRIX);   //required
                // Rotates about the icon's centre; a 48 by 48 view turns around the point (24,
                // 24).
                matrix.postRotate(add_matrix_rate, add_group.getWidth() / 2, add_group.getHeight() / 2);
                add_group.setImageMatrix(matrix);
                break;
            case R.id.add_layout_cover:
                // Tapping the dimmed cover closes the menu through the same reset path the add
                // buttons use.
                mHandler.sendEmptyMessage(MSG_SHOW_RESET);
                break;
            // Closes the menu, then opens group creation with bind_type 4 and this fragment's
            // category, like the non-"2" branch of jumpBuildGroup.
            case R.id.add_group_qiuzhi: //创建求职的群
                mHandler.sendEmptyMessage(MSG_SHOW_RESET);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("bind_type", 4);
                GroupBindTypeBean groupBindTypeBean1 = new GroupBindTypeBean();
                groupBindTypeBean1.setCode(dicType+"");
                groupBindTypeBean1.setName(name_fragment);
                ArrayList<GroupBindTypeBean> others1 = new ArrayList<>();
                others1.add(groupBindTypeBean1);
                bundle1.putSerializable("other_type", others1);
                IMCreateTeamActivity.startActivity(getActivity(),bundle1);
                break;
            case R.id.add_group_zhaopin: //创建招聘群
                mHandler.sendEmptyMessage(MSG_SHOW_RESET);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("bind_type", 4);
                GroupBindTypeBean groupBindTypeBean2 = new GroupBindTypeBean();
                groupBindTypeBean2.setCode(dicType);
                groupBindTypeBean2.setName(name_fragment);
                ArrayList<GroupBindTypeBean> others2 = new ArrayList<>();
                others2.add(groupBindTypeBean2);
                bundle2.putSerializable("other_type", others2);
                IMCreateTeamActivity.startActivity(getActivity(),bundle2);
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_GROUP:
                    // Each step reveals the first still-hidden button and schedules the next step
                    // after 70 ms, while btn_Number limits the steps; with one button, the first
                    // step reveals it and drops the count to 0, so the follow-up step does
                    // nothing.
                    if (btn_Number > 0) {
                        for (Button b : addList) {
                            if (b.getVisibility() == View.GONE) {
                                b.setVisibility(View.VISIBLE);
                                this.sendEmptyMessageDelayed(MSG_SHOW_GROUP,70);
                                break;
                            }
                        }
                        btn_Number--;
                    }
                    break;
                case MSG_SHOW_RESET:
                    // Same reset as closing the menu from the add icon, including turning the icon
                    // back to 0 degrees.
                    add_matrix_rate = 0;
                    add_layout_cover.setVisibility(View.GONE);
                    for (Button b : addList) {
                        b.setVisibility(View.GONE);
                    }
                    Matrix matrix = new Matrix();
                    add_group.setScaleType(ImageView.ScaleType.MATRIX);   //required
                    matrix.postRotate(add_matrix_rate, add_group.getWidth() / 2, add_group.getHeight() / 2);
                    add_group.setImageMatrix(matrix);
                    break;
            }
        }
    };


    /**
     * 网络判断
     * @param isConnected
     */
    @Override
    public void onNetStatusChange(boolean isConnected) {
        // The network warning bar stays visible while the connection is down.
        if (isConnected) {
            network_exception_info.setVisibility(View.GONE);
        } else {
            network_exception_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loginStatusChange(LoginStatus status) {
        updateTencentSDKOffLineUI();
    }
    /**
     *  更新腾讯未连接提示UI
     */
    public void updateTencentSDKOffLineUI() {
        // The warning shows only when the user is logged in to the app, the IM SDK is not
        // connected and the manager's showOfflineTip flag is set.
        if(UserManager.getInstance().isLogin() && !HuiXinLoginManager.getInstance().isTencentLogin() && HuiXinLoginManager.getInstance().showOfflineTip) {
            exception_info.setVisibility(View.VISIBLE);
        }else{
            exception_info.setVisibility(View.GONE);
        }
    }

    //请求岗位筛选数据
    private void requestData() {
        // Without a filter URL there is nothing to request, so the filter entry is hidden instead.
        if(TextUtils.isEmpty(searchUrl)){
            //隐藏筛选条件
            setShaiGone();
            return;
        }

        HttpRequest2 request = new HttpRequest2();
        request.setHost(searchUrl);
        request.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request2, Response2 response2) {
                try {
                    RawResponse response = (RawResponse) response2;
                    // The raw JSON is saved first because parseJson reads it back from
                    // SharedPreferences. Errors are only logged, and the failure and timeout
                    // callbacks do nothing, so the earlier cached copy stays in use.
                    String json = new String(response.getData(),"UTF-8");
                    saveJobParamList(json);
                    parseJson();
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

    //岗位筛选文件处理
    public synchronized void parseJson() {
        // dataList is cleared before the empty check, so with no cached options the filter has no
        // categories while the earlier selections remain.
        dataList.clear();
        String json = getJobParamList();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        selectedList.clear();
        defaultSelectedList.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);

            // Expects a "data" array of categories with id, label, multiple and an "optional" item
            // array. A category without "optional" makes the loop throw, and the catch block ends
            // parsing with only the categories added before it.
            JSONArray data = jsonObject.getJSONArray("data");
            for(int i = 0; i< data.length(); i++){
                JSONObject jobTypeJSON = data.getJSONObject(i);
                JobTypes jobType = new JobTypes();
                jobType.id = jobTypeJSON.optInt("id");
                jobType.label = jobTypeJSON.optString("label");
                jobType.multiple = jobTypeJSON.optInt("multiple"); //是否多选,1是多选，0是单选
                jobType.optional = new ArrayList<>();


                JSONArray optional = jobTypeJSON.optJSONArray("optional");
                for(int j = 0; j< optional.length(); j++){
                    JSONObject jobTypeItemJSON = optional.optJSONObject(j);
                    JobTypeItem jobTypeItem = new JobTypeItem();
                    jobTypeItem.id = jobTypeItemJSON.optInt("id");
                    jobTypeItem.name = jobTypeItemJSON.optString("name");
                    jobTypeItem.exclusive = jobTypeItemJSON.optInt("exclusive");
                    jobTypeItem.isDefault = jobTypeItemJSON.optInt("isDefault");
                    // Each item carries its category's id and multiple flag.
                    jobTypeItem.parentID = jobType.id;
                    jobTypeItem.parentMultiple = jobType.multiple;

                    jobType.optional.add(jobTypeItem);
                    // Items with isDefault 1 start selected and are also kept in
                    // defaultSelectedList.
                    if(jobTypeItem.isDefault == 1){
                        defaultSelectedList.add(jobTypeItem);
                        jobTypeItem.selected = true;
                        selectedList.add(jobTypeItem);
                    }
                }
                dataList.add(jobType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存SharedPreferences data
     *
     * @param data
     */
    public void saveJobParamList(String data) {
        // Stores the options JSON under a single key, overwriting any earlier copy; commit writes
        // it synchronously.
        getActivity().getSharedPreferences("job_params", Context.MODE_PRIVATE).edit().putString("job_param", data).commit();
    }

    /**
     * 取SharedPreferences data
     */
    public String getJobParamList() {
        // Returns an empty string when nothing has been stored, which parseJson treats as no
        // options.
        return getActivity().getSharedPreferences("job_params", Context.MODE_PRIVATE).getString("job_param", "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes the filter popup when the fragment stops being visible to the user, so it does
        // not stay on screen.
        if (!isVisibleToUser) {
            if (pop != null) {
                pop.dismiss();
                pop = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pop != null) {
            pop.dismiss();
            pop = null;
        }
    }
    // 岗位筛选回调
    @Override
    public void filterCallback(List<JobTypeItem> list) {
        // Joins the chosen ids with commas, e.g. items 3 and 7 give "3,7"; the icon turns blue if
        // any chosen item has isDefault 0, and the list reloads from the first page.
        selectedList.clear();
        selectedList.addAll(list);
        filter = "";
        boolean isFilted = false;
        for (int i  = 0; i < list.size(); i++) {
            filter += (list.get(i)).id;
            if(i != list.size() -1){
                filter += ",";
            }
            if(list.get(i).isDefault == 0){//有筛选信息，刷新筛选图标
                isFilted = true;
            }
        }
        updateShaiIcons(isFilted);
        //每次点击筛选区域都刷新列表
        start =0;
        refreshreset = true;
        sendGroupListRequest(start,count);

    }

    /**
     * 请求群列表数据
     */
    private void sendGroupListRequest(int start,int count) {
        zhaopinListRequest = new HttpRequest2();
        // Appends "&" to callUrl, then the token when logged in or else the stored username, then
        // the filter if any, then start, count and size; start 20 with count 20 adds
        // "&start=20&count=20&size=20".
        String searchUrl_1 = callUrl+"&";
        if(UserManager.getInstance().isLogin()){
            searchUrl_1 = searchUrl_1 + "token="+UserManager.getInstance().getToken();
        }else{
            searchUrl_1 = searchUrl_1 +"username="+ AppSettings2.getInstance().getUserName();
        }
        if(!TextUtils.isEmpty(filter)){
            searchUrl_1 += "&filter="+filter;
        }
        searchUrl_1 = searchUrl_1+"&start="+start;
        searchUrl_1 = searchUrl_1+"&count="+count;
        searchUrl_1 = searchUrl_1+"&size="+count;
        zhaopinListRequest.setHost(searchUrl_1);
        zhaopinListRequest.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request2, Response2 response2) {
                try {
                    RawResponse response = (RawResponse) response2;
                    String decodeResponse = new String(response.getData(), "UTF-8");
                    // Parse errors are only logged, and network failures and timeouts do nothing,
                    // so the list keeps its old contents.
                    decodeGroupList(decodeResponse);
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
        NetworkManager.getInstance().sendRequest(zhaopinListRequest);
    }

    public void decodeGroupList(String decodeResponse) {
        try {
            Gson gson = new Gson();
            HuiXinHotGroupVo huiXinHotGroupVo = gson.fromJson(decodeResponse, HuiXinHotGroupVo.class);
            // A filtered count of 0 shows the no-results layout and sets filter_nodata. A missing
            // result object throws here and is caught below, leaving the list unchanged.
            if(huiXinHotGroupVo.getResult().getFiltered() == 0){
                //显示无数据
                nodata_layout.setVisibility(View.VISIBLE);
                filter_nodata = true;
            }else{
                nodata_layout.setVisibility(View.GONE);
                filter_nodata = false;
            }
            if (null != huiXinHotGroupVo && null != huiXinHotGroupVo.getResult()) {
                // A refresh replaces the list and sets start to count; a load more appends and
                // moves start on by count, e.g. 20 to 40.
                if(refreshreset){//刷新
                    mGroupList.clear();
                    start = count;
                }else{//加载更多
                    start += count;
                }
                mGroupList.addAll(huiXinHotGroupVo.getResult().getList());
                mGroupListAdapter.notifyDataSetChanged();
                // An empty list after the update shows the build-group prompt; any rows hide it.
                if ( mGroupList.size() <= 0 ) {
                    showNoneLayout();
                } else {
                    hideNoneLayout();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the open filter popup, if there is one; the return value tells whether one was
     * closed.
     */
    public boolean popDismiss() {
        if(pop != null){
            pop.dismiss();
            pop = null;
            return true;
        }
        return false;
    }
}
