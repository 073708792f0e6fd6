/*
 * Backs a grid of icon-and-label cells with one cell per icon. Which constructor form was used is
 * told by whether imageIds is null: in the resource form, second holds string resource ids for the
 * labels, and texts holds the values getItem returns. textAt prefers a resource label, then falls
 * back to texts, then to an empty string. The colour scheme only picks the label colour.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

/**
 * The icon-and-text cells of a pop-up menu grid. Built either from icons and their texts
 * (imageIds null, second holds the icons), or from icons, text resources and item tags.
 */
public class MinuteTitleGridAdpter extends BaseAdapter {

    private final Context mContext;
    private final int[] icons;
    private final int[] textIds;
    private final String[] texts;
    private final ColorScheme mLookFace;

    public MinuteTitleGridAdpter(Context context, int[] imageIds, int[] second, String[] texts) {
        // The short form uses the BLACK scheme.
        this(context, imageIds, second, texts, ColorScheme.BLACK);
    }

    public MinuteTitleGridAdpter(Context context, int[] imageIds, int[] second, String[] texts, ColorScheme lookFace) {
        this.mContext = context;
        if (imageIds == null) {
            this.icons = second;
            this.textIds = null;
        } else {
            this.icons = imageIds;
            this.textIds = second;
        }
        this.texts = texts;
        this.mLookFace = lookFace;
    }

    @Override
    public int getCount() {
        // The count follows the icons alone, so a shorter texts array gives empty labels and null
        // items for the extra cells.
        return icons == null ? 0 : icons.length;
    }

    /** The cell's tag (or text). */
    @Override
    public Object getItem(int position) {
        return texts != null && position < texts.length ? texts[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String textAt(int position) {
        // Example: with 3 textIds and 5 texts, position 1 shows resource textIds[1], while
        // position 4 falls back to texts[4].
        if (textIds != null && position < textIds.length) {
            return mContext.getString(textIds[position]);
        }
        return texts != null && position < texts.length ? texts[position] : "";
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gridview_ele, parent, false);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.gridview_ele_img);
        TextView text = (TextView) view.findViewById(R.id.gridview_ele_tx);
        // The extra layout is hidden on every bind, which also resets recycled cells.
        view.findViewById(R.id.gridview_ele_layout).setVisibility(View.GONE);
        icon.setImageResource(icons[position]);
        text.setText(textAt(position));
        // WHITE gets 0xFF333333; every other scheme, BLACK included, gets 0xFFEBEBEB.
        text.setTextColor(mLookFace == ColorScheme.WHITE ? 0xFF333333 : 0xFFEBEBEB);
        return view;
    }
}
