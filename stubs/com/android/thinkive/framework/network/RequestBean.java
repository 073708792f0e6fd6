// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a request to one of the configured addresses.
package com.android.thinkive.framework.network;

import java.util.HashMap;

public class RequestBean {

	private String mUrlName;
	private HashMap<String, String> mParam;
	private ProtocolType mProtocolType;

	public void setUrlName(String urlName) {
		mUrlName = urlName;
	}

	public String getUrlName() {
		return mUrlName;
	}

	public void setParam(HashMap<String, String> param) {
		mParam = param;
	}

	public void setProtocolType(ProtocolType protocolType) {
		mProtocolType = protocolType;
	}
}
