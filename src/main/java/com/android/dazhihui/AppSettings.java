/*
 * A lazily created singleton with no instance fields: each getter reads SharedPreferences on the
 * spot and each setter writes with apply, so apart from the instance itself the only value kept in
 * memory is the static williamsRPeriod. Periods are kept as comma-joined strings, chart orderings
 * as Gson JSON, switches as booleans and modes or states as ints, each under its own key. When the
 * application instance is null, preference reads fall back to defaults and writes are skipped.
 * Many public methods are aliases of one key, and the stock-aware checks combine a stored switch
 * with Functions.isHsAStock.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.kchart.IndicatorConfig;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.IndicatorType2;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表设置：K线指标参数、指标排序、图表开关与特色指标开关，保存在SharedPreferences "dzh_chart_settings"中。
 * 版本、设备、屏幕等程序设置转到AppSettings2。
 */
public class AppSettings {

	/**
	 * File name of the preferences; renaming it would orphan every value already saved.
	 */
	private static final String PREFS = "dzh_chart_settings";

	/** 指标显示状态 */
	public static final int INDICATOR_SHOW = 1;
	public static final int INDICATOR_HIDE = 0;

	/** 威廉指标的第二周期 */
	public static int williamsRPeriod = 6;

	/** 统计用的页面编号 */
	public static class ScreenId {
		public static final int SCREEN_BIRD = 7;
	}

	public static final int[] DEFAULT_MA = {5, 10, 20, 30, 60};
	public static final int[] DEFAULT_VOL = {5, 10};
	public static final int[] DEFAULT_AMOUNT = {5, 10};
	public static final int[] DEFAULT_MACD = {12, 26, 9};
	public static final int[] DEFAULT_KDJ = {9, 3, 3};
	public static final int[] DEFAULT_RSI = {6, 12, 24};
	public static final int[] DEFAULT_BIAS = {6, 12, 24};
	public static final int[] DEFAULT_CCI = {14};
	public static final int[] DEFAULT_WR = {10, 6};
	public static final int[] DEFAULT_BOLL = {20, 2};
	public static final int[] DEFAULT_DMA = {10, 50, 10};
	public static final int DEFAULT_ENE = 10;

	private static AppSettings instance;

	/**
	 * Synchronized so concurrent first calls cannot create two instances; the object has no
	 * fields, so all data lives in the preferences file.
	 */
	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/** 与getInstance相同 */
	public static AppSettings getScreenInfo() {
		return getInstance();
	}

	private SharedPreferences prefs() {
		// When the application instance is null this returns null, and the callers below fall back
		// to defaults or skip the write.
		Context c = DzhApplication.getAppInstance();
		return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private boolean getBool(String key, boolean def) {
		SharedPreferences p = prefs();
		return p == null ? def : p.getBoolean(key, def);
	}

	private void putBool(String key, boolean value) {
		SharedPreferences p = prefs();
		if (p != null) {
			// apply updates the in-memory map at once and writes to disk in the background, so a
			// read right after sees the new value.
			p.edit().putBoolean(key, value).apply();
		}
	}

	private int getInt(String key, int def) {
		SharedPreferences p = prefs();
		return p == null ? def : p.getInt(key, def);
	}

	private void putInt(String key, int value) {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putInt(key, value).apply();
		}
	}

	/** 读出以逗号分隔保存的参数，没有或个数不对时为缺省值的副本 */
	private int[] getParams(String key, int[] def) {
		SharedPreferences p = prefs();
		String s = p == null ? null : p.getString(key, null);
		if (s != null) {
			String[] parts = s.split(",");
			// A saved string with the wrong number of parts is ignored; for example saving
			// {5,10,20} for ma, which expects five, makes getMaParams return the defaults again.
			if (parts.length == def.length) {
				int[] result = new int[parts.length];
				for (int i = 0; i < parts.length; i++) {
					result[i] = Functions.parseInt(parts[i]);
				}
				return result;
			}
		}
		// Cloning keeps callers from altering the shared DEFAULT arrays.
		return def.clone();
	}

