/*
 * Static network and URL helpers: GB2312 percent-encoding of URL path segments, checks on the
 * mobile and the active network, an archive's versionCode, and the last path segment of a URL. The
 * methods share no state.
 */
package com.ralviro.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ralviro.sdk.core.YError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DownloadUtils {

	public static final boolean DEBUG = true;
	public final static String NETWOTK_TYPE_CMNET = "cmnet";
	public final static String NETWOTK_TYPE_CMWAP = "cmwap";
	public final static String NETWOTK_TYPE_UNINET = "uninet";
	public final static String NETWOTK_TYPE_UNIWAP = "uniwap";
	public final static String NETWOTK_TYPE_CTNET = "ctnet";
	public final static String NETWOTK_TYPE_CTWAP = "ctwap";
	public final static String NETWOTK_TYPE_GNET_3 = "3gnet";
	public final static String NETWOTK_TYPE_GWAP_3 = "3gwap";

	private static final int HTTP_OK = 200;

	public static final String UTF_8 = "UTF-8";

	/**
	 * 编码URL中的中文
	 * 
	 * @param loadUrl
	 * @return
	 */
	public static String encodeGB(String loadUrl) {
		String[] array = loadUrl.split("/");
		for (int i = 1; i < array.length; i++) {
			try {
				array[i] = URLEncoder.encode(array[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				YError.record(e);
			}
			array[0] = array[0] + "/" + array[i];
		}
		array[0] = array[0].replaceAll("\\+", "%20");// 处理空格问题
		return array[0];
	}

	/**
	 * 判断是否使用了2G/3G上网
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMobileNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;

		// Only the mobile network is checked, and CONNECTING counts as in use.
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ni == null) {
			return false;
		}
		NetworkInfo.State state = ni.getState();
		return NetworkInfo.State.CONNECTED == state
				|| NetworkInfo.State.CONNECTING == state;
	}

	/**
	 * 获取apk文件的versionCode，读取失败时返回1
	 */
	private static String getVersionCode(Context context,
			String apkUri) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(apkUri, PackageManager.GET_ACTIVITIES);
		return String.valueOf(pi != null ? pi.versionCode : 1);

	}

	/**
	 * Returns the lowercased extra info for a mobile connection, wifi for Wi-Fi, and an empty
	 * string when nothing is connected or the type is anything else.
	 */
	public static String initNetWorkType(Context context) {
		DownloadLog.i("initNetWorkType");
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		String extraName = "";
		if (networkInfo != null && networkInfo.isConnected()) {
			String typeName = networkInfo.getTypeName().toUpperCase();
			if (typeName != null) {
				if (typeName.equals("MOBILE")) {
					extraName = networkInfo.getExtraInfo();
					if (!TextUtils.isEmpty(extraName)) {
						extraName = extraName.toLowerCase();
					}
				} else if (typeName.equals("WIFI")) {
					extraName = "wifi";
				}
			}
		}
		DownloadLog.i( "extraName:" + extraName);
		return extraName;
	}

	/**
	 * 根据url获取下载文件的名称
	 * 
	 * @param url
	 * @return
	 */
	public static String getDownloadFileName(String url) {
		if (!url.contains("/")) {
			return null;
		}
		String[] array = url.split("/");
		if (array != null && array.length >= 1) {
			return array[array.length - 1];
		}
		return null;
	}
}
