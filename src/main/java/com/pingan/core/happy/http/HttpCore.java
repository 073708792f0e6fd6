/*
 * Runs one HttpRequest synchronously on the calling thread. run checks connectivity and lets the
 * request answer early. Otherwise httpConnect opens an HttpURLConnection, applies timeouts,
 * cookies and headers, writes any POST body, connects, checks the status and hands the body to the
 * request, retrying according to the request's repeat count. The connection lives in the
 * urlConnection field, so on each attempt openConnection must precede setHttpProperty, handleParam
 * and the response steps. Progress is reported through HttpThread begin, finish and error posts,
 * and HttpCookie supplies cookies to requests and stores those from responses.
 */
package com.pingan.core.happy.http;

import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.http.listener.HttpFilterListener;
import com.pingan.core.happy.http.listener.HttpWriteParamCallback;
import com.pingan.core.happy.http.util.ApplicationUtil;
import com.pingan.core.happy.http.util.NetworkUtils;
import com.pingan.core.happy.http.util.Tools;
import com.pingan.core.happy.log.PALog;

import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

public class HttpCore {
	private final String TAG = HttpCore.class.getSimpleName();
	private HttpRequest mHttpRequest;
	/**
	 * Replaced by openConnection on every attempt; all later steps of that attempt work on this
	 * instance.
	 */
	private HttpURLConnection urlConnection;

	/**
	 * Instances come only from excuteHttp, one per call, so the connection field is never shared
	 * between requests.
	 */
	private HttpCore(HttpRequest httpRequest) {
		mHttpRequest = httpRequest;
	}

	/**
	 * 运行该HTTP Core
	 * 
	 * @param httpRequest
	 */
	public static HttpResponse excuteHttp(HttpRequest httpRequest) {
		return new HttpCore(httpRequest).run();
	}

