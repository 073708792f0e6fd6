package com.android.dazhihui.ui.screen.stock.offlinecapital;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCommonStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.profit.EntrustNavigator;
import com.android.dazhihui.ui.screen.stock.profit.OfflineCapitalDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps the capital of the trade account offline: the trade screens hand over the holdings
 * (clear, addStock or addRecord for each, then save) and the funds (saveAvailable, saveAssets)
 * whenever they query them. From these the quick-deal panels of the chart screens learn how many
 * shares an order can take (sendCountRequest, getDealCount) without a trade query of their own, and
 * their orders open the trade screen filled in (placeOrder, submitOrder, placeHKOrder).
 */
public class OfflineCapitalManager {

    public static final String KEY_AVAILABLE = "offline_capital_shengyuzijin";
    public static final String KEY_TOTAL_ASSETS = "offline_capital_zongzichan";
    public static final String KEY_MARKET_VALUE = "offline_capital_shizhi";
    public static final String KEY_UPDATE_TIME = "offline_capital_update_time";

    /**
     * Told when the count for the quick-deal panel is worked out: the panel reads it back through
     * getDealCount, and updateMinPrice refreshes its lowest price step.
     */
    public interface OfflineCapitalListener {
        String getDealCount();

        void updateMinPrice();
    }

    private static OfflineCapitalManager sInstance;

    private final List<OfflineCapital> mPending = new ArrayList<OfflineCapital>();
    private final List<OfflineCapitalListener> mListeners = new ArrayList<OfflineCapitalListener>();
    private String mDealCount = "";
    private String mExchangeType = "";
    private String mBusinessType = "";

    public static synchronized OfflineCapitalManager getInstance() {
        if (sInstance == null) {
            sInstance = new OfflineCapitalManager();
        }
        return sInstance;
    }

    /**
     * Whether the user keeps his capital offline (the profit statistics of the entrust screens).
     */
    public boolean isEnabled() {
        return EntrustNavigator.getInstance().isEnabled();
    }

    /**
     * The id of the user whose capital is kept.
     */
    public String getAccount() {
        return UserManager.getInstance().getUserName();
    }

    public void addListener(OfflineCapitalListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OfflineCapitalListener listener) {
        mListeners.remove(listener);
    }

    // ---------------------------------------------------------------- holdings and funds

    /**
     * Starts a new list of holdings; the stored ones stay until save.
     */
    public void clear() {
        mPending.clear();
    }

    /**
     * Adds one holding to the new list: stock name, code, market, cost price, amount held, amount
     * available, profit or loss, current price.
     */
    public void addStock(String name, String code, String market, String cost, String amount, String availableAmount, String profitOrLoss, String price) {
        OfflineCapital capital = new OfflineCapital(getAccount(), name, code, cost, toInt(amount), toInt(availableAmount), toInt(market), profitOrLoss, "");
        capital.setCurrentPrice(toDouble(price));
        mPending.add(capital);
    }

    /**
     * Adds one holding to the new list, as addStock.
     */
    public void addRecord(String name, String code, String market, String cost, String amount, String availableAmount, String profitOrLoss, String price) {
        addStock(name, code, market, cost, amount, availableAmount, profitOrLoss, price);
    }

    /**
     * Puts the new list of holdings in place of the stored one of the account.
     */
    public void save() {
        OfflineCapitalDao.deleteByCode(getAccount());
        OfflineCapitalDao.saveRecords(new ArrayList<OfflineCapital>(mPending));
        MarketDataBase db = MarketDataBase.getInstance();
        db.putLong(KEY_UPDATE_TIME, System.currentTimeMillis());
        db.closeResources();
    }

    public void saveAvailable(String available) {
        MarketDataBase db = MarketDataBase.getInstance();
        db.putString(KEY_AVAILABLE, available);
        db.closeResources();
    }

    public void saveAssets(String totalAssets, String available, String marketValue) {
        MarketDataBase db = MarketDataBase.getInstance();
        db.putString(KEY_TOTAL_ASSETS, totalAssets);
        db.putString(KEY_AVAILABLE, available);
        db.putString(KEY_MARKET_VALUE, marketValue);
        db.closeResources();
    }

    // ---------------------------------------------------------------- quick deals

    /**
     * Works out how many shares of the stock an order at the price can take, in whole lots of
     * unit: to buy (entrustType 0), what the available funds pay for; to sell (1), the available
     * amount held. Listeners then read it through getDealCount.
     */
    public void sendCountRequest(String code, String price, int unit, int entrustType) {
        OfflineCapital holding = findHolding(code);
        mExchangeType = holding != null ? String.valueOf(holding.getType()) : "";
        mBusinessType = String.valueOf(entrustType);
        long count = 0;
        if (entrustType == 0) {
            MarketDataBase db = MarketDataBase.getInstance();
            double available = toDouble(db.getString(KEY_AVAILABLE));
            db.closeResources();
            double p = toDouble(price);
            if (p > 0 && unit > 0) {
                count = ((long) (available / p) / unit) * unit;
            }
        } else if (holding != null) {
            count = holding.getAvailableAmount();
        }
        mDealCount = String.valueOf(count);
        for (OfflineCapitalListener listener : new ArrayList<OfflineCapitalListener>(mListeners)) {
            listener.updateMinPrice();
            listener.getDealCount();
        }
    }

    public void sendCountInfo(String code, String price, int unit, int entrustType) {
        sendCountRequest(code, price, unit, entrustType);
    }

    /**
     * The count of the last sendCountRequest.
     */
    public String getDealCount() {
        return mDealCount;
    }

    /**
     * The market and the business (0 buy, 1 sell) of the last count asked for, as the
     * appropriateness check takes them.
     */
    public String[] getDateRange() {
        return new String[]{mExchangeType, mBusinessType};
    }

    public String[] getPriceLimits() {
        return getDateRange();
    }

    /**
     * Opens the trade screen for the order: buy (direction 0) or sell (1) count shares of code at
     * price. The template id of a passed appropriateness check goes along.
     */
    public void placeOrder(String price, String count, int direction, String code, String templId) {
        BaseActivity activity = PushManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", direction);
        bundle.putString("scode", code);
        bundle.putString("sprice", price);
        bundle.putString("scount", count);
        if (!TextUtils.isEmpty(templId)) {
            bundle.putString("templId", templId);
        }
        Intent intent = new Intent(activity, TradeCommonStock.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void submitOrder(String price, String count, int direction, String code, String templId) {
        placeOrder(price, count, direction, code, templId);
    }

    public void submitOrder(String price, String count, int direction, String code) {
        placeHKOrder(price, count, direction, code);
    }

    /**
     * Opens the trade screen for an order on a Hong Kong stock, which needs no appropriateness
     * check.
     */
    public void placeHKOrder(String price, String count, int direction, String code) {
        placeOrder(price, count, direction, code, null);
    }

    private OfflineCapital findHolding(String code) {
        Vector<OfflineCapital> holdings = OfflineCapitalDao.loadByAccount(getAccount());
        if (holdings != null) {
            for (OfflineCapital capital : holdings) {
                if (code != null && code.equals(capital.getCode())) {
                    return capital;
                }
            }
        }
        return null;
    }

    private static int toInt(String value) {
        double d = toDouble(value);
        return (int) d;
    }

    private static double toDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
