/*
 * Copies an app asset into the cache directory under the asset's name plus a "-pdfview.pdf"
 * suffix, streaming it in 1 KB chunks and closing both streams in nested finally blocks.
 */
package com.github.barteksc.pdfviewer.d;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static File copyAssetToCacheFile(Context context, String filename) throws IOException {
        File cacheFile = new File(context.getCacheDir(), filename + "-pdfview.pdf");

        // An asset path such as "docs/a.pdf" maps to cache/docs/a.pdf-pdfview.pdf, so the
        // subdirectory must exist before FileOutputStream opens the file.
        if(filename.contains("/")){
            cacheFile.getParentFile().mkdirs();
        }

        copyToFile(context.getAssets().open(filename), cacheFile);
        return cacheFile;
    }

    /**
     * The caller's inputStream is closed here whether or not the copy succeeds.
     */
    public static void copyToFile(InputStream inputStream, File file) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            // Ensure that the InputStreams are closed even if there's an exception.
            try {
                if ( inputStream != null ) {
                    inputStream.close();
                }
            } finally {
                // If we opened the OutputStream then close it.
                if (out != null) {
                    out.close();
                }
            }
        }
    }

}
