/*
 * Static helpers for URL encoding, number shortening, HTML stripping, span colouring and simple
 * URL checks.
 */
package com.android.dazhihui.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	/** URL参数编码（UTF-8），null为空串 */
	public static String encodeUrlParameter(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			// If encoding fails, the raw value is returned unencoded.
			return value;
		}
	}

	/** 万以上显示为x.x万：12345 -> 1.2万 */
	public static String getTenThousandOfANumber(int number) {
		if (Math.abs(number) < 10000) {
			return String.valueOf(number);
		}
		// Division by 10000 with one decimal place: 250000 gives "25.0万"; Locale.US keeps the
		// decimal point a dot.
		return String.format(Locale.US, "%.1f", number / 10000f) + "万";
	}

	public static String getTenThousandOfANumber(long number) {
		if (Math.abs(number) < 10000L) {
			return String.valueOf(number);
		}
		// The long overload divides as double, so large counts keep their precision.
		return String.format(Locale.US, "%.1f", number / 10000d) + "万";
	}

	public static String getTenThousandOfANumber(String number) {
		return getTenThousandOfANumber(Functions.parseLong(number));
	}

	/** HTML转成纯文本 */
	public static String getStringFromHtml(String html) {
		if (html == null) {
			return "";
		}
		// Html.fromHtml also decodes entities, unlike the regex below, which only removes tags.
		return Html.fromHtml(html).toString();
	}

	/** 去掉HTML标签 */
	public static String getStringWithoutHtmlTag(String html) {
		// Removes every <...> run but leaves entities such as &amp; as they are.
		return html == null ? "" : html.replaceAll("<[^>]*>", "");
	}

	/** 把[start, end)一段文字着色 */
	public static SpannableStringBuilder highlight(String text, int start, int end, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		// Both ends are clamped into the text: with length 5, start -2 and end 9 give 0 and 5, and
		// end below start gives an empty span.
		int s = Math.max(0, Math.min(start, builder.length()));
		int e = Math.max(s, Math.min(end, builder.length()));
		builder.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/** 是否含英文字母 */
	public static boolean judgeContainsLetterStr(String text) {
		return text != null && text.matches(".*[a-zA-Z].*");
	}

	/** 地址的协议加主机部分：http://a.b/c?d -> http://a.b */
	public static String GetURLBase(String url) {
		if (url == null) {
			return null;
		}
		int scheme = url.indexOf("://");
		int start = scheme >= 0 ? scheme + 3 : 0;
		int slash = url.indexOf('/', start);
		return slash >= 0 ? url.substring(0, slash) : url;
	}

	/** 是否为http(s)地址 */
	public static boolean isUrl(String url) {
		// Case-insensitive, and no whitespace is allowed anywhere in the address.
		return url != null && url.matches("(?i)^https?://\\S+$");
	}
}
