package com.android.dazhihui.util;

import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.huixinhome.model.LiveGroupInfo;
import com.android.dazhihui.ui.huixinhome.model.ServiceLinkInfo;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.bean.GroupCustom;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.bean.GroupProductData;
import com.tencent.im.bean.GroupRelationBean;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import android.app.Activity;
import android.util.Log;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.tencent.im.bean.UserBeansInfo;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import java.util.ArrayList;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ImAccountManager;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.model.SourceInfo;
import com.android.dazhihui.AppSettings;
import java.net.URLEncoder;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.richscan.ScanQRCodeLoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import android.os.Bundle;
import android.widget.Toast;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.live.LiveManager;
import com.tencent.im.view.DialogMaker;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;

// Group and contact setting requests. Each builder assembles a signed JSON request and sends it.
// Builds, signs and sends JSON requests for team, friend and live-status settings.
// Each request is signed from the body's MD5, the request id and the GMT date header.
/**
 * Holds the request paths, shared per-group caches and one request/callback field pair per server
 * call. Implements ResponseListener2 so that one object receives the responses for all of the
 * HttpRequest2 fields below.
 *
 * Sends signed JSON POST requests to the IM server for group settings and routes each reply
 * through this class as the ResponseListener2. Each request type keeps only its latest
 * HttpRequest2 and callback in a field, so starting the same request again replaces the earlier
 * callback.
 *
 * Each request method keeps its request and its callback in one field per kind of call. A second
 * call of the same kind, made before the first one is answered, replaces both. This instance is
 * the listener for every request it sends.
 *
 * 群设置的Manager处理
 *
 * One instance serves every request kind and is registered as the response listener on each
 * request it sends. Each kind keeps its own request and callback field, so responses are told
 * apart by which request object they belong to, not by endpoint text.
 *
 * Sends signed JSON POSTs for group settings to the IM server and receives the responses as the
 * listener. Each operation keeps its own request and callback field, so calling the same operation
 * again replaces the earlier request and callback.
 *
 * Sends signed JSON POSTs for team settings and publish permissions, and listens for their
 * responses itself. Each operation keeps its own request and callback field, so a new call of one
 * operation replaces that operation's pending request and callback. A response to the earlier call
 * can then only reach the newer callback.
 *
 * Builds and sends signed JSON POST requests to the IM server, plus plain query-string requests to
 * the group-related servers. Callers get results through the callback interfaces declared here.
 *
 * This class builds and sends the group, IM and video HTTP requests, and registers itself as the
 * listener for every one of them. Each endpoint keeps its own request field and callback field.
 *
 * 群管理 群权限
 *
 * 群相关设置管理类
 */
public class GroupSetManager implements ResponseListener2 {
    private static final String ADD_BLACK_URL = "/im/black/add";
    private static final String ADD_FRIEND_BATCH_CHECK_QUERY_URL = "/im/friend/batchcheck";
    private static final String ADD_FRIEND_CHECK_QUERY_URL = "/im/friend/addcheck";
    private static final String CREATE_GROUP_CHECK_QUERY_URL = "/im/team/createcheck";
    private static final String DELETE_GROUP_URL = "/im/v2/team/destroy";
    private static final String DEL_BLACK_URL = "/im/black/del";
    private static final String ENTER_CHECK_QUERY_URL = "/im/team/entercheck";
    /**
     * NONE, SELF, PLATE, OTHERSTOCK, OTHERTYPE and FUND form the contiguous range 0 to 5. Keep the
     * values distinct if a new one is added, since callers compare plain ints.
     */
    public static final int FUND = 5;
    private static final String GET_ADDED_GROUP_QUERY_URL = "/im/team/join/list";
    private static final String GET_CREATED_GROUP_QUERY_URL = "/im/team/create/list";
    private static final String GET_FIND_ROBOT_URL = "/im/user/robot/find";
    private static final String GET_FRIEND_SOURCE_URL = "/im/friend/source/get";
    private static final String GET_GROUP_ADMINISTRATOR_REQUEST = "/im/v2/team/info/enterget";
    private static final String GET_GROUP_ENTER_PROTOCOL_STATUS_REQUEST = "/im/v2/user/proto2/find";
    private static final String GET_GROUP_LINK_REQUEST = "/im/v2/team/relation/tags";
    private static final String GET_GROUP_LIVE_STATUS_URL = "/im/team/live/get";
    private static final String GET_GROUP_ROBOT_URL = "/im/team/robot/list";
    private static final String GET_GROUP_VIDEO_FLAG_REQUEST = "/im/v2/team/relation/queryvideo";
    private static final String GET_HUISHOP_BY_GROUP_REQUEST = "/im/v2/team/shop/get";
    /**
     * This path ends with "?", so callers append query parameters directly after it. Adding
     * another "?" or "&" in front of the parameters would produce a malformed URL.
     */
    private static final String GET_LIVE_BY_GROUP_REQUEST = "/grouprelated/live?";
    /**
     * Unlike most paths here, this one is public and has no leading slash. The host prefix joined
     * to it must supply the separator, or the two parts will run together.
     */
    public static final String GET_LIVE_NEXT_REQUEST = "dzhvideo/livenext";
    private static final String GET_NOTICE_GROUP_QUERY_URL = "/im/team/attach/get";
    private static final String GET_RELATED_GROUP_QUERY_URL = "/im/user/ta/list";
    private static final String GET_RELATED_GROUP_STATUS_QUERY_URL = "/im/user/ta/get";
    private static final String GET_ROBOT_NOTIFY_URL = "/im/user/robot/notify/get";
    private static final String GET_SERVICE_BY_GROUP_REQUEST = "/im/team/servicenumber/getfwh";
    /**
     * This path also ends with "?" and expects a query string appended directly. The shortvideo
     * and recommend paths below follow the same pattern.
     */
    private static final String GET_SERVICE_GROUP_REQUEST = "/grouprelated/service?";
    private static final String GET_SHORTVIDEO_BY_GROUP_REQUEST = "/grouprelated/shortvideo?";
    private static final String GET_SHORTVIDEO_RECOMMEND_LIST_REQUEST = "/shortvideo/recommend?";
    private static final String GET_TEAM_SOURCE_URL = "/im/team/source/get";
    private static final String GET_USER_LIVE_STATUS_URL = "/im/room/get";
    private static final String GET_USER_ROBOT_URL = "/im/user/robot/list";
    /**
     * Like GET_LIVE_NEXT_REQUEST, these three public paths have no leading slash and no trailing
     * "?". Whoever builds the full URL decides the separators.
     */
    public static final String GET_VIDEONEWS_RECOMMEND_LIST_REQUEST = "videonews/list";
    public static final String GET_VIDEO_ALL_RECOMMEND_LIST_REQUEST = "dzhvideo/recommend";
    public static final String GET_VIDEO_RELATED_LIST_REQUEST = "shortvideo/related";
    private static final String GROUPTOP_GET_URL = "/im/user/info/get";
    private static final String GROUPTOP_SET_URL = "/im/user/info/set";
    private static final String GROUP_MSG_LAST_URL = "/im/v2/team/msg/last";
    private static final String GROUP_MSG_RECALL_URL = "/im/v2/team/msg/recall";
    private static final String GROUP_RELATION_HOMEPAGE_SET_URL = "/im/v2/team/relation/mpset";
    private static final String GROU_HISTORY_MESSAGE_LIST_URL = "/im/team/msg/list";
    private static final String MEMBERS_GRADE_QUERY_URL = "/im/user/grade/list";
    /**
     * A second grade-list path. It has its own request and listener fields
     * (membersGradeQueryRequest2, membersGradeCallBackListener2), so the two grade queries never
     * share a callback slot.
     */
    private static final String MEMBERS_GRADE_QUERY_URL2 = "/im/user/grade/quicklist";
    public static final int NONE = 0;
    private static final String NOTICE_GROUP_QUERY_URL = "/im/team/attach/set";
    public static final int OTHERSTOCK = 3;
    public static final int OTHERTYPE = 4;
    private static final String PAY_CHECK_QUERY_URL = "/im/team/pay/check";
    private static final String PHONE_CONTACT_QUERY_URL = "/im/contacts/list";
    public static final int PLATE = 2;
    private static final String PUBLISH_PERMISSION_GET_QUERY_URL = "/im/team/permission/get";
    private static final String PUBLISH_PERMISSION_LIST_QUERY_URL = "/im/team/permission/list";
    private static final String PUBLISH_PERMISSION_SET_QUERY_URL = "/im/team/permission/set";
    private static final String QUERY_BLACK_URL = "/im/black/check";
    private static final String QUERY_GROUP_BLACK_URL = "/im/team/blacklist/list";
    private static final String QUERY_GROUP_RELATION_ADD_URL = "/im/v2/team/relation/add";
    private static final String QUERY_GROUP_RELATION_DEL_URL = "/im/v2/team/relation/del";
    private static final String QUERY_GROUP_RELATION_MORE_URL = "/im/v2/team/relation/get";
    private static final String QUERY_GROUP_RELATION_URL = "/im/v2/team/relation/getall";
    private static final String QUERY_TEAM_TOP_MSG_REQUEST = "/im/team/top/msg";
    private static final String REPORT_GROUP_URL = "/im/user/report";
    private static final String REPORT_PRIVACY_CHOICE_REQUEST = "/im/v2/user/private/upload";
    private static final String REPORT_TEAM_INFO_UPDATE = "/im/team/info/send";
    public static final int SELF = 1;
    private static final String SELF_CHECK_QUERY_URL = "/im/team/stock/check";
    private static final String SET_FRIEND_SOURCE_URL = "/im/friend/source/set";
    private static final String SET_GROUP_ADMINISTRATOR_REQUEST = "/im/team/admin/set";
    private static final String SET_GROUP_BLACK_URL = "/im/team/blacklist/set";
    private static final String SET_GROUP_LIVE_STATUS_URL = "/im/team/live/set";
    private static final String SET_GROUP_ROBOT_URL = "/im/team/robot/set";
    private static final String SET_RELATED_GROUP_STATUS_QUERY_URL = "/im/user/ta/set";
    private static final String SET_ROBOT_NOTIFY_URL = "/im/user/robot/notify/set";
    private static final String SET_TEAM_SOURCE_URL = "/im/team/source/set";
    private static final String SET_USER_ROBOT_URL = "/im/user/robot/del";
    /**
     * The constant name does not match the path it holds, which is "team/enter/confirm". Search by
     * the path string when tracing this call.
     */
    private static final String STOCK_GROUP_LIMIT = "/im/v2/team/enter/confirm";
    private static final String SYS_MSG_ALARM_GET_URL = "/im/v2/user/setting/get";
    private static final String SYS_MSG_ALARM_SET_URL = "/im/v2/user/sysmsg/alarm";
    private static final String TEAM_ALLOW_INFO_URL = "/im/v2/team/user/showset";
    private static final String TEAM_ID_UPDATE = "/im/team/id/create";
    private static final String TEAM_INFO_INOUT_MSG = "/im/team/inout/pvuv";
    private static final String TEAM_MANAGE_INFO_URL = "/im/team/info/get";
    private static final String TEAM_MAXNUM_CHECK_QUERY_URL = "/im/team/maxnum/check";
    private static final String TEAM_MEMBER_CLEAN_REQUEST = "/im/v2/team/member/clean";
    private static final String TEAM_MEMBER_SHUT_UP_URL = "/im/team/member/shutup";
    private static final String TEAM_MONEY_QUERY_URL = "/im/team/info/search";
    private static final String TEAM_SHUT_QUERY_URL = "/im/team/shutup/find";
    private static final String TEAM_SHUT_SET_URL = "/im/team/shutup";
    private static final String TODAY_SCORE_URL = "/im/v2/user/dailyscore/get";
    private static final String TRANSFER_GROUP_QUERY_URL = "/im/team/owner/change";
    private static final String USER_BEANS_QUERY_URL = "/im/v2/user/beans/find";
    private static final String USER_CERT_CHECK_URL = "/im/v2/team/user/cert/check";
    private static final String USER_REPORT_URL = "/im/platform/report";
    /**
     * Static state shared by every instance and kept until the process ends. These values are not
     * reset by creating a new GroupSetManager.
     */
    public static boolean hasYaoyueStatusChange = false;
    private static final String tag = "GroupSetManager";
    /** Managers made here for one answer that nothing else holds (their request keeps them, its listener, weakly), kept until it comes. */
    private static final Set<GroupSetManager> PENDING = Collections.synchronizedSet(new HashSet<GroupSetManager>());
    /**
     * Defaults to "" rather than null, so string comparisons against this field will not throw
     * before it is first set.
     */
    public static String yaoyueGroupId = "";
    public static String yaoyuePropId = "";
    /**
     * Static sets of group ids with no synchronization. Code that touches them from network
     * callbacks and from the UI thread must coordinate access itself.
     */
    public static HashSet<String> delayRedGroupSet = new HashSet();

    /**
     * Group ids whose entry in the last video-flag reply had isHaveVideo true. The set is cleared
     * and refilled on every successful reply, so it holds only the latest server answer.
     */
    public static HashSet<String> delayVideoGroupSet = new HashSet();
    /**
     * Static caches keyed by group id, shared across all instances. An entry stays until it is
     * overwritten or removed, and a missing key gives null from get().
     *
     * Static maps shared across all instances; groupTypeGroupMap is keyed by group id, while
     * groupStockGroupMap holds the group id as its value.
     */
    public static HashMap<String, String> groupTypeGroupMap = new HashMap();
    public static HashMap<String, String> groupStockGroupMap = new HashMap();
    public static HashMap<String, GroupCustom> groupCustomMap = new HashMap();
    /**
     * Keyed by the groupId field as it stands when the service-link reply arrives, not by anything
     * in the reply itself.
     */
    public static HashMap<String, ServiceLinkInfo> groupServiceLinkMap = new HashMap();
    /**
     * Filled only when the live-room reply has a non-empty result list, so a missing key means no
     * live room was found or none was fetched yet.
     */
    public static HashMap<String, LiveGroupInfo> groupLivingMap = new HashMap();
    /**
     * Filled only when Data.Docs of the short-video reply is non-empty; an empty reply leaves any
     * earlier entry for that group in place.
     */
    public static HashMap<String, VideoGroupInfo> groupVideoMap = new HashMap();
    public static HashMap<String, Integer> groupAllowShowMap = new HashMap();
    public static HashMap<String, String> groupShopNameMap = new HashMap();
    /**
     * Maps a group id to a GroupBean holding that group's last message text and time. The name
     * keeps its existing spelling.
     *
     * Last message per group, keyed by teamid. Entries with an empty teamid are never stored, and
     * a later reply for the same group overwrites the earlier one.
     */
    public static HashMap<String, GroupBean> groupLasgMsgMap = new HashMap();
    /**
     * Starts as false until a setting is stored here. Until then, readers see "alarm off".
     */
    public static boolean sysMsgAlarmStatus = false;
    /**
     * Null means no temporary group is currently selected. Check for null before using this value
     * as a map key or comparing it.
     */
    public static String curTempGroupId = null;
    /**
     * Each request field is paired with a single callback field. A new call of the same kind
     * replaces the stored listener, so only the latest caller is notified.
     *
     * Shared with nothing else here; receives Code, the Data string and Desc only when Err is "0".
     */
    private BatchEnterCheckCallBack addFriendBatchCheckCallBack;

    //批量获取是否是好友
    private HttpRequest2 addFriendBatchCheckRequest;


    /**
     * Gets Code and Desc from the friend check no matter what Err says.
     */
    private EnterCheckCallBackListener addFriendCallBackListener;

    //获取成员是否是好友关系的接口
    private HttpRequest2 addFriendCheckRequest;
    /**
     * Called only when the inner Code is "0"; the type passed back is the tag that was set on
     * blackRequest.
     */
    private BlackCallBackListener blackCallBackListener;
    //举报群成员、群黑名单操作
    HttpRequest2 blackRequest;
    private CallBack changeGroupLocationCallBack;

    /**
     * 修改群所在地区
     */
    private HttpRequest2 changeGroupLocationRequest;
    /**
     * Also called with code "2" and a fixed retry message when the reply cannot be parsed as JSON.
     */
    private GroupEnterCheckCallBackListener checkCallBackListener;
    private CreateCheckCallBackListener createCheckCallBackListener;

    //创建群
    private HttpRequest2 createGroupCheckRequest;
    /**
     * Timing marks kept as instance fields. They default to 0 until assigned, so any elapsed time
     * computed before that point will be meaningless.
     *
     * Set to the wall-clock time whenever a phone-contact query reply arrives.
     */
    private long end;
    private long endSet;

    //会员入群提示消息
    private HttpRequest2 enterCheckRequest;
    HandleCallBack exitGroupCallBack;

    /**
     * 退群
     */
    HttpRequest2 exitGroupRequest;

    /**
     * 查询券商机器人信息
     */
    private HttpRequest2 findRobotRequest;

    /**
     * Query endpoints report through HandleCallBack, which takes an id and the info. Set and
     * delete endpoints report through CallBack, which takes only the info.
     */
    private HandleCallBack getAddedGroupCallBack;

    /**
     * Each field holds only the most recent request of its kind. Calling the same method again
     * before a reply arrives replaces both the request and its callback.
     *
     * 获取用户加入过的群
     */
    private HttpRequest2 getAddedGroupRequest;
    private HandleCallBack getCreatedGroupCallBack;

    /**
     * 获取用户曾经创建过的群
     */
    private HttpRequest2 getCreatedGroupRequest;
    private HandleCallBack getFriendSourceCallBack;

    /**
     * 查询好友来源
     */
    private HttpRequest2 getFriendSourceRequest;

    /**
     * Receives the protocol status string only when Err is "0"; on any other reply it is not
     * called at all.
     */
    private CallBack getGourpEnterProtocolStatusRequestRequestCallBack;
    private HandleCallBack getGroupAdministratorCallBack;

    /**
     * 获取群管理员
     */
    private HttpRequest2 getGroupAdministratorRequest;
    private HttpRequest2 getGroupEnterProtocolStatusRequest;

    // 批量获取进出群统计信息
    private BatchEnterCheckCallBack getGroupInOutCallBack;

    /**
     * 获取群服务号、直播状态、短视频状态
     */
    private HttpRequest2 getGroupLinkRequest;
    private HandleGroupCallBack getGroupLinkRequestCallBack;
    private HandleCallBack getGroupLiveStatusCallBack;

    /**
     * 获取群直播状态
     */
    private HttpRequest2 getGroupLiveStatusRequest;
    private HandleCallBack getGroupRobotCallBack;

    /**
     * 获取群机器人状态
     */
    private HttpRequest2 getGroupRobotRequest;
    private HandleCallBack getGrouppvideoflagCallBack;

    //获取群是否有短视频
    private HttpRequest2 getGroupvideoflagRequest;

    /**
     * 获取历史消息
     */
    private HttpRequest2 getHistoryMessageRequest;
    private HandleCallBack getHisttoryMessageListCallBack;
    private HttpRequest2 getHuiShopByGroupRequest;

    /**
     * Given the first product of the result list, or null when Code is not "0" or the list is
     * empty.
     */
    private HandleProductCallBack getHuiShopByGroupRequestCallBack;
    private HttpRequest2 getLiveNextRequest;// 推荐直播
    private HandleLiveNextCallBack getLiveNextRequestCallBack;

    /**
     * 获取直播间
     */
    private HttpRequest2 getLiveRoomByGroupRequest;
    private HandleCallBack getLiveRoomByGroupRequestCallBack;
    private HandleCallBack getNoticeCallBack;

    /**
     * 获取群公告
     */
    private HttpRequest2 getNoticeRequest;
    private HandleCallBack getRelatedGroupCallBack;
    /**
     * 获取关联群
     */
    private HttpRequest2 getRelatedGroupRequest;
    private HandleCallBack getRelatedGroupStatusCallBack;
    /**
     * 获取关联群机器人是否可以发言
     */
    private HttpRequest2 getRelatedGroupStatusRequest;
    private HandleCallBack getRobotNotifyCallBack;

    /**
     * 预览机器人发言
     */
    private HttpRequest2 getRobotNotifyRequest;
    private HandleCallBack getSecConfirmCallBack;

    /**
     * 二次确认接口
     */

    private HttpRequest2 getSecConfirmRequest;

    /**
     * 获取群对应服务号
     */
    private HttpRequest2 getServiceByGroupRequest;
    private HandleCallBack getServiceByGroupRequestCallBack;

    /**
     * 服务号信息
     */
    private HttpRequest2 getServiceLinkGroupRequest;
    private HandleCallBack getServiceLinkGroupRequestCallBack;

    /**
     * 获取短视频
     */
    private HttpRequest2 getShortVideoByGroupRequest;
    private HandleCallBack getShortVideoByGroupRequestCallBack;

    /**
     * 短视频推荐列表
     */
    private HttpRequest2 getShortVideoRecommendListRequest;
    private HandleRecommendListCallBack getShortVideoRecommendListRequestCallBack;
    private HandleCallBack getTeamInfoWithKeyCallBack;
    private HttpRequest2 getTeamInfoWithKeyRequest;
    private HandleCallBack getTeamSourceCallBack;

    /**
     * 获取群好友来源
     */
    private HttpRequest2 getTeamSourceRequest;
    private HandleCallBack getUserLiveStatusCallBack;


    /**
     * 获取群成员直播状态
     */
    private HttpRequest2 getUserLiveStatusRequest;
    private HandleCallBack getUserRobotCallBack;

    /**
     * 获取群成员机器人状态
     */
    private HttpRequest2 getUserRobotRequest;
    private HttpRequest2 getVideoAllRecommendListRequest;// 新视频推荐
    private HandleVideoAllRecommendListCallBack getVideoAllRecommendListRequestCallBack;
    private HttpRequest2 getVideoNewsRecommendListRequest;// 视频新闻推荐列表


    /**
     * Given the decoded result on success, ("1", "-1", null) when there are no docs, and
     * handlefailure(-3) when decoding fails.
     */
    private HandleVideoNewsRecommendListCallBack getVideoNewsRecommendListRequestCallBack;
    private HttpRequest2 getVideoRelatedListRequest;// 视频相关
    private HandleVideoRelatedListCallBack getVideoRelatedListRequestCallBack;
    private HandleCallBack getfindRobotCallBack;
    //群黑名单列表
    HandleCallBack groupBlackListCallBack;
    HttpRequest2 groupBlackListRequest;

    //投资助手群黑名单相关接口
    //设置群黑名单
    HttpRequest2 groupBlackSetRequest;
    /**
     * Receives the parsed entry settings, including the relation list decoded with Gson, only when
     * Err is "0".
     */
    private GroupEnterSetCallBack groupEnterSetCallBack;


    /**
     * Kept so a response can be matched to the enter-settings request; overwritten by each
     * requestGroupEnterSet call.
     */
    private HttpRequest2 groupEnterSetRequest;
    private GroupIdCallBackListener groupIdCallBackListener;
    private HttpRequest2 groupIdRequest;
    private HandleCallBack groupIncomCallBack;
    private HttpRequest2 groupIncomingRequest;
    private HandleCallBack groupLastMsgListener;
    private HttpRequest2 groupLastMsgRequest;
    private HttpRequest2 groupRecallRequest;
    HandleCallBack groupRelationAddCallBack;
    HttpRequest2 groupRelationAddRequest;
    HandleCallBack groupRelationCallBack;
    HandleCallBack groupRelationDelCallBack;
    HttpRequest2 groupRelationDelRequest;
    HandleCallBack groupRelationHomepageSetCallBack;
    HttpRequest2 groupRelationHomepageSetRequest;
    GroupRelationCallBack groupRelationMoreCallBack;
    HttpRequest2 groupRelationMoreRequest;
    HttpRequest2 groupRelationRequest;
    private HandleCallBack groupTempIncomCallBack;
    private HttpRequest2 groupTempIncomingRequest;
    private HandleCallBack groupTopGetCallBack;
    private HttpRequest2 groupTopGetRequest;
    private HandleCallBack groupTopSetCallBack;
    private HttpRequest2 groupTopSetRequest;
    private HandleCallBack grouplimitCallBackListener;
    private HttpRequest2 huixinListRequest;
    private LiveStatusCallBack liveStatusCallBack;

    /**
     * 群组直播状态
     */

    private HttpRequest2 liveStatusRequest;
    private MembersGradeCallBackListener membersGradeCallBackListener;
    private MembersGradeCallBackListener membersGradeCallBackListener2;
    HttpRequest2 membersGradeQueryRequest;
    HttpRequest2 membersGradeQueryRequest2;
    private CallBack noticeCallBack;
    private HttpRequest2 noticeRequest;
    private PayCheckCallBackListener payCheckCallBackListener;
    private HttpRequest2 payCheckRequest;
    private PhoneContactQueryCallBackListener phoneContactQueryCallBackListener;
    HttpRequest2 phoneContactQueryRequest;
    private PublishGetCallBackListener publishGetCallBackListener;
    private PublishListCallBackListener publishListCallBackListener;
    private HttpRequest2 publishPermissionGetRequest;
    private HttpRequest2 publishPermissionListRequest;
    private HttpRequest2 publishPermissionSetRequest;
    private PublishSetCallBackListener publishSetCallBackListener;
    private QrCodeCallBackListener qrCodeCallBackListener;
    private HttpRequest2 qrCodeRequest;
    private HttpRequest2 queryTeamTopMsgRequest;
    private HandleCallBack recallListener;
    private CallBack reportBindTypeChangeCallBack;
    private HttpRequest2 reportBindTypeChangeRequest;
    private CallBack reportChangeOwnerCallBack;
    private HttpRequest2 reportChangeOwnerRequest;
    private CallBack reportDeleteGroupCallBack;
    private HttpRequest2 reportDeleteGroupRequest;
    private ReportGroupCallBackListener reportGroupCallBackListener;
    private CallBack reportGroupInfoCallBack;
    private HttpRequest2 reportGroupInfoRequest;
    HttpRequest2 reportGroupRequest;
    private CallBack reportGroupUpgradeCallBack;
    private HttpRequest2 reportGroupUpgradeRequest;
    private CallBack reportJoinTypeAndRecCallBack;
    private HttpRequest2 reportJoinTypeAndRecRequest;
    private CallBack reportJoinTypeCallBack;
    private HttpRequest2 reportJoinTypeRequest;
    HttpRequest2 reportPersonRequest;
    private HttpRequest2 reportPrivacyChoiceRequest;
    private CallBack reportPrivacyChoiceRequestRequestCallBack;
    private CallBack reportProtoConfirmCallBack;
    private HttpRequest2 reportProtoConfirmRequest;
    private CallBack reportSecConfirmCallBack;
    private HttpRequest2 reportSecConfirmRequest;
    private CallBack reportStarCallBack;
    private HttpRequest2 reportStarRequest;
    private CallBack reportStockChangeCallBack;
    private HttpRequest2 reportStockChangeRequest;
    private CallBack reportTeamEnterSetCallBack;
    private HttpRequest2 reportTeamEnterSetRequest;
    private CallBack reportTeamIntroUpdateCallBack;
    private HttpRequest2 reportTeamIntroUpdateRequest;
    CallBack reportTeamMemberShutCallBack;
    HttpRequest2 reportTeamMemberShutRequest;
    private CallBack reportTeamNameUpdateCallBack;
    private HttpRequest2 reportTeamNameUpdateRequest;
    private CallBack reportTeamRecommandCallBack;
    private HttpRequest2 reportTeamRecommandRequest;
    private SelfCheckCallBackListener selfCheckCallBackListener;
    private HttpRequest2 selfCheckRequest;
    private CallBack setFriendSourceCallBack;
    private HttpRequest2 setFriendSourceRequest;
    private CallBack setGroupAdministratorCallBack;
    private HttpRequest2 setGroupAdministratorRequest;
    CallBack setGroupBlackCallBack;
    private CallBack setGroupLiveStatusCallBack;
    private HttpRequest2 setGroupLiveStatusRequest;
    private CallBack setGroupRobotCallBack;
    private HttpRequest2 setGroupRobotRequest;
    private HandleCallBack setRelatedGroupStatusCallBack;
    private HttpRequest2 setRelatedGroupStatusRequest;
    private CallBack setRobotNotifyCallBack;
    private HttpRequest2 setRobotNotifyRequest;
    private CallBack setTeamSourceCallBack;
    private HttpRequest2 setTeamSourceRequest;
    private CallBack setUserRobotCallBack;
    private HttpRequest2 setUserRobotRequest;
    private long start;
    private HttpRequest2 stockGroupLimitRequest;

    /**
     * A plain holder with public fields and no validation. Any field may be null if the server
     * response leaves it out.
     */
    public static class GroupBean {
        public String msg;
        /**
         * 群组id
         */
        public String teamid;
        public String time;
    }

    /**
     * Most of these interfaces pass the server's status code through as a String.
     * BlackCallBackListener is the exception and uses an int, so callers must not mix the two
     * kinds of comparison.
     *
     * This callback receives the pv and uv counts for a group's join and leave activity, along
     * with the request tag.
     */
    public interface BatchEnterCheckCallBack {
        void handleResult(String code, String msg, String data);
    }

    public interface BlackCallBackListener {
        void handleResult(int type, String state, String msg);
    }

