/*
 * Loads and shows the UK stock market screen: two ranked lists plus a grid of three index quotes.
 * The constructor pairs each list name with a request field, and takes the index codes from the
 * left-menu config or from built-in defaults. Each refresh, from show or onResume, sends one
 * combined packet of three protocol-2955 writers, then registers a periodic packet with the same
 * writers. handleResponse parses each 2955 reply into MarketStockVo rows and gives them, with the
 * field the server echoed, to showData. showData sends index rows to mAllDataLiat and list rows to
 * mHandler, chosen by their position in requestId.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.adv.AdvertView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MarketUKFragmentNew extends MarketBaseFragment {
    /**
     * The server echoes this field back, and it differs from both requestId values, so showData
     * can tell an index reply from a list reply.
     */
    private final int REQUEST_UKZS = 60011;
    private AdvertView advertView246;
    private Vector<String> mHKZSCode;
    private ProtocolPacket mAutoRequest;
    private ProtocolPacket reqAll;
    private View mRootView;
    /**
     * One buffer per entry in names, created in refresh; showData appends rows, copies them out
     * and clears the buffer, so each buffer is empty between replies.
     */
    private ArrayList<ArrayList<MarketStockVo>> VoList = new ArrayList<>();

    public MarketUKFragmentNew() {
        // names and requestId are parallel arrays: names[i] goes with requestId[i], and showData
        // and changeToMore both rely on that pairing.
        this.mMarketType = 17;
        this.names = new String[]{"沪伦通GDR", "知名英股"};
        this.requestId = new int[]{2322, 2323};
        this.mGridItemNames = new String[]{"英伦指数1", "英伦指数2", "英伦指数3"};
        this.mHKZSCode = new Vector<>();
        // Every configured code is copied in order; for example, a config of ["A","B"] ends as
        // ["A","B","B"], while one code or more than three are kept as given.
        List<String> engIndexMarkMenu = LeftMenuConfigManager.getInstace().getEngIndexMarkMenu();
        if (engIndexMarkMenu != null && engIndexMarkMenu.size() > 0) {
            for (String str : engIndexMarkMenu) {
                this.mHKZSCode.add(str);
            }
            // three index codes are expected; repeat the second one if only two are configured
            if (this.mHKZSCode.size() == 2) {
                this.mHKZSCode.add(this.mHKZSCode.get(1));
                return;
            }
            return;
        }
        // With a null or empty config the three defaults are used, the last code repeated so the
        // grid still gets three entries.
        this.mHKZSCode.add("IXFTSE");
        this.mHKZSCode.add("IXXIN9");
        this.mHKZSCode.add("IXXIN9");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("57");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the base class; the colour scheme and text advert are applied to it
        // before it is returned.
        this.mRootView = super.onCreateView(inflater, container, savedInstanceState);
        changeLookFace(this.mLookFace);
        addAdvert(this.txtSSPAdvert);
        return this.mRootView;
    }

    private void generateAllReq() {
        // Each list asks for the first 5 rows with sort 0; the third writer asks for the index
        // codes by field REQUEST_UKZS.
        PacketWriter reqZS = getRequest(this.requestId[0], 0, 5);
        PacketWriter reqEuropeZS = getRequest(this.requestId[1], 0, 5);
        // showData routes responses with this field to the index grid, not to VoList.
        PacketWriter reqMarketZS = getRequest(REQUEST_UKZS, this.mHKZSCode);
        // All three writers go in one packet, so a single send fetches both lists and the index
        // codes; it is registered here before refresh sends it.
        this.reqAll = new ProtocolPacket(new PacketWriter[]{reqZS, reqEuropeZS, reqMarketZS});
        registRequestListener(this.reqAll);
    }

    @Override
    protected MarketListAdapter getListAdapter(int index) {
        switch (index) {
            case 0:
            case 1:
            default:
                return new MarketHSListAdapter(null, 0, getActivity(), this.clickListener, 0);
        }
    }

    /**
     * Index writer: the field, a zero short, then the code vector; its reply has the same row
     * layout as the list reply, so handleResponse parses both alike.
     */
    private PacketWriter getRequest(int field, Vector<String> stocks) {
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(field);
        writer.writeShort(0);
        writer.addStringVector(stocks);
        writer.setTag("市场-英股-指数");
        return writer;
    }

    /**
     * List writer layout, e.g. getRequest(2322, 0, 5) writes the shorts 2322 and 0, the bytes 1
     * and 0, then the shorts 0 and 5.
     */
    private PacketWriter getRequest(int field, int sort, int count) {
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(field);
        writer.writeShort(0);
        writer.writeByte(1);
        writer.writeByte(sort);
        writer.writeShort(0);
        writer.writeShort(count);
        writer.setTag("市场-英股");
        return writer;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Clearing the tag on any reply to reqAll means a later netException for the same packet
        // shows no toast.
        if (request == this.reqAll) {
            request.setTag(false);
        }
        // Replies are treated as ResponsePacket; a null one only skips parsing, and progress is
        // left as is.
        ResponsePacket response2 = (ResponsePacket) response;
        if (response2 == null) {
            return;
        }
        ResponsePacket.ResponseData data = response2.getResponseData();
        if (data != null) {
            try {
                try {
                    if (data.protocolId == 2955) {
                        // Layout: the field, two skipped shorts, the row count, then for each row
                        // the code, name, two bytes and six ints, of which the first, third and
                        // sixth are kept.
                        PacketReader reader = new PacketReader(data.data);
                        int field = reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        int count = reader.readShort();
                        ArrayList<MarketStockVo> list = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            MarketStockVo vo = new MarketStockVo();
                            String code = reader.readString();
                            String name = reader.readString();
                            vo.setStockCode(code);
                            vo.setStockName(name);
                            // Runs after the code is set, since the self-stock check needs the
                            // code.
                            vo.checkIsSelfStock();
                            vo.setDecl(reader.readByte());
                            vo.setType(reader.readByte());
                            vo.setZs(reader.readInt());
                            reader.readInt();
                            vo.setZxData(reader.readInt());
                            reader.readInt();
                            reader.readInt();
                            vo.setCje(reader.readInt());
                            vo.setLoanable(false);
                            list.add(vo);
                        }
                        reader.close();
                        // The echoed field, not the request object, decides where these rows go.
                        showData(field, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable t) {
                hideProgress();
                throw t;
            }
        }
        hideProgress();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Built once with one list per name, so VoList.get(i) in showData always has a slot.
        if (this.VoList.size() == 0) {
            for (int i = 0; i < this.names.length; i++) {
                ArrayList<MarketStockVo> list = new ArrayList<>();
                this.VoList.add(list);
            }
        }
        // reqAll is rebuilt on each refresh; a tag of true marks it as a user-started load, so
        // netException may toast for it.
        generateAllReq();
        this.reqAll.setTag(true);
        sendRequest(this.reqAll);
        showProgress();
        autoRequest();
    }

    private void autoRequest() {
        // The period is in seconds; 0 falls back to 5, which becomes 5000 ms.
        int timeSpace = ConfigController.getInstance().getAutoRequestPeriod();
        if (timeSpace == 0) {
            timeSpace = 5;
        }
        setAutoRequestPeriod(timeSpace * 1000);
        generateAutoReq();
        this.mAutoRequest.setLabel("英股---自动包  NioRequest AutoPeriod=" + timeSpace);
        registRequestListener(this.mAutoRequest);
        startAutoRequestPeriod();
        setAutoRequest(this.mAutoRequest);
    }

    private void generateAutoReq() {
        // Slots 0 to requestId.length-1 hold the list writers and the last slot holds the index
        // writer; with two names, slots 0 and 1 hold the lists and slot 2 holds the index writer.
        PacketWriter[] writers = new PacketWriter[this.names.length + 1];
        writers[this.names.length] = getRequest(REQUEST_UKZS, this.mHKZSCode);
        for (int i = 0; i < this.requestId.length; i++) {
            writers[i] = getRequest(this.requestId[i], 0, 5);
        }
        this.mAutoRequest = new ProtocolPacket(writers);
        registRequestListener(this.mAutoRequest);
    }

    @Override
    public void show() {
        super.show();
        // refresh runs only while attached, because the adapters and requests use getActivity.
        if (getActivity() == null) {
            return;
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void netException(Request2 request, Exception e) {
        // Only failures of reqAll are reported; failures of the periodic packet are silent.
        if (request == this.reqAll) {
            if (request.getTag() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request.setTag(false);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == this.reqAll) {
            if (request.getTag() == Boolean.TRUE) {
            }
            request.setTag(false);
        }
    }

    @Override
    public void onFragmentChanged(boolean isVisible) {
        super.onFragmentChanged(isVisible);
        startAdvertLooper(isVisible);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        startAdvertLooper(hidden);
    }

    /**
     * With false: if the advert has no pcode it gets code 1323, otherwise looping restarts. With
     * true, looping stops. A null advert does nothing either way.
     */
    private void startAdvertLooper(boolean hidden) {
        if (!hidden) {
            if (this.txtSSPAdvert != null && this.txtSSPAdvert.getPcode() == 0) {
                this.txtSSPAdvert.setAdvCode(1323);
                return;
            } else if (this.txtSSPAdvert != null && this.txtSSPAdvert.getPcode() != 0) {
                this.txtSSPAdvert.startLooperShow(true);
                return;
            } else {
                return;
            }
        }
        if (this.txtSSPAdvert != null) {
            this.txtSSPAdvert.startLooperShow(false);
        }
    }

    @Override
    public void changeLookFace(ColorScheme mLookFace) {
        super.changeLookFace(mLookFace);
        // The advert is recoloured whether or not a scheme or activity is present.
        if (this.txtSSPAdvert != null) {
            this.txtSSPAdvert.changeLookFace();
        }
        if (mLookFace != null && getActivity() != null) {
            switch (mLookFace) {
                case WHITE:
                    return;
                case BLACK:
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void changeToMore(int index) {
        // Opens the full list for names[index], with spaces removed, and requestId[index] inside a
        // MarketVo under "market_vo"; index 4 also adds SortType 1.
        Bundle bundle = new Bundle();
        if (index == 4) {
            bundle.putByte("SortType", (byte) 1);
        }
        bundle.putParcelable("market_vo", new MarketVo(this.names[index].replaceAll(" ", ""), false, false, this.requestId[index]));
        Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showData(int code, ArrayList<MarketStockVo> dataList) {
        // Index rows are stored under key names.length (2 here), just after the list slots, and
        // the pager adapter is refreshed if it exists.
        if (code == REQUEST_UKZS) {
            this.mAllDataLiat.put(this.names.length, dataList);
            if (this.indexPagerAdapter != null) {
                this.indexPagerAdapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        for (int i = 0; i < this.requestId.length; i++) {
            if (code == this.requestId[i]) {
                // Rows are appended, copied into newList and posted with what=i, then the buffer
                // is cleared, so the handler alone holds newList. A field matching no requestId is
                // dropped.
                ArrayList<MarketStockVo> itemdata = this.VoList.get(i);
                itemdata.addAll(dataList);
                ArrayList<MarketStockVo> newList = new ArrayList<>();
                Iterator<MarketStockVo> iterator = itemdata.iterator();
                while (iterator.hasNext()) {
                    MarketStockVo next = iterator.next();
                    newList.add(next);
                }
                Message msg = this.mHandler.obtainMessage(i, newList);
                this.mHandler.sendMessage(msg);
                itemdata.clear();
                return;
            }
        }
    }
}
