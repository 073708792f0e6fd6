/*
 * Base activity for the older screens. onCreate puts each screen at the end of Globe.ViewContainer
 * and keeps the screen that was on top as lastView. It makes sure a shared Globe.base exists and
 * derives the shared sizes while Globe.TableCell_H is still 0. It then runs windowInit,
 * BitmapInit, RectangleInit and the subclass's init, in that order. Requests go out through that
 * one Globe.base, optionally behind a progress dialog, and onDestroy withdraws the screen's auto
 * request before the screen leaves the container. Grid popups, sort menus, option dialogs, long
 * presses and flings all end in overridable callbacks that subclasses fill in.
 */
package com.android.dazhihui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.widget.FlashIndex;

import java.util.ArrayList;

/**
 * 旧版画面的基类：画面登记在 Globe.ViewContainer，经 Globe.base 收发请求，
 * 并提供弹出菜单、排序菜单、手势与画面切换。
 */
public abstract class WindowsManager extends FragmentActivity implements GestureDetector.OnGestureListener {

	/** 画面号 */
	public int screenId;
	/** 本画面登记的自动请求 */
	protected Request autoRequest;
	/**
	 * Last options menu seen by onCreateOptionsMenu or createMenu; it stays null until one of them
	 * runs.
	 */
	protected Menu mMenu;
	/** 0 竖屏，1 横屏 */
	public int orientation;
	/** 列表、菜单等的当前序号 */
	protected int index;
	protected int menuType;
	protected String stockCode;
	protected String stockName;
	protected boolean isFinished = false;
	protected boolean isQuit = false;
	/**
	 * Single slot for the info dialog: showInfoDialog dismisses the previous dialog before
	 * replacing it, and onDestroy dismisses it if it is still showing.
	 */
	protected AlertDialog menuDialog;
	/** 打开本画面时在最上面的画面 */
	protected WindowsManager lastView;
	/**
	 * Bundle passed to onCreate, kept so that the subclass init, which runs later in the same
	 * onCreate, can read it.
	 */
	protected Bundle savedInstanceState;
	/**
	 * Built in onCreate with this activity as listener; onTouchEvent feeds every touch to it, so
	 * the gesture methods below are reached through it.
	 */
	protected GestureDetector mGestureDetector;
	/** 本画面底部按钮栏里的指数条（TaskBar 放入） */
	public FlashIndex mFlashIndex;

	/**
	 * Anchor for popups; when it is null, showPopup anchors to the window's decor view.
	 */
	private View fatherLayout;
	/**
	 * Only one popup is kept at a time: layoutPopupwin, sortPopupwin and sortUpOrDwonPopup each
	 * replace it, and the last two close the current one first.
	 */
	private PopupWindow popupWindow;
	/**
	 * Created lazily by showProgress and reused; closeProgress is package-visible so other code in
	 * the package can end it, and onDestroy closes it too.
	 */
	private ProgressDialog progress;

