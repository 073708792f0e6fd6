/*
 * Splits the market server's byte stream into responses and holds one response's protocol id, flag
 * and body. parse cuts a whole buffer into every complete message it holds. frameLength tells a
 * reader how many bytes the complete message at an offset takes, so a stream can be cut before
 * parsing.
 */
package com.android.dazhihui.network.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情应答包。每个应答与ProtocolPacket发出的消息同构：分隔符（0x7b或0）之后是2Byte协议号（低字节在前）、
 * 1Byte标志、1Byte长度高位扩展、2Byte长度，再跟数据体。标志的含义随协议号而定（如2942带分时段、2985数据体已压缩），
 * 由isFlagSet读取。
 */
public class ResponsePacket implements Response2 {

	public static final byte SEPARATOR = 0x7b;

	public static final int HEADER_LENGTH = 6;

	/**
	 * 应答数据：协议号、标志与数据体
	 */
	public static class ResponseData {
		public int protocolId;
		public int flag;
		public byte[] data;

		public ResponseData() {
		}

		public ResponseData(int command, int flag, byte[] data) {
			this.protocolId = command;
			this.flag = flag;
			this.data = data;
		}
	}

	private ResponseData responseData;

	private int index;

	public ResponsePacket() {
	}

	public ResponsePacket(int command, int flag, byte[] data) {
		this.responseData = new ResponseData(command, flag, data);
	}

	/**
	 * 把收到的字节流拆成应答包；数据不完整的尾部被丢弃
	 */
	public static List<ResponsePacket> parse(byte[] data) {
		List<ResponsePacket> list = new ArrayList<ResponsePacket>();
		if (data == null) {
			return list;
		}
		int pos = 0;
		while (pos < data.length) {
			// Only one separator byte is skipped; any other byte is read as the first header byte.
			if (data[pos] == SEPARATOR || data[pos] == 0) {
				pos++;
			}
			if (pos + HEADER_LENGTH > data.length) {
				break;
			}
			int command = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
			int flag = data[pos + 2] & 0xff;
			// Example: header bytes 3 to 5 equal to 01 10 00 give a length of 0x10 + 0x010000 =
			// 65552.
			int length = (data[pos + 4] & 0xff) | (data[pos + 5] & 0xff) << 8 | (data[pos + 3] & 0xff) << 16;
			pos += HEADER_LENGTH;
			// A message cut short ends parsing; the messages before it are still returned.
			if (pos + length > data.length) {
				break;
			}
			byte[] body = new byte[length];
			System.arraycopy(data, pos, body, 0, length);
			pos += length;
			list.add(new ResponsePacket(command, flag, body));
		}
		return list;
	}

	/**
	 * 已读到的完整帧长度（含分隔符），不足一帧时返回-1
	 */
	public static int frameLength(byte[] data, int offset, int count) {
		int pos = offset;
		int end = offset + count;
		// Example: 7b 01 00 00 00 04 00 followed by four body bytes gives 1+6+4 = 11; with only
		// ten bytes available, it returns -1.
		if (pos < end && (data[pos] == SEPARATOR || data[pos] == 0)) {
			pos++;
		}
		if (pos + HEADER_LENGTH > end) {
			return -1;
		}
		int length = (data[pos + 4] & 0xff) | (data[pos + 5] & 0xff) << 8 | (data[pos + 3] & 0xff) << 16;
		if (pos + HEADER_LENGTH + length > end) {
			return -1;
		}
		return pos + HEADER_LENGTH + length - offset;
	}

	public ResponseData getResponseData() {
		return responseData;
	}

	/** 应答头的标志 */
	public boolean isFlagSet() {
		// Any nonzero flag counts; a packet made with the no-argument constructor has no data and
		// reports false.
		return responseData != null && responseData.flag != 0;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** 该应答在所属请求中的消息序号 */
	public int getIndex() {
		return index;
	}
}
