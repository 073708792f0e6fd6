/*
 * Holds one typed payload and converts arrays of them to and from a flat stream of type, length
 * and data records via DataBuffer.
 */
package com.android.dazhihui.trade.n;

import com.android.dazhihui.ui.delegate.model.DataBuffer;

import java.util.Vector;

/**
 * 行情数据包：类型（2 字节）、长度（4 字节）、数据
 */
public class QuotePack {
	private int type;
	private byte[] data;

	public QuotePack(int type, byte[] data) {
		this.type = type;
		// A null payload becomes empty, so encode can always write its length.
		this.data = data == null ? new byte[0] : data;
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public static byte[] encode(QuotePack[] packs) {
		DataBuffer db = new DataBuffer();
		for (QuotePack p : packs) {
			db.writeShort(p.type);
			db.writeInt(p.data.length);
			db.writeBytes(p.data);
		}
		return db.toArray();
	}

	/** 解包；数据不完整时返回已读出的包 */
	public static QuotePack[] decode(byte[] bytes) {
		Vector<QuotePack> v = new Vector<QuotePack>();
		if (bytes != null) {
			DataBuffer db = new DataBuffer(bytes);
			// Six bytes is the header, a 2-byte type plus a 4-byte length; a negative or overlong
			// length ends decoding with the packets read so far.
			while (db.hasAvailable(6)) {
				int type = db.readShort();
				int length = db.readInt();
				if (length < 0 || !db.hasAvailable(length)) {
					break;
				}
				v.addElement(new QuotePack(type, db.readBytes(length)));
			}
		}
		return v.toArray(new QuotePack[v.size()]);
	}
}
