/*
 * A dialog fragment with three share buttons and a close button. setWords supplies the text, and
 * it must be set before a tap for anything to be shared. Each share button passes the text to the
 * matching ShareUtil method, then dismisses and records a user-action statistic with its own fixed
 * code. Close only dismisses. The lifecycle overrides call super first and then report the event
 * to the analytics helper.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ShareUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MessageDialog extends DialogFragment {
    LinearLayout qq;
    LinearLayout wechat;
    LinearLayout sms;
    ImageView close;
    /**
     * Stays null until setWords is called; while null, the share buttons only dismiss and log.
     */
    String words = null;

    public MessageDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        // The title feature has to be requested before content is added to the dialog window, so
        // this comes before inflating.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.command_dialog, container);
        qq = (LinearLayout)view.findViewById(R.id.qq);
        wechat = (LinearLayout)view.findViewById(R.id.wechat);
        sms = (LinearLayout)view.findViewById(R.id.sms);
        close = (ImageView)view.findViewById(R.id.close);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // The share is skipped when no text is set or the fragment is detached, but the
                // dismiss and the statistic below still run in either case.
                if (words != null && getActivity() != null) {
                    ShareUtil.shareQQ(getActivity(), words);
                }
                // Dismissal happens on every share tap, whether or not the share call ran.
                dismiss();
                Functions.statisticsUserAction("", 21002);
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (words != null && getActivity() != null) {
                    ShareUtil.shareWechat(getActivity(), words);
                }
                dismiss();
                Functions.statisticsUserAction("", 21003);
            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (words != null && getActivity() != null) {
                    ShareUtil.shareSms(getActivity(), words);
                }
                dismiss();
                Functions.statisticsUserAction("", 21004);
            }
        });
        // Close is the only button that records no statistic.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                dismiss();
            }
        });
        return view;
    }

    public void setWords(String words) {
        this.words = words;
    }

    /**
     * Does nothing for a null or finishing activity; it otherwise shows through that activity's
     * fragment manager with an empty tag.
     */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            show(activity.getFragmentManager(), "");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
