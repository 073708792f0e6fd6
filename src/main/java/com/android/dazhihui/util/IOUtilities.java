/*
 * Static file and stream helpers: resolving a path under external storage, copying one stream into
 * another, closing quietly, writing and reading one Java-serialized object at a path, and reading
 * a text asset into a string.
 */
package com.android.dazhihui.util;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 
 * 功  能：文件读写操作模块
 *
 */
public final class IOUtilities {
    
    /**
     * Size of the chunk buffer used by copy.
     */
    public static final int IO_BUFFER_SIZE = 4 * 1024;
    private static final String LOG_TAG = "IOUtilities";
    
    /**
     * The path is taken relative to the external storage root.
     */
    public static File getExternalFile(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }
    
    /**
     * Copies until end of stream; neither stream is flushed or closed here, so the caller owns
     * both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
    	
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
    
    /**
     * Null is ignored and any close failure is logged rather than thrown.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Could not close stream", e);
            }
        }
    }
    
    public static void writeOnDish(final Serializable toWrite, String path) throws IOException {
        File f = new File(path);
        File dir = f.getParentFile();
        // The path must have a parent directory component, since a bare file name gives a null
        // parent; a failed mkdirs surfaces when FileOutputStream is opened.
        dir.mkdirs();
        // The file stream is closed even if writeObject throws.
        final FileOutputStream fileOut = new FileOutputStream(path);
        try {
            final ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(toWrite);
            out.close();
        } finally {
            // Closing the file stream again after the object stream has closed it is a no-op.
            closeStream(fileOut);
        }
    }
    
    /**
     * Any IOException or ClassNotFoundException from reading reaches the caller; the file stream
     * is closed in finally.
     */
    public static Object readOnDish(String path) throws Exception {
        FileInputStream fileIn = new FileInputStream(path);
        try {
            ObjectInputStream in = new ObjectInputStream(fileIn);
            Object o = in.readObject();
            in.close();
            return o;
        } finally {
            closeStream(fileIn);
        }
    }
    
    public static String getFromAssets(AssetManager am, String filename) throws IOException {
        InputStreamReader isr = new InputStreamReader(am.open(filename));
        BufferedReader br = new BufferedReader(isr);
        String res = "";
        String line;
        // readLine drops line terminators, so lines are joined with no separator: "a\nb" becomes
        // "ab".
        while ((line = br.readLine()) != null) {
            res += line;
        }
        br.close();
        return res;
    }
    
}
