/*
 * Holds one row of option quote fields. parse reads a code and name, then, for each bit set in a
 * 32-bit mask, reads that bit's field group from low bit to high. getSign builds that mask from
 * column headings, so a request asks only for the fields a table shows. update then fills one
 * table row's texts and colors from the parsed values. Because the groups sit back to back in bit
 * order, the mask given to parse must match the one used to ask for the data.
 */
package com.android.dazhihui.ui.model.stock;

import android.graphics.Color;
import android.text.TextUtils;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

public class Option3334Item {

	String code;

	String name;

	int zuiXin;

	int zuoShou;

	int jieSuanJia;

	int zuoJieSuanJia;

	int buy1Price;

	int sell1Price;

	/**
	 * Read under bit 0 and used as the decimal count for every price column in update.
	 */
	int decLen;

	int stockType;

	int dealUnit;

	int yiJiaLv;
	/**
	 * Each field ending in DecLen is read as one unsigned byte right after its value.
	 */
	int yiJiaLvDecLen;

	int shiJianJiaZhi;
	int shiJianJiaZhiDecLen;
	
	int neiZaiJiaZhi;
	int neiZaiJiaZhiDecLen;

	int shiJianZhiSuanHao;
	int shiJianZhiSuanHaoDecLen;
	
	/**
	 * Each field stays 0 unless its bit was set in the mask passed to parse.
	 */
	int chengJiaoLiang, 
	chengJiaoE, 
	max, 
	min, 
	chiCangLiang, 
	buy1Volumn,
	sell1Volumn, 
	gangGanLv, 
	gangGanLvDecLen, 
	shiJiYouXiaoGangGanLv, 
			shiJiYouXiaoGangGanLvDecLen, 
			open, 
			meiShiDingJia, 
			meiShiDingJiaDecLen, 
			quanLeiXing,
			xingQuanRi,
			xingQuanJiaGe,
			xingQuanJiaGeDecLen,
			yinHanBoDongLv,
			yinHanBoDongLvDecLen,
			biaoDiJiaGeMingGanXin,
			biaoDiJiaGeMingGanXinDecLen,
			biaoDiJiaGeErCiMingGanXin,
			biaoDiJiaGeErCiMingGanXinDecLen,
			shiJianMingGanXin,
			shiJianMingGanXinDecLen,
			boDongLvMingGanXin,
			boDongLvMingGanXinDecLen,
			wuFengXianLiLvMingGanXin,
			wuFengXianLiLvMingGanXinDecLen,
			liShiBoDongLv,
			liShiBoDongLvDecLen,
			fengXianShouYiLv,
			fengXianShouYiLvDecLen,
			wuFengXianLiLv,
			wuFengXianLiLvDecLen,
			valueType,
			value,
			valueDecLen,
			buChang,
			nianHuaDaoQiShiJianLv,
			nianHuaDaoQiShiJianLvDecLen;

