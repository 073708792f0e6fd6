/*
 * Shows a dialog with a free-time text and the current user's level badge, closed by its close
 * icon. The constructor applies the DialogStyleSelect theme and a transparent window background,
 * onCreate binds the views, and setData fills them.
 */
package com.welnonia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.welnonia.BirdManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BirdLockDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private TextView mTvFreetime;
    private ChatListLevelView mIvLevel;
    private TextView mTvCommit;

    private ImageView mIvCloseDialog;

    public BirdLockDialog(@NonNull Context context) {
        super(context, R.style.DialogStyleSelect);
        mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bird_lock_question);

        mIvCloseDialog = (ImageView) findViewById(R.id.iv_close_dialog);
        mTvFreetime = (TextView) findViewById(R.id.tv_freetime);
        mIvLevel = (ChatListLevelView) findViewById(R.id.iv_level_view);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);

        mIvCloseDialog.setOnClickListener(this);
    }

    /**
     * Must be called after onCreate, since the views are found there; the level badge is left
     * unchanged when BirdManager has no user info.
     */
    public void setData(String freetime){
        mTvFreetime.setText(freetime);
        if(BirdManager.getInstance().getUserInfo() != null){
            mIvLevel.setLevel(BirdManager.getInstance().getUserInfo().getGrade(),1);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // The close icon is the only view registered for clicks, so no other id reaches this
        // handler.
        if (v.getId() == R.id.iv_close_dialog) {
            this.dismiss();
        }
    }
}
