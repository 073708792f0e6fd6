/*
 * Draws an intraday minute chart as a control. It has a title strip with the latest price and
 * change, a price and average-price panel, a volume panel and, in the level-2 modes, an extra
 * indicator panel. setData_New parses each price packet. It either fills rows from slot 0 or
 * merges a tail at the row whose time matches, then checkPriceNull fills gaps and turns cumulative
 * volume into per-slot volume. The DDX, trade-count and buy/sell setters copy their data at the
 * shared offset left by the last merge, so they belong after setData_New for the same packet.
 * positionInit recomputes the layout fields whenever the bounds or mode change, and onDraw runs
 * getMaxMinData before the panel painters that use its scales. Touch and key handlers move a
 * cursor through setIndex, which keeps the cursor line and detail box visible for a fixed number
 * of draws.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;

/**
 * 分时图控件
 */
public class MinuteCtrl extends Control {

	/**
	 * Values of level2kind that choose what the level-2 panel plots: DDX, trade-count difference,
	 * or total buy and sell volume.
	 */
	public static final int KIND_DDE=0;
	public static final int KIND_TRADEVOL=1;
	public static final int KIND_BUYSELLVOL=2;
	
	/**
	 * Layout modes. NORMAl, LEVEL2 and FUTURE use the wide layout with a left scale column five
	 * number-widths wide. The SMALL variants use a 2-pixel margin with labels over the chart.
	 * TITLE draws only the title strip.
	 */
	public static final int MODE_NORMAl=0;
	public static final int MODE_SMALL=1;
	public static final int MODE_LEVEL2=2;
	public static final int MODE_LEVEL2_SMALL=3;
	public static final int MODE_FUTURE=4;
	public static final int MODE_FUTURE_SMALL=5;
	public static final int MODE_TITLE=6;
	
	/**
	 * Number of time slots in the session. It stays 241 unless a packet carries a session table
	 * (Globe.zipSign == 2), which recomputes it.
	 */
	public int totalPoint = 241;

	/**
	 * One row per time slot; a null row is a slot not yet received. Column 0 is time, 1 price, 2
	 * average price, 3 per-slot volume after checkPriceNull, and 4 open interest when detail_tag
	 * is 1.
	 */
	private int[][] data;
	/**
	 * Cumulative volume per slot as received, kept apart from data so that each merge can
	 * recompute the per-slot differences in column 3.
	 */
	private int[] volumes;
	/**
	 * High and low set by setMaxMin; getMaxMinData uses them for the price scale only when
	 * stockType is not 0.
	 */
	private int zg;
	private int zd;
	private byte decLen;							//小数位的长度
	
	/**
	 * First header byte of the price packet; 1 means rows carry a fifth value and the detail boxes
	 * show two more rows.
	 */
	private int detail_tag;
	/**
	 * Read from each packet header, mirrored into Globe.point and returned by getPosition.
	 */
	private int position=0;
	/**
	 * Row count of the most recent packet, including a packet that held only a header.
	 */
	private int realLen;

	private int closePrice;							//昨收
	/**
	 * Only stored and returned here.
	 */
	private int amount;

	/**
	 * When infoTime differs from infoTimeOld, or a layout refresh is pending, the next paintMinute
	 * moves the recStar icon to the slot with this time.
	 */
	private int infoTime=0;	
	private int infoTimeOld = 0;							//标雷时间	
	/**
	 * Column 0 holds the value read; column 1 holds its change from the previous row, written by
	 * setDataDDX.
	 */
	private int[][] dataDDE=null;					//数据
	/**
	 * Both start at 0 and only widen, so the DDX scale always includes zero.
	 */
	private int maxDDE=0;
	private int minDDE=0;

	/**
	 * Cached detail overlay for small modes, rebuilt only when the cursor slot changes.
	 */
	Bitmap bg;
	/**
	 * Rows filled so far, counted from slot 0; drawing loops stop here.
	 */
	private  int length=0;							//有效长度
	/**
	 * Cursor slot, or -1 when no cursor has been set.
	 */
	private int index=-1;							//指针指向
	/**
	 * Price scale range from getMaxMinData; max2 is the volume scale top.
	 */
	private int max1=0,min1=0;
	private int max2=0,min2=0;
	/**
	 * Row at which the last incremental packet was merged. The DDX, trade-count, buy/sell and
	 * index up/down setters reuse it as their copy position.
	 */
	private int offset=0;
	/**
	 * Draws left during which the cursor line and detail box show; setIndex sets it to 15 and each
	 * detail paint takes one off.
	 */
	private int delayTime;
	/**
	 * Suffix that paintName appends to the stock name.
	 */
	private  String name = "(分时图)";
	private String stockName;

	public Rectangle recStockLeft;				//向左向右按钮
	public Rectangle recStockRight; //向左向右按钮	
	private Rectangle recStar;					//雷 图标
	/**
	 * Chart area used for tap, drag and long-press hit tests.
	 */
	private Rectangle recMinute;
	/**
	 * Level-2 panel bounds, null in modes without that panel; a tap inside it in MODE_LEVEL2_SMALL
	 * cycles the indicator kind.
	 */
	private Rectangle recLv2;
	/**
	 * Whether these are null chooses the button layout in positionInit. addL2Button and
	 * addKlineButton create empty placeholders, and the next positionInit gives them real bounds.
	 */
	public Rectangle recBtn3;
	public Rectangle recBtn4;
	/**
	 * Element 6 is the baseline for the first slot's open-interest change in the detail boxes.
	 */
	private int[] iFutureStaticData;				//期货静态数据
	
	
	/**
	 * Layout, relative to y except y3. x0 and w0 are the chart's left offset and width, and x1 and
	 * w1 map touch x to slots. y1 is the title height and top of the price panel, with height h1.
	 * y2 and h2 are the volume panel. y3 and h3 are the level-2 panel, and y3 already includes y.
	 */
	private int x0,y1,y2,h2,h1,w0,w1,x1,h3,h4,y4,y3;
	/**
	 * Spacing shared by the detail box layouts.
	 */
	private int space;
	private int[] bigModeColor;		//宽的分时，显示4个值的颜色，依次为最高、最低、开盘、昨收
	private String[] bigModeData;	//宽的分时，显示4个值，依次为最高、最低、开盘、昨收
	
	//横屏模式：2 按钮间距
	private int ww1,ww2,ww3,ww4,ww5;
	
	/**
	 * Last key passed to onPressed, cleared on release.
	 */
	private int pressKeyCode;
	
	/**
	 * Trade-count differences per slot, 241 entries; tradeMax and tradeMin span every value read,
	 * starting from 0, and are not reset between packets.
	 */
	private int[] tradeVol=null;
	private int tradeMax=0,tradeMin=0;
	/**
	 * Per-slot buy volume in column 0 and sell volume in column 1, 241 rows.
	 */
	private int[][] buysellVol=null;		
	private int buysellMax=0, buysellMin=0;
	/**
	 * Index up/down values per slot, drawn as bars from the price panel's middle line when
	 * stockType is 0.
	 */
	private int[] indexUpDown_data=null;
	
	
	/**
	 * Layout mode; positionInit and every painter branch on it.
	 */
	private int mode=MODE_SMALL;
	/**
	 * Current level-2 indicator kind, compared with the KIND constants.
	 */
	private int level2kind=1;
	/**
	 * True until slot data.length/2 has data; after that the small-mode scale labels move from the
	 * right edge to the left edge.
	 */
	private boolean bAm=true;
	private int moneyMode=1;
	/**
	 * Set by positionInit so the next paintMinute recomputes recStar even if infoTime has not
	 * changed.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Key focus flag and focused item; item 5 shows the pressed landmine icon, and item 1 hides
	 * the up/down arrows in the portrait title.
	 */
	private boolean mKeyFouse = false;
	private int mKeyIndex = 0;


	/**
	 * Static, so every instance shares its color, style and alpha; paintWords and the overlay
	 * builder both change it.
	 */
	private static Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public MinuteCtrl(Context _context) {
		super(_context);
		
	}

	/**
	 * Each change of bounds reruns positionInit, since every layout field is derived from x, y,
	 * width and height.
	 */
	@Override
	public void setRect(Rectangle _rect)
	{
		super.setRect(_rect);
		positionInit();
	}
	
