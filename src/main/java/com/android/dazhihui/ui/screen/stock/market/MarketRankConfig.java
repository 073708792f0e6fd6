/*
 * Turns a market name and a ranking board name into numeric request parameters. The constructor
 * stores both names, then fills the category code from the market and the sort key, sort order,
 * fall flag and page size from the board. Names that match no case keep the defaults.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.support.annotation.NonNull;

/**
 * Ranking request parameters derived from a market name and a ranking board name.
 */
class MarketRankConfig {
    String market;    // 市场分类, e.g. "基础层"
    String board;     // 榜单, e.g. "涨幅榜"

    int category = 0;     // 市场分类代码
    int sortKey = 0;      // 排序指标
    int sortOrder = 0;    // 排序方式
    int fallFlag = 0;     // 跌幅榜标志
    int pageSize = 10;

    /**
     * The market step sets only category and the board step sets only the other fields, so their
     * order does not matter.
     */
    MarketRankConfig(@NonNull String market, @NonNull String board) {
        this.market = market;
        this.board = board;
        applyMarket(market);
        applyBoard(board);
    }

    private void applyMarket(@NonNull String market) {
        // Long and short names share a code, e.g. "创新层" and "创新" both give 125; an unknown market
        // keeps category 0.
        switch (market) {
            case "基础层":
            case "基础":
                category = 124;
                break;
            case "创新层":
            case "创新":
                category = 125;
                break;
            case "精选层":
            case "精选":
                category = 47;
                break;
            case "做市交易":
            case "做市":
                category = 45;
                break;
            case "集合竞价交易":
            case "集合竞价":
                category = 127;
                break;
            case "连续竞价交易":
            case "连续竞价":
                category = 126;
                break;
            case "挂牌公司":
                category = 29;
                break;
            case "两网及退市":
                category = 28;
                break;
            case "优先股":
                category = 46;
                break;
            default:
                break;
        }
    }

    private void applyBoard(@NonNull String board) {
        switch (board) {
            case "涨幅榜":
                sortOrder = 1;
                break;
            // Same sort order as the rising board; fallFlag marks the falling case and the page
            // grows to 11.
            case "跌幅榜":
                sortOrder = 1;
                fallFlag = 1;
                pageSize = 11;
                break;
            case "成交榜":
                sortKey = 3;
                sortOrder = 3;
                break;
            default:
                break;
        }
    }

    /**
     * For category 0 or 536870912, sortKey 10 gives 0 and any other key gives 1; every other
     * category gives 2, e.g. resolveMode(124, 10) returns 2.
     */
    static int resolveMode(int category, int sortKey) {
        if (category == 0 || category == 536870912) {
            return sortKey == 10 ? 0 : 1;
        }
        return 2;
    }
}
