package com.android.dazhihui.wml;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * WML/HTML 的简单解析：toDocument 把文本切成标签与文字，tree 按开始、结束标签组成树
 */
public class Parser {

	/** 标签；tree 之后 children 为其中的标签与文字 */
	public static class Tag {
		public String name;
		/**
		 * A repeated attribute keeps its last value.
		 */
		public Hashtable<String, String> attributes = new Hashtable<String, String>();
		/** 结束标签 */
		public boolean end;
		/** 自闭合标签，如 &lt;br/&gt; */
		public boolean empty;
		public Vector<Object> children = new Vector<Object>();

		public String get(String key) {
			return attributes.get(key);
		}
	}

	/** 不需要结束标签的标签 */
	private static final String[] VOID_TAGS = { "br", "img", "input", "meta", "go", "setvar", "timer",
			"postfield", "hr", "link", "noop", "prev" };

	/** 文字（String）与标签（Tag）的序列；注释、处理指令与 DOCTYPE 略去 */
	public Vector<Object> toDocument(Reader in) {
		Vector<Object> v = new Vector<Object>();
		StringBuilder text = new StringBuilder();
		try {
			int c;
			while ((c = in.read()) != -1) {
				if (c != '<') {
					text.append((char) c);
					continue;
				}
				StringBuilder tag = new StringBuilder();
				// Holds the open quote character, or 0, so a '>' inside a quoted value does not
				// end the tag.
				int quote = 0;
				while ((c = in.read()) != -1) {
					// Inside a "!--" comment, only a '>' right after "--" ends it, and quotes are
					// not tracked there.
					if (quote == 0 && c == '>' && (tag.indexOf("!--") != 0 || tag.lastIndexOf("--") == tag.length() - 2)) {
						break;
					}
					if ((c == '"' || c == '\'') && tag.indexOf("!--") != 0) {
						// A quote closes only on the same character, so an apostrophe inside
						// double quotes stays text.
						quote = quote == 0 ? c : (quote == c ? 0 : quote);
					}
					tag.append((char) c);
				}
				String t = tag.toString();
				// Dropped without flushing pending text, so the text on both sides joins into one
				// string.
				if (t.startsWith("!") || t.startsWith("?")) {
					continue;
				}
				// Pending text is flushed before the tag so the original order is kept.
				addText(v, text);
				v.addElement(parseTag(t));
			}
		} catch (IOException e) {
			// On a read error, the tokens parsed so far are still returned.
			e.printStackTrace();
		}
		addText(v, text);
		return v;
	}

	private static void addText(Vector<Object> v, StringBuilder text) {
		// Line breaks and tabs become spaces, but runs of spaces are not collapsed.
		String s = text.toString().replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
		if (s.trim().length() > 0) {
			v.addElement(s);
		}
		text.setLength(0);
	}

	private static Tag parseTag(String t) {
		Tag tag = new Tag();
		t = t.trim();
		// "/p" gives end=true with name p, and a trailing '/' as in "br/" sets empty.
		if (t.startsWith("/")) {
			tag.end = true;
			t = t.substring(1).trim();
		}
		if (t.endsWith("/")) {
			tag.empty = true;
			t = t.substring(0, t.length() - 1).trim();
		}
		int i = 0;
		while (i < t.length() && !Character.isWhitespace(t.charAt(i))) {
			i++;
		}
		tag.name = t.substring(0, i).toLowerCase();
		while (i < t.length()) {
			while (i < t.length() && Character.isWhitespace(t.charAt(i))) {
				i++;
			}
			int k = i;
			// A key ends at '=' or whitespace, so "a = b" and "a=b" parse alike.
			while (i < t.length() && t.charAt(i) != '=' && !Character.isWhitespace(t.charAt(i))) {
				i++;
			}
			String key = t.substring(k, i).toLowerCase();
			while (i < t.length() && Character.isWhitespace(t.charAt(i))) {
				i++;
			}
			String value = "";
			// An attribute without '=' keeps the value "", e.g. "checked".
			if (i < t.length() && t.charAt(i) == '=') {
				i++;
				while (i < t.length() && Character.isWhitespace(t.charAt(i))) {
					i++;
				}
				if (i < t.length() && (t.charAt(i) == '"' || t.charAt(i) == '\'')) {
					char q = t.charAt(i++);
					int e = t.indexOf(q, i);
					// An unclosed quote takes the rest of the tag as the value.
					e = e == -1 ? t.length() : e;
					value = t.substring(i, e);
					i = e + 1;
				} else {
					int e = i;
					while (e < t.length() && !Character.isWhitespace(t.charAt(e))) {
						e++;
					}
					value = t.substring(i, e);
					i = e;
				}
			}
			if (key.length() > 0) {
				tag.attributes.put(key, value);
			}
		}
		// Void names are marked empty even without '/', so tree never waits for their end tag.
		for (String v : VOID_TAGS) {
			if (v.equals(tag.name)) {
				tag.empty = true;
			}
		}
		return tag;
	}

	/** 组成树：结束标签找不到对应的开始标签时抛出 IllegalStateException */
	public Vector<Object> tree(Vector<Object> tokens) {
		Vector<Object> root = new Vector<Object>();
		Vector<Tag> open = new Vector<Tag>();
		for (Object o : tokens) {
			// Tokens go into the innermost open tag's children, or into the root when none is
			// open.
			Vector<Object> parent = open.isEmpty() ? root : open.lastElement().children;
			if (o instanceof Tag && ((Tag) o).end) {
				String name = ((Tag) o).name;
				int i = open.size() - 1;
				// Searches from the innermost open tag outward; for p, b, x, /p, setSize closes
				// both p and b.
				while (i >= 0 && !open.elementAt(i).name.equals(name)) {
					i--;
				}
				if (i < 0) {
					throw new IllegalStateException("unmatched </" + name + ">");
				}
				open.setSize(i);
			} else {
				parent.addElement(o);
				// The tag is added to its parent first, then pushed so later tokens become its
				// children.
				if (o instanceof Tag && !((Tag) o).empty) {
					open.addElement((Tag) o);
				}
			}
		}
		return root;
	}
}
