/*
 * Inserts whole pieces of text (RObject) at the cursor and tracks them so they can be found again
 * by their rule symbol. setObject puts each piece in the text as a colored ObjectSpan and records
 * that span in mSpans. removeObject deletes the matching pieces from both the field and mSpans.
 * getTextCleanCoin returns a copy of the text without them and leaves the field unchanged. The
 * span positions are read live from the Editable, so both methods follow any edits made after
 * insertion.
 */
package com.android.dazhihui.ui.huixinhome.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 可插入整体文字(RObject)的输入框：插入的文字按其颜色显示，可按规则符号整体移除
 */
public class REditText extends EditText {

    /**
     * Spans added by setObject, in insertion order. A span whose text was edited away can report
     * start -1 or an empty range, so both readers check start >= 0 and end > start.
     */
    private final List<ObjectSpan> mSpans = new ArrayList<>();

    public REditText(Context context) {
        super(context);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在光标处插入
     */
    public void setObject(RObject object) {
        if (object == null) {
            return;
        }
        String show = object.getShowText();
        Editable editable = getText();
        // getSelectionStart is -1 when the field has no cursor, so the piece then goes at offset
        // 0.
        int start = Math.max(getSelectionStart(), 0);
        editable.insert(start, show);
        ObjectSpan span = new ObjectSpan(object);
        // EXCLUSIVE_EXCLUSIVE stops text typed right at either edge from joining the span.
        // Example: "$ABC$" inserted at 3 spans 3..8, and the cursor moves to 8.
        editable.setSpan(span, start, start + show.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpans.add(span);
        setSelection(start + show.length());
    }

    /**
     * 移除规则符号为 rule 的全部插入文字
     */
    public void removeObject(String rule) {
        Editable editable = getText();
        Iterator<ObjectSpan> iterator = mSpans.iterator();
        while (iterator.hasNext()) {
            ObjectSpan span = iterator.next();
            if (span.object.getObjectRule().equals(rule)) {
                // Both offsets are read before the span is removed, because afterwards
                // getSpanStart and getSpanEnd no longer know it.
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                editable.removeSpan(span);
                if (start >= 0 && end > start) {
                    editable.delete(start, end);
                }
                // Removing through the iterator keeps the loop valid; the entry is dropped even
                // when its text was already gone.
                iterator.remove();
            }
        }
    }

    /**
     * 去掉规则符号为 rule 的插入文字后的文本
     */
    public String getTextCleanCoin(String rule) {
        // The copy has the same characters as the Editable, so span offsets can index the builder
        // directly.
        StringBuilder builder = new StringBuilder(getText().toString());
        Editable editable = getText();
        List<int[]> ranges = new ArrayList<>();
        for (ObjectSpan span : mSpans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            if (span.object.getObjectRule().equals(rule) && start >= 0 && end > start) {
                ranges.add(new int[]{start, end});
            }
        }
        // 从后往前删，前面的位置不受影响
        Collections.sort(ranges, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                // Sorts by start in descending order. For ranges [2,5] and [8,11], 8..11 is
                // deleted first, so the offsets 2..5 still point at the same characters.
                return b[0] - a[0];
            }
        });
        for (int[] range : ranges) {
            builder.delete(range[0], range[1]);
        }
        return builder.toString();
    }

    /**
     * A ForegroundColorSpan that keeps its RObject, so a span found in the text can be matched
     * back to its rule.
     */
    private static class ObjectSpan extends ForegroundColorSpan {
        final RObject object;

        ObjectSpan(RObject object) {
            super(object.getObjectColor());
            this.object = object;
        }
    }
}
