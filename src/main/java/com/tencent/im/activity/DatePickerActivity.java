/*
 * Lets the user choose a date range with two DatePickers shown one at a time, and returns it as
 * two "year-month-day" strings. The start picker opens one year before today and the end picker on
 * today. Each start change clears the end. An end change is kept only if it falls strictly after
 * the stored start. OK returns both strings with result code 100 only when both are set, cancel
 * clears them, and the header button tagged 0 closes the screen.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;
import java.util.Date;

public class DatePickerActivity extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    private TextView date1, date2, cancle, ok;
    private DatePicker datePicker1, datePicker2;
    /**
     * An empty string means "not chosen"; the OK handler refuses to return unless both are
     * non-empty.
     */
    String startDate = "", endDate = "";

    /**
     * Raw picker values, with months counted from 0, kept only to compare the end date against the
     * start. They stay 0 until the start picker reports a change.
     */
    int startYear, startMon, startDay;
    int endYear, endMon, endDay;
    private DzhHeader mDzhHeader;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.date_picker_layout);
        // The header gets this activity as both its HeaderCallback and its click listener, so
        // createTitleObj and OnChildClick below are driven by it.
        mDzhHeader = (DzhHeader) findViewById(exocr.R.id.title);
        mDzhHeader.setTitle("选择日期");
        mDzhHeader.create(this, this);
        mDzhHeader.setOnHeaderButtonClickListener(this);

        date1 = (TextView) findViewById(R.id.date1);
        date2 = (TextView) findViewById(R.id.date2);
        cancle = (TextView) findViewById(R.id.cancle);
        ok = (TextView) findViewById(R.id.ok);
        datePicker1 = (DatePicker) findViewById(R.id.picker1);
        datePicker2 = (DatePicker) findViewById(R.id.picker2);
        // Only one picker is visible at a time, and the start picker is shown first; tapping date1
        // or date2 switches between them.
        datePicker2.setVisibility(View.GONE);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Clearing both strings means OK will show the "choose a date" toast until both
                // dates are picked again.
                startDate = "";
                endDate = "";
                date1.setText("");
                date2.setText("");
                datePicker2.setVisibility(View.GONE);
                datePicker1.setVisibility(View.VISIBLE);
            }
        });

        Date time2 = new Date();
        Calendar c2 = Calendar.getInstance();
        int year2 = c2.get(Calendar.YEAR);
        int mon2 = c2.get(Calendar.MONTH); // 注意此处，如果是从0计数的，0对应1月
        int day2 = c2.get(Calendar.DAY_OF_MONTH);

        datePicker1.init(year2 - 1, mon2, day2, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker arg0, int year, int mon, int day) {
                startYear = year;
                startMon = mon;
                startDay = day;
                // Month is shifted to 1-based with no zero padding: year Y, month index 2, day 5
                // gives "Y-3-5".
                startDate = year + "-" + (mon + 1) + "-" + day;
                date1.setText(startDate);
                // A new start may lie on or after the old end, so the end is dropped and must be
                // picked again.
                endDate = "";
                date2.setText("");
            }
        });

        datePicker2.init(year2, mon2, day2, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker arg0, int year, int mon, int day) {
                // The raw end values are stored before validation, so they hold the last picked
                // date even when it is rejected.
                endYear = year;
                endMon = mon;
                endDay = day;
                // Compares year, then month, then day, and rejects equal dates too. With start
                // month index 2, day 5 in the same year, an end of day 5 is cleared and day 6 is
                // accepted.
                if (endYear < startYear) {
                    endDate = "";
                    date2.setText("");
                    return;
                }
                if (endYear == startYear) {
                    if (endMon < startMon) {
                        endDate = "";
                        date2.setText("");
                        return;
                    }
                    if (endMon == startMon) {
                        if (endDay <= startDay) {
                            endDate = "";
                            date2.setText("");
                            return;
                        }
                    }
                }


                endDate = year + "-" + (mon + 1) + "-" + day;
                date2.setText(endDate);

            }
        });

        date1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                datePicker2.setVisibility(View.GONE);
                datePicker1.setVisibility(View.VISIBLE);
                Toast.makeText(DatePickerActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            }
        });

        date2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                datePicker1.setVisibility(View.GONE);
                datePicker2.setVisibility(View.VISIBLE);
                Toast.makeText(DatePickerActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Both dates must be set; endDate is only non-empty after it passed the
                // after-start check.
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    Intent data = new Intent();
                    data.putExtra("start", startDate);
                    data.putExtra("end", endDate);
                    // The caller reads the range from the "start" and "end" extras under result
                    // code 100.
                    setResult(100, data);
                    finish();
                } else {
                    Toast.makeText(DatePickerActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag is cast to Integer, so every header child that reaches here must carry an
        // Integer tag. Tag 0 closes the screen without setting a result.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return true;
    }

    private DzhHeader.TitleConfig obj;

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.flags = 40;
        config.title = "选择时间";
        obj = config;
    }

    @Override
    public void getTitle(DzhHeader titleCtrl) {
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // mDzhHeader is null until init assigns it, so the guards skip header restyling before
        // then. Schemes other than BLACK and WHITE leave the header unchanged.
        if (scheme != null) {
            switch (scheme) {
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(scheme);
                    }
                    break;
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(scheme);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
