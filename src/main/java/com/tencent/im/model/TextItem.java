/*
 * Letter-header item for an alphabetic contact index. It sorts by text ignoring case and files
 * itself under the group TextComparator derives from the text's start, or "#" when none.
 */
package com.tencent.im.model;

import android.text.TextUtils;

import com.tencent.im.query.TextComparator;

/**
 * 文字项，用于显示字母表
 */
public class TextItem extends AbsContactItem implements Comparable<TextItem> {

    private final String text;

    public TextItem(String text) {
        // Null becomes "", so getText, belongsGroup and compareTo never see null.
        this.text = text == null ? "" : text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return -2;
    }


    @Override
    public String belongsGroup() {
        String secondString = TextComparator.getLeadingUp(this.text);
        // Text with no leading group, such as "", lands under "#".
        return TextUtils.isEmpty(secondString) ? "#" : secondString;
    }

    @Override
    public int compareTo(TextItem o) {
        return TextComparator.compareIgnoreCase(this.text, o.text);
    }
}
