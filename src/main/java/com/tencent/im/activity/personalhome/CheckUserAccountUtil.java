/*
 * Asks the server, through a 3016 packet that wraps a 100 sub-packet holding a JSON request for
 * the /getuserbind method, for a user's official, nickname and sex entries, and reports the result
 * through Callback. check() stores the callback, adds the instance to PENDING, then builds and
 * sends the request with the instance as its listener. handleResponse, netException or
 * handleTimeout then removes it from PENDING and calls the callback. Each instance holds one
 * callback and one request, so a second check on the same instance replaces the callback.
 */
package com.tencent.im.activity.personalhome;

import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.Base64;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.util.Functions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 校验用户账号
 * 请求/getuserbind接口，判断是否为服务号
 */

public class CheckUserAccountUtil implements ResponseListener2 {
    public static final String TAG = "CheckAccount";

    /**
     * Limits the int parameters marked with this annotation to the AccountType constants.
     */
    @IntDef({AccountType.NORMAL, AccountType.SERVER, AccountType.NEWS, AccountType.UNKNOWN})
    public @interface AccountTypeValue {}

    @IntDef({NewsType.INVALID, NewsType.BK, NewsType.DZH})
    public @interface NewsTypeValue {}

    /**
     * UNKNOWN (-1) is the value the failure paths report too, as the literal -1.
     */
    public interface AccountType {
        int NORMAL = 0;
        int SERVER = 1;
        int NEWS = 2;
        int UNKNOWN = -1;
    }

    public interface NewsType {
        int INVALID = 0;
        int BK = 1;
        int DZH = 2;
    }

    /**
     * success is true only when the response's result field reads as 0; on network error or
     * timeout the strings are null, type is -1 and newsType is INVALID.
     */
    public interface Callback {
        void onCallback(boolean success, String userName, @AccountTypeValue int type, String nickName,
                        String sex, @NewsTypeValue int newsType);
    }

    /**
     * Set by check(); each handler calls it only when it is not null.
     */
    private Callback callback;

    /** The checks under way: their request holds its listener weakly, and the callers keep none. */
    private static final Set<CheckUserAccountUtil> PENDING = Collections.synchronizedSet(new HashSet<CheckUserAccountUtil>());

