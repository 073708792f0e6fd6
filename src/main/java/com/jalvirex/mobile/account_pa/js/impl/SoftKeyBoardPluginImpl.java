/*
 * Reads a JSON command from the web page and shows or hides a numeric keyboard overlay added
 * straight to the window manager. The layout, window manager and layout params are static and
 * built once, so every instance shares one overlay, and the static isViewAdded flag records
 * whether it is on screen. The edit text, keyboard view and keyboard helper are per instance and
 * looked up from that shared layout. Each call puts oldPwd into the edit text, then adds the
 * overlay only when isShow is "true" and it is absent, or removes it only when isShow is "false"
 * and it is present; any other isShow value changes nothing.
 */
package com.jalvirex.mobile.account_pa.js.impl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.inputmethodservice.KeyboardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvator.app.sdk.R;
import com.pingan.core.happy.webview.BaseWebView;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.KeyboardUtil;
import com.jalvirex.mobile.account_pa.utils.StringHelper;

import org.json.JSONObject;

public class SoftKeyBoardPluginImpl {

	/** 父布局 */
	private static LinearLayout mInputLayout;
	/** 窗口管理器 */
	private static WindowManager mWinManager;
	/** 参数 */
	private static LayoutParams mParams;
	/** eidttext */
	private EditText mText;
	/** 数字键盘 */
	private KeyboardView mKeyBoard;
	/** 键盘工具类 */
	private KeyboardUtil mUtil;

	/** 当前是否已经添加了布局 */
	public static boolean isViewAdded = false;
	/** 密码框选择器 */
	public static String selector;
	/**
	 * Static, so it holds the web view from the latest construction and is shared by all
	 * instances.
	 */
	public static BaseWebView sWebview;
	
    public SoftKeyBoardPluginImpl(final Context context,BaseWebView webView,final String jsonStr) {
    	
    	sWebview = webView;
    	String oldPwd = "";
    	try {
			JSONObject json = new JSONObject(jsonStr);
			// 密码框选择器
			selector = json.optString("selector");
			// 是否显示键盘[必填]
			String isShow = json.optString("isShow");
			// 用户密码 [非必填]
			oldPwd = json.optString("oldPwd");
			
			// optString yields an empty string for a missing key, so an absent isShow stops here
			// before any view is built.
			if(StringHelper.isEmpty(isShow)){
				CommonUtil.toast(context, "参数[0]：是否显示键盘[isShow]不能为空");
				return;
			}
			
			// 加载数字键盘布局对象
			if (mInputLayout == null) {
				mInputLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.soft_keyboard, null);
			}

			// 初始化窗口管理器
			if (mWinManager == null) {
				mWinManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			}

			// 初始化布局参数
			if (mParams == null) {
				// FLAG_NOT_FOCUSABLE keeps the overlay from taking key input focus; gravity BOTTOM
				// pins the full-width panel to the screen bottom.
				mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
				mParams.gravity = Gravity.BOTTOM;
			}

			// 初始化EditText
			if (mText == null) {
				mText = (EditText) mInputLayout.findViewById(R.id.et_text);
			}

			// 初始化键盘
			if (mKeyBoard == null) {
				mKeyBoard = (KeyboardView) mInputLayout.findViewById(R.id.kv_keyboard);
			}

			// 初始化EditText密码字符串
			mText.setText(oldPwd);

			// 初始化键盘工具类
			if (mUtil == null) {
				mUtil = new KeyboardUtil(context, mWinManager, mInputLayout, mKeyBoard, mText);
			}

			// 屏幕上不存在该view并且需要显示键盘
			if (isShow.equals("true") && !SoftKeyBoardPluginImpl.isViewAdded) {
				mUtil.showKeyboard();
				mWinManager.addView(mInputLayout, mParams);
				SoftKeyBoardPluginImpl.isViewAdded = true;
			}
			// 屏幕上存在该view并且需要隐藏键盘
			else if (isShow.equals("false") && SoftKeyBoardPluginImpl.isViewAdded && mInputLayout != null) {
				mWinManager.removeView(mInputLayout);
				SoftKeyBoardPluginImpl.isViewAdded  = false;
			}

		} catch (Exception e) {
			// If addView or removeView throws, isViewAdded keeps its old value, and the user sees
			// the exception message in a toast.
			e.printStackTrace();
			CommonUtil.toast(context, "键盘操作失败：" + e.getMessage());
		}
    	

	}

}
