package com.tencent.im.emoji;

public interface IEmoticonSelectedListener {
    /** An emoticon's code such as "[微笑]", or "/DEL" for the delete key. */
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
