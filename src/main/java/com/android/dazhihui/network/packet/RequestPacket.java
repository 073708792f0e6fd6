/*
 * Wraps one or more DelegatePackets as one trade request. encode hands the packets, and the
 * request itself, to DelegatePacket.encodePackets, and the trade connection later expects one
 * reply frame per packet.
 */
package com.android.dazhihui.network.packet;

import com.android.dazhihui.ui.delegate.model.DelegatePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托交易请求：若干DelegatePacket经DelegatePacket.encodePackets加密封帧后发往交易通道
 */
public class RequestPacket extends BaseRequest {

	private DelegatePacket[] packets;

	private List<Integer> sequences = new ArrayList<Integer>();

	public RequestPacket(DelegatePacket[] packets) {
		this.packets = packets;
		this.channel = Channel.DELEGATE;
	}

	public RequestPacket(DelegatePacket packet) {
		this(new DelegatePacket[]{packet});
	}

	public DelegatePacket[] getPackets() {
		return packets;
	}

	/** 编码全部子包，记录各子包的序号 */
	public byte[] encode() {
		// Cleared first, so a second encode starts a new sequence list instead of adding to the
		// old one.
		sequences.clear();
		return DelegatePacket.encodePackets(packets, this);
	}

	public void addSequence(int sequence) {
		sequences.add(sequence);
	}

	public List<Integer> getSequences() {
		return sequences;
	}

	/** 记下请求所查的编号，作为标记随请求带到应答处理（getTag） */
	public void setNum(String num) {
		setTag(num);
	}

	public void release() {
		// After release, getPackets returns null, which the trade connection's reply matching
		// counts as one frame.
		packets = null;
		sequences.clear();
	}

	@Override
	public void onSend() {
	}
}
