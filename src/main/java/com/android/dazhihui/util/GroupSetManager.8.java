package com.android.dazhihui.util;

import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;
import com.tencent.im.bean.GroupAssociatedBean;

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
 * Sends signed JSON POSTs for group settings to the IM server and receives the responses as the
 * listener. Each operation keeps its own request and callback field, so calling the same operation
 * again replaces the earlier request and callback.
 */
public class GroupSetManager implements ResponseListener2 {


    /**
     * Kept so a response can be matched to the enter-settings request; overwritten by each
     * requestGroupEnterSet call.
     */
    private HttpRequest2 groupEnterSetRequest;

    private GroupEnterSetCallBack groupEnterSetCallBack;

    private HttpRequest2 reportProtoConfirmRequest;

    private CallBack reportProtoConfirmCallBack;

    private HttpRequest2 reportStockChangeRequest;

    private CallBack reportStockChangeCallBack;

    private HttpRequest2 reportGroupUpgradeRequest;

    private CallBack reportGroupUpgradeCallBack;

    private HttpRequest2 changeGroupLocationRequest;

    private CallBack changeGroupLocationCallBack;

    private HttpRequest2 reportTeamNameUpdateRequest;

    private CallBack reportTeamNameUpdateCallBack;

    private HttpRequest2 reportTeamIntroUpdateRequest;

    private CallBack reportTeamIntroUpdateCallBack;

    private HttpRequest2 reportChangeOwnerRequest;

    private CallBack reportChangeOwnerCallBack;

    private HttpRequest2 reportTeamEnterSetRequest;

    private CallBack reportTeamEnterSetCallBack;

    private HttpRequest2 reportTeamRecommandRequest;

    private CallBack reportTeamRecommandCallBack;

    private HttpRequest2 reportJoinTypeRequest;

    private CallBack reportJoinTypeCallBack;

    /**
     * Receives the parsed enter settings of one team.
     */
    public interface GroupEnterSetCallBack{
        void handleResult(String teamid, String dymanicTeamIntroSetting, Double coin, String inComDetails, String dymanicTeamIntroSettingValueList, List<GroupAssociatedBean> listTeamEnterSetting, int enumEnterFilter);
    }

    /**
     * Receives the qid of the request that was answered.
     */
    public interface CallBack{
        void handleResult(String qid);
    }

    //请求群入会设置
    public void requestGroupEnterSet(String teamid, GroupEnterSetCallBack cb){
        Log.e("GroupSetManager", "requestGroupEnterSet");
        groupEnterSetCallBack = cb;
        groupEnterSetRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/team/info/entersetting";
        groupEnterSetRequest.setUrl(uploadUrl);
        groupEnterSetRequest.usePost();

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
        groupEnterSetRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(groupEnterSetRequest);
    }

    //上报协议确认

    public void reportProtoConfirm(CallBack cb){
        Log.e("GroupSetManager", "reportProtoConfirm");
        reportProtoConfirmCallBack = cb;
        reportProtoConfirmRequest = new HttpRequest2();
        String uploadUrl = NetworkConfig.imServerUrl + "/im/user/proto/confirm";
        reportProtoConfirmRequest.setUrl(uploadUrl);
        reportProtoConfirmRequest.usePost();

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

        reportProtoConfirmRequest.setResponseListener(this);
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
        reportStockChangeRequest.usePost();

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

        reportStockChangeRequest.setResponseListener(this);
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
        reportGroupUpgradeRequest.usePost();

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

        reportGroupUpgradeRequest.setResponseListener(this);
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
        changeGroupLocationRequest.usePost();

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

        changeGroupLocationRequest.setResponseListener(this);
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
        reportTeamNameUpdateRequest.usePost();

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

        reportTeamNameUpdateRequest.setResponseListener(this);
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
        reportTeamIntroUpdateRequest.usePost();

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

        reportTeamIntroUpdateRequest.setResponseListener(this);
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
        reportChangeOwnerRequest.usePost();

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

        reportChangeOwnerRequest.setResponseListener(this);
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
        reportTeamEnterSetRequest.usePost();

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

        reportTeamEnterSetRequest.setResponseListener(this);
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
        reportTeamRecommandRequest.usePost();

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

        reportTeamRecommandRequest.setResponseListener(this);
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
        reportJoinTypeRequest.usePost();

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

        reportJoinTypeRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(reportJoinTypeRequest);
    }

}
