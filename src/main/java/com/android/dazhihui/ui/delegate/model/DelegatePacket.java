/*
 * Frames trade messages for the network and reads them back. encodePackets wraps each
 * DelegatePacket in a frame: a checksum, then 18 more header bytes, then the body. Type 12 and
 * 0xAC bodies are first sealed with a digest or MAC and encrypted under one of three schemes
 * chosen by TradeHelper flags, and types 13 and 15 are deflated. decodePackets reverses this,
 * holding incomplete frames in a Session until more bytes arrive. The session key, salt, id,
 * digest and packetCounter are static and shared by every call; reset clears most of them.
 * setSessionKey must run before key-mode encoding, and setSessionInfo and initRsa before
 * sequence-mode encoding, because those paths read the key bytes and the key, salt and id.
 */
package com.android.dazhihui.ui.delegate.model;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.ui.delegate.model.crypto.AesHelper;
import com.android.dazhihui.ui.delegate.model.crypto.RsaKeyHelper;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 股票交易数据包
 */
public class DelegatePacket {
    /**
     * 一方的会话：会话密钥、发送序号、收到的帧号与未收全的数据。委托交易用 DELEGATE，
     * 老版交易（TradePack）用它自己的一份，两边的会话互不影响。
     */
    public static class Session {
        /**
         * While this is null, key-mode encoding and decoding return null.
         */
        private byte[] keyBytes;
        /**
         * Incremented once per encodePackets call, not once per packet. It is written into the
         * inner header of key-mode packets.
         */
        private int sendSequence;
        /**
         * Written as the frame id of each outgoing frame. Decoding overwrites it with the id of
         * the last frame received.
         */
        private int frameSequence;
        /**
         * Holds the bytes of an incomplete frame, starting at its checksum. They are put in front
         * of the next chunk handed to decodePackets.
         */
        private byte[] pending;

        /**
         * Setting a key leaves frameSequence and pending unchanged.
         */
        public void setKey(byte[] keyBytes, int sendSeq) {
            this.keyBytes = keyBytes;
            this.sendSequence = sendSeq;
        }

        public void clear() {
            keyBytes = null;
            sendSequence = 0;
            frameSequence = 0;
            pending = null;
        }
    }

    /**
     * The session used by the overloads that take no Session and by every static helper in this
     * class.
     */
    private static final Session DELEGATE = new Session();

    public static String sessionKey;
    public static String sessionSalt;
    /**
     * The RSA-encrypted bytes of sessionSalt, set by initRsa.
     */
    public static byte[] encryptedSalt;
    private static String sessionId;
    /**
     * The trade account id captured when the key was set. reset leaves it unchanged.
     */
    private static String sessionAccountId;
    /**
     * Computed lazily on the first sequence-mode packet and kept until reset.
     */
    private static byte[] sessionDigest;
    /**
     * Supplies the sequence of sequence-mode and 0xAC packets and increases after each one.
     * Encoding a type 14, 0, 0xAE or 0xA0 packet sets it back to 1.
     */
    private static int packetCounter = 0;
    private static final Random random = new Random();

    public static void setSessionKey(byte[] keyBytes, int sendSeq) {
        DELEGATE.setKey(keyBytes, sendSeq);
        sessionAccountId = AppSettings2.getInstance().getTradeAccountId();
    }

    public static void reset() {
        DELEGATE.clear();

        sessionKey = null;
        sessionSalt = null;
        encryptedSalt = null;
        sessionId = null;
        packetCounter = 0;
        sessionDigest = null;

        HashUtil.reset();
        CipherUtil.reset();
        RsaKeyHelper.reset();
    }

    /**
     * Returns false before any setSessionKey call, or once the configured trade account id differs
     * from the one captured then.
     */
    public static boolean isSessionValid() {
        return sessionAccountId != null && sessionAccountId.equals(AppSettings2.getInstance().getTradeAccountId());
    }

    public static boolean hasSessionKey() {
        return DELEGATE.keyBytes != null;
    }

    private int packetType;
    private int compressFlag;
    private int sequence;
    private byte[] body;
    private int frameId;
    private int bodyLength;

    private DelegatePacket() {
    }

