/*
 * Decodes HTML bytes, tokenizes them into a node tree and passes the nodes to an
 * HtmlContentBuilder, whose collected text and title it then exposes. If the tree cannot be built,
 * the flat token list is processed instead.
 */
package com.android.dazhihui.ui.widget.html;

import com.android.dazhihui.ui.screen.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class HtmlParser
{
	int width;
	int height;

	private String encoding = "UTF-8";

	private HtmlTokenizer tokenizer = new HtmlTokenizer();
	private HtmlContentBuilder contentBuilder = new HtmlContentBuilder(this);

	public HtmlParser(BaseActivity activity){
		contentBuilder.setActivity(activity);
	}
	
	public void parse(byte[] bytes)
	{
		// Null input is ignored, so the result of the previous parse stays in place.
		if (bytes != null)
		{
			parseBytes(bytes);
		}
	}

	public void parseBytes(byte[] bytes)
	{
		ByteArrayInputStream in = new ByteArrayInputStream(bytes, 0, bytes.length);
		InputStreamReader inr = null;
		try
		{
			inr = new InputStreamReader(in, encoding);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// If the reader cannot be created with the configured encoding, the platform default
			// charset is used instead.
			inr = new InputStreamReader(in);
		}
		Vector<Object> tokensvtr = tokenizer.tokenize(inr);
		Vector<Object> nodesvtr = null;
		try
		{
			nodesvtr = tokenizer.buildTree(tokensvtr);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// reset drops the text from earlier parses before the nodes are processed again.
			contentBuilder.reset();
			contentBuilder.processNodes(tokensvtr, null);
			return;
		}

		contentBuilder.reset();
		contentBuilder.processNodes(nodesvtr, null);
	}

	public String getText()
	{
		return contentBuilder.getText();
	}

	public String getTitle()
	{
		return contentBuilder.getTitle();
	}
    
}
