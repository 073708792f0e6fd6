/*
 * Static helpers shared across the SDK: string and map comparison, JSON checks, path schemes,
 * dp/px conversion, key/value data in SharedPreferences or in plain files, process and box names,
 * file digests, and bitmap decoding, rotation, compression and saving. The image path runs from a
 * compressComplex variant through compress, readPictureDegree and rotaingImageView to saveBitmap,
 * in that order. Many helpers catch their own exceptions and return null, false or 0 instead of
 * throwing.
 */
package com.ralviro.sdk.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.ralviro.sdk.DeveloperConfig;
import com.ralviro.sdk.YTWSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;

public class Utils {

    private static final String SP_NAME = "ytw_sdk_data";
    private static final String PBOX_NAME_PART = ":pbox";
    /**
     * One Gson instance, shared by all callers through getGson.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null counts as empty here: isSame(null, "") is true, while isSame(null, "a") is false.
     */
    public static boolean isSame(String a, String b) {
        return TextUtils.equals(a == null ? "" : a, b == null ? "" : b);
    }

    /**
     * Null and empty maps count as equal to each other. When both have entries, Map.equals
     * decides, so {a=1} matches {a=1} whatever the two map classes are.
     */
    public static boolean isSame(Map a, Map b) {
        boolean aEmpty = a == null || a.isEmpty();
        boolean bEmpty = b == null || b.isEmpty();
        if (aEmpty || bEmpty) {
            return aEmpty == bEmpty;
        }
        return a.equals(b);
    }

    public static boolean isSameMap(Map<String, String> a, Map<String, String> b) {
        return isSame(a, b);
    }

