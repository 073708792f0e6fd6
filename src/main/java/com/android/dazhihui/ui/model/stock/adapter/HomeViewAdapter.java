/*
 * Binds a caller-owned list of Stock2955Vo quotes to an expandable list as one group whose
 * children are the quotes in list order, with child position used directly as the list index. The
 * list is held by reference, so changes the caller makes to it show up after the adapter is
 * notified. Each row reads the fragment's last-column type when it is bound, so switching that
 * column needs only a redraw. The group row is an empty placeholder view.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.screen.stock.HomeViewFragment;
import com.android.dazhihui.util.Drawer;

import java.util.List;

/**
 * The rows of the home view's list (HomeListView): one group, always expanded, whose children are
 * the self stocks with their quotes: name and code, latest price, and the last column (change rate,
 * change or volume, as the page shows it). The sort orders of the list are its SortMode.
 */
public class HomeViewAdapter extends BaseExpandableListAdapter {

    /**
     * The adapter shows mQuotes in whatever order the list holds, so applying one of these modes
     * means reordering that list before notifying.
     */
    public enum SortMode {
        SORT_MODE_NONE,
        SORT_MODE_ZF_ASC,
        SORT_MODE_ZF_DESC,
        SORT_MODE_ZX_ASC,
        SORT_MODE_ZX_DESC,
        SORT_MODE_ZD_ASC,
        SORT_MODE_ZD_DESC,
        SORT_MODE_CJL_ASC,
        SORT_MODE_CJL_DESC
    }

    private final Context mContext;
    private final List<Stock2955Vo> mQuotes;
    private final HomeViewFragment mFragment;

    public HomeViewAdapter(Context context, List<Stock2955Vo> quotes, HomeViewFragment fragment) {
        mContext = context;
        mQuotes = quotes;
        mFragment = fragment;
    }

    @Override
    public int getGroupCount() {
        // There is one group even when the list is empty; that group then has zero children.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mQuotes.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group's object is the whole quote list rather than a single item.
        return mQuotes;
    }

    @Override
    public Stock2955Vo getChild(int groupPosition, int childPosition) {
        return mQuotes.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change whenever the list is reordered, so they are
        // reported as unstable.
        return false;
    }

    /** The group has no header of its own: the sort bar above the list heads it. */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(mContext);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new row is inflated against the parent without
        // attaching it, so it gets the parent's layout params while the list adds it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.home_view_list_item, parent, false);
        Stock2955Vo vo = getChild(groupPosition, childPosition);
        // The colour is worked out once from zx and zshou and applied to both the price and the
        // last column, so the two always match.
        int color = Drawer.getColor(vo.zx, vo.zshou);
        ((TextView) row.findViewById(R.id.home_stock_name)).setText(vo.name);
        ((TextView) row.findViewById(R.id.home_stock_code)).setText(vo.code);
        TextView price = (TextView) row.findViewById(R.id.home_stock_price);
        price.setText(Drawer.formatPrice(vo.zx, vo.decLen));
        price.setTextColor(color);
        TextView last = (TextView) row.findViewById(R.id.home_stock_last);
        // Any column type other than COLUMN_VOLUME or COLUMN_CHANGE falls through to the rate
        // branch.
        if (mFragment.getLastColumnType() == HomeViewFragment.COLUMN_VOLUME) {
            last.setText(Drawer.formatVolumn(vo.cjl));
        } else if (mFragment.getLastColumnType() == HomeViewFragment.COLUMN_CHANGE) {
            last.setText(Drawer.formatDelta(vo.zx, vo.zshou, vo.decLen));
        } else {
            last.setText(Drawer.formatRate(vo.zx, vo.zshou));
        }
        last.setTextColor(color);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every quote row is selectable, so taps on any child reach the list's child-click
        // handling.
        return true;
    }
}
