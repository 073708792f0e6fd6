package com.tencent.im.emoji;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * Shows message text: web addresses become links, and a tip's anchor markup its links. The emoticon codes (such as "[微笑]") have no
 * pictures among the resources, so they stay as their text.
 */
public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (!(textView instanceof TextView)) {
            return;
        }
        if (value != null && value.contains("<a href=")) {
            // a tip's words with its links as anchor markup, the rest of its text escaped
            ((TextView) textView).setText(Html.fromHtml(value));
            return;
        }
        SpannableString text = new SpannableString(TextUtils.isEmpty(value) ? "" : value);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        ((TextView) textView).setText(text);
    }
}
