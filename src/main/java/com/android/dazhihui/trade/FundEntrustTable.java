/*
 * Shows a paged table of fund entrust records for a date range passed in the launching intent.
 * init places a TableCtrl in the frame layout and sends request 11908 with the start offset
 * beginID and page size number. httpCompleted parses the reply into data and colors, fills the
 * table and sets the title to current page over total pages. clickSpecItem shifts beginID by one
 * page, puts in a fresh table and requests again. goToMinute opens the Cancel screen with the
 * selected row's details, while key, touch and fling events go to the current TableCtrl.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.TableCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Functions;

public class FundEntrustTable extends WindowsManager {

    private String sdate;
    private String edate;
    private FrameLayout m_FrameLayout;
    /**
     * Rows per page; sent as field 1277 and used as the divisor for page counts and offset steps.
     */
    private int number = Globe.Table_Number; // 代表每页行数
    private TableCtrl tableCtrl;
    /**
     * Zero-based offset of the first requested row, sent as field 1206; it moves in steps of
     * number and never goes below 0.
     */
    private int beginID = 0;		// 表格的起始ID
    /**
     * Copied from totalCount after each successful reply; it bounds forward paging in
     * clickSpecItem.
     */
    private int totalNumber;		// 表格所有请求到的行数

    private int totalPage;		// 总页数
    private int curPage;		// 当前的页码
    /**
     * Flipped only when a back-page action happens while already on the first page.
     */
    private byte turn = 1;		// 在0和1之间切换

    /**
     * headers and fields come from TradeLogin when set, else from defaults; they are
     * index-aligned, so column n is filled from field n, and fields must be at least as long as
     * headers.
     */
    String[] headers	              = TradeLogin.Headers11909 == null ? new String[] {"基金名称","委托状态","委托份额","委托金额","委托类别","申报时间","合同号","基金代码"} :TradeLogin.Headers11909; // 字段名称
    String[] fields              = TradeLogin.fields11909 == null ? new String[] {"1091","1043","1111","1093","1283","1038","1042","1090"} :TradeLogin.fields11909; // 字段编号

    protected boolean showHeader = true;
    protected int count = 0; // 总笔数
    protected int startIndex = 0; // 第一笔索引
    protected int totalCount = 0; // 查询总笔数
    protected DataHolder holder;
    public String[][] data = null; // 数据
    public int[][] colors = null;
    int keyCode;

    @Override
    public void init() {
        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        // getExtras must not be null here; both dates are sent as fields 1022 and 1023.
        sdate = bd.getString("sdate");
        edate = bd.getString("edate");

        screenId = 3064;
        setContentView(R.layout.stockregionlist_layout);
        m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
        tableCtrl = new TableCtrl(this);
        tableCtrl.setHead(headers, false);
        m_FrameLayout.addView(tableCtrl);
        
        // The first request uses beginID 0, so the first page loads as soon as the screen opens.
        sendTodayFund();
    }

    public void sendTodayFund() {	// 发送请求数据
        // Puts the date range, offset and page size into one pack; the tag 2 given to sendRequest
        // is the id httpCompleted checks before parsing.
        DataHolder dh = TradeHelper.getDataHolder("11908").setString("1022", sdate).setString("1023", edate).setInt("1206", beginID).setInt("1277", number);
        TradePack[] p = {new TradePack(dh.getData())};
        Request request = new Request(p,21000,screenId);
        sendRequest(request, 2);
    }

    public void setBeginID(int _beginID) { // 设置表格的起始ID
        this.beginID = _beginID;
    }

    /**
     * 相应函数 得到服务器返回的数据
     */
    @Override
    public void httpCompleted(Response baseResponse) {
        // The "more" mark is cleared first and set again only when a full page arrives.
        tableCtrl.setMoreInfo(false);
        TradePack[] p = baseResponse.getTradePack();
        // Replies tagged -1369 are ignored.
        if (baseResponse.getTradeRuestId() == -1369) {
        } else {
            if (p == null) {
                Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (baseResponse.getTradeRuestId() == 2) {
                    if (p == null) {
                        Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {//分析数据
                        TradePack pack = p[0];
                        DataHolder dh = DataHolder.getFrom(pack.getData());
                        if (!dh.isOK()) {
                            Toast toast = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            count = dh.getRowCount();
                            data = new String[count][headers.length];
                            colors = new int[count][headers.length];
                            if (count > 0) {
                                // Field 1289 holds the total matching records; it is read only
                                // when rows came back, so an empty page keeps the previous total.
                                totalCount = dh.getInt("1289");
                                data = new String[count][headers.length];
                                for (int i = 0; i < count; i++) {
                                    for (int n = 0; n < headers.length; ++n) {
                                        data[i][n] = dh.getString(i, fields[n]);
                                    }
                                }
                                holder = dh;
                                setValue(dh);
                                tableCtrl.setFields(fields);
                                tableCtrl.setData(data, colors);
                            } else {
                                tableCtrl.clearData();
                            }

                            // A page exactly as long as number may have more rows after it, so the
                            // table shows the more mark.
                            if (count == number) {
                                tableCtrl.setMoreInfo(true);
                            }
                            this.totalNumber = totalCount;
                            // Ceiling division, e.g. total 45 and page size 20: 45/20 = 2,
                            // remainder 5, so 3 pages; beginID 40 gives page 40/20+1 = 3, title
                            // "基金历史委托3/3". A total of 0 is shown as 1 page.
                            totalPage = totalNumber / number;
                            if (totalNumber % number != 0) {
                                ++totalPage;
                            }
                            curPage = beginID == 0 ? 1 : beginID / number + 1;
                            if (totalPage == 0) {
                                totalPage = 1;
                            }
                            super.setTitle("基金历史委托" + curPage + "/" + totalPage);
                        }
                    }
                }
            }

        }
    }

    protected void setValue(DataHolder dh) {
        int i;
        // Each cell's color comes from TradeHelper.getCellColor by row and column; colors must
        // already be sized count by headers.length.
        for (i = 0; i < count; i++) {
            colors[i][0] = TradeHelper.getCellColor(i, 0);
            for(int k=1;k<headers.length;k++){
                colors[i][k] = TradeHelper.getCellColor(i, k);
            }
        }
    }

    /**
     * 捕获list里的点击事件，该接口必须实现
     */
    @Override
    public boolean clickSpecItem() {
        // State 2 away from the first page steps back one page, clamped at 0, e.g. beginID 10 with
        // page size 20 gives -10, then 0. A fresh TableCtrl replaces the old one, so stale rows
        // vanish before the reply.
        if(tableCtrl.state == 2 && beginID > 0 ){
            beginID -= number;
            beginID = beginID < 0?0:beginID;
            tableCtrl = new TableCtrl(this);
            tableCtrl.setHead(headers, false);
            m_FrameLayout.removeAllViews();
            m_FrameLayout.addView(tableCtrl);
            sendTodayFund();
            return true;
        }else if(tableCtrl.state == 3 && (beginID + number) < totalNumber){
            beginID += number;
            tableCtrl = new TableCtrl(this);
            tableCtrl.setHead(headers, false);
            m_FrameLayout.removeAllViews();
            m_FrameLayout.addView(tableCtrl);
            sendTodayFund();
            return true;
        }else if(tableCtrl.state == 2 && beginID == 0){
            turn = (byte) (turn == 0?1:0);
            tableCtrl = new TableCtrl(this);
            tableCtrl.setHead(headers, false);
            m_FrameLayout.removeAllViews();
            m_FrameLayout.addView(tableCtrl);
            sendTodayFund();
            return true;
        }
        // Returns false when no paging case applies, leaving the click to other handling.
        return false;
    }

    /**
     * 显示选中委托的详情
     */
    @Override
    public void goToMinute() {
        // With no rows there is nothing to show; otherwise the selected index is used directly as
        // a row of data.
        if (count == 0) {
            return;
        }
        int select = tableCtrl.getSelectIndex();

        String[] s = data[select];
        StringBuffer str = new StringBuffer();
        // The text starts with the contract number from field 1042, then the first six columns,
        // with "-" for missing values; headers needs at least six entries.
        str.append("合 同 号: ").append(holder.getString(select, "1042"));
        for(int i=0;i<6;i++){
            String tem = s[i];
            if(tem == null){
                tem = "-";
            }
            str.append("\n").append(headers[i]).append(": ")
                    .append(tem);
        }
        Bundle bd = new Bundle();
        // The Cancel screen receives the whole text under the key "str".
        bd.putString("str", str.toString());
        changeTo(Cancel.class, bd);
    }

    public void onFlingLeft() {
        if (tableCtrl != null) {
            tableCtrl.CtrlFlingLeft();
        }
    }

    public void onFlingRight() {
        if (tableCtrl != null) {
            tableCtrl.CtrlFlingRight();
        }
    }

    @Override
    public void httpException(Exception error) {
    }

    @Override
    public void onFlingUp() {
        if (tableCtrl != null) {
            tableCtrl.CtrlFlingUp();
        }
    }

    @Override
    public void onFlingDown() {
        if (tableCtrl != null) {
            tableCtrl.CtrlFlingDown();
        }
    }

    @Override
    public void clean() {
    }

    //按键按下
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Functions.Log("keyCode=" + keyCode);

        this.keyCode = keyCode;
        switch (this.keyCode) {
            // Enter opens the selected record's details; any other key goes to the table.
            case KeyEvent.KEYCODE_ENTER:
                goToMinute();
                break;
            default:
                if (tableCtrl != null) {
                    tableCtrl.onPressed(keyCode);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //按键放开
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The stored key is reset to 0 on release, before the table is told.
        this.keyCode = 0;
        if (tableCtrl != null) {
            tableCtrl.onReleased(keyCode);
        }
        return super.onKeyUp(keyCode, event);
    }

    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Functions.Log("touch begin");
        // The gesture detector sees each event first; the table then gets it only if one exists.
        mGestureDetector.onTouchEvent(event);
        if (tableCtrl == null) {
            return true;
        }
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        x += 0;
        // y is shifted by Globe.beginY so the table gets coordinates relative to its own top; x
        // stays unchanged.
        y -= Globe.beginY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                tableCtrl.onPointerPressed(x, y);
                break;
            case MotionEvent.ACTION_UP:
                tableCtrl.onPointerReleased(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                tableCtrl.onPointerDragged(x, y);
                break;
            default:
                break;
        }
        Functions.Log("touch end");
        // Returns false after passing the event to the table.
        return false;
    }

    @Override
    public void LongPressControl(MotionEvent e) {
        if (tableCtrl != null) {
            int x = (int) e.getX();
            int y = (int) e.getY();

            y -= Globe.beginY;
            // Only a down action starts the table's long press handling.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                tableCtrl.onLongPress(x, y);
            }
        }
    }

    @Override
    public void onCreateOptionMenu(Menu menu) {
        // Builds the options menu from the entrust table menu resource.
        super.createMenu(R.menu.entrusttable_menu, menu);
        return;
    }

    @Override
    public void onOptionMenuSelect(int itemId) {
        switch (itemId) {
            // This menu item opens the same detail screen as Enter.
            case R.id.tradetable_menuitem1:
                this.goToMinute();
                break;
        }
    }

    @Override
    public void update() {
        if (tableCtrl != null) {
            // postInvalidate asks for a redraw of the current table and may be called off the UI
            // thread.
            tableCtrl.postInvalidate();
        }
    }

    @Override
    public void destroy() {
    }

}
