/*
 * Holds app-wide settings behind one static instance: version and channel strings, device
 * identity, screen metrics, skin, push switches, upgrade and guide flags, trade addresses,
 * location results and usage-time statistics. Persistent values go through private typed getters
 * and putters over a single SharedPreferences file, which return the default or skip the write
 * when no Context can be obtained. The context is bound by init/load, or lazily by ctx() from
 * DzhApplication on first access. load also measures the screen once and reads the saved skin.
 * Location results fan out to registered listeners, while usage times accumulate in memory, are
 * merged into preferences by saveUsageTime and are wiped on a new day by checkStatisticDay.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.model.stock.market.StockChartMenuMoreVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.encrypt.StockEncryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 程序设置：版本、设备、屏幕、皮肤、推送开关、升级信息、定位与使用时长统计。
 * 需要保存的项存放在SharedPreferences "dzh_settings"中。
 */
public class AppSettings2 {

	/**
	 * Name of the preferences file shared by every typed accessor below; changing it leaves all
	 * previously saved values unreachable.
	 */
	private static final String PREFS = "dzh_settings";

	/** 平台标识 */
	public static final String PLATFORM = "android";

	/** 统计用的页面编号 */
	public static class ScreenId {
		/**
		 * When passed to recordScreenTime or addScreenTime these become usage keys, e.g. SCREEN_MY
		 * gives "screen_3".
		 */
		public static final int SCREEN_STOCKCHART = 1;
		public static final int SCREEN_HUIXIN = 2;
		public static final int SCREEN_MY = 3;
		public static final int SCREEN_BIRD_SQUARE = 4;
		public static final int SCREEN_CIRCLE_SUB_PAGE = 5;
		public static final int SCREEN_TXL_HOME = 6;
		public static final int SCREEN_GROUP_STORE_SUB_PAGE = 7;
	}

	/** 统计用的页面类型 */
	public static class ScreenType {
		public static final int SCREEN_FRAGMENT_APPLETS_HOME = 101;
	}

	/** 定位城市变化回调 */
	public interface LocationChangeListener {
		void onGetLocationCity(LocationCityVo locationCity);
	}

	/** 设备标识：首次生成后保存 */
	public static class DeviceIdentity {
		/**
		 * Forwards to the singleton, so it returns the same cached and persisted id as
		 * getInstance().getDeviceId().
		 */
		public static String getDeviceId() {
			return getInstance().getDeviceId();
		}
	}

	/** 服务器下发的系统配置 */
	public static class SystemConfig {
		/**
		 * Plain holder kept in memory only; this class never writes it to preferences.
		 */
		private int configVersion;

		public int getConfigVersion() {
			return configVersion;
		}

		public void setConfigVersion(int configVersion) {
			this.configVersion = configVersion;
		}
	}

	/**
	 * Created eagerly and public, non-final, so getInstance and getScreenInfo return whatever it
	 * currently refers to. The empty constructor leaves it without a Context until init/load or
	 * the first ctx() call.
	 */
	public static AppSettings2 sInstance = new AppSettings2();

	public static final DeviceIdentity deviceIdentity = new DeviceIdentity();

	public static AppSettings2 getInstance() {
		return sInstance;
	}

	/** 与getInstance相同 */
	public static AppSettings2 getScreenInfo() {
		return sInstance;
	}

	/**
	 * Returns the shorter side of the default display, so the result is the portrait width in
	 * either orientation: 1920x1080 gives 1080. Unlike the instance getScreenWidth(), it re-reads
	 * the display on each call.
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	public static int getDisplayWidth(Activity activity) {
		return com.android.dazhihui.util.Functions.getScreenWidth(activity);
	}

	/**
	 * Application context when one is available, so the long-lived singleton does not keep an
	 * Activity alive; null until load runs.
	 */
	private Context context;

	private ColorScheme colorScheme;

	/**
	 * Short and long display sides, filled by load only while still 0, or re-read by refresh; 0
	 * means not yet measured, which getWindowInitStatus reports.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Stays 1 until load or refresh reads the real density.
	 */
	private float density = 1f;
	private int statusBarHeight;
	private int navBarHeight;

	/**
	 * Cached copy of the persisted id, read and written under getDeviceId's lock.
	 */
	private String deviceId;

	private final SystemConfig systemConfig = new SystemConfig();
	private StockEncryptor stockEncryptor;