	/**
	 * HTTP Core的run方法
	 */
	private HttpResponse run() {
		HttpResponse response;
		try {
			// 判断网络
			if (NetworkUtils.isNetworkAvailable(PAHappy.getInstance().getApplicationContext())) {
				response = mHttpRequest.onPreExecute();
			} else {
				// 网络错误
				response = mHttpRequest.createErrorResponse(101, mHttpRequest);
			}
			// Both the offline error (code 101) and a non-null pre-check result are delivered as
			// finished here without network traffic, and no begin event is posted for them.
			if (null != response) {// 自行判断是否需要执行
				HttpThread.postHttpFinish(mHttpRequest, response);
				return response;
			}

			HttpThread.postHttpBegin(mHttpRequest);

			// 请求
			response = httpConnect(mHttpRequest);
			// 重复提交的HTTP请求的过滤
			response = httpRepeatFilter(response, mHttpRequest);
			HttpThread.postHttpFinish(mHttpRequest, response);
			// A state code of 0 counts as success for the request's post-execute callback.
			if (response.getStateCode() == 0) {
				mHttpRequest.onPostExecute(true);
			} else {
				mHttpRequest.onPostExecute(false);
			}
			return response;
		} catch (HttpOperateException e) {
			e.printStackTrace();
			mHttpRequest.onPostExecute(false);
			// An HttpOperateException is not turned into an error response; after the failure
			// callback it leaves this method as an unchecked exception.
			throw new RuntimeException("崩溃了");
		} catch (Exception e) {// 连接失败
			e.printStackTrace();
			PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "HttpThread 连接失败 ：" + "url ==> " + mHttpRequest.getUrl() + " " + "Exception:" + e.toString());
			// Any other exception, including those from the connectivity check or the request
			// callbacks, yields the error response built by HttpThread.postHttpError.
			return HttpThread.postHttpError(mHttpRequest);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "内存溺出");
			// Running out of memory, for example while reading a large body, is converted into the
			// same error response instead of propagating.
			return HttpThread.postHttpError(mHttpRequest);
		}
	}

	/**
	 * 过滤重复的请求
	 * 
	 * @param response
	 * @param httpRequest
	 * @return
	 * @throws Exception
	 */
	private HttpResponse httpRepeatFilter(HttpResponse response, HttpRequest httpRequest) throws Exception {
		// The filter listener is global to HttpConnector; without one, the response passes through
		// unchanged.
		HttpFilterListener listener = HttpConnector.getHttpFilterListener();
		boolean isContinue = false;
		if (null != listener) {
			isContinue = listener.onRepeatFilter(httpRequest, response);
		}
		if (isContinue) {
			// A true answer runs the whole attempt loop once more, with its own retries, and its
			// result replaces the first response.
			response = httpConnect(httpRequest);
		}
		return response;
	}

	/**
	 * 请求
	 * 
	 * @param httpRequest
	 * @return
	 * @throws Exception
	 */
	private HttpResponse httpConnect(HttpRequest httpRequest) throws Exception {
		HttpResponse response = null;

		// 用于记录重复请求的次数 也叫连接失败的时候再次重复提交
		int connectCount = 0;
		// 需要重复请求的次数
		int repeatCount = httpRequest.getRepeatCount();

		do {
			try {
				openConnection(httpRequest);
				setHttpProperty(httpRequest);
				handleParam(httpRequest);
				PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "HttpThread  准备开始建立连接");
				urlConnection.connect();
				PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "HttpThread  已经成功建立连接");
				// handleResponseHead either returns true or throws, so a non-success status lands
				// in the generic catch below and the attempt is retried.
				boolean isSuc = handleResponseHead();
				if (isSuc) {
					// Cookies are stored before the body is read, so they are already in
					// HttpCookie when the request's onDoingExecute runs.
					HttpCookie.getResponseCookies(urlConnection, mHttpRequest.getClass().getSimpleName());
					response = handleResponseData(httpRequest);
					response.getStateCode();
					break;
				}
			} catch (SocketTimeoutException e) {
				// 网络交互失败
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				// A timeout leaves a code 102 response. A later attempt that fails in another way
				// keeps it, while a later success replaces it.
				response = httpRequest.createErrorResponse(102, httpRequest);
				PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "HttpThread  网络交互失败  " + e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				// 网络交互失败
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "HttpThread  网络交互失败  " + e.toString());
				e.printStackTrace();
			}
			// Reached only by failed attempts, because a successful attempt leaves the loop
			// through break.
			PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "HttpThread  网络交互失败  当前尝试次数" + connectCount + "  需要尝试次数" + repeatCount);
			connectCount++;
		} while (repeatCount >= connectCount);
		if (response == null) {
			// Code 1 covers the case where every attempt failed without a timeout.
			response = httpRequest.createErrorResponse(1, httpRequest);
		}
		return response;
	}

	/**
	 * 打开连接,设置baseUrl和https
	 *
	 * @throws Exception
	 */
	private void openConnection(HttpRequest httpRequest) throws Exception {
		String url = null;
		// POST keeps the parameters out of the URL because handleParam writes them into the body;
		// any other method gets them as a query string.
		if ("POST".equals(httpRequest.getRequestMethod())) {
			url = HttpHelper.initURL(httpRequest.getUrl(), null, httpRequest.getClass().getSimpleName());
			PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "POST 打开连接：");
		} else {
			url = HttpHelper.initURL(httpRequest.getUrl(), httpRequest.getParamData(), httpRequest.getClass().getSimpleName());
			PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "GET 打开连接：");
		}
		PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + " 开始请求==> " + url);

		// initURL returns null when the base URL cannot be parsed or the parameters cannot be
		// encoded; the exception thrown here is caught by the retry loop.
		if (url == null) {
			throw new Exception("请求url地址错误  url:" + url);
		}
		URL uurl = new URL(url);
		// The prefix check is case-sensitive, so only a lowercase https URL takes the TLS branch.
		if (url.startsWith("https")) {// https 的情况 需要认证
			// With IS_VERIFY_HTTPS set to true, a default TLS context replaces the process-wide
			// default socket factory for all later HttpsURLConnections, and host names are checked
			// strictly.
			if ("true".equalsIgnoreCase(PAConfig.getConfig("IS_VERIFY_HTTPS"))) {
				try {
					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, null, null);
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}

				urlConnection = (HttpsURLConnection) uurl.openConnection();
				((HttpsURLConnection) urlConnection).setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			} else {
				// Otherwise HttpHelper installs its own default factory once per process, and
				// DO_NOT_VERIFY checks host names for this connection.
				HttpHelper.trustAllHosts();
				urlConnection = (HttpsURLConnection) uurl.openConnection();
				((HttpsURLConnection) urlConnection).setHostnameVerifier(HttpHelper.DO_NOT_VERIFY);
			}

		} else {// http 请求
			urlConnection = (HttpURLConnection) uurl.openConnection();
		}
		urlConnection.setDoInput(true);
	}

	/**
	 * 设置请求超时,设置请求的协议信息
	 */
	private void setHttpProperty(HttpRequest httpRequest) throws Exception {
		urlConnection.setConnectTimeout((int) httpRequest.getConnectTimeout());
		urlConnection.setReadTimeout((int) httpRequest.getReadTimeout());
		// getRequestCookies returns an empty string when the host has no cookies, so the Cookie
		// header is then set but empty.
		Object cookies = HttpCookie.getRequestCookies(httpRequest.getUrl(), httpRequest.getClass().getSimpleName());
		String ckStr = null;
		if (cookies != null) {
			ckStr = cookies.toString();
		}

		urlConnection.setRequestProperty("Cookie", ckStr);

		urlConnection.setRequestProperty("connection", "keep-alive");
		urlConnection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		urlConnection.setRequestProperty("Accept-Language", "zh-CN");
		urlConnection.setRequestProperty("Charset", "UTF-8");
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		// The request's hook runs after the defaults, so it can overwrite them, and before the
		// header map, which can overwrite both.
		httpRequest.onPreExecute(urlConnection);

		HashMap<String, Object> headerMap = httpRequest.getHeaderMap();
		if (headerMap != null) {
			Iterator iterator = headerMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				Object v = headerMap.get(key);
				String value = null;
				// Byte-array header values are decoded with the platform default charset; any
				// other value, including null, goes through String.valueOf.
				if (v instanceof byte[]) {
					value = new String((byte[]) v);
				} else {// 如果不是字节数组的情况也要处理
					value = String.valueOf(v);
				}
				urlConnection.setRequestProperty(key, value);
			}
		}
		// Runs last and uses add rather than set, so these values are appended to any same-named
		// header set earlier instead of replacing it.
		setGeneralHttpProperty();
	}

	/**
	 * 设置额外的请求属性
	 */
	private void setGeneralHttpProperty() {
		urlConnection.addRequestProperty("User-Agent", ApplicationUtil.getAppInfo());
		urlConnection.addRequestProperty("rymsdkversion", "20141130");
	}

	/**
	 * 处理post或get 的不同请求参数
	 */
	private void handleParam(HttpRequest httpRequest) throws Exception {
		if ("POST".equals(httpRequest.getRequestMethod())) {
			PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "handleParam " + " " + "POST 正在设置参数");
			// Output must be enabled and the method set before getOutputStream is called. That
			// call opens the connection, so the later connect call in httpConnect has no further
			// effect.
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			Object paramData = httpRequest.getParamData();
			// A POST with no parameters sends no body, but the method is still set to POST.
			if (paramData == null) {
				return;
			}
			if (paramData instanceof byte[]) {
				byte[] paramByte = (byte[]) paramData;
				DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
				out.write(paramByte, 0, paramByte.length);
				out.flush();
				out.close();
				PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "handleParam " + " " + "POST paramData 二进制数据");
			} else if (paramData instanceof JSONObject) {
				String jsonParam = ((JSONObject) paramData).toString();
				PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "handleParam " + " " + "POST JsonParam :" + jsonParam);
				PrintStream ps = new PrintStream(urlConnection.getOutputStream());
				ps.print(jsonParam);
				ps.flush();
				ps.close();
			} else if (paramData instanceof HashMap) {
				String param = HttpHelper.getRequestURLParam(paramData);
				PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "handleParam " + " " + "POST mapParam :" + param);
				PrintStream ps = new PrintStream(urlConnection.getOutputStream());
				ps.print(param);
				ps.flush();
				ps.close();
			} else if (paramData instanceof HttpWriteParamCallback) {
				((HttpWriteParamCallback) paramData).writeParam(urlConnection);
				PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "handleParam " + " " + "POST paramData 自定义格式  ");
			} else {
				// Any other type is written in its string form.
				PrintStream ps = new PrintStream(urlConnection.getOutputStream());
				ps.print(httpRequest.getParamData());
				ps.flush();
				ps.close();
				PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "handleParam " + " " + "POST paramData ：" + httpRequest.getParamData());
			}
			PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "handleParam " + " " + "POST 设置参数完毕");
		} else {
			PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "HttpThread  本次请求是GET");
			urlConnection.setRequestMethod("GET");
		}
	}

	/**
	 * 获取请求状态
	 *
	 * @throws Exception
	 */
	private boolean handleResponseHead() throws Exception {
		int responseCode = urlConnection.getResponseCode();
		PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "handleResponseHead " + "reponseCode = " + responseCode);
		// Only 200 and 206 count as success.
		if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
			return true;
		} else {
			String responseMessage = urlConnection.getResponseMessage();
			String errorMsg= "";
			if(urlConnection.getErrorStream() != null){
				// The error body is read only for logging, before the connection is dropped and
				// the attempt fails.
				errorMsg =  Tools.inputStream2String(urlConnection.getErrorStream());
			}
			PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + "threadName:" + Thread.currentThread().getName() + " " + "handleResponseHead " + "reponseCode = " + responseCode + "   responseMessage:" + responseMessage + "  errorMsg:" + errorMsg);
			urlConnection.disconnect();
			throw new Exception("网络请求错误");
		}
	}

	/**
	 * 处理网络请求返回的body
	 * 
	 * @return HttpResponse
	 */
	private HttpResponse handleResponseData(HttpRequest httpRequest) throws Exception {
		// Parsing the body and building the HttpResponse are left to the request.
		return httpRequest.onDoingExecute(urlConnection);
	}
}
