/*
 * Returns a short type name for a file. The checks run in a fixed order and the first matching
 * signature wins.
 */
package com.ralviro.sdk.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileTypeUtil {

    /**
     * The file's type read from its first bytes (jpg, png, gif, bmp, webp, mp4), else the
     * extension of its name.
     */
    public static String getFileType(File file) {
        byte[] head = new byte[12];
        // Stays 0 if the file cannot be opened, while read returns -1 for an empty file. Both fail
        // every length guard and fall through to the name.
        int n = 0;
        try (InputStream in = new FileInputStream(file)) {
            // One read may return fewer bytes than the file holds; each check requires n to cover
            // every byte it tests.
            n = in.read(head);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        // "ftyp" at bytes 4 to 7 marks an ISO media box, which is reported as mp4 whatever brand
        // follows.
        if (n >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            return "mp4";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "photo.JPEG" gives "JPEG" with its case kept, and a name without a dot gives "".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }
}
