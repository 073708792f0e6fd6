/*
 * Builds the pages of the chat's "more" panel from a list of BaseAction. Each page is a
 * four-column GridView holding up to eight actions, and the page count is worked out once in the
 * constructor. Each page's inner adapter maps its local positions onto the shared action list
 * through the page's start offset, and a tap calls that action's onClick.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.im.action.BaseAction;
import com.tencent.im.util.ScreenUtil;

import java.util.List;

/**
 * The pages of the "more" panel: the actions four to a row, eight to a page; a tap runs the
 * action.
 */
public class ActionsPagerAdapter extends PagerAdapter {
    /**
     * With four columns, a full page has two rows.
     */
    private static final int ITEM_COUNT_PER_GRID_VIEW = 8;

    private final Context context;
    private final List<BaseAction> actions;
    private final int gridViewCount;

    public ActionsPagerAdapter(ViewPager viewPager, List<BaseAction> actions) {
        // The GridViews are built with the pager's context.
        this.context = viewPager.getContext();
        this.actions = actions;
        // Ceiling division: 9 actions give (9 + 7) / 8 = 2 pages, 8 give 1, and 0 give none. The
        // list is measured only here, so changing its size later does not change the page count.
        this.gridViewCount = (actions.size() + ITEM_COUNT_PER_GRID_VIEW - 1) / ITEM_COUNT_PER_GRID_VIEW;
    }

    @Override
    public int getCount() {
        return gridViewCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page 1 of 9 actions covers start 8 to end min(16, 9) = 9, so it holds a single action.
        final int start = position * ITEM_COUNT_PER_GRID_VIEW;
        final int end = Math.min(start + ITEM_COUNT_PER_GRID_VIEW, actions.size());
        GridView gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalSpacing(ScreenUtil.dip2px(12));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return end - start;
            }

            @Override
            public Object getItem(int i) {
                return actions.get(start + i);
            }

            @Override
            public long getItemId(int i) {
                // The id is the action's index in the whole list, not its place on the page.
                return start + i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // convertView is not reused, so each cell is built again with a 48dp icon over a
                // 12sp title.
                BaseAction action = actions.get(start + i);
                LinearLayout item = new LinearLayout(context);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView icon = new ImageView(context);
                icon.setImageResource(action.getIconResId());
                int size = ScreenUtil.dip2px(48);
                item.addView(icon, new LinearLayout.LayoutParams(size, size));
                TextView title = new TextView(context);
                title.setText(action.getTitleId());
                title.setTextSize(12);
                title.setGravity(Gravity.CENTER);
                item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return item;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The grid reports i relative to its own page, and adding start turns it into the
                // index in the shared list.
                actions.get(start + i).onClick();
            }
        });
        // The grid is both the added view and the page's key, which is what isViewFromObject
        // compares.
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
