/*
 * Decodes two ints, delta and then amount, from a PacketReader and exposes them through getters;
 * decode returns false if either read throws.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

public class Stock3218Vo {

	private int delta;
	private int amount;

	public boolean decode(PacketReader in) {

		try {
			delta = in.readInt();
			amount = in.readInt();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public int getDelta() {
		return delta;
	}

	public int getAmount() {
		return amount;
	}
}
