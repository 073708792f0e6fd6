/*
 * Edits a copy of the self-stock vector held by SelfStockEditListAdapter. The adapter keeps the
 * ticked stocks in a set, and every change of ticks runs a callback that shows their count on the
 * delete button. Nothing reaches SelfSelectedStockManager until the activity finishes. onPause
 * then calls save, which removes from the manager each stock missing from the edited list,
 * replaces the vector's contents in the new order and asks for an upload.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.StockEditDragListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Edits the self stocks: a row is dragged by its handle to a new place; rows are ticked (or all
 * of them with 全选) and 删除 takes the ticked ones off; leaving the screen keeps the new order and
 * drops the deleted stocks.
 */
public class SelfStockEditScreen extends BaseActivity implements DzhHeader.HeaderCallback {

    /**
     * The rows of the edit list; a row's handle (R.id.move_item) starts a drag, its box ticks it.
     */
    public static class SelfStockEditListAdapter extends ArrayAdapter<SelfStock> {

        /**
         * Ticked stocks, matched by SelfStock's equals and hashCode. getView reads ticks from
         * here, so they survive row recycling.
         */
        private final Set<SelfStock> mChecked = new HashSet<SelfStock>();
        /**
         * Must be set before any tick action, since the box clicks, checkAll and deleteChecked
         * call it without a null check.
         */
        private Runnable mOnCheckedChange;

        public SelfStockEditListAdapter(Context context, List<SelfStock> stocks) {
            super(context, 0, stocks);
        }

        /**
         * Puts the dragged stock down at position, in place of the placeholder there.
         */
        public void insertLastData(SelfStock stock, int position) {
            // The position is clamped to the row count. With 10 rows, position 12 puts the stock
            // at 10, the end.
            insert(stock, Math.min(position, getCount()));
        }

        /**
         * How many stocks are pinned to the top.
         */
        public int getTopNum() {
            // Counts every row whose pingTop is set, wherever it sits in the list.
            int count = 0;
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).pingTop) {
                    count++;
                }
            }
            return count;
        }

        public Set<SelfStock> getChecked() {
            return mChecked;
        }

        void setOnCheckedChange(Runnable listener) {
            mOnCheckedChange = listener;
        }

        /** Ticks every row, or none when all are ticked already. */
        void checkAll() {
            // With 5 rows and 3 ticked, all 5 become ticked; with all 5 ticked, none remain. An
            // empty list has 0 == 0, so it just stays unticked.
            boolean all = mChecked.size() == getCount();
            mChecked.clear();
            if (!all) {
                for (int i = 0; i < getCount(); i++) {
                    mChecked.add(getItem(i));
                }
            }
            notifyDataSetChanged();
            mOnCheckedChange.run();
        }

        /** Takes the ticked rows off the list. */
        void deleteChecked() {
            for (SelfStock stock : new ArrayList<SelfStock>(mChecked)) {
                // Each remove takes one equal stock out of the adapter's list.
                remove(stock);
            }
            // The set is emptied so the button reads 删除 again.
            mChecked.clear();
            mOnCheckedChange.run();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so visibility, texts and the box are all set on every
            // call.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.self_stock_edit_item, parent, false);
            final SelfStock stock = getItem(position);
            // the place that a dragged row holds shows empty
            boolean placeholder = stock.getCode() == null || stock.getCode().length() == 0;
            // A placeholder stays in the layout but is invisible, so the row keeps its place.
            row.setVisibility(placeholder ? View.INVISIBLE : View.VISIBLE);
            ((TextView) row.findViewById(R.id.self_stock_edit_name)).setText(stock.getName());
            ((TextView) row.findViewById(R.id.self_stock_edit_code)).setText(stock.getCode());
            CheckBox box = (CheckBox) row.findViewById(R.id.self_stock_edit_check);
            // The box state comes from the set, not from the recycled view.
            box.setChecked(mChecked.contains(stock));
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles: remove returns false when the stock was not ticked, and then it is
                    // added.
                    if (!mChecked.remove(stock)) {
                        mChecked.add(stock);
                    }
                    mOnCheckedChange.run();
                }
            });
            return row;
        }
    }

    private SelfStockEditListAdapter mAdapter;
    private TextView mDelete;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_stock_edit_layout);
        ((DzhHeader) findViewById(R.id.self_stock_edit_header)).create(this, this);
        StockEditDragListView list = (StockEditDragListView) findViewById(R.id.self_stock_edit_list);
        // A copy, so the manager's vector changes only in save.
        mAdapter = new SelfStockEditListAdapter(this, new ArrayList<SelfStock>(SelfSelectedStockManager.getInstance().getSelfStockVector()));
        list.setAdapter(mAdapter);
        mDelete = (TextView) findViewById(R.id.self_stock_edit_delete);
        mAdapter.setOnCheckedChange(new Runnable() {
            @Override
            public void run() {
                int n = mAdapter.getChecked().size();
                // With 3 rows ticked the button reads 删除(3).
                mDelete.setText(n == 0 ? "删除" : "删除(" + n + ")");
            }
        });
        findViewById(R.id.self_stock_edit_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.checkAll();
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.deleteChecked();
            }
        });
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.rightMode = 40;
        config.title = "编辑自选";
        config.childClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View child) {
                // Only a child tagged 0 closes the screen; every child's click is reported as
                // handled.
                if (child.getTag() instanceof Integer && (Integer) child.getTag() == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves only when finishing, so a pause for another screen saves nothing.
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
        // The manager's own vector, changed in place below.
        Vector<SelfStock> stocks = manager.getSelfStockVector();
        // Iterates a copy, so removeSelfStock is not called while the loop walks the vector
        // itself.
        for (SelfStock stock : new ArrayList<SelfStock>(stocks)) {
            if (!edited.contains(stock)) {
                manager.removeSelfStock(stock.getCode());
            }
        }
        // The vector takes the edited list wholesale, keeping the dragged order, before the upload
        // is asked for.
        stocks.clear();
        stocks.addAll(edited);
        manager.requestUploadSelfStock();
    }
}
