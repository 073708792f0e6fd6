/*
 * Tracks which stock codes GroupStockView widgets show, requests quotes for all of them as
 * protocol 2955 packets, and pushes each changed quote back to the views bound to that code.
 * addStock records the code and view and, for a new code, calls start, which posts handler message
 * 1 after 500 ms. The handler then builds a fresh packet and sends it through the hosting fragment
 * or activity. With the no-argument constructor it sends through its own adapter instead and
 * reposts itself every 10000 ms. Replies flow through handleResponse to process2955Data, which
 * refreshes stockMap and calls updateUI; stockCodeList, stockMap and map are shared by all these
 * steps.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.GroupStockView;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GroupsStockManger implements ResponseListener2, IRequestAdapterListener {
    /**
     * Refresh period in milliseconds. The handler and the host setAutoRequestPeriod calls use the
     * literal 10000 rather than reading this constant.
     */
    public static final int DURATION_ATUO_REQUEST = 10000;
    /**
     * Equal to 1, the handler's message code, although the handler calls write a literal 1; it is
     * also the step of the index loops in getStockCodeVector and process2955Data.
     */
    private static final int SEND_NEW_REQUEST = 1;
    /**
     * The packet built by the latest refresh; each refresh removes it from the adapter or host
     * before building the next one.
     */
    private ProtocolPacket autoRequest;
    private BaseActivity groupActivity;
    private BaseFragment groupFragment;
    /**
     * Colours chosen by getStockInfo from the change text: UP_WHITE for a leading plus, INIT_WHITE
     * for exactly "--", DOWN_WHITE for a leading minus, and INIT_COLOR otherwise.
     */
    private String UP_WHITE = "#ef3939";
    private String DOWN_WHITE = "#01aa3b";
    private String INIT_WHITE = "#8e9ab7";
    private String INIT_COLOR = "#7b879f";
    /**
     * Unique codes in the order they were added. This order sets the batches in
     * getWrapRequestList, and after construction codes are only ever appended, never removed.
     */
    private Vector<String> stockCodeList = new Vector();
    /**
     * Latest decoded quote per code, replaced on each successful decode; getStockName and
     * getStockInfo read it and return "" for codes not yet decoded.
     */
    private Map<String, SelfStock> stockMap = new HashMap();
    /**
     * Views bound to each code; addStock moves a view from its old code's list to its new one.
     */
    private Map<String, List<GroupStockView>> map = new HashMap();
    /**
     * True only for the no-argument constructor, which has neither a fragment nor an activity to
     * schedule refreshes.
     */
    private boolean selfController = false;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the manager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each constructor sets at most one of fragment, activity and self mode, so only one
            // branch sends per message.
            if (GroupsStockManger.this.groupFragment != null) {
                GroupsStockManger.this.sendRequestBaseFrgment();
            }
            if (GroupsStockManger.this.groupActivity != null) {
                GroupsStockManger.this.sendRequestBaseActivity();
            }
            // Without a hosting screen, the manager schedules its own periodic refresh
            if (GroupsStockManger.this.selfController) {
                GroupsStockManger.this.sendSelfRequest();
                // Clearing before reposting keeps a single pending message, so a start call made
                // in between cannot leave two refresh chains running.
                GroupsStockManger.this.handler.removeMessages(1);
                GroupsStockManger.this.handler.sendEmptyMessageDelayed(1, 10000);
            }
        }
    };
    /**
     * Forwards responses, network errors and timeouts for the requests it sends to this manager's
     * own handlers; sendSelfRequest and the public delegate methods use it.
     */
    protected RequestAdapter mRequestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request2 request, Response2 response) {
            GroupsStockManger.this.handleResponse(request, response);
        }

        @Override
        public void netExceptionEx(Request2 request, Exception ex) {
            GroupsStockManger.this.netException(request, ex);
        }

        @Override
        public void handleTimeoutEx(Request2 request) {
            GroupsStockManger.this.handleTimeout(request);
        }
    };

    public GroupsStockManger() {
        this.stockMap.clear();
        this.stockCodeList.clear();
        this.selfController = true;
    }

    public GroupsStockManger(BaseFragment gropFragment) {
        this.groupFragment = gropFragment;
        this.stockMap.clear();
        this.stockCodeList.clear();
    }

    public GroupsStockManger(BaseActivity gropActivity) {
        this.groupActivity = gropActivity;
        this.stockMap.clear();
        this.stockCodeList.clear();
    }

    /**
     * Replacing any pending message lets several codes added within 500 ms share one request.
     * Adding three codes in quick succession resets the delay each time, and a single packet
     * carrying all three follows.
     */
    public void start() {
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Cancels only the pending handler message, which ends the self-mode refresh chain.
     */
    public void stop() {
        this.handler.removeMessages(1);
    }

    /**
     * A non-null code not yet listed is appended and triggers start; a null code is ignored. An
     * empty non-null code is appended to the list, but no view is mapped to it. Re-adding the same
     * code and view neither duplicates the view nor starts a request.
     */
    public void addStock(String code, GroupStockView view, String oldCode) {
        boolean sendNewRequest = false;
        if (code != null && !this.stockCodeList.contains(code)) {
            this.stockCodeList.add(code);
            sendNewRequest = true;
        }
        List<GroupStockView> list;
        if (!TextUtils.isEmpty(oldCode)) {
            list = (List) this.map.get(oldCode);
            if (list != null) {
                list.remove(view);
            }
        }
        if (!TextUtils.isEmpty(code)) {
            list = (List) this.map.get(code);
            if (list == null) {
                list = new ArrayList();
                this.map.put(code, list);
            }
            if (!list.contains(view)) {
                list.add(view);
            }
        }
        if (sendNewRequest) {
            start();
        }
    }

    public String getStockInfo(String code) {
        SelfStock stock = (SelfStock) this.stockMap.get(code);
        if (stock == null) {
            return "";
        }
        return getStockInfo(stock);
    }

    public String getStockName(String code) {
        SelfStock stock = (SelfStock) this.stockMap.get(code);
        if (stock == null) {
            return "";
        }
        return stock.name;
    }

    /**
     * Builds a packet for all listed codes; when none are listed getRequest returns null and
     * nothing is sent. The PROTOCOL_SPECIAL state set here replaces the BEFRORE_LOGIN state that
     * getRequest sets.
     */
    private void sendSelfRequest() {
        if (this.autoRequest != null) {
            this.mRequestAdapter.removeRequest(this.autoRequest);
        }
        this.autoRequest = getRequest();
        if (this.autoRequest != null) {
            this.autoRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
            this.autoRequest.setListener(this.mRequestAdapter);
            sendRequest(this.autoRequest);
        }
    }

    /**
     * Hands the packet to the fragment as its auto request with a 10000 ms period, starts that
     * period, and also sends the packet at once.
     */
    private void sendRequestBaseFrgment() {
        if (this.groupFragment != null) {
            if (this.autoRequest != null) {
                this.groupFragment.removeRequest(this.autoRequest);
            }
            this.autoRequest = getRequest();
            if (this.autoRequest != null) {
                this.groupFragment.setAutoRequestPeriod(10000);
                this.groupFragment.registRequestListener(this.autoRequest);
                this.groupFragment.setAutoRequest(this.autoRequest);
                this.groupFragment.startAutoRequestPeriod();
                this.groupFragment.sendRequest(this.autoRequest);
            }
        }
    }

    /**
     * Same as the fragment path, except that startAutoRequestPeriod is not called on the activity.
     */
    private void sendRequestBaseActivity() {
        if (this.groupActivity != null) {
            if (this.autoRequest != null) {
                this.groupActivity.removeRequest(this.autoRequest);
            }
            this.autoRequest = getRequest();
            if (this.autoRequest != null) {
                this.groupActivity.setAutoRequestPeriod(10000);
                this.groupActivity.registRequestListener(this.autoRequest);
                this.groupActivity.setAutoRequest(this.autoRequest);
                this.groupActivity.sendRequest(this.autoRequest);
            }
        }
    }

    /**
     * Returns null rather than an empty packet when no codes are listed, and every sender checks
     * for null before sending.
     */
    private ProtocolPacket getRequest() {
        ProtocolPacket requestInstance = new ProtocolPacket();
        requestInstance.setLabel("热群-NioRequest");
        requestInstance.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        List<PacketWriter> requestList = getWrapRequestList();
        if (requestList == null) {
            requestInstance = null;
        } else {
            requestInstance.setMessageList(requestList);
        }
        return requestInstance;
    }

    /**
     * Splits the codes into writers of at most 50. With 120 codes, index takes 0, 50 and 100,
     * giving slices 0-49, 50-99 and 100-119. Each writer carries type 2955, then 107 and 0, the
     * version and business type that process2955Data requires in the reply. The do-while would
     * emit one empty writer for an empty list, so the size check above must stay first.
     */
    private List<PacketWriter> getWrapRequestList() {
        if (this.stockCodeList.size() == 0) {
            return null;
        }
        List<PacketWriter> list = new ArrayList<>();
        int total = this.stockCodeList.size();
        int index = 0;
        // Codes are requested in batches of 50
        do {
            PacketWriter wrap = new PacketWriter(2955);
            wrap.writeShort(107);
            wrap.writeShort(0);
            wrap.addStringVector(getStockCodeVector(index, (index + 50) - 1));
            wrap.setTag("热群-index=" + index + " total=" + total);
            list.add(wrap);
            index += 50;
        } while (index < total);
        return list;
    }

    /**
     * Copies the inclusive range from..to, clipped at the end of the list. (100, 149) on 120 codes
     * yields 20 codes, and a start past the end yields an empty vector.
     */
    public Vector<String> getStockCodeVector(int from, int to) {
        Vector<String> lists = new Vector();
        while (from <= to && from < this.stockCodeList.size()) {
            lists.add((String) this.stockCodeList.get(from));
            from += SEND_NEW_REQUEST;
        }
        return lists;
    }

    /**
     * Only responses to ProtocolPacket requests carrying type 2955 are processed.
     */
    public void handleResponse(Request2 request, Response2 response) {
        Functions.Log("NewsStockManger", "handleResponse");
        ResponsePacket nioResponse = null;
        if (request instanceof ProtocolPacket && response instanceof ResponsePacket) {
            nioResponse = (ResponsePacket) response;
        }
        if (nioResponse != null) {
            ResponsePacket.ResponseData data = nioResponse.getResponseData();
            if (data != null && data.protocolId == 2955) {
                process2955Data(data);
            }
        }
    }

    /**
     * Reads four shorts (version, business type, one ignored value, entry count) and decodes
     * entries only for version 107 with business type 0; any other header leaves the update list
     * empty. A stock joins the updates when its code is new or its latest price differs from the
     * cached one, but the cache is replaced either way. A stock still at the same price therefore
     * refreshes stockMap without reaching any view.
     */
    private void process2955Data(ResponsePacket.ResponseData data) {
        try {
            PacketReader stuffBuffer = new PacketReader(data.data);
            int version = stuffBuffer.readShort();
            int bussinessType = stuffBuffer.readShort();
            stuffBuffer.readShort();
            int reqCount = stuffBuffer.readShort();
            List<SelfStock> updateStocks = new ArrayList();
            int i;
            SelfStock s;
            SelfStock old;
            if (version == 107) {
                if (bussinessType == 0) {
                    for (i = 0; i < reqCount; i += SEND_NEW_REQUEST) {
                        s = new SelfStock();
                        // An entry that fails to decode is skipped, and the loop still runs
                        // through the remaining count.
                        if (s.decode(stuffBuffer, version, bussinessType)) {
                            String key = s.getStockCode();
                            if (!this.stockMap.containsKey(key)) {
                                updateStocks.add(s);
                            } else {
                                old = (SelfStock) this.stockMap.get(key);
                                if (old.getLatestPrice() != s.getLatestPrice()) {
                                    updateStocks.add(s);
                                }
                            }
                            this.stockMap.put(key, s);
                        }
                    }
                }
                stuffBuffer.close();
            }
            updateUI(updateStocks);
        } catch (Exception e) {
            // Any exception drops the whole batch, including stocks already decoded, because
            // updateUI is skipped; stockMap keeps whatever was stored before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Network errors and timeouts are ignored. In self mode the handler keeps reposting
     * regardless, so the next period sends again.
     */
    public void netException(Request2 request, Exception e) {
    }

    public void handleTimeout(Request2 request) {
    }

    /**
     * Views no longer attached to a parent are skipped, and one stock may update several views
     * bound to the same code.
     */
    private void updateUI(List<SelfStock> updates) {
        if (updates.size() > 0) {
            for (SelfStock stock : updates) {
                List<GroupStockView> list = (List) this.map.get(stock.getStockCode());
                if (!(list == null || list.size() == 0)) {
                    for (GroupStockView view : list) {
                        if (!(view == null || view.getParent() == null)) {
                            view.setStock(stock, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds "name change percent" inside a font tag coloured by the percent text. The "--" test
     * must come before the minus test because "--" also starts with "-". With zf "-1.2%" the
     * result uses DOWN_WHITE; with "--" it uses INIT_WHITE.
     */
    public String getStockInfo(SelfStock stock) {
        String stockChange = stock.getZx();
        String zf = stock.getZf();
        String headViewText = stock.name + " " + stockChange + " " + zf;
        if (zf.startsWith("+")) {
            return "<font color='" + this.UP_WHITE + "'>" + headViewText + "</b></font>";
        }
        if (zf.equals("--")) {
            return "<font color='" + this.INIT_WHITE + "'>" + headViewText + "</b></font>";
        }
        if (zf.startsWith("-")) {
            return "<font color='" + this.DOWN_WHITE + "'>" + headViewText + "</b></font>";
        }
        return "<font color='" + this.INIT_COLOR + "'>" + headViewText + "</b></font>";
    }

    /**
     * Returns 1 when the latest price is above the close, -1 when it is below, and 0 when they are
     * equal.
     */
    public int getStockStatus(SelfStock stock) {
        int result = 0;
        if (stock.getLatestPrice() > stock.getClosePrice()) {
            result = 1;
        }
        if (stock.getLatestPrice() < stock.getClosePrice()) {
            return -1;
        }
        return result;
    }

    /**
     * These delegates route requests through mRequestAdapter, the same adapter that self mode
     * sends with.
     */
    public void registRequestListener(Request2 request) {
        this.mRequestAdapter.registRequestListener(request);
    }

    public void sendRequest(Request2 request) {
        this.mRequestAdapter.sendRequest(request);
    }

    public void removeRequest(Request2 request) {
        this.mRequestAdapter.removeRequest(request);
    }

    public void setAutoRequest(Request2 request) {
        this.mRequestAdapter.setAutoRequest(request);
    }

    public void setAutoRequestPeriod(long period) {
        this.mRequestAdapter.setAutoRequestPeriod(period);
    }
}
