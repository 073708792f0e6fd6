/*
 * Frames trade packets to and from raw bytes, with session state held in static fields shared by
 * every instance: session id, session key, sequence counter, client nonce and key, and any partial
 * input left from the last decode. encode wraps each packet of the default type in an inner block:
 * it pads the block, fills in a digest, encrypts it with the packet's sequence number and adds an
 * outer header with a checksum. decode reverses this. It keeps an incomplete trailing frame until
 * more bytes arrive, and returns null on any length, checksum or digest failure. The session key
 * is derived on the first encode from clientNonce, clientKey and the tag passed to setSession.
 * reset clears it so it is derived again.
 */
package com.android.dazhihui.ui.delegate.newtrade.crypto;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.ui.delegate.model.Checksum;
import com.android.dazhihui.ui.delegate.model.CipherUtil;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.DeflateUtil;
import com.android.dazhihui.ui.delegate.model.HashUtil;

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

public class TradePacketCodec {
	/**
	 * Reserved bytes at the start of the inner block; the digest written after padding fills its
	 * first 20 bytes.
	 */
	private static final int CLIENT_HEAD_LEN = 20;
	
	private static final Random RANDOM = new Random();
	
	/**
	 * Bytes of a frame whose payload had not fully arrived, prepended to the next decode call.
	 */
	private static byte[] pendingBuffer = null;
	private static int currentSessionId = 0;
	private static byte[] sessionKey = null;
	/**
	 * Incremented once per inner-wrapped packet and also passed to the cipher, so each such packet
	 * gets a distinct sequence number.
	 */
	private static int sequenceCounter = 0;
	
	public static boolean hasSessionKey() {
		return sessionKey != null;
	}
	
	public static void reset() {
		currentSessionId = 0;
		sessionKey = null;
		clientNonce = null;
		clientKey = null;
		encryptedClientKey = null;
		sessionTag = null;
		sequenceCounter = 0;
		HashUtil.reset();
		CipherUtil.reset();
	}
	
	private int packetType;
	private int encryptFlag;
	private int sequenceNo;
	private byte[] payload;
	private int sessionId;
	private int dataLength;
	
	private TradePacketCodec() {
		
	}
	
	public TradePacketCodec(byte[] payload) {
		// Type 0x0c is the only type encode encrypts and decode decrypts. Packets built with any
		// other type pass through with their payload as given.
		this(0x0c, payload);
	}
	
	public TradePacketCodec(int packetType, byte[] payload) {
		this.packetType = packetType;
		this.payload = payload;
	}
	
	public int getPacketType() {
		return packetType;
	}
	
	public byte[] getData() {
		return payload;
	}

	public byte[] getPayload() {
		return payload;
	}
	
	public int getSequenceNo() {
		return sequenceNo;
	}
	
	public static void clearPendingBuffer() {
		pendingBuffer = null;
	}
	
