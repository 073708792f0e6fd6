/*
 * Lets the user edit a list of integer periods, each from 1 to 250, read with getVolParams and
 * written with saveVolParams on AppSettings. Each period has a SeekBar and an EditText kept in
 * step: bar progress is the value minus one, and every change goes into the shared vol array,
 * which is then saved. gotoRefreshSet reloads vol and shows one row per entry for arrays of two to
 * six entries. The add button appends an entry of 1 and reloads, and reset restores the stored
 * defaults and reloads. The header follows the colour scheme, and closing hides the keyboard of
 * the focused field.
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

import java.util.ArrayList;

public class SettingCJE extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private SeekBar seekBar1, seekBar2, seekBar3, seekBar4, seekBar5, seekBar6;
	private EditText value1, value2, value3, value4, value5, value6;
	private View addVol, vol3_ll, vol4_ll, vol5_ll, vol6_ll;
	private View dev3, dev4, dev5, dev6;
	private ArrayList<Integer> arrayList;

	private TextView activity_title, reset;
	private View header;
	private WriteableImageView mFinishActicity;
	/**
	 * Set by addVol so that the next gotoRefreshSet blanks the new last row's field instead of
	 * showing its placeholder 1; gotoRefreshSet clears it again.
	 */
	private boolean isadding = false;
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_cje_activity);
		header = findViewById(R.id.header);
		activity_title = (TextView) findViewById(R.id.activity_title);
		// Picks the title colour from the scheme active at start; changeLookFace recolours on
		// later scheme switches.
		activity_title.setTextColor(AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
		reset = (TextView) findViewById(R.id.reset);
		reset.setTextColor(AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
		mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
		mFinishActicity.setImageDrawable(AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE ? getResources().getDrawable(R.drawable.back_arrow) : getResources().getDrawable(R.drawable.back_arrow_black));
		reset = (TextView) findViewById(R.id.reset);
		mFinishActicity.setOnClickListener(this);
		reset.setOnClickListener(this);
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		seekBar3 = (SeekBar) findViewById(R.id.seekBar3);
		seekBar4 = (SeekBar) findViewById(R.id.seekBar4);
		seekBar5 = (SeekBar) findViewById(R.id.seekBar5);
		seekBar6 = (SeekBar) findViewById(R.id.seekBar6);

		value1 = (EditText) findViewById(R.id.value1);
		value2 = (EditText) findViewById(R.id.value2);
		value3 = (EditText) findViewById(R.id.value3);
		value4 = (EditText) findViewById(R.id.value4);
		value5 = (EditText) findViewById(R.id.value5);
		value6 = (EditText) findViewById(R.id.value6);

		addVol = findViewById(R.id.add_vol);
		vol3_ll = findViewById(R.id.vol3_ll);
		vol4_ll = findViewById(R.id.vol4_ll);
		vol5_ll = findViewById(R.id.vol5_ll);
		vol6_ll = findViewById(R.id.vol6_ll);

		dev3 = findViewById(R.id.vol3_dev);
		dev4 = findViewById(R.id.vol4_dev);
		dev5 = findViewById(R.id.vol5_dev);
		dev6 = findViewById(R.id.vol6_dev);

		// Each watcher clamps typed text to 1..250 and writes it into vol at its last argument
		// minus one, so field 3 feeds vol[2].
		value1.addTextChangedListener(new MyTextWatcher(value1, 1, 250, 1));
		value2.addTextChangedListener(new MyTextWatcher(value2, 1, 250, 2));
		value3.addTextChangedListener(new MyTextWatcher(value3, 1, 250, 3));
		value4.addTextChangedListener(new MyTextWatcher(value4, 1, 250, 4));
		value5.addTextChangedListener(new MyTextWatcher(value5, 1, 250, 5));
		value6.addTextChangedListener(new MyTextWatcher(value6, 1, 250, 6));

		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);
		seekBar4.setOnSeekBarChangeListener(this);
		seekBar5.setOnSeekBarChangeListener(this);
		seekBar6.setOnSeekBarChangeListener(this);

		addVol.setOnClickListener(this);

		gotoRefreshSet();
	}

	/**
	 * Shared by the refresh, click, seek bar and watcher code; vol is the live array edited in
	 * place and handed whole to saveVolParams.
	 */
	AppSettings kChartParamManager = null;
	int[] vol = null;

	/**
	 * Reloads vol, first resets the layout to two rows, then lets the branch for the array length
	 * show more rows. For example, a length of 4 shows rows 3 and 4, keeps the add button and
	 * focuses value4.
	 */
	private void gotoRefreshSet() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		vol = kChartParamManager.getVolParams();
		// Arrays that are null or shorter than two leave every field and row as it was.
		if (vol != null && vol.length >= 2) {
			value1.setText(vol[0] + "");
			value2.setText(vol[1] + "");
			// Progress is the value minus one, so a period of 1 sits at progress 0.
			seekBar1.setProgress(vol[0] - 1);
			seekBar2.setProgress(vol[1] - 1);
			addVol.setVisibility(View.VISIBLE);
			vol3_ll.setVisibility(View.GONE);
			vol4_ll.setVisibility(View.GONE);
			vol5_ll.setVisibility(View.GONE);
			vol6_ll.setVisibility(View.GONE);
			// 分隔线
			dev3.setVisibility(View.GONE);
			dev4.setVisibility(View.GONE);
			dev5.setVisibility(View.GONE);
			dev6.setVisibility(View.GONE);
		}
		// With six entries the add button is hidden, because addVol grows the array only while it
		// is below six.
		if (vol != null && vol.length == 6) {
			addVol.setVisibility(View.GONE);
			vol3_ll.setVisibility(View.VISIBLE);
			vol4_ll.setVisibility(View.VISIBLE);
			vol5_ll.setVisibility(View.VISIBLE);
			vol6_ll.setVisibility(View.VISIBLE);
			// 分隔线
			dev3.setVisibility(View.VISIBLE);
			dev4.setVisibility(View.VISIBLE);
			dev5.setVisibility(View.VISIBLE);
			dev6.setVisibility(View.VISIBLE);

			value3.setText(vol[2] + "");
			value4.setText(vol[3] + "");
			value5.setText(vol[4] + "");
			seekBar3.setProgress(vol[2] - 1);
			seekBar4.setProgress(vol[3] - 1);
			seekBar5.setProgress(vol[4] - 1);
			seekBar6.setProgress(vol[5] - 1);
			// Right after an add, the new row's text is cleared so the user types its value.
			// Parsing "" throws in the watcher and is swallowed, so the stored 1 stays until a
			// number is entered.
			if (isadding){
				isadding = false;
				value6.setText("");
			}else{
				value6.setText(vol[5] + "");
			}
			// Focus goes to the last visible row, which is the one just added when isadding was
			// set.
			value6.requestFocus();
		} else if (vol != null && vol.length == 5) {
			addVol.setVisibility(View.VISIBLE);
			vol3_ll.setVisibility(View.VISIBLE);
			vol4_ll.setVisibility(View.VISIBLE);
			vol5_ll.setVisibility(View.VISIBLE);
			vol6_ll.setVisibility(View.GONE);
			// 分隔线
			dev3.setVisibility(View.VISIBLE);
			dev4.setVisibility(View.VISIBLE);
			dev5.setVisibility(View.VISIBLE);
			dev6.setVisibility(View.GONE);

			value3.setText(vol[2] + "");
			value4.setText(vol[3] + "");
			seekBar3.setProgress(vol[2] - 1);
			seekBar4.setProgress(vol[3] - 1);
			seekBar5.setProgress(vol[4] - 1);
			if (isadding){
				isadding = false;
				value5.setText("");
			}else{
				value5.setText(vol[4] + "");
			}
			value5.requestFocus();
		} else if (vol != null && vol.length == 4) {
			addVol.setVisibility(View.VISIBLE);
			vol3_ll.setVisibility(View.VISIBLE);
			vol4_ll.setVisibility(View.VISIBLE);
			vol5_ll.setVisibility(View.GONE);
			vol6_ll.setVisibility(View.GONE);
			// 分隔线
			dev3.setVisibility(View.VISIBLE);
			dev4.setVisibility(View.VISIBLE);
			dev5.setVisibility(View.GONE);
			dev6.setVisibility(View.GONE);

			value3.setText(vol[2] + "");
			seekBar3.setProgress(vol[2] - 1);
			seekBar4.setProgress(vol[3] - 1);

			if (isadding){
				isadding = false;
				value4.setText("");
			}else{
				value4.setText(vol[3] + "");
			}
			value4.requestFocus();
		} else if (vol != null && vol.length == 3) {
			addVol.setVisibility(View.VISIBLE);
			vol3_ll.setVisibility(View.VISIBLE);
			vol4_ll.setVisibility(View.GONE);
			vol5_ll.setVisibility(View.GONE);
			vol6_ll.setVisibility(View.GONE);
			// 分隔线
			dev3.setVisibility(View.VISIBLE);
			dev4.setVisibility(View.GONE);
			dev5.setVisibility(View.GONE);
			dev6.setVisibility(View.GONE);

			seekBar3.setProgress(vol[2] - 1);
			if (isadding){
				isadding = false;
				value3.setText("");
			}else {
				value3.setText(vol[2] + "");
			}

			value3.requestFocus();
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
		case R.id.reset:// 重置
			reset();
			break;
		case R.id.add_vol:// 添加
			addVol();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies vol into an array one longer, appends 1, saves it and refreshes so the new row
	 * appears. For example, [5,10,20] becomes [5,10,20,1]. Nothing is copied when vol is null or
	 * already has six entries.
	 */
	private void addVol() {
		isadding = true;
		if (vol != null && vol.length != 6) {
			int[] ins = new int[vol.length + 1];
			int i = 0;
			while (i < vol.length) {
				ins[i] = vol[i];
				i++;
			}
			// After the loop i equals the old length, so the new 1 goes into the last slot.
			ins[i] = 1;
			vol = ins;
			kChartParamManager = AppSettings.getInstance();
			if (kChartParamManager == null) {
				return;
			}
			kChartParamManager.saveVolParams(vol);

			gotoRefreshSet();
		}
	}


	/**
	 * Lets AppSettings restore the default periods, then reloads vol and the rows from it.
	 */
	private void reset() {
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		kChartParamManager.resetVolParams();

		gotoRefreshSet();
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		switch (arg0.getId()) {
		case R.id.seekBar1:
			vol[0] = arg1 + 1;
			value1.setText((arg1 + 1) + "");
			value1.setSelection(value1.getText().length());
			break;
		case R.id.seekBar2:
			vol[1] = arg1 + 1;
			value2.setText((arg1 + 1) + "");
			value2.setSelection(value2.getText().length());
			break;
		case R.id.seekBar3:
			vol[2] = arg1 + 1;
			value3.setText((arg1 + 1) + "");
			value3.setSelection(value3.getText().length());
			break;
		case R.id.seekBar4:
			vol[3] = arg1 + 1;
			value4.setText((arg1 + 1) + "");
			value4.setSelection(value4.getText().length());
			break;
		case R.id.seekBar5:
			vol[4] = arg1 + 1;
			value5.setText((arg1 + 1) + "");
			value5.setSelection(value5.getText().length());
			break;
		case R.id.seekBar6:
			vol[5] = arg1 + 1;
			value6.setText((arg1 + 1) + "");
			value6.setSelection(value6.getText().length());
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
		// Saves the whole vol array once a drag ends.
		SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
		kChartParamManager = AppSettings.getInstance();
		if (kChartParamManager == null) {
			return;
		}
		kChartParamManager.saveVolParams(vol);
	}


	/**
	 * Binds one EditText to its bounds and its 1-based row number, which picks both the vol index
	 * and the SeekBar.
	 */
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
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * Value parsed from the latest text after clamping.
		 */
		private int current;

		@Override
		public void afterTextChanged(Editable s) {
			try {
				System.out.println("s = " + s);
				if (mEditText == null)
					return;
				// Empty or non-numeric text throws here; the catch below ignores it, so vol and
				// the saved values keep the previous number.
				current = Integer.valueOf(s.toString());
				if (mMin > current)
					current = mMin;
				if (mMax < current) {
					current = mMax;
					mEditText.setText(mMax + "");
				}
				// Moves the cursor to the end, which matters after the text was replaced with the
				// maximum.
				mEditText.setSelection(mEditText.getText().length());
				
				if (seekBar == 1) {
					vol[0] = current;
					seekBar1.setProgress(vol[0] - 1);
				}else if (seekBar == 2) {
					vol[1] = current;
					seekBar2.setProgress(vol[1] - 1);
				}else if (seekBar == 3) {
					vol[2] = current;
					seekBar3.setProgress(vol[2] - 1);
				}else if (seekBar == 4) {
					vol[3] = current;
					seekBar4.setProgress(vol[3] - 1);
				}else if (seekBar == 5) {
					vol[4] = current;
					seekBar5.setProgress(vol[4] - 1);
				}else if (seekBar == 6) {
					vol[5] = current;
					seekBar6.setProgress(vol[5] - 1);
				}
				// Saves the whole array after every accepted edit, not just the changed entry.
				kChartParamManager.saveVolParams(vol);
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
	/**
	 * 关闭页面之前隐藏软键盘
	 */
	@Override
	protected void onFinish() {
		hideSoftInputBeforeFinish();
		super.onFinish();
	}

	/**
	 * 关闭页面之前隐藏当前获得焦点的输入框的软键盘
	 */
	private void hideSoftInputBeforeFinish(){
		EditText edt = null;
		EditText[] edts = new EditText[]{
				value1,value2,value3,value4,value5,value6
		};
		// Takes the first field that holds focus; its window token is needed to hide the keyboard.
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
