package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The self stocks with their quotes, refreshed while the page shows, as a page of the market
 * screens. mCurrentMode is the list the
 * quotes are asked from (the first word of the 2955 request: 101 quotes, 106 money flow, 107 DDX,
 * ...). A tapped row opens the stock's chart.
 */
public class SelfStockMoreListFragment extends MarketBaseFragment implements AdapterView.OnItemClickListener {

    public static final long REFRESH_PERIOD = 5000L;

    public int mCurrentMode = 101;

    protected final List<Stock2955Vo> mQuotes = new ArrayList<Stock2955Vo>();
    private ListView mQuoteListView;
    private ArrayAdapter<String> mAdapter;
    private ProtocolPacket mQuoteRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mQuoteListView = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mQuoteListView.setAdapter(mAdapter);
        mQuoteListView.setOnItemClickListener(this);
        return mQuoteListView;
    }

    /**
     * The list is built in onCreateView, not by the market page's lazy build.
     */
    @Override
    protected void setlazyLoad() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    /**
     * Asks for the quotes of the self stocks now, and then every REFRESH_PERIOD while shown.
     */
    @Override
    public void refresh() {
        PacketWriter writer = buildQuoteRequest();
        if (writer == null) {
            mQuotes.clear();
            showQuotes();
            return;
        }
        if (mQuoteRequest != null) {
            removeRequest(mQuoteRequest);
        }
        mQuoteRequest = new ProtocolPacket(writer, ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        registRequestListener(mQuoteRequest);
        setAutoRequest(mQuoteRequest);
        setAutoRequestPeriod(REFRESH_PERIOD);
        sendRequest(mQuoteRequest);
    }

    /**
     * The 2955 request of the list: the quotes (list mCurrentMode) of the codes of getCodes; null
     * when there are none.
     */
    protected PacketWriter buildQuoteRequest() {
        Vector<String> codes = getCodes();
        if (codes.isEmpty()) {
            return null;
        }
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(mCurrentMode);
        writer.writeShort(0);
        writer.addStringVector(codes);
        writer.setTag("2955_" + mCurrentMode + "-self stocks");
        return writer;
    }

    @Override
    public void show() {
        super.show();
        refresh();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (!(response instanceof ResponsePacket)) {
            return;
        }
        ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
        if (data == null || data.protocolId != 2955 || data.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(data.data);
        int market = reader.readShort();
        int type = reader.readShort();
        reader.readShort();
        int size = reader.readShort();
        mQuotes.clear();
        for (int i = 0; i < size; i++) {
            Stock2955Vo vo = new Stock2955Vo();
            vo.decode(reader, market, type);
            mQuotes.add(vo);
        }
        reader.close();
        onQuotes(mQuotes);
        showQuotes();
    }

    /**
     * The stocks listed: the self stocks.
     */
    protected Vector<String> getCodes() {
        return SelfSelectedStockManager.getInstance().getSelfStockCodeVector();
    }

    /**
     * The quotes have come; a subclass may reorder them before they show.
     */
    protected void onQuotes(List<Stock2955Vo> quotes) {
    }

    protected void showQuotes() {
        if (mAdapter == null) {
            return;
        }
        List<String> rows = new ArrayList<String>();
        for (Stock2955Vo vo : mQuotes) {
            String price = Drawer.formatPrice(vo.zx, vo.decLen);
            String rate = Drawer.formatRate(vo.zx, vo.zshou);
            rows.add(vo.name + "  " + vo.code + "    " + price + "    " + rate);
        }
        mAdapter.clear();
        mAdapter.addAll(rows);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Vector<StockVo> stocks = new Vector<StockVo>();
        for (Stock2955Vo vo : mQuotes) {
            stocks.add(new StockVo(vo.name, vo.code, vo.type, vo.isLoanable));
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_vo", stocks.get(position));
        LinkageJumpUtil.gotoStockChart(getActivity(), stocks, position, bundle);
    }

    @Override
    public View getScroolView() {
        return mQuoteListView;
    }
}
