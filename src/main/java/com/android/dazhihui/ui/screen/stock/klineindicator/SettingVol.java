/*
 * Settings screen for the periods of the volume indicator. It holds two to six integers, each from
 * 1 to 250, in the int array vol that AppSettings supplies and stores. Each period has a SeekBar
 * and an EditText that are kept in step. Dragging a bar sets vol and rewrites the text, and typing
 * goes through MyTextWatcher, which clamps the number, moves the bar and saves the array through
 * setVol. gotoRefreshSet reads the saved array and shows rows three to six and the add button
 * according to its length; the add and reset buttons change the saved array and then call
 * gotoRefreshSet again.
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

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * Handles clicks on the back arrow, the reset label and the add button, and changes on all six
 * seek bars, telling them apart by view id.
 */
public class SettingVol extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private View header;
    private TextView activity_title;
    private TextView reset;
    private WriteableImageView mFinishActicity;
    private SeekBar seekBar1, seekBar2, seekBar3, seekBar4, seekBar5, seekBar6;
    private EditText value1, value2, value3, value4, value5, value6;
    /**
     * addVol is the button that appends a period; the vol*_ll rows hold periods three to six and
     * each dev view is shown or hidden together with its row.
     */
    private View addVol,vol3_ll,vol4_ll,vol5_ll,vol6_ll,dev3,dev4,dev5,dev6;
    /**
     * Set by addVol so that the next refresh leaves the newly added field blank instead of showing
     * its placeholder 1; gotoRefreshSet clears it again.
     */
    private boolean isadding = false;
    private ArrayList<Integer> arrayList;
    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.setting_vol_activity);
        header = findViewById(R.id.header);
        activity_title = findViewById(R.id.activity_title);
        activity_title.setTextColor(AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE ?
                getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
        reset = findViewById(R.id.reset);
        reset.setTextColor(AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE ?
                getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
        mFinishActicity = findViewById(R.id.head_menu_left);
        mFinishActicity.setImageDrawable(AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE ?
                getResources().getDrawable(R.drawable.back_arrow) : getResources().getDrawable(R.drawable.back_arrow_black));
        reset = findViewById(R.id.reset);
        mFinishActicity.setOnClickListener(this);
        reset.setOnClickListener(this);

        seekBar1 = findViewById(R.id.seekBar1);
        seekBar2 = findViewById(R.id.seekBar2);
        seekBar3 = findViewById(R.id.seekBar3);
        seekBar4 = findViewById(R.id.seekBar4);
        seekBar5 = findViewById(R.id.seekBar5);
        seekBar6 = findViewById(R.id.seekBar6);

        value1 = findViewById(R.id.value1);
        value2 = findViewById(R.id.value2);
        value3 = findViewById(R.id.value3);
        value4 = findViewById(R.id.value4);
        value5 = findViewById(R.id.value5);
        value6 = findViewById(R.id.value6);

        addVol = findViewById(R.id.add_vol);
        vol3_ll = findViewById(R.id.vol3_ll);
        vol4_ll = findViewById(R.id.vol4_ll);
        vol5_ll = findViewById(R.id.vol5_ll);
        vol6_ll = findViewById(R.id.vol6_ll);
        dev3 = findViewById(R.id.vol3_dev);
        dev4 = findViewById(R.id.vol4_dev);
        dev5 = findViewById(R.id.vol5_dev);
        dev6 = findViewById(R.id.vol6_dev);

        // Each watcher gets the range 1 to 250 and the slot number 1 to 6 it writes into vol. They
        // are attached before gotoRefreshSet, so the setText calls of the first refresh pass
        // through them and save each value back.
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
     * Reloads vol from AppSettings and rebuilds the visible rows; without a settings instance
     * nothing is shown or changed.
     */
    private void gotoRefreshSet() {
        kChartParamManager = AppSettings.getInstance();
        if (kChartParamManager == null) {
            return;
        }
        // vol is replaced by whatever the settings return, so every later edit goes into this
        // array.
        vol = kChartParamManager.getVol();
        // Any array of at least two entries first gets the two fixed rows filled, rows three to
        // six hidden and the add button shown; the length checks below then reopen the rows that
        // are needed. Length 2 stops here, and a length above 6 also shows only the first two
        // rows.
        if(vol != null && vol.length >= 2){
            value1.setText(vol[0]+"");
            value2.setText(vol[1]+"");
            // Progress is the period minus one, so a period of 5 sets progress 4.
            seekBar1.setProgress(vol[0] - 1);
            seekBar2.setProgress(vol[1] - 1);
            addVol.setVisibility(View.VISIBLE);
            vol3_ll.setVisibility(View.GONE);
            vol4_ll.setVisibility(View.GONE);
            vol5_ll.setVisibility(View.GONE);
            vol6_ll.setVisibility(View.GONE);
            dev3.setVisibility(View.GONE);
            dev4.setVisibility(View.GONE);
            dev5.setVisibility(View.GONE);
            dev6.setVisibility(View.GONE);
        }

        // With six periods there is no free row, so the add button is hidden. The last field is
        // blank when it was just added and shows vol[5] otherwise; either way it takes focus.
        if (vol != null && vol.length == 6) {
            addVol.setVisibility(View.GONE);
            vol3_ll.setVisibility(View.VISIBLE);
            vol4_ll.setVisibility(View.VISIBLE);
            vol5_ll.setVisibility(View.VISIBLE);
            vol6_ll.setVisibility(View.VISIBLE);
            dev3.setVisibility(View.VISIBLE);
            dev4.setVisibility(View.VISIBLE);
            dev5.setVisibility(View.VISIBLE);
            dev6.setVisibility(View.VISIBLE);
            value3.setText(vol[2]+"");
            value4.setText(vol[3]+"");
            value5.setText(vol[4]+"");
            seekBar3.setProgress(vol[2] - 1);
            seekBar4.setProgress(vol[3] - 1);
            seekBar5.setProgress(vol[4] - 1);
            seekBar6.setProgress(vol[5] - 1);
            // Clearing the flag here means only the refresh right after addVol blanks a field.
            // Empty text makes Integer.valueOf throw inside the watcher, so vol[5] keeps the 1
            // that addVol stored.
            if(isadding){
                isadding = false;
                value6.setText("");
            }else{
                value6.setText(vol[5]+"");
            }
            value6.requestFocus();
        } else if (vol != null && vol.length == 5) {
            addVol.setVisibility(View.VISIBLE);
            vol3_ll.setVisibility(View.VISIBLE);
            vol4_ll.setVisibility(View.VISIBLE);
            vol5_ll.setVisibility(View.VISIBLE);
            vol6_ll.setVisibility(View.GONE);
            dev3.setVisibility(View.VISIBLE);
            dev4.setVisibility(View.VISIBLE);
            dev5.setVisibility(View.VISIBLE);
            dev6.setVisibility(View.GONE);
            value3.setText(vol[2] + "");
            value4.setText(vol[3] + "");
            seekBar3.setProgress(vol[2] - 1);
            seekBar4.setProgress(vol[3] - 1);
            seekBar5.setProgress(vol[4] - 1);
            if(isadding){
                isadding = false;
                value5.setText("");
            }else{
                value5.setText(vol[4]+"");
            }
            value5.requestFocus();
        } else if (vol != null && vol.length == 4) {
            addVol.setVisibility(View.VISIBLE);
            vol3_ll.setVisibility(View.VISIBLE);
            vol4_ll.setVisibility(View.VISIBLE);
            vol5_ll.setVisibility(View.GONE);
            vol6_ll.setVisibility(View.GONE);
            dev3.setVisibility(View.VISIBLE);
            dev4.setVisibility(View.VISIBLE);
            dev5.setVisibility(View.GONE);
            dev6.setVisibility(View.GONE);
            value3.setText(vol[2] + "");
            seekBar3.setProgress(vol[2] - 1);
            seekBar4.setProgress(vol[3] - 1);
            if(isadding){
                isadding = false;
                value4.setText("");
            }else{
                value4.setText(vol[3]+"");
            }
            value4.requestFocus();
        } else if (vol != null && vol.length == 3) {
            addVol.setVisibility(View.VISIBLE);
            vol3_ll.setVisibility(View.VISIBLE);
            vol4_ll.setVisibility(View.GONE);
            vol5_ll.setVisibility(View.GONE);
            vol6_ll.setVisibility(View.GONE);
            dev3.setVisibility(View.VISIBLE);
            dev4.setVisibility(View.GONE);
            dev5.setVisibility(View.GONE);
            dev6.setVisibility(View.GONE);
            seekBar3.setProgress(vol[2] - 1);
            if(isadding){
                isadding = false;
                value3.setText("");
            }else{
                value3.setText(vol[2]+"");
            }
            value3.requestFocus();
        }
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    if (header != null){
                        header.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                    }
                    mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
                    activity_title.setTextColor(getResources().getColor(R.color.white));
                    reset.setTextColor(getResources().getColor(R.color.white));
                    break;
                case WHITE:
                    if (header != null){
                        header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    }
                    mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
                    activity_title.setTextColor(getResources().getColor(R.color.black));
                    reset.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
        }
    }

    @Override
    protected void onFinish() {
        hideSoftInputBeforeFinish();
        super.onFinish();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder immersionBar = ImmersionBarBuilder.with(this)
                .statusBarDarkFont(true)
                .statusBarAlpha(true, 0.2f);
        if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
            immersionBar.statusBarColor(R.color.white).apply();
        } else {
            immersionBar.statusBarColor(R.color.theme_black_head_bg_color).apply();
        }
    }

    /**
     * 关闭Acticity前隐藏输入法
     */
    private void hideSoftInputBeforeFinish() {
        // Only the first focused field is used, because hideSoftInputFromWindow needs its window
        // token; if no field has focus the keyboard is left alone.
        EditText mainEditTexts[] = {value1, value2, value3, value4, value5, value6};
        EditText currentFocusEditText = null;
        for (EditText editText : mainEditTexts) {
            if (editText != null && editText.hasFocus()) {
                currentFocusEditText = editText;
                break;
            }
        }
        if (currentFocusEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocusEditText.getWindowToken(), 0);
        }
    }

    /**
     * Fetched again with AppSettings.getInstance() before each read or save.
     */
    AppSettings kChartParamManager = null;
    /**
     * Current periods, one entry per visible row. gotoRefreshSet fills it and the bars and
     * watchers write into it in place, so it stays null until a refresh finds settings.
     */
    int vol[] = null;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Records the click for analytics before acting on it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.head_menu_left:
                finish();
                break;
            case R.id.reset:
                reset();
                break;
            case R.id.add_vol:
                addVol();
                break;
        }
    }

    /**
     * Appends one period set to 1, saves the longer array and refreshes. For example [5,10,20]
     * becomes [5,10,20,1], and row four appears with an empty, focused field. Nothing is added
     * when vol is null or already holds six periods.
     */
    private void addVol() {
        isadding = true;
        if(vol != null && vol.length != 6){
            int[] num = new int[vol.length+1];
            int i = 0;
            for(i=0;i<vol.length;i++){
                num[i] = vol[i];
            }
            // After the loop i equals the old length, which is the index of the new slot.
            num[i] = 1;
            vol = num;
            kChartParamManager = AppSettings.getInstance();
            // Without a settings instance the longer array stays in this screen only; it is
            // neither saved nor shown.
            if (kChartParamManager == null) {
                return;
            }
            kChartParamManager.setVol(vol);
            gotoRefreshSet();
        }
    }

    /**
     * Restores the defaults through resetVol and reloads them, so the number of rows follows the
     * length of the defaults.
     */
    private void reset() {
        kChartParamManager = AppSettings.getInstance();
        if (kChartParamManager == null) {
            return;
        }
        kChartParamManager.resetVol();
        gotoRefreshSet();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()) {
            case R.id.seekBar1:
                vol[0] = i + 1;
                value1.setText((i + 1) + "");
                value1.setSelection(value1.getText().length());
                break;
            case R.id.seekBar2:
                vol[1] = i + 1;
                value2.setText((i + 1) + "");
                value2.setSelection(value2.getText().length());
                break;
            case R.id.seekBar3:
                vol[2] = i + 1;
                value3.setText((i + 1) + "");
                value3.setSelection(value3.getText().length());
                break;
            case R.id.seekBar4:
                vol[3] = i + 1;
                value4.setText((i + 1) + "");
                value4.setSelection(value4.getText().length());
                break;
            case R.id.seekBar5:
                vol[4] = i + 1;
                value5.setText((i + 1) + "");
                value5.setSelection(value5.getText().length());
                break;
            case R.id.seekBar6:
                vol[5] = i + 1;
                value6.setText((i + 1) + "");
                value6.setSelection(value6.getText().length());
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
        kChartParamManager.setVol(vol);
    }

    /**
     * Turns typed text into one period. It parses the text, clamps it to mMin..mMax, writes vol at
     * slot seekBar - 1, moves the matching bar and saves the array. Only afterTextChanged does any
     * work.
     */
    class MyTextWatcher implements TextWatcher {
        private EditText mEditText;
        private int mMin = 0;
        private int mMax = 0;
        private int current;
        /**
         * Slot number 1 to 6, not a view; it picks the vol index and the SeekBar to update.
         */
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
                if (mEditText == null)
                    return;
                current = Integer.valueOf(s.toString());
                // A number below mMin is raised to mMin without rewriting the field here. A number
                // above mMax also rewrites the field, so 300 becomes 250 both in current and on
                // screen.
                if (mMin > current)
                    current = mMin;
                if (mMax < current) {
                    current = mMax;
                    // This setText runs the watcher again with 250, which is in range, so it goes
                    // no deeper.
                    mEditText.setText(mMax + "");
                }
                mEditText.setSelection(mEditText.getText().length());
                // The bar is set to current minus one; if that changes its progress,
                // onProgressChanged writes the same number back as text.
                if (seekBar == 1) {
                    vol[0] = current;
                    seekBar1.setProgress(vol[0] - 1);
                } else if (seekBar == 2) {
                    vol[1] = current;
                    seekBar2.setProgress(vol[1] - 1);
                } else if (seekBar == 3) {
                    vol[2] = current;
                    seekBar3.setProgress(vol[2] - 1);
                } else if (seekBar == 4) {
                    vol[3] = current;
                    seekBar4.setProgress(vol[3] - 1);
                } else if (seekBar == 5) {
                    vol[4] = current;
                    seekBar5.setProgress(vol[4] - 1);
                } else if (seekBar == 6) {
                    vol[5] = current;
                    seekBar6.setProgress(vol[5] - 1);
                }
                // The array is saved after every accepted edit, not only when the screen closes.
                kChartParamManager.setVol(vol);
            } catch (Exception e) {
            }
        }
    }
}
