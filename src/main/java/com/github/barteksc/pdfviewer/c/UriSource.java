/*
 * Opens a PDF from a Uri by asking the context's ContentResolver for a read-only ("r") file
 * descriptor and handing it, with the password, to PdfiumCore.
 */
package com.github.barteksc.pdfviewer.c;

import android.content.Context;
import android.net.Uri;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class UriSource implements DocumentSource {

    private Uri uri;

    public UriSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException {
        PdfDocument document;
        document = core.newDocument(context.getContentResolver().openFileDescriptor(uri, "r"), password);
        return document;
    }

}
