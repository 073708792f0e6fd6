/*
 * Decodes a combined record of up to three quote groups (CDR, base, ADR) plus two trailing values,
 * and derives display strings from them. Each group starts with a code string, and its other
 * fields are read only when that code is non-empty, so the wire layout depends on those codes.
 * denBase doubles as a marker: decode first sets it to Integer.MAX_VALUE, and getzsj checks it to
 * tell whether a base group arrived. getyj, getyjl and getyjColor build on getzsj and getZxBase.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Stock3216Vo {

	public static final int UP_COLOR_WHITE = SelfStock.UP_WHITE;
	public static final int DOWN_COLOR_WHITE = SelfStock.DOWN_WHITE;

	public String codeCDR;
	public String nameCDR;
	public long zlCDR;
	public int denCDR;
	public int zxCDR;
	public int zdfCDR;
	public int zhjgCDR;
	public int zhblCDR;
	public int cdrAdd;
	public long ltfeCDR;

	public String codeBase;
	public String nameBase;
	public int denBase;
	public int zxBase;
	public int zdfBase;

	public String codeADR;
	public String nameADR;
	public int zlADR;
	public int denADR;
	public int zxADR;
	public int zdfADR;
	public int zhjgADR;
	public int zhblADR;

	/**
	 * zhblCDR is scaled by 10000, so 12345 gives 1.2345f.
	 */
	public float getZhblCDR() {
		return zhblCDR / 10000.0f;
	}

	public String getZxBase() {
		return Drawer.formatPrice(zxBase, denBase);
	}

	public String getZxCDR() {
		return Drawer.formatPrice(zxCDR, denCDR);
	}

	/**
	 * Compares the getzsj text with the base price text; "--" from either side gives "--",
	 * otherwise the difference is shown to two decimals.
	 */
	public String getyj(){
		String zsj = getzsj();
		String base = getZxBase();
		if(zsj.equals("--") || base.equals("--")){
			return "--";
		}else{
			float yj = Float.valueOf(zsj)-Float.valueOf(base);
			return Drawer.formatNumberWithDecimal(yj,2)+"";
		}
	}

	public String getyjl(){
		String zsj = getzsj();
		String base = getZxBase();
		if(zsj.equals("--") || base.equals("--")){
			return "--";
		}else{
			float yj = Float.valueOf(zsj)-Float.valueOf(base);
			return Drawer.formatNumberWithDecimal(yj*100/Float.valueOf(base),2)+"%";
		}
	}

	public int getyjColor(){
		String yj = getyj();
		if(yj.equals("--") || yj.equals("0.00")){
			return -7829368;
		}else if(yj.startsWith("-")){
			return DOWN_COLOR_WHITE;
		}else{
			return UP_COLOR_WHITE;
		}
	}

	/**
	 * zhjgCDR is formatted with denBase, not denCDR. When no base group was decoded, denBase still
	 * holds the MAX_VALUE marker and 0 is formatted instead.
	 */
	public String getzsj(){
		if(denBase == Integer.MAX_VALUE){
			return Drawer.formatPrice(0, denBase);
		}else{
			return Drawer.formatPrice(zhjgCDR, denBase);
		}
	}

	public boolean decode(PacketReader in) {
		// This marker for no base group is overwritten only when codeBase is non-empty.
		denBase = Integer.MAX_VALUE;
		try {

			codeCDR = in.readString();
			// TextUtils.isEmpty also treats a null code as empty, so a null code skips the group.
			if (!TextUtils.isEmpty(codeCDR)) {
				nameCDR = in.readString();
				zlCDR = in.readLong();
				denCDR = in.readByte();
				zxCDR = in.readInt();
				zdfCDR = in.readInt();
				zhjgCDR = in.readInt();
				zhblCDR = in.readInt();
			}

			codeBase = in.readString();
			if (!TextUtils.isEmpty(codeBase)) {
				nameBase = in.readString();
				denBase = in.readByte();
				zxBase = in.readInt();
				zdfBase = in.readInt();
			}

			codeADR = in.readString();
			if (!TextUtils.isEmpty(codeADR)) {
				nameADR = in.readString();
				// zlADR is read as a 4-byte int, while zlCDR above is read as an 8-byte long;
				// changing either width shifts every later field.
				zlADR = in.readInt();
				denADR = in.readByte();
				zxADR = in.readInt();
				zdfADR = in.readInt();
				zhjgADR = in.readInt();
				zhblADR = in.readInt();
			}

			// These two values are read after the three optional groups, whichever groups were
			// present.
			cdrAdd = in.readInt();
			ltfeCDR = in.readLong();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	public String getAdd() {
		return String.valueOf(cdrAdd);
	}

	/**
	 * Returns "--" for zero; otherwise divides by 10000 and rounds half-up to two places, so 12345
	 * gives "1.23" and 12350 gives "1.24".
	 */
	public String getZhuanhuan() {
		if (zhblCDR == 0) {
			return "--";
		}
		double zhuanhuan = zhblCDR * 1.0 / 10000;
		return String.valueOf(BigDecimal.valueOf(zhuanhuan).setScale(2, RoundingMode.HALF_UP));
	}

}
