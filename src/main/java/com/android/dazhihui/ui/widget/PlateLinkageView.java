/*
 * Draws a bordered table of plates on the view's own canvas: a title band, a four-column header
 * row, and one row per item. setData stores the list and runs drawContent once on an empty Canvas
 * to learn the total height, then writes that height into the layout params and asks for layout
 * and redraw. onDraw repeats the same pass on the real canvas. Each pass stores every item's row
 * rectangle in item.rect, and onTouchEvent reads those rectangles when the finger lifts to open
 * PlateListScreen for the tapped plate.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;
import com.android.dazhihui.util.BaseFuction;

import java.util.List;

public class PlateLinkageView extends View {
	
	private Context mContext;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mTextColor;
	private int mBgColor;
	private int mUpColor;
	private int mLowColor;
	private List<PlateItem> mItems;
	
	public PlateLinkageView(Context context) {
		super(context);
		mContext = context;
		initColor();
	}
	public PlateLinkageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initColor();
	}
	public PlateLinkageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initColor();
	}
	
	/**
	 * Colors are chosen from the global scheme only when this runs, which is from the constructors
	 * here. A later scheme switch shows only after this is called again and the view redraws.
	 */
	public void initColor(){
		if(AppSettings2.getInstance().getColorScheme() == ColorScheme.BLACK){
			mTextColor = getResources().getColor(R.color.white);
			mBgColor = 0xff41464e;
		}else{
			mTextColor = getResources().getColor(R.color.black);
			mBgColor = getResources().getColor(R.color.white);
		}
	}
	
	/**
	 * getLayoutParams must already be non-null, so the view needs a parent or params first. The
	 * off-screen pass both measures the table and fills in each item's hit rectangle, so taps work
	 * before the first onDraw.
	 */
	public void setData(List<PlateItem> items){
		this.mItems = items;
		Canvas canvas = new Canvas();
		int h = drawContent(canvas);
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = h;
		setLayoutParams(lp);
		requestLayout();
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		if(action == MotionEvent.ACTION_UP && mItems != null){
			for(PlateItem item : mItems){
				if(item.rect.isOverflowing(x, y)){
					Bundle bundle = new Bundle();
					bundle.putParcelable("market_vo", new MarketVo(item.name, false, false, item.bid));
					bundle.putString("code", item.code);
					Intent intent = new Intent(mContext, PlateListScreen.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}

	/**
	 * Returns the table height in pixels, or 0 without drawing when there is no list. Every band
	 * is h + 2s tall (s is 11dp, h is the text height at 14dp), so the result is 6s + 2h + count *
	 * (h + 2s).
	 */
	private int drawContent(Canvas canvas){
		int w = AppSettings2.getInstance().getScreenWidth();
		int s = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, mContext.getResources().getDisplayMetrics());
		int p = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
		int right = w - p*2;
		if(mItems == null){
			return 0;
		}
		int count = mItems.size();
		// For example, 1080px wide at density 3 gives p = 15, right = 1050 and a column width of
		// 262. Dividers fall at 262, 524 and 786 (plus p), and text centres at 131, 393, 655 and
		// 917.
		int w1_3 = right/4;
		int w2_3 = w1_3*2;
		int w3_3 = w1_3*3;
		int center_x = w1_3/2;
		int center1_x = w3_3/2;
		int center2_x = w1_3*5/2;
		int center3_x = w1_3*7/2;
		
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()));
		int h = (int)(mPaint.descent()-mPaint.ascent());
		int h1_2 = h;
		// top is the running y cursor. Each band moves it s before its text and h + s after.
		int top = s;
		
		BaseFuction.fillRect(p, s, right, h1_2 + s*2, mBgColor ,canvas);
		top += s;
		mPaint.setColor(mTextColor);
		BaseFuction.drawStringWithP(mContext.getResources().getString(R.string.plate_linkage_title), 
				p+p, top+2, Align.LEFT, canvas, mPaint);
		top += h1_2 + s*2;
		BaseFuction.drawRect(p, top, right, h1_2 + s*2 , 0xff282a2e, canvas);
		BaseFuction.drawLine(w1_3+p, top, w1_3+p, top + h1_2 + s*2, 0xff282a2e, canvas);
		BaseFuction.drawLine(w2_3+p, top, w2_3+p, top + h1_2 + s*2, 0xff282a2e, canvas);
		BaseFuction.drawLine(w3_3+p, top, w3_3+p, top + h1_2 + s*2, 0xff282a2e, canvas);
		
		top += s;
		BaseFuction.drawStringWithP(mContext.getResources().getString(R.string.plate_linkage_name), 
				center_x+p, top+2, Align.CENTER, canvas, mPaint);
		BaseFuction.drawStringWithP(mContext.getResources().getString(R.string.plate_linkage_new), 
				center1_x+p, top+2, Align.CENTER, canvas, mPaint);
		BaseFuction.drawStringWithP(mContext.getResources().getString(R.string.plate_linkage_rise_down), 
				center2_x+p, top+2, Align.CENTER, canvas, mPaint);
		BaseFuction.drawStringWithP(mContext.getResources().getString(R.string.plate_linkage_rise_rate), 
				center3_x+p, top+2, Align.CENTER, canvas, mPaint);
		top += h + s;
		for(int i = 0; i < count; i++){
			BaseFuction.drawRect(p, top, right, h1_2 + s*2 , 0xff282a2e, canvas);
			// The hit rectangle uses the same arguments as this row's drawRect, so the touch area
			// follows the drawn row.
			mItems.get(i).rect = new Bounds(p, top, right, h1_2 + s*2);
			BaseFuction.drawLine(w1_3+p, top, w1_3+p, top + h1_2 + s*2, 0xff282a2e, canvas);
			BaseFuction.drawLine(w2_3+p, top, w2_3+p, top + h1_2 + s*2, 0xff282a2e, canvas);
			BaseFuction.drawLine(w3_3+p, top, w3_3+p, top + h1_2 + s*2, 0xff282a2e, canvas);
			top += s;
			mPaint.setColor(mTextColor);
			BaseFuction.drawStringWithP(mItems.get(i).name, center_x+p, top+2, Align.CENTER, canvas, mPaint);
			mPaint.setColor(mItems.get(i).color);
			BaseFuction.drawStringWithP(mItems.get(i).zxj, center1_x+p, top+2, Align.CENTER, canvas, mPaint);
			BaseFuction.drawStringWithP(mItems.get(i).zd, center2_x+p, top+2, Align.CENTER, canvas, mPaint);
			BaseFuction.drawStringWithP(mItems.get(i).zf, center3_x+p, top+2, Align.CENTER, canvas, mPaint);
			top += h + s;
		}
		// The extra s is a bottom margin, and setData uses this value as the view height.
		return top + s;
	}
}
