/*
 * Draws a vertical list of announcement items for a stock and opens a detail screen for the item
 * that is tapped. Each item shows a type label on the left, a title wrapped over several lines,
 * and a right-aligned date on its last line, followed by a divider. The same drawing routine does
 * two jobs. It measures the content height when data is set, and it runs again on every onDraw. On
 * each pass it also records every item's tap rectangle, which the touch handler then checks.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.KLineDataLayVo;
import com.android.dazhihui.ui.model.stock.KLineDataLayVo.DataLayItem;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.KLineDataLayFragment;
import com.android.dazhihui.ui.screen.stock.TemplateActivity;
import com.android.dazhihui.ui.widget.Bounds;
import com.android.dazhihui.util.BaseFuction;

import java.util.List;
import java.util.Map;

public class KlineDataLay extends View {
	
	private Context mContext;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private KLineDataLayVo mDataVo; 
	private DisplayMetrics mDisp;
	private String stockCode;
	private String stockName;
	/**
	 * Kept from setParetView, which casts the given parent to FrameLayout.
	 */
	private FrameLayout mFragmLayout; //取到v时必须的布局
	private BaseFragment mBaseFragment; //那个fragment引用的本控件
	/**
	 * Line height scales with screen width, at 14 px per 480 px of width: a screen 1080 px wide
	 * gives 31.
	 */
	private int mDrawHeight; //文字高度
	private int textColor;
	private int textTimeColor;
	private int textTitleColor; //公告头颜色
	private int mDividerColor = 0xFF333333; //分割线颜色
	
	public KlineDataLay(Context context) {
		this(context, null, 0);
	}
	
	public KlineDataLay(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public KlineDataLay(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		mDisp = mContext.getResources().getDisplayMetrics();
		
		changeLookFace(AppSettings2.getInstance().getLookFace());
		
		mPaint.setColor(textColor);
		mDrawHeight = AppSettings2.getInstance().getScreenWidth()*14/480;
	}
	
	/**
	 * Runs drawContent once on an empty Canvas to get the total height and the tap rectangles
	 * before the first real draw. The view must already have layout params, because their height
	 * is written directly.
	 */
	public void setDataVo(KLineDataLayVo vo, BaseFragment baseFragment) {
		mDataVo = vo;
		mBaseFragment = baseFragment;
		// 画完以后计算下高度
		Canvas canvas = new Canvas();
		int h = drawContent(canvas);
		ViewGroup.LayoutParams para = getLayoutParams();
		para.height = h;
		setLayoutParams(para);
		this.invalidate();
	}
	
	public void clear() {
		if(mDataVo != null) {
			mDataVo.clear();
			mDataVo = null;
			this.invalidate();
		}
	}
	
	public boolean hasDataModel() {
		return mDataVo != null;
	}
	
	/**
	 * Returns true for every event, which keeps ACTION_DOWN consumed so that ACTION_UP is
	 * delivered. A tap matches an item only after drawContent has set that item's rect.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch(action) {
		case MotionEvent.ACTION_UP:
			// 检查点击的是不是在某项的矩形范围内
			if(mDataVo != null) {
				List<DataLayItem> list = mDataVo.getItems();
				for(DataLayItem item : list) {
					if(item.rect.isOverflowing(x, y)) {
						Bundle bundle = new Bundle();
						bundle.putString("newsid", item.newsid);
						bundle.putString("title", item.title);
						bundle.putString("type", item.type);
						bundle.putString("newsDate", item.newsDate);
						bundle.putString("url", item.url);
						bundle.putString("code", stockCode);
						bundle.putString("name", stockName);
						bundle.putString("templateTitle", stockName);
						// This writes the "name" key a second time, so the value put two lines
						// above is replaced.
						bundle.putString("name", KLineDataLayFragment.class.getName());
						Intent detailIt = new Intent(getContext(), TemplateActivity.class);
						detailIt.putExtras(bundle);
						// Starting an activity from a context that may not be an Activity needs
						// the new-task flag on API 28 and later.
						if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
							detailIt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						getContext().startActivity(detailIt);
						// Stops at the first matching item, so at most one detail screen opens per
						// tap.
						return false;//点击了就不往下走了
					}
				}
			}
			break;
		}
		
		return true;
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
		
	}
	/**
	 * 画内容的时候顺便记录每项的点击范围，点击的时候好判断。
	 * 每项左边画公告类型，右边画多行标题，最后一行右边画发布日期，下面画分割线。
	 *
	 * @param canvas
	 * @return	返回画的内容的高度
	 */
	private int drawContent(Canvas canvas) {
		final int heightMargin = (int)(11*mDisp.density); //高度间距
		final int widthMargin = (int)(5*mDisp.density); //宽度间距
		int x = 0;
		int y = heightMargin;
		int lastLineY = 0; //上一条分割线的位置
		if(mDataVo == null)
			return 0;
		final List<DataLayItem> list = mDataVo.getItems();
		mPaint.setTextSize(14*mDisp.density);
		final Map<String, String> typeMap = mDataVo.getMap();
		for(DataLayItem item : list) {
			// item type需要用对应的名字来画
			int xOffset = 0;
			String type = typeMap.get(item.type);
			mPaint.setColor(textTitleColor);
			BaseFuction.drawStringWithP(type, x+widthMargin, y+2, Align.LEFT, canvas, mPaint);
			
			int typeWidth = BaseFuction.stringWidthWithPaint(type, mPaint);
			mPaint.setColor(textColor);
			// Width available for title wrapping is the screen width minus four margins and the
			// type label. The title starts three margins plus the type width in, which leaves one
			// margin on the right.
			xOffset = mDisp.widthPixels - widthMargin*4 - typeWidth;
			List<String> strList = BaseFuction.spliteMultiLine(item.title, xOffset, mPaint);
			for(String str : strList) {
				BaseFuction.drawStringWithP(str, x+widthMargin*2+typeWidth+widthMargin, y+2, Align.LEFT, canvas, mPaint);
				y += mDrawHeight+heightMargin;
			}
			// Takes back the gap added after the last title line, so the date sits on that line's
			// baseline.
			y = y-heightMargin;
			mPaint.setColor(textTimeColor);
			BaseFuction.drawStringWithP(item.foramtDate, mDisp.widthPixels-widthMargin*2, y+2, Align.RIGHT, canvas, mPaint);
			y += mDrawHeight;
			BaseFuction.drawLine(x+widthMargin, y, x+mDisp.widthPixels-widthMargin*2+widthMargin, y, mDividerColor, canvas);
			// Each tap rectangle runs from the previous divider (0 for the first item) down to
			// this one. The rectangles therefore touch with no gaps, and taps below the last
			// divider match nothing. Example at density 2 with a line height of 31: the first item
			// has two title lines, y ends at 137, and its rect covers 0 to 137.
			item.rect = new Bounds(x+widthMargin, lastLineY, mDisp.widthPixels-widthMargin*2, y-lastLineY);
			lastLineY = y;
			
			y += heightMargin;
			
		}
		// Adds one more margin as bottom padding. In the example above, a single item returns 159
		// + 22 = 181.
		return y+heightMargin;
	}
	
	public void setStock(String code, String name){
		this.stockCode = code;
		this.stockName = name;
	}
	
	public void setParetView(ViewParent parent) {
		mFragmLayout = (FrameLayout)parent;
	}
	/**
	 * The colors come from the look face held in app settings: the WHITE scheme uses dark text,
	 * and every other scheme uses light text.
	 */
	public void changeLookFace(ColorScheme mColorScheme){
		if(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE){
			this.textColor = getResources().getColor(R.color.black);
			this.textTitleColor = 0xffba7305;
			this.textTimeColor = 0xff808080;
			this.mDividerColor = 0xffd6d6d6;
		}else{
			this.textColor = getResources().getColor(R.color.white);
			this.textTitleColor = 0xffffa200;
			this.textTimeColor = getResources().getColor(R.color.white);
			this.mDividerColor = 0xff333333;
		}
		
	}
}
