/*
 * Keeps the trade session as static state and offers helpers around it. onLoginResult fills
 * loginInfo, the account and the shareholder table from a login reply, and logout or prepareLogin
 * clear them. The 1331 flag string in loginInfo drives the feature checks. Broker-specific data
 * comes from the DelegateDataBase tables, looked up by broker name through brokerIndex and
 * brokerAttribute. The rest formats numbers and dates, builds menus and table headers from
 * dictionary rows, reads device details through the current activity, and launches the trade tab
 * or dialogs.
 */
package com.android.dazhihui.ui.delegate.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.ListItem;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * 委托交易的公共状态与工具：建立交易请求、登录后的账户与券商信息、交易类型、日期与价格格式、进入交易界面。
 * <p>
 * 登录应答（见 {@link #onLoginResult}）的第一条记录是登录信息，其后每条带 1021（股东账号类别）与
 * 1019（股东账号）的记录是一个股东账号（每类的第一个为主账号）。登录信息的 1331 字段是一串 "0"/"1" 标志，
 * 各位所表示的券商功能见 FLAG_ 常量。
 * </p>
 */
public class TradeHelper {

	// ---------------------------------------------------------------- 交易类型

	public static final int TYPE_NONE = -1;
	/**
	 * Trade type codes kept in accountType; TYPE_NONE (-1) marks no session and is what logout
	 * restores.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_MARGIN = 1;
	public static final int TYPE_HK = 2;
	public static final int TYPE_GOLD = 3;
	public static final int TYPE_SPECIAL = 4;
	public static final int TYPE_QUICK = 5;
	public static final int TYPE_OPTION = 6;
	public static final int TYPE_SIMULATED = 7;

	/** 当前登录的交易类型，由 {@link #setTradeType} 设定 */
	public static int accountType = TYPE_NONE;

	/** 股东账号：每项为 {类别代码, 股东账号, 主账号标志 "1"/"0"} */
	public static String[][] shareholderAccounts = new String[0][];

	/**
	 * Set true by onLoginResult and false by logout; isLoggedIn, LoginManager's timeout check and
	 * the broker checks read it.
	 */
	public static boolean loggedIn = false;
	public static boolean isAStockTrade = true;
	/** 新股、可转债可申购数；-1 表示尚未查询 */
	public static int newStockCount = -1;
	/**
	 * Follows the same -1 "not queried" rule as newStockCount; login, login finish and logout all
	 * reset both to -1.
	 */
	public static int conBondCount = -1;

	/** 交易包的加密方式 */
	public static boolean useSequenceCipher = false;
	/**
	 * logout leaves both cipher flags unchanged.
	 */
	public static boolean useAesCipher = false;

	/** 字典表的券商标识与交易模式 */
	public static String tradeFlag = "";
	/**
	 * Key passed to fetchDynamicHeader; it follows the trade type, so headers depend on
	 * setTradeType having run first.
	 */
	public static String dynamicHeaderKey = DelegateDataBase.TRADE;

	/**
	 * Read by applyAccountSwitch: when true, an existing session is dropped before the next login.
	 */
	public static boolean switchAccountBeforeLogin = false;
	public static String switchAccountRemark = null;

	/**
	 * First record of the last login reply, read by flag, getDictVersion and
	 * getNewStockScreenType. logout swaps in an empty table, so every flag reads false.
	 */
	private static Hashtable<String, String> loginInfo = new Hashtable<String, String>();
	/**
	 * Fund account given to onLoginResult; getAccountId returns it and deleteAccount compares
	 * against it.
	 */
	private static String currentAccount = "";
	/**
	 * Stored by setLastResult for getLastMessage; logout drops it, which makes the message empty.
	 */
	private static QueryResult2 lastResult;

	/**
	 * Passed to showRetryDialog; reTryLogin runs when the user taps retry.
	 */
	public interface TradeLoginCallback {
		void reTryLogin();
	}

	// ---------------------------------------------------------------- 请求

	/** 新建一个交易请求，functionId 为功能号 */
	public static QueryResult2 createRequest(String functionId) {
		// Each call gives a fresh request object; nothing here keeps or sends it.
		return new QueryResult2(functionId);
	}

	public static void setLastResult(QueryResult2 result) {
		lastResult = result;
	}

	/** 最近一次被拒绝的应答所给的提示信息 */
	public static String getLastMessage() {
		return lastResult == null ? "" : lastResult.getMessage();
	}

	// ---------------------------------------------------------------- 登录状态

	/**
	 * 处理登录应答：记下登录信息、资金账号、股东账号与交易类型。
	 */
	public static void onLoginResult(QueryResult2 result, String account, int type) {
		Hashtable<String, String>[] rows = result.getRows();
		// Row 0 is the login record; with an empty reply loginInfo becomes an empty table and
		// every feature flag reads false.
		loginInfo = rows.length > 0 ? rows[0] : new Hashtable<String, String>();
		currentAccount = account == null ? "" : account;
		List<String[]> list = new ArrayList<String[]>();
		List<String> kinds = new ArrayList<String>();
		// Shareholder rows start at index 1 and need both 1021 and 1019. For example, kinds "2",
		// "2", "3" in rows 1 to 3 give main flags "1", "0", "1".
		for (int i = 1; i < rows.length; i++) {
			String kind = rows[i].get("1021");
			String holder = rows[i].get("1019");
			if (kind != null && holder != null) {
				// 第三列为 "1" 的是该类别的主账号（每类的第一个）
				list.add(new String[]{kind, holder, kinds.contains(kind) ? "0" : "1"});
				kinds.add(kind);
			}
		}
		shareholderAccounts = list.toArray(new String[list.size()][]);
		// The type is set before tradeFlag and loggedIn, so dynamicHeaderKey already matches the
		// new session. tradeFlag takes the broker code of DelegateDataBase.ENTRUST_NAME, not of
		// the account argument.
		setTradeType(type);
		tradeFlag = getBrokerId();
		loggedIn = true;
		// Reset so that the new account's subscribable counts are queried again.
		newStockCount = -1;
		conBondCount = -1;
	}

	public static void setTradeType(int type) {
		accountType = type;
		// TYPE_SPECIAL, TYPE_QUICK, TYPE_SIMULATED, TYPE_NORMAL and TYPE_NONE all fall through to
		// TRADE and share the normal trade headers.
		dynamicHeaderKey = type == TYPE_MARGIN ? DelegateDataBase.MARGIN
				: type == TYPE_HK ? DelegateDataBase.HK
				: type == TYPE_GOLD ? DelegateDataBase.GOLD
				: type == TYPE_OPTION ? DelegateDataBase.STOCKOPTIONS : DelegateDataBase.TRADE;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	/** 该券商是否就是当前登录的券商 */
	public static boolean isAccountLoggedIn(String brokerName) {
		// Compares only the broker name with DelegateDataBase.ENTRUST_NAME; which fund account is
		// logged in is not checked.
		return isLoggedIn() && brokerName != null && brokerName.equals(DelegateDataBase.ENTRUST_NAME);
	}

	/** 退出交易：清除会话、账户与类型 */
	public static void logout() {
		// Clears the session fields and then DelegatePacket state; tradeFlag, isAStockTrade, the
		// cipher flags and the switch fields keep their values.
		loggedIn = false;
		loginInfo = new Hashtable<String, String>();
		currentAccount = "";
		lastResult = null;
		shareholderAccounts = new String[0][];
		setTradeType(TYPE_NONE);
		newStockCount = -1;
		conBondCount = -1;
		DelegatePacket.reset();
	}

	/** 登录前的准备：清除上一次的会话 */
	public static void prepareLogin() {
		// logout runs only when a session exists; otherwise nothing is cleared.
		if (isLoggedIn()) {
			logout();
		}
	}

	/** 登录结束：新股、可转债的可申购数待重新查询 */
	public static void onLoginFinished() {
		newStockCount = -1;
		conBondCount = -1;
	}

	/** 切换到 switchAccountRemark 所指的账户（登录前） */
	public static void applyAccountSwitch() {
		// Logs out only when the switch flag is set and a session exists; otherwise nothing
		// changes.
		if (switchAccountBeforeLogin && isLoggedIn()) {
			logout();
		}
	}

	/**
	 * 手机号是否被挡在登录之外：当前已以另一手机号登录时，提示先退出。
	 */
	public static boolean checkLoginBlocked(String mobile, String message, Activity activity, boolean prompt) {
		String current = AccountManager.getInstance().getMobileId();
		// Not blocked when there is no session, no recorded mobile, or the same mobile. For
		// example, logged in with mobile A, asking for A returns false and asking for B returns
		// true.
		if (!isLoggedIn() || TextUtils.isEmpty(current) || current.equals(mobile)) {
			return false;
		}
		// The dialog appears only when prompt is true and an activity is given; the method returns
		// true either way.
		if (prompt && activity != null) {
			showMessage(activity, TextUtils.isEmpty(message) ? "请先退出当前交易账户" : message);
		}
		return true;
	}

	// ---------------------------------------------------------------- 登录信息与券商功能

	private static String loginField(String key) {
		// A missing login field reads as "", so callers never see null.
		String v = loginInfo.get(key);
		return v == null ? "" : v;
	}

	/**
	 * Character positions in the 1331 string, counted from 0; positions 0 and 1 are not read here.
	 */
	private static final int FLAG_NATION_DEBT = 2;
	private static final int FLAG_MARKET_PRICE = 3;
	private static final int FLAG_MARKET_PRICE_COUNT = 4;
	private static final int FLAG_PLSG = 5;
	private static final int FLAG_DRYK = 6;
	private static final int FLAG_TECH_BOARD = 7;
	private static final int FLAG_HK_CONNECT = 8;
	private static final int FLAG_THREE_BOARD = 9;
	private static final int FLAG_NEW_THREE_BOARD = 10;
	private static final int FLAG_FUND = 11;
	private static final int FLAG_INNER_FUND = 12;
	private static final int FLAG_OTC = 13;
	private static final int FLAG_NEW_STOCK = 14;
	private static final int FLAG_MARGIN_NEW_STOCK = 15;
	private static final int FLAG_RISK_TEST = 16;
	private static final int FLAG_APPROPRIATENESS = 17;
	private static final int FLAG_NEED_RISK_TEST = 18;
	private static final int FLAG_ASSESSMENT = 19;
	private static final int FLAG_THREE_MARKET_LIMIT = 20;
	private static final int FLAG_SHORT_TITLE = 21;
	private static final int FLAG_HQ = 22;
	private static final int FLAG_NEW_TRADE_SCREEN = 23;
	private static final int FLAG_HIDE_CONBOND_TIP = 24;

	/** 登录信息 1331 字段第 index 位是否为 "1" */
	private static boolean flag(int index) {
		// For example, with flags "0011", flag(2) and flag(3) are true and flag(4) is false
		// because the string has only 4 characters; after logout every flag is false.
		String flags = loginField("1331");
		return flags.length() > index && flags.charAt(index) == '1';
	}

	public static boolean isSupportNationDebt() {
		return flag(FLAG_NATION_DEBT);
	}

	public static boolean isSupportMarketPriceTrade() {
		return flag(FLAG_MARKET_PRICE);
	}

	public static boolean isSupportMarketPriceTradeBuyAvaCountQuery() {
		return flag(FLAG_MARKET_PRICE_COUNT);
	}

	public static boolean isSupportPlsg() {
		return flag(FLAG_PLSG);
	}

	public static boolean isShowDryk() {
		return flag(FLAG_DRYK);
	}

	public static boolean hasTechBoard() {
		return flag(FLAG_TECH_BOARD);
	}

	public static boolean isHkConnectSupported() {
		return flag(FLAG_HK_CONNECT);
	}

	public static boolean isThreeBoardSupported() {
		return flag(FLAG_THREE_BOARD);
	}

	public static boolean isNewThreeBoardTrade() {
		return flag(FLAG_NEW_THREE_BOARD);
	}

	public static boolean isFundSupported() {
		return flag(FLAG_FUND);
	}

	public static boolean isInnerFundSupported() {
		return flag(FLAG_INNER_FUND);
	}

	public static boolean isOtcSupported() {
		return flag(FLAG_OTC);
	}

	public static boolean isNewStockSupported() {
		return flag(FLAG_NEW_STOCK);
	}

	public static boolean isMarginNewStockSupported() {
		return flag(FLAG_MARGIN_NEW_STOCK);
	}

	public static boolean isRiskTestSupported() {
		return flag(FLAG_RISK_TEST);
	}

	public static boolean isAppropriatenessEnabled() {
		return flag(FLAG_APPROPRIATENESS);
	}

	public static boolean needsRiskTest() {
		return flag(FLAG_NEED_RISK_TEST);
	}

	public static boolean isAssessmentEnabled() {
		return flag(FLAG_ASSESSMENT);
	}

	public static boolean isThreeMarketRestricted() {
		return flag(FLAG_THREE_MARKET_LIMIT);
	}

	public static boolean useShortTradeTitle() {
		return flag(FLAG_SHORT_TITLE);
	}

	public static boolean isHqAvailable() {
		return flag(FLAG_HQ);
	}

	public static boolean isNewTradeScreen() {
		return flag(FLAG_NEW_TRADE_SCREEN);
	}

	public static boolean isHideConBondTip() {
		return flag(FLAG_HIDE_CONBOND_TIP);
	}

	/** 字典版本（登录信息 1329） */
	public static String getDictVersion() {
		return loginField("1329");
	}

	/** 新股申购界面样式（登录信息 1330） */
	public static String getNewStockScreenType() {
		return loginField("1330");
	}

	/** 是否有新三板（特别转让）股东账号 */
	public static boolean isThreeMarketAccount() {
		for (String[] a : shareholderAccounts) {
			// Kinds "9" and "10" are the special-transfer classes named in ACCOUNT_TYPE_NAMES.
			if ("9".equals(a[0]) || "10".equals(a[0])) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasShareholderAccount() {
		// True after a login reply with at least one row carrying both 1021 and 1019.
		return shareholderAccounts != null && shareholderAccounts.length > 0;
	}

	// ---------------------------------------------------------------- 券商

	/** 当前券商在券商表中的序号，没有时为 -1 */
	private static int brokerIndex(String name) {
		// Exact, case-sensitive name match; the first equal entry wins, and a null table or null
		// name gives -1.
		if (DelegateDataBase.ENTRUST_LIST == null || name == null) {
			return -1;
		}
		for (int i = 0; i < DelegateDataBase.ENTRUST_LIST.length; i++) {
			if (name.equals(DelegateDataBase.ENTRUST_LIST[i])) {
				return i;
			}
		}
		return -1;
	}

	private static String brokerAttribute(String name, int column) {
		int index = brokerIndex(name);
		// A missing broker, table, row or column gives "", so callers compare with "1", "9" or "0"
		// without null checks. For example, a broker row with 5 entries asked for column 6 gives
		// "".
		if (index < 0 || DelegateDataBase.ALL_ENTRUST_ATTRIBUTE == null
				|| DelegateDataBase.ALL_ENTRUST_ATTRIBUTE.length <= index
				|| DelegateDataBase.ALL_ENTRUST_ATTRIBUTE[index] == null
				|| DelegateDataBase.ALL_ENTRUST_ATTRIBUTE[index].length <= column) {
			return "";
		}
		String v = DelegateDataBase.ALL_ENTRUST_ATTRIBUTE[index][column];
		return v == null ? "" : v;
	}

	/** 当前券商的编号（券商属性表第 7 列） */
	public static String getBrokerId() {
		// Empty when ENTRUST_NAME is not in the broker table.
		return brokerAttribute(DelegateDataBase.ENTRUST_NAME, 6);
	}

	/** 贵金属券商（券商属性表第 4 列为 "9"） */
	public static boolean isGoldBroker(String name) {
		return "9".equals(brokerAttribute(name, 3));
	}

	/**
	 * 港美股券商（券商属性表第 9 列为 "1"）：账户切换栏的 A 股模式（普通与信用交易）不列它的账户。
	 * 第 6 列是“无需选营业部”（RegionTableSM），不是融资融券。
	 */
	public static boolean isGmBroker(String name) {
		return "1".equals(brokerAttribute(name, 8));
	}

	/** 资金账号登录的券商（券商属性表第 3 列为 "0"） */
	public static boolean isFundAccountBroker(String name) {
		return "0".equals(brokerAttribute(name, 2));
	}

	/** 融资融券券商（券商属性表第 8 列为 "1"）：它的账户是信用账户 */
	public static boolean isMarginAccount(String name) {
		return "1".equals(brokerAttribute(name, 7));
	}

	public static boolean isOptionAccount(String name) {
		// Decided by the name text alone: any name containing "期权" counts, without consulting the
		// broker table.
		return name != null && name.contains("期权");
	}

	public static String getVarietyName(String name) {
		return name == null ? "" : name;
	}

	/** 券商图标：按券商编号取 weituo_qs_logo_编号，没有时用 weituo_qs_logo_0 */
	public static Drawable getBrokerIcon(String name, Context context) {
		// For example, broker code "12" looks up drawable weituo_qs_logo_12. getIdentifier returns
		// 0 when it is absent, which triggers the logo_0 fallback, and null comes back only if
		// that is absent too.
		String id = brokerAttribute(name, 6);
		int res = 0;
		if (id.length() > 0) {
			res = context.getResources().getIdentifier("weituo_qs_logo_" + id, "drawable", context.getPackageName());
		}
		if (res == 0) {
			res = context.getResources().getIdentifier("weituo_qs_logo_0", "drawable", context.getPackageName());
		}
		return res == 0 ? null : context.getResources().getDrawable(res);
	}

	/** 已保存的交易账户（账户表各行） */
	public static ArrayList<String[]> getAccountList() {
		DelegateDataBase.getInstance(); // 启动后第一次用时由它读出账户表
		// The list is new, but its elements are the same row arrays as ENTRUST_ACCOUNTS, so
		// editing a row edits the stored table.
		ArrayList<String[]> list = new ArrayList<String[]>();
		if (DelegateDataBase.ENTRUST_ACCOUNTS != null) {
			Collections.addAll(list, DelegateDataBase.ENTRUST_ACCOUNTS);
		}
		return list;
	}

	/** 删除一个已保存的交易账户 */
	public static void deleteAccount(String brokerName, String account, String mark, Context context) {
		if (DelegateDataBase.ENTRUST_ACCOUNTS == null) {
			return;
		}
		List<String[]> kept = new ArrayList<String[]>();
		for (String[] row : DelegateDataBase.ENTRUST_ACCOUNTS) {
			// A row is removed when broker (column 0) and account (column 2) match. A non-null
			// mark must also equal column 6, unless the row has fewer than 7 entries. Every
			// matching row goes, not just the first.
			boolean same = row.length > 2 && row[0].equals(brokerName) && row[2].equals(account)
					&& (mark == null || row.length < 7 || mark.equals(row[6]));
			if (!same) {
				kept.add(row);
			}
		}
		DelegateDataBase.ENTRUST_ACCOUNTS = kept.toArray(new String[kept.size()][]);
		// Saved right after the table is replaced and before any logout.
		DelegateDataBase.getInstance().save(39);
		// Deleting the account of the running session also ends that session.
		if (isAccountLoggedIn(brokerName) && account != null && account.equals(currentAccount)) {
			logout();
		}
	}

	/** 短信验证方式：{名称, 类型代码}，券商不要求验证时为 null */
	public static String[][] getVerifyWays(String brokerName) {
		// Column 4 holds a digit string: "12" gives both ways and "2" only the picture code. "0",
		// "" or a string with neither 1 nor 2 gives null.
		String ways = brokerAttribute(brokerName, 4);
		if (ways.length() == 0 || "0".equals(ways)) {
			return null;
		}
		List<String[]> list = new ArrayList<String[]>();
		if (ways.contains("1")) {
			list.add(new String[]{"短信验证码", "1"});
		}
		if (ways.contains("2")) {
			list.add(new String[]{"图片验证码", "2"});
		}
		return list.isEmpty() ? null : list.toArray(new String[list.size()][]);
	}

	// ---------------------------------------------------------------- 账户

	public static String getAccountId() {
		return currentAccount;
	}

	public static String formatAccount(String name) {
		return name == null ? "" : name;
	}

	/**
	 * Maps shareholder account classes (1021) to display names.
	 */
	private static final String[][] ACCOUNT_TYPE_NAMES = {
			{"0", "资金帐户"}, {"1", "客户号"}, {"2", "深圳A股"}, {"3", "上海A股"},
			{"4", "深圳B股"}, {"5", "上海B股"}, {"9", "A股特别转让"}, {"10", "B股特别转让"}};

	/** 股东账号类别名 */
	public static String getAccountTypeName(String code) {
		for (String[] t : ACCOUNT_TYPE_NAMES) {
			if (t[0].equals(code)) {
				return t[1];
			}
		}
		// An unknown code comes back as itself, so "7" returns "7"; null returns "".
		return code == null ? "" : code;
	}

	/** 股东账号类别所属市场：0 上海，1 深圳，2 其他 */
	public static int getMarketType(String code) {
		// For example, "3" gives 0, "4" gives 1, and "9", "10" or null give 2.
		if ("3".equals(code) || "5".equals(code)) {
			return 0;
		}
		if ("2".equals(code) || "4".equals(code)) {
			return 1;
		}
		return 2;
	}

	/** 该类别的第一个股东账号，没有时为空串 */
	public static String getHolderAccount(String code) {
		// Returns the first row of the class, which onLoginResult marks as the main account.
		for (String[] a : shareholderAccounts) {
			if (a[0].equals(code)) {
				return a[1];
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- 委托方式与币种

	private static final String[] SH_PRICE_WAY_NAMES = {"限价委托", "最优五档即时成交剩余撤销", "最优五档即时成交剩余转限价"};
	/**
	 * Names and codes are parallel: index i of a names array goes with index i of its codes array.
	 */
	private static final String[] SH_PRICE_WAY_CODES = {"0", "1", "2"};
	private static final String[] SZ_PRICE_WAY_NAMES = {"限价委托", "对方最优价格", "本方最优价格", "即时成交剩余撤销",
			"最优五档即时成交剩余撤销", "全额成交或撤销"};
	/**
	 * The Shenzhen codes are not in index order: index 4 pairs "最优五档即时成交剩余撤销" with code "1", the
	 * same code the Shanghai list uses at index 1.
	 */
	private static final String[] SZ_PRICE_WAY_CODES = {"0", "3", "4", "5", "1", "6"};
	private static final String[] THREE_BOARD_WAY_NAMES = {"限价委托", "定价委托", "成交确认委托"};
	private static final String[] THREE_BOARD_WAY_CODES = {"0", "7", "8"};

	/** 委托方式（1213）：market 0 上海，其余深圳 */
	public static String[] getPriceWayNames(int market) {
		// Any market other than 0 gets the Shenzhen list.
		return market == 0 ? SH_PRICE_WAY_NAMES : SZ_PRICE_WAY_NAMES;
	}

	public static String[] getPriceWayCodes(int market) {
		return market == 0 ? SH_PRICE_WAY_CODES : SZ_PRICE_WAY_CODES;
	}

	public static String[] getMarketPriceTypeNames(String accountType, String market) {
		// Picks by shareholder account class: "3" or "5" map to 0 and get the Shanghai ways, and
		// every other class maps to 1 or 2 and gets the Shenzhen ways.
		return getPriceWayNames(getMarketType(accountType));
	}

	public static String[] getMarketPriceTypeCodes(String accountType, String market) {
		return getPriceWayCodes(getMarketType(accountType));
	}

	/** 特别转让（新三板）的委托方式 */
	public static String[] getEntrustModeNames(String accountType, String market) {
		// Returns the same fixed list whatever arguments are given.
		return THREE_BOARD_WAY_NAMES;
	}

	public static String[] getEntrustModeCodes(String accountType, String market) {
		return THREE_BOARD_WAY_CODES;
	}

	private static final String[] CURRENCY_NAMES = {"人民币", "美元", "港币"};

	/** 币种代码（1028）：0 人民币，1 美元，2 港币 */
	public static String getCurrencyCode(int index) {
		// The code is the index itself, so 0 gives "0".
		return String.valueOf(index);
	}

	public static int getCurrencyCode(String name) {
		// The index in CURRENCY_NAMES is the code; an unknown or null name returns 0.
		for (int i = 0; i < CURRENCY_NAMES.length; i++) {
			if (CURRENCY_NAMES[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/** 买卖方向（1026）："0" 或含 "买" 为买入 */
	public static boolean isBuyDirection(String flag) {
		// For example, " 0 " after trimming and "融资买入" both count as buy; null is neither buy nor
		// sell.
		return flag != null && ("0".equals(flag.trim()) || flag.contains("买"));
	}

	public static boolean isSellDirection(String flag) {
		// Mirrors isBuyDirection with "1" and "卖".
		return flag != null && ("1".equals(flag.trim()) || flag.contains("卖"));
	}

	/** 表格单元的默认文字颜色 */
	public static int getCellColor(int row, int column) {
		// Every cell gets the same color whatever the row and column.
		return Color.BLACK;
	}

	// ---------------------------------------------------------------- 日期

	private static String format(Calendar c) {
		// Builds a new SimpleDateFormat per call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
	}

	/** 今天加 offset 天的日期，yyyyMMdd */
	public static String getDate(int offset) {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries over month and year ends, so an offset of -30 can land in an
		// earlier month or year.
		c.add(Calendar.DAY_OF_MONTH, offset);
		return format(c);
	}

	public static String getCurrentDate() {
		return getDate(0);
	}

	/** 历史查询的默认区间：30 天前到昨天 */
	public static String getDefaultStartDate() {
		// Both ends of the range are taken from the device clock at call time.
		return getDate(-30);
	}

	public static String getDefaultEndDate() {
		return getDate(-1);
	}

	/** 是否在交易时段（工作日 9:15-15:00） */
	public static boolean isBatchApplyEnabled() {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_WEEK);
		// Only the weekday and the clock time are checked.
		if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
			return false;
		}
		// Minutes since midnight: 9:15 is 555 and 15:00 is 900, both inclusive. Seconds are
		// ignored, so 15:00:59 still counts.
		int minutes = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		return minutes >= 9 * 60 + 15 && minutes <= 15 * 60;
	}

	// ---------------------------------------------------------------- 数值格式

	private static BigDecimal toDecimal(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Input is trimmed before parsing; text such as "1,000" or "" gives null, meaning not
			// a number.
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 保留 decimals 位小数（四舍五入）；不是数字或 decimals 小于 0 时原样返回 */
	public static String formatDecimal(String value, int decimals) {
		BigDecimal d = toDecimal(value);
		if (d == null || decimals < 0) {
			return value == null ? "" : value;
		}
		// For example, ("1.005", 2) gives "1.01" and ("2", 3) gives "2.000"; toPlainString keeps
		// exponent notation out of the result.
		return d.setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static int parseDecimals(String decimals) {
		try {
			// Null or non-numeric input lands in the catch and gives -1, and formatDecimal then
			// returns the value unchanged.
			return Integer.parseInt(decimals.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public static String formatScaled(String value, String decimals) {
		// For example, ("3.14159", "2") gives "3.14" while ("3.14159", "x") gives "3.14159".
		return formatDecimal(value, parseDecimals(decimals));
	}

	/** 去掉小数末尾多余的 0，至少保留 2 位小数 */
	public static String normalizePrice(String value) {
		BigDecimal d = toDecimal(value);
		if (d == null) {
			return value == null ? "" : value;
		}
		// "12.3000" strips to 12.3 (scale 1) and is padded to "12.30". "100" strips to 1E+2 (scale
		// -2) and comes back as "100.00". "12.34500" keeps three places as "12.345".
		d = d.stripTrailingZeros();
		if (d.scale() < 2) {
			d = d.setScale(2);
		}
		return d.toPlainString();
	}

	/** 金额保留 2 位小数 */
	public static String formatCurrency(String value) {
		return formatDecimal(value, 2);
	}

	/** 表格字段值的显示：数字去掉多余的小数 0，其余原样 */
	public static String formatFieldValue(String field, String value) {
		if (value == null) {
			return "";
		}
		String v = value.trim();
		// Only values with a decimal point are reformatted, so "100" stays "100" while "3.1000"
		// becomes "3.10".
		if (v.indexOf('.') >= 0 && toDecimal(v) != null) {
			return normalizePrice(v);
		}
		return v;
	}

	private static boolean validPrice(String p) {
		BigDecimal d = toDecimal(p);
		// Zero, negative prices and non-numbers all count as invalid.
		return d != null && d.signum() > 0;
	}

	/**
	 * 默认委托价：买入取 forBuy，卖出取 forSell；无效时依次取 fallback1、fallback2，都无效时为空串。
	 */
	public static String getDefaultPrice(String operate, String forBuy, String forSell, String fallback1, String fallback2) {
		boolean buy = operate != null && operate.contains("买");
		// For example, a sell with forSell "0" and fallback1 " 10.5" returns "10.5"; the chosen
		// price is trimmed.
		String[] order = buy ? new String[]{forBuy, fallback1, fallback2} : new String[]{forSell, fallback1, fallback2};
		for (String p : order) {
			if (validPrice(p)) {
				return p.trim();
			}
		}
		return "";
	}

	public static String getDefaultPrice(int operate, String forBuy, String forSell, String fallback1, String fallback2) {
		// 0 means buy and any other value means sell.
		return getDefaultPrice(operate == 0 ? "买" : "卖", forBuy, forSell, fallback1, fallback2);
	}

	// ---------------------------------------------------------------- 菜单与表头

	/**
	 * 券商的交易菜单。ENTRUST_FUNC_LIST 每行为 {券商名, 交易类型, 分组序号, 名称, 功能值, 附加文字, 显示级别}，
	 * 交易类型 "1" 为信用交易，其余为普通交易；券商名为空串时取当前登录的券商；返回按分组排列的菜单项。
	 */
	private static ListItem[][] menuItems(String brokerName, boolean margin) {
		List<List<ListItem>> groups = new ArrayList<List<ListItem>>();
		// Only the empty string is replaced by the logged-in broker. A null name, or an empty
		// ENTRUST_NAME, leaves no broker filter, so rows of every broker are taken.
		if ("".equals(brokerName)) {
			brokerName = DelegateDataBase.ENTRUST_NAME;
		}
		if (DelegateDataBase.ENTRUST_FUNC_LIST != null) {
			for (String[] row : DelegateDataBase.ENTRUST_FUNC_LIST) {
				// Rows with fewer than 7 columns are skipped, as are rows whose group is not a
				// non-negative number.
				if (row == null || row.length < 7) {
					continue;
				}
				if (brokerName != null && brokerName.length() > 0 && !brokerName.equals(row[0])) {
					continue;
				}
				// Type "1" rows go only to the margin menu and any other type only to the normal
				// menu.
				if ("1".equals(row[1]) != margin) {
					continue;
				}
				int group = parseDecimals(row[2]);
				if (group < 0) {
					continue;
				}
				// Groups are indexed directly, so a row in group 2 with none in groups 0 or 1
				// leaves two empty groups ahead of it in the result.
				while (groups.size() <= group) {
					groups.add(new ArrayList<ListItem>());
				}
				// A missing or non-numeric display level becomes 0.
				groups.get(group).add(new ListItem(row[3], row[4], row[5], Math.max(0, parseDecimals(row[6]))));
			}
		}
		ListItem[][] result = new ListItem[groups.size()][];
		for (int i = 0; i < result.length; i++) {
			result[i] = groups.get(i).toArray(new ListItem[groups.get(i).size()]);
		}
		return result;
	}

	public static ListItem[][] getTradeMenuItems(String brokerName) {
		return menuItems(brokerName, false);
	}

	public static ListItem[][] getMarginMenuItems(String brokerName) {
		return menuItems(brokerName, true);
	}

	public static ListItem[][] getMenuItems(String brokerName) {
		// Chooses margin items whenever the current session type is TYPE_MARGIN.
		return menuItems(brokerName, accountType == TYPE_MARGIN);
	}

	/** 功能号的动态表头 {名称[], 字段号[]}，字典里没有时为 null */
	public static List<String[]> getHeadersAndFields(String functionId) {
		// Looks up with dynamicHeaderKey, so the result depends on the trade type set at login.
		String[] info = DelegateDataBase.getInstance().fetchDynamicHeader(dynamicHeaderKey, functionId);
		if (info == null || info[0] == null || info[1] == null) {
			return null;
		}
		List<String[]> list = new ArrayList<String[]>();
		// The two lists are split on commas separately; their lengths are not checked against each
		// other.
		list.add(info[0].split(","));
		list.add(info[1].split(","));
		return list;
	}

	/** 一键清仓协议是否已读：当前账户在白名单中 */
	public static boolean hasReadOneKeyClearingProtocol() {
		// The colon keeps prefixes apart: account "123" matches entry "123:1" but not "1234:1",
		// and an empty account never matches.
		String key = getAccountId() + ":";
		for (String item : DelegateDataBase.ONEKEY_CLEARING_WHITE_LIST.split(",")) {
			if (item.startsWith(key) && getAccountId().length() > 0) {
				return true;
			}
		}
		return false;
	}

	/** 委托须知：券商通知表中该类委托的提示 */
	public static String getEntrustNotice(Context context, int type) {
		if (DelegateDataBase.ENTRUST_NOTICE_LIST == null) {
			return "";
		}
		for (String[] row : DelegateDataBase.ENTRUST_NOTICE_LIST) {
			// The first row whose column 0 equals the type's decimal text wins; for example, type
			// 3 matches "3".
			if (row != null && row.length > 1 && String.valueOf(type).equals(row[0])) {
				return row[1];
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- 设备信息

	public static String getAppVersion() {
		// appContext is null when PushManager has no current activity, and the version is then "".
		Context context = appContext();
		if (context == null) {
			return "";
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 应用签名（包名与版本号） */
	public static String getAppSign() {
		Context context = appContext();
		return context == null ? "" : context.getPackageName() + "_" + getAppVersion();
	}

	private static Context appContext() {
		// Every helper here that needs a context goes through the current activity, so with no
		// activity they return "".
		Activity a = com.android.dazhihui.push.PushManager.getInstance().getCurrentActivity();
		return a == null ? null : a.getApplicationContext();
	}

	public static String getPhoneModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getOsVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + getPhoneModel() + " " + getOsVersion();
	}

	private static TelephonyManager telephony() {
		Context context = appContext();
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@SuppressWarnings("MissingPermission")
	public static String getImei() {
		try {
			TelephonyManager tm = telephony();
			// Each telephony read falls back to "" on a null manager, a null value or any
			// exception, including a missing permission.
			String v = tm == null ? null : tm.getDeviceId();
			return v == null ? "" : v;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("MissingPermission")
	public static String getImsi() {
		try {
			TelephonyManager tm = telephony();
			String v = tm == null ? null : tm.getSubscriberId();
			return v == null ? "" : v;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("MissingPermission")
	public static String getIccid() {
		try {
			TelephonyManager tm = telephony();
			String v = tm == null ? null : tm.getSimSerialNumber();
			return v == null ? "" : v;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The first non-loopback IPv4 address in interface enumeration order wins; with none found the
	 * result is "".
	 */
	public static String getLocalIp() {
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while (nets != null && nets.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nets.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress a = addrs.nextElement();
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	public static String getMacAddress() {
		Context context = appContext();
		if (context == null) {
			return "";
		}
		try {
			// A null WifiManager, connection info or address each give "".
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	// ---------------------------------------------------------------- 地址

	/** 风险测评页地址（券商属性表第 8 列） */
	public static String getRiskTestUrl() {
		return brokerAttribute(DelegateDataBase.ENTRUST_NAME, 7);
	}

	/** 交易字典地址（券商属性表第 9 列） */
	public static String getDictionaryUrl() {
		return brokerAttribute(DelegateDataBase.ENTRUST_NAME, 8);
	}

	// ---------------------------------------------------------------- 进入交易界面

	/** 交易页签 */
	private static final int TRADE_TAB_ID = 0x30000000;

	/**
	 * 打开主界面的交易页签；screenId 为登录后要去的委托界面，stockType/code/price 为预填的股票。
	 */
	public static void startTrade(Context context, int stockType, String code, String price, int screenId) {
		enterTrade(context, stockType, code, price, screenId, null);
	}

	private static void enterTrade(Context context, int stockType, String code, String price, int screenId, Bundle extras) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, MainScreen.class);
		// The copy leaves the caller's bundle untouched, and the fixed keys set next overwrite any
		// same-named keys it carried.
		Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
		bundle.putInt("TAB_ID", TRADE_TAB_ID);
		bundle.putInt("fragment_index", 0);
		bundle.putInt("screenId", screenId);
		bundle.putInt("stockType", stockType);
		// scode and sprice are left out when null rather than stored as null.
		if (code != null) {
			bundle.putString("scode", code);
		}
		if (price != null) {
			bundle.putString("sprice", price);
		}
		intent.putExtras(bundle);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void gotoTrade(Context context) {
		// Passes screenId -1 and no stock to prefill.
		startTrade(context, 0, null, null, -1);
	}

	public static void exitToLogin(Context context) {
		// The session is cleared before the tab opens, so the tab opens with no login.
		logout();
		gotoTrade(context);
	}

	public static void gotoHkTrade(Context context) {
		startTrade(context, 0, null, null, 19);
	}

	public static void openTradeStep(Context context, int screenId) {
		startTrade(context, 0, null, null, screenId);
	}

	public static void openTradeStep(Context context, int screenId, Bundle extras) {
		enterTrade(context, 0, null, null, screenId, extras);
	}

	/** 打开券商列表以添加账户（同交易页签的“添加账号”） */
	public static void openBrokerList(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, com.android.dazhihui.newtrade.TradeOutsideScreen.class);
		intent.putExtras(new Bundle());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 退出交易并关掉交易界面 */
	public static void exitTrade(Activity activity) {
		// logout runs even when activity is null.
		logout();
		if (activity != null) {
			activity.finish();
		}
	}

	// ---------------------------------------------------------------- 对话框

	private static void showMessage(Context context, String message) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/** 以 "表头：值" 逐行列出一条记录 */
	public static void showDetail(String[] values, String[] headers, Context context) {
		if (context == null || values == null || headers == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Pairs stop at the shorter array, and null values show as empty text.
		for (int i = 0; i < headers.length && i < values.length; i++) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(headers[i]).append("：").append(values[i] == null ? "" : values[i]);
		}
		new AlertDialog.Builder(context).setTitle("详细信息").setMessage(sb.toString())
				.setPositiveButton("确定", null).show();
	}

	public static void showUnsupported() {
		// Shows nothing when there is no current activity.
		Activity activity = com.android.dazhihui.push.PushManager.getInstance().getCurrentActivity();
		showMessage(activity, "现有交易功能暂不支持此业务");
	}

	/** 登录时的风险提示，确认后调 listener */
	public static void showRiskDialog(Activity activity, boolean cancelable, String content, BaseDialog.ActionListener listener) {
		if (activity == null) {
			return;
		}
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("风险提示");
		dialog.setContent(content == null ? "" : content);
		dialog.setConfirm("确定", listener);
		// The cancel button is added only when cancelable; otherwise confirm is the only button.
		if (cancelable) {
			dialog.setCancel("取消", null);
		}
		dialog.setCancelable(cancelable);
		dialog.show(activity);
	}

	/** 登录超时或网络异常：问是否重试 */
	public static void showRetryDialog(Activity activity, final TradeLoginCallback callback) {
		if (activity == null) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("网络连接失败，是否重试？")
				.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the retry button calls back; cancel just dismisses the dialog.
						callback.reTryLogin();
					}
				}).setNegativeButton("取消", null).show();
	}
}
