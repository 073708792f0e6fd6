/*
 * Builds a PDF from an InputStream by converting it with Util.toByteArray and passing the
 * resulting bytes, with the password, to PdfiumCore; the context is not used.
 */
package com.github.barteksc.pdfviewer.c;

import android.content.Context;

import com.github.barteksc.pdfviewer.util.Util;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamSource implements DocumentSource {
    private InputStream inputStream;

    public InputStreamSource(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException {
        PdfDocument document;
        document = core.newDocument(Util.toByteArray(inputStream), password);
        return document;
    }
}
