/*
 * Lays out parsed page nodes (strings and Parser.Tag trees) as a list of lines of elements,
 * wrapping at browser.width. Each link gets a numbered HotSpot, and image elements are collected
 * so their bitmaps can be filled in later through getNextImgUrl and setImgElement. The same walk
 * appends the page text to sb and keeps the first non-empty card or title text as the title. After
 * layout, curLine and selected drive scrolling, link selection, touch hit-testing and drawing.
 * Each row starts at curLine and is as tall as its tallest element or the font height. Call reset
 * before laying out a new page, because otherwise every collection only grows.
 */
package com.android.dazhihui.wml;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.wml.element.Element;
import com.android.dazhihui.wml.element.ImageElement;
import com.android.dazhihui.wml.element.TextElement;

import java.util.Vector;

/**
 * 把 Parser 的结果排成行：文字按 Browser 的宽度折行，链接记为 HotSpot，图片在取得后填入。
 * 同时记下页面的标题与纯文字（getUITitle、getSB，文字以标题开头）。
 */
public class WapRender {
	private final Browser browser;
	private WindowsManager application;

	/** 重新排版的标志，renderOnePage 时置位 */
	public boolean isReSet = false;

	/**
	 * Each inner vector is one line, and new elements always go into the last one. An element's
	 * lineId is the index of its line here.
	 */
	private final Vector<Vector<Element>> lines = new Vector<Vector<Element>>();
	private final Vector<HotSpot> hotSpots = new Vector<HotSpot>();
	private final Vector<ImageElement> images = new Vector<ImageElement>();
	/**
	 * The image whose address getNextImgUrl returned last. setImgElement fills it and then clears
	 * it, so a second bitmap is dropped.
	 */
	private ImageElement pendingImage;
	/**
	 * Index into images of the next candidate that getNextImgUrl will look at.
	 */
	private int nextImage = 0;
	private final StringBuilder sb = new StringBuilder();
	private String title = "";

	/** 当前所在链接的序号，-1 为不在链接中 */
	private int linkId = -1;
	/**
	 * Width already used on the current line. Zero means the line is empty, and newLine then adds
	 * no new line, so empty lines never stack up.
	 */
	private int lineWidth = 0;
	/** 显示的第一行 */
	private int curLine = 0;
	/** 选中的链接 */
	private int selected = -1;

	public WapRender(Browser browser) {
		this.browser = browser;
	}

	public void setWindowsManager(WindowsManager application) {
		this.application = application;
	}

	/** 清除上一页 */
	public void reset() {
		lines.removeAllElements();
		hotSpots.removeAllElements();
		images.removeAllElements();
		pendingImage = null;
		nextImage = 0;
		linkId = -1;
		lineWidth = 0;
		curLine = 0;
		selected = -1;
		reset_2();
	}

	/** 只清除文字与标题 */
	public void reset_2() {
		sb.setLength(0);
		title = "";
	}

	/** 排版 nodes（文字、Parser.Tag）；href 不为 null 时整段为该链接 */
	public void explainTag(Vector<?> nodes, String href) {
		// The link spans the whole call: linkId is cleared afterwards, although tags inside nodes
		// may also open or close links.
		if (href != null) {
			startLink(href);
		}
		for (Object o : nodes) {
			explain(o, true);
		}
		if (href != null) {
			linkId = -1;
		}
	}

	/** 只取文字与标题，不排版 */
	public void explainTag_2(Vector<?> nodes, String href) {
		for (Object o : nodes) {
			explain(o, false);
		}
	}

