// Plain stand-in for an app-performance analytics SDK (com.networkbench), which no registry serves:
// takes the settings and crash notes and sends nothing anywhere.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

	private NBSAppAgent() {
	}

	public static NBSAppAgent setLicenseKey(String licenseKey) {
		return new NBSAppAgent();
	}

	public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
		return this;
	}

	public void startInApplication(Context context) {
	}

	public static void setUserCrashMessage(String key, String value) {
	}
}
