/*
 * Shows a live intraday chart for the security in Globe.stockCode, together with a detail panel,
 * menus and several alternate views: ranking tables, a big-trade list, a fund-flow table and an
 * embedded browser. It also lets the user step through a list of codes. init resolves the code,
 * builds the controls and calls send, which batches typed StructRequest blocks; httpCompleted
 * reads the returned blocks by id, takes the security type, decimals and static values from block
 * 2939, and then hands the response to httpTYPE_INDEX, httpTYPE_STOCK or httpType_Future.
 * setScreen picks a goToFrame method by kind and sends that view's request, while setMinSend keeps
 * an auto-refresh request registered until the chart is full. Touch and key events are routed to
 * the chart, detail and menu controls, mode, kind, type and stockMarket decide the layout, and
 * Globe static fields carry the current code and code list between screen instances.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.adapter.StockInfoAdapter;
import com.android.dazhihui.ctrl.BrowserCtrl_;
import com.android.dazhihui.ctrl.ListCtrl;
import com.android.dazhihui.ctrl.ListTable;
import com.android.dazhihui.ctrl.MenuCtrl_;
import com.android.dazhihui.ctrl.MinuteCtrl;
import com.android.dazhihui.ctrl.MinuteWordsCtrl;
import com.android.dazhihui.ctrl.ProgressCtrl;
import com.android.dazhihui.ctrl.SubMenuCtrl_;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.TradeLogin1;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.ArrayList;
import java.util.Vector;

public class MinuteScreen extends WindowsManager implements GestureDetector.OnGestureListener {
    private BrowserCtrl_ browserCtrl;
    private ProgressCtrl progressCtrl;
    private MenuCtrl_ menuCtrl;
    private SubMenuCtrl_ subMenuCtrl;
    protected MinuteWordsCtrl minWCtrl;
    protected MinuteCtrl minuteCtrl;
    private ListCtrl listCtrl;
    private FrameLayout FrameLayout_Minute;
    private FrameLayout FrameLayout_Menu;
    /**
     * Layout mode handed to setMWC. Its meaning depends on type: type 0 only tells 0 (split) from
     * any other value (full chart), futures treat 0 and 1 as split and anything else as full
     * chart, and other types handle 1 and 4 specially and treat the remaining values as split
     * layouts.
     */
    private int mode;
    /**
     * Which view is on screen, set by setScreen. 0 is the chart with the detail panel, and 1 to 5
     * select the alternate frames, mapped per type inside setScreen; the touch handler also reads
     * it to decide whether the list control gets events.
     */
    private int kind;
    /**
     * Security type copied from futureStaticData[0] on each 2939 block. 0 goes to the index
     * parser, 7, 8 and 17 to the futures parser, and anything else to the stock parser. It is
     * saved in onSaveInstanceState and restored in init, so a recreated screen can choose its
     * layout before the first response arrives.
     */
    private int type;
    /**
     * Number of decimal digits for the current security's prices, copied from futureStaticData[1]
     * and passed to the price formatting in the index and stock parsers.
     */
    private int decLen;
    /**
     * Formatted jk value from the index 2940 block; it overwrites data[3] and is also passed to
     * minuteCtrl.setBigModeData.
     */
    private String kpj;
    /** 主菜单ID */
    private int mainmenuIndex;
    private int submenuIndex;
    private int submenuId;
    /** 是否在自选股组 */
    private boolean isMineStock;
    /** 滑动处理 */
    private int touchAction;
    /** 是否第一次进入分时走势图 */
    private boolean isFirstCreate;
    /** 大单交易列表 */
    private int mListState = 0;
    private ListView mListView;
    private MyAdapter mListAdapter = null;
    private ScrollView mMinuteScroll;
    private LinearLayout mMinuteScrollSub;
    private Rectangle mRectListTable;
    private TableLayout mTableLayout;
    private BottomButton button;
    private TaskBar mTaskBar;
    private GridViewAdapter adapter = null;
    /** 资金流向 */
    private boolean is_Jl_List_Show = false;
    private String[] codesCashDDE = null;
    /**
     * Sixteen share values filled from block 2976; entries 10 and 11 are not read but derived as
     * remainders of 10000.
     */
    private int[] stockBigTrade = new int[16];
    private ListTable listTable;
    /**
     * Fourteen values from the last 2930 block, kept so that a later 2976 block can total the buy
     * and sell amounts.
     */
    private int[] mFundFlowData;
    /** 大单交易使用 */
    private int mBigTradeIndex = 0;
    /**
     * Row count written into the request: 9 in one paging direction and -9 in the other in
     * clickSpecItem. It is replaced by the count the server returns in 2932.
     */
    private int mBigTradeNumber = 9;
    /**
     * Latest position reported by block 2932, where clickSpecItem restarts when state 3 is
     * requested.
     */
    private int mBigTradePosition = 0;
    /**
     * Position recorded on the first page of block 2932; clickSpecItem wraps back to index 0 once
     * the start reaches it.
     */
    private int mBigTradeOldPosition = 0;
    /**
     * Labels indexed by the trade-type byte of each big-trade row, loaded from resources in init.
     */
    String[] mBigTradeType = null;
    /**
     * Row colors indexed by the same trade-type byte. Rows whose byte is outside mBigTradeType use
     * entry 0.
     */
    int[] mBigTradeColor = { -44460, -11337902, -44460, -11337902, -44460, -11337902 };
    /**
     * Static, so it survives new MinuteScreen instances. It selects the content of the stock
     * big-trade frame: 1 shows mListView, while 0 and 2 show listTable and 2 also adds a hint
     * toast. D-pad left sets 0, right sets 1, and popup item 8 sets 2.
     */
    private static int bigs = 0;
    /**
     * Static selector for what the landscape D-pad keys page. 1, set by popup item 3 on an index,
     * pages the index big-trade list; 2, set by popup item 8, switches the stock big-trade content
     * through bigs.
     */
    private static int switchtype = 0;
    private StockInfoAdapter stockInfoAdapter = null;
    /**
     * Static flag set by popup item 7. When the next 2930 block arrives, the fund-flow dialog is
     * filled and shown once and the flag is cleared.
     */
    private static boolean isZiJin = false;
    RmsAdapter rms;
    /**
     * Makes the detail panel switch to mode 2 only once per screen for a type 1 code starting with
     * HK in market 6, so later responses leave any mode chosen afterwards in place.
     */
    boolean setHKMW;
    /** 浏览器 */
    private String infoUrl = "";
    private WebView myWebView;
    private FrameLayout pfFrameLayout;
    /**
     * Market number from setMarket: SH gives 0, SZ and FE give 1, SC, DC and ZC give 3, SF gives
     * 4, SG gives 5, and any other prefix gives 6. send and setMinSend choose their block lists by
     * it, and setScreen limits some futures views to certain markets.
     */
    int stockMarket;
    /**
     * When true, httpCompleted accepts a returned code that does not match the requested one,
     * rebuilds Globe.stockCodeArray from the recent-stock list and then clears the flag. init
     * reads it from the intent extra "check".
     */
    private boolean bCheck = false;
    /**
     * Static reference to another screen, given through getOtherInstance. When it is a
     * StockMineListScreen, watchlist changes made here tell it to refresh.
     */
    private static WindowsManager win = null;
    private boolean isNeedLevle2 = false;
    /** 个股 */
    String[] headers = null;
    String[] jl_headers = null;
    String[] headersBD = null;
    String[] L2_name = null;
    String[] g_ocName = null;
    String[] popupWin_Stock_Names = null;
    /**
     * Icons for the stock popup; the matching names are loaded into popupWin_Stock_Names in init.
     */
    Integer[] popupWin_Stock_Ids = { R.drawable.menu_pankou, R.drawable.menu_f10, R.drawable.menu_attention, R.drawable.menu_broadcast, R.drawable.menu_realifno };
    /** 指数 */
    String[] popupWin_Index_Names = null;
    Integer[] popupWin_Index_Ids = { R.drawable.menu_pankou };
    /** 期货 */
    String[] popupWin_future_Names = null;
    Integer[] popupWin_future_Ids = { R.drawable.menu_bdg, R.drawable.menu_f10 };
    /** 交易 */
    String[] popupWin_trade_Names = null;
    Integer[] popupWin_trade_Ids = { R.drawable.menu_tradebuy, R.drawable.menu_tradesell, R.drawable.menu_tradecancel, R.drawable.menu_trademore };
    /** 债券 */
    String[] popupWin_DEBT_Names = null;
    Integer[] popupWin_DEBT_Ids = { R.drawable.menu_pankou, R.drawable.menu_broadcast, R.drawable.menu_realifno };
    /** 菜单 */
    Integer[] popupWinPic = null;
    /**
     * Popup icon sets chosen by openPopupwin. The sets ending in 1 have six entries and are used
     * when the character after the two-letter prefix is not a letter; those ending in 2 have two
     * entries and are used for a letter. The add or delete variant follows isMineStock.
     */
    Integer[] popupWinPic_add1 = { R.drawable.menu_kline, R.drawable.menu_add, R.drawable.menu_pankou, R.drawable.menu_f10, R.drawable.menu_level, R.drawable.menu_realifno };
    Integer[] popupWinPic_delete1 = { R.drawable.menu_kline, R.drawable.menu_delete, R.drawable.menu_pankou, R.drawable.menu_f10, R.drawable.menu_level, R.drawable.menu_realifno };
    Integer[] popupWinPic_add2 = { R.drawable.menu_kline, R.drawable.menu_add };
    Integer[] popupWinPic_delete2 = { R.drawable.menu_kline, R.drawable.menu_delete };
    /** 菜单 */
    Integer[] popupWinPic_index = null;
    /**
     * Index variants of the same choice, with three or two icons.
     */
    Integer[] popupWinPic_index_add1 = { R.drawable.menu_kline, R.drawable.menu_add, R.drawable.menu_pankou };
    Integer[] popupWinPic_index_add2 = { R.drawable.menu_kline, R.drawable.menu_add };
    Integer[] popupWinPic_index_delete1 = { R.drawable.menu_kline, R.drawable.menu_delete, R.drawable.menu_pankou };
    Integer[] popupWinPic_index_delete2 = { R.drawable.menu_kline, R.drawable.menu_delete };
    /** 商品期货 */
    protected int[] futureStaticData = new int[8];
    /**
     * Position field read from the futures 2941 block; setJLTable re-registers the refresh from
     * there.
     */
    private int futrue_jl_position = 0;
    /**
     * Start id written into the 2941 block of sendDetailData when screenId is 2030.
     */
    private int beginId = -1;

    public void setCheck(boolean cc) {
        bCheck = cc;
    }

    /** 滑动控制 */
    public boolean onTouchEvent(MotionEvent event) {
        // Routes a touch to the controls under the finger. y is shifted by Globe.beginY so that it
        // matches the rectangles the controls test against; LongPressControl uses Globe.titlebarH
        // instead.
        touchAction = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        y -= Globe.beginY;
        Functions.Log("x = " + x);
        switch (touchAction) {
        case MotionEvent.ACTION_DOWN:
            // In the list views (type 0 with kind 2, or type 1 with kind 3), listCtrl also
            // receives the press when it exists. The chart and panel hit tests below still run on
            // a press.
            if (((type == 0) && (kind == 2)) || ((type == 1) && (kind == 3))) {
                if (listCtrl != null)
                    listCtrl.onPointerPressed(x, y);
            }
            // The hit tests run in order: chart first, then the left and right stock arrows, then
            // the detail panel, and a miss on all of them clears both focus flags. The left arrow
            // calls goToNextStock(1), which moves to the previous code; the right arrow moves to
            // the next.
            if (minuteCtrl.rect.contains(x, y)) {
                minuteCtrl.isFocus = true;
                minWCtrl.isFocus = false;
                minuteCtrl.onPointerPressed(x, y);
            } else if (minuteCtrl.recStockLeft != null && minuteCtrl.recStockLeft.contains(x, y)) {
                goToNextStock(1);
            } else if (minuteCtrl.recStockRight != null && minuteCtrl.recStockRight.contains(x, y)) {
                goToNextStock(0);
            } else if (minWCtrl.rect.contains(x, y)) {
                // A tap on the detail panel changes the layout only when kind is 0, or for type 1
                // when kind is 2. The mode advances through goToNextMode and is applied at once by
                // setMWC.
                if ((kind == 0) || ((type == 1) && ((kind == 0) || (kind == 2)))) {
                    minWCtrl.isFocus = true;
                    minuteCtrl.isFocus = false;
                    goToNextMode();
                    setMWC(mode);
                }
            }else {
                minWCtrl.isFocus = false;
                minuteCtrl.isFocus = false;
            }
            // The menu bar gets every press regardless of the hit tests above; the sub menu gets
            // it only while visible.
            if (menuCtrl != null)
                menuCtrl.onPointerPressed(x, y);
            if (subMenuCtrl.visible)
                subMenuCtrl.onPointerPressed(x, y);
            break;
        case MotionEvent.ACTION_UP:
            // On release, the list views take precedence; otherwise only the control whose
            // rectangle holds the point gets the release.
            if (((type == 0) && (kind == 2)) || ((type == 1) && (kind == 3))) {
                if (listCtrl != null)
                    listCtrl.onPointerReleased(x, y);
            } else if (minuteCtrl.rect.contains(x, y)) {
                minuteCtrl.onPointerReleased(x, y);
            } else if (minWCtrl.rect.contains(x, y)) {
                minWCtrl.onPointerReleased(x, y);
            }
            if (menuCtrl != null)
                menuCtrl.onPointerReleased(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            // While dragging, focus follows the finger between the chart and the panel, and
            // outside both neither has focus.
            if (((type == 0) && (kind == 2)) || ((type == 1) && (kind == 3))) {
                if (listCtrl != null)
                    listCtrl.onPointerDragged(x, y);
            } else {
                if (minuteCtrl.rect.contains(x, y)) {
                    minuteCtrl.isFocus = true;
                    minWCtrl.isFocus = false;
                    minuteCtrl.onPointerDragged(x, y);
                } else if (minWCtrl.rect.contains(x, y)) {
                    minWCtrl.isFocus = true;
                    minuteCtrl.isFocus = false;
                    minWCtrl.onPointerDragged(x, y);
                }else{
                    minWCtrl.isFocus = false;
                    minuteCtrl.isFocus = false;
                }
            }
            break;
        }
        // After the routing, the event is still passed to the base class and its result is
        // returned.
        return super.onTouchEvent(event);
    }

    /**
     * Forwards a long press to the menu bar, with y offset by Globe.titlebarH. In landscape
     * menuCtrl is null and nothing happens.
     */
    public void LongPressControl(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        y -= Globe.titlebarH;
        if (menuCtrl != null)
            menuCtrl.onLongPress(x, y);
    }

    /** 物理按键控制 */

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for number keys, for the landscape D-pad paths and for the web-view
        // back paths, which all return early. Every other branch sets isDeal to false, so the key
        // is reported as not consumed; the base onKeyDown is not called here.
        boolean isDeal = true;
        if (isNumKey(keyCode)) {
            return isDeal;
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            // menuType is set to 1 before the popup opens. The popup opens only when no big-trade
            // ListView has been created and no popup is already up.
            menuType = 1;
            if ((mListView == null) && (!Globe.isPopup))
                openPopupwin();
            isDeal = false;
            break;
        case KeyEvent.KEYCODE_SEARCH:
            changeTo(SearchStockScreen.class);
            isDeal = false;
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
        case 38:
            if (mTableLayout != null) {
                mTableLayout.requestFocus();
            }
            isDeal = false;
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case 40:
            if (mTableLayout != null) {
                mTableLayout.requestFocus();
            }
            isDeal = false;
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case 37:
            // With the chart unfocused in landscape, the index big-trade list (switchtype 1) pages
            // with state 2; otherwise the chart takes focus. In the stock big-trade view
            // (switchtype 2) with bigs at 1, bigs returns to 0, the frame is rebuilt with
            // listTable and the data is requested again. In portrait the key only falls through;
            // with the chart focused, it goes to the chart.
            if (!minuteCtrl.isFocus) {
                if ((orientation == 1) || (orientation == 3)) {
                    if ((mListView != null) && (switchtype == 1)) {
                        mListState = 2;
                        clickSpecItem();
                    } else {
                        minuteCtrl.requestFocus();
                    }
                    if ((bigs != 0) && (bigs != 2) && (mMinuteScroll != null) && (switchtype == 2)) {
                        bigs = 0;
                        goToFrame04();
                        sendStockBigTrade();
                    }
                    return isDeal;
                }
            } else {
                minuteCtrl.onPressed(keyCode);
            }
            isDeal = false;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case 39:
            // Mirror of the left key. State 3 makes the list restart at the latest position, and
            // bigs moves to 1 from 0 or 2, so the rebuilt frame shows mListView.
            if (!minuteCtrl.isFocus) {
                if ((orientation == 1) || (orientation == 3)) {
                    if ((mListView != null) && (switchtype == 1)) {
                        mListState = 3;
                        clickSpecItem();
                    } else {
                        minuteCtrl.requestFocus();
                    }
                    if ((bigs != 1) && (mMinuteScroll != null) && (switchtype == 2)) {
                        bigs = 1;
                        goToFrame04();
                        sendStockBigTrade();
                    }
                    return isDeal;
                }
            } else {
                minuteCtrl.onPressed(keyCode);
            }
            isDeal = false;
            break;
        case KeyEvent.KEYCODE_BACK:
        case 27:
            // While the browser is showing, back walks its history and, at the start of it,
            // returns to the chart view with menu index 0. Otherwise kinds 0 and 5 call
            // sendFlashOnce on lastView and leave through back(). Other kinds in landscape start a
            // new MinuteScreen and close this one and its KlineScreen; in portrait they return to
            // kind 0 with the sub menu hidden.
            if (myWebView.getVisibility() == View.VISIBLE) {
                if (myWebView.canGoBack())
                    myWebView.goBack();
                else {
                    setMainMenuIndex(0);
                    setScreen(0);
                }
                return isDeal;
            } else {
                if ((kind == 0) || (kind == 5)) {
                    if (lastView != null) {
                        lastView.sendFlashOnce();
                    }
                    Globe.isShownMinTip = false;
                    back();
                } else {
                    if ((orientation == 1) || (orientation == 3)) {
                        changeTo(MinuteScreen.class);
                        if (kline != null)
                            kline.finish();
                        kline = null;
                        finish();
                    } else {
                        setMainMenuIndex(0);
                        showSubMenu(false);
                        setScreen(0);
                    }
                }
            }
            // These global flags are reset on every back path that does not return early above.
            Globe.isSoft = true;
            Globe.isPart = false;
            isDeal = false;
            break;
        default:
            isDeal = false;
            break;
        }
        return isDeal;
    }

    /**
     * KlineScreen attached through setKlineInstance. It is reused by gotoKline and finished
     * whenever this screen moves to another code or leaves.
     */
    private KlineScreen kline = null;

    /** 大单交易列表点击后 */
    public boolean clickSpecItem() {
        // Pages the index big-trade list. State 3 restarts at the latest position with 9 rows. Any
        // other state sends -9 rows and moves the start 9 further, wrapping to 0 with 9 rows once
        // it reaches the recorded first-page position: with mBigTradeOldPosition 40 and index 36,
        // the next start 45 wraps to 0. The list is scrolled back to its top, and the method
        // always returns false.
        if (mListState == 3) {
            mBigTradeIndex = mBigTradePosition;
            mBigTradeNumber = 9;
            sendIndexBigTrade();
        } else {
            mBigTradeNumber = -9;
            mBigTradeIndex += 9;
            if (mBigTradeIndex >= mBigTradeOldPosition) {
                mBigTradeIndex = 0;
                mBigTradeNumber = 9;
            }
            sendIndexBigTrade();
        }
        mListView.setSelection(0);
        return false;
    }

    /**
     * Opens the chart of the selected row. For type 0 kind 2 the codes come from codesCashDDE and
     * the selection from listCtrl; for the two table cases they come from mTableLayout, with the
     * name taken from the row's first column. The whole code list is copied into
     * Globe.stockCodeArray so the stock arrows step through it, then a new MinuteScreen starts and
     * this one closes through back. Out-of-range selections and missing lists do nothing.
     */
    public void goToMinute() {
        if (type == 0 && kind == 2) {
            if (codesCashDDE != null) {
                int i = listCtrl.getSelectIndex();
                if (i >= 0 && i < codesCashDDE.length) {
                    Globe.stockCode = codesCashDDE[listCtrl.getSelectIndex()];
                    Globe.stockName = "";
                    Globe.stockCodeArrayIndex = listCtrl.getSelectIndex();
                    Globe.stockCodeArray = new String[codesCashDDE.length];
                    System.arraycopy(codesCashDDE, 0, Globe.stockCodeArray, 0, Globe.stockCodeArray.length);
                    changeTo(MinuteScreen.class);
                    back();
                }

            }
        } else if (type == 0 && kind == 1) {
            Vector<String> codes = mTableLayout.getCode();
            if (codes != null) {
                int id = mTableLayout.getSelection();
                int len = codes.size();
                if ((id >= 0) && (id < len)) {
                    Globe.stockCode = codes.elementAt(id);
                    Globe.stockName = ((String[]) mTableLayout.getData().elementAt(id))[0];
                    Globe.stockCodeArrayIndex = id;
                    Globe.stockCodeArray = new String[len];
                    for (int i = 0; i < codes.size(); i++) {
                        Globe.stockCodeArray[i] = codes.elementAt(i);
                    }
                    changeTo(MinuteScreen.class);
                    back();
                }
            }
        } else if (type == 8 && kind == 4) {
            Vector<String> codes = mTableLayout.getCode();
            if (codes != null) {
                int id = mTableLayout.getSelection();
                int len = codes.size();
                if ((id >= 0) && (id < len)) {
                    Globe.stockCode = codes.elementAt(id);
                    Globe.stockName = ((String[]) mTableLayout.getData().elementAt(id))[0];
                    Globe.stockCodeArrayIndex = id;
                    Globe.stockCodeArray = new String[len];
                    for (int i = 0; i < codes.size(); i++) {
                        Globe.stockCodeArray[i] = codes.elementAt(i);
                    }
                    changeTo(MinuteScreen.class);
                    back();
                }
            }
        }
    }

    /**
     * Closes the attached KlineScreen first. When Globe.ViewContainer holds one screen or none,
     * StartMain is started instead of finishing this screen.
     */
    public void back() {
        if (kline != null) {
            kline.finish();
            kline = null;
        }
        if (Globe.ViewContainer.size() <= 1) {
            changeTo(StartMain.class);
        } else {
            finish();
        }
    }

    /**
     * An existing KlineScreen is set to menu index 1, refreshed once and brought forward with
     * FLAG_ACTIVITY_REORDER_TO_FRONT, so the same instance is reused. Otherwise a new one is
     * started and given this screen through KlineScreen.setInstance.
     */
    public void gotoKline() {
        if (kline != null) {
            kline.setMainMenuIndex(1);
            kline.sendFlashOnce();
            Intent intent = new Intent(this, KlineScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            changeTo(KlineScreen.class);
            KlineScreen.setInstance(this);
        }
    }

    /** 交易界面点击买卖按钮，k线跳到买卖界面 */
    public void gotoKlineWithBS() {
        // In portrait the chart view is restored first. An existing KlineScreen calls gotoBS only
        // for types other than 0, 3, 6, 7, 8 and 17 and for codes not starting with HK or IX, then
        // is brought forward. A new one gets the extra "webtobs" set to true instead.
        if (orientation == 0) {
            showSubMenu(false);
            setScreen(0);
        }
        if (kline != null) {
            if (type != 7 && type != 8 && type != 17 && type != 6 && type != 3
                    && type != 0 && !Globe.stockCode.startsWith("HK") && !Globe.stockCode.startsWith("IX")) {
                kline.gotoBS();
            }
            kline.setMainMenuIndex(1);
            Intent intent = new Intent(this, KlineScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            Bundle bd = new Bundle();
            bd.putBoolean("webtobs", true);
            changeTo(KlineScreen.class, bd);
            KlineScreen.setInstance(this);
        }
    }

    /**
     * turn 0 steps forward and any other value steps back, both wrapping. With five codes, back
     * from index 0 gives (0 + 5 - 1) % 5 = 4, and forward from 4 gives 0; adding the length before
     * subtracting keeps the value non-negative. The name is cleared so the next 2939 block fills
     * it, and the screen is replaced by a new MinuteScreen.
     */
    public void goToNextStock(int turn) {
        if (Globe.stockCodeArray == null || Globe.stockCodeArray.length == 0) {
            return;
        }
        if (turn == 0) {
            Globe.stockCodeArrayIndex = (Globe.stockCodeArrayIndex + 1) % Globe.stockCodeArray.length;
        } else {
            Globe.stockCodeArrayIndex = (Globe.stockCodeArrayIndex + Globe.stockCodeArray.length - 1) % Globe.stockCodeArray.length;
        }
        if (kline != null) {
            kline.finish();
            kline = null;
        }
        Globe.stockCode = Globe.stockCodeArray[Globe.stockCodeArrayIndex];
        Globe.stockName = "";
        changeTo(MinuteScreen.class);
        finish();
    }

    /**
     * The condition below has an empty body. Every release goes to both the chart and the detail
     * panel before the base class sees it.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (((type == 0) && (kind == 3)) || ((type == 1) && (kind == 4)) || (((type == 7) || (type == 8) || (type == 17)) && (kind == 3))
                || ((type != 7) && (type != 8) && (type != 17)) || (stockMarket == 3) || (stockMarket == 5) || (stockMarket == 6)) {
        }
        minuteCtrl.onReleased(keyCode);
        minWCtrl.onReleased(keyCode);
        return super.onKeyUp(keyCode, event);
    }

    /** 根据value切换min和minW的模式，及位置控制 */
    public void goToNextMode() {
        // Index types always stay at 0, and futures alternate between 0 and 1. Other types outside
        // kind 2 step through 0, 2, 3 and back to 0: the increment from 0 lands on 1 and is moved
        // to 2, and from 3 the increment to 4 wraps to 0. In kind 2 the mode is left unchanged.
        if (type == 0) {
            mode = 0;
        } else if (type == 7 || type == 8 || type == 17) {
            mode = (mode + 1) % 2;
        } else if (kind != 2) {
            mode++;
            mode = (mode == 1) ? 2 : mode;
            mode = (mode > 3) ? 0 : mode;
        }
    }

    /** 将默认全屏显示模式 */
    public void goToFullMode() {
        // Picks the full-chart mode for the type, as setMWC reads it: 1 for indexes, 2 for
        // futures, and 4 for everything else whether or not kind is 2.
        if (type == 0) {
            mode = 1;
        } else if (type == 7 || type == 8 || type == 17) {
            mode = 2;
        } else if (kind == 2) {
            mode = 4;
        } else {
            mode = 4;
        }
    }

    /**
     * Picks the split mode: 5 for stock-like types in kind 2, which setMWC lays out below the sub
     * menu with the *2 rectangles, and 0 in every other case.
     */
    public void goToSmallMode() {
        if (type == 0) {
            mode = 0;
        } else if (type == 7 || type == 8 || type == 17) {
            mode = 0;
        } else if (kind == 2) {
            mode = 5;
        } else {
            mode = 0;
        }
    }

    /**
     * Applies a mode by setting the rectangles and modes of both controls; the chart index is
     * reset first. Rectangle(-140, -140, 0, 0) parks a control in an empty rectangle outside the
     * screen while it stays attached to the frame.
     */
    public void setMWC(int mode) {
        minuteCtrl.setIndex(-1);
        if (type == 0) {
            // Index: mode 0 splits the chart and panel, and any other value gives the chart the
            // full width with the panel parked.
            if (mode == 0) {
                minWCtrl.setRect(Globe.recMinuteWords);
                minuteCtrl.setMode(1);
                minuteCtrl.setRect(Globe.recMinute);
                minWCtrl.setMode(0);
            } else {
                minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
                minWCtrl.setMode(1);
                minuteCtrl.setMode(0);
                minuteCtrl.setRect(Globe.recMinuteBig);
            }
        } else if (type == 7 || type == 8 || type == 17) {
            // Futures: 0 and 1 keep the split layout with chart mode 5 and pass the mode on to the
            // panel. Higher modes give the full chart in chart mode 4.
            if (mode == 0 || mode == 1) {
                minWCtrl.setRect(Globe.recMinuteWords);
                minuteCtrl.setMode(5);
                minuteCtrl.setRect(Globe.recMinute);
                minWCtrl.setMode(mode);
            } else {
                minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
                minuteCtrl.setMode(4);
                minuteCtrl.setRect(Globe.recMinuteBig);
                minWCtrl.setMode(mode);
            }
        } else if (mode == 1) {
            minWCtrl.setRect(Globe.recMinuteWords_Big);
            minWCtrl.setMode(mode);
            minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
        } else if (mode == 4) {
            minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
            if (kind == 2) {
                minuteCtrl.setMode(2);
                minuteCtrl.setRect(Globe.recMinuteBig2);
                minWCtrl.setMode(4);
            } else {
                minuteCtrl.setMode(0);
                minuteCtrl.setRect(Globe.recMinuteBig);
                minWCtrl.setMode(0);
            }
        } else {
            if (kind == 2) {
                minuteCtrl.setMode(3);
                minWCtrl.setMode(5);
                minWCtrl.setRect(Globe.recMinuteWords2);
                minuteCtrl.setRect(Globe.recMinute2);
            } else {
                minuteCtrl.setMode(1);
                minWCtrl.setMode(mode);
                minWCtrl.setRect(Globe.recMinuteWords);
                minuteCtrl.setRect(Globe.recMinute);
            }
        }
    }

    /**
     * Showing the sub menu also focuses it and selects entry 0 for sub menu type 0 or entry 1
     * otherwise. Hiding it only clears the visible flag.
     */
    public void showSubMenu(boolean is) {
        subMenuCtrl.visible = is;
        if (is) {
            subMenuCtrl.isFocus = true;
            if (subMenuCtrl.getType() == 0) {
                subMenuCtrl.setIndex(0);
            } else {
                subMenuCtrl.setIndex(1);
            }
        }
    }

    /**
     * menuCtrl is null in landscape, so the call does nothing there.
     */
    public void setMainMenuIndex(int id) {
        if (menuCtrl != null) {
            menuCtrl.setMainIndex(id);
            menuCtrl.setMainFocus(true);
        }
    }

    /**
     * Switches to view kind for the current type; the parameter shadows the field, which is set
     * from it. The mode is read back from the panel first so that a return to kind 0 keeps the
     * panel's mode, and the chart index is cleared. Most views that fetch their own data drop the
     * auto-refresh request before switching.
     */
    public void setScreen(int kind) {
        mode = minWCtrl.getMode();
        minuteCtrl.setIndex(-1);// 清除历史数据切换
        this.kind = kind;
        switch (type) {
        case 0: {
            // Index kind 0: mode 1 becomes 0 so the split layout returns, and the saved
            // autoRequest is registered again, restarting the chart refresh.
            if (kind == 0) {
                if (mode == 1)
                    mode = 0;
                minWCtrl.setMode(mode);
                minuteCtrl.setMode(1);
                goToFrame01();
                setAutoRequest(autoRequest);
            } else if (kind == 1) {
                delAutoRequest(autoRequest);
                goToFrame02();
                sendIndexPayData();
            } else if (kind == 2) {
                delAutoRequest(autoRequest);
                goToFrame03();// 大单异动
                // The index big-trade list always starts from the first page with 9 rows, so the
                // 2932 parser records a new position.
                mBigTradeIndex = 0;
                mBigTradeNumber = 9;
                sendIndexBigTrade();
            } else if (kind == 3) {
                delAutoRequest(autoRequest);
                goToFrame04();
            } else if (kind == 5) {
                delAutoRequest(autoRequest);
                goToFrame06();
            }
            if (kind != 0) {
                minuteCtrl.isFocus = false;
            }
            break;
        }
        case 7:
        case 8:
        case 17: {
            // is_Jl_List_Show is true only in kind 1. There httpType_Future fills the trade table
            // from 2941 blocks and keeps re-registering setJLTable.
            is_Jl_List_Show = false;
            if (kind == 0) {
                mode = 0;
                minWCtrl.setMode(mode);
                minuteCtrl.setMode(5);
                goToFrame01();
            } else if (kind == 1) {
                is_Jl_List_Show = true;
                goToFrame02();
                sendJLTable(0);
            } else if (kind == 3) {
                delAutoRequest(autoRequest);
                goToFrame04();
            } else if (kind == 2) {
                // The web view of kind 2 opens only in markets 3, 4, 5 and 6; in other markets the
                // current frame stays.
                switch (stockMarket) {
                case 3:
                case 5:
                case 6:
                    if (kind == 2) {
                        delAutoRequest(autoRequest);
                        goToFrame06();
                    }
                    break;
                case 4:
                    delAutoRequest(autoRequest);
                    goToFrame06();
                    break;
                }
            } else if (kind == 4) {
                // Kind 4, the 2955 table, is only available in market 4.
                switch (stockMarket) {
                case 4:
                    goToFrame03();
                    sendBDTable();
                    break;
                default:
                    break;
                }

            }
            if (kind != 0) {
                minuteCtrl.isFocus = false;
            }
            break;
        }
        // Stocks: kinds 1 to 3 keep the auto refresh running, while kinds 4 and 5 drop it. Kinds 2
        // and 3 send their own data requests.
        default: {
            if (kind == 0) {
                mode = 0;
                minWCtrl.setMode(mode);
                minuteCtrl.setMode(1);
                goToFrame01();
            } else if (kind == 1) {
                minuteCtrl.isFocus = false;
                goToFrame02();
            } else if (kind == 2) {
                minuteCtrl.isFocus = false;
                goToFrame03();
                sendStockDDE();
            } else if (kind == 3) {
                minuteCtrl.isFocus = false;
                goToFrame04();
                sendStockBigTrade();
            } else if (kind == 4) {
                delAutoRequest(autoRequest);
                goToFrame05();
            } else if (kind == 5) {
                delAutoRequest(autoRequest);
                goToFrame06();
            }
            if (kind != 0)
                minuteCtrl.isFocus = false;
            break;
        }
        }
    }

    public void clean() {
    }

    /**
     * Clears the static window reference and the chart's resources. Globe.saveMinuteMenuPosition
     * is cleared unless the screen is left from kind 1, 2 or 3.
     */
    public void destroy() {
        win = null;
        if (minuteCtrl != null)
            minuteCtrl.cleanUp();
        if ((kind == 3) || (kind == 1) || (kind == 2)) {
        } else {
            if (Globe.saveMinuteMenuPosition != null) {
                Globe.saveMinuteMenuPosition.clear();
            }
        }
    }

    public void httpException(Exception e) {
        httpException();
    }

    public void checkStockName() {
    }

    /**
     * Reads the blocks in a fixed order. 2939 comes first because it sets type, decLen,
     * stockMarket and futureStaticData, which all later blocks depend on; without it, the previous
     * values stay in effect. Then come 2957, 2942 and 2602, and the rest of the response goes to
     * the parser for the type.
     */
    public void httpCompleted(Response resp) {
        byte[] tmp = resp.getData(2939);
        if (tmp != null) {
            // An empty 2939 block opens WarnActivity with type 3, stops the auto refresh and
            // closes this screen.
            if (tmp.length == 0) {
                Intent intent = new Intent();
                intent.setClass(this, WarnActivity.class);
                Bundle bd = new Bundle();
                bd.putInt("type", 3);
                intent.putExtras(bd);
                startActivity(intent);
                delAutoRequest(autoRequest);
                back();
                return;
            } else {
                StructResponse in = new StructResponse(tmp);
                String code = in.readString();
                String name = in.readString();
                // 如果请求的码与返回的码不一样，则直接返回
                if (!Globe.stockCode.equals(code) && !code.endsWith(Globe.stockCode) && !bCheck)
                    return;
                // A returned code passes the check above when it equals the requested one, ends
                // with it (for example "SH000001" for a request of "000001"), or bCheck is set.
                // The returned code and name then replace the global ones.
                Globe.stockCode = code;
                Globe.stockName = name;

                // The task bar's left button is changed only when it differs, so repeated
                // responses do not reset it.
                isMineStock = Functions.existFreeStock(code);
                if (isMineStock && (mTaskBar.getLeftId() != 4)) {
                    mTaskBar.setLeftId(4);
                } else if (!isMineStock && (mTaskBar.getLeftId() != 3)) {
                    mTaskBar.setLeftId(3);
                }
                // A fresh array on every block, read as two bytes, a short and five ints. Both
                // controls get the same array.
                futureStaticData = new int[8];
                futureStaticData[0] = in.readByte();
                futureStaticData[1] = in.readByte();
                futureStaticData[2] = in.readShort();
                futureStaticData[3] = in.readInt();
                futureStaticData[4] = in.readInt();
                futureStaticData[5] = in.readInt();
                futureStaticData[6] = in.readInt();
                futureStaticData[7] = in.readInt();
                minWCtrl.setFutureStaticData(futureStaticData);
                minuteCtrl.setFutureStaticData(futureStaticData);
                // 设置市场
                setMarket(code);
                // 有数据返回就添加到历史股票
                addToLaterStock();
                // In check mode the code list becomes the recent-stock list, with the index on its
                // last entry, which is the code addToLaterStock has just appended.
                if (bCheck) {
                    Globe.stockCodeArray = new String[Globe.vecLaterStock.size()];
                    Globe.vecLaterStock.toArray(Globe.stockCodeArray);
                    Globe.stockCodeArrayIndex = Globe.stockCodeArray.length - 1;
                    bCheck = false;
                }
                // type changes only here, after the static values have been read.
                type = futureStaticData[0];
                minuteCtrl.setStockType(type);
                // HK type 1 codes in market 6 switch the panel to mode 2 once per screen.
                if (type == 1 && stockMarket == 6 && code.startsWith("HK") && !setHKMW) {
                    minWCtrl.setMode(2);
                    setHKMW = true;
                }
                // Futures use chart mode 5 in portrait and chart mode 4 in landscape.
                if (type == 7 || type == 8 || type == 17) {
                    if ((minuteCtrl.getMode() != 5) && (orientation == 0)) {
                        minuteCtrl.setMode(5);
                    } else if ((minuteCtrl.getMode() != 4) && ((orientation == 1) || (orientation == 3))) {
                        minuteCtrl.setMode(4);
                    }
                }
                // The extra chart buttons are added only in landscape and only once, since they
                // are guarded by their rectangles being null; the L2 button is also limited to
                // type 1 in markets 0 and 1.
                if ((orientation == 1) || (orientation == 3)) {
                    if (minuteCtrl.recBtn4 == null) {
                        minuteCtrl.addKlineButton();
                    }
                }

                if (type == 1 && (stockMarket == 0 || stockMarket == 1) && ((orientation == 1) || (orientation == 3))) {
                    if (minuteCtrl.recBtn3 == null) {
                        minuteCtrl.addL2Button();
                    }
                }

                minWCtrl.setType(type);
                decLen = futureStaticData[1];
                // Futures switch the menu bar to menu type 3 once and select its first entry;
                // indexes set sub menu type 0.
                if (((type == 7) || (type == 8) || (type == 17)) && menuCtrl != null) {
                    if (menuCtrl.getMenuType() != 3) {
                        menuCtrl.setMenuType(3);
                        menuCtrl.setMainIndex(0);
                        menuCtrl.setMainFocus(true);
                    }
                } else if (type == 0) {
                    subMenuCtrl.setType(0);
                }
                if (menuCtrl != null) {
                    menuCtrl.setStockType(type);
                    menuCtrl.setStockMarket(stockMarket);
                }
            }
        }
        // 获取盯盘时间
        tmp = resp.getData(2957);
        // The returned value is kept in time and sent back by setMinSend in its 2957 block.
        if (tmp != null && tmp.length > 0) {
            StructResponse in = new StructResponse(tmp);
            time = in.readInt();
            minuteCtrl.setInfoTime(time);
        }
        tmp = resp.getData(2942);
        // Futures take the close price from futureStaticData[7] unless it is 0; all others use
        // [3]. After the chart data is set, the refresh continues through setMinSend while the
        // chart holds fewer points than totalPoint and the code does not start with HK. Once the
        // chart is full, the auto request is removed. Globe.base.delAutoRequest(2000) is called in
        // both cases.
        if (tmp != null) {
            if ((type == 7) || (type == 8) || (type == 17)) {
                if (futureStaticData[7] == 0) {
                    minuteCtrl.setClosePrice(futureStaticData[3]);
                } else {
                    minuteCtrl.setClosePrice(futureStaticData[7]);
                }
            } else {
                minuteCtrl.setClosePrice(futureStaticData[3]);
            }
            minuteCtrl.setData_New(minutePosition, tmp, (byte) decLen);
            if (minuteCtrl.realDataLen() < minuteCtrl.totalPoint && !Globe.stockCode.startsWith("HK")) {
                Globe.base.delAutoRequest(2000);
                setMinSend();
            } else {
                delAutoRequest(autoRequest);
                Globe.base.delAutoRequest(2000);
            }
            // In the futures trade-table view, the 2941 refresh is re-registered from the last
            // position.
            if (is_Jl_List_Show) {
                setJLTable(futrue_jl_position);
            }
        }
        // 股票信息
        tmp = resp.getData(2602);
        // News list: a total of 0 hands null to the adapter. The start is the returned short minus
        // 1. When the start plus number is negative, the window is clamped at 0: index -3 with
        // number 2 gives number -2 and index 0. Strings are added to the list in reverse reading
        // order.
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            int totalNum = in.readShort();
            if (totalNum != 0) {
                if (stockInfoAdapter != null)
                    stockInfoAdapter.setMaxItems(totalNum);
                index = in.readShort() - 1;
                if (index + number < 0) {
                    number = index + 1;
                    index = 0;
                }
                ArrayList<String> values = new ArrayList<String>();
                String[] sTmp = null;
                sTmp = in.readStrings();
                for (int i = sTmp.length - 1; i >= 0; i--) {
                    sTmp[i] = Functions.formatSpecString(sTmp[i]);
                    Functions.Log(sTmp[i]);
                    values.add(sTmp[i]);
                }
                if (stockInfoAdapter != null)
                    stockInfoAdapter.dataLoaded(values);
            } else if (stockInfoAdapter != null) {
                stockInfoAdapter.dataLoaded(null);
            }
        }
        Functions.Log("type = " + type);
        if (type == 0) {
            httpTYPE_INDEX(resp, decLen);
        } else if ((type == 7) || (type == 8) || (type == 17)) {
            httpType_Future(resp);
        } else {
            httpTYPE_STOCK(resp, decLen);
        }
        // The register screen with screen id 502 opens only on the first response while
        // Globe.isShownWarnInMin is false.
        if (!Globe.isShownWarnInMin) {
            Bundle bd = new Bundle();
            bd.putInt("screenId", 502);
            changeTo(RegisterScreen.class, bd);
            Globe.isShownWarnInMin = true;
        }
    }

    /** type_index */
    private void httpTYPE_INDEX(Response resp, int decLen) {
        // Fills fourteen display slots for an index from 2940 and 2206 and maps them onto the
        // detail panel. It then reads the follow table 2929, the big-trade list 2932 and the
        // up/down series 2965, each only when present.
        String[] data = null;
        String amount = "";
        String[][] datas = null;
        int[] color = null;
        int[][] colors = null;
        byte[] tmp = resp.getData(2940);
        if (tmp != null) {
            data = new String[14];
            for (int i = 0; i < data.length; i++) {
                data[i] = "";
            }

            color = new int[14];
            StructResponse in = new StructResponse(tmp);
            // tag 1 adds three ints after the fixed fields. Those ints, the three unused ints
            // above and the len pairs after lb are all read and dropped, so the reader stays on
            // the block's layout.
            int tag = in.readByte();
            int lp = in.readInt();
            int jk = in.readInt();
            int up = in.readInt();
            int dp = in.readInt();
            long vol = Drawer.parseLong(in.readInt());
            long price = Drawer.parseLong(in.readInt());
            in.readInt();
            in.readInt();
            in.readInt();
            if (tag == 1) {
                in.readInt();
                in.readInt();
                in.readInt();// 委买委卖
            }
            int lb = in.readShort();
            int len = in.readShort();
            for (int i = 0; i < len; i++) {
                in.readInt();
                in.readInt();
            }
            // data[3] first gets the formatted amount, which is kept in amount for the panel. It
            // is overwritten by kpj a few lines down.
            data[3] = amount = Drawer.formatVolumn(price);
            color[3] = 0xFF00FFFF;
            // All changes and colors are measured against futureStaticData[3] from the last 2939
            // block.
            int cp = futureStaticData[3];
            data[2] = Drawer.formatDelta(lp, cp, decLen);
            color[2] = Drawer.getColor(lp, cp);
            data[4] = Drawer.formatRate(lp, cp);
            color[4] = Drawer.getColor(lp, cp);
            data[5] = Drawer.formatPrice(up, decLen);
            color[5] = Drawer.getColor(up, cp);
            data[7] = Drawer.formatPrice(dp, decLen);
            color[7] = Drawer.getColor(dp, cp);
            data[6] = Drawer.formatRate(up, dp);
            color[6] = -11337729;
            data[8] = Drawer.formatPrice(lb, 2);
            color[8] = -11337729;
            data[10] = Drawer.formatVolumn(vol);
            color[10] = -11337729;
            // Slot 12 shows price multiplied by 10000, formatted as a plain number string.
            data[12] = Functions.formatNumString(price * 10000);
            color[12] = -11337729;
            kpj = Drawer.formatPrice(jk, decLen);
            int kpj_color = Drawer.getColor(jk, cp);
            data[3] = kpj;
            color[3] = kpj_color;
            String zsj;
            int zsj_color;
            data[0] = Drawer.formatPrice(lp, decLen);
            color[0] = Drawer.getColor(lp, cp);
            zsj = Drawer.formatPrice(cp, decLen);
            zsj_color = -11337729;
            data[1] = zsj;
            color[1] = zsj_color;
            minuteCtrl.setMaxMin(up, dp);
            minuteCtrl.setBigModeData(data[5], data[7], kpj, zsj);
            minuteCtrl.setBigModeColor(color[5], color[7], kpj_color, zsj_color);
            minuteCtrl.setAmount((int) vol);
            setNumber(data, color, type);
        }
        tmp = resp.getData(2206);
        if (tmp != null) {
            // 2206 can arrive without 2940. In that case the arrays are created here and only
            // slots 9, 11 and 13 get values.
            if (data == null) {
                data = new String[14];
                for (int i = 0; i < data.length; i++) {
                    data[i] = "";
                }

                color = new int[14];
            }
            StructResponse in = new StructResponse(tmp);
            data[9] = in.readShort() + ""; // "上涨:";
            data[11] = in.readShort() + ""; // "平盘:";
            data[13] = in.readShort() + ""; // "下跌:";
            in.readInt();
            in.readInt();

            color[9] = 0xFFFF0000; // "上涨:";
            color[11] = 0xFF00ffff; // "平盘:";
            color[13] = 0xFF00FF00; // "下跌:";
            setNumber(data, color, type);
        }
        if (data != null) {
            // 分时详情（MinuteWordsCtrl）按它的标签取值：今开 涨跌 涨幅 成交额（万） 最高 最低 总市值 流通市 均价 加权均价（这里不读，空着） 上涨 平盘 下跌
            int[] words = { 3, 2, 4, 3, 5, 7, -1, -1, -1, -1, 9, 11, 13 };
            String[] wordData = new String[words.length];
            int[] wordColor = new int[words.length];
            for (int i = 0; i < words.length; i++) {
                // A -1 entry in words gives an empty label with color 0.
                wordData[i] = words[i] < 0 ? "" : data[words[i]];
                wordColor[i] = words[i] < 0 ? 0 : color[words[i]];
            }
            // Slot 3 takes the amount string instead of data[3], which holds kpj by now. When 2940
            // was absent, amount is still the empty string.
            wordData[3] = amount;
            wordColor[3] = 0xFF00FFFF;
            minWCtrl.setModeOneData(wordData, wordColor);
        }
        // 指数跟随
        tmp = resp.getData(2929);
        // Follow table: each row reads the code, the name, a price with two decimals and a signed
        // short change. The change is shown as the rate of it + 10000 against 10000, so 125 is
        // formatted as the change from 10000 to 10125. The code goes into the last column.
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            int num = in.readShort();
            datas = new String[num][4];
            colors = new int[num][4];
            mTableLayout.setMoreInfo(false);
            mTableLayout.setAllLength(num);
            for (int i = 0; i < num; i++) {
                String code = in.readString();
                datas[i][0] = in.readString();
                datas[i][2] = Drawer.formatPrice(in.readInt(), 2);
                int it = in.readShortWithSign();
                datas[i][1] = Drawer.formatRate(it + 10000, 10000);
                datas[i][3] = code;
                colors[i][0] = -25600;
                colors[i][1] = Drawer.getColor(it + 10000, 10000);
                colors[i][2] = 0xFFFFFFFF;
                colors[i][3] = 0xFFFFFF00;
            }
            mTableLayout.setSendId(new_beginID);
            // Flag 0 is passed when the begin id has not changed and the table already holds rows;
            // a new page or an empty table gets flag 1. old_beginID then follows the new id.
            int flag = (new_beginID == old_beginID) && mTableLayout.getDataLen() > 0 ? 0 : 1;
            mTableLayout.setData(flag, datas, colors);
            mTableLayout.forceSend(false);
            old_beginID = new_beginID;
        }
        // 大单异动
        tmp = resp.getData(2932);
        // Big-trade list: on the first page (index 0 or less), the returned position is recorded
        // both as the current index and as the wrap limit for clickSpecItem.
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            int itTmp = 0;
            mBigTradePosition = in.readShort();
            int count = in.readShort();
            mBigTradeNumber = count;
            if (mBigTradeIndex <= 0) {
                mBigTradeOldPosition = mBigTradePosition;
                mBigTradeIndex = mBigTradePosition;
            }
            int[] colors1 = new int[count];
            String[][] dataTmp = new String[count][4];
            codesCashDDE = new String[count];
            // Rows are stored from the last index down. A time short of 930 becomes "9:30" and
            // 1455 becomes "14:55"; any other length leaves the time null. A type byte outside
            // mBigTradeType gives an empty label, and MyAdapter.setData drops such rows.
            for (int i = count - 1; i >= 0; i--) {
                codesCashDDE[i] = in.readString();
                dataTmp[i][3] = in.readString();
                itTmp = in.readByte();
                String c_time = in.readShort() + "";
                int c_price = in.readInt();
                if (c_time.length() == 4) {
                    dataTmp[i][0] = c_time.substring(0, 2) + ":" + c_time.substring(2, 4);
                } else if (c_time.length() == 3) {
                    dataTmp[i][0] = c_time.substring(0, 1) + ":" + c_time.substring(1, 3);
                }
                dataTmp[i][2] = c_price + "";

                if (itTmp < 0 || itTmp >= mBigTradeType.length) {// 大单交易中涉及到其他类型
                    dataTmp[i][1] = "";
                    colors1[i] = mBigTradeColor[0];
                } else {
                    dataTmp[i][1] = mBigTradeType[itTmp];
                    colors1[i] = mBigTradeColor[itTmp];
                }
            }
            // The adapter is set before setListViewHeightBasedOnChildren, which measures every row
            // to size the list inside the scroll view.
            mListAdapter.setData(dataTmp, colors1);
            mListAdapter.notifyDataSetChanged();
            mListView.setAdapter(mListAdapter);
            setListViewHeightBasedOnChildren(mListView); // 动态设置ListView的长度
            // With no visible rows, the scroll content is replaced by a centered notice and a
            // toast.
            if (mListAdapter.getCount() <= 0) {
                mMinuteScrollSub.removeAllViews();
                TextView noResultView = new TextView(this);
                noResultView.setText("暂无内容，按back按键返回");
                noResultView.setTextSize(34);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                param.gravity = Gravity.CENTER;
                noResultView.setLayoutParams(param);
                mMinuteScrollSub.addView(noResultView);
                initToast("暂无内容");
            }
        }
        // 指数涨跌数据
        tmp = resp.getData(2965);
        // Up/down series: one byte per point, handed to the chart as is.
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            int count = in.readShort();
            int[] tmpData = new int[count];
            for (int i = 0; i < count; i++) {
                tmpData[i] = in.readByte();
            }
            minuteCtrl.setDataIndexUpDown(tmpData);
        }
    }

    /** type_stock */
    private void httpTYPE_STOCK(Response resp, int decLen) {
        // Fills nineteen slots for a stock from 2940 and maps them onto the panel and chart. It
        // then handles depth (2204, with 2915 nested inside it), trades (2941 and 2916), order
        // queues (2917), the raw series 2923, 2922 and 2924, fund flow (2930) and all-day big
        // trades (2976). cp starts at 0 and is replaced by whichever of 2940 and 2204 was read
        // last.
        int cp = 0;
        String[] data = null;
        int[] color = null;
        byte[] tmp = resp.getData(2940);
        if (tmp != null) {
            data = new String[19];
            for (int i = 0; i < data.length; i++) {
                data[i] = "";
            }

            color = new int[19];
            StructResponse in = new StructResponse(tmp);
            int tag = in.readByte();
            int lp = in.readInt();
            int op = in.readInt();
            int up = in.readInt();
            int dp = in.readInt();
            int vol = in.readInt();
            long amt = Drawer.parseLong(in.readInt());
            int npVol = in.readInt();
            int xsVol = in.readInt();
            in.readInt();
            if (tag == 1) {
                in.readInt();
                in.readInt();
                in.readInt();// 委买委卖
            }
            int lb = in.readShort();
            int len = in.readShort();
            for (int i = 0; i < len; i++) {
                in.readInt();
                in.readInt();
            }
            cp = futureStaticData[3];
            int totalVol = futureStaticData[6];
            data[0] = Drawer.formatPrice(op, decLen);
            color[0] = Drawer.getColor(op, cp);
            // jj is amt × 10000 × 10^decLen divided by vol × futureStaticData[2], in long
            // arithmetic. With decLen 2, amt 500, vol 1000 and [2] equal to 100, it is 500 × 10000
            // × 100 / (1000 × 100) = 5000, which is then formatted with two decimals. A zero
            // product yields 0 instead of a division.
            int pow = (int) Math.pow(10, decLen);// 精度因子
            long jj;
            if (futureStaticData[2] * vol == 0) {
                jj = 0;// 除数可能为0
            } else {
                jj = (amt * 10000 * pow) / ((long) vol * futureStaticData[2]);
            }
            data[1] = Drawer.formatPrice((int) jj, decLen);
            color[1] = Drawer.getColor((int) jj, cp);
            data[2] = Drawer.formatDelta(lp, cp, decLen);
            color[2] = Drawer.getColor(lp, cp);
            data[3] = Drawer.formatPrice(cp, decLen);
            color[3] = -11337729;
            data[4] = Drawer.formatRate(lp, cp);
            color[4] = Drawer.getColor(lp, cp);
            data[7] = Drawer.formatVolumn(vol);
            color[7] = -11337729;
            data[9] = Drawer.formatVolumn(xsVol);
            color[9] = -11337729;
            // Slot 6 is the rate of vol + totalVol against totalVol, which is the change vol makes
            // relative to totalVol. With vol 50 and totalVol 1000 it formats the change from 1000
            // to 1050; the leading plus sign is then removed.
            data[6] = Drawer.formatRate(vol + totalVol, totalVol);
            if (data[6].startsWith("+"))
                data[6] = data[6].substring(1);
            color[6] = -11337729;
            data[12] = Drawer.formatPrice(lb, 2);
            color[12] = -11337729;
            data[8] = Drawer.formatPrice(up, decLen);
            color[8] = Drawer.getColor(up, cp);
            data[10] = Drawer.formatPrice(dp, decLen);
            color[10] = Drawer.getColor(dp, cp);
            data[11] = Drawer.formatVolumn(amt) + "万";
            color[11] = -11337729;
            data[5] = Drawer.formatRate(up, dp);
            color[5] = -11337729;
            data[13] = Drawer.formatPrice(futureStaticData[4], decLen);
            color[13] = 0xFFFF0000;
            data[14] = Drawer.formatPrice(futureStaticData[5], decLen);
            color[14] = 0xFF00FF00;
            // Slots 15 and 16 split vol into npVol and the remainder vol - npVol.
            data[15] = Drawer.formatVolumn(npVol);
            color[15] = 0xFF00FF00;
            data[16] = Drawer.formatVolumn(vol - npVol);
            color[16] = 0xFFFF0000;
            // Slot 17 is futureStaticData[7] / 10000 × lp / 100 in long arithmetic, and the first
            // division truncates: 50,000,000 with lp 1234 gives 5000 × 1234 / 100 = 61700. Slot 18
            // is totalVol / 10000 × lp.
            long tmpLong = ((long) futureStaticData[7] / 10000) * lp / 100;
            data[17] = tmpLong + "";
            color[17] = color[0];
            tmpLong = ((long) totalVol / 10000) * lp;
            data[18] = tmpLong + "";
            color[18] = color[0];

            setNumber(data, color, type);
            // 分时详情（MinuteWordsCtrl）按它的标签取值：今开（横屏为最新）均价 涨跌 涨幅 总手 现手 换手 量比 内盘 外盘 最高 最低 昨收
            int[] words = { 0, 1, 2, 4, 7, 9, 6, 12, 15, 16, 8, 10, 3 };
            String[] wordData = new String[words.length];
            int[] wordColor = new int[words.length];
            for (int i = 0; i < words.length; i++) {
                wordData[i] = data[words[i]];
                wordColor[i] = color[words[i]];
            }
            // In landscape, the first panel label shows the latest price lp instead of slot 0.
            if (orientation != 0) {
                wordData[0] = Drawer.formatPrice(lp, decLen);
                wordColor[0] = Drawer.getColor(lp, cp);
            }
            minWCtrl.setModeOneData(wordData, wordColor);
            String[] stTmp = new String[3];
            int[] stColor = new int[3];
            stTmp[0] = data[0];
            stColor[0] = color[0];
            stTmp[1] = data[4];
            stColor[1] = color[4];
            stTmp[2] = data[4];

            String kpj = Drawer.formatPrice(op, decLen);
            int kpj_color = Drawer.getColor(op, cp);
            minuteCtrl.setMaxMin(up, dp);
            minuteCtrl.setBigModeData(data[8], data[10], kpj, data[3]);
            minuteCtrl.setBigModeColor(color[8], color[10], kpj_color, color[3]);
            minuteCtrl.setAmount(vol);
        }
        // 个股买卖盘五档(股票)
        tmp = resp.getData(2204);
        if (tmp != null) {
            String[] buy = new String[20];
            String[] sell = new String[20];
            int[] colorBuy = new int[10];
            int[] colorSell = new int[10];
            StructResponse in = new StructResponse(tmp);
            // 2204 carries its own base price, which replaces cp for the depth colors and for the
            // trade blocks below. data and color are reallocated for num rows of price and volume.
            cp = in.readInt();
            int num = in.readShort();
            data = new String[num * 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = "";
            }
            color = new int[num];
            for (int i = 0; i < num; i++) {
                int lp = in.readInt();
                data[i * 2] = Drawer.formatPrice(lp, decLen);
                data[i * 2 + 1] = Drawer.formatVolumn(in.readInt());
                color[i] = Drawer.getColor(lp, cp);
            }
            minWCtrl.setModeTwoData(data, color);
            // The depth is split into asks (the first half of the rows, at most 5, the best last,
            // written to the lower half of sell) and bids (the second half); rows not sent are
            // left blank. The 2915 block then fills the other halves.
            int half = Math.min(num / 2, 5);
            for (int i = 0; i < 5; i++) {
                int s = i - 5 + half;
                sell[i * 2 + 10] = s >= 0 ? data[s * 2] : "";
                sell[i * 2 + 1 + 10] = s >= 0 ? data[s * 2 + 1] : "";
                buy[i * 2] = i < half ? data[(half + i) * 2] : "";
                buy[i * 2 + 1] = i < half ? data[(half + i) * 2 + 1] : "";
                colorSell[i + 5] = s >= 0 ? color[s] : 0;
                colorBuy[i] = i < half ? color[half + i] : 0;
            }
            setfiveNum(buy, sell, colorBuy, colorSell);

            // 2915 is read only inside the 2204 branch because it writes into the same buy and
            // sell arrays. Four ints are dropped; then rows 0 to 4 fill sell slots 0 to 9, and
            // later rows fill buy slots from index 10 and colorBuy from index 5.
            tmp = resp.getData(2915);
            if (tmp != null) {
                in = new StructResponse(tmp);
                in.readInt();
                in.readInt();
                in.readInt();
                in.readInt();
                int count = in.readShort();
                for (int i = 0; i < count; i++) {
                    int it = in.readInt();
                    if (i < 5) {
                        sell[i * 2] = Drawer.formatPrice(it, decLen);
                        colorSell[i] = Drawer.getColor(it, cp);
                    } else {
                        buy[i * 2] = Drawer.formatPrice(it, decLen);
                        colorBuy[i] = Drawer.getColor(it, cp);
                    }
                    it = in.readInt();
                    if (i < 5)
                        sell[i * 2 + 1] = Drawer.formatVolumn(it);
                    else
                        buy[i * 2 + 1] = Drawer.formatVolumn(it);
                }
                minWCtrl.setBuySellTenItem(buy, colorBuy, sell, colorSell);
            }
        }
        // 分时成交
        tmp = resp.getData(2941);
        // Trades: each val keeps the sign in its top bit and the price in the low 31 bits. val >>
        // 31 is 0 or -1, which picks one of the two colors in colors2. tag 1 adds one int per row,
        // which is dropped.
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            int tag = in.readByte();
            in.readInt();
            int num = in.readShort();
            int[][] dataPay = new int[num][3];
            int[] colors = new int[num];
            int[] colors2 = new int[num];
            String[][] sData = new String[num][3];
            for (int i = 0; i < num; i++) {
                int d = in.readInt();
                int val = in.readInt();
                int sign = val >> 31;
                int xb = val & 0x7fffffff;
                int xs = in.readInt();
                if (tag == 1) {
                    in.readInt();
                }
                dataPay[i][0] = d;
                dataPay[i][1] = xb;
                dataPay[i][2] = xs;
                colors[i] = Drawer.getColor(xb, cp);
                if (sign == 0)
                    colors2[i] = 0xFF00FF00;
                else
                    colors2[i] = 0xFFFF0000;
                sData[i][0] = Drawer.formatTime(dataPay[i][0]);
                sData[i][1] = Drawer.formatPrice(dataPay[i][1], decLen);
                sData[i][2] = Drawer.formatVolumn(dataPay[i][2]);
            }
            minWCtrl.setModeThreeData(sData, colors, colors2);
        }
        // 逐笔明细
        tmp = resp.getData(2916);
        // Tick details: volumes are divided by 100 with a minimum of 1. colors2 compares each
        // price with the previous one and carries the last color while the price repeats: for
        // prices 10, 10, 11, 11, 10, row 0 uses cp, row 2 compares 11 with 10, and row 4 compares
        // 10 with 11. Rows sharing a time show 2, 3 and so on instead of the time. When both 2941
        // and 2916 are present, this block's setModeThreeData runs last.
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            in.readInt();
            int num = in.readShort();
            int[][] dataPay = new int[num][3];
            for (int i = 0; i < num; i++) {
                dataPay[i][0] = in.readInt();
                dataPay[i][1] = in.readInt();
                dataPay[i][2] = in.readInt();
                dataPay[i][2] = dataPay[i][2] / 100;
                if (dataPay[i][2] == 0)
                    dataPay[i][2] = 1;
            }
            int[] colors = new int[dataPay.length];
            if (dataPay.length > 0)
                for (int i = 0; i < dataPay.length; i++)
                    colors[i] = Drawer.getColor(dataPay[i][1], cp);
            int[] colors2 = new int[num];
            if (num > 0) {
                int colorTmp = Drawer.getColor(dataPay[0][1], cp);
                colors2[0] = colorTmp;
                if (dataPay.length > 0)
                    for (int i = 1; i < dataPay.length; i++) {
                        if (dataPay[i][1] != dataPay[i - 1][1]) {
                            colorTmp = Drawer.getColor(dataPay[i][1], dataPay[i - 1][1]);
                        }
                        colors2[i] = colorTmp;
                    }
            }

            String[][] sData = new String[num][3];
            int index = 0;
            for (int i = 0; i < num; i++) {
                if (i > 0 && dataPay[i - 1][0] == dataPay[i][0]) {
                    if (index == 0)
                        index = 2;
                    else
                        index++;
                    sData[i][0] = String.valueOf(index);
                } else {
                    index = 0;
                    sData[i][0] = Drawer.formatTime(dataPay[i][0]);
                }

                sData[i][1] = Drawer.formatPrice(dataPay[i][1], decLen);
                sData[i][2] = Drawer.formatVolumn(dataPay[i][2]);
            }
            minWCtrl.setModeThreeData(sData, colors, colors2);
        }
        // 盘口
        tmp = resp.getData(2917);
        if (tmp != null) {
            if (tmp.length == 0) {
            } else {
                // The byte read here shadows the field type and counts the entries. Side 0 fills
                // the buy side and any other value fills the sell side, with volumes scaled by
                // futureStaticData[2]. The panel is updated after each entry with whatever has
                // been read so far.
                StructResponse in = new StructResponse(tmp);
                in.readInt();
                int type = in.readByte();
                String[] selldata = null;
                String[] sellList = null;
                String[] buydata = null;
                String[] buyList = null;
                for (int i = 0; i < type; i++) {
                    int it = in.readByte();
                    int price = in.readInt();
                    int num = in.readInt();
                    int[] itb = in.readInts();
                    if (it == 0) {
                        buydata = new String[] { Drawer.formatPrice(price, decLen), num + "" };
                        if (itb.length > 0) {
                            buyList = new String[itb.length];
                            for (int j = 0; j < itb.length; j++) {
                                buyList[j] = Drawer.formatVolumnHand(itb[j], futureStaticData[2]);
                            }
                        }
                    } else {
                        selldata = new String[2];
                        selldata[0] = Drawer.formatPrice(price, decLen);
                        selldata[1] = num + "";
                        if (itb.length > 0) {
                            sellList = new String[itb.length];
                            for (int j = 0; j < itb.length; j++) {
                                sellList[j] = Drawer.formatVolumnHand(itb[j], futureStaticData[2]);
                            }
                        }
                    }
                    minWCtrl.setTradeList(selldata, sellList, buydata, buyList);
                }
            }
        }
        // 成交量
        tmp = resp.getData(2923);
        // This block and the next two go to the chart as raw bytes.
        if (tmp != null) {
            minuteCtrl.setDataTradeVol(tmp);
        }
        // 大单净额
        tmp = resp.getData(2922);
        if (tmp != null) {
            minuteCtrl.setDataDDX(tmp);
        }
        // 买卖量的差值
        tmp = resp.getData(2924);
        if (tmp != null) {
            minuteCtrl.setDataBuySellVol(tmp);
        }
        tmp = resp.getData(2930);
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            // Fund flow: slots 1 and 3 are formatted with decLen and slot 4 with three decimals;
            // the rest are plain numbers. The dialog is filled only when isZiJin was set by popup
            // item 7.
            mFundFlowData = new int[14];
            String[] dataTmp = new String[14];
            // 资金流向数据读取到结构体中, 第四个数据为有符号short,其余为整型
            for (int i = 0; i < mFundFlowData.length; i++) {
                if (i == 4) {
                    mFundFlowData[i] = in.readShortWithSign();
                } else {
                    mFundFlowData[i] = in.readInt();
                }
            }
            dataTmp[0] = mFundFlowData[0] + "";
            dataTmp[1] = Drawer.formatPrice(mFundFlowData[1], decLen);
            dataTmp[2] = mFundFlowData[2] + "";
            dataTmp[3] = Drawer.formatPrice(mFundFlowData[3], decLen);
            dataTmp[4] = Drawer.formatPrice(mFundFlowData[4], 3);
            dataTmp[5] = mFundFlowData[5] + "";
            dataTmp[6] = mFundFlowData[6] + "";
            dataTmp[7] = mFundFlowData[7] + "";
            dataTmp[8] = mFundFlowData[8] + "";
            dataTmp[9] = mFundFlowData[9] + "";
            dataTmp[10] = mFundFlowData[10] + "";
            dataTmp[11] = mFundFlowData[11] + "";
            dataTmp[12] = mFundFlowData[12] + "";
            dataTmp[13] = mFundFlowData[13] + "";
            if (dataTmp != null && isZiJin) {
                setZiJin(dataTmp);
                showZiJinDialog();
                isZiJin = false;
            }
        }
        // 全天大单交易
        tmp = resp.getData(2976);
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            // Fourteen shorts are read into the sixteen entries. Entries 10 and 11 are computed
            // rather than read, as 10000 minus entries 0 to 2 and minus entries 3 to 5, so 3000,
            // 2000 and 1000 leave 4000.
            for (int i = 0; i < stockBigTrade.length; i++) {
                if (i == 10) {
                    stockBigTrade[i] = 10000 - stockBigTrade[0] - stockBigTrade[1] - stockBigTrade[2];
                } else if (i == 11) {
                    stockBigTrade[i] = 10000 - stockBigTrade[3] - stockBigTrade[4] - stockBigTrade[5];
                } else {
                    stockBigTrade[i] = in.readShort();
                }
            }
            listTable.setmAmount(minuteCtrl.getAmount());// 设置成交总额
            listTable.setstockBigTrade(stockBigTrade);

            // 更新BigBuy和BigSell时,需要获取其对应成交量的万分数
            int volum = minuteCtrl.getAmount();// 总成交量
            // The buy and sell totals use the last 2930 block; without one they stay 0 and both
            // ratios show "--". Each ratio is the chart's total volume over the side's total with
            // one decimal, so 5000 over a buy total of 2000 shows 2.5.
            int buy = 0;
            int sell = 0;
            if (mFundFlowData != null) {
                buy = mFundFlowData[6] + mFundFlowData[8] + mFundFlowData[10] + mFundFlowData[12];
                sell = mFundFlowData[7] + mFundFlowData[9] + mFundFlowData[11] + mFundFlowData[13];
            }
            String sellper = Drawer.formatNumberWithDecimal((float) volum / sell, 1);// 一位小数
            String buyper = Drawer.formatNumberWithDecimal((float) volum / buy, 1);// 一位小数
            if (sell == 0) {
                sellper = "--";
            }
            if (buy == 0) {
                buyper = "--";
            }
            listTable.setBigBuy(buy, buyper);
            listTable.setBigSell(sell, sellper);

            // After the shares, one short is dropped and count rows follow, stored from the last
            // index down with the same time and type handling as the 2932 list.
            in.readShort();
            int count = in.readShort();
            String[][] dataTmp = new String[count][3];
            int[] colors1 = new int[count];
            for (int i = count - 1; i >= 0; i--) {
                int itTmp = in.readByte();
                String c_time = in.readShort() + "";
                if (c_time.length() == 4) {
                    dataTmp[i][0] = c_time.substring(0, 2) + ":" + c_time.substring(2, 4);
                } else if (c_time.length() == 3) {
                    dataTmp[i][0] = c_time.substring(0, 1) + ":" + c_time.substring(1, 3);
                }
                dataTmp[i][2] = in.readInt() + "";
                if (itTmp < 0 || itTmp >= mBigTradeType.length) {
                    dataTmp[i][1] = "";
                    colors1[i] = mBigTradeColor[0];
                } else {
                    dataTmp[i][1] = mBigTradeType[itTmp];
                    colors1[i] = mBigTradeColor[itTmp];
                }
            }
            mListAdapter.setData(dataTmp, colors1);
            mListAdapter.notifyDataSetChanged();
            mListView.setAdapter(mListAdapter);
            setListViewHeightBasedOnChildren(mListView); // 动态设置ListView的长度
        }
    }

    /** type_期货 */
    public void httpType_Future(Response resp) {
        // Reads the futures quote, the trade table and the commodity-index table. Only the trade
        // table (2941) depends on is_Jl_List_Show.
        byte[] tmp = resp.getData(2940);
        if (tmp != null) {
            // tag 1 adds entries 9 to 11, with entry 11 signed; otherwise these entries stay 0.
            int[] data = new int[13];
            StructResponse in = new StructResponse(tmp);
            int tag = in.readByte();
            data[0] = in.readInt();
            data[1] = in.readInt();
            data[2] = in.readInt();
            data[3] = in.readInt();
            data[4] = in.readInt();
            data[5] = in.readInt();
            data[6] = in.readInt();
            data[7] = in.readInt();
            data[8] = in.readInt();
            if (tag == 1) {
                data[9] = in.readInt();
                data[10] = in.readInt();
                data[11] = in.readIntWithSign();
            }
            data[12] = in.readShort();// 量比
            int len = in.readShort();
            int[] data2 = new int[len * 2];
            for (int i = 0; i < len; i++) {
                data2[i * 2] = in.readInt();
                data2[i * 2 + 1] = in.readInt();
            }
            minWCtrl.setFutureMoveData(data, data2);
            minuteCtrl.setAmount(data[4]);// 设置成交量
            // The big-mode labels and colors are read from minWCtrl's detail arrays, so they come
            // after setFutureMoveData.
            minuteCtrl.setBigModeData(minWCtrl.sFutureTwoDetail[6], minWCtrl.sFutureTwoDetail[7], minWCtrl.sFutureTwoDetail[8], minWCtrl.sFutureOneDetail[4]);
            minuteCtrl.setBigModeColor(minWCtrl.iFutureTwoColor[6], minWCtrl.iFutureTwoColor[7], minWCtrl.iFutureTwoColor[8], minWCtrl.iFutureOneColor[4]);
            minuteCtrl.setMaxMin(data[2], data[3]);
        }

        tmp = resp.getData(2941);
        if (is_Jl_List_Show && tmp != null) {
            StructResponse in = new StructResponse(tmp);
            int tag = in.readByte();
            futrue_jl_position = in.readInt();
            int len = in.readShort();
            int[] chicang = new int[len];
            int[] price = new int[len];
            String[] date = new String[len];
            int dataLen = 0;
            // Unless the position is 0, the first row only serves as the reference for the next
            // row's changes. With len 21 and a non-zero position the table gets 20 rows; with
            // position 0 it gets all 21. rank and |i - rank| store the rows in reverse: with a
            // non-zero position, rows i = 1 to 20 go to 19 down to 0.
            if ((len - 1) > 0)
                dataLen = len - 1;
            if (futrue_jl_position == 0)
                dataLen = len;
            String[][] data = new String[dataLen][5];
            int[][] colors = new int[dataLen][5];
            mTableLayout.setMoreInfo(false);
            mTableLayout.setAllLength(dataLen);
            int rank = dataLen;
            if (futrue_jl_position == 0)
                rank = dataLen - 1;
            for (int i = 0; i < len; i++) {
                int d = in.readInt();
                int val = in.readInt();
                int sign = val >> 31;
                int xb = val & 0x7fffffff;
                price[i] = xb;
                int xs = in.readInt();
                int cc = 0;
                if (tag == 1)
                    cc = in.readInt();
                chicang[i] = cc;
                if (futrue_jl_position == 0) {
                } else {
                    if (i <= 0) {
                        continue;
                    }
                }
                int id = Math.abs(i - rank);
                // The label is the first five characters of the time, or the rest of it when those
                // five match the previous row. For row 0 there is no previous entry, and for row 1
                // the previous entry is null when row 0 was skipped. Both throw, and the catch
                // takes the first five characters.
                date[i] = Drawer.formatTime2(d);
                try {
                    String hs = date[i].substring(0, 5);
                    String hs2 = date[i - 1].substring(0, 5);
                    if (hs.equals(hs2))
                    {
                        data[id][0] = date[i].substring(5);
                    } else {
                        data[id][0] = hs;
                    }
                } catch (Exception e) {
                    if (date[i].length() >= 5)
                        data[id][0] = date[i].substring(0, 5);
                    else
                        data[id][0] = date[i];
                }
                colors[id][0] = 0xFFFFFFFF;

                // 成交价格
                String p = Drawer.format(xb, futureStaticData[1]);
                colors[id][1] = Drawer.getColor(xb, futureStaticData[7]);
                // The arrow compares with the previous row's price, or with futureStaticData[7]
                // for the first row.
                int pricenow = price[i];
                int pricepre;
                if (i > 0)
                    pricepre = price[i - 1];
                else
                    pricepre = futureStaticData[7];
                int ce = pricenow - pricepre;
                if (ce > 0)
                    p = p + "↑";
                else if (ce < 0)
                    p = p + "↓";
                data[id][1] = p;

                // 持仓变化
                int ccnow = chicang[i];
                // The holding change is taken against the previous row, or against
                // futureStaticData[6] for the first row, and is shown only when tag is 1.
                int ccpre;
                if (i > 0)
                    ccpre = chicang[i - 1];
                else
                    ccpre = futureStaticData[6];// 持仓
                int nInc = ccnow - ccpre;
                if (tag == 1)
                    data[id][3] = Drawer.format(nInc, 0);
                else
                    data[id][3] = "-";
                colors[id][3] = 0xFF00FFFF;
                data[id][4] = getFutureTradeType(sign, xs, cc, ccpre);
                colors[id][4] = Drawer.getColor2(sign);
                data[id][2] = xs + "";
                colors[id][2] = colors[id][4];
            }
            mTableLayout.setSendId(new_beginID);
            int flag = (new_beginID == old_beginID) && mTableLayout.getDataLen() > 0 ? 0 : 1;
            mTableLayout.setData(flag, data, colors);
            mTableLayout.forceSend(false);
            old_beginID = new_beginID;
        }
        // 商品指数列表
        tmp = resp.getData(2955);
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            in.readShort();
            in.readShort();
            int length = in.readShort();
            int count = in.readShort();
            String[][] data = new String[count][headersBD.length];
            int[][] colors = new int[count][headersBD.length];
            int end = 0;
            int rank = count - 1;

            boolean hasMoreInfo = false; // 有没有更多数据
            // More data exists when the begin id plus count is below the total length: begin 0,
            // count 26 and length 40 set the flag.
            if (new_beginID + count < length) {
                hasMoreInfo = true;
            }
            mTableLayout.setMoreInfo(hasMoreInfo);
            mTableLayout.setAllLength(count);

            // Rows land in read order, since i = rank goes to row 0. decLen and cp are per row and
            // shadow the fields. SH000300 gets a different name color, and cje is multiplied by
            // 10000 before formatting.
            for (int i = rank; i >= end; i--) {
                String code = in.readString();
                data[Math.abs(i - rank) + end][0] = in.readString();
                if (code.equals("SH000300")) {
                    colors[Math.abs(i - rank) + end][0] = -25600;
                } else {
                    colors[Math.abs(i - rank) + end][0] = 0xFF00FFFF;
                }
                int decLen = in.readByte();
                in.readByte();
                int cp = in.readInt();
                in.readInt();
                int lp = in.readInt();
                int up = in.readInt();
                int dp = in.readInt();
                int cje = in.readInt();
                in.readShort();
                int cjl = in.readInt();
                data[Math.abs(i - rank) + end][1] = Drawer.formatPrice(lp, decLen);
                colors[Math.abs(i - rank) + end][1] = Drawer.getColor(lp, cp);
                data[Math.abs(i - rank) + end][2] = Drawer.formatRate(lp, cp);
                colors[Math.abs(i - rank) + end][2] = colors[Math.abs(i - rank) + end][1];
                data[Math.abs(i - rank) + end][3] = Drawer.formatDelta(lp, cp, decLen);
                colors[Math.abs(i - rank) + end][3] = colors[Math.abs(i - rank) + end][1];
                data[Math.abs(i - rank) + end][4] = Drawer.formatPrice(cp, decLen);
                colors[Math.abs(i - rank) + end][4] = 0xFFFFFFFF;
                data[Math.abs(i - rank) + end][5] = Functions.formatNumString(Drawer.parseLong(cjl));
                colors[Math.abs(i - rank) + end][5] = 0xFFFFFF00;
                data[Math.abs(i - rank) + end][6] = Functions.formatNumString(Drawer.parseLong(cje) * 10000);
                colors[Math.abs(i - rank) + end][6] = 0xFF00FFFF;
                data[Math.abs(i - rank) + end][7] = Drawer.formatPrice(up, decLen);
                colors[Math.abs(i - rank) + end][7] = Drawer.getColor(up, cp);
                data[Math.abs(i - rank) + end][8] = Drawer.formatPrice(dp, decLen);
                colors[Math.abs(i - rank) + end][8] = Drawer.getColor(dp, cp);
                data[Math.abs(i - rank) + end][9] = code;
                colors[Math.abs(i - rank) + end][9] = 0xFFFFFF00;
            }
            mTableLayout.setSendId(new_beginID);
            int flag = (new_beginID == old_beginID) && mTableLayout.getDataLen() > 0 ? 0 : 1;
            mTableLayout.setData(flag, data, colors);
            mTableLayout.forceSend(false);
            old_beginID = new_beginID;
        }
    }

    /**
     * Works from xs, cc and zcc: open = (xs + cc - zcc) / 2 and close = xs - open. With xs 10, cc
     * 106 and zcc 100, open is 8 and close is 2; with sign 0, open exceeds close, so j is 3 and
     * the label is g_ocName[2]. Only opens give 5 and only closes give 6; equal parts give 8 or 7
     * by sign. Any zero input gives "-".
     */
    public String getFutureTradeType(int sign, int xs, int cc, int zcc) {
        int j = 0;
        if (xs == 0 || cc == 0 || zcc == 0) {
            return "-";
        } else {
            int open = (xs + cc - zcc) / 2;
            int close = xs - open;
            if (open == 0 && close > 0) {
                j = 6;
            } else if (open > 0 && close == 0) {
                j = 5;
            } else {
                if (sign == 0) {
                    if (open > close) {
                        j = 3;
                    } else if (open < close) {
                        j = 2;
                    } else {
                        j = 8;
                    }
                } else {
                    if (open > close) {
                        j = 1;
                    } else if (open < close) {
                        j = 4;
                    } else {
                        j = 7;
                    }
                }
            }
        }
        if (j >= 1 && j <= 8) {
            return g_ocName[j - 1];
        } else {
            return "-";
        }
    }

    /** 市场的种类的设置 */
    public void setMarket(String code) {
        // A null or one-character code throws in substring, and the catch leaves stockMarket
        // unchanged.
        try {
            String str = code.substring(0, 2);
            if (str.equals("SH")) {
                stockMarket = 0;
            } else if (str.equals("SZ")) {
                stockMarket = 1;
            } else if (str.equals("FE")) {
                stockMarket = 1;
            } else if (str.equals("SC") || str.equals("DC") || str.equals("ZC")) {
                stockMarket = 3;
            } else if (str.equals("SF")) {
                stockMarket = 4;
            } else if (str.equals("SG")) {
                stockMarket = 5;
            } else {
                stockMarket = 6;
            }
        } catch (Exception e) {
        }
    }

    public int getMarket() {
        return stockMarket;
    }

    /** 初始化 */
    public void init() {
        // Builds the screen. The resource arrays come first because the parsers read them. A
        // non-blank "code" extra replaces Globe.stockCode, and setMarket runs before MenuCtrl_ is
        // built because the menu receives stockMarket. In landscape the menu bar, task bar and
        // buttons are hidden and menuCtrl is set to null; the menu calls elsewhere check for that
        // null. The last step sends the first request from the chart's position.
        popupWin_Stock_Names = getResources().getStringArray(R.array.kline_popwin_array_1);
        popupWin_Index_Names = getResources().getStringArray(R.array.kline_popwin_array_2);
        popupWin_future_Names = getResources().getStringArray(R.array.kline_popwin_array_3);
        popupWin_trade_Names = getResources().getStringArray(R.array.kline_popwin_array_4);
        popupWin_DEBT_Names = getResources().getStringArray(R.array.kline_popwin_array_5);

        headers = getResources().getStringArray(R.array.minute_zsgx_table_header);
        jl_headers = getResources().getStringArray(R.array.minute_jlb_table_header);
        headersBD = getResources().getStringArray(R.array.hk_table_header);
        L2_name = getResources().getStringArray(R.array.minute_poplist_array);
        g_ocName = getResources().getStringArray(R.array.minute_qhsx_array);
        mBigTradeType = getResources().getStringArray(R.array.bigtrade_type);

        Intent intent = this.getIntent();
        Bundle bd = intent.getExtras();
        if (bd != null) {
            bCheck = bd.getBoolean("check");
            String code = bd.getString("code");
            if (code != null) {
                code = code.trim();
            }
            if ((code != null) && (!code.equals(""))) {
                Globe.stockCode = code;
            }
        }
        screenId = 2000;
        setContentView(R.layout.minute_layout);

        RelativeLayout fatherLayout = (RelativeLayout) this.findViewById(R.id.minute_relativelayout);
        setFatherLayout(fatherLayout);

        FrameLayout_Minute = (FrameLayout) this.findViewById(R.id.minute_framelayout);
        FrameLayout_Menu = (FrameLayout) this.findViewById(R.id.minute_menu);
        setMarket(Globe.stockCode);
        // 分时图
        minuteCtrl = new MinuteCtrl(this);

        minuteCtrl.setDataLen(241);
        minuteCtrl.setFocusable(true);
        // 分时动态文字
        minWCtrl = new MinuteWordsCtrl(this);
        menuCtrl = new MenuCtrl_(this, 0, stockMarket);
        subMenuCtrl = new SubMenuCtrl_(this, 1);
        subMenuCtrl.setRect(Globe.rec_subMenu02);
        subMenuCtrl.visible = false;
        mTableLayout = (TableLayout) this.findViewById(R.id.minute_tableLayout);
        mMinuteScroll = (ScrollView) this.findViewById(R.id.minute_scrollview);
        mMinuteScrollSub = (LinearLayout) this.findViewById(R.id.minute_scroll_sub);

        myWebView = (WebView) this.findViewById(R.id.minute_webview);
        // 底部的操作栏按钮
        button = (BottomButton) this.findViewById(R.id.minute_button);
        // 底部的任务栏
        mTaskBar = (TaskBar) this.findViewById(R.id.minute_btnbar);
        mTaskBar.setLeftId(3);
        mTaskBar.setRightId(5);
        // 进度框
        progressCtrl = new ProgressCtrl(this);
        progressCtrl.setRect(new Rectangle(Globe.recMinuteBrowser.x, Globe.recMinuteBrowser.y, Globe.recMinuteBrowser.width, 6));
        pfFrameLayout = (FrameLayout) this.findViewById(R.id.minute_progress);
        pfFrameLayout.addView(progressCtrl);
        // 恢复资源类型
        if (savedInstanceState != null) {
            // type from the saved state decides the landscape mode below before any 2939 block
            // arrives.
            type = savedInstanceState.getInt("type");
        }

        // Only a landscape start sets isFirstCreate, so its later list requests are sent without
        // the chart blocks.
        if ((orientation == 1) || (orientation == 3)) {
            isFirstCreate = true;
            mTaskBar.setVisibility(View.INVISIBLE);
            button.setVisibility(View.INVISIBLE);
            FrameLayout_Menu.setVisibility(View.INVISIBLE);
            menuCtrl = null;
            goToFrame01();
            if (type == 0) {
                mode = 1;
            } else if (type == 7 || type == 8 || type == 17) {
                // kind is still 0 on a new screen, so futures start in mode 2 here.
                if (kind == 0) {
                    mode = 2;
                } else {
                    mode = 4;
                }
            } else {
                mode = 4;
            }
            setMWC(mode);
        } else {
            mode = 0;
            goToFrame01();
            setMWC(mode);
            mainmenuIndex = 0;
            menuCtrl.setMainIndex(mainmenuIndex);
            menuCtrl.setMainFocus(true);
            FrameLayout_Menu.addView(menuCtrl);
            FrameLayout_Menu.addView(subMenuCtrl);
        }
        send(minuteCtrl.getPosition());
    }

    /** 获取消息 */
    public void showNotify() {
        windowInit();
    }

    /** 横竖屏切换 */
    public void onConfigurationChanged(Configuration config) {
        // config.orientation is 1 for portrait and 2 for landscape, so orientation becomes 0 or 1;
        // the landscape checks elsewhere also accept 3. Bitmaps and rectangles are rebuilt before
        // any frame uses them, and both branches reset kind to 0.
        super.onConfigurationChanged(config);
        orientation = config.orientation - 1;// 横竖屏切换
        Functions.Log("orientation = " + orientation);
        windowInit();
        BitmapInit();
        RectangleInit();
        closePopupwin();
        if (config.orientation == 1) {
            if ((menuDialog != null) && (menuDialog.isShowing()))
                menuDialog.dismiss();
            // Portrait rebuilds the menu bar and sub menu from new objects, because menuCtrl is
            // null after landscape. It then reapplies the type-specific menu setup that
            // httpCompleted does.
            kind = 0;
            mTaskBar.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            FrameLayout_Menu.setVisibility(View.VISIBLE);
            FrameLayout_Menu.removeAllViews();
            if ((menuDialog != null) && (menuDialog.isShowing())) {
                menuDialog.dismiss();
            }
            mTaskBar.setRightId(5);
            if (isMineStock && (mTaskBar.getLeftId() != 4)) {
                mTaskBar.setLeftId(4);
            } else if (!isMineStock && (mTaskBar.getLeftId() != 3)) {
                mTaskBar.setLeftId(3);
            }

            menuCtrl = new MenuCtrl_(this, 0, stockMarket);
            mainmenuIndex = 0;
            menuCtrl.setMainIndex(mainmenuIndex);
            menuCtrl.setMainFocus(true);
            subMenuCtrl = new SubMenuCtrl_(this, 1);
            subMenuCtrl.setRect(Globe.rec_subMenu02);
            subMenuCtrl.visible = false;
            FrameLayout_Menu.addView(menuCtrl);
            FrameLayout_Menu.addView(subMenuCtrl);
            if (((type == 7) || (type == 8) || (type == 17)) && menuCtrl != null) {
                if (menuCtrl.getMenuType() != 3) {
                    menuCtrl.setMenuType(3);
                    menuCtrl.setMainIndex(0);
                    menuCtrl.setMainFocus(true);
                }
            } else if (type == 0) {
                subMenuCtrl.setType(0);
            }
            if (menuCtrl != null) {
                menuCtrl.setStockType(type);
                menuCtrl.setStockMarket(stockMarket);
            }
            mode = 0;
            goToFrame01();
            setMWC(mode);
            if ((type == 7) || (type == 8) || (type == 17)) {
                if (minuteCtrl.getMode() != 5) {
                    minuteCtrl.setMode(5);
                }
            }
        } else {
            // Landscape hides the bars and drops menuCtrl. Since kind has just been set to 0,
            // futures always get mode 2 here. The landscape-only chart buttons are added if
            // missing.
            kind = 0;
            mTaskBar.setVisibility(View.INVISIBLE);
            button.setVisibility(View.INVISIBLE);
            FrameLayout_Menu.setVisibility(View.INVISIBLE);
            menuCtrl = null;
            goToFrame01();
            if (type == 0) {
                mode = 1;
            } else if (type == 7 || type == 8 || type == 17) {
                if (kind == 0) {
                    mode = 2;
                } else {
                    mode = 4;
                }
            } else {
                mode = 4;
            }
            setMWC(mode);
            if ((type == 7) || (type == 8) || (type == 17)) {
                if (minuteCtrl.getMode() != 4) {
                    minuteCtrl.setMode(4);
                }
            }
            if (minuteCtrl.recBtn4 == null) {
                minuteCtrl.addKlineButton();
            }
            if ((type == 1) && (stockMarket == 0 || stockMarket == 1)) {
                if (minuteCtrl.recBtn3 == null) {
                    minuteCtrl.addL2Button();
                }
            }
        }
    }

    /** 位图控制 */
    public void BitmapInit() {
        // Recreates the shared bitmaps at the current Globe scale factors. The down and right
        // arrows are built from the up and left ones through Bitmap_Trancelate with 180. The four
        // shape drawables are created only when missing, so they are kept across rotations.
        Globe.img_upArrow = BaseFuction.createBitmap(getResources(), R.drawable.minute_arrow, Globe.scale_h2, Globe.scale_h2);
        Globe.img_downArrow = BaseFuction.Bitmap_Trancelate(Globe.img_upArrow, 180);
        Globe.img_Landmine = BaseFuction.createBitmap(getResources(), R.drawable.landmine, Globe.scale_icon, Globe.scale_icon);
        Globe.img_Landmine_down = BaseFuction.createBitmap(getResources(), R.drawable.landmine_down, Globe.scale_icon, Globe.scale_icon);

        Globe.MainMenu_Bg2 = BaseFuction.createBitmap(getResources(), R.drawable.upermenubar, Globe.scale_w, Globe.scale_h2);
        Globe.MainMenuBg_Down2 = BaseFuction.createBitmap(getResources(), R.drawable.upmenu_down, Globe.scale_w, Globe.scale_h2);
        Globe.zjlx_Bg = BaseFuction.createBitmap(getResources(), R.drawable.zjlx_bg, Globe.scale_w, Globe.scale_h2);
        Globe.zjlxBg_Down = BaseFuction.createBitmap(getResources(), R.drawable.zjlx_bg_down, Globe.scale_w, Globe.scale_h2);

        Globe.img_jia = BaseFuction.createBitmap(getResources(), R.drawable.updown, Globe.scale_h, Globe.scale_h);
        Globe.img_up = BaseFuction.createBitmap(getResources(), R.drawable.up, Globe.scale_h / 4.0F, Globe.scale_h / 4.0F);
        Globe.img_down = BaseFuction.createBitmap(getResources(), R.drawable.down, Globe.scale_h / 4.0F, Globe.scale_h / 4.0F);

        Globe.img_leftArrow = BaseFuction.createBitmap(getResources(), R.drawable.larrow, Globe.scale_h2, Globe.scale_h2);
        Globe.img_rightArrow = BaseFuction.Bitmap_Trancelate(Globe.img_leftArrow, 180);

        Globe.img_leftArrow_onFouse = BaseFuction.createBitmap(getResources(), R.drawable.larrow_fouse, Globe.scale_h2, Globe.scale_h2);
        Globe.img_rightArrow_onFouse = BaseFuction.Bitmap_Trancelate(Globe.img_leftArrow_onFouse, 180);
        Globe.img_bxm_bg = BaseFuction.createBitmap(getResources(), R.drawable.pxm_bg, Globe.scale_h2, Globe.scale_h2);

        Globe.Menu_Up[11] = BaseFuction.createBitmap(getResources(), R.drawable.fs, Globe.scale_icon, Globe.scale_icon);
        Globe.Menu_Up[12] = BaseFuction.createBitmap(getResources(), R.drawable.zjlx, Globe.scale_icon, Globe.scale_icon);
        Globe.Menu_Up[13] = BaseFuction.createBitmap(getResources(), R.drawable.kline, Globe.scale_icon, Globe.scale_icon);
        Globe.Menu_Up[14] = BaseFuction.createBitmap(getResources(), R.drawable.zx, Globe.scale_icon, Globe.scale_icon);
        Globe.Menu_Up[15] = BaseFuction.createBitmap(getResources(), R.drawable.cx, Globe.scale_icon, Globe.scale_icon);
        Globe.Menu_Up[16] = BaseFuction.createBitmap(getResources(), R.drawable.jl, Globe.scale_icon, Globe.scale_icon);
        Globe.Menu_Up[17] = BaseFuction.createBitmap(getResources(), R.drawable.fx, Globe.scale_icon, Globe.scale_icon);

        if (Globe.drawable_Titlebg == null) {
            Globe.drawable_Titlebg = BaseFuction.createDrawable(getResources(), R.drawable.shape03);
        }
        if (Globe.drawable_red == null) {
            Globe.drawable_red = BaseFuction.createDrawable(getResources(), R.drawable.shape04);
        }
        if (Globe.drawable_green == null) {
            Globe.drawable_green = BaseFuction.createDrawable(getResources(), R.drawable.shape05);
        }
        if (Globe.drawable_gray == null) {
            Globe.drawable_gray = BaseFuction.createDrawable(getResources(), R.drawable.shape06);
        }
    }

    /**
     * Lays out the shared Globe rectangles for the current orientation. Globe.mTaskHeight is
     * computed only while it is 0. hhh is the height left after the menu bar, task bar and bottom
     * buttons are taken from the full height plus the title bar.
     */
    public void RectangleInit() {
        if (Globe.mTaskHeight == 0)
            Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
        int minute_h = Globe.fullScreenHeight + Globe.titlebarH;
        int hhh = minute_h - Globe.MainMenu_Bg2.getHeight() - Globe.mTaskHeight - Globe.BottomButton_H;
        Globe.rec_MinuteList_Big = new Rectangle(0, 0, Globe.fullScreenWidth, hhh);
        Globe.rec_subMenu02 = new Rectangle(0, Globe.MainMenu_Bg2.getHeight() + 1 + Globe.MK_Height, Globe.fullScreenWidth, (Globe.arg2 * 38 / 100));
        Globe.recMinuteBrowser = new Rectangle(0, Globe.MainMenu_Bg2.getHeight() + 1 + Globe.MK_Height, Globe.fullScreenWidth, hhh - Globe.MK_Height);
        mRectListTable = new Rectangle(10, 10, Globe.fullScreenWidth - 20, Globe.fullScreenHeight);

        // Portrait: the chart is 1.9 times Globe.arg0 wide and the panel starts at 1.92 times
        // Globe.arg0. The *2 rectangles sit below the sub menu, and recMinuteBig2 is the same
        // object as recMinuteBig.
        if (orientation == 0) {
            Globe.recMinute = new Rectangle(0, Globe.MainMenu_Bg2.getHeight() + 1, (Globe.arg0 * 190 / 100), hhh - 2);
            Globe.recMinuteBig = new Rectangle(0, Globe.MainMenu_Bg2.getHeight() + 1, Globe.fullScreenWidth, hhh - 2);
            Globe.recMinute2 = new Rectangle(0, Globe.MainMenu_Bg2.getHeight() + +Globe.rec_subMenu02.getHeight() + 1, (Globe.arg0 * 190 / 100), hhh
                    - Globe.rec_subMenu02.getHeight() - 2);
            Globe.recMinuteWords = new Rectangle((Globe.arg0 * 192 / 100), Globe.MainMenu_Bg2.getHeight() + Globe.MK_Height + 1, (Globe.arg0 * 128 / 100), hhh
                    - Globe.MK_Height - 2);
            Globe.recMinuteWords2 = new Rectangle((Globe.arg0 * 192 / 100), Globe.MainMenu_Bg2.getHeight() + Globe.MK_Height + +Globe.rec_subMenu02.getHeight() + 2, (Globe.arg0 * 128 / 100), hhh
                    - Globe.MK_Height - Globe.rec_subMenu02.getHeight() - 3);
            Globe.recMinuteBig2 = Globe.recMinuteBig;
            Globe.recMinuteWords_Big = new Rectangle(0, Globe.MainMenu_Bg2.getHeight() + Globe.MK_Height + Globe.rec_subMenu02.getHeight() + 2, Globe.fullScreenWidth, hhh - Globe.MK_Height
                    - Globe.rec_subMenu02.getHeight() - 4);
            Globe.recListSmall = new Rectangle(0, Globe.MainMenu_Bg2.getHeight() + Globe.MK_Height + (Drawer.NUMBER_HEIGHT + 4) * 5 + Globe.rec_subMenu02.getHeight(), Globe.fullScreenWidth, hhh
                    - Globe.MainMenu_Bg2.getHeight() - Globe.MK_Height - (Drawer.NUMBER_HEIGHT + 4) * 5 - Globe.rec_subMenu02.getHeight());

            Globe.recMinuteTable = new Rectangle(0, Globe.MainMenu_Bg2.getHeight() + Globe.MK_Height + Globe.rec_subMenu02.getHeight(), Globe.fullScreenWidth, hhh - Globe.MK_Height
                    - Globe.rec_subMenu02.getHeight());
        } else {
            // Landscape: the chart and table rectangles cover the screen, and the list sits in the
            // right half.
            Globe.recMinute = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.fullScreenHeight);
            Globe.recMinuteBig = new Rectangle(0, 0, Globe.fullScreenWidth, minute_h);
            Globe.recMinute2 = new Rectangle(0, Globe.MainMenu_Bg2.getHeight(), (Globe.arg0 * 182 / 100), minute_h - Globe.MainMenu_Bg2.getHeight());
            Globe.recMinuteWords = new Rectangle((Globe.arg0 * 182 / 100), Globe.MainMenu_Bg2.getHeight() + Globe.arg2 * 36 / 100, (Globe.arg0 * 138 / 100), minute_h
                    - Globe.MainMenu_Bg2.getHeight() - Globe.MK_Height);
            Globe.recMinuteWords2 = new Rectangle((Globe.arg0 * 182 / 100), Globe.MainMenu_Bg2.getHeight() + Globe.arg2 * 36 / 100, (Globe.arg0 * 138 / 100), minute_h
                    - Globe.MainMenu_Bg2.getHeight() - Globe.MK_Height);
            Globe.recMinuteWords_Big = new Rectangle(0, Globe.arg2 * 36 / 100, Globe.fullScreenWidth, minute_h - Globe.MK_Height);
            Globe.recMinuteBig2 = new Rectangle(0, Globe.MainMenu_Bg2.getHeight(), Globe.fullScreenWidth, minute_h - Globe.MainMenu_Bg2.getHeight());
            Globe.recListSmall = new Rectangle(Globe.fullScreenWidth >> 1, Globe.MainMenu_Bg2.getHeight() + Globe.MK_Height, Globe.fullScreenWidth >> 1, minute_h - Globe.MainMenu_Bg2.getHeight()
                    - Globe.MK_Height);
            Globe.recMinuteTable = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.fullScreenHeight);
        }
        Globe.recMinuteTable2 = new Rectangle(0, Globe.MainMenu_Bg2.getHeight() + Globe.MK_Height, Globe.fullScreenWidth, hhh - Globe.MK_Height);
    }

    public int getKind() {
        return kind;
    }

    public int getMode() {
        return mode;
    }

    /** 保存资源类型 */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    public void removeAllFrame() {
        FrameLayout_Minute.removeAllViews();
    }

    /**
     * Chart with detail panel: both controls are reattached with the split rectangles, the table
     * leaves the layout, the browser is hidden and the progress bar stops.
     */
    public void goToFrame01() {
        removeAllFrame();
        minuteCtrl.setRect(Globe.recMinute);
        minWCtrl.setRect(Globe.recMinuteWords);
        FrameLayout_Minute.addView(minuteCtrl);
        FrameLayout_Minute.addView(minWCtrl);
        mTableLayout.setVisibility(View.GONE);
        myWebView.setVisibility(View.INVISIBLE);
        progressCtrl.end();
    }

    /**
     * Index: the follow table with four columns at recMinuteTable, focused so the D-pad reaches
     * it. The begin ids are reset to 0, so the first data uses flag 1.
     */
    public void goToFrame02() {
        removeAllFrame();
        if (type == 0) {
            minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
            minuteCtrl.setRect(Globe.recMinute);
            minuteCtrl.setMode(6);
            mTableLayout.setFocusable(true);
            mTableLayout.setVisibility(View.VISIBLE);
            myWebView.setVisibility(View.INVISIBLE);
            progressCtrl.end();
            new_beginID = 0;
            old_beginID = 0;
            mTableLayout.setHeaders(headers);
            mTableLayout.setCanClick(null);
            mTableLayout.setFocus(false);
            RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recMinuteTable.getWidth(), Globe.recMinuteTable.getHeight());
            m_LayoutParams.setMargins(Globe.recMinuteTable.getX(), Globe.recMinuteTable.getY(), 0, 0);
            mTableLayout.setLayoutParams(m_LayoutParams);
            mTableLayout.setFocus(true);
            mTableLayout.setItemNum(4);
            mTableLayout.setStockName(getString(R.string.zsgx));
            // 焦点变化时刷新表格
            mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    mTableLayout.setFocus(hasFocus);
                    mTableLayout.postInvalidate();
                }
            });
            mTableLayout.requestFocus();
        } else if ((type == 7) || (type == 8) || (type == 17)) {
            minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
            minuteCtrl.setRect(Globe.recMinute);
            minuteCtrl.setMode(6);
            mTableLayout.setVisibility(View.VISIBLE);
            myWebView.setVisibility(View.INVISIBLE);
            progressCtrl.end();
            new_beginID = 0;
            old_beginID = 0;
            mTableLayout.setHeaders(jl_headers);
            mTableLayout.setCanClick(null);
            RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recMinuteTable2.getWidth(), Globe.recMinuteTable2.getHeight());
            m_LayoutParams.setMargins(Globe.recMinuteTable2.getX(), Globe.recMinuteTable2.getY(), 0, 0);
            mTableLayout.setLayoutParams(m_LayoutParams);
            mTableLayout.setHasTwoRow(false);
            mTableLayout.setStockName(jl_headers[0]);
            FrameLayout_Minute.addView(minuteCtrl);
        } else {
            mode = 1;
            minWCtrl.setMode(mode);
            minWCtrl.setRect(Globe.recMinuteWords_Big);
            minuteCtrl.setRect(Globe.recMinute);
            minuteCtrl.setMode(6);
            FrameLayout_Minute.addView(minWCtrl);
            FrameLayout_Minute.addView(minuteCtrl);
            mTableLayout.setVisibility(View.GONE);
            myWebView.setVisibility(View.INVISIBLE);
            progressCtrl.end();
        }
    }

    /**
     * Index: the big-trade ListView and its adapter are created once, with an empty footer, and
     * placed in the scroll view at recMinuteTable. The list's top margin is the y of
     * mRectListTable.
     */
    public void goToFrame03() {
        if (type == 0) {
            if (mListView == null) {
                mListView = new ListView(this);
                mListAdapter = new MyAdapter();
                LinearLayout ll = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mListView.getFooterViewsCount() == 0)
                    mListView.addFooterView(ll);
            }
            removeAllFrame();
            minuteCtrl.setVisibility(View.GONE);
            mTableLayout.setVisibility(View.GONE);
            myWebView.setVisibility(View.INVISIBLE);
            progressCtrl.end();
            minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
            minuteCtrl.setRect(Globe.recMinute);
            minuteCtrl.setMode(6);
            FrameLayout_Minute.addView(minuteCtrl);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(Globe.recMinuteTable.getWidth(), Globe.recMinuteTable.getHeight());
            rl.setMargins(Globe.recMinuteTable.getX(), Globe.recMinuteTable.getY(), 0, 0);
            mMinuteScroll.setVisibility(View.VISIBLE);
            mMinuteScrollSub.setVisibility(View.VISIBLE);
            mMinuteScroll.setLayoutParams(rl);

            FrameLayout.LayoutParams sl = new FrameLayout.LayoutParams(Globe.recMinuteTable.getWidth(), Globe.recMinuteTable.getHeight());
            mMinuteScrollSub.setLayoutParams(sl);
            mMinuteScrollSub.removeAllViews();
            mMinuteScrollSub.addView(mListView);

            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setMargins(0, mRectListTable.getY(), 0, 0);
            mListView.setLayoutParams(ll);
        } else if ((type == 7) || (type == 8) || (type == 17)) {
            removeAllFrame();
            minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
            minuteCtrl.setRect(Globe.recMinute);
            minuteCtrl.setMode(6);
            mMinuteScroll.setVisibility(View.GONE);
            mTableLayout.setVisibility(View.VISIBLE);
            myWebView.setVisibility(View.INVISIBLE);
            progressCtrl.end();
            new_beginID = 0;
            old_beginID = 0;
            mTableLayout.setHeaders(headersBD);
            mTableLayout.setCanClick(null);
            RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recMinuteTable2.getWidth(), Globe.recMinuteTable2.getHeight());
            m_LayoutParams.setMargins(Globe.recMinuteTable2.getX(), Globe.recMinuteTable2.getY(), 0, 0);
            mTableLayout.setLayoutParams(m_LayoutParams);
            mTableLayout.setHasTwoRow(true);
            mTableLayout.setStockName(headersBD[0]);
            FrameLayout_Minute.addView(minuteCtrl);
        } else {
            removeAllFrame();
            mode = 5;
            minWCtrl.setMode(mode);
            minWCtrl.setRect(Globe.recMinuteWords2);
            minuteCtrl.setMode(3);
            minuteCtrl.setRect(Globe.recMinute2);
            FrameLayout_Minute.removeAllViews();
            FrameLayout_Minute.addView(minWCtrl);
            FrameLayout_Minute.addView(minuteCtrl);
            mMinuteScroll.setVisibility(View.GONE);
            mTableLayout.setVisibility(View.GONE);
            myWebView.setVisibility(View.INVISIBLE);
            progressCtrl.end();
        }
    }

    /** 大单异动 */
    public void goToFrame04() {
        // Stocks get the big-trade frame; index and futures types get a browser page. A new
        // ListTable is created on every call.
        removeAllFrame();
        if (type != 0 && type != 7 && type != 8 && type != 17) {
            minuteCtrl.setVisibility(View.GONE);

            minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
            minuteCtrl.setRect(Globe.recMinute);
            minuteCtrl.setMode(6);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(Globe.recMinuteTable.getWidth(), Globe.fullScreenHeight);
            rl.setMargins(Globe.recMinuteTable.getX(), Globe.recMinuteTable.getY(), 0, 0);
            mMinuteScroll.setVisibility(View.VISIBLE);
            mMinuteScrollSub.setVisibility(View.VISIBLE);
            mMinuteScroll.setLayoutParams(rl);
            FrameLayout.LayoutParams sl = new FrameLayout.LayoutParams(Globe.recMinuteTable.getWidth(), Globe.fullScreenHeight);
            mMinuteScrollSub.setLayoutParams(sl);
            mMinuteScrollSub.removeAllViews();
            listTable = new ListTable(this, this);
            if (mListView == null) {
                mListView = new ListView(this);
                mListAdapter = new MyAdapter();
            }
            // bigs 1 shows the row list, or a notice and toast while it has no rows. 0 and 2 show
            // listTable, and 2 also shows a hint toast.
            if ((bigs != 0) && (bigs != 2)) {
                mMinuteScrollSub.removeAllViews();
                mMinuteScrollSub.addView(mListView);
                if (mListView.getCount() == 0) {
                    mMinuteScrollSub.removeAllViews();
                    TextView noResultView = new TextView(this);
                    noResultView.setText("暂无内容，按back按键返回");
                    noResultView.setTextSize(34);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    param.gravity = Gravity.CENTER;
                    noResultView.setLayoutParams(param);
                    mMinuteScrollSub.addView(noResultView);
                    initToast("暂无内容");
                }
            } else {
                mMinuteScrollSub.removeAllViews();
                mMinuteScrollSub.addView(listTable);
                if (bigs == 2) {
                    initToast("提示：右键查看机构买卖挂单的情况");
                }
            }
            listTable.setRect(mRectListTable);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mRectListTable.getWidth(), mRectListTable.getHeight());
            listTable.setLayoutParams(ll);

            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mListView.setLayoutParams(ll1);
            FrameLayout_Minute.addView(minuteCtrl);

            mTableLayout.setVisibility(View.GONE);
            myWebView.setVisibility(View.INVISIBLE);
            progressCtrl.end();
        } else {
            minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
            minuteCtrl.setRect(Globe.recMinute);
            minuteCtrl.setMode(6);
            FrameLayout_Minute.addView(minuteCtrl);
            // The page address depends on type and, for stocks, on Globe.isTableF10; it is built
            // from the code's two-character prefix and the rest of the code.
            if (type == 0)
                infoUrl = "http://news.example/wap/news/news/gaoduan/index.html";
            else if ((type == 7) || (type == 8) || (type == 17))
                infoUrl = "http://news.example/wap/html/1/market/indexqhtouch.html";
            else {
                if (Globe.isTableF10 == 0)
                    infoUrl = "http://news.example/wap/news/stock/" + Globe.stockCode.substring(0, 2) + "/" + Globe.stockCode.substring(2, Globe.stockCode.length()) + "/index_gaoduan.html";
                else
                    infoUrl = "http://news.example/wap/html/1//stock/" + Globe.stockCode.substring(0, 2) + "/" + Globe.stockCode.substring(2, Globe.stockCode.length()) + "/index.html";
            }
            mTableLayout.setVisibility(View.GONE);
            myWebView.setVisibility(View.VISIBLE);
            progressCtrl.start();
            // A new BrowserCtrl_ loads the page into myWebView and reports through progressCtrl.
            browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl, infoUrl);
            browserCtrl.setRect(Globe.recMinuteBrowser);
        }
    }

    /**
     * Always shows a browser page chosen by type. The chart is attached but hidden.
     */
    public void goToFrame05() {
        removeAllFrame();
        minuteCtrl.setVisibility(View.GONE);
        FrameLayout_Minute.addView(minuteCtrl);
        if ((type == 7) || (type == 8) || (type == 17))
            infoUrl = "http://news.example/wap/html/1/market/indexqhtouch.html";
        else {
            if (type == 0)
                infoUrl = "http://news.example/wap/news/news/gaoduan/index.html";
            else
                infoUrl = "http://news.example/wap/news/stock/" + Globe.stockCode.substring(0, 2) + "/" + Globe.stockCode.substring(2, Globe.stockCode.length()) + "/index_gaoduan.html";
        }

        mTableLayout.setVisibility(View.GONE);
        myWebView.setVisibility(View.VISIBLE);
        progressCtrl.start();
        browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl, infoUrl);
        browserCtrl.setRect(Globe.recMinuteBrowser);
    }

    /** 商品期报价 */
    public void goToFrame06() {
        // Futures use the upper-cased code in the address; other types follow the same choice as
        // goToFrame04.
        String code = "";
        code = Globe.stockCode.toUpperCase();
        if ((type == 7) || (type == 8) || (type == 17)) {
            infoUrl = "http://news.example/wap/html/1/spsc/" + code + "/1.html";
        } else {
            if (type == 0)
                infoUrl = "http://news.example/wap/news/news/gaoduan/index.html";
            else
            {
                if (Globe.isTableF10 == 0)
                    infoUrl = "http://news.example/wap/news/stock/" + Globe.stockCode.substring(0, 2) + "/" + Globe.stockCode.substring(2, Globe.stockCode.length()) + "/trader-index.html";
                else
                    infoUrl = "http://news.example/wap/html/1/stock/" + Globe.stockCode.substring(0, 2) + "/" + Globe.stockCode.substring(2, Globe.stockCode.length()) + "/index.html";
            }
        }

        // Portrait shows the page in the embedded browser; landscape passes it to
        // Functions.goNextUrl instead.
        if (orientation == 0) {
            removeAllFrame();
            minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
            minuteCtrl.setRect(Globe.recMinute);
            minuteCtrl.setMode(6);
            FrameLayout_Minute.addView(minuteCtrl);
            mTableLayout.setVisibility(View.GONE);
            myWebView.setVisibility(View.VISIBLE);
            progressCtrl.start();
            browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl, infoUrl);
            browserCtrl.setRect(Globe.recMinuteBrowser);
        } else {
            Functions.goNextUrl(this, null, infoUrl, null);
        }

    }

    /**
     * Value from the last 2957 block, sent back by setMinSend.
     */
    private int time;
    /**
     * Chart position last written into the 2942, 2923 and 2965 blocks.
     */
    private int minutePosition;

    /**
     * Full load for the current code. Markets 0 and 1 get ten blocks and market 6 gets seven;
     * SH000001, SZ399001 and 399001 add a 2965 block in an extra slot. Other markets get four
     * blocks. For HK codes, the Globe.base auto request for screen id 2000 is dropped right after
     * sending.
     */
    private void send(int _position) {
        minutePosition = _position;
        StructRequest[] output;
        if ((stockMarket == 0) || (stockMarket == 1)) {
            if (Globe.stockCode.equals("SH000001") || Globe.stockCode.equals("SZ399001") || Globe.stockCode.equals("399001")) {
                output = new StructRequest[11];
            } else {
                output = new StructRequest[10];
            }
            output[0] = new StructRequest(2939);
            output[0].writeString(Globe.stockCode);
            output[1] = new StructRequest(2940);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2942);
            output[2].writeString(Globe.stockCode);
            output[2].writeShort(minutePosition);
            output[3] = new StructRequest(2204);
            output[3].writeString(Globe.stockCode);
            output[4] = new StructRequest(2206);
            output[4].writeString(Globe.stockCode);
            output[5] = new StructRequest(2941); // 成交明细
            output[5].writeString(Globe.stockCode);
            output[5].writeInt(0);
            output[5].writeShort(30);
            output[6] = new StructRequest(2915);
            output[6].writeString(Globe.stockCode);
            output[7] = new StructRequest(2917); // 买卖盘 5档
            output[7].writeString(Globe.stockCode);
            output[7].writeInt(0);
            output[8] = new StructRequest(2923); // 所有交易量
            output[8].writeString(Globe.stockCode);
            output[8].writeInt(0);
            output[9] = new StructRequest(2957); // 盯盘时间
            output[9].writeString(Globe.stockCode);
            output[9].writeInt(0);
            // 大盘发起上证指数指标
            if (Globe.stockCode.equals("SH000001") || Globe.stockCode.equals("SZ399001") || Globe.stockCode.equals("399001")) {
                output[10] = new StructRequest(2965);
                output[10].writeString(Globe.stockCode);
                output[10].writeShort(minutePosition);
            }
        } else if ((stockMarket <= 1) || (stockMarket == 6)) {
            if (Globe.stockCode.equals("SH000001") || Globe.stockCode.equals("SZ399001") || Globe.stockCode.equals("399001")) {
                output = new StructRequest[8];
            } else {
                output = new StructRequest[7];
            }
            output[0] = new StructRequest(2939);
            output[0].writeString(Globe.stockCode);
            output[1] = new StructRequest(2940);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2942);
            output[2].writeString(Globe.stockCode);
            output[2].writeShort(minutePosition);
            output[3] = new StructRequest(2204);
            output[3].writeString(Globe.stockCode);
            output[4] = new StructRequest(2206);
            output[4].writeString(Globe.stockCode);
            output[5] = new StructRequest(2941); // 成交明细
            output[5].writeString(Globe.stockCode);
            output[5].writeInt(0);
            output[5].writeShort(30);
            output[6] = new StructRequest(2957); // 盯盘时间
            output[6].writeString(Globe.stockCode);
            output[6].writeInt(0);
            // 大盘发起上证指数指标
            if (Globe.stockCode.equals("SH000001") || Globe.stockCode.equals("SZ399001") || Globe.stockCode.equals("399001")) {
                output[7] = new StructRequest(2965);
                output[7].writeString(Globe.stockCode);
                output[7].writeShort(minutePosition);
            }
        } else {
            output = new StructRequest[4];
            output[0] = new StructRequest(2942);
            output[0].writeString(Globe.stockCode);
            output[0].writeShort(minutePosition);
            output[1] = new StructRequest(2939);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2940);
            output[2].writeString(Globe.stockCode);
            output[3] = new StructRequest(2957); // 盯盘时间
            output[3].writeString(Globe.stockCode);
            output[3].writeInt(0);
        }
        Request request = new Request(output, screenId);
        sendRequest(request, true);
        if (Globe.stockCode.startsWith("HK"))
            Globe.base.delAutoRequest(2000);
    }

    /**
     * Row count for the 2955 and detail 2941 requests; the news parser also clamps it.
     */
    private int number = Globe.Table_Number_;
    /**
     * Begin id of the table page being requested; goToFrame02 and goToFrame03 reset it to 0.
     */
    private int new_beginID = 0;
    /**
     * Begin id of the page last shown, compared by the table parsers to choose flag 0 or 1.
     */
    private int old_beginID = 0;
    /** 附加参数 */
    private byte requestId = 1;
    private byte turn = 0;
    private int requestType = 1;

    /** 返回大单净额，买入卖出前五档，买入卖出前五档合并，成交量返回时间，及其他 **/
    private void sendDDX() {
        // Fetches depth, order queues, the three level-2 series and fund flow in one request, and
        // sets isNeedLevle2. MoneySelect calls it only when the selected series is missing.
        StructRequest[] output = new StructRequest[6];
        int temp = 0;
        output[temp] = new StructRequest(2915);
        output[temp].writeString(Globe.stockCode);
        temp++;
        output[temp] = new StructRequest(2917); // 买卖盘 5档
        output[temp].writeString(Globe.stockCode);
        output[temp].writeInt(0);
        temp++;
        output[temp] = new StructRequest(2923); // 所有交易量
        output[temp].writeString(Globe.stockCode);
        output[temp].writeInt(0);
        temp++;
        output[temp] = new StructRequest(2922); // 大单净额
        output[temp].writeString(Globe.stockCode);
        output[temp].writeInt(0);
        temp++;
        output[temp] = new StructRequest(2924); // 买卖量的差值
        output[temp].writeString(Globe.stockCode);
        output[temp].writeInt(0);
        temp++;
        output[temp] = new StructRequest(2930); // 资金流向
        output[temp].writeString(Globe.stockCode);
        temp++;
        isNeedLevle2 = true;
        Request request = new Request(output, screenId);
        sendRequest(request, false);
    }

    // 自动更新分时图
    private void setMinSend() {
        // Builds the refresh request from the chart's current position. Compared with send, 2923
        // carries that position and 2957 carries time instead of 0. The request is stored as
        // autoRequest and registered, except for HK codes, which drop the Globe.base request for
        // screen id 2000 instead.
        minutePosition = minuteCtrl.getPosition();
        StructRequest[] output;
        if ((stockMarket == 0) || (stockMarket == 1)) {
            if (Globe.stockCode.equals("SH000001") || Globe.stockCode.equals("SZ399001") || Globe.stockCode.equals("399001")) {
                output = new StructRequest[11];
            } else {
                output = new StructRequest[10];
            }
            output[0] = new StructRequest(2939);
            output[0].writeString(Globe.stockCode);
            output[1] = new StructRequest(2940);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2942);
            output[2].writeString(Globe.stockCode);
            output[2].writeShort(minutePosition);
            output[3] = new StructRequest(2204);
            output[3].writeString(Globe.stockCode);
            output[4] = new StructRequest(2206);
            output[4].writeString(Globe.stockCode);
            output[5] = new StructRequest(2941); // 成交明细
            output[5].writeString(Globe.stockCode);
            output[5].writeInt(0);
            output[5].writeShort(30);
            output[6] = new StructRequest(2915);
            output[6].writeString(Globe.stockCode);
            output[7] = new StructRequest(2917); // 买卖盘 5档
            output[7].writeString(Globe.stockCode);
            output[7].writeInt(0);
            output[8] = new StructRequest(2923); // 所有交易量
            output[8].writeString(Globe.stockCode);
            output[8].writeInt(minutePosition);
            output[9] = new StructRequest(2957); // 盯盘时间
            output[9].writeString(Globe.stockCode);
            output[9].writeInt(time);
            // 大盘发起上证指数指标
            if (Globe.stockCode.equals("SH000001") || Globe.stockCode.equals("SZ399001") || Globe.stockCode.equals("399001")) {
                output[10] = new StructRequest(2965);
                output[10].writeString(Globe.stockCode);
                output[10].writeShort(minutePosition);
            }
        } else if ((stockMarket <= 1) || (stockMarket == 6)) {
            if (Globe.stockCode.equals("SH000001") || Globe.stockCode.equals("SZ399001") || Globe.stockCode.equals("399001")) {
                output = new StructRequest[8];
            } else {
                output = new StructRequest[7];
            }
            output[0] = new StructRequest(2939);
            output[0].writeString(Globe.stockCode);
            output[1] = new StructRequest(2940);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2942);
            output[2].writeString(Globe.stockCode);
            output[2].writeShort(minutePosition);
            output[3] = new StructRequest(2204);
            output[3].writeString(Globe.stockCode);
            output[4] = new StructRequest(2206);
            output[4].writeString(Globe.stockCode);
            output[5] = new StructRequest(2941); // 成交明细
            output[5].writeString(Globe.stockCode);
            output[5].writeInt(0);
            output[5].writeShort(30);
            output[6] = new StructRequest(2957); // 盯盘时间
            output[6].writeString(Globe.stockCode);
            output[6].writeInt(time);
            if (Globe.stockCode.equals("SH000001") || Globe.stockCode.equals("SZ399001") || Globe.stockCode.equals("399001")) {
                output[7] = new StructRequest(2965);
                output[7].writeString(Globe.stockCode);
                output[7].writeShort(minutePosition);
            }
        } else {
            // In the short form, 2939 is added only when futureStaticData is null.
            if (futureStaticData == null) {
                output = new StructRequest[4];
            } else {
                output = new StructRequest[3];
            }
            output[0] = new StructRequest(2942);
            output[0].writeString(Globe.stockCode);
            output[0].writeShort(minutePosition);
            output[1] = new StructRequest(2940);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2957); // 盯盘时间
            output[2].writeString(Globe.stockCode);
            output[2].writeInt(time);
            if (futureStaticData == null) {
                output[3] = new StructRequest(2939);
                output[3].writeString(Globe.stockCode);
            }
        }
        Request request = new Request(output, screenId);
        if (Globe.stockCode.startsWith("HK")) {
            Globe.base.delAutoRequest(2000);
        } else {
            setAutoRequest(request);
            autoRequest = request;
        }
    }

    /** 指数里左面的表的内容 */
    public void sendIndexPayData() {
        // Requests 20 follow-table rows starting at 0, keyed by the two prefix bytes of the code
        // and a byte of 1. The code must have at least two characters.
        StructRequest output = new StructRequest(2929);
        String sTmp = Globe.stockCode.substring(0, 2);
        byte[] tmp = sTmp.getBytes();
        output.writeByte(tmp[0]);
        output.writeByte(tmp[1]);
        output.writeByte(0x01);
        output.writeShort(0);
        // 发送的条数
        output.writeShort(20);
        Request request = new Request(output, screenId);
        sendRequest(request, false);
        output.cloese();
    }

    /**
     * Requests the big-trade page from mBigTradeIndex with mBigTradeNumber rows, keyed by the
     * code's two-character prefix. Unless isFirstCreate is set, the quote and chart blocks are
     * bundled in the same request.
     */
    public void sendIndexBigTrade() {
        if (!isFirstCreate) {
            StructRequest[] output = new StructRequest[8];
            output[0] = new StructRequest(2932);
            output[0].writeString(Globe.stockCode.substring(0, 2));
            output[0].writeShort(mBigTradeIndex);
            output[0].writeShort(mBigTradeNumber);
            // 盯盘
            output[1] = new StructRequest(2939);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2940);
            output[2].writeString(Globe.stockCode);
            output[3] = new StructRequest(2942);
            output[3].writeString(Globe.stockCode);
            output[3].writeShort(minuteCtrl.getPosition());
            output[4] = new StructRequest(2204);
            output[4].writeString(Globe.stockCode);
            output[5] = new StructRequest(2206);
            output[5].writeString(Globe.stockCode);
            output[6] = new StructRequest(2941); // 成交明细
            output[6].writeString(Globe.stockCode);
            output[6].writeInt(0);
            output[6].writeShort(30);
            output[7] = new StructRequest(2957); // 盯盘时间
            output[7].writeString(Globe.stockCode);
            output[7].writeInt(0);

            Request request = new Request(output, screenId);
            sendRequest(request, false);
        } else {
            StructRequest output = new StructRequest(2932);
            output.writeString(Globe.stockCode.substring(0, 2));
            output.writeShort(mBigTradeIndex);
            output.writeShort(mBigTradeNumber);
            Request request = new Request(output, screenId);
            sendRequest(request, false);
            output.cloese();
        }
    }

    /** 股票大单交易 */
    public void sendStockBigTrade() {
        // Same pattern as sendIndexBigTrade, but with 2976 for the full code. The short form adds
        // 2930, whose totals the 2976 parser uses for the buy and sell ratios.
        StructRequest[] output;
        if (!isFirstCreate) {
            output = new StructRequest[8];
            output[0] = new StructRequest(2976);
            output[0].writeString(Globe.stockCode);
            output[0].writeShort(mBigTradeIndex);
            output[0].writeShort(mBigTradeNumber);
            output[1] = new StructRequest(2939);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2940);
            output[2].writeString(Globe.stockCode);
            output[3] = new StructRequest(2942);
            output[3].writeString(Globe.stockCode);
            output[3].writeShort(minuteCtrl.getPosition());
            output[4] = new StructRequest(2204);
            output[4].writeString(Globe.stockCode);
            output[5] = new StructRequest(2206);
            output[5].writeString(Globe.stockCode);
            output[6] = new StructRequest(2941); // 成交明细
            output[6].writeString(Globe.stockCode);
            output[6].writeInt(0);
            output[6].writeShort(30);
            output[7] = new StructRequest(2957); // 盯盘时间
            output[7].writeString(Globe.stockCode);
            output[7].writeInt(0);
        } else {
            output = new StructRequest[2];
            output[0] = new StructRequest(2976);
            output[0].writeString(Globe.stockCode);
            output[0].writeShort(mBigTradeIndex);
            output[0].writeShort(mBigTradeNumber);
            
            output[1] = new StructRequest(2930); // 资金流向
            output[1].writeString(Globe.stockCode);
        }
        Request request = new Request(output, screenId);
        sendRequest(request, false);
    }

    /** 资金动向 */
    public void sendStockDDE() {
        // Fund flow alone, or together with the quote and chart blocks when isFirstCreate is
        // false. isNeedLevle2 is set after sending.
        StructRequest[] output;

        if (!isFirstCreate) {
            output = new StructRequest[8];
            output[0] = new StructRequest(2930); // 资金流向
            output[0].writeString(Globe.stockCode);
            // 盯盘
            output[1] = new StructRequest(2939);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2940);
            output[2].writeString(Globe.stockCode);
            output[3] = new StructRequest(2942);
            output[3].writeString(Globe.stockCode);
            output[3].writeShort(minuteCtrl.getPosition());
            output[4] = new StructRequest(2204);
            output[4].writeString(Globe.stockCode);
            output[5] = new StructRequest(2206);
            output[5].writeString(Globe.stockCode);
            output[6] = new StructRequest(2941); // 成交明细
            output[6].writeString(Globe.stockCode);
            output[6].writeInt(0);
            output[6].writeShort(30);
            output[7] = new StructRequest(2957); // 盯盘时间
            output[7].writeString(Globe.stockCode);
            output[7].writeInt(0);
        } else {
            output = new StructRequest[1];
            output[0] = new StructRequest(2930); // 资金流向
            output[0].writeString(Globe.stockCode);

        }
        Request request = new Request(output, screenId);
        sendRequest(request, false);
        isNeedLevle2 = true;
    }

    /** 资金流向 子系统 */
    public void sendJLTable(int position) {
        // Requests 21 trades from position and registers the same request for auto refresh.
        StructRequest output = new StructRequest(2941);
        output.writeString(Globe.stockCode);
        output.writeInt(position);
        output.writeShort(21);
        Request request = new Request(output, screenId);
        sendRequest(request, false);
        setAutoRequest(request);// 更新行情数据
        autoRequest = request;
    }

    /**
     * Registers the 2941 refresh from position without sending it now; httpCompleted calls it
     * after each futures chart block.
     */
    public void setJLTable(int position) {
        StructRequest output = new StructRequest(2941);
        output.writeString(Globe.stockCode);
        output.writeInt(position);
        output.writeShort(21);
        Request request = new Request(output, screenId);
        setAutoRequest(request);// 更新行情数据
        autoRequest = request;
    }

    /** 商品指数 */
    public void sendBDTable() {
        // Requests a page of the 2955 table from new_beginID with number rows; the remaining
        // parameters come from requestType, requestId and turn.
        StructRequest output = new StructRequest(2955);
        output.writeShort(26);
        output.writeShort(requestType);
        output.writeByte(requestId);
        output.writeByte(turn);
        output.writeShort(new_beginID);
        output.writeShort(number);
        Request request = new Request(output, screenId);
        sendRequest(request, false);
        output.cloese();
    }

    // 加入最近浏览的股票并保存
    private void addToLaterStock() {
        // Moves the code to the end of Globe.vecLaterStock, removing an earlier copy. At 30
        // entries the oldest is dropped before the append. The list is then saved.
        int i = 0;
        for (i = 0; i < Globe.vecLaterStock.size(); i++) {
            if (Globe.stockCode.equals((String) Globe.vecLaterStock.elementAt(i))) {
                Globe.vecLaterStock.removeElementAt(i);
                break;
            }
        }
        if (Globe.vecLaterStock.size() >= 30)
            Globe.vecLaterStock.removeElementAt(0);
        Globe.vecLaterStock.addElement(Globe.stockCode);
        saveRms();
    }

    /**
     * Serialises the list through StructRequest.writeVector and stores it under "STOCK_LATER".
     */
    private void saveRms() {
        rms = new RmsAdapter(this);
        StructRequest in = new StructRequest();
        in.writeVector(Globe.vecLaterStock);
        rms.put("STOCK_LATER", in.getBytes());
        rms.close();
    }

    /**
     * Opens the trade login when not logged in, otherwise the trade menu, both with screen id
     * 5500.
     */
    public void goToTrade() {
        Bundle bd = new Bundle();
        bd.putInt("screenId", 5500);

        if (!TradeHelper.hasLogined()) {
            changeTo(TradeLogin1.class, bd);
        } else {
            changeTo(TradeMenuNew.class, bd);
        }
    }

    /** 加入自选. */
    public boolean addToMineList() {
        // Returns true when the code was added and saved. On failure, a list of 100 or more
        // entries opens WarnActivity with type 32; other failures show nothing.
        boolean z = false;
        if (Functions.addFreeStock(Globe.stockCode)) {
            Functions.saveFreeStock();
            isMineStock = true;
            mTaskBar.setLeftIdWithInit(4);
            if ((win != null) && (win instanceof StockMineListScreen)) {
                ((StockMineListScreen) win).setRefreshStock(true);
            }
            z = true;
        } else {
            if (Globe.vecFreeStock.size() >= 100) {
                Bundle bd = new Bundle();
                bd.putInt("type", 32);
                Intent intent = new Intent();
                intent.putExtras(bd);
                intent.setClass(this, WarnActivity.class);
                startActivity(intent);
            }
        }
        return z;
    }

    /** 删除自选. */
    public void delFromMineList() {
        // Removes the code, switches the task bar to left id 3 and asks a StockMineListScreen
        // given through getOtherInstance to refresh.
        Functions.delFreeStock(Globe.stockCode);
        isMineStock = false;
        mTaskBar.setLeftIdWithInit(3);
        if ((win != null) && (win instanceof StockMineListScreen)) {
            ((StockMineListScreen) win).setRefreshStock(true);
        }
    }

    /** 弹出菜单栏目 */
    @Override
    public void openPopupwinWithType(int type_) {
        // For menu type 2, index, futures and types 3 and 6 go straight to trading. So does any
        // other type when not logged in or for HK codes; otherwise the popup opens.
        menuType = type_;
        if (menuType == 2) {
            if ((type == 0) || (type == 3) || (type == 6) || (type == 7) || (type == 8) || (type == 17)) {
                goToTrade();
            } else {
                if (!TradeHelper.hasLogined()) {
                    goToTrade();
                } else {
                    if (Globe.stockCode.startsWith("HK")) {
                        goToTrade();
                    } else {
                        openPopupwin();
                    }
                }
            }
        } else {
            openPopupwin();
        }
    }

    /** 弹出菜单栏目 */
    @Override
    public void openPopupwin() {
        // stock is the code without its two-character prefix. A letter there picks the two-item
        // icon sets and the world_index labels; Globe.isPart also picks those labels. The code
        // must have at least three characters.
        int width = Globe.fullScreenWidth;
        int height = 0;
        String stock = Globe.stockCode.substring(2);
        if (((stock.charAt(0) >= 'A') && (stock.charAt(0) <= 'Z')) || (((stock.charAt(0) >= 'a') && (stock.charAt(0) <= 'z')))) {
            if (isMineStock) {
                popupWinPic_index = popupWinPic_index_delete2;
                popupWinPic = popupWinPic_delete2;
            } else {
                popupWinPic_index = popupWinPic_index_add2;
                popupWinPic = popupWinPic_add2;
            }
        } else {
            if (isMineStock) {
                popupWinPic_index = popupWinPic_index_delete1;
                popupWinPic = popupWinPic_delete1;
            } else {
                popupWinPic_index = popupWinPic_index_add1;
                popupWinPic = popupWinPic_add1;
            }
        }
        if (type == 0) {
            String[] minute_popup_array = null;
            if ((((stock.charAt(0) >= 'A') && (stock.charAt(0) <= 'Z')) || (((stock.charAt(0) >= 'a') && (stock.charAt(0) <= 'z')))) || Globe.isPart) {
                if (isMineStock) {
                    minute_popup_array = getResources().getStringArray(R.array.minute_world_index1);
                } else {
                    minute_popup_array = getResources().getStringArray(R.array.minute_world_index2);
                }
            } else {
                if (isMineStock) {
                    minute_popup_array = getResources().getStringArray(R.array.minute_index_array1);
                } else {
                    minute_popup_array = getResources().getStringArray(R.array.minute_index_array2);
                }
            }
            adapter = new GridViewAdapter(this, 2, popupWinPic_index, minute_popup_array);
        } else {
            String[] minute_popup_array = null;
            if ((((stock.charAt(0) >= 'A') && (stock.charAt(0) <= 'Z')) || (((stock.charAt(0) >= 'a') && (stock.charAt(0) <= 'z')))) || Globe.isPart) {
                if (isMineStock) {
                    minute_popup_array = getResources().getStringArray(R.array.minute_world_index1);
                } else {
                    minute_popup_array = getResources().getStringArray(R.array.minute_world_index2);
                }
            } else {
                if (isMineStock) {
                    minute_popup_array = getResources().getStringArray(R.array.minute_popup_array1);
                } else {
                    minute_popup_array = getResources().getStringArray(R.array.minute_popup_array2);
                }
            }
            adapter = new GridViewAdapter(this, 2, popupWinPic, minute_popup_array);
        }
        int row;
        // Rows are the item count divided by 5, rounded up: 6 items give 2 rows and 5 give 1. The
        // layout is set before the base class opens the popup.
        if (adapter.getCount() <= 5) {
            row = 1;
        } else {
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
     * Item ids follow the order of the popup entries.
     */
    public void popWinItemSelected(int id) {
        switch (id) {
        case 0:
            gotoKline();
            break;
        case 1:
            if (isMineStock) {
                delFromMineList();
                showToast();
            } else {
                addToMineList();
                showToast();
            }
            break;
        case 2:
            sendDetailData();
            showPankouDialog();
            break;
        // Index: switchtype 1 and the big-trade list. Others: the web view of kind 5.
        case 3:
            Globe.isPopup = true;
            if (type == 0) {
                switchtype = 1;
                setScreen(2);
            } else {
                showSubMenu(false);
                setScreen(5);
            }
            break;
        // Index: the follow table. Others: the L2 chooser.
        case 4:
            Globe.isPopup = true;
            if (type == 0) {
                setScreen(1);
            } else {
                showList();
            }
            break;
        case 5:
            if (type == 0) {
                if (isMineStock) { // 从自选股移出
                    delFromMineList();
                    showToast();
                } else { // 添到自选股
                    addToMineList();
                    showToast();
                }
            } else {
                Bundle bd = new Bundle();
                bd.putInt("stockinfo", 2200);
                bd.putString("code", stockCode);
                changeTo(StockInfoScreen.class, bd);
            }
            break;
        // send(0) reloads every block from chart position 0 before the five-level dialog opens.
        case 6:
            send(0);
            showFiveDialog();
            break;
        // Clearing isFirstCreate makes sendStockDDE bundle the chart blocks, and isZiJin makes the
        // next 2930 block open the dialog.
        case 7:
            isFirstCreate = false;
            sendStockDDE();
            isZiJin = true;
            break;
        case 8:// 大单
            // bigs 2 shows listTable with a hint, and switchtype 2 lets the landscape D-pad switch
            // to the row list.
            bigs = 2;
            switchtype = 2;
            setScreen(3);
            break;
        case 9:
            gotoGgzx();
            break;
        case 10:
            Bundle bd = new Bundle();
            bd.putInt("screenId", 2030);
            bd.putString("code", Globe.stockCode);
            changeTo(StockDetailScreen.class, bd);
            break;
        }
    }

    /**
     * The address uses the prefix, the last two characters and the code without its prefix; the
     * title is the current name.
     */
    public void gotoGgzx() {
        Bundle bd = new Bundle();
        String url = "http://news.example/wap/data/ipad/stock/" + Globe.stockCode.substring(0, 2) + "/" + Globe.stockCode.substring(Globe.stockCode.length() - 2) + "/"
                + Globe.stockCode.substring(2) + "/index.json";
        bd.putString("title", Globe.stockName);
        bd.putString("url", url);
        changeTo(TVInfoScreen.class, bd);
    }

    public void onCreateOptionMenu(Menu menu) {
    }

    public void onOptionMenuSelect(int id) {
    }

    /**
     * The chooser's choice comes back through onOptionMenuSelect(String, int) to MoneySelect.
     */
    public void showList() {
        showMenuDialog("L2", L2_name);
        Globe.isPopup = false;
    }

    @Override
    public void onOptionMenuSelect(String title, int id) {
        MoneySelect(id);
    }

    /**
     * Forces kind 2 and chart mode 2 unless the chart is already in mode 2 or 3, then selects
     * series 0, 1 or 2. sendDDX runs only when that series has no data yet; the parameter and
     * local mode shadow the fields.
     */
    public void MoneySelect(int type) {
        int mode = minuteCtrl.getMode();
        if (kind != 2)
            kind = 2;
        if ((mode != 2) && (mode != 3)) {
            minuteCtrl.setMode(2);
        }
        switch (type) {
        case 0: {
            minuteCtrl.setLevel2Kind(0);
            if (minuteCtrl.getLevel2DDX() == null) {
                sendDDX();
            }
            break;
        }
        case 1: {
            minuteCtrl.setLevel2Kind(1);
            if (minuteCtrl.getLevel2TRADEVOL() == null) {
                sendDDX();
            }
            break;
        }
        case 2: {
            minuteCtrl.setLevel2Kind(2);
            if (minuteCtrl.getLevel2BUYSELL() == null) {
                sendDDX();
            }
            break;
        }
        }
    }

    /** 股票新闻 */
    public void sendStockInfo() {
        // Requests news for the code with 0, -1 and -10 as parameters; the 2602 parser in
        // httpCompleted handles the reply.
        StructRequest output = new StructRequest(2602);
        output.writeString(Globe.stockCode);
        output.writeShort(0);
        output.writeShort(-1);
        output.writeShort(-10);
        Request request = new Request(output, screenId);
        sendRequest(request, false);
        output.cloese();
    }

    /** 大单交易列表适配器 */
    private class MyAdapter extends BaseAdapter {
        /**
         * Backs the big-trade list with row arrays and one color per row, kept in two parallel
         * lists.
         */
        private ArrayList<String[]> dottdData = new ArrayList<String[]>();
        private ArrayList<Integer> color = new ArrayList<Integer>();
        public boolean isHave = false;
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(MinuteScreen.this);
        }

        /**
         * Rows whose second column is empty are skipped together with their color, so both lists
         * stay aligned; this hides rows with an unknown type byte.
         */
        public void setData(String[][] d, int[] c) {
            color.clear();
            dottdData.clear();
            for (int i = 0; i < d.length; i++) {
                if (d[i][1].length() != 0) {
                    color.add(Integer.valueOf(c[i]));
                    dottdData.add(d[i]);
                }
            }
        }

        public int getCount() {
            return dottdData.size();
        }

        public Object getItem(int position) {
            return dottdData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through ViewHolder. Rows with at least four columns show the fourth text and
         * use fixed widths and the sub-menu font size; shorter rows give the first column a third
         * of the screen width.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (dottdData != null) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listview_ele_3, null);
                    holder = new ViewHolder();
                    holder.tx1 = (TextView) convertView.findViewById(R.id.listele3_tx01);
                    holder.tx2 = (TextView) convertView.findViewById(R.id.listele3_tx02);
                    holder.tx3 = (TextView) convertView.findViewById(R.id.listele3_tx03);
                    holder.tx4 = (TextView) convertView.findViewById(R.id.listele3_tx04);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                convertView.setVisibility(View.VISIBLE);
                holder.tx1.setTextSize(Globe.stockPondFontNormal);
                holder.tx1.setTextColor(color.get(position));
                holder.tx2.setTextSize(Globe.stockPondFontNormal);
                holder.tx2.setTextColor(color.get(position));
                holder.tx3.setTextSize(Globe.stockPondFontNormal);
                holder.tx3.setTextColor(color.get(position));

                LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(Globe.fullScreenWidth / 3, (int) (Globe.stockPondFontNormal * 2));
                String[] data = dottdData.get(position);
                if (data.length >= 4) {
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(Globe.stockPondFontNormal * 5, (int) (Globe.stockPondFontNormal * 2));
                    ll2 = new LinearLayout.LayoutParams(Globe.stockPondFontNormal * 3, (int) (Globe.stockPondFontNormal * 2));
                    holder.tx2.setLayoutParams(ll);
                    holder.tx4.setVisibility(View.VISIBLE);
                    holder.tx4.setTextSize(Globe.subMenuFontWidth);
                    holder.tx4.setTextColor(color.get(position));
                    holder.tx4.setText(data[3]);
                    holder.tx4.setLayoutParams(ll);

                    holder.tx1.setTextSize(Globe.subMenuFontWidth);
                    holder.tx2.setTextSize(Globe.subMenuFontWidth);
                    holder.tx3.setTextSize(Globe.subMenuFontWidth);
                }
                holder.tx1.setLayoutParams(ll2);

                holder.tx1.setText(data[0]);
                holder.tx2.setText(data[1]);
                holder.tx3.setText(data[2]);
                return convertView;
            } else {
                return null;
            }
        }

        private class ViewHolder {
            TextView tx1;
            TextView tx2;
            TextView tx3;
            TextView tx4;
        }
    }

    public static void getOtherInstance(WindowsManager win) {
        MinuteScreen.win = win;
    }

    public void setKlineInstance(KlineScreen ks) {
        kline = ks;
    }

    private void positionInit() {

    }

    /**
     * Requests a redraw of each control that currently exists.
     */
    public void update() {
        if (minuteCtrl != null)
            minuteCtrl.postInvalidate();
        if (minWCtrl != null)
            minWCtrl.postInvalidate();
        if (listCtrl != null)
            listCtrl.postInvalidate();
        if (listTable != null)
            listTable.postInvalidate();
        if (menuCtrl != null)
            menuCtrl.postInvalidate();
        if (subMenuCtrl != null)
            subMenuCtrl.postInvalidate();
        if (progressCtrl != null)
            progressCtrl.postInvalidate();
        if (mListView != null)
            mListView.postInvalidate();

    }

    /**
     * Requests 2939, 2206, 2940 and the chart at Globe.point; screen id 2030 adds 2941 from
     * beginId with number rows. The same request is sent and registered for auto refresh.
     */
    public void sendDetailData() {
        StructRequest[] output;
        if (screenId == 2030) {
            output = new StructRequest[5];
            output[0] = new StructRequest(2939);
            output[0].writeString(Globe.stockCode);
            output[1] = new StructRequest(2206);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2940);
            output[2].writeString(Globe.stockCode);
            output[3] = new StructRequest(2942);
            output[3].writeString(Globe.stockCode);
            output[3].writeShort(Globe.point);
            output[4] = new StructRequest(2941);
            output[4].writeString(Globe.stockCode);
            output[4].writeInt(beginId);
            output[4].writeShort(number);
        } else {
            output = new StructRequest[4];
            output[0] = new StructRequest(2939);
            output[0].writeString(Globe.stockCode);
            output[1] = new StructRequest(2206);
            output[1].writeString(Globe.stockCode);
            output[2] = new StructRequest(2940);
            output[2].writeString(Globe.stockCode);
            output[3] = new StructRequest(2942);
            output[3].writeString(Globe.stockCode);
            output[3].writeShort(Globe.point);
        }

        Request request = new Request(output, screenId);
        sendRequest(request, true);
        setAutoRequest(request);
    }

    /**
     * ListView放在ScrollView中时无法自行算出高度，所以要通过此方法来重新计算listView的高度
     * */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Each row is measured with an unspecified size and the heights are summed, plus one
        // divider between each pair of rows. The list's layout params must be
        // LinearLayout.LayoutParams, as goToFrame03 and goToFrame04 set them. With no adapter the
        // height is left unchanged.
        if (listAdapter == null) {
            return;
        } else {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
            params.height = listView.getDividerHeight() * (listAdapter.getCount() - 1) + totalHeight;
            listView.setLayoutParams(params);// listView.getDividerHeight()获取子项间分隔符占用的高度
        }
    }

    /**
     * Clears Globe.isPopup so the menu key can open the popup again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Globe.isPopup = false;
    }

    /**
     * 显示添加提示
     * */
    private void showToast() {
        // Called after the toggle, so isMineStock already holds the new state.
        if (isMineStock) {
            initToast("已添加自选");
        } else {
            initToast("已删除自选");
        }
    }

}
