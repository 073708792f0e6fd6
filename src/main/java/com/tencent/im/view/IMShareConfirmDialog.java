/*
 * Shows a two-button confirmation dialog whose buttons leave the app in different states. Cancel
 * dismisses the dialog and finishes every activity the application keeps in its list. OK dismisses
 * it, brings MainScreen forward with FLAG_ACTIVITY_CLEAR_TOP, and sets result code 10 on the host
 * activity. Views are bound in onCreate, so click handling works only once the dialog has been
 * shown.
 */
package com.tencent.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class IMShareConfirmDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = IMShareConfirmDialog.class.getSimpleName();
    private BaseActivity mContext;
    private TextView tvTitle;
    private TextView cancel;
    private TextView ok;

    public IMShareConfirmDialog( @NonNull BaseActivity context) {
        super(context, R.style.DialogStyleSelect);
        mContext = context;
        // Uses a transparent window background so only the layout's own drawing shows, not the
        // default dialog frame.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_share_dialog_confirm_layout);
        tvTitle = findViewById(R.id.tv_title);
        cancel = findViewById(R.id.cancel);
        ok = findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
            // Finishes each activity in the application's list, closing all of them rather than
            // only the host.
            List<Activity> activityList = DzhApplication.getAppInstance().getActivityList();
            for (Activity activity : activityList) {
                activity.finish();
            }

        } else if (id == R.id.ok) {
            dismiss();
            //popUp 返回主页
            Intent mainIntent = new Intent(mContext, MainScreen.class);
            // If MainScreen is already in the task, the activities above it are cleared rather
            // than a new copy being stacked on top.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
            mContext.startActivity(mainIntent);
            // The host's caller receives result code 10 when the host finishes.
            mContext.setResult(10);

        }
    }

}