	private void putParams(String key, int[] values) {
		SharedPreferences p = prefs();
		// A null array leaves the stored value unchanged rather than clearing it; the reset
		// methods return to defaults.
		if (p == null || values == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Example: {12,26,9} is stored as "12,26,9", with no spaces or trailing comma, the format
		// getParams splits.
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(values[i]);
		}
		p.edit().putString(key, sb.toString()).apply();
	}

	private void removeKey(String key) {
		SharedPreferences p = prefs();
		if (p != null) {
			// Removing the key rather than writing the defaults means later reads take whatever
			// the DEFAULT arrays hold at that time.
			p.edit().remove(key).apply();
		}
	}

	// ---------------- 程序信息（转AppSettings2） ----------------

	public String getVersion() { return AppSettings2.getInstance().getVersion(); }
	/**
	 * These forwarders and getVersion above ask AppSettings2.getInstance() on every call and never
	 * touch this class's preferences file.
	 */
	public String getVersionName() { return AppSettings2.getInstance().getVersionName(); }
	public String getAppVersion() { return AppSettings2.getInstance().getAppVersion(); }
	public String getChannel() { return AppSettings2.getInstance().getChannel(); }
	public String getDeviceId() { return AppSettings2.getInstance().getDeviceId(); }
	public int getScreenWidth() { return AppSettings2.getInstance().getScreenWidth(); }
	public int getScreenHeight() { return AppSettings2.getInstance().getScreenHeight(); }
	public ColorScheme getColorScheme() { return AppSettings2.getInstance().getColorScheme(); }
	public ColorScheme getLookFace() { return AppSettings2.getInstance().getLookFace(); }
	public boolean isLoggedIn() { return AppSettings2.getInstance().isLoggedIn(); }
	public void addScreenTime(int screenId, long time) { AppSettings2.getInstance().addScreenTime(screenId, time); }
	public void recordUserTime(int actionId, String extra, long time) { AppSettings2.getInstance().recordUserTime(actionId, extra, time); }

	/** 评论接口头部的密钥：设备号 */
	public String getHeaderKey() {
		return getDeviceId();
	}

	/** 已登录时返回true；未登录且showLogin时提示需要登录 */
	public boolean ensureLogin(boolean showLogin) {
		// Only calls Functions.Log when a login is needed; nothing else happens here, so callers
		// act on a false result themselves.
		boolean login = isLoggedIn();
		if (!login && showLogin) {
			Functions.Log("AppSettings", "need login");
		}
		return login;
	}

	public boolean checkLogin(boolean showLogin) {
		return ensureLogin(showLogin);
	}