	private void explain(Object node, boolean layout) {
		// Strings go through browser.replaceTagString before being recorded and laid out. When
		// layout is false, only sb and title change, except that onevent still calls
		// browser.onEvent.
		if (node instanceof String) {
			String text = browser.replaceTagString((String) node);
			sb.append(text);
			if (layout) {
				addText(text);
			}
			return;
		}
		Parser.Tag tag = (Parser.Tag) node;
		String name = tag.name;
		// An end tag has no children to walk. At a or anchor it closes any open link, and at a
		// block tag it breaks the line.
		if (tag.end) {
			if (name.equals("a") || name.equals("anchor")) {
				linkId = -1;
			} else if (isBlock(name)) {
				newLine(layout);
			}
			return;
		}
		if (name.equals("card") || name.equals("title")) {
			// Only the first non-empty title is kept, taken from a card's title attribute or from
			// the strings directly inside a title tag. A title tag's children are not walked
			// afterwards, so its text is not added twice.
			String t = name.equals("card") ? tag.get("title") : childText(tag);
			if (t != null && t.length() > 0 && title.length() == 0) {
				title = browser.replaceTagString(t);
				sb.append(title);
			}
			if (name.equals("title")) {
				return;
			}
		} else if (name.equals("br")) {
			sb.append('\n');
			newLine(layout);
		} else if (name.equals("a") || name.equals("anchor")) {
			String href = tag.get("href");
			// Without an href attribute, the href of a go child is used; if there are several go
			// children, the last one wins.
			if (href == null) {
				for (Object c : tag.children) {
					if (c instanceof Parser.Tag && "go".equals(((Parser.Tag) c).name)) {
						href = ((Parser.Tag) c).get("href");
					}
				}
			}
			if (href != null && layout) {
				startLink(href);
			}
		} else if (name.equals("img") && layout) {
			// Like text, the image is given whether a link is open and the index of that link.
			ImageElement img = new ImageElement(linkId != -1, linkId, lines.size(), Element.IMAGE);
			img.setSrc(tag.get("src"));
			String alt = tag.get("alt");
			if (alt != null && alt.length() > 0) {
				img.setAlt(alt);
			}
			images.addElement(img);
			place(img);
		} else if (name.equals("onevent")) {
			browser.onEvent(tag.attributes);
		} else if (isBlock(name)) {
			newLine(layout);
		}
		// linkId is saved after the opening step. After an a or anchor's children, it is cleared
		// if the children left it unchanged, otherwise the children's value is kept. A tag with no
		// children leaves its link open until its separate end tag.
		int link = linkId;
		for (Object c : tag.children) {
			explain(c, layout);
		}
		if (!tag.children.isEmpty()) {
			if (name.equals("a") || name.equals("anchor")) {
				linkId = link == linkId ? -1 : linkId;
			}
			if (isBlock(name)) {
				sb.append('\n');
				newLine(layout);
			}
		}
	}

	private static boolean isBlock(String name) {
		return name.equals("p") || name.equals("div") || name.equals("tr") || name.equals("table");
	}

	private static String childText(Parser.Tag tag) {
		StringBuilder s = new StringBuilder();
		for (Object c : tag.children) {
			if (c instanceof String) {
				s.append((String) c);
			}
		}
		return s.toString();
	}

	private void startLink(String href) {
		hotSpots.addElement(new HotSpot(href));
		linkId = hotSpots.size() - 1;
	}

	private void newLine(boolean layout) {
		if (layout && lineWidth > 0) {
			lines.addElement(new Vector<Element>());
			lineWidth = 0;
		}
	}

	private Vector<Element> currentLine() {
		if (lines.isEmpty()) {
			lines.addElement(new Vector<Element>());
		}
		return lines.lastElement();
	}

	private void place(Element e) {
		// Wraps before an element that would overflow a non-empty line. An element wider than the
		// whole line still sits alone on an empty line, and a width of 0 or less turns wrapping
		// off.
		if (browser.width > 0 && lineWidth > 0 && lineWidth + e.getWidth() > browser.width) {
			newLine(true);
		}
		e.lineId = lines.isEmpty() ? 0 : lines.size() - 1;
		currentLine().addElement(e);
		lineWidth += e.getWidth();
	}

	/** 文字按行宽折成若干段 */
	private void addText(String text) {
		int start = 0;
		// Greedy wrapping: end grows one character at a time while the text from start still fits
		// after lineWidth. For example, with width 100, lineWidth 0 and characters 30 wide, three
		// characters (90) are placed. On the next pass, 90 + 30 > 100 forces newLine and a retry
		// on the fresh line. At least one character is always taken, so the loop always advances.
		while (start < text.length()) {
			int end = start + 1;
			if (browser.width > 0) {
				while (end < text.length()
						&& lineWidth + BaseFuction.stringWidth(text.substring(start, end + 1)) <= browser.width) {
					end++;
				}
				if (lineWidth > 0 && lineWidth + BaseFuction.stringWidth(text.substring(start, end)) > browser.width) {
					newLine(true);
					continue;
				}
			} else {
				end = text.length();
			}
			place(new TextElement(text.substring(start, end), linkId != -1, linkId, lines.size(), Element.STRING,
					browser.fontHeight));
			start = end;
		}
	}

