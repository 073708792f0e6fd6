/*
 * Turns markup bytes fetched for a URL into a drawable page, and resolves the link and image
 * addresses found on it. setCurUrl must come before executeData, which splits that URL into
 * urlRoot and urlBase. It then decodes the bytes with the encoding field, parses them with Parser
 * into a tag tree and hands the tree to WapRender. WapRender holds the rendered page, scrolling
 * and hot spots, and most methods here just forward to it. getUrl uses the stored root and base to
 * make relative addresses absolute, and paint draws inside the constructor's region.
 */
package com.android.dazhihui.wml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class Browser {

	private WapRender wapRender;
	
	private boolean onEvent;
	private boolean isActive;
	private Hashtable onEventParaTable;
	private Parser parser;
	private String curUrl;
	private String encoding = "UTF-8";
	/**
	 * Both are derived from curUrl by getUrlRootAndBase and read by getUrl: urlRoot for addresses
	 * starting with a slash, urlBase for other relative ones.
	 */
	String urlRoot,
			 urlBase;
	int x, y, width, height;
	public int fontHeight;
	Bitmap noneImage;
	private WindowsManager application;
	
	private byte loadStep = 0;

	/**
	 * Copies the region that paint translates to and clips to; fontHeight is the global game font
	 * height plus 2.
	 */
	public Browser(Rectangle region) {
		x = region.x;
		y = region.y;
		width = region.width;
		height = region.height;

		fontHeight = Globe.gameFontHeight + 2;

		noneImage = Globe.non_img;
		parser = new Parser();
		wapRender = new WapRender(this);
		wapRender.setWindowsManager(application);
	}
	
	public Browser(WindowsManager application) {
		parser = new Parser();
		wapRender = new WapRender(this);
		wapRender.setWindowsManager(application);
	}
	
	public void setWindowsManager(WindowsManager application){
		this.application = application;
	}

	public void setEncoding(String stringArg) {
		this.encoding = stringArg;
	}

	public String getEncoding() {
		return encoding;
	}

	public void onEvent(Hashtable ht) {
		onEvent = true;
		onEventParaTable = ht;
	}

	private void executeOnEvent() {
		String strType = (String) onEventParaTable.get("type");
		if (strType != null && !strType.equals("")) {
			String strHref;
			if (strType.equals("onenterforward")) {
				strHref = (String) onEventParaTable.get("href");

			} else if (strType.equals("onenterbackward")) {

			} else if (strType.equals("ontimer")) {

			} else if (strType.equals("onpick")) {

			}
		}
	}

	public int getLoadStep(){
		return loadStep;
	}
	public void setCurUrl(String strURL) {
		curUrl = strURL;
	}

	/**
	 * urlRoot and urlBase are recomputed from curUrl first, so setCurUrl must already have been
	 * called. Null data renders an error page instead, with the failed URL as a link.
	 */
	public void executeData(byte[] abyInfoData) {
		getUrlRootAndBase(curUrl);
		if (abyInfoData == null) {
			String nulldata = "无法访问服务器<br>页面<a href=\"" + curUrl + "\">" + curUrl + "</a><br/>没有找到\n<br/>请尝试使用cmnet连接.";
			nulldata += "<br/>";
			renderString(nulldata);
		} else {
			renderOnePage(abyInfoData);
		}
		wapRender.setFirstShow();
	}
	
	/**
	 * If BitmapFactory cannot decode the data it returns null, and nothing is handed to the
	 * renderer.
	 */
	public void executeImg(byte[] abyInfoData){
		Bitmap img = BitmapFactory.decodeByteArray(abyInfoData, 0, abyInfoData.length);
		if(img != null){
			wapRender.setImgElement(img);
		}
	}
	
	
	
	
	/**
	 * Renders without recomputing urlRoot and urlBase or calling setFirstShow, and ignores null
	 * data instead of showing the error page.
	 */
	public void executeData_2(byte[] abyInfoData) {
		if (abyInfoData != null) {
			renderOnePage(abyInfoData);
		}
	}
	
	public void executeData_3(byte[] abyInfoData) {
		if (abyInfoData != null) {
			renderOnePage_2(abyInfoData);
		}
	}

	public int getAllLine() {
		return wapRender.getLineNum();
	}
	
	/**
	 * Returns null when the renderer has no further image; otherwise the address is resolved
	 * against the current page, and any remaining &amp; becomes &.
	 */
	public String getNextImgUrl(){
		String url = wapRender.getNextImgUrl();
		if(url != null){
			url = getUrl(url);
			url = Tools.RepString(url, "&amp;", "&");
		}
		return url;
	}
	public boolean touchDown(int x, int y){
		return wapRender.touchDown(x, y);
	}
	
	public void renderString(String s) {
		// This encodes with the encoding field, which renderOnePage also decodes with; the platform
		// default charset is used only if that encoding is unsupported.
		byte[] tmpData;
		try {
			tmpData = s.getBytes(encoding);
		} catch (Exception e) {
			tmpData = s.getBytes();
		}
		renderOnePage(tmpData);
	}

	public void renderOnePage(byte[] buf) {
		Functions.Log("renderOnePage begin:" +buf.length);
		wapRender.isReSet=true;
		InputStreamReader in ;
		ByteArrayInputStream bin = new ByteArrayInputStream(buf, 0, buf.length);
		try{
			in = new InputStreamReader(bin, encoding);
		} catch (Exception e1) {
			e1.printStackTrace();
			in = new InputStreamReader(bin);
		}
		Vector v = parser.toDocument(in);
		Vector v2;
		try {
			v2 = parser.tree(v);
		} catch (Exception e) {
			e.printStackTrace();
			wapRender.reset();
			wapRender.explainTag(v, null);
			return;
		}
		wapRender.reset();
		wapRender.explainTag(v2, null);
	}
	
	public void renderOnePage_2(byte[] buf) {
		InputStreamReader in;
		ByteArrayInputStream bin = new ByteArrayInputStream(buf, 0, buf.length);
		try{
			in = new InputStreamReader(bin, encoding);			
		} catch (Exception e1) {
			e1.printStackTrace();
			in = new InputStreamReader(bin);
		}
		Vector v = parser.toDocument(in);
		Vector v2;
		try {
			v2 = parser.tree(v);
		} catch (Exception e) {
			e.printStackTrace();
			wapRender.reset_2();
			wapRender.explainTag_2(v, null);
			return;
		}

		wapRender.reset_2();
		wapRender.explainTag_2(v2, null);
	}

	/**
	 * The root comes from the full URL, but the base comes from the URL with its query cut off.
	 * For a URL ending in page.wml?id=1, the base is computed from the part ending in page.wml.
	 */
	public void getUrlRootAndBase(String url) {
		urlRoot = Tools.GetURLRoot(url);
		int attrLoc = url.indexOf('?');
		String s;
		if (attrLoc != -1) {
			s = url.substring(0, attrLoc);
		} else {
			s = url;
		}
		urlBase = Tools.GetURLBase(s);
	}

	//从href/src中得到正确的url
	public String getUrl(String s0) {
		// A value with this prefix is returned untouched, before any trimming or unescaping.
		if(s0.startsWith("l=1024&"))//参数等等过来时按照如下"l=1024&"格式写
			return s0;

		String s = s0;	
		//去除开头的空格
		while (s.startsWith(" ")) {
			s = s.substring(1);
		}
		
		s = Tools.RepString(s, "&amp;", "&");
		
		// Checks run in this order: absolute http or https addresses are kept, a fragment returns
		// the current page, a leading slash or backslash is dropped and the rest appended to
		// urlRoot, and anything else is appended to urlBase. Example: ' /x.wml' loses its space,
		// then its slash, and becomes urlRoot + 'x.wml'.
		if (s.startsWith("http://") || s.startsWith("https://")) {
			return s;
		}
		if (s.startsWith("#")) {
			return curUrl;
		}
		if (s.startsWith("/") || s.startsWith("\\")) {
			s = s.substring(1);
			return urlRoot + s;
		}
		
		return urlBase + s;
	}

	//把&#x形式的字符引用转为对应字符
	public String convert(String s) {
		while (true) {
			// Each pass replaces the first hex reference. The search for ';' starts at the '&', so
			// pos2 stays equal to pos1 only when no ';' follows; the loop then stops and leaves
			// that reference and any later ones as they are.
			int pos1 = s.indexOf("&#x");
			if (pos1 == -1) {
				break;
			}
			
			int pos2 = pos1;
			for (int i = pos1, param = s.length(); i < param; i++) {
				if (s.charAt(i) == ';') {
					pos2 = i;
					break;
				}
			}

			if (pos2 == pos1) {
				break;
			}
			String str;
			try {
				// Example: '&#x41;' parses 41 as hex, giving 65, which is 'A'. Bad hex digits or
				// an out-of-range code point throw IllegalArgumentException (NumberFormatException
				// is a subclass), and the reference is then removed.
				str = new String(Character.toChars(Integer.parseInt(s.substring(pos1 + 3, pos2), 16)));
			} catch (IllegalArgumentException e) {
				str = "";
			}
			
			s = s.substring(0, pos1) + str + s.substring(pos2 + 1);
		}
		return s;
	}

	//去除字符串中的标记
	public String replaceTagString(String s) {
		s = Tools.RepString(s, "&copy;", "(c)"); //版权标志
		s = Tools.RepString(s, "&amp;", "&"); //&
		s = Tools.RepString(s, "&lt;", "<"); //<
		s = Tools.RepString(s, "&gt;", ">"); //>
		s = Tools.RepString(s, "&nbsp;", " "); //空格
		s = Tools.RepString(s, "&apos;", "'"); //单引号/apostrophes
		s = Tools.RepString(s, "&quot;", "\""); //引号
		s = Tools.RepString(s, "&#039;", "'");
		s = Tools.RepString(s, "&#8226;", "\u25aa");
		return s;
	}

	//把unicode转义序列转为字符
	public String unicodeToString(String str) {
		int offset = 0;
		if (str != null) {
			StringBuffer strBuf = new StringBuffer();
			// 每4个字符表示一个unicode
			for (int i = 0; i < str.length(); i++) {
				int temp = str.charAt(i);
				// 判断unicode的格式
				if (temp == '\\') {
					// On a backslash, i skips it and the next character, then any further 'u'
					// letters. So a backslash, one or two u's and 0041 all append 'A', and i += 3
					// plus the loop's i++ moves past the four digits. With fewer than four
					// characters left, i returns to the backslash, which is appended as is.
					// Non-hex digits throw NumberFormatException.
					offset = i;
					i += 2;
					while (str.length() > i && str.charAt(i) == 'u') {
						i++;
					}
					if (str.length() >= i + 4) {
						temp = Integer.parseInt(str.substring(i, i + 4), 16);
						i += 3;
					} else i = offset;
				}
				//转成char型
				strBuf.append((char) temp);
			}
			return strBuf.toString();
		}
		return null;
	}

	/**
	 * Returns the index one before the first prefix wider than lengArg (at least 1 when the string
	 * can be split), or 0 if the whole string fits. 0 is the "no break needed" signal used by doLine.
	 */
	private int changLine(String sArg, int lengArg, boolean dealwithAscLine) {
		int sLen = 0;
		int sNum = 0;
		String sTemp;

		for (int i = 0; i <= sArg.length(); i++) {
			sTemp = sArg.substring(0, i);
			sLen = strWidth(sTemp);
			if (sLen > lengArg) {
				// Example: with 10 px per character and lengArg 35, the four-character prefix is
				// the first too wide, so 3 is returned. If the first character alone is too wide,
				// 1 is returned while more characters follow, so each line takes at least one
				// character; a lone too-wide character returns 0.
				sNum = (i > 1) ? i - 1 : (i < sArg.length() ? 1 : 0);
				break;
			}
		}
		return sNum;
	}


	/**
	 * With 10 px characters and a limit of 35, 'abcdefg' gives 'abc', 'def', 'g'. A newline that
	 * ends a piece is dropped from that line. If an exception occurs, the lines found so far are
	 * returned.
	 */
	public Vector doLine(String sourceStrArg, int lineLengArg) {
		int tmpint = 0;
		Vector dealedText = new Vector();
		String tmpStr;
		
		try {
			while (true) {
				tmpint = changLine(sourceStrArg, lineLengArg, false);
				if (tmpint == 0) {
					dealedText.addElement(sourceStrArg);
					return dealedText;
				} else {
					if(sourceStrArg.charAt(tmpint-1)=='\n')
						tmpStr = sourceStrArg.substring(0, tmpint - 1);
					else
						tmpStr = sourceStrArg.substring(0, tmpint);
					dealedText.addElement(tmpStr);
					sourceStrArg = sourceStrArg.substring(tmpint,sourceStrArg.length());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dealedText;

	}

	@SuppressWarnings("unused")
	public Bitmap loadImage(String strURL) {
		Bitmap image = null;
		byte[] abyInfoData = null;
		try {
			strURL = Tools.RepString(strURL, "&amp;", "&");
			if (abyInfoData != null) {
				image = BitmapFactory.decodeByteArray(abyInfoData, 0, abyInfoData.length);
				
			}
			if (image == null) {
				image = noneImage;
			}
		} catch (Exception e) {
			e.printStackTrace();
			image = noneImage;
		}
		return image;
	}
	

	public boolean onPressedKeyUp() {
		return wapRender.scrollUp();
	}
	

	public void onPressedKeyDown() {
		wapRender.scrollDown();
	}


	public void nextLine() {
		wapRender.nextLine();
	}


	public void lastLine() {
		wapRender.lastLine();
	}

	public int getCurLine(){
		return wapRender.getCurLine();
	}
	
	public String getNextUrl() {
		String href = null;

		// Returns null when there is no hot spot; otherwise its address is resolved by getUrl.
		HotSpot h = wapRender.getHotSpot();
		if (h != null) {
			href = getUrl(h.url);
		}
		return href;
	}

	public String getUrlBase() {
		return urlBase;
	}

	public int strWidth(String String) {
		return BaseFuction.stringWidth0(String);
	}

	public void setIsActive(boolean b) {
		isActive = b;
	}

	/**
	 * The translate sits outside save and restore, so it is undone by hand; the clip is relative
	 * to the region's origin.
	 */
	public void paint(Canvas g) {
		g.translate(x, y);
		g.save();
		g.clipRect(0,0,width,height);
		wapRender.render(g, isActive);
		g.restore();
		g.translate(-x, -y);
	}

	public String getWapRenderSB(){
		return wapRender.getSB();
	}
	public String getWapRenderUITitle(){
		return wapRender.getUITitle();
	}
	public boolean isEmpty(){
		return wapRender.isEmpty();
	}
	/**
	 * Afterwards wapRender is null, so every method that forwards to it throws
	 * NullPointerException.
	 */
	public void destroy() {
		wapRender.destory();
		wapRender.destory();
		parser = null;
		noneImage = null;
		curUrl = null;
		wapRender = null;
	}
}
