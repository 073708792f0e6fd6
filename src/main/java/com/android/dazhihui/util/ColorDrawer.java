/*
 * Supplies rise, fall and flat colours: a lazily created singleton holds two Drawer sets, and
 * getDrawer returns the white set for ColorScheme.WHITE and the dark set for any other scheme.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.ui.screen.ColorScheme;

/**
 * 按皮肤给涨跌取色：涨为红、跌为绿、平为灰
 */
public class ColorDrawer {

	/** 一套涨跌颜色 */
	public static class Drawer {
		private final int up;
		private final int down;
		private final int flat;

		public Drawer(int up, int down, int flat) {
			this.up = up;
			this.down = down;
			this.flat = flat;
		}

		/** 按差值的符号取色 */
		public int getColor(int delta) {
			return delta > 0 ? up : delta < 0 ? down : flat;
		}

		/** 现价与比较价（任一为0时按平） */
		public int getColor(int value, int base) {
			// Value 1050 against base 1000 gives 50, so the up colour; a zero price on either side
			// counts as flat.
			return getColor(value == 0 || base == 0 ? 0 : value - base);
		}
	}

	private static ColorDrawer instance;

	private final Drawer black = new Drawer(0xffef3939, 0xff4ca92a, 0xff7c8794);

	private final Drawer white = new Drawer(0xffe30000, 0xff388f3c, 0xff333333);

	public static synchronized ColorDrawer getInstance() {
		if (instance == null) {
			instance = new ColorDrawer();
		}
		return instance;
	}

	/** 某一界面在某皮肤下的涨跌颜色 */
	public Drawer getDrawer(String name, ColorScheme scheme) {
		return scheme == ColorScheme.WHITE ? white : black;
	}
}
