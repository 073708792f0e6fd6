/*
 * Sends signed JSON POST requests to a live-streaming backend and routes each answer back to the
 * listener registered by the call that made it. Each public request method stores its listener in
 * a field, refills the shared mParams map, builds the request through getRequest, keeps that
 * request in a field and sends it. handleResponse, netException and handleTimeout compare the
 * arriving request by identity with those fields to pick deliverResponse or checkFailed. Each kind
 * keeps only its latest request and listener, so a second call of the same kind replaces both. The
 * class also holds heartbeat and room-open retry state, live flags, a cached floating-video
 * service connection, a recharge dialog and a helper that brings the app's task forward.
 */
package com.tencent.im.live;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener2 because getRequest and the three plain getters register this object
 * as the listener on every request they build. All network results therefore arrive in
 * handleResponse, netException or handleTimeout, which dispatch them by comparing against the
 * request fields below.
 */
public class LiveManager implements ResponseListener2 {

	/**
	 * Public and static, but no method of this class assigns or reads it.
	 */
	public static String LIVE_SHARE_URL;

    /**
     * These three statics are public and shared across instances, and no method in this class
     * reads or writes them.
     */
    public static String sRoomId; //直播间id
    public static String sHostId; //主播ID
    public static long sTime;

    /**
     * Intent extra names from here down are only declared in this class. No method here puts them
     * into or reads them from an Intent.
     */
    static final String INTENT_ORIGIN_GROUP_ID = "originGroupId";

    //直播相关
    public static final String INTENT_LIVE_TITLE = "liveTitle";
    public static final String INTENT_LIVE_TYPE = "liveType";
    public static final String INTENT_LIVE_MEMBER_SUB_MODE = "liveMemberSubMode";
    static final String INTENT_LIVE_HD = "liveHd";
    static final String INTENT_LIVE_LABEL = "liveLabel";
    static final String INTENT_LIVE_LABEL_STRING = "liveLabelString";
    static final String INTENT_LIVE_CAMERA_FRONT = "liveCameraFront";
    public static final String INTENT_HOST_ID = "hostId";
    public static final String INTENT_HOST_NAME = "hostName";
    static final String INTENT_HOST_AVATAR = "hostAvatar";
    static final String INTENT_LIVE_IS_HOST = "isHost";
    static final String INTENT_PAYTEPE = "paytype";
    public static final String INTENT_MONEY = "money";

    static final String INTENT_LIVE_ROOM_ID = "liveRoomId";
    static final String INTENT_LIVE_HOST_ID = "liveHostId";
    static final String INTENT_IS_PRIVATE = "isPrivate";
    static final String INTENT_LIVE_INTERVAL = "liveInterval";

    static final String INTENT_WHITERATE = "whiteRate";
	static final String INTENT_BEAUTYRATE = "beautyRate";
	static final String INTENT_BROADCAST = "broadcast";	//仅用于横屏/竖屏选择

	static final String LIVE_INTENT_SOURCE = "liveSource";
    static final String NEED_GUIDE = "needGuide";
    static final String LIVE_GUIDE = "live_guide";

    /**
     * Receives the object under the lowercase "data" key of the notice body. It gets null when the
     * body is not JSON or has no such object, because the success call is made either way.
     */
    public interface OnGetLiveNoticeListener {
        void onGetLiveNoticeSuccess(JSONObject response);
    }

    /**
     * Unlike the other listeners, this one gets the whole parsed body rather than a sub-object, or
     * null when the body is not valid JSON.
     */
    public interface OnGetLiveConfigListener {
        void onGetLiveData(JSONObject response);
    }

    /**
     * Shared by most room calls. Success gets the "Data" object once its "Code" is 0. Only the
     * heartbeat, room-open and real-name paths in this class ever call the failure method.
     */
    public interface OnGetLiveDataListener {
        void onGetLiveDataFailed(JSONObject response);
        void onGetLiveDataSuccess(JSONObject response);
    }

    /**
     * Success-only callbacks such as this one, coin query, present count and robot list hear
     * nothing when their request fails, because checkFailed has no branch for them.
     */
    public interface OnFindAdvertListener {
        void onFindAdvert(JSONObject response);
    }

    public interface OnCoinQueryListener {
        void onCoinQuery(JSONObject response);
    }

    /**
     * The failure method can receive the whole body when "Err" is non-zero, or just the "Data"
     * object when "Data.Code" is non-zero.
     */
    public interface OnPresentBuyListener {
        void onPresentBuy(JSONObject response);
        void onPresentBuyFailed(JSONObject response);
    }

    /**
     * Failure also fires with null when netException sees the transfer path in the request host.
     */
    public interface OnPersonCoinTransferListener {
        void onPersonCoinTransfered(JSONObject response);
        void onPersonCoinTransferFailed(JSONObject response);
    }

    /**
     * Failure gets null on an "Err" error, a parse error or a timeout, and gets the "Data" object
     * on a non-zero "Code".
     */
    public interface OnPersonCoinPayQueryListener {
        void onPersonCoinPayQueryFailed(JSONObject response);
        void onPersonCoinPayQuerySuccess(JSONObject response);
    }
    public interface OnCoinDeductListener {
        void onCoinDeduct(JSONObject response);
        void onCoinDeductFailed(JSONObject response);
    }

    /**
     * Only a success path exists. A failed present-count request reaches no listener.
     */
    public interface OnPresentCountListener {
        void onPresentCount(JSONObject response);
    }

    /**
     * Failure carries no payload. checkFailed calls it for "Err" errors, non-zero "Code", parse
     * errors, network exceptions and timeouts alike.
     */
    public interface OnLiveQueryListener {
        void onLiveQueryFailed();
        void onLiveQuerySuccess(JSONObject response);
    }

    public interface OnReplayPermissionListener {
        void onReplayPermissionFailed();
        void onReplayPermissionSuccess(JSONObject response);
    }

    /**
     * Failure gets the "Data" object when "Code" is non-zero, and null for "Err" errors, parse
     * errors, network exceptions and timeouts.
     */
    public interface OnBarrageBuyListener {
        void onBarrageBuyFailed(JSONObject response);
        void onBarrageBuySuccess(JSONObject response);
    }