	/**
	 * Inner block: 20 reserved bytes, int sequence, byte compression flag, two int lengths,
	 * payload (13 bytes plus payload after the reserved head). Outer frame: int checksum, byte
	 * flag, byte type, ints session, sequence, data length and payload length, then payload.
	 */
	public static byte[] encode(TradePacketCodec[] packetCodecs, TradeRequest req) {
		DataBuffer buffer = new DataBuffer();

		for (int i = 0; i < packetCodecs.length; i++) {
			TradePacketCodec codec = packetCodecs[i];

			if (codec.packetType == 0x0c) {
				byte[] bytes = codec.payload;
				DataBuffer tradeBuffer = new DataBuffer();

				tradeBuffer.skip(CLIENT_HEAD_LEN);
				tradeBuffer.writeInt(sequenceCounter);
				tradeBuffer.writeByte(0); // 无压缩
				tradeBuffer.writeInt(bytes.length);
				tradeBuffer.writeInt(bytes.length);
				tradeBuffer.writeBytes(bytes);
				// Pads the inner block to a multiple of 16. For a 100-byte payload, 20+13+100=133,
				// 133%16=5, so newOffset=16*(8+1)=144 and 11 zero-filled bytes are skipped.
				int alignOffset = CLIENT_HEAD_LEN + 13 + bytes.length;
				if (alignOffset % 16 != 0) {
					int newOffset = 16 * (alignOffset / 16 + 1);
					tradeBuffer.skip(newOffset - alignOffset);
				}

				// Derived once and kept until reset, so a later setSession does not change the key
				// until reset clears it.
				if (sessionKey == null) {
					sessionKey = HashUtil.digest16((clientNonce + clientKey + getSessionTag()).getBytes());
				}

				// The digest covers everything after the reserved head, padding included, and is
				// written over the head; decode checks its first 16 bytes.
				byte[] checksum = HashUtil.digest20(tradeBuffer.sliceFrom(CLIENT_HEAD_LEN));
				tradeBuffer.writeBytesAt(0, checksum);

				codec.sequenceNo = sequenceCounter;
				codec.payload = CipherUtil.encrypt(tradeBuffer.toArray(), codec.sequenceNo);
				sequenceCounter++;
			}
						
			// Non-encrypted packets report the sequence number they already carry.
			req.addSequenceNo(codec.sequenceNo);
			codec.sessionId = currentSessionId;
			codec.dataLength = codec.payload.length;

			int start = buffer.getPosition();
			buffer.skip(4);
			buffer.writeByte(codec.encryptFlag);
			buffer.writeByte(codec.packetType);
			buffer.writeInt(codec.sessionId);
			buffer.writeInt(codec.sequenceNo);
			buffer.writeInt(codec.dataLength);
			buffer.writeInt(codec.payload.length);
			buffer.writeBytes(codec.payload);
			
			// The checksum covers the frame after its own 4-byte slot and is then written back
			// into that slot.
			int checksum = Checksum.compute(buffer.sliceFrom(start + 4));
			buffer.writeIntAt(start, checksum);
		}
		
		return buffer.toArray();
	}
	
	public static TradePacketCodec[] decode(byte[] buffer) {
		DataBuffer dbuffer = new DataBuffer();
		// An earlier partial frame is placed in front of the new bytes, so parsing restarts at
		// that frame's first byte.
		if (pendingBuffer != null && pendingBuffer.length != 0) {
			dbuffer.writeBytes(pendingBuffer);
			dbuffer.writeBytes(buffer);
		} else {
			dbuffer.writeBytes(buffer);
		}
		dbuffer.setPosition(0);
		
		TradePacketCodec codec = null;
		Vector codecs = new Vector(1);
		
		do {
			int reset = dbuffer.getPosition();
			codec = new TradePacketCodec();
			int checksum = dbuffer.readInt();
			int position = dbuffer.getPosition();
			codec.encryptFlag = dbuffer.readByte();
			codec.packetType = dbuffer.readByte();
			codec.sessionId = dbuffer.readInt();
			codec.sequenceNo = dbuffer.readInt();
			codec.dataLength = dbuffer.readInt();
			int length = dbuffer.readInt();
			// Negative lengths drop any buffered bytes and fail the whole call, discarding frames
			// already parsed in it.
			if (length < 0 || codec.dataLength < 0) {
				pendingBuffer = null;
				return null;
			}
			// Example: a header announcing 100 payload bytes with only 60 available saves the
			// bytes from this frame's start and returns null, to be retried on the next call.
			if (!dbuffer.hasAvailable(length)) {
				pendingBuffer = dbuffer.sliceFrom(reset);
				return null;
			}
			
			pendingBuffer = null;
			codec.payload = dbuffer.readBytes(length);
			
			// Recomputed over the same span encode used: from the flag byte to the end of the
			// payload.
			int calculated = Checksum.compute(dbuffer.getBytes(position, dbuffer.getPosition() - position));
			if (calculated != checksum) {
				pendingBuffer = null;
				return null;
			}
			
			// Each valid frame's session id becomes the one later encodes write.
			currentSessionId = codec.sessionId;
			if (codec.encryptFlag != 0) {
				// A nonzero flag means the payload was deflated, with dataLength as its expected
				// size.
				codec.payload = DeflateUtil.decompress(codec.payload, codec.dataLength);
			}
			
			if (codec.packetType == 0x0c) {
				codec.payload = CipherUtil.decrypt(codec.payload, codec.sequenceNo);
				DataBuffer packetBuffer = new DataBuffer(codec.payload);
				// The 16 bytes read plus the length int skipped next make up the 20-byte reserved
				// head of the inner block.
				byte[] buf = packetBuffer.readBytes(16);
				// skip len
				int len = packetBuffer.readInt();
				
				// The block is rejected unless the stored bytes match the start of a digest
				// recomputed over everything after the head.
				if (!startsWith(buf, HashUtil.digest20(packetBuffer.sliceFrom(20)))) {
					return null;
				}
				
				// Reads the sequence (discarded), compression flag, uncompressed length and stored
				// length, in the order encode wrote them.
				len = packetBuffer.readInt();
				int flag = packetBuffer.readByte();
				int dataLen = packetBuffer.readInt();
				len = packetBuffer.readInt();
				if (len < 0 || dataLen < 0 || !packetBuffer.hasAvailable(len)) {
					return null;
				}
				codec.payload = packetBuffer.readBytes(len);
				if (flag != 0) {
					codec.payload = DeflateUtil.decompress(codec.payload, dataLen);
				}
			}
			
			codecs.addElement(codec);
		} while (dbuffer.hasRemaining());
		
		TradePacketCodec[] codecArray = new TradePacketCodec[codecs.size()];
		for (int i = 0; i < codecArray.length; i++) {
			codecArray[i] = (TradePacketCodec) codecs.elementAt(i);
		}
		
		return codecArray;
	}
	
