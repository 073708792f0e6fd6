/*
 * Keeps one WebSocket connection to the push server open and sends each incoming JSON frame, by
 * its Qid, to the callback waiting for it. Subscriptions (DataCallBack2) are stored one per
 * DataType2 and are sent again after every reconnect. One-shot indicator queries, config requests,
 * proxied requests and distribute and robot queries sit in maps keyed by qid until an answer or an
 * 8 s or 7 s timeout removes them. Every delivery and reconnect passes through PushHandler as
 * Message.what codes, so callbacks run on that handler's looper thread. start() must come first,
 * because connecting does nothing while push is disabled; stop() undoes it.
 */
package com.android.dazhihui.push;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.DataContent;
import com.android.dazhihui.ui.model.stock.WPDNResult;
import com.android.dazhihui.ui.model.stock.ZhuBiDataVo;
import com.android.dazhihui.util.Functions;
import com.welnonia.BirdManager;
import com.welnonia.adapter.MessageItemHolder;
import com.welnonia.adapter.MessageListData;
import com.welnonia.BooleanCallback;
import com.welnonia.ResultCallback;
import com.welnonia.bean.BirdAssistant;
import com.welnonia.bean.BirdGlobal;
import com.welnonia.bean.BirdRequest;
import com.welnonia.bean.BirdResult1001;
import com.welnonia.bean.BirdResult1002;
import com.welnonia.bean.BirdResult1004;
import com.welnonia.bean.BirdResult1006;
import com.welnonia.bean.BirdResult1007;
import com.welnonia.bean.BirdResult1009;
import com.welnonia.bean.BirdResult2001;
import com.welnonia.bean.BirdResult2005;
import com.welnonia.bean.BirdResult5002;
import com.welnonia.bean.BirdResult5003;
import com.welnonia.bean.BirdResult5005;
import com.welnonia.bean.BirdResult6001;
import com.welnonia.bean.BirdResult6003;
import com.welnonia.bean.BirdResult6006;
import com.welnonia.bean.BirdResultData;
import com.welnonia.bean.BirdUserInfo;
import com.welnonia.bean.ContentListResult;
import com.welnonia.bean.LevelConfigVo;
import com.welnonia.bean.QueryResult;
import com.welnonia.bean.ReportItem1015;
import com.welnonia.bean.RobotResult;
import com.welnonia.bean.TeacherInfo;
import com.welnonia.bean.UnlockTimes;
import com.welnonia.utils.BirdHelper;
import com.welnonia.utils.QueryUrlBuilder;
import com.net.socket.WebSocketMessage;
import com.net.socket.WebSocketSession;
import com.net.socket.callback.DataCallback;
import com.net.socket.callback.ExceptionCallback;
import com.net.socket.client.WebSocket2;
import com.net.socket.client.WebSocketConnector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情云推送 WebSocket 连接的封装
 */

public class DzhMarketCloudPushManager {
    private static final String TAG = DzhMarketCloudPushManager.class.getSimpleName();

    private static DzhMarketCloudPushManager instance;

    /**
     * Private, so getInstance is the only way to get the manager. Every piece of state is an
     * instance field declared further down, except the socket, which is static.
     */
    private DzhMarketCloudPushManager() {

    }

    /**
     * Returns the shared default Gson. The parsing code in this class does not use it; it builds a
     * new Gson for each payload.
     */
    public Gson getGson() {
        return mGson;
    }

    /**
     * Returns the shared Gson that skips every field marked private or static. Because this
     * replaces Gson's default exclusion of transient and static fields, transient non-private
     * fields are serialized and filled by this instance.
     */
    public Gson getExcludeGson() {
        return mExcludeGson;
    }

    /**
     * Double-checked locking. The outer null test skips the monitor once the instance exists. The
     * inner test stops two threads that both saw null from each building a manager.
     */
    public static DzhMarketCloudPushManager getInstance() {
        if (instance == null) {
            synchronized (DzhMarketCloudPushManager.class) {
                if (instance == null) {
                    instance = new DzhMarketCloudPushManager();
                }
            }
        }

        return instance;
    }

    /**
     * 是否开启推送
     */
    private boolean pushEnabled = false;

    /**
     * 重连间隔
     */
    private final long reconnectInterval = 60 * 1000L;

    /**
     * 启动推送服务
     */
    public void start() {
        // Sets pushEnabled, the flag connectWebSocket checks first, and nothing else. The socket
        // is not opened here, so the caller must call connect(), or rely on the login listener,
        // which connects when a login ends with the user logged in.
        pushEnabled = true;
        UserManager.getInstance().addLoginListener(loginListener);
    }

    /**
     * 关闭当前连接并重新连接
     */
    public void resetConnection() {
        // If start() has not been called, connect() returns at once, so this call only closes the
        // socket. Otherwise connectWebSocket disconnects again and opens a new connection.
        if (mWebSocket != null) {
            mWebSocket.close();
        }

        connect();
    }


    /**
     * Public entry to connectWebSocket. It does nothing until start() has enabled push.
     */
    public void connect(){
        connectWebSocket();
    }

    /**
     * Closes the socket and drops the reference to it, marks the link down, and removes queued
     * ping, connect and cancel-all messages through clean(). Subscriptions in callBacks are kept,
     * so they are sent again after the next successful connect.
     */
    public void disconnect(){
        if(mWebSocket != null){
            mWebSocket.close();
            mWebSocket = null;
        }
        this.connected = false;
        this.handler.clean();

    }

    /**
     * Cancels each live subscription, which sends a /cancel frame when a socket exists. It then
     * empties callBacks, so nothing is resubscribed on reconnect. One-shot callbacks and the
     * request maps are left as they are.
     */
    public void cancel(){
        for(Map.Entry<DataType2, DataCallBack2> entry: callBacks.entrySet()){
            DataCallBack2 callBack2 = entry.getValue();
            if(callBack2 != null && !callBack2.isCancel()){
                callBack2.cancel();
            }
        }
        this.callBacks.clear();
    }
    /**
     * Clearing pushEnabled first turns any reconnect message that fires later into a no-op,
     * because connectWebSocket returns early.
     */
    public void stop() {
        pushEnabled = false;

        disconnect();

        UserManager.getInstance().removeLoginListener(loginListener);

        this.handler.clean();
    }

