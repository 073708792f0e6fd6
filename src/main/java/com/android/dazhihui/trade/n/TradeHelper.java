/*
 * Static state and helpers for the trade session. setDataHolder keeps the login reply's fields and
 * getDataHolder copies them into each request. clear drops them along with the stock accounts,
 * heartbeat flag and server date. The server date sets the default query range. Other helpers
 * format accounts and prices, map field codes to names, and route entry to the gold login tab or
 * to the account or mobile screens.
 */
package com.android.dazhihui.trade.n;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.Globe;
import com.android.dazhihui.trade.AccountList;
import com.android.dazhihui.trade.InitVerifed;
import com.android.dazhihui.trade.Storage;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 交易会话与交易数据的辅助方法
 */
public class TradeHelper {

	/** 股东账号：{账号类别(1021), 股东账号(1019)} */
	public static String[][] STOCK_ACCOUNTS = new String[0][];

	/** 交易登录后为 true，保持交易心跳 */
	public static boolean canHeart = false;

	/** 预先填入的 {手机号码, 通信密码} */
	public static String[] INJECTED_MOBILE = new String[0];

	/** 登录应答给出的会话字段，之后每个请求都带上 */
	private static DataHolder session = null;

	/** 服务器日期（yyyyMMdd）与时间 */
	private static String serverDate = null;
	private static String serverTime = null;

	public static void setDataHolder(DataHolder dh) {
		session = dh;
	}

	/** 功能号为 functionId 的请求，带上会话字段 */
	public static DataHolder getDataHolder(String functionId) {
		// Each call copies the session fields into a fresh DataHolder, so fields set on one
		// request never touch the session; before login the request holds only the function id.
		return new DataHolder(functionId, session);
	}

	public static boolean hasLogined() {
		return session != null;
	}

	/** 退出交易：清除会话与股东账号 */
	public static void clear() {
		session = null;
		canHeart = false;
		STOCK_ACCOUNTS = new String[0][];
		serverDate = null;
		serverTime = null;
	}

	/** 登录包里的券商名称 */
	public static String getTradeName() {
		return Storage.ENTRUST_NAME == null ? "" : Storage.ENTRUST_NAME;
	}

	public static void setDateTime(String date, String time) {
		serverDate = date;
		serverTime = time;
	}

	private static Date getServerDate() {
		// Only an 8-character date is parsed; a missing or malformed one, or a failed parse, falls
		// back to the device's current date.
		if (serverDate != null && serverDate.trim().length() == 8) {
			try {
				return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(serverDate.trim());
			} catch (Exception e) {
			}
		}
		return new Date();
	}

