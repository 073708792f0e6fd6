/*
 * Checked exception carrying a string error code alongside the message; fromCode builds one of the
 * four known codes with its fixed Chinese message.
 */
package com.solrador.ztb.video.api;

public class ApiException extends Exception {

	protected String code;
	
	public static final String CODE_NET_ERROR = "001";
	public static final String CODE_DATA_ERROR = "002";
	public static final String CODE_UNKNOWN_ERROR = "003";
	public static final String CODE_DEVICE_ID_UNINITED = "004";

	public ApiException(String code, String message) {
		super(message);
		this.code = code;
	}
	
	public static final ApiException fromCode(String code) {
		if (CODE_NET_ERROR.equals(code)){
			return new ApiException(code, "网络连接错误");
		} else if (CODE_DATA_ERROR.equals(code)){
			return new ApiException(code, "数据解析错误");
		} else if (CODE_UNKNOWN_ERROR.equals(code)) {
			return new ApiException(code, "未知错误");
		} else if (CODE_DEVICE_ID_UNINITED.equals(code)) {
			return new ApiException(code, "设备尚未初始化");
		}
		// Codes that are unknown or null fall back to CODE_UNKNOWN_ERROR instead of keeping the
		// given code.
		return new ApiException(CODE_UNKNOWN_ERROR, "未知错误");
	}
}
