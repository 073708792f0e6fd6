/*
 * Static helpers shared across the app, in sections: debug-gated logging, lenient parsing that
 * falls back to zero, exact BigDecimal arithmetic on strings, number and time formatting, security
 * classification, free-stock storage, address building and statistics buffers. Most parsing goes
 * through numeric, which strips spaces, commas, percent and plus signs, so callers can pass
 * display text straight in. Classification compares the TYPE_*, MARKET_* and STATUS_* constants
 * against StockVo values or against the two-letter prefix of a code. The user-action and ad-action
 * lists are static buffers, each locked on itself; records are appended up to MAX_ACTIONS and
 * drained with takeUserActions and takeAdActions.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.Globe;
import com.android.dazhihui.GameConst;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WarningItem;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.adv.AdAction;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 通用函数：日志、空值与数值解析、精确运算、数量与时间格式化、证券分类、统计记录、界面小工具。
 *
 * 证券分类所用编码：
 * 类型（StockVo.getType()）：0 指数与板块（板块代码BI开头），1 股票（港股、美股由市场区分），2 B股，3 债券，4 基金，5 期权，6 外汇，
 * 7 期货，8 期指，10 ETF，11 LOF，12 英股，13 商品现货，14 全球指数，16 美股指数；
 * 市场（StockVo.getMarketType()）：0 上海，1 深圳，11 三板，2 香港，3 美国，4 板块，5 期货，6 外汇，7 全球，
 * 8 伦敦，9 黄金，10 北京；
 * 扩展状态（StockVo.getStockExtendedStatus()）位：见STATUS_*常量。
 * 代码带两位市场前缀，例如 SH600000、SZ000001、HK00700。
 */
public class Functions {

	/**
	 * Values compared with StockVo.getType(); codes without a constant here, such as 11, are not
	 * tested by any helper in this class.
	 */
	public static final int TYPE_INDEX = 0;
	public static final int TYPE_A = 1;
	public static final int TYPE_B = 2;
	public static final int TYPE_DEBT = 3;
	public static final int TYPE_FUND = 4;
	public static final int TYPE_OPTION = 5;
	public static final int TYPE_FOREX = 6;
	public static final int TYPE_FUTURE = 7;
	public static final int TYPE_INDEX_FUTURE = 8;
	public static final int TYPE_ETF = 10;
	public static final int TYPE_UK = 12;
	public static final int TYPE_GOODS = 13;
	public static final int TYPE_GLOBAL_INDEX = 14;
	public static final int TYPE_US_INDEX = 16;

	/**
	 * Values compared with StockVo.getMarketType() and returned by getMarket, which maps code
	 * prefixes to them and gives -1 for an unknown prefix.
	 */
	public static final int MARKET_SH = 0;
	public static final int MARKET_SZ = 1;
	public static final int MARKET_SANBAN = 11;
	public static final int MARKET_HK = 2;
	public static final int MARKET_US = 3;
	public static final int MARKET_PLATE = 4;
	public static final int MARKET_FUTURE = 5;
	public static final int MARKET_FOREX = 6;
	public static final int MARKET_GLOBAL = 7;
	public static final int MARKET_UK = 8;
	public static final int MARKET_GOLD = 9;
	public static final int MARKET_BJ = 10;

	/**
	 * Single-bit flags tested with & against StockVo.getStockExtendedStatus(); a status can carry
	 * several at once, e.g. 9 is KECHUANG (1) plus CHUANGYE (8).
	 */
	public static final long STATUS_KECHUANG = 1L;
	public static final long STATUS_CDR = 1L << 1;
	public static final long STATUS_GDR = 1L << 2;
	public static final long STATUS_CHUANGYE = 1L << 3;
	public static final long STATUS_CHUANGYE_ZHUCE = 1L << 4;
	public static final long STATUS_LIMIT_20 = 1L << 5;
	public static final long STATUS_VIE = 1L << 6;
	public static final long STATUS_CHUANGXIN = 1L << 7;
	public static final long STATUS_LISTING_EARLY = 1L << 8;
	public static final long STATUS_GDR_BASE = 1L << 9;

	private static final String TAG = "dzh";

	// ============================ 日志 ============================

	public static void Log(String tag, String msg) {
		// Debug and verbose output appear only when AppSettings2 reports debug mode, while LogE
		// always logs; nonNull keeps a null message from reaching Log.
		if (AppSettings2.getInstance().isDebug()) {
			Log.d(tag, nonNull(msg));
		}
	}

	public static void Log(String msg) {
		Log(TAG, msg);
	}