    public interface OnRobotListListener {
        void onRobotListSuccess(JSONObject response);
    }

    /**
     * success receives "status" and "desc" from "Data.Result". Either becomes 0 or "" when absent.
     * failed fires when "Result" is missing or the request fails.
     */
    public interface OnForbiddenCheckListener {
        void success(int status, String desc);
        void failed();
    }

    /**
     * success fires when "Data.Result" exists, without reading its contents. failed fires when it
     * is missing or the request fails.
     */
    public interface OnLianmaiInfoReportListener {
        void success();
        void failed();
    }

    /**
     * These two wrap the service's argument-free callbacks so the receiver is also handed the
     * FloatVideoWindowService instance that raised the event.
     */
    public interface OnCloseClickListener {
        void onCloseClick(FloatVideoWindowService service);
    }

    public interface OnFloatClickListener {
        void onFloatClick(FloatVideoWindowService service);
    }

    /**
     * Shows a two-button prompt over the given activity. Activity.isDestroyed only exists from API
     * 17, so older devices skip the check and always try to show.
     */
    public void showRechargeDialog(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        dialog.setContent("金币不足，请去充值");
        dialog.setContentGravity(Gravity.CENTER);
        dialog.setConfirm("确认", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // The result flag is set before the jump, so it is already in place when
                // gotoPageAdv opens the recharge page.
                LinkageJumpUtil.setStartActivityForResult(true, 0);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.COIN_RECHARGE_URL, activity, "", null);
            }
        });
        // Only cancel dismisses the dialog explicitly. Confirm just starts the recharge jump.
        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.show(activity);
    }

    //是否是正在直播状态
    private boolean isLiving;
    public void setIsLiving(boolean isLiving) {
        this.isLiving = isLiving;
    }
    public boolean isLiving() {
        return isLiving;
    }

    private boolean backToGroupLiving;
    public void setBackToGroupLiving(boolean backToGroupLiving) {
        this.backToGroupLiving = backToGroupLiving;
    }
    public boolean isBackToGroupLiving() {
        return backToGroupLiving;
    }

    /**
     * Returns true as soon as any activity tracked by PushManager is a LiveActivity. It returns
     * false when none is, including when the list is empty.
     */
    public static boolean isLiveActivityExist() {
        for (BaseActivity activity : PushManager.getInstance().getActivities()) {
            if (activity instanceof LiveActivity) {
                return true;
            }
        }
        return false;
    }

    private ServiceConnection mVideoServiceConnection;
    /**
     * Builds the connection lazily and caches it. The two listeners are captured only on the first
     * call. Later calls return the same connection with the original listeners until
     * destroyServiceConnection clears the cache.
     */
    public ServiceConnection getVideoServiceConnection(final OnCloseClickListener onCloseClickListener,
                                                       final OnFloatClickListener onFloatClickListener) {
        if (mVideoServiceConnection == null) {
            mVideoServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d(TAG, "onServiceConnected:" + name.getClassName());
                    // Casting to MyBinder is a precondition: the bound service must return
                    // FloatVideoWindowService.MyBinder, or this throws ClassCastException.
                    final FloatVideoWindowService floatVideoWindowService =
                            ((FloatVideoWindowService.MyBinder) service).getService();
                    // Listeners are attached on every (re)connection. Either listener may be null,
                    // in which case that click is ignored.
                    floatVideoWindowService.setOnCloseClickListener(new FloatVideoWindowService.OnCloseClickListener() {
                        @Override
                        public void onCloseClick() {
                            if (onCloseClickListener != null) {
                                onCloseClickListener.onCloseClick(floatVideoWindowService);
                            }
                        }
                    });
                    floatVideoWindowService.setOnFloatClickListener(new FloatVideoWindowService.OnFloatClickListener() {
                        @Override
                        public void onFloatClick() {
                            if (onFloatClickListener != null) {
                                onFloatClickListener.onFloatClick(floatVideoWindowService);
                            }
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Only logs. The service keeps whatever listeners were attached on connect.
                    Log.d(TAG, "onServiceDisconnected:" + name.getClassName());
                }
            };
        }

        return mVideoServiceConnection;
    }
    /**
     * Only drops the cached reference. The next getVideoServiceConnection call builds a new
     * connection that captures that call's listeners.
     */
    public void destroyServiceConnection() {
        if (mVideoServiceConnection != null) {
            mVideoServiceConnection = null;
        }
    }

    //清空未读消息
    public void clearUnreadMsg(final String notifyId) {
        try {
            TIMManager.getInstance().getConversation(TIMConversationType.Group, notifyId).setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "清空未读消息 onError:" + notifyId);
                }

                @Override
                public void onSuccess() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "清空未读消息exception:" + notifyId + "," + e.getMessage());
        }
    }

    public List<String> manualGroupLivingList = new ArrayList<>();
    public List<String> livingDialogBusinessIdList = new ArrayList<>();
    public boolean isGotoLiveWithAnimation = false;

    public static final int LIVE_TYPE_ALL = 1;
    public static final int LIVE_TYPE_PERSON = 2;
    public static final int LIVE_TYPE_GROUP = 3;

    public static final int REQUEST_CODE_COINS_CHARGE = 17;

    /**
     * Worked example: the counter starts at 0 and a retry is scheduled while it is below 5. That
     * gives retries at counts 0 through 4, and the sixth consecutive failure reports
     * onGetLiveDataFailed. A successful heartbeat resets the count to 0.
     */
    private final int MAX_HEART_RETRY_TIME = 5;
    /**
     * Same scheme for room open: up to three resends on network exceptions. deliverResponse resets
     * the counter to 0 on a successful open.
     */
    private final int MAX_OPEN_RETRY_TIME = 3;

    /**
     * Each field holds only the most recently sent request of its kind. Dispatch compares by
     * identity, so a reply to an older request of the same kind matches no field and reaches no
     * listener.
     */
    private HttpRequest2 noticeRequest;
    private HttpRequest2 tagRequest;
    private HttpRequest2 configRequest;
    private HttpRequest2 roomIdRequest;
    private HttpRequest2 startLiveRequest;
    private HttpRequest2 closeRoomRequest;
    private HttpRequest2 enterRoomRequest;
    private HttpRequest2 heartRoomRequest;
    private HttpRequest2 inviteFriendRequest;
    private HttpRequest2 changePublicRequest;
    private HttpRequest2 liveStatusRequest;
    private HttpRequest2 checkLiveRequest;
    private HttpRequest2 liveRealnameRequest;
    private HttpRequest2 clearLiveRequest;
    private HttpRequest2 findAdvertRequest;
    private HttpRequest2 coinQueryRequest;
    private HttpRequest2 presentBuyRequest;
    private HttpRequest2 personCoinTransferRequest;
    private HttpRequest2 personCoinPayQueryRequest;
    private HttpRequest2 coinDeductRequest;
    private HttpRequest2 getPresentCountRequest;
    private HttpRequest2 liveQueryRequest;
    private HttpRequest2 getReplayPermissionRequest;
    private HttpRequest2 barrageBuyRequest;
    private HttpRequest2 robotListRequest;
    private HttpRequest2 delLiveRequest;
    private HttpRequest2 lianmaiCheckRequest;
    private HttpRequest2 lianmaiInfoReportRequest;

    /**
     * Latest listener registered for each request kind. Each is overwritten by the next call of
     * that kind and never cleared.
     */
    private OnGetLiveNoticeListener noticeListener;
    private OnGetLiveConfigListener liveConfigListener;
    private OnGetLiveDataListener tagListener;
    private OnGetLiveDataListener enterRoomListener;
    private OnGetLiveDataListener roomIdListener;
    private OnGetLiveDataListener startLiveListener;
    private OnGetLiveDataListener closeRoomListener;
    private OnGetLiveDataListener heartRoomListener;
    private OnGetLiveDataListener inviteFriendListener;
    private OnGetLiveDataListener changePublicListener;
    private OnGetLiveDataListener liveStatusListener;
    private OnGetLiveDataListener checkLiveListener;
    private OnGetLiveDataListener delLiveListener;
    private OnGetLiveDataListener liveRealnameListener;
    private OnFindAdvertListener findAdvertListener;
    private OnCoinQueryListener onCoinQueryListener;
    private OnPresentBuyListener onPresentBuyListener;
    private OnPersonCoinTransferListener onPersonCoinTransferListener;
    private OnPersonCoinPayQueryListener onPersonCoinPayQueryListener;
    private OnCoinDeductListener onCoinDeductListener;
    private OnPresentCountListener onPresentCountListener;
    private OnLiveQueryListener onLiveQueryListener;
    private OnReplayPermissionListener onReplayPermissionListener;
    private OnBarrageBuyListener onBarrageBuyListener;
    private OnRobotListListener onRobotListListener;
    private OnForbiddenCheckListener onForbiddenCheckListener;
    private OnLianmaiInfoReportListener onLianmaiInfoReportListener;

    /**
     * Shared scratch map: every request method clears it first and fills it afresh. getRequest
     * then adds "qid" and "dzhtoken" to it directly, so it always holds the parameters of the last
     * request built.
     */
    private Map<String,String> mParams = new HashMap<>();
    /**
     * Created on the first getInstance call. The Context passed later is ignored, and the public
     * constructor still allows separate instances.
     */
    private static LiveManager liveManager;
    private final Context context;
    private static final String TAG = "LiveManager";

    /**
     * Every endpoint path below is appended to this base. The lianmai info report is the exception
     * and uses its own full URL.
     */
    private final static String BASE_URL = NetworkConfig.LIVE_BASE_URL;
    /**
     * netException finds heartbeat, open and transfer failures by substring match of these paths
     * in the host, not by request identity.
     */
    private static final String URL_LIVE_GET_ROOM_ID = "/im/room/id";
    private static final String URL_LIVE_OPEN = "/im/room/open";
    private static final String URL_LIVE_ENTER = "/im/room/enter";
    private static final String URL_LIVE_CLOSE = "/im/room/close";
    private static final String URL_LIVE_HEART = "/im/room/heart";
    private static final String URL_LIVE_DEL = "/im/room/del";
    private static final String URL_LIVE_INVITE = "/im/room/invite";
    private static final String URL_LIVE_CHANGE = "/im/room/change";
    private static final String URL_LIVE_STATUS = "/im/room/status";

    private static final String URL_LIVE_CHECK = "/im/room/check";
    private static final String URL_LIVE_CLEAR = "/im/room/clear";
    private static final String URL_LIVE_REALNAME_CHECK = "/im/user/realname/check";
    private static final String URL_LIVE_ADVERT_FIND = "/im/room/advert/find";
    private static final String URL_LIVE_COIN_QUERY = "/im/v2/room/coin/query";
    private static final String URL_LIVE_PRESENT_BUY = "/im/v2/room/present/buy";
    private static final String URL_PERSON_COIN_TRANSFER = "/im/v2/room/coin/transfer";
    private static final String URL_PERSON_COIN_PAY_QUERY = "/im/v2/room/pay/query";
    private static final String URL_LIVE_COIN_DEDUCT = "/im/v2/room/coin/deduct";
    private static final String URL_LIVE_PRESENT_COUNT = "/im/v2/room/present/count";
    private static final String URL_LIVE_QUERY = "/im/v2/room/live/query";
    private static final String URL_REPLAY_PERMISSION = "/im/v2/room/replay/permission";
    private static final String URL_BARRAGE_BUY = "/im/v2/room/barrage/buy";
    private static final String URL_ROBOT_LIST = "/im/v2/room/robot/list";
    private static final String URL_LIANMAI_CHECK = "/im/v2/room/lianmai/check";

    /**
     * Lazily creates the shared instance with the first Context given, then returns that same
     * instance on every later call.
     */
    public static LiveManager getInstance(Context context) {
        if (liveManager == null) {
            liveManager = new LiveManager(context);
        }
        return liveManager;
    }

    public LiveManager(Context context) {
        this.context = context;
    }

    /**
     * Builds a signed POST whose JSON body holds every entry of params. It first writes a fresh
     * random qid and the current token into the caller's map. The qid must be in the body before
     * it is serialised, because the same qid also goes into the signature.
     */
    private HttpRequest2 getRequest(String host, Map<String,String> params) {
        String qid = CheckSumBuilder.generateRandom();
        params.put("qid", qid);
        params.put("dzhtoken", TokenManager.getInstance().getToken());

        HttpRequest2 httpRequest = new HttpRequest2();
        httpRequest.setMethodPost();
        httpRequest.setUrl("application/json");
        httpRequest.setHost(host);

        JSONObject jsonObject = new JSONObject();
        try {
            // Every value is a string, so numbers travel as strings, e.g. isprivate 1 becomes "1".
            // Android's JSONObject.put removes the key for a null value, so null parameters are
            // left out of the body.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = jsonObject.toString();
        // Formats the current instant as "EEE, dd MMM yyyy HH:mm:ss 'GMT'" in GMT. Locale.US keeps
        // the day and month names in English whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());

        // This one date string is used both as the Date header and as a signature input, so the
        // two always agree.
        String date = sdf.format(cd.getTime());
        httpRequest.addHeader("Date", date);
        httpRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        // The signature covers the MD5 of the exact body string, the qid and the date. If
        // getSignature throws, the header is added with a null value and the request is still
        // returned.
        String BodyHash = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, BodyHash, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpRequest.addHeader("Signature", signature);

        httpRequest.setBody(body.getBytes());
        httpRequest.setListener(this);
        Log.d(TAG, "request:" + httpRequest.getHost2() + "  params:" + params);
        return httpRequest;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        JSONObject jsonObject = null;
        if (request == tagRequest) {
            // Assumes every response is a RawResponse. The bytes are decoded with the platform
            // default charset.
            String body = new String(((RawResponse) response).getData());
            try {
                JSONObject response2 = new JSONObject(body);
                jsonObject = response2.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The tag listener's success is called even when parsing failed, in which case it
            // receives null.
            if (tagListener != null) tagListener.onGetLiveDataSuccess(jsonObject);
            if (jsonObject != null) Log.e(TAG, "tagResponse=" + jsonObject.toString());
        } else if (request == noticeRequest) {
            String body = new String(((RawResponse) response).getData());
            try {
                JSONObject response2 = new JSONObject(body);
                jsonObject = response2.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (noticeListener != null) noticeListener.onGetLiveNoticeSuccess(jsonObject);
        } else if (request == configRequest) {
            String body = new String(((RawResponse) response).getData());
            // The whole body is passed on. response2 stays null if the body is not JSON, and the
            // listener is still called.
            JSONObject response2 = null;
            try {
                response2 = new JSONObject(body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (response2 != null) Log.e(TAG, "configResponse=" + response2.toString());
            if (liveConfigListener != null) liveConfigListener.onGetLiveData(response2);
        } else {
            String body = new String(((RawResponse) response).getData());
            try {
                JSONObject response2 = new JSONObject(body);
                // optInt returns 0 when "Err" is missing or not a number, so a body without "Err"
                // takes the success path.
                final int err = response2.optInt("Err");
                // A non-zero Err reports failure through checkFailed; coin deduct, present buy and
                // coin transfer, which checkFailed does not cover, are told here.
                if (err != 0) {
                    Log.d(TAG, "请求失败:" + err);
                    if (request == coinDeductRequest && onCoinDeductListener != null) onCoinDeductListener.onCoinDeductFailed(response2);
                    if (request == presentBuyRequest && onPresentBuyListener != null) onPresentBuyListener.onPresentBuyFailed(response2);
                    if (request == personCoinTransferRequest && onPersonCoinTransferListener != null) onPersonCoinTransferListener.onPersonCoinTransferFailed(response2);
                    checkFailed(request, null);
                    return;
                }
                // When "Data" is missing or not an object, no listener at all is called for this
                // response.
                jsonObject = response2.optJSONObject("Data");
                if (jsonObject != null) {
                    Log.e(TAG, "response=" + jsonObject.toString());
                    // A missing "Code" also reads as 0 and is delivered as success.
                    final int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        deliverResponse(request, jsonObject);
                    } else {
                        //业务请求不成功,走统一处理
                        if (request == heartRoomRequest) {
                            // A non-zero Code on the heartbeat is reported at once with no retry.
                            // Retries only follow parse errors here or network exceptions.
                            heartRoomListener.onGetLiveDataFailed(null);
                        } else if (request == coinDeductRequest) {
                            if (onCoinDeductListener != null) {
                                onCoinDeductListener.onCoinDeductFailed(jsonObject);
                            }
                        } else if (request == presentBuyRequest) {
                            if (onPresentBuyListener != null) {
                                onPresentBuyListener.onPresentBuyFailed(jsonObject);
                            }
                        } else if (request == personCoinTransferRequest) {
                            if (onPersonCoinTransferListener != null) {
                                onPersonCoinTransferListener.onPersonCoinTransferFailed(jsonObject);
                            }
                        } else if (request == personCoinPayQueryRequest) {
                            if (onPersonCoinPayQueryListener != null) {
                                onPersonCoinPayQueryListener.onPersonCoinPayQueryFailed(jsonObject);
                            }
                        }

                        // checkFailed runs after the specific failure call above, and is skipped
                        // for personCoinPayQuery, whose failure listener was already called.
                        if (request != personCoinPayQueryRequest) checkFailed(request, jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "request Exception:" + e.getMessage());
                // On a parse failure the heartbeat is resent after one second with the room,
                // group, privacy flag and listener saved by the last heartBeater call. The counter
                // is incremented after the resend is issued.
                if (request == heartRoomRequest) {
                    Log.d(TAG, "接口请求异常 重试 mHeartRetryTimes:" + mHeartRetryTimes);
                    if (mHeartRetryTimes < MAX_HEART_RETRY_TIME) {
                        // new Handler() binds to the calling thread's Looper, so this path
                        // requires the response to arrive on a thread that has one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                heartBeater(mRoomId, mOrginGroupId, mLiveIsPrivate, heartRoomListener);
                                mHeartRetryTimes++;
                            }
                        }, 1000);
                    } else {
                        if (heartRoomListener != null) heartRoomListener.onGetLiveDataFailed(null);
                    }
                }

                // Passed null, so failure listeners reached here get no payload. Heartbeat has no
                // branch in checkFailed, so it gets no second report.
                checkFailed(request, null);
            }
        }
    }

    /**
     * Maps a failure to a listener for seven request kinds. All others, such as room id, open,
     * close, enter or heartbeat, get nothing from here. The response is null for Err errors,
     * exceptions and timeouts, and is the "Data" object for a non-zero Code.
     */
    private void checkFailed(Request2 request, JSONObject response) {
        if (request == liveQueryRequest) {//专门用来检测直播间状态的接口
            if (onLiveQueryListener != null) {
                onLiveQueryListener.onLiveQueryFailed();
            }
        } else if (request == getReplayPermissionRequest) {//获取回播权限
            if (onReplayPermissionListener != null) {
                onReplayPermissionListener.onReplayPermissionFailed();
            }
        } else if (request == barrageBuyRequest) {//弹幕消息消耗金币接口
            if (onBarrageBuyListener != null) {
                onBarrageBuyListener.onBarrageBuyFailed(response);
            }
        } else if (request == personCoinPayQueryRequest) {//查询是否支付过一对一的支付
            if(onPersonCoinPayQueryListener != null){
                onPersonCoinPayQueryListener.onPersonCoinPayQueryFailed(response);
            }
        } else if (request == lianmaiCheckRequest) {//判断当前联麦间是否可以使用连麦功能
            if (onForbiddenCheckListener != null) {
                onForbiddenCheckListener.failed();
            }
        } else if (request == lianmaiInfoReportRequest) {//使用联麦，上报主播信息，
            if (onLianmaiInfoReportListener != null) {
                onLianmaiInfoReportListener.failed();
            }
        } else if (request == liveRealnameRequest) {
            if (liveRealnameListener != null) {
                liveRealnameListener.onGetLiveDataFailed(response);
            }
        }
    }

    /**
     * Success dispatch by request identity, checked in order, with the first match winning.
     * clearLive has no branch here, so its result reaches no listener. Every branch tolerates a
     * null listener.
     */
    private void deliverResponse(Request2 request, JSONObject jsonObject) {
        if (request == roomIdRequest) {
            if (roomIdListener != null) {
                roomIdListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == closeRoomRequest) {
            if (closeRoomListener != null) {
                closeRoomListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == startLiveRequest) {
            // Resetting here gives the next open a fresh budget of three network retries.
            mOpenRetryTimes = 0;
            if (startLiveListener != null) {
                startLiveListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == delLiveRequest) {
            if (delLiveListener != null) {
                delLiveListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == enterRoomRequest) {
            if (enterRoomListener != null) {
                enterRoomListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == heartRoomRequest) {
            // Resetting on success means the five-retry limit counts only consecutive failures.
            mHeartRetryTimes = 0;
            if (heartRoomListener != null) {
                heartRoomListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == changePublicRequest) {
            if (changePublicListener != null) {
                changePublicListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == inviteFriendRequest) {
            if (inviteFriendListener != null) {
                inviteFriendListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == liveStatusRequest) {
            if (liveStatusListener != null) {
                liveStatusListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == checkLiveRequest) {
            if (checkLiveListener != null) {
                checkLiveListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == liveRealnameRequest) {
            if (liveRealnameListener != null) {
                liveRealnameListener.onGetLiveDataSuccess(jsonObject);
            }
        } else if (request == findAdvertRequest) {
            if (findAdvertListener != null) {
                findAdvertListener.onFindAdvert(jsonObject);
            }
        } else if (request == coinQueryRequest) {
            if (onCoinQueryListener != null) {
                onCoinQueryListener.onCoinQuery(jsonObject);
            }
        } else if (request == presentBuyRequest) {
            if (onPresentBuyListener != null) {
                onPresentBuyListener.onPresentBuy(jsonObject);
            }
        } else if (request == personCoinTransferRequest) {
            if (onPersonCoinTransferListener != null) {
                onPersonCoinTransferListener.onPersonCoinTransfered(jsonObject);
            }
        } else if (request == personCoinPayQueryRequest) {
            if(onPersonCoinPayQueryListener != null){
                onPersonCoinPayQueryListener.onPersonCoinPayQuerySuccess(jsonObject);
            }
        } else if (request == coinDeductRequest) {
            if (onCoinDeductListener != null) {
                onCoinDeductListener.onCoinDeduct(jsonObject);
            }
        } else if (request == getPresentCountRequest) {
            if (onPresentCountListener != null) {
                onPresentCountListener.onPresentCount(jsonObject);
            }
        } else if (request == liveQueryRequest) {
            if (onLiveQueryListener != null) {
                onLiveQueryListener.onLiveQuerySuccess(jsonObject);
            }
        } else if (request == getReplayPermissionRequest) {
            if (onReplayPermissionListener != null) {
                onReplayPermissionListener.onReplayPermissionSuccess(jsonObject);
            }
        } else if (request == barrageBuyRequest) {
            if (onBarrageBuyListener != null) {
                onBarrageBuyListener.onBarrageBuySuccess(jsonObject);
            }
        } else if (request == robotListRequest) {
            if (onRobotListListener != null) {
                onRobotListListener.onRobotListSuccess(jsonObject);
            }
        } else if (request == lianmaiCheckRequest) {
            // Reads "Result" inside "Data". Example: {"Code":0,"Result":{"status":1,"desc":"x"}}
            // calls success(1, "x"), while a missing Result calls failed.
            if (jsonObject != null) {
                JSONObject result = jsonObject.optJSONObject("Result");
                if (result == null) {
                    if (onForbiddenCheckListener != null) {
                        onForbiddenCheckListener.failed();
                    }
                    return;
                }
                int status = result.optInt("status");
                String desc = result.optString("desc");
                if (onForbiddenCheckListener != null) {
                    onForbiddenCheckListener.success(status, desc);
                }
            }
        } else if (request == lianmaiInfoReportRequest) {
            // Success needs only that "Result" exists. Its fields are never read.
            if (jsonObject != null) {
                JSONObject result = jsonObject.optJSONObject("Result");
                if (result == null) {
                    if (onLianmaiInfoReportListener != null) {
                        onLianmaiInfoReportListener.failed();
                    }
                    return;
                }
                if (onLianmaiInfoReportListener != null) {
                    onLianmaiInfoReportListener.success();
                }
            }
        }
    }

    /**
     * Retry state: heartBeater saves its arguments into the first three fields so delayed retries
     * can resend the same heartbeat. The counters are reset only by successful responses.
     */
    private String mRoomId;
    private String mOrginGroupId;
    private int mLiveIsPrivate;
    private int mHeartRetryTimes;
    private int mOpenRetryTimes;
    /**
     * A copy of the open parameters taken before getRequest adds qid and token. The copy survives
     * later calls clearing mParams, and each resend gets a fresh qid and current token.
     */
    private Map<String,String> mOpenParams;

    @Override
    public void netException(Request2 request, Exception e) {
        HttpRequest2 httpRequest = (HttpRequest2) request;
        Log.e(TAG, "netException:" + httpRequest.getHost2() + " ,e:" + e.toString());
        if (httpRequest.getHost2().contains(URL_LIVE_HEART)) {
            Log.d(TAG, "mHeartRetryTimes:" + mHeartRetryTimes);
            if (mHeartRetryTimes < MAX_HEART_RETRY_TIME) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        heartBeater(mRoomId, mOrginGroupId, mLiveIsPrivate, heartRoomListener);
                        mHeartRetryTimes++;
                    }
                }, 1000);
            } else {
                if (heartRoomListener != null)heartRoomListener.onGetLiveDataFailed(null);
            }
        } else if (httpRequest.getHost2().contains(URL_LIVE_OPEN)) {
            Log.d(TAG, "mOpenRetryTimes:" + mOpenRetryTimes);
            // The open retry rebuilds startLiveRequest from the saved open params, so qid, Date
            // and Signature are fresh; when retries run out, the start listener is told.
            if (mOpenRetryTimes < MAX_OPEN_RETRY_TIME) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The request is rebuilt instead of resent, so the retry carries a new
                        // qid, Date and Signature and replaces the startLiveRequest field.
                        startLiveRequest = getRequest(BASE_URL + URL_LIVE_OPEN, mOpenParams);
                        NetworkManager.getInstance().send(startLiveRequest);
                        mOpenRetryTimes++;
                        Log.d(TAG, "重新请求open:" + mOpenRetryTimes);
                    }
                }, 1000);
            } else {
                if (startLiveListener != null) startLiveListener.onGetLiveDataFailed(null);
            }
        } else if (httpRequest.getHost2().contains(URL_PERSON_COIN_TRANSFER)) {
            if (onPersonCoinTransferListener != null) {
                onPersonCoinTransferListener.onPersonCoinTransferFailed(null);
            }
        }
        // Always runs after the branches above. None of the heartbeat, open or transfer kinds has
        // a checkFailed branch, so none is reported twice.
        checkFailed(request, null);
    }

    @Override
    public void handleTimeout(Request2 request) {
        Log.e(TAG, "handleTimeout:" + request.toString());
        checkFailed(request, null);
    }

    //获取直播公告
    public void getLiveNotice(OnGetLiveNoticeListener listener) {
        noticeListener = listener;
        noticeRequest = new HttpRequest2();
        noticeRequest.setHost(NetworkConfig.LIVE_NOTICE_URL);
        noticeRequest.setListener(this);
        NetworkManager.getInstance().send(noticeRequest);
    }

    //获取直播标签
    public void getLiveTag(OnGetLiveDataListener listener) {
        tagListener = listener;
        tagRequest = new HttpRequest2();
        tagRequest.setHost(NetworkConfig.LIVE_TAG_URL);
        tagRequest.setListener(this);
        NetworkManager.getInstance().send(tagRequest);
    }

    //获取直播配置
    public void getLiveConfig(OnGetLiveConfigListener listener) {
        liveConfigListener = listener;
        configRequest = new HttpRequest2();
        configRequest.setHost(NetworkConfig.LIVE_CONFIG_URL);
        configRequest.setListener(this);
        NetworkManager.getInstance().send(configRequest);
    }

    //获取房间id
    public void getRoomId(String teamid, OnGetLiveDataListener listener) {
        roomIdListener = listener;
        mParams.clear();
        if (!TextUtils.isEmpty(teamid)) {
            mParams.put("teamid", teamid);
        }
        mParams.put("accid", UserManager.getInstance().getUserName());
        roomIdRequest = getRequest(BASE_URL + URL_LIVE_GET_ROOM_ID, mParams);
        NetworkManager.getInstance().send(roomIdRequest);
    }

    //开播
    public void openLive(String roomid, String owner, String name, String label, String teamid,
                         String member, int isprivate, String pushUrl, String money, int paytype, int isBroadcast, OnGetLiveDataListener listener) {
        startLiveListener = listener;
        mParams.clear();
        mParams.put("roomid", roomid);
        mParams.put("owner", owner);
        mParams.put("name", name);
        mParams.put("label", label);
        mParams.put("teamid", teamid);
        mParams.put("member", member);
        mParams.put("isprivate", "" + isprivate);
        mParams.put("type", "AVChatRoom");//群类型
        mParams.put("pushurl", pushUrl);
        mParams.put("money", money);
        if (1 == isBroadcast) {
            mParams.put("broadcast", "1");//横屏
        } else {
            mParams.put("broadcast", "0");//竖屏
        }
        mParams.put("deviceid", AppSettings2.getInstance().getDeviceId());
        mParams.put("paytype", "" + paytype);
        // The location is added only when a last location is known. It is sent as a JSON string
        // nested inside one string value, not as an object.
        LocationCityVo.DataBean dataBean = UserManager.getInstance().getmLastLocationInfo();
        if (dataBean != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("province", dataBean.getProvince());
                jsonObject.put("city", dataBean.getCity());
                jsonObject.put("district", dataBean.getDistrict());
                mParams.put("location", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Copied before getRequest mutates mParams, and kept after later calls clear mParams, so
        // netException can rebuild the open request.
        mOpenParams = new HashMap<>(mParams);
        startLiveRequest = getRequest(BASE_URL + URL_LIVE_OPEN, mParams);
        NetworkManager.getInstance().send(startLiveRequest);
    }

    //删除流id
    public void delLive(String roomid) {
        mParams.clear();
        mParams.put("roomid", roomid);
        mParams.put("accid", UserManager.getInstance().getUserName());
        delLiveRequest = getRequest(BASE_URL + URL_LIVE_DEL, mParams);
        NetworkManager.getInstance().send(delLiveRequest);
    }

    //关闭直播
    public void closeRoom(String roomid, OnGetLiveDataListener listener) {
        closeRoomListener = listener;
        mParams.clear();
        mParams.put("accid", UserManager.getInstance().getUserName());
        mParams.put("roomid", roomid);

        closeRoomRequest = getRequest(BASE_URL + URL_LIVE_CLOSE, mParams);
        NetworkManager.getInstance().send(closeRoomRequest);
    }

    // 每次进入房间，需要调用进直播间接口，上报进入房间的用户信息
    public void enterRoom(String roomid, OnGetLiveDataListener listener) {
        enterRoomListener = listener;
        mParams.clear();
        mParams.put("accid", UserManager.getInstance().getUserName());
        mParams.put("roomid", roomid);

        enterRoomRequest = getRequest(BASE_URL + URL_LIVE_ENTER, mParams);
        NetworkManager.getInstance().send(enterRoomRequest);
    }

    //直播心跳
    public void heartBeater(String roomid, String teamid, int isprivate, OnGetLiveDataListener listener) {
        mRoomId = roomid;
        mOrginGroupId = teamid;
        mLiveIsPrivate = isprivate;
        heartRoomListener = listener;

        mParams.clear();
        mParams.put("accid", UserManager.getInstance().getUserName());
        mParams.put("roomid", roomid);
        mParams.put("teamid", teamid);
        mParams.put("isprivate", "" + isprivate);
        heartRoomRequest = getRequest(BASE_URL + URL_LIVE_HEART, mParams);
        NetworkManager.getInstance().send(heartRoomRequest);
    }

    //转公开
    public void changeToPublic(String roomid, OnGetLiveDataListener listener) {
        changePublicListener = listener;
        mParams.clear();
        mParams.put("accid", UserManager.getInstance().getUserName());
        mParams.put("roomid", roomid);
        changePublicRequest = getRequest(BASE_URL + URL_LIVE_CHANGE, mParams);
        NetworkManager.getInstance().send(changePublicRequest);
    }

    //邀请好友加入
    public void inviteFriend(String roomid, String member, OnGetLiveDataListener listener) {
        inviteFriendListener = listener;
        mParams.clear();
        mParams.put("accid", UserManager.getInstance().getUserName());
        mParams.put("roomid", roomid);
        mParams.put("member", member);
        inviteFriendRequest = getRequest(BASE_URL + URL_LIVE_INVITE, mParams);
        NetworkManager.getInstance().send(inviteFriendRequest);
    }

    //根据accid查询直播状态
    public void getLiveStatus(String accid, OnGetLiveDataListener listener) {
        liveStatusListener = listener;
        mParams.clear();
        mParams.put("accid", new JSONArray().put(accid).toString());
        liveStatusRequest = getRequest(BASE_URL + URL_LIVE_STATUS, mParams);
        NetworkManager.getInstance().send(liveStatusRequest);
    }

    //根据accid检查直播房间
    public void checkLive(String accidJsonArray,OnGetLiveDataListener listener) {
        checkLiveListener = listener;
        mParams.clear();
        mParams.put("accid", new JSONArray().put(accidJsonArray).toString());
        mParams.put("deviceid", AppSettings2.getInstance().getDeviceId());
        checkLiveRequest = getRequest(BASE_URL + URL_LIVE_CHECK, mParams);
        NetworkManager.getInstance().send(checkLiveRequest);
    }

    //清空房间
    public void clearLive(String roomid,String teamid) {
        mParams.clear();
        mParams.put("roomId", roomid);
        mParams.put("teamid", teamid);
        clearLiveRequest = getRequest(BASE_URL + URL_LIVE_CLEAR, mParams);
        NetworkManager.getInstance().send(clearLiveRequest);
    }

    //查询直播实名权限
    public void liveRealnameCheck(OnGetLiveDataListener listener) {
        liveRealnameListener = listener;
        mParams.clear();
        liveRealnameRequest = getRequest(BASE_URL + URL_LIVE_REALNAME_CHECK, mParams);
        NetworkManager.getInstance().send(liveRealnameRequest);
    }

    /**
     * type must be non-null. It is sent as List.toString, so [1, 2] becomes the string "[1, 2]".
     */
    public void liveAdvertFind(String roomId,List<Integer> type, OnFindAdvertListener listener) {
        findAdvertListener = listener;
        mParams.clear();
        mParams.put("roomid", roomId);
        mParams.put("type", type.toString());
        findAdvertRequest = getRequest(BASE_URL + URL_LIVE_ADVERT_FIND, mParams);
        NetworkManager.getInstance().send(findAdvertRequest);
    }

    /**
     * Like the real-name check, the body holds nothing but qid and dzhtoken.
     */
    public void coinQuery(OnCoinQueryListener listener) {
        onCoinQueryListener = listener;
        mParams.clear();
        coinQueryRequest = getRequest(BASE_URL + URL_LIVE_COIN_QUERY, mParams);
        NetworkManager.getInstance().send(coinQueryRequest);
    }

    /**
     * Counts are sent as decimal strings. The accid argument is not put into the parameters.
     */
    public void presentBuy(String roomid, String accid, String name, String pid, int count, int linkcount, String toaccid, String toname, OnPresentBuyListener listener) {
        onPresentBuyListener = listener;
        mParams.clear();
        mParams.put("roomid", roomid);
        mParams.put("fromname", name);
        mParams.put("presentid", pid);
        mParams.put("count", "" + count);
        mParams.put("linkcount", "" + linkcount);
        mParams.put("toaccount", toaccid);
        mParams.put("toname", toname);

        presentBuyRequest = getRequest(BASE_URL + URL_LIVE_PRESENT_BUY, mParams);
        NetworkManager.getInstance().send(presentBuyRequest);
    }

    /**
     * coin is formatted with Java's double-to-string conversion, e.g. 10 becomes "10.0". count
     * goes under the key "presentnum".
     */
    public void personCoinTransfer(String presentid, int count, String toaccount, double coin, String source, String title, String itemid, OnPersonCoinTransferListener listener) {
        onPersonCoinTransferListener = listener;
        mParams.clear();
        mParams.put("toaccount",toaccount);
        mParams.put("presentid", presentid);
        mParams.put("presentnum",""+count);
        mParams.put("coin",""+coin);
        mParams.put("source",source);
        mParams.put("title",title);
        mParams.put("itemid",itemid);

        personCoinTransferRequest = getRequest(BASE_URL + URL_PERSON_COIN_TRANSFER, mParams);
        NetworkManager.getInstance().send(personCoinTransferRequest);
    }
    /**
     * Any failure, whether an Err error, non-zero Code, exception or timeout, reaches the
     * listener's failure method exactly once.
     */
    public void personCoinPayQuery(String account, String source, String itemid, OnPersonCoinPayQueryListener listener){
        onPersonCoinPayQueryListener = listener;
        mParams.clear();
        mParams.put("account",account);
        mParams.put("source",source);
        mParams.put("itemid",itemid);

        personCoinPayQueryRequest = getRequest(BASE_URL + URL_PERSON_COIN_PAY_QUERY,mParams);
        NetworkManager.getInstance().send(personCoinPayQueryRequest);
    }

    /**
     * Failure reaches the listener both on Err errors, with the whole body, and on a non-zero
     * Code, with the Data object.
     */
    public void coinDeduct(String roomId, OnCoinDeductListener listener) {
        onCoinDeductListener = listener;
        mParams.clear();
        mParams.put("roomid", roomId);

        coinDeductRequest = getRequest(BASE_URL + URL_LIVE_COIN_DEDUCT, mParams);
        NetworkManager.getInstance().send(coinDeductRequest);
    }

    public void getPresentCount(String owner, OnPresentCountListener listener) {
        onPresentCountListener = listener;
        mParams.clear();
        mParams.put("owner", owner);

        getPresentCountRequest = getRequest(BASE_URL + URL_LIVE_PRESENT_COUNT, mParams);
        NetworkManager.getInstance().send(getPresentCountRequest);
    }

    /**
     * 查询主播当前直播间的状态
     * @param owner
     * @param listener
     */
    public void queryLiveStatus(String owner, OnLiveQueryListener listener) {
        onLiveQueryListener = listener;
        mParams.clear();
        mParams.put("owner", owner);

        liveQueryRequest = getRequest(BASE_URL + URL_LIVE_QUERY, mParams);
        NetworkManager.getInstance().send(liveQueryRequest);
    }

    public void getReplayPermission(String roomId, OnReplayPermissionListener listener) {
        onReplayPermissionListener = listener;
        mParams.clear();
        mParams.put("roomid", roomId);

        getReplayPermissionRequest = getRequest(BASE_URL + URL_REPLAY_PERMISSION, mParams);
        NetworkManager.getInstance().send(getReplayPermissionRequest);
    }

    /**
     * The user level is sent under "usergrade" and buycoin under "ext". Numbers are sent as
     * strings.
     */
    public void barrageBuy(String usernick, int userlevel, int type, String roomId, String content, String ownernick, String buycoin, OnBarrageBuyListener listener) {
        onBarrageBuyListener = listener;
        mParams.clear();
        mParams.put("usernick", usernick);
        mParams.put("usergrade", "" + userlevel);
        mParams.put("type", "" + type);
        mParams.put("roomid", roomId);
        mParams.put("content", content);
        mParams.put("ownernick", ownernick);
        mParams.put("ext", buycoin);

        barrageBuyRequest = getRequest(BASE_URL + URL_BARRAGE_BUY, mParams);
        NetworkManager.getInstance().send(barrageBuyRequest);
    }

    /**
     * size is sent as a decimal string, e.g. 20 becomes "20".
     */
    public void getRobotList(String roomId, int size, OnRobotListListener listener) {
        onRobotListListener = listener;
        mParams.clear();
        mParams.put("roomid", roomId);
        mParams.put("size", "" + size);

        robotListRequest = getRequest(BASE_URL + URL_ROBOT_LIST, mParams);
        NetworkManager.getInstance().send(robotListRequest);
    }

    /**
     * Result handling happens in deliverResponse, which turns "Data.Result" into success(status,
     * desc).
     */
    public void requestForbiddenCheck(String user, OnForbiddenCheckListener listener) {
        onForbiddenCheckListener = listener;
        mParams.clear();
        mParams.put("user", user);

        lianmaiCheckRequest = getRequest(BASE_URL + URL_LIANMAI_CHECK, mParams);
        NetworkManager.getInstance().send(lianmaiCheckRequest);
    }

    public void requestLianmaiInfoReport(String roomid, String lianmaiUser, String lianmaiLiveStream, String status, OnLianmaiInfoReportListener listener) {
        onLianmaiInfoReportListener = listener;
        mParams.clear();
        mParams.put("roomid", roomid);
        mParams.put("lianmai_dzhid", lianmaiUser);
        mParams.put("lianmai_stream", lianmaiLiveStream);
        mParams.put("status", status);

        // Uses its own configured URL instead of BASE_URL, but is still signed through getRequest.
        lianmaiInfoReportRequest = getRequest(NetworkConfig.LIANMAI_INFO_REPORT_URL, mParams);
        NetworkManager.getInstance().send(lianmaiInfoReportRequest);
    }

    /**
     * 将软件程序切换到前台工作
     */
    public void moveAppToFront(Context context) {
        ActivityManager activtyManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns quietly when the system service or the task list is unavailable or empty.
        if (activtyManager == null) return;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager.getRunningTasks(10);
        if (runningTaskInfos == null || runningTaskInfos.size() <= 0) return;
        runningTaskInfos.remove(0);

        for (int i = 0; i < runningTaskInfos.size(); i++) {
            ActivityManager.RunningTaskInfo tmpInfo = runningTaskInfos.get(i);
            ComponentName component = tmpInfo.topActivity;
            if (component.getPackageName().equals(context.getPackageName())
                    && !TextUtils.isEmpty(component.getClassName())
                    && component.getClassName().contains(context.getPackageName())) {
                // Stops at the first matching task, so at most one task is moved.
                activtyManager.moveTaskToFront(tmpInfo.id, 0);
                return;
            }
        }
    }
}
