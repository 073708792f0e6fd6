/*
 * ImageView used as an on/off switch: setChecked stores the state and shows the matching image.
 * Because the state field is public, writing it directly changes the state without updating the
 * image.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.dazhihui.R;

public class CustomImgview extends ImageView {
	public boolean isChecked = false;

	public CustomImgview(Context context) {
		super(context);
	}

	public CustomImgview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImgview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChecked(boolean b) {
		this.isChecked = b;
		if (b)
			setImageResource(R.drawable.setting_switch_on);
		else
			setImageResource(R.drawable.setting_switch_off);

	}

	public boolean isChecked() {
		return isChecked;
	}
}
