/*
 * Shows a ranked, paged quote table for world-market index and foreign-exchange lists, and can
 * also request the RMB exchange-rate list. The screen id chosen in init decides the path: either
 * it redirects to a stock list, or it builds the table through goToTable and sends the first
 * ranking request. Ranking requests and replies share one wire layout, built in
 * sendCashRankingList and setCashRankingList and parsed in httpCompleted. The fields turn, seqID,
 * number, new_beginID and old_beginID carry the sort order and the paging window across calls.
 * Scrolling past either end of the table calls sendTable, which moves new_beginID and asks for ten
 * more rows; each reply then re-registers the auto-refresh request for the new window.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;

import java.util.Vector;

/**
 * 世界市场行情表格
 */
public class WorldMarketScreen extends WindowsManager {
    private TableLayout mTableLayout;
    private Rectangle rec_table_2;
    /**
     * Last key pressed in onKeyDown; onKeyUp sets it back to 0.
     */
    int keyCode;
    private GridViewAdapter adapter = null;// popupwindow 适配器
    private String[] listName = null;
    private String[] headers = null;
    /**
     * Nine entries that all default to false; goToTable hands this array to the table as its
     * clickable-header flags.
     */
    boolean[] canClick = new boolean[9];

    private byte turn = 0;// 排序：0降序，1升序
    private int number = 0;// 请求数量
    private int requestID = 0;// 请求ID
    private int requestType = 1;// 返回类型
    private int seqID = 1;// 排序字段id
    /**
     * Start index of the window being requested; httpCompleted compares it with old_beginID to
     * tell a refresh from a page move.
     */
    private int new_beginID = 0;// 排序之后开始ID
    /**
     * Start index of the window the table currently shows; it only takes the value of new_beginID
     * once a reply has been applied.
     */
    private int old_beginID = 0;// 上次开始ID

