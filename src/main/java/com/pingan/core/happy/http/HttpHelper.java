/*
 * Builds URLs and form-encoded parameter strings for HttpCore, and prepares HTTPS connections.
 * initURL validates the base URL with hasProtocol and appends the parameters encoded by
 * getRequestURLParam. trustAllHosts installs, once per process, a default TLS socket factory whose
 * trust manager passes each check to the platform's default X509 trust manager. DO_NOT_VERIFY
 * hands non-empty host names to the default hostname verifier.
 */
package com.pingan.core.happy.http;

import com.pingan.core.happy.log.PALog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpHelper {
	/**
	 * Set after the first trustAllHosts call even if the TLS setup failed, so the setup is
	 * attempted only once per process.
	 */
	private static boolean hasTrustAllHosts = false;
	private static final String TAG = HttpHelper.class.getSimpleName();
	public final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// A null or empty host name fails without consulting the default verifier.
			if (hostname == null || hostname.length() < 1) {
				return false;
			} else {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}
		}
	};

	/**
	 * 初始化请求地址 和 将参数按&=进行拼接到url上
	 * 
	 * @param baseUrl
	 * @param paramData
	 * @return
	 */
	public static String initURL(String baseUrl, Object paramData, String className) {
		String url = null;
		try {
			// Returns null for any URL that java.net.URL cannot parse, such as one without a
			// scheme.
			if (!hasProtocol(baseUrl)) {
				return null;
			}
			if (paramData != null) {
				String tempURLParamStringBuffer = getRequestURLParam(paramData);
				url = baseUrl + "?" + tempURLParamStringBuffer;
			} else {
				url = baseUrl;
			}
		} catch (UnsupportedEncodingException e) {
			PALog.e(TAG, "httpFrame  " + className + " " + "threadName:" + Thread.currentThread().getName() + " " + "initURL HttpHelper initURL  存在非法的传参  " + paramData);
			e.printStackTrace();
			return null;
		}
		return url;
	}

	/**
	 * 将参数按照&=拼接
	 * 
	 * @param paramData
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String getRequestURLParam(Object paramData) throws UnsupportedEncodingException {
		if (paramData == null) {
			return "";
		}
		String param = null;
		if (paramData instanceof Map) {
			param = getRequestURLParam((Map<String, String>) paramData);
		} else {
			// Any argument that is not a Map must be a String; any other type throws
			// ClassCastException here.
			param = (String) paramData;
		}
		return param;
	}

	private static String getRequestURLParam(Map<String, String> paramMap) throws UnsupportedEncodingException {
		StringBuffer tempURLParamStringBuffer = new StringBuffer();
		Map<String, String> param = paramMap;
		if (param == null) {
			return tempURLParamStringBuffer.toString();
		}
		Iterator iterator = param.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Object v = param.get(key);
			String value = null;
			if (v instanceof byte[]) {
				// Byte arrays are decoded with the platform default charset, and a null value
				// becomes the text "null".
				value = new String((byte[]) v);
			} else {// 如果不是字节数组的情况也要处理
				value = String.valueOf(v);
			}
			// The separator goes before every pair except the first, and keys and values are UTF-8
			// URL-encoded, so {a: "x&y", b: "1"} gives "a=x%26y&b=1" in map iteration order.
			if (!"".equals(tempURLParamStringBuffer.toString())) {
				tempURLParamStringBuffer.append("&");
			}
			tempURLParamStringBuffer.append(URLEncoder.encode(key, "UTF-8"));
			tempURLParamStringBuffer.append("=");
			tempURLParamStringBuffer.append(URLEncoder.encode(value, "UTF-8"));
		}
		return tempURLParamStringBuffer.toString();
	}

	/**
	 * 解决所有证书认证问题
	 */
	public static void trustAllHosts() {
		if (!hasTrustAllHosts) {// 如果尚未初始化证书管理
			// Create a trust manager that validates certificate chains with the platform defaults
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					try {
						return defaultTrustManager().getAcceptedIssuers();
					} catch (CertificateException e) {
						// Falls back to an empty issuer list when no default trust manager can be
						// built.
						return new java.security.cert.X509Certificate[] {};
					}
				}

				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					if (authType == null) {
						throw new CertificateException();
					}
					defaultTrustManager().checkClientTrusted(chain, authType);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					// A null auth type is rejected before the chain check is delegated to the
					// platform default.
					if (authType == null) {
						throw new CertificateException();
					}
					defaultTrustManager().checkServerTrusted(chain, authType);
				}
			} };

			try {
				SSLContext sc = SSLContext.getInstance("TLS");
				// Null key managers mean that no client certificate is offered.
				sc.init(null, trustAllCerts, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The flag is set even after a failed init, which is caught and printed above.
			hasTrustAllHosts = true;
		}
	}

	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore initializes the factory with the platform default trust store, and a
			// new factory is built on every call.
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		// Reached only when the factory offers no X509 trust manager.
		throw new CertificateException("No X509TrustManager available");
	}

	/**
	 * 获取url里面的部分,如"http://host.example"
	 * 
	 * @param urlStr
	 * @return
	 */
	public static String getHostFromUrl(String urlStr) {
		String host = null;
		try {
			URL newUrl = new URL(urlStr);
			host = newUrl.getProtocol() + "://" + newUrl.getHost();

		} catch (MalformedURLException e) {

			e.printStackTrace();
			PALog.e(TAG, "httpFrame  " + "threadName:" + Thread.currentThread().getName() + " " + "getHostFromUrl " + e.getMessage());
		}
		return host;
	}

	public static boolean hasProtocol(String urlStr) {
		boolean hasProtocol = false;
		try {
			URL newUrl = new URL(urlStr);
			String protocol = newUrl.getProtocol();
			// Reaching this line means the URL parsed; the scheme itself is not checked further.
			hasProtocol = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			PALog.e(TAG, "httpFrame  " + "threadName:" + Thread.currentThread().getName() + " " + "hasProtocol " + e.getMessage());
		}

		return hasProtocol;
	}
}
