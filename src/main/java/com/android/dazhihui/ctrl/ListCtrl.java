/*
 * Keeps a list of strings and draws one page of them at a time, with a highlighted selected row,
 * an optional scroll bar and optional title lines. setRect must run first: it creates the item
 * vectors and works out the row height and how many rows fit (iMaxPage). The item and table
 * setters then call formatList to spread the rows over the height. The view state is the pair
 * iTopIndex (first visible item) and iSelectIndex (selected row within the page). Key, touch and
 * drag handlers change that pair and pass it through doSelect to scroll or wrap, keeping
 * ScrollBarCtrl in step, and onDraw paints from it.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

import java.util.Vector;

/**
 * Drawing depends on mode: 4 is left aligned with a scrolling marquee, 1 is centred, 64 adds a
 * right column from vctMemberRight, and 32 moves x to 15 and draws a small box in the left margin.
 * Modes 0 and 2 draw the rows of solidData or dottdData as table rows.
 */
public class ListCtrl extends Control {

	/**
	 * In doSelect, MSG_KEY_UPDOWN or MSG_KEY_ALL makes the selection stop at either end of the
	 * list; any other value makes it wrap to the opposite end.
	 */
	public static final byte MSG_KEY_DEFAULT = 0;
	// 只响应左右方向键
	public static final byte MSG_KEY_LEFTRIGHT = 1;
	// 只响应上下方向键
	public static final byte MSG_KEY_UPDOWN = 2;
	// 左右上下均响应
	public static final byte MSG_KEY_ALL = 3;
	
	/**
	 * DT_NULL is 0, so passing it to setContentMode in setSolidModeData picks the mode 0 table
	 * branch of paintItemDetail.
	 */
	public static final byte DT_NULL = 0;
	public static final byte DT_NUMBER = 1;
	/**
	 * 内容
	 */
	private Vector vctMember = null;
	/**
	 * Read with the same absolute index as vctMember, so it needs an entry for each item whenever
	 * mode 64 or getSelectItemRight is used.
	 */
	private Vector vctMemberRight = null;
	/**
	 * 滚动条
	 */
	private ScrollBarCtrl scroll = null;
	/**
	 * 页信息
	 */
	private Vector pageList = null;
	/**
	 * 区域
	 */
	private Rectangle recList = null;
	/**
	 * recScoll bounds the scroll bar at the right edge. recList2 is the list area minus a 20 px
	 * strip on the right and is the only area that takes taps and long presses.
	 */
	private Rectangle recScoll = null;
	private Rectangle recList2 = null;
	private Rectangle recScoll2 = null;
	
	private boolean bArrayOne[]=null;
	private boolean bArrayTwo[]=null;
	/**
	 * 当前页中选中项
	 */
	private int iSelectIndex = 0;
	/**
	 * 当前表头索引值
	 */
	private int iTopIndex = 0;
	/**
	 * 最大的页
	 */
	private int iMaxPage = 0;
	/**
	 * 每项的高度(包括空格)
	 */
	private int iItemHeight = 0;
	
	/**
	 * 字符串宽度
	 */
	private int iWordsLength = 0;
	/**
	 * 字符串滚动索引
	 */
	private int iIndex = 0;
	/**
	 * 滚动条宽度
	 */
	private int offW = 0;
	
	/**
	 * Subtracted with offW from the width when paintItem decides whether the selected text is too
	 * wide and must scroll.
	 */
	private int offW1 = 0;
	private int offW2 = 0;

	/**
	 * 消息类型
	 */
	private int msgType = 0;
	/**
	 * 项之间的空格(默认为6)
	 */
	private int iItemSpace = 6;
	
	/**
	 * Added to iOnlineTitleY to push the rows and scroll bar below any title area.
	 */
	private int iTitleY = 0;
	/**
	 * 在线列表标题的Y坐标
	 */
	private int iOnlineTitleY = 0;
	
	/**
	 * 选中时判断是否充当拖动操作
	 */
	boolean dragg;

	/**
	 * When false, paintItem draws every row in the plain style, with no highlight and no marquee.
	 */
	private boolean bSelect = true;
	/**
	 * 多行标题
	 */
	private String confirmTitle = null;
	/**
	 * 在线列表标题
	 */
	private String onlineTitle = null;

