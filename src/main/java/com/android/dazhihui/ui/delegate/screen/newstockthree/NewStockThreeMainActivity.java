/*
 * An activity that hosts three pages, chosen from a top tab selector: new stock subscription,
 * winning-lot query and allotment number query. The entry tab and a stock code come from the
 * Intent extras "type" and "scode". Choosing a tab goes through onCheckedChanged to showPage.
 * There each page is looked up by a tag equal to its tab index, created on first use, and then
 * hidden or shown rather than replaced. A page keeps its state when the user switches away and
 * back. The warm-tip panel at the bottom is shown only for the two query tabs.
 */
package com.android.dazhihui.ui.delegate.screen.newstockthree;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockQueryFragment;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.OneKeyStock;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector;

/**
 * 新股申赎界面Activity
 *
 */
public class NewStockThreeMainActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, TradeTopFastMenuSelector.MenuCheckedListener {
	/**
	 * Tab index constants. Each one is also the position of the tab's label in name and the
	 * fragment tag used by showPage.
	 */
	public static final int COMMON_XGSG_SCREEN = 0;
	/**
	 * 中签查询
	 */
	public static final int COMMON_ZQCX_SCREEN = 1;
	/**
	 * 配号查询
	 */
	public static final int COMMON_PHCX_SCREEN = 2;
	/**
	 * A static field, filled from the "scode" extra only when the Intent has extras. Otherwise it
	 * keeps the value from an earlier launch.
	 */
	public static String scode;// 股票代码
	private FragmentManager mFragManager;// 用于提交Fragment事务的FragmentManager
	private BaseFragment mCurrentFragment;// 当前页面的Fragment
	/**
	 * Index of the tab shown last. showPage compares it with the new index before updating it, to
	 * choose the slide direction.
	 */
	private int currentTab;// 当前页面tab值
	private TradeTopFastMenuSelector mTradeTopFastMenuSelector;// 自定义的顶部tab控件
	private TextView mTips;// 底部温馨提示的Text
	private LinearLayout mBottomLinear;// 底部温馨提示布局
	/**
	 * The label order must match the tab constants. onCheckedChanged picks the page by comparing
	 * these labels.
	 */
	private final String[] name = {"新股申购","中签查询","配号查询"};
	private int type = COMMON_XGSG_SCREEN;// 入口类型.默认为新股申购
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_newstockthree_layout);
		findViews();
		initData();
	}

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.addTitle);
		mBottomLinear = (LinearLayout) findViewById(R.id.bottomLinear);
		mTips = (TextView) findViewById(R.id.phTip);
		mTradeTopFastMenuSelector = (TradeTopFastMenuSelector) findViewById(R.id.fast_menu);
	}
	
	private void initData() {
		mTitleView.create(this, this);
		mFragManager = getSupportFragmentManager();
		// 通过Intent传入的入口类型
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			type = bundle.getInt("type", COMMON_XGSG_SCREEN);
			scode = bundle.getString("scode");
		}
		// The listener is registered before check(type), so the entry tab goes down the same path
		// as a tap.
		mTradeTopFastMenuSelector.setMenuList(name);
		mTradeTopFastMenuSelector.setOnCheckedChangeListener(this);
		mTradeTopFastMenuSelector.check(type);// 设置tab值
	}

    /**
     * 根据不同的tab值显示不同的页面,tab: 0新股申购 1中签查询 2配号查询
     *
     * @param checkedId  顶部tab的下标
     */
    @Override
    public void onCheckedChanged(CompoundButton radioGroup, int checkedId, boolean fromUser) {
        // The null check on mCurrentFragment lets the first selection through even when type
        // already equals the tab. For example, entry type 0 still shows the subscription page.
        // Later taps on the current tab return early.
        if (name[checkedId].equals("新股申购")) {
            if (type == COMMON_XGSG_SCREEN && mCurrentFragment != null) {
                return;
            } else
                type = COMMON_XGSG_SCREEN;
            // 隐藏温馨提示布局
            mBottomLinear.setVisibility(View.GONE);
        } else if (name[checkedId].equals("中签查询")) {
            if (type == COMMON_ZQCX_SCREEN && mCurrentFragment != null)
                return;
            else
                type = COMMON_ZQCX_SCREEN;
            showTips();// 显示温馨提示
        } else if (name[checkedId].equals("配号查询")) {
            if (type == COMMON_PHCX_SCREEN && mCurrentFragment != null)
                return;
            else
                type = COMMON_PHCX_SCREEN;
            showTips();// 显示温馨提示
        }
        mTitleView.setTitle(name[checkedId]);
        showPage(type, false);// 显示不同的页面
    }

	/**
	 * 创建不同的Fragment对象
	 * @param type 页面类型
	 * @return fragment
	 */
	private BaseFragment createFragment(int type) {
		BaseFragment fragment = null;
		// Both query tabs use NewStockQueryFragment and differ only in the "category" argument.
		// That argument depends on the tab and on whether TradeHelper.accountType is TYPE_NORMAL.
		// An unknown type returns null.
		Bundle bundle = new Bundle();
		switch (type) {
		case COMMON_XGSG_SCREEN:
			// 新股申购界面
			fragment = new OneKeyStock();
			break;
		case COMMON_ZQCX_SCREEN:
			// 中签查询
			if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
				fragment = new NewStockQueryFragment();
				bundle.putInt("category", 12024);
				fragment.setArguments(bundle);
			} else {
				fragment = new NewStockQueryFragment();
				bundle.putInt("category", 12522);
				fragment.setArguments(bundle);
			}
			break;
		case COMMON_PHCX_SCREEN:
			// 配号查询
			if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
				fragment = new NewStockQueryFragment();
				bundle.putInt("category", 11148);
				fragment.setArguments(bundle);
			} else {
				fragment = new NewStockQueryFragment();
				bundle.putInt("category", 12510);
				fragment.setArguments(bundle);
			}
			break;
		default:
			break;
		}
		return fragment;
	}

	public void gotoPage(int gotoClassType) {
		showPage(gotoClassType, false);
	}

	private void showPage(int currentTab, boolean addToStack) {
		type = currentTab;

		BaseFragment lastFragment = mCurrentFragment;

		// This returns before any fragment change, but type has already been updated by the line
		// above.
		if (mFragManager == null) {
			return;
		}

		// The tag lookup comes first, so a fragment already added, or restored by the
		// FragmentManager, is reused instead of created again.
		BaseFragment childFragment = getMainPage(mFragManager, type);
		mCurrentFragment = childFragment;

		FragmentTransaction transaction = mFragManager.beginTransaction();

		// Animations apply only when addToStack is true. Moving to a lower tab index slides right,
		// and any other move slides left.
		if (addToStack) {
			if (this.currentTab > currentTab) {
				transaction.setCustomAnimations(R.anim.slide_right_enter,
						R.anim.slide_right_exit);
			} else {
				transaction.setCustomAnimations(R.anim.slide_left_enter,
						R.anim.slide_left_exit);
			}
		}

		// beforeHidden is called on the outgoing page before the transaction hides it.
		if (lastFragment != null) {
			lastFragment.beforeHidden();
			transaction.hide(lastFragment);
		}
		// 隐藏其他已存在的tab页面(例如界面重建后由FragmentManager恢复的页面)
		for (int i = 0; i < name.length; i++) {
			BaseFragment other = (BaseFragment) mFragManager.findFragmentByTag(i + "");
			if (other != null && other != childFragment && other != lastFragment) {
				transaction.hide(other);
			}
		}
		// The tag is the tab index as text, for example "1" for the winning-lot query. A later
		// getMainPage finds the same instance by that tag.
		if (!childFragment.isAdded()) {
			// 通过tag来区分不同的fragment
			transaction.add(R.id.trade_content, childFragment, currentTab + "");
		} else {
			transaction.show(childFragment);
		}
		this.currentTab = currentTab;
		if (mCurrentFragment != null)
			mCurrentFragment.show();

		// commitAllowingStateLoss lets a tab switch commit even after the activity has saved its
		// state. The trade-off is that the switch can be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 根据type值返回不同的Fragment对象
	 * @param tabIndex 可取为0，1，2
	 */
	private BaseFragment getMainPage(FragmentManager manager, int tabIndex) {
		BaseFragment retFragment = (BaseFragment) manager.findFragmentByTag(tabIndex + "");
		if (retFragment == null) {
			retFragment = createFragment(tabIndex);
		}
		return retFragment;
	}

	/**
	 * 显示温馨提示
	 */
	private void showTips() {
		mBottomLinear.setVisibility(View.VISIBLE);
		String tips = "温馨提示：\n对于中签新股,如果12个月累计出现3次中签后未足缴款,\n6个月内将不允许参与新股申购。";
		SpannableStringBuilder style = new SpannableStringBuilder(tips);
		String red = "6个月内将不允许参与新股申购。";
		// indexOf finds the last sentence, so only that sentence is colored red. The span covers
		// exactly its length.
		int start = tips.indexOf(red);
		style.setSpan(new ForegroundColorSpan(Color.RED), start, start
				+ red.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTips.setText(style);
	}

	/**
	 * 创建header布局
	 */
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.flags = 40;
		titleConfig.callback = this;
		titleConfig.title = "新股";
		// The refresh icon matches the current look face: the white variant for ColorScheme.WHITE
		// and the black one otherwise.
		titleConfig.rightDrawable = getResources().getDrawable(
				AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.drawable.icon_refresh_white
						: R.drawable.icon_refresh_black);
	}

	@Override
	public void getTitle(DzhHeader mTitleView) {
		this.mTitleView = mTitleView;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		mTitleView.changeLookFace(scheme);
	}

	/**
	 * header子布局的点击事件
	 */
	@Override
	public boolean OnChildClick(View view) {
		// A header child tagged 0 closes the activity. Other tags are ignored, but the click is
		// still consumed by returning true.
		int eventId = (Integer) view.getTag();
		switch (eventId) {
			case 0:
				finish();
				break;
			default:
				break;
		}
		return true;
	}
}
