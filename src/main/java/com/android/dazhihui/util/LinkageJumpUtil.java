/*
 * Turns link strings into navigation. manageUrl and getValue read query parameters. openUrl sends
 * in-app links through appIntent to program screens, sends web links to BrowserActivity, and
 * passes any other scheme to the system as ACTION_VIEW. The static startForResult flag and
 * requestCode make the next call to start use startActivityForResult; start clears the flag after
 * one use, and gotoPageAdv also clears it when nothing was started. The stock chart methods fill
 * ConfigController's stock list and index, then open StockChartScreen.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.TabFragmentHolder;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MarketKeZhuanZhaiScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.PlateAbnormalChangeActivity;
import com.android.dazhihui.ui.screen.stock.PublicScreenActivity;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.widget.ShareDialog;
import com.tencent.im.activity.DzhBasicSetingActivity;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.IMContactListActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.activity.PhoneContactActivity;
import com.tencent.qcloud.xiaoshipin.mainui.TCMainActivity;

import java.util.List;

/**
 * 页面联动跳转：按链接打开网页或程序内页面，带股票列表打开个股图表页，解析链接参数。
 * 链接可带 linktype（链接类型）与 needlogin（是否需要登录）参数，manageUrl把它们分离出来。
 */
public class LinkageJumpUtil {

	/** 网页界面取地址与标题用的键 */
	public static final String KEY_URL = "nexturl";
	/**
	 * Also read back from the caller's bundle in gotoDigitLinkagePage to pass on as the browser
	 * title.
	 */
	public static final String KEY_NAME = "names";

	/**
	 * A one-shot flag shared by all callers. start resets it when it uses it, so the following
	 * start goes through a normal startActivity.
	 */
	private static boolean startForResult = false;

	/**
	 * Keeps its last value after the flag is reset; the five-argument gotoPageAdv re-arms the flag
	 * with this same code.
	 */
	private static int requestCode = 0;

	/** 下一次打开页面时是否用startActivityForResult */
	public static void setStartActivityForResult(boolean forResult, int code) {
		startForResult = forResult;
		requestCode = code;
	}

	/**
	 * 拆出链接的打开方式、地址与登录要求：返回{打开方式（程序内链接的goto，或linktype；都没有时为defaultType）,
	 * 去掉linktype与needlogin后的地址, needlogin（"true"/"false"）}。打开方式"0"在新界面打开，"2"在当前网页中打开，
	 * "3"用弹窗浏览器打开；没有打开方式的网页地址由调用方嵌在页面里
	 */
	public static String[] manageUrl(String url, String defaultType) {
		// The defaults are filled in before any check, so a null or empty url returns {defaultType
		// or "", "", "false"}.
		String[] result = {defaultType == null ? "" : defaultType, url == null ? "" : url, "false"};
		if (TextUtils.isEmpty(url)) {
			return result;
		}
		// goto wins over linktype, because linktype is only the fallback when goto is absent. For
		// example, "a?linktype=3&goto=0" gives "0".
		String type = getValue("goto", url, getValue("linktype", url, null));
		if (type != null) {
			result[0] = type;
		}
		String login = getValue("needlogin", url, null);
		if (login != null) {
			// A needlogin of "1", or of "true" in any case, becomes "true"; any other value that
			// is present becomes "false".
			result[2] = String.valueOf("1".equals(login) || "true".equalsIgnoreCase(login));
		}
		// Only linktype and needlogin are removed, and goto stays. For example,
		// "h?linktype=3&id=5&needlogin=1" becomes "h?id=5&needlogin=1", then "h?id=5&", and is
		// trimmed to "h?id=5".
		result[1] = removeParam(removeParam(url, "linktype"), "needlogin");
		return result;
	}

