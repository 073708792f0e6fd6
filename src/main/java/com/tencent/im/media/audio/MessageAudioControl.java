/*
 * Plays chat voice messages through the base audio control as a single shared instance, and can
 * chain from one received voice message to the next. A message is wrapped as an
 * AudioMessagePlayable and remembered in playingMessage, while a bare file path is played through
 * an anonymous Playable and clears it. When a play completes, onPlayCompleted reads the adapter
 * set by setPlayNext and looks in the list for the next received voice message. Starting that
 * message completes the loop, so playback walks on through the list for as long as play-next stays
 * on.
 */
package com.tencent.im.media.audio;

import com.android.dazhihui.DzhApplication;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.VoiceMessage;

import java.util.List;

/**
 * Plays the voice messages of the chat, one at a time; with play-next on, a received voice
 * message that follows the one just played is played after it.
 */
public class MessageAudioControl extends BaseAudioControl<Message> {
    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    private static MessageAudioControl instance;

    private boolean playNext;
    private BaseMultiItemFetchLoadAdapter adapter;
    /**
     * The message now being played; it stays null while a plain file path plays.
     */
    private Message playingMessage;

    private MessageAudioControl() {
        super(DzhApplication.getAppInstance());
    }

    public static synchronized MessageAudioControl getInstance() {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    public Message getPlayingAudio() {
        // Hands out playingMessage only while the base control reports a play running, so a
        // finished message is not returned.
        return isPlayingAudio() ? playingMessage : null;
    }

    public void setPlayNext(boolean playNext, BaseMultiItemFetchLoadAdapter adapter, Message message) {
        this.playNext = playNext;
        this.adapter = adapter;
    }

    /** Plays the voice of the message after the delay. */
    public void startPlayAudioDelay(long delayMillis, Message message, AudioControlListener listener) {
        startPlayAudioDelay(delayMillis, new AudioMessagePlayable(message), listener);
        // Recorded after the play has been scheduled.
        playingMessage = message;
    }

    /** Plays a voice file of the given length (ms) after the delay. */
    public void startPlayAudioDelay(final String path, final long duration, AudioControlListener listener, long delayMillis) {
        // A path play has no message, so getPlayingAudio returns null during it.
        playingMessage = null;
        startPlayAudioDelay(delayMillis, new Playable() {
            @Override
            public long getDuration() {
                return duration;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public boolean isAudioEqual(Playable audio) {
                // Two path plays count as the same audio when their paths are equal; a null path
                // never equals anything.
                return audio != null && path != null && path.equals(audio.getPath());
            }
        }, listener);
    }

    @Override
    protected void onPlayCompleted(Playable played) {
        // Chaining needs play-next on, an adapter, and a play that came from a message; plays of a
        // bare path never chain.
        if (!playNext || adapter == null || !(played instanceof AudioMessagePlayable)) {
            return;
        }
        Message next = nextReceivedVoice(((AudioMessagePlayable) played).getMessage());
        if (next != null) {
            // Starting with no delay brings this method back when that play ends, which walks down
            // the list one message at a time.
            startPlayAudioDelay(0, next, audioControlListener);
        }
    }

    @SuppressWarnings("unchecked")
    private Message nextReceivedVoice(Message played) {
        List<Message> data = adapter.getData();
        boolean found = false;
        for (Message message : data) {
            // The check comes before marking found, so the played message itself is skipped and
            // only later items qualify.
            if (found && message instanceof VoiceMessage && !message.getMessage().isSelf()) {
                return message;
            }
            if (message.isTheSame(played)) {
                found = true;
            }
        }
        // Null when the played message is not in the list or nothing after it qualifies; the chain
        // stops there.
        return null;
    }
}
