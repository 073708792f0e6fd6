/*
 * Shows a plain-text chat message with emoji rendering, clickable links, an optional
 * per-administrator text colour in groups, and a fold/unfold toggle for long bodies.
 * bindContentView sets padding by direction and renders the text from getDisplayText. In group
 * chats whose custom setting has text type "1", it colours text sent by a group administrator with
 * that administrator's stored colour. After layout it counts lines and, above 10, shows a toggle.
 * Each message's expanded state is kept in TextMessageControl by message ID, so a recycled view
 * restores it; the click handler flips that state and switches the maximum between 10 and 100
 * lines.
 */
package com.tencent.im.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.TextMessageControl;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.util.CustomLinkMovementMethod;
import com.tencent.im.util.ScreenUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.GroupAdminVo;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.List;

public class MsgViewHolderText extends MsgViewHolderBase {

    protected TextView bodyTextView;
    protected View open_layout;
    TextView text_open;
    protected ImageView open_image;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        open_layout = findViewById(R.id.text_body_open);
        text_open = (TextView) findViewById(R.id.text_open);
    }

    @Override
    protected void bindContentView() {
        layoutDirection();
        // MoonUtil needs the activity from the adapter's container to turn emoji codes in the text
        // into images.
        Activity activity=getMsgAdapter().getContainer().activity;
        MoonUtil.identifyFaceExpression(activity,bodyTextView,getDisplayText(),0);
        bodyTextView.setMovementMethod(CustomLinkMovementMethod.getInstance());
        bodyTextView.setOnLongClickListener(longClickListener);
        // All four conditions must hold: the conversation exists, it is a group, a custom setting
        // is stored under the container's account, and that setting's text type is "1".
        if(message.getMessage().getConversation()!=null&&message.getMessage().getConversation().getType()== TIMConversationType.Group&&GroupSetManager.groupCustomMap.get(getMsgAdapter().getContainer().account)!=null&&"1".equals(GroupSetManager.groupCustomMap.get(getMsgAdapter().getContainer().account).getText_type())){
            int color=0;
            // Administrators are looked up by the conversation's peer. The loop does not stop at
            // the first match, so if the sender appears more than once, the last colour that
            // parses is the one that stays.
            List<GroupAdminVo> groupAdminVoList=UserInfo.getInstance().getGroupAdminstrator(message.getMessage().getConversation().getPeer());
            if (groupAdminVoList!=null&&groupAdminVoList.size()>0){
               for (int i=0;i<groupAdminVoList.size();i++){
                   if (message.getSender().equals(groupAdminVoList.get(i).getAccid())){
                       // The stored colour has no leading '#'. A malformed value leaves the
                       // default colour.
                       try {
                           color = Color.parseColor("#"+groupAdminVoList.get(i).getColor());
                           bodyTextView.setTextColor(color);
                       } catch (IllegalArgumentException e) {
                           e.printStackTrace();
                       }
                   }
               }
            }

        }
        final TextView bodyView=bodyTextView;
        // The line count exists only after the TextView has been laid out, so the check is posted
        // to run after the current layout pass. A null layout means the view is not measured yet,
        // and the toggle is left as it was.
        bodyTextView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = bodyTextView.getLayout();
                if (layout == null) {
                    return;
                }
                if(layout.getLineCount()>10){
                    open_layout.setVisibility(View.VISIBLE);
                    // Restores this message's saved state: true means expanded, with up to 100
                    // lines and the "收起" label; false means collapsed, with 10 lines and the "全文"
                    // label.
                    boolean keystate = TextMessageControl.getInstanse().getkey(message.getMessage().getMsgId());

                    int maxline=bodyView.getMaxLines();
                    if (keystate){
                        text_open.setText("收起");
                        if (maxline!=100)
                        bodyView.setMaxLines(100);
                    }else {
                        text_open.setText("全文");
                        if (maxline!=10)
                        bodyView.setMaxLines(10);
                    }

                }else {
                    open_layout.setVisibility(View.GONE);
                }
            }
        });
        open_layout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The current state is read before its inverse is stored, so each branch applies
                // the new state. For example, a message that was expanded (true) is saved as false
                // and collapses to 10 lines.
                boolean keystate = TextMessageControl.getInstanse().getkey(message.getMessage().getMsgId());
                TextMessageControl.getInstanse().addkey(message.getMessage().getMsgId(),!keystate);
                if (keystate){
                    bodyView.setMaxLines(10);
                    text_open.setText("全文");
                }else {
                    bodyView.setMaxLines(100);
                    text_open.setText("收起");
                }
            }
        });

    }

    /**
     * Both directions use black text; only the horizontal padding mirrors. Received messages get
     * 15dp on the left and 10dp on the right, and sent messages get the reverse; top and bottom
     * are 8dp each.
     */
    private void layoutDirection() {
        if (isReceivedMessage()) {
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }

    }

    /**
     * Subclasses can override this to show different text; here it returns the message summary.
     */
    protected String getDisplayText() {
        return message.getSummary();
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text2;
    }


}
