/*
 * Sends a function 501619 JSON request and, when the server accepts it, opens the video activity.
 * The plugin builds this object with the caller's parameter map and starts it on the framework
 * scheduler, with handler as its SchedulerCallBack entry point. handler adds funcNo, then
 * fillMyParameter adds the channel fields from memory storage and swaps user_id for its encrypted
 * form in that same map before sending. Failures are reported through the IVideoCallback's
 * onError. Success launches the activity and registers a receiver for the video broadcast.
 */
package com.jalvirex.mobile.account.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.mobile.account.base.utils.AES;
import com.jalvirex.mobile.account.receivers.VideoReceiver;
import com.jalvirex.mobile.video.activities.ApplyVideoActivityNew;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求视频见证的消息发送类
 */
public class IfaasSerialRequest implements CallBack.SchedulerCallBack {

    private Context         context;
    /**
     * This is the caller's own map, so keys added here stay visible to the caller. It must be a
     * HashMap, because handler casts it for the request.
     */
    private Map<String, String> params;
    private IVideoCallback  callback;
    /**
     * The plain user_id is read at construction because fillMyParameter later overwrites the map's
     * user_id with the encrypted value.
     */
    private String userId;
    /**
     * Set by fillMyParameter, and handler sends nothing while it is false.
     */
    private boolean paramsFilled;

    public IfaasSerialRequest(Context context, Map<String, String> params, IVideoCallback callback) {
        this.context     = context;
        this.params      = params;
        this.callback    = callback;
        userId = params.get("user_id");
    }

    /**
     * Any failure here, including missing channelInfo, is printed and recorded in paramsFilled so
     * the request is not sent.
     */
    private void fillMyParameter() {
        try {
            MemoryStorage       memoryStorage  = new MemoryStorage();
            String channelInfo = memoryStorage.loadData("channelInfo");
            JSONObject json = new JSONObject(channelInfo);
            Log.e("asos", "channelInfo ====== " + json.toString());

            // Keys absent from channelInfo give empty strings from optString rather than failures.
            String systemCode = json.optString("systemCode");
            String systemSerial = json.optString("systemSerial");
            String systemChannel = json.optString("systemChannel");
            // The request carries the value returned by AES.encrypt, while the userId field keeps
            // the plain one.
            String encryptedUserId = new AES(AES.plpkksdaka).encrypt(userId);
            params.put("user_id", encryptedUserId);
            params.put("systemCode",systemCode);
            params.put("systemSerial",systemSerial);
            params.put("systemChannel",systemChannel);
            paramsFilled = true;
        } catch (Exception e) {
            e.printStackTrace();
            paramsFilled = false;
        }
    }

    @Override
    public void handler(MessageAction messageAction) {

        String mUrl = params.get("url");
        Log.e("asos", "mUrl == " + mUrl);

        // Added before filling, so it stays in the shared map even when filling fails and nothing
        // is sent.
        params.put("funcNo", "501619");
        fillMyParameter();
        if (!paramsFilled) {
            callback.onError("系统流水生成失败！");
            return;
        }

        HttpService.getInstance().jsonRequest(mUrl, (HashMap) params, 15000, 0, new ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("asos", "501619 onResponse : " + response.toString());
                // A missing error_no defaults to -1 and counts as failure, and only 0 starts the
                // video. For example, {"error_no":0} leads to startVideo, while
                // {"error_no":7,"error_info":"x"} shows and reports "x".
                int errorNo = response.optInt("error_no", -1);
                String errorInfo = response.optString("error_info", "未知异常");

                if (errorNo == 0) {
                    startVideo();
                } else {
                    Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Network failures get the same fixed message as a parameter failure, so the
                // callback cannot tell them apart.
                callback.onError("系统流水生成失败！");
                Toast.makeText(context, "系统流水生成失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startVideo() {
        Intent intent = new Intent(context, ApplyVideoActivityNew.class);
        VideoReceiver receiver = new VideoReceiver();
        IntentFilter filter = new IntentFilter("com.jalvirex.mobile.video");
        // Registered before the activity starts so that broadcasts with this action can be
        // received. Each call registers a new receiver.
        context.registerReceiver(receiver, filter);

        String userName = params.get("user_name");
        String org_Id = params.get("org_id");
        String mUrl = params.get("url");
        String securitiesName = params.get("securitiesName");
        // Passes the plain userId, not the encrypted value now stored in the map.
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        intent.putExtra("org_id", org_Id);
        intent.putExtra("jsessionid", "");
        intent.putExtra("url", mUrl);
        intent.putExtra("securitiesName", securitiesName);

        context.startActivity(intent);
    }

}
