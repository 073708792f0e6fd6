/*
 * Base for the fund's table pages: a subclass gives a protocol, a header array and a reader for
 * one record. onCreate takes the code and name from the arguments, and onCreateView builds the
 * table with the headers. requestData runs on resume, on a pull, or on refresh while visible, and
 * sends one packet of that protocol carrying the code. handleResponse reads a short count and
 * builds that many rows through readRow, then replaces the table's contents. The header handed
 * over by getTitle, once set, shows progress while a request is out and hides it on reply, error
 * or timeout.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A table page of the fund screen: one request for the fund ("code" of the arguments), whose reply
 * is a count and that many records, one row each.
 */
public abstract class FundTableFragment extends BaseFragment implements DzhHeader.HeaderTitleProvider {
    private TableLayoutGroup mTableLayout;
    private DzhHeader mTitle;
    protected String stockCode;
    protected String stockName;
    /**
     * Set in onCreateView; its length fixes the cells per row, so readRow may write only indexes
     * below it and replies need the view created first.
     */
    protected String[] mHeaders;

    /** The protocol of the request and of its reply. */
    protected abstract int getProtocol();

    /** The column titles. */
    protected abstract int getHeaderArray();

    /** Reads one record into the values of a row. */
    protected abstract void readRow(PacketReader reader, String[] values);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required here; a fragment made without them fails on this line.
        this.stockCode = bundle.getString("code");
        this.stockName = bundle.getString("name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fundshare_layout, null);
        this.mTableLayout = (TableLayoutGroup) view.findViewById(R.id.fundshare_table);
        this.mHeaders = getResources().getStringArray(getHeaderArray());
        this.mTableLayout.setContinuousLoading(false);
        this.mTableLayout.setPullDownLoading(true);
        this.mTableLayout.setHeaderColumn(this.mHeaders);
        this.mTableLayout.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {
            @Override
            public void loadingDown(int direction) {
                // finishLoading runs right after sending, not when the reply arrives, so the table
                // leaves its loading state at once.
                requestData();
                mTableLayout.finishLoading();
            }

            @Override
            public void loadingUp() {
                requestData();
                mTableLayout.finishLoading();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    private void requestData() {
        PacketWriter writer = new PacketWriter(getProtocol());
        writer.addString(this.stockCode);
        ProtocolPacket packet = new ProtocolPacket(writer);
        // Registering before sending routes the reply to this fragment's handleResponse.
        registRequestListener(packet);
        sendRequest(packet);
        // mTitle stays null until getTitle hands a header over, so progress shows only after that.
        if (this.mTitle != null) {
            this.mTitle.setMoreRefresh(true);
            this.mTitle.showProgress();
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        try {
            ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
            // Replies of any other protocol are ignored.
            if (data != null && data.protocolId == getProtocol()) {
                PacketReader reader = new PacketReader(data.data);
                // A count of zero still clears the table and leaves it empty.
                int count = reader.readShort();
                List<TableLayoutGroup.TableRow2> rows = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    String[] values = new String[this.mHeaders.length];
                    int[] colors = new int[this.mHeaders.length];
                    readRow(reader, values);
                    for (int k = 0; k < colors.length; k++) {
                        // Every cell gets the same color value, -1.
                        colors[k] = -1;
                    }
                    TableLayoutGroup.TableRow2 row = new TableLayoutGroup.TableRow2();
                    row.data = values;
                    row.colors = colors;
                    rows.add(row);
                }
                reader.close();
                // Clear comes before refresh at position 0, so each reply replaces the rows rather
                // than appending to them.
                this.mTableLayout.clearDataModel();
                this.mTableLayout.refreshData(rows, 0);
            }
        } catch (Exception e) {
            // A failing read is logged and leaves the old rows, since clear and refresh run only
            // after every record is read.
            e.printStackTrace();
        } finally {
            // Progress is hidden whatever the outcome of the reply.
            if (this.mTitle != null) {
                this.mTitle.hideProgress();
            }
        }
    }

    @Override
    public void refresh() {
        // Only a visible page asks again.
        if (isVisible()) {
            requestData();
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        if (this.mTitle != null) {
            this.mTitle.hideProgress();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (this.mTitle != null) {
            this.mTitle.hideProgress();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
    }

    @Override
    public void getTitle(DzhHeader title) {
        this.mTitle = title;
    }
}
