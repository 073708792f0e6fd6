/*
 * Parses one markup token into a tag name, a state and an attribute table. The state is 1 for an
 * opening tag, 2 for a closing tag and 3 for a self-closing tag. Text not wrapped in angle
 * brackets keeps state 0 and its whole string becomes the name.
 */
package com.android.dazhihui.ui.widget.html;

import java.util.Enumeration;
import java.util.Hashtable;

public class HtmlTag
{
	private String name = "";
	private Hashtable attributes = null;
	private int state = 0; 

	private String source;

	public HtmlTag()
	{

	}

	public HtmlTag(String data)
	{
		this();
		source = data; 
		if (data.charAt(0) == '<' && data.charAt(data.length() - 1) == '>')
		{
			data = data.substring(1, data.length() - 1);

			if (data.charAt(0) == '/')
			{
				data = data.substring(1).trim();
				state = 2;
			}
			else if (data.charAt(data.length() - 1) == '/')
			{
				data = data.substring(0, data.length() - 1).trim();
				state = 3;
			}
			else
			{
				data = data.trim();
				state = 1;
			}
			int index = data.indexOf(' ');
			if (index > -1)
			{
				String as = data.substring(index + 1).trim();
				parseAttributes(as);
				// The name is lowercased only when attributes follow it: '<A href=x>' gives 'a',
				// but '</P>' keeps 'P'.
				data = data.substring(0, index).trim();
				data = data.toLowerCase();
			}
			name = data;
		}
		else
		{
			name = data;
		}
	}

	/**
	 * Reads name=value pairs while an '=' remains; a quoted value runs to the next quote and an
	 * unquoted one to the next space. E.g. 'href="a b" id=3' yields href 'a b' and id '3', and a
	 * repeated name keeps its last value.
	 */
	public void parseAttributes(String str)
	{
		attributes = new Hashtable();
		while (str.indexOf('=') > -1)
		{
			int eqi = str.indexOf('=');
			String name = str.substring(0, eqi).trim();
			str = str.substring(eqi + 1).trim();
			String data;
			int swi;
			if (str.charAt(0) == '\"')
			{
				swi = str.indexOf('\"', 1);
				data = str.substring(1, swi);
			}
			else
			{
				swi = str.indexOf(' ');
				if (swi == -1)
				{
					swi = str.length();
				}
				data = str.substring(0, swi);
			}
			str = str.substring(Math.min(swi + 1, str.length())).trim();
			attributes.put(name, data);
		}
	}

	public String getName()
	{
		return name;
	}

	public String getAttribute(String name)
	{
		// Returns null when no attributes were parsed or the name is absent; names match as
		// written, case included.
		if (attributes == null)
			return null;
		Object data = attributes.get(name);
		return data != null ? (String) data : null;
	}

	public int getState()
	{
		return state;
	}
	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer("Tag name=``" + name
				+ "'' " + "state = " + state);

		if (attributes != null)
		{
			Enumeration e = attributes.keys();
			while (e.hasMoreElements())
			{
				String name = (String) e.nextElement();
				buf.append("\n\t" + name + "=``" + attributes.get(name) + "''");
			}
		}

		return buf.toString();
	}
}
