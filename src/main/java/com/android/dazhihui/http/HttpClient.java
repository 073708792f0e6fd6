/*
 * Runs one network request at a time and turns the server reply into a Response. getResponse
 * stores the request, then picks a connection routine by server kind. Kinds 0 to 2 POST the
 * request body, and kind 3 GETs a URL whose Chinese runs are encoded. Each routine opens an
 * HttpURLConnection, through an HTTP proxy when Globe.proxy is set, and leaves conn and
 * inputStream in fields. getResponse then reads the status, Location and length headers, reads the
 * body with readResponse or readByteStream, and always calls cleanup at the end. The fields conn,
 * inputStream, outputStream, request and len carry the state of the current request between these
 * steps.
 */
package com.android.dazhihui.http;

import com.android.dazhihui.Globe;
import com.android.dazhihui.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HttpClient 
 * 把请求发送到服务器端,并将服务器端给予的响应信息转化为Response实例
 * 
 * 
 */
public class HttpClient {
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed client.
	 */
	private static HttpClient instance;
	private HttpURLConnection conn = null;
	private Socket sconn = null;
	private URL mURL = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private Request request = null;
	/**
	 * Expected body length for server kind 2, read by readByteStream; zero or negative means read
	 * until end of stream.
	 */
	int len = 0;


	private int count = 0;
	private long time = 0L;

	public HttpClient() {
		instance = this;
	}

