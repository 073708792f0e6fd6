/*
 * Screen for editing the two BOLL parameters, each a text field paired with a seek bar. The first
 * is bounded to 5..300 and the second to 1..10, and each seek bar's progress is its value minus
 * MIN_1 or MIN_2. Values are loaded from AppSettings into the boll array. Typed edits are saved by
 * the watchers, drags are saved when they end, and reset restores the defaults and reloads. Unlike
 * the bias screen, progress set from code is ignored, so loading or typing never bounces back into
 * the fields.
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

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.dazhihui.util.Functions;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * K线界面的BOLL设置
 */
public class SettingBoll extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	private View header;
	private TextView activity_title;
	private WriteableImageView mFinishActicity; //关闭该页面
	
	private SeekBar seekBar1;
	private SeekBar seekBar2;
	private EditText value1;
	private EditText value2;
	private TextView reset;
	AppSettings kChartParamManager = null;
	/**
	 * Working copy of the two parameters. It is null until gotoRefreshSet loads it, and the
	 * watchers and seek-bar callbacks write index 0 or 1.
	 */
	int [] boll = null;

	@Override
	public void init(Bundle savedInstanceState){
		setContentView(R.layout.setting_boll_activity);	
		header = findViewById(R.id.header);
		activity_title = (TextView)findViewById(R.id.activity_title);
		mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
		reset = (TextView) findViewById(R.id.reset);
		mFinishActicity.setOnClickListener(this);
		reset.setOnClickListener(this);
		
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		value1 = (EditText) findViewById(R.id.value1);
		value2 = (EditText) findViewById(R.id.value2);
		
		
		// The lower bounds here equal MIN_1 and MIN_2, the offsets the seek bars use, so a bounded
		// value never gives negative progress.
		value1.addTextChangedListener(new MyTextWatcher(value1, 5, 300, 1));
		value2.addTextChangedListener(new MyTextWatcher(value2, 1, 10, 2));
		
		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		gotoRefreshSet();
	}
	
	/**
	 * Loads the stored parameters into the views. A missing manager, a null array or a length
	 * other than 2 leaves them unchanged.
	 */
	private void gotoRefreshSet() {
		kChartParamManager = AppSettings.getInstance();
		if(kChartParamManager == null){
			return;
		}
		
		// Must be assigned before the setText calls below, because the watchers those calls run
		// write into boll and save it.
		boll = kChartParamManager.getBollSettings();
		if(boll == null){
			return;
		}
		if(boll.length != 2){
			return;
		}
		value1.setText(""+boll[0]);
		value2.setText(""+boll[1]);
		// The offsets here are literals equal to MIN_1 and MIN_2: a stored 20 gives progress 15,
		// and a stored 2 gives 1.
		seekBar1.setProgress(boll[0]-5);
		seekBar2.setProgress(boll[1]-1);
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
		default:
			break;
		}
		
	}
	
	/**
	 * Restores the defaults, records the action, then reloads so the views show the new values.
	 */
	private void reset() {
		kChartParamManager = AppSettings.getInstance();
		if(kChartParamManager == null){
			return;
		}
		kChartParamManager.resetBoll();
		Functions.statisticsUserAction("", 21759);
		gotoRefreshSet();
	}
	/**
	 * Seek-bar offsets, one per line, so progress 0 means 5 on the first bar and 1 on the second.
	 */
	private static final int MIN_1 = 5;
	private static final int MIN_2 = 1;
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags update boll here; progress set from code, in gotoRefreshSet or in a watcher,
		// returns at once.
		if(!fromUser){
			return;
		}
		switch (seekBar.getId()) {
		case R.id.seekBar1://第一根线
			boll[0] = progress + MIN_1;	
			// This setText runs the watcher, which stores the same number and saves, so a drag
			// also saves at each step.
			value1.setText(""+boll[0]);
			value1.setSelection(value1.getText().length());//设定光标位置	
			break;
		case R.id.seekBar2://第二根线
			boll[1] = progress + MIN_2;
			value2.setText(""+boll[1]);
			value2.setSelection(value2.getText().length());//设定光标位置			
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
		// Saves the array again once the drag ends.
		kChartParamManager = AppSettings.getInstance();
		if(kChartParamManager == null){
			return;
		}
		kChartParamManager.saveBoll(boll);
	}

	@Override
	protected void changeLookFace(ColorScheme type) {
		super.changeLookFace(type);
		if (type!=null) {
			switch (type) {
			case WHITE:
				if (header!=null) {
					header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
				}
				mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
				activity_title.setTextColor(getResources().getColor(R.color.black));
				reset.setTextColor(getResources().getColor(R.color.black));
				break;
			case BLACK:
				if (header!=null) {
					header.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
				}
				mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
				activity_title.setTextColor(getResources().getColor(R.color.white));
				reset.setTextColor(getResources().getColor(R.color.white));
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void initImmersionBar() {
		// Dark status-bar text; the bar is white for the white scheme and the black header color
		// otherwise.
		ImmersionBarBuilder builder = ImmersionBarBuilder.with(this).fitsSystemWindows(true).statusBarDarkFont(true, 0.2f);
		if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
			builder.statusBarColor(R.color.white).init();
		} else {
			builder.statusBarColor(R.color.theme_black_head_bg_color).init();
		}
	}

	@Override
	protected void onFinish() {
		// The keyboard is hidden before the base class finishes the screen.
		hideSoftInputBeforeFinish();
		super.onFinish();
	}

	/**
	 * Uses the first of the two fields that has focus to hide the keyboard; with no focused field
	 * nothing happens.
	 */
	private void hideSoftInputBeforeFinish() {
		EditText[] editTexts = {value1,value2};
		EditText editText = null;
		for (int i = 0; i < editTexts.length; i++) {
			editText = editTexts[i];
			if (editText!=null && editText.hasFocus()){
				break;
			}
			editText = null;
		}
		if (editText!=null){
			InputMethodManager methodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			methodManager.hideSoftInputFromWindow(editText.getWindowToken() , 0);
		}
	}

	//设置自定义线位置
    class MyTextWatcher implements TextWatcher {
    	private int current;
    	/*最小值*/
        private int mMin = 0;
        
        /*最大值*/
        private int mMax = 0;
        private EditText mEditText;        
        private int seekBar = 0;
               
        /**
         * mPos 1 drives boll[0] and seekBar1, and mPos 2 drives boll[1] and seekBar2.
         */
        public MyTextWatcher(EditText editText, int min, int max, int mPos){
            mEditText = editText;
            this.mMin = min;
            this.mMax = max; 
            this.seekBar = mPos;
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
           
        }

        @Override
        public void afterTextChanged(Editable s) {
        	try{
	                System.out.println("s = "+s);
	                if(mEditText==null){
	                    return;
	                }
	                // Unparseable text, such as an empty field, throws into the empty catch below,
	                // so nothing is stored or saved.
	                current = Integer.valueOf(s.toString());
	                // A value under mMin is raised only for storage. Typing 3 in the first field
	                // stores 5 but still shows 3.
	                if(mMin > current){
	                	current = mMin;
	                }
	                // Above mMax the field is rewritten: 15 in the second field becomes 10. That
	                // setText runs this watcher once more with 10, so the value is saved twice.
	                if(mMax < current){
	                	current = mMax;
	                    mEditText.setText(""+mMax);
	                }
	                
                    mEditText.setSelection(mEditText.getText().length());//设定光标位置
                    
                    switch (seekBar) {
                	case 1://第一根线
            			boll[0] = current;	            			
            			// Setting progress fires onProgressChanged, which leaves the field as typed
            			// because the change does not come from the user.
            			seekBar1.setProgress(boll[0] - MIN_1);
            			break;
            		case 2://第二根线	            			
            			boll[1] = current;	            			
            			seekBar2.setProgress(boll[1] - MIN_2);
            			break;                              		
                    }
                    // Saves after each accepted edit, through the manager that gotoRefreshSet
                    // loaded.
                    kChartParamManager.saveBoll(boll);
             
            } catch (Exception e) {
                
            }
        }
    }
}
