/*
 * Shows one row of a shared quote table as four text cells (name, price, change, amount) inside an
 * inflated child layout. setLength allocates the static Globe.mFlash_words and Globe.mFlash_color
 * tables as len rows of four columns. setData then stores one row's raw numbers, and processData
 * formats them into that row's texts and colours. setId chooses which row this view shows, and
 * update copies that row into the text views, so several instances can read the same table.
 * setLength must run before setData or processData, because both write into the tables it creates.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Drawer;

import java.lang.reflect.Array;

@SuppressWarnings("unused")
public class FlashIndex extends LinearLayout {
	private TextView tv_name;
	private TextView tv_prise;
	private TextView tv_range;
	private TextView tv_amount;
	/**
	 * Row of the shared tables to show. oldId starts at -1, so the first update that finds data
	 * always copies row newId into the views.
	 */
	private int newId = 0;
	private int oldId = -1;
	
	/**
	 * 数据
	 */
	private int newPrice;
	private int lastPrice;
	private int amount;
	private int iLen;
	private String name;

	
	public FlashIndex(Context context) {
		this(context,null);
	}
	public FlashIndex(Context context,AttributeSet attrs) {
		super(context, attrs);
		// The context must be a WindowsManager because it inflates the child layout. The child
		// becomes child 0, which onLayout and onMeasure depend on.
		LinearLayout m_FlashEle = (LinearLayout)((WindowsManager)context).getLayoutView(R.layout.flashele_layout);
		this.addView(m_FlashEle);
		tv_name = (TextView)m_FlashEle.findViewById(R.id.flashindex_tv1);
		tv_prise = (TextView)m_FlashEle.findViewById(R.id.flashindex_tv2);
		tv_range = (TextView)m_FlashEle.findViewById(R.id.flashindex_tv3);
		tv_amount = (TextView)m_FlashEle.findViewById(R.id.flashindex_tv4);
		tv_name.setTextSize(Globe.subMenuFontWidth);
		tv_prise.setTextSize(Globe.subMenuFontWidth);
		tv_range.setTextSize(Globe.subMenuFontWidth);
		tv_amount.setTextSize(Globe.subMenuFontWidth);
		// Shows row 0 at once if the tables already hold rows. oldId stays -1, so the next update
		// still rewrites the views.
		if (Globe.mFlash_words!=null && Globe.mFlash_words.length>0){
			tv_name.setText(Globe.mFlash_words[newId][0]);
			tv_prise.setText(Globe.mFlash_words[newId][1]);
			tv_prise.setTextColor(Globe.mFlash_color[newId][1]);
			tv_range.setText(Globe.mFlash_words[newId][2]);
			tv_range.setTextColor(Globe.mFlash_color[newId][2]);
			tv_amount.setText(Globe.mFlash_words[newId][3]);
			tv_amount.setTextColor(Globe.mFlash_color[newId][3]);
		}
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View child = getChildAt(0);
		
		// Stretches the single child to this view's full size, ignoring the child's own measured
		// size.
		if (child.getVisibility() != View.GONE) {
			final int childWidth = this.getWidth();
			final int childHeight = this.getHeight();
			child.layout(0,0,childWidth,childHeight);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View child = getChildAt(0);
		// The child gets the same specs this view received, so its measured size follows the
		// parent's limits.
		child.measure(widthMeasureSpec,heightMeasureSpec);
	}

	public void setLength(int len){
		// Replaces both tables with new len x 4 arrays. This drops every row written before, for
		// all instances at once.
		int[] iCol = new int[]{len,4};
		Globe.mFlash_words = (String[][])Array.newInstance(String.class,iCol);
		Globe.mFlash_color = (int[][])Array.newInstance(int.class,iCol);
	}
	
	/**
	 * 设置参数
	 * @param newPrice
	 * @param lastPrice
	 * @param amount
	 * @param Len
	 */
	public void setData(String name,int Len,int newPrice,int lastPrice,int amount,int id){
		this.name = name;
		this.iLen = Len;
		this.newPrice = newPrice;
		this.lastPrice = lastPrice;
		// A zero newPrice also zeroes lastPrice. processData then shows "-" in both price cells.
		if (this.newPrice == 0)this.lastPrice = 0;
		this.amount = amount;
		processData(id);
	}
	
	/**
	 * 处理数据
	 */
	public void processData(int id){
		// 名称
		Globe.mFlash_words[id][0] = name;
		// Column 0 is the name, coloured with a fixed ARGB value. Columns 1 to 3 hold price,
		// change and amount.
		Globe.mFlash_color[id][0] = 0xffffff00;
		// 现价
		if (newPrice == 0){
			Globe.mFlash_words[id][1] = "-";
			Globe.mFlash_words[id][2] = "-";
			Globe.mFlash_color[id][1] = 0xff00ffff;
			Globe.mFlash_color[id][2] = Globe.mFlash_color[id][1];
		} else {
			Globe.mFlash_words[id][1] = String.valueOf(newPrice);
			// Drops the last iLen digits, truncating rather than rounding: newPrice 12345 with
			// iLen 2 gives "123". The digit string must be at least iLen long, or substring
			// throws.
			Globe.mFlash_words[id][1] = Globe.mFlash_words[id][1].substring(0, Globe.mFlash_words[id][1].length() - iLen);
			// Drawer.getColor compares newPrice with lastPrice, and the change cell below reuses
			// that colour.
			Globe.mFlash_color[id][1] = Drawer.getColor(newPrice, lastPrice);
			Globe.mFlash_words[id][2] = String.valueOf(newPrice - lastPrice);
			Globe.mFlash_words[id][2] = Drawer.format(newPrice - lastPrice, iLen);
			Globe.mFlash_color[id][2] = Globe.mFlash_color[id][1];
		}
		// 交易额
		if (amount == 0){
			Globe.mFlash_words[id][3] = "-";
			Globe.mFlash_color[id][3] = 0xff00ffff;
		} else {
			Globe.mFlash_words[id][3] = String.valueOf(amount);
			Globe.mFlash_color[id][3] = 0xff00ffff;
			//以下转换成整数个数
			if (Globe.mFlash_words[id][3].length() <= 4){
				Globe.mFlash_words[id][3] = "0." + "0000".substring(Globe.mFlash_words[id][3].length()) + Globe.mFlash_words[id][3] ;
			} else {
				Globe.mFlash_words[id][3] = Globe.mFlash_words[id][3].substring(0, Globe.mFlash_words[id][3].length() - 4);
			}
			if (!Globe.mFlash_words[id][3].equals("-")){
				Globe.mFlash_words[id][3] += "亿";
			}
		}
	}
	public String getName() {
		return Globe.mFlash_words[newId][0];
	}
	public int getLength(){
		return (Globe.mFlash_words==null)?0:Globe.mFlash_words.length;
	}
	public void setId(int i){
		newId = i;
	}
	
	public void update() {
		// Returns without touching the views until setLength has made tables large enough for
		// newId.
		if (Globe.mFlash_words == null || newId >= Globe.mFlash_words.length){//第一次没有数据
			return;
		}
		// The views change only when the shown row changes. New data written to the same row is
		// not displayed until setId picks a different row.
		if (newId != oldId){
			tv_name.setText(Globe.mFlash_words[newId][0]);
			tv_prise.setText(Globe.mFlash_words[newId][1]);
			tv_prise.setTextColor(Globe.mFlash_color[newId][1]);
			tv_range.setText(Globe.mFlash_words[newId][2]);
			tv_range.setTextColor(Globe.mFlash_color[newId][2]);
			tv_amount.setText(Globe.mFlash_words[newId][3]);
			tv_amount.setTextColor(Globe.mFlash_color[newId][3]);
			oldId = newId;
			this.postInvalidate();
		}
	}
}
