/*
 * Keeps trade-login state in one shared instance: the chosen broker's row index, login flags and
 * bundles, and the codes a trade page opens with after login. requestDispatch maps a broker name
 * to a row of DelegateDataBase.MOBILE_ACCOUNT and takes that row's address from ENTRUST_IP or
 * WT_IP. It then stores the address in AppSettings2 and reports on the main thread. connect works
 * from the address already stored, and addHandler queues ChainHandler steps that run in order on
 * the main thread.
 */
package com.android.dazhihui.ui.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ChainHandler;
import com.android.dazhihui.storage.database.DelegateDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the trade (委托) login: which broker is chosen, its trade address, and the codes and
 * parameters a trade page is to open with once the login is done.
 */
public class TradeController {

    private static TradeController sInstance;

    public static synchronized TradeController getInstance() {
        if (sInstance == null) {
            sInstance = new TradeController();
        }
        return sInstance;
    }

    /** Told when the broker's trade address is known (dispatch) or could not be had. */
    public interface TradeCallback {
        void notifyDelegateDispatchResponse();

        void notifyDelegateDispatchFail();
    }

    /**
     * Callbacks and queued handlers go through this Handler, so they always run on the main thread
     * and only after the method that posted them has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronizing on the list itself, because addHandler may be called from any
     * thread while runHandlers drains the list on the main thread.
     */
    private final List<ChainHandler> handlers = new ArrayList<>();

    /** Index of the chosen broker in DelegateDataBase.MOBILE_ACCOUNT and the lists beside it. */
    private int brokerIndex = -1;
    private boolean addingAccount;
    private boolean addingQs;
    private boolean loggedIn;
    private boolean loginRequired;
    private Bundle loginBundle;
    private Bundle extras;
    private Bundle params;
    private String depart;
    private String departDesc;

    // 登录后要打开的页面所带的代码
    private String fundCode;
    private String innerFundCode;
    private String otcFundCode;
    private String ggtStockCode;
    private String newStockCode;
    private String tradeStockCode;
    private String pendingCode;
    private String pendingParam;

    // ---------------- 券商 ----------------

    public int getBrokerIndex() {
        return brokerIndex;
    }

    public void setBrokerIndex(int index) {
        this.brokerIndex = index;
    }

    /** Index of the current broker (DelegateDataBase.ENTRUST_NAME) in MOBILE_ACCOUNT, or -1. */
    public int getMobileAccountIndex() {
        return indexOfBroker(DelegateDataBase.ENTRUST_NAME);
    }

