package com.android.dazhihui.ui.model.stock;

import android.graphics.Color;

import com.android.dazhihui.ui.model.stock.market.MarketStockVo;

/**
 * 自选股: one stock of the user's list, with the quote the list shows. The record layout, the
 * decoding and the colours are those of the market list stock.
 */
public class SelfStock extends MarketStockVo {

    private static final long serialVersionUID = 1L;

    /** 白色皮肤上涨颜色 */
    public static final int UP_WHITE = 0xFFEF3939;
    /** 白色皮肤下跌颜色 */
    public static final int DOWN_WHITE = 0xFF01AA3B;
    /** 黑色皮肤上涨颜色 */
    public static final int UP_BLACK = 0xFFEF3939;
    /** 黑色皮肤下跌颜色 */
    public static final int DOWN_BLACK = 0xFF4CA92A;

    /** 最高价、最低价, 日期 */
    public int up;
    public int down;
    public int date;

    public SelfStock() {
    }

    public SelfStock(String code) {
        super(code);
    }

    public SelfStock(String name, String code, int selfType) {
        super(name, code, selfType);
    }

    public SelfStock(String name, String code, int type, int decLen, int closePrice, int latestPrice,
                     boolean isLoanable, int bulletin, int selfType, int tradeVolumn, int tradeNumbers,
                     boolean pingTop) {
        super(name, code, type, decLen, closePrice, latestPrice, isLoanable, bulletin, selfType,
                tradeVolumn, tradeNumbers, pingTop);
    }

    public void setUp(int up) {
        this.up = up;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public void setDate(int date) {
        this.date = date;
    }

    /** 指数行情的文字颜色: 涨红跌绿, 无数据灰 */
    public int getColorForIndex() {
        if (latestPrice == 0 && closePrice == 0) {
            return Color.GRAY;
        }
        if (latestPrice > closePrice) {
            return changeColor(UP_COLOR);
        } else if (latestPrice < closePrice) {
            return changeColor(DOWN_COLOR);
        }
        return INIT_COLOR;
    }

    /** 指数行情左侧色条 */
    public int getResourceForIndexLeft() {
        return getResForMarketIndexIndicator();
    }
}
