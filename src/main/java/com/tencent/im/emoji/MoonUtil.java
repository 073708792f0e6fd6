package com.tencent.im.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * Shows message text: web addresses become links. The emoticon codes (such as "[微笑]") have no
 * pictures among the resources, so they stay as their text.
 */
public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (!(textView instanceof TextView)) {
            return;
        }
        SpannableString text = new SpannableString(TextUtils.isEmpty(value) ? "" : value);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        ((TextView) textView).setText(text);
    }
}
