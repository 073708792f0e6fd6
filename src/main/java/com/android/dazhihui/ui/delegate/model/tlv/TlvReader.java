/*
 * Holds TLV bytes with a read offset. hasMore reports whether bytes remain past the offset and
 * throws TlvException on null or empty input.
 */
package com.android.dazhihui.ui.delegate.model.tlv;

/**
 * <p>
 * 包内使用，用于保存 tlv 的字节以及读取的偏移量。
 * </p>
 */
class TlvReader {

    /**
     * 读取字节的偏移量
     */
    int offset = 0;

    /**
     * 当前的 tlv 字节
     */
    byte[] bytes;

    TlvReader(byte[] bytes) {
        this.bytes = bytes;
    }

    boolean hasMore() throws TlvException{
        if(null == bytes || bytes.length <= 0) {
            throw new TlvException("tlv bytes is null or empty");
        }
        return bytes.length > offset;
    }

}
