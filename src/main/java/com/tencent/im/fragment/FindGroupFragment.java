/*
 * Shows a paged list of groups fetched from callUrl, with an optional filter popup whose
 * categories come from searchUrl and are cached in SharedPreferences under dicType. newInstance
 * packs the arguments, onCreateView reads them and inflates the views, and onActivityCreated wires
 * the views, registers listeners, requests the first page and loads the filter options. Each list
 * request is answered through one shared listener into decodeGroupList, which replaces or extends
 * mGroupList depending on refreshreset and advances start. The popup hands its selection back
 * through filterCallback, which rebuilds filter and restarts paging from 0. Login, IM SDK and
 * network listeners toggle banners and are removed in onDestroy.
 */
package com.tencent.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindGroupFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.NetStatusListener, JobPopupWindow.FilterCallback {

    /**
     * Compared as strings against dicType in onClick to choose the popup flavour, and both begin
     * with "2", which jumpBuildGroup checks.
     */
    public static final int TYPE_ZHAOPIN = 2007;
    public static final int TYPE_QIUZHI = 2008;

    private View rootView;



    private int btn_Number;
    private int add_matrix_rate = 0;
    private List<Button> addList = new ArrayList();
    private TuiJianGroupListAdapter mGroupListAdapter;
    /**
     * Backing list handed to the adapter in setupListView, so it is only changed in place and
     * followed by notifyDataSetChanged.
     */
    private ArrayList<HuiXinHotGroupVo.ResultBean> mGroupList = new ArrayList<>();




    private View headerView;
    private RelativeLayout layout_none;
    private TextView build_button;// 创建群按钮

    private LoadAndRefreshView loadAndRefreshView;

    private ListView mListView;
    private View exception_info;// 离线
    private View network_exception_info;// 无网络
    private View tuijian_container;// 筛选
    private View image_shaixuan;
    private View text_shaixuan;
    /**
     * Empty when newInstance was given no call URL, which hides the filter entry and skips the
     * filter request.
     */
    String searchUrl;// 筛选条件地址
    String dicType ;// 字典类型
    String name_fragment;// 标题
    String callUrl;// 选择后查询的地址url
    int countid;
    long systemTimeLast;
    private View nodata_layout; // 搜索无数据

    /**
     * 筛选参数
     */
    private List<JobTypeItem> selectedList = new ArrayList<JobTypeItem>();
    /**
     * Items marked isDefault == 1 in the cached filter JSON, rebuilt on every parseJson that finds
     * cached data.
     */
    private List<JobTypeItem> defaultSelectedList = new ArrayList<JobTypeItem>();
    /**
     * Comma-joined ids of the chosen filter items, e.g. "3,7"; when empty, the filter parameter is
     * left out of the list URL.
     */
    private String filter = "";// 服务端接收参数

    /**
     * Set from the server's filtered count in decodeGroupList; while true, loadMoreData stops
     * without requesting another page.
     */
    private boolean filter_nodata = false;// 分类参数未筛选到数据标签

    /**
     * Offset for the next page; decodeGroupList sets it to count after a refresh and adds count
     * after each appended page.
     */
    private int start;
    /**
     * When true, the next list response replaces mGroupList instead of being appended to it.
     */
    private boolean refreshreset = true;// 刷新标识
    private int count = 20;// 每页条数

    /**
     * 筛选pop
     */
    JobPopupWindow pop;
    /**
     * Filter categories parsed by parseJson; it is created in onActivityCreated before parseJson
     * can run, since parseJson clears it first.
     */
    private List<JobTypes> dataList;
    /**
     * A new request object is built for every page; all of them share the single listener field.
     */
    HttpRequest2 zhaopinListRequest;

    public static final int MSG_SHOW_GROUP = 0;
    public static final int MSG_SHOW_RESET = 1;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            return false;
        }
    });


    /**
     * The search URL is kept only when calUrl is non-null, and a null value becomes "", so
     * newInstance("2007", n, "u", null, 5) stores an empty searchUrl and the filter UI is hidden.
     */
    public static FindGroupFragment newInstance(String type, String name, String searchUrl, String calUrl, int count) {


        FindGroupFragment fragment = new FindGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dicType",type);
        bundle.putString("menuname",name);
        bundle.putString("searchUrl",calUrl == null ? "" : (searchUrl == null ? "" : searchUrl));
        bundle.putString("callurl",calUrl);
        bundle.putInt("countid",count);
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * findViews must run before initData, because setupListView needs mListView. With a searchUrl,
     * parseJson reads the cached options right away so the popup works before the new filter
     * request returns. Without one, requestData returns at once and the filter entry is hidden.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initData();

        showSwitchMode();
        dataList = new ArrayList<>();// 筛选条件
        start = 0;// 默认从0开始
        if (!TextUtils.isEmpty(searchUrl)) {
            sendGroupListRequest(start, count);
            requestData();
            parseJson();// 解析筛选条件
        } else {
            sendGroupListRequest(start, count);
            requestData();
            setShaiGone();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Arguments are read here because onActivityCreated and every request builder depend on
        // these fields.
        dicType  = getArguments().getString("dicType");
        name_fragment = getArguments().getString("menuname");
        searchUrl = getArguments().getString("searchUrl");
        callUrl = getArguments().getString("callurl");
        countid = getArguments().getInt("countid");


        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.find_group_fragment, container, false);
        // Inflated without a parent because findViews attaches it to the list as a header row.
        headerView = inflater.inflate(R.layout.zhaopin_home_list_header_view, null);
        return rootView;
    }

    /**
     * The header is added here before setupListView sets the adapter, so list position 0 is always
     * the header that the item click handler skips.
     */
    private void findViews() {
        layout_none = (RelativeLayout) rootView.findViewById(R.id.layout_none);
        build_button = (TextView) rootView.findViewById(R.id.build_button);
        loadAndRefreshView = (LoadAndRefreshView) rootView.findViewById(R.id.loadAndRefreshView);
        loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView baseRefreshView, int pages, int pageSize) {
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
        mListView.addHeaderView(headerView);
        exception_info = rootView.findViewById(R.id.exception_info);
        network_exception_info = rootView.findViewById(R.id.network_exception_info);
        tuijian_container = headerView.findViewById(R.id.tuijian_container);
        image_shaixuan = headerView.findViewById(R.id.image_shaixuan);
        text_shaixuan = headerView.findViewById(R.id.text_shaixuan);
        nodata_layout = rootView.findViewById(R.id.no_data_layout);
        nodata_layout.setVisibility(View.GONE);

        tuijian_container.setOnClickListener(this);

        updateShaiIcons(false);
    }

    /**
     * Shows the empty state and (re)binds the create button: signed-out users go to the login
     * screen, and signed-in users go through jumpBuildGroup.
     */
    public void showNoneLayout() {
        layout_none.setVisibility(View.VISIBLE);
        build_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (getActivity() != null) {
                    if (!UserManager.getInstance().isLogin()) {// 如果没有登录，就进入登录界面
                        Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                        getActivity().startActivity(intent);
                    } else {
                        jumpBuildGroup();
                    }
                }
            }
        });
    }

    /**
     * A dicType starting with "2" (such as "2007" or "2008") opens group creation with bind_type
     * 0. Any other type uses bind_type 4 and passes a one-element list holding this fragment's
     * dicType and title. A null dicType would throw here.
     */
    private void jumpBuildGroup() {
        if (dicType.startsWith("2")) {
            Bundle bundle = new Bundle();
            bundle.putInt("bind_type", 0);
            IMCreateTeamActivity.startActivity(getActivity(), bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("bind_type", 4);
            GroupBindTypeBean groupBindTypeBean = new GroupBindTypeBean();
            groupBindTypeBean.setCode(dicType);
            groupBindTypeBean.setName(name_fragment);
            ArrayList<GroupBindTypeBean> groupBindTypeBeans = new ArrayList<>();
            groupBindTypeBeans.add(groupBindTypeBean);
            bundle.putSerializable("other_type", groupBindTypeBeans);
            IMCreateTeamActivity.startActivity(getActivity(), bundle);
        }
    }

    public void hideNoneLayout() {
        layout_none.setVisibility(View.GONE);
    }

    /**
     * Ends both the header refresh and the footer load after 100 ms on the calling thread's
     * looper.
     */
    public void hideRefreshDelay() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAndRefreshView.onHeaderRefreshComplete(false, 0);
                loadAndRefreshView.onFooterLoadComplete();
            }
        }, 100);
    }


    /**
     * Posts the same completion to the calling thread's looper instead of running it inline, so it
     * lands after the current pass; the thread needs a Looper for new Handler() to work.
     */
    public void hideRefresh() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadAndRefreshView.onHeaderRefreshComplete(false, 0);
                loadAndRefreshView.onFooterLoadComplete();
            }
        });
    }

    /**
     * Resetting start to 0 and setting refreshreset makes decodeGroupList replace the list rather
     * than append; both branches send the same request.
     */
    @Override
    public void refresh() {

        refreshreset = true;
        start = 0;// 刷新时从0开始
        if (filter_nodata) {
            sendGroupListRequest(start, count);
        } else {
            sendGroupListRequest(start, count);
        }
    }

    /**
     * Stops the footer spinner without a request when the last response filtered nothing, the list
     * is empty, or fewer rows exist than start. With count 20, a 12-row first page leaves start =
     * 20 and size 12 < 20, so paging ends; a full 20-row page asks for start = 20.
     */
    @Override
    public void loadMoreData() {
        if (filter_nodata || mGroupList.size() == 0) {
            hideRefresh();
        } else if (mGroupList.size() < start) {
            hideRefresh();
        } else {
            refreshreset = false;
            sendGroupListRequest(start, count);
        }
    }



    /**
     * Blue icon and text when a non-default filter is active, grey otherwise; filterCallback
     * decides which.
     */
    public void updateShaiIcons(boolean isFilter) {
        if (isFilter) {
            ((ImageView) image_shaixuan).setImageResource(R.drawable.zhaopin_icon_shaixuan_blue);
            ((TextView) text_shaixuan).setTextColor(Color.rgb(53, 104, 205));
        } else {
            ((ImageView) image_shaixuan).setImageResource(R.drawable.zhaopin_icon_shaixuan);
            ((TextView) text_shaixuan).setTextColor(Color.rgb(102, 102, 102));
        }
    }

    /**
     * Hides the whole filter entry; any exception from the casts or views is swallowed.
     */
    public void setShaiGone() {
        try {
            ((ImageView) image_shaixuan).setVisibility(View.GONE);
            ((TextView) text_shaixuan).setVisibility(View.GONE);
            tuijian_container.setVisibility(View.GONE);
        }catch (Exception e) {

        }
    }

    /**
     * The SDK listener is kept in a field so onDestroy can remove that same instance, and the
     * login and network listeners added here are removed there too.
     */
    private void initData() {

        if (IMMessageManager.getInstance().getSystemUserList() == null) {// 获取系统用户列表
            IMMessageManager.getInstance().getSystemUser();
        }
        HuiXinLoginManager.getInstance().addSdkLoginListener(sdkLoginListener = new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean isSuccess, int code, String message) {
                if (isSuccess) {
                    huixinLogin = true;
                } else {
                    huixinLogin = false;
                }
                showSwitchMode();
            }
        });
        setupListView();
        UserManager.getInstance().addLoginListener(this);
        NetworkManager.getInstance().addNetStatusListener(this);

    }



    private void setupListView() {

        // The adapter reads mGroupList directly, so decodeGroupList's in-place changes show up
        // after notifyDataSetChanged.
        mGroupListAdapter = new TuiJianGroupListAdapter(getActivity(), R.layout.zhaopin_group_item, mGroupList);
        mListView.setAdapter(mGroupListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);

                // Only a signed-out user with an attached activity is sent to login; any other
                // case falls through to the row handling.
                if (!UserManager.getInstance().isLogin() && getActivity() != null) {// 如果没有登录，就进入登录界面
                    Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(intent);
                } else {

                    // 标题
                    if(i <1) {
                        return;
                    }
                    // Position 0 is the header before the first group row, so list position i maps
                    // to mGroupList index i - 1; a position past the end of the data is ignored.
                    if (mGroupList == null || mGroupList.size() <= i - 1) {
                        return;
                    }
                    HuiXinHotGroupVo.ResultBean resultBean = mGroupList.get(i - 1);
                    String imId = resultBean.getIm_id();
                    String key = resultBean.getKey();
                    GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", imId);
                    // 是否进群
                    if (groupProfile != null && groupProfile.getRole() != 0) {
                        // A profile with a non-zero role opens the group chat directly and logs
                        // action 20917 with source 20880.
                        IMTeamMessageActivity.start(getActivity(), imId, SessionHelper.getTeamCustomization(imId), null);
                        JSONObject jsonobject = new JSONObject();
                        try {
                            jsonobject.put("groupid", imId);
                            jsonobject.put("cardid", "");
                            jsonobject.put("source", 20880);
                            IMMessageFragment.groupsource = 20880;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Functions.statisticsUserAction(jsonobject.toString(), 20917);
                    } else if (groupProfile == null || groupProfile.getRole() == 0) {

                        GroupSetManager mgm = new GroupSetManager(getActivity(), imId);
                        mgm.checkMoneyAndPublic(key, null, 3);

                        JSONObject jsonobject = new JSONObject();
                        try {
                            jsonobject.put("groupid", imId);
                            jsonobject.put("cardid", "");
                            jsonobject.put("source", 20880);
                            IMMessageFragment.groupsource = 20880;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Functions.statisticsUserAction(jsonobject.toString(), 20908);
                    }
                    //标记已读
                    RecommendFragment.putHaveLooked(imId);
                    mGroupListAdapter.notifyDataSetChanged();// 刷新列表mGroupList

                }

            }
        });
    }

    /**
     * Set by showSwitchMode and by the SDK login callback from the IM login state.
     */
    private boolean huixinLogin = false;// imlogin
    private HuiXinLoginManager.SdkLoginListener sdkLoginListener;

    /**
     * Reads the current IM login state once; later changes arrive through the SDK listener
     * registered in initData.
     */
    private void showSwitchMode() {
        if (HuiXinLoginManager.getInstance().checkImLoginUser()) {
            huixinLogin = true;
        } else {
            huixinLogin = false;
        }
    }


    /**
     * Unregisters the three listeners added in initData so the managers stop calling into a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        HuiXinLoginManager.getInstance().removeSdkLoginListener(sdkLoginListener);
        NetworkManager.getInstance().removeNetStatusListener(this);
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroy();
    }



    /**
     * Only the filter entry is handled. If no categories are loaded, a toast is shown and
     * requestData runs again; its response caches and parses the options, so a later tap can open
     * the popup. Type 2008 opens the IUZHI flavour and every other type the ZHAOPIN flavour. The
     * popup gets the shared selection lists and answers through filterCallback.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        switch (v.getId()) {

            case R.id.tuijian_container:
                if(!TextUtils.isEmpty(searchUrl)) {
                    if (TextUtils.isEmpty(searchUrl)) {
                        return;
                    }

                    if(dataList == null || dataList.size() <=0) {
                        Toast.makeText(getActivity(), "未获取到数据，请稍候", Toast.LENGTH_SHORT).show();
                        // 请求后台数据
                        requestData();
                        return;
                    }
                    if (dicType.equals(String.valueOf(TYPE_ZHAOPIN))) {
                        pop = new JobPopupWindow(getActivity(), JobPopupWindow.JobFlag.JOB_TYPE_ZHAOPIN, dataList, selectedList, defaultSelectedList);
                    } else if (dicType.equals(String.valueOf(TYPE_QIUZHI))) {
                        pop = new JobPopupWindow(getActivity(), JobPopupWindow.JobFlag.JOB_TYPE_IUZHI, dataList, selectedList, defaultSelectedList);
                    } else {
                        pop = new JobPopupWindow(getActivity(), JobPopupWindow.JobFlag.JOB_TYPE_ZHAOPIN, dataList, selectedList, defaultSelectedList);
                    }
                    pop.setFilterCallback(this);
                    pop.showAtLocation(rootView.getRootView(), 0, 0, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The no-network banner follows NetworkManager's availability callback.
     */
    @Override
    public void onNetStatusChange(boolean netAvailable) {
        if (netAvailable)
            network_exception_info.setVisibility(View.GONE);
        else
            network_exception_info.setVisibility(View.VISIBLE);
    }

    @Override
    public void loginStatusChange(LoginListener.LoginStatus value) {
        updateTencentSDKOffLineUI();
    }

    /**
     * The offline banner is hidden when the user is signed out, the IM side is logged in, or IM
     * login has not failed; it is shown only for a signed-in user whose IM login failed.
     */
    public void updateTencentSDKOffLineUI() {
        if (!UserManager.getInstance().isLogin() || (HuiXinLoginManager.getInstance().isImLoggedIn() || !HuiXinLoginManager.getInstance().imLoginFailed)) {//如果在离线状态点击“重试”按钮时，exception_info还会显示先隐藏掉
            exception_info.setVisibility(View.GONE);
        } else {
            exception_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 向后台请求筛选数据
     */
    private void requestData() {

        if(TextUtils.isEmpty(searchUrl)) {
            setShaiGone();
            return;
        }
        HttpRequest2 httpRequest = new HttpRequest2();
        httpRequest.setHost(searchUrl);
        httpRequest.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request, Response2 response) {
                try {
                    RawResponse jsonResponse = (RawResponse) response;
                    String result = new String(jsonResponse.getData(), "UTF-8");
                    saveJobParamList(result);
                    parseJson();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleTimeout(Request2 request) {
            }

            @Override
            public void netException(Request2 request, Exception e) {
            }
        });
        NetworkManager.getInstance().sendRequest(httpRequest);
    }

    /**
     * 解析数据
     */
    public synchronized void parseJson()
    {
        dataList.clear();
        String dataJson = getJobParamList();
        if (TextUtils.isEmpty(dataJson)) {
            return;
        }

        selectedList.clear();
        defaultSelectedList.clear();

        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JobTypes entity = new JobTypes();
                entity.id = object.optInt("id");
                entity.label = object.optString("label");
                entity.multiple = object.optInt("multiple");

                // 每类标签筛选参数
                entity.optional = new ArrayList<JobTypeItem>();
                JSONArray optionalArray = object.optJSONArray("optional");
                for (int j = 0; j < optionalArray.length(); j++) {
                    JSONObject optionalObject = optionalArray.optJSONObject(j);
                    JobTypeItem optionalEntity = new JobTypeItem();
                    optionalEntity.id = optionalObject.optInt("id");
                    optionalEntity.name = optionalObject.optString("name");
                    optionalEntity.exclusive = optionalObject.optInt("exclusive");
                    optionalEntity.isDefault = optionalObject.optInt("isDefault");


                    // Each item records its category's id and multiple flag alongside its own
                    // fields.
                    optionalEntity.parentID = entity.id;
                    optionalEntity.parentMultiple = entity.multiple;

                    entity.optional.add(optionalEntity);

                    // Default items start selected and go into both the default and current
                    // selection lists.
                    if (optionalEntity.isDefault == 1) {
                        defaultSelectedList.add(optionalEntity);
                        optionalEntity.selected = true;
                        selectedList.add(optionalEntity);
                    }
                }

                dataList.add(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Repeats the first load from onActivityCreated whenever the list is still empty, for example
     * after a failed first request.
     */
    @Override
    public void show() {

        super.show();// 显示
        if (mGroupList == null || mGroupList.size() == 0) {
            start = 0;// 默认从0开始
            if (!TextUtils.isEmpty(searchUrl)) {
                sendGroupListRequest(start, count);
                requestData();
                parseJson();// 解析筛选条件
            } else {
                sendGroupListRequest(start, count);
                requestData();
                setShaiGone();
            }
        }
    }

    /**
     * 筛选条件保存本地
     *
     * @param dataJson
     */
    public void saveJobParamList(String dataJson) {
        SharedPreferences preferences = getActivity()
                .getSharedPreferences("job_params", Context.MODE_PRIVATE);
        preferences.edit().putString(dicType, dataJson).commit();
    }

    /**
     * 获取本地保存的标签筛选数据
     */
    public String getJobParamList() {
        SharedPreferences preferences = getActivity()
                .getSharedPreferences("job_params", Context.MODE_PRIVATE);
        String dataJson = preferences.getString(dicType, "");
        return dataJson;
    }

    /**
     * Hiding the fragment dismisses and drops the popup so it does not stay over another page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            //当前Fragment是不可见的，isVisibleToUser是false
            if (pop != null) {
                pop.dismiss();
                pop = null;
            }
        } else {
            //当前Fragment是可见的，isVisibleToUser是true

        }
    }

    /**
     * Same dismissal as when the fragment becomes invisible, so the popup never outlives the
     * paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pop != null) {
            pop.dismiss();
            pop = null;
        }
    }


    /**
     * Items with ids 3 and 7 give filter "3,7". isFilter turns true if any chosen item has
     * isDefault 0, which turns the filter icon blue. An empty list clears filter, leaves the icon
     * grey and reloads unfiltered. Paging restarts at 0 and replaces the list.
     */
    @Override
    public void filterCallback(List<JobTypeItem> filterItems) {
        selectedList.clear();
        selectedList.addAll(filterItems);
        filter = "";
        boolean isFilter = false; // 判断筛选条件是否全部为默认值
        for (int i = 0; i < filterItems.size(); i++) {
            filter += filterItems.get(i).id;
            if (i != filterItems.size() - 1) {
                filter += ",";
            }
            if (filterItems.get(i).isDefault == 0) {
                isFilter = true;
            }
        }

        updateShaiIcons(isFilter);
        start = 0;// 筛选条件后从0开始
        refreshreset = true;
        sendGroupListRequest(start, count);
    }

    /**
     * Created on the first list request and reused for every later one.
     */
    ResponseListener2 listener = null;

    /**
     * The parameters shadow the start and count fields. With callUrl "X?a=1", a signed-out user
     * "u", filter "3,7", start 0 and count 20, the host becomes
     * "X?a=1&username=u&filter=3,7&start=0&count=20&size=20". A signed-in user sends token=
     * instead of username=.
     */
    private void sendGroupListRequest( int start, int count) {
        zhaopinListRequest = new HttpRequest2();
        String mHost = callUrl;
        mHost = mHost + "&";
        if (UserManager.getInstance().isLogin()) {
            mHost = mHost + "token=" + UserManager.getInstance().getToken();
        } else {
            mHost = mHost + "username=" + AppSettings2.getInstance().getUserName();
        }
        if (!TextUtils.isEmpty(filter)) {
            mHost = mHost + "&filter=" + filter;
        }
        mHost = mHost + "&start=" + start;
        mHost = mHost + "&count=" + count;
        mHost = mHost + "&size=" + count;
        zhaopinListRequest.setHost(mHost);
        if(listener == null) {
            listener = new ResponseListener2() {
                @Override
                public void handleResponse(Request2 request, Response2 response) {
                    // The spinner is stopped before decoding, and on timeout and network error
                    // too, so a bad body never leaves it running.
                    hideRefresh();
                    try {
                        RawResponse jsonResponse = (RawResponse) response;
                        String result = new String(jsonResponse.getData(), "UTF-8");
                        decodeGroupList(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void handleTimeout(Request2 request) {
                    hideRefresh();
                }

                @Override
                public void netException(Request2 request, Exception e) {
                    hideRefresh();
                }
            };
        }
        zhaopinListRequest.setListener(listener);
        NetworkManager.getInstance().sendRequest(zhaopinListRequest);
    }

    /**
     * A null parse or null result throws at getFiltered inside the try and leaves the list
     * unchanged. A filtered count of 0 shows the no-data view and blocks paging. A refresh clears
     * the list and sets start to count (20); an append adds count (20 to 40) whatever number of
     * rows came back, which loadMoreData compares against the list size. An empty list shows the
     * create-group layout.
     */
    public void decodeGroupList(String jsonString) {
        try {
            Gson gson = new Gson();
            HuiXinHotGroupVo hotGroupVo = gson.fromJson(jsonString, HuiXinHotGroupVo.class);
            // 如果是带条件的筛选，先判断是否有数据
            if (hotGroupVo.getResult().getFiltered() == 0) {
                nodata_layout.setVisibility(View.VISIBLE);
                filter_nodata = true;
            } else {
                nodata_layout.setVisibility(View.GONE);
                filter_nodata = false;
            }
            if (hotGroupVo == null || hotGroupVo.getResult() == null) {
                return;
            }
            if (refreshreset) {// 刷新
                mGroupList.clear();
                start = count;
            } else {
                start += count;
            }
            mGroupList.addAll(hotGroupVo.getResult().getList());
            mGroupListAdapter.notifyDataSetChanged();

            if(mGroupList.size() <= 0) {
                showNoneLayout();
            } else {
                hideNoneLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposes the list as the scrollable view for the base fragment.
     */
    @Override
    public View getScroolView() {
        return mListView;
    }


    /**
     * Returns true only when a popup was showing and has now been dismissed.
     */
    public boolean popDismiss() {

        if (pop != null) {
            pop.dismiss();
            pop = null;
            return true;
        }
        return false;
    }

    /**
     * Back is consumed when it closed the filter popup; otherwise the base class handles it.
     */
    @Override
    public boolean onBackPressed() {
        if(popDismiss()) {
            return true;
        }
        return super.onBackPressed();
    }
}
