/*
 * Holds a module's id, name, version, download URL and type, and maps paths inside the module to
 * files under the webroot directory named by the module id.
 */
package com.pingan.core.happy.entity;

import com.pingan.core.happy.AppGlobal;

/**
 * 模块信息：模块文件放在 webroot 下以模块 id 命名的目录里
 */
public class ModuleInfo {

	/** 核心包或业务模块 */
	public enum ModuleType {
		core, module
	}

	private String mid;
	private String name;
	private String version;
	private String downloadUrl;
	private ModuleType type;

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setType(ModuleType type) {
		this.type = type;
	}

	/** 模块内相对路径对应的本地文件路径 */
	public String getAbsolutePath(String relativePath) {
		// Example: mid "m1" with "/js/a.js" gives "<webroot>/m1/js/a.js"; one leading slash is
		// dropped so it is not doubled, and a null path yields the module directory with a
		// trailing slash.
		String path = AppGlobal.getInstance().getWebroot() + "/" + mid + "/";
		if (relativePath == null) {
			return path;
		}
		return path + (relativePath.startsWith("/") ? relativePath.substring(1) : relativePath);
	}

	/** 模块内相对路径对应的 file:// 地址，与 WebView 加载的资源地址同形 */
	public String getFileAbsolutePath(String relativePath) {
		return "file://" + getAbsolutePath(relativePath);
	}
}
