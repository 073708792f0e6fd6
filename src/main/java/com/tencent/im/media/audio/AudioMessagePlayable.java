/*
 * Wraps a chat message as a Playable, so its audio duration and file path come from the message's
 * attachment. Which attachment is read depends on whether the message is a voice message or a
 * custom message.
 */
package com.tencent.im.media.audio;

import com.tencent.im.attachment.AudioAttachment;
import com.tencent.im.attachment.GroupAudioAttachment;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.VoiceMessage;

public class AudioMessagePlayable implements Playable {
    private Message message;

    public Message getMessage() {
        return message;
    }

    public AudioMessagePlayable(Message message) {
        this.message = message;
    }

    @Override
    public long getDuration() {
        long dur = 0;
        // Voice messages return the attachment duration as stored, with no scaling.
        if (message instanceof VoiceMessage) {
            dur = ((AudioAttachment) message.getAttachment()).getDuration();
        } else if (message instanceof CustomMessage) {

            // For a mixed text-and-sound message, the first sound element found sets the duration,
            // multiplied by 1000 (a value of 3 returns 3000).
            if (((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_MESSAGE_MIX_WORD_AND_SOUND){
                for (int i = 0; i < message.getMessage().getElementCount(); i++){
                    if (message.getMessage().getElement(i).getType() == TIMElemType.Sound){
                        return ((TIMSoundElem)message.getMessage().getElement(i)).getDuration() * 1000L;
                    }
                }
            }

            // Other custom messages, and mixed messages with no sound element, use the group audio
            // attachment's dur, also multiplied by 1000.
            dur = ((GroupAudioAttachment) message.getAttachment()).dur * 1000L;
        }
        return dur;
    }

    @Override
    public String getPath() {
        // Stays null, and the duration stays 0, for any message that is neither a voice nor a
        // custom message.
        String path = null;
        if (message instanceof VoiceMessage) {
            path = ((AudioAttachment) message.getAttachment()).getPath();
        } else if (message instanceof CustomMessage) {
            path = ((CustomMessage) message).getAttachment().getPath();
        }
        return path;
    }

    @Override
    public boolean isAudioEqual(Playable playable) {
        // Only another AudioMessagePlayable can match; the result is decided by the messages'
        // isTheSame check.
        return (AudioMessagePlayable.class.isInstance(playable)) ? message.isTheSame(((AudioMessagePlayable) playable).getMessage()) : false;
    }
}