	/**
	 * 模式(左对齐/居中)
	 */
	private int mode = 0;
	/**
	 * 为列表加上索引
	 */
	private boolean bNeedIndex = false;
	
	/**
	 * Counts onDraw calls; the marquee advances only when this is 2 modulo 4, so one step every
	 * fourth frame.
	 */
	private long indexNum=0;
	
	/**
	 * The bounds as given to setRect. The table setters restore y and height from these before
	 * centring, so repeated calls do not keep shifting the list down.
	 */
	private int initY=0;
	private int initH=0;
	
	/**
	 * Each row: [0] is the list text, [1] a string drawn with anchor 24 near the half-width mark,
	 * [2] an integer code 0 to 3 choosing a label and colour, and [3] a number drawn at the right
	 * edge.
	 */
	private String solidData[][] = null;
	private int color[] = null;
	private int solidOffx1 = 0;
	private int solidOffx2 = 0;
	
	/**
	 * Each row: [0] is the list text, [1] an integer code 0 to 3 choosing a label and colour, and
	 * [2] a number drawn near the right edge.
	 */
	private String dottdData [][] = null;
	private int dottdOffx1 = 0;
	private int dottdOffx2 = 0;
	
	public ListCtrl(Context context, WindowsManager application) {
		super(context);
	}

	/**
	 * Replaces any earlier contents with empty vectors. For example, font height 20 and height 200
	 * give a row height of 26 and 7 rows (182 px).
	 */
	public void setRect(Rectangle _rect) {
		super.setRect(_rect);
		initY=y;
		initH=height;
		vctMember = new Vector();
		vctMemberRight = new Vector();
		pageList = new Vector();

		msgType = MSG_KEY_DEFAULT;

		iItemHeight = Globe.gameFontHeight + iItemSpace;
		iMaxPage = height / iItemHeight;

		offW = 4;
		
		mode = 4;
	}
	
	/**
	 * A null title is ignored. Otherwise 25 px is reserved above the rows; with height 200 and row
	 * height 26 the page drops to (200 - 25) / 26 = 6 rows.
	 */
	public void setOnlineTitle(String _onlineTitle) {
		if(_onlineTitle != null) {
			this.onlineTitle = _onlineTitle;
			iOnlineTitleY = 25;
			iMaxPage = (height - iTitleY - iOnlineTitleY) / iItemHeight;
		}
	}
	
	/**
	 * Rebuilds the list from column 0 with 2 px spacing and lays it out again, then centres the
	 * rows by moving y down by half the unused height. Example: height 200 and font 20 give a row
	 * height of 22 and 9 rows (198 px); 2 px are left over, so y moves down 1 and height drops by
	 * 1.
	 */
	public void setSolidModeData(String[][] _soliddata) {
		setContentMode(DT_NULL);
		this.solidData = _soliddata;
		y=initY;
		height=initH;
		iItemSpace = 2;
		iItemHeight = (Globe.gameFontHeight + iItemSpace);
		iMaxPage = height/ iItemHeight;
		vctMember = new Vector();
		for(int i = 0; i < _soliddata.length; i++) {
			vctMember.addElement(_soliddata[i][0]);
		}
		formatList();
		y+=(height-iMaxPage*iItemHeight)/2;
		height-=(height-iMaxPage*iItemHeight)/2;
		// Columns sit at quarter widths; the label goes at x + 5 + width/2.
		solidOffx1 = width/4;
		solidOffx2 = solidOffx1*2;
		// The scroll bar is rebuilt on each call that has content, so it matches the new item
		// count.
		if (vctMember.size() != 0) {
			recScoll = new Rectangle(x + width - 5, y + iTitleY + iOnlineTitleY, 4, iMaxPage * iItemHeight - iItemSpace);
			scroll = new ScrollBarCtrl(recScoll, vctMember.size());
			recScoll2 = new Rectangle(x + width - 19,y + iTitleY + iOnlineTitleY, 20, iMaxPage * iItemHeight - iItemSpace);
		}

		if (scroll != null) {
			recList = new Rectangle(x, (y + iOnlineTitleY + iTitleY), width - offW, iMaxPage * iItemHeight);
			recList2 = new Rectangle(x, (y + iOnlineTitleY + iTitleY),width - 20, iMaxPage * iItemHeight);
		}
		// This fallback is reached only if no scroll bar was ever made. recList2 then stays null,
		// so taps are ignored.
		if (recList == null) {
			recList = new Rectangle(x, (y + iOnlineTitleY + iTitleY), width, iMaxPage * iItemHeight);
		}
	}
	
