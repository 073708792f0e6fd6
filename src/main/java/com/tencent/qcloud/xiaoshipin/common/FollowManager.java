/*
 * Sends follow or unfollow, follow-list and follow-relation requests to the short-video server
 * over OkHttp, and routes every reply through the single onResponse, which tells the request kind
 * from the last URL path segment. The follow and list callbacks are stored in fields, so a later
 * call of the same kind replaces one whose reply has not yet arrived. The relation callback
 * travels as the request tag, so each relation reply reaches the callback given with its own
 * request. A reply is acted on only with HTTP status 200 and resCode "000000"; failures and other
 * codes end without any callback, and callbacks run on OkHttp's background thread.
 */
package com.tencent.qcloud.xiaoshipin.common;

import android.app.Activity;
import android.util.Log;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowManager implements Callback {
    /**
     * onResponse matches a reply by checking that one of these paths contains the URL's last
     * segment, so "queryRelation" matches FOLLOW_RELATION.
     */
    private static final String FOLLOW_PERSON   = "/api-put/personFollow";
    private static final String FOLLOW_LIST     = "/api-get/queryFollowList";
    private static final String FOLLOW_RELATION = "/api-get/queryRelation";

    private static final String TAG = "FollowManager";
    /**
     * Shared by all three request kinds; every call goes through the retry interceptor built
     * below.
     */
    private final OkHttpClient mHttpClient;
    private final Activity mActivity;
    /**
     * Remembered from the latest relation request; each relation reply looks up the id from its
     * own request URL in resData.
     */
    private String userId;
    /**
     * Replaced by each requestPersonFollow call, so overlapping follow requests all notify the
     * latest callback.
     */
    private OnPersonFollowlistCallBack onPersonFollowlistCallBack;
    private GetFollowlistCallBack getFollowlistCallBack;
    private GetRelationCallBack getRelationCallBack;
    public interface OnPersonFollowlistCallBack {
        void onPersonFollow();
    }

    public interface GetFollowlistCallBack {
        void onGetFollowList(List<String> list);
    }

    public interface GetRelationCallBack {
        /**
         * Receives 1 for "idol" or "mutual", 2 for "friend" and 0 for any other or missing
         * relation.
         */
        void onIsFollowing(int index);
    }

    /**
     * Not synchronized and does not retain the Activity it is given; later calls reuse the first
     * instance whatever activity they pass.
     */
    private static FollowManager s_Instance;

    public static FollowManager getInstance(Activity activity) {
        if (s_Instance == null) {
            s_Instance = new FollowManager(activity);
        }
        return s_Instance;
    }

    private FollowManager(Activity activity) {
        // Always null, whatever activity was passed in.
        mActivity = null;

        // Ten-second connect, read and write timeouts per attempt; an unsuccessful status is tried
        // up to three more times.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RetryIntercepter(3))
                .build();
    }

    //关注or取消关注
    public void requestPersonFollow(String targetUserId, OnPersonFollowlistCallBack callBack) {
        onPersonFollowlistCallBack = callBack;
        // Any exception while building the request is printed and swallowed, so the callback never
        // fires.
        try {
            JSONObject reqData = new JSONObject();
            // The body wraps token and targetUserId in a reqData object next to an appId key.
            reqData.put("token", UserManager.getInstance().getToken());
            reqData.put("targetUserId", targetUserId);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId","");
            jsonObject.put("reqData", reqData);

            String params = jsonObject.toString();

            Log.e(TAG, "Request: "+FOLLOW_PERSON + " " + " targetUserId=" +targetUserId);

            String url = NetworkConfig.shortVideoServerUrl + FOLLOW_PERSON;
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params))
                    .build();
            mHttpClient.newCall(request).enqueue(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void requestFollowList(int page, GetFollowlistCallBack callBack) {
        getFollowlistCallBack = callBack;
        // Page size is fixed at 10 and values are not URL-encoded; page 2 gives
        // "...?userId=<name>&pageNum=2&pageSize=10".
        String url = NetworkConfig.shortVideoServerUrl + FOLLOW_LIST + "?userId=" + UserManager.getInstance().getUserName() + "&" + "pageNum=" + page + "&" + "pageSize=10";
        Log.d(TAG, "Request: " + url);
        Request request = new Request.Builder().url(url).get().build();
        mHttpClient.newCall(request).enqueue(this);
    }

    public void requestFollowRelation(String userId, GetRelationCallBack callBack) {
        getRelationCallBack = callBack;
        this.userId = userId;
        // The token goes in the query string, but the log line below leaves it out.
        String url = NetworkConfig.shortVideoServerUrl + FOLLOW_RELATION + "?userId=" + userId + "&" + "token=" + UserManager.getInstance().getToken();
        Log.d(TAG, "Request: " + FOLLOW_RELATION + "?userId=" + userId);
        // Tagging the request with its callback lets onResponse reach this caller even if later
        // relation requests have been sent.
        Request request = new Request.Builder().url(url).tag(callBack).get().build();
        mHttpClient.newCall(request).enqueue(this);
    }

    /**
     * Network failures after the interceptor's attempts end here with no callback.
     */
    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {

            // Any other status, including one still failing after the retries, is dropped without
            // a callback.
            if (response.code() == 200) {
                if (response.body() != null) {
                    String mResult = response.body().string();
                    // pathSegments().get(1) is the second segment, e.g. "queryRelation" for
                    // "/api-get/queryRelation".
                    Log.e(TAG, "Response: " + call.request().url().pathSegments().get(1) + "  content=" + mResult);
                    JSONObject root = new JSONObject(mResult);
                    // The last segment, e.g. "queryPersonFollow" is not matched, but
                    // "personFollow" is.
                    String path = call.request().url().pathSegments().get(call.request().url().pathSize() - 1);
                    if ("000000".equals(root.optString("resCode"))) {
                        if (FOLLOW_RELATION.contains(path)) {
                            JSONObject relational = root.optJSONObject("resData");
                            if (relational != null) {
                                // Reads the key named by this call's own userId parameter:
                                // userId=abc with resData {"abc":"mutual"} gives 1.
                                final String relation = relational.optString(call.request().url().queryParameter("userId"));
                                final GetRelationCallBack relationCallBack = (GetRelationCallBack) call.request().tag();
                                if (relationCallBack != null) {
                                    if ("idol".equals(relation) || "mutual".equals(relation)) { //关注 或者 相互关注
                                        relationCallBack.onIsFollowing(1);
                                    } else if ("friend".equals(relation)) { //朋友
                                        relationCallBack.onIsFollowing(2);
                                    } else  { //未关注
                                        relationCallBack.onIsFollowing(0);
                                    }
                                }
                            }
                        } else if (FOLLOW_LIST.contains(path)) { //关注列表
                            JSONArray followList = root.optJSONArray("resData");
                            // A missing list never reaches the callback; an empty list is passed
                            // on as an empty result.
                            if (followList != null) {
                                List userIds = new ArrayList<String>();
                                for (int i = 0; i < followList.length(); i++) {
                                    JSONObject jsStr = (JSONObject) followList.opt(i);
                                    // Only entries whose relation is mutual, idol or friend are
                                    // kept; any other relation is skipped.
                                    if (jsStr != null && ("mutual".equals(jsStr.optString("relation")) ||
                                            "idol".equals(jsStr.optString("relation")) || "friend".equals(jsStr.optString("relation")))) {
                                        userIds.add(jsStr.optString("userId"));
                                    }
                                }
                                if (getFollowlistCallBack != null) {
                                    getFollowlistCallBack.onGetFollowList(userIds);
                                }
                            }
                        } else if(FOLLOW_PERSON.contains(path)){
                            if (onPersonFollowlistCallBack != null) {
                                onPersonFollowlistCallBack.onPersonFollow();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The response is closed on every path, including JSON errors.
            response.close();
        }
    }

    /**
     * Added to the client in the constructor, so every request from this manager passes through
     * it.
     */
    class RetryIntercepter implements Interceptor {

        //最大重试次数
        private int maxRetry;

        public RetryIntercepter(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            //记录本次请求已经重试的次数
            int retryNum = 0;
            Request request = chain.request();
            Response response = chain.proceed(request);
            // Retries only responses with a non-success status, up to maxRetry more times (3 gives
            // 4 attempts in all); an IOException from proceed is not retried. Earlier responses
            // are closed before the next attempt.
            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                response.close();
                response = chain.proceed(request);
            }

            // The last response is returned even if it is still unsuccessful; onResponse then
            // drops it as non-200.
            return response;
        }
    }
}
