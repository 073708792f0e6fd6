/*
 * Holds one stock's quote values as integers plus a decimals count, and turns them into display
 * strings. Prices are stored through setters and read back formatted through Drawer. A zero price
 * or zero preClose counts as missing and shows as "--". The change rate, change amount and trend
 * all compare latestPrice with preClose, so both must be set before those getters give real
 * values.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.text.TextUtils;

import com.android.dazhihui.util.Drawer;

import java.util.List;

public class StockQuoteData {
	private int				lowPrice;
	private int				highPrice;
	private int				decimals;
	private int				preClose;
	private int				latestPrice;
	private String			timeText;
	private String			extraText;
	private boolean			flag;
	private List<int[]>		dataList;

	/**
	 * Formats the move from preClose to latestPrice as a percent. A Drawer result with no minus
	 * sign, other than "0.00", gets a leading "+" and a trailing "%". A negative or "0.00" result
	 * only gets "%", and "--" from Drawer passes through unchanged.
	 */
	public String getChangeRate() {
		int preClose = getPreClose();
		int latestPrice = this.latestPrice;
		if (preClose == 0 || latestPrice == 0) {
			return "--";
		}
		String changeRate = Drawer.formatRate(this.latestPrice, preClose);
		if (!changeRate.equals("--")) {
			if (!changeRate.contains("-") && !changeRate.equals("0.00")) {
				if (!"0.00".equals(changeRate)) {
					if (!changeRate.equals("-")) {
						changeRate = "+" + changeRate + "%";
					}
				} else {
					changeRate = changeRate + "%";
				}
			} else {
				changeRate = changeRate + "%";
			}
		}
		return changeRate;
	}

	public String getChangeAmount() {
		int preClose = getPreClose();
		int latestPrice = this.latestPrice;
		if (preClose == 0 || latestPrice == 0) {
			return "--";
		}
		StringBuilder sb;
		// When the prices are equal, the zero is built by hand with decimals digits: decimals 2
		// gives "0.00", and decimals 0 gives "0.".
		if (preClose == latestPrice) {
			int df = this.decimals;
			sb = new StringBuilder("0.");
			while (df > 0) {
				sb.append("0");
				--df;
			}
		} else {
			sb = new StringBuilder(Drawer.formatDelta(latestPrice, preClose, decimals));
		}

		String str = sb.toString();
		String text = "--";
		// Only a value that parses above zero gets a "+" prefix; a string that fails to parse
		// falls back to "--".
		try {
			if (!TextUtils.isEmpty(str)) {
				text = str;
				if (Double.valueOf(Double.parseDouble(str)).doubleValue() > 0d) {
					text = "+" + str;
				}
			}
		} catch (Exception e) {
			text = "--";
		}

		return text;
	}

	/**
	 * Returns 1, -1 or 0 for up, down or flat, and a missing price also gives 0.
	 */
	public int getTrend() {
		int preClose = getPreClose();
		int latestPrice = this.latestPrice;
		if (preClose == 0 || latestPrice == 0) {
			return 0;
		}

		int d = latestPrice - preClose;
		if (d < 0) {
			return -1;
		} else if (d > 0) {
			return 1;
		}
		return 0;

	}

	/**
	 * A zero high, low or latest price is shown as "--" instead of being formatted.
	 */
	public String getHighPriceStr() {
		return highPrice == 0 ? "--" : Drawer.formatPrice(highPrice, getDecimals());
	}

	public void setHighPrice(int highPrice) {
		this.highPrice = highPrice;
	}

	public String getLowPriceStr() {
		return lowPrice == 0 ? "--" : Drawer.formatPrice(lowPrice, getDecimals());
	}

	public void setLowPrice(int lowPrice) {
		this.lowPrice = lowPrice;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public int getPreClose() {
		return preClose;
	}

	public void setPreClose(int preClose) {
		this.preClose = preClose;
	}

	public String getLatestPriceStr() {
		return latestPrice == 0 ? "--" : Drawer.formatPrice(latestPrice, getDecimals());
	}

	public void setLatestPrice(int latestPrice) {
		this.latestPrice = latestPrice;
	}

	public String getTimeText() {
		return TextUtils.isEmpty(timeText) ? "--" : timeText;
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	public String getExtraText() {
		return TextUtils.isEmpty(extraText) ? "--" : extraText;
	}

	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public List<int[]> getDataList() {
		return dataList;
	}

	public void setDataList(List<int[]> dataList) {
		this.dataList = dataList;
	}
}