	public boolean isSdCardUnavailable() {
		// Any state other than MEDIA_MOUNTED, including a read-only mount, counts as unavailable.
		return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// ---------------- 指标参数 ----------------

	public int[] getMaParams() { return getParams("ma", DEFAULT_MA); }
	/**
	 * Methods in this section that share a key are interchangeable aliases; for example
	 * getMaSettings, getMaPeriods and getKlineAvgPeriods all read "ma".
	 */
	public int[] getMaSettings() { return getMaParams(); }
	public int[] getMaPeriods() { return getMaParams(); }
	public int[] getKlineAvgPeriods() { return getMaParams(); }
	public void setMaParams(int[] v) { putParams("ma", v); }
	public void saveMa(int[] v) { putParams("ma", v); }
	public void resetMa() { removeKey("ma"); }

	public int[] getVolParams() { return getParams("vol", DEFAULT_VOL); }
	public int[] getVol() { return getVolParams(); }
	public int[] getVolAvgPeriods() { return getVolParams(); }
	public void saveVolParams(int[] v) { putParams("vol", v); }
	public void setVol(int[] v) { putParams("vol", v); }
	public void resetVolParams() { removeKey("vol"); }
	public void resetVol() { removeKey("vol"); }

	public int[] getAmountParams() { return getParams("amount", DEFAULT_AMOUNT); }
	public int[] getCjeAvgPeriods() { return getAmountParams(); }
	public void saveAmountParams(int[] v) { putParams("amount", v); }

	public int[] getMacdParams() { return getParams("macd", DEFAULT_MACD); }
	public int[] getMacdPeriods() { return getMacdParams(); }
	public void setMacdParams(int[] v) { putParams("macd", v); }
	public void resetMacdParams() { removeKey("macd"); }

	public int[] getKdjParams() { return getParams("kdj", DEFAULT_KDJ); }
	public void setKdjParams(int[] v) { putParams("kdj", v); }
	public void resetKdj() { removeKey("kdj"); }

	public int[] getRsiParams() { return getParams("rsi", DEFAULT_RSI); }
	public void setRsiParams(int[] v) { putParams("rsi", v); }
	public void resetRsiParams() { removeKey("rsi"); }

	public int[] getBiasParams() { return getParams("bias", DEFAULT_BIAS); }
	public int[] getBiasSettings() { return getBiasParams(); }
	public void saveBias(int[] v) { putParams("bias", v); }
	public void resetBias() { removeKey("bias"); }

	public int[] getCciParams() { return getParams("cci", DEFAULT_CCI); }
	public void saveCciParams(int[] v) { putParams("cci", v); }
	public void resetCciParams() { removeKey("cci"); }

	public int[] getWrParams() { return getParams("wr", DEFAULT_WR); }
	/**
	 * Saving WR also updates the static williamsRPeriod; only the second value is copied, and only
	 * when the array has at least two entries.
	 */
	public void setWrParams(int[] v) {
		putParams("wr", v);
		if (v != null && v.length > 1) {
			williamsRPeriod = v[1];
		}
	}
	/**
	 * williamsRPeriod changes only here and in setWrParams; reading WR leaves it alone.
	 */
	public void resetWrParams() { removeKey("wr"); williamsRPeriod = DEFAULT_WR[1]; }

	public int[] getBollParams() { return getParams("boll", DEFAULT_BOLL); }
	public int[] getBollSettings() { return getBollParams(); }
	public int[] getIndexParams() { return getBollParams(); }
	public void saveBoll(int[] v) { putParams("boll", v); }
	public void resetBoll() { removeKey("boll"); }

	public int[] getDmaParams() { return getParams("dma", DEFAULT_DMA); }
	public void saveDmaParams(int[] v) { putParams("dma", v); }
	public void resetDmaParams() { removeKey("dma"); }

	/**
	 * ENE keeps a single period, so it is stored as an int rather than in the comma format.
	 */
	public int getEneParam() { return getInt("ene", DEFAULT_ENE); }
	public void saveEneParam(int v) { putInt("ene", v); }
	public void resetEneParam() { removeKey("ene"); }

	// ---------------- 指标排序 ----------------

	private List<IndicatorConfig> loadConfigs(String key) {
		SharedPreferences p = prefs();
		String json = p == null ? null : p.getString(key, null);
		if (json != null) {
			try {
				// The anonymous TypeToken subclass keeps the generic List<IndicatorConfig> type at
				// runtime so Gson builds IndicatorConfig objects, not maps.
				List<IndicatorConfig> list = new Gson().fromJson(json, new TypeToken<List<IndicatorConfig>>() {
				}.getType());
				// A null result or any parse failure falls through to an empty list, which callers
				// read as nothing saved.
				if (list != null) {
					return list;
				}
			} catch (Exception ignored) {
			}
		}
		return new ArrayList<IndicatorConfig>();
	}

	private void saveConfigs(String key, List<IndicatorConfig> list) {
		SharedPreferences p = prefs();
		if (p != null) {
			// Gson writes the list as a JSON array, the form loadConfigs reads back.
			p.edit().putString(key, new Gson().toJson(list)).apply();
		}
	}

	/** 某模板某个副图位置的指标排序，没有保存时为全部副图指标的缺省顺序（都显示） */
	public List<IndicatorConfig> getIndicatorConfigs(String code, int position) {
		// Key example: code "k1" at position 2 uses "indicators_k1_2"; a saved empty list also
		// yields the defaults because isEmpty is tested.
		List<IndicatorConfig> list = loadConfigs("indicators_" + code + "_" + position);
		return list.isEmpty() ? defaultConfigs(false) : list;
	}

	/** 主图指标的排序，没有保存时为全部主图指标的缺省顺序 */
	public List<IndicatorConfig> getIndicatorConfigs(IndicatorType type) {
		List<IndicatorConfig> list = loadConfigs("indicators_main");
		return list.isEmpty() ? defaultConfigs(true) : list;
	}

	/** 主图或副图的全部指标，按缺省顺序 */
	private static List<IndicatorConfig> defaultConfigs(boolean main) {
		List<IndicatorConfig> list = new ArrayList<IndicatorConfig>();
		for (IndicatorType type : IndicatorType.values()) {
			// Keeps the types whose membership in MAIN_INDEX matches the flag: true takes only
			// main-chart types, false takes all others.
			if ((type.group == IndicatorType2.MAIN_INDEX) == main) {
				list.add(new IndicatorConfig(type));
			}
		}
		return list;
	}

	public void saveIndicatorConfigs(List<IndicatorConfig> list, String code, int position) {
		saveConfigs("indicators_" + code + "_" + position, list);
	}

	public void saveIndicatorConfigs(List<IndicatorConfig> list, String code, int position, boolean sync) {
		saveIndicatorConfigs(list, code, position);
	}

	public void saveIndicatorConfigs(List<IndicatorConfig> list) {
		saveConfigs("indicators_main", list);
	}

	/** 主图指标保存为其序号 */
	public int toSettingValue(IndicatorType type) {
		// A null type maps to 0, the same value as the first IndicatorType constant.
		return type == null ? 0 : type.ordinal();
	}

	public void saveMainIndicator(int value) {
		putInt("main_indicator", value);
	}

	public int getMainIndicator() {
		// Default is MA's ordinal; reordering IndicatorType constants would change what saved
		// values mean.
		return getInt("main_indicator", IndicatorType.MA.ordinal());
	}

	/** 副图指标名称：先按setIndicatorNames保存的顺序，其余按缺省顺序排在后面 */
	public String[] getIndicatorNames() {
		List<String> defaults = new ArrayList<String>();
		for (IndicatorType type : IndicatorType.values()) {
			// Here the main-chart group is detected by its string form being "MAIN_INDEX", unlike
			// defaultConfigs, which compares the enum constant.
			if (!"MAIN_INDEX".equals(String.valueOf(type.group))) {
				defaults.add(type.label);
			}
		}
		List<String> names = new ArrayList<String>();
		// Saved names come first in saved order, each known sub-chart label once; with defaults A,
		// B, C a saved "B,,A,B" gives B, A, then C.
		for (String name : getIndicatorOrder()) {
			if (defaults.contains(name) && !names.contains(name)) {
				names.add(name);
			}
		}
		for (String name : defaults) {
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/** 保存的副图指标顺序，空位为空串 */
	private String[] getIndicatorOrder() {
		SharedPreferences p = prefs();
		String order = p == null ? null : p.getString("indicator_order", null);
		// Limit -1 keeps trailing empty fields, so "A,," splits into three entries and positions
		// stay aligned with setIndicatorStates.
		return order == null ? new String[0] : order.split(",", -1);
	}

	/** 保存副图指标的顺序，null的空位存为空串 */
	public void setIndicatorNames(String[] names) {
		StringBuilder order = new StringBuilder();
		// names must not be null; a null entry leaves an empty field, so {A, null, B} is stored as
		// "A,,B".
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				order.append(',');
			}
			if (names[i] != null) {
				order.append(names[i]);
			}
		}
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putString("indicator_order", order.toString()).apply();
		}
	}

