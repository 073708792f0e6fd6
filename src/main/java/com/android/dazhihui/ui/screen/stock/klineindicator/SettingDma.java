/*
 * Lets the user set the three DMA parameters, each through a text field paired with a seek bar,
 * and stores them in AppSettings. The shared dma array holds the live values. A bar change writes
 * its slot and rewrites its field. A text change clamps the number, writes the slot, moves the bar
 * and saves the whole array, and releasing a bar saves it too. Each bar's progress is its value
 * minus that field's minimum (2, 10 and 1), so progress 0 means the minimum.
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

public class SettingDma extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Fetched again from AppSettings.getInstance() before each load, reset and save; the watchers
	 * use whatever this field last held.
	 */
	AppSettings kChartParamManager = null;
	private View header;
	private TextView activity_title;
	private WriteableImageView mFinishActicity;
	private TextView reset;
	SeekBar seekBar1, seekBar2, seekBar3;
	EditText value1, value2, value3;
	/**
	 * Live values, with index 0, 1 and 2 belonging to the first, second and third field and bar;
	 * it must be non-null before any watcher or bar callback runs, which gotoRefreshSet arranges
	 * unless AppSettings returns null.
	 */
	int dma[] = null;

	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_dma_activity);

		header = (View) findViewById(R.id.header);
		activity_title = (TextView) findViewById(R.id.activity_title);
		mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
		reset = (TextView) findViewById(R.id.reset);

		mFinishActicity.setOnClickListener(this);
		reset.setOnClickListener(this);

		seekBar1 = (SeekBar) this.findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) this.findViewById(R.id.seekBar2);
		seekBar3 = (SeekBar) this.findViewById(R.id.seekBar3);

		value1 = (EditText) this.findViewById(R.id.value1);
		value2 = (EditText) this.findViewById(R.id.value2);
		value3 = (EditText) this.findViewById(R.id.value3);

		// Each watcher gets its field's range and a 1-based slot number; the minimums equal the
		// offsets used to turn bar progress into values, and 500 is the upper bound for all three.
		value1.addTextChangedListener(new MyTextWatcher(value1,
				2, 500,
				1));
		value2.addTextChangedListener(new MyTextWatcher(value2,
				10,
				500, 2));
		value3.addTextChangedListener(new MyTextWatcher(value3,
				1,
				500, 3));

		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);
		// Runs after every listener is attached, so setting the loaded text already fires the
		// watchers, which write dma, move the bars and save the array again.
		gotoRefreshSet();
	}

	/**
	 * Loads stored values into dma, the fields and the bars. If none are stored or the array is
	 * not three long, dma is rebuilt from the bars' current progress and the fields are left
	 * untouched, e.g. progress 0, 16 and 5 gives {2, 26, 6}.
	 */
	private void gotoRefreshSet() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null)
			return;
		dma = kChartParamManager.getDmaParams();
		if (dma == null || dma.length != 3) {
			dma = new int[] { seekBar1.getProgress() + 2,
					seekBar2.getProgress() + 10, seekBar3.getProgress() + 1 };
			return;
		}
		// Each setText runs that field's watcher, which already moves the bar, so the setProgress
		// calls below repeat the same progress, e.g. dma[1] = 26 gives progress 16 on the second
		// bar.
		value1.setText("" + dma[0]);
		value2.setText("" + dma[1]);
		value3.setText("" + dma[2]);
		seekBar1.setProgress(dma[0]
				- 2);
		seekBar2.setProgress(dma[1]
				- 10);
		seekBar3.setProgress(dma[2]
				- 1);

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// The back arrow closes the screen; reset asks AppSettings to reset the DMA parameters and
		// reloads them.
		switch (v.getId()) {
		case R.id.head_menu_left:
			finish();
			break;
		case R.id.reset:
			reset();
			break;
		}

	}

	private void reset() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null)
			return;
		kChartParamManager.resetDmaParams();
		// Reloading pushes the reset values through the fields and bars, whose watchers save them
		// again.
		gotoRefreshSet();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Runs for drags and for setProgress calls alike. It maps progress back to a value with the
	 * same offsets (progress 16 on the second bar gives 26), rewrites the field and puts the
	 * cursor at the end, and that rewrite triggers the field's watcher, which saves the array.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.seekBar1:
			dma[0] = progress + 2;
			value1.setText("" + dma[0]);
			value1.setSelection(value1.getText().length());
			break;
		case R.id.seekBar2:
			dma[1] = progress + 10;
			value2.setText("" + dma[1]);
			value2.setSelection(value2.getText().length());
			break;
		case R.id.seekBar3:
			dma[2] = progress + 1;
			value3.setText("" + dma[2]);
			value3.setSelection(value3.getText().length());
			break;
		}
	}

	/**
	 * Records the release with the click tracker, then saves the whole array when a drag ends;
	 * nothing is saved if AppSettings is unavailable.
	 */
	@Override
	@SensorsDataInstrumented
	public void onStopTrackingTouch(SeekBar arg0) {
		SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null)
			return;
		kChartParamManager.saveDmaParams(dma);
	}

	/**
	 * Recolors the header, back arrow, title and reset label for the black or white scheme after
	 * the base class applies it; a null scheme leaves them as they are, and only header is
	 * null-checked.
	 */
	@Override
	protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		if (colorScheme != null) {
			switch (colorScheme) {
			case BLACK:
				if (header != null) {
					header.setBackgroundColor(getResources().getColor(
							R.color.theme_black_head_bg_color));
				}
				mFinishActicity.setImageDrawable(getResources().getDrawable(
						R.drawable.back_arrow_black));
				activity_title.setTextColor(getResources().getColor(
						R.color.white));
				reset.setTextColor(getResources().getColor(R.color.white));
				break;
			case WHITE:
				if (header != null) {
					header.setBackgroundColor(getResources().getColor(
							R.color.theme_white_head_bg_color));
				}
				mFinishActicity.setImageDrawable(getResources().getDrawable(
						R.drawable.back_arrow));
				activity_title.setTextColor(getResources().getColor(
						R.color.black));
				reset.setTextColor(getResources().getColor(R.color.black));
				break;
			}
		}
	}

	@Override
	protected void onFinish() {
		// The keyboard is hidden while the focused field still exists, before the base class
		// finishes the screen.
		hideSoftInputBeforeFinish();
		super.onFinish();
	}

	// Clamps the typed value to [min, max] and syncs it to the matching seek bar
	class MyTextWatcher implements TextWatcher {
		private EditText mEditText;
		private int mMin = 0;
		private int mMax = 0;
		private int current;
		/**
		 * 1, 2 or 3 picks which dma slot and bar this watcher updates; any other value updates
		 * neither but still saves.
		 */
		private int seekBar = 0;

		public MyTextWatcher(EditText editText, int min, int max, int idSeekBar) {
			mEditText = editText;
			mMin = min;
			mMax = max;
			seekBar = idSeekBar;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Empty or non-numeric text makes Integer.valueOf throw, and the catch drops the change,
		 * so dma and the bar keep their last values. Values below the minimum are clamped in dma
		 * but left as typed in the field. Values above the maximum are written back as the
		 * maximum, which re-enters this method with the clamped text; typing 600 in the first
		 * field yields 500 in the field, dma[0] = 500 and progress 498.
		 */
		public void afterTextChanged(Editable s) {
			try {
				System.out.println("s = " + s);
				if (mEditText == null)
					return;
				current = Integer.valueOf(s.toString());
				boolean belowMin = mMin > current;
				if (belowMin) {
					current = mMin;
				}
				if (mMax < current) {
					current = mMax;
					mEditText.setText("" + current);
				}
				mEditText.setSelection(mEditText.getText().length());

				// Updates the array slot for the field this watcher was built for, and its bar unless
				// the typed value was under the minimum; the progress change in turn rewrites the
				// text through onProgressChanged.
				if (seekBar == 1) {
					dma[0] = current;
					if (!belowMin)
						seekBar1.setProgress(dma[0] - 2);
				} else if (seekBar == 2) {
					dma[1] = current;
					if (!belowMin)
						seekBar2.setProgress(dma[1]
								- 10);
				} else if (seekBar == 3) {
					dma[2] = current;
					if (!belowMin)
						seekBar3.setProgress(dma[2]
								- 1);
				}
				// Runs on every edit that parses, so bar drags also save through the text they
				// write.
				kChartParamManager.saveDmaParams(dma);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Finds the first of the three fields that has focus and hides the soft keyboard through its
	 * window token; when none has focus nothing is hidden.
	 */
	private void hideSoftInputBeforeFinish() {
        final EditText[] editTexts = new EditText[] { value1, value2, value3 };
        EditText focusedEditText = null;
        for (EditText editText : editTexts) {
            if (editText != null && editText.hasFocus()) {
                focusedEditText = editText;
                break;
            }
        }
        if (focusedEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
        }
    }

	/**
	 * The status bar color follows the stored scheme: white for WHITE and the black header color
	 * for any other scheme, with dark status bar text requested in both cases.
	 */
	@Override
    public void initImmersionBar(){
        ImmersionBarBuilder builder = ImmersionBarBuilder.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f);
        if(AppSettings2.getInstance().getColorScheme()== ColorScheme.WHITE){
            builder.statusBarColor(R.color.white).init();
        }else{
            builder.statusBarColor(R.color.theme_black_head_bg_color).init();
        }
    }


}
