/*
 * Creates a PDF document from the byte array reference stored at construction, passing it with the
 * password straight to PdfiumCore; the context argument is not used.
 */
package com.github.barteksc.pdfviewer.c;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class ByteArraySource implements DocumentSource {
    private byte[] data;

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException {
        PdfDocument document;
        document = core.newDocument(data, password);
        return document;
    }
}
