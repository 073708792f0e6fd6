/*
 * Static helpers for a quote display: they turn fixed-point integers into price, change, rate,
 * volume and time strings, pick display colors from the sign of a difference, decode packed
 * integers, and draw text on a Canvas. Rates are computed as the change times 10^4, rounded half
 * away from zero, and then shown with two decimals by the format methods, so they read as percent.
 * Every draw method writes through the shared BaseFuction.mPaint2 and sets its text size, and some
 * also set its color. Methods that take no color argument draw in whatever color the previous call
 * left on that paint. Sizes come from NUMBER_WIDTH and NUMBER_HEIGHT, so init() must run once the
 * screen width is known.
 */
package com.android.dazhihui.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Drawer {
	/**
	 * Scaled from a 480-px-wide reference screen: 14 px at 480, and 21 px at 720. The value is
	 * read when the class loads, and again by init().
	 */
	public static int NUMBER_WIDTH = 14*AppSettings2.getInstance().getScreenWidth()/480;
	/**
	 * Computed by the same formula as NUMBER_WIDTH, so the two are always equal; the draw methods
	 * use it only for vertical shifts.
	 */
	public static int NUMBER_HEIGHT =  14*AppSettings2.getInstance().getScreenWidth()/480;

	/** 屏幕尺寸确定后按屏宽重算数字字号 */
	public static void init() {
		NUMBER_WIDTH = 14*AppSettings2.getInstance().getScreenWidth()/480;
		NUMBER_HEIGHT = 14*AppSettings2.getInstance().getScreenWidth()/480;
	}

	// 去掉末位, 末位大于5时进一
	public static long format56(long value) {
		// Example: 1236 gives 124 and 1235 gives 123. For negative input the remainder is negative
		// and never above 5, so -1236 gives -123 with no rounding.
		long last = value % 10;
		long result = value / 10;
		return last > 5 ? result + 1 : result;
	}

	/**
	 * The sign picks inflow or outflow wording, and only the magnitude is passed to
	 * Functions.formatNumString2. Zero gets a fixed text without calling it.
	 */
	public static String formatZJL(long zjl) {
		String buf = "";
		if (zjl > 0) {
			buf = "资金净流入" + Functions.formatNumString2(zjl);
		} else if (zjl < 0) {
			zjl *= -1;
			buf = "资金净流出" + Functions.formatNumString2(zjl);
		} else {
			buf = "资金净流入0万";
		}
		return buf;
	}

	/**
	 * Same branching as formatZJL, with 金额 added to each wording.
	 */
	public static String formatZJL_2(long zjl) {
		String buf = "";
		if (zjl > 0) {
			buf = "资金净流入金额" + Functions.formatNumString2(zjl);
		} else if (zjl < 0) {
			zjl *= -1;
			buf = "资金净流出金额" + Functions.formatNumString2(zjl);
		} else {
			buf = "资金净流入金额0万";
		}
		return buf;
	}

	// align 标志: 8 右对齐, 1 水平居中, 0x20 上移一个字高, 2 上移半个字高
	public static void paintKWords(Canvas canvas, String s,  int x, int y, int align) {
		// The width is not measured. Each character is counted as wide as the 3/4 NUMBER_WIDTH
		// text size set below. Flag 8 is tested before 1 and 0x20 before 2, so when both of a pair
		// are set, the first one wins.
		int width = s.length() * (NUMBER_WIDTH*3/4);
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y -= NUMBER_HEIGHT;
		}
		else if ((align & 2) != 0) {
			y -= NUMBER_HEIGHT / 2;
		}
		if (s == null) {
			s = "--";
		}
		BaseFuction.mPaint2.setTextSize(NUMBER_WIDTH*3/4);
		BaseFuction.drawString2(s, x, y, Paint.Align.LEFT ,  canvas);
	}
	
	/**
	 * Same flags and vertical steps as paintKWords, but the horizontal offset uses the width that
	 * BaseFuction reports for s with mPaint2.
	 */
	public static void paintKWords2(Canvas canvas, String s,  int x, int y, int align) {
		int width = BaseFuction.stringWidthWithPaint(s,BaseFuction.mPaint2);
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y -= NUMBER_HEIGHT;
		}
		else if ((align & 2) != 0) {
			y -= NUMBER_HEIGHT / 2;
		}
		if (s == null) {
			s = "--";
		}
		BaseFuction.mPaint2.setTextSize(NUMBER_WIDTH*3/4);
		BaseFuction.drawString2(s, x, y, Paint.Align.LEFT ,  canvas);
	}

	/**
	 * Packs the time into an HHMMSS integer. Example: 9, 30, 5 builds "093005", which parses to
	 * 93005 because the leading zero is dropped. If the built text cannot be parsed, the result is
	 * 0.
	 */
	public static int formatTime(final int hour, final int minute, final int second) {
		StringBuffer buf = new StringBuffer();
		buf.append(hour<10?"0"+hour:hour);
		buf.append(minute<10?"0"+minute:minute);
		buf.append(second<10?"0"+second:second);

		int result = 0;
		try {
			result = Integer.parseInt(buf.toString());
		} catch (Exception e) {}
		return result;
	}

	/**
	 * value is fixed point with base decimals, so 1234 with base 2 gives "12.34". Only an exact
	 * zero shows "--".
	 */
	public static String formatPrice(int value, int base) {
		if (value == 0)
			return "--";
		return format(value, base);
	}
	public static String formatPrice(long value, int base) {
		if (value == 0)
			return "--";
		return format(value, base);
	}
	
	/**
	 * A price already in yuan, rounded half up to base decimals; zero is shown as "--".
	 */
	public static String formatPrice(double value, int base) {
		if (value == 0)
			return "--";
		return BigDecimal.valueOf(value).setScale(base, RoundingMode.HALF_UP).toPlainString();
	}

	// 有小数点
	public static String formatPrice(final long value, int base, final int total) {
		// total is how many of the base decimal digits are kept after the point. The extra digits
		// are cut, not rounded; see format(long, int, int).
		if (value == 0L) return "--";
		return format(value, base, total);
	}

	/**
	 * 格式化差值<br/>
	 * 如果 value 或 base 为 0, 则返回 "--"
	 * @param value
	 * @param base
	 * @return
	 */
	public static String formatDelta(int value, int base, int k) {
		String result = "--";
		if (value != 0 && base != 0) {
			// Example: value 1050, base 1000 and k 2 give a difference of 50, which shows as
			// "0.50".
			value -= base;
			result = "" + format(value, k);
		}
		return result;
	}
	/**
	 * Unlike formatDelta, a zero value or base is not treated as missing. Only a zero difference
	 * shows "--", so value 0 with base 1000 and k 2 gives "-10.00".
	 */
	public static String formatDeltaZero(final int value, final int base, final int k){
		String result = "--";
		int deltaValue; 
		deltaValue = value - base;
		if( deltaValue == 0 )
			return result;
		result = "" + format(deltaValue, k);
		return result;
	}
	/**
	 * getRate returns the change in hundredths of a percent. Example: 1050 over 1000 gives 500,
	 * which shows as "5.00%".
	 */
	public static String formatRate(final int value, final int base) {
		String result = "--";
		if (value != 0 && base != 0) {
			result = format(getRate(value, base), 2) + "%";
		}
		return result;
	}
	/**
	 * Either input zero gives "--". When either input is negative, the rate comes from getRate6;
	 * otherwise it goes through formatRate. Both paths use the same rounding.
	 */
	public static String formatRate6(final int value, final int base) {
		String result = "--";
		if (value != 0 && base != 0) {
			if(value <= 0 || base <= 0){
				result = format(getRate6(value, base), 2) + "%";
			}else{
				result = formatRate(value, base);
			}
		}
		return result;
	}
	/**
	 * Same arithmetic as getRate(int, int): the change over |base| times 10^6, then divided by 100
	 * with half-away-from-zero rounding.
	 */
	public static long getRate6(final int value, final int base) {
		long result = 0;
		if (value != 0 && base != 0) {
			result = (1000000L * (value - base)) / Math.abs(base);
			int t = 50;
			if (result < 0) {
				t = -t;
			}
			result = (result + t) / 100;
		}
		return result;
	}
	/**
	 * Uses getRate(long, long), which divides by base with its sign kept.
	 */
	public static String formatRate(final long value, final long base) {
		String result = "--";
		if (value != 0 && base != 0) {
			result = format(getRate(value, base), 2) + "%";
		}
		return result;
	}

	/**
	 * Same as formatRate, without the "%" suffix.
	 */
	public static String formatRate4(final int value, final int base) {
		String result = "--";
		if (value != 0 && base != 0) {
			result = "" + format(getRate(value, base), 2);
		}
		return result;
	}
	public static String formatRate4(final long value, final long base) {
		String result = "--";
		if (value != 0 && base != 0) {
			result = "" + format(getRate(value, base), 2);
		}
		return result;
	}
	/**
	 * Returns a single "-" rather than "--" when either input is zero or when the difference is
	 * zero.
	 */
	public static String formatDelta2(final int value, int base, int k) {
		String result = "-";
		if (value != 0 && base != 0) {
			base = value - base;
			if(base != 0)
				result = "" + format(base, k);
		}
		return result;
	}

	/**
	 * Pads the magnitude with leading zeros until it has more than base digits, so there is always
	 * a digit before the point. Example: 5 with base 2 becomes "005", then "0.05"; -1234 with base
	 * 2 becomes "-12.34".
	 */
	public static String format(int value, int base) {
		StringBuilder result = new StringBuilder(String.valueOf(Math.abs(value)));
		while (result.length() <= base) {
			result.insert(0, '0');
		}
		// Math.abs(Integer.MIN_VALUE) stays negative, so its digit string already starts with '-'.
		// The check keeps a second minus sign from being added.
		if (value < 0 && value != Integer.MIN_VALUE) {
			result.insert(0, '-');
		}
		if (base <= 0) return result.toString();
		result.insert(result.length() - base, '.');
		return result.toString();
	}
	
	/**
	 * 格式化指数价格
	 * @param s
	 * @return
	 */
	public static String formatPrice(String s){
		// Below 100 the value shows with two decimals, from 100 up to 1000 with one, and above
		// that with none. Any text that fails to parse gives the empty initial value.
		String num=""; 
		try{
			float value = Float.parseFloat(s);
			if(value < 100){
				num = String.format("%.2f",value);
				return num;
			}else if(value >= 100 && value < 1000){
				num = String.format("%.1f",value);
				return num;
			}else{
				num = String.valueOf(value);
			}
			// Cuts String.valueOf(float) at the point. Example: 3245.67 shows as "3245".
			try{
				num = num.substring(0,num.indexOf('.'));
			}catch(Exception e){
				
			}
		}catch(Exception e){
			
		}
		return num;
	}
	
	/**
	 * 格式化成交额，不小于10000时以万为单位
	 * @param volume
	 * @return
	 */
	public static String formatVolumnPrice(long volume){
		// Example: 12500 gives 1.25, which HALF_UP rounds to "1.3万". The "0.#" pattern drops a
		// zero decimal, so 10000 shows as "1万".
		if(volume < 10000) return String.valueOf(volume);
		double vln = volume;
		DecimalFormat decimalFormat=new DecimalFormat("0.#");
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		String  result = decimalFormat.format(vln/10000);
		return result+"万";
	}
	
	/**
	 * 格式化成交额，不小于10000时以万为单位
	 * @param volume
	 * @return
	 */
	public static String formatVolumnPrice(int volume){
		// Same as the long overload; values below 10000, negatives included, are shown unchanged.
		if(volume < 10000) return String.valueOf(volume);
		double vln = volume;
		DecimalFormat decimalFormat=new DecimalFormat("0.#");
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		String  result = decimalFormat.format(vln/10000);
		return result+"万";
	}
	
	
	/**
	 * Same padding and point placement as format(int, int). A negative value always gets exactly
	 * one minus sign here.
	 */
	public static String format(long value, int base) {
		StringBuilder result = new StringBuilder(String.valueOf(Math.abs(value)));
		while (result.length() <= base) {
			result.insert(0, '0');
		}
		if (value < 0) {
			result.insert(0, '-');
		}
		if ( base <= 0) return result.toString();
		result.insert(result.length() - base, '.');
		return result.toString();
	}

	/**
	 * ratio is already in hundredths of a percent: 1234 shows as "12.34%". Zero shows "-", and
	 * Integer.MIN_VALUE shows an empty string.
	 */
	static public String formatRate(int ratio) {
		String result = "-";
		if (ratio ==	0) {
			result = "-";
		}
		else if (ratio == Integer.MIN_VALUE) {
			result = "";
		}
		else {
			result = format(ratio, 2) + "%";
		}
		return result;
	}
	
	/**
	 * Keeps only position digits of the base decimals, cut and not rounded. Example: 123456 with
	 * base 4 and position 2 gives "12.34".
	 */
	public static String	format(long value, int base, int position) {
		StringBuilder result = new StringBuilder(String.valueOf(Math.abs(value)) );
		while (result.length() <= base) {
			result.insert(0, '0');
		}
		if (value < 0) {
			result.insert(0, '-');
		}
		
		// Zero comes back without any decimal point, as a padded digit string such as "00000".
		if ( value == 0 ) {
			return result.toString();
		}
		
		// endIndex is capped at the string length, so a position larger than base keeps all base
		// decimals.
		int	beginIndex = result.length() - base;
		int	endIndex = result.length() - base + position;
		endIndex = Math.min(result.length(), endIndex);
		
		StringBuilder	buffer = new StringBuilder();
		buffer.append(result.substring(0, beginIndex));
		buffer.append('.');
		buffer.append(result.substring(beginIndex, endIndex));
		return buffer.toString();
	}

	
	/**
	 * ygl set to "--" wins over every value. A zero value returns the fixed "0.00".
	 */
	public static String formatIncreasedRate(int value, String ygl) {
		
		if(ygl.equals("--")){
			return "--";
		}
		if (value == 0){
			return "0.00";
		}
		String result = "";
		// getRate(value + 10000, 10000) works out to value itself for these inputs, so 1234 shows
		// as "12.34".
		result = "" + format(getRate(value+10000, 10000), 2);
		return result;
	}

	/**
	 * 格式化千倍涨幅
	 * @param value
	 * @return
	 */
	public static String formatRateHuge1000_2(int value) {
		// Same result as formatIncreasedRate without the ygl check; zero shows "--".
		String result = "--";
		if (value == 0) {
			return result;
		}
		result = "" + format(getRate(value+10000, 10000), 2);
		return result;
	}
	

	/**
	 * 涨跌幅, 乘以 10^4 并四舍五入
	 * @param value
	 * @param base
	 * @return
	 */
	public static long getRate(int value, int base) {
		// Result is (value - base) / |base| times 10^4. Dividing by |base| keeps the sign of the
		// change even when base is negative. Either input zero gives 0.
		long result = 0L;
		if (value != 0 && base != 0) {
			// The 1000000L literal makes the product long, so large prices do not overflow int.
			result = (1000000L * (value - base)) / Math.abs(base);
			int t = 50;
			if (result < 0) {
				t = -t;
			}
			// Adding ±50 before dividing by 100 rounds half away from zero. Example: 1050 over
			// 1000 gives 50000, then 50050 / 100 = 500; 950 over 1000 gives -50050 / 100 = -500.
			result = (result + t) / 100;
		}
		return result;
	}
	
	/**
	 * Unlike the int overload, this divides by base as given, so a negative base flips the sign of
	 * the result.
	 */
	public static long getRate(long value, long base) {
		long result = 0L;
		if (value != 0 && base != 0) {
			result = (1000000L * (value - base)) / base;
			int t = 50;
			if (result < 0) {
				t = -t;
			}
			result = (result + t) / 100;
		}
		return result;
	}
	
	/**
	 * Same arithmetic as getRate(long, long).
	 */
	public static long getLongRate(long value, long base) {
		long result = 0L;
		if (value != 0 && base != 0) {
			result = (1000000L * (value - base)) / base;
			int t = 50;
			if (result < 0) {
				t = -t;
			}
			result = (result + t) / 100;
		}
		return result;
	}
	

	/**
	 * 格式化千倍涨幅
	 * @param value
	 * @return
	 */
	public static float formatRateHuge(int value) {
		// Parses the same text as formatRateHuge1000_2, so 1234 gives 12.34f. Zero gives 0.
		float result = 0;
		if (value == 0) {
			return result;
		}
		result = Float.valueOf(format(getRate(value+10000, 10000), 2));
		return result;
	}
	
	/**
	 * A zero value or base counts as no data and gets the zero color; otherwise the sign of the
	 * difference picks the color.
	 */
	public static int getFiveColor(final int value, int base) {
		return getFiveColor(value == 0 || base == 0 ? 0 : (value - base));
	}

	/**
	 * Sets white, then estimates the width as one NUMBER_WIDTH per character, which matches the
	 * text size set below.
	 */
	public static void paintWords(Canvas canvas, String s,  int x, int y, int align) { 
		BaseFuction.mPaint2.setColor(0xffffffff);
		int width = s.length() * NUMBER_WIDTH;
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y -= NUMBER_HEIGHT;
		}
		else if ((align & 2) != 0) {
			y -= NUMBER_HEIGHT / 2;
		}
		if (s == null) {
			s = "--";
		}
		
		BaseFuction.mPaint2.setTextSize(NUMBER_WIDTH);
		BaseFuction.drawString2(s,  x, y, Paint.Align.LEFT,  canvas);
	}
	
	/**
	 * height is used as the text size, as the per-character width estimate and as the vertical
	 * step. The float shifts are truncated to int.
	 */
	public static void paintWords(Canvas canvas, String s,  int x, int y, int align, float height) { 
		BaseFuction.mPaint2.setColor(0xffffffff);
		int width = (int) (s.length() * height);
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y = (int) (y - height);
		}
		else if ((align & 2) != 0) {
			y = (int) (y - height / 2.0f);
		}
		if (s == null) {
			s = "--";
		}
		
		BaseFuction.mPaint2.setTextSize(height);
		BaseFuction.drawString2(s,  x, y, Paint.Align.LEFT,  canvas);
	}
	
	/**
	 * Sets color first. The horizontal offset comes from BaseFuction.stringWidth2, and w is used
	 * as both the text size and the vertical step.
	 */
	public static void paintWords(Canvas canvas, String s,  int x, int y, int color, int w, int align) { 
		BaseFuction.mPaint2.setColor(color);
		int width = BaseFuction.stringWidth2(s);
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y -= w;
		}
		else if ((align & 2) != 0) {
			y -= w / 2;
		}
		if (s == null) {
			s = "--";
		}
		
		BaseFuction.mPaint2.setTextSize(w);
		BaseFuction.drawString2(s,  x, y, Paint.Align.LEFT,  canvas);
	}
	
	/**
	 * Sets color, takes the width from BaseFuction.stringWidth2 and uses 6/7 of NUMBER_WIDTH as
	 * the text size. With flag 8, the text is drawn with Paint.Align.RIGHT; otherwise it is drawn
	 * left-aligned.
	 */
	public static void paintKWords(Canvas canvas, String s, int x, int y, int color, int align) {
        BaseFuction.mPaint2.setColor(color);
        int width = BaseFuction.stringWidth2(s);
        if ((align & 8) != 0) {
            x -= width;
        } else if ((align & 1) != 0) {
            x -= width / 2;
        }
        if ((align & 0x20) != 0) {
            y -= NUMBER_HEIGHT;
        } else if ((align & 2) != 0) {
            y -= NUMBER_HEIGHT / 2;
        }
        if (s == null) {
			s = "--";
        }

        BaseFuction.mPaint2.setTextSize(NUMBER_WIDTH * 6 / 7);
        if ((align & 8) != 0) {
            BaseFuction.drawString2(s, x, y, Paint.Align.RIGHT, canvas);
        } else {
            BaseFuction.drawString2(s, x, y, Paint.Align.LEFT, canvas);
        }
    }
	
	/**
	 * size is both the text size and the per-character width estimate. The vertical steps still
	 * use NUMBER_HEIGHT, not size.
	 */
	public static void paintKWords(Canvas canvas, String s,  int x, int y, int color, int align, int size) {
		BaseFuction.mPaint2.setColor(color);
		int width = s.length() * size;
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y -= NUMBER_HEIGHT;
		}
		else if ((align & 2) != 0) {
			y -= NUMBER_HEIGHT / 2;
		}
		if (s == null) {
			s = "--";
		}		
		
		BaseFuction.mPaint2.setTextSize(size);
		if ((align & 8) != 0) {
			BaseFuction.drawString2(s, x, y, Paint.Align.RIGHT, canvas);
		}
		else {
			BaseFuction.drawString2(s, x, y, Paint.Align.LEFT, canvas);
		}
	}
	
	/**
	 * A zero value shows with one, two or three zero decimals for k = 1, k = 2 or any other k. A
	 * nonzero value goes through format.
	 */
	public static String formatLeve2Price(final int value, final int k) {
		if (k == 1) {
			return value == 0 ? "0.0" : format(value, k);
		}
		else if (k == 2) {
			return value == 0 ? "0.00" : format(value, k);
		}
		else {
			return value == 0 ? "0.000" : format(value, k);
		}
	}

	/**
	 * Estimates each character at half NUMBER_WIDTH, though the text is drawn at the full
	 * NUMBER_WIDTH size.
	 */
	public static void paintWords3(Canvas canvas, String s,  int x, int y, int align) {
		int width = s.length() * NUMBER_WIDTH/2;
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y -= NUMBER_HEIGHT;
		}
		else if ((align & 2) != 0) {
			y -= NUMBER_HEIGHT / 2;
		}
		if (s == null) {
			s = "--";
		}
		
		BaseFuction.mPaint2.setTextSize(NUMBER_WIDTH);
		BaseFuction.drawString2(s,  x, y, Paint.Align.LEFT,  canvas);
	}
	/**
	 * h is the text size and the vertical step, and each character is estimated at h/2 wide.
	 */
	public static void paintWords3(Canvas canvas, String s,  int x, int y, int h, int align) {
		int width = s.length() * h/2;
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y -= h;
		}
		else if ((align & 2) != 0) {
			y -= h / 2;
		}
		if (s == null) {
			s = "--";
		}
		
		BaseFuction.mPaint2.setTextSize(h);
		BaseFuction.drawString2(s,  x, y, Paint.Align.LEFT,  canvas);
	}
	/**
	 * The horizontal flags become a Paint.Align, so x is passed through unchanged and the paint
	 * does the alignment. The text size is 6/7 of NUMBER_WIDTH.
	 */
	public static void drawNumber(Canvas canvas, String s,  int x, int y, int align) {
		Paint.Align paintAlign = Paint.Align.LEFT;
		if ((align & 8) != 0) {
			paintAlign = Paint.Align.RIGHT;
		} else if ((align & 1) != 0) {
			paintAlign = Paint.Align.CENTER;
		}
		if ((align & 0x20) != 0) {
			y -= NUMBER_HEIGHT;
		} else if ((align & 2) != 0) {
			y -= NUMBER_HEIGHT / 2;
		}
		BaseFuction.mPaint2.setTextSize(NUMBER_WIDTH * 6 / 7);
		if (s == null) {
			s = "--";
		}

		// The literal text "null" is drawn as nothing, while a null reference is drawn as "--".
		if (s.equals("null")) {
			s = "";
		}
		BaseFuction.drawString2(s,  x, y, paintAlign,  canvas);
	}
	/**
	 * Same as drawNumber with the smaller 3/4 NUMBER_WIDTH text size.
	 */
	public static void drawKNumber(Canvas canvas, String s,  int x, int y, int align) {
		Paint.Align paint = Paint.Align.LEFT;
		if ((align & 8) != 0) {
			paint = Paint.Align.RIGHT;
		} else if ((align & 1) != 0) {
			paint = Paint.Align.CENTER;
		}
		if ((align & 0x20) != 0) {
			y -= NUMBER_HEIGHT;
		} else if ((align & 2) != 0) {
			y -= NUMBER_HEIGHT / 2;
		}
		BaseFuction.mPaint2.setTextSize(NUMBER_WIDTH * 3 / 4);
		if (s == null) {
			s = "--";
		}
		if (s.equals("null")) {
			s = "";
		}
		BaseFuction.drawString2(s,  x, y, paint,  canvas);
	}
	
	/**
	 * Same as drawNumber, with h as both the text size and the vertical step.
	 */
	public static void drawNumber(Canvas canvas, String s,  int x, int y, int align, int h) {
		Paint.Align paint = Paint.Align.LEFT;
		if ((align & 8) != 0) {
			paint = Paint.Align.RIGHT;
		} else if ((align & 1) != 0) {
			paint = Paint.Align.CENTER;
		}
		if ((align & 0x20) != 0) {
			y -= h;
		} else if ((align & 2) != 0) {
			y -= h / 2;
		}
		BaseFuction.mPaint2.setTextSize(h);
		if (s == null) {
			s = "--";
		}
		if (s.equals("null")) {
			s = "";
		}
		BaseFuction.drawString2(s,  x, y, paint,  canvas);
	}
	
	public static void drawNumberCenterVertical(Canvas canvas, String s, int x, int y, int align, int h, int canvasW) {
		BaseFuction.mPaint2.setTextSize(h);
		int newH = h;
		// Shrinks the text size 1 at a time until the text is narrower than 90% of canvasW. A
		// non-positive canvasW skips this loop; a null s is never handled inside it.
		while(canvasW > 0 && (BaseFuction.mPaint2.measureText(s))>=canvasW*0.9f){
			newH--;
			BaseFuction.mPaint2.setTextSize(newH);
		}
		
		Paint.Align paint = Paint.Align.LEFT;
		if ((align & 8) != 0) {
			paint = Paint.Align.RIGHT;
		} else if ((align & 1) != 0) {
			paint = Paint.Align.CENTER;
		}
		if ((align & 0x20) != 0) {
			y -= h;
		} else if ((align & 2) != 0) {
			y -= h / 2;
		}else{
			// With no vertical flag, y moves down by half the size lost in shrinking. Example: h
			// 30 shrunk to 24 moves y down by 3. The flagged shifts still use the original h.
			y = y + (h - newH) / 2;
		}
		if (s == null) {
			s = "--";
		}
		if (s.equals("null")) {
			s = "";
		}
		BaseFuction.drawString2(s,  x, y, paint,  canvas);
	}

	/**
	 * Only text that TextUtils.isDigitsOnly accepts is converted to a share count. If parseInt
	 * fails, for example on a value beyond int range, the original text is returned.
	 */
	private static String formatVolStr(String vol) {
		if (vol != null && TextUtils.isDigitsOnly(vol)) {
			try {
				return formatVolumnGu(Integer.parseInt(vol));
			} catch (Exception e) {
				e.printStackTrace();
				return vol;
			}
		}
		return vol;
	}

	/**
	 * Produces "yyyy-MM-dd HH:mm:ss". The month, day, hour, minute and second are zero-padded to
	 * two digits, and the year is printed as given.
	 */
	public static String formatTime(int year, int month, int day, int hour, int minute, int second) {
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(year).append("-");
			buf.append(month<10?"0"+month:month).append("-");
			buf.append(day<10?"0"+day:day);
			buf.append(hour<10?" 0"+hour:" "+hour);
			buf.append(":");
			buf.append(minute<10?"0"+minute:minute).append(":");
			buf.append(second<10?"0"+second:second);
			return buf.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Takes an HHMM integer and pads only one zero: 930 becomes "0930" and then "09:30". Values
	 * under 100 stay shorter than four characters, so substring throws and "-" is returned.
	 */
	public static String formatTime(int time) {
		try {
			String str = String.valueOf(time);
			if (str.length() < 4) {
				str = "0" + str;
			}
			return str.substring(0, 2) + ":" + str.substring(2, 4);
		} catch (Exception e) {
			return "-";
		}
	}

	/**
	 * Pads to six digits and keeps HH:mm from an HHMMSS value. Example: 93005 becomes "093005",
	 * then "09:30".
	 */
	public static String formatTimemMore(int time) {
		try {
			String str = String.valueOf(time);
			while (str.length() < 6) {
				str = "0" + str;
			}
			return str.substring(0, 2) + ":" + str.substring(2, 4);
		} catch (Exception e) {
			return "-";
		}
	}

	/**
	 * Takes an HHMMSS integer, pads it to 6 digits, and shows HH:mm:ss. Example: 93005 becomes
	 * "09:30:05".
	 */
	public static String formatTime2(int time) {
		try {
			String str = String.valueOf(time);
			while (str.length() < 6) {
				str = "0" + str;
			}
			return str.substring(0, 2) + ":" + str.substring(2, 4) + ":" + str.substring(4, 6);
		} catch (Exception e) {
			return "-";
		}
	}

	/**
	 * Takes a yyyyMMdd integer and shows MM-dd, the form of Functions.getDay_OnlyMD. Example:
	 * 20120305 becomes "03-05".
	 */
	public static String formatTime3(int date) {
		return Functions.getDay_OnlyMD(date);
	}

	// 整数部分补齐位数后按字符串比较
	public static int getColor(String value, String base) {
		if (value != null && base != null) {
			int valueDot = value.indexOf(".");
			int baseDot = base.indexOf(".");
			if (valueDot == -1) {
				valueDot = value.length();
			}
			if (baseDot == -1) {
				baseDot = base.length();
			}
			// Example: "9.5" against "10.2" pads to "09.5" and "10.2". The compareTo result is
			// negative, so this gets the same color as getColor(-1).
			int max = Math.max(valueDot, baseDot);
			for (; valueDot < max; valueDot++) {
				value = "0" + value;
			}
			for (; baseDot < max; baseDot++) {
				base = "0" + base;
			}
			return getColor(value.compareTo(base));
		}
		return getColor(0);
	}

	/**
	 * A zero value or base counts as no data and gets the zero color.
	 */
	public static int getColor(final int value, int base) {
		return getColor(value == 0 || base == 0 ? 0 : (value - base));
	}

	/**
	 * Same no-data rule as getColor(int, int), with the getColor_ palette.
	 */
	public static int getColor3(final int value, int base) {
		return getColor_(value == 0 || base == 0 ? 0 : (value - base));
	}

	/** 按value与base之差着色，不把0当作无数据 */
	public static int getColor4(final int value, int base) {
		return getColor(value - base);
	}

	/**
	 * Same no-data rule, with the getColorWhite3 palette.
	 */
	public static int getColorWhite4(final int value, int base) {
		return getColorWhite3(value == 0 || base == 0 ? 0 : (value - base));
	}

	/**
	 * value is a difference from base. getRate(value + base, base) turns it into hundredths of a
	 * percent, and k places the point in that number.
	 */
	public static String formatPercent(int value, int base, int k) {
		if (base == 0) return "--";
		return format(getRate(value + base, base), k) + "%";
	}

	/**
	 * Example: value 25 and base 1000 give 250, which shows as "2.50%". A zero value shows
	 * "0.00%"; only a zero base shows "--".
	 */
	public static String formatPercent(int value, int base) {
		if (base == 0) return "--";
		return format(getRate(value + base, base), 2) + "%";
	}

	public static String formatPercent(long value, long base) {
		if (base == 0) return "--";
		return format(getRate(value + base, base), 2) + "%";
	}

	/**
	 * Unlike formatPercent, a zero value also shows "--".
	 */
	public static String formatPercent2(int value, int base) {
		if (base == 0 || value == 0) return "--";
		return format(getRate(value + base, base), 2) + "%";
	}

	public static String formatPercent2(long value, long base) {
		if (base == 0 || value == 0) return "--";
		return format(getRate(value + base, base), 2) + "%";
	}

	/**
	 * Zero shows "--"; every other count is printed unchanged.
	 */
	public static String formatVolumn(int vol) {
		return vol == 0 ? "--" : String.valueOf(vol);
	}

	/**
	 * Zero is shown as "1".
	 */
	public static String formatVolumn2(int vol) {
		return vol == 0 ? "1" : String.valueOf(vol);
	}

	public static String formatVolumn(long vol) {
		return vol == 0 ? "--" : String.valueOf(vol);
	}

	// 正数带 "+" 号
	public static String format3(int value, int base) {
		// Example: 1234 with base 2 gives "+12.34". Zero gets no sign and shows "0.00".
		StringBuilder result = new StringBuilder(String.valueOf(Math.abs(value)));
		while (result.length() <= base) {
			result.insert(0, '0');
		}
		if (value < 0) {
			result.insert(0, '-');
		} else if (value > 0) {
			result.insert(0, '+');
		}
		if (base <= 0) return result.toString();
		result.insert(result.length() - base, '.');
		return result.toString();
	}

	public static String format3(long value, int base) {
		StringBuilder result = new StringBuilder(String.valueOf(Math.abs(value)));
		while (result.length() <= base) {
			result.insert(0, '0');
		}
		if (value < 0) {
			result.insert(0, '-');
		} else if (value > 0) {
			result.insert(0, '+');
		}
		if (base <= 0) return result.toString();
		result.insert(result.length() - base, '.');
		return result.toString();
	}

	// 不带符号
	public static String format4(int value, int base) {
		// Uses the magnitude only: -1234 with base 2 gives "12.34".
		StringBuilder result = new StringBuilder(String.valueOf(Math.abs(value)));
		while (result.length() <= base) {
			result.insert(0, '0');
		}
		if (base <= 0) return result.toString();
		result.insert(result.length() - base, '.');
		return result.toString();
	}

	public static String format4(long value, int base) {
		StringBuilder result = new StringBuilder(String.valueOf(Math.abs(value)));
		while (result.length() <= base) {
			result.insert(0, '0');
		}
		if (base <= 0) return result.toString();
		result.insert(result.length() - base, '.');
		return result.toString();
	}

	/**
	 * Signed rate through format3: 1050 over 1000 shows "+5.00%".
	 */
	public static String formatRate2(final int value, final int base) {
		String result = "--";
		if (value != 0 && base != 0) {
			result = format3(getRate(value, base), 2) + "%";
		}
		return result;
	}

	/**
	 * Unsigned rate through format4: 950 over 1000 shows "5.00%".
	 */
	public static String formatRate3(final int value, final int base) {
		String result = "--";
		if (value != 0 && base != 0) {
			result = format4(getRate(value, base), 2) + "%";
		}
		return result;
	}

	/**
	 * Same value as formatRateHuge1000_2 with a "%" suffix: 1234 gives "12.34%".
	 */
	public static String formatRateHuge1000(int value) {
		if (value == 0) {
			return "--";
		}
		return format(getRate(value+10000, 10000), 2) + "%";
	}

	/**
	 * The difference is shown with an explicit "+" when positive. A zero value or base shows "--".
	 */
	public static String formatDelta3(int value, int base, int k) {
		String result = "--";
		if (value != 0 && base != 0) {
			result = "" + format3(value - base, k);
		}
		return result;
	}

	/**
	 * k 3 or 1 picks three or one decimals; any other k gives two. The pattern adds no grouping
	 * separators.
	 */
	public static String formatNumberWithDecimal(float value, int k) {
		String pattern = "###0.00";
		if (k == 3) {
			pattern = "###0.000";
		} else if (k == 1) {
			pattern = "###0.0";
		}
		return String.valueOf(new DecimalFormat(pattern).format(value));
	}

	public static String formatNumberWithDecimal(int value, int k) {
		String pattern = "###0.00";
		if (k == 3) {
			pattern = "###0.000";
		} else if (k == 1) {
			pattern = "###0.0";
		}
		return String.valueOf(new DecimalFormat(pattern).format(value));
	}

	/**
	 * Delegates unchanged to paintWords, so the text is drawn white.
	 */
	public static void paintWords4(Canvas canvas, String s, int x, int y, int align) {
		paintWords(canvas, s, x, y, align);
	}

	/**
	 * Delegates unchanged to paintWords2.
	 */
	public static void paintWords5(Canvas canvas, String s, int x, int y, int align) {
		paintWords2(canvas, s, x, y, align);
	}

	/**
	 * Offset from the width that BaseFuction reports for s with mPaint2; the text is drawn at 6/7
	 * of NUMBER_WIDTH.
	 */
	public static void paintWords2(Canvas canvas, String s,  int x, int y, int align) {
		int width = BaseFuction.stringWidthWithPaint(s,BaseFuction.mPaint2);
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y -= NUMBER_HEIGHT;
		}
		else if ((align & 2) != 0) {
			y -= NUMBER_HEIGHT / 2;
		}
		if (s == null) {
			s = "--";
		}
		BaseFuction.mPaint2.setTextSize(NUMBER_WIDTH * 6 / 7);
		BaseFuction.drawString2(s, x, y, Paint.Align.LEFT ,  canvas);
	}

	/**
	 * Same as paintWords2, with the text size lowered by decre pixels so that every string drawn
	 * with the same decre gets the same smaller size.
	 */
	public static void paintWordsDecre(Canvas canvas, String s, int x, int y, int align, int decre) {
		if (s == null) {
			s = "--";
		}
		// The size is set before measuring, so the width matches the drawn size. The floor of 1
		// keeps a large decre from giving a size of zero or less. Example: NUMBER_WIDTH 21 with
		// decre 7 gives 14 * 6 / 7 = 12.
		BaseFuction.mPaint2.setTextSize(Math.max(1, (NUMBER_WIDTH - decre) * 6 / 7));
		int width = BaseFuction.stringWidthWithPaint(s, BaseFuction.mPaint2);
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y -= NUMBER_HEIGHT;
		}
		else if ((align & 2) != 0) {
			y -= NUMBER_HEIGHT / 2;
		}
		BaseFuction.drawString2(s, x, y, Paint.Align.LEFT, canvas);
	}

	/**
	 * scale multiplies only the text size. The width estimate stays at half NUMBER_WIDTH per
	 * character whatever scale is.
	 */
	public static void paintBSWords(Canvas canvas, String s,  int x, int y, int align, float scale) {
		int width = NUMBER_WIDTH * s.length() / 2;
		if ((align & 8) != 0) {
			x -= width;
		}
		else if ((align & 1) != 0) {
			x -= width / 2;
		}
		if ((align & 0x20) != 0) {
			y -= NUMBER_HEIGHT;
		}
		else if ((align & 2) != 0) {
			y -= NUMBER_HEIGHT / 2;
		}
		if (s == null) {
			s = "--";
		}
		BaseFuction.mPaint2.setTextSize(NUMBER_WIDTH * scale);
		BaseFuction.drawString2(s, x, y, Paint.Align.LEFT ,  canvas);
	}

	/**
	 * DecimalFormat's default HALF_EVEN rounding applies, so 2.5 with k 0 gives "2" and 3.5 gives
	 * "4". Any k other than 1 or 2 gives an integer.
	 */
	public static String formatNumber(double value, int k) {
		DecimalFormat decimalFormat = new DecimalFormat();
		if (k == 1) {
			decimalFormat.applyPattern("0.0");
		} else if (k == 2) {
			decimalFormat.applyPattern("0.00");
		} else {
			decimalFormat.applyPattern("0");
		}
		return decimalFormat.format(value);
	}

	// 输入单位为万
	public static String formatSpecialNumber(long value) {
		// Example: 50 gives "50.00万", 123456 gives "12.35亿", and 1234567 gives "123.5亿". Zero and
		// negatives fall into the first branch and are shown in single units with no suffix.
		String str = String.valueOf(value);
		String result;
		if (value < 1) {
			result = formatNumber(value * 10000.0, 0);
		} else if (value >= 1 && value < 100) {
			result = formatNumber(value, 2) + "万";
		} else if (value >= 100 && value < 1000) {
			result = formatNumber(value, 1) + "万";
		} else if (value >= 1000 && value < 10000) {
			result = formatNumber(value, 0) + "万";
		} else if (value >= 10000 && str.length() < 7) {
			result = formatNumber(value / 10000.0, 2) + "亿";
		} else if (str.length() >= 7 && str.length() < 8) {
			result = formatNumber(value / 10000.0, 1) + "亿";
		} else {
			result = formatNumber(value / 10000.0, 0) + "亿";
		}
		return result;
	}

	/**
	 * Input is in single units. Below 10000 it is shown as an integer, and each higher band of
	 * magnitude gets fewer decimals before 万 or 亿.
	 */
	public static String formatSpecialNumber2(float value) {
		String str = String.valueOf(value);
		String result;
		if (value < 10000f) {
			result = formatNumber(value, 0);
		} else if (value >= 10000f && value < 1000000f) {
			result = formatNumber(value / 10000.0, 2) + "万";
		} else if (value >= 1000000f && value < 10000000f) {
			result = formatNumber(value / 10000.0, 1) + "万";
		} else if (value >= 10000000f && value < 100000000f) {
			result = formatNumber(value / 10000.0, 0) + "万";
		} else if (value >= 100000000f && str.length() < 11) {
			result = formatNumber(value / 1e8, 2) + "亿";
		} else if (str.length() >= 11 && str.length() < 12) {
			result = formatNumber(value / 1e8, 1) + "亿";
		} else {
			result = formatNumber(value / 1e8, 0) + "亿";
		}
		return result;
	}

	/**
	 * Example: 25000 gives "2.50万", 1234567 gives "123.5万", and 123456789 gives "1.23亿". Values of
	 * 10 digits keep two decimals, 11 digits keep one, and longer ones keep none.
	 */
	public static String formatSpecialNumber2(long value) {
		String str = String.valueOf(value);
		String result;
		if (value < 10000L) {
			result = formatNumber(value, 0);
		} else if (value >= 10000L && value < 1000000L) {
			result = formatNumber(value / 10000.0, 2) + "万";
		} else if (value >= 1000000L && value < 10000000L) {
			result = formatNumber(value / 10000.0, 1) + "万";
		} else if (value >= 10000000L && value < 100000000L) {
			result = formatNumber(value / 10000.0, 0) + "万";
		} else if (value >= 100000000L && str.length() < 11) {
			result = formatNumber(value / 1e8, 2) + "亿";
		} else if (str.length() >= 11 && str.length() < 12) {
			result = formatNumber(value / 1e8, 1) + "亿";
		} else {
			result = formatNumber(value / 1e8, 0) + "亿";
		}
		return result;
	}

	// 输入单位为亿
	public static String formatVolumn4Index(int vol) {
		// Example: 15000 gives "1.50万亿". Zero and negatives show "--".
		if (vol > 0) {
			if (vol < 10000) {
				return String.valueOf(vol) + "亿";
			}
			double value = vol;
			DecimalFormat decimalFormat = new DecimalFormat();
			decimalFormat.applyPattern("0.00");
			return decimalFormat.format(value / 10000.0) + "万亿";
		}
		return "--";
	}

	// 股数换算为手数, 四舍五入
	public static String formatVolumnHand(int vol, int unit) {
		if (unit == 0) {
			unit = 100;
		}
		if (vol == 0) {
			return "-";
		}
		// Rounds half up on the remainder. Example: 1250 with unit 100 gives 12 + 1 = 13, and 1249
		// gives 12. For negatives the remainder is negative, so the result is only truncated:
		// -1250 gives -12.
		int round = vol % unit * 2 >= unit ? 1 : 0;
		return "" + (vol / unit + round);
	}

	/**
	 * The KC path passes shares as vol times unit, widened to long first to avoid int overflow. It
	 * treats a zero unit as 1, while the hand path treats it as 100.
	 */
	public static String formatVolumn(int vol, int unit, boolean useKCFormat, boolean extraFlag) {
		if (useKCFormat) {
			return KCVolManager.formatDealQueueVol(vol * 1L * (unit == 0 ? 1 : unit));
		}
		return formatVolumnHand(vol, unit);
	}

	/**
	 * 格式化成交量显示股
	 * @param gu
	 * @return
	 */
	public static String  formatVolumnGu(long gu){
		// From 100000 up, the count is shown in whole 万, truncated: 123456 gives "12万". Smaller
		// and negative counts are printed unchanged.
		String res = "";
		if(gu==0){
			res = "-";
		}else if(gu>=100000){
			res = (gu/10000)+"万";
		}else{
			res = String.valueOf(gu);
		}
		return res;
	}

	/**
	 * Only modes 'C' and 'B' show the price, through formatPrice; every other mode gives "--".
	 */
	public static String formatCKJ(char isSZ, int cjje, int base) {
		String result = "--";
		switch (isSZ) {
		case 'C':	//集合竞价
		case 'B':	//集合竞价+连续竞价
			result = formatPrice(cjje, base);
			break;
		}
		return result;
	}

	/**
	 * Only modes 'C' and 'B' show the raw count, zero included.
	 */
	public static String formatPPL(char isSZ, int cjje) {
		String result = "--";
		switch (isSZ) {
		case 'C':	//集合竞价
		case 'B':	//集合竞价+连续竞价
			result = ""+cjje;
			break;
		}
		return result;
	}

	public static String formatWPPL(char isSZ, int wppl) {
		String result = "--";
		switch (isSZ) {
		case 'C':	//集合竞价
		case 'B':	//集合竞价+连续竞价
			result = ""+wppl;
			break;
		}
		return result;
	}
	
	/**
	 * 委托买入价格
	 */
	public static String formatZYBuy(char isSZ, int cjsl, int cjje, int base) {
		String result = "--";
		switch (isSZ) {
		case 'M':  //做市交易
			result = formatPrice(cjsl, base);
			break;
		case 'C':	//集合竞价
		case 'B':	//集合竞价+连续竞价
			result = formatPrice(cjje, base);
			break;
		}
		return result;
	}

	/**
	 * 委托卖出价格
	 */
	public static String formatZYSell(char isSZ, int cjsl, int cjje, int base) {
		String result = "--";
		switch (isSZ) {
		case 'M':	//做市交易
			result = formatPrice(cjsl, base);	
			break;
		case 'C':	//集合竞价
		case 'B':	//集合竞价+连续竞价
			result = formatPrice(cjje, base);
			break;
		}
		return result;
	}
	
	/**
	 * Only modes 'T' and 'C' are handled. The price shows only when cjje is nonzero and equals
	 * cjzl.
	 */
	public static String getCKJ(char shsz,int cjzl, int cjje,int base)
	{
		String result = "--";
		switch(shsz){
		case 'T':	//大宗交易
		case 'C':	//集合竞价
			if(cjje == cjzl && cjje != 0)
			{
				result = Drawer.formatPrice(cjje, base);
			}else{
				result = "--";
			}
			break;
		}
		return result;
	}
	
	
	/**
	 * Same gate as getCKJ. It shows mmCj, or buyCj when mmCj is 0, and formatVolumn turns a chosen
	 * zero into "--".
	 */
	public	static	String	getPPL(final char isSZ,final int cjzl, final int cjje,final int mmCj,int buyCj)
	{
		String	result	= "--";
		switch (isSZ) {
		case 'T':	//大宗交易
		case 'C':	//集合竞价
			if(cjje == cjzl && cjje != 0)
			{
				result	= 	Drawer.formatVolumn(mmCj == 0 ? buyCj : mmCj);
			}
			else
				result	= "--";
			break;
		}
		return	result;
	}
	
	
	/**
	 * Gate on wtMj equal to wtCj and nonzero. It shows mmCj, or wtMm when mmCj is 0.
	 */
	public	static	String	getWPPL(final char isSZ,final int wtCj, final int wtMj,final int mmCj,int wtMm)
	{
		String	result	= "--";
		switch (isSZ) {
		case 'T':	//大宗交易
		case 'C':	//集合竞价
			if(wtMj == wtCj && wtMj != 0)
			{
				result	= 	Drawer.formatVolumn(mmCj == 0 ? wtMm : mmCj);
			}
			else
				result	= "--";
			break;
		}
		return	result;
	}
	
	
	/**
	 * For 'T' and 'C', buy is the decimal count. The price is wtpx, or cjzl when wtpx is 0, and
	 * "--" is shown when wtpx equals a nonzero uplimit.
	 */
	public	static	String	getZYBuy(final char isSZ,final int uplimit,final int wtpx,final int buy,final int cjzl)
	{
		String result = "--";
		switch (isSZ) {
		case 'T':	//大宗交易
		case 'C':	//集合竞价
			if(uplimit != wtpx || uplimit == 0)
			{
				if( wtpx == 0 ){
					result = formatPrice(cjzl, buy);
				}else {
					result = formatPrice(wtpx, buy);
				}
			}
			else
				result = "--";
			break;
		}
		return	result;
	}
	
	/**
	 * The second argument is both compared with downlimit and shown as the price, and wtpx is the
	 * decimal count. When the second argument is 0, sell is shown instead.
	 */
	public	static	String	getZYSell(final char isSZ,final int cjzl,final int downlimit, final int wtpx,int sell)
	{
		String result = "--";
		switch (isSZ) {
		case 'T':	//大宗交易
		case 'C':	//集合竞价
			if(cjzl != downlimit || cjzl == 0)
			{
				if(cjzl == 0){
					result = formatPrice(sell, wtpx);
				}else{
					result = formatPrice(cjzl, wtpx);
				}
				
			}
			else
				result = "--";
			break;
		}
		return	result;
	}
	
	/**
	 * Codes 1 to 3 map to tier names; any other code gives "--".
	 */
	public static String formatFCXX(int jcc) {
		String result = "--";
		switch (jcc) {
		case 1:
			result = "基础层";
			break;
		case 2:
			result = "创新层";
			break;
		case 3:
			result = "精选层";
			break;
		}

		return result;
	}
	
	/**
	 * Bit 0 clear gives the first text. Otherwise bit 8 picks between the other two: 0x001 gives
	 * the second and 0x101 the third.
	 */
	public static String formatTPBJ(int status) {
		String result = "--";
		if ((status & 0x01) == 0) {
			result = "正常交易";
		}
		else if ((status >>> 8 & 1) == 0) {
			result = "停牌，接受申报";
		}
		else {
			result = "停牌，不接受申报";
		}
		return result;
	}

	/**
	 * Each of the five mode characters has its own label; any other character gives "--".
	 */
	public static String formatZRFS(char byt) {
		String result = "--";
		switch (byt) {
		case 'T':
			result = "大宗交易";
			break; 
		case 'C':
			result = "集合竞价交易";
			break;
		case 'M':
			result = "做市交易";
			break;
		case 'B':
			result = "集合竞价+连续竞价";
			break;
		case 'O':
			result = "其他类型";
			break;
		}
		return result;
	}

	/**
	 * Bit 9 is tested before bit 10, so a status with both bits set gets the first-listing text.
	 */
	public static String formatZRZT(int status) {
		//可以分为首日挂牌，新增股票挂牌，正常状态
		String result = "--";
		if ( (status>>>9 & 1) != 0) {
			result = "首日挂牌";
		}
		else if ( (status>>>10 & 1) != 0) {
			result = "新增股票挂牌";
		}
		else {
			result = "正常状态";
		}
		return result;
	}
	/**
	 * Positive, negative and zero each map to one fixed ARGB color. The long overload and
	 * getFiveColor(int) use the same three values.
	 */
	public static int getColor(int value) {
		if (value == 0) return 0xff7c8794;
		else if (value > 0) return 0xffef3939;
		else return 0xff4ca92a;
	}
	public static int getColor(long value) {
		if (value == 0) return 0xff7c8794;
		else if (value > 0) return 0xffef3939;
		else return 0xff4ca92a;
	}
	
	/**
	 * Zero gives Color.GREEN and anything else gives Color.RED, regardless of sign.
	 */
	public static int getColor2(int value) {
		if (value == 0) return Color.GREEN;
		else return Color.RED;
	}
	/**
	 * Same sign rule as getColor(int), with a second palette.
	 */
	public static int getColorWhite3(int value) {
		if (value == 0) return 0xff333333;
		else if (value > 0) return 0xffe30000;
		else return 0xff388f3c;
	}
	/**
	 * Same sign rule again, with a third palette.
	 */
	public static int getColor_(int value) {
		if (value == 0) return 0xff989898;
		else if (value > 0) return 0xffdd0000;
		else return 0xff0db800;
	}
	
	public static int getFiveColor(int value) {
		if (value == 0) return 0xff7c8794;
		else if (value > 0) return 0xffef3939;
		else return 0xff4ca92a;
	}
	
	/**
	 * The top two bits give n, and the low 30 bits are multiplied by 16^n. Example: 0x40000005 has
	 * n 1 and gives 80; 0xC0000002 has n 3 and gives 8192.
	 */
	public static long parseLong(int value) {
		int n = value >>> 30 & 3; // 左移位数
		if (n == 0) return value;
		long t = 0x3fffffff;
		t &= value; // 清除高2位
		t *= 1L << (4 * n);
		return t;
	}
	
	/**
	 * Bit 29 is the sign of a 30-bit mantissa, and the top two bits give the 16^n scale, as in
	 * parseLong.
	 */
	public static long parseLongWithSign(int num) {
		int numHigh0 = (num >>> 30);
		int sign = 0;
		switch (numHigh0 & 3) {
		case 0:
			sign = num >>> 29 & 1;
			if (sign == 0) { // 第29位为符号位
				return (long) num;
			}
			// numHigh0 is 0 here, so ORing 0xc << 28 sets bits 30 and 31 and sign-extends the
			// mantissa. ~x + 1 and then * -1 negate twice, leaving that value. Example: 0x3FFFFFFF
			// gives -1, and 0x20000000 gives -536870912.
			return (~(num | (numHigh0 | 0xc) << 28) + 1 & ~0) * -1; // 扩展符号位
		case 1:
		case 2:
		case 3:
			sign = num >>> 29 & 1;
			long t = 0x3FFFFFFF & num; // 清除高2位
			if (sign != 0) { // 第29位为符号位
				// The int mask is sign-extended when it is ORed into the long, so the long becomes
				// negative. Example: 0xBFFFFFFF has numHigh0 2, becomes -1 here, and -256 after
				// scaling.
				t = (~(t | (numHigh0 | 0xc) << 28) + 1L & ~0L) * -1L;
			}
			// Non-negative example: 0x80000003 has numHigh0 2 and t 3, so the result is 3 * 256 =
			// 768.
			t *= 1L << (4 * (numHigh0 & 3));
			return (t);
		}
		return 0;
	}
	/**
	 * Reads the int's bits as unsigned: -1 gives 4294967295.
	 */
	public static long parseUnsignedInt(int value) {
		long t = value;
		return t & 0xFFFFFFFFL;
	}
	
}
