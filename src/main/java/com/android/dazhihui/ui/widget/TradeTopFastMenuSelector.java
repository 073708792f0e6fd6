/*
 * Horizontal, scrollable row of radio buttons built from a string array. setMenuList creates one
 * button per entry with its index as id, and this class listens to each button itself. When a
 * button becomes checked, onCheckedChanged unchecks the others, enlarges and bolds the checked
 * label, reports the child index to the MenuCheckedListener and scrolls the button into view.
 * check() lets code pick an item and re-notify for an already chosen one.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TradeTopFastMenuSelector extends LinearLayout implements CompoundButton.OnCheckedChangeListener{
	final int TEXT_SIZE_SELECTED = 17;
	final int TEXT_SIZE_UNSELECTED = 15;
	
	private RadioGroup mRadioGroup;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Recomputed for every button from the total item count.
	 */
	private int mRadioItemWith;
	
	private String[] mMenuList;

	/**
	 * Each call appends new buttons after any existing ones, with ids again starting at 0.
	 */
	public void setMenuList(String[] menuList) {
		mMenuList = menuList;
		updateView();
	}
	
	public TradeTopFastMenuSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.trade_top_fast_menu_layout, this); 
		mRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		mHorizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.scrollview_radioGroup);
	}
	
	private void updateView() {
		// An empty or null list adds nothing and leaves the group's visibility unchanged.
		if(null != mMenuList && mMenuList.length > 0){
			for(int i=0; i<mMenuList.length; ++i) {
				RadioButton item = getRadioButton(mMenuList[i], i, mMenuList.length);
				mRadioGroup.addView(item);
			}
			mRadioGroup.setVisibility(View.VISIBLE);
		}
	}
	
	private RadioButton getRadioButton(String text, int id, int size) {
		RadioButton item = new MyRadioButton(getContext());

		item.setId(id);
		item.setGravity(Gravity.CENTER);
		item.setText(text);
		item.setPadding(0,0,0, 0);
		item.setButtonDrawable(android.R.color.transparent);
		item.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));

		item.setBackground(getResources().getDrawable(R.drawable.trade_tab_header_bg));
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_UNSELECTED);
		
		// The net rule: up to five items share the screen width equally, e.g. 1080 / 4 = 270 px
		// each, and six or more use the dip52 size.
		mRadioItemWith = getResources().getDimensionPixelSize(R.dimen.dip65);
		if(size > 5)
		    mRadioItemWith = getResources().getDimensionPixelSize(R.dimen.dip52);
		if(size<6){
			mRadioItemWith = AppSettings2.getInstance().getScreenWidth()/size;
		}
		LayoutParams layoutParams = new LayoutParams(mRadioItemWith, LayoutParams.MATCH_PARENT);
		item.setLayoutParams(layoutParams);
		item.setOnCheckedChangeListener(this);
		
		return item;
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
		// Uncheck events, including those caused by the loop below, are tracked and otherwise
		// ignored.
		if(isChecked) {
			// Keeps one button checked by unchecking every other child, then sets 17 sp bold text
			// on the checked one and 15 sp plain text on the rest.
			for(int i=0; i<mRadioGroup.getChildCount(); ++i) {
				if(buttonView.getId() != mRadioGroup.getChildAt(i).getId()) {
					((CompoundButton)mRadioGroup.getChildAt(i)).setChecked(false);
				}
				if(((RadioButton)mRadioGroup.getChildAt(i)).isChecked()){
					((RadioButton)mRadioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP,TEXT_SIZE_SELECTED);
					((RadioButton)mRadioGroup.getChildAt(i)).getPaint().setFakeBoldText(true);
				}else{
					((RadioButton)mRadioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP,TEXT_SIZE_UNSELECTED);
					((RadioButton)mRadioGroup.getChildAt(i)).getPaint().setFakeBoldText(false);
				}
		    }
			if(mOnCheckedChangeListener != null) {
				// The listener receives the child index, not the view id.
				int position =  getPostion(buttonView);
				mOnCheckedChangeListener.onCheckedChanged(buttonView, position, isChecked);
			}
			// Scrolls so the button sits about a third of a screen from the left edge, e.g. left
			// 800 on a 1080 px screen scrolls to 440.
			mHorizontalScrollView.smoothScrollTo(buttonView.getLeft() - AppSettings2.getInstance().getScreenWidth()/3, 0);
		}	
	}

    private int getPostion(View buttonView) {
        // Stays -1 when the view is not a child of the group.
        int position = -1;
        for(int i=0; i<mRadioGroup.getChildCount(); ++i) {
            if( mRadioGroup.getChildAt(i) == buttonView)
                return i;
        }
        return position;
    }
    
	/**
	 * 手动选择菜单
	 */
	public void check(int index) {
		// An index with no child does nothing.
		if(mRadioGroup.getChildAt(index)!=null){
			// Clearing the current check first makes setChecked(true) fire again, so choosing the
			// already checked item still notifies the listener.
			if(mRadioGroup.getChildAt(index).getId()==mRadioGroup.getCheckedRadioButtonId()){
				mRadioGroup.clearCheck();
			}
			((RadioButton)mRadioGroup.getChildAt(index)).setChecked(true);
		}
	}

	private MenuCheckedListener mOnCheckedChangeListener;
	public void setOnCheckedChangeListener(MenuCheckedListener listener) {
		mOnCheckedChangeListener = listener;
	}
	
	/**
	 * The checkedId argument is the child index from getPostion.
	 */
	public static interface MenuCheckedListener {
		/**
		 * 选择了某一菜单
		 */
		public void onCheckedChanged(CompoundButton compoundButton, int checkedId, boolean isChecked);
	}

	/** The same listener under the name some screens use. */
	public interface OnCheckedChangeListener extends MenuCheckedListener {
	}
}
