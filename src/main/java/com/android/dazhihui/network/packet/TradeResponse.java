/*
 * Wraps the sub-packets of one new-trade reply. decode passes the bytes to TradePacketCodec.decode
 * and keeps the array, and getTradePacket returns its first entry, or null when the array is null
 * or empty.
 */
package com.android.dazhihui.network.packet;

import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;

/**
 * 新交易应答：收到的字节经TradePacketCodec.decode拆包
 */
public class TradeResponse implements Response2 {

	private TradePacketCodec[] codecs;

	public TradeResponse(TradePacketCodec[] codecs) {
		this.codecs = codecs;
	}

	public static TradeResponse decode(byte[] data) {
		return new TradeResponse(TradePacketCodec.decode(data));
	}

	public TradePacketCodec[] getCodecs() {
		return codecs;
	}

	/** 第一个子包，没有时为null */
	public TradePacketCodec getTradePacket() {
		return codecs == null || codecs.length == 0 ? null : codecs[0];
	}
}
