/*
 * Shows the user's saved items as a row of tabs over a swipeable pager, one fragment per menu
 * entry. The tab list comes from the left-menu configuration; if that yields nothing, three
 * built-in entries are used instead. The inner adapter creates fragments, tags them by position
 * and keeps them attached. It also tracks which fragment is on screen. Header clicks, page changes
 * and tab reselection are routed to that current fragment, which is also handed the shared header
 * so it can update it.
 */
package com.tencent.avsdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.PersonalItem;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends BaseActivity 
implements DzhHeader.OnChildClickListener,DzhHeader.TitleCreator{
	
	/**
	 * Drives the pager and reports tab changes and reselection.
	 */
	private TabPageIndicator mIndicator;
	private MyViewPager  mViewPager;
	PageAdapter mPageAdapter;
	public DzhHeader mTitle;
	/**
	 * Backs both the tab count and each tab's title and fragment type, so its order decides the
	 * order of the pages.
	 */
	List<PersonalItem> menuitems = new ArrayList<PersonalItem>();
	private View head_div;
	private PageLoadTip pageLoadTip;

	@Override
	protected void init(Bundle bundle) {
		setContentView(R.layout.my_favorite_layout);
		mTitle = (DzhHeader)findViewById(R.id.mainmenu_upbar);
		pageLoadTip = (PageLoadTip)findViewById(R.id.pageLoadTip);
		head_div= findViewById(R.id.head_div);
		// Menu items must exist before initView, because the adapter reads their count as soon as
		// it is attached. The header is created before initView so fragments receive a header that
		// is already built.
		initMenu();
		mTitle.create(this, this);
		initView();
	}
	
	//数据初始化
	public void initMenu() {
		// Configured items are appended to whatever the list already holds; null or empty config
		// leaves it unchanged.
		List<PersonalItem>  ll = LeftMenuConfigManager.getInstace().getSCMenuList();
		if(ll!=null&&ll.size()>0) {
			menuitems.addAll(ll);
		}
		// Fallback applies only when the config added nothing, giving ids 1562, 1563 and 1564,
		// which createFragment maps to the articles, horizontal-video and vertical-video
		// fragments.
		if(menuitems.size()==0) {
			menuitems.add(new PersonalItem(1562, "7", "文章"));
			menuitems.add(new PersonalItem(1563, "7", "横视频"));
			menuitems.add(new PersonalItem(1564, "7", "竖视频"));
		}
		
	}
	//初始化
	private void initView() {
		mIndicator = (TabPageIndicator)findViewById(R.id.collect_tab);
		mViewPager = (MyViewPager)findViewById(R.id.collect_pager);
		mPageAdapter = new PageAdapter(this.getSupportFragmentManager());
		mViewPager.setAdapter(mPageAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setChangeSelectedTextSize(true);
		mIndicator.postInvalidate();
		mIndicator.setOnPageChangeListener(mPageChangListener);
		mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener(){
			@Override
			public void onTabReselected(int position) {
				setCurrentRefresh();
			}
		});
		// Selects the first tab explicitly when the screen opens.
		mIndicator.setCurrentItem(0);
	}
	
	/**
	 * Reacts only when the page on screen is a BrowserFragment; the collect fragments ignore a tab
	 * reselect.
	 */
	public void setCurrentRefresh() {
		Fragment fragment = ((PageAdapter)mViewPager.getAdapter()).getCurrentFrament();
		if(fragment != null &&  fragment instanceof BrowserFragment ) {
			((BrowserFragment)fragment).setNeedRefesh(true);
		}
	}
	
	/**
	 * The tag is unique per position. For example, position 2 gives "dzh:collect:2", which lets
	 * instantiateItem find a fragment that is already attached.
	 */
	private String makeFragmentName(int index) {
		return "dzh:collect:" + index;
	}
	public class PageAdapter extends PagerAdapter {

		private FragmentManager mFragmentManager;
		private FragmentTransaction mCurTransaction = null;
		private Fragment mCurrentPrimaryItem = null;

		public PageAdapter(FragmentManager fm) {
			super();
			mFragmentManager = fm;
		}
		 @Override
		 public CharSequence getPageTitle(int position) {
			 try {
				 // If the list has no entry at this position, the catch falls back to a fixed
				 // title by position. Index 0 or anything above 2 gets the first title.
				 return  menuitems.get(position).menuname;
			 }catch (Exception e) {
				e.printStackTrace();
				if(position==0) {
					return "文章";
				}else if(position==1) {
					return "横视频";
				}else if(position==2) {
					return "竖视频";
				}
				return "文章";
			}
		 }

		public Fragment getItem(int position) {
			return createFragment(position);
		}

		public Fragment getCurrentFrament() {
			return mCurrentPrimaryItem;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { 
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			// Reuses an attached fragment with the same tag instead of adding a duplicate.
			String name = makeFragmentName(position);
			Fragment fragment = mFragmentManager.findFragmentByTag(name);

			if (fragment != null) {
				if (fragment instanceof BrowserFragment) {
					((BrowserFragment) fragment).closeHardAceewareAccelerate();
				} 
			} else {
				fragment = getItem(position);
				if (fragment != null) {
					// New fragments start hidden; setPrimaryItem turns on the one actually on
					// screen.
					fragment.setMenuVisibility(false);
					fragment.setUserVisibleHint(false);
				}
				// Only queued here; finishUpdate commits the whole batch.
				mCurTransaction.add(container.getId(), fragment, name);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Nothing is removed or detached, so every fragment created stays in the manager and
			// is found again by tag.
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			Fragment fragment = (Fragment) object;
			// Runs only when the primary page changes. The old fragment loses menu visibility and
			// the user hint, and the new one gains them before it is recorded for
			// getCurrentFrament.
			if (fragment != mCurrentPrimaryItem) {
				if (mCurrentPrimaryItem != null) {
					mCurrentPrimaryItem.setMenuVisibility(false);
					mCurrentPrimaryItem.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				mCurrentPrimaryItem = fragment;
				if(fragment instanceof BrowserFragment){
					((BrowserFragment)fragment).openHardAceewareAccelerate();
				}
			}
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (mCurTransaction != null) {
				// Commit allows state loss, and pending transactions run at once, so new fragments
				// have views before isViewFromObject compares them.
				mCurTransaction.commitAllowingStateLoss();
				mCurTransaction = null;
				mFragmentManager.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			return ((Fragment) arg1).getView() == view;
		}

		@Override
		public int getCount() {
			return menuitems.size();
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved or restored. After recreation, fragments are matched only
			// through their tags.
			return null;
		}

	}
	
	public  BaseFragment createFragment(int index) {
		// The id picks the fragment type, and any other id gets a plain articles fragment without
		// the header. A null entry falls back to the position: 1 gives horizontal video, 2
		// vertical video, anything else articles.
		PersonalItem pi = menuitems.get(index);
		if(pi!=null) {
			if(pi.id==1562) {
				CollectArticlesFragment cf1 = new CollectArticlesFragment();
				cf1.setHeaderAndUpdate(mTitle);
				return cf1;
			}else if(pi.id==1563) {
				CollectHorVideoFragment cf1 = new CollectHorVideoFragment();
				cf1.setHeaderAndUpdate(mTitle);
				return cf1;
			}else if(pi.id==1564) {
				CollectVerVideoFragment cf1 = new CollectVerVideoFragment();
				cf1.setHeaderAndUpdate(mTitle);
				return cf1;
			}
			return new CollectArticlesFragment();
		}else {
			AdvertBaseFragment cf = null;
			if(index==1) {
				cf = new CollectHorVideoFragment();
				((CollectHorVideoFragment) cf).setHeaderAndUpdate(mTitle);
			}else if(index==2) {
				cf = new CollectVerVideoFragment();
				((CollectVerVideoFragment) cf).setHeaderAndUpdate(mTitle);
			}else {
				cf = new CollectArticlesFragment();
				((CollectArticlesFragment) cf).setHeaderAndUpdate(mTitle);
			}
			return cf;
		}
		
	}
	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the screen, and tag 3 toggles the current fragment's state through the
		// header. Any other tag does nothing.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 0:
			finish();
			break;
		case 3: {
			try {
				Fragment f = mPageAdapter.getCurrentFrament();
				if(f instanceof CollectArticlesFragment) {
					((CollectArticlesFragment)f).modifyState(mTitle);
				}else if(f instanceof CollectVerVideoFragment) {
					((CollectVerVideoFragment)f).modifyState(mTitle);
				}else if(f instanceof CollectHorVideoFragment) {
					((CollectHorVideoFragment)f).modifyState(mTitle);
				}
				Functions.statisticsUserAction("",21537);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		}
		return false;
	}
	
	
	@Override
	public void createTitleObj(Context ctx, DzhHeader.TitleObject titleObj) {
		titleObj.flags = 16424;
		titleObj.title = "我的收藏";
		titleObj.rightButtonText = "编辑";
		titleObj.listener = this;
	}
	
	@Override
	public void getTitle(DzhHeader title) {
		// Callback from the header; it replaces the reference found in init.
		mTitle = title;
	}
	
	private OnPageChangeListener mPageChangListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			try {
				Fragment f = mPageAdapter.getCurrentFrament();
				try {
					if(menuitems.size() > arg0) {
						// The bounds check guards the statistics report; the header rebinding
						// below still runs.
						Functions.statisticsUserAction("",menuitems.get(arg0).countid);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(f instanceof CollectArticlesFragment) {
					((CollectArticlesFragment)f).setHeaderAndUpdate(mTitle);
				}else if(f instanceof CollectVerVideoFragment) {
					((CollectVerVideoFragment)f).setHeaderAndUpdate(mTitle);
				}else if(f instanceof CollectHorVideoFragment) {
					((CollectHorVideoFragment)f).setHeaderAndUpdate(mTitle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		if (scheme != null) {
			// Both BLACK and WHITE pass the scheme to the header. Other values, and null, leave
			// the header unchanged.
			switch (scheme) {
				case BLACK:
					if (this.mTitle != null) {
						this.mTitle.changeLookFace(scheme);
					}
					break;
				case WHITE:
					if (this.mTitle != null) {
						this.mTitle.changeLookFace(scheme);
					}
					break;
				default:
					break;
			}
		}
		// The divider gets one color for BLACK and the other for every other scheme, including
		// null.
		if(scheme == ColorScheme.BLACK){
			head_div.setBackgroundColor(0xff313948);
		}else{
			head_div.setBackgroundColor(0xffe5e5e5);
		}
	}
}
