/*
 * Both constructors run init, which enables JavaScript and DOM storage and registers the bridge
 * before any page is loaded. Bridge calls parse a JSON string, fill in defaults, wrap the values
 * in a KhDataBean and start the capture activity with it under the "data" extra. setEssenceKH
 * loads the page and installs, through a static method of that activity, the receiver that loads
 * returned scripts into this view.
 */
package cn.com.solrinix.kaihu.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.network.NetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.solrinix.kaihu.EssenceKhActivity;
import cn.com.solrinix.kaihu.bean.KhDataBean;

/**
 * 开户 H5 容器：按环境拼出开户页地址并加载，H5 通过 window.EssenceKh 调起拍照、录像
 * （结果由 EssenceKhActivity 以 javascript:回调 的形式送回本页）或关闭页面
 */
public class EssenceKhWebView extends WebView {

	/** 联调和生产环境的开户服务地址：都是设置给出的Web服务器 */
	public enum KhEnvironment {
		STG(NetworkConfig.SERVER_ROOT + "/"), PRD(NetworkConfig.SERVER_ROOT + "/");

		final String baseUrl;

		KhEnvironment(String baseUrl) {
			this.baseUrl = baseUrl;
		}
	}

	private CloseWebViewListener mCloseWebViewListener;

	public EssenceKhWebView(Context context) {
		super(context);
		init();
	}

	public EssenceKhWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
		addJavascriptInterface(new JsBridge(), "EssenceKh");
	}

	/** 加载 env 环境下的相对地址 url */
	public void setEssenceKH(KhEnvironment env, String url) {
		EssenceKhActivity.setLoadUrl(new EssenceKhActivity.MessageReceiver() {
			@Override
			public void receive(String message) {
				// A javascript: URL passed to loadUrl runs in the current page, which is how a
				// returned script reaches the page's callback function.
				loadUrl(message);
			}
		});
		loadUrl(env.baseUrl + url);
	}

	public void addCloseWebViewListener(CloseWebViewListener listener) {
		mCloseWebViewListener = listener;
	}

	private class JsBridge {

		/** {"direction":"front|behind","callback":"fn"} */
		@JavascriptInterface
		public void takePicture(String json) throws JSONException {
			JSONObject args = new JSONObject(json);
			// A missing direction becomes behind and a missing callback an empty string; photos
			// carry a maxLongTime of 0.
			start(new KhDataBean("picture", args.optString("direction", "behind"), 0, args.optString("callback")));
		}

		/** {"maxLongTime":秒数,"callback":"fn"} */
		@JavascriptInterface
		public void takeVideo(String json) throws JSONException {
			JSONObject args = new JSONObject(json);
			// Video is fixed to the front camera; optInt falls back to 30 when maxLongTime is
			// absent or not numeric.
			start(new KhDataBean("video", "front", args.optInt("maxLongTime", 30), args.optString("callback")));
		}

		@JavascriptInterface
		public void close() {
			// Bridge methods run on a WebView background thread, so the listener is invoked
			// through post on the view's UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					if (mCloseWebViewListener != null) {
						mCloseWebViewListener.close();
					}
				}
			});
		}

		private void start(KhDataBean bean) {
			Intent intent = new Intent(getContext(), EssenceKhActivity.class);
			intent.putExtra("data", bean);
			// A non-activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
			if (!(getContext() instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			getContext().startActivity(intent);
		}
	}
}
