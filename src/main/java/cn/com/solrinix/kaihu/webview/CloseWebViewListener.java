/*
 * Parameterless single-method callback; implementers decide how the page is dismissed.
 */
package cn.com.solrinix.kaihu.webview;

/**
 * H5 请求关闭开户页面
 */
public interface CloseWebViewListener {
	void close();
}
