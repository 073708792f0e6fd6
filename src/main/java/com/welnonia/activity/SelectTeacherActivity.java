/*
 * Opens a teacher picker whose SelectTeacherView does the selecting, passing it a call type and an
 * offset read from the launching intent.
 */
package com.welnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.welnonia.widget.SelectTeacherView;

/**
 * 选择老师Activity
 *
 */

public class SelectTeacherActivity extends BaseActivity {

    private SelectTeacherView selectTeacherView;

    /**
     * Stores callAddress as CALLTYPE and offset as NUM; init reads them back, falling back to 1
     * and 1000 when they are absent.
     */
    public static void startActivity(Context context, int callAddress, int offset) {
        Intent intent = new Intent(context, SelectTeacherActivity.class);
        intent.putExtra("CALLTYPE", callAddress);
        intent.putExtra("NUM", offset);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_teacher_layout);
        int callType = getIntent().getIntExtra("CALLTYPE", 1);
        int offset = getIntent().getIntExtra("NUM", 1000);
        selectTeacherView = (SelectTeacherView) findViewById(R.id.select_teacher);
        // The activity is handed to the view before selectTeacher2 runs.
        selectTeacherView.setActicity(this);
        selectTeacherView.selectTeacher2(callType, offset);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initImmersionBar() {
        // Sets dark status-bar text on a fixed bar colour, with the status bar fitted.
        ImmersionBarBuilder.with(this).darkFont(true).color(0xfff0f0f5).fitsStatusBar(true, 0.2f).apply();
    }
}
