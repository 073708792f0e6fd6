/*
 * Lets a user pick service numbers, anchors or users to link to a group. The "type" extra (0, 1 or
 * 3) chooses which, and GroupSetManager sends the choice to the server. Startup reads the intent,
 * fires a first list request, then builds the views. Each edit of the search box rebuilds a
 * request URL and sends it, and handleResponse turns the matching reply into GroupRelationBean
 * rows in dataList, shown by mAdapter. For type 0 a row tap submits at once; for other types with
 * isMulti set, taps toggle rows and mirror them in a bottom strip backed by anchorSelectedAdapter
 * until the confirm button sends the selection.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.model.HuiXinFWHVo;
import com.android.dazhihui.ui.model.stock.GroupRelatedAddLiveVo;
import com.android.dazhihui.ui.model.stock.SearchHuiSouPersonVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.StringUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.AnchorSelectBottomAdapter;
import com.tencent.im.adapter.ServiceListViewAdapter;
import com.tencent.im.attachment.GroupPageAttachment;
import com.tencent.im.bean.GroupRelationBean;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.util.ArrayList;
import java.util.List;

public class ServiceNumberSelectActivity extends BaseActivity implements View.OnClickListener, HuiXinHeader.TitleCreator {

    private String TAG = "ServiceSelectActivity";

    /**
     * Each base URL ends in "?" so requestData can append the first parameter (token or username)
     * without a leading "&"; all three are built per instance from NetworkConfig.baseUrl.
     */
    public final String GROUP_RELATION_FWH = NetworkConfig.baseUrl + "/fwh/list?";          //服务号接口
    public final String GROUP_RELATION_ZB_ALL = NetworkConfig.baseUrl + "/grouprelated/addlive?";       //关联主播可直播接口
    public final String GROUP_RELATION_ZB = NetworkConfig.baseUrl + "/search_user?";     //关联所有主播查询接口

    private ListView mListView;

    /**
     * Backs mAdapter; handleResponse clears and refills it on each matching reply, while row taps
     * and select-all flip the select flag on its beans.
     */
    private List<GroupRelationBean> dataList = new ArrayList<>();

    private ServiceListViewAdapter mAdapter;

    /**
     * Holds the URL last built by requestData; every call rebuilds it from a base URL, so it never
     * carries parameters from an earlier query.
     */
    private String url;

    private GroupSetManager mGroupSetManager;

    private String groupId;

    //0：关联服务号，1：关联主播，3：关联用户
    private int mType;

    /**
     * Each field keeps the latest request of its kind, and handleResponse matches replies by
     * identity. A reply to an older request already replaced by a later keystroke matches none of
     * these fields and is dropped.
     */
    private HttpRequest2 mSearchFwhsRequest;
    private HttpRequest2 mSearchZbRequest;

    private HttpRequest2 mSearchZbAllRequest;

    private HuiXinHeader mHuiXinHeader;

    private EditText et_search;

    /**
     * Holds the current multi-select choice; only initAnchorSelectArea creates it, and only when
     * isMulti is set.
     */
    private AnchorSelectBottomAdapter anchorSelectedAdapter;

    private GridView imageSelectedGridView;
    private HorizontalScrollView scrollViewSelected;

    private RelativeLayout bottomPanel;
    private Button btnSelect;
    private boolean isMulti;

    //默认最多选择500人
    private int maxSelectNum = 500;

    @Override
    protected void init(Bundle savedInstanceState) {

        setContentView(R.layout.activity_service_number_select);

        // mType and isMulti must be read before findViews, which checks isMulti to decide whether
        // to build the bottom strip.
        initData();

        findViews();

        registeListeners();

    }

    private void initData() {

        Intent intent = getIntent();

        // Without an intent the defaults stay: type 0 (service numbers), single select and a
        // maximum of 500.
        if (intent != null) {
            mType = intent.getIntExtra("type", 0);
            groupId = intent.getStringExtra("GroupId");
            isMulti = intent.getBooleanExtra("isMulti", false);
            maxSelectNum = intent.getIntExtra("maxSelectNum", maxSelectNum);
        }

        mGroupSetManager = new GroupSetManager(this);

        // Passing null asks for the unfiltered list: all service numbers for type 0, the
        // live-anchor list for type 1, and nothing for type 3.
        requestData(null);

    }

    /**
     * Builds a GET URL by string concatenation and sends it; only the query is URL-encoded, after
     * trimming. For example, type 1, logged in, with query " ab " gives
     * search_user?token=T&query=ab&size=20&start=0&deviceId=…&marked=…&version=…, while an empty
     * query gives addlive?token=T&size=100&start=0&….
     */
    private void requestData(String query) {

        if (mType == 0) {
            url = GROUP_RELATION_FWH;
            // Logged-in users are identified by token and guests by the device id sent as
            // username; the device id is appended as deviceId in both cases.
            if (UserManager.getInstance().isLogin()) {
                url += "token=" + UserManager.getInstance().getToken();
            } else {
                url += "username=" + AppSettings2.getInstance().getDeviceId();
            }
            if (!TextUtils.isEmpty(query)) {
                url += "&query=" + StringUtils.encodeUrlParameter(query.trim());
            }
            url += "&deviceId=" + AppSettings2.getInstance().getDeviceId();
            url += "&marked=" + AppSettings2.getInstance().getMarked();
            url += "&version=" + AppSettings2.getInstance().getVersion();
            url += "&platform=" + AppSettings2.getInstance().getPlatform();
            // Only the service-number request carries platform and more=1.
            url += "&more=1";
            // The regex masks the token value up to the next "&" so the session token does not
            // reach the log.
            Log.d(TAG, "FWHRequest url = " + url.replaceAll("token=[^&]*", "token=***"));
            mSearchFwhsRequest = new HttpRequest2();
            mSearchFwhsRequest.setHost(url);
            registRequestListener(mSearchFwhsRequest);
            sendRequest(mSearchFwhsRequest);
        } else {
            // Types 1 and 3 share this branch: a non-empty query uses the user search endpoint
            // with a page of 20, and an empty query uses the live-anchor endpoint with a page of
            // 100.
            if (!TextUtils.isEmpty(query)) {
                url = GROUP_RELATION_ZB;
            } else {
                url = GROUP_RELATION_ZB_ALL;
            }
            if (UserManager.getInstance().isLogin()) {
                url += "token=" + UserManager.getInstance().getToken();
            } else {
                url += "username=" + AppSettings2.getInstance().getDeviceId();
            }
            if (!TextUtils.isEmpty(query)) {
                url += "&query=" + StringUtils.encodeUrlParameter(query.trim());
                url += "&size=20&start=0";
            } else {
                url += "&size=100&start=0";
            }
            url += "&deviceId=" + AppSettings2.getInstance().getDeviceId();
            url += "&marked=" + AppSettings2.getInstance().getMarked();
            url += "&version=" + AppSettings2.getInstance().getVersion();
            Log.d(TAG, "ZBRequest url = " + url.replaceAll("token=[^&]*", "token=***"));

            if (!TextUtils.isEmpty(query)) {
                mSearchZbRequest = new HttpRequest2();
                mSearchZbRequest.setHost(url);
                registRequestListener(mSearchZbRequest);
                sendRequest(mSearchZbRequest);
            } else {
                // With no query, type 3 sends nothing, so the list keeps whatever the last search
                // reply put there.
                if (mType == 1) {//不传关键字默认为选择的是主播,不是普通用户
                    mSearchZbAllRequest = new HttpRequest2();
                    mSearchZbAllRequest.setHost(url);
                    registRequestListener(mSearchZbAllRequest);
                    sendRequest(mSearchZbAllRequest);
                }
            }

        }

    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        try {
            if (request == mSearchFwhsRequest) {
                RawResponse rawResponse = (RawResponse) response;
                String result = new String(rawResponse.getData());
                System.out.println("mSearchFwhsRequest result = " + result);
                Gson gson = new Gson();
                HuiXinFWHVo huiXinFWHVo = gson.fromJson(result, HuiXinFWHVo.class);
                dataList.clear();

                if (huiXinFWHVo == null || huiXinFWHVo.result == null) {

                } else {

                    for (HuiXinFWHVo.MenuItem item : huiXinFWHVo.result
                            ) {
                        GroupRelationBean bean = new GroupRelationBean();
                        // Service-number rows carry their id in serviceNumber rather than dzhac;
                        // the type 0 tap handler reads serviceNumber.
                        bean.setServiceNumber(item.dzhac);
                        bean.setName(item.username);
                        bean.setHeadUrl(item.logo);
                        dataList.add(bean);
                    }
                    mAdapter.setDataList(dataList);
                }
            } else if (request == mSearchZbRequest) {
                RawResponse rawResponse = (RawResponse) response;
                String result = new String(rawResponse.getData());
                System.out.println("mSearchZbRequest result = " + result);
                Gson gson = new Gson();
                SearchHuiSouPersonVo huiSouPersonVo = gson.fromJson(result, SearchHuiSouPersonVo.class);
                dataList.clear();


                if (huiSouPersonVo == null || huiSouPersonVo.getResult() == null) {

                } else {

                    for (SearchHuiSouPersonVo.ResultBean bean : huiSouPersonVo.getResult()
                            ) {
                        GroupRelationBean bean1 = new GroupRelationBean();
                        bean1.setDzhac(bean.getIm_id());
                        bean1.setName(bean.getName());
                        bean1.setHeadUrl(bean.getIcon());

                        // Re-marks rows already in the bottom strip by comparing IM ids, so a new
                        // search keeps earlier ticks. For example, if the strip holds id A and the
                        // reply has A and B, only A's row comes back selected.
                        for (GroupRelationBean old : this.anchorSelectedAdapter.getSelected()) {
                            if (old.getDzhac().equals(bean.getIm_id())) {
                                bean1.setSelect(true);
                                break;
                            }
                        }
                        dataList.add(bean1);
                    }
                    mAdapter.setDataList(dataList);
                }
            } else if (request == mSearchZbAllRequest) {

                RawResponse rawResponse = (RawResponse) response;
                String result = new String(rawResponse.getData());
                System.out.println("mSearchZbAllRequest result = " + result);
                Gson gson = new Gson();
                GroupRelatedAddLiveVo huiSouPersonVo = gson.fromJson(result, GroupRelatedAddLiveVo.class);
                dataList.clear();

                if (huiSouPersonVo == null || huiSouPersonVo.getResult() == null) {

                } else {

                    for (GroupRelatedAddLiveVo.ResultBean bean : huiSouPersonVo.getResult()
                            ) {
                        GroupRelationBean bean1 = new GroupRelationBean();
                        bean1.setDzhac(bean.getIm_id());
                        bean1.setName(bean.getName());
                        bean1.setHeadUrl(bean.getIcon());
                        // Only the live-anchor reply sets the alive flag on rows.
                        bean1.setAlive(bean.getAlive());


                        for (GroupRelationBean old : this.anchorSelectedAdapter.getSelected()) {
                            if (old.getDzhac().equals(bean.getIm_id())) {
                                bean1.setSelect(true);
                                break;
                            }
                        }

                        dataList.add(bean1);
                    }
                    mAdapter.setDataList(dataList);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleTimeout(Request2 request) {
        // Timeouts get only the base behaviour; the list is left unchanged.
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        // Network errors get only the base behaviour; the list is left unchanged.
        super.netException(request, e);
    }

    private void findViews() {

        mHuiXinHeader = (HuiXinHeader) this.findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);

        mHuiXinHeader = ((HuiXinHeader) this.findViewById(R.id.dzh_header));
        mHuiXinHeader.create(this, this);

        et_search = (EditText) this.findViewById(R.id.et_search);

        mListView = (ListView) findViewById(R.id.list_view_service);

        mAdapter = new ServiceListViewAdapter(this, dataList);

        mListView.setAdapter(mAdapter);

        // Row taps differ by type: type 0 submits one service number at once; other types toggle
        // selection only when isMulti is set and otherwise ignore the tap.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                if (mType == 0) {

                    List<GroupRelationBean> beanList = mAdapter.getDataList();
                    List<String> serviceNumbers = new ArrayList();

                    // Marks only the tapped row as selected and clears the rest, so the submitted
                    // list holds exactly one service number.
                    for (int j = 0; j < beanList.size(); j++) {
                        if (i == j) {
                            beanList.get(j).setSelect(true);
                            serviceNumbers.add(beanList.get(j).getServiceNumber());
                        } else {
                            beanList.get(j).setSelect(false);
                        }
                    }

                    mAdapter.notifyDataSetChanged();

                    // Hint code "0" means success, which closes the screen; otherwise the screen
                    // stays open so the user can tap another row.
                    mGroupSetManager.requestGroupRelationAdd(groupId, "service_number", serviceNumbers, new GroupSetManager.HandleCallBack() {
                        @Override
                        public void handleResult(String hintCode, String Msg) {
                            if ("0".equals(hintCode)) {
                                showShortToast("添加服务号成功");
                                finish();
                            } else {
                                showShortToast("添加服务号失败");
                            }
                        }
                    });

                } else {
                    if (isMulti) {
                        // The flag is flipped before the strip is updated. Deselecting removes the
                        // first strip entry with the same IM id rather than the same object,
                        // because rows rebuilt by a later search are new beans.
                        GroupRelationBean anchor = (GroupRelationBean) mAdapter.getItem(i);
                        if (anchor != null) {
                            boolean selected = anchor.isSelect();
                            anchor.setSelect(!selected);
                            if (selected) {//取消选择
                                for (GroupRelationBean bean : anchorSelectedAdapter.getSelected()) {
                                    if (bean.getDzhac().equals(anchor.getDzhac())) {
                                        anchorSelectedAdapter.remove(bean);
                                        break;
                                    }
                                }
                            } else {
                                // Adding has no limit here; maxSelectNum is checked only when the
                                // confirm button is pressed.
                                anchorSelectedAdapter.add(anchor);
                            }
                        }

                        // Refreshes both the list and the strip so a row's tick and its strip
                        // entry stay in step.
                        arrangeSelected();
                    }
                }
            }
        });

        // The bottom strip exists only in multi-select mode; anchorSelectedAdapter stays null
        // otherwise.
        if (isMulti) {
            initAnchorSelectArea();
        }

    }

    /**
     * Returns false and shows a toast only when currentCount exceeds maxSelectNum, so the bound
     * itself is allowed: with the default 500, a count of 500 passes and 501 fails.
     */
    private boolean checkMaxSelection(int currentCount) {
        if (maxSelectNum < currentCount) {
            showShortToast("最多选择" + maxSelectNum + "人");
            return false;
        }
        return true;
    }

    /**
     * 初始化底部选择列表
     */
    private void initAnchorSelectArea() {

        this.anchorSelectedAdapter = new AnchorSelectBottomAdapter(this);

        this.bottomPanel = (RelativeLayout) findViewById(R.id.rlCtrl);

        // The panel holding the strip and the confirm button is made visible only here, so
        // single-select screens never show it.
        this.bottomPanel.setVisibility(View.VISIBLE);

        scrollViewSelected = (HorizontalScrollView) findViewById(R.id.contact_select_area);
        btnSelect = (Button) findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(this);

        imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);

        imageSelectedGridView.setAdapter(anchorSelectedAdapter);

        // Sizes the strip once before any selection is made.
        notifySelectAreaDataSetChanged();

        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                try {
                    // Taps on empty cells are ignored.
                    if (anchorSelectedAdapter.getItem(position) == null) {
                        return;
                    }
                    // Removes the entry by position, then clears the matching list row by IM id.
                    // This keeps list ticks in step with the strip; if the removed item is not
                    // among the current results, no row changes.
                    GroupRelationBean anchor = anchorSelectedAdapter.remove(position);

                    if (anchor != null) {
                        for (GroupRelationBean bean : mAdapter.getDataList()) {
                            if (bean.getDzhac().equals(anchor.getDzhac())) {
                                bean.setSelect(false);
                                break;
                            }
                        }
                    }
                    arrangeSelected();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


    }

    /**
     * Redraws the list and recomputes the strip size; call it after any change to selection flags
     * or strip contents.
     */
    private void arrangeSelected() {
        mAdapter.notifyDataSetChanged();
        notifySelectAreaDataSetChanged();
    }

    /**
     * 更新底部已选列表
     */
    private void notifySelectAreaDataSetChanged() {

        // Each avatar cell is 46dp converted to pixels and rounded. The grid is laid out as a
        // single row with one column per selected item, so its width grows with the selection.
        int selectSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46,
                getResources().getDisplayMetrics()));

        ViewGroup.LayoutParams params = imageSelectedGridView.getLayoutParams();

        // 按已选数量计算宽度
        params.width = anchorSelectedAdapter.getCount() * selectSize;
        params.height = selectSize;
        imageSelectedGridView.setLayoutParams(params);
        imageSelectedGridView.setNumColumns(anchorSelectedAdapter.getCount());

        try {
            // At density 2.0 a cell is 92 px, so three selections make the grid 276 px wide and 92
            // px high. The scroll is posted to run after the current message, then scrolls the
            // strip toward its right end.
            final int x = params.width, y = params.height;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scrollViewSelected.scrollTo(x, y);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        anchorSelectedAdapter.notifyDataSetChanged();

    }

    private void registeListeners() {
        // Tapping the box only moves focus to it.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                et_search.requestFocus();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every text change sends a new request, so typing "abc" sends three. Emptying the box
            // falls back to the unfiltered list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    requestData(null);
                } else {
                    requestData(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onFinish() {

        // Hides the soft keyboard opened for the search box when the screen finishes.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (et_search != null) {
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        }

    }


    @Override
    public void getTitle(HuiXinHeader header) {

    }


    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects TitleObj) {

        // Only types 0, 1 and 3 get a title; types 1 and 3 also get the select-all label on the
        // right. The style values are passed to the header as given.
        if (mType == 0) {
            TitleObj.style = 4136;
            TitleObj.mTitle = "添加关联服务号";
        } else if (mType == 1) {
            TitleObj.style = 16424;
            TitleObj.mRightStr = "全选";
            TitleObj.mTitle = "添加关联主播";
        } else if (mType == 3) {
            TitleObj.style = 16424;
            TitleObj.mRightStr = "全选";
            TitleObj.mTitle = "添加关联用户";
        }

        TitleObj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // The header reports which child was tapped through the view tag: 0 closes the
                // screen and 3 is the right-hand label.
                int id = (Integer) view.getTag();
                if (id == 0) {
                    finish();
                } else if (id == 3) {
                    // The right label's text holds the toggle state. "全选" selects every shown row,
                    // copies the rows into the strip and switches the label to "全不选"; any other
                    // text clears both and switches the label back.
                    if ("全选".equals(mHuiXinHeader.getRightText())) {
                        mAdapter.selectAllItems();
                        anchorSelectedAdapter.addAll(mAdapter.getDataList());
                        notifySelectAreaDataSetChanged();

                        mHuiXinHeader.setRightText("全不选");
                    } else {
                        mAdapter.cancelAllItem();
                        anchorSelectedAdapter.removeAll();
                        notifySelectAreaDataSetChanged();
                        mHuiXinHeader.setRightText("全选");
                    }

                }
                return false;
            }
        };

    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Recolours the header along with the rest of the screen when the theme changes.
        mHuiXinHeader.changeLookFace(scheme);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Confirm applies only to types 1 and 3. The limit is checked first, so an over-limit
        // selection is rejected before the empty check.
        if (view.getId() == R.id.btnSelect) {
            if (!checkMaxSelection(anchorSelectedAdapter.getSelected().size())) {
                return;
            }
            final List<String> dzhacList = new ArrayList<>();
            for (GroupRelationBean bean : anchorSelectedAdapter.getSelected()) {
                dzhacList.add(bean.getDzhac());
            }
            // Anchors are linked in one call that sends every selected IM id under the "anchor"
            // relation.
            if (mType == 1) {
                if (dzhacList.size() == 0) {
                    showShortToast("请选择要关联的主播");
                    return;
                }

                mGroupSetManager.requestGroupRelationAdd(groupId, "anchor", dzhacList, new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String hintCode, String Msg) {
                        if ("0".equals(hintCode)) {
                            finish();
                        } else {
                            showShortToast("关联主播失败");
                        }
                    }
                });
            } else if (mType == 3) {
                if (dzhacList.size() == 0) {
                    showShortToast("请选择要关联的用户");
                    return;
                }
                // Sets the group's related homepage to the selected ids with the flag 1. On
                // success, an online custom message carrying the group id and the first selected
                // id is sent to the group conversation.
                mGroupSetManager.requestGroupRelationHomepageSet(groupId, dzhacList, 1, new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String hintCode, String Msg) {
                        if ("0".equals(hintCode)) {

                            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                            if (conversation != null) {
                                GroupPageAttachment attachment = new GroupPageAttachment();
                                attachment.teamid = groupId;
                                attachment.pageid = dzhacList.get(0);
                                CustomMessage customMessage = new CustomMessage(CustomMessage.Type.CUSTOM_GROUP_PAGE, attachment);
                                // The screen finishes without waiting for this send; its outcome
                                // is only logged.
                                conversation.sendOnlineMessage(customMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {
                                    @Override
                                    public void onError(int i, String s) {
                                        Log.e("AddRelationActivity", "onError");
                                    }

                                    @Override
                                    public void onSuccess(TIMMessage timMessage) {

                                        Log.e("AddRelationActivity", "onSuccess");
                                    }
                                });
                            }

                            Log.d("ServiceNumSelActivity", "设置群关联用户成功");
                            finish();
                        } else {
                            // A server message, when present, is shown instead of the generic
                            // failure text.
                            showShortToast(TextUtils.isEmpty(Msg) ? "设置群关联用户失败" : Msg);
                        }
                    }
                });


            }
        }
    }
}