    /**
     * Receives only the raw response body, with no separate result code.
     *
     * 回调
     *
     * Receives the raw response info for set and delete requests.
     *
     * Used for the set and report requests, whose callbacks get only the JSON result.
     *
     * Receives the qid of the request that was answered.
     *
     * Callback for the report operations. It receives a single result string.
     */
    public interface CallBack {
        void handleResult(String result);
    }

    /**
     * Result of requestcreateGroupcheck, carrying a code, a message, four int values, a maximum
     * count and a description.
     */
    public interface CreateCheckCallBackListener {
        /**
         * The five ints and the extra string arrive in a fixed order. Implementations rely on that
         * position rather than on names, so the order must not change.
         */
        void handleResult(String code, String msg, int first, int second, int third, int fourth, int fifth, String extra);
    }

    public interface EnterCheckCallBackListener {
        void handleResult(String code, String msg);
    }

    public interface GroupEnterCheckCallBackListener {
        void handleResult(String code, String des, int money);
    }

    /**
     * Receives the parsed enter settings of one team.
     */
    public interface GroupEnterSetCallBack {
        /**
         * Amount is a boxed Double and may be null. Unboxing it without a null check will throw.
         *
         * The price is a boxed Double, so an implementation must allow for null before unboxing
         * it.
         */
        void handleResult(String code, String msg, Double amount, String info, String extra, List<GroupAssociatedBean> associatedGroups, int flag);
    }

    /**
     * Result of groupIdCreate.
     */
    public interface GroupIdCallBackListener {
        void handleResult(String code, String msg);
    }

    /**
     * Receives the result code and the relation entries parsed from one page of the paged relation
     * query.
     */
    public interface GroupRelationCallBack {
        void handleResult(String code, List<GroupRelationBean> relations);
    }

    /**
     * Receives the result code and the raw response body for requests whose reply is handed back
     * unparsed.
     *
     * Shared by the recall, last message, transfer, get notice and created group requests.
     *
     * Receives an id together with the raw response info for query requests.
     *
     * Used for the get and check requests, whose callbacks also get a cid string.
     *
     * Callback for the team info searches. It receives two result strings.
     */
    public interface HandleCallBack {
        void handleResult(String code, String data);
    }

    /**
     * The three flags arrive together with the raw message in a single call.
     */
    public interface HandleGroupCallBack {
        /**
         * The three flags are positional. Swapping their order here or at the call site changes
         * what each implementation sees without any compile error.
         */
        void handleResult(String code, boolean firstFlag, boolean secondFlag, boolean thirdFlag);
    }

    /**
     * These video callbacks separate a response carrying a code from a transport failure, which
     * only has an int error code. Implementations must handle both paths.
     */
    public interface HandleLiveNextCallBack {
        void handleResult(String code, String msg, VideoGroupInfo info);

        void handlefailure(int errorCode);
    }

    public interface HandleProductCallBack {
        void handleResult(String code, GroupProductData productData);
    }

    public interface HandleRecommendListCallBack {
        void handleResult(String code, String msg, VideoGroupInfo info);

        void handlefailure(int errorCode);
    }

    public interface HandleVideoAllRecommendListCallBack {
        void handleResult(String code, String msg, VideoGroupInfo info);

        void handlefailure(int errorCode);
    }

    public interface HandleVideoNewsRecommendListCallBack {
        void handleResult(String code, String msg, VideoGroupInfo info);

        void handlefailure(int errorCode);
    }


    /**
     * Each video list callback reports failure with an int index instead of an error code.
     */
    public interface HandleVideoRelatedListCallBack {
        void handleResult(String code, String msg, VideoGroupInfo info);

        void handlefailure(int errorCode);
    }

    public interface LiveStatusCallBack {
        /**
         * The list element type is a nested model class. The results list itself may arrive empty.
         */
        void handleResult(String code, List<HuiXinLiveStatusVo.DataBean.ResultBean> results);
    }

    public interface MembersGradeCallBackListener {
        void handleResult(List<GroupMemberLevelBean> levels);
    }

    public interface PayCheckCallBackListener {
        void handleResult(String code, String msg);
    }

    /**
     * A failure gives no details, while a success delivers two separate user lists. Either list
     * may be empty.
     */
    public interface PhoneContactQueryCallBackListener {
        void handlefailure();

        void handlesuccess(List<UserInfo> firstList, List<UserInfo> secondList);
    }

    /**
     * Callback for the permission query. It receives the service name, an operation code and a
     * Boolean result, which may be null because it is boxed.
     */
    public interface PublishGetCallBackListener {
        /**
         * Allowed is a boxed Boolean and may be null. Test it with Boolean.TRUE.equals rather than
         * unboxing.
         *
         * The authority value is a boxed Boolean and may be null, so check it before using it as a
         * plain boolean.
         */
        void handleResult(String code, int type, Boolean allowed);
    }

    /**
     * Callback for the permission list. It receives the service name, an operation code and the
     * account ids.
     */
    public interface PublishListCallBackListener {
        void handleResult(String code, int type, List<String> items);
    }

    /**
     * Callback for setting publish permission.
     */
    public interface PublishSetCallBackListener {
        void handleResult(String result);
    }

    /**
     * Result of requestQrCode; receives only a url and no code.
     */
    public interface QrCodeCallBackListener {
        void handleResult(String result);
    }

    public interface ReportGroupCallBackListener {
        void handleResult(String result);
    }

    public interface SelfCheckCallBackListener {
        void handleResult(String code, String msg);
    }
    private Activity mActivity;
    private String groupId;
    /**
     * These path constants are not used by any method in this class. Every request method builds
     * its URL from its own literal path.
     */
    private final String REQUEST_TEAM_INCOMING = "/im/team/ingroupcheck";
    private final String REQUEST_TEAM_TEMPINCOMING = "/im/v2/team/enter/find";
    private final String REQUEST_TEAM_ENTER_SET = "/im/team/info/entersetting";
    private final String REPORT_TEAM_PROTO = "/im/user/proto/confirm";
    private TeamShutQueryCallBackListener teamShutQueryCallBackListener;
    private TeamShutSetCallBackListener teamShutSetCallBackListener;
    HttpRequest2 teamShutQueryRequest;
    HttpRequest2 teamShutSetRequest;
    private TeamTopMsgCallBack teamTopMsgCallBack;
    HttpRequest2 userReportRequest;
    private CallBack userReportCallBack;
    HttpRequest2 teamManageInfoRequest;
    HandleCallBack teamInfoCallBack;
    HttpRequest2 userCertRequest;
    UserCertCallBack userCertCallBack;
    HttpRequest2 sysMsgAlarmSetRequest;
    HttpRequest2 sysMsgAlarmGetRequest;
    HandleCallBack sysMsgAlarmGetCallBack;
    CallBack sysMsgAlarmSetCallBack;
    HttpRequest2 teamAllowRequest;
    CallBack teamAllowCallBack;
    private HttpRequest2 teamMoneyQueryRequest;//结算记录查询
    private TeamMoneyQueryCallBackListener teamMoneyQueryCallBackListener;
    private HttpRequest2 teamMaxNumCheckRequest;//群组人数上限检查
    private TeamMaxNumCallBackListener teamMaxNumCallBackListener;
    private HttpRequest2 teamMemberCleanRequest;//清空群成员
    private TeamMemberCleanCallBack teamMemberCleanCallBack;

    private HttpRequest2 transGroupRequest;//转让群
    private HandleCallBack transferCallBack;


    HttpRequest2 todayScoreRequest;
    private TodayScoreCallBackListener todayScoreCallBackListener;

    HttpRequest2 userBeansQueryRequest;
    private UserBeansCallBackListener userBeansCallBackListener;

    /**
     * isTeamService is passed as an int, not a boolean.
     */
    public interface TeamTopMsgCallBack {
        void handleResult(String state, String teamId, String msgId, String msg, int type);
    }

    public interface UserCertCallBack {
        void handleResult(String state, String user, int type, String certState, String message);

        void handlefailure();
    }

    /**
     * Receives the result code, the team's money value and its challenge description from the team
     * info query.
     */
    public interface TeamMoneyQueryCallBackListener {
        void handleResult(String code, double money, String des);
    }

    public interface TeamMaxNumCallBackListener {
        public void handleResult(String code,String message);
    }

    public interface UserBeansCallBackListener {
        void handleResult(String teamid, UserBeansInfo.UserBeanItem userBeanItem);
    }

    public interface TodayScoreCallBackListener {
        void handleResult(String teamid, int score);
    }

    public interface TeamMemberCleanCallBack {
        void handleFailure();

        void handleSuccess();
    }

    public interface TeamShutSetCallBackListener {
        void handleResult();
    }

    public interface TeamShutQueryCallBackListener {
        void handlefailure();

        void handlesuccess(String opt);
    }


    /**
     * Use this constructor for the group shut-up set and query requests, because they read groupId
     * from this field.
     */
    public GroupSetManager(Activity mActivity, String groupId) {
        this.mActivity = mActivity;
        this.groupId = groupId;
    }

    /**
     * With this constructor groupId stays null. Methods that read the field, such as
     * requestTeamShutSet and requestTeamShutQuery, then send a null teamid. Methods that take a
     * groupId or teamId parameter are not affected.
     */
    public GroupSetManager(Activity mActivity) {
        this.mActivity = mActivity;
    }


    /**
     * 设置群禁言请求查询监听
     *
     * @param teamShutQueryCallBackListener
     */
    public void setTeamShutQueryCallBackListener(TeamShutQueryCallBackListener teamShutQueryCallBackListener) {
        this.teamShutQueryCallBackListener = teamShutQueryCallBackListener;
    }

    /**
     * 设置群禁言请求设置监听
     *
     * @param teamShutSetCallBackListener
     */
    public void setTeamShutSetCallBackListener(TeamShutSetCallBackListener teamShutSetCallBackListener) {
        this.teamShutSetCallBackListener = teamShutSetCallBackListener;
    }

    /**
     * 设置举报群监听
     *
     * @param reportGroupCallBackListener
     */
    public void setReportGroupCallBackListener(ReportGroupCallBackListener reportGroupCallBackListener) {
        this.reportGroupCallBackListener = reportGroupCallBackListener;
    }

    /**
     * 设置通讯录请求监听
     *
     * @param phoneContactQueryCallBackListener
     */
    public void setPhoneContactQueryCallBackListener(PhoneContactQueryCallBackListener phoneContactQueryCallBackListener) {
        this.phoneContactQueryCallBackListener = phoneContactQueryCallBackListener;
    }

    /**
     * 设置加入黑名单请求监听
     *
     * @param blackCallBackListener
     */
    public void setBlackCallBackListener(BlackCallBackListener blackCallBackListener) {
        this.blackCallBackListener = blackCallBackListener;
    }


    /**
     * 请求群禁言设置
     */
    public void requestTeamShutSet(boolean write) {
        // Request signing, used the same way by every request method below. A random qid is placed
        // both in the body and in the signature. The signature is built from the key, the MD5 of
        // the exact body string, the qid and the Date header. The body bytes must come from the
        // same sendPacket that was hashed, or the signature will not match.
        Log.e("GroupSetManager", "requestTeamShutSet");
        teamShutSetRequest = new HttpRequest2();
        teamShutSetRequest.setUrl(NetworkConfig.imServerUrl + "/im/team/shutup");
        teamShutSetRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        teamShutSetRequest.setContentType("application/json");

        JSONObject sendData = new JSONObject();
        try {
            sendData.put("qid", qid);
            sendData.put("dzhtoken", TokenManager.getInstance().getToken());
            sendData.put("teamid", groupId);
            // opt is sent as the string "1" to turn group shut-up on and "0" to turn it off, not
            // as a number.
            if (write) {
                sendData.put("opt", "1");
            } else {
                sendData.put("opt", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendPacket = sendData.toString();
        // The Date header uses the RFC 1123 style, fixed to GMT and Locale.US. For example, "Tue,
        // 05 Mar 2024 08:30:00 GMT". The same string is signed, so the format and time zone must
        // stay the same here and in the signature input. Any other locale would change the day and
        // month names.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = formatter.format(calendar.getTime());
        String version = AppSettings2.getInstance().getVersion();

        teamShutSetRequest.addHeader("Date", date);
        teamShutSetRequest.addHeader("Version", version);
        // The hash is taken over the serialized body, so nothing may be added to sendData after
        // this point.
        String hexStringMd5 = CheckSumBuilder.getMD5(sendPacket);
        // If getSignature throws, signS stays null and the Signature header is added with a null
        // value.
        String signS = null;
        try {
            signS = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, hexStringMd5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        teamShutSetRequest.addHeader("Signature", signS);
        // getBytes() uses the platform default charset. On Android that is UTF-8, which matters
        // for non-ASCII ids.
        teamShutSetRequest.setBody(sendPacket.getBytes());
        // The reply is handled by this object's ResponseListener2 methods. Those methods tell the
        // replies apart by comparing against the request fields set above.
        teamShutSetRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(teamShutSetRequest);
    }

    /**
     * 请求群禁言查询
     */
    public void requestTeamShutQuery() {
        Log.e("GroupSetManager", "requestTeamShutQuery");
        // This field is checked in the response handler. Starting a new query before the old reply
        // arrives replaces it, so the earlier reply no longer matches.
        teamShutQueryRequest = new HttpRequest2();
        teamShutQueryRequest.setUrl(NetworkConfig.imServerUrl + "/im/team/shutup/find");
        teamShutQueryRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        teamShutQueryRequest.setContentType("application/json");


        JSONObject sendData = new JSONObject();
        try {
            sendData.put("qid", qid);
            sendData.put("dzhtoken", TokenManager.getInstance().getToken());
            sendData.put("teamid", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendPacket = sendData.toString();
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = formatter.format(calendar.getTime());
        String version = AppSettings2.getInstance().getVersion();

        teamShutQueryRequest.addHeader("Date", date);
        teamShutQueryRequest.addHeader("Version", version);
        String hexStringMd5 = CheckSumBuilder.getMD5(sendPacket);
        String signS = null;
        try {
            signS = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, hexStringMd5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        teamShutQueryRequest.addHeader("Signature", signS);
        teamShutQueryRequest.setBody(sendPacket.getBytes());
        teamShutQueryRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(teamShutQueryRequest);
    }


    /**
     * 上报群成员禁言请求
     *
     * @param groupId 群id
     * @param owner   群主或管理员用户id
     * @param members 被禁言的成员
     * @param write   为 true 时 type 为 "1"，否则为 "0"
     */
    public void reportTeamMemberShutUp(String groupId, String owner, List<String> members, boolean write, CallBack reportTeamMemberShutCallBack) {
        Log.e("GroupSetManager", "reportTeamMemberShutUp");
        // The callback is stored in a field, not sent with the request. Calling this method again
        // before a reply arrives means both replies go to the newer callback.
        this.reportTeamMemberShutCallBack = reportTeamMemberShutCallBack;
        reportTeamMemberShutRequest = new HttpRequest2();
        reportTeamMemberShutRequest.setUrl(NetworkConfig.imServerUrl + "/im/team/member/shutup");
        reportTeamMemberShutRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        reportTeamMemberShutRequest.setContentType("application/json");

        JSONObject sendData = new JSONObject();
        try {
            sendData.put("qid", qid);
            sendData.put("dzhtoken", TokenManager.getInstance().getToken());
            // This sends the groupId parameter, which hides the field of the same name. The
            // constructor's group id is not used here.
            sendData.put("teamid", groupId);
            sendData.put("owner", owner);
            JSONArray jsonArray = new JSONArray();
            // members must not be null. An empty list sends an empty "member" array.
            for (int i = 0; i < members.size(); i++) {
                jsonArray.put(members.get(i));
            }
            sendData.put("member", jsonArray);
            // type is the string "1" when write is true and "0" otherwise, matching the opt
            // convention used by requestTeamShutSet.
            if (write) {
                sendData.put("type", "1");
            } else {
                sendData.put("type", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendPacket = sendData.toString();
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = formatter.format(calendar.getTime());
        String version = AppSettings2.getInstance().getVersion();

        reportTeamMemberShutRequest.addHeader("Date", date);
        reportTeamMemberShutRequest.addHeader("Version", version);
        String hexStringMd5 = CheckSumBuilder.getMD5(sendPacket);
        String signS = null;
        try {
            signS = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, hexStringMd5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportTeamMemberShutRequest.addHeader("Signature", signS);
        reportTeamMemberShutRequest.setBody(sendPacket.getBytes());
        reportTeamMemberShutRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportTeamMemberShutRequest);
    }


    /**
     * 请求群管理信息
     *
     * @param teamId
     */
    public void requestTeamManageInfo(String teamId, HandleCallBack teamInfoCallBack) {
        Log.e("GroupSetManager", "requestTeamManageInfo");
        teamManageInfoRequest = new HttpRequest2();
        this.teamInfoCallBack = teamInfoCallBack;
        teamManageInfoRequest.setUrl(NetworkConfig.imServerUrl + "/im/team/info/get");
        teamManageInfoRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        teamManageInfoRequest.setContentType("application/json");

        JSONObject sendData = new JSONObject();
        try {
            sendData.put("qid", qid);
            sendData.put("dzhtoken", TokenManager.getInstance().getToken());
            sendData.put("teamid", teamId);
            // accid is the current HuiXin account, read when the request is built, not when the
            // reply arrives.
            sendData.put("accid", HuiXinLoginManager.getInstance().getHuiXinAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendPacket = sendData.toString();
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = formatter.format(calendar.getTime());
        String version = AppSettings2.getInstance().getVersion();

        teamManageInfoRequest.addHeader("Date", date);
        teamManageInfoRequest.addHeader("Version", version);
        String hexStringMd5 = CheckSumBuilder.getMD5(sendPacket);
        String signS = null;
        try {
            signS = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, hexStringMd5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        teamManageInfoRequest.addHeader("Signature", signS);
        teamManageInfoRequest.setBody(sendPacket.getBytes());
        teamManageInfoRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(teamManageInfoRequest);
    }


    /**
     * 请求用户认证检查
     *
     * @param user 用户id
     * @param type 类型
     */
    public void requestUserCert(String user,
                                int type, UserCertCallBack userCertCallBack) {
        Log.e("GroupSetManager", "requestUserCert");
        userCertRequest = new HttpRequest2();
        this.userCertCallBack = userCertCallBack;
        userCertRequest.setUrl(NetworkConfig.imServerUrl + "/im/v2/team/user/cert/check");
        userCertRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        userCertRequest.setContentType("application/json");

        JSONObject sendData = new JSONObject();
        try {
            sendData.put("qid", qid);
            sendData.put("dzhtoken", TokenManager.getInstance().getToken());
            sendData.put("user", user);
            // type is put as a JSON number, while the shut-up requests send their flags as
            // strings.
            sendData.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendPacket = sendData.toString();
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = formatter.format(calendar.getTime());
        String version = AppSettings2.getInstance().getVersion();

        userCertRequest.addHeader("Date", date);
        userCertRequest.addHeader("Version", version);
        String hexStringMd5 = CheckSumBuilder.getMD5(sendPacket);
        String signS = null;
        try {
            signS = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, hexStringMd5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        userCertRequest.addHeader("Signature", signS);
        userCertRequest.setBody(sendPacket.getBytes());
        userCertRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(userCertRequest);
    }


    /**
     * 退出群或解散群请求
     *
     * @param groupId 群id
     * @param owner   群主id
     */
    public void requestExitGroup(String groupId,String owner,HandleCallBack exitGroupCallBack) {
        Log.e("GroupSetManager", "requestExitGroup");
        exitGroupRequest = new HttpRequest2();
        this.exitGroupCallBack = exitGroupCallBack;
        // The same destroy endpoint serves both leaving and dissolving a group. The owner value
        // sent with teamid is what tells the two apart on the server.
        exitGroupRequest.setUrl(NetworkConfig.imServerUrl + "/im/v2/team/destroy");
        exitGroupRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        exitGroupRequest.setContentType("application/json");

        JSONObject sendData = new JSONObject();
        try {
            sendData.put("qid", qid);
            sendData.put("dzhtoken", TokenManager.getInstance().getToken());
            sendData.put("teamid", groupId);
            sendData.put("owner", owner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendPacket = sendData.toString();
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = formatter.format(calendar.getTime());
        String version = AppSettings2.getInstance().getVersion();

        exitGroupRequest.addHeader("Date", date);
        exitGroupRequest.addHeader("Version", version);
        String hexStringMd5 = CheckSumBuilder.getMD5(sendPacket);
        String signS = null;
        try {
            signS = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, hexStringMd5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        exitGroupRequest.addHeader("Signature", signS);
        exitGroupRequest.setBody(sendPacket.getBytes());
        exitGroupRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(exitGroupRequest);
    }


    /**
     * 系统提醒消息提醒请求
     *
     * @param sw
     */
    public void requestSysMsgAlarmSet(int sw,CallBack sysMsgAlarmSetCallBack) {
        Log.e("GroupSetManager", "requestSysMsgAlarmSet");
        sysMsgAlarmSetRequest = new HttpRequest2();
        // This replaces any callback from an earlier alarm-set call that is still waiting.
        this.sysMsgAlarmSetCallBack=sysMsgAlarmSetCallBack;
        sysMsgAlarmSetRequest.setUrl(NetworkConfig.imServerUrl + "/im/v2/user/sysmsg/alarm");
        sysMsgAlarmSetRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        sysMsgAlarmSetRequest.setContentType("application/json");

        JSONObject sendData = new JSONObject();
        try {
            sendData.put("qid", qid);
            sendData.put("dzhtoken", TokenManager.getInstance().getToken());
            // The key is "switch". sw is sent as a number exactly as the caller passes it, with no
            // range check here.
            sendData.put("switch", sw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendPacket = sendData.toString();
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = formatter.format(calendar.getTime());
        String version = AppSettings2.getInstance().getVersion();

        sysMsgAlarmSetRequest.addHeader("Date", date);
        sysMsgAlarmSetRequest.addHeader("Version", version);
        String hexStringMd5 = CheckSumBuilder.getMD5(sendPacket);
        String signS = null;
        try {
            signS = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, hexStringMd5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sysMsgAlarmSetRequest.addHeader("Signature", signS);
        sysMsgAlarmSetRequest.setBody(sendPacket.getBytes());
        sysMsgAlarmSetRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(sysMsgAlarmSetRequest);
    }


    /**
     * 查询系统消息提醒状态
     */
    public void requestSysMsgAlarmGet(HandleCallBack sysMsgAlarmGetCallBack) {
        Log.e("GroupSetManager", "requestSysMsgAlarmGet");
        sysMsgAlarmGetRequest = new HttpRequest2();
        this.sysMsgAlarmGetCallBack=sysMsgAlarmGetCallBack;
        // Despite the method name, this calls the general user settings endpoint. Only qid and
        // dzhtoken are sent, so the reply covers the whole user setting.
        sysMsgAlarmGetRequest.setUrl(NetworkConfig.imServerUrl + "/im/v2/user/setting/get");
        sysMsgAlarmGetRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        sysMsgAlarmGetRequest.setContentType("application/json");

        JSONObject sendData = new JSONObject();
        try {
            sendData.put("qid", qid);
            sendData.put("dzhtoken", TokenManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendPacket = sendData.toString();
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = formatter.format(calendar.getTime());
        String version = AppSettings2.getInstance().getVersion();

        sysMsgAlarmGetRequest.addHeader("Date", date);
        sysMsgAlarmGetRequest.addHeader("Version", version);
        String hexStringMd5 = CheckSumBuilder.getMD5(sendPacket);
        String signS = null;
        try {
            signS = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, hexStringMd5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sysMsgAlarmGetRequest.addHeader("Signature", signS);
        sysMsgAlarmGetRequest.setBody(sendPacket.getBytes());
        sysMsgAlarmGetRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(sysMsgAlarmGetRequest);
    }


    /**
     * 群信息显示、邀请请求
     *
     * @param status
     */
    public void requestTeamAllowInfo(String groupId, int status,CallBack teamAllowCallBack) {
        Log.e("GroupSetManager", "requestTeamAllowInfo");
        teamAllowRequest = new HttpRequest2();
        this.teamAllowCallBack=teamAllowCallBack;
        teamAllowRequest.setUrl(NetworkConfig.imServerUrl + "/im/v2/team/user/showset");
        teamAllowRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        teamAllowRequest.setContentType("application/json");

        JSONObject sendData = new JSONObject();
        try {
            sendData.put("qid", qid);
            sendData.put("dzhtoken", TokenManager.getInstance().getToken());
            // This uses the groupId parameter, not the field set by the constructor.
            sendData.put("teamid", groupId);
            // status is sent unchanged as a JSON number.
            sendData.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendPacket = sendData.toString();
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = formatter.format(calendar.getTime());
        String version = AppSettings2.getInstance().getVersion();

        teamAllowRequest.addHeader("Date", date);
        teamAllowRequest.addHeader("Version", version);
        String hexStringMd5 = CheckSumBuilder.getMD5(sendPacket);
        String signS = null;
        try {
            signS = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, hexStringMd5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        teamAllowRequest.addHeader("Signature", signS);
        teamAllowRequest.setBody(sendPacket.getBytes());
        teamAllowRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(teamAllowRequest);
    }

    /**
     * 结算记录查询（查询 "money" 字段）
     *
     * @param teamId
     */
    public void requestTeamMoneyQuery(String teamId, TeamMoneyQueryCallBackListener teamMoneyQueryCallBackListener) {
        // Queries the "money" field through the shared field query helper. The listener receives
        // the money string, istotalprice as a double, and isprice.
        requestTeamMoneyQueryDoField(teamId, "money", teamMoneyQueryCallBackListener);
    }

    /**
     * Queries team info for teamId. The "keys" array is sent only when key is exactly "relInfo";
     * any other value, null or empty, sends just qid, token and teamid.
     */
    public void requestTeamMoneyQueryDoField(String teamId, String key, TeamMoneyQueryCallBackListener teamMoneyQueryCallBackListener) {
        Log.e("GroupSetManager", "requestTeamMoneyQuery");
        this.teamMoneyQueryCallBackListener = teamMoneyQueryCallBackListener;
        this.teamMoneyQueryRequest = new HttpRequest2();
        this.teamMoneyQueryRequest.setHost(NetworkConfig.imBaseUrl + "/im/team/info/search");
        this.teamMoneyQueryRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.teamMoneyQueryRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("dzhtoken", TokenManager.getInstance().getToken());
            json_upload_data.put("teamid", teamId);

            if (!TextUtils.isEmpty(key) && key.equals("relInfo")) {
                JSONArray array = new JSONArray();
                array.put("relInfo");
                json_upload_data.put("keys", array);
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // The body is turned into a string once, and this exact string is both hashed for the
        // signature and sent. Any field added after this line would be sent unsigned or not sent
        // at all.
        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // The pattern writes a literal 'GMT', so the formatter must really use GMT. Otherwise a
        // device in UTC+8 would label local time as GMT and be eight hours off.
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());

        // The same httpDate string goes into both the Date header and the signature, so both must
        // come from this one value.
        this.teamMoneyQueryRequest.addHeader("Date", httpDate);
        this.teamMoneyQueryRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        // The signature covers the body's MD5, the qid from the body and the date. Changing any of
        // the three after signing breaks the match.
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.teamMoneyQueryRequest.addHeader("Signature", signature);
        this.teamMoneyQueryRequest.setBody(body.getBytes());
        // The reply arrives through this class's ResponseListener2 callback, which dispatches by
        // which request field it came from.
        this.teamMoneyQueryRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.teamMoneyQueryRequest);
    }

    /**
     * Sends the team enter confirmation for teamId. The stored protocol status is added as "proto"
     * only when it is non-empty, and it is read from preferences through mActivity.
     */
    public void requestStockGroupLimit(String teamId, HandleCallBack grouplimitCallBackListener) {
        Log.e("GroupSetManager", "requestStockGroupLimit");
        this.grouplimitCallBackListener = grouplimitCallBackListener;
        this.stockGroupLimitRequest = new HttpRequest2();
        this.stockGroupLimitRequest.setHost(NetworkConfig.imBaseUrl + "/im/v2/team/enter/confirm");
        this.stockGroupLimitRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.stockGroupLimitRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("dzhtoken", TokenManager.getInstance().getToken());
            json_upload_data.put("teamid", teamId);
            // The preference is read twice, once to test and once to store. Both reads must use
            // the same key.
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this.mActivity).getString("group_enter_protocol_status"))) {
                json_upload_data.put("proto", SharedPreferencesUtil.getInstance(this.mActivity).getString("group_enter_protocol_status"));
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }


        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());

        this.stockGroupLimitRequest.addHeader("Date", httpDate);
        this.stockGroupLimitRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.stockGroupLimitRequest.addHeader("Signature", signature);
        this.stockGroupLimitRequest.setBody(body.getBytes());
        this.stockGroupLimitRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.stockGroupLimitRequest);
    }

    /**
     * Sends a platform report. The single imgUrl is wrapped in a one-element "img" array, and the
     * from argument is sent under the key "content".
     */
    public void requestUserReport(int type, String reason, String imgUrl, String msg, String from, CallBack userReportCallBack) {
        Log.e("GroupSetManager", "requestUserReport");
        this.userReportCallBack = userReportCallBack;
        this.userReportRequest = new HttpRequest2();
        this.userReportRequest.setHost(NetworkConfig.imBaseUrl + "/im/platform/report");
        this.userReportRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.userReportRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("dzhtoken", TokenManager.getInstance().getToken());
            json_upload_data.put("type", type);
            json_upload_data.put("reason", reason);
            json_upload_data.put("msg", msg);
            json_upload_data.put("content", from);
            // imgUrl is placed in the array as given, so the "img" array always has exactly one
            // slot even when no image is passed.
            jsonArray.put(imgUrl);
            json_upload_data.put("img", jsonArray);

        } catch (JSONException e2) {
            e2.printStackTrace();
        }


        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());

        this.userReportRequest.addHeader("Date", httpDate);
        this.userReportRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.userReportRequest.addHeader("Signature", signature);
        this.userReportRequest.setBody(body.getBytes());
        this.userReportRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.userReportRequest);
    }

    /**
     * Sends a report about target "to". No callback is stored for this request, and "msg" is
     * always sent as an empty string.
     */
    public void requestReportGroup(int type, String to, String reason) {
        Log.e("GroupSetManager", "requestReportGroup");
        this.reportGroupRequest = new HttpRequest2();
        this.reportGroupRequest.setHost(NetworkConfig.imBaseUrl + "/im/user/report");
        this.reportGroupRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.reportGroupRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("dzhtoken", TokenManager.getInstance().getToken());
            json_upload_data.put("type", type);
            json_upload_data.put("to", to);
            json_upload_data.put("reason", reason);
            json_upload_data.put("msg", "");

        } catch (JSONException e2) {
            e2.printStackTrace();
        }


        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());

        this.reportGroupRequest.addHeader("Date", httpDate);
        this.reportGroupRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.reportGroupRequest.addHeader("Signature", signature);
        this.reportGroupRequest.setBody(body.getBytes());
        this.reportGroupRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.reportGroupRequest);
    }

    /**
     * Looks up contacts by phone numbers. The list keeps its order in the "phones" array, and
     * duplicates are passed through unchanged.
     */
    public void requestPhoneContactQuery(ArrayList<String> list) {
        Log.e("GroupSetManager", "requestPhoneContactQuery:" + list);
        this.phoneContactQueryRequest = new HttpRequest2();
        this.phoneContactQueryRequest.setHost(NetworkConfig.imBaseUrl + "/im/contacts/list");
        this.phoneContactQueryRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.phoneContactQueryRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("dzhtoken", TokenManager.getInstance().getToken());
            // This request identifies the user by IM account as well as by token.
            json_upload_data.put("accid", HuiXinLoginManager.getInstance().getHuiXinAccount());
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i));
            }
            json_upload_data.put("phones", array);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());
        this.phoneContactQueryRequest.addHeader("Date", httpDate);
        this.phoneContactQueryRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.phoneContactQueryRequest.addHeader("Signature", signature);
        this.phoneContactQueryRequest.setBody(body.getBytes());
        this.phoneContactQueryRequest.setListener(this);
        // start marks the moment just before sending, so elapsed time for this contacts query can
        // be measured when the reply arrives. Only this request sets it.
        this.start = System.currentTimeMillis();
        NetworkManager.getInstance().sendRequest(this.phoneContactQueryRequest);
    }

    /**
     * type selects the blacklist action: 0 adds, 1 removes and 2 checks "to". The body carries the
     * own IM account as "from" and no dzhtoken.
     */
    public void requestBlack(int type, String to) {
        Log.e("GroupSetManager", "requestBlack");
        this.blackRequest = new HttpRequest2();
        // The URL stays an empty string unless type is 0, 1 or 2.
        String finalUrl = "";
        switch (type) {
            case 0:
                finalUrl = NetworkConfig.imBaseUrl + "/im/black/add";
                break;
            case 1:
                finalUrl = NetworkConfig.imBaseUrl + "/im/black/del";
                break;
            case 2:
                finalUrl = NetworkConfig.imBaseUrl + "/im/black/check";
                break;
        }
        this.blackRequest.setHost(finalUrl);
        this.blackRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.blackRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("from", HuiXinLoginManager.getInstance().getHuiXinAccount());

            json_upload_data.put("to", to);

        } catch (JSONException e2) {
            e2.printStackTrace();
        }


        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());

        this.blackRequest.addHeader("Date", httpDate);
        this.blackRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.blackRequest.addHeader("Signature", signature);
        // The type is attached as the tag because all three actions share one request field and
        // one listener. The reply handler needs the tag to tell add, remove and check apart.
        this.blackRequest.setTag(Integer.valueOf(type));
        this.blackRequest.setBody(body.getBytes());
        this.blackRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.blackRequest);
    }

    /**
     * Applies a team blacklist change of the given type to each member of teamId. Members are sent
     * in list order under "member", and an empty list sends an empty array.
     */
    public void requestGroupBlackSet(String teamId, List<String> members, int type, CallBack setGroupBlackCallBack) {
        Log.e("GroupSetManager", "requestGroupBlackSet");
        this.setGroupBlackCallBack = setGroupBlackCallBack;
        this.groupBlackSetRequest = new HttpRequest2();
        this.groupBlackSetRequest.setHost(NetworkConfig.imBaseUrl + "/im/team/blacklist/set");
        this.groupBlackSetRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.groupBlackSetRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("dzhtoken", TokenManager.getInstance().getToken());
            json_upload_data.put("teamid", teamId);
            JSONArray array = new JSONArray();
            for (int i = 0; i < members.size(); i++) {
                array.put(members.get(i));
            }
            json_upload_data.put("member", array);
            json_upload_data.put("type", type);

        } catch (JSONException e2) {
            e2.printStackTrace();
        }


        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());

        this.groupBlackSetRequest.addHeader("Date", httpDate);
        this.groupBlackSetRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.groupBlackSetRequest.addHeader("Signature", signature);
        this.groupBlackSetRequest.setBody(body.getBytes());
        this.groupBlackSetRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.groupBlackSetRequest);
    }

    /**
     * Fetches the team blacklist for teamId. The raw reply is passed to the HandleCallBack.
     */
    public void requestGroupBlackList(String teamId, HandleCallBack groupBlackListCallBack) {
        Log.e("GroupSetManager", "requestGroupBlackList");
        this.groupBlackListCallBack = groupBlackListCallBack;
        this.groupBlackListRequest = new HttpRequest2();
        this.groupBlackListRequest.setHost(NetworkConfig.imBaseUrl + "/im/team/blacklist/list");
        this.groupBlackListRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.groupBlackListRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("dzhtoken", TokenManager.getInstance().getToken());
            json_upload_data.put("teamid", teamId);


        } catch (JSONException e2) {
            e2.printStackTrace();
        }


        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());

        this.groupBlackListRequest.addHeader("Date", httpDate);
        this.groupBlackListRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.groupBlackListRequest.addHeader("Signature", signature);
        this.groupBlackListRequest.setBody(body.getBytes());
        this.groupBlackListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.groupBlackListRequest);
    }

    /**
     * Fetches all relation entries of teamId in one call, as opposed to the paged query below.
     */
    public void requestGroupRelation(String teamId, HandleCallBack groupRelationCallBack) {
        Log.e("GroupSetManager", "requestGroupRelation");
        this.groupRelationCallBack = groupRelationCallBack;
        this.groupRelationRequest = new HttpRequest2();
        this.groupRelationRequest.setHost(NetworkConfig.imBaseUrl + "/im/v2/team/relation/getall");
        this.groupRelationRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.groupRelationRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("dzhtoken", TokenManager.getInstance().getToken());
            json_upload_data.put("teamid", teamId);

        } catch (JSONException e2) {
            e2.printStackTrace();
        }


        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());

