/*
 * Shows a top-level tab bar whose tabs come from MarketManager's first-menu list, with one child
 * fragment per tab created on first selection in R.id.fragmentContent and found again by an
 * index-based tag. onCreateView reads the starting tab and sub-tab from the bundle, builds the
 * header and checks the starting tab; onCheckedChanged then shows or creates the child, passes on
 * a pending second-level index once, and records the tab in MainContainer. indexTab and
 * secondIndexTab are shared by setSubFragmentIndex, onCheckedChanged and changeLookFace. A red-dot
 * listener registered in onViewCreated marks header buttons from RedPointManager's lists and is
 * unregistered in onDestroyView and onDestroy.
 */
package com.android.dazhihui.ui.screen.stock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.screen.YixinHomeFragment;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.MyRadioButton;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.List;

public class SelfHomeTabFragment extends BaseFragment implements DzhMainHeader.CheckedChangeListener{

	public static String TAG = "SelfHomeTabFragment";
	private DzhMainHeader dzhMainHeader;
	private View mRootView;
	/**
	 * Header labels skip null entries, while onCheckedChanged and getFragment index this list
	 * directly, so tab positions match list positions only while it holds no nulls.
	 */
	private List<MenuConfigVo.FirstMenuItem> mFirstMenuList = new ArrayList<MenuConfigVo.FirstMenuItem>();

	/**
	 * tab索引位置
	 */
	private int indexTab = 0;

	/**
	 * 外部传入的secondIndexTab
	 */
	private int secondIndexTab = -1;

	@Override
	public void setSubFragmentIndex(int tabIndex, int secondtabIndex) {
		if (mRootView != null) {
			if (tabIndex == -1 || secondtabIndex == -1) {
				return;
			}
			indexTab = tabIndex;
			secondIndexTab = secondtabIndex;
			if (dzhMainHeader != null) {
				dzhMainHeader.check(indexTab, secondIndexTab);
			}
		} else {
			this.indexTab = tabIndex;
			this.secondIndexTab = secondtabIndex;
			MainContainer.setmTabIndex(indexTab);
		}
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// setRedDot creates mPushDot, which registRedDotListener immediately uses, so this order
		// must be kept.
		super.onViewCreated(view, savedInstanceState);
		setRedDot();
		registRedDotListener();
	}

