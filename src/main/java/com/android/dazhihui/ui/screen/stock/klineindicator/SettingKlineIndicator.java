/*
 * Builds a chart-settings screen that shows each option's current stored value and writes every
 * change straight back to its store. The ex-rights choice goes to StockVo, the Jhjj mode, switches
 * and virtual volume to AppSettings, the ten-speed switch to a per-user AppPreferences entry, and
 * the extra parameter count to IndicatorManager. Each change also logs a numeric action code. init
 * wires the views and registers a login listener that onDestroy removes, onPause pushes user data
 * storage, and changeLookFace recolours everything for the white or black scheme. The static
 * gotoSetting maps an indicator name to its own settings screen, and the nested adapter renders
 * indicator rows with show/hide and settings icons.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.KParamItemTouchCallback;
import com.android.dazhihui.ui.widget.kchart.SortParamAdapter;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SettingKlineIndicator extends BaseActivity implements OnClickListener, LoginListener {
	/** 分时图、K线图布局 **/
	private View minChartLayout, klineChartLayout;
	/** 分时图、K线图标题 **/
	private TextView minChartSetting, klineChartSetting;
	/** K线参数管理 **/
	AppSettings kChartParamManager = null;
	/** 除权 **/
	private RelativeLayout exrightSettingLayout;

	private RadioButton exright_previous;
	private RadioButton exright_next;
	private RadioButton exright_none;
	private RadioGroup mExRightRadioGroup;

	private RelativeLayout mJhjjSettingLayout;
	private RadioGroup mJhjjRadiogroup;
	private RadioButton mJhjjPriod;
	private RadioButton mJhjjAlways;
	private RadioButton mJhjjNever;
	private ImageView mShowJhjjSet;
	/** 跳空缺口、阶段统计、科创板布局 **/
	private RelativeLayout showGapLayout, showPhasestatsLayout, showKechuangLayout;
	/** 跳空缺口设置图标及各开关 **/
	private ImageView show_gap_set;
	private ImageView show_gap_switch_bt, show_phasestats_switch_bt, show_kechuang_switch_bt;

	private RelativeLayout tenSpeed;
	private ImageView openTenSpeedSwitchBt;

	/**
	 * Filled in init with exactly twelve divider views, divider1 to divider12, so changeLookFace
	 * can recolour them all in one loop.
	 */
	private final List<View> dividerLineList = new ArrayList<>();

	private View paramLayout1, paramRvLayout1;

	private RecyclerView mainParamRecyclerView;

	private DividerItemDecoration mainItemDecoration;

	private TextView mainTitle1, mainTitle2, mainTitle4;

	private RelativeLayout extraParamLayout;

	private RadioGroup rgExtraParam;

	private RadioButton rb2ExtraParam, rb3ExtraParam, rb4ExtraParam;

	private TextView jhjjLabel, exrightLabel, showGapLabel, showPhasestatsLabel, showKechuangLabel, tenSpeedLabel, tvExtraParam;

	// 标题栏、根布局
	private RelativeLayout header;

	private View rootView;

	private ImageView mFinishActicity;

	private TextView mActivityTitle;

	/** 虚拟成交量 **/
	private ImageView virtualVolumeIv, virtualVolumeSetIv;

	private View virtualVolumeLayout;

	private TextView tvVirtualVolume;

	/**
	 * Must run before any theme or login callback, because initOnOff and changeLookFace
	 * dereference the views found here. Each radio group is checked from the stored value before
	 * its OnCheckedChangeListener is attached, so the initial selection neither writes back nor
	 * logs an action.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_kline_indicator_activity);
		minChartLayout = findViewById(R.id.min_chart_layout);
		klineChartLayout = findViewById(R.id.kchart_line_layout);
		minChartSetting = (TextView) findViewById(R.id.min_chart_setting);
		klineChartSetting = (TextView) findViewById(R.id.kchart_line_setting);

		rootView = findViewById(R.id.root_view);

		header = (RelativeLayout) findViewById(R.id.header);

		mFinishActicity = (ImageView) findViewById(R.id.head_menu_left);
		mActivityTitle = (TextView) findViewById(R.id.activity_title);

		mFinishActicity.setOnClickListener(this);
		exrightSettingLayout = (RelativeLayout) findViewById(R.id.exright_setting_layout);
		showGapLayout = (RelativeLayout) findViewById(R.id.show_gap_layout);
		showPhasestatsLayout = (RelativeLayout) findViewById(R.id.show_phasestats_layout);
		showKechuangLayout = (RelativeLayout) findViewById(R.id.show_kechuang_layout);

		dividerLineList.add(findViewById(R.id.divider1));
		dividerLineList.add(findViewById(R.id.divider2));
		dividerLineList.add(findViewById(R.id.divider3));
		dividerLineList.add(findViewById(R.id.divider4));
		dividerLineList.add(findViewById(R.id.divider5));
		dividerLineList.add(findViewById(R.id.divider6));
		dividerLineList.add(findViewById(R.id.divider7));
		dividerLineList.add(findViewById(R.id.divider8));
		dividerLineList.add(findViewById(R.id.divider9));
		dividerLineList.add(findViewById(R.id.divider10));
		dividerLineList.add(findViewById(R.id.divider11));
		dividerLineList.add(findViewById(R.id.divider12));

		jhjjLabel = (TextView) findViewById(R.id.jhjj_label);
		exrightLabel = (TextView) findViewById(R.id.exright_label);
		showGapLabel = (TextView) findViewById(R.id.show_gap_label);
		showPhasestatsLabel = (TextView) findViewById(R.id.show_phasestats_label);
		showKechuangLabel = (TextView) findViewById(R.id.show_kechuang_label);
		tenSpeedLabel = (TextView) findViewById(R.id.ten_speed_label);

		mExRightRadioGroup = (RadioGroup) findViewById(R.id.exright_radiogroup);
		exright_previous = (RadioButton) findViewById(R.id.exright_previous);
		exright_next = (RadioButton) findViewById(R.id.exright_next);
		exright_none = (RadioButton) findViewById(R.id.exright_none);
		// Any stored value other than 0 or 1 selects the "none" button, and selecting that button
		// later stores 2.
		if (StockVo.getExRights() == 0) {
			mExRightRadioGroup.check(exright_previous.getId());
		} else if (StockVo.getExRights() == 1) {
			mExRightRadioGroup.check(exright_next.getId());
		} else {
			mExRightRadioGroup.check(exright_none.getId());
		}
		// Registered only after the initial check above, so only user taps reach it. The listener
		// maps button to value: previous gives 0, next gives 1, anything else gives 2.
		mExRightRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
				if (exright_previous.getId() == checkedId) {
					StockVo.setExRights(0);
					Functions.statisticsUserAction("", 21680);
				} else if (exright_next.getId() == checkedId) {
					StockVo.setExRights(1);
					Functions.statisticsUserAction("", 21682);
				} else {
					StockVo.setExRights(2);
					Functions.statisticsUserAction("", 21683);
				}
			}
		});

		show_gap_set = (ImageView) findViewById(R.id.show_gap_set);
		show_gap_switch_bt = (ImageView) findViewById(R.id.show_gap_switch_bt);
		show_phasestats_switch_bt = (ImageView) findViewById(R.id.show_phasestats_switch_bt);
		show_kechuang_switch_bt = (ImageView) findViewById(R.id.show_kechuang_switch_bt);
		show_gap_set.setOnClickListener(this);
		show_gap_switch_bt.setOnClickListener(this);
		show_phasestats_switch_bt.setOnClickListener(this);
		show_kechuang_switch_bt.setOnClickListener(this);

		tenSpeed = (RelativeLayout) findViewById(R.id.ten_speed);
		openTenSpeedSwitchBt = (ImageView) findViewById(R.id.open_ten_speed_switch_bt);
		openTenSpeedSwitchBt.setOnClickListener(this);

		virtualVolumeIv = (ImageView) findViewById(R.id.virtual_volume_switch_bt);
		tvVirtualVolume = (TextView) findViewById(R.id.tv_virtual_volume);
		virtualVolumeLayout = findViewById(R.id.virtual_volume_layout);
		virtualVolumeIv.setOnClickListener(this);
		virtualVolumeSetIv = (ImageView) findViewById(R.id.virtual_volume_set);
		// Opens the settings screen for the "虚拟成交量" entry through the same name lookup the
		// indicator rows use.
		virtualVolumeSetIv.setOnClickListener(v -> {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			Functions.statisticsUserAction("", 21581);
			gotoSetting("虚拟成交量");
		});

		// When AppSettings has no instance, init returns here, leaving every view below unbound
		// and the login listener unregistered.
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		// States are read by the same index as names, so the two arrays are expected to line up.
		// BOLL is skipped, and every other name is copied with its state into a
		// KlineIndicatorItem.
		String[] indicatorNames = kChartParamManager.getIndicatorNames();
		byte[] states = kChartParamManager.getIndicatorStates();
		ArrayList<KlineIndicatorItem> indicatorList = new ArrayList<KlineIndicatorItem>();
		for (int i = 0; i < indicatorNames.length; i++) {
			if ("BOLL".equals(indicatorNames[i])) {
				continue;
			}
			KlineIndicatorItem data = new KlineIndicatorItem();
			data.name = indicatorNames[i];
			data.showState = states[i];
			indicatorList.add(data);
		}

		// Switch images depend on show_gap_switch_bt and the others found above, so this call must
		// come after those lookups.
		initOnOff();
		mJhjjSettingLayout = (RelativeLayout) findViewById(R.id.jhjj_setting_layout);
		mJhjjSettingLayout.setVisibility(View.VISIBLE);
		mJhjjRadiogroup = (RadioGroup) findViewById(R.id.jhjj_radiogroup);
		mJhjjPriod = (RadioButton) findViewById(R.id.jhjj_priod);
		mJhjjAlways = (RadioButton) findViewById(R.id.jhjj_always);
		mJhjjNever = (RadioButton) findViewById(R.id.jhjj_never);
		mShowJhjjSet = (ImageView) findViewById(R.id.show_jhjj_set);
		// Modes 1, 2 and 3 select the period, always and never buttons. Any other value leaves the
		// group with nothing checked.
		switch (AppSettings.getInstance().getJhjjMode()) {
			case 1:
				mJhjjRadiogroup.check(mJhjjPriod.getId());
				break;
			case 2:
				mJhjjRadiogroup.check(mJhjjAlways.getId());
				break;
			case 3:
				mJhjjRadiogroup.check(mJhjjNever.getId());
				break;
			default:
				break;
		}
		// Attached after the initial check, so only user changes call setJhjjMode. A checked id
		// that matches none of the three buttons changes nothing.
		mJhjjRadiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
				if (checkedId == mJhjjAlways.getId()) {
					Functions.statisticsUserAction("", 21576);
					AppSettings.getInstance().setJhjjMode(2);
				} else if (checkedId == mJhjjNever.getId()) {
					Functions.statisticsUserAction("", 21577);
					AppSettings.getInstance().setJhjjMode(3);
				} else if (checkedId == mJhjjPriod.getId()) {
					Functions.statisticsUserAction("", 21575);
					AppSettings.getInstance().setJhjjMode(1);
				}
			}
		});
		mShowJhjjSet.setOnClickListener(v -> {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			Functions.statisticsUserAction("", 21578);
			LinkageJumpUtil.gotoPageAdv("https://news.example/wap/data/news/xmt/2019/08/312214.html", SettingKlineIndicator.this, null, null);
		});

		// Registers this activity so loginStatusChange can refresh the switches. onDestroy removes
		// it again.
		UserManager.getInstance().addLoginListener(this);

		mainParamRecyclerView = findViewById(R.id.main_param_rv);
		mainParamRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// The touch callback and the adapter are linked both ways: the helper is attached to the
		// list, the adapter receives the helper, and the callback reports drag events to the
		// adapter through setListener.
		KParamItemTouchCallback helperCallback = new KParamItemTouchCallback();
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helperCallback);
		itemTouchHelper.attachToRecyclerView(mainParamRecyclerView);
		SortParamAdapter sortParamAdapter = new SortParamAdapter(this, null, itemTouchHelper, AppSettings2.getScreenInfo().getColorScheme(), true);
		helperCallback.setListener(sortParamAdapter);
		mainParamRecyclerView.setAdapter(sortParamAdapter);
		// Kept as a field so changeLookFace can swap its drawable between the white and black
		// divider lines.
		mainItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		mainParamRecyclerView.addItemDecoration(mainItemDecoration);

		paramLayout1 = findViewById(R.id.param_layout1);
		mainTitle1 = findViewById(R.id.main_title1);
		mainTitle2 = findViewById(R.id.main_title2);
		mainTitle4 = findViewById(R.id.main_title4);

		paramRvLayout1 = findViewById(R.id.param_rv_layout1);

		extraParamLayout = findViewById(R.id.extra_param_layout);
		tvExtraParam = findViewById(R.id.tv_extra_param);
		rgExtraParam = findViewById(R.id.rg_extra_param);
		rb2ExtraParam = findViewById(R.id.rb2_extra_param);
		rb3ExtraParam = findViewById(R.id.rb3_extra_param);
		rb4ExtraParam = findViewById(R.id.rb4_extra_param);

		// Must come after rgExtraParam and its buttons are found above, because it checks them and
		// attaches the listener.
		setExtraParamCount();
	}

	/**
	 * The ten-speed switch depends on who is logged in and on their rights, so every login change
	 * redraws all switch images.
	 */
	@Override
	public void loginStatusChange(LoginStatus status) {
		initOnOff();
	}

	/**
	 * 根据当前设置初始化各开关的图片
	 */
	private void initOnOff() {
		ColorScheme colorScheme = AppSettings2.getScreenInfo().getColorScheme();
		setSwitchButtonImage(show_gap_switch_bt, AppSettings.getInstance().isShowGap(), colorScheme);
		setSwitchButtonImage(show_phasestats_switch_bt, AppSettings.getInstance().isShowPhasestats(), colorScheme);
		setSwitchButtonImage(show_kechuang_switch_bt, AppSettings.getInstance().isShowKechuang(), colorScheme);
		setSwitchButtonImage(openTenSpeedSwitchBt, AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(),
				false) && haveLevel2Limit(), colorScheme);
		setSwitchButtonImage(virtualVolumeIv, AppSettings.getInstance().isVirtualVolume(), colorScheme);
	}

	/**
	 * 设置开关的图片 ColorScheme：null 按当前皮肤取图，否则按指定的皮肤取图
	 */
	private void setSwitchButtonImage(@NonNull ImageView switchBt, boolean isOpen, @Nullable ColorScheme colorScheme) {
		if ((null == colorScheme ? AppSettings2.getScreenInfo().getColorScheme() : colorScheme) == ColorScheme.WHITE) {
			if (isOpen) {
				switchBt.setImageResource(R.drawable.ic_param_open_white);
			} else {
				switchBt.setImageResource(R.drawable.ic_param_close_white);
			}
		} else {
			if (isOpen) {
				switchBt.setImageResource(R.drawable.ic_param_open_black);
			} else {
				switchBt.setImageResource(R.drawable.ic_param_close_black);
			}
		}
	}

	@Override
	protected void onPause() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		UserDataStorageManager.getInstance().dataStoragePush();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		UserManager.getInstance().removeLoginListener(this);
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
			case R.id.head_menu_left:
				finish();
				break;
			case R.id.open_ten_speed_switch_bt:
				// Three outcomes: a logged-out user is sent to the login screen, a logged-in user
				// without the required rights gets the intro page, and only a user with the rights
				// toggles the flag stored under their own user name.
				if (UserManager.getInstance().isLogin()) {
					if (haveLevel2Limit()) {
						boolean isOpen = AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false);
						// Passing null makes setSwitchButtonImage use the current colour scheme.
						setSwitchButtonImage(openTenSpeedSwitchBt, !isOpen, null);
						AppPreferences.getInstance().putBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), !isOpen);
					} else {
						// 无 Level-2 权限时打开说明页面
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putString("nexturl", NetworkConfig.LEVEL2_INTRO_URL);
						intent.putExtras(b);
						intent.setClass(this, BrowserActivity.class);
						startActivity(intent);
					}
				} else {
					Intent mIntent = new Intent(SettingKlineIndicator.this, LoginMainScreen.class);
					// FLAG_ACTIVITY_NEW_TASK is added to the login intent; the
					// "REGISTER_FROM_TYPE" extra passes "FROM_STOCK" to the login screen.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
					startActivity(mIntent);
				}
				break;
			case R.id.show_gap_set:
				Functions.statisticsUserAction("", 21586);
				startActivity(new Intent(this, SettingGap.class));
				break;
			case R.id.show_gap_switch_bt:
				Functions.statisticsUserAction("", 21585);
				if (AppSettings.getInstance().isShowGap()) {
					AppSettings.getInstance().setShowGap(false);
					setSwitchButtonImage(show_gap_switch_bt, false, null);
				} else {
					AppSettings.getInstance().setShowGap(true);
					setSwitchButtonImage(show_gap_switch_bt, true, null);
				}
				break;
			case R.id.show_kechuang_switch_bt:
				Functions.statisticsUserAction("", 21579);
				if (AppSettings.getInstance().isShowKechuang()) {
					AppSettings.getInstance().setShowKechuang(false);
					setSwitchButtonImage(show_kechuang_switch_bt, false, null);
				} else {
					AppSettings.getInstance().setShowKechuang(true);
					setSwitchButtonImage(show_kechuang_switch_bt, true, null);
				}
				break;
			case R.id.show_phasestats_switch_bt:
				Functions.statisticsUserAction("", 21588);
				if (AppSettings.getInstance().isShowPhasestats()) {
					AppSettings.getInstance().setShowPhasestats(false);
					setSwitchButtonImage(show_phasestats_switch_bt, false, null);
				} else {
					AppSettings.getInstance().setShowPhasestats(true);
					setSwitchButtonImage(show_phasestats_switch_bt, true, null);
				}
				break;
			case R.id.virtual_volume_switch_bt:
				Functions.statisticsUserAction("", 21580);
				if (AppSettings.getInstance().isVirtualVolume()) {
					AppSettings.getInstance().setVirtualVolume(false);
					setSwitchButtonImage(virtualVolumeIv, false, null);
				} else {
					AppSettings.getInstance().setVirtualVolume(true);
					setSwitchButtonImage(virtualVolumeIv, true, null);
				}
				break;
			default:
				break;
		}

	}


	/**
	 * Instance shortcut that supplies this activity as the source for the static lookup.
	 */
	private void gotoSetting(String name) {
		gotoSetting(this, name);
	}

	/**
	 * 跳转到指标参数设置界面
	 *
	 * @param activity 需要跳转页面的来源页面
	 * @param name     指标名
	 */
	public static void gotoSetting(Activity activity, String name) {
		System.out.println("name = " + name);
		Intent intent = null;
		if ("成交额".equals(name)) {
			intent = new Intent(activity, SettingCJE.class);
		} else if ("VOL".equals(name)) {
			intent = new Intent(activity, SettingVol.class);
		} else if ("MACD".equals(name)) {
			intent = new Intent(activity, SettingMacd.class);
		} else if ("KDJ".equals(name)) {
			intent = new Intent(activity, SettingKdj.class);
		} else if ("RSI".equals(name)) {
			intent = new Intent(activity, SettingRsi.class);
		} else if ("BIAS".equals(name)) {
			intent = new Intent(activity, SettingBias.class);
		} else if ("CCI".equals(name)) {
			intent = new Intent(activity, SettingCci.class);
		} else if ("W&R".equals(name)) {
			intent = new Intent(activity, SettingWr.class);
		} else if ("BOLL".equals(name)) {
			intent = new Intent(activity, SettingBoll.class);
		} else if ("DMA".equals(name)) {
			intent = new Intent(activity, SettingDma.class);
		} else if ("MA".equals(name)) {
			intent = new Intent(activity, SettingMa.class);
		} else if ("黄金通道".equals(name)) {
			intent = new Intent(activity, SettingENE.class);
		} else if ("虚拟成交量".equals(name)) {
			intent = new Intent(activity, SettingVortualVolume.class);
		}
		if (null != intent) {
			activity.startActivity(intent);
		}
	}

	/**
	 * Serves KlineIndicatorItem rows to a list view. The row list is replaced through refreshData
	 * and is null until then, and getCount reports 0 while it is null.
	 */
	public class KlineIndicatorListAdapter extends BaseAdapter {

		private ArrayList<KlineIndicatorItem> mIndicatorData;

		private LayoutInflater mInflater;
		private Context mContext;

		public KlineIndicatorListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Keeps the caller's list itself rather than a copy, so hide/show toggles and deletions
		 * change that same list.
		 */
		public void refreshData(ArrayList<KlineIndicatorItem> indicatorData) {
			mIndicatorData = indicatorData;
			notifyDataSetChanged();
		}

		public ArrayList<KlineIndicatorItem> getDataList() {
			return mIndicatorData;
		}

		@Override
		public int getCount() {
			if (mIndicatorData == null) {
				return 0;
			} else {
				return mIndicatorData.size();
			}
		}

		@Override
		public KlineIndicatorItem getItem(int position) {
			// Returns null for a null or empty list. For other positions it relies on the list's
			// own bounds.
			if (mIndicatorData == null || mIndicatorData.size() == 0) {
				return null;
			} else {
				return mIndicatorData.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the four row views in the row's tag so recycled rows skip the findViewById
		 * lookups.
		 */
		public class ItemViewHolder {
			TextView valueText;
			ImageView hideIcon;
			ImageView setIcon;
			ImageView dragIcon;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.kline_indicator_item, null);
				holder = new ItemViewHolder();
				holder.valueText = (TextView) view.findViewById(R.id.value);
				holder.hideIcon = (ImageView) view.findViewById(R.id.hide);
				holder.setIcon = (ImageView) view.findViewById(R.id.set);
				holder.dragIcon = (ImageView) view.findViewById(R.id.drag);
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}

			// The position is stored in the icon's tag and read back on click, so a recycled row
			// opens the settings for the item it shows now.
			holder.setIcon.setTag(position);
			holder.setIcon.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					int position = (int) v.getTag();
					String name = mIndicatorData.get(position).name;
					gotoSetting(name);
				}
			});

			// Any state other than INDICATOR_SHOW draws the hidden icon.
			if (mIndicatorData.get(position).showState == AppSettings.INDICATOR_SHOW) {
				holder.hideIcon.setImageResource(R.drawable.xianshi);
			} else {
				holder.hideIcon.setImageResource(R.drawable.yincang);
			}

			// VOL rows keep their layout space but hide the icon, and the click handler below
			// ignores VOL, so VOL can never be hidden.
			if (!mIndicatorData.get(position).name.equals("VOL")) {
				holder.hideIcon.setVisibility(View.VISIBLE);
			} else {
				holder.hideIcon.setVisibility(View.INVISIBLE);
			}

			// Flips the item's state in place and redraws the list. For example, a shown KDJ row
			// becomes INDICATOR_HIDE and is drawn with the hidden icon.
			holder.hideIcon.setOnClickListener(new OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					if (!mIndicatorData.get(position).name.equals("VOL")) {
						if (mIndicatorData.get(position).showState == AppSettings.INDICATOR_SHOW) {
							mIndicatorData.get(position).showState = AppSettings.INDICATOR_HIDE;
						} else {
							mIndicatorData.get(position).showState = AppSettings.INDICATOR_SHOW;
						}
						notifyDataSetChanged();
					}
				}
			});
			String name = mIndicatorData.get(position).name;
			// A null name removes the row during layout. An empty name keeps the row but makes it
			// invisible, which is the default for a fresh KlineIndicatorItem.
			if (name == null) {
				deleteItem(position);
			} else if (name.equals("")) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}

			if (name != null) {
				// The suffix is added only to the displayed text. The stored name stays "MA", so
				// the settings click still matches "MA" in gotoSetting.
				if (name.equals("MA")) {
					name = name + "(均线)";
				}
				holder.valueText.setText(name);
			}
			return view;
		}

		public void deleteItem(int position) {
			// Positions past the last index are ignored. For example, with three rows,
			// deleteItem(3) does nothing.
			if (position > mIndicatorData.size() - 1) {
				return;
			}
			mIndicatorData.remove(position);
			notifyDataSetChanged();
		}

		public void deleteAll() {
			mIndicatorData.clear();
			notifyDataSetChanged();
		}

		/**
		 * Removes the first element equal to the item. A null item is ignored, and an item not in
		 * the list leaves it unchanged but still triggers a redraw.
		 */
		public void remove(KlineIndicatorItem item) {
			if (item == null) {
				return;
			}
			mIndicatorData.remove(item);
			notifyDataSetChanged();
		}

		/**
		 * Shifts the element at the target index and those after it one place later.
		 */
		public void insert(KlineIndicatorItem item, int to) {
			mIndicatorData.add(to, item);
			notifyDataSetChanged();
		}
	}

	/**
	 * One indicator row; a fresh item has an empty name and is shown.
	 */
	public static class KlineIndicatorItem {

		public String name = "";
		public byte showState = AppSettings.INDICATOR_SHOW;

	}

	@Override
	protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		if (null == colorScheme) {
			return;
		}
		initOnOff();
		Resources r = getResources();
		switch (colorScheme) {
			case WHITE:

				// The white theme sets white panels with dark text and left, middle and right
				// segment drawables for each three-button group.
				header.setBackgroundResource(R.color.white);
				mActivityTitle.setTextColor(0xff000000);
				mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));

				paramLayout1.setBackgroundColor(Color.WHITE);
				paramRvLayout1.setBackgroundColor(Color.WHITE);

				int color4 = r.getColor(R.color.white_style_text_black2);
				mainTitle1.setTextColor(color4);
				mainTitle2.setTextColor(color4);
				mainTitle4.setTextColor(color4);
				mainItemDecoration.setDrawable(r.getDrawable(R.drawable.line_gray));

				for (View dividerLine : dividerLineList) {
					dividerLine.setBackgroundResource(R.color.white_style_gray1);
				}

				rootView.setBackgroundResource(R.color.white_style_gray1);

				minChartLayout.setBackgroundColor(Color.WHITE);
				klineChartLayout.setBackgroundColor(Color.WHITE);
				mJhjjSettingLayout.setBackgroundColor(Color.WHITE);
				exrightSettingLayout.setBackgroundColor(Color.WHITE);
				showGapLayout.setBackgroundColor(Color.WHITE);
				showPhasestatsLayout.setBackgroundColor(Color.WHITE);
				showKechuangLayout.setBackgroundColor(Color.WHITE);
				tenSpeed.setBackgroundColor(Color.WHITE);
				extraParamLayout.setBackgroundColor(Color.WHITE);
				virtualVolumeLayout.setBackgroundColor(Color.WHITE);

				klineChartSetting.setTextColor(0xff222222);
				minChartSetting.setTextColor(0xff222222);
				jhjjLabel.setTextColor(0xff222222);
				exrightLabel.setTextColor(0xff222222);
				showGapLabel.setTextColor(0xff222222);
				tenSpeedLabel.setTextColor(0xff222222);
				showKechuangLabel.setTextColor(0xff222222);
				showPhasestatsLabel.setTextColor(0xff222222);
				tvExtraParam.setTextColor(0xff222222);
				tvVirtualVolume.setTextColor(0xff222222);

				exright_previous.setBackgroundResource(R.drawable.stockchart_indicator_item_left);
				exright_next.setBackgroundResource(R.drawable.stockchart_indicator_item_middle);
				exright_none.setBackgroundResource(R.drawable.stockchart_indicator_item_right);

				mJhjjPriod.setBackgroundResource(R.drawable.stockchart_indicator_item_left);
				mJhjjAlways.setBackgroundResource(R.drawable.stockchart_indicator_item_middle);
				mJhjjNever.setBackgroundResource(R.drawable.stockchart_indicator_item_right);

				rb2ExtraParam.setBackgroundResource(R.drawable.stockchart_indicator_item_left);
				rb3ExtraParam.setBackgroundResource(R.drawable.stockchart_indicator_item_middle);
				rb4ExtraParam.setBackgroundResource(R.drawable.stockchart_indicator_item_right);
				break;
			case BLACK:

				// Same views as the white case, using the black style colours and the "_black"
				// segment drawables.
				header.setBackgroundResource(R.color.black_style_black2);
				mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
				mActivityTitle.setTextColor(0xffffffff);

				paramLayout1.setBackgroundResource(R.color.black_style_black2);
				paramRvLayout1.setBackgroundResource(R.color.black_style_black2);

				// color4 was declared in the WHITE case. The switch shares one scope, so this only
				// reassigns it.
				color4 = r.getColor(R.color.black_style_text_gray1);
				mainTitle1.setTextColor(color4);
				mainTitle2.setTextColor(color4);
				mainTitle4.setTextColor(color4);
				mainItemDecoration.setDrawable(r.getDrawable(R.drawable.line_black));

				rootView.setBackgroundResource(R.color.black_style_black5);

				for (View dividerLine : dividerLineList) {
					dividerLine.setBackgroundResource(R.color.black_style_black5);
				}
				minChartLayout.setBackgroundResource(R.color.black_style_black2);
				klineChartLayout.setBackgroundResource(R.color.black_style_black2);
				mJhjjSettingLayout.setBackgroundResource(R.color.black_style_black2);
				exrightSettingLayout.setBackgroundResource(R.color.black_style_black2);
				showGapLayout.setBackgroundResource(R.color.black_style_black2);
				showPhasestatsLayout.setBackgroundResource(R.color.black_style_black2);
				showKechuangLayout.setBackgroundResource(R.color.black_style_black2);
				tenSpeed.setBackgroundResource(R.color.black_style_black2);
				extraParamLayout.setBackgroundResource(R.color.black_style_black2);
				virtualVolumeLayout.setBackgroundResource(R.color.black_style_black2);
				int color = getResources().getColor(R.color.black_style_text_white);
				minChartSetting.setTextColor(color);
				klineChartSetting.setTextColor(color);
				jhjjLabel.setTextColor(color);
				exrightLabel.setTextColor(color);
				showGapLabel.setTextColor(color);
				tenSpeedLabel.setTextColor(color);
				showKechuangLabel.setTextColor(color);
				showPhasestatsLabel.setTextColor(color);
				tvExtraParam.setTextColor(color);
				tvVirtualVolume.setTextColor(color);

				exright_previous.setBackgroundResource(R.drawable.stockchart_indicator_item_left_black);
				exright_next.setBackgroundResource(R.drawable.stockchart_indicator_item_middle_black);
				exright_none.setBackgroundResource(R.drawable.stockchart_indicator_item_right_black);

				mJhjjPriod.setBackgroundResource(R.drawable.stockchart_indicator_item_left_black);
				mJhjjAlways.setBackgroundResource(R.drawable.stockchart_indicator_item_middle_black);
				mJhjjNever.setBackgroundResource(R.drawable.stockchart_indicator_item_right_black);

				rb2ExtraParam.setBackgroundResource(R.drawable.stockchart_indicator_item_left_black);
				rb3ExtraParam.setBackgroundResource(R.drawable.stockchart_indicator_item_middle_black);
				rb4ExtraParam.setBackgroundResource(R.drawable.stockchart_indicator_item_right_black);

				break;
			default:
				break;
		}
	}

	/**
	 * Requires login and both bit 7 and bit 8 of the limit-right value. For example, 384 (0x180)
	 * has both bits set and gives true, while 128 (0x80) lacks bit 8 and gives false.
	 */
	private boolean haveLevel2Limit() {
		UserManager userManager = UserManager.getInstance();
		return userManager.isLogin() && ((userManager.getLimitRight() >>> 7) & 1) == 1 && ((userManager.getLimitRight() >>> 8) & 1) == 1;
	}

	/**
	 * 设置额外指标参数个数的选项
	 */
	private void setExtraParamCount() {
		// Counts 2, 3 and 4 select the matching button. Any other count leaves the group
		// unchecked, with no default case.
		switch (IndicatorManager.getInstance().getIndicatorCount()) {
			case 2:
				rgExtraParam.check(rb2ExtraParam.getId());
				break;
			case 3:
				rgExtraParam.check(rb3ExtraParam.getId());
				break;
			case 4:
				rgExtraParam.check(rb4ExtraParam.getId());
				break;
		}
		rgExtraParam.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
				// Stays 0 if the checked id matches no button, and that 0 is still passed to
				// setIndicatorIndex.
				int count = 0;
				if (rb2ExtraParam.getId() == checkedId) {
					count = 2;
					Functions.statisticsUserAction("", 21582);
				} else if (rb3ExtraParam.getId() == checkedId) {
					count = 3;
					Functions.statisticsUserAction("", 21583);
				} else if (rb4ExtraParam.getId() == checkedId) {
					count = 4;
					Functions.statisticsUserAction("", 21584);
				}
				IndicatorManager.getInstance().setIndicatorIndex(count);
			}
		});
	}

	/**
	 * Status-bar font is always set dark with the given 0.2f argument, and the bar colour follows
	 * mLookFace. When mLookFace is null it falls back to the current scheme, so only WHITE gets a
	 * white bar and any other scheme gets the black style colour.
	 */
	@Override
	public void initImmersionBar() {
		ImmersionBarBuilder immersionBarBuilder = ImmersionBarBuilder.with(this).setStatusBarDarkFont(true, 0.2f);

		ColorScheme mColorSchemes = mLookFace == null ? AppSettings2.getScreenInfo().getColorScheme() : mLookFace;

		if (mColorSchemes == ColorScheme.WHITE) {
			immersionBarBuilder.statusBarColor(R.color.white).init();
		} else {
			immersionBarBuilder.statusBarColor(R.color.black_style_black2).init();
		}
	}
}
