package com.android.dazhihui.util;
import android.util.Log;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.HuiXinLoginManager;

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

/**
 * One instance serves every request kind and is registered as the response listener on each
 * request it sends. Each kind keeps its own request and callback field, so responses are told
 * apart by which request object they belong to, not by endpoint text.
 */
public class GroupSetManager implements ResponseListener2 {

    /**
     * Each field holds only the most recent request of its kind. Calling the same method again
     * before a reply arrives replaces both the request and its callback.
     */
    private HttpRequest2 getAddedGroupRequest;
    private HttpRequest2 getRelatedGroupRequest;
    private HttpRequest2 getRelatedGroupStatusRequest;
    private HttpRequest2 setRelatedGroupStatusRequest;
    private HttpRequest2 setGroupRobotRequest;
    private HttpRequest2 getGroupRobotRequest;
    private HttpRequest2 setUserRobotRequest;
    private HttpRequest2 getUserRobotRequest;
    private HttpRequest2 getRobotNotifyRequest;
    private HttpRequest2 setRobotNotifyRequest;
    private HttpRequest2 findRobotRequest;
    private HttpRequest2 setFriendSourceRequest;

    /**
     * Query endpoints report through HandleCallBack, which takes an id and the info. Set and
     * delete endpoints report through CallBack, which takes only the info.
     */
    private HandleCallBack getAddedGroupCallBack;
    private HandleCallBack getRelatedGroupCallBack;
    private HandleCallBack getRelatedGroupStatusCallBack;
    private HandleCallBack setRelatedGroupStatusCallBack;
    private CallBack setGroupRobotCallBack;
    private HandleCallBack getGroupRobotCallBack;
    private CallBack setUserRobotCallBack;
    private HandleCallBack getUserRobotCallBack;
    private HandleCallBack getRobotNotifyCallBack;
    private CallBack setRobotNotifyCallBack;
    private HandleCallBack getfindRobotCallBack;

    /**
     * 获取我添加的群
     */
    public void getAddedGroup(String mAccid, HandleCallBack callBack){
        Log.e("GroupSetManager","geAddedGroup");
        getAddedGroupCallBack = callBack;
        getAddedGroupRequest = new HttpRequest2();
        getAddedGroupRequest.setUrl(NetworkConfig.imBaseUrl + "/im/team/join/list");
        getAddedGroupRequest.setPost();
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
        getAddedGroupRequest.setResponseListener(this);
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
        getRelatedGroupRequest.setPost();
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
        getRelatedGroupRequest.setResponseListener(this);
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
        getRelatedGroupStatusRequest.setPost();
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
        getRelatedGroupStatusRequest.setResponseListener(this);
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
        setRelatedGroupStatusRequest.setPost();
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
        setRelatedGroupStatusRequest.setResponseListener(this);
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
        setGroupRobotRequest.setPost();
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
        setGroupRobotRequest.setResponseListener(this);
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
        getGroupRobotRequest.setPost();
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
        getGroupRobotRequest.setResponseListener(this);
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
        setUserRobotRequest.setPost();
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
        setUserRobotRequest.setResponseListener(this);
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
        getUserRobotRequest.setPost();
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
        getUserRobotRequest.setResponseListener(this);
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
        getRobotNotifyRequest.setPost();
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
        getRobotNotifyRequest.setResponseListener(this);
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
        setRobotNotifyRequest.setPost();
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
        setRobotNotifyRequest.setResponseListener(this);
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
        findRobotRequest.setPost();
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
        findRobotRequest.setResponseListener(this);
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
     * Receives the raw response info for set and delete requests.
     */
    public interface CallBack{
        void handleResult(String info);
    }

    /**
     * Receives an id together with the raw response info for query requests.
     */
    public interface HandleCallBack{
        void handleResult(String id,String info);
    }
}
