/*
 * Builds the byte payload for one request and carries the ids that route its reply back. The
 * StructRequest constructors wrap the given packets and add key and trailer packets based on
 * Globe.httpKey and the screen id, then serialize them into one '{'…'}' frame. The quote and trade
 * constructors leave encoding to QuotePack and TradePack, and the URL constructor stores no
 * content. kind records which form was used, and getContent returns the stored bytes.
 */
package com.android.dazhihui.http;

import com.android.dazhihui.Globe;
import com.android.dazhihui.trade.n.QuotePack;
import com.android.dazhihui.trade.n.TradePack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/***************************************************************
 * 功能： 请求报文类或画面需要向服务器请求数据发送的类
 *
 */
public class Request {
	/**
	 * Stays null for the URL form; every other constructor fills it.
	 */
	private byte[] content = null;
	private int screenId = 0;
	private int commId;
	private String wmlUrl;
	private int kind;
	private int tradeRuestId = -1369;
	private int pipIndex;

	/**
	 * Builds an empty frame of '{', six zero bytes and '}', eight bytes in all.
	 */
	public Request(int screeID) {
		this.kind = 0;
		this.screenId = screeID;
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		try {
			pack.write('{');
			pack.write((byte) 0);
			pack.write((byte) 0);
			pack.write((byte) 0);
			pack.write((byte) 0);
			pack.write((byte) 0);
			pack.write((byte) 0);
			pack.write('}');

		} catch (Exception e) {
		}
		this.content = pack.toByteArray();
		try {
			pack.close();
		} catch (IOException e) {
		}
	}

	/**
	 * With a nonzero httpKey, a 2925 packet carrying the key comes first. Screen ids of 1000 and
	 * up add 2952 and 2946 packets carrying Globe.stockpond_wId and Globe.warningId. Every case
	 * ends with a 2207 packet. For example, two packets with a key on screen 1200 give 2925, p0,
	 * p1, 2952, 2946, 2207, six records in all.
	 */
	public Request(StructRequest[] packets, int screeID) {
		StructRequest[] output = null;
		if (Globe.httpKey != 0) {
			if (screeID >= 1000) {
				output = new StructRequest[packets.length + 4];
				output[0] = new StructRequest(2925);
				output[0].writeLong(Globe.httpKey);
				for (int i = 0; i < packets.length; i++) {
					output[i + 1] = packets[i];
				}
				output[output.length - 1] = new StructRequest(2207);
				output[output.length - 2] = new StructRequest(2946);
				output[output.length - 2].writeInt(Globe.warningId);
				output[output.length - 3] = new StructRequest(2952);
				output[output.length - 3].writeInt(Globe.stockpond_wId);
			} else {
				output = new StructRequest[packets.length + 2];
				output[0] = new StructRequest(2925);
				output[0].writeLong(Globe.httpKey);
				for (int i = 0; i < packets.length; i++) {
					output[i + 1] = packets[i];
				}
				output[output.length - 1] = new StructRequest(2207);
			}
		}
		else {
			if (screeID >= 1000) {
					output = new StructRequest[packets.length + 3];
					for (int i = 0; i < packets.length; i++) {
						output[i] = packets[i];
					}
					output[output.length - 1] = new StructRequest(2207);
					output[output.length - 2] = new StructRequest(2946);
					output[output.length - 2].writeInt(Globe.warningId);
					output[output.length - 3] = new StructRequest(2952);
					output[output.length - 3].writeInt(Globe.stockpond_wId);
			}
			else {
					output = new StructRequest[packets.length + 1];
					for (int i = 0; i < packets.length; i++) {
						output[i] = packets[i];
					}
					output[output.length - 1] = new StructRequest(2207);
				}
		}
		this.kind = 0;
		this.screenId = screeID;
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		try {
			pack.write('{');
			// Each record is written as the type's low byte, then its high byte, an attribute
			// byte, a zero byte, the body length low then high, and then the body. Records are
			// separated by ':' with none after the last. For example, type 2207 with an empty body
			// writes 0x9F 0x08 0 0 0 0.
			for (int i = 0; i < output.length; i++) {
				pack.write(output[i].getType() & 0xff);
				pack.write((output[i].getType() >>> 8) & 0xff);
				// 这几种类型的属性字节为2，其余为0
				if (output[i].getType() != 0x0B7E
						&& output[i].getType() != 0x0B80
						&& output[i].getType() != 0x0B75
						&& output[i].getType() != 0x0B87) {
					pack.write((byte) 0);
				} else {
					pack.write((byte) 2);
				}
				pack.write((byte) 0);
				// Only the low 16 bits of the body length are written, so a body must stay under
				// 65536 bytes to be framed correctly.
				pack.write(output[i].getBytes().length & 0xff);
				pack.write((output[i].getBytes().length >>> 8) & 0xff);
				pack.write(output[i].getBytes());
				if (i < output.length - 1) {
					pack.write(':');
				}
			}
			pack.write('}');
		} catch (Exception e) {
		}
		this.content = pack.toByteArray();
		try {
			pack.close();
		} catch (IOException e) {
		}
	}

