/*
 * Lets the user edit the single CCI period, from 2 to 100, read with getCciParams and written with
 * saveCciParams on AppSettings. The SeekBar shows the value minus two. Typed text is clamped by
 * MyTextWatcher, written into the one-element cci array and saved. Drags update the text only when
 * the user moves the bar, and the value is saved when a drag ends. Reset restores the default and
 * reloads, and closing hides the keyboard.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingCci extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private SeekBar seekBar1;
	private EditText value1;

	private TextView activity_title, reset;
	private View header;
	private WriteableImageView mFinishActicity;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_cci_activity);
		header = findViewById(R.id.header);
		activity_title = (TextView) findViewById(R.id.activity_title);
		mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
		reset = (TextView) findViewById(R.id.reset);
		mFinishActicity.setOnClickListener(this);
		reset.setOnClickListener(this);
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		value1 = (EditText) findViewById(R.id.value1);

		// Clamps typed values to 2..100; row 1 maps to cci[0] and seekBar1.
		value1.addTextChangedListener(new MyTextWatcher(value1, 2, 100, 1));

		seekBar1.setOnSeekBarChangeListener(this);

		gotoRefreshSet();
	}

	AppSettings kChartParamManager = null;
	/**
	 * Live one-element array shared by the refresh, the seek bar callbacks and the watcher.
	 */
	int[] cci = null;

	/**
	 * Shows the stored period only when the array has exactly one entry; otherwise the field and
	 * bar keep their state. For example, a period of 14 sets progress 12.
	 */
	private void gotoRefreshSet() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		cci = kChartParamManager.getCciParams();
		if (cci != null && cci.length == 1) {
			value1.setText(cci[0] + "");
			seekBar1.setProgress(cci[0] - 2);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View arg0) {
		SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
		switch (arg0.getId()) {
		case R.id.head_menu_left:
			finish();
			break;
		case R.id.reset:
			reset();
			break;
		default:
			break;
		}
	}

	/**
	 * Lets AppSettings restore the default period, then reloads the field and bar.
	 */
	private void reset() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		kChartParamManager.resetCciParams();

		gotoRefreshSet();
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		// The third argument is Android's fromUser flag.
		if (!arg2) {
			return;
		}
		switch (arg0.getId()) {
		case R.id.seekBar1:
			// Only drags write the text here, so a setProgress from the watcher leaves the typed
			// text alone.
			cci[0] = arg1 + 2;
			value1.setText((arg1 + 2) + "");
			value1.setSelection(value1.getText().length());
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	@SensorsDataInstrumented
	public void onStopTrackingTouch(SeekBar arg0) {
		// Saves cci once a drag ends.
		SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		kChartParamManager.saveCciParams(cci);
	}

	class MyTextWatcher implements TextWatcher {
		private EditText mEditText;
		private int mMin = 0;
		private int mMax = 0;
		private int seekBar = 0;

		public MyTextWatcher(EditText eE, int nMin, int nMax, int nseekBar) {
			mEditText = eE;
			mMin = nMin;
			mMax = nMax;
			seekBar = nseekBar;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		private int current;

		@Override
		public void afterTextChanged(Editable s) {

			try {
				System.out.println("s = " + s);
				if (mEditText == null)
					return;
				// Empty or non-numeric text throws here and is swallowed, so cci keeps its last
				// value.
				current = Integer.valueOf(s.toString());
				if (mMin > current)
					current = mMin;
				if (mMax < current) {
					current = mMax;
					mEditText.setText(mMax + "");
				}
				mEditText.setSelection(mEditText.getText().length());
				
			
				if (seekBar == 1) {
					cci[0] = current;
					seekBar1.setProgress(cci[0] - 2);
				}
				// Saves after each accepted edit; the setProgress above returns early in
				// onProgressChanged because it is not from the user.
				kChartParamManager.saveCciParams(cci);
			} catch (Exception e) {
			
			}
			
		}

	}

	@Override
	protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		if (colorScheme == null) {
			return;
		}
		switch (colorScheme) {
		case WHITE:// 白景
			if (header != null) {
				header.setBackgroundColor(getResources().getColor(
						R.color.theme_white_head_bg_color));
			}
			mFinishActicity.setImageDrawable(getResources().getDrawable(
					R.drawable.back_arrow));
			activity_title.setTextColor(getResources().getColor(R.color.black));
			reset.setTextColor(getResources().getColor(R.color.black));
			break;
		case BLACK:// 黑景
			if (header != null) {
				header.setBackgroundColor(getResources().getColor(
						R.color.theme_black_head_bg_color));
			}
			mFinishActicity.setImageDrawable(getResources().getDrawable(
					R.drawable.back_arrow_black));
			activity_title.setTextColor(getResources().getColor(R.color.white));
			reset.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	@Override
	public void initImmersionBar() {
		ImmersionBarBuilder builder = ImmersionBarBuilder.with(this)
				.statusBarDarkFont(true).statusBarAlpha(true, 0.2f);
		if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
			builder.statusBarColor(R.color.white).apply();
		} else {
			builder.statusBarColor(R.color.theme_black_head_bg_color).apply();
		}
	}
	@Override
	protected void onFinish() {
		// Hides the keyboard before the base class finishes the screen.
		hideSoftInputBeforeFinish();
		super.onFinish();
	}

	/**
	 * 关闭页面之前隐藏当前获得焦点的输入框的软键盘
	 */
	private void hideSoftInputBeforeFinish(){
		EditText edt = null;
		EditText[] edts = new EditText[]{
				value1
		};
		// With a single field, the keyboard is hidden only if value1 holds focus.
		for(EditText item : edts){
			if(item!=null && item.hasFocus()){
				edt = item;
				break;
			}
		}
		if(edt!=null){
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
		}
	}
}
