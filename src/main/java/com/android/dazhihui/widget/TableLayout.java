/*
 * Draws a scrollable data table straight onto the Canvas: a fixed header row, a fixed first column
 * of names (optionally with a code line beneath each), an optional region row, and a grid of cells
 * that scrolls on both axes under touch drags, flings and D-pad keys. Rows live in four parallel
 * Vectors (data, colors, codes, ids), filled by setData. setData also keeps the local window near
 * 50 rows and records which slice (mBeginId..mEndId of mAllLength) of a longer remote list is
 * held. Scrolling uses an embedded scroller: mScrollX/mScrollY are offsets clamped to
 * [mMinX,mMaxX] and [mMinY,mMaxY], and dispatchDraw advances them each frame through
 * computeScroll. resetPosition turns the offsets into visible row and column ranges and asks the
 * host WindowsManager for more rows when an edge is reached. setRect (run from onLayout) must come
 * before touch handling, and setHeaders before the first dispatchDraw, because those paths read
 * the rectangles and headers without null checks.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.VelocityTracker;

import java.util.Vector;

/**
 * A ViewGroup used as a single custom-drawn surface: no child views are laid out, and every cell
 * is painted by the paint* methods from dispatchDraw.
 */
public class TableLayout extends ViewGroup{
	private Context mContext;
	private WindowsManager application;
	private boolean isScroll;
	private int mBackGroundResId;
	private int mHeadBackGroundResId;
	/**
	 * Fixed deceleration in pixels per second squared, built the same way as the platform
	 * scroller: gravity in m/s², times 39.37 inches per meter, times pixels per inch, times scroll
	 * friction. fling and computeScrollOffset use it for duration, distance and position.
	 */
	private final float mDeceleration;
	/**
	 * p1 draws header and cell text and has its size and boldness changed per call; p2 draws the
	 * bold code line in paintItem; p3 is a plain paint for bitmaps.
	 */
	private Paint p1,p2,p3;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mTouchSlop;
	/**
	 * Starting width only; setRect and dispatchDraw both recompute it, and every column position
	 * is a multiple of it.
	 */
	private int cellWidth;
	private int cellHeight;
	private int headHeight;
	private int regionHeight;
	/**
	 * Scroller output position; computeScroll copies it into mScrollX/mScrollY after each
	 * computeScrollOffset step.
	 */
	private int mCurrX;
	private int mCurrY;
	/**
	 * A single Toast reused by showToast, which cancels it before resetting the text so that range
	 * messages replace each other instead of queueing.
	 */
	private Toast to;
	private GestureDetector mGestureDetector;
	public  TableLayout(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		mContext=context;
		application=(WindowsManager)mContext;
		// Attribute indices of the DZHLayout styleable: 2 is the scroll flag (default true), 1 the
		// table name, 3 an optional whole-table background, and 4 the header background (default
		// shape08).
		TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.DZHLayout);
		isScroll=a.getBoolean(2, true);
		// Field initializers run after super() and before this body, so a missing attribute
		// replaces the default name with whatever getString returns for it.
		mTableName=a.getString(1);
		mBackGroundResId=a.getResourceId(3, 0);
		mHeadBackGroundResId=a.getResourceId(4, R.drawable.shape08);
		a.recycle();
		
		final float ppi=context.getResources().getDisplayMetrics().density*160.0f;
		mDeceleration=SensorManager.GRAVITY_EARTH*39.37f*ppi*ViewConfiguration.getScrollFriction();
		p1=new Paint(Paint.ANTI_ALIAS_FLAG);
		p1.setTextSize(Globe.stockPondFontNormal);
		p2=new Paint(Paint.ANTI_ALIAS_FLAG);
		p2.setTextSize(Globe.subMenuFontWidth);
		p2.setFakeBoldText(true);
		p3=new Paint();
		
		final ViewConfiguration configuration=ViewConfiguration.get(mContext);
		final DisplayMetrics dm=context.getResources().getDisplayMetrics();
		final float density=dm.density;
		
		// Fling limits in px/s, scaled by screen density and rounded; at density 2 they become 100
		// and 8000.
		mMinimumVelocity=(int)(MINIMUM_FLING_VELOCITY*density+0.5f);
		mMaximumVelocity=(int)(MAXIMUM_FLING_VELOCITY*density+0.5f);
		mTouchSlop=configuration.getScaledTouchSlop();
		// Initial column width: room for about four characters at the normal font size plus 30 px
		// of padding.
		cellWidth=Globe.stockPondFontNormal*4+30;
		cellHeight=Globe.TableCell_H;
		headHeight=Globe.TableHead_H;
		regionHeight=cellHeight;
		mCurrX=0;
		mCurrY=0;
		
		// The Vectors are created here because the field initializers that set them to null have
		// already run by this point.
		data=new Vector<String[]>();
		colors=new Vector<int[]>();
		codes=new Vector<String>();
		ids=new Vector<Integer>();
		
