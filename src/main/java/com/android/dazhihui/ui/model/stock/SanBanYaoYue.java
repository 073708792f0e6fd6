/*
 * Holds one tender-offer record decoded from a binary packet and turns its fields into display
 * strings. Callers run parseHeader first: it reads the price and rate decimal counts and a 64-bit
 * presence mask, and for protocol 0xD04 only it also reads total and count. parseContent then
 * walks mask bits 0 to 8 in ascending order and reads each present field from the same stream, so
 * the bit order is the wire order. getData maps a Chinese field label to a formatted string and
 * falls back to "--". getFullName and getColor are protected defaults that subclasses may
 * override.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class SanBanYaoYue {
	protected static final String TAG = "SanBanYaoYue";
	/**
	 * Highest mask bit that parseContent tests; its loop is inclusive, so nine bits (0 to 8) are
	 * checked.
	 */
	private static final int MAX_VALID_BIT = 8;
	private int protocol;
	private int total;
	private int count;
	protected String yaoYueCode;
	private String yaoYueName;
	private String biaoDiCode;
	private int yaoYueState;
	private long yaoYueVolume;
	protected int yaoYueDirection;
	private long dateStart;
	private long dateEnd;
	private long shouGouPrice;
	private long huiGouPrice;
	private long price;
	private int rateDecimal;
	private int priceDecimal;
	/**
	 * Presence mask from parseHeader: when bit i is set, field i follows in the stream; bits above
	 * 8 are never read.
	 */
	private long sign;

	/**
	 * The protocol decides whether the header carries the total and count shorts.
	 */
	SanBanYaoYue(int protocol) {
		this.protocol = protocol;
	}

	public int getCount() {
		return this.count;
	}

	public int getTotal() {
		return this.total;
	}

	/**
	 * True only when the market passes Functions.isShenSanBan and mData2939 is non-null, non-empty
	 * and starts with 0x29.
	 */
	public static boolean isSanBanYaoYue(@NonNull StockVo stockVo) {
		int[] mData2939 = stockVo.getmData2939();
		return Functions.isShenSanBan(stockVo.getMarketType()) && mData2939 != null && mData2939.length > 0
				&& mData2939[0] == 0x29;
	}

	/**
	 * Resets the identity, state, volume, direction and date fields; the prices, decimals and mask
	 * keep their values.
	 */
	protected void clear() {
		this.yaoYueCode = null;
		this.yaoYueName = null;
		this.biaoDiCode = null;
		this.yaoYueState = 0;
		this.yaoYueVolume = 0;
		this.yaoYueDirection = 0;
		this.dateStart = 0;
		this.dateEnd = 0;
	}

	/**
	 * Must run before parseContent, because sign and priceDecimal come from here. On any exception
	 * it returns false, and the fields read before the failure stay set.
	 */
	public boolean parseHeader(PacketReader in) {
		try {
			// 小数点
			priceDecimal = in.readByte();
			rateDecimal = in.readByte();
			// sign
			sign = in.readLong();
			// total, count
			if (protocol == 0xD04) {
				total = in.readShort();
				count = in.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Fields are read one after another, so a mask such as 0x83 (bits 0, 1 and 7) reads the code,
	 * then the name, then the offer/buy-back price pair. The first exception stops parsing and
	 * returns false.
	 */
	public boolean parseContent(PacketReader in) {
		for (int i = 0; i <= MAX_VALID_BIT; i++)
			try {
			if ((sign & (1 << i)) != 0)
					parseData(in, i);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Bits 6 and 7 each read two ints. The default branch is never reached from parseContent,
	 * because its bit is at most 8.
	 */
	private void parseData(PacketReader in, int bit) {
			switch (bit) {
		case 0:
			yaoYueCode = in.readString();
			break;
		case 1:
			yaoYueName = in.readString();
			break;
		case 2:
			biaoDiCode = in.readString();
			break;
		case 3:
			yaoYueState = in.readByte();
			break;
		case 4:
			yaoYueVolume = in.readLong();
			break;
		case 5:
			yaoYueDirection = in.readByte();
			break;
		case 6:
			dateStart = in.readInt();
			dateEnd = in.readInt();
			break;
		case 7:
			shouGouPrice = in.readInt();
			huiGouPrice = in.readInt();
			break;
		case 8:
			price = in.readInt();
			break;
		default:
			Functions.LogE(TAG, "data for bit " + bit + " did not parse");
			break;
		}
	}

	/**
	 * An unset string field (null) and any unknown label both come back as "--"; unknown labels
	 * are also logged. Several labels are aliases that read the same field.
	 */
	public String getData(String name) {
		String result = "--";
		if (name != null)
			switch (name) {
			case "要约代码":
				result = yaoYueCode;
				break;
			case "要约简称":
				result = yaoYueName;
				break;
			case "标的代码":
			case "标的券代码":
				result = biaoDiCode;
				break;
			// A state other than 0x54 or 0x46 leaves "--".
			case "要约状态":
				if (yaoYueState == 0x54)
					result = "要约已🕐截止";
				else if (yaoYueState == 0x46)
					result = "要约有效期";
				break;
			case "要约数量":
			case "拟收购/回购数量":
			case "拟回购/收购数量":
			case "拟收购数量":
			case "拟回购数量":
				// A volume of zero or less shows "--" instead of a formatted amount.
				if (yaoYueVolume > 0)
					result = Functions.StringToWanYi(String.valueOf(yaoYueVolume));
				break;
			case "要约方向":
			case "要约类型":
				if (yaoYueDirection == 0x01)
					result = "收购";
				else if (yaoYueDirection == 0x02)
					result = "回购";
				break;
			case "要约开始日期":
				result = getDate(dateStart);
				break;
			case "要约结束日期":
				result = getDate(dateEnd);
				break;
			case "收购价格":
				result = Drawer.formatPrice(shouGouPrice, priceDecimal);
				break;
			// Chooses the price that matches the direction; any direction other than 0x01 or 0x02
			// gives "--".
			case "回购/收购价格":
				if (yaoYueDirection == 0x01)
					result = Drawer.formatPrice(shouGouPrice, priceDecimal);
				else if (yaoYueDirection == 0x02)
					result = Drawer.formatPrice(huiGouPrice, priceDecimal);
				break;
			case "回购价格":
				result = Drawer.formatPrice(huiGouPrice, priceDecimal);
				break;
			case "标的券最新价":
				result = Drawer.formatPrice(price, priceDecimal);
				break;
			// Premium is (offer price − latest price) × 100 / latest price, shown to two decimals.
			// Both raw prices share priceDecimal, so the scale cancels. Example: 1100 and 1000
			// give 10.00%. Both prices must be positive, which also avoids dividing by zero.
			case "溢价率":
				long _price = 0;
				if (yaoYueDirection == 0x01)
					_price = shouGouPrice;
				else if (yaoYueDirection == 0x02)
					_price = huiGouPrice;
				if (_price > 0 && price > 0)
					result = PriceFormatter.formatFloat((_price - price) * 100f / price, 2) + "%";
				break;
			default:
				Functions.LogE("PRW", "getData error, name = " + name);
				break;
			}
		return result == null ? "--" : result;
	}

	/**
	 * Zero is shown as "--"; any other value is returned as its raw digits, unformatted.
	 */
	public String getTime(long time) {
		if (time == 0)
			return "--";
		return String.valueOf(time);
	}

	public String getCode() {
		return getData("要约代码");
	}

	/**
	 * Expects an integer in yyyyMMdd form and re-renders it as yyyy/MM/dd. Zero gives "--", and a
	 * parse failure returns the raw digits.
	 */
	public String getDate(long time) {
		if (time == 0)
			return "--";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			Date date = formatter.parse(String.valueOf(time));
			// Reuses the same formatter with a new pattern for output after parsing.
			formatter.applyLocalizedPattern("yyyy/MM/dd");
			return formatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf(time);
	}

	/**
	 * The default returns the content unchanged.
	 */
	protected String getFullName(String content) {
		return content;
	}

	/**
	 * The default returns -1 for every name.
	 */
	protected int getColor(String name) {
		return -1;
	}
}
