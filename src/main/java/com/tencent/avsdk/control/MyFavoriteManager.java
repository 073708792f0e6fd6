/*
 * Manages the user's favorites for articles, landscape videos and portrait videos over HTTP. The
 * public add, cancel and check methods build a JSON body that carries the user name as userid,
 * then post sends it with a token header through OkHttp asynchronously. Replies are parsed on
 * OkHttp's thread, and deliver switches to the main thread before calling back, treating a
 * resStatus of "0" as success. Successful adds and checks record resource id to favorite id pairs
 * in the static collectsMap, and successful cancels drop entries by favorite id.
 */
package com.tencent.avsdk.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.TokenManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 我的收藏：资讯、横屏视频、竖屏（小）视频的收藏、取消收藏与收藏状态查询
 */
public class MyFavoriteManager {

    /** 资源类型：资讯 */
    public static final int TYPE_ARTICLE = 1;
    /** 资源类型：横屏视频 */
    public static final int TYPE_HOR_VIDEO = 2;
    /** 资源类型：竖屏视频 */
    public static final int TYPE_VER_VIDEO = 3;

    public static final String FAVORITE_ADD_URL = NetworkConfig.SERVER_ROOT + "/favorite_add_url";
    public static final String FAVORITE_CANCEL_URL = NetworkConfig.SERVER_ROOT + "/favorite_cancel_url";
    public static final String FAVORITE_CHECK_URL = NetworkConfig.SERVER_ROOT + "/favorite_check_url";

    /**
     * Content type used for every request body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** 已收藏资源：资源 id -> 收藏 id */
    public static HashMap<String, String> collectsMap = new HashMap<>();

    /**
     * Created lazily by getInstance.
     */
    private static MyFavoriteManager instance;

    /**
     * A single client serves every request; a connect or read that takes longer than 10 seconds
     * ends in onFailure.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Every result is delivered on the main looper through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void callbackSuc(String value, String id);

        void callbackErr();
    }

    public interface CheckCallback {
        /**
         * @param collects 已收藏的资源：资源 id -> 收藏 id
         */
        void callbackSuc(HashMap<String, String> collects);

        void callbackErr();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized MyFavoriteManager getInstance() {
        if (instance == null) {
            instance = new MyFavoriteManager();
        }
        return instance;
    }

    private MyFavoriteManager() {
    }

    /**
     * 收藏网页（资讯，isVideo 时为横屏视频），资源 id 为网址
     */
    public void addToMyFavorite(Activity activity, String title, String url, boolean isVideo) {
        JSONObject meta = new JSONObject();
        put(meta, "title", title);
        put(meta, "url", url);
        // No callback is passed, so the outcome shows only through collectsMap; the URL itself
        // serves as the resource id.
        add(isVideo ? TYPE_HOR_VIDEO : TYPE_ARTICLE, url, meta, null);
    }

    /**
     * 收藏资讯
     */
    public void addToArticleFavorite(Activity activity, String newsId, String title, String url, String source,
                                     String time, List<String> images, String unum, Callback callback) {
        JSONObject meta = new JSONObject();
        put(meta, "title", title);
        put(meta, "url", url);
        put(meta, "source", source);
        put(meta, "time", time);
        put(meta, "unum", unum);
        // Images are added only when a list is given; a null list leaves the key out of the
        // metadata.
        if (images != null) {
            put(meta, "images", new JSONArray(images));
        }
        add(TYPE_ARTICLE, newsId, meta, callback);
    }

    /**
     * 收藏横屏视频
     */
    public void addHorVideoFavorite(Activity activity, String videoId, String title, String cover, String userName,
                                    String time, int duration, Callback callback) {
        JSONObject meta = new JSONObject();
        put(meta, "videoid", videoId);
        put(meta, "title", title);
        put(meta, "cover", cover);
        put(meta, "userName", userName);
        put(meta, "time", time);
        // The duration is sent as a JSON number, not as a string.
        put(meta, "duration", duration);
        add(TYPE_HOR_VIDEO, videoId, meta, callback);
    }

    /**
     * 收藏竖屏视频
     */
    public void addVerVideoFavorite(Activity activity, String videoId, String title, String cover, String userId,
                                    Callback callback) {
        JSONObject meta = new JSONObject();
        put(meta, "videoid", videoId);
        put(meta, "title", title);
        put(meta, "cover", cover);
        put(meta, "userid", userId);
        add(TYPE_VER_VIDEO, videoId, meta, callback);
    }

    /**
     * All three cancel methods send the same request: cancelling works by favorite id, and no
     * resource type is sent.
     */
    public void cancleArticleFavorite(Activity activity, List<String> favoriteIds, Callback callback) {
        cancel(favoriteIds, callback);
    }

    public void cancleHorFavorite(Activity activity, List<String> favoriteIds, Callback callback) {
        cancel(favoriteIds, callback);
    }

    public void cancleVerFavorite(Activity activity, List<String> favoriteIds, Callback callback) {
        cancel(favoriteIds, callback);
    }