	/** 盘口、五档、资金流向的数据 */
	private String[] numberData;
	/**
	 * Colour for each line of numberData, matched by index; a missing entry or 0 leaves the line
	 * uncoloured.
	 */
	private int[] numberColors;
	/**
	 * Price and volume alternate: entry 2i is the price and entry 2i+1 the volume of level i+1.
	 */
	private String[] fiveBuy, fiveSell;
	/**
	 * One colour per level, matched by the level index i rather than by array position.
	 */
	private int[] fiveBuyColors, fiveSellColors;
	/**
	 * Money-flow lines, shown without colour.
	 */
	private String[] ziJinData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		// Read before addElement below, so lastView is the screen that was on top when this one
		// opened, or null when the container was empty.
		lastView = Globe.ViewContainer.isEmpty() ? null : Globe.ViewContainer.lastElement();
		Globe.ViewContainer.addElement(this);
		// Same lazy creation as getBase: whichever screen opens first creates the shared Base and
		// starts its handler.
		if (Globe.base == null) {
			Globe.base = new Base();
			Globe.base.startHandler();
		}
		// initSizes sets TableCell_H to at least 10, so later screens skip it; the lists it
		// appends to are filled only once this way.
		if (Globe.TableCell_H == 0) {
			initSizes();
		}
		mGestureDetector = new GestureDetector(this, this);
		// windowInit runs after initSizes and overwrites fullScreenWidth and fullScreenHeight with
		// the window's metrics minus the top offset, while the sizes that initSizes derived keep
		// the full display values.
		windowInit();
		BitmapInit();
		RectangleInit();
		init();
	}

	@Override
	protected void onDestroy() {
		// Closes the popup, progress and info dialog so none outlives this window, withdraws the
		// auto request from Base, and runs destroy before leaving Globe.ViewContainer, so destroy
		// still sees this screen registered.
		closePopupwin();
		closeProgress();
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
		delAutoRequest(autoRequest);
		destroy();
		Globe.ViewContainer.removeElement(this);
		super.onDestroy();
	}

	/**
	 * 老版画面的字号、图标缩放、表格行高与表格区：老版的 InitScreen 按竖屏算出，从新版进入老版画面时在这里按同样的算法算一次
	 */
	private void initSizes() {
		// All sizes scale from a 480-pixel reference: on a 720x1280 display arg0 = 720*100/480 =
		// 150 and arg1 = 266, giving gameFontHeight 30, stockPondFontSmall 22, TableCell_H 22*2+10
		// = 54 and TableHead_H 43.
		android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
		Globe.fullScreenWidth = dm.widthPixels;
		Globe.fullScreenHeight = dm.heightPixels;
		Globe.arg0 = Globe.fullScreenWidth * 100 / 480;
		Globe.arg1 = Globe.fullScreenHeight * 100 / 480;
		Globe.arg2 = Globe.arg1;
		Globe.scale_icon = Globe.fullScreenWidth / 480f;
		Globe.gameFontHeight = Globe.arg0 * 20 / 100;
		Globe.stockPondFontBig = Globe.arg0 * 24 / 100;
		Globe.stockPondFontNormal = Globe.arg0 * 18 / 100;
		Globe.stockPondFontSmall = Globe.arg0 * 15 / 100;
		Globe.TableCell_H = Globe.stockPondFontSmall * 2 + 10;
		Globe.TableHead_H = (Globe.TableCell_H * 80) / 100;
		// The table area is the full width by the height minus 70 percent of arg1; with arg1 = 266
		// that is 1280 - 186 = 1094 pixels.
		Globe.recTable = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.arg1 * 70 / 100);
		// Visible rows are the table height divided by one font height plus 18, minus one: 1094 /
		// (30 + 18) = 22, so 21 rows.
		Globe.Table_Number = Globe.recTable.getHeight() / (Globe.gameFontHeight + 18) - 1;
		// scale_w uses a 320-pixel width reference, unlike scale_icon, which uses 480.
		Globe.scale_w = Globe.fullScreenWidth / 320f;
		Globe.scale_h = Globe.fullScreenHeight / 480f;
		Globe.scale_h2 = Globe.scale_h;
		Globe.gameFontHeight16 = Globe.arg0 * 16 / 100;
		Globe.subMenuFontWidth = Globe.arg0 * 13 / 100;
		Globe.titleFontWidth = Globe.arg0 * 18 / 100;
		Globe.stockPondFontMini = Globe.arg0 * 10 / 100;
		Globe.gameFontHuge = Globe.arg0 * 54 / 100;
		Globe.BottomButton_H = 42;
		Globe.Title_H = Math.round(48 * dm.density); // table_layout.xml 的标题栏高 48dp
		Globe.MK_Height = Globe.arg2 * 48 / 100;
		Globe.popUpWin_Height = 144;
		Globe.Menu_Up = new android.graphics.Bitmap[18];
		Globe.Menu_Down = new android.graphics.Bitmap[11];
		// Each hotkey list gets its own clone of the titles, flags and ids, so changing one
		// screen's hotkey choices leaves the other screens' lists alone.
		String[] titles = getResources().getStringArray(R.array.hotkey_init_array);
		boolean[] checked = new boolean[15];
		java.util.Arrays.fill(checked, true);
		byte[] ids = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
		Globe.CashRanking_HotKeyTitle = titles.clone();
		Globe.CashRanking_isHotkeyChecked = checked.clone();
		Globe.CashRanking_HotKeyId = ids.clone();
		Globe.StockLater_HotKeyTitle = titles.clone();
		Globe.StockLater_isHotkeyChecked = checked.clone();
		Globe.StockLater_HotKeyId = ids.clone();
		// 最近浏览的股票：老版 InitScreen 从 RMS 读出，没有时给缺省的三只
		com.android.dazhihui.rms.RmsAdapter rms = new com.android.dazhihui.rms.RmsAdapter(this);
		byte[] later = rms.getByteArray("STOCK_LATER");
		// 自选股（Functions.saveFreeStock 存的）：老版 InitScreen 同样读出
		byte[] free = rms.getByteArray("STOCK_FREE");
		// Both records are read before the store is closed; either may be null when it was never
		// saved.
		rms.close();
		// MineStockSum follows the saved list's size only when the record exists; otherwise
		// vecFreeStock and MineStockSum keep their previous values.
		if (free != null) {
			Globe.vecFreeStock = new com.android.dazhihui.http.StructResponse(free).readVector();
			Globe.MineStockSum = Globe.vecFreeStock.size();
		}
		if (later != null) {
			Globe.vecLaterStock = new com.android.dazhihui.http.StructResponse(later).readVector();
		} else {
			Globe.vecLaterStock.removeAllElements();
			Globe.vecLaterStock.addElement("SZ399001");
			Globe.vecLaterStock.addElement("SH000001");
			Globe.vecLaterStock.addElement("SH601519");
		}
		Globe.StockMine_HotKeyTitle = titles.clone();
		Globe.StockMine_isHotkeyChecked = checked.clone();
		Globe.StockMine_HotKeyId = ids.clone();
		// These lists are appended to rather than replaced, which is why this method has to run
		// only once, as the TableCell_H check in onCreate arranges.
		Globe.SubMenuName2.addAll(java.util.Arrays.asList(getResources().getStringArray(R.array.minutekline_menu_name)));
		for (int menu : new int[] { R.array.minutekline_menu_array_1, R.array.minutekline_menu_array_2,
				R.array.minutekline_menu_array_3, R.array.minutekline_menu_array_4, R.array.minutekline_menu_array_5 }) {
			Globe.SubMenuName.add(getResources().getStringArray(menu));
		}
		// Eight rows of five numbers each, added to MainMenuIndex in this order.
		int[][] mainMenus = { { 11, 13, 12, 14, 15 }, { 11, 13, 12, 14, 15 }, { 3, 25, 10, 9, 4 }, { 11, 13, 16, 14, 15 },
				{ 11, 13, 16, 14, 15 }, { 19, 18, 14, 4, 9 }, { 15, 18, 14, 4, 9 }, { 6, 7, 8, 9, 10 } };
		Globe.MainMenuIndex.addAll(java.util.Arrays.asList(mainMenus));
	}

	// ------------------------------------------------------------ 子类实现的画面回调

	public abstract void init();

	/**
	 * Of the hooks from here on, this class itself calls destroy, onCreateOptionMenu, both
	 * onOptionMenuSelect forms, popWinItemSelected, menuItemSelect, sortItemSelect,
	 * LongPressControl and the four onFling methods, plus init, windowInit, BitmapInit and
	 * RectangleInit from onCreate; the others are not called in this class.
	 */
	public void clean() {
	}

	public void destroy() {
	}

	/** 画面数据刷新 */
	public void update() {
	}

	public void httpCompleted(Response response) {
	}

	public void httpException(Exception e) {
	}

	/** 通信失败的提示 */
	public void httpException() {
		// Shows the network error text as a long toast in the middle of the screen, through
		// initToast.
		initToast(getString(R.string.netError));
	}

	public void onCreateOptionMenu(Menu menu) {
	}

	public void onOptionMenuSelect(int id) {
	}

	public void onOptionMenuSelect(String title, int id) {
	}

	public void popWinItemSelected(int index) {
	}

	public void menuItemSelect(int index) {
	}

	public void sortItemSelect(int index) {
	}

	public void goToMinute() {
	}

	public void goToRegion() {
	}

	public void windowInit() {
		Rect frame = new Rect();
		// The visible frame's top is where the app window's content may begin; the content view's
		// top, when it is not 0, lies further down by the height of any title bar.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		View content = getWindow().findViewById(android.R.id.content);
		Globe.beginY = content == null ? 0 : content.getTop();
		// When the content top reads 0, beginY falls back to the frame top and titlebarH is 0;
		// otherwise titlebarH is the difference, e.g. content top 146 minus frame top 50 gives 96.
		if (Globe.beginY == 0) {
			Globe.beginY = frame.top;
			Globe.titlebarH = 0;
		} else {
			Globe.titlebarH = Globe.beginY - frame.top;
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Globe.fullScreenWidth = dm.widthPixels;
		// The height excludes everything above beginY: a 1280-pixel display with beginY 50 gives
		// fullScreenHeight 1230.
		Globe.fullScreenHeight = dm.heightPixels - Globe.beginY;
	}

	public void BitmapInit() {
	}

	public void RectangleInit() {
	}

	public void LongPressControl(MotionEvent e) {
	}

	public void onFlingUp() {
	}

	public void onFlingDown() {
	}

	public void onFlingLeft() {
	}

	public void onFlingRight() {
	}

	/** 表格里点了特殊项（翻页等）；处理了返回 true */
	public boolean clickSpecItem() {
		return false;
	}

	public void switchMarket(int market) {
	}

	public void sendTable(int type) {
	}

	public void seqTable(int id) {
	}

	public void showNotify() {
	}

	public boolean addToMineList() {
		return false;
	}

	public void delFromMineList() {
	}

	public void deleteItem(int index) {
	}

	public int getScreenId() {
		return screenId;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	// ------------------------------------------------------------ 通信

	public void sendRequest(Request request) {
		sendRequest(request, false);
	}

	/** 发送请求；showProgress 为 true 时显示读取进度直到应答 */
	public void sendRequest(Request request, boolean showProgress) {
		// The dialog is shown before the request is handed to the shared Base, and this method
		// does not close it.
		if (showProgress) {
			showProgress();
		}
		getBase().sendRequest(request);
	}

	/** 发送交易请求，id 随应答带回（Response.getTradeRuestId） */
	public void sendRequest(Request request, int id) {
		// Stamps the send time in Globe.tradeoldTime before the trade request goes out; this
		// overload never shows progress.
		Globe.tradeoldTime = System.currentTimeMillis();
		getBase().sendRequest(request, id);
	}

	/** 发送交易请求；showProgress 为 true 时显示读取进度直到应答 */
	public void sendRequest(boolean showProgress, Request request, int id) {
		// Shows progress first, then takes the same path as sendRequest(request, id), so
		// tradeoldTime is stamped here too.
		if (showProgress) {
			showProgress();
		}
		sendRequest(request, id);
	}

	/** 请求网址 url 的内容（Request 的第 3 类） */
	public void sendUrl(String url, int commId, int screenId, boolean showProgress) {
		// Builds the Request from url, commId and screenId, then follows the ordinary send path
		// with optional progress.
		sendRequest(new Request(url, commId, screenId), showProgress);
	}

	/** 立即按自动请求刷新一次 */
	public void sendFlashOnce() {
		// Does nothing until setAutoRequest has stored a request.
		if (autoRequest != null) {
			sendRequest(autoRequest, false);
		}
	}

	public void setAutoRequest(Request request) {
		// The field takes null too, but only a non-null request is registered with Base;
		// withdrawing an earlier registration takes delAutoRequest.
		autoRequest = request;
		if (request != null) {
			getBase().setAutoRequest(request);
		}
	}

	public void delAutoRequest(Request request) {
		// Skips the call when no Base exists yet, so unlike getBase this never creates one.
		if (Globe.base != null) {
			Globe.base.delAutoRequest(request);
		}
	}

	private static Base getBase() {
		// Creates and starts the shared Base on first use, so sending works even before any
		// onCreate has made it.
		if (Globe.base == null) {
			Globe.base = new Base();
			Globe.base.startHandler();
		}
		return Globe.base;
	}

	private void showProgress() {
		// One dialog per screen is reused; it is not shown while the activity is finishing.
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage("正在读取数据……");
		}
		if (!isFinishing()) {
			progress.show();
		}
	}

	void closeProgress() {
		// Dismisses only when showing, so calling it without an open dialog does nothing.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	// ------------------------------------------------------------ 画面切换

	public void changeTo(Class<?> cls) {
		changeTo(cls, null);
	}

	public void changeTo(Class<?> cls, Bundle extras) {
		// Extras are copied into the Intent only when given; this screen is not finished, so it
		// stays in ViewContainer beneath the new one and becomes that screen's lastView.
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	/** 关闭画面号为 id 的画面 */
	public void removeScreenById(int id) {
		// Loops over a copy so that screens leaving the container as they are destroyed cannot
		// disturb the loop; every screen with that id is finished, this one included if its id
		// matches.
		for (WindowsManager wm : new ArrayList<WindowsManager>(Globe.ViewContainer)) {
			if (wm.screenId == id) {
				wm.finish();
			}
		}
	}

	/** 关闭除画面号 id 与本画面以外的画面 */
	public void removeScreenWithoutId(int id) {
		for (WindowsManager wm : new ArrayList<WindowsManager>(Globe.ViewContainer)) {
			// Same copy-then-finish loop, but this screen is always kept, even when its own
			// screenId differs from id.
			if (wm != this && wm.screenId != id) {
				wm.finish();
			}
		}
	}

	public View getLayoutView(int layoutId) {
		// Inflates with no parent, so the root's layout parameters are not applied until the view
		// is added to a container.
		return LayoutInflater.from(this).inflate(layoutId, null);
	}

	/** 弹出菜单所依附的布局 */
	public void setFatherLayout(View layout) {
		fatherLayout = layout;
	}

	// ------------------------------------------------------------ 弹出菜单

	/** 准备弹出菜单：宽 width、高 height，选项由 adapter 给出，点选时调用 popWinItemSelected */
	public void layoutPopupwin(int width, int height, BaseAdapter adapter) {
		// Replaces popupWindow without closing one that is already shown, so call closePopupwin
		// first if a popup may be open; nothing appears until openPopupwin.
		popupWindow = createPopup(width, height, adapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the callback runs, so a handler that builds and shows another
				// popup does not leave this one on screen.
				closePopupwin();
				popWinItemSelected(position);
			}
		});
	}

	/** 显示 layoutPopupwin 准备好的弹出菜单 */
	public void openPopupwin() {
		showPopup();
	}

	/**
	 * type is not used here; this shows the same popup that layoutPopupwin prepared.
	 */
	public void openPopupwinWithType(int type) {
		openPopupwin();
	}

	public void closePopupwin() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** 排序字段菜单，点选时调用 menuItemSelect */
	public void sortPopupwin(BaseAdapter adapter) {
		closePopupwin();
		// The requested height is popUpWin_Height per row of five items, and createPopup may raise
		// it; e.g. 12 items give 3 rows and a 3 * 144 = 432-pixel minimum.
		popupWindow = createPopup(Globe.fullScreenWidth, rows(adapter.getCount()) * Globe.popUpWin_Height, adapter,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						closePopupwin();
						menuItemSelect(position);
					}
				});
		showPopup();
	}

	/** 降序、升序菜单，点选时调用 sortItemSelect（0 降序，1 升序） */
	public void sortUpOrDwonPopup() {
		closePopupwin();
		// Position 0 of this list is descending and 1 ascending, and that position goes to
		// sortItemSelect; both fit in one row.
		BaseAdapter adapter = new android.widget.ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { "降序", "升序" });
		popupWindow = createPopup(Globe.fullScreenWidth, Globe.popUpWin_Height, adapter,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						closePopupwin();
						sortItemSelect(position);
					}
				});
		showPopup();
	}

	private static int rows(int count) {
		// Rows of a five-column grid, never fewer than one: 0 to 5 items give 1, 6 give 2 and 11
		// give 3, by rounding (count + 4) / 5 up.
		return count <= 5 ? 1 : (count + 4) / 5;
	}

	private PopupWindow createPopup(int width, int height, BaseAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		GridView grid = new GridView(this);
		// Five columns, matching rows() and the width / 5 used for measuring below.
		grid.setNumColumns(5);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(listener);
		// 弹出菜单的每一行至少有该行最高格子的高度，选项的图标和文字整个显示
		int cell = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item is built without a recycled view and measured at exactly one fifth of the
			// width with unbounded height, to get its natural height.
			View item = adapter.getView(i, null, grid);
			item.measure(View.MeasureSpec.makeMeasureSpec(width / 5, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			cell = Math.max(cell, item.getMeasuredHeight());
		}
		// Takes the larger of the requested height and rows times the tallest cell; 144 requested
		// with 7 items at 90 pixels gives max(144, 2 * 90) = 180.
		height = Math.max(height, rows(adapter.getCount()) * cell);
		PopupWindow win = new PopupWindow(grid, width, height, true);
		// With outside touches enabled and a background set, a touch outside the popup dismisses
		// it.
		win.setOutsideTouchable(true);
		win.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0xff202020));
		return win;
	}

	private void showPopup() {
		// Nothing happens when no popup is prepared, one is already on screen, or the activity is
		// finishing.
		if (popupWindow == null || popupWindow.isShowing() || isFinishing()) {
			return;
		}
		View anchor = fatherLayout != null ? fatherLayout : getWindow().getDecorView();
		// Placed at the bottom-left of the anchor's window; the anchor supplies the window, not
		// the position.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	// ------------------------------------------------------------ 盘口、五档、资金流向

	/** 盘口数据与颜色；type 为证券类别 */
	public void setNumber(String[] data, int[] colors, int type) {
		// Kept as given and read only when showPankouDialog runs; type is not used here.
		numberData = data;
		numberColors = colors;
	}

	/** 五档买卖：buy、sell 为价格与数量交替，颜色每档一个 */
	public void setfiveNum(String[] buy, String[] sell, int[] colorBuy, int[] colorSell) {
		fiveBuy = buy;
		fiveSell = sell;
		fiveBuyColors = colorBuy;
		fiveSellColors = colorSell;
	}

	public void setZiJin(String[] data) {
		ziJinData = data;
	}

	public void showPankouDialog() {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (numberData != null) {
			for (int i = 0; i < numberData.length; i++) {
				appendLine(sb, numberData[i], numberColors != null && i < numberColors.length ? numberColors[i] : 0);
			}
		}
		showInfoDialog("盘口", sb);
	}

	public void showFiveDialog() {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (fiveSell != null) {
			// Sell levels are listed from the highest down to 卖1 and buy levels from 买1 up, so the
			// best quotes meet in the middle; with 10 entries per side i runs 4..0, then 0..4, and
			// an odd trailing entry is skipped by length / 2.
			for (int i = fiveSell.length / 2 - 1; i >= 0; i--) {
				appendLine(sb, "卖" + (i + 1) + "  " + fiveSell[i * 2] + "  " + fiveSell[i * 2 + 1],
						fiveSellColors != null && i < fiveSellColors.length ? fiveSellColors[i] : 0);
			}
		}
		if (fiveBuy != null) {
			for (int i = 0; i < fiveBuy.length / 2; i++) {
				appendLine(sb, "买" + (i + 1) + "  " + fiveBuy[i * 2] + "  " + fiveBuy[i * 2 + 1],
						fiveBuyColors != null && i < fiveBuyColors.length ? fiveBuyColors[i] : 0);
			}
		}
		showInfoDialog("五档", sb);
	}

	public void showZiJinDialog() {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (ziJinData != null) {
			for (String s : ziJinData) {
				appendLine(sb, s, 0);
			}
		}
		showInfoDialog("资金流向", sb);
	}

	private static void appendLine(SpannableStringBuilder sb, String text, int color) {
		// Null text becomes an empty line and colour 0 means no span; the span covers only the
		// text, ends before the newline, and with EXCLUSIVE_EXCLUSIVE it does not spread to text
		// appended later.
		int start = sb.length();
		sb.append(text == null ? "" : text);
		if (color != 0) {
			sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		sb.append('\n');
	}

	private void showInfoDialog(String title, CharSequence text) {
		// Keeps at most one info dialog; while finishing nothing is shown and menuDialog still
		// holds the old, dismissed dialog.
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
		if (!isFinishing()) {
			menuDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(text).show();
		}
	}

	/** 选项对话框，点选时调用 onOptionMenuSelect(title, 序号) */
	public void showMenuDialog(final String title, String[] items) {
		// This dialog is not kept in menuDialog, so onDestroy does not dismiss it; title is final
		// so that the click handler can pass it back with the chosen index.
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(items, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						onOptionMenuSelect(title, which);
					}
				}).show();
	}

	// ------------------------------------------------------------ 菜单、按键、手势

	/** 装入菜单资源 menuRes，并记为 mMenu */
	public void createMenu(int menuRes, Menu menu) {
		// Cleared first, so calling this again replaces the items rather than adding to them.
		menu.clear();
		getMenuInflater().inflate(menuRes, menu);
		mMenu = menu;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// mMenu is stored before the subclass hook runs, so onCreateOptionMenu can already use it;
		// the return value comes from the superclass.
		mMenu = menu;
		onCreateOptionMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported by id and always counted as handled, so the superclass never sees
		// the selection.
		onOptionMenuSelect(item.getItemId());
		return true;
	}

	public boolean isNumKey(int keyCode) {
		return keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every touch first; the superclass handles the event only when the
		// detector returns false.
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		LongPressControl(e);
	}

	/** 快速滑动：向上、下、左、右分别为 onFlingUp、onFlingDown、onFlingLeft、onFlingRight */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The faster axis wins and ties go horizontal; negative means left or up, so velocityX =
		// -800 with velocityY = 300 calls onFlingLeft, and every fling is reported as handled.
		if (Math.abs(velocityY) <= Math.abs(velocityX)) {
			if (velocityX < 0) {
				onFlingLeft();
			} else {
				onFlingRight();
			}
		} else if (velocityY < 0) {
			onFlingUp();
		} else {
			onFlingDown();
		}
		return true;
	}

	public void initToast(String text) {
		// Long toast, centred on screen; initToastShort below differs only in duration.
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void initToastShort(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
