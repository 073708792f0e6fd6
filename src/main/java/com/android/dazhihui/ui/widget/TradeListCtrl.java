/*
 * Draws a quote panel in two halves: the upper half shows the sell-one side, the lower half the
 * buy-one side, and a horizontal line at half the drawable height splits them. Callers supply data
 * through setBuySellTenItem (the level arrays and their colours) and setTradeList (the headline
 * pair and up to 24 grid cells per side). onDraw reads both sets, so setBuySellTenItem must have
 * run before either side's headline data is non-null. onSizeChanged caches the size onDraw lays
 * out against, and onMeasure picks a default size from the screen width. Neither setter calls
 * invalidate, so the caller must trigger a redraw after new data.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

public class TradeListCtrl extends View{
	/**
	 * Only colorSell[9] and colorBuy[0] are read, to colour selldata[0] and buydata[0].
	 */
	private int[] colorBuy;//买入颜色
	private int[] colorSell;//卖出颜色
	/**
	 * Read only at fixed indices, sell[19] and buy[1], so a shown sell side needs at least 20
	 * entries and a shown buy side at least 2.
	 */
	private String[] buy,sell;//买卖十档
	private int mHeight;
	private int mWidth;
	
    //字体大小
	private int mSupTextSize = 0;
	private int mTextSize = 0;
	private DisplayMetrics mDisplayMetrics = null;
	/**
	 * For each side, [0] is drawn after the row label and [1] is the count passed to getAverage
	 * and drawn with the 笔 suffix; the list arrays fill the grid cells.
	 */
	private String[] selldata,sellList;
	private String[] buydata,buyList;
	/**
	 * onDraw recomputes this for each side as the largest gap that still fits seven text rows into
	 * half the height.
	 */
	private int offTradeh = 1;//行间距
	
	public TradeListCtrl(Context context) {
		this(context, null);
	}
	public TradeListCtrl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TradeListCtrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        //屏幕大小
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        
        //字体大小
        Resources r = context.getResources();
        mSupTextSize = r.getDimensionPixelSize(R.dimen.font_superest);
        mTextSize = r.getDimensionPixelSize(R.dimen.subMenuFontWidth);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int w = 0;
		canvas.save();
		// Lays out against the size cached by onSizeChanged, which is 0 until the first layout.
		BaseFuction.setClip(0, 0, mWidth, mHeight, canvas);
		
		//卖十和买十的显示
		int midy = mHeight - 2;
		//背景
		BaseFuction.mPaint.setColor(0xFF262626); 
		
		//卖一
		String title = "卖 一";
		w = 0 + (mWidth - 0) / 2 ;
		// Centres the title in the upper half, e.g. midy 300 with a 40 px text size gives (150 -
		// 40) >> 1 = 55.
		int y = 0 + ((midy/2 - mSupTextSize) >> 1);
		
		// Size and bold changes below affect only this local Paint, not the shared BaseFuction
		// paints.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(mSupTextSize);
		paint.setColor(0xFF292929);
		paint.setFakeBoldText(true);
		
		BaseFuction.drawStringWithP(title, w, y, Align.CENTER, canvas, paint);
		
		//买一
		title = "买 一";
		// Centring uses mTextSize, while the text is still drawn at the larger mSupTextSize set
		// above.
		y = midy/2 + 0 + ((midy/2 - mTextSize) >> 1);
		w = 0 + (mWidth - 0) / 2 ;
		BaseFuction.drawStringWithP(title, w, y, Align.CENTER, canvas, paint);
	
		BaseFuction.mPaint4.setColor(0xff676767);
		BaseFuction.drawLine(0, midy/2 + 0, 0 + mWidth - 2, midy/2 + 0, canvas);
		
		paint.setTextSize(mTextSize);
		paint.setFakeBoldText(false);
		
		
		if(selldata!= null){
			// The sell average divides sell[19] by the count in selldata[1].
			String svol = getAverage(sell[19], selldata[1]) + "手/笔";
			
			int width0 = BaseFuction.stringWidthWithSize("卖一" + selldata[0], mTextSize);
			int width1 = BaseFuction.stringWidthWithSize("" + sell[19],mTextSize);
			int width2 = BaseFuction.stringWidthWithSize(selldata[1] + "笔", mTextSize);
			int width3 = BaseFuction.stringWidthWithSize(svol, mTextSize);
			
			offTradeh = 1;
			// Grows the gap while 7 rows plus 7 gaps fit, then steps back once. With midy/2 = 150
			// and text 20, gap 1 leaves 3 px and gap 2 leaves -4, so the gap ends at 1 and rowH at
			// 21. If even gap 1 overflows, the result is 0.
			while(midy/2 - 7 * offTradeh - mTextSize * 7 >= 0)
	        	offTradeh++;
			offTradeh--;
			int rowH = mTextSize + offTradeh;

			// Spreads the width left over by the four headline pieces across five gaps.
			int xoff = (mWidth - width0 - width1 - width2 - width3) / 5;
			
			// When the pieces do not fit, shrinks the text by 2 px and uses a fixed 2 px gap.
			if (xoff <= 0) {
				paint.setTextSize(mTextSize - 2);
				xoff = 2;
			}
			title = "卖一";
			w =  0 + xoff;
			// Places the sell headline just above the divider.
			y = mHeight/2 - mTextSize - 5;
			paint.setColor(0xffc0c0c0);
			BaseFuction.drawStringWithP(title, w, y, Align.LEFT, canvas, paint);
			paint.setColor(colorSell[9]);
			// Starts the value two text-sizes after the label's start, clearing the two-character
			// label.
			BaseFuction.drawStringWithP(selldata[0], w + mTextSize*2, y, Align.LEFT, canvas, paint);
			paint.setColor(0xffffff52);
			BaseFuction.drawStringWithP(sell[19], w + xoff  + width0, y, Align.LEFT, canvas, paint);
			paint.setColor(0xffc0c0c0);
			BaseFuction.drawStringWithP(selldata[1] + "笔", w + xoff * 2 + width0 + width1, y, Align.LEFT, canvas, paint);
			paint.setColor(0xffc0c0c0);
			BaseFuction.drawStringWithP(svol, w + xoff * 3 + width0 + width1 + width2, y, Align.LEFT, canvas, paint);
			
			// Draws up to 24 cells in 4 columns, one quarter of the width apart, so at most 6 rows
			// are used; the sell grid starts offTradeh from the top.
			int sn = 0,number = 24;
			if(sellList != null ){
				for(int i = sn; i < number && i < sellList.length ; i++){
					BaseFuction.mPaint2.setColor(0xff00ff00);
					Drawer.drawNumber(canvas, sellList[i], 10 + (i % 4) * (mWidth / 4), 0 + rowH * ((i / 4) % 7) + offTradeh, 20,mTextSize);	
				}	
			}
		}
		
		if(buydata != null ){
		    // Mirrors the sell branch, using buy[1] as the total instead of sell[19].
		    String ranvol = getAverage(buy[1], buydata[1]) + "手/笔";
			
			int width0 = BaseFuction.stringWidthWithSize("买一" + buydata[0], mTextSize);
			int width1 = BaseFuction.stringWidthWithSize("" + buy[1],mTextSize);
			int width2 = BaseFuction.stringWidthWithSize(buydata[1] + "笔", mTextSize);
			int width3 = BaseFuction.stringWidthWithSize(ranvol, mTextSize);
			
			offTradeh = 1;
			while(midy/2 - 7 * offTradeh - mTextSize * 7 >= 0)
	        	offTradeh++;
			offTradeh--;
			
			int rowH = mTextSize + offTradeh;
			int rowH1 = mTextSize + offTradeh;
			int xoff = (mWidth - width0 - width1 - width2 - width3) / 5;
			if (xoff <= 0) {
				paint.setTextSize(mTextSize - 2);
				xoff = 2;
			}
			paint.setColor(0xffc0c0c0);
			// Places the buy headline 5 px below the vertical midpoint.
			BaseFuction.drawStringWithP("买一",  0 + xoff,mHeight/2 + 5, Align.LEFT, canvas, paint);
			paint.setColor(colorBuy[0]);
			BaseFuction.drawStringWithP(buydata[0], 0 + xoff + mTextSize*2, mHeight/2 + 5, Align.LEFT, canvas, paint);
			paint.setColor(0xffffff52);
			BaseFuction.drawStringWithP(buy[1], 0 + xoff * 2 + width0, mHeight/2 + 5, Align.LEFT, canvas, paint);
			paint.setColor(0xffc0c0c0);
			BaseFuction.drawStringWithP(buydata[1] + "笔", 0 + xoff * 3 + width0 + width1, mHeight/2 + 5, Align.LEFT, canvas, paint);
			paint.setColor(0xffc0c0c0);
		    BaseFuction.drawStringWithP(ranvol, 0 + xoff * 4 + width0 + width1 + width2, mHeight/2 + 5, Align.LEFT, canvas, paint);
			
			int sn = 0,number = 24;
			if(buyList != null ){
				for(int i = sn; i < number && i < buyList.length ; i++){
					BaseFuction.mPaint2.setColor(0xffff5252);
				   // The buy grid starts one row height below the divider at midy/2.
				   Drawer.drawNumber(canvas, buyList[i], 10 + (i % 4) * (mWidth / 4), 0 + rowH + midy/2 +rowH1*((i / 4) % 7), 20,mTextSize);	
				}
			}
			
		}
		
	}
	/**
	 * 求平均值
	 */
	private String getAverage(String zjlist,String zgxin){
		// Returns "-" for missing values, and the "0" check prevents division by zero. Any other
		// non-integer text makes parseInt throw NumberFormatException.
		if(zjlist.equals("-") || zgxin.equals("-") || zgxin.equals("0")){
			return "-";
		}else {
			int zj = Integer.parseInt(zjlist);
			int xin = Integer.parseInt(zgxin);
			// Scaling by 10 keeps one decimal in integer maths, e.g. 25 and 4 give 62, shown as
			// "6.2".
			int avg = zj * 10 / xin;
			
			StringBuffer str = new StringBuffer();
			// From 1000 up the decimal is dropped, e.g. 500 and 4 give 1250, shown as "125".
			if (avg > 999) {
				return String.valueOf(avg/10);
			}
			
			if (avg > 9) {
				str.append(avg/10);
				str.append(".");
				str.append(avg%10);
			} else {
				// Values 0 to 9 get a leading zero, e.g. 1 and 4 give 2, shown as "0.2".
				str.append("0.");
				str.append(avg);
			}
			return str.toString();
		}
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;

		} else {
			// When the size is not exact, the default is 65% of the screen width, capped by the
			// size the parent offers when it offers one.
			width = widthMode == MeasureSpec.UNSPECIFIED ? (int) (mDisplayMetrics.widthPixels * 0.65)
					: Math.min((int) (mDisplayMetrics.widthPixels * 0.65), widthSize);
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// The default height is also taken from the screen width, e.g. 648 px on a
			// 1080-px-wide screen, where the default width is 702 px.
			height = heightMode == MeasureSpec.UNSPECIFIED ? (int) (mDisplayMetrics.widthPixels * 0.60)
					: Math.min((int) (mDisplayMetrics.widthPixels * 0.60), heightSize);
		}

		setMeasuredDimension(width, height);

	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These cached values are the only size onDraw reads.
        mWidth = w;
        mHeight = h;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * Stores the array references only, with no copy and no redraw.
	 */
	public void setTradeList(String[] selldata,String[] sellList,String[] buydata,String[] buyList){
		this.selldata = selldata;
		this.sellList = sellList;
		this.buydata = buydata;
		this.buyList = buyList;
	}
	
	/**
	 * 买卖十档数据
	 */
	public void setBuySellTenItem(String[] b,int[] c,String[] s,int[] e){
		// Stores references only; onDraw reads these only when the matching data from setTradeList
		// is non-null.
		buy = b;
		colorBuy = c;
		sell = s;
		colorSell = e;
	}
}
