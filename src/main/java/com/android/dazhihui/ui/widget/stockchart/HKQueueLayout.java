/*
 * A LinearLayout that fills itself from the trade_edit_selecter layout when it is built. Every
 * constructor chains to the three-argument one, so init and the inflation run once per instance.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

public class HKQueueLayout extends LinearLayout {
	private Context mContext;

	public HKQueueLayout(Context context) {
		this(context, null);
	}

	public HKQueueLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HKQueueLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	private void init(Context context) {
		getResources();
		readLookFaceColor(AppSettings2.getInstance().getLookFace());
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views as children of this layout.
		inflater.inflate(R.layout.trade_edit_selecter, this);
	}

	private void readLookFaceColor(ColorScheme current) {
		if (current == ColorScheme.WHITE) {

		} else {

		}
	}

	public void changeLookFace(ColorScheme current) {
		readLookFaceColor(current);
		doChangeLookFace();
	}

	private void doChangeLookFace() {

	}

}
