// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: one configured server address and its choices.
package com.android.thinkive.framework.config;

import java.util.ArrayList;
import java.util.List;

public class AddressConfigBean {

	private String mSocketType;
	private List<String> mValue = new ArrayList<>();
	private String mPriorityValue;

	public String getSocketType() {
		return mSocketType;
	}

	public List<String> getValue() {
		return mValue;
	}

	public void setValue(List<String> value) {
		mValue = value;
	}

	public void setPriorityValue(String priorityValue) {
		mPriorityValue = priorityValue;
	}
}
