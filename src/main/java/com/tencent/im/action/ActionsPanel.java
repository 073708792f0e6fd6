/*
 * Builds the paged grid of input-panel actions inside a given view. It binds a ViewPager to an
 * adapter over the action list and keeps a row of dot images in an indicator group in step with
 * the current page. The page count comes from the adapter and is read once, when the listener is
 * set. That count is reused for every redraw, so a changed action list needs init to run again.
 */
package com.tencent.im.action;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.tencent.im.adapter.ActionsPagerAdapter;

import java.util.List;

public class ActionsPanel {

    /**
     * The view must contain both the viewPager and the actions_page_indicator children, since
     * neither lookup result is checked before use.
     */
    public static void init(View view, List<BaseAction> actions) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);
        ViewGroup group = (ViewGroup) view.findViewById(R.id.actions_page_indicator);

        ActionsPagerAdapter adapter = new ActionsPagerAdapter(pager, actions);
        pager.setAdapter(adapter);
        initPageListener(group, adapter.getCount(), pager);
    }

    private static void initPageListener(final ViewGroup indicator, final int count, ViewPager pager) {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float v, int i1) {
            }

            public void onPageSelected(int position) {
                setIndicator(indicator, count, position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Draws the indicator for page 0 at once, because onPageSelected only fires on later page
        // changes.
        setIndicator(indicator, count, 0);
    }

    private static void setIndicator(ViewGroup group, int count, int curIindex) {
        // With zero or one page the indicator is emptied rather than showing a single dot.
        if (count <= 1) {
            group.removeAllViews();
        } else {
            int camount = count;
            int cnowing = curIindex;
            // Every call clears and rebuilds all dots; for count 3 and index 1, dots with ids 0, 1
            // and 2 are added and only id 1 gets the selected background.
            group.removeAllViews();
            for (int i = 0; i < camount; i++) {
                ImageView image = new ImageView(group.getContext());
                image.setId(i);
                if (i == cnowing) {
                    image.setBackgroundResource(R.drawable.nim_moon_page_selected);
                } else {
                    image.setBackgroundResource(R.drawable.nim_moon_page_unselected);
                }
                group.addView(image);
            }
        }
    }
}
