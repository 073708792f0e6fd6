/*
 * Copies the caller's "url" and "name" extras into "nexturl" and "names" before BrowserScreen's
 * init, which must run after them.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;

/**
 * 资讯正文：即 BrowserScreen，以 "url"、"name" 给出网址与标题
 */
public class TVNewsScreen extends BrowserScreen {

	@Override
	public void init() {
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		intent.putExtra("nexturl", bd.getString("url"));
		intent.putExtra("names", bd.getString("name"));
		super.init();
	}
}
