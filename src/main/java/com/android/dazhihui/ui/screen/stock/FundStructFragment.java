/*
 * Shows a fund's structure as a table with one row per record from request 2314. The request is
 * sent on resume, on either pull direction of the table, and on a header refresh while visible.
 * The reply holds a short count and then five ints per row. Each row becomes seven columns, two of
 * them the shares of the last two ints in their sum. The header handed in through getTitle shows
 * progress while a request is pending; a reply, a network error or a timeout hides it.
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
import com.android.dazhihui.util.Drawer;

import java.util.ArrayList;
import java.util.List;

public class FundStructFragment extends BaseFragment implements DzhHeader.HeaderTitleProvider {
    private TableLayoutGroup mTableLayout;
    private DzhHeader mTitle;
    protected String stockCode;
    protected String stockName;
    /**
     * Column titles from a resource array; handleResponse sizes each row to this length and writes
     * seven cells, so the array needs at least seven entries.
     */
    private String[] mHeaders = null;

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment relies on its arguments carrying the stock code, as switchFrame in the host
        // activity supplies.
        Bundle bundle = getArguments();
        this.stockCode = bundle.getString("code");
        this.stockName = bundle.getString("name");
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fundshare_layout, null);
        this.mTableLayout = (TableLayoutGroup) view.findViewById(R.id.fundshare_table);
        this.mTableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.mHeaders = getResources().getStringArray(R.array.fund_table_header_5);
        this.mTableLayout.setContinuousLoading(false);
        this.mTableLayout.setPullDownLoading(true);
        this.mTableLayout.setHeaderColumn(this.mHeaders);
        this.mTableLayout.setOnLoadingListener(new TableLayoutGroup.LoadingListener() { // from class: com.android.dazhihui.ui.screen.stock.FundStructFragment.1
            @Override // com.android.dazhihui.ui.widget.TableLayoutGroup.LoadingListener
            public void loadingDown(int direction) {
                FundStructFragment.this.requestData();
                FundStructFragment.this.mTableLayout.finishLoading();
            }

            @Override // com.android.dazhihui.ui.widget.TableLayoutGroup.LoadingListener
            public void loadingUp() {
                FundStructFragment.this.requestData();
                FundStructFragment.this.mTableLayout.finishLoading();
            }
        });
        return view;
    }

    @Override // com.android.dazhihui.ui.screen.BaseFragment, android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
        requestData();
    }

    private void requestData() {
        PacketWriter mPacketWriter = new PacketWriter(2314);
        mPacketWriter.addString(this.stockCode);
        ProtocolPacket pkt = new ProtocolPacket(mPacketWriter);
        registRequestListener(pkt);
        sendRequest(pkt);
        // The header may be absent, so progress is shown only when getTitle has supplied one.
        if (this.mTitle != null) {
            this.mTitle.setMoreRefresh(true);
            this.mTitle.showProgress();
        }
    }

    @Override // com.android.dazhihui.ui.screen.BaseFragment
    public void handleResponse(Request2 request, Response2 response) {
        try {
            ResponsePacket rpk = (ResponsePacket) response;
            if (rpk != null) {
                ResponsePacket.ResponseData data = rpk.getResponseData();
                if (data != null && data.protocolId == 2314) {
                    PacketReader reader = new PacketReader(data.data);
                    // Each row is read as five ints in a fixed order, so the count must match the
                    // rows present or the reader overruns them.
                    int count = reader.readShort();
                    List<TableLayoutGroup.TableRow2> rows = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        String[] values = new String[this.mHeaders.length];
                        int[] colors = new int[this.mHeaders.length];
                        TableLayoutGroup.TableRow2 tr = new TableLayoutGroup.TableRow2();
                        int rq = reader.readInt();
                        int fe = reader.readInt();
                        int fj = reader.readInt();
                        int gy = reader.readInt();
                        int jg = reader.readInt();
                        values[0] = String.valueOf(rq);
                        colors[0] = -1;
                        values[1] = String.valueOf(fe);
                        colors[1] = -1;
                        values[2] = String.valueOf(fj);
                        colors[2] = -1;
                        values[3] = String.valueOf(gy);
                        colors[3] = -1;
                        // Columns 4 and 6 give gy and jg as shares of their sum. For example, gy
                        // 300 and jg 700 give hj 1000, and the cells format 300 of 1000 and 700 of
                        // 1000.
                        int hj = gy + jg;
                        values[4] = Drawer.formatPercent(gy, hj);
                        colors[4] = -1;
                        values[5] = String.valueOf(jg);
                        colors[5] = -1;
                        values[6] = Drawer.formatPercent(jg, hj);
                        colors[6] = -1;
                        tr.data = values;
                        tr.colors = colors;
                        rows.add(tr);
                    }
                    reader.close();
                    // The table model is cleared first, so each reply replaces the rows instead of
                    // adding to them.
                    this.mTableLayout.clearDataModel();
                    this.mTableLayout.refreshData(rows, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.mTitle != null) {
                this.mTitle.hideProgress();
            }
        }
    }

    @Override // com.android.dazhihui.ui.screen.BaseFragment
    public void refresh() {
        // Skips the request when the fragment is not visible, so a header refresh reaches the
        // network only from the fragment on screen.
        if (isVisible()) {
            requestData();
        }
    }

    @Override // com.android.dazhihui.ui.screen.BaseFragment
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        if (this.mTitle != null) {
            this.mTitle.hideProgress();
        }
    }

    @Override // com.android.dazhihui.ui.screen.BaseFragment
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (this.mTitle != null) {
            this.mTitle.hideProgress();
        }
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderTitleProvider
    public void createTitleObj(Context mContext, DzhHeader.TitleObj mTitleObj) {
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderTitleProvider
    public void getTitle(DzhHeader title) {
        this.mTitle = title;
    }
}