	Canvas canvas;
	/**
	 * Derives the panel geometry and button rectangles from the bounds, mode and Globe sizes, and
	 * sets the title drawables' bounds. It must run again after a mode change or button addition,
	 * as setMode does.
	 */
	public void positionInit(){
		isRefresh = true;
		if(mode==MODE_NORMAl||mode==MODE_LEVEL2||mode==MODE_FUTURE){
			// Title height is a fixed percentage of Globe.arg2; the rest of the height below it is
			// shared among the panels.
			y1=Globe.arg2*36/100;
			x0=Drawer.NUMBER_WIDTH * 5;
			w0=width-x0;
			w1 = w0;
			x1 = x0;
			if(mode==MODE_LEVEL2){
				// Level-2 layout: the price panel gets half of the space left after the title and
				// a 5-pixel margin, plus 2. The volume panel gets half of that, and the indicator
				// panel takes the rest below a caption row. With height 300 and y1 36, h1 = 259/2
				// + 2 = 131, y2 = 168 and h2 = 65.
				h1 = (height-y1-5)*1/2+2;
				y2=y1+h1+1;
				h2=h1/2;
				y3=y+y1+h1+h2+1+Drawer.NUMBER_HEIGHT;			
				h3 = height-y2-h2-Drawer.NUMBER_HEIGHT;
				
				recMinute = new Rectangle(x+x0, y+y1, w0, (y3+h3-y1));//分时图
				recLv2 = new Rectangle(x+x0, y3, w0, h3);
			}else{
				// Two panels only. With height 300 and y1 36, h1 = 259*2/3 = 172, y2 = 209 and h2
				// = 300 - 209 - 1 = 90.
				h1 = (height-y1-5)*2/3;
				y2=y1+h1+1;
				h2=height-y2-1;
				recMinute = new Rectangle(x+x0, y+y1, w0, (y2+h2-y1));//分时图		
				recLv2 = null;
			}
			// This declares a local ww1, so the field ww1 keeps its earlier value here; ww4 and
			// ww5 are derived from the local.
			int ww1 = Globe.arg0*230/100;
			ww3 = Globe.arg0*45/100;
			ww4 = (ww1>>1)-4-(Globe.img_leftArrow.getWidth()<<1);
			ww5 = ww1>>1;
			recStockLeft = new Rectangle(x + 2,
					y, Globe.img_leftArrow.getWidth(), y1);
			// In the wide modes the right arrow sits 160 pixels further right than the small-mode
			// formula puts it.
			recStockRight = new Rectangle(x + 2 + ww4	+ Globe.img_leftArrow.getWidth() + 160,
					y, Globe.img_rightArrow.getWidth(), y1);
		}
		else if(mode==MODE_SMALL||mode==MODE_LEVEL2_SMALL||mode==MODE_FUTURE_SMALL){
			// Small modes use a taller title (48% of Globe.arg2) and a 2-pixel left margin, and x1
			// is the control's own x.
			y1 = Globe.arg2*48/100;
			x0=2;
			w0=width-x0;
			w1 = w0;
			x1 = x;
			if(mode==MODE_SMALL||mode==MODE_FUTURE_SMALL){
				h1 = (height-y1-5)*2/3;
				y2=y1+h1+1;
				h2=height-y2-1;
				recMinute = new Rectangle(x1, y+y1, width, (y2+h2-y1));//分时图		
				recLv2 = null;
			}else{
				h1 = (height-y1-5)*1/2+2;
				y2=y1+h1+1;
				h2 = h1/2;
				y3=y+y1+h1+h2+1+Drawer.NUMBER_HEIGHT;			
				h3 = height-y2-h2-Drawer.NUMBER_HEIGHT;			
				recMinute = new Rectangle(x+x0, y+y1, w0, (y3+h3-y1));//分时图
				recLv2 = new Rectangle(x+x0, y3, w0, h3);
				// h4 is set only in the small level-2 layout.
				h4 = (height-y1-5)*2/3; 
			}
			ww1 = Globe.arg0*120/100;
			ww2 = Globe.arg0*200/100;
			int y_=y;
			// In MODE_LEVEL2_SMALL the title strip is drawn above y, by the height of
			// Globe.rec_subMenu02.
			if(mode==MODE_LEVEL2_SMALL){
				y_ = y - Globe.rec_subMenu02.getHeight();
			}
			recStockLeft = new Rectangle(x + ww1 + 4,
					y_, Globe.img_leftArrow.getWidth(), y1);
			recStockRight = new Rectangle(x + 2 + ww4	+ Globe.img_leftArrow.getWidth(),
					y, Globe.img_rightArrow.getWidth(), y1);
			// Small modes clear both buttons, so the button block below falls through to its last
			// branch.
			recBtn3 = null;
			recBtn4=null;
		}else if (mode==MODE_TITLE){
			int y_=y;
			recStockLeft = new Rectangle(x + ww1 + 4,
					y_, Globe.img_leftArrow.getWidth(), y1);
			recStockRight = new Rectangle(x + 2 + ww4	+ Globe.img_leftArrow.getWidth(),
					y, Globe.img_rightArrow.getWidth(), y1);
		}
		// recBtn3 present means the list button was added, and it gets a layout with two buttons
		// after the price block. Only recBtn4 present means the K-line button alone, with a wider
		// price block.
		if(recBtn3!=null){
			ww1 = Globe.arg0*230/100;
			ww2 = Globe.arg0*45/100;
			ww3 = Globe.arg0*45/100;
			ww4 = (ww1>>1)-4-(Globe.img_leftArrow.getWidth()<<1);
			ww5 = ww1>>1;
			int smx = x+ww1,smy=y,smh=y1;
			smx+=ww2;
            recBtn3 = new Rectangle(x+ww1, y, ww2, y1);
			recBtn4 = new Rectangle(smx, smy, ww3, smh);
		}else if(recBtn4!=null){ 
			ww1 = Globe.arg0*275/100;
			ww2 = Globe.arg0*45/100;
			ww3 = 0;
			ww4 = (ww1>>1)-4-(Globe.img_leftArrow.getWidth()<<1);
			ww5 = ww1>>1;
			int smx=x+ww1,smy=y,smh=y1;
			recBtn4 = new Rectangle(smx, smy, ww2, smh);
		}else {
			ww1 = Globe.arg0*120/100;
			ww2 = Globe.arg0*200/100;
		}
		int y_=y;
		if(mode == MODE_LEVEL2_SMALL) {
			y_ = y - Globe.rec_subMenu02.getHeight();
		}
		// In portrait the red, green and gray price backgrounds span the first ww1 pixels of the
		// title.
		if(application.orientation == 0)
		{
			Globe.drawable_gray.setBounds(x, y_+1, x+ww1, y1+y_-2);
			Globe.drawable_green.setBounds(x, y_+1, x+ww1, y1+y_-2);
			Globe.drawable_red.setBounds(x, y_+1, x+ww1, y1+y_-2);
		}
		//标题背景
		Globe.drawable_Titlebg.setBounds(x, y_, Globe.fullScreenWidth, y1+y_);
		
	}
	
	/**
	 * Allocates empty rows; length and offset are left as they are.
	 */
	public void setDataLen(int len){
		data = new int[len][];
		volumes= new int[len];
	}
	private int stockType;		//0 大盘 1 个股基金
	public void setStockType(int type) {
		stockType = type;
	}
	/**
	 * Row count of the last packet, not of the data held.
	 */
	public int realDataLen() {
		return realLen;
	}
	public int getMinuteDataLen()
	{
		return (data == null) ? 0 : data.length;
	}
	/**
	 * Switching mode reruns the layout so all rectangles match the new mode.
	 */
	public void setMode(int _mode){
		mode = _mode;
		positionInit();
		
	}
	public void setLevel2Kind(int kind){
		level2kind = kind;
	}
	public void setFutureStaticData(int[] iFutureStaticData){
		this.iFutureStaticData  = iFutureStaticData;
	}
	public void setAmount(int _amout){
		amount = _amout;
	}
	public int getAmount(){
		return amount;
	}
	public void setClosePrice(int _close){
		closePrice = _close;
	}

	
	
	/**
	 * Used for the price scale only when stockType is not 0.
	 */
	public void setMaxMin(int _zg,int _zd){
		zg=_zg;
		zd= _zd;
	}
	
	/**
	 * Texts shown in the portrait title; element 0 is drawn after a high label and element 1
	 * before a low label, each in the matching bigModeColor entry.
	 */
	public void setBigModeData(String zg,String zd,String kp,String zs){
		bigModeData = new String[4];
		bigModeData[0]=zg;
		bigModeData[1]=zd;
		bigModeData[2]=kp;
		bigModeData[3]=zs;
	}
	public void setBigModeColor(int zg,int zd,int kp,int zs){
		bigModeColor = new int[4];
		bigModeColor[0]=zg;
		bigModeColor[1]=zd;
		bigModeColor[2]=kp;
		bigModeColor[3]=zs;
	}
	/**
	 * The code argument is not stored; the title draws Globe.stockName, and this name is used only
	 * by paintName.
	 */
	public void setName(String _stockCode,String _stockName) {
		stockName = _stockName;
	}

	//横屏模式分时页增加K线按钮
	public void addKlineButton(){
		// Sets the widths for a layout with the K-line button only. The empty rectangle marks the
		// button as present, and positionInit's recBtn4 branch gives it bounds.
		ww1 = Globe.arg0*275/100;
		ww2 = Globe.arg0*45/100;
		ww3 = 0;
		int www = Globe.arg0*230/100;
		ww4 = (www>>1)-4-(Globe.img_leftArrow.getWidth()<<1);
		ww5 = ww1-(www>>1);
		int smx = x,smy=y,smh=y1;
		smx+=ww2;
		smx+=ww1;
        recBtn4= new Rectangle(0, 0, 0, 0);
	}
	
	//横屏模式增加列表按钮
	public void addL2Button(){
		// Sets the widths for a layout with both buttons. The empty recBtn3 makes positionInit
		// take its first button branch on the next layout.
		ww1 = Globe.arg0*230/100;
		ww2 = Globe.arg0*45/100;
		ww3 = Globe.arg0*45/100;
		ww4 = (ww1>>1)-4-(Globe.img_leftArrow.getWidth()<<1);
		ww5 = ww1>>1;
		int smx = x+ww1,smy=y,smh=y1;
		smx+=ww2;
		recBtn3 = new Rectangle(0, 0, 0, 0);
	}
	
