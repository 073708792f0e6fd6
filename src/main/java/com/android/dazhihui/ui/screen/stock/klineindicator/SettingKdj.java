/*
 * Lets the user edit the three KDJ indicator periods, each through a text field paired with a seek
 * bar, and saves them to AppSettings as they change. init binds the views and listeners and then
 * calls gotoRefreshSet, which loads the stored periods into the shared kdj array and into the
 * widgets. Typed text goes through MyTextWatcher, which clamps it, writes kdj, moves the seek bar
 * and saves. A user drag writes kdj and the text, and the text change runs the same watcher. Reset
 * restores the stored defaults and reloads them, and the keyboard is hidden before the screen
 * finishes.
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

public class SettingKdj extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private View header;
    private TextView activity_title;
    private WriteableImageView mFinishActicity;
    private TextView reset;

    private SeekBar seekBar1;

    private SeekBar seekBar2;

    private SeekBar seekBar3;

    private EditText value1;

    private EditText value2;

    private EditText value3;


    /**
     * The text watchers call setKdjParams on this field without a null check, so it must already
     * be set by gotoRefreshSet before any text changes.
     */
    AppSettings kChartParamManager = null;
    /**
     * Shared working copy of the three periods, one slot per row, indexed 0 to 2. Both watchers
     * and drags write into it, and the whole array is passed to setKdjParams. It stays null until
     * gotoRefreshSet loads it.
     */
    int[] kdj = null;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.setting_kdj_activity);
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


        // Each watcher clamps its own field and updates one kdj slot and seek bar. Row 1 accepts 1
        // to 100, rows 2 and 3 accept 2 to 40, and the last argument picks the row.
        value1.addTextChangedListener(new MyTextWatcher(value1, 1, 100, 1));
        value2.addTextChangedListener(new MyTextWatcher(value2, 2, 40, 2));
        value3.addTextChangedListener(new MyTextWatcher(value3, 2, 40, 3));

        seekBar1.setOnSeekBarChangeListener(this);
        seekBar2.setOnSeekBarChangeListener(this);
        seekBar3.setOnSeekBarChangeListener(this);

        // Runs after every listener is attached. Its setText calls fire the watchers, which push
        // the loaded values to the seek bars and save them back.
        gotoRefreshSet();
    }

    //获取参数设置
    private void gotoRefreshSet() {
        kChartParamManager = AppSettings.getInstance();
        if (kChartParamManager == null)
            return;


        kdj = kChartParamManager.getKdjParams();

        // Only a three-element array is shown; anything else leaves the fields and bars as the
        // layout set them.
        if (kdj != null && kdj.length == 3) {
            value1.setText(kdj[0] + "");
            value2.setText(kdj[1] + "");
            value3.setText(kdj[2] + "");

            // Progress is the period minus the row's minimum. For example, a period of 9 on row 1
            // gives progress 8, and a period of 3 on row 2 gives progress 1.
            seekBar1.setProgress(kdj[0] - 1);
            seekBar2.setProgress(kdj[1] - 2);
            seekBar3.setProgress(kdj[2] - 2);

        }

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.reset:
                reset();
                break;
            case R.id.head_menu_left:
                finish();
                break;
            default:
                break;


        }
    }


    /**
     * 重置参数设置
     */
    private void reset() {
        kChartParamManager = AppSettings.getInstance();
        if (kChartParamManager == null)
            return;
        //将指标设置为默认
        kChartParamManager.resetKdj();
        // Reloads the defaults into kdj and the widgets, and through the watchers this also saves
        // them again.
        gotoRefreshSet();

    }

    /**
     * This fires for user drags and also for setProgress calls made by the watchers. Only user
     * drags write the period back into the text field, so typed text is left as the user entered it.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (!b)
            return;
        int current = -1;
        switch (seekBar.getId()) {
            case R.id.seekBar1:

                // Inverse of the mapping in gotoRefreshSet: progress 8 on row 1 becomes period 9,
                // and progress 1 on rows 2 and 3 becomes 3. Setting the text also fires that row's
                // watcher, which saves kdj.
                current = ++i;
                kdj[0] = current;
                value1.setText(current + "");
                value1.setSelection(value1.getText().length());
                break;
            case R.id.seekBar2:
                current = i + 2;
                kdj[1] = current;
                value2.setText(current + "");
                value2.setSelection(value2.getText().length());
                break;
            case R.id.seekBar3:
                current = i + 2;
                kdj[2] = current;
                value3.setText(current + "");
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
        // The text update during the drag has already saved through the watcher, so this write
        // repeats the latest values once the drag ends.
        kChartParamManager = AppSettings.getInstance();
        if (kChartParamManager == null)
            return;
        kChartParamManager.setKdjParams(kdj);

    }


    // 切换主题
    @Override
    protected void changeLookFace(ColorScheme style) {
        super.changeLookFace(style);
        // Only BLACK and WHITE restyle the header, back arrow, title and reset label; a null or
        // any other scheme leaves them as they were.
        if (style != null) {
            switch (style) {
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

                default:
                    break;
            }

        }

    }


    @Override
    protected void onFinish() {
        // Hides any keyboard opened for the three fields before the base class finishes the
        // screen.
        hideSoftInputBeforeFinish();
        super.onFinish();
    }

    @Override
    public void initImmersionBar() {

        ImmersionBarBuilder builder = ImmersionBarBuilder.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f);
        // The white scheme gets a white status bar and every other scheme uses the dark header
        // colour. Dark status-bar font is requested in both cases.
        if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
            builder.statusBarColor(R.color.white).init();
        } else {
            builder.statusBarColor(R.color.theme_black_head_bg_color).init();
        }

    }


    /**
     * Watches one field: it parses the text, clamps it to mMin..mMax, stores it in the kdj slot
     * chosen by seekBar (1, 2 or 3), moves that seek bar and saves all three periods.
     */
    class MyTextWatcher implements TextWatcher {
        private int mMin = 0;
        private int mMax = 0;
        private int seekBar = 0;
        private EditText mEditText;
        private int current;

        public MyTextWatcher(EditText et, int min, int max, int gbar) {
            mEditText = et;
            mMin = min;
            mMax = max;
            seekBar = gbar;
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

                // Empty or non-numeric text throws here and the empty catch swallows it, so
                // nothing is stored until the field holds a number.
                current = Integer.valueOf(s.toString());

                // A value below the minimum is raised in kdj, but the field keeps what was typed.
                // For example, typing 0 in row 1 stores 1 while the field still shows 0.
                if (mMin > current) {
                    current = mMin;
                }
                // A value above the maximum is rewritten in the field, e.g. 150 in row 1 becomes
                // "100". That setText re-enters this watcher, which runs once more with 100 and
                // finds it in range.
                if (mMax < current) {
                    current = mMax;
                    mEditText.setText(mMax + "");
                }

                // Keeps the cursor at the end of the text, including after the rewrite above.
                mEditText.setSelection(mEditText.getText().length());
                if (seekBar == 1) {
                    kdj[0] = current;

                    // setProgress calls onProgressChanged, which leaves the text alone because the
                    // change does not come from the user.
                    seekBar1.setProgress(kdj[0] - 1);
                } else if (seekBar == 2) {
                    kdj[1] = current;

                    seekBar2.setProgress(kdj[1] - 2);
                } else if (seekBar == 3) {
                    kdj[2] = current;

                    seekBar3.setProgress(kdj[2] - 2);
                }
                // Saves on every keystroke that parses, not only when editing ends.
                kChartParamManager.setKdjParams(kdj);
            } catch (Exception e) {

            }
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInputBeforeFinish() {
        // Uses the first of the three fields that has focus; if none has focus, the keyboard is
        // left alone.
        EditText tmpEditText = null;
        EditText[] editTexts = new EditText[]{
                value1, value2, value3
        };
        for (EditText editText : editTexts) {
            if (editText != null && editText.hasFocus()) {
                tmpEditText = editText;
                break;
            }
        }
        if (tmpEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tmpEditText.getWindowToken(), 0);
        }
    }
}