	/** 各位置的显示状态，与setIndicatorNames保存的顺序对应，空位略过 */
	public void setIndicatorStates(byte[] states) {
		String[] order = getIndicatorOrder();
		// Stops at the shorter of the two arrays; positions whose saved name is empty get no state
		// written.
		for (int i = 0; i < states.length && i < order.length; i++) {
			if (order[i].length() > 0) {
				setIndicatorState(order[i], states[i]);
			}
		}
	}

	/** 各副图指标的显示状态（INDICATOR_SHOW或INDICATOR_HIDE），与getIndicatorNames对应 */
	public byte[] getIndicatorStates() {
		String[] names = getIndicatorNames();
		byte[] states = new byte[names.length];
		for (int i = 0; i < names.length; i++) {
			// Names never saved default to INDICATOR_SHOW; the stored int is narrowed to a byte.
			states[i] = (byte) getInt("indicator_state_" + names[i], INDICATOR_SHOW);
		}
		return states;
	}

	public void setIndicatorState(String name, int state) {
		// One int key per indicator name, so states survive reordering of the names.
		putInt("indicator_state_" + name, state);
	}

	// ---------------- 图表开关 ----------------

	/** 集合竞价显示模式：1 竞价时显示（默认），2 一直显示，3 不显示 */
	public int getJhjjMode() { return getInt("jhjj_mode", 1); }
	public void setJhjjMode(int mode) { putInt("jhjj_mode", mode); }

