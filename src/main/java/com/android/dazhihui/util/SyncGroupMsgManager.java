/*
 * Builds a service "900" JSON request with key "groupmsg2gb", sends it as a protocol 3005 packet
 * through NetworkManager, and parses the matching reply so its "groupmsg2gb" string reaches a
 * registered callback. sendGroupMsgToStockBarRequest gets the body from getRequestJson, keeps the
 * packet in mSyncToStockBarRequest and makes this object its listener. handleResponse then acts
 * only on a reply whose request is that same stored packet. The callback is shared state: the
 * three-argument overload sets it, and it stays in place for later two-argument sends.
 */
package com.android.dazhihui.util;

import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncGroupMsgManager implements ResponseListener2 {
    private static final String TAG = "SyncGroupMsgManager";
    /**
     * Last packet sent. handleResponse compares requests by identity, so once a second send
     * replaces this field, a late reply to the first one is ignored.
     */
    private ProtocolPacket mSyncToStockBarRequest;
    /**
     * Null until the three-argument send is used. While null, replies are still parsed but nothing
     * is delivered.
     */
    private SyncGroupMsgToStockBarCallBack mSyncGroupMsgToStockBarCallBack;

    /**
     * Returns a one-element JSON array, e.g. type 2 and value "x" give
     * [{"header":{"service":"900"},"data":{"type":"2","qid":…,"key":"groupmsg2gb","value":"x"}}].
     * The token is added only for a logged-in user and value only when non-empty; any JSON error
     * returns null.
     */
    public String getRequestJson(int type, String value) {
        try {
            JSONObject headObj = new JSONObject();
            headObj.put("service", "900");
            JSONObject dataObj = new JSONObject();
            dataObj.put("type", type + "");
            dataObj.put("qid", CheckSumBuilder.generateRandom());
            if (UserManager.getInstance().isLogin()){
                dataObj.put("token", TokenManager.getInstance().getToken());
            }
            dataObj.put("key", "groupmsg2gb");
            if (!TextUtils.isEmpty(value)) {
                dataObj.put("value", value);
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("header", headObj);
            jsonObj.put("data", dataObj);
            String strObj = "[" + jsonObj.toString() + "]";
            return strObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void sendGroupMsgToStockBarRequest(int type, String value) {
        PacketWriter buildMsg = new PacketWriter(3005);
        buildMsg.setTag("PROTOCOL_3005 sendSyncToStockBar");
        // One byte is written ahead of the JSON bytes; the reply parsing in handleResponse
        // likewise skips its first byte.
        buildMsg.writeByte(3);
        String json = getRequestJson(type, value);
        buildMsg.addBytes(json.getBytes());
        mSyncToStockBarRequest = new ProtocolPacket(buildMsg);
        mSyncToStockBarRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        // Registering this object routes the reply, timeout and network error callbacks for this
        // packet to the methods below.
        mSyncToStockBarRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(mSyncToStockBarRequest);

    }

    public void sendGroupMsgToStockBarRequest(int type, String value, SyncGroupMsgToStockBarCallBack syncGroupMsgToStockBarCallBack) {
        // The callback is stored before sending so it is already set when the reply arrives.
        this.mSyncGroupMsgToStockBarCallBack = syncGroupMsgToStockBarCallBack;
        sendGroupMsgToStockBarRequest(type, value);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (request == mSyncToStockBarRequest) {
            ResponsePacket resPk = (ResponsePacket) response;
            ResponsePacket.ResponseData resData = resPk.getResponseData();
            if (resData != null) {
                byte[] data = resData.data;
                if (resData.protocolId == 3005 && data != null) {
                    try {
                        // Drops the first byte and decodes the rest with the platform default
                        // charset.
                        String str = new String(data, 1, data.length - 1);
                        Log.d(TAG,"content = "+str);
                        if (TextUtils.isEmpty(str)) {
                            return;
                        }
                        JSONArray jsonArray = new JSONArray(str);
                        JSONObject obj = jsonArray.optJSONObject(0);
                        JSONObject head = obj.optJSONObject("header");
                        // A header error of "1", or any service other than "900", ends handling
                        // without calling back.
                        if ("1".equals(head.optString("error"))) {
                            return;
                        }
                        String server = head.optString("service");
                        if (TextUtils.isEmpty(server) || !"900".equals(server)) {
                            return;
                        }
                        JSONObject dataObj = obj.optJSONObject("data");
                        if (dataObj != null) {
                            // optString yields "" when the key is absent, so the callback may
                            // receive an empty string rather than null.
                            String groupMsg = dataObj.optString("groupmsg2gb");
                            if (mSyncGroupMsgToStockBarCallBack != null){
                                mSyncGroupMsgToStockBarCallBack.onGroupMsgToStockBar(groupMsg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request, Exception e) {

    }

    public interface SyncGroupMsgToStockBarCallBack{
        void onGroupMsgToStockBar(String content);
    }
}
