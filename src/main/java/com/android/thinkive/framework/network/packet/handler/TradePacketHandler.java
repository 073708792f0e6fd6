/*
 * Decodes trade-server responses. A fixed 35-byte header supplies the message type, body lengths,
 * function number, flow number and response code, and the body is then turned into JSON according
 * to the message type: plain, AES-encrypted, zlib-compressed, or compressed then encrypted, always
 * read as GBK text. A flow number of -1 marks a server push, which is rebroadcast as an Intent
 * inside the app's own package. Any other body goes to responseCallBack and then cacheData.
 * parseHeaderData must run before parseBodyData, because the body step reads the fields the header
 * step sets.
 */
package com.android.thinkive.framework.network.packet.handler;

import android.content.Intent;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.TradeSocketHelper;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ZLibUtil;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * <p/>
 * 交易数据解析
 *
 */
public class TradePacketHandler extends ResponsePacketHandler {
    /**
     * Intent action used for push broadcasts, so receivers register for this action to get pushed
     * trade messages.
     */
    public final static String TRADE_PUSH_INFO = "com.jalvirex.trade.push.info";

    @Override
    public int returnHeaderLength() {
        // Header size in bytes; the fields parsed below come from offsets 4 through 26, and the
        // remaining bytes are read but not used here.
        return 35;
    }

    @Override
    public void parseHeaderData(byte[] headerData) {
        // Slices are given as (start, end) pairs, matching the four-byte int fields that follow,
        // such as 5..9 for dataLen.
        this.msgType = ArrayUtil.cutArray(headerData, 4, 5)[0];
        // Length of the body as sent, after any compression or encryption; parseBodyData reads
        // exactly this many bytes.
        this.dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 5, 9));
        this.origDataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 9, 13));
        this.funcNo = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 15, 19));
        // A value of -1 marks an unsolicited push rather than the reply to a request.
        this.flowNo = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 19, 23));
        this.responseCode = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 23, 27));
        Log.e("td packet funcNo = " + funcNo + " msgType = " + msgType + " dataLen = " + dataLen
                + " origDataLen = " + origDataLen + " responseCode = " + responseCode + " flowNo = " + flowNo);
    }

    @Override
    public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean
            socketRequestBean) {
        JSONObject jsonObject = null;

        try {
            // A negative length, or one larger than the buffered bytes, throws; the catch below
            // swallows it, so the callback then receives a null JSON object.
            if (dataLen < 0 || dataLen > byteBuffer.remaining()) {
                throw new IllegalArgumentException("dataLen = " + dataLen + " remaining = " + byteBuffer.remaining());
            }
            byte[] bodyData = new byte[dataLen];
            byteBuffer.get(bodyData);
            String decrypt = "";
            // Type 0 is plain GBK text; any type other than 0 to 3 leaves jsonObject null and
            // decrypt empty.
            if (msgType == 0) {
                decrypt = new String(bodyData, "GBK");
                jsonObject = new JSONObject(decrypt.trim());
            } else if (msgType == 1) {// 加密
                // The AES key comes from the TradeSocketHelper singleton, converted with the
                // platform default charset.
                byte[] aes_decrypt = AESUtil.decrypt(bodyData, TradeSocketHelper.getInstance().getAESKey().getBytes());
                decrypt = new String(aes_decrypt, "GBK");
                jsonObject = new JSONObject(decrypt.trim());
            } else if (msgType == 2) {// 压缩
                byte[] unBody = ZLibUtil.decompress(bodyData);
                decrypt = new String(unBody, "GBK");
                jsonObject = new JSONObject(decrypt.trim());
            } else if (msgType == 3) {
                // 先解压缩，后解密
                byte[] decompressBody = ZLibUtil.decompress(bodyData);
                // 解密
                byte[] aes_decompressBody = AESUtil.decrypt(decompressBody, TradeSocketHelper.getInstance().getAESKey().getBytes());
                decrypt = new String(aes_decompressBody, "GBK");
                jsonObject = new JSONObject(decrypt.trim());
            }
            Log.i("msgType = " + msgType + " decrypt trade response  = " + decrypt.trim());
            //如果是推送消息 交由广播处理，不走正常返回流程
            if (flowNo == -1) {
                // Returning here skips responseCallBack and cacheData, so push messages never
                // reach a request listener or the cache.
                pushMessageHandler(jsonObject.toString());
                return;
            }
        } catch (Exception e) {
            // Errors are only printed; control falls through to the callback with whatever
            // jsonObject holds.
            e.printStackTrace();
        }
        // The callback runs before caching, with the response code taken from the header.
        responseCallBack(socketRequestBean, jsonObject, responseCode);
        cacheData(jsonObject, socketRequestBean);
    }

    private void pushMessageHandler(String content) {
        Log.i("推送消息，funcNo ＝ " + funcNo + " content = " + content);
        if (content != null) {
            Intent intent = new Intent(TRADE_PUSH_INFO);
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(ThinkiveInitializer.getInstance().getContext().getPackageName());
            // The header's function number travels with the content so receivers can tell push
            // kinds apart.
            intent.putExtra("funcNo", funcNo);
            intent.putExtra("content", content.toString());
            ThinkiveInitializer.getInstance().getContext().sendBroadcast(intent);
        }
    }
}
