/*
 * Builds the small popup menu shown above a long-pressed conversation row and reports which action
 * the user picked. The constructor inflates a fixed-height layout with four button rows. initData
 * then fills an ordered action list from the conversation's pin state, type and notification
 * setting, and setView copies the first four labels into the rows and shows them. addItem can
 * append group-membership actions afterwards and refreshes the rows. show places the window just
 * above the anchor view, and a tap on any row forwards that row's label and the conversation to
 * the listener before dismissing.
 */
package com.tencent.im.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.TriangleView;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下接消息列表长按弹出层
 */
public class ConversationPopupWindow extends FixedPopupWindow implements View.OnClickListener{

    private View rootView;
    /**
     * Popup height in pixels from the dip52 dimension; show subtracts it from the anchor's top so
     * the window sits directly above the anchor.
     */
    private int height;
    /**
     * Actions in display order; an entry's index in this list decides its row, and only entries 0
     * to 3 ever reach a row.
     */
    private List<Item> list = new ArrayList<>();
    private Conversation message;
    private OnChildClickListener listener;
    /**
     * Menu actions, each carrying the label that is shown in its row and handed to the listener on
     * click.
     */
    private enum Item {
        zhiding("置顶"),
        cancelzhiding("取消置顶"),
        delete("删除"),
        dismissGroup("解散群"),
        quitGroup("退出群"),
        quietGroup("免打扰"),
        notifyGroup("关闭免打扰"),
        ;

        String text;

        Item(String text) {
            this.text = text;
        }

    }

    private LinearLayout layout1;
    private TextView tv1;
    private LinearLayout layout2;
    private TextView tv2;
    private LinearLayout layout3;
    private TextView tv3;
    private View div_line2;
    private LinearLayout layout4;
    private TextView tv4;
    private View div_line3;

    private LinearLayout bottomLayout;
    private TriangleView imageBottom;

