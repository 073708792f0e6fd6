// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the modules registered under their names.
package com.android.thinkive.framework.module;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {

	private static final ModuleManager INSTANCE = new ModuleManager();

	private final Map<String, IWebModule> mModules = new HashMap<>();

	public static ModuleManager getInstance() {
		return INSTANCE;
	}

	public synchronized void registerModule(IWebModule module, String moduleName) {
		mModules.put(moduleName, module);
	}

	public synchronized void unRegisterModule(String moduleName) {
		mModules.remove(moduleName);
	}

	public synchronized IWebModule getModule(String moduleName) {
		return mModules.get(moduleName);
	}
}
