package com.android.dazhihui.network.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情应答包。每个应答与ProtocolPacket发出的消息同构：分隔符（0x7b或0）之后是2Byte协议号（低字节在前）、
 * 1Byte属性、1Byte长度高位扩展、2Byte长度，再跟数据体。属性位：0x01推送、0x02后面还有同号数据包、
 * 0x04带明细、0x10数据体已压缩、0x40数据体已加扰。
 */
public class ResponsePacket implements Response2 {

	public static final byte SEPARATOR = 0x7b;

	public static final int HEADER_LENGTH = 6;

	public static final int FLAG_PUSH = 0x01;
	public static final int FLAG_MORE = 0x02;
	public static final int FLAG_DETAIL = 0x04;
	public static final int FLAG_COMPRESSED = 0x10;
	public static final int FLAG_ENCRYPTED = 0x40;

	/**
	 * 一个应答项：协议号与数据体
	 */
	public static class Entry {
		/** 协议号 */
		public int type;
		/** 数据体 */
		public byte[] data;

		public Entry() {
		}

		public Entry(int type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	/**
	 * 应答数据：command、type及protocolId等别名都是协议号，data、body、payload、content、bytes是同一数据体
	 */
	public static class ResponseData extends Entry {
		public int command;
		public int protocolId;
		public int id;
		public int cmd;
		public int packetId;
		public int functionId;
		public int funcId;
		public int protocolType;
		public int protocol;
		public int commandId;
		public int requestId;
		public int flag;
		public byte[] body;
		public byte[] payload;
		public byte[] content;
		public byte[] bytes;

		public ResponseData() {
		}

		public ResponseData(int command, int flag, byte[] data) {
			super(command, data);
			this.command = command;
			this.protocolId = command;
			this.id = command;
			this.cmd = command;
			this.packetId = command;
			this.functionId = command;
			this.funcId = command;
			this.protocolType = command;
			this.protocol = command;
			this.commandId = command;
			this.requestId = command;
			this.flag = flag;
			this.body = data;
			this.payload = data;
			this.content = data;
			this.bytes = data;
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
			if (data[pos] == SEPARATOR || data[pos] == 0) {
				pos++;
			}
			if (pos + HEADER_LENGTH > data.length) {
				break;
			}
			int command = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
			int flag = data[pos + 2] & 0xff;
			int length = (data[pos + 4] & 0xff) | (data[pos + 5] & 0xff) << 8 | (data[pos + 3] & 0xff) << 16;
			pos += HEADER_LENGTH;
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

	public ResponseData getData() {
		return responseData;
	}

	public Entry getEntry() {
		return responseData;
	}

	public int getFlag() {
		return responseData == null ? 0 : responseData.flag;
	}

	public boolean isFlagSet() {
		return getFlag() != 0;
	}

	public boolean isPush() {
		return (getFlag() & FLAG_PUSH) != 0;
	}

	public boolean isLastPacket() {
		return (getFlag() & FLAG_MORE) == 0;
	}

	public boolean hasDetail() {
		return (getFlag() & FLAG_DETAIL) != 0;
	}

	/** 分时数据（2942等）的带明细标志，各处以不同名字读取 */
	public boolean hasHeader() {
		return hasDetail();
	}

	public boolean isFirstResponse() {
		return hasDetail();
	}

	public boolean hasTimeSections() {
		return hasDetail();
	}

	public boolean isClosePriceRequest() {
		return hasDetail();
	}

	/** 2985等数据的压缩标志 */
	public boolean isPostData() {
		return isCompressed();
	}

	public boolean isCompressed() {
		return (getFlag() & FLAG_COMPRESSED) != 0;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** 该应答在所属请求中的消息序号 */
	public int getIndex() {
		return index;
	}

	public boolean isFirst() {
		return index == 0;
	}
}