	/**
	 * True until setSolidModeData has been given an array.
	 */
	public boolean getSolidIsNull() {
		return solidData==null?true:false;
	}
	
	/**
	 * Works like setSolidModeData, but with mode 2, no spacing between rows, and columns at thirds
	 * of the width.
	 */
	public void setDottdModeData(String[][] _dottdData) {
		setContentMode(2);
		this.dottdData = _dottdData;
		y=initY;
		height=initH;
		iItemSpace = 0;
		iItemHeight = (Globe.gameFontHeight + iItemSpace);
		iMaxPage = height/ iItemHeight;
		vctMember = new Vector();
		for(int i = 0; i < _dottdData.length; i++) {
			vctMember.addElement(_dottdData[i][0]);
		}
		formatList();
		y+=(height-iMaxPage*iItemHeight)/2;
		height-=(height-iMaxPage*iItemHeight)/2;
		dottdOffx1 = width/3;
		dottdOffx2 = dottdOffx1*2;
		if (vctMember.size() != 0) {
			recScoll = new Rectangle(x + width - 5, y + iTitleY + iOnlineTitleY, 4, iMaxPage * iItemHeight - iItemSpace);
			scroll = new ScrollBarCtrl(recScoll, vctMember.size());
			recScoll2 = new Rectangle(x + width - 19,y + iTitleY + iOnlineTitleY, 20, iMaxPage * iItemHeight - iItemSpace);
		}

		if (scroll != null) {
			recList = new Rectangle(x, (y + iOnlineTitleY + iTitleY), width - offW, iMaxPage * iItemHeight);
			recList2 = new Rectangle(x, (y + iOnlineTitleY + iTitleY),width - 20, iMaxPage * iItemHeight);
		}
		if (recList == null) {
			recList = new Rectangle(x, (y + iOnlineTitleY + iTitleY), width, iMaxPage * iItemHeight);
		}
	}
	
	public boolean getDottdIsNull() {
		return dottdData==null?true:false;
	}
	
	/**
	 * False:不能选中　True:可以选中
	 */
	public void setIsSelect(boolean _select) {
		bSelect = _select;
	}
	
	/**
	 * Mode 32 moves the list to x = 15; onDraw widens its clip 15 px to the left so the box in
	 * that margin is still drawn.
	 */
	public void setContentMode(int _mode) {
		mode = _mode;
		if(mode==32) {
			x = 15;
		}
	}

	public void setNeedIndex(boolean _bNeedIndex) {
		bNeedIndex = _bNeedIndex;
	}

	/**
	 * insertElementAt accepts positions 0 to size() and throws ArrayIndexOutOfBoundsException for
	 * any other value.
	 */
	public void addItem(String note, int index) {
		vctMember.insertElementAt(note, index);
		formatList();
	}
	
	public void addItem(String note) {
		vctMember.addElement(note);
		formatList();
	}

	public void addAllItems(String[] note) {
		for (int i = 0; i < note.length; i++) {
			vctMember.addElement(note[i]);
		}
		formatList();
	}

	/**
	 * Runs only when the items fill a page. It widens the spacing one pixel at a time until
	 * iMaxPage rows no longer fit, then steps back one; iMaxPage itself is unchanged. Example:
	 * height 200, font 20, spacing 6 and 7 rows: 27*7 and 28*7 fit, 29*7 = 203 does not, so the
	 * row height ends at 28 with spacing 8.
	 */
	private void formatList() {
		if (vctMember.size() >= iMaxPage) {
			do {
				++iItemSpace;
				iItemHeight = Globe.gameFontHeight + iItemSpace;
			} while (height - iItemHeight * iMaxPage >= 0);
			--iItemHeight;
			--iItemSpace;
		}
	}

