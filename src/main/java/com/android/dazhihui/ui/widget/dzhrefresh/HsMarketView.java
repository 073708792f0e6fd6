/*
 * Builds the HS market screen by inflating one layout into this frame and keeping references to
 * its scroll view, grid, side bar, list, image and app bar. Every constructor runs init, so the
 * fields are filled before any getter is called, and init also ties the list to the app bar. The
 * refresh wrapper reads the grid and list through the getters, and changeLookFace switches the app
 * bar background between black and white.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.MySideBarView;
import com.android.dazhihui.ui.widget.NestListView;
import com.android.dazhihui.ui.widget.NoScrollGridView;

public class HsMarketView extends FrameLayout {
  private NoScrollGridView gridView;
  private LinearLayout bottom;
  private MySideBarView sideBar;
  private NestListView listView;
  private ImageView imageView;
  private RelativeLayout right;
  private AppBarLayout appbarlayout;
  private NestedScrollView nestscrollview;


  public HsMarketView(Context context) {
    super(context);
    init();
  }

  public HsMarketView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public HsMarketView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Inflating without a parent returns the root view unattached, so it is added below with
    // explicit full-size parameters.
    View view = inflater.inflate(R.layout.hs_market_layout, null);
    // The inflated tree fills this frame.
    addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // These lookups search this frame's children, so they must come after addView; before it they
    // would find nothing.
    nestscrollview = (NestedScrollView) findViewById(R.id.nestscrollview);
    gridView = (NoScrollGridView) findViewById(R.id.gridview);
    bottom = (LinearLayout) findViewById(R.id.bottom);
    sideBar = (MySideBarView) findViewById(R.id.sideBar);
    right = (RelativeLayout) findViewById(R.id.right);
    listView = (NestListView) findViewById(R.id.listview);
    imageView = (ImageView) findViewById(R.id.imageview);
    appbarlayout = (AppBarLayout) findViewById(R.id.appbarlayout);

    // Hands the app bar to the list, which is why both lookups must come first.
    listView.setAppBarLayout(appbarlayout);
  }

  public NoScrollGridView getGridView() {
    return this.gridView;
  }

  public MySideBarView getSideBar() {
    return this.sideBar;
  }

  public ListView getListView() {
    return this.listView;
  }

  public ImageView getImageView() {
    return this.imageView;
  }

  public RelativeLayout getRightLayout() {
    return this.right;
  }

  public AppBarLayout getAppbarlayout() {
    return this.appbarlayout;
  }

  public void changeLookFace(ColorScheme scheme) {
    // Only BLACK gets the black background; any other scheme, null included, gets the white one.
    // The grid's selector is made transparent in both cases, so pressed items show no highlight.
    if (scheme == ColorScheme.BLACK) {
      this.appbarlayout.setBackgroundResource(R.drawable.market_hs_footer_bg_black);
      this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    } else {
      this.appbarlayout.setBackgroundResource(R.drawable.market_hs_footer_bg_white);
      this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
  }
}
