/*
 * Shows the home screen of one public account, identified by the "accid" intent extra: a header
 * with logo, name, intro and follower count, a grid of up to three server-configured menu buttons,
 * a paged message list with pull-down refresh and pull-up paging, and a follow/unfollow toggle.
 * init reads the id, binds the views, builds the adapters, attaches the header and calls refresh.
 * refresh sends three HTTP requests and a relation query. handleResponse routes each reply by
 * comparing the request against the field that holds the request of that kind sent most recently.
 * One popup list adapter is shared by three menus: config sub-buttons, the title-bar "more" menu
 * and the report reasons. onClickDistribution tells them apart by menu type 1, 2 or anything else.
 * The follow flag isGuanzhuStatu, set by the relation and follow callbacks, decides both what the
 * follow button does and which "more" entries appear.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.welnonia.widget.PullToRefreshRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.adapter.PublicAccountRecycleAdapter;
import com.tencent.im.bean.PublicAccountConfigMenuBean;
import com.tencent.im.bean.PublicAccountMsgListBean;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.live.LiveManager;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号首页
 */

public class PublicAccountHomeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, HuiXinHeader.TitleCreator {


    /**
     * Does not open this class: it hands accid and menu type "107" to
     * HuixinPersonalHomePageActivity.startActivityWithMenuType, so callers of this helper land on
     * that screen.
     */
    public static void startActivity(@NonNull Context context, @NonNull String accid) {
        HuixinPersonalHomePageActivity.startActivityWithMenuType(context, accid, "107");
    }

    /**
     * Account id read from the "accid" extra. It is appended to every request URL and used for
     * statistics, the pin flag, the share link and reports. It is null if the extra is absent.
     */
    private String accid;

    private HuiXinHeader mHuiXinHeader;
    private PopupMenu mPopupMenu;
    private View cancel_tv;
    private ListView mMenuListView;
    private MyMenuAdapter myMenuAdapter;
    private LayoutInflater mInflater;
    /**
     * Labels for the title-bar "more" menu. onClickDistribution dispatches by comparing these
     * exact strings, so changing a label here without changing it there silently breaks that
     * entry. When the account is not followed, the first and last entries are skipped.
     */
    private String[] SET_MORE_STRING = new String[]{"置顶智慧号", "推荐给好友", "投诉", "设置"};
    /**
     * Report reasons. Their order maps to report types 1 to 4 by list position in
     * onClickDistribution, so reordering changes which type is sent.
     */
    private String[] SET_REPORT = new String[]{"涉黄", "政治敏感话题", "广告或恶意骚扰", "其他"};