	/**
	 * Does not relayout or touch the scroll bar; these entries only matter for drawing and
	 * getSelectItemRight.
	 */
	public void addItemRight(String note) {
		vctMemberRight.addElement(note);
	}

	/**
	 * A missing note is ignored; iTopIndex and iSelectIndex are left as they are.
	 */
	public void deleteItem(String note) {
		if (!vctMember.isEmpty()) {
			int index = vctMember.indexOf(note);
			// indexOf returns -1 for a missing note, which is then ignored.
			if (index != -1) {
				vctMember.removeElementAt(index);
			}
		}
	}

	/**
	 * removeElementAt throws for an index outside 0 to size() - 1.
	 */
	public void deleteItem(int index) {
		if (!vctMember.isEmpty()) {
			vctMember.removeElementAt(index);
		}
	}
	
	/**
	 * Out-of-range indexes are ignored. An index on the last page aligns that page to the bottom.
	 * Example: 20 items, 7 rows, index 18 gives iTopIndex 13 and iSelectIndex 7 - 2 = 5. Index 5
	 * gives iTopIndex 5 and iSelectIndex 0.
	 */
	public void setIndex(int index) {
		if (index >= 0 && index <= vctMember.size() - 1) {
			if (vctMember.size() > iMaxPage) {
				if (index > vctMember.size() - 1 - iMaxPage) {
					iTopIndex = vctMember.size() - 1 - iMaxPage + 1;
					iSelectIndex = iMaxPage - (vctMember.size() - 1 - index + 1);
				} else {
					iSelectIndex = 0;
					iTopIndex = index;
				}
			} else {
				iSelectIndex = index;
				iTopIndex = 0;
			}
			if (vctMember.size() != 0) {
				if(scroll == null){
					recScoll = new Rectangle(x + width - offW, y + iTitleY + iOnlineTitleY, offW, iMaxPage * iItemHeight - iItemSpace);
					scroll = new ScrollBarCtrl(recScoll, vctMember.size());
					recScoll2 = new Rectangle(x + width - 19,y + iTitleY + iOnlineTitleY, 20, iMaxPage * iItemHeight - iItemSpace);
				}
				
				scroll.setCurrentLine(index);
			}
		}
	}

	public int getItemsCount() {
		return vctMember.size();
	}

	/**
	 * Absolute item index: the first visible item plus the row within the page.
	 */
	public int getSelectIndex() {
		return iTopIndex + iSelectIndex;
	}

	/**
	 * Returns "" for an empty list rather than calling elementAt.
	 */
	public String getSelectItem() {
		return (vctMember.isEmpty() ? "" : (String) vctMember
				.elementAt(getSelectIndex()));
	}

	public String getSelectItemRight() {
		return (vctMemberRight.isEmpty() ? "" : (String) vctMemberRight
				.elementAt(getSelectIndex()));
	}

	/**
	 * -1 and an empty list both map to "".
	 */
	private String getItem(int index) {
		return (vctMember.isEmpty() || index == -1 ? "" : (String) vctMember.elementAt(index));
	}

	private String getItemRight(int index) {
		return (vctMemberRight.isEmpty() ? "" : (String) vctMemberRight.elementAt(index));
	}

	/**
	 * 获取索引
	 * 
	 * @return[0]:iTopIndex [1]:iSelectIndex
	 */
	public int[] getSelectParam() {
		return new int[] { iTopIndex, iSelectIndex };
	}

	/**
	 * Takes the pair from getSelectParam unchanged, with no range check, and moves the scroll bar
	 * to their sum.
	 */
	public void setSecletParam(int[] _param) {
		if (_param != null) {
			iTopIndex = _param[0];
			iSelectIndex = _param[1];
			if (scroll != null) {
				scroll.setCurrentLine(iSelectIndex + iTopIndex);
			}
		}
	}

