/*
 * Intercepts the paste menu action and replaces the current selection with the first clip item's
 * text as a plain String, then returns true. With no clipboard service or an empty clip, it falls
 * back to the default paste.
 */
package com.welnonia.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input box: a paste inserts the clipboard's plain text at the cursor, dropping its styling.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // coerceToText also turns URI or Intent items into text; toString then drops any
                // styling spans.
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                // A missing cursor reports -1, which is clamped to 0 so the text goes at the
                // start. The min/max pair handles a selection made backwards, where start is past
                // end.
                int start = Math.max(getSelectionStart(), 0);
                int end = Math.max(getSelectionEnd(), 0);
                getText().replace(Math.min(start, end), Math.max(start, end), text.toString());
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
