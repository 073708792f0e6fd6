/*
 * Sends simulated-trading requests over HTTP and routes each reply back to a caller-supplied
 * callback on the UI thread. Each public query or order method stores its callback in a field of
 * its own and then calls request, which adds the game number to the JSON parameters and enqueues a
 * GET whose last path part names the endpoint. The class itself is the OkHttp Callback: onFailure
 * and onResponse map the endpoint name in the URL back to a kind and invoke the field stored for
 * that kind. One shared instance keeps the Activity passed on first use and uses it for toasts,
 * finishing and thread switching.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.ServerUrls;
import com.android.dazhihui.util.CommonUtils;
import com.tencent.im.utils.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimulationTradeRequester implements Callback {
    private final String tag = SimulationTradeRequester.class.getSimpleName();
    /**
     * Built once per instance with 10-second connect, read and write timeouts and the retry
     * interceptor below, and shared by every call.
     */
    private final OkHttpClient client;
    private final Activity activity;
    private static SimulationTradeRequester instance;
    /**
     * One field per endpoint. A later call of the same kind replaces it, so replies to any
     * still-pending call of that kind reach the newest callback.
     */
    private CapitalCallback capitalCallback;
    private MakeOrderCallback makeOrderCallback;
    private HoldCallback holdCallback;
    private CancelCallback cancelCallback;
    private OrderCallback orderCallback;
    private DealCallback dealCallback;

    private SimulationTradeRequester(Activity activity) {
        this.activity = activity;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS) // 连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)    // 读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)   // 写入超时时间
                .addInterceptor(new RetryInterceptor(3)) // 最大重试次数
                .build();
    }

    /**
     * Repeats a request while the response status is not 2xx, up to maxRetries extra attempts;
     * with 3, a request is sent at most 4 times. An IOException from proceed is not caught here,
     * so network errors are not retried and go straight to onFailure.
     */
    class RetryInterceptor implements Interceptor {
        // 最大重试次数
        private int maxRetries;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // 记录本次请求的重试次数
            int retryCount = 0;

            // 在请求失败的情况下进行重试
            while (!response.isSuccessful() && retryCount < maxRetries) {
                retryCount++;
                // 进行重试
                response = chain.proceed(request);
            }

            // This may still be a failing response after the loop, and it is handed on to
            // onResponse as it is.
            return response;
        }
    }

    /**
     * Lazily creates the one instance. The activity argument is used only on that first call and
     * ignored afterwards, so every later caller shares the first Activity.
     */
    public static SimulationTradeRequester getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimulationTradeRequester(activity);
        }
        return instance;
    }

    /**
     * Returns true only when the user is logged in and SimulationTradeCommonStock.mCapitalid is
     * non-empty. A missing capital id shows a toast and a logged-out user closes the activity;
     * both return false.
     */
    public boolean checkPrerequisites() {
        if (UserManager.getInstance().isLogin()) {
            if (StringUtil.isNullOrEmpty(SimulationTradeCommonStock.mCapitalid)) {
                Toast.makeText(activity, "模拟资金账号异常，请返回重试！", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // 未登录时关闭页面
            activity.finish();
            return false;
        }

        return true;
    }

    /**
     * Each public method stores its callback first and sends second, so the field is set before
     * any reply can arrive.
     */
    public void queryCapital(String params, CapitalCallback capitalCallback) {
        this.capitalCallback = capitalCallback;
        request("querycapital", params);
    }

    public void makeOrder(String params, MakeOrderCallback makeOrderCallback) {
        this.makeOrderCallback = makeOrderCallback;
        request("makeorder", params);
    }

    public void queryHold(String params, HoldCallback holdCallback) {
        this.holdCallback = holdCallback;
        request("queryhold", params);
    }

    public void cancelOrder(String params, CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        request("cancelorder", params);
    }

    public void queryOrder(String params, OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
        request("queryorder", params);
    }

    public void queryDeal(String params, DealCallback dealCallback) {
        this.dealCallback = dealCallback;
        request("querydeal", params);
    }

    /**
     * params must be JSON object text, and the game number is put into it, overwriting any gameno
     * key already there. The JSON is appended as the tradeInfoJson query value and the endpoint
     * name becomes the last path part, e.g. tag "queryhold" gives base URL +
     * "trade/queryhold?tradeInfoJson={...}". Any exception, such as invalid JSON or a URL the
     * builder rejects, is only printed, so nothing is sent and no callback runs.
     */
    private void request(String tag, String params) {
        try {
            Log.e(this.tag, "Request: " + tag + "  params=" + params);
            JSONObject o = new JSONObject(params);
            o.put("gameno", SimulationTradeCommonStock.gameno);

            String url = ServerUrls.simulationTradeBaseUrl + "trade/" + tag + "?tradeInfoJson=" + o.toString();
            Request request = new Request.Builder().url(url).build();

            // enqueue runs the call on OkHttp's worker threads and reports back to this object's
            // onFailure or onResponse.
            client.newCall(request).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CommonUtils.showToastAtCenter(activity, activity.getString(R.string.ugsv_request_failed));

        activity.runOnUiThread(() -> {
            int type;
            // Reads the second path segment as the endpoint name and maps it to a kind from 0 to
            // 5, in the order querycapital, makeorder, queryhold, cancelorder, queryorder,
            // querydeal. Any other name gives -1, which no case handles, so no callback runs.
            List<String> pathSegments = call.request().url().pathSegments();
            String method = pathSegments.get(1);
            switch (method) {
                case "querycapital":
                    type = 0;
                    break;
                case "makeorder":
                    type = 1;
                    break;
                case "queryhold":
                    type = 2;
                    break;
                case "cancelorder":
                    type = 3;
                    break;
                case "queryorder":
                    type = 4;
                    break;
                case "querydeal":
                    type = 5;
                    break;
                default:
                    type = -1;
            }

            switch (type) {
                case 0:
                    if (capitalCallback != null) {
                        // Transport failures always report code -1 together with the exception's
                        // message, which may be null.
                        capitalCallback.onError(-1, e.getMessage());
                    }
                    break;
                case 1:
                    if (makeOrderCallback != null) {
                        makeOrderCallback.onError(-1, e.getMessage());
                    }
                    break;
                case 2:
                    if (holdCallback != null) {
                        holdCallback.onError(-1, e.getMessage());
                    }
                    break;
                case 3:
                    if (cancelCallback != null) {
                        cancelCallback.onError(-1, e.getMessage());
                    }
                    break;
                case 4:
                    if (orderCallback != null) {
                        orderCallback.onError(-1, e.getMessage());
                    }
                    break;
                case 5:
                    if (dealCallback != null) {
                        dealCallback.onError(-1, e.getMessage());
                    }
                    break;
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // Only status 200 is handled. Any other status, including a failing one left over
            // after retries, and a null body both end here without calling a callback.
            if (response.code() == 200) {

                if (response.body() == null) {
                    return;
                }

                // The body is read and parsed on the worker thread and only the dispatch moves to
                // the UI thread; string() consumes the body, so it can be read only once.
                String result = response.body().string();
                String method = call.request().url().pathSegments().get(1);
                Log.e(tag, "Response: " + method + "  content=" + result);
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric err becomes -1, so a reply without it takes the error
                // branch. There msg is passed on, and optString turns an absent msg into an empty
                // string.
                int err = jsonObject.optInt("err", -1);
                String msg = jsonObject.optString("msg");
                Log.e(tag, "err: " + err + " msg: " + msg);

                activity.runOnUiThread(() -> {
                    try {
                        if (err == 0) {
                            int type;
                            // The success branch and the error branch each repeat the same
                            // name-to-kind mapping that onFailure uses.
                            String pathMethod = call.request().url().pathSegments().get(1);
                            switch (pathMethod) {
                                case "querycapital":
                                    type = 0;
                                    break;
                                case "makeorder":
                                    type = 1;
                                    break;
                                case "queryhold":
                                    type = 2;
                                    break;
                                case "cancelorder":
                                    type = 3;
                                    break;
                                case "queryorder":
                                    type = 4;
                                    break;
                                case "querydeal":
                                    type = 5;
                                    break;
                                default:
                                    type = -1;
                            }
                            switch (type) {
                                case 0:
                                    if (capitalCallback != null) {
                                        // optJSONObject yields null when data is absent or is not
                                        // an object, so onSuccess may receive null.
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        capitalCallback.onSuccess(data);
                                    }
                                    break;
                                case 1:
                                    if (makeOrderCallback != null) {
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        makeOrderCallback.onSuccess(data);
                                    }
                                    break;
                                case 2:
                                    if (holdCallback != null) {
                                        // Unlike the other endpoints, queryhold reads data as an
                                        // array and passes on only its first element, so an empty
                                        // array calls no callback. A missing array makes
                                        // optJSONArray return null, and the exception that follows
                                        // is caught below, so no callback runs in that case
                                        // either.
                                        JSONArray array = jsonObject.optJSONArray("data");
                                        if (array.length() > 0) {
                                            JSONObject data = new JSONObject(array.get(0).toString());
                                            holdCallback.onSuccess(data);
                                        }
                                    }
                                    break;
                                case 3:
                                    if (cancelCallback != null) {
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        cancelCallback.onSuccess(data);
                                    }
                                    break;
                                case 4:
                                    if (orderCallback != null) {
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        orderCallback.onSuccess(data);
                                    }
                                    break;
                                case 5:
                                    if (dealCallback != null) {
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        dealCallback.onSuccess(data);
                                    }
                                    break;
                            }
                        } else {
                            Log.d(tag, "code:" + err + ",RspDesc:" + msg);
                            int type;
                            String pathMethod = call.request().url().pathSegments().get(1);
                            switch (pathMethod) {
                                case "querycapital":
                                    type = 0;
                                    break;
                                case "makeorder":
                                    type = 1;
                                    break;
                                case "queryhold":
                                    type = 2;
                                    break;
                                case "cancelorder":
                                    type = 3;
                                    break;
                                case "queryorder":
                                    type = 4;
                                    break;
                                case "querydeal":
                                    type = 5;
                                    break;
                                default:
                                    type = -1;
                            }
                            switch (type) {
                                case 0:
                                    if (capitalCallback != null) {
                                        capitalCallback.onError(err, msg);
                                    }
                                    break;
                                case 1:
                                    if (makeOrderCallback != null) {
                                        makeOrderCallback.onError(err, msg);
                                    }
                                    break;
                                case 2:
                                    if (holdCallback != null) {
                                        holdCallback.onError(err, msg);
                                    }
                                    break;
                                case 3:
                                    if (cancelCallback != null) {
                                        cancelCallback.onError(err, msg);
                                    }
                                    break;
                                case 4:
                                    if (orderCallback != null) {
                                        orderCallback.onError(err, msg);
                                    }
                                    break;
                                case 5:
                                    if (dealCallback != null) {
                                        dealCallback.onError(err, msg);
                                    }
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All six callback interfaces share one shape: onSuccess gets the data object, and onError
     * gets either the server's err and msg or -1 and the exception message for transport failures.
     */
    public interface CapitalCallback {
        void onSuccess(JSONObject data);

        void onError(int code, String message);
    }

    public interface MakeOrderCallback {
        void onSuccess(JSONObject data);

        void onError(int code, String message);
    }

    public interface HoldCallback {
        void onSuccess(JSONObject data);

        void onError(int code, String message);
    }

    public interface CancelCallback {
        void onSuccess(JSONObject data);

        void onError(int code, String message);
    }

    public interface OrderCallback {
        void onSuccess(JSONObject data);

        void onError(int code, String message);
    }

    public interface DealCallback {
        void onSuccess(JSONObject data);

        void onError(int code, String message);
    }
}
