/*
 * Turns two comma-separated rule texts held in static fields into picker data. buildDateList
 * expands dateRuleText into day labels. parseCycleTable turns cycleRuleText into value/name rows,
 * or falls back to cycleOptionTable when the text is null. lookupCycleName maps a cycle name back
 * to its value through the parsed rows. The static texts must be assigned before these calls, or
 * the null paths are taken.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import java.util.ArrayList;
import java.util.List;

public class FixedInvestSchedule extends DateTimeUtil {
	/*	固投计划   */
	/** 每个月可选日期项    */
	public static String[] monthOptions;
	/** 每周可选日期项    */
	public static String[] weekOptions;
	/** 每季度可选日期项    */
	public static String[] quarterOptions;
	/** 每年可选日期项    */
	public static String[] yearOptions;
	/** 定投规则---日    */
	public static String dateRuleText;
	/** 定投规则---周期    */
	public static String cycleRuleText;
			
	/** 定投周期,选项 值:项 如"0","每月" */
	public static String[][] cycleOptionTable = {{"0","每月"},{"1","每周"},{"2","每季度"},{"3","每年"},{"4","每天"}};
	
	/** 构建日期列表 */
	public static List<String> buildDateList() {
		if(dateRuleText == null) return null;
		ArrayList<String> dates = new ArrayList<String>();
		String[] temp = dateRuleText.split(",");
		// The header is parsed but its value is not used; a header without digits gives 0.
		parseDigits(temp[0]);
		int itemCnt = temp.length - 1;
		for (int i = 1; i <= itemCnt; i++) {
			// Each entry after the header is "key:value". Key "0" adds the value as one label. Key
			// "1" adds every number in an inclusive range, so "1:10-12" adds "10", "11" and "12".
			// Any other key is skipped.
			String[] rules = temp[i].split(":");
			String key = rules[0];
			if (key.equals("0")) {
				dates.add(rules[1]);
			} else if (key.equals("1")){
				String[] temp1 = rules[1].split("-");
				int start = parseDigits(temp1[0]);
				int end = parseDigits(temp1[1]);
				for (int j = start; j <= end; j++) {
					dates.add(String.valueOf(j));
				}
			}
		} 
		return dates;
	}

	/** 解析定投周期table */
	public static String[][] parseCycleTable() {
		if(cycleRuleText == null) return cycleOptionTable;
		String[][] options;
		String[] temp = cycleRuleText.split(",");
		parseDigits(temp[0]);
		int itemCount = temp.length - 1;
		// One row per entry after the header, so "x,0:每月,1:每周" gives two rows, {"0","每月"} and
		// {"1","每周"}.
		options = new String[itemCount][2];
		for (int i = 1; i <= itemCount; i++) {
			String[] rules = temp[i].split(":");
			options[i-1][0] = rules[0];
			options[i-1][1] = rules[1];
		}
		for (int i = 0; i < options.length; i++) {
			System.out.println(options[i][0] + ":" + options[i][1]);
		}
		return options;
	}
	
	/** 根据周期名称从选项table中获取周期值 */
	public static String lookupCycleName(String cycle) {
		// The table is parsed again on each call. The name is matched in column 1 and the value
		// comes from column 0, so "每周" with the default table gives "1". A name that is not found
		// comes back unchanged.
		return lookupPair(parseCycleTable(), cycle, 1, 0);
	}

}
