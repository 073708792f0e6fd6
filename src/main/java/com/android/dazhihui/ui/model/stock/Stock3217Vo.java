/*
 * Decodes a descriptive record (codes, names, conversion ratios, dates and rates) field by field
 * from a PacketReader. getZh formats the ratio of cdr2base to base2cdr.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Stock3217Vo {

	public String code;
	public String name;
	public float cdr2base;
	public float base2cdr;
	public String nameISIN; // International Securities Identification Number
	public String baseCode;
	public String depositoryCode;
	public String depositoryName;
	public int startDate;
	public int endDate;
	public int listDate;
	public float trusteeshipRate;
	public float dr2baseRate;
	public float base2drRate;

	/**
	 * Reads fourteen fields in a fixed order; any exception returns false, and the fields read
	 * before it keep their new values.
	 */
	public boolean decode(PacketReader in) {

		try {

			code = in.readString();
			name = in.readString();
			cdr2base = in.readFloat();
			base2cdr = in.readFloat();
			nameISIN = in.readString();
			baseCode = in.readString();
			depositoryCode = in.readString();
			depositoryName = in.readString();
			startDate = in.readInt();
			endDate = in.readInt();
			listDate = in.readInt();
			trusteeshipRate = in.readFloat();
			dr2baseRate = in.readFloat();
			base2drRate = in.readFloat();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Zero in either ratio gives "--"; otherwise cdr2base/base2cdr is rounded half-up to two
	 * places, so 10 and 1 give "10.00", and 1 and 3 give "0.33".
	 */
	public String getZh(){
		if(base2cdr ==0 || cdr2base == 0){
			return  "--";
		}else{
			return new BigDecimal((1.0*cdr2base)/(1.0*base2cdr)).
					setScale(2,RoundingMode.HALF_UP).toString();
		}
	}

	private String getFloatString(float zh){
		return BigDecimal.valueOf(zh).stripTrailingZeros().toPlainString();
	}

}
