/*
 * Renders a robot text message with emoji, clickable links and a collapse toggle for long bodies.
 * bindContentView sets colour and padding, fills the text, then posts a check that runs after
 * layout. Bodies over ten lines get a 全文/收起 toggle whose expanded state is stored per message id
 * in TextMessageControl, so it survives view reuse. A non-empty show title replaces the name
 * label.
 */
package com.tencent.im.viewholder;

import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.TextMessageControl;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.RobotDefineTextAttachment;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.util.CustomLinkMovementMethod;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class MsgViewHolderRobotDefineText extends MsgViewHolderBase {
    protected TextView bodyTextView;
    protected View open_layout;
    TextView text_open;

    /**
     * Read from the attachment on each bind. An empty value leaves the name label as the base
     * holder set it.
     */
    String showTitle = "";

    public MsgViewHolderRobotDefineText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text2;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        open_layout = findViewById(R.id.text_body_open);
        text_open = (TextView) findViewById(R.id.text_open);
    }

    @Override
    protected void bindContentView() {
        // Colour and padding are applied before the null-attachment return, so they are set even
        // when there is no attachment.
        layoutDirection();
        RobotDefineTextAttachment attachment = (RobotDefineTextAttachment) ((CustomMessage) message).getAttachment();
        if (attachment == null) {
            return;
        }
        showTitle = attachment.getShowTitle();
        // Converts emoji codes in the text to image spans aligned to the line bottom and sets the
        // result on bodyTextView.
        MoonUtil.identifyFaceExpression(getMsgAdapter().getContainer().activity, bodyTextView, attachment.getTxt(), ImageSpan.ALIGN_BOTTOM);
        bodyTextView.setMovementMethod(CustomLinkMovementMethod.getInstance());
        bodyTextView.setOnLongClickListener(longClickListener);

        TextView view = bodyTextView;
        // Posted because getLayout returns null until the TextView has been laid out. If it is
        // still null when the runnable runs, the toggle is left as it was.
        bodyTextView.post(new Runnable() {
            @Override
            public void run() {
                Layout text = bodyTextView.getLayout();
                if (text == null) {
                    return;
                }
                // Ten lines is the collapse threshold. A stored key of true means expanded, with
                // up to 100 lines and the label 收起. False means collapsed, with 10 lines and the
                // label 全文. setMaxLines is called only when the value differs.
                if (text.getLineCount() > 10) {
                    open_layout.setVisibility(View.VISIBLE);
                    boolean getkey = TextMessageControl.getInstanse().getkey(message.getMessage().getMsgId());
                    int maxline = view.getMaxLines();
                    if (getkey) {
                        text_open.setText("收起");
                        if (maxline != 100) {
                            view.setMaxLines(100);
                        }
                    } else {
                        text_open.setText("全文");
                        if (maxline != 10) {
                            view.setMaxLines(10);
                        }
                    }
                } else {
                    open_layout.setVisibility(View.GONE);
                }
            }
        });
        open_layout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                boolean getkey = TextMessageControl.getInstanse().getkey(message.getMessage().getMsgId());
                // Flips the stored key and applies the opposite state at once. A collapsed message
                // expands to 100 lines, and an expanded one collapses to 10.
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

        if (!TextUtils.isEmpty(showTitle)) {
            nameTextView.setText(showTitle);
        }
    }

    /**
     * Both directions use black text and 8dp vertical padding. Received messages get 15dp on the
     * left and 10dp on the right, and sent messages get the mirror; dip2px converts each value to
     * pixels.
     */
    private void layoutDirection() {
        boolean isReceivedMessage = isReceivedMessage();
        if (isReceivedMessage) {
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10),
                    ScreenUtil.dip2px(8));
        } else {
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15),
                    ScreenUtil.dip2px(8));
        }
    }
}