	public Request(StructRequest packet, int screeID) {
		StructRequest[] output;
		// Screen id 100 sends the packet alone, with no key or trailer packets.
		if (screeID == 100) {
			output = new StructRequest[1];
			output[0] = packet;
		} else if (Globe.httpKey != 0) {
			if (screeID >= 1000) {
				// With a key and a screen of 1000 or above, the order is 2925 key, packet, 2207,
				// 2946, 2952.
				output = new StructRequest[5];
				output[0] = new StructRequest(2925);
				output[0].writeLong(Globe.httpKey);
				output[1] = packet;
				output[2] = new StructRequest(2207);
				output[3] = new StructRequest(2946);
				output[3].writeInt(Globe.warningId);
				output[4] = new StructRequest(2952);
				output[4].writeInt(Globe.stockpond_wId);

			} else {
				output = new StructRequest[3];
				output[0] = new StructRequest(2925);
				output[0].writeLong(Globe.httpKey);
				output[1] = packet;
				output[2] = new StructRequest(2207);
			}
		}
		else {
			if (screeID >= 1000) {
				// With no key and a screen of 1000 or above, the order is packet, 2207, 2946,
				// 2952.
				output = new StructRequest[4];
				output[0] = packet;
				output[1] = new StructRequest(2207);
				output[2] = new StructRequest(2946);
				output[2].writeInt(Globe.warningId);
				output[3] = new StructRequest(2952);
				output[3].writeInt(Globe.stockpond_wId);
			} else {
				output = new StructRequest[2];
				output[0] = packet;
				output[1] = new StructRequest(2207);
			}
		}
		this.kind = 0;
		this.screenId = screeID;
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		try {
			// Serialized with the same record layout as the array constructor.
			pack.write('{');
			for (int i = 0; i < output.length; i++) {
				pack.write(output[i].getType() & 0xff);
				pack.write((output[i].getType() >>> 8) & 0xff);
				// 这几种类型的属性字节为2，其余为0
				if (output[i].getType() != 0x0B7E
						&& output[i].getType() != 0x0B80
						&& output[i].getType() != 0x0B75
						&& output[i].getType() != 0x0B87) {
					pack.write((byte) 0);
				} else {
					pack.write((byte) 2);
				}
				pack.write((byte) 0);
				pack.write(output[i].getBytes().length & 0xff);
				pack.write((output[i].getBytes().length >>> 8) & 0xff);
				pack.write(output[i].getBytes());
				if (i < output.length - 1) {
					pack.write(':');
				}
			}
			pack.write('}');
		} catch (Exception e) {
		}
		this.content = pack.toByteArray();
		try {
			pack.close();
		} catch (IOException e) {
		}
	}

