package com.ralviro.sdk.core.mimetype;

import android.webkit.MimeTypeMap;

public class MimeUtils {

    /**
     * "image/png" gives "png"; parameters such as "; charset=utf-8" are dropped. Null when the type
     * is unknown.
     */
    public static String guessExtensionFromMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int semicolon = mimeType.indexOf(';');
        if (semicolon >= 0) {
            mimeType = mimeType.substring(0, semicolon);
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.trim().toLowerCase());
    }
}
