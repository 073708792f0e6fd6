package com.android.dazhihui.util.download;

import java.io.File;

/**
 * * @Title: FileUpLoadVo.java
 *
 * @Description: 文件上传实体
 */
public class FileUpLoadVo {

	/**
	 * One upload job; the whole file is posted as the raw request body.
	 */
	public String upLoadUrl; // 上传地址

	public File upLoadFile; // 文件

}