	public boolean isShowGap() { return getBool("show_gap", true); }
	public void setShowGap(boolean v) { putBool("show_gap", v); }
	/**
	 * Several getters here are aliases: isShowQK reads show_gap, the four KeChuang checks read
	 * show_kechuang, isCostEnabled and isStockCostEnabled read show_stock_cost, and isMaEnabled
	 * reads show_ma_line.
	 */
	public boolean isShowQK() { return isShowGap(); }
	public boolean isShowPhasestats() { return getBool("show_phasestats", true); }
	public boolean isShowPhaseStats() { return isShowPhasestats(); }
	public void setShowPhasestats(boolean v) { putBool("show_phasestats", v); }
	public boolean isShowKechuang() { return getBool("show_kechuang", true); }
	public void setShowKechuang(boolean v) { putBool("show_kechuang", v); }
	public boolean isKeChuangEnabled() { return isShowKechuang(); }
	public boolean isKeChuangSwitchOn() { return isShowKechuang(); }
	public boolean isKeChuangExtendEnabled() { return isShowKechuang(); }
	public boolean isKeChuangPointEnabled() { return isShowKechuang(); }
	public boolean isVirtualVolume() { return getBool("virtual_volume", true); }
	public void setVirtualVolume(boolean v) { putBool("virtual_volume", v); }
	public boolean isVirtualVolumeEnabled() { return isVirtualVolume(); }
	public boolean isShowStockCost() { return getBool("show_stock_cost", true); }
	public void setShowStockCost(boolean v) { putBool("show_stock_cost", v); }
	public boolean isCostEnabled() { return isShowStockCost(); }
	public boolean isStockCostEnabled() { return isShowStockCost(); }
	public boolean isShowMaLine() { return getBool("show_ma_line", true); }
	public boolean isMaEnabled() { return isShowMaLine(); }
	public boolean isAvgEnabled() { return getBool("show_avg", true); }
	/**
	 * Unlike most switches here, inner padding and the API double-volume option default to false.
	 */
	public boolean isInnerPaddingEnabled() { return getBool("inner_padding", false); }
	public boolean isKlineDataEnabled() { return getBool("kline_data", true); }
	public boolean isDoubleVolEnabled() { return getBool("double_vol", true); }
	public boolean isUseApiDoubleVol() { return getBool("api_double_vol", false); }
	/** 云梯通道（GC）：它的开关 */
	public boolean isGCEnabled() { return isYtttdEnabled(); }
	public boolean isGcEnabled() { return isGCEnabled(); }
	public boolean isKDDEnabled() { return getBool("kdd", true); }

