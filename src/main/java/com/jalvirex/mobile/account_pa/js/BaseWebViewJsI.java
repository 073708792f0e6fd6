package com.jalvirex.mobile.account_pa.js;

/**
 * 功能：对于webview交互的公用接口
 * @ClassName: BaseWebViewJsI 
 */
public interface BaseWebViewJsI {
	
	/**
	 * ajax请求
	 * @param url 请求的url
	 * @param type 请求的类型（get或者post）
	 * @param headersJson http请求头
	 * @param actionParamsStr 参数
	 * @param encryptUrl 加密流水内容
	 * @param callBackFunction 回调函数名称
	 */
	public void request(String url, String type, String headersJson, String actionParamsStr, String encryptUrl, String callBackFunction);
	
	/**
	 * 页面跳转
	 * @param jspageURL 页面的URL
	 * @param windowName 打开窗口的名称
	 * @param initClassNamePath 打开窗口初始化所调用的方法
	 */
	public void forward(String jspageURL, String windowName, String initClassNamePath);
	
	/**
	 * 通用确认框
	 * @param title 标题名称
	 * @param message 提示文字
	 * @param aBtnText 确定按钮名称
	 * @param bBtnText 取消按钮名称
	 * @param aCallback ＂确定＂回调
	 * @param bCallback ＂取消＂回调
	 */
    public void confirm(String title, String message, String aBtnText, String bBtnText, String aCallback, String bCallback);
    
    /**
     * 通用警告窗
     * @param title 标题名称
     * @param message 提示文字
     * @param aBtnText 确定按钮名称
     * @param destroy 是否销毁/刷新webview
     */
    public void alert(String title, String message, String aBtnText, String destroy);
	
    /**
     * 通用提示框
     * @param title  标题名称
     * @param message 提示文字
     * @param level 提示框的级别
     */
    public void tip(String title, String message, String level);
	
    /**
     * 返回
     * @param back 是否返回上一页面
     * @param callback 回调
     * @param destroy 是否销毁窗口
     */
    public void back(String back, String callback, String destroy);
    
    
    /**
     * 隐藏系统键盘
     */
    public void hideSysKeyboard(String param);
    
    /**
     * 通用数据统计接口
     */
    public void TDOnEvent(String fBranch ,String sBranch , String tBranch ,String fourBranch);
    
}