	/**
	 * Only bits 0 to 31 are checked. For example, sign 7 reads case 0 (byte, byte, short, int),
	 * case 1 (int) and case 2 (three ints). Any exception, such as running out of data, is
	 * swallowed, and the fields read so far remain; this is returned either way.
	 */
	Option3334Item parse(PacketReader reader, long sign) {
		try {
			code = reader.readString();
			name = reader.readString();
			for (int i = 0; i < 32; i++) {
				long bit = 1L << i;
				if ((sign & bit) != 0) {
					parsePerBit(reader, i);
				}
			}
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * When called from parse, index is always 0 to 31, and each of those has a case, so the
	 * default branch is not reached from there.
	 */
	private void parsePerBit(PacketReader reader, int index) {
		switch (index) {
		case 0:
			decLen = reader.readUnsignedByte();
			stockType = reader.readUnsignedByte();
			dealUnit = reader.readUnsignedShort();
			zuoShou = reader.readInt();
			break;
		case 1:
			zuiXin = reader.readInt();
			break;
		case 2:
			open = reader.readInt();
			max = reader.readInt();
			min = reader.readInt();
			break;
		case 3:
			chengJiaoE = reader.readInt();
			break;
		case 4:
			chengJiaoLiang = reader.readInt();
			break;
		case 5:
			meiShiDingJia = reader.readInt();
			meiShiDingJiaDecLen =  reader.readUnsignedByte();;
			break;
		case 6:
			yinHanBoDongLv = reader.readInt();
			yinHanBoDongLvDecLen =  reader.readUnsignedByte();;
			break;
		case 7:
			biaoDiJiaGeMingGanXin =  reader.readInt();;
			biaoDiJiaGeMingGanXinDecLen =  reader.readUnsignedByte();;
			break;
		case 8:
			biaoDiJiaGeErCiMingGanXin =  reader.readInt();;
			biaoDiJiaGeErCiMingGanXinDecLen =  reader.readUnsignedByte();;
			break;
		case 9:
			shiJianMingGanXin =  reader.readInt();;
			shiJianMingGanXinDecLen =  reader.readUnsignedByte();;
			break;
		case 10:
			boDongLvMingGanXin =  reader.readInt();;
			boDongLvMingGanXinDecLen =  reader.readUnsignedByte();;
			break;
		case 11:
			wuFengXianLiLvMingGanXin =  reader.readInt();;
			wuFengXianLiLvMingGanXinDecLen =  reader.readUnsignedByte();;
			break;
		case 12:
			gangGanLv =  reader.readInt();;
			gangGanLvDecLen =  reader.readUnsignedByte();;
			break;
		case 13:
			shiJiYouXiaoGangGanLv = reader.readInt();;
			shiJiYouXiaoGangGanLvDecLen = reader.readUnsignedByte();;
			break;
		case 14:
			yiJiaLv = reader.readInt();;
			yiJiaLvDecLen =  reader.readUnsignedByte();;
			break;
		case 15:
			shiJianJiaZhi = reader.readInt();
			shiJianJiaZhiDecLen = reader.readUnsignedByte();
			break;
		case 16:
			neiZaiJiaZhi = reader.readInt();
			neiZaiJiaZhiDecLen = reader.readUnsignedByte();
			break;
		case 17:
			shiJianZhiSuanHao = reader.readInt();
			shiJianZhiSuanHaoDecLen = reader.readUnsignedByte();;
			break;
		case 18:
			valueType = reader.readUnsignedByte();;
			value = reader.readInt();
			valueDecLen = reader.readUnsignedByte();;
			break;
		case 19:
			nianHuaDaoQiShiJianLv = reader.readInt();;
			nianHuaDaoQiShiJianLvDecLen = reader.readUnsignedByte();;
			break;
		case 20:
			xingQuanJiaGe = reader.readInt();;
			xingQuanJiaGeDecLen = reader.readUnsignedByte();;
			break;
		case 21:
			wuFengXianLiLv = reader.readInt();;
			wuFengXianLiLvDecLen = reader.readUnsignedByte();;
			break;
		case 22:
			liShiBoDongLv = reader.readInt();;
			liShiBoDongLvDecLen = reader.readUnsignedByte();;
			break;
		case 23:
			fengXianShouYiLv = reader.readInt();;
			fengXianShouYiLvDecLen = reader.readUnsignedByte();;
			break;
		case 24:
			buChang = reader.readUnsignedByte();;
			break;
		case 25:
			quanLeiXing = reader.readUnsignedByte();;
			break;
		case 26:
			xingQuanRi = reader.readInt();;
			break;
		case 27:
			buy1Price = reader.readInt();
			sell1Price = reader.readInt();
			break;
		case 28:
			buy1Volumn = reader.readInt();
			sell1Volumn = reader.readInt();
			break;
		case 29:
			chiCangLiang = reader.readInt();
			break;
		case 30:
			jieSuanJia = reader.readInt();
			break;
		case 31:
			zuoJieSuanJia = reader.readInt();
			break;
		default:
			Functions.Log("Stock3334Vo", "parsePerBit unimplement case");
			break;
		}
	}

	/**
	 * Column 0 always shows the name whatever keys[0] holds; row.texts and row.colors need at
	 * least keys.length slots.
	 */
	void update(TableLayoutGroup.TableRow2 row, String[] keys) {
		if (keys == null)
			return;
		int columnCount = keys.length;
		if (columnCount <= 0)
			return;
		for (int col = 0; col < columnCount; col++) {
			if (col == 0) {
				update("名称", 0, row.texts, row.colors);
			} else {
				update(keys[col], col, row.texts, row.colors);
			}
		}
	}

	/**
	 * A null or unhandled key writes "--" in white. Price colors compare against zuoShou, except
	 * the settlement price, which compares against zuoJieSuanJia; an empty code or name also falls
	 * back to "--".
	 */
	private void update(String key, int index, String[] texts, int[] colors) {
		String text = "--";
		int color = Color.WHITE;
		if (key != null)
			switch (key) {
			case "代码":
				text = !TextUtils.isEmpty(code) ? code : text;
				color = Color.WHITE;
				break;
			case "名称":
				text = !TextUtils.isEmpty(name) ? name : text;
				break;
			case "最新":
				text = Drawer.formatPrice(zuiXin, decLen);
				color = Drawer.getColor(zuiXin, zuoShou);
				break;
			case "涨跌":
				text = Drawer.formatDelta2(zuiXin, zuoShou,decLen);
				color = Drawer.getColor(zuiXin, zuoShou);
				break;
			case "涨幅%":
				text = Drawer.formatRate4(zuiXin, zuoShou);
				color = Drawer.getColor(zuiXin, zuoShou);
				break;
			case "昨收":
				text = Drawer.formatPrice(zuoShou,decLen);
				break;
			case "成交量":
				text = Functions.formatNumString(chengJiaoLiang);
				color = Color.YELLOW;
				break;
			case "成交额":
				text = Functions.formatNumStringBase(chengJiaoE);
				color = Color.CYAN;
				break;
			case "最高":
				text = Drawer.formatPrice(max, decLen);
				color = Drawer.getColor(max, zuoShou);
				break;
			case "最低":
				text = Drawer.formatPrice(min, decLen);
				color = Drawer.getColor(min, zuoShou);
				break;
			case "持仓量":
				text = Functions.formatNumString(String.valueOf(chiCangLiang));
				color = Color.YELLOW;
				break;
			case "昨结算":
				text = Drawer.formatPrice(zuoJieSuanJia, decLen);
				color = Color.YELLOW;
				break;
			case "结算价":
				text = Drawer.formatPrice(jieSuanJia, decLen);
				color = Drawer.getColor(jieSuanJia, zuoJieSuanJia);
				break;
			case "买一":
				text = Drawer.formatPrice(buy1Price, decLen);
				color = Color.YELLOW;
				break;
			case "卖一":
				text = Drawer.formatPrice(sell1Price, decLen);
				color = Color.YELLOW;
				break;
			default:
				Functions.Log("Stock3334Vo", "update unimplement case");
				break;
			}
		texts[index] = text;
		colors[index] = color;
	}

	/**
	 * ORs the bits of every key; a null or empty array gives 0. For example, {"名称","最新","成交量"}
	 * gives 1 | 3 | 16 = 19, so parse reads cases 0, 1 and 4.
	 */
	public static long getSign(String[] keys) {
		long sign = 0;
		if (keys == null)
			return sign;
		int columnCount = keys.length;
		if (columnCount <= 0)
			return sign;
		for (int j = 0; j < columnCount; j++) {
			sign = sign | getSign(keys[j]);
		}
		return sign;
	}

	/**
	 * Price columns also depend on bit 0 for decLen, so each of them requests it here too. Keys
	 * not listed return 0 and so request nothing.
	 */
	private static long getSign(String key) {
		if (key != null)
			switch (key) {
			case "代码":
			case "名称":
			case "昨收":
				return 1L;
			case "最新":
			case "涨幅%":
			case "涨跌":
				return (1L << 1) | 1L;
			case "最高":
			case "最低":
				return (1L << 2) | 1L;
			case "成交额":
				// Bits 3 and 4 omit bit 0 because their formatting does not use decLen.
				return 1L << 3;
			case "成交量":
				return 1L << 4;
			case "持仓量":
				return 1L << 29;
			case "昨结算":
				return (1L << 31) | 1L;
			case "结算价":
				// Addition works as OR here because the three bits differ: bit 30 is the value
				// shown and bit 31 is the one it is colored against.
				return (1L << 31) + (1L << 30) + 1L;
			case "买一":
			case "卖一":
				return (1L << 27) | 1L;
			default:
				Functions.Log("Stock3334Vo", "getSign unimplement case");
			}
		return 0;
	}
}
