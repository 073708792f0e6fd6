/*
 * Holds one decoded record that pairs a CDR quote with its base quote, and turns the raw integers
 * into display text, percentages and colors. decode reads the fields from a PacketReader in a
 * fixed order. The getters format prices with Drawer.formatPrice, using each side's own den.
 * getyj, getyjl and getyjColor compare zhjgCDR with zxBase through those formatted strings.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;

public class Stock3213Vo {

	public static final int UP_COLOR_WHITE = SelfStock.UP_WHITE;
	public static final int DOWN_COLOR_WHITE = SelfStock.DOWN_WHITE;

	public String codeCDR;
	public String nameCDR;
	public int denCDR;
	public int zxCDR;
	public int zdfCDR;
	public int zhjgCDR;

	public String codeBase;
	public String nameBase;
	public int denBase;
	public int zxBase;
	public int zdfBase;

	public String getCodeCDR() {
		return codeCDR;
	}

	public String getNameCDR() {
		return nameCDR;
	}

	public int getDenCDR() {
		return denCDR;
	}

	public String getZxCDR() {
		return Drawer.formatPrice(zxCDR, denCDR);
	}

	/**
	 * zdfCDR arrives scaled by 100, so 125 gives 1.25f; getZdfBase uses the same scale.
	 */
	public float getZdfCDR() {
		return zdfCDR / 100.0f;
	}

	public String getZhjgCDR() {
		return Drawer.formatPrice(zhjgCDR, denCDR);
	}

	/**
	 * Zero maps to the fixed value -7829368, a positive value to the up color and a negative value
	 * to the down color; getZdfBaseColor follows the same rule.
	 */
	public int getZdfCDRColor() {
		if (zdfCDR == 0) {
			return -7829368;
		} else if (zdfCDR > 0) {
			return UP_COLOR_WHITE;
		} else {
			return DOWN_COLOR_WHITE;
		}
	}

	public String getCodeBase() {
		return codeBase;
	}

	public String getNameBase() {
		return nameBase;
	}

	public int getDenBase() {
		return denBase;
	}

	public String getZxBase() {
		return Drawer.formatPrice(zxBase, denBase);
	}

	public float getZdfBase() {
		return zdfBase / 100.0f;
	}

	public int getZdfBaseColor() {
		if (zdfBase == 0) {
			return -7829368;
		} else if (zdfBase > 0) {
			return UP_COLOR_WHITE;
		} else {
			return DOWN_COLOR_WHITE;
		}
	}

	/**
	 * Works on the formatted strings rather than the raw ints, so each side's den is already
	 * applied; "--" from either side gives "--". For example, "10.50" minus "10.20" gives 0.30,
	 * formatted to two decimals.
	 */
	public String getyj(){
		String cdr = getZhjgCDR();
		String base = getZxBase();
		if(cdr.equals("--") || base.equals("--")){
			return "--";
		}else{
			float yj = Float.valueOf(cdr)-Float.valueOf(base);
			return Drawer.formatNumberWithDecimal(yj,2)+"";
		}
	}

	public int getyjColor(){
		String yj = getyj();
		// Relies on the two-decimal text from getyj: exactly "0.00" counts as no change, and a
		// leading minus sign counts as negative.
		if(yj.equals("--") || yj.equals("0.00")){
			return -7829368;
		}else if(yj.startsWith("-")){
			return DOWN_COLOR_WHITE;
		}else{
			return UP_COLOR_WHITE;
		}
	}

	/**
	 * Gives the gap as a percentage of zxBase: "10.50" against "10.00" gives 0.5*100/10, shown as
	 * "5.00%".
	 */
	public String getyjl(){
		String cdr = getZhjgCDR();
		String base = getZxBase();
		if(cdr.equals("--") || base.equals("--")){
			return "--";
		}else{
			float yj = Float.valueOf(cdr)-Float.valueOf(base);
			return Drawer.formatNumberWithDecimal(yj*100/Float.valueOf(base),2)+"%";
		}
	}


	public boolean decode(PacketReader in) {

		try {

			codeCDR = in.readString();
			nameCDR = in.readString();
			denCDR = in.readByte();
			zxCDR = in.readInt();
			zdfCDR = in.readInt();
			zhjgCDR = in.readInt();

			codeBase = in.readString();
			// The base group is present only when codeBase is non-empty; otherwise the base fields
			// are not read and keep whatever values they held before.
			if (codeBase.length() > 0) {
				nameBase = in.readString();
				denBase = in.readByte();
				zxBase = in.readInt();
				zdfBase = in.readInt();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any read failure returns false, and the fields read before the failure stay
			// overwritten.
			return false;
		}
		return true;
	}

}
