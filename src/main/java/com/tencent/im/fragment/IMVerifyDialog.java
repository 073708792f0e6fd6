/*
 * Shows a titleless dialog with a phone number, a send button, a text field and a confirm button,
 * and passes the two button taps to DialogListener callbacks set by the caller. Callers set it up
 * with setPhone, setConfirm and setSend before show, because onCreateView copies those values into
 * the views only once, when the view is built. After that, setSendButton restyles the send button
 * and getYzm_et reads the typed text. The lifecycle overrides call the superclass first, then
 * report the event to SensorsDataAutoTrackHelper.
 */
package com.tencent.im.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class IMVerifyDialog extends DialogFragment {

    private TextView phone_tv;
    private Button send_btn;
    private EditText yzm_et;
    private Button confirm_btn;

    private String phoneNum;
    private String confirmStr;
    private String sendStr;
    private String mCode;

    private DialogListener mConfirmListener;
    private DialogListener mSendListener;


    public IMVerifyDialog() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Runs before the returned view becomes the dialog's content, because a window feature
        // must be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.im_verify_dialog, null);
        findViews(view);
        registerListener();
        initData();

        return view;
    }


    private void findViews(View view) {

        phone_tv = (TextView) view.findViewById(R.id.phone_tv);
        send_btn = (Button) view.findViewById(R.id.send_btn);
        yzm_et = (EditText) view.findViewById(R.id.yzm_et);
        confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
    }

    /**
     * One class serves both buttons by checking the clicked view's id; a listener that was never
     * set is skipped, so the tap does nothing.
     */
    private class OnClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            if (v.getId() == R.id.confirm_btn) {
                if (mConfirmListener != null) {
                    mConfirmListener.onListener();
                }

            } else if (v.getId() == R.id.send_btn) {
                if (mSendListener != null) {
                    mSendListener.onListener();
                }

            }
        }
    }

    private void registerListener() {

        send_btn.setOnClickListener(new OnClickListener());
        confirm_btn.setOnClickListener(new OnClickListener());
    }


    /**
     * Reads the fields only once, while the view is created, so later calls to setPhone or
     * setConfirm do not change a dialog already showing. Null or empty values keep the layout's
     * own text.
     */
    private void initData() {

        if(!TextUtils.isEmpty(phoneNum))
            phone_tv.setText(phoneNum);
        if(!TextUtils.isEmpty(confirmStr))
            confirm_btn.setText(confirmStr);
    }

    public void setPhone(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * The text and the listener are set together; passing a null listener leaves the confirm
     * button with no action.
     */
    public void setConfirm(String confirmStr, DialogListener listener) {
        this.confirmStr = confirmStr;
        this.mConfirmListener = listener;
    }

    public void setSend(DialogListener listener) {
        this.mSendListener = listener;
    }

    /**
     * Uses send_btn directly, so it throws a NullPointerException if called before onCreateView
     * has run.
     */
    public void setSendButton(int backGound, int color, boolean clickable, String innerText){
        send_btn.setBackgroundResource(backGound);
        send_btn.setTextColor(color);
        send_btn.setEnabled(clickable);
        send_btn.setText(innerText);
    }


    /**
     * Does nothing when the activity is null or finishing, so no transaction is made on a closing
     * host. The fragment is added with an empty tag.
     */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing())
            super.show(activity.getFragmentManager(), "");
    }

    /**
     * Only valid once the view exists; before onCreateView, yzm_et is null.
     */
    public String getYzm_et() {
        return yzm_et.getText().toString();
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

    public interface DialogListener {
        void onListener();
    }
}