	/**
	 * Compares only prefix.length bytes, so array must be at least that long.
	 */
	public static boolean startsWith(byte[] prefix, byte[] array) {
		for (int i = 0; i < prefix.length; i++) {
			if ( prefix[i] != array[i] ) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true when a packet is present. Otherwise it shows a centered toast and returns
	 * false; checkResponse and isValid do the same.
	 */
	public static boolean toastIfNull(TradePacketCodec codec, Context context) {
		if (codec == null) {
			Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			return false;
		}
		return true;
	}
	
	public static boolean checkResponse(TradePacketCodec codec, Context context) {
		return toastIfNull(codec, context);
	}

	public static boolean isValid(TradePacketCodec codec, Context context) {
		return toastIfNull(codec, context);
	}

	public static byte[] getSessionKey() {
		return sessionKey;
	}
	
	/**
	 * Generated on the first encryptClientKey call and kept until reset; both feed the session key
	 * derivation in encode.
	 */
	public static String clientNonce = null;
	public static String clientKey = null;
	public static byte[] encryptedClientKey = null;
	/**
	 * Encrypts the client key with the given public key using RSA with PKCS#1 padding and stores
	 * the result in encryptedClientKey. Errors are only printed.
	 */
	public static void encryptClientKey(PublicKey publicKey) {
		Cipher c = null;

		try {
			c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		}

		try {
			c.init(Cipher.ENCRYPT_MODE, publicKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		if (clientNonce == null) {
			clientNonce = randomString(16, 0);
		}
		if (clientKey == null) {
			clientKey = randomString(16, 0);
		}
		
		try {
			encryptedClientKey = c.doFinal(clientKey.getBytes());
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
	}
	
	// 生成长度为size的随机字符串
	public static String randomString(int size, int type) {
		// Type 0 picks a letter or a digit with equal chance for each position, and a letter is
		// upper or lower case with equal chance. Type 1 gives digits only; any other type returns
		// an empty string.
		String res = "";
		Random r = new SecureRandom();
		for (int i = 0; i < size; i++) {
			if (type == 0) {
				String ch = "char";
				if (r.nextInt(2) % 2 == 0) {
					ch = "char";
				} else {
					ch = "num";
				}
				if ("char".equalsIgnoreCase(ch)) {
					if (r.nextInt(2) % 2 == 0) {
						// 大写或小写
						res = res + (char) (65 + r.nextInt(26));
					} else {
						res = res + (char) (97 + r.nextInt(26));
					}
				} else if ("num".equalsIgnoreCase(ch)) {
					res = res + String.valueOf(r.nextInt(10));
				}
			} else if (type == 1) {
				res = res + String.valueOf(r.nextInt(10));
			}
		}
		return res;
	}
	private static String sessionTag;
	/**
	 * The tag is read only when the session key is derived, so it affects the key only if
	 * sessionKey is null at the next encode.
	 */
	public static void setSession(int sessionId, String sessionTag) {
		currentSessionId = sessionId;
		TradePacketCodec.sessionTag = sessionTag;
	}
	
	public static String getSessionTag() {
		return sessionTag;
	}
}