    /**
     * Returns false only when fastjson throws while parsing; the parsed value itself is discarded.
     */
    public static boolean isJSONValid(String text) {
        try {
            JSON.parse(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "wxfile://tmp/a.png" gives "tmp/a.png", "file:///sdcard/a.png" gives "/sdcard/a.png".
     */
    public static String delSchema(String path) {
        if (path == null) {
            return null;
        }
        // Only the first "://" counts, and a path without one is returned unchanged.
        int index = path.indexOf("://");
        return index < 0 ? path : path.substring(index + 3);
    }

    public static boolean isSchemaLegal(String path) {
        return path != null && path.startsWith("wxfile://");
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 28 px at density 2.75 is about 10.18, plus 0.5, truncated
        // to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private static SharedPreferences sp(Context context) {
        // Every key/value helper that uses SharedPreferences shares this one private ytw_sdk_data
        // file.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, String value) {
        // apply() writes to disk in the background, but a read right afterwards in the same
        // process already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static void saveData(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String readDataStr(Context context, String key) {
        // Returns null when the key is absent.
        return sp(context).getString(key, null);
    }

    public static int readDataInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    /**
     * Kept in a plain file so that every box process reads what another one wrote.
     */
    public static void saveDataInFile(Context context, String key, String value) {
        // Each key becomes its own file under the app's files dir and is overwritten whole;
        // failures are only printed, not reported.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readDataInFile(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Reads until the buffer, sized to the file's length at open time, is full or the
            // stream ends early, and decodes only the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean getDebug(Context context) {
        // Both the DeveloperConfig switch and the app's debuggable flag must be on for this to
        // return true.
        return DeveloperConfig.isDebug()
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process id against the running processes; when none matches or the list is
        // unavailable, it falls back to the application's main process name.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    private static Application currentApplication() {
        try {
            // Reaches the current Application through reflection on ActivityThread, so callers
            // need no Context; any failure gives null.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The part of a box process name after the package name; the box index follows it.
     */
    public static String getPBoxNamePart() {
        return PBOX_NAME_PART;
    }

    public static String getPBoxName(int index) {
        Application app = currentApplication();
        String packageName = app == null ? "" : app.getPackageName();
        // With index 2 and package p this gives "p:pbox2"; without an Application the package part
        // is empty, giving ":pbox2".
        return packageName + PBOX_NAME_PART + index;
    }

    /**
     * A box action ("open.boxN") can be visited while its box is in memory; any other name while
     * that package is installed.
     */
    public static boolean canVisit(String packageName) {
        Application app = currentApplication();
        if (app == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Names starting with open.box are checked against the boxes in memory instead of the
        // package manager.
        if (packageName.startsWith("open.box")) {
            return YTWSDK.isPBoxInMemory(packageName, app);
        }
        try {
            app.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void delDir(String path) {
        if (path != null) {
            FileUtils.delDir(new File(path));
        }
    }

    private static String digest(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB blocks and stops at the first read that returns 0 or less.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each byte becomes two lowercase hex digits, so MD5 gives 32 characters and SHA-1
                // gives 40.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on any failure, such as a missing file or an unknown algorithm.
            return null;
        }
    }

    public static String getMd5ByFile(File file) {
        return digest(file, "MD5");
    }

    public static String getFileSha1(File file) {
        return digest(file, "SHA-1");
    }

    /**
     * Decodes a Base64 picture, with or without a "data:image/...;base64," head.
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            int comma = base64.indexOf("base64,");
            // Everything up to and including "base64," is dropped; a null input throws inside the
            // try and so gives null.
            String data = comma >= 0 ? base64.substring(comma + "base64,".length()) : base64;
            byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            // decodeByteArray itself returns null for bytes that do not form a picture.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getLoacalBitmap(String path) {
        if (path == null) {
            return null;
        }
        // Any failure, including a missing file, gives null.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The JPEG bytes of the bitmap, for the caller to Base64-encode.
     */
    public static byte[] bitmapToBase64Byte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always JPEG at quality 100, so any transparency in the bitmap is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Defaults to JPEG at quality 100.
        return saveBitmap(bitmap, path, 100, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Creates missing parent folders before opening the stream, so a new destination
            // folder needs no preparation.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns compress()'s own result, and false on any exception.
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotations are mapped; flipped or unknown orientations, and
            // unreadable files, give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering is on, so the rotated pixels are smoothed rather than nearest-sampled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes srcPath scaled down so that its longer side stays within maxSide (0: no limit),
     * turns it upright and writes it to destPath.
     */
    private static boolean compress(int maxSide, int quality, Bitmap.CompressFormat format, String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        int longer = Math.max(options.outWidth, options.outHeight);
        // Doubles the sample until the longer side fits. For a 4000 px side with maxSide 1440, it
        // compares against 1440, then 2880, then stops at sample 4 because 4000 <= 5760, which
        // decodes about 1000 px. A maxSide of 0 keeps the sample at 1.
        while (maxSide > 0 && longer > maxSide * sample) {
            sample *= 2;
        }
        // Fresh options, so that the second pass decodes pixels at the chosen sample size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // Null when the file is missing or is not a picture; nothing is written in that case.
        if (bitmap == null) {
            return false;
        }
        // The EXIF rotation is baked into the pixels, because saving through Bitmap.compress
        // writes no EXIF data.
        int degree = readPictureDegree(srcPath);
        if (degree != 0) {
            bitmap = rotaingImageView(degree, bitmap);
        }
        return saveBitmap(bitmap, destPath, quality, format);
    }

    public static boolean compressComplex(Context context, int quality, Bitmap.CompressFormat format, String srcPath, String destPath) {
        // Limits the longer side to the longer screen side, for example 2400 on a 1080x2400
        // screen.
        int max = Math.max(getScreenWidth(context), getScreenHeight(context));
        return compress(max, quality, format, srcPath, destPath);
    }

    public static boolean compressComplex1440(Context context, int quality, Bitmap.CompressFormat format, String srcPath, String destPath) {
        return compress(1440, quality, format, srcPath, destPath);
    }

    public static boolean compressComplexNew(int quality, String srcPath, String destPath) {
        // A maxSide of 0 means full size, so only rotation and re-encoding as JPEG take place.
        return compress(0, quality, Bitmap.CompressFormat.JPEG, srcPath, destPath);
    }

    /**
     * Opening the camera once makes the system ask for the camera permission when it is missing.
     */
    public static boolean tryToCheckAndGetCameraPermission() {
        Camera camera = null;
        try {
            // Opens the default camera; the result only tells whether opening worked, and the
            // finally block releases any camera that was opened.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
