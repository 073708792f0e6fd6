/*
 * Runs the app's main menu screen, which holds three pages in a WorkSpace: page 0 has a shortcut
 * icon grid, a watchlist table and a news WebView; page 1 has the full icon grid; page 2 has a
 * tabbed settings list. init builds all three pages. positionInit sizes them once the first window
 * focus gives real view heights, and changeMainLayoutKind then splits page 0 between the table and
 * the WebView. sendFreeStockList registers a repeating request whose replies are decoded in
 * httpCompleted into parallel row arrays and handed to the table. Settings dialogs and
 * confirmation dialogs write their results into Globe statics and persist them through RmsAdapter,
 * which other screens read.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.TabArc;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.trade.TradeLogin1;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import android.widget.GridView;
import android.widget.ListView;
import com.android.dazhihui.widget.Tab;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.WorkSpace;
import com.android.dazhihui.wml.Browser;
import com.android.dazhihui.wml.Tools;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Screen with screenId 1000. The static instance points at the most recent screen that ran init,
 * so the getInstance accessors return null until then.
 */
public class MainMenuScreen extends WindowsManager {
	/**
	 * Pages 0, 1 and 2 of this container are the web/table page, the full grid and the settings
	 * page. Every focus listener below moves the container to the page that owns the focused view.
	 */
	private WorkSpace main_Container;
	private RelativeLayout main_layout1;
	private GridView grid_IconAll;
	private GridView grid_IconShortCut;
	private GridViewAdapter mGridAdapter;
	private GridViewAdapter shortcutAdapter;
	private ListView myListView;
	private Tab tabCtrl;
	private int contentWidth;// 除去外边框后的客户区宽度
	private int contentHeight;// 除去外边框后的客户区高度
	private TabArc tabArc;
	private TableLayout mTableLayout;
	private WebView main_webView;
	private Rectangle rec_mainmenubrowser;
	private Rectangle recTable_MainMenu;
	private RmsAdapter rms;
	/**
	 * Assigned in init and returned by getInstance and getInstance_2.
	 */
	private static MainMenuScreen instance;
	/**
	 * Set by initMainLayout. refreshBrowserWithSUrl reloads it after passing it through
	 * Functions.getLoginUserUrl.
	 */
	private String infourl = "";

	private TaskBar mTaskBar;
	private BottomButton button;
	private CustomTitle mCustomTitle;

	/**
	 * Returns the same object as getInstance_2, typed as the base class.
	 */
	public static WindowsManager getInstance() {
		return getInstance_2();
	}

	/**
	 * Nine icons paired by position with the mainmenu_gridview_array names. The positions 0 to 8
	 * are the cases handled in ItemClickListener2.
	 */
	private Integer[] mImageIds = { R.drawable.smallicon01,
			R.drawable.smallicon02, R.drawable.smallicon03,
			R.drawable.smallicon04, R.drawable.smallicon05,
			R.drawable.smallicon06, R.drawable.smallicon07,
			R.drawable.smallicon08, R.drawable.smallicon09 };

	private String[] mShortCutNames = null;
	/**
	 * Seventeen icons indexed by shortcut id. Globe.ShortCutChoice stores these ids,
	 * mShortCutNames must be at least as long, and ItemClickListener3 switches on the same ids 0
	 * to 16.
	 */
	private Integer[] mShortCutIds = { R.drawable.smallicon01,
			R.drawable.smallicon02, R.drawable.smallicon03,
			R.drawable.smallicon04, R.drawable.submenu_1_2,
			R.drawable.smallicon12, R.drawable.submenu_1_4,
			R.drawable.submenu_1_3, R.drawable.smallicon06,
			R.drawable.submenu_2_3, R.drawable.submenu_2_4,
			R.drawable.submenu_2_2, R.drawable.smallicon07,
			R.drawable.smallicon08, R.drawable.smallicon09,
			R.drawable.smallicon11, R.drawable.smallicon10 };
	/**
	 * Column headers for the watchlist table. Its length sets the column count of the row arrays,
	 * and httpCompleted writes columns 0 to 4, so it needs at least five entries.
	 */
	private String[] headers = null;
	private String[] mMenuNames01 = null;
	private String[] mMenuNames02 = null;
	/**
	 * Popup menu used when page 0 or page 2 is showing. openPopupwin and popWinItemSelected both
	 * pick the menu from the current page.
	 */
	private Integer[] mMenuIds01 = { R.drawable.menu_found,
			R.drawable.menu_community, R.drawable.menu_recommand,
			R.drawable.menu_kjsz };
	/**
	 * Popup menu used on page 1. Its length also sets the popup height for both menus.
	 */
	private Integer[] mMenuIds02 = { R.drawable.menu_broadcast,
			R.drawable.menu_community, R.drawable.menu_recommand,
			R.drawable.menu_settings };