    @Override
    public void init() {
        Intent intent = this.getIntent();
        // A saved state overrides the intent extra, so after recreation the screen reopens the
        // same table rather than the one first launched.
        screenId = intent.getExtras().getInt("screenId");
        if (savedInstanceState != null) {
            screenId = savedInstanceState.getInt("screenId");
        }
        headers = getResources().getStringArray(R.array.hk_table_header);
        listName = getResources().getStringArray(R.array.world_gallery_name);
        String[] popupwin_world_names = this.getResources().getStringArray(R.array.world_gallery_name);
        adapter = new GridViewAdapter(WorldMarketScreen.this, 2, null, popupwin_world_names);
        switch (screenId) {
            // Screen 1200 is never shown here; it forwards to the stock list and marks this screen
            // finished.
            case 1200:
                Bundle bd = new Bundle();
                bd.putInt("screenId", 1200);
                changeTo(StockListScreen.class, bd);
                isFinished = true;
                break;
            case 5001:
                goToTable(screenId);
                // goToTable must run before setInit, because the reply handler writes into the
                // mTableLayout it creates.
                setInit(0x66);
                break;
            case 5002:
                goToTable(screenId);
                setInit(0x68);
                break;
            case 5005:
                sendRMBList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screenId", screenId);
    }

    @Override
    public void BitmapInit() {

    }

    @Override
    public void RectangleInit() {
        if (Globe.mTaskHeight == 0) {
            // Computed only once, while the global is still 0; later calls keep the first value.
            Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
        }
        if (orientation == 0) {// 竖屏
            // The table starts below the title bar plus 10% of Globe.arg1 and takes the full
            // width, with the title height taken off its height; both orientations use the same
            // rectangle.
            Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10 / 100, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H);
        } else {
            Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10 / 100, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Functions.Log("keyCode=" + keyCode);
        this.keyCode = keyCode;
        boolean bool = false;
        // Number keys are consumed here and nothing else is done with them.
        if (isNumKey(keyCode)) {
            bool = true;
        } else {
            switch (this.keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_CAMERA:
                    // When this is the only screen in the container, dialog 0 is shown instead of
                    // finishing, so the app is not left without a screen.
                    if (Globe.ViewContainer.size() <= 1) {
                        showDialog(0);
                    } else {
                        Globe.saveDpzsMenuPosition = 0;
                        finish();
                    }
                    break;
                case KeyEvent.KEYCODE_MENU://更多
                    openPopupwin();
                    break;
                case KeyEvent.KEYCODE_SEARCH://搜索
                    changeTo(SearchStockScreen.class);
                    break;
                case KeyEvent.KEYCODE_CHANNEL_UP://上一页
                case KeyEvent.KEYCODE_CHANNEL_DOWN://下一页
                    if (mTableLayout != null && mTableLayout.getVisibility() == View.VISIBLE) {
                        mTableLayout.requestFocus();
                    }
                    bool = true;
                    break;
                default:
                    break;
            }
        }
        // True only for number keys and channel up/down; back, menu, search and other keys return
        // false after being handled.
        return bool;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Functions.Log("release=" + keyCode);
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch at the activity level, so touches that reach the activity go no
        // further.
        return true;
    }

    @Override
    public void goToMinute() {

        Vector<String> codes = mTableLayout.getCode();
        if (codes != null) {
            int id = mTableLayout.getSelection();
            int len = codes.size();
            // The selection must index a loaded row; otherwise nothing happens and no screen
            // change is made.
            if (id >= 0 && id < len) {
                Globe.stockCode = codes.elementAt(id);
                // Column 0 of each row holds the name, as filled in httpCompleted.
                Globe.stockName = ((String[]) mTableLayout.getData().elementAt(id))[0];
                Globe.stockCodeArrayIndex = id;
                // The full code list is copied so the minute screen can step to neighbouring rows
                // from stockCodeArrayIndex.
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
     * Stores the ranking id that every later request of this screen sends, then fetches the first
     * page with a progress indicator.
     */
    private void setInit(int _requestID) {
        requestID = _requestID;
        sendCashRankingList(true);
    }

    /**
     * 请求发送表格
     *
     * @param showProgress
     */
    private void sendCashRankingList(boolean showProgress) {
        StructRequest output = new StructRequest(0xb8b);
        // The old auto-refresh request is removed first, so it cannot go on polling a window this
        // request replaces.
        delAutoRequest(autoRequest);
        // Fields are written in this exact order and width (short, short, byte, byte, short,
        // short); httpCompleted reads the reply for the same request id 0xb8b.
        output.writeShort(requestID);// 排行id
        output.writeShort(requestType);// 返回类型
        output.writeByte(seqID);// 排序字段
        output.writeByte(turn);// 排序，0降序，1升序
        output.writeShort(new_beginID);// 开始id
        output.writeShort(number);// 请求数量
        Request request = new Request(output, screenId);
        sendRequest(request, showProgress);
        output.cloese();
    }

    /**
     * Same layout as sendCashRankingList, but the start and length come from the rows the table
     * now holds, and the request is registered for automatic resending instead of being sent once.
     */
    public void setCashRankingList() {
        StructRequest output = new StructRequest(0xb8b);
        output.writeShort(requestID);// 排行id
        output.writeShort(requestType);// 返回类型
        output.writeByte(seqID);// 排序字段
        output.writeByte(turn);// 排序，0降序，1升序
        output.writeShort(mTableLayout.getBeginId());// 开始id
        output.writeShort(mTableLayout.getDataLen());// 请求数量
        Request request = new Request(output, screenId);
        setAutoRequest(request);
        // Kept in the field so that the next page request or sort change can delete it.
        autoRequest = request;
    }

    @Override
    public void sendTable(int type) {
        // Type 2 pages upward; at start 0 there is nothing above, so no request is sent.
        if (type == 2) {
            if (new_beginID != 0) {
                delAutoRequest(autoRequest);
                number = 10;
                // Steps back ten rows and clamps at 0: a begin id of 25 gives 15, and a begin id
                // of 7 gives 0.
                new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
                sendCashRankingList(false);
            }
        } else if (type == 3) {
            Vector<String[]> data = mTableLayout.getData();
            // Type 3 pages downward, but only while rows exist and the last reply showed more rows
            // beyond the window.
            if (data != null && mTableLayout.hasMoreInfo()) {
                delAutoRequest(autoRequest);
                // Continues right after the last shown row: an end id of 49 gives a start of 50.
                new_beginID = mTableLayout.getEndId() + 1;
                number = 10;
                sendCashRankingList(false);
            }
        }
    }

    /**
     * 人民币汇率请求
     */
    private void sendRMBList() {
        // Sends one zero byte, shows progress, and registers the same request for automatic
        // resending.
        StructRequest output = new StructRequest(0x9c4);
        output.writeByte(0);
        Request request = new Request(output, screenId);
        sendRequest(request, true);
        setAutoRequest(request);
        output.cloese();
    }

    @Override
    public void httpException(Exception e) {
        httpException();
    }

    @Override
    public void httpCompleted(Response resp) {
        try {
            byte[] tmp = resp.getData(0xb8b);
            if (tmp != null) {
                StructResponse input = new StructResponse(tmp);
                // The first short of the reply is read and discarded; it is read only to keep the
                // stream position.
                input.readShort();
                int type = input.readShort();//返回类型
                int totalNumber = input.readShort();
                // count is the number of records in this reply and sets the size of both row
                // arrays; totalNumber is the size of the whole ranking.
                int count = input.readShort();
                String[][] dataTmp = new String[count][headers.length];
                int[][] colorsTmp = new int[count][headers.length];

                int b = 0;
                int e = b + count;
                e--;
                // The end has been reached when this window covers the last row; for example start
                // 40, count 10 and total 50 gives 50 >= 50, so the table stops asking for more.
                if (new_beginID + count >= totalNumber) {
                    mTableLayout.setMoreInfo(false);
                } else {
                    mTableLayout.setMoreInfo(true);
                }
                mTableLayout.setAllLength(totalNumber);
                // i runs from e down to 0, and Math.abs(i - e) + b equals e - i, so rows are still
                // filled 0, 1, 2 ... in the order records are read.
                for (int i = e; i >= b; i--) {
                    String code = input.readString();
                    dataTmp[Math.abs(i - e) + b][0] = input.readString();
                    // Colours here are fixed ARGB integers, except for the price columns, which
                    // Drawer.getColor picks by comparing with the previous close.
                    colorsTmp[Math.abs(i - e) + b][0] = -25600;
                    int nXdp = input.readByte();// 小数位
                    int nMarket = input.readByte();
                    System.out.println("==type: " + nMarket);
                    int nSjjw = input.readInt();// 昨收
                    // One int between the previous close and the latest price is read and dropped
                    // so that later fields line up.
                    input.readInt();
                    int nZxj = input.readInt();// 最新价
                    int nZgcj = input.readInt();// 最高价
                    int nZdcj = input.readInt();// 最低价
                    int nCjje = input.readInt();//成交金额
                    int nCjzl = 0;//成交总量
                    // Only a positive return type carries a skipped short followed by the total
                    // volume; otherwise volume stays 0.
                    if (type > 0) {
                        input.readShort();
                        nCjzl = input.readInt();
                    }

                    dataTmp[Math.abs(i - e) + b][1] = Drawer.formatPrice(nZxj, nXdp);
                    colorsTmp[Math.abs(i - e) + b][1] = Drawer.getColor(nZxj, nSjjw);
                    //涨跌幅
                    dataTmp[Math.abs(i - e) + b][2] = Drawer.formatRate(nZxj, nSjjw);
                    colorsTmp[Math.abs(i - e) + b][2] = colorsTmp[Math.abs(i - e) + b][1];
                    //涨跌
                    dataTmp[Math.abs(i - e) + b][3] = Drawer.formatDelta(nZxj, nSjjw, nXdp);
                    colorsTmp[Math.abs(i - e) + b][3] = colorsTmp[Math.abs(i - e) + b][1];
                    //昨收
                    dataTmp[Math.abs(i - e) + b][4] = Drawer.formatPrice(nSjjw, nXdp);
                    colorsTmp[Math.abs(i - e) + b][4] = -1;
                    //成交量
                    dataTmp[Math.abs(i - e) + b][5] = Functions.formatNumString(Drawer.parseLong(nCjzl));
                    colorsTmp[Math.abs(i - e) + b][5] = -256;
                    //成交额
                    dataTmp[Math.abs(i - e) + b][6] = Functions.formatNumString(Drawer.parseLong(nCjje) * 10000L);
                    colorsTmp[Math.abs(i - e) + b][6] = -16711681;
                    //最高价
                    dataTmp[Math.abs(i - e) + b][7] = Drawer.formatPrice(nZgcj, nXdp);
                    colorsTmp[Math.abs(i - e) + b][7] = Drawer.getColor(nZgcj, nSjjw);
                    //最低价
                    dataTmp[Math.abs(i - e) + b][8] = Drawer.formatPrice(nZdcj, nXdp);
                    colorsTmp[Math.abs(i - e) + b][8] = Drawer.getColor(nZdcj, nSjjw);
                    //股代码
                    dataTmp[Math.abs(i - e) + b][9] = code;
                    colorsTmp[Math.abs(i - e) + b][9] = -256;
                }
                // A reply that holds the whole ranking is copied cell by cell into arrays of the
                // same size and then applied the same way as a partial page.
                if (totalNumber <= count) {
                    String[][] data = new String[count][headers.length];
                    int[][] colors = new int[count][headers.length];
                    for (int i = 0; i < count; i++) {
                        for (int j = 0; j < headers.length; j++) {
                            data[i][j] = dataTmp[i][j];
                            colors[i][j] = colorsTmp[i][j];
                        }
                    }
                    mTableLayout.setSendId(new_beginID);
                    // Mode 0 refreshes rows in place when the window has not moved and the table
                    // already has data; any other case loads the rows as new with mode 1.
                    int initType = (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) ? 0 : 1;// initType:0 init:1
                    mTableLayout.setData(initType, data, colors);
                    mTableLayout.forceSend(false);
                    // After a page move the selection shifts by one row: down the list a move
                    // happens only once the table holds at least 50 rows, while a move up always
                    // shifts.
                    if (new_beginID != old_beginID) {
                        if (new_beginID > old_beginID) {
                            if (mTableLayout.getDataLen() >= 50) {
                                mTableLayout.moveUpOneItem();
                            }
                        } else {
                            mTableLayout.moveDownOneItem();
                        }
                    }
                    old_beginID = new_beginID;
                    if (initType == 1) {
                        // Only a newly loaded window re-registers the auto-refresh request, so the
                        // polling request always matches the rows shown.
                        setCashRankingList();
                    }
                    return;
                }
                mTableLayout.setSendId(new_beginID);
                int initType = (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) ? 0 : 1;// initType:0 init:1
                mTableLayout.setData(initType, dataTmp, colorsTmp);
                mTableLayout.forceSend(false);
                if (new_beginID != old_beginID) {
                    if (new_beginID > old_beginID) {
                        if (mTableLayout.getDataLen() >= 50) {
                            mTableLayout.moveUpOneItem();
                        }
                    } else {
                        mTableLayout.moveDownOneItem();
                    }
                }
                old_beginID = new_beginID;
                if (initType == 1) {
                    setCashRankingList();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure the start index goes back to the window still shown, so a later
            // page request starts from the right place.
            new_beginID = old_beginID;
            mTableLayout.forceSend(false);
        }
    }

    /**
     * 进入表格
     *
     * @param id 表格界面id
     */
    public void goToTable(int id) {
        // Both offsets are reset so that the first reply counts as a fresh load (mode 1).
        new_beginID = 0;
        old_beginID = 0;
        screenId = id;
        this.setContentView(R.layout.table_layout);
        this.setFatherLayout(findViewById(R.id.table_layout));
        CustomTitle upbar = ((CustomTitle) findViewById(R.id.table_upbar));
        mTableLayout = ((TableLayout) findViewById(R.id.table_tableLayout));
        mTableLayout.setFocusable(true);
        // Keeps the table's own focus flag in step with the view's focus and redraws it so the
        // change shows.
        mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTableLayout.setFocus(hasFocus);
                mTableLayout.postInvalidate();
            }
        });

        // Both screen ids get the same layout, placed at the position and size of Globe.recTable
        // from RectangleInit.
        if (screenId == 5001) {
            RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(),
                    Globe.recTable.getHeight());
            m_LayoutParams.setMargins(Globe.recTable.getX(), (Globe.recTable.getY()), 0, 0);

            mTableLayout.setLayoutParams(m_LayoutParams);
        } else {
            RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(),
                    Globe.recTable.getHeight());
            m_LayoutParams.setMargins(Globe.recTable.getX(), (Globe.recTable.getY()), 0, 0);

            mTableLayout.setLayoutParams(m_LayoutParams);
        }

        mTableLayout.setHeaders(headers);
        mTableLayout.setCanClick(canClick);// 不可点击
        mTableLayout.setHeadColum(2);

        // Sets the page size of the first request; later paging in sendTable uses 10.
        number = Globe.Table_Number_;
        // Only screens 5001 and 5002 get a title; any other id leaves the name null.
        String name = null;
        switch (screenId) {
            case 5001:
                name = getString(R.string.wmzs);
                break;
            case 5002:
                name = getString(R.string.whsc);
                break;
        }

        mTableLayout.setStockName(name);
        upbar.setTitle(name);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android reports portrait as 1 and landscape as 2, so portrait becomes 0, which
        // RectangleInit tests for.
        orientation = newConfig.orientation - 1;

        Functions.Log("orientation = " + orientation);
        // The window and rectangles are rebuilt before any layout is applied, because the code
        // below reads Globe.recTable.
        windowInit();
        BitmapInit();
        RectangleInit();

        closePopupwin();
        if (mTableLayout == null) {
            return;
        }
        // rec_table_2 is used only for screen 5001 and only when it is set; otherwise the
        // rectangle from RectangleInit applies.
        if (screenId == 5001 && rec_table_2 != null) {
            RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(rec_table_2.getWidth(),
                    rec_table_2.getHeight());
            m_LayoutParams.setMargins(rec_table_2.getX(), (rec_table_2.getY()), 0, 0);

            mTableLayout.setLayoutParams(m_LayoutParams);
            mTableLayout.setRect(rec_table_2);
        } else {
            RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(),
                    Globe.recTable.getHeight());
            m_LayoutParams.setMargins(Globe.recTable.getX(), (Globe.recTable.getY()), 0, 0);

            mTableLayout.setLayoutParams(m_LayoutParams);
            mTableLayout.setRect(Globe.recTable);
        }

        // The table resets its scroll position and re-initialises itself with the new size, then
        // adds its loading item.
        mTableLayout.revertYPosition();
        mTableLayout.init();
        mTableLayout.addLoadItem();
    }

