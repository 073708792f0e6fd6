/*
 * Hosts a WebView browser screen with a progress strip, a title bar and a popup menu of market
 * screens. init reads "nexturl", "names" and "type" from the intent, places the WebView using
 * Globe.rec_browserview from RectangleInit, and attaches clients. Those clients route every link
 * through Functions.goNextUrl or the dialer, set the title from the URL, drive ProgressCtrl and
 * show script alerts as toasts. infourl holds the last URL handled and feeds the register-page
 * layout, the refresh methods and onConfigurationChanged. The back key steps through history in a
 * way chosen by type.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.ProgressCtrl;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.wml.Tools;

public class BrowserScreen extends WindowsManager {
	/**
	 * Starts as the intent url and is overwritten by every link the WebView hands to
	 * shouldOverrideUrlLoading.
	 */
	private String infourl="";
	private String title;
	/**
	 * 0 selects the back-key rule that maps non-"html" URLs to an ".html" address; other values
	 * use plain history.
	 */
	private int type ;
	private WebView myWebView;
	private ProgressCtrl progressCtrl;
	private FrameLayout mFrameLayout;
	private CustomTitle upbar;
	/**
	 * Built from the GameConst popup ids and names; its item count sets the popup height in
	 * openPopupwin.
	 */
	private GridViewAdapter adapter=null;	
	@Override
	public void BitmapInit() {
	}
	@Override
	public void RectangleInit() {
		// Computed only while still 0: button height scaled by Globe.scale_icon plus 4.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int)(Globe.rec_btn2.getHeight()*Globe.scale_icon)+4;
		}
		// Starts below the title bar, offset further by a tenth of Globe.arg1, with height
		// fullScreenHeight minus Title_H.
		Globe.rec_browserview=new Rectangle(0,Globe.Title_H+Globe.arg1*10/100,Globe.fullScreenWidth,Globe.fullScreenHeight-Globe.Title_H);
	}
	@Override
	public void httpCompleted(Response resp) {
	}
	@Override
	public void clean() {
	}
	@Override
	public void destroy() {
	}
	@Override
	public void init() {
		setContentView(R.layout.browser_layout);
		screenId = 6000;
		adapter=new GridViewAdapter(this, 2,GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		infourl=bd.getString("nexturl");
		title=bd.getString("names");
		type=bd.getInt("type");
		setFatherLayout(findViewById(R.id.browserview_relativelayout));
		upbar=(CustomTitle) findViewById(R.id.browser_upbar);
		if(title!=null)
			upbar.setTitle(title);
		mFrameLayout=(FrameLayout) findViewById(R.id.browser_progress);
		progressCtrl = new ProgressCtrl(this);
		mFrameLayout.addView(progressCtrl);
		myWebView = (WebView) findViewById(R.id.browser_webview);
		// Reads Globe.rec_browserview, so RectangleInit must have set it before this runs.
		int h=Globe.rec_browserview.getHeight();
		int y=Globe.rec_browserview.getY();
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, h);
		m_LayoutParams.setMargins(0, y, 0, 0);
		myWebView.setLayoutParams(m_LayoutParams);
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.loadUrl(infourl);
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setDefaultFontSize(25);
		myWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Records the link so the refresh methods and the register-page checks see the
				// latest address.
				infourl = url;
				String tel = getString(R.string.browser_tel);
				String number = getString(R.string.browserphonenumber);
				// Of the tel links, only the exact configured number opens the dialer; any other
				// tel link does nothing.
				if (url.startsWith(tel)) {
					if (url.equals(number)) {
						Uri telUri = Uri.parse(url);
						Intent returnIt = new Intent(Intent.ACTION_DIAL, telUri);
						startActivity(returnIt);
					}
				} else {
					// Other links go to Functions.goNextUrl with the base of the page's original
					// URL.
					String l = view.getOriginalUrl();
					l = Tools.GetURLBase(l);
					Functions.goNextUrl(BrowserScreen.this, myWebView, url, l);
				}
				// Always true, so the WebView never follows a link itself.
				return true;
			}

			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				Functions.Log("start ");
				// Updates the title from the new URL before the progress strip restarts.
				decodeUrl(url);
				progressCtrl.start();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				Functions.Log("end ");
				progressCtrl.end();
			}
		});	
		myWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				Functions.Log("progress= " + progress);
				progressCtrl.setProgress(progress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG).show();
				// Confirming lets the page's script continue; returning true suppresses the
				// WebView's own alert dialog.
				result.confirm();
				return true;
			}
		});
		myWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key codes 7 to 16 are KEYCODE_0 to KEYCODE_9, so keyCode - 7 is the digit:
				// pressing 5 (code 12) opens the search screen with num 5.
				if ((keyCode >= 7 && keyCode <= 16)
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					Bundle bd = new Bundle();
					bd.putInt("num", keyCode - 7);
					changeTo(SearchStockScreen.class, bd);
					return true;
				}
				return false;
			}
		});
		Globe.counter = 0;		
		// The register page hides the title bar and fills the parent, so the progress strip moves
		// up by Title_H; otherwise the 6-pixel strip sits at the browser rectangle's top.
		if(infourl.startsWith("http://sq.stockapp.example/market/register")){
			upbar.setVisibility(View.GONE);
			myWebView.setLayoutParams(new
					RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT)); 
			progressCtrl.setRect(new Rectangle(Globe.rec_browserview.x, Globe.rec_browserview.y-Globe.Title_H, Globe.rec_browserview.width, 6));
		}else{
			progressCtrl.setRect(new Rectangle(Globe.rec_browserview.x, Globe.rec_browserview.y, Globe.rec_browserview.width, 6));
		}
		progressCtrl.start();
		myWebView.setFocusable(true);
		myWebView.requestFocus();
	}
	/**
	 * Decodes the URL as UTF-8 and uses everything after "dzhyduiname=" as the title:
	 * "...&dzhyduiname=News" gives "News", including any parameters after it. Without the marker
	 * the app name is shown; on an exception the title is left as it was.
	 */
	public void decodeUrl(String url) {
		// 取url中dzhyduiname=后的内容作为标题
		try {
			String s = Functions.decode(url, "UTF-8");
			int index = Functions.findPattern(s, "dzhyduiname=");
			if (index >= 0) {
				String str = s.substring(index);
				String name = getString(R.string.app_name);
				if (str.startsWith("dzhyduiname=")) {
					name = str.substring("dzhyduiname=".length());
				}
				setTitle(name);
			} else {
				setTitle(getString(R.string.app_name));
			}
		} catch (Exception e) {}
	}
	public void setTitle(String title) {
		upbar.setTitle(title);
	}
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Configuration orientation is 1 for portrait and 2 for landscape, giving 0 or 1 here.
		orientation = config.orientation - 1;
		Functions.Log("orientation = " + orientation);
		// Recomputes the screen rectangles and closes the popup, whose width depends on the
		// screen, then reapplies init's layout choice for the register page or the normal page.
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		int h=Globe.rec_browserview.getHeight();
		int y=Globe.rec_browserview.getY();
		RelativeLayout.LayoutParams m_LayoutParams;
		if(infourl.startsWith("http://sq.stockapp.example/market/register")){
			m_LayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
			m_LayoutParams.setMargins(0, 0, 0, 0);
		}else{
			m_LayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, h);
			m_LayoutParams.setMargins(0, y, 0, 0);
		}
		myWebView.setLayoutParams(m_LayoutParams);
	}

	public void refreshBrowser() {
		myWebView.reload();
	}
	public void refreshBrowserWithSUrl() {
		if (infourl != null) {
			// Reloads the last handled URL after passing it through Functions.getLoginUserUrl.
			String url = Functions.getLoginUserUrl(infourl);
			myWebView.loadUrl(url);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	public void LongPressControl(MotionEvent e) {
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys matched by isNumKey are consumed here and never reach the switch.
		if (isNumKey(keyCode))
			return true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:

			break;
		case KeyEvent.KEYCODE_BACK:
			if (myWebView == null || myWebView.getUrl() == null) {
				finish();
				return true;
			} else {
				if (type == 0) {
					// With type 0, a URL ending in "html" goes back in history or closes when
					// there is none.
					if (myWebView.getUrl().endsWith("html")) {
						if (myWebView.canGoBack()) {
							myWebView.goBack();
						} else {
							finish();
						}
					} else {
						if (myWebView.getUrl().indexOf("_", 0) >= 0) {
							String str = myWebView.getUrl().substring(
									myWebView.getUrl().indexOf("_", 0));
							String url = myWebView.getUrl().replace(str,
									".html");
							myWebView.loadUrl(url);
						} else {
							finish();
						}
					}
				} else {
					if (myWebView.canGoBack()) {
						myWebView.goBack();
					} else {
						finish();
					}

				}
			}
			// Returns false even after handling back.
			return false;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			return false;
		}
		return false;
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int height = 0;
		int row = 0;
		// Five items per row: 12 items give 12 / 5 = 2 remainder 2, so 3 rows; 5 or fewer,
		// including none, give one row.
		if (adapter .getCount()<=5){
			row = 1;
		}else{
			if (adapter.getCount() % 5 == 0) {
				row = adapter.getCount() / 5;
			} else {
				row = adapter.getCount() / 5 + 1;
			}
		}
		height = row * Globe.popUpWin_Height;
		layoutPopupwin(width, height, adapter);

		super.openPopupwin();
	}
	/**
	 * 选择条目
	 */
	public void popWinItemSelected(int id) {
		// Every case first calls removeScreenWithoutId(1000), then opens a screen chosen by the
		// item position.
		switch (id) {

		case 0:
			removeScreenWithoutId(1000);
			Bundle televisionScreenInfo = new Bundle();
			televisionScreenInfo.putInt("screenId", 1110);
			changeTo(StockListScreen.class, televisionScreenInfo);
			break;

		case 1:
			Globe.canShowFXJ = false;
			// canShowFXJ is set from bit 13 of Globe.limits: limits 0x2000 makes it true.
			if ((int) ((Globe.limits >>> 13) & 1) == 1) {
				Globe.canShowFXJ = true;
			}
			removeScreenWithoutId(1000);
			Bundle watchOptionalStockInfo = new Bundle();
			// The two flags pick one of four screen ids: both set 1001, only canShowFXJ 1004, only
			// canShowStockPond 1005, neither 1003.
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				watchOptionalStockInfo.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
				watchOptionalStockInfo.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
				watchOptionalStockInfo.putInt("screenId", 1005);
			} else {
				watchOptionalStockInfo.putInt("screenId", 1003);
			}
			changeTo(SubMenuScreen.class, watchOptionalStockInfo);
			break;
		case 2:

			removeScreenWithoutId(1000);
			Bundle wenqinfo = new Bundle();
			wenqinfo.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, wenqinfo);
			break;
		case 3://期货
			removeScreenWithoutId(1000);
			Bundle futuresb=new Bundle();
			futuresb.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, futuresb);
			break;
		case 4://基金
			removeScreenWithoutId(1000);
			Bundle fundListInfo = new Bundle();
			fundListInfo.putInt("screenId", 2601);
			fundListInfo.putBoolean("isStock", true);
			changeTo(FundListScreen.class, fundListInfo);
			break;
		case 5:// 全球市场
			// When Functions.LimitCheck(1, ...) fails, nothing is removed and no screen opens.
			if(Functions.LimitCheck(1, BrowserScreen.this)){
				removeScreenWithoutId(1000);
				Bundle worldmarketinfo = new Bundle();
				worldmarketinfo.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, worldmarketinfo);
			}
			break;
		case 6:// 港股市场
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 7:// 债市场
			removeScreenWithoutId(1000);
			Bundle BondScreenInfo = new Bundle();
			BondScreenInfo.putInt("screenId", 4007);
			changeTo(BondScreen.class, BondScreenInfo);
			break;
		}
	}
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
	@Override
	public void onOptionMenuSelect(int id) {
	}
	@Override
	public void update() {
		if (this.progressCtrl != null) {
			// postInvalidate lets the progress strip be repainted from a thread other than the UI
			// thread.
			progressCtrl.postInvalidate();
		}
	}
	@Override
	public void httpException(Exception e) {
		httpException();
	}
}
