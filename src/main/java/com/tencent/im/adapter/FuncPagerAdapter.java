/*
 * Supplies a ViewPager with a single page: a ListView driven by FuncGridviewAdapter over a private
 * copy of the prop cards. When the page is built, it also posts a height change so the pager takes
 * a fixed height from resources.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.tencent.im.bean.PropInfo;
import com.tencent.im.model.Container;

import java.util.ArrayList;
import java.util.List;

public class FuncPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<PropInfo> gifts;
    private final int gridViewCount;
    private final ViewPager viewPager;
    Container callback;

    public FuncPagerAdapter(ViewPager pager, List<PropInfo> gifts, Container container) {
        context = pager.getContext();
        // The copy means later changes to the caller's list do not reach the pages.
        this.gifts = new ArrayList<>(gifts);
        viewPager = pager;
        callback = container;
        // The page count is fixed at one whatever the number of cards, since a single scrolling
        // list holds them all.
        gridViewCount = 1;
    }

    /**
     * 返回page总数
     */
    @Override
    public int getCount() {
        return gridViewCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup containers, final int position) {
        // Each instantiation builds a fresh adapter, and that adapter's constructor filters the
        // cards again and resets their selection.
        final FuncGridviewAdapter adapter = new FuncGridviewAdapter(context, gifts, callback);

        //获得名为gp的LayoutParams
        containers.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams gp = viewPager.getLayoutParams();
                gp.height = context.getResources().getDimensionPixelOffset(R.dimen.func_bottom_function_viewpager_height);
                viewPager.setLayoutParams(gp);
            }
        });

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(exocr.R.color.transparent);
        containers.addView(listView);
        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int arg1, Object arg2) {
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat its page as gone on notifyDataSetChanged, so
        // instantiateItem runs again and rebuilds the list.
        return POSITION_NONE;
    }

}
