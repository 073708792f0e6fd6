/*
 * Shows how a stock's attention and price compare with its sector's over recent days or weeks. Two
 * binary responses are parsed into rows of four ints: a date, an attention value, a price and a
 * change derived from consecutive prices. getMaxData then aligns the two series by date and picks
 * the longer one as the reference for the x axis. onDraw paints, from top to bottom: a
 * recent-change chart for both series beside a stock info panel, a bar with two buttons that
 * switch the period, and a lower chart of attention (bars or lines) and price. setRect must run
 * before init, init before getMaxData and getMaxData before drawing, because each step reads
 * values the one before it computes.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.InterestLevelScreen;

public class InterestCtrol extends Control{
	private String regionCode = "", regionName = "";
	private String stockCode = "", stockName = "";
	/**
	 * Rank read from the stock response and printed beside 排名 in the info panel.
	 */
	private int position;
	/**
	 * decLen2 gives the price decimals for both the info panel and the right-hand axis labels of
	 * the lower chart.
	 */
	private int decLen, decLen2;
	/**
	 * onKeyFouse turns the focus images on; onKeyIndex says which button has focus (0 left, 1
	 * right). It is toggled by the D-pad and applied with ENTER.
	 */
	private boolean onKeyFouse = false;
	private int onKeyIndex = 0;
	/**
	 * maxId is -1 with no data, 0 when data1 is the reference series and 1 when data2 is; maxNum
	 * is the row count of the longer series.
	 */
	private int maxId, maxNum;
	/**
	 * Number of slots on the lower chart's x axis: 5 in bar mode, or up to 25 in line mode,
	 * reduced in init until the slots fit in w5.
	 */
	private int maxRectLen;
	/**
	 * Each row holds date, attention, price and capped change. data1 is the region (sector) series
	 * and data2 is the stock series.
	 */
	private int[][] data1, data2;
	
	/**
	 * These layout values are computed in setRect. Top chart: x0, w0, h0, with a label column of
	 * width w1. Info panel: x, w2, with a header of height h1. Button bar: y1, h2. Lower chart:
	 * x2, y3, w5, h3, with dates at y4.
	 */
	private int h0, h1, h2, h3;
	private int w0, w1, w2, w4, w5;
	private int x0, x1, x2, x3;
	private int y0, y1, y2, y3, y4, y5;
	private int space1, space3, rWidth;
	
	/**
	 * Hit areas for the two period buttons. They are built in setRect, so any pointer event or
	 * draw before setRect would find them null.
	 */
	private Rectangle rect_btn2,rect_btn3;
	
	private Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p3 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p4 = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * 0 selects the left button (最近五天) and 1 the right (最近五周); init and every paint method branch
	 * on it or on maxRectLen derived from it.
	 */
	private int selectIndex;
	
	private Drawable bg, bg2;
	private Bitmap leftbtn_bg, rightbtn_bg, leftbtn_bg_down, rightbtn_bg_down,
			leftbtn_bg_onfouse, rightbtn_bg_onfouse;
	
	public InterestCtrol(Context context) {
		super(context);
		
		p1.setTextSize(Globe.stockPondFontSmall);
		p2.setTextSize(Globe.stockPondFontNormal);
		p3.setTextSize(Globe.stockPondFontMini);
		p4.setTextSize(Globe.subMenuFontWidth);
		
		// The stock code goes through the same getRealCode mapping that setRegionData applies to
		// the region code.
		stockCode = Functions.getRealCode(Globe.stockCode);
		stockName = Globe.stockName;
		
		bg = BaseFuction.createDrawable(application.getResources(),R.drawable.shape02);
		bg2 = BaseFuction.createDrawable(application.getResources(),R.drawable.shape03);
		
		leftbtn_bg = BaseFuction.createBitmap(application.getResources(),R.drawable.leftbtn,Globe.scale_h2,Globe.scale_h2);
		// Each right-button image is made from its left-button image with Bitmap_Trancelate and
		// 180. setRect sizes both hit rectangles from rightbtn_bg.
		rightbtn_bg = BaseFuction.Bitmap_Trancelate(leftbtn_bg,180);
		
		leftbtn_bg_down = BaseFuction.createBitmap(application.getResources(),R.drawable.leftbtn_down,Globe.scale_h2,Globe.scale_h2);
		rightbtn_bg_down = BaseFuction.Bitmap_Trancelate(leftbtn_bg_down,180);
		
		leftbtn_bg_onfouse = BaseFuction.createBitmap(application.getResources(),R.drawable.leftbtn_onfouse,Globe.scale_h2,Globe.scale_h2);
		rightbtn_bg_onfouse = BaseFuction.Bitmap_Trancelate(leftbtn_bg_onfouse,180);
	}
	
	@Override
	public void cleanUp() {
		
	}
	
	@Override
	public void setRect(Rectangle rect) {
		super.setRect(rect);
		// Sizes are percentages of Globe.arg0 (widths) and Globe.arg2 (heights); for example arg0
		// = 100 gives w0 = 171, w1 = 22, w2 = 145.
		w0 = Globe.arg0 * 171 / 100;
		h0 = Globe.arg2 * 136 / 100;
		w1 = Globe.arg0 * 22 / 100;
		h1 = Globe.arg2 * 36 / 100;
		
		w2 = Globe.arg0 * 145 / 100;
		x0 = x + w2 + 3;
		// The four text rows of the info panel sit below the header with five equal gaps. With h0
		// = 136, h1 = 36 and a 12 px font: (136 - 36 - 48) / 5 = 10.
		space1 = (h0 - h1 - Globe.stockPondFontSmall * 4) / 5;
		y0 = y + h0 + (Globe.stockPondFontSmall >> 1);
		y1 = y0 + 6 + 12;
		
		h2 = rightbtn_bg.getHeight() + 8;
		w4 = rightbtn_bg.getWidth();
		
		// The right button is inset 4 px from the control's right edge, and the left button sits
		// directly to its left.
		int xx = x + width - 4 - w4;
		rect_btn2 = new Rectangle(xx - w4, y1 + 4, w4, rightbtn_bg.getHeight());
		rect_btn3 = new Rectangle(xx, y1 + 4, w4, rightbtn_bg.getHeight());
		
		y2 = y1 + h2 + 8;
		y3 = y2 + Globe.stockPondFontSmall + 4;
		// The lower chart takes all remaining height except one font row below it, where the dates
		// are drawn.
		h3 = height - y3 - Globe.stockPondFontSmall;
		
		y4 = y3 + h3 + 4;
		y5 = y4 + 4 + Globe.stockPondFontSmall;
		
		x1 = x + 2;
		// Room for three digit widths plus 2 px is kept on each side of the lower chart, for the
		// attention labels on the left and the price labels on the right.
		x2 = x1 + Drawer.NUMBER_WIDTH * 3 + 2;
		w5 = width - x2 - (Drawer.NUMBER_WIDTH * 3 + 2);
		x3 = x2 + w5;
	}
	
	// 初始化右图
	public void init() {
		// Bar mode draws 12 px bars in 5 slots. Line mode starts at 25 slots of 2 px and drops one
		// slot at a time until 4 px per slot fits in w5; with w5 = 80 it stops at 20.
		if (selectIndex == 0) {
			rWidth = 12;
			maxRectLen = 5;
		} else {
			rWidth = 2;
			maxRectLen = 25;
			while (w5 - rWidth * 2 * maxRectLen < 0)
				maxRectLen--;
		}
		// Spreads the leftover width as maxRectLen + 1 equal gaps. With w5 = 200 in bar mode: (200
		// - 120) / 6 = 13. A negative result is clamped to 0.
		space3 = (w5 - rWidth * 2 * maxRectLen) / (maxRectLen + 1);
		if (space3 < 0)
			space3 = 0;
	}
	
	// 取最大数据
	public void getMaxData() {
		// Decides which series is the reference (maxId) and, when both exist, realigns the other
		// one onto the reference's dates. It reads maxRectLen, so init must run first, and it
		// reads the first row of each array, so both must hold at least one row when both are
		// non-null.
		if (data1 == null && data2 == null) {
			maxId = -1;
			maxNum = 0;
		} else if (data1 != null && data2 != null) {
			int len1 = data1.length;
			int len2 = data2.length;
			maxNum = Math.max(len1, len2);
			// Equal lengths: data1 is kept as the reference unless it starts at an earlier date
			// than data2.
			if (len1 == len2) {
				//数据完全重叠
				int date1 = data1[0][0];
				int date2 = data2[0][0];
				if (date1 > date2) {
					processData(0);
				} else if (date1 == date2) {
					processData(0);
				} else {
					processData(2);
				}
			} else if (len1 > len2) {
				//1数据大对2数据补齐
				if (maxRectLen > 5) {
					if (len2 >= 25) {
						int date1 = data1[0][0];
						int date2 = data2[0][0];
						if (date1 > date2) {
							processData(0);
						} else if (date1 == date2) {
							processData(0);
						} else {
							processData(2);
						}
					} else {
						processData(0);
					}
				} else {
					if (len2 >= 5) {
						int date1 = data1[0][0];
						int date2 = data2[0][0];
						if (date1 > date2) {
							processData(0);
						} else if (date1 == date2) {
							processData(0);
						} else {
							processData(2);
						}
					} else {
						processData(0);
					}
				}
			} else {
				//2数据大对1数据补齐
				if (maxRectLen > 5) {
					if (len1 >= 25) {
						int date1 = data1[0][0];
						int date2 = data2[0][0];
						if (date1 > date2) {
							processData(0);
						} else if (date1 == date2) {
							processData(2);
						} else {
							processData(2);
						}
					} else {
						processData(2);
					}
				} else {
					if (len1 >= 5) {
						int date1 = data1[0][0];
						int date2 = data2[0][0];
						if (date1 > date2) {
							processData(0);
						} else if (date1 == date2) {
							processData(2);
						} else {
							processData(2);
						}
					} else {
						processData(2);
					}
				}
			}
		} else if (data1 == null) {
			maxId = 1;
			maxNum = data2.length;
		} else if (data2 == null) {
			maxId = 0;
			maxNum = data1.length;
		}
	}
	
	/**
	 * type 0 rebuilds data2 to data1's length and type 2 does the reverse; each new row copies the
	 * other series' row with the same date. Dates with no match leave all-zero rows. Example:
	 * data1 dates [1,2,3] and data2 dates [2,3] give data2 = [[0,0,0,0],[2,…],[3,…]]. Afterwards
	 * both arrays have the same length, and index i refers to the same date in both.
	 */
	public void processData(int type) {
		if (type == 0) {
			maxId = 0;
			int[][] tmp = new int[data1.length][4];
			// Linear search per row, so the cost is the product of the two lengths. The break
			// keeps the first matching row if a date repeats.
			for (int i = 0; i < data1.length; i++) {
				for (int j = 0; j < data2.length; j++) {
					if (data2[j][0] == data1[i][0]) {
						tmp[i][0] = data2[j][0];
						tmp[i][1] = data2[j][1];
						tmp[i][2] = data2[j][2];
						tmp[i][3] = data2[j][3];
						break;
					}
				}
			}
			data2 = new int[tmp.length][4];
			System.arraycopy(tmp, 0, data2, 0, tmp.length);
		} else if (type == 1) {
			maxId = 0;
		} else {
			maxId = 1;
			int[][] tmp = new int[data2.length][4];
			for (int i = 0; i < data2.length; i++) {
				for (int j = 0; j < data1.length; j++) {
					if (data1[j][0] == data2[i][0]) {
						tmp[i][0] = data1[j][0];
						tmp[i][1] = data1[j][1];
						tmp[i][2] = data1[j][2];
						tmp[i][3] = data1[j][3];
						break;
					}
				}
			}
			data1 = new int[tmp.length][4];
			System.arraycopy(tmp, 0, data1, 0, tmp.length);
		}
	}
	
	// 接收数据
	public void setRegionData(byte[] _data) {
		if (_data == null || _data.length == 0) {
			return;
		}
		// Expected layout: code string, name string, one decimals byte, a short row count, then
		// three ints per row. Column 3 is derived, not read.
		StructResponse in = new StructResponse(_data);
		regionCode = in.readString();
		regionName = in.readString();
		decLen = in.readByte();
		regionCode = Functions.getRealCode(regionCode);
		data1 = new int[in.readShort()][4];
		for (int i = 0; i < data1.length; i++) {
			data1[i][0] = in.readInt();
			data1[i][1] = in.readInt();
			data1[i][2] = in.readInt();
			if (i == 0) {
				data1[i][3] = 0;
			} else {
				// Column 3 is the change of column 2 against the previous row. The first row has
				// no predecessor, so it is 0. Only the upper end is capped, at 1000. The rate
				// chart maps -1000..1500 onto its height, so the cap keeps rises inside the frame.
				data1[i][3] = (int) Drawer.getRate(data1[i][2], data1[i - 1][2]);
			}
			if (data1[i][3] > 1000) {
				data1[i][3] = 1000;
			}
		}
	}
	
	/**
	 * Expected layout: one decimals byte, a short rank, a short row count, then three ints per
	 * row. Column 3 is derived and capped exactly as for the region rows.
	 */
	public void setStockData(byte[] _data) {
		if (_data == null || _data.length == 0) {
			return;
		}
		StructResponse in = new StructResponse(_data);
		decLen2 = in.readByte();
		position = in.readShort();
		data2 = new int[in.readShort()][4];
		for (int i = 0; i < data2.length; i++) {
			data2[i][0] = in.readInt();
			data2[i][1] = in.readInt();
			data2[i][2] = in.readInt();
			if (i == 0) {
				data2[i][3] = 0;
			} else {
				data2[i][3] = (int) Drawer.getRate(data2[i][2], data2[i - 1][2]);
			}
			if (data2[i][3] > 1000) {
				data2[i][3] = 1000;
			}
		}
		
	}
	
	public void setStockName(String name) {
		this.stockName = name;
	}
	
	/**
	 * Takes effect only after the next call to init, which recomputes the bar width and slot count
	 * from it.
	 */
	public void setType(int type) {
		selectIndex = type;
	}
	
	@Override
	public void onDraw(Canvas g) {
		// Clears the whole control first, because every paint method below draws over it without
		// erasing.
		BaseFuction.mPaint.setColor(-15263977);
		BaseFuction.fillRect(x, y, width, height, g);
		
		// The shaded area under the sector line is drawn before the frame, so the grid dots and
		// labels painted next appear on top of it.
		paintRateLine1(g);
		paintFrame1(g);// 画关注度边框
		paintRegionData(g);// 个股数据
		
		paintRateLine2(g);// 个股关注度涨幅比
		paintButton(g);// 画最近五天/五周按钮
		
		paintFrame2(g);// 关注度图框及图例
		paintInterestRect(g);// 画个股关注度趋势图
	}
	
	public void paintFrame1(Canvas g){
		BaseFuction.mPaint.setColor(-9671572);
		BaseFuction.drawRect(x0, y, w0, h0, g);
		BaseFuction.drawRect(x, y, w2, h0, g);
		
		bg2.setBounds(x0 + 1, y + 1, x0 + 1 + w1, y + 1 + h0 - 2);
		bg2.draw(g);
		bg2.setBounds(x + 1, y + 1, x + 1 + w2 - 2, y + 1 + h1);
		bg2.draw(g);
		//画横虚线
		BaseFuction.mPaint4.setColor(-9671572);
		// The horizontal guides are single-pixel dots 3 px apart, at fifths of the height. These
		// fifths match the 10% to -10% labels drawn below.
		int[] ys = new int[]{y + h0 / 5, y + h0 * 2 / 5, y + h0 * 3 / 5, y + h0 * 4 / 5};
		for (int i = 0; i < ys.length; i++) {
			int yTmp = ys[i];
			for (int xTmp = x0 + 1 + w1; xTmp < x0 + w0; xTmp += 3) {
				BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
			}
		}
		//画竖虚线
		int[] xs = new int[]{x0 + 1 + w1 + (w0 - w1) / 4, x0 + 1 + w1 + (w0 - w1) / 2, x0 + 1 + w1 + (w0 - w1) * 3 / 4};
		for (int i = 0; i < xs.length; i++) {
			int xTmp = xs[i];
			for (int yTmp = y + 1; yTmp < y + h0; yTmp += 3) {
				BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
			}
		}
		// The legend is laid out right to left: each piece is right-aligned at xxx, and xxx then
		// moves left by that piece's width.
		int xxx = x0 + w0 - 1;
		//提示文字内容begin
		p4.setColor(-9671572);
		BaseFuction.drawStringWithP("涨幅对比", xxx, y + 3, Paint.Align.RIGHT, g, p4);
		xxx -= BaseFuction.stringWidthWithPaint("涨幅对比", p4);
		
		p4.setColor(-16687983);
		BaseFuction.drawStringWithP("板块", xxx, y + 3, Paint.Align.RIGHT, g, p4);
		xxx -= BaseFuction.stringWidthWithPaint("板块", p4);
		
		p4.setColor(-9671572);
		BaseFuction.drawStringWithP("/", xxx, y + 3, Paint.Align.RIGHT, g, p4);
		xxx -= BaseFuction.stringWidthWithPaint("/", p4);
		
		p4.setColor(-20991);
		BaseFuction.drawStringWithP("个股", xxx, y + 3, Paint.Align.RIGHT, g, p4);
		//提示文字内容end
		p4.setColor(-9671572);
		BaseFuction.drawStringWithP("10%", x0 + 1 + w1, (int)(y + 1 + h0 / 5 - p4.getTextSize()), Paint.Align.LEFT, g, p4);
		BaseFuction.drawStringWithP("5%", x0 + 1 + w1, (int)(y + 1 + h0 * 2 / 5 - p4.getTextSize()), Paint.Align.LEFT, g, p4);
		BaseFuction.drawStringWithP("0%", x0 + 1 + w1, (int)(y + 1 + h0 * 3 / 5 - p4.getTextSize()), Paint.Align.LEFT, g, p4);
		BaseFuction.drawStringWithP("-5%", x0 + 1 + w1, (int)(y + 1 + h0 * 4 / 5 - p4.getTextSize()), Paint.Align.LEFT, g, p4);
		BaseFuction.drawStringWithP("-10%", x0 + 1 + w1, (int)(y + h0 - p4.getTextSize()), Paint.Align.LEFT, g, p4);	
		// Digits 4 to 7 of the date int are shown as two pairs joined by a slash. The left label
		// shows the fifth-newest row and appears only when at least five rows exist. The right
		// label shows the newest row.
		if (maxId != -1) {
			String date1 = "";
			String date2 = "";
			if (maxId == 0) {
				if (data1 != null) {
					if (maxNum >= 5) {
						date1 = String.valueOf(data1[data1.length - 5][0]).substring(4, 8);
						date1 = date1.substring(0, 2) + "/" + date1.substring(2);
					}
					date2 = String.valueOf(data1[data1.length - 1][0]).substring(4, 8);
					date2 = date2.substring(0, 2) + "/" + date2.substring(2);
				}
			} else {
				if (data2 != null) {
					if (maxNum >= 5) {
						date1 = String.valueOf(data2[data2.length - 5][0]).substring(4, 8);
						date1 = date1.substring(0, 2) + "/" + date1.substring(2);
					}
					date2 = String.valueOf(data2[data2.length - 1][0]).substring(4, 8);
					date2 = date2.substring(0, 2) + "/" + date2.substring(2);
				}
			}
			p1.setColor(Color.WHITE);
			BaseFuction.drawStringWithP(date1, x0 + 1, y + h0, Paint.Align.LEFT, g, p1);
			BaseFuction.drawStringWithP(date2, x0 + w0 - 4, y + h0, Paint.Align.RIGHT, g, p1);
			
			p1.setColor(Color.WHITE);
			// Shift binds looser than minus, so this is (w1 - font) / 2; with w1 = 22 and a 12 px
			// font the text starts 5 px in. The vertical offset centres regionName.length() glyphs
			// the same way.
			int tx = x0 + 1 + (w1 - Globe.stockPondFontSmall >> 1);
			int ty = y + 1 + (h0 - 2 - Globe.stockPondFontSmall * regionName.length() >> 1);
			BaseFuction.drawVerticalString(regionName, tx, ty, g, p1);
		}
	}
	
	public void paintFrame2(Canvas g){
		p1.setColor(Color.WHITE);
		BaseFuction.drawStringWithP("关注度", x + 2, y2, Paint.Align.LEFT, g, p1);
		BaseFuction.drawStringWithP("股价(元)", x + width - 2, y2, Paint.Align.RIGHT, g, p1);
		
		BaseFuction.mPaint.setColor(-9671572);
		BaseFuction.drawRect(x2, y3, w5, h3, g);
		
		BaseFuction.mPaint4.setColor(-9671572);
		int[] ys = new int[]{y3 + h3 / 4, y3 + h3 / 2, y3 + h3 * 3 / 4};
		for (int i = 0; i < ys.length; i++) {
			int yTmp = ys[i];
			for (int xTmp = x2 + 1; xTmp < x2 + w5; xTmp += 3) {
				BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
			}
		}
		
		int xx = (Globe.fullScreenWidth - 14 - Globe.stockPondFontSmall * 9) >> 1;
		BaseFuction.mPaint.setColor(Color.RED);
		BaseFuction.fillRect(xx, y2,  Globe.stockPondFontSmall, Globe.stockPondFontSmall, g);
		p1.setColor(Color.RED);
		BaseFuction.drawStringWithP("股价", xx + 2 + Globe.stockPondFontSmall, y2, Paint.Align.LEFT, g, p1);
		
		p1.setColor(-20991);
		BaseFuction.drawStringWithP("个股", xx + 2 + Globe.stockPondFontSmall * 4 + 6, y2, Paint.Align.LEFT, g, p1);
		BaseFuction.mPaint.setColor(-20991);
		BaseFuction.fillRect(xx + 2 + Globe.stockPondFontSmall * 3 + 4, y2,  Globe.stockPondFontSmall, Globe.stockPondFontSmall, g);
	
		p1.setColor(-16687983);
		BaseFuction.drawStringWithP("板块", xx + 2 + Globe.stockPondFontSmall * 7 + 12, y2, Paint.Align.LEFT, g, p1);
		BaseFuction.mPaint.setColor(-16687983);
		BaseFuction.fillRect(xx + 2 + Globe.stockPondFontSmall * 6 + 10, y2, Globe.stockPondFontSmall, Globe.subMenuFontWidth, g);
	}
	
	public void paintRateLine1(Canvas g) {
		if (maxId == -1) {
			return;
		}
		int min1;
		min1 = -1000;
		if (data1 == null || data1.length == 0) {
			return;
		}
		
		// An offset of -1000 over a span of 2500 maps rate -1000 to the bottom and 1500 to the
		// top, matching the labels. For example, with h0 = 100, rate 0 gives v = 1000 and
		// y = 96 - 96*1000/2500 = 58, three fifths down.
		int py = getY1(data1[data1.length - 1][3] - min1, 2500);
		// px and py hold the previous point's offsets from the right edge and from the top. The
		// first pass draws from the newest point to itself, which also starts the path there.
		int px = 0;
		Path p = new Path();
		p.moveTo(x0 + w0 - 1, y + 1 + py);
		int i = y +1 + py;
		int beginx = x0 + w0 -1;
		int lastx = x0 + w0 -1;
		
		int len = data1.length;
		// At most the five newest rows are plotted, newest at the right edge.
		if (len > 5) {
			len = 5;
		}
		
		BaseFuction.mPaint4.setStrokeWidth(3f);
		for (int i1 = data1.length - 1; i1 >= data1.length - len; i1--) {
			// k steps back from the newest row sit k quarters of the plot width to the left; with
			// w0 - w1 - 1 = 148 the offsets are 0, 37, 74, 111 and 148.
			int xTmp = (w0 - w1 - 1) * Math.abs(i1 - data1.length + 1) / 4;
			int y1 = getY1(data1[i1][3] - min1, 2500);
			BaseFuction.drawLine(x0 + w0 - 1 - px, y + 1 + py, x0 + w0 - 1 - xTmp, y + 1 + y1, -16687983, g);
			p.lineTo(x0 + w0 -1 -xTmp, y + 1+y1);
			lastx = x0 + w0 -1 - xTmp;
			px = xTmp;
			py = y1;
		}
		BaseFuction.mPaint4.setStrokeWidth(1f);
		// Dropping to the bottom edge and closing turns the line into the region under it. That
		// region becomes the clip for filling bg.
		p.lineTo(lastx, y + h0);
		p.lineTo(beginx, y + h0);
		p.close();
		
		// save and restore keep the clip from limiting any drawing that follows.
		g.save();
		g.clipPath(p);
		bg.setBounds(x0, y, x0 + w0, y + h0);
		bg.draw(g);
		g.restore();
	}
	
	public void paintRateLine2(Canvas g) {
		if (maxId == -1) {
			return;
		}
		int min1;
		min1 = -1000;
		if (data2 == null || data2.length == 0) {
			return;
		}
		
		// Same geometry and scale as paintRateLine1, drawn in the stock legend colour without a
		// filled area.
		int py = getY1(data2[data2.length - 1][3] - min1, 2500);
		int px = 0;
		int len = data2.length;
		if (len > 5) {
			len = 5;
		}
		
		BaseFuction.mPaint4.setStrokeWidth(3f);
		for (int i = data2.length - 1; i >= data2.length - len; i--) {
			int xTmp = (w0 - w1 - 1) * Math.abs(i - data2.length + 1) / 4;
			int y1 = getY1(data2[i][3] - min1, 2500);
			BaseFuction.drawLine(x0 + w0 - 1 - px, y + 1 + py, x0 + w0 - 1 - xTmp, y + 1 + y1, -20991, g);
			px = xTmp;
			py = y1;
		}
		BaseFuction.mPaint4.setStrokeWidth(1f);
	}
	
	public void paintRegionData(Canvas g) {
		if (data2 == null || data2.length == 0) {
			return;
		}
		// This local y hides the field; this.y is used for the header text at the end.
		int y = this.y + h1 + 1 + space1;
		int price = data2[data2.length - 1][2];
		// The change and colour compare the newest price with the one before it; with a single row
		// the price is compared with itself.
		int i = data2.length >= 2 ? data2[data2.length - 2][2] : data2[data2.length - 1][2];
		int color = Drawer.getColor4(price, i);
		String ppp = Drawer.formatPrice(price, decLen2);
		String rate = Drawer.formatRate(price, i);
		
		p1.setColor(Color.WHITE);
		BaseFuction.drawStringWithP("排名", x + 3, y, Paint.Align.LEFT, g, p1);
		BaseFuction.drawStringWithP(position + "", x + w2 - 3, y, Paint.Align.RIGHT, g, p1);
		
		y += space1 + p1.getTextSize();
		BaseFuction.drawStringWithP("关注度", x + 3, y, Paint.Align.LEFT, g, p1);
		BaseFuction.drawStringWithP(data2[data2.length - 1][1] + "", x + w2 - 3, y, Paint.Align.RIGHT, g, p1);
		
		y += space1 + p1.getTextSize();
		BaseFuction.drawStringWithP("价格（元）", x + 3, y, Paint.Align.LEFT, g, p1);
		p1.setColor(color);
		BaseFuction.drawStringWithP(ppp, x + w2 - 3, y, Paint.Align.RIGHT, g, p1);
		
		y += space1 + p1.getTextSize();
		p1.setColor(Color.WHITE);
		BaseFuction.drawStringWithP("涨幅", x + 3, y, Paint.Align.LEFT, g, p1);
		p1.setColor(color);
		BaseFuction.drawStringWithP(rate, x + w2 - 3, y, Paint.Align.RIGHT, g, p1);
		
		p2.setColor(Color.WHITE);
		p1.setColor(Color.YELLOW);
		
		BaseFuction.drawStringWithP(stockName, x + w2 / 2, this.y + 3, Paint.Align.CENTER, g, p2);
		BaseFuction.drawStringWithP(stockCode, x + w2 / 2, (int)(this.y + h1 - p1.getTextSize()), Paint.Align.CENTER, g, p1);
	}
	
	
	public void paintInterestRect(Canvas g) {
		// Price range over the visible window (last 25 or last 5 stock rows), padded by 10% of
		// each bound, with the minimum floored at 0. Prices 1000 to 1200 become 900 to 1320.
		int max1 = Integer.MIN_VALUE, min1 = Integer.MAX_VALUE;
		int bid = 0;
		if (data2 != null && data2.length != 0) {
			if (maxRectLen > 5) {
				if (data2.length > 25) {
					bid = data2.length - 25;
				} else {
					bid = 0;
				}
			} else {
				if (data2.length > 5) {
					bid = data2.length - 5;
				} else {
					bid = 0;
				}
			}
			for (int i = bid; i < data2.length; i++) {
				if (data2[i][2] > max1)
					max1 = data2[i][2];
				if (data2[i][2] < min1) {
					min1 = data2[i][2];
				}
			}
		}
		max1 += (int) (max1 * 0.1);
		min1 -= (int) (min1 * 0.1);
		if (min1 < 0)
			min1 = 0;
		// Five evenly spaced price labels from top to bottom. With 1320 and 900: 1320, 1215, 1110,
		// 1005, 900.
		int jg1 = max1, jg5 = min1, jg3 = (jg1 + jg5) >> 1, jg2 = (jg1 + jg3) >> 1, jg4 = (jg5 + jg3) >> 1;
		int max2 = Integer.MIN_VALUE;
		int min2 = Integer.MAX_VALUE;
		bid = 0;
		if (data2 != null && data2.length != 0) {
			if (maxRectLen > 5) {
				if (data2.length > 25) {
					bid = data2.length - 25;
				} else {
					bid = 0;
				}
			} else {
				if (data2.length > 5) {
					bid = data2.length - 5;
				} else {
					bid = 0;
				}
			}
			for (int i = bid; i < data2.length; i++) {
				if (data2[i][1] > max2)
					max2 = data2[i][1];
				if (data2[i][1] < min2) {
					min2 = data2[i][1];
				}
			}
		}
		// Attention shares one scale across both series, so the stock and sector values can be
		// compared directly.
		if (data1 != null && data1.length != 0) {
			if (maxRectLen > 5) {
				if (data1.length > 25) {
					bid = data1.length - 25;
				} else {
					bid = 0;
				}
			} else {
				if (data1.length > 5) {
					bid = data1.length - 5;
				} else {
					bid = 0;
				}
			}
			for (int i = bid; i < data1.length; i++) {
				if (data1[i][1] > max2)
					max2 = data1[i][1];
				if (data1[i][1] < min2) {
					min2 = data1[i][1];
				}
			}
		}
		// The top is always padded by 10%, but the bottom only in line mode. In bar mode the
		// smallest value maps to zero height and is then drawn as the 1 px minimum.
		max2 += (int) (max2 * 0.1);
		if (maxRectLen > 5) {
			min2 -= (int) (min2 * 0.1);
			if (min2 < 0)
				min2 = 0;
		}
		int gzd1 = max2, gzd5 = min2, gzd3 = (gzd1 + gzd5) >> 1, gzd2 = (gzd1 + gzd3) >> 1, gzd4 = (gzd5 + gzd3) >> 1;
		if (maxRectLen > 5) {
			int py = 0, px = 0, py_2 = 0, px_2 = 0, py_3 = 0, px_3 = 0;
			// beginId is the newest index of the reference series. The loop walks len steps back
			// from it, and every series is matched to it by its newest row.
			int len = maxNum > 25 ? 25 : maxNum;
			int beginId = 0;
			if (maxId == 0 && data1 != null) {
				beginId = data1.length - 1;
			} else if (maxId == 1 && data2 != null) {
				beginId = data2.length - 1;
			}
			if (data2 != null && data2.length != 0) {
				py = getY2(data2[data2.length - 1][2] - min1, max1 - min1);
			}
			if (data2 != null && data2.length != 0) {
				py_2 = getY2(data2[data2.length - 1][1] - min2, max2 - min2);
			}
			if (data1 != null && data1.length != 0) {
				py_3 = getY2(data1[data1.length - 1][1] - min2, max2 - min2);
			}
			
			BaseFuction.mPaint4.setStrokeWidth(2f);
			for (int i = beginId; i >= beginId + 1 - len; i--) {
				if (data2 != null) {
					// Maps the reference index i to this series' own index by lining up the last
					// rows; a negative id means the series has no row that far back.
					int id = i - (beginId + 1 - data2.length);
					if (id >= 0) {
						int d = len - 1 == 0 ? 1 : len - 1;// 除数不能是0
						// For a series as long as the reference, iid is the distance from the
						// newest row, so each step moves (w5 - 1) / (len - 1) px; with w5 = 241
						// and len = 25 that is 10 px.
						int iid = Math.abs(len - 1 - (id - (data2.length - len)));
						int xTmp = (w5 - 1) * iid / d;
						int y1 = getY2(data2[id][1] - min2, max2 - min2);
						BaseFuction.drawLine(x2 + w5 - 1 - px_2, y3 + 1 + py_2, x2 + w5 - 1 - xTmp, y3 + 1 + y1, -20991, g);
						px_2 = xTmp;
						py_2 = y1;
					}
				}
				if (data1 != null) {
					int id = i - (beginId + 1 - data1.length);
					if (id >= 0) {
						int d = len - 1 == 0 ? 1 : len - 1;// 除数不能是0
						int iid = Math.abs(len - 1 - (id - (data1.length - len)));
						int xTmp = (w5 - 1) * iid / d;
						int y1 = getY2(data1[id][1] - min2, max2 - min2);
						BaseFuction.drawLine(x2 + w5 - 1 - px_3, y3 + 1 + py_3, x2 + w5 - 1 - xTmp, y3 + 1 + y1, -16687983, g);
						px_3 = xTmp;
						py_3 = y1;
					}
				}
				// Price is drawn last, so its line lies on top of both attention lines.
				if (data2 != null) {
					int id = i - (beginId + 1 - data2.length);
					if (id >= 0) {
						int d = len - 1 == 0 ? 1 : len - 1;// 除数不能是0
						int iid = Math.abs(len - 1 - (id - (data2.length - len)));
						int xTmp = (w5 - 1) * iid / d;
						int y1 = getY2(data2[id][2] - min1, max1 - min1);
						BaseFuction.drawLine(x2 + w5 - 1 - px, y3 + 1 + py, x2 + w5 - 1 - xTmp, y3 + 1 + y1, -65536, g);
						px = xTmp;
						py = y1;
					}
				}
			}
			BaseFuction.mPaint4.setStrokeWidth(1f);
			// 画底部日期
			String date1 = "";
			String date2 = "";
			// In line mode only the reference series' first and last dates are labelled, at the
			// two edges of the chart.
			if (maxId == 0 && data1 != null) {
				date1 = String.valueOf(data1[0][0]).substring(4, 8);
				date1 = date1.substring(0, 2) + "/" + date1.substring(2);
				date2 = String.valueOf(data1[data1.length - 1][0]).substring(4, 8);
				date2 = date2.substring(0, 2) + "/" + date2.substring(2);
			} else if (maxId == 1 && data2 != null) {
				date1 = String.valueOf(data2[0][0]).substring(4, 8);
				date1 = date1.substring(0, 2) + "/" + date1.substring(2);
				date2 = String.valueOf(data2[data2.length - 1][0]).substring(4, 8);
				date2 = date2.substring(0, 2) + "/" + date2.substring(2);
			}
			p3.setColor(Color.WHITE);
			BaseFuction.drawStringWithP(date1, x2, y4, Paint.Align.LEFT, g, p3);
			BaseFuction.drawStringWithP(date2, x2 + w5, y4, Paint.Align.RIGHT, g, p3);
		} else {
			int py = 0, px = 0;
			int len = maxNum > 5 ? 5 : maxNum;
			if (data2 != null && data2.length != 0) {
				py = getY2(data2[data2.length - 1][2] - min1, max1 - min1);
			}
			int beginId = 0;
			if (maxId == 0 && data1 != null) {
				beginId = data1.length - 1;
			} else if (maxId == 1 && data2 != null) {
				beginId = data2.length - 1;
			}
			
			for (int i = beginId; i >= beginId + 1 - len; i--) {
				// 画矩形
				int xx = x2 + space3 + (rWidth * 2 + space3) * (4 - (beginId - i));
				if (data2 != null) {
					int id = i - (beginId + 1 - data2.length);
					if (id >= 0) {
						int hhhh = getH(data2[id][1] - min2, max2 - min2);
						// A zero or negative height is raised to 1 px, so every present value
						// leaves a visible bar.
						hhhh = hhhh > 0 ? hhhh : 1;
						BaseFuction.mPaint.setColor(-20991);
						BaseFuction.fillRect(xx, y3 + h3 - hhhh, rWidth, hhhh, g);
					}
				}
				if (data1 != null) {
					int id = i - (beginId + 1 - data1.length);
					if (id >= 0) {
						int hhhh = getH(data1[id][1] - min2, max2 - min2);
						hhhh = hhhh > 0 ? hhhh : 1;
						BaseFuction.mPaint.setColor(-16687983);
						// The sector bar sits directly right of the stock bar in the same slot.
						BaseFuction.fillRect(rWidth + xx, y3 + h3 - hhhh, rWidth, hhhh, g);
					}
				}
				if (data2 != null) {
					BaseFuction.mPaint4.setStrokeWidth(2f);
					int id = i - (beginId + 1 - data2.length);
					if (id >= 0) {
						int d = len - 1 == 0 ? 1 : len - 1;// 除数不能是0
						int iid = Math.abs(len - 1 - (id - (data2.length - len)));
						int xTmp = (w5 - 1) * iid / d;
						int y1 = getY2(data2[id][2] - min1, max1 - min1);
						BaseFuction.drawLine(x2 + w5 - 1 - px, y3 + 1 + py, x2 + w5 - 1 - xTmp, y3 + 1 + y1, -65536, g);
						px = xTmp;
						py = y1;
					}
					BaseFuction.mPaint4.setStrokeWidth(1f);
				}
				// 画底部日期
				String date1 = "";
				if (maxId == 0 && data1 != null && i < data1.length) {
					date1 = String.valueOf(data1[i][0]).substring(4, 8);
					date1 = date1.substring(0, 2) + "/" + date1.substring(2);
				} else if (maxId == 1 && data2 != null && i < data2.length) {
					date1 = String.valueOf(data2[i][0]).substring(4, 8);
					date1 = date1.substring(0, 2) + "/" + date1.substring(2);
				}
				p3.setColor(Color.WHITE);
				// The date is centred under the bar pair; with rWidth = 12 and a 30 px label the
				// offset is (24 - 30) / 2 = -3.
				BaseFuction.drawStringWithP(date1, xx + (rWidth * 2 - BaseFuction.stringWidthWithPaint(date1, p3) >> 1), y4, Paint.Align.LEFT, g, p3);
			}
		}

		// Five label rows at quarter steps of h3, each with attention on the left (ending at x2 -
		// 2) and price on the right (starting at x3 + 2).
		int tmpy = y3;
		BaseFuction.mPaint2.setColor(Color.WHITE);
		Drawer.drawNumber(g, gzd1 + "", x2 - 2, tmpy, 24);
		Drawer.drawNumber(g, Drawer.formatPrice(jg1, decLen2), x3 + 2, tmpy, 20);
		tmpy += h3 / 4;
		Drawer.drawNumber(g, gzd2 + "", x2 - 2, tmpy, 24);
		Drawer.drawNumber(g, Drawer.formatPrice(jg2, decLen2), x3 + 2, tmpy, 20);
		tmpy += h3 / 4;
		Drawer.drawNumber(g, gzd3 + "", x2 - 2, tmpy, 24);
		Drawer.drawNumber(g, Drawer.formatPrice(jg3, decLen2), x3 + 2, tmpy, 20);
		tmpy += h3 / 4;
		Drawer.drawNumber(g, gzd4 + "", x2 - 2, tmpy, 24);
		Drawer.drawNumber(g, Drawer.formatPrice(jg4, decLen2), x3 + 2, tmpy, 20);
		tmpy += h3 / 4;
		Drawer.drawNumber(g, gzd5 + "", x2 - 2, tmpy, 24);
		Drawer.drawNumber(g, Drawer.formatPrice(jg5, decLen2), x3 + 2, tmpy, 20);
	}
	
	public void paintButton(Canvas g) {
		bg2.setBounds(x, y1, x + width, y1 + h2);
		bg2.draw(g);
		
		p1.setColor(Color.WHITE);
		BaseFuction.drawStringWithP("个股关注度趋势图", x + 4, y1 + (h2 - Globe.stockPondFontSmall >> 1), Paint.Align.LEFT, g, p1);
		
		// Focus takes priority. Otherwise the unselected button shows its normal image and the
		// selected button shows its pressed image.
		if (onKeyFouse && onKeyIndex == 0) {
			BaseFuction.drawBitmap(leftbtn_bg_onfouse,rect_btn2.getX(),rect_btn2.getY(),g);
		} else if (selectIndex != 0) {
			BaseFuction.drawBitmap(leftbtn_bg,rect_btn2.getX(),rect_btn2.getY(),g);
		} else {
			BaseFuction.drawBitmap(leftbtn_bg_down,rect_btn2.getX(),rect_btn2.getY(),g);
		}
		p1.setColor(Color.WHITE);
		BaseFuction.drawStringWithP("最近五天", rect_btn2.getX() + (rect_btn2.getWidth() / 2), rect_btn2.getY() + (rect_btn2.getHeight() - Globe.stockPondFontSmall >> 1), Paint.Align.CENTER, g, p1);

		if (onKeyFouse && onKeyIndex == 1) {
			BaseFuction.drawBitmap(rightbtn_bg_onfouse,rect_btn3.getX(),rect_btn3.getY() + 1,g);
		} else if (selectIndex != 1) {
			BaseFuction.drawBitmap(rightbtn_bg,rect_btn3.getX(),rect_btn3.getY() + 1,g);
		} else {
			BaseFuction.drawBitmap(rightbtn_bg_down,rect_btn3.getX(),rect_btn3.getY() + 1,g);
		}
		p1.setColor(Color.WHITE);
		BaseFuction.drawStringWithP("最近五周", rect_btn3.getX() + (rect_btn3.getWidth() / 2), rect_btn3.getY() + (rect_btn3.getHeight() - Globe.stockPondFontSmall >> 1), Paint.Align.CENTER, g, p1);
	}
	
	/**
	 * Maps v in 0..m to an offset from the top: 0 gives h0 - 4 (the bottom) and m gives 0. A zero
	 * span is treated as 1 to avoid dividing by zero.
	 */
	private int getY1(int v, int m) {
		m = m == 0 ? 1 : m;
		return h0 - 4 - (h0 - 4) * v / m;
	}
	
	/**
	 * Same mapping as getY1, against the lower chart's height h3.
	 */
	private int getY2(int v, int m) {
		m = m == 0 ? 1 : m;
		return h3 - 4 - (h3 - 4) * v / m;
	}
	
	/**
	 * Bar height proportional to v / m over h3 - 1 px; a zero span is treated as 1.
	 */
	private int getH(int v, int m) {
		m = m == 0 ? 1 : m;
		return (h3 - 1) * v / m;
	}
	
	@Override
	public void onPointerPressed(int x, int y) {
		// A tap on the already selected button does nothing. A tap on the other button switches
		// the mode and asks the screen for new data, passing 6 for the left button and 26 for the
		// right.
		if (rect_btn2.contains(x, y)) {
			if (selectIndex != 0) {
				selectIndex = 0;
				((InterestLevelScreen) application).send(6);
				// space3 is recomputed here from the current rWidth, before init runs again.
				space3 = (w5 - rWidth * 2 * 5) / 6;
			}
		} else if (rect_btn3.contains(x, y)) {
			if (selectIndex != 1) {
				selectIndex = 1;
				((InterestLevelScreen) application).send(26);
				space3 = (w5 - rWidth * 2 * maxRectLen) / (maxRectLen + 1);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			// ENTER applies the focused button. If that button is already selected, the key is
			// consumed without a new request.
			if (selectIndex == onKeyIndex) {
				return true;
			}
			selectIndex = onKeyIndex;
			if (selectIndex == 0) {
				((InterestLevelScreen) application).send(6);
				space3 = (w5 - rWidth * 2 * 5) / 6;
			} else {
				((InterestLevelScreen) application).send(26);
				space3 = (w5 - rWidth * 2 * maxRectLen) / (maxRectLen + 1);
			}
			return true;
		// With only two buttons, LEFT and RIGHT both just flip the focus; postInvalidate repaints
		// the focus images.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (onKeyIndex == 0) {
				onKeyIndex = 1;
			} else {
				onKeyIndex = 0;
			}
			postInvalidate();
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (onKeyIndex == 0) {
				onKeyIndex = 1;
			} else {
				onKeyIndex = 0;
			}
			postInvalidate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPointerReleased(int x, int y) {
	}
	
	/**
	 * The focus images in paintButton appear only while this flag is true.
	 */
	public void setOnKeyFouse(boolean onKeyFouse) {
		this.onKeyFouse = onKeyFouse;
	}

}