	private void makeConnectionHang() throws Exception {
		Functions.Log("Globe.serHangIP = " + Globe.serHangIP);
		mURL = new URL("http://" + Globe.serHangIP);
		// 代理方式发送数据
		if (Globe.proxy != null && Globe.proxy.length() > 0) {
			if (Globe.port <= 0) {
				// A proxy port of zero or below falls back to 80, and the fallback is written back
				// into Globe.port.
				Globe.port = 80;
			}
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
					Globe.proxy, Globe.port));
			conn = (HttpURLConnection) mURL.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) mURL.openConnection();
		}

		if (conn == null) {
			throw new IOException("URLConnection instance is null");
		}

		conn.setConnectTimeout(10000);

		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");

		conn.setRequestProperty("Content-Type", "application/octet-stream");
		
		conn.setRequestMethod("POST");
		Functions.Log("conn over");
		conn.setUseCaches(false);
		conn.setDoInput(true);// 获取链接数据流
		conn.setDoOutput(true); // 输出流

		byte[] data = request.getContent();
		Functions.Log("getContent over");
		if (data != null) {
			// Content-Length is sent only when there is a body; with no body nothing is written
			// and the request still goes out when the input stream is requested.
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		}
		if (data != null) {
			outputStream = conn.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
		}
		Functions.Log("send length = " + (data != null ? data.length : 0));
		// Asking for the input stream sends the request and waits for the reply, so it must come
		// after the body has been written.
		inputStream = conn.getInputStream();

	}

	private void makeConnectionMessage() throws Exception {
		// The URL comes from the request, with only runs of Chinese characters percent-encoded;
		// other characters are passed through as given.
		String url = encode(request.getWmlUrl(), "UTF-8");
		mURL = new URL(url);
		// 代理方式发送数据
		if (Globe.proxy != null && Globe.proxy.length() > 0) {
			if (Globe.port <= 0) {
				Globe.port = 80;
			}
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
					Globe.proxy, Globe.port));
			conn = (HttpURLConnection) mURL.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) mURL.openConnection();
		}
		if (conn == null) {
			throw new IOException("URLConnection instance is null");
		}

		conn.setConnectTimeout(10000);

		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");

		// This routine sets no request method or output, so the connection uses the default GET.
		conn.connect();
		inputStream = conn.getInputStream();
	}

	private static String zhPattern = "[\u4e00-\u9fa5]+";

	/**
	 * 对地址中的中文字符进行编码
	 * 
	 * @param str
	 * @param char_set
	 * @return
	 * @throws UnsupportedEncodingException
	 * @see
	 */
	public static String encode(String str, String char_set)
			throws UnsupportedEncodingException {
		// 编码
		Pattern p = Pattern.compile(zhPattern);
		// Each maximal run of CJK characters is replaced by its URLEncoder form, and appendTail
		// copies what follows the last match. For example, "a中b" becomes "a" +
		// URLEncoder.encode("中") + "b". URLEncoder output never holds '$' or '\', so
		// appendReplacement takes it literally.
		Matcher m = p.matcher(str);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(b,
					URLEncoder.encode(m.group(0), char_set));
		}
		m.appendTail(b);
		return b.toString();
	}

	/**
	 * 读取响应信息
	 * 
	 * @return 响应信息的二进制字节数组 (用户未联网或信号不好时,为null)
	 * @throws Exception
	 * @see
	 */
	private byte[] readResponse() throws Exception {
		byte[] data = null;
		try {

			// 网络连接为空,或者网络输入流为空时,直接返回空
			if (conn != null && inputStream != null) {
				ByteArrayOutputStream tmp = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
				while (true) {
					// Reads in 2048-byte chunks until -1 and adds every chunk to the global
					// received-byte counter.
					int count = inputStream.read(buffer, 0, buffer.length);
					if (count == -1) {
						break;
					} else {
						tmp.write(buffer, 0, count);
						// 记录接收到的数据字节总数
						Globe.dataLength += count;
					}
				}
				data = tmp.toByteArray();
				tmp.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any read error is swallowed and reported as a null body.
			return null;
		}
		return data;
	}

	/**
	 * 通过Socket方式发送HTTP请求,并解析返回码和Content-Length
	 * 
	 * @return 响应信息的二进制字节数组 (返回码不为200时为null)
	 * @throws Exception
	 * @see
	 */
	private byte[] Socket2http() throws Exception {
		byte[] data;
		// Clears any earlier connection before opening the raw socket.
		cleanup();

		String url = request.getWmlUrl();
		Functions.Log("" + url);

		// 去除地址前缀
		if (url.startsWith("http://feed1.a.example"))
			url = url.substring(22, url.length());

		// 被代理的服务器的IP与Port
		sconn = new Socket("203.0.113.87", 8083);
		sconn.setSendBufferSize(1024);
		sconn.setReceiveBufferSize(10 * 1024);

		ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
		bo.write(("POST " + url + " HTTP/1.0\r\n").getBytes());
		bo.write("Content-Type: application/octet-stream\r\n".getBytes());
		bo.write("Accept: application/vnd.wap.xhtml+xml,application/xml,text/vnd.wap.wml,text/html,application/xhtml+xml,image/jpeg;q=0.5,image/png;q=0.5,image/gif;q=0.5,image/*;q=0.6,video/*,audio/*,*/*;q=0.6\r\n"
				.getBytes());
		// A hand-written HTTP/1.0 POST with an empty body; the blank line ends the headers.
		bo.write("Content-Length: 0\r\n\r\n".getBytes());

		outputStream = sconn.getOutputStream();
		outputStream.write(bo.toByteArray());
		outputStream.flush();

		inputStream = sconn.getInputStream();
		// 获取返回码
		int rc = 0;
		StringBuffer buf = new StringBuffer(256);
		int v;
		int strContentLength = 0;
		// Headers are read one byte at a time so that no body bytes are consumed past the blank
		// line that ends the headers.
		while ((v = inputStream.read()) != -1) {
			// 遇到换行符逐一解析每行数据,若遇到空行(两个相邻换行),头部解析完,结束循环
			if (v == '\n') {
				// trim removes the trailing '\r', and upper-casing lets header names match
				// regardless of case; an empty line ends the headers.
				String line = buf.toString().trim().toUpperCase();
				if (line.length() == 0)
					break;
				if (line.startsWith("HTTP")) {
					// 解析出返回码
					int p1 = line.indexOf(' ');
					int p2 = line.indexOf(' ', p1 + 1);
					// For "HTTP/1.0 200 OK", p1 = 8 and p2 = 12, so the substring "200" gives rc =
					// 200.
					rc = Integer.parseInt(line.substring(p1 + 1, p2).trim());
				} else if (line.startsWith("CONTENT-LENGTH")) { // 头部大小写转化了
					// 解析Content-Length => strContentLength
					int p1 = line.indexOf(':');
					strContentLength = Integer.parseInt(line.substring(p1 + 1)
							.trim());
				}
				buf.delete(0, buf.length());
			} else {
				buf.append((char) v);
			}
		}
		// Any status other than 200 returns null without reading the body.
		if (rc == 200) {

			if (strContentLength > 0) {
				ByteArrayOutputStream body = new ByteArrayOutputStream(
						Math.min(strContentLength, 2048));
				byte[] buffer = new byte[2048];
				int offset = 0;
				int read;
				// Reads exactly Content-Length bytes; for 5000, the chunks are 2048, 2048 and 904.
				while (offset < strContentLength) {
					read = inputStream.read(buffer, 0, Math.min(buffer.length,
							strContentLength - offset));
					if (read == -1)
						break;
					body.write(buffer, 0, read);
					offset += read;

					// 记录接收到的数据字节总数
					Globe.dataLength += read;
				}
				// If the stream ends before the declared length, the partial body is rejected with
				// an IOException.
				if (offset != strContentLength) {
					throw new IOException("数据未收全: " + offset + "/"
							+ strContentLength);
				}
				data = body.toByteArray();
				return data;

			} else {
				// 没有头部大小信息,读到流结束
				ByteArrayOutputStream baout = new ByteArrayOutputStream(1024);
				// With no usable Content-Length header, everything up to end of stream is taken as
				// the body.
				while ((v = inputStream.read()) != -1) {
					baout.write(v);
				}
				data = baout.toByteArray();
				return data;
			}
		}
		return null;
	}

	/**
	 * 清除链接
	 * 
	 * @see
	 */
	public void cleanup() {
		// Closes streams before the connection and nulls each field so a later call finds nothing
		// to close. Any close error is printed and the remaining resources in the try are skipped.
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
			if (sconn != null) {
				sconn.close();
				sconn = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得HttpClient实例
	 * 
	 * @return
	 * @see
	 */
	public static HttpClient getInstance() {
		return instance;
	}

	/**
	 * 获取响应信息
	 * 
	 * @param request
	 * @return Response 如果请求信息为空,直接返回空
	 * @throws Exception
	 * @see
	 */
	public Response getResponse(Request request) throws Exception {
		Response response = null;
		// A null request returns null before any global counters are reset.
		if (request == null) {
			return null;
		}

		try {
			// 重新设置时间
			Globe.dataTime = 0;
			// Resets the global time and byte counters; the read methods then add each received
			// chunk to dataLength.
			Globe.dataLength = 0;
			this.request = request;

			response = new Response();
			// Kinds 0 and 1 POST to the hang server, kind 2 POSTs to the trade server, and kind 3
			// GETs the request URL.
			switch (request.getServerKind()) {
			case 0:
				makeConnectionHang();
				break;
			case 1:
				makeConnectionTradeHang();
				break;
			case 2:
				makeConnectionTrade();
				break;
			case 3:
				makeConnectionMessage();
				break;
			}

			byte[] tmp;
			// Kind 2 skips the response-code and redirect handling and reads its body by length in
			// readByteStream.
			if (request.getServerKind() != 2) {
				// 获取后台返回码
				response.responseCode = conn.getResponseCode();
				
				// 根据返回码,自动跳转到另一个地址
				if (response.responseCode == 302 || response.responseCode == 301) {
					// 自动跳转 找到location 地址
					String url = conn.getHeaderField("Location");
					if (url != null && url.startsWith("/")) {
						StringBuffer b = new StringBuffer();
						b.append("http://");
						b.append(conn.getURL().getHost());
						b.append(':');
						b.append(conn.getURL().getPort() != -1 ? conn.getURL().getPort() : conn.getURL().getDefaultPort());
						b.append(url);
						url = b.toString();
					}
					Functions.Log("自动跳转 地址 = " + url);

					// On a redirect the body is not read; the caller gets nextUrl plus the
					// request's ids, and the finally block still runs.
					response.nextUrl = url;
					response.setTradeRuestId(request.getTradeRuestId());
					response.setScreenId(request.getScreenId());
					response.setPipIndex(request.getPipIndex());
					response.setCommId(request.getCommId());
					return response;
				} else {
					// 读取内容长度
					String strContentLength = conn
							.getHeaderField("content-length");
					if (strContentLength != null) {
						// A non-numeric header throws here and ends in the catch below with a null
						// response.
						response.contentLength = Integer
								.parseInt(strContentLength);
						Functions.Log("strContentLength=" + strContentLength);
					}

					response.wmlUrl = request.getWmlUrl();
					response.setTradeRuestId(request.getTradeRuestId());
					response.setScreenId(request.getScreenId());
					response.setCommId(request.getCommId());
					tmp = readResponse();
				}
			} else {
				// 读取内容长度
				String strContentLength = conn.getHeaderField("content-length");
				// len is reset for each request so a missing header means the whole stream is
				// read.
				len = 0;
				if (strContentLength != null) {
					len = Integer.parseInt(strContentLength);
				}

				response.setTradeRuestId(request.getTradeRuestId());
				response.setScreenId(request.getScreenId());
				response.setCommId(request.getCommId());
				tmp = readByteStream();
				Functions.Log("id:  " + request.getCommId());
			}
			// 将其封装为Response实例
			response.analysisData(tmp);
		} catch (Exception e) {
			Functions.Log(e.getMessage());
			// 编译调试返回信息
			Globe.debugWords += e.getMessage();
			// Every failure is reported only as a null Response, with its message added to
			// Globe.debugWords.
			response = null;
		} finally {
			cleanup();
			// For GPRS choices 2 and 3 and hang-server requests, a new POST connection to the hang
			// server is opened and configured after cleanup, but nothing is sent on it here.
			if (((Globe.GprsChoice == 2) || (Globe.GprsChoice == 3))
					&& (request.getServerKind() == 0)) {
				mURL = new URL("http://" + Globe.serHangIP);
				// 代理方式发送数据
				if (Globe.proxy != null && Globe.proxy.length() > 0) {
					if (Globe.port <= 0) {
						Globe.port = 80;
					}
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							Globe.proxy, Globe.port));
					conn = (HttpURLConnection) mURL.openConnection(proxy);
				} else {
					conn = (HttpURLConnection) mURL.openConnection();
				}

				if (conn == null) {
					throw new IOException("URLConnection instance is null");
				}

				conn.setConnectTimeout(10000);
				conn.setRequestProperty("accept", "*/*");
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type",
						"application/octet-stream");
				conn.setRequestMethod("POST");
			}
			// Clearing the stored request marks the client as idle until the next getResponse.
			this.request = null;
		}
		return response;
	}

	private void makeConnectionTradeHang() throws Exception {
		Functions.Log("Globe.serTradeHangIP = " + Globe.serHangIP);
		mURL = new URL("http://" + Globe.serHangIP);
		// 代理方式发送数据
		if (Globe.proxy != null && Globe.proxy.length() > 0) {
			if (Globe.port <= 0) {
				Globe.port = 80;
			}
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
					Globe.proxy, Globe.port));
			conn = (HttpURLConnection) mURL.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) mURL.openConnection();
		}

		if (conn == null) {
			throw new IOException("URLConnection instance is null");
		}

		conn.setConnectTimeout(10000);

		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");

		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestMethod("POST");
		Functions.Log("conn over");
		conn.setUseCaches(false);
		conn.setDoInput(true);// 获取链接数据流
		conn.setDoOutput(true); // 输出流

		byte[] data = request.getContent();
		Functions.Log("getContent over");
		if (data != null) {
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		}
		if (data != null) {
			outputStream = conn.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
		}

		// Stores the reply's declared length in len; getResponse reads kind-1 bodies with
		// readResponse, which does not use it.
		len = conn.getContentLength();
		inputStream = conn.getInputStream();
	}

	private void makeConnectionTrade() throws Exception {
		Functions.Log("Globe.serTradeIP = " + Globe.setTradeIP);

		// Same POST setup as the hang routines, but aimed at the trade server address.
		mURL = new URL("http://" + Globe.setTradeIP);
		// 代理方式发送数据
		if (Globe.proxy != null && Globe.proxy.length() > 0) {
			if (Globe.port <= 0) {
				Globe.port = 80;
			}
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
					Globe.proxy, Globe.port));
			conn = (HttpURLConnection) mURL.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) mURL.openConnection();
		}

		if (conn == null) {
			throw new IOException("URLConnection instance is null");
		}

		conn.setConnectTimeout(10000);

		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");

		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestMethod("POST");
		Functions.Log("conn over");
		conn.setUseCaches(false);
		conn.setDoInput(true);// 获取链接数据流
		conn.setDoOutput(true); // 输出流

		byte[] data = request.getContent();
		Functions.Log("getContent over");
		if (data != null) {
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		}
		if (data != null) {
			outputStream = conn.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
		}

		inputStream = conn.getInputStream();
	}

	private byte[] readByteStream() throws Exception {
		byte[] data;
		// A positive len means the exact number of bytes is read, and the method throws if the
		// stream ends early; otherwise it reads byte by byte until end of stream.
		if (len > 0) {
			ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(len, 2048));
			byte[] buffer = new byte[2048];
			int offset = 0;
			int read;
			while (offset < len) {
				read = inputStream.read(buffer, 0, Math.min(buffer.length, len - offset));
				if (read == -1)
					break;
				body.write(buffer, 0, read);
				offset += read;
			}
			if (offset != len) {
				throw new IOException("数据未收全: " + offset + "/" + len);
			}
			data = body.toByteArray();
		} else {
			// 没有头部大小信息,读到流结束
			ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
			int v;
			while ((v = inputStream.read()) != -1) {
				bo.write(v);
			}
			data = bo.toByteArray();
		}
		if (data != null) {
			int length = data.length;
		}
		return data;
	}
}
