/*
 * Handles the stock button: a click records a statistics event, with one code for one-to-one
 * conversations and another for every other type, then opens the stock search screen.
 */
package com.tencent.im.action;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.util.Functions;
import com.tencent.imsdk.TIMConversationType;

public class StockAction extends BaseAction {

    public StockAction() {
        super(R.drawable.im_message_plus_stock_selector, R.string.input_panel_stock);
    }

    @Override
    public void onClick() {
        if (getContainer().sessionType == TIMConversationType.C2C) {
            Functions.statisticsUserAction("", 20644);
        } else {
            Functions.statisticsUserAction("", 20628);
        }
        Intent intent = new Intent();
        intent.setClass(getContainer().activity, SearchStockScreen.class);
        Bundle bundle = new Bundle();
        // searchType 7 is handed to the search screen, which is started without waiting for a
        // result.
        bundle.putInt("searchType", 7);
        intent.putExtras(bundle);
        getContainer().activity.startActivity(intent);
    }

}