		to=Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		
		// Must come after cellHeight is set, because the loading spinner is scaled by
		// cellHeight/30.
		init_Drawable();
		// The detector is consulted only on the own-stock page (see onTouchEvent). A long press
		// marks isLongTouch so the following ACTION_UP is swallowed, and it selects the row under
		// the finger using the same arithmetic as findMotionRow.
		mGestureDetector=new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
			public void onLongPress(MotionEvent e) {
				Log.e("taohong","ontouch onLongPress begin!!!");
				if(isMineStockPage){
					isLongTouch=true;
					
					int x2 = (int) e.getX();
					int y2 = (int) e.getY();
					
					// Row from touch: y is made relative to the content top, the scroll offset is
					// removed, and the result is divided by cellHeight to give a 1-based row. With
					// cellHeight 40, mScrollY -80 and content y 50: 130/40=3 remainder 10, so
					// mSelection=4. A remainder of 0 means the touch is on a row's bottom edge,
					// and it counts as that upper row.
					if (rectContent.contains((int) x2,(int) y2))
					{
						y2-=rectContent.getY();
						int t1=(y2-mScrollY)/cellHeight;
						int t2=(y2-mScrollY)%cellHeight;
						if(t2==0)
						{
							mSelection=t1;
						}
						else
						{
							mSelection=t1+1;
						}
					}
					
					super.onLongPress(e);
				}
			}
		});

	}
	public  TableLayout(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	public TableLayout(Context context){
		this(context,null,0);
	}
	
	/**
	 * Decodes every bitmap once. The highlight and pressed-header images become NinePatches so
	 * they can stretch to any cell rectangle. The loading image is scaled to row height and given
	 * a same-size offscreen bitmap and Canvas, into which paintLoadItem draws it rotated on each
	 * frame.
	 */
	public void init_Drawable(){
		drawable_highlight=BaseFuction.createBitmap_normal(application.getResources(),R.drawable.highlight_pressed);
		drawable_headback=BaseFuction.createBitmap_normal(application.getResources(),R.drawable.btn4_down);

		drawable_bg=BaseFuction.createDrawable(application.getResources(), mHeadBackGroundResId);
		if(mBackGroundResId!=0){
			drawable_background=BaseFuction.createDrawable(application.getResources(), mBackGroundResId);
		}
		
		np1=new NinePatch(drawable_highlight,drawable_highlight.getNinePatchChunk(),null);
		np2=new NinePatch(drawable_headback,drawable_headback.getNinePatchChunk(),null);
		
		bm_uparrow=BaseFuction.createBitmap_normal(application.getResources(), R.drawable.zfpx_arrow);
		bm_downarrow=BaseFuction.createBitmap_normal(application.getResources(), R.drawable.dfpx_arrow);
		
		bm_loading=BaseFuction.createBitmap_normal(application.getResources(), R.drawable.loading);
		float s = cellHeight/30f;
		bm_loading=BaseFuction.setBitmapScale(bm_loading, s, s);
		setoff=Bitmap.createBitmap(bm_loading.getWidth(), bm_loading.getHeight(), Bitmap.Config.ARGB_8888);
		canvas=new Canvas(setoff);
		canvas.drawBitmap(bm_loading, 0,0, p3);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
	}
	
	private boolean isSend;
	private int x,y,width,height;							//Table的坐标
	/**
	 * Content offsets in pixels. They are 0 or negative while scrolled into the data; mScrollY can
	 * be positive, up to mMaxY, while a loading row above the data is shown.
	 */
	protected int mScrollX,mScrollY;						//滚动坐标
	private int mFinalX,mFinalY;							//最终坐标
	private int mMinX,mMinY;								//最小X，Y
	private int mMaxX,mMaxY;								//最大X,Y
	private int mStartX,mStartY;							//滚动开始坐标
	/**
	 * Holds one of DIR_UP/DIR_DOWN/DIR_LEFT/DIR_RIGHT, or 0 for none. resetPosition reads it to
	 * decide whether reaching an edge should request rows.
	 */
	private int mDir;										//滚动方向
	private Rectangle rect;									//Table整体区域
	private Rectangle rectHead;								//表头区域
	private Rectangle rectContent;							//内容区域
	private Rectangle rectRegion;							//地域区域
	private int mKind;										//Table的风格
	
	static final int ANIMATED_SCROLL_GAP=250;
	static final float MAX_SCROLL_FACTOR=0.5f;
	private static final int MASK=255;
	
	private static final int MINIMUM_FLING_VELOCITY=50;
	private static final int MAXIMUM_FLING_VELOCITY=4000;
	
	/**
	 * mMode values: SCROLL_MODE interpolates with viscousFluid; FLING_MODE decelerates; DOWN_MODE
	 * marks a press that has not turned into a drag, so ACTION_UP treats it as a tap.
	 */
	private static final int SCROLL_MODE=0;
	private static final int FLING_MODE=1;
	private static final int DOWN_MODE=2;
	
	/**
	 * mKind values: NORMAL_KIND paints the full table and allows horizontal drags. TITLE_KIND_HIDE
	 * paints only the header. TITLE_KIND_STRETCH paints rows but scrolls only vertically. Tapping
	 * the name cell in the header switches between the last two.
	 */
	private static final int NORMAL_KIND=0;
	public static final int TITLE_KIND_HIDE=1;
	public static final int TITLE_KIND_STRETCH=2;
	
	/**
	 * Rows needed to cover the content area plus one partly visible row; set in setRect and read
	 * by moveUpOneItem.
	 */
	private int rowsInPage;									//一页显示Table的行数
	
	private boolean mFocuse=false;							//获得焦点
	private int mMode;										//当前模式
	private VelocityTracker mVelocityTracker;				//速度追踪对象
	/**
	 * Unit direction of the current fling; both are set to 1 when the velocity is zero.
	 */
	private float mCoeffX=0;								//总距离在X轴上的比例
	private float mCoeffY=1.0f;								//总距离在Y轴上的比例
	private boolean mIsBeingDragged=false;					//是否正在拖动
	private float mLastMotionX;								//最后一次触摸事件X坐标
	private float mLastMotionY;								//最后一次触摸事件Y坐标
	private float mDeltaX;									//总距离X
	private float mDeltaY;									//总距离Y
	private float mVelocity;								//当前速度
	private int	mDuration;									//持续时间
	private boolean mFinished;								//是否结束
	private long mStartTime;								//开始时间
	private float mDurationReciprocal;						//持续时间的倒数

	private float mViscousFluidScale;						//比例
	private float mViscousFluidNormalize;					//相对标准化比例
	
	/**
	 * Indices into the local Vectors computed by resetPosition. mLastPosition may reach
	 * mDataLength or more when the loading row is visible, so paint loops also bound it by
	 * mDataLength.
	 */
	private int mFirstPosition=0;							//Table的第一行(真实)		
	private int mLastPosition=0;							//Table的最后一行(真实)
	private int mFirstColum=0;								//Table的第一列
	private int mLastColum=0;								//Table的最后一列
	
	/**
	 * 1-based index of the selected local row, with 0 meaning none; getSelection converts it to
	 * 0-based.
	 */
	private int mSelection=0;								//被选中了第x行(真实)
	private int mHeadColum=0;								//被选中了第x列
	
	/**
	 * 0 draws the up arrow on the sorted header column; any other value draws the down arrow.
	 */
	private int mTurn;										//排序方向
	private int tAngle_W=6,tAngle_H=22;						//三角形宽度和高度
	
	private int DIR_UP=1,DIR_DOWN=2,DIR_LEFT=3,DIR_RIGHT=4;	//上下左右
	
	private Drawable drawable_background=null;				//整体背景
	private Drawable drawable_bg=null;						//表头背景
	private Bitmap drawable_highlight=null;					//高亮背景
	private Bitmap drawable_headback=null;					//高亮背景
	private Bitmap bm_loading=null,bm_uparrow=null,bm_downarrow=null;		//加载动画及排序箭头
	private NinePatch np1;									//背景
	private NinePatch np2;									//背景
	
	/**
	 * Set only by addLoadItem, and only when isScroll is false and the remote list extends past
	 * the local window on that side.
	 */
	private boolean hasLoadItem_down=false;					//下方还有数据需要加载
	private boolean hasLoadItem_up=false;					//上方还有数据需要加载
	
	private Bitmap setoff=null;
	private Canvas canvas=null;
	private Rect r_head=null;
	
	private String[] headers=null;
	/**
	 * Parallel per-row Vectors kept at equal length by setData and removeData. The last element of
	 * each data row is the row's code, which is not painted as a column in two-row mode.
	 */
	private Vector<String[]> data=null;
	private Vector<String> codes=null;
	private Vector<int[]> colors=null;
	private Vector<Integer> ids=null;
	/**
	 * Per-column field identifiers; for type-1 loads, setData rewrites the values in matching
	 * columns through TradeHelper lookups.
	 */
	private String[] fields=null;
	
	private String[] region_data=null;				//地域
	private int[] region_colors=null;				//地域颜色
	private String region_code=null;
	
	private String[][][] d3_data=null;				//三维数据
	private int[][][] d3_color=null;				//三维数据颜色
	private int[] d3_ids=null;						//三维数据Ids
	
	private int dataHeight=0;							
	private int dataWidth=0;
	
	private boolean hasTwoRow=true;								//股票数据是否有两行
	private boolean isShowIds=false;							//显示ID
	/**
	 * Maps a display column to a data index; when set, ShownColumCount is the number of display
	 * columns, otherwise init derives it from the row length.
	 */
	private byte[] canShownId=null;
	private boolean[] canClick=null;
	private int ShownColumCount=0;
	private String mTableName="股票名称";							//Table名称
	private int mColum;											//Table的列数
	private int mDataLength=0;									//数据和Color和Code的长度
	private int mDataEle_Length=0;								//data中一个元素的长度(包括code)
	private int mAddDataLength=0;								//新增数据的长度
	/**
	 * Net number of rows dropped from the front of the local window (rows dropped at the back are
	 * subtracted). The key handlers use it to compare the selection with the visible rows.
	 */
	private int mAllDelDataLength=0;
	private int mAllLength=0;									//总共有多少数据
	private int mBeginId;										//本地数据显示的第一行
	private int mEndId;											//本地数据显示的最后一行
	/**
	 * Remote index of the first row in the pending request; setData uses it to compute mBeginId
	 * and mEndId.
	 */
	private int mSendId;										//请求服务器第一条数据id
	private int mSendType=3;									//2-加载上方数据,3-加载下方数据
	
	private boolean mAddRegion=false;							//是否显示地域
	private boolean isMineStockPage;							//自选股界面
	private boolean isLongTouch=false;
	private int mHeadTextSize=Globe.stockPondFontNormal;
	
	/**
	 * Counts confirm-key presses arriving less than 550 ms apart on the own-stock page;
	 * lastLongPressTime is when the previous press came.
	 */
	private int longPressCount=0;
	private long lastLongPressTime=0;
	
	private boolean isSelectOnRegion=false;
	
	public int getmKind() {
		return mKind;
	}
	
	/**
	 * Recomputes row count, content size and scroll limits from data. Example: 20 rows at
	 * cellHeight 40 give dataHeight 800; with a 600 px content area mMinY=-200, so the offset may
	 * range over [-200,0]. Nothing changes when data is empty. Only mScrollX is clamped here;
	 * addLoadItem resets the vertical bounds afterwards.
	 */
	public void init(){
		if(data!=null&&data.size()!=0){
			mFocuse=true;
			mDataEle_Length=data.elementAt(0).length;
			mDataLength=data.size();
			
			// Without a column mapping every element of a row counts as a column, including the
			// trailing code.
			if(canShownId==null)
				ShownColumCount=mDataEle_Length;
			// In two-row mode the code is drawn under the name, not in a column of its own, so one
			// fewer column adds width.
			if(hasTwoRow&&canShownId==null)
			{
				dataWidth=cellWidth*(ShownColumCount-1);
			}
			else {
				dataWidth=cellWidth*ShownColumCount;
			}
			dataHeight=cellHeight*mDataLength;
			mMaxX=0;
			// mMinX includes x; onLayout always passes x=0, so in practice the left limit is
			// -(dataWidth-width).
			if(dataWidth>width){
				mMinX=x-(dataWidth-width);
			}else{
				mMinX=mMaxX;
			}
			
			mMaxY=0;
			int contentHeight=0;
			if(rectContent!=null)contentHeight=rectContent.getHeight();
			if(dataHeight>contentHeight){
				mMinY=0-(dataHeight-contentHeight);
			}else{
				mMinY=mMaxY;
			}
			
			if(mScrollX>mMaxX){
				mScrollX=mMaxX;
			}else if(mScrollX<mMinX){
				mScrollX=mMinX;
			}
			
		}
	}
	/**
	 * Splits the view into header, an optional region row and the content area, and derives
	 * rowsInPage. Example: 600 px content at cellHeight 40 gives 15+1=16 rows, and 610 px gives
	 * 15+2=17. addRegion must be called before this for the region row to be carved out.
	 */
	public void setRect(Rectangle rect){
		this.rect=rect;
		this.x=rect.x;
		this.y=rect.y;
		this.width=rect.width;
		this.height=rect.height;
		this.rectHead=new Rectangle(x,y,width,headHeight);
		this.rectContent=new Rectangle(x,y+headHeight,width,height-headHeight);
		this.r_head=new Rect(x,y,x+width,y+headHeight);
		this.rowsInPage=rectContent.height%cellHeight==0?rectContent.height/cellHeight+1:rectContent.height/cellHeight+2;
		if(mAddRegion){
			this.rectRegion=new Rectangle(x,y+headHeight,width,regionHeight);
			this.rectContent=new Rectangle(x,y+headHeight+regionHeight,width,height-headHeight-regionHeight);
			this.rowsInPage=rectContent.height%cellHeight==0?rectContent.height/cellHeight+1:rectContent.height/cellHeight+2;
		}
		// When the column count is known, columns are resized so that mColum-1 of them exactly
		// fill the width.
		if (mColum > 0 && this.width > 0)
		{
			int dd = (mColum - 1);
			if (dd > 0)
				cellWidth = this.width / dd;
		}
	}
	
	public void addRegion(){
		mAddRegion=true;
	}
	public void setItemNum(int i){
		mColum=i;
	}
	/**
	 * Rebuilds vertical limits from dataHeight and adds one extra cellHeight of travel on each
	 * side that has rows still to fetch, so a loading row can scroll into view. Example:
	 * dataHeight 2000 in a 600 px area gives mMinY -1400, or -1440 with more rows below. It ends
	 * with resetPosition, which may send a request at once.
	 */
	public void addLoadItem(){
		hasLoadItem_down=false;
		hasLoadItem_up=false;
		mMaxY=0;
		mMinY=Math.min(mMaxY,(rectContent!=null?rectContent.getHeight():0)-dataHeight);
		
		if(!isScroll){
			if(mEndId<mAllLength-1)
			{
				hasLoadItem_down=true;
			}
			if(mBeginId>0)
			{
				hasLoadItem_up=true;
			}
		}
		if(hasLoadItem_down)
		{
			mMinY-=cellHeight;
		}
		if(hasLoadItem_up)
		{
			mMaxY+=cellHeight;
		}
		resetPosition();
	}
	/**
	 * Paints background, header (which also draws the selection highlight, name column and row
	 * lines), content cells and the region row, then advances the scroller. computeScroll posts
	 * another invalidate while an animation runs, so drawing drives the animation loop.
	 */
	public void dispatchDraw(Canvas g){
		super.dispatchDraw(g);
		
		if(mBackGroundResId!=0){
			drawable_background.setBounds(new Rect(0,0,width,height));
			drawable_background.draw(g);
		}
		if(hasTwoRow)
		{
			// Columns only ever widen here so that they fill the screen width. Example: 5 headers
			// in two-row mode make 4 columns; at 480 px screen width and cellWidth 100, 400<480 so
			// cellWidth becomes 120.
			if((headers.length-1)*cellWidth<Globe.fullScreenWidth)
				cellWidth=Globe.fullScreenWidth/(headers.length-1);
		}
		else
		{
			if(headers.length*cellWidth<Globe.fullScreenWidth)
				cellWidth=Globe.fullScreenWidth/(headers.length);
		}
		paintHead(g);
		
		if(mKind==NORMAL_KIND||mKind==TITLE_KIND_STRETCH)
		{
			paintContent(g);
			paintRegion(g);
			computeScroll();
		}
	}
	/**
	 * Paints the optional region row: element 0 in the fixed name column, middle elements scrolled
	 * horizontally with mScrollX, and the final element (the code) never drawn. The shared
	 * BaseFuction paint is set to stroke width 2 for the separator and then put back to 1.
	 */
	public void paintRegion(Canvas g){
		if(rectRegion==null||region_data==null||width==0||height==0)return;
		g.save();
		if(isSelectOnRegion){
			int y=rectRegion.getY();
			RectF r1=new RectF(x,y,width,y+rectRegion.getHeight());
			np1.draw(g,r1);
		}
		int rl=x+cellWidth;
		int rr=x+width;
		int rt=rectRegion.getY();
		int rb=rt+rectRegion.getHeight();
		
		paintCell(g,region_data[0],x,rt,1,region_colors[0]);
		g.clipRect(new Rect(rl,rt,rr,rb));
		for(int i=1;i<region_data.length;i++){
			if(i<region_data.length-1){
				String s=region_data[i];
				int align=1;						//居中
				int c=region_colors[i];
				paintCell(g,s,x+mScrollX+cellWidth*i,rt,align,c);
			}
		}
		g.restore();
		BaseFuction.mPaint.setStrokeWidth(2);
		BaseFuction.drawLine(x, rb, width, rb, Color.GRAY,g);
		BaseFuction.mPaint.setStrokeWidth(1);
	}
	
	/**
	 * Draws the selection highlight behind the content rows, the header background and titles, the
	 * sort marker, the name cell, and the fixed first column with row separators. x_ and y_ are
	 * the current scroll offsets added to every scrolled coordinate.
	 */
	public void paintHead(Canvas g){
    	if(width==0||height==0)return;
    	int x_=mScrollX;			//当前表格左边的x
    	int y_=mScrollY;			//当前表格上边的y
    	
    	
    	//paint发光背景
        if(mKind==NORMAL_KIND||mKind==TITLE_KIND_STRETCH){    	//非隐藏样式
        	if(data!=null&&!isSelectOnRegion&&mDataLength>0&&mSelection>0&&mSelection<=data.size()){
        		// Top of the selected row: content top plus (mSelection-1) rows plus the vertical
        		// offset.
        		int y=rectContent.getY()+(cellHeight*(mSelection-1)+y_);
        		RectF r1=new RectF(x,y,width,y+cellHeight);
        		np1.draw(g,r1);
        	}
        }else if(mKind==TITLE_KIND_STRETCH){
        	BaseFuction.fillRect(x,y,width,height,Color.BLACK,g);
        }
        
        drawable_bg.setBounds(r_head);
    	drawable_bg.draw(g);
    	
    	int rl=cellWidth;
    	int rr=rl+width;
		int rt=y;
		int rb=rt+headHeight;		
		
    	p1.setTextSize(mHeadTextSize);
    	if(mKind!=TITLE_KIND_HIDE){
    		g.save();
    		// Header titles are clipped to the right of the fixed name column so scrolled titles
    		// slide under it.
    		g.clipRect(new Rect(rl,rt,rr,rb));
    		p1.setFakeBoldText(false);
	        for(int i=mFirstColum+1;i<headers.length;i++){
	        	if(hasTwoRow&&canShownId==null&&i>=headers.length-1)break;
	        	if(i>=headers.length)break;
	        	final int c=-1;
    			String s;
    			// With a mapping, display column i shows headers[canShownId[i]] and stops at
    			// ShownColumCount.
    			if(canShownId!=null){
    				if(i>=ShownColumCount)break;
    				s=headers[canShownId[i]];
    			}else{
    				s=headers[i];
    			}
    			p1.setColor(c);
    			int sw=BaseFuction.stringWidthWithPaint(s, p1);
    			final Paint.Align align=Paint.Align.LEFT;
    			final int sx;
    			if(mHeadColum==i){
    				int id=mHeadColum;
    				if(canShownId!=null)id=canShownId[id];
    				// A clickable sorted column gets the pressed background and an arrow, and the
    				// text plus arrow are centred together. Example: cellWidth 120, text 60, arrow
    				// 10 gives space1=24, text at 24, arrow at 86, ending at 96. Shifts bind
    				// looser than +/-, so a-b>>1 means (a-b)/2.
    				if(canClick!=null&&canClick[id]){
    					RectF r2=new RectF(x+x_+mHeadColum*cellWidth, y,
        					x+x_+mHeadColum*cellWidth+cellWidth, y+headHeight);
    					np2.draw(g, r2);
    					int space1 =(cellWidth-sw-bm_uparrow.getWidth()-2)>>1;
    					sx=x+x_+cellWidth*i+space1;
    					if(mTurn==0){
    						BaseFuction.drawBitmap(bm_uparrow, sx+sw+2, y+(headHeight-bm_uparrow.getHeight()>>1), g);
    					}else{
    						BaseFuction.drawBitmap(bm_downarrow, sx+sw+2, y+(headHeight-bm_downarrow.getHeight()>>1), g);
    					}
    				}else{
    					sx=x+x_+cellWidth*i+(cellWidth-sw>>1);
    				}
    			}else{
    				sx=x+x_+cellWidth*i+(cellWidth-sw>>1);
    			}
    			BaseFuction.drawStringWithP(s, sx, y+(headHeight-mHeadTextSize>>1), align, g, p1);
	        }
	        g.restore();
        }
	    p1.setFakeBoldText(false);
        p1.setColor(Color.WHITE);		//表头文字颜色
		// The name cell in the header is 8 px wider than a column. A right-pointing triangle marks
		// the collapsed (HIDE) style and a down-pointing one the expanded style; both are centred
		// together with the table name.
		if(mKind==TITLE_KIND_HIDE){
			RectF r2=new RectF(x,y,x+cellWidth+8, y+headHeight);
			np2.draw(g, r2);
		    int tw=mHeadTextSize*5/9;
		    int xx = x+(cellWidth+8-2-tw-BaseFuction.stringWidthWithPaint(mTableName, p1)>>1);
		    int yy = y+(cellHeight-tw>>1);
		    
			BaseFuction.mPaint.setColor(0xffff9c00);
			BaseFuction.fillTriangle(xx, yy, xx, yy+tw, xx+tw, yy+(tw>>1), g);
			
			BaseFuction.drawStringWithP(mTableName,xx+tw+2,y+(headHeight-mHeadTextSize>>1),Paint.Align.LEFT, g, p1);
		}else if(mKind==TITLE_KIND_STRETCH){
			RectF r2=new RectF(x,y,x+cellWidth+8, y+headHeight);
			np2.draw(g, r2);
		    int tw=mHeadTextSize*5/9;
		    int xx = x+(cellWidth+8-2-tw-BaseFuction.stringWidthWithPaint(mTableName, p1)>>1);
		    int yy = y+(cellHeight-tw>>1);
		    
			BaseFuction.mPaint.setColor(0xffff9c00);
			BaseFuction.fillTriangle(xx, yy,xx+tw, yy, xx+(tw>>1), yy+tw, g);
			
			BaseFuction.drawStringWithP(mTableName,xx+tw+2,y+(headHeight-mHeadTextSize>>1),Paint.Align.LEFT, g, p1);
		}else{
			int xx=x+cellWidth/2;
			BaseFuction.drawStringWithP(mTableName,xx,y+(headHeight-mHeadTextSize>>1),Paint.Align.CENTER, g, p1);
		}
		
		// Below here the fixed name column is painted, clipped to its own width and scrolled only
		// vertically; the HIDE style stops after the header.
		if(data==null||data.size()==0||mKind==TITLE_KIND_HIDE)return;
		
		rl = x;
		rr = rl + cellWidth;
		rt = rectContent.getY();
		rb = y + height;
		g.save();
		g.clipRect(new Rect(rl, rt, rr, rb));
		// mLastPosition can point past the data when the loading row is visible, so it is clamped
		// to the last real row.
		int len=mLastPosition;
        if(len>mDataLength-1)len=mDataLength-1;
		for (int j = mFirstPosition; j<=len && j < mDataLength; j++)
		{
			if(data.elementAt(j).length>0){
				String s=data.elementAt(j)[0];
				int align=1;						//居中
				int c=colors.elementAt(j)[0];
				String code=data.elementAt(j)[mDataEle_Length-1];
				// Two-row mode shows the name with its code underneath unless ids take column 1,
				// in which case paintContent draws that pair.
				if(hasTwoRow&&!isShowIds)
				{
					paintItem(g, s, code, x, rt+y_+cellHeight*j, align, c,0xffededed);
				}
				else
				{
					paintCell(g, s,x,rt+y_+cellHeight*j,align,c);
				}
			}
		}
		g.restore();
		
		rl = x;
		rr = rl + width;
		g.save();
		g.clipRect(new Rect(rl, rt, rr, rb));
		 // Separators are drawn across the full width under each visible row, clipped to the
		 // content area.
		 for(int j=mFirstPosition;j<=len&&len>=0;j++){
       		BaseFuction.drawLine(x,rt+y_+cellHeight*(j+1),width,rt+y_+cellHeight*(j+1), Color.DKGRAY, g);
	        }
		 g.restore();
    }
	
	int trancelate=0;
    /**
     * Paints the scrolling cells for visible rows and columns, clipped to the right of the name
     * column. While a request is outstanding it then draws the loading rows, and finally cyan
     * triangles on the header edges when more columns lie off screen to either side.
     */
    public void paintContent(Canvas g){
		if(data==null||data.size()==0||width==0||height==0)return;
		g.save();
		int rl=cellWidth*1;
    	int rr=rl+width;
		int rt=rectContent.getY();
		int rb=y+height;
		g.clipRect(new Rect(rl,rt,rr,rb));
		int x_=mScrollX;			//当前表格左边的x
    	int y_=mScrollY;			//当前表格上边的y
 
    	for(int i=mFirstColum+1;i<=mLastColum;i++){
    		if(i==0)continue;
    		// In two-row mode without a mapping the last element is the code, so columns stop one
    		// short of ShownColumCount.
    		if(hasTwoRow&&canShownId==null&&i>=ShownColumCount-1)
    			break;
    		if(i>=ShownColumCount)break;
        	for(int j=mFirstPosition;j<=mLastPosition&&j<mDataLength;j++){
        		if(data.elementAt(j).length>0){
        			String s;int align;int c;
        			if(canShownId!=null){
        				s=data.elementAt(j)[canShownId[i]];
        				align=1;
        				c=colors.elementAt(j)[canShownId[i]];
        			}else{
        				s=data.elementAt(j)[i];
        				align=1;
        				c=colors.elementAt(j)[i];
        			}
        			// When ids are shown in two-row mode, column 1 holds the name, and it is drawn
        			// with the code beneath like the name column.
        			if(!isShowIds||!hasTwoRow||i!=1)
        			{
        				paintCell(g,s,x+x_+cellWidth*i,rt+y_+cellHeight*j,align,c);
        			}
        			else {
        				String code=data.elementAt(j)[mDataEle_Length-1];
        				paintItem(g, s,code, x+x_+cellWidth*i, rt+y_+cellHeight*j, align, c,0xffededed);
					}
        		}
        	}
        }
        g.restore();

		// Loading rows appear only while isSend is set, that is between a sendTable call in
		// resetPosition and forceSend(false). The bottom one sits just after the last data row and
		// the top one one row above row 0.
		if(isSend)
		{
			if(hasLoadItem_down&&mLastPosition>=mDataLength)				//向上的提示
			{
				paintLoadItem(g,x,rt+y_+cellHeight*mDataLength);	
				BaseFuction.drawLine(x,rt+y_+cellHeight*(mDataLength+1),width,rt+y_+cellHeight*(mDataLength+1),0xffffff00,g);
			}
			if(hasLoadItem_up&&mScrollY>0&&mFirstPosition==0)				//向下的提示
			{
				paintLoadItem(g,x,rt+y_-cellHeight);
				BaseFuction.drawLine(x,rt+y_,width,rt+y_,0xffffff00,g);
			}
		}
		// The right triangle shows while the last visible column is before the last drawable
		// column, which is one earlier in two-row mode because the code column is not drawn.
		if(hasTwoRow&&canShownId==null)
		{
	        if(mLastColum<ShownColumCount-2) paintTriangle(1,x+width-tAngle_W,y+1,tAngle_W,tAngle_H,g);					//右边三角
		}
		else
		{
			if(mLastColum<ShownColumCount-1)paintTriangle(1,x+width-tAngle_W,y+1,tAngle_W,tAngle_H,g);					//右边三角	
		}

        if(mFirstColum>0)paintTriangle(0,x+cellWidth+1,y+1,tAngle_W,tAngle_H,g);							//左边三角
    }
    
    //type: 0-左边三角, 其他-右边三角
    private void paintTriangle(int type,int x,int y,int w,int h,Canvas g){
    	int x1,y1,x2,y2,x3,y3;
    	if(type==0){
    		x1=x;				y1=y+h/2;
    		x2=x+w;y2=y;
    		x3=x2;y3=y2+h;
    		BaseFuction.mPaint.setColor(Color.CYAN);
    		BaseFuction.fillTriangle(x1+1, y1, x2+8, y2+1, x3+8, y3-1, g);
    	}else{
    		x2=x;y2=y;
    		x3=x2;y3=y+h;
    		x1=x+w;y1=y+h/2;
    		BaseFuction.mPaint.setColor(Color.CYAN);
    		BaseFuction.fillTriangle(x1-1, y1, x2-7, y2+1, x3-7, y3-1, g);
    	}
    }
    //align: 1-居中, 8-右对齐, 其他-左对齐
    private void paintCell(Canvas g,String s,int _x,int _y,int align,int c){ 
    	if(s==null)return;
    	p1.setFakeBoldText(true);
    	p1.setColor(c);	
    	int xx=_x;
    	if(align==1){
    		xx=_x+(cellWidth/2);
    		BaseFuction.drawStringWithP(s, xx,_y+((cellHeight-Globe.stockPondFontNormal)/2), Paint.Align.CENTER, g,p1);
    	}else if(align==8){
    		xx=_x+cellWidth;
    		BaseFuction.drawStringWithP(s, xx,_y+((cellHeight-Globe.stockPondFontNormal)/2), Paint.Align.RIGHT, g,p1);
    	}else{
    		BaseFuction.drawStringWithP(s, xx,_y+((cellHeight-Globe.stockPondFontNormal)/2), Paint.Align.LEFT, g,p1);
    	}
    }
    
    /**
     * Draws a name in the small font 4 px below the row top and its code in bold p2 near the row
     * bottom, both centred in the column. p1 keeps the small size afterwards until paintHead
     * resets it on the next frame.
     */
    private void paintItem(Canvas g,String s,String code, int _x, int _y, int align, int c1,int c2)
    {
    	if(s==null||code==null)return;
    	p1.setFakeBoldText(false);
    	p1.setTextSize(Globe.stockPondFontSmall);
    	p1.setColor(c1);	
    	p2.setColor(c2);
    		int a = cellWidth / 2;
    		a = _x + a;
    		BaseFuction.drawStringWithP(s, a, _y + 4, Paint.Align.CENTER, g,p1);
    		BaseFuction.drawStringWithP(code, a, cellHeight + _y - 4-Globe.subMenuFontWidth, Paint.Align.CENTER, g,p2);
    }
    
    /**
     * Places the spinner to the left of screen centre (1.5 spinner widths) with the text just
     * after it. Each call rotates the spinner 30° more about its centre inside the offscreen
     * bitmap, so it turns as frames are redrawn.
     */
    private void paintLoadItem(Canvas g,int x,int y)
    {
    	g.save();
    	String title="载入中...";
    	p1.setColor(Color.WHITE);
    	int centerX=(int) (Globe.fullScreenWidth/2-(bm_loading.getWidth())*1.5);
    	BaseFuction.drawStringWithP(title, centerX+bm_loading.getWidth(), y + (cellHeight - Globe.stockPondFontNormal >> 1), Paint.Align.LEFT, g, p1);
    	setoff.eraseColor(Color.TRANSPARENT);
    	canvas.save();
    	canvas.rotate(trancelate, setoff.getWidth()/2, setoff.getHeight()/2);
    	trancelate=(trancelate+30)%360;
    	canvas.drawBitmap(bm_loading, 0, 0, p3);
    	canvas.restore();
    	g.drawBitmap(setoff, centerX, y, p3);
    	g.restore();
    }
    
   
    public final boolean isFinished(){
    	return mFinished;
    }
    public final void forceFinished(boolean finished){
    	mFinished=finished;
    }
    public final int getDuration(){
    	return mDuration;
    }
    public final int getCurrX(){
    	return mCurrX;
    }
    public final int getCurrY(){
    	return mCurrY;
    }
    public float getCurrVelocity(){
		return mVelocity-mDeceleration*timePassed()/2000.0f;
	}
    public final int getStartX(){
    	return mStartX;
    }
    public final int getStartY(){
    	return mStartY;
    }
    public final int getFinalX(){
    	return mFinalX;
    }
    public final int getFinalY(){
    	return mFinalY;
    }
    /**
     * Advances the scroller and returns true while an animation is running, including the step
     * that ends it. SCROLL_MODE eases with viscousFluid. FLING_MODE moves by v·t − a·t²/2 along
     * the fling direction; with v=2000 and a=10000 the offset after 0.1 s is 200−50=150 px. Each
     * result is clamped to the scroll limits.
     */
    public boolean computeScrollOffset(){
    	boolean result=false;
    	if(!mFinished){
    		int timePassed=(int)(AnimationUtils.currentAnimationTimeMillis()-mStartTime);
           	if(timePassed<mDuration){
           		switch(mMode){
	           		case SCROLL_MODE:
	           			float x=timePassed*mDurationReciprocal;
	           			x=viscousFluid(x);
	           			mCurrX=mStartX+Math.round(mDeltaX*x);
	           			mCurrY=mStartY+Math.round(mDeltaY*x);
	           			break;
	           		case FLING_MODE:
	           			// A fling already at the limit it is heading toward is stopped at once:
	           			// the offset is pinned, the visible range recomputed, and for vertical
	           			// flings the row-range toast is shown. These paths return false, so
	           			// computeScroll leaves the pinned offset alone.
	           			if(mScrollX>=mMaxX&&mDir==DIR_RIGHT)
	           			{
	           				mScrollX=mMaxX;
	           				resetPosition();
	           				abortAnimation();
	           				return result;
	           			}
	           			
	           			if(mScrollX<=mMinX&&mDir==DIR_LEFT){
	           				mScrollX=mMinX;
	           				resetPosition();
	           				abortAnimation();
	           				return result;
	           			}
	           			
	           			if(mScrollY<=mMinY&&mDir==DIR_UP){
	           				mScrollY=mMinY;
	           				resetPosition();
	           				abortAnimation();
	           				showToast();
	           				return result;
	           			}
	           			if(mScrollY>=mMaxY&&mDir==DIR_DOWN)
	           			{
	           				mScrollY=mMaxY;
	           				resetPosition();
	           				abortAnimation();
	           				showToast();
	           				return result;
	           			}
	           			
	           			final float timePassedSeconds=timePassed/1000.0f;
	           			final float distance=mVelocity*timePassedSeconds-mDeceleration*timePassedSeconds*timePassedSeconds/2.0f;
	           			mCurrX=mStartX+Math.round(mCoeffX*distance);
	           			mCurrX=Math.min(mCurrX,mMaxX);
	           			mCurrX=Math.max(mCurrX,mMinX);
	           			
	           			mCurrY=mStartY+Math.round(mCoeffY*distance);
	           			mCurrY=Math.min(mCurrY,mMaxY);
	           			mCurrY=Math.max(mCurrY,mMinY);
	           			break;
           		}
           	}else{
           		if(mDir==DIR_UP||mDir==DIR_DOWN)
           			showToast();
           		mCurrX=mFinalX;
           		mCurrY=mFinalY;
           		mFinished=true;
           	}
           	result=true;
    	}
    	return result;
    }
    /**
     * Copies the scroller position into the scroll offsets when it moved, recomputes visible rows
     * and columns, and requests another frame for as long as computeScrollOffset reports an
     * animation.
     */
    public void computeScroll(){
    	if(computeScrollOffset()){
    		int oldX=mScrollX;
    		int oldY=mScrollY;
    		int x=getCurrX();
    		int y=getCurrY();
    		
    		if(x!=oldX||y!=oldY){
    			mScrollX=x;
        		mScrollY=y;
        		resetPosition();
    		}
    		postInvalidate();
    	}
    }
    
    /**
     * Starts a decelerating fling. The dominant axis sets mDir, and onTouchEvent passes only one
     * non-zero component. Duration is v/a and total distance v²/2a; with v=3000 and a=15000 that
     * is 200 ms and 300 px. The final point is clamped to the scroll limits.
     */
    public void fling(int startX,int startY,int velocityX,int velocityY){
    	mMode=FLING_MODE;
    	mFinished=false;
    	final float velocity=(float)Math.hypot(velocityX,velocityY);
    	if(Math.abs(velocityX)>Math.abs(velocityY)){
    		if(velocityX<0){
    			mDir=DIR_LEFT;
    		}
    		else{
    			mDir=DIR_RIGHT;
    		}
    	}else{
    		if(velocityY<0){
    			mDir=DIR_UP;
    		}
    		else{
    			mDir=DIR_DOWN;
    		}
    	}
    	mVelocity=velocity;
    	mDuration=(int)(1000*velocity/mDeceleration);
    	mStartTime=AnimationUtils.currentAnimationTimeMillis();
    	mStartX=startX;
    	mStartY=startY;
    	mCoeffX=velocity==0?1.0f:velocityX/velocity;
    	mCoeffY=velocity==0?1.0f:velocityY/velocity;
    	
    	int totalDistance=(int)(velocity*velocity/(2*mDeceleration));
    	mFinalX=startX+Math.round(totalDistance*mCoeffX);
    	mFinalX=Math.min(mFinalX,mMaxX);
    	mFinalX=Math.max(mFinalX,mMinX);
    	mFinalY=startY+Math.round(totalDistance*mCoeffY);
    	mFinalY=Math.min(mFinalY,mMaxY);
    	mFinalY=Math.max(mFinalY,mMinY);
    }
    /**
     * Ease curve on a 0..1 time fraction. Below 1 it is x−(1−e⁻ˣ); above, the curve continues from
     * e⁻¹ (0.36787945) toward 1, so the two pieces meet at x=1. The result is scaled by
     * mViscousFluidNormalize.
     */
    private float viscousFluid(float x){
    	x*=mViscousFluidScale;
    	float result;
    	if(x<1.0f){
    		result=x-(1.0f-(float)Math.exp(-x));
    	}else{
    		float start=0.36787945f;
    		result=start+(1.0f-start)*(1.0f-(float)Math.exp(1.0f-x));
    	}
    	result*=mViscousFluidNormalize;
    	return result;
    }
    /**
     * Ends any animation by jumping to the final point. mDir is cleared so resetPosition stops
     * treating the motion as a reason to load rows.
     */
    public void abortAnimation(){
    	mCurrX=mFinalX;
    	mCurrY=mFinalY;
    	mFinished=true;
    	mDir=0;
    }
    
    /**
     * Returns both offsets and the scroller target to the origin and recomputes visible ranges;
     * the X and Y variants below reset one axis only.
     */
    public void revertAllPosition(){
    	mFinalX=0;
    	mFinalY=0;
    	mScrollX=0;
    	mScrollY=0;
    	abortAnimation();
    	resetPosition();
    }
    public void revertXPosition(){
    	mFinalX=0;
    	mScrollX=0;
    	abortAnimation();
    	resetPosition();
    }
    public void revertYPosition(){
    	mFinalY=0;
    	mScrollY=0;
    	abortAnimation();
    	resetPosition();
    }
    /**
     * Empties all four row Vectors and zeroes the row count, but leaves scroll limits, window ids
     * and selection unchanged.
     */
    public void removeData(){
    	if(data!=null){
    		data.removeAllElements();
        	colors.removeAllElements();
        	codes.removeAllElements();
        	ids.removeAllElements();
        	mDataLength=0;
        	postInvalidate();
    	}
    }
    /**
     * Lengthens the running animation so it ends extend ms from now, and updates the reciprocal
     * that SCROLL_MODE uses for interpolation.
     */
    public void extendDuration(int extend){
    	final int passed=timePassed();
    	mDuration=passed+extend;
    	mDurationReciprocal=1.0f/mDuration;
    	mFinished=false;
    }
    public int timePassed(){
    	return (int)(AnimationUtils.currentAnimationTimeMillis()-mStartTime);
    }
    /**
     * Changes the scroller target; the deltas are what SCROLL_MODE interpolates over.
     */
    public void setFinalX(int newX){
    	mFinalX=newX;
    	mDeltaX=mFinalX-mStartX;
    	mFinished=false;
    }
    public void setFinalY(int newY){
    	mFinalY=newY;
    	mDeltaY=mFinalY-mStartY;
    	mFinished=false;
    }
    /**
     * Moves the content offset immediately and switches to SCROLL_MODE; nothing happens when the
     * offset is unchanged.
     */
    public void scrollTo(int x,int y){
    	if(mScrollX!=x||mScrollY!=y){
    		mMode=SCROLL_MODE;
    		mScrollX=x;
    		mScrollY=y;
    		resetPosition();
    	}
    }
    /**
     * Records a direction for resetPosition: a positive y (content moving down) is DIR_DOWN, which
     * can load rows above, and a negative y is DIR_UP, which can load rows below. With x and y
     * both zero it falls through to DIR_LEFT.
     */
    public void scrollBy(int x,int y){
    	if(y>0)mDir=DIR_DOWN;
		else if(y<0)mDir=DIR_UP;
		else if(x>0)mDir=DIR_RIGHT;
		else mDir=DIR_LEFT;
    	scrollTo(mScrollX+x,mScrollY+y);
    }

    /**
     * Decides whether the current gesture is a drag; onTouchEvent calls it on DOWN and MOVE. A
     * DOWN during an unfinished animation counts as a drag at once, so the fling can be caught.
     * Horizontal drags start only in NORMAL_KIND, and vertical drags in every kind, once the move
     * from the last recorded point exceeds the touch slop.
     */
    public boolean onInterceptTouch(MotionEvent ev){
    	final int action=ev.getAction();
    	if(action==MotionEvent.ACTION_MOVE&&mIsBeingDragged){														///>>拉动处理
    		return true;
    	}
    	final float x_=ev.getX();
    	final float y_=ev.getY();
    	switch(action&MotionEvent.ACTION_MASK){
	    	case MotionEvent.ACTION_DOWN:
	    	{
	    		mLastMotionX=x_;
	    		mLastMotionY=y_;
	    		mIsBeingDragged=isFinished()?false:true;
	    		break;
	    	}	
	    	
	    	case MotionEvent.ACTION_MOVE:
	    	{
	    		// When all rows fit (no vertical travel) and the finger is below the last row, the
	    		// move is not treated as a drag.
	    		if(mMinY==mMaxY&&y_>rectContent.getY()+dataHeight){
	    			mIsBeingDragged=false;
	    			break;
	    		}
	    		final int xDiff=(int)Math.abs(x_-mLastMotionX);
	    		final int yDiff=(int)Math.abs(y_-mLastMotionY);
	    		if(xDiff>yDiff){
	    			if(mKind==NORMAL_KIND){
		    			if(xDiff>mTouchSlop){
		    				mIsBeingDragged=true;
		    			}
		    		}
	    		}else if(xDiff<=yDiff){
	    			if(yDiff>mTouchSlop){
	    				mIsBeingDragged=true;
	    			}
	    		}
	    		break;
	    	}
	    	case MotionEvent.ACTION_CANCEL:
	    	case MotionEvent.ACTION_UP:
	    		mIsBeingDragged=false;
	    		break;
    	}
    	return mIsBeingDragged;
    }
    /**
     * Handles taps, drags and flings, and consumes every event except a DOWN carrying edge flags
     * off the own-stock page.
     */
    public boolean onTouchEvent(MotionEvent ev){
		Log.e("taohong", "ontouch begin!!!");
		if(ev.getAction()==MotionEvent.ACTION_DOWN && ev.getEdgeFlags()!=0)
		{
			Log.e("taohong", "ontouch begin DOWN!!!");
			if(!isMineStockPage)
			{
				return false;
			}
		}
		if(ev.getAction()==MotionEvent.ACTION_UP)
		{
			Log.e("taohong", "ontouch begin Up!!!");
			// A long press already picked a row, so its ACTION_UP is consumed here and does not
			// become a tap.
			if(isLongTouch&&isMineStockPage)
			{
				isLongTouch=false;
				return true;
			}
		}
		
		final int action=ev.getAction();
    	final float x_=ev.getX();
    	final float y_=ev.getY();
    	// Touches outside the table are consumed without doing anything.
    	if(!rect.contains((int)x_,(int)y_))return true;
    	
    	if(isMineStockPage)
    	{
    		if(mGestureDetector.onTouchEvent(ev))
    		{
    			return true;
    		}
    	}
    	
    	// The tracker is created on first use and recycled after a drag ends, then built again for
    	// the next gesture.
    	if(mVelocityTracker==null)mVelocityTracker=VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			{
				onInterceptTouch(ev);
				if(!isFinished())abortAnimation();
				mMode=DOWN_MODE;
				mLastMotionX=x_;
				mLastMotionY=y_;
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				onInterceptTouch(ev);
				if(mIsBeingDragged){
					final int deltaX=(int)(-mLastMotionX+x_);
					final int deltaY=(int)(-mLastMotionY+y_);
					mLastMotionX=x_;
					mLastMotionY=y_;
				      
					// Each move step follows only its dominant axis. Reaching a limit pins the
					// offset and sets mDir to 0 so resetPosition does not treat it as a load
					// request; otherwise scrollBy sets the direction.
					if(Math.abs(deltaX)>=Math.abs(deltaY)){
				        if((mScrollX+deltaX)>=mMaxX&&deltaX>=0) 
					      {
					    	mScrollX=mMaxX;
					    	resetPosition();
					        mDir = 0;
					      } 
					      else if ((mScrollX+deltaX)<=mMinX&&deltaX<0) {
					    	mScrollX=mMinX;
					    	resetPosition();
					        mDir = 0;
					      }
					      else{
					    	scrollBy(deltaX,0);
					      }
			    	}else{
					      if((mScrollY+deltaY>=mMaxY&&deltaY>=0)){
					    	  mScrollY=mMaxY;
					    	  resetPosition();
					          mDir = 0;
					      } else if ((mScrollY+deltaY<=mMinY&&deltaY<0)) {
					    	  mScrollY=mMinY;
					    	  resetPosition();
					          mDir = 0;
					      } else{
					    	  scrollBy(0,deltaY);
					      }
			    	}
					// Any drag clears the row selection, and the highlight disappears.
					mSelection=0;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				if(mIsBeingDragged){
					final VelocityTracker vt=mVelocityTracker;
					vt.computeCurrentVelocity(1000,mMaximumVelocity);
					
					final int initialVelocityX=(int)vt.getXVelocity();
					final int initialVelocityY=(int)vt.getYVelocity();
				
					// The release velocity, in px/s and capped at mMaximumVelocity, starts a fling
					// only along the dominant axis and only above mMinimumVelocity.
					if(Math.abs(initialVelocityX)>Math.abs(initialVelocityY)){
						if(Math.abs(initialVelocityX)>mMinimumVelocity){
							fling(mScrollX,mScrollY,initialVelocityX,0);
						}
					}else{
						if(Math.abs(initialVelocityY)>mMinimumVelocity){
							fling(mScrollX,mScrollY,0,initialVelocityY);
						}
					}
					
					mIsBeingDragged=false;
					if(mVelocityTracker!=null){
						mVelocityTracker.recycle();
						mVelocityTracker=null;
					}
					mSelection=0;
					// After drag steps mMode is SCROLL_MODE, so FLING_MODE here means a fling has
					// just started and its end will show the toast; otherwise the toast is shown
					// now for vertical drags.
					if(mMode==FLING_MODE)
					{
						break;
					}
					if(mDir==DIR_DOWN||mDir==DIR_UP)
					{
						showToast();
					}
				}else if(mMode==DOWN_MODE){											///>>点击
					findMotionRow((int)x_, (int)y_);
				}
				mIsBeingDragged=false;
				break;
			}
		}
		postInvalidate();
    	
    	return true;
    }
    
    /**
     * Keypad handling. On the own-stock page confirm keys are counted: a lone press opens the
     * selected item after 650 ms, and a fourth press, each under 550 ms after the previous,
     * deletes it. Elsewhere the arrows and their letter aliases move the selection or scroll, and
     * confirm opens the item.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	Log.e("minestockpage", "onKeyDown begin");
    	if(isMineStockPage && (keyCode==KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_6 || keyCode==KeyEvent.KEYCODE_DPAD_CENTER ))
    	{
    		// Example: presses at 0, 300, 600 and 900 ms give counts 1, 2, 3 and 4. At 650 ms the
    		// delayed check sees 3 and does nothing, and the fourth press calls deleteItem with
    		// the 1-based mSelection.
    		long now = System.currentTimeMillis();
    		if(now - lastLongPressTime < 550){
				longPressCount++;
			}
    		else{
				longPressCount = 1;
			}
    		
    		Log.e("minestockpage", "onKeyDown minestock longPressCount="+longPressCount);
    		
			if(longPressCount == 1){
				// Only the first press of a burst schedules the check, on a Handler bound to the
				// calling thread's looper.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(longPressCount==1){
							application.goToMinute();
						}
					}
				}, 650);
			}
			lastLongPressTime = now;
			
			if(longPressCount>3)
			{
				application.deleteItem(mSelection);
			}
			
    	}
    	else {
    		switch (keyCode) 
    		{
	    		case KeyEvent.KEYCODE_BACK:
	    		case KeyEvent.KEYCODE_CAMERA:
					return false;
	    		case KeyEvent.KEYCODE_DPAD_UP:
	    		case KeyEvent.KEYCODE_J: 
	    		
	    		{
	    			// While the region row is selected, Up leaves the selection unchanged and
	    			// returns the focus flag.
	    			if(isSelectOnRegion){
	    				return mFocuse;
	    			}
	    			isScroll = true;
	    			mSelection--; 
	    			int tmpSelection = mSelection;
	    			// On the own-stock page, moving above the first row gives up focus and clears
	    			// the selection; returning true reports the key as handled.
	    			if(mSelection<=0 && isMineStockPage&&mFocuse ){
	    				mFocuse=false;
	    				mSelection = 0;
	    				isSelectOnRegion = false;
	    				postInvalidate();
	    				return true;
	    			}
	    			if(mSelection<=0)	
	    				mSelection=1;
	    			// When the selection reaches the top visible row (in remote numbering,
	    			// corrected for dropped rows), the view moves up about a page so the selection
	    			// sits near the bottom. Example: mBeginId 0, rows 30..45 visible: 31−15=16, so
	    			// mScrollY=−16·cellHeight.
	    			if(mSelection<=mBeginId+mFirstPosition+1-mAllDelDataLength){
	    				mScrollY=-cellHeight*(mBeginId+mFirstPosition+1-(mLastPosition-mFirstPosition)-mAllDelDataLength);
	    				if(mScrollY>=mMaxY)
	    					mScrollY=mMaxY;
	    				// Away from the start of the remote list and within a row of the top
	    				// limit, the view is pinned at the limit with DIR_DOWN and isScroll false,
	    				// so addLoadItem adds the loading row above and its resetPosition call can
	    				// request earlier rows.
	    				if(mBeginId!=0){
	    					if(mMaxY - mScrollY<=cellHeight){
	    						isScroll = false;
	    						mDir = DIR_DOWN;
	    						mScrollY = mMaxY;
	    					}
	    				}
	    				else {
							// At the very start of the list, pressing Up from the first row moves
							// the selection onto the region row when one exists.
							if (tmpSelection <= 0) {
								if (rectRegion != null && region_data != null) {
									isSelectOnRegion = true;
									mSelection = 0;
								}
							}
						}
	    				addLoadItem();
	    				showToast();
	    			}
	    			
	    			postInvalidate();
	    			return mFocuse;
	    		}
	    		case KeyEvent.KEYCODE_DPAD_DOWN:
	    		case KeyEvent.KEYCODE_L: 
	    			// Down from the region row lands on data row 1; otherwise the selection moves
	    			// down one, capped at the last local row.
	    			if(isSelectOnRegion && rectRegion!=null && region_data!=null){
	    				isSelectOnRegion = false;
	    				mSelection = 1;
	    			}else{
	    				isScroll = true;
	    				mSelection++;
		    			if(mSelection>data.size()) 
		    				mSelection--;
		    			// Past the bottom visible row the view scrolls so the selection is the top
		    			// row; near the lower limit it pins there with DIR_UP, so the loading row
		    			// below can trigger a request for later rows.
		    			if(mSelection>=mBeginId+mLastPosition+1-mAllDelDataLength){
		    				mScrollY=-cellHeight*(mSelection-1);
		    				if(mScrollY<=mMinY)
		    					mScrollY=mMinY;
		    				if(mScrollY - mMinY <= cellHeight){
		    					isScroll = false;
		    					mScrollY = mMinY;
		    					mDir = DIR_UP;
		    				}
		    				addLoadItem();
		    				showToast();
		    			}
	    			}
	    			postInvalidate();
	    			return mFocuse;
	    		
	    		
	    		case KeyEvent.KEYCODE_DPAD_LEFT:
	    		case KeyEvent.KEYCODE_I:
	    			// Left shows earlier columns by raising mScrollX two columns, clamped at
	    			// mMaxX; Right does the opposite, clamped at mMinX.
	    			mScrollX+=cellWidth*2;
	    			if(mScrollX>=mMaxX)
	    				mScrollX=mMaxX;
	    			resetPosition();
	    			postInvalidate();
	    			return mFocuse;
	    		case KeyEvent.KEYCODE_DPAD_RIGHT:
	    		case KeyEvent.KEYCODE_K:
	    			mScrollX+=-cellWidth*2;
	    			if(mScrollX<=mMinX)
	    				mScrollX=mMinX;
	    			resetPosition();
	    			postInvalidate();
	    			return mFocuse;
	    		// These keys reach here only off the own-stock page, because the first branch
	    		// handles them there.
	    		case KeyEvent.KEYCODE_DPAD_CENTER:
	    		case KeyEvent.KEYCODE_ENTER:
	    		case KeyEvent.KEYCODE_6:
	    			if(!isMineStockPage){
	    				application.goToMinute();
	    				return true;
	    			}
	    			return false;
	    		default:
	    			return super.onKeyDown(keyCode, msg);
	    		
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Turns a tap into an action. In NORMAL_KIND a header tap selects a column for sorting, a
     * region tap opens the region, and a content tap selects a 1-based row and opens it. In the
     * other styles a tap on the name cell toggles HIDE and STRETCH, and in STRETCH a content tap
     * selects and opens a row.
     */
    public void findMotionRow(int x,int y){
    	if(mKind==NORMAL_KIND){														//普通样式
    		if(rectHead.contains(x, y)){
    			if(x>cellWidth){
    				// Column from tap: (x−mScrollX)/cellWidth, with an exact right edge counted as
    				// the left column. Example: cellWidth 100, mScrollX −150, x 320 gives 470/100
    				// → column 4.
    				mHeadColum=(x-mScrollX)%cellWidth==0?(x-mScrollX)/cellWidth-1:(x-mScrollX)/cellWidth;
    			}else{
    				mHeadColum=0;
    			}
    			selectHeadColum();
    			isSelectOnRegion = false;
    		}else if(rectRegion!=null&&rectRegion.contains(x,y)){
    			isSelectOnRegion = true;
				application.goToRegion();
    		}else
    		{
    			if(rectContent.contains(x, y)){
    					y-=rectContent.getY();
    					int t1=(y-mScrollY)/cellHeight;
    					int t2=(y-mScrollY)%cellHeight;
    					if(t2==0)
    					{
    						mSelection=t1;
    					}
    					else
    					{
    						mSelection=t1+1;
    					}
    					isSelectOnRegion = false;
						application.goToMinute();
    			}
    		}
    	}else{
    		if(rectHead.contains(x, y)){
        		if(x<=cellWidth){
        			if(mKind==TITLE_KIND_HIDE){
        				mKind=TITLE_KIND_STRETCH;
        			}else{
        				mKind=TITLE_KIND_HIDE;
        			}
        		}
    			isSelectOnRegion = false;
        	}else if(mKind==TITLE_KIND_STRETCH){
        		if(rectContent.contains(x, y)){
        			y-=rectContent.getY();
        			int t1=(y-mScrollY)/cellHeight;
        			int t2=(y-mScrollY)%cellHeight;
        			if(t2==0)
        			{
        				mSelection=t1;
        			}
        			else
        			{
        				mSelection=t1+1;
        			}
        			isSelectOnRegion = false;
    				application.goToMinute();
        		}
        	}
    	}
    	
    }
	/**
	 * Asks the host to sort by the tapped column, only for display columns 1..ShownColumCount−1
	 * whose data index is marked clickable; the header arrow follows mTurn as set by the caller.
	 */
	public void selectHeadColum()
	{
		if(canClick!=null&&(mHeadColum>0&&mHeadColum<ShownColumCount)){
			int id;
	    	if(canShownId!=null){
	    		id=canShownId[mHeadColum];
			}else{
				id=mHeadColum;
			}
	    	if(canClick[id]){
	    		application.seqTable(id);
	    	}
		}
	}
	
	/**
	 * Derives the visible row and column ranges from the offsets. Example: content 600, cellHeight
	 * 40, mScrollY −100 gives first row 2 and last row ⌈700/40⌉−1=17, which is partly visible. If
	 * no request is pending, showing the loading row while moving toward it sends a request, pins
	 * the offset and ends the animation.
	 */
	public void resetPosition(){
		if(mScrollY>0){
			mFirstPosition=0;
		}else{
			mFirstPosition=Math.abs(mScrollY)/cellHeight;
		}
		mLastPosition=(rectContent.height-mScrollY)%cellHeight==0?(rectContent.height-mScrollY)/cellHeight-1:(rectContent.height-mScrollY)/cellHeight+1-1;
		
		mFirstColum=Math.abs(mScrollX)/cellWidth;
		mLastColum=(rectContent.width-mScrollX)%cellWidth==0?(rectContent.width-mScrollX)/cellWidth-1:(rectContent.width-mScrollX)/cellWidth+1-1;
		if(!isSend){
			// Bottom edge: a loading row exists and is visible, and the last move was upward, so
			// request type 3 (rows after the window). isSend then blocks further requests until
			// forceSend(false).
			if(hasLoadItem_down&&mLastPosition>=mDataLength){			//到了本地数据的下边缘并且下面要加载数据
				if(mDir==DIR_UP)										//向下要的更多的处理
				{
					isSend=true;
					mSendType=3;
					application.sendTable(mSendType);
					mScrollY=mMinY;
					abortAnimation();
					showToast();
				}
			}else if(hasLoadItem_up&&mScrollY>0&&mFirstPosition==0){	//到了本地数据的上边缘并且上面要加载数据
				if(mDir==DIR_DOWN){										//向上需要更多的处理
					isSend=true;
					mSendType=2;
					application.sendTable(mSendType);
					mScrollY=mMaxY;
					abortAnimation();
					showToast();
				}
			}
				
		}
	}
	
	/**
	 * Shows the visible range in 1-based remote numbering. Example: mBeginId 20, rows 0..15 and
	 * 100 in total give "21 ~ 36", with the end capped at the total.
	 */
	public void showToast(){
		to.cancel();
		int bid=mBeginId+mFirstPosition+1;
		int eid=mBeginId+mLastPosition+1;
		if(eid>mAllLength)eid=mAllLength;
		to.setText("当前显示:"+bid+" ~ "+eid+" 总共: "+mAllLength);
		to.show();
	}
	
	/**
	 * Appends an empty row to each Vector; paint loops skip rows of length 0.
	 */
	public void addOneItem()
	{
		data.addElement(new String[]{});
		colors.addElement(new int[]{});
		codes.addElement("");
		ids.add(0);
		init();
	}
	
	public void setThreeDimensionData(String[][][] _data,int[][][] _colors,int[] ids){
		d3_data=_data;
		d3_color=_colors;
		d3_ids = ids;
	}
	public void setFields(String[] field_){
		fields=field_;
	}
	/**
	 * The last element is the code: region_code keeps it raw, and the displayed copy is converted
	 * by getRealCode when longer than 2 characters. The name loses trailing characters until it
	 * fits a column, but never drops below 4. The caller's array is changed in place.
	 */
	public void setRegionData(String[] _data,int[] _colors){
		if(_data==null||_data.length==0)return;
		region_code=_data[_data.length-1];
		while(BaseFuction.stringWidthWithSize(_data[0],Globe.stockPondFontNormal)>cellWidth&&_data[0].length()>4){
			_data[0]=_data[0].substring(0,_data[0].length()-1) ;
		}
		if(_data[_data.length-1].length()>2)
			_data[_data.length-1]=Functions.getRealCode(_data[_data.length-1]);
		region_data = _data;
		region_colors=_colors;
	}
	/**
	 * Type 1 adds a fetched page after the window (mSendType 3) or before it (mSendType 2); any
	 * other type overwrites rows from index 0. Names are shortened, codes converted and field
	 * values translated before storing. This overload leaves ids unchanged.
	 */
	public void setData(int type,String[][] _data,int[][] _colors)
	{
		if(_data==null||_data.length==0)return;
		if(type==1&&isScroll==false)
		{
			mAddDataLength = _data.length;
			// The cap applies only when isScroll is false. Example: 40 rows held and 20 arriving
			// below makes 60>50, so 20 rows are dropped from the front, mSelection drops by 20 and
			// mAllDelDataLength rises by 20.
			if(mDataLength+mAddDataLength>50)
			{
				if(mSendType==3){
					int n=Math.min(mAddDataLength,data.size());
					for(int i=0; i<n;i++){
						data.removeElementAt(0);
						colors.removeElementAt(0);
						codes.removeElementAt(0);
					}
					mSelection -= n;
					mAllDelDataLength += n;
				}else if(mSendType==2){
					int eid = 0;
					// For rows arriving above, the back rows are dropped instead: with 40 held and
					// 20 arriving, eid is 19 and indices 39..20 go. mDataLength is still the old
					// count here because init has not run yet.
					if(mDataLength-1 - mAddDataLength > 0){
						eid = mDataLength-1 - mAddDataLength;
					}
					for(int i=mDataLength-1;i>eid;i--){
						data.removeElementAt(data.size() - 1);
						colors.removeElementAt(colors.size() - 1);
						codes.removeElementAt(codes.size() - 1);
					}
					mSelection += mAddDataLength;
					mAllDelDataLength -= mAddDataLength;
				}
			}
		}
		
		for(int i=0;i<_data.length;i++){
			// A null row or null first cell stops the loop. Rows already stored stay, but init and
			// addLoadItem are skipped.
			if(_data[i]==null||_data[i][0]==null){
				return;
			}
			// Captures the code before it is converted below, so codes keeps the raw value. Every
			// row is assumed to be as long as the first.
			String oldCode=_data[i][_data[0].length-1];
			int nameId=0;
			if(isShowIds==true)
			{
				nameId=1;
			}
			while(BaseFuction.stringWidthWithSize(_data[i][nameId],Globe.stockPondFontNormal)>cellWidth&&_data[i][nameId].length()>4){
				_data[i][nameId]=_data[i][nameId].substring(0,_data[i][nameId].length()-1) ;
			}
			// A name whose colour is −1 gets a trailing asterisk in two-row mode.
			if(_colors[i][nameId]==-1&&hasTwoRow)
				_data[i][nameId]=_data[i][nameId]+"*";
			if(_data[i][_data[0].length-1].length()>2){
				_data[i][_data[0].length-1]=Functions.getRealCode(_data[i][_data[0].length-1]);
			}
			if(type==1&&fields!=null){
				for(int j=0;j<fields.length;j++){
					if(fields[j].equals("1026")){
						if(j<_data[i].length)
							_data[i][j] = TradeHelper.getEntrustType(_data[i][j]);
					}else if(fields[j].equals("1028")){
						if(j<_data[i].length)
							_data[i][j] = TradeHelper.getCurrencyName(_data[i][j]);
					}else if(fields[j].equals("1214")){
						if(j<_data[i].length)
							_data[i][j] = TradeHelper.getCancelCode(_data[i][j]);
					}else if(fields[j].equals("1193")){
						if(j<_data[i].length)
							_data[i][j] = TradeHelper.getTransferName(_data[i][j]);
					}else if(fields[j].equals("1021")){
						if(j<_data[i].length)
							_data[i][j] = com.android.dazhihui.ui.delegate.model.TradeHelper.getAccountTypeName(_data[i][j]);
					}
				}
			}
			if(type==1)
			{
				if(mSendType == 3){
					data.add(_data[i]);
					colors.add(_colors[i]);
					codes.add(oldCode);
				}else if(mSendType == 2){
					// Inserting at i keeps the incoming order at the front of the window.
					data.add(i,_data[i]);
					colors.add(i,_colors[i]);
					codes.add(i,oldCode);
				}
			}
			else
			{
				data.set(i,_data[i]);
				colors.set(i,_colors[i]);
				codes.set(i,oldCode);
			}
		}
		init();
		
		// Records which remote rows the window now holds. Example: mSendId 40, 20 rows appended,
		// 50 held gives mEndId 59 and mBeginId 10; a prepend starts the window at mSendId.
		if(type==1)
		{
			if(mSendType == 3){
				mEndId = mSendId+_data.length-1;
				mBeginId = (mDataLength>0?(mEndId - mDataLength +1):0);
			}else{
				mBeginId = mSendId;
				mEndId = mBeginId + mDataLength - 1;
			}
		}

		addLoadItem();
		postInvalidate();
	}
	
	/**
	 * Same flow as the overload above, with the differences being that ids stays in step with the
	 * other Vectors and the 50-row cap applies to every type-1 load whatever isScroll is. The name
	 * is always element 0, rows are not checked for null, and codes stores the value after
	 * getRealCode.
	 */
	public void setData(int type,String[][] _data,int[][] _colors,int[] _ids){
		if(_data==null||_data.length==0)return;
		if(type==1)
		{
			mAddDataLength = _data.length;
			if(mDataLength+mAddDataLength>50)
			{
				if(mSendType==3){
					int n=Math.min(mAddDataLength,data.size());
					for(int i=0; i<n;i++){
						data.removeElementAt(0);
						colors.removeElementAt(0);
						codes.removeElementAt(0);
						ids.removeElementAt(0);
					}
					mSelection -= n;
					mAllDelDataLength += n;
				}else if(mSendType==2){
					int eid = 0;
					if(mDataLength-1 - mAddDataLength > 0){
						eid = mDataLength-1 - mAddDataLength;
					}
					for(int i=mDataLength-1;i>eid;i--){
						data.removeElementAt(data.size() - 1);
						colors.removeElementAt(colors.size() - 1);
						codes.removeElementAt(codes.size() - 1);
						ids.removeElementAt(ids.size() - 1);
					}
					mSelection += mAddDataLength;
					mAllDelDataLength -= mAddDataLength;
				}
			}
		}
		
		for(int i=0;i<_data.length;i++){
			while(BaseFuction.stringWidthWithSize(_data[i][0],Globe.stockPondFontNormal)>cellWidth&&_data[i][0].length()>4){
				_data[i][0]=_data[i][0].substring(0,_data[i][0].length()-1) ;
			}
			if(_data[i][_data[0].length-1].length()>2)
				_data[i][_data[0].length-1]=Functions.getRealCode(_data[i][_data[0].length-1]);
			if(_colors[i][0]==-1&&hasTwoRow)
				_data[i][0]=_data[i][0]+"*";
			if(type==1&&fields!=null){
				for(int j=0;j<fields.length;j++){
					if(fields[j].equals("1026")){
						if(j<_data[i].length)
							_data[i][j] = TradeHelper.getEntrustType(_data[i][j]);
					}else if(fields[j].equals("1028")){
						if(j<_data[i].length)
							_data[i][j] = TradeHelper.getCurrencyName(_data[i][j]);
					}else if(fields[j].equals("1214")){
						if(j<_data[i].length)
							_data[i][j] = TradeHelper.getCancelCode(_data[i][j]);
					}else if(fields[j].equals("1193")){
						if(j<_data[i].length)
							_data[i][j] = TradeHelper.getTransferName(_data[i][j]);
					}else if(fields[j].equals("1021")){
						if(j<_data[i].length)
							_data[i][j] = com.android.dazhihui.ui.delegate.model.TradeHelper.getAccountTypeName(_data[i][j]);
					}
				}
			}
			if(type==1)
			{
				if(mSendType == 3){
					data.add(_data[i]);
					colors.add(_colors[i]);
					codes.add(_data[i][_data[0].length-1]);
					ids.add(_ids[i]);
				}else if(mSendType == 2){
					data.add(i,_data[i]);
					colors.add(i,_colors[i]);
					codes.add(i,_data[i][_data[0].length-1]);
					ids.add(i,_ids[i]);
				}
			}
			else
			{
				data.set(i,_data[i]);
				colors.set(i,_colors[i]);
				codes.set(i,_data[i][_data[0].length-1]);
				ids.set(i,_ids[i]);
			}
		}
		init();
		if(type==1)
		{
			if(mSendType == 3){
				mEndId = mSendId+_data.length-1;
				mBeginId = (mDataLength>0?(mEndId - mDataLength +1):0);
			}else{
				mBeginId = mSendId;
				mEndId = mBeginId + mDataLength - 1;
			}
		}
		
		addLoadItem();
		postInvalidate();
	}
	
	public void setHeaders(String[] h){
		headers=h;
	}
	public void setHeadTextSize(int size){
		mHeadTextSize=size;
	}
	public void setHasTwoRow(boolean h){
		hasTwoRow=h;
	}
	public void setMoreInfo(boolean s){
	
	}
	public void setShowIds(boolean showIds)
	{
		isShowIds=showIds;
	}
	public void setScroll(boolean s){
		isScroll=s;
	}
	/**
	 * num is the number of display columns and must not exceed the length of the mapping.
	 */
	public void setCanShowItem(byte[] canShowId,int num){
		canShownId=canShowId;
		ShownColumCount=num;
	}
	public void setCanClick(boolean[] can){
		canClick=can;
	}
	/**
	 * Shortens the name one character at a time until it fits a column, stopping at 4 characters.
	 */
	public void setStockName(String name){
		while(BaseFuction.stringWidthWithSize(name,Globe.stockPondFontNormal)>cellWidth&&name.length()>4){
			name=name.substring(0,name.length()-1) ;
		}
		mTableName=name;
	}
	public void setAllLength(int l){
		mAllLength=l;
	}
	public void setKind(int k){
		mKind=k;
	}
	/**
	 * Lets the caller clear the pending-request flag once rows have arrived, which allows
	 * resetPosition to send again.
	 */
	public void forceSend(boolean fs){
		isSend=fs;
	}
	
	public String[][][] getD3Data(){
		return d3_data;
	}
	public int[][][] getD3Color(){
		return d3_color;
	}
	public int[] getD3Ids()
	{
		return d3_ids;
	}
	/**
	 * 0-based index of the selected local row, or −1 when nothing is selected.
	 */
	public int getSelection(){
		return mSelection-1;
	}
	public Vector<String[]> getData(){
		return data;
	}
	public Vector<int[]> getColors(){
		return colors;
	}
	public Vector<String> getCode(){
		return codes;
	}
	
	public Vector<Integer> getIds()
	{
		return ids;
	}
	public String[] getHeaders(){
		return headers;
	}
	public String getRegionCode(){
		return region_code;
	}
	public String[] getRegionData(){
		return region_data;
	}
	public int getDataLen(){
		return mDataLength;
	}
	public int getBeginId(){
		return mBeginId;
	}
	public int getSendId(){
		return mSendId;
	}
	public int getEndId(){
		return mEndId;
	}
	/**
	 * Raises mScrollY by mAddDataLength rows, which keeps the same rows on screen after that many
	 * rows were dropped from the front. It runs only when the top visible row is at or beyond
	 * 50−rowsInPage.
	 */
	public void moveUpOneItem(){
		if(mFirstPosition>=50-rowsInPage){
			mScrollY+=mAddDataLength*cellHeight;
			resetPosition();
		}
	}
	/**
	 * Lowers mScrollY by mAddDataLength rows, which keeps the previously visible rows on screen
	 * after that many rows were inserted before them.
	 */
	public void moveDownOneItem(){
		mScrollY-=mAddDataLength*cellHeight;
		resetPosition();
	}
	
	/**
	 * True while the window ends before the last remote row.
	 */
	public boolean hasMoreInfo(){
		return (mEndId<mAllLength-1);
	}
	public void setSendId(int sid){
		mSendId=sid;
	}
	
	public void setTurn(int t){
		mTurn=t;
	}
	public void setHeadColum(int h){
		mHeadColum=h;
	}
	public void setVisible(boolean b){
		
	}
	/**
	 * The layout is just the view's own size at the origin, so all table coordinates are
	 * view-local with x=y=0.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		setRect(new Rectangle(0,0,r-l,b-t));
	}
	
	/**
	 * Gaining focus selects the first visible row and scrolls it to the top; losing focus clears
	 * the selection. The region flag follows whether a region row exists, in either case.
	 */
	public void setFocus(boolean focuse)
	{
		mFocuse = focuse;
		if(rectRegion!=null&&region_data!=null){
			isSelectOnRegion = true;
		}else{
			isSelectOnRegion = false;
		}
		if(mFocuse){
			mSelection = mFirstPosition + 1;
			mScrollY=-cellHeight*(mSelection-1);
		}else
			mSelection = 0;
	}
	
	public void setIsMineStockPage(boolean is)
	{
		isMineStockPage = is;
	}
}