	/** 新页显示时从头开始，选中第一个链接 */
	public void setFirstShow() {
		curLine = 0;
		selected = hotSpots.isEmpty() ? -1 : 0;
	}

	/** 依次给出各图片的地址，都给过后为 null */
	public String getNextImgUrl() {
		pendingImage = null;
		// Images without a src are skipped. pendingImage is cleared first, so a bitmap that
		// arrives after the list runs out is dropped.
		while (nextImage < images.size()) {
			ImageElement img = images.elementAt(nextImage++);
			if (img.getSrc() != null) {
				pendingImage = img;
				return img.getSrc();
			}
		}
		return null;
	}

	/** 把取得的图片填入 getNextImgUrl 刚给出的图片 */
	public void setImgElement(Bitmap img) {
		if (pendingImage != null) {
			pendingImage.setImage(img);
			pendingImage = null;
		}
	}

	public int getLineNum() {
		return lines.size();
	}

	public int getCurLine() {
		return curLine;
	}

	/** 上翻一行；已在第一行时返回 false */
	public boolean scrollUp() {
		if (curLine > 0) {
			curLine--;
			return true;
		}
		return false;
	}

	public void scrollDown() {
		// curLine never passes the last line index; with no lines it stays 0.
		if (curLine < lines.size() - 1) {
			curLine++;
		}
	}

	/** 选中下一个链接 */
	public void nextLine() {
		// Moves the selection through hotSpots only; the view is not scrolled.
		if (selected < hotSpots.size() - 1) {
			selected++;
		}
	}

	/** 选中上一个链接 */
	public void lastLine() {
		if (selected > 0) {
			selected--;
		}
	}

	/** 点在 (x, y)（Browser 区域内的坐标）：点中链接时选中它并返回 true */
	public boolean touchDown(int x, int y) {
		// Rows are stacked from curLine at y 0 using lineHeight, and elements run left to right by
		// width, as render draws them. Only the row under y is searched, and elements that cannot
		// be selected are skipped over. With font height 20, y 45 falls in the third row shown (40
		// to 59).
		int top = 0;
		for (int i = curLine; i < lines.size(); i++) {
			int h = lineHeight(lines.elementAt(i));
			if (y >= top && y < top + h) {
				int left = 0;
				for (Element e : lines.elementAt(i)) {
					if (x >= left && x < left + e.getWidth() && e.canSelect) {
						selected = e.hyperlinksId;
						return true;
					}
					left += e.getWidth();
				}
				return false;
			}
			top += h;
		}
		return false;
	}

	public HotSpot getHotSpot() {
		return selected >= 0 && selected < hotSpots.size() ? hotSpots.elementAt(selected) : null;
	}

	private int lineHeight(Vector<Element> line) {
		int h = browser.fontHeight;
		for (Element e : line) {
			h = Math.max(h, e.getHeight());
		}
		return h;
	}

	public void render(Canvas g, boolean isActive) {
		int top = 0;
		for (int i = curLine; i < lines.size(); i++) {
			// Drawing stops once a row would start past browser.height. A height of 0 or less
			// draws every remaining line.
			if (browser.height > 0 && top > browser.height) {
				break;
			}
			int left = 0;
			Vector<Element> line = lines.elementAt(i);
			for (Element e : line) {
				// isActive picks drawSelect instead of draw; both are given the selected link
				// index.
				if (isActive) {
					e.drawSelect(left, top, selected, g);
				} else {
					e.draw(left, top, selected, g);
				}
				left += e.getWidth();
			}
			top += lineHeight(line);
		}
	}

	/** 页面的文字，以标题开头 */
	public String getSB() {
		return sb.toString();
	}

	public String getUITitle() {
		return title;
	}

	public boolean isEmpty() {
		// Text gathered by explainTag_2 alone, with no lines laid out, still counts as not empty.
		return lines.isEmpty() && sb.length() == 0;
	}

	public void destory() {
		reset();
		application = null;
	}
}
