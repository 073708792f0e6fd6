/*
 * Shows a bottom sheet of suggested questions as tags and reports the chosen one to a Handler.
 * onCreate fills the tag adapter with a built-in list and starts a BirdApi request, and the answer
 * replaces the tags through setQuestionList. setScreenString filters the server list by substring
 * and shows the dialog only when something matches, and dismiss clears the filter. setHandler must
 * run before the user taps a tag.
 */
package com.welnonia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.util.Functions;
import com.welnonia.BirdApi;
import com.welnonia.adapter.MessageListData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BirdHelpDialog extends Dialog implements View.OnClickListener{

    private Handler mHandler;

    private final Context mContext;

    private View mLlContainer;
    private TagFlowLayout mTflYourHelp;

    /**
     * Caps how many self-selected stocks are copied into mYourStock.
     */
    private final int MAX_SELF_STOCK_NUM = 4;
    private String[] mYourStock = {"样本科技601519", "江特电机002176", "广东骏亚603386 ", "兴化股份002109"};
    private String[] mYourHelp = {"我可以加仓吗？", "能否继续持有？", "能否继续持有？ ", "能否继续持有？",
            "还有上升空间吗？", "支撑位和压力点在多少？", "新发的公告利好还是利空？"};

    private TagAdapter<String> mTflYourHelpAdapter;

    /**
     * Substring filter for the server question list; an empty value keeps every question.
     */
    private CharSequence mScreenString = "";

    /**
     * Last non-empty question list from the server; null until the first successful request.
     */
    private MessageListData mBirdQuestion;

    public BirdHelpDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bird_help_dialog);

        LayoutInflater inflater = LayoutInflater.from(mContext);

        mLlContainer = findViewById(R.id.ll_container);
        mTflYourHelp = (TagFlowLayout) findViewById(R.id.tfl_your_help);

        Vector<SelfStock> stock = SelfSelectedStockManager.getInstance().getSelfStockVector();
        if(stock != null){
            // The count is clamped to MAX_SELF_STOCK_NUM: six stocks give four entries and two
            // stocks give two, each built as name followed by code.
            int length = stock.size() > MAX_SELF_STOCK_NUM ? MAX_SELF_STOCK_NUM : stock.size();
            mYourStock = new String[length];
            for(int index = 0; index < length; index++){
                mYourStock[index] = stock.get(index).getName() + stock.get(index).getCode();
            }
        }

        mTflYourHelpAdapter = new TagAdapter<String>(mYourHelp) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = createTagView(parent, position, s);
                return view;
            }

            public TextView createTagView(FlowLayout parent, int position, String s){
                // Passing the flow layout as parent with attachToRoot false gives the tag matching
                // layout params without attaching it here.
                TextView tv = (TextView) inflater.inflate(R.layout.bird_help_item_layout,
                        mTflYourHelp, false);
                tv.setText(s);
                return tv;
            }
        };

        mTflYourHelp.setAdapter(mTflYourHelpAdapter);
        mTflYourHelp.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped text is matched by equality against the server questions to find its
                // statistics key; text with no match is still sent but is not reported.
                if (mBirdQuestion != null && mBirdQuestion.items != null) {
                    int index = -1;
                    for (int i = 0; i < mBirdQuestion.items.size(); i++) {
                        if (mYourHelp[position].equals(mBirdQuestion.items.get(i).question)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        Functions.statisticsUserAction(mBirdQuestion.items.get(index).statisticsKey, 20427);
                    }
                }
                // arg1 carries the length of the current filter text
                Message msg = new Message();
                msg.what = 3;
                msg.obj = mYourHelp[position];
                msg.arg1 = mScreenString.length();
                mHandler.sendMessage(msg);
                dismiss();
                return true;
            }
        });

        mLlContainer.setOnClickListener(this);

        requestQuestionList();
    }

    private void requestQuestionList() {
        BirdApi.getInstance().queryQuestionList(new BirdApi.QuestionListCallback() {
            @Override
            public void onResult(MessageListData result, String errMsg) {
                // Empty or failed responses are dropped, which keeps any earlier list and the tags
                // already on screen.
                if (result != null && result.items != null && result.items.size() > 0) {
                    mBirdQuestion = result;
                    setQuestionList();
                }
            }
        });
    }

    public void setQuestionList(){
        // With no list yet this only starts a request; its callback stores a non-null list before
        // calling back here, which takes the other branch, so the two never loop.
        if(mBirdQuestion == null){
            requestQuestionList();
        }else{
            List<String> temp = new ArrayList<>();
            // For example, a filter of "持有" keeps only questions containing that text, while an
            // empty filter keeps all of them.
            if(!TextUtils.isEmpty(mScreenString)){
                for(int index = 0; index < mBirdQuestion.items.size(); index++){
                    if(mBirdQuestion.items.get(index).question.contains(mScreenString)) {
                        temp.add(mBirdQuestion.items.get(index).question);
                    }
                }
            }else{
                for(int index = 0; index < mBirdQuestion.items.size(); index++){
                    temp.add(mBirdQuestion.items.get(index).question);
                }
            }
            // When nothing matches, the dialog is not shown and the adapter keeps its previous
            // tags.
            if(temp.size() > 0){
                BirdHelpDialog.this.show();

                mYourHelp = new String[temp.size()];
                for(int index = 0; index< mYourHelp.length; index++){
                    mYourHelp[index] = temp.get(index);
                }
                mTflYourHelpAdapter.setTagDatas(mYourHelp);
                mTflYourHelpAdapter.notifyDataChanged();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if(v.getId() == R.id.ll_container){
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height comes from a fixed dimension rather than the content, and the bottom padding on
        // the decor view lifts the content off the screen's bottom edge.
        layoutParams.height = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.bird_help_dialog_height);
        getWindow().getDecorView().setPadding(0,0,0,mContext.getResources()
                .getDimensionPixelOffset(R.dimen.dip44));

        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Because the filter is cleared on every close, the next tag message carries an arg1 of 0
        // unless setScreenString runs again.
        mScreenString = "";
    }

    public void setHandler(Handler handler){
        mHandler = handler;
    }

    public void setScreenString(CharSequence str){
        // Setting the filter refreshes at once, which may start a request or show the dialog.
        mScreenString = str;
        setQuestionList();
    }
}
