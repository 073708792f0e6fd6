package com.tencent.im.option;

import com.android.dazhihui.R;

/**
 * The settings of the chat screens.
 */
public class UIKitOptions {
    /** Messages less than this far apart (ms) share one time label. */
    public long displayMsgTimeWithInterval = 5 * 60 * 1000;

    /** The longest voice message, in seconds. */
    public int audioRecordMaxTime = 60;

    /** No unplayed dot on received voice messages. */
    public boolean disableAudioPlayedStatusIcon = false;

    /** After a voice message, the next unplayed one is not played on. */
    public boolean disableAutoPlayNextAudio = false;

    public int messageLeftBackground = R.drawable.nim_message_item_left_selector;
    public int messageRightBackground = R.drawable.nim_message_item_right_selector;
    public int messageRightWhiteBackground = R.drawable.nim_message_item_right_white_selector;
}