	private MyAdapter adapter;
	/**
	 * First row index that the next 2955 reply fills. A value of 0 makes httpCompleted reallocate
	 * all row arrays before filling.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;

	// 自选股表格相关数据
	private String[] codes = null;
	private String[] names = null;
	private long[][] table_data = null;
	private String[][] data = null;
	private int[][] colors = null;

	// 请求参数分类类型
	private int requestType = 505;
	/**
	 * Set by showNotify so that the next complete watchlist reply removes the table's old rows
	 * before setting the new ones.
	 */
	private boolean isFreshTable = false;
	/**
	 * Working copy of Globe.MessageBoxChoice edited by the settings dialog of type 5. It is
	 * committed to Globe only on confirm, so cancelling leaves the stored value unchanged.
	 */
	private byte[] stockPondMessage;
	/**
	 * Records which 2912 operation is pending so that httpCompleted can interpret the reply: 0
	 * replaces the watchlist from the server, 1 uploads, 2 merges the server list and then
	 * uploads, and 3 is that follow-up upload.
	 */
	private int updateMineStockType;
	/**
	 * Holds the checked radio id. Radio ids start at 1, so 0 means nothing is chosen, and the
	 * confirm handler subtracts 1 to get the stored value.
	 */
	private int rg_Selection = -1;
	/**
	 * choice1, choice2 and choice3 hold bit values 1, 2 and 4 or zero. sendStockPondSms ORs them
	 * into choice.
	 */
	private int choice = 0;
	private int choice1 = 0;
	private int choice2 = 0;
	private int choice3 = 0;
	/**
	 * Spinner position to value table for the timing dialog. getTime reads it, and getSelection is
	 * its inverse.
	 */
	private int[] times = { 5, 15, 20, 30, 60 };
	private Spinner[] mSpinner;
	private int mGridViewChildHeight;
	private int mShortCutViewChildHeight;
	private int space;

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		// The string arrays are loaded first because initMainLayout, the table headers and the
		// popup menus read them during the rest of init.
		mShortCutNames = getResources().getStringArray(R.array.shotcut_array);
		headers = getResources().getStringArray(R.array.mainmenu_table_header);
		mMenuNames01 = getResources().getStringArray(
				R.array.mainmenu_popwin_array_1);
		mMenuNames02 = getResources().getStringArray(
				R.array.mainmenu_popwin_array_2);
		// Stays 0 until onWindowFocusChanged reads the task bar height. While it is 0, update()
		// keeps sending the full watchlist request.
		Globe.mTaskHeight = 0;
		rms = new RmsAdapter(this);
		screenId = 1000;
		instance = this;
		// Picks the start page in rising precedence: default 0, then 1 when Globe.firstView is 6,
		// then the intent's "type" extra, then a saved state's "type". Bundle.getInt yields 0 for
		// a missing key, so any extras bundle without "type" selects page 0.
		int type = 0;
		if (Globe.firstView == 6) {
			type = 1;
		}
		Intent intent = this.getIntent();
		Bundle bd = intent.getExtras();
		if (bd != null) {
			type = bd.getInt("type");
		}
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
		}

		setContentView(R.layout.mainmenu_layout);
		setFatherLayout(this.findViewById(R.id.mainmenu_layout));
		main_Container = (WorkSpace) this.findViewById(R.id.mainmenu_container);
		main_layout1 = (RelativeLayout) this
				.findViewById(R.id.mainmenu_layout1);
		grid_IconAll = (GridView) this.findViewById(R.id.mainmenu_gridall);

		tabCtrl = (Tab) this.findViewById(R.id.mainmenu_tab);
		tabCtrl.setFocusable(true);
		// Focusing the settings tab forces page 2, and the tab is told its focus state so it can
		// draw itself.
		tabCtrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (main_Container.getCurScreen() != 2) {
						main_Container.setToScreen(2);
					}
				}
				tabCtrl.setmFouse(hasFocus);
			}

		});
		myListView = (ListView) this.findViewById(R.id.mainmenu_list);

		final FrameLayout pFrameLayout = (FrameLayout) this
				.findViewById(R.id.mainmenu_progress);
		// Page indicator placed in the progress frame. update() sets its kind to the current page
		// index.
		tabArc = new TabArc(this, 3, 20, 6);
		pFrameLayout.addView(tabArc);
		grid_IconShortCut = (GridView) this
				.findViewById(R.id.mainmenu_gridshortcut);
		mTableLayout = (TableLayout) this
				.findViewById(R.id.mainmenu_tableLayout);
		mTableLayout.setFocusable(true);

		// When page 0 is not showing, focus on the table only moves to page 0 and passes focus to
		// the shortcut grid. When page 0 is showing, gaining focus expands the table (kind 2) and
		// losing it collapses the table to its header (kind 1).
		mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && main_Container.getCurScreen() != 0) {
					main_Container.setToScreen(0);
					grid_IconShortCut.requestFocus();
				} else {
					if (hasFocus) {
						changeMainLayoutKind(2);
					} else {
						changeMainLayoutKind(1);
					}
					mTableLayout.setFocus(hasFocus);
					mTableLayout.postInvalidate();
				}

			}

		});
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setHeadColum(0);
		mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		int t = 0;
		// The title shows the user name only when auto-login is 0 and both name and password are
		// non-empty; otherwise it gets the container form 0. showNotify repeats the same test.
		if (Globe.isLoginAuto == 0 && Globe.userName.length() > 0
				&& Globe.userPassWord.length() > 0) {
			mCustomTitle.setLoginName(Globe.userName);
		} else {
			mCustomTitle.addToContainer(t);
		}
		// The three pages are built in order. initSettingLayout sizes the tab from Globe.rec_tab,
		// so that rectangle must already exist.
		initMainLayout();
		initGridViewLayout();
		initSettingLayout();

		int lid = 14;
		int rid = 5;
		mTaskBar = (TaskBar) this.findViewById(R.id.mainmenu_btnbar);
		mTaskBar.setLeftId(lid);
		mTaskBar.setRightId(rid);
		button = (BottomButton) this.findViewById(R.id.mainmenu_button);
		// Type 0 shows the web page. Types 1 and 2 hide the shared progress indicator and show the
		// grid or settings page. Any other value leaves the container's page unchanged.
		if (type == 0) {
			main_Container.setToScreen(0);
		} else {
			if (type == 1) {
				Globe.progressCtrl.visible = false;
				main_Container.setToScreen(1);
			} else if (type == 2) {
				Globe.progressCtrl.visible = false;
				main_Container.setToScreen(2);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * View heights are known only after layout, so on each gain of focus the task bar height is
	 * refreshed, and positionInit runs until it has read a non-zero grid child height.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			Functions.Log("MAINMENU", "hasfocus");
			Globe.mTaskHeight = mTaskBar.getHeight();
			if (mGridViewChildHeight == 0) {
				positionInit();
			}
			Functions.Log("MAINMENU", "Globe.mTaskHeight=" + Globe.mTaskHeight);
		}
	}

	/**
	 * Returns the lowest shortcut id not present in Globe.ShortCutChoice, or -1 when every id is
	 * taken. For example, with choices {0, 1, 3} it returns 2.
	 */
	public int getShortCutId() {
		for (int i = 0; i < mShortCutIds.length; i++) {
			boolean used = false;
			for (int j = 0; j < Globe.ShortCutChoice.length; j++) {
				if (i == Globe.ShortCutChoice[j]) {
					used = true;
					break;
				}
			}
			if (!used) {
				return i;
			}
		}
		return -1;
	}

	

	public void initMainLayout() {
		// -------------------------------------ShortCut-----------------------------------------------------
		Integer ids[] = new Integer[Globe.ShortCutChoice.length];
		String names[] = new String[Globe.ShortCutChoice.length];
		for (int i = 0; i < Globe.ShortCutChoice.length; i++) {
			int scid = Globe.ShortCutChoice[i];
			// An id outside 0 to 16 is replaced by the first unused id and written back into the
			// shared choice array, so later code such as showNotify can index mShortCutIds
			// directly.
			if (scid < 0 || scid >= mShortCutIds.length) {
				scid = getShortCutId();
				Globe.ShortCutChoice[i] = (byte) scid;
			}
			ids[i] = mShortCutIds[scid];
			names[i] = mShortCutNames[scid];

		}

		shortcutAdapter = new GridViewAdapter(MainMenuScreen.this,
				0, ids, names);
		grid_IconShortCut.setAdapter(shortcutAdapter);// 绑定数据源

		grid_IconShortCut.setSelector(R.drawable.icon_down);// 设置选中后的背景颜色
		// Four columns. positionInit measures one child of this grid to get the height of the row
		// above the table.
		grid_IconShortCut.setNumColumns(4);
		// 绑定控件点击事件
		grid_IconShortCut.setOnItemClickListener(new ItemClickListener3());
		grid_IconShortCut.setFocusable(true);
		grid_IconShortCut.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (main_Container.getCurScreen() != 0) {
						main_Container.setToScreen(0);
					}
				}
			}

		});
		// -------------------------------------WebView------------------------------------------------------
		infourl = "http://news.example/staticize/index_android.html";

		// A WebView already held in Globe.webView is reused without reloading its page; only a new
		// view loads infourl. destroy() clears the shared reference.
		if (Globe.webView != null) {
			main_webView = Globe.webView;
		} else {
			main_webView = new WebView(this);

			main_webView.loadUrl(infourl);
		}
		main_webView.setBackgroundColor(0xFFFFFFFF);
		main_webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Cache and history are cleared every time this page is set up, including for a reused
		// view.
		main_webView.clearCache(true);
		main_webView.clearHistory();

		main_webView.getSettings().setJavaScriptEnabled(true);
		// Every link click returns true, so the WebView never navigates by itself. A URL starting
		// with the telephone prefix opens the dialer only when it equals the configured number;
		// any other URL goes to Functions.goNextUrl along with the base of the page's original
		// URL.
		main_webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String tel = getString(R.string.browser_tel);
				String number = getString(R.string.browserphonenumber);

				if (url.startsWith(tel)) {
					if (url.equals(number)) {
						Uri telUri = Uri.parse(url);
						Intent returnIt = new Intent(Intent.ACTION_DIAL, telUri);
						startActivity(returnIt);

					}
				} else {

					String l = view.getOriginalUrl();
					l = Tools.GetURLBase(l);
					Functions.goNextUrl(MainMenuScreen.this, null, url, l);
				}
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			// Stops the shared progress indicator that onProgressChanged below keeps updating.
			public void onPageFinished(WebView view, String url) {

				Globe.progressCtrl.end();
			}

		});

		main_webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				Globe.progressCtrl.setProgress(progress);
			}

		});

		main_webView.setVisibility(View.VISIBLE);

		main_webView.setFocusable(true);

		// Focus reaching the WebView while another page shows moves to page 0 and hands focus to
		// the shortcut grid.
		main_webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (main_Container.getCurScreen() != 0) {
						main_Container.setToScreen(0);
						grid_IconShortCut.requestFocus();
					}
				}

			}

		});
		// A digit key pressed in the WebView opens stock search with that digit; for example,
		// KEYCODE_7 passes num 7. Returning false lets the WebView still receive the key.
		main_webView.setOnKeyListener(new View.OnKeyListener() {

			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode >= KeyEvent.KEYCODE_0
						&& keyCode <= KeyEvent.KEYCODE_9
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					Bundle bd = new Bundle();
					bd.putInt("num", keyCode - KeyEvent.KEYCODE_0);
					changeTo(SearchStockScreen.class, bd);

				}

				return false;
			}
		});
		// Inserted at index 0 so that the RelativeLayout draws it before the table and the other
		// children added from the layout file.
		main_layout1.addView(main_webView, 0);

	}

	/**
	 * 切换子界面样式
	 * 
	 * @param kind
	 *            1:正常 2:全屏
	 */
	public void changeMainLayoutKind(int kind) {
		// The table height counts at most three data rows plus the header. For example, with
		// TableCell_H 30, TableHead_H 28 and five rows, th = 30*3 + 28 = 118, and a contentHeight
		// of 400 leaves bh = 282 for the browser. When the table would take all of contentHeight,
		// each part gets half.
		Functions.Log("changeMainLayoutKind = " + kind);
		int sum = mTableLayout.getDataLen();
		if (sum >= 3) {
			sum = 3;
		}
		if (sum < 0) {
			sum = 0;
		}
		int th = Globe.TableCell_H * sum + Globe.TableHead_H;
		int bh = (contentHeight - th);
		if (bh <= 0) {
			th = contentHeight / 2;
			bh = contentHeight / 2;
		}
		// The table starts directly below the shortcut grid row, whose height positionInit
		// measured. The browser rectangle starts where the table ends.
		recTable_MainMenu = new Rectangle(0, mShortCutViewChildHeight,
				contentWidth, th);

		rec_mainmenubrowser = new Rectangle(0, (recTable_MainMenu.getY()
				+ recTable_MainMenu.getHeight()), contentWidth, bh);

		// Collapsed form: the table is only as tall as its header, and the WebView starts under
		// the header and takes the table's unused rows plus the browser area.
		if (kind == 1) {
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					recTable_MainMenu.getWidth(), Globe.TableHead_H);
			m_LayoutParams.setMargins(recTable_MainMenu.getX(),
					recTable_MainMenu.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);

			RelativeLayout.LayoutParams m_LayoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, rec_mainmenubrowser.getHeight()
							+ recTable_MainMenu.getHeight() - Globe.TableHead_H);
			m_LayoutParams1.setMargins(0, recTable_MainMenu.getY()
					+ Globe.TableHead_H, 0, 0);

			main_webView.setLayoutParams(m_LayoutParams1);
		} else {
			// Expanded form: the table gets its whole rectangle and is re-initialised for it, and
			// the WebView starts below the table.
			if (kind == 2) {
				RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
						recTable_MainMenu.getWidth(),
						recTable_MainMenu.getHeight());
				m_LayoutParams.setMargins(recTable_MainMenu.getX(),
						recTable_MainMenu.getY(), 0, 0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.setRect(recTable_MainMenu);
				mTableLayout.init();
				mTableLayout.resetPosition();
				RelativeLayout.LayoutParams m_LayoutParams1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, rec_mainmenubrowser
								.getHeight());
				m_LayoutParams1.setMargins(0, rec_mainmenubrowser.getY(), 0, 0);
				main_webView.setLayoutParams(m_LayoutParams1);
			}
		}
		mTableLayout.setKind(kind);
		// Stores 0 for collapsed and 1 for expanded. destroy() persists this value, and
		// positionInit and httpCompleted use it to restore the same form.
		Globe.isTableStretch = kind - 1;
	}

	/**
	 * 初始化网格布局
	 * 
	 */
	public void initGridViewLayout() {
		// The nine names pair with mImageIds by position.
		String[] gridName = getResources().getStringArray(
				R.array.mainmenu_gridview_array);

		mGridAdapter = new GridViewAdapter(MainMenuScreen.this,
				1, mImageIds, gridName);
		grid_IconAll.setAdapter(mGridAdapter);// 绑定数据源
		grid_IconAll.setSelector(R.drawable.icon_down);// 设置选中后的背景颜色
		// Orientation 0 uses three columns and otherwise five. This gives three rows or two rows
		// of nine icons, which matches the row counts positionInit uses to compute the spacing.
		if (orientation == 0) {
			grid_IconAll.setNumColumns(3);
		} else {
			grid_IconAll.setNumColumns(5);
		}
		// 绑定控件点击事件
		grid_IconAll.setOnItemClickListener(new ItemClickListener2());

		grid_IconAll.setFocusable(true);
		grid_IconAll.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (main_Container.getCurScreen() != 1) {
						main_Container.setToScreen(1);
					}
				}

			}

		});

	}

	/**
	 * 初始化设置布局
	 */
	public void initSettingLayout() {
		// The tab's height comes from Globe.rec_tab, which RectangleInit sets to 38 percent of
		// Globe.arg2.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, Globe.rec_tab.getHeight());
		tabCtrl.setLayoutParams(lp);

		String title[][] = new String[3][];
		String summery[][] = new String[3][];
		// When the stock pond is not allowed, all three tabs keep null arrays, and the settings
		// list shows no rows for any tab.
		if (Globe.canShowStockPond) {

			title[0] = getResources().getStringArray(
					R.array.mainmenu_setting_array_1);
			title[1] = getResources().getStringArray(
					R.array.mainmenu_setting_array_2);
			title[2] = getResources().getStringArray(
					R.array.mainmenu_setting_array_3);

			summery[0] = getResources().getStringArray(
					R.array.mainmenu_setting_summary_1);
			summery[1] = getResources().getStringArray(
					R.array.mainmenu_setting_summary_2);
			summery[2] = getResources().getStringArray(
					R.array.mainmenu_setting_summary_3);

		}
		// Starts on tab 0. setIndex also scrolls the list back to its first row.
		adapter = new MyAdapter(title, summery);
		adapter.setIndex(0);
		myListView.setAdapter(adapter);
		myListView.setBackgroundColor(0xFF101010);
		myListView.setCacheColorHint(0xFF101010);
		myListView.setOnItemClickListener(new ItemClickListener());

		myListView.setFocusable(true);
		// Focusing the list from another page moves to page 2 and passes focus to the tab control,
		// so the tab receives input first.
		myListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (main_Container.getCurScreen() != 2) {
						main_Container.setToScreen(2);
						tabCtrl.requestFocus();
					}
				}
			}

		});
	}

	/**
	 * Runs each time the screen is shown. It refreshes the login title, rebuilds the shortcut
	 * icons from Globe.ShortCutChoice (so every entry must already be in 0 to 16), resets the
	 * table's scroll state and requests a full watchlist that replaces the old rows.
	 */
	@Override
	public void showNotify() {
		windowInit();
		if (Globe.isLoginAuto == 0 && Globe.userName.length() > 0
				&& Globe.userPassWord.length() > 0) {
			// The name is rewritten when another screen flagged a change or the title is not
			// already in the logged-in form; the flag is then cleared.
			if (Globe.isChangeName
					|| mCustomTitle.getType() != 1) {
				mCustomTitle.setLoginName(Globe.userName);
				Globe.isChangeName = false;
			}
		} else {
			if (mCustomTitle.getType() != 0) {
				mCustomTitle.addToContainer(0);
			}
		}
		Integer ids[] = new Integer[Globe.ShortCutChoice.length];
		String names[] = new String[Globe.ShortCutChoice.length];
		for (int i = 0; i < Globe.ShortCutChoice.length; i++) {
			ids[i] = mShortCutIds[Globe.ShortCutChoice[i]];
			names[i] = mShortCutNames[Globe.ShortCutChoice[i]];

		}
		shortcutAdapter.setIds(ids);
		shortcutAdapter.setNames(names);
		mTableLayout.revertAllPosition();
		isFreshTable = true;
		sendFreeStockList();
	}

	public void refreshBrowser() {
		main_webView.reload();
	}

	/**
	 * Loads the news page URL with the logged-in user's parameters added by
	 * Functions.getLoginUserUrl. refreshBrowser only reloads whatever the view currently shows.
	 */
	public void refreshBrowserWithSUrl() {
		if (infourl != null) {
			String url = Functions.getLoginUserUrl(infourl);
			main_webView.loadUrl(url);
		}
	}

	/**
	 * Each background is scaled to 38 percent of Globe.arg2 in height, the same fraction used for
	 * rec_tab. The width factor is an integer division: for example, a 480-pixel screen with a
	 * 200-pixel bitmap gives 2.
	 */
	@Override
	public void BitmapInit() {
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.zjlx_bg);
		Bitmap bm2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.zjlx_bg_down);
		Bitmap bm3 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.zjlx_bg_down1);
		float heitScale = 38.0f * Globe.arg2 / 100.0f / bm.getHeight();
		Globe.zjlx_Bg2 = BaseFuction.createBitmap(this.getResources(),
				R.drawable.zjlx_bg, Globe.fullScreenWidth / bm.getWidth(),
				heitScale);
		Globe.zjlxBg2_Down = BaseFuction.createBitmap(this.getResources(),
				R.drawable.zjlx_bg_down, Globe.fullScreenWidth / bm2.getWidth(),
				heitScale);
		Globe.zjlxBg2_Down1 = BaseFuction.createBitmap(this.getResources(),
				R.drawable.zjlx_bg_down1, Globe.fullScreenWidth
						/ bm3.getWidth(), heitScale);
	}

	/**
	 * The tab rectangle spans the screen width, and its height is arg2*38/100; for example, arg2
	 * of 800 gives 304.
	 */
	@Override
	public void RectangleInit() {

		contentWidth = Globe.fullScreenWidth;
		Globe.rec_tab = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.arg2
				* 38 / 100);
	}

	/**
	 * 发送(加自选股+取自选股列表数据)请求包
	 */
	public void sendFreeStockList() {
		
		// A full refresh restarts at row 0, so the reply reallocates the row arrays. The request
		// bundles a 2955 part carrying the whole watchlist with a 2963 part. It is registered as
		// the auto request so the base class repeats it; httpCompleted drops it when the 2963 time
		// is outside trading hours.
		new_beginID = 0;
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(107);
		output[0].writeShort(requestType);
		output[0].writeVector(Globe.vecFreeStock);

		output[1] = new StructRequest(2963);

		Request request = new Request(output, screenId);
		autoRequest = request;
		sendRequest(request, false);
		setAutoRequest(request);
	}

	/**
	 * 发送(加自选股+取自选股列表数据)请求包
	 * 
	 * @param needProgress
	 *            是否开启进度条
	 * @param begin
	 *            数据从哪一个开始
	 * @param len
	 *            取多少条数据
	 */
	public void sendFreeStockList(boolean needProgress, int begin, int len) {
		// Fetches one page of the watchlist without the 2963 part and without registering an auto
		// request. Recording begin lets httpCompleted write the reply's rows starting at that
		// index.
		new_beginID = begin;
		StructRequest output = new StructRequest(2955);
		output.writeShort(107);
		output.writeShort(requestType);
		output.writeVector(Globe.vecFreeStock, begin, len);

		Request request = new Request(output, screenId);
		sendRequest(request, needProgress);
		output.cloese();
	}

	/**
	 * 重要提示
	 */
	public void sendWarnText() {
		// The 2954 reply is rendered and shown in WarnActivity by httpCompleted.
		StructRequest output = new StructRequest(2954);
		output.writeShort(0);
		output.writeShort(0);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}

	/** 上传自选股 */
	public void sendUpdateStock(int type) {
		// Uploads the whole watchlist with the leading byte 1. Type 3 is the silent follow-up
		// after a merge, so it sends without a progress indicator.
		updateMineStockType = type;
		StructRequest output = new StructRequest(2912);
		output.writeByte(1);
		output.writeString(Globe.userPassWord);
		output.writeString(Globe.userName);
		output.writeVector(Globe.vecFreeStock);
		Request request = new Request(output, screenId);
		if (updateMineStockType == 3) {
			sendRequest(request, false);
		} else {
			sendRequest(request, true);
		}
		output.cloese();
	}

	/**
	 * Requests the server's watchlist with the leading byte 0. The type decides in httpCompleted
	 * whether the returned codes replace or merge into the local list.
	 */
	public void sendDownloadStock(int type) {
		updateMineStockType = type;
		StructRequest output = new StructRequest(2912);
		output.writeByte(0);
		output.writeString(Globe.userPassWord);
		output.writeString(Globe.userName);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}

	/** 设置股票池短信推送 */
	public void sendStockPondSms() {
		// Combines the three checkbox bits; for example, checking the first and third boxes gives
		// 1 | 4 = 5. Globe.SMSMessageBoxChoice takes this value only after a successful 2953
		// reply.
		choice = (choice1 | choice2 | choice3);
		StructRequest output = new StructRequest(2953);
		output.writeInt(choice);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}

	/**
	 * 跳转到分时
	 */
	@Override
	public void goToMinute() {
		// Opens the minute chart for the selected table row. The name comes from column 0 of that
		// row's data, and every code is copied into Globe.stockCodeArray so the chart screen can
		// move through the watchlist starting at the selected index.
		Vector<String> codes = mTableLayout.getCode();
		if (codes != null) {
			int id = mTableLayout.getSelection();
			int len = codes.size();
			if (id >= 0 && id < len) {
				Globe.stockCode = codes.elementAt(id);
				Globe.stockName = ((String[]) mTableLayout.getData().elementAt(id))[0];
				Globe.stockCodeArrayIndex = id;
				Globe.stockCodeArray = new String[len];
				for (int i = 0; i < codes.size(); i++) {
					Globe.stockCodeArray[i] = codes.elementAt(i);
				}
				changeTo(MinuteScreen.class);
				MinuteScreen.getOtherInstance(this);
			}
		}
	}

	/**
	 * Returns the container's current page, 0 to 2.
	 */
	public int getType() {
		return main_Container.getCurScreen();
	}

	public void showGridView() {
		Globe.progressCtrl.visible = false;
		if (main_Container.getCurScreen() != 1) {
			main_Container.setToScreen(1);
		}
	}

	public void showWebView() {
		if (main_Container.getCurScreen() != 0) {
			main_Container.setToScreen(0);
		}
	}

	public void showSetting() {
		Globe.progressCtrl.visible = false;
		if (main_Container.getCurScreen() != 2) {
			main_Container.setToScreen(2);
		}
	}

	public void setSettingList(int type) {

		adapter.setIndex(type);

	}

	/**
	 * Digit keys are reported as handled without any action here. Back on the settings page
	 * returns to the grid; on other pages it shows dialog 0, which onCreateDialog leaves to the
	 * base class. Menu opens the popup and search opens stock search.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		Functions.Log("======" + keyCode);
		if (isNumKey(keyCode)) {
			flag = true;
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (main_Container.getCurScreen() == 2) {
				showGridView();
			} else {
				showDialog(0);
			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			openPopupwin();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);

		}
		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Dialogs 2 to 5 are reached from the settings dialog of type 0, which calls showDialog with
	 * the checked radio id plus 1; for example, the second radio opens dialog 3. Each positive
	 * button clears data, and the negative buttons do nothing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case 2:// 清空自选股
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.warn)

					.setMessage(getString(R.string.mainmenu_delall_1))

					.setPositiveButton(R.string.confirm,

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// New empty vectors replace both stock lists before saving, so the
							// saved lists are empty.
							Globe.vecFreeStock = new Vector<String>();
							Globe.vecLaterStock = new Vector<String>();
							Functions.saveFreeStock();
							Functions.saveLaterStock();
						}
					}).setNegativeButton(R.string.cancel,

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							/* User clicked Cancel */

						}
					})

					.create();
			break;

		case 3://清空登录信息
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.warn)
					.setMessage(getString(R.string.mainmenu_delall_2))
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Clears the login fields in memory and writes each one back
									// as an empty string, and the limits as 0, under its RMS key.
									Globe.phoneNumber = "";
									Globe.userId = "";
									Globe.userName = "";
									Globe.userPassWord = "";
									Globe.userRanId = "";
									final String phoneNumberRMS = "PHONE_NUMBER";
									final String userIdRMS = "USER_ID";
									final String userNameRMS = "USER_NAME";
									final String userPasswordRMS = "USER_PASSWORD";
									final String userRanIdRMS = "USER_RANID";
									final String limitsRMS = "LIMITS";
									RmsAdapter rms = new RmsAdapter(
											MainMenuScreen.this);
									rms.put(phoneNumberRMS, Globe.phoneNumber);
									rms.close();
									rms.put(userIdRMS, Globe.userId);
									rms.close();
									rms.put(userNameRMS, Globe.userName);
									rms.close();
									rms.put(userPasswordRMS,
											Globe.userPassWord);
									rms.close();
									rms.put(userRanIdRMS, Globe.userRanId);
									rms.close();
									Globe.limits = 0L;
									rms.put(limitsRMS, Globe.limits);
									rms.close();

								}
							}).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})

					.create();
			break;
		case 4:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.warn)
					.setMessage(getString(R.string.mainmenu_delall_3))
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Resets the trade storage and TradeHelper state.
									Storage store = new Storage(
											MainMenuScreen.this.getApplication());
									store.reset();
									TradeHelper.clear();

								}
							}).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})

					.create();
			break;
		// Combines the effects of dialogs 3, 4 and 2: it clears the login data, the trade data and
		// both stock lists.
		case 5: // 重置软件
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.warn)
					.setMessage(getString(R.string.mainmenu_delall_4))
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Globe.phoneNumber = "";
									Globe.userId = "";
									Globe.userName = "";
									Globe.userPassWord = "";
									Globe.userRanId = "";
									final String phoneNumberRMS = "PHONE_NUMBER";
									final String userIdRMS = "USER_ID";
									final String userNameRMS = "USER_NAME";
									final String userPasswordRMS = "USER_PASSWORD";
									final String userRanIdRMS = "USER_RANID";
									final String limitsRMS = "LIMITS";
									RmsAdapter rms = new RmsAdapter(
											MainMenuScreen.this);
									rms.put(phoneNumberRMS, Globe.phoneNumber);
									rms.close();
									rms.put(userIdRMS, Globe.userId);
									rms.close();
									rms.put(userNameRMS, Globe.userName);
									rms.close();
									rms.put(userPasswordRMS,
											Globe.userPassWord);
									rms.close();
									rms.put(userRanIdRMS, Globe.userRanId);
									rms.close();
									Globe.limits = 0L;
									rms.put(limitsRMS, Globe.limits);
									rms.close();

									Storage store = new Storage(
											MainMenuScreen.this.getApplication());
									store.reset();
									TradeHelper.clear();

									Globe.vecFreeStock = new Vector<String>();
									Globe.vecLaterStock = new Vector<String>();
									Functions.saveFreeStock();
									Functions.saveLaterStock();
								}
							}).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}

							})

					.create();
			break;

		default:
			dialog = super.onCreateDialog(id);

		}
		return dialog;
	}

	/**
	 * Builds the dialog body by type: types below 4 get a radio group, types 4 and 5 get three
	 * checkboxes, and 6 or more get one spinner per timing entry. The confirm button applies the
	 * choice for that type, and cancel discards it.
	 */
	public void showSettingDialog(final int type, String title) {
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		if (type < 4) {
			RadioGroup rg = new RadioGroup(this);
			rg.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

			String[] name = null;
			if (type == 0) {
				name = this.getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_1);
			}
			if (type == 1) {
				name = this.getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_2);
			}
			if (type == 2) {
				name = this.getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_3);
			}
			if (type == 3) {
				name = this.getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_4);
			}
			// Radio ids are position plus 1, so a checked id maps directly to a choice number
			// starting at 1.
			RadioButton[] rb_array = new RadioButton[name.length];
			for (int i = 0; i < name.length; i++) {
				rb_array[i] = new RadioButton(this);
				rb_array[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				rb_array[i].setText(name[i]);
				rb_array[i].setTextSize(25f);
				rb_array[i].setId(i + 1);
				rg.addView(rb_array[i]);
			}
			ll.addView(rg);
			// The preselection below sets rg_Selection by hand because the change listener is
			// attached only afterwards. Type 0 starts with nothing checked, so confirming without
			// a pick opens no dialog.
			rg_Selection = 0;
			if (type == 2) {
				if (Globe.isTableF10 == 0) {
					rg_Selection = 1;
					rb_array[0].setChecked(true);
				} else {
					rg_Selection = 2;
					rb_array[1].setChecked(true);
				}
			} else if (type == 3) {
				// rg_Selection is taken before firstView is clamped. For example, firstView 2
				// gives rg_Selection 3 and checks the third radio. The array must hold an entry at
				// index firstView, including 6, which init also accepts.
				rg_Selection = Globe.firstView + 1;
				if (Globe.firstView < 0) {
					Globe.firstView = 0;
				}
				rb_array[Globe.firstView].setChecked(true);
			} else if (type == 1) {
				if (Globe.infoAutoShow == 0) {
					rg_Selection = 1;
					rb_array[0].setChecked(true);
				} else {
					rg_Selection = 2;
					rb_array[1].setChecked(true);
				}
			}

			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					rg_Selection = checkedId;
				}
			});
		} else {
			// Expects at least three spinners, since indices 0 to 2 are set from the rank, minute
			// and kline values. All spinners share one adapter of time labels.
			if (type >= 6) {
				String[] name = this.getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_6);
				mSpinner = new Spinner[name.length];
				String[] timeStr = this.getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_5);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, timeStr);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (int i = 0; i < name.length; i++) {
					TextView tx = new TextView(this);
					tx.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					tx.setText(name[i]);

					mSpinner[i] = new Spinner(this);
					mSpinner[i].setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					mSpinner[i].setAdapter(adapter);
					mSpinner[i].setId(i + 1);
					ll.addView(tx);
					ll.addView(mSpinner[i]);
				}
				mSpinner[0].setSelection(getSelection(Globe.TIME_RANK));
				mSpinner[1].setSelection(getSelection(Globe.TIME_MINUTE));
				mSpinner[2].setSelection(getSelection(Globe.TIME_KLINE));
			} else {

				// All three boxes start checked, and each branch below unchecks them from the
				// stored setting before attaching listeners, so loading doesn't fire the
				// listeners.
				CheckBox cb1 = new CheckBox(this);
				cb1.setId(1);
				cb1.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

				cb1.setChecked(true);
				CheckBox cb2 = new CheckBox(this);
				cb2.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				cb2.setId(2);
				cb2.setChecked(true);
				CheckBox cb3 = new CheckBox(this);
				cb3.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				cb3.setId(3);
				cb3.setChecked(true);

				cb1.setTextSize(25f);
				cb2.setTextSize(25f);
				cb3.setTextSize(25f);
				ll.addView(cb1);
				ll.addView(cb2);
				ll.addView(cb3);

				if (type == 4) {
					String[] name = this.getResources().getStringArray(
							R.array.stockpond_smspush_array);
					cb1.setText(name[0]);
					cb2.setText(name[1]);
					cb3.setText(name[2]);
					// The bits are read from SMSMessageBoxChoice; for example, a stored 6 leaves
					// only the first box unchecked. Each listener stores its bit value or 0.
					choice = Globe.SMSMessageBoxChoice;
					choice1 = (Globe.SMSMessageBoxChoice & 1);
					choice2 = (Globe.SMSMessageBoxChoice & 2);
					choice3 = (Globe.SMSMessageBoxChoice & 4);

					if (choice1 == 0) {
						cb1.setChecked(false);
					}
					if (choice2 == 0) {
						cb2.setChecked(false);
					}
					if (choice3 == 0) {
						cb3.setChecked(false);
					}
					cb1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							choice1 = isChecked ? 1 : 0;
						}
					});

					cb2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							choice2 = isChecked ? 2 : 0;
						}
					});

					cb3.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							choice3 = isChecked ? 4 : 0;
						}
					});
				} else {
					String[] name = this.getResources().getStringArray(
							R.array.stockpond_msgpush_array);
					cb1.setText(name[0]);
					cb2.setText(name[1]);
					cb3.setText(name[2]);
					// The stored bytes are inverted: 1 means unchecked. The listeners keep that
					// encoding in the copy.
					if (Globe.MessageBoxChoice[0] == 1) {
						cb1.setChecked(false);
					}
					if (Globe.MessageBoxChoice[1] == 1) {
						cb2.setChecked(false);
					}
					if (Globe.MessageBoxChoice[2] == 1) {
						cb3.setChecked(false);
					}
					stockPondMessage = new byte[Globe.MessageBoxChoice.length];
					System.arraycopy(Globe.MessageBoxChoice, 0,
							stockPondMessage, 0, stockPondMessage.length);

					cb1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							stockPondMessage[0] = (byte) (isChecked ? 0 : 1);
						}
					});

					cb2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							stockPondMessage[1] = (byte) (isChecked ? 0 : 1);
						}
					});

					cb3.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							stockPondMessage[2] = (byte) (isChecked ? 0 : 1);
						}
					});
				}

			}
		}
		sv.addView(ll);
		menuDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(sv)
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialoginterface, int i) {
								// Radio types store rg_Selection minus 1; for example, checking
								// the second info radio saves infoAutoShow 1. Type 3 clamps to 0
								// when nothing is checked. Type 4 only sends the request, and the
								// reply commits it. Type 6 converts spinner positions through
								// getTime.
								switch (type) {
								case 0:
									if (rg_Selection != 0) {
										showDialog(rg_Selection + 1);
									}
									break;
								case 1:
									Globe.infoAutoShow = rg_Selection - 1;
									rms.put("INFO_AUTO_SHOW",
											Globe.infoAutoShow);
									rms.close();

									break;
								case 2:
									Globe.isTableF10 = rg_Selection - 1;
									rms.put("TABLE_F10",
											Globe.isTableF10);
									rms.close();
									break;
								case 3:
									Globe.firstView = rg_Selection - 1;
									if (Globe.firstView < 0) {
										Globe.firstView = 0;
									}
									rms.put("FIRST_VIEW",
											Globe.firstView);
									rms.close();
									break;
								case 4:
									sendStockPondSms();
									break;
								case 5:
									Globe.MessageBoxChoice = stockPondMessage;
									rms.put("MESSAGEBOX_CHOICE",
											Globe.MessageBoxChoice);
									rms.close();
									break;
								case 6:
									Globe.TIME_RANK = getTime(mSpinner[0]
											.getSelectedItemPosition());
									Globe.TIME_MINUTE = getTime(mSpinner[1]
											.getSelectedItemPosition());
									Globe.TIME_KLINE = getTime(mSpinner[2]
											.getSelectedItemPosition());
									rms.put("TIME_RANK",
											Globe.TIME_RANK);
									rms.close();
									rms.put("TIME_MINUTE",
											Globe.TIME_MINUTE);
									rms.close();
									rms.put("TIME_KLINE",
											Globe.TIME_KLINE);
									rms.close();
									break;
								}
							}
						})

				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialoginterface, int i) {
							}
						})

				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
					}
				})
				.show();

	}

	/**
	 * Maps a stored value back to its spinner position; for example, 30 gives 3. Any value not in
	 * times gives position 0.
	 */
	public int getSelection(int time) {
		int i = 0;
		switch (time) {
		case 5:
			i = 0;
			break;
		case 15:
			i = 1;
			break;
		case 20:
			i = 2;
			break;
		case 30:
			i = 3;
			break;
		case 60:
			i = 4;
			break;

		default:
			break;
		}
		return i;
	}

	/**
	 * A position outside 0 to 4 falls back to 15.
	 */
	public int getTime(int id) {
		if (id >= 0 && id < times.length) {
			return times[id];
		} else {
			return 15;
		}

	}

	/**
	 * One response can carry several parts. 2954 is checked first, and then either 2912 or, only
	 * when 2912 is absent, the 2955, 2953 and 2963 parts, in that order.
	 */
	@Override
	public void httpCompleted(Response resp) {
		byte[] tmp = resp.getData(2954);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			// Skips a leading short, renders the string through Browser, and removes the rendered
			// title from the front of the text before showing it in WarnActivity as type 103.
			in.readShort();

			String str = in.readString();
			Browser browser = new Browser(this);
			browser.executeData_3(str.getBytes());
			str = browser.getWapRenderSB();
			str = str.substring(browser.getWapRenderUITitle().length());
			Bundle bd = new Bundle();
			bd.putInt("type", 103);
			bd.putString("body", str);
			bd.putString("title", getString(R.string.fxts));
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(this, WarnActivity.class);
			WarnActivity.setInstance(this);
			startActivity(intent);
		}
		tmp = resp.getData(2912);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			// Sign 0 is success; any other sign keeps warning 29. On success, type 0 replaces the
			// watchlist (warning 31), type 1 gives 30, and type 3 gives 28. Type 2 merges the
			// returned codes, saves them and uploads the merged list as type 3, returning without
			// a warning.
			int sign = in.readByte();
			int warnId = 29;
			if (sign == 0) {
				if (updateMineStockType == 0) {
					warnId = 31;
					String[] code = in.readStrings();
					Globe.vecFreeStock = new Vector<String>();
					for (int i = 0; i < code.length; i++) {
						Globe.vecFreeStock.add(code[i]);
					}
					Functions.saveFreeStock();
				} else {
					if (updateMineStockType == 1) {
						warnId = 30;
					} else {
						if (updateMineStockType == 2) {
							String[] code = in.readStrings();
							for (int i = 0; i < code.length; i++) {
								Functions.addFreeStock(code[i]);

							}
							Functions.saveFreeStock();
							sendUpdateStock(3);
							return;
						} else {
							if (updateMineStockType == 3) {
								warnId = 28;
							}
						}
					}
				}
			} else if (sign == 1) {
				warnId = 29;
			} else if (sign == 2) {
				warnId = 29;
			} else if (sign == 3) {
				warnId = 29;
			}
			Bundle bd = new Bundle();
			bd.putInt("type", warnId);
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(this, WarnActivity.class);
			WarnActivity.setInstance(this);
			startActivity(intent);
		} else {

			tmp = resp.getData(2955);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				in.readShort();// type
				in.readShort();// maxrequestcount
				in.readShort();// beginID
				// A reply that carries 2963 answers the whole-list request (the auto refresh),
				// whose rows start at 0; the page request, sent without 2963, keeps its begin.
				if (resp.getData(2963) != null) {
					// The whole-list reply resets the start row so the arrays below are rebuilt.
					new_beginID = 0;
				}
				// Counts the rows in this reply. The three shorts before it are read only to
				// advance the stream.
				int count = in.readShort();
				// The arrays hold Globe.MineStockSum rows by headers.length columns, and the table
				// is told the total row count.
				if (new_beginID == 0) {
					int[] dataSize = { Globe.MineStockSum, headers.length };
					data = (String[][]) Array.newInstance(String.class, dataSize);

					int[] tableDataSize = { Globe.MineStockSum, headers.length };
					table_data = (long[][]) Array.newInstance(long.class, tableDataSize);
					codes = new String[Globe.MineStockSum];
					names = new String[Globe.MineStockSum];
					int[] colorSize = { Globe.MineStockSum, headers.length };
					colors = (int[][]) Array.newInstance(int.class, colorSize);
					mTableLayout.setMoreInfo(false);// 不需要更新数据
					mTableLayout.setAllLength(Globe.MineStockSum);
				}
				// rank stays 0, so Math.abs(i - rank) is just i. Row i is written at index begin
				// plus offset, and the index must stay below Globe.MineStockSum.
				int rank = 0;
				for (int i = new_beginID; i < new_beginID + count; i++) {
					codes[Math.abs(i - rank)] = in.readString();
					data[Math.abs(i - rank)][0] = in.readString();
					colors[Math.abs(i - rank)][0] = -25600;

					names[Math.abs(i - rank)] = data[Math.abs(i - rank)][0];

					table_data[Math.abs(i - rank)][0] = 0;
					// Every code in the reply is also passed to Functions.addFreeStock.
					Functions.addFreeStock(codes[Math.abs(i - rank)]);

					// The fields are read in wire order, and unused ones are still read to advance
					// the stream. decLen sets the price decimals, and cp and lp feed the price,
					// rate and change columns.
					int decLen = in.readByte();
					in.readByte();
					int cp = (int) in.readInt();
					in.readInt();
					int lp = (int) in.readInt();
					in.readInt();
					in.readInt();
					in.readInt();
					in.readShort();
					in.readInt();
					in.readShort();
					in.readShort();
					in.readShortWithSign();
					in.readShortWithSign();
					int bt = in.readByte();
					in.readIntWithSign();
					in.readIntWithSign();

					data[Math.abs(i - rank)][1] = Drawer.formatPrice(lp, decLen);
					colors[Math.abs(i - rank)][1] = Drawer.getColor(lp, cp);
					table_data[Math.abs(i - rank)][1] = lp;

					data[Math.abs(i - rank)][2] = Drawer.formatRate4(lp, cp);
					// The rate and change columns reuse the colour computed for the price from lp
					// against cp.
					colors[Math.abs(i - rank)][2] = colors[Math.abs(i - rank)][1];
					table_data[Math.abs(i - rank)][2] = Drawer.getRate(lp, cp);

					data[Math.abs(i - rank)][3] = Drawer.formatDelta2(lp, cp,
							decLen);
					colors[Math.abs(i - rank)][3] = colors[Math.abs(i - rank)][1];
					table_data[Math.abs(i - rank)][3] = lp - cp;

					// A bt value of 1 overrides the name column's colour.
					if (bt == 1) {
						colors[Math.abs(i - rank)][0] = -1;
					}

					data[Math.abs(i - rank)][4] = codes[Math.abs(i - rank)];
					colors[Math.abs(i - rank)][4] = -256;
					table_data[Math.abs(i - rank)][4] = 0;
				}

				// Rows go to the table when this reply is a later page or covers the whole list.
				// Otherwise, with more than 50 stocks, rows 50 to 99 are requested. For example,
				// with 80 stocks and 50 rows returned, a page starting at 50 is sent, and its
				// reply keeps begin 50 and is then displayed.
				if (new_beginID > 0 || count >= Globe.MineStockSum) {
					if (isFreshTable) {
						mTableLayout.removeData();
					}
					mTableLayout.setSendId(0);
					int type = 1;
					// Mode 0 is used when the table already holds rows, and 1 when it is empty.
					// Only mode 1 re-applies the stored collapsed or expanded layout.
					if (mTableLayout.getDataLen() > 0) {
						type = 0;
					} else {
						type = 1;
					}
					mTableLayout.setData(type, data, colors);
					mTableLayout.forceSend(false);
					old_beginID = new_beginID;
					isFreshTable = false;
					if (type == 1) {
						if(Globe.isTableStretch == 0){
							changeMainLayoutKind(1);
						}else{
							changeMainLayoutKind(2);
						}

					}
				} else {
					if (count < Globe.MineStockSum && Globe.MineStockSum > 50) {
						sendFreeStockList(false, 50, 50);
					}
				}

			}

			// Sign 0 commits and persists the SMS bits chosen in the dialog. Signs 1, 2 and 3 map
			// to warnings 22, 23 and 24, and any other sign shows 21.
			tmp = resp.getData(2953);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				int sign = in.readInt();
				int warnId = 21;
				if (sign == 0) {
					warnId = 21;
					Globe.SMSMessageBoxChoice = choice;
					RmsAdapter rms = new RmsAdapter(this);
					rms.put("SMSMESSAGEBOX_CHOICE",
							Globe.SMSMessageBoxChoice);
					rms.close();
				} else if (sign == 1) {
					warnId = 22;
				} else if (sign == 2) {
					warnId = 23;
				} else if (sign == 3) {
					warnId = 24;
				}
				Bundle bd = new Bundle();
				bd.putInt("type", warnId);
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);

			}

			// Reads the server clock into Globe. At 15:30 or later, or before 9:00, the repeating
			// watchlist request is removed; for example, 15:29 keeps polling and 15:30 stops it.
			tmp = resp.getData(2963);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				in.readShort();// type
				in.readByte();// marketnumber
				in.readByte();// marketcode
				Globe.hour = in.readByte();
				Globe.minute = in.readByte();
				Globe.second = in.readByte();
				if (Globe.hour < 9 || Globe.hour > 15
						|| (Globe.hour == 15 && Globe.minute >= 30)) {
					delAutoRequest(autoRequest);
				}

			}
		}

	}

	@Override
	public void clean() {
	}

	/**
	 * Drops the shared WebView so a later initMainLayout creates and loads a new one, and persists
	 * the table's collapsed or expanded state.
	 */
	@Override
	public void destroy() {
		Globe.webView = null;
		isQuit = true;
		rms.put("TABLE_STRETCH", Globe.isTableStretch);
		rms.close();

	}

	

	/**
	 * Type is page plus 2, so pages 0 and 2 use the first menu and page 1 uses the second. The
	 * height is whole rows of four items; four entries give one row of popUpWin_Height.
	 */
	@Override
	public void openPopupwin() {
		int type = main_Container.getCurScreen() + 2;
		GridViewAdapter adapter = null;
		if (type == 2 || type == 4) {
			adapter = new GridViewAdapter(MainMenuScreen.this,
					type, mMenuIds01, mMenuNames01);

		} else {
			adapter = new GridViewAdapter(MainMenuScreen.this,
					type, mMenuIds02, mMenuNames02);

		}
		int width = Globe.fullScreenWidth;
		int length = mMenuIds02.length;
		int height = (length % 4 == 0 ? length / 4 : length / 4 + 1)
				* Globe.popUpWin_Height;

		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	/**
	 * Uses the same page-to-menu mapping as openPopupwin, so an item id means the entry at that
	 * position in the menu that was shown.
	 */
	@Override
	public void popWinItemSelected(final int id) {

		int type = main_Container.getCurScreen() + 2;
		if (!(type == 2 || type == 4)) {
			switch (id) {
			case 0:
				String url0 = "http://news.example/wap/html/1/market/zbxw/1.html";
				Functions.goNextUrl(MainMenuScreen.this, null, url0, null);
				break;
			case 1:
				String url1 = "http://community.example/market/";
				url1 = Functions.getLoginUserUrl(url1);
				Functions.goNextUrl(MainMenuScreen.this, null, url1, null);

				break;
			case 2:
				changeTo(ToldFriendScreen.class);
				break;
			case 3:
				showSetting();
				break;

			default:
				break;
			}
		} else {
			switch (id) {
			case 0:
				showGridView();
				break;
			case 1:
				String url1 = "http://community.example/market/";
				url1 = Functions.getLoginUserUrl(url1);
				Functions.goNextUrl(MainMenuScreen.this, null, url1, null);
				break;
			case 2:
				changeTo(ToldFriendScreen.class);
				break;
			case 3:
				changeTo(ShortCutSettingScreen.class);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	// 功  能: 初始化
	private void positionInit() {
		// Heights come from one child view held by each grid adapter. Until the full grid's child
		// has a height, nothing is laid out and the next window focus retries.
		View child = mGridAdapter.getChild();
		View child_shortcut = shortcutAdapter.getChild();
		if (child != null) {
			mGridViewChildHeight = child.getHeight();
		}
		if (child_shortcut != null){
			mShortCutViewChildHeight = child_shortcut.getHeight();
		}
		
		if (mGridViewChildHeight > 0) {
			int diameter = tabArc.getDiameter();
			// Splits the height left after the task bar, bottom button, 40 pixels, title, arc and
			// the icon rows into equal gaps: four gaps for three rows, or three gaps for two rows.
			// For example, 800 - 50 - 60 - 40 - 50 - 20 - 300 = 280, which divided by 4 gives 70.
			if (orientation == 0) {
				space = (Globe.fullScreenHeight - Globe.mTaskHeight
						- Globe.BottomButton_H - 40 - Globe.Title_H - diameter - mGridViewChildHeight * 3) / 4;
			} else {
				space = (Globe.fullScreenHeight - Globe.mTaskHeight
						- Globe.BottomButton_H - 40 - Globe.Title_H - diameter - mGridViewChildHeight * 2) / 3;
			}
			// The settings list starts below the tab and fills down to the arc.
			int ly = Globe.rec_tab.getHeight();
			int lh = Globe.fullScreenHeight - ly - Globe.mTaskHeight
					- Globe.BottomButton_H - Globe.Title_H - diameter;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, lh);
			lp.setMargins(0, ly, 0, 0);
			myListView.setLayoutParams(lp);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					Globe.fullScreenHeight - Globe.BottomButton_H
							- Globe.mTaskHeight);
			lp1.setMargins(0, space, 0, 0);
			grid_IconAll.setLayoutParams(lp1);
			grid_IconAll.setVerticalSpacing(space);
			// Places the page indicator just above the bottom button.
			tabArc.setPosition(Globe.fullScreenHeight - Globe.mTaskHeight
					- Globe.BottomButton_H - diameter);
			// contentHeight is the space below the shortcut row that changeMainLayoutKind divides
			// between the table and the WebView. The stored form is applied right after it is
			// computed.
			contentHeight = Globe.fullScreenHeight - Globe.BottomButton_H
					- Globe.Title_H - Globe.mTaskHeight
					- mShortCutViewChildHeight - diameter;
			
			if(Globe.isTableStretch == 0){
				changeMainLayoutKind(1);
			}else{
				changeMainLayoutKind(2);
			}
		}
	}
	
	// 重写父类固定的该函数
	@Override
	public void update() {

		// While the task bar height is still unknown, each update resends the full watchlist
		// request. The arc is then told which page is showing.
		if (Globe.mTaskHeight == 0) {
			sendFreeStockList();
		}
		tabArc.setKind(main_Container.getCurScreen());
		if (tabArc != null) {
			tabArc.postInvalidate();
		}

	}

	@Override
	public void httpException(Exception e) {

	}

	public static MainMenuScreen getInstance_2() {
		return instance;
	}

	/**
	 * 主界面 - 推荐点击事件
	 */
	class ItemClickListener2 implements AdapterView.OnItemClickListener {

		/**
		 * Handles positions 0 to 8 of the full grid, each opening a screen, a URL or the settings
		 * page. The shared progress indicator is ended after any position.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			switch (position) {
			case 0:
				changeTo(StockMineListScreen.class);
				break;
			case 1:
				Bundle bd = new Bundle();
				bd.putInt("screenId", 1110);
				
				changeTo(StockListScreen.class, bd);
				break;
			case 2:
				Bundle bd1 = new Bundle();
				bd1.putInt("screenId", 4002);
				changeTo(CashRankingScreen.class, bd1);
				break;

			case 3:
				Bundle bd2 = new Bundle();
				bd2.putInt("screenId", 1200);
				changeTo(StockListScreen.class, bd2);
				break;

			case 4:
				// canShowFXJ follows bit 13 of Globe.limits. The submenu id depends on that bit
				// together with canShowStockPond; for example, with the bit set (8192) and the
				// stock pond allowed, the id is 1001.
				boolean flag = false;
				Globe.canShowFXJ = flag;
				if (((int) (Globe.limits >>> 13) & 1) == 1) {
					flag = true;
					Globe.canShowFXJ = flag;
				}
				Bundle bdSubMenu = new Bundle();
				if (Globe.canShowStockPond && flag) {
					bdSubMenu.putInt("screenId", 1001);
				} else if (!Globe.canShowStockPond && flag) {
					bdSubMenu.putInt("screenId", 1004);
				} else if (Globe.canShowStockPond && !flag) {
					bdSubMenu.putInt("screenId", 1005);
				} else {
					bdSubMenu.putInt("screenId", 1003);
				}
				changeTo(SubMenuScreen.class, bdSubMenu);
				break;

			case 5:
				Bundle bd3 = new Bundle();
				bd3.putInt("screenId", 1002);
				changeTo(SubMenuScreen.class, bd3);
				break;
			case 6:
				String url0 = "http://news.example/wap/news/news/gaoduan/index.html";
				Functions.goNextUrl(MainMenuScreen.this, null, url0, null);
				break;

			case 7:
				if (TradeHelper.hasLogined()) {
					changeTo(TradeMenuNew.class);
				} else {
					changeTo(TradeLogin1.class);
				}

				break;

			// Opens the settings page on its second tab, updating both the list adapter and the
			// tab control so they match.
			case 8:
				showSetting();
				adapter.setIndex(1);
				tabCtrl.setIndex(1);
				break;
			}
			Globe.progressCtrl.end();
		}

	}

	/**
	 * 启动界面 处理网格点击事件
	 * 
	 */
	class ItemClickListener3 implements AdapterView.OnItemClickListener {
		/**
		 * The clicked position is translated through Globe.ShortCutChoice, so the cases are
		 * shortcut ids 0 to 16, not grid positions.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			int id = Globe.ShortCutChoice[position];
			switch (id) {
			case 0:
				changeTo(StockMineListScreen.class);
				break;
			case 1:
				Bundle bd = new Bundle();
				bd.putInt("screenId", 1110);
				
				changeTo(StockListScreen.class, bd);
				break;
			case 2:
				Bundle bd1 = new Bundle();
				bd1.putInt("screenId", 4002);
				changeTo(CashRankingScreen.class, bd1);
				break;

			case 3:
				Bundle bd2 = new Bundle();
				bd2.putInt("screenId", 1200);
				changeTo(StockListScreen.class, bd2);
				break;

			case 4:
				// When Functions.LimitCheck refuses, the method returns before ending the progress
				// indicator; the other limit-checked cases below do the same.
				if (Functions.LimitCheck(12, MainMenuScreen.this)) {
					Bundle bdLevel2 = new Bundle();
					bdLevel2.putInt("screenId", 4703);
					changeTo(Level2RankingScreen.class, bdLevel2);

				} else {
					return;
				}
				break;

			case 5:
				Bundle bdFiveMinute = new Bundle();
				bdFiveMinute.putInt("screenId", 4052);
				changeTo(FiveMinuteListScreen.class, bdFiveMinute);
				break;
			case 6:
				Bundle bdRegion = new Bundle();
				bdRegion.putInt("screenId", 4500);
				changeTo(StockRegionListScreen.class, bdRegion);
				break;

			case 7:
				if(Functions.LimitCheck(4, MainMenuScreen.this)){
					Bundle bd4 = new Bundle();
					bd4.putInt("screenId", 4601);
					changeTo(PartstaticScreen.class, bd4);
				}else{
					return;
				}
				break;
			case 8:
				Bundle bd5 = new Bundle();
				bd5.putInt("screenId", 1002);
				changeTo(SubMenuScreen.class, bd5);
				break;
			case 9:
				Bundle bdFutures = new Bundle();
				bdFutures.putInt("screenId", 4100);
				changeTo(FutruesScreen.class, bdFutures);
				break;

			case 10:
				if (Functions.LimitCheck(2, MainMenuScreen.this)) {
					changeTo(HKMarketScreen.class);
				} else {
					return;
				}
				break;

			case 11:
				if (Functions
						.LimitCheck(0, MainMenuScreen.this)) {
					Bundle bd6 = new Bundle();
					bd6.putInt("screenId", 5001);
					changeTo(WorldMarketScreen.class, bd6);
				} else {
					return;
				}
				break;

			case 12:
				String url0 = "http://news.example/wap/news/news/gaoduan/index.html";
				Functions.goNextUrl(MainMenuScreen.this, null, url0, null);
				break;

			case 13:
				if (TradeHelper.hasLogined()) {
					changeTo(TradeMenuNew.class);
				} else {
					changeTo(TradeLogin1.class);
				}

				break;

			case 14:
				showSetting();
				adapter.setIndex(1);
				tabCtrl.setIndex(1);
				break;
			case 15:
				String url1 = "http://community.example/market/";
				Functions.goNextUrl(MainMenuScreen.this, null, url1, null);
				break;

			case 16:
				showSetting();
				break;

			default:
				break;
			}

			Globe.progressCtrl.end();
		}
	}

	/**
	 * Serves the settings rows for one tab at a time. index selects which row of title_ and
	 * summery_ is used, and setIndex is the path that also refreshes the list.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String[][] title_;

		private String[][] summery_;

		public int index;

		public MyAdapter(String[][] t, String[][] s) {
			mInflater = LayoutInflater.from(MainMenuScreen.this);
			title_ = t;
			summery_ = s;
		}

		public int getCount() {
			// Indexes the active tab's arrays; when canShowStockPond is false they stay null and
			// the list is empty.
			if (title_[index] == null) {
				return 0;
			}
			return title_[index].length;
		}

		public Object getItem(int position) {
			return title_[index][position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Notifies the list of the change and scrolls it back to the first row.
		 */
		public void setIndex(int id) {
			index = id;
			notifyDataSetChanged();
			notifyDataSetInvalidated();
			myListView.setSelection(0);
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Reuses row views through a ViewHolder stored in the view's tag. The summary array for a
		 * tab must be at least as long as its title array.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_ele_2, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.listele2_tx01);

				holder.tx2 = (TextView) convertView
						.findViewById(R.id.listele2_tx02);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tx1.setTextSize(Globe.stockPondFontNormal);
			holder.tx1.setTextColor(0xFFFFFFFF);

			holder.tx2.setTextSize(Globe.stockPondFontMini);
			holder.tx2.setTextColor(0xFFFF8302);

			holder.tx1.setText(title_[index][position]);
			holder.tx2.setText(summery_[index][position]);

			return convertView;
		}

		private class ViewHolder {
			TextView tx1;
			TextView tx2;
		}

	}

	/**
	 * listView选择时效果
	 * 
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Dispatches by the current tab and row. Watchlist sync rows on tab 0 and account rows on
		 * tab 1 first check for a stored login and show a warning screen when it is missing.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {

			if (adapter.getIndex() == 0) {
				switch (position) {
				case 0:
					showSettingDialog(6,
							getString(R.string.mainmenu_setting_title_1));
					break;
				case 1:

					if (Globe.isLoginAuto == 1 || Globe.userName.length() == 0
							|| Globe.userPassWord.length() == 0) {
						Bundle bd = new Bundle();
						bd.putInt("type", 27);
						Intent intent = new Intent();
						intent.putExtras(bd);
						intent.setClass(MainMenuScreen.this, WarnActivity.class);
						WarnActivity.setInstance(MainMenuScreen.this);
						startActivity(intent);
					} else {
						// Download with merge: httpCompleted merges the server list into the local
						// one and then uploads the result.
						sendDownloadStock(2);
					}
					break;
				case 2:

					if (Globe.isLoginAuto == 1 || Globe.userName.length() == 0
							|| Globe.userPassWord.length() == 0) {
						Bundle bd = new Bundle();
						bd.putInt("type", 27);
						Intent intent = new Intent();
						intent.putExtras(bd);
						intent.setClass(MainMenuScreen.this, WarnActivity.class);
						WarnActivity.setInstance(MainMenuScreen.this);
						startActivity(intent);
					} else {
						sendUpdateStock(1);
					}
					break;
				case 3:

					if (Globe.isLoginAuto == 1 || Globe.userName.length() == 0
							|| Globe.userPassWord.length() == 0) {
						Bundle bd = new Bundle();
						bd.putInt("type", 27);
						Intent intent = new Intent();
						intent.putExtras(bd);
						intent.setClass(MainMenuScreen.this, WarnActivity.class);
						WarnActivity.setInstance(MainMenuScreen.this);
						startActivity(intent);
					} else {
						// Download with replace: the server's list overwrites the local watchlist.
						sendDownloadStock(0);
					}
					break;
				case 4:
					showSettingDialog(3,
							getString(R.string.mainmenu_setting_title_2));
					break;
				case 5:
					showSettingDialog(2,
							getString(R.string.mainmenu_setting_title_3));
					break;
				case 6:
					showSettingDialog(1,
							getString(R.string.mainmenu_setting_title_4));
					break;
				case 7:
					changeTo(ToldFriendScreen.class);
					break;
				case 8:
					// Stock pond rows act only when the stock pond is allowed; otherwise the tab
					// has no rows.
					if (Globe.canShowStockPond) {
						showSettingDialog(4,
								getString(R.string.mainmenu_setting_title_5));
					}
					break;
				case 9:
					if (Globe.canShowStockPond) {
						showSettingDialog(5,
								getString(R.string.mainmenu_setting_title_6));
					}
					break;

				}

			} else if (adapter.getIndex() == 1) {
				switch (position) {
				case 0:
					Bundle bd = new Bundle();
					bd.putInt("screenId", 504);
					changeTo(RegisterScreen.class, bd);
					break;

				case 1:
					Bundle bd1 = new Bundle();
					bd1.putInt("screenId", 5500);
					changeTo(TradeOutsideScreen.class, bd1);
					break;

				case 2:
					String key;
					if (Globe.isLoginAuto == 1 || Globe.userName.length() == 0
							|| Globe.userPassWord.length() == 0) {
						Bundle bd2 = new Bundle();
						bd2.putInt("type", 33);
						Intent intent2 = new Intent();
						intent2.putExtras(bd2);
						intent2.setClass(MainMenuScreen.this, WarnActivity.class);
						WarnActivity.setInstance(MainMenuScreen.this);
						startActivity(intent2);

					} else {
						// The logged-in user name is appended as the query value.
						key = "http://pay.example/mpayx.jsp?a="
								+ Globe.userName;
						Functions.goNextUrl(MainMenuScreen.this, null, key,
								null);
					}

					break;

				case 3:

					if (Globe.isLoginAuto == 1 || Globe.userName.length() == 0
							|| Globe.userPassWord.length() == 0) {
						Bundle registerBd = new Bundle();
						registerBd.putInt("screenId", 502);
						changeTo(RegisterScreen.class, registerBd);

					} else {

						WarnActivity.setInstance(MainMenuScreen.this);

						Bundle warnBd = new Bundle();
						warnBd.putInt("type", 16);
						Intent warnIntent = new Intent();
						warnIntent.putExtras(warnBd);
						warnIntent.setClass(MainMenuScreen.this, WarnActivity.class);
						startActivity(warnIntent);
					}

					break;

				case 4:

					key = "http://community.example/market/register";
					// The channel tag is added as a path segment only when it is non-empty.
					if (Globe.qdh != null && Globe.qdh.length() > 0) {
						key += "/from/" + Globe.qdh + "/";
					}
					Functions.goNextUrl(MainMenuScreen.this, null, key, null);
					break;
				case 5:

					if (Globe.debug) {
						Bundle bun = new Bundle();
						bun.putInt("screenId", 503);
						changeTo(RegisterScreen.class, bun);

					} else {

						if (Globe.isLoginAuto == 0
								&& Globe.userName.length() > 0
								&& Globe.userPassWord.length() > 0) {
							if (Globe.phoneNumber.length() > 0
									&& Globe.userId.length() > 0) {
								Bundle bindBd = new Bundle();
								bindBd.putInt("type", 35);
								Intent bindIntent = new Intent();
								bindIntent.putExtras(bindBd);
								bindIntent.setClass(MainMenuScreen.this,
										WarnActivity.class);
								WarnActivity.setInstance(MainMenuScreen.this);
								startActivity(bindIntent);
							} else {
								Bundle registerBd = new Bundle();
								registerBd.putInt("screenId", 503);
								changeTo(RegisterScreen.class, registerBd);
							}
						} else {
							Bundle noLoginBd = new Bundle();
							noLoginBd.putInt("type", 33);
							Intent noLoginIntent = new Intent();
							noLoginIntent.putExtras(noLoginBd);
							noLoginIntent.setClass(MainMenuScreen.this,
									WarnActivity.class);
							WarnActivity.setInstance(MainMenuScreen.this);
							startActivity(noLoginIntent);

						}
					}

					break;

				case 6:

					String changePwdUrl = "http://community.example/market/changepwd";
					Functions.goNextUrl(MainMenuScreen.this, null, changePwdUrl, null);
					break;

				case 7:
					showSettingDialog(0,
							getString(R.string.mainmenu_setting_title_7));

					break;
				}

			} else if (adapter.getIndex() == 2) {
				switch (position) {
				case 0:
					String url3 = "http://news.example/wap/news/ztjk/gnjj.html";
					Functions.goNextUrl(MainMenuScreen.this, null, url3, null);
					break;
				case 1:

					String re = Globe.version.trim();
					String newVision = Globe.newVision.trim();

					// Each version is split at its first dot into major and minor numbers, and a
					// missing dot gives minor 0. For example, current 3.5 against new 3.12 gives
					// equal majors and 5 < 12, so an update is offered. parseInt accepts only
					// digits, so each version must be digits with at most one dot.
					int s = Functions.findTag(re, '.');

					int l = Functions.findTag(newVision, '.');
					int re1 = 0;
					int re2 = 0;
					int n1 = 0;
					int n2 = 0;
					int type3 = 3;

					if (s == -1) {
						s = re.length();
						re1 = Integer.parseInt(re.substring(0, s));
						re2 = 0;
					} else {
						re1 = Integer.parseInt(re.substring(0, s));
						re2 = Integer.parseInt(re.substring(s + 1));
					}
					if (l == -1) {
						l = newVision.length();
						n1 = Integer.parseInt(newVision.substring(0, l));
						n2 = 0;
					} else {
						n1 = Integer.parseInt(newVision.substring(0, l));
						n2 = Integer.parseInt(newVision.substring(l + 1));
					}

					if (n1 > re1) {
						Globe.bulletinWords = "您当前版本为: " + Globe.version + "系统有更新版本: "
								+ Globe.newVision + "\n点\"升级\"键后自动更新。";
						type3 = 2;
					} else {
						if (n1 == re1) {

							if (re2 >= n2) {
								Globe.bulletinWords = "您当前版本为: "
										+ Globe.version + " 您已经是最新版本！";
								type3 = 3;
							} else {
								Globe.bulletinWords = "您当前版本为: "
										+ Globe.version + "系统有更新版本: "
										+ Globe.newVision + "\n点\"升级\"键后自动更新。";

								type3 = 2;
							}
						} else {

							Globe.bulletinWords = "您当前版本为: " + Globe.version
									+ " 您已经是最新版本！";
							type3 = 3;
						}
					}
					// BulletScreen receives 2 when an update is offered and 3 when the current
					// version is up to date, together with the message left in
					// Globe.bulletinWords.
					Bundle bd3 = new Bundle();
					bd3.putInt("screenId", type3);
					changeTo(BulletScreen.class, bd3);
					break;
				case 2:
					sendWarnText();

					break;
				case 3:
					Bundle bd2 = new Bundle();
					bd2.putInt("type", 34);
					Intent intent2 = new Intent();
					intent2.putExtras(bd2);
					intent2.setClass(MainMenuScreen.this, WarnActivity.class);
					startActivity(intent2);
					break;

				}

			}
		}
	}

}
