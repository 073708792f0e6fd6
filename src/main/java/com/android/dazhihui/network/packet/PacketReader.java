/*
 * Reads fields in order from a byte array with a forward-moving position: integers little-endian,
 * strings as a length prefix followed by UTF-8 bytes. Every read first checks the remaining length
 * through need, so a short packet throws ArrayIndexOutOfBoundsException instead of reading stray
 * bytes; readBytes(int) throws EOFException instead. Only reset and close move the position back.
 */
package com.android.dazhihui.network.packet;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 解包器（收包），与PacketWriter对应：整数按低字节在前读取，字符串为2字节长度加UTF-8内容
 */
public class PacketReader {

	private byte[] data;

	private int position;

	public PacketReader(byte[] data) {
		this(data, 0);
	}

	public PacketReader(byte[] data, int offset) {
		// A null array reads as empty, so the first read throws instead of raising
		// NullPointerException. The offset is not checked here; a bad one fails at the first read.
		this.data = data == null ? new byte[0] : data;
		this.position = offset;
	}

	private void need(int count) {
		// Negative counts are rejected too, so a negative length read from the packet by readInt
		// fails here.
		if (count < 0 || position + count > data.length) {
			throw new ArrayIndexOutOfBoundsException("PacketReader: need " + count + " bytes at " + position
					+ " of " + data.length);
		}
	}

	/** 读1Byte有符号值 */
	public byte readByte() {
		need(1);
		return data[position++];
	}

	/** 读1Byte无符号值 */
	public int readUnsignedByte() {
		need(1);
		return data[position++] & 0xff;
	}

	public void skipByte() {
		skip(1);
	}

	/** 读2Byte无符号值（08-00） */
	public int readUnsignedShort() {
		need(2);
		// Example: bytes 08 00 give 8; bytes 00 01 give 256.
		int v = (data[position] & 0xff) | (data[position + 1] & 0xff) << 8;
		position += 2;
		return v;
	}

	/** 读2Byte有符号值（08-00） */
	public short readShort() {
		// The cast reinterprets the value: FF FF reads as 65535 and returns -1.
		return (short) readUnsignedShort();
	}

	/** 读4Byte有符号值（08-00-00-00） */
	public int readInt() {
		need(4);
		int v = (data[position] & 0xff) | (data[position + 1] & 0xff) << 8 | (data[position + 2] & 0xff) << 16
				| (data[position + 3] & 0xff) << 24;
		position += 4;
		return v;
	}

	public long readUnsignedInt() {
		return readInt() & 0xffffffffL;
	}

	/** 读8Byte值 */
	public long readLong() {
		need(8);
		long v = 0;
		// Built from the last byte down, so byte 0 ends up lowest: 08 followed by seven zero bytes
		// gives 8.
		for (int i = 7; i >= 0; i--) {
			v = (v << 8) | (data[position + i] & 0xff);
		}
		position += 8;
		return v;
	}

	/** 4Byte浮点 */
	public float readFloat() {
		return Float.intBitsToFloat(readInt());
	}

	/** 8Byte浮点 */
	public double readDouble() {
		return Double.longBitsToDouble(readLong());
	}

	/** 读一个字符串（(2+len)Byte,UTF-8） */
	public String readString() {
		int len = readUnsignedShort();
		// Example: 03 00 61 62 63 reads "abc" and moves the position by 5.
		return decode(take(len));
	}

	/** 读一个字符串（(4+len)Byte,UTF-8） */
	public String readLongString() {
		int len = readInt();
		return decode(take(len));
	}

	private static String decode(byte[] bs) {
		try {
			return new String(bs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires UTF-8 support, so this platform-charset fallback is not reached in
			// practice.
			return new String(bs);
		}
	}

	/** 读一个字符串数组（2Byte数量） */
	public String[] readStringArray() {
		int count = readUnsignedShort();
		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			result[i] = readString();
		}
		return result;
	}

	/** 读一个Int数组（2Byte数量，每个4Byte） */
	public int[] readIntArray() {
		int count = readUnsignedShort();
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			result[i] = readInt();
		}
		return result;
	}

	/** 读len字节；包里不足len字节时抛EOFException */
	public byte[] readBytes(int len) throws IOException {
		// Checked here so that this method reports a short packet as the checked EOFException, not
		// the unchecked exception from need.
		if (len < 0 || position + len > data.length) {
			throw new EOFException("PacketReader: need " + len + " bytes at " + position + " of " + data.length);
		}
		return take(len);
	}

	private byte[] take(int len) {
		need(len);
		byte[] bs = new byte[len];
		System.arraycopy(data, position, bs, 0, len);
		position += len;
		return bs;
	}

	/** 读取剩余全部字节 */
	public byte[] readBytes() {
		return take(data.length - position);
	}

	/** 带2Byte长度的字节数组 */
	public byte[] readLengthBytes() {
		return take(readUnsignedShort());
	}

	/**
	 * 带长度的字节数组
	 * @param sign 为0时长度占2Byte，否则占4Byte（与PacketWriter.addByteArray对应）
	 */
	public byte[] readByteArray(int sign) {
		// Example: sign 0 with 02 00 AA BB returns the two bytes AA BB; any other sign reads a
		// 4-byte length first.
		int len = sign == 0 ? readUnsignedShort() : readInt();
		return take(len);
	}

	public byte[] readByteArray() {
		return readByteArray(1);
	}

	/** 跳过子包头：2Byte协议号、2Byte子号、2Byte长度 */
	public void readHeader() {
		skip(6);
	}

	/** 跳过一个带2Byte长度的字段 */
	public void skipField() {
		skip(readUnsignedShort());
	}

	public void skip(int count) {
		need(count);
		position += count;
	}

	public void skipRemaining() {
		// Jumps to the end without a check; available then returns 0.
		position = data.length;
	}

	public int getLength() {
		return data.length;
	}

	public int getPosition() {
		return position;
	}

	public int available() {
		return data.length - position;
	}

	public void reset() {
		position = 0;
	}

	public void close() {
		// Every later read throws, because the data is now empty.
		data = new byte[0];
		position = 0;
	}

}
