/*
 * Opens a PDF bundled in the app's assets by copying it to the cache directory and passing a
 * read-only descriptor of that copy, with the password, to PdfiumCore.
 */
package com.github.barteksc.pdfviewer.c;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.github.barteksc.pdfviewer.d.FileUtils;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class AssetSource implements DocumentSource {

    private final String assetName;

    public AssetSource(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException {
        PdfDocument document;
        // The asset is copied again on every call, overwriting the earlier cache file.
        document = core.newDocument(ParcelFileDescriptor
                .open(FileUtils.copyAssetToCacheFile(context, assetName),
                        ParcelFileDescriptor.MODE_READ_ONLY), password);
        return document;
    }

}
