/*
 * Wraps the short-video backend's HTTP API, plus the navigation that depends on it. Each public
 * request method stores its caller's callback in a field for that action, builds or accepts a JSON
 * body, and passes it to request. request signs the body and enqueues a POST to the video server's
 * "/video/<action>" path on one shared OkHttp client. Replies come back through onResponse or
 * onFailure, which read the action from the last URL path segment and, on the UI thread, call
 * whichever callback field matches that action. Flows such as enterShortVideo, enterVideoNews and
 * showLiveBackPayDialog chain these requests with screen launches, all through one shared
 * instance.
 */
package com.tencent.qcloud.xiaoshipin.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.im.attachment.UgsvAttachment;
import com.tencent.im.live.LiveManager;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.xiaoshipin.common.activity.TCLiveListActivity;
import com.tencent.qcloud.xiaoshipin.common.adapter.VideoCommentActivity;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.TCUtils;
import com.tencent.qcloud.xiaoshipin.videorecord.TCVideoRecordActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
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

/**
 * 短视频封装类
 */

public class UgsvManager implements Callback {

    /**
     * Log tag used for the request and response dumps below; it resolves to "UgsvManager".
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Action names: each is appended to the URL path and later matched against the last path
     * segment to route the reply. Java's string switch rejects duplicate case labels, so these
     * values must stay distinct and must equal the server's route names.
     */
    private static final String RECOMLIST = "recomList";
    private static final String VIDEOLOVE = "videoLove";
    private static final String DELETEVIDEO = "deleteVideo";
    private static final String NOT_INTEREST = "notInterest";
    private static final String NOT_SEE_AUTHOR = "notSeeAuthor";

    /**
     * The plain and the video-news variants of the "mine" and "love" lists share these two
     * actions; the body's "type" field, copied into a header by request, decides which callback
     * gets the reply.
     */
    private static final String VIDEO_MINE_LIST = "getVideoList";
    private static final String VIDEO_LOVE_LIST = "getLoveList";

    private static final String ADDCOMMENT = "addComment";
    private static final String COMMENTLIST = "getComment";
    private static final String COMMENTLOVE = "commentLove";
    private static final String COMMENTCHILD = "getCommentChild";
    private static final String DELETE_SELF_COMMENT = "deleteSelfComment";

    private static final String MUSICLIST = "getMusicList";
    private static final String REDUCE_COIN = "reduceCoin";
    private static final String UPLOAD_LIVE = "uploadBackLive";

    private static final String PUBLISH = "upload";
    private static final String VIDEO_TAG = "getVideoTag";
    private static final String NEAR_LOCATION = "getNearLocation";
    private static final String GET_SIGNATURE = "getSignature";
    private static final String GET_ATME_LIST = "getAtMeList";
    private static final String GET_LOVE_ME_LIST = "getLoveMeList";
    private static final String GET_COMMENT_REPLY_LIST = "getCommentReply";
    public static final String UGSV_KEY_DEF = "--";
    /**
     * Public and non-final, so it can be replaced at runtime; every request signs with whatever
     * value it holds at the moment request runs, starting from UGSV_KEY_DEF.
     */
    public static String UGSV_KEY = UGSV_KEY_DEF;

    private static final String GET_VIDEO_INFO = "getVideoInfo";

    /**
     * The one shared instance; getInstance creates it on first use and every later call returns
     * it.
     */
    private static UgsvManager s_Instance;

    /**
     * Shared by every request so connections and the retry policy are reused; built once in the
     * constructor.
     */
    private final OkHttpClient mHttpClient;
    /**
     * Used to post callbacks to the UI thread, show toasts, read resources and start screens, for
     * as long as the singleton lives.
     */
    private final Activity mActivity;
    /**
     * Starts false and is set to true by checkNetWork after its first warning; nothing in this
     * class sets it back.
     */
    private boolean isAutoVideoNewsPlayInNoneWifi;
    public boolean needRefreshRecommendList;
    public boolean isAutoGroupVideo = true;//群组是否自动播放视频

    /**
     * Private so that instances are only made through getInstance.
     */
    private UgsvManager(Activity context) {
        this.mActivity = context;
        // Connect, read and write are each limited to 10 seconds, and RetryIntercepter(3) re-sends
        // a request while the server answers with a non-2xx status.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RetryIntercepter(3))
                .build();
    }

    /**
     * Lazy creation without synchronization. Only the Activity passed on the very first call is
     * stored; the argument on every later call is ignored, so all toasts and callbacks run against
     * that first Activity.
     */
    public static UgsvManager getInstance(Activity context) {
        if (s_Instance == null) {
            s_Instance = new UgsvManager(context);
        }
        return s_Instance;
    }

    //获取推荐视频列表
    public void requestRecommedList(int vid, int page, RecommendListCallBack callback) {
        // Each request overwrites the callback field for its action, so when two recommend
        // requests overlap, both replies go to the most recent callback.
        recommendListCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            // A vid of 0 leaves "id" out of the body entirely rather than sending 0.
            if (vid != 0) {
                jsonObject.put("id", vid);
            }
            // A fresh random qid per call; request reads it back from the body and feeds it into
            // the signature.
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON built above is the exact string that request hashes and posts.
        request(RECOMLIST, jsonObject.toString());
    }

    //视频点赞
    public void requestVideoLove(int vid, String status, VideoLoveCallBack callback) {
        // Replaces any earlier like callback; the reply's "data" is passed on as a string.
        videoLoveCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("vid", vid);
            // status is sent as given; this class does not check its value.
            jsonObject.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(VIDEOLOVE, jsonObject.toString());
    }

