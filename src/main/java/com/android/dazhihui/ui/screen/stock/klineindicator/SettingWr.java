/*
 * Lets the user edit one WR indicator parameter, kept in the range 2 to 100, through a seek bar
 * and a text field that stay in step. init wires the views and then gotoRefreshSet loads the
 * stored parameters from AppSettings into the shared wr array and both controls. Typing goes
 * through MyTextWatcher, which clamps the number, writes wr[0], moves the bar and saves. Dragging
 * the bar writes progress + 2 into wr[0] and the text, and the array is saved again when the drag
 * ends. Both listeners change the same wr array and pass it back to AppSettings.setWrParams.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.content.Context;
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

public class SettingWr extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private WriteableImageView mFinishActicity;
	private SeekBar seekBar1;
	private EditText value1;
	private TextView reset;
	private View header;
	private TextView activity_title;
	/**
	 * Looked up again from AppSettings.getInstance() before each load, reset and save, so a null
	 * instance only stops that one call.
	 */
	AppSettings kChartParamManager = null;
	/**
	 * The WR parameters from AppSettings; only index 0 is edited here, and this same array is
	 * passed back whenever it is saved.
	 */
	int wr[] = null;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_wr_activity);
		header = findViewById(R.id.header);
		activity_title = (TextView) findViewById(R.id.activity_title);
		mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
		reset = (TextView) findViewById(R.id.reset);
		mFinishActicity.setOnClickListener(this);
		reset.setOnClickListener(this);
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		value1 = (EditText) findViewById(R.id.value1);
		// Limits typed values to 2..100; the final 1 picks the branch that writes wr[0] and moves
		// seekBar1.
		value1.addTextChangedListener(new MyTextWatcher(value1, 2, 100, 1));
		seekBar1.setOnSeekBarChangeListener(this);
		gotoRefreshSet();
	}

	private void gotoRefreshSet() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		// wr is assigned before setText, because setText fires the watcher and the watcher writes
		// into wr.
		wr = kChartParamManager.getWrParams();
		if (wr != null && wr.length >= 1) {
			value1.setText("" + wr[0]);
			// Progress is the value minus 2, so the minimum 2 sits at progress 0 and a stored 14
			// puts the bar at 12.
			seekBar1.setProgress((wr[0] - 2));
		}
	}

	@SensorsDataInstrumented
	public void onClick(View v) {

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		switch (id) {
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

	private void reset() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		kChartParamManager.resetWrParams();
		// Reloads after the reset so the field and the bar show the default values.
		gotoRefreshSet();
	}

	/**
	 * Keeps one numeric EditText inside mMin..mMax and pushes each accepted value into wr and, for
	 * seekBar 1, into seekBar1.
	 */
	class MyTextWatcher implements TextWatcher {
		private EditText mEditText;
		private int mMin = 0;
		private int mMax = 0;
		private int current;
		private int seekBar = 0;

		public MyTextWatcher(EditText mEditText, int mMin, int mMax, int seekBar) {
			this.mEditText = mEditText;
			this.mMin = mMin;
			this.mMax = mMax;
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
				if (mEditText == null) {
					return;
				}
				// Empty or non-numeric text throws here and the empty catch swallows it, so
				// nothing is stored until a number is typed.
				current = Integer.valueOf(s.toString());
				// Below the minimum, only the stored value is raised; the field keeps the typed
				// text. Typing "1" stores 2 but still shows 1.
				boolean belowMin = mMin > current;
				if (belowMin) {
					current = mMin;
				}
				// Above the maximum, the text is rewritten, which runs this method again with
				// "100". Typing "150" ends as 100.
				if (mMax < current) {
					current = mMax;
					mEditText.setText("" + mMax);
				}
				// Moves the caret to the end, because rewriting the text would otherwise leave it
				// elsewhere.
				mEditText.setSelection(mEditText.getText().length());
				switch (seekBar) {
				case 1:
					wr[0] = current;
					// Setting progress calls onProgressChanged, which sets the text again; the
					// loop ends because the text value no longer changes.
					// A value below the minimum leaves the bar alone so the typed text is kept.
					if (!belowMin) {
						seekBar1.setProgress((wr[0] - 2));
					}
					break;
				}
				// Saves after every accepted edit, not only when the screen closes.
				kChartParamManager.setWrParams(wr);
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int id = seekBar.getId();
		switch (id) {
		case R.id.seekBar1:
			// Reverses the progress mapping: progress 12 gives 14. The setText below runs the
			// watcher, which saves the value.
			wr[0] = progress + 2;
			value1.setText("" + wr[0]);
			value1.setSelection(value1.getText().length());
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@SensorsDataInstrumented
	public void onStopTrackingTouch(SeekBar seekBar) {

		// The save below covers drag values; onProgressChanged itself stores nothing.
		SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		kChartParamManager.setWrParams(wr);
	}

	@Override
	protected void changeLookFace(ColorScheme lookFace) {
		super.changeLookFace(lookFace);
		if (lookFace == null) {
			return;
		}
		switch (lookFace) {
		case BLACK:
			if (header != null) {
				header.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
			}
			mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
			activity_title.setTextColor(getResources().getColor(R.color.white));
			reset.setTextColor(getResources().getColor(R.color.white));
			break;
		case WHITE:
			if (header != null) {
				header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
			}
			mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
			activity_title.setTextColor(getResources().getColor(R.color.black));
			reset.setTextColor(getResources().getColor(R.color.black));
			break;
		}
	}

	@Override
	protected void onFinish() {
		// Hides the keyboard before finishing so it does not stay open over the next screen.
		hideSoftInputBeforeFinish();
		super.onFinish();
	}

	@Override
	public void initImmersionBar() {
		// Dark status-bar text is always requested; only the bar color follows the look face
		// stored in AppSettings2.
		ImmersionBarBuilder immersionBarBuilder = ImmersionBarBuilder.with(this).fitsSystemWindows(true)
				.statusBarDarkFont(true, 0.2f);
		if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
			immersionBarBuilder.statusBarColor(R.color.white).init();
		} else {
			immersionBarBuilder.statusBarColor(R.color.theme_black_head_bg_color).init();
		}
	}

	private void hideSoftInputBeforeFinish() {
		EditText mEditText;
		// The editable fields of this screen; the first one with focus supplies the window token
		// for hiding the keyboard.
		EditText[] mActivityEditTexts = { value1 };
		int length = mActivityEditTexts.length;
		mEditText = null;
		for (int i = 0; i < length; i++) {
			EditText editText = mActivityEditTexts[i];
			if (editText != null && editText.hasFocus()) {
				mEditText = editText;
				break;
			}
		}
		if (mEditText != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(),
					0);
		}
	}
}
