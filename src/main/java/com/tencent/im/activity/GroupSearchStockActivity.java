package com.tencent.im.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;

/**
 * Picks a stock to bind to a group: runs the stock search in its choosing mode (9) and returns
 * the pick as "stock_code", "stock_name" and "stock_type" (the "searchType" asked for: 0 stock,
 * 1 comparison stock, 2 fund).
 */
public class GroupSearchStockActivity extends BaseActivity {
    private static final int REQUEST_SEARCH = 1;
    private static final int SEARCH_TYPE_CHOOSE = 9;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, SearchStockScreen.class);
            intent.putExtra("searchType", SEARCH_TYPE_CHOOSE);
            startActivityForResult(intent, REQUEST_SEARCH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SEARCH) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtra("stock_code", data.getStringExtra("search_stock"));
            result.putExtra("stock_name", data.getStringExtra("search_stock_name"));
            result.putExtra("stock_type", getIntent().getIntExtra("searchType", 0));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