    /**
     * message and listener are stored before init because initData reads the conversation while
     * building the action list.
     */
    public ConversationPopupWindow(Context context, Conversation message, OnChildClickListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
        init(context);
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_converation_long_click, null);
        // A transparent background together with setOutsideTouchable lets a tap outside the popup
        // close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(rootView);
        height = context.getResources().getDimensionPixelOffset(R.dimen.dip52);
        setHeight(height);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        // Views must be looked up first, since setView writes their text and visibility and
        // setListener attaches to them.
        findView(rootView);
        initData();
        setView();
        setListener();
    }

    /**
     * Actions are added in this order: pin toggle, delete, then at most one mute toggle chosen by
     * conversation type. For example, a pinned group conversation set to ReceiveAndNotify yields
     * [取消置顶, 删除, 免打扰].
     */
    private void initData() {
        if (ModifyGroupSet.getChatSetTopFlag(message.getIdentify())) {
            list.add(Item.cancelzhiding);
            list.add(Item.delete);
        } else {
            // Conversations whose identify is a key in groupStockMap get no pin action, so delete
            // becomes the first row.
            if (!GroupInfo.groupStockMap.containsKey(message.getIdentify()))
                list.add(Item.zhiding);

            list.add(Item.delete);
        }
        // For groups the mute label follows the SDK receive option: a notifying group offers 免打扰,
        // a silenced one offers 关闭免打扰, and any other option adds nothing.
        if(message.getType() == TIMConversationType.Group && TIMGroupReceiveMessageOpt.ReceiveAndNotify == GroupInfo.getInstance().getMessageOpt(message.getIdentify()))
        {
            list.add(Item.quietGroup);
        }else if(message.getType() == TIMConversationType.Group && TIMGroupReceiveMessageOpt.ReceiveNotNotify == GroupInfo.getInstance().getMessageOpt(message.getIdentify()))
        {
            list.add(Item.notifyGroup);
        }
        // Robot chats use the manager's own not-notify flag rather than the SDK receive option.
        if(message.getType() == TIMConversationType.C2C && IMMessageManager.getInstance().isRobot(message.getIdentify()))
        {
            if(!IMMessageManager.getInstance().isRobotMessageNotNotify(message.getIdentify()))
            {
                list.add(Item.quietGroup);
            }else{
                list.add(Item.notifyGroup);
            }
        }
        if(message.getType() == TIMConversationType.C2C && IMMessageManager.IM_SYSTEM_MESSAGE == IMMessageManager.getInstance().getRoleType(message.getIdentify()))
        {
            // Here a true sysMsgAlarmStatus offers 关闭免打扰 and false offers 免打扰.
            if (GroupSetManager.sysMsgAlarmStatus) {
                list.add(Item.notifyGroup);
            }else {
                list.add(Item.quietGroup);
            }
        }
    }

    /**
     * 添加自身独有的item
     */
    public void addItem(int state) {
        // New items are appended after the base actions. With three base entries the new item
        // becomes row four; with four it is not shown. 400 adds dismiss, 200 or 300 add quit, and
        // any other value adds nothing but still refreshes the rows.
        if (state == 400) {
            list.add(Item.dismissGroup);
        }
        if (state == 200 || state == 300) {
            list.add(Item.quitGroup);
        }
        setView();
    }

    private void setListener() {
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
    }

    /**
     * Only turns rows on and sets their text; rows past the list size keep whatever visibility the
     * layout gives them. Rows 3 and 4 also reveal the divider that goes with them.
     */
    private void setView() {
        if (list.size() > 0) {
            layout1.setVisibility(View.VISIBLE);
            Item item = list.get(0);
            tv1.setText(item.text);
        }
        if (list.size() > 1) {
            layout2.setVisibility(View.VISIBLE);
            Item item = list.get(1);
            tv2.setText(item.text);
        }
        if (list.size() > 2) {
            div_line2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            Item item = list.get(2);
            tv3.setText(item.text);
        }
        if (list.size() > 3) {
            div_line3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            Item item = list.get(3);
            tv4.setText(item.text);
        }
    }

    private void findView(View rootView) {
        layout1 = (LinearLayout) rootView.findViewById(R.id.layout_1);
        tv1 = (TextView) rootView.findViewById(R.id.tv_1);
        layout2 = (LinearLayout) rootView.findViewById(R.id.layout_2);
        tv2 = (TextView) rootView.findViewById(R.id.tv_2);
        layout3 = (LinearLayout) rootView.findViewById(R.id.layout_3);
        tv3 = (TextView) rootView.findViewById(R.id.tv_3);
        div_line2 = rootView.findViewById(R.id.div_line2);
        layout4 = (LinearLayout) rootView.findViewById(R.id.layout_4);
        tv4 = (TextView) rootView.findViewById(R.id.tv_4);
        div_line3 = rootView.findViewById(R.id.div_line3);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        imageBottom = (TriangleView) rootView.findViewById(R.id.image_bottom);
        imageBottom.setColor(0xFF262626);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // The listener receives the row's current label text, so callers tell actions apart by
        // comparing it with the Item texts.
        switch (v.getId()) {
            case R.id.layout_1:
                if (listener != null)
                    listener.onItemClick(v,tv1.getText().toString(),message);
                break;
            case R.id.layout_2:
                if (listener != null)
                    listener.onItemClick(v,tv2.getText().toString(),message);
                break;
            case R.id.layout_3:
                if (listener != null)
                    listener.onItemClick(v,tv3.getText().toString(),message);
                break;
            case R.id.layout_4:
                if (listener != null)
                    listener.onItemClick(v,tv4.getText().toString(),message);
                break;
        }
        // Runs for every click, including when no listener is set.
        dismiss();
    }

    /**
     * 显示在底部
     *
     * @param parent 父布局
     * @param button 弹出的控件
     */
    public void show(View parent, View button) {
        Rect r = new Rect();
        // Screen coordinates of the anchor; only r.top is used.
        button.getGlobalVisibleRect(r);
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        rootView.getMeasuredWidth();
        bottomLayout.setVisibility(View.VISIBLE);
        imageBottom.setType(TriangleView.TriangleType.BOTTOM_MIDDLE, false);
        // Horizontally centered in the parent. y = r.top - height puts the popup's bottom edge on
        // the anchor's top, e.g. anchor top 600 and height 156 give y 444, with the bottom-middle
        // triangle pointing down at the anchor.
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, r.top - height);
    }
    /**
     * Receives the clicked row view, its label and the conversation the menu was built for.
     */
    public interface OnChildClickListener {
        void onItemClick(View v,String text,Conversation message);
    }
}
