/*
 * Fetches a URL with a GET request and returns the whole response body as a string, or null on any
 * caught failure. getResponse sends URLs starting with "https:" to curls and all others to curl.
 * Both log the request and response through PLogger, use 10-second connect and read timeouts, read
 * in 2048-byte chunks, and pass the stream and connection to release in finally.
 */
package com.evtanix.plat.kaihu.pa.activity;

import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

public class NetworkUtils {
	public static final String TAG = "NetworkUtils";
	public static String getResponse(String url){
		String response = null;
		if (url.startsWith("https:")) {
			response = curls(url);
		}else {
			response = curl(url);
		}
		return response;
	}
	public static String curls(String url){
		HttpsURLConnection conn = null;
		InputStream inputStream = null;
		try
		{
			PLogger.d(TAG, "req: " + url);
			// Null key and trust managers make the TLS context use the platform defaults; only its
			// socket factory is applied to the connection.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());

			// 从上述SSLContext对象中得到SSLSocketFactory对象
			SSLSocketFactory ssf = sslContext.getSocketFactory();
			URL mUrl = new URL(url);
			// A non-HTTPS URL makes this cast throw ClassCastException, which no catch below
			// handles, so it propagates after release runs.
			conn = (HttpsURLConnection) mUrl.openConnection();
			conn.setSSLSocketFactory(ssf);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			if ("GET".equalsIgnoreCase("GET")) {
				conn.connect();
			}
			inputStream = conn.getInputStream();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.flush();
			String resp = outputStream.toString();
			outputStream.close();
			inputStream.close();
			PLogger.d(TAG, "rsp: " + resp);
			return resp;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SSLHandshakeException ex) {
			ex.printStackTrace();
		} catch (SSLException sslx) {
			sslx.printStackTrace();
		} catch (IOException exp) {
			exp.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} finally {
			// Runs on the success return too, so the connection is disconnected in every case.
			release(inputStream, conn);
		}
		return null;
	}

	/**
	 * The plain-HTTP path has no SSL setup and no explicit connect; getInputStream opens the
	 * connection itself.
	 */
	public static String curl(String url){
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			PLogger.d(TAG, "req: " + url);
			URL mUrl = new URL(url);
			conn = (HttpURLConnection) mUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			inputStream = conn.getInputStream();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.flush();
			String response = outputStream.toString();
			outputStream.close();
			inputStream.close();
			PLogger.d(TAG, "rsp: " + response);
			return response;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			release(inputStream, conn);
		}
		return null;
	}

	/**
	 * Either argument may be null when setup failed early; a close failure is only printed, so
	 * disconnect still runs.
	 */
	private static void release(InputStream in, HttpURLConnection conn) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
	}
}