	/**
	 * Order: clip and clear the area, draw the online title and header lines, create the scroll
	 * bar if it is now needed, draw the visible rows, then draw the bar last so it sits on top.
	 */
	public void onDraw(Canvas g) {
		super.onDraw(g);
		indexNum++;
		g.save();
		
		if(mode==32){
			BaseFuction.setClip(x-15,y,width+15,height,g);
		}else{
			BaseFuction.setClip(x, y, width, height,g);
		}
		
		BaseFuction.mPaint.setColor(Color.TRANSPARENT);
		if(mode==32){
			BaseFuction.fillRect(x-15,y,width+15,height,g);
		}else{
			BaseFuction.fillRect(x,y,width,height,g);
		}
		
		BaseFuction.mPaint.setColor(0xffffffff);
		
		/* 显示在线列表标题 */
		if(onlineTitle != null) {
			Drawer.paintWords(g, onlineTitle,x + width / 2, y, 17);
			BaseFuction.mPaint4.setColor(0xff92003d);
			BaseFuction.drawLine(x, y + Drawer.NUMBER_HEIGHT, x + width, y + Drawer.NUMBER_HEIGHT, g);
			BaseFuction.mPaint4.setColor(0xffe8579a);
			BaseFuction.drawLine(x, y + Drawer.NUMBER_HEIGHT + 1, x + width, y + Drawer.NUMBER_HEIGHT + 1, g);
			BaseFuction.mPaint.setColor(0xffffffff);
		}
		
		/* 显示表头 */
		if (confirmTitle != null) {
			int offY = 0;
			for (int i = 0; i < pageList.size(); i++) {
				Drawer.paintWords(g, (String) pageList.elementAt(i), x, y+ offY + iOnlineTitleY, 20);
				offY += Drawer.NUMBER_HEIGHT;
			}
		}
		
		// The bar is created on the first draw after the list outgrows a page, and is placed on
		// the current selection.
		if (scroll == null && vctMember.size() > iMaxPage) {
			recScoll = new Rectangle(x + width - offW, y + iTitleY + iOnlineTitleY, offW, iMaxPage * iItemHeight - iItemSpace);
			scroll = new ScrollBarCtrl(recScoll, vctMember.size());
			recScoll2 = new Rectangle(x + width - 19,y + iTitleY + iOnlineTitleY, 20, iMaxPage * iItemHeight - iItemSpace);
			scroll.setCurrentLine(iTopIndex + iSelectIndex);
		}
		
		/* 显示所有项 */
		if (!vctMember.isEmpty()) {
			paintListItem(g, iTitleY + iOnlineTitleY);
		}
		
		/* 显示滚动条 */
		if (vctMember.size() > iMaxPage) {
			scroll.paint(g);
		}
		g.restore();
	}
	
	/**
	 * Stops at the end of the list, so the last page may show fewer than iMaxPage rows.
	 */
	private void paintListItem(Canvas g, int _titleY) {
		for (int i = 0; i < iMaxPage; i++) {
			
			if (iTopIndex + i < vctMember.size()) {
				paintItem(i, _titleY, g);
			} else {
				break;
			}
		}
	}

