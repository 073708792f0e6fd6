/*
 * Feeds a ViewPager from a list of ExpandGridView pages. setViews replaces the list and refreshes
 * the pager. instantiateItem adds the page view to the container and returns that same view as its
 * key, so isViewFromObject can compare by identity and destroyItem can remove the key directly.
 */
package com.welnonia.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welnonia.widget.ExpandGridView;

import java.util.List;

public class GiftPaperAdapter extends PagerAdapter {
    private List<ExpandGridView> views;

    public void setViews(List<ExpandGridView> view) {
        this.views = view;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null != views) {
            return views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if (null != views && position<views.size()) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
        return null;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (null != object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (null != views) {
            // Pages still in the list report their new index and are moved; any other page gets
            // POSITION_NONE and is destroyed. For example, after setViews([b, a]), page a reports
            // 1.
            int index = views.indexOf(object);
            if (index >= 0) {
                return index;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
