/*
 * Refreshes live quotes for the lead stock of each hot group visible in a scrolling list. List
 * changes, scroll state and visibility each schedule a debounced MSG_LIST_CHANGED on a main-thread
 * Handler. When it runs, the visible slice of groups is taken from the stored scroll position, and
 * the first stock code of each group with subtype 2 or 3 goes into codesTid. MSG_STOCK_INFO then
 * sends a 2955/107 packet for those codes and reschedules itself every 15 seconds. Replies are
 * decoded into SelfStock, cached in codesMap, and pushed to views registered under a key equal to
 * the changed stock code.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.widget.HotGroupStockView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HotGroupStockManager<T> implements ResponseListener2 {

    /**
     * 444 recomputes the visible groups and 222 requests quotes; MSG_DELAY_TIME is the quote
     * refresh period in milliseconds.
     */
    private static final int MSG_LIST_CHANGED = 444;

    private static final int MSG_STOCK_INFO = 222;

    private static final int MSG_DELAY_TIME = 15000;

    /**
     * isScrolling and isShow gate updateVisibleGroupList; isShow also gates every Handler message,
     * so nothing runs while hidden.
     */
    private boolean isScrolling = false;

    /**
     * When true, setScrollpostin shifts positions down by one to skip the list header row.
     */
    private boolean hasHeader = false;

    private boolean isShow = false;

    /**
     * The full group list as last given; items other than HuiXinHotGroupVo.ResultBean or
     * HotGroupResultVo are kept but contribute no codes.
     */
    private List<T> groupVoList = new ArrayList<T>();

    private List<T> visibleGroupList = new ArrayList<T>();

    /**
     * Views keyed by the id passed to addStock; updateUI looks entries up by stock code, so only
     * views registered under a code receive quotes.
     */
    private Map<String, List<HotGroupStockView>> groupsViewMap = new HashMap<String, List<HotGroupStockView>>();

    /**
     * Codes for the next quote packet; cleared and refilled on each visible update.
     */
    public List<String> codesTid = new ArrayList<String>();

    /**
     * Latest decoded quote per stock code; entries are never removed, so they outlive the groups
     * that brought them in.
     */
    private Map<String, SelfStock> codesMap = new HashMap<String, SelfStock>();

    ProtocolPacket m2955Request;

    public HotGroupStockManager() {
        codesMap.clear();
    }

    /**
     * Runs on the main thread, so list state and view updates happen there; messages arriving
     * while hidden are dropped, which also ends the periodic refresh until start or a visible
     * update posts it again.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (!isShow) {
                return;
            }

            if (msg.what == MSG_LIST_CHANGED) {// 滑动状态停止了.
                updateVisibleGroupList();
            } else if (msg.what == MSG_STOCK_INFO) {
                // With no codes, the loop stops without rescheduling.
                if (codesTid.size() == 0) {
                    return;
                }
                /****** 热群股票 ******/
                request2955Protocol();

                // Removing before reposting keeps a single pending refresh even if start ran in
                // between.
                mHandler.removeMessages(MSG_STOCK_INFO);
                mHandler.sendEmptyMessageDelayed(MSG_STOCK_INFO,
                        MSG_DELAY_TIME);
            }
        }
    };

    /**
     * Cancels only pending quote refreshes; a pending list update can still run and restart them
     * while shown.
     */
    public void stop() {
        mHandler.removeMessages(MSG_STOCK_INFO);
    }

    public void start() {
        mHandler.removeMessages(MSG_STOCK_INFO);
        mHandler.sendEmptyMessage(MSG_STOCK_INFO);
    }

    /**
     * Copies the list, so later changes to the caller's list have no effect, then schedules a
     * debounced visible update; a null list throws.
     */
    public void updateGroupList(List<T> list) {
        groupVoList.clear();
        groupVoList.addAll(list);
        updateGroupList();
    }

    private int firstVisibleItem;

    private int visibleItemCount;

    private int totalItemCount;

    /**
     * Only stores the window; nothing is recomputed until the next MSG_LIST_CHANGED. With a
     * header, first=1 and visible=5 become 0 and 4, while first=0 stays 0.
     */
    public void setScrollpostin(int firstVisibleItem, int visibleItemCount,
                                int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;

        if (hasHeader) {
            if (firstVisibleItem > 0) {
                this.firstVisibleItem -= 1;
            }

            if (visibleItemCount > 0) {
                this.visibleItemCount -= 1;
            }
        }
    }

    private void updateVisibleGroupList() {

        if (isScrolling || !isShow) {// 如果列表滑动中，或者 不显示，不取数据
            return;
        }

        visibleGroupList.clear();

        codesTid.clear();

        // The bound is inclusive, so one more item than visibleItemCount is taken: first=0 and
        // count=4 read indexes 0 to 4, stopping early at the end of the list.
        for (int i = firstVisibleItem; i <= firstVisibleItem + visibleItemCount; i++) {
            if (groupVoList.size() > i) {
                visibleGroupList.add(groupVoList.get(i));
            } else {
                break;
            }
        }

        if (visibleGroupList.size() != 0) {

            for (int i = 0; i < visibleGroupList.size(); i++) {
                T t = visibleGroupList.get(i);
                if (t instanceof HuiXinHotGroupVo.ResultBean) {
                    HuiXinHotGroupVo.ResultBean item = (HuiXinHotGroupVo.ResultBean) t;
                    // Only subtypes 2 and 3 contribute, and only their first stock code.
                    if (item.getSubtype() == 2 || item.getSubtype() == 3) {
                        if (item.getStocks().size() > 0) {
                            codesTid.add(item.getStocks().get(0));
                        }
                    }
                } else if (t instanceof HotGroupResultVo) {
                    HotGroupResultVo item = (HotGroupResultVo) t;
                    if (item.getSubtype() == 2 || item.getSubtype() == 3) {
                        if (item.getStocks().size() > 0) {
                            codesTid.add(item.getStocks().get(0));
                        }
                    }
                }
            }
        }

        // Quotes for the new slice are requested at once rather than waiting for the 15-second
        // cycle.
        mHandler.removeMessages(MSG_STOCK_INFO);
        mHandler.sendEmptyMessage(MSG_STOCK_INFO);
    }

    /**
     * Moves a view from previousGroupId's list to groupId's, creating the list on first use and
     * skipping duplicates; a null or empty id skips that side.
     */
    public void addStock(String groupId, HotGroupStockView hotGroupStockView,
                         String previousGroupId) {
        if (!TextUtils.isEmpty(previousGroupId)) {
            List<HotGroupStockView> list = groupsViewMap.get(previousGroupId);
            if (list != null) {
                list.remove(hotGroupStockView);
            }
        }

        if (!TextUtils.isEmpty(groupId)) {
            List<HotGroupStockView> list = groupsViewMap.get(groupId);
            if (list == null) {
                list = new ArrayList<HotGroupStockView>();
                groupsViewMap.put(groupId, list);
            }
            if (!list.contains(hotGroupStockView)) {
                list.add(hotGroupStockView);
            }
        }
    }

    public void removePreviouStock(String previousGroupId,
                                   HotGroupStockView hotGroupStockView) {
        if (!TextUtils.isEmpty(previousGroupId)) {
            List<HotGroupStockView> list = groupsViewMap.get(previousGroupId);
            if (list != null) {
                list.remove(hotGroupStockView);
            }
        }
    }

    /**
     * Null when no quote for the code has been decoded yet.
     */
    public SelfStock getStockInfo(String stockcode) {
        SelfStock stock = codesMap.get(stockcode);
        return stock;
    }

    public String getStockName(String stockcode) {
        SelfStock stock = codesMap.get(stockcode);
        if (stock == null) {
            return "";
        }
        return stock.name;
    }

    /**
     * Compares latest price with close price: 1 above, -1 below, 0 equal; a null stock throws.
     */
    public int getStockStatus(SelfStock stock) {
        int status = 0;
        if (stock.getLatestPrice() > stock.getClosePrice()) {
            status = 1;
        } else if (stock.getLatestPrice() < stock.getClosePrice()) {
            status = -1;
        } else {
            status = 0;
        }
        return status;
    }

    /**
     * Copies codesTid so the packet holds its own list, and sends nothing when it is empty.
     */
    private void request2955Protocol() {

        Vector<String> code_all = new Vector<String>();
        for (String code : codesTid) {
            code_all.add(code);
        }

        if (code_all.size() > 0) {
            List<PacketWriter> writersList = new ArrayList<PacketWriter>();
            // Writes 2955, then shorts 107 and 0, then the code list; handleResponse accepts only
            // replies with the same 2955 id and 107 subtype.
            PacketWriter writer = new PacketWriter(2955);
            writer.writeShort(107);
            writer.writeShort(0);
            writer.addStringVector(code_all);
            writer.setTag("2955-107-热群股票" + " total=" + code_all.size());
            writersList.add(writer);

            m2955Request = new ProtocolPacket();
            m2955Request.setLabel("2955-107-热群股票");
            m2955Request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
            m2955Request.setListener(this);
            m2955Request.setMessageList(writersList);

            NetworkManager.getInstance().send(m2955Request);
        }

    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
        updateGroupList();
    }

    public void setListScroll(boolean isScrolling) {
        this.isScrolling = isScrolling;
        updateGroupList();
    }

    /**
     * Debounces: each call cancels the pending update and schedules a new one 500 ms out, so a
     * burst of scroll or list changes yields one recompute.
     */
    private void updateGroupList() {
        mHandler.removeMessages(MSG_LIST_CHANGED);
        mHandler.sendEmptyMessageDelayed(MSG_LIST_CHANGED, 500);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (response instanceof ResponsePacket) {
            ResponsePacket responsePacket;
            try {
                responsePacket = (ResponsePacket) response;

                ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
                if (responseData != null) {
                    byte[] data = responseData.data;
                    // Other protocol ids and null data are ignored; any decode error is caught and
                    // printed, which drops the whole reply, including updates already gathered.
                    if (responseData.protocolId == 2955 && data != null) {

                        PacketReader reader = new PacketReader(data);
                        // The reply header is read in order as four ints: subtype, error number,
                        // record count and a transaction id; records are read only when subtype is
                        // 107 and the error is 0.
                        int subtype = reader.readInt();
                        int errno = reader.readInt();
                        int total = reader.readInt();
                        int txid = reader.readInt();

                        List<SelfStock> scoketUpdates = new ArrayList<SelfStock>();

                        if (subtype == 107 && errno == 0) {
                            for (int i = 0; i < total; i++) {
                                SelfStock stock = new SelfStock();
                                boolean change = stock.decode(reader, subtype,
                                        errno);

                                // A stock counts as updated when it is new to codesMap or its
                                // latest price differs from the cached one; changes in other
                                // fields alone do not repaint, though the cache still takes the
                                // new record.
                                if (change) {
                                    String stockcode = stock.getStockCode();
                                    if (!codesMap.containsKey(stockcode)) {
                                        scoketUpdates.add(stock);
                                    } else {
                                        SelfStock oldStock = codesMap
                                                .get(stockcode);
                                        if (oldStock.getLatestPrice() != stock
                                                .getLatestPrice()) {
                                            scoketUpdates.add(stock);
                                        }
                                    }
                                    codesMap.put(stockcode, stock);
                                }
                            }
                        }
                        reader.close();
                        updateUI(scoketUpdates);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateUI(List<SelfStock> scoketUpdates) {
        if (scoketUpdates.size() > 0) {
            for (SelfStock stock : scoketUpdates) {
                List<HotGroupStockView> hotGroupStockViews = groupsViewMap.get(stock.getStockCode());
                if (hotGroupStockViews == null || hotGroupStockViews.size() == 0) {
                    continue;
                }

                for (HotGroupStockView hotGroupStockView : hotGroupStockViews) {
                    // Views with no parent, that is, detached from a layout, are skipped but stay
                    // registered.
                    if (hotGroupStockView != null && hotGroupStockView.getParent() != null) {
                        hotGroupStockView.setStock(stock);
                    }
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request, Exception e) {

    }
}
