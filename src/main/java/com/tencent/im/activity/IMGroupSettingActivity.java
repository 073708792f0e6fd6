/*
 * Shows the settings screen of one IM group, and for a viewer with no group role a join screen
 * with an apply button and an optional entry fee. onCreate reads the intent and cached data, draws
 * rows once from that cache, then starts getSelfInfo and getGroupMembers; getSelfInfo chains into
 * getGroupDetailInfo, so the viewer's role is known by the time details arrive. Those three
 * callbacks each mark a flag in refreshViews, which rebuilds the rows through initViews once all
 * three are set; the flags are never cleared, so every later refreshViews call rebuilds at once.
 * memberType holds the viewer's role (0 when none is known, 200 member, 300 admin, 400 owner) and
 * decides which rows initViews lists and which ones MyAdapter makes tappable. Child screens report
 * edits through onActivityResult, which writes group custom info, invites or removes members, or
 * calls updateView to refetch only the data behind one row while fromOtherSetScreen is set.
 */
package com.tencent.im.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.UserHeaderManage;
import com.tencent.im.helper.MessageListPanelHelper;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.bean.GroupMemberInfo;
import com.tencent.im.bean.GroupProductData;
import com.tencent.im.model.CertInfoVo;
import com.tencent.im.model.NoticeAttach;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.provider.TeamMemberDataProvider;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.HuiXinLoginManager;
import com.google.gson.Gson;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.UserRobotInfo;
import org.json.JSONArray;
import android.annotation.SuppressLint;
import android.text.Html;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import java.util.Observable;
import android.widget.AdapterView;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.util.Functions;
import com.google.gson.JsonSyntaxException;
import com.tencent.im.bean.GroupMemberGradeBean;
import com.tencent.im.helper.GroupNoticeManager;
import com.tencent.im.helper.TeamHelper;
import com.tencent.im.model.ContactIdFilter;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.Toast;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.view.PassportDialog;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import android.graphics.drawable.GradientDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.GroupGradeManager;
import com.welnonia.widget.TagAdapter;
import com.welnonia.widget.TagFlowLayout;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.view.PropCardView;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import android.graphics.Bitmap;
import android.widget.CompoundButton;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.welnonia.widget.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.im.util.MD5;
import java.io.Serializable;
import android.content.SharedPreferences;
import com.android.dazhihui.richscan.Utils.PermissionRequester;

/**
 * Most state lives in fields that asynchronous SDK and server callbacks write and that
 * MyAdapter.getView reads on its next bind. A field set in a callback therefore shows on screen
 * only after some adapter notify or an initViews call.
 */
public class IMGroupSettingActivity extends AdvertBaseActivity implements HuiXinHeader.TitleCreator, Observer {
    private static final String tag = "IMGroupSettingActivity";

    /**
     * Full-screen layout params for ll_gray, the half-transparent overlay that showPopWindow lays
     * over the content view while the bottom sheet is open.
     */
    LinearLayout.LayoutParams ll_params;
    private CertInfoVo certInfoVo;
    /**
     * parseData turns this on when the Cert custom info has a positive type, and nothing turns it
     * off. It labels statistics events and is passed as isCertGroup to the member detail, member
     * list and manage screens.
     */
    private boolean isCertGroup = false;

    /**
     * parseData turns this on when the Cert custom info has a positive group value. While it is
     * true, the tag flow in the related-stock row hides its add tag even when room remains.
     */
    private boolean isGuqun;
    /**
     * Base address of the report page, filled in by requestReportUrl from the live config.
     * handleReport appends the report type and an encoded group id to it and refuses to open
     * anything while it is empty.
     */
    private String report_url;

    /**
     * Group identifier taken from the cached GroupProfile. The head and id rows show it when no
     * detail info supplies a group id.
     */
    private String groupAccId = "";
    private long startTime = 0L;

    private String groupId;
    private GroupSetManager groupSetManager;
    /**
     * Latest group notice, parsed from the getNoticeGroup reply. While it is null the notice row
     * shows no text, and the owner sees an arrow on the row instead.
     */
    private NoticeAttach lastData;
    /**
     * Robot account ids of this group. Each successful getGroupRobot reply replaces the list, and
     * the robot row resolves each id to a SystemUserVo, skipping ids it cannot resolve.
     */
    private ArrayList<String> robotIdList;
    /**
     * The viewer's own membership record from getSelfInfo. It stays null when that call fails;
     * gotoMemberInfo then does nothing, and the name-card row shows its prompt text.
     */
    private TIMGroupSelfInfo selfInfo;
    /**
     * Raw member records. initData first fills this from the TeamMemberDataProvider cache, and
     * each getGroupMembers reply replaces it. addMemberViews, getOwnerId and findMemberByUser all
     * read it.
     */
    private List<TIMGroupMemberInfo> memberInfoList;
    /**
     * Account-to-profile map, taken once from UserInfo in initData. addMemberViews reads face URLs
     * from it, so an avatar appears only for an account already present in that map.
     */
    private Map<String, TIMUserProfile> userProfileList;

    //群内发产品
    private GroupProductData productData = new GroupProductData();

    /**
     * Profile of the group owner, fetched by getUsersProfile after each detail load. The owner row
     * draws its avatar from it, and the cert row falls back to its nickname or identifier.
     */
    private TIMUserProfile ownerProfile;
    /**
     * Result of getGroupInfo for a one-element id list, so index 0 is always this group. It stays
     * null until the first reply, which is why the join button, owner lookup and row binding check
     * it and fall back to groupDetailInfo.
     */
    private List<TIMGroupDetailInfoResult> groupInfoList;
    private List<SystemUserVo> robotsList;
    /**
     * The viewer's friends, loaded once in initData. addMemberViews prefers a friend's remark or
     * nickname over the profile name; while this list is null it goes straight to the profile
     * lookup.
     */
    private List<TIMFriend> friendList;

    /**
     * Row index saved by updateView. getGroupDetailInfo passes it to updateAdapter when a reload
     * came from a child screen.
     */
    private int refreshIndex;
    /**
     * Handles camera and gallery picking and the upload of the group icon. onActivityResult hands
     * request codes 13, 14 and 15 to it before doing any other handling.
     */
    public UserHeaderManage uploadImgManage;

    private View view1;
    private View view2;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;

    private TranslateAnimation animation;
    private LinearLayout ll_gray;
    /**
     * Built on the first showPopWindow call and reused after that. Its four text rows are
     * relabelled for each mode, and PopClick tells the choices apart by their text.
     */
    private PopupWindow popupWindow;
    private TextView cancel_tv;
    private View popupView;
    private View view3;
    private TextView charge_tip;
    private TextView risk_tip;

    /**
     * Apply button in the join footer. initViews sets it to null whenever it clears the rows, and
     * a null value makes addFootView add the footer again below the new rows.
     */
    Button send_btn;
    private LayoutInflater inflate;
    private LinearLayout mLlListview;
    /**
     * Category bound to the group, used as an index into strBindType (0 means none). parseData
     * reads it from the GroupValid custom info, and a bind-type result overwrites it. Values 2 and
     * 3 add the related-stock row for admins and owners, 2, 3 and 5 switch the card block's item
     * array, and 4 can add the publish row.
     */
    private int bindType = 0;
    private boolean hasClean;
    private boolean hasReport;
    private boolean hasManage;
    private String groupName = "";
    /**
     * bindType as it stood at the end of initData's parse. initViews rebuilds every row when the
     * current bindType differs from it, because the card block's items and the stock row depend on
     * bindType.
     */
    private int oldBindType;
    private static final int CLEAN = 1;
    private static final int REPORT = 0;
    private static final int EXIT_GROUP = 2;
    private static final int GROUP_ICON = 3;
    View footView;
    private HuiXinHeader mHuiXinHeader;
    private boolean hasStock;
    /**
     * Request codes that onActivityResult compares. Child screens opened with request code 0 are
     * handled by their result code instead, which updateView reads as a row index.
     */
    private static final int REQUEST_CODE_ADD_STOCK = 4;
    private static final int REQUEST_CODE_BIND_TYPE = 3;
    private static final int REQUEST_CODE_DELETE_TEAM_MEMBER = 2;
    private static final int REQUEST_CODE_ADD_TEAM_MEMBER = 1;
    private static final int REQUEST_CODE_LIVE = 5;

    /**
     * Parallel arrays with one slot per row block: slot i holds that block's list view, item
     * titles, adapter and layout params. initViews sizes them to the current title list and reuses
     * existing slots when the count and bindType are unchanged.
     */
    private NoScrollListView[] mListViews;
    private LinearLayout.LayoutParams[] mLayoutParams;
    private String[][] mListNames;
    private MyAdapter[] mAdapters;
    /**
     * Grid adapters for the robot row and the member row. Each is replaced with a new instance
     * whenever its row is bound, so a reference kept across binds points at a grid that is no
     * longer shown.
     */
    private GridAdapter robotsGridAdapter;
    private GridAdapter membersGridAdapter;

    private boolean needIncom;//需要经过群主或管理员同意才能加群
    /**
     * Set once requestIncomInfo has answered, whether it succeeded or not. Until then, a plain
     * member's tap on invite is refused with a retry toast.
     */
    private boolean searchIncomFinish;
    private boolean hasNotice;
    private boolean hasNoDistub;
    /**
     * requestIncomInfo turns this on when joining needs approval, costs coins or carries the limit
     * flag. It is only passed to statistics calls and is never turned off.
     */
    private boolean isLimit;
    /**
     * updateView sets this before a reload, so the next callback of getSelfInfo, getGroupMembers
     * or getGroupDetailInfo notifies adapters instead of marking a refreshViews flag. The first
     * callback to return clears it. When updateView starts two or three requests, only that first
     * reply takes the notify path, and the later replies rebuild through refreshViews.
     */
    private boolean fromOtherSetScreen;

    private ImageButton advCloseButton;
    /**
     * Advert view made together with the group-icon row. initViews inserts it just above that row,
     * and only when that row's list view is first created.
     */
    private AdvertView advertView251;
    private List<PropertyCard> propertyCardList;

    /**
     * Row identifiers for updateView and updateAdapter; child screens also return them as result
     * codes. They name rows, not positions in mAdapters: updateAdapter finds the row by title,
     * while updateView's null check indexes mAdapters with the value directly.
     */
    public static final int ITEM_INDEX_HEAD = 0;
    public static final int ITEM_INDEX_TYPE = 1;
    public static final int ITEM_INDEX_INTRO = 2;
    public static final int ITEM_INDEX_NOTICE = 3;
    public static final int ITEM_INDEX_CARD = 4;
    public static final int ITEM_INDEX_MEMBER = 5;
    public static final int ITEM_INDEX_ROBOT = 6;
    public static final int ITEM_INDEX_STOCK = 7;
    public static final int ITEM_INDEX_MANAGE = 8;

    // 来自直播
    public static final int SOURCE_LIVE = 10;
    /**
     * Value of the source extra. SOURCE_LIVE makes a successful join open the live room instead of
     * the group chat, and makes the approval path wait for a result under REQUEST_CODE_LIVE.
     */
    private int source;
    /**
     * Same value as the 500-record cap applied when the member-more row passes members to the
     * member list screen.
     */
    public static final int INTENT_MAX_SIZE = 500;

    /**
     * Members ordered owner, then admins, then ordinary members, rebuilt by each addMemberViews
     * call. The grid shows only a leading part of this list.
     */
    private List<Object> sortMemberInfoList;

    /**
     * Upper bound for related stocks, used with the ADD sentinel. onActivityResult accepts a new
     * stock only while stockList.size() is at most this value, and the tag flow hides the add tag
     * at any position from this value on. With 1, [ADD] accepts one stock and [S, ADD] accepts no
     * more.
     */
    private int maxSize = 1;
    /**
     * Labels indexed by bindType for the relate-type row. bindType must stay within 0 to 5, or
     * that row's lookup throws.
     */
    private String[] strBindType = {"无", "自选股", "主题板块", "其他股票、指数", "其他品种", "基金"};
    private int relatedGroupStatus = 0;
    /**
     * Adds the publish row to the member and owner title lists. An owner of a bindType 4 group
     * gets it directly; members and admins get it from the server check in getGroupDetailInfo or
     * from a bind-type result.
     */
    private boolean hasPublishPermission = false;
    private boolean isRecommend = false;
    private ArrayList<GroupBindTypeBean> mOtherTypeList = new ArrayList<>();
    // 进群付费相关
    private boolean isFree = true;
    /**
     * Entry fee in coins. The money extra, the coin query in getSelfInfo and the entry check each
     * set it together with isFree, while requestIncomInfo overwrites only this value.
     */
    private int mEnterPrice = 0;//=0 ,不需要付费
    /**
     * Cached group details from GroupInfo, used before the server reply arrives. parseData reads
     * it in initData, getView falls back to it while groupInfoList is empty, and getOwnerId uses
     * it last.
     */
    private TIMGroupDetailInfo groupDetailInfo = null;
    /**
     * Sentinel entry whose name and code are both ADD. It is kept as the last element of stockList
     * for bindType 2, 3 and 5, so the tag flow draws the add tag at the final position; code that
     * writes stocks back leaves this last element out.
     */
    private GroupBindTypeBean addBean = new GroupBindTypeBean();
    private boolean reloadFlag = true;
    private final int LOAD_MESSAGE_NUM = 30;
    /**
     * True once the entry fee is known. A non-member's footer is added only after this is set, and
     * getSelfInfo skips its coin query when it is already true.
     */
    private boolean searchMoneyCompleted = false;
    /**
     * Member-visibility switch from getTeamManageInfo. A value of 2 stops ordinary members and
     * non-members from opening other members' pages, except those of admins and the owner. It is
     * cached per group in groupAllowShowMap, and onResume restores it from there.
     */
    private int allowShowUser = 1;
    /**
     * Related entries bound to the group. They are parsed from the Stock custom info, appended to
     * by a bind-type result, and followed by the ADD sentinel for bindType 2, 3 and 5. For
     * bindType 4, element 0 names the group's category.
     */
    private List<GroupBindTypeBean> stockList = new ArrayList<>();

    /**
     * Opens the profile page of a group, where a user who is not a member can apply to join.
     */
    public static void start(Context context, String groupId) {
        // Only GroupId is set, so initData finds no RoleType or money extra here. The role then
        // comes from the cached GroupProfile, if there is one, and otherwise stays 0.
        Intent intent = new Intent(context, IMGroupSettingActivity.class);
        intent.putExtra("GroupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IMTeamMessageActivity.fromgubar = false;
        setContentView(R.layout.im_group_setting_activity);

        // Order matters. findViews creates mHuiXinHeader, whose title initData sets, and initData
        // sets groupId and groupSetManager, which initViews and startLoadData use. The first
        // initViews draws rows from cached data only.
        findViews();
        initData();
        initViews();
        startLoadData();

        // Registered after loading has started and removed in onDestroy. update reloads on an
        // UPDATE for this group id and closes the screen on a DEL for it.
        GroupEvent.getInstance().addObserver(this);
    }


    // ---- for init data loading ---- start
    private void getTeamManageInfo() {
        // Reads the member-visibility switch from the server and caches it for this group. A reply
        // other than 0 shows a toast and leaves allowShowUser at its current value.
        groupSetManager.requestTeamManageInfo(groupId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String result) {
                if ("0".equals(code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("allowShowUser")) {
                            allowShowUser = jsonObject.optInt("allowShowUser");
                            // Cached in the shared static map so onResume can restore the value
                            // without another request.
                            GroupSetManager.groupAllowShowMap.put(groupId, allowShowUser);
                        }
                        // Marks flag 1, the same flag getGroupMembers marks, so this reply alone
                        // can satisfy the member part of the wait in refreshViews.
                        refreshViews(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast("查询群开关设置失败");
                }
            }
        });

    }

