/*
 * Holds one parsed BER-TLV element and parses it from a TlvReader's byte array and offset. read
 * copies the tag bytes and the value bytes into new arrays and advances the reader's offset past
 * the element. On any error the offset is left unchanged, because it is written only at the end.
 * The getters hand out those arrays directly.
 */
package com.android.dazhihui.ui.delegate.model.tlv;

/**
 * <p>
 * 一个 BER-TLV 元素：标签、长度与值。
 * </p>
 */
public class TlvElement {

    private final byte[] tag;
    private final byte[] value;

    TlvElement(byte[] tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public byte[] getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * 从 reader 当前位置读出一个元素，并把偏移移到它之后。
     */
    static TlvElement read(TlvReader reader) throws TlvException {
        byte[] bytes = reader.bytes;
        int pos = reader.offset;
        try {
            // 标签：首字节低 5 位全为 1 时，后续字节最高位为 1 表示标签未完
            int tagStart = pos;
            // When the low five bits of the first byte are all set, the tag continues: bytes are
            // consumed until one with the top bit clear, and that byte is included in the tag.
            if ((bytes[pos++] & 0x1F) == 0x1F) {
                while ((bytes[pos++] & 0x80) != 0) {
                    // 继续读标签
                }
            }
            byte[] tag = new byte[pos - tagStart];
            System.arraycopy(bytes, tagStart, tag, 0, tag.length);

            // 长度：短格式一个字节；长格式首字节低 7 位为后续长度字节数
            int length = bytes[pos++] & 0xFF;
            if ((length & 0x80) != 0) {
                int n = length & 0x7F;
                // A count of 0 is the indefinite form, and more than four bytes cannot fit in an
                // int, so both are rejected.
                if (n == 0 || n > 4) {
                    throw new TlvException("illegal tlv length bytes count: " + n + ", offset:" + reader.offset);
                }
                length = 0;
                for (int i = 0; i < n; i++) {
                    length = (length << 8) | (bytes[pos++] & 0xFF);
                }
            }
            // With four length bytes the shift can set the sign bit, so a negative length is
            // caught here along with one that runs past the end of the array.
            if (length < 0 || length > bytes.length - pos) {
                throw new TlvException("illegal tlv length: " + length + ", offset:" + reader.offset);
            }
            byte[] value = new byte[length];
            System.arraycopy(bytes, pos, value, 0, length);
            reader.offset = pos + length;
            return new TlvElement(tag, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new TlvException("tlv bytes end too early, offset:" + reader.offset, e);
        }
    }
}
