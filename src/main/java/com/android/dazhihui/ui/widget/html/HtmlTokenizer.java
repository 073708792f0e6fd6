package com.android.dazhihui.ui.widget.html;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;
import java.util.Vector;

/**
 * Splits (WML-like) markup into tokens: an HtmlTag for each tag and a String for each run of text,
 * with the common entities decoded; comments and declarations are dropped.
 */
public class HtmlTokenizer
{
	/** Tags that never have a closing tag. */
	private static final String[] VOID_TAGS = {"br", "img", "hr", "meta", "link", "input"};

	public Vector<Object> tokenize(Reader reader)
	{
		Vector<Object> tokens = new Vector<Object>();
		StringBuilder text = new StringBuilder();
		try
		{
			int c;
			while ((c = reader.read()) != -1)
			{
				if (c == '<')
				{
					addText(tokens, text);
					StringBuilder tag = new StringBuilder("<");
					while ((c = reader.read()) != -1 && c != '>')
					{
						tag.append((char) c);
					}
					tag.append('>');
					String data = tag.toString();
					if (data.startsWith("<!") || data.startsWith("<?") || data.length() <= 2)
					{
						continue;
					}
					tokens.add(new HtmlTag(data));
				}
				else
				{
					text.append((char) c);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		addText(tokens, text);
		return tokens;
	}

	private static void addText(Vector<Object> tokens, StringBuilder text)
	{
		String s = text.toString().trim();
		text.setLength(0);
		if (s.length() > 0)
		{
			tokens.add(decode(s));
		}
	}

	private static String decode(String s)
	{
		return s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	/**
	 * Checks that every opened tag is closed in order and gives the tokens back in document
	 * order; unbalanced markup throws, and the caller then reads the tokens as they are.
	 */
	public Vector<Object> buildTree(Vector<Object> tokens)
	{
		Stack<String> open = new Stack<String>();
		for (Object o : tokens)
		{
			if (!(o instanceof HtmlTag))
			{
				continue;
			}
			HtmlTag tag = (HtmlTag) o;
			String name = tag.getName().toLowerCase();
			if (tag.getState() == 1 && !isVoid(name))
			{
				open.push(name);
			}
			else if (tag.getState() == 2)
			{
				if (open.isEmpty() || !open.pop().equals(name))
				{
					throw new IllegalStateException("unbalanced tag </" + name + ">");
				}
			}
		}
		if (!open.isEmpty())
		{
			throw new IllegalStateException("unclosed tag <" + open.peek() + ">");
		}
		return new Vector<Object>(tokens);
	}

	private static boolean isVoid(String name)
	{
		for (String v : VOID_TAGS)
		{
			if (v.equals(name)) return true;
		}
		return false;
	}
}
