/*
 * Renders a notification-style tip line in the chat message list. Group tip and group system
 * messages show their summary. A custom message shows the text of its highlight attachment or the
 * receiver of its opened-red-packet attachment. For highlight attachments the text is
 * HTML-escaped, and each highlighted name is wrapped in an anchor carrying its URL and colour. The
 * result goes to MoonUtil with the notification view, which then gets LinkMovementMethod so the
 * links respond to taps.
 */
package com.tencent.im.viewholder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;

import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.attachment.RedPacketOpenedAttachment;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.GroupSystemMessage;
import com.tencent.qcloud.timchat.model.GroupTipMessage;

import java.util.List;

public class LiveTipViewHolder extends MsgViewHolderNotification {

    /**
     * Records the names already turned into links, each followed by &&. getHtmlText checks it to
     * skip a name it has linked before, and getDisplayTextHtml starts a new one on each bind.
     */
    StringBuilder names = new StringBuilder();

    public LiveTipViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        if(message instanceof CustomMessage && ((CustomMessage) message).getAttachment() instanceof HightLightAttachment){
            handleTextNotification(getDisplayTextHtml());
        }else{
            handleTextNotification(getDisplayText());
        }
    }

    protected String getDisplayText() {
        if (message instanceof GroupTipMessage){
            return message.getSummary();
        } else if(message instanceof  GroupSystemMessage) {
            return message.getSummary();
        } else if (message instanceof CustomMessage){

            if (((CustomMessage) message).getAttachment() instanceof HightLightAttachment){
                HightLightAttachment hightLightAttachment = (HightLightAttachment)(((CustomMessage) message).getAttachment());
                return  hightLightAttachment.getText();
            } else if (((CustomMessage) message).getAttachment() instanceof RedPacketOpenedAttachment){
                RedPacketOpenedAttachment redPacketOpenedAttachment = (RedPacketOpenedAttachment)(((CustomMessage) message).getAttachment());
                return redPacketOpenedAttachment.getReceiver();
            }
        }

        // Any other message or attachment type yields an empty string.
        return "";
    }

    private String getDisplayTextHtml(){
        HightLightAttachment attachment = (HightLightAttachment)((CustomMessage)message).getAttachment();
        List<HightLightAttachment.HightLight> lights = attachment.getHightLights();
        String text = attachment.getText();
        if (text != null) {
            // Escaping happens before links are inserted, so only the anchors added below remain
            // as markup.
            text = TextUtils.htmlEncode(text);
        }
        names = new StringBuilder();
        if (lights != null && lights.size() > 0){
            for (HightLightAttachment.HightLight light : lights) {
                text = getHtmlText(text, light.getHighlightText(), light.getHighlightUrl(), light.getHighlightTextColor());
            }
        }
        return text;
    }

    public String getHtmlText(String text, String name, String url, String color){
        if (name == null){
            return text;
        }

        if(url == null){
            url = "";
        }
        if (color == null){
            // Default link colour as a six-digit hex value, written after # in the inline style.
            color = "3366CC";
        }

        name = TextUtils.htmlEncode(name);
        url = TextUtils.htmlEncode(url);
        color = TextUtils.htmlEncode(color);

        String change = "<a href=\"" + url + "\" style=\"color:#"+ color +"\">" + name + "</a>";
        // A name followed by a full-width comma is tried first so that the comma stays outside the
        // anchor. For example, the text "A，B" with name "A" becomes "<a href=...
        // style=...>A</a>，B".
        String replace = name + "，";
        String change_ = "<a href=\"" + url + "\" style=\"color:#"+ color +"\">" + name + "</a>，";
        if(!TextUtils.isEmpty(text)){
            if(text.contains(replace)){
                if(names.toString().contains(replace)){
                    return text;
                }
                // String.replace swaps every occurrence, so a name that repeats in the text is
                // linked everywhere in one pass.
                text = text.replace(replace, change_);
                names.append(replace + "&&");
            }else if(text.contains(name)){
                if(names.toString().contains(name)){
                    return text;
                }
                text = text.replace(name, change);
                names.append(name + "&&");
            }else{
                return text;
            }
        }

        return text;
    }

    private void handleTextNotification(String text) {
        MoonUtil.identifyFaceExpression(getMsgAdapter().getContainer().activity, notificationTextView, text, 0);
        notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