    //删除视频
    public void requestDeleteVideo(int vid, DeleteVideoCallBack callback) {
        // On success the callback receives data as a JSON array. A server error or network failure
        // for this action reaches no callback.
        deleteVideoCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("vid", vid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(DELETEVIDEO, jsonObject.toString());
    }

    //不感兴趣
    public void requestUninterested(int vid, NotInterestCallBack callback) {
        // Only success is reported; failure branches for NOT_INTEREST are empty in both onFailure
        // and onResponse.
        notInterestCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("vid", vid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(NOT_INTEREST, jsonObject.toString());
    }

    //屏蔽作者
    public void requestShieldAuthor(String uid, NotSeeAuthorCallBack callback) {
        // Same pattern as requestUninterested, but keyed by the author's uid string instead of a
        // video id.
        notSeeAuthorCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(NOT_SEE_AUTHOR, jsonObject.toString());
    }

    //添加评论
    public void requestAddComment(int vid, int pid, JSONArray atUser, String content, AddCommentCallBack callback) {
        // Body carries vid and content always, plus pid and atUser only when they hold something.
        addCommentCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("vid", vid);
            // A pid of -1 marks a top-level comment, so "pid" is omitted; any other value,
            // including 0, is sent as the parent id.
            if (pid != -1) {
                jsonObject.put("pid", pid);
            }
            // A null or empty mention array leaves "atUser" out of the body.
            if (atUser != null && atUser.length() > 0) {
                jsonObject.put("atUser", atUser);
            }
            jsonObject.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ADDCOMMENT, jsonObject.toString());
    }

    //获取评论列表
    public void requestCommentList(int cid, int vid, int page, CommentListCallBack callback) {
        // Comment list replies arrive as the raw "data" string, not parsed into an array.
        commentListCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            // A cid of 0 omits "cid", so only vid and page select the list.
            if (cid != 0) {
                jsonObject.put("cid", cid);
            }
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("vid", vid);
            jsonObject.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(COMMENTLIST, jsonObject.toString());
    }

    //获取评论的子列表
    public void requestCommentChild(int pid, int page, CommentChildCallBack callback) {
        // Loads one page of replies under the comment pid; success delivers data as a JSON array.
        commentChildCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("pid", pid);
            jsonObject.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(COMMENTCHILD, jsonObject.toString());
    }

    //删除自己的评论
    public void requestDeleteSelfComment(int cid, DeleteSelfCommentCallBack callback) {
        // Only success is reported; the server-error switch in onResponse has no branch for this
        // action.
        deleteSelfCommentCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            // The comment id goes in under "id", not "cid" as in the other comment calls.
            jsonObject.put("id", cid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(DELETE_SELF_COMMENT, jsonObject.toString());
    }

    //评论点赞
    public void requestCommentLove(int cid, int vid, int status, CommentLoveCallBack callback) {
        // Only success is reported; no failure branch exists for COMMENTLOVE.
        commentLoveCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("cid", cid);
            jsonObject.put("vid", vid);
            jsonObject.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(COMMENTLOVE, jsonObject.toString());
    }

    /**
     * Only success is reported, with data as a JSON array; failures reach no callback.
     */
    public void requestMusicList(String musicLabel, int page, MusicListCallBack callback) {
        musicListCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("musicLabel", musicLabel);
            jsonObject.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(MUSICLIST, jsonObject.toString());
    }

    /**
     * params must be a JSON object string. request parses it, so malformed text is logged in
     * request's catch and no callback ever fires. It should also carry a "qid", since request
     * signs with it.
     */
    public void requestReduceCoin(String params, ReduceCoinCallBack callBack) {
        reduceCoinCallBack = callBack;
        request(REDUCE_COIN, params);
    }

    /**
     * Same pass-through contract as requestReduceCoin: params is the JSON body and should include
     * "qid".
     */
    public void requestUploadLive(String params, UploadLiveCallBack callBack) {
        uploadLiveCallBack = callBack;
        request(UPLOAD_LIVE, params);
    }

    /**
     * On success onPublished is called with no data; failures get code and message.
     */
    public void requestPublish(String params, PublishCallBack callback) {
        publishCallBack = callback;
        request(PUBLISH, params);
    }


    /**
     * Shares the VIDEO_MINE_LIST action with requestMineVideoNewsList; a body without "type" equal
     * to "3" routes the reply here.
     */
    public void requestMineVideoList(String params, VideoMineListCallBack callback) {
        videoMineListCallBack = callback;
        request(VIDEO_MINE_LIST, params);
    }

    /**
     * Shares VIDEO_LOVE_LIST with the news variant; the body's "type" value picks the callback.
     */
    public void requestLoveVideoList(String params, VideoLoveListCallBack callback) {
        videoLoveListCallBack = callback;
        request(VIDEO_LOVE_LIST, params);
    }

    /**
     * params must contain "type":"3", or the reply goes to videoMineListCallBack instead of this
     * callback.
     */
    public void requestMineVideoNewsList(String params, VideoNewsMineListCallBack callback) {
        videoNewsMineListCallBack = callback;
        request(VIDEO_MINE_LIST, params);
    }

    /**
     * params must contain "type":"3" for the reply to reach this callback rather than the plain
     * love-list one.
     */
    public void requestLoveVideoNewsList(String params, VideoNewsLoveListCallBack callback) {
        videoNewsLoveListCallBack = callback;
        request(VIDEO_LOVE_LIST, params);
    }

    /**
     * Success only; data is delivered as a JSON array and failures reach no callback.
     */
    public void requestVideoTagList(String params, VideoTagListCallBack callback) {
        videoTagListCallBack = callback;
        request(VIDEO_TAG, params);
    }

    /**
     * Success only; data as a JSON array.
     */
    public void requestNearLocation(String params, NearLocationCallBack callback) {
        nearLocationCallBack = callback;
        request(NEAR_LOCATION, params);
    }

    /**
     * The empty body makes request build a body holding just a fresh qid.
     */
    public void requestGetSignature(GetSignatureCallBack callback) {
        getSignatureCallBack = callback;
        request(GET_SIGNATURE, "");
    }

    /**
     * Success only; failures for this action reach no callback.
     */
    public void requestGetAtMeList(String params, GetAtMeListCallBack callback) {
        getAtMeListCallBack = callback;
        request(GET_ATME_LIST, params);
    }

    /**
     * Success only; data as a JSON array.
     */
    public void requestGetLoveMeList(String params, GetLoveMeListCallBack callback) {
        getLoveMeListCallBack = callback;
        request(GET_LOVE_ME_LIST, params);
    }

    /**
     * Success only; data as a JSON array.
     */
    public void requestGetCommentReplyList(String params, final GetCommentReplyListCallBack callback) {
        getCommentReplyListCallBack = callback;
        request(GET_COMMENT_REPLY_LIST, params);
    }


    /**
     * Used by enterShortVideo and enterVideoNews; success delivers data as a JSON object, which is
     * null if the server sends anything else.
     */
    public void requestGetVideoInfo(int vid, GetVideoInfoCallBack callback) {
        getVideoInfoCallBack = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("vid", vid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(GET_VIDEO_INFO, jsonObject.toString());
    }


    /**
     * params is the action name appended to the URL; content is the exact JSON body. Builds the
     * signed POST and enqueues it without blocking, so replies always arrive later through
     * onResponse or onFailure.
     */
    private void request(String params, String content) {
        try {
            // An empty or null body is replaced by one holding only a fresh qid, so every request
            // has a qid to sign with.
            if (TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("qid", CheckSumBuilder.generateRandom());
                content = jsonObject.toString();
            }
            // Parsed only to read qid and type; the string itself, not a re-serialised copy, is
            // what gets hashed and sent.
            JSONObject json = new JSONObject(content);
            String qid = json.optString("qid");

            Log.e(TAG, "Request: " + params + "  params=" + content);
            // For example params "getComment" gives <videoServerUrl>/video/getComment, and that
            // last segment is what the reply handlers switch on.
            String url = NetworkConfig.videoServerUrl + "/video/" + params;

            // An HTTP-style date with English day and month names and the zone forced to GMT;
            // Locale.US keeps the names English on any device, and the same string goes into both
            // the Date header and the signature.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String date = format.format(calendar.getTime());

            // The MD5 is of the exact string posted below; changing content after this line would
            // make the signature no longer match the body.
            String md5 = CheckSumBuilder.getMD5(content);
            String signature = CheckSumBuilder.getSignature(UGSV_KEY, md5, qid, date);
            // The "type" header echoes the body's "type" field, or an empty string when it is
            // absent; onResponse and onFailure read it back from call.request() to split the list
            // actions.
            Request request = new Request.Builder().url(url)
                    .header("token", UserManager.getInstance().getToken())
                    .header("Date", date)
                    .header("httpdzh", "dzh-android-" + AppSettings2.getInstance().getAppVersion())
                    .addHeader("Signature", signature)
                    .addHeader("type", json.optString("type"))
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content)).build();

            // Asynchronous: OkHttp runs the call on its own threads and reports to this object's
            // onResponse or onFailure.
            mHttpClient.newCall(request).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called on an OkHttp thread when the call throws, for example a timeout. RetryIntercepter
     * only loops on unsuccessful responses, so an IOException gets no retry.
     */
    @Override
    public void onFailure(final Call call, final IOException e) {
        Log.d(TAG, "e:" + e.toString());
        CommonUtils.showToastAtCenter(mActivity, mActivity.getString(R.string.ugsv_request_failed));
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The action is recovered from the URL rather than stored per call, for example
                // ".../video/upload" gives "upload".
                List<String> query = call.request().url().pathSegments();
                String params = query.get(call.request().url().pathSegments().size() - 1);
                // Actions with no branch here, or an empty one, leave their caller with no failure
                // notice.
                switch (params) {
                    case RECOMLIST:
                        if (recommendListCallBack != null)
                            recommendListCallBack.onRecommendFailed("onFailure", e.getMessage());
                        break;
                    case VIDEOLOVE:
                        if (videoLoveCallBack != null) {
                            videoLoveCallBack.onVideoLoveFail("onFailure", e.getMessage());
                        }
                        break;
                    case DELETEVIDEO:
                        break;
                    case NOT_INTEREST:
                        break;
                    case NOT_SEE_AUTHOR:
                        break;
                    case VIDEO_MINE_LIST:
                        // A network failure has no body, so the list failure callbacks receive
                        // null here, unlike server errors, which pass dataObj.
                        if ("3".equals(call.request().header("type"))) {
                            if (videoNewsMineListCallBack != null)
                                videoNewsMineListCallBack.onGetMineVideoNewsListFailed(null);
                        } else {
                            if (videoMineListCallBack != null)
                                videoMineListCallBack.onGetMineVideoListFailed(null);
                        }
                        break;
                    case VIDEO_LOVE_LIST:
                        if ("3".equals(call.request().header("type"))) {
                            if (videoNewsLoveListCallBack != null)
                                videoNewsLoveListCallBack.onGetLoveVideoNewsListFailed(null);
                        } else {
                            if (videoLoveListCallBack != null)
                                videoLoveListCallBack.onGetLoveVideoListFailed(null);
                        }
                        break;
                    case ADDCOMMENT:
                        if (addCommentCallBack != null) {
                            addCommentCallBack.onAddCommentFail("onFailure", e.getMessage());
                        }
                        break;
                    case COMMENTCHILD:
                        if (commentChildCallBack != null) {
                            commentChildCallBack.onGetCommentChildFail("onFailure", e.getMessage());
                        }
                        break;
                    case GET_SIGNATURE:
                        if (getSignatureCallBack != null) {
                            getSignatureCallBack.onGetSignatureFailed("onFailure", e.getMessage());
                        }
                        break;
                    case REDUCE_COIN:
                        if (reduceCoinCallBack != null) {
                            reduceCoinCallBack.onReduceCoinFailed("onFailure", e.getMessage());
                        }
                        // no break: continues into UPLOAD_LIVE
                    case UPLOAD_LIVE:
                        if (uploadLiveCallBack != null) {
                            uploadLiveCallBack.onUploadFailed("onFailure", e.getMessage());
                        }
                        break;
                    case PUBLISH:
                        if (publishCallBack != null) {
                            publishCallBack.onPublishFailed("onFailure", e.getMessage());
                        }
                        break;
                    case GET_VIDEO_INFO:
                        if (getVideoInfoCallBack != null) {
                            getVideoInfoCallBack.onGetVideoInfoFailed("onFailure", e.getMessage());
                        }
                        break;
                    case COMMENTLIST:
                        if (commentListCallBack != null) {
                            commentListCallBack.onGetCommentListFail("onFailure", e.getMessage());
                        }
                        break;
                }
            }
        });

    }

