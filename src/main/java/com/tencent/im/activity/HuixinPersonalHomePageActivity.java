/*
 * Shows a user's profile page in the IM client: avatar, name or remark, account, tags, live
 * status, photos, property cards, module links, and the groups the user created and joined. The
 * static startActivity overloads never open this class; they check the account type through
 * CheckUserAccountUtil and route to HuixinPersonalScreen or a browser. onCreate runs initView and
 * then initData, which labels the friend button and starts the profile and group requests.
 * updateInfo decodes the profile's custom info and fans out the remaining requests, most of them
 * keyed by dzhAccount. Worker threads report back through handler messages 111, 222 and 555, and
 * onClick dispatches taps.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.PersonalCenterFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CusHandleClickLayout;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.IOUtilities;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.im.activity.personalhome.CheckUserAccountUtil;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.adapter.RelatedGroupAdapter;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.bean.RelatedGroupBean;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.model.HuixinPersonalModuleVo;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.model.RobotData;
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.model.UserProfileCustomCertVo;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.UserRobotInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuixinPersonalHomePageActivity extends BaseActivity implements OnClickListener {

    /**
     * Log tag for getMoudleInfo and getSummary; getPhotoList logs under its own literal tag
     * instead.
     */
    private static String TAG = "HuixinPersonalHomePageActivity";
    private ImageView mIvBack;
    private ImageView mIvSetting;
    private CircleImageView mIvHeader;
    private RelativeLayout mRlInfo;
    private RelativeLayout mRlSetRemark;
    private CusHandleClickLayout mRlPhoto;
    private RelativeLayout mRlLiveStatus;
    private NoScrollGridView mGridviewPhoto;
    private LinearLayout mLlTag;
    private TextView mTvName;
    private TextView mTvAccount;
    private LinearLayout nick_layout;
    private TextView mTvRemark;
    private TextView mTvDescribe;
    private ImageView mTvDescribeOpen;
    private TextView mTvPhoto;
    private NoScrollListView mListGroupCeated;
    private NoScrollListView mListGroupAdded;
    private TextView mTvGroupCreated;
    private TextView mTvGroupAdded;
    private TextView mTvLiveName;
    private TextView mTvChat;
    private TextView mTvAddOrDeleteFriend;
    private RelativeLayout mRlProp;
    private TextView mTvPropName;
    private NoScrollGridView mGridviewProp;
    private PropAdapter propAdapter;
    private PhotoAdapter photoAdapter;
    /**
     * URL of the avatar shown in the header, set by updateInfo from either the robot registry or
     * the profile; the header tap opens the image viewer only when this is non-empty.
     */
    private String imgUrl = null;
    /**
     * Backing data for PhotoAdapter. Only the handler's case 111 changes it, clearing it and
     * refilling it in place on the main thread, so the adapter always reads the same list
     * instance.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * Written by getSummary's worker thread just before it sends message 222; the handler then
     * copies it into mTvDescribe on the main thread.
     */
    private String description;
    /**
     * IM identifier of the profile owner, from the "accid" extra. initData turns a missing value
     * into "" so that the many accid.equals(...) checks later never run on null.
     */
    private String accid;
    private RelatedGroupAdapter createdGroupAdapter;
    /**
     * Stays null until the first non-empty created-group response; parseJsonFromCreate creates it
     * and passes it to the adapter through setList, and the item click indexes into it.
     */
    private List<RelatedGroupBean> createdGroupList;
    private RelatedGroupAdapter addedGroupAdapter;
    private List<RelatedGroupBean> addedGroupList;
    private TextView mIvGrade;
    private LinearLayout mLlModuleList;
    private LayoutInflater inflater;
    /**
     * Parsed from the profile's "UserExt" custom bytes; its getAc() value feeds the summary, photo
     * and account requests and becomes dzhAccount.
     */
    private UserCustomInfo userCustomInfo;
    /**
     * Filled on getMoudleInfo's worker thread with modules whose count is above zero and rendered
     * by updateModuleView after message 555; nothing in this class clears it.
     */
    private List<HuixinPersonalModuleVo> moduleList = new ArrayList<HuixinPersonalModuleVo>();
    /**
     * initData assigns this twice; the second instance, built with null arguments, is the one used
     * by the group, level, live-status and robot-deletion requests.
     */
    private GroupSetManager groupSetManager;
    /**
     * Account read from userCustomInfo.getAc() in updateInfo; it stays null until the profile
     * arrives and is used by the level, module and property-card requests and by the photo, prop
     * and grade page URLs.
     */
    private String dzhAccount;
    private List<PropertyCard> propertyCardList;
    /**
     * Taken from the "source" extra, default 0; it is forwarded to AddGroupActivity, and the value
     * 2 also forwards srcGroupId.
     */
    private int source;
    private String srcGroupId;
    /**
     * Rebuilt on each showPopWindow call and started on popupView, so the popup slides up every
     * time it opens.
     */
    private TranslateAnimation animation;
    private LinearLayout grade_ll;
    private ImageView star_iv;
    /**
     * Half-transparent overlay put over the activity content while the call popup is open;
     * showPopWindow adds it and dismissListener removes it.
     */
    private LinearLayout ll_gray;
    LinearLayout.LayoutParams ll_params;
    private ImageView mIvRightArrow;
    private ImageView mIvRightArrowPhoto;
    private TextView tv1, tv2, tv3, cancel_tv;
    private View view1, view2;
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * Live room id from getLiveStatus; onClick passes it to LiveEnterManager when the live row is
     * tapped, and that row is visible only for a non-empty id other than "0".
     */
    private String roomid;
    /**
     * 是否为我的机器人
     */
    private boolean isMyRobot;

    int lineNumber = 0;

    //大精灵机器人列表
    private ArrayList<RobotData>     robotList           = new ArrayList<RobotData>();
    /**
     * Sorts groups newest first by getTime(). Example: o1 time 100, o2 time 200 gives a difference
     * of -100, so it returns 1 and o1 goes after o2. It returns the sign instead of casting the
     * long difference, so large gaps are not cut down to int.
     */
    private static Comparator<RelatedGroupBean> comp = new Comparator<RelatedGroupBean>() {
        @Override
        public int compare(RelatedGroupBean o1, RelatedGroupBean o2) {
            long compare = o1.getTime() - o2.getTime();
            return compare == 0 ? 0 : (compare > 0 ? -1 : 1);
        }
    };

    /**
     * Puts the account id into the NetworkConfig.OFFICIAL_ACCOUNT_URL format string; only the
     * type-1 branch of the routing below uses it.
     */
    private static String getOfficialUrl(String tencentID) {
        return String.format(NetworkConfig.OFFICIAL_ACCOUNT_URL, tencentID);
    }

    /**
     * Each convenience overload passes fixed defaults to the seven-argument startActivity: no
     * group id, isMyRobot false, no menuType, source 0 and tab -1, except that this one passes 100
     * as the tab id.
     */
    public static void startActivity(Context context, String accid) {
        startActivity(context, accid, null, false, null, 0, 100);
    }

    public static void startActivityWithDestTab(Context context, String accid,@HuixinPersonalScreen.TabIdValue int tableId) {
        startActivity(context, accid, null, false, null, 0, tableId);
    }

    public static void startActivityWithMenuType(Context context, String accid
            ,String menuType) {
        startActivity(context, accid, null, false, menuType, 0, -1);
    }

    public static void startActivity(Context context, String accid, boolean isMyRobot) {
        startActivity(context, accid, null, isMyRobot, null, 0, -1);
    }

    public static void startActivity(Context context, String accid, int source) {
        startActivity(context, accid, null, false, null, source, -1);
    }

    public static void startActivityWithDestTab(Context context, String accid, int source,@HuixinPersonalScreen.TabIdValue int tableId) {
        startActivity(context, accid, null, false, null, source, tableId);
    }

    public static void startActivity(Context context, String accid, int source, String groupId) {
        startActivity(context, accid, groupId, false, null, source, -1);
    }

    /**
     * Routes the caller to a profile screen after an asynchronous account check; the navigation
     * happens inside the callback, so the chosen screen opens only once CheckUserAccountUtil
     * answers. The anonymous callback captures the parameters, so they must stay effectively
     * final.
     */
    public static void startActivity(Context context, String accid, String groupId,
                                     boolean isMyRobot, String menuType, int source,@HuixinPersonalScreen.TabIdValue int tableId) {
        final CheckUserAccountUtil accountUtil = new CheckUserAccountUtil();
        accountUtil.check(accid, new CheckUserAccountUtil.Callback() {
            @Override
            public void onCallback(boolean success, String name
                    ,@CheckUserAccountUtil.AccountTypeValue int accountType, String icon, String phone,
                                   @CheckUserAccountUtil.NewsTypeValue int newsType) {
                // On success, type 2 always opens tab 102 whatever tableId was asked for; type 1
                // opens the official page in BrowserActivity unless menuType is "107"; anything
                // else opens the caller's tableId. On failure the type is -1 and icon and phone
                // are null.
                if (success) {
                    if (accountType == 2) {
                        HuixinPersonalScreen.startActivity(context, accid, source, groupId, menuType, isMyRobot, accountType, 102,icon,phone,newsType);
                    } else if (accountType == 1 && !"107".equals(menuType)) {
                        //普通的汇信后台个人账号用浏览器打开
                        Intent intent = new Intent(context, BrowserActivity.class);
                        // BrowserActivity gets the page under the "nexturl" extra.
                        intent.putExtra("nexturl", getOfficialUrl(accid));
                        context.startActivity(intent);
                    } else {
                        // Covers every successful type other than 2, and type 1 when menuType is
                        // "107"; for example type 1 with menuType "107" and tableId 3 opens tab 3.
                        HuixinPersonalScreen.startActivity(context, accid, source, groupId, menuType, isMyRobot, accountType, tableId,icon,phone,newsType);
                    }
                } else {
                    //检测接口失败，不带账号类型、iconUrl和phone启动
                    HuixinPersonalScreen.startActivity(context, accid, source, groupId, menuType, isMyRobot, -1, tableId,null,null,newsType);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there reads from it.
        setContentView(R.layout.activity_huixin_personal_home_page);
        inflater = LayoutInflater.from(this);
        // initView has to run before initData because initData writes labels and visibility on
        // views and sets adapters on the lists and grids.
        initView();
        initData();
        // accid is set inside initData, so this statistics call must stay after it or it would
        // send null.
        Functions.statisticsUserAction(accid, 20732);
    }

    /**
     * Binds every view from the layout and routes their taps to this activity's onClick, which
     * tells them apart by view id.
     */
    private void initView() {
        //获取控件
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mIvHeader = (CircleImageView) findViewById(R.id.iv_header);
        mRlInfo = (RelativeLayout) findViewById(R.id.rl_info);
        mRlPhoto = (CusHandleClickLayout) findViewById(R.id.rl_photo);
        mRlProp = (RelativeLayout) findViewById(R.id.rl_prop);
        mRlLiveStatus = (RelativeLayout) findViewById(R.id.rl_live_status);
        mRlSetRemark = (RelativeLayout) findViewById(R.id.rl_set_remark);
        mLlTag = (LinearLayout) findViewById(R.id.ll_tag);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        nick_layout = findViewById(R.id.nick_layout);
        mTvRemark = (TextView) findViewById(R.id.tv_remark);
        mTvDescribe = (TextView) findViewById(R.id.tv_describe);
        mTvDescribeOpen = (ImageView) findViewById(R.id.tv_describe_open);
        // The expand icon stays hidden; tapping mTvDescribe itself toggles between the collapsed
        // and expanded description in onClick.
        mTvDescribeOpen.setVisibility(View.GONE);
        mGridviewProp = (NoScrollGridView) findViewById(R.id.gridview_prop);
        mIvRightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        mTvPhoto = (TextView) findViewById(R.id.tv_photo);
        mGridviewPhoto = (NoScrollGridView) findViewById(R.id.gridview_photo);
        mIvRightArrowPhoto = (ImageView) findViewById(R.id.iv_right_arrow_photo);
        mListGroupCeated = (NoScrollListView) findViewById(R.id.list_created_group);
        mListGroupAdded = (NoScrollListView) findViewById(R.id.list_added_group);
        mTvChat = (TextView) findViewById(R.id.tv_chat);
        mTvAddOrDeleteFriend = (TextView) findViewById(R.id.tv_add_or_delete_friend);
        mTvLiveName = (TextView) findViewById(R.id.tv_live_name);
        mTvPropName = (TextView) findViewById(R.id.tv_prop_name);
        mTvGroupCreated = (TextView) findViewById(R.id.tv_created_group);
        mTvGroupAdded = (TextView) findViewById(R.id.tv_added_group);
        mLlModuleList = (LinearLayout) findViewById(R.id.ll_module_list);

        //设置点击事件
        mIvHeader.setOnClickListener(this);
        // These views share one listener, so each id registered here needs a matching case in
        // onClick or the tap does nothing.
        mIvBack.setOnClickListener(this);
        mRlPhoto.setOnClickListener(this);
        mRlLiveStatus.setOnClickListener(this);
        mRlSetRemark.setOnClickListener(this);
        mRlProp.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mTvChat.setOnClickListener(this);
        mTvAddOrDeleteFriend.setOnClickListener(this);
        mTvDescribe.setOnClickListener(this);
        mLlTag.setOnClickListener(this);

        // Placeholder text that stays until message 222 delivers a description; if the summary
        // request fails or has no summary object, it is never replaced.
        mTvDescribe.setText("该用户很懒，什么也没留下！");

        grade_ll = findViewById(R.id.grade_ll);
        grade_ll.setOnClickListener(this);
        star_iv = findViewById(R.id.star_iv);

        // Built once and reused: showPopWindow attaches it to the content frame and
        // dismissListener detaches it, so the same view can be attached again on the next call.
        ll_gray = new LinearLayout(this);
        ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
        // MATCH_PARENT in both directions makes the overlay cover the whole content area behind
        // the popup.
        ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Runs on every dismissal of the call popup, whether from a PopClick action or from
     * showPopWindow's toggle, and detaches the dimming overlay again.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
        }
    };

    /**
     * Opens the bottom call-type popup. The window and its views are inflated on the first call
     * and reused afterwards, while the texts, colours, listeners and animation are set again on
     * each call because the same views are reused.
     */
    private void showPopWindow() {
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.pop_view, null);

            tv1 = popupView.findViewById(R.id.tv1);
            tv2 = popupView.findViewById(R.id.tv2);
            tv3 = popupView.findViewById(R.id.tv3);
            cancel_tv = popupView.findViewById(R.id.cancel_tv);
            view1 = popupView.findViewById(R.id.view1);
            view2 = popupView.findViewById(R.id.view2);

            // Full width and wrap-content height, so showAtLocation with bottom gravity places it
            // as a sheet along the bottom edge.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray, ll_params);

        // A focusable popup takes key input, such as back, while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setOutsideTouchable(false);// 外部触摸无效。这种方式不会去掉外部其它view的响应事件。
        // 为了让pop弹出来后有一个动画，创建动画变量。从下到上
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new AccelerateInterpolator());// 动画效果：由慢变快
        animation.setDuration(200);// 动画持续时间

        // One PopClick serves all three action rows; it tells them apart by their text, not by id.
        PopClick popClick = new PopClick();
        // tv1 carries only the caption, so its listener is cleared and PopClick sees only the
        // voice, video and cancel rows.
        tv1.setOnClickListener(null);
        tv2.setOnClickListener(popClick);
        tv3.setOnClickListener(popClick);
        cancel_tv.setOnClickListener(popClick);

        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        tv3.setVisibility(View.VISIBLE);
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        // tv1 is styled as a smaller grey caption, and the two action rows use the theme text
        // colour.
        tv1.setTextSize(14);
        tv1.setTextColor(getResources().getColor(R.color.gray));
        tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));

        // PopClick compares against the exact strings set on tv2 and tv3, so changing either label
        // here also requires changing it in PopClick.
        tv1.setText("你可以选择以下通话操作");
        tv2.setText("语音电话");
        tv3.setText("视频电话");

        // Works as a toggle: if the popup is already open it is dismissed, otherwise it opens at
        // the bottom centre and the view runs the slide-up animation.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }
    }

    /**
     * The null check allows a call before initView has bound the view; in that case nothing
     * happens.
     */
    private void updateSettingIcon(boolean visible) {
        if (mIvSetting == null) return;
        if (visible) {
            mIvSetting.setVisibility(View.VISIBLE);
        } else {
            mIvSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the intent extras, chooses the friend button label from the relationship, adjusts the
     * page for the user's own profile, starts the first three requests, and wires the adapters and
     * group click handlers.
     */
    private void initData() {
        Intent intent = getIntent();
        accid = intent.getStringExtra("accid");
        source = intent.getIntExtra("source", 0);
        // srcGroupId stays null unless the extra is present; onClick forwards it only when source
        // is 2.
        if (intent.hasExtra("source_groupId")) {
            srcGroupId = intent.getStringExtra("source_groupId");
        }
        // Treats both a null and an empty extra as "".
        if (TextUtils.isEmpty(accid)) {
            accid = "";
        }
        isMyRobot = getIntent().getBooleanExtra("isMyRobot", false);
        groupSetManager = new GroupSetManager(this);
        // Label choice: my robot gives "删好友"; a friend gives "慧信电话" and the remark row; another
        // robot gives "购买加好友"; anyone else gives "+ 加好友". onClick re-checks the same conditions at
        // tap time.
        if (isMyRobot) {
            mTvAddOrDeleteFriend.setText("删好友");
        } else {
            if (FriendshipInfo.getInstance().isFriend(accid)) {
                mTvAddOrDeleteFriend.setText("慧信电话");
                mRlSetRemark.setVisibility(View.VISIBLE);
            } else if (IMMessageManager.getInstance().isRobot(accid)) {
                mTvAddOrDeleteFriend.setText("购买加好友");
                // isMyRobot is false in this branch, so this hides the settings icon for a robot
                // the user does not own.
                updateSettingIcon(isMyRobot);
            } else {
                mTvAddOrDeleteFriend.setText("+ 加好友");
            }
        }

        // Runs after the label choice, so on the user's own page it overrides that choice by
        // hiding the friend button, settings and remark row, and switches the captions to first
        // person.
        if (accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
            mTvAddOrDeleteFriend.setVisibility(View.GONE);
            mIvSetting.setVisibility(View.GONE);
            mRlSetRemark.setVisibility(View.GONE);
            mTvPropName.setText("我的道具&机器人");
            mTvGroupCreated.setText("我创建的群");
            mTvGroupAdded.setText("我加入的群");
        }

        // Replaces the instance created above with one built from nulls; every later request in
        // this class goes through this one.
        groupSetManager = new GroupSetManager(null, null);
        // The three requests start together; getUserDetailInfo later triggers updateInfo, which
        // starts the profile-dependent requests.
        getUserDetailInfo();
        getCreatedGroupList();
        getAddedGroupList();

        propAdapter = new PropAdapter();
        mGridviewProp.setAdapter(propAdapter);

        photoAdapter = new PhotoAdapter();
        mGridviewPhoto.setAdapter(photoAdapter);

        // createdGroupList may still be null here; parseJsonFromCreate creates it and hands it
        // over through setList when data arrives.
        createdGroupAdapter = new RelatedGroupAdapter(this, createdGroupList);
        mListGroupCeated.setAdapter(createdGroupAdapter);
        // A tapped group opens its chat if the user is already a member; otherwise a
        // GroupSetManager for that group runs checkMoneyAndPublic. Both paths set
        // IMMessageFragment.groupsource and send the group id as a JSON statistics payload, with
        // different event codes.
        mListGroupCeated.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the sorted list, because the list given to setList is this
                // same instance after sorting.
                String groupId = createdGroupList.get(position).getId();
                if (GroupInfo.getInstance().isInGroup(groupId)) {
                    IMTeamMessageActivity.start(HuixinPersonalHomePageActivity.this, groupId, SessionHelper.getTeamCustomization(groupId)
                            , null);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("groupid", groupId);
                        jsonObject.put("cardid", "");
                        jsonObject.put("source", 20881);
                        // The static groupsource is set inside the try, so it changes only if the
                        // three puts before it succeed.
                        IMMessageFragment.groupsource = 20881;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If a put failed, whatever was stored so far is still sent as the payload.
                    Functions.statisticsUserAction(jsonObject.toString(), 20917);
                } else {
                    new GroupSetManager(HuixinPersonalHomePageActivity.this, groupId).checkMoneyAndPublic(null, null, 0);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("groupid", groupId);
                        jsonObject.put("cardid", "");
                        jsonObject.put("source", 20881);
                        IMMessageFragment.groupsource = 20881;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(jsonObject.toString(), 20908);
                }
            }
        });

        // Same set-up as the created-group list, backed by addedGroupList, which stays null until
        // parseJsonFromAdd fills it.
        addedGroupAdapter = new RelatedGroupAdapter(this, addedGroupList);
        mListGroupAdded.setAdapter(addedGroupAdapter);
        // Same branching and statistics as the created-group handler, but the position indexes
        // addedGroupList.
        mListGroupAdded.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String groupId = addedGroupList.get(position).getId();
                if (GroupInfo.getInstance().isInGroup(groupId)) {
                    IMTeamMessageActivity.start(HuixinPersonalHomePageActivity.this, groupId, SessionHelper.getTeamCustomization(groupId)
                            , null);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("groupid", groupId);
                        jsonObject.put("cardid", "");
                        jsonObject.put("source", 20881);
                        IMMessageFragment.groupsource = 20881;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(jsonObject.toString(), 20917);//“加入的群”点击事件
                } else {
                    new GroupSetManager(HuixinPersonalHomePageActivity.this, groupId).checkMoneyAndPublic(null, null, 0);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("groupid", groupId);
                        jsonObject.put("cardid", "");
                        jsonObject.put("source", 20881);
                        IMMessageFragment.groupsource = 20881;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(jsonObject.toString(), 20908);//“加入的群”点击事件
                }
            }
        });
    }

    /**
     * Adds one tappable row per module with a positive count to mLlModuleList, after any rows
     * already there; the caption says "我的" on the user's own page and "Ta的" otherwise, and a tap
     * opens the module's link.
     */
    private void updateModuleView() {
        if (moduleList != null && moduleList.size() > 0) {
            // moduleVo is final so that each row's click listener captures its own module.
            for (final HuixinPersonalModuleVo moduleVo : moduleList) {
                // getMoudleInfo already drops modules with a count of zero or less; this check
                // repeats that filter at render time.
                if (moduleVo.getCount() > 0) {
                    View view = LayoutInflater.from(this).inflate(R.layout.module_list_item_layout, null);
                    ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    if (accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
                        tvName.setText("查看我的" + moduleVo.getName() + "信息");
                    } else {
                        tvName.setText("查看Ta的" + moduleVo.getName() + "信息");
                    }
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinkageJumpUtil.gotoPageAdv(moduleVo.getLink(), HuixinPersonalHomePageActivity.this, "", null);
                        }
                    });
                    mLlModuleList.addView(view);
                }
            }
        }
    }

    /**
     * retData1 is the status and retData2 the JSON array; only "0" is parsed, and any other status
     * leaves the list as it was.
     */
    private void getCreatedGroupList() {
        groupSetManager.getCreatedGroup(accid, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String retData1, String retData2) {
                if (retData1.equals("0")) {
                    parseJsonFromCreate(retData2);
                }
            }
        });
    }

    /**
     * Same contract as getCreatedGroupList, for the groups the user has joined.
     */
    private void getAddedGroupList() {
        groupSetManager.getAddedGroup(accid, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String retData1, String retData2) {
                if (retData1.equals("0")) {
                    parseJsonFromAdd(retData2);
                }
            }
        });
    }

    /**
     * Asks for the grade of a single member made of both ids. dzhAccount must already be set;
     * updateInfo assigns it just before calling this.
     */
    private void getUserLevel() {
        List<GroupSetManager.GroupAccount> groupAccountList = new ArrayList<>();
        GroupSetManager.GroupAccount groupAccount = new GroupSetManager.GroupAccount();
        groupAccount.dzhID = dzhAccount;
        groupAccount.tencentID = accid;
        groupAccountList.add(groupAccount);
        groupSetManager.requestMembersGradeNew(groupAccountList, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> groupMemberLevelBeanList) {
                // Only the first entry is used, since exactly one account was requested.
                if (groupMemberLevelBeanList != null && groupMemberLevelBeanList.size() > 0) {
                    GroupMemberLevelBean groupMemberLevelBean = groupMemberLevelBeanList.get(0);
                    int grade = 0;
                    try {
                        // The star value comes first; a star of 0 falls back to chageGrade on the
                        // grade field. Examples: star "3" gives 3; star "0" with grade "12" gives
                        // chageGrade(12); star "x" gives 0 without trying the fallback.
                        grade = Integer.parseInt(groupMemberLevelBean.star);
                        // 星级为0时改用等级换算
                        if (grade == 0) {
                            try {
                                grade = GroupMemberLevelBean.chageGrade(Integer.parseInt(groupMemberLevelBean.grade));
                            } catch (Exception e2) {
                                grade = 0;
                            }
                        }
                    } catch (Exception e1) {
                        grade = 0;
                    }
                    // Called even when grade ends up 0, so the icon for level 0 is still set.
                    updateLevelView(grade);
                }
            }
        });
    }

    /**
     * PersonalCenterFragment maps the level number to a drawable id shown in star_iv.
     */
    private void updateLevelView(int grade) {
        int starLevelIcon = PersonalCenterFragment
                .getDrawableIDByMyLevel(grade);
        star_iv.setImageResource(starLevelIcon);
    }

    /**
     * Rebuilds createdGroupList from a JSON array text. An empty or null string returns at once
     * and leaves the old list; "[]" clears the list without calling setList.
     */
    private void parseJsonFromCreate(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                if (createdGroupList == null) {
                    createdGroupList = new ArrayList<RelatedGroupBean>();
                }
                createdGroupList.clear();
                JSONArray jsonArray = new JSONArray(jsonData);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optString gives each element's JSON text, which Gson then maps to a
                        // bean; a bad element is skipped and the rest are kept. Example: three
                        // elements with a malformed second one leaves two groups.
                        String ms = jsonArray.optString(i);
                        try {
                            Gson gson = new Gson();
                            RelatedGroupBean relatedGroupBean = gson.fromJson(ms, RelatedGroupBean.class);
                            createdGroupList.add(relatedGroupBean);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    // Sorting before setList shows the newest groups first and keeps click
                    // positions aligned with the displayed order.
                    Collections.sort(createdGroupList, comp);
                    createdGroupAdapter.setList(createdGroupList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same parse, skip and sort steps as parseJsonFromCreate, applied to addedGroupList and
     * addedGroupAdapter.
     */
    private void parseJsonFromAdd(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                if (addedGroupList == null) {
                    addedGroupList = new ArrayList<RelatedGroupBean>();
                }
                addedGroupList.clear();
                JSONArray jsonArray = new JSONArray(jsonData);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String ms = jsonArray.optString(i);
                        try {
                            Gson gson = new Gson();
                            RelatedGroupBean relatedGroupBean = gson.fromJson(ms, RelatedGroupBean.class);
                            addedGroupList.add(relatedGroupBean);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    Collections.sort(addedGroupList, comp);
                    addedGroupAdapter.setList(addedGroupList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the viewer's account and accid, and shows the live row only when the reply carries a
     * real room id.
     */
    private void getLiveStatus() {
        groupSetManager.getUserLiveStatusRequest(HuiXinLoginManager.getInstance().getHuiXinAccount(), accid, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String errorCode, String response) {
                if ("0".equals(errorCode)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        roomid = jsonObject.optString("roomid");
                        String liveName = jsonObject.optString("name");
                        // Example: roomid "0", or missing so optString gives "", hides the row;
                        // any other id shows it with the room name after the "正在直播:" prefix.
                        if (!TextUtils.isEmpty(roomid) && !"0".equals(roomid)) {
                            mRlLiveStatus.setVisibility(View.VISIBLE);
                            mTvLiveName.setText("正在直播:" + liveName);
                        } else {
                            mRlLiveStatus.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The GET runs on a plain thread and only its first line is read as the JSON body. The list is
     * replaced only when totalCount > 0, so an empty reply keeps whatever photos were shown
     * before. The new urls are handed to the main thread, which replaces photoList there.
     */
    private void getPhotoList(String mytoken) {
        // The token is URL-encoded before it goes into the query, and only the first page of
        // photos is requested.
        String url = NetworkConfig.PERSONAL_INFO_BASE_URL + "queryPhotoList?userId=" + StringUtils.encodeUrlParameter(mytoken) + "&pageNum=1";
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader bufferedReader = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10 * 1000);
                    // Any status other than 200 is dropped without a log or an update.
                    if (connection.getResponseCode() == 200) {
                        InputStream is = connection.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(is));
                        String msg = bufferedReader.readLine();
                        JSONObject result = new JSONObject(msg);
                        JSONObject resData = result.optJSONObject("resData");
                        // optInt turns a missing totalCount into 0, which skips the update.
                        int totalRows = resData.optInt("totalCount");
                        if (totalRows > 0) {
                            List<String> newPhotoList = new ArrayList<>();
                            JSONArray listData = resData.optJSONArray("listData");
                            // A positive totalCount with an empty or missing listData sends no
                            // message either.
                            if (listData != null && listData.length() > 0) {
                                for (int i = 0; i < listData.length(); i++) {
                                    JSONObject photo = listData.optJSONObject(i);
                                    newPhotoList.add(photo.optString("url"));
                                }
                                // Message 111 carries the new list as obj; the handler swaps it
                                // into photoList on the main thread, so the adapter's data never
                                // changes on this thread.
                                handler.obtainMessage(111, newPhotoList).sendToTarget();
                            }
                        }
                        Log.i("Tag", "msg" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeded or threw, and either argument may still be
                    // null if the failure came early.
                    closeQuietly(bufferedReader, connection);
                }
            }
        }).start();
    }

    /**
     * Asks for the owner's modules with the logged-in user's name and dzhAccount, neither of them
     * URL-encoded, and appends the results to moduleList on this worker thread.
     */
    private void getMoudleInfo() {
        String url = NetworkConfig.PERSONAL_MODULE_BASE_URL + "queryModuleList?userId=" + UserManager.getInstance().getUserName() + "&ownerId=" + dzhAccount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader bufferedReader = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10 * 1000);
                    if (connection.getResponseCode() == 200) {
                        InputStream is = connection.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(is));
                        String msg = bufferedReader.readLine();
                        JSONObject result = new JSONObject(msg);
                        JSONObject resData = result.optJSONObject("resData");
                        // A missing resData or moduleList leaves moduleList unchanged and sends no
                        // message.
                        if (resData != null) {
                            JSONArray arrayModuleList = resData.optJSONArray("moduleList");
                            if (arrayModuleList != null && arrayModuleList.length() > 0) {
                                for (int i = 0; i < arrayModuleList.length(); i++) {
                                    HuixinPersonalModuleVo model = new Gson().fromJson(arrayModuleList.optString(i), HuixinPersonalModuleVo.class);
                                    // Only modules with a positive count are kept, the same rule
                                    // updateModuleView applies.
                                    if (model.getCount() > 0) {
                                        moduleList.add(model);
                                    }
                                }
                                // Sent when the array is non-empty even if no module passed the
                                // filter; updateModuleView then adds nothing.
                                handler.sendEmptyMessage(555);
                            }
                        }
                        Log.i(TAG, "msg" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(bufferedReader, connection);
                }
            }
        }).start();
    }

    /**
     * Loads the profile summary for the given token; the token goes into the query as is, without
     * URL encoding.
     */
    private void getSummary(String myToken) {
        String url = NetworkConfig.PERSONAL_INFO_BASE_URL + "queryPersonBaseInfo?userId=" + myToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader bufferedReader = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10 * 1000);
                    if (connection.getResponseCode() == 200) {
                        InputStream is = connection.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(is));
                        String msg = bufferedReader.readLine();
                        JSONObject result = new JSONObject(msg);
                        JSONObject resData = result.optJSONObject("resData");
                        JSONObject summary = resData.optJSONObject("summary");
                        // Message 222 is sent only when a summary object exists; a summary without
                        // a description gives "" through optString, which replaces the placeholder
                        // with empty text.
                        if (summary != null) {
                            // The field is written before the message is sent, so the handler
                            // reads the new value.
                            description = summary.optString("description");
                            handler.sendEmptyMessage(222);
                        }
                        Log.i(TAG, "msg" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(bufferedReader, connection);
                }
            }
        }).start();
    }

    /**
     * Closes the reader through IOUtilities, then disconnects the connection when there is one.
     */
    private static void closeQuietly(BufferedReader reader, HttpURLConnection connection) {
        IOUtilities.closeStream(reader);
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Loads the owner's property cards; success replaces the list and refreshes the grid, and
     * failure leaves it unchanged, so a never-loaded list shows no cards.
     */
    private void getPropertyCardList() {
        PropertyCardManger.getInstance().getPropCardList(dzhAccount, new PropertyCardManger.Callback<List<PropertyCard>>() {
            @Override
            public void onSucceed(List<PropertyCard> data) {
                propertyCardList = data;
                propAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String code, String error, Object extra) {

            }
        });
    }

    /**
     * Loads the IM profile for accid and passes the first result to updateInfo; an error or empty
     * result leaves the page with its defaults.
     */
    private void getUserDetailInfo() {
        UserInfo.getInstance().getUserProfile(accid, new UserInfo.UserInfoCallBack() {
            @Override
            public void onSuccess(List<TIMUserProfile> v) {
                if (v != null && v.size() > 0) {
                    TIMUserProfile profile = v.get(0);
                    updateInfo(profile);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Fills the header from the profile, then decodes the custom info: "UserExt" starts the
     * account-dependent requests and "UserCert" builds the tags. Last, for someone other than a
     * robot or the user, it fetches the friend profile.
     */
    private void updateInfo(TIMUserProfile profile) {
        // Robots take their avatar from the IMMessageManager registry instead of the profile's
        // face URL; imgUrl is set either way so the header tap opens the same image.
        if (IMMessageManager.getInstance().isRobot(accid)) {
            imgUrl = IMMessageManager.getInstance().getAvatorUrl(accid);
            ImageLoaderManager.getInstance().displayImage(imgUrl, mIvHeader, R.drawable.nim_avatar_default);
        } else {
            imgUrl = profile.getFaceUrl();
            ImageLoaderManager.getInstance().displayImage(profile.getFaceUrl(), mIvHeader, R.drawable.nim_avatar_default);
        }
        // This first assignment of the nickname is overwritten just below by either the remark or
        // the nickname again.
        mTvName.setText(profile.getNickName());

        mTvRemark.setVisibility(View.GONE);
        mTvRemark.setText("昵称：" + profile.getNickName());
        String remark = FriendshipInfo.getInstance().getFriendRemark(profile.getIdentifier());
        // Example: with a remark set, the title shows the remark and the row below shows "昵称："
        // plus the nickname; with no remark, the title shows the nickname and that row is hidden.
        if (TextUtils.isEmpty(remark)) {
            mTvName.setText(profile.getNickName());
            mTvRemark.setVisibility(View.GONE);
        } else {
            mTvName.setText(remark);
            mTvRemark.setVisibility(View.VISIBLE);
            mTvRemark.setText("昵称：" + profile.getNickName());
        }
        Map<String, byte[]> customInfoMap = profile.getCustomInfo();
        // Custom values are byte arrays; new String(bytes) decodes them with the platform default
        // charset before Gson parses them.
        byte[] userExt = customInfoMap.get("UserExt");
        byte[] userCert = customInfoMap.get("UserCert");
        if (userExt != null) {
            String text = new String(userExt);
            userCustomInfo = new Gson().fromJson(text, UserCustomInfo.class);
            // getSummary and getPhotoList take the account value directly, so they do not depend
            // on dzhAccount being set yet.
            getSummary(userCustomInfo.getAc());
            getPhotoList(userCustomInfo.getAc());
            getLiveStatus();
            // dzhAccount is set after the summary, photo and live requests, which do not read it,
            // and before getUserLevel, getMoudleInfo and getPropertyCardList, which do; moving
            // this line below them would make them send null.
            dzhAccount = userCustomInfo.getAc();
            mTvAccount.setText("大智慧账号：" + userCustomInfo.getAc());
            getUserLevel();
            getMoudleInfo();
            getPropertyCardList();
        }
        if (userCert != null) {
            String jsonStr = new String(userCert);
            // An empty cert string skips Gson, and a null result from Gson skips updateTagInfo.
            if (!TextUtils.isEmpty(jsonStr)) {
                UserProfileCustomCertVo customCertVo = new Gson().fromJson(jsonStr, UserProfileCustomCertVo.class);
                if (customCertVo != null) {
                    updateTagInfo(customCertVo);
                }
            }
        }
        // The user's own page and robot pages skip the friend profile lookup; onResume repeats it
        // for non-robot accounts.
        if (!IMMessageManager.getInstance().isRobot(accid) &&
                !accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
            getFriendsProfile();
        }
    }

    /**
     * Rebuilds the tag strip: for each non-empty field among getGsjg, getZmt, getGrsf, getHydr and
     * getEdu, in that order, it adds a row with that field's icon and its text.
     */
    private void updateTagInfo(UserProfileCustomCertVo vo) {
        // Clearing first keeps a repeated call from doubling the tags.
        mLlTag.removeAllViews();
        if (!TextUtils.isEmpty(vo.getGsjg())) {
            LinearLayout ll = new LinearLayout(this);
            ll.setHorizontalGravity(Gravity.NO_GRAVITY);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ImageView ivImage = new ImageView(this);
            ivImage.setImageResource(R.drawable.huixin_vocation_tag_icon);
            ll.addView(ivImage);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are raw pixels, so these 6 px gaps do not scale with screen
            // density.
            params.leftMargin = 6;
            params.rightMargin = 6;
            textView.setLayoutParams(params);
            // ARGB colour with full alpha; setTextSize with a single argument uses sp.
            textView.setTextColor(0xffffde00);
            textView.setTextSize(11);
            textView.setText(vo.getGsjg());
            ll.addView(textView);
            mLlTag.addView(ll);
        }

        // Same row layout as the first tag, with the zmt icon.
        if (!TextUtils.isEmpty(vo.getZmt())) {
            LinearLayout ll = new LinearLayout(this);
            ll.setHorizontalGravity(Gravity.NO_GRAVITY);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ImageView ivImage = new ImageView(this);
            ivImage.setImageResource(R.drawable.huixin_zmt_tag_icon);
            ll.addView(ivImage);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 6;
            params.rightMargin = 6;
            textView.setLayoutParams(params);
            textView.setTextColor(0xffffde00);
            textView.setTextSize(11);
            textView.setText(vo.getZmt());
            ll.addView(textView);
            mLlTag.addView(ll);
        }

        // Same row layout, with the identity icon, for getGrsf.
        if (!TextUtils.isEmpty(vo.getGrsf())) {
            LinearLayout ll = new LinearLayout(this);
            ll.setHorizontalGravity(Gravity.NO_GRAVITY);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ImageView ivImage = new ImageView(this);
            ivImage.setImageResource(R.drawable.huixin_identify_tag_icon);
            ll.addView(ivImage);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 6;
            params.rightMargin = 6;
            textView.setLayoutParams(params);
            textView.setTextColor(0xffffde00);
            textView.setTextSize(11);
            textView.setText(vo.getGrsf());
            ll.addView(textView);
            mLlTag.addView(ll);
        }
        // Same row layout, with the hydr icon, for getHydr.
        if (!TextUtils.isEmpty(vo.getHydr())) {
            LinearLayout ll = new LinearLayout(this);
            ll.setHorizontalGravity(Gravity.NO_GRAVITY);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ImageView ivImage = new ImageView(this);
            ivImage.setImageResource(R.drawable.huixin_hydr_tag_icon);
            ll.addView(ivImage);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 6;
            params.rightMargin = 6;
            textView.setLayoutParams(params);
            textView.setTextColor(0xffffde00);
            textView.setTextSize(11);
            textView.setText(vo.getHydr());
            ll.addView(textView);
            mLlTag.addView(ll);
        }
        // Same row layout, with the school icon, for getEdu.
        if (!TextUtils.isEmpty(vo.getEdu())) {
            LinearLayout ll = new LinearLayout(this);
            ll.setHorizontalGravity(Gravity.NO_GRAVITY);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ImageView ivImage = new ImageView(this);
            ivImage.setImageResource(R.drawable.huixin_school_tag_icon);
            ll.addView(ivImage);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 6;
            params.rightMargin = 6;
            textView.setLayoutParams(params);
            textView.setTextColor(0xffffde00);
            textView.setTextSize(11);
            textView.setText(vo.getEdu());
            ll.addView(textView);
            mLlTag.addView(ll);
        }
    }


    /**
     * Fetches the profile of accid alone from TIMFriendshipManager and refreshes the name, remark
     * and nickname row from it.
     */
    private void getFriendsProfile() {
        List<String> users = new ArrayList<String>();
        users.add(accid);
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                Log.e("", "getFriendsProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                // When a remark exists it takes over the title; after that check the nickname row
                // is shown for any non-empty result, so a non-friend also gets the row with the
                // plain nickname.
                if (result != null && result.size() > 0) {
                    String remark = FriendshipInfo.getInstance().getFriendRemark(result.get(0).getIdentifier());
                    if (!TextUtils.isEmpty(remark)) {
                        mTvName.setText(remark);
                        mTvRemark.setVisibility(View.VISIBLE);
                        mTvRemark.setText("昵称：" + result.get(0).getNickName());
                    }
                    mTvRemark.setVisibility(View.VISIBLE);
                    mTvRemark.setText("昵称：" + result.get(0).getNickName());
                }
            }
        });
    }

    /**
     * Refreshes on every resume, including the first: robots re-read the robot list to update
     * ownership and the button, and other accounts re-fetch the friend profile so a remark changed
     * in ModifyNameActivity shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (IMMessageManager.getInstance().isRobot(accid)) {
            //更新大精灵机器人列表
            UserRobotInfo.getInstance().getRobotList(new UserRobotInfo.CallBack() {
                @Override
                public void handleResult(List<RobotData> list) {
                    // The list argument is not used; updateUserRobotList reads ownership from the
                    // UserRobotInfo singleton.
                    updateUserRobotList();
                }
            });
        } else {
            getFriendsProfile();
        }
    }


    /**
     * Left empty; all set-up for this screen happens in onCreate.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids without a case here are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                // FriendSetActivity receives the accid under "friendUser".
                Bundle bundle = new Bundle();
                bundle.putString("friendUser", accid);
                Intent intent = new Intent(this, FriendSetActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_header:
                // The header opens the image viewer only after updateInfo has resolved an avatar
                // URL.
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageshowerActivity.startActivity(this, imgUrl);
                }
                break;
            // The photo page URL carries dzhAccount and the TokenManager token, so it depends on
            // the profile having loaded.
            case R.id.rl_photo:
                Functions.statisticsUserAction("", 20733);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.PERSONAL_PHOTO_PAGE_URL + "un=" + dzhAccount + "&token=" + TokenManager.getInstance()
                        .getToken(), this, "", null);
                break;
            case R.id.rl_live_status:
                LiveEnterManager.getInstance().enterLiveRoom(this, roomid, accid, 7);
                break;
            case R.id.ll_tag:
                // The tag page uses the UserManager token, while the photo and prop pages use the
                // TokenManager token.
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.USER_TAG_PAGE_URL + UserManager.getInstance().getToken(), this, "", null);
                break;
            case R.id.rl_set_remark:
                Functions.statisticsUserAction("", 20645);
                Bundle friendRemark = new Bundle();
                friendRemark.putInt("ModifyType", 2);
                // The remark row is visible only for friends, as set in initData, so the current
                // remark is read from FriendshipInfo's stored profile.
                friendRemark.putString("OriginalName", FriendshipInfo.getInstance()
                        .getProfile(accid).getRemark());
                friendRemark.putString("friendUser", accid);
                startActivity(ModifyNameActivity.class, friendRemark);
                break;
            case R.id.rl_prop:
                Functions.statisticsUserAction("", 20734);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.PERSONAL_PROP_PAGE_URL + "un=" + dzhAccount + "&token=" + TokenManager.getInstance
                        ().getToken(), this, "", null);
                break;
            case R.id.tv_chat:
                Functions.statisticsUserAction("", 20736);
                IMP2PMessageActivity.start(this, accid, SessionHelper.getP2pCustomization());
                break;
            case R.id.tv_add_or_delete_friend:
                // Re-checks the relationship at tap time instead of trusting the button label: a
                // friend gets the call popup, a robot gets deletion or purchase, and anyone else
                // gets the add-friend screen.
                if (FriendshipInfo.getInstance().isFriend(accid)) {
                    Functions.statisticsUserAction("", 20901);
                    showPopWindow();
                } else if (IMMessageManager.getInstance().isRobot(accid)) { //机器人：是我的机器人时变更加好友为删除
                    // Ownership comes from isMyRobot, which updateUserRobotList may have changed
                    // since the page opened.
                    if (isMyRobot) {
                        mTvAddOrDeleteFriend.setText("删好友");
                        showDeleteRobotDialog(accid);
                    } else {
                        mTvAddOrDeleteFriend.setText("购买加好友");
                        SystemUserVo robot = IMMessageManager.getInstance().getRobot(accid);
                        // An unknown robot gives an empty label and product id, which maps to type
                        // 0 and the market page.
                        String lable = robot != null ? robot.getLabel() : "";
                        String prodId = robot != null ? robot.getProductId() : "";     //产品id
                        int type = 0;
                        // The label maps to a type: "信息资讯类" gives 2, "数据分析类" gives 3, and anything
                        // else gives 0.
                        if ("信息资讯类".equals(lable)) {
                            type = 2;
                        } else if ("数据分析类".equals(lable)) {
                            type = 3;
                        } else {
                            type = 0;
                        }
                        // Type 0 opens the market page; otherwise the product id picks the page.
                        // "5026" uses the alternate URL with the id, "5027" uses the market page,
                        // and any other id fills the product URL with id and type.
                        if (type == 0) {
                            LinkageJumpUtil.gotoPageAdv(LeftMenuConfigManager.getInstace().getMarketUrl(), this, null, null);
                        } else {
                            String adSheetUrl = NetworkConfig.ROBOT_PRODUCT_PAGE_URL;
                            if ("5026".equals(prodId)) {
                                adSheetUrl = NetworkConfig.ROBOT_PRODUCT_ALT_PAGE_URL;
                                adSheetUrl = String.format(adSheetUrl, prodId);
                                LinkageJumpUtil.gotoPageAdv(adSheetUrl, this, null, null);
                            } else if ("5027".equals(prodId)) {
                                adSheetUrl = LeftMenuConfigManager.getInstace().getMarketUrl();
                                LinkageJumpUtil.gotoPageAdv(adSheetUrl, this, null, null);
                            } else {
                                // Example: label "数据分析类" with product id "5100" formats
                                // ROBOT_PRODUCT_PAGE_URL with "5100" and 3.
                                adSheetUrl = String.format(adSheetUrl, prodId, type);
                                LinkageJumpUtil.gotoPageAdv(adSheetUrl, this, null, null);
                            }
                        }
                    }
                } else {
                    Functions.statisticsUserAction("", 20735);
                    // Adding a friend goes through AddGroupActivity with Type 0 and the accid
                    // under "GroupId", plus the source the page was opened with.
                    Intent AddFriendintent = new Intent(this, AddGroupActivity.class);
                    Bundle friendGroupId = new Bundle();
                    friendGroupId.putInt("Type", 0);
                    friendGroupId.putString("GroupId", accid);
                    friendGroupId.putInt("source", source);
                    if (source == 2) {
                        friendGroupId.putString("source_groupId", srcGroupId);
                    }
                    AddFriendintent.putExtras(friendGroupId);
                    startActivity(AddFriendintent);
                }
                break;
            case R.id.tv_describe:
                // Toggles the description. If the last line shows an ellipsis, the text is cut, so
                // the cap is lifted to the screen height; otherwise it is collapsed back to three
                // lines.
                final Layout layout = mTvDescribe.getLayout();
                int lineCount = mTvDescribe.getLineCount();
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    // setMaxHeight swaps the line cap for a pixel cap, which is what lets the text
                    // grow past three lines.
                    mTvDescribe.setMaxHeight(getResources().getDisplayMetrics().heightPixels);
                } else {
                    mTvDescribe.setMaxLines(3);
                }
                break;
            case R.id.grade_ll:
                // The grade page URL is the NetworkConfig format string filled with dzhAccount.
                LinkageJumpUtil.gotoPageAdv(String.format(NetworkConfig.USER_GRADE_PAGE_URL, dzhAccount), this, "", null);
                break;
        }
    }

    /**
     * Created on the main thread, so its messages run there; the worker threads use codes 111 for
     * photos, 222 for the description and 555 for modules.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    // Clear and addAll keep the list instance the adapter reads, and the notify
                    // call redraws the grid.
                    photoList.clear();
                    // Unchecked cast: getPhotoList always puts a List<String> in obj with code
                    // 111.
                    photoList.addAll((List<String>) msg.obj);
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 222:
                    mTvDescribe.setText(description);
                    break;
                case 555:
                    updateModuleView();
                    break;
            }
        }
    };

    /**
     * Shows up to the first five photo URLs, each in a new 80 by 80 pixel ImageView that Glide
     * fills; convertView is not reused.
     */
    class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Example: seven photos give 5 cells, three give 3, and none gives 0.
            int len = photoList.size() > 0 ? (photoList.size() < 5 ? photoList.size() : 5) : 0;
            return len;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = new ImageView(HuixinPersonalHomePageActivity.this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(80, 80);
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
            marginLayoutParams.leftMargin = 6;
            marginLayoutParams.rightMargin = 6;
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // This placeholder is set right before Glide starts loading, so it shows until Glide
            // delivers the image into the same view.
            image.setImageResource(R.drawable.nim_avatar_default);
            // Glide.with the activity ties the load to the activity's lifecycle; the Object cast
            // selects the generic load overload for the URL string.
            Glide.with(HuixinPersonalHomePageActivity.this)
                    .load((Object) photoList.get(position))
                    .into(image);
            return image;
        }
    }

    /**
     * Shows up to the first three property cards; each cell's image comes from PropCardUtil by the
     * card's prodid.
     */
    class PropAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Example: no list yet gives 0 cells, five cards give 3, and two give 2.
            if (propertyCardList == null || propertyCardList.size() == 0) {
                return 0;
            }
            if (propertyCardList.size() > 3) {
                return 3;
            } else {
                return propertyCardList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = new ImageView(HuixinPersonalHomePageActivity.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(50, 50);
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
            marginLayoutParams.leftMargin = 6;
            marginLayoutParams.rightMargin = 6;
            image.setLayoutParams(params);
            // PropCardUtil gives both a resource id and an image URL for the same prodid, and both
            // go to DzhLruCache.displayResourceImage.
            int id = propertyCardList.get(position).prodid;
            int drawable = PropCardUtil.getCardImageRes(id);
            DzhLruCache.getInstance(DzhApplication.getAppInstance()).displayResourceImage(PropCardUtil
                    .getCardImagUrl(id), image, drawable);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return image;
        }
    }

    /**
     * Chooses the action from the tapped row's text, so it must match the labels set in
     * showPopWindow and the cancel string resource.
     */
    class PopClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The cast holds because this listener is set only on the TextViews tv2, tv3 and
            // cancel_tv.
            String tag = ((TextView) v).getText().toString();
            if (tag.equals("语音电话")) {
                Functions.statisticsUserAction("", 20902);
                IlvbChatActivity.startAudioChat(HuixinPersonalHomePageActivity.this, accid);
                popupWindow.dismiss();
            } else if (tag.equals("视频电话")) {
                Functions.statisticsUserAction("", 20903);
                IlvbChatActivity.startVideoChat(HuixinPersonalHomePageActivity.this, accid);
                popupWindow.dismiss();
            } else if (tag.equals(getString(R.string.cancel))) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 同步用户机器人列表
     */
    private void updateUserRobotList() {
        // Replaces the value from the intent with the current ownership from UserRobotInfo, then
        // updates the settings icon and the button label to match.
        isMyRobot = UserRobotInfo.getInstance().isMyRobot(accid);
        updateSettingIcon(isMyRobot);
        if (isMyRobot) {
            mTvAddOrDeleteFriend.setText("删好友");
        } else {
            mTvAddOrDeleteFriend.setText("购买加好友");
        }
    }

    /**
     * Asks for confirmation, then sends the deletion request for this one robot; on status "0" the
     * robot is removed from UserRobotInfo and the button falls back to "购买加好友".
     */
    private void showDeleteRobotDialog(final String accid) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent(getString(R.string.robot_delete_tips));
        dialog.setConfirm(getResources().getString(R.string.confirm), new BaseDialog
                .ActionListener() {
            @Override
            public void onListener() {
                // This local list shadows the robotList field and holds only the robot being
                // removed.
                ArrayList<String> robotList = new ArrayList<>();
                robotList.add(accid);
                groupSetManager.setUserRobotRequest(HuiXinLoginManager.getInstance().getHuiXinAccount(), robotList, new GroupSetManager.CallBack() {
                    @Override
                    public void handleResult(String errorCode) {
                        // Any other status leaves the local robot list and the button unchanged.
                        if ("0".equals(errorCode)) {
                            UserRobotInfo.getInstance().delete(accid);
                            updateUserRobotList();
                        }
                    }
                });
            }
        });
        dialog.setCancel(getResources().getString(R.string.cancel), null);
        // Outside touches do not close the dialog, so only confirm or cancel ends it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

}