	/***************************************************************************
	 * methodName : Request <br/>
	 * description : 可指定kind的请求 <br/>
	 * parameter : @param packet
	 * parameter : @param screeID
	 * parameter : @param kind
	 ***************************************************************************/
	public Request(StructRequest packet, int screeID, int kind) {
		// Same as the single-packet form, except that no 2207 packet is ever added and the
		// caller's kind is stored. Screen 3000 with a nonzero key also sends the packet alone,
		// like screen 100; without a key, 3000 gets the 2946 and 2952 packets like any id of 1000
		// and up.
		StructRequest[] output;

		if (screeID == 100) {
			output = new StructRequest[1];
			output[0] = packet;
		} else if (Globe.httpKey != 0) {
			if (screeID >= 1000) {
				if (screeID == 3000) {
					output = new StructRequest[1];
					output[0] = packet;
				} else {
					output = new StructRequest[4];
					output[0] = new StructRequest(2925);
					output[0].writeLong(Globe.httpKey);
					output[1] = packet;
					output[2] = new StructRequest(2946);
					output[2].writeInt(Globe.warningId);
					output[3] = new StructRequest(2952);
					output[3].writeInt(Globe.stockpond_wId);
				}
			} else {
				output = new StructRequest[2];
				output[0] = new StructRequest(2925);
				output[0].writeLong(Globe.httpKey);
				output[1] = packet;
			}
		}
		else {
			if (screeID >= 1000) {
				output = new StructRequest[3];
				output[0] = packet;
				output[1] = new StructRequest(2946);
				output[1].writeInt(Globe.warningId);
				output[2] = new StructRequest(2952);
				output[2].writeInt(Globe.stockpond_wId);
			} else {
				output = new StructRequest[1];
				output[0] = packet;

			}
		}
		this.kind = kind;
		this.screenId = screeID;
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		try {
			pack.write('{');
			for (int i = 0; i < output.length; i++) {
				pack.write(output[i].getType() & 0xff);
				pack.write((output[i].getType() >>> 8) & 0xff);
				// 这几种类型的属性字节为2，其余为0
				if (output[i].getType() != 0x0B7E
						&& output[i].getType() != 0x0B80
						&& output[i].getType() != 0x0B75
						&& output[i].getType() != 0x0B87) {
					pack.write((byte) 0);
				} else {
					pack.write((byte) 2);
				}
				pack.write((byte) 0);
				pack.write(output[i].getBytes().length & 0xff);
				pack.write((output[i].getBytes().length >>> 8) & 0xff);
				pack.write(output[i].getBytes());
				if (i < output.length - 1) {
					pack.write(':');
				}
			}
			pack.write('}');
		} catch (Exception e) {
		}
		this.content = pack.toByteArray();
		try {
			pack.close();
		} catch (IOException e) {
		}
	}

	public Request(String url, int commId, int screenId) {
		// kind 3 marks a URL request, and content stays null.
		this.kind = 3;
		this.wmlUrl = url;
		this.commId = commId;
		this.screenId = screenId;
	}

	public Request(QuotePack[] pkg, int screenId) {
		// kind 1 marks quote packets and 2 marks trade packets. The StructRequest forms use 0
		// unless the kind-taking constructor overrides it.
		this.kind = 1;
		this.screenId = screenId;
		this.content = QuotePack.encode(pkg);
	}

	public Request(QuotePack[] pkg, int commId, int screenId) {
		this.kind = 1;
		this.commId = commId;
		this.screenId = screenId;
		this.content = QuotePack.encode(pkg);
	}

	public Request(TradePack[] pkt, int commId, int screenId) {
		this.kind = 2;
		this.commId = commId;
		this.screenId = screenId;
		this.content = TradePack.encode(pkt);
	}

	public void setTradeRuestId(int tradeRuestId) {
		this.tradeRuestId = tradeRuestId;
	}

	public int getTradeRuestId() {
		return tradeRuestId;
	}

	public int getPipIndex() {
		return pipIndex;
	}

	public void setPipIndex(int pipIndex) {
		this.pipIndex = pipIndex;
	}

	public int getScreenId() {
		return screenId;
	}

	public int getCommId() {
		return commId;
	}

	public String getWmlUrl() {
		return wmlUrl;
	}

	/**
	 * Returns 0, 1, 2 or 3 as set by the constructors, or whatever value was passed to the
	 * kind-taking constructor.
	 */
	public int getServerKind() {
		return kind;
	}

	public byte[] getContent() {
		return content;
	}
}