    /**
     * The type defaults to 12 but becomes 0xAC when useAesCipher is set. The flag is read at
     * construction, so a packet keeps the type it was built with.
     */
    public DelegatePacket(byte[] bytes) {
        this(12, bytes);
        if (TradeHelper.useAesCipher) {
            packetType = 0xAC;
        }
    }

    /** 以文本数据体建包（编码同 QueryResult2） */
    public DelegatePacket(String text) {
        this(QueryResult2.encodeText(text));
    }

    /**
     * The body is stored as given, with no copy or encoding.
     */
    public DelegatePacket(int type, byte[] bytes) {
        this.packetType = type;
        this.body = bytes;
    }

    public int getType() {
        return packetType;
    }

    /**
     * getBody, getData and getContent all return the same array. After decoding it is the
     * decrypted, decompressed payload.
     */
    public byte[] getBody() {
        return body;
    }

    public byte[] getData() {
        return body;
    }

    public byte[] getContent() {
        return body;
    }

    /**
     * Returns this for chaining. Encoding overwrites the value for sequence-mode type 12 and for
     * 0xAC packets.
     */
    public DelegatePacket setSeq(int seq) {
        this.sequence = seq;
        return this;
    }

    public int getSeq() {
        return sequence;
    }

    /** Whether the start of a frame waits for the rest of it. */
    public static boolean hasPending() {
        return DELEGATE.pending != null;
    }

    /**
     * Drops buffered bytes, so the next decodePackets call starts reading at a frame boundary.
     */
    public static void clearPending() {
        DELEGATE.pending = null;
    }

    public static byte[] encodePackets(DelegatePacket[] packets, RequestPacket packet) {
        return encodePackets(packets, packet, DELEGATE);
    }