	/**
	 * Parses one minute-data packet: a tag byte, two skipped bytes, position and row-count shorts,
	 * an optional session table, then rows of four or five ints. Any read error is swallowed,
	 * leaving whatever had been set up to that point.
	 */
	public void setData_New(int _pos,byte[] _data,byte _decLen){
		try{
			StructResponse in = new StructResponse(_data);
			decLen = _decLen;
			detail_tag = in.readByte();
			in.readByte();
			in.readByte();		
			
			position = in.readShort();
			realLen = in.readShort();
			// The packet position is also published through Globe.point.
			Globe.point = position;
			
			// Session table: each entry is an open and a close time as hhmm, divided into
			// minInterval-minute slots. 0930 to 1130 and 1300 to 1500 at interval 1 give 120 + 120
			// = 240, so totalPoint is 241. An overnight entry 2100 to 0230 gives (23-21)*60 + 60 +
			// 2*60 + 30 = 330.
			if (Globe.zipSign == 2){
				int minInterval = in.readByte();
				int timeNum = in.readShort();
				int sum = 0;
				for(int i = 0; i<timeNum;i++){
					int open = in.readShort();
					int close = in.readShort();
					int openHour = getHour(open);
					int closeHour = getHour(close);
					int openMin = getMin(open);
					int closeMin = getMin(close);
					int minSum ;
					if (openHour <= closeHour){
						 minSum = (closeHour - openHour)*60+(closeMin - openMin);
					}else{
						minSum = (23 - openHour)*60 + (60 - openMin);
						minSum +=closeHour*60+closeMin;
					}
					sum += minSum/minInterval ; 
				}
				// A negative total falls back to 241 slots, so totalPoint becomes 242.
				if (sum < 0)
					sum = 241;
				totalPoint = sum + 1;
				// Reallocating here discards the rows held so far.
				if (data == null||data.length!=totalPoint){
					setDataLen(totalPoint);
				}
			}

			// A header-only packet returns here and keeps the existing rows.
			if (realLen == 0) { return; }
			
			int[][] temp;
			if (detail_tag == 1) {
				temp = new int[realLen][5];
			}else {
				temp = new int[realLen][4];
			}
			
			// The third int of each row goes to column 3 and the fourth to column 2.
			for (int i = 0; i < temp.length; i++) {
				
				temp[i][0] = in.readInt();
				temp[i][1] = in.readInt();
				temp[i][3] = in.readInt();  //交换第3，4位置的顺序
				temp[i][2] = in.readInt();
				
				if (detail_tag == 1) {
					temp[i][4] = in.readInt();
				}
				
				// A first packet writes its volumes here. Incremental packets write theirs after
				// the merge below, at the same offset as the prices.
				if (length==0)
					volumes[i] = temp[i][3];
			}
			
			int _len = temp.length;
			if (_len > 0) {
				// First packet: the rows go in from slot 0, then gaps are filled and volumes
				// differenced.
				if (length == 0) {
					System.arraycopy(temp, 0, data, 0, _len);
					length = _len;
					checkPriceNull();
					return;
				}
				
				// Merging: scan back for the last held row whose time equals the packet's first
				// time. If none matches, offset stays at length and the rows are appended. With
				// length 100 and a 5-row packet whose first time equals row 98's, rows 98 to 102
				// are replaced and length becomes 103.
				int time = temp[0][0];
				offset = length;
				for (int i = length-1; i >=0 ;--i ) {
					if (data[i][0] == time) { 
						offset = i;
						break;
					} 
				}
				System.arraycopy(temp, 0, data, offset, _len);
				for (int i = 0; i < _len; i++) {
					volumes[offset+i] = temp[i][3];
				}
				length = offset+_len;
				checkPriceNull();
			}
		}catch (Exception e){
			
		}
	
	}
	
	/**
	 * 设置沪深大盘的广发指标的数据
	 * @param _data
	 */
	public void setDataIndexUpDown(int[] _data){
		// The first non-empty array is stored by reference. Later arrays are merged at offset
		// into a copy of the stored values, which then replaces them.
		if(indexUpDown_data == null || indexUpDown_data.length == 0){
			indexUpDown_data = _data;
		}else{
			if(_data!=null && _data.length>0){
				// The new array has room for both inputs, with the new values placed at offset.
				int[] tmp = new int[indexUpDown_data.length+_data.length];
				System.arraycopy(indexUpDown_data, 0, tmp, 0, indexUpDown_data.length);
				System.arraycopy(_data, 0, tmp, offset, _data.length);
				indexUpDown_data = tmp;
			}
		}
	}

	

	/**
	 * Reads a short count and that many signed shorts into column 0, then derives column 1. The
	 * first call fills from slot 0; later calls go in at the offset set by setData_New.
	 */
	public void setDataDDX(byte[] _data){
		StructResponse in = new StructResponse(_data);
		int num=in.readShort();
		int[][] temp = new int[num][2];
		int _len;
		for (int i = 0; i < temp.length; i++) {
			temp[i][0] = in.readShortWithSign();
		}
		
		_len = temp.length;
		int start = 0;
		if (_len > 0 ){
			if (dataDDE == null){
				dataDDE = new int[241][2];
				System.arraycopy(temp, 0, dataDDE, 0, _len);
			} else {
				System.arraycopy(temp, 0, dataDDE, offset, _len);
				start = offset;
			}
		}
		// The differences are written into the rows just copied, each against the row before it,
		// so the change column lines up with the copy position, first new row included.
		for (int i = Math.max(start, 1); i < start + _len; i++) {
			dataDDE[i][1] = dataDDE[i][0] - dataDDE[i-1][0];
			maxDDE = Math.max(maxDDE, dataDDE[i][1]);
			minDDE = Math.min(minDDE, dataDDE[i][1]);
		}
	}
	
	/**
	 * Reads a short count and that many signed ints, widening tradeMax and tradeMin. The first
	 * call fills 241 slots from 0; later calls copy at offset.
	 */
	public void setDataTradeVol(byte[] _data){
		StructResponse in = new StructResponse(_data);
		int num=in.readShort();
		int[] temp = new int[num];
		int i, _len;
		for (i = 0; i < temp.length; i++) {
			temp[i] = in.readSpecialSignInt();
			
			tradeMax = Math.max(tradeMax, temp[i]);
			tradeMin = Math.min(tradeMin, temp[i]);
		}
		_len = temp.length;
		if (_len > 0) {
			if (tradeVol== null){
				tradeVol = new int[241];
				System.arraycopy(temp, 0, tradeVol, 0, _len);
			} else {
				
				System.arraycopy(temp, 0, tradeVol, offset, _len);
				
			}
		}
	}
	
	/**
	 * Reads a short count and that many buy and sell int pairs, widening buysellMax from 0 and
	 * buysellMin as below, then copies the pairs from slot 0 or at offset like the other level-2
	 * setters.
	 */
	public void setDataBuySellVol(byte[] _data){
		StructResponse in = new StructResponse(_data);
		int num=in.readShort();
		int[][] temp = new int[num][2];
		int buy;
		int sell;
		int i, _len;
		for (i = 0; i < temp.length; i++) {
			buy= in.readInt();
			sell= in.readInt();
			temp[i][0] = buy;
			temp[i][1] = sell;
			
			buysellMax = Math.max(buysellMax, temp[i][0]);
			buysellMax = Math.max(buysellMax, temp[i][1]);
			// On the very first packet the minimum is seeded from the first buy value instead of
			// 0, so that all-positive volumes do not pin the scale to zero.
			if(i==0&&buysellVol==null){
				buysellMin = temp[i][0];
			}else{
				buysellMin = Math.min(buysellMin, temp[i][0]);
				buysellMin = Math.min(buysellMin, temp[i][1]);
			}
		}
		
		_len = temp.length;
		if (_len > 0) {
			if (buysellVol== null){
				
				buysellVol = new int[241][2];
				System.arraycopy(temp, 0, buysellVol, 0, _len);
			} else {
				
				System.arraycopy(temp, 0, buysellVol, offset, _len);
				
			}
		}
	}
	
	/**
	 * Fills zero prices, averages and cumulative volumes from neighbouring rows, then sets
	 * per-slot volume in column 3. It runs after every merge, over all slots.
	 */
	private void checkPriceNull(){
	
		try {
			// Forward pass: a zero takes the previous row's value. If a filled row follows a null
			// row, the read throws and the catch ends this pass there.
			for(int i = 1 ; i < data.length; i++){
				if(data[i] != null){
					if(data[i][1] == 00){data[i][1] = data[i-1][1];}
					if(data[i][2] == 00){data[i][2] = data[i-1][2];}
					if(volumes[i] == 00){volumes[i] = volumes[i-1];}
				}
			}
		
		} catch (Exception e) {}
		try {
			// Backward pass, starting at the slot before the last, so the k+1 access stays within
			// the array.
			for(int k = data.length -2 ; k >= 0; --k){
				if(data[k] != null){
					if(data[k][1] == 0){data[k][1] = data[k+1][1];}
					if(data[k][2] == 0){data[k][2] = data[k+1][2];}
					if(volumes[k] == 0){volumes[k] = volumes[k+1];}
				}
			}
		} catch (Exception e) {}
		
		// If slot 0 still has no price after both passes, it takes the previous close for both
		// price and average.
		if(data[0][1]==0){
			data[0][1] = closePrice;
			data[0][2] = closePrice;
		}
		// Remaining zero prices become the close, and column 3 becomes the slot's volume
		// difference: cumulative 1000 then 1250 gives 250. Null rows throw and are skipped by the
		// per-iteration catch, and slot 0 keeps the value read.
		for(int i = data.length-1 ; i > 0; i--){
			try {
				if(data[i][1] == 0){data[i][1] = closePrice;}
				if(data[i][2] == 0){data[i][2] = closePrice;}
				data[i][3] = volumes[i]-volumes[i-1];
			} catch (Exception e) {}
		}
		data[0][3] = data[0][3];
	}
	

	@Override
	public void onLongPress(int x,int y) {
		// A long press on the info icon is ignored; one elsewhere in the chart opens the K-line
		// screen.
		if(recStar!=null && recStar.contains(x, y)) return;
		if(recMinute.contains(x, y)){
			application.changeTo(KlineScreen.class);
			KlineScreen.setInstance(application);
		}
	}

