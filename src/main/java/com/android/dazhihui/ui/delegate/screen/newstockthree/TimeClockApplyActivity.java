/*
 * Lets the user pick a daily HHmm for the subscription reminder and whether it repeats. The choice
 * is stored in the "timeapply" (hour, minute) and "isdateapply" preferences that TimeApplyManager
 * reads. onCreate binds views and wires listeners, then loads stored values into the picker and
 * checkbox, setting the two preference fields every later handler uses. Saving writes zero-padded
 * strings and restarts the manager's timer. Deleting stops it and clears both stores. Cancelling
 * asks to save only for a new or altered setting.
 */
package com.android.dazhihui.ui.delegate.screen.newstockthree;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TimeClockApplyActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    private DzhHeader mTitle;
    private TimePicker mTimePicker;
    private CheckBox mCheckBox;
    private Button mBtnDelete;
    /**
     * The "timeapply" store. It is set in initData and read by saveTime, reSet, dealCancel and
     * isChanged, so those need onCreate to have run.
     */
    private SharedPreferences preferences;
    /**
     * The "isdateapply" store, holding the repeat flag.
     */
    private SharedPreferences preferences1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_clock_apply);
        //获取控件
        initViews();
        //注册监听
        registerListener();
        //初始化数据;
        initData();

    }


    private void initData() {
        mTitle.create(TimeClockApplyActivity.this, TimeClockApplyActivity.this);
        mTimePicker.setIs24HourView(true);
        //从sp中获取保存的值。
        preferences = getSharedPreferences("timeapply", Context.MODE_PRIVATE);
        String hour = preferences.getString("hour", "");
        String minute = preferences.getString("minute", "");
        // Either part empty counts as no reminder: the picker shows 10:30 and delete is hidden. A
        // stored "09" parses back to 9.
        if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(minute)) {
            mTimePicker.setCurrentHour(10);
            mTimePicker.setCurrentMinute(30);
            mBtnDelete.setVisibility(View.GONE);
        } else {
            mTimePicker.setCurrentHour(Functions.parseInt(hour));
            mTimePicker.setCurrentMinute(Functions.parseInt(minute));
            mBtnDelete.setVisibility(View.VISIBLE);
        }
        preferences1 = getSharedPreferences("isdateapply", Context.MODE_PRIVATE);
        boolean isDateApply = preferences1.getBoolean("isdateapply", false);
        //设置多选框的值
        mCheckBox.setChecked(isDateApply);
    }

    private void initViews() {
        mTitle = (DzhHeader) findViewById(R.id.addTitle);
        mTimePicker = (TimePicker) findViewById(R.id.timePicker);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);

    }

    private void registerListener() {
        // This listener only records the tap. The checkbox state is read at save time, so toggling
        // alone stores nothing.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Deleting needs confirmation; only the confirm path resets the setting and closes
                // the screen.
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setContent("是否删除该申购提醒");
                baseDialog.setCancel("取消", null);
                baseDialog.setConfirm("删除", new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        reSet();
                        //退出
                        finish();
                    }
                });
                baseDialog.show(TimeClockApplyActivity.this);
            }
        });
    }

    /**
     * Stops the pending check before clearing. Then it writes the same empty hour and minute and
     * false flag that TimeApplyManager treats as no reminder.
     */
    private void reSet() {
        //停止提醒
        TimeApplyManager.getInstance().stopReminder();
        //清空sp中的值
        mBtnDelete.setVisibility(View.GONE);
        mTimePicker.setCurrentHour(10);
        mTimePicker.setCurrentMinute(30);
        mCheckBox.setChecked(false);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("hour", "");
        edit.putString("minute", "");
        edit.commit();
        SharedPreferences.Editor edit1 = preferences1.edit();
        edit1.putBoolean("isdateapply", false);
        edit1.commit();

    }


    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig e) {
        e.style = 16418;
        e.listener = this;
        e.title = "定时申购提醒";
        e.leftText = "取消";
        e.rightText = "保存";
    }

    @Override
    public void getTitle(DzhHeader title) {
        this.mTitle = title;

    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag must be an Integer or this cast throws. Tags other than 0 and 3 do nothing but
        // are still reported as handled.
        int id = (Integer) v.getTag();
        switch (id) {
            case 0:
                //取消按钮,结束页面，按否回到起点
                dealCancel();
                break;
            case 3:
                //保存按钮，保存按钮不更改页面的情况也需要按这个保存时间，开启网络请求。
                saveTime();
                break;
            default:
                break;
        }
        return true;
    }

    private void dealCancel() {
        // An empty stored hour means the reminder is new, so leaving always offers to save it. An
        // existing reminder prompts only when isChanged reports a difference.
        if (TextUtils.isEmpty(preferences.getString("hour", ""))) {
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setContent("是否保存该定时提醒设置");
            baseDialog.setConfirm("保存", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    // saveTime finishes the activity itself, so this path needs no finish call.
                    saveTime();
                }
            });
            baseDialog.setCancel("取消", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    finish();
                }
            });
            baseDialog.show(TimeClockApplyActivity.this);
        } else {
            if (isChanged()) {

                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setContent("是否保存该定时提醒设置");
                baseDialog.setConfirm("保存", new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        saveTime();
                    }
                });
                baseDialog.setCancel("取消", new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        finish();
                    }
                });
                baseDialog.show(TimeClockApplyActivity.this);
            } else {
                finish();
            }
        }
    }

    private void saveTime() {
        //存到sp中。
        SharedPreferences.Editor edit = preferences.edit();
        // Padding makes hour plus minute a four-character string in the same form as
        // SimpleDateFormat HHmm. For example, 9:05 is stored as "09" and "05" and read back as
        // "0905".
        String currentHour = mTimePicker.getCurrentHour() + "";
        String currentMinute = mTimePicker.getCurrentMinute() + "";
        if (currentHour.length() == 1) {
            currentHour = "0" + currentHour;
        }
        if (currentMinute.length() == 1) {
            currentMinute = "0" + currentMinute;
        }
        edit.putString("hour", currentHour);
        edit.putString("minute", currentMinute);
        // commit writes synchronously, so the startReminder below and its later checks see the new
        // time.
        edit.commit();
        SharedPreferences.Editor edit1 = preferences1.edit();
        edit1.putBoolean("isdateapply", mCheckBox.isChecked());
        edit1.commit();
        //开启定时器去请求数据，实现功能。
        TimeApplyManager.getInstance().startReminder();
        finish();

    }

    private boolean isChanged() {
        String hour = preferences.getString("hour", "");
        String minute = preferences.getString("minute", "");
        boolean mDate = preferences1.getBoolean("isdateapply", false);
        // The last clause is true when exactly one of the stored flag and the checkbox is set. For
        // example, with "09", "05" and flag true stored, a picker at 9:05 with the box checked
        // gives false, and cancel closes without asking.
        return !hour.equals(toTwoDigits(mTimePicker.getCurrentHour())) || !minute.equals(toTwoDigits(mTimePicker.getCurrentMinute())) || (!mDate || !mCheckBox.isChecked()) && (mDate || mCheckBox.isChecked());
    }

    //与保存时相同的两位补零格式
    private static String toTwoDigits(int value) {
        // Picker values are 0 to 59 here: 7 gives "07", and 12 stays "12".
        String text = value + "";
        return text.length() == 1 ? "0" + text : text;
    }
}
