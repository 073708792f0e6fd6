/*
 * Renders a notice row for a custom message whose attachment records a prop card being used or
 * gifted. bindContentView reads the attachment and resolves display names for the sender and
 * receiver. It picks its wording by whether the current user is the sender or the receiver, then
 * shows the card image and a quantity line. Tapping the row opens the props page. The view fields
 * are assigned in inflateContentView and must exist before bindContentView runs.
 */
package com.tencent.im.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.HuiXinLoginManager;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.PropsTipsAttachment;
import com.tencent.im.bean.PropInfo;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.List;

public class MsgViewHolderPropTips extends MsgViewHolderBase {
    ImageView propImg;
    TextView propContent;
    TextView propName;
    /**
     * These views are looked up in inflateContentView. propContent2 is a second text line that
     * bindContentView hides at the start of every bind.
     */
    TextView propContent2;

    public MsgViewHolderPropTips(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_props_tips;
    }

    @Override
    protected void inflateContentView() {
        propImg = (ImageView) view.findViewById(R.id.props_image);
        propContent = (TextView) view.findViewById(R.id.message_item_props_content);
        propName = (TextView) view.findViewById(R.id.message_item_props_name);
        propContent2 = (TextView) view.findViewById(R.id.message_item_props_content2);
    }

    @Override
    protected boolean isMiddleItem() {
        // With middle item true and receipt, head image and bubble false, the base holder treats
        // this row as a middle item without those parts.
        return true;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected void bindContentView() {
        PropsTipsAttachment Attachment = (PropsTipsAttachment) ((CustomMessage) message).getAttachment();
        // Hidden first because holders are reused across messages. Only the 5012 card branch and
        // the no-receiver isYaoyueCard branches show it again.
        propContent2.setVisibility(View.GONE);
        if (null != Attachment) {
            String cardID = Attachment.getCardID();
            // Without a card id there is nothing to look up, so the image and both texts are
            // cleared and binding stops. propContent2 stays hidden from the step above.
            if (TextUtils.isEmpty(cardID)) {
                propImg.setImageDrawable(null);
                propContent.setText("");
                propName.setText("");
                return;
            }
            String type = Attachment.getType();
            String sender = Attachment.getSender();
            String receiver = Attachment.getReceiver();
            String Number = Attachment.getNumber();
            final List<PropsTipsAttachment.Tool> list = Attachment.getToolList();


            // cardID must parse as an int, since Integer.parseInt throws NumberFormatException
            // otherwise. PropInfo supplies the image resource and the name used below.
            PropInfo propInfo = new PropInfo(Integer.parseInt(cardID));
            propImg.setImageResource(propInfo.propImageResId);
            String cardDesc = "";
            // Builds the quantity line from the tool list. For tools (2, card A) and (1, card B)
            // the result is "2张 A、1张 B". When the list is null or empty, cardDesc stays empty and
            // the single Number field is used at the end.
            if (null != list && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    PropsTipsAttachment.Tool tool = list.get(j);
                    PropInfo item2 = new PropInfo(Integer.parseInt(tool.redPacketId));
                    cardDesc = cardDesc + (j == 0 ? "" : "、") + tool.number + "张 " + item2.propName;
                }

            }
            // A member name card in this conversation takes precedence over the plain name for the
            // sender.
            String senderName = UserInfo.getInstance().getName(sender);
            String peerId = message.getMessage().getConversation().getPeer();
            String nameCardSender = UserInfo.getInstance().getMemberNameCard(sender, peerId);

            if (!TextUtils.isEmpty(nameCardSender))
                senderName = nameCardSender;
            String receiverName = "";
            // For the receiver, the name card is tried first and the plain name is the fallback.
            // With no receiver, the name stays empty.
            if (!TextUtils.isEmpty(receiver)) {
                receiverName = UserInfo.getInstance().getMemberNameCard(receiver, peerId);
                if (TextUtils.isEmpty(receiverName)) {
                    receiverName = UserInfo.getInstance().getName(receiver);

                }
            }

            // Type "1" selects the use wording; any other type falls to the gift wording.
            if (type.equals("1")) {//使用
                String myHx = HuiXinLoginManager.getInstance().getHuiXinAccount();
                // For card 5012 the extra line states the added headcount: the sum of personNum
                // times number over all tools. For example, tools (50, 2) and (10, 1) give 110.
                // With no tool list, only the prefix text is shown.
                if (propInfo.cardID == 5012) {
                    propContent2.setVisibility(View.VISIBLE);
                    if (null != list && list.size() > 0) {
                        int thisAddLength = 0;
                        for (int k = 0; k < list.size(); k++) {
                            thisAddLength = thisAddLength + list.get(k).personNum * list.get(k).getNumber();
                        }
                        propContent2.setText("管理人数临时提升" + thisAddLength + "人");
                    } else {
                        propContent2.setText("管理人数临时提升");
                    }

                }

                // Here the sender is compared with the account from the login manager. The
                // other-sender branch instead compares the receiver with UserManager's user name.
                if (myHx.equals(sender)) {
                    if (myHx.equals(receiver))//使用自己的卡片
                    {
                        propContent.setText("你使用了");
                    } else {
                        // An empty receiver means the card was used without a target. For cards
                        // where isYaoyueCard holds, the second line is also shown.
                        if (TextUtils.isEmpty(receiver))
                        {
                            propContent.setText("你使用了");
                            if (propInfo.isYaoyueCard()) {
                                propContent2.setVisibility(View.VISIBLE);
                                propContent2.setText("即将有大量新成员加入，大家列队欢迎！");
                            }
                        } else
                            propContent.setText("你对" + receiverName + "使用了");
                    }
                } else {
                    if (UserManager.getInstance().getUserName().equals(receiver))//对我使用卡片
                    {
                        propContent.setText(senderName + "对你使用了");
                    } else {
                        if (TextUtils.isEmpty(receiver))
                        {
                            propContent.setText(senderName + "使用了");
                            if (propInfo.isYaoyueCard()) {
                                propContent2.setVisibility(View.VISIBLE);
                                propContent2.setText("即将有大量新成员加入，大家列队欢迎！");
                            }
                        } else
                            propContent.setText(senderName + "对" + receiverName + "使用了");
                    }
                }
            } else//赠送
            {
                // Gift wording checks the current user as sender first, then as receiver.
                // Otherwise both resolved names are shown.
                if (UserManager.getInstance().getUserName().equals(sender)) {//自己赠送
                    propContent.setText("你对" + receiverName + "赠送了");
                } else {
                    if (UserManager.getInstance().getUserName().equals(receiver))//对我赠送
                    {
                        propContent.setText(senderName + "对你赠送了");
                    } else
                        propContent.setText(senderName + "对" + receiverName + "赠送了");
                }

            }
            // The per-tool description wins when present. Otherwise the top-level Number and the
            // card name form the line, such as "3张" followed by the name.
            if (TextUtils.isEmpty(cardDesc)) {
                propName.setText(Number + "张" + propInfo.propName);
            } else {
                propName.setText(cardDesc);
            }
        }

    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    @Override
    public void onItemClick() {
        // Tapping any prop notice opens the page at NetworkConfig.PROPS_PAGE_URL, whichever card
        // it shows.
        LinkageJumpUtil.gotoPageAdv(NetworkConfig.PROPS_PAGE_URL, context, "", null);
    }
}
