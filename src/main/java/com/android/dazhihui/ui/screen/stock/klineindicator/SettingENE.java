/*
 * Lets the user set the single ENE parameter, stored in AppSettings, through a text field and a
 * seek bar that stay in step. The field accepts MIN to MAX, while the bar runs from 0 to 118 and
 * its progress is the value minus MIN, so progress 0 is 2 and 118 is 120. The ma field holds the
 * live value. Bar drags set it and rewrite the text, and typed text sets it and moves the bar. A
 * save happens when typing moves the bar or when a drag ends.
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

public class SettingENE extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
	/**
	 * Fetched again from AppSettings before each load, reset and save.
	 */
	AppSettings kChartParamManager=null;
	private View header;
	private TextView activity_title;
	private WriteableImageView mFinishActicity;
	private TextView reset;
	SeekBar  seekBar1;
	EditText  value1;
	/**
	 * Live parameter value; the watcher clamps it to MIN..MAX and the bar offset keeps drag values
	 * in the same range.
	 */
	int  ma;
	public static final int MIN = 2;
	public static final int MAX= 120; //EditText显示最大值120，Seekbar最大值118
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_ene_activity);
		
	        header = (View) findViewById(R.id.header);
		activity_title = (TextView) findViewById(R.id.activity_title);
		mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
		reset       = (TextView) findViewById(R.id.reset);
		
		mFinishActicity.setOnClickListener(this);
		reset.setOnClickListener(this);
		
		seekBar1 = (SeekBar)this.findViewById(R.id.seekBar1);
		value1 = (EditText)this.findViewById(R.id.value1);
		// The watcher is attached before loading, so the setText in gotoRefreshSet already runs
		// it.
		value1.addTextChangedListener(new MyTextWatcher(value1,MIN,MAX));
		// 118 plus the MIN offset equals MAX, so the bar's top position matches the field's limit.
		seekBar1.setMax(118);  //设置最大值
		seekBar1.setOnSeekBarChangeListener(this);
		gotoRefreshSet(); 
	}
	
	/**
	 * Reads the stored value into ma, writes it to the field and moves the bar to ma - MIN, e.g. a
	 * stored 20 gives progress 18. The setText runs the watcher first, which moves the bar and
	 * saves when the bar was elsewhere, so the setProgress here repeats that progress.
	 */
	private void gotoRefreshSet() {
        kChartParamManager=AppSettings.getInstance();
        if ( kChartParamManager== null)
        	return;
        ma = kChartParamManager.getEneParam();
		value1.setText(""+ma);
		seekBar1.setProgress(ma - MIN);
		
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// The back arrow closes the screen; reset asks AppSettings to reset the ENE parameter and
		// reloads it.
		switch (v.getId()) {
		case R.id.head_menu_left:
			finish();
			break;
		case R.id.reset:
			reset();
			break;
		}
		
	}
	
	private void reset(){
		 kChartParamManager=AppSettings.getInstance();
        if ( kChartParamManager== null)
        	return;
        kChartParamManager.resetEneParam();
		gotoRefreshSet();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Called for programmatic changes too, but the text is rewritten only for user drags, so
	 * text typed below MIN stays in the field when the watcher moves the bar.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Set on every progress change, including those the watcher causes, so ma tracks the bar;
		// progress 18 gives 20.
		ma =  progress + MIN;
		if (fromUser) {
			value1.setText(String.valueOf(ma));
			value1.setSelection(value1.getText().length());
		}
	}

	@SensorsDataInstrumented
	public void onStopTrackingTouch(SeekBar arg0) {
		// A drag only rewrites the text, and the watcher then skips saving because the bar already
		// matches, so the value is saved here when the drag ends.
		SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
		kChartParamManager=AppSettings.getInstance();
		if ( kChartParamManager== null)
			return;
		kChartParamManager.saveEneParam(ma);
	}
	
	/**
	 * Recolors the header, back arrow, title and reset label for BLACK or WHITE after the base
	 * class runs; a null scheme changes nothing here.
	 */
	@Override
    protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
    	if(colorScheme != null){
        	switch (colorScheme) {
        	case BLACK:
        	    if(header != null){
                    header.setBackgroundColor(getResources().getColor(
                    	    R.color.theme_black_head_bg_color));
        	    }
        	    mFinishActicity.setImageDrawable(getResources().getDrawable(
        	    		R.drawable.back_arrow_black));
        	    activity_title.setTextColor(getResources().getColor(R.color.white));
        	    reset.setTextColor(getResources().getColor(R.color.white));
        		break;
        	case WHITE:
        	    if(header != null){
                    header.setBackgroundColor(getResources().getColor(
                    	    R.color.theme_white_head_bg_color));
        	    }
        	    mFinishActicity.setImageDrawable(getResources().getDrawable(
        	    		R.drawable.back_arrow));
        	    activity_title.setTextColor(getResources().getColor(R.color.black));
        	    reset.setTextColor(getResources().getColor(R.color.black));
        	    break;
        	}
    	}
	}
	
	@Override
	protected void onFinish() {
		// The keyboard is hidden before the base class finishes the screen.
		hideSoftInputBeforeFinish();
		super.onFinish();
	}

	class MyTextWatcher implements TextWatcher {
		private EditText mEditText;
		private int mMin = 0;
		private int mMax = 0;
		private int current;
		public MyTextWatcher(EditText editText,int min, int max) {
			mEditText = editText;
			mMin = min;
			mMax = max;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		/**
		 * Empty or unparseable text throws inside the try and is ignored. Below MIN, ma becomes
		 * MIN while the field keeps the typed text. Above MAX, the field is rewritten to MAX,
		 * which re-enters this method. Typing 130 sets the field to 120, the nested call moves the
		 * bar to 118 and saves, and the outer call then finds the bar already at 118 and returns.
		 */
		public void afterTextChanged(Editable s) {
		        try{
		        	System.out.println("s = "+s);
		        	if (mEditText == null)
		        		return;
					current = Integer.valueOf(s.toString());// string转int
					if (mMin > current) {
						current = mMin;
					}
					if (mMax < current) {
						current = mMax;
						mEditText.setText(""+current);
					}
					mEditText.setSelection(mEditText.getText().length());
					
					ma = current;
					// seek bar already shows this value
					if ((ma-MIN) == seekBar1.getProgress())
						return;
					// Moving the bar runs onProgressChanged, which sets ma to the same value and
					// leaves the text alone because the change is not from the user.
					seekBar1.setProgress(ma - MIN);
					kChartParamManager.saveEneParam(ma);
				}catch(Exception e){}
		}
	}
	
	/**
	 * Hides the soft keyboard if the single value field has focus.
	 */
	private void hideSoftInputBeforeFinish() {
        final EditText[] editTexts = new EditText[] { value1 };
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
	 * otherwise.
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
