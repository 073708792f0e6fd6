/*
 * Shows the setting_gap_activity layout with a themed header whose back arrow closes the screen;
 * it holds no values and saves nothing. init inflates the layout and wires the arrow, while the
 * two theme methods color the header and the status bar.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingGap extends BaseActivity{
	private View header;
	private TextView activity_title;
	private WriteableImageView mFinishActicity;
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_gap_activity);
	        // changeLookFace uses these three views and null-checks only header.
	        header = (View) findViewById(R.id.header);
		activity_title = (TextView) findViewById(R.id.activity_title);
		mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
		findViewById(R.id.head_menu_left).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The click is recorded with the click tracker before the screen closes.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				finish();
			}
		});
	}
	/**
	 * Applies the base class theme, then colors the header background, back arrow and title for
	 * BLACK or WHITE; a null scheme leaves them unchanged.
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
        		break;
        	case WHITE:
        	    if(header != null){
                    header.setBackgroundColor(getResources().getColor(
                    	    R.color.theme_white_head_bg_color));
        	    }
        	    mFinishActicity.setImageDrawable(getResources().getDrawable(
        	    		R.drawable.back_arrow));
        	    activity_title.setTextColor(getResources().getColor(R.color.black));
        	    break;
        	}
    	}
	}

	/**
	 * Picks the status bar color from the stored scheme, white for WHITE and the black header
	 * color otherwise, with dark status bar text requested either way.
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
