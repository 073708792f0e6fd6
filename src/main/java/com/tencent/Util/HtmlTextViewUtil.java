/*
 * Converts HTML message strings into SpannableStringBuilders for text views. Each anchor's URLSpan
 * is replaced with a private ClickableSpan that colors the link and sends taps through click
 * tracking and in-app navigation. Each public method pulls the color value out of anchor style
 * attributes with a regex and parses the text with Html.fromHtml. It can put a sender name in
 * front, then pairs the extracted colors by index with the URLSpans it finds. Overloads differ in
 * newline handling, fallback color, the underline flag they pass, ImageGetter use, and whether
 * bare web addresses are linked. Nothing is shared between calls, and each call builds a fresh
 * builder.
 */
package com.tencent.Util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;

import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTextViewUtil {

	/**
	 * Returns an empty builder for null or empty input. Otherwise it turns every line break into
	 * <br>, so fromHtml keeps it instead of collapsing it to whitespace. This also lets the anchor
	 * regex, whose dot does not match line terminators, see tags that were split across lines.
	 * Links without an extracted color fall back to #3366cc and get the underline flag true.
	 */
	public static SpannableStringBuilder chatMansgeHtml(Context context,
			String respons, SpannableString sendName) {
		if (TextUtils.isEmpty(respons))
			return SpannableStringBuilder.valueOf("");
		respons = respons.replace("\r\n", "<br>");
		respons = respons.replace("\r", "<br>");
		respons = respons.replace("\n", "<br>");
		// The #1001 marker is swapped for a middle dot before parsing, so the marker itself never
		// reaches the rendered text.
		respons = respons.replace("#1001", "·");
		// Example: <a href="u" style="color:#ff0000;"> matches up to the closing quote of style.
		// The color is the text after color: up to the next semicolon, or else up to the quote,
		// trimmed to #ff0000. An anchor with no color adds no entry, so a list position counts
		// only colored anchors.
		Pattern p = Pattern.compile("<a .*? style=\".*?\"");
		Matcher m = p.matcher(respons);
		List<String> colors = new ArrayList<String>();
		while (m.find()) {
			String regex = m.group();
			int idx = regex.indexOf("color:");
			if (idx > -1) {
				int endxIdx = regex.indexOf(";", idx);
				if (endxIdx < 0) {
					endxIdx = regex.indexOf("\"", idx);
				}
				if (endxIdx > -1) {
					String color = regex.substring(idx + "color:".length(),
							endxIdx).trim();
					colors.add(color);
				}
			}
		}
		// Colors are read before parsing because fromHtml keeps only the href of an anchor, as a
		// URLSpan, and drops its style attribute.
		Spanned span = Html.fromHtml(respons, null, null);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The sender name goes first, so every span position after it is shifted by its length.
		// That is why start and end are read back from the builder instead of computed.
		if (sendName != null) {
			builder.append(sendName);
		}
		builder.append(span);
		int end = builder.length();
		// getSpans scans the whole builder, so a URLSpan inside sendName is rewrapped too and
		// takes index 0 when pairing with colors. The returned array is a snapshot, so setting and
		// removing spans in the loop does not change what is iterated.
		URLSpan[] urlspans = builder.getSpans(0, end, URLSpan.class);
		if (urlspans != null) {
			for (int i = 0; i < urlspans.length; i++) {
				URLSpan urlSpan = urlspans[i];
				String color = "#3366cc";
				if (i < colors.size()) {
					color = colors.get(i);
				}
				builder.setSpan(new MyURLSpan(context, urlSpan.getURL(), color,
						true), builder.getSpanStart(urlSpan), builder
						.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Removing the original URLSpan leaves MyURLSpan as the only click handler on the
				// range. Otherwise URLSpan's own onClick, which starts a VIEW intent, would also
				// fire.
				builder.removeSpan(urlSpan);
			}
		}
		return builder;
	}

	/**
	 * Hex colors in #RRGGBB form that Color.parseColor accepts, usable as the color argument of
	 * the overloads below.
	 */
	public final static String COLOR_SEND = "#fff211";
	public final static String COLOR_RECEIVE = "#3e6ac5";
	
	/**
	 * Keys colors by anchor ordinal rather than list order, then also links bare web addresses in
	 * the text. The color argument is both the fallback for anchors without a style color and the
	 * color of auto-detected addresses.
	 */
	public static SpannableStringBuilder chatMansgeHtml(Context context,
			String respons, SpannableString sendName,boolean needUnderLine,String color) {
		if (TextUtils.isEmpty(respons))
			return SpannableStringBuilder.valueOf("");
		respons = respons.replace("\r\n", "<br>");
		respons = respons.replace("\r", "<br>");
		respons = respons.replace("\n", "<br>");
		respons = respons.replace("#1001", "·");
		Pattern p = Pattern.compile("<a .*? style=\".*?\"");
		Matcher m = p.matcher(respons);
		// Every opening <a ...> is counted, colored or not, so index is the anchor's ordinal.
		// Keying collorMap by it stops a later anchor's color from sliding onto an earlier plain
		// one. Example: a plain first anchor and a second with color:#00f give {"1":"#00f"}, so
		// span 0 takes the fallback and span 1 takes #00f.
		Pattern p1 = Pattern.compile("<a .*?>");
		m = p1.matcher(respons);
		List<String> colors = new ArrayList<String>();
		// colors keyed by the position of the <a> tag
		HashMap<String, String> collorMap = new HashMap<String, String>();
		int index = 0;
		while (m.find()) {
			String regex = m.group();
			int idx = regex.indexOf("color:");
			if (idx > -1) {
				int endxIdx = regex.indexOf(";", idx);
				if (endxIdx < 0) {
					endxIdx = regex.indexOf("\"", idx);
				}
				if (endxIdx > -1) {
					String color_ = regex.substring(idx + "color:".length(),
							endxIdx);
					colors.add(color_.trim());
					collorMap.put(index + "", color_.trim());
				}
			}
			index++;
		}

		Spanned span = Html.fromHtml(respons, null, null);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (sendName != null) {
			builder.append(sendName);
		}
		builder.append(span);
		int end = builder.length();
		URLSpan[] urlspans = builder.getSpans(0, end, URLSpan.class);
		if (urlspans != null) {
			for (int i = 0; i < urlspans.length; i++) {
				URLSpan urlSpan = urlspans[i];
				String colorValue = collorMap.get(i + "");
				// A missing or empty map entry falls back to the color argument, which may itself
				// be empty. In that case MyURLSpan draws with the paint's link color.
				if(TextUtils.isEmpty(colorValue))colorValue = color;
				builder.setSpan(new MyURLSpan(context, urlSpan.getURL(),
						colorValue, needUnderLine), builder
						.getSpanStart(urlSpan), builder.getSpanEnd(urlSpan),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.removeSpan(urlSpan);
			}
		}
		//find url
		Matcher m2 = Patterns.WEB_URL.matcher(builder);
		 while (m2.find()) {
			String url = m2.group();
            builder.setSpan(new MyURLSpan(context, url, color, needUnderLine),
            		m2.start(),
            		m2.end(),
            		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
		 // A second pass with AUTOLINK_WEB_URL adds spans for its own matches, so a range found by
		 // both passes carries one span from each.
		 m2 = Patterns.AUTOLINK_WEB_URL.matcher(builder);
		 while (m2.find()) {
			String url = m2.group();
            builder.setSpan(new MyURLSpan(context, url, color, needUnderLine),
            		m2.start(),
            		m2.end(),
            		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
		return builder;
	}
	
	/**
	 * Same flow as the first chatMansgeHtml but with no newline or #1001 rewriting, so raw line
	 * breaks become whitespace in fromHtml. Links without a color get an empty string, which
	 * MyURLSpan draws in the default link color. The underline flag passed is false.
	 */
	public static SpannableStringBuilder mansgeHtml2(Context context,
			String respons, SpannableString sendName) {
		if (TextUtils.isEmpty(respons))
			return SpannableStringBuilder.valueOf("");
		Pattern p = Pattern.compile("<a .*? style=\".*?\"");
		Matcher m = p.matcher(respons);
		List<String> colors = new ArrayList<String>();
		while (m.find()) {
			String regex = m.group();
			int idx = regex.indexOf("color:");
			if (idx > -1) {
				int endxIdx = regex.indexOf(";", idx);
				if (endxIdx < 0) {
					endxIdx = regex.indexOf("\"", idx);
				}
				if (endxIdx > -1) {
					String color = regex.substring(idx + "color:".length(),
							endxIdx).trim();
					colors.add(color);
				}
			}
		}
		Spanned span = Html.fromHtml(respons, null, null);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (sendName != null) {
			builder.append(sendName);
		}
		builder.append(span);
		int end = builder.length();
		URLSpan[] urlspans = builder.getSpans(0, end, URLSpan.class);
		if (urlspans != null) {
			for (int i = 0; i < urlspans.length; i++) {
				URLSpan urlSpan = urlspans[i];
				String color = "";
				if (i < colors.size()) {
					color = colors.get(i);
				}
				builder.setSpan(new MyURLSpan(context, urlSpan.getURL(), color,
						false), builder.getSpanStart(urlSpan), builder
						.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.removeSpan(urlSpan);
			}
		}
		return builder;
	}

	/**
	 * Colors are extracted as in the other methods, but every link gets the fixed ARGB color
	 * #ffaaaaaa whatever its style says. The underline flag is false.
	 */
	public static SpannableStringBuilder mansgeHtmlHome(Context context,
			String response, SpannableString sendName) {
		if (TextUtils.isEmpty(response))
			return SpannableStringBuilder.valueOf("");
		Pattern p = Pattern.compile("<a .*? style=\".*?\"");
		Matcher m = p.matcher(response);
		List<String> colors = new ArrayList<String>();
		while (m.find()) {
			String regex = m.group();
			int idx = regex.indexOf("color:");
			if (idx > -1) {
				int endxIdx = regex.indexOf(";", idx);
				if (endxIdx < 0) {
					endxIdx = regex.indexOf("\"", idx);
				}
				if (endxIdx > -1) {
					String color = regex.substring(idx + "color:".length(),
							endxIdx).trim();
					colors.add(color);
				}
			}
		}
		Spanned span = Html.fromHtml(response, null, null);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (sendName != null) {
			builder.append(sendName);
		}
		builder.append(span);
		int end = builder.length();
		URLSpan[] urlspans = builder.getSpans(0, end, URLSpan.class);
		if (urlspans != null) {
			for (int i = 0; i < urlspans.length; i++) {
				URLSpan urlSpan = urlspans[i];
				String color = "#ffaaaaaa";
				builder.setSpan(new MyURLSpan(context, urlSpan.getURL(), color,
						false), builder.getSpanStart(urlSpan), builder
						.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.removeSpan(urlSpan);
			}
		}
		return builder;
	}

	/**
	 * Same as mansgeHtml2 except that the underline flag passed to MyURLSpan is true.
	 */
	public static SpannableStringBuilder mansgeHtml(Context context,
			String response, SpannableString sendName) {
		if (TextUtils.isEmpty(response))
			return SpannableStringBuilder.valueOf("");
		Pattern p = Pattern.compile("<a .*? style=\".*?\"");
		Matcher m = p.matcher(response);
		List<String> colors = new ArrayList<String>();
		while (m.find()) {
			String regex = m.group();
			int idx = regex.indexOf("color:");
			if (idx > -1) {
				int endxIdx = regex.indexOf(";", idx);
				if (endxIdx < 0) {
					endxIdx = regex.indexOf("\"", idx);
				}
				if (endxIdx > -1) {
					String color = regex.substring(idx + "color:".length(),
							endxIdx).trim();
					colors.add(color);
				}
			}
		}
		Spanned span = Html.fromHtml(response, null, null);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (sendName != null) {
			builder.append(sendName);
		}
		builder.append(span);
		int end = builder.length();
		URLSpan[] urlspans = builder.getSpans(0, end, URLSpan.class);
		if (urlspans != null) {
			for (int i = 0; i < urlspans.length; i++) {
				URLSpan urlSpan = urlspans[i];
				String color = "";
				if (i < colors.size()) {
					color = colors.get(i);
				}
				builder.setSpan(new MyURLSpan(context, urlSpan.getURL(), color,
						true), builder.getSpanStart(urlSpan), builder
						.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.removeSpan(urlSpan);
			}
		}
		return builder;
	}

	/**
	 * Stands in for URLSpan so taps are tracked and routed in-app, and so the link color can come
	 * from the message instead of the theme. One instance is created per link and holds that
	 * link's url and color.
	 */
	private static class MyURLSpan extends ClickableSpan {
		String url;
		Context context;
		String color;
		boolean isHavaUnderLine;

		public MyURLSpan(Context context, String url, String color,
				boolean isHavaUnderLine) {
			this.url = url;
			this.context = context;
			this.color = color;
			this.isHavaUnderLine = isHavaUnderLine;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View widget) {
			// Reports the click to the analytics helper first. For two fixed URLs it then records
			// a user-action statistic with a separate code each. Finally it hands the url and the
			// span's context to LinkageJumpUtil.gotoPageAdv.
			SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			Uri.parse(url);

			if ("https://mobile-news.example/wap/style/platform/readme/agreement14.html"
					.equals(url)) {
				Functions.statisticsUserAction("", 21284);
			}
			if("https://mobile-news.example/wap/style/platform/readme/agreement13.html".equals(url)){
				Functions.statisticsUserAction("", 21285);
			}
			LinkageJumpUtil.gotoPageAdv(url, context, "", null);
		}

		@Override
		public void updateDrawState(TextPaint ds) {

			// An empty color means the paint's theme link color. Color.parseColor accepts #RRGGBB,
			// #AARRGGBB and some named colors. Anything else, such as rgb(255,0,0) from a style
			// attribute, throws IllegalArgumentException, which is caught so the link still draws
			// in the default link color.
			if (TextUtils.isEmpty(color)) {
				ds.setColor(ds.linkColor);
			} else {
				try {
					int color_ = Color.parseColor(color);
					ds.setColor(color_);
				} catch (Exception e) {
					e.printStackTrace();
					ds.setColor(ds.linkColor);
				}
			}
			isHavaUnderLine = false;
			ds.setUnderlineText(isHavaUnderLine);
		}
	}

	/**
	 * Passes an ImageGetter to fromHtml so <img> tags can resolve drawables, and uses the color
	 * argument for anchors past the end of the extracted list. response must be non-null, because
	 * there is no empty check and Pattern.matcher throws on null.
	 */
	public static SpannableStringBuilder mansgeHtml(Context context,
			String response, Html.ImageGetter imageGetter,
			SpannableString sendName,boolean needUnderLine,String color) {
		Pattern p = Pattern.compile("<a .*? style=\".*?\"");
		Matcher m = p.matcher(response);
		List<String> colors = new ArrayList<String>();
		while (m.find()) {
			String regex = m.group();
			int idx = regex.indexOf("color:");
			if (idx > -1) {
				int endxIdx = regex.indexOf(";", idx);
				if (endxIdx < 0) {
					endxIdx = regex.indexOf("\"", idx);
				}
				if (endxIdx > -1) {
					String color_ = regex.substring(idx + "color:".length(),
							endxIdx).trim();
					colors.add(color_);
				}
			}
		}

		Spanned span = Html.fromHtml(response, imageGetter, null);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (sendName != null) {
			builder.append(sendName);
		}
		builder.append(span);
		int end = builder.length();
		URLSpan[] urlspans = builder.getSpans(0, end, URLSpan.class);
		if (urlspans != null) {
			for (int i = 0; i < urlspans.length; i++) {
				URLSpan urlSpan = urlspans[i];
				// Example: two anchors where only the first has color:red give colors [red]. Span
				// 0 draws red and span 1 uses the color argument.
				String color2 = color;
				if (i < colors.size()) {
					color2 = colors.get(i);
				}
				builder.setSpan(new MyURLSpan(context, urlSpan.getURL(), color2,
						needUnderLine), builder.getSpanStart(urlSpan), builder
						.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.removeSpan(urlSpan);
			}
		}
		return builder;
	}
	
	/**
	 * Same as the ImageGetter overload but uses one-argument fromHtml, so no image loader is
	 * supplied. response must be non-null here as well.
	 */
	public static SpannableStringBuilder mansgeHtml(Context context,
			String response,SpannableString sendName,boolean needUnderLine,String color) {
		Pattern p = Pattern.compile("<a .*? style=\".*?\"");
		Matcher m = p.matcher(response);
		List<String> colors = new ArrayList<String>();
		while (m.find()) {
			String regex = m.group();
			int idx = regex.indexOf("color:");
			if (idx > -1) {
				int endxIdx = regex.indexOf(";", idx);
				if (endxIdx < 0) {
					endxIdx = regex.indexOf("\"", idx);
				}
				if (endxIdx > -1) {
					String color_ = regex.substring(idx + "color:".length(),
							endxIdx).trim();
					colors.add(color_);
				}
			}
		}

		Spanned span = Html.fromHtml(response);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (sendName != null) {
			builder.append(sendName);
		}
		builder.append(span);
		int end = builder.length();
		URLSpan[] urlspans = builder.getSpans(0, end, URLSpan.class);
		if (urlspans != null) {
			for (int i = 0; i < urlspans.length; i++) {
				URLSpan urlSpan = urlspans[i];
				String color2 = color;
				if (i < colors.size()) {
					color2 = colors.get(i);
				}
				builder.setSpan(new MyURLSpan(context, urlSpan.getURL(), color2,
						needUnderLine), builder.getSpanStart(urlSpan), builder
						.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.removeSpan(urlSpan);
			}
		}
		return builder;
	}

	/**
	 * The previous overload with the underline flag fixed to true. response must be non-null.
	 */
	public static SpannableStringBuilder mansgeHtml(Context context,
			String response,SpannableString sendName,String color) {
		Pattern p = Pattern.compile("<a .*? style=\".*?\"");
		Matcher m = p.matcher(response);
		List<String> colors = new ArrayList<String>();
		while (m.find()) {
			String regex = m.group();
			int idx = regex.indexOf("color:");
			if (idx > -1) {
				int endxIdx = regex.indexOf(";", idx);
				if (endxIdx < 0) {
					endxIdx = regex.indexOf("\"", idx);
				}
				if (endxIdx > -1) {
					String color_ = regex.substring(idx + "color:".length(),
							endxIdx).trim();
					colors.add(color_);
				}
			}
		}

		Spanned span = Html.fromHtml(response);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (sendName != null) {
			builder.append(sendName);
		}
		builder.append(span);
		int end = builder.length();
		URLSpan[] urlspans = builder.getSpans(0, end, URLSpan.class);
		if (urlspans != null) {
			for (int i = 0; i < urlspans.length; i++) {
				URLSpan urlSpan = urlspans[i];
				String color2 = color;
				if (i < colors.size()) {
					color2 = colors.get(i);
				}
				builder.setSpan(new MyURLSpan(context, urlSpan.getURL(), color2,
						true), builder.getSpanStart(urlSpan), builder
						.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.removeSpan(urlSpan);
			}
		}
		return builder;
	}

}
