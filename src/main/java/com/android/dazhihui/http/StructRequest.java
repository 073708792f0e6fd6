/*
 * Builds a request body in memory as a binary stream, with helpers for scalars, strings and one-
 * and two-dimensional arrays. Array and string helpers write a 16-bit count first, and the
 * two-dimensional ones also write the width of the first row after the row count. Short, int and
 * long values are written little-endian one byte at a time, while writeBoolean, writeChar and
 * writeByte go through DataOutputStream, so writeChar puts the high byte first. Callers write
 * fields in the order the receiver expects, take the result with getBytes, and only then call
 * cloese.
 */
package com.android.dazhihui.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * description:请求参数数据包.
 * 
 */
public class StructRequest {

    /**
     * Holds every byte written so far; getBytes copies it out and does not clear it, so it can be
     * called more than once while building.
     */
    private ByteArrayOutputStream bout = new ByteArrayOutputStream();

    private DataOutputStream out = new DataOutputStream(bout);

    private int commID;
    private boolean bTradeCipher;

    public StructRequest(int commID) {
        this.commID = commID;
        this.bTradeCipher = false;
    }

    public StructRequest(int commID, boolean tradeCipher) {
        this.commID = commID;
        this.bTradeCipher = tradeCipher;
    }

    public StructRequest() {
        super();
    }

    /**
     * A length is a 16-bit little-endian value, so counts above 65535 lose their high bits.
     */
    public void writeLength(int length) {
        writeShort(length);
    }

