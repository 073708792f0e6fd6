// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the framework's settings; none are configured here.
package com.android.thinkive.framework.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {

	private static final ConfigManager INSTANCE = new ConfigManager();

	private final Map<String, String> mSystemConfig = new HashMap<>();
	private final List<AddressConfigBean> mAddressConfig = new ArrayList<>();

	public static ConfigManager getInstance() {
		return INSTANCE;
	}

	public static ConfigManager getInstance(Context context) {
		return INSTANCE;
	}

	public String getSystemConfigValue(String name) {
		return mSystemConfig.get(name);
	}

	public List<AddressConfigBean> getAddressConfig() {
		return mAddressConfig;
	}

	public AddressConfigBean getAddressConfigBean(String name) {
		return null;
	}
}
