/*
 * Shows a bottom-sheet dialog with four report categories and a cancel row; picking a category
 * builds a report page address and opens it through LinkageJumpUtil, then closes this dialog and
 * the dialog that opened it. onCreateDialog starts an asynchronous fetch of the report base URL
 * from LiveManager's live config while it binds views. handleReport needs that URL, so a tap that
 * arrives first is held in pendingType and replayed by the config callback. The remaining
 * lifecycle overrides only forward events to the SensorsData tracking helper.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.live.LiveManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * video report dialog
 */
public class VideoReportDialog extends DialogFragment implements
        View.OnClickListener {
    /**
     * Bound in initView; the four category rows map to report types 1 to 4 in onClick.
     */
    TextView yellow, sensitive, ad, other, cancle;
    /**
     * Dismissed together with this dialog once a report is opened; may be null.
     */
    DialogFragment previousDialog;
    boolean isFromVideo = false;
    /**
     * Sent as the "id" field of the info JSON.
     */
    int id = 0;
    private String report_url;
    /**
     * Chooses the source code pair: 0 gives 9 or 10, 1 gives 13 or 14, and any other value leaves
     * source out.
     */
    private int from;
    /**
     * 0 means no tap is waiting; 1 to 4 is a report type held until report_url arrives.
     */
    private int pendingType;

    /**
     * Leaves previousDialog null and id and from at 0, so a report made from here carries source
     * 10 and id 0.
     */
    public VideoReportDialog() {
    }

    /**
     * Arguments are kept in fields rather than in a Bundle.
     */
    @SuppressLint("ValidFragment")
    public VideoReportDialog(DialogFragment previousDialog, boolean isFromVideo, int id, int from) {
        super();
        this.previousDialog = previousDialog;
        this.isFromVideo = isFromVideo;
        this.id = id;
        this.from = from;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_view);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.BottomSheetAnimation;
        win.setAttributes(params);
        // Cleared before the fetch so a type left from an earlier showing is not replayed.
        pendingType = 0;
        // The callback may run at any time after this, before or after the user taps.
        requestReportUrl();
        initView(dialog);
        initListener();
        return dialog;
    }

    public void initView(Dialog dialog) {
        yellow = (TextView) dialog.findViewById(R.id.tv1);
        sensitive = (TextView) dialog.findViewById(R.id.tv2);
        ad = (TextView) dialog.findViewById(R.id.tv3);
        other = (TextView) dialog.findViewById(R.id.tv4);
        cancle = (TextView) dialog.findViewById(R.id.cancel_tv);
        yellow.setText(getString(R.string.chat_setting_yellowing));
        sensitive.setText(getString(R.string.chat_setting_politically_sensitive_topics));
        ad.setText(getString(R.string.chat_setting_advertising_or_harassing));
        other.setText(getString(R.string.chat_setting_other));
        yellow.setVisibility(View.VISIBLE);
        sensitive.setVisibility(View.VISIBLE);
        ad.setVisibility(View.VISIBLE);
        other.setVisibility(View.VISIBLE);
    }

    public void initListener() {
        yellow.setOnClickListener(this);
        sensitive.setOnClickListener(this);
        ad.setOnClickListener(this);
        other.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv1:
                handleReport(1);
                // Returns early while the report is still pending, so both dialogs stay open until
                // the config arrives.
                dismissPreviousDialog();
                break;
            case R.id.tv2:
                handleReport(2);
                dismissPreviousDialog();
                break;
            case R.id.tv3:
                handleReport(3);
                dismissPreviousDialog();
                break;
            case R.id.tv4:
                handleReport(4);
                dismissPreviousDialog();
                break;
            case R.id.cancel_tv:
                dismissDialog();
                break;
            default:
                break;
        }

    }

    private void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }

    private void dismissPreviousDialog() {
        // The config callback clears pendingType and then calls this again, so the dismissal
        // happens then.
        if (pendingType != 0) {
            return;
        }
        dismissDialog();
        if (previousDialog != null && previousDialog.isAdded()) {
            previousDialog.dismiss();
        }
    }

    private void requestReportUrl() {
        LiveManager mInstance = LiveManager.getInstance(getActivity());
        mInstance.getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
            @Override
            public void onGetLiveData(JSONObject object) {
                // report_url is filled asynchronously; a click before this callback runs is kept
                // in pendingType and reported here.
                report_url = object.optString("reportUrl");
                // isAdded skips the replay if the dialog was closed meanwhile; pendingType is
                // cleared first so the following dismissPreviousDialog is not blocked.
                if (pendingType != 0 && isAdded()) {
                    int type = pendingType;
                    pendingType = 0;
                    handleReport(type);
                    dismissPreviousDialog();
                }
            }
        });
    }

    private void handleReport(int type) {
        // Null only until the config callback runs; a second early tap overwrites the first
        // pending type.
        if (report_url == null) {
            pendingType = type;
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            if (from == 0) {
                // For example, from 1, isFromVideo true and id 42 give info {"source":13,"id":42},
                // and a tap on the second row opens report_url + "/index?type=2&info=" plus that
                // JSON URL-encoded, then "&DZHSPECIAL=257".
                jo.put("source", isFromVideo ? 9 : 10);
            } else if (from == 1) {
                jo.put("source", isFromVideo ? 13 : 14);
            }
            jo.put("id", id);
            LinkageJumpUtil.gotoPageAdv(report_url + "/index?type=" + type + "&info=" + StringUtils.encodeUrlParameter(jo.toString()) + "&DZHSPECIAL=257",
                    getActivity(), null, null);
        } catch (JSONException e) {
            // No page is opened, but onClick still dismisses the dialogs.
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each tracking override calls super first, then reports the event.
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
