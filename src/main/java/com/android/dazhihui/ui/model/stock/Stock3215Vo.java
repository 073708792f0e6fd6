/*
 * Uses the same row layout as the 3214 record without ldxs. decode reads code, name, den, zx and
 * zdf in that order, and the getters format them. checkIsSelfStock caches, for isSelfStock,
 * whether code is in SelfSelectedStockManager.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;

public class Stock3215Vo {

	public static final int UP_COLOR_WHITE = SelfStock.UP_WHITE;
	public static final int DOWN_COLOR_WHITE = SelfStock.DOWN_WHITE;

	public String code;
	public String name;
	public int den;
	public int zx;
	public int zdf;

	/**
	 * Holds the result of the last checkIsSelfStock call; it is false before the first call.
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

	public int getColor() {
		if (zdf == 0) {
			return -7829368;
		} else if (zdf > 0) {
			return UP_COLOR_WHITE;
		} else {
			return DOWN_COLOR_WHITE;
		}
	}


	/**
	 * Field order must match the packet exactly; on any exception this returns false, and the
	 * fields read before the failure stay replaced.
	 */
	public boolean decode(PacketReader in) {

		try {

			code = in.readString();
			name = in.readString();
			den = in.readByte();
			zx = in.readInt();
			zdf = in.readInt();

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
