/*
 * Collects a free-text description in a dialog and hands it back through a Handler. Before the
 * user taps commit, the caller supplies a type, a message and any earlier description with
 * setDescribe, and a Handler with setHanlder. On commit, non-blank input posts message 14 carrying
 * the stored message, saves the trimmed text for getDescribe, clears the field and closes the
 * dialog.
 */
package com.welnonia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BirdDesCribeDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private Handler mHandler;

    private EditText mEtDescribe;
    private TextView mTvCommit;

    private String mDescribe;

    private String mMessage;
    private String messageType;

    public BirdDesCribeDialog(@NonNull Context context) {
        super(context, R.style.DialogStyleSelect);
        mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bird_describe_layout);

        mEtDescribe = (EditText) findViewById(R.id.et_describe);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);

        mTvCommit.setOnClickListener(this);

        // setDescribe may run before the views exist, so the prefill for type "1" is repeated
        // here; the mEtDescribe null check in setDescribe covers the opposite order.
        if("1".equals(messageType)){
            mEtDescribe.setText(mDescribe);
        }
    }

    public void setDescribe(String type, String msg, String describe){
        mMessage = msg;
        messageType = type;
        mDescribe = describe;
        if("1".equals(messageType) && mEtDescribe != null){
            mEtDescribe.setText(mDescribe);
        }
    }

    public void setHanlder(Handler handler){
        mHandler = handler;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.tv_commit) {
            // Whitespace-only input counts as empty: a toast asks for text and the dialog stays
            // open.
            if(TextUtils.isEmpty(mEtDescribe.getText().toString().trim())){
                Toast.makeText(mContext, "描述为空，请填写标题", Toast.LENGTH_SHORT).show();
            }else{
                Message message = new Message();
                // The message object is the value from setDescribe, not the typed text. If the
                // handler runs on this thread, it handles the message only after mDescribe below
                // is updated, so getDescribe() returns the new text.
                message.obj = mMessage;
                message.what = 14;
                mHandler.sendMessage(message);
                mDescribe = mEtDescribe.getText().toString().trim();
                mEtDescribe.setText("");
                dismiss();
            }

        }
    }
}
