package com.android.dazhihui.ui.delegate.model.zip;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * zlib 解压输入流。
 */
public class InflaterStream extends InflaterInputStream {

    public InflaterStream(InputStream in) {
        super(in);
    }
}