	/** 查询的结束日期：服务器日期，没有时为今天 */
	public static String getEndDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(getServerDate());
	}

	/** 查询的起始日期：结束日期前 30 天 */
	public static String getBeginDate() {
		Calendar c = Calendar.getInstance();
		c.setTime(getServerDate());
		// Calendar arithmetic carries across month and year boundaries, so the range is always 30
		// calendar days back from the end date.
		c.add(Calendar.DAY_OF_MONTH, -30);
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
	}

	/** 账号只显示前 3 位与后 3 位，中间为 * */
	public static String maskAccount(String account) {
		if (account == null || account.length() <= 6) {
			return account == null ? "" : account;
		}
		StringBuilder sb = new StringBuilder(account.substring(0, 3));
		// Every character between the first three and last three becomes a star: "1234567890"
		// gives "123****890"; six characters or fewer come back unmasked.
		for (int i = 3; i < account.length() - 3; i++) {
			sb.append('*');
		}
		return sb.append(account.substring(account.length() - 3)).toString();
	}

	/** 表格单元格的默认颜色：首列黄色，其余白色 */
	public static int getCellColor(int row, int column) {
		return column == 0 ? 0xffffff00 : 0xffffffff;
	}

	/** 账号类别代码与名称 {代码, 名称} */
	public static String[][] getTypes(String[] codes) {
		String[][] types = new String[codes.length][2];
		for (int i = 0; i < codes.length; i++) {
			types[i][0] = codes[i];
			// Names come from the TradeHelper in ui.delegate.model, which shares this class's
			// simple name.
			types[i][1] = com.android.dazhihui.ui.delegate.model.TradeHelper.getAccountTypeName(codes[i]);
		}
		return types;
	}


	/** 市场代码（1003）对应的股票代码前缀 */
	public static String getMarketCode(String market) {
		if ("1".equals(market) || "3".equals(market) || "5".equals(market)) {
			return "SH";
		}
		if ("2".equals(market) || "4".equals(market)) {
			return "SZ";
		}
		if ("9".equals(market) || "10".equals(market)) {
			return "SO";
		}
		// 港股的市场代码即其行情前缀（HK）
		if (com.android.dazhihui.util.Functions.getMarket(market) == com.android.dazhihui.util.Functions.MARKET_HK) {
			return market;
		}
		return "";
	}

	private static String lookup(String code, String[][] table) {
		if (code == null) {
			return "";
		}
		for (String[] t : table) {
			// Codes are trimmed for matching, but an unmatched code is returned as received; null
			// gives "".
			if (t[0].equals(code.trim())) {
				return t[1];
			}
		}
		return code;
	}

	/** 买卖标志（1026） */
	public static String getEntrustType(String code) {
		return lookup(code, new String[][] { { "0", "买入" }, { "1", "卖出" } });
	}

	/** 币种（1028） */
	public static String getCurrencyName(String code) {
		return lookup(code, new String[][] { { "0", "人民币" }, { "1", "美元" }, { "2", "港币" } });
	}

	/** 撤单标志（1214） */
	public static String getCancelCode(String code) {
		return lookup(code, new String[][] { { "0", "委托" }, { "1", "撤单" } });
	}

	/** 转账方向（1193） */
	public static String getTransferName(String code) {
		return lookup(code, new String[][] { { "0", "银行转证券" }, { "1", "证券转银行" } });
	}

	public static String trimnull(String s) {
		return s == null ? "" : s.trim();
	}

	/** 价格为空或为零时用昨收价 */
	public static String trimPriceJudge(String price, String pricec) {
		// Blank, zero in any form such as "0.000", or unparsable prices all yield pricec, returned
		// even if null.
		if (price == null || price.trim().length() == 0) {
			return pricec;
		}
		try {
			if (new BigDecimal(price.trim()).signum() == 0) {
				return pricec;
			}
		} catch (NumberFormatException e) {
			return pricec;
		}
		return price;
	}

	/** 价格保留 2 位小数 */
	public static String trimPrice(String price) {
		return trimPrice(price, 2);
	}

	public static String trimPrice(String price, int scale) {
		if (price == null || price.trim().length() == 0) {
			return "";
		}
		try {
			// Rounds half up: "12.345" becomes "12.35" at scale 2; text BigDecimal rejects is
			// returned unchanged.
			return new BigDecimal(price.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return price;
		}
	}

	/** 已有手机号码与通信密码：直接取交易账号登录 */
	public static void enterTrade(Context context) {
		// When toGoldLogin has already routed a gold broker to the main screen, enterTrade and
		// checkMobile return early.
		if (toGoldLogin(context)) {
			return;
		}
		Bundle bd = new Bundle();
		bd.putBoolean("accobool", true);
		start(context, AccountList.class, bd);
	}

	/** 手机号码验证 */
	public static void checkMobile(Context context) {
		if (toGoldLogin(context)) {
			return;
		}
		Bundle bd = new Bundle();
		bd.putBoolean("hidden", false);
		start(context, InitVerifed.class, bd);
	}

	/**
	 * 选中的是黄金券商（券商属性第 4 列为 "9"）时，它的手机号码注册与账户登录在交易页签的黄金登录页（GoldLoginTab）：
	 * 记下券商，带上“从券商列表来”，回到交易页签。
	 */
	private static boolean toGoldLogin(Context context) {
		// Globe.entrustIndex selects the chosen broker's row; no accounts or an index out of range
		// leaves the normal flow.
		if (Storage.MOBILE_ACCOUNT == null || Globe.entrustIndex < 0 || Globe.entrustIndex >= Storage.MOBILE_ACCOUNT.length) {
			return false;
		}
		String broker = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][2];
		if (!com.android.dazhihui.ui.delegate.model.TradeHelper.isGoldBroker(broker)) {
			return false;
		}
		// Written to DelegateDataBase, not Storage, so getTradeName sees it only after the next
		// Storage is constructed.
		com.android.dazhihui.storage.database.DelegateDataBase.ENTRUST_NAME = broker;
		Bundle extras = new Bundle();
		extras.putBoolean("fromBrokerList", true);
		// These extras travel through TradeController; the intent carries only the tab id.
		com.android.dazhihui.ui.controller.TradeController.getInstance().setExtras(extras);
		Bundle bd = new Bundle();
		bd.putInt("TAB_ID", 805306368);
		start(context, com.android.dazhihui.ui.screen.stock.MainScreen.class, bd);
		return true;
	}

	/** 通信密码验证失败：清掉已存的通信密码，重新验证手机号码 */
	public static void reEnterMobileLogin(Context context) {
		if (Storage.MOBILE_ACCOUNT != null && Globe.entrustIndex >= 0
				&& Globe.entrustIndex < Storage.MOBILE_ACCOUNT.length
				&& Storage.MOBILE_ACCOUNT[Globe.entrustIndex].length > 1) {
			Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1] = "";
			Storage store = new Storage(context);
			store.save(19);
			store.close();
		}
		// The session is dropped before mobile verification starts, so later requests carry no old
		// session fields.
		clear();
		checkMobile(context);
	}

	private static void start(Context context, Class<?> cls, Bundle bd) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bd);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context, such as the application context,
			// requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
