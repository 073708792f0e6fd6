/*
 * Holds the rules for the special indicators on the intraday chart. These are a priority for
 * ordering them, a VIP check per indicator, which indicators have a switch, and helpers that
 * record each indicator's state. That state is written to the tag_min_chart_item_close_record
 * preference group, keyed by the enum name.
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.MinChartIndexSwitchView.IndexModel;

import java.util.Comparator;

/**
 * @Description 分时图特色指标切换工具类
 */
public class MinChartIndexSwitchUtil {
    /**
     * The state values stored per indicator in the preference group.
     */
    private static final String LIMITED = "limited";
    private static final String OPEN = "open";
    private static final String WATCH = "watch";

    /**
     * Sorts by higher priority first. compare(ZJLX, other) gives 0 - 20 = -20, so ZJLX comes
     * before any other model, and two other models compare as 0.
     */
    private static class ItemComparator implements Comparator<IndexModel> {
        @Override
        public int compare(IndexModel o1, IndexModel o2) {
            return getPriority(o2) - getPriority(o1);
        }
    }

    /**
     * Only ZJLX has a nonzero priority; every other model ties at 0.
     */
    private static int getPriority(@NonNull IndexModel model) {
        switch (model) {
            case ZJLX:// 资金流向
                return 20;
            default:
                return 0;
        }
    }

    @Nullable
    public static IndexModel getMode(@Nullable StockVo stock) {
        if (stock != null && Functions.isHsAStock(stock.getType(), stock.getMarketType()) && UserManager.getInstance().isLogin()) {
            return null;
        }
        return null;
    }

    /**
     * ZJLX, WPDN and FSDD each map to their own membership check on the current user. Any other
     * model is never treated as VIP.
     */
    private static boolean isVip(@NonNull IndexModel model) {
        switch (model) {
            case ZJLX:
                return UserManager.getInstance().isZjbjVip();
            case WPDN:
                return UserManager.getInstance().isWPDNVip();
            case FSDD:
                return UserManager.getInstance().isFSDDVip();
            default:
                return false;
        }
    }

    /**
     * Only ZJLX reports having a switch.
     */
    private static boolean haveSwitch(@NonNull IndexModel model) {
        switch (model) {
            case ZJLX:// 资金流向
                return true;
            default:
                return false;
        }
    }

    public static void saveCloseSwitch(@NonNull IndexModel model) {
        // Writes the literal "open", the same value as the OPEN constant.
        AppPreferences.getInstance().putString2("tag_min_chart_item_close_record", model.name(), "open");
    }

    public static void saveItemWatched(@NonNull IndexModel model) {
        AppPreferences.getInstance().putString2("tag_min_chart_item_close_record", model.name(), WATCH);
    }

    /**
     * Private, so only code inside this class can mark a model limited.
     */
    private static void saveItemLimited(@NonNull IndexModel model) {
        AppPreferences.getInstance().putString2("tag_min_chart_item_close_record", model.name(), LIMITED);
    }
}
