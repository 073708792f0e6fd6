/*
 * Abstract base view for hand-drawn controls, keeping its bounds as x, y, width and height copied
 * from a Rectangle, plus focus, tab order and active flags. Input hooks are empty so subclasses
 * override only the events they handle, and the context must be a WindowsManager because both
 * constructors cast it.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.view.View;

import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;

/**
 * 所有单控件的抽象类
 */
public abstract class Control extends View {

	/**
	 * 坐标
	 */
	public int x, y;

	/**
	 * 宽
	 */
	public int width;

	/**
	 * 长
	 */
	public int height;
	/**
	 * 在该控件没有获取焦点的状态下记住鼠标上一次滑动条的位置
	 */
	public int beginY;

	/**
	 * 可见性
	 */
	public boolean visible, isFocus;

	protected WindowsManager application;

	protected int tabIndex = 0;

	protected boolean isActive = false;

	public Rectangle rect = null;

	public Control(android.content.Context context) {
		super(context);
		application = (WindowsManager) context;
	}

	public Control(android.content.Context context, Rectangle rect) {
		super(context);
		application = (WindowsManager) context;
		width = rect.getWidth();
		height = rect.getHeight();
		x = rect.getX();
		y = rect.getY();
		this.rect = rect;
	}

	public void setBeginY(int y) {
		beginY = y;
	}

	/**
	 * Copies the four bounds fields and keeps the Rectangle itself; subclasses that override this
	 * call it first, since their layout reads x, y, width and height.
	 */
	public void setRect(Rectangle rect) {
		width = rect.getWidth();
		height = rect.getHeight();
		x = rect.getX();
		y = rect.getY();
		this.rect = rect;
	}

	public void onPressed(int keyCode) {
	}

	public void onReleased(int keyCode) {
	}

	public void onPointerPressed(int evtX, int evtY) {
	}

	public void onPointerReleased(int evtX, int evtY) {
	}

	public void onPointerDragged(int evtX, int evtY) {
	}
	
	/**
	 * 长按
	 * @param evtX
	 * @param evtY
	 */
	public void onLongPress(int evtX, int evtY) {
	}

	/**
	 * isActive is changed only by this pair of methods, so subclasses can read it to know whether
	 * they currently hold the active state.
	 */
	public void onActive() {
		isActive = true;
	}

	public void onLostActive() {
		isActive = false;
	}

	public void setTabIndex(int index) {
		tabIndex = index;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public boolean isActive() {
		return isActive;
	}

	/**
	 * Clean up this control.
	 */
	public abstract void cleanUp();

}
