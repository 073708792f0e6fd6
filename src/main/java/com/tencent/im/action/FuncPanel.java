/*
 * Sets up the function panel: a ViewPager over a list of PropInfo entries, backed by an adapter
 * that also receives the chat container. A row of dot images tracks the selected page. A null
 * function list is replaced by an empty one, so the adapter always gets a list. The page count is
 * read once from the adapter and captured by the page listener, so it stays fixed until init runs
 * again.
 */
package com.tencent.im.action;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.tencent.im.adapter.FuncPagerAdapter;
import com.tencent.im.bean.PropInfo;
import com.tencent.im.model.Container;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框+Action的View
 */
public class FuncPanel {


    public static void init(View func_root, List<PropInfo> functions, Container mContainer) {

        ViewPager pager = (ViewPager) func_root.findViewById(R.id.func_viewPager);
        ViewGroup group = (ViewGroup) func_root.findViewById(R.id.func_page_indicator);

        List<PropInfo> funcs;
        // Null becomes a fresh empty list; the pager is still built, and the indicator shows no
        // dots if the adapter reports at most one page.
        if (functions == null) {
            funcs = new ArrayList<PropInfo>();
        } else {
            funcs = functions;
        }

        FuncPagerAdapter adapter = new FuncPagerAdapter(pager, funcs,mContainer);
        pager.setAdapter(adapter);
        initPageListener(group, adapter.getCount(), pager);
    }


    private static void initPageListener(final ViewGroup indicator, final int count, ViewPager pager) {

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int arg0) {
                setIndicator(indicator, count, arg0);
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Paints page 0 right away, because no selection callback fires for the starting page.
        setIndicator(indicator, count, 0);
    }

    private static void setIndicator(ViewGroup group, int count, int curIindex) {
        // A single page, or none, shows no dots at all.
        if (count <= 1) {
            group.removeAllViews();
        } else {
            int camount = count;
            int cnowing = curIindex;

            // All dots are rebuilt on each call, each using its index as view id; for count 4 and
            // index 2, only the third dot gets the selected drawable.
            group.removeAllViews();
            for (int i = 0; i < camount; i++) {
                ImageView image = new ImageView(group.getContext());
                image.setId(i);
                if (i == cnowing)
                    image.setBackgroundResource(R.drawable.nim_moon_page_selected);
                else
                    image.setBackgroundResource(R.drawable.nim_moon_page_unselected);
                group.addView(image);
            }
        }
    }

}
