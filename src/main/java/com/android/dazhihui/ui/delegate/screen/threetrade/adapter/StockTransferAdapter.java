/*
 * Shows one RecyclerView row per ThreeTradeNewStock: name and code, a single price or a price
 * range, the purchase quantity range and a status label. The type passed to the constructor is
 * fixed for the adapter's life and decides both the price layout and which button each row gets.
 * Type 4097 rows get a subscribe button, others an inquiry button, and both open
 * ThreeTradeIPOPurchase with the row's stock. Data arrives only through refreshData.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeIPOPurchase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class StockTransferAdapter extends RecyclerView.Adapter<StockTransferAdapter.MViewHolder> {

    /**
     * Null until refreshData is called; until then getItemCount reports 0 and nothing is bound.
     */
    private List<ThreeTradeNewStock> newStockList;
    private Context context;
    private LayoutInflater inflater;
    private int curType;

    /**
     * Keeps the caller's list itself, not a copy, and redraws all rows; later changes to that list
     * appear only after another notify.
     */
    public void refreshData(List<ThreeTradeNewStock> newStockList) {
        this.newStockList = newStockList;
        notifyDataSetChanged();
    }

    public StockTransferAdapter(int curType, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.curType = curType;
    }

    @NonNull
    @Override
    public StockTransferAdapter.MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.three_trade_stock_transfer_item_layout, parent, false);
        MViewHolder mViewHolder = new MViewHolder(inflate);
        // The button is wired once per holder here, not on each bind; its listener reads the
        // holder's current stock at click time.
        mViewHolder.setType(curType);
        mViewHolder.context = context;
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull StockTransferAdapter.MViewHolder holder, int position) {
        ThreeTradeNewStock threeTradeNewStock = newStockList.get(position);
        // Stored on the holder so that a click on a recycled row sends the stock now bound, not
        // the one the holder was created for.
        holder.threeTradeNewStock = threeTradeNewStock;
        holder.tvStockName.setText(threeTradeNewStock.getStockName());
        holder.tvStockCode.setText("(" + threeTradeNewStock.getStockCode() + ")");
        // Type 4098 always shows the range limit-cap. Other types show the purchase price when cap
        // and limit are equal strings, e.g. "5.00" and "5.00", and otherwise a range such as
        // "4.00-6.00". The comparison is textual, so "5" and "5.00" count as different.
        if (curType == 4098) {
            holder.tvPriceName.setText("价格区间(元)");
            holder.tvPrice.setText(threeTradeNewStock.getPriceLimit() + "-"
                    + threeTradeNewStock.getPriceCap());
        } else {
            if (threeTradeNewStock.getPriceCap().equals(threeTradeNewStock.getPriceLimit())) {
                holder.tvPriceName.setText("申购价格(元)");
                holder.tvPrice.setText(threeTradeNewStock.getPurchasePrice());
            } else {
                holder.tvPriceName.setText("价格区间(元)");
                holder.tvPrice.setText(threeTradeNewStock.getPriceLimit() + "-"
                        + threeTradeNewStock.getPriceCap());
            }
        }
        // The transfer-type icon is hidden on every row.
        holder.ivTransferType.setVisibility(View.GONE);
        // Shown as limit-cap, e.g. "100-5000"; NewStockQuery has already cut the decimals.
        holder.tvCount.setText(threeTradeNewStock.getPurchaseLimit() + "-" + threeTradeNewStock.getPurchaseCap());
        // Status "1" shows the inquiry-subscription label; any other value, including the "2" set
        // for type 4097 queries, shows the subscription label.
        if ("1".equals(threeTradeNewStock.getTransferStatus())) {
            holder.tvStatus.setText("询价认购");
        } else {
            holder.tvStatus.setText("申购");
        }
    }

    @Override
    public int getItemCount() {
        return newStockList == null ? 0 : newStockList.size();
    }

    static class MViewHolder extends RecyclerView.ViewHolder {
        TextView tvStockName;
        TextView tvStockCode;
        TextView tvPriceName;
        TextView tvPrice;
        TextView tvCount;
        TextView tvStatus;
        ImageView ivTransferType;
        Button btnOperate;
        ThreeTradeNewStock threeTradeNewStock;
        /**
         * Assigned by the adapter after construction and used only inside the click listeners, so
         * it is in place before any click.
         */
        Context context;

        public MViewHolder(View itemView) {
            super(itemView);
            tvStockName = itemView.findViewById(R.id.tvStockName);
            tvStockCode = itemView.findViewById(R.id.tvStockCode);
            tvPriceName = itemView.findViewById(R.id.tvPriceName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            ivTransferType = itemView.findViewById(R.id.ivTransferType);
            btnOperate = itemView.findViewById(R.id.btnOperate);
        }

        /**
         * The parameter holds the list type, not a row position. Both branches pass the bound
         * stock as a Parcelable under "new_stock"; they differ only in button text and
         * first_show_position, which is 0 for subscription and 1 for inquiry.
         */
        public void setType(int position) {
            if (position == 4097) {
                //申购按钮
                btnOperate.setText("立即申购");
                btnOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The click is reported to the Sensors Data SDK before navigating.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        Intent intent = new Intent(context, ThreeTradeIPOPurchase.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("first_show_position", 0);
                        bundle.putParcelable("new_stock", threeTradeNewStock);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

            } else {
                // 询价按钮
                btnOperate.setText("立即询价");
                btnOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        Intent intent = new Intent(context, ThreeTradeIPOPurchase.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("first_show_position", 1);
                        bundle.putParcelable("new_stock", threeTradeNewStock);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }

        }
    }
}