    private static int indexOfBroker(String name) {
        String[][] accounts = DelegateDataBase.MOBILE_ACCOUNT;
        // A null table or an empty name returns -1 without searching.
        if (accounts == null || TextUtils.isEmpty(name)) {
            return -1;
        }
        for (int i = 0; i < accounts.length; i++) {
            // The name is matched against column 2 only; null or short rows are skipped, and if a
            // name appears twice the first row wins.
            if (accounts[i] != null && accounts[i].length > 2 && name.equals(accounts[i][2])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Chooses the broker named qsName and sets its trade address from the entrust list. The
     * callback hears whether an address was found.
     */
    public void requestDispatch(String qsName, boolean reconnect, final TradeCallback callback) {
        final int index = indexOfBroker(qsName);
        // An unknown broker never reaches addressOf, so address stays null and the failure path
        // runs.
        final String[] address = index >= 0 ? addressOf(index) : null;
        // On failure nothing changes: brokerIndex, ENTRUST_NAME and the stored address keep their
        // old values.
        if (address != null) {
            brokerIndex = index;
            DelegateDataBase.ENTRUST_NAME = qsName;
            // The trade link is marked disconnected only when reconnect is true; otherwise the
            // flag is left as it is.
            if (reconnect) {
                NetworkManager.getInstance().setTradeConnected(false);
            }
            AppSettings2.getInstance().setEntrustAddress(address[0], Integer.parseInt(address[1]));
        }
        if (callback == null) {
            return;
        }
        // The callback is posted rather than called, so it runs on the main thread even when
        // requestDispatch is called from another thread, and never before requestDispatch returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (address != null) {
                    callback.notifyDelegateDispatchResponse();
                } else {
                    callback.notifyDelegateDispatchFail();
                }
            }
        });
    }

    /** "host:port" of the broker's first entrust or trade address, split; null if none. */
    private static String[] addressOf(int index) {
        // ENTRUST_IP is tried first; WT_IP is used only if the first gives no usable host:port.
        String[] candidates = {
                entry(DelegateDataBase.ENTRUST_IP, index), entry(DelegateDataBase.WT_IP, index)};
        for (String s : candidates) {
            if (s == null) {
                continue;
            }
            // Splits at the last colon. colon > 0 requires a host and colon < length-1 requires a
            // port, so "a:80" yields {"a", "80"}, while ":80" and "a:" are skipped; both parts are
            // trimmed.
            int colon = s.lastIndexOf(':');
            if (colon > 0 && colon < s.length() - 1) {
                String port = s.substring(colon + 1).trim();
                if (TextUtils.isDigitsOnly(port)) {
                    return new String[]{s.substring(0, colon).trim(), port};
                }
            }
        }
        return null;
    }

    private static String entry(String[][] table, int index) {
        // Returns the row's first column, or null when the table, index or row is missing or that
        // cell is empty, so addressOf can simply try the next table.
        if (table == null || index < 0 || index >= table.length || table[index] == null
                || table[index].length == 0 || TextUtils.isEmpty(table[index][0])) {
            return null;
        }
        return table[index][0];
    }

    /** Connects to the trade address already set; the callback hears whether one is set. */
    public void connect(final TradeCallback callback) {
        // Only the address already stored is checked, such as one set by requestDispatch; no
        // broker lookup happens here.
        final boolean hasAddress = AppSettings2.getInstance().getDelegateAddress() != null;
        if (hasAddress) {
            NetworkManager.getInstance().setTradeConnected(false);
        }
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasAddress) {
                    callback.notifyDelegateDispatchResponse();
                } else {
                    callback.notifyDelegateDispatchFail();
                }
            }
        });
    }

    // ---------------- 请求链 ----------------

    /** Runs the handler's next step on the main thread once the pending steps before it ran. */
    public void addHandler(ChainHandler handler) {
        // A null handler is dropped and nothing is posted.
        if (handler == null) {
            return;
        }
        synchronized (handlers) {
            handlers.add(handler);
        }
        // Each add posts its own drain, and the first drain to run takes every handler queued by
        // then, so later drains may find the list empty. Example: if A and B are added before the
        // main thread runs, one drain runs A then B and the second does nothing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                runHandlers();
            }
        });
    }

    private void runHandlers() {
        List<ChainHandler> pending;
        synchronized (handlers) {
            // The batch is copied and cleared under the lock, then run outside it, so a handler
            // that calls addHandler joins the next batch instead of the one being iterated.
            pending = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (ChainHandler handler : pending) {
            handler.invokeNextHandle(null);
        }
    }

    // ---------------- 登录状态 ----------------

    public void setAddingAccount(boolean addingAccount) {
        this.addingAccount = addingAccount;
    }

    public void setAddingQs(boolean addingQs) {
        this.addingQs = addingQs;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public Bundle getLoginBundle() {
        return loginBundle;
    }

    public void setLoginBundle(Bundle loginBundle) {
        this.loginBundle = loginBundle;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getParams() {
        return params;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getDepartDesc() {
        return departDesc;
    }

    public void setDepartDesc(String departDesc) {
        this.departDesc = departDesc;
    }

    // ---------------- 登录后打开的代码 ----------------

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getInnerFundCode() {
        return innerFundCode;
    }

    public void setInnerFundCode(String innerFundCode) {
        this.innerFundCode = innerFundCode;
    }

    public String getOtcFundCode() {
        return otcFundCode;
    }

    public void setOtcFundCode(String otcFundCode) {
        this.otcFundCode = otcFundCode;
    }

    public String getGgtStockCode() {
        return ggtStockCode;
    }

    public void setGgtStockCode(String ggtStockCode) {
        this.ggtStockCode = ggtStockCode;
    }

    public String getNewStockCode() {
        return newStockCode;
    }

    public void setNewStockCode(String newStockCode) {
        this.newStockCode = newStockCode;
    }

    public String getTradeStockCode() {
        return tradeStockCode;
    }

    public void setTradeStockCode(String tradeStockCode) {
        this.tradeStockCode = tradeStockCode;
    }

    public void setPendingCode(String pendingCode) {
        this.pendingCode = pendingCode;
    }

    public void setPendingParam(String pendingParam) {
        this.pendingParam = pendingParam;
    }
}
