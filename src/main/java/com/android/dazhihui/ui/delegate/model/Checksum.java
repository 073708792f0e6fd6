/*
 * Computes a CRC32 over a byte array and returns it as a Java int.
 */
package com.android.dazhihui.ui.delegate.model;

import java.util.zip.CRC32;

/**
 * 交易包的校验和：包头之后全部字节的 CRC32。
 */
public class Checksum {

    public static int compute(byte[] data) {
        CRC32 crc = new CRC32();
        if (data != null) {
            crc.update(data, 0, data.length);
        }
        // The cast keeps the low 32 bits, so checksums above 0x7FFFFFFF come out negative; null
        // data gives 0, the CRC32 of no bytes.
        return (int) crc.getValue();
    }
}
