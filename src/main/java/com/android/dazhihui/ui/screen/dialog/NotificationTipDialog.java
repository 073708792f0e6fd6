/*
 * Shows a full-screen prompt asking the user to turn on system notifications. The "open" button
 * opens the notification settings, reports a user action and dismisses. The "ignore" button
 * reports a different action and dismisses. show(Activity) skips a null or finishing activity.
 * Otherwise it shows the dialog and stores the current date string under
 * "system_notification_cache_date" in shared preferences. The callback's onDismissed runs from
 * onDismiss, so every way of closing reaches it.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushNotificationHelper;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.utils.SharedPreferenceUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

import java.lang.reflect.Field;

public class NotificationTipDialog extends DialogFragment implements View.OnClickListener {

    private View mContentView;
    private NotificationTipCallback mCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mContentView = inflater.inflate(R.layout.dialog_notification_tip_layout, container, false);
        initView();
        return mContentView;
    }

    private void initView() {
        mContentView.findViewById(R.id.tv_open_notificatioin).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_ingore_notificatioin).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId())
        {
            case R.id.tv_open_notificatioin:
            {
                // The settings screen is opened before dismiss, while getActivity still returns
                // the host.
                PushNotificationHelper.openNotificationSettings(getActivity());
                // The two buttons report different action codes, both with an empty first
                // argument.
                Functions.statisticsUserAction("", 21482);
                dismiss();
                break;
            }
            // This is the last case, so the missing break has no effect.
            case R.id.tv_ingore_notificatioin: {
                Functions.statisticsUserAction("", 21483);
                dismiss();
            }
        }
    }

    /**
     * This is false before the Dialog exists and once it is no longer showing.
     */
    public boolean isDialogShowing()
    {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // onDismiss runs for button dismissals and also for outside touches, so onDismissed fires
        // for each.
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismissed();
        }
    }

    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            // The fragment is added with an empty tag.
            show(activity.getFragmentManager(), "");
            // The date is written as soon as the transaction is committed, which is before the
            // dialog is actually drawn.
            SharedPreferenceUtils.put(activity, "system_notification_cache_date", TimeUtils.getCurDateStr());
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // This looks up the support-library DialogFragment by name, builds a fresh instance and
        // sets its mDismissed and mShownByMe fields to false. Any exception, such as the class
        // being absent, is printed and swallowed.
        try {
            Class<?> c = Class.forName("android.support.v4.app.DialogFragment");
            Object fragment = c.getConstructor().newInstance();
            Field dismissedField = c.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(fragment, false);
            Field showByMeField = c.getDeclaredField("mShownByMe");
            showByMeField.setAccessible(true);
            showByMeField.set(fragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The add runs whatever the reflection above did. commitAllowingStateLoss lets it go
        // through after the activity's state is saved, at the risk of being lost on restore.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public void setCallback(NotificationTipCallback callback) {
        this.mCallback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * The interface is notified once for each onDismiss call on this fragment.
     */
    public interface NotificationTipCallback {
        void onDismissed();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume()
    {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
