/*
 * Draws a scrollable text grid on a Canvas and turns touch drags and D-pad keys into column
 * scrolling, row scrolling and row selection. setData converts some columns through TradeHelper
 * and builds the trimmed first-column labels and the prefix-stripped codes from the last column.
 * onDraw then paints the header, the frozen first column and the selection bar in paintHead, and
 * the other visible columns in paintContent. Both painters place cells using the shared indexX,
 * indexY, select, cellWidth and cellHeight. paintContent reads head.length whenever rows exist, so
 * setHead must run before non-empty data is drawn. The shared Globe.counter is reset by input and
 * counted in onDraw to decide when the scroll bar shows.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

public class TableCtrl extends Control{
	
	/**
	 * Drag directions, chosen in onPointerDragged by comparing the vertical and horizontal
	 * distance moved since the last event.
	 */
	private static final int DIR_UPDOWN    = 1;
	private static final int DIR_LEFTRIGHT = 2;
    private static final boolean IS_CUT = true;
	/**
	 * Last touch position: y is in screen coordinates and x is relative to rect.x. Both are set on
	 * press and after every drag event.
	 */
	private int lastAction_y,lastAction_x;
    /**
     * dragg is set by every Fling method and cleared on pointer release or key press; while it is
     * set the selection bar is hidden and presses and long presses are ignored. move is true only
     * while onPointerDragged runs, which stops the Fling methods from raising the more-info
     * request during a drag.
     */
    private boolean dragg,move;
    /**
     * Grid area that receives presses, long presses and drags. It is built in init from the column
     * and row counts, so it can be slightly narrower or shorter than the control.
     */
    private Rectangle recContent = null;
    private String head[] = null;
    private String data[][] = null;
    /**
     * First-column texts trimmed to fit, painted in the frozen column; their count is the row
     * count used for row scrolling and selection.
     */
    private String items[] = null;
    /**
     * Last column of each row with a listed two-letter prefix removed; paintContent shows it
     * instead of the raw last column when there are more than three columns.
     */
    private String codes[] = null;
    /**
     * Field ids, matched to columns by position in setData to pick a TradeHelper conversion.
     */
    private String[] fields;

    /**
     * Per-column alignment: 1 centres, 8 right-aligns, any other value left-aligns the text in its
     * cell.
     */
    private int aligns[] = null;
    /**
     * Per-cell flags set by setData when the new text differs from the old text at the same
     * position; they are rebuilt only when the row count is unchanged.
     */
    private boolean bManifest[][] = null;
    private int colors[][]= null;
    private int cellWidth = 0;
    private int cellHeight = 0;

    /**
     * Rows that fit in the control, the header row included, so cellListNum - 1 data rows are
     * visible at once.
     */
    private int cellListNum = 0;
    /**
     * Horizontal scroll offset. Columns indexX + 1 to indexX + item - 1 fill the slots right of
     * the frozen column; the value ranges from 0 to data[0].length - item.
     */
    private int indexX = 0;
    /**
     * Data row shown in the first visible row; when rows overflow it ranges from 0 to items.length
     * - (cellListNum - 1).
     */
    private int indexY = 0;
    /**
     * Visible row of the selection, 1-based because row 0 is the header; the selected data index
     * is indexY + select - 1.
     */
    private int select = 0;
    /**
     * Column slots across the width, the frozen first column included; setHead lowers it when the
     * header is shorter.
     */
    private int item = 2;

    private int selectTmp;
    private boolean isScroll ;
    private ScrollBarCtrl lineBarCtrl = null;
    private Rectangle recLineBar = null;
    private boolean changeRect = false;
    /**
     * 0 after drags and key presses, 2 or 3 just before application.clickSpecItem() is called for
     * a request to move past the top or the bottom of the list.
     */
    public  int state;    //control向外传递状态
    private int pressKeyCode;    //按键
    /**
     * 0 before any setData, 1 while setData runs, 2 once it finishes or receives no rows; the
     * no-record text appears only at 2.
     */
    private int loadStep;
    private int tAngle_W = 6;     //小箭头宽度
    private int tAngle_H = 10;    //小箭头高度
    
    private int colorKind = 0;	//表格颜色样式
    /**
     * setSelectIndexToEnd acts only while this is false; setSelectToEnd(false) re-arms it.
     */
    boolean hasSetSelectIndexToEnd = false;	//选中行是否已设为最后一行
    boolean bar_AllWaysVisible = false;
    private boolean moreInfo;
    //============================= 需要侦听两行的控件  hasTwoRow == true
    private boolean hasTwoRow = false;
  //============================ 需要侦听两行的控件
    private boolean isOutIndex;

    /**
     * Three column slots by default.
     */
    public TableCtrl(Context con){
        super(con);
        item = 3;
        init();
    }

    /**
     * Line gives the number of column slots, the frozen first column included.
     */
    public TableCtrl(Context con,int Line){
        super(con);
        item = Line;
        init();
    }
    
    
    public TableCtrl(Context con,boolean hasTwoRow){
        super(con);
        item = 3;
        this.hasTwoRow = false;
        init();
    }
    
    
    //TwoRow
    public TableCtrl(Context con, boolean hasTwoRow, Rectangle rect) {
    	super(con);
    	item  = 3;
    	this.hasTwoRow = false;
    	// Setting changeRect before init() makes init keep this rectangle instead of replacing it
    	// with Globe.recTable.
    	changeRect = true;
    	setRect(rect);
    	init();
	}

    //TwoRow
	public TableCtrl(Context con,boolean hasTwoRow,Rectangle rect,int Line){
		super(con);
    	item  =Line;
    	this.hasTwoRow = false;
    	changeRect = true;
    	setRect(rect);
    	init();
	}

	public String[][] getData(){
		return data;
	}

    /**
     * Lays out the grid from the current rectangle: it takes the column width, row height and
     * visible row count, builds the touch area, and puts the view back at the first row.
     */
    public void init(){
        if(!changeRect){
            setRect(Globe.recTable);
        }
        cellWidth = (int)(width / item);
        // The loop raises cellWidth until cellWidth * item exceeds width, so after the decrement
        // it is the widest value whose item columns still fit. For width 320 and item 3 it stops
        // at 107 (321 > 320) and leaves 106.
        while(width - cellWidth * item >= 0)
        {
            cellWidth ++;
        }
        cellWidth -= 1;
        
        if ( hasTwoRow ) {
        	cellHeight =  Globe.gameFontHeight+32; 
        	cellListNum = height / cellHeight;
        }
        else {
            // The height is split into Globe.Table_Number data rows plus the header row; height
            // 300 and Table_Number 9 give cellHeight 30 and cellListNum 10.
            cellHeight =  (int)(height / (Globe.Table_Number +1));
            cellListNum = height / cellHeight;
		}
        indexX = 0;
        indexY = 0;
        // select starts at 1, the first data row, because row 0 is the header.
        select  = 1;

        recContent = new Rectangle(x,y, cellWidth * item, cellHeight * cellListNum);
        recLineBar = new Rectangle(x + width - 15, y + Globe.gameFontHeight+3, 15, height-5-Globe.gameFontHeight);

        loadStep = 0;
    }

    public void setScroll(boolean b){
        this.isScroll = b;

    }
    
    public void setMoreInfo(boolean b) {
    	this.moreInfo = b;
	}

    public void initPostion(){
        indexX = 0;

        indexY = 0;
        select  = 1;
        
    }

    /**
     * Stores the header and sizes aligns to it. With fewer header columns than slots, item shrinks
     * and cellWidth is recomputed over item + 1 slots: width 320 and a two-column header give item
     * 2 and cellWidth 106. b chooses a centred (true) or left-aligned (false) first column; the
     * other columns are right-aligned.
     */
    public void setHead(String []_head,boolean b) {
        head = _head;
        aligns = new int[head.length];
        if(head.length < item){
	        item = head.length;
	        cellWidth = (int)(width / (item+1));
	        while(width - cellWidth * (item+1) >= 0)
	        {
	        	cellWidth ++;
	        }
	        cellWidth -= 1;
        }

        if(!b){
            aligns[0] = 4;
            for(int i=1;i<aligns.length;i++){
                aligns[i] = 8;
            }
        }else{
            aligns[0] = 1;
            for(int i=1;i<aligns.length;i++){
                aligns[i] = 8;
            }
        }
    }

    /**
     * Same as above, but every column is centred.
     */
    public void setHead(String []_head){
        head = _head;
        aligns = new int[head.length];
        if(head.length < item){
            item = head.length;
	        cellWidth = (int)(width / (item+1));
	        while(width - cellWidth * (item+1) >= 0)
	        {
	        	cellWidth ++;
	        }
	        cellWidth -= 1;
        }
        aligns[0] = 1;
        for(int i=1;i<aligns.length;i++){
            aligns[i] = 1;
        }  
        
        
    }

    public void setFields(String []field){
        this.fields = field;
    }

    /**
     * _data is kept by reference and converted columns are written back into it, so the caller's
     * array changes too. Null or empty input returns early and leaves the previous rows in place.
     */
    public void setData(String _data[][],int []_colors[]){
        loadStep = 1;
        if(_data == null || _data.length == 0){
            loadStep = 2;
            return;
        }
        if(data != null){
            if(data.length == _data.length){
                // Cells are compared only when the row count matches, each row over data[0].length
                // columns.
                bManifest = new boolean[data.length][data[0].length];
                for(int i=0;i<data.length;i++){
                    for(int j=0;j<data[0].length;j++){
                        bManifest[i][j] = false;
                        if(!data[i][j].equals(_data[i][j])){
                            bManifest[i][j] = true;
                        }
                    }
                }
            }
        }
        data = _data;
        // Each field id selects a TradeHelper conversion for the column at the same position; rows
        // too short for that column are skipped.
        if(fields!=null){
            for(int i=0;i<fields.length;i++){
                if(fields[i].equals("1026")){
                    for(int j=0;j<data.length;j++){
                        if(i<data[j].length){
                            data[j][i] = TradeHelper.getEntrustType(data[j][i]);
                        }
                    }
                }else if(fields[i].equals("1028")){
                    for(int j=0;j<data.length;j++){
                        if(i<data[j].length){
                            data[j][i] = TradeHelper.getCurrencyName(data[j][i]);
                        }
                    }
                }else if(fields[i].equals("1214")){
                    for(int j=0;j<data.length;j++){
                        if(i<data[j].length){
                            data[j][i] = TradeHelper.getCancelCode(data[j][i]);
                        }
                    }
                 }else if(fields[i].equals("1193")){
                    for(int j=0;j<data.length;j++){
                        if(i<data[j].length){
                            data[j][i] = TradeHelper.getTransferName(data[j][i]);
                        }
                    }
                }else if(fields[i].equals("1021")){
                    for(int j=0;j<data.length;j++){
                        if(i<data[j].length){
                            data[j][i] = com.android.dazhihui.ui.delegate.model.TradeHelper.getAccountTypeName(data[j][i]);
                        }
                    }
                }
            }
        }


        colors = _colors;
        // codes and items hold one entry per row and are rebuilt on every call.
        codes = new String[data.length];
        //============================= 需要侦听两行的控件  hasTwoRow == true
        if( hasTwoRow ) {
        	codes = new String[data.length];
        	data = new String[_data.length][_data[0].length-1];
        	for(int i=0;i<_data.length;i++)
            {
            	for(int j=0;j<_data[i].length-1;j++)
            	{
            		data[i][j] = _data[i][j];
            	}
            }
        }
        //============================ 需要侦听两行的控件
        items = new String[data.length];
        for(int i=0;i<items.length;i++){
            items[i] = data[i][0];
            // A label loses one trailing character at a time while it is wider than cellWidth + 8,
            // but it never drops below four characters.
            while(BaseFuction.stringWidth(items[i])>(cellWidth+8) && items[i].length()>4){
                items[i] = items[i].substring(0, items[i].length()-1);
            }
            // Codes longer than two characters lose a listed prefix, so "SZ000001" becomes
            // "000001".
            codes[i] = _data[i][_data[0].length-1];
            if ( codes[i].length()>2 ) {
            	String head1 = codes[i].substring(0,2);//去掉市场代码前缀
            	if ( head1.equals("SZ") || head1.equals("SH") 
            			|| head1.equals("BI")||head1.equals("SC")
            			||head1.equals("DC")||head1.equals("ZC")
            			||head1.equals("SF") ||head1.equals("SG")
            			||head1.equals("FE")) {
					head1 = codes[i].substring(2,codes[i].length());
					codes[i] = head1;
				}
			}
            //============================= 需要侦听两行的控件  hasTwoRow == true
            if( hasTwoRow ) 
            {
            	codes[i] = _data[i][_data[0].length-1];
            }
          //============================ 需要侦听两行的控件
        }

        // A new scroll bar is made only when rows exceed cellListNum and the view is at the first
        // row and column slot; otherwise the previous bar, or null, stays.
        if(data.length > cellListNum && getSelectIndex() == 0 && indexX == 0)
        lineBarCtrl = new ScrollBarCtrl(new Rectangle(x + width -4,
                y + Globe.gameFontHeight + 3, 4, height - 5 - Globe.gameFontHeight),
                data.length);

        loadStep = 2;
    }

    public void setColorKind( int _kind ) {
    	this.colorKind = _kind; 
    }
    
    /**
     * Swaps row index with the one above in data and colors, reruns setData to rebuild labels and
     * codes, then moves the selection up with the row. Index 0 does nothing.
     */
    public void moveItemUp(int index){
        if(index>0){
            String[] tmp = data[index-1];
            data[index-1] = data[index];
            data[index] = tmp;

            int[] tmp2 = colors[index-1];
            colors[index-1] = colors[index];
            colors[index] = tmp2;
            setData(data,colors);
            // While rows overflow, a selection in the top visible row scrolls the view up instead;
            // otherwise select itself moves, never below 1.
            if(items.length > cellListNum - 1){
                if(select==1){
                   indexY--;
                   indexY = indexY<0 ?  0 : indexY;
               }
               else{
                    select --;
                }
            }
            else
            {
                select --;
                select = select >=1 ? select : 1;
            }
        }
    }

    public void moveItemDown(int index){
         if(index<data.length-1){
            String[] tmp = data[index+1];
            data[index+1] = data[index];
            data[index] = tmp;

            int[] tmp2 = colors[index+1];
            colors[index+1] = colors[index];
            colors[index] = tmp2;
            setData(data,colors);
            if(items.length > cellListNum - 1){
                // A selection in the bottom visible row scrolls the view down, clamped to
                // items.length - (cellListNum - 1); 20 rows and cellListNum 10 stop at 11.
                if(this.select >=cellListNum - 1){
                    indexY++;
                    indexY = indexY > items.length -(cellListNum-1) ? items.length -(cellListNum-1) : indexY;
                }
                else{
                    select++;
                }
            }
            else
            {
            	select++;
                select = select >items.length ? items.length : select;
            }
        }
    }

    /**
     * Copies every row except index into new arrays. Colour rows take the length of the matching
     * data row, so each colors row must be at least that long. Deleting the only row leaves empty
     * arrays, which setData ignores; data stays null, so the no-record text is drawn.
     */
    public void deleItems(int index){
        String[][] nData = new String[data.length-1][];
        int[][] nColors = new int[colors.length-1][];
        for(int i=0;i<data.length;i++){
            if(i<index){
                nData[i] = new String[data[i].length];
                nColors[i] = new int[data[i].length];
                for(int j=0;j<data[i].length;j++){
                    nData[i][j] = data[i][j];
                    nColors[i][j] = colors[i][j];
                }
            }else if(i>index){
                nData[i-1] = new String[data[i].length];
                nColors[i-1] = new int[data[i].length];
                for(int j=0;j<data[i].length;j++){
                    nData[i-1][j] = data[i][j];
                    nColors[i-1][j] = colors[i][j];
                }
            }
        }
        data = null;
        setData(nData,nColors);
        // Scroll and selection go back to the first row and column slot.
        indexY = 0;
        select  = 1;
        indexX = 0;
    }

    @Override
    public void onDraw(Canvas g) {
    	BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);
        paintHead(g);
        paintContent(g);
        if(lineBarCtrl != null ){
            if(lineBarCtrl.visible || this.bar_AllWaysVisible) {
                lineBarCtrl.paint(g);
            }
            // At 15 the bar hides and the counter restarts at 0, but it is incremented to 1 in the
            // same call. The bar therefore stays hidden until a drag or an up or down key resets
            // the counter to 0, which shows it again from the next frame.
            if(Globe.counter == 15){
                lineBarCtrl.visible = false;
                Globe.counter = 0;
            }
            else if(Globe.counter ==0)
                lineBarCtrl.visible = true;

            Globe.counter ++;
        }

    }

    //绘制向右的箭头
    private void paintRightArrow(Canvas g, int _x, int _y) {
        int x = _x;
        int y = _y - 6;
        for(int i = 0; i < 6; i++){
            BaseFuction.fillRect(x, y + i, i+1, 11 - 2 * i,g);
        }
    }

    //绘制向左的箭头
    private void paintLeftArrow(Canvas g, int _x, int _y) {
        int x = _x;
        int y = _y;
        for(int i = 0; i < 6; i++){
            BaseFuction.fillRect(x + i, y - i, 1, 2 * i + 1,g);
        }
    }

    /**
     * The frozen first column is scrolled by indexY only. The header cells are scrolled by indexX,
     * and a divider line is drawn under the header.
     */
    private void paintHead(Canvas g){
    	BaseFuction.mPaint.setColor(0xff996666);
        if(head != null){
            g.save();
            if(data != null && data.length>0){
                if(!dragg){
	            	BaseFuction.mPaint.setColor(0xff606060);
	                
	                // Row 0 is the header, so the bar for select sits at y + cellHeight * select.
	                BaseFuction.fillRect(x+1, y+cellHeight*select+1, width-2, cellHeight-1, g);
	                
	                BaseFuction.mPaint.setColor(0xff808080);
	                BaseFuction.drawRect(x , y+cellHeight*select , width-2, cellHeight-1,  g);
                }

            }

            paintCell(g,head[0],x,y,aligns[0],0xFF00ffff);

            if(data != null && items != null && items.length>0){
                g.save();
                // Clipped to the first column below the header, so labels scrolled above the top
                // row are not drawn over the header.
                BaseFuction.setClip(x + 0,y+cellHeight, cellWidth+38, cellHeight * (cellListNum-1),g);
                for(int i=indexY;i<items.length;i++){
            		int by = y + cellHeight*(i+1-indexY);
            		paintCell(g,items[i],x+2,by,aligns[0],colors[i][0]);
            		if(hasTwoRow) {
            			paintCell(g,codes[i], x + 2, Globe.gameFontHeight+by+2, aligns[0], 0xff00ffff);
            		}
            	}
                g.restore();
            }

            BaseFuction.setClip(x + cellWidth, y, width , cellHeight , g);

            // Header cells use the same slots as paintContent. The cell at indexX lands under the
            // frozen column, where the clip hides it, and the last slot shifts left by the arrow
            // width to clear the right-hand triangle.
            for(int i=indexX;i<head.length && i<=(indexX + item - 1);i++){
                int headX = (x + cellWidth * (i - indexX));
                if(i == (indexX + item - 1))
                	headX -= tAngle_W; // 右三角
                if(i == 0) {
                	headX = x;
                }
                paintCell(g,head[i], headX, y, aligns[i], 0xFF00ffff);//表头
            }
            g.restore();

            g.save();
            BaseFuction.setClip(x, (y + cellHeight - 1), (x + width - 1), (y + cellHeight - 1),g);
            BaseFuction.drawLine(x, y+cellHeight-1, (x + width - 1), (y + cellHeight - 1), 0xff008080,g);
            g.restore();
        }
       
    }
    
    public void setTwoRow(boolean b){
        this.hasTwoRow = false;
    }

    private void paintContent(Canvas g){
        g.save();
        if(data == null) {
        	// Before loading finishes (loadStep < 2) nothing is drawn, so an empty table is
        	// announced only after setData or clearData.
        	if ( loadStep >= 2 ) {
        		BaseFuction.drawString("- 无记录 -", width/2,y+cellHeight,0xFFffffff, Paint.Align.CENTER, g);
        	}
            return;
        }
        if(data.length==0){
        	if ( loadStep >= 2 ) {
        		BaseFuction.drawString("- 无记录 -", width/2,y+cellHeight,0xFFffffff, Paint.Align.CENTER, g);
            }
            return;
        }
        BaseFuction.setClip(x + cellWidth, y + cellHeight, (cellWidth*item+4), cellHeight * (cellListNum-1), g);
        int len = head.length;

        if(hasTwoRow){len = data[0].length ;}
        // Column 0 is skipped because paintHead draws it. Column i goes to slot i - indexX, so the
        // column at indexX falls under the frozen column outside the clip. With 8 columns, item 3
        // and indexX 5, columns 6 and 7 are shown.
        for(int i=indexX;i<len && i<=(indexX+item-1);i++){
        	if( i==0){continue;}
            // At most cellListNum - 1 rows from indexY are drawn, one per visible data row.
            for(int j=indexY;j<items.length && (j<=(indexY+cellListNum-2));j++){
                if(len > 3 && i == (len -1)){
                    paintCutCell(g, codes[j], x + cellWidth * (i - indexX), y + cellHeight * (j + 1 - indexY), aligns[i], colors[j][i]);
                } else {
                    paintCutCell(g, data[j][i], x + cellWidth * (i - indexX), y + cellHeight * (j + 1 - indexY), aligns[i], colors[j][i]);
                }
            }
        }
        g.restore();
        int _y = (y + (cellHeight - Globe.gameFontHeight) / 2);
        // A left-pointing triangle beside the frozen column shows while indexX is below
        // data[0].length - item. A right-pointing one at the right edge shows while indexX is
        // above 0; both are centred on the header text height.
        if(indexX < (data[0].length - item)){
       		paintTriangle(0, x + cellWidth + 1, _y + ((Globe.gameFontHeight - tAngle_H) >> 1), tAngle_W, tAngle_H, g);
        }
        if(indexX > 0){
        	paintTriangle(1, x + cellWidth * item - tAngle_W, _y + ((Globe.gameFontHeight - tAngle_H) >> 1), tAngle_W, tAngle_H, g);
        }
    }

    /* 绘制箭头
     * @type  箭头方向控制，0向左，1向右
     * @x 起始点x坐标
     * @y 起始点y坐标
     * @w 宽度
     * @h 高度
     * */
	private void paintTriangle(int type, int x, int y, int w, int h, Canvas g) {
		int x1, y1, x2, y2, x3, y3;
		// Type 0 puts the point on the left edge at mid-height with the base on the right; any
		// other type mirrors it. The one-pixel offsets in the fill calls pull the corners inward.
		if (type == 0) {
	        x1 = x;		y1 = y + h / 2;
	        x2 = x + w; y2 = y;
       		x3 = x2; 	y3 = y2 + h;
	        BaseFuction.mPaint.setColor(0xFF00FFFF);
	        BaseFuction.fillTriangle(x1+1,y1,x2,y2+1,x3,y3-1, g);
		} else {
	        x2 = x; 	y2 = y;
       		x3 = x2; 	y3 = y + h;
	        x1 = x + w; y1 = y + h / 2;
	        BaseFuction.mPaint.setColor(0xFF00FFFF);
	        BaseFuction.fillTriangle(x1-1,y1,x2+1,y2+1,x3+1,y3-1, g);
		}

	}
	//列表数据
	private void paintCutCell(Canvas g,String s,int _x,int _y,int align,int c){
        if(s==null)return;

        //超出单元格宽度时截断并加省略号
        if(!s.endsWith("↑") && !s.endsWith("↓")){
            if(BaseFuction.mPaint.measureText(s)> cellWidth){
                // Characters are dropped from the end until the text plus "…" fits, so the
                // shortened result is at most cellWidth wide.
                while(BaseFuction.mPaint.measureText(s + "…") > cellWidth){
                    s = s.substring(0,s.length()-1);
                }
                s = s + "…";
            }
            BaseFuction.mPaint.setColor(c);
            int xx = _x;
            if(align == 1){
                xx = _x + cellWidth / 2;
                // Each string is drawn half of cellHeight minus the font height below the row top;
                // align 1 anchors it at the cell centre, 8 at the cell's right edge.
                BaseFuction.drawString(s,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.CENTER,g);
            }
            else if(align == 8){
                xx = _x + cellWidth;
                BaseFuction.drawString(s,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.RIGHT,g);
            }
            else{
                BaseFuction.drawString(s,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.LEFT,g);
            }
        }
        else{
            String ss = s.substring(0,s.length()-1);

            if(BaseFuction.mPaint.measureText(ss)> cellWidth){
                while(BaseFuction.mPaint.measureText(ss + "…") > cellWidth){
                    ss = ss.substring(0,ss.length()-1);
                }
                ss = ss + "…";
            }
            // The sign is painted red for ↑ and green for ↓, just after the body.
            String sign = s.substring(s.length()-1);
            int c2;
            int xx = _x;
            if(s.endsWith("↑"))
                c2 = 0xFFFF0000;
            else
                c2 = 0xFF00ff00;
            if(align == 1){
                xx = _x + cellWidth / 2;
                // For centred text, the sign starts half the body width right of the centre, that
                // is, right after the body.
                int w = BaseFuction.stringWidth(ss)>>1;
                BaseFuction.mPaint.setColor(c);
                BaseFuction.drawString(ss,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.CENTER,g);

                BaseFuction.mPaint.setColor(c2);
                BaseFuction.drawString(sign,xx+w,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.LEFT,g);
            }
            else if(align == 8){
                xx = _x + cellWidth;
                // Right alignment leaves one arrow width at the cell edge for the sign, measured
                // with ↑ for both arrows.
                int w = BaseFuction.stringWidth("↑");
                BaseFuction.mPaint.setColor(c);
                BaseFuction.drawString(ss,xx - w,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.RIGHT,g);
                BaseFuction.mPaint.setColor(c2);
                BaseFuction.drawString(sign,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.RIGHT,g);
            }
            else{
            	BaseFuction.mPaint.setColor(c);
            	BaseFuction.drawString(ss,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.LEFT,g);
                int w = BaseFuction.stringWidth(ss);
                BaseFuction.mPaint.setColor(c2);
                BaseFuction.drawString(sign,xx+w,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.LEFT,g);
            }
        }
	}

    /**
     * Draws without shortening; it is used for header cells and for first-column labels, which
     * setData has already trimmed.
     */
    private void paintCell(Canvas g,String s,int _x,int _y,int align,int c){
        if(s==null)return;

        if(!s.endsWith("↑") && !s.endsWith("↓")){
            BaseFuction.mPaint.setColor(c);
            int xx = _x;
            if(align == 1){
                xx = _x + cellWidth / 2;
                BaseFuction.drawString(s,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.CENTER,g);
            }
            else if(align == 8){
                xx = _x + cellWidth;
                BaseFuction.drawString(s,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.RIGHT,g);
            }
            else{
                BaseFuction.drawString(s,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.LEFT,g);
            }
        }
        else{
            String ss = s.substring(0,s.length()-1);
            String sign = s.substring(s.length()-1);
            int c2;
            int xx = _x;
            if(s.endsWith("↑"))
                c2 = 0xFFFF0000;
            else
                c2 = 0xFF00ff00;
            if(align == 1){
                xx = _x + cellWidth / 2;
                int w = BaseFuction.stringWidth(ss)>>1;
                BaseFuction.mPaint.setColor(c);
                BaseFuction.drawString(ss,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.CENTER,g);

                BaseFuction.mPaint.setColor(c2);
                BaseFuction.drawString(sign,xx+w,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.LEFT,g);
            }
            else if(align == 8){
                xx = _x + cellWidth;
                int w = BaseFuction.stringWidth("↑");
                BaseFuction.mPaint.setColor(c);
                BaseFuction.drawString(ss,xx - w,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.RIGHT,g);
                BaseFuction.mPaint.setColor(c2);
                BaseFuction.drawString(sign,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.RIGHT,g);
            }
            else{
                BaseFuction.mPaint.setColor(c);
                BaseFuction.drawString(ss,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.LEFT,g);
                int w = BaseFuction.stringWidth(ss);
                BaseFuction.mPaint.setColor(c2);
                BaseFuction.drawString(sign,xx+w,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.LEFT,g);
            }
        }
    }

    private void paintCell2(Canvas g,String s,int _x,int _y,int align,int c){
        if(s==null)return;
        BaseFuction.mPaint.setColor(c);
        BaseFuction.mPaint2.setTextSize(Drawer.NUMBER_HEIGHT);
        int xx = _x;
        if(align == 1){
            xx = _x + cellWidth / 2;
            BaseFuction.drawString2(s,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.CENTER,g);
        }
        else if(align == 8){
            xx = _x + cellWidth;
            BaseFuction.drawString2(s,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.RIGHT,g);
        }
        else{
            BaseFuction.drawString2(s,xx,(cellHeight - Globe.gameFontHeight) / 2 + _y,Paint.Align.LEFT,g);
        }
    }

	public String[] getSelectItem(){
        // Returns the row array itself; with no data it returns a new one-element array whose
        // entry is null.
        return data == null ? new String[1]: data[indexY + select-1];
    }
	
	public int getSelectIndex(){
		// indexY 4 and select 2 give row 5.
		return indexY + select - 1;
	}

    public int getIndexY(){
        return indexY;
    }
    
    //把选中行设成列表的最后一行
    public void setSelectIndexToEnd() {
    	// When rows overflow, the last row is scrolled into the bottom visible row and selected:
    	// 20 rows and cellListNum 10 give select 9, indexY 11 and index 19. Without data it does
    	// nothing and stays re-armed.
    	if ( hasSetSelectIndexToEnd ) return;
    	
    	if ( items == null ) {
    		return;
    	}
    	
    	if(items.length > cellListNum - 1){
            select = cellListNum-1;
            indexY = items.length -(cellListNum-1);
        }
        else
            select = items.length;
    	if ( lineBarCtrl != null ) {
            lineBarCtrl.setCurrentLine(select - 1 + indexY);
        }
    	hasSetSelectIndexToEnd = true;
	}
    
    public void setSelectToEnd(boolean b){//方便保持选中行的位置
        hasSetSelectIndexToEnd = b;
    }

    public void setBarVisible(boolean b){
        bar_AllWaysVisible = b;	//bar是否一直显示 
    }

    @Override
    public void onLongPress(int x, int y) {
        // Inside the grid a long press calls application.goToMinute() unless the last press had to
        // be clamped to a row.
        if( dragg ) return;
    	if ( recContent.contains(x,y) && !this.isOutIndex) {
            application.goToMinute();
            this.isOutIndex = false;
        }

    }

    @Override
    public void onPointerPressed(int x, int y) {
    	// The press position is recorded before the data check, so a drag can start even without
    	// rows.
    	if ( recContent.contains(x,y) ) {
	        lastAction_y = y;
	        lastAction_x = x - rect.x;

	        if(data==null || items == null )return;
	        if( dragg ) return;

	        isOutIndex = false;
	        dragg = false;
	        // Row under the finger, counted from the grid top, where 0 is the header: with
	        // cellHeight 30, a press 75 px below the top gives row 2. Rows outside 1 to
	        // min(items.length, cellListNum - 1) are clamped and flagged.
	        selectTmp = (int)((y - recContent.getY()) / cellHeight);

	        if(selectTmp<1){
	            selectTmp =1;
	            isOutIndex = true;
	        }
	        if(selectTmp>items.length){
	            selectTmp = items.length;
	            isOutIndex = true;
	        }
	        if(selectTmp > cellListNum - 1){
	            selectTmp = cellListNum - 1;
	            isOutIndex = true;
	        }

	        select = selectTmp;
	        if ( lineBarCtrl != null ) {
		        // The scroll bar is told the absolute selected row.
		        lineBarCtrl.setCurrentLine(select - 1 + indexY);
			}
    	}

    }

    @Override
    public void onPointerReleased(int x, int y) {
    	// Ending the drag lets the next press and the selection bar work again.
    	dragg = false;
    	move = false;
    }



    @Override
    public void onPointerDragged(int x, int y) {
    	if( !recContent.contains(x,y) ) return;

        // x is made relative to the control here. lastAction_x is also set relative to the
        // control on press, so the drag deltas share one coordinate base.
        int curX = x - rect.x;
        state = 0;
        // Resetting the shared counter keeps the scroll bar shown while dragging.
        Globe.counter = 0;
        move = true;
    	int dir = 0;
    	//按移动距离较大的方向判断上下或左右
    	if( Math.abs(y - lastAction_y) > Math.abs(curX - lastAction_x)) {
    		dir = DIR_UPDOWN;
    	} else {
    		dir = DIR_LEFTRIGHT;
    	}
    	
        switch( dir ) {
           	case DIR_LEFTRIGHT:
           		// Each event moving more than 15 px scrolls one column or row. The last position
           		// is updated after every event, so a slow drag whose steps stay within 15 px never
           		// scrolls. A finger moving right shows earlier columns; a finger moving up shows
           		// later rows.
           		if ( curX - lastAction_x > 15  ) {
           			CtrlFlingRight();
           		} else if( curX - lastAction_x < -15) {
           			CtrlFlingLeft();
           		}
        		break;
        	case DIR_UPDOWN:
        		if ( y - lastAction_y > 15 ) {
        			CtrlFlingDown();
        		} else if( y - lastAction_y < -15) {
        			CtrlFlingUp();
        		}
        		break;
        }
        lastAction_y = y;
        lastAction_x = curX;
        move = false;
    }
    
    /**
     * Shows one more column to the right, clamped to data[0].length - item; 8 columns and item 3
     * stop at 5.
     */
    public void CtrlFlingLeft() {
    	if(data==null || data.length==0) {
    		return;
    	}
    	dragg = true;

        indexX++;
        indexX = indexX > (data[0].length - item) ?  (data[0].length - item): indexX;
    }
    
    /**
     * Goes back one column, not below 0; it sets dragg even without data.
     */
    public void CtrlFlingRight() {

		dragg = true;

        indexX--;
        indexX = indexX < 0 ? 0 : indexX;
    }
    
    /**
     * With isScroll, the view moves down one row while rows overflow, clamped at the last full
     * page, and the scroll bar steps even at the limit. Without isScroll, it reports state 3 only
     * when moreInfo is set and no drag is running.
     */
    public void CtrlFlingUp() {
		if(items == null) {
			return;
		}
        dragg = true;
		if(isScroll){	//是否可移动，隐式list的上下移动
            if(items.length > cellListNum - 1){

                indexY++;
			    indexY = indexY > items.length - (cellListNum - 1) ?
			    items.length - (cellListNum - 1) : indexY;
            }
            if ( lineBarCtrl != null ) {
		        lineBarCtrl.setDownline();
			}
		} else if( moreInfo && !move) {	//查看更多行情
			state = 3;	
			application.clickSpecItem();
		}
    }

    /**
     * With isScroll, the view moves up one row, not above 0. Without it, outside a drag, it
     * reports state 2, which needs no moreInfo.
     */
    public void CtrlFlingDown() {
		if(items == null) {
			return;
		}
        dragg  = true;
		if(isScroll) {
			indexY--;
			indexY = indexY <0 ? 0 : indexY;

            if ( lineBarCtrl != null ) {
		        lineBarCtrl.setUpline();
			}
        } else if(!move){//查看更多行情
    	    state = 2;	
			application.clickSpecItem();
		}
    }


    @Override
    public void onPressed(int keyCode) {
    	if(items == null) {
    		return;
    	}
    	
    	dragg = false;
    	
    	pressKeyCode = keyCode;
    	state = 0;
        // Key codes are the Android D-pad values: 19 up, 20 down, 21 left, 22 right.
        switch ( pressKeyCode ) {
             case 19:
	        	 state = 0;
	             Globe.counter = 0;

                 // While rows overflow, the top visible row scrolls the view back and stops at
                 // indexY 0. When all rows fit, moving above the first row keeps select at 1 and
                 // reports state 2.
                 if(items.length > cellListNum - 1){
                     if(select==1){
                         indexY--;
                         indexY = indexY<0 ?  0 : indexY;
                    }
                    else{
                         select --;
                     }
                 }
                 else
                 {

                     select --;
                     if ( select<1 ) {
                         select =1;
                         state = 2;
                         application.clickSpecItem();
                     }
                 }

                 // The scroll bar is stepped even when neither the selection nor the view moved.
                 if(lineBarCtrl != null){
                     lineBarCtrl.setUpline();
                 }
             break;
             case 20:

            	 state = 0;
                 Globe.counter = 0;
                 // Mirror of the up key: when all rows fit, moving past the last row keeps the
                 // selection and reports state 3, but only when moreInfo is set.
                 if(items.length > cellListNum - 1){
                     if(select >= cellListNum - 1){
                         indexY++;
                         indexY = indexY > items.length -(cellListNum-1) ? items.length -(cellListNum-1) : indexY;
                     }
                     else{
                         select++;
                     }
                 }
                 else
                 {
                     select++;
                     if (select  > items.length) {
                         select = items.length;
                         if(moreInfo){
                             state = 3;	
                             application.clickSpecItem();
                         }
                     } 
                 }

                 if(lineBarCtrl != null){
                	 lineBarCtrl.setDownline();
                 }
	         break;
             // Keys 21 and 22 scroll the columns left and right, with the same clamps as the
             // flings. Key 22 reads data[0], so it does nothing while data is null.
             case 21:

             indexX--;
             indexX = indexX<0 ? 0 : indexX;
	         break;
	         case 22:
             if(data == null) break;

             indexX++;
             indexX = indexX > (data[0].length - item) ?  (data[0].length - item): indexX;
	         break;
        }

    }

    @Override
    public void onReleased(int keyCode){
         pressKeyCode = 0;
    }

    @Override
    public void cleanUp(){

    }

    /**
     * Drops the rows so the no-record text shows. items, codes and the selection keep their old
     * values, while touch presses return early because data is null.
     */
    public void clearData() {
		loadStep = 2;
		data = null;
	}

}
