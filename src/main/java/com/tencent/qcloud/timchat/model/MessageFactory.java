/*
 * Chooses a message subclass from the type of the SDK message's first element, returning null for
 * anything it cannot show so that callers can skip it.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息工厂：按 SDK 消息的首个元素类型生成界面用的消息
 */
public class MessageFactory {

    private MessageFactory() {
    }

    /**
     * 消息工厂方法，无法识别的消息返回 null
     */
    public static Message getMessage(TIMMessage message) {
        // A null message or one with no elements has no first element to inspect.
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = message.getElement(0);
        if (elem == null || elem.getType() == null) {
            return null;
        }
        switch (elem.getType()) {
            case Text:
            // Face messages go to TextMessage too, whose text skips non-text elements, so a
            // message made only of faces shows as an empty string.
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            case File:
                return new FileMessage(message);
            case Location:
                return new LocationMessage(message);
            case GroupSystem:
                return new GroupSystemMessage(message);
            case Custom:
                // A custom element is parsed first and kept only if its parsed type is neither
                // null nor INVALID.
                CustomMessage customMessage = new CustomMessage(message);
                CustomMessage.Type type = customMessage.getType();
                return type == null || type == CustomMessage.Type.INVALID ? null : customMessage;
            default:
                return null;
        }
    }
}
