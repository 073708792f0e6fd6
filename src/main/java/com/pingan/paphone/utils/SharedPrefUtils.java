/*
 * Stores app settings such as ids, channel, phone number and recommender data in one private
 * preferences file, mostly as strings under fixed keys. Each fixed-key accessor first calls init,
 * which opens the shared static handle once, and then reads or writes through it. Keys and values
 * go through encode/decode, which now return their input unchanged, so the file holds plain text;
 * putSdk/getSdk skip them. setValue/getValue instead work on any file the caller names and choose
 * the typed put/get from the runtime class of the value. getScreenInfo only fills the public
 * metric field and touches no preferences.
 */
package com.pingan.paphone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

/**
 * @ClassName: SharedPrefUtils
 * @Description: sp数据操作工具类
 */
public class SharedPrefUtils {
	// sp存储的文件名
	private static final String SP_NAME = "sp_sp";
	/**
	 * Stays null until the first init call; after that every fixed-key method shares it. It is
	 * opened from the application context, so it does not hold on to the Activity or other context
	 * the caller passed.
	 */
	private static SharedPreferences sharedPreferences = null;
	/**
	 * Stays null until getScreenInfo runs, and each call replaces it with a new object, so readers
	 * must call that method first.
	 */
	public static DisplayMetrics metric = null;

	/**
	 * 初始化SharedPreferences
	 */
	private static void init(Context context) {
		// The outer check skips the lock once the handle exists; the inner check stops two threads
		// that both saw null from opening the file twice.
		if (sharedPreferences == null) {
			synchronized (SharedPrefUtils.class) {
				if(sharedPreferences == null){
					// SP_NAME 这个是保存信息的文件名字
					sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
				}
			}
		}
	}

	public static String getString(Context ctx, String key, String defValue) {
		init(ctx);
		// The default goes straight to the store and decode hands the result back as is, so a
		// missing key returns defValue itself, even when it is null.
		String retStr = sharedPreferences.getString(encode(key), defValue);
		return decode(retStr, defValue);
	}

	public static boolean putString(Context ctx, String key, String value) {
		init(ctx);
		// Unlike putInt, this returns commit's result: true only when the write was saved. commit
		// writes on the caller's thread, so this blocks until the file is written.
		return sharedPreferences.edit().putString(encode(key), encode(value)).commit();
	}
	
	public static int getInt(Context ctx, String key, int defValue) {
		init(ctx);
		// The key must hold an int written by putInt; SharedPreferences throws ClassCastException
		// if the same key holds a string.
		return sharedPreferences.getInt(encode(key), defValue);
	}

	public static void putInt(Context ctx, String key, int value) {
		init(ctx);
		// commit's result is dropped here, so a failed write gives the caller no sign.
		sharedPreferences.edit().putInt(encode(key), value).commit();
	}

	// 字符串编码，目前原样返回
	private static String encode(String src) {
		// Every key and value passes through this on write, so any change here must match decode
		// or earlier data can no longer be read.
		return src;
	}

	// 字符串解码，目前原样返回
	private static String decode(String src, String defValue) {
		// Reads call this after getString, so it may receive the caller's default or null as well
		// as stored text.
		return src;
	}

	public static void putAddOnParams(Context context, String value){
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();  
		// Uses the literal key "addonParams"; getAddOnParams must use the same spelling to find
		// it.
		editor.putString(encode("addonParams"), SharedPrefUtils.encode(value)).commit();
		
	}
	
	public static String getAddOnParams(Context context){
		init(context);
		// A missing entry reads back as an empty string rather than null.
		String addonParams = sharedPreferences.getString(encode("addonParams"), "");
		return decode(addonParams, "");
	}
	
	
	public static void putDeviceId(Context context, String value){
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();  
		editor.putString(encode("deviceId"), SharedPrefUtils.encode(value)).commit();
		
	}
	
	public static String getDeviceId(Context context){
		init(context);
		String deviceInfo = sharedPreferences.getString(encode("deviceId"), "");
		return decode(deviceInfo, "");
	}
	
