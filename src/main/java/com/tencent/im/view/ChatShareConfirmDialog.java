/*
 * Confirms that a share reached a chat and lets the user open that chat or stay. Either button
 * dismisses the dialog and finishes the sharing activity. The target comes from IMShareData: its
 * session type picks the group or the one-to-one chat screen, and its accid identifies the chat.
 */
package com.tencent.im.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.bean.IMShareData;
import com.tencent.im.helper.SessionHelper;
import com.tencent.imsdk.TIMConversationType;

/**
 * After a share into a chat: go to that chat, or stay (the sharing screen closes).
 */
public class ChatShareConfirmDialog extends Dialog implements View.OnClickListener {
    private final BaseActivity mContext;
    private final IMShareData shareData;

    public ChatShareConfirmDialog(BaseActivity context, IMShareData shareData) {
        super(context, R.style.DialogStyleSelect);
        this.mContext = context;
        this.shareData = shareData;
        // A transparent window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title names the receiver and falls back to the accid when the share carries no name.
        setContentView(R.layout.im_share_dialog_confirm_layout);
        ((TextView) findViewById(R.id.tv_title)).setText("已发送给" + (shareData.name == null ? shareData.accid : shareData.name));
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setText("留在当前页");
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText("去聊天");
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is gone before the activity finishes.
        dismiss();
        if (v.getId() == R.id.ok) {
            // Group sessions open the team screen with that group's customization, and any other
            // session type opens the one-to-one screen.
            if (shareData.sessiontype == TIMConversationType.Group) {
                IMTeamMessageActivity.start(mContext, shareData.accid, SessionHelper.getTeamCustomization(shareData.accid), null);
            } else {
                IMP2PMessageActivity.start(mContext, shareData.accid, SessionHelper.getP2pCustomization());
            }
        }
        // This runs for both buttons. Staying still closes the sharing screen, and after "去聊天" the
        // chat screen is left on top.
        mContext.finish();
    }
}
