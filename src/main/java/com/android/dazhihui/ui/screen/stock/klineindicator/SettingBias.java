/*
 * Screen for editing three bias periods, each shown as a text field paired with a seek bar and
 * bounded by MIN and MAX. The periods are loaded from AppSettings into the bias array, and the
 * field watchers, the seek-bar callbacks and reset all write through that array and save it with
 * saveBias. A seek bar's progress is its value minus MIN, so progress 0 stands for 1 and a value
 * of 300 needs progress 299. Theme changes recolor the header, and leaving the screen hides the
 * keyboard first.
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
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * K线界面的设置乖离率
 */
public class SettingBias extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	private View header;
	private WriteableImageView mFinishActicity; //关闭该页面
	
	private SeekBar seekBar1;
	private SeekBar seekBar2;
	private SeekBar seekBar3;	
	private EditText value1;
	private EditText value2;
	private EditText value3;
	private TextView reset;
	private TextView activity_title;
	AppSettings kChartParamManager = null;
	/**
	 * Working copy of the three periods. It is null until gotoRefreshSet loads it, and every
	 * listener writes into it at index 0 to 2.
	 */
	int [] bias = null;

	@Override
	public void init(Bundle savedInstanceState){
		setContentView(R.layout.setting_bias_activity);	
		activity_title = (TextView)findViewById(R.id.activity_title);
		header = findViewById(R.id.header);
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
		
		// The watchers are attached before any text is set, so the setText calls in gotoRefreshSet
		// already run them.
		value1.addTextChangedListener(new MyTextWatcher(value1, MIN, MAX, 1));
		value2.addTextChangedListener(new MyTextWatcher(value2, MIN, MAX, 2));
		value3.addTextChangedListener(new MyTextWatcher(value3, MIN, MAX, 3));		

		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);		
		gotoRefreshSet();
	}
	
	/**
	 * Loads the stored periods into the fields and seek bars. A missing manager, a null array or a
	 * length other than 3 leaves the views unchanged.
	 */
	private void gotoRefreshSet() {
		kChartParamManager = AppSettings.getInstance();
		if(kChartParamManager == null){
			return;
		}		

		// bias and kChartParamManager have to be assigned before the setText calls below, because
		// each call runs a watcher that writes into bias and saves through the manager.
		bias = kChartParamManager.getBiasSettings();
		if(bias == null){
			return;
		}
		if(bias.length != 3){
			return;
		}
		value1.setText(""+bias[0]);
		value2.setText(""+bias[1]);
		value3.setText(""+bias[2]);
		// A stored 6, for example, sets progress 5.
		seekBar1.setProgress(bias[0]-MIN);
		seekBar2.setProgress(bias[1]-MIN);
		seekBar3.setProgress(bias[2]-MIN);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.head_menu_left:
			SettingBias.this.finish();
			break;
		case R.id.reset:
			reset();
			break;
		}
		
	}
	
	/**
	 * Restores the stored defaults, then reloads so the fields and seek bars show them.
	 */
	private void reset() {
		kChartParamManager = AppSettings.getInstance();
		if(kChartParamManager == null){
			return;
		}
		kChartParamManager.resetBias();
		gotoRefreshSet();
	}
	/**
	 * Bounds for typed values; the seek-bar offset uses MIN only.
	 */
	private static final int MAX = 300;	
	private static final int MIN = 1;
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.seekBar1://第一根线
			bias[0] = progress + MIN;	
			value1.setText(""+bias[0]);
			value1.setSelection(value1.getText().length());//设定光标位置	
			break;
		case R.id.seekBar2://第二根线
			bias[1] = progress + MIN;	
			value2.setText(""+bias[1]);
			value2.setSelection(value2.getText().length());//设定光标位置
			break;
		case R.id.seekBar3://第三根线
			bias[2] = progress + MIN;	
			value3.setText(""+bias[2]);			
			value3.setSelection(value3.getText().length());//设定光标位置	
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
		// Saves the array once more when a drag ends.
		kChartParamManager = AppSettings.getInstance();
		if(kChartParamManager == null){
			return;
		}
		kChartParamManager.saveBias(bias);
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
		// The keyboard is hidden while the window still exists, before the base class finishes the
		// screen.
		hideSoftInputBeforeFinish();
		super.onFinish();
	}

	/**
	 * Picks the first of the three fields that has focus and hides the keyboard from its window;
	 * with none focused nothing happens.
	 */
	private void hideSoftInputBeforeFinish() {
		EditText[] editTexts = {value1,value2,value3};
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
    	/**
    	 * Last parsed and bounded value of this field.
    	 */
    	private int current;
    	/*最小值*/
        private int mMin = 0;
        
        /*最大值*/
        private int mMax = 0;
        private EditText mEditText;        
        private int seekBar = 0;
               
        /**
         * mPos selects the line this field drives: 1, 2 and 3 map to bias[0], bias[1] and bias[2]
         * and to seekBar1 to seekBar3.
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
	                // Text that does not parse, such as an empty field, throws, and the catch
	                // below swallows it, so nothing is stored.
	                current = Integer.valueOf(s.toString());
	                // A value under mMin is raised for storage only, and the field keeps what was
	                // typed: 0 stays shown while 1 is stored.
	                if(mMin > current){
	                	current = mMin;
	                }
	                // Above mMax the field is rewritten, so 350 becomes 300. That setText runs
	                // this watcher again with 300, which saves before this outer call continues
	                // and saves again.
	                if(mMax < current){
	                	current = mMax;
	                    mEditText.setText(""+mMax);
	                }
	                
                    // Moves the cursor to the end so a rewritten number does not leave it in the
                    // middle.
                    mEditText.setSelection(mEditText.getText().length());//设定光标位置
                    
                    switch (seekBar) {
                	case 1://第一根线
            			bias[0] = current;	
            			// If the progress moves, onProgressChanged writes the same number back
            			// into the field.
            			seekBar1.setProgress(bias[0] - MIN);
            			break;
            		case 2://第二根线	            			
            			bias[1] = current;	
            			seekBar2.setProgress(bias[1] - MIN);
            			break;
            		case 3://第三根线                            
            			bias[2] = current;	
            			seekBar3.setProgress(bias[2] - MIN);
            			break;        		
                    }
                    // Saves after every accepted edit, through the manager that gotoRefreshSet
                    // loaded.
                    kChartParamManager.saveBias(bias);
             
            } catch (Exception e) {
                
            }
        }
    }
}
