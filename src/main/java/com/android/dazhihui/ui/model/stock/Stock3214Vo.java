/*
 * Decodes one quote row (code, name, den, zx, zdf, ldxs) from a PacketReader and exposes a
 * formatted price, scaled percentages and an up/down color. checkIsSelfStock must be called before
 * isSelfStock reflects whether the code is in SelfSelectedStockManager.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;

public class Stock3214Vo {

	public static final int UP_COLOR_WHITE = SelfStock.UP_WHITE;
	public static final int DOWN_COLOR_WHITE = SelfStock.DOWN_WHITE;

	public String code;
	public String name;
	public int den;
	public int zx;
	public int zdf;
	public int ldxs;


	/**
	 * Stays false until checkIsSelfStock runs, and changes only when that method is called again.
	 */
	private boolean isSelfStock;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getZx() {
		return Drawer.formatPrice(zx, den);
	}

	public float getZdf() {
		return zdf / 100.0f;
	}

	/**
	 * ldxs is sent scaled by 100, so 250 gives 2.5f.
	 */
	public float getLdxs() {
		return ldxs / 100.0f;
	}

	public int getColor() {
		if (zdf == 0) {
			return -7829368;
		} else if (zdf > 0) {
			return UP_COLOR_WHITE;
		} else {
			return DOWN_COLOR_WHITE;
		}
	}

	public boolean decode(PacketReader in) {

		try {

			code = in.readString();
			name = in.readString();

			den = in.readByte();
			zx = in.readInt();
			zdf = in.readInt();
			ldxs = in.readInt();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void checkIsSelfStock() {
		isSelfStock = SelfSelectedStockManager.getInstance().isSelfStock(code);
	}

	public boolean isSelfStock() {
		return isSelfStock;
	}

}