    /**
     * Opens a connection asynchronously. It fills the URL template from the token, login name,
     * channels, platform, app version and device id. The completion callback either installs the
     * socket and replays the subscriptions, or schedules a retry through the handler.
     */
    private void connectWebSocket() {
        if(!pushEnabled){
            return;
        }
        // connecting and lastConnectTime feed shouldReconnect. That check refuses a new attempt
        // while one is in flight or within 5 s of the last one.
        this.connecting = true;
        this.lastConnectTime = System.currentTimeMillis();
        // Drops any existing socket and clears queued ping and reconnect messages before the new
        // attempt, so this path never leaves two sockets open.
        this.disconnect();
        // When nobody is logged in, the username parameter is sent empty. All seven placeholders
        // are still filled.
        if (UserManager.getInstance().isLogin()) {
            userName = UserManager.getInstance().getUserName();
        } else {
            userName = "";
        }

        String deviceId = AppSettings2.getInstance().getDeviceId();
        String firstChannel = AppSettings2.getInstance().getFirstChannel();
        String appVersion = AppSettings2.getInstance().getAppVersion();
        String latestChannel = AppSettings2.getInstance().getLatestChannel() + "";
        String platform = AppSettings2.getInstance().getPlatform();

        this.token = TokenManager.getInstance().getToken();

        // The placeholders are filled in this order: token, username, firstchannelid, platform,
        // appversion, deviceid, latestchannelid.
        String dUrl = String.format(this.url, token, userName, firstChannel, platform, appVersion, deviceId, latestChannel);

        // The callback receives either an exception, or the socket (which may be null), together
        // with the handshake's HTTP response code.
        WebSocketConnector.getInstance().connectWebSocket(dUrl, null, new WebSocketConnector.ConnectCallback() {

            @Override
            public void onCompleted(Exception e, WebSocket2 webSocket2, int responseCode) {
                connecting = false;
                // A socket installed since this attempt began is closed and replaced by this
                // result. On failure that result may be null, which leaves mWebSocket null.
                if (mWebSocket != null) {
                    mWebSocket.close();
                }
                mWebSocket = webSocket2;
                if (e == null && mWebSocket != null) {
                    if(mWebSocket == null) return;

                    // Sends the request URL of every live subscription on the new socket so pushes
                    // resume after a reconnect. Entries whose cancel flag is set are skipped.
                    for(Map.Entry<DataType2, DataCallBack2> entry: callBacks.entrySet()){
                        DataCallBack2 callBack2 = entry.getValue();
                        if(callBack2 != null && !callBack2.isCancel()){
                            mWebSocket.send(callBack2.getRequestUrl());
                        }
                    }

                    BirdManager.getInstance().loadGlobal();

                    // Any text frame counts as proof the link is alive. It sets connected, which
                    // the next ping() checks.
                    mWebSocket.setStringCallback(new WebSocket2.StringCallback() {
                        @Override
                        public void onStringAvailable(String s) {
                            connected = true;
                        }
                    });
                    // A socket exception clears connected, so the next ping() reconnects instead
                    // of pinging.
                    mWebSocket.setExceptionCallback(new ExceptionCallback() {
                        @Override
                        public void onException(Exception e) {
                            connected = false;
                        }
                    });
                    // Binary frames carry UTF-8 JSON with Qid, Err and Data fields. The Qid
                    // selects both the timeout to clear and the dispatch path.
                    mWebSocket.setDataCallback(new DataCallback() {
                        @Override
                        public void onDataAvailable(WebSocketSession webSocketSession, WebSocketMessage webSocketMessage) {
                            try {
                                byte[] buff = webSocketMessage.getBytes();

                                String data = new String(buff, "UTF-8");
                                Functions.Log(TAG, "requestPushData --------->data" + data);
                                JSONObject object = new JSONObject(data);
                                // The qid is interned so that it is the same String instance
                                // stored as Message.obj when the timeout was queued.
                                // Handler.removeMessages(what, obj) matches obj by identity, so
                                // without intern the timeout would stay queued.
                                String qid = object.getString("Qid").intern();
                                int error = object.getInt("Err");

                                //移除超时
                                if (qid != null && qid.startsWith("PROXY")) {
                                    handler.removeMessages(114, qid);
                                }

                                if (qid != null && qid.startsWith("DISTRIBUTE")) {
                                    handler.removeMessages(116, qid);
                                }

                                if (qid != null && qid.startsWith("QID_ROBOT")) {
                                    handler.removeMessages(118, qid);
                                }

                                if (qid != null && !getBirdConfigPath(qid).equals("")) {
                                    handler.removeMessages(115, qid);
                                }

                                // Error frames never reach dispatchPushData. The server code is
                                // read from Data as nested JSON. If Data is missing or unparsable,
                                // the code stays -1.
                                if (error != 0) {
                                    Functions.Log(TAG, "requestPushData ---------> error --->" + qid);
                                    int code = -1;
                                    try {
                                        String errData = object.getString("Data");
                                        JSONObject obj = new JSONObject(errData);
                                        code = obj.getInt("code");
                                    } catch (JSONException ex) {
                                        Functions.LogE(TAG, ex);
                                    }
                                    // Server code 104 triggers scheduleCancelAll, which, one
                                    // second later, cancels and resends every live subscription.
                                    if (code == 104) {
                                        handler.sendEmptyMessage(104);
                                    }

                                    // The error is routed by qid prefix so that the waiting
                                    // callback is answered now rather than at its timeout. Error
                                    // frames with any other qid are only logged.
                                    if (qid != null && qid.startsWith("PROXY")) {
                                        JSONObject dataObj = object.optJSONObject("Data");
                                        String desc = "";
                                        if (dataObj != null) {
                                            desc = dataObj.optString("desc");
                                        }

                                        failBirdRequest(qid, desc);
                                    }else if (qid != null && qid.startsWith("DISTRIBUTE")) {
                                        JSONObject dataObj = object.optJSONObject("Data");
                                        String desc = "";
                                        if (dataObj != null) {
                                            desc = dataObj.optString("desc");
                                        }

                                        deliverDistributeResult(qid, error, desc);
                                    }else if (qid != null && qid.startsWith("QID_ROBOT")) {
                                        JSONObject dataObj = object.optJSONObject("Data");
                                        String desc = "";
                                        if (dataObj != null) {
                                            desc = dataObj.optString("desc");
                                        }

                                        deliverRobotResult(qid, error, desc);
                                    }

                                    return;
                                }
                                dispatchPushData(data, qid);

                            } catch (UnsupportedEncodingException | JSONException e) {
                                Functions.LogE(TAG, e);
                            }
                        }
                    });
                    // Marks the link up and posts what 100, which starts the heartbeat loop at
                    // once through ping().
                    connected = true;
                    handler.sendMessage(handler.obtainMessage(100));
                    return;
                }

                // On failure, a 401 response maps to what 103 and any other outcome to 101. Both
                // make PushHandler call connectWebSocket again after the delay.
                int what = 101;
                if (e != null) {
                    com.android.dazhihui.util.Functions.LogE("DzhMarketCloudPushManager", e);
                } else {
                    Functions.Log(TAG, "Exception --------->mWebSocket == null" + "resposeCode:" + responseCode);
                }
                if (responseCode == 401) {
                    what = 103;
                } else {
                    what = 101;
                }
                // Clearing the handler first means at most one queued 101 retry. Without network,
                // no retry is queued, and reconnection then depends on ping(), a login, or
                // requestDistribute.
                handler.clean();
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    handler.sendEmptyMessageDelayed(what, reconnectInterval);
                }
            }
        });
    }

    /**
     * Turns a DISTRIBUTE error frame into a QueryResult carrying the error code and description.
     * The callback is removed first, so a later data frame or timeout for the same qid finds
     * nothing and is ignored.
     */
    private void deliverDistributeResult(String qid, int errCode, String errDescription) {
        Message message = handler.obtainMessage();
        message.what = 117;

        ResultCallback callback = distributeCallbacks.remove(qid);

        if (callback != null){

            message.what = 117;
            QueryResult result = new QueryResult();
            result.ErrCode = errCode;
            result.Data = new QueryResult.Data();
            result.Data.ErrMessage = errDescription;

            message.obj = new Pair<Object, Object>(callback, result);
            handler.sendMessage(message);
        }
    }

    /**
     * Turns a QID_ROBOT error frame into a RobotResult holding the error code, posted as what 119.
     * The callback is removed so a later timeout does nothing.
     */
    private void deliverRobotResult(String qid, int errCode, String errDescription) {
        Message message = handler.obtainMessage();
        message.what = 119;

        ResultCallback callback = robotCallbacks.remove(qid);

        if (callback != null){

            message.what = 119;
            RobotResult result = new RobotResult();
            result.ErrCode = errCode;

            message.obj = new Pair<Object, Object>(callback, result);
            handler.sendMessage(message);
        }
    }

    /**
     * Parses a success frame and posts the result to the handler according to Qid. The cases, in
     * order, are: ACE; the five config ids; the PROXY, DISTRIBUTE, QID_ROBOT and WPDN prefixes;
     * and, for any other Qid, indicator output. Any exception is caught and logged, so a malformed
     * frame produces no callback at all.
     */
    private void dispatchPushData(String data, String Qid) {
        Message msg = null;
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(Qid)) {
            try {
                JSONObject object = new JSONObject(data);

                // getJSONObject throws when Data is absent, so a frame without it goes straight to
                // the catch below.
                JSONObject RepObj = object.getJSONObject("Data");

                if (RepObj != null) {
                    // ACE payloads are nested as Data.JsonTbl.data[0][0].data[0]. Element 0 of
                    // that row is the stock code, and element 1 is an object whose data array
                    // holds the time rows.
                    if (Qid.equals("ACE")) {
                        JSONObject jsonTblObj = RepObj.optJSONObject("JsonTbl");
                        if (jsonTblObj != null) {
                            JSONArray dataArray = jsonTblObj.optJSONArray("data");

                            if (dataArray != null && dataArray.length() > 0) {
                                JSONArray bigBuyDataArray = dataArray.optJSONArray(0).optJSONObject(0).optJSONArray("data");

                                if (bigBuyDataArray != null && bigBuyDataArray.length() > 0) {
                                    String code = bigBuyDataArray.optJSONArray(0).optString(0);

                                    JSONArray bigBuyTimeDataArray = bigBuyDataArray.optJSONArray(0).optJSONObject(1).optJSONArray("data");

                                    ZhuBiDataVo vo = new ZhuBiDataVo();
                                    vo.mCode = code;

                                    if (bigBuyTimeDataArray != null && bigBuyTimeDataArray.length() > 0) {
                                        int length = bigBuyTimeDataArray.length();

                                        // Each row becomes four doubles: an int first column, two
                                        // doubles, and an optional fourth that stays 0.0 when the
                                        // row has only three entries. For example, [930, 1.5, 2.0]
                                        // becomes {930.0, 1.5, 2.0, 0.0}.
                                        double[][] data1 = new double[length][4];
                                        for (int i = 0; i < bigBuyTimeDataArray.length(); i++) {
                                            JSONArray array2 = bigBuyTimeDataArray.optJSONArray(i);
                                            data1[i][0] = array2.getInt(0);
                                            data1[i][1] = array2.getDouble(1);
                                            data1[i][2] = array2.getDouble(2);
                                            if (array2.length() > 3) {
                                                data1[i][3] = array2.getDouble(3);
                                            }
                                        }

                                        vo.mData = data1;

                                        ArrayList<ZhuBiDataVo> list = new ArrayList<>();
                                        list.add(vo);

                                        // Posts a one-element list as what 109, which
                                        // DataType2.fromMessageWhat maps to ACE, so it reaches the
                                        // ACE subscription.
                                        Message message = this.handler.obtainMessage();
                                        message.what = 109;
                                        message.obj = list;

                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        }
                    } else if (Qid.equals("QID_BIRD_LEVELCONFIG")) {
                        // Config payloads sit at RepDataCommCollect[0].Data[0]. For the level
                        // config, that element is a JSON string whose data field holds the
                        // LevelConfigVo JSON.
                        JSONArray parsedDatas = RepObj.getJSONArray("RepDataCommCollect");
                        JSONObject parsedData = null;
                        if (parsedDatas != null && parsedDatas.length() > 0) {
                            parsedData = parsedDatas.optJSONObject(0);
                        }

                        JSONArray content = null;

                        if (parsedData != null) {
                            content = parsedData.optJSONArray("Data");
                        }

                        String levelString = null;

                        if (content != null && content.length() > 0) {
                            JSONObject jsonObject = new JSONObject(content.optString(0));
                            levelString = jsonObject.getString("data");
                        }

                        LevelConfigVo levelConfigVo = null;

                        if (levelString != null) {
                            levelConfigVo = new Gson().fromJson(levelString, LevelConfigVo.class);
                        }

                        // The callback is looked up and then removed whatever the parse result. A
                        // missing or unparsable payload therefore reaches it as null through what
                        // 113, with an empty description.
                        ResultCallback callback = pendingRequests.get(Qid);

                        if (callback != null) {
                            Message message = handler.obtainMessage();
                            message.what = 113;
                            message.obj = new Pair<Object, Object>(callback, levelConfigVo);
                            handler.sendMessage(message);
                        }

                        pendingRequests.remove(Qid);
                    } else if (Qid.equals("BIRD_GLOBAL")) {
                        JSONArray parsedDatas = RepObj.getJSONArray("RepDataCommCollect");
                        JSONObject parsedData = null;
                        if (parsedDatas != null && parsedDatas.length() > 0) {
                            parsedData = parsedDatas.optJSONObject(0);
                        }

                        JSONArray content = null;

                        if (parsedData != null) {
                            content = parsedData.optJSONArray("Data");
                        }

                        String levelString = null;

                        if (content != null && content.length() > 0) {
                            String contentObject = content.optString(0);

                            JSONObject jsonObject = null;

                            if (!TextUtils.isEmpty(contentObject)) {
                                jsonObject = new JSONObject(contentObject);
                            }

                            if (jsonObject != null) {
                                levelString = jsonObject.optString("data");
                                if (levelString == null) {
                                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                    levelString = dataJsonObject.toString();
                                }
                            }
                        }

                        BirdGlobal levelConfigVo = null;
                        if (levelString != null) {
                            levelConfigVo = new Gson().fromJson(levelString, BirdGlobal.class);
                        }

                        ResultCallback callback = pendingRequests.get(Qid);

                        if (callback != null) {
                            Message message = handler.obtainMessage();
                            message.what = 113;
                            message.obj = new Pair<Object, Object>(callback, levelConfigVo);
                            handler.sendMessage(message);
                        }

                        pendingRequests.remove(Qid);
                    } else if (Qid.equals("BIRD_ASSISTANT")) {
                        JSONArray parsedDatas = RepObj.getJSONArray("RepDataCommCollect");
                        JSONObject parsedData = null;
                        if (parsedDatas != null && parsedDatas.length() > 0) {
                            parsedData = parsedDatas.optJSONObject(0);
                        }

                        JSONArray content = null;

                        if (parsedData != null) {
                            content = parsedData.optJSONArray("Data");
                        }

                        String levelString = null;

                        if (content != null && content.length() > 0) {
                            levelString = content.optString(0);
                        }

                        BirdAssistant levelConfigVo = null;

                        if (levelString != null) {
                            levelConfigVo = new Gson().fromJson(levelString, BirdAssistant.class);
                        }

                        ResultCallback callback = pendingRequests.get(Qid);

                        if (callback != null) {
                            Message message = handler.obtainMessage();
                            message.what = 113;
                            message.obj = new Pair<Object, Object>(callback, levelConfigVo);
                            handler.sendMessage(message);
                        }

                        pendingRequests.remove(Qid);
                    } else if (Qid.equals("BIRD_GIFT_LIST")) {
                        JSONArray parsedDatas = RepObj.getJSONArray("RepDataCommCollect");
                        JSONObject parsedData = null;
                        if (parsedDatas != null && parsedDatas.length() > 0) {
                            parsedData = parsedDatas.optJSONObject(0);
                        }

                        JSONArray content = null;

                        if (parsedData != null) {
                            content = parsedData.optJSONArray("Data");
                        }

                        String levelString = null;

                        if (content != null && content.length() > 0) {
                            levelString = content.optString(0);
                        }

                        MessageItemHolder giftList = null;

                        if (!TextUtils.isEmpty(levelString)) {
                            giftList = new Gson().fromJson(levelString, MessageItemHolder.class);
                        }

                        ResultCallback callback = pendingRequests.get(Qid);

                        if (callback != null) {
                            Message message = handler.obtainMessage();
                            message.what = 113;
                            message.obj = new Pair<Object, Object>(callback, giftList);
                            handler.sendMessage(message);
                        }

                        pendingRequests.remove(Qid);
                    } else if (Qid.equals("BIRD_QUESTION_LIST")) {
                        JSONArray parsedDatas = RepObj.getJSONArray("RepDataCommCollect");
                        JSONObject parsedData = null;
                        if (parsedDatas != null && parsedDatas.length() > 0) {
                            parsedData = parsedDatas.optJSONObject(0);
                        }

                        JSONArray content = null;

                        if (parsedData != null) {
                            content = parsedData.optJSONArray("Data");
                        }

                        String levelString = null;

                        if (content != null && content.length() > 0) {
                            levelString = content.optString(0);
                        }

                        MessageListData questionList = null;

                        if (levelString != null) {
                            questionList = new Gson().fromJson(levelString, MessageListData.class);
                        }

                        ResultCallback callback = pendingRequests.get(Qid);

                        if (callback != null) {
                            Message message = handler.obtainMessage();
                            message.what = 113;
                            message.obj = new Pair<Object, Object>(callback, questionList);
                            handler.sendMessage(message);
                        }

                        pendingRequests.remove(Qid);
                    } else if (Qid.startsWith("PROXY")) {
                        JSONArray parsedDatas = RepObj.getJSONArray("RepDataProxyResponse");
                        JSONObject parsedData = null;
                        if (parsedDatas != null && parsedDatas.length() > 0) {
                            parsedData = parsedDatas.optJSONObject(0);
                        }

                        String content = null;

                        if (parsedData != null) {
                            content = parsedData.optString("Data");
                        }

                        JSONObject aiPushData = null;

                        try {
                            aiPushData = new JSONObject(content);
                        } catch (JSONException e) {
                            Functions.LogE("DzhMarketCloudPushManager", e);
                        }

                        String funId = "";
                        JSONObject realContent = null;
                        int err = 0;
                        if (aiPushData != null) {
                            funId = aiPushData.optString("FuncId");
                            realContent = aiPushData.optJSONObject("Data");
                            err = aiPushData.optInt("Err");

                            if (realContent != null) {
                                realContent.optInt("Code");
                            }
                        }

                        // The pair holds the request type and callback stored by
                        // sendBirdRequestOfType under this qid.
                        Pair<RequestType, ResultCallback> pair = pendingBirdRequests.get(Qid);
                        ResultCallback callback = null;

                        if (pair != null) {
                            callback = pair.second;
                        }

                        if (callback != null) {
                            Message message = handler.obtainMessage();
                            message.what = 112;

                            BirdResultData dzhResult = new BirdResultData();
                            dzhResult.mErr = err;
                            // For FuncIds 1009, 1007 and 6003, the description is the whole body
                            // as JSON text. For every other FuncId, it is the body's Desc field.
                            if ("1009".equals(funId) || "1007".equals(funId) || "6003".equals(funId)) {
                                dzhResult.mDesc = realContent != null ? realContent.toString() : "";
                            } else {
                                dzhResult.mDesc = realContent != null ? realContent.optString("Desc") : "";
                            }

                            // The FuncId is passed in the qid slot, because parseBirdResult
                            // switches on it to choose the result class.
                            dzhResult.mDataObj = parseBirdResponse(pair.first, funId, realContent, err);
                            message.obj = new Pair<Object, Object>(callback, dzhResult);
                            handler.sendMessage(message);
                            pendingBirdRequests.remove(Qid);
                        }
                    } else if (Qid.startsWith("DISTRIBUTE")) {
                        JSONArray parsedDatas = RepObj.getJSONArray("RepDataProxyResponse");
                        JSONObject parsedData = null;
                        if (parsedDatas != null && parsedDatas.length() > 0) {
                            parsedData = parsedDatas.optJSONObject(0);
                        }

                        String content = null;

                        if (parsedData != null) {
                            content = parsedData.optString("Data");
                        }

                        QueryResult queryResult = null;
                        if (content != null) {
                            queryResult = new Gson().fromJson(content, QueryResult.class);
                        }

                        ResultCallback callback = distributeCallbacks.remove(Qid);

                        if (callback != null) {

                            Message message = handler.obtainMessage();
                            message.what = 117;
                            message.obj = new Pair<Object, Object>(callback, queryResult);
                            handler.sendMessage(message);
                        }

                    } else if (Qid.startsWith("QID_ROBOT")) {
                        JSONArray parsedDatas = RepObj.getJSONArray("RepDataProxyResponse");
                        JSONObject parsedData = null;
                        if (parsedDatas != null && parsedDatas.length() > 0) {
                            parsedData = parsedDatas.optJSONObject(0);
                        }

                        String content = null;

                        if (parsedData != null) {
                            content = parsedData.optString("Data");
                        }

                        RobotResult robotResult = null;
                        if (content != null) {
                            robotResult = new Gson().fromJson(content, RobotResult.class);
                        }

                        ResultCallback callback = robotCallbacks.remove(Qid);

                        if (callback != null) {
                            Message message = handler.obtainMessage();
                            message.what = 119;
                            message.obj = new Pair<Object, Object>(callback, robotResult);
                            handler.sendMessage(message);
                        }

                    } else if (Qid.startsWith("WPDN")) {
                        JSONArray recDataArray = RepObj.optJSONArray("RepDataWeiPanMiracleOutput");

                        ArrayList<WPDNResult> wpdnResultList = null;

                        if (recDataArray != null && recDataArray.length() > 0) {
                            wpdnResultList = new Gson().fromJson(recDataArray.toString(), new TypeToken<ArrayList<WPDNResult>>() {
                            }.getType());
                        }

                        if (wpdnResultList != null && wpdnResultList.size() > 0) {
                            msg = this.handler.obtainMessage();
                            msg.obj = wpdnResultList;
                            msg.what = 120;

                            handler.sendMessage(msg);
                        }
                    } else {
                        // Any other Qid is read as indicator output under RepDataZhiBiaoShuChu.
                        // Nothing is posted when the array is empty.
                        JSONArray recDataArray = RepObj.getJSONArray("RepDataZhiBiaoShuChu");
                        ArrayList<DataContent> dataList = null;

                        if (recDataArray != null && recDataArray.length() > 0) {
                            dataList = new Gson().fromJson(recDataArray.toString(), new TypeToken<ArrayList<DataContent>>() {
                            }.getType());

                            if (dataList != null && dataList.size() > 0) {
                                msg = this.handler.obtainMessage();
                                // The fixed subscription qids map to the DataType2 codes: QXZD
                                // 122, ZJBJ 121, TT 105 (ShuangTu), TS 106 (JiuZhuan), LDS 108
                                // (BoDuanWang), GC 110 and JYB 123.
                                if (Qid.equals("QXZD")) {
                                    msg.what = 122;
                                }else if (Qid.equals("ZJBJ")) {
                                    msg.what = 121;
                                } else if (Qid.equals("TT")) {
                                    msg.what = 105;
                                } else if (Qid.equals("TS")) {
                                    msg.what = 106;
                                }else if (Qid.equals("LDS")) {
                                    msg.what = 108;
                                }else if (Qid.equals("GC")) {
                                    msg.what = 110;
                                }else if (Qid.equals("JYB")) {
                                    msg.what = 123;
                                } else {
                                    msg.what = 107;
                                    // Any other qid must be the numeric one-shot id that getQid
                                    // produced from a hash, for example "-123456", which parses to
                                    // arg1 = -123456 for the 107 lookup. A non-numeric qid throws
                                    // NumberFormatException, which the catch below logs.
                                    msg.arg1 = Integer.parseInt(Qid);
                                }

                                msg.obj = dataList;

                                this.handler.sendMessage(msg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Functions.LogE("DzhMarketCloudPushManager", e);
            }
        }
    }

    /**
     * Heartbeat. connected is cleared before each ping and set again by the string callback or a
     * successful connect. If neither happens before the next beat 60 s later, the else branch
     * reconnects.
     */
    public void ping() {
        this.handler.removeCallbacks(this.pingTask);
        if (this.connected) {
            Functions.logV("pushService", "ping --------->" + this.hashCode());
            this.connected = false;
            if (mWebSocket != null) {
                mWebSocket.ping("");
                // The next beat is scheduled only when a socket exists. Without one, the loop
                // stops until a connect posts what 100 again.
                this.handler.postDelayed(this.pingTask, this.heartbeatInterval);
            }
        } else {
            this.connectWebSocket();
        }

    }

    /**
     * Removing the task before reposting debounces it: several 104 errors within one second lead
     * to a single resubscribe pass.
     */
    private void scheduleCancelAll() {
        handler.removeCallbacks(cancelTask);
        handler.postDelayed(cancelTask, 1000);
    }

    /**
     * Does nothing when the callback is null or its type differs from type. A subscription
     * replaces, and cancels, the current callback for that type. A one-shot callback is keyed by
     * getIntQidValue so the numeric qid echoed back (arg1 of what 107) finds it.
     */
    private void storeCallBack(@Nullable DataCallBack2 dataCallBack2, @NonNull DataType2 type) {
        if(dataCallBack2 != null && dataCallBack2.getType() == type) {
            if(dataCallBack2.isSubscribe()){
                DataCallBack2 curr = this.callBacks.get(type);
                if(curr != null && !curr.isCancel()){
                    curr.cancel();
                }
                this.callBacks.put(type, dataCallBack2);
            }else{
                // getIntQidValue throws for ShuangTu, ACE and ZJBJ. One-shot requests through this
                // path therefore only work for JiuZhuan, BoDuanWang, WPDN, GC, QXZD and JYB.
                this.oneShotCallBacks.put(dataCallBack2.getIntQidValue(), dataCallBack2);
            }

            // With no socket, the request is not sent now. A subscription is still replayed on the
            // next connect, but a one-shot entry is never sent again.
            if (mWebSocket != null) {
                if(dataCallBack2.getType() == type){
                    String url = dataCallBack2.getRequestUrl();
                    if(url != null){
                        Functions.Log(TAG, "setKLineDataCallBack type:" + type + " send\t" + url);
                        mWebSocket.send(url);
                    }
                }

            }
            // Clearing the flag last matters when the same object is passed again: curr.cancel()
            // marked it cancelled and sent /cancel, the request was then resent, and this makes it
            // count as live for replay.
            dataCallBack2.setNotCancel();
        }
    }

    /**
     * JiuZhuan, BoDuanWang, GC, QXZD and JYB go through storeCallBack, which routes
     * non-subscribing callbacks to the one-shot map.
     */
    public void setJiuZhuanCallBack(DataCallBack2 dataCallBack2){
        this.storeCallBack(dataCallBack2, DataType2.JiuZhuan);
    }

    public DataCallBack2 getJiuZhuanCallBack(){
        return this.callBacks.get(DataType2.JiuZhuan);
    }

    public DataCallBack2 getBoDuanWangCallBack() {
        return this.callBacks.get(DataType2.BoDuanWang);
    }

    public void setBoDuanWangCallBack(DataCallBack2 dataCallBack2) {
        this.storeCallBack(dataCallBack2, DataType2.BoDuanWang);
    }

    public DataCallBack2 getGCCallBack() {
        return this.callBacks.get(DataType2.GC);
    }

    public void setGCCallBack(DataCallBack2 dataCallBack2) {
        this.storeCallBack(dataCallBack2, DataType2.GC);
    }

    public void setQXZDCallBack(DataCallBack2 dataCallBack2) {
        this.storeCallBack(dataCallBack2, DataType2.QXZD);
    }

    public void setJYBCallBack(DataCallBack2 dataCallBack2) {
        this.storeCallBack(dataCallBack2, DataType2.JYB);
    }

    public DataCallBack2 getJYBCallBack() {
        return this.callBacks.get(DataType2.JYB);
    }

    public DataCallBack2 getQXZDCallBack() {
        return this.callBacks.get(DataType2.QXZD);
    }

    public DataCallBack2 getWPDNCallBack() {
        return this.callBacks.get(DataType2.WPDN);
    }

    /**
     * WPDN, ShuangTu and ZJBJ go through setCallBack. That path always stores the callback in
     * callBacks, whether or not it subscribes.
     */
    public void setWPDNCallBack(DataCallBack2 dataCallBack2) {
        this.setCallBack(dataCallBack2, DataType2.WPDN);
    }

    public void setShuangTuCallBack(DataCallBack2 dataCallBack2) {
        this.setCallBack(dataCallBack2, DataType2.ShuangTu);
    }

    public void setZJBJCallBack(DataCallBack2 dataCallBack2) {
        this.setCallBack(dataCallBack2, DataType2.ZJBJ);
    }

    /**
     * Cancels the current callback for the type even if it is already cancelled, which sends
     * another /cancel. It stores callBack unchecked, so null or a type mismatch still replaces the
     * entry. The request is sent, and the flag cleared, only when a socket exists and the types
     * match.
     */
    public void setCallBack(@Nullable DataCallBack2 callBack, @NonNull DataType2 type){
        DataCallBack2 dataCallBack2 =  this.callBacks.get(type);
        if(dataCallBack2 != null) {
            dataCallBack2.cancel();
        }
        if (mWebSocket != null && callBack != null && callBack.getType() == type) {
            String url = callBack.getRequestUrl();
            if(url != null) {
                Functions.Log(TAG, "send\t" + url);
                mWebSocket.send(url);
            }
            callBack.setNotCancel();
        }
        this.callBacks.put(type, callBack);
    }

    /**
     * Answers a proxied request that timed out (what 114) or came back with an error. A
     * BooleanCallback receives false and any other callback receives null, posted as what 112 so
     * it runs on the handler thread. The entry is then removed.
     */
    private void failBirdRequest(String Qid, String desc) {
        Pair<RequestType, ResultCallback> pair = pendingBirdRequests.get(Qid);
        ResultCallback callback = null;

        if (pair != null) {
            callback = pair.second;
        }

        if (callback != null) {
            Boolean booleanValue = null;
            if (callback instanceof BooleanCallback) {
                booleanValue = false;
            }

            Message message = handler.obtainMessage();
            message.what = 112;
            BirdResultData dzhResult = new BirdResultData();
            dzhResult.mDesc = desc;
            dzhResult.mDataObj = booleanValue;
            message.obj = new Pair<>(callback, dzhResult);
            handler.sendMessage(message);
            pendingBirdRequests.remove(Qid);
        }
    }

    /**
     * Answers a config request that timed out (what 115) with a null result through what 113, so
     * the callback sees an empty description, then removes the entry.
     */
    private void failPendingRequest(String Qid, String desc) {
        ResultCallback callback = pendingRequests.get(Qid);

        if (callback != null) {

            Message message = handler.obtainMessage();
            message.what = 113;

            message.obj = new Pair<Object, Object>(callback, null);
            handler.sendMessage(message);
            pendingRequests.remove(Qid);
        }
    }

    /**
     * A null request type is treated as CONVERSATION. DISTRIBUTE bodies become QueryResult only
     * when the body exists and the error code is 0. A null qid always gives null.
     */
    private Object parseBirdResponse(RequestType reqType, String qid, JSONObject response, int errorCode) {
        Object resultObject = null;

        if (reqType == null) {
            reqType = RequestType.CONVERSATION;
        }

        if (qid != null) {
            switch (reqType) {
                case DISTRIBUTE:

                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), QueryResult.class);
                    }
                    break;
                case CONVERSATION:
                    resultObject = parseBirdResult(qid, response, errorCode);
                    break;
            }
        }

        return resultObject;
    }

    /**
     * Maps a FuncId to its result class. The result is null when the body is missing, the error
     * code is non-zero or the id is unknown. The exceptions are 1010, 3002, 4002, 4008 and 4009,
     * which return Boolean errorCode == 0 even with no body.
     */
    private Object parseBirdResult(@NonNull String qid, JSONObject response, int errorCode) {
        Object resultObject = null;
        if (qid != null) {
            switch (qid) {
                case "1001":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult1001.class);
                    }
                    break;
                case "1002":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult1002.class);
                    }
                    break;
                case "1003":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), ContentListResult.class);
                    }
                    break;
                case "1004":
                    if (response != null && errorCode == 0) {
                        // mids is an array of single-level objects whose keys are merged into one
                        // map; a later duplicate key overwrites an earlier one. For example,
                        // [{"a":"1"},{"b":"2"}] gives {a=1, b=2}. times becomes 0 when absent.
                        Map<String, String> messages = new HashMap<>();
                        JSONArray messageArray = response.optJSONArray("mids");
                        int channelId = response.optInt("times");
                        for (int i = 0; i < messageArray.length(); i++) {
                            JSONObject obj = messageArray.optJSONObject(i);
                            if (obj != null) {
                                Iterator<String> keys = obj.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    messages.put(key, obj.optString(key));
                                }
                            }
                        }
                        BirdResult1004 result = new BirdResult1004();
                        result.mids = messages;
                        result.times = channelId;
                        resultObject = result;
                    }
                    break;
                case "1006":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult1006.class);
                    }
                    break;
                case "1007":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult1007.class);
                    }
                    break;
                case "1009":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult1009.class);
                    }
                    break;
                case "1010":
                    resultObject = errorCode == 0;
                    break;
                case "1011":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), UnlockTimes.class);
                    }
                    break;
                case "1015":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), ReportItem1015.class);
                    }
                    break;
                case "2001":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult2001.class);
                    }
                    break;
                case "2005":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult2005.class);
                    }
                    break;
                case "3001":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdUserInfo.class);
                    }
                    break;
                case "3002":
                    resultObject = errorCode == 0;
                    break;
                case "4000":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), TeacherInfo.class);
                    }
                    break;
                case "4002":
                    resultObject = errorCode == 0;
                    break;
                case "4008":
                    resultObject = errorCode == 0;
                    break;
                case "4009":
                    resultObject = errorCode == 0;
                    break;
                case "5003":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult5003.class);
                    }
                    break;
                case "5005":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult5005.class);
                    }
                    break;
                case "6001":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult6001.class);
                    }
                    break;
                case "6002":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult5002.class);
                    }
                    break;
                case "6003":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult6003.class);
                    }
                    break;
                case "6006":
                    if (response != null && errorCode == 0) {
                        Gson gson = new Gson();
                        resultObject = gson.fromJson(response.toString(), BirdResult6006.class);
                    }
                    break;
            }
        }

        return resultObject;
    }

    /**
     * Config callbacks keyed by config qid. A second request for the same id replaces the first
     * callback, so only the latest one is answered.
     */
    private Map<String, ResultCallback> pendingRequests = new HashMap<>();
    /**
     * Proxied request callbacks keyed by the qid BirdRequest generates, paired with the request
     * type that parseBirdResponse needs when the answer arrives.
     */
    private Map<String, Pair<RequestType, ResultCallback>> pendingBirdRequests = new HashMap<>();

    /**
     * Sends with type null, which sendBirdRequestOfType turns into CONVERSATION.
     */
    public void sendBirdRequest(String qid, Object data, ResultCallback callback) {
        sendBirdRequestOfType(null, qid, data, callback);
    }

    public void sendBirdRequestOfType(RequestType type, String qid, Object data, ResultCallback callback) {

        if (type == null) {
            type = RequestType.CONVERSATION;
        }

        // Without a socket, the callback runs synchronously on the caller's thread with
        // parseBirdResponse(type, qid, null, -1). That gives false for the boolean FuncIds and
        // null otherwise, with a fixed error description.
        if (mWebSocket == null) {
            if (callback != null) {
                Object value = parseBirdResponse(type, qid, null, -1);
                callback.onResult(value, "链接异常");
            }

            Functions.Log(TAG, "sendBirdRequest:\t mWebSocket is null");

        } else {
            BirdRequest request = new BirdRequest(type, qid, data);

            if (callback != null) {
                // Keyed by request.qid, the id that the response frame echoes back as Qid, not by
                // the qid argument.
                pendingBirdRequests.put(request.qid, new Pair<RequestType, ResultCallback>(type, callback));
            }

            String url = request.getUrl();
            mWebSocket.send(url);

            Functions.Log(TAG, "sendBirdRequest:\t url is\r\n" + url);

            // An 8 s timeout, what 114. The interned qid lets the response handler remove it by
            // identity.
            Message msg = new Message();
            msg.what = 114;
            msg.obj = request.qid.intern();
            handler.sendMessageDelayed(msg, 8000);
        }
    }

    /**
     * 配置请求的 qid 对应的请求路径，未知 qid 返回空串
     */
    private String getBirdConfigPath(@NonNull String qid) {
        // Besides building the send path, this doubles as the test for whether an incoming Qid is
        // a config response. Any unknown qid returns an empty string.
        String path = "";
        switch (qid) {
            case "BIRD_GIFT_LIST":
                path = "/common/collect?type=birdfaq.config&key=bird.gift&qid=BIRD_GIFT_LIST";
                break;
            case "BIRD_QUESTION_LIST":
                path = "/common/collect?type=birdfaq.config&key=bird.question&qid=BIRD_QUESTION_LIST";
                break;
            case "BIRD_ASSISTANT":
                path = "/common/collect?type=birdfaq.config&key=bird.assistant&qid=BIRD_ASSISTANT";
                break;
            case "BIRD_GLOBAL":
                path = "/common/collect?type=birdfaq.config&key=bird.global&qid=BIRD_GLOBAL";
                break;
            case "QID_BIRD_LEVELCONFIG":
                path = "/common/collect?type=birdfaq.config&key=bird.level&qid=QID_BIRD_LEVELCONFIG";
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * With a null callback, nothing is sent. Without a socket, the callback is answered at once
     * with null. Otherwise the path is sent, the callback is stored, and a what 115 timeout is
     * queued for 8 s.
     */
    public <T> void requestBirdConfig(String qid, ResultCallback<T> callback) {
        if (callback != null) {
            if (mWebSocket == null) {
                callback.onResult(null, "链接异常");
            } else {
                String path = getBirdConfigPath(qid);
                Functions.Log(TAG, "send:\t" + path);
                mWebSocket.send(path);
                pendingRequests.put(qid, callback);

                Message msg = new Message();
                msg.what = 115;
                msg.obj = qid.intern();
                handler.sendMessageDelayed(msg, 8000);
            }
        }
    }

    /**
     * connected is the heartbeat's liveness flag. connecting is true from the start of an attempt
     * until its completion callback.
     */
    private boolean connected = false;
    private boolean connecting = false;
    /**
     * Handler() binds to the looper of the thread that constructs the manager. The first
     * getInstance call must therefore happen on a looper thread, and every callback here runs on
     * it.
     */
    public PushHandler handler = new PushHandler(this);
    private Gson mGson = new Gson();
    private Gson mExcludeGson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PRIVATE, Modifier.STATIC).create();

    /**
     * Holds the manager weakly, and drops messages that arrive after the manager has been
     * collected.
     */
    static class PushHandler extends Handler {

        WeakReference<DzhMarketCloudPushManager> ref;

        PushHandler(DzhMarketCloudPushManager manager) {
            super();
            this.ref = new WeakReference<>(manager);
        }

        /**
         * Removes the ping task and the what 100, 101 and 104 messages. Request timeouts and what
         * 103 stay queued.
         */
        public void clean() {
            DzhMarketCloudPushManager manager = ref.get();
            if (manager != null) {
                this.removeCallbacks(manager.pingTask);
            }

            this.removeMessages(100);
            this.removeMessages(101);
            this.removeMessages(104);

        }

        @Override
        public void handleMessage(Message msg) {
            DzhMarketCloudPushManager manager = ref.get();
            if (manager == null) {
                return;
            }
            // DataType2 codes are checked first. 105, 106, 108, 109, 110, 120, 121, 122 and 123
            // all go to the subscription callback stored for that type, if there is one.
            DataType2 dataType2 = DataType2.fromMessageWhat(msg.what);
            if (dataType2 != null){
                DataCallBack2 dataCallBack2 = manager.callBacks.get(dataType2);
                if(dataCallBack2 != null ){
                    dataCallBack2.onCallBack(msg.obj);
                }
            } else if (msg.what == 100) {
                // what 100 runs a heartbeat. 101 and 103 both retry the connection.
                manager.ping();
            } else if (msg.what == 101) {
                manager.connectWebSocket();
            } else if (msg.what == 103) {
                manager.connectWebSocket();
            } else if (msg.what == 104) {
                manager.scheduleCancelAll();
            } else if (msg.what == 114) {
                String qid = (String) msg.obj;
                manager.failBirdRequest(qid, "请求超时");
            } else if (msg.what == 115) {
                String qid = (String) msg.obj;
                manager.failPendingRequest(qid, "请求超时");
            } else if(msg.what == 107){
                // A one-shot callback is looked up by arg1 and removed after its first delivery,
                // so a second frame with the same qid is ignored.
                DataCallBack2 dataCallBack2 = manager.oneShotCallBacks.get(msg.arg1);
                if(dataCallBack2 != null){
                    dataCallBack2.onCallBack(msg.obj);
                }
                manager.oneShotCallBacks.remove(msg.arg1);
            } else if (msg.what == 112) {
                // what 112 carries a Pair of the callback and a BirdResultData. The callback gets
                // the parsed object and the description.
                Pair<Object, Object> pair = (Pair<Object, Object>) msg.obj;
                BirdResultData result = (BirdResultData) pair.second;

                ResultCallback callback = (ResultCallback) pair.first;

                if (callback != null) {
                    callback.onResult(result.mDataObj, result.mDesc);
                }

            } else if (msg.what == 113) {
                Pair<Object, Object> pair = (Pair<Object, Object>) msg.obj;

                ResultCallback callback = (ResultCallback) pair.first;

                if (callback != null) {
                    callback.onResult(pair.second, "");
                }

            } else if (msg.what == 116) {
                // Distribute timeout. If the response already removed the callback, remove returns
                // null and nothing happens.
                String qid = (String) msg.obj;
                ResultCallback callback = manager.distributeCallbacks.remove(qid);
                if (callback != null) {
                    callback.onResult(null, "请求超时");
                }
            } else if (msg.what == 117) {

                Pair<Object, Object> pair = (Pair<Object, Object>) msg.obj;

                ResultCallback callback = (ResultCallback) pair.first;

                if (callback != null) {
                    callback.onResult(pair.second, "");
                }
            } else if (msg.what == 118) {
                // Robot timeout, handled the same way as the distribute timeout above.
                String qid = (String) msg.obj;
                ResultCallback callback = manager.robotCallbacks.remove(qid);
                if (callback != null) {
                    callback.onResult(null, "请求超时");
                }
            } else if (msg.what == 119) {
                Pair<Object, Object> pair = (Pair<Object, Object>) msg.obj;

                ResultCallback callback = (ResultCallback) pair.first;

                if (callback != null) {
                    callback.onResult(pair.second, "");
                }
            }else if(msg.what == 123){
                Log.e("JYB","MessageJYB");

            }
        }
    }

    /**
     * The heartbeat period, 60 000 ms, used by ping() to reschedule pingTask.
     */
    private final long heartbeatInterval = 60 * 1000L;

    /**
     * Static so that DataCallBack2, a static nested class, can send its /cancel frame on the
     * current socket.
     */
    private static WebSocket2 mWebSocket;
    /**
     * Posts what 100 rather than calling ping() directly, so the heartbeat always runs through the
     * handler, and clean() can remove it by this reference.
     */
    public Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = 100;
            handler.sendMessage(msg);
        }
    };

    private long lastConnectTime;

    /**
     * Connects only when a login ends and the user is logged in. A logout does not disconnect; the
     * next reconnect simply sends an empty username.
     */
    LoginListener loginListener = new LoginListener() {
        @Override
        public void loginStatusChange(LoginStatus loginStatus) {
            if (loginStatus == LoginStatus.END_LOGIN) {
                if (UserManager.getInstance().isLogin()) {
                    connect();
                }
            }
        }
    };

    /**
     * Built once, when the manager is created, from NetworkConfig.serverHost.
     */
    private String url = "ws://" + NetworkConfig.serverHost + "/ws?token=%s&username=%s&firstchannelid=%s&platform=%s&appversion=%s&deviceid=%s&latestchannelid=%s";
    private String userName = "";
    private String token = "";

    /**
     * Resubscribes every live subscription. Each cancel() sends /cancel and sets the flag, then
     * the request is sent again and the flag cleared, so the entry stays live.
     */
    private Runnable cancelTask = new Runnable() {
        @Override
        public void run() {
            for(Map.Entry<DataType2, DataCallBack2> entry: callBacks.entrySet()){
                DataCallBack2 callBack2 = entry.getValue();
                if(callBack2 != null && !callBack2.isCancel()){
                    callBack2.cancel();
                    if (mWebSocket != null) {
                        mWebSocket.send(callBack2.getRequestUrl());
                    }
                    callBack2.setNotCancel();
                }
            }
        }
    };


    /**
     * callBacks holds at most one callback per DataType2, subscription or not. oneShotCallBacks is
     * keyed by the int hash from getIntQidValue.
     */
    private HashMap<DataType2, DataCallBack2> callBacks = new HashMap<>();
    private SparseArray<DataCallBack2> oneShotCallBacks = new SparseArray<>();

    /**
     * 数值为对应推送数据的 Message.what
     */
    public enum DataType2 {
        /**
         * Each value's msgWhat must stay clear of the control and request codes (100 to 104, 107,
         * 112 to 119). handleMessage tests DataType2 codes first, so a collision would hijack that
         * message.
         */
        JiuZhuan(106),
        ShuangTu(105),
        BoDuanWang(108),
        ACE(109), //资金动向 大单買賣
        GC(110),
        WPDN(120),
        ZJBJ(121),
        QXZD(122),
        JYB(123)
        ;

        int msgWhat;
        DataType2(int msgWhat) {
            this.msgWhat = msgWhat;
        }

        /**
         * Linear search over the values. It returns null for any code that no type uses, which
         * sends handleMessage on to the control branches.
         */
        static DataType2 fromMessageWhat(int msgWhat) {
            DataType2[] values = DataType2.values();
            for(int i = 0; i < values.length; i++) {
                if(values[i].msgWhat == msgWhat) return values[i];
            }
            return null;
        }
    }

    /**
     * Describes one push request: stock code, start, period, split, count and an optional date. It
     * builds the request URL and qid and holds the cancel flag. Subclasses supply onCallBack,
     * which receives the parsed list posted for its type.
     */
    public abstract static class DataCallBack2 implements CallBackListener {
        /**
         * The _sub variants add sub=1 and are used when subscribe is true. The placeholders are
         * filled in the order written, and qid is always last.
         */
        private final static String url_jz = "/indicator/calc?obj=%s&name=TS&period=%s&start=%d&count=%d&split=%d&qid=%s";
        private final static String url_jz_sub = "/indicator/calc?obj=%s&name=TS&period=%s&start=%d&count=%d&split=%d&sub=1&qid=%s";
        private static final String url_bdw = "/indicator/calc?obj=%s&name=LDS&period=%s&start=%d&count=%d&split=%d&qid=%s";
        private static final String url_bdw_sub = "/indicator/calc?obj=%s&name=LDS&period=%s&start=%d&count=%d&split=%d&sub=1&qid=%s";
        private static final String url_gc = "/indicator/calc?obj=%s&name=GC&period=%s&start=%d&count=%d&split=%d&qid=%s";
        private static final String url_gc_sub = "/indicator/calc?obj=%s&name=GC&period=%s&start=%d&count=%d&split=%d&sub=1&qid=%s";
        private static final String url_wpdn = "/weipanmiracle/query?obj=%s&mincount=%d&qid=%s";
        private static final String url_wpdn_sub = "/weipanmiracle/query?sub=1&obj=%s&mincount=%d&qid=%s";
        private static final String url_wpdn_history = "/weipanmiracle/query?obj=%s&mincount=%d&date=%s&qid=%s";
        private static final String url_st = "/indicator/calc?obj=%s&name=TT&period=min&start=%d&submod=2&qid=%s";
        private final static String url_st_sub = "/indicator/calc?obj=%s&name=TT&period=min&start=%d&submod=2&sub=1&qid=%s";
        private static final String url_ace = "/zhubi/min?obj=%s&field=%s&bigorder=20&start=%d&qid=%s";
        private static final String url_ace_sub = "/zhubi/min?obj=%s&field=%s&bigorder=20&sub=1&start=%d&qid=%s";
        public static final String url_zjbj_sub = "/indicator/calcv2/zjxf/gegufenshi?obj=%s&sub=1&qid=%s";
        public static final String url_qxzd = "/indicator/calcv2/qxzd?obj=%s&&start=%d&count=%d&qid=%s";
        public static final String url_qxzd_sub = "/indicator/calcv2/qxzd?obj=%s&sub=1&start=%d&count=%d&qid=%s";
        public static final String url_jyb = "/indicator/calc/new?obj=%s&name=JYB&period=%s&split=0&start=%d&count=%d&qid=%s";
        public static final String url_jyb_sub = "/indicator/calc/new?obj=%s&name=JYB&sub=1&period=%s&split=0&start=%d&count=%d&qid=%s";


        private int start;
        private boolean subscribe;
        private String stockCode;
        private PeriodType period;
        protected DataType2 type;
        private SplitType split;
        private int count;
        private String date;

        private boolean cancel = false;

        public boolean isSubscribe() {
            return subscribe;
        }

        /**
         * A null period becomes DAY, a null type becomes JiuZhuan and a null split becomes NONE. A
         * count of 0 is later sent as 150. date is used only by WPDN, to pick the history query.
         */
        public DataCallBack2(String stockCode, int start, boolean subscribe, PeriodType period, DataType2 type, SplitType split, int count, String date) {
            this.stockCode = stockCode;
            this.start = start;
            this.subscribe = subscribe;
            this.period = period;
            this.type = type;
            this.split = split;
            if (period == null) {
                this.period = PeriodType.DAY;
            }

            if (type == null) {
                this.type = DataType2.JiuZhuan;
            }

            if (split == null) {
                this.split = SplitType.NONE;
            }
            this.count = count;
            this.date = date;
        }

        public int getStart() {
            return start;
        }

        public SplitType getSplit() {
            return split;
        }

        public PeriodType getPeriod() {
            return period;
        }

        public int getCount() {
            return count;
        }

        public String getStockCode() {
            return stockCode;
        }

        public DataCallBack2(String stockCode, int start, boolean subscribe, DataType2 type) {
            this(stockCode, start, subscribe, null, type, null, 0);
        }

        public DataCallBack2(String stockCode, int start, boolean subscribe, PeriodType period, DataType2 type, SplitType split, int count) {
            this(stockCode, start, subscribe, period, type, split, count, null);
        }

        /**
         * Returns null for an empty stock code. For example, JiuZhuan with code "ABC", start 0,
         * DAY, NONE, count 0 and sub false gives
         * /indicator/calc?obj=ABC&name=TS&period=1day&start=0&count=150&split=0&qid= followed by
         * the hashed id.
         */
        String getRequestUrl(String stockCode, int start, boolean sub) {
            if (TextUtils.isEmpty(stockCode)) {
                return null;
            }

            String url;

            if (this.type == DataType2.JiuZhuan) {
                url = String.format(Locale.getDefault(), sub ? url_jz_sub : url_jz, stockCode, period.getLabel(), start, count != 0 ? count : 150, split.getValue(), getQid());
            } else if (this.type == DataType2.ShuangTu) {
                url = String.format(Locale.getDefault(), sub ? url_st_sub : url_st, stockCode, start, getQid());
            } else if (this.type == DataType2.BoDuanWang) {
                url = String.format(Locale.getDefault(), sub ? url_bdw_sub : url_bdw, encodeStockCode(stockCode), period.getLabel(), start, count != 0 ? count : 150, split.getValue(), getQid());
            } else if (this.type == DataType2.GC) {
                url = String.format(Locale.getDefault(), sub ? url_gc_sub : url_gc, stockCode, period.getLabel(), start, count != 0 ? count : 150, split.getValue(), getQid());
            } else if (this.type == DataType2.WPDN){
                // A WPDN callback with a date always uses the history template, whatever sub says.
                if (date != null) {
                    url = String.format(Locale.getDefault(), url_wpdn_history, stockCode, count, date, getQid());
                } else {
                    url = String.format(Locale.getDefault(), sub ? url_wpdn_sub : url_wpdn, stockCode, count, getQid());
                }
            } else if (this.type == DataType2.ACE) {
                String field;
                // The ACE field list depends on Functions.isDPIndex for the code. The template
                // fixes bigorder=20.
                if (Functions.isDPIndex(stockCode)) {
                    field = "WeiTuoMaiRuDaDanBiLi,WeiTuoMaiChuDaDanBiLi,ZongChengJiaoE";
                } else {
                    field = "DaDanMaiRuE,DaDanMaiChuE";
                }
                url = String.format(Locale.getDefault(), sub ? url_ace_sub : url_ace, stockCode, field, start, getQid());
            }else if(this.type == DataType2.ZJBJ){
                // ZJBJ always uses the subscribing template, whatever sub says.
                return String.format(url_zjbj_sub, stockCode, getQid());
            }else if(this.type == DataType2.QXZD){
                url= String.format(Locale.getDefault(), sub ? url_qxzd_sub : url_qxzd, stockCode, start, count != 0 ? count : 150, getQid());
            } else if(this.type == DataType2.JYB){
                try {
                    // The JYB stock code is URL-encoded as UTF-8. If encoding throws, the raw code
                    // is formatted instead.
                    url = String.format(sub ? url_jyb_sub : url_jyb, URLEncoder.encode(stockCode, "UTF-8"), period.getLabel(), start, count == 0 ? 150 : count, getQid());
                } catch (Exception e) {
                    e.printStackTrace();
                    url = String.format(sub ? url_jyb_sub :url_jyb, stockCode, period.getLabel(), start, count != 0 ? count : 150, getQid());
                }

            }else {
                url = null;
            }
            return url;
        }

        /**
         * Encodes the callback's own stockCode field. The argument is returned only when encoding
         * throws. Only BoDuanWang URLs use this.
         */
        private String encodeStockCode(String stockCode) {
            try {
                return URLEncoder.encode(this.stockCode, "UTF-8");
            } catch (Exception e) {
                return stockCode;
            }
        }

        String getRequestUrl() {
            return getRequestUrl(this.stockCode, this.start, this.subscribe);
        }

        DataType2 getType() {
            return type;
        }

        /**
         * Subscriptions use the fixed names that dispatchPushData switches on (TS, LDS, GC, WPDN,
         * QXZD, JYB). One-shot requests use the decimal form of the same hash that getIntQidValue
         * returns, so the echoed qid parsed into arg1 matches the oneShotCallBacks key. ShuangTu,
         * ACE and ZJBJ always use fixed names.
         */
        String getQid() {
            String qid = null;
            if (this.type == DataType2.JiuZhuan) {
                if (subscribe) {
                    qid = "TS";
                } else {
                    qid = String.valueOf(getIntQid());
                }
            } else if (this.type == DataType2.BoDuanWang) {
                if (subscribe) {
                    qid = "LDS";
                } else {
                    qid = String.valueOf(getBoDuanWangIntQid());
                }
            } else if (this.type == DataType2.GC) {
                if (subscribe) {
                    qid = "GC";
                } else {
                    qid = String.valueOf(getGCIntQid());
                }
            } else if (this.type == DataType2.WPDN) {
                if (subscribe) {
                    qid = "WPDN";
                } else {
                    qid = String.valueOf(getWPDNIntQid());
                }
            } else if (this.type == DataType2.ShuangTu) {
                qid = "TT";
            } else if (this.type == DataType2.ACE) {
                qid = "ACE";
            } else if (this.type == DataType2.ZJBJ) {
                qid = "ZJBJ";
            } else if (this.type == DataType2.QXZD){
                if (subscribe) {
                    qid = "QXZD";
                } else {
                    qid = String.valueOf(getIntQidValue());
                }
            }else if (this.type == DataType2.JYB){
                if (subscribe) {
                    qid = "JYB";
                } else {
                    qid = String.valueOf(getIntQidValue());
                }
            }
            return qid;
        }

        /**
         * The one-shot id hashes the query without qid and with count fixed at 150. Two requests
         * that differ only in count therefore share an id. The hash may be negative, which
         * Integer.parseInt reads back unchanged.
         */
        int getGCIntQid() {
            return String.format(Locale.getDefault(), "/indicator/calc?obj=%s&name=GC&period=%s&start=%d&count=%d&split=%d", stockCode, period.getLabel(), start, 150, split.getValue()).hashCode();
        }

        /**
         * The WPDN id depends only on the stock code, with mincount fixed at 60. Every one-shot
         * WPDN request for one code shares a single id.
         */
        int getWPDNIntQid() {
            return String.format(Locale.getDefault(), "/weipanmiracle/query?sub=1&obj=%s&mincount=%d", stockCode, 60).hashCode();
        }

        int getBoDuanWangIntQid() {
            return String.format(Locale.getDefault(), "/indicator/calc?obj=%s&name=LDS&period=%s&start=%d&count=%d&split=%d", stockCode, period.getLabel(), start, 150, split.getValue()).hashCode();
        }

        int getIntQid() {
            return String.format(Locale.getDefault(), "/indicator/calc?obj=%s&name=TS&period=%s&start=%d&count=%d&split=%d", stockCode, period.getLabel(), start, 150, split.getValue()).hashCode();
        }

        /**
         * Uses Locale.CHINA and includes a fixed qid text in the hashed string. The value only has
         * to match between getQid and getIntQidValue, which both call this.
         */
        int getQXZDIntQid() {
            return String.format(Locale.CHINA, "/indicator/calcv2/qxzd?obj=%s&&start=%d&count=%d&qid=%s", stockCode, start, 150,"QXZD").hashCode();
        }

        int getJYBIntQid() {
            return String.format(Locale.CHINA, "/indicator/calc/new?obj=%s&name=JYB&period=%s&split=0&start=%d&count=%d&qid=%s", stockCode, period.getLabel(), start, 150, "JYB").hashCode();
        }

        /**
         * Throws RuntimeException for ShuangTu, ACE and ZJBJ, so callers must not ask for a
         * one-shot id for those types.
         */
        int getIntQidValue(){
            int qid = -1;
            switch(type){
                case JiuZhuan:
                    qid = this.getIntQid();
                    break;
                case BoDuanWang:
                    qid = this.getBoDuanWangIntQid();
                    break;
                case WPDN:
                    qid = this.getWPDNIntQid();
                    break;
                case GC:
                    qid = this.getGCIntQid();
                    break;
                case QXZD:
                    qid = this.getQXZDIntQid();
                    break;
                case JYB:
                    qid = this.getJYBIntQid();
                    break;
                default:
                    throw new RuntimeException("getIntQidValue, unimplement case");
            }
            return qid;
        }

        /**
         * Sets the flag even without a socket. When one exists, it also sends /cancel with
         * getQid(), which is the same qid used in the request URL.
         */
        public void cancel(){
            this.cancel = true;
            if(mWebSocket != null){
                String url = "/cancel?qid=" + getQid();
                Functions.Log(TAG, "cancel:\t" + url + "\t" + this.toString());
                mWebSocket.send(url);
            }

        }

        public void setNotCancel(){
            this.cancel = false;
        }

        public boolean isCancel(){
            return this.cancel;
        }

        /**
         * Equality ignores count, date and the cancel flag. hashCode below uses the same fields,
         * so the two stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DataCallBack2 that = (DataCallBack2) o;

            if (start != that.start) return false;
            if (subscribe != that.subscribe) return false;
            if (stockCode != null ? !stockCode.equals(that.stockCode) : that.stockCode != null)
                return false;
            if (period != that.period) return false;
            if (type != that.type) return false;
            return split == that.split;

        }

        @Override
        public int hashCode() {
            int result = stockCode != null ? stockCode.hashCode() : 0;
            result = 31 * result + start;
            result = 31 * result + (subscribe ? 1 : 0);
            result = 31 * result + (period != null ? period.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (split != null ? split.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "DataCallBack{" +
                    "stockCode='" + stockCode + '\'' +
                    ", start=" + start +
                    ", subscribe=" + subscribe +
                    ", period=" + period +
                    ", type=" + type +
                    ", split=" + split +
                    ", cancel=" + cancel +
                    '}';
        }
    }



    public interface CallBackListener {
        void onCallBack(Object object);
    }


    /**
     * The label is inserted as the period= parameter, for example DAY gives period=1day.
     */
    public enum PeriodType {
        MIN_1("1min"),
        MIN_5("5min"),
        MIN_15("15min"),
        MIN_30("30min"),
        MIN_60("60min"),
        DAY("1day"),
        WEEK("week"),
        MONTH("month"),
        SEASON("season"),
        HALF_YEAR("halfyear"),
        YEAR("year");

        private String label;

        public String getLabel() {
            return label;
        }

        PeriodType(String label) {
            this.label = label;
        }

    }

    /**
     * The value is sent as split=: NONE is 0, BEFORE is 1, AFTER is 2.
     */
    public enum SplitType {
        NONE(0), BEFORE(1), AFTER(2);

        private int value;

        public int getValue() {
            return value;
        }

        SplitType(int value) {
            this.value = value;
        }
    }


    /**
     * Distribute callbacks keyed by the qid that distributeUrlBuilder derives from the request
     * path.
     */
    private Map<String, ResultCallback<QueryResult>> distributeCallbacks = new HashMap<>();
    private QueryUrlBuilder distributeUrlBuilder = new QueryUrlBuilder();

    /**
     * sendBirdRequestOfType and parseBirdResponse both treat a null type as CONVERSATION.
     */
    public enum RequestType {
        CONVERSATION("/birdfaq/qaservice"),
        DISTRIBUTE("/query/v1");

        private String path;

        RequestType(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Without a socket, the callback is answered at once with null, and a reconnect is started
     * only if shouldReconnect allows it. Otherwise the URL is built from the query mode and sent,
     * the callback is stored, and a what 116 timeout is queued for 7 s.
     */
    public void requestDistribute(@NonNull QueryUrlBuilder.QueryMode queryMode, ResultCallback<QueryResult> callback) {
        if (mWebSocket == null) {
            if (callback != null) {
                callback.onResult(null, "网络连接异常");
            }

            if (shouldReconnect()) {
                connectWebSocket();
            }
        } else {
            String path = distributeUrlBuilder.buildPath(queryMode);
            String Qid = distributeUrlBuilder.buildQid(path);
            String dUrl = distributeUrlBuilder.buildUrl(path, Qid);
            mWebSocket.send(dUrl);

            if (callback != null) {
                distributeCallbacks.put(Qid, callback);
            }

            Functions.Log(TAG, "getDistribute:\t url is\r\n" + dUrl);

            Message msg = new Message();
            msg.what = 116;
            msg.obj = Qid.intern();
            handler.sendMessageDelayed(msg, 7000);
        }
    }

    private BirdHelper birdHelper = new BirdHelper();

    /**
     * Robot callbacks keyed by qid. Entries are removed by a result frame, an error frame, or the
     * what 118 timeout, whichever comes first.
     */
    private Map<String, ResultCallback<RobotResult>> robotCallbacks = new HashMap<>();

    /**
     * True only when no attempt is in flight and the last one started more than 5000 ms ago. For
     * example, an attempt 3 s ago returns false, and one 6 s ago returns true.
     */
    private boolean shouldReconnect() {
        return !connecting && (System.currentTimeMillis() - lastConnectTime) > 5000;
    }
}
