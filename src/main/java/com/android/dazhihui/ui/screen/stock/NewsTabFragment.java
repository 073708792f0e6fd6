/*
 * Hosts a row of tabs built from the sub-items of one first-level menu entry and shows one child
 * fragment for the checked tab. Arguments read in onCreate choose the menu source, the entry index
 * and the first tab; onCreateView then fills the header through updataTab and checks that tab, and
 * onCheckedChanged, the header's listener, reacts to tab changes. Child fragments are created on
 * first check by createFragmentByPostion, added under a position-based tag, and later found by
 * that tag to be shown, hidden or restyled. Tab red dots follow the shared RedPointManager maps:
 * push callbacks mark them, and checking a tab clears its entry, stores its value in preferences
 * and asks the parent fragment to refresh.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.stock.market.MarketTabNewFragment;
import android.os.Build;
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

import com.android.dazhihui.R;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.widget.MyRadioButton;
import com.android.dazhihui.ui.widget.NewsTabHeader;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.fragment.DistributeFragment;
import com.tencent.avsdk.activity.HotVideoListFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsTabFragment extends BaseFragment implements DzhCloudPushManager.RedPointCallback, NewsTabHeader.OnTabCheckedListener {
	public static String TAG = "NewsTabFragment";
	private View mRootView;
	private MenuConfigVo.FirstMenuItem mFirstMenuItem;
	private List<MenuConfigVo.FirstMenuItem> secondList;
	private NewsTabHeader newsTabHeader;
	/**
	 * Index of the checked tab; changeLookFace also uses it to find the child fragment to restyle.
	 */
	private int selectPage = 0;
	private View div1, div2;


	/**
	 * Before the view exists this does nothing, so an early selection only comes from the
	 * fragment_index argument read in onCreate; a -1 in either index is ignored.
	 */
	@Override
	public void setSubFragmentIndex(int subIndex, int fragmentIndex) {
		if (mRootView != null) {
			if (subIndex == -1 || fragmentIndex == -1) {
				return;
			}
			this.selectPage = subIndex;

			if (newsTabHeader != null) {
				newsTabHeader.check(this.selectPage,0);
			}
		}
	}

	/**
	 * Stays -1 without an argument; any index outside the chosen list leaves mFirstMenuItem null
	 * in updataTab.
	 */
	private int mFirstMenuIndex = -1;
	/**
	 * 1 picks MenuManager's hot menu and the self red-point map; any other value picks
	 * MarketManager's list and the trade red-point map.
	 */
	private int mFirstMenuIndexType = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments!=null){
			mFirstMenuIndex = arguments.getInt("FirstMenuItem", -1);
			mFirstMenuIndexType = arguments.getInt("FirstMenuItemType", 0);
			selectPage = arguments.getInt("fragment_index", 0);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cloned inflater makes this layout use the ZhiXunPageIndicator style instead of the
		// activity's own theme.
		ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getActivity(), R.style.ZhiXunPageIndicator);
		inflater = inflater.cloneInContext(themeWrapper);
		mRootView = inflater.inflate(R.layout.layout_tab_news_fragment, container, false);
		newsTabHeader = (NewsTabHeader)mRootView.findViewById(R.id.news_tab);
		newsTabHeader.setOnCheckedChangeListener(this);
		// The header gets its tab names before the first tab is checked.
		updataTab();
		newsTabHeader.check(selectPage,0);
		// changeLookFace colours div1 and div2, so they must be found before it runs.
		div1 = mRootView.findViewById(R.id.div1);
		div2 = mRootView.findViewById(R.id.div2);
		ColorScheme scheme = null;
		AppSettings2 app = AppSettings2.getInstance();
		scheme = app.getColorScheme();
		changeLookFace(scheme);
		return mRootView;
	}



	/**
	 * Resolves the first-level item from the source chosen by mFirstMenuIndexType, takes its
	 * subnames as the tab list, hands their fname values to the header with null items skipped,
	 * then marks red dots.
	 */
	private void updataTab(){
		mFirstMenuItem = null;;
		List<MenuConfigVo.FirstMenuItem> firstMenuItemList;
		if(mFirstMenuIndexType == 1){
			firstMenuItemList = MenuManager.getInstance().gethotMenu();
		}else {
			firstMenuItemList = MarketManager.get().getFirstMenuItemList();
		}
		if (firstMenuItemList != null && mFirstMenuIndex>=0 && mFirstMenuIndex< firstMenuItemList.size()){
			mFirstMenuItem = firstMenuItemList.get(mFirstMenuIndex);
		}
		// With no matching menu item, secondList keeps its earlier value; if it was never set, no
		// tab names are added.
		if (mFirstMenuItem != null) {
			secondList = mFirstMenuItem.subnames;
		}
		List<String> names = new ArrayList<>();
		for (int i = 0; secondList != null && i < secondList.size(); i++) {
			MenuConfigVo.FirstMenuItem firstMenuItem = secondList.get(i);
			if (firstMenuItem != null){
				names.add(firstMenuItem.fname);
			}
		}
		newsTabHeader.setType(getActivity(),1,names);//设置tab标题
		updateRedDot();

	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, int i, boolean b) {
		int position = i;
		FragmentManager fragmentManager = getChildFragmentManager();
		String tag = makeFragmentName(position);
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		// Statistics are sent only on check and only when tab items exist, using the checked
		// item's countid.
		if (b && secondList != null && secondList.size() != 0) {
			Functions.statisticsUserAction("", secondList.get(position).countid);
		}
		if (fragment != null) {
			if (b) {
				// commitAllowingStateLoss lets the transaction go through even after the activity
				// state has been saved.
				fragmentManager.beginTransaction()
						.show(fragment)
						.commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).show();
				}
				selectPage = position;
				removeRedDot(selectPage);
			} else {
				fragmentManager.beginTransaction()
						.hide(fragment)
						.commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).beforeHidden();
				}
			}
		} else {
			if (b) {
				// getFragment falls back to a MarketListScreenFragment for positions outside
				// secondList.
				fragment = getFragment(position);
				fragmentManager.beginTransaction()
						.add(R.id.news_main_page, fragment, tag)
						.commitAllowingStateLoss();
				selectPage = position;
				removeRedDot(selectPage);
			}

		}
	}

	/**
	 * One tag per position, which is how show, beforeHidden and changeLookFace find the same child
	 * later.
	 */
	private String makeFragmentName(int position) {
		return "dzh:zixunTab:" + position;
	}
	private Fragment getFragment(int position) {
		if (secondList == null || position >= secondList.size() || position < 0) {
			return MarketListScreenFragment.newInstance(null);
		}
		return createFragmentByPostion(position);
	}

	//创建fragment
	public BaseFragment createFragmentByPostion(int position) {
		// Default result, returned when secondList is null and for H5 items whose source marker is
		// "0" or "1".
		AdvertBaseFragment baseFragment = MarketListScreenFragment.newInstance(null);
		if (secondList == null) {
			return baseFragment;
		}
		// Callers go through getFragment, which checks the range before this index is used.
		MenuConfigVo.FirstMenuItem firstMenuItem = secondList.get(position);
		int type = firstMenuItem.type;
		if (type == 8) {
			//个性化新闻
			return	NewsPersonalizedFragment.newInstance(firstMenuItem.fname, true, 1);
		} else if (type == 9) {
			//个性化资讯
			return NewsPersonalizedFragment.newInstance(firstMenuItem.fname, true, 2);
		} else if (type == 4
				|| type == 5)//H5
		{
			// The returned array is read as source marker at index 0 and page URL at index 1.
			String[] resultArray = LinkageJumpUtil.manageUrl(firstMenuItem.urlPath, "");
			String url = resultArray[1];
			String huaCloudSource = resultArray[0];
			if (type == 5) {
				url = SelfSelectedStockManager.getInstance().appendSpecialBrowseStockVector(url);
			} else if (type == 4 && firstMenuItem.fname.equals("新股")) {
				// Example: "page" becomes "page?kjsg=1", while "page?a=1" becomes
				// "page?a=1&kjsg=1".
				if (url.contains("?")) {
					url = url + "&kjsg=1";
				} else {
					url = url + "?kjsg=1";
				}
			}
			// Only a marker other than "0" or "1" swaps in a browser page; otherwise the default
			// list fragment from the top is returned.
			if (!huaCloudSource.equals("0") && !huaCloudSource.equals("1")) {
				BrowserFragment browserFragment = BrowserFragment.newInstance(url, firstMenuItem.fname, null, 0, false);
				baseFragment = browserFragment;
				// closeHardAceewareAccelerate is set only on API 19 (KITKAT) and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					browserFragment.closeHardAceewareAccelerate = true;
				}
				if (type == 5) {
					browserFragment.isHuiTouGu = true;
				}
			}
		}else if (type == 10) {//视频
			// The video list gets need_title false and is cast to BaseFragment to match the return
			// type.
			Fragment mHotVideoListFragment = new HotVideoListFragment();
			Bundle data = new Bundle();
			data.putBoolean("need_title", false);
			mHotVideoListFragment.setArguments(data);
			return (BaseFragment) mHotVideoListFragment;
		}else if (type == 101) {
			Fragment mDistributeFragment = new DistributeFragment();
			return (BaseFragment) mDistributeFragment;
		} else {
			// Every other type, unlisted values included, becomes a NewsListFragment for that type
			// and urlPath, with ad pcode 0.
			NewsListFragment fragment = NewsListFragment.newInstance(type, firstMenuItem.urlPath, firstMenuItem.fname, true);
			fragment.setAdsPcode(0);
			return fragment;
		}
		return baseFragment;

	}

	@Override
	public void show() {
		if(getActivity() == null){
			Log.d(TAG,"getActivity() = "+getActivity());
			return;
		}
		if(mRootView == null){
			return;
		}
		if (newsTabHeader != null) {
			newsTabHeader.changeLookFace();
		}
		if(newsTabHeader!=null){
			int currentPos = newsTabHeader.getCurrentPostion();
			String tag = makeFragmentName(currentPos);
			Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
			if (fragment != null) {
				((BaseFragment) fragment).show();
			}
			if (secondList != null && currentPos >= 0 && currentPos < secondList.size()) {
				Functions.statisticsUserAction("", secondList.get(currentPos).countid);
			}
			// Any valid position is cleared here, as in onCheckedChanged.
			if(currentPos>=0){
				removeRedDot(currentPos);
			}
		}
	}
	@Override
	public void beforeHidden() {
		if(mRootView == null){
			return;
		}
		if (newsTabHeader != null) {
			int currentPos = newsTabHeader.getCurrentPostion();
			String tag = makeFragmentName(currentPos);
			Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
			if (fragment != null) {
				((BaseFragment) fragment).beforeHidden();
			}
		}
		super.beforeHidden();
	}
	@Override
	public void changeLookFace(ColorScheme scheme) {
		if(mRootView == null){
			return;
		}
		if(newsTabHeader!=null){
			newsTabHeader.changeLookFace();
			String tag = makeFragmentName(selectPage);
			Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
			if (fragment != null && fragment instanceof BaseFragment) {
				((BaseFragment) fragment).changeLookFace(scheme);
			}
		}
		switch (scheme) {
			case BLACK: {

				div1.setBackgroundColor(0xff313948);
				div2.setBackgroundColor(0xff313948);
			}
			break;
			case WHITE: {
				div1.setBackgroundColor(0xffe5e5e5);
				div2.setBackgroundColor(0xffe5e5e5);
			}
			break;
		}

	}

	@Override
	public void onCallBackRedpoint(String s, int i) {
		switch (i) {
			case 15:
				updateRedDot();
				break;
			default:
				break;

		}
	}

	/**
	 * Walks the tabs in order and stops at the first null item, so later tabs are not updated.
	 */
	private void updateRedDot() {
		int i = 0;
		while (secondList != null && i < secondList.size() && secondList.get(i) != null) {
			updateRedDot(i);
			i++;
		}

	}

	/**
	 * Sets a dot with setRedHot(1) only when the item's countid, as text, is a key in the map
	 * chosen by mFirstMenuIndexType; this method does not clear dots.
	 */
	private void updateRedDot(int i) {
		if (newsTabHeader == null || secondList == null) {
			return;
		}
		String countId = String.valueOf(secondList.get(i).countid);
		if(mFirstMenuIndexType == 1){
			if (RedPointManager.selfRedPoints.containsKey(countId)) {
				((MyRadioButton) newsTabHeader.getMRadioGroup().getChildAt(i)).setRedHot(1);
			}
		}else {
			if (RedPointManager.tradeRedPoints.containsKey(countId)) {
				((MyRadioButton) newsTabHeader.getMRadioGroup().getChildAt(i)).setRedHot(1);
			}
		}

		// The parent, if it is one of these three tab fragments, recomputes its own dot once for
		// every tab processed.
		if (getParentFragment() instanceof MarketTabNewFragment) {
			((MarketTabNewFragment) getParentFragment()).updateRedDot();
		} else if (getParentFragment() instanceof SelfTabFragment) {
			((SelfTabFragment) getParentFragment()).updateRedDot();
		} else if (getParentFragment() instanceof ReMenTabFragment) {
			((ReMenTabFragment) getParentFragment()).updateRedDot();
		}
	}



	/**
	 * Clears the dot, stores the item's getVs() value with putString2 under DzhPublicRedPoint and
	 * the countId, and removes the map entry, so a later updateRedDot leaves the tab unmarked
	 * until the key returns. The self map refreshes a ReMenTabFragment parent; the trade map
	 * refreshes a MarketTabNewFragment or SelfTabFragment parent.
	 */
	private void removeRedDot(int curItem) {
		if (newsTabHeader == null || secondList == null) {
			return;
		}
		String countId = String.valueOf(secondList.get(curItem).countid);
		if(mFirstMenuIndexType == 1){
			if (RedPointManager.selfRedPoints.containsKey(countId)) {
				((MyRadioButton) newsTabHeader.getMRadioGroup().getChildAt(curItem)).setRedHot(0);
				RedPointVo redPointVo = RedPointManager.selfRedPoints.get(countId);
				if(redPointVo!=null){
					AppPreferences.getInstance().putString2("DzhPublicRedPoint", countId, redPointVo.getVs());
				}
				RedPointManager.selfRedPoints.remove(countId);
				if (getParentFragment() instanceof ReMenTabFragment) {
					((ReMenTabFragment) getParentFragment()).updateRedDot();
				}
			}
		}else {
			if (RedPointManager.tradeRedPoints.containsKey(countId)) {
				((MyRadioButton) newsTabHeader.getMRadioGroup().getChildAt(curItem)).setRedHot(0);
				RedPointVo redPointVo = RedPointManager.tradeRedPoints.get(countId);
				if(redPointVo!=null){
					AppPreferences.getInstance().putString2("DzhPublicRedPoint", countId, redPointVo.getVs());
				}
				RedPointManager.tradeRedPoints.remove(countId);
				if (getParentFragment() instanceof MarketTabNewFragment) {
					((MarketTabNewFragment) getParentFragment()).updateRedDot();
				} else if (getParentFragment() instanceof SelfTabFragment) {
					((SelfTabFragment) getParentFragment()).updateRedDot();
				}
			}
		}





	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered once the activity exists and removed in onDestroyView, so callbacks arrive
		// only while the view and header exist.
		DzhCloudPushManager.addRedPointCallback(this);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DzhCloudPushManager.removeRedPointCallback(this);
	}
}