    private ProtocolPacket mRequest3016;

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // Removed first, so the instance leaves PENDING whatever the parsing below does.
        PENDING.remove(this);
        ResponsePacket responsePacket = (ResponsePacket) response2;
        ResponsePacket.ResponseData data = responsePacket.getResponseData(); //获取第一个返回包
        if (data != null) {
            // Only data with protocol id 0xbe8 is parsed; no data or another id ends here without
            // calling the callback.
            if (data.protocolId == 0xbe8) {
                PacketReader packetReader = new PacketReader(data.data);
                String userName = "";
                String nickname = "";
                String sex = "";
                int type = AccountType.UNKNOWN;
                int newsType = NewsType.INVALID;
                // Stays -1 unless the JSON is read through to its result field, so any earlier
                // failure reports success as false.
                int code = -1;
                try {
                    // Reads past the leading byte, the command short, another short and two ints;
                    // only command 100 goes on to the JSON string.
                    packetReader.readByte();
                    int command = packetReader.readShort();
                    packetReader.readShort();
                    packetReader.readInt();
                    packetReader.readInt();
                    if (command == 100) {//字符组
                        String result = packetReader.readString();
                        Functions.Log(TAG, "response:" + result);
                        JSONObject  resObj;
                        JSONObject  keysObj;
                        JSONObject  nicknameObj;
                        JSONObject  officialObj;
                        JSONObject  sexObj;
                        JSONArray   nicknameArray;
                        JSONArray officialArray;
                        JSONArray sexArray;
                        Object nicknameItem;
                        Object officialItem;
                        Object sexItem;
                        String officialValue;
                        JSONObject resJsonObj = new JSONObject(result);
                        // The response field is itself a JSON string, so it is parsed a second
                        // time.
                        if (resJsonObj.has("response")) {
                            String response = resJsonObj.getString("response");
                            resObj = new JSONObject(response);
                            // getJSONObject throws if keys is missing, and the catch below then
                            // reports the defaults with success false.
                            keysObj = resObj.getJSONObject("keys");

                            Object nicknameObjTmp = keysObj.opt("nickname");
                            if (nicknameObjTmp instanceof JSONArray) {
                                nicknameArray = (JSONArray) nicknameObjTmp;
                                // Only the first element of each key's array is read.
                                nicknameItem = nicknameArray.length()>0 ? nicknameArray.opt(0) : null;
                                if (nicknameItem instanceof JSONObject) {
                                    nicknameObj = (JSONObject) nicknameItem;
                                    nickname = nicknameObj.optString("value");
                                }
                            }

                            Object officialObjTmp = keysObj.opt("official");
                            // No official array gives NORMAL; an array whose first element is not
                            // an object, an empty one included, gives UNKNOWN. Inside an object,
                            // "fw" gives SERVER, "zx" gives NEWS and any other value NORMAL.
                            if (officialObjTmp instanceof JSONArray) {
                                officialArray = (JSONArray) officialObjTmp;
                                officialItem = officialArray.length()>0 ? officialArray.opt(0) : null;
                                if (officialItem instanceof JSONObject) {
                                    officialObj = (JSONObject) officialItem;
                                    officialValue = officialObj.optString("value");
                                    if ("fw".equals(officialValue)) {
                                        type = AccountType.SERVER;
                                    } else if ("zx".equals(officialValue)) {
                                        type = AccountType.NEWS;
                                    } else {
                                        type = AccountType.NORMAL;
                                    }
                                    // newsType is read only from an official entry that is an
                                    // object; every other path keeps INVALID.
                                    newsType = parseNewsType(officialObj);
                                } else {
                                    type = AccountType.UNKNOWN;
                                }
                            } else {
                                type = AccountType.NORMAL;
                            }

                            Object sexObjTmp = keysObj.opt("sex");
                            if (sexObjTmp instanceof JSONArray) {
                                sexArray = (JSONArray) sexObjTmp;
                                sexItem = sexArray.length()>0 ? sexArray.opt(0) : null;
                                if (sexItem instanceof JSONObject) {
                                    sexObj = (JSONObject) sexItem;
                                    sex = sexObj.optString("value");
                                }
                            }

                            userName = resObj.optString("uname");
                            // org.json's optInt gives 0 when result is absent or not a number, and
                            // that counts as success in the callback.
                            code = resObj.optInt("result");
                        }
                    }

                } catch (Exception e) {
                    // Values read before the exception are kept, and the callback below still
                    // runs.
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Runs once per parsed 0xbe8 response, success or not.
                    callback.onCallback(code == 0, userName, type, nickname, sex, newsType );
                }
                //释放Body的资源
                packetReader.close();
            }
        }
    }

    /**
     * Lowercases the info value, so "BK" or "Bk" give BK and "DZH" gives DZH; any other value,
     * empty included, gives INVALID.
     */
    private @NewsTypeValue int parseNewsType(JSONObject officialObj){
        String info = officialObj.optString("info");
        if(info !=null){
            info = info.toLowerCase();

            switch (info){
                case "bk":
                    return  NewsType.BK;
                case "dzh":
                    return  NewsType.DZH;
            }
        }
        return NewsType.INVALID;
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        PENDING.remove(this);
        if (callback != null) {
            // Same failure report as a timeout: success false, type -1, nulls and INVALID.
            callback.onCallback(false, null, -1, null, null ,NewsType.INVALID);
        }
    }

    @Override
    public void handleTimeout(Request2 request2) {
        PENDING.remove(this);
        if (callback != null) {
            callback.onCallback(false, null, -1, null, null ,NewsType.INVALID);
        }
    }

    public void check(String userName, Callback callback) {
        // An empty or null name returns before storing the callback, so that caller is never
        // called back.
        if (TextUtils.isEmpty(userName)) return;
        this.callback = callback;
        // Added before sending, so the instance is held while the request is in flight.
        PENDING.add(this);
        request3016Data(userName);
    }

    /**
     * The outer 3016 writer gets a header type byte of 3, then the 100 sub-writer with the JSON
     * string is nested into it along with the user id from ConfigController.
     */
    private void request3016Data(String user) {
        mRequest3016 = new ProtocolPacket();
        PacketWriter writer = new PacketWriter(3016);
        writer.setTag("PROTOCOL_3016_100");
        writer.writeByte(3); // 请求包头类型
        PacketWriter subBodyWriter = new PacketWriter(100);
        subBodyWriter.setTag("PROTOCOL_3016_100");
        subBodyWriter.addString(getRequestJson(user));

        // 嵌套子协议
        writer.wrapLargePacketSecondary(subBodyWriter, 1, ConfigController.getInstance().getUserId());
        mRequest3016.addMessage(writer);

        // 设置为特殊通信模式
        mRequest3016.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        // Makes this instance receive the response, error or timeout.
        mRequest3016.setListener(this);
        NetworkManager.getInstance().send(mRequest3016);
    }


    /**
     * Builds the JSON request: a header with platform, version and device id; the logged-in user's
     * name and Base64 RSA password bytes; the method; and a body naming the user to check and the
     * three keys that handleResponse reads back.
     */
    private String getRequestJson(String user) {
        JSONObject requestJsonObj = new JSONObject();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("platform", AppSettings2.getInstance().getPlatform());
            jsonObject1.put("version", AppSettings2.getInstance().getVersion());
            jsonObject1.put("device_id", AppSettings2.getInstance().getDeviceId());
            requestJsonObj.put("header", jsonObject1);

            String userName = UserManager.getInstance().getUserName();
            byte[] userRsaPwd = UserManager.getInstance().getUserRsaPwd();
            // Base64.DEFAULT puts line breaks into the encoded text.
            String pwd = Base64.encodeToString(userRsaPwd, Base64.DEFAULT);
            requestJsonObj.put("uname", userName);
            requestJsonObj.put("password", pwd);

            requestJsonObj.put("method", "/getuserbind");

            JSONObject bodyObj = new JSONObject();
            bodyObj.put("uname", user);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("official");
            jsonArray.put("nickname");
            jsonArray.put("sex");
            bodyObj.put("keys", jsonArray);

            requestJsonObj.put("body", bodyObj);

        } catch (Exception e) {
            // On an exception the JSON holds whatever was put before it and is still sent.
            e.printStackTrace();
        }
        return requestJsonObj.toString();
    }

}
