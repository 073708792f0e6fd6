/*
 * Opens a PDF from a File on disk through a read-only ParcelFileDescriptor handed to PdfiumCore; a
 * missing file makes ParcelFileDescriptor.open throw FileNotFoundException, an IOException.
 */
package com.github.barteksc.pdfviewer.c;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

public class FileSource implements DocumentSource {

    private File file;

    public FileSource(File file) {
        this.file = file;
    }

    @Override
    public PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException {
        PdfDocument document;
        document = core.newDocument(ParcelFileDescriptor
                .open(file, ParcelFileDescriptor.MODE_READ_ONLY), password);
        return document;
    }

}
