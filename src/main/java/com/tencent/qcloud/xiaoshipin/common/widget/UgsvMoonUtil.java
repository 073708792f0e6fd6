/*
 * Emoticon helpers for comment text that keep codes as plain text. Display text is wrapped
 * unchanged in a SpannableStringBuilder, and typed input is left as it is.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * 短视频评论中的表情。表情编码（如“[微笑]”）在资源中没有图片，保持为文字
 */
public class UgsvMoonUtil {

    /**
     * 把文本转成可显示的内容
     *
     * @param scale 表情相对字号的缩放
     * @param align 表情对齐方式
     */
    public static SpannableStringBuilder replaceEmoticons(Context context, String value, float scale, int align) {
        // A null value becomes an empty builder rather than failing.
        return new SpannableStringBuilder(value == null ? "" : value);
    }

    /**
     * 输入框中新输入的一段 [start, start + count)：表情编码没有图片可换，文字保持原样
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
    }
}