	private static String removeParam(String url, String key) {
		// The key is used as regex text. The match takes the parameter and the & after it but
		// keeps the separator before it, so a last parameter leaves a trailing ? or &, which the
		// next step cuts off.
		String s = url.replaceAll("([?&])" + key + "=[^&#]*&?", "$1");
		if (s.endsWith("&") || s.endsWith("?")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/** 取链接中某个参数的值，没有时为def */
	public static String getValue(String key, String url, String def) {
		if (url == null || key == null) {
			return def;
		}
		int q = url.indexOf('?');
		// Without a ?, the whole string is scanned as a query, so "dzh_browser_url&goto=0" still
		// yields goto; anything after # is dropped.
		String query = q >= 0 ? url.substring(q + 1) : url;
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no = or with an empty name are skipped. The first match wins, and its
			// value is returned without URL-decoding.
			if (eq > 0 && pair.substring(0, eq).equals(key)) {
				return pair.substring(eq + 1);
			}
		}
		return def;
	}

	/** 统计串（以逗号分隔）中第index项，没有时为null */
	public static String getStatisticsString(String stat, int index) {
		if (TextUtils.isEmpty(stat)) {
			return null;
		}
		String[] parts = stat.split(",");
		// An index out of range or an empty item gives null; for example, "a,,c" at index 1 gives
		// null.
		return index >= 0 && index < parts.length && !TextUtils.isEmpty(parts[index]) ? parts[index] : null;
	}

	/**
	 * 打开广告或菜单链接：记录统计（countId为行为编号），http(s)链接在网页界面打开，其他链接交给系统
	 */
	public static void gotoPageAdv(String url, Context context, String countId, Object extra) {
		if (!TextUtils.isEmpty(countId)) {
			// Statistics record the raw url, before linktype and needlogin are removed.
			Functions.statisticsUserAction(url, Functions.parseInt(countId));
		}
		// Only the cleaned address in [1] is used; the open type in [0] is ignored here.
		String target = manageUrl(url, "")[1];
		// 传入网页时在其中载入网页链接
		if (extra instanceof WebView && (target.startsWith("http://") || target.startsWith("https://") || target.startsWith("file://"))) {
			((WebView) extra).loadUrl(target);
			// Reset here because this path never reaches start, which would otherwise clear it.
			startForResult = false;
			return;
		}
		// A String extra becomes the browser title; other kinds of extra are ignored.
		openUrl(context, target, extra instanceof String ? (String) extra : null);
		// 没有经start打开界面时（网页内载入、界面自行打开）也不留给下一次打开
		startForResult = false;
	}

	/** 打开广告链接，返回是否已处理（地址为空时为false） */
	public static boolean gotoPageAdv(String url, Context context, String countId, Object extra, boolean forResult) {
		if (TextUtils.isEmpty(url) || context == null) {
			return false;
		}
		if (forResult) {
			// Re-arms the flag with the requestCode already stored.
			setStartActivityForResult(true, requestCode);
		}
		gotoPageAdv(url, context, countId, extra);
		return true;
	}

	/**
	 * extra2 and extra3 are ignored.
	 */
	public static void gotoPageAdv(String url, Context context, String countId, Object extra, Object extra2, Object extra3) {
		gotoPageAdv(url, context, countId, extra);
	}

	/** 打开链接；有WebView时在其中载入 */
	public static void goNextUrl(Context context, WebView webView, String url, Object extra) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String target = manageUrl(url, "")[1];
		if (webView != null) {
			// The WebView loads the cleaned target whatever its scheme, unlike gotoPageAdv, which
			// checks the scheme first.
			webView.loadUrl(target);
			return;
		}
		openUrl(context, target, null);
	}

	private static void openUrl(Context context, String url, String title) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent;
		// In-app links are checked first: APP_LINK may appear anywhere in the string, while
		// PERSON_LINK must be a prefix. So an http address that contains APP_LINK goes to
		// appIntent, not to the browser.
		if (url.contains(APP_LINK) || url.startsWith(PERSON_LINK)) {
			intent = appIntent(context, url);
			// null means appIntent already opened something itself or found no screen, so nothing
			// is started.
			if (intent == null) {
				return;
			}
		} else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
			intent = new Intent(context, BrowserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(KEY_URL, url);
			if (title != null) {
				bundle.putString(KEY_NAME, title);
			}
			intent.putExtras(bundle);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		start(context, intent);
	}

