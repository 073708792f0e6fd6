/*
 * Turns parsed HTML nodes into plain text and a title. Only the contents of opening card tags are
 * read: br tags become line breaks and text nodes are appended unchanged. processNodes and
 * readCard share one Enumeration, so readCard consumes a card's nodes and processNodes resumes
 * after its closing tag. reset must run before processing, because the text buffer is created
 * there.
 */
package com.android.dazhihui.ui.widget.html;

import com.android.dazhihui.ui.screen.BaseActivity;

import java.util.Enumeration;
import java.util.Vector;

public class HtmlContentBuilder
{
	private final int maxCards = 8;
	private final int maxBodies = 2;
	private int cardCount = 0;
	private int bodyDepth = 0;
	private String pendingText = "";
	private Vector elements;
	private Vector cards;
	private Vector bodies;
	private int elementCount;
	private int viewWidth;
	private int viewHeight;
	private HtmlParser parser;
	private BaseActivity activity;

	private int nodeIndex = 0;
	private String currentTitle = null;
	private String currentText = null;
	private String headerText = "";
	private String footerText = "";
	private StringBuffer text;

	private String linkText = "";
	private String title;

	public HtmlContentBuilder(HtmlParser p)
	{
		parser = p;
		viewWidth = parser.width;
		viewHeight = parser.height;
		elements = new Vector();
		cards = new Vector();
		bodies = new Vector();
	}

	/**
	 * 设置Activity
	 */
	public void setActivity(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	public void reset()
	{
		text = new StringBuffer();
	}

	public String getText()
	{
		return text.toString();
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * Walks the nodes and collects the title and text of each opened card.
	 */
	public void processNodes(Vector al, String tagname)
	{
		Enumeration e = al.elements();

		while (e.hasMoreElements())
		{
			Object o = e.nextElement();
			// elementCount grows once for every element visited, both here and in readCard.
			elementCount++;
			if (o instanceof HtmlTag)
			{
				HtmlTag tag = (HtmlTag) o;

				if (tag.getName().equals("head"))
				{
					continue;
				}
				else if (tag.getName().equals("card")
						&& tag.getState() == 1)
				{
					// The card's contents are consumed by readCard from this same enumeration.
					readCard(e, tag);
				}
				else if (tag.getName().equals("body"))
				{
					tag.getState();
				}
			}
		}
	}

	private void readCard(Enumeration e, HtmlTag card)
	{
		String tagname = card.getName();
		// Each card read replaces title, so the last card read sets it; a card with no title
		// attribute gives null.
		title = card.getAttribute("title");

		while (e.hasMoreElements())
		{
			// A card without a matching closing tag reads to the end of the enumeration.
			Object o = e.nextElement();
			elementCount++;
			if (o instanceof HtmlTag)
			{
				HtmlTag tag = (HtmlTag) o;
				String name = tag.getName();

				// Stops at the first closing tag with the card's name, including one that closes a
				// card nested inside it.
				if (name.equals(tagname)
						&& tag.getState() == 2)
				{
					break;
				}
				else if (name.equals("p"))
				{

				}
				else if (name.equals("br"))
				{
					text.append("\n");
				}

			}
			else
			{
				// Non-tag nodes are cast to String and appended unchanged; tags other than br add
				// nothing.
				text.append((String) o);
			}
		}
	}

}
