/*
 * Holds static URL helpers and fixed-size arrays; directoryOf gives the base directory of a URL.
 */
package com.android.dazhihui.ui.widget.html;

public class UrlUtils
{
	public static int noneValue = -1;
	public static int stackCapacity = 16;
	public static int invalidIndex = -1;
	public static int startIndex = -1;
	public static int[] intStack = new int[stackCapacity];
	public static int stringStackCapacity = 16;
	public static String[] stringStack = new String[stringStackCapacity];

	// 去除url后面的参数
	public static String directoryOf(String url)
	{
		if (url == null)
		{
			return "";
		}

		if (!url.startsWith("http://") && !url.startsWith("https://"))
		{
			url = "http://" + url;
		}

		int index = url.indexOf("?");
		if (index > 0)
		{
			url = url.substring(0, index);
		}

		index = url.length() - 1;
		while (index >= 0)
		{
			if (url.charAt(index) == '/' || url.charAt(index) == '\\')
			{
				break;
			}
			index--;
		}
		index += 1;
		String dir = url.substring(0, index);
		if (dir.equals("http://") || dir.equals("https://"))
		{
			dir = url + "/";
		}
		return dir;
	}
}