    public void writeBoolean(boolean b) {
        try {
            out.writeBoolean(b);
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public void writeBooleans(boolean[] bs) {
        writeLength(bs.length);
        for (int i = 0; i < bs.length; i++) {
            writeBoolean(bs[i]);
        }
    }

    /**
     * Every row is taken to be as wide as row 0: a shorter later row throws
     * ArrayIndexOutOfBoundsException, and extra elements in a longer row are not written. An empty
     * outer array writes only the zero count.
     */
    public void writeBooleans2(boolean[][] bs) {
        writeLength(bs.length);
        if (bs.length > 0) {
            writeLength(bs[0].length);
            for (int i = 0; i < bs.length; i++) {
                for (int j = 0; j < bs[0].length; j++) {
                    writeBoolean(bs[i][j]);
                }
            }
        }
    }

    public void writeChar(int c) {
        try {
            out.writeChar(c);
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }

    /**
     * DataOutputStream.writeByte keeps only the low 8 bits, so 300 is written as 44.
     */
    public void writeByte(int b) {
        try {
            out.writeByte(b);
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public void writeBytes(int[] bytes) {
        writeLength(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            writeByte(bytes[i]);
        }
    }

    public void writeBytes2(int[][] bytes) {
        writeLength(bytes.length);
        if (bytes.length > 0) {
            writeLength(bytes[0].length);
            for (int i = 0; i < bytes.length; i++) {
                for (int j = 0; j < bytes[0].length; j++) {
                    writeByte(bytes[i][j]);
                }
            }
        }
    }

    /**
     * Low byte first: 0x1234 is written as 0x34 then 0x12, and bits above the sixteenth are
     * dropped.
     */
    public void writeShort(int s) {
        try {
            out.write((s >>> 0) & 0xFF);
            out.write((s >>> 8) & 0xFF);
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public void writeShorts(int[] shorts) {
        writeLength(shorts.length);
        for (int i = 0; i < shorts.length; i++) {
            writeShort(shorts[i]);
        }
    }

    public void writeShorts2(int[][] shorts) {
        writeLength(shorts.length);
        if (shorts.length > 0) {
            writeLength(shorts[0].length);
            for (int i = 0; i < shorts.length; i++) {
                for (int j = 0; j < shorts[0].length; j++) {
                    writeShort(shorts[i][j]);
                }
            }
        }
    }

    /**
     * Least significant byte first; -1 becomes FF FF FF FF.
     */
    public void writeInt(int i) {
        try {
            out.write((i >>> 0) & 0xFF);
            out.write((i >>> 8) & 0xFF);
            out.write((i >>> 16) & 0xFF);
            out.write((i >>> 24) & 0xFF);
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public void writeInts(int[] ints) {
        writeLength(ints.length);
        for (int i = 0; i < ints.length; i++) {
            writeInt(ints[i]);
        }
    }

    public void writeInts2(int[][] ints) {
        writeLength(ints.length);
        if (ints.length > 0) {
            writeLength(ints[0].length);
            for (int i = 0; i < ints.length; i++) {
                for (int j = 0; j < ints[0].length; j++) {
                    writeInt(ints[i][j]);
                }
            }
        }
    }

    /**
     * Picks the narrowest signed width that holds i: 100 gives 1, 300 gives 2 and 70000 gives 4.
     */
    private int getSize(int i) {
        if (i >= Byte.MIN_VALUE && i <= Byte.MAX_VALUE) {
            return 1;
        } else if (i >= Short.MIN_VALUE && i <= Short.MAX_VALUE) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * The header byte is the chosen width, followed by the counted array. Every element must fit
     * the width chosen from max, because the byte and short writers cut off wider values.
     */
    public void writeNumbers(int[] numbers, int max) {
        int s = getSize(max);
        writeByte(s); // 前面加一个字节的头，表示整型类型
        if (s == 1) {
            writeBytes(numbers);
        } else if (s == 2) {
            writeShorts(numbers);
        } else {
            writeInts(numbers);
        }
    }

    public void writeNumbers2(int[][] numbers, int max) {
        int s = getSize(max);
        writeByte(s); // 前面加一个字节的头，表示整型类型
        if (s == 1) {
            writeBytes2(numbers);
        } else if (s == 2) {
            writeShorts2(numbers);
        } else {
            writeInts2(numbers);
        }
    }

    public void writeLong(long l) {
        try {
            out.write((byte) ((l >>> 0) & 0xFF));
            out.write((byte) ((l >>> 8) & 0xFF));
            out.write((byte) ((l >>> 16) & 0xFF));
            out.write((byte) ((l >>> 24) & 0xFF));
            out.write((byte) ((l >>> 32) & 0xFF));
            out.write((byte) ((l >>> 40) & 0xFF));
            out.write((byte) ((l >>> 48) & 0xFF));
            out.write((byte) ((l >>> 56) & 0xFF));
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    /**
     * Writes UTF-8 bytes with no length prefix, so the receiver must know where the text ends;
     * encoding or write failures are ignored.
     */
    public void writeStringTrade(String s) {
        try {
            byte[] buff = s.getBytes("UTF-8");
            out.write(buff);
        } catch (Exception e) {
        }
    }

    public void writeString(String s) {
        try {
            // The prefix counts UTF-8 bytes, not characters, so "ab中" gets 5.
            byte[] buff = s.getBytes("UTF-8");
            writeLength(buff.length);
            out.write(buff);
        } catch (Exception e) {
        }
    }

    public void writeStrings(String[] strings) {
        writeLength(strings.length);
        for (int i = 0; i < strings.length; i++) {
            writeString(strings[i]);
        }
    }

    public void writeStrings2(String[][] strings) {
        writeLength(strings.length);
        for (int i = 0; i < strings.length; i++) {
            writeStrings(strings[i]);
        }
    }

    /**
     * A length of 0 selects a 16-bit count prefix, and any other value selects a 32-bit one.
     */
    public void writeByteArray(byte[] bytes, int length) {
        if (length == 0) {
            writeShort(bytes.length);
        } else {
            writeInt(bytes.length);
        }
        for (int i = 0; i < bytes.length; i++) {
            writeByte(bytes[i]);
        }
    }

    public int getType() {
        return commID;
    }

    public byte[] getBytes() {
        byte[] data = bout.toByteArray();
        return data;
    }

    public void writeVector(Vector vt) {
        int count = vt.size();
        writeLength(count);
        for (int i = 0; i < count; i++) {
            writeString((String) vt.elementAt(i));
        }
    }

    /**
     * Uses the same count prefix as writeVector, but writes the elements from last to first.
     */
    public void writeVectorReverse(Vector vt) {
        int count = vt.size();
        writeLength(count);
        for (int i = count - 1; i >= 0; i--) {
            writeString((String) vt.elementAt(i));
        }
    }

    /**
     * The count is cut to the elements left after begin: with 10 elements, begin 8 and count 5,
     * only 2 are written. If begin exceeds the size, a negative count is written and no strings
     * follow.
     */
    public void writeVector(Vector vt, int begin, int count) {
        int len = vt.size();
        if ((count + begin) > len) {
            count = len - begin;
        }
        writeLength(count);
        for (int i = begin; i < begin + count; i++) {
            writeString((String) vt.elementAt(i));
        }
    }

    /**
     * Closes and drops both streams; after this, getBytes throws NullPointerException and most
     * writers throw RuntimeException, so take the bytes first.
     */
    public void cloese() {
        try {
            if (out != null) {
                out.close();
            }
            if (bout != null) {
                bout.close();
            }
            out = null;
            bout = null;
        } catch (IOException e) {
        }
    }


}