	@Override
	public void onPointerPressed(int x, int y) {	//监听按钮				
			// Title mode reacts only to the two arrows, which ask the screen to move to another
			// stock with direction 1 or 0.
			if(mode==MODE_TITLE){
				if(recStockLeft!=null&&recStockLeft.contains(x, y)){
					((MinuteScreen)application).goToNextStock(1);
				}
				else if(recStockRight!=null&&recStockRight.contains(x, y)){
					((MinuteScreen)application).goToNextStock(0);
				}
			}else{
				// Hit tests run in order: list button, K-line button, arrows, info icon, level-2
				// panel, chart. The first match wins.
				if(recBtn3!=null && recBtn3.contains(x, y)){
					((MinuteScreen)application).showList();
				}
				else if(recBtn4!=null && recBtn4.contains(x, y)){
					((MinuteScreen)application).gotoKline();
				}
				else if(recStockLeft!=null&&recStockLeft.contains(x, y)){
					((MinuteScreen)application).goToNextStock(1);
				}
				else if(recStockRight!=null&&recStockRight.contains(x, y)){
					((MinuteScreen)application).goToNextStock(0);
				}
				else if(recStar != null && recStar.contains(x, y)){
					((MinuteScreen)application).gotoGgzx();
				}
				else if((mode==MODE_LEVEL2_SMALL)&&recLv2!=null&&recLv2.contains(x, y)){
					// level2kind keeps counting, and the screen gets it modulo 3: from 2 the next
					// tap sends 0.
					level2kind++;
					int type = level2kind%3;	
					((MinuteScreen)application).MoneySelect(type);
				}else if(recMinute.contains(x, y)){
					// Maps the x offset to a slot: with w1 480, 241 slots and x - x1 = 240, id =
					// 240*241/480 = 120. setIndex clamps the top end.
					int id = ((x-x1)*data.length/w1);
					if(id<0) id = 0;
					
					setIndex(id);
				}
			}
		}
	@Override
	public void onPointerReleased(int x, int y) { //监听按钮放开		
		
		
	}
	@Override
	public void onPointerDragged(int x, int y) {
		
		// Dragging across the chart moves the cursor the same way a tap does, except in title
		// mode.
		if (mode==MODE_TITLE){
			return;
		}
		
		if(recMinute.contains(x, y)){
			int id = ((x-x1)*data.length/w1);
			if(id<0) id = 0;
			
			setIndex(id);
		}

	}

	@Override
	public void onPressed(int keyCode) { //监听按键按下
		if (mode==MODE_TITLE){
			return;
		}
		
		// Left steps back and stops at 0; right steps forward, and setIndex clamps it to the last
		// filled row.
		pressKeyCode = keyCode;
		switch (pressKeyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				int id = index - 1;
				if (id < 0) { 
					id = 0;
				}
				setIndex(id);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				id = index + 1;
				setIndex(id);
				break;
		 }
	}
	
	@Override
	public void onReleased (int keyCode) {
		pressKeyCode = 0;
	}
	@Override
	public void onDraw(Canvas g) {
		super.onDraw(g);

		BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);
		//是否剪切
		g.save();		
		if(mode==MODE_NORMAl){
			// The wide mode's clip extends 15 pixels above y and 20 past the width.
			BaseFuction.setClip(x, y-15, width+20, height + 15, g);
		}else if(mode==MODE_LEVEL2_SMALL){
			BaseFuction.setClip(x, y - Globe.rec_subMenu02.getHeight(), Globe.fullScreenWidth, height + Globe.rec_subMenu02.getHeight(), g);
		}else{
			BaseFuction.setClip(x, y, Globe.fullScreenWidth, height, g);
		}
		