	public static void logV(String tag, String msg) {
		if (AppSettings2.getInstance().isDebug()) {
			Log.v(tag, nonNull(msg));
		}
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, nonNull(msg));
	}

	public static void LogE(String tag, Throwable e) {
		// String.valueOf prints a null throwable as "null" instead of failing.
		Log.e(tag, String.valueOf(e), e);
	}

	// ============================ 空值与解析 ============================

	/** null变为空串 */
	public static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Turns display text into parseable text: " 1,234.5% " becomes "1234.5" and "+12" becomes
	 * "12"; null becomes "", which then fails to parse and yields the caller's zero.
	 */
	private static String numeric(String s) {
		if (s == null) {
			return "";
		}
		return s.trim().replace(",", "").replace("%", "").replace("+", "");
	}

	/** 解析失败返回0 */
	public static int parseInt(String s) {
		// Integer parsing first; if that fails on decimal or too-large text, the double value is
		// narrowed, e.g. "12.9" gives 12, "-3.7" gives -3 and "3000000000" saturates to
		// 2147483647; anything else, null included, gives 0.
		try {
			return Integer.parseInt(numeric(s));
		} catch (Exception e) {
			try {
				return (int) Double.parseDouble(numeric(s));
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	public static long parseLong(String s) {
		// Same two-step fallback as parseInt, so "1e3" gives 1000 and "12.9" gives 12.
		try {
			return Long.parseLong(numeric(s));
		} catch (Exception e) {
			try {
				return (long) Double.parseDouble(numeric(s));
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	public static float parseFloat(String s) {
		// Single parse with no integer step; 0 on any failure.
		try {
			return Float.parseFloat(numeric(s));
		} catch (Exception e) {
			return 0f;
		}
	}

	public static double parseDouble(String s) {
		try {
			return Double.parseDouble(numeric(s));
		} catch (Exception e) {
			return 0d;
		}
	}

	/** 解析为整数，失败或为负时返回0 */
	public static int getSafeInteger(String s) {
		// Negative results are clamped, so "-5" and "abc" both give 0.
		return Math.max(parseInt(s), 0);
	}

	// ============================ 精确运算 ============================

	private static BigDecimal decimal(String s) {
		// Bad or empty text becomes ZERO, so add("abc", "2") is 2 rather than an exception;
		// BigDecimal keeps the decimal digits exact, unlike double.
		try {
			return new BigDecimal(numeric(s));
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	public static BigDecimal add(String a, String b) {
		return decimal(a).add(decimal(b));
	}

	public static BigDecimal sub(String a, String b) {
		return decimal(a).subtract(decimal(b));
	}

	public static BigDecimal multiply(String a, String b) {
		return decimal(a).multiply(decimal(b));
	}

	/** 除法，保留scale位小数（四舍五入），除数为0时返回0 */
	public static BigDecimal divide(String a, String b, int scale) {
		// The divisor is checked first because BigDecimal.divide throws on zero; rounding is
		// half-up at scale digits, e.g. divide("2", "3", 2) is 0.67.
		BigDecimal divisor = decimal(b);
		if (divisor.signum() == 0) {
			return BigDecimal.ZERO;
		}
		return decimal(a).divide(divisor, scale, BigDecimal.ROUND_HALF_UP);
	}

	// ============================ 数值格式化 ============================

	/** 保留dec位小数 */
	public static String getFloatString(float value, int dec) {
		// A negative dec is treated as 0, and Locale.US keeps '.' as the decimal mark on any
		// device locale, e.g. (3.14159f, 2) gives "3.14".
		return String.format(Locale.US, "%." + Math.max(dec, 0) + "f", value);
	}

	public static String getFloatString(double value, int dec) {
		return String.format(Locale.US, "%." + Math.max(dec, 0) + "f", value);
	}

	public static String getFloatString(String value, int dec) {
		return getFloatString(parseDouble(value), dec);
	}

	private static String trimZeros(String s) {
		// Text without a decimal point is left alone so "100" keeps its zeros; "1.50" becomes
		// "1.5", and "2.00" becomes "2." and then "2".
		if (s.indexOf('.') < 0) {
			return s;
		}
		s = s.replaceAll("0+$", "");
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	/** 按万、亿缩写，保留两位小数：12345 -> 1.23万，123456789 -> 1.23亿 */
	public static String formatNumStringBase(long value) {
		// The sign is split off so the thresholds compare the magnitude, e.g. -12345 gives
		// "-1.23万". The unit is chosen before rounding, so 99999999 prints as "10000.00万"; below
		// 10000 the value is printed as plain digits.
		long abs = Math.abs(value);
		String sign = value < 0 ? "-" : "";
		if (abs >= 100000000L) {
			return sign + String.format(Locale.US, "%.2f", abs / 100000000d) + "亿";
		}
		if (abs >= 10000L) {
			return sign + String.format(Locale.US, "%.2f", abs / 10000d) + "万";
		}
		return String.valueOf(value);
	}

	public static String formatNumStringBaseOld(long value) {
		return formatNumStringBase(value);
	}

	/** 科创板成交量以股为单位，按万、亿缩写 */
	public static String formatKCBStockCjlNumStringBase(long value) {
		return formatNumStringBase(value);
	}

	public static String formatNumString(long value) {
		return formatNumStringBase(value);
	}

	public static String formatNumString(String value) {
		return formatNumStringBase(parseLong(value));
	}

	/** 万、亿缩写（资金流向用，流入流出由调用方写明，正数不带"+"） */
	public static String formatNumString2(long value) {
		return formatNumStringBase(value);
	}

	public static String formatNumString2(String value) {
		return formatNumString2(parseLong(value));
	}

	public static String formatNumString3(String value) {
		return formatNumStringBase(parseLong(value));
	}

	/** 以万为单位的数值：12345 -> 1.23万 */
	public static String formatNumStringWan(long value) {
		return formatNumStringBase(value);
	}

	/** 成交量缩写；keepDecimal为false时万以下的部分不保留小数 */
	public static String formatVol(long vol, boolean keepDecimal) {
		// With keepDecimal false the same thresholds apply but trailing zeros go: 12000 gives
		// "1.2万", 10000 gives "1万", 150000000 gives "1.5亿"; values under 10000 are plain digits
		// either way.
		if (keepDecimal) {
			return formatNumStringBase(vol);
		}
		long abs = Math.abs(vol);
		String sign = vol < 0 ? "-" : "";
		if (abs >= 100000000L) {
			return sign + trimZeros(String.format(Locale.US, "%.2f", abs / 100000000d)) + "亿";
		}
		if (abs >= 10000L) {
			return sign + trimZeros(String.format(Locale.US, "%.2f", abs / 10000d)) + "万";
		}
		return String.valueOf(vol);
	}

	public static String formatVol(String vol, boolean keepDecimal) {
		return formatVol(parseLong(vol), keepDecimal);
	}

	public static String formatVol(String vol) {
		// The one-argument form always keeps two decimals.
		return formatNumStringBase(parseLong(vol));
	}

	public static String formatTotalVol(long vol) {
		return formatNumStringBase(vol);
	}

	/** 带正负号的成交量缩写 */
	public static String foramtSignedVol(long vol) {
		// Only positive values get "+": 12345 gives "+1.23万", 0 gives "0", -500 gives "-500".
		String s = formatNumStringBase(vol);
		return vol > 0 ? "+" + s : s;
	}

	/** 数值字符串转成以万为单位的两位小数：123456 -> 12.35 */
	public static String StringToWan(String value) {
		// No unit suffix is added; unparsable text gives "0.00".
		return String.format(Locale.US, "%.2f", parseDouble(value) / 10000d);
	}

	public static String StringToWan(long value) {
		return String.format(Locale.US, "%.2f", value / 10000d);
	}

	/** 数值字符串按万、亿缩写 */
	public static String StringToWanYi(String value) {
		// Works on doubles and divides the signed value; below 10000 trailing zeros are trimmed,
		// so "12.50" gives "12.5" and "8" gives "8".
		double d = parseDouble(value);
		double abs = Math.abs(d);
		if (abs >= 100000000d) {
			return String.format(Locale.US, "%.2f", d / 100000000d) + "亿";
		}
		if (abs >= 10000d) {
			return String.format(Locale.US, "%.2f", d / 10000d) + "万";
		}
		return trimZeros(String.format(Locale.US, "%.2f", d));
	}

	/** 期权价格（以万分之一为单位的整数）保留四位小数 */
	public static String formatOptionString(long value) {
		// 12345 gives "1.2345".
		return String.format(Locale.US, "%.4f", value / 10000d);
	}

	/** 期权数值保留四位小数 */
	public static String formatOptionString(String value) {
		// The value is taken as written, not divided, so "1.2" gives "1.2000".
		return String.format(Locale.US, "%.4f", parseDouble(value));
	}

	/** 2941协议的价格最高位标记买卖方向，其余为价格 */
	public static int process2941Price(int price) {
		// Clearing bit 31 leaves a non-negative price, e.g. 0x80000064 gives 100.
		return price & 0x7fffffff;
	}

	/** 字符串中每个数字替换为replacement */
	public static String replaceDigital(String content, String replacement) {
		// The replacement goes through replaceAll, so a '$' or backslash in it is read as a group
		// reference or escape; ("a1b22", "*") gives "a*b**".
		return content == null ? "" : content.replaceAll("\\d", replacement);
	}

	/** 把转义的\n、\t还原成换行和制表 */
	public static String formatSpecString(String s) {
		if (s == null) {
			return "";
		}
		// Literal replacement of the two-character sequences, not regex; an escaped \r is dropped
		// rather than turned into a carriage return.
		return s.replace("\\n", "\n").replace("\\t", "\t").replace("\\r", "");
	}

	/** 截成lines行宽width像素（每字charWidth像素）能放下的长度，截断时以"..."结尾 */
	public static String formatString(String s, int width, int charWidth, int lines) {
		String text = formatSpecString(s);
		int max = charWidth <= 0 ? text.length() : Math.max(1, width / charWidth) * Math.max(lines, 1);
		if (text.length() <= max) {
			return text;
		}
		return text.substring(0, Math.max(0, max - 1)) + "...";
	}

	/** 字符在字符串中第一次出现的位置，没有时为-1 */
	public static int findTag(String s, char tag) {
		// null-tolerant indexOf, -1 for a null string.
		return s == null ? -1 : s.indexOf(tag);
	}

	/** 子串在字符串中第一次出现的位置，没有时为-1 */
	public static int findPattern(String s, String pattern) {
		return s == null || pattern == null ? -1 : s.indexOf(pattern);
	}

	/** 把\\uXXXX转义还原成字符 */
	public static String decodeUnicode(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static String decode(String s, String charset) {
		try {
			// URL-decodes ('+' becomes a space); on an unsupported charset or a malformed % escape
			// the input comes back unchanged.
			return URLDecoder.decode(s, charset);
		} catch (Exception e) {
			return s;
		}
	}

	// ============================ 时间 ============================

	private static String format(String pattern, Date date) {
		// A new SimpleDateFormat per call, so callers on different threads share no formatter; the
		// device's default time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** yyyyMMdd形式的整数日期 */
	private static Calendar fromYmd(long ymd) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set((int) (ymd / 10000), (int) (ymd / 100 % 100) - 1, (int) (ymd % 100));
		return c;
	}

	/** K线日期（yyyyMMdd）格式化为yyyy/MM/dd */
	public static String getDay(long ymd) {
		// Pure digit arithmetic with zero padding and no calendar check, so the digits print as
		// given.
		return String.format(Locale.US, "%04d/%02d/%02d", ymd / 10000, ymd / 100 % 100, ymd % 100);
	}

	/** K线时间：日期（yyyyMMdd）或分钟（yyMMddHHmm） */
	public static String getKChartTime(long time) {
		// More than eight digits is taken as minute data split as yy MM dd HH mm, with the year
		// dropped from the output; eight digits or fewer go to getDay.
		if (time > 99999999L) {
			return String.format(Locale.US, "%02d/%02d %02d:%02d", time / 1000000 % 100, time / 10000 % 100,
					time / 100 % 100, time % 100);
		}
		return getDay(time);
	}

	/** 日期（yyyyMMdd）转为MM-dd */
	public static String getDay_OnlyMD(long ymd) {
		return String.format(Locale.US, "%02d-%02d", ymd / 100 % 100, ymd % 100);
	}

	/** 时间（HHmm或yyyyMMddHHmm）转为HH:mm */
	public static String getDay_OnlyHM(long time) {
		// Only the last four digits count, so HHmm and longer stamps ending in HHmm print the
		// same, e.g. 930 gives "09:30".
		return String.format(Locale.US, "%02d:%02d", time / 100 % 100, time % 100);
	}

	/** 秒数时间戳转yyyyMMdd */
	public static String getDate(long seconds) {
		// Seconds are scaled to milliseconds and the day is taken in the device's time zone.
		return format("yyyyMMdd", new Date(seconds * 1000L));
	}

	public static String getDate(String seconds) {
		return getDate(parseLong(seconds));
	}

	/** 秒数时间戳转K线日期整数yyyyMMdd */
	public static int getKTime(long seconds) {
		// The formatted yyyyMMdd text is read back as an int through parseInt.
		return parseInt(format("yyyyMMdd", new Date(seconds * 1000L)));
	}

	/** 秒数时间戳转分钟整数HHmm */
	public static int getMinTime(long seconds) {
		return MarketTimeUtil.getMinTime(seconds);
	}

	/** 时间（HHmm）在一天中的分钟序号 */
	public static int getTimeIndex(long hhmm) {
		// 930 gives 9 * 60 + 30 = 570, so minutes can be subtracted directly.
		return (int) (hhmm / 100 * 60 + hhmm % 100);
	}

	/** 当前时间HHmm */
	public static int getTimeHoursByOneMinutes() {
		// Leading zeros are lost in the int, so 09:05 gives 905.
		return parseInt(format("HHmm", new Date()));
	}

	/** 当前时间HHmmss */
	public static int getTimeHours() {
		return parseInt(format("HHmmss", new Date()));
	}

	/** 当前小时 */
	public static int getTimeHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static long getTimeMillLong() {
		return System.currentTimeMillis();
	}

	public static boolean isSameDay(long millis1, long millis2) {
		// Compares year and day-of-year in the device's time zone, so two instants a minute apart
		// across midnight are different days.
		Calendar a = Calendar.getInstance();
		a.setTimeInMillis(millis1);
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(millis2);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** 指标推送（time为"yyyy-MM-dd HH:mm:ss"）是否发生在millis所在的那一天 */
	public static boolean isSameDay(long millis, ZhiBiaoItem item) {
		// The time goes through parseTime, so stamps in any format it accepts work; a null item or
		// unparsable time gives false.
		Date date = item == null ? null : parseTime(item.time);
		return date != null && isSameDay(millis, date.getTime());
	}

	/** 同上，且该K线有信号值（不为0） */
	public static boolean isSameDay(long millis, ZhiBiaoItem item, float value) {
		// The value is tested first so nothing is parsed when the signal is 0.
		return value != 0 && isSameDay(millis, item);
	}

	/**
	 * 发布时间显示：当天显示HH:mm，当年显示MM-dd HH:mm，否则yyyy-MM-dd。time为"yyyy-MM-dd HH:mm:ss"或秒、毫秒时间戳
	 */
	public static String handleTimeFormat(String time) {
		// Unparsable text is shown as given. Same day is tested before same year, so a time today
		// shows only HH:mm.
		Date date = parseTime(time);
		if (date == null) {
			return nonNull(time);
		}
		long now = System.currentTimeMillis();
		if (isSameDay(date.getTime(), now)) {
			return format("HH:mm", date);
		}
		// c first holds now to read the current year, then is reset to the date for comparison.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTime(date);
		if (c.get(Calendar.YEAR) == year) {
			return format("MM-dd HH:mm", date);
		}
		return format("yyyy-MM-dd", date);
	}

	/** 时间显示为MM-dd HH:mm */
	public static String handleTimeFormat4(String time) {
		Date date = parseTime(time);
		return date == null ? nonNull(time) : format("MM-dd HH:mm", date);
	}

	/**
	 * Thirteen digits are read as milliseconds and nine or ten as seconds; other text tries the
	 * patterns in order and the first that parses wins, so "yyyy-MM-dd HH:mm" text fails the first
	 * pattern and matches the second, and date-only text matches only the last.
	 */
	private static Date parseTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		String t = time.trim();
		if (t.matches("\\d{13}")) {
			return new Date(Long.parseLong(t));
		}
		if (t.matches("\\d{9,10}")) {
			return new Date(Long.parseLong(t) * 1000L);
		}
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss", "yyyy-MM-dd"};
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.CHINA).parse(t);
			} catch (Exception ignored) {
			}
		}
		return null;
	}

	// ============================ 证券代码 ============================

	/** 去掉两位市场前缀：SH600000 -> 600000 */
	public static String getRealCode(String code) {
		if (code == null) {
			return "";
		}
		// Strips only when the first two characters are letters and more follows, so "SH" alone
		// and "600000" come back unchanged.
		if (code.length() > 2 && Character.isLetter(code.charAt(0)) && Character.isLetter(code.charAt(1))) {
			return code.substring(2);
		}
		return code;
	}

	/** 加上市场前缀：交易的市场代码或股东账号类别（1003/1021）换成行情代码的前缀，600000, 3 -> SH600000 */
	public static String getCodeWithMarketCode(String code, String marketCode) {
		if (code == null) {
			return "";
		}
		// A code that already has a known prefix, or an empty marketCode, is returned as is, so
		// the prefix is never doubled; otherwise the prefix comes from TradeHelper.getMarketCode.
		if (TextUtils.isEmpty(marketCode) || getMarket(code) != -1) {
			return code;
		}
		return com.android.dazhihui.trade.n.TradeHelper.getMarketCode(marketCode) + code;
	}

	private static String prefix(String code) {
		// Upper-cased, so "sh600000" matches "SH"; codes shorter than two characters give "" and
		// then an unknown market.
		return code == null || code.length() < 2 ? "" : code.substring(0, 2).toUpperCase(Locale.US);
	}

	/** 由代码前缀得到市场编码，未知时为-1 */
	public static int getMarket(String code) {
		// Several prefixes share a market: SO and NQ map to MARKET_SANBAN, and US, NS and NY to
		// MARKET_US.
		String p = prefix(code);
		if ("SH".equals(p)) return MARKET_SH;
		if ("SZ".equals(p)) return MARKET_SZ;
		if ("SO".equals(p) || "NQ".equals(p)) return MARKET_SANBAN;
		if ("BJ".equals(p)) return MARKET_BJ;
		if ("HK".equals(p)) return MARKET_HK;
		if ("US".equals(p) || "NS".equals(p) || "NY".equals(p)) return MARKET_US;
		if ("FE".equals(p)) return MARKET_FOREX;
		if ("GI".equals(p)) return MARKET_GLOBAL;
		if ("LS".equals(p)) return MARKET_UK;
		if ("SG".equals(p)) return MARKET_GOLD;
		if ("BI".equals(p)) return MARKET_PLATE;
		return -1;
	}

	public static boolean isHsMarket(String code) {
		int m = getMarket(code);
		return m == MARKET_SH || m == MARKET_SZ;
	}

	/** 大盘指数：上证指数、深证成指、创业板指、沪深300等 */
	public static boolean isDPIndex(String code) {
		// Exact, case-sensitive match, unlike isHSIndex, which upper-cases first.
		return "SH000001".equals(code) || "SZ399001".equals(code) || "SZ399006".equals(code)
				|| "SH000300".equals(code) || "SZ399005".equals(code);
	}

	/** 沪深指数代码（SH000xxx、SZ399xxx） */
	public static boolean isHSIndex(String code) {
		if (code == null) {
			return false;
		}
		String c = code.toUpperCase(Locale.US);
		return c.startsWith("SH000") || c.startsWith("SZ399");
	}

	public static boolean isMyHSIndex(String code) {
		return isHSIndex(code);
	}

	/** 板块代码（SH88xxxx、SZ98xxxx、BI前缀） */
	public static boolean isPlateStock(String code) {
		// Upper-cased first and null treated as "", so "bi001" counts as a plate.
		String c = nonNull(code).toUpperCase(Locale.US);
		return c.startsWith("SH88") || c.startsWith("SZ98") || c.startsWith("BI");
	}

	/** 上海黄金交易所品种 */
	public static boolean isGoldType(String code) {
		return "SG".equals(prefix(code));
	}

	public static boolean isSameStock(String code, StockVo stock) {
		return stock != null && code != null && code.equalsIgnoreCase(stock.getCode());
	}

	// ============================ 证券分类 ============================

	public static boolean isHsStock(int type, int market) {
		// Any non-index type on SH or SZ counts, including B shares, bonds and funds.
		return (market == MARKET_SH || market == MARKET_SZ) && type != TYPE_INDEX;
	}

	public static boolean isHsAStock(int type, int market) {
		return (market == MARKET_SH || market == MARKET_SZ) && type == TYPE_A;
	}

	public static boolean isHsBStock(int type, int market) {
		return (market == MARKET_SH || market == MARKET_SZ) && type == TYPE_B;
	}

	public static boolean isShangHaiBStock(int type, int market) {
		return market == MARKET_SH && type == TYPE_B;
	}

	public static boolean isShenZhenBStock(int type, int market) {
		return market == MARKET_SZ && type == TYPE_B;
	}

	public static boolean isHsDebt(int type, int market) {
		return (market == MARKET_SH || market == MARKET_SZ) && type == TYPE_DEBT;
	}

	public static boolean isIndexOrPlate(int type, int market) {
		// The market is not tested; type alone decides.
		return type == TYPE_INDEX || type == TYPE_GLOBAL_INDEX || type == TYPE_US_INDEX;
	}

	public static boolean isHKStock(int type, int market) {
		// Type is not tested, so Hong Kong indices count too; the three-argument form can leave
		// them out.
		return market == MARKET_HK;
	}

	/** withIndex为false时不含港股指数 */
	public static boolean isHKStock(int type, int market, boolean withIndex) {
		return isHKStock(type, market) && (withIndex || type != TYPE_INDEX);
	}

	public static boolean isHKStockIndex(int type, String code) {
		return type == TYPE_INDEX && "HK".equals(prefix(code));
	}

	public static boolean isHKIndex(int type, String code) {
		return isHKStockIndex(type, code);
	}

	public static boolean isUSStock(int type, int market) {
		return market == MARKET_US;
	}

	public static boolean isUSIndex(int type, String code) {
		// Accepts the dedicated US index type, or a plain index whose code prefix maps to
		// MARKET_US.
		return type == TYPE_US_INDEX || (type == TYPE_INDEX && getMarket(code) == MARKET_US);
	}

	public static boolean isHKOrUSStock(int type, int market) {
		return isHKStock(type, market) || isUSStock(type, market);
	}

	public static boolean isGlobalIndex(int type, int market) {
		return market == MARKET_GLOBAL || type == TYPE_GLOBAL_INDEX;
	}

	public static boolean isOtherIndex(int type, int market) {
		// Global indices, Hong Kong indices and US indices, but not mainland indices.
		return isGlobalIndex(type, market) || (type == TYPE_INDEX && market == MARKET_HK) || type == TYPE_US_INDEX;
	}

	public static boolean isGlobleMoney(int type, int market) {
		return market == MARKET_FOREX || type == TYPE_FOREX;
	}

	public static boolean isFutureStock(int type) {
		return type == TYPE_FUTURE || type == TYPE_INDEX_FUTURE;
	}

	public static boolean isFuture(int type, int market) {
		return isFutureStock(type) || market == MARKET_FUTURE;
	}

	public static boolean isFuture(StockVo vo) {
		return vo != null && isFuture(vo.getType(), vo.getMarketType());
	}

	public static boolean isFundStock(int type) {
		return type == TYPE_FUND || type == TYPE_ETF;
	}

	public static boolean isDebtStock(int type) {
		return type == TYPE_DEBT;
	}

	public static boolean isDEBTStock(int type) {
		return isDebtStock(type);
	}

	public static boolean isOptionsStock(int type) {
		return type == TYPE_OPTION;
	}

	/** 商品期权 */
	public static boolean isCommentOption(int type, int market) {
		return type == TYPE_OPTION && market == MARKET_FUTURE;
	}

	public static boolean isComm(int type, int market) {
		// Spot goods of any market, or futures on the futures market.
		return type == TYPE_GOODS || (type == TYPE_FUTURE && market == MARKET_FUTURE);
	}

	/** 新三板（股转）市场 */
	public static boolean isShenSanBan(int market) {
		return market == MARKET_SANBAN;
	}

	/** 能显示千档盘口：沪深A股 */
	public static boolean isSuportQXPK(int type, int market) {
		return isHsAStock(type, market);
	}

	/** 可显示复权按钮：沪深个股与基金 */
	public static boolean showExRightBtn(int type, int market) {
		// Non-index securities on SH or SZ plus non-index Hong Kong securities.
		return isHsStock(type, market) || isHKStock(type, market, false);
	}

	public static boolean isKeChuang(long status) {
		return (status & STATUS_KECHUANG) != 0;
	}

	public static boolean isKeChuang(StockVo vo) {
		// Either the extended-status flag or an SH688 code is enough.
		return vo != null && (isKeChuang(vo.getStockExtendedStatus()) || nonNull(vo.getCode()).toUpperCase(Locale.US).startsWith("SH688"));
	}

	public static boolean isKeChuang50Index(StockVo vo) {
		return vo != null && "SH000688".equalsIgnoreCase(vo.getCode());
	}

	public static boolean isChuangYeBan(long status) {
		return (status & STATUS_CHUANGYE) != 0;
	}

	public static boolean isChuangYeBan(StockVo vo) {
		if (vo == null) {
			return false;
		}
		String c = nonNull(vo.getCode()).toUpperCase(Locale.US);
		// Either the status flag or an SZ300/SZ301 code is enough.
		return isChuangYeBan(vo.getStockExtendedStatus()) || c.startsWith("SZ300") || c.startsWith("SZ301");
	}

	public static boolean isChuangYeBanZhuCe(long status) {
		return (status & STATUS_CHUANGYE_ZHUCE) != 0;
	}

	public static boolean isChuangYeBanZhuCe(StockVo vo) {
		return vo != null && isChuangYeBanZhuCe(vo.getStockExtendedStatus());
	}

	/** 创业板盘后交易只对注册制创业板股票开放 */
	public static boolean isChuangYeBanPanHou(StockVo vo) {
		return isChuangYeBanZhuCe(vo);
	}

	/** 上市初期（前五日不设涨跌幅） */
	public static boolean isChuangYeBanShangShiChuQi(StockVo vo) {
		return vo != null && (vo.getStockExtendedStatus() & STATUS_LISTING_EARLY) != 0;
	}

	public static boolean is20PercentLimit(long status) {
		return (status & STATUS_LIMIT_20) != 0;
	}

	public static boolean is20PercentLimit(StockVo vo) {
		// True for any of three cases: the explicit 20% flag, a KeChuang stock, or a
		// registration-based ChuangYe stock.
		return vo != null && (is20PercentLimit(vo.getStockExtendedStatus()) || isKeChuang(vo) || isChuangYeBanZhuCe(vo));
	}

	public static boolean isCDR(long status) {
		return (status & STATUS_CDR) != 0;
	}

	public static boolean isGDR_Base(long status) {
		return (status & STATUS_GDR_BASE) != 0;
	}

	public static boolean isVIE(long status) {
		return (status & STATUS_VIE) != 0;
	}

	public static boolean isChuangXin(long status) {
		return (status & STATUS_CHUANGXIN) != 0;
	}

	/** 沪伦通GDR：伦敦市场的GDR */
	public static boolean isHLT_GDR(StockVo vo) {
		// Requires both the London market and the GDR bit.
		return vo != null && vo.getMarketType() == MARKET_UK && (vo.getStockExtendedStatus() & STATUS_GDR) != 0;
	}

	public static boolean isHLTStock(StockVo vo) {
		return vo != null && vo.getMarketType() == MARKET_UK;
	}

	public static boolean isUKStock(StockVo vo) {
		// London stocks other than the GDRs matched by isHLT_GDR.
		return vo != null && (vo.getType() == TYPE_UK || vo.getMarketType() == MARKET_UK) && !isHLT_GDR(vo);
	}

	/** 可转债：沪深债券中代码为11xxxx、12xxxx的 */
	public static boolean isConvertibleBond(StockVo vo) {
		if (vo == null || vo.getType() != TYPE_DEBT) {
			return false;
		}
		// The prefix test runs on the code without its market letters, e.g. "SZ123456" gives
		// "123456", which starts with "12".
		String code = getRealCode(vo.getCode());
		return code.startsWith("11") || code.startsWith("12");
	}

	public static boolean isForeignExchange(StockVo vo) {
		return vo != null && isGlobleMoney(vo.getType(), vo.getMarketType());
	}

	public static boolean isOptionMarket(StockVo vo) {
		return vo != null && vo.getType() == TYPE_OPTION;
	}

	public static boolean isShangHaiOption(StockVo vo) {
		return vo != null && vo.getType() == TYPE_OPTION && vo.getMarketType() == MARKET_SH;
	}

	/** 三板指数 */
	public static boolean isSanBanIndex(StockVo vo) {
		return vo != null && vo.getType() == TYPE_INDEX && vo.getMarketType() == MARKET_SANBAN;
	}

	/** 上海黄金现货 */
	public static boolean isShuangHaiXianHuo(StockVo vo) {
		return vo != null && isGoldType(vo.getCode());
	}

	public static boolean isGoodsComm(StockVo vo) {
		return vo != null && vo.getType() == TYPE_GOODS;
	}

	public static boolean isGoodsIndex(StockVo vo) {
		return vo != null && vo.getType() == TYPE_INDEX && vo.getMarketType() == MARKET_FUTURE;
	}

	public static boolean isGoodsFuture(StockVo vo) {
		return vo != null && vo.getType() == TYPE_FUTURE && vo.getMarketType() == MARKET_FUTURE;
	}

	/** 分时图显示北向资金：沪股通、深股通标的（沪深A股，股票状态第4、5位） */
	public static boolean minChartShowGGT(StockVo vo) {
		// Shifting right 4 and masking 3 keeps bits 4 and 5, so a status of 0x10 or 0x20 is
		// non-zero and shows the chart.
		return vo != null && isHsAStock(vo.getType(), vo.getMarketType()) && (vo.getmStockStatus() >> 4 & 3) != 0;
	}

	/** 支持虚拟成交量：沪深A股 */
	public static boolean supportVirtualVolume(StockVo vo) {
		return vo != null && isHsAStock(vo.getType(), vo.getMarketType());
	}

	/** 资讯页用网页展示：非沪深个股 */
	public static boolean showWebNewsType(StockVo vo) {
		return vo != null && !isHsStock(vo.getType(), vo.getMarketType());
	}

	/** 支持专业分析：沪深A股 */
	public static boolean stockSupportProAnalysis(StockVo vo) {
		return vo != null && isHsAStock(vo.getType(), vo.getMarketType());
	}

	/** 显示缺口：沪深个股 */
	public static boolean showQK(StockVo vo) {
		return vo != null && isHsStock(vo.getType(), vo.getMarketType());
	}

	/** 三板股票：按账号类型或代码判断（股转代码以4、8开头或前缀为SO/NQ） */
	public static boolean isThreeMarketStockByAccountType(String s) {
		if (s == null) {
			return false;
		}
		// s may be an account type or a code: "9" and "10" are compared against the raw text,
		// otherwise the prefix or the first digit of the code without prefix decides, so "830000"
		// and "NQ430001" are both true.
		String c = getRealCode(s);
		// 特别转让（三板）的股东账号类别为 9（A 股）、10（B 股）
		return "9".equals(s) || "10".equals(s) || getMarket(s) == MARKET_SANBAN || c.startsWith("4") || c.startsWith("8");
	}

	/** 三板竞价转让方式 */
	public static boolean isThreeTradeBid(int transferType) {
		// The char 'C' widens to its int value for the comparison.
		return transferType == 'C';
	}

	/** 期权市场标记：沪市为"沪"，深市为"深" */
	public static String getOptionMarketTag(String code, int type) {
		int m = getMarket(code);
		// The market comes from the code prefix; codes on other markets give "".
		return m == MARKET_SH ? "沪" : m == MARKET_SZ ? "深" : "";
	}

	public static String getOptionMarketTag(String code, boolean sh50) {
		return sh50 ? "沪" : getOptionMarketTag(code, 0);
	}

	/** 市场分类代码对应的名称（三板各层、交易方式与外汇人民币系列），不认识的代码为空串 */
	public static String getMarketNameWithKind(int kind) {
		switch (kind) {
			case 124: return "基础层";
			case 125: return "创新层";
			case 47: return "精选层";
			case 45: return "做市交易";
			case 127: return "集合竞价交易";
			case 126: return "连续竞价交易";
			case 29: return "挂牌公司";
			case 28: return "两网及退市";
			case 46: return "优先股";
			case 2316: return "人民币系列";
			default: return "";
		}
	}

	/** 把标签中的"股""手"按品种换成合适的单位 */
	public static String translateLabel(String label, StockVo vo) {
		if (label == null || vo == null) {
			return nonNull(label);
		}
		// Futures and options are checked first, so they get "手" whatever their market; Hong Kong
		// and US securities get "股".
		if (isFuture(vo) || isOptionsStock(vo.getType())) {
			return label.replace("股", "手");
		}
		if (isHKStock(vo.getType(), vo.getMarketType()) || isUSStock(vo.getType(), vo.getMarketType())) {
			return label.replace("手", "股");
		}
		return label;
	}

	public static void translateLabels(String[] labels, StockVo vo) {
		if (labels == null) {
			return;
		}
		// Replaces the entries of the given array in place.
		for (int i = 0; i < labels.length; i++) {
			labels[i] = translateLabel(labels[i], vo);
		}
	}

	/** 2990协议的请求类型：2955的2Byte排行类型按无符号值放进4Byte */
	public static int get2990RequestType(int type) {
		// Keeps the low 16 bits, so a 2-byte type read as the negative short -1 becomes 65535.
		return type & 0xFFFF;
	}

	/** 左侧补齐K线数据：长度不足时在前面补0行 */
	public static int[][] fillKlineDataLeft(int[][] data, int length) {
		if (data == null) {
			return null;
		}
		// Data already long enough is returned as the same array, not a copy.
		if (data.length >= length) {
			return data;
		}
		// The column count comes from the first row; an empty input gives zero-length rows.
		int cols = data.length > 0 ? data[0].length : 0;
		int[][] result = new int[length][cols];
		// Existing rows go by reference into the tail, e.g. 3 rows padded to 5 land at 2, 3 and 4,
		// with zero rows at 0 and 1.
		System.arraycopy(data, 0, result, length - data.length, data.length);
		for (int i = 0; i < length - data.length; i++) {
			result[i] = new int[cols];
		}
		return result;
	}

	// ============================ 资讯相关股票 ============================

	/** "SH600000,浦发银行;SZ000001,平安银行"形式的股票串 */
	public static List<KxNewsVo.NewsStock> getStockList(String stocks) {
		List<KxNewsVo.NewsStock> list = new ArrayList<KxNewsVo.NewsStock>();
		if (TextUtils.isEmpty(stocks)) {
			return list;
		}
		// Stocks are separated by ';' or '|', code and name by ','. An empty entry such as the gap
		// in "SH600000;|SZ000001,X" is skipped, and a missing name becomes "".
		for (String item : stocks.split("[;|]")) {
			String[] parts = item.split(",");
			if (parts.length == 0 || TextUtils.isEmpty(parts[0].trim())) {
				continue;
			}
			KxNewsVo.NewsStock stock = new KxNewsVo.NewsStock();
			stock.code = parts[0].trim();
			stock.name = parts.length > 1 ? parts[1].trim() : "";
			list.add(stock);
		}
		return list;
	}

	/** 股票串中的第一只，没有时为null */
	public static KxNewsVo.NewsStock getStock(String stocks) {
		List<KxNewsVo.NewsStock> list = getStockList(stocks);
		return list.isEmpty() ? null : list.get(0);
	}

	// ============================ 自选/免费/预警股票 ============================

	/** 加入免费股票列表，已存在时返回false */
	public static boolean addFreeStock(String code) {
		// Duplicates are refused; unlike delFreeStock this does not call saveFreeStock, so the
		// caller saves when the change should be kept.
		if (TextUtils.isEmpty(code) || Globe.vecFreeStock.contains(code)) {
			return false;
		}
		Globe.vecFreeStock.add(code);
		return true;
	}

	public static boolean existFreeStock(String code) {
		return code != null && Globe.vecFreeStock.contains(code);
	}

	public static void delFreeStock(String code) {
		Globe.vecFreeStock.remove(code);
		saveFreeStock();
	}

	public static void delAllFreeStock() {
		Globe.vecFreeStock.removeAllElements();
		saveFreeStock();
	}

	/**
	 * The vector is serialised by StructRequest and stored under key; nothing is written when no
	 * application instance exists.
	 */
	private static void saveVector(String key, Vector<String> vector) {
		Context context = DzhApplication.getAppInstance();
		if (context == null) {
			return;
		}
		StructRequest out = new StructRequest();
		out.writeVector(vector);
		RmsAdapter rms = new RmsAdapter(context);
		rms.put(key, out.getBytes());
		rms.close();
	}

	public static void saveFreeStock() {
		saveVector("STOCK_FREE", Globe.vecFreeStock);
		// 旧版自选股列表（StockMineListScreen）按自选股个数建行，InitScreen 从 MINESTOCK_SUM 读回
		Globe.MineStockSum = Globe.vecFreeStock.size();
		// 开着的自选股列表随即重发（同它自己的删除），否则它的定时请求仍是原来的代码，应答按新个数建行越界
		for (com.android.dazhihui.WindowsManager wm : Globe.ViewContainer) {
			// Every open window is checked, so each open StockMineListScreen is refreshed.
			if (wm instanceof com.android.dazhihui.view.StockMineListScreen) {
				((com.android.dazhihui.view.StockMineListScreen) wm).setRefreshStock(true);
				wm.showNotify();
			}
		}
		// The count is stored under its own key, apart from the code list written above.
		Context context = DzhApplication.getAppInstance();
		if (context != null) {
			RmsAdapter rms = new RmsAdapter(context);
			rms.put(GameConst.MINESTOCK_SUM, Globe.MineStockSum);
			rms.close();
		}
	}

	public static void saveLaterStock() {
		saveVector("STOCK_LATER", Globe.vecLaterStock);
	}

	/** 预警股票在预警列表（ConfigController.getWarningList）中的序号，没有时为-1 */
	public static int isExistWarnCode(String code) {
		// Returns the position, not a boolean; codes match exactly, and a null code gives -1
		// without scanning.
		List<WarningItem> items = ConfigController.getInstance().getWarningList();
		for (int i = 0; code != null && i < items.size(); i++) {
			if (code.equals(items.get(i).getmWarningCode())) {
				return i;
			}
		}
		return -1;
	}

	/** 权限检查：Globe.limits的第index位为1时有权限 */
	public static boolean LimitCheck(int index, Context context) {
		// Unsigned shift then bit test: with limits 5 (binary 101), index 2 is true and index 1
		// false. Java uses only the low six bits of a long shift count, so index 64 acts like 0.
		return ((Globe.limits >>> index) & 1L) == 1L;
	}

	// ============================ 地址 ============================

	/** "host:port"拆成{host, port} */
	public static String[] getAdsPort(String address) {
		if (address == null) {
			return new String[]{"", "0"};
		}
		String a = address.replaceFirst("^[a-zA-Z]+://", "");
		int slash = a.indexOf('/');
		if (slash >= 0) {
			a = a.substring(0, slash);
		}
		int colon = a.lastIndexOf(':');
		if (colon < 0) {
			return new String[]{a, "80"};
		}
		return new String[]{a.substring(0, colon), a.substring(colon + 1)};
	}

	/**
	 * One generator shared by every address pick.
	 */
	private static final Random random = new Random();

	/** 从候选地址中随机选一个（除去exclude） */
	public static String getRandomTradeAddr(String[] addresses, String exclude) {
		// Empty entries and exclude are dropped before picking; if none remain the first address
		// is returned even if it is the excluded one.
		if (addresses == null || addresses.length == 0) {
			return null;
		}
		List<String> candidates = new ArrayList<String>();
		for (String a : addresses) {
			if (!TextUtils.isEmpty(a) && !a.equals(exclude)) {
				candidates.add(a);
			}
		}
		if (candidates.isEmpty()) {
			return addresses[0];
		}
		return candidates.get(random.nextInt(candidates.size()));
	}

	/** 去掉协议头：http://a/b -> a/b */
	public static String getRemoveProtocolUrl(String url) {
		return url == null ? "" : url.replaceFirst("^[a-zA-Z]+://", "");
	}

	/** 个股F10地址 */
	public static String getF10Url(String code, int type, boolean withSkin) {
		// The market prefix is removed from the code; with withSkin any existing skin parameter is
		// replaced with the current look.
		String url = com.android.dazhihui.network.NetworkConfig.SERVER_ROOT + "/f10/" + getRealCode(code) + "?type=" + type;
		return withSkin ? manageSkinUrl(url, AppSettings2.getInstance().getLookFace(), true) : url;
	}

	/** 板块F10地址 */
	public static String getPlateF10Url(String code) {
		return com.android.dazhihui.network.NetworkConfig.SERVER_ROOT + "/plate_f10/" + getRealCode(code);
	}

	/** 在网页地址上附加当前用户名 */
	public static String getLoginUserUrl(String url) {
		if (url == null) {
			return null;
		}
		// Uri.encode escapes the user name, and '&' or '?' is chosen by whether the URL already
		// has a query.
		String user = AppSettings2.getInstance().getUserName();
		if (TextUtils.isEmpty(user)) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "username=" + Uri.encode(user);
	}

	/** 在网页地址上附加皮肤参数 */
	public static String manageSkinUrl(String url, ColorScheme scheme, boolean replace) {
		return manageSkinUrl(url, scheme == ColorScheme.WHITE ? "white" : "black", replace);
	}

	public static String manageSkinUrl(String url, String skin, boolean replace) {
		if (url == null) {
			return null;
		}
		// An existing skin value is swapped only when replace is true, e.g. "a?skin=black&x=1"
		// with "white" gives "a?skin=white&x=1"; otherwise the URL is left as is.
		if (url.contains("skin=")) {
			return replace ? url.replaceAll("skin=[^&]*", "skin=" + skin) : url;
		}
		return url + (url.contains("?") ? "&" : "?") + "skin=" + skin;
	}

	/** 用户头像编号，见UserManager.getHeaderId */
	public static String getHeaderId(String userName) {
		return com.android.dazhihui.UserManager.getInstance().getHeaderId(userName);
	}

	/** 打开网页地址：有WebView时在其中载入，否则交给浏览器 */
	public static void goNextUrl(Context context, WebView webView, String url, Object extra) {
		// Empty URLs are ignored; with a WebView the page loads there and no intent is sent.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (webView != null) {
			webView.loadUrl(url);
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Goes through this class's startActivity, which adds NEW_TASK when needed and logs
			// instead of throwing.
			startActivity(context, intent);
		} catch (Exception e) {
			LogE(TAG, e);
		}
	}

	// ============================ 统计 ============================

	/** 一条用户行为 */
	public static class UserAction {
		/**
		 * countId identifies the action and time is the wall-clock milliseconds when it was
		 * recorded.
		 */
		public final String extra;
		public final int countId;
		public final long time;

		public UserAction(String extra, int countId, long time) {
			this.extra = extra;
			this.countId = countId;
			this.time = time;
		}
	}

	/**
	 * Cap shared by both buffers; on overflow the oldest record is dropped.
	 */
	private static final int MAX_ACTIONS = 500;

	/**
	 * Locked on the list itself; takeUserActions uses the same lock.
	 */
	private static final List<UserAction> userActions = new ArrayList<UserAction>();

	private static final List<AdAction> adActions = new ArrayList<AdAction>();

	/** 记录一次用户行为（countId为行为编号），最多保留最近500条 */
	public static void statisticsUserAction(String extra, int countId) {
		synchronized (userActions) {
			// The oldest record is dropped before adding, so the list never exceeds 500.
			if (userActions.size() >= MAX_ACTIONS) {
				userActions.remove(0);
			}
			userActions.add(new UserAction(nonNull(extra), countId, System.currentTimeMillis()));
		}
		// Logged outside the lock, and only in debug mode.
		Log("statistics", countId + " " + nonNull(extra));
	}

	/** 行为编号为文字时按十进制解析 */
	public static void statisticsUserAction(String extra, String countId) {
		// Parsed leniently, so text that is not a number records action 0.
		statisticsUserAction(extra, parseInt(countId));
	}

	public static void statisticsUserAction(int countId) {
		statisticsUserAction("", countId);
	}

	/** 取出并清空已记录的用户行为 */
	public static List<UserAction> takeUserActions() {
		synchronized (userActions) {
			// Copying and clearing under one lock means no record is lost or returned twice while
			// others keep adding.
			List<UserAction> list = new ArrayList<UserAction>(userActions);
			userActions.clear();
			return list;
		}
	}

	/** 页面编号与对象编号拼成统计串 */
	public static String buildStatisString(String a, String b) {
		return nonNull(a) + "_" + nonNull(b);
	}

	public static void statisticsNameModify(JSONObject data, String countId) {
		// data must not be null; its JSON text becomes the extra.
		statisticsUserAction(data.toString(), parseInt(countId));
	}

	public static void statisticsYaoyue(String countId, String groupId, String propId, String result, String extra) {
		// Null parts become empty, so ("1", null, "p", "ok", null) records "_p_ok_" under action
		// 1.
		statisticsUserAction(nonNull(groupId) + "_" + nonNull(propId) + "_" + nonNull(result) + "_" + nonNull(extra),
				parseInt(countId));
	}

	public static void addAppletsUserAction(String countId, String userName) {
		statisticsUserAction(userName, parseInt(countId));
	}

	public static void statisticsAdAction(AdAction action) {
		statisticsAdAction(action, false);
	}

	public static void statisticsAdAction(AdAction action, boolean immediately) {
		if (action == null) {
			return;
		}
		// Same oldest-first cap as the user-action buffer.
		synchronized (adActions) {
			if (adActions.size() >= MAX_ACTIONS) {
				adActions.remove(0);
			}
			adActions.add(action);
		}
	}

	public static void statisticsAdAction(List<AdAction> actions) {
		if (actions == null) {
			return;
		}
		for (AdAction action : actions) {
			statisticsAdAction(action, false);
		}
	}

	/** 记录广告点击 */
	public static void statisticsAdClickAction(AdvertVo.AdvertData advert, AdvertVo.AdvItem item) {
		AdAction action = new AdAction(advert, item);
		// Type 2 marks a click; statisticsAdShowAction uses 1 for a show.
		action.type = 2;
		statisticsAdAction(action, false);
	}

	/** 记录广告展示 */
	public static void statisticsAdShowAction(AdvertVo.AdvertData advert) {
		if (advert == null || advert.advList == null || advert.advList.isEmpty()) {
			return;
		}
		// Only the first item of the advert is recorded as shown.
		AdAction action = new AdAction(advert, advert.advList.get(0));
		action.type = 1;
		statisticsAdAction(action, false);
	}

	/** 取出并清空已记录的广告行为 */
	public static List<AdAction> takeAdActions() {
		synchronized (adActions) {
			List<AdAction> list = new ArrayList<AdAction>(adActions);
			adActions.clear();
			return list;
		}
	}

	/** 广告位行为：show为true时记展示（1），否则记点击（2） */
	public static void sendAdvertAction(int code, boolean show, int countId, boolean immediately) {
		// The action byte is 1 for a show and 2 for a click, matching statisticsAdShowAction and
		// statisticsAdClickAction.
		statisticsAdAction(new AdAction(code, String.valueOf(countId), (byte) (show ? 1 : 2)), immediately);
	}

	public static void sendAdvertShowAction(int code, boolean immediately) {
		sendAdvertAction(code, true, 0, immediately);
	}

	/** 广告位是否需要统计：有广告位代码即统计 */
	public static boolean judgeStatistics(String pcode) {
		return !TextUtils.isEmpty(pcode);
	}

	public static boolean judgeStatistics(int pcode) {
		return pcode > 0;
	}

	// ============================ 界面工具 ============================

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncation rounds positive results to nearest: 10dp at density 2.75
		// gives 27.5 + 0.5, so 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** 给视图及其子视图的背景着色 */
	public static void tint(View view, int color) {
		if (view == null) {
			return;
		}
		// mutate gives this view its own drawable state, so a background shared from resources is
		// not recoloured in other views; children are then tinted recursively.
		Drawable bg = view.getBackground();
		if (bg != null) {
			bg.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				tint(group.getChildAt(i), color);
			}
		}
	}

	public static void tintImageView(ImageView view, int color) {
		if (view != null) {
			view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	/** 按比例缩放位图 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		// Each side is at least 1 pixel: a 3x3 bitmap at scale 0.1 rounds to 0 and becomes 1x1.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 由上下文找到所在的Activity */
	public static Activity findActivity(Context context) {
		// Unwraps ContextWrapper layers until an Activity appears; an application context ends the
		// loop and gives null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** 启动界面；上下文不是Activity时加NEW_TASK标志 */
	public static void startActivity(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		// Without an Activity in the wrapper chain the launch needs NEW_TASK; failures such as no
		// handling activity are logged rather than thrown.
		if (findActivity(context) == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogE(TAG, e);
		}
	}

	/** 关闭全部界面 */
	public static void removeAllScreen() {
		DzhApplication app = DzhApplication.getAppInstance();
		if (app == null) {
			return;
		}
		// Iterates over a copy so the activity list may change while activities finish.
		for (Activity activity : new ArrayList<Activity>(app.getActivityList())) {
			activity.finish();
		}
	}

	/** 软键盘是否弹出：可见区域比根视图矮出四分之一以上 */
	public static boolean isSoftKeyBoardShowing(Activity activity) {
		if (activity == null) {
			return false;
		}
		View root = activity.getWindow().getDecorView();
		Rect rect = new Rect();
		root.getWindowVisibleDisplayFrame(rect);
		int height = root.getHeight();
		// Root 2000 px high with visible bottom at 1200 leaves 800, above 2000 / 4 = 500, so true;
		// a root not yet laid out (height 0) gives false.
		return height > 0 && height - rect.bottom > height / 4;
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			// Only the process named after the package counts, and only at foreground importance.
			if (p.processName.equals(context.getPackageName())
					&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// The first process with that pid wins; null when none matches.
				if (p.pid == pid) {
					return p.processName;
				}
			}
		}
		return null;
	}

	/** 由内容地址得到文件路径 */
	public static String getPathFromUri(Context context, Uri u) {
		if (u == null) {
			return null;
		}
		// file URIs and URIs without a scheme give their path directly; others query the media
		// DATA column, returning null when no row is found or the query fails, and the cursor is
		// always closed.
		if ("file".equals(u.getScheme()) || u.getScheme() == null) {
			return u.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(u, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			LogE(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** 按编号取提示文字（Globe.TEXTVIEW_DATA），没有时为空串 */
	public static String getTextView(int id) {
		String[] texts = Globe.TEXTVIEW_DATA;
		// Out-of-range ids, a missing table or a null entry all give "".
		return texts != null && id >= 0 && id < texts.length ? nonNull(texts[id]) : "";
	}
}
