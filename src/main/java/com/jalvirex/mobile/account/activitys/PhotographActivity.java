/*
 * Photo activity that copies the imageType intent extra into a static field, storing an empty
 * string when the extra is absent.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.os.Bundle;

/**
 * 证件拍照页面：拍照控件 EditPhotoView 按 imageType（3 为人像面，竖屏按钮）布置按钮
 */
public class PhotographActivity extends Activity {

	/** 当前拍摄的照片类型 */
	public static String imageType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("imageType");
		imageType = type == null ? "" : type;
	}
}