	private LocationCityVo locationCityVo;
	private String locationTime;
	private double longitude;
	private double latitude;
	private boolean locationEnabled;
	private boolean locationPermissionGranted;
	/**
	 * Copy-on-write, so a listener may add or remove itself while setLocation or requestLocation
	 * is iterating without a ConcurrentModificationException.
	 */
	private final List<LocationChangeListener> locationListeners = new CopyOnWriteArrayList<LocationChangeListener>();

	private StockChartMenuMoreVo stockChartMenuMoreVo;

	private String tradeHost;
	private int tradePort;
	private String[] delegateAddress;
	private String tradeAccountId;

	/**
	 * In-memory flags only; unlike the preference-backed values they reset to false or 0 when the
	 * process restarts.
	 */
	private boolean appRunning;
	private boolean adRequestFailed;
	private boolean liveRoomActive;
	private boolean loginStatisticSent;
	private boolean loginStatisticSuccess;
	private int settingState;

	/**
	 * Milliseconds per key collected since the last saveUsageTime; only touched inside
	 * synchronized methods on this object.
	 */
	private final Map<String, Long> usageTimes = new HashMap<String, Long>();
	/**
	 * Start of the current app-usage interval that has not yet been counted; advanced by
	 * updateUsageTime.
	 */
	private long usageStart = System.currentTimeMillis();

	public AppSettings2() {
	}

	/** 程序启动时绑定上下文 */
	public void init(Context context) {
		// Can be called more than once; screen metrics are measured only on the first call, and
		// the skin is re-read each time.
		load(context);
	}

	public void load(Context context) {
		// Prefers the application context so the singleton never retains the Activity it was
		// initialised from.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		// Measured only while width is 0, so later calls keep earlier values, including ones set
		// through setScreenWidth; only refresh re-reads them.
		if (screenWidth == 0) {
			// min/max makes the pair independent of orientation: 1080x1920 and 1920x1080 both give
			// width 1080 and height 1920.
			screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
			screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
			density = dm.density;
		}
		// Only the saved WHITE value selects WHITE; any other value, or nothing saved, gives
		// BLACK. prefs() finds the context already set here, so this read does not re-enter load.
		colorScheme = getInt("look_face", ColorScheme.BLACK.getValue()) == ColorScheme.WHITE.getValue()
				? ColorScheme.WHITE : ColorScheme.BLACK;
	}

	/**
	 * Lazily binds the application instance when init was never called; it can still return null
	 * if DzhApplication has no instance yet.
	 */
	private Context ctx() {
		if (context == null) {
			Context app = DzhApplication.getAppInstance();
			if (app != null) {
				load(app);
			}
		}
		return context;
	}

	/**
	 * Returns null when there is no context; the helpers below then return their default or skip
	 * the write.
	 */
	private SharedPreferences prefs() {
		Context c = ctx();
		return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private int getInt(String key, int def) {
		SharedPreferences p = prefs();
		return p == null ? def : p.getInt(key, def);
	}

	private void putInt(String key, int value) {
		SharedPreferences p = prefs();
		if (p != null) {
			// apply() writes to disk asynchronously, but later reads through the same preferences
			// object see the new value at once.
			p.edit().putInt(key, value).apply();
		}
	}

	private boolean getBool(String key, boolean def) {
		SharedPreferences p = prefs();
		return p == null ? def : p.getBoolean(key, def);
	}

	private void putBool(String key, boolean value) {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putBoolean(key, value).apply();
		}
	}

	private String getStr(String key, String def) {
		SharedPreferences p = prefs();
		return p == null ? def : p.getString(key, def);
	}

