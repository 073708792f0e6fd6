package com.android.dazhihui.ui.model.stock;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.storage.database.SelfstockDataBase;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps the user's own stock list (自选股), the recently browsed stocks and the cached index
 * quotes, stores them in the self_stock table, tells the screens of each change of the list
 * (SELF_STOCK_ADD_OR_DEL) and, once the user is signed in, keeps it in step with the server.
 */
public class SelfSelectedStockManager implements ResponseListener2 {

    private static SelfSelectedStockManager sInstance;

    public static synchronized SelfSelectedStockManager getInstance() {
        if (sInstance == null) {
            sInstance = new SelfSelectedStockManager();
        }
        return sInstance;
    }

    /** self_type of the user's own stocks, the browsed stocks and the cached indexes. */
    private static final int TYPE_SELF = MarketStockVo.SELF_TYPE_ZIXUAN;
    private static final int TYPE_BROWSE = MarketStockVo.SELF_TYPE_LATEST_VIEW;
    private static final int TYPE_INDEX = 2;

    /** The server keeps at most this many own stocks. */
    public static final int MAX_SELF_STOCK = 100;
    private static final int MAX_BROWSE_STOCK = 20;

    /** Told to the screens whenever the own-stock list changes. */
    public static final String ACTION_SELF_STOCK_ADD_OR_DEL = "com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL";

    /** 3003 sub-protocols: add/delete codes, download the list, upload the list, merge. */
    private static final int SUB_SYNC = 0x69;
    private static final int SUB_DOWNLOAD = 0x75;
    private static final int SUB_UPLOAD = 0x77;
    private static final int SUB_MERGE = 118;

    private final Vector<SelfStock> selfStocks = new Vector<>();
    private final Vector<SelfStock> browseStocks = new Vector<>();
    private final Vector<SelfStock> indexStocks = new Vector<>();
    private ArrayList<String> selfIndexStockCodeList = new ArrayList<>();
    private int selfStockVersion;
    private boolean stockDialogShowing;
    private boolean loaded;

    /** What a sync packet carries, so its reply can be applied to the local list. */
    public static class ExtraObject {
        public int subprotocol;
        public int action;
        public Object obj;
    }

    // ---------------- 本地列表 ----------------

    /** Reads the three lists from the database, replacing what is in memory. */
    public synchronized void loadDataFromLocal() {
        SelfstockDataBase db = SelfstockDataBase.getInstance();
        replace(selfStocks, db.queryStocksByType(String.valueOf(TYPE_SELF)));
        replace(browseStocks, db.queryStocksByType(String.valueOf(TYPE_BROWSE)));
        replace(indexStocks, db.queryStocksByType(String.valueOf(TYPE_INDEX)));
        loaded = true;
    }

    private void ensureLoaded() {
        if (!loaded) {
            loadDataFromLocal();
        }
    }

    private static void replace(Vector<SelfStock> dest, Vector<SelfStock> src) {
        dest.clear();
        if (src != null) {
            dest.addAll(src);
        }
    }

    private void save(int selfType, Vector<SelfStock> list) {
        SelfstockDataBase db = SelfstockDataBase.getInstance();
        db.deleteStocksByType(String.valueOf(selfType));
        if (list.size() > 0) {
            db.insertStocks(list);
        }
    }

    private static int indexOf(Vector<SelfStock> list, String code) {
        if (code == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (code.equals(list.get(i).getCode())) {
                return i;
            }
        }
        return -1;
    }

    private static Vector<String> codesOf(Vector<SelfStock> list) {
        Vector<String> codes = new Vector<>();
        for (SelfStock stock : list) {
            codes.add(stock.getCode());
        }
        return codes;
    }

    public synchronized Vector<SelfStock> getSelfStockVector() {
        ensureLoaded();
        return selfStocks;
    }

    public synchronized int getSelfStockVectorSize() {
        ensureLoaded();
        return selfStocks.size();
    }

    public synchronized Vector<String> getSelfStockCodeVector() {
        ensureLoaded();
        return codesOf(selfStocks);
    }

