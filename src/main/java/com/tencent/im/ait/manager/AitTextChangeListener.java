package com.tencent.im.ait.manager;

/**
 * Carries out the text changes that the @ handling asks of the input box.
 */
public interface AitTextChangeListener {
    void onTextAdd(String content, int start, int length);

    void onTextDelete(int start, int length);
}
