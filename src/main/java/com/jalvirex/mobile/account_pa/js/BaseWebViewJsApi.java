package com.jalvirex.mobile.account_pa.js;

import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.happy.http.HttpConnector;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.action.HttpActionRequest;
import com.pingan.core.happy.http.listener.HttpSimpleListener;
import com.jalvirex.mobile.account_pa.activity.BaseWebActivity;
import com.pingan.core.happy.webview.BaseWebView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础实现类
 * @ClassName: BaseWebViewJsApi 
 */
public class BaseWebViewJsApi implements HttpSimpleListener,BaseWebViewJsI {
	
	protected BaseWebActivity mBaseWebActivity;
	protected BaseWebView mKhWebView;
	
	public BaseWebViewJsApi(BaseWebActivity context,BaseWebView khWebView){
		mBaseWebActivity = context;
		mKhWebView = khWebView;
	}
	
	/**
	 * ajax请求
	 * @param url 请求的url
	 * @param type 请求的类型（get或者post）
	 * @param headersJson http请求头
	 * @param actionParamsStr 参数
	 * @param encryptUrl 加密流水内容
	 * @param callBackFunction 回调函数名称
	 */
	@Override
	public void request(String url, String type, String headersJson,
			String actionParamsStr, String encryptUrl, String callBackFunction){
		//请求方式
		HttpActionRequest actionRequest = new HttpActionRequest(url, type);
		//参数
		actionRequest.setParamData(actionParamsStr);
		
		//headerMap放置请求头
		try {
			if (!TextUtils.isEmpty(headersJson)) {
				HashMap<String, Object> headerMap = new HashMap<String, Object>();
				JSONObject headersJSONObject = new JSONObject(headersJson);
				int length = headersJSONObject.length();
				Iterator<String> keys = headersJSONObject.keys();
				for (int i = 0; i < length; i++) {
					if (keys.hasNext()) {
						String key = keys.next();
						headerMap.put(key, headersJSONObject.getString(key));
					}
				}
				actionRequest.setHeaderMap(headerMap);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		//流水内容
		actionRequest.setData(encryptUrl, callBackFunction);
		
		//请求完成回调
		actionRequest.setHttpListener(this);
		//返回类型
		actionRequest.setResultType(100);
		//读取超时
		actionRequest.setReadTimeOut(30000);
		//连接超时
		actionRequest.setConnectTimeOut(30000);
		//发送请求
		HttpConnector.sendHttpRequest(actionRequest);
	}
	
	/**
	 * Ajax请求完成回调函数
	 * @param response
	 */
	@Override
	public void onHttpFinish(HttpResponse response) {
		
	}
	
	/**
	 * 页面跳转
	 * @param jspageURL 页面的URL
	 * @param windowName 打开窗口的名称
	 * @param initClassNamePath 打开窗口初始化所调用的方法
	 */
	@Override
	public void forward(String jspageURL, String windowName,
			String initClassNamePath) {
		Log.i("ydh", "fffffff");
		Log.i("ydh", "fffffff");
	}

	
	/**
	 * 通用确认框
	 * @param title 标题名称
	 * @param message 提示文字
	 * @param aBtnText 确定按钮名称
	 * @param bBtnText 取消按钮名称
	 * @param aCallback ＂确定＂回调
	 * @param bCallback ＂取消＂回调
	 */
	@Override
	public void confirm(String title, String message, String aBtnText,
			String bBtnText, String aCallback, String bCallback) {
		
	}
	
	/**
	 * 通用警告窗
	 * @param title 标题名称
	 * @param message 提示文字
	 * @param aBtnText 确定按钮名称
	 * @param destroy 是否销毁/刷新webview
	 */
	@Override
	public void alert(String title, String message, String aBtnText, String destroy) {
		
	}

	/**
	 * 通用提示框
	 * @param title  标题名称
	 * @param message 提示文字
	 * @param level 提示框的级别
	 */
	@Override
	public void tip(String title, String message, String level) {
		
	}
	
	
	/**
	 * 返回
	 * @param back 是否返回上一页面
	 * @param callback 回调
	 * @param destroy 是否销毁窗口
	 */
	@Override
	public void back(String back, String callback, String destroy) {
		
	}
	
	/**
	 * 隐藏系统键盘
	 */
	@Override
	public void hideSysKeyboard(String param) {
		
	}

	/**
	 * 通用数据统计接口
	 */
	@Override
	public void TDOnEvent(String fBranch, String sBranch, String tBranch, String fourBranch) {
	}
}