	@Override
	public void onDestroy() {
		unRegistRedDotListener();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing keys default to tab 0 and no sub-tab (-1).
		if (getBundle() != null) {
			indexTab = getBundle().getInt("fragment_index", 0);
			secondIndexTab = getBundle().getInt("fragment_sub_index", -1);
		}
		LayoutInflater infla = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ZhiXunPageIndicator));
		mRootView = infla.inflate(R.layout.self_home_tab_fragment, container, false);

		dzhMainHeader = (DzhMainHeader) mRootView.findViewById(R.id.dzhMainHeader);
		dzhMainHeader.setOnCheckedChangeListener(this);
		// The header needs its buttons from updataTab before check can select one.
		updataTab();
		// A start tab of -1 becomes tab 0 with sub-tab 1.
		if (indexTab == -1) {
			indexTab = 0;
			secondIndexTab = 1;
		}
		dzhMainHeader.check(indexTab, secondIndexTab);
		return mRootView;
	}

	/**
	 * 更新Tab列表
	 */
	private void updataTab() {
		mFirstMenuList.clear();
		// Rebuilt from MarketManager on every call, so tab order always follows the current
		// first-menu list.
		mFirstMenuList.addAll(MarketManager.get().getFirstMenuItemList());
		List<String> mIndexList = new ArrayList<String>();
		for (int i = 0; i < mFirstMenuList.size(); i++) {
			MenuConfigVo.FirstMenuItem menuItem = mFirstMenuList.get(i);
			if (menuItem != null) {
				mIndexList.add(menuItem.fname);
			}
		}
		dzhMainHeader.setType(getActivity(), 1, mIndexList);
		updateRedDot();
	}

	@Override
	public void onCheckedChanged(CompoundButton checkedView, int index, boolean isCheck) {
		// Called for both check and uncheck of each tab; unchecked tabs are hidden after their
		// beforeHidden hook.
		FragmentManager manager = getChildFragmentManager();
		Fragment newFragment = manager.findFragmentByTag(makeFragmentName(index));

		// Reports the statistics id of the checked item; index must be inside mFirstMenuList.
		if (isCheck && mFirstMenuList != null && mFirstMenuList.size() != 0) {
			Functions.statisticsUserAction("", mFirstMenuList.get(index).countid);
		}

		if (newFragment != null) {
			if (isCheck) {
				manager.beginTransaction().show(newFragment).commitAllowingStateLoss();

				if (newFragment instanceof BaseFragment) {
					BaseFragment baseFragment = ((BaseFragment) newFragment);
					baseFragment.show();
					// A pending sub-tab goes only to the tab it was requested for, then is cleared
					// so later reselections do not reapply it. Example: fragment_index 2 and
					// fragment_sub_index 3 make checking tab 2 call setSubFragmentIndex(3, 0) on
					// its child, after which secondIndexTab is -1.
					if (indexTab == index && secondIndexTab != -1) {
						baseFragment.setSubFragmentIndex(secondIndexTab, 0);
						secondIndexTab = -1;
					}
				}
				indexTab = index;
				MainContainer.setmTabIndex(indexTab);
				removeRedDot(indexTab);
			} else {
				manager.beginTransaction().hide(newFragment).commitAllowingStateLoss();
				if (newFragment instanceof BaseFragment) {
					((BaseFragment) newFragment).beforeHidden();
				}
			}

		} else if (isCheck) {
			newFragment = getFragment(index);
			// commit is asynchronous, so the new child receives the sub-tab index below before its
			// own view exists.
			manager.beginTransaction().add(R.id.fragmentContent, newFragment, makeFragmentName(index)).commitAllowingStateLoss();
			if (indexTab == index && secondIndexTab != -1) {
				BaseFragment baseFragment = ((BaseFragment) newFragment);
				baseFragment.setSubFragmentIndex(secondIndexTab, 0);
				secondIndexTab = -1;
			}
			indexTab = index;
			MainContainer.setmTabIndex(indexTab);
			removeRedDot(indexTab);
		}
	}

	private String makeFragmentName(int index) {
		return "dzh:huixinTab:" + index;
	}

	private Fragment getFragment(int position) {
		// Positions outside the list fall back to a market list fragment.
		if (mFirstMenuList != null && position < mFirstMenuList.size() && position >= 0) {
			return createFragmentByFirstMenu(mFirstMenuList.get(position), position);
		}
		return MarketListScreenFragment.newInstance(null);
	}

	public BaseFragment createFragmentByFirstMenu(MenuConfigVo.FirstMenuItem firstMenuItem, int position) {
		MarketListScreenFragment fragment = MarketListScreenFragment.newInstance(null);
		if (firstMenuItem == null) {
			return fragment;
		}

		BaseFragment baseFragment = null;
		// Type 4 items are links: a parsed link whose first part is "0" maps to the market list,
		// and any other link opens in a browser fragment.
		if (4 == firstMenuItem.type) {
			// a parsed link whose first part is "0" falls back to the market list
            String shichangID = "";
            String[] interfaceSource = LinkageJumpUtil.manageUrl(firstMenuItem.urlPath, "");
            if (interfaceSource != null && interfaceSource.length > 0) {
                shichangID = interfaceSource[0];
            }
			if ("0".equals(shichangID)) {
				baseFragment = MarketListScreenFragment.newInstance(null);
			} else {
				// The browser fragment gets the item's URL and statistics id, with no title,
				// names, post data, background colour or API type.
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", firstMenuItem.urlPath);
				bundle.putString("names", null);
				bundle.putInt("api_type",0);
				bundle.putByteArray("post_data", null);
				bundle.putBoolean("ISSHOWTITLE", false);//屏蔽页面原有标题
				bundle.putInt("BROWSER_COUNT_ID", firstMenuItem.countid);//用于统计参数
				bundle.putInt("BACK_GROUND_COLOR", 0);
				baseFragment = MarketBrowserFragment.newInstance(bundle);
			}
		} else {
			// Other items map by id to a fixed fragment class.
			switch (firstMenuItem.id) {
				case 1550:
					baseFragment = new ReMenTabFragment();
					break;
				case 1551:
					baseFragment = new SelfTabFragment();
					break;
				case 10002:
					baseFragment = new LiveListFragment();
					break;
				case 10003:
					baseFragment = new HuixinGroupShopFragment();
					break;
				default:
				/*如果没有配置则取行情菜单项*/
					baseFragment = MarketListScreenFragment.newInstance(null);
					break;
			}
		}
		return baseFragment;
	}

	@Override
	public void show() {
		// Needs an attached activity and a built view; it then refreshes header colours, shows the
		// current child, reports its statistics id and clears the dot for pages after 0.
		if (getActivity() == null) {
			Log.d(TAG, "getActivity() = " + getActivity());
			return;
		}
		if (mRootView == null) {
			return;
		}
		if (dzhMainHeader != null) {
			dzhMainHeader.changeLookFace();
			// The current page is read from the header here, while changeLookFace uses indexTab.
			int currentPage = dzhMainHeader.getCurrentPostion();
			Fragment newFragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(currentPage));
			if (newFragment != null) {
				((BaseFragment) newFragment).show();
			}

			if (mFirstMenuList != null && currentPage >= 0 && currentPage < mFirstMenuList.size()) {
				Functions.statisticsUserAction("", mFirstMenuList.get(currentPage).countid);
			}
			if (currentPage > 0) {
				removeRedDot(currentPage);
			}
		}
		showTheTipsPop();
	}

	@Override
	public void beforeHidden() {
		// Mirrors show: the visible child gets its hide hook before this fragment's own.
		if (mRootView == null) {
			return;
		}
		if (dzhMainHeader != null) {
			int currentPage = dzhMainHeader.getCurrentPostion();
			Fragment newFragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(currentPage));
			if (newFragment != null) {
				((BaseFragment) newFragment).beforeHidden();
			}
		}
		hideTheTipsPop(false);
		super.beforeHidden();
	}

	public void setHuiXinMiddleText(String str) {
		if (dzhMainHeader != null) {
			dzhMainHeader.setHuiXinMiddleText(str);
		}
	}

	@Override
	public void changeLookFace(ColorScheme lookFace) {
		if (dzhMainHeader != null) {
			dzhMainHeader.changeLookFace();
			Fragment newFragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(indexTab));
			if(newFragment != null && newFragment instanceof BaseFragment){
				((BaseFragment) newFragment).changeLookFace(lookFace);
			}
		}
	}

	private RedPointManager.RedPointListener mPushDot;

	private void setRedDot() {
		// For events 10001 and 10002 each non-null menu item is matched to the radio button at the
		// same position among non-null items; tab 1551 is lit by any tab red point or a matching
		// trade point, other tabs only by a matching trade point.
		mPushDot = new RedPointManager.RedPointListener() {
			@Override
			public void showPushRedDot(int eventID) {
				// btn counts only non-null items, giving the radio-button index for menu position
				// i.
				if (eventID == 10002 || eventID == 10001) {
					int btn = -1;
					for (int i = 0; i < mFirstMenuList.size(); i++) {
						if (mFirstMenuList.get(i) == null) {
							continue;
						}
						btn++;
						int type;
						if (mFirstMenuList.get(i).id == 1551) {
							if (RedPointManager.tabRedPoints.size() > 0 ||
									(RedPointManager.tradeRedPoints.size() > 0 &&
											RedPointManager.getInstance().hasRedPoint(RedPointManager.tradeRedPoints, mFirstMenuList.get(i)))) {
								type = 1;
							} else {
								type = 0;
							}
							// With one or no tab the dot is cleared; the loop assumes one radio
							// button per non-null menu item, in order.
							if (dzhMainHeader.getMRadioGroup().getChildCount() > 1) {
								((MyRadioButton) dzhMainHeader.getMRadioGroup().getChildAt(btn)).setRedHot(type);
							} else {
								((MyRadioButton) dzhMainHeader.getMRadioGroup().getChildAt(btn)).setRedHot(0);
							}
						} else {
							// Other tabs are lit only when tradeRedPoints holds a point for this
							// menu item.
							if (RedPointManager.tradeRedPoints.size() > 0 && RedPointManager.getInstance().hasRedPoint(RedPointManager.tradeRedPoints, mFirstMenuList.get(i))) {
								type = 1;
							} else {
								type = 0;
							}
							if (dzhMainHeader.getMRadioGroup().getChildCount() > 1) {
								((MyRadioButton) dzhMainHeader.getMRadioGroup().getChildAt(btn)).setRedHot(type);
							} else {
								((MyRadioButton) dzhMainHeader.getMRadioGroup().getChildAt(btn)).setRedHot(0);
							}
						}
					}
				}
			}
		};
	}

	public void registRedDotListener() {
		RedPointManager.getInstance().registerPushListener(mPushDot);
		// Running both events right after registering shows the current dot state without waiting
		// for a push; the header buttons exist because onCreateView ran updataTab.
		mPushDot.showPushRedDot(10001);
		mPushDot.showPushRedDot(10002);
	}

	public void unRegistRedDotListener() {
		RedPointManager.getInstance().unregisterPushListener(mPushDot);
	}

	public void updateRedDot() {
	}

	public void scrollToUnReadPosition() {
		// Only a YixinHomeFragment on the current tab is scrolled.
		Fragment newFragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(indexTab));
		if (newFragment!=null && newFragment instanceof YixinHomeFragment) {
			((YixinHomeFragment) newFragment).scrollToUnReadPosition();
		}
	}

	private void removeRedDot(int currentPage) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		// The listener writes to header buttons, so it is dropped as soon as the view is
		// destroyed.
		unRegistRedDotListener();
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		hideTheTipsPop(false);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (dzhMainHeader != null) {
			// Tips are shown 500 ms after resume, posted on the header view.
			dzhMainHeader.postDelayed(new Runnable() {
				@Override
				public void run() {
					showTheTipsPop();
				}
			}, 500L);
		}
	}

	private PopupWindow mTipsPopupWindow;

	private void initPopupWindow() {
		// The popup takes no focus, ignores outside touches and has a transparent background.
		mTipsPopupWindow = new PopupWindow();
		mTipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mTipsPopupWindow.setFocusable(false);
		mTipsPopupWindow.setOutsideTouchable(false);
	}

	public void showTheTipsPop() {
	}

	public void hideTheTipsPop(boolean b) {

	}
}