        this.groupRelationRequest.addHeader("Date", httpDate);
        this.groupRelationRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.groupRelationRequest.addHeader("Signature", signature);
        this.groupRelationRequest.setBody(body.getBytes());
        this.groupRelationRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.groupRelationRequest);
    }

    /**
     * Fetches one page of relation entries of the given type. "page" is always sent, but
     * "pagesize" only when it is above zero, so 0 or a negative value leaves the page size to the
     * server.
     */
    public void requestGroupRelationMore(String teamId, String type, int page, int pagesize, GroupRelationCallBack groupRelationMoreCallBack) {
        Log.e("GroupSetManager", "requestGroupRelationMore");
        this.groupRelationMoreCallBack = groupRelationMoreCallBack;
        this.groupRelationMoreRequest = new HttpRequest2();
        this.groupRelationMoreRequest.setHost(NetworkConfig.imBaseUrl + "/im/v2/team/relation/get");
        this.groupRelationMoreRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.groupRelationMoreRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("dzhtoken", TokenManager.getInstance().getToken());
            json_upload_data.put("teamid", teamId);
            json_upload_data.put("type", type);
            json_upload_data.put("page", page);
            if (pagesize > 0) {
                json_upload_data.put("pagesize", pagesize);
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }


        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());

        this.groupRelationMoreRequest.addHeader("Date", httpDate);
        this.groupRelationMoreRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.groupRelationMoreRequest.addHeader("Signature", signature);
        this.groupRelationMoreRequest.setBody(body.getBytes());
        this.groupRelationMoreRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.groupRelationMoreRequest);
    }

    /**
     * Deletes relation entries of the given type. The ids are sent under "target" in list order,
     * and an empty list sends an empty array.
     */
    public void requestGroupRelationDel(String teamId, String type, List<String> list, HandleCallBack groupRelationDelCallBack) {
        Log.e("GroupSetManager", "requestGroupRelationDel");
        this.groupRelationDelCallBack = groupRelationDelCallBack;
        this.groupRelationDelRequest = new HttpRequest2();
        this.groupRelationDelRequest.setHost(NetworkConfig.imBaseUrl + "/im/v2/team/relation/del");
        this.groupRelationDelRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();// 随机数
        this.groupRelationDelRequest.setUrl("application/json");
        JSONObject json_upload_data = new JSONObject();
        try {
            json_upload_data.put("qid", qid);
            json_upload_data.put("dzhtoken", TokenManager.getInstance().getToken());
            json_upload_data.put("teamid", teamId);
            json_upload_data.put("type", type);
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i));
            }
            json_upload_data.put("target", array);


        } catch (JSONException e2) {
            e2.printStackTrace();
        }


        String body = json_upload_data.toString();
        // 参考 RFC 2616 中RFC 822/1123相关日期格式
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String httpDate = date_format.format(calendar.getTime());

        this.groupRelationDelRequest.addHeader("Date", httpDate);
        this.groupRelationDelRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, httpDate);
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        }
        this.groupRelationDelRequest.addHeader("Signature", signature);
        this.groupRelationDelRequest.setBody(body.getBytes());
        this.groupRelationDelRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.groupRelationDelRequest);
    }

    /**
     * 群关系管理
     * @param resultListenner
     */
    public void requestGroupRelationAdd(String teamid, String pushtype, List<String> account, HandleCallBack resultListenner) {
        Log.e("GroupSetManager", "requestGroupRelationAdd");
        this.groupRelationAddCallBack=resultListenner;
        groupRelationAddRequest = new HttpRequest2();
        groupRelationAddRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/team/relation/add");
        groupRelationAddRequest.setMethodPost();
        // temp is the qid. It goes into the body and is also passed on its own to the signature,
        // so both must use this one value.
        String temp=CheckSumBuilder.generateRandom();
        groupRelationAddRequest.setUrl("application/json");
        JSONObject data = new JSONObject();
        try {
            data.put("qid",temp);
            data.put("dzhtoken", TokenManager.getInstance().getToken());
            data.put("teamid", teamid);
            data.put("type", pushtype);
            JSONArray keysJSArray = new JSONArray();
            // A null account list throws a NullPointerException here, because JSONException is the
            // only exception caught. An empty list sends an empty "target" array.
            for(int i=0; i<account.size(); i++){
                keysJSArray.put(account.get(i));
            }
            data.put("target", keysJSArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send= data.toString();
        // The Date header uses English day and month names (Locale.US) and GMT, not the device's
        // zone. The same string is then signed, so the header and the signature must come from
        // this one value.
        SimpleDateFormat format =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(cd.getTime());
        groupRelationAddRequest.addHeader("Date", date);
        groupRelationAddRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        // the signature covers the body's MD5, the qid and the date header
        String md5 =CheckSumBuilder.getMD5(send);
        String checkSum=null;
        try {
            checkSum=CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5,temp,date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        groupRelationAddRequest.addHeader("Signature", checkSum);

        // The body must be the exact string whose MD5 was signed. Any change to data after
        // toString() would make the signature stop matching.
        groupRelationAddRequest.setBody(send.getBytes());
        groupRelationAddRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupRelationAddRequest);
    }

    /**
     * @param teamid     群号
     * @param users      群成员列表
     * @param action  行为动作
     * @param resultListenner
     */
    public void requestGroupRelationHomepageSet(String teamid, List<String> users, int action, HandleCallBack resultListenner) {
        Log.e("GroupSetManager", "requestGroupRelationHomepageSet");
        this.groupRelationHomepageSetCallBack=resultListenner;
        groupRelationHomepageSetRequest = new HttpRequest2();
        groupRelationHomepageSetRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/team/relation/mpset");
        groupRelationHomepageSetRequest.setMethodPost();
        String qid=CheckSumBuilder.generateRandom();
        groupRelationHomepageSetRequest.setUrl("application/json");
        JSONObject data = new JSONObject();
        try {
            data.put("qid",qid);
            data.put("dzhtoken", TokenManager.getInstance().getToken());
            data.put("teamid", teamid);
            JSONArray keysJSArray = new JSONArray();
            // A null user list is sent as an empty "users" array rather than being left out.
            if(users!=null){
                for(String user : users){
                    keysJSArray.put(user);
                }
            }
            data.put("users", keysJSArray);
            // action is sent as a JSON number, not a string.
            data.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send= data.toString();
        SimpleDateFormat format =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(cd.getTime());
        groupRelationHomepageSetRequest.addHeader("Date", date);
        groupRelationHomepageSetRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 =CheckSumBuilder.getMD5(send);
        String checkSum=null;
        try {
            checkSum=CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5,qid,date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        groupRelationHomepageSetRequest.addHeader("Signature", checkSum);
        groupRelationHomepageSetRequest.setBody(send.getBytes());
        groupRelationHomepageSetRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupRelationHomepageSetRequest);
    }

    /**
     * 用户举报
     *
     * @param dzhId
     */
    public void requestReportPerson(String dzhId) {
        Log.e("GroupSetManager", "requestReportGroup");
        reportPersonRequest = new HttpRequest2();
        reportPersonRequest.setHost(NetworkConfig.imServerUrl + "/im/user/report");
        reportPersonRequest.setMethodPost();
        String qid=CheckSumBuilder.generateRandom();
        reportPersonRequest.setUrl("application/json");
        JSONObject data = new JSONObject();
        try {
            data.put("qid",qid);
            data.put("dzhtoken", TokenManager.getInstance().getToken());
            // The report is always sent with type 1 and with empty reason and msg fields. Only the
            // target id varies.
            data.put("type", 1);
            data.put("to", dzhId);
            data.put("reason", "");
            data.put("msg", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send= data.toString();
        SimpleDateFormat format =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(cd.getTime());
        reportPersonRequest.addHeader("Date", date);
        reportPersonRequest.addHeader("Version", AppSettings2.getInstance().getVersion());


        String md5 =CheckSumBuilder.getMD5(send);
        String checkSum=null;
        try {
            checkSum=CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5,qid,date);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportPersonRequest.addHeader("Signature", checkSum);
        reportPersonRequest.setBody(send.getBytes());
        reportPersonRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportPersonRequest);
    }

    /**
     * 获取群成员的头衔等级
     */
    public void requestMembersGrade(List<String> hxIdList, List<String> dzhIdList,
                                    MembersGradeCallBackListener membersGradeCallBackListener){
        Log.e("GroupSetManager", "requestMembersGrade");
        this.membersGradeCallBackListener = membersGradeCallBackListener;

        membersGradeQueryRequest = new HttpRequest2();
        membersGradeQueryRequest.setHost(NetworkConfig.imServerUrl + "/im/user/grade/list");
        membersGradeQueryRequest.setMethodPost();
        String temp=CheckSumBuilder.generateRandom();
        membersGradeQueryRequest.setUrl("application/json");
        JSONObject data = new JSONObject();
        try {
            data.put("qid",temp);
            // This request takes its token from UserManager, while the other requests here take it
            // from TokenManager.
            data.put("dzhtoken", UserManager.getInstance().getToken());
            JSONArray keysJSArray = new JSONArray();
            // A null hxIdList throws a NullPointerException here. An empty one sends empty "accid"
            // and "dzhid" arrays.
            for(int i=0; i<hxIdList.size(); i++){
                keysJSArray.put(hxIdList.get(i));
            }
            data.put("accid", keysJSArray);

            // The "dzhid" array is filled from hxIdList, so it holds the same ids as "accid".
            // dzhIdList is not read.
            JSONArray keysJSArray1 = new JSONArray();
            for(int i=0; i<hxIdList.size(); i++){
                keysJSArray1.put(hxIdList.get(i));
            }
            data.put("dzhid", keysJSArray1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send= data.toString();
        SimpleDateFormat format =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(cd.getTime());
        membersGradeQueryRequest.addHeader("Date", date);
        membersGradeQueryRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 =CheckSumBuilder.getMD5(send);
        String checkSum=null;
        try {
            checkSum=CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5,temp,date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        membersGradeQueryRequest.addHeader("Signature", checkSum);
        membersGradeQueryRequest.setBody(send.getBytes());
        membersGradeQueryRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(membersGradeQueryRequest);
    }

    public void requestMembersGradeNew(List<GroupAccount> usersList,
                                    MembersGradeCallBackListener membersGradeCallBackListener){
        this.membersGradeCallBackListener2 = membersGradeCallBackListener;

        membersGradeQueryRequest2 = new HttpRequest2();
        membersGradeQueryRequest2.setHost(NetworkConfig.imServerUrl + "/im/user/grade/quicklist");
        membersGradeQueryRequest2.setMethodPost();
        String temp=CheckSumBuilder.generateRandom();
        membersGradeQueryRequest2.setUrl("application/json");
        JSONObject data = new JSONObject();
        try {
            data.put("qid",temp);
            data.put("dzhtoken",TokenManager.getInstance().getToken());
            JSONArray keysJSArray = new JSONArray();
            // A null or empty list still sends the request, with an empty "users" array.
            if (usersList != null && usersList.size() > 0) {
                for(int i=0; i<usersList.size(); i++){
                    JSONObject temp1 = new JSONObject();
                    // This changes the caller's GroupAccount objects in place: a missing id on
                    // either side is filled from the other. If dzhID is empty and tencentID is
                    // "abc", both end up "abc". If both are empty, both stay empty. A null element
                    // in the list throws a NullPointerException.
                    GroupAccount account = usersList.get(i);
                    if(TextUtils.isEmpty(account.dzhID)){
                        account.dzhID = account.tencentID;
                    }
                    if(TextUtils.isEmpty(account.tencentID)){
                        account.tencentID = account.dzhID;
                    }
                    // The values are read after the swap above, so each entry carries the
                    // filled-in ids.
                    temp1.put("accid", usersList.get(i).tencentID);
                    temp1.put("dzhid", usersList.get(i).dzhID);
                    keysJSArray.put(temp1);
                }
            }
            data.put("users", keysJSArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String send= data.toString();
        SimpleDateFormat format =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(cd.getTime());
        membersGradeQueryRequest2.addHeader("Date", date);
        membersGradeQueryRequest2.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 =CheckSumBuilder.getMD5(send);
        String checkSum=null;
        try {
            checkSum=CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5,temp,date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        membersGradeQueryRequest2.addHeader("Signature", checkSum);
        membersGradeQueryRequest2.setBody(send.getBytes());
        membersGradeQueryRequest2.setListener(this);
        // the answer goes to the caller of its own request: a live room asks its members' and its robots' grades at once
        membersGradeQueryRequest2.setUserData(membersGradeCallBackListener);
        NetworkManager.getInstance().sendRequest(membersGradeQueryRequest2);
    }

    /**
     * This pairs the two ids of one member. requestMembersGradeNew may overwrite either field.
     */
    public static class GroupAccount {
        /**
         * 平台用户ID
         */
        public String dzhID;
        /**
         * 腾讯用户ID
         */
        public String tencentID;
    }

    /**
     * 获取用户的股票豆豆
     */
    public void getUserBeans(UserBeansCallBackListener userBeansCallBackListener){
        this.userBeansCallBackListener = userBeansCallBackListener;
        userBeansQueryRequest = new HttpRequest2();
        userBeansQueryRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/user/beans/find");
        userBeansQueryRequest.setMethodPost();
        String temp= CheckSumBuilder.generateRandom();
        userBeansQueryRequest.setUrl("application/json");
        JSONObject data = new JSONObject();
        try {
            data.put("qid",temp);
            data.put("dzhtoken", TokenManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send= data.toString();
        SimpleDateFormat format =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(cd.getTime());
        userBeansQueryRequest.addHeader("Date", date);
        userBeansQueryRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 =CheckSumBuilder.getMD5(send);
        String checkSum=null;
        try {
            checkSum=CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5,temp,date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        userBeansQueryRequest.addHeader("Signature", checkSum);
        userBeansQueryRequest.setBody(send.getBytes());
        userBeansQueryRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(userBeansQueryRequest);
    }

    /**
     * 获取用户当日积分
     */
    public void requestTodayScore(TodayScoreCallBackListener todayScoreCallBackListener){
        this.todayScoreCallBackListener = todayScoreCallBackListener;
        todayScoreRequest = new HttpRequest2();
        todayScoreRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/user/dailyscore/get");
        todayScoreRequest.setMethodPost();
        String temp= CheckSumBuilder.generateRandom();
        todayScoreRequest.setUrl("application/json");
        JSONObject data = new JSONObject();
        try {
            data.put("qid",temp);
            data.put("dzhtoken", TokenManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send= data.toString();
        SimpleDateFormat format =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(cd.getTime());
        todayScoreRequest.addHeader("Date", date);
        todayScoreRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 =CheckSumBuilder.getMD5(send);
        String checkSum=null;
        try {
            checkSum=CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5,temp,date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        todayScoreRequest.addHeader("Signature", checkSum);
        todayScoreRequest.setBody(send.getBytes());
        todayScoreRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(todayScoreRequest);
    }


    /**
     * @param to     被加好友account
     * @param words  验证消息
     * @param source 认证消息来源
     * @param type   被请求状态
     */
    public void requestAddFriendcheck(String to, String words,
                                      int source, int type, String teamid,EnterCheckCallBackListener callBackListener) {
        Log.e("GroupSetManager", "requestAddFriendcheck");
        this.addFriendCallBackListener = callBackListener;
        addFriendCheckRequest = new HttpRequest2();
        addFriendCheckRequest.setHost(NetworkConfig.imServerUrl + "/im/friend/addcheck");
        addFriendCheckRequest.setMethodPost();
        String temp=CheckSumBuilder.generateRandom();
        addFriendCheckRequest.setUrl("application/json");
        JSONObject data = new JSONObject();
        try {
            data.put("qid",temp);
            data.put("dzhtoken", TokenManager.getInstance().getToken());
            // "from" is always the logged-in account, whatever the caller passes.
            data.put("from", HuiXinLoginManager.getInstance().getAccount());
            data.put("to", to);
            data.put("words", words);
            data.put("source", source);
            data.put("type", type);
            // A null teamid is put as a null value, which removes any "teamid" key. So the field
            // is absent from the body instead of being sent as JSON null.
            data.put("teamid", teamid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send= data.toString();
        SimpleDateFormat format =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(cd.getTime());
        addFriendCheckRequest.addHeader("Date", date);
        addFriendCheckRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 =CheckSumBuilder.getMD5(send);
        String checkSum=null;
        try {
            checkSum=CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5,temp,date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        addFriendCheckRequest.addHeader("Signature", checkSum);
        addFriendCheckRequest.setBody(send.getBytes());
        addFriendCheckRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(addFriendCheckRequest);
    }

    /**
     * 加好友
     * @param to     被加好友account
     * @param listener
     */
    public void requestAddFriendBatchCheck(List<String> to,BatchEnterCheckCallBack listener) {
        Log.e("GroupSetManager", "requestAddFriendBatchCheck");
        this.addFriendBatchCheckCallBack=listener;
        addFriendBatchCheckRequest = new HttpRequest2();
        addFriendBatchCheckRequest.setHost(NetworkConfig.imServerUrl + "/im/friend/batchcheck");
        addFriendBatchCheckRequest.setMethodPost();
        String temp= CheckSumBuilder.generateRandom();
        addFriendBatchCheckRequest.setUrl("application/json");
        JSONObject data = new JSONObject();
        try {
            data.put("qid",temp);
            data.put("dzhtoken", TokenManager.getInstance().getToken());
            data.put("from", HuiXinLoginManager.getInstance().getAccount());
            JSONArray keysJSArray = new JSONArray();
            // A null list throws a NullPointerException here. An empty list sends an empty "to"
            // array.
            for(String id : to){
                keysJSArray.put(id);
            }
            data.put("to", keysJSArray);
            // Batch checks always send source 1 and type 1. Unlike the single check, the caller
            // cannot choose them.
            data.put("source", 1);
            data.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send= data.toString();
        SimpleDateFormat format =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(cd.getTime());
        addFriendBatchCheckRequest.addHeader("Date", date);
        addFriendBatchCheckRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 =CheckSumBuilder.getMD5(send);
        String checkSum=null;
        try {
            checkSum=CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5,temp,date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        addFriendBatchCheckRequest.addHeader("Signature", checkSum);
        addFriendBatchCheckRequest.setBody(send.getBytes());
        addFriendBatchCheckRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(addFriendBatchCheckRequest);
    }
    /**
     * @param accountList     被邀请人列表
     * @param teamID          群号
     */
    public void requestEntercheck(List<String> accountList,String teamID, int type, String owner,
                                  List<String> nicks,int pnum,GroupEnterCheckCallBackListener listener) {
        Log.e("GroupSetManager", "requestEntercheck");
        this.checkCallBackListener=listener;
        enterCheckRequest = new HttpRequest2();
        enterCheckRequest.setHost(NetworkConfig.imServerUrl + "/im/team/entercheck");
        enterCheckRequest.setMethodPost();
        String temp=CheckSumBuilder.generateRandom();
        enterCheckRequest.setUrl("application/json");
        JSONObject data = new JSONObject();
        try {
            data.put("qid",temp);
            data.put("dzhtoken", TokenManager.getInstance().getToken());
            data.put("teamid", teamID);
            data.put("type", type);
            data.put("owner", owner);
            JSONArray keysJSArray = new JSONArray();
            // A null accountList is sent as an empty "accid" array.
            if(accountList!=null){
                for(int i=0; i<accountList.size(); i++){
                    keysJSArray.put(accountList.get(i));
                }
            }
            data.put("accid", keysJSArray);

            // every type but 1 also sends the nicks, the inviter and pnum
            if(type != 1){

                JSONArray keysJSArray1 = new JSONArray();
                // The "nick" key is present only when nicks is non-null. An empty list still sends
                // an empty array.
                if(nicks != null){
                    for(int i=0; i<nicks.size(); i++){
                        keysJSArray1.put(nicks.get(i));
                    }
                    data.put("nick", keysJSArray1);
                }

                // The inviter is always the logged-in account and nickname.
                JSONObject subdata = new JSONObject();
                subdata.put("accid",HuiXinLoginManager.getInstance().getAccount());
                subdata.put("nick", HuiXinLoginManager.getInstance().getNickName());
                // The inviter object is put as its JSON text, so the server gets a string field,
                // not a nested object.
                data.put("inviter", subdata.toString());
                // pnum is sent only together with the inviter, so it is ignored when type is 1.
                data.put("pnum", pnum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send= data.toString();
        SimpleDateFormat format =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(cd.getTime());
        enterCheckRequest.addHeader("Date", date);
        enterCheckRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 =CheckSumBuilder.getMD5(send);
        String checkSum=null;
        try {
            checkSum=CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5,temp,date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        enterCheckRequest.addHeader("Signature", checkSum);
        enterCheckRequest.setBody(send.getBytes());
        enterCheckRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(enterCheckRequest);
    }

    /**
     * 请求撤回群消息
     */
    public void requestGroupRecall(String teamId,List<String> msgId,HandleCallBack recallListener) {
        Log.e("GroupSetManager","requestGroupRecall");
        this.recallListener=recallListener;
        groupRecallRequest = new HttpRequest2();
        groupRecallRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/v2/team/msg/recall");
        groupRecallRequest.setMethodPost();
        // The qid goes both into the body and into the signature, so one random value per request
        // ties the two together.
        String qid = CheckSumBuilder.generateRandom();
        groupRecallRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("teamid", teamId);
            JSONArray jsonArray = new JSONArray();
            // A null msgId leaves out the msgseq key entirely, while an empty list sends an empty
            // array; the two give the server different bodies.
            if(msgId!=null)
            {
                for(int i=0;i<msgId.size();i++)
                {
                    jsonArray.put(msgId.get(i));
                }
                json.put("msgseq",jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is serialized once here; the MD5, the signature and the posted bytes all come
        // from this same string, so anything added to json after this line is neither sent nor
        // signed.
        String data = json.toString();
        // Locale.US keeps the day and month names in English whatever the device locale is, and
        // the pattern is the HTTP date layout, for example "Tue, 05 Mar 2024 08:30:00 GMT".
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // The pattern hard-codes the 'GMT' suffix, so the formatter must run in GMT too or the
        // text would claim GMT while showing local time.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        // This one string is used for both the Date header and the signature; formatting the time
        // twice could cross a second boundary and make the two disagree.
        String currentDate = sdf.format(cd.getTime());
        groupRecallRequest.addHeader("Date", currentDate);
        groupRecallRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            // The signature covers the key, the MD5 of the body, the qid and the date, so changing
            // any of these four after signing makes the request fail the check.
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        groupRecallRequest.addHeader("Signature", signature);
        // getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android.
        groupRecallRequest.setBody(data.getBytes());
        // Every request in this class reports back to this same object as its ResponseListener2.
        groupRecallRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupRecallRequest);
    }

    /**
     * 请求查询群组最后一条消息
     */
    public void requestGroupLasgMsg(List<String> teamIds,HandleCallBack groupLastMsgListener) {
        // The early return below sends nothing and never calls groupLastMsgListener, and it
        // happens before the listener is stored, so an earlier listener stays in place.
        Log.e("GroupSetManager","requestGroupRecall");
        if(teamIds==null||teamIds.size()==0)
            return;
        this.groupLastMsgListener=groupLastMsgListener;
        groupLastMsgRequest = new HttpRequest2();
        groupLastMsgRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/v2/team/msg/last");
        groupLastMsgRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        groupLastMsgRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            JSONArray jsonArray = new JSONArray();
            // Always true here because of the check above.
            if(teamIds!=null)
            {
                for(int i=0;i<teamIds.size();i++)
                {
                    jsonArray.put(teamIds.get(i));
                }
                json.put("teamids",jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        groupLastMsgRequest.addHeader("Date", currentDate);
        groupLastMsgRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        groupLastMsgRequest.addHeader("Signature", signature);
        groupLastMsgRequest.setBody(data.getBytes());
        groupLastMsgRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupLastMsgRequest);
    }

    /**
     * 群组付费校验
     * @param teamId 群组id
     */
    public void requestPayCheck(String teamId,PayCheckCallBackListener payCheckCallBackListener) {
        Log.e("GroupSetManager","requestPayCheck");
        this.payCheckCallBackListener=payCheckCallBackListener;
        payCheckRequest = new HttpRequest2();
        payCheckRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/pay/check");
        payCheckRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        payCheckRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("teamid",teamId);
            json.put("accid", ImAccountManager.getInstance().getAccid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        payCheckRequest.addHeader("Date", currentDate);
        payCheckRequest.addHeader("Version",AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        payCheckRequest.addHeader("Signature", signature);
        payCheckRequest.setBody(data.getBytes());
        payCheckRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(payCheckRequest);
    }

    /**
     * 查询群组上限
     */
    public void requestTeamMaxNum(int vip,TeamMaxNumCallBackListener teamMaxNumCallBackListener) {
        Log.e("GroupSetManager","requestTeamMaxNum");
        this.teamMaxNumCallBackListener=teamMaxNumCallBackListener;
        teamMaxNumCheckRequest = new HttpRequest2();
        teamMaxNumCheckRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/maxnum/check");
        teamMaxNumCheckRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        teamMaxNumCheckRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("accid", ImAccountManager.getInstance().getAccid());
            json.put("maxnum",vip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        teamMaxNumCheckRequest.addHeader("Date", currentDate);
        teamMaxNumCheckRequest.addHeader("Version",AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        teamMaxNumCheckRequest.addHeader("Signature", signature);
        teamMaxNumCheckRequest.setBody(data.getBytes());
        teamMaxNumCheckRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(teamMaxNumCheckRequest);
    }

    /**
     * 查询创建群组权限
     */
    public void requestcreateGroupcheck(CreateCheckCallBackListener createCheckCallBackListener) {
        Log.e("GroupSetManager","requestcreateGroupcheck");
        this.createCheckCallBackListener=createCheckCallBackListener;
        createGroupCheckRequest = new HttpRequest2();
        createGroupCheckRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/createcheck");
        createGroupCheckRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        createGroupCheckRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("accid", ImAccountManager.getInstance().getAccid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        createGroupCheckRequest.addHeader("Date", currentDate);
        createGroupCheckRequest.addHeader("Version",AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        createGroupCheckRequest.addHeader("Signature", signature);
        createGroupCheckRequest.setBody(data.getBytes());
        createGroupCheckRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(createGroupCheckRequest);
    }

    /** 股票自查
     */
    public void requestselfcheck(SelfCheckCallBackListener selfCheckCallBackListener) {
        Log.e("GroupSetManager","requestselfcheck");
        this.selfCheckCallBackListener=selfCheckCallBackListener;
        selfCheckRequest = new HttpRequest2();
        selfCheckRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/stock/check");
        selfCheckRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        selfCheckRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("accid", ImAccountManager.getInstance().getAccid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        selfCheckRequest.addHeader("Date", currentDate);
        selfCheckRequest.addHeader("Version",AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        selfCheckRequest.addHeader("Signature", signature);
        selfCheckRequest.setBody(data.getBytes());
        selfCheckRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(selfCheckRequest);
    }

    /**
     * 请求获取群二维码
     */
    public void requestQrCode(String QrCodeUrl,QrCodeCallBackListener qrCodeCallBackListener) {
        Log.e("GroupSetManager","requestRobots");
        this.qrCodeCallBackListener=qrCodeCallBackListener;
        qrCodeRequest = new HttpRequest2();
        qrCodeRequest.setUrl(QrCodeUrl);
        // Request type 0 is set here in place of usePost.
        qrCodeRequest.setRequestType(0);
        qrCodeRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(qrCodeRequest);
     }

    /**
     * 请求群转让
     */
    public void requestTransferGroup(String teamid,int type,String owner,String accid,int num,List<String> icons,HandleCallBack transferCallBack){
        Log.e("GroupSetManager","requestTransferGroup");
        this.transferCallBack=transferCallBack;
        transGroupRequest = new HttpRequest2();
        transGroupRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/owner/change");
        transGroupRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        transGroupRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("teamid", teamid);
            // The type argument is sent under the key "subtype".
            json.put("subtype", type);
            json.put("owner", owner);
            json.put("accid", accid);
            json.put("num", num);
            JSONArray jsonArray = new JSONArray();
            for(int i=0;i<icons.size();i++)
            {
                jsonArray.put(icons.get(i));
            }
            json.put("icons",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        transGroupRequest.addHeader("Date", currentDate);
        transGroupRequest.addHeader("Version",AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        transGroupRequest.addHeader("Signature", signature);
        transGroupRequest.setBody(data.getBytes());
        transGroupRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(transGroupRequest);
    }

    /**
     * 设置群公告/群分享
     */
    public void requestNoticeGroup(String teamid,String text,String imgUrl,String url,int attType,CallBack noticeCallBack){
        Log.e("GroupSetManager","requestNoticeGroup");
        this.noticeCallBack=noticeCallBack;
        noticeRequest = new HttpRequest2();
        noticeRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/attach/set");
        noticeRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        noticeRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("teamid", teamid);
            json.put("text", text);
            json.put("imgurl", imgUrl);
            // The url argument is sent under the key "link".
            json.put("link", url);
            json.put("type",attType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        noticeRequest.addHeader("Date", currentDate);
        noticeRequest.addHeader("Version",AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        noticeRequest.addHeader("Signature", signature);
        noticeRequest.setBody(data.getBytes());
        noticeRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(noticeRequest);
    }

    /**
     * 请求获取群ID
     */
    public void groupIdCreate(GroupIdCallBackListener groupIdCallBackListener){
        Log.e("GroupSetManager","groupIDCreate");
        this.groupIdCallBackListener=groupIdCallBackListener;
        groupIdRequest = new HttpRequest2();
        groupIdRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/id/create");
        groupIdRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        groupIdRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("accid", ImAccountManager.getInstance().getAccid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        groupIdRequest.addHeader("Date", currentDate);
        groupIdRequest.addHeader("Version",AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        groupIdRequest.addHeader("Signature", signature);
        groupIdRequest.setBody(data.getBytes());
        groupIdRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupIdRequest);
    }

    /** 获取群公告/群分享
     */
    public void getNoticeGroup(String teamid,HandleCallBack getNoticeCallBack){
        Log.e("GroupSetManager","getNoticeGroup");
        this.getNoticeCallBack=getNoticeCallBack;
        getNoticeRequest = new HttpRequest2();
        getNoticeRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/attach/get");
        getNoticeRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        getNoticeRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("teamid", teamid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        getNoticeRequest.addHeader("Date", currentDate);
        getNoticeRequest.addHeader("Version",AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getNoticeRequest.addHeader("Signature", signature);
        getNoticeRequest.setBody(data.getBytes());
        getNoticeRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getNoticeRequest);
    }

    /**
     * 获取用户创建的群列表
     */
    public void getCreatedGroup(String accid,HandleCallBack getCreatedGroupCallBack){
        Log.e("GroupSetManager","getCreatedGroup");
        this.getCreatedGroupCallBack=getCreatedGroupCallBack;
        getCreatedGroupRequest = new HttpRequest2();
        getCreatedGroupRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/create/list");
        getCreatedGroupRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        getCreatedGroupRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("accid", accid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        getCreatedGroupRequest.addHeader("Date", currentDate);
        getCreatedGroupRequest.addHeader("Version",AppSettings2.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getCreatedGroupRequest.addHeader("Signature", signature);
        getCreatedGroupRequest.setBody(data.getBytes());
        getCreatedGroupRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getCreatedGroupRequest);
    }

    /**
     * 获取我添加的群
     */
    public void getAddedGroup(String mAccid, HandleCallBack callBack){
        Log.e("GroupSetManager","geAddedGroup");
        getAddedGroupCallBack = callBack;
        getAddedGroupRequest = new HttpRequest2();
        getAddedGroupRequest.setUrl(NetworkConfig.imBaseUrl + "/im/team/join/list");
        getAddedGroupRequest.setMethodPost();
        // A new random qid per call goes both into the body and into the signature, so the same
        // qid must be used in both places.
        String qid = CheckSumBuilder.generateRandom();

        getAddedGroupRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        // A JSONException here is only logged. The request is still signed and sent with whatever
        // fields were added before the failure.
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("accid",mAccid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        // The Date header and the signature must use the same string, so it is formatted once and
        // reused. Locale.US keeps day and month names in English whatever the device language is.
        // GMT keeps the time the same whatever the device time zone is. The result has the shape
        // "EEE, dd MMM yyyy HH:mm:ss GMT".
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        getAddedGroupRequest.addHeader("Date", globalDt);
        getAddedGroupRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        // The signature covers the MD5 of the exact JSON text that becomes the body. Any change to
        // the body after this point, even reordering keys, would make the sent body differ from
        // what was signed.
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            // The signature combines the digest, the qid from the body and the Date header value.
            // All three must stay identical to what is actually sent.
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getAddedGroupRequest.addHeader("Signature", signature);
        // On Android, String.getBytes() with no argument encodes as UTF-8. The body bytes
        // therefore come from the same string that was hashed.
        getAddedGroupRequest.setBody(json.getBytes());
        getAddedGroupRequest.setListener(this);
        // The response arrives later through this object's listener, and the stored callback is
        // only used then.
        NetworkManager.getInstance().sendRequest(getAddedGroupRequest);
    }

    /**
     * 获取相关群
     */
    public void getRelatedGroup(String accid,HandleCallBack callBack){
        Log.e("GroupSetManager","getRelatedGroup");
        getRelatedGroupCallBack = callBack;
        getRelatedGroupRequest = new HttpRequest2();
        getRelatedGroupRequest.setUrl(NetworkConfig.imBaseUrl + "/im/user/ta/list");
        getRelatedGroupRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();

        getRelatedGroupRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("accid",accid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        getRelatedGroupRequest.addHeader("Date", globalDt);
        getRelatedGroupRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getRelatedGroupRequest.addHeader("Signature", signature);
        getRelatedGroupRequest.setBody(json.getBytes());
        getRelatedGroupRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getRelatedGroupRequest);
    }

    /**
     * 获取相关群状态
     */
    public void getRelatedGroupStatus(String accid, ArrayList ids,HandleCallBack callBack){
        Log.e("GroupSetManager","getRelatedGroupStatus");
        getRelatedGroupStatusCallBack = callBack;
        getRelatedGroupStatusRequest = new HttpRequest2();
        getRelatedGroupStatusRequest.setUrl(NetworkConfig.imBaseUrl + "/im/user/ta/get");
        getRelatedGroupStatusRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();

        getRelatedGroupStatusRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("accid",accid);
            JSONArray array = new JSONArray();
            // Elements are put as they are. Because the list is untyped, each element's JSON form
            // depends on its runtime type.
            for (int i = 0; i < ids.size() ; i++) {
                array.put(ids.get(i));
            }
            jsonObject.put("teamid",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        getRelatedGroupStatusRequest.addHeader("Date", globalDt);
        getRelatedGroupStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getRelatedGroupStatusRequest.addHeader("Signature", signature);
        getRelatedGroupStatusRequest.setBody(json.getBytes());
        getRelatedGroupStatusRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getRelatedGroupStatusRequest);
    }

    /**
     * 设置相关群状态
     */
    public void setRelatedGroupStatus(String accid,String teamid,int status,HandleCallBack callBack){
        Log.e("GroupSetManager","setRelatedGroupStatus");
        setRelatedGroupStatusCallBack = callBack;
        setRelatedGroupStatusRequest = new HttpRequest2();
        setRelatedGroupStatusRequest.setUrl(NetworkConfig.imBaseUrl + "/im/user/ta/set");
        setRelatedGroupStatusRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();

        setRelatedGroupStatusRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("accid",accid);
            jsonObject.put("teamid",teamid);
            jsonObject.put("status",status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        setRelatedGroupStatusRequest.addHeader("Date", globalDt);
        setRelatedGroupStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setRelatedGroupStatusRequest.addHeader("Signature", signature);
        setRelatedGroupStatusRequest.setBody(json.getBytes());
        setRelatedGroupStatusRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setRelatedGroupStatusRequest);
    }

    /**
     * 设置群的机器人
     */
    public void setGroupRobotRequest(String teamId,int action,ArrayList robotId,CallBack callBack){
        Log.e("GroupSetManager","setGroupRobotRequest");
        setGroupRobotCallBack = callBack;
        setGroupRobotRequest = new HttpRequest2();
        setGroupRobotRequest.setUrl(NetworkConfig.imBaseUrl + "/im/team/robot/set");
        setGroupRobotRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();

        setGroupRobotRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid",teamId);
            jsonObject.put("action",action);
            JSONArray array = new JSONArray();
            // Robot ids keep their list order. An empty list sends "robot" as an empty array.
            for (int i = 0; i < robotId.size(); i++) {
                array.put(robotId.get(i));
            }
            jsonObject.put("robot",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        setGroupRobotRequest.addHeader("Date", globalDt);
        setGroupRobotRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setGroupRobotRequest.addHeader("Signature", signature);
        setGroupRobotRequest.setBody(json.getBytes());
        setGroupRobotRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setGroupRobotRequest);
    }

    /**
     * 获取某个群对应的机器人
     */
    public void getGroupRobotRequest(String teamId,HandleCallBack callBack){
        Log.e("GroupSetManager","getGroupRobotRequest");
        getGroupRobotCallBack = callBack;
        getGroupRobotRequest = new HttpRequest2();
        getGroupRobotRequest.setUrl(NetworkConfig.imBaseUrl + "/im/team/robot/list");
        getGroupRobotRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();

        getGroupRobotRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken",TokenManager.getInstance().getToken());
            jsonObject.put("teamid",teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        getGroupRobotRequest.addHeader("Date", globalDt);
        getGroupRobotRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getGroupRobotRequest.addHeader("Signature", signature);
        getGroupRobotRequest.setBody(json.getBytes());
        getGroupRobotRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getGroupRobotRequest);
    }

    /**
     * 删除用户机器人请求
     */
    public void setUserRobotRequest(String accId,ArrayList robotId,CallBack callBack){
        Log.e("GroupSetManager","setUserRobotRequest");
        setUserRobotCallBack = callBack;
        setUserRobotRequest = new HttpRequest2();
        setUserRobotRequest.setUrl(NetworkConfig.imBaseUrl + "/im/user/robot/del");
        setUserRobotRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();

        setUserRobotRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken",TokenManager.getInstance().getToken());
            jsonObject.put("accid",accId);
            JSONArray array = new JSONArray();
            // A null robotId list throws NullPointerException here, and the JSONException handler
            // does not catch it.
            for (int i = 0; i < robotId.size(); i++) {
                array.put(robotId.get(i));
            }
            jsonObject.put("robot",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        setUserRobotRequest.addHeader("Date", globalDt);
        setUserRobotRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setUserRobotRequest.addHeader("Signature", signature);
        setUserRobotRequest.setBody(json.getBytes());
        setUserRobotRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setUserRobotRequest);
    }

    /**
     * 获取某个用户中的机器人信息
     */
    public void getUserRobotRequest(String accId,HandleCallBack callBack){
        Log.e("GroupSetManager","getUserRobotRequest");
        getUserRobotCallBack = callBack;
        getUserRobotRequest = new HttpRequest2();
        getUserRobotRequest.setUrl(NetworkConfig.imBaseUrl + "/im/user/robot/list");
        getUserRobotRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();

        getUserRobotRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken",TokenManager.getInstance().getToken());
            jsonObject.put("accid",accId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        getUserRobotRequest.addHeader("Date", globalDt);
        getUserRobotRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getUserRobotRequest.addHeader("Signature", signature);
        getUserRobotRequest.setBody(json.getBytes());
        getUserRobotRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getUserRobotRequest);
    }

    /**
     * 获取机器人推送情况
     */
    public void getRobotNotifyRequest(List<String> robotIdList,HandleCallBack callBack){
        Log.e("GroupSetManager","getRobotNotifyRequest");
        getRobotNotifyCallBack = callBack;
        getRobotNotifyRequest = new HttpRequest2();
        getRobotNotifyRequest.setUrl(NetworkConfig.imBaseUrl + "/im/user/robot/notify/get");
        getRobotNotifyRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();

        getRobotNotifyRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken",TokenManager.getInstance().getToken());
            JSONArray array = new JSONArray();
            // A null list is tolerated and sends an empty "robot" array, unlike the other
            // list-taking methods.
            if (robotIdList != null) {
                for (int i = 0; i <robotIdList.size(); i++) {
                    array.put(robotIdList.get(i));
                }
            }
            jsonObject.put("robot",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        getRobotNotifyRequest.addHeader("Date", globalDt);
        getRobotNotifyRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getRobotNotifyRequest.addHeader("Signature", signature);
        getRobotNotifyRequest.setBody(json.getBytes());
        getRobotNotifyRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getRobotNotifyRequest);
    }

    /**
     * 设置机器人推送信息
     */
    public void setRobotNotifyRequest(String robotId,int notify,CallBack callBack){
        Log.e("GroupSetManager","setRobotNotifyRequest");
        setRobotNotifyCallBack = callBack;
        setRobotNotifyRequest = new HttpRequest2();
        setRobotNotifyRequest.setUrl(NetworkConfig.imBaseUrl + "/im/user/robot/notify/set");
        setRobotNotifyRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();

        setRobotNotifyRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken",TokenManager.getInstance().getToken());
            // If no account is logged in, whatever getAccid() returns is sent as it is.
            jsonObject.put("accid", HuiXinLoginManager.getInstance().getAccid());
            jsonObject.put("robot",robotId);
            jsonObject.put("notify",notify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        setRobotNotifyRequest.addHeader("Date", globalDt);
        setRobotNotifyRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setRobotNotifyRequest.addHeader("Signature", signature);
        setRobotNotifyRequest.setBody(json.getBytes());
        setRobotNotifyRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setRobotNotifyRequest);
    }

    /**
     * 查找机器人
     */

    public void findRobotRequest(String accId,HandleCallBack callBack){
        // This overload always sends role 1.
        findRobotRequest(accId,1,callBack);
    }

    /**
     * role is sent unchanged under "role".
     */
    public void findRobotRequest(String accId,int role,HandleCallBack callBack){
        Log.e("GroupSetManager","findRobotRequest");
        getfindRobotCallBack = callBack;
        findRobotRequest = new HttpRequest2();
        findRobotRequest.setUrl(NetworkConfig.imBaseUrl + "/im/user/robot/find");
        findRobotRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();

        findRobotRequest.setContentType("application/json");
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken",TokenManager.getInstance().getToken());
            jsonObject.put("accid",accId);
            jsonObject.put("role",role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        SimpleDateFormat REQUEST_MODIFIED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        REQUEST_MODIFIED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String globalDt = REQUEST_MODIFIED_FORMAT.format(calendar.getTime());

        findRobotRequest.addHeader("Date", globalDt);
        findRobotRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5String = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5String, qid, globalDt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        findRobotRequest.addHeader("Signature", signature);
        findRobotRequest.setBody(json.getBytes());
        findRobotRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(findRobotRequest);
    }

    /**
     * 设置单个账号的好友来源
     */
    public void setFriendSourceRequest(String account,int resourceType,String accid,CallBack callBack){
        // A single account is wrapped in a one-element list so that the list-based overload is the
        // only one that builds the request. A null account becomes a list holding one null
        // element.
        List<String> targetList =new ArrayList<String>();
        targetList.add(account);
        setFriendSourceRequest(targetList,resourceType,accid,callBack);
    }

    /**
     * Sends the accounts in acs as the "onesac" array, along with the source and team id. acs must
     * not be null; an empty list gives an empty array.
     */
    public void setFriendSourceRequest(List<String> acs, int source, String teamId, CallBack setFriendSourceCallBack) {
        Log.e("GroupSetManager", "setFriendSourceRequest");
        this.setFriendSourceCallBack = setFriendSourceCallBack;
        this.setFriendSourceRequest= new HttpRequest2();
        this.setFriendSourceRequest.setHost(NetworkConfig.cm + "/im/friend/source/set");
        this.setFriendSourceRequest.setMethodPost();

        // The same qid goes into the body and into the signature, so both must use this one value.
        final String qid = CheckSumBuilder.generateRandom();
        this.setFriendSourceRequest.setUrl("application/json");

        // In org.json, putting a null value removes the key, so a null teamId or token leaves that
        // field out of the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < acs.size(); i++) {
                jsonArray.put(acs.get(i));
            }
            jsonObject.put("onesac", jsonArray);
            jsonObject.put("source", source);
            jsonObject.put("teamid", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body string is fixed here. The MD5 below is taken from this exact text, so nothing
        // may be added to jsonObject after this line or the signature will not match what is sent.
        String body = jsonObject.toString();
        // Locale.US keeps the day and month names in English on any device. The pattern gives a
        // short day name, a two-digit day, a short month name, a four-digit year and 24-hour time,
        // ending in a literal GMT.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // The literal 'GMT' in the pattern only holds true because the formatter's zone is set to
        // GMT here.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        // This one string is both the Date header and an input to the signature. Formatting the
        // time twice could give two different seconds.
        String curTime = sdf.format(cd.getTime());
        setFriendSourceRequest.addHeader("Date", curTime);
        setFriendSourceRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        // The signature covers the body MD5, the qid and the date string, in that order. Changing
        // any of these after this point breaks the match.
        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            // If this throws, signature stays null and is still added as the header below.
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setFriendSourceRequest.addHeader("Signature", signature);
        // getBytes() with no argument uses the platform default charset. The MD5 above was taken
        // from the String, not from these bytes.
        setFriendSourceRequest.setBody(body.getBytes());
        // This class receives the network reply itself; the stored callback field is how that
        // reply reaches the caller.
        setFriendSourceRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setFriendSourceRequest);
    }

    /**
     * acs is a raw List, so each element is put into "dzhac" as it is, with no type check. acs
     * must not be null.
     */
    public void getFriendSourceRequest(List acs, HandleCallBack getFriendSourceCallBack) {
        Log.e("GroupSetManager", "getFriendSourceRequest");
        this.getFriendSourceCallBack = getFriendSourceCallBack;
        this.getFriendSourceRequest = new HttpRequest2();
        this.getFriendSourceRequest.setHost(NetworkConfig.cm + "/im/friend/source/get");
        this.getFriendSourceRequest.setMethodPost();

        final String qid = CheckSumBuilder.generateRandom();
        this.getFriendSourceRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < acs.size(); i++) {
                jsonArray.put(acs.get(i));
            }
            jsonObject.put("dzhac", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        getFriendSourceRequest.addHeader("Date", curTime);
        getFriendSourceRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getFriendSourceRequest.addHeader("Signature", signature);
        getFriendSourceRequest.setBody(body.getBytes());
        getFriendSourceRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getFriendSourceRequest);
    }

    public void setTeamSourceRequest(String teamId, int source, CallBack setTeamSourceCallBack) {
        Log.e("GroupSetManager", "setTeamSourceRequest");
        this.setTeamSourceCallBack = setTeamSourceCallBack;
        this.setTeamSourceRequest = new HttpRequest2();
        this.setTeamSourceRequest.setHost(NetworkConfig.cm + "/im/team/source/set");
        this.setTeamSourceRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        this.setTeamSourceRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", teamId);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        setTeamSourceRequest.addHeader("Date", curTime);
        setTeamSourceRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setTeamSourceRequest.addHeader("Signature", signature);
        setTeamSourceRequest.setBody(body.getBytes());
        setTeamSourceRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setTeamSourceRequest);
    }

    /**
     * Sends one {teamid, dzhac} object per SourceInfo in the "list" array. sourceInfos must not be
     * null, and an empty list sends an empty array.
     */
    public void getTeamSourceRequest(List<SourceInfo> sourceInfos, HandleCallBack getTeamSourceCallBack) {
        Log.e("GroupSetManager", "getTeamSourceRequest");
        this.getTeamSourceCallBack = getTeamSourceCallBack;
        this.getTeamSourceRequest = new HttpRequest2();
        this.getTeamSourceRequest.setHost(NetworkConfig.cm + "/im/team/source/get");
        this.getTeamSourceRequest.setMethodPost();

        final String qid = CheckSumBuilder.generateRandom();
        this.getTeamSourceRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < sourceInfos.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("teamid", sourceInfos.get(i).teamid);
                object.put("dzhac", sourceInfos.get(i).account);
                jsonArray.put(object);
            }
            jsonObject.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        getTeamSourceRequest.addHeader("Date", curTime);
        getTeamSourceRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getTeamSourceRequest.addHeader("Signature", signature);
        getTeamSourceRequest.setBody(body.getBytes());
        getTeamSourceRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getTeamSourceRequest);
    }

    /**
     * Asks for a team's live status. Only teamid is sent besides the qid and token.
     */
    public void getGroupLiveStatusRequest(String groupId, HandleCallBack getGroupLiveStatusCallBack) {
        Log.e("GroupSetManager", "getGroupLiveStatusRequest");
        this.getGroupLiveStatusCallBack = getGroupLiveStatusCallBack;
        this.getGroupLiveStatusRequest = new HttpRequest2();
        this.getGroupLiveStatusRequest.setHost(NetworkConfig.cm + "/im/team/live/get");
        this.getGroupLiveStatusRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        this.getGroupLiveStatusRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        getGroupLiveStatusRequest.addHeader("Date", curTime);
        getGroupLiveStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getGroupLiveStatusRequest.addHeader("Signature", signature);
        getGroupLiveStatusRequest.setBody(body.getBytes());
        getGroupLiveStatusRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getGroupLiveStatusRequest);
    }

    /**
     * Asks for room or live data for accid under owner. Either one being null drops that key from
     * the body.
     */
    public void getUserLiveStatusRequest(String accid, String owner, HandleCallBack getUserLiveStatusCallBack) {
        Log.e("GroupSetManager", "getUserLiveStatusRequest");
        this.getUserLiveStatusCallBack = getUserLiveStatusCallBack;
        this.getUserLiveStatusRequest = new HttpRequest2();
        this.getUserLiveStatusRequest.setHost(NetworkConfig.cm + "/im/room/get");
        this.getUserLiveStatusRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        this.getUserLiveStatusRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("accid", accid);
            jsonObject.put("owner", owner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        getUserLiveStatusRequest.addHeader("Date", curTime);
        getUserLiveStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getUserLiveStatusRequest.addHeader("Signature", signature);
        getUserLiveStatusRequest.setBody(body.getBytes());
        getUserLiveStatusRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getUserLiveStatusRequest);
    }

    /**
     * When users is null, the "users" key is left out. An empty list still sends an empty array,
     * so the two cases reach the server differently.
     */
    public void setGroupLiveStatusRequest(String groupId, String live, List<String> users, CallBack setGroupLiveStatusCallBack) {
        Log.e("GroupSetManager", "setGroupLiveStatusRequest");
        this.setGroupLiveStatusCallBack = setGroupLiveStatusCallBack;
        this.setGroupLiveStatusRequest = new HttpRequest2();
        this.setGroupLiveStatusRequest.setHost(NetworkConfig.cm + "/im/team/live/set");
        this.setGroupLiveStatusRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        this.setGroupLiveStatusRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", groupId);
            jsonObject.put("live", live);
            if(users != null) {
                JSONArray jsonArray = new JSONArray();
                for (String account : users) {
                    jsonArray.put(account);
                }
                jsonObject.put("users", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        setGroupLiveStatusRequest.addHeader("Date", curTime);
        setGroupLiveStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setGroupLiveStatusRequest.addHeader("Signature", signature);
        setGroupLiveStatusRequest.setBody(body.getBytes());
        setGroupLiveStatusRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setGroupLiveStatusRequest);
    }

    /**
     * Maps the parameters onto server field names that differ from them: name goes to "type",
     * value to "subtype", desc to "name", tags to "stocks", level to "star", assistants to
     * "robot", enterCond to "valid" and optType to "action".
     */
    public void reportGroupInfo(String groupId, String name, int value, String desc
                                , String[] tags, String intro, int level, boolean visible, String[] assistants
                                , int enterCond, int optType, String inComDetails, String location, CallBack reportGroupInfoCallBack
                                , PropertyCard propertyCard, int money, String enterfilter, List<String> acs) {
        Log.e("GroupSetManager", "reportGroupInfo");
        this.reportGroupInfoCallBack = reportGroupInfoCallBack;
        this.reportGroupInfoRequest = new HttpRequest2();
        this.reportGroupInfoRequest.setHost(NetworkConfig.cm + "/im/team/info/send");
        this.reportGroupInfoRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        this.reportGroupInfoRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", groupId);
            jsonObject.put("type", name);
            jsonObject.put("subtype", value);
            jsonObject.put("name", desc);
            JSONArray jsonArray = new JSONArray();
            // "stocks" is always sent. It is an empty array when tags is null.
            if(tags != null) {
                for (String tag : tags) {
                    jsonArray.put(tag);
                }
            }
            jsonObject.put("stocks", jsonArray);
            // The owner comes from the logged-in account, not from a parameter.
            jsonObject.put("owner", HuiXinLoginManager.getInstance().getHuiXinAccount());
            jsonObject.put("intro", intro);
            // A level of -1 means no "star" field is sent at all.
            if(level != -1) {
                jsonObject.put("star", level);
            }
            // "robot" is always sent. It is an empty array when assistants is null.
            JSONArray assisArray = new JSONArray();
            if(assistants != null) {
                for (String assistant : assistants) {
                    assisArray.put(assistant);
                }
            }
            jsonObject.put("visible", visible);
            jsonObject.put("robot", assisArray);
            jsonObject.put("valid", enterCond);
            jsonObject.put("action", optType);
            // The card fields are sent only when optType is 1. For any other action the card is
            // ignored even if one is given.
            if(propertyCard != null && optType == 1) {
                jsonObject.put("prodId", propertyCard.getProdid());
                jsonObject.put("propId", propertyCard.getPropid());
                jsonObject.put("invaNum", propertyCard.getInviteNumber());
            }
            jsonObject.put("coin", money);
            // A null or empty filter is sent as the string "0", so the key is always present.
            if(TextUtils.isEmpty(enterfilter)) {
                jsonObject.put("enterfilter", "0");
            } else {
                jsonObject.put("enterfilter", enterfilter);
            }
            JSONArray acArray = new JSONArray();
            // "member" is sent only when optType is 1 and acs is not null. Otherwise the key is
            // left out, not sent as an empty array.
            if(acs != null && optType == 1) {
                for (String assistant : acs) {
                    acArray.put(assistant);
                }
                jsonObject.put("member", acArray);
            }
            jsonObject.put("inComDetails", inComDetails);
            // location must be a JSON object string. If parsing fails, the exception ends this
            // block: the fields put before it stay, and "location" is left out.
            if(!TextUtils.isEmpty(location)) {
                JSONObject object = new JSONObject(location);
                jsonObject.put("location", object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        reportGroupInfoRequest.addHeader("Date", curTime);
        reportGroupInfoRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        reportGroupInfoRequest.addHeader("Signature", signature);
        reportGroupInfoRequest.setBody(body.getBytes());
        reportGroupInfoRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportGroupInfoRequest);
    }

    /**
     * Asks whether the current user is in the team with the given teamId. The cid in the reply
     * goes to groupIncomCallBack.
     */
    public void requestGroupIncom(String teamId, HandleCallBack groupIncomCallBack) {
        Log.e("GroupSetManager", "requestGroupIncom");
        this.groupIncomCallBack = groupIncomCallBack;
        this.groupIncomingRequest = new HttpRequest2();
        this.groupIncomingRequest.setHost(NetworkConfig.cm + "/im/team/ingroupcheck");
        this.groupIncomingRequest.setMethodPost();

        final String qid = CheckSumBuilder.generateRandom();
        this.groupIncomingRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        groupIncomingRequest.addHeader("Date", curTime);
        groupIncomingRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        groupIncomingRequest.addHeader("Signature", signature);
        groupIncomingRequest.setBody(body.getBytes());
        groupIncomingRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupIncomingRequest);
    }

    /**
     * Same body as requestGroupIncom but sent to a different endpoint, with its own request and
     * callback fields, so the two calls do not replace each other.
     */
    public void requestGroupTempIncom(String teamId, HandleCallBack groupTempIncomCallBack) {
        Log.e("GroupSetManager", "requestGroupTempIncom");
        this.groupTempIncomCallBack = groupTempIncomCallBack;
        this.groupTempIncomingRequest = new HttpRequest2();
        this.groupTempIncomingRequest.setHost(NetworkConfig.cm + "/im/v2/team/enter/find");
        this.groupTempIncomingRequest.setMethodPost();

        final String qid = CheckSumBuilder.generateRandom();
        this.groupTempIncomingRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        groupTempIncomingRequest.addHeader("Date", curTime);
        groupTempIncomingRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        groupTempIncomingRequest.addHeader("Signature", signature);
        groupTempIncomingRequest.setBody(body.getBytes());
        groupTempIncomingRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupTempIncomingRequest);
    }

    //请求群入会设置
    public void requestGroupEnterSet(String teamid, GroupEnterSetCallBack cb){
        Log.e("GroupSetManager", "requestGroupEnterSet");
        groupEnterSetCallBack = cb;
        groupEnterSetRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/entersetting";
        groupEnterSetRequest.setUrl(uploadUrl);
        groupEnterSetRequest.setMethodPost();

        // This qid goes both into the body and into the signature, so the two must come from this
        // one value.
        String qid = CheckSumBuilder.generateRandom();
        groupEnterSetRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("teamid", teamid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is fixed here. Any field added after this line would be sent outside the MD5
        // and the signature.
        String data = object.toString();

        // Locale.US keeps day and month names in English whatever the device language is. An
        // example value is "Mon, 02 Jan 2017 08:05:09 GMT".
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Without the GMT zone the literal 'GMT' suffix would label local time wrongly.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The same nowTime string goes into the Date header and into the signature. If the time
        // were formatted twice, the two could differ across a second boundary.
        String nowTime = format.format(calendar.getTime());
        groupEnterSetRequest.addHeader("Date", nowTime);
        groupEnterSetRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        // The MD5 covers exactly the string sent as the body, so data must not change between here
        // and setBody.
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            // If the encoding fails, signature stays null and the request is still sent with a
            // null Signature header.
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        groupEnterSetRequest.addHeader("Signature", signature);
        // getBytes() uses the platform default charset. The MD5 is taken from the same string.
        groupEnterSetRequest.setBody(data.getBytes());

        // The listener must be set before sendRequest, or the reply could arrive with no one to
        // receive it.
        groupEnterSetRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupEnterSetRequest);
    }

    //上报协议确认

    public void reportProtoConfirm(CallBack cb){
        Log.e("GroupSetManager", "reportProtoConfirm");
        reportProtoConfirmCallBack = cb;
        reportProtoConfirmRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/user/proto/confirm";
        reportProtoConfirmRequest.setUrl(uploadUrl);
        reportProtoConfirmRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        reportProtoConfirmRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowTime = format.format(calendar.getTime());
        reportProtoConfirmRequest.addHeader("Date", nowTime);
        reportProtoConfirmRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportProtoConfirmRequest.addHeader("Signature", signature);
        reportProtoConfirmRequest.setBody(data.getBytes());

        reportProtoConfirmRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportProtoConfirmRequest);
    }


    /**
     * Sends a stock change for a team to the shared /im/team/info/send endpoint. The action value
     * tells this kind of update apart from the others on that endpoint.
     */
    public void reportStockChange(String groupId, String[] opjectStocks, int action, CallBack cb){
        Log.e("GroupSetManager", "reportStockChange");

        reportStockChangeCallBack = cb;
        reportStockChangeRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/send";
        reportStockChangeRequest.setUrl(uploadUrl);
        reportStockChangeRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        reportStockChangeRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("teamid", groupId);
            JSONArray array = new JSONArray();
            // A null array is sent as an empty "stocks" list rather than leaving the key out.
            if (opjectStocks != null){
                for (String stock : opjectStocks){
                    array.put(stock);
                }
            }
            // The stock order in the array is the order of opjectStocks, and duplicates are kept.
            object.put("stocks", array);
            object.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowTime = format.format(calendar.getTime());
        reportStockChangeRequest.addHeader("Date", nowTime);
        reportStockChangeRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportStockChangeRequest.addHeader("Signature", signature);
        reportStockChangeRequest.setBody(data.getBytes());

        reportStockChangeRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportStockChangeRequest);
    }

    /**
     * Sends a group upgrade through the shared send endpoint.
     */
    public void reportGroupUpgrade(String groupId, int action, boolean expand, CallBack cb){
        Log.e("GroupSetManager", "reportGroupUpdate");

        reportGroupUpgradeCallBack = cb;
        reportGroupUpgradeRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/send";
        reportGroupUpgradeRequest.setUrl(uploadUrl);
        reportGroupUpgradeRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        reportGroupUpgradeRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("teamid", groupId);
            JSONArray array = new JSONArray();
            object.put("action", action);
            // maxnum is sent only when expand is true. Otherwise the key is absent and the server
            // side decides the size.
            if (expand)
                object.put("maxnum", 2000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowTime = format.format(calendar.getTime());
        reportGroupUpgradeRequest.addHeader("Date", nowTime);
        reportGroupUpgradeRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportGroupUpgradeRequest.addHeader("Signature", signature);
        reportGroupUpgradeRequest.setBody(data.getBytes());

        reportGroupUpgradeRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportGroupUpgradeRequest);
    }

    /**
     * location must be JSON object text.
     */
    public void changeGroupLocation(String groupId, int action, String location, CallBack cb){
        Log.e("GroupSetManager", "changeGroupLocation");
        changeGroupLocationCallBack = cb;
        changeGroupLocationRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/send";
        changeGroupLocationRequest.setUrl(uploadUrl);
        changeGroupLocationRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        changeGroupLocationRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("teamid", groupId);
            object.put("action", action);
            // If location is not valid JSON object text, the JSONException skips this put only.
            // The request is still sent with qid, token, teamid and action but no location.
            object.put("location", new JSONObject(location));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowTime = format.format(calendar.getTime());
        changeGroupLocationRequest.addHeader("Date", nowTime);
        changeGroupLocationRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        changeGroupLocationRequest.addHeader("Signature", signature);
        changeGroupLocationRequest.setBody(data.getBytes());

        changeGroupLocationRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(changeGroupLocationRequest);
    }

    /**
     * Sends a new team name through the shared send endpoint. The log tag here reads
     * "reportTeamIntroUpdate".
     */
    public void reportTeamNameUpdate(String groupId, String name, int action, CallBack cb){
        Log.e("GroupSetManager", "reportTeamIntroUpdate");
        reportTeamNameUpdateCallBack = cb;
        reportTeamNameUpdateRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/send";
        reportTeamNameUpdateRequest.setUrl(uploadUrl);
        reportTeamNameUpdateRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        reportTeamNameUpdateRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("teamid", groupId);
            // With org.json, putting a null value removes the key, so a null name leaves "name"
            // out of the body.
            object.put("name", name);
            object.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowTime = format.format(calendar.getTime());
        reportTeamNameUpdateRequest.addHeader("Date", nowTime);
        reportTeamNameUpdateRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportTeamNameUpdateRequest.addHeader("Signature", signature);
        reportTeamNameUpdateRequest.setBody(data.getBytes());

        reportTeamNameUpdateRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportTeamNameUpdateRequest);
    }

    /**
     * Sends a new team intro through the shared send endpoint.
     */
    public void reportTeamIntroUpdate(String groupId, String intro, int action, CallBack cb){
        Log.e("GroupSetManager", "reportTeamIntroUpdate");
        reportTeamIntroUpdateCallBack = cb;
        reportTeamIntroUpdateRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/send";
        reportTeamIntroUpdateRequest.setUrl(uploadUrl);
        reportTeamIntroUpdateRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        reportTeamIntroUpdateRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("teamid", groupId);
            // A null intro leaves the "intro" key out, as org.json drops null puts.
            object.put("intro", intro);
            object.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowTime = format.format(calendar.getTime());
        reportTeamIntroUpdateRequest.addHeader("Date", nowTime);
        reportTeamIntroUpdateRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportTeamIntroUpdateRequest.addHeader("Signature", signature);
        reportTeamIntroUpdateRequest.setBody(data.getBytes());

        reportTeamIntroUpdateRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportTeamIntroUpdateRequest);
    }

    /**
     * Sends an owner change for the team through the shared send endpoint.
     */
    public void reportChangeOwner(String groupId, String newOwner, int action, CallBack cb){
        Log.e("GroupSetManager", "reportChangeOwner");
        reportChangeOwnerCallBack = cb;
        reportChangeOwnerRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/send";
        reportChangeOwnerRequest.setUrl(uploadUrl);
        reportChangeOwnerRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        reportChangeOwnerRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("teamid", groupId);
            // A null newOwner leaves the "owner" key out of the body.
            object.put("owner", newOwner);
            object.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowTime = format.format(calendar.getTime());
        reportChangeOwnerRequest.addHeader("Date", nowTime);
        reportChangeOwnerRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportChangeOwnerRequest.addHeader("Signature", signature);
        reportChangeOwnerRequest.setBody(data.getBytes());

        reportChangeOwnerRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportChangeOwnerRequest);
    }

    /**
     * Sends the enter settings of a team. subAction is sent as "action", and groupTag as
     * "inComDetails".
     */
    public void reportTeamEnterSet(String groupId, int subAction, int coin, String groupTag, String groupStock, CallBack cb){
        Log.e("GroupSetManager", "reportTeamEnterSet");
        reportTeamEnterSetCallBack = cb;
        reportTeamEnterSetRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/send";
        reportTeamEnterSetRequest.setUrl(uploadUrl);
        reportTeamEnterSetRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        reportTeamEnterSetRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("teamid", groupId);
            object.put("action", subAction);
            object.put("coin", coin);
            object.put("inComDetails", groupTag);
            // A null or empty groupStock is sent as the string "0", so "enterfilter" is always
            // present and always a string.
            if (TextUtils.isEmpty(groupStock))
                object.put("enterfilter", "0");
            else
                object.put("enterfilter", groupStock);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowTime = format.format(calendar.getTime());
        reportTeamEnterSetRequest.addHeader("Date", nowTime);
        reportTeamEnterSetRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportTeamEnterSetRequest.addHeader("Signature", signature);
        reportTeamEnterSetRequest.setBody(data.getBytes());

        reportTeamEnterSetRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportTeamEnterSetRequest);
    }

    /**
     * Sends whether the team is visible in the square. The JSON boolean goes out as true or false,
     * not 0 or 1.
     */
    public void reportTeamRecommand(String groupId, boolean SquareVisible, int subAction, CallBack cb){
        Log.e("GroupSetManager", "reportTeamRecommand");
        reportTeamRecommandCallBack = cb;
        reportTeamRecommandRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/send";
        reportTeamRecommandRequest.setUrl(uploadUrl);
        reportTeamRecommandRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        reportTeamRecommandRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("teamid", groupId);
            object.put("visible", SquareVisible);
            object.put("action", subAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowTime = format.format(calendar.getTime());
        reportTeamRecommandRequest.addHeader("Date", nowTime);
        reportTeamRecommandRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportTeamRecommandRequest.addHeader("Signature", signature);
        reportTeamRecommandRequest.setBody(data.getBytes());

        reportTeamRecommandRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportTeamRecommandRequest);
    }

    /**
     * Sends the join type. valid is passed through unchanged, and its range is not checked here.
     */
    public void reportJoinType(String groupId, int valid, int subAction, CallBack cb){
        Log.e("GroupSetManager", "reportJoinType");
        reportJoinTypeCallBack = cb;
        reportJoinTypeRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/send";
        reportJoinTypeRequest.setUrl(uploadUrl);
        reportJoinTypeRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        reportJoinTypeRequest.setContentType("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("teamid", groupId);
            object.put("valid", valid);
            object.put("action", subAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String nowTime = format.format(calendar.getTime());
        reportJoinTypeRequest.addHeader("Date", nowTime);
        reportJoinTypeRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, nowTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportJoinTypeRequest.addHeader("Signature", signature);
        reportJoinTypeRequest.setBody(data.getBytes());

        reportJoinTypeRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportJoinTypeRequest);
    }


    /**
     * Reports a team's join setting and its visibility for the given action. The callback is
     * stored for the response.
     */
    public void reportJoinTypeAndRec(final String teamId, final int valid, final boolean visible, final int action, CallBack callBack) {
        Log.e("GroupSetManager", "reportJoinType");
        this.reportJoinTypeAndRecCallBack = callBack;
        reportJoinTypeAndRecRequest = new HttpRequest2();
        reportJoinTypeAndRecRequest.setHost(NetworkConfig.baseUrl + "/im/team/info/send");
        reportJoinTypeAndRecRequest.setMethodPost();
        // This one random value is both the request's "qid" and an input to the signature, so both
        // uses must take the same string.
        String mRandom = CheckSumBuilder.generateRandom();
        reportJoinTypeAndRecRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", mRandom);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
            jsonObject.put("valid", valid);
            jsonObject.put("visible", visible);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature covers the MD5 of this exact string. The body set below must be these same
        // characters, so any field added after this point would leave the signature describing a
        // different body.
        String jsonStr = jsonObject.toString();
        // Locale.US keeps day and month names in English whatever the device language is. Together
        // with the GMT zone this gives a fixed-form HTTP date. The same string goes into the Date
        // header and into the signature, so the two must not be formatted separately.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String curTime = format.format(calendar.getTime());
        reportJoinTypeAndRecRequest.addHeader("Date", curTime);
        reportJoinTypeAndRecRequest.addHeader("Version", AppSettings.getInstance().getVersionName());
        String signature = null;
        String md5 = CheckSumBuilder.getMD5(jsonStr);
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, mRandom, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportJoinTypeAndRecRequest.addHeader("Signature", signature);
        // The body is encoded with the platform default charset, which is UTF-8 on Android.
        reportJoinTypeAndRecRequest.setBody(jsonStr.getBytes());
        reportJoinTypeAndRecRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportJoinTypeAndRecRequest);

    }

    /**
     * Reports a change of the team's bound subtype, stock list and owner.
     */
    public void reportBindTypeChange(final String teamId, final int subtype, final String[] stocks, final String owner, final int action, CallBack callBack) {
        Log.e("GroupSetManager", "reportBindTypeChange");
        this.reportBindTypeChangeCallBack = callBack;
        reportBindTypeChangeRequest = new HttpRequest2();
        reportBindTypeChangeRequest.setHost(NetworkConfig.baseUrl + "/im/team/info/send");
        reportBindTypeChangeRequest.setMethodPost();
        String mRandom = CheckSumBuilder.generateRandom();
        reportBindTypeChangeRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", mRandom);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
            jsonObject.put("subtype", subtype);
            JSONArray jsonArray = new JSONArray();
            // A null stock array is sent as an empty "stocks" array rather than being left out.
            if (stocks != null) {
                for (String s : stocks) {
                    jsonArray.put(s);
                }
            }
            jsonObject.put("stocks", jsonArray);
            jsonObject.put("owner", owner);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String curTime = format.format(calendar.getTime());
        reportBindTypeChangeRequest.addHeader("Date", curTime);
        reportBindTypeChangeRequest.addHeader("Version", AppSettings.getInstance().getVersionName());
        String signature = null;
        String md5 = CheckSumBuilder.getMD5(jsonStr);
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, mRandom, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportBindTypeChangeRequest.addHeader("Signature", signature);
        reportBindTypeChangeRequest.setBody(jsonStr.getBytes());
        reportBindTypeChangeRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportBindTypeChangeRequest);

    }

    /**
     * Reports the team's star value for the given action.
     */
    public void reportStar(final String teamId, final int star, final int action, CallBack callBack) {
        Log.e("GroupSetManager", "reportStar");
        this.reportStarCallBack = callBack;
        reportStarRequest = new HttpRequest2();
        reportStarRequest.setHost(NetworkConfig.baseUrl + "/im/team/info/send");
        reportStarRequest.setMethodPost();
        String mRandom = CheckSumBuilder.generateRandom();
        reportStarRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", mRandom);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
            jsonObject.put("star", star);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String curTime = format.format(calendar.getTime());
        reportStarRequest.addHeader("Date", curTime);
        reportStarRequest.addHeader("Version", AppSettings.getInstance().getVersionName());
        String signature = null;
        String md5 = CheckSumBuilder.getMD5(jsonStr);
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, mRandom, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportStarRequest.addHeader("Signature", signature);
        reportStarRequest.setBody(jsonStr.getBytes());
        reportStarRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportStarRequest);

    }

    /**
     * Reports deletion of a team. The owner is always the logged-in account, never a
     * caller-supplied value.
     */
    public void reportDeleteGroup(final String teamId, final int action, CallBack callBack) {
        Log.e("GroupSetManager", "reportDeleteGroup");
        this.reportDeleteGroupCallBack = callBack;
        reportDeleteGroupRequest = new HttpRequest2();
        reportDeleteGroupRequest.setHost(NetworkConfig.baseUrl + "/im/team/info/send");
        reportDeleteGroupRequest.setMethodPost();
        String mRandom = CheckSumBuilder.generateRandom();
        reportDeleteGroupRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", mRandom);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
            jsonObject.put("owner", HuiXinLoginManager.getInstance().getHuiXinAccount());
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String curTime = format.format(calendar.getTime());
        reportDeleteGroupRequest.addHeader("Date", curTime);
        reportDeleteGroupRequest.addHeader("Version", AppSettings.getInstance().getVersionName());
        String signature = null;
        String md5 = CheckSumBuilder.getMD5(jsonStr);
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, mRandom, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportDeleteGroupRequest.addHeader("Signature", signature);
        reportDeleteGroupRequest.setBody(jsonStr.getBytes());
        reportDeleteGroupRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportDeleteGroupRequest);

    }

    /**
     * Reports the team's secConfirm value. Unlike the other reports, this body carries no "action"
     * field.
     */
    public void reportSecConfirm(final String teamId, final int secConfirm, CallBack callBack) {
        Log.e("GroupSetManager", "reportSecConfirm");
        this.reportSecConfirmCallBack = callBack;
        reportSecConfirmRequest = new HttpRequest2();
        reportSecConfirmRequest.setHost(NetworkConfig.baseUrl + "/im/team/info/send");
        reportSecConfirmRequest.setMethodPost();
        String mRandom = CheckSumBuilder.generateRandom();
        reportSecConfirmRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", mRandom);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
            jsonObject.put("secConfirm", secConfirm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String curTime = format.format(calendar.getTime());
        reportSecConfirmRequest.addHeader("Date", curTime);
        reportSecConfirmRequest.addHeader("Version", AppSettings.getInstance().getVersionName());
        String signature = null;
        String md5 = CheckSumBuilder.getMD5(jsonStr);
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, mRandom, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportSecConfirmRequest.addHeader("Signature", signature);
        reportSecConfirmRequest.setBody(jsonStr.getBytes());
        reportSecConfirmRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportSecConfirmRequest);

    }

    /**
     * Queries team info for one key. The key is wrapped as a one-element "keys" array.
     */
    public void getTeamInfoWithKey(final String teamId, final String key, HandleCallBack callBack) {
        Log.e("GroupSetManager", "getTeamInfoWithKey");
        this.getTeamInfoWithKeyCallBack = callBack;
        getTeamInfoWithKeyRequest = new HttpRequest2();
        getTeamInfoWithKeyRequest.setHost(NetworkConfig.baseUrl + "/im/team/info/search");
        getTeamInfoWithKeyRequest.setMethodPost();
        String mRandom = CheckSumBuilder.generateRandom();
        getTeamInfoWithKeyRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", mRandom);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(key);
            jsonObject.put("keys", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String curTime = format.format(calendar.getTime());
        getTeamInfoWithKeyRequest.addHeader("Date", curTime);
        getTeamInfoWithKeyRequest.addHeader("Version", AppSettings.getInstance().getVersionName());
        String signature = null;
        String md5 = CheckSumBuilder.getMD5(jsonStr);
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, mRandom, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getTeamInfoWithKeyRequest.addHeader("Signature", signature);
        getTeamInfoWithKeyRequest.setBody(jsonStr.getBytes());
        getTeamInfoWithKeyRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getTeamInfoWithKeyRequest);

    }

    /**
     * Sends the same query body as getTeamInfoWithKey. It differs only in which request and
     * callback fields it uses, so the two calls can be told apart when they overlap.
     */
    public void getSecConfirm(final String teamId, final String key, HandleCallBack callBack) {
        Log.e("GroupSetManager", "getSecConfirm");
        this.getSecConfirmCallBack = callBack;
        getSecConfirmRequest = new HttpRequest2();
        getSecConfirmRequest.setHost(NetworkConfig.baseUrl + "/im/team/info/search");
        getSecConfirmRequest.setMethodPost();
        String mRandom = CheckSumBuilder.generateRandom();
        getSecConfirmRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", mRandom);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(key);
            jsonObject.put("keys", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String curTime = format.format(calendar.getTime());
        getSecConfirmRequest.addHeader("Date", curTime);
        getSecConfirmRequest.addHeader("Version", AppSettings.getInstance().getVersionName());
        String signature = null;
        String md5 = CheckSumBuilder.getMD5(jsonStr);
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, mRandom, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getSecConfirmRequest.addHeader("Signature", signature);
        getSecConfirmRequest.setBody(jsonStr.getBytes());
        getSecConfirmRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getSecConfirmRequest);

    }

    /**
     * Sets who may publish in the team. The "type" value decides whether a recipient list is sent
     * and how the caller's list is changed.
     */
    public void requestpublishset(final String teamId, final int type, final String account, List<String> mSelectedList, PublishSetCallBackListener callBack) {
        Log.e("GroupSetManager", "requestpublishset");
        this.publishSetCallBackListener = callBack;
        publishPermissionSetRequest = new HttpRequest2();
        publishPermissionSetRequest.setHost(NetworkConfig.baseUrl + "/im/team/permission/set");
        publishPermissionSetRequest.setMethodPost();
        String mRandom = CheckSumBuilder.generateRandom();
        publishPermissionSetRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", mRandom);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
            jsonObject.put("type", type);
            JSONArray jsonArray = new JSONArray();
            // Only types other than 0 and 3 send a "to" list, and only when the caller passed a
            // list. A null list sends no "to" even for types 1 and 2.
            if (mSelectedList != null && type != 0 && type != 3) {
                // This changes the caller's list in place. Type 1 reduces it to just the given
                // account. Other types append the account to what is already selected, without
                // checking for duplicates. For example, ["a","b"] with account "c" becomes
                // ["a","b","c"] in the caller's list and in "to".
                if (type == 1) {
                    mSelectedList.clear();
                    mSelectedList.add(account);
                } else {
                    mSelectedList.add(account);
                }
                for (int i = 0; i < mSelectedList.size(); i++) {
                    jsonArray.put(mSelectedList.get(i));
                }
                jsonObject.put("to", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String curTime = format.format(calendar.getTime());
        publishPermissionSetRequest.addHeader("Date", curTime);
        publishPermissionSetRequest.addHeader("Version", AppSettings.getInstance().getVersionName());
        String signature = null;
        String md5 = CheckSumBuilder.getMD5(jsonStr);
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, mRandom, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        publishPermissionSetRequest.addHeader("Signature", signature);
        publishPermissionSetRequest.setBody(jsonStr.getBytes());
        publishPermissionSetRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(publishPermissionSetRequest);

    }

    /**
     * Asks for the publish permission of the logged-in account in this team.
     */
    public void requestpublishget(final String teamId, PublishGetCallBackListener callBack) {
        Log.e("GroupSetManager", "requestpublishget");
        this.publishGetCallBackListener = callBack;
        publishPermissionGetRequest = new HttpRequest2();
        publishPermissionGetRequest.setHost(NetworkConfig.baseUrl + "/im/team/permission/get");
        publishPermissionGetRequest.setMethodPost();
        String mRandom = CheckSumBuilder.generateRandom();
        publishPermissionGetRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", mRandom);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
            // The account comes from the login manager, not from the caller.
            jsonObject.put("accid", HuiXinLoginManager.getInstance().getHuiXinAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String curTime = format.format(calendar.getTime());
        publishPermissionGetRequest.addHeader("Date", curTime);
        publishPermissionGetRequest.addHeader("Version", AppSettings.getInstance().getVersionName());
        String signature = null;
        String md5 = CheckSumBuilder.getMD5(jsonStr);
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, mRandom, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        publishPermissionGetRequest.addHeader("Signature", signature);
        publishPermissionGetRequest.setBody(jsonStr.getBytes());
        publishPermissionGetRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(publishPermissionGetRequest);

    }

    /**
     * Asks for the list of accounts with publish permission in the team. The body carries only
     * qid, token and team id.
     */
    public void requestpublishlist(final String teamId, PublishListCallBackListener callBack) {
        Log.e("GroupSetManager", "requestpublishlist");
        this.publishListCallBackListener = callBack;
        publishPermissionListRequest = new HttpRequest2();
        publishPermissionListRequest.setHost(NetworkConfig.baseUrl + "/im/team/permission/list");
        publishPermissionListRequest.setMethodPost();
        String mRandom = CheckSumBuilder.generateRandom();
        publishPermissionListRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", mRandom);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String curTime = format.format(calendar.getTime());
        publishPermissionListRequest.addHeader("Date", curTime);
        publishPermissionListRequest.addHeader("Version", AppSettings.getInstance().getVersionName());
        // Here the MD5 is taken before signature is declared, whereas the other methods declare it
        // first. The signed inputs are the same.
        String md5 = CheckSumBuilder.getMD5(jsonStr);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, mRandom, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        publishPermissionListRequest.addHeader("Signature", signature);
        publishPermissionListRequest.setBody(jsonStr.getBytes());
        publishPermissionListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(publishPermissionListRequest);

    }

    /**
     * 查询群聊内的置顶信息
     */
    public void queryTeamTopMsg(String teamId, TeamTopMsgCallBack callBack) {
        Log.e("GroupSetManager", "queryTeamTopMsg");
        // Each method keeps one request and one callback per kind. A second call of the same kind
        // before the first answers replaces both, and only the newest callback is kept.
        this.teamTopMsgCallBack = callBack;
        queryTeamTopMsgRequest = new HttpRequest2();
        queryTeamTopMsgRequest.setHost(NetworkConfig.imServerUrl + "/im/team/top/msg");
        queryTeamTopMsgRequest.setMethodPost();
        // A fresh qid for each call goes both into the body and into the signature inputs.
        String qid = CheckSumBuilder.generateRandom();
        queryTeamTopMsgRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qid", qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            // Only this endpoint and the administrator lookup send teamid as an array. The other
            // endpoints send it as a single string.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(teamId);
            jsonObject.put("teamid", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = jsonObject.toString();

        // Locale.US keeps day and month names in English whatever the device language is. The
        // format is the HTTP date form, such as "Tue, 05 Mar ... 08:00:00 GMT".
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Without this the wall clock would be in the device's zone while the literal still says
        // GMT, so the value would be skewed by the zone offset.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(calendar.getTime());

        queryTeamTopMsgRequest.addHeader("Date", time);
        queryTeamTopMsgRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        String bodyMd5 = CheckSumBuilder.getMD5(bodyStr);
        String authorization = null;
        try {
            // The signature covers the MD5 of the exact body text, the qid and the same time
            // string sent in the Date header. Changing the body, qid or Date after this point
            // would make them disagree with Signature.
            authorization = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMd5, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        queryTeamTopMsgRequest.addHeader("Signature", authorization);

        // The MD5 was taken over bodyStr, so these bytes must encode non-ASCII characters the same
        // way getMD5 does, or the server's check will not match.
        queryTeamTopMsgRequest.setBody(bodyStr.getBytes());
        // Responses come back to this instance as its ResponseListener2, for every request kind
        // alike.
        queryTeamTopMsgRequest.setListener(this);
        NetworkManager.getInstance().send(queryTeamTopMsgRequest);
    }

    public void groupTopGetRequest(HandleCallBack callBack) {
        Log.e("GroupSetManager", "groupTopGetRequest");
        this.groupTopGetCallBack = callBack;
        groupTopGetRequest = new HttpRequest2();
        groupTopGetRequest.setHost(NetworkConfig.imServerUrl + "/im/user/info/get");
        groupTopGetRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        groupTopGetRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qid", qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            // The read and write methods share the "topteam" key, so the set call writes the value
            // the get call reads back.
            jsonObject.put("key", "topteam");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = jsonObject.toString();

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(calendar.getTime());

        groupTopGetRequest.addHeader("Date", time);
        groupTopGetRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        String bodyMd5 = CheckSumBuilder.getMD5(bodyStr);
        String authorization = null;
        try {
            authorization = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMd5, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        groupTopGetRequest.addHeader("Signature", authorization);

        groupTopGetRequest.setBody(bodyStr.getBytes());
        groupTopGetRequest.setListener(this);
        NetworkManager.getInstance().send(groupTopGetRequest);
    }

    /**
     * type is sent unchanged as the "topteam" value.
     */
    public void groupTopSetRequest(final String type, HandleCallBack callBack) {
        Log.e("GroupSetManager", "groupTopGetRequest");
        this.groupTopSetCallBack = callBack;
        groupTopSetRequest = new HttpRequest2();
        groupTopSetRequest.setHost(NetworkConfig.imServerUrl + "/im/user/info/set");
        groupTopSetRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        groupTopSetRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qid", qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("key", "topteam");
            jsonObject.put("value", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = jsonObject.toString();

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(calendar.getTime());

        groupTopSetRequest.addHeader("Date", time);
        groupTopSetRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        String bodyMd5 = CheckSumBuilder.getMD5(bodyStr);
        String authorization = null;
        try {
            authorization = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMd5, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        groupTopSetRequest.addHeader("Signature", authorization);

        groupTopSetRequest.setBody(bodyStr.getBytes());
        groupTopSetRequest.setListener(this);

        NetworkManager.getInstance().send(groupTopSetRequest);
    }

    /**
     * userId goes out as accid next to the single teamid.
     */
    public void getHistoryMessageListRequest(final String userId, String teamId, final HandleCallBack callBack) {
        Log.e("GroupSetManager", "getHistoryMessageRequest");
        this.getHisttoryMessageListCallBack = callBack;
        getHistoryMessageRequest = new HttpRequest2();
        getHistoryMessageRequest.setHost(NetworkConfig.imServerUrl + "/im/team/msg/list");
        getHistoryMessageRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        getHistoryMessageRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qid", qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("accid", userId);
            jsonObject.put("teamid", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = jsonObject.toString();

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(calendar.getTime());

        getHistoryMessageRequest.addHeader("Date", time);
        getHistoryMessageRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        String bodyMd5 = CheckSumBuilder.getMD5(bodyStr);
        String authorization = null;
        try {
            authorization = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMd5, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getHistoryMessageRequest.addHeader("Signature", authorization);

        getHistoryMessageRequest.setBody(bodyStr.getBytes());
        getHistoryMessageRequest.setListener(this);
        NetworkManager.getInstance().send(getHistoryMessageRequest);
    }

    /**
     * type is sent as the numeric "action" field; its meaning is decided by the server.
     */
    public void setGroupAdministratorRequest(final String userId, String teamId, int type, CallBack callBack) {
        Log.e("GroupSetManager", "setGroupAdministratorRequest");
        this.setGroupAdministratorCallBack = callBack;
        setGroupAdministratorRequest = new HttpRequest2();
        setGroupAdministratorRequest.setHost(NetworkConfig.imServerUrl + "/im/team/admin/set");
        setGroupAdministratorRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        setGroupAdministratorRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qid", qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("accid", userId);
            jsonObject.put("teamid", teamId);
            jsonObject.put("action", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = jsonObject.toString();

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(calendar.getTime());

        setGroupAdministratorRequest.addHeader("Date", time);
        setGroupAdministratorRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        String bodyMd5 = CheckSumBuilder.getMD5(bodyStr);
        String authorization = null;
        try {
            authorization = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMd5, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        setGroupAdministratorRequest.addHeader("Signature", authorization);

        setGroupAdministratorRequest.setBody(bodyStr.getBytes());
        setGroupAdministratorRequest.setListener(this);

        NetworkManager.getInstance().send(setGroupAdministratorRequest);
    }

    public void getGroupAdministratorRequest(ArrayList<String> teamIds, HandleCallBack callBack) {
        Log.e("GroupSetManager", "setGroupAdministratorRequest");
        this.getGroupAdministratorCallBack = callBack;
        getGroupAdministratorRequest = new HttpRequest2();
        getGroupAdministratorRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/team/info/enterget");
        getGroupAdministratorRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        getGroupAdministratorRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qid", qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            JSONArray jsonArray = new JSONArray();
            // A null teamIds throws NullPointerException here, which is not a JSONException and so
            // escapes the method before anything is sent. An empty list sends an empty array.
            for (int i = 0; i < teamIds.size(); i++) {
                jsonArray.put(teamIds.get(i));
            }
            jsonObject.put("teamid", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = jsonObject.toString();

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(calendar.getTime());

        getGroupAdministratorRequest.addHeader("Date", time);
        getGroupAdministratorRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        String bodyMd5 = CheckSumBuilder.getMD5(bodyStr);
        String authorization = null;
        try {
            authorization = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMd5, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getGroupAdministratorRequest.addHeader("Signature", authorization);

        getGroupAdministratorRequest.setBody(bodyStr.getBytes());
        getGroupAdministratorRequest.setListener(this);

        NetworkManager.getInstance().send(getGroupAdministratorRequest);
    }

    /**
     * 根据群id获取服务号
     */
    public void getServiceByGroupRequest(final String teamId, HandleCallBack callBack) {
        this.getServiceByGroupRequestCallBack = callBack;
        getServiceByGroupRequest = new HttpRequest2();
        getServiceByGroupRequest.setHost(NetworkConfig.imServerUrl + "/im/team/servicenumber/getfwh");
        getServiceByGroupRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        getServiceByGroupRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qid", qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = jsonObject.toString();

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(calendar.getTime());

        getServiceByGroupRequest.addHeader("Date", time);
        getServiceByGroupRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        String bodyMd5 = CheckSumBuilder.getMD5(bodyStr);
        String authorization = null;
        try {
            authorization = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMd5, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getServiceByGroupRequest.addHeader("Signature", authorization);

        getServiceByGroupRequest.setBody(bodyStr.getBytes());
        getServiceByGroupRequest.setListener(this);

        NetworkManager.getInstance().send(getServiceByGroupRequest);
    }

    public void getGroupLinkRequest(final String teamId, HandleGroupCallBack callBack) {
        this.getGroupLinkRequestCallBack = callBack;
        getGroupLinkRequest = new HttpRequest2();
        getGroupLinkRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/team/relation/tags");
        getGroupLinkRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        getGroupLinkRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qid", qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = jsonObject.toString();

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(calendar.getTime());

        getGroupLinkRequest.addHeader("Date", time);
        getGroupLinkRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        String bodyMd5 = CheckSumBuilder.getMD5(bodyStr);
        String authorization = null;
        try {
            authorization = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMd5, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getGroupLinkRequest.addHeader("Signature", authorization);

        getGroupLinkRequest.setBody(bodyStr.getBytes());
        getGroupLinkRequest.setListener(this);

        NetworkManager.getInstance().send(getGroupLinkRequest);
    }

    /**
     * The list order is kept in the array, and duplicates are sent as they are.
     */
    public void getGroupsVideoFlagRequest(List<String> teamIds, HandleCallBack callBack) {
        Log.e("GroupSetManager", "getGroupsVideoFlagRequest");
        this.getGrouppvideoflagCallBack = callBack;
        getGroupvideoflagRequest = new HttpRequest2();
        getGroupvideoflagRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/team/relation/queryvideo");
        getGroupvideoflagRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        getGroupvideoflagRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qid", qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            JSONArray teamIdArray = new JSONArray();
            // This inner catch turns a null teamIds into an empty "teamids" array, and the request
            // is still sent. Note the key here is plural, unlike the other endpoints.
            try {
                for (String id : teamIds) {
                    teamIdArray.put(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("teamids", teamIdArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = jsonObject.toString();

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(calendar.getTime());

        getGroupvideoflagRequest.addHeader("Date", time);
        getGroupvideoflagRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        String bodyMd5 = CheckSumBuilder.getMD5(bodyStr);
        String authorization = null;
        try {
            authorization = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMd5, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getGroupvideoflagRequest.addHeader("Signature", authorization);

        getGroupvideoflagRequest.setBody(bodyStr.getBytes());
        getGroupvideoflagRequest.setListener(this);

        NetworkManager.getInstance().send(getGroupvideoflagRequest);
    }

    /**
     * This is a GET-style request with no body and no Signature header. Identity travels in the
     * query string instead.
     */
    public void getServiceLinkGroupRequest(String teamId, HandleCallBack callBack) {
        this.getServiceLinkGroupRequestCallBack = callBack;
        getServiceLinkGroupRequest = new HttpRequest2();
        String url = NetworkConfig.groupRelatedServerUrl + "/grouprelated/service?";
        // Logged-in users put token first. Otherwise deviceId opens the query so no '&' follows
        // the '?'. Either way every later parameter starts with '&'.
        if (UserManager.getInstance().isLogin()) {
            url += "token=" + UserManager.getInstance().getToken();
            url += "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        } else {
            url += "deviceId=" + AppSettings2.getInstance().getDeviceId();
        }
        url += "&marked=" + AppSettings2.getInstance().getMarked();
        url += "&version=" + AppSettings2.getInstance().getVersion();
        try {
            // URLEncoder.encode throws NullPointerException on a null teamId. The catch then
            // appends the raw value, which gives "teamid=null". A raw id with reserved characters
            // could split the query.
            url += "&teamid=" + URLEncoder.encode(teamId, "utf-8");
        } catch (Exception e) {
            url += "&teamid=" + teamId;
            e.printStackTrace();
        }
        getServiceLinkGroupRequest.setHost(url);
        getServiceLinkGroupRequest.setListener(this);
        NetworkManager.getInstance().send(getServiceLinkGroupRequest);
    }

    /**
     * 获取直播间直播视频
     */
    public void getLiveRoomByGroupRequest(String teamId, int size, HandleCallBack callBack) {
        this.getLiveRoomByGroupRequestCallBack = callBack;
        getLiveRoomByGroupRequest = new HttpRequest2();
        // Built the same way as the service lookup, with a trailing size parameter appended after
        // teamid.
        String url = NetworkConfig.groupRelatedServerUrl + "/grouprelated/live?";
        if (UserManager.getInstance().isLogin()) {
            url += "token=" + UserManager.getInstance().getToken();
            url += "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        } else {
            url += "deviceId=" + AppSettings2.getInstance().getDeviceId();
        }
        url += "&marked=" + AppSettings2.getInstance().getMarked();
        url += "&version=" + AppSettings2.getInstance().getVersion();
        try {
            url += "&teamid=" + URLEncoder.encode(teamId, "utf-8");
        } catch (Exception e) {
            url += "&teamid=" + teamId;
            e.printStackTrace();
        }
        // size is appended as a plain decimal; no range is checked here, so zero or negative
        // values reach the server as is.
        url += "&size=" + size;
        getLiveRoomByGroupRequest.setHost(url);
        getLiveRoomByGroupRequest.setListener(this);
        NetworkManager.getInstance().send(getLiveRoomByGroupRequest);
    }

    /**
     * 获取群短视频
     */
    public void getShortVideoByGroupRequest(String teamId, int size, HandleCallBack callBack) {
        this.getShortVideoByGroupRequestCallBack = callBack;
        getShortVideoByGroupRequest = new HttpRequest2();
        // This endpoint uses shortVideoServerUrl rather than groupRelatedServerUrl, although the
        // path prefix is the same.
        String url = NetworkConfig.shortVideoServerUrl + "/grouprelated/shortvideo?";
        if (UserManager.getInstance().isLogin()) {
            url += "token=" + UserManager.getInstance().getToken();
            url += "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        } else {
            url += "deviceId=" + AppSettings2.getInstance().getDeviceId();
        }
        url += "&marked=" + AppSettings2.getInstance().getMarked();
        url += "&version=" + AppSettings2.getInstance().getVersion();
        try {
            url += "&teamid=" + URLEncoder.encode(teamId, "utf-8");
        } catch (Exception e) {
            url += "&teamid=" + teamId;
            e.printStackTrace();
        }
        url += "&size=" + size;
        getShortVideoByGroupRequest.setHost(url);
        getShortVideoByGroupRequest.setListener(this);
        NetworkManager.getInstance().send(getShortVideoByGroupRequest);
    }

    /**
     * 群成员清理
     */
    public void requestTeamMemberClean(String teamId,int day,TeamMemberCleanCallBack teamMemberCleanCallBack) {
        // The callback and request fields hold only the most recent call. A second call before the
        // first answers replaces both.
        this.teamMemberCleanCallBack = teamMemberCleanCallBack;
        this.teamMemberCleanRequest = new HttpRequest2();
        // All IM endpoints here are POSTs with a signed JSON body. Every one adds the same Date,
        // Version and Signature headers.
        teamMemberCleanRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/team/member/clean");
        teamMemberCleanRequest.setMethodPost();
        // One random value serves as both the "qid" body field and a signature input, so it is
        // generated once and reused.
        String random = CheckSumBuilder.generateRandom();
        teamMemberCleanRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", random);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamId);
            jsonObject.put("day", day);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        // The formatter is pinned to Locale.US and GMT so the weekday and month names stay English
        // and the clock reads UTC whatever the device settings are. This string is sent as the
        // Date header and also fed into the signature, so both must come from this one value.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(cd.getTime());
        teamMemberCleanRequest.addHeader("Date", time);
        teamMemberCleanRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        // Signature stays null if getSignature throws, and the header is then added with that
        // value.
        String Signature = null;
        // The digest covers the exact body string built above. Any change to the JSON after this
        // point would make the body sent differ from the body signed.
        String md5body = CheckSumBuilder.getMD5(body);
        try {
            // The signature ties together the key, the body digest, the same random value placed
            // in "qid", and the same time string sent in the Date header. All four must match what
            // is actually sent.
            Signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5body, random, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        teamMemberCleanRequest.addHeader("Signature", Signature);
        // getBytes() uses the platform default charset, which is UTF-8 on Android, so the bytes
        // match the string that was digested.
        teamMemberCleanRequest.setBody(body.getBytes());
        teamMemberCleanRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(teamMemberCleanRequest);
    }


    /**
     * 获取小视频推荐列表请求
     */
    public void getShortVideoRecommendListRequest(int size, HandleRecommendListCallBack getShortVideoRecommendListRequestCallBack) {
        this.getShortVideoRecommendListRequestCallBack = getShortVideoRecommendListRequestCallBack;
        this.getShortVideoRecommendListRequest = new HttpRequest2();
        String host = NetworkConfig.shortVideoServerUrl + "/shortvideo/recommend?";
        // Logged-in users are identified by user name plus token. Guests fall back to the device
        // id as uid and send no token, so the device id then appears twice in the query.
        if (UserManager.getInstance().isLogin()) {
            // Values are appended without URL encoding, so they reach the server exactly as
            // returned by the getters.
            host = host + "uid=" + UserManager.getInstance().getUserName();
            host = host + "&token=" + UserManager.getInstance().getToken();
        } else {
            host = host + "uid=" + AppSettings2.getInstance().getDeviceId();
        }
        host = host + "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        host = host + "&marked=" + AppSettings2.getInstance().getMarked();
        host = host + "&version=" + AppSettings2.getInstance().getVersion();
        // The size is passed through unchecked; zero or negative values go to the server as they
        // are.
        host = host + "&size=" + size;
        getShortVideoRecommendListRequest.setHost(host);
        Log.d("GroupSetManager", "getShortVideoRecommendListRequest:" + host);
        getShortVideoRecommendListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getShortVideoRecommendListRequest);

    }

    /**
     * 获取新闻视频推荐列表请求
     */
    public void getVideoNewsRecommendListRequest(String url, int size, int mode, HandleVideoNewsRecommendListCallBack getVideoNewsRecommendListRequestCallBack) {
        this.getVideoNewsRecommendListRequestCallBack = getVideoNewsRecommendListRequestCallBack;
        this.getVideoNewsRecommendListRequest = new HttpRequest2();
        // A null or empty url selects the default "videonews/list" path. Any other value is used
        // as the path after a single slash, so it should not begin with one.
        String host = NetworkConfig.shortVideoServerUrl + "/" + (TextUtils.isEmpty(url) ? "videonews/list" : url) + "?";
        if (UserManager.getInstance().isLogin()) {
            host = host + "uid=" + UserManager.getInstance().getUserName();
            host = host + "&token=" + UserManager.getInstance().getToken();
        } else {
            host = host + "uid=" + AppSettings2.getInstance().getDeviceId();
        }
        host = host + "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        host = host + "&marked=" + AppSettings2.getInstance().getMarked();
        host = host + "&version=" + AppSettings2.getInstance().getVersion();
        host = host + "&size=" + size;
        host = host + "&mode=" + mode;
        getVideoNewsRecommendListRequest.setHost(host);
        Log.d("GroupSetManager", "getVideoNewsRecommendListRequest:" + host);
        getVideoNewsRecommendListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getVideoNewsRecommendListRequest);
    }

    /**
     * 群组直播状态
     */
    public void getLiveStatusRequest(List<String> roomIdList, LiveStatusCallBack liveStatusCallBack) {
        // Without both an app login and an IM login, this returns silently. The callback is not
        // stored and never invoked, so callers get no result at all.
        if (!UserManager.getInstance().isLogin() || !HuiXinLoginManager.getInstance().isImLoggedIn()) {
            return;
        }
        this.liveStatusCallBack = liveStatusCallBack;
        this.liveStatusRequest = new HttpRequest2();
        liveStatusRequest.setHost(NetworkConfig.imServerUrl + "/im/room/status");
        liveStatusRequest.setMethodPost();
        // The instant is captured here, before the body is built, and only formatted into the Date
        // header further down. The signed time is therefore this earlier moment.
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String random = CheckSumBuilder.generateRandom();
        liveStatusRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", random);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            JSONArray jsonArray = new JSONArray();
            // roomIdList must be non-null. An empty list still sends the request with an empty
            // "accid" array.
            for (int i = 0; i < roomIdList.size(); i++) {
                jsonArray.put(roomIdList.get(i));
            }
            // Room ids are sent under the "accid" key as a JSON array that keeps the list order.
            jsonObject.put("accid", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String time = sdf.format(cd.getTime());
        liveStatusRequest.addHeader("Date", time);
        liveStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String Signature = null;
        String md5body = CheckSumBuilder.getMD5(body);
        try {
            Signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5body, random, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        liveStatusRequest.addHeader("Signature", Signature);
        liveStatusRequest.setBody(body.getBytes());
        liveStatusRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(liveStatusRequest);
    }
    /**
     * 获取视频推荐列表请求
     */
    public void getVideoAllRecommendListRequest(String url, int size, int mode, HandleVideoAllRecommendListCallBack getVideoAllRecommendListRequestCallBack) {
        this.getVideoAllRecommendListRequestCallBack = getVideoAllRecommendListRequestCallBack;
        this.getVideoAllRecommendListRequest = new HttpRequest2();
        // A null or empty url selects "dzhvideo/recommend" on the video server rather than the
        // short-video server.
        String host = NetworkConfig.videoServerUrl + "/" + (TextUtils.isEmpty(url) ? "dzhvideo/recommend" : url) + "?";
        if (UserManager.getInstance().isLogin()) {
            host = host + "uid=" + UserManager.getInstance().getUserName();
            host = host + "&token=" + UserManager.getInstance().getToken();
        } else {
            host = host + "uid=" + AppSettings2.getInstance().getDeviceId();
        }
        host = host + "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        host = host + "&marked=" + AppSettings2.getInstance().getMarked();
        host = host + "&version=" + AppSettings2.getInstance().getVersion();
        host = host + "&size=" + size;
        host = host + "&mode=" + mode;
        getVideoAllRecommendListRequest.setHost(host);
        Log.d("GroupSetManager", "getVideoAllRecommendListRequest:" + host);
        getVideoAllRecommendListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getVideoAllRecommendListRequest);

    }
    /**
     * 获取相关视频推荐列表请求
     */
    public void getVideoRelatedListRequest(int vid, HandleVideoRelatedListCallBack getVideoRelatedListRequestCallBack) {
        this.getVideoRelatedListRequestCallBack = getVideoRelatedListRequestCallBack;
        this.getVideoRelatedListRequest = new HttpRequest2();
        String host = NetworkConfig.relatedVideoServerUrl + "/shortvideo/related?";
        if (UserManager.getInstance().isLogin()) {
            host = host + "uid=" + UserManager.getInstance().getUserName();
            host = host + "&token=" + UserManager.getInstance().getToken();
        } else {
            host = host + "uid=" + AppSettings2.getInstance().getDeviceId();
        }
        // Unlike the recommend lists, this query carries the video id and no size.
        host = host + "&vid=" + vid;
        host = host + "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        host = host + "&marked=" + AppSettings2.getInstance().getMarked();
        host = host + "&version=" + AppSettings2.getInstance().getVersion();
        getVideoRelatedListRequest.setHost(host);
        Log.d("GroupSetManager", "getVideoRelatedListRequest:" + host);
        getVideoRelatedListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getVideoRelatedListRequest);

    }
    /**
     * 获取下一个直播视频请求
     */
    public void getLiveNextRequest(String vid, int direction, HandleLiveNextCallBack getLiveNextRequestCallBack) {
        this.getLiveNextRequestCallBack = getLiveNextRequestCallBack;
        this.getLiveNextRequest = new HttpRequest2();
        // This query always sends uid and token from UserManager, with no guest fallback. When
        // nobody is logged in, those parameters carry whatever the getters return.
        String host = NetworkConfig.videoServerUrl + "/dzhvideo/livenext?";
        host = host + "vid=" + vid;
        // The direction is forwarded as given; this code does not restrict its range.
        host = host + "&direction=" + direction;
        host = host + "&uid=" + UserManager.getInstance().getUserName();
        host = host + "&version=" + AppSettings2.getInstance().getVersion();
        host = host + "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        host = host + "&marked=" + AppSettings2.getInstance().getMarked();
        host = host + "&token=" + UserManager.getInstance().getToken();

        getLiveNextRequest.setHost(host);
        Log.d("GroupSetManager", "getLiveNextRequest:" + host);
        getLiveNextRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getLiveNextRequest);

    }

    /**
     * 通过群组id获取产品实体
     */
    public void getHuiShopByGroupRequest(String uid, HandleProductCallBack shopByGroupRequestCallBack) {
        this.getHuiShopByGroupRequestCallBack = shopByGroupRequestCallBack;
        this.getHuiShopByGroupRequest = new HttpRequest2();
        getHuiShopByGroupRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/team/shop/get");
        getHuiShopByGroupRequest.setMethodPost();
        String random = CheckSumBuilder.generateRandom();
        getHuiShopByGroupRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", random);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(cd.getTime());
        getHuiShopByGroupRequest.addHeader("Date", time);
        getHuiShopByGroupRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String Signature = null;
        String md5body = CheckSumBuilder.getMD5(body);
        try {
            Signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5body, random, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getHuiShopByGroupRequest.addHeader("Signature", Signature);
        getHuiShopByGroupRequest.setBody(body.getBytes());
        getHuiShopByGroupRequest.setListener(this);

        NetworkManager.getInstance().sendRequest(getHuiShopByGroupRequest);

    }

    /**
     * 进出群
     */
    public void getGroupInOutMessage(String teamID, BatchEnterCheckCallBack callBack) {
        // A null team id returns before any state changes, and the callback is never invoked. An
        // empty string is still sent.
        if (teamID == null) return;
        this.getGroupInOutCallBack = callBack;
        this.huixinListRequest = new HttpRequest2();
        huixinListRequest.setHost(NetworkConfig.imServerUrl + "/im/team/inout/pvuv");
        huixinListRequest.setMethodPost();
        String random = CheckSumBuilder.generateRandom();
        huixinListRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", random);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("teamid", teamID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(cd.getTime());
        huixinListRequest.addHeader("Date", time);
        huixinListRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String Signature = null;
        String md5body = CheckSumBuilder.getMD5(body);
        try {
            Signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5body, random, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        huixinListRequest.addHeader("Signature", Signature);
        huixinListRequest.setBody(body.getBytes());
        // This is the only request here given an explicit tag, 0.
        huixinListRequest.setTag(0);
        huixinListRequest.setListener(this);

        NetworkManager.getInstance().sendRequest(huixinListRequest);
    }

    /**
     * 上报个人隐私数据
     * */
    void reportPrivacyChoiceRequest(JSONObject privdata, CallBack callBack) {
        this.reportPrivacyChoiceRequestRequestCallBack = callBack;
        this.reportPrivacyChoiceRequest = new HttpRequest2();
        reportPrivacyChoiceRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/user/private/upload");
        reportPrivacyChoiceRequest.setMethodPost();
        String random = CheckSumBuilder.generateRandom();
        reportPrivacyChoiceRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", random);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            // The caller's JSON object is nested as-is under "privdata" before the body is
            // serialised and signed.
            jsonObject.put("privdata", privdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(cd.getTime());
        reportPrivacyChoiceRequest.addHeader("Date", time);
        reportPrivacyChoiceRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String Signature = null;
        String md5body = CheckSumBuilder.getMD5(body);
        try {
            Signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5body, random, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reportPrivacyChoiceRequest.addHeader("Signature", Signature);
        reportPrivacyChoiceRequest.setBody(body.getBytes());
        reportPrivacyChoiceRequest.setListener(this);

        NetworkManager.getInstance().sendRequest(reportPrivacyChoiceRequest);
    }

    /**
     * 查询进群协议启用状态接口
     */
    public void getGroupEnterProtocolStatusRequest(CallBack callBack) {
        this.getGourpEnterProtocolStatusRequestRequestCallBack = callBack;
        this.getGroupEnterProtocolStatusRequest = new HttpRequest2();
        getGroupEnterProtocolStatusRequest.setHost(NetworkConfig.imServerUrl + "/im/v2/user/proto2/find");
        getGroupEnterProtocolStatusRequest.setMethodPost();
        String random = CheckSumBuilder.generateRandom();
        getGroupEnterProtocolStatusRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", random);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String time = sdf.format(cd.getTime());
        getGroupEnterProtocolStatusRequest.addHeader("Date", time);
        getGroupEnterProtocolStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String Signature = null;
        String md5body = CheckSumBuilder.getMD5(body);
        try {
            Signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5body, random, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getGroupEnterProtocolStatusRequest.addHeader("Signature", Signature);
        getGroupEnterProtocolStatusRequest.setBody(body.getBytes());
        getGroupEnterProtocolStatusRequest.setListener(this);

        NetworkManager.getInstance().sendRequest(getGroupEnterProtocolStatusRequest);
    }



    /**
     * Single dispatch point for every request made by this manager. Requests are matched by
     * reference, so a branch only runs while its field still points at the request object that was
     * sent. If a newer request replaces the field before the older reply arrives, the older reply
     * matches no branch and is dropped. Most branches turn the raw bytes into a string with the
     * platform default charset, read "Err" and then "Data.Code", and pass only plain strings on to
     * the callbacks. Parse errors are swallowed or only printed, so the caller then gets no
     * callback at all.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        PENDING.remove(this);
        // A missing Data or Result object throws a NullPointerException. The generic catch
        // swallows it and no callback is made.
        if (request == getGroupEnterProtocolStatusRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONObject result = dataObject.optJSONObject("Result");
                    String status = result.optString("status");
                    getGourpEnterProtocolStatusRequestRequestCallBack.handleResult(status);
                }
            } catch (Exception e) {

            }
        } else if (request == reportPrivacyChoiceRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONObject result = dataObject.optJSONObject("Code");
                    String Code = result.optString("Code");
                    reportPrivacyChoiceRequestRequestCallBack.handleResult(Code);
                }
            } catch (Exception e) {

            }
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONObject result = dataObject.optJSONObject("Code");
                    String Code = result.optString("Code");
                    reportPrivacyChoiceRequestRequestCallBack.handleResult(Code);
                }
            } catch (Exception e) {

            }
        } else if (request == teamShutSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse teamShutSetRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    teamShutSetCallBackListener.handleResult();
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == teamShutQueryRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse teamShutQueryRequest  content=" + content);

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String opt = dataObject.optString("Opt");
                    if (teamShutQueryCallBackListener != null) {
                        teamShutQueryCallBackListener.handlesuccess(opt);
                    }
                } else {
                    if (teamShutQueryCallBackListener != null) {
                        teamShutQueryCallBackListener.handlefailure();
                    }
                }
            } catch (Exception e) {

            }
        } else if (request == teamManageInfoRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse teamManageInfoRequest content=" + content);

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String result = dataObject.optString("Result");
                    if (teamInfoCallBack != null) {
                        teamInfoCallBack.handleResult(code, result);
                    }


                }
            } catch (Exception e) {

            }
        } else if (request == userCertRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse userCertRequest content=" + content);

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONObject result = dataObject.optJSONObject("Result");
                    if (result != null) {
                        String user = result.optString("user");
                        int status = result.optInt("status");
                        String andrtxt = result.optString("andrtxt");

                        String desc = "";
                        if (result.isNull("desc")) {
                            desc = "";
                        } else {
                            desc = result.optString("desc");
                        }

                        if (userCertCallBack != null) {
                            userCertCallBack.handleResult(code, user, status, andrtxt, desc);
                        }
                    } else {
                        if (userCertCallBack != null) {
                            userCertCallBack.handleResult(code, "", 0, "", "");
                        }
                    }
                } else {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String desc = dataObject.optString("Desc");
                    if (userCertCallBack != null) {
                        userCertCallBack.handleResult(code, "", 0, "", desc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == exitGroupRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse exitGroupRequest content=" + content);

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                JSONObject dataObject = object.optJSONObject("Data");
                String code = dataObject.optString("Code");
                String desc = dataObject.optString("Desc");
                if (exitGroupCallBack != null) {
                    exitGroupCallBack.handleResult(code, desc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == sysMsgAlarmSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse sysMsgAlarmSetRequest content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    if (sysMsgAlarmSetCallBack != null) {
                        sysMsgAlarmSetCallBack.handleResult(code);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == sysMsgAlarmGetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse sysMsgAlarmGetRequest content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONObject result = dataObject.optJSONObject("Result");
                    String msgalarm = result.optString("sysMsgAlarm");
                    if (sysMsgAlarmGetCallBack != null) {
                        sysMsgAlarmGetCallBack.handleResult(code, msgalarm);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == teamAllowRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse teamallowRequest content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");

                    if (teamAllowCallBack != null) {
                        teamAllowCallBack.handleResult(code);
                    }
                }
            } catch (Exception e) {

            }
        } else if (request == reportTeamMemberShutRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse reportTeamMemberShutRequest content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");

                    if (reportTeamMemberShutCallBack != null) {
                        reportTeamMemberShutCallBack.handleResult(code);
                    }
                }
            } catch (Exception e) {

            }
        } else if (request == groupTopGetRequest) {
            //群置顶信息获取
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse groupTopGetRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String result = dataObject.optString("Result");
                    String code = dataObject.optString("Code");
                    if (groupTopGetCallBack != null) {
                        groupTopGetCallBack.handleResult(code, result);
                    }
                }

            } catch (Exception e) {

            }
        } else if (request == groupTopSetRequest) {
            //群置顶设置
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse groupTopSetRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    if (groupTopSetCallBack != null) {
                        groupTopSetCallBack.handleResult(code, "");
                    }
                }

            } catch (Exception e) {

            }
        } else if (request == userReportRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse userReportRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");

                    String code = dataObject.optString("Code");
                    if (code.equals("0")) {
                        showShortToast("举报成功");
                    } else {
                        showShortToast("举报失败");
                    }
                    if (userReportCallBack != null) {
                        userReportCallBack.handleResult(code);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == stockGroupLimitRequest) {
            //每支股票群有最大限制
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse stockGroupLimitRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");

                    String code = dataObject.optString("Code");

                    if (grouplimitCallBackListener != null) {
                        grouplimitCallBackListener.handleResult(code, dataObject.toString());
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (request == reportGroupRequest) {
            //举报群接口回调
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse reportGroupRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");

                    String code = dataObject.optString("Code");
                    if (code.equals("0")) {
                        showShortToast("举报成功");
                    } else {
                        showShortToast("举报失败");
                    }
                    if (reportGroupCallBackListener != null) {
                        reportGroupCallBackListener.handleResult(code);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }

        } else if (request == phoneContactQueryRequest) {
            //通讯录查询好友和盈余客户
            end = System.currentTimeMillis();
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse phoneContactQueryRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");

                    if (dataObject.optString("Code").equals("0")) {
                        JSONArray resultarr = dataObject.optJSONArray("FriendList");
                        JSONArray resultarr2 = dataObject.optJSONArray("UserList");
                        if (phoneContactQueryCallBackListener != null) {
                            phoneContactQueryCallBackListener.handlesuccess(getUserInfos(resultarr), getUserInfos(resultarr2));
                        }
                    }

                } else {
                    if (phoneContactQueryCallBackListener != null) {
                        phoneContactQueryCallBackListener.handlefailure();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (phoneContactQueryCallBackListener != null) {
                    phoneContactQueryCallBackListener.handlefailure();
                }
            }

        } else if (request == blackRequest) {
            //type:Int ==0 添加黑名单   ==1 移除黑名单   ==2查询黑名单
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse blackRequest  content=" + content);
            try {
                int type = (Integer) blackRequest.getTag();
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONObject codeObject = dataObject.optJSONObject("Code");
                    String code = codeObject.optString("Code");
                    if (code.equals("0")) {
                        switch (type) {
                            case 0:
                                showShortToast("添加黑名单");
                                if (blackCallBackListener != null) {
                                    blackCallBackListener.handleResult(type, code, "");
                                }
                                break;
                            case 1:
                                showShortToast("移除黑名单");
                                if (blackCallBackListener != null) {
                                    blackCallBackListener.handleResult(type, code, "");
                                }
                                break;
                            case 2:
                                String status = codeObject.optString("Status");
                                if (blackCallBackListener != null) {
                                    blackCallBackListener.handleResult(type, code, status);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupBlackSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupBlackSetRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");

                    if (setGroupBlackCallBack != null) {
                        setGroupBlackCallBack.handleResult(code);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupBlackListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupBlackListRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String Result = dataObject.optString("Result");

                    if (groupBlackListCallBack != null) {
                        groupBlackListCallBack.handleResult(code, Result);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupRelationRequest) {

            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRelationRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String Result = dataObject.optString("Result");

                    if (groupRelationCallBack != null) {
                        groupRelationCallBack.handleResult(code, Result);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == groupRelationMoreRequest) {

            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRelationMoreRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONArray Result = dataObject.optJSONArray("Result");

                    if (groupRelationMoreCallBack != null) {
                        List<GroupRelationBean> lists = new ArrayList<>();
                        if (Result != null) {
                            for (int i = 0; i < Result.length(); i++) {
                                JSONObject obj = Result.getJSONObject(i);
                                GroupRelationBean bean = new Gson().fromJson(obj.toString(), GroupRelationBean.class);
                                lists.add(bean);
                            }
                        }
                        groupRelationMoreCallBack.handleResult(code, lists);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupRelationDelRequest) {

            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRelationDelRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");

                    String Result = dataObject.optString("Result");

                    if (groupRelationDelCallBack != null) {
                        groupRelationDelCallBack.handleResult(code, Result);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupRelationAddRequest) {

            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRelationAddRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");

                    String Result = dataObject.optString("Result");

                    if (groupRelationAddCallBack != null) {
                        groupRelationAddCallBack.handleResult(code, Result);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupRelationHomepageSetRequest) {

            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRelationHomepageSetRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String Result = dataObject.optString("Desc");

                    if (groupRelationHomepageSetCallBack != null) {
                        groupRelationHomepageSetCallBack.handleResult(code, Result);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == reportPersonRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse reportPersonRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");

                    String Code = dataObject.optJSONObject("Code").optString("Code");

                    boolean success = Code.equals("0");

                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }

        } else if (request == membersGradeQueryRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse membersGradeQueryRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    if (Code.equals("0")) {
                        JSONArray array = dataObject.optJSONArray("GradeList");

                        List<GroupMemberLevelBean> beans = new ArrayList<>();


                        if (array != null)
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                GroupMemberLevelBean bean = new GroupMemberLevelBean();
                                bean.star = obj.optString("star");
                                bean.grade = obj.optString("grade");
                                bean.accid = obj.optString("accid");
                                if (TextUtils.isEmpty(bean.star) || bean.star.equals("null")) {
                                    bean.star = "0";
                                }
                                if (TextUtils.isEmpty(bean.grade) || bean.grade.equals("null")) {
                                    bean.grade = "0";
                                }
                                beans.add(bean);
                            }
                        if (membersGradeCallBackListener != null) {
                            membersGradeCallBackListener.handleResult(beans);
                        }


                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (request.getUserData() instanceof MembersGradeCallBackListener) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    if (Code.equals("0")) {

                        int MsgStar = dataObject.optInt("MsgStar");

                        GroupGradeManager.getInstanse().setMsgStar(MsgStar);


                        JSONArray array = dataObject.optJSONArray("GradeList");

                        List<GroupMemberLevelBean> beans = new ArrayList<>();


                        if (array != null)
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                GroupMemberLevelBean bean = new GroupMemberLevelBean();
                                bean.star = obj.optString("star");
                                bean.grade = obj.optString("grade");
                                bean.accid = obj.optString("accid");
                                if (TextUtils.isEmpty(bean.star) || bean.star.equals("null")) {
                                    bean.star = "0";
                                }
                                if (TextUtils.isEmpty(bean.grade) || bean.grade.equals("null")) {
                                    bean.grade = "0";
                                }
                                beans.add(bean);
                            }
                        ((MembersGradeCallBackListener) request.getUserData()).handleResult(beans);


                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (request == todayScoreRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    if ("0".equals(Code)) {
                        JSONObject resultObject = object.optJSONObject("Result");
                        int score = resultObject.optInt("score");
                        if (todayScoreCallBackListener != null)
                            todayScoreCallBackListener.handleResult(Code, score);
                    } else {
                        if (todayScoreCallBackListener != null)
                            todayScoreCallBackListener.handleResult("-1", 0);
                    }
                } else {
                    if (todayScoreCallBackListener != null)
                        todayScoreCallBackListener.handleResult("-1", 0);
                }

            } catch (JSONException e) {

            }

        } else if (request == userBeansQueryRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            try {

                UserBeansInfo info = new Gson().fromJson(content, UserBeansInfo.class);
                if (info != null && info.Data != null && info.Data.Result != null) {
                    if (userBeansCallBackListener != null)
                        userBeansCallBackListener.handleResult("0", info.Data.Result);
                } else {
                    if (userBeansCallBackListener != null)
                        userBeansCallBackListener.handleResult("-3", null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (request == addFriendCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String Code = dataObject.optString("Code");
                String Desc = dataObject.optString("Desc");
                if (addFriendCallBackListener != null) {
                    addFriendCallBackListener.handleResult(Code, Desc);
                }


            } catch (JSONException e) {

            }
        } else if (request == addFriendBatchCheckRequest) {//批量获取好友接口
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Data = dataObject.optString("Data");
                    String Desc = dataObject.optString("Desc");
                    if (addFriendBatchCheckCallBack != null) {
                        addFriendBatchCheckCallBack.handleResult(Code, Data, Desc);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == enterCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse enterCheckRequest content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String Code = dataObject.optString("Code");
                String Desc = dataObject.optString("Desc");
                int Coin = dataObject.optInt("Coin");
                if (checkCallBackListener != null) {
                    checkCallBackListener.handleResult(Code, Desc, Coin);
                }


            } catch (JSONException e) {
                if (checkCallBackListener != null) {
                    checkCallBackListener.handleResult("2", "请求未响应，请稍后再试", 0);
                }
            }
        } else if (request == groupRecallRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRecallRequest content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String Code = dataObject.optString("Code");

                if (recallListener != null) {
                    recallListener.handleResult(Code, "");
                }


            } catch (JSONException e) {

            }
        } else if (request == groupLastMsgRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse  content=" + content);

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String code = dataObject.optString("Code");
                JSONArray array = dataObject.optJSONArray("Result");
                if (array != null)
                    for (int i = 0; i < array.length(); i++) {

                        GroupBean bean = new GroupBean();
                        bean.teamid = array.optJSONObject(i).optString("teamid");
                        bean.msg = array.optJSONObject(i).optString("msg");
                        bean.time = array.optJSONObject(i).optString("time");
                        if (bean.msg != null) {
                            if (bean.msg.contains("stock")) {
                                bean.msg = bean.msg.replace("<stock>", "").replace("</stock>", "");
                            }
                        }
                        if (!TextUtils.isEmpty(bean.teamid)) {
                            groupLasgMsgMap.put(bean.teamid, bean);
                        }

                    }

                if (groupLastMsgListener != null) {
                    groupLastMsgListener.handleResult(code, "");
                }


            } catch (JSONException e) {

            }
        } else if (request == payCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String code = dataObject.optString("Code");
                String Desc = dataObject.optString("Desc");
                if (payCheckCallBackListener != null) {
                    payCheckCallBackListener.handleResult(code, Desc);
                }


            } catch (JSONException e) {

            }
        } else if (request == teamMaxNumCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String result = dataObject.optString("Result");

                    if (teamMaxNumCallBackListener != null) {
                        teamMaxNumCallBackListener.handleResult(code, result);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == createGroupCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String desc = dataObject.optString("Desc");
                    int star = dataObject.optInt("Star");
                    int num = dataObject.optInt("Num");
                    int usednum = dataObject.optInt("UsedNum");
                    int totalnum = dataObject.optInt("TotalNum");
                    int proto = dataObject.optInt("Proto");
                    String lastdate_ = dataObject.optString("Suffix");


                    if (createCheckCallBackListener != null) {
                        createCheckCallBackListener.handleResult(code, desc, star, num, usednum, totalnum, proto, lastdate_);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == selfCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse selfCheckRequest  content=" + content);

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String result = dataObject.optString("Result");

                    if (selfCheckCallBackListener != null) {
                        selfCheckCallBackListener.handleResult(code, result);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == publishPermissionSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");


                    if (publishSetCallBackListener != null) {
                        publishSetCallBackListener.handleResult(code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == publishPermissionGetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    int Type = dataObject.optInt("Type");
                    Boolean is = dataObject.optBoolean("Valid");


                    if (publishGetCallBackListener != null) {
                        publishGetCallBackListener.handleResult(code, Type, is);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == publishPermissionListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONObject Result = dataObject.optJSONObject("Result");
                    int type = Result.optInt("type");
                    JSONArray array = Result.optJSONArray("list");

                    List<String> list = new ArrayList<>();
                    if (array != null)
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optString(i));
                        }

                    if (publishListCallBackListener != null) {
                        publishListCallBackListener.handleResult(code, type, list);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == teamMoneyQueryRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    JSONObject Result = dataObject.optJSONObject("Result");
                    double money = Result.optDouble("money");
                    String array = "";


                    try {
                        String relInfo = Result.optString("relInfo");
                        JSONObject relJson = new JSONObject(relInfo);
                        JSONArray jsonArray = relJson.optJSONArray("users");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            array = jsonArray.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (Double.isNaN(money)) money = 0;
                    if (teamMoneyQueryCallBackListener != null) {
                        teamMoneyQueryCallBackListener.handleResult(Code, money, array);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == qrCodeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(content);
                JSONObject dzh_scan = object.optJSONObject("dzh_scan");
                JSONObject json_error = dzh_scan.optJSONObject("error");

                String error_code = json_error.optString("code");

                if (error_code.equals("0")) {   //0 表示成功
                    JSONObject data = dzh_scan.optJSONObject("data");
                    String operation = data.optString("operation");
                    if (qrCodeCallBackListener != null) {
                        qrCodeCallBackListener.handleResult(operation);
                    }
                } else {
                    String description = json_error.optString("description");

                    showShortToast(TextUtils.isEmpty(description) ? "未知错误" : description);

                    if (mActivity instanceof ScanQRCodeLoginActivity) {
                        mActivity.finish();
                    }
                }
            } catch (JSONException e) {
                showShortToast("解析数据异常");
                if (mActivity instanceof ScanQRCodeLoginActivity) {
                    mActivity.finish();
                }
            }
        } else if (request == transGroupRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                String errDesc = object.optString("Desc");


                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Desc = dataObject.optString("Desc");

                    if (transferCallBack != null) {
                        transferCallBack.handleResult(Code, Desc);
                    }
                } else {
                    showShortToast(errDesc);
                }


            } catch (JSONException e) {

            }

        } else if (request == noticeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (noticeCallBack != null) {
                        noticeCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getNoticeRequest) {//公告回调
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getNoticeCallBack != null) {
                        getNoticeCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getCreatedGroupRequest) {//获取用户曾经创建过的群信息接口
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String Code = dataObject.optString("Code");

                if (getCreatedGroupCallBack != null) {
                    getCreatedGroupCallBack.handleResult(Code, dataObject.optString("Result"));
                }


            } catch (JSONException e) {

            }

        } else if (request == getAddedGroupRequest) {//获取用户加入过的群信息接口
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String Code = dataObject.optString("Code");

                if (getAddedGroupCallBack != null) {
                    getAddedGroupCallBack.handleResult(Code, dataObject.optString("Result"));
                }


            } catch (JSONException e) {

            }

        } else if (request == getRelatedGroupRequest) {//获取关联群
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getRelatedGroupCallBack != null) {
                        getRelatedGroupCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getRelatedGroupStatusRequest) {//获取关联群机器人是否可以发言
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getRelatedGroupStatusCallBack != null) {
                        getRelatedGroupStatusCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setRelatedGroupStatusRequest) {//设置关联群机器人是否可以发言
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setRelatedGroupStatusCallBack != null) {
                        setRelatedGroupStatusCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setGroupRobotRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setGroupRobotCallBack != null) {
                        setGroupRobotCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getGroupRobotRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getGroupRobotCallBack != null) {
                        getGroupRobotCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getUserRobotRequest) {//获取群成员机器人状态
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getUserRobotCallBack != null) {
                        getUserRobotCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getRobotNotifyRequest) {//预览机器人发言
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getRobotNotifyCallBack != null) {
                        getRobotNotifyCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setRobotNotifyRequest) {//设置预览机器人发言
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setRobotNotifyCallBack != null) {
                        setRobotNotifyCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == findRobotRequest) {//查询券商机器人信息
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getfindRobotCallBack != null) {
                        getfindRobotCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setUserRobotRequest) {//设置群成员机器人状态
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setUserRobotCallBack != null) {
                        setUserRobotCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setFriendSourceRequest) {//设置来源
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setFriendSourceCallBack != null) {
                        setFriendSourceCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getFriendSourceRequest) {//查询来源设置
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Result = dataObject.optString("Result");

                    if (getFriendSourceCallBack != null) {
                        getFriendSourceCallBack.handleResult(Code, Result);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setTeamSourceRequest) {//设置来源
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setTeamSourceCallBack != null) {
                        setTeamSourceCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getTeamSourceRequest) {//查询来源设置
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Result = dataObject.optString("Result");

                    if (getTeamSourceCallBack != null) {
                        getTeamSourceCallBack.handleResult(Code, Result);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getGroupLiveStatusRequest) {//获取群直播状态
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getGroupLiveStatusCallBack != null) {
                        getGroupLiveStatusCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setGroupLiveStatusRequest) {//上报群设置是否开启直播状态
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setGroupLiveStatusCallBack != null) {
                        setGroupLiveStatusCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getUserLiveStatusRequest) {//获取群成员直播状态
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getUserLiveStatusCallBack != null) {
                        getUserLiveStatusCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == groupIdRequest) {

            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String TeamId = dataObject.optString("TeamId");

                    if (groupIdCallBackListener != null) {
                        groupIdCallBackListener.handleResult(Code, TeamId);
                    }
                } else {
                    showShortToast("请求失败");
                }


            } catch (JSONException e) {

            }

        } else if (request == reportGroupInfoRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportGroupInfoCallBack != null) {
                        reportGroupInfoCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == groupIncomingRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {

                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Detail = dataObject.optString("InComDetails");


                    if (groupIncomCallBack != null) {
                        groupIncomCallBack.handleResult(Code, Detail);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == groupTempIncomingRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.e("tag", "临时content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {

                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Detail = dataObject.optString("Result");


                    if (groupTempIncomCallBack != null) {
                        groupTempIncomCallBack.handleResult(Code, Detail);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == groupEnterSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {


                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Desc = dataObject.optString("InComDetails");
                    Double Money = dataObject.optDouble("money");
                    String EnterFilter = dataObject.optString("enterfilter");
                    String EnterDesc = dataObject.optString("enterDesc");

                    // The relation field is a JSON array in string form that Gson decodes. If the
                    // field is missing it becomes an empty string, which Gson turns into null, so
                    // relation_list can be null.
                    List<GroupAssociatedBean> relation_list;
                    Gson gson = new Gson();
                    String gsonString = dataObject.optString("relation").toString();
                    relation_list = gson.fromJson(gsonString, new TypeToken<ArrayList<GroupAssociatedBean>>() {
                    }.getType());
                    int Coin = dataObject.optInt("coin");
                    if (groupEnterSetCallBack != null) {
                        groupEnterSetCallBack.handleResult(Code, Desc, Money, EnterFilter, EnterDesc, relation_list, Coin);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportProtoConfirmRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportProtoConfirmCallBack != null) {
                        reportProtoConfirmCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportStockChangeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportStockChangeCallBack != null) {
                        reportStockChangeCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } //群升级
        else if (request == reportGroupUpgradeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportGroupUpgradeCallBack != null) {
                        reportGroupUpgradeCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        }
        //修改群地区
        else if (request == changeGroupLocationRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (changeGroupLocationCallBack != null) {
                        changeGroupLocationCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportTeamNameUpdateRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());


            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportTeamNameUpdateCallBack != null) {
                        reportTeamNameUpdateCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportTeamIntroUpdateRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportTeamIntroUpdateCallBack != null) {
                        reportTeamIntroUpdateCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == teamMemberCleanRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse teamMemberCleanRequest content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if ("0".equals(Code)) {
                        if (teamMemberCleanCallBack != null) {
                            teamMemberCleanCallBack.handleSuccess();
                        }
                    } else {
                        if (teamMemberCleanCallBack != null) {
                            teamMemberCleanCallBack.handleFailure();
                        }
                    }


                } else {
                    if (teamMemberCleanCallBack != null) {
                        teamMemberCleanCallBack.handleFailure();
                    }
                }

            } catch (JSONException e) {
                if (teamMemberCleanCallBack != null) {
                    teamMemberCleanCallBack.handleFailure();
                }

            }
        } else if (request == reportChangeOwnerRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportChangeOwnerCallBack != null) {
                        reportChangeOwnerCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportTeamEnterSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportTeamEnterSetCallBack != null) {
                        reportTeamEnterSetCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportTeamRecommandRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportTeamRecommandCallBack != null) {
                        reportTeamRecommandCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportJoinTypeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportJoinTypeCallBack != null) {
                        reportJoinTypeCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportJoinTypeAndRecRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportJoinTypeAndRecCallBack != null) {
                        reportJoinTypeAndRecCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportBindTypeChangeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportBindTypeChangeCallBack != null) {
                        reportBindTypeChangeCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportStarRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportStarCallBack != null) {
                        reportStarCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportDeleteGroupRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportDeleteGroupCallBack != null) {
                        reportDeleteGroupCallBack.handleResult(Code);
                    }
                } else {
                    showShortToast("请求失败");
                }


            } catch (JSONException e) {

            }
        } else if (request == reportSecConfirmRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "handleResponse reportSecConfirmRequest content=" + content);

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportSecConfirmCallBack != null) {
                        reportSecConfirmCallBack.handleResult(Code);
                    }
                } else {
                    showShortToast("请求失败");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == getTeamInfoWithKeyRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "handleResponse getTeamInfoWithKeyRequest content=" + content);

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    JSONObject Result = dataObject.optJSONObject("Result");
                    if (Result != null) {
                        if (getTeamInfoWithKeyCallBack != null) {
                            getTeamInfoWithKeyCallBack.handleResult(Code, Result.toString());
                        }

                    } else {
                        if (getTeamInfoWithKeyCallBack != null) {
                            getTeamInfoWithKeyCallBack.handleResult(Code, "");
                        }

                    }
                } else {
                    showShortToast("请求失败");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == getSecConfirmRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "handleResponse getSecConfirmRequest content=" + content);

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    JSONObject Result = dataObject.optJSONObject("Result");
                    if (Result != null) {
                        String SecConfirm = Result.optString("secConfirm");
                        if (getSecConfirmCallBack != null) {
                            getSecConfirmCallBack.handleResult(Code, SecConfirm);
                        }

                    } else {
                        if (getSecConfirmCallBack != null) {
                            getSecConfirmCallBack.handleResult(Code, "");
                        }

                    }
                } else {
                    showShortToast("请求失败");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == queryTeamTopMsgRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONArray jsonArray = dataObject.optJSONArray("Result");
                    String code = dataObject.optString("Code");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject dataObject2 = jsonArray.optJSONObject(0);
                        if (dataObject2 != null) {
                            String txt = dataObject2.optString("txt");
                            String url = dataObject2.optString("url");
                            String shopurl = dataObject2.optString("shopurl");
                            // allowShowUser defaults to 1 when the key is absent. optInt alone
                            // would give 0, so has() is checked first. Only the first top message
                            // is used.
                            int allowshowuser = 1;
                            if (dataObject2.has("allowShowUser")) {
                                allowshowuser = dataObject2.optInt("allowShowUser");
                            }
                            if (teamTopMsgCallBack != null) {
                                teamTopMsgCallBack.handleResult(code, txt, url, shopurl, allowshowuser);
                            }

                        }
                    }


                }


            } catch (JSONException e) {

            }
        } else if (request == getHistoryMessageRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Result = dataObject.optString("Result");
                    String Code = dataObject.optString("Code");

                    if (getHisttoryMessageListCallBack != null) {
                        getHisttoryMessageListCallBack.handleResult(Code, Result);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == setGroupAdministratorRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Result = dataObject.optString("Result");
                    String Code = dataObject.optString("Code");

                    if (setGroupAdministratorCallBack != null) {
                        setGroupAdministratorCallBack.handleResult(Code);
                    }
                }
            } catch (JSONException e) {

            }

        } else if (request == getGroupAdministratorRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Result = dataObject.optString("Result");
                    String Code = dataObject.optString("Code");

                    if (getGroupAdministratorCallBack != null) {
                        getGroupAdministratorCallBack.handleResult(Code, Result);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == getServiceByGroupRequest) { //获取群对应服务号
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONObject result = dataObject.optJSONObject("Result");

                    if (result != null) {
                        String serviceNumberPage = result.optString("ServiceNumberPage");
                        if (getServiceByGroupRequestCallBack != null) {
                            getServiceByGroupRequestCallBack.handleResult(code, serviceNumberPage);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == getGroupLinkRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONObject result = dataObject.optJSONObject("Result");

                    // The three flags are passed in the order fwh, zhubo, video, which differs
                    // from the order they are read in.
                    if (code.equals("0") && result != null) {

                        boolean fwh = result.optBoolean("fwh");
                        boolean video = result.optBoolean("video");
                        boolean zhubo = result.optBoolean("zhubo");

                        if (getGroupLinkRequestCallBack != null) {
                            getGroupLinkRequestCallBack.handleResult(code, fwh, zhubo, video);
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == getGroupvideoflagRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONArray result = dataObject.optJSONArray("Result");
                    // The set is cleared only after a successful reply, so a failed request keeps
                    // the previous flags.
                    if (code.equals("0") && result != null) {
                        int size = result.length();
                        delayVideoGroupSet.clear();

                        for (int i = 0; i < size; i++) {
                            JSONObject resultObject = result.optJSONObject(i);
                            String teamid = resultObject.optString("teamid");
                            boolean isHaveVideo = resultObject.optBoolean("isHaveVideo");
                            if (isHaveVideo) {
                                delayVideoGroupSet.add(teamid);
                                Log.e("GroupSetManager", "短视频id=" + teamid);
                            }
                        }
                        if (getGrouppvideoflagCallBack != null) {
                            getGrouppvideoflagCallBack.handleResult(code, "");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == getServiceLinkGroupRequest) {//服务号信息
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {
                ServiceLinkInfo serviceLinkInfo = new Gson().fromJson(content, ServiceLinkInfo.class);

                if (serviceLinkInfo.result != null && serviceLinkInfo.result.size() > 0) {
                    String link = serviceLinkInfo.result.get(0).url;
                    groupServiceLinkMap.put(groupId, serviceLinkInfo);

                    if (getServiceLinkGroupRequestCallBack != null) {
                        getServiceLinkGroupRequestCallBack.handleResult("1", link);
                    }
                } else {
                    if (getServiceLinkGroupRequestCallBack != null) {
                        getServiceLinkGroupRequestCallBack.handleResult("0", "当前没有服务号");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getServiceLinkGroupRequestCallBack != null) {
                    getServiceLinkGroupRequestCallBack.handleResult("0", "当前没有服务号");
                }
            }
        } else if (request == getLiveRoomByGroupRequest) {//获取直播间请求回调
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {
                LiveGroupInfo liveResult = new Gson().fromJson(content, LiveGroupInfo.class);

                if (liveResult.result != null && liveResult.result.size() > 0) {
                    groupLivingMap.put(groupId, liveResult);
                    if (getLiveRoomByGroupRequestCallBack != null) {
                        getLiveRoomByGroupRequestCallBack.handleResult("1", "获取直播成功");
                    }

                } else {
                    if (getLiveRoomByGroupRequestCallBack != null) {
                        getLiveRoomByGroupRequestCallBack.handleResult("0", "当前没有直播间");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getLiveRoomByGroupRequestCallBack != null) {
                    getLiveRoomByGroupRequestCallBack.handleResult("0", "当前没有直播间");
                }
            }

        } else if (request == getShortVideoByGroupRequest) {//获取短视频请求回调
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {
                VideoGroupInfo videoGroupInfo = new Gson().fromJson(content, VideoGroupInfo.class);
                if (videoGroupInfo.Data != null && videoGroupInfo.Data.Docs != null && videoGroupInfo.Data.Docs.size() > 0) {
                    groupVideoMap.put(groupId, videoGroupInfo);

                    if (getShortVideoByGroupRequestCallBack != null) {
                        getShortVideoByGroupRequestCallBack.handleResult("1", "获取短视频成功");
                    }
                } else {
                    if (getShortVideoByGroupRequestCallBack != null) {
                        getShortVideoByGroupRequestCallBack.handleResult("0", "当前没有关联短视频");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getShortVideoByGroupRequestCallBack != null) {
                    getShortVideoByGroupRequestCallBack.handleResult("0", "当前没有关联短视频");
                }
            }

        } else if (request == getShortVideoRecommendListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "getShortVideoRecommendListResponse:" + content);
            try {
                VideoGroupInfo result = new Gson().fromJson(content, VideoGroupInfo.class);

                if (result.Data != null && result.Data.Docs != null && result.Data.Docs.size() > 0) {
                    if (getShortVideoRecommendListRequestCallBack != null) {
                        getShortVideoRecommendListRequestCallBack.handleResult("1", "获取短视频推荐列表成功", result);
                    }
                } else {
                    if (getShortVideoRecommendListRequestCallBack != null) {
                        getShortVideoRecommendListRequestCallBack.handleResult("1", "-1", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getShortVideoRecommendListRequestCallBack != null) {
                    getShortVideoRecommendListRequestCallBack.handlefailure(-3);
                }
            }
        } else if (request == getVideoNewsRecommendListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "getVideoNewsRecommendListResponse:" + content);
            try {
                VideoGroupInfo result = new Gson().fromJson(content, VideoGroupInfo.class);

                if (result.Data != null && result.Data.Docs != null && result.Data.Docs.size() > 0) {
                    if (getVideoNewsRecommendListRequestCallBack != null) {
                        getVideoNewsRecommendListRequestCallBack.handleResult("1", "获取视频新闻推荐列表成功", result);
                    }
                } else {
                    if (getVideoNewsRecommendListRequestCallBack != null) {
                        getVideoNewsRecommendListRequestCallBack.handleResult("1", "-1", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getVideoNewsRecommendListRequestCallBack != null) {
                    getVideoNewsRecommendListRequestCallBack.handlefailure(-3);
                }
            }
        } else if (request == getVideoAllRecommendListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "getVideoAllRecommendListResponse:" + content);
            try {
                VideoGroupInfo result = new Gson().fromJson(content, VideoGroupInfo.class);

                // Unlike the sibling branches, a Data object with no docs is passed on as success.
                if (result.Data != null) {
                    if (getVideoAllRecommendListRequestCallBack != null) {
                        getVideoAllRecommendListRequestCallBack.handleResult("1", "获取新视频推荐列表成功", result);
                    }
                } else {
                    if (getVideoAllRecommendListRequestCallBack != null) {
                        getVideoAllRecommendListRequestCallBack.handleResult("1", "-1", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getVideoAllRecommendListRequestCallBack != null) {
                    getVideoAllRecommendListRequestCallBack.handlefailure(-3);
                }
            }
        } else if (request == getVideoRelatedListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "getVideoRelatedListResponse:" + content);
            try {
                VideoGroupInfo result = new Gson().fromJson(content, VideoGroupInfo.class);

                if (result.Data != null && result.Data.Docs != null && result.Data.Docs.size() > 0) {
                    if (getVideoRelatedListRequestCallBack != null) {
                        getVideoRelatedListRequestCallBack.handleResult("1", "获取视频相关列表成功", result);
                    }
                } else {
                    if (getVideoRelatedListRequestCallBack != null) {
                        getVideoRelatedListRequestCallBack.handleResult("1", "-1", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getVideoRelatedListRequestCallBack != null) {
                    getVideoRelatedListRequestCallBack.handlefailure(-3);
                }
            }
        } else if (request == getLiveNextRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "getLiveNextResponse:" + content);
            try {
                VideoGroupInfo result = new Gson().fromJson(content, VideoGroupInfo.class);

                if (result.Data != null && result.Data.Docs != null && result.Data.Docs.size() > 0) {
                    if (getLiveNextRequestCallBack != null) {
                        getLiveNextRequestCallBack.handleResult("1", "获取推荐直播成功", result);
                    }
                } else {
                    if (getLiveNextRequestCallBack != null) {
                        getLiveNextRequestCallBack.handleResult("1", "-1", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getLiveNextRequestCallBack != null) {
                    getLiveNextRequestCallBack.handlefailure(-3);
                }
            }
        } else if (request == getHuiShopByGroupRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    JSONArray Result = dataObject.optJSONArray("Result");

                    if (Code.equals("0") && Result != null && Result.length() > 0) {
                        JSONObject jsonObject = Result.getJSONObject(0);
                        if (jsonObject != null) {
                            if (getHuiShopByGroupRequestCallBack != null) {
                                GroupProductData data = new Gson().fromJson(jsonObject.toString(), GroupProductData.class);
                                getHuiShopByGroupRequestCallBack.handleResult(Code, data);

                            }
                        }
                    } else {
                        if (getHuiShopByGroupRequestCallBack != null) {
                            getHuiShopByGroupRequestCallBack.handleResult(Code, null);
                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (request == huixinListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject Data = object.optJSONObject("Data");
                    JSONObject Result = Data.optJSONObject("Result");
                    JSONObject dataObject = Result.optJSONObject("pvuv");
                    if (dataObject == null) {
                        return;
                    }
                    int pv = dataObject.optInt("pv");
                    int uv = dataObject.optInt("uv");

                    if (getGroupInOutCallBack != null) {
                        getGroupInOutCallBack.handleResult("0", pv + "", uv + "");
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (request == liveStatusRequest){
            try{
                RawResponse rawResponse = (RawResponse) response;
                String content = new String(rawResponse.getData());

                if(TextUtils.isEmpty(content)){
                    return;
                }

                HuiXinLiveStatusVo vo = new Gson().
                        fromJson(content, HuiXinLiveStatusVo.class);

                if (vo == null || vo.getData() == null || vo.getData().getResult() == null) {
                    return;
                }

                List<HuiXinLiveStatusVo.DataBean.ResultBean> result = vo.getData().getResult();

                liveStatusCallBack.handleResult("0",result);

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * This is an inner class, not a static one, so each instance needs an enclosing
     * GroupSetManager.
     */
    public class UserInfo {
        public String account;
        public String icon;
        public String nick;
        public String phone;
        public String accid;
    }

    /**
     * Builds user records from a JSON array; missing fields become empty strings through
     * optString, and a null or empty array gives an empty list.
     */
    private List<UserInfo> getUserInfos(JSONArray array) {
        List<UserInfo> datas = new ArrayList<UserInfo>();
        try {
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    UserInfo bean = new UserInfo();
                    JSONObject item = array.getJSONObject(i);
                    bean.account = item.optString("account");
                    bean.icon = item.optString("icon");
                    bean.nick = item.optString("nick");
                    bean.phone = item.optString("phone");
                    bean.accid = item.optString("accid");

                    datas.add(bean);
                }
            }
            endSet = System.currentTimeMillis();
            Log.d("phone contact", "请求接口时长：" + (end - start));
            Log.d("phone contact", "请求接口到填充数据总时长：" + (endSet - start));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Skips empty messages and swallows any error raised while showing the toast.
     */
    public void showShortToast(String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        PENDING.remove(this);
        Log.e("GroupSetManager", "netException");
        // A failed QR code request also closes the scan screen so the user is not left on it.
        if (request == qrCodeRequest) {
            showShortToast("网络中断，请设置网络连接");
            if (mActivity instanceof ScanQRCodeLoginActivity) {
                mActivity.finish();
            }

        } else if (request == enterCheckRequest) {
            Log.e("GroupSetManager", "netException-enterCheckRequest");
            if (checkCallBackListener != null) {
                // Code "2" with a message and money 0 reports the failure to the enter check
                // listener.
                checkCallBackListener.handleResult("2", "请求未响应，请稍后再试", 0);
            }
        } else if (request == teamMoneyQueryRequest) {
            Log.e("GroupSetManager", "netException-teamMoneyQueryRequest");
            if (teamMoneyQueryCallBackListener != null) {
                // The fee query reports code "1" with zero money, which its listener treats as a
                // failed query.
                teamMoneyQueryCallBackListener.handleResult("1", 0, "");
            }
        } else if (request == userCertRequest) {
            if (userCertCallBack != null) {
                userCertCallBack.handlefailure();
            }

        } else if (request == teamMemberCleanRequest) {
            if (teamMemberCleanCallBack != null) {
                teamMemberCleanCallBack.handleFailure();
            }

        } else if (request == this.getShortVideoRecommendListRequest) {
            if (this.getShortVideoRecommendListRequestCallBack != null) {
                this.getShortVideoRecommendListRequestCallBack.handlefailure(-1);
            }
        } else if (request == this.getVideoNewsRecommendListRequest) {
            if (this.getVideoNewsRecommendListRequestCallBack != null) {
                this.getVideoNewsRecommendListRequestCallBack.handlefailure(-1);
            }
        } else if (request == this.getVideoAllRecommendListRequest) {
            if (this.getVideoAllRecommendListRequestCallBack != null) {
                this.getVideoAllRecommendListRequestCallBack.handlefailure(-1);
            }
        } else if (request == this.getVideoRelatedListRequest) {
            if (this.getVideoRelatedListRequestCallBack != null) {
                this.getVideoRelatedListRequestCallBack.handlefailure(-1);
            }
        } else if (request == userBeansQueryRequest) {
            if (userBeansCallBackListener != null) {
                this.userBeansCallBackListener.handleResult("-1", null);
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        PENDING.remove(this);
        Log.e("GroupSetManager", "handleTimeout");
        if (request == qrCodeRequest) {
            showShortToast("请求超时");
            if (mActivity instanceof ScanQRCodeLoginActivity) {
                mActivity.finish();
            }
        } else if (request == enterCheckRequest) {
            Log.e("GroupSetManager", "handleTimeout-enterCheckRequest");
            if (checkCallBackListener != null) {
                checkCallBackListener.handleResult("2", "请求超时，请稍后再试", 0);
            }
        } else if (request == teamMoneyQueryRequest) {
            Log.e("GroupSetManager", "handleTimeout-teamMoneyQueryRequest");
            if (teamMoneyQueryCallBackListener != null) {
                teamMoneyQueryCallBackListener.handleResult("1", 0, "");
            }
        } else if (request == userCertRequest) {
            if (userCertCallBack != null) {
                userCertCallBack.handlefailure();
            }

        } else if (request == teamMemberCleanRequest) {
            if (teamMemberCleanCallBack != null) {
                teamMemberCleanCallBack.handleFailure();
            }

        } else if (request == this.getShortVideoRecommendListRequest) {
            if (this.getShortVideoRecommendListRequestCallBack != null) {
                this.getShortVideoRecommendListRequestCallBack.handlefailure(-2);
            }

        } else if (request == this.getVideoNewsRecommendListRequest) {
            if (this.getVideoNewsRecommendListRequestCallBack != null) {
                this.getVideoNewsRecommendListRequestCallBack.handlefailure(-2);
            }
        } else if (request == this.getVideoAllRecommendListRequest) {
            if (this.getVideoAllRecommendListRequestCallBack != null) {
                this.getVideoAllRecommendListRequestCallBack.handlefailure(-2);
            }
        } else if (request == this.getVideoRelatedListRequest) {
            if (this.getVideoRelatedListRequestCallBack != null) {
                this.getVideoRelatedListRequestCallBack.handlefailure(-2);
            }
        } else if (request == userBeansQueryRequest) {
            if (userBeansCallBackListener != null) {
                this.userBeansCallBackListener.handleResult("-2", null);
            }
        }
    }

    /**
     * Shorthand for the full flow with an empty data key, no list to update and source 0.
     */
    public void checkMoneyAndPublic() {
        checkMoneyAndPublic("", null);
    }

    public void checkMoneyAndPublic(String data_key, FaxianRecommendListAdapter.GroupMoreInterface moreGroup) {
        checkMoneyAndPublic(data_key, moreGroup, 0);
    }

    /**
     * Shows the progress dialog only while the activity is alive, then runs the full flow with no
     * extra callback.
     */
    public void checkMoneyAndPublic(String data_key, FaxianRecommendListAdapter.GroupMoreInterface moreGroup, int source) {
        if (mActivity != null && !mActivity.isFinishing()) {
            DialogMaker.showProgressDialog(mActivity, "");
        }
        checkMoneyAndPublic(data_key, moreGroup, source, null);
    }

    /**
     * Every exit path of this flow dismisses the progress dialog, either directly or through
     * addGroup, addGroupIsPayed or the pay status checks, so a new branch must dismiss it too or
     * the dialog stays up.
     */
    public void checkMoneyAndPublic(String data_key, FaxianRecommendListAdapter.GroupMoreInterface moreGroup, int source, CallBack callBack) {
        Log.w("intoGroup", "checkMoneyAndPublic");
        // Entry flow: fetch the group's public info, then route by its add option; only add option
        // value 2 goes through the enter check and payment steps, every other outcome opens the
        // group setting screen.
        getGroupPublicInfo(groupId, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String des) {
                Log.w("intoGroup", "getGroupPublicInfo-error");
                // The optional callback is told of the error with the SDK's description, before
                // any screen change.
                if (callBack != null) {
                    callBack.handleResult(des);
                }
                IMTeamMessageActivity.fromgubar = false;
                DialogMaker.dismissProgressDialog();
                // Each error code is routed on its own: 10010 shows the dissolved-group toast and,
                // when a list is given, removes the entry by group id and data key; 10013 opens
                // the chat directly; all other codes open the group setting screen.
                if (code == 10010) {
                    if (moreGroup != null) {
                        Toast.makeText(mActivity, "该群已被群主解散", Toast.LENGTH_SHORT).show();
                        moreGroup.removeJiesan(groupId, data_key);
                    } else {
                        Toast.makeText(mActivity, "该群已被群主解散", Toast.LENGTH_SHORT).show();
                    }
                } else if (code == 10007) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                } else if (code == 10013) {
                    IMTeamMessageActivity.start(mActivity, groupId, SessionHelper.getTeamCustomization(groupId), null);
                } else if (code == 10014) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                }
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> result) {
                Log.w("intoGroup", "getGroupPublicInfo-onSuccess");
                // An empty string tells the optional callback the lookup succeeded.
                if (callBack != null) {
                    callBack.handleResult("");
                }
                // An empty result list is treated like a non-matching add option and falls back to
                // the setting screen with the source passed through.
                if (result.size() > 0) {
                    if (result.get(0).getAddOption().getValue() == 2) {

                        // A separate manager is built for the enter check so its request and
                        // listener fields do not overwrite this instance's.
                        GroupSetManager groupSetManager = new GroupSetManager((BaseActivity) mActivity, groupId);
                        PENDING.add(groupSetManager);
                        ArrayList<String> userList = new ArrayList<>();
                        userList.add(HuiXinLoginManager.getInstance().getHuiXinAccount());
                        // The SDK returns the member count as a long; it is narrowed to int for
                        // the enter check.
                        int groupNumber = (int) result.get(0).getMemberNum();
                        Log.w("intoGroup", "requestEntercheck");
                        groupSetManager.requestEntercheck(userList, groupId, 1, result.get(0).getGroupOwner(), null, groupNumber, new GroupEnterCheckCallBackListener() {
                            @Override
                            public void handleResult(String code, String des, int money) {
                                Log.w("intoGroup", "requestEntercheck-onSuccess");
                                // Code "0" means entry is allowed; a money of 0 joins at once and
                                // any other amount first checks whether the coin payment was
                                // already made.
                                if ("0".equals(code)) {
                                    //判断金额 0则放行，其他的需要收费
                                    if (money == 0) {
                                        // The temporary group id is recorded before joining so
                                        // other screens can tell which group was entered this way.
                                        curTempGroupId = groupId;
                                        addGroup((BaseActivity) mActivity, groupId);
                                    } else {
                                        checkCoinPayStatus((BaseActivity) mActivity, groupId, result.get(0).getGroupOwner(), money);
                                    }
                                } else if ("1".equals(code)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("GroupId", groupId);
                                    ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                                    DialogMaker.dismissProgressDialog();
                                } else {
                                    DialogMaker.dismissProgressDialog();
                                    if (!TextUtils.isEmpty(des)) {
                                        IMTeamMessageActivity.fromgubar = false;
                                        ToastMaker.showSizedToast(mActivity, des, 16);
                                    }
                                }
                            }
                        });
                    } else {
                        DialogMaker.dismissProgressDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        bundle.putInt("source", source);
                        ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                    }
                } else {
                    DialogMaker.dismissProgressDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    bundle.putInt("source", source);
                    ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Wraps the single group id in a list because the SDK lookup takes several ids at once.
     */
    public void getGroupPublicInfo(String groupId, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callback) {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(groupId);
        TIMGroupManager.getInstance().getGroupInfo(strings, callback);
    }

    /**
     * Queries the group's fee; zero joins directly, a positive amount checks the red envelope pay
     * status, and a failed query opens the setting screen.
     */
    public void checkTeamMoney(BaseActivity context, String groupId, String groupOwner) {
        GroupSetManager groupSetManager = new GroupSetManager(context, groupId);
        groupSetManager.requestTeamMoneyQuery(groupId, new TeamMoneyQueryCallBackListener() {
            @Override
            public void handleResult(String code, double money, String des) {
                Log.w("intoGroup", "checkTeamMoney-onSuccess");
                if ("0".equals(code)) {
                    //判断金额 0则放行，其他的需要收费
                    if (money == 0) {
                        // Same temporary group marker as the enter check path.
                        curTempGroupId = groupId;
                        addGroup(context, groupId);
                    } else {
                        checkPayStatus(context, groupId, groupOwner, money);
                    }
                } else {
                    DialogMaker.dismissProgressDialog();
                    Log.d("error", "群收费查询失败");
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    context.startActivity(IMGroupSettingActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Asks whether the user has already paid this group in coins; status 1 joins as a paid member,
     * anything else opens the setting screen with the amount so the user can pay.
     */
    private void checkCoinPayStatus(BaseActivity context, String groupId, String groupOwner, int money) {
        LiveManager.getInstance(mActivity).personCoinPayQuery(UserManager.getInstance().getUserName(), "51", groupId, new LiveManager.OnPersonCoinPayQueryListener() {
            @Override
            public void onPersonCoinPayQuerySuccess(JSONObject result) {
                // The nested "Result" object is read with opt calls, so a missing status reads as
                // 0 and counts as unpaid.
                int status = result.optJSONObject("Result").optInt("status");
                if (1 == status) {
                    addGroupIsPayed(context, groupId);
                } else {
                    DialogMaker.dismissProgressDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    bundle.putInt("money", money);
                    context.startActivity(IMGroupSettingActivity.class, bundle);
                }
            }

            @Override
            public void onPersonCoinPayQueryFailed(JSONObject result) {
                DialogMaker.dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("GroupId", groupId);
                bundle.putInt("money", money);
                context.startActivity(IMGroupSettingActivity.class, bundle);
            }
        });
    }

    /**
     * Asks the red envelope service whether the fee for this group was paid; the amount is sent as
     * its string form, so 12.5 becomes "12.5".
     */
    private void checkPayStatus(BaseActivity context, String groupId, String groupOwner, double money) {
        RedEnvelopeManager redEnvelopeManager = new RedEnvelopeManager(mActivity);
        redEnvelopeManager.requestNewPayStatus(UserManager.getInstance().getUserName(), groupOwner, groupId, money + "", 53, new RedEnvelopeManager.NewPayStatusCallBack() {
            @Override
            public void onNewPayStatusSuccess(boolean isPayed) {
                if (isPayed) {
                    //已经缴过费，按原逻辑走
                    curTempGroupId = groupId;
                    addGroup(context, groupId);
                } else {
                    //没有缴过费，进入信息页显示金额
                    DialogMaker.dismissProgressDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    bundle.putDouble("money", money);
                    context.startActivity(IMGroupSettingActivity.class, bundle);
                }
            }

            // A failed status query is handled the same as unpaid: the setting screen opens with
            // the amount.
            @Override
            public void onNewPayStatusFailed(String code, String des) {
                DialogMaker.dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("GroupId", groupId);
                bundle.putDouble("money", money);
                context.startActivity(IMGroupSettingActivity.class, bundle);
            }
        });
    }

    /**
     * Joins with an empty apply message and opens the normal chat screen, unlike addGroup which
     * joins as a temporary user.
     */
    public void addGroupIsPayed(final BaseActivity context,String im_id) {
        TIMGroupManager.getInstance().applyJoinGroup(im_id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.w("intoGroup", "addGroup-error");
                DialogMaker.dismissProgressDialog();
                // Code 10013 opens the chat instead of the setting screen, as in the entry flow.
                if (code == 10013) {
                    IMTeamMessageActivity.start(mActivity, im_id, SessionHelper.getTeamCustomization(im_id), null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", im_id);
                    context.startActivity(IMGroupSettingActivity.class, bundle);
                }
            }

            @Override
            public void onSuccess() {
                DialogMaker.dismissProgressDialog();
                IMTeamMessageActivity.start(context, im_id, SessionHelper.getTeamCustomization(im_id), null);
                Log.w("intoGroup", "addGroup-success");
            }
        });
    }

    /**
     * Joins with the "tempuser" apply message and opens the chat in temporary mode.
     */
    public void addGroup(final BaseActivity context, String im_id) {
        TIMGroupManager.getInstance().applyJoinGroup(im_id, "tempuser", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.w("intoGroup", "addGroup-error");
                DialogMaker.dismissProgressDialog();
                if (code == 10013) {
                    IMTeamMessageActivity.start(mActivity, im_id, SessionHelper.getTeamCustomization(im_id), null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", im_id);
                    context.startActivity(IMGroupSettingActivity.class, bundle);
                }
            }

            @Override
            public void onSuccess() {
                DialogMaker.dismissProgressDialog();
                IMTeamMessageActivity.startTemp(context, im_id, SessionHelper.getTeamCustomization(im_id), null);
                Log.w("intoGroup", "addGroup-success");
            }
        });
    }

    /**
     * Removes a group from both maps; the second map must be searched by value since the group id
     * is not its key.
     */
    public static void removeGroupMapById(String groupId) {
        if (groupTypeGroupMap.containsKey(groupId)) {
            groupTypeGroupMap.remove(groupId);
        }
        if (groupStockGroupMap.containsValue(groupId)) {
            String key = null;
            // If several keys map to the same group id only the last one found is removed.
            for (String k : groupStockGroupMap.keySet()) {
                if (groupStockGroupMap.get(k).equals(groupId)) {
                    key = k;
                }
            }
            // A null key means no match was found, so nothing is removed.
            if (!TextUtils.isEmpty(key)) {
                groupStockGroupMap.remove(key);
            }
        }
    }

    /**
     * Does nothing for a null activity; any error while building or showing the dialog is caught
     * so a caller is never interrupted.
     */
    public static void showSystemDialog(String msg, final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            BaseDialog dialog = new BaseDialog();
            // The message is rendered as HTML with links in the given color, and the content is
            // made clickable so those links respond.
            dialog.setContent(HtmlTextViewUtil.chatMansgeHtml(activity, msg, null, false, "#2e8cfd"));
            dialog.setContentClickable(true);
            dialog.setConfirm("我知道了", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {

                }
            });
            // The dialog closes only through its confirm button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show((activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both static maps together so they stay in step.
     */
    public static void removeGroupMaps() {
        groupTypeGroupMap.clear();
        groupStockGroupMap.clear();
    }

    /**
     * 显示禁言提示：有配置的提示内容时弹窗，否则按错误码弹出提示
     */
    public static void showChatLimitDialog(final String code, final Activity a) {
        // Without an Activity, neither the dialog nor a toast can be shown, so the method returns
        // with no feedback.
        if (a == null) {
            return;
        }
        // Any failure while reading the tip config or building the dialog is only printed, so the
        // caller never sees an exception.
        try {
            LeftMenuConfigVo.ImForbiddenTip imForbiddenTips = LeftMenuConfigManager.getInstace()
                    .getImForbiddenTips(code);
            // The dialog shows only when a tip exists and has non-null content; any other case
            // falls back to the error-code toasts below.
            if (imForbiddenTips != null && imForbiddenTips.content != null) {
                String content = imForbiddenTips.content;
                BaseDialog baseDialog = new BaseDialog();
                // The configured tip content is turned into HTML, using the same colour value
                // passed here.
                SpannableStringBuilder html = HtmlTextViewUtil.chatMansgeHtml(a, content, null, false, "#2e8cfd");
                baseDialog.setContent(html);
                // Clicks inside the content are enabled, so any links in the tip HTML can be
                // tapped.
                baseDialog.setContentClickable(true);
                baseDialog.setConfirm("我知道了", new BaseDialog.ActionListener() {

                    // The confirm button only closes the dialog; no follow-up action runs.
                    @Override
                    public void onListener() {
                    }
                });
                // The tip can only be closed through the confirm button, not by touching outside
                // the dialog.
                baseDialog.setCanceledOnTouchOutside(false);
                baseDialog.show(a);

            } else {
                // A null code reaches these equals calls only when no tip is configured; the
                // NullPointerException is then swallowed by the catch and nothing is shown.
                if (code.equals("10017")) {
                    ToastMaker.showToast(a, "因被禁言而不能发送消息");
                } else if (code.equals("20012")) {
                    ToastMaker.showToast(a, "你的账号发言存在异常行为，已被管理员全局禁言");
                } else {
                    // Codes with no dedicated text still show the raw code after the prefix.
                    ToastMaker.showToast(a, "发送失败：" + code);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 是否是直播群（群号为偶数）
     *
     * @param teamId 群号
     * @return 是否是直播群
     */
    public static boolean isLiveGroup(String teamId) {
        if (TextUtils.isEmpty(teamId)) {
            return false;
        }
        try {
            // Only strings that parse as a Java int count; a blank id, a non-numeric id or one
            // beyond the int range throws, is caught, and falls through to false.
            int av = Integer.parseInt(teamId);
            // Parity decides the group type: "1002" gives true and "1003" gives false. A negative
            // even id such as "-4" also gives true, since -4 % 2 is 0.
            if (av % 2 == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
