/*
 * Trade packet using DelegatePacket's framing. Encoding and decoding go through one private static
 * Session shared by every TradePack, so setKey affects all later encode and decode calls of this
 * class.
 */
package com.android.dazhihui.trade.n;

import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;

/**
 * 交易数据包：与委托交易的 DelegatePacket 同一种封包、加密与校验，会话（密钥与序号）是自己的一份
 */
public class TradePack extends DelegatePacket {

	private static final Session SESSION = new Session();

	public TradePack(byte[] data) {
		super(data);
	}

	public TradePack(int type, byte[] data) {
		super(type, data);
	}

	/** 封包；会话密钥未设时加密的包返回 null */
	public static byte[] encode(TradePack[] packs) {
		return encodePackets(packs, new RequestPacket(new DelegatePacket[0]), SESSION);
	}

	/** 解包；数据不完整或校验失败时返回 null */
	public static TradePack[] decode(byte[] data) {
		DelegatePacket[] packets = decodePackets(data, SESSION);
		if (packets == null) {
			return null;
		}
		TradePack[] packs = new TradePack[packets.length];
		for (int i = 0; i < packs.length; i++) {
			// Each decoded packet is rewrapped so callers get TradePack objects with the same type
			// and data.
			packs[i] = new TradePack(packets[i].getType(), packets[i].getData());
		}
		return packs;
	}

	public static boolean match(byte[] a, byte[] b) {
		// A null b gives false; a must be non-null and no longer than b.
		return b != null && a.length <= b.length && bytesEqual(a, b);
	}

	/** 设置后续加密用的密钥与起始序号 */
	public static void setKey(byte[] key, int seq) {
		SESSION.setKey(key, seq);
	}
}
