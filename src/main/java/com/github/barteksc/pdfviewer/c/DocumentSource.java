/*
 * Common contract for a PDF source to turn itself into a PdfDocument, given a context, a
 * PdfiumCore and a password.
 */
package com.github.barteksc.pdfviewer.c;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public interface DocumentSource {
    PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException;
}