	/** 程序内链接：dzh_browser_url&goto=0&screen=编号&参数…，或dzh_browser_url&goto=0&type=列表类型&kind=编号&title=名称 */
	public static final String APP_LINK = "dzh_browser_url";
	/** 用户主页链接：person://用户编号 */
	public static final String PERSON_LINK = "person://";

	/**
	 * 程序内链接对应的界面；分享面板、用户主页、群页面与贵金属交易由它们自己打开，没有对应界面的编号返回null
	 */
	private static Intent appIntent(Context context, String url) {
		if (url.startsWith(PERSON_LINK)) {
			HuixinPersonalHomePageActivity.startActivity(context, url.substring(PERSON_LINK.length()));
			return null;
		}
		// The link is cut to start at APP_LINK. Its first pair has no =, so getValue skips it.
		String link = url.substring(url.indexOf(APP_LINK));
		String groupId = getValue("groupid", link, "");
		// A missing screen parameter gives -1, which falls past the switch to the type check
		// below.
		int screen = Functions.parseInt(getValue("screen", link, "-1"));
		switch (screen) {
			case 143: // 分享面板：title、text、url、icon、kind、showBottom
				Activity activity = Functions.findActivity(context);
				if (activity != null) {
					new ShareDialog(activity, link).show(activity.getFragmentManager(), "share");
				}
				return null;
			case 204: // 交易页签
				return new Intent(context, MainScreen.class).putExtra("TAB_ID", TabFragmentHolder.TAB_CODE_BOTTOM_TRADE);
			case 264: // 群页面
				IMTeamMessageActivity.start(context, groupId, null, null);
				return null;
			case 273: // 股票的群聊
				IMTeamMessageActivity.startStockGroup(context, groupId, null, null, null);
				return null;
			case 275: // 股票图表页：code、name、type
				// Opens a one-stock chart; type falls back to "1" when absent.
				gotoStockChart(context, new StockVo(getValue("name", link, ""), getValue("code", link, ""), Functions.parseInt(getValue("type", link, "1")), false), null);
				return null;
			case 268: // 手机联系人
				return new Intent(context, PhoneContactActivity.class);
			case 280: // 好友联系（通讯录）
				return new Intent(context, IMContactListActivity.class);
			case 281: // 短视频
				return new Intent(context, TCMainActivity.class);
			case 196: // 换肤：基本设置
				return new Intent(context, DzhBasicSetingActivity.class);
			case 299: // 贵金属交易：type为GoldAccountManager的打开方式
				Activity goldFrom = Functions.findActivity(context);
				if (goldFrom != null) {
					GoldAccountManager.getInstance().openByType(goldFrom, getValue("type", link, "0"));
				}
				return null;
			case 146: // 常用商品
			case 147: // 股指期货
			case 149: // 上期所
			case 150: // 大商所
			case 151: // 郑商所
				// Indexed by screen - 146, so 146 maps to 0 and 151 maps to 5. Slot 2 would be
				// screen 148, which has no case.
				String[] markets = {"常用商品", "股指期货", null, "上海期货", "大连商品", "郑州商品"};
				MarketVo market = MarketManager.get().getMarketVo(markets[screen - 146]);
				// A market name that MarketManager does not know gives null, so nothing opens.
				return market == null ? null : new Intent(context, MarketListScreenActivity.class).putExtra("market_vo", market);
			case 153: // 上海金：上海黄金行情页
				return new Intent(context, PublicScreenActivity.class).putExtra("type", PublicScreenActivity.TYPE_SHANGHAI_GOLD);
			case 245: // 直播列表
				return new Intent(context, PublicScreenActivity.class).putExtra("type", PublicScreenActivity.TYPE_ZHIBO);
			case 306: // 可转债：行情页签
				return new Intent(context, MarketKeZhuanZhaiScreen.class).putExtra("type", 2);
			case 318: // 期权标的
				return new Intent(context, MarketListScreenActivity.class).putExtra("market_vo", new MarketVo("期权标的", false, false, 50002));
			case 320: // 板块异动
				return new Intent(context, PlateAbnormalChangeActivity.class);
			default:
				break;
		}
		// Reached only for screen numbers without a case, or for a missing screen. The title is
		// decoded here because getValue does not decode.
		if ("2938".equals(getValue("type", link, null))) { // 行情列表：kind为列表编号，title为名称
			String title = Uri.decode(getValue("title", link, ""));
			return new Intent(context, MarketListScreenActivity.class).putExtra("market_vo",
					new MarketVo(title, false, false, Functions.parseInt(getValue("kind", link, "0"))));
		}
		return null;
	}

