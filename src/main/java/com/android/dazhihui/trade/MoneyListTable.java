/*
 * Shows a paged table of fund-flow records for a date range that arrives in the launching intent.
 * init reads the range, places a TableCtrl in the frame layout and requests the first page with
 * service 11150; httpCompleted turns the reply into the data and colors arrays, hands them to the
 * table and sets the title to the current and total page. clickSpecItem reacts to table states 2
 * and 3 by moving beginID a page back or forward, replacing the TableCtrl and sending the request
 * again. Key, touch, fling and long-press events go to the current tableCtrl, and Enter or the
 * menu item opens a text summary of the selected row.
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

public class MoneyListTable extends WindowsManager {

    private String sdate;
    private String edate;
    /**
     * Page size, sent as field 1277 and also used to count pages and to step beginID.
     */
    private int number = Globe.Table_Number;               // 每页显示的记录条数
    /**
     * Zero-based offset of the first record to fetch, sent as field 1206.
     */
    private int beginID = 0;
    private byte turn = 1;
    int keyCode ;
    /**
     * Column titles; the data and colors arrays get headers.length columns, so fields must have at
     * least as many entries.
     */
    String [] headers = TradeLogin.Headers11151 == null?new String[]{"成交日期","成交数量","业务名称","发生金额","剩余金额 "}:TradeLogin.Headers11151;
    /**
     * Reply field codes read for each column, matched by index with headers.
     */
    String [] fields = TradeLogin.fields11151 == null?new String[]{"1045","1047","1083","1080","1081"}:TradeLogin.fields11151;
    protected boolean showHeader = true;
    protected int count = 0;
    protected int startIndex = 0;
    protected int totalCount = 0;
    protected DataHolder holder;
    public String[][] data = null;
    public int[][] colors = null;
    private int totalNumber;
    private int totalPage;
    private int curPage;
    private FrameLayout m_FrameLayout;
    private TableCtrl tableCtrl;
    @Override
    public void onCreateOptionMenu(Menu menu) {
        super.createMenu(R.menu.entrusttable_menu,menu);
    }
    @Override
    public void onOptionMenuSelect(int id) {
        switch(id) {
        case R.id.tradetable_menuitem1:
            goToMinute();
            break;
        }
    }
    @Override
    public void init() {
        // Expects the intent to carry extras holding sdate and edate.
        Intent intent=getIntent();
        Bundle bd = intent.getExtras();
        sdate=bd.getString("sdate");
        edate=bd.getString("edate");
        // screenId goes into every Request built by sendMoneyList.
        screenId = 3088;
        setContentView(R.layout.stockregionlist_layout);
        m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
        tableCtrl = new TableCtrl(this);
        tableCtrl.setHead(headers,false);
        m_FrameLayout.addView(tableCtrl);
        // The first request goes out with beginID still 0.
        sendMoneyList();

    }
    public void  sendMoneyList(){
            // Request id 2 given to sendRequest is the id httpCompleted checks before it parses a
            // reply.
            DataHolder dh = TradeHelper.getDataHolder("11150")
                    .setString("1022",sdate)
                    .setString("1023",edate)
                    .setInt("1028",0)
                    .setInt("1206",beginID)
                    .setInt("1277",number);
            TradePack[] packs = {new TradePack(dh.getData())};
            Request request = new Request(packs, 21000, screenId);
            sendRequest(request, 2);

    }

    public void setBeginID(int beginID) {
        this.beginID = beginID;
    }
    @Override
    public void httpCompleted(Response response) {
        // The more-info flag is cleared first, so it stays set only when this reply fills a whole
        // page.
        tableCtrl.setMoreInfo(false);
        TradePack[] pack = response.getTradePack();
        // Replies with this id are ignored and leave the table as it is.
        if(response.getTradeRuestId() == -1369){
            return;
        }
        if(pack == null) {
            Toast to = Toast.makeText(this,"　　连接失败，请重试!",Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
            return ;
        }
        if(response.getTradeRuestId() == 2) {
            if(pack == null) {
                Toast to = Toast.makeText(this,"　　连接失败，请重试!",Toast.LENGTH_SHORT);
                to.setGravity(Gravity.CENTER, 0, 0);
                to.show();
                return ;
            }
            TradePack tp = pack[0];
            DataHolder dh = DataHolder.getFrom(tp.getData());

            // A reply the server marks as failed shows its message and leaves the table and title
            // unchanged.
            if(!dh.isOK()) {
                Toast to = Toast.makeText(this,dh.getMessage(),Toast.LENGTH_SHORT);
                to.setGravity(Gravity.CENTER, 0, 0);
                to.show();
                return ;
            }
            // Rows are copied cell by cell from the reply by field code; the colors are filled in
            // by setValue.
            count = dh.getRowCount();
            data = new String[count][headers.length];
            colors = new int[count][headers.length];
            if(count > 0) {
                // totalCount is read only when rows arrived, so an empty reply keeps the earlier
                // total.
                totalCount = dh.getInt("1289");
                data = new String[count][headers.length];
                for(int i = 0;i < count;i++) {
                    for(int j = 0;j < headers.length;j++) {
                        data[i][j] = dh.getString(i,fields[j]);
                    }
                }
                holder = dh;
                setValue(dh);
                tableCtrl.setFields(fields);
                tableCtrl.setData(data,colors);
            } else {
                tableCtrl.clearData();
            }

            // A page holding exactly number rows hints that more records may follow.
            if(count == number) {
                tableCtrl.setMoreInfo(true);
            }
            totalNumber = totalCount;
            // Worked example: totalNumber 45 and number 20 give 45/20 = 2 with remainder 5, so 3
            // pages; beginID 40 then gives curPage 40/20+1 = 3 and the title reads page 3/3. A
            // total of 0 gives 0 pages, which is raised to 1.
            totalPage = totalNumber / number;
            if((totalNumber % number) != 0) {
                totalPage ++;
            }
            curPage = beginID == 0 ? 1 : (beginID / number+1);
            if (totalPage==0){
                totalPage=1;
            }
            MoneyListTable.super.setTitle("资金流水"+curPage+"/"+totalPage);
        }
    }

    /**
     * Gives every cell the color TradeHelper.getCellColor returns for its row and column; it must
     * run after colors has been sized to count rows.
     */
    protected void setValue(DataHolder dh) {
        for(int i = 0;i < count;i++) {
            colors[i][0] = TradeHelper.getCellColor(i,0);
            for(int j = 1;j < headers.length;j++) {
                colors[i][j] = TradeHelper.getCellColor(i,j);
            }
        }
    }


    @Override
    public void httpException(Exception exception) {
    }

    @Override
    public boolean clickSpecItem() {
        boolean r = true;
        // State 2 past the first page goes back one page and clamps at 0, for example beginID 20
        // with number 20 gives 0.
        if (tableCtrl.state==2 && beginID>0) {
            beginID = beginID - number;
            beginID = beginID < 0 ? 0 : beginID;
            // A fresh TableCtrl replaces the old one in the frame before the request, so later
            // input and replies reach the new control.
            tableCtrl = new TableCtrl(this);
            tableCtrl.setHead(headers,false);
            m_FrameLayout.removeAllViews();
            m_FrameLayout.addView(tableCtrl);
            sendMoneyList();
        } else if(tableCtrl.state == 3 &&(beginID + number < totalNumber)) {
            beginID = beginID + number;
            tableCtrl = new TableCtrl(this);
            tableCtrl.setHead(headers,false);
            m_FrameLayout.removeAllViews();
            m_FrameLayout.addView(tableCtrl);
            sendMoneyList();
        } else if(tableCtrl.state == 2 && beginID == 0) {
            // State 2 on the first page flips turn between 0 and 1 and reloads the same page,
            // since beginID stays 0.
            turn = (byte)(turn == 0 ? 1 : 0);
            tableCtrl = new TableCtrl(this);
            tableCtrl.setHead(headers,false);
            m_FrameLayout.removeAllViews();
            m_FrameLayout.addView(tableCtrl);
            sendMoneyList();
        } else {
            // False tells the caller that no paging action was taken.
            r = false;
        }
        return r;
    }

    public void update() {
        if(tableCtrl != null) {
            tableCtrl.postInvalidate();
        }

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
    /**
     * 按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Functions.Log("keyCode=" + keyCode);
        // The pressed key is kept until onKeyUp resets it to 0; Enter opens the row summary, and
        // every other key goes to the table.
        this.keyCode = keyCode;
        switch (this.keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                goToMinute();
                break;
            default:
                if(tableCtrl != null) {
                    tableCtrl.onPressed(keyCode);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keyCode = 0;

        if(tableCtrl != null) {
            tableCtrl.onReleased(keyCode);
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Functions.Log("touch begin");
        // The gesture detector sees each event first, so fling and long-press callbacks can fire
        // even when the table is absent.
        mGestureDetector.onTouchEvent(event);
        if(tableCtrl == null) {
            return true;
        }
        int eventCode = event.getAction();

        int x = (int)event.getX();
        int y = (int)event.getY();

        x += 0;
        // Touch y is moved by Globe.beginY before the table gets it; x is passed through
        // unchanged.
        y -= Globe.beginY;
        // 手指触碰
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                tableCtrl.onPointerPressed(x,y);
                break;
            // 手指离开
            case MotionEvent.ACTION_UP:

                tableCtrl.onPointerReleased(x,y);
                break;
            // 手指滑动
            case MotionEvent.ACTION_MOVE:
                tableCtrl.onPointerDragged(x,y);
        }

        Functions.Log("touch end");
        return false;
    }

    @Override
    public void LongPressControl(MotionEvent e){
        if(tableCtrl != null) {
            int x = (int)e.getX();
            int y = (int)e.getY();
            // Uses the same Globe.beginY shift as onTouchEvent, so long presses and taps map to
            // the same table points.
            y -= Globe.beginY;
            if(e.getAction()==MotionEvent.ACTION_DOWN) {
                tableCtrl.onLongPress(x,y);
            }
        }
    }
    @Override
    public void clean() {

    }

    @Override
    public void destroy() {

    }
    public void goToMinute(){
        // Works only when the last reply held rows; the selected index picks a row of data.
        if (count != 0) {
            int index = tableCtrl.getSelectIndex();
            String[] row = data[index];//用于存放一行表格数据
            StringBuffer info = new StringBuffer();
            for (int i = 0; i < row.length; i++) {
                String str = row[i];
                if (str == null) {
                    str = "-";
                }
                // Each column adds a line of the form "\n<header>: <value>", and a null cell shows
                // as "-", so an empty quantity cell becomes "\n成交数量: -".
                info.append("\n").append(headers[i]).append(": ").append(str);
            }
            Bundle bd = new Bundle();
            bd.putString("str", info.toString());
            // The summary text goes to the Cancel screen under the key "str".
            changeTo(Cancel.class, bd);
        }else {return;}
    }

}
