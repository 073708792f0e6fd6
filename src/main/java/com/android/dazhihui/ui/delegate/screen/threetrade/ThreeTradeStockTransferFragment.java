/*
 * A fragment that lists stocks for one tab in a RecyclerView. initData, run from onCreateView,
 * reads the tab type from the arguments and sets up the list and a NewStockQuery. The query's
 * callback shows a loading dialog while it runs and swaps the list background between transparent
 * and a no-record image. It feeds results to a StockTransferAdapter built for that type. The query
 * starts as soon as the view is created.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.threetrade.adapter.StockTransferAdapter;

import java.util.List;

public class ThreeTradeStockTransferFragment extends DelegateBaseFragment {

    private RecyclerView rv;
    private StockTransferAdapter stockTransferAdapter;

    private NewStockQuery threeTradeIPOQuery;
    private int curType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.three_trade_stock_transfer_layout, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        initData();
        return view;
    }


    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt without a default returns 0 when the bundle lacks "type", so only a missing
            // bundle falls back to 4097.
            curType = bundle.getInt("type");
        } else {
            curType = 4097;//申购
        }
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new SimplePaddingDecoration(getActivity()));
        threeTradeIPOQuery = new NewStockQuery();
        // The callback is set before queryNewStockList so that the start, end and result events of
        // this query all reach it.
        threeTradeIPOQuery.setCallback(new NewStockQuery.ListStockCallback() {
            @Override
            public void onStocksLoaded(List<ThreeTradeNewStock> stockList) {
                rv.setBackgroundResource(R.color.transparent);
                // The adapter is created on the first load with curType and reused for later
                // loads, which only refresh its data.
                if (stockTransferAdapter == null) {
                    stockTransferAdapter = new StockTransferAdapter(curType, getActivity());
                }
                if (rv.getAdapter() != stockTransferAdapter) {
                    rv.setAdapter(stockTransferAdapter);
                }
                stockTransferAdapter.refreshData(stockList);
            }

            @Override
            public void onNoData() {
                // The no-record image replaces the transparent background that a successful load
                // sets, so it stays visible until a later load returns stocks.
                rv.setBackgroundResource(R.drawable.norecord);
            }

            @Override
            public void onQueryStart() {
                getLoadingDialog().show();
            }

            @Override
            public void onQueryEnd() {
                getLoadingDialog().dismiss();
            }

        });
        threeTradeIPOQuery.queryNewStockList(curType);
    }


    /**
     * Adds a dip10 gap below every item and paints each item view white. The gap therefore shows
     * the RecyclerView's own background, which the callback switches between transparent and the
     * no-record image.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;

        public SimplePaddingDecoration(Context context) {
            // The pixel size is read once here rather than on every offset pass.
            dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dip10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = dividerHeight;
            view.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

}
