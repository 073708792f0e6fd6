package com.android.dazhihui.ui.delegate.model.tlv;

import com.android.dazhihui.ui.delegate.model.hex.HexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * TLV 解析工具类，用于将字节数组转换为对象。
 * </p>
 *
 */
public class TlvParser {

    /**
     * <p>
     * 依次解析字节中的全部元素。
     * </p>
     *
     * @param bytes 父元素字节
     * @return 子元素列表
     */
    static List<TlvElement> parseAll(byte[] bytes) throws TlvException {
        // Elements are read back to back until the bytes run out; each read must advance offset or
        // the loop never ends.
        List<TlvElement> result = new ArrayList<TlvElement>();
        TlvReader reader = new TlvReader(bytes);
        // Empty or null bytes throw here before any element is read.
        while (reader.hasMore()) {
            result.add(TlvElement.read(reader));
        }
        return result;
    }

    /**
     * <p>
     * 将字节数组转换为 TlvElement 对象
     * </p>
     *
     * @param bytes 字节数组
     * @return TlvElement 对象
     */
    public static TlvElement parse(byte[] bytes) throws TlvException {
        // Exactly one element is expected; leftover bytes after it are an error.
        TlvReader reader = new TlvReader(bytes);
        TlvElement element = TlvElement.read(reader);
        if (reader.hasMore()) {
            // The message carries the full data in hex plus the offset where the extra bytes
            // begin.
            throw new TlvException("illegal tlv bytes, found redundant data after one element parsed, tlv data:"
                    + HexUtils.toHex(bytes) + ", offset:" + reader.offset);
        } else {
            return element;
        }
    }

}