	// ---------------- 特色指标（VIP用户打开后才显示，缺省关闭） ----------------

	public boolean isJzEnabled() { return getBool("jz", false); }
	/**
	 * Each setter saves the value and returns it unchanged, so a caller can save and use it in one
	 * expression.
	 */
	public boolean setJzEnabled(boolean v) { putBool("jz", v); return v; }
	public boolean isBdwEnabled() { return getBool("bdw", false); }
	public boolean setBdwEnabled(boolean v) { putBool("bdw", v); return v; }
	public boolean isZjfzEnabled() { return getBool("zjfz", false); }
	public boolean setZjfzEnabled(boolean v) { putBool("zjfz", v); return v; }
	public boolean isDxhEnabled() { return getBool("dxh", false); }
	public boolean setDxhEnabled(boolean v) { putBool("dxh", v); return v; }
	public boolean isShowDSignal() { return isDxhEnabled(); }
	public boolean isEneEnabled() { return getBool("ene_on", false); }
	public boolean setEneEnabled(boolean v) { putBool("ene_on", v); return v; }
	public boolean isShowEne() { return isEneEnabled(); }
	public boolean isJybEnabled() { return getBool("jyb", false); }
	public boolean isJYBEnabled() { return isJybEnabled(); }
	public boolean setJybEnabled(boolean v) { putBool("jyb", v); return v; }
	public boolean isYtttdEnabled() { return getBool("yttd", false); }
	/**
	 * isYttdEnabled and isYtttdEnabled are the same check on the "yttd" key; the GC checks above
	 * read it too.
	 */
	public boolean isYttdEnabled() { return isYtttdEnabled(); }
	public boolean setYtttdEnabled(boolean v) { putBool("yttd", v); return v; }
	/** 黄金通道：ENE的开关 */
	public boolean isHjtdEnabled() { return isEneEnabled(); }
	/**
	 * Stored positively as "shuangtu" with default true and inverted here, so a fresh install is
	 * not disabled.
	 */
	public boolean isShuangtuDisabled() { return !getBool("shuangtu", true); }
	public void setShuangtuEnabled(boolean v) { putBool("shuangtu", v); }

	private static boolean hsA(StockVo vo) {
		// A null stock never qualifies; otherwise the type and market code decide through
		// Functions.isHsAStock.
		return vo != null && Functions.isHsAStock(vo.getType(), vo.getMarketType());
	}

	private static boolean dayOrLonger(KChartMiddleLayout.KLinePeriodType period) {
		// Compares the period's value with the day period's value, so only periods valued at or
		// above day pass; null never passes.
		return period != null && period.getValue() >= KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue();
	}

	public boolean isJiuZhuanEnabled(StockVo vo, KChartMiddleLayout.KLinePeriodType period) {
		// All three conditions must hold; with the switch on and a qualifying stock, a period
		// valued below day still fails.
		return isJzEnabled() && hsA(vo) && dayOrLonger(period);
	}

	public boolean isBoDuanWangEnabled(StockVo vo, KChartMiddleLayout.KLinePeriodType period) {
		return isBdwEnabled() && hsA(vo) && dayOrLonger(period);
	}

	public boolean isJzEnabled(StockVo vo, Object holder) {
		// These holder overloads take no period, so the day-or-longer rule does not apply to them.
		return isJzEnabled() && hsA(vo);
	}

	public boolean canShowJz(StockVo vo, Object holder) {
		return isJzEnabled() && hsA(vo);
	}

	public boolean canShowBdw(StockVo vo, Object holder) {
		return isBdwEnabled() && hsA(vo);
	}

	public boolean canShowShuangtu(StockVo vo) {
		return !isShuangtuDisabled() && hsA(vo);
	}

