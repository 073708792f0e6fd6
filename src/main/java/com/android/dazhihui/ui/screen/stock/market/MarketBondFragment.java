/*
 * Shows the bond market page as eight sections, each listing the first five rows of one bond
 * category, below a text advert header. Each refresh, show or resume sends a one-off packet of
 * eight 2990 requests and installs a repeating automatic packet built the same way. handleResponse
 * decodes each reply into MarketStockVo rows, and showData routes them by request id to a section
 * index before handing them to the inherited handler. The names and requestId arrays are parallel,
 * and VoList follows the same order, so position i means the same section in all three. A Boolean
 * tag on each request marks it as awaiting a reply, so network errors raise a toast only while no
 * reply has arrived.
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
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.Vector;

public class MarketBondFragment extends MarketBaseFragment {
    private View mRootView;
    private ProtocolPacket mAutoRequest;
    private ProtocolPacket reqAll;
    /**
     * Per-section buffers, one list per entry in names, created in sendAutoRequest; showData fills
     * and empties a buffer within a single call.
     */
    private ArrayList<ArrayList<MarketStockVo>> VoList = new ArrayList<>();
    private SSPTxtAdvert advert1327;
    private boolean isFromParentRefresh;

    public MarketBondFragment() {
        // Section i is labelled names[i] and fetched with requestId[i]; for example, index 4 is
        // requested with id 13. Changing one array without the other misroutes replies in showData
        // and changeToMore.
        mMarketType = 14;
        names = new String[] { "上证回购(10万起)", "深证回购(1千起)", "上证转债(T+0)", "深证转债(T+0)", "上证债券", "深证债券", "上证小公募",
                "深证小公募" };
        requestId = new int[] { 52, 54, 51, 53, 13, 23, 10, 55 };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("52");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        changeLookFace(mLookFace);
        return mRootView;
    }

    protected void initView() {
        // Builds a list header holding the SSP text advert and registers that advert with the base
        // class before attaching the header to the list.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ssp_txt_advert_header_view, null);
        advert1327 = (SSPTxtAdvert) mHeaderView.findViewById(R.id.ssp_txt_advert);
        addAdvert(advert1327);
        mListView.addHeaderView(mHeaderView);
    }

    /**
     * Builds one packet with a 2990 writer per section, in names order, each asking for 5 rows, so
     * a single send refreshes all eight sections.
     */
    private ProtocolPacket generateAllReq() {
        PacketWriter[] writers = new PacketWriter[names.length];
        for (int i = 0; i < writers.length; i++) {
            writers[i] = getRequest(requestId[i], 0, 5);
        }
        ProtocolPacket reqAll = new ProtocolPacket(writers);
        return reqAll;
    }

    /**
     * Every position, including out-of-range ones, gets an identically configured
     * MarketHSListAdapter; the case labels only name the section at each position.
     */
    protected MarketListAdapter getListAdapter(int position) {
        switch (position) {
            case 0:// 上证回购
            case 1:// 深证回购
            case 2:// 上证转债
            case 3:// 深证转债
            case 4:// 上证债券
            case 5:// 深证债券
            case 6:// 上证小公募
            case 7:// 深证小公募
                return new MarketHSListAdapter(null, 0, getActivity(), clickListener, 0);
            default:
                return new MarketHSListAdapter(null, 0, getActivity(), clickListener, 0);
        }
    }

    /**
     * Builds a 2955 writer carrying the request id, a zero short and the given code list, tagged
     * for the bond market.
     */
    private PacketWriter getRequest(int num, Vector<String> codeList) {
        PacketWriter packet = new PacketWriter(2955);
        packet.writeShort(num);
        packet.writeShort(0);
        packet.addStringVector(codeList);
        packet.setTag("市场-债券");
        return packet;
    }

    /**
     * Builds a 2990 writer containing the request id, the int 0x20000000, a byte 1, the type byte,
     * a zero short and the row count. The reply carries an int in the matching place, which is
     * passed to Stock2990Vo.decode as field.
     */
    private PacketWriter getRequest(int num, int type, int size) {
        PacketWriter packet = new PacketWriter(2990);
        packet.writeShort(num);
        packet.writeInt(0x20000000);
        packet.writeByte(1);
        packet.writeByte(type);
        packet.writeShort(0);
        packet.writeShort(size);
        packet.setTag("市场-债券");
        return packet;
    }

    public void handleResponse(Request2 request2, Response2 response2) {
        // Any reply to either packet clears its pending flag first, even if decoding later fails,
        // so netException no longer toasts for that send.
        if (request2 == mAutoRequest || request2 == reqAll) {
            request2.setTag(false);
        }
        ResponsePacket response = (ResponsePacket) response2;
        if (response == null) {
            return;
        }
        ResponsePacket.ResponseData data = response.getResponseData();
        try {
            if (data != null) {
                if (data.protocolId == 2990) {
                    PacketReader reader = new PacketReader(data.data);
                    // The reply header holds the request id, the field int used by decode, a
                    // skipped short, and then the number of rows that follow.
                    int num = reader.readShort();
                    int field = reader.readInt();
                    reader.readShort();
                    int size = reader.readShort();
                    ArrayList<MarketStockVo> vector = new ArrayList<>();
                    switch (num) {
                        case 10:// 上证小公募
                        case 13:// 上证债券
                        case 23:// 深证债券
                        case 51:// 上证转债
                        case 52:// 上证回购
                        case 53:// 深证转债
                        case 54:// 深证回购
                        case 55:// 深证小公募
                            // A single Stock2990Vo decodes every row in turn, and each row's
                            // values are copied into a new MarketStockVo through update.
                            Stock2990Vo vo2990 = new Stock2990Vo();
                            for (int i = 0; i < size; i++) {
                                MarketStockVo vo = new MarketStockVo();
                                vo2990.decode(reader, num, field);
                                vo.update(vo2990);
                                vector.add(vo);
                            }
                            reader.close();
                            // showData routes the rows to the section whose requestId equals num;
                            // ids outside the eight sections fall to the default branch and are
                            // dropped.
                            showData(num, vector);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs for every reply that reaches the try block, including failed decodes; a null
            // response returns earlier and leaves the progress indicator showing.
            hideProgress();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        isFromParentRefresh = true;
        sendAutoRequest();
    }

    private void sendAutoRequest() {
        // The buffers are created only once, so repeated calls keep the same eight lists that
        // showData indexes into.
        if (VoList.size() == 0) { // 初始化每个子栏目的数据集合
            for (int i = 0; i < names.length; i++) {
                ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
                VoList.add(list);
            }
        }
        // A fresh one-off packet is built on every call, and its tag true marks it as awaiting a
        // reply.
        reqAll = this.generateAllReq();
        reqAll.setLabel("市场-债券----单次包 NioRequest");
        this.registRequestListener(reqAll);
        reqAll.setTag(true);
        sendRequest(reqAll);

        // A configured period of 0 falls back to 5, and the value is multiplied by 1000; for
        // example, 3 becomes 3000.
        int period = ConfigController.getInstance().getRefreshPeriod();
        setAutoRequestPeriod(1000 * (period == 0 ? 5 : period));
        // The automatic packet is built and registered only once per fragment, so repeated show,
        // resume and refresh calls only reapply the period and restart it.
        if (mAutoRequest == null) {
            mAutoRequest = this.generateAllReq();
            mAutoRequest.setLabel("市场-债券---自动包");
            mAutoRequest.setTag(true);
            this.registRequestListener(mAutoRequest);
            setAutoRequest(mAutoRequest);
        }
        startAutoRequestPeriod();
        showProgress();
    }

    public void show() {
        super.show();
        // Sends nothing when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        sendAutoRequest();
    }

    public void onResume() {
        super.onResume();
        sendAutoRequest();
    }

    public void changeToMore(int position) {
        Bundle bundle = new Bundle();
        // The two convertible bond sections open a browser page instead of the list screen. Other
        // sections open MarketListScreenActivity with a MarketVo built from the section name with
        // spaces removed and its request id; for example, position 4 passes id 13.
        if ("上证转债(T+0)".equals(names[position]) || "深证转债(T+0)".equals(names[position])) {
            LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=306", getActivity(), "", null);
            return;
        }
        bundle.putParcelable("market_vo", new MarketVo(names[position].replaceAll(" ", ""), false, false, requestId[position]));
        Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Finds the section whose request id equals qtt (13 matches index 4). It appends the rows to
     * that buffer, copies at most the first five into a new list, clears the buffer, and posts the
     * copy to mHandler with the section index as what. The copy is needed because the buffer is
     * cleared before the handler runs. Ids with no matching section are dropped.
     */
    private void showData(int qtt, ArrayList<MarketStockVo> dataList) {
        for (int i = 0; i < requestId.length; i++) {
            if (qtt == requestId[i]) {
                ArrayList<MarketStockVo> list = VoList.get(i);
                list.addAll(dataList);
                ArrayList<MarketStockVo> lastList = new ArrayList<MarketStockVo>();
                for (int m = 0; m < 5 && m < list.size(); m++) {
                    lastList.add(m, list.get(m));
                }
                Message message = mHandler.obtainMessage(i, lastList);
                VoList.get(i).clear();
                mHandler.sendMessage(message);
                break;
            }
        }
    }

    public void netException(Request2 request2, Exception e) {
        // Toasts only while the request is still flagged as awaiting a reply, then clears the flag
        // so a repeated failure of the same send stays silent.
        if (request2 == mAutoRequest || request2 == reqAll) {
            if (request2.getTag() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request2.setTag(false);
        }
    }

    public void handleTimeout(Request2 request2) {
        super.handleTimeout(request2);
        // After the base handling, a timeout clears the pending flag without any toast.
        if (request2 == mAutoRequest || request2 == reqAll) {
            if (request2.getTag() == Boolean.TRUE) {
                request2.setTag(false);
            } else {
                request2.setTag(false);
            }
        }
    }

    public View getScroolView() {
        return mListView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) { // 判断fragment是否显示
        super.onHiddenChanged(hidden);
        // Passes hidden straight through, so advert rotation follows visibility.
        startAdvertLooper(hidden);
    }

    @Override
    public void onFragmentChanged(boolean b) { // 判断fragment是否切换
        super.onFragmentChanged(b);
        startAdvertLooper(b);
    }

    //当界面显示时开启广告轮播；隐藏时，停止广告轮播
    private void startAdvertLooper(boolean b) {
        // A false flag starts rotation: an advert with no code yet is given code 1327, and one
        // that already has a code resumes its rotation. A true flag stops rotation.
        if (!b) {
            if (advert1327 != null && advert1327.getPcode() == 0) {
                advert1327.setAdvCode(1327);
            } else if (advert1327 != null && advert1327.getPcode() != 0) {
                advert1327.startLooperShow(true);
            }
        } else {
            if (advert1327 != null) {
                advert1327.startLooperShow(false);
            }
        }
    }

    public void changeLookFace(ColorScheme look) {
        super.changeLookFace(look);
        // Updates the advert header's colours in addition to the base scheme change.
        if (advert1327 != null) {
            advert1327.changeLookFace();
        }
        if (look != null && getActivity() != null) {
            switch (look) {
                case BLACK: {
                }
                break;
                case WHITE: {
                }
                break;
                default:
                    break;
            }
        }
    }
}
