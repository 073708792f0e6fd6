/*
 * Shows short text toasts with custom-styled views, keeping one static Toast so that each new one
 * cancels the one still showing. showToast always shows. showSizedToast and showGravityToast share
 * lastShowTime and drop any call made within 2500 ms of the last one either of them accepted.
 * ToastLinearLayout wraps the text in a thin stroked border.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;

public class ToastMaker {
	/**
	 * Shared by all three methods, so any call replaces whatever toast is on screen.
	 */
	private static Toast toast;
	/**
	 * Draws its stroke inside the 2-pixel margins that the text view leaves around itself.
	 */
	private static class ToastLinearLayout extends LinearLayout {
		private Paint paint = new Paint();

		public ToastLinearLayout(Context context) {
			super(context);
			init();
		}

		public ToastLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public ToastLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init();
		}

		private void init() {
			paint.setColor(0xAA3A83DF);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.save();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2f);
			// Subtracting the stroke width keeps the right and bottom edges inside the view's
			// bounds.
			canvas.drawRect(0f, 0f, getWidth() - paint.getStrokeWidth(), getHeight() - paint.getStrokeWidth(), paint);
			canvas.restore();
		}
	}

	/**
	 * Not throttled, and does not update lastShowTime.
	 */
	public static void showToast(Context context, String str) {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);

		ToastLinearLayout linearLayout = new ToastLinearLayout(context);

		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.toast_text_bg);
		int p = context.getResources().getDimensionPixelSize(R.dimen.dip8);
		int r = context.getResources().getDimensionPixelSize(R.dimen.dip35);
		textView.setPadding(r, p, r, p);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(18f);
		textView.setTextColor(Color.WHITE);
		textView.setText(str);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Leaves a 2-pixel gap so the border drawn by ToastLinearLayout shows around the text.
		buttonParams.leftMargin = 2;
		buttonParams.topMargin = 2;
		buttonParams.rightMargin = 2;
		buttonParams.bottomMargin = 2;
		linearLayout.addView(textView, buttonParams);

		toast.setView(linearLayout);
		toast.show();

	}

	private static long lastShowTime;

	/**
	 * For example, a call at 10000 ms is shown, a call at 12000 is dropped because the gap is 2000
	 * ms, and a call at 12600 is shown.
	 */
	public static void showSizedToast(Context context, String str, int textSize) {
		long cutime = System.currentTimeMillis();
		if (cutime - lastShowTime < 2500) {
			return;
		}
		lastShowTime = cutime;
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

		toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		// Assumes the default toast view is a LinearLayout whose first child is the text. A failed
		// cast is caught, and the toast is still shown with default styling.
		try {
			final LinearLayout linearLayout = (LinearLayout) toast.getView();
			final TextView text = (TextView) linearLayout.getChildAt(0);
			if (text != null) {
				// Padding is in raw pixels; setTextSize(float) uses sp.
				text.setPadding(20, 10, 20, 10);
				text.setTextSize(textSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		toast.show();
	}

	/**
	 * Uses a plain LinearLayout, so no border is drawn, and places the toast at the given gravity
	 * with zero offsets.
	 */
	public static void showGravityToast(Context context, int gravity, String str) {
		long cutime = System.currentTimeMillis();
		if (cutime - lastShowTime < 2500) {
			return;
		}
		lastShowTime = cutime;
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);

		LinearLayout linearLayout = new LinearLayout(context);

		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.stock_chart_toast_bg);
		int p = context.getResources().getDimensionPixelSize(R.dimen.dip12);
		textView.setPadding(p, p, p, p);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setTextColor(Color.WHITE);
		textView.setText(str);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		buttonParams.leftMargin = 2;
		buttonParams.topMargin = 2;
		buttonParams.rightMargin = 2;
		buttonParams.bottomMargin = 2;
		linearLayout.addView(textView, buttonParams);

		toast.setView(linearLayout);
		toast.show();

	}
}
