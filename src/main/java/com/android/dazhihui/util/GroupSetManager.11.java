package com.android.dazhihui.util;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.tencent.im.bean.GroupProductData;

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
 * This class builds and sends the group, IM and video HTTP requests, and registers itself as the
 * listener for every one of them. Each endpoint keeps its own request field and callback field.
 */
public class GroupSetManager implements ResponseListener2 {
    private HttpRequest2 getHuiShopByGroupRequest;
    private HandleProductCallBack getHuiShopByGroupRequestCallBack;


    /**
     * This callback receives the pv and uv counts for a group's join and leave activity, along
     * with the request tag.
     */
    public interface BatchEnterCheckCallBack {
        void handleResult(String pv, String uv, String requestTag);
    }

    private TeamMemberCleanCallBack teamMemberCleanCallBack;
    private HttpRequest2 teamMemberCleanRequest;

    public interface LiveStatusCallBack {
        void handleResult(String message, List<HuiXinLiveStatusVo.DataBean.ResultBean> list);
    }

    public interface TeamMemberCleanCallBack {
        void handleSuccess();

        void handleFailure();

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

    private HttpRequest2 getShortVideoRecommendListRequest;
    private HandleRecommendListCallBack getShortVideoRecommendListRequestCallBack;

    public interface HandleRecommendListCallBack {
        void handleResult(String message, String dzhtoken, VideoGroupInfo videoGroupInfo);

        void handlefailure(int requestTag);
    }

    private HttpRequest2 getVideoNewsRecommendListRequest;
    private HandleVideoNewsRecommendListCallBack getVideoNewsRecommendListRequestCallBack;

    public interface HandleVideoNewsRecommendListCallBack {
        void handleResult(String message, String dzhtoken, VideoGroupInfo videoGroupInfo);

        void handlefailure(int requestTag);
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

    private HttpRequest2 liveStatusRequest;

    private LiveStatusCallBack liveStatusCallBack;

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

    private HandleVideoAllRecommendListCallBack getVideoAllRecommendListRequestCallBack;
    private HttpRequest2 getVideoAllRecommendListRequest;

    public interface HandleVideoAllRecommendListCallBack {
        void handleResult(String message, String dzhtoken, VideoGroupInfo videoGroupInfo);

        void handlefailure(int requestTag);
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

    private HandleVideoRelatedListCallBack getVideoRelatedListRequestCallBack;
    private HttpRequest2 getVideoRelatedListRequest;

    public interface HandleVideoRelatedListCallBack {
        void handleResult(String message, String dzhtoken, VideoGroupInfo videoGroupInfo);

        void handlefailure(int requestTag);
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

    private HandleLiveNextCallBack getLiveNextRequestCallBack;
    private HttpRequest2 getLiveNextRequest;

    public interface HandleLiveNextCallBack {
        void handleResult(String message, String dzhtoken, VideoGroupInfo videoGroupInfo);

        void handlefailure(int requestTag);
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

    public interface HandleProductCallBack {
        void handleResult(String message, GroupProductData productData);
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

    private HttpRequest2 huixinListRequest;
    private BatchEnterCheckCallBack getGroupInOutCallBack;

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


    private HttpRequest2 reportPrivacyChoiceRequest;
    private CallBack reportPrivacyChoiceRequestRequestCallBack;
    public interface CallBack {
        void handleResult(String message);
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


    private HttpRequest2 getGroupEnterProtocolStatusRequest;
    private CallBack getGourpEnterProtocolStatusRequestRequestCallBack;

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

}
