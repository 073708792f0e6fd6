package com.tencent.im.viewholder;

import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A voice message: the audio row of the voice-and-words bubble, without words.
 */
public class MsgViewHolderAudio extends MsgViewHolderAudioAndWord {

    public MsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }
}
