/*
 * Base for message rows shown as one centered line of text. It reuses the text-message layout,
 * centers the body text and hides the open control. It tells the base row to drop the bubble and
 * avatar and to place the item in the middle; subclasses fill notificationTextView in
 * bindContentView.
 */
package com.tencent.im.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A notice in the middle of the chat (no avatar, no bubble), shown in notificationTextView.
 */
public abstract class MsgViewHolderNotification extends MsgViewHolderBase {
    protected TextView notificationTextView;

    public MsgViewHolderNotification(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text2;
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        notificationTextView.setGravity(Gravity.CENTER);
        View open = findViewById(R.id.text_body_open);
        // The null check lets inflation go on when the layout has no open control.
        if (open != null) {
            open.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
