package com.android.dazhihui.util;

import android.app.Activity;
import android.util.Log;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.tencent.im.bean.UserBeansInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends signed JSON POST requests to the IM server for group settings and routes each reply
 * through this class as the ResponseListener2. Each request type keeps only its latest
 * HttpRequest2 and callback in a field, so starting the same request again replaces the earlier
 * callback.
 */
public class GroupSetManager implements ResponseListener2 {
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
    private PhoneContactQueryCallBackListener phoneContactQueryCallBackListener;
    private BlackCallBackListener blackCallBackListener;
    private TeamShutQueryCallBackListener teamShutQueryCallBackListener;
    private TeamShutSetCallBackListener teamShutSetCallBackListener;
    private ReportGroupCallBackListener reportGroupCallBackListener;
    HttpRequest2 teamShutQueryRequest;
    HttpRequest2 teamShutSetRequest;
    private TeamTopMsgCallBack teamTopMsgCallBack;
    HttpRequest2 userReportRequest;
    private CallBack userReportCallBack;
    HttpRequest2 reportTeamMemberShutRequest;
    CallBack reportTeamMemberShutCallBack;
    HttpRequest2 teamManageInfoRequest;
    HandleCallBack teamInfoCallBack;
    HttpRequest2 userCertRequest;
    UserCertCallBack userCertCallBack;
    HttpRequest2 exitGroupRequest;
    HandleCallBack exitGroupCallBack;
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

    public interface TeamTopMsgCallBack {
        void handleResult(String state, String teamId, String msgId, String msg, int type);
    }

    public interface UserCertCallBack {
        void handleResult(String state, String user, int type, String certState, String message);

        void handlefailure();
    }

    public interface CallBack {
        void handleResult(String result);
    }

    public interface HandleCallBack {
        void handleResult(String state, String data);
    }

    public interface TeamMoneyQueryCallBackListener {
        void handleResult(String money, double istotalprice, String isprice);
    }

    public interface TeamMaxNumCallBackListener {
        void handleResult(String maxNum, String num);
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

    public interface BlackCallBackListener {
        void handleResult(int type, String state, String msg);
    }

    public interface PhoneContactQueryCallBackListener {
        void handlefailure();

        void handlesuccess(List<UserInfo> registered, List<UserInfo> unregistered);
    }

    public interface ReportGroupCallBackListener {
        void handleResult(String result);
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
        teamShutSetRequest.setResponseListener(this);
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
        teamShutQueryRequest.setResponseListener(this);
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
        reportTeamMemberShutRequest.setResponseListener(this);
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
        teamManageInfoRequest.setResponseListener(this);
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
        userCertRequest.setResponseListener(this);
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
        exitGroupRequest.setResponseListener(this);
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
        sysMsgAlarmSetRequest.setResponseListener(this);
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
        sysMsgAlarmGetRequest.setResponseListener(this);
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
        teamAllowRequest.setResponseListener(this);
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

}
