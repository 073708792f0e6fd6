/*
 * Sequential little-endian reader over a byte array: each read advances pos, and the fixed-size
 * reads check bounds through need first, throwing ArrayIndexOutOfBoundsException rather than
 * reading past the end. Strings, string and int arrays and vectors start with a 2-byte count or
 * length followed by their items. An instance built from a stream uses it only in readByte and
 * readBoolean; its other reads work on the empty array and throw at once.
 */
package com.android.dazhihui.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * description:应答数据包，按StructRequest的格式读取：整数低字节在前，数量与长度占2Byte，字符串为长度加UTF-8。
 */
public class StructResponse {

    private final byte[] data;

    private int pos;

    public StructResponse(byte[] data) {
        // A null packet becomes an empty array: readByte then returns -1 and the other reads
        // throw.
        this.data = data == null ? new byte[0] : data;
    }

    /** 从流中逐字节读取（readByte在流结束时返回-1） */
    public StructResponse(InputStream in) {
        this.data = new byte[0];
        this.in = in;
    }

    private InputStream in;

    private void need(int n) {
        // n < 0 fails too, so a negative 4-byte length in readByteArray raises the same exception
        // instead of a NegativeArraySizeException.
        if (n < 0 || pos + n > data.length) {
            throw new ArrayIndexOutOfBoundsException("StructResponse: need " + n + " at " + pos + " of " + data.length);
        }
    }

    /** 读1Byte（有符号）；读完后返回-1 */
    public byte readByte() {
        // The stream is used whenever it is set; end of stream and I/O errors both come back as
        // -1, the same value as a real 0xff byte.
        if (in != null) {
            try {
                int b = in.read();
                return b < 0 ? -1 : (byte) b;
            } catch (IOException e) {
                return -1;
            }
        }
        if (pos >= data.length) {
            return -1;
        }
        return data[pos++];
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** 读2Byte无符号值 */
    public int readShort() {
        need(2);
        // Low byte first: bytes 0x34 0x12 give 0x1234 = 4660, and the result is always in
        // 0..65535.
        int v = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
        pos += 2;
        return v;
    }

    public int readShortWithSign() {
        // The cast to short sign-extends, so 0xFFFF becomes -1.
        return (short) readShort();
    }

    public int readLength() {
        return readShort();
    }

    /** 读4Byte值 */
    public int readInt() {
        need(4);
        int v = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16
                | (data[pos + 3] & 0xff) << 24;
        pos += 4;
        return v;
    }

    public int readIntWithSign() {
        return readInt();
    }

    /** 4Byte，最高位为符号位，其余为绝对值 */
    public int readSpecialSignInt() {
        int v = readInt();
        // Sign and magnitude: 0x80000005 gives -5, where plain readInt would give -2147483643.
        return v < 0 ? -(v & 0x7fffffff) : v;
    }

    public long readLong() {
        need(8);
        long v = 0;
        // Built from the last byte to the first, so the byte at pos ends up least significant.
        for (int i = 7; i >= 0; i--) {
            v = (v << 8) | (data[pos + i] & 0xff);
        }
        pos += 8;
        return v;
    }

    public String readString() {
        // A length of 0 gives an empty string; a length past the end throws before any bytes are
        // taken.
        int len = readLength();
        byte[] bs = readBuffer(len);
        try {
            return new String(bs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bs);
        }
    }

    public String[] readStrings() {
        int count = readLength();
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = readString();
        }
        return result;
    }

    public int[] readInts() {
        int count = readLength();
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = readInt();
        }
        return result;
    }

    public Vector<String> readVector() {
        int count = readLength();
        // Sized to the count up front; each element is read as a length-prefixed string.
        Vector<String> result = new Vector<String>(count);
        for (int i = 0; i < count; i++) {
            result.add(readString());
        }
        return result;
    }

    /** 读n个原始字节 */
    public byte[] readBuffer(int n) {
        need(n);
        byte[] bs = new byte[n];
        System.arraycopy(data, pos, bs, 0, n);
        pos += n;
        return bs;
    }

    /** 带长度的字节数组：sign为0时长度占2Byte，否则占4Byte */
    public byte[] readByteArray(int sign) {
        // sign 0 takes a 2-byte unsigned length and anything else a 4-byte one.
        int len = sign == 0 ? readShort() : readInt();
        return readBuffer(len);
    }

    /** 余下未读的字节 */
    public byte[] getOthers() {
        // Takes every unread byte, which leaves available() at 0.
        return readBuffer(data.length - pos);
    }

    public int available() {
        return data.length - pos;
    }
}
