/*
 * Shows the chart page's "more" menu entries as text-only cells, reusing the grid cell layout with
 * its image and extra layout hidden. Each cell is styled once in onCreateViewHolder: skin colour,
 * centred text, side padding, width wrapping its text and height filling the row. onBindViewHolder
 * only sets the entry's name and a click handler. A tap passes the holder's current adapter
 * position to the listener given at construction, and a null listener turns taps into no-ops.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.model.stock.market.StockChartMenuMoreVo;

import java.util.List;

/**
 * The entries of the stock chart page's "more" menu; a tap reports the entry's position.
 */
public class StockChartMoreAdapter extends RecyclerView.Adapter<StockChartMoreAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    /**
     * Held by reference; a null list gives zero entries.
     */
    private final List<StockChartMenuMoreVo.StockChartMoreMenuItem> items;
    private final OnItemClickListener listener;

    public StockChartMoreAdapter(Context context, List<StockChartMenuMoreVo.StockChartMoreMenuItem> items,
                                 OnItemClickListener listener) {
        this.mContext = context;
        this.items = items;
        this.listener = listener;
    }

    public StockChartMenuMoreVo.StockChartMoreMenuItem getItem(int position) {
        // No bounds check; callers pass positions below getItemCount.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gridview_ele, parent, false);
        view.findViewById(R.id.gridview_ele_img).setVisibility(View.GONE);
        view.findViewById(R.id.gridview_ele_layout).setVisibility(View.GONE);
        // the entry's word reads in the skin's colour, like the menu's other entries
        TextView text = (TextView) view.findViewById(R.id.gridview_ele_tx);
        // The skin is read when a holder is created, so holders created earlier keep their colour
        // after a skin change until they are recreated.
        text.setTextColor(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? 0xFF333333 : 0xFFAAB9D1);
        text.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so this is 24 px on each side whatever the screen density.
        text.setPadding(24, 0, 24, 0);
        text.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Inflating with the parent gave the view layout params, so these calls can change them
        // without first creating new ones.
        view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(getItem(position).menuname);
        // A new listener is set on each bind and replaces the one from the row's previous entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is used instead of the bound position so a tap after
                    // items shift reports the current index; it is RecyclerView.NO_POSITION (-1)
                    // once the holder has been removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.gridview_ele_tx);
        }
    }
}
