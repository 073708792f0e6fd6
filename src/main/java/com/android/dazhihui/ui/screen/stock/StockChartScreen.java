/*
 * Hosts one StockChartFragment in a FrameLayout with a fixed id and forwards theme changes, new
 * intents and back presses to it. A static list shared by all instances records open screens in
 * creation order; when a fourth opens, the oldest is finished, and each screen leaves the list in
 * onDestroy. Time between onResume and onPause is added to the screen-time statistics, and a
 * sensor helper drives rotation while enabled. The fragment's stock list is saved into the
 * instance state and put back into the ConfigController list on restore. Landscape sets the
 * fullscreen flag to hide the status bar; portrait clears it.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.SenserHelper;

import java.util.Vector;

public class StockChartScreen extends AdvertBaseActivity {
	
	/**
	 * Fixed id for the fragment container, so findFragmentById can find the fragment restored by
	 * the fragment manager.
	 */
	public final static int MAIN_VIEW_ID = 0x7FFFFFFF;
	private StockChartFragment fragment;
	private View container;
	private SenserHelper mSenser;
	/**
	 * Start of the current visible period; reset in onResume and after each addition in
	 * addUserTime.
	 */
	private long mStartTime = SystemClock.uptimeMillis();
	private boolean mEnableOrientatin = true;
	
	/**
	 * Shared by every instance, oldest first.
	 */
	private static Vector<StockChartScreen> mScreens=new Vector<StockChartScreen>();
	/**
	 * 最多保存maxCount个页面，超出时关闭最早的页面
	 */
	private static int maxCount = 3;

	@Override
	protected void init(Bundle savedInstanceState) {
		setStatisticsPageName("2");// 统计设置
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideStatusNavigationBar();
		}else {
			showStatusNavigationBar();
		}
		// Self-selected stocks are loaded from local storage only when none are in memory yet.
		if (SelfSelectedStockManager.getInstance().getSelfStockVectorSize() <= 0)
			SelfSelectedStockManager.getInstance().loadDataFromLocal();
		container = new FrameLayout(this);
		container.setId(MAIN_VIEW_ID);
		setContentView(container);
		// On recreation the fragment manager restores the fragment itself, so a new one is added
		// only on first creation; else the field takes the restored one, which onNewIntent and
		// onRestoreInstanceState call.
		if (savedInstanceState != null) {
			fragment = (StockChartFragment) getSupportFragmentManager().findFragmentById(container.getId());
		}
		if (savedInstanceState == null) {
			fragment = new StockChartFragment();
			if (getIntent() != null) {
				Bundle bundle = getIntent().getExtras();
				fragment.setBundle(bundle);
			}
			getSupportFragmentManager().beginTransaction().add(container.getId(), fragment)
					.commitAllowingStateLoss();
		}
		mSenser = new SenserHelper(this);
		mScreens.add(this);
		// Example: with three screens open, a fourth makes the size 4, so the first one in the
		// list is finished; it leaves the list in its own onDestroy.
		if (mScreens.size()>maxCount) {
			StockChartScreen s=mScreens.elementAt(0);
			s.finish();
		}
	}
	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		if (fragment != null && fragment.getView() != null) {
			fragment.changeLookFace(scheme);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Hands the new extras to the existing fragment instead of building another one.
			fragment.stockChartInternGoto(bundle);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mStartTime = SystemClock.uptimeMillis();
		if (mEnableOrientatin){
			mSenser.start();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		addUserTime();
		mSenser.stop();
		DzhMarketCloudPushManager.getInstance().cancel();
	}
	/**
	 * Adds the time since mStartTime and restarts the clock, so no span is counted twice; zero or
	 * negative spans are skipped.
	 */
	private void addUserTime(){
		long curTime = SystemClock.uptimeMillis();
		long duration = curTime-mStartTime;
		mStartTime = SystemClock.uptimeMillis();
		if (duration>0)
			AppSettings2.getInstance().addScreenTime(AppSettings2.ScreenId.SCREEN_STOCKCHART, duration);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the fragment's stock list only when it has at least one entry;
		// onRestoreInstanceState reads it back under the same key.
		if (fragment!=null) {
			if (fragment.getStockVos()!=null) {
				if (fragment.getStockVos().size()>0) {
					StockVo[] vos = new StockVo[fragment.getStockVos().size()];
					fragment.getStockVos().toArray(vos);
					outState.putParcelableArray("stocks", vos);
				}
			}
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Replaces the shared ConfigController stock list with the saved stocks, in saved order,
		// before calling the fragment with a null bundle.
		if (savedInstanceState != null) {
			Parcelable[] parcelableStockvos = savedInstanceState.getParcelableArray("stocks");
			if (parcelableStockvos != null) {
				ConfigController.getInstance().clearStockList();
				for (int i = 0; i < parcelableStockvos.length; i++) {
					ConfigController.getInstance().getStockList().add((StockVo) parcelableStockvos[i]);
				}
				fragment.stockChartInternGoto(null);
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// For OTHERS and STOCKH stocks on the MORE tab, back switches to the MIN_CHART tab instead
		// of leaving; in every other case the screen closes unless it is already finishing.
		if (fragment != null && fragment.getCurrentContainer() != null) {
			StockChartContainer container = fragment.getCurrentContainer();
			if ((container.getStockType() == StockChartFragment.StockType.OTHERS || container.getStockType() == StockChartFragment.StockType.STOCKH)
					&& container.getSwitchType() == StockChartContainer.ChartType.MORE) {
				container.changeTab(StockChartContainer.ChartType.MIN_CHART);
			} else {
				if (!isFinishing()) {
					super.onBackPressed();
				}
			}
		} else {
			if (!isFinishing()) {
				super.onBackPressed();
			}
		}
	}
	
	public StockChartFragment getParentFragment(){
		return fragment;
	}
	/**
	 * Disabling locks portrait and stops the sensor. Enabling restarts it but returns to
	 * sensor-driven orientation only when the helper reports a rotation status of 1. onResume
	 * checks the same flag before starting the sensor.
	 */
	public void setEnableOrientatin(boolean enable) {
		mEnableOrientatin = enable;
		if (enable==false){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mSenser.stop();
		}else {
			mSenser.start();
			if (mSenser.getRotationStatus(this)==1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
	}
	@Override
	public void onDestroy() {
		// Resets the shared current stock index to -1, then removes this screen from the static
		// list and forces portrait.
		ConfigController.getInstance().setStockIndex(-1);
		super.onDestroy();
		if (mScreens.contains(this)) {
			mScreens.remove(this);
		}
		mSenser.stop();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	//隐藏状态栏 导航栏
	public void hideStatusNavigationBar(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	//显示状态栏 导航栏
	public void showStatusNavigationBar(){
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideStatusNavigationBar();
		}else {
			showStatusNavigationBar();
		}
	}
}