	/**
	 * 显示当前项
	 * 
	 * @param index
	 */
	private void paintItem(int index, int _titleY, Canvas g) {
		// For the selected row, the marquee offset iIndex grows by the font height every fourth
		// frame while the text width plus 15 is at least the free width. When it passes the text
		// width it jumps to minus half that width; offsets below 20 draw with no shift, so the
		// text pauses at its start. Example: width 200, font 20: 20, 40, ... 200, then 220 becomes
		// -100, and six steps later it is shifting again.
		g.save();
		
		int iSignX = Globe.gameFontHeight;

		/* 反白 */
		if (iSelectIndex == index && bSelect) {
			iWordsLength = BaseFuction.stringWidth(getItem(iTopIndex + index)) + 15;
			/* 滚动条显示与否滚动 */
			if (vctMember.size() > iMaxPage) {
				if (iWordsLength >= width - offW - offW1 - offW2
						- scroll.getEveryHeight() && indexNum%4==2) {
					iIndex += Globe.gameFontHeight;
					iIndex = (iIndex > iWordsLength ? -(iWordsLength / 2): iIndex);
				}
			} else {
				if (iWordsLength >= width - offW - offW1 - offW2 && indexNum%4==2) {
					iIndex += Globe.gameFontHeight;
					iIndex = (iIndex > iWordsLength ? -(iWordsLength / 2): iIndex);
				}
			}
			// While dragging, the highlight bar is skipped and only the yellow text marks the
			// selection. The bar spans the full screen width at font height.
			if (!dragg) {
				BaseFuction.mPaint.setColor(0xff606060);
				BaseFuction.fillRect(0, y + iItemHeight * index + _titleY, Globe.fullScreenWidth, Globe.gameFontHeight, g);

				BaseFuction.mPaint.setColor(0xff808080);
				BaseFuction.drawRect(0, y + iItemHeight * index + _titleY, Globe.fullScreenWidth, Globe.gameFontHeight, g);
			}
			BaseFuction.mPaint.setColor(0xffffff00);
			BaseFuction.mPaint2.setColor(0xffffff00);
			if (iIndex < 20) {
				paintItemDetail(0, index, _titleY, iSignX, g);
			} else {
				paintItemDetail(iIndex - 20, index, _titleY, iSignX, g);
			}
			// Mode 32 draws a 10x10 box in the left margin. The g.restore here matches the g.save
			// at the top of paintItem; other modes restore it at the end of paintItem.
			if(mode==32){
				BaseFuction.setClip(0,y + iItemHeight * index + _titleY,50,50,g);//先那个10是自己确定的
				BaseFuction.drawRect(3,y + iItemHeight * index + _titleY+(Globe.gameFontHeight-10)/2-1,10,10,g);
				drawOption(g,8,y + iItemHeight * index + _titleY+(Globe.gameFontHeight-10)/2+4,6);
				g.restore();
			}
		} else {
			// Unselected rows are drawn white with no marquee offset.
			BaseFuction.mPaint.setColor(0xffFFFFFF);
			BaseFuction.mPaint2.setColor(0xffFFFFFF);

			paintItemDetail(0, index, _titleY, iSignX, g);
			if(mode==32){
				BaseFuction.setClip(3,y + iItemHeight * index + _titleY,50,50,g);//先那个10是自己确定的
				BaseFuction.drawRect(3,y + iItemHeight * index + _titleY+(Globe.gameFontHeight-10)/2-1,10,10,g);
				g.restore();
			}
		}
		if (mode != 32) {
			g.restore();
		}
	}

