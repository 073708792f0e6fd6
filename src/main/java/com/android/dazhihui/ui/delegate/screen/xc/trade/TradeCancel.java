/*
 * Gives the base query fragment category 11132 when none was set, and routes both reload entry
 * points to refreshTable.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;

/**
 * 撤单：可撤委托（功能 11132）的列表，点一条委托撤单（11114）；即 TradeQueryFragment 的撤单类别。
 */
public class TradeCancel extends TradeQueryFragment {

    /** 可撤委托的查询类别 */
    public static final int CANCEL_CATEGORY = 11132;

    @Override
    public void initCategory() {
        super.initCategory();
        // Only a 0 left by super.initCategory is replaced, so a category set there wins.
        if (mCategory == 0) {
            mCategory = CANCEL_CATEGORY;
        }
    }

    /** 换账户后重新载入 */
    public void doInitData() {
        doRefresh();
    }

    @Override
    public void doRefresh() {
        // Does nothing until the fragment has a view, so a reload requested before then is
        // dropped.
        if (getView() != null) {
            refreshTable();
        }
    }
}