    /** Codes of the own stocks from index from to index to, both included. */
    public synchronized Vector<String> getSelfStockCodeVector(int from, int to) {
        return getStockCodeVector(getSelfStockCodeVector(), from, to);
    }

    /** Codes from index from to index to, both included, clipped to the list. */
    public static Vector<String> getStockCodeVector(List<String> codes, int from, int to) {
        Vector<String> result = new Vector<>();
        if (codes == null) {
            return result;
        }
        int start = Math.max(from, 0);
        int end = Math.min(to, codes.size() - 1);
        for (int i = start; i <= end; i++) {
            result.add(codes.get(i));
        }
        return result;
    }

    public synchronized boolean isSelfStock(String code) {
        ensureLoaded();
        return indexOf(selfStocks, code) >= 0;
    }

    /** An own stock, not one of the self-index's component codes. */
    public synchronized boolean isRealSelfStock(String code) {
        return isSelfStock(code) && !selfIndexStockCodeList.contains(code);
    }

    /** Whether the code is in the user's own list. */
    public boolean exitSelfStock(String code) {
        return isSelfStock(code);
    }

    public synchronized boolean addSelfStock(String code, String name, Context context) {
        return addSelfStock(code, name);
    }

    public synchronized boolean addSelfStock(String code, String name, int option) {
        return addSelfStock(code, name);
    }

    private boolean addSelfStock(String code, String name) {
        ensureLoaded();
        if (TextUtils.isEmpty(code) || indexOf(selfStocks, code) >= 0 || selfStocks.size() >= MAX_SELF_STOCK) {
            return false;
        }
        SelfStock stock = new SelfStock(name, code, TYPE_SELF);
        selfStocks.add(0, stock);
        SelfstockDataBase.getInstance().insertStock(stock);
        Vector<String> codes = new Vector<>();
        codes.add(code);
        syncChange(0, codes);
        return true;
    }

    /** Tells the screens that the list changed and, once signed in, the server too. */
    private void syncChange(int type, Vector<String> codes) {
        notifyChanged();
        if (UserManager.getInstance().isLogin()) {
            requestSyncSelfStockToServerByType(type, codes);
        }
    }

    private static void notifyChanged() {
        DzhApplication.getAppInstance().sendBroadcast(new Intent(ACTION_SELF_STOCK_ADD_OR_DEL));
    }

    public synchronized void removeSelfStock(String code) {
        ensureLoaded();
        int index = indexOf(selfStocks, code);
        if (index < 0) {
            return;
        }
        selfStocks.remove(index);
        SelfstockDataBase.getInstance().deleteStock(code, String.valueOf(TYPE_SELF));
        Vector<String> codes = new Vector<>();
        codes.add(code);
        syncChange(1, codes);
    }

    public synchronized Vector<String> getBrowseStockCodeVector() {
        ensureLoaded();
        return codesOf(browseStocks);
    }

