/*
 * Settings screen for the three RSI periods, each a seek bar paired with a numeric text field.
 * gotoRefreshSet reads the stored periods from AppSettings into the shared rsi array and both
 * widgets. Afterwards, dragging a bar rewrites its field, and typing in a field moves its bar;
 * both paths update rsi in place. The watcher saves through setRsiParams after each edit that
 * parses, and the end of a drag saves again. All three fields accept 2 to 100, and every seek
 * bar's progress is the period minus 2.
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

public class SettingRsi extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private View header;
	//返回
	private WriteableImageView mFinishActicity;
	//恢复默认
	private TextView reset;
	private TextView activity_title;
	//三个seekBar
	private SeekBar seekBar1;
	private SeekBar seekBar2;
	private SeekBar seekBar3;
	private EditText value1;
	private EditText value2;
	private EditText value3;
	AppSettings kChartParamManager = null;
	/**
	 * Three periods, slots 0 to 2 matching seekBar1..3 and value1..3; replaced by getRsiParams on
	 * each refresh and then mutated by both widget kinds.
	 */
	int[] rsi = null;

	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.setting_rsi_activity);
		header = findViewById(R.id.header);
		activity_title = (TextView) findViewById(R.id.activity_title);
		mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
		reset = (TextView) findViewById(R.id.reset);
		mFinishActicity.setOnClickListener(this);
		reset.setOnClickListener(this);
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		seekBar3 = (SeekBar) findViewById(R.id.seekBar3);
		value1 = (EditText) findViewById(R.id.value1);
		value2 = (EditText) findViewById(R.id.value2);
		value3 = (EditText) findViewById(R.id.value3);
		// Same limits for all three fields; the last argument selects which rsi slot and seek bar
		// the watcher updates.
		value1.addTextChangedListener(new MyTextWatcher(value1, 2, 100, 1));
		value2.addTextChangedListener(new MyTextWatcher(value2, 2, 100, 2));
		value3.addTextChangedListener(new MyTextWatcher(value3, 2, 100, 3));
		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);
		// Called last so the watchers already see the texts it sets.
		gotoRefreshSet();
	}

	/**
	 * 读取rsi参数并刷新界面
	 */
	private void gotoRefreshSet() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		rsi = kChartParamManager.getRsiParams();
		// Without exactly three stored values, the widgets stay as laid out.
		if (rsi == null || rsi.length != 3) {
			return;
		}
		// These setText calls fire the watchers, which also move the seek bars and save rsi.
		value1.setText(rsi[0] + "");
		value2.setText(rsi[1] + "");
		value3.setText(rsi[2] + "");
		// Progress is period minus 2, e.g. rsi[0] = 6 gives progress 4.
		seekBar1.setProgress(rsi[0] - 2);
		seekBar2.setProgress(rsi[1] - 2);
		seekBar3.setProgress(rsi[2] - 2);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
			case R.id.head_menu_left:
				finish();
				break;
			case R.id.reset:
				reset();
				break;
		}
	}

	/**
	 * 恢复默认的参数
	 */
	private void reset() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		// Restores the stored defaults, then gotoRefreshSet shows them.
		kChartParamManager.resetRsiParams();
		gotoRefreshSet();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Ignores progress set by code (watcher or refresh), which would otherwise rewrite the
		// text and call the watcher again.
		if (!fromUser) {
			return;
		}
		switch (seekBar.getId()) {
			case R.id.seekBar1:
				// Inverse of the load offset: progress 12 gives period 14.
				rsi[0] = progress + 2;
				// Passes through MyTextWatcher, which saves the value while the bar is still
				// moving.
				value1.setText(rsi[0] + "");
				value1.setSelection(value1.getText().length());
				break;
			case R.id.seekBar2:
				rsi[1] = progress + 2;
				value2.setText(rsi[1] + "");
				value2.setSelection(value2.getText().length());
				break;
			case R.id.seekBar3:
				rsi[2] = progress + 2;
				value3.setText(rsi[2] + "");
				value3.setSelection(value3.getText().length());
				break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	@SensorsDataInstrumented
	public void onStopTrackingTouch(SeekBar seekBar) {
		SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		// Saves all three periods once the drag ends.
		kChartParamManager.setRsiParams(rsi);
	}


	@Override
	protected void changeLookFace(ColorScheme skin) {
		super.changeLookFace(skin);
		// Other schemes keep the base class styling for the header, back arrow, title and reset
		// text.
		if (skin != null) {
			switch (skin) {
				case BLACK:
					if (header != null)
						header.setBackgroundColor(this.getResources().getColor(R.color.theme_black_head_bg_color));
					mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
					activity_title.setTextColor(this.getResources().getColor(R.color.white));
					reset.setTextColor(this.getResources().getColor(R.color.white));
					break;
				case WHITE:
					if (header != null)
						header.setBackgroundColor(this.getResources().getColor(R.color.theme_white_head_bg_color));
					mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
					activity_title.setTextColor(this.getResources().getColor(R.color.black));
					reset.setTextColor(this.getResources().getColor(R.color.black));
					break;
			}
		}
	}

	/**
	 * Keyboard is hidden first, then the base class finishes.
	 */
	@Override
	protected void onFinish() {
		//隐藏输入法
		hideSoftInputBeforeFinish();
		super.onFinish();
	}

	@Override
	public void initImmersionBar() {
		ImmersionBarBuilder immersionBarBuilder = ImmersionBarBuilder.with(this)
				.fitsSystemWindows(true)
				.statusBarAlpha(true, 0.2f);
		// The status bar turns white only for the WHITE look face, otherwise the dark header
		// color.
		if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
			immersionBarBuilder.statusBarColor(R.color.white).init();
		} else {
			immersionBarBuilder.statusBarColor(R.color.theme_black_head_bg_color).init();
		}
	}

	/**
	 * Ties one field to its rsi slot and seek bar, clamping the parsed number into [mMin, mMax]
	 * before storing and saving.
	 */
	class MyTextWatcher implements TextWatcher {
		private EditText mEditText;
		private int current;
		private int mMin = 0;
		private int mMax = 0;
		/**
		 * 1, 2 or 3 picks the slot and bar; any other value updates neither but still saves.
		 */
		private int seekBar = 0;

		public MyTextWatcher(EditText editText, int min, int max, int seekBar) {
			this.mEditText = editText;
			this.mMin = min;
			this.mMax = max;
			this.seekBar = seekBar;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				System.out.println("s = " + s);
				if (mEditText == null) return;
				// Empty or non-numeric input throws here; the empty catch keeps rsi, the seek bar
				// and the saved periods unchanged.
				current = Integer.valueOf(s.toString());
				// Below the minimum the stored period becomes 2, e.g. typing 1 stores 2 while the
				// field keeps showing 1.
				if (mMin > current)
					current = mMin;
				if (mMax < current) {
					current = mMax;
					// Rewriting the text calls this watcher again with 100 before the outer call
					// continues; typing 150 shows and stores 100.
					mEditText.setText(mMax + "");
				}

				mEditText.setSelection(mEditText.getText().length());
				if (seekBar == 1) {
					rsi[0] = current;
					// This setProgress reaches onProgressChanged with fromUser false, which
					// returns at once.
					seekBar1.setProgress(rsi[0] - 2);
				} else if (seekBar == 2) {
					rsi[1] = current;
					seekBar2.setProgress(rsi[1] - 2);
				} else if (seekBar == 3) {
					rsi[2] = current;
					seekBar3.setProgress(rsi[2] - 2);
				}
				// Runs for every edit that parses, so partial numbers are saved too.
				kChartParamManager.setRsiParams(rsi);
			} catch (Exception e) {
			}
		}
	}


	private void hideSoftInputBeforeFinish() {
		EditText focusView = null;
		// Only the first of these fields that has focus is used; when none has focus the keyboard
		// call is skipped.
		EditText[] editTexts = {value1, value2, value3};
		for (EditText editText : editTexts) {
			if (editText != null && editText.hasFocus()) {
				focusView = editText;
				break;
			}
		}
		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

}
