/*
 * Hosts a set of tabbed fragment pages, keeping a top fast-menu selector and a ViewPager in step
 * with each other. init runs findViews, then initViews, and selects the default tab only when
 * setup succeeds. Tab names come from a string-array resource that is cached after the first load.
 * The pages come from the subclass's addFragments, and their count must equal the number of tab
 * names. Checking a menu item moves the pager, while swiping the pager checks the matching menu
 * item, refreshes the header and runs the onViewPagerChange hook.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector;
import com.android.dazhihui.util.Functions;
import com.pelnotra.ui.widget.FMPlayBottomLayout;

import java.util.ArrayList;

public abstract class TradeTabBaseActivity extends DelegateBaseActivity
    implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, TradeTopFastMenuSelector.MenuCheckedListener {
  protected static final String LOG_TAG = "TradeTabBaseActivity";
  /** tab页内容 */
  private FrameLayout mContentView;
  /** 头布局 */
  private DzhHeader dzhHeader;

  /**
   * Empties the content frame and puts the given view in it at full width and wrapping height; a
   * null view leaves the frame unchanged.
   */
  public void setCustomView(View view) {
    if (view == null) {
      return;
    }
    mContentView.setVisibility(View.VISIBLE);
    mContentView.removeAllViews();
    mContentView.addView(view, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  protected void findViews() {
    // This passes a layout ID, so it calls the Activity overload that inflates the whole screen,
    // not the View overload below that fills only the content frame.
    this.setContentView(R.layout.trade_tab_base);
    this.dzhHeader = (DzhHeader) this.findViewById(R.id.tradeTabBase_Header);
    this.dzhHeader.create(this, this);
    mTradeTopFastMenuSelector = (TradeTopFastMenuSelector) findViewById(R.id.fast_menu);
    mContentView = (FrameLayout) findViewById(R.id.flContent);
    viewPager = (ViewPager) findViewById(R.id.tradeTabBase_ViewPage);
    fm_play_layout = (FMPlayBottomLayout) findViewById(R.id.fm_play_layout);
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    this.findViews();
    // If initViews fails, no tab is selected and the pager has no adapter.
    if (this.initViews()) {
      mTradeTopFastMenuSelector.check(getFirstShowPosition());  // 选中默认的tab
    }
  }

  /**
   * Returns false when the number of fragments from addFragments differs from the number of tab
   * names; the adapter and the page listener are set up only after that check passes.
   */
  private boolean initViews() {
    this.getTabNames();
    mTradeTopFastMenuSelector.setMenuList(tabNames);
    mTradeTopFastMenuSelector.setOnCheckedChangeListener(this);
    // 初始化fragments
    fragments = new ArrayList<Fragment>();
    addFragments(fragments);
    // Example: with 3 tab names and 2 fragments this logs the error and returns false.
    if (fragments == null || fragments.isEmpty() || fragments.size() != tabNames.length) {
      Functions.LogE(LOG_TAG, "Tab菜单与界面无法匹配！");
      return false;
    }
    // 初始化fragmentAdapter
    fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

      @Override
      public Fragment getItem(int i) {
        // An index outside the list gives null instead of throwing.
        if (i >= 0 && i < TradeTabBaseActivity.this.fragments.size()) {
          return TradeTabBaseActivity.this.fragments.get(i);
        } else {
          return null;
        }
      }

      @Override
      public int getCount() {
        return TradeTabBaseActivity.this.fragments.size();
      }
    };
    viewPager.setAdapter(fragmentAdapter);
    // Setting the limit to the page count keeps every page's fragment alive; with 4 pages, a limit
    // of 4 means switching tabs never destroys a page.
    viewPager.setOffscreenPageLimit(fragments.size());
    // 初始化viewPager
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        mTradeTopFastMenuSelector.check(position);
        dzhHeader.refresh(TradeTabBaseActivity.this, TradeTabBaseActivity.this, false);
        onViewPagerChange();
        Fragment mFragment = fragmentAdapter.getItem(position);
        // Only table fragments that are not the visibility-tracking subclass are told to show
        // here; that subclass reacts through its visibility hint instead.
        if(mFragment != null && mFragment instanceof TradeTableBaseFragment && !(mFragment instanceof TradeTabViewBaseFragment)) {
          ((TradeTableBaseFragment)mFragment).show();
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    return true;
  }

  /**
   * Overrides the View variant so that a caller's view fills only the tab content frame and leaves
   * the header, menu and pager in place.
   */
  @Override
  public void setContentView(final View view) {
    if (view == null) {
      return;
    }
    mContentView.setVisibility(View.VISIBLE);
    mContentView.removeAllViews();
    mContentView.addView(view, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public void setIsShowFMBottom(boolean show) {
    // GONE, unlike INVISIBLE, also frees the space the play bar takes up.
    if (show) fm_play_layout.setVisibility(View.VISIBLE);
    else fm_play_layout.setVisibility(View.GONE);
  }

  /** 重写此方法可以在界面切换时添加一些逻辑操作 */
  @Override
  public void onViewPagerChange() {
  }

  /**
   * TopFastMenu选中回调接口
   */
  @Override
  public void onCheckedChanged(CompoundButton btn, int position, boolean isChecked) {
    // The position is stored even when it is -1. The pager moves only for a real position that
    // differs from its current page, which avoids a repeat page change when onPageSelected has
    // already checked that item.
    mCurrentPosition = position;
    if (position != -1 && viewPager.getCurrentItem() != position) {
      viewPager.setCurrentItem(position);
    }
  }
  /**
   * 切换tab
   */
  public void gotoTab(int position) {
    // Negative positions are rejected; the upper bound applies only once tab names are loaded.
    // With 3 tabs, 2 is accepted and 3 is ignored.
    if((position >= 0) && (tabNames == null || position < tabNames.length)) {
      mTradeTopFastMenuSelector.check(position);
    }
  }

  /**
   * 初始化展示首页位置
   */
  public int getFirstShowPosition() {
    return 0;
  }


  /**
   * 返回当前页位置
   *
   * @return mCurrentPosition
   */
  public int getmCurrentPosition() {
    return mCurrentPosition;
  }

  /**
   * 获取页面标题
   */
  public abstract String getPageTitle();

  /**
   * 获取tab名称数组id
   */
  public abstract int getTabNamesArrayID();

  public String[] getTabNames() {
    if(tabNames == null) {
      // Loaded once and reused, so getTabNames and createTitleObj can both call it freely.
      tabNames = this.getResources().getStringArray(this.getTabNamesArrayID());
    }
    return tabNames;
  }

  /** 获取所有要展示的Fragment实例集合, 与tab页个数、名字一一对应 */
  public abstract void addFragments(ArrayList<Fragment> fragments);

  @Override
  public boolean OnChildClick(View view) {
    boolean ret = false;

    Object obj = view.getTag();
    // A tag of 0 closes the activity; the method returns false whatever the tag.
    if (((Integer) obj).intValue() == 0) {
      finish();
    }

    return ret;
  }

  @Override
  public void createTitleObj(Context context, DzhHeader.TitleConfig tTitleConfig) {
    // Makes sure the tab names are loaded before the header is configured.
    this.getTabNames();
    tTitleConfig.type = 40;
    tTitleConfig.title = getPageTitle();
    tTitleConfig.childClickListener = this;
  }

  @Override
  public void getTitle(DzhHeader header) {
    // Replaces the header found in findViews with the one the header passes back.
    this.dzhHeader = header;
  }

  @Override
  protected void changeLookFace(ColorScheme scheme) {
    super.changeLookFace(scheme);
    dzhHeader.changeLookFace(scheme);
  }

  private BadgeView mBadgeView;

  /**
   * Attaches a badge to the given view, using the red item background and a 10 dp margin.
   */
  private void remind(View v) {
    mBadgeView = new BadgeView(TradeTabBaseActivity.this, v);
    mBadgeView.setBadgePosition(2);
    mBadgeView.setBackgroundResource(R.drawable.red_item_normal);
    mBadgeView.setBadgeMargin((int) dipToPixels(10));
    mBadgeView.show();
  }

  private int dipToPixels(int dip) {
    Resources r = getResources();
    // Example: 10 dip at a density of 2.0 gives 20.0, returned as 20 px; any fraction is
    // truncated.
    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    return (int) px;
  }

  public BaseFragment getCurrentFragment() {
    if (fragmentAdapter != null && viewPager != null) {
      // Returns the fragment for the pager's current page, cast to BaseFragment; before initViews
      // runs, the adapter is null and so is the result.
      return (BaseFragment) fragmentAdapter.getItem(viewPager.getCurrentItem());
    }
    return null;
  }

  private ArrayList<Fragment> fragments;
  private String[] tabNames;
  private FragmentPagerAdapter fragmentAdapter;
  private ViewPager viewPager;
  private FMPlayBottomLayout fm_play_layout;
  private int mCurrentPosition;
  private TradeTopFastMenuSelector mTradeTopFastMenuSelector;

  @Override
  public DzhHeader getDzhHeader() {
    return dzhHeader;
  }
}
