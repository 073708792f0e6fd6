package com.android.dazhihui.util;
import android.util.Log;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends signed JSON POST requests to the IM server, plus plain query-string requests to
 * the group-related servers. Callers get results through the callback interfaces declared here.
 */
public class GroupSetManager implements ResponseListener2 {

    private HttpRequest2 queryTeamTopMsgRequest;
    private TeamTopMsgCallBack teamTopMsgCallBack;
    private HandleCallBack groupTopGetCallBack;
    private HttpRequest2 groupTopGetRequest;
    private HandleCallBack groupTopSetCallBack;
    private HttpRequest2 groupTopSetRequest;
    private HandleCallBack getHisttoryMessageListCallBack;
    private CallBack setGroupAdministratorCallBack;
    private HandleCallBack getGroupAdministratorCallBack;
    private HandleCallBack getServiceByGroupRequestCallBack;

    /**
     * isTeamService is passed as an int, not a boolean.
     */
    public interface TeamTopMsgCallBack {
        void handleResult(String wxWebPageMsg, String liveRoomMsg, String livePlayUrl, String shortVideoMsg,
                          int isTeamService);
    }

    public interface CallBack {
        void handleResult(String msg);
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

    private HttpRequest2 getHistoryMessageRequest;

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

    private HttpRequest2 setGroupAdministratorRequest;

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

    private HttpRequest2 getGroupAdministratorRequest;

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

    private HttpRequest2 getServiceByGroupRequest;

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

    public interface HandleCallBack {
        void handleResult(String errorCode, String msg);
    }

    private HttpRequest2 getGroupLinkRequest;
    private HandleGroupCallBack getGroupLinkRequestCallBack;

    /**
     * The three flags arrive together with the raw message in a single call.
     */
    public interface HandleGroupCallBack {
        void handleResult(String msg, boolean isService, boolean isExFlexTrade, boolean isDzhVideo);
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

    private HttpRequest2 getGroupvideoflagRequest;
    private HandleCallBack getGrouppvideoflagCallBack;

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

    private HttpRequest2 getServiceLinkGroupRequest;
    private HandleCallBack getServiceLinkGroupRequestCallBack;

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

    private HttpRequest2 getLiveRoomByGroupRequest;
    private HandleCallBack getLiveRoomByGroupRequestCallBack;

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

    private HttpRequest2 getShortVideoByGroupRequest;
    private HandleCallBack getShortVideoByGroupRequestCallBack;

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
}
