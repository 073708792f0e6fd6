/*
 * Copies, reads, writes and deletes files, with helpers for assets, hex and Base64 content and
 * timestamped image names. Every stream transfer goes through the 8 KB copy loop, and every writer
 * first creates missing parent folders. Readers load the whole file into memory, and the hex and
 * Base64 helpers are built on readFileWithByte2 and writeFile.
 */
package com.ralviro.sdk.core.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Stops at -1, the end of the stream; a 0 return would also stop it, but read only gives 0
        // for a zero-length buffer.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        // The mkdirs result is ignored; if it fails, opening the FileOutputStream throws instead.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        makeParent(dest);
        // Both streams close even when the copy throws. An existing dest is overwritten, and a
        // failed copy can leave it partly written.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    public static void copyFile(String src, String dest) throws IOException {
        copyFile(new File(src), new File(dest));
    }

    /**
     * Copies the asset at assetPath to the file destPath.
     */
    public static void copyFileFromAssets(Context context, String assetPath, String destPath) {
        File dest = new File(destPath);
        makeParent(dest);
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            // On failure the partial destination is deleted and nothing is thrown, so a caller
            // sees the failure only as a missing file.
            e.printStackTrace();
            dest.delete();
        }
    }

    public static String readFileInAssets(Context context, String assetPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole asset is held in memory and decoded as UTF-8.
            return new String(out.toByteArray(), "UTF-8");
        }
    }

    /**
     * Deletes the file, or the directory with all it holds.
     */
    public static void delDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so a file goes straight to delete. Directories
        // are emptied first because delete removes only empty ones.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delDir(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes what the directory holds but the entries named keep, and the directory itself when
     * nothing is kept.
     */
    public static void delDir(File dir, String keep) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // keep is compared only against direct children; a deeper entry with the same name
                // is deleted with its parent.
                if (!child.getName().equals(keep)) {
                    delDir(child);
                }
            }
        }
        // While a kept entry remains, the directory is not empty, so this delete fails silently
        // and the directory stays.
        dir.delete();
    }

    public static byte[] readFileWithByte2(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        }
    }

    public static String readFile(String path) throws IOException {
        return readFile(path, Charset.forName("utf-8"));
    }

    public static String readFile(String path, Charset charset) throws IOException {
        return new String(readFileWithByte2(path), charset);
    }

    public static String readHexString(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : readFileWithByte2(path)) {
            // Each byte becomes two lowercase hex digits: byte -1 gives "ff" and 10 gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String readWithBase64(String path) throws IOException {
        // NO_WRAP leaves out line breaks, giving one unbroken Base64 string.
        return Base64.encodeToString(readFileWithByte2(path), Base64.NO_WRAP);
    }

    public static void writeFile(String path, byte[] bytes) throws IOException {
        // Overwrites any existing content.
        writeFile(path, bytes, false);
    }

    public static void writeFile(String path, byte[] bytes, boolean append) throws IOException {
        File file = new File(path);
        makeParent(file);
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
        }
    }

    public static void writeFile(String path, String data, Charset charset) throws IOException {
        writeFile(path, data.getBytes(charset), false);
    }

    public static void writeFile(String path, String data, Charset charset, boolean append) throws IOException {
        writeFile(path, data.getBytes(charset), append);
    }

    /**
     * Writes the bytes that a hex string such as "48656c6c6f" stands for.
     */
    public static void SaveHexString(String path, String hex) throws IOException {
        SaveHexString(path, hex, false);
    }

    public static void SaveHexString(String path, String hex, boolean append) throws IOException {
        // Each pair of hex digits becomes one byte, so "48ff" gives 0x48 and 0xFF. An odd length
        // drops the last digit, and a non-hex pair throws NumberFormatException before anything is
        // written.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        writeFile(path, bytes, append);
    }

    public static void saveStrWithBase64(String path, String base64) throws IOException {
        saveStrWithBase64(path, base64, false);
    }

    public static void saveStrWithBase64(String path, String base64, boolean append) throws IOException {
        // A malformed Base64 string throws IllegalArgumentException before the file is touched.
        writeFile(path, Base64.decode(base64, Base64.DEFAULT), append);
    }

    public static String createBitmapFileName() {
        return createBitmapFileName(".jpg");
    }

    public static String createBitmapFileName(String suffix) {
        // The name carries the current time down to milliseconds, so two calls in the same
        // millisecond give the same name. Locale.US keeps the digits ASCII.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + suffix;
    }
}