    /**
     * Also 300 for an admin. It is 0 before any role is known or after getSelfInfo fails, and
     * initViews treats 0 as a visitor who can apply to join.
     */
    private int memberType = 0;//群组内身份 群主:400 普通成员: 200
    /**
     * Fetches the viewer's own membership. Success stores the role and the record. Failure resets
     * the role to 0 and, if the fee is still unknown, queries the coin price. Both paths then call
     * getGroupDetailInfo, so details are requested only once memberType is settled; the publish
     * check and the GroupInfo caching there depend on that role.
     */
    private void getSelfInfo() {
        TIMValueCallBack<TIMGroupSelfInfo> callBack = new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int i, String s) {
                memberType = 0;
                // Skipped when the fee already came from the money extra or from an earlier check.
                if (!searchMoneyCompleted) {
                    groupSetManager.getTeamInfoWithKey(groupId, "coin", new GroupSetManager.HandleCallBack() {
                        @Override
                        public void handleResult(String code, String result) {
                            if ("0".equals(code)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    mEnterPrice = jsonObject.optInt("coin");
                                    searchMoneyCompleted = true;
                                    // Example: coin 0 gives isFree true and the plain apply label;
                                    // coin 50 gives isFree false and a label naming the 50-coin
                                    // gift.
                                    isFree = (mEnterPrice == 0);
                                    // Rebuilds directly because the footer needs
                                    // searchMoneyCompleted, which has only now become true.
                                    initViews();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                showShortToast("入群金币查询失败");
                            }
                        }
                    });
                }
                Log.d(tag, "code = " + i + ", desc = " + s);
                getGroupDetailInfo();
                // After updateView, existing rows are refreshed in place; otherwise flag 0 is
                // marked for refreshViews.
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAllAdapter();
                }else {
                    refreshViews(0);
                }
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                memberType = timGroupSelfInfo.getRole();
                selfInfo = timGroupSelfInfo;
                getGroupDetailInfo();
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAllAdapter();
                }else {
                    refreshViews(0);
                }
            }
        };
        TIMGroupManagerExt.getInstance().getSelfInfo(groupId, callBack);
    }

    private List<GroupMemberInfo> membersList = new ArrayList<>();
    /**
     * Loads the member list. Each record is copied into a GroupMemberInfo in membersList, the list
     * put into bundles for the member list and manage screens. The raw list is cached for later
     * opens, and profiles of every member are prefetched.
     */
    private void getGroupMembers() {
        TIMValueCallBack<List<TIMGroupMemberInfo>> callBack = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "code = " + code + ", desc = " + desc);
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAllAdapter();
                }else {
                    refreshViews(1);
                }

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                memberInfoList = timGroupMemberInfos;
                // Cleared first so a reload does not add copies of members already listed.
                membersList.clear();
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                    GroupMemberInfo info1 = new GroupMemberInfo();
                    info1.setUser(info.getUser());
                    info1.setNameCard(info.getNameCard());
                    info1.setRoleType(info.getRole());
                    info1.setSilenceSeconds(info.getSilenceSeconds());
                    membersList.add(info1);
                }
                // Cached so initData, on the next open of this screen for the same group, can draw
                // the member grid before this request returns.
                TeamMemberDataProvider.setMembersInfo(groupId, memberInfoList);
                List<String> memberIds = new ArrayList<>();
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                    memberIds.add(info.getUser());
                }
                // The callback is null, so this only warms the UserInfo profile cache that
                // addMemberViews reads names from.
                UserInfo.getInstance().getUserProfile(memberIds, null);
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAllAdapter();
                }else {
                    refreshViews(1);
                }

            }
        };
        GroupManagerPresenter.getMembersInfo(groupId, callBack);
    }

    /**
     * Loads this group's details. On success it updates the header count, starts the owner profile
     * fetch, parses the custom info again, settles publish permission for bindType 4, and stores
     * the details in GroupInfo when the viewer has a role. Failure only logs and marks its flag.
     */
    private void getGroupDetailInfo() {
        ArrayList<String> groupIds = new ArrayList<>();
        TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "code = " + code + ", desc = " + desc);
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAdapter(refreshIndex);
                }else {
                    refreshViews(2);
                }
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                groupInfoList = timGroupDetailInfoResults;
                // The header shows the member count; for example, 25 members appends (25) to the
                // title text.
                if (groupInfoList != null) {
                    long agree = groupInfoList.get(0).getMemberNum();
                    mHuiXinHeader.setTitle("群聊设置(" + agree + ")");
                }
                findOwnerInfo();
                // Parsing again may change bindType, stockList and the cert flags before the rows
                // are rebuilt.
                parseData(groupInfoList.get(0));
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAdapter(refreshIndex);
                }else {
                    // Publish permission for bindType 4. Members and admins ask the server: error
                    // 0 or 3 grants it, 2 takes the returned flag, 1 denies it, and any other
                    // error or a non-0 code leaves it unchanged. The owner always gets it. The
                    // server branch calls initViews itself because its reply can come after
                    // refreshViews has already rebuilt.
                    if (bindType == 4) {
                        if (memberType == 200 || memberType == 300) {
                            groupSetManager.requestpublishget(groupId, new GroupSetManager.PublishGetCallBackListener() {
                                @Override
                                public void handleResult(String code, int error, Boolean hasPublish) {
                                    if ("0".equals(code)) {
                                        if (error == 0) {
                                            hasPublishPermission = true;
                                        } else if (error == 3) {
                                            hasPublishPermission = true;
                                        } else if (error == 2) {
                                            hasPublishPermission = hasPublish;
                                        } else if (error == 1) {
                                            hasPublishPermission = false;
                                        }
                                        initViews();
                                    }
                                }
                            });
                        } else if (memberType == 400) {
                            hasPublishPermission = true;
                        }

                    }
                    refreshViews(2);
                }
                // Only a viewer with a role writes the details into the shared GroupInfo.
                if (memberType != 0) {
                    GroupInfo.getInstance().setGroupInfo(timGroupDetailInfoResults.get(0));
                }
            }
        };
        // A one-element list, so index 0 of the reply is this group.
        groupIds.add(groupId);
        if (memberType == 0) {
            TIMGroupManager.getInstance().getGroupInfo(groupIds, callBack);
        } else {
            TIMGroupManager.getInstance().getGroupInfo(groupIds, callBack);
        }
    }

    /**
     * Loads the viewer's friends once. Failure only logs and leaves friendList null, so member
     * names then come from profiles instead of friend remarks.
     */
    private void getFriendList() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int i, String s) {
                Log.e(tag, "getFriendList failed: " + i + " desc");
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                friendList = timFriends;
            }
        });
    }

    /**
     * Clears the three wait flags and starts the first two loads; group details follow from
     * getSelfInfo. Only onCreate calls this, so the flags stay set for the rest of the screen's
     * life.
     */
    private void startLoadData() {
        isOver0 = false;
        isOver1 = false;
        isOver2 = false;
        getSelfInfo();
        getGroupMembers();
    }

    /**
     * Wait flags for refreshViews: 0 for self info, 1 for members, 2 for group details.
     */
    private boolean isOver0;
    private boolean isOver1;
    private boolean isOver2;

    // Rebuilds the views once self info, members and group details have all arrived
    private void refreshViews(int type) {
        switch (type) {
            case 0:
                isOver0 = true;
                break;
            case 1:
                isOver1 = true;
                break;
            case 2:
                isOver2 = true;
                break;
        }
        // Example: members return first (flag 1), then self info (flag 0), then details (flag 2),
        // and only the third call rebuilds. Since the flags are never reset, any call after that
        // rebuilds at once.
        if (isOver0 && isOver1 && isOver2) {
            if (groupInfoList != null && groupInfoList.size() > 0) {
                TIMGroupDetailInfo groupInfo = groupInfoList.get(0);
            }
            initViews();
        }
    }
    // ---- for loading data ---- end


    private void updateAdapter(int index) {
        // Notifies the one block whose first title matches the given row index. The index is
        // turned into a title string and compared with each adapter's first name, and only the
        // first match is refreshed. Indexes with no case, such as ITEM_INDEX_CARD or
        // ITEM_INDEX_MANAGE, leave the title empty, so no titled row matches. mAdapters is null
        // before the first initViews, and callbacks can already arrive then.
        if (mAdapters == null) {
            return;
        }

        String title = "";
        switch (index) {
            case ITEM_INDEX_HEAD:
                title = getResources().getString(R.string.chat_setting_group_name);
                break;
            case ITEM_INDEX_TYPE:
                title = getResources().getString(R.string.chat_setting_relate_type);
                break;
            case ITEM_INDEX_INTRO:
                title = getResources().getString(R.string.chat_setting_group_brief_introduction);
                break;
            case ITEM_INDEX_NOTICE:
                title = getResources().getString(R.string.chat_setting_group_notice);
                break;
            case ITEM_INDEX_MEMBER:
                title = getResources().getString(R.string.chat_setting_group_member);
                break;
            case ITEM_INDEX_ROBOT:
                title = getResources().getString(R.string.chat_setting_group_robot);
                break;
            case ITEM_INDEX_STOCK:
                title = getResources().getString(R.string.chat_setting_relate_stock);
                break;
        }

        for (int i = 0; i < mAdapters.length; i++) {
            if (mAdapters[i].getListname()[0].equals(title)) {
                mAdapters[i].notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Refreshes every block. The reload callbacks use it when updateView's request may have
     * changed data shown in several rows.
     */
    private void updateAllAdapter(){
        if (mAdapters == null) {
            return;
        }
        for (int i = 0; i < mAdapters.length; i++) {
            mAdapters[i].notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the group-icon block after an upload ends, so its image is loaded again from the
     * avatar URL.
     */
    private void updateGroupIcon() {
        String title = getResources().getString(R.string.chat_setting_group_icon);
        if (mAdapters == null) {
            return;
        }
        for (int i = 0; i < mAdapters.length; i++) {
            if (mAdapters[i].getListname()[0].equals(title)) {
                mAdapters[i].notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Refreshes the product block after getGroupProduct has stored new data.
     */
    private void updateProductData() {
        String title = getResources().getString(R.string.chat_setting_group_product);
        if (mAdapters == null) {
            return;
        }
        for (int i = 0; i < mAdapters.length; i++) {
            if (mAdapters[i].getListname()[0].equals(title)) {
                mAdapters[i].notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Refetches the data behind one row after a child screen changed it. It sets
     * fromOtherSetScreen so the first callback refreshes adapters in place, then picks the
     * requests by row: details for head, intro, notice and stock; self info and members for member
     * and card; a plain rebuild for type; and members, self info and join settings for manage.
     */
    private void updateView(int index) {
        if (mAdapters == null) {
            return;
        }

        if(ITEM_INDEX_MANAGE == index){
            fromOtherSetScreen = true;
            refreshIndex = index;
            getGroupMembers();
            getSelfInfo();
            requestIncomInfo();
        }else {
            // Here index is a position in mAdapters, so it must be below the block count or this
            // line throws.
            if (mAdapters[index] == null) {
                return;
            }
            fromOtherSetScreen = true;
            refreshIndex = index;
            switch (index) {
                case ITEM_INDEX_HEAD:
                case ITEM_INDEX_INTRO:
                case ITEM_INDEX_NOTICE:
                    getGroupDetailInfo();
                    break;
                case ITEM_INDEX_TYPE:
                    initViews();
                    break;
                case ITEM_INDEX_MEMBER:
                case ITEM_INDEX_CARD:
                    getSelfInfo();
                    getGroupMembers();
                    break;

                case ITEM_INDEX_STOCK:
                    getGroupDetailInfo();
                    break;
            }
        }
    }

    /**
     * Leaves or dissolves the group after logging a quit statistics event. The owner dissolves the
     * group through the app server using the owner id; other roles quit through the IM SDK. Either
     * success returns RESULT_OK to the caller and finishes, and failure shows a toast.
     */
    private void personalHandleGroup() {
        String curUserId = "";
        if (ownerProfile != null) {
            curUserId = ownerProfile.getNickName();
        } else {
            curUserId = getOwnerId();
        }
        boolean idIsLimit = false;
        // True when anyone may join without approval. It is passed to statistics only.
        if (groupInfoList != null && groupInfoList.size() > 0 && groupInfoList.get(0).getAddOption() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
            idIsLimit = true;
        }
        SAFunctions.getInstance().statisticsGroupQuit(bindType + "" //群组类型id 0=普通群
                , getGroupTypeName()//群组类型名称
                , isCertGroup ? "认证服务群" : "普通群"//服务群/普通群
                , groupId //群组id
                , groupName //群组名称
                , idIsLimit
                , isLimit
                , curUserId
                , "主动退出"
                , getOwnerId()
        );


        if (memberType == 400) {//群主
            // Falls back to the logged-in user name when no owner id can be found.
            String role = getOwnerId();
            if (TextUtils.isEmpty(role)) {
                role = UserManager.getInstance().getUserName();
            }
            groupSetManager.requestExitGroup(groupId, role, new GroupSetManager.HandleCallBack() {
                @Override
                public void handleResult(String code, String msg) {
                    if ("0".equals(code)) {
                        Log.i("IMGroupSettingActivity", "解散群成功");
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        Log.i("IMGroupSettingActivity", "解散群失败");
                        showShortToast(msg);
                    }
                }
            });
        } else {
            TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.d("IMGroupSettingActivity", "code = " + code + ", desc = " + desc);
                    showShortToast("退出群失败");
                }

                @Override
                public void onSuccess() {
                    Log.e("IMGroupSettingActivity", "quit group succ");
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });
        }
    }

    /**
     * Looks up the header and row container and prepares the dimming overlay. It must run before
     * initData, which sets the header title.
     */
    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mLlListview = (LinearLayout) findViewById(R.id.ll_listview);
        // The overlay is created once here. showPopWindow adds it to the content view, and the
        // sheet's dismiss listener removes it.
        ll_gray = new LinearLayout(this);
        ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
        ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    }


    /**
     * Reads intent extras and cached data so the first initViews has something to draw. It then
     * starts the side requests: join settings, friends, related status, notice, report URL and the
     * visibility switch.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("GroupId", "");
            source = bundle.getInt("source", 0);
            // RoleType is read only when the key exists, so a missing key keeps the default of 0.
            if (bundle.keySet().contains("RoleType")) {
                memberType = bundle.getInt("RoleType");
            }
            // A non-zero money extra marks the fee as known. For example, money 30 sets isFree
            // false and makes getSelfInfo skip its coin query.
            mEnterPrice = bundle.getInt("money", 0);
            if (mEnterPrice != 0) {
                isFree = false;
                searchMoneyCompleted = true;
            }
        }

        memberInfoList = TeamMemberDataProvider.getmMemberInfoList(groupId);
        if (memberInfoList != null) {
            membersList.clear();
            for (TIMGroupMemberInfo mMemberInfo : memberInfoList) {
                GroupMemberInfo memberInfo = new GroupMemberInfo();
                memberInfo.setUser(mMemberInfo.getUser());
                memberInfo.setNameCard(mMemberInfo.getNameCard());
                memberInfo.setRoleType(mMemberInfo.getRole());
                memberInfo.setSilenceSeconds(mMemberInfo.getSilenceSeconds());
                membersList.add(memberInfo);
            }
        }

        groupDetailInfo = GroupInfo.getInstance().getTempGroupInfo(groupId); //临时设置
        // A cached profile, when present, overrides the role from the extra and supplies the title
        // count, name, group identifier and details.
        GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", groupId);
        if (groupProfile != null) {
            mHuiXinHeader.setTitle("群聊设置(" + groupProfile.getMemberCount() + ")");
            memberType = groupProfile.getRole();
            groupName = groupProfile.getName();
            groupAccId = groupProfile.getIdentify();
            groupDetailInfo = groupProfile.getGroupInfo();
        }

        groupSetManager = new GroupSetManager(IMGroupSettingActivity.this, groupId);

        addBean.setName("ADD");
        addBean.setCode("ADD");

        // Parsed before oldBindType is captured, so oldBindType holds the cached bind type that
        // initViews later compares against.
        parseData(groupDetailInfo);
        oldBindType = bindType;
        if (memberType == 400 && bindType == 4) {
            hasPublishPermission = true;
        }
        inflate = LayoutInflater.from(this);
        // The robot row looks robots up through IMMessageManager, so its system user list is
        // requested here if it is still empty.
        if (IMMessageManager.getInstance().getSystemUserList() == null) {
            IMMessageManager.getInstance().getSystemUser();
        }
        if (UserRobotInfo.getInstance().getRobotList() == null || UserRobotInfo.getInstance().getRobotList().size() == 0) {
            UserRobotInfo.getInstance();
        }
        userProfileList = UserInfo.getInstance().getUserProfileList();

        // Starts empty so the robot row can be bound before getGroupRobot answers.
        robotIdList = new ArrayList<>();
        requestIncomInfo();
        getFriendList();
        getRelatedStatus();
        getGroupNotice();
        requestReportUrl();
        getTeamManageInfo();


        uploadImgManage = new UserHeaderManage(this, null, groupId);
    }

    /**
     * Loads the product linked to the group. It runs on each onResume, and it keeps the previous
     * productData when the reply is not 0 or carries no data.
     */
    private void getGroupProduct() {
        groupSetManager.getHuiShopByGroupRequest(groupId, new GroupSetManager.HandleProductCallBack() {
            @Override
            public void handleResult(String result, GroupProductData data) {
                if ("0".equals(result) && data != null) {
                    productData = data;
                    updateProductData();
                }
            }
        });
    }

    private void initPropCard() {
        //初始化道具卡上下文
        PropCardHelper.getInstance().startInviteScence(PropCardUtil.Scence.GroupSetting);
        PropCardHelper.getInstance().setId(groupId);
    }


    private void refreshPropCard() {
        PropertyCardManger.getInstance().getPropCardList(new PropertyCardManger.Callback<List<PropertyCard>>() {
            @Override
            public void onSucceed(List<PropertyCard> data) {
                List<PropertyCard> tempList = new ArrayList<>();

                List<PropertyCard> invites = PropCardUtil.fit(data, PropCardUtil.Type.Invite);
                List<PropertyCard> volums = PropCardUtil.fit(data, PropCardUtil.Type.GroupVolume);

                if (invites != null) {
                    tempList.addAll(invites);
                }
                if (volums != null) {
                    tempList.addAll(volums);
                }
                propertyCardList = tempList;

                //刷新群设置列表
                if (mAdapters != null) {
                    for (MyAdapter myAdapter : mAdapters) {
                        String[] names = myAdapter.getListname();
                        if (names != null && names.length > 0
                                && names[0].equals(getString(R.string.chat_setting_prop_card))) {
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailed(String code, String msg, Object error) {

            }
        });


    }


    /**
     * Loads the group notice as JSON into lastData and refreshes the notice block. A failed or
     * empty reply keeps the previous notice.
     */
    private void getGroupNotice() {

        groupSetManager.getNoticeGroup(groupId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String result) {
                Gson gson = new Gson();
                if (code.equals("0") && !TextUtils.isEmpty(result)) {
                    lastData = gson.fromJson(result, NoticeAttach.class);
                    // 3 is ITEM_INDEX_NOTICE.
                    updateAdapter(3);
                }
            }

        });
    }

    /**
     * Asks for the related-group status of this one group for the logged-in account. Only the
     * first array element is read, matching the single id sent.
     */
    private void getRelatedStatus() {
        ArrayList<String> accIds = new ArrayList<>();
        accIds.add(groupId);
        String accountId = HuiXinLoginManager.getInstance().getHuiXinAccount();

        groupSetManager.getRelatedGroupStatus(accountId, accIds, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String msg) {
                if ("0".equals(code)) {
                    Log.d("IMGroupSettingActivity", "result = " + msg);
                    JSONArray relateResult;
                    try {
                        relateResult = new JSONArray(msg);
                        if (relateResult.length() > 0) {
                            JSONObject resObj = relateResult.optJSONObject(0);
                            relatedGroupStatus = resObj.optInt("status");
                            updateAdapter(8);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Reloads the group's robot ids. onResume calls it, so robots changed on the robot page are
     * shown again on return. Each reply of 0 replaces the list and refreshes the robot block (6 is
     * ITEM_INDEX_ROBOT); a parse error keeps the cleared list.
     */
    private void getGroupRobot() {
        groupSetManager.getGroupRobotRequest(groupId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String msg) {
                if ("0".equals(code)) {
                    Log.d("IMGroupSettingActivity", "getGroupRobot result = " + msg);
                    JSONArray relateResult;
                    try {
                        relateResult = new JSONArray(msg);
                        robotIdList.clear();
                        int relateLengh = relateResult.length();
                        if (relateLengh >= 0) {
                            for (int i = 0; i < relateLengh; i++) {
                                JSONObject resObj = relateResult.optJSONObject(i);
                                robotIdList.add(resObj.optString("accid"));
                            }
                            updateAdapter(6);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void setGroupRobot(int index, ArrayList<String> ids) {
        groupSetManager.setGroupRobotRequest(groupId, index, ids, new GroupSetManager.CallBack() {
            @Override
            public void handleResult(String code) {
                Log.d("IMGroupSettingActivity", "setGroupRobot   handleResult   code = " + code);
                if ("0".equals(code)) {
                    getGroupRobot();
                } else {
                    showShortToast("机器人保存失败");
                }
            }
        });
    }

    /**
     * Builds the list of row titles for the viewer's role, creates or reuses one list view and
     * adapter per title, and adds the join footer for non-members once the fee is known. When
     * called again, it keeps existing blocks if their count and bindType are unchanged and only
     * binds the new titles.
     */
    private void initViews() {//设置View

        List<String> listName = new ArrayList<>();
        hasStock = false;
        hasManage = false;
        hasNoDistub = false;
        hasReport = false;
        hasClean = false;


        // No role: a read-only profile of the group for a visitor, with owner and QR code rows.
        if (memberType == 0) {
            listName.add(getResources().getString(R.string.chat_setting_group_head));
            listName.add(getResources().getString(R.string.chat_setting_relate_type));
            listName.add(getResources().getString(R.string.chat_setting_group_brief_introduction));
            listName.add(getResources().getString(R.string.chat_setting_group_owner));
            listName.add(getResources().getString(R.string.chat_setting_group_qr_code));
        } else if (memberType == 200) {
            listName.add(getResources().getString(R.string.chat_setting_group_member));
            listName.add(getResources().getString(R.string.chat_setting_group_icon));
            listName.add(getResources().getString(R.string.chat_setting_group_name));
            listName.add(getResources().getString(R.string.chat_setting_group_brief_introduction));
            listName.add(getResources().getString(R.string.chat_setting_group_notice));

            listName.add(getResources().getString(R.string.chat_setting_relate_type));
            listName.add(getResources().getString(R.string.chat_setting_group_robot));
            if (hasPublishPermission) {
                listName.add(getResources().getString(R.string.chat_setting_publish_info));
            }
            listName.add(getResources().getString(R.string.chat_setting_group_card));
            listName.add(getResources().getString(R.string.chat_setting_report));
            listName.add(getResources().getString(R.string.chat_setting_empty_chat_records));
        } else {
            listName.add(getResources().getString(R.string.chat_setting_group_member));
            listName.add(getResources().getString(R.string.chat_setting_group_icon));
            listName.add(getResources().getString(R.string.chat_setting_group_name));
            listName.add(getResources().getString(R.string.chat_setting_group_brief_introduction));
            listName.add(getResources().getString(R.string.chat_setting_group_notice));

            listName.add(getResources().getString(R.string.chat_setting_relate_type));
            listName.add(getResources().getString(R.string.chat_setting_group_manage));
            listName.add(getResources().getString(R.string.chat_setting_group_add_relation));
            listName.add(getResources().getString(R.string.chat_setting_group_product));
            listName.add(getResources().getString(R.string.chat_setting_group_robot));
            if (hasPublishPermission) {
                listName.add(getResources().getString(R.string.chat_setting_publish_info));
            } else {
                if (bindType == 2 || bindType == 3) {
                    listName.add(getResources().getString(R.string.chat_setting_relate_stock));
                }
            }
            listName.add(getResources().getString(R.string.chat_setting_group_card));
            listName.add(getResources().getString(R.string.chat_setting_report));
            listName.add(getResources().getString(R.string.chat_setting_empty_chat_records));
        }
        int listNum = listName.size();
        // Rebuilds everything when the count or bindType changed. For example, an ordinary member
        // without publish permission gets 10 blocks and an owner with bindType 0 gets 13, so a
        // role change rebuilds. Clearing send_btn lets addFootView add the footer again below the
        // new blocks.
        if (mListViews == null || mListViews.length != listNum || bindType != oldBindType) {
            mLlListview.removeAllViews();
            send_btn = null;
            mListViews = new NoScrollListView[listNum];
            mListNames = new String[listNum][];
            mAdapters = new MyAdapter[listNum];
            mLayoutParams = new LinearLayout.LayoutParams[listNum];

        }
        for (int i = 0; i < listNum; i++) {
            // Three titles expand into several items in one block from a string array; every other
            // title makes a one-item block.
            if (listName.get(i).equals(getResources().getString(R.string.chat_setting_group_name))) {
                mListNames[i] = getResources().getStringArray(R.array.chat_setting_group_name);
            } else if (listName.get(i).equals(getResources().getString(R.string.chat_setting_group_card))) {
                // For bindType 2, 3 and 5, the card block uses the array variant that also carries
                // a message-silence item.
                if (bindType == 2 || bindType == 3 || bindType == 5) {
                    mListNames[i] = getResources().getStringArray(R.array.chat_setting_group_card_and_msg_silent);
                } else {
                    mListNames[i] = getResources().getStringArray(R.array.chat_setting_group_card);
                }
            } else if (listName.get(i).equals(getResources().getString(R.string.chat_setting_empty_chat_records))) {
                mListNames[i] = getResources().getStringArray(R.array.chat_setting_empty_chat_records);
            } else {
                mListNames[i] = new String[]{listName.get(i)};
            }


            // Adapters and list views are reused by slot, so later calls only bind new titles to
            // them.
            if (mAdapters[i] == null)

            {
                mAdapters[i] = new MyAdapter();
            }
            mAdapters[i].setListName(mListNames[i]);
            // Everything inside runs only when a slot's list view is first made, so adverts,
            // padding and margins are set once per slot.
            if (mListViews[i] == null)

            {
                mListViews[i] = new NoScrollListView(this);
                mListViews[i].setAdapter(mAdapters[i]);
                mListViews[i].setBackgroundColor(Color.WHITE);
                mListViews[i].setDivider(getResources().getDrawable(R.color.wo_news_bg));
                mListViews[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
                // For members and above, the advert block goes into the container just before the
                // group-icon block.
                if (memberType != 0
                        && mAdapters[i].getListname()[0].equals(getString(R.string.chat_setting_group_icon))) {
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setPadding((int) getResources().getDimension(R.dimen.dip15), 0, (int) getResources().getDimension(R.dimen.dip15), 0);
                    advertView251 = new AdvertView(this);
                    advertView251.setPadding(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    advertView251.setLayoutParams(layoutParams);
                    advertView251.setAdvCode(251);
                    addAdvert(advertView251);
                    advCloseButton = advertView251.getAdvCloseButton();
                    linearLayout.addView(advertView251);
                    mLlListview.addView(linearLayout, layoutParams);
                }
                if (!mAdapters[i].getListname()[0].equals(getString(R.string.chat_setting_group_member))) {
                    // 除群成员列表外，其余listView左侧加上padding
                    mListViews[i].setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);
                }
                mLayoutParams[i] = new LinearLayout.LayoutParams(
                        ViewGroup.
                                LayoutParams
                                .FILL_PARENT,
                        ViewGroup.
                                LayoutParams
                                .WRAP_CONTENT);
                // Non-members get a gap before every block except the first. Members and above get
                // one only when the previous block is not name, intro or notice, so those three
                // read as one section.
                if (i != 0 && memberType == 0) {
                    // memberType为0时，所有listview一律间隔
                    mLayoutParams[i].setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                } else if (i != 0
                        && memberType != 0
                        && !(mAdapters[i - 1].getListname()[0].equals(getString(R.string.chat_setting_group_name))
                        || mAdapters[i - 1].getListname()[0].equals(getString(R.string.chat_setting_group_brief_introduction)) || mAdapters[i - 1]
                        .getListname()[0].equals(getString(R.string.chat_setting_group_notice)))) {
                    // 只有上一个listview的第一项不是群名称、群介绍及群公告时才间隔dip10
                    mLayoutParams[i].setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                }
                mLlListview
                        .addView(mListViews[i], mLayoutParams[i]);
            }
            // Binds each block again, reused or new, with its current titles.
            mAdapters[i].

                    notifyDataSetChanged();

        }
        // Only non-members see the join footer, and only after the fee is known, so its label
        // matches the price.
        if (memberType == 0 && searchMoneyCompleted) {
            addFootView();
        }
    }

    /**
     * Adds or relabels the join footer. It is inflated once and added to the container whenever
     * send_btn is null, which happens on the first call and after initViews clears the blocks.
     * Free groups show the apply label; paid groups show the fee highlighted in the label and also
     * show the risk tip.
     */
    private void addFootView() {
        if (footView == null) {
            footView = View.inflate(this, R.layout.group_set_foot_view, null);
        }
        if (send_btn == null) {
            send_btn = (Button) footView.findViewById(R.id.send_btn);
            risk_tip = (TextView) footView.findViewById(R.id.group_charge_risk_tip);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLlListview.addView(footView, params);
        }

        if (isFree) {

            send_btn.setText("申请加群");
        } else {
            risk_tip.setVisibility(View.VISIBLE);
            // Example: mEnterPrice 50 places 50 inside the font tag, so Html.fromHtml colours the
            // amount and the gift text.
            String str = "群主设置了入群需打赏<font color='#" +
                    "FEC900'>" + mEnterPrice + "金币礼物</font>";
            send_btn.setText(Html.fromHtml(str));
        }

        send_btn.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
        send_btn.setBackgroundResource(R.drawable.wt_button_sell);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Details are needed because the entry check uses the member count and the owner
                // from them.
                if (groupInfoList == null || groupInfoList.size() <= 0) {
                    showShortToast("未获取到群组详细信息，请稍后重试！");
                    return;
                }
                handleSendBtnClick();
            }
        });
    }

    /**
     * 点击按钮
     */
    private void handleSendBtnClick() {
        // The full and dissolved checks come before the server check. A maximum of 0 is treated as
        // a dissolved group and drops it from the local cache. Otherwise, for example 500 members
        // of 500 allowed, the group is full and the screen closes.
        long memberNum = groupInfoList.get(0).getMemberNum();//群成员，包括自己
        long maxMemberNum = groupInfoList.get(0).getMaxMemberNum();
        if (maxMemberNum == 0) {
            ToastMaker.showToast(IMGroupSettingActivity.this, "该群已解散");
            GroupInfo.getInstance().delGroup(groupId);
            return;
        } else if (memberNum >= maxMemberNum) {
            ToastMaker.showToast(IMGroupSettingActivity.this, "该群已满，无法加入");
            finish();
            return;
        }


        final ArrayList<String> addUserList = new ArrayList<>();
        // The entry check runs for the viewer alone, with type 1 and the current member count.
        addUserList.add(HuiXinLoginManager.getInstance().getHuiXinAccount());

        groupSetManager.requestEntercheck(addUserList, groupId, 1, groupInfoList.get(0).getGroupOwner(), null, (int) memberNum,
                new GroupSetManager.GroupEnterCheckCallBackListener() {
                    @Override
                    public void handleResult(String ifcan, String contentMsg, int money) {

                        // An ifcan of 0 passes, and the returned amount replaces the known fee.
                        // Free open groups join directly, free approval groups open
                        // AddGroupActivity, and paid groups first show the risk dialog. Any other
                        // ifcan shows the server message, if there is one.
                        if (ifcan.equals("0")) {
                            searchMoneyCompleted = true;

                            mEnterPrice = money;
                            isFree = (money == 0) ? true : false;

                            if (isFree) {
                                if (TIMGroupAddOpt.TIM_GROUP_ADD_ANY == groupInfoList.get(0).getAddOption()) {
                                    applyJoinGroup();
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("Type", 1);
                                    bundle.putString("GroupId", groupId);
                                    bundle.putInt("source", source);
                                    Intent intent = new Intent(IMGroupSettingActivity.this, AddGroupActivity.class);
                                    intent.putExtras(bundle);
                                    // When source is SOURCE_LIVE the screen waits for a result under
                                    // REQUEST_CODE_LIVE. Every other source simply starts
                                    // AddGroupActivity.
                                    if (source == SOURCE_LIVE) {
                                        startActivityForResult(intent, REQUEST_CODE_LIVE);
                                    } else {
                                        startActivity(AddGroupActivity.class, bundle);
                                    }
                                }
                            } else {
                                showRiskNoteDialog(money);
                            }
                        } else {
                            if (!TextUtils.isEmpty(contentMsg))
                                ToastMaker.showSizedToast(IMGroupSettingActivity.this, contentMsg, 16);
                        }

                    }
                });

    }

    /**
     * Pays the entry fee as a coin transfer to the owner, tagged with this group's id. Only a
     * completed transfer moves on to applyJoinGroup; failure shows a toast.
     */
    private void handlePayCoin(int money) {
        final String remarks = "51";
        LiveManager.getInstance(this).personCoinTransfer("", 0, groupInfoList.get(0).getGroupOwner(), money, remarks, "",
                groupId, new LiveManager.OnPersonCoinTransferListener() {

                    @Override
                    public void onPersonCoinTransfered(JSONObject json) {
                        applyJoinGroup();
                    }

                    @Override
                    public void onPersonCoinTransferFailed(JSONObject json) {
                        showShortToast("入群打赏失败");
                    }
                });
    }

    private void handlePay() {

        if (TIMGroupAddOpt.TIM_GROUP_ADD_ANY != groupInfoList.get(0).getAddOption()) {
            return;
        }

        new RedEnvelopeManager(this).requestSearchUserAuth(groupInfoList.get(0).getGroupOwner(), new RedEnvelopeManager.UserAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                enterGroupPay(groupInfoList.get(0).getGroupOwner(), mEnterPrice + "", groupId, new RedEnvelopeManager.UserPayCallBack() {
                    @Override
                    public void onPaySuccess(String s, String s1, String s2, String s3) {
                        applyJoinGroup();
                    }

                    @Override
                    public void onPayFailed(String s, String s1) {
                        if ("20000016".equals(s)) {
                            applyJoinGroup();
                        } else if ("20000017".equals(s)) {
                            showShortToast(s1);
                        }
                    }
                });
            }

            @Override
            public void onNotAuth(String userid) {
                showShortToast("群主未绑定支付宝, 无法支付");
            }
        });
    }


    //入群付费风险提示弹框
    private void showRiskNoteDialog(final int money) {
        // Confirm pays through handlePayCoin. Cancel just closes, and touches outside cannot
        // dismiss the dialog, so the fee is charged only after an explicit confirm.
        final BaseDialog dialog = new BaseDialog();
        dialog.setContent(getResources().getString(R.string.enter_group_charge_check_tips));
        dialog.setConfirm("确定",
                new BaseDialog.ActionListener() {

                    @Override
                    public void onListener() {
                        handlePayCoin(money);
                    }
                });
        dialog.setCancel("取消", null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }


    /**
     * 进群付款
     */
    private void enterGroupPay(final String uid, final String amount, String groupId, RedEnvelopeManager.UserPayCallBack g) {
        // Starts a payment of amount to uid for this group. The payee name is uid's name card in
        // the group, else the profile nickname, else uid itself. The icon is the profile face URL,
        // else a header URL built from uid's header id.
        String groupMemberNameCard = UserInfo.getInstance().getMemberNameCard(uid, groupId);
        String faceUrl = "";
        TIMUserProfile profile = UserInfo.getInstance().getProfile(uid);
        if (profile != null) {
            faceUrl = profile.getFaceUrl();
            if (TextUtils.isEmpty(groupMemberNameCard)) {
                groupMemberNameCard = profile.getNickName();
            }
        }
        if (TextUtils.isEmpty(groupMemberNameCard)) {
            groupMemberNameCard = uid;
        }
        if (TextUtils.isEmpty(faceUrl)) {
            String headerid = UserManager.getInstance().getHeaderId(uid);
            faceUrl = String.format(NetworkConfig.HEADER_URL_FORMAT, headerid);
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("payee_act", uid);
            jsonObject.put("payee_nick", groupMemberNameCard);
            jsonObject.put("payee_icon", faceUrl);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            new RedEnvelopeManager(this).requestUserPay(53, amount, 1, "进群红包", jsonArray, "", "", groupId, g);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the join application. Error codes 10007, 10010, 10013 and 10014 get their own toasts
     * (not allowed, dissolved, already a member, full), and any other code shows the raw code and
     * text. Success opens the live room when the screen came from a live source, otherwise the
     * group chat, and finishes in both cases.
     */
    private void applyJoinGroup() {
        //申请加群
        GroupManagerPresenter.applyJoinGroup(groupId, "", new TIMCallBack() {
            @SuppressLint("LongLogTag")
            @Override
            public void onError(int i, String s) {
                Log.i("IMGroupSettingActivity", "applyJoinGroup onError i=" + i + " s=" + s);
                switch (i) {
                    case 10007:
                        showShortToast("该群不允许申请加入");
                        break;
                    case 10010:
                        showShortToast("该群已解散");
                        break;
                    case 10013:
                        showShortToast("您已是群成员");
                        break;
                    case 10014:
                        showShortToast("该群成员已满");
                        break;
                    default:
                        showShortToast("failed, error code = " + i + " " + s);
                        break;
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess() {
                Log.i("IMGroupSettingActivity", "applyJoinGroup onSuccess");
                showShortToast("添加成功");


                //直播间传过来的，要跳转到直播间
                if (source == SOURCE_LIVE) {
                    // The live room id and host id come from the same extras that opened this
                    // screen.
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        LiveEnterManager.getInstance().getEnterLiveData(IMGroupSettingActivity.this, extras.getString("liveRoomId"), extras.getString("liveHostId"),groupId);
                    }
                    finish();
                } else {
                    IMTeamMessageActivity.start(IMGroupSettingActivity.this, groupId,
                            SessionHelper.getTeamCustomization(groupId), null);
                    finish();
                }


            }
        });
    }

    /**
     * Observer callback for GroupEvent. An UPDATE for this group refetches self info and members,
     * and because the wait flags stay set, each reply rebuilds the blocks. A DEL for this group
     * returns RESULT_OK and closes the screen. Other events and other group ids are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof GroupEvent && arg instanceof GroupEvent.NotifyCmd) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) arg;
            switch (cmd.type) {
                case UPDATE:
                    if (groupId.equals((String) cmd.data)) {
                        getSelfInfo();
                        getGroupMembers();
                    }
                    break;
                case DEL:
                    if (groupId.equals((String) cmd.data)) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                    break;
            }
        }
    }

    private void requestReportUrl() {
        LiveManager.getInstance(this).getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
            @Override
            public void onGetLiveData(JSONObject json) {
                // report_url stays null until this config arrives. A report tapped earlier is not
                // opened.
                if (json != null) {
                    report_url = json.optString("reportUrl");
                }
            }
        });
    }

    /**
     * Opens the report page for report types 1 to 4, as chosen in PopClick. The address is
     * report_url plus /index?type=<type>&info=<encoded JSON of source 3 and the group id>,
     * followed by a fixed extra parameter. Without a report URL it only asks the user to try
     * again.
     */
    private void handleReport(int type, String id) {
        if (TextUtils.isEmpty(report_url)) {
            showShortToast("请稍后重试");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", 3);
            jsonObject.put("groupId", id);
            LinkageJumpUtil.gotoPageAdv(report_url + "/index?type=" + type + "&info=" + StringUtils.encodeUrlParameter(jsonObject.toString()) + "&DZHSPECIAL=257", IMGroupSettingActivity.this, null, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bottom sheet in one of four modes: 0 report reasons, 1 clear chat, 2 delete and
     * exit, 3 camera or gallery. Taps that follow another too quickly are dropped, and a call
     * while the sheet is showing dismisses it instead.
     */
    private void showPopWindow(int mType) {
        /* *
         * 防止重复点击
         * */
        if (CommonUtils.isFastClick()) {
            return;
        }
        // Views are looked up only on first use. After this block the dimming overlay is detached
        // and attached again to the content view, because adding a view that already has a parent
        // throws; the dismiss listener removes it again.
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

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray, ll_params);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
            }
        });


        popupWindow.setOutsideTouchable(false);
        //利用动画移动
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        // The slide starts one parent height below its place (y from 1 relative to the parent) and
        // ends at 0, speeding up over 200 ms.
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        // One listener serves all rows. PopClick acts on the tapped text, so each mode's labels
        // must equal the strings it compares against.
        PopClick popClick = new PopClick();
        tv1.setOnClickListener(popClick);
        tv2.setOnClickListener(popClick);
        tv3.setOnClickListener(popClick);
        tv4.setOnClickListener(popClick);
        cancel_tv.setOnClickListener(popClick);
        switch (mType) {
            case 0:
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

                break;
            case 1:
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);

                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);

                tv1.setText(getString(R.string.chat_setting_empty_chat_records));
                tv1.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));

                break;
            case 2:
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);

                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);

                tv1.setText(getString(R.string.chat_setting_delet_and_exit));
                tv1.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));

                break;

            // 相机，相册

            case 3:
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);

                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);


                tv1.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv4.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv1.setText("拍照");
                tv2.setText("从手机相册选取");
                break;

        }

        // Toggle: a call while the sheet is showing closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            //设置Pop在底部显示
            popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //执行动画
            popupView.startAnimation(animation);
        }
    }


    /**
     * Deletes the group conversation's local messages. On success it tells MessageListPanelHelper
     * to clear its displayed list for the id; failure only logs.
     */
    public void removeAllMsg(String id,TIMMessage msg)
    {
        reloadFlag = true;
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,id);
        conversation.deleteLocalMessage(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("IMGroupSettingActivity", "delete local message error code = " + code + "msg = " + desc);
            }

            @Override
            public void onSuccess() {
                Log.e("IMGroupSettingActivity", "delete local message success ");
                MessageListPanelHelper.getInstance().notifyClearMessages(id);
            }
        });
    }

    //保存设置选中的股票
    public static final void setStockRequest(String code, String name)
    {
        // Stores the chosen stock under the huixinModifyRequstStock preferences with keys code and
        // name; getStockResult reads the pair and clears it.
        AppPreferences ap = AppPreferences.getInstance();
        ap.putString2("huixinModifyRequstStock", "code", code);
        ap.putString2("huixinModifyRequstStock", "name", name);
    }

    /**
     * Removes the saved stock pair. onDestroy calls it, so a selection does not outlast this
     * screen.
     */
    private void clearStockResult()
    {
        AppPreferences ap = AppPreferences.getInstance();
        ap.remove("huixinModifyRequstStock", "code");
        ap.remove("huixinModifyRequstStock", "name");
    }

    private GroupNoticeManager.StockItem getStockResult()
    {
        AppPreferences ap = AppPreferences.getInstance();
        String name = ap.getString("huixinModifyRequstStock", "name");
        String code = ap.getString("huixinModifyRequstStock", "code");
        clearStockResult();
        if(TextUtils.isEmpty(name) && TextUtils.isEmpty(code))
        {
            return null;
        }
        GroupNoticeManager.StockItem item = new GroupNoticeManager.StockItem();
        item.code = code;
        item.name = name;
        return item;
    }


    /**
     * Reads three custom info entries from the group details. Stock, a JSON array of name and code
     * objects, replaces stockList. GroupValid sets bindType and, for 2 or 3, adds the ADD sentinel
     * after those stocks. Cert sets isGuqun and isCertGroup when its values are positive. Example:
     * Stock [{name:A,code:1}] with bind_type 3 leaves stockList as [A, ADD]. Null details or a
     * missing key leave the related fields unchanged.
     */
    private void parseData(TIMGroupDetailInfo groupDetailInfo){

        if(groupDetailInfo!=null){
            Map<String, byte[]> customInfo = groupDetailInfo.getCustom();
            if(customInfo!=null){
                byte[] bytes = customInfo.get("Stock");
                if(bytes!=null){
                    // Decoded with the platform default charset.
                    String dataValue = new String(bytes);
                    if(!TextUtils.isEmpty(dataValue)){
                        try {
                            JSONArray jsonArray = new JSONArray(dataValue);
                            // Cleared only after the array has parsed, so bad JSON keeps the old
                            // list.
                            stockList.clear();
                            for(int i = 0;i<jsonArray.length();i++){
                                JSONObject object = jsonArray.optJSONObject(i);
                                GroupBindTypeBean groupBindTypeBean = new GroupBindTypeBean();
                                groupBindTypeBean.setName(object.optString("name"));
                                groupBindTypeBean.setCode(object.optString("code"));
                                stockList.add(groupBindTypeBean);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                bytes = customInfo.get("GroupValid");
                if(bytes!=null){
                    //校验信息
                    String dataValue = new String(bytes);
                    if(!TextUtils.isEmpty(dataValue)){
                        try {
                            JSONObject object = new JSONObject(dataValue);
                            if(object.has("bind_type")){
                                bindType = object.getInt("bind_type");
                                if(bindType==2){
                                    stockList.add(addBean);
                                }else if(bindType==3){
                                    stockList.add(addBean);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                bytes = customInfo.get("Cert");
                if(bytes!=null){
                    String dataValue = new String(bytes);
                    if(!TextUtils.isEmpty(dataValue)){
                        //更新资料
                        try {
                            certInfoVo = CertInfoVo.parseObject(dataValue);
                            if(certInfoVo!=null){
                                if(certInfoVo.getGroup()>0){
                                    isGuqun = true;
                                }
                                if(certInfoVo.getType()>0){
                                    isCertGroup = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }


    /**
     * Fills the member grid. It orders members owner, admins, then ordinary members, caps how many
     * are shown, and picks a display name for each. It then adds the invite cell and, for admins
     * and owners, the delete cell. Records with a null user or any other role are left out.
     */
    private void addMemberViews(NoScrollGridView view, int memberCount) {
        sortMemberInfoList = new ArrayList<Object>();
        ArrayList<String> memberAccList = new ArrayList<>();
    	/*
         * Group owner first
         */
        if(memberInfoList != null){
            for(int i = 0; i < memberInfoList.size(); ++i){
                final TIMGroupMemberInfo info = memberInfoList.get(i);
                if (info.getUser()!=null && info.getRole() == 400) {
                    sortMemberInfoList.add(info);
                    memberAccList.add(info.getUser());
                }
            }
        /*
         * Group admins second
         */
            for(int i = 0; i < memberInfoList.size(); ++i){
                TIMGroupMemberInfo info = memberInfoList.get(i);
                if (info.getUser()!=null && info.getRole() == 300) {
                    sortMemberInfoList.add(info);
                    memberAccList.add(info.getUser());
                }
            }

        /*
         * Group regular members third
         */
            for(int i = 0; i < memberInfoList.size(); ++i){
                TIMGroupMemberInfo info = memberInfoList.get(i);
                if (info.getUser()!=null && info.getRole() == 200) {
                    sortMemberInfoList.add(info);
                    memberAccList.add(info.getUser());
                }
            }
        }


        // Caps the member slots so the grid holds at most 15 cells. Admins and owners get 13
        // members plus invite and delete; everyone else gets 14 members plus invite. For example,
        // 20 members seen by the owner show 13.
        if (memberType != 0 && memberType != 200) {
            if (memberCount >= 13){
                memberCount = 13;
            }
        }else if (memberCount >= 14){
            memberCount = 14;
        }


        ArrayList<GroupMemberGradeBean> members = new ArrayList<GroupMemberGradeBean>();
        List<String> idList = new ArrayList<>();
        for(int i = 0; i < memberCount; i++){
            if(sortMemberInfoList.get(i) instanceof TIMGroupMemberInfo){
                TIMGroupMemberInfo info = (TIMGroupMemberInfo) sortMemberInfoList.get(i);
                String headUrl = "";
                if(userProfileList != null && userProfileList.size() != 0){
                    TIMUserProfile profile = userProfileList.get(info.getUser());
                    if (profile != null){
                        headUrl = profile.getFaceUrl();
                    }
                }

                GroupMemberGradeBean bean = new GroupMemberGradeBean();
                bean.setRoleType(info.getRole());
                // Name order: the group name card, then the friend's remark, nickname or id, and
                // for non-friends the cached profile nickname or identifier, and finally the bare
                // account.
                if (!TextUtils.isEmpty(info.getNameCard())){
                    bean.setName(info.getNameCard());
                }else {
                    TIMFriend timFriend = null;
                    if(friendList != null && friendList.size() > 0){
                        for(TIMFriend timFriend1 : friendList){
                            if(timFriend1.getIdentifier().equals(info.getUser())){
                                //获取好友信息
                                timFriend = timFriend1;
                                break;
                            }
                        }
                    }

                    if (timFriend != null){
                        if (!TextUtils.isEmpty(timFriend.getRemark())) {
                            bean.setName(timFriend.getRemark());
                        }else {
                            if (!TextUtils.isEmpty(timFriend.getTimUserProfile().getNickName()))
                                bean.setName(timFriend.getTimUserProfile().getNickName());
                            else
                                bean.setName(timFriend.getIdentifier());
                        }
                    }else {
                        TIMUserProfile profile = UserInfo.getInstance().getProfile(info.getUser());
                        if (profile != null){
                            if (!TextUtils.isEmpty(profile.getNickName())){
                                bean.setName(profile.getNickName());
                            }else {
                                bean.setName(profile.getIdentifier());
                            }
                        }else {
                            bean.setName(info.getUser());
                        }
                    }

                }
                bean.setUserName(info.getUser());
                bean.setIcon(headUrl);
                members.add(bean);
                idList.add(info.getUser());
            }else if(sortMemberInfoList.get(i) instanceof SystemUserVo){
                //设置机器人信息
                SystemUserVo sysVo = (SystemUserVo)sortMemberInfoList.get(i);
                GroupMemberGradeBean bean = new GroupMemberGradeBean();
                bean.setIcon(sysVo.getIcon());
                bean.setName(sysVo.getName());
                bean.setUserName(sysVo.getAccid());
                bean.setIsRobot(true);
                members.add(bean);
                idList.add(sysVo.getAccid());
            }
        }
        // The invite cell comes after the members, and GridAdapter recognises it by its name text.
        GroupMemberGradeBean bean = new GroupMemberGradeBean();
        bean.setName("邀请");
        bean.setIcon("");
        members.add(bean);

        if (memberType == 300 ||
                memberType == 400){
            GroupMemberGradeBean bean1 = new GroupMemberGradeBean();
            bean1.setName("删除");
            bean1.setIcon("");
            bean1.setStarLevel(-1);
            members.add(bean1);
        }

        membersGridAdapter = new GridAdapter(members);
        view.setAdapter(membersGridAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                TIMGroupDetailInfo info = null;

                if(groupInfoList != null && groupInfoList.size() > 0){
                    info = groupInfoList.get(0);
                }
                boolean isPublic = false;
                if(info != null && info.getAddOption() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY){
                    //公开
                    isPublic = true;
                }
                // Click positions count from the end. For admins and owners the last cell deletes
                // and the one before it invites; for everyone else the last cell invites. Any
                // other position opens that member.
                if(memberType != 0 &&
                        memberType != 200){
                    //群主或者群管理员

                    if(position == members.size() - 1){
                        //删除成员
                        IMContactSelectActivity.Option inviteSelectOption = new IMContactSelectActivity.Option();
                        inviteSelectOption.type = IMContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                        inviteSelectOption.minSelectNum = 1;
                        inviteSelectOption.minSelectedTip = "至少选择一个人";
                        inviteSelectOption.teamId = groupId;
                        inviteSelectOption.title = "删除群成员";
                        inviteSelectOption.allowSelectEmpty = false;
                        List<String> filter = new ArrayList<>();
                        // The owner is filtered out of the delete picker, so the owner can never
                        // be selected for removal.
                        filter.add(getOwnerId());
                        inviteSelectOption.itemFilter = new ContactIdFilter(filter,true);

                        IMContactSelectActivity.startActivityForResult(IMGroupSettingActivity.this,inviteSelectOption,REQUEST_CODE_DELETE_TEAM_MEMBER);

                    }else if(position == members.size() - 2){
                        Functions.statisticsUserAction("", 20601);//群设置:邀请成员

                        //邀请成员
                        IMContactSelectActivity.Option invateSelectOption = TeamHelper.getInvateContactSelectOption(memberAccList,50);
                        // The picker built above gets the current member accounts and the limit of
                        // 50, and it requires at least one pick.
                        invateSelectOption.minSelectNum = 1;
                        invateSelectOption.minSelectedTip = "至少选择一个人";
                        invateSelectOption.title = "添加群成员";
                        invateSelectOption.allowSelectEmpty = false;
                        IMContactSelectActivity.startActivityForResult(IMGroupSettingActivity.this,invateSelectOption,REQUEST_CODE_ADD_TEAM_MEMBER);
                    }else{
                        gotoMemberInfo(members.get(position).getUserName(), members.get(position).getName(),members.get(position).getIcon());
                    }

                }else{
                    if(position == members.size() - 1){
                        Functions.statisticsUserAction("", 20601);//群设置:邀请成员

                        // Plain members may invite only after join settings are known, and only
                        // when the group is open to anyone and needs no approval.
                        if(!searchIncomFinish){
                            showShortToast("未获取到入群条件，请稍后重试");
                            return;
                        }
                        if(!isPublic || needIncom){
                            showShortToast("当前群不允许群成员邀请好友！");
                            return;
                        }
                        //邀请成员
                        IMContactSelectActivity.Option invateSelectOption = TeamHelper.getInvateContactSelectOption(memberAccList,50);
                        invateSelectOption.minSelectNum = 1;
                        invateSelectOption.minSelectedTip = "至少选择一个人";
                        invateSelectOption.allowSelectEmpty = false;
                        IMContactSelectActivity.startActivityForResult(IMGroupSettingActivity.this,invateSelectOption,REQUEST_CODE_ADD_TEAM_MEMBER);

                    }else{
                        //用户头像点击详情
                        if (allowShowUser == 2){
                            //查看详情的成员为群主或者管理员时
                            if (members.get(position).getRoleType() != 300 && members.get(position).getRoleType() != 400){
                                ToastMaker.showToast(IMGroupSettingActivity.this,"群主设置了本群不能互加好友");
                            }else {
                                HuixinPersonalHomePageActivity.startActivity(IMGroupSettingActivity.this, members.get(position).getUserName(),2,groupName);
                            }
                        }else {
                            // Without the switch, tapping any member opens the member detail
                            // screen.
                            gotoMemberInfo(members.get(position).getUserName(), members.get(position).getName(),members.get(position).getIcon());
                        }

                    }
                }
            }
        });
    }

    /**
     * Finds the owner id in the first group detail and fetches that owner's profile. Nothing
     * happens when no owner id is known.
     */
    private void findOwnerInfo(){
        String ownerId = "";
        if(groupInfoList != null && groupInfoList.size() > 0){
            TIMGroupDetailInfo info = groupInfoList.get(0);
            if(info != null){
                ownerId = info.getGroupOwner();
            }
        }
        if(!TextUtils.isEmpty(ownerId)){
            getUsersProfile(ownerId);
        }
    }

    /**
     * Fetches the profiles of the given users and keeps the first one as ownerProfile. It then
     * refreshes every block, so the owner and cert rows pick it up. Failure only logs.
     */
    private void getUsersProfile(String userId){
        List<String> users = new ArrayList<String>();
        users.add(userId);
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("IMGroupSettingActivity", "getUsersProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

                Log.e("IMGroupSettingActivity", "getUsersProfile succ");

                ownerProfile = timUserProfiles.get(0);
                if(mAdapters != null){
                    for(MyAdapter mAdapter : mAdapters){
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Linear search by account. Returns null when the list is not loaded or the account is not in
     * it.
     */
    private TIMGroupMemberInfo findMemberByUser(String user){
        if(memberInfoList != null){
            for(int i = 0; i < memberInfoList.size(); ++i){
                TIMGroupMemberInfo info = memberInfoList.get(i);
                if(info.getUser() != null && info.getUser().equals(user)){
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Opens the member detail screen. It needs both the member record and the viewer's own record,
     * and does nothing without them. IsSelf is set when the tapped account is the viewer, and the
     * viewer's role is sent as MemberType. The child reports back through its result code, which
     * onActivityResult reads as a row index.
     */
    private void gotoMemberInfo(String identifier, String nameCard, String headUrl){
        TIMGroupMemberInfo info = findMemberByUser(identifier);
        if(info == null || selfInfo == null){
            return;
        }
        Intent intent = new Intent(this, GroupMemberInfoManageActivity.class);
        Bundle bundle = new Bundle();
        if(identifier.equals(selfInfo.getUser())){
            bundle.putBoolean("IsSelf",true);
        }
        bundle.putString("GroupId", groupId);
        bundle.putInt("source", 2);
        bundle.putString("User", info.getUser());
        bundle.putString("NameCard", nameCard);
        bundle.putSerializable("RoleType", info.getRole());
        bundle.putSerializable("MemberType", selfInfo.getRole());
        bundle.putLong("SilenceSeconds", info.getSilenceSeconds());
        bundle.putString("head_url", headUrl);
        bundle.putBoolean("isCertGroup", isCertGroup);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    private void gotoRobotInfo(String identifier, String nameCard, String headUrl){
        Intent intent = new Intent(this, GroupMemberInfoManageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("GroupId", groupId);
        bundle.putString("User", identifier);
        bundle.putString("NameCard", nameCard);
        bundle.putString("head_url", headUrl);
        bundle.putBoolean("isRobot", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Hides the whole robot block when there are no robots; otherwise gives the grid a new adapter
     * over them.
     */
    private void addRobotViews(LinearLayout linearLayout, NoScrollGridView view, ArrayList<GroupMemberGradeBean> members) {
        if (members.size() == 0){
            linearLayout.setVisibility(View.GONE);
        }else {
            linearLayout.setVisibility(View.VISIBLE);
            robotsGridAdapter = new GridAdapter(members);
            view.setAdapter(robotsGridAdapter);
        }

    }
    /**
     * Writes one custom info key of the group, with value converted to bytes. Both outcomes call
     * updateView(type) to refetch the row. On success, type 7 reports the stock codes when some
     * are given, and type 1 reports the new bind type with its codes. Example: key GroupValid with
     * {bind_type:3} and type 1 leads to reportBindTypeChanged.
     */
    private void modifyGroupCustomInfo(final String key, final String value, final int type, final String[] codes) {
        TIMCallBack callBack = new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("IMGroupSettingActivity", "modify group info failed, code:" + code + "|desc:" + desc);
                    updateView(type);
                }

                @Override
                public void onSuccess() {
                    Log.e("IMGroupSettingActivity", "modify group info succ");
                    updateView(type);
                    if (type == 7) {//更改关联股票，去上报关联股票变化
                        if (codes != null) {
                            reportStockChanged(codes);
                        }
                    } else if (type == 1) {//更改群类型，去上报关联品种变化
                        reportBindTypeChanged(codes);
                    }
                }
            };
        try {
            TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
            Map<String, byte[]> customInfo = param.getCustomInfo();
            // Only this key is put; the map taken from the param is handed back with it.
            customInfo.put(key, value.getBytes());
            param.setCustomInfo(customInfo);
            TIMGroupManagerExt.getInstance().modifyGroupInfo(param, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 变更股票后往后台上报
     */
    private void reportStockChanged(final String codes[]) {
        groupSetManager.reportStockChange(groupId, codes, 0, new GroupSetManager.CallBack() {
            @Override
            public void handleResult(String errcode) {
                if ("0".equals(errcode)) {
                    Log.i("IMGroupSettingActivity","上报关联股票变化成功");
                }else  {
                    Log.i("IMGroupSettingActivity","上报关联股票变化失败");
                }
            }
        });
    }
    /**
     * 绑定类型变更后往后台上报
     */
    private void reportBindTypeChanged(final String codes[]) {
        // The owner id comes from getOwnerId's fallback chain and is sent along with the current
        // bindType.
        String owerHuixinUserId = getOwnerId();
        groupSetManager.reportBindTypeChange(groupId, bindType, codes, owerHuixinUserId, 0, new GroupSetManager.CallBack() {
            @Override
            public void handleResult(String errcode) {
                if ("0".equals(errcode)) {
                    Log.i("IMGroupSettingActivity","上报关联品种变动成功");
                }else  {
                    Log.i("IMGroupSettingActivity","上报关联品种变动失败");
                }
            }
        });
    }
    /**
     * Sets the viewer's receive option: true receives without notification, false receives and
     * notifies. The caller has already updated the local not-notify list and broadcast the change.
     * On failure this method reverts the checkbox and the list and broadcasts again; the checkbox
     * listener ignores the revert because it is not a press.
     */
    private void modifyReceiveMessageOpt(final boolean b, final CheckBox cb) {
        TIMGroupReceiveMessageOpt opt = b ? TIMGroupReceiveMessageOpt.ReceiveNotNotify : TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, HuiXinLoginManager.getInstance().getHuiXinAccount());
        param.setReceiveMessageOpt(opt);
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("", "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
                cb.setChecked(!b);
                ModifyGroupSet.updateNotNotifyIds(groupId, !b);
                Intent intent = new Intent("ReceiveMessageOpt");
                intent.putExtra("groupId", groupId);
                sendBroadcast(intent);
            }

            @Override
            public void onSuccess() {
                Log.d("", "modifyMemberInfo succ");
                GroupInfo.getInstance().setNeedUpdateFlag(groupId);
            }
        });
    }

    /**
     * Refreshes robots and product on every return, since the robot and product rows open web
     * pages for them. It also restores the visibility switch from the shared map, using 1 when the
     * cached value is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGroupRobot();
        getGroupProduct();        
        if(GroupSetManager.groupAllowShowMap.containsKey(groupId)){
            Integer allowShow = GroupSetManager.groupAllowShowMap.get(groupId);
            if(allowShow != null){
            	allowShowUser = allowShow;
            }else{
            	allowShowUser = 1;
            }
        }  
    }

    private String getBindTypeJson(List<GroupBindTypeBean> stockList) {
        JSONArray jsonArray = new JSONArray();
        try {
            if(stockList != null && stockList.size()>0){
                for (int i = 0;i<stockList.size();i++) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("name",stockList.get(i).getName());
                    jsonObj.put("code",stockList.get(i).getCode());
                    jsonArray.put(jsonObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Stops observing GroupEvent, so a closed screen gets no more updates, and drops any saved
     * stock pair.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupEvent.getInstance().deleteObserver(this);
        clearStockResult();
    }

    /**
     * Handles results from child screens. Codes 13 to 15 go to the icon uploader. With RESULT_OK,
     * the request code picks member invite, member delete, bind type or added stock. Otherwise the
     * result code is a row index: 3 reloads the notice, 1 is ignored, and any other value goes to
     * updateView. RESULT_CANCELED is 0, so backing out of a child screen reloads the head details.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(requestCode == 13 || requestCode == 14 || requestCode == 15){
        	if(uploadImgManage != null){
        		uploadImgManage.onActivityResult(requestCode, resultCode, data);
        	}
        	return;
        }
        
        if (resultCode == Activity.RESULT_OK) {
            // REQUEST_CODE_LIVE finishes the activity but does not return, so the rest of this method
            // still runs.
            if(requestCode == REQUEST_CODE_LIVE){
                finish();
            }
            // A RESULT_OK without data is ignored here, after the live case has already finished
            // the screen.
            if(data == null) {
                return;
            }
            ArrayList<String> userArray = data.getStringArrayListExtra("RESULT_DATA");
            switch (requestCode) {
                case REQUEST_CODE_ADD_TEAM_MEMBER://邀请新成员
                    // Invite: logs statistics, then runs the entry check for the picked accounts,
                    // as type 2 for the owner and 3 otherwise. The invite is sent only if the
                    // check passes.
                    if(userArray != null && !userArray.isEmpty() && groupInfoList != null && groupInfoList.size()>0){
                        boolean hasJoin = false;
                        List<String> sendMemberLists = new ArrayList<String>();
                        if(groupInfoList != null && groupInfoList.size() > 0){
                            groupName = groupInfoList.get(0).getGroupName();
                            hasJoin = groupInfoList.get(0).getAddOption() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY ? true : false;
                        }

                        for (String idString:userArray) {
                            String nickname = UserInfo.getInstance().getName(idString);
                            sendMemberLists.add(nickname);
                        }
                        SAFunctions.getInstance().statisticsGroupMemberAdd(
                                bindType+"",getGroupTypeName(), isCertGroup?"认证服务群":"普通群", groupId, groupName, hasJoin, isLimit, userArray, sendMemberLists);
                        
                        int groupType = 2;
                        if (memberType == 400) {
                            groupType = 2;
                        } else {
                            groupType = 3;
                        }
                        //先检查加群状态，通过后再邀请
                        groupSetManager.requestEntercheck(userArray, groupId, groupType,
                                groupInfoList.get(0).getGroupOwner(), sendMemberLists, (int)groupInfoList.get(0).getMemberNum(), new GroupSetManager.GroupEnterCheckCallBackListener() {
                                    @Override
                                    public void handleResult(String result, String msg, int num) {
                                        // Owners and admins invite even in paid groups; ordinary
                                        // members are refused when the check reports a fee above
                                        // 0.
                                        if("0".equals(result)){
                                            if(memberType == 400 || memberType == 300){
                                                inviteGroupMember(userArray);
                                            }else{
                                                if(num > 0){
                                                    showShortToast("本群为收费群，群成员不能邀请");
                                                }else{
                                                    inviteGroupMember(userArray);
                                                }
                                            }
                                        }else{
                                            ToastMaker.showSizedToast(IMGroupSettingActivity.this, TextUtils.isEmpty(msg) ? "邀请失败" : msg, 16);
                                        }
                                    }
                                });
                    }
                    break;
                case REQUEST_CODE_DELETE_TEAM_MEMBER: //删除群成员
                    // Removal through the IM SDK. Success refreshes the member block (5 is
                    // ITEM_INDEX_MEMBER), and failure only logs.
                    GroupManagerPresenter.deleteGroupMember(groupId, userArray, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.d("IMGroupSettingActivity", "删除群成员失败 code =" + code + "msg = " + desc);
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberResult> result) {
                            Log.d("IMGroupSettingActivity", "删除群成员成功");
                            Toast.makeText(IMGroupSettingActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                            updateView(5);
                        }
                    });
                    break;
                case REQUEST_CODE_BIND_TYPE:// 绑定股票
                    Bundle mBundle = data.getExtras();
                    if(mBundle == null){
                        return;
                    }
                    // Bind-type result: types 2, 3 and 5 add the picked list and then the ADD
                    // sentinel. Type 4 takes only the first picked item and gives the owner
                    // publish permission.
                    bindType = mBundle.getInt("bind_type",0);
                    List<GroupBindTypeBean> mListBeans = new ArrayList<>();
                    if(bindType == 2 && mBundle.getSerializable("bi_stock") != null) {
                        mListBeans = (List<GroupBindTypeBean>) mBundle.getSerializable("bi_stock");
                        stockList.addAll(mListBeans);
                        stockList.add(addBean);
                    } else if(bindType == 3 && mBundle.getSerializable("other_stock") != null){
                        mListBeans = (List<GroupBindTypeBean>) mBundle.getSerializable("other_stock");
                        stockList.addAll(mListBeans);
                        stockList.add(addBean);
                    } else if(bindType == 5 && mBundle.getSerializable("fund_stock") != null){
                        mListBeans = (List<GroupBindTypeBean>) mBundle.getSerializable("fund_stock");
                        stockList.addAll(mListBeans);
                        stockList.add(addBean);
                    } else if(bindType == 4 && mBundle.getSerializable("other_type") != null){
                        Functions.statisticsUserAction("", 20738);
                        mListBeans = (List<GroupBindTypeBean>) mBundle.getSerializable("other_type");
                        if(mListBeans.size()>0){
                            stockList.add(mListBeans.get(0));
                        }
                        if(memberType==400) {
                            hasPublishPermission = true;
                        }
                    }
                    // Writes Stock first, with type 7 and no codes, so no stock report is sent. It
                    // then writes GroupValid with type 1 and the picked codes, and that write's
                    // success reports the bind type change. Both writes are sent at once, and each
                    // reply refetches through updateView.
                    if(bindType != 0){
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObj = new JSONObject();
                        List<String> codesList = new ArrayList<String>();
                        if(mListBeans != null) {
                            try {
                                for (int i = 0;i< mListBeans.size();i++) {
                                    jsonObj = new JSONObject();
                                    jsonObj.put("name", mListBeans.get(i).getName());
                                    jsonObj.put("code", mListBeans.get(i).getCode());
                                    // This path also stores each item's type, which the add-stock
                                    // path does not.
                                    jsonObj.put("type", mListBeans.get(i).getType());
                                    jsonArray.put(jsonObj);
                                    codesList.add(mListBeans.get(i).getCode());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        modifyGroupCustomInfo("Stock", jsonArray.toString(), 7, null);//更改自定义字段

                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("bind_type", bindType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String[] itemArray = codesList.toArray(new String[codesList.size()]);
                        modifyGroupCustomInfo("GroupValid", jsonObj.toString(), 1, itemArray);//更改自定义字段，成功后再去上报绑定品种改动
                    }
                    break;
                case REQUEST_CODE_ADD_STOCK:// 添加关联股票
                    String stockName = data.getStringExtra("stock_name");
                    String stockCode = data.getStringExtra("stock_code");
                    if(stockName == null && stockCode == null){
                        return;
                    }
                    GroupBindTypeBean beanStock = new GroupBindTypeBean();
                    beanStock.setName(stockName);
                    beanStock.setCode(stockCode);
                    int len = stockList.size();
                    // Adds one stock before the ADD sentinel while room remains. Example:
                    // stockList [ADD] has len 1, so S goes in at 0, giving [S, ADD], and
                    // subList(0, 1) writes [S]. A stock equal in both name and code to an existing
                    // one is dropped.
                    if(stockList != null && len<=maxSize) {
                        for (int i = 0; i < len - 1; i++) {
                            //名字和Code都相同则已存在
                            if (stockList.get(i).getCode().equals(stockCode) && stockList.get(i).getName().equals(stockName)) {
                                return;
                            }
                        }
                        stockList.add(len - 1, beanStock);

                        List<GroupBindTypeBean> mListBeansStr = new ArrayList<>();
                        mListBeansStr.addAll(stockList.subList(0, len));

                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObj = new JSONObject();
                        List<String> codesList = new ArrayList<String>();
                        try {
                            for (int i = 0; i < mListBeansStr.size(); i++) {
                                jsonObj = new JSONObject();
                                jsonObj.put("name", mListBeansStr.get(i).getName());
                                jsonObj.put("code", mListBeansStr.get(i).getCode());
                                jsonArray.put(jsonObj);
                                codesList.add(mListBeansStr.get(i).getCode());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String[] itemArray = codesList.toArray(new String[codesList.size()]);
                        modifyGroupCustomInfo("Stock", jsonArray.toString(), 7, itemArray);//更改自定义字段，成功后再去上报绑定股票改动
                    }
                    break;
            }
        } else if (resultCode == 3) {
            getGroupNotice();
        } else if(resultCode != 1){
        	updateView(resultCode);
        }

    }

    /**
     * 邀请群成员
     */
    private void inviteGroupMember(List<String> userArray) {
        GroupManagerPresenter.inviteGroup(groupId, userArray, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d("IMGroupSettingActivity", "添加群成员失败 code =" + code + "msg = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> result) {
                // A result of 3 for any invitee means approval is still pending; that shows the
                // waiting toast and skips the refresh. Otherwise the member block is refetched.
                boolean isWait = false;
                for(TIMGroupMemberResult memberResult:result){
                    if(memberResult.getResult() == 3){
                        isWait = true;
                        break;
                    }
                }
                if(isWait){//待确认
                    ToastMaker.showSizedToast(IMGroupSettingActivity.this, "等待好友审核同意", 16);
                }else{
                    Log.d("IMGroupSettingActivity", "添加群成员成功");
                    ToastMaker.showSizedToast(IMGroupSettingActivity.this, "添加成功", 16);
                    updateView(5);
                }
            }
        });

    }

    private void usePassport(final String des,PassportDialog.Scence scence){
        PropCardHelper.getInstance().startPassportScence(scence);
        PropCardHelper.getInstance().refreshPassportData(new PropertyCardManger.Callback<Boolean>() {
            @Override
            public void onSucceed(Boolean data) {
                PropCardHelper.getInstance().setUseCardCallback(new PropertyCardManger.Callback<PropertyCardManger.CardData>() {
                    @Override
                    public void onSucceed(PropertyCardManger.CardData data) {
                        showShortToast("道具卡使用成功");

                        if(!isFree){
                            if (groupInfoList != null && groupInfoList.size() > 0){
                                enterGroupPay(groupInfoList.get(0).getGroupOwner(), mEnterPrice + "", groupId, new RedEnvelopeManager.UserPayCallBack() {
                                    @Override
                                    public void onPaySuccess(String desc,String amount , String code, String balance) {
                                        //支付成功
                                        applyJoinGroup();
                                    }

                                    @Override
                                    public void onPayFailed(String errCode, String msg) {
                                        if("20000016".equals(errCode)){//重复加群
                                            applyJoinGroup();
                                        }
                                        else if("20000017".equals(errCode)){

                                            showShortToast(msg);
                                        }
                                    }
                                });
                            }

                        }else{
                            applyJoinGroup();
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String msg, Object extraObj) {
                        showShortToast("道具卡使用失败");
                    }
                });
                new PassportDialog(IMGroupSettingActivity.this,des).show();
            }

            @Override
            public void onFailed(String errCode, String msg, Object extraObj) {
                if(!TextUtils.isEmpty(des)){
                    showShortToast(des);
                }
            }
        });

    }
    /**
     * Header with a fixed title. A child tag of 0 is the back action and closes the screen, and
     * every click is reported as handled.
     */
    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObj) {
        titleObj.style = 40;
        titleObj.mTitle = "群聊设置";
        titleObj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                int position = (Integer) v.getTag();
                if (position == 0) {
                    finish();
                }
                return true;
            }
        };
    }
    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    @Override
    public void getTitle(HuiXinHeader head) {
    }

    @Override
    protected void init(Bundle savedInstanceState) {


	}

    private void modifyGroupName() {
        getOwnerId();
        String groupName;
        String nickName = UserManager.getInstance().getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = UserManager.getInstance().getUserName();
        }
        if (!TextUtils.isEmpty(nickName)) {
            if (nickName.length() > 6) {
                nickName=nickName.substring(0, 5);
                groupName = nickName+"...自选股群";
            } else {
                groupName = nickName+"自选股群";
            }
        } else {
            groupName = nickName+"自选股群";
        }

        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.d("IMGroupSettingActivity", "code = " + i + ", desc = " + s);
            }

            @Override
            public void onSuccess() {
                //群设置的时候都更新一下
                updateView(0);
            }
        };
        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
        param.setGroupName(groupName);
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, callBack);
    }

    /**
     * Loads join settings. On 0 it sets needIncom from need_incom, overwrites mEnterPrice, and
     * turns isLimit on if approval, a fee or the limit flag applies. searchIncomFinish is set on
     * every reply, so after a failure the invite check uses the earlier needIncom.
     */
    private void requestIncomInfo() {
        groupSetManager.requestGroupEnterSet(groupId, new GroupSetManager.GroupEnterSetCallBack() {

            @Override
            public void handleResult(String ret_code, String need_incom, Double house_rate, String limit,
                                     String time, List<GroupAssociatedBean> stock_list, int enter_price) {
                if ("0".equals(ret_code)) {
                    if ("1".equals(need_incom) || enter_price > 0 || "1".equals(limit)) {
                        isLimit = true;
                    }
                    mEnterPrice = enter_price;
                    if ("1".equals(need_incom)) {
                        needIncom = true;
                    } else {
                        needIncom = false;
                    }
                }else{
                    Log.d("IMGroupSettingActivity", "入群设置信息查询失败");
                }
                searchIncomFinish = true;
            }
        });
    }




    /**
     * Owner account, with fallbacks: the owner from the fetched details, then the member with role
     * 400, then the owner from the cached details, else an empty string.
     */
    private String getOwnerId() {
        String hostID = "";
        if (groupInfoList != null && groupInfoList.size() > 0) {
            hostID = groupInfoList.get(0).getGroupOwner();
        }
        if (TextUtils.isEmpty(hostID) && memberInfoList != null) {
            for (TIMGroupMemberInfo info : memberInfoList) {
                if (400 == info.getRole()) {
                    hostID = info.getUser();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(hostID) && groupDetailInfo != null) {
            hostID = groupDetailInfo.getGroupOwner();
        }

        return hostID;
    }


    /**
     * Category name for statistics, chosen by bindType. Value 4 uses the first related entry's
     * name, or a generic label when there is none, and unknown values give the ordinary-group
     * label.
     */
    private String getGroupTypeName() {
        String ret = "普通群";
        if (bindType == 1) {
            ret = "自选股群";
        } else if (bindType == 3) {
            ret = "股票指数群";
        } else if (bindType == 2) {
            ret = "主题板块群";
        } else if (bindType == 5) {
            ret = "基金群";
        } else if (bindType == 4) {
            ret = (stockList != null && stockList.size() > 0) ? stockList.get(0).getName() : "其他品种群";
        }
        return ret;
    }

    // Friend remark name first, then the cached profile nickname, else the raw account id
    private String getMemberName(String account) {
        if (FriendshipInfo.getInstance().isFriend(account)) {
            account = FriendshipInfo.getInstance().getProfile(account).getName();
        } else if (UserInfo.getInstance().getProfile(account) != null) {
            account = UserInfo.getInstance().getProfile(account).getNickName();
        }
        return account;
    }

	/**
	 * One holder per row view, with fields for every row kind. getView hides or shows each field
	 * per title, because row views are recycled.
	 */
	class ViewHolder {
        TextView title_tv, info_tv;
        CheckBox switchButton;
        LinearLayout head_ll;
        CircleImageView head_portrait_iv, group_icon_iv, product_icon_iv;
        RelativeLayout info_rl, stock_layout;
        RelativeLayout member_more, robot_more, member_loading;
        NoScrollGridView member_gv;
        ImageView addStock, code_iv,arrow_iv;
        TagFlowLayout mTflStock;
        TagAdapter mTflStockAdapter;
        TextView stockType;
        TextView groupid_tv;

        TextView name_tv;
        CircleImageView group_owner_iv;
        LinearLayout introduce_rl,item_rl;
        TextView introduce_tv;
        ImageView intro_arrow_iv;
        View propCardLayout;
        PropCardView propCardView;
        View dividerLine;
        LinearLayout robot_empty_layout;
    }

    /**
     * Builds each settings row by matching its title against the setting string resources.
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * Item titles of this block. getView matches each title against setting strings to pick
         * the row kind.
         */
        public String[] listname;

        public void setListName(String[] listname) {
            this.listname = listname;
        }

        public String[] getListname() {
            return listname;
        }

        @Override
        public int getCount() {
            // Titles must be set before the list view asks for a count; initViews calls
            // setListName before attaching the adapter.
            return listname.length;
        }

        @Override
        public Object getItem(int arg0) {
            if (null != listname && listname.length > 0) {
                return listname[arg0];
            } else {
                return null;
            }

        }

        /**
         * Binds one settings item by comparing its title with each setting string in turn; a title
         * matching none of them leaves the reset row with its recycled text and listeners. Row
         * actions either open a child screen for result, show the bottom sheet, or open a web
         * page.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = inflate.inflate(R.layout.im_group_set_item, null);
                viewholder.item_rl = (LinearLayout) convertView.findViewById(R.id.item_rl);
                viewholder.head_portrait_iv = (CircleImageView) convertView.findViewById(R.id.head_portrait_iv);
                viewholder.head_portrait_iv.setShape(1);
                viewholder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewholder.info_rl = (RelativeLayout) convertView.findViewById(R.id.info_rl);
                viewholder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                viewholder.groupid_tv = (TextView) convertView.findViewById(R.id.groupid_tv);
                viewholder.dividerLine = convertView.findViewById(R.id.dividerLine);
                viewholder.introduce_rl = (LinearLayout) convertView.findViewById(R.id.introduce_rl);
                viewholder.introduce_tv = (TextView) convertView.findViewById(R.id.introduce_tv);
                viewholder.intro_arrow_iv = (ImageView) convertView.findViewById(R.id.intro_arrow_iv);
                viewholder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
                viewholder.code_iv = (ImageView) convertView.findViewById(R.id.code_iv);
                viewholder.group_owner_iv = (CircleImageView) convertView.findViewById(R.id.group_owner_iv);
                viewholder.group_icon_iv = (CircleImageView) convertView.findViewById(R.id.group_icon_iv);
                viewholder.group_icon_iv.setShape(1);
                viewholder.arrow_iv = (ImageView) convertView.findViewById(R.id.arrow_iv);
                viewholder.switchButton = (CheckBox) convertView.findViewById(R.id.setting_item_toggle);
                viewholder.head_ll = (LinearLayout) convertView.findViewById(R.id.head_ll);
                viewholder.member_gv = (NoScrollGridView) convertView.findViewById(R.id.member_gv);
                viewholder.member_more = (RelativeLayout) convertView.findViewById(R.id.member_more);
                viewholder.member_loading = (RelativeLayout) convertView.findViewById(R.id.member_loading);
                viewholder.propCardLayout = convertView.findViewById(R.id.prop_card_layout);
                viewholder.propCardView = (PropCardView) convertView.findViewById(R.id.prop_card_view);
                viewholder.stock_layout = (RelativeLayout) convertView.findViewById(R.id.stock_layout);
                viewholder.addStock = (ImageView) convertView.findViewById(R.id.add_stock);
                viewholder.mTflStock = (TagFlowLayout) convertView.findViewById(R.id.tfl_stock);
                viewholder.stockType = (TextView) convertView.findViewById(R.id.stock_type);
                viewholder.robot_empty_layout = (LinearLayout) convertView.findViewById(R.id.robot_empty_layout);
                viewholder.robot_more = (RelativeLayout) convertView.findViewById(R.id.robot_more);
                viewholder.product_icon_iv = (CircleImageView) convertView.findViewById(R.id.product_icon_iv);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // Fetched details take priority; the cached groupDetailInfo stands in until they
            // arrive.
            TIMGroupDetailInfo groupInfo = null;
            if (groupInfoList != null && groupInfoList.size() > 0) {
                groupInfo = groupInfoList.get(0);
            } else {
                groupInfo = groupDetailInfo;
            }

            // Views shared by several row kinds are reset first, since a recycled row may still
            // carry another kind's state.
            viewholder.stock_layout.setVisibility(View.GONE);
            viewholder.name_tv.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black));

            viewholder.item_rl.setVisibility(View.VISIBLE);
            viewholder.code_iv.setVisibility(View.GONE);
            viewholder.introduce_rl.setVisibility(View.GONE);
            viewholder.dividerLine.setVisibility(View.GONE);
            viewholder.robot_empty_layout.setVisibility(View.GONE);
            viewholder.group_icon_iv.setVisibility(View.GONE);
            viewholder.product_icon_iv.setVisibility(View.GONE);
            if (listname[position].equals(getString(R.string.chat_setting_group_head))) {
                viewholder.head_portrait_iv.setVisibility(View.VISIBLE);
                viewholder.title_tv.setVisibility(View.VISIBLE);
                viewholder.groupid_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                // Only admins and owners can rename from the head row. The current name is sent as
                // OriginalName, or empty when unknown.
                if(memberType != 0 && memberType != 200){
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    final TIMGroupDetailInfo finalGroupInfo = groupInfo;
                    viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 20597);
                            Intent intent = new Intent(IMGroupSettingActivity.this, ModifyNameActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("GroupId", groupId);
                            bundle.putInt("ModifyType", 0);
                            if (finalGroupInfo != null && !TextUtils.isEmpty(finalGroupInfo.getGroupName())) {
                                bundle.putString("OriginalName", finalGroupInfo.getGroupName());
                            } else {
                                bundle.putString("OriginalName", "");
                            }
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    });
                }else {
                    viewholder.arrow_iv.setVisibility(View.GONE);
                }
                // The avatar address is GROUP_AVATAR_URL + the MD5 of the group id + /100; the
                // icon upload in PopClick uses the same hash and suffix.
                viewholder.head_portrait_iv.doLoadImage(NetworkConfig.GROUP_AVATAR_URL + MD5.getStringMD5(groupId) + "/100", R.drawable.nim_avatar_default);
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                    viewholder.title_tv.setText(groupInfo.getGroupName());
                } else {
                    viewholder.title_tv.setText(groupName);
                }

                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupId())) {
                    viewholder.groupid_tv.setText(groupInfo.getGroupId());
                } else {
                    viewholder.groupid_tv.setText(groupAccId);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_icon))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.group_icon_iv.setVisibility(View.VISIBLE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.group_icon_iv.doLoadImage(NetworkConfig.GROUP_AVATAR_URL + MD5.getStringMD5(groupId) + "/100", R.drawable.nim_avatar_default);
                // Admins and owners open the camera or gallery sheet (mode 3); other viewers get
                // no tap action.
                if(memberType != 0 && memberType != 200) {
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 21105);
                            showPopWindow(3);
                        }
                    });
                }else {
                    viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                    viewholder.item_rl.setOnClickListener(null);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_relate_stock))) {


                // Label for the big add button, chosen by bindType. The searchType passed below is
                // bindType - 2, so 3 gives 1 and 5 gives 3.
                if (bindType == 2) {
                    viewholder.stockType.setText("添加相关主题");
                } else if (bindType == 3) {
                    viewholder.stockType.setText("添加关联股票");
                } else if (bindType == 5) {
                    viewholder.stockType.setText("添加关联基金");
                }

                viewholder.item_rl.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.stock_layout.setVisibility(View.VISIBLE);
                viewholder.addStock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(IMGroupSettingActivity.this, GroupSearchStockActivity.class);
                        intent.putExtra("searchType", bindType - 2);


                        // REQUEST_CODE_ADD_STOCK marks a stock search result in onActivityResult.
                        startActivityForResult(intent, REQUEST_CODE_ADD_STOCK);

                    }
                });


                // Tag adapter over stockList, whose last element is the ADD sentinel. That slot
                // becomes the add tag. It is hidden and replaced by the big add button when it is
                // the only element, and hidden with no button once its position reaches maxSize;
                // every other slot shows name and code.
                viewholder.mTflStockAdapter = new TagAdapter<GroupBindTypeBean>(stockList) {

                    @Override
                    public View getView(FlowLayout parent, final int position, GroupBindTypeBean t) {

                        if (position == stockList.size() - 1) {
                            View addView = LayoutInflater.from(IMGroupSettingActivity.this).inflate(R.layout.yixin_add_stock_item_layout, viewholder.mTflStock, false);
                            // Example with maxSize 1: [ADD] puts the sentinel at 0 and shows the
                            // big button; [S, ADD] puts it at 1, so both add controls are hidden.
                            if (position == 0 || position >= maxSize) {

                                addView.setVisibility(View.GONE);
                                if (position == 0) {
                                    viewholder.addStock.setVisibility(View.VISIBLE);
                                } else {
                                    viewholder.addStock.setVisibility(View.GONE);
                                }
                            } else {
                                viewholder.addStock.setVisibility(View.GONE);
                                if (isGuqun) {
                                    addView.setVisibility(View.GONE);
                                }
                            }
                            return addView;
                        } else {
                            View hotView = LayoutInflater.from(IMGroupSettingActivity.this).inflate(R.layout.tag_flow_have_icon_item, viewholder.mTflStock, false);
                            TextView mTvStock = hotView.findViewById(R.id.tfl_tv);
                            mTvStock.setText(t.getName() + t.getCode());

                            ImageView del = hotView.findViewById(R.id.tfl_del);
                            // The delete icon is hidden, so tags cannot be removed from this row.
                            del.setVisibility(View.GONE);

                            del.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    stockList.remove(position);
                                    int size = stockList.size(); // 除了加号之外的所有股票代码

                                    List<GroupBindTypeBean> mList = new ArrayList<>();
                                    mList.addAll(stockList.subList(0, size - 1));

                                    JSONArray array = new JSONArray();
                                    JSONObject object = new JSONObject();
                                    List<String> mStockCode = new ArrayList<>();

                                    try {
                                        for (int i = 0; i < mList.size(); i++) {

                                            JSONObject mObject = new JSONObject();
                                            mObject.put("name", mList.get(i).getName());
                                            mObject.put("code", mList.get(i).getCode());
                                            array.put(mObject);

                                            mStockCode.add(mList.get(i).getCode());
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    modifyGroupCustomInfo("Stock", array.toString(), 7, mStockCode.toArray(new String[mStockCode.size()]));

                                    if (parent instanceof TagFlowLayout) {
                                        ((TagFlowLayout) parent).getAdapter().notifyDataChanged();
                                    }


                                }
                            });


                            return hotView;
                        }

                    }
                };
                viewholder.mTflStock.setAdapter(viewholder.mTflStockAdapter);

                viewholder.mTflStock.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {

                        // Tapping the last tag opens the stock search with searchType 1.
                        if (position == stockList.size() - 1) {
                            Intent intent = new Intent();
                            intent.setClass(IMGroupSettingActivity.this, GroupSearchStockActivity.class);
                            intent.putExtra("searchType", 1);


                            startActivityForResult(intent, REQUEST_CODE_ADD_STOCK);

                        }
                        return true;

                    }
                });


            } else if (listname[position].equals(getString(R.string.chat_setting_group_name))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                    viewholder.info_tv.setText(groupInfo.getGroupName());
                } else {
                    viewholder.info_tv.setText(groupName);
                }
                // Renaming is limited to admins and owners, as in the head row.
                if(memberType != 0 && memberType != 200) {
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    final TIMGroupDetailInfo finalGroupInfo1 = groupInfo;
                    viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 20597);
                            Intent intent = new Intent(IMGroupSettingActivity.this, ModifyNameActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("GroupId", groupId);
                            bundle.putInt("ModifyType", 0);
                            if (finalGroupInfo1 != null && !TextUtils.isEmpty(finalGroupInfo1.getGroupName())) {
                                bundle.putString("OriginalName", finalGroupInfo1.getGroupName());
                            } else {
                                bundle.putString("OriginalName", "");
                            }
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    });
                }else {
                    viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                    viewholder.item_rl.setOnClickListener(null);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_id))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupId())) {
                    viewholder.info_tv.setText(groupInfo.getGroupId());
                } else {
                    viewholder.info_tv.setText(groupAccId);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_relate_type))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);

                // bindType 4 shows the first related entry's name; other values show the
                // strBindType label.
                if (bindType == 4 && stockList != null && stockList.size() > 0) {
                    viewholder.info_tv.setText(stockList.get(0).getName());
                } else {
                    viewholder.info_tv.setText(strBindType[bindType]);

                }

                if(memberType != 0 && memberType != 200) {
                    // The type can be chosen only while none is bound. At bindType 0 an admin or
                    // owner opens the category picker; after that the row has no action.
                    if (bindType == 0) {
                        viewholder.arrow_iv.setVisibility(View.VISIBLE);
                        viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Functions.statisticsUserAction("", 20598);
                                Intent intent = new Intent();
                                intent.setClass(IMGroupSettingActivity.this, GroupRelatedCategoryActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("bind_type", bindType);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQUEST_CODE_BIND_TYPE);
                            }
                        });
                    }else {
                        viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                        viewholder.item_rl.setOnClickListener(null);
                    }
                }else {
                    viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_publish_info))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);


                // The label and the link both use element 0 of stockList, the chosen category for
                // bindType 4.
                if (stockList != null && stockList.size() > 0) {
                    viewholder.name_tv.setText("发布" + stockList.get(0).getName() + "信息");
                } else {
                    viewholder.name_tv.setText(listname[position]);
                }

                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                viewholder.info_tv.setText("点击设置");
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Functions.statisticsUserAction("", 20740);
                        // The link carries the encoded group id and the login token. Nothing opens
                        // when no link is known for the category.
                        if (stockList != null && stockList.size() > 0) {
                            String url = IMMessageManager.getInstance().getGroupTypeLink(stockList.get(0));
                            if (!TextUtils.isEmpty(url)) {
                                LinkageJumpUtil.gotoPageAdv(url + "?groupId=" + StringUtils.encodeUrlParameter(groupId) + "&token=" + TokenManager.getInstance().getToken(), IMGroupSettingActivity.this, "", null);
                            }
                        }

                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_group_brief_introduction))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);

                // Any viewer with a role gets a divider between this row and the next.
                if (memberType != 0) {
                    viewholder.dividerLine.setVisibility(View.VISIBLE);
                }

                if(memberType != 0 && memberType != 200) {
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    viewholder.info_tv.setVisibility(View.VISIBLE);
                    viewholder.info_tv.setText("点击设置");
                }else {
                    viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                    viewholder.info_tv.setVisibility(View.VISIBLE);
                    viewholder.info_tv.setText("未设置");
                }

                // The listener reads the intro text from the holder at tap time, so it sends
                // whatever is shown then.
                final ViewHolder v = viewholder;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Functions.statisticsUserAction("", 20599);
                        Intent intent = new Intent(IMGroupSettingActivity.this, GroupIntroductionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        bundle.putSerializable("MemberType", memberType);
                        bundle.putString("Introduce", v.introduce_tv.getText().toString());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                };
                // With an intro, the text block replaces the hint and the arrow, and every part of
                // the row opens the editor; without one, only the row itself does.
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupIntroduction())) {
                    viewholder.info_tv.setVisibility(View.GONE);
                    viewholder.arrow_iv.setVisibility(View.GONE);
                    viewholder.introduce_rl.setVisibility(View.VISIBLE);
                    viewholder.introduce_tv.setText(groupInfo.getGroupIntroduction());
                    viewholder.introduce_tv.setOnClickListener(listener);
                    viewholder.item_rl.setOnClickListener(listener);
                    viewholder.introduce_rl.setOnClickListener(listener);
                } else {
                    viewholder.introduce_tv.setText("");
                    viewholder.introduce_rl.setVisibility(View.GONE);
                    viewholder.item_rl.setOnClickListener(listener);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_notice))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                if (memberType != 0) {
                    viewholder.dividerLine.setVisibility(View.VISIBLE);
                }
                // Any viewer sees the text once a notice exists.
                if (lastData != null && !TextUtils.isEmpty(lastData.getText())) {
                    viewholder.introduce_rl.setVisibility(View.VISIBLE);
                    viewholder.introduce_tv.setText(lastData.getText());
                }
                // Only the owner can open the notice editor. The arrow shows only while no notice
                // is set; once one exists, the text block is the tap target.
                if (memberType == 400) {
                    if (lastData == null || TextUtils.isEmpty(lastData.getText())) {
                        viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    }
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TIMGroupDetailInfo groupInfo = null;
                            if (groupInfoList != null && groupInfoList.size() > 0) {
                                groupInfo = groupInfoList.get(0);
                            }

                            GroupNoticeActivity.startForResult(IMGroupSettingActivity.this, groupId, memberType, groupInfo, lastData, 0);
                        }
                    };
                    viewholder.item_rl.setOnClickListener(listener);
                    viewholder.introduce_rl.setOnClickListener(listener);
                } else {
                    viewholder.intro_arrow_iv.setVisibility(View.GONE);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_card))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                // Shows the viewer's own name card, or the prompt when the card is empty or self
                // info is missing. The editor opens with ModifyType 1.
                if (selfInfo != null && !TextUtils.isEmpty(selfInfo.getNameCard())) {
                    viewholder.info_tv.setText(selfInfo.getNameCard());
                } else {
                    viewholder.info_tv.setText("点击设置");
                }
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 20600);
                        Intent intent = new Intent(IMGroupSettingActivity.this, ModifyNameActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        if (selfInfo != null) {
                            bundle.putString("User", selfInfo.getUser());
                            bundle.putString("OriginalName", selfInfo.getNameCard());
                        }
                        bundle.putInt("ModifyType", 1);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_group_owner))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.group_owner_iv.setVisibility(View.VISIBLE);
                // The avatar loads only after ownerProfile has arrived, and taps before then do
                // nothing.
                if (ownerProfile != null) {
                    ImageLoaderManager.getInstance().displayImage(ownerProfile.getFaceUrl(), viewholder.group_owner_iv, R.drawable.nim_avatar_default);
                }

                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ownerProfile != null){
                            HuixinPersonalHomePageActivity.startActivity(IMGroupSettingActivity.this,ownerProfile.getIdentifier(),2,groupName);
                        }
                    }
                });

            } else if (listname[position].equals(getString(R.string.chat_setting_group_member))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.item_rl.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.VISIBLE);
                // With members loaded, the grid and the more button show. Otherwise a loading view
                // shows and the grid gets only the fixed cells.
                if (memberInfoList != null && memberInfoList.size() > 0) {
                    viewholder.member_gv.setVisibility(View.VISIBLE);
                    viewholder.member_more.setVisibility(View.VISIBLE);
                    viewholder.member_loading.setVisibility(View.GONE);
                    addMemberViews(viewholder.member_gv, memberInfoList.size());

                    viewholder.member_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Plain members and visitors are stopped here when the visibility
                            // switch is 2.
                            if((memberType == 0 || memberType == 200) && allowShowUser == 2){
                                ToastMaker.showToast(IMGroupSettingActivity.this,"群主设置了本群不能互加好友");
                                return;
                            }
                            Functions.statisticsUserAction("", 20602);
                            Intent intent = new Intent(IMGroupSettingActivity.this, ChooseNewOwnerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("GroupId", groupId);
                            bundle.putInt("source", 2);
                            bundle.putInt("Type", 1);
                            bundle.putBoolean("isCertGroup", isCertGroup);
                            // Example: 800 members send member_size 800 along with only the first
                            // 500 records.
                            if(membersList != null && membersList.size() > 500){
                                bundle.putInt("member_size", membersList.size());
                                List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
                                list.addAll(membersList.subList(0,500));
                                bundle.putSerializable("members", (Serializable) list);
                            } else {
                                if (membersList != null && membersList.size() > 0) {
                                    bundle.putInt("member_size", membersList.size());
                                }
                                bundle.putSerializable("members", (Serializable) membersList);
                            }
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    });
                }else {
                    viewholder.member_gv.setVisibility(View.GONE);
                    viewholder.member_more.setVisibility(View.GONE);
                    viewholder.member_loading.setVisibility(View.VISIBLE);
                    addMemberViews(viewholder.member_gv, 0);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_cert_body))) { //认证主体
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                // Certified groups show the cert info text, else the owner's nickname or id, else
                // the owner account, with a personal suffix; tapping opens the auth page.
                // Uncertified groups show the not-certified label, and only the owner may open the
                // page.
                if (isCertGroup) {
                    viewholder.product_icon_iv.setVisibility(View.VISIBLE);
                    viewholder.product_icon_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_chat_vip));
                    if (certInfoVo != null && !TextUtils.isEmpty(certInfoVo.getInfo())) {
                        viewholder.info_tv.setText(certInfoVo.getInfo());
                        viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    }else if (groupInfo != null) {
                        String name = "";
                        if (ownerProfile != null) {
                            if (!TextUtils.isEmpty(ownerProfile.getNickName())) {
                                name = ownerProfile.getNickName();
                            } else {
                                name = ownerProfile.getIdentifier();
                            }
                        } else {
                            name = groupInfo.getGroupOwner();
                        }

                        name += "(个人)";
                        viewholder.info_tv.setText(name);
                        viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    }
                    viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 21307);
                            String url = LeftMenuConfigManager.getInstace().getAuthUrl() + "?groupId=" + StringUtils.encodeUrlParameter(groupId);
                            LinkageJumpUtil.gotoPageAdv(url + "&token=" + TokenManager.getInstance().getToken(), IMGroupSettingActivity.this, "", null);

                        }
                    });
                } else {
                    viewholder.info_tv.setText("未认证");

                    if (memberType == 400) {
                        viewholder.arrow_iv.setVisibility(View.VISIBLE);
                        viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Functions.statisticsUserAction("", 21307);
                                String url = LeftMenuConfigManager.getInstace().getAuthUrl() + "?groupId=" + StringUtils.encodeUrlParameter(groupId);
                                LinkageJumpUtil.gotoPageAdv(url + "&token=" + TokenManager.getInstance().getToken(), IMGroupSettingActivity.this, "", null);

                            }
                        });
                    }else {
                        viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                        viewholder.item_rl.setOnClickListener(null);
                    }
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_product))) {

                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                // A product name shows together with its icon when one exists. Without a product,
                // only the owner sees the prompt, and only the owner can open the product page.
                if (!TextUtils.isEmpty(productData.getName())) {
                    viewholder.info_tv.setText(productData.getName());
                    viewholder.info_tv.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(productData.getIcon())) {

                        viewholder.product_icon_iv.setVisibility(View.VISIBLE);
                        DisplayImageOptions groupAuthImageOptions = new DisplayImageOptions.Builder()
                                .cacheInMemory(true).cacheOnDisk(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .considerExifParams(true).build();

                        ImageLoaderManager.getInstance().displayImage(productData.getIcon(), viewholder.product_icon_iv,0,false,groupAuthImageOptions);
                    }

                } else {
                    if(memberType == 400){
                        viewholder.info_tv.setText("点击设置");
                        viewholder.info_tv.setVisibility(View.VISIBLE);
                    }else {
                        viewholder.info_tv.setVisibility(View.GONE);
                    }
                }

                if (memberType == 400) {
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 21104);
                            LinkageJumpUtil.gotoPageAdv(String.format(NetworkConfig.GROUP_PRODUCT_URL, TokenManager.getInstance().getToken(), StringUtils.encodeUrlParameter(groupId)), IMGroupSettingActivity.this, "", null);
                        }
                    });
                }else {
                    viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                    viewholder.item_rl.setOnClickListener(null);
                }

            } else if (listname[position].equals(getString(R.string.chat_setting_group_add_relation))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 21106);
                        Intent intent = new Intent(IMGroupSettingActivity.this, AddRelationActivity.class);
                        intent.putExtra("GroupId", groupId);
                        startActivity(intent);
                    }
                });

            } else if (listname[position].equals(getString(R.string.chat_setting_group_robot))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.member_more.setVisibility(View.GONE);
                viewholder.member_loading.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);

                List<SystemUserVo> tmpUserList = new ArrayList<SystemUserVo>();
                ArrayList<GroupMemberGradeBean> list = new ArrayList<GroupMemberGradeBean>();
                try {
                    // Ids that getRobot cannot resolve are skipped, so the label and the grid
                    // count only known robots.
                    if (robotIdList.size() > 0) {
                        for (int i = 0; i < robotIdList.size(); i++) {
                            SystemUserVo userVo = IMMessageManager.getInstance().getRobot(robotIdList.get(i));
                            if (userVo != null) {
                                tmpUserList.add(userVo);
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                for (int i = 0; i < tmpUserList.size(); i++) {
                    GroupMemberGradeBean memberGrade = new GroupMemberGradeBean();
                    memberGrade.setIcon(tmpUserList.get(i).getIcon());
                    memberGrade.setName(tmpUserList.get(i).getName());
                    memberGrade.setIsRobot(true);
                    list.add(memberGrade);
                }
                if (list.size() > 0) {
                    viewholder.info_tv.setText("全部");
                } else {
                    viewholder.info_tv.setText("未添加");
                }
                // The robot grid reuses the member grid slot of the row layout.
                addRobotViews(viewholder.head_ll, viewholder.member_gv, list);

                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 21030);
                        // userType in the page URL is 1 for the owner, 2 for an admin and 0
                        // otherwise.
                        int userType = 0;
                        if (memberType == 400) {
                            userType = 1;
                        } else if (memberType == 300) {
                            userType = 2;
                        }
                        String token = TokenManager.getInstance().getToken();
                        LinkageJumpUtil.gotoPageAdv(String.format(NetworkConfig.GROUP_ROBOT_URL, StringUtils.encodeUrlParameter(groupId), userType, token), IMGroupSettingActivity.this, "", null);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_group_qr_code))) {// 群二维码
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.code_iv.setVisibility(View.VISIBLE);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);

                if (memberType != 0) {
                    viewholder.dividerLine.setVisibility(View.VISIBLE);
                }
                final TIMGroupDetailInfo finalGroupInfo = groupInfo;
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 20611);
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        // Without details, the QR screen gets add_type 2, an empty name and 0
                        // members.
                        if (finalGroupInfo != null) {
                            bundle.putInt("add_type", (int) finalGroupInfo.getAddOption().getValue());
                            bundle.putString("group_name", finalGroupInfo.getGroupName());
                            bundle.putLong("members", finalGroupInfo.getMemberNum());
                        } else {
                            bundle.putInt("add_type", 2);
                            bundle.putString("group_name", "");
                            bundle.putLong("members", 0);
                        }

                        startActivity(QrCodeActivity.class, bundle);
                    }
                });

            } else if (listname[position].equals(getString(R.string.chat_setting_group_manage))) {// 群管理
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                final TIMGroupDetailInfo finalGroupInfo = groupInfo;
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 20612);
                        Intent intent = new Intent(IMGroupSettingActivity.this, GroupManageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        bundle.putBoolean("isCertGroup", isCertGroup);
                        // The add option is sent only when details exist; the full membersList and
                        // the bind type are always sent.
                        if(finalGroupInfo != null){
                            bundle.putSerializable("GroupAddOpt", finalGroupInfo.getAddOption());
                        }
                        bundle.putSerializable("members", (Serializable) membersList);
                        bundle.putSerializable("MemberType", memberType);

                        bundle.putInt("bind_type", bindType);

                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_free_from_interruption))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.VISIBLE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.arrow_iv.setVisibility(View.GONE);
                // Checked means ReceiveNotNotify. Any other option leaves the box as it was
                // recycled.
                if (selfInfo != null) {
                    TIMGroupReceiveMessageOpt opt = selfInfo.getRecvOpt();
                    if (opt == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        viewholder.switchButton.setChecked(false);
                    } else if (opt == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
                        viewholder.switchButton.setChecked(true);
                    }
                }
                final ViewHolder v = viewholder;
                viewholder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only presses count, so setChecked from binding, or from the revert in
                        // modifyReceiveMessageOpt, sends nothing.
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        Functions.statisticsUserAction("", 20617);
                        modifyReceiveMessageOpt(isChecked, v.switchButton);
                        // The local list and the broadcast change right away, before the server
                        // confirms.
                        ModifyGroupSet.updateNotNotifyIds(groupId, isChecked);
                        // 发送广播通知列表接收消息选项改变
                        Intent intent = new Intent("ReceiveMessageOpt");
                        intent.putExtra("groupId", groupId);
                        sendBroadcast(intent);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_talk_to_top))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.arrow_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.VISIBLE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.switchButton.setChecked(false);
                // The pin state is local. Each change saves it, broadcasts ChatSetTop and uploads
                // the full list of pinned groups, ignoring the reply.
                if (ModifyGroupSet.getChatSetTopFlag(groupId)) {
                    viewholder.switchButton.setChecked(true);
                } else {
                    viewholder.switchButton.setChecked(false);
                }
                viewholder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        Functions.statisticsUserAction("", 20618);
                        ModifyGroupSet.saveChatSetTop(groupId, isChecked);
                        Intent intent = new Intent("ChatSetTop");
                        intent.putExtra("groupId", groupId);
                        sendBroadcast(intent);
                        String topGroupAll = ModifyGroupSet.getChatTopGroupAll();
                        groupSetManager.groupTopSetRequest(topGroupAll,new GroupSetManager.HandleCallBack() {
                            @Override
                            public void handleResult(String cmd, String res) {

                            }
                        });
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_report))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.arrow_iv.setVisibility(View.GONE);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 20619);
                        // Opens the sheet with the four report reasons (mode 0).
                        showPopWindow(0);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_empty_chat_records))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Full width with centred red text, so the row reads as an action rather than a
                // setting.
                viewholder.name_tv.setLayoutParams(params);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.name_tv.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));
                viewholder.name_tv.setGravity(Gravity.CENTER);
                viewholder.arrow_iv.setVisibility(View.GONE);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPopWindow(1);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_delete_and_quit))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                viewholder.name_tv.setLayoutParams(params);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.name_tv.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));
                viewholder.name_tv.setGravity(Gravity.CENTER);
                viewholder.arrow_iv.setVisibility(View.GONE);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPopWindow(2);
                    }
                });
            }
            return convertView;
        }
        @Override
        public long getItemId(int position) {
            return (long) position;
        }

    }

    /**
     * Adapter for a member or robot grid over prepared beans. Invite and delete cells are told
     * apart by their name text. Owners get a red label and border and admins a yellow one, and
     * each cell's star comes from GroupGradeManager for its user name.
     */
    class GridAdapter extends BaseAdapter {
        private ArrayList<GroupMemberGradeBean> dataList;

        public GridAdapter(ArrayList<GroupMemberGradeBean> dataList2) {
            dataList = dataList2;
        }

        public void setDataList(ArrayList<GroupMemberGradeBean> dataList2) {
            dataList = dataList2;
        }

        public List<GroupMemberGradeBean> getDataList() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder mGridViewHolder;
            View view = convertView;
            if (view == null) {
                mGridViewHolder = new GridViewHolder();
                view = inflate.inflate(R.layout.gridview_above_itemview, null);
                mGridViewHolder.star_iv = (ImageView) view.findViewById(R.id.star_iv1);
                mGridViewHolder.normal_star = (TextView) view.findViewById(R.id.normal_star);
                mGridViewHolder.icon_iv = (CircleImageView) view.findViewById(R.id.icon_iv);
                mGridViewHolder.role_label = (TextView) view.findViewById(R.id.role_label);
                mGridViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);

                // Each holder owns its label background, which is recoloured on every bind.
                mGridViewHolder.drawable = new GradientDrawable();
                mGridViewHolder.drawable.setCornerRadius(getResources().getDimension(R.dimen.dip10));
                view.setTag(mGridViewHolder);
            } else {
                mGridViewHolder = (GridViewHolder) view.getTag();
            }
            mGridViewHolder.role_label.setVisibility(View.GONE);
            GroupMemberGradeBean bean = dataList.get(position);
            mGridViewHolder.name_tv.setTextColor(getResources().getColor(R.color.list_time));
            mGridViewHolder.name_tv.setEms(4);
            // Invite and delete cells show only their icon, with no name and no star.
            if (bean.getName().equals("邀请")) {
                mGridViewHolder.star_iv.setVisibility(View.GONE);
                mGridViewHolder.normal_star.setVisibility(View.GONE);
                mGridViewHolder.icon_iv.setImageResource(R.drawable.invitation);
                mGridViewHolder.name_tv.setText("");
            } else if (bean.getName().equals("删除")) {
                mGridViewHolder.star_iv.setVisibility(View.GONE);
                mGridViewHolder.normal_star.setVisibility(View.GONE);
                mGridViewHolder.icon_iv.setImageResource(R.drawable.delete);
                mGridViewHolder.name_tv.setText("");
            } else {
                if (bean.getRoleType() == 400) {
                    mGridViewHolder.drawable.setColor(getResources().getColor(R.color.color_red_DA4100));
                    mGridViewHolder.role_label.setVisibility(View.VISIBLE);
                    mGridViewHolder.role_label.setBackgroundDrawable(mGridViewHolder.drawable);
                    mGridViewHolder.role_label.setText("群主");
                    mGridViewHolder.icon_iv.setBorderColor(getResources().getColor(R.color.color_red_DA4100));
                    mGridViewHolder.icon_iv.setBorderWidth((int) getResources().getDimension(R.dimen.dip2));
                    mGridViewHolder.star_iv.setVisibility(View.VISIBLE);
                } else if (bean.getRoleType() == 300) {
                    mGridViewHolder.drawable.setColor(getResources().getColor(R.color.color_yellow_FF9600));
                    mGridViewHolder.role_label.setVisibility(View.VISIBLE);
                    mGridViewHolder.role_label.setBackgroundDrawable(mGridViewHolder.drawable);
                    mGridViewHolder.role_label.setText("管理员");
                    mGridViewHolder.icon_iv.setBorderColor(getResources().getColor(R.color.color_yellow_FF9600));
                    mGridViewHolder.icon_iv.setBorderWidth((int) getResources().getDimension(R.dimen.dip2));
                    mGridViewHolder.star_iv.setVisibility(View.VISIBLE);
                } else {
                    if (bean.isRobot()) { //机器人
                        mGridViewHolder.star_iv.setVisibility(View.GONE);
                    } else {
                        // Ordinary members lose any border that a recycled owner or admin cell
                        // left behind.
                        mGridViewHolder.icon_iv.setBorderWidth((int) getResources().getDimension(R.dimen.dip0));
                        mGridViewHolder.star_iv.setVisibility(View.VISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(bean.getIcon())) {
                    ImageLoaderManager.getInstance().displayImage(bean.getIcon(), mGridViewHolder.icon_iv, R.drawable.nim_avatar_default);
                } else {
                    mGridViewHolder.icon_iv.setImageResource(R.drawable.nim_avatar_default);
                }
                mGridViewHolder.name_tv.setText(bean.getName());
            }
            // Runs for every cell, so the star image is set even where the star view is hidden.
            int starResID = GroupGradeManager.getStartResource(GroupGradeManager.getInstanse().getStarInt(bean.getUserName()));
            mGridViewHolder.star_iv.setImageResource(starResID);
            mGridViewHolder.normal_star.setVisibility(View.GONE);
            return view;
        }

    }


    class GridViewHolder {
        private ImageView star_iv;
        private TextView normal_star;
        private CircleImageView icon_iv;
        private TextView role_label;
        private TextView name_tv;
        private GradientDrawable drawable;
    }

    public class YixinStockData {
        public String name;
        public String code;
        public int type;
    }

    /**
     * Handles taps on the bottom sheet by the tapped label's text, because the same four text
     * views carry different labels in each mode. Report reasons map to types 1 to 4; the other
     * choices clear chat, leave the group, take a photo, pick from the gallery or cancel, and each
     * of them closes the sheet.
     */
    class PopClick implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            String str = ((TextView) v).getText().toString();
            if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_yellowing))) {
                IMGroupSettingActivity.this.handleReport(1, IMGroupSettingActivity.this.groupId);
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_politically_sensitive_topics))) {
                IMGroupSettingActivity.this.handleReport(2, IMGroupSettingActivity.this.groupId);
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_advertising_or_harassing))) {
                IMGroupSettingActivity.this.handleReport(3, IMGroupSettingActivity.this.groupId);
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_other))) {
                IMGroupSettingActivity.this.handleReport(4, IMGroupSettingActivity.this.groupId);
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_empty_chat_records))) {
                Functions.statisticsUserAction("", 20620);
                SharedPreferences sp = IMGroupSettingActivity.this.getSharedPreferences("ClearMessage", Context.MODE_PRIVATE);
                // The "removemessage" flag in "ClearMessage" is set before the clear starts. The
                // local messages are deleted on every confirmed tap.
                if (!sp.getBoolean("removemessage", false)) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("removemessage", true);
                    editor.commit();
                }
                // The local delete starts on a new thread; its callbacks log and notify the chat
                // list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        IMGroupSettingActivity.this.removeAllMsg(IMGroupSettingActivity.this.groupId, null);
                    }
                }).start();
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_delet_and_exit))) {
                Functions.statisticsUserAction("", 20621);
                IMGroupSettingActivity.this.personalHandleGroup();
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals("拍照")) {
                // Camera and storage permissions are requested first. Only after a grant is the
                // photo taken and uploaded to headImageUploadUrl + the MD5 of the group id + /100,
                // and a denial shows the permission dialog.
                IMGroupSettingActivity.this.permissionUtil = new PermissionRequester(IMGroupSettingActivity.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onRequestCancled() {
                    }

                    public void onRequestStart() {
                    }

                    @Override
                    public void onGranted(boolean isallGranted, int grantedcount) {
                        IMGroupSettingActivity.this.uploadImgManage.takePhoto(NetworkConfig.headImageUploadUrl + MD5.getStringMD5(IMGroupSettingActivity.this.groupId) + "/100", new UserHeaderManage.UploadListener() {
                            @Override
                            public void uploadEnd(boolean isSuc) {
                                // Refreshes the icon block whether or not the upload succeeded.
                                IMGroupSettingActivity.this.updateGroupIcon();
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> deniedts) {
                        IMGroupSettingActivity.this.permissionUtil.buildPermissionDialog(deniedts, true);
                    }
                });
                IMGroupSettingActivity.this.permissionUtil.requestPermissions();
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals("从手机相册选取")) {
                // The gallery path requests no permission here and uploads to the same address as
                // the camera path.
                IMGroupSettingActivity.this.uploadImgManage.takeGallery(NetworkConfig.headImageUploadUrl + MD5.getStringMD5(IMGroupSettingActivity.this.groupId) + "/100", new UserHeaderManage.UploadListener() {
                    @Override
                    public void uploadEnd(boolean isSuc) {
                        IMGroupSettingActivity.this.updateGroupIcon();
                    }
                });
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.cancel))) {
                IMGroupSettingActivity.this.popupWindow.dismiss();
            }
        }
    }
}
