/*
 * Hosts five trade tabs (open long, open short, holdings, cancel, query) in one activity, swapping
 * their fragments inside trade_content. showPage drives every switch: it updates the tab highlight
 * through selectMenu, fetches a cached fragment by its screen-id tag or builds one with
 * createFragment, hides the previous one and commits. The header's refresh button and row-child
 * clicks are forwarded to the current fragment, which mCurrentFragment and curScreenId track
 * together. A code and price from the launching intent reach only the first entrust fragment
 * created.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldQueryObj;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GoldTradeCommon extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider{
	/**
	 * Screen ids serve as indexes into menuName and the three view arrays and, as strings, as
	 * fragment tags; e.g. COMMON_CD_SCREEN is index 3 and tag "3".
	 */
	public static final int COMMON_KD_SCREEN = 0;
	public static final int COMMON_KK_SCREEN = 1;
	public static final int COMMON_CC_SCREEN = 2;
	public static final int COMMON_CD_SCREEN = 3;
	public static final int COMMON_CX_SCREEN = 4;
	
	private TextView[] tvMenus;
	private LinearLayout[] llMenus;
	private View[] vMenus;
	/**
	 * Starts at 0 (the KD tab); selectMenu updates it, and the click listener compares against it
	 * to ignore taps on the current tab.
	 */
	private int curScreenId;
	
	private final String[] menuName = {"开多","开空","持仓","撤单","查询"};
	private BaseFragment mCurrentFragment;
	private FragmentManager mFragManager;
	/**
	 * Taken from the launching intent and handed to the first KD or KK fragment created, then
	 * cleared so later entrust fragments get none.
	 */
	private String scode = null;
	private String sprice = null;
	
	public DzhHeader mTitleView;
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.gold_common_stock_layout);
		// findViews must run first: initData fills the view arrays' text and uses mTitleView.
		this.findViews();
		this.initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (this.mCurrentFragment != null) {
			mCurrentFragment.show();
		}
	}
	protected void showPage(int screenId, boolean isAnim) {
		// Read before selectMenu overwrites curScreenId; it decides the slide direction.
		int lastScreenId = curScreenId;
		selectMenu(screenId);
		BaseFragment lastFragment = mCurrentFragment;
		// With no fragment manager only the tab highlight changes; initData assigns it before its
		// first showPage.
		if (mFragManager == null)
			return;
		mCurrentFragment = getMainPage(mFragManager, screenId);
		FragmentTransaction localFragmentTransaction = mFragManager
				.beginTransaction();
		if (isAnim) {
			// Moving to a lower tab slides right, e.g. 3 to 1; a higher or equal tab slides left.
			// Both calls in this class pass false, so they set no animation.
			if (lastScreenId > screenId) {
				localFragmentTransaction.setCustomAnimations(
						R.anim.slide_right_enter, R.anim.slide_right_exit);
			} else {
				localFragmentTransaction.setCustomAnimations(
						R.anim.slide_left_enter, R.anim.slide_left_exit);
			}
		}
		// The outgoing fragment gets beforeHidden before being hidden in the same transaction.
		if (lastFragment != null) {
			lastFragment.beforeHidden();
			localFragmentTransaction.hide(lastFragment);
		}
		// A first visit adds the fragment under the screen-id tag that getMainPage looks up later;
		// later visits only show it, so each tab keeps its fragment.
		if (!mCurrentFragment.isAdded())
			localFragmentTransaction.add(R.id.trade_content, mCurrentFragment,
					screenId + "");
		else
			localFragmentTransaction.show(mCurrentFragment);
		if (mCurrentFragment != null) {
			mCurrentFragment.show();
		}
		// commitAllowingStateLoss lets the switch proceed even after the activity's state was
		// saved.
		localFragmentTransaction.commitAllowingStateLoss();
	}
	
	private BaseFragment getMainPage(FragmentManager fragmentManager,
			int screenId) {
		// Reuses a fragment the manager already holds under this tag and creates one only when
		// none exists.
		BaseFragment localPage = (BaseFragment) fragmentManager
				.findFragmentByTag(screenId + "");
		if (localPage == null) {
			localPage = createFragment(screenId);
		}
		return localPage;
	}
	
	private BaseFragment createFragment(int id) {
		BaseFragment fragment = null;
		Bundle bundle =null;
		// Returns null for ids outside the five screens.
		switch (id) {
		case COMMON_KD_SCREEN:
			bundle = new Bundle();
			bundle.putInt("type", COMMON_KD_SCREEN);
			if (scode != null) {
				bundle.putString("codes", scode);
				scode = null;
			}
			if (sprice != null) {
				bundle.putString("price", sprice);
				sprice = null;
			}
			// KD and KK build the same GoldEntrustFragment with feature 30020; only the type
			// argument tells them apart.
			bundle.putInt("FEATUREID", 30020);
			fragment = new GoldEntrustFragment();
			fragment.setArguments(bundle);
			break;
		case COMMON_KK_SCREEN:
			bundle = new Bundle();
			bundle.putInt("type", COMMON_KK_SCREEN);
			if (scode != null) {
				bundle.putString("codes", scode);
				scode = null;
			}
			if (sprice != null) {
				bundle.putString("price", sprice);
				sprice = null;
			}
			bundle.putInt("FEATUREID", 30020);
			fragment = new GoldEntrustFragment();
			fragment.setArguments(bundle);
			break;
		case COMMON_CC_SCREEN:
			fragment = new GoldCaptialHolding();
			bundle = new Bundle();
			bundle.putInt("FEATUREID", 30020);
			fragment.setArguments(bundle);
			break;
		case COMMON_CD_SCREEN:
			fragment = new GoldQueryFragment();
			bundle = new Bundle();
			// The cancel tab runs GoldQueryFragment as feature 30011, which sends its list query
			// as 30010 and offers cancellation on row clicks.
			bundle.putInt("FEATUREID", 30011);
			bundle.putParcelable("QUERY_OBJ",
					new GoldQueryObj().setStyle(GoldQueryBaseFragment.DIRECT_QUERY)
					.setHeaders(GoldUtils.headersFour));
			fragment.setArguments(bundle);
			break;
		case COMMON_CX_SCREEN:
			fragment = new GoldQueryMenu();
			break;
		default:
			break;
		}
		return fragment;
	}
	
	private void selectMenu(int screenId) {
		// Ids beyond the menu are ignored entirely, leaving highlight, curScreenId and title
		// unchanged.
		if (screenId < this.menuName.length && screenId < this.tvMenus.length) {
			// Restores the previous tab's colour and hides its underline before highlighting the
			// new one.
			if ((this.curScreenId >= 0) && (this.curScreenId < this.tvMenus.length)) {
				this.tvMenus[this.curScreenId]
						.setTextColor(this.getResources().getColor(R.color.mxfaAdvert));
				this.tvMenus[this.curScreenId].setTextSize(15.0F);
				this.vMenus[this.curScreenId].setVisibility(View.INVISIBLE);
			}
			this.tvMenus[screenId].setTextColor(this.getResources().getColor(R.color.bule_color_1));
			this.tvMenus[screenId].setTextSize(15.0F);
			this.vMenus[screenId].setVisibility(View.VISIBLE);
			this.vMenus[screenId].setBackgroundColor(this.getResources().getColor(R.color.bule_color_1));
			this.curScreenId = screenId;
			this.mTitleView.setTitle(this.menuName[this.curScreenId]);
		}
	}
	
	private void initData() {
		Bundle originBundle = null;
		if (getIntent() != null && getIntent().getExtras() != null) {
			originBundle = getIntent().getExtras();
			scode = originBundle.getString("codes");
			sprice = originBundle.getString("price");
		}
		
		MyOnClickListener onClickListener = new MyOnClickListener();
		// menuName and tvMenus both have five entries, so every tab is shown; the GONE branch
		// applies only if the arrays differ in length.
		for (int i = 0; i < this.tvMenus.length; i++) {
			if (i + 1 <= this.menuName.length) {
				this.tvMenus[i].setText(menuName[i]);
				this.llMenus[i].setVisibility(View.VISIBLE);
				this.vMenus[i].setVisibility(View.INVISIBLE);
			} else {
				this.llMenus[i].setVisibility(View.GONE);
			}
			this.tvMenus[i].setTextColor(this.getResources().getColor(R.color.mxfaAdvert));
			this.tvMenus[i].setTextSize(15.0F);
			this.llMenus[i].setOnClickListener(onClickListener);
		}
		// Must precede showPage, which does nothing but highlight while mFragManager is null.
		this.mFragManager = getSupportFragmentManager();
		this.mTitleView.create(this, this);

		// The intent may pick the starting tab via screenId; the default 0 opens the KD tab.
		int screenId = 0;
		if (getIntent() != null && getIntent().getExtras() != null ){
			screenId = getIntent().getExtras().getInt("screenId",0);
		}
		showPage(screenId, false);
	}
	
	private void findViews() {
		this.mTitleView = (DzhHeader) this.findViewById(R.id.trade_header);
		this.tvMenus = new TextView[5];
		this.tvMenus[0] = (TextView) this.findViewById(R.id.tv_1);
		this.tvMenus[1] = (TextView) this.findViewById(R.id.tv_2);
		this.tvMenus[2] = (TextView) this.findViewById(R.id.tv_3);
		this.tvMenus[3] = (TextView) this.findViewById(R.id.tv_4);
		this.tvMenus[4] = (TextView) this.findViewById(R.id.tv_5);
		
		this.llMenus = new LinearLayout[5];
		this.llMenus[0] = (LinearLayout) this.findViewById(R.id.ll_1);
		this.llMenus[1] = (LinearLayout) this.findViewById(R.id.ll_2);
		this.llMenus[2] = (LinearLayout) this.findViewById(R.id.ll_3);
		this.llMenus[3] = (LinearLayout) this.findViewById(R.id.ll_4);
		this.llMenus[4] = (LinearLayout) this.findViewById(R.id.ll_5);
		
		this.vMenus = new View[5];
		this.vMenus[0] = this.findViewById(R.id.v_1);
		this.vMenus[1] = this.findViewById(R.id.v_2);
		this.vMenus[2] = this.findViewById(R.id.v_3);
		this.vMenus[3] = this.findViewById(R.id.v_4);
		this.vMenus[4] = this.findViewById(R.id.v_5);
	}
	
	// -----------------Menu item Click------------------------
	class MyOnClickListener implements	
	View.OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			int screenID = COMMON_KD_SCREEN;
			switch (view.getId()) {
			case R.id.ll_1:
				screenID = COMMON_KD_SCREEN;
				// Tapping the tab already shown returns early, so showPage is not run again.
				if (curScreenId == screenID) {
					return;
				}
				break;
			case R.id.ll_2:
				screenID = COMMON_KK_SCREEN;
				if (curScreenId == screenID) {
					return;
				}
				break;
			case R.id.ll_3:
				screenID = COMMON_CC_SCREEN;
				if (curScreenId == screenID) {
					return;
				}
				break;
			case R.id.ll_4:
				screenID = COMMON_CD_SCREEN;
				if (curScreenId == screenID) {
					return;
				}
				break;
			case R.id.ll_5:
				screenID = COMMON_CX_SCREEN;
				if (curScreenId == screenID) {
					return;
				}
				break;
			}
			showPage(screenID, false);
		}
	}

	@Override
	public boolean OnChildClick(View childView) {
		// Header children carry Integer tags: 0 closes the activity and 3 refreshes.
		int id=(Integer)childView.getTag();
		switch (id) {
		case 0:
			finish();
			break;
		case 3://刷新
			// Refresh reaches only the first four tabs, whose fragments are cast to
			// LvBaseFragment; the query menu tab is skipped.
			switch (curScreenId) {
			case COMMON_KD_SCREEN:
			case COMMON_KK_SCREEN:
			case COMMON_CC_SCREEN:
			case COMMON_CD_SCREEN:
				((LvBaseFragment)mCurrentFragment).doRefresh();
				break;
			}
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleObj titleBean) {
		titleBean.flags = 8232;
		titleBean.listener=this;
		titleBean.rightText="撤单";
		// The right button shows 撤单 text and a refresh icon, the white one for the WHITE scheme
		// and the black one otherwise.
		titleBean.rightDrawable=getResources().getDrawable(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.drawable.icon_refresh_white
				: R.drawable.icon_refresh_black);
	}

	@Override
	public void getTitle(DzhHeader title) {
		mTitleView = title;
	}
	
	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		if (mTitleView != null) {
			mTitleView.changeLookFace(scheme);
		}
	}
	
	public void onListChildViewClick(View v){
		// Row-child clicks go to the current fragment on the first four tabs, as with refresh;
		// GoldQueryFragment uses them to cancel orders.
		switch (curScreenId) {
		case COMMON_KD_SCREEN:
		case COMMON_KK_SCREEN:
		case COMMON_CC_SCREEN:
		case COMMON_CD_SCREEN:
			((LvBaseFragment)mCurrentFragment).onListChildViewClick(v);
			break;
		}
	}
}
