package com.android.dazhihui.widget;
import com.android.dazhihui.ui.widget.flip.ViewFlow;

/**
 * The indicator of a ViewFlow; it hears page switches through the inherited listener and exact
 * scroll offsets through onScrolled.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator is attached to the ViewFlow.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * <code>onScrolled</code> can be used to notice FlowIndicator about
	 * exact scroll events, so that the custom indicator view can be updated.
	 * The best way to explain the parameters is with a little example:
	 * <ul>
	 * <li>assume, you swipe an item, lets say it is 100px wide</li>
	 * <li>left to right scroll: h = 0; v = 0; h_old = 100; v_old = 0</li>
	 * <li>in the middle between two items : h = 50; v = 0; h_old = 50; v_old = 0</li>
	 * <li>right to left scroll (back to starting point): h = 100; v = 0; h_old =
	 * 0; v_old = 0</li>
	 * </ul>
	 * 
	 * To avoid endless loops, please use this method only, if your custom
	 * indicator does NOT implements
	 * <code>OnViewSwitchedListener</code>.
	 * 
	 * @param h
	 *            The new horizontal scroll position of the viewflow.
	 * @param v
	 *            The new vertical scroll position of the viewflow (not used till
	 *            now).
	 * @param oldh
	 *            The previous horizontal scroll position (scroll offset
	 *            position of first item).
	 * @param oldv
	 *            The previous vertical scroll position (not used till now).
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
