package com.tencent.im.util;

import com.android.dazhihui.R;

/**
 * The icon of a file in a file message. The resources hold one file icon, so every kind of file
 * shows it.
 */
public class FileIcons {

    public static int smallIcon(String fileName) {
        return R.drawable.message_plus_file_selector;
    }
}
