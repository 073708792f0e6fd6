/*
 * Builds a settings screen for one chat contact, whose id comes from the "friendUser" extra. The
 * screen offers remark editing, sharing the contact, friend groups, the blacklist, two moments
 * visibility toggles, reporting, pinning, clearing history, robot do-not-disturb and deleting the
 * friend. initData fires several asynchronous queries; only the friend-list callback calls
 * initViews, so whether the contact is a friend decides which menu sections get built. The other
 * callbacks store what they learn in shared fields (status, notAllowFollowStatus, notFollowStatus,
 * notify, friendProfile) and refresh every MyAdapter, whose getView picks each row's controls by
 * comparing the row label with string resources. Group membership edits become a GroupChangeInfo
 * list that the handler applies one group at a time, and the moments HTTP replies come back
 * through handleResponse, matched by request array and tag.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.im.helper.MessageListPanelHelper;
import com.tencent.im.adapter.FriendGroupAdapter;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.live.LiveManager;
import com.tencent.im.model.FriendGroupBean;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendGroup;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the screen and also as the HuiXinHeader title creator; findViews passes it to the
 * header, which calls createTitleObj back to set the title and the back action.
 */
public class FriendSetActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    /**
     * Log tag used by every Log call in the activity and its inner callbacks.
     */
    private static final String tag = "FriendSetActivity";

    /**
     * Root scroll container; initViews gives it a 20dip top margin below the header for some
     * screens.
     */
    private ScrollView scroll;
    private HuiXinHeader mHuiXinHeader;
    /**
     * Container that initViews fills in order: each menu section's list, an optional label before
     * the moments section, then the footer with the delete button.
     */
    private LinearLayout mLlListview;
    /**
     * Created in initViews and later used by both adapters and the group dialog, so none of them
     * may inflate before the friend-list callback has run.
     */
    private LayoutInflater inflate;
    /**
     * Label added above the section that contains the "not allow follow" row. It is recreated for
     * each such section.
     */
    private TextView mLabel;

    /**
     * Helper that sends the robot notification and pin-to-top requests; created in initData before
     * any of its requests can be issued.
     */
    private GroupSetManager manager;

    private boolean isFriend = false;//判断是否是好友
    /**
     * True when opened from a one-to-one chat, read from the "isFromP2P" extra with a default of
     * false. It selects the menu arrays, the report "source" value and whether the delete footer
     * shows.
     */
    private boolean isFromP2P;
    /**
     * Whether the friend is on the "not allow follow" list (slot 0). It is set from the list query
     * and from set/cancel replies, and read by the matching toggle row.
     */
    private boolean notAllowFollowStatus;
    /**
     * Whether the friend is on the "not follow" list (slot 1). It follows the same life cycle as
     * notAllowFollowStatus.
     */
    private boolean notFollowStatus;

    /**
     * Each slot holds the latest request of its kind; handleResponse finds a reply's kind by
     * checking which array holds the request, and the slot index is also stored as the request
     * tag.
     */
    private HttpRequest2[] mMomentsListRequest = new HttpRequest2[2];//0 不让他看 1不看他
    /**
     * Requests that add the friend to a moments list, indexed like mMomentsListRequest.
     */
    private HttpRequest2[] mMomentsSetRequest = new HttpRequest2[2];
    /**
     * Requests that remove the friend from a moments list, indexed like mMomentsListRequest.
     */
    private HttpRequest2[] mMomentsCancelRequest = new HttpRequest2[2];

    /**
     * User ids parsed from the slot 0 list reply; the list is cleared before each parse, so it
     * always holds only the latest reply.
     */
    private ArrayList<String> notAllowFollowList = new ArrayList<>();
    /**
     * User ids parsed from the slot 1 list reply; it is cleared and rebuilt in the same way.
     */
    private ArrayList<String> notFollowList = new ArrayList<>();
    /**
     * Parallel arrays with one entry per menu section, all sized by the section count chosen in
     * initViews. They stay null until the friend-list callback runs, which is why some callbacks
     * check mAdapters for null.
     */
    private NoScrollListView[] mListViews;
    private LinearLayout.LayoutParams[] mLayoutParams;
    private String[][] mListNames;
    private MyAdapter[] mAdapters;
    /**
     * Adapter for the invite avatar grid; a new one is created each time the invite row is bound.
     */
    private GridAdapter headGridAdapter;

    private String friendUser;//好友id
    private String status;//是否为黑名单联系人，2：不在黑名单中，1在黑名单中
    /**
     * First profile returned by getFriendsProfile, or null until that returns. The remark row only
     * fills its text once it is set, and the share row and the grid use its nickname and face url.
     */
    private TIMUserProfile friendProfile;
    /**
     * Names of the friend groups that already held the friend when the group dialog loaded. The
     * confirm handler diffs the new selection against it.
     */
    private List<String> preSelects = new ArrayList<>();
    private int addCount;
    private int delCount;
    private int totalAdd;
    private int totalDel;
    /**
     * Slide-in animation rebuilt on each showPopWindow call and started on popupView when the
     * popup opens.
     */
    private TranslateAnimation animation;
    private View popupView;
    /**
     * Bottom popup that is inflated once and reused for the report, delete-confirm and
     * clear-records menus; its tv1 to tv4 and view1 to view3 are shown or hidden per menu type.
     */
    private PopupWindow popupWindow;
    private TextView tv1, tv2, tv3, tv4, cancel_tv;
    private View view1, view2, view3;
    /**
     * Base address for report pages, filled by requestReportUrl; handleReport refuses to build a
     * link while it is empty.
     */
    private String report_url;
    /**
     * Half-transparent overlay added to the content view while the popup shows and removed in the
     * popup's dismiss listener.
     */
    private LinearLayout ll_gray;
    LinearLayout.LayoutParams ll_params;

    private boolean notify;//是否不接受群通知
    /**
     * Robot id from the last entry parsed in getRobotMessageNotify; it is overwritten on every
     * loop pass.
     */
    private String robotId;
    private int notifyStatus;//是否不接受群通知   1属于不接受通知
    /**
     * Applies queued group changes one at a time. Only the first entry's op is examined, and after
     * each IM SDK call the callback posts the remaining entries back here. For example, [ADD_TO
     * "A", DELETE "B"] adds the friend to A, then the callback posts [DELETE "B"], and after B the
     * empty remainder triggers a FriendshipInfo refresh instead.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(tag, "handler msg.what:" + msg.what);
            // The SDK group calls take a list of user ids, so a one-element list holding the
            // friend is built for every message.
            List<String> list = new ArrayList<>();
            list.add(friendUser);
            super.handleMessage(msg);
            List<GroupChangeInfo> mGroupChangeInfoList = (List<GroupChangeInfo>) msg.obj;
            // A null or empty list ends the chain without any call; the confirm handler never
            // posts an empty list.
            if (mGroupChangeInfoList == null || mGroupChangeInfoList.size() <= 0) {
                return;
            }
            switch (mGroupChangeInfoList.get(0).op) {
                case GroupChangeInfo.ADD_TO:
                    addFriendToGroup(mGroupChangeInfoList, list);
                    break;
                case GroupChangeInfo.DELETE:
                    deleteFriendFromGroup(mGroupChangeInfoList, list);
                    break;
            }
        }
    };

    /**
     * setContentView must run before findViews looks up the header and containers. The lists
     * themselves are built later, from the friend-list callback started in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_setting_activity);
        initData();
        findViews();
    }

    /**
     * Left empty; this screen sets itself up in onCreate instead.
     */
    @Override
    protected void init(Bundle bundle) {
    }

    /**
     * Reads the extras, then starts the blacklist query, both moments list queries, the
     * friend-list query and the report-url query. Each one writes its own field when it returns,
     * and none waits for another.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "friendUser" key yields "", but a missing extras bundle leaves friendUser
            // null.
            friendUser = bundle.getString("friendUser", "");
            isFromP2P = bundle.getBoolean("isFromP2P", false);
        }
        // The manager must exist before getRobotMessageNotify, which uses it right away.
        manager = new GroupSetManager(this);
        getBlackList();
        getMomentsSetList(0);
        getMomentsSetList(1);
        getFriendList();
        requestReportUrl();
        // The robot notification query is only sent for robot contacts, so for anyone else notify
        // stays false.
        if (IMMessageManager.getInstance().isRobot(friendUser)) {
            getRobotMessageNotify();
        }

    }

    /**
     * Looks up the header and containers that initViews fills later; the header calls
     * createTitleObj during create.
     */
    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        scroll = (ScrollView) findViewById(R.id.scroll);
        mLlListview = (LinearLayout) findViewById(R.id.ll_listview);
    }

    /**
     * Builds the menu sections once it is known whether the contact is a friend. Each entry in the
     * chosen top-level string array is itself the name of another string array resource, resolved
     * with getIdentifier, and that array holds the row labels of one section. For a friend opened
     * from the settings path, app_friend_set_menu supplies the section names; from a chat,
     * app_friend_chat_detail_set_menu does.
     */
    private void initViews() {
        // The overlay and its full-size params are made here because showPopWindow adds them to
        // the content view every time it opens.
        ll_gray = new LinearLayout(this);
        ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
        ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        inflate = LayoutInflater.from(this);
        String[] mainArr = null;
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        rllp.addRule(RelativeLayout.BELOW, R.id.dzh_header);
        // The top margin applies unless the screen is opened from a chat for a friend.
        if (!isFromP2P || !isFriend) {
            rllp.setMargins(0, (int) getResources().getDimension(R.dimen.dip20), 0, 0);
            scroll.setLayoutParams(rllp);
        }
        int length;
        // Checked first, so a chat with the user's own account uses the self menu whatever
        // isFriend is.
        if (isFromP2P && friendUser.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
            mainArr = getResources().getStringArray(R.array.app_my_chat_detail_set_menu);
            length = mainArr.length;
        } else if (!isFriend) {
            if (IMMessageManager.getInstance().isRobot(friendUser)) {
                mainArr = getResources().getStringArray(R.array.app_no_friend_chat_detail_set_menu);
                length = mainArr.length;
            } else {
                // With mainArr null, the single section's labels come from the resource name
                // stored in a string resource, as shown below.
                length = 1;
            }
        } else {
            if (!isFromP2P) {
                mainArr = getResources().getStringArray(R.array.app_friend_set_menu);
                length = mainArr.length;
            } else {
                mainArr = getResources().getStringArray(R.array.app_friend_chat_detail_set_menu);
                length = mainArr.length;
            }
        }

        mListViews = new NoScrollListView[length];
        mListNames = new String[length][];
        mAdapters = new MyAdapter[length];
        mLayoutParams = new LinearLayout.LayoutParams[length];
        for (int i = 0; i < length; i++) {
            // Any menu with exactly one section takes this path, so its labels come from
            // friend_set_menu1 or friend_chat_detail_set_menu2, picked by isFromP2P, and not from
            // mainArr.
            if (length == 1) {
                if (!isFromP2P) {
                    mListNames[i] = getResources().getStringArray(getResources().getIdentifier(getResources()
                            .getString(R.string.friend_set_menu1), "array", getPackageName()));
                } else {
                    mListNames[i] = getResources().getStringArray(getResources().getIdentifier
                            (getResources().getString(R.string.friend_chat_detail_set_menu2), "array", getPackageName()));

                }
            } else {
                mListNames[i] = getResources().getStringArray(getResources().getIdentifier
                        (mainArr[i], "array", getPackageName()));
            }
            // Each section has its own adapter and list, and the callbacks later refresh all
            // adapters together.
            mAdapters[i] = new MyAdapter();
            mAdapters[i].setListNames(mListNames[i]);
            mListViews[i] = new NoScrollListView(this);
            mListViews[i].setAdapter(mAdapters[i]);
            mListViews[i].setBackgroundColor(Color.WHITE);
            mListViews[i].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
            mListViews[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
            mListViews[i].setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);

            mLayoutParams[i] = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Arrays.asList lets the section be searched for the "not allow follow" label. That
            // section gets a grey caption instead of a top margin.
            List<String> list = Arrays.asList(mListNames[i]);
            if (list.contains(getResources().getString(R.string.chat_friend_not_allow_follow))) {
                mLabel = new TextView(this);
                mLabel.setText("慧友圈动态");
                mLabel.setTextSize(13);
                mLabel.setTextColor(getResources().getColor(R.color.gray99));
                mLabel.setPadding((int) getResources().getDimension(R.dimen.dip25),
                        (int) getResources().getDimension(R.dimen.dip15), 0, (int) getResources().getDimension(R.dimen.dip3));
                mLlListview.addView(mLabel);
            } else {
                // Every section after the first, apart from the captioned one, is separated by a
                // 10dip top margin.
                if (i != 0) {
                    mLayoutParams[i].setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                }
            }

            mLlListview.addView(mListViews[i], mLayoutParams[i]);
        }

        //底部按钮
        View footView = View.inflate(this, R.layout.group_set_foot_view, null);
        // The footer button is relabelled and restyled here rather than in the layout.
        Button footBtn = (Button) footView.findViewById(R.id.send_btn);
        footBtn.setText("删除好友");
        footBtn.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));
        footBtn.setBackgroundResource(R.drawable.bg_button_normal);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp1.setMargins(0, (int) getResources().getDimension(R.dimen.dip50), 0, 0);
        mLlListview.addView(footView, llp1);
        // Tapping the footer opens the popup in type 1, a single red "confirm delete" entry, so
        // deletion needs a second tap.
        footBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                showPopWindow(1);
                Functions.statisticsUserAction("", 20867);
            }
        });

        // The delete footer is only visible to a friend on the non-chat path; it is still added to
        // the layout and just set to GONE.
        if (!isFriend || isFromP2P) {
            footBtn.setVisibility(View.GONE);
        }
    }


    //获取是否是好友
    private void getFriendList() {
        // Sets isFriend by scanning the SDK's friend list for friendUser, stopping at the first
        // match, and then builds the views. A failed query counts as "not a friend" but still
        // builds the views, so the screen never stays empty.
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("246 onError", "getFriendList failed: " + code + " desc");
                isFriend = false;
                initViews();
            }

            @Override
            public void onSuccess(List<TIMFriend> friends) {
                for (TIMFriend friend : friends) {
                    if (friendUser.equals(friend.getIdentifier())) {
                        isFriend = true;
                        break;
                    }
                }
                initViews();
            }
        });
    }

    /**
     * 说明：获取黑名单方法
     */
    public void getBlackList() {
        //获取黑名单列表
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            // On failure the contact is shown as not blacklisted ("2") and a toast carries the SDK
            // description.
            @Override
            public void onError(int i, String s) {
                Log.e(tag, "getBlackList failed: " + i + " desc");
                showShortToast("请求黑名单失败:" + s);
                status = "2";
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                Log.e(tag, "getBlackList succ");
                // Reset to "2" before the scan, so a result without friendUser clears an earlier
                // "1".
                status = "2";
                for (TIMFriend friend : timFriends) {
                    if (friend.getIdentifier().equals(friendUser)) {
                        status = "1";
                        break;
                    }
                }
                // The adapters may not exist yet if this reply arrives before the friend list;
                // getView then reads status when it first binds.
                if (mAdapters != null) {
                    for (MyAdapter adapter : mAdapters) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 说明：拉黑方法
     */
    private void addBlackList() {
        // Only called from the blacklist toggle, which exists only after initViews, so mAdapters
        // is set by then.
        List<String> list = new ArrayList<String>();
        list.add(friendUser);
        TIMFriendshipManager.getInstance().addBlackList(list, new TIMValueCallBack<List<TIMFriendResult>>() {

            @Override
            public void onError(int i, String s) {
                Log.e(tag, "addBlackList failed: " + i + " desc");
                showShortToast("添加黑名单失败:" + s);
                // The tap has already checked the box, so refreshing on failure rebinds it from
                // the unchanged status and turns it back off.
                for (MyAdapter adapter : mAdapters) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                Log.e(tag, "addBlackList succ");
                showShortToast("添加黑名单成功");
                status = "1";
                for (MyAdapter adapter : mAdapters) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 说明：删除黑名单
     */
    public void delBlackList() {
        // Called from the blacklist toggle when the user unchecks it; success stores "2" and
        // failure restores the box from status.
        List<String> list = new ArrayList<String>();
        list.add(friendUser);
        //删除黑名单
        TIMFriendshipManager.getInstance().deleteBlackList(list, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(tag, "delBlackList failed: " + code + " desc");
                showShortToast("移除黑名单失败:" + desc);
                for (MyAdapter adapter : mAdapters) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                Log.e(tag, "delBlackList succ");
                showShortToast("移除黑名单成功");
                status = "2";
                for (MyAdapter adapter : mAdapters) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Queries one of the two moments lists, with postion 0 for "not allow follow" and 1 for "not
     * follow". The token is put into the url, and when the user is not logged in a toast appears
     * and nothing is sent. The slot index is stored as the tag so handleResponse knows which list
     * and flag to update.
     */
    private void getMomentsSetList(int postion) {//查询设置状态接口
        String token = TokenManager.getInstance().getToken();
        if (token.equals(TokenManager.NOT_LOGGED_IN_TOKEN)) {
            ToastMaker.showToast(this, "登录异常，请重新登录！");
            return;
        }

        // The new request replaces the slot, so only the latest list request of that kind is
        // recognised in handleResponse.
        mMomentsListRequest[postion] = new HttpRequest2();
        if (0 == postion) {
            // String.format puts the login token into the list url template for that slot.
            mMomentsListRequest[postion].setHost(String.format(NetworkConfig.MOMENTS_NOT_ALLOW_FOLLOW_LIST_URL, token));
        } else if (1 == postion) {
            mMomentsListRequest[postion].setHost(String.format(NetworkConfig.MOMENTS_NOT_FOLLOW_LIST_URL, token));
        }
        // The activity is the listener, so replies arrive in handleResponse, handleTimeout or
        // netException.
        mMomentsListRequest[postion].setListener(this);
        mMomentsListRequest[postion].setTag(postion);
        NetworkManager.getInstance().sendRequest(mMomentsListRequest[postion]);
    }

    /**
     * Adds targetUserId to the moments list picked by postion (0 or 1) with a JSON POST of the
     * form {"appId":…,"reqData":{"token":…,"targetUserId":…}}. The reply is handled in
     * handleResponse, which sets the matching flag to true on "000000".
     */
    private void requestMomentsSet(String targetUserId, int postion) {
        String token = TokenManager.getInstance().getToken();
        if (token.equals(TokenManager.NOT_LOGGED_IN_TOKEN)) {
            ToastMaker.showToast(this, "登录异常，请重新登录！");
            return;
        }
        mMomentsSetRequest[postion] = new HttpRequest2();
        if (0 == postion) {
            mMomentsSetRequest[postion].setHost(NetworkConfig.MOMENTS_NOT_ALLOW_FOLLOW_SET_URL);
        } else if (1 == postion) {
            mMomentsSetRequest[postion].setHost(NetworkConfig.MOMENTS_NOT_FOLLOW_SET_URL);
        }

        // The body bytes go in as user data on a POST; a JSONException while building is only
        // printed, and whatever the object holds is sent.
        mMomentsSetRequest[postion].setMethodPost();
        mMomentsSetRequest[postion].setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "");
            JSONObject reqData = new JSONObject();
            reqData.put("token", token);
            reqData.put("targetUserId", targetUserId);
            jsonObject.put("reqData", reqData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        byte[] requestBody = body.getBytes();
        mMomentsSetRequest[postion].setUserData(requestBody);
        mMomentsSetRequest[postion].setListener(this);
        mMomentsSetRequest[postion].setTag(postion);
        NetworkManager.getInstance().sendRequest(mMomentsSetRequest[postion]);
    }

    /**
     * Mirrors requestMomentsSet with the cancel urls; on a "000000" reply handleResponse sets the
     * matching flag back to false.
     */
    private void requestMomentsCancel(String targetUserId, int postion) {
        String token = TokenManager.getInstance().getToken();
        if (token.equals(TokenManager.NOT_LOGGED_IN_TOKEN)) {
            ToastMaker.showToast(this, "登录异常，请重新登录！");
            return;
        }

        mMomentsCancelRequest[postion] = new HttpRequest2();
        if (0 == postion) {
            mMomentsCancelRequest[postion].setHost(NetworkConfig.MOMENTS_NOT_ALLOW_FOLLOW_CANCEL_URL);
        } else if (1 == postion) {
            mMomentsCancelRequest[postion].setHost(NetworkConfig.MOMENTS_NOT_FOLLOW_CANCEL_URL);
        }

        mMomentsCancelRequest[postion].setMethodPost();
        mMomentsCancelRequest[postion].setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "");
            JSONObject reqData = new JSONObject();
            reqData.put("token", token);
            reqData.put("targetUserId", targetUserId);
            jsonObject.put("reqData", reqData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        byte[] requestBody = body.getBytes();
        mMomentsCancelRequest[postion].setUserData(requestBody);
        mMomentsCancelRequest[postion].setListener(this);
        mMomentsCancelRequest[postion].setTag(postion);
        NetworkManager.getInstance().sendRequest(mMomentsCancelRequest[postion]);
    }

    /**
     * Asks the manager for the notification setting of this robot. A resCode of "0" carries a JSON
     * array of objects with "robot" and "notify" fields; the entry whose robot equals friendUser
     * sets notify to true when its notify value is 1. For example,
     * [{"robot":"x","notify":0},{"robot":friendUser,"notify":1}] leaves notify true. A parse error
     * is printed and a non-"0" code is only logged.
     */
    private void getRobotMessageNotify() {
        List<String> identifyList = new ArrayList<>();
        identifyList.add(friendUser);
        manager.getRobotNotifyRequest(identifyList, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String resCode, String result) {
                if ("0".equals(resCode)) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                robotId = object.optString("robot");
                                notifyStatus = object.optInt("notify");
                                if (friendUser.equals(robotId)) {
                                    notify = 1 == notifyStatus;
                                    if (mAdapters != null && mAdapters.length > 0) {
                                        for (MyAdapter adapter : mAdapters) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(tag, "机器人免打扰查询失败");
                }
            }
        });
    }

    /**
     * Sends the current notify value as 1 or 0. Success shows a toast and asks IMMessageManager to
     * reload its robot list. Failure is only logged, and notify keeps the value the toggle already
     * set.
     */
    private void setRobotMessageNotify() {
        manager.setRobotNotifyRequest(friendUser, notify ? 1 : 0, new GroupSetManager.CallBack() {

            @Override
            public void handleResult(String resCode) {
                if ("0".equals(resCode)) {
                    showShortToast("机器人免打扰设置成功");
                    IMMessageManager.getInstance().getRobotNotNotify();
                } else {
                    Log.d(tag, "机器人免打扰设置失败");
                }
            }
        });
    }

    /**
     * Fetches the live config and keeps its "reportUrl" field; optString gives "" when the key is
     * absent, and handleReport treats that as not ready.
     */
    private void requestReportUrl() {
        LiveManager.getInstance(this).getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
            @Override
            public void onGetLiveData(JSONObject liveData) {
                if (liveData != null) {
                    // The report URL stays null until this arrives. A report tapped earlier is not
                    // opened.
                    report_url = liveData.optString("reportUrl");
                }
            }
        });
    }

    /**
     * Opens the report page for a user. type is 1 to 4, one per reason picked in the report popup,
     * and source is 5 from a chat or 6 otherwise. For example, type 3 from a chat builds
     * report_url + "/index?type=3&info=" + the url-encoded {"source":5,"report_tim_id":userid} +
     * "&DZHSPECIAL=257". A JSON error is printed and nothing opens.
     */
    private void handleReport(int type, String userid) {
        if (TextUtils.isEmpty(report_url)) {
            showShortToast("请稍后重试");
            return;
        }
        try {
            JSONObject param = new JSONObject();
            if (isFromP2P) {
                param.put("source", 5);
            } else {
                param.put("source", 6);
            }
            param.put("report_tim_id", userid);
            String jumpUrl = report_url + "/index?type="
                    + type + "&info="
                    + StringUtils.encodeUrlParameter(param.toString())
                    + "&DZHSPECIAL=257";
            LinkageJumpUtil.gotoPageAdv(jumpUrl, this, null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bottom popup in one of three modes. Type 0 lists the four report reasons, type 1
     * shows a single "确认删除" entry and type 2 a single clear-records entry. PopClick acts on the
     * tapped view's text, so the text set here decides what each entry does. The views are
     * inflated on the first call and reused afterwards.
     */
    private void showPopWindow(int type) {
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.pop_view, null);
            tv1 = (TextView) popupView.findViewById(R.id.tv1);
            tv2 = (TextView) popupView.findViewById(R.id.tv2);
            tv3 = (TextView) popupView.findViewById(R.id.tv3);
            tv4 = (TextView) popupView.findViewById(R.id.tv4);
            cancel_tv = (TextView) popupView.findViewById(R.id.cancel_tv);
            view1 = popupView.findViewById(R.id.view1);
            view2 = popupView.findViewById(R.id.view2);
            view3 = popupView.findViewById(R.id.view3);

            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The grey overlay goes onto the activity's content view, not into the popup, so it dims
        // the screen behind it.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        decorView.addView(ll_gray, ll_params);

        popupWindow.setFocusable(true);
        // The listener is what takes the overlay off again, whether the popup closes from an
        // entry, from cancel or by losing focus.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                decorView.removeView(ll_gray);
            }
        });
        popupWindow.setOutsideTouchable(false);

        // Slides the popup from one parent height below into place over 200 ms, speeding up as it
        // goes.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);

        // Every entry, including cancel, shares one listener that tells them apart by text.
        PopClick popClick = new PopClick();
        tv1.setOnClickListener(popClick);
        tv2.setOnClickListener(popClick);
        tv3.setOnClickListener(popClick);
        tv4.setOnClickListener(popClick);
        cancel_tv.setOnClickListener(popClick);

        // In report mode all four entries and their dividers become visible again, which undoes
        // the hiding done by types 1 and 2 on the shared views.
        if (type == 0) {
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            tv4.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);

            tv1.setTextColor(getResources().getColor(R.color.theme_white_black_1));
            tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
            tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));
            tv4.setTextColor(getResources().getColor(R.color.theme_white_black_1));

            tv1.setText(getString(R.string.chat_setting_yellowing));
            tv2.setText(getString(R.string.chat_setting_politically_sensitive_topics));
            tv3.setText(getString(R.string.chat_setting_advertising_or_harassing));
            tv4.setText(getString(R.string.chat_setting_other));

        } else if (type == 1) {
            // In the single-entry modes only tv1 shows, relabelled, red and without dividers.
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);

            tv1.setText("确认删除");
            tv1.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));

        } else if (type == 2) {
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);

            tv1.setText(getString(R.string.chat_setting_empty_chat_records));
            tv1.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));
        }
        // A call while the popup is already showing closes it instead of showing it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }
    }


    /**
     * Dispatches popup taps by comparing the tapped TextView's text with the report reason strings
     * (report types 1 to 4), the literal delete text, cancel and clear-records. Every branch
     * dismisses the popup.
     */
    class PopClick implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            String str = ((TextView) v).getText().toString();
            if (str.equals(getString(R.string.chat_setting_yellowing))) {
                handleReport(1, friendUser);
                popupWindow.dismiss();
            } else if (str.equals(getString(R.string.chat_setting_politically_sensitive_topics))) {
                handleReport(2, friendUser);
                popupWindow.dismiss();
            } else if (str.equals(getString(R.string.chat_setting_advertising_or_harassing))) {
                handleReport(3, friendUser);
                popupWindow.dismiss();
            } else if (str.equals(getString(R.string.chat_setting_other))) {
                handleReport(4, friendUser);
                popupWindow.dismiss();
            } else if (str.equals("确认删除")) {
                delFriend();
                popupWindow.dismiss();
            } else if (str.equals(getString(R.string.cancel))) {
                popupWindow.dismiss();
            } else if (str.equals(getString(R.string.chat_setting_empty_chat_records))) {
                Functions.statisticsUserAction("", 20620);
                // The "removemessage" preference is app-wide, not per friend, and stays true after
                // the first clear. The local messages are deleted on every confirmed tap.
                SharedPreferences preferences = getSharedPreferences("ClearMessage", Context.MODE_PRIVATE);
                boolean alreadyRemove = preferences.getBoolean("removemessage", false);
                if (!alreadyRemove) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("removemessage", true);
                    editor.commit();
                }

                // Message removal is started on a new thread; the SDK's result comes back through
                // removeAllMsg's callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        removeAllMsg(friendUser, null);
                    }
                }).start();
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Deletes the locally stored messages of the one-to-one conversation with identify. On success
     * it tells MessageListPanelHelper to clear that conversation's shown messages; on error it
     * only logs. lastMessage is not read.
     */
    public void removeAllMsg(String identify, final TIMMessage lastMessage) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);
        TIMConversationExt ext = new TIMConversationExt(conversation);
        ext.deleteLocalMessage(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e(tag, "delete local message error code = " + i + "msg = " + s);
            }

            @Override
            public void onSuccess() {
                Log.e(tag, "delete local message success ");
                MessageListPanelHelper.getInstance().notifyClearMessages(identify);
            }
        });
    }


    /**
     * Removes friendUser through the SDK (the 2 is passed through as given). Success returns
     * RESULT_OK to the caller and closes the screen; failure shows the SDK description in a toast
     * and keeps the screen open.
     */
    private void delFriend() {
        List<String> users = new ArrayList<String>();
        users.add(friendUser);
        TIMFriendshipManager.getInstance().deleteFriends(users, 2, new TIMValueCallBack<List<TIMFriendResult>>() {

            @Override
            public void onError(int i, String s) {
                Log.e(tag, "delFriend failed: " + i + " desc:" + s);
                showShortToast("删除失败:" + s);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                for (TIMFriendResult result : timFriendResults) {
                }
                showShortToast("删除成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    /**
     * Loads the friend's profile and refreshes every adapter, which fills the remark text, the
     * share nickname and the grid name. It runs from onResume, so the screen picks up changes on
     * every return, such as a remark edited in ModifyNameActivity.
     */
    private void getFriendsProfile() {
        List<String> users = new ArrayList<String>();
        users.add(friendUser);
        //获取好友资料列表
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.e(tag, "getFriendsProfile failed: " + i + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                Log.e(tag, "getFriendsProfile succ");
                // An empty or null profile list keeps the previous friendProfile.
                if (timUserProfiles != null && timUserProfiles.size() > 0) {
                    friendProfile = timUserProfiles.get(0);
                }
                if (mAdapters != null) {
                    for (MyAdapter adapter : mAdapters) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Fires on the first start too, so the profile request is always made after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getFriendsProfile();
    }

    /**
     * Shows a dialog of friend groups with the friend's current groups ticked, plus a final
     * "+新建分组" entry. On confirm, each ticked group the friend was not in becomes ADD_TO, and each
     * unticked group in preSelects becomes DELETE, in adapter order. For example, with preSelects
     * [A] and B ticked while A is unticked, the handler gets [ADD_TO B, DELETE A].
     */
    private void showFriendGroupDialog() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("选择分组");
        View view = inflate.inflate(R.layout.dialog_friend_group_list, null);
        NoScrollListView lv_friend_group = (NoScrollListView) view.findViewById(R.id.lv_friend_group);
        final FriendGroupAdapter myAdapter = new FriendGroupAdapter(this);
        lv_friend_group.setAdapter(myAdapter);

        ArrayList<String> groupNames = new ArrayList<>();
        // A failed group query leaves the dialog list empty, so confirming produces no changes.
        TIMFriendshipManager.getInstance().getFriendGroups(groupNames, new TIMValueCallBack<List<TIMFriendGroup>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMFriendGroup> timFriendGroups) {
                List<FriendGroupBean> list = new ArrayList<FriendGroupBean>();
                // Cleared on each load so groups from an earlier dialog do not count as current
                // membership.
                preSelects.clear();
                for (TIMFriendGroup timFriend : timFriendGroups) {
                    FriendGroupBean bean = new FriendGroupBean();
                    bean.setName(timFriend.getName());
                    // A group counts as the friend's when its member list holds friendUser; such
                    // groups start ticked and are remembered in preSelects.
                    if(timFriend.getFriends().contains(friendUser)) {
                        preSelects.add(bean.getName());
                        bean.setSelect(true);
                    }
                    list.add(bean);
                }
                FriendGroupBean bean = new FriendGroupBean();
                bean.setName("+新建分组");
                list.add(bean);
                myAdapter.setListData(list);
            }
        });

        dialog.setContentView(view);
        dialog.setConfirm("确认", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                List<FriendGroupBean> bean = myAdapter.getData();
                List<GroupChangeInfo> mGroupChangeInfoList = new ArrayList<>();
                for (FriendGroupBean groupBean : bean) {
                    if (groupBean.isSelect()) {
                        if (!preSelects.contains(groupBean.getName())) {
                            GroupChangeInfo info = new GroupChangeInfo();
                            info.groupName = groupBean.getName();
                            info.op = GroupChangeInfo.ADD_TO;
                            mGroupChangeInfoList.add(info);
                        }
                    } else {
                        for (String groupName : preSelects) {
                            if(groupBean.getName().equals(groupName)) {
                                GroupChangeInfo info = new GroupChangeInfo();
                                info.groupName = groupBean.getName();
                                info.op = GroupChangeInfo.DELETE;
                                mGroupChangeInfoList.add(info);
                            }
                        }
                    }
                }
                // Only a non-empty change list is posted, so confirming without edits makes no SDK
                // calls.
                if (mGroupChangeInfoList.size() > 0) {
                    Message msg = handler.obtainMessage();
                    msg.obj = mGroupChangeInfoList;
                    handler.sendMessage(msg);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    /**
     * Adds the friend to the first entry's group, then passes the rest of the list back to the
     * handler. subList is a view over the same list, and it is handed on whether the call
     * succeeded or failed, so one failing group does not stop the rest. When nothing remains,
     * FriendshipInfo is refreshed; each step also shows a success or failure toast.
     */
    private void addFriendToGroup(List<GroupChangeInfo> mGroupChangeInfoList, List<String> list) {
        String groupName = mGroupChangeInfoList.get(0).groupName;
        final List<GroupChangeInfo> subList = mGroupChangeInfoList.subList(1, mGroupChangeInfoList.size());
        TIMFriendshipManager.getInstance().addFriendsToFriendGroup(groupName, list, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                if (subList == null || subList.size() == 0) {
                    FriendshipInfo.getInstance().refresh();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.obj = subList;
                    handler.sendMessage(msg);
                }
                showShortToast("移动好友分组失败");
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                if (subList == null || subList.size() == 0) {
                    FriendshipInfo.getInstance().refresh();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.obj = subList;
                    handler.sendMessage(msg);
                }
                showShortToast("移动好友分组成功");
            }
        });
    }

    /**
     * Same chaining as addFriendToGroup for removal from the first entry's group, but without
     * toasts; failures are skipped silently and the chain goes on.
     */
    private void deleteFriendFromGroup(List<GroupChangeInfo> mGroupChangeInfoList, List<String> list) {
        String groupName = mGroupChangeInfoList.get(0).groupName;
        final List<GroupChangeInfo> subList = mGroupChangeInfoList.subList(1, mGroupChangeInfoList.size());
        TIMFriendshipManager.getInstance().deleteFriendsFromFriendGroup(groupName, list, new TIMValueCallBack<List<TIMFriendResult>>() {

            @Override
            public void onError(int code, String desc) {
                if (subList == null || subList.size() == 0) {
                    FriendshipInfo.getInstance().refresh();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.obj = subList;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                if (subList == null || subList.size() == 0) {
                    FriendshipInfo.getInstance().refresh();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.obj = subList;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Dispatches HTTP replies by which request array holds the request, then by its tag (0 or 1).
     * Every reply is parsed as JSON with "resCode" and "resMsg", where "000000" means success; any
     * other code shows resMsg when it is not empty. A parse error is printed and changes nothing.
     */
    @Override
    public void handleResponse(final Request2 request, Response2 response) {
        Log.d(tag, "request = " + request + ", response = " + response);

        // Arrays.asList wraps the array so contains can check the slots; slots not sent yet are
        // null and never match.
        if (Arrays.asList(mMomentsListRequest).contains(request)) {
            RawResponse rawResponse = (RawResponse) response;
            String data = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(data);
                String resCode = object.optString("resCode");
                String resMsg = object.optString("resMsg");
                if ("000000".equals(resCode)) {
                    // The tag was set to the slot index in getMomentsSetList, so 0 updates the
                    // "not allow follow" list and 1 the "not follow" list.
                    if (0 == (int) request.getTag()) {
                        notAllowFollowList.clear();
                        // resData is a JSON array of objects with a "userId" field; a missing
                        // array leaves the list empty and the flag false.
                        JSONArray resData = object.optJSONArray("resData");
                        if (resData != null) {
                            for (int i = 0; i < resData.length(); i++) {
                                JSONObject jsonObject = resData.getJSONObject(i);

                                String userId = jsonObject.optString("userId");
                                notAllowFollowList.add(userId);
                            }
                        }
                        // Adapters are refreshed only when the friend is found. A false result
                        // needs no redraw, because the flag already starts false.
                        if (notAllowFollowList.contains(friendUser)) {
                            notAllowFollowStatus = true;
                            if (mAdapters != null && mAdapters.length > 0) {
                                for (MyAdapter adapter : mAdapters) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            notAllowFollowStatus = false;
                        }
                    } else if (1 == (int) request.getTag()) {
                        notFollowList.clear();
                        JSONArray resData = object.optJSONArray("resData");
                        if (resData != null) {
                            for (int i = 0; i < resData.length(); i++) {
                                JSONObject jsonObject = resData.getJSONObject(i);

                                String userId = jsonObject.optString("userId");
                                notFollowList.add(userId);
                            }
                        }
                        if (notFollowList.contains(friendUser)) {
                            notFollowStatus = true;
                            if (mAdapters != null && mAdapters.length > 0) {
                                for (MyAdapter adapter : mAdapters) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            notFollowStatus = false;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(resMsg)) {
                        ToastMaker.showToast(this, resMsg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (Arrays.asList(mMomentsSetRequest).contains(request)) {
            RawResponse rawResponse = (RawResponse) response;
            String data = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(data);
                String resCode = object.optString("resCode");
                String resMsg = object.optString("resMsg");
                if ("000000".equals(resCode)) {
                    // The set reply only changes the flag on success; the adapters are refreshed
                    // in both cases so the toggle shows the stored flag.
                    showShortToast("设置成功");
                    if (0 == (int) request.getTag()) {
                        notAllowFollowStatus = true;
                        for (MyAdapter adapter : mAdapters) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (1 == (int) request.getTag()) {
                        notFollowStatus = true;
                        for (MyAdapter adapter : mAdapters) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On failure the refresh rebinds the toggle from its unchanged flag, undoing
                    // the check the user's tap made.
                    for (MyAdapter adapter : mAdapters) {
                        adapter.notifyDataSetChanged();
                    }
                    if (!TextUtils.isEmpty(resMsg)) {
                        ToastMaker.showToast(this, resMsg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (Arrays.asList(mMomentsCancelRequest).contains(request)) {
            RawResponse rawResponse = (RawResponse) response;
            String data = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(data);
                String resCode = object.optString("resCode");
                String resMsg = object.optString("resMsg");
                // A successful cancel clears the flag of the slot named by the tag; a failed one
                // refreshes to restore the toggle.
                if ("000000".equals(resCode)) {
                    showShortToast("设置成功");
                    if (0 == (int) request.getTag()) {
                        notAllowFollowStatus = false;
                        for (MyAdapter adapter : mAdapters) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (1 == (int) request.getTag()) {
                        notFollowStatus = false;
                        for (MyAdapter adapter : mAdapters) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    for (MyAdapter adapter : mAdapters) {
                        adapter.notifyDataSetChanged();
                    }
                    if (!TextUtils.isEmpty(resMsg)) {
                        ToastMaker.showToast(this, resMsg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Timeouts and network errors both end in the same toast, skipped once the activity is
     * finishing. The toggles are not refreshed here, so a tapped toggle keeps its new state after
     * a failed request.
     */
    @Override
    public void handleTimeout(Request2 request) {
        Log.d(tag, "request = " + request + " handleTimeout");
        super.handleTimeout(request);
        if (!isFinishing()) {
            showShortToast("网络异常，请求失败！");
        }
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        Log.d(tag, "request = " + request + ", ex = " + ex);
        super.netException(request, ex);
        if (!isFinishing()) {
            showShortToast("网络异常，请求失败！");
        }
    }


    /**
     * Holds the row views looked up once per inflated row and kept in the row's tag for reuse.
     */
    class ViewHolder {
        RelativeLayout item_rl;
        LinearLayout ll_name;
        TextView name_tv;
        TextView info_tv;
        ImageView arrow_iv;
        CheckBox manage_item_toggle;
        LinearLayout head_ll;
        NoScrollGridView head_gv;
    }

    /**
     * Binds one menu section. Each row's behaviour is chosen by comparing its label with string
     * resources, and a label that matches none shows only its name. setListNames must be called
     * before the adapter is attached, because getCount reads the array directly.
     */
    class MyAdapter extends BaseAdapter {

        private String[] listNames;

        public void setListNames(String[] listNames) {
            this.listNames = listNames;
        }

        @Override
        public int getCount() {
            return listNames.length;
        }

        @Override
        public Object getItem(int position) {
            return listNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                // Rows are recycled. Each branch below sets the visibility and listeners it relies
                // on, but not every branch resets them all; the rows' head_ll and item_rl are reset
                // below for every bind.
                convertView = inflate.inflate(R.layout.group_manage_item, null);
                holder.item_rl = (RelativeLayout) convertView.findViewById(R.id.item_rl);
                holder.ll_name = (LinearLayout) convertView.findViewById(R.id.ll_name);
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
                holder.arrow_iv = (ImageView) convertView.findViewById(R.id.arrow_iv);
                holder.manage_item_toggle = (CheckBox) convertView.findViewById(R.id.manage_item_toggle);
                holder.head_ll = (LinearLayout) convertView.findViewById(R.id.head_ll);
                holder.head_gv = (NoScrollGridView) convertView.findViewById(R.id.head_gv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every bind first sets the name, hides the avatar grid and shows the normal row; the
            // branches below then override what they need.
            holder.name_tv.setText(listNames[position]);
            holder.head_ll.setVisibility(View.GONE);
            holder.item_rl.setVisibility(View.VISIBLE);
            // Remark row. The text stays as bound before until friendProfile arrives, then shows
            // FriendshipInfo's remark or the "点击设置" placeholder.
            if (listNames[position].equals(getString(R.string.chat_friend_set_note))) {
                holder.info_tv.setVisibility(View.VISIBLE);
                if (friendProfile != null) {
                    String name = FriendshipInfo.getInstance().getFriendRemark(friendUser);
                    if (!TextUtils.isEmpty(name)) {
                        holder.info_tv.setText(name);
                    } else {
                        holder.info_tv.setText("点击设置");
                    }
                }
                holder.arrow_iv.setVisibility(View.VISIBLE);
                holder.manage_item_toggle.setVisibility(View.GONE);
                holder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        Functions.statisticsUserAction("", 20645);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ModifyType", 2);
                        // The remark row's own text is passed as OriginalName, with "" in place of
                        // the placeholder, so the editor starts from what is shown.
                        String name = holder.info_tv.getText().toString();
                        if(!name.equals("点击设置")) {
                            bundle.putString("OriginalName", name);
                        } else {
                            bundle.putString("OriginalName", "");
                        }
                        bundle.putString("friendUser", friendUser);
                        startActivity(ModifyNameActivity.class, bundle);
                    }
                });
                return convertView;
            } else if (listNames[position].equals(getString(R.string.chat_friend_recommend_to_friend))) {
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.VISIBLE);
                holder.manage_item_toggle.setVisibility(View.GONE);
                holder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        Functions.statisticsUserAction("", 20646);
                        String nickName = friendUser;
                        String faceUrl = "";
                        if (friendProfile != null) {
                            nickName = friendProfile.getNickName();
                            faceUrl = friendProfile.getFaceUrl();
                        }
                        String targetUrl = "person://" + friendUser;
                        IMShareSelectFriendActivity.startActivity(FriendSetActivity.this,
                                2,
                                nickName, nickName, targetUrl, faceUrl);
                    }
                });
                return convertView;
            } else if (listNames[position].equals(getString(R.string.chat_friend_join_group))) {
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.VISIBLE);
                holder.manage_item_toggle.setVisibility(View.GONE);
                holder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        Functions.statisticsUserAction("", 21100);
                        //添加分组
                        showFriendGroupDialog();
                    }
                });
            } else if (listNames[position].equals(getString(R.string.chat_friend_join_blacklist))) {
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.GONE);
                holder.manage_item_toggle.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("1")) {
                        holder.manage_item_toggle.setChecked(true);
                    } else if (status.equals("2")) {
                        holder.manage_item_toggle.setChecked(false);
                    }
                }
                holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        // The isPressed guard ignores changes made by setChecked during binding,
                        // including those reaching a listener left from an earlier bind of a
                        // recycled row, so only user taps call the SDK.
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        if (isChecked) {
                            Functions.statisticsUserAction("", 20647);
                            addBlackList();
                        } else {
                            Functions.statisticsUserAction("", 20653);
                            delBlackList();
                        }
                    }
                });
                // Toggle rows clear the row click, since a recycled row may still carry a click
                // listener from another branch.
                holder.item_rl.setOnClickListener(null);
                return convertView;
            } else if (listNames[position].equals(getString(R.string.chat_friend_report))) {
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.VISIBLE);
                holder.manage_item_toggle.setVisibility(View.GONE);
                holder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        Functions.statisticsUserAction("", 20648);
                        showPopWindow(0);
                    }
                });
                return convertView;
            } else if (listNames[position].equals(getString(R.string.chat_friend_not_allow_follow))) {
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.GONE);
                holder.manage_item_toggle.setVisibility(View.VISIBLE);
                if (notAllowFollowStatus) {
                    holder.manage_item_toggle.setChecked(true);
                } else {
                    holder.manage_item_toggle.setChecked(false);
                }

                holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        if (!buttonView.isPressed()) {
                            return;
                        }

                        if (isChecked) {
                            requestMomentsSet(friendUser, 0);
                        } else {
                            requestMomentsCancel(friendUser, 0);
                        }
                    }
                });
                holder.item_rl.setOnClickListener(null);
                return convertView;
            } else if (listNames[position].equals(getString(R.string.chat_friend_not_follow))) {
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.GONE);
                holder.manage_item_toggle.setVisibility(View.VISIBLE);
                if (notFollowStatus) {
                    holder.manage_item_toggle.setChecked(true);
                } else {
                    holder.manage_item_toggle.setChecked(false);
                }

                holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        if (isChecked) {
                            requestMomentsSet(friendUser, 1);
                        } else {
                            requestMomentsCancel(friendUser, 1);
                        }
                    }
                });
                holder.item_rl.setOnClickListener(null);
                return convertView;
            } else if (listNames[position].equals(getString(R.string.summary_group_invite))) {
                holder.item_rl.setVisibility(View.GONE);
                holder.head_ll.setVisibility(View.VISIBLE);
                final List<String> headList = new ArrayList<>();
                headList.add(friendUser);
                headList.add("ADD");
                headGridAdapter = new GridAdapter(headList);
                holder.head_gv.setAdapter(headGridAdapter);

                holder.head_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        // The last cell opens team creation, pre-filled with every entry before it
                        // unless the friend is the user's own account. For example, with
                        // [friendUser, "ADD"], position 1 gives count 1 and a list of just
                        // friendUser. Any other cell opens the friend's home page.
                        if (headList.size() > 1 && position == headList.size() - 1) {
                            int count = headList.size() - 1;
                            Bundle bundle = new Bundle();
                            if (!friendUser.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
                                ArrayList<String> friendlist = new ArrayList<String>();
                                friendlist.addAll(headList.subList(0, count));
                                bundle.putStringArrayList("list", friendlist);
                            }
                            IMCreateTeamActivity.startActivity(FriendSetActivity.this, bundle);
                        } else {
                            HuixinPersonalHomePageActivity.startActivity(FriendSetActivity.this, friendUser);
                        }
                    }
                });
            } else if (listNames[position].equals(getString(R.string.chat_setting_talk_to_top))) {
                holder.head_ll.setVisibility(View.GONE);
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.GONE);
                holder.manage_item_toggle.setVisibility(View.VISIBLE);
                // Pin-to-top toggle, read from local settings kept by ModifyGroupSet.
                if (ModifyGroupSet.getChatSetTopFlag(friendUser)) {
                    holder.manage_item_toggle.setChecked(true);
                } else {
                    holder.manage_item_toggle.setChecked(false);
                }
                holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        // The choice is saved locally first, then the full pinned list from
                        // getChatTopGroupAll is sent through the manager; the reply is ignored.
                        ModifyGroupSet.saveChatSetTop(friendUser, isChecked);
                        String acctionList = ModifyGroupSet.getChatTopGroupAll();
                        manager.groupTopSetRequest(acctionList, new GroupSetManager.HandleCallBack() {
                            @Override
                            public void handleResult(String resCode, String result) {
                            }
                        });
                    }
                });
                holder.item_rl.setOnClickListener(null);
                return convertView;
            } else if (listNames[position].equals(getString(R.string.chat_setting_empty_chat_records))) {
                holder.head_ll.setVisibility(View.GONE);
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.GONE);
                holder.manage_item_toggle.setVisibility(View.GONE);

                // New layout params stretch the name container and text to full width so the
                // gravity change centres the label.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                holder.ll_name.setLayoutParams(params);

                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                holder.name_tv.setLayoutParams(llp1);

                holder.name_tv.setVisibility(View.VISIBLE);
                holder.name_tv.setText(listNames[position]);
                holder.name_tv.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));
                holder.name_tv.setGravity(Gravity.CENTER);
                holder.arrow_iv.setVisibility(View.GONE);

                holder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        showPopWindow(2);
                    }
                });
                return convertView;
            } else if (listNames[position].equals(getString(R.string.chat_setting_free_from_interruption))) {
                holder.head_ll.setVisibility(View.GONE);
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.GONE);
                holder.manage_item_toggle.setVisibility(View.VISIBLE);

                if (notify) {
                    holder.manage_item_toggle.setChecked(true);
                } else {
                    holder.manage_item_toggle.setChecked(false);
                }
                holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        notify = isChecked;
                        setRobotMessageNotify();
                    }
                });
                holder.item_rl.setOnClickListener(null);
            }
            return convertView;
        }
    }

    /**
     * One queued group edit: op is ADD_TO or DELETE and groupName is the target group. Lists of
     * these are consumed head first by the handler.
     */
    class GroupChangeInfo {
        static final int ADD_TO = 0;
        static final int DELETE = 1;

        public int op;
        public String groupName;
    }

    /**
     * Avatar grid for the invite row. The last position always draws the invite icon and "邀请",
     * whatever its item is. The other positions load the avatar of their item but show
     * friendUser's name, using the remark first, then the profile nickname, then the raw id.
     */
    class GridAdapter extends BaseAdapter {

        private List<String> dataList;

        public GridAdapter(List<String> dataList) {
            this.dataList = dataList;
        }

        /**
         * Replaces the backing list without notifying the grid; a redraw needs a separate
         * notifyDataSetChanged.
         */
        public void setDataList(List<String> dataList) {
            this.dataList = dataList;
        }

        public List<String> getDataList() {
            return dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            HeadViewHolder holder;
            if (view == null) {
                holder = new HeadViewHolder();
                view = inflate.inflate(R.layout.yixin_item_selected_friend, null);
                holder.head = (CircleImageView) view.findViewById(exocr.R.id.image);
                holder.name = (TextView) view.findViewById(R.id.contact_name);
                view.setTag(holder);
            } else {
                holder = (HeadViewHolder) view.getTag();
            }

            // Only the position matters here, so any list's final element becomes the invite tile.
            if (dataList != null && position == dataList.size() - 1) {
                holder.head.setImageResource(R.drawable.yixin_add_icon);
                holder.name.setText("邀请");
            } else if (dataList != null) {
                String name = friendUser;
                String remarkName = FriendshipInfo.getInstance().getFriendRemark(friendUser);
                if (!TextUtils.isEmpty(remarkName)) {
                    name = remarkName;
                } else if (friendProfile != null && !TextUtils.isEmpty(friendProfile.getNickName())) {
                    name = friendProfile.getNickName();
                }

                holder.name.setText(name);
                holder.head.loadBuddyAvatar(dataList.get(position));
            }
            return view;
        }

    }

    /**
     * Holds the avatar and name views of one grid cell, kept in the cell's tag for reuse.
     */
    class HeadViewHolder {
        CircleImageView head;
        TextView name;
    }

    /**
     * Fills the header that findViews created: the style value and the title, and a listener that
     * closes the screen when the child tagged 0 is clicked. The listener returns true for every
     * child.
     */
    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 40;
        titleObjects.mTitle = "设置";
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // Header children carry an int tag; the cast assumes each clicked child has one.
                int index = (int) view.getTag();
                if (index == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    /**
     * Passes the colour scheme on to the header after the base class applies it.
     */
    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    /**
     * Left empty; the header is set up through createTitleObj.
     */
    @Override
    public void getTitle(HuiXinHeader header) {

    }
}
