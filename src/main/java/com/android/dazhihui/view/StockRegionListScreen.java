/*
 * Shows a sector board as a paged, sortable table that keeps refreshing itself from the quote
 * server. With screen id 4500 it lists the sectors (list 105 through request 2955). Any other id
 * lists the members of sector screenId - 4500 and adds a header row for the sector's own index,
 * fetched with requests 2939 and 2940 for Globe.stockCode. init, the sort handlers and the paging
 * handler send a one-off request through sendRegionIndex or sendRegionDetail. httpCompleted parses
 * the reply into the TableLayout and, when the shown page changed, arms a repeating request with
 * setRegionIndex or setRegionDetail; the 2963 time reply cancels that repeat outside 9:00 to
 * 15:30.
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

import java.lang.reflect.Array;
import java.util.Vector;

public class StockRegionListScreen extends WindowsManager {
    /**
     * Last key pressed; onKeyUp clears it back to 0.
     */
    int keyCode;
    /**
     * First row index asked for in the next 2955 request; paging and sorting set it before
     * sending.
     */
    private int new_beginID;
    /**
     * Title text given to the table: the first header on the sector list, the chosen stock name
     * otherwise.
     */
    private String name;
    /**
     * Row count asked for per 2955 request: Globe.Table_Number_ after init, then 10 once sendTable
     * pages.
     */
    private int number;
    private int old_beginID;
    /**
     * Sort direction flag sent with each 2955 request and passed to the table: 0 when the sort
     * column changes, 1 when the same column is picked again.
     */
    private byte turn;

    String[] headers = null;
    /**
     * 129 has bits 0 and 7 set, so every 2955 row carries the volume block and the flag byte that
     * httpCompleted reads under those same bits.
     */
    private int requestType = 129;

    /**
     * Sort code written into 2955 requests: 4 for menu id 1, 1 for menu id 2.
     */
    private int seqID = 1;
    /**
     * Menu id of the current sort, kept so sortItemSelect can resend the same column.
     */
    private int sendSeqId = 1;
    /**
     * Total row count reported by the server; with the page start it decides whether more rows
     * exist.
     */
    private int totalNumber;
    private GridViewAdapter adapter = null;
    private TableLayout mTableLayout = null;

    /**
     * One flag per column; only columns 1 and 2 are clickable.
     */
    boolean[] canClick = {false, true, true, false, false, false, false, false, false};

    public void clean() {
    }

    /**
     * Leaving the sector list resets the selected sector id, so later screens don't see a stale
     * region.
     */
    public void destroy() {
        if (this.screenId == 4500) {
            Globe.regionId = 0;
        }
    }

    public void httpException(Exception e) {
        httpException();
    }

    /**
     * Reads each sub-reply the response holds, in the order 2955, 2939, 2940, 2963, and pushes the
     * parsed rows, colours and index row into the table.
     */
    public void httpCompleted(Response response) {
        byte[] respData1 = response.getData(2955);
        String[][] res = (String[][]) null;
        int[][] res1 = (int[][]) null;
        int[] cfgs = null;

        // The index row is written up to slot 9, so the header array must have at least ten
        // entries; the row arrays below use the same width.
        String[] regionIndexData = new String[this.headers.length];
        int[] regionIndexColor = new int[this.headers.length];
        StructResponse ins;
        int i;
        if (respData1 != null) {
            ins = new StructResponse(respData1);
            // Reply header: a skipped short, the field bits actually sent, the server's total row
            // count and the number of rows in this reply.
            ins.readShort();
            int reqType = ins.readShort();
            this.totalNumber = ins.readShort();
            int number = ins.readShort();
            int start = 0;
            int end = number - 1;
            // Both branches build rows of the same shape; only the sector list also keeps one
            // extra short per row in cfgs.
            if (this.screenId == 4500) {
                res = (String[][]) Array.newInstance(String.class, new int[]{number, this.headers.length});
                res1 = (int[][]) Array.newInstance(Integer.TYPE, new int[]{number, this.headers.length});
                cfgs = new int[number];
            } else {
                res = (String[][]) Array.newInstance(String.class, new int[]{number, this.headers.length});
                res1 = (int[][]) Array.newInstance(Integer.TYPE, new int[]{number, this.headers.length});
            }
            boolean hasMoreInfo = false;
            // Example: page start 20 with 10 rows and a total of 50 gives 30 < 50, so the table
            // shows there is more to load; with a total of 30 it does not.
            if (number + this.new_beginID < this.totalNumber) {
                hasMoreInfo = true;
            }
            this.mTableLayout.setMoreInfo(hasMoreInfo);
            this.mTableLayout.setAllLength(this.totalNumber);
            // rows are stored in the order they are read
            for (i = end; i >= start; i--) {
                // Each row is, in order: code, name, decimal places, a skipped byte, previous
                // close, a skipped int, now, high, low and amount, then the optional blocks below.
                String stockCode = ins.readString();
                res[Math.abs(i - end) + start][0] = ins.readString();
                res1[Math.abs(i - end) + start][0] = -25600;
                int defPoint = ins.readByte();
                ins.readByte();
                int lastday_close = ins.readInt();
                ins.readInt();
                int now = ins.readInt();
                int highest = ins.readInt();
                int lowest = ins.readInt();
                int jiaoyiPrice = ins.readInt();
                // The per-row short exists only in sector-list replies; reading it on other
                // screens would shift every following field.
                if (this.screenId == 4500) {
                    cfgs[Math.abs(i - end) + start] = ins.readShort();
                }
                int cjzl = 0;
                // These bit checks must match requestType; if a block is sent but not read, every
                // later row is misparsed.
                if (((reqType >>> 0) & 1) != 0) {
                    ins.readShort();
                    cjzl = ins.readInt();
                }
                int xuyao = 0;
                if (((reqType >>> 7) & 1) != 0) {
                    xuyao = ins.readByte();
                }
                res[Math.abs(i - end) + start][1] = Drawer.formatPrice(now, defPoint);
                res1[Math.abs(i - end) + start][1] = Drawer.getColor(now, lastday_close);
                res[Math.abs(i - end) + start][2] = Drawer.formatRate(now, lastday_close);
                res1[Math.abs(i - end) + start][2] = res1[Math.abs(i - end) + start][1];
                res[Math.abs(i - end) + start][3] = Drawer.formatDelta(now, lastday_close, defPoint);
                res1[Math.abs(i - end) + start][3] = res1[Math.abs(i - end) + start][1];
                res[Math.abs(i - end) + start][4] = Drawer.formatPrice(lastday_close, defPoint);
                res1[Math.abs(i - end) + start][4] = -1;
                res[Math.abs(i - end) + start][5] = Functions.formatNumString(Drawer.parseLong(cjzl));
                res1[Math.abs(i - end) + start][5] = -256;
                // The amount field is multiplied by 10000 before formatting, and the index row
                // below does the same.
                res[Math.abs(i - end) + start][6] = Functions.formatNumString(Drawer.parseLong(jiaoyiPrice) * 10000);
                res1[Math.abs(i - end) + start][6] = -16711681;
                res[Math.abs(i - end) + start][7] = Drawer.formatPrice(highest, defPoint);
                res1[Math.abs(i - end) + start][7] = Drawer.getColor(highest, lastday_close);
                res[Math.abs(i - end) + start][8] = Drawer.formatPrice(lowest, defPoint);
                res1[Math.abs(i - end) + start][8] = Drawer.getColor(lowest, lastday_close);
                // A flag byte of 1 switches the name cell to a different colour from the default
                // set above.
                if (xuyao == 1) {
                    res1[Math.abs(i - end) + start][0] = -1;
                }
                // Column 9 carries the row's code after the nine display columns.
                res[Math.abs(i - end) + start][9] = stockCode;
                res1[Math.abs(i - end) + start][9] = -256;
            }
            // The sector list is applied here; member lists wait for the 2940 index quote so the
            // rows and the index row are set together.
            if (this.screenId == 4500) {
                this.mTableLayout.setSendId(this.new_beginID);
                // issend is 1 when the page start moved or the table is still empty, e.g. the
                // first reply after init or seqTable; refresh replies for the same page give 0.
                int issend = this.new_beginID != this.old_beginID || this.mTableLayout.getDataLen() <= 0 ? 1 : 0;
                this.mTableLayout.setData(issend, res, res1, cfgs);
                this.mTableLayout.forceSend(false);
                // After paging forward the view moves up one item only once the table holds 50 or
                // more rows; paging back always moves down one item.
                if (this.new_beginID != this.old_beginID) {
                    if (this.new_beginID > this.old_beginID) {
                        if (this.mTableLayout.getDataLen() >= 50) {
                            this.mTableLayout.moveUpOneItem();
                        }
                    } else {
                        this.mTableLayout.moveDownOneItem();
                    }
                }
                this.old_beginID = this.new_beginID;
                // Re-arming only on a new page keeps repeating replies for the same page from
                // rebuilding the repeat request each time.
                if (issend == 1) {
                    setRegionIndex(105);
                }
            }
        }
        // 2939 must be parsed before 2940 because its previous close feeds the index rate and
        // change; without a 2939 reply it stays 0.
        respData1 = response.getData(2939);
        int lastday_close = 0;
        if (respData1 != null) {
            ins = new StructResponse(respData1);
            String stockCode = ins.readString();
            String stockName = ins.readString();
            ins.readByte();
            ins.readByte();
            ins.readShort();
            lastday_close = ins.readInt();
            ins.readInt();
            ins.readInt();
            ins.readInt();
            ins.readInt();
            regionIndexData[9] = stockCode;
            regionIndexData[0] = stockName;
        }
        respData1 = response.getData(2940);
        if (respData1 != null) {
            ins = new StructResponse(respData1);
            // Index prices are always formatted with two decimal places.
            int defPoint = 2;
            byte type = (byte) ins.readByte();
            int now = ins.readInt();
            ins.readInt();
            int highest = ins.readInt();
            int lowest = ins.readInt();
            long vol = Drawer.parseLong(ins.readInt());
            long amount = Drawer.parseLong(ins.readInt());
            ins.readInt();
            ins.readInt();
            ins.readInt();
            // Type 1 quotes carry three extra ints, and the depth pairs after them are read only
            // to consume the stream.
            if (type == (byte) 1) {
                ins.readInt();
                ins.readInt();
                ins.readInt();
            }
            ins.readShort();
            int depth = ins.readShort();
            for (i = 0; i < depth; i++) {
                ins.readInt();
                ins.readInt();
            }
            regionIndexData[1] = Drawer.formatPrice(now, defPoint);
            regionIndexData[2] = Drawer.formatRate(now, lastday_close);
            regionIndexData[3] = Drawer.formatDelta(now, lastday_close, defPoint);
            regionIndexData[4] = Drawer.formatPrice(lastday_close, defPoint);
            regionIndexData[5] = Functions.formatNumString(vol);
            regionIndexData[6] = Functions.formatNumString(amount * 10000);
            regionIndexData[7] = Drawer.formatPrice(highest, defPoint);
            regionIndexData[8] = Drawer.formatPrice(lowest, defPoint);
            regionIndexColor[0] = -25600;
            regionIndexColor[1] = Drawer.getColor(now, lastday_close);
            regionIndexColor[2] = regionIndexColor[1];
            regionIndexColor[3] = regionIndexColor[1];
            regionIndexColor[4] = -1;
            regionIndexColor[5] = -256;
            regionIndexColor[6] = -16711681;
            regionIndexColor[7] = Drawer.getColor(highest, lastday_close);
            regionIndexColor[8] = Drawer.getColor(lowest, lastday_close);
            regionIndexColor[9] = -256;
            // For member lists the table is updated only here, so rows from 2955 appear only when
            // a 2940 reply comes with them.
            if (this.screenId != 4500) {
                this.mTableLayout.setSendId(this.new_beginID);
                int issend = this.new_beginID != this.old_beginID || this.mTableLayout.getDataLen() <= 0 ? 1 : 0;
                this.mTableLayout.setData(issend, res, res1);
                this.mTableLayout.setRegionData(regionIndexData, regionIndexColor);
                this.mTableLayout.forceSend(false);
                if (this.new_beginID != this.old_beginID) {
                    if (this.new_beginID > this.old_beginID) {
                        if (this.mTableLayout.getDataLen() >= 50) {
                            this.mTableLayout.moveUpOneItem();
                        }
                    } else {
                        this.mTableLayout.moveDownOneItem();
                    }
                }
                this.old_beginID = this.new_beginID;
                if (issend == 1) {
                    // Re-arms the repeat request for this sector, numbered screenId - 4500.
                    setRegionDetail(this.screenId - 4500);
                }
            }
        }
        // Server clock reply; its hour, minute and second are kept globally.
        respData1 = response.getData(2963);
        if (respData1 != null) {
            ins = new StructResponse(respData1);
            ins.readShort();
            ins.readByte();
            ins.readByte();
            Globe.hour = ins.readByte();
            Globe.minute = ins.readByte();
            Globe.second = ins.readByte();
            // Example: 15:29 keeps the repeat running, while 15:30, 16:00 or 8:59 cancels it.
            if (Globe.hour < 9 || Globe.hour > 15 || (Globe.hour == 15 && Globe.minute >= 30)) {
                delAutoRequest(this.autoRequest);
            }
        }
    }

    /**
     * Opens what the selected row points to; with no code list nothing happens.
     */
    public void goToMinute() {
        Vector<String> code = mTableLayout.getCode();
        if (code != null) {
            int id = mTableLayout.getSelection();
            int size = code.size();
            // Selection -1 is the sector index header row, which opens that index instead of a
            // member.
            if (id == -1) {
                goToRegion();
                return;
            }
            if (id >= 0 && id < size) {
                switch (screenId) {
                    // Opens another instance of this screen with id regionId + 4500. When that id
                    // is 0 the target is the sector list itself, so this screen is finished.
                    case 4500:
                        Globe.stockCode = code.elementAt(id);
                        Globe.stockName = mTableLayout.getData().elementAt(id)[0];
                        Globe.regionId = (Integer) mTableLayout.getIds().elementAt(id);
                        Bundle bd = new Bundle();
                        bd.putInt("screenId", Globe.regionId + 4500);
                        changeTo(StockRegionListScreen.class, bd);
                        if (Globe.regionId == 0) {
                            finish();
                            return;
                        }
                        return;
                    default:
                        // The whole code list is copied into stockCodeArray with the chosen row as
                        // index, so the minute screen can step through the list.
                        Globe.stockCodeArrayIndex = 0;
                        Globe.stockCode = code.elementAt(id);
                        Globe.stockName = mTableLayout.getData().elementAt(id)[0];
                        Globe.regionId = 0;
                        Globe.stockCodeArrayIndex = id;
                        int i;
                        Globe.stockCodeArray = new String[size];
                        for (i = 0; i < code.size(); i++) {
                            Globe.stockCodeArray[i] = code.elementAt(i);
                        }
                        changeTo(MinuteScreen.class);
                        MinuteScreen.getOtherInstance(this);
                        return;
                }
            }
        }
    }

    /**
     * Puts the sector index first and the listed codes after it, e.g. 3 listed stocks give an
     * array of 4 with the index at slot 0, then opens the minute screen on slot 0.
     */
    public void goToRegion() {
        int i;
        Vector<String> code = mTableLayout.getCode();
        if (code != null) {
            int size = code.size();
            String regionCode = mTableLayout.getRegionCode();
            Globe.stockCode = regionCode;
            String regionName = mTableLayout.getRegionData()[0];
            Globe.stockName = regionName;
            Globe.regionId = 0;
            Globe.stockCodeArrayIndex = 0;
            Globe.stockCodeArray = new String[(size + 1)];
            Globe.stockCodeArray[0] = Globe.stockCode;
            for (i = 1; i < code.size() + 1; i++) {
                Globe.stockCodeArray[i] = code.elementAt(i - 1);
            }
            changeTo(MinuteScreen.class);
            MinuteScreen.getOtherInstance(this);
        }
    }

    public void BitmapInit() {
    }

    public void RectangleInit() {
        // The task bar height is computed only once, while it is still 0.
        if (Globe.mTaskHeight == 0) {
            Globe.mTaskHeight = ((int) (Globe.rec_btn2.getHeight() * Globe.scale_icon)) + 4;
        }
        if (this.orientation == 0) {
            // The table starts below the title plus arg1 * 10 / 100, e.g. arg1 200 adds 20 pixels,
            // and fills the remaining width.
            Globe.recTable = new Rectangle(0, (Globe.Title_H + ((Globe.arg1 * 10) / 100)) + 0, Globe.fullScreenWidth, (Globe.fullScreenHeight - Globe.Title_H) - 0);
        } else {
            Globe.recTable = new Rectangle(0, (Globe.Title_H + ((Globe.arg1 * 10) / 100)) + 0, Globe.fullScreenWidth, (Globe.fullScreenHeight - Globe.Title_H) - 0);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the screen id so a recreated screen reopens the same list.
        outState.putInt("screenId", this.screenId);
    }

    /**
     * Builds the table view and sends the first request; headers must be loaded first because both
     * the table and httpCompleted use their length.
     */
    public void init() {
        this.headers = getResources().getStringArray(R.array.region_table_header);
        Intent it = getIntent();
        this.screenId = it.getExtras().getInt("screenId");
        String[] popupWin_CashRaking_Names = getResources().getStringArray(R.array.minestock_popwin_array2);
        this.adapter = new GridViewAdapter(this, 2, null, popupWin_CashRaking_Names);
        // A saved screen id takes precedence over the one in the intent.
        if (savedInstanceState != null) {
            this.screenId = savedInstanceState.getInt("screenId");
        }
        this.new_beginID = 0;
        this.old_beginID = 0;
        setContentView(R.layout.table_layout2);
        setFatherLayout((View) findViewById(R.id.table2_layout));
        CustomTitle upbar = (CustomTitle) findViewById(R.id.table2_upbar);
        upbar.setTitle(getString(R.string.bkjc));
        this.mTableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
        this.mTableLayout.setHeaders(this.headers);
        this.mTableLayout.setCanClick(this.canClick);
        this.mTableLayout.setHeadColum(2);
        this.mTableLayout.setFocusable(true);
        this.mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                StockRegionListScreen.this.mTableLayout.setFocus(hasFocus);
                StockRegionListScreen.this.mTableLayout.postInvalidate();
            }
        });
        RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
        m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
        this.mTableLayout.setLayoutParams(m_LayoutParams);
        this.number = Globe.Table_Number_;
        switch (this.screenId) {
            case 4500:
                this.name = this.headers[0];
                sendRegionIndex(105, true);
                break;
            default:
                // Member lists reserve the index header row before the first reply arrives.
                this.mTableLayout.addRegion();
                this.name = Globe.stockName;
                sendRegionDetail(this.screenId - 4500, true);
                break;
        }
        this.mTableLayout.setStockName(this.name);
    }

    /**
     * Rebuilds the table geometry for the new orientation and keeps the loaded data.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android reports portrait as 1 and landscape as 2, so this stores 0 or 1.
        this.orientation = newConfig.orientation - 1;
        Functions.Log("orientation = " + this.orientation);
        windowInit();
        BitmapInit();
        RectangleInit();
        closePopupwin();
        RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
        m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
        this.mTableLayout.setRect(Globe.recTable);
        if (this.screenId != 4500) {
            // The index header row has to be added again after the layout is rebuilt.
            this.mTableLayout.addRegion();
        }
        this.mTableLayout.setLayoutParams(m_LayoutParams);
        this.mTableLayout.revertYPosition();
        this.mTableLayout.init();
        this.mTableLayout.addLoadItem();
    }

    /**
     * Turns a menu id into the server sort code, sets the direction flag and reloads from the
     * first row. Example: with seqID 4, seqTable(1) keeps code 4, so turn is 1; seqTable(2)
     * switches to code 1 with turn 0. Other ids give code 0.
     */
    public void seqTable(int id) {
        Functions.Log("seqtable id = " + id);
        int newSeqId = 0;
        switch (id) {
            case 1:
                newSeqId = 4;
                break;
            case 2:
                newSeqId = 1;
                break;
        }
        if (newSeqId != this.seqID) {
            this.turn = (byte) 0;
        } else {
            this.turn = (byte) 1;
        }
        this.seqID = newSeqId;
        this.sendSeqId = id;
        // Paging restarts at row 0, and the table is cleared so the reply counts as a new page and
        // re-arms the repeat.
        this.new_beginID = 0;
        this.old_beginID = 0;
        this.mTableLayout.revertYPosition();
        this.mTableLayout.removeData();
        this.mTableLayout.setTurn(this.turn);
        if (this.screenId == 4500) {
            sendRegionIndex(105, false);
        } else {
            sendRegionDetail(this.screenId - 4500, true);
        }
    }

    /**
     * One-off sector-list request. 2955 carries the list id, the field bits, the sort code, the
     * direction, the first row and the count; 2963 asks for the server time.
     */
    private void sendRegionIndex(int stockId, boolean isAuto) {
        // Cancels the running repeat so its replies can't interleave with the new page.
        delAutoRequest(this.autoRequest);
        this.mTableLayout.setTurn(this.turn);
        StructRequest[] requests = new StructRequest[]{new StructRequest(2955), new StructRequest(2963)};
        requests[0].writeShort(stockId);
        requests[0].writeShort(this.requestType);
        requests[0].writeByte(this.seqID);
        requests[0].writeByte(this.turn);
        requests[0].writeShort(this.new_beginID);
        requests[0].writeShort(this.number);
        Request req = new Request(requests, this.screenId);
        sendRequest(req, isAuto);
    }

    /**
     * One-off member-list request; 2940 and 2939 ask for the quote and the name of Globe.stockCode
     * for the index header row.
     */
    private void sendRegionDetail(int regionNo, boolean isAuto) {
        delAutoRequest(this.autoRequest);
        StructRequest[] requests = new StructRequest[]{new StructRequest(2955), new StructRequest(2940), new StructRequest(2939), new StructRequest(2963)};
        requests[0].writeShort(regionNo);
        requests[0].writeShort(this.requestType);
        requests[0].writeByte(this.seqID);
        requests[0].writeByte(this.turn);
        requests[0].writeShort(this.new_beginID);
        requests[0].writeShort(this.number);
        requests[1].writeString(Globe.stockCode);
        requests[2].writeString(Globe.stockCode);
        Request req = new Request(requests, this.screenId);
        sendRequest(req, isAuto);
    }

    /**
     * Builds the repeat request for the rows the table already holds, e.g. begin 20 with 30 rows
     * refreshes rows 20 to 49, and stores it so the next send can cancel it.
     */
    private void setRegionIndex(int stockId) {
        delAutoRequest(this.autoRequest);
        this.mTableLayout.setTurn(this.turn);
        StructRequest[] requests = new StructRequest[]{new StructRequest(2955), new StructRequest(2963)};
        requests[0].writeShort(stockId);
        requests[0].writeShort(this.requestType);
        requests[0].writeByte(this.seqID);
        requests[0].writeByte(this.turn);
        requests[0].writeShort(this.mTableLayout.getBeginId());
        requests[0].writeShort(this.mTableLayout.getDataLen());
        Request req = new Request(requests, this.screenId);
        setAutoRequest(req);
        this.autoRequest = req;
    }

    /**
     * Same repeat request as setRegionIndex, plus the index quote and name for Globe.stockCode.
     */
    private void setRegionDetail(int regionNo) {
        delAutoRequest(this.autoRequest);
        StructRequest[] requests = new StructRequest[]{new StructRequest(2955), new StructRequest(2940), new StructRequest(2939), new StructRequest(2963)};
        requests[0].writeShort(regionNo);
        requests[0].writeShort(this.requestType);
        requests[0].writeByte(this.seqID);
        requests[0].writeByte(this.turn);
        requests[0].writeShort(this.mTableLayout.getBeginId());
        requests[0].writeShort(this.mTableLayout.getDataLen());
        requests[1].writeString(Globe.stockCode);
        requests[2].writeString(Globe.stockCode);
        Request req = new Request(requests, this.screenId);
        setAutoRequest(req);
        this.autoRequest = req;
    }

    /**
     * Event 2 loads the rows before the page and event 3 the rows after it, 10 at a time.
     */
    public void sendTable(int eventId) {
        if (eventId == 2) {
            if (this.new_beginID != 0) {
                delAutoRequest(this.autoRequest);
                this.number = 10;
                // Steps back 10 rows but not below 0, e.g. begin 25 gives 15 and begin 6 gives 0.
                this.new_beginID = this.mTableLayout.getBeginId() - this.number > 0 ? this.mTableLayout.getBeginId() - this.number : 0;
                if (this.screenId == 4500) {
                    sendRegionIndex(105, false);
                } else {
                    sendRegionDetail(this.screenId - 4500, false);
                }
            }
        } else if (eventId == 3) {
            Vector<String[]> data = this.mTableLayout.getData();
            if (data != null && this.mTableLayout.hasMoreInfo()) {
                delAutoRequest(this.autoRequest);
                // Continues right after the last row held, and only while the server reported more
                // rows.
                this.new_beginID = this.mTableLayout.getEndId() + 1;
                this.number = 10;
                if (this.screenId == 4500) {
                    sendRegionIndex(105, false);
                } else {
                    sendRegionDetail(this.screenId - 4500, false);
                }
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        // The channel keys move focus to the table and are consumed.
        switch (this.keyCode) {
            // Menu and search are acted on here and still passed on to the base handler.
            case KeyEvent.KEYCODE_MENU:
                openPopupwin();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                changeTo(SearchStockScreen.class);
                break;
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (this.mTableLayout.getVisibility() == View.VISIBLE) {
                    this.mTableLayout.requestFocus();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Functions.Log("release=" + keyCode);
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity is consumed here.
        return true;
    }

    public void onCreateOptionMenu(Menu menu) {
    }

    public void onOptionMenuSelect(int id) {
    }

    public void openPopupwin() {
        // The popup uses five items per row, rounded up: 3 items give 1 row, 10 give 2, 11 give 3.
        int popupwinWidth = Globe.fullScreenWidth;
        int coloum = 1;
        if (this.adapter.getCount() <= 5) {
            coloum = 1;
        } else if (this.adapter.getCount() % 5 == 0) {
            coloum = this.adapter.getCount() / 5;
        } else {
            coloum = (this.adapter.getCount() / 5) + 1;
        }
        int popupwinHeight = Globe.popUpWin_Height * coloum;
        layoutPopupwin(popupwinWidth, popupwinHeight, this.adapter);
        super.openPopupwin();
    }

    public void popWinItemSelected(int position) {
        switch (position) {
            case 0:
                // The first item opens the choice of sort column and the second the choice of
                // direction.
                GridViewAdapter adapter = new GridViewAdapter(this, 2, null, getResources().getStringArray(R.array.stockRegion_sort_array));
                sortPopupwin(adapter);
                return;
            case 1:
                sortUpOrDwonPopup();
                return;
            default:
                return;
        }
    }

    public void update() {
    }

    public void menuItemSelect(int position) {
        switch (position) {
            case 0:
                // Menu position 0 sorts by menu id 1 (code 4) and position 1 by menu id 2 (code
                // 1).
                seqTable(1);
                return;
            case 1:
                seqTable(2);
                return;
            default:
                return;
        }
    }

    public void sortItemSelect(int position) {
        switch (position) {
            case 0:
                // Records the chosen direction globally before the list is reloaded with the
                // current column.
                Globe.isSortUp = false;
                // A differing sort code makes seqTable send turn 0.
                this.seqID = -1;
                seqTable(this.sendSeqId);
                return;
            case 1:
                Globe.isSortUp = true;
                // A matching sort code makes seqTable send turn 1.
                this.seqID = this.sendSeqId == 1 ? 4 : (this.sendSeqId == 2 ? 1 : 0);
                seqTable(this.sendSeqId);
                return;
            default:
                return;
        }
    }
}
