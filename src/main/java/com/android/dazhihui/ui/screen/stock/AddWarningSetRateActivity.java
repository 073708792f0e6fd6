/*
 * Lets the user choose how often a price warning fires: either only the first time the target
 * price is reached, or the first time on each trading day. The choice is stored in AppPreferences
 * as an int under keyboard_add_warn_type_name, with 1 meaning each trading day. onClick writes the
 * value and then calls updateView, which reads it back, moves the check mark and rewrites the
 * notice. Because each tap is stored at once, the save button and the back button both simply
 * finish and return nothing to the caller.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 添加提醒----设置提醒频率
 *
 */
public class AddWarningSetRateActivity extends BaseActivity implements View.OnClickListener{
        private View mDzhHeader;

        private TextView warning_set_rate_notice;
        private Button save;
        private View every_day_time_rl;
        private View one_time_rl;
        private View one_time_iv;
        private View every_day_time_iv;

    @Override
    public void init(Bundle savedInstanceState) {
        this.setContentView(R.layout.message_warn_set_rate_activity);
        mDzhHeader = findViewById(R.id.title_layout);
        View imgLeft = findViewById(R.id.title_back);
        TextView txtTitle = ((TextView) findViewById(R.id.title_str));
        txtTitle.setText("提醒频率");
        imgLeft.setOnClickListener(this);

        one_time_rl =  findViewById(R.id.one_time_rl);
        every_day_time_rl =  findViewById(R.id.every_day_time_rl);
        one_time_iv = findViewById(R.id.one_time_iv);
        every_day_time_iv = findViewById(R.id.every_day_time_iv);
        save = (Button)findViewById(R.id.save);

        warning_set_rate_notice = (TextView) findViewById(R.id.warning_set_rate_notice);

        one_time_rl.setOnClickListener(this);
        every_day_time_rl.setOnClickListener(this);
        save.setOnClickListener(this);

        // This must come after the lookups above, because updateView writes directly to
        // one_time_iv, every_day_time_iv and warning_set_rate_notice.
        updateView();

        changeLookFace(mLookFace);
    }

        public void updateView() {
                // Only the value 1 selects the daily mode; 0 and any other stored value fall
                // through to the one-time branch.
                int type = AppPreferences.getInstance().getIntOrZero("keyboard_add_warn_type_name","keyboard_add_warn_type_name");
                String temp_str = "第一次";
                if (type == 1){
                    // Exactly one of the two check icons is shown. INVISIBLE keeps the hidden
                    // icon's space, so neither row shifts when the selection changes.
                    one_time_iv.setVisibility(View.INVISIBLE);
                    every_day_time_iv.setVisibility(View.VISIBLE);
                    temp_str = "每个交易日第一次";
                }else {
                        one_time_iv.setVisibility(View.VISIBLE);
                        every_day_time_iv.setVisibility(View.INVISIBLE);
                    temp_str = "第一次";
            }
            // The chosen phrase sits inside a red font tag and is rendered with Html.fromHtml, so
            // only that phrase is highlighted. For example, with type 1 the notice says that only
            // the first arrival on each trading day triggers a warning.
            String notice_temp_str = "当股票多次达到提醒目标价时，仅<font color='#e20a09'>"+temp_str+"</font>到价时提醒。";
                warning_set_rate_notice.setText(Html.fromHtml(notice_temp_str));

    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
                case R.id.every_day_time_rl:
                        // The value is written before the view refreshes, so updateView shows the
                        // new choice at once. Tapping the row that is already selected just writes
                        // the same value again.
                        AppPreferences.getInstance().putInt2("keyboard_add_warn_type_name","keyboard_add_warn_type_name",1);
                        updateView();
                        break;
                case R.id.one_time_rl:
                        AppPreferences.getInstance().putInt2("keyboard_add_warn_type_name","keyboard_add_warn_type_name",0);
                        updateView();
                        break;
            // save falls through to title_back. Both only close the screen, because the frequency
            // is already stored.
            case R.id.save:
            case R.id.title_back:
                 finish();
                break;
            default:
                break;
        }

    }


    @Override
    protected void changeLookFace(ColorScheme id) {
        super.changeLookFace(id);
        if ((id != null)) {
            switch (id) {
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    }
                    break;
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