	/**
	 * Clips to a single row, builds the text (with a 1-based absolute number and ". " first when
	 * bNeedIndex is set), and draws it at the row's vertical centre in the layout for the current
	 * mode. _iIndex shifts the text left in modes 4, 64 and 32.
	 */
	private void paintItemDetail(int _iIndex, int index, int _titleY, int iSignX, Canvas g){
		g.save();
		BaseFuction.setClip(0, y + iItemHeight * index + _titleY,Globe.fullScreenWidth-offW,Globe.gameFontHeight,g);
		/* 设置数字的描绘 */
		StringBuffer sber = new StringBuffer();
		/* 是否需要索引 */
		if (bNeedIndex)
			sber.append(iTopIndex + index + 1).append(". ");
		sber.append(getItem(iTopIndex + index));
		if (mode == 4) {
			Drawer.paintWords2(g, sber.toString(), x + iSignX - _iIndex, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,20);
		}else if(mode == 1){
			// Mode 1 draws centred at x + width/2 with anchor 17 and ignores the marquee offset.
			Drawer.paintWords2(g, sber.toString(), x + width / 2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,17);
		}else if (mode == 64) {
			Drawer.paintWords2(g, sber.toString(), x + iSignX - _iIndex, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,20);
			Drawer.paintWords2(g,getItemRight(iTopIndex + index), x + width - 10, y + iItemHeight * index+ _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT)/ 2,24);
		}else if (mode == 32) {
			Drawer.paintWords2(g, sber.toString(), x + iSignX - _iIndex, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,20);
		}else if(mode==0){
			// parseInt throws NumberFormatException if column 2 is not an integer. Codes other
			// than 0 to 3 draw no label, but the rest of the row is still drawn.
			int col = Integer.parseInt(solidData[iTopIndex + index][2]);
			switch(col){
			case 0://大笔买入
				BaseFuction.mPaint2.setColor(0xffff5254);
				Drawer.paintWords2(g, "大笔买入", x+5+solidOffx2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,20);
				break;
			case 1://大笔卖出
				BaseFuction.mPaint2.setColor(0xff52ff52);
				Drawer.paintWords2(g, "大笔卖出", x+5+solidOffx2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,20);
				break;
			case 2://机构吃货
				BaseFuction.mPaint2.setColor(0xffff5254);
				Drawer.paintWords2(g, "机构吃货", x+5+solidOffx2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,20);
				break;
			case 3://机构吐货
				BaseFuction.mPaint2.setColor(0xff52ff52);
				Drawer.paintWords2(g, "机构吐货", x+5+solidOffx2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,20);
				break;
			}
			Drawer.drawNumber(g,sber.toString(),x+5, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,20);
			Drawer.paintWords2(g, solidData[iTopIndex + index][1],x-5+solidOffx2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,24);
			Drawer.drawNumber(g, solidData[iTopIndex + index][3],x + width - 10, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,24);
		}else if(mode==2){
			// Here the code is in column 1, and the label is drawn with anchor 17 at one and a
			// half thirds of the width.
			int col = Integer.parseInt(dottdData[iTopIndex + index][1]);
			switch(col){
			case 0://大笔买入
				BaseFuction.mPaint2.setColor(0xffff5254);
				Drawer.paintWords2(g, "大笔买入",x+5+dottdOffx1*3/2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,17);
				break;
			case 1://大笔卖出
				BaseFuction.mPaint2.setColor(0xff52ff52);
				Drawer.paintWords2(g, "大笔卖出",x+5+dottdOffx1*3/2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,17);
				break;
			case 2://机构吃货
				BaseFuction.mPaint2.setColor(0xffff5254);
				Drawer.paintWords2(g, "机构吃货",x+5+dottdOffx1*3/2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,17);
				break;
			case 3://机构吐货
				BaseFuction.mPaint2.setColor(0xff52ff52);
				Drawer.paintWords2(g, "机构吐货",x+5+dottdOffx1*3/2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,17);
				break;
			}
			Drawer.drawNumber(g,sber.toString(),x+5+dottdOffx1/2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,17);
			// The right number moves left by half of what is left when seven digit widths are
			// taken from a third of the width.
			Drawer.drawNumber(g, dottdData[iTopIndex + index][2],x + width - 10- (dottdOffx1-Drawer.NUMBER_WIDTH*7)/2, y + iItemHeight * index + _titleY + (iItemHeight - Drawer.NUMBER_HEIGHT) / 2,24);
		}
		g.restore();
	}

	public void drawOption(Canvas g, int x, int y, int r) {
	}
	
	/**
	 * 对所选项进行处理
	 * 
	 */
	private void doSelect(boolean bTouch) {
		if (vctMember == null || vctMember.isEmpty()) {
			return;
		} else {
			// A tap below the last item of a short list selects that last item.
			if (iSelectIndex > vctMember.size() - 1 && bTouch) {
				iSelectIndex = vctMember.size() - 1;
				iTopIndex = 0;
				return;
			}
		}
		if (iSelectIndex < 0) {
			if (iTopIndex == 0) {
				if (vctMember.size() < iMaxPage) {
					if (msgType == MSG_KEY_UPDOWN
							|| msgType == MSG_KEY_ALL)
						iSelectIndex++;
					else {
						iSelectIndex = vctMember.size() - 1;
						iTopIndex = 0;
						scroll.setCurrentLine(vctMember.size() - 1);
					}
				} else {
					if (msgType == MSG_KEY_UPDOWN
							|| msgType == MSG_KEY_ALL)
						iSelectIndex++;
					else {
						iSelectIndex = iMaxPage - 1;
						iTopIndex = vctMember.size() - iMaxPage;
						if (iTopIndex < 0)
							iTopIndex = 0;
						scroll.setCurrentLine(vctMember.size() - 1);
					}

				}
			} else {
				iTopIndex--;
				iSelectIndex = 0;
			}
		} else if (iSelectIndex == iMaxPage) {
			if (iSelectIndex + iTopIndex < vctMember.size()) {
				iTopIndex++;
				iSelectIndex = iMaxPage - 1;
			} else {
				if (msgType == MSG_KEY_UPDOWN
						|| msgType == MSG_KEY_ALL)
					iSelectIndex--;
				else {
					iSelectIndex = 0;
					iTopIndex = 0;
					scroll.setCurrentLine(0);
				}
			}

		} else if (vctMember.size() < iMaxPage && iSelectIndex == vctMember.size()) {
			if (msgType == MSG_KEY_UPDOWN || msgType == MSG_KEY_ALL)
				iSelectIndex--;
			else {
				iSelectIndex = 0;
				iTopIndex = 0;
				scroll.setCurrentLine(0);
			}
		}
	}

	public void onPressed(int keyCode) {
		// Either DPAD_UP or DPAD_DOWN resets the marquee and moves the selection one row, and
		// doSelect then handles leaving the page.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			iIndex = 0;
			--iSelectIndex;
			if (!vctMember.isEmpty()) {
				scroll.setUpline();
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			iIndex = 0;
			++iSelectIndex;
			if (!vctMember.isEmpty()) {
				scroll.setDownline();
			}
		
		}
		doSelect(false);
	}

	public void cleanUp() {
	}

	/**
	 * Last pointer position. lastAction_y is the baseline for the 15 px drag threshold.
	 */
	private int lastAction_x, lastAction_y;

	/**
	 * The row comes from the distance below the top of recList. Example: recList.y 40, row height
	 * 26 and a tap at y 100 give (100 - 40) / 26 = 2, the third visible row.
	 */
	public void onPointerPressed(int x,int y){
		if(!dragg){
			dragg = false;
			lastAction_y = y;
			lastAction_x = x;
			if (recList2 != null && recList2.contains(x, y)) {
				iIndex = 0;
				iSelectIndex = (y - recList.y) / iItemHeight;
				doSelect(true);

				if (scroll != null) {
					scroll.setCurrentLine(iSelectIndex + iTopIndex);
				}
			}
		}
	}
	
	/**
	 * Clearing dragg brings back the highlight bar and lets the next press select a row.
	 */
	public void onPointerReleased(int x,int y){
		dragg = false;
	}
	
	/**
	 * Only presses inside recList2 with a non-negative row call application.goToMinute.
	 */
	public void onLongPress(int x, int y) {
		if (recList2 != null && recList2.contains(x, y)) {
			if(iSelectIndex>=0) {
				application.goToMinute();
			}
		}
	}
	
	/**
	 * Each sample more than 15 px from the last one scrolls one row and selects the top visible
	 * row. Dragging down shows earlier items, with iTopIndex floored at 0. Dragging up shows later
	 * ones, capped so the last page stays full. Example: 20 items, 7 rows and iTopIndex 13:
	 * dragging up gives 14, then 14 + 7 > 20 sets it back to 13.
	 */
	public void onPointerDragged(int x,int y){
		if (!vctMember.isEmpty()) {
			if (y - lastAction_y > 15) {
				dragg = true;
				iIndex = 0;
				iSelectIndex = 0;
				iTopIndex--;
				if (iTopIndex < 0)
					iTopIndex = 0;
				if (scroll != null) {
					scroll.setCurrentLine(iTopIndex);
				}
			} else if (y - lastAction_y < -15) {
				dragg = true;
				iIndex = 0;
				iSelectIndex = 0;
				if (iMaxPage < vctMember.size()) {
					iTopIndex++;
					if ((iTopIndex + iSelectIndex + iMaxPage) > vctMember
							.size())
						iTopIndex = vctMember.size() - iSelectIndex
								- iMaxPage;
				}
				if (scroll != null) {
					// The bar is given the top row, which is also the selected row.
					scroll.setCurrentLine(iTopIndex);
				}
			}
			// Updated on every sample, so a drag that moves less than 15 px between samples never
			// scrolls.
			lastAction_y = y;
			doSelect(true);

		}
	}
}
