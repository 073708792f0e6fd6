/*
 * Draws a panel of up to three entries, each a text box (name, code, a large central value and
 * four labeled values) beside a small minute or K-line chart, laid out as rows when
 * application.orientation is 0 and as columns otherwise. init computes the grid geometry from
 * Globe sizes. Callers must supply per-entry type, data lengths, close prices and stock-pond
 * markers before setData_MK, which reads those arrays by entry id to build each chart control.
 * onDraw paints the frames, then the text from setData_Word, then the charts. Touches and D-pad
 * keys update selectId or state and notify the application.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;

public class StockPondCtrl extends Control{
  
    /**
     * Per-entry text cells: index 0 name, 1 code, 2 large central value, 3 to 6 the four labeled
     * values; colors is indexed the same way.
     */
    private String[][] words;
    private int[][] inStockPondTime;
    private String[][] inStockPondName;
    private int[] closePrice;
    private int[] type;
    private int[] realDataLen;
    /**
     * Selected entry index, kept within 0..words.length-1 by setData_Word and onPointerPressed.
     */
    private int selectId;
    /**
     * Next free slots in klineCtrl and minuteCtrl; setData_MK fills them in call order and
     * resetIndex rewinds both.
     */
    private int klineIndex;
    private int minIndex;
    /**
     * Set to 2 by CtrlFlingDown, 3 by CtrlFlingUp and 0 on a key press, before clickSpecItem is
     * called.
     */
    public int state;
    private int pressKeyCode;
    private int lastAction_y;
    private int lastAction_x;
    private int gridX2;
    private int gridX3;
    private int gridY1;
    private int gridY2;
    private int gridY3;
    private int gridY4;
    private int gridW1;
    private int gridW2;
    private int gridH;
    private int gridH2;
    private int[][] colors;
    
    private Paint p1=new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p2=new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p3=new Paint(Paint.ANTI_ALIAS_FLAG);
    
    private SmallKLineCtrl[] klineCtrl;
    private SmallMinuteCtrl[] minuteCtrl;
    private int kLine_x;
    /**
     * Per-entry chart offset: the y of each row in orientation 0, otherwise the x of each column;
     * kLine_x is the shared other coordinate.
     */
    private int kLine_y[];
    private int kLine_w;
    private int kLine_h;
    private boolean moreInfo;
    
    private static final int DIR_UPDOWN=1;
    private static final int DIR_LEFTRIGHT=2;

	public void init(){
		super.setRect(Globe.rec_Table_StockPond);
		if(application.orientation==0){
			// Row layout: three rows of height gridH, the chart in the left gridW1 and the text
			// box from gridX2. Example: Globe.arg0=100 gives gridW1=124 and gridW2=196.
			this.gridW1=Globe.arg0*124/100;
			this.gridW2=Globe.arg0*196/100;
			this.gridH=Globe.arg1*100/100;
			this.gridY1=y;
			this.gridY2=this.gridY1+gridH;
			this.gridY3=this.gridY2+gridH;
			this.gridY4=this.gridY3+gridH;
			this.gridX2=x+this.gridW1+1;
			this.gridX3=gridX2+Globe.stockPondFontBig*4-5;
			// Splits a row, minus its 3 px border, into four bands for the labeled values;
			// gridH=100 gives gridH2=24.
			gridH2=(gridH-3)/4;
			kLine_x=x+2;
			kLine_y=new int[3];
			kLine_y[0]=y+2;
			kLine_y[1]=kLine_y[0]+gridH;
			kLine_y[2]=kLine_y[1]+gridH;
			kLine_w=gridW1-3;
			kLine_h=gridH-3;
		}
		else{
			// Column layout: three columns of width gridW2, text boxes on top with height gridH
			// and charts below filling the rest of the height.
			gridW1=Globe.arg3*75/100;
			gridW2=Globe.arg3*160/100;
			gridH=Globe.arg2*85/100;
			gridH2=(gridH-3)/4;
			gridY1=y;
			gridY2=this.gridY1+gridH;
			gridX2=x;
			gridX3=x+gridW1;
			kLine_x=gridY2+2;
			kLine_y=new int[3];
			kLine_y[0]=x;
			kLine_y[1]=x+gridW2;
			kLine_y[2]=kLine_y[1]+gridW2;
			kLine_w=gridW2;
			kLine_h=height-gridH-3;
		}
		p1.setTextSize(Globe.stockPondFontBig);
		p1.setFakeBoldText(true);
		p2.setTextSize(Globe.stockPondFontNormal);
		p3.setTextSize(Globe.subMenuFontWidth);
		klineIndex=0;
	}
	
	public StockPondCtrl(Context context){
		super(context);
		init();
	}
	
	public void setMoreInfo(boolean m){
		moreInfo=m;
	}
	
	public void setInStockPond(String[][] name,int[][] time){
		this.inStockPondTime=time;
		this.inStockPondName=name;
	}
	
	public void setClosePrice(int[] closePrice){
		this.closePrice=closePrice;
	}
	
	public void setData_Word(String[][] _data,int[][] _colors){
		this.words=_data;
		colors=_colors;
		// Width of the name column between gridX2 and gridX3.
		int realWidth = gridX3-gridX2;
		for(int i=0;i<words.length;i++){
			// shorten the name until it fits the cell, keeping at least four characters
			while(BaseFuction.stringWidth(words[i][0])>realWidth && words[i][0].length()>4){
				words[i][0]=words[i][0].substring(0,words[i][0].length()-1);
			}
			// strip a known two-letter market prefix from the code
			if(words[i][1].length()>2){
				String s=words[i][1].substring(0,2);
				if(s.equals("SZ") || s.equals("SH") || s.equals("BI")||s.equals("SC")||s.equals("DC")||s.equals("ZC")||s.equals("SF")||s.equals("SG")||s.equals("FE")){
					s=words[i][1].substring(2,words[i][1].length());
					words[i][1]=s;
				}
			}
		}
		klineIndex=0;
		// Clamps a selection left over from a longer list; selectId 5 with 3 entries becomes 2,
		// and an empty list gives 0.
		selectId=(selectId>=words.length?Math.max(words.length-1,0):selectId);
	}
	
	public void setType(int[] _data){
		this.type=_data;
	}
	
	public void setKlineLen(int len){
		// At most three slots, matching the three positions in kLine_y.
		klineCtrl=new SmallKLineCtrl[len>3?3:len];
	}
	
	public void setMinuteLen(int len){
		minuteCtrl=new SmallMinuteCtrl[len>3?3:len];
	}
	
	public void setDataLen(int[] dataLen){
		realDataLen=dataLen;
	}
	
	public void resetIndex(){
		minIndex=0;
		klineIndex=0;
	}
	
	/**
	 * Only ids 0 to 2 get a chart, since kLine_y has three positions; type[id]==1 builds a minute
	 * chart and any other type a K-line chart. setType, setDataLen, setClosePrice, setInStockPond
	 * and setKlineLen/setMinuteLen must come first, and resetIndex before a new round so slots
	 * restart at 0.
	 */
	public void setData_MK(int id,int[][] _data,int dcLen){
		if(id<=2){
			if(type[id]==1){
				minuteCtrl[minIndex]=new SmallMinuteCtrl();
				minuteCtrl[minIndex].setDataLen(realDataLen[id]);
				minuteCtrl[minIndex].setClosePrice(closePrice[id]);
				minuteCtrl[minIndex].setInStockPond(inStockPondName[id],inStockPondTime[id]);
				minuteCtrl[minIndex].setData(_data,dcLen);
				// In column layout the kLine_y offset is the x coordinate, so the rectangle
				// arguments swap.
				if(application.orientation==0)
					minuteCtrl[minIndex].setRect(new Rectangle(kLine_x,kLine_y[id],kLine_w,kLine_h));
				else
					minuteCtrl[minIndex].setRect(new Rectangle(kLine_y[id],kLine_x,kLine_w,kLine_h));
				minIndex++;
			}
			else {
				klineCtrl[klineIndex]=new SmallKLineCtrl();
				if(application.orientation==0)
					klineCtrl[klineIndex].setRect(new Rectangle(kLine_x,kLine_y[id],kLine_w,kLine_h));
				else
					klineCtrl[klineIndex].setRect(new Rectangle(kLine_y[id],kLine_x,kLine_w,kLine_h));
				klineCtrl[klineIndex].setInStockPond(inStockPondName[id],inStockPondTime[id]);
				klineCtrl[klineIndex].setData(_data,dcLen);
				klineIndex++;
			}
		}
	}
	
	/**
	 * Text first, then charts, skipping chart slots that setData_MK has not filled yet.
	 */
	public void onDraw(Canvas g) {
		paintWordFrame(g);
		paintWords(g);
		if(klineCtrl!=null)
			for(int i=0;i<klineCtrl.length;i++){
				if(klineCtrl[i]!=null)
					klineCtrl[i].onDraw(g);
			}
		if(minuteCtrl!=null)
			for(int i=0;i<minuteCtrl.length;i++){
				if(minuteCtrl[i]!=null)
					minuteCtrl[i].onDraw(g);
			}
	}

	/**
	 * Always draws three frames, whatever the number of entries.
	 */
	public void paintWordFrame(Canvas g) {
		
		int x0=gridX2;
		int y0=gridY1+2;
		if(application.orientation==0){
			paintWordFrame_Grid(g, x0,y0,gridW2-3,gridH-3);
			y0+=gridH;
			paintWordFrame_Grid(g, x0,y0,gridW2-3,gridH-3);
			y0+=gridH;
			paintWordFrame_Grid(g, x0,y0,gridW2-3,gridH-3);
		}
		else{
			x0=x;
			paintWordFrame_Grid(g, x0,y0,gridW2,gridH-3);
			x0+=gridW2;
			paintWordFrame_Grid(g, x0,y0,gridW2,gridH-3);
			x0+=gridW2;
			paintWordFrame_Grid(g, x0,y0,gridW2,gridH-3);
		}
		
	}
	
	public void paintWordFrame_Grid(Canvas g,int x,int y,int w,int h){
		BaseFuction.mPaint.setColor(Color.GRAY);
	    BaseFuction.mPaint4.setColor(Color.GRAY);
		
		
		BaseFuction.drawRect(x, y, w, h, g);
		// Vertical divider between the name column and the labeled-value bands; in orientation 1
		// it sits gridW1 into the box.
		int xxx=gridX3;
		if(application.orientation==1)
			xxx=x+gridW1;
		BaseFuction.drawLine(xxx, y, xxx, y+h, g);
		
		// Three horizontal lines, gridH2 apart, split the right part into four bands.
		int offy=y+gridH2;
		BaseFuction.drawLine(xxx, offy, x+w, offy, g);
		
		offy+=gridH2;
		BaseFuction.drawLine(xxx, offy, x+w, offy, g);
		
		offy+=gridH2;
		BaseFuction.drawLine(xxx, offy, x+w, offy, g);
	}

	public void paintWords(Canvas g) {
		int x0;
		int y0;
		if(words!=null){
			for(int i=0;i<words.length;i++){
				if(application.orientation==0){
					x0=gridX2;
					y0=gridY1+4+gridH*i;
					paintWord_Grid(g,i,x0,y0);
				}
				else{
					x0=x+gridW2*i;
					y0=gridY1;
					paintWord_Grid(g,i,x0,y0);	
				}
			}
		}	
	}

	public void paintWord_Grid(Canvas g,int id,int x,int y){
		int x0;
		int y0;
		int offw; 
		if(application.orientation==0){
			
			// Centres the name in the gridX3-gridX2 column by halving the spare width; a 80 px
			// column and a 50 px name give x+15.
			x0=x+((gridX3-gridX2-BaseFuction.stringWidthWithSize(words[id][0],Globe.stockPondFontNormal))>>1);
			
			p2.setColor(colors[id][0]);
			BaseFuction.drawStringWithP(words[id][0],x0,y+8,
					Paint.Align.LEFT,g,p2);
		
			
			p2.setColor(colors[id][1]);
			BaseFuction.drawStringWithP(words[id][1],x0,y+8+Globe.stockPondFontNormal,
					Paint.Align.LEFT,g,p2);
			
		
			// Subtraction binds tighter than the shift, so this is gridX2 plus half of
			// (gridX3-gridX2).
			x0=gridX2+(gridX3-gridX2>>1);
			p1.setColor(colors[id][2]);
			BaseFuction.drawStringWithP(words[id][2],x0,gridH+y-Globe.stockPondFontBig-8,
					Paint.Align.CENTER,g,p1);
			
			x0=gridX3+1;
			y0=gridH2+y-Globe.stockPondFontSmall;
		
			// Value column starts three small-font widths plus one pixel right of its label.
			offw=Globe.stockPondFontSmall*3+1;
			
			p3.setColor(colors[id][3]);
			// Each band draws a label at x0 and its value at x0+offw; this pair uses
			// colors[id][3], the later labels colors[id][4] and their values colors[id][4] to [6].
			BaseFuction.drawStringWithP("时    间",x0,y0,
					Paint.Align.LEFT,g,p3);	
			BaseFuction.drawStringWithP(words[id][3],x0+offw,y0,
					Paint.Align.LEFT,g,p3);

			y0=y0+gridH2;
			p3.setColor(colors[id][4]);
			BaseFuction.drawStringWithP("进入价",x0,y0,
					Paint.Align.LEFT,g,p3);	
			BaseFuction.drawStringWithP(words[id][4],x0+offw,y0,
					Paint.Align.LEFT,g,p3);
			
			y0=y0+gridH2;
			p3.setColor(colors[id][4]);
			BaseFuction.drawStringWithP("涨    幅",x0,y0,
					Paint.Align.LEFT,g,p3);	
			p3.setColor(colors[id][5]);
			BaseFuction.drawStringWithP(words[id][5],x0+offw,y0,
					Paint.Align.LEFT,g,p3);

			y0=y0+gridH2;
			p3.setColor(colors[id][4]);
			BaseFuction.drawStringWithP("收    益",x0,y0,
					Paint.Align.LEFT,g,p3);	
			p3.setColor(colors[id][6]);
			BaseFuction.drawStringWithP(words[id][6],x0+offw,y0,
					Paint.Align.LEFT,g,p3);
		}
		else{
			// Same layout for a column, centred in gridW1 and sized with Globe.subMenuFontWidth.
			x0=x+((gridW1-BaseFuction.stringWidthWithSize(words[id][0],Globe.stockPondFontNormal))>>1);

			p2.setColor(colors[id][0]);
			BaseFuction.drawStringWithP(words[id][0],x0,y+6,
					Paint.Align.LEFT,g,p2);
			
			p2.setColor(colors[id][1]);
			BaseFuction.drawStringWithP(words[id][1],x0,y+6+Globe.stockPondFontNormal,
					Paint.Align.LEFT,g,p2);
		
			x0=x+(gridW1>>1);
			p1.setColor(colors[id][2]);
			BaseFuction.drawStringWithP(words[id][2],x0,gridH+y-Globe.stockPondFontBig-1,
					Paint.Align.CENTER,g,p1);
			
			x0=gridW1+x+1;
			y0=gridH2+y-Globe.subMenuFontWidth;
		
			offw=Globe.subMenuFontWidth*3+1;
			
			p3.setColor(colors[id][3]);
			BaseFuction.drawStringWithP("时    间",x0,y0,
					Paint.Align.LEFT,g,p3);	
			BaseFuction.drawStringWithP(words[id][3],x0+offw,y0,
					Paint.Align.LEFT,g,p3);

			y0=y0+gridH2;
			p3.setColor(colors[id][4]);
			BaseFuction.drawStringWithP("进入价",x0,y0,
					Paint.Align.LEFT,g,p3);	
			BaseFuction.drawStringWithP(words[id][4],x0+offw,y0,
					Paint.Align.LEFT,g,p3);
			
			y0=y0+gridH2;
			p3.setColor(colors[id][4]);
			BaseFuction.drawStringWithP("涨    幅",x0,y0,
					Paint.Align.LEFT,g,p3);	
			p3.setColor(colors[id][5]);
			BaseFuction.drawStringWithP(words[id][5],x0+offw,y0,
					Paint.Align.LEFT,g,p3);

			y0=y0+gridH2;
			p3.setColor(colors[id][4]);
			BaseFuction.drawStringWithP("收    益",x0,y0,
					Paint.Align.LEFT,g,p3);	
			p3.setColor(colors[id][6]);
			BaseFuction.drawStringWithP(words[id][6],x0+offw,y0,
					Paint.Align.LEFT,g,p3);
		}
	}

	public void CtrlFlingUp(){
		// Only acts when setMoreInfo(true) was called.
		if(words!=null && moreInfo){
			state=3;
			application.clickSpecItem();
		}
	}
	
	public void CtrlFlingDown(){
		if(words!=null){
			state=2;
			application.clickSpecItem();
		}
	}
	
	public void onPressed(int keyCode) {
		if(words!=null){
			pressKeyCode=keyCode;
			state=0;
			// Android key codes 19 and 20 are D-pad up and down; up maps to CtrlFlingDown (state
			// 2) and down to CtrlFlingUp (state 3).
			switch(pressKeyCode){
			case 19:
				CtrlFlingDown();
				break;
			case 20:
				CtrlFlingUp();
				break;
			}
		}

	}

	public void onReleased(int keyCode) {
		pressKeyCode=0;
	}

	public void onLongPress(int ox, int oy) {
		// A long press anywhere in the panel opens the minute view.
		if(rect.contains(ox,oy)){
			application.goToMinute();
		}
	}

	public void onPointerPressed(int posx, int posy) {
		int ox,oy;
			if(rect.contains(posx,posy)){
				ox=posx;
				oy=posy;
				// Kept from the last press but not read by any method here.
				lastAction_y = oy;
				lastAction_x = ox;
				if(words!=null){
					// In orientation 0 the row comes from the offset inside the rect. In the other
					// branch the column comes from the horizontal offset inside the rect.
					if(application.orientation==0)
						selectId=(oy-rect.getY())/gridH;
					else
						selectId=(ox-rect.getX())/gridW2;
					// Guards against presses left of or above the first cell and beyond the last
					// entry.
					selectId=(selectId<0?0:selectId);
					selectId=(selectId>=words.length?Math.max(words.length-1,0):selectId);
				}
			}
	}

	public void onPointerReleased(int posx, int posy) {
	}

	public void onPointerDragged(int posx, int posy) {
	}

	public void cleanUp() {
		
	}	
	
	public int getSelectIndex(){
		return selectId;
	}
	
	public String[] getSelectItem(){
		// With no words, returns a one-element array holding null; otherwise the selected row
		// itself.
		return (words==null?new String[1]:words[selectId]);
	}
	
}
