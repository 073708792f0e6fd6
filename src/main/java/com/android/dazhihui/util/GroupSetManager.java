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
import java.util.HashSet;
import java.util.List;

/**
 * Holds the request paths, shared per-group caches and one request/callback field pair per server
 * call. Implements ResponseListener2 so that one object receives the responses for all of the
 * HttpRequest2 fields below.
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
    public static HashSet<String> delayVideoGroupSet = new HashSet();
    /**
     * Static caches keyed by group id, shared across all instances. An entry stays until it is
     * overwritten or removed, and a missing key gives null from get().
     */
    public static HashMap<String, String> groupTypeGroupMap = new HashMap();
    public static HashMap<String, String> groupStockGroupMap = new HashMap();
    public static HashMap<String, GroupCustom> groupCustomMap = new HashMap();
    public static HashMap<String, ServiceLinkInfo> groupServiceLinkMap = new HashMap();
    public static HashMap<String, LiveGroupInfo> groupLivingMap = new HashMap();
    public static HashMap<String, VideoGroupInfo> groupVideoMap = new HashMap();
    public static HashMap<String, Integer> groupAllowShowMap = new HashMap();
    public static HashMap<String, String> groupShopNameMap = new HashMap();
    /**
     * Maps a group id to a GroupBean holding that group's last message text and time. The name
     * keeps its existing spelling.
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
     */
    private BatchEnterCheckCallBack addFriendBatchCheckCallBack;
    private HttpRequest2 addFriendBatchCheckRequest;
    private EnterCheckCallBackListener addFriendCallBackListener;
    private HttpRequest2 addFriendCheckRequest;
    private BlackCallBackListener blackCallBackListener;
    HttpRequest2 blackRequest;
    private CallBack changeGroupLocationCallBack;
    private HttpRequest2 changeGroupLocationRequest;
    private GroupEnterCheckCallBackListener checkCallBackListener;
    private CreateCheckCallBackListener createCheckCallBackListener;
    private HttpRequest2 createGroupCheckRequest;
    /**
     * Timing marks kept as instance fields. They default to 0 until assigned, so any elapsed time
     * computed before that point will be meaningless.
     */
    private long end;
    private long endSet;
    private HttpRequest2 enterCheckRequest;
    HandleCallBack exitGroupCallBack;
    HttpRequest2 exitGroupRequest;
    private HttpRequest2 findRobotRequest;
    private HandleCallBack getAddedGroupCallBack;
    private HttpRequest2 getAddedGroupRequest;
    private HandleCallBack getCreatedGroupCallBack;
    private HttpRequest2 getCreatedGroupRequest;
    private HandleCallBack getFriendSourceCallBack;
    private HttpRequest2 getFriendSourceRequest;
    private CallBack getGourpEnterProtocolStatusRequestRequestCallBack;
    private HandleCallBack getGroupAdministratorCallBack;
    private HttpRequest2 getGroupAdministratorRequest;
    private HttpRequest2 getGroupEnterProtocolStatusRequest;
    private BatchEnterCheckCallBack getGroupInOutCallBack;
    private HttpRequest2 getGroupLinkRequest;
    private HandleGroupCallBack getGroupLinkRequestCallBack;
    private HandleCallBack getGroupLiveStatusCallBack;
    private HttpRequest2 getGroupLiveStatusRequest;
    private HandleCallBack getGroupRobotCallBack;
    private HttpRequest2 getGroupRobotRequest;
    private HandleCallBack getGrouppvideoflagCallBack;
    private HttpRequest2 getGroupvideoflagRequest;
    private HttpRequest2 getHistoryMessageRequest;
    private HandleCallBack getHisttoryMessageListCallBack;
    private HttpRequest2 getHuiShopByGroupRequest;
    private HandleProductCallBack getHuiShopByGroupRequestCallBack;
    private HttpRequest2 getLiveNextRequest;
    private HandleLiveNextCallBack getLiveNextRequestCallBack;
    private HttpRequest2 getLiveRoomByGroupRequest;
    private HandleCallBack getLiveRoomByGroupRequestCallBack;
    private HandleCallBack getNoticeCallBack;
    private HttpRequest2 getNoticeRequest;
    private HandleCallBack getRelatedGroupCallBack;
    private HttpRequest2 getRelatedGroupRequest;
    private HandleCallBack getRelatedGroupStatusCallBack;
    private HttpRequest2 getRelatedGroupStatusRequest;
    private HandleCallBack getRobotNotifyCallBack;
    private HttpRequest2 getRobotNotifyRequest;
    private HandleCallBack getSecConfirmCallBack;
    private HttpRequest2 getSecConfirmRequest;
    private HttpRequest2 getServiceByGroupRequest;
    private HandleCallBack getServiceByGroupRequestCallBack;
    private HttpRequest2 getServiceLinkGroupRequest;
    private HandleCallBack getServiceLinkGroupRequestCallBack;
    private HttpRequest2 getShortVideoByGroupRequest;
    private HandleCallBack getShortVideoByGroupRequestCallBack;
    private HttpRequest2 getShortVideoRecommendListRequest;
    private HandleRecommendListCallBack getShortVideoRecommendListRequestCallBack;
    private HandleCallBack getTeamInfoWithKeyCallBack;
    private HttpRequest2 getTeamInfoWithKeyRequest;
    private HandleCallBack getTeamSourceCallBack;
    private HttpRequest2 getTeamSourceRequest;
    private HandleCallBack getUserLiveStatusCallBack;
    private HttpRequest2 getUserLiveStatusRequest;
    private HandleCallBack getUserRobotCallBack;
    private HttpRequest2 getUserRobotRequest;
    private HttpRequest2 getVideoAllRecommendListRequest;
    private HandleVideoAllRecommendListCallBack getVideoAllRecommendListRequestCallBack;
    private HttpRequest2 getVideoNewsRecommendListRequest;
    private HandleVideoNewsRecommendListCallBack getVideoNewsRecommendListRequestCallBack;
    private HttpRequest2 getVideoRelatedListRequest;
    private HandleVideoRelatedListCallBack getVideoRelatedListRequestCallBack;
    private HandleCallBack getfindRobotCallBack;
    HandleCallBack groupBlackListCallBack;
    HttpRequest2 groupBlackListRequest;
    HttpRequest2 groupBlackSetRequest;
    private GroupEnterSetCallBack groupEnterSetCallBack;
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
        public String teamid;
        public String time;
    }

    /**
     * Most of these interfaces pass the server's status code through as a String.
     * BlackCallBackListener is the exception and uses an int, so callers must not mix the two
     * kinds of comparison.
     */
    public interface BatchEnterCheckCallBack {
        void handleResult(String code, String msg, String data);
    }

    public interface BlackCallBackListener {
        void handleResult(int code, String msg, String data);
    }

    public interface CallBack {
        void handleResult(String result);
    }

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
        void handleResult(String code, String msg, int status);
    }

    public interface GroupEnterSetCallBack {
        /**
         * Amount is a boxed Double and may be null. Unboxing it without a null check will throw.
         */
        void handleResult(String code, String msg, Double amount, String info, String extra, List<GroupAssociatedBean> associatedGroups, int flag);
    }

    public interface GroupIdCallBackListener {
        void handleResult(String code, String msg);
    }

    public interface GroupRelationCallBack {
        void handleResult(String code, List<GroupRelationBean> relations);
    }

    public interface HandleCallBack {
        void handleResult(String code, String data);
    }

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

    public interface PublishGetCallBackListener {
        /**
         * Allowed is a boxed Boolean and may be null. Test it with Boolean.TRUE.equals rather than
         * unboxing.
         */
        void handleResult(String code, int type, Boolean allowed);
    }

    public interface PublishListCallBackListener {
        void handleResult(String code, int type, List<String> items);
    }

    public interface PublishSetCallBackListener {
        void handleResult(String result);
    }

    public interface QrCodeCallBackListener {
        void handleResult(String result);
    }

    public interface ReportGroupCallBackListener {
        void handleResult(String result);
    }

    public interface SelfCheckCallBackListener {
        void handleResult(String code, String msg);
    }

}
