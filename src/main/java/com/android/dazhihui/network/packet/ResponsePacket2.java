/*
 * Wraps the sub-packets of one delegate-trade reply. decode hands the received bytes to
 * DelegatePacket.decodePackets and keeps the resulting array as it is, and getDelegatePacket picks
 * the first entry, giving null for a null or empty array.
 */
package com.android.dazhihui.network.packet;

import com.android.dazhihui.ui.delegate.model.DelegatePacket;

/**
 * 委托交易应答：交易通道收到的字节经DelegatePacket.decodePackets解密拆包
 */
public class ResponsePacket2 implements Response2 {

	private DelegatePacket[] packets;

	public ResponsePacket2(DelegatePacket[] packets) {
		this.packets = packets;
	}

	public static ResponsePacket2 decode(byte[] data) {
		return new ResponsePacket2(DelegatePacket.decodePackets(data));
	}

	public DelegatePacket[] getPackets() {
		return packets;
	}

	/** 第一个子包，没有时为null */
	public DelegatePacket getDelegatePacket() {
		return packets == null || packets.length == 0 ? null : packets[0];
	}
}
