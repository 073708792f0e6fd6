/*
 * Fetches server-supplied strings and handles the share commands passed between users. The lazily
 * created singleton sends a nested 2972/183 request from its constructor and handles the reply
 * itself, keeping secret0 for getHost and copying secret1 to secret4 into other classes' static
 * key fields. Until a reply with result 0 sets loginDone, every finished market dispatch, and
 * every getHost call while no secret is held, sends the request again. The static helpers do not
 * use that state: a JSON command is AES-encrypted with a key and IV cut from the MD5 hex of a
 * passphrase, and decrypting one writes its fields into commandType, userId and url.
 */
package com.android.dazhihui;

import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.util.AESUtil;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandManager implements ResponseListener2 {
    public static String TAG = "CommandManager";
    private static CommandManager instance;
    public static String HOST = "mobile.service.example";
    /**
     * Written only by parseJsonCommand, which resets all three to -1 and empty strings first, so a
     * text that is not JSON leaves exactly those values.
     */
    public static int commandType;// 0网页 1用户id
    public static String userId;
    public static String url;

    private String secret = null;
    private ProtocolPacket loginPacket = null;
    private boolean loginDone = false;

    /**
     * The request goes out before the listener is registered; marketListener is a field
     * initializer, so it is already assigned when this body runs.
     */
    private CommandManager(){
        requestSecret();
        NetworkManager.getInstance().addMarketDispatchListener(marketListener);
    }
    public static CommandManager getInstance(){
        if(instance == null){
            instance = new CommandManager();
        }
        return instance;
    }

    /**
     * Retries after each finished market dispatch until a successful reply arrives.
     */
    NetworkManager.MarketDispatchListener marketListener = new NetworkManager.MarketDispatchListener() {
        @Override
        public void finishMarketDispatch() {
            if (!loginDone) {
                requestSecret();
            }
        }
    };

    /**
     * 加密口令
     * @param text 待加密文本
     * @param key 加密口令
     */
    public static String encrypt(String text, String key)throws Exception{
        // Key and IV come from the 32-char lowercase MD5 hex of the passphrase: the first 16 chars
        // are the key and the last 16 the IV, so decrypt must get the same passphrase to reverse
        // it.
        String seed = key;
        String mdSeed = md5(seed);
        String partkey = mdSeed.substring(0,16);
        String partiv = mdSeed.substring(16);
        text = AESUtil.Encrypt2(text, partkey, partiv);
        Log.e(TAG, "加密后===" + text);
        return text;
    }

    public static String buildShareText(String text) {
        return "复制口令♀" + text + "♂打开示例行情即可添加我为好友";
    }

    public static String extractShareText(String text) {
        String res = "";
        // Both markers must be present, else the result is empty; for a text built by
        // buildShareText around abc, the substring between the first ♀ and the first ♂ is abc.
        if (text.contains("♀") && text.contains("♂")) {
            res = text.substring(text.indexOf("♀") + 1, text.indexOf("♂"));
            Log.e(TAG, "截取==" + res);
        }
        return res;
    }

    /**
     * 解密口令
     * @param text 待解密文本
     * @param key 加密口令
     */
    public static String decrypt(String text, String key)throws Exception{
        String seed = key;
        String mdSeed = md5(seed);
        String partkey = mdSeed.substring(0,16);
        String partiv = mdSeed.substring(16);
        String out = AESUtil.Decrypt2(text, partkey, partiv);
        Log.e(TAG, "解密后===" + out);
        // The decrypted JSON ends up in the static commandType, userId and url.
        parseJsonCommand(out);
        return text;
    }

    /**
     * 生成命令
     *
     * { "type":1, "data":{"userid":好友id} }
     * { "type":0, "data":{"url":网页链接} }
     *
     * @param type 命令类型
     * @param userid 好友id
     * @param url 网页链接
     * @return json字串命令
     */
    public static String buildJsonCommand(int type, String userid, String url){
        // For type 1 and userid 123 with no url this yields {"type":1,"data":{"userid":"123"}}; an
        // empty userid or url is left out, but data is always written, possibly as {}.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);

            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(userid)) {
                data.put("userid", userid);
            }
            if (!TextUtils.isEmpty(url)) {
                data.put("url", url);
            }

            json.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "原始===" + json.toString());
        return json.toString();
    }

    /**
     * 解析json命令，结果存入 commandType、userId、url
     */
    public static String parseJsonCommand(String text){
        String result = "";
        commandType = -1;
        userId = "";
        url = "";
        try {
            JSONObject json = new JSONObject(text);
            // optInt gives 0 when type is absent, so such a command is read as a URL command; a
            // type other than 0 or 1 returns an empty result.
            commandType = json.optInt("type");
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return result;
            }
            if (commandType == 1) {
                userId = data.optString("userid");
                result = userId;
            } else if (commandType == 0) {
                url = data.optString("url");
                result = url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns 32 lowercase hex chars, two per digest byte; a failure is rethrown unchecked.
     */
    private static String md5(String message) {
        try {
            byte[] byteText = message.getBytes("UTF-8");
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 计算后获得字节数组
            md.update(byteText);
            byte[] bytes = md.digest(); // 哈希计算

            // 把数组每一字节换成16进制连成md5字符串
            int i = 0;
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < bytes.length; offset++) {
                // Java bytes are signed, so a byte of -1 becomes 255 and prints as ff; values
                // below 16 get a leading 0, so 10 prints as 0a rather than a.
                i = bytes[offset];
                if (i < 0)
                    i += 256;
                if (i < 16) // 小于16的话，前面补0
                    buf.append("0");
                buf.append(Integer.toHexString(i));// 将整型 十进制 i转换为16进制
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(" md5 error");
        }
    }

    // 获取ip
    public String getHost() {
        // Once logged in, returns the stored secret0; before that, returns the HOST constant and,
        // while no secret is held, calls requestSecret again.
        if (loginDone) {
            return secret;
        } else {
            if (TextUtils.isEmpty(secret)) {
                requestSecret();
            }
            return HOST;
        }
    }

    // 2972_183 获取ip
    public void requestSecret() {
        // Builds an outer 2972 packet carrying a version byte and an inner 183 packet whose only
        // payload is the JSON {"header":{platform, version, device_id}}.
        PacketWriter pack2973 = new PacketWriter(0x0B9C);// 2972
        pack2973.setTag("慧信 PROTOCOL_2972_183");// 标识
        pack2973.writeByte(2);// 版本号
        PacketWriter pack183 = new PacketWriter(0x00B7);
        pack183.setTag("慧信 PROTOCOL_2972_183");// 标识
        String currVersion = AppSettings2.getInstance().getVersion();// 版本号
        String deviceId = AppSettings2.getInstance().getDeviceId();// 设备ID
        JSONObject header = new JSONObject();
        try {
            header.put("platform", "android");
            header.put("version", currVersion);
            header.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        header.toString();
        JSONObject root = new JSONObject();
        try {
            root.put("header", header);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pack183.addString(root.toString());
        pack2973.addPacket(pack183);
        loginPacket = new ProtocolPacket(pack2973, ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        loginPacket.setTag("慧信 PROTOCOL_2972_183");// 标识
        loginPacket.setListener(this);
        NetworkManager.getInstance().sendRequest(loginPacket);

    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (response instanceof ResponsePacket) {
            // 协议编号2972
            ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
            if (data != null && data.data != null && data.protocolId == 2972) {
                PacketReader reader = new PacketReader(data.data);
                try {
                    // Reads in fixed order: an int that is skipped, the inner protocol id, two
                    // more skipped shorts, then the string payload of a 183 reply.
                    reader.readInt();
                    int protocalId183 = reader.readShort();
                    reader.readShort();
                    reader.readShort();
                    if (protocalId183 == 183) {
                        String result = reader.readString();
                        JSONObject jsonRoot = new JSONObject(result);
                        // A missing result field counts as 3, so only an explicit 0 is accepted.
                        int iRet = jsonRoot.optInt("result", 3);
                        if (iRet == 0) {
                            secret = jsonRoot.optString("secret0", "");// 服务器ip

                            String CheckSumKey = jsonRoot.optString("secret1", "");
                            String RedEnvelopeKey = jsonRoot.optString("secret2", "");
                            String cardKey = jsonRoot.optString("secret3", "");
                            String ugsvKey = jsonRoot.optString("secret4", "");
                            // Each shared key is overwritten only when the reply gives a non-empty
                            // value, so a blank field keeps the key already in place.
                            if (!TextUtils.isEmpty(CheckSumKey)) {
                                CheckSumBuilder.KEY = CheckSumKey;
                            }
                            if (!TextUtils.isEmpty(RedEnvelopeKey)) {
                                RedEnvelopeManager.AES_KEY = RedEnvelopeKey;//解密口令
                            }
                            if (!TextUtils.isEmpty(cardKey)) {
                                PropertyCardManger.CARD_KEY = cardKey;// 道具兑换秘钥
                            }
                            if (!TextUtils.isEmpty(ugsvKey)) {
                                UgsvManager.UGSV_KEY = ugsvKey;
                            }
                            String msg = jsonRoot.optString("msg", "");// 描述
                            // Set only after the keys are stored; an exception earlier is
                            // swallowed, leaving loginDone false so a retry still happens.
                            loginDone = true;
                        }
                    }
                } catch (Exception ige) {
                }

                reader.close();

            }

        }
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        // Failures only log; loginDone stays false, so the next market dispatch or getHost call
        // retries.
        Log.e(TAG,"获取口令netException=");
    }

    @Override
    public void handleTimeout(Request2 request) {
        Log.e(TAG,"获取口令handleTimeout=");
    }
}
