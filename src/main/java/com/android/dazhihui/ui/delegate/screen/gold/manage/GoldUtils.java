/*
 * Shared helpers for the gold trading screens: table header labels, an extra query field, drawable
 * lookup by direction code, and account lookups over the arrays in DelegateDataBase. loadVariety
 * may replace the display name held in variety.
 */
package com.android.dazhihui.ui.delegate.screen.gold.manage;

import android.text.TextUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;

public class GoldUtils {

    /**
     * This default stays until loadVariety finds a matching account.
     */
    public static String variety = "狮王黄金";

    public static final String[] headersOne = {"转账日期", "类型", "金额", "状态"};

    public static final String[] headersTwo = {"成交时间", "成交价格", "成交量", "成交状态"};

    public static final String[] headersThree = {"委托时间", "均价", "数量", "状态"};

    public static final String[] headersFour = {"委托时间", "委托价格", "委托/成交", "状态"};

    public static final String[] headersFive = {"日期", "费用", "平仓盈亏", "浮动盈亏"};

    public static QueryResult2 addQueryFields(QueryResult2 req) {
        // Adds field 1325 as a comma-separated list of codes and returns the same request for
        // chaining.
        req.put("1325", "10,30011,30013,30015,30017,30019,30021,30023,30025,30027,30031");
        return req;
    }

    /**
     * Only clears state: the quote poll stops and the holdings are dropped. Nothing is sent until
     * a later refresh.
     */
    public static void resetAndRefresh() {
        GoldQuoteManager.getInstance().clear();
        GoldHoldingsManager.getInstance().clear();
    }

    /**
     * Maps a direction code to two drawable ids. "3"/"5" give gold_kai_hong and gold_duo; "4"/"6"
     * give gold_kai_hong and gold_kong; "7"/"1" give gold_ping_kong and gold_duo; "8"/"2" give
     * gold_ping_duo and gold_kong. Anything else, including null, leaves {-1, -1}.
     */
    public static int[] iconsForStatus(String entrustDirection) {
        int[] icons = {-1, -1};
        if (!"3".equals(entrustDirection) && !"5".equals(entrustDirection)) {
            if (!"4".equals(entrustDirection) && !"6".equals(entrustDirection)) {
                if (!"7".equals(entrustDirection) && !"1".equals(entrustDirection)) {
                    if ("8".equals(entrustDirection) || "2".equals(entrustDirection)) {
                        icons[0] = R.drawable.gold_ping_duo;
                        icons[1] = R.drawable.gold_kong;
                    }
                } else {
                    icons[0] = R.drawable.gold_ping_kong;
                    icons[1] = R.drawable.gold_duo;
                }
            } else {
                icons[0] = R.drawable.gold_kai_hong;
                icons[1] = R.drawable.gold_kong;
            }
        } else {
            icons[0] = R.drawable.gold_kai_hong;
            icons[1] = R.drawable.gold_duo;
        }
        return icons;
    }

    public static int iconForDirection(String direction) {
        if ("1".equals(direction)) {
            return R.drawable.gold_duo;
        }
        // Any code other than "1" or "2", including null, yields -1.
        return "2".equals(direction) ? R.drawable.gold_kong : -1;
    }

    public static void loadVariety() {
        // Relies on ALL_ENTRUST_ATTRIBUTE and MOBILE_ACCOUNT sharing row indexes. The first row
        // whose column 3 is "9" supplies the account in column 2; if no row matches, variety is
        // left unchanged.
        if (DelegateDataBase.ALL_ENTRUST_ATTRIBUTE != null && DelegateDataBase.ALL_ENTRUST_ATTRIBUTE.length > 0 && DelegateDataBase.MOBILE_ACCOUNT != null && DelegateDataBase.MOBILE_ACCOUNT.length > 0) {
            for (int i = 0; i < DelegateDataBase.ALL_ENTRUST_ATTRIBUTE.length; i++) {
                if ("9".equals(DelegateDataBase.ALL_ENTRUST_ATTRIBUTE[i][3])) {
                    variety = TradeHelper.getVarietyName(DelegateDataBase.MOBILE_ACCOUNT[i][2]);
                    return;
                }
            }
        }
    }

    /**
     * 得到指定帐户在account列表中的索引。
     */
    public static int indexOfAccount(String accountCode) {
        if (TextUtils.isEmpty(accountCode)) {
            return -1;
        }
        if (DelegateDataBase.MOBILE_ACCOUNT == null || DelegateDataBase.MOBILE_ACCOUNT.length <= 0) {
            return -1;
        }
        for (int i = 0; i < DelegateDataBase.MOBILE_ACCOUNT.length; i++) {
            // Matches by substring, so the first account whose column 2 contains the code wins.
            if (DelegateDataBase.MOBILE_ACCOUNT[i][2].contains(accountCode)) {
                return i;
            }
        }
        return -1;
    }
}
