/*
 * Sets up the gift pager: init builds a PropsPagerAdapter over the gift list and attaches it to
 * the ViewPager, then initPageListener redraws the dot indicator whenever a page is selected. The
 * page count is read from the adapter once, at init, and every later redraw reuses that number.
 */
package com.tencent.im.action;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.tencent.im.adapter.PropsPagerAdapter;
import com.tencent.im.bean.PropInfo;
import com.tencent.im.model.Container;

import java.util.ArrayList;
import java.util.List;

public class PropPanel {

    public static void init(View view, List<PropInfo> gifts, Container container) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.gift_viewPager);
        ViewGroup indicator = (ViewGroup) view.findViewById(R.id.gifts_page_indicator);
        // A null list is replaced by an empty one, so the adapter is always given a list.
        List<PropInfo> giftInfos = gifts;
        if (gifts == null) {
            giftInfos = new ArrayList<>();
        }
        PropsPagerAdapter pagerAdapter = new PropsPagerAdapter(view, viewPager, giftInfos, container);
        viewPager.setAdapter(pagerAdapter);
        initPageListener(indicator, pagerAdapter.getCount(), viewPager);
    }

    private static void initPageListener(final ViewGroup indicator, final int count, ViewPager viewPager) {
        // page listener
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(indicator, count, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // onPageSelected does not fire for the page shown first, so the dots are drawn once here
        // with page 0 selected.
        setIndicator(indicator, count, 0);
    }

    private static void setIndicator(ViewGroup indicator, int count, int index) {
        if (count <= 1) {
            indicator.removeAllViews();
            return;
        }

        // Each call rebuilds every dot rather than updating them; with count 3 and index 1 the
        // dots become unselected, selected, unselected, while a count of 0 or 1 leaves no dots at
        // all.
        indicator.removeAllViews();

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(indicator.getContext());
            imageView.setId(i);
            if (i == index) {
                imageView.setBackgroundResource(R.drawable.nim_moon_page_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.nim_moon_page_unselected);
            }
            indicator.addView(imageView);
        }
    }
}
