/*
 * Shows a non-cancelable prompt for a user id with its avatar and star grade, and declines by
 * itself when a countdown runs out. The owner registers a DialogListener, calls setData and shows
 * the dialog. show starts a one-second Handler loop that lowers mTime and rewrites the decline
 * label. The decline and accept buttons stop the loop, zero mTime and report refuse or confirm. A
 * zero mTime lets setData restart the count, so one instance can be shown again.
 */
package com.tencent.im.lianmai.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.ImageshowerActivity;
import com.tencent.im.live.helper.LiveGroupGradeManager;

public class GuestLianmaiDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout mRlAttentionBg;
    private TextView mTvName;
    private ImageView mIvClose;
    private CircleImageView mCivAvatar;
    private ImageView mIvStar;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private Context mContext;

    /**
     * Seconds left before the automatic refuse, also shown on the decline button as 拒绝(n); zero
     * marks a finished round, which setData treats as the cue to restart at 10.
     */
    private int mTime = 10;


    private DialogListener mListener;

    public void setGuestLianStatusListener(DialogListener listener) {
        mListener = listener;
    }

    public interface DialogListener {
        void refuse();
        void confirm();
    }

    /**
     * Back press and outside touches are disabled, so only the buttons, the close icon or the
     * countdown close the dialog.
     */
    public GuestLianmaiDialog(@NonNull Context context) {
        super(context, R.style.DialogStyleSelect);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guest_lianmai);

        mRlAttentionBg = findViewById(R.id.rl_attention_bg);
        mTvName = findViewById(R.id.tv_name);
        mIvClose = findViewById(R.id.iv_close);
        mCivAvatar = findViewById(R.id.civ_avatar);
        mIvStar = findViewById(R.id.iv_star);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        mBtnCancel.setText("拒绝(" +  mTime + ")");
        init();
    }

    private String mUserId;

    /**
     * View fields are assigned in onCreate, which runs on the first show, so a call before that
     * only stores the id and resets the counter. The name, label, avatar and star are filled only
     * once the views exist. mContext must be an Activity for the star lookup cast.
     */
    public void setData(String userId) {
        this.mUserId = userId;
        // Restarts the count only after an accept, decline or timeout left it at 0; a count still
        // running is kept as is.
        if (mTime == 0){
            mTime = 10;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (mTvName != null) {
            mTvName.setText("主播邀请你连麦");
        }

        if (mBtnCancel != null) {
            mBtnCancel.setText("拒绝(" +  mTime + ")");
        }

        if (mCivAvatar != null) {
            GlideCacheUtil.getInstance().loadImage(mContext, CommonUtils.getAvatar(userId), mCivAvatar);
        }
        if (mIvStar != null) {
            mIvStar.setImageResource(LiveGroupGradeManager.getStarResource(LiveGroupGradeManager.getInstanse((Activity) mContext).getStarInt(userId)));
        }
    }

    private void init() {
        mIvClose.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mCivAvatar.setOnClickListener(this);

    }
    Handler handler = new Handler();
    /**
     * Trace from show: the run at 1 s turns 10 into 9, and at 10 s the button reads 拒绝(0); the run
     * at 11 s sees 0, dismisses and reports refuse.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            if (mTime == 0) {
                handler.removeCallbacks(runnable);
                dismiss();
                if (mListener != null){
                    mListener.refuse();
                }
            } else {
                mTime--;
                mBtnCancel.setText("拒绝(" +  mTime + ")");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {

            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_cancel:
                handler.removeCallbacks(runnable);
                // Zeroing marks the round as answered, so the next setData restarts the countdown
                // at 10.
                mTime = 0;
                if (mListener != null){
                    mListener.refuse();
                    dismiss();
                }
                break;
            case R.id.btn_confirm:
                handler.removeCallbacks(runnable);
                mTime = 0;
                if (mListener != null){
                    mListener.confirm();
                    dismiss();
                }
                break;
            case R.id.civ_avatar:
                // Opens the avatar image of mUserId; mContext must be an Activity for this cast.
                ImageshowerActivity.startActivityForResult((Activity) mContext, CommonUtils.getAvatar(mUserId));
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Clearing any pending run first keeps a repeated show from starting a second loop that
        // would count down twice per second.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }
}
