package com.android.dazhihui.util;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.tencent.im.bean.GroupMemberLevelBean;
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
 * Each request method keeps its request and its callback in one field per kind of call. A second
 * call of the same kind, made before the first one is answered, replaces both. This instance is
 * the listener for every request it sends.
 */
public class GroupSetManager implements ResponseListener2{
    public interface UserBeansCallBackListener {

        void handleResult(String account, UserBeansInfo.UserBeanItem beans);
    }
    public interface TodayScoreCallBackListener {

        void handleResult(String account, int scores);
    }
    public interface BatchEnterCheckCallBack {

        void handleResult(String check, String addcheck, String beginNum);
    }
    public interface EnterCheckCallBackListener {

        void handleResult(String check, String addcheck);
    }
    public interface HandleCallBack{
        void handleResult(String qid,String code);
    }

    public interface GroupEnterCheckCallBackListener {

        void handleResult(String team, String content, int addcheck);
    }

    public interface MembersGradeCallBackListener{
        void handleResult(List<GroupMemberLevelBean> beanList);
    }

    private BatchEnterCheckCallBack addFriendBatchCheckCallBack;
    private EnterCheckCallBackListener addFriendCallBackListener;
    private GroupEnterCheckCallBackListener checkCallBackListener;
    private UserBeansCallBackListener userBeansCallBackListener;
    private TodayScoreCallBackListener todayScoreCallBackListener;
    private MembersGradeCallBackListener membersGradeCallBackListener;
    private MembersGradeCallBackListener membersGradeCallBackListener2;
    HandleCallBack groupRelationAddCallBack;
    HandleCallBack groupRelationHomepageSetCallBack;


    HttpRequest2 groupRelationAddRequest;
    HttpRequest2 groupRelationHomepageSetRequest;
    HttpRequest2 membersGradeQueryRequest;
    HttpRequest2 membersGradeQueryRequest2;
    HttpRequest2 reportPersonRequest;
    HttpRequest2 userBeansQueryRequest;
    HttpRequest2 todayScoreRequest;

    private HttpRequest2 addFriendCheckRequest;
    private HttpRequest2 addFriendBatchCheckRequest;
    private HttpRequest2 enterCheckRequest;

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
        NetworkManager.getInstance().sendRequest(membersGradeQueryRequest2);
    }

    /**
     * This pairs the two ids of one member. requestMembersGradeNew may overwrite either field.
     */
    public static class GroupAccount {
        public String dzhID;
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
}
