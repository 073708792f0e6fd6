/*
 * Hosts four tabbed pages (investment group, consultant, clinic and personal) in one content area
 * and switches among them when the bottom menu reports a selection. Each page is a fragment tagged
 * with its screen number as a string. getMainPage finds an attached page by that tag and only
 * creates a new one when none exists. showPage hides the previous page and adds or shows the
 * chosen one in a single transaction. Startup also asks DiagnoseClient for the keys that later
 * diagnosis commits need.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment.ClinicReportFragment;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment.ConsultExpertFragment;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment.InvestGroupFragment;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment.PersonCenterFragment;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.DiagnoseClient;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.widge.PortfolioBottomWidget;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;

//投顾 主页面
public class PortfolioScreen extends NewTradeBaseActivity
		implements PortfolioBottomWidget.BottomMenuButtonChangeListener
{
	//0.投资组合
	public final static int SCREEN_INVESTGROUP = 0;
	//1.顾问
	public final static int SCREEN_CONSULTEXPERT = 1;
	//2.诊所
	public final static int SCREEN_CLINICREPORT = 2;
	//3.个人
	public final static int SCREEN_PERSONCENTER = 3;

	/**
	 * Bottom menu whose selection callback drives all page switching after the first page is
	 * shown.
	 */
	private PortfolioBottomWidget mBottomWidget;
	private View[] mBottoms;

	private FragmentManager mFragManager;
	/**
	 * Fragment currently shown; it stays null until the first showPage, which uses that null to
	 * detect a first run.
	 */
	private BaseFragment mCurrentFragment;
	private int mType;

	@Override
	protected void init(Bundle savedInstanceState)
	{
		// Order matters: the layout must be set before findViews, the widget found before the
		// listener is attached, and the fragment manager stored before showPage, which otherwise
		// returns without showing anything.
		super.init(savedInstanceState);
		setContentView(R.layout.portfolio_main_layout);
		findViews();
		registerListener();
		initData();
		// Starts fetching the signing and encryption keys now, since commitDiagnose does nothing
		// until they arrive.
		DiagnoseClient.getInstance().requestAccessToken();//获取Token
		showPage(0);
	}

	private void findViews()
	{
		mBottomWidget = (PortfolioBottomWidget) findViewById(R.id.bottom_tab_group);
		mBottoms = new View[4];
		mBottoms[0] = findViewById(R.id.bottom_menu_button_1);
		mBottoms[1] = findViewById(R.id.bottom_menu_button_2);
		mBottoms[2] = findViewById(R.id.bottom_menu_button_3);
		mBottoms[3] = findViewById(R.id.bottom_menu_button_4);
	}

	private void registerListener()
	{
		mBottomWidget.setBottomMenuButtonChangeedListener(this);

	}

	private void initData()
	{
		mFragManager = getSupportFragmentManager();
	}

	/**
	 * Unknown types fall back to a new investment group page, though showPage still tags it with
	 * the unknown number.
	 */
	private BaseFragment createFragment(int type)
	{
		switch(type)
		{
			case SCREEN_INVESTGROUP:
				return new InvestGroupFragment();
			case SCREEN_CONSULTEXPERT:
				return new ConsultExpertFragment();
			case SCREEN_CLINICREPORT:
				return new ClinicReportFragment();
			case SCREEN_PERSONCENTER:
				return new PersonCenterFragment();
			default:
				return new InvestGroupFragment();
		}
	}

	private void showPage(int type)
	{
		mType = type;
		// Captured before mCurrentFragment is replaced so the old page can still be hidden.
		final BaseFragment oldFragment = mCurrentFragment;
		FragmentManager manager = mFragManager;
		if(manager == null)
		{
			return;
		}
		BaseFragment newFragment = getMainPage(manager, mType);
		mCurrentFragment = newFragment;
		final FragmentTransaction ft = manager.beginTransaction();
		// Picking the page already shown hides and re-shows the same fragment in one transaction,
		// and still calls beforeHidden on it.
		if(oldFragment != null)
		{
			oldFragment.beforeHidden();
			ft.hide(oldFragment);
		}
		else
		{
			// With no previous page, for example after the activity is recreated and fragments are
			// restored by tag, any restored page still visible other than the target is hidden so
			// pages do not stack.
			for(int i = SCREEN_INVESTGROUP; i <= SCREEN_PERSONCENTER; i++)
			{
				BaseFragment restored = (BaseFragment) manager.findFragmentByTag(i + "");
				if(restored != null && restored != newFragment && !restored.isHidden())
				{
					ft.hide(restored);
				}
			}
		}
		// New fragments are added under their screen number tag so later lookups reuse them
		// instead of creating duplicates.
		if(!newFragment.isAdded())
		{
			ft.add(R.id.main_content, newFragment, type + "");
		}
		else
		{
			ft.show(newFragment);
		}
		if(mCurrentFragment != null)
		{
			mCurrentFragment.show();
		}
		// Allows committing after state has been saved, at the cost that the change may be lost on
		// restore.
		ft.commitAllowingStateLoss();
	}

	public void gotoPage(int type)
	{
		showPage(type);
	}

	private BaseFragment getMainPage(FragmentManager manager, int type)
	{
		BaseFragment page = (BaseFragment) manager.findFragmentByTag(type + "");
		// A missing tag yields a fresh, unattached fragment, which showPage then adds.
		if(page == null)
		{
			page = createFragment(type);
		}
		return page;
	}


	@Override
	public void onBottomMenuButtonChangeedListener(int id)
	{
		// Ids outside 0 to 3 are ignored.
		switch(id)
		{
			case 0:
				showPage(SCREEN_INVESTGROUP);
				break;
			case 1:
				showPage(SCREEN_CONSULTEXPERT);
				break;
			case 2:
				showPage(SCREEN_CLINICREPORT);
				break;
			case 3:
				showPage(SCREEN_PERSONCENTER);
				break;
		}
	}

	@Override
	protected void changeLookFace(ColorScheme newColorScheme)
	{
		super.changeLookFace(newColorScheme);
		// Only the visible page receives the new scheme here; hidden pages are not updated by this
		// call.
		if(mCurrentFragment != null)
		{
			mCurrentFragment.changeLookFace(newColorScheme);
		}
	}
}