	private void putStr(String key, String value) {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putString(key, value).apply();
		}
	}

	/**
	 * Writes the current skin, BLACK when none is set, under the same key load reads.
	 */
	public void saveSettings() {
		putInt("look_face", getLookFace().getValue());
	}

	// ---------------- 版本与渠道 ----------------

	private PackageInfo packageInfo() {
		Context c = ctx();
		if (c == null) {
			return null;
		}
		// Any failure, such as the package not being found, yields null; the version getters then
		// fall back to "1.0" and code 1.
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** 版本名，例如 "9.20" */
	public String getVersion() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "1.0" : info.versionName;
	}

	public String getVersionName() {
		return getVersion();
	}

	public String getAppVersion() {
		return getVersion();
	}

	public String getClientVersion() {
		return getVersion();
	}

	public String getCurrentVersion() {
		return getVersion();
	}

	public int getVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? 1 : info.versionCode;
	}

	/** 内部版本号（版本名中第三段，没有时为0） */
	public int getInternalVersion() {
		// Splits on literal dots, which is why the regex is escaped: "9.20.3" gives 3, "9.20"
		// gives 0, and a non-numeric third part such as "3b" gives 0 through the catch.
		String[] parts = getVersion().split("\\.");
		try {
			return parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 子版本号：内部版本号的文本 */
	public String getSubVersion() {
		return String.valueOf(getInternalVersion());
	}

	public String getPlatform() {
		return PLATFORM;
	}

	public String getAppIdPrefix() {
		return "dzh_android_";
	}

	public String getAppId() {
		return getAppIdPrefix();
	}

	public String getAppPrefix() {
		return getClientInfoPrefix();
	}

	public String getAppSuffix() {
		return getClientInfoSuffix();
	}

	public String getClientInfoPrefix() {
		return "dzh-android-";
	}

	public String getClientInfoSuffix() {
		// With version "9.20" this is "-9.20", so prefix plus suffix reads "dzh-android-9.20".
		return "-" + getVersion();
	}

	public String getProductId() {
		return getStr("product_id", "dzh");
	}

	/** 客户端类型：1 Android手机 */
	public int getClientType() {
		return 1;
	}

	/** 应用类型：0 主程序 */
	public int getAppType() {
		return 0;
	}

	/** 渠道号 */
	public String getChannelId() {
		return getStr("channel_id", "0");
	}

	public String getChannel() {
		return getChannelId();
	}

	public String getChannelString() {
		return "channel=" + getChannelId();
	}

	public String getFirstChannel() {
		// Falls back to the current channel id when no first channel was saved; latest_channel
		// below does the same.
		return getStr("first_channel", getChannelId());
	}

	public String getLatestChannel() {
		return getStr("latest_channel", getChannelId());
	}

	public String getLatestChannelId() {
		return getLatestChannel();
	}

	/** 终端标记：平台_版本_渠道 */
	public String getMarked() {
		// With version "9.20" and no saved channel the result is "android_9.20_0".
		return PLATFORM + "_" + getVersion() + "_" + getChannelId();
	}

	public String getSkinType() {
		return getLookFace() == ColorScheme.WHITE ? "white" : "black";
	}

	// ---------------- 调试 ----------------

	public boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	public boolean isDebugMode() {
		return getBool("debug_mode", false);
	}

	public boolean isDebugLog() {
		// Both conditions must hold, so a release build never reports debug logging even when
		// debug_mode is saved as true.
		return isDebug() && isDebugMode();
	}

	public boolean isLogEnabled() {
		return isDebug();
	}

	public boolean isAdDebug() {
		return getBool("ad_debug", false);
	}

	public boolean isTestMode() {
		return getBool("test_mode", false);
	}

	// ---------------- 设备与屏幕 ----------------

	/** 设备标识：首次使用时由ANDROID_ID或随机UUID生成并保存 */
	public synchronized String getDeviceId() {
		// Resolution order is memory, then saved "device_id", then ANDROID_ID, then a random UUID.
		// The method is synchronized, so two threads cannot generate and save different ids.
		if (deviceId == null) {
			deviceId = getStr("device_id", null);
			if (TextUtils.isEmpty(deviceId)) {
				String androidId = null;
				Context c = ctx();
				if (c != null) {
					try {
						// Any failure is swallowed; a null or empty result falls through to the
						// UUID branch.
						androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
					} catch (Exception ignored) {
					}
				}
				// A UUID without dashes is 32 hex characters. Whichever value is chosen is saved,
				// so later launches reuse it instead of reading ANDROID_ID again.
				deviceId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
				putStr("device_id", deviceId);
			}
		}
		return deviceId;
	}

	/** 用户数字编号，未登录时为0 */
	public int getUid() {
		return com.android.dazhihui.util.Functions.parseInt(UserManager.getInstance().getUserId());
	}

	public String getMacAddress() {
		Context c = ctx();
		if (c == null) {
			return "";
		}
		try {
			WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			// A missing WifiManager, connection info or address, or any exception, yields an empty
			// string.
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public String getMac() {
		return getMacAddress();
	}

	/** 网络状态说明，写入统计包 */
	public String getNetworkState() {
		return NetworkManager.getInstance().getNetworkType().name();
	}

	public int getScreenWidth() {
		// Called only for its side effect of loading the metrics lazily; its return value is
		// ignored.
		ctx();
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		ctx();
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getWidth() {
		return getScreenWidth();
	}

	public int getHeight() {
		return getScreenHeight();
	}

	public float getDensity() {
		ctx();
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	/** 以480像素宽为基准的缩放比例 */
	public float getScale() {
		int w = getScreenWidth();
		// Relative to a 480-pixel-wide baseline: width 1080 gives 2.25, and an unmeasured width of
		// 0 gives 1.
		return w <= 0 ? 1f : w / 480f;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	/**
	 * Looks up the platform dimen once and caches it. If the resource id is not found the value
	 * stays 0 and the lookup is repeated on the next call. The no-argument overload only returns
	 * the cached value.
	 */
	public int getStatusBarHeight(Context context) {
		if (statusBarHeight <= 0) {
			int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (id > 0) {
				statusBarHeight = context.getResources().getDimensionPixelSize(id);
			}
		}
		return statusBarHeight;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}

	public int getNavigationBarHeight() {
		return navBarHeight;
	}

	public void setNavBarHeight(int navBarHeight) {
		this.navBarHeight = navBarHeight;
	}

	/** 首次窗口初始化状态：0 未初始化 */
	public int getWindowInitStatus() {
		// Reports 1 once a width has been measured or set.
		return screenWidth > 0 ? 1 : 0;
	}

	// ---------------- 皮肤 ----------------

	public ColorScheme getLookFace() {
		// A null scheme triggers the lazy load, which reads the saved skin; without any context
		// BLACK is returned but not stored.
		if (colorScheme == null) {
			ctx();
		}
		return colorScheme == null ? ColorScheme.BLACK : colorScheme;
	}

	public void setLookFace(ColorScheme scheme) {
		this.colorScheme = scheme;
		// Saved immediately, so no separate saveSettings call is needed after changing the skin.
		putInt("look_face", scheme.getValue());
	}

	public ColorScheme getColorScheme() {
		return getLookFace();
	}

	public void setColorScheme(ColorScheme scheme) {
		setLookFace(scheme);
	}

	/** 竖屏时指标参数栏是否紧凑排列 */
	public boolean isCompactParamLayout() {
		return getBool("compact_param_layout", true);
	}

	public boolean isCustomFontEnabled() {
		return getBool("custom_font", false);
	}

	// ---------------- 用户 ----------------

	public String getUserName() {
		return UserManager.getInstance().getUserName();
	}

	public String getUserId() {
		String name = getUserName();
		// Built from the user name, with null turned into an empty string.
		return name == null ? "" : name;
	}

	public String getPassword() {
		return UserManager.getInstance().getUserMD5Pwd();
	}

	public String getUserToken() {
		String token = UserManager.getInstance().getToken();
		return token == null ? "" : token;
	}

	public String getDefaultToken() {
		return getUserToken();
	}

	public String getUserKey() {
		return getStr("user_key", "");
	}

	public int getAccountType() {
		return getInt("account_type", 0);
	}

	public int getUserLevel() {
		return getInt("user_level", 0);
	}

	public boolean isLoggedIn() {
		return UserManager.getInstance().isLogin();
	}

	public boolean isAutoLogin() {
		return getBool("auto_login", true);
	}

	public String getUserInfo() {
		// The result is "<name>,<deviceId>"; because of string concatenation, a null name appears
		// as the text "null".
		return getUserName() + "," + getDeviceId();
	}

	public StockEncryptor getStockEncryptor() {
		// Created on first use with the current context and reused for every later call.
		if (stockEncryptor == null) {
			stockEncryptor = new StockEncryptor(ctx());
		}
		return stockEncryptor;
	}

	public SystemConfig getSystemConfig() {
		return systemConfig;
	}

	// ---------------- 行情与交易地址 ----------------

	public String getServerIp() {
		return com.android.dazhihui.network.NetworkConfig.SERVER_HOST;
	}

	public int getServerPort() {
		return com.android.dazhihui.network.NetworkConfig.MARKET_PORT;
	}

	/** 重新连接行情 */
	public void reconnect() {
		// Drops the current market connection before starting a new one.
		NetworkManager.getInstance().disconnect();
		NetworkManager.getInstance().start();
	}

	public void setTradeHost(String tradeHost) {
		this.tradeHost = tradeHost;
	}

	public String getTradeHost() {
		return tradeHost;
	}

	public void setTradePort(int tradePort) {
		this.tradePort = tradePort;
	}

	public int getTradePort() {
		return tradePort;
	}

	/** 设置委托地址（地址与端口） */
	public void setEntrustAddress(String host, int port) {
		// Keeps the address in two forms: delegateAddress as {host, port text} and the separate
		// tradeHost and tradePort fields.
		this.delegateAddress = new String[]{host, String.valueOf(port)};
		this.tradeHost = host;
		this.tradePort = port;
	}

	/** 设置委托地址列表（"host:port"），取第一个可用的 */
	public void setEntrustAddress(String[] addresses, int[] types, Object extra) {
		// types and extra are not read; only the address list is passed on.
		setEntrustAddress(addresses);
	}

	public void setEntrustAddress(String[] addresses) {
		if (addresses == null || addresses.length == 0) {
			return;
		}
		// Only addresses[0] is used; getAdsPort's result is read as host at index 0 and port text
		// at index 1.
		String[] hostPort = com.android.dazhihui.util.Functions.getAdsPort(addresses[0]);
		setEntrustAddress(hostPort[0], com.android.dazhihui.util.Functions.parseInt(hostPort[1]));
	}

	public String[] getDelegateAddress() {
		return delegateAddress;
	}

	public String getTradeAccountId() {
		return tradeAccountId;
	}

	public void setTradeAccountId(String tradeAccountId) {
		this.tradeAccountId = tradeAccountId;
	}

	/** ProtocolPacket是否附带定时个股请求0xA2A */
	public boolean isStockRequestEnabled() {
		return getBool("stock_request_enabled", false);
	}

	public int getStockRequestBegin() {
		return getInt("stock_request_begin", 0);
	}

	public int getStockRequestCount() {
		return getInt("stock_request_count", 0);
	}

	/** ProtocolPacket是否附带上报0xB84 */
	public boolean isReportEnabled() {
		return getBool("report_enabled", false);
	}

	public String getReportText() {
		return getStr("report_text", "");
	}

	/** 行情包是否标记加密 */
	public boolean isEncryptEnabled() {
		return getBool("encrypt_enabled", false);
	}

	// ---------------- 推送 ----------------

	/** 向推送服务器登记厂商推送令牌，type为NetworkConfig中的推送类型 */
	public void registerPushToken(String token, int type, boolean force) {
		if (TextUtils.isEmpty(token)) {
			return;
		}
		// One saved token per push type, under keys such as "push_token_3". It is rewritten only
		// when force is set or when it differs from the saved one, and empty tokens are ignored.
		// Here the token is only stored in preferences.
		String old = getStr("push_token_" + type, null);
		if (force || !token.equals(old)) {
			putStr("push_token_" + type, token);
		}
	}

	public void sendPushToken(String token, int type, boolean force) {
		registerPushToken(token, type, force);
	}

	/**
	 * Every switch below defaults to on when it was never set, and each setter persists at once.
	 */
	public boolean isSelfStockWarnPushOn() { return getBool("push_self_warn", true); }
	public void setSelfStockWarnPushOn(boolean on) { putBool("push_self_warn", on); }
	public boolean isSelfStockPushOn() { return getBool("push_self", true); }
	public void setSelfStockPushOn(boolean on) { putBool("push_self", on); }
	public boolean isStockWarnPushOn() { return getBool("push_warn", true); }
	public void setStockWarnPushOn(boolean on) { putBool("push_warn", on); }
	public boolean isPublicMessagePushOn() { return getBool("push_public", true); }
	public void setPublicMessagePushOn(boolean on) { putBool("push_public", on); }
	public boolean isLotteryPushOn() { return getBool("push_lottery", true); }
	public void setLotteryPushOn(boolean on) { putBool("push_lottery", on); }
	public boolean isCloudStrategyPushOn() { return getBool("push_cloud", true); }
	public void setCloudStrategyPushOn(boolean on) { putBool("push_cloud", on); }
	public boolean isZhibiaoPushOn() { return getBool("push_zhibiao", true); }
	public void setZhibiaoPushOn(boolean on) { putBool("push_zhibiao", on); }
	public boolean isZhibiaoJiuzhuanPushOn() { return getBool("push_jiuzhuan", true); }
	public void setZhibiaoJiuzhuanPushOn(boolean on) { putBool("push_jiuzhuan", on); }
	public boolean isZhibiaoShuangtuPushOn() { return getBool("push_shuangtu", true); }
	public void setZhibiaoShuangtuPushOn(boolean on) { putBool("push_shuangtu", on); }
	public boolean isZhibiaoDxinhaoPushOn() { return getBool("push_dxinhao", true); }
	public void setZhibiaoDxinhaoPushOn(boolean on) { putBool("push_dxinhao", on); }
	public boolean isZhibiaoBoduanwangPushOn() { return getBool("push_boduanwang", true); }
	public void setZhibiaoBoduanwangPushOn(boolean on) { putBool("push_boduanwang", on); }

	/** 自选股预警状态：1 开，0 关 */
	public void setSelfStockWarnStatus(int status) {
		putInt("self_warn_status", status);
	}

	public void setRedPacketWarning(boolean on) {
		putBool("redpacket_warning", on);
	}

	public boolean isRedPacketWarning() {
		return getBool("redpacket_warning", true);
	}

	/** 红包声音开关，"true"或"false" */
	public String getRedPacketSoundSwitch() {
		// The boolean is returned as text and defaults to "true".
		return String.valueOf(getBool("redpacket_sound", true));
	}

	// ---------------- 升级与公告 ----------------

	public String getUpdateUrl() { return getStr("update_url", ""); }
	public void setUpdateUrl(String url) { putStr("update_url", url); }
	public String getDownloadUrl() { return getUpdateUrl(); }
	public String getNewVersion() { return getStr("new_version", ""); }
	public String getUpdateContent() { return getStr("update_content", ""); }
	public String getUpdateDescription() { return getUpdateContent(); }
	public boolean isForceUpdate() { return getBool("force_update", false); }
	/** 有新版本（new_version）待升级时才提醒 */
	public boolean isRemindUpdate() { return getBool("remind_update", !TextUtils.isEmpty(getNewVersion())); }
	public int getRemindUpdateAgain() { return getInt("remind_update_again", 0); }
	public void setRemindUpdateAgain(int value) { putInt("remind_update_again", value); }
	public int getUpdateRemindFlag() { return getInt("update_remind_flag", 0); }
	public boolean isShowDownloadPath() { return getBool("show_download_path", false); }
	public int getBulletType() { return getInt("bullet_type", 0); }
	public int getBulletCrc() { return getInt("bullet_crc", 0); }
	public String getBulletContent() { return getStr("bullet_content", ""); }

	// ---------------- 引导与界面状态 ----------------

	public boolean isNewInstall() { return getBool("new_install", true); }
	public void setNewInstall(boolean value) { putBool("new_install", value); }
	public boolean isNewUser() { return isNewInstall(); }
	public boolean isGuideFinished() { return getBool("guide_finished", false); }
	public void setGuideFinished(boolean value) { putBool("guide_finished", value); }
	/**
	 * The inverse of guide_finished; setGuideShown writes that same key, so marking the guide
	 * shown also clears the need for it.
	 */
	public boolean isGuideNeeded() { return !isGuideFinished(); }
	public void setGuideShown(boolean value) { setGuideFinished(value); }
	/**
	 * Writes new_install, the same key read by isNewInstall and isNewUser.
	 */
	public void setFirstLaunch(boolean value) { setNewInstall(value); }
	public boolean isFirstRunDone() { return getBool("first_run_done", false); }
	public void setFirstRunDone(boolean value) { putBool("first_run_done", value); }
	public boolean isGuideTipEnabled() { return getBool("guide_tip", true); }
	public boolean needShowNextTip() { return isGuideTipEnabled(); }
	public boolean isNewerGuideEnabled() { return getBool("newer_guide", true); }
	public boolean isShowTipsPopEnabled() { return getBool("tips_pop", true); }
	public boolean isAlternateHomeTab() { return getBool("alternate_home_tab", false); }
	/**
	 * In-memory only; true only for state 1.
	 */
	public boolean isSettingEnabled() { return settingState == 1; }
	public void setSettingState(int state) { this.settingState = state; }
	public boolean isRestoreAdvertEnabled() { return getBool("restore_advert", true); }
	public boolean isSelfStockAnimate() { return getBool("self_stock_animate", true); }
	public void setSelfStockAnimate(boolean value) { putBool("self_stock_animate", value); }
	public int getFmDialogState() { return getInt("fm_dialog_state", 0); }
	public void setFmDialogState(int state) { putInt("fm_dialog_state", state); }
	public boolean isSelfStockHighLight() { return getBool("self_stock_high_light", true); }
	public void setSelfStockHighLight(boolean value) { putBool("self_stock_high_light", value); }
	/** 是否保持屏幕常亮：0否1是 */
	public int getScreenOnState() { return getInt("screen_on", 0); }
	public void setScreenOnState(int state) { putInt("screen_on", state); }

	/** 按保存的常亮设置给界面加上或去掉FLAG_KEEP_SCREEN_ON */
	public void applyScreenOnState(Activity activity) {
		if (activity == null) {
			return;
		}
		// Only 1 keeps the screen on; any other saved value clears the flag, so calling this after
		// the setting changes also undoes an earlier add.
		if (getScreenOnState() == 1) {
			activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	public int getSavedTab() { return getInt("saved_tab", 0); }
	public void setSavedTab(int tab) { putInt("saved_tab", tab); }

	public void saveMenuChoice(String first, String second) {
		putStr("menu_first", first);
		putStr("menu_second", second);
	}

	/** 某只股票的投票信息版本是否已显示过 */
	public boolean isPollInfoShown(String code, String version) {
		// Per-stock key "poll_<code>". A null version never counts as shown, and a saved version
		// that differs counts as not shown.
		return version != null && version.equals(getStr("poll_" + code, null));
	}

	public void setPollInfoShown(String code, String version) {
		putStr("poll_" + code, version);
	}

	public void setAppRunning(boolean running) { this.appRunning = running; }
	public boolean isAppRunning() { return appRunning; }
	public boolean isAdRequestFailed() { return adRequestFailed; }
	public void setAdRequestFailed(boolean failed) { this.adRequestFailed = failed; }
	public boolean isLiveRoomActive() { return liveRoomActive; }
	public void setLiveRoomActive(boolean active) { this.liveRoomActive = active; }
	public void setLoginStatisticSent(boolean sent) { this.loginStatisticSent = sent; }
	public boolean isLoginStatisticSent() { return loginStatisticSent; }
	public void setLoginStatisticSuccess(boolean success) { this.loginStatisticSuccess = success; }
	public boolean isLoginStatisticSuccess() { return loginStatisticSuccess; }

	public StockChartMenuMoreVo getStockChartMenuMoreVo() { return stockChartMenuMoreVo; }
	public void setStockChartMenuMoreVo(StockChartMenuMoreVo vo) { this.stockChartMenuMoreVo = vo; }

	// ---------------- 文本处理 ----------------

	/** 去掉文本中的HTML标签与首尾空白 */
	public String filter(String text) {
		if (text == null) {
			return "";
		}
		// Removes everything from a "<" through the next ">", so "<b>Hi</b> " gives "Hi"; a "<"
		// with no closing ">" is kept.
		return text.replaceAll("<[^>]*>", "").trim();
	}

	/** 把HTML转义字符还原并过滤标签 */
	public String convertText(String text) {
		if (text == null) {
			return "";
		}
		// "&amp;" is decoded last, so "&amp;lt;" ends up as "&lt;" rather than "<". Decoding
		// happens before filtering, so an escaped "&lt;b&gt;" becomes "<b>" and is then removed as
		// a tag.
		return filter(text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&"));
	}

	public String formatDisplayText(String text) {
		return convertText(text);
	}

	public String formatContent(String text) {
		return convertText(text);
	}

	public String processContent(String text) {
		return convertText(text);
	}

	// ---------------- 定位 ----------------

	public void setLocationEnabled(boolean enabled) { this.locationEnabled = enabled; }
	public boolean isLocationEnabled() { return locationEnabled; }
	public void setLocationPermissionGranted(boolean granted) { this.locationPermissionGranted = granted; }
	public double getLongitude() { return longitude; }
	public double getLatitude() { return latitude; }
	public double getGpsLng() { return longitude; }
	public double getGpsLat() { return latitude; }
	public String getLocationTime() { return locationTime; }
	public LocationCityVo getLocationCityVo() { return locationCityVo; }
	public LocationCityVo getLastLocation() { return locationCityVo; }

	/** 记录定位结果并通知监听 */
	public void setLocation(double longitude, double latitude, LocationCityVo city) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.locationCityVo = city;
		// The time is kept as epoch milliseconds in text. Listeners are called on the caller's
		// thread, and the city may be null.
		this.locationTime = String.valueOf(System.currentTimeMillis());
		for (LocationChangeListener listener : locationListeners) {
			listener.onGetLocationCity(city);
		}
	}

	/** 请求定位：已有结果时立即回调 */
	public void requestLocation(boolean force) {
		// The force flag is not read and no new request is made here; listeners are only
		// re-notified with the cached city, and only when location is enabled and permission
		// granted.
		if (locationCityVo != null && locationEnabled && locationPermissionGranted) {
			for (LocationChangeListener listener : locationListeners) {
				listener.onGetLocationCity(locationCityVo);
			}
		}
	}

	/** 取定位城市：有结果时立即回调，否则在定位到达时回调 */
	public void getLocationCity(LocationChangeListener listener) {
		// The immediate path ignores the enabled and permission flags. Without a cached city the
		// listener is registered and stays registered after its first callback until it is
		// removed.
		if (locationCityVo != null) {
			listener.onGetLocationCity(locationCityVo);
		} else {
			addLocationChangeListener(listener);
		}
	}

	public void addLocationChangeListener(LocationChangeListener listener) {
		// Null and duplicate listeners are skipped, so each listener is called at most once per
		// update.
		if (listener != null && !locationListeners.contains(listener)) {
			locationListeners.add(listener);
		}
	}

	public void removeLocationChangeListener(LocationChangeListener listener) {
		locationListeners.remove(listener);
	}

	// ---------------- 使用时长统计 ----------------

	private synchronized void accumulate(String key, long time) {
		// A missing key starts at 0, and the given time is added as is, even when negative.
		Long old = usageTimes.get(key);
		usageTimes.put(key, (old == null ? 0L : old) + time);
		if (isDebug()) {
			Log.d("Statistics", key + " += " + time);
		}
	}

	public synchronized long getUsageTime(String key) {
		Long v = usageTimes.get(key);
		return v == null ? 0L : v;
	}

	/**
	 * Screen keys are "screen_<id>". The action keys below are "<actionId>_<extra>", e.g. 12 and
	 * "buy" give "12_buy", and a null extra gives "12_null". FM keys use the "fm_" prefix.
	 */
	public void recordScreenTime(int screenId, long time) { accumulate("screen_" + screenId, time); }
	public void addScreenTime(int screenId, long time) { accumulate("screen_" + screenId, time); }
	public void recordUserAction(int actionId, String extra, long time) { accumulate(actionId + "_" + extra, time); }
	public void recordTime(int actionId, String extra, long time) { accumulate(actionId + "_" + extra, time); }
	public void recordUsageTime(int actionId, String extra, long time) { accumulate(actionId + "_" + extra, time); }
	public void recordEvent(int actionId, String extra, long time) { accumulate(actionId + "_" + extra, time); }
	public void recordUserTime(int actionId, String extra, long time) { accumulate(actionId + "_" + extra, time); }
	public void statisticsUserTime(int actionId, String extra, long time) { accumulate(actionId + "_" + extra, time); }
	public void addTimeStatistics(int actionId, String extra, long time) { accumulate(actionId + "_" + extra, time); }
	public void recordFmPlayTime(String fmId, long time) { accumulate("fm_" + fmId, time); }

	/** 把自上次以来的使用时长计入总时长 */
	public synchronized void updateUsageTime() {
		// Adds the time since construction or since the previous call under "app", then restarts
		// the interval so no span is counted twice.
		long now = System.currentTimeMillis();
		accumulate("app", now - usageStart);
		usageStart = now;
	}

	/** 保存累计的使用时长 */
	public synchronized void saveUsageTime() {
		// Closes the open app interval first. Each key is saved as "usage_<key>" holding the
		// stored total plus the in-memory amount, so repeated saves add up instead of overwriting.
		updateUsageTime();
		SharedPreferences p = prefs();
		if (p != null) {
			SharedPreferences.Editor editor = p.edit();
			for (Map.Entry<String, Long> e : usageTimes.entrySet()) {
				editor.putLong("usage_" + e.getKey(), p.getLong("usage_" + e.getKey(), 0L) + e.getValue());
			}
			editor.apply();
		}
		// Always cleared: after a save this prevents double counting, and without preferences the
		// unsaved amounts are dropped.
		usageTimes.clear();
	}

	/** 跨天时清空前一天的统计 */
	public synchronized void checkStatisticDay() {
		// Whole days since the epoch in UTC, so the day changes at midnight UTC rather than local
		// midnight.
		int today = (int) (System.currentTimeMillis() / (24L * 3600 * 1000));
		// On the first run the default equals today, so nothing is cleared; only a different saved
		// day wipes the in-memory totals and every "usage_" key.
		if (getInt("statistic_day", today) != today) {
			usageTimes.clear();
			SharedPreferences p = prefs();
			if (p != null) {
				SharedPreferences.Editor editor = p.edit();
				for (String key : p.getAll().keySet()) {
					if (key.startsWith("usage_")) {
						editor.remove(key);
					}
				}
				editor.apply();
			}
		}
		// Written on every call, so the next check compares against today.
		putInt("statistic_day", today);
	}

	/** 刷新屏幕尺寸 */
	public void refresh() {
		// Unlike load, this always re-reads the metrics, e.g. after the display size or
		// orientation changes.
		Context c = ctx();
		if (c != null) {
			DisplayMetrics dm = c.getResources().getDisplayMetrics();
			screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
			screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
			density = dm.density;
		}
	}
}
