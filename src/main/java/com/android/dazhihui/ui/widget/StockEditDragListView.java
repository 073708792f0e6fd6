/*
 * A ListView for reordering an edit list by dragging an item's handle. A DOWN on the move_item
 * handle snapshots the row into a bitmap, swaps the row's item for the placeholder mReplaceString,
 * and shows the bitmap in a floating window. Each MOVE shifts that window with the finger and,
 * through onDrop, moves the placeholder to the row under the finger, tracking its index in
 * savePosition. On UP or CANCEL the window is removed and the dragged item goes where the
 * placeholder ended. setAdapter casts to SelfStockEditScreen.SelfStockEditListAdapter, so only
 * that adapter type works.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.SelfStockEditScreen;

public class StockEditDragListView extends ListView {

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	
	/**
	 * Row index under the DOWN. It is INVALID_POSITION when the press missed every row, and then
	 * onTouchEvent does not treat moves as a drag.
	 */
	private int dragPosition;
	/**
	 * Current index of the placeholder during a drag; it starts at the pressed row and onDrop
	 * updates it.
	 */
	private int savePosition;
	private int dragPoint; // 点中项距离整个itemView顶部的偏移量
	private int dragOffset;// 拖动的偏移量
	private ImageView dragImageView; // 拖动的镜像
	private int mEventY = 0;// 拖动item时记录的Y轴坐标

	private SelfStockEditScreen.SelfStockEditListAdapter mSelectAdapter; 
	/**
	 * A single placeholder instance that is removed and reinserted as the drag moves, never
	 * recreated.
	 */
	private SelfStock mReplaceString = new SelfStock("", "", 0);
	private SelfStock moveitem;
	private ViewGroup itemView;
	/**
	 * Time the limit tip was last shown; showTip uses it to show the tip at most once per 3000 ms.
	 */
	private long timeMill;
	private Context mContext;

	
	public StockEditDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Later code calls getTopNum and insertLastData on this adapter, and any other adapter
		// type fails here with ClassCastException.
		mSelectAdapter = (SelfStockEditScreen.SelfStockEditListAdapter) getAdapter(); // 强制类型转化
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) { // 触摸点为空时不拦截
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {

			int x = (int) ev.getX();
			int y = (int) ev.getY();

			dragPosition = pointToPosition(x, y); // pointToPosition 返回包含指定坐标点的项的位置

			if (dragPosition == AdapterView.INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev); // 拖动非法时
			}
			
			savePosition = dragPosition; // 保存起始drag位置
			moveitem = mSelectAdapter.getItem(dragPosition); // 获取点击的item内容
			itemView = (ViewGroup) getChildAt(dragPosition
					- getFirstVisiblePosition()); // 此段代码就可以得到被拖动项的相关信息 dragPosition = -1
													// 会发生异常！！！
			dragPoint = y - itemView.getTop();
			// The gap between screen and view coordinates, added so the float starts over the row.
			// Example: a row whose top is at view y 200, touched at y 230, in a list whose top is
			// at screen y 300, gives dragPoint 30 and dragOffset 300. The window y is then 230 -
			// 30 + 300 = 500, which matches rawY 530 - 30 in onDrag.
			dragOffset = (int) (ev.getRawY() - y);

			// 判断拖动位置
			View dragger = itemView.findViewById(R.id.move_item);

			// Only a press inside the handle's horizontal span starts a drag; any other press
			// returns false, so the event goes on to the row's children.
			if (dragger != null
					&& x > dragger.getLeft() && x < dragger.getRight()) {
				itemView.setDrawingCacheEnabled(true); // 开启cache
				Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache()); // 根据cache创建一个bitmap对象
				// 占位
				mSelectAdapter.remove(moveitem);
				mSelectAdapter.insert(mReplaceString, dragPosition);

				startDrag(bm, y);
				this.getParent().requestDisallowInterceptTouchEvent(true); // 屏蔽父类分发消息
				return true;
			} else
				return false;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// A drag is active only while the floating image exists; otherwise ordinary ListView touch
		// handling applies.
		if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {

			switch (action) {
			case MotionEvent.ACTION_MOVE:
				mEventY = (int) ev.getY();
				onDrag(mEventY, (int) ev.getRawY());
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				stopDrag();
				// Must follow stopDrag: savePosition is where the placeholder sits now, and
				// insertLastData swaps the placeholder for moveitem at that index.
				insertLastData(savePosition);
				mEventY = 0;
				itemView.destroyDrawingCache();
				this.getParent().requestDisallowInterceptTouchEvent(false); // 允许父类分发消息
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 当动态向上滑时
		super.onDraw(canvas);
		// While the finger is at or above the top edge, or at or below the bottom edge, each draw
		// nudges the first visible row by 10 px so the list scrolls toward the finger. onDrag's
		// postInvalidate drives the repeats, and a y of exactly 0 reads as no drag, so it does not
		// scroll.
		if (mEventY != 0) {
			if (mEventY != 0 && mEventY <= 0) {
				if (getChildAt(0) != null) {
					setSelectionFromTop(getFirstVisiblePosition(),
							getChildAt(0).getTop() + 10);
				}
			}
			// 动态向下滑时处理
			else if (mEventY >= getHeight()) {
				if (getChildAt(0) != null) {
					setSelectionFromTop(getFirstVisiblePosition(),
							getChildAt(0).getTop() - 10);
				}
			}
		}
	}

	public void startDrag(Bitmap bm, int y) {
		// Removes any float left from an earlier drag before a new window is added.
		stopDrag(); // 释放已经拖动的对象
		windowParams = new WindowManager.LayoutParams(); // windowParams 相关参数
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		windowParams.y = y - dragPoint + dragOffset;

		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The window is neither focusable nor touchable, so the float never takes the events the
		// list is tracking.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE); // "window"
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}

	public void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
			itemView.setBackgroundColor(mContext.getResources().getColor(R.color.touming_color));
		}
	}

	// 拖动完成后数据的插入
	private void insertLastData(int position) {
		SelfStock moveitems = mSelectAdapter.getItem(position); // 获取占位的对象
		mSelectAdapter.remove(moveitems); // 从占位单元中删除

		mSelectAdapter.insertLastData(moveitem, position);
	}

	// 拖动执行，在Move方法中执行
	public void onDrag(int x, int y) {
		int tempPosition;
		// The parameter x holds the list-relative y. It is clamped to 0 through getHeight() so
		// pointToPosition can still find an edge row after the finger leaves the list.
		if (x < 0) {
			x = 0;
		} else if (x > getHeight()) {
			x = getHeight();
		}
		postInvalidate();
		if (dragImageView != null) {
			windowParams.alpha = 0.8f;
			// Places the float at the raw screen y minus the grab offset, keeping the touched
			// point under the finger.
			windowParams.y = y - dragPoint;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
		// Probes at x 0 with the clamped y; a point on a divider or past the last row gives
		// INVALID_POSITION, and the step is skipped.
		tempPosition = pointToPosition(0, x);// 如果点击位置无效则忽略此次处理以保证拖动不会发生问题
		if (tempPosition != INVALID_POSITION) {
			onDrop(tempPosition);
		}
	}
	
	private void showTip() {
		if (System.currentTimeMillis() - timeMill > 3000) {
			ToastMaker.showToast(mContext, "置顶数量已达上限");
			timeMill = System.currentTimeMillis();
		}
	}

	// 位置移动
	public void onDrop(int y) {
		// Moves down are always applied. A move up is refused, with a tip, when the adapter
		// reports 30 or more pinned items, the target row is pinned and the dragged item is not.
		if (y > savePosition) {
			ChangeItemDown(savePosition, y);
			savePosition = y;
		} else if (y < savePosition) {
			// 置顶上限控制
			if (mSelectAdapter.getTopNum() >= 30
					&& mSelectAdapter.getItem(y).pingTop
					&& moveitem.pingTop == false) {
				showTip();
			} else {
				ChangeItemUp(savePosition, y);
				savePosition = y;
			}
		}
	}

	// 向下移动
	private void ChangeItemDown(int start, int end) {
		// Example: [A,P,B,C] with start 1 and end 2. n is B; removing P and then B leaves [A,C];
		// inserting B at 1 and then P at 2 gives [A,B,P,C].
		SelfStock n = mSelectAdapter.getItem(end);
		mSelectAdapter.remove(mSelectAdapter.getItem(start));
		mSelectAdapter.remove(n);
		mSelectAdapter.insert(n, start);
		mSelectAdapter.insert(mReplaceString, end);
	}

	// 向上移动
	private void ChangeItemUp(int start, int end) {
		// Example: [A,B,P,C] with start 2 and end 1. n is B; removing P and then B leaves [A,C];
		// inserting P at 1 gives [A,P,C], and then B at 2 gives [A,P,B,C].
		SelfStock n = mSelectAdapter.getItem(end);
	    mSelectAdapter.remove(mSelectAdapter.getItem(start));
		mSelectAdapter.remove(n);
		mSelectAdapter.insert(mReplaceString, end);
		mSelectAdapter.insert(n, start);
	}
}
