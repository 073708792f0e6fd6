package com.android.dazhihui.util;
import android.util.Log;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.HuiXinLoginManager;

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
 * Sends signed JSON POSTs for team settings and publish permissions, and listens for their
 * responses itself. Each operation keeps its own request and callback field, so a new call of one
 * operation replaces that operation's pending request and callback. A response to the earlier call
 * can then only reach the newer callback.
 */
public class GroupSetManager implements ResponseListener2 {

    private HttpRequest2 reportJoinTypeAndRecRequest;
    private CallBack reportJoinTypeAndRecCallBack;
    private HttpRequest2 reportBindTypeChangeRequest;
    private CallBack reportBindTypeChangeCallBack;
    private HttpRequest2 reportStarRequest;
    private CallBack reportStarCallBack;
    private HttpRequest2 reportDeleteGroupRequest;
    private CallBack reportDeleteGroupCallBack;
    private HttpRequest2 reportSecConfirmRequest;
    private CallBack reportSecConfirmCallBack;

    private HttpRequest2 getTeamInfoWithKeyRequest;
    private HandleCallBack getTeamInfoWithKeyCallBack;
    private HttpRequest2 getSecConfirmRequest;
    private HandleCallBack getSecConfirmCallBack;


    private HttpRequest2 publishPermissionGetRequest;
    private PublishGetCallBackListener publishGetCallBackListener;

    private HttpRequest2 publishPermissionSetRequest;
    private PublishSetCallBackListener publishSetCallBackListener;

    private HttpRequest2 publishPermissionListRequest;
    private PublishListCallBackListener publishListCallBackListener;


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
        reportJoinTypeAndRecRequest.setContent(jsonStr.getBytes());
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
        reportBindTypeChangeRequest.setContent(jsonStr.getBytes());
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
        reportStarRequest.setContent(jsonStr.getBytes());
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
        reportDeleteGroupRequest.setContent(jsonStr.getBytes());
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
        reportSecConfirmRequest.setContent(jsonStr.getBytes());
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
        getTeamInfoWithKeyRequest.setContent(jsonStr.getBytes());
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
        getSecConfirmRequest.setContent(jsonStr.getBytes());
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
        publishPermissionSetRequest.setContent(jsonStr.getBytes());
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
        publishPermissionGetRequest.setContent(jsonStr.getBytes());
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
        publishPermissionListRequest.setContent(jsonStr.getBytes());
        publishPermissionListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(publishPermissionListRequest);

    }

    /**
     * Callback for the report operations. It receives a single result string.
     */
    public interface CallBack {
        void handleResult(String result);
    }

    /**
     * Callback for the team info searches. It receives two result strings.
     */
    public interface HandleCallBack {
        void handleResult(String result1, String result2);
    }

    /**
     * Callback for the permission query. It receives the service name, an operation code and a
     * Boolean result, which may be null because it is boxed.
     */
    public interface PublishGetCallBackListener {
        void handleResult(String service, int operate, Boolean responseData);
    }

    /**
     * Callback for setting publish permission.
     */
    public interface PublishSetCallBackListener {
        void handleResult(String res);
    }

    /**
     * Callback for the permission list. It receives the service name, an operation code and the
     * account ids.
     */
    public interface PublishListCallBackListener {
        void handleResult(String service, int operate, List<String> accids);
    }
}
