/*
 * Binds a group text message into a chat row. It sets the padding, shows masked text to temporary
 * users, and renders emoji-aware text from the attachment, falling back to the message summary.
 * The text takes a group administrator's colour when the group's text_type setting is "1", and
 * long text folds to ten lines. The fold state is stored in TextMessageControl under the message
 * id, and both the post-layout check and the toggle click read that key. A recycled row therefore
 * shows whatever state was last chosen for its message.
 */
package com.tencent.im.viewholder;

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
import com.tencent.im.attachment.GroupTextAttachment;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.util.CustomLinkMovementMethod;
import com.tencent.im.util.ScreenUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.GroupAdminVo;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.List;

public class MsgViewHolderGroupText extends MsgViewHolderBase {

    /**
     * Message body view; layoutDirection() resets its colour to black on every bind, so a colour
     * from an earlier bind does not carry over.
     */
    protected TextView bodyTextView;
    /**
     * Row that holds the fold toggle; it is shown only when the laid-out text has more than ten
     * lines.
     */
    protected View open_layout;
    /**
     * Toggle label: "全文" while folded and "收起" while expanded.
     */
    TextView text_open;
    protected ImageView open_image;

    public MsgViewHolderGroupText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        open_layout =  findViewById(R.id.text_body_open);
        text_open = (TextView) findViewById(R.id.text_open);
    }


    @Override
    protected void bindContentView() {
        // Runs first so the text is black before any admin colour is applied below; skipping it
        // would let a recycled row keep the previous sender's colour.
        layoutDirection();
        // 根据消息内容显示文本
        if(getMsgAdapter().getContainer().isTempUser){
            bodyTextView.setText("**********************");
            temptext.setVisibility(View.VISIBLE);
            return;
        }else{
            temptext.setVisibility(View.GONE);
            try {
                // A wrong attachment type (ClassCastException) or a null attachment
                // (NullPointerException on getText) both land in the catch, which renders the
                // summary instead.
                GroupTextAttachment attatch = (GroupTextAttachment) ((CustomMessage) message).getAttachment();
                MoonUtil.identifyFaceExpression(getMsgAdapter().getContainer().activity, bodyTextView, attatch.getText(), 0);
            } catch (Exception e) {
                e.printStackTrace();
                MoonUtil.identifyFaceExpression(getMsgAdapter().getContainer().activity, bodyTextView, getDisplayText(), 0);
            }

        }

        // Makes links in the text clickable, and puts the inherited long-click listener on the
        // text view itself.
        bodyTextView.setMovementMethod(CustomLinkMovementMethod.getInstance());
        bodyTextView.setOnLongClickListener(longClickListener);
        // Admin colouring applies only in group conversations. This account's entry in
        // groupCustomMap must exist and have text_type "1"; the map is looked up twice, once for
        // the null check and once for the value.
        if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {
            if (GroupSetManager.groupCustomMap.get(getMsgAdapter().getContainer().account) != null
                    && "1".equals(GroupSetManager.groupCustomMap.get(getMsgAdapter().getContainer().account).getText_type())) {
                // Administrators are fetched by the conversation's peer. Every entry is checked,
                // so if the sender matched more than one, the last parsable colour would win.
                List<GroupAdminVo> listgrouoadmin = UserInfo.getInstance().getGroupAdminstrator(message.getMessage().getConversation().getPeer());
                if (listgrouoadmin != null && listgrouoadmin.size() > 0) {
                    for (int i = 0; i < listgrouoadmin.size(); i++) {
                        if (message.getSender().equals(listgrouoadmin.get(i).getAccid())) {
                            // The stored colour has no '#', so one is added; a value that
                            // parseColor cannot read leaves the default colour.
                            try {
                                int color = Color.parseColor("#" + listgrouoadmin.get(i).getColor());
                                bodyTextView.setTextColor(color);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Local alias that both the posted Runnable and the click listener use.
        final TextView view = bodyTextView;
        // Posted so it runs after layout. Before that getLayout() can return null, and the check
        // below then leaves the fold state untouched.
        bodyTextView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = bodyTextView.getLayout();
                if(layout == null)
                    return;
                // For example, a 14-line message shows the toggle. With no stored key it is capped
                // at 10 lines and labelled "全文"; once expanded it is capped at 100. setMaxLines is
                // called only when the cap actually changes.
                if (layout.getLineCount() > 10) {
                    open_layout.setVisibility(View.VISIBLE);
                    boolean getkey = TextMessageControl.getInstanse().getkey(message.getMessage().getMsgId());
                    int lines = view.getMaxLines();
                    if (getkey) {
                        text_open.setText("收起");
                        if (lines != 100)
                            view.setMaxLines(100);
                    } else {
                        text_open.setText("全文");
                        if (lines != 10)
                            view.setMaxLines(10);
                    }
                } else {
                    open_layout.setVisibility(View.GONE);
                }
            }
        });

        // Reads the stored flag, writes back its opposite, then applies the old flag's opposite
        // state. For example, false becomes true, the cap becomes 100 lines and the label "收起".
        open_layout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                boolean getkey = TextMessageControl.getInstanse().getkey(message.getMessage().getMsgId());
                TextMessageControl.getInstanse().addkey(message.getMessage().getMsgId(), !getkey);
                if (getkey) {
                    view.setMaxLines(10);
                    text_open.setText("全文");
                } else {
                    view.setMaxLines(100);
                    text_open.setText("收起");
                }
            }
        });
    }

    /**
     * Both directions use black text. Received rows get 15dp left and 10dp right padding, sent
     * rows the reverse, with 8dp top and bottom.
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
     * Text used when the attachment cannot be read.
     */
    protected String getDisplayText() {
        return message.getSummary();
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_group_text_item;
    }


}