    private PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerView mRecyclerView;
    private PublicAccountRecycleAdapter mPublicAccountRecycleAdapter;
    /**
     * Shared by reference with PublicAccountRecycleAdapter, so it must be changed in place (clear,
     * addAll) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<PublicAccountMsgListBean.MsgContentBean> dataMsg = new ArrayList<>();

    private PopupMenu mConfirmPopupMenu;
    private TextView guanzhu_info_tv;
    private TextView guanzhu_cancel_tv;
    private TextView guanzhu_keep_tv;
    /**
     * Follow state. It stays false until the getRelation or changeAttent callbacks set it.
     */
    private boolean isGuanzhuStatu = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before initView calls findViewById, and parseArgs must run before
        // initData because initData builds requests and GroupSetManager from accid.
        setContentView(R.layout.public_account_home);
        parseArgs();
        initView();
        initData();
    }

    private void parseArgs() {
        accid = getIntent().getStringExtra("accid");
    }

    private void initView() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);

        mPopupMenu = (PopupMenu) findViewById(R.id.popup_menu);
        cancel_tv = findViewById(R.id.cancel_tv);
        mMenuListView = (ListView) findViewById(R.id.set_lv);

        refreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.refreshrecyclerview);
        // Lets the list scroll during a refresh. Mode.BOTH routes a pull down to
        // onPullDownToRefresh and a pull up to onPullUpToRefresh.
        refreshRecyclerView.setScrollingWhileRefreshingEnabled(true);
        refreshRecyclerView.setOnRefreshListener(this);
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);// 设置支持上拉和下拉
        // The pull-to-refresh wrapper's inner view is the RecyclerView that gets the layout
        // manager and adapter.
        mRecyclerView = (RecyclerView) refreshRecyclerView.getRefreshableView();

        mConfirmPopupMenu = (PopupMenu) findViewById(R.id.guanzhu_confirm_popup_menu);
        guanzhu_info_tv = (TextView) findViewById(R.id.guanzhu_info_tv);
        guanzhu_cancel_tv = (TextView) findViewById(R.id.guanzhu_cancel_tv);
        guanzhu_keep_tv = (TextView) findViewById(R.id.guanzhu_keep_tv);
    }

    private void initData() {
        cancel_tv.setOnClickListener(this);
        myMenuAdapter = new MyMenuAdapter(this);
        mMenuListView.setAdapter(myMenuAdapter);

        guanzhu_cancel_tv.setOnClickListener(this);
        guanzhu_keep_tv.setOnClickListener(this);

        LinearLayoutManager layout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layout);
        // The adapter receives dataMsg itself, so later in-place edits plus notifyDataSetChanged
        // are enough to redraw.
        mPublicAccountRecycleAdapter = new PublicAccountRecycleAdapter(this, dataMsg);
        mRecyclerView.setAdapter(mPublicAccountRecycleAdapter);

        // Created here, before any menu click can reach the pin toggle in onClickDistribution that
        // uses it.
        groupSetManager = new GroupSetManager(this, accid);
        // The header views (name, empty_ll, the grid) must exist before refresh, because the
        // responses write into them.
        setHeaderView(mRecyclerView);
        refresh();
        // Marks this accid with "1" in UserInfo.USofficialMap. The goto_tv click does the same
        // before opening the chat.
        UserInfo.USofficialMap.put(accid, "1");

    }

    public void hideRefresh() {
        // Completes only while a refresh is showing, so it can be called after any list response,
        // timeout or error without effect when the load came from the initial refresh.
        if (refreshRecyclerView.isRefreshing()) {
            refreshRecyclerView.onRefreshComplete();
        }
    }

    private void setHeaderView(RecyclerView mRecyclerView) {
        // Inflated against the RecyclerView for layout params but not attached; the adapter owns
        // placing it as the header.
        View view = LayoutInflater.from(this).inflate(R.layout.public_account_header, mRecyclerView, false);
        mPublicAccountRecycleAdapter.setHeaderView(view);
        mConfigMenuGridView = (GridView) view.findViewById(R.id.config_menu);
        myConfigMenuAdapter = new MyConfigMenuAdapter(this);
        mConfigMenuGridView.setAdapter(myConfigMenuAdapter);

        header_content = view.findViewById(R.id.header_content);
        header_iv = (ImageView) view.findViewById(R.id.header_iv);
        name = (TextView) view.findViewById(R.id.name);
        info = (TextView) view.findViewById(exocr.R.id.info);
        friend_info = (TextView) view.findViewById(R.id.friend_info);
        goto_tv = (TextView) view.findViewById(R.id.goto_tv);
        guanzhu_tv = (TextView) view.findViewById(R.id.guanzhu_tv);
        empty_ll = view.findViewById(R.id.empty_ll);
        // Header clicks go to onClick, which switches on the view id.
        header_content.setOnClickListener(this);
        header_iv.setOnClickListener(this);
        goto_tv.setOnClickListener(this);
        guanzhu_tv.setOnClickListener(this);
    }

    private void refresh(){
        // Fires four independent async calls with no ordering between their results. Each one
        // updates only its own part of the screen, and the page-1 list request replaces the list
        // on success.
        sendConfigMenuRequest();
        sendBaseInfoRequest();
        getRelation();
        sendMsgListRequest(1);
    }

    /**
     * Last page that returned a non-empty list, starting at 1. Example: after pages 1 and 2 load,
     * mPage is 2 and a pull up asks for page 3. If page 3 is empty, mPage stays 2 and the next
     * pull up asks for page 3 again.
     */
    private int mPage = 1;

    private void loadMoreData() {
        sendMsgListRequest(mPage + 1);
    }

    MyConfigMenuAdapter myConfigMenuAdapter;
    private GridView mConfigMenuGridView;
    private HttpRequest2 mConfigMenuRequest;

    /**
     * The URL is NetworkConfig.ea followed by accid. The request is kept in a field so
     * handleResponse can recognise its reply. Sending again replaces the field, so a reply to an
     * earlier request is no longer matched.
     */
    public void sendConfigMenuRequest() {
        mConfigMenuRequest = new HttpRequest2();
        mConfigMenuRequest.setHost(NetworkConfig.ea+accid);
        mConfigMenuRequest.setListener(this);
        sendRequest(mConfigMenuRequest);
    }

    private HttpRequest2 mBaseInfoRequest;

    /**
     * Same pattern as the config request, using NetworkConfig.eb. Its reply fills the cached
     * header fields.
     */
    public void sendBaseInfoRequest() {
        mBaseInfoRequest = new HttpRequest2();
        mBaseInfoRequest.setHost(NetworkConfig.eb+accid);
        mBaseInfoRequest.setListener(this);
        sendRequest(mBaseInfoRequest);
    }

    private HttpRequest2 mListMsgRequest;

    public void sendMsgListRequest(int page) {
        mListMsgRequest = new HttpRequest2();
        // Example: page 2 gives NetworkConfig.ec + accid + "&page=2".
        String hostIp = NetworkConfig.ec+accid+"&page="+page;
        mListMsgRequest.setHost(hostIp);
        mListMsgRequest.setListener(this);
        // The page number travels as the request tag and is read back in handleResponse to decide
        // between replacing and appending. Because the field is overwritten, when a pull down and
        // a pull up overlap only the later request's reply is handled.
        mListMsgRequest.setTag(page);
        sendRequest(mListMsgRequest);
    }

    /**
     * Stays null until the first successful config reply.
     */
    ArrayList<PublicAccountConfigMenuBean> mPublicAccountConfigMenu = null;

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Every branch treats the response as a RawResponse and decodes its bytes with the
        // platform default charset. Bodies that are not JSON throw JSONException, which is printed
        // and otherwise ignored. Replies whose "err" is not "0" leave the screen unchanged.
        if (request == mConfigMenuRequest) {
            String result = "";
            byte[] buff = ((RawResponse) response).getData();
            // A null body leaves result as "", and new JSONObject("") then throws, which lands in
            // the catch.
            if (buff != null) {
                result = new String(buff);
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                String err = jsonObj.optString("err");
                String msg = jsonObj.optString("msg");
                // optString turns a numeric 0 into "0", so both a number and a string are
                // accepted. A missing "err" gives "" and is treated as failure.
                if("0".equals(err)){
                    JSONObject mJSONObject = jsonObj.optJSONObject("data");
                    if (null != mJSONObject) {
                        JSONArray mArray = mJSONObject.optJSONArray("button");
                        // If "data" has no "button" array, an empty menu list is used instead.
                        mPublicAccountConfigMenu = new Gson().fromJson(mArray == null ? "[]" : mArray.toString(), new TypeToken<ArrayList<PublicAccountConfigMenuBean>>() {
                        }.getType());
                        // Runs only when "data" is an object. A reply without it keeps the
                        // previous menu.
                        updateConfigMenuUI();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (request == mBaseInfoRequest) {
            String result = "";
            byte[] buff = ((RawResponse) response).getData();
            if (buff != null) {
                result = new String(buff);
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                String err = jsonObj.optString("err");
                String msg = jsonObj.optString("msg");
                if("0".equals(err)){
                    JSONObject mJSONObject = jsonObj.optJSONObject("data");
                    if (null != mJSONObject) {
                        String dzhac = mJSONObject.optString("dzhac");
                        // These optString values become "" when a key is absent. They are cached
                        // for later use by the unfollow prompt, sharing, the header click and the
                        // follow auto-reply.
                        username = mJSONObject.optString("username");
                        logo_url = mJSONObject.optString("logo");
                        brand_info = mJSONObject.optString("brand_info");
                        follower_count = mJSONObject.optString("follower_count");
                        fwh_url = mJSONObject.optString("fwh_url");
                        autoreply = mJSONObject.optString("autoreply");
                        updateBaseInfoUI();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (request == mListMsgRequest) {
            // Stops the spinner before parsing, so it also stops when the body is invalid or "err"
            // is not "0".
            hideRefresh();
            String result = "";
            byte[] buff = ((RawResponse) response).getData();
            if (buff != null) {
                result = new String(buff);
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                String err = jsonObj.optString("err");
                String msg = jsonObj.optString("msg");
                if("0".equals(err)){
                    // Unboxes the Integer set as the tag in sendMsgListRequest.
                    int page = (int) request.getTag();
                    // Page 1 means a pull down or the first load: the list is emptied first, so
                    // the new data replaces it instead of being appended.
                    if (page == 1) {
                        dataMsg.clear();
                        notifyList();
                    }

                    JSONArray mArray = jsonObj.optJSONArray("data");
                    List<PublicAccountMsgListBean> mList = new Gson().fromJson(mArray == null ? "[]" : mArray.toString(), new TypeToken<ArrayList<PublicAccountMsgListBean>>() {
                    }.getType());
                    // Only a non-empty page advances mPage and adds rows. An empty page 1 leaves
                    // the list cleared and the empty view shown.
                    if(mList != null && mList.size()>0){
                        mPage = page;
                        for(PublicAccountMsgListBean bean:mList){
                            // Each bean is initialised before its getMsg_content items are
                            // flattened into dataMsg, so one server entry can add several rows.
                            bean.initItem();
                            dataMsg.addAll(bean.getMsg_content());
                        }
                        notifyList();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private TextView name;
    private TextView info;
    private TextView friend_info;
    private View empty_ll;
    private ImageView header_iv;
    private TextView goto_tv;
    private TextView guanzhu_tv;
    private View header_content;

    private void updateConfigMenuUI(){
        // The grid gets one column per visible button, and the adapter caps the count at 3.
        // Example: 5 buttons give 3 columns showing the first three, and 0 buttons hide the grid.
        myConfigMenuAdapter.setData(mPublicAccountConfigMenu);
        mConfigMenuGridView.setNumColumns(myConfigMenuAdapter.getCount());
        if (myConfigMenuAdapter.getCount() == 0) {
            mConfigMenuGridView.setVisibility(View.GONE);
        } else {
            mConfigMenuGridView.setVisibility(View.VISIBLE);
        }
    }
    private String fwh_url;
    private String logo_url;
    private String username;
    private String brand_info;
    private String follower_count;
    private String autoreply;
    private void updateBaseInfoUI(){
        // The default avatar shows while the logo loads or when logo_url is empty.
        ImageLoaderManager.getInstance().displayImage(logo_url, header_iv, R.drawable.nim_avatar_default);
        name.setText(username);
        info.setText(brand_info);
        // The count is concatenated as text. An absent count ("") leaves only the suffix.
        friend_info.setText(follower_count+"位粉丝关注");
    }

    private void notifyList() {
        // empty_ll lives in the header, so the header stays visible while it signals that no
        // messages have loaded.
        if (this.dataMsg == null || this.dataMsg.size() == 0) {
            empty_ll.setVisibility(View.VISIBLE);
        } else {
            empty_ll.setVisibility(View.GONE);
        }
        mPublicAccountRecycleAdapter.notifyDataSetChanged();
    }

    /**
     * Filled asynchronously by requestReportUrl. It stays null until LiveManager answers.
     */
    private String report_url = null;

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // Only the list request owns the pull spinner, so only its timeout or network error needs
        // to clear it beyond what the base class does.
        if (request == mListMsgRequest) {
            hideRefresh();
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        if (request == mListMsgRequest) {
            hideRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_iv:
                // The viewer opens only once a logo URL has arrived.
                if (!TextUtils.isEmpty(logo_url))
                    ImageshowerActivity.startActivity(this, logo_url);
                break;
            case R.id.goto_tv:
                Functions.statisticsUserAction(accid,21314);
                UserInfo.USofficialMap.put(accid, "1");
                IMP2PMessageActivity.start(this, accid, true, SessionHelper.getP2pCustomization());
                break;
            case R.id.header_content:
                // The tap does nothing until fwh_url has arrived and is non-empty.
                if (!TextUtils.isEmpty(fwh_url)) {
                    Functions.statisticsUserAction(accid,21322);
                    LinkageJumpUtil.gotoPageAdv(fwh_url, this, "", null);
                }
                break;
            case R.id.guanzhu_tv:
                // When following, the tap asks for confirmation using the cached username. When
                // not following, it follows at once.
                if (isGuanzhuStatu) {
                    guanzhu_info_tv.setText("不再关注\"" + username + "\",你将不再收到其下发的消息");
                    mConfirmPopupMenu.open();
                } else {
                    Functions.statisticsUserAction(accid,21315);
                    changeAttent(true);
                }
                break;
            // Confirms the unfollow. guanzhu_keep_tv below only dismisses the dialog.
            case R.id.guanzhu_cancel_tv:
                mConfirmPopupMenu.close();
                Functions.statisticsUserAction(accid,21316);
                changeAttent(false);
                break;
            case R.id.guanzhu_keep_tv:
                mConfirmPopupMenu.close();
                break;
            // Closes the shared popup, whichever of the three menus it is showing.
            case R.id.cancel_tv:
                Functions.statisticsUserAction(accid,21321);
                mPopupMenu.close();
                break;
        }
    }

    @Override
    public void getTitle(HuiXinHeader huiXinHeader) {

    }

    @Override
    public void createTitleObj(Context cx, HuiXinHeader.TitleObjects to) {
        to.style = 8200;
        to.mRightDrawable = getResources().getDrawable(R.drawable.huixin_header_chat_right_more_icon_white);
        to.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                int id = (int) v.getTag();
                switch (id) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        Functions.statisticsUserAction(accid,21317);
                        ArrayList<PublicAccountConfigMenuBean.SubButtonBean> mList = new ArrayList<>();
                        // All entries get menu type 1. Example: when not following, only "推荐给好友"
                        // and "投诉" remain.
                        for (String str : SET_MORE_STRING) {
                            if (isGuanzhuStatu) {
                                mList.add(new PublicAccountConfigMenuBean.SubButtonBean(str, null, 1));
                            } else {
                                if ("置顶智慧号".equals(str) || "设置".equals(str)) {
                                    continue;
                                }
                                mList.add(new PublicAccountConfigMenuBean.SubButtonBean(str, null, 1));
                            }
                        }
                        // When following, index 0 is the pin entry. Its label follows the stored
                        // pin flag, and onClickDistribution accepts either label and toggles the
                        // flag.
                        if (isGuanzhuStatu) {
                            boolean isOn = ModifyGroupSet.getChatSetTopFlag(accid);
                            if (isOn) {
                                mList.get(0).setName("取消置顶");
                            } else {
                                mList.get(0).setName("置顶智慧号");
                            }
                        }
                        // Reuses the one popup list adapter, replacing whatever config sub-buttons
                        // or report reasons it held.
                        myMenuAdapter.setData(mList);
                        mPopupMenu.open();
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull down reloads everything, including the header data and the follow state, not just
        // the list.
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A pull up asks for mPage + 1. The page only advances when that page returns data.
        loadMoreData();
    }

    private void requestReportUrl() {
        // Asynchronous and fire-and-forget: the click that triggered it does not wait for the
        // result, it only stores reportUrl for the next attempt.
        LiveManager.getInstance(PublicAccountHomeActivity.this).getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
            @Override
            public void onGetLiveData(final JSONObject jsonObject) {
                report_url = jsonObject.optString("reportUrl");
            }
        });
    }

    private void handleReport(int type, String report_tim_id) {
        // Without a URL the first choice only starts the fetch and returns, so the user has to
        // choose a reason again once report_url is set.
        if (TextUtils.isEmpty(report_url)) {
            requestReportUrl();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source", 5);//app定义source字段
            jsonObject.put("report_tim_id", report_tim_id);//被投诉对象的腾讯云id
            String tmp = StringUtils.encodeUrlParameter(jsonObject.toString());
            // Example: type 2 gives report_url + "/index?type=2&info=<URL-encoded
            // {"source":5,"report_tim_id":accid}>&DZHSPECIAL=257".
            LinkageJumpUtil.gotoPageAdv(report_url + "/index?type=" + type + "&info=" + tmp + "&DZHSPECIAL=" + 257, this, null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Backs the header grid. Tapping a cell opens its URL or shows its sub-buttons in the shared
     * popup.
     */
    class MyConfigMenuAdapter extends BaseAdapter{

        List<PublicAccountConfigMenuBean> data = new ArrayList<>();
        Context mContext;

        public MyConfigMenuAdapter(Context context){
            super();
            this.mContext = context;
            // Writes the activity's shared mInflater field. MyMenuAdapter's constructor does the
            // same from the same context, so both adapters inflate with it.
            mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<PublicAccountConfigMenuBean> datas) {
            // Keeps the caller's list, and null is allowed: getCount then returns 0 and no cells
            // are drawn.
            this.data = datas;
            notifyDataSetChanged();
        }

        public List<PublicAccountConfigMenuBean> getData() {
            return data;
        }

        @Override
        public int getCount() {
            if (data == null) {
                return 0;
            }
            // Caps the grid at three cells. Example: 4 buttons give 3, so getView is only asked
            // for positions 0 to 2.
            return Math.min(data.size(),3);
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.public_account_config_menu_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.more_iv = convertView.findViewById(R.id.more_iv);
                holder.div = convertView.findViewById(R.id.div);
                holder.content = convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            PublicAccountConfigMenuBean mItem = data.get(position);
            holder.name.setText(mItem.getName());
            // The position is stored on the view so the click handler reads the current value even
            // after the view is recycled.
            holder.content.setTag(R.id.tag_first, position);

            // Hides the divider after the last visible cell. This is computed from the capped
            // count, not the list size.
            if (position == getCount()-1) {
                holder.div.setVisibility(View.GONE);
            }else {
                holder.div.setVisibility(View.VISIBLE);
            }

            // The more-arrow appears only for buttons that have sub-buttons, which is the same
            // test the click uses.
            if(mItem.getSub_button() == null || mItem.getSub_button().size() == 0){
                holder.more_iv.setVisibility(View.GONE);
            }else{
                holder.more_iv.setVisibility(View.VISIBLE);
            }

            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    int position = (int) v.getTag(R.id.tag_first);
                    PublicAccountConfigMenuBean mItem = data.get(position);
                    // A button without sub-buttons jumps to its URL. Otherwise its sub-buttons
                    // fill the popup, and onClickDistribution routes each one by its own menu
                    // type, opening a URL for any type other than 1 or 2.
                    if(mItem.getSub_button() == null || mItem.getSub_button().size() == 0){
                        Functions.statisticsUserAction(accid,21360);
                        LinkageJumpUtil.gotoPageAdv(mItem.getUrl(), PublicAccountHomeActivity.this ,"",null);
                    }else{
                        Functions.statisticsUserAction(accid,21311);
                        myMenuAdapter.setData(mItem.getSub_button());
                        mPopupMenu.open();
                    }
                }
            });

            return convertView;
        }

        class Holder {
            private TextView name;
            private View more_iv;
            private View div;
            private View content;
        }
    }

    /**
     * Backs the one popup list. Its contents are replaced by setData from the config grid, the
     * title-bar "more" menu and the report step.
     */
    class MyMenuAdapter extends BaseAdapter{

        List<PublicAccountConfigMenuBean.SubButtonBean> data = new ArrayList<>();
        Context mContext;

        public MyMenuAdapter(Context context){
            super();
            this.mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<PublicAccountConfigMenuBean.SubButtonBean> datas) {
            this.data = datas;
            notifyDataSetChanged();
        }

        public List<PublicAccountConfigMenuBean.SubButtonBean> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.public_account_menu_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The background is set on every bind because recycled rows may move between the first
            // and later positions.
            if(position==0){
                convertView.setBackground(getResources().getDrawable(R.drawable.public_account_pop_menu_top_item_bg));
            } else {
                convertView.setBackgroundColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
            }
            holder.text.setText(data.get(position).getName());
            // Each row is rebound with its position and a fresh listener, so a click always
            // dispatches the row's current item.
            holder.text.setTag(R.id.tag_first, position);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    int position = (int) v.getTag(R.id.tag_first);
                    onClickDistribution(position);
                }
            });

            return convertView;
        }

        private void onClickDistribution(int position) {
            // Type 1 entries are matched by label, type 2 entries are report reasons matched by
            // position, and everything else opens its URL.
            if(data.get(position).getMenuType()==1){
                String name = data.get(position).getName();
                if ("置顶智慧号".equals(name)||"取消置顶".equals(name)) {
                    Functions.statisticsUserAction(accid,21318);
                    boolean isOn = ModifyGroupSet.getChatSetTopFlag(accid);
                    // Flips the stored pin flag, then broadcasts "ChatSetTop" with the id so other
                    // screens can update.
                    ModifyGroupSet.saveChatSetTop(accid, !isOn);
                    Intent intent = new Intent("ChatSetTop");
                    intent.putExtra("groupId", accid);
                    sendBroadcast(intent);
                    // Read after the save, so the full pinned list sent to the server already
                    // includes this change. The callback is empty, so the server result is
                    // ignored.
                    String mStr = ModifyGroupSet.getChatTopGroupAll();
                    groupSetManager.groupTopSetRequest(mStr, new GroupSetManager.HandleCallBack() {
                        @Override
                        public void handleResult(String true_false, String str_msg) {
                        }
                    });
                    mPopupMenu.close();
                } else if ("设置".equals(name)) {
                    Functions.statisticsUserAction(accid,21320);
                    PublicAccountSettingScreen.startActivity(PublicAccountHomeActivity.this, accid);
                    mPopupMenu.close();
                } else if ("推荐给好友".equals(name)) {
                    Functions.statisticsUserAction(accid,21319);
                    String shareTitle = username;
                    String content = username;
                    String logoUrl = logo_url;
                    String url = "person://" + accid;
                    IMShareSelectFriendActivity.startActivity(PublicAccountHomeActivity.this, 9, shareTitle, content, url, logoUrl);
                    mPopupMenu.close();
                } else if ("投诉".equals(name)) {
                    // Starts the URL fetch early and swaps the popup's contents for the four
                    // report reasons with type 2. The popup stays open so the user can pick one.
                    if (TextUtils.isEmpty(report_url)) {
                        requestReportUrl();
                    }
                    ArrayList<PublicAccountConfigMenuBean.SubButtonBean> mList = new ArrayList<>();
                    for (String str : SET_REPORT) {
                        mList.add(new PublicAccountConfigMenuBean.SubButtonBean(str, null, 2));
                    }
                    myMenuAdapter.setData(mList);
                }
            }else if(data.get(position).getMenuType()==2){
                // Positions 0 to 3 map to types 1 to 4 in SET_REPORT order. The popup closes even
                // when handleReport only started the URL fetch.
                if (position == 0) {
                    handleReport(1, accid);
                } else if (position == 1) {
                    handleReport(2, accid);
                } else if (position == 2) {
                    handleReport(3, accid);
                } else if (position == 3) {
                    handleReport(4, accid);
                }
                mPopupMenu.close();
            }else {
                Functions.statisticsUserAction(accid,21312);
                LinkageJumpUtil.gotoPageAdv(data.get(position).getUrl(),PublicAccountHomeActivity.this,"",null);
                mPopupMenu.close();
            }
        }

        class Holder {
            private TextView text;
        }
    }

    public void getRelation() {
        // Created lazily here. refresh, called from initData, runs this first, so changeAttent
        // finds it already set.
        if(friendRequestUtil==null){
            friendRequestUtil = new FriendRequestUtil();
        }
        friendRequestUtil.queryRelation(accid, new FriendRequestUtil.RelationCallback() {
            @Override
            public void onCallback(boolean success, final FriendBean.RelationOwner owner) {
                if (success) {
                    // The UI change is posted to the view's queue so it runs on the main thread
                    // whatever thread the callback uses.
                    guanzhu_tv.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty relation or "fans" means not following. Any other non-empty
                            // value means following. A failed query leaves the state and the label
                            // unchanged.
                            if(!TextUtils.isEmpty(owner.relation) && !"fans".equals(owner.relation)){
                                isGuanzhuStatu = true;
                                guanzhu_tv.setText("不在关注");
                            }else{
                                isGuanzhuStatu = false;
                                guanzhu_tv.setText("关注");
                            }
                        }
                    });
                }
            }
        });
    }

    private FriendRequestUtil friendRequestUtil;

    private void changeAttent(final boolean attent){
        // On failure nothing changes. On success the flag is set in the callback itself, and the
        // label and follow-up action run in the posted block.
        friendRequestUtil.attent(accid, attent, new FriendRequestUtil.StateCallback(){
            @Override
            public void onCallback(boolean success) {
                if (success) {
                    isGuanzhuStatu = attent;
                    guanzhu_tv.post(new Runnable() {
                        @Override
                        public void run() {
                            if(attent){
                                guanzhu_tv.setText("不在关注");
                                guanzhuSuccess();
                            }else{
                                guanzhu_tv.setText("关注");
                                guanzhuCancel();
                            }
                        }
                    });
                }
            }
        });
    }

    private void guanzhuSuccess(){
        // Falls back to a fixed greeting when the base info had no auto-reply or has not arrived
        // yet.
        if(TextUtils.isEmpty(autoreply)){
            autoreply = "关注成功啦";
        }
        TextMessage message = new TextMessage(autoreply);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, accid);
        // Stores the greeting locally in the C2C conversation with accid as sender and then raises
        // a new-message event, so chat lists show it without a server round trip.
        conversation.saveMessage(message.getMessage(),accid,true);
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

    private void guanzhuCancel(){
        // Broadcasts "removeOfficial" with the id under "official_id" so listeners can drop this
        // account.
        Intent intent = new Intent("removeOfficial");
        intent.putExtra("official_id", accid);
        sendBroadcast(intent);
    }

    private GroupSetManager groupSetManager;

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
        // Swaps the right-hand icon to match the theme. BLACK gets the black icon, and any other
        // scheme gets the white one.
        if (scheme == ColorScheme.BLACK) {
            mHuiXinHeader.setRightImage(R.drawable.huixin_header_chat_right_more_icon_black);
        } else {
            mHuiXinHeader.setRightImage(R.drawable.huixin_header_chat_right_more_icon_white);
        }
    }

    @Override
    public void initImmersionBar() {
        // Keeps the status bar's light font.
        ImmersionBarBuilder.with(this).statusBarDarkFont(false).init();
    }
}
