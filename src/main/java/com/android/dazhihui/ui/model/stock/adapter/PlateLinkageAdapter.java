/*
 * Fills grid cells from a list of plate items, each cell showing the plate's name and its
 * change-rate text. The name always takes the normal colour, while the rate is coloured down,
 * normal or up from the shape of its text. The colour fields hold 0 until initColor sets them, and
 * initColor then rebinds every visible cell through notifyDataSetChanged. The list is kept as
 * given, so the cell count follows its current size.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.screen.ColorScheme;

import java.util.List;

/**
 * The plates a stock belongs to, as cells of name and change rate, coloured up, down or flat.
 */
public class PlateLinkageAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference; a null list gives zero cells, so getItem and getView are never asked for
     * a position.
     */
    private final List<PlateItem> items;
    private ColorScheme mLookFace = ColorScheme.BLACK;
    /**
     * ARGB colours; before initColor runs they are 0, which is fully transparent text.
     */
    private int normalColor;
    private int upColor;
    private int downColor;

    public PlateLinkageAdapter(Context context, List<PlateItem> items) {
        this.mContext = context;
        this.items = items;
    }

    public void initColor(ColorScheme lookFace, int normalColor, int upColor, int downColor) {
        this.mLookFace = lookFace;
        this.normalColor = normalColor;
        this.upColor = upColor;
        this.downColor = downColor;
        // Rebinds the cells already on screen, since getView reads the colour fields on every
        // bind.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The image and extra layout are hidden only when the view is inflated; a recycled
            // view keeps that state.
            view = LayoutInflater.from(mContext).inflate(R.layout.gridview_ele, parent, false);
            view.findViewById(R.id.gridview_ele_img).setVisibility(View.GONE);
            view.findViewById(R.id.gridview_ele_layout).setVisibility(View.GONE);
        }
        PlateItem item = items.get(position);
        TextView name = (TextView) view.findViewById(R.id.gridview_ele_tx);
        TextView zf = (TextView) view.findViewById(R.id.gridview_ele_tx2);
        name.setText(item.name);
        name.setTextColor(normalColor);
        zf.setText(item.zf);
        // A null rate is treated as empty so the string tests below cannot throw; setText above
        // already took item.zf as it was.
        String rate = item.zf == null ? "" : item.zf;
        // Traced cases: "-1.23%" is down; "--" is a placeholder and stays normal; "" also stays
        // normal; "0", "+0.00" and "0.00%" match the zero pattern and stay normal; "+1.5%" is up.
        // "-0.00%" starts with a single minus, so it is coloured down.
        if (rate.startsWith("-") && !rate.startsWith("--")) {
            zf.setTextColor(downColor);
        } else if (rate.length() == 0 || rate.startsWith("--") || rate.matches("[+]?0(\\.0*)?%?")) {
            zf.setTextColor(normalColor);
        } else {
            zf.setTextColor(upColor);
        }
        return view;
    }
}
