/*
 * Compresses written bytes with zlib at the given level, using a Deflater made per stream that
 * close() also ends.
 */
package com.android.dazhihui.ui.delegate.model.zip;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * zlib 压缩输出流，压缩级别可选（0-9）。
 */
public class DeflaterStream extends DeflaterOutputStream {

    public DeflaterStream(OutputStream out, int level) {
        super(out, new Deflater(level));
    }

    @Override
    public void close() throws java.io.IOException {
        super.close();
        // DeflaterOutputStream does not end a caller-supplied Deflater, so it is ended here to
        // free its native memory.
        def.end();
    }
}
