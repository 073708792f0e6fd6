package com.android.dazhihui.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.tencent.im.bean.GroupRelationBean;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Group and contact setting requests. Each builder assembles a signed JSON request and sends it.
public class GroupSetManager implements ResponseListener2 {
    HttpRequest2 blackRequest;
    HandleCallBack groupBlackListCallBack;
    HttpRequest2 groupBlackListRequest;
    HttpRequest2 groupBlackSetRequest;
    HandleCallBack groupRelationCallBack;
    HandleCallBack groupRelationDelCallBack;
    HttpRequest2 groupRelationDelRequest;
    GroupRelationCallBack groupRelationMoreCallBack;
    HttpRequest2 groupRelationMoreRequest;
    HttpRequest2 groupRelationRequest;
    private HandleCallBack grouplimitCallBackListener;
    HttpRequest2 phoneContactQueryRequest;
    HttpRequest2 reportGroupRequest;
    CallBack setGroupBlackCallBack;
    private long start;
    private HttpRequest2 stockGroupLimitRequest;
    private TeamMoneyQueryCallBackListener teamMoneyQueryCallBackListener;
    private HttpRequest2 teamMoneyQueryRequest;
    private CallBack userReportCallBack;
    HttpRequest2 userReportRequest;
    private Activity mActivity;

    /**
     * Receives the result code and the raw response body for requests whose reply is handed back
     * unparsed.
     */
    public interface HandleCallBack {
        void handleResult(String code, String body);
    }

    /**
     * Receives the result code and the relation entries parsed from one page of the paged relation
     * query.
     */
    public interface GroupRelationCallBack {
        void handleResult(String code, List<GroupRelationBean> objectList);
    }

    /**
     * Receives the result code, the team's money value and its challenge description from the team
     * info query.
     */
    public interface TeamMoneyQueryCallBackListener {
        void handleResult(String code, double money, String challengedesc);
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
     * Receives only the raw response body, with no separate result code.
     */
    public interface CallBack {
        void handleResult(String body);
    }

}
