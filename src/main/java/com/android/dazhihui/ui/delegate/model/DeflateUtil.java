/*
 * Compresses byte arrays through DeflaterStream and inflates them back with InflaterInputStream.
 * Both methods swallow every exception and return null, so callers must check for null. decompress
 * also refuses any stream that inflates past twice the expected size.
 */
package com.android.dazhihui.ui.delegate.model;

import com.android.dazhihui.ui.delegate.model.zip.DeflaterStream;
import java.util.zip.InflaterInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DeflateUtil {

    public static byte[] compress(byte[] content) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
            // The second argument, 9, is passed straight to DeflaterStream. The output grows from
            // an initial 1024-byte buffer.
            DeflaterStream dos = new DeflaterStream(bout, 9);
            dos.write(content);
            // Closing before toByteArray lets the stream write its remaining output into bout.
            // Reading earlier could return a truncated result.
            dos.close();
            byte[] output = bout.toByteArray();
            bout.close();
            return output;
        } catch (Exception ex) {
        }
        return null;
    }

    public static byte[] decompress(byte[] content, int size) {
        try {
            // A negative expected size is rejected before any stream is opened.
            if (size < 0) {
                return null;
            }
            // The product is taken in long so large sizes cannot wrap around. For example, size
            // 1500000000 gives 3000000000, which exceeds the int range. With size 1000 the limit
            // is 2000, so 2001 inflated bytes make the method return null.
            long limit = (long) size * 2;
            ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
            byte[] chunk = new byte[1024];
            ByteArrayInputStream bin = new ByteArrayInputStream(content);
            InflaterInputStream dis = new InflaterInputStream(bin);
            long cur = 0;
            try {
                while (true) {
                    int read = dis.read(chunk, 0, chunk.length);
                    if (read == -1) {
                        break;
                    }
                    cur += read;
                    // The check runs after each read of up to 1024 bytes. The oversized data is
                    // therefore dropped before it is written to output.
                    if (cur > limit) {
                        dis.close();
                        bin.close();
                        return null;
                    }
                    output.write(chunk, 0, read);
                }
            } catch (IOException e) {
                dis.close();
                // The inflater is closed and the exception rethrown. The outer catch then turns it
                // into a null result.
                throw e;
            }

            byte[] result = output.toByteArray();
            dis.close();
            bin.close();
            return result;
        } catch (Exception ex) {
        }
        return null;
    }
}
