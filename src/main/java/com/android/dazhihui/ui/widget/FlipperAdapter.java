/*
 * Feeds a RecyclerView of single-line text rows, one per Stock3017Vo.Item, for either a
 * minute-chart or a K-line chart container. Each constructor sets only its own container and
 * leaves the other null. Rows are plain TextViews built in code, and each bind recolours them from
 * the colour scheme. Tapping a row hands the item's jump URL to LinkageJumpUtil.gotoPageAdv with a
 * Context that comes from the chart fragment's Activity when it can be reached.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3017Vo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FlipperAdapter extends RecyclerView.Adapter {
    private MinChartContainer minChartContainer;
    private StockChartContainer stockChartContainer;
    private List<Stock3017Vo.Item> list;

    public FlipperAdapter(MinChartContainer holder, List<Stock3017Vo.Item> list) {
        this.minChartContainer = holder;
        this.list = list;
    }

    public FlipperAdapter(StockChartContainer holder, List<Stock3017Vo.Item> list) {
        this.stockChartContainer = holder;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMaxLines(1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        return new VH(tv);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VH) holder).bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of failing.
        return list != null ? list.size() : 0;
    }

    private class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv;
        /**
         * Set on every bind, so after recycling it matches the item being shown.
         */
        private String url;

        VH(View itemView) {
            super(itemView);
            tv = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        protected void bind(Stock3017Vo.Item item) {
            tv.setText(item.getDisplayTitle());
            url = item.getJumpUrl();

            // The minute-chart container's scheme wins when it returns one. Otherwise, and always
            // for the K-line constructor, the app-wide AppSettings2 setting is used.
            ColorScheme scheme = null;
            if (minChartContainer != null) {//fs
                scheme = minChartContainer.getLookFace();
            }
            if (scheme == null) {
                scheme = AppSettings2.getInstance().getLookFace();
            }

            boolean isWhite = scheme == ColorScheme.WHITE;
            int textColor = isWhite ? 0xff333333 : 0xffb1c0d6;
            tv.setTextColor(textColor);

            // White scheme: dark grey text on white. Any other scheme: light bluish text on the
            // black_style_black3 colour resource.
            int backColor = isWhite ? 0xffffffff : tv.getResources().getColor(R.color.black_style_black3);
            tv.setBackgroundColor(backColor);
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            StockChartFragment holder = null;

            StockChartContainer container = null;
            // The minute-chart path reaches the StockChartContainer through its holder, and the
            // K-line path uses the container it was given. If the container is null, the fragment
            // lookup is skipped.
            if (minChartContainer != null) {//fs
                container = minChartContainer.getHolder();
            } else {//kline
                container = stockChartContainer;
            }

            if (container != null) {
                holder = container.getHolder();
            }

            Context ctx = null;

            if (holder != null) {
                ctx = holder.getActivity();
            }

            // getActivity can return null, for example when the fragment is detached, so the row
            // view's own Context is the fallback and ctx is non-null at the jump.
            if (ctx == null) {
                ctx = v.getContext();
            }

            LinkageJumpUtil.gotoPageAdv(url, ctx, null, null);
        }
    }
}
