/*
 * Builds the ordered tab labels for a stock's chart screen and maps between those labels and
 * StockChartContainer.ChartType by position. buildStyle must run first: it resets the shared
 * state, fills the list from the first matching stock category, then records where the "股吧" tab
 * sits. findLabel and findSwitchType read that list afterwards, treating list index i as the
 * ChartType with ordinal i. isExternal classifies a code by its first two letters.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class StockTabModel {

    /**
     * Tab labels in display order, where index i stands for the ChartType of ordinal i; cleared
     * and refilled in place by each buildStyle call.
     */
    private final List<String> list = new ArrayList<>();
    /**
     * Index of the "股吧" tab, or -1 when there is none; some branches preset it, and the scan after
     * the branches overrides it whenever the label is present.
     */
    private int stockGroupTab = -1;
    /**
     * Set to true only by the Hong Kong / US stock branch of buildStyle.
     */
    private boolean sendAdvertAction;

    /**
     * Resets all three fields so a rebuild for a new stock keeps nothing from the previous one.
     */
    private void clean() {
        stockGroupTab = -1;
        list.clear();
        sendAdvertAction = false;
    }

    /**
     * Branches are tested in order and only the first match fills the list, so order decides
     * overlapping categories; every branch starts with "分时" and "K线", keeping the first two
     * ordinals fixed.
     */
    void buildStyle(@NonNull StockVo stockVo, StockChartFragment fragment) {
        clean();

        int type = stockVo.getType();
        int marketType = stockVo.getMarketType();
        String code = stockVo.getCode();
        StockChartFragment.StockType stockType = PriceFormatter.getStockType(stockVo);
        if (SanBanFaXing.isSanBanFaXing(stockVo) || SanBanYaoYue.isSanBanYaoYue(stockVo)) {
            list.add("分时");
            list.add("K线");
            stockGroupTab = 2;
        } else if (Functions.isFundStock(type)) {//基金
            list.add("分时");
            list.add("K线");
            list.add("公告");
            list.add("F10");
            list.add("股吧");
            stockGroupTab = 4;
        } else if (type == 0) {
            if (marketType == 4) {
                list.add("分时");
                list.add("K线");
                list.add("F10");
                list.add("资讯");
                list.add("股吧");
                stockGroupTab = 4;
            } else if (Functions.isDPIndex(code)) { // 大盘指数
                list.add("分时");
                list.add("K线");
                list.add("资讯");
                list.add("龙虎榜");
                list.add("股吧");
                stockGroupTab = 4;
            } else if (Functions.isMyHSIndex(code)) {
                list.add("分时");
                list.add("K线");
            } else if (stockVo.isSelfIndex()) {
                list.add("分时");
                list.add("K线");
                list.add("F10");
                // The ranking tab is added only when a fragment is given and its style enables it;
                // with a null fragment this list stays at three labels.
                if (fragment != null && fragment.getStyle().selfIndexHaveRank) {
                    list.add("排行");
                }
            } else if (Functions.isKeChuang50Index(stockVo)) {
                list.add("分时");
                list.add("K线");
                list.add("股吧");
            } else {
                list.add("分时");
                list.add("K线");
            }
        } else if (Functions.isHsDebt(type, marketType)) {
            list.add("分时");
            list.add("K线");
            list.add("股吧");
        } else if (Functions.isGlobleMoney(stockVo.getType(), stockVo.getMarketType())
                || Functions.isDebtStock(type) || Functions.isUKStock(stockVo)) {
            list.add("分时");
            list.add("K线");
        } else if (Functions.showWebNewsType(stockVo)) {
            list.add("分时");
            list.add("K线");
            list.add("资讯");
            list.add("F10");
        } else if (Functions.isFutureStock(stockVo.getType())
                && Functions.isGoldType(stockVo.getCode())) {
            // Gold futures are caught here before the general futures branch below, so they get
            // "概述" instead of "F10"; getType treats both as the same page.
            list.add("分时");
            list.add("K线");
            list.add("概述");
            list.add("股吧");
        } else if (Functions.isFutureStock(stockVo.getType())
                || (stockType == StockChartFragment.StockType.HLT)) {
            list.add("分时");
            list.add("K线");
            list.add("F10");
        } else if (stockType == StockChartFragment.StockType.STOCK_HK
                || stockType == StockChartFragment.StockType.STOCK_US) {
            list.add("分时");
            list.add("K线");
            list.add("资讯");
            list.add("F10");
            sendAdvertAction = true;
        } else if (Functions.isHsBStock(type, marketType)) {
            list.add("分时");
            list.add("K线");
            list.add("资讯");
            list.add("股吧");
        } else if (Functions.isHsStock(stockVo.getType(), stockVo.getMarketType())) {
            list.add("分时");
            list.add("K线");
            list.add("资讯");
            list.add("图谱");
            list.add("F10");
            list.add("股吧");
            stockGroupTab = 5;
        } else if (Functions.isOptionsStock(stockVo.getType())) {
            list.add("分时");
            list.add("K线");
        } else if (Functions.isShenSanBan(stockVo.getMarketType())) {
            list.add("分时");
            list.add("K线");
            list.add("资讯");
            list.add("F10");
            list.add("图谱");
            list.add("股吧");
        } else {
            list.add("分时");
            list.add("K线");
        }
        // Overrides any preset with the index of "股吧" when the list holds it, e.g. the A-share
        // branch's six labels put it at 5; a branch that presets a value without adding "股吧" keeps
        // its preset.
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            if ("股吧".equals(item)) {
                stockGroupTab = i;
            }
        }
        // Only when no "股吧" tab exists: an external code gets one appended if the list has fewer
        // than six labels, e.g. a two-label list gets it at index 2.
        if (stockGroupTab == -1) {
            if (list.size() < 6 && isExternal(stockVo.getCode())) {
                list.add("股吧");
                stockGroupTab = list.size() - 1;
            }
        }
    }

    @Nullable
    public String findLabel(@NonNull StockChartContainer.ChartType type) {
        String label = null;
        int ordinal = type.ordinal();
        // Ordinals past the built list have no tab and yield null, as does every type before
        // buildStyle has filled the list.
        if (ordinal < list.size()) {
            label = list.get(ordinal);
        }
        return label;
    }

    /**
     * Returns the ChartType at the first tab whose label has the same getType value as item, or
     * the first ChartType when none matches; e.g. on the fund list "资讯" matches "公告" at index 2,
     * giving values[2].
     */
    public StockChartContainer.ChartType findSwitchType(@NonNull String item) {
        StockChartContainer.ChartType[] values = StockChartContainer.ChartType.values();
        int targetPosition = 0;
        int type = getType(item);
        for (int i = 0; i < list.size(); i++) {
            if (type == getType(list.get(i))) {
                targetPosition = i;
                break;
            }
        }
        return values[targetPosition];
    }

    // Labels that share the same page map to the same type
    private int getType(@NonNull String text) {
        String target = text;
        switch (target) {
            case "资讯":
            case "公告":
                target = "资讯";
                break;
            case "F10":
            case "概述":
                target = "F10";
                break;
        }
        return target.hashCode();
    }

    public int getStockGroupTabPosition() {
        return stockGroupTab;
    }

    @NonNull
    public List<String> getTabList() {
        // Returns the internal list itself, so callers see it change on the next buildStyle.
        return list;
    }

    public boolean isSendAdvertAction() {
        return sendAdvertAction;
    }

    /**
     * True when the two-letter prefix is in any of the foreign stock, external commodity, China
     * option, global index or foreign exchange sets.
     */
    public static boolean isExternal(@Nullable String code) {
        String marketPrefix = getMarketPrefix(code);
        return isForeignStock(marketPrefix)
                || isExternalCommodity(marketPrefix)
                || isChinaOption(marketPrefix)
                || isGlobalIndex(marketPrefix)
                || isForeignExchange(marketPrefix);
    }

    private static boolean isForeignStock(@NonNull String marketPrefix) {
        switch (marketPrefix) {
            case "NS":
            case "NY":
            case "HK":
            case "LT":
            case "LS":
            case "AM":
                return true;
            default:
                return false;
        }
    }

    private static boolean isExternalCommodity(@NonNull String marketPrefix) {
        switch (marketPrefix) {
            case "IC":
            case "CX":
            case "CB":
            case "CM":
            case "HF":
            case "NX":
            case "SM":
                return true;
            default:
                return false;
        }
    }

    private static boolean isChinaOption(@NonNull String marketPrefix) {
        switch (marketPrefix) {
            case "ZC":
            case "SC":
            case "SF":
            case "HO":
            case "DC":
            case "AO":
            case "ZO":
            case "DO":
            case "SG":
            case "EO":
                return true;
            default:
                return false;
        }
    }

    private static boolean isGlobalIndex(@NonNull String marketPrefix) {
        return "IX".equals(marketPrefix);
    }

    private static boolean isForeignExchange(@NonNull String marketPrefix) {
        switch (marketPrefix) {
            case "FX":
            case "FE":
                return true;
            default:
                return false;
        }
    }

    @NonNull
    private static String getMarketPrefix(@Nullable String code) {
        // Null, empty or two-character codes give an empty prefix that no set accepts, so they are
        // not external; longer codes are upper-cased so "hk…" and "HK…" match alike.
        return TextUtils.isEmpty(code) || code.length() <= 2 ? "" : code.substring(0, 2).toUpperCase();
    }
}
