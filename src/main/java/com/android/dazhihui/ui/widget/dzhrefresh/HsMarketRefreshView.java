/*
 * Puts an HsMarketView, a grid above a list, inside the pull-to-refresh base and allows pulls only
 * from the top. The base class builds the view through createRefreshableView and the header
 * through createLoadingLayout. isReadyForPullStart and changeLookFace then use the stored
 * marketView and header. A pull may start only when both the grid and the list sit unscrolled at
 * their tops, which is checked through the shared scratch rectangle r. Color changes recolor the
 * header here and pass the rest to HsMarketView.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.MySideBarView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class HsMarketRefreshView extends PullToRefreshBase<HsMarketView> {
  private HsMarketView marketView;
  private NoScrollGridView gridView;
  private ListView listView;
  private MySideBarView sideBar;
  private DzhLoadingLayout headerLoadingLayout;
  /**
   * Scratch rectangle reused by every visibility check. Each getLocalVisibleRect call overwrites
   * it, so its top is read straight after the call that filled it.
   */
  private Rect r = new Rect();

  public HsMarketRefreshView(Context context) {
    super(context);
  }

  public HsMarketRefreshView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HsMarketRefreshView(Context context, Mode mode) {
    super(context, mode);
  }

  public HsMarketRefreshView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public HsMarketRefreshView(Context context, Mode mode, AnimationStyle animStyle) {
    super(context, mode, animStyle);
  }

  @Override
  public Orientation getPullToRefreshScrollDirection() {
    return Orientation.VERTICAL;
  }

  @Override
  protected HsMarketView createRefreshableView(Context context, AttributeSet attrs) {
    marketView = new HsMarketView(context, attrs);
    listView = marketView.getListView();
    return marketView;
  }

  @Override
  protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
    // The header is a DzhLoadingLayout whose background follows the app color scheme, either white
    // or the black header color. The end mode gets the library default, though isReadyForPullEnd
    // never lets it start.
    switch (mode) {
      case PULL_FROM_END:
        return super.createLoadingLayout(context, mode, attrs);
      case PULL_FROM_START:
      default:
        headerLoadingLayout = new DzhLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
          headerLoadingLayout.setBackgroundResource(R.color.white);
        } else {
          headerLoadingLayout.setBackgroundResource(R.color.theme_black_header_bg);
        }
        return headerLoadingLayout;
    }
  }


  @Override
  protected boolean isReadyForPullStart() {
    NoScrollGridView gridView = marketView.getGridView();
    int count = gridView.getCount();
    // An empty grid is skipped. Otherwise its first item must be showing, part of the grid must be
    // on screen, and its top must equal the visible rectangle's top, so it is neither scrolled nor
    // clipped at the top.
    if (count != 0) {
      if (gridView.getFirstVisiblePosition() != 0
          || !gridView.getLocalVisibleRect(this.r)
          || gridView.getTop() != this.r.top) {
        return false;
      }
    }
    ListView listView = marketView.getListView();
    // With the grid at rest, an empty list has nothing to scroll, so a pull may start.
    if (listView.getCount() == 0) {
      return true;
    }
    if (listView.getFirstVisiblePosition() == 0
        && listView.getLocalVisibleRect(this.r)
        && listView.getTop() == this.r.top) {
      int i = 0;
      int childCount = listView.getChildCount();
      View view = null;
      // Looks for the first visible child, leaving i as its index. With no children, view stays
      // null and the pull is allowed. If every child is hidden, view ends as the last child and
      // the checks below return false.
      while (i < childCount) {
        view = listView.getChildAt(i);
        if (view == null || view.getVisibility() == View.VISIBLE) {
          break;
        }
        i++;
      }

      if (view == null || view.getVisibility() == View.VISIBLE) {
        if (view == null) {
          return true;
        }
        // The first visible child's top must equal the rectangle top plus one divider height per
        // child before it. For example, with a 2 px divider and two hidden rows, i is 2 and the
        // top must equal r.top plus 4.
        if (view.getVisibility() == View.VISIBLE
            && view.getLocalVisibleRect(this.r)
            && view.getTop() == this.r.top + (listView.getDividerHeight() * i)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  protected boolean isReadyForPullEnd() {
    return false;
  }

  /**
   * Chooses the header color from the scheme in AppSettings2 rather than the argument, using the
   * black market background instead of the header color set at creation. The argument is passed on
   * to HsMarketView.
   */
  public void changeLookFace(ColorScheme scheme) {
    if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
      headerLoadingLayout.setBackgroundResource(R.color.white);
    } else {
      headerLoadingLayout.setBackgroundResource(R.color.theme_black_market_bg_color);
    }
    marketView.changeLookFace(scheme);
  }
}