    @Override
    public void clean() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void update() {

    }

    @Override
    public void onCreateOptionMenu(Menu menu) {

    }

    @Override
    public void onOptionMenuSelect(int id) {

    }

    @Override
    public void switchMarket(int selectMarket) {
        // Market 0 opens the 1200 stock list and market 1 opens the 1300 list, and both finish
        // this screen; any other value is ignored.
        if (selectMarket == 0) {
            Bundle bd = new Bundle();
            bd.putInt("screenId", 1200);
            changeTo(StockListScreen.class, bd);
            this.finish();
        } else if (selectMarket == 1) {
            Bundle bd = new Bundle();
            bd.putInt("screenId", 1300);
            changeTo(StockListScreen.class, bd);
            this.finish();
        }
    }

    @Override
    public void seqTable(int cid) {
        Functions.Log("seqtable id = " + cid);
        int id = 0;
        // Column 1 sorts by field 4 and column 2 by field 1; any other column sends field 0.
        switch (cid) {
            case 1:
                id = 4;
                break;
            case 2:
                id = 1;
                break;
        }
        // A new sort field always starts descending, and picking the same field again flips the
        // order. Since seqID starts at 1, the first click on column 2 switches to ascending.
        if (id != seqID) {
            turn = 0;
        } else {
            turn = turn == 0 ? (byte) 1 : (byte) 0;
        }
        seqID = id;
        // A new sort order starts again from the top: the offsets are reset, the rows are cleared
        // and the first page is sent with progress.
        new_beginID = 0;
        old_beginID = 0;
        mTableLayout.revertYPosition();
        mTableLayout.removeData();
        sendCashRankingList(true);
    }

