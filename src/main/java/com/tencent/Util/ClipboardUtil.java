/*
 * Static helpers around the legacy android.text ClipboardManager: one copies text into the system
 * clipboard, the other reports how long the current clipboard text is.
 */
package com.tencent.Util;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtil
{
    public static final void clipboardCopyText(Context context, CharSequence text)
    {
        ClipboardManager cbmgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != cbmgr)
            cbmgr.setText(text);
    }

    public static final int clipboardTextLength(Context context)
    {
        ClipboardManager cbmgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = null;
        if (null != cbmgr)
            text = cbmgr.getText();
        // Returns 0 both when there is no clipboard service and when the clipboard holds no text.
        return null != text ? text.length() : 0;
    }
}
