/*
 * Builds a new-trade request from one or more TradePacketCodec entries and fixes its channel to
 * NEWTRADE at construction. encode frames all codecs through TradePacketCodec.encode and passes
 * the request itself along. Sequence numbers added through addSequenceNo collect in a list that
 * each encode call empties first.
 */
package com.android.dazhihui.network.packet;

import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * 新交易请求：若干TradePacketCodec经TradePacketCodec.encode封帧后发往新交易通道
 */
public class TradeRequest extends BaseRequest {

	private TradePacketCodec[] codecs;

	private List<Integer> sequenceNos = new ArrayList<Integer>();

	public TradeRequest(TradePacketCodec[] codecs) {
		this.codecs = codecs;
		this.channel = Channel.NEWTRADE;
	}

	public TradeRequest(TradePacketCodec codec) {
		this(new TradePacketCodec[]{codec});
	}

	public byte[] encode() {
		// Because the list is emptied first, getSequenceNos after an encode never holds numbers
		// from an earlier encode of the same request.
		sequenceNos.clear();
		return TradePacketCodec.encode(codecs, this);
	}

	public void addSequenceNo(int sequenceNo) {
		sequenceNos.add(sequenceNo);
	}

	public List<Integer> getSequenceNos() {
		return sequenceNos;
	}

	@Override
	public void onSend() {
	}
}
