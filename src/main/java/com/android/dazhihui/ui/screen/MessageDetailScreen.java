/*
 * Shows a list of stocks as a table whose rows come from protocol 2955 replies, and opens a stock
 * chart when a row is tapped. init sets up the header and the table, and registers the activity as
 * the table's loading listener. Each loadingUp or loadingDown call runs request, which splits
 * codes into batches of 50 and sends them together as one ProtocolPacket. handleResponse decodes
 * version 107 replies row by row with StockMsg and refreshes the table. The title from the intent
 * sets the header text and decides whether a row tap sets the go_kline flag.
 */
package com.android.dazhihui.ui.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.stock.StockMsg;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.TableLayoutUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MessageDetailScreen extends BaseActivity implements DzhHeader.HeaderCallback, TableLayoutGroup.OnLoadingListener {

    /**
     * A non-zero value makes init pass true as the second argument of setSelectedColumn; at 0 it
     * passes false.
     */
    private byte sortType = 0;

    protected int sortColumn = 0;

    /**
     * Stock codes sent in the 2955 request; request reads them in slices of 50.
     */
    private Vector<String> codes = new Vector<String>();
    private String[] headerNames;

    /**
     * Holds the most recent packet built by request; each call replaces it with a newly registered
     * one.
     */
    private ProtocolPacket m2955Request;

    private DzhHeader dzhHeader;
    private TableLayoutGroup tablelayout;
    private String title;
    private byte type;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_detail);
        // Without extras, title stays null. The header then keeps its configured title, and every
        // row tap sets go_kline, because the resource string never equals null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            type = bundle.getByte("type");
        }
        dzhHeader = (DzhHeader) findViewById(R.id.title);
        tablelayout = (TableLayoutGroup) findViewById(R.id.tablelayout);
        dzhHeader.create(this, this);
        // The header names fix the row width: handleResponse sizes each row's cells and colors
        // arrays to headerNames.length.
        headerNames = getResources().getStringArray(R.array.message_detail_headers);
        // Only the clickable-column setting comes from the shared config for "沪深市场"; the other
        // table options are set directly below.
        TableLayoutUtils.TableLayoutConfig c = TableLayoutUtils.getConfig("沪深市场");
        tablelayout.setFixedColumnSize(3);
        tablelayout.setColumnClickable(c.getCanClick());
        tablelayout.setHeaderColumn(headerNames);
        tablelayout.setFirstColumnColorDifferent(true);
        tablelayout.setFirstColumnAlign(Paint.Align.CENTER);
        tablelayout.setColumnAlign(Paint.Align.CENTER);
        tablelayout.setFirstColumnHeadAlign(Paint.Align.CENTER);// 设置表头第一列居中
        // With sortColumn 0 and sortType 0, column 0 is marked as selected and the flag passed is
        // false.
        tablelayout.setSelectedColumn(sortColumn, sortType != 0);
        tablelayout.setStockNameColor(Color.GRAY);
        tablelayout.setListDivideDrawable(new ColorDrawable(Color.TRANSPARENT));
        tablelayout.setContentRowHeight(Functions.dip2px(this,35));
        // request is called only from loadingUp and loadingDown, so data is loaded only when the
        // table calls back through this listener.
        tablelayout.setOnLoadingListener(this);
        tablelayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 tableRow, int option) {
                // The third cell of the row supplies the stock code and the row's stockName
                // supplies the name.
                StockVo stockVo = new StockVo(tableRow.cells[2], tableRow.stockName, -1, false);

                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", stockVo);

                // Every title except the second entry of message_item_zhibiao adds go_kline to the
                // bundle; for that one title the chart opens without the flag.
                if (!getResources().getStringArray(R.array.message_item_zhibiao)[1].equals(title)) {
                    bundle.putBoolean("go_kline", true);
                }
                LinkageJumpUtil.gotoStockChart(MessageDetailScreen.this, stockVo, bundle);
            }

            @Override
            public void onTableHeaderClick(int column) {

            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 tableRow) {

            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 tableRow, int column, int option) {

            }
        });
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.height = 40;
        if (!TextUtils.isEmpty(title)) {
            // The header reads "自选股" followed by the title. A null or empty title leaves the
            // config's title unchanged.
            config.title = "自选股" + title;
        }
        config.childClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Tag 0 closes the screen, and other tags do nothing. Every click is still
                // reported as handled by returning true.
                int tag = (Integer) v.getTag();
                if (tag == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(DzhHeader view) {

    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        dzhHeader.changeLookFace(colorScheme);
        tablelayout.changeLookFace(colorScheme);
        // Only BLACK and WHITE set a background color; any other scheme leaves the table
        // background as it was.
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    tablelayout.setBackgroundColor(this.getResources().getColor(R.color.theme_black_market_list_bg));
                    break;
                case WHITE:
                    tablelayout.setBackgroundColor(this.getResources().getColor(R.color.theme_white_market_list_bg));
                    break;
            }
        }
        // The transparent divider is applied again after the table's own changeLookFace has run.
        tablelayout.setListDivideDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void request() {
        List<PacketWriter> writers = new ArrayList<PacketWriter>();

        // The count is taken once, so the batch loop covers exactly the codes present when request
        // starts.
        final int count = codes.size();

        // For example, with 120 codes the batches start at index 0, 50 and 100, and getCodes
        // returns 50, 50 and 20 codes. The loop stops when index reaches 150, giving three
        // writers. With no codes, the list stays empty and the packet is still sent.
        if (count > 0) {
            final int limit = 50;
            int index = 0;// 批量索引
            do {
                PacketWriter packetWriter = new PacketWriter(2955);
                // Each writer starts with the version 107 and then a short 0. handleResponse
                // builds rows only for replies whose version is 107.
                packetWriter.writeShort(107);
                packetWriter.writeShort(0);

                packetWriter.addStringVector(
                        getCodes(codes, index, index + limit - 1));

                packetWriter.setTag("2955-" + 107 + "-指标详情-index=" + index + " total=" + count);
                writers.add(packetWriter);

                index = index + limit;// 索引指向下个批量的开始

            } while (index < count);
        }

        m2955Request = new ProtocolPacket();
        m2955Request.setLabel("2955--自选--自动包 NioRequest");
        m2955Request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        registRequestListener(m2955Request);
        m2955Request.setMessageList(writers);
        sendRequest(m2955Request);
    }

    /**
     * Copies the positions from index through limit, with limit inclusive, and stops early at the
     * end of src. An index at or past the end gives an empty vector. For example, with size 120,
     * index 100 and limit 149, the result holds positions 100 to 119.
     */
    private Vector<String> getCodes(Vector<String> src, int index,
                                    int limit) {
        Vector<String> target = new Vector<String>();
        int length = src.size();
        for (int i = index; i <= limit && i < length; i++) {
            target.add(src.get(i));
        }
        return target;
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // Replies that arrive once the activity is finishing are dropped, so a closing screen's
        // table is left untouched.
        if (isFinishing()) {
            return;
        }
        if (response2 == null) {
            return;
        }
        try {
            if (response2 instanceof ResponsePacket) {
                ResponsePacket.ResponseData rd = ((ResponsePacket) response2).getResponseData();
                if (rd == null) {
                    return;
                }
                byte[] payloadTmp = rd.data;
                int id = rd.protocolId;
                if (id == 2955 && payloadTmp != null) {
                    PacketReader reader = new PacketReader(payloadTmp);
                    // The reply starts with four shorts: the version, the op, one value that is
                    // skipped, and the row count.
                    int ver = reader.readShort();
                    int op = reader.readShort();
                    reader.readShort();
                    int usedCount = reader.readShort();
                    ArrayList<TableLayoutGroup.TableRow2> TableRow2 = new ArrayList<TableLayoutGroup.TableRow2>();
                    // For any version other than 107 the list stays empty, and the table is still
                    // refreshed with no rows.
                    switch (ver) {
                        case 107:
                            // One StockMsg instance serves every row, while each row gets new
                            // content and colors arrays.
                            StockMsg msg = new StockMsg();
                            for (int i = 0; i < usedCount; i++) {
                                String[] content = new String[headerNames.length];
                                int[] colors = new int[headerNames.length];
                                // When a decode fails, handling ends before refreshData. The rows
                                // already decoded from this reply are discarded, and the table
                                // keeps its earlier contents.
                                if (!msg.decode(reader, ver, op)) {
                                    reader.close();
                                    return;
                                }
                                msg.getData(headerNames, content, colors);
                                TableLayoutGroup.TableRow2 tlRow = new TableLayoutGroup.TableRow2();
                                tlRow.cells = content;
                                tlRow.cellStates = colors;
                                TableRow2.add(tlRow);
                            }
                            break;
                    }
                    reader.close();
                    tablelayout.refreshData(TableRow2, 0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadingDown(int i) {
        // Both loading directions send the same request for all codes.
        request();
    }

    @Override
    public void loadingUp() {
        request();
    }
}