	private static void start(Context context, Intent intent) {
		// The flag is cleared before the call, so a start that throws does not leave it set. With
		// a non-Activity context the flag stays as it is and a plain start is used.
		if (startForResult && context instanceof Activity) {
			startForResult = false;
			try {
				((Activity) context).startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				Functions.LogE("LinkageJumpUtil", e);
			}
			return;
		}
		Functions.startActivity(context, intent);
	}

	/** 以对话框形式显示网页链接 */
	public static void showDialogBrowser(String url, Context context) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		final WebView webView = new WebView(context);
		// Loads the address with linktype and needlogin already removed.
		webView.loadUrl(manageUrl(url, "")[1]);
		new AlertDialog.Builder(context).setView(webView).setPositiveButton(android.R.string.ok, null).show();
	}

	/** 打开举报页面 */
	public static void showReportWindow(Context context, String extra) {
		// An empty extra opens /report with no query.
		openUrl(context, com.android.dazhihui.network.NetworkConfig.SERVER_ROOT + "/report"
				+ (TextUtils.isEmpty(extra) ? "" : "?id=" + extra), null);
	}

	/** 按菜单编号打开程序内的数字联动页面 */
	public static void gotoDigitLinkagePage(Activity activity, String url, Bundle bundle, int menuId) {
		// A non-empty url wins. Otherwise the address is built from menuId; for example, 12 gives
		// SERVER_ROOT + "/menu/12".
		String target = !TextUtils.isEmpty(url) ? url
				: com.android.dazhihui.network.NetworkConfig.SERVER_ROOT + "/menu/" + menuId;
		openUrl(activity, target, bundle == null ? null : bundle.getString(KEY_NAME));
	}

	/** 小程序在后台隐藏的时刻（毫秒），没有记录时为0 */
	public static long getAppletHideTime(Context context) {
		// Stored in the private preferences file "applet" under "hide_time".
		return context.getSharedPreferences("applet", Context.MODE_PRIVATE).getLong("hide_time", 0L);
	}

	public static void setAppletHideTime(Context context, long time) {
		// apply writes the value in the background, and later reads in this process already see
		// the new value.
		context.getSharedPreferences("applet", Context.MODE_PRIVATE).edit().putLong("hide_time", time).apply();
	}

	/** 打开一只股票的图表页 */
	public static void gotoStockChart(Context context, StockVo vo, Bundle bundle) {
		if (context == null || vo == null) {
			return;
		}
		// The shared list is replaced by this one stock at index 0.
		ConfigController.getInstance().clearStockList();
		ConfigController.getInstance().addStockVo(vo);
		ConfigController.getInstance().setStockIndex(0);
		openStockChart(context, bundle);
	}

	/** 打开股票列表的图表页，从position那只开始，可左右切换 */
	public static void gotoStockChart(Context context, List<StockVo> vos, int position, Bundle bundle) {
		if (context == null || vos == null || vos.isEmpty()) {
			return;
		}
		ConfigController.getInstance().clearStockList();
		for (StockVo vo : vos) {
			ConfigController.getInstance().addStockVo(vo);
		}
		// A position outside the list falls back to 0; for example, position 5 with 3 stocks opens
		// the first one.
		ConfigController.getInstance().setStockIndex(position >= 0 && position < vos.size() ? position : 0);
		openStockChart(context, bundle);
	}

	private static void openStockChart(Context context, Bundle bundle) {
		Intent intent = new Intent(context, StockChartScreen.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Goes through start, so a pending for-result flag applies to the chart screen too.
		start(context, intent);
	}
}
