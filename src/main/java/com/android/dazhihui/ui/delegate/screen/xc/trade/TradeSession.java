/*
 * Holds one static account key shared process-wide, initially null.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

public class TradeSession {

	public static String accountKey = null;
}
