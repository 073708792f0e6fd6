// Stand-in for the open-account SDK's request head (com.openacc.core), which no registry serves: the
// bean that Gson writes as the "head" of each request.
package com.openacc.core;

public class Head {

	private String appId;
	private String format;
	private String openId;
	private String sign;
	private String timestamp;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
