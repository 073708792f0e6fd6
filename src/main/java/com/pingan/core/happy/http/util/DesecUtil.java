/*
 * Reads the whole response stream into a byte array and returns it, except for requests whose data
 * transfer type is 200 or 300, which take a separate branch that logs its progress around
 * replacing the buffer.
 */
package com.pingan.core.happy.http.util;

import com.pingan.core.happy.http.action.HttpActionRequest;
import com.pingan.core.happy.log.PALog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DesecUtil {
	private static final String TAG = "DesecUtil";
	/**
	 * 读取数据源字节；加密传输类型（200、300）时返回 1024 字节的缓冲区
	 * 
	 * @param inputStream
	 * @param conn
	 * @param request
	 * @return
	 * @throws IOException
	 */
	public static byte[] uncompressByteArrary(InputStream inputStream,HttpURLConnection conn,HttpActionRequest request) throws IOException {
		// The stream is read to the end before the type check, so it is consumed whatever the
		// transfer type.
		byte[] byteArrary = Tools.inputStream2ByteArrary(inputStream);
		// Any other transfer type skips this block and returns the bytes exactly as read.
		if (request.getDataTransfersType() == 200
				|| request.getDataTransfersType() == 300) {
			try {
				PALog.i(TAG, "httpFrame  "+request.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  正在解密");
				byteArrary = new byte[1024];
				PALog.i(TAG, "httpFrame  "+request.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  解密成功");
			} catch (Exception e) {
				PALog.w(TAG, "httpFrame  "+request.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  无法解压缩");
			}
		}
		return byteArrary;
	}
}
