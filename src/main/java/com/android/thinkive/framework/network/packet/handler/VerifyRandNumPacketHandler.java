/*
 * Handles the server's reply in the random-number handshake. It reads a 12-byte header of three
 * four-byte ints, decrypts the body with the AES key given at construction, and compares the UTF-8
 * text with the client's random number. On a match it switches the ConnectManager to
 * ConnectSuccessState, marks it authenticated, stores the AES key in the helper for T_TRADE or
 * TK_SOCKET connections, and runs the success state. A bad length or a mismatch throws instead,
 * and the connection stays unauthenticated.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.network.socket.TKSocketHelper;
import com.android.thinkive.framework.network.socket.TTradeSocketHelper;
import com.android.thinkive.framework.network.socket.state.ConnectSuccessState;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;

import java.nio.ByteBuffer;

/**
 * <p/>
 * 随机数校验结果解析
 *
 */
public class VerifyRandNumPacketHandler implements IPacketHandler {

    /**
     * Set by parseHeaderData and returned by returnDataLength, so the caller knows how many body
     * bytes to supply.
     */
    int dataLen;
    int origDataLen;
    String mClientRandNum;
    String mAesKey;
    ConnectManager connectManager;

    public VerifyRandNumPacketHandler(ConnectManager connectManager, String clientRandNum, String aesKey) {
        mClientRandNum = clientRandNum;
        mAesKey = aesKey;
        this.connectManager = connectManager;
        Log.d("mClientRandNum = " + mClientRandNum);
    }

    @Override
    public int returnDataLength() {
        return dataLen;
    }

    @Override
    public int returnHeaderLength() {
        return 12;
    }

    @Override
    public void parseHeaderData(byte[] headerData) {
        // The message type is only logged; it does not change how the body is handled.
        int msgType = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 0, 4));
        // In this header the original length comes before the sent length, the reverse of the
        // order in the trade header.
        origDataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 4, 8));
        dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 8, 12));
        Log.e("msgType = " + msgType + " origDataLen = " + origDataLen + " dataLen = " + dataLen);
    }

    @Override
    public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean socketRequestBean) throws Exception {
        if (dataLen < 0 || dataLen > byteBuffer.remaining()) {
            throw new Exception("dataLen = " + dataLen + " remaining = " + byteBuffer.remaining());
        }
        byte[] bodyData = new byte[dataLen];
        byteBuffer.get(bodyData);
        // The body is decrypted with the session key passed in, not with one fetched from a
        // helper.
        byte[] aes_decrypt = AESUtil.decrypt(bodyData, mAesKey.getBytes());
        // trim drops surrounding whitespace and control characters, so only the number text is
        // compared.
        String randNumStr = new String(aes_decrypt, "utf-8").trim();
        Log.e("randNumStr = " + randNumStr + " mClientRandNum = " + mClientRandNum);

        // A mismatch aborts before any state change, so the manager keeps its previous state and
        // stays unauthenticated.
        if (!mClientRandNum.equals(randNumStr)) {
            throw new Exception("随机数校验失败!");
        }
        Log.d("socket connect success!!!");
        ConnectSuccessState connectSuccessState = new ConnectSuccessState(connectManager);
        // The success state is installed before the auth flag is set; setting the flag also ends
        // the ReconnectionThread loop, which polls isAuthed.
        connectManager.setState(connectSuccessState);
        connectManager.setIsAuthed(true);
        // Only these two socket types keep the key, stored under the "host:port" address; other
        // types store nothing.
        if (SocketType.T_TRADE == connectManager.getSocketType()) {
            TTradeSocketHelper.getInstance().setAESKey(connectManager.getAddress(), mAesKey);
        } else if (SocketType.TK_SOCKET == connectManager.getSocketType()) {
            TKSocketHelper.getInstance().setAESKey(connectManager.getAddress(), mAesKey);
        }

        // The success state runs last, after the state, auth flag and key are all in place.
        connectSuccessState.request(connectManager);
    }
}
