/*
 * Two colour schemes, each bound to a fixed int: BLACK is 0 and WHITE is 1.
 */
package com.android.dazhihui.ui.screen;

public enum ColorScheme {

	BLACK(0),
	WHITE(1),

	;

	private int value;

	private ColorScheme(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
