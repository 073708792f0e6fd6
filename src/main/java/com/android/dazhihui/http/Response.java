/*
 * Holds one server reply and decodes its body according to the command id, which must be set with
 * setCommId before analysisData runs. Update and data commands keep the raw bytes, quote and trade
 * commands go to QuotePack or TradePack, and every other id is parsed into tagged records. Those
 * records are stored in two tables keyed by the decimal string of the record type. getData(int)
 * reads them back and expands compressed payloads for three types.
 */
package com.android.dazhihui.http;

import com.android.dazhihui.Globe;
import com.android.dazhihui.trade.n.QuotePack;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.zip.CSimpleBitStream;

import java.io.IOException;
import java.util.Hashtable;

public class Response {
	private byte[]		data;		// 数据内容，只在http有数据正文时才可以访问。用于在线更新
	private QuotePack[]	qvalues;	// 行情.
	private TradePack[]	tvalues;	// 交易.
	private int			screenId;		// 当前屏画面及对应的具体功能(modid),该域跟commid结合指出了“当前请求是由哪个界面提交的”，便于出错时返回该页面重新登录等；

	public static final int		NOT_TRADE_ID = -1369;																// 普通请求
	private int			tradeRuestId = NOT_TRADE_ID;														// 交易的请求ID
	public String wmlUrl = "";

	/**
	 * Maps a record type string to its payload bytes; analysisDataOthers fills it and never stores
	 * type 0.
	 */
	public Hashtable hash = new Hashtable();
	/**
	 * Maps a record type string to its tab value as a string, using the same keys as hash, so
	 * getTab can find the compression marker for any stored payload.
	 */
	public Hashtable hashTab = new Hashtable();
	public String nextUrl = null;//跳转的url.

	public Response() {
	}

	/**
	 * @param tradeRuestId
	 *            the tradeRuestId to set
	 */
	public void setTradeRuestId(int tradeRuestId) {
		this.tradeRuestId = tradeRuestId;
	}

	/**
	 * 取得交易请求ID.
	 * 
	 * @return int
	 */
	public int getTradeRuestId() {
		return tradeRuestId;
	}

	/**
	 * Reads records shaped as type short, tab short, payload and end byte; on the first call,
	 * leading bytes are skipped up to '{' or ':'. An end byte ':' means another record follows,
	 * which is read by recursing on the remaining bytes, and '}' ends the list. Any other end
	 * byte, or input that runs out, is only logged, and records already stored are kept.
	 */
	public void analysisDataOthers(byte[] bytes, boolean bFirst) {
		StructResponse out = new StructResponse(bytes);
		try {
			int type, length, tabID;
			for (;;) {
				if (bFirst) {
					while (true) {
						int i = out.readByte();
						if (i == -1)
							throw new IOException(" DATA");
						if (i == '{' || i == ':') {
							break;
						}
					}
				}
				type = out.readShort();			// id
				tabID = out.readShort();			// tab id
				// The flag is 1 only when tabID with its low three bits cleared equals 8, that is,
				// tab ids 8 to 15; tabID 10 gives 1 and tabID 2 gives 0.
				length = (tabID & (~0x07)) == 8 ? 1 : 0;// 1,4
				byte[] value = out.readByteArray(length); // content
				int endc = out.readByte();
				if (endc == '}') {
					if (type != 0) {
						hash.put(String.valueOf(type), value);
						hashTab.put(String.valueOf(type), String.valueOf(tabID));
					}
					break;
				} else if (endc == ':') {
					if (type != 0){
						hash.put(String.valueOf(type), value);
						hashTab.put(String.valueOf(type), String.valueOf(tabID));
					}
					analysisDataOthers(out.getOthers(), false);
					break;
				}
				throw new IOException("BAD DATA");
			}
		} catch (IOException ex) {
			Functions.Log(ex.toString());
		}
	}

    private int					pipIndex;
    private int					commId;
	public int contentLength;
	public int responseCode;

    public int getPipIndex() {
        return pipIndex;
    }

    public void setPipIndex(int pipIndex) {
        this.pipIndex = pipIndex;
    }

	public int getResponseCode() {
		return responseCode;
	}

	public int getContentLength(){
		return contentLength;
	}

    public void setCommId(int commId) {
        this.commId = commId;
    }

    public int getCommId() {
        return this.commId;
    }


	/**
	 * @param screenId
	 *            the screenId to set
	 */
	public void setScreenId(int screenId) {
		this.screenId = screenId;
	}

	/**
	 * @return the screenId
	 */
	public int getScreenId() {
		return screenId;
	}

	/**
	 * 获得返回的数据内容
	 * 
	 * @return
	 */
	public byte[] getData(int id) {
		// A type that never arrived gives null; of the records with tab 2, only types 2942, 2944
		// and 2933 are expanded, and the rest are returned as stored.
		byte[] data = (byte[]) hash.get(Integer.toString(id));
		// Globe.zipSign is shared global state rewritten on every call, so it reflects only the
		// latest lookup: 2 when the record's tab was 2, otherwise 0.
		Globe.zipSign = 0;
		if (this.getTab(id) == 2) {
			Globe.zipSign = 2;
			try {
				if (id == 2942) {
					data = CSimpleBitStream.ExpandMinData(data);
				}
				if (id == 2944) {
					data = CSimpleBitStream.ExpandKLineData(data);
				}
				if (id == 2933) {
					data = CSimpleBitStream.ExpandBSData(data);
				}
			} catch (Exception e) {
				return null;
			}
		}
		try {
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public int getDataSize() {
		return hash != null ? hash.size() : 0;
	}

	public int getTab(int id) {
		String tab = (String) this.hashTab.get(Integer.toString(id));
		return tab == null ? 0 : Integer.parseInt(tab);
	}

	public byte[] getData() {
		return data;
	}

	public int getResponseNum() {
		return hash.size();
	}

	/**
	 * @return the qvalues
	 */
	public QuotePack[] getQuotePack() {
		return qvalues;
	}

	/**
	 * @return the tvalues
	 */
	public TradePack[] getTradePack() {
		return tvalues;
	}


	/**
	 * 解析数据
	 * 
	 * @param rawBytes
	 */
	public void analysisData(byte[] rawBytes) {

		// 数据
		if (commId >= 901 && commId <= 998) {
			data = rawBytes;

			// 在线更新
		} else if (commId == 999 || commId == 998) {
			// Only 999 reaches this branch, because 998 already falls in the range above.
			data = rawBytes;

			// 实时行情
		} else if (commId == 1904) {
			qvalues = QuotePack.decode(rawBytes);

			// 5日行情
		} else if (commId == 1902) {
			qvalues = QuotePack.decode(rawBytes);

			// 交易
		} else if (commId > 10000) {
			tvalues = TradePack.decode(rawBytes);

			// 其他
		} else {
			// bFirst is true so that bytes before the first '{' or ':' are skipped.
			analysisDataOthers(rawBytes, true);// 回传数据定义为“无定义”类型，有待于业务需要再进行处理
		}
	}
}