    /** Puts a stock the user looked at first in the browse history, which keeps the latest ones. */
    public synchronized void addBrowseStock(String code, String name) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        removeBrowseStock(code);
        SelfStock stock = new SelfStock(name, code, TYPE_BROWSE);
        browseStocks.add(0, stock);
        while (browseStocks.size() > MAX_BROWSE_STOCK) {
            browseStocks.remove(browseStocks.size() - 1);
        }
        save(TYPE_BROWSE, browseStocks);
    }

    public synchronized void removeBrowseStock(String code) {
        ensureLoaded();
        int index = indexOf(browseStocks, code);
        if (index >= 0) {
            browseStocks.remove(index);
            SelfstockDataBase.getInstance().deleteStock(code, String.valueOf(TYPE_BROWSE));
        }
    }

    /** Adds the browsed stocks' codes to the url as the parameter stocks=a,b,c. */
    public synchronized String appendSpecialBrowseStockVector(String url) {
        if (url == null) {
            return null;
        }
        Vector<String> codes = getBrowseStockCodeVector();
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? "&" : "?").append("stocks=");
        for (int i = 0; i < codes.size() && i < MAX_BROWSE_STOCK; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(codes.get(i));
        }
        return sb.toString();
    }

    public synchronized Vector<SelfStock> getIndexStockVector() {
        ensureLoaded();
        return indexStocks;
    }

    /** Keeps the latest quote of an index, so the index bar shows it before the next reply. */
    public synchronized void updateIndexStock(SelfStock item) {
        if (item == null || TextUtils.isEmpty(item.getCode())) {
            return;
        }
        ensureLoaded();
        item.setSelfType(TYPE_INDEX);
        int index = indexOf(indexStocks, item.getCode());
        if (index >= 0) {
            indexStocks.set(index, item);
            SelfstockDataBase.getInstance().deleteStock(item.getCode(), String.valueOf(TYPE_INDEX));
        } else {
            indexStocks.add(item);
        }
        SelfstockDataBase.getInstance().insertStock(item);
    }

    /** Component codes of the self-index (自选指数) now on show. */
    public synchronized void setSelfIndexStockCodeList(ArrayList<String> list) {
        selfIndexStockCodeList = list == null ? new ArrayList<String>() : list;
    }

    public void setSelfStockVersion(int version) {
        this.selfStockVersion = version;
    }

    public boolean isStockDialogShowing() {
        return stockDialogShowing;
    }

    public void setStockDialogShowing(boolean showing) {
        this.stockDialogShowing = showing;
    }

    // ---------------- 与服务器同步 ----------------

    private ProtocolPacket send3003(int sub, int action, Vector<String> codes) {
        PacketWriter request = new PacketWriter(3003);
        PacketWriter body = new PacketWriter(sub);
        body.addString(UserManager.getInstance().getUserName());
        body.writeInt(selfStockVersion);
        body.writeByte(action);
        body.addStringVector(codes == null ? new Vector<String>() : codes);
        request.addPacket(body);
        ProtocolPacket packet = new ProtocolPacket(request, ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        packet.setListener(this);
        NetworkManager.getInstance().sendRequest(packet);
        return packet;
    }

    /** type 0 adds the codes on the server, 1 deletes them. */
    public ProtocolPacket requestSyncSelfStockToServerByType(int type, Vector<String> codes) {
        return send3003(SUB_SYNC, type, codes);
    }

    /** The server's list replaces the local one. */
    public void requestDownloadSelfStock() {
        send3003(SUB_DOWNLOAD, 0, null);
    }

    /** The local list (as edited, in its order) is stored and replaces the server's. */
    public void requestUploadSelfStock() {
        synchronized (this) {
            save(TYPE_SELF, getSelfStockVector());
        }
        send3003(SUB_UPLOAD, 0, getSelfStockCodeVector());
    }

    /** The server merges the local list into its own and sends the result back. */
    public void requestSelfStock3003_118(int action) {
        send3003(SUB_MERGE, action, getSelfStockCodeVector());
    }

    /** After login: with no local stocks the server's list is taken, else both are merged. */
    public void handleSelfStockSync() {
        if (getSelfStockVectorSize() == 0) {
            requestDownloadSelfStock();
        } else {
            requestSelfStock3003_118(0);
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (!(response instanceof ResponsePacket)) {
            return;
        }
        ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
        if (data == null || data.protocolId != 3003 || data.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(data.data);
        try {
            int sub = reader.readShort();
            if (sub != SUB_DOWNLOAD && sub != SUB_MERGE) {
                return;
            }
            int version = reader.readInt();
            int count = reader.readShort();
            Vector<SelfStock> list = new Vector<>();
            for (int i = 0; i < count; i++) {
                String code = reader.readString();
                String name = reader.readString();
                list.add(new SelfStock(name, code, TYPE_SELF));
            }
            synchronized (this) {
                selfStockVersion = version;
                replace(selfStocks, list);
                save(TYPE_SELF, selfStocks);
            }
            notifyChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reader.close();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
    }

    @Override
    public void netException(Request2 request, Exception exception) {
    }
}
