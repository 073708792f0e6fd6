package com.android.dazhihui;

/**
 * 行情配置，见MarketConfigManager
 */
public class ConfigManager {

	public static MarketConfigManager getInstance() {
		return MarketConfigManager.getInstance();
	}
}
