package com.android.dazhihui.util.download;

import java.io.File;

/**
 * * @Title: FileDownVo.java
 *
 * @Description: 文件下载实体
 */
public class FileDownVo {

	/**
	 * One download job; saveDir is created when missing before the file is written.
	 */
	public String downLoadUrl; // 下载连接

	public File saveDir; // 文件保存路径

	public String fileName; // 文件名称

}
