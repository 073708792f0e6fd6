/*
 * Lets the user manage the list of moving-average periods shown in a swipe-menu list and stored in
 * AppSettings, holding at most MAX_COUNT entries. Swiping an item away rewrites the stored array
 * without it. The add button appends a period whose default depends on its position, and reset
 * restores the stored defaults. After an add or a reset, gotoRefreshSet rereads the stored array
 * into ma, refreshes the SetMaAdapter and shows or hides the add button by the count. The seek-bar
 * stop callback and MyTextWatcher save ma back unchanged, and finishing asks the adapter to hide
 * the keyboard.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.NoScrollSwipeMenuRecyclerView;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.dazhihui.util.Functions;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.videojoiner.widget.swipemenu.touch.OnItemMoveListener;

import java.util.ArrayList;

public class SettingMa extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private View header;
    private TextView activity_title;
    private WriteableImageView mFinishActicity;
    private TextView reset;


    /**
     * 添加ma均线
     */
    private View addma;

    /**
     * Upper bound on the number of moving averages. Reaching it hides the add button, and addma
     * refuses to grow the list past it.
     */
    private static final int MAX_COUNT = 10;//均线的个数

    private SetMaAdapter adapter;

    //是否处于刚刚添加
    private boolean isadding = false;

    AppSettings kChartParamManager = null;

    /**
     * Working copy of the stored MA periods, refreshed by gotoRefreshSet and addma; the seek-bar
     * and watcher callbacks save this array.
     */
    int[] ma = null;
    private ArrayList<Integer> arrayList;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.setting_ma_activity);
        header = findViewById(R.id.header);
        activity_title = (TextView) findViewById(R.id.activity_title);
        mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
        reset = (TextView) findViewById(R.id.reset);


        mFinishActicity.setOnClickListener(this);
        reset.setOnClickListener(this);

        NoScrollSwipeMenuRecyclerView recyclerView = (NoScrollSwipeMenuRecyclerView) findViewById(R.id.swipe_menu_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SetMaAdapter(recyclerView);
        // Lets items be swiped away; each dismissal is handled by the listener below.
        recyclerView.setItemViewSwipeEnabled(true);//启用水平滑动菜单
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                return false;
            }

            @Override
            public void onItemDismiss(int position) {
                // Reads the stored periods afresh and rebuilds them without the dismissed slot.
                // For example, {5,10,20,30} with position 1 becomes {5,20,30}.
                AppSettings kChartParamManager = AppSettings.getInstance();
                int[] mas = kChartParamManager.getMaParams();
                int[] tempmas = new int[mas.length - 1];
                for (int i = 0; i < mas.length; i++) {
                    if (i < position) {
                        tempmas[i] = mas[i];
                    } else if (i > position) {
                        tempmas[i - 1] = mas[i];
                    }
                }

                kChartParamManager.setMaParams(tempmas);
                adapter.notifyDataSetChanged();


                // Visibility follows the new length, so removing an item from a full list of 10
                // shows the add button again.
                if (tempmas.length >= MAX_COUNT) {
                    //达到最大后，就隐藏添加按钮
                    addma.setVisibility(View.GONE);
                } else {
                    addma.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Must be looked up before gotoRefreshSet below, which sets its visibility.
        addma = findViewById(R.id.add_ma);
        addma.setOnClickListener(this);


        gotoRefreshSet();
    }

    //获取参数设置
    private void gotoRefreshSet() {
        kChartParamManager = AppSettings.getInstance();
        if (kChartParamManager == null)
            return;
        ma = kChartParamManager.getMaParams();


        adapter.notifyDataSetChanged();

        // A null array counts as below the limit, so the button is shown.
        if (ma != null && ma.length >= MAX_COUNT) {
            //达到最大后，就隐藏添加按钮
            addma.setVisibility(View.GONE);
        } else {
            addma.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.add_ma:
                addma();
                break;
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
     * 添加ma
     */
    private void addma() {
        // Relies on kChartParamManager having been set by gotoRefreshSet during init.
        isadding = true;
        ma = kChartParamManager.getMaParams();
        if (ma != null) {
            // When the count is exactly MAX_COUNT nothing is added, and a null array also adds
            // nothing.
            if (ma.length == MAX_COUNT) {
                return;
            }

            int[] newma = new int[ma.length + 1];
            int i = 0;
            for (i = 0; i < ma.length; i++) {
                newma[i] = ma[i];
            }

            // The default for the new line depends on its index: index 4, 5 and 6 get 60, 120 and
            // 250, and any other index gets 1. For example, with four stored periods the new one
            // is 60; with seven it is 1.
            int value = 1;
            if (i == 4) {
                value = 60;
            } else if (i == 5) {
                value = 120;
            } else if (i == 6) {
                value = 250;
            }

            newma[i] = value;

            ma = newma;

            kChartParamManager = AppSettings.getInstance();
            if (kChartParamManager == null)
                return;
            kChartParamManager.setMaParams(ma);

            // Rereads the saved array, refreshes the list and updates the add button for the new
            // count.
            gotoRefreshSet();
        }

    }


    /**
     * 重置参数设置
     */
    private void reset() {
        kChartParamManager = AppSettings.getInstance();
        if (kChartParamManager == null)
            return;
        //将均线设置为默认
        kChartParamManager.resetMa();
        Functions.statisticsUserAction("", 21758);
        // Reloads the defaults into ma and the list, and reevaluates the add button.
        gotoRefreshSet();

    }

    @Override
    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar arg0) {
        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        kChartParamManager = AppSettings.getInstance();
        if (kChartParamManager == null)
            return;
        // Saves the ma array as it is when a drag ends. This screen's onProgressChanged records
        // nothing, so the drag itself does not change the array.
        kChartParamManager.setMaParams(ma);
    }


    // 切换主题
    @Override
    protected void changeLookFace(ColorScheme style) {
        super.changeLookFace(style);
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
    public void initImmersionBar() {

        ImmersionBarBuilder builder = ImmersionBarBuilder.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f);
        // The white scheme gets a white status bar and every other scheme uses the dark header
        // colour, with dark font requested either way.
        if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
            builder.statusBarColor(R.color.white).init();
        } else {
            builder.statusBarColor(R.color.theme_black_head_bg_color).init();
        }

    }



    @Override
    protected void onFinish() {
        if (adapter != null) {
            // Passes this activity to the adapter to hide the keyboard; this is skipped if init
            // never created the adapter.
            adapter.hideSoftInputBeforeFinish(this);
        }
        super.onFinish();
    }

    /**
     * Clamps the watched field to mMin..mMax like the KDJ screen's watcher, but stores nothing per
     * row and saves ma unchanged after each edit that parses.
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

                // Empty or non-numeric text throws and is swallowed, so no save happens.
                current = Integer.valueOf(s.toString());

                if (mMin > current) {
                    current = mMin;
                }
                // Above the maximum the text is replaced with mMax, which fires this watcher again
                // with an in-range value.
                if (mMax < current) {
                    current = mMax;
                    mEditText.setText(mMax + "");
                }

                mEditText.setSelection(mEditText.getText().length());
                kChartParamManager.setMaParams(ma);
            } catch (Exception e) {

            }
        }
    }
}
