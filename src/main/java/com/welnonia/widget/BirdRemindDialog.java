/*
 * Shows up to three gift slots filled from a RemindGift list and lets the user highlight at most
 * one. On commit, it stamps the current msgid onto the chosen gift and hands it to the caller's
 * Handler as message 5, then dismisses. selectItem holds the chosen slot, which equals the list
 * index, or -1 when nothing is chosen. The caller must call setHandler before a commit can
 * succeed. setRemindGiftList may be called before or after onCreate, because onCreate refreshes
 * the rows again.
 */
package com.welnonia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.welnonia.bean.RemindGift;

import java.util.ArrayList;
import java.util.List;

public class BirdRemindDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private ImageView mIvCloseDialog;
    private ImageView mIvLowSpeedRemind;
    private RelativeLayout mRlTime;
    private TextView mTvLowSpeedTime;
    private TextView mTvLowSpeedPrice;
    private ImageView mIvMiddleSpeedRemind;
    private RelativeLayout mRlMiddleSpeedTime;
    private TextView mTvMiddleSpeedTime;
    private TextView mTvMiddleSpeedPrice;
    private ImageView mIvFastSpeedRemind;
    private RelativeLayout mRlFastSpeedTime;
    private TextView mTvFastSpeedTime;
    private TextView mTvFastSpeedPrice;
    private TextView mTvCommit;

    private Handler mHandler;
    /**
     * Starts empty, so rows are hidden if no list is ever supplied. If the list is set to null,
     * updateGiftList does nothing and commit finds no gift.
     */
    private List<RemindGift> list = new ArrayList<>();

    private View llGift;
    private GridView gridview;

    private RelativeLayout rlLow;
    private RelativeLayout rlMiddle;
    private RelativeLayout rlFast;

    /**
     * No cancel settings are changed here, so back and outside touch keep the Dialog defaults.
     */
    public BirdRemindDialog(@NonNull Context context) {
        super(context, R.style.DialogStyleSelect);
        mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//背景透明
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_bird_remind_layout);
        mIvCloseDialog = (ImageView) findViewById(R.id.iv_close_dialog);

        mIvLowSpeedRemind = (ImageView) findViewById(R.id.iv_low_speed_remind);
        mRlTime = (RelativeLayout) findViewById(R.id.rl_time);
        mTvLowSpeedTime = (TextView) findViewById(R.id.tv_low_speed_time);
        mTvLowSpeedPrice = (TextView) findViewById(R.id.tv_low_speed_price);

        mIvMiddleSpeedRemind = (ImageView) findViewById(R.id.iv_middle_speed_remind);
        mRlMiddleSpeedTime = (RelativeLayout) findViewById(R.id.rl_middle_speed_time);
        mTvMiddleSpeedTime = (TextView) findViewById(R.id.tv_middle_speed_time);
        mTvMiddleSpeedPrice = (TextView) findViewById(R.id.tv_middle_speed_price);

        mIvFastSpeedRemind = (ImageView) findViewById(R.id.iv_fast_speed_remind);
        mRlFastSpeedTime = (RelativeLayout) findViewById(R.id.rl_fast_speed_time);
        mTvFastSpeedTime = (TextView) findViewById(R.id.tv_fast_speed_time);
        mTvFastSpeedPrice = (TextView) findViewById(R.id.tv_fast_speed_price);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);

        mIvCloseDialog.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);

        rlLow = (RelativeLayout) findViewById(R.id.rl_low);
        rlMiddle = (RelativeLayout) findViewById(R.id.rl_middle);
        rlFast = (RelativeLayout) findViewById(R.id.rl_fast);
        rlLow.setOnClickListener(this);
        rlMiddle.setOnClickListener(this);
        rlFast.setOnClickListener(this);

        // A list passed in before onCreate was skipped because the rows did not exist yet; it is
        // applied here.
        updateGiftList();
    }

    @Override
    public void dismiss() {
        mIvLowSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
        mIvMiddleSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
        mIvFastSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
        selectItem = -1;
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_dialog:
                dismiss();

                break;
            case R.id.rl_low:
                // The tapped slot is highlighted and the others cleared first; the toggle below
                // may then undo this highlight.
                mIvLowSpeedRemind.setBackgroundResource(R.drawable.circle_yellow_bg);
                mIvMiddleSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
                mIvFastSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
                // Tapping the selected slot again clears selectItem and its highlight.
                selectItem = selectItem == 0 ? -1 : 0;
                // Example: selectItem is 0 and low is tapped again, so selectItem becomes -1 and
                // the yellow just set is removed. If selectItem was 2, it becomes 0 and low stays
                // yellow.
                if (selectItem == -1) mIvLowSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.rl_middle:
                mIvLowSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
                mIvMiddleSpeedRemind.setBackgroundResource(R.drawable.circle_yellow_bg);
                mIvFastSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
                // Works the same way for slot 1, the middle row.
                selectItem = selectItem == 1 ? -1 : 1;
                if (selectItem == -1) mIvMiddleSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.rl_fast:
                mIvLowSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
                mIvMiddleSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
                mIvFastSpeedRemind.setBackgroundResource(R.drawable.circle_yellow_bg);
                // Works the same way for slot 2, the fast row.
                selectItem = selectItem == 2 ? -1 : 2;
                if (selectItem == -1) mIvFastSpeedRemind.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.tv_commit:
                // Slot n always shows list entry n, so the slot number indexes the list directly.
                int select = getSelectItem();
                if (select == -1) {
                    ToastMaker.showToast(getContext(), "未选择礼物");
                    break;
                }
                RemindGift remindGift = null;
                // The size check covers a selection left over after a shorter list replaced the
                // old one. In that case remindGift stays null and nothing is sent.
                if(list != null && list.size() > select){
                    remindGift = list.get(select);
                }
                if(remindGift != null){
                    // msgid comes from setCurrentMsgId and is null if that was never called.
                    remindGift.msgid = msgid;
                    // 把选中的礼物交给外部Handler处理
                    Message m = new Message();
                    // The receiver tells this message apart by what == 5 and reads the slot index
                    // from arg1.
                    m.what = 5;
                    m.arg1 = getSelectItem();
                    m.obj = remindGift;
                    mHandler.sendMessage(m);
                    // sendMessage only queues the message, so by the time the handler runs it sees
                    // select already false on this same object.
                    remindGift.select = false;
                }
                // Runs even when no gift was found, so the selection is reset either way.
                dismiss();
                break;
            default:
                break;
        }

    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Holds -1 for no choice, or 0, 1 or 2 for the low, middle or fast row.
     */
    private int selectItem = -1;
    private String msgid;

    private int getSelectItem() {
        return selectItem;
    }

    /**
     * Stores the caller's list object itself, not a copy. The rows are refreshed at once if the
     * dialog has been created.
     */
    public void setRemindGiftList(List<RemindGift> list) {
        this.list = list;
        updateGiftList();
    }

    private void updateGiftList() {
        // An empty list hides all rows. Entries past the
        // third are never shown.
        if (list != null && rlLow != null && rlMiddle != null && rlFast != null) {
            // Example: with two entries, low shows list[0], middle shows list[1], and fast is
            // hidden.
            if(list.size() == 1){
                rlLow.setVisibility(View.VISIBLE);
                RemindGift gift = list.get(0);
                mTvLowSpeedTime.setText(getTimeText(gift.time));
                mTvLowSpeedPrice.setText(gift.price + "金币");
                rlMiddle.setVisibility(View.GONE);
                rlFast.setVisibility(View.GONE);
            }else if(list.size() == 2){
                rlLow.setVisibility(View.VISIBLE);
                RemindGift gift = list.get(0);
                mTvLowSpeedTime.setText(getTimeText(gift.time));
                mTvLowSpeedPrice.setText(gift.price + "金币");
                rlMiddle.setVisibility(View.VISIBLE);
                gift = list.get(1);
                mTvMiddleSpeedTime.setText(getTimeText(gift.time));
                mTvMiddleSpeedPrice.setText(gift.price + "金币");
                rlFast.setVisibility(View.GONE);
            }else if(list.size() >= 3){
                rlLow.setVisibility(View.VISIBLE);
                RemindGift gift = list.get(0);
                mTvLowSpeedTime.setText(getTimeText(gift.time));
                mTvLowSpeedPrice.setText(gift.price + "金币");
                rlMiddle.setVisibility(View.VISIBLE);
                gift = list.get(1);
                mTvMiddleSpeedTime.setText(getTimeText(gift.time));
                mTvMiddleSpeedPrice.setText(gift.price + "金币");
                rlFast.setVisibility(View.VISIBLE);
                gift = list.get(2);
                mTvFastSpeedTime.setText(getTimeText(gift.time));
                mTvFastSpeedPrice.setText(gift.price + "金币");
            }else{
                rlLow.setVisibility(View.GONE);
                rlMiddle.setVisibility(View.GONE);
                rlFast.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a minute count given as text into hours and minutes. Examples: "45" gives "45分钟", "90"
     * gives 1 hour and 30 minutes as "1小时30分钟", and "120" gives "2小时". Text that cannot be parsed,
     * and the literal "-1", both give an empty string.
     */
    private String getTimeText(String time){
        String str = "";
        int t = -1;
        try {
            t = Integer.parseInt(time);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(t != -1){
            if(t < 60){
                // Shows the original text rather than t, so any formatting in the input is kept.
                str = time + "分钟";
            }else{
                int h = t / 60;
                int m = t % 60;
                if(m == 0){
                    str = h + "小时";
                }else{
                    str = h + "小时" + m + "分钟";
                }
            }
        }
        return str;
    }


    /**
     * Must be called before commit, since its value is written onto the chosen gift.
     */
    public void setCurrentMsgId(String msgid) {
        this.msgid = msgid;
    }
}