	public boolean isShuangtuSupported(StockVo vo) {
		// Depends only on the stock, not the switch; isShuangtuBlocked reports the switch alone.
		return hsA(vo);
	}

	public boolean isShuangtuBlocked() {
		return isShuangtuDisabled();
	}

	/** K线数据栏：沪深A股且已打开 */
	public boolean isKlineDataVisible(StockVo vo, Object holder) {
		return isKlineDataEnabled() && hsA(vo);
	}

	public boolean isKlineShuJuEnabled(StockVo vo, Object holder) {
		return isKlineDataVisible(vo, holder);
	}

	public boolean isShowShuangTu(StockVo vo) {
		return canShowShuangtu(vo);
	}

	/** 3320（盘后/竞价）数据：沪深A股需要 */
	public boolean needRequest3320(StockVo vo, boolean kline) {
		return hsA(vo);
	}

	public boolean isStock3320Enabled(StockVo vo, boolean kline) {
		return hsA(vo);
	}

	public boolean isDraw3320Price(StockVo vo, boolean kline) {
		// Mode 3 suppresses drawing even for a qualifying stock; modes 1 and 2 both allow it.
		return hsA(vo) && getJhjjMode() != 3;
	}

	/** 竞价阶段可交易的股票：沪深A股 */
	public boolean isBiddingStock(StockVo vo, boolean kline) {
		return hsA(vo);
	}

	// ---------------- K线图的显示规则（holder为图表容器） ----------------

	public boolean isKeChuang() { return isShowKechuang(); }

	/** 九转交易（NR）信号：九转打开时的沪深A股 */
	public boolean isNrEnabled(StockVo vo, Object holder) { return isJzEnabled(vo, holder); }

	/**
	 * Overload of isBdwEnabled(); with a stock argument it also requires the stock check.
	 */
	public boolean isBdwEnabled(StockVo vo, Object holder) { return isBdwEnabled() && hsA(vo); }

	public boolean canRequestJiuZhuan(StockVo vo, Object holder) { return isJzEnabled() && hsA(vo); }

	/** 特色功能的权限：登录后解锁 */
	public boolean isLocked() { return !hasDdxPermission(); }
	/**
	 * All permission checks here derive from login state through hasDdxPermission; isLocked and
	 * its aliases are its negation.
	 */
	public boolean isBlocked() { return isLocked(); }
	public boolean isNoLimit() { return hasDdxPermission(); }
	public boolean isYunYingBlocked() { return isLocked(); }
	public boolean isAllowed(StockVo vo) { return hsA(vo); }

	public boolean isEnabled() { return isKlineDataEnabled(); }
	public boolean isAvailable(StockVo vo, Object holder) { return hsA(vo); }
	/**
	 * Same stored switch as isGCEnabled and isYttdEnabled, plus the stock check.
	 */
	public boolean shouldShowYunYing(StockVo vo, Object holder, boolean kline) { return isYtttdEnabled() && hsA(vo); }
	public boolean shouldShowYunYingExtra(StockVo vo, Object holder, boolean kline) { return shouldShowYunYing(vo, holder, kline); }
	public boolean isExtendedClip(StockVo vo, Object holder) { return isInnerPaddingEnabled() && hsA(vo); }
	public boolean isShowSignal(StockVo vo, Object holder) { return isDxhEnabled() && hsA(vo); }
	public boolean needsInnerPadding(StockVo vo, Object holder) { return isExtendedClip(vo, holder); }

	/** 不画均价线：非沪深个股 */
	public boolean shouldSkipAvg(StockVo vo, Object holder) { return vo == null || !Functions.isHsStock(vo.getType(), vo.getMarketType()); }

	/** 只显示沪深品种的模式 */
	public boolean isHsOnlyMode() { return getBool("hs_only", false); }

	/** 是否有DDX权限：已登录 */
	public boolean hasDdxPermission() {
		// Each call asks AppSettings2 for the login state; nothing is cached here, so a change in
		// login shows up on the next call.
		return isLoggedIn();
	}
}