    /** 以给定一方的会话封包 */
    public static byte[] encodePackets(DelegatePacket[] packets, RequestPacket packet, Session session) {
        DataBuffer result = new DataBuffer();
        session.sendSequence++;
        for (int index = 0; index < packets.length; index++) {
            DelegatePacket subPacket = packets[index];

            if (subPacket.packetType == 12) {
                if (TradeHelper.useSequenceCipher) {
                    byte[] srcData = subPacket.body;
                    DataBuffer buffer = new DataBuffer();
                    // Reserves 20 bytes for the digest written back below.
                    buffer.skip(20);
                    buffer.writeInt(packetCounter);
                    buffer.writeByte(0x00);
                    buffer.writeInt(srcData.length);
                    buffer.writeInt(srcData.length);
                    buffer.writeBytes(srcData);
                    // The 13 bytes are the counter, flag and two lengths (4+1+4+4). For example, a
                    // 50-byte body gives 83, which rounds up to 96, so 13 zero bytes of padding
                    // follow.
                    int total = 13 + 20 + srcData.length;
                    if (total % 16 != 0) {
                        int paddingLength = total / 16 + 1;
                        paddingLength *= 16;
                        paddingLength -= total;
                        buffer.skip(paddingLength);
                    }
                    if (sessionDigest == null) {
                        sessionDigest = HashUtil.digest16((sessionKey + sessionSalt + getSessionId()).getBytes());
                    }

                    // The digest covers everything after its own slot, padding included.
                    buffer.writeBytesAt(0, HashUtil.digest20(buffer.sliceFrom(20)));

                    // The same counter value goes into the frame header, because decoding needs it
                    // to decrypt.
                    subPacket.sequence = packetCounter;
                    subPacket.body = CipherUtil.encryptWithSequence(buffer.toArray(), subPacket.sequence);
                    packetCounter++;
                } else {
                    byte[] srcData = subPacket.body;
                    DataBuffer buffer = new DataBuffer();
                    buffer.skip(16);

                    buffer.writeInt(session.sendSequence);
                    buffer.writeByte(0x00);
                    buffer.writeInt(srcData.length);
                    buffer.writeInt(srcData.length);
                    buffer.writeBytes(srcData);

                    // The 16-byte digest slot is left out here because it is already a multiple of
                    // 16. For example, a 20-byte body gives 33, which pads by 15 to 48.
                    int total = 13 + srcData.length;
                    if (total % 16 != 0) {
                        int paddingLength = total / 16 + 1;
                        paddingLength *= 16;
                        paddingLength -= total;
                        buffer.skip(paddingLength);
                    }

                    buffer.writeBytesAt(0, HashUtil.digest16(buffer.sliceFrom(16)));
                    // The key is checked only after the plaintext is built. A missing key still
                    // aborts the batch, with sendSequence already incremented.
                    if (session.keyBytes == null) {
                        return null;
                    }
                    try {
                        subPacket.body = CipherUtil.encryptWithKey(buffer.toArray(), session.keyBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            } else if (subPacket.packetType == 0xAC) {
                byte[] srcData = subPacket.body;
                DataBuffer buffer = new DataBuffer();
                // Reserves 32 bytes for the MAC. With a 10-byte body the total is 45 + 10 = 55, so
                // 9 bytes of padding bring it to 64.
                buffer.skip(32);
                buffer.writeInt(packetCounter);
                buffer.writeByte(0x00);
                buffer.writeInt(srcData.length);
                buffer.writeInt(srcData.length);
                buffer.writeBytes(srcData);
                int total = 45 + srcData.length;
                if (total % 16 != 0) {
                    int paddingLength = total / 16 + 1;
                    paddingLength *= 16;
                    paddingLength -= total;
                    buffer.skip(paddingLength);
                }

                buffer.writeBytesAt(0, AesHelper.mac(buffer.sliceFrom(32), RsaKeyHelper.getAesKey()));

                subPacket.sequence = packetCounter;
                subPacket.body = RsaKeyHelper.encrypt(buffer.toArray(), subPacket.sequence);
                packetCounter++;
            } else if (subPacket.packetType == 14 || subPacket.packetType == 0
                    || subPacket.packetType == 0xAE || subPacket.packetType == 0xA0) {
                // The bodies of these types are framed without encryption.
                packetCounter = 1;
            }

            // Every sub-packet's sequence is recorded on the request, whatever its type.
            packet.addSequence(subPacket.sequence);

            subPacket.frameId = session.frameSequence;
            // The length is taken before compression, so the receiver can bound inflation with it.
            subPacket.bodyLength = subPacket.body.length;

            if (subPacket.packetType == 13 || subPacket.packetType == 15) {
                subPacket.compressFlag = 1;
                subPacket.body = DeflateUtil.compress(subPacket.body);
            }
            int frameStart = result.getPosition();
            // Reserves 4 bytes for the checksum. The checksum covers this frame from the compress
            // flag to the end of the body and is written back at frameStart.
            result.skip(4);
            result.writeByte(subPacket.compressFlag);
            result.writeByte(subPacket.packetType);
            result.writeInt(subPacket.frameId);
            result.writeInt(subPacket.sequence);
            result.writeInt(subPacket.bodyLength);
            result.writeInt(subPacket.body.length);
            result.writeBytes(subPacket.body);
            Checksum.compute(result.sliceFrom(4));
            result.writeIntAt(frameStart, Checksum.compute(result.sliceFrom(frameStart + 4)));
        }
        return result.toArray();
    }

    public static DelegatePacket[] decodePackets(byte[] body) {
        return decodePackets(body, DELEGATE);
    }

    /** 以给定一方的会话解包 */
    public static DelegatePacket[] decodePackets(byte[] body, Session session) {
        DataBuffer buffer = new DataBuffer();
        DelegatePacket[] result;
        // Bytes left over from the last call are placed ahead of the new chunk.
        if (session.pending != null && session.pending.length != 0) {
            buffer.writeBytes(session.pending);
            buffer.writeBytes(body);
        } else {
            buffer.writeBytes(body);
        }
        buffer.setPosition(0);
        Vector<DelegatePacket> vector = new Vector<DelegatePacket>(1);
        while (true) {
            int posestart = buffer.getPosition();
            // 帧头（校验和、压缩标志、类型、帧号、序号、两个长度）共 22 字节，未收全时同样留待下次
            if (!buffer.hasAvailable(22)) {
                // The partial frame is kept from its first byte, so its header is read again next
                // time.
                session.pending = buffer.sliceFrom(posestart);
                if (vector.isEmpty()) {
                    // With no complete frame, the caller gets null; otherwise the frames read so
                    // far are returned.
                    return null;
                }
                break;
            }
            DelegatePacket p = new DelegatePacket();
            int sum = buffer.readInt();
            int posechecksum = buffer.getPosition();
            p.compressFlag = buffer.readByte();
            p.packetType = buffer.readByte();
            p.frameId = buffer.readInt();
            p.sequence = buffer.readInt();
            p.bodyLength = buffer.readInt();
            int bodyLenth = buffer.readInt();
            // The body is incomplete, so the whole frame, header included, is kept for the next
            // call.
            if (!buffer.hasAvailable(bodyLenth)) {
                session.pending = buffer.sliceFrom(posestart);
                if (vector.isEmpty()) {
                    return null;
                }
                break;
            }
            session.pending = null;
            p.body = buffer.readBytes(bodyLenth);
            // A checksum mismatch discards the buffered bytes and the whole batch, even frames
            // already decoded.
            if (Checksum.compute(buffer.getBytes(posechecksum, buffer.getPosition() - posechecksum)) != sum) {
                session.pending = null;
                return null;
            }

            // Later outgoing frames reuse the id of the last frame received.
            session.frameSequence = p.frameId;
            if (p.compressFlag != 0) {
                // The outer body is inflated with its declared uncompressed length as the size
                // bound.
                p.body = DeflateUtil.decompress(p.body, p.bodyLength);
            }

            // The mask makes 0xAC match whether readByte yields -84 or 172.
            if (p.packetType == 12 || (p.packetType & 0xff) == 0xAC) {
                // When both flags are set, the sequence cipher takes precedence over AES.
                if (TradeHelper.useSequenceCipher) {
                    p.body = CipherUtil.decryptWithSequence(p.body, p.sequence);
                } else if (TradeHelper.useAesCipher) {
                    p.body = RsaKeyHelper.decrypt(p.body, p.sequence);
                } else {
                    if (session.keyBytes == null) {
                        return null;
                    }
                    p.body = CipherUtil.decryptWithKey(p.body, session.keyBytes);
                }
                DataBuffer buffer0 = new DataBuffer(p.body);
                // In sequence mode, 16 bytes plus one int put the position at 20. Only the first
                // 16 bytes of the 20-byte digest are compared, because bytesEqual loops over the
                // first array.
                byte[] data = buffer0.readBytes(16);
                byte[] data0;
                if (TradeHelper.useSequenceCipher) {
                    buffer0.readInt();
                    data0 = HashUtil.digest20(buffer0.sliceFrom(20));
                    if (!bytesEqual(data, data0)) {
                        return null;
                    }
                } else if (TradeHelper.useAesCipher) {
                    // The full 32-byte MAC is reread from offset 0, and reading resumes after it.
                    data = buffer0.readBytesAt(0, 32);
                    buffer0.setPosition(32);
                    data0 = AesHelper.mac(buffer0.sliceFrom(32), RsaKeyHelper.getAesKey());
                    if (!bytesEqual(data, data0)) {
                        return null;
                    }
                } else {
                    data0 = HashUtil.digest16(buffer0.sliceFrom(16));
                    if (!bytesEqual(data, data0)) {
                        return null;
                    }
                }
                // Skips the inner counter, then reads the flag, the original length and the stored
                // length. Any padding after the body is ignored.
                buffer0.readInt();
                int compressed = buffer0.readByte();
                int original = buffer0.readInt();
                p.body = buffer0.readBytes(buffer0.readInt());
                if (compressed != 0) {
                    p.body = DeflateUtil.decompress(p.body, original);
                }

            }
            // Packets of other types are added with their body as received, after any outer
            // inflation.
            vector.addElement(p);
            // The loop ends exactly when the buffer is consumed; otherwise the next frame starts
            // here.
            if (!buffer.hasRemaining()) {
                break;
            }
        }
        result = new DelegatePacket[vector.size()];
        for (int ii = 0; ii < result.length; ii++) {
            result[ii] = (DelegatePacket) vector.elementAt(ii);
        }
        return result;
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        // Only a.length bytes are compared, so b must be at least that long.
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static int randomId() {
        // For a non-negative draw, the result always falls between 10000000 and 19999999. For
        // example, 123456789 becomes 3456789 and then 13456789.
        int session = Math.abs(random.nextInt());
        if (session >= 10000000) {
            session = session % 10000000;
        }
        if (session <= 10000000) {
            session = session + 10000000;
        }

        return session;
    }

    public static byte[] randomBytes(int size) {
        byte[] vars = new byte[size];
        for (int i = 0; i < vars.length; i++) {
            int aa = Math.abs(random.nextInt());
            // The remainder is 0 to 255, which the cast maps onto every byte value.
            int bb = aa % 256;
            vars[i] = (byte) bb;
        }

        return vars;
    }

    public static byte[] padKey(String key, int size) {
        // The string is encoded, then copied into a zero-filled array of exactly size bytes. For
        // example, "abc" with size 8 gives 3 bytes and 5 zeros; longer input is cut off.
        byte[] skey = DataBuffer.toModifiedUtf8(key);
        byte[] vars = new byte[size];
        System.arraycopy(skey, 0, vars, 0, Math.min(skey.length, size));
        return vars;
    }

    public static boolean checkConnected(DelegatePacket response, Context context) {
        // A null response shows a centred short toast and yields false.
        if (response == null) {
            Toast toast;
            toast = Toast.makeText(context, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }

    /** 是否收到了应答包（不提示） */
    public static boolean isValid(DelegatePacket response, Context context) {
        return response != null;
    }

    /**
     * checkValid, checkResponse and isDelegatePacketDataFalse all behave exactly like
     * checkConnected.
     */
    public static boolean checkValid(DelegatePacket response, Context context) {
        return checkConnected(response, context);
    }

    public static boolean checkResponse(DelegatePacket response, Context context) {
        return checkConnected(response, context);
    }

    public static boolean isDelegatePacketDataFalse(DelegatePacket response, Context context) {
        return checkConnected(response, context);
    }

    public static byte[] getSessionDigest() {
        return sessionDigest;
    }

    public static void initRsa(PublicKey rsaKey) {
        Cipher rsa = null;
        try {
            rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        try {
            rsa.init(Cipher.ENCRYPT_MODE, rsaKey);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // The key and salt are only generated when absent, so repeated calls reuse them until
        // reset. Only the salt is RSA-encrypted.
        if (sessionKey == null) {
            // 产生一个16位由字母和数字组成的随机字符串
            sessionKey = DelegatePacket.randomString(16, 0);
        }

        if (sessionSalt == null) {
            // 产生一个16位由字母和数字组成的随机字符串
            sessionSalt = DelegatePacket.randomString(16, 0);
        }
        try {
            // 使用RSA加密
            encryptedSalt = rsa.doFinal(sessionSalt.getBytes());
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

    }

    public static String randomString(int size, int type) {

        String eString = "";
        String key;
        Random rand = new SecureRandom();

        for (int i = 0; i < size; i++) {
            // Type 0 picks letter or digit with equal odds, and a letter is upper or lower case
            // with equal odds. Type 1 gives digits only. Any other type returns an empty string.
            if (type == 0) {
                // 随机在字母和数字之间产生一个
                key = (rand.nextInt(2) % 2 == 0) ? "char" : "num";
                if ("char".equalsIgnoreCase(key)) {
                    // 随机生成大、小写字母
                    int choice = (rand.nextInt(2) % 2 == 0) ? 65 : 97; // 大小字母选择
                    // 65 and 97 are the codes of 'A' and 'a', so adding 0 to 25 yields one letter.
                    eString += (char) (choice + rand.nextInt(26)); // 获取到随机数
                } else if ("num".equalsIgnoreCase(key)) {
                    // 随机生成数字
                    eString += String.valueOf(rand.nextInt(10));
                }
            }

            if (type == 1) {
                // 随机生成数字
                eString += String.valueOf(rand.nextInt(10));
            }
        }
        return eString;
    }

    public static void setSessionInfo(int sequence, String sessionId) {
        DELEGATE.frameSequence = sequence;
        // The id feeds the sequence-mode digest, which is computed only once. Changing the id
        // later has no effect on it until reset.
        DelegatePacket.sessionId = sessionId;
    }


    public static String getSessionId() {
        return sessionId;
    }

    public static void setFrameSequence(int i) {
        DELEGATE.frameSequence = i;
    }
}