    /**
     * Runs on an OkHttp thread. It parses the body there, then switches to the UI thread to pick
     * and call the callback.
     */
    @Override
    public void onResponse(final Call call, final Response response) {
        try {
            // A non-200 status or missing body closes the response and returns without calling any
            // callback, success or failure. Such a status has already been retried by
            // RetryIntercepter.
            if (response.code() != 200 || response.body() == null) {
                response.close();
                return;
            }
            // string() reads the whole body and closes it, so the body cannot be read a second
            // time.
            String body = response.body().string();
            final List<String> segments = call.request().url().pathSegments();
            // The log names the action from the last path segment, the same value the switch below
            // uses.
            Log.e(TAG, "Response: " + segments.get(segments.size() - 1) + "  content=" + body);
            JSONObject json = new JSONObject(body);
            // optString returns an empty string for missing keys, so a reply without "code" falls
            // into the error branch.
            final String code = json.optString("code");
            final String msg = json.optString("msg");
            final String desc = json.optString("Desc");
            // "data" is read three ways because actions differ in shape: as text, array or object.
            // optJSONArray and optJSONObject return null when data is not of that type, so a
            // callback may receive null.
            final String data = json.optString("data");
            final JSONArray dataArray = json.optJSONArray("data");
            final JSONObject dataObj = json.optJSONObject("data");

            // Posting to the UI thread lets callbacks touch views directly.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the code "000000" counts as success; any other value, including a
                    // missing one, goes to the else branch.
                    if ("000000".equals(code)) {
                        String params = segments.get(segments.size() - 1);
                        switch (params) {
                            case RECOMLIST:
                                if (recommendListCallBack != null) {
                                    recommendListCallBack.onRecommendList(dataArray);
                                }
                                break;
                            case VIDEOLOVE:
                                if (videoLoveCallBack != null) {
                                    videoLoveCallBack.onVideoLove(data);
                                }
                                break;
                            case DELETEVIDEO:
                                if (deleteVideoCallBack != null) {
                                    deleteVideoCallBack.onDeleteVideo(dataArray);
                                }
                                break;
                            case NOT_INTEREST:
                                if (notInterestCallBack != null) {
                                    notInterestCallBack.onNotInterest(data);
                                }
                                break;
                            case NOT_SEE_AUTHOR:
                                if (notSeeAuthorCallBack != null) {
                                    notSeeAuthorCallBack.onNotSeeAuthor(data);
                                }
                                break;
                            case VIDEO_MINE_LIST:
                                if ("3".equals(call.request().header("type"))) {//短视频动态
                                    if (videoNewsMineListCallBack != null)
                                        videoNewsMineListCallBack.onGetMineVideoNewsList(dataObj);
                                } else {
                                    if (videoMineListCallBack != null)
                                        videoMineListCallBack.onGetMineVideoList(dataObj);
                                }
                                break;
                            case VIDEO_LOVE_LIST:
                                if ("3".equals(call.request().header("type"))) {
                                    if (videoNewsLoveListCallBack != null)
                                        videoNewsLoveListCallBack.onGetLoveVideoNewsList(dataObj);
                                } else {
                                    if (videoLoveListCallBack != null)
                                        videoLoveListCallBack.onGetLoveVideoList(dataObj);
                                }
                                break;
                            case ADDCOMMENT:
                                if (addCommentCallBack != null) {
                                    addCommentCallBack.onAddComment(data);
                                }
                                break;
                            case COMMENTLIST:
                                if (commentListCallBack != null) {
                                    commentListCallBack.onGetCommentList(data);
                                }
                                break;
                            case COMMENTLOVE:
                                if (commentLoveCallBack != null) {
                                    commentLoveCallBack.onCommentLove(data);
                                }
                                break;
                            case COMMENTCHILD:
                                if (commentChildCallBack != null) {
                                    commentChildCallBack.onGetCommentChild(dataArray);
                                }
                                break;
                            case DELETE_SELF_COMMENT:
                                if (deleteSelfCommentCallBack != null) {
                                    deleteSelfCommentCallBack.onDeleteSelfComment(data);
                                }
                                break;
                            case MUSICLIST:
                                if (musicListCallBack != null) {
                                    musicListCallBack.onGetMusicList(dataArray);
                                }
                                break;
                            case REDUCE_COIN:
                                if (reduceCoinCallBack != null) {
                                    reduceCoinCallBack.onReducedCoin(dataArray);
                                }
                                // no break: continues into UPLOAD_LIVE
                            case UPLOAD_LIVE:
                                if (uploadLiveCallBack != null) {
                                    uploadLiveCallBack.onUploadedLive(dataArray);
                                }
                                break;
                            case PUBLISH:
                                if (publishCallBack != null) {
                                    // Publishing reports success with no data.
                                    publishCallBack.onPublished();
                                }
                                break;
                            case VIDEO_TAG:
                                if (videoTagListCallBack != null) {
                                    videoTagListCallBack.onGetVideoTagList(dataArray);
                                }
                                break;
                            case NEAR_LOCATION:
                                if (nearLocationCallBack != null) {
                                    nearLocationCallBack.onGetNearLocation(dataArray);
                                }
                                break;
                            case GET_SIGNATURE:
                                if (getSignatureCallBack != null) {
                                    getSignatureCallBack.onGetSignature(data);
                                }
                                break;
                            case GET_ATME_LIST:
                                if (getAtMeListCallBack != null) {
                                    getAtMeListCallBack.onGetAtMeList(dataArray);
                                }
                                break;
                            case GET_LOVE_ME_LIST:
                                if (getLoveMeListCallBack != null) {
                                    getLoveMeListCallBack.onGetLoveMeList(dataArray);
                                }
                                break;
                            case GET_COMMENT_REPLY_LIST:
                                if (getCommentReplyListCallBack != null) {
                                    getCommentReplyListCallBack.onGetCommentReplyList(dataArray);
                                }
                                break;
                            case GET_VIDEO_INFO:
                                if (getVideoInfoCallBack != null) {
                                    getVideoInfoCallBack.onGetVideoInfo(dataObj);
                                }
                                break;

                        }
                    } else {
                        // isLogin starts the login screen when the user is logged out; the error
                        // reply is then dropped, and no failure callback runs.
                        if (!isLogin(mActivity)) {
                            return;
                        }
                        Log.d(TAG, "code:" + code + ",msg:" + msg);
                        String params = segments.get(segments.size() - 1);
                        // Server errors reach only the actions listed here. Recommend,
                        // comment-like, music, tag, location and the notification lists get no
                        // error callback.
                        switch (params) {
                            case VIDEOLOVE:
                                if (videoLoveCallBack != null) {
                                    videoLoveCallBack.onVideoLoveFail(code, msg);
                                }
                                break;
                            case DELETEVIDEO:
                                break;
                            case NOT_INTEREST:
                                break;
                            case NOT_SEE_AUTHOR:
                                break;
                            // Unlike onFailure, which passes null, these list failures receive the
                            // reply's data object, itself possibly null.
                            case VIDEO_MINE_LIST:
                                if ("3".equals(call.request().header("type"))) {
                                    if (videoNewsMineListCallBack != null)
                                        videoNewsMineListCallBack.onGetMineVideoNewsListFailed(dataObj);
                                } else {
                                    if (videoMineListCallBack != null)
                                        videoMineListCallBack.onGetMineVideoListFailed(dataObj);
                                }
                                break;
                            case VIDEO_LOVE_LIST:
                                if ("3".equals(call.request().header("type"))) {
                                    if (videoNewsLoveListCallBack != null)
                                        videoNewsLoveListCallBack.onGetLoveVideoNewsListFailed(dataObj);
                                } else {
                                    if (videoLoveListCallBack != null)
                                        videoLoveListCallBack.onGetLoveVideoListFailed(dataObj);
                                }
                                break;
                            case ADDCOMMENT:
                                if (addCommentCallBack != null) {
                                    addCommentCallBack.onAddCommentFail(code, msg);
                                }
                                break;
                            case COMMENTCHILD:
                                if (commentChildCallBack != null) {
                                    commentChildCallBack.onGetCommentChildFail(code, msg);
                                }
                                break;
                            case GET_SIGNATURE:
                                if (getSignatureCallBack != null) {
                                    getSignatureCallBack.onGetSignatureFailed(code, msg);
                                }
                                break;
                            case REDUCE_COIN:
                                if (reduceCoinCallBack != null) {
                                    reduceCoinCallBack.onReduceCoinFailed(code, msg);
                                }
                                // no break: continues into UPLOAD_LIVE
                            case UPLOAD_LIVE:
                                if (uploadLiveCallBack != null) {
                                    uploadLiveCallBack.onUploadFailed(code, msg);
                                }
                                break;
                            case GET_VIDEO_INFO:
                                if (getVideoInfoCallBack != null) {
                                    getVideoInfoCallBack.onGetVideoInfoFailed(code, msg);
                                }
                                break;
                            case COMMENTLIST:
                                if (commentListCallBack != null) {
                                    commentListCallBack.onGetCommentListFail(code, msg);
                                }
                                break;
                            case PUBLISH:
                                if (publishCallBack != null) {
                                    publishCallBack.onPublishFailed(code, msg);
                                }
                                break;
                        }
                    }

                }

            });

        } catch (Exception e) {
            // A body that is not valid JSON ends here, so neither success nor failure is reported
            // to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Takes the values of a map of mention markup strings and extracts the uid between
     * "[hxugcatstart]&uid=" (19 characters, hence the +19) and "&nick=". For example
     * "[hxugcatstart]&uid=123&nick=bob" yields "123". Each non-empty value must hold both markers,
     * with the uid part first.
     */
    public static JSONArray getAccidList(HashMap<String, String> mVideoShareInfo) {
        JSONArray atUser = new JSONArray();
        for (String s : mVideoShareInfo.values()) {
            if (!TextUtils.isEmpty(s)) {
                atUser.put(s.substring(s.indexOf("[hxugcatstart]&uid=") + 19, s.indexOf("&nick=")));
            }
        }
        return atUser;
    }

    /**
     * Default entry point that targets the video recording screen.
     */
    public static void realnameCheck(Context context) {
        Intent intent = new Intent(context, TCVideoRecordActivity.class);
        realnameCheck(context, intent);
    }

    /**
     * context must be a BaseActivity, because it is cast for the permission check. The intent is
     * started only after camera, audio and storage permissions are granted.
     */
    public static void realnameCheck(final Context context, Intent intent) {
        LeftMenuConfigVo.Header leftMenuHeader = LeftMenuConfigManager.getInstace().getLeftMenuHeader();
        // With no left-menu header, or isAuth other than 1, the remote real-name check is skipped
        // and only permissions are requested.
        if (leftMenuHeader == null || leftMenuHeader.isAuth != 1) {
            CommonUtils.checkPermission((BaseActivity) context,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , new CommonUtils.OnGrantedListener() {
                        @Override
                        public void onGranted() {
                            context.startActivity(intent);
                        }
                    });
            return;
        }
        // Otherwise the live service is asked whether the user passed real-name verification
        // before the screen may open.
        LiveManager.getInstance(context).liveRealnameCheck(new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject json) {
                // A boolean "Result" of true, where a missing key counts as false, clears the way
                // to the permission check and the launch.
                if (json.optBoolean("Result")) {
                    CommonUtils.checkPermission((BaseActivity) context,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , new CommonUtils.OnGrantedListener() {
                                @Override
                                public void onGranted() {
                                    context.startActivity(intent);
                                }
                            });
                } else {
                    // A failed check opens the real-name authentication page through
                    // LinkageJumpUtil instead of the requested screen.
                    LinkageJumpUtil.gotoPageAdv("formal".equals("formal") ? NetworkConfig.realnameAuthUrl : NetworkConfig.realnameAuthUrl + UserManager.getInstance().getToken(), context, "", null, null, null);
                }
            }

            @Override
            public void onGetLiveDataFailed(JSONObject json) {

            }
        });
    }

    /**
     * 聊天消息中发送视频消息
     *
     * @param activity
     * @param w
     * @param h
     * @param type
     * @param identify
     * @param info
     */
    public void sendVideoMessage(final Activity activity, int w, int h, final TIMConversationType type, final String identify, TCVideoInfo info,
                                 final OnVideoMessageSendListener listener) {
        // Copies the video's size, title, cover, id, duration, coin price and type into the IM
        // attachment; the id is sent as a string.
        UgsvAttachment attachment = new UgsvAttachment();
        attachment.setW(w);
        attachment.setH(h);
        attachment.setTitle(info.getTitle());
        attachment.setImage(info.getCoverUrl());
        attachment.setVideoid(info.getId() + "");
        attachment.setDur(info.getDuration());
        attachment.setGold(info.getCoin());
        attachment.setType(info.getType());
        // Video type 1 is sent as a live-playback message type; every other type is sent as a
        // plain short-video message.
        final CustomMessage message = new CustomMessage(info.getType() == 1 ? CustomMessage.Type.CUSTOM_UGSV_LIVE_BACK : CustomMessage.Type.CUSTOM_UGSV_VIDEO, attachment);

        // Sends through the IM SDK conversation named by type and identify; the result arrives in
        // one of the two methods below.
        TIMManager.getInstance().getConversation(type, identify)
                .sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        // On error the code goes to GroupSetManager, which may show a chat-limit
                        // dialog, and the sender's loading dialog is hidden when it is a
                        // BaseActivity.
                        Log.d(TAG, "error:" + i + ",s:" + s);
                        GroupSetManager.showChatLimitDialog("" + i, activity);
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).getLoadingDialog().hide();
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        Log.d(TAG, "success:" + timMessage);
                        MessageEvent.getInstance().onNewMessage(message.getMessage());
                        listener.onVideoSendSucess();
                    }
                });
    }

    /**
     * Returns whether a user is logged in and, when none is, also starts the login screen as a
     * side effect.
     */
    public static boolean isLogin(Context context) {
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, LoginMainScreen.class);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * 显示直播回看付费弹窗
     *
     * @param activity
     * @param tcVideoInfo
     */
    public void showLiveBackPayDialog(Activity activity, final TCVideoInfo tcVideoInfo, final ReduceCoinCallBack callBack) {
        // Asks the user to confirm paying the coin price before a live playback is unlocked;
        // confirming sends the charge request.
        BaseDialog dialog = new BaseDialog();
        String str = "主播设置了查看本视频需打赏" + tcVideoInfo.getCoin() + "金币";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // Colours the coin number and the two-character coin word at the end of the text. For a
        // price of 50, the text ends in "50金币", so the span starts 2 + 2 = 4 characters from the
        // end. Colours come from mActivity, not from the activity argument.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.contacts_letters_color2)), str.length() - Integer.toString(tcVideoInfo.getCoin()).length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setContent(spannableStringBuilder);
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // Confirm does not dismiss here; it calls the private charge request, which
                // reports success to callBack.
                requestUploadLive(tcVideoInfo.getId(), callBack);
            }
        });
        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.show(activity);
    }

    /**
     * Sends vid and a qid to the REDUCE_COIN action and replaces any earlier reduceCoin callback.
     * A failure is shown as a toast and not passed to callBack; success forwards the result array
     * to callBack.
     */
    private void requestUploadLive(int vid, final ReduceCoinCallBack callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vid", vid);
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            // Goes through getInstance, which returns this same shared object, so the callback
            // lands in this instance's reduceCoin field.
            UgsvManager.getInstance(mActivity).requestReduceCoin(jsonObject.toString(), new ReduceCoinCallBack() {
                @Override
                public void onReducedCoin(JSONArray result) {
                    callBack.onReducedCoin(result);
                }

                @Override
                public void onReduceCoinFailed(String code, String msg) {
                    CommonUtils.showToast(mActivity, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notified only after the IM SDK reports the video message as sent.
     */
    public interface OnVideoMessageSendListener {
        void onVideoSendSucess();
    }


    /**
     * vid must be a decimal integer string, because Integer.parseInt throws on anything else; an
     * empty or null vid simply returns.
     */
    public void enterShortVideo(final BaseActivity activity, String vid, final int from) {
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        requestGetVideoInfo(Integer.parseInt(vid), new UgsvManager.GetVideoInfoCallBack() {
            @Override
            public void onGetVideoInfo(final JSONObject userInfo) {
                final TCVideoInfo tcVideoInfo = JSON.parseObject(userInfo.toString(), TCVideoInfo.class);
                // A live playback (type 1) that is unpaid (isPay 0) and has a price above zero
                // goes through the pay dialog first; everything else opens directly.
                if (tcVideoInfo.getType() == 1 && tcVideoInfo.getIsPay() == 0 && tcVideoInfo.getCoin() > 0) {
                    UgsvManager.getInstance(activity).showLiveBackPayDialog(activity, tcVideoInfo, new UgsvManager.ReduceCoinCallBack() {
                        @Override
                        public void onReducedCoin(JSONArray result) {
                            // After paying, the list screen opens with source 3, not with the from
                            // value the caller passed.
                            TCLiveListActivity.start(activity, 3, tcVideoInfo);
                        }

                        @Override
                        public void onReduceCoinFailed(String code, String msg) {
                        }
                    });
                } else {
                    // The activity is checked because the reply can arrive after it has finished;
                    // the loading dialog is shown before the list screen starts.
                    if (activity != null && !activity.isFinishing()) {
                        activity.getLoadingDialog().show();
                        TCLiveListActivity.start(activity, from, tcVideoInfo);
                    }
                }
            }

            @Override
            public void onGetVideoInfoFailed(String code, String msg) {
                // Failure shows the server message and dismisses the loading dialog if the
                // activity is still alive.
                if (activity != null && !activity.isFinishing()) {
                    CommonUtils.showToastAtCenter(activity, msg);
                    activity.getLoadingDialog().dismiss();
                }
            }
        });
    }

    /**
     * Shows the non-Wi-Fi toast at most once per singleton lifetime, and only when
     * TCUtils.getNetWorkType returns 2, 3 or 4.
     */
    public void checkNetWork() {
        if (!isAutoVideoNewsPlayInNoneWifi && (TCUtils.getNetWorkType(mActivity) == 2 || TCUtils.getNetWorkType(mActivity) == 3 || TCUtils.getNetWorkType(mActivity) == 4)) {
            CommonUtils.showToastAtCenter(mActivity, mActivity.getString(R.string.none_wifi));
            // Setting the flag makes every later call silent, even after the network changes.
            isAutoVideoNewsPlayInNoneWifi = true;
        }
    }

    /**
     * 进入视频动态评论界面
     */
    public void enterVideoNews(int videoId) {
        // Fetches the video, then chooses between opening the comment screen and showing a status
        // toast.
        requestGetVideoInfo(videoId, new GetVideoInfoCallBack() {
            @Override
            public void onGetVideoInfo(JSONObject userInfo) {
                TCVideoInfo tcVideoInfo = JSON.parseObject(userInfo.toString(), TCVideoInfo.class);
                // fastjson gives null for a null or empty payload, which is reported as missing
                // info.
                if (tcVideoInfo == null) {
                    CommonUtils.showToastAtCenter(mActivity, mActivity.getString(R.string.videonews_info_none));
                } else if ("1".equals(tcVideoInfo.getIsDeleted())) {
                    CommonUtils.showToastAtCenter(mActivity, mActivity.getString(R.string.videonews_deleted));
                } else if ("2".equals(tcVideoInfo.getStatus())) {
                    // The avatar is always looked up from the uid, while the server's nickname is
                    // kept unless it is empty.
                    tcVideoInfo.setAvatar(CommonUtils.getAvatar(tcVideoInfo.getUid()));
                    tcVideoInfo.setNickname(TextUtils.isEmpty(tcVideoInfo.getNickname()) ? CommonUtils.getNickname(tcVideoInfo.getUid()) : tcVideoInfo.getNickname());
                    VideoCommentActivity.startActivity(mActivity, tcVideoInfo, 0.0F);
                } else if ("1".equals(tcVideoInfo.getStatus())) {
                    CommonUtils.showToastAtCenter(mActivity, mActivity.getString(R.string.videonews_reviewing));
                } else if ("3".equals(tcVideoInfo.getStatus())) {
                    CommonUtils.showToastAtCenter(mActivity, mActivity.getString(R.string.videonews_reviewing_no));
                }
            }

            @Override
            public void onGetVideoInfoFailed(String code, String msg) {
                CommonUtils.showToastAtCenter(mActivity, msg);
            }
        });
    }

    /**
     * All callbacks below run on the UI thread, because onResponse and onFailure post to it.
     */
    public interface ReduceCoinCallBack {

        /**
         * Receives "data" as a JSON array, null if the server sends another shape.
         */
        void onReducedCoin(JSONArray result);

        void onReduceCoinFailed(String code, String msg);
    }

    /**
     * Also fired after every reduceCoin reply, success or failure, as well as for upload-live
     * requests.
     */
    public interface UploadLiveCallBack {

        void onUploadedLive(JSONArray result);

        void onUploadFailed(String code, String msg);
    }

    public interface PublishCallBack {

        void onPublished();

        void onPublishFailed(String code, String msg);
    }

    /**
     * The failure method gets the reply's data object on a server error and null on a network
     * failure.
     */
    public interface VideoMineListCallBack {

        void onGetMineVideoList(JSONObject result);

        void onGetMineVideoListFailed(JSONObject result);
    }

    /**
     * Receives replies to VIDEO_MINE_LIST only when the request body's type was "3".
     */
    public interface VideoNewsMineListCallBack {

        void onGetMineVideoNewsList(JSONObject result);

        void onGetMineVideoNewsListFailed(JSONObject result);
    }

    public interface VideoLoveListCallBack {
        void onGetLoveVideoList(JSONObject result);

        void onGetLoveVideoListFailed(JSONObject result);
    }

    /**
     * Receives VIDEO_LOVE_LIST replies only when the request body's type was "3".
     */
    public interface VideoNewsLoveListCallBack {
        void onGetLoveVideoNewsList(JSONObject result);

        void onGetLoveVideoNewsListFailed(JSONObject result);
    }

    /**
     * Failure reaches this callback only on network errors; server error codes for this action are
     * not reported.
     */
    public interface RecommendListCallBack {

        void onRecommendList(JSONArray result);

        void onRecommendFailed(String code, String msg);
    }

    public interface VideoLoveCallBack {

        void onVideoLove(String data);

        void onVideoLoveFail(String code, String msg);
    }

    /**
     * There is no failure method; delete errors are silently dropped.
     */
    public interface DeleteVideoCallBack {

        void onDeleteVideo(JSONArray result);
    }

    public interface NotInterestCallBack {

        void onNotInterest(String data);
    }

    public interface NotSeeAuthorCallBack {
        void onNotSeeAuthor(String data);
    }

    public interface AddCommentCallBack {
        void onAddComment(String data);

        void onAddCommentFail(String code, String msg);
    }

    public interface CommentLoveCallBack {
        void onCommentLove(String data);
    }

    /**
     * The success payload is the raw "data" text, which the receiver must parse itself.
     */
    public interface CommentListCallBack {
        void onGetCommentList(String data);

        void onGetCommentListFail(String code, String msg);
    }

    public interface CommentChildCallBack {
        void onGetCommentChild(JSONArray result);

        void onGetCommentChildFail(String code, String msg);
    }

    public interface DeleteSelfCommentCallBack {
        void onDeleteSelfComment(String data);
    }

    public interface MusicListCallBack {
        void onGetMusicList(JSONArray result);
    }

    public interface VideoTagListCallBack {
        void onGetVideoTagList(JSONArray result);
    }

    public interface NearLocationCallBack {
        void onGetNearLocation(JSONArray result);
    }

    public interface GetSignatureCallBack {
        void onGetSignature(String data);

        void onGetSignatureFailed(String code, String msg);
    }

    public interface GetAtMeListCallBack {
        void onGetAtMeList(JSONArray result);
    }

    public interface GetLoveMeListCallBack {
        void onGetLoveMeList(JSONArray result);
    }

    public interface GetCommentReplyListCallBack {
        void onGetCommentReplyList(JSONArray result);
    }

    /**
     * Called with the "data" object, which is null if the server sends another shape.
     */
    public interface GetVideoInfoCallBack {
        void onGetVideoInfo(JSONObject userInfo);

        void onGetVideoInfoFailed(String code, String msg);
    }

    /**
     * One slot per action, overwritten by each new request of that kind and never cleared, so the
     * last callback stays referenced after its reply.
     */
    private RecommendListCallBack recommendListCallBack;
    private VideoMineListCallBack videoMineListCallBack;
    private VideoNewsMineListCallBack videoNewsMineListCallBack;
    private VideoLoveListCallBack videoLoveListCallBack;
    private VideoNewsLoveListCallBack videoNewsLoveListCallBack;
    private VideoLoveCallBack videoLoveCallBack;
    private DeleteVideoCallBack deleteVideoCallBack;
    private DeleteSelfCommentCallBack deleteSelfCommentCallBack;
    private NotInterestCallBack notInterestCallBack;
    private NotSeeAuthorCallBack notSeeAuthorCallBack;
    private AddCommentCallBack addCommentCallBack;
    private CommentLoveCallBack commentLoveCallBack;
    private CommentListCallBack commentListCallBack;
    private CommentChildCallBack commentChildCallBack;
    private MusicListCallBack musicListCallBack;
    private ReduceCoinCallBack reduceCoinCallBack;
    private UploadLiveCallBack uploadLiveCallBack;
    private PublishCallBack publishCallBack;
    private VideoTagListCallBack videoTagListCallBack;
    private NearLocationCallBack nearLocationCallBack;
    private GetSignatureCallBack getSignatureCallBack;
    private GetAtMeListCallBack getAtMeListCallBack;
    private GetLoveMeListCallBack getLoveMeListCallBack;
    private GetCommentReplyListCallBack getCommentReplyListCallBack;
    private GetVideoInfoCallBack getVideoInfoCallBack;

    /**
     * Re-sends a request while the server answers with a non-2xx status; I/O exceptions pass
     * straight through to onFailure.
     */
    class RetryIntercepter implements Interceptor {

        private int maxRetry;//最大重试次数

        public RetryIntercepter(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            int retryNum = 0;//假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
            Request request = chain.request();
            // An IOException from this first attempt, or from any retry, leaves the method at
            // once.
            Response response = chain.proceed(request);
            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                // Each unsuccessful response is closed before the next attempt so its connection
                // is released.
                response.close();
                response = chain.proceed(request);
            }
            // After the retries run out, the last unsuccessful response is still returned, and
            // onResponse then drops it when its code is not 200.
            return response;
        }
    }
}