	/*
	 * 应用id
	 */
	private static final String AID = "aid";

	public static void putAid(Context context, String value) {
		init(context);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(AID), SharedPrefUtils.encode(value)).commit();

	}

	/**
	 * The second argument is the fallback returned when no aid has been stored, not a value to
	 * save.
	 */
	public static String getAid(Context context, String value) {
		init(context);
		String aid = sharedPreferences.getString(encode(AID), value);
		return decode(aid, value);
	}

	/**
	 * 发布环境 env
	 */
	private static final String ENV = "env";

	public static void putEnv(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(ENV), SharedPrefUtils.encode(value)).commit();

	}

	public static String getEnv(Context context, String value) {
		init(context);
		String env = sharedPreferences.getString(encode(ENV), value);
		return decode(env, value);
	}

	/*
	 * OUID
	 */
	private static final String OUID = "ouid";

	/**
	 * Stored under "ouid"; because encode leaves keys as they are, getString with that key reads
	 * it back.
	 */
	public static void putOuid(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(OUID), SharedPrefUtils.encode(value)).commit();

	}

	public static void getScreenInfo(Activity activity) {
		metric = new DisplayMetrics();
		// Fills metric in place from the activity's default display. The activity must already
		// have a window manager.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
	}

	/**
	 * 渠道入口
	 */
	private static final String INNER_CHANNEL = "innerChannel";

	public static void putInnerChannel(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(INNER_CHANNEL), SharedPrefUtils.encode(value))
				.commit();

	}

	public static String getInnerChannel(Context context) {
		init(context);
		String InnerChannel = sharedPreferences.getString(
				encode(INNER_CHANNEL), "");
		return decode(InnerChannel, "");
	}

	/**
	 * 推荐人编号（原始）
	 */
	private static final String RECOMMENDER_NO_ORIGIN = "recommenderNoOrigin";

	public static void putRecommenderNoOrigin(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(RECOMMENDER_NO_ORIGIN),
				SharedPrefUtils.encode(value)).commit();

	}

	public static String getRecommenderNoOrigin(Context context) {
		init(context);
		String recommenderNoOrigin = sharedPreferences.getString(
				encode(RECOMMENDER_NO_ORIGIN), "");
		return decode(recommenderNoOrigin, "");
	}

	/**
	 * 所有者id
	 */
	private static final String OWNERID = "ownerId";

	public static void putOwnerId(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(OWNERID), SharedPrefUtils.encode(value))
				.commit();

	}

	public static String getOwnerId(Context context, String value) {
		init(context);
		String ownerId = sharedPreferences.getString(encode(OWNERID), value);
		return decode(ownerId, value);
	}
	/*
	 * 是否为sdk嵌入
	 */
	private static final String ISSDK = "isSDK";

	public static void putSdk(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Written without encode, so this entry stays raw even if encode starts changing data;
		// getSdk reads it the same raw way.
		editor.putString(ISSDK, value).commit();

	}

	public static String getSdk(Context context, String value) {
		init(context);
		// Returns the stored string or the caller's fallback, with no decode step.
		String issdk = sharedPreferences.getString(ISSDK, value);
		return issdk;
	}
	/*
	 * 归属源key
	 */
	private static final String SOURCE_KEY = "sourceKey";

	public static void putSourceKey(Context context, String value) {
		init(context);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(SOURCE_KEY), SharedPrefUtils.encode(value))
				.commit();

	}

	public static String getSourceKey(Context context) {
		init(context);
		String sourKey = sharedPreferences.getString(encode(SOURCE_KEY), "");
		return decode(sourKey, "");
	}

	/*
	 * Session ID
	 */
	private static final String SID = "sid";

	public static void putSid(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(SID), SharedPrefUtils.encode(value)).commit();

	}

	public static String getSid(Context context, String value) {
		init(context);
		String sid = sharedPreferences.getString(encode(SID), value);
		return decode(sid, value);
	}

	/**
	 * 手机号
	 */
	private static final String PHONE_NUM = "phoneNum";

	public static void putPhoneNum(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(PHONE_NUM), SharedPrefUtils.encode(value))
				.commit();

	}

	public static String getPhoneNum(Context context) {
		init(context);
		String phoneNum = sharedPreferences.getString(encode(PHONE_NUM), "");
		return decode(phoneNum, "");
	}

	/**
	 * openId
	 */
	private static final String OPENID = "openId";

	public static void putOpenId(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(OPENID), SharedPrefUtils.encode(value)).commit();

	}

	public static String getOpenId(Context context) {
		init(context);
		String openId = sharedPreferences.getString(encode(OPENID), "");
		return decode(openId, "");
	}

	/**
	 * 推荐人姓名
	 */
	private static final String RECOMMENDER_NAME = "recommenderName";

	public static void putRecommenderName(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(RECOMMENDER_NAME), SharedPrefUtils.encode(value))
				.commit();

	}

	public static String getRecommenderName(Context context) {
		init(context);
		String recommendName = sharedPreferences.getString(
				encode(RECOMMENDER_NAME), "");
		return decode(recommendName, "");
	}

	/**
	 * 推荐人编号
	 */
	private static final String RECOMMENDER_NO = "recommenderNo";

	public static void putRecommenderNo(Context context, String value) {
		init(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(encode(RECOMMENDER_NO), SharedPrefUtils.encode(value))
				.commit();

	}

	public static String getRecommenderNo(Context context) {
		init(context);
		String recommendNo = sharedPreferences.getString(
				encode(RECOMMENDER_NO), "");
		return decode(recommendNo, "");
	}

	public static boolean setValue(Context context, String dbName, String key,
			Object obj) {
		// Opens the file named by dbName from the given context, separate from the cached handle
		// and from SP_NAME unless the caller passes "sp_sp".
		SharedPreferences sp = context.getSharedPreferences(dbName,
				Context.MODE_PRIVATE);
		// The branch is chosen by the simple class name of the value. For example, passing 5
		// autoboxes to Integer and reaches putInt. A null obj throws NullPointerException here.
		String clsType = obj.getClass().getSimpleName();
		boolean flag = false;
		SharedPreferences.Editor editor = sp.edit();
		if (sp != null) {
			if (clsType.equals("String")) {
				editor.putString(key, (String) obj);
			} else if (clsType.equals("Integer")) {
				editor.putInt(key, (Integer) obj);
			} else if (clsType.equals("Boolean")) {
				editor.putBoolean(key, (Boolean) obj);
			} else if (clsType.equals("Long")) {
				editor.putLong(key, (Long) obj);
			} else if (clsType.equals("Float")) {
				editor.putFloat(key, (Float) obj);
			}
			// A type with no branch, such as Double, still reaches commit with an empty edit, so
			// nothing is stored for the key.
			flag = editor.commit();
		}
		return flag;
	}

	public static Object getValue(Context context, String dbName, String key,
			Object defValue) {
		SharedPreferences sp = context.getSharedPreferences(dbName,
				Context.MODE_PRIVATE);
		// The type of defValue decides which getter runs. For example, defValue 0L selects
		// getLong, so the stored entry must have been written as a Long. A null defValue throws
		// NullPointerException.
		String clsType = defValue.getClass().getSimpleName();// 类型
		if (sp != null) {
			if (clsType.equals("String")) {
				return sp.getString(key, (String) defValue);
			} else if (clsType.equals("Integer")) {
				return sp.getInt(key, (Integer) defValue);
			} else if (clsType.equals("Boolean")) {
				return sp.getBoolean(key, (Boolean) defValue);
			} else if (clsType.equals("Long")) {
				return sp.getLong(key, (Long) defValue);
			} else if (clsType.equals("Float")) {
				return sp.getFloat(key, (Float) defValue);
			}
		}
		// Reached for types with no branch, such as Double, so a stored entry under that key is
		// never read and the default comes back.
		return defValue;
	}

}
