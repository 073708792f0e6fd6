/*
 * Builds a one-page pager whose single page is a ListView backed by a PropsGridviewAdapter over a
 * copy of the prop list. instantiateItem creates the list and posts a height change to the
 * ViewPager. getItemPosition returns POSITION_NONE, so after notifyDataSetChanged the pager builds
 * the page again with a fresh adapter, whose constructor resets every card's selection.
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

public class PropsPagerAdapter extends PagerAdapter {

  private final int gridViewCount;
  private final Context context;
  private final View view;
  Container callback;
  private final ViewPager viewPager;
  private final List<PropInfo> gifts;

  public PropsPagerAdapter(View view, ViewPager viewPager, List<PropInfo> gifs, Container callback) {
    this.context = viewPager.getContext();
    // Only the list is copied; the PropInfo objects are shared, so the adapter's selection resets
    // change the caller's items.
    this.gifts = new ArrayList<>(gifs);
    this.view = view;
    this.viewPager = viewPager;
    this.callback = callback;
    // The pager always has exactly one page.
    gridViewCount = 1;
  }

  @Override
  public int getCount() {
    return gridViewCount;
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    return view == o;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
  }

  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    PropsGridviewAdapter adapter = new PropsGridviewAdapter(context, view, gifts, callback);
    // Posts the height change to the container, so it runs after the current call instead of
    // during instantiateItem.
    container.post(new Runnable() {
      @Override
      public void run() {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.func_bottom_function_viewpager_height);
        viewPager.setLayoutParams(params);
      }
    });
    ListView listView = new ListView(context);
    listView.setAdapter(adapter);
    listView.setDivider(null);
    listView.setDividerHeight(0);
    // A transparent selector, so touching a row draws no highlight.
    listView.setSelector(exocr.R.color.transparent);
    container.addView(listView);
    return listView;
  }

}
