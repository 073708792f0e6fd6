/*
 * A vertical container that inflates layout_hs_bottom_list into itself and looks up its list_view
 * child. Both constructors chain into the three-argument one, which stores the context before init
 * uses it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.R;

public class HSBottomListLayout extends LinearLayout {
    private Context mContext;
    private ListView listView;

    public HSBottomListLayout(Context context) {
        this(context, null);
    }

    public HSBottomListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSBottomListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's views directly under this
        // LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_hs_bottom_list, this);
        listView = (ListView) view.findViewById(R.id.list_view);
    }

}