		if(mode == MODE_TITLE){
			paintDate(g);
			g.restore();

		}else{
			if (mode == MODE_NORMAl || mode == MODE_LEVEL2 || mode==MODE_FUTURE) {
				paintFrame(g);
				paintLandmine(g);
				paintDate(g);
				if (length == 0) { g.restore(); return; }
				
				getMaxMinData();
				paintMinute(g);
				paintScale(g);
				paintLevel2Scale(g);
				paintMoveLine(g);
				paintDetailMsg(g);

			}else if (mode == MODE_SMALL || mode == MODE_LEVEL2_SMALL||mode ==MODE_FUTURE_SMALL) {
				paintFrame(g);
				paintLandmine(g);
				paintDate(g);
				if (length == 0) { g.restore(); return; }
				// Once the session's middle slot has data, small-mode labels switch sides, since
				// the line would now cover the right edge.
				if(data[data.length/2]!=null)
					{bAm=false;}//字不换右对齐
				
				getMaxMinData();
				paintMinute(g);
				paintScale(g);
				paintLevel2Scale(g);
				paintMoveLine(g);
				paintDetailMsgSmall(g);
			}

			// The portrait tip image shows for delayTime2 draws and then clears
			// Globe.isShownMinTip so it does not return.
			if(application.orientation == 0 && delayTime2>0 && Globe.isShownMinTip)
			{
				int tw = tip.getWidth(), th = tip.getHeight();
				int x_ = (Globe.fullScreenWidth-tw)>>1;
				int y_ = y+y1+((height-y1-th)>>1);
				g.save();
				BaseFuction.setClip(x_, y_, tw, th, g);
				BaseFuction.drawBitmap(tip, x_ , y_, g);
				g.restore();
				delayTime2--;//计数结束后不再显示提示
				if(delayTime2 <= 0)
				{
					Globe.isShownMinTip = false;
				}
			}
			g.restore();
		}


	}

	/**
	 * Draws the outer border, panel separators, dotted grid lines every 3 pixels and the vertical
	 * middle line through the panels.
	 */
	private void paintFrame(Canvas g) {
		int y = this.y;
		BaseFuction.mPaint.setColor(0xff676767);
		BaseFuction.drawRect( x + 1,y1 + y + 2,x + width - 2,height-y1-2,g);

		BaseFuction.mPaint4.setColor(0xff676767);
		//内外框
		BaseFuction.drawLine(x + 1,y2 + y + 2, x + width - 2, y2 + y + 2, g);//分时与成交量之间
		BaseFuction.drawLine(x + x0 - 1, y1 + y, x + x0 - 1, y2 + y + h2, g);//|主图左
		BaseFuction.drawLine(x + x0,y1 + y + h1 / 2, x + width - 2,y1 + y + h1 / 2, g);//主图中间 --
		if(mode==MODE_LEVEL2_SMALL||mode==MODE_LEVEL2){
			BaseFuction.drawLine(x + x0+1,y3 + 1 - Drawer.NUMBER_HEIGHT, x + width - 2, y3 + 1- Drawer.NUMBER_HEIGHT, g);
		}
		
		// Dotted rows at a quarter, half and three quarters of the price panel, half of the volume
		// panel, and the middle of the level-2 panel; the last entry uses y3, which already
		// includes y.
		int[] ys = new int[]{
			y1 + y + h1 / 4, y1 + y + h1 / 2, y1 + y + h1 * 3 / 4
			, y2 + y + h2 / 2,
			y3 + (h3-Drawer.NUMBER_HEIGHT)/2};
		for (int i = 0; i < ys.length; ++i) {//虚线
			int yTmp = ys[i];
			for (int xTmp = x + x0 + 1; xTmp < x + width - 1; xTmp+=3) {
				BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
			}
		}
		int _x = x + x0 + w0 / 2;
		for (int _y = y1 + y + 1; _y <= y1 + y + h1+h3; _y+=3) {
			BaseFuction.drawLine( _x, _y,_x, _y, g);//|||
		}
		
		for (int _y = y2 + y + 1; _y <=y2 + y + h2+h3+Drawer.NUMBER_HEIGHT; _y+=3) {
			BaseFuction.drawLine( _x, _y,_x, _y, g);//|||
		}
	}
	private void paintName(Canvas g) {
		BaseFuction.drawString(stockName+name,x+1,y+1,0xff00ffff,Align.LEFT,g);
	}
	private void paintLandmine(Canvas g) {
		// recStar exists only after paintMinute has placed the info icon.
		if(recStar!=null){
			int xi=recStar.x;
			int yi = recStar.y;
			if(mKeyFouse && mKeyIndex==5){
				BaseFuction.drawBitmap(Globe.img_Landmine_down, xi, yi,g);
			}else{
				BaseFuction.drawBitmap(Globe.img_Landmine, xi, yi,g);
			}
		}
	}
	
	public Rectangle getRecStar(){
	return recStar;
	}
	
	/**
	 * Draws a vertical line at the cursor slot and a horizontal line at that slot's price, only
	 * while the detail countdown runs.
	 */
	private void paintMoveLine(Canvas g) {
		if (delayTime <= 0 || index == -1 || data[index] == null) {
			return;
		}
		g.save();
		BaseFuction.setClip(x, y, width, height, g);
		int xx = x0 + w0*index/data.length;
		BaseFuction.drawLine(x+xx,y+y1+2,x+xx,y+y2+h2-1+h3+Drawer.NUMBER_HEIGHT,0xffb96b00, g);
		int y1 = getY1(data[index][1] - min1, max1 - min1);
		BaseFuction.drawLine( x + 1, y + y1 + 2, x + width - 2, y + y1+2, 0xffb96b00, g);
		g.restore();
	}
	
	/**
	 * Finds price and volume extremes over the filled rows, then replaces the price range with a
	 * range centred on the previous close.
	 */
	private void getMaxMinData() {
		if(data==null){return;}
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;
		max2 = Integer.MIN_VALUE;
		for (int i = 0; i < length; ++i) {
			if(data[i]==null){continue;}
			if (data[i][1] > max1) {
				max1 = data[i][1];
			}
			if (data[i][1] < min1) {
				min1 = data[i][1];
			}
			if (data[i][2] > max1) {
				max1 = data[i][2];
			}
			if (data[i][2] < min1) {
				min1 = data[i][2];
			}
			if (data[i][3] > max2) {
				max2 = data[i][3];
			}
		}
		if(stockType == 0)
		{
			// Index scale: the larger distance from the close is turned into a whole percent plus
			// one. Close 3000, max 3060, min 2950 give delta 60 and a = 60*100/3000 + 1 = 3, so
			// the scale runs from 2910 to 3090.
			int delta = Math.max(Math.abs(max1 - closePrice), Math.abs(min1 - closePrice)); //用最大的涨跌幅度
			int sb = closePrice;
			if(sb==0){
				max1=2;min1=0;				
			}else{
				int a=(delta)*100/sb+1;
				max1 = (sb)*a/100+sb;
				min1 = sb-(sb)*a/100;
			}
		}
		else{
			// Other stocks centre on the close using the high and low from setMaxMin, with a
			// half-range of at least 2. Close 1000, high 1050 and low 980 give 950 to 1050.
			max1 = zg;
			min1 = zd;
			//最高最低与昨收的最大距离
			int delta1 = Math.max(Math.abs(max1 - closePrice), Math.abs(min1 - closePrice)); //用最大的涨跌幅度
			if(delta1<2){delta1=2;}
			max1=closePrice+delta1;
			min1=closePrice-delta1;			
		}

		// A floor of 2 keeps getY2 from dividing by zero when no volume was seen.
		if(max2<2){max2=2;}
	}
	
	private void paintScale(Canvas g) {
	
		paintY2(g, max2, 0xffffff00);
		
		// In small modes the price labels are hidden while the detail overlay is up, because the
		// overlay covers that area.
		if(delayTime>0&&( mode==MODE_SMALL||mode==MODE_LEVEL2_SMALL||mode==MODE_FUTURE_SMALL)){
			return;
		}
		paintY1(g, max1, min1, decLen,true);
	}
	//价格
	private void paintY1(Canvas g, int max, int min, int decLen,boolean bPaintColor) {
		// Five labels evenly spaced from max to min: 3090 and 2910 give 3090, 3045, 3000, 2955,
		// 2910. The top two are red, the middle white and the bottom two green, and negative
		// values are skipped.
		for (int i = 0; i < 5; ++i) {
			int v = max - (max - min) * i / 4;
			if(v>=0){
				int yTmp = y1 + 2 + ((h1-Drawer.NUMBER_HEIGHT-4) * i / 4);
				String vs = Drawer.format(v, decLen);
				
				//stockType =0为大盘，沪深指数去掉小数表示
				if(stockType == 0)
				{
					// Removes the decimal point and decLen digits from the formatted value, so
					// index labels show whole numbers.
					vs = vs.substring(0,vs.length()-decLen-1);
				}
				if(bPaintColor)
				{
					BaseFuction.mPaint2.setColor(i < 2 ? 0xffFF0000 : i == 2 ? 0xffffffff : 0xff00ff00);
				}
				else{
					BaseFuction.mPaint2.setColor(0xffFF0000);
				}
		
				if (mode==MODE_NORMAl||mode==MODE_LEVEL2||mode==MODE_FUTURE){
					Drawer.drawNumber(g,vs,x+x0-3, y + yTmp, 24);
				}else if (mode==MODE_SMALL||mode==MODE_LEVEL2_SMALL||mode==MODE_FUTURE_SMALL){
					if (bAm)
						Drawer.drawNumber(g,vs,x+x0+w0-3, y + yTmp, 24);
					else
						Drawer.drawNumber(g,vs,x+x0+2, y + yTmp, 20);
				}
			}
		}
	}
	
	//成交量指标
	private void paintY2(Canvas g, int max, int color) {
		// Draws two labels, max at the top and max/2 at the middle of the volume panel.
		BaseFuction.mPaint2.setColor(color);
		//画出刻度
		for (int i = 0; i < 2; ++i) {
			int yTmp = y2+2+ ((h2-Drawer.NUMBER_HEIGHT)* i / 2);
			int v = (2-i)*max/2;
			
			String vs = String.valueOf(v);
			// Index volumes with 7 or more digits are scaled: under 10 digits to units of ten
			// thousand, otherwise to units of a hundred million.
			if(stockType == 0 && vs.length()>=7)	
			{
				if(vs.length()<10)							//万为10000
				{
					vs = StringToBill(vs);
					vs = vs + "万";
				}else{										//亿为100000000
					vs = StringToBill(vs);
					vs = vs + "亿";
				}
			}

			if(mode==MODE_NORMAl||mode==MODE_LEVEL2||mode==MODE_FUTURE){
				Drawer.drawNumber(g,vs,x+x0-3, y + yTmp, 24);
			}else if (mode==MODE_SMALL||mode==MODE_LEVEL2_SMALL||mode==MODE_FUTURE_SMALL){
				if (bAm)
					Drawer.drawNumber(g,vs,x+x0+w0-3, y + yTmp, 24);
				else
					Drawer.drawNumber(g,vs,x+x0+2, y + yTmp, 20);
			}
		}
	}
	
	/**
	 * Draws the level-2 panel's top and bottom labels for the current kind, only in the wide
	 * modes.
	 */
	private void paintY3(Canvas g) {
		BaseFuction.mPaint2.setColor(0xffFF0000);
		String sMax="";
		String sMin="";
		switch(level2kind){
		case KIND_DDE:
			sMax = Drawer.formatPrice(maxDDE, 3);
			sMin = Drawer.formatPrice(minDDE, 3);
			break;
		case KIND_TRADEVOL:
			sMax = String.valueOf(tradeMax);
			sMin = String.valueOf(tradeMin);
			break;
		case KIND_BUYSELLVOL:
			sMax = String.valueOf(buysellMax);
			sMin = String.valueOf(buysellMin);
			break;
		}
		if(mode==MODE_NORMAl||mode==MODE_LEVEL2||mode==MODE_FUTURE){
			Drawer.drawNumber(g, sMax, x+x0-3, y3 + 2 - Drawer.NUMBER_HEIGHT, 24);
			Drawer.drawNumber(g, sMin, x+x0-3, y3 + h3-2, 40);
			
		}
	}
	
	/**
	 * Walks the filled slots, drawing price and average lines from the previous point, volume bars
	 * and the level-2 series. Along the way it places the info icon, keeping px, py and pya as the
	 * previous point.
	 */
	private void paintMinute(Canvas g) {
		if(data==null||data[0]==null){return;}
		int px = x0;
		int py = getY1(data[0][1] - min1, max1 - min1);
		int pya = getY1(data[0][2] - min1,max1-min1);
		int pyt=0;
		int pyt2=0;
		
		// The buy/sell series is drawn as lines, so its first points are seeded from slot 0; the
		// DDX start is set here but redrawn per slot as bars.
		if(mode==MODE_LEVEL2_SMALL||mode==MODE_LEVEL2){
			
			switch(level2kind){
			case 0:
				if(dataDDE==null){break;}
				pyt = getY3(dataDDE[0][0]);
				break;
				
			case 2:
				if(buysellVol==null){break;}
				pyt = getY3Buysell(buysellVol[0][0]);
				pyt2 = getY3Buysell(buysellVol[0][1]);
				break;
			}
		}

		for (int i = 0; i < length; ++i) {
			// Slot i's x is scaled to w0 - 2 pixels over all data.length slots, so a partial
			// session fills only part of the width.
			int xTmp = x0 + (w0 - 2)*i/ data.length;
			//价格
			int y1 = getY1(data[i][1] - min1, max1 - min1);
			int y1a = getY1(data[i][2] - min1,max1-min1);
			//成交量
			int y2 = getY2(data[i][3], max2);

			BaseFuction.drawLine( x + px,  y + pya + 2,x + xTmp,  y + y1a + 2, 0xffc0c000, g);
			BaseFuction.drawLine( x + px, y + py + 2,x + xTmp, y + y1 + 2,0xffffffff, g);
			/**
			 * 画大盘的涨跌指标
			 */
			if(stockType==0 && indexUpDown_data!=null && indexUpDown_data.length>0 && i<indexUpDown_data.length){
				int y3=getY4(indexUpDown_data[i]);
				int color=0xffff5454;
				if (indexUpDown_data[i]<0) color=0xff54ffff;
				BaseFuction.drawLine(x+xTmp,y3,x+xTmp,y+this.y1+h1/2,color, g);
			}
			
			// The icon is placed at the slot whose time equals infoTime, or at the last filled
			// slot when none matches. Its x comes from the previous point and is clamped inside
			// the chart.
			if (infoTimeOld != infoTime || (infoTime!=0&&isRefresh)){
				if (data[i][0] == infoTime || i==length-1) {
					infoTimeOld = infoTime;

					int lw=Globe.img_Landmine.getWidth();
					int rx = x + px - lw/2;		
					
					if ( rx > x + width - lw/2) {
						rx = x + width - lw / 2;
					} else if (rx < x + x0) {	
						rx = x + x0;
					} 
					recStar = new Rectangle(rx, y+this.y1+h1/2-(lw>>1), lw+10, lw+10);
					isRefresh = false;
				}				
			}
			// Volume bars are drawn only when their top lies inside the volume panel, under a clip
			// to that panel.
			if (y2 >= 0 && ( y + y2) <= (y+this.y2+h2)) {
				g.save();
				BaseFuction.setClip(0, this.y2+2, Globe.fullScreenWidth, this.y2+h2, g);
				BaseFuction.drawLine(x+xTmp, y+y2, x+xTmp, y+this.y2+h2-1, 0xffffff00, g);
				g.restore();
			}

			if(mode==MODE_LEVEL2 || mode == MODE_LEVEL2_SMALL){
				switch(level2kind){
				case 0:
					if(dataDDE==null){break;}
					int yt=getY3(dataDDE[i][0]);
					
					

					// DDX bars go from the zero line to the change value, colored by its sign.
					if (dataDDE[i][1] >= 0) {
						BaseFuction.mPaint4.setColor(0xffff0000);
					} else {
						BaseFuction.mPaint4.setColor(0xff52ffff);
					}
					BaseFuction.drawLine( x + xTmp, getY3(0), x + xTmp, getY3(dataDDE[i][1]), g);
					
					pyt = yt;
					break;
				case 1:
					if(tradeVol==null){break;}
					int yt3 = getY3TradeVol(tradeVol[i]);
					if (tradeVol[i] >=0) {
						BaseFuction.mPaint4.setColor(0xffff0000);
					} else {
						BaseFuction.mPaint4.setColor(0xff52ffff);
					}
					BaseFuction.drawLine( x + xTmp, getY3TradeVol(0), x + xTmp, yt3, g);
					break;
				// Buy and sell draw as two lines, each continued from its previous point in pyt
				// and pyt2.
				case 2:
					if(buysellVol==null){break;}
					int yt1=getY3Buysell(buysellVol[i][0]);
					
					BaseFuction.mPaint4.setColor(0xffff0000);
					BaseFuction.drawLine( x + px, pyt, x + xTmp, yt1, g);
					pyt=yt1;
					
					yt1=getY3Buysell(buysellVol[i][1]);
					
					BaseFuction.mPaint4.setColor(0xff00ff00);
					
					BaseFuction.drawLine( x + px, pyt2, x + xTmp, yt1, g);
					pyt2=yt1;
					break;
				}
			}

			px = xTmp;
			py = y1;
			pya = y1a;
		}
	}
	/**
	 * Draws the title strip: the latest price, change rate, change amount and name, plus in
	 * portrait the high and low texts and up/down arrows. Any exception ends drawing for the
	 * strip.
	 */
	private void paintDate(Canvas g){
		try
		{
			int price;
			// The latest price comes from the last filled row, or the previous close when no rows
			// exist.
			if(data!=null&&length<=data.length&&data[0]!=null){
				price = data[length-1][1];
			}else{
				price = closePrice;
			}
			int color = Drawer.getColor3(price, closePrice);
			int y_ = y;
			
			if(mode == MODE_LEVEL2_SMALL) {
				y_ = y - Globe.rec_subMenu02.getHeight();
				g.save();
				BaseFuction.setClip(x, y_, Globe.fullScreenWidth, y1, g);
				Globe.drawable_Titlebg.draw(g);
			}
			else
			{
				g.save();
				BaseFuction.setClip(x, y, Globe.fullScreenWidth, y1, g);
				Globe.drawable_Titlebg.draw(g);
			}
			
			p_hugetxt.setColor(0xffffffff);
			p_hugetxt.setTextSize(Globe.gameFontHeight);
			String ppp = Drawer.formatPrice(price, decLen);
			String zf = Drawer.formatRate2(price, closePrice);
			String zd = Drawer.formatDelta3(price, closePrice, decLen);
			int sw1 = BaseFuction.stringWidthWithSize(zf, Globe.stockPondFontSmall);
			int sw2 = BaseFuction.stringWidthWithSize(zd, Globe.stockPondFontSmall);
			boolean isHk=false;
			if (Globe.stockCode.startsWith("HK")){
				isHk=true;
			}
			if(application.orientation == 0)
			{
				p_hugetxt.setFakeBoldText(true);
				p_hugetxt.setTypeface(Typeface.DEFAULT_BOLD);
				// The background drawable is chosen by the color that Drawer.getColor3 returned
				// for price against close.
				if(color == 0xff989898)
				{
					Globe.drawable_gray.draw(g);
				}
				else if(color == 0xffdd0000)
				{
					Globe.drawable_red.draw(g);
				}
				else
				{
					Globe.drawable_green.draw(g);
				}
				
				// Centres the up/down arrow and the price text within the first ww1 pixels.
				int space = (ww1 - Globe.img_upArrow.getWidth() - 6 - BaseFuction.stringWidthWithPaint(ppp, p_hugetxt))/2;
				if(price > closePrice)
				{
					BaseFuction.drawBitmap(Globe.img_upArrow, x+3+space, y_ + 4 - ((Globe.img_upArrow.getHeight() - Globe.gameFontHeight)>>1), g);
				}
				else if(price != closePrice)
				{
					BaseFuction.drawBitmap(Globe.img_downArrow, x+3+space, y_+ 4 - ((Globe.img_upArrow.getHeight() - Globe.gameFontHeight)>>1), g);
				}
				BaseFuction.drawStringWithP(ppp, x + space + 6 + Globe.img_downArrow.getWidth(), y_ + 4, Align.LEFT, g, p_hugetxt);
				
				
				
				p_hugetxt.setTextSize(Globe.stockPondFontSmall);
				p_hugetxt.setColor(0xffffffff);
				
				int itemnum = 3;
				// Splits what is left of ww1 after both change texts into three equal gaps.
				space = (ww1-sw1-sw2)/itemnum;
				int tmpx = x+3+space;
			
				BaseFuction.drawStringWithP(zf, tmpx, y_ + 4 + Globe.gameFontHeight + 8, Align.LEFT, g, p_hugetxt);
				tmpx += sw1+space;

				BaseFuction.drawStringWithP(zd, tmpx, y_ + 4 + Globe.gameFontHeight + 8, Align.LEFT, g, p_hugetxt);
				p_hugetxt.setFakeBoldText(false);
				p_hugetxt.setTypeface(Typeface.DEFAULT);
				int offy = (y1 - Globe.img_leftArrow.getHeight()) >> 1;
				String code = Functions.getRealCode(Globe.stockCode);
				String stockName = Globe.stockName;
				// Portrait keeps at most 5 characters of the name, and 4 if the cut ends in an
				// opening bracket. Names without an HK code prefix get the code appended in
				// brackets.
				if(!isHk &&stockName.length()>5) {
					stockName = stockName.substring(0, 5);
				}
				if(stockName.endsWith("("))
				{
					stockName = stockName.substring(0, 4);
				}
				if(!isHk)
				{
					stockName = stockName +"(" + code + ")";
				}
				int sw3= BaseFuction.stringWidthWithPaint(stockName, p_hugetxt);
				int www = ww2 - Globe.img_leftArrow.getWidth()*2;
				 space = (www-8-sw3)/2;
				 tmpx = x + ww1 + 4 + Globe.img_leftArrow.getWidth() + space;
				BaseFuction.drawStringWithP(stockName, tmpx, y_+offy-(Globe.stockPondFontSmall>>1), Align.LEFT, g, p_hugetxt);
				
				if(bigModeData==null)
				{
					g.restore();
					return;
				}
				// Shrinks the font when the high label would take half or more of the name area.
				if(BaseFuction.stringWidthWithSize("最高:"+bigModeData[0], Globe.subMenuFontWidth)>=(www-16)>>1)
				{
					p_hugetxt.setTextSize(Globe.stockPondFontMini);
				}
				else{
					p_hugetxt.setTextSize(Globe.subMenuFontWidth);
				}
				int tmpy = y_+offy + Globe.img_leftArrow.getHeight()-(((int)p_hugetxt.getTextSize())>>1);
				
				tmpx -=space-2;
				p_hugetxt.setColor(0xffffffff);
				BaseFuction.drawStringWithP("最高:", tmpx, tmpy, Align.LEFT, g, p_hugetxt);
				tmpx += BaseFuction.stringWidthWithPaint("最高:", p_hugetxt)+2;
				p_hugetxt.setColor(bigModeColor[0]);
				BaseFuction.drawStringWithP(bigModeData[0], tmpx, tmpy, Align.LEFT, g, p_hugetxt);

				// The low value is right-aligned to end 2 pixels left of the right arrow, with its
				// label before it.
				tmpx = recStockRight.x-2;
				p_hugetxt.setColor(bigModeColor[1]);
				BaseFuction.drawStringWithP(bigModeData[1], tmpx, tmpy, Align.RIGHT, g, p_hugetxt);
				tmpx -=BaseFuction.stringWidthWithPaint(bigModeData[1], p_hugetxt)+4;
				p_hugetxt.setColor(0xffffffff);
				BaseFuction.drawStringWithP("最低:", tmpx, tmpy, Align.RIGHT, g, p_hugetxt);
				
				if(recStockLeft == null || recStockRight == null) { g.restore(); return; }
				if(!mKeyFouse || mKeyIndex!=1)
				{
					BaseFuction.drawBitmap(Globe.img_up, recStockRight.x, (y_ + offy)/2+10, g);
					BaseFuction.drawBitmap(Globe.img_down, recStockRight.x, (y_ + offy)/2+Globe.img_up.getHeight()+30, g);
				}
			}
			else
			{
				p_hugetxt.setFakeBoldText(true);
				p_hugetxt.setTypeface(Typeface.DEFAULT_BOLD);
				if(recStockLeft == null || recStockRight == null) { g.restore(); return; }
				// Landscape keeps up to 7 name characters, or 6 if the cut ends in an opening
				// bracket. It spreads name and code over ww4 and price, rate and change over ww5
				// in equal gaps.
				int offy = (y1 - Globe.img_leftArrow.getHeight())>>1;
				{
					BaseFuction.drawBitmap(Globe.img_up, recStockRight.x, (y_ + offy)/2, g);
					BaseFuction.drawBitmap(Globe.img_down, recStockRight.x, (y_ + offy)/2+Globe.img_up.getHeight()-10, g);
				}
				
				BaseFuction.mPaint4.setColor(0xff888888);
				
				String code = Functions.getRealCode(Globe.stockCode);
				String stockName = Globe.stockName;
				if(!isHk && stockName.length()>7){
					stockName = stockName.substring(0, 7);
				}
				
				if(stockName.endsWith("("))
				{
					stockName = stockName.substring(0, 6);
				}
				int sw3= BaseFuction.stringWidthWithSize(ppp, Globe.gameFontHeight);
				int sw4= BaseFuction.stringWidthWithSize(code, Globe.subMenuFontWidth);
				int sw5= BaseFuction.stringWidthWithSize(stockName, Globe.subMenuFontWidth);
				if (isHk) sw4 = 0;
				int itemnum=4;
				int itemnum_ = 3;
				if(isHk){
					itemnum_ = 2;
				}
				space = (ww5-sw1-sw2-sw3)/itemnum;
				int space2 = (ww4-sw4-sw5)/itemnum_;
				int tmpx = recStockLeft.x+recStockLeft.width+space2;
				
				{
					p_hugetxt.setColor(0xffffffff);
					p_hugetxt.setTextSize(Globe.gameFontHeight-6);
					BaseFuction.drawStringWithP(stockName, tmpx, y+(y1-Globe.gameFontHeight>>1), Align.LEFT, g, p_hugetxt);
					if(!isHk)
						BaseFuction.drawStringWithP(code, tmpx+sw5+space2+100, y+(y1-Globe.gameFontHeight>>1), Align.LEFT, g, p_hugetxt);	
				
				}
				tmpx = recStockRight.x+recStockRight.width+space;
				
				p_hugetxt.setTextSize(Globe.gameFontHeight);
				p_hugetxt.setColor(color);
				BaseFuction.drawStringWithP(ppp, tmpx, y+(y1-Globe.gameFontHeight>>1), Align.LEFT, g, p_hugetxt);
				
				p_hugetxt.setTextSize(Globe.stockPondFontSmall);
				tmpx+=space+sw3;
				BaseFuction.drawStringWithP(zf, tmpx, y+(y1-Globe.stockPondFontSmall>>1), Align.LEFT, g, p_hugetxt);
			
				tmpx+=space+sw1;
				BaseFuction.drawStringWithP(zd, tmpx, y+(y1-Globe.stockPondFontSmall>>1), Align.LEFT, g, p_hugetxt);
				
				p_hugetxt.setColor(0xffffffff);
				
				if(recBtn3!=null){
					if(mKeyFouse && mKeyIndex==2)
					{
						p_hugetxt.setColor(0xffffff00);
					}else{
						p_hugetxt.setColor(0xffffffff);
					}
				}
				if(mKeyFouse && mKeyIndex==3)
				{
	        		p_hugetxt.setColor(0xffffff00);
				}else{
	        		p_hugetxt.setColor(0xffffffff);
				}
			}
			
				g.restore();
		}catch(Exception e){}
	}

	/**
	 * Draws the level-2 caption and the value at the cursor, or at the last filled row when there
	 * is no cursor, using the chart's row numbers to index the indicator arrays.
	 */
	private void paintLevel2Scale(Canvas g) {
		if(mode==MODE_LEVEL2_SMALL ||mode==MODE_LEVEL2){
			paintY3(g);
			switch(level2kind){
			case KIND_DDE:
				Drawer.paintWords(g, "ddx", x + x0, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
				Drawer.paintWords(g, "累积", x + x0+w0/2, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
				if (dataDDE==null || dataDDE.length == 0) return;
				if (index == -1) {
					BaseFuction.mPaint2.setColor(0xffffffff);
					Drawer.drawNumber(g, ":"+Drawer.formatLeve2Price(dataDDE[length-1][1],3),x + x0+Drawer.NUMBER_HEIGHT*2, y3 + 2-Drawer.NUMBER_HEIGHT, 20);
					BaseFuction.mPaint2.setColor(0xffffff00);
					Drawer.drawNumber(g, ":"+Drawer.formatLeve2Price(dataDDE[length-1][0],3), x+x0+w0/2+Drawer.NUMBER_HEIGHT*2,y3+ 2-Drawer.NUMBER_HEIGHT, 20);
				} else {
					BaseFuction.mPaint2.setColor(0xffffffff);
					Drawer.drawNumber(g, ":"+Drawer.formatLeve2Price(dataDDE[index][1],3), x+x0+Drawer.NUMBER_HEIGHT*2,y3+ 2-Drawer.NUMBER_HEIGHT, 20);
					BaseFuction.mPaint2.setColor(0xffffff00);
					Drawer.drawNumber(g, ":"+Drawer.formatLeve2Price(dataDDE[index][0],3), x+x0+w0/2+Drawer.NUMBER_HEIGHT*2,y3+ 2-Drawer.NUMBER_HEIGHT, 20);
				}
				break;
			case KIND_TRADEVOL://单数
				Drawer.paintWords(g, "单数差", x + x0, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
				if(tradeVol==null||tradeVol.length == 0) return;
				if(index==-1){
					BaseFuction.mPaint2.setColor(0xffffffff);
					Drawer.drawNumber(g, ":"+tradeVol[length-1], x+x0+Drawer.NUMBER_HEIGHT*3, y3 + 2-Drawer.NUMBER_HEIGHT, 20);
				}else{
					BaseFuction.mPaint2.setColor(0xffffffff);
					Drawer.drawNumber(g, ":"+tradeVol[index], x+x0+Drawer.NUMBER_HEIGHT*3, y3 + 2-Drawer.NUMBER_HEIGHT, 20);
				}
				break;
			case KIND_BUYSELLVOL:
				Drawer.paintWords(g, "总买", x+x0+w0/2, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
				Drawer.paintWords(g, "总卖", x + x0, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
				if (buysellVol==null||buysellVol.length==0) return;
				int dw = BaseFuction.stringWidthWithSize("总卖",Drawer.NUMBER_HEIGHT)+2;
				if (index == -1) {
					BaseFuction.mPaint2.setColor(0xffff0000);
					Drawer.drawNumber(g, ":"+buysellVol[length-1][0], x + x0+w0/2+Drawer.NUMBER_HEIGHT*2, y3 + 2-Drawer.NUMBER_HEIGHT, 20);
					BaseFuction.mPaint2.setColor(0xff00ff00);
					Drawer.drawNumber(g, ":"+buysellVol[length-1][1], x + x0+dw, y3 + 2-Drawer.NUMBER_HEIGHT, 20);
				} else {
					BaseFuction.mPaint2.setColor(0xffff0000);
					Drawer.drawNumber(g, ":"+buysellVol[index][0], x+x0+w0/2+Drawer.NUMBER_HEIGHT*2,y3+ 2-Drawer.NUMBER_HEIGHT, 20);
					BaseFuction.mPaint2.setColor(0xff00ff00);
					Drawer.drawNumber(g, ":"+buysellVol[index][1], x + x0 + dw, y3 + 2-Drawer.NUMBER_HEIGHT, 20);
				}
				break;
			}
		}
	}
	
	/**
	 * Shared label, text and color buffers for both detail boxes; the last two rows are shown only
	 * when detail_tag is 1.
	 */
	private String[] labels= new String[]{"时间","现价","涨幅","均价","现量","持仓","增仓"};
	private String[] texts=new String[]{"", "", "", "", "", "","" };
	private int[] colors= new int[]{0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000};

	/**
	 * Wide-mode detail box drawn over the left scale column. Each draw uses one unit of delayTime.
	 */
	private void paintDetailMsg(Canvas g) {

		if(delayTime<=0||index == -1 || data[index] == null) return;
		// Time 0 marks a slot with no data, so every shown row gets a dash.
		if(data[index][0]==0){
			texts[0]="-";
			texts[1]="-";
			texts[2]="-";
			texts[3]="-";
			texts[4]="-";
			colors[0]=0xffffffff;
			colors[1]=0xffffffff;
			colors[2]=0xffffffff;
			colors[3]=0xffffffff;
			colors[4]=0xffffffff;
			if(detail_tag == 1)
			{
				texts[5]="-";
				colors[5]=0xffffffff;
				texts[6]="-";
				colors[6]=0xffffffff;
			}
		}else{
			texts[0]=Drawer.formatTime(data[index][0]);
			texts[1]=Drawer.formatPrice(data[index][1], decLen);
			texts[2]=Drawer.formatRate(data[index][1], closePrice);
			texts[3]=Drawer.formatPrice(data[index][2], decLen);
			texts[4]=String.valueOf(data[index][3]);
			colors[0]=0xffffffff;
			colors[1]=Drawer.getColor(data[index][1], closePrice);
			colors[2] = colors[1];
			colors[3] = Drawer.getColor(data[index][2], closePrice);
			colors[4]=0xffffff00;
			if(detail_tag == 1)
			{
				//持仓
				texts[5]=String.valueOf(data[index][4]);
				colors[5] = 0xffffffff;
				//增仓
				int i;
				// Open-interest change: slot 0 is compared with element 6 of the static data,
				// later slots with the previous slot.
				if(index == 0)
				{
					i = (int)(data[index][4] - iFutureStaticData[6]);
				}
				else
				{
					i = (int)(data[index][4] - data[index-1][4]);
				}
				texts[6]=String.valueOf(i);
				colors[6] = Drawer.getColor(i);
			}
		}
			
		// Five rows normally, seven with open interest.
		int row=labels.length-2;
		if(detail_tag == 1)
		{
			row = labels.length;
		}
		int hh=(height-y1-5)*2/3;
		if (hh<=(y2-y)) {
			hh = (y2-y);
		}
		
		// Splits the box height into equal gaps around the label and value lines: hh 200, five
		// rows and NUMBER_WIDTH 10 give (200 - 100)/11 = 9.
		space=(hh-row*2*Drawer.NUMBER_WIDTH)/(row*2+1);	
		
		if(space<=0){
			space=0;
			hh=(Drawer.NUMBER_HEIGHT+space)*row*2+2;
		}
		int offy=y+y1+2+space;

		BaseFuction.mPaint.setColor(0xff000000);		
		BaseFuction.fillRect(x+1, y+y1+1, x0-2, hh-2, g);
		
		for (int i=0;i<row;i++){
			
			paint.setColor(0xffffffff);
			paintWords(g, labels[i], x+2, offy, 20);
			offy+=Drawer.NUMBER_HEIGHT+space;
	
			paint.setColor(colors[i]);
			paintWords(g, texts[i], x0-4, offy, 24);
			offy+=Drawer.NUMBER_HEIGHT+space;
		}
		delayTime--;
		if (delayTime < 0) {delayTime=0;}
	}
	
	/**
	 * Paint for the title strip texts; its size, color and typeface are reset at each use.
	 */
	Paint p_hugetxt = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Slot for which bg was last built; -1 forces a rebuild.
	 */
	int oldIndex = -1;
	//小图模式下的交易信息浮层
	private void paintDetailMsgSmall(Canvas g) {		
		
		if (delayTime > 0) {
			if  (index != -1) {
				if (data[index] == null) return;
				texts[0]=Drawer.formatTime(data[index][0]);
				texts[1]=Drawer.formatPrice(data[index][1], decLen);
				texts[2]=Drawer.formatRate(data[index][1], closePrice);
				texts[3]=Drawer.formatPrice(data[index][2], decLen);
				texts[4]=String.valueOf(data[index][3]);
				colors[0]=0xffffffff;
				colors[1]=Drawer.getColor(data[index][1], closePrice);
				colors[2] = colors[1];
				colors[3] = Drawer.getColor(data[index][2], closePrice);
				colors[4]=0xffffff00;
				int row=labels.length-2;
				if(detail_tag == 1)
				{
					//持仓
					texts[5]=String.valueOf(data[index][4]);
					colors[5] = 0xffffffff;
					//增仓
					int i;
					if(index == 0)
					{
						i = (int)(data[index][4] - iFutureStaticData[6]);
					}
					else
					{
						i = (int)(data[index][4] - data[index-1][4]);
					}
					texts[6]=String.valueOf(i);
					colors[6] = Drawer.getColor(i);
					row = labels.length;
				}
				
				// The overlay goes on the half away from the cursor: a cursor right of centre puts
				// it at x0, otherwise at the right edge.
				int tmpx = (w0 * index / data.length)+1;
				if (tmpx > w0 / 2) {
					tmpx = x0;
				} else {
					tmpx = width - Drawer.NUMBER_WIDTH*6;
				}
				int yy = y + y1 + 5;
				
				int hh = (Drawer.NUMBER_HEIGHT*2+2)*row+4;
				if(index != oldIndex)
				{
					int bw;
					// Bitmap.createBitmap rejects widths and heights of zero or less, so both are
					// kept at least 1.
					if(Drawer.NUMBER_WIDTH*6-1 <= 0){
						bw = 1;
					}else{
						bw = Drawer.NUMBER_WIDTH*6-1;
					}
					int bh;
					if(hh+2 <= 0){
						bh = 1;
					}else{
						bh = hh+2;
					}
					bg = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
					canvas = new Canvas(bg);
					oldIndex = index;
					paint.setColor(0xff000000);
					paint.setAlpha(160);
					paint.setStyle(Style.FILL);
					canvas.drawRect(0, 1, (Drawer.NUMBER_WIDTH*6+tmpx)-2, (yy+hh+1), paint);
					paint.setAlpha(255);
					paint.setColor(0xffa0a0a0);
	
					paint.setStyle(Style.STROKE);
					canvas.drawRect((0), (0), (Drawer.NUMBER_WIDTH*6+0)-1, (hh+2), paint);
					int offy=2;
					
					for (int i=0;i<row;i++){
						paint.setColor(0xffffffff);
			
						paintWords(canvas, labels[i], 2, offy+1, 20);
						offy+=Drawer.NUMBER_HEIGHT;
						paint.setColor(colors[i]);
						paintWords(canvas, texts[i], Drawer.NUMBER_WIDTH * 5-3, offy+1, 24);
						offy+=Drawer.NUMBER_HEIGHT+2;
					}
				}
				
				if(bg != null)
				{
					BaseFuction.drawBitmap(bg,  tmpx, (yy - 1), g);
				}
				delayTime--;
				if (delayTime < 0) {delayTime=0;}
			}else{
				if(bg!=null){
					bg = null;
				}
				if(canvas!=null){
					canvas = null;
				}
				oldIndex = -1;
			}
		}
	}
	/**
	 * Draws text with the shared static paint. Anchor bit 8 right-aligns and bit 1 centres
	 * horizontally; bit 0x20 moves up a full number height and bit 2 half of one. So 24
	 * right-aligns, 20 draws from x, and 40 right-aligns and raises. A null string draws as "--".
	 */
	public static void paintWords(Canvas g, String n, int x, int y, int anchor) {
		int w = BaseFuction.stringWidth2(n);
		
		if ((anchor & 8) != 0) {
			x -= w;
		} else if ((anchor & 1) != 0) {
			x -= w / 2;
		}
		
		if ((anchor & 0x20) != 0) {
			y -= Drawer.NUMBER_HEIGHT;
		} else if ((anchor & 2) != 0) {
			y -= Drawer.NUMBER_HEIGHT / 2;
		}
		
		String s = n == null ? "--" : n;

		paint.setTextSize(Drawer.NUMBER_WIDTH);
		paint.setTextAlign(Align.LEFT);
		g.drawText(s, x, y + 12 , paint);
	}
	
	
	/**
	 * Maps a value relative to min onto the price panel: 0 gives the bottom y1 + h1 and m gives y1
	 * + 1. With h1 172, m 180 and v 90: 171*90/180 = 85, so y1 + 87.
	 */
	private int getY1(int v, int m) {
		return y1 + h1 - ((h1-1) * v / m);
	}
	
	/**
	 * Same mapping for the volume panel, with 0 at y2 + h2 + 1.
	 */
	private int getY2(int v, int m) {
		return y2 + h2+1 - ((h2-1) * v / m);
	}
	
	/**
	 * Maps DDX over maxDDE down to minDDE: with maxDDE 30 and minDDE -10, m = 40, so 30 maps to
	 * y3, -10 to y3 + h3, and 0 to three quarters down. A zero range is treated as 1.
	 */
	private int getY3(int v) {
		int m=maxDDE+Math.abs(minDDE);
		if (m == 0){m = 1;}
		if (v<0) {
			v=Math.abs(v)+maxDDE;
		} else {
			v=maxDDE-v;
		}
		return y3 + h3 * v / m;
	}
	
	//以主图中线为轴，指标值按120缩放
	private int getY4(int v) {
		return y+y1+(h1>>1)-(((h1>>2)-2) * v /120);
	}
	
	/**
	 * Same mapping for the trade-count difference, inset 2 pixels at top and bottom.
	 */
	private int getY3TradeVol(int v) {
		int m=tradeMax+Math.abs(tradeMin);
		if (m==0){m=1;}
		if (v < 0) {
			v = Math.abs(v) + tradeMax;
		} else {
			v = tradeMax - v;
		}
		return y3 + (h3-4) * v / m + 2;//上下留2像素
	}
	
	/**
	 * Linear mapping from buysellMin at the bottom to buysellMax at the top.
	 */
	private int getY3Buysell(int v) {
		int m=buysellMax-buysellMin;
		if (m==0){m=1;}
		v = v-buysellMin;
		return y3 + h3 - h3 * v / m;
	}
	
	/**
	 * Clamps the cursor to the last filled row and restarts the 15-draw countdown. A negative
	 * index is stored but shows nothing, and without rows the call is ignored.
	 */
	public void setIndex(int index) {
		if(length==0){return;}
		if (index > length-1) {index = length-1;}
		this.index = index;
		if (index >=0) {
			delayTime = 15;
		}else{
			delayTime = 0;
		}
	}
	
	public void setInfoTime(int time) {
		this.infoTime = time;
	}
	public int getPosition() {
		return this.position;
	}
	
	public int getMode(){
		return this.mode;
	}
	
	/**
	 * True once paintMinute has placed the info icon.
	 */
	public boolean getHasInfo(){
		boolean hasInfo = false;
		if(recStar == null){
			hasInfo = false;
		}else{
			hasInfo = true;
		}
		return hasInfo;
	}
	
	public int[][] getLevel2DDX(){
		return dataDDE;
	}
	public int[] getLevel2TRADEVOL(){
		return tradeVol;
	}
	public int[][] getLevel2BUYSELL(){
		return buysellVol;
	}
	
	//折合成万或亿
	private String StringToBill(String data ){
		// Puts a decimal point 4 digits from the right (8 for 10 or more digits), keeps the first
		// 5 characters and drops a trailing point. 12345678 gives 1234.5678, then 1234., then
		// 1234; 1234567 gives 123.4. Inputs need at least 5 digits, and paintY2 passes 7 or more.
		data = data.trim();
		int length = data.length();
		String tempString = "";
		StringBuffer sb = new StringBuffer();
		if(length<10){
			sb.append(data.substring(0, length-4)).append(".").append(data.substring(length-4, length));	
			tempString = sb.toString();
			sb = new StringBuffer();
			sb.append(tempString.substring(0, 5));
			tempString = sb.toString();
			if(tempString.charAt(4) == '.'){
				sb = new StringBuffer();
				sb.append(tempString.substring(0, 4));
				
			}
		}else{
			sb.append(data.substring(0, length-8)).append(".").append(data.substring(length-8, length));	
			tempString = sb.toString();
			sb = new StringBuffer();
			sb.append(tempString.substring(0, 5));
			tempString = sb.toString();
			if(tempString.charAt(4) == '.'){
				sb = new StringBuffer();
				sb.append(tempString.substring(0, 4));
				
			}
		}
		return sb.toString();
	}
	/**
	 * Times are hhmm ints: 1130 gives hour 11 and, from getMin, minute 30.
	 */
	public int getHour(int time){
		return time/100;
	}
	public int getMin(int time){
		return time%100;
	}
	/**
	 * This initializer runs after the Control constructor returns, so it reads application as that
	 * constructor left it.
	 */
	private Bitmap tip=BaseFuction.createBitmap(application.getResources(), R.drawable.tip1, Globe.scale_h2, Globe.scale_h2);
	/**
	 * Number of draws for which the portrait tip image is shown.
	 */
	private int delayTime2 = 30;
	
	@Override
	public void cleanUp()
	{
		tip=null;
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		switch(keyCode){
		// Up/J and Down/L ask the screen for another stock with direction 1 or 0, unless a popup
		// is open; returning false leaves the key unhandled.
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_J:
			if(Globe.isPopup){return false;}
			((MinuteScreen)application).goToNextStock(1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_L:
			if(Globe.isPopup){return false;}
			((MinuteScreen)application).goToNextStock(0);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_I:
			//index为-1表示未点击过屏幕，从最右面开始
			if(index ==-1){
				index = length-1;
			}
			setIndex(index-1);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_K:
			if(index ==-1){
				index = length-1;
			}
			setIndex(index+1);
			return true;
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_ENTER:
			// Enter or camera is consumed when focus is on item 0 or 1; other items go to the base
			// handler.
			switch(mKeyIndex){
			case 0://回退箭头
				return true;
			case 1://下只箭头
				return true;
			}
			return super.onKeyDown(keyCode, event);
		 }
		return super.onKeyDown(keyCode, event);
	}
	public void setmKeyFouse(boolean mKeyFouse) {
		this.mKeyFouse = mKeyFouse;
	}
}
