/*
 * A satisfaction picker shown inside a message row: its three options submit a rating of "1", "2"
 * or "3" for the bound message. setMessageContent must bind the message and a Handler first, and
 * until then taps are ignored. Each tap builds an Evaluate from the message's mid and sends it
 * through BirdApi. The callback writes the resulting rating into the shared MessageContent and
 * posts message 11 to the handler.
 */
package com.welnonia.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.welnonia.BirdApi;
import com.welnonia.bean.Evaluate;
import com.welnonia.bean.MessageContent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BirdCommentView extends RelativeLayout implements View.OnClickListener{

    private Context mContext;

    private LinearLayout mLlDissatisfied;
    private LinearLayout mLlGeneralSatisfaction;
    private LinearLayout mLlSatisfactionMost;

    private Handler mHandler;

    private MessageContent mMessageContent;

    /**
     * Both shorter constructors chain to the three-argument one, so init() runs once however the
     * view is created, in code or from XML.
     */
    public BirdCommentView(Context context) {
        this(context, null);
    }

    public BirdCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BirdCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The handler and message are stored in the same call, so any click that passes the null check
     * in onClick uses the handler given alongside that message.
     */
    public void setMessageContent(Handler handler,MessageContent messageContent) {
        mHandler = handler;
        mMessageContent = messageContent;
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children directly, which is why
        // findViewById on this view finds the three options.
        LayoutInflater.from(mContext).inflate(R.layout.comment_view_layout, this);

        mLlDissatisfied = (LinearLayout) findViewById(R.id.ll_dissatisfied);
        mLlGeneralSatisfaction = (LinearLayout) findViewById(R.id.ll_gengeral_satisfaction);
        mLlSatisfactionMost = (LinearLayout) findViewById(R.id.ll_satisfaction_most);

        mLlDissatisfied.setOnClickListener(this);
        mLlGeneralSatisfaction.setOnClickListener(this);
        mLlSatisfactionMost.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Without a bound message there is no mid to rate, so the tap is only tracked.
        if(mMessageContent == null){
            return;
        }
        Evaluate evaluate = new Evaluate();
        switch (v.getId()) {
            case R.id.ll_dissatisfied:
                evaluate.mid = mMessageContent.mid;
                evaluate.answerpj = "1";
                BirdApi.getInstance().sendEvaluate(evaluate, new BirdApi.ResultCallback<Evaluate>() {
                    @Override
                    public void onResult(Evaluate result, String errMsg) {
                        // Prefers the rating returned by the server; when the call yields no
                        // result, the locally chosen "1" is stored so the row still reflects the
                        // user's pick.
                        if(result != null){
                            mMessageContent.answerpj = result.answerpj;
                        }else{
                            mMessageContent.answerpj = "1";
                        }
                        // Posted only after answerpj is written, so the handler sees the updated
                        // rating.
                        mHandler.sendEmptyMessage(11);
                    }
                });
                break;
            case R.id.ll_gengeral_satisfaction:
                evaluate.mid = mMessageContent.mid;
                evaluate.answerpj = "2";
                BirdApi.getInstance().sendEvaluate(evaluate, new BirdApi.ResultCallback<Evaluate>() {
                    @Override
                    public void onResult(Evaluate result, String errMsg) {
                        if(result != null){
                            mMessageContent.answerpj = result.answerpj;
                        }else{
                            mMessageContent.answerpj = "2";
                        }
                        mHandler.sendEmptyMessage(11);
                    }
                });
                break;
            case R.id.ll_satisfaction_most:
                evaluate.mid = mMessageContent.mid;
                evaluate.answerpj = "3";
                BirdApi.getInstance().sendEvaluate(evaluate, new BirdApi.ResultCallback<Evaluate>() {
                    @Override
                    public void onResult(Evaluate result, String errMsg) {
                        if(result != null){
                            mMessageContent.answerpj = result.answerpj;
                        }else{
                            mMessageContent.answerpj = "3";
                        }
                        mHandler.sendEmptyMessage(11);
                    }
                });
                break;
        }
    }
}