    @Override
    public void openPopupwin() {
        // 每行显示5项
        int width = Globe.fullScreenWidth;
        int height = 0;
        int row = 0;
        // Items are laid out five per row, and height is the number of rows times the row height:
        // 7 items give 2 rows and 10 give 2, while 5 or fewer use one row.
        if (adapter.getCount() <= 5) {
            height = Globe.popUpWin_Height;
        } else {
            if (adapter.getCount() % 5 == 0) {
                row = adapter.getCount() / 5;
            } else {
                row = adapter.getCount() / 5 + 1;
            }
            height = row * Globe.popUpWin_Height;
        }
        layoutPopupwin(width, height, adapter);
        super.openPopupwin();
    }

    @Override
    public void popWinItemSelected(int id) {
        // Items 0 and 1 open the 1200 and 1300 stock lists, and item 2 reopens this screen on the
        // 5001 table; each finishes the current screen, and other ids do nothing.
        switch (id) {
            case 0:
                Bundle bd = new Bundle();
                bd.putInt("screenId", 1200);
                changeTo(StockListScreen.class, bd);
                this.finish();
                break;
            case 1:
                bd = new Bundle();
                bd.putInt("screenId", 1300);
                changeTo(StockListScreen.class, bd);
                this.finish();
                break;
            case 2:
                bd = new Bundle();
                bd.putInt("screenId", 5001);
                changeTo(WorldMarketScreen.class, bd);
                this.finish();
                break;
        }
    }
}
