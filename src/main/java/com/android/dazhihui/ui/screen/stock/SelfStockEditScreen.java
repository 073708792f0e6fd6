package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.StockEditDragListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Edits the self stocks: a row is dragged by its handle to a new place, or deleted; leaving the
 * screen keeps the new order and drops the deleted stocks.
 */
public class SelfStockEditScreen extends BaseActivity {

    /**
     * The rows of the edit list; a row's handle (R.id.move_item) starts a drag.
     */
    public static class SelfStockEditListAdapter extends ArrayAdapter<SelfStock> {

        public SelfStockEditListAdapter(Context context, List<SelfStock> stocks) {
            super(context, 0, stocks);
        }

        /**
         * Puts the dragged stock down at position, in place of the placeholder there.
         */
        public void insertLastData(SelfStock stock, int position) {
            insert(stock, Math.min(position, getCount()));
        }

        /**
         * How many stocks are pinned to the top.
         */
        public int getTopNum() {
            int count = 0;
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).pingTop) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            final SelfStock stock = getItem(position);
            TextView name = new TextView(context);
            name.setText(stock.getName() + "  " + stock.getCode());
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView delete = new TextView(context);
            delete.setText("\u5220\u9664");
            delete.setPadding(pad, 0, pad, 0);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(stock);
                }
            });
            row.addView(delete);
            TextView handle = new TextView(context);
            handle.setId(R.id.move_item);
            handle.setText("\u2261");
            handle.setPadding(pad, 0, 0, 0);
            row.addView(handle);
            return row;
        }
    }

    private SelfStockEditListAdapter mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        StockEditDragListView list = new StockEditDragListView(this, null);
        mAdapter = new SelfStockEditListAdapter(this, new ArrayList<SelfStock>(SelfSelectedStockManager.getInstance().getSelfStockVector()));
        list.setAdapter(mAdapter);
        setContentView(list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            save();
        }
    }

    private void save() {
        SelfSelectedStockManager manager = SelfSelectedStockManager.getInstance();
        List<SelfStock> edited = new ArrayList<SelfStock>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            edited.add(mAdapter.getItem(i));
        }
        Vector<SelfStock> stocks = manager.getSelfStockVector();
        for (SelfStock stock : new ArrayList<SelfStock>(stocks)) {
            if (!edited.contains(stock)) {
                manager.removeSelfStock(stock.getCode());
            }
        }
        stocks.clear();
        stocks.addAll(edited);
        manager.requestUploadSelfStock();
    }
}