    public void checkArticleFavorite(Activity activity, List<String> resourceIds, CheckCallback callback) {
        check(TYPE_ARTICLE, resourceIds, callback);
    }

    public void checkHorFavorite(Activity activity, List<String> resourceIds, CheckCallback callback) {
        check(TYPE_HOR_VIDEO, resourceIds, callback);
    }

    public void checkVerFavorite(Activity activity, List<String> resourceIds, CheckCallback callback) {
        check(TYPE_VER_VIDEO, resourceIds, callback);
    }

    private void add(int type, final String resourceId, JSONObject meta, final Callback callback) {
        JSONObject body = newBody();
        put(body, "resourceType", type);
        put(body, "resourceId", resourceId);
        put(body, "resourceMetaData", meta);
        post(FAVORITE_ADD_URL, body, new Result() {
            @Override
            public void onResult(JSONObject resData) {
                // optString with a null fallback yields null when id is absent, so a reply without
                // an id is reported as an error even though resStatus was "0".
                String id = resData == null ? null : resData.optString("id", null);
                if (id == null) {
                    if (callback != null) callback.callbackErr();
                    return;
                }
                // The pair is recorded before the callback runs, so the callback already sees it
                // in collectsMap.
                collectsMap.put(resourceId, id);
                if (callback != null) callback.callbackSuc(resourceId, id);
            }

            @Override
            public void onError() {
                if (callback != null) callback.callbackErr();
            }
        });
    }

    private void cancel(final List<String> favoriteIds, final Callback callback) {
        JSONObject body = newBody();
        put(body, "ids", new JSONArray(favoriteIds));
        post(FAVORITE_CANCEL_URL, body, new Result() {
            @Override
            public void onResult(JSONObject resData) {
                // Removing through the values view drops every entry whose favorite id is in the
                // list; for example, {"a":"7","b":"8"} with ids ["7"] leaves only "b".
                collectsMap.values().removeAll(favoriteIds);
                // Success reports the ids joined by commas, so ["7","8"] becomes "7,8", with "0"
                // as the second argument.
                if (callback != null) callback.callbackSuc(join(favoriteIds), "0");
            }

            @Override
            public void onError() {
                if (callback != null) callback.callbackErr();
            }
        });
    }

    private void check(int type, List<String> resourceIds, final CheckCallback callback) {
        JSONObject body = newBody();
        put(body, "resourceType", type);
        put(body, "resourceIds", new JSONArray(resourceIds));
        post(FAVORITE_CHECK_URL, body, new Result() {
            @Override
            public void onResult(JSONObject resData) {
                HashMap<String, String> collects = new HashMap<>();
                // A missing resData or data array yields an empty map and still counts as success.
                JSONArray data = resData == null ? null : resData.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        // Items lacking either key are skipped.
                        if (item != null && item.has("resourceId") && item.has("id")) {
                            collects.put(item.optString("resourceId"), item.optString("id"));
                        }
                    }
                }
                // Adds the found pairs to collectsMap without removing entries for queried ids
                // that came back unfavorited.
                collectsMap.putAll(collects);
                if (callback != null) callback.callbackSuc(collects);
            }

            @Override
            public void onError() {
                if (callback != null) callback.callbackErr();
            }
        });
    }

    private interface Result {
        void onResult(JSONObject resData);

        void onError();
    }

    private static JSONObject newBody() {
        JSONObject body = new JSONObject();
        // Every request identifies the user by the user name under "userid".
        put(body, "userid", UserManager.getInstance().getUserName());
        return body;
    }

    /**
     * Wraps JSONObject.put so callers need no try block; if put throws, the key is left unset.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // key is never null
        }
    }

    /**
     * Joins the ids with commas and no trailing comma; an empty list gives "".
     */
    private static String join(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) sb.append(',');
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * 发出请求；应答 resStatus 为 "0" 时在主线程回调 resData，否则回调错误
     */
    private void post(String url, JSONObject body, final Result result) {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", String.valueOf(TokenManager.getInstance().getToken()))
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        // enqueue runs the call on OkHttp's worker threads, so this method returns at once.
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(result, null, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body is treated as empty text, which then fails JSON parsing and is
                // delivered as an error.
                String text = response.body() == null ? "" : response.body().string();
                try {
                    JSONObject json = new JSONObject(text);
                    // Success needs resStatus to be exactly "0"; resData may still be null, and
                    // each onResult checks for that.
                    deliver(result, json.optJSONObject("resData"), "0".equals(json.optString("resStatus")));
                } catch (JSONException e) {
                    deliver(result, null, false);
                }
            }
        });
    }

    /**
     * Posting to the main looper lets callbacks touch views; the ok flag chooses between onResult
     * and onError.
     */
    private void deliver(final Result result, final JSONObject resData, final boolean ok) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    result.onResult(resData);
                } else {
                    result.onError();
                }
            }
        });
    }
}
