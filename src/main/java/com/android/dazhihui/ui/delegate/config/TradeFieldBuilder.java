/*
 * Builds table headers for a stock type from the locally stored dynamic header record, and extends
 * the comma-separated field list kept under key "1325" of a QueryResult2. fetchHeaders returns a
 * two-row array, display names then field ids, falling back to a single empty entry in each row.
 * The three getters forward to it unchanged. Each addGroup method reads the "1325" value, whose
 * first element is a count followed by ids, raises the count by the number of ids it appends, and
 * writes the result back into the same object, which it also returns.
 */
package com.android.dazhihui.ui.delegate.config;

import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;

public class TradeFieldBuilder {
	
	/** 
	 * 动态表头
	 */
	public static String[][] fetchHeaders(String stockType) {
		// The database is read only when the current activity and its application are both
		// non-null. Otherwise fieldInfo stays null and the fallback below is used.
		String[] fieldInfo = null;
		if (null != PushManager.getInstance().getCurrentActivity() 
				&& null != PushManager.getInstance().getCurrentActivity().getApplication()) {
			fieldInfo 
			= DelegateDataBase.getInstance().fetchDynamicHeader(TradeHelper.dynamicHeaderKey, stockType);
		}
		String[] names = null;
		String[] fields = null;
		String[][] result = new String[2][];
			
		// Fallback gives each row length 1, holding an empty string, rather than an empty array.
		if (null == fieldInfo) {
			names = new String[] {""};
			fields = new String[] {""};
			result[0] = names;
			result[1] = fields;
			return result;
		}
		
		// fieldInfo[0] holds comma-separated names and fieldInfo[1] the matching field ids; "A,B"
		// splits to {"A","B"}. String.split drops trailing empty entries, so "A,B," also gives
		// two.
		String header = fieldInfo[0];
		names = header.split(",");
		header = fieldInfo[1];
		fields = header.split(",");
		result[0] = names;
		result[1] = fields;
		return result;
	}
	
	/**
	 * Returns exactly what fetchHeaders gives for the same type, rereading the database on each
	 * call.
	 */
	public static String[][] getHeaderFields(String stockType) {
		return fetchHeaders(stockType);
	}

	public static String[][] getHeadersAndFields(String stockType) {
		return fetchHeaders(stockType);
	}

	public static String[][] getFundDetailFields(String stockType) {
		return fetchHeaders(stockType);
	}

	/**
	 * The passed object is modified in place. Calling the same method twice on it appends its ids
	 * twice and raises the count twice.
	 */
	public static QueryResult2 addGroupOne(QueryResult2 qRet){
		// Expects "count,id,id,...". A comma must be present, since indexOf returning -1 makes
		// substring(0, -1) throw. The text before the first comma must parse as an integer, or
		// Integer.valueOf throws.
		String fields = qRet.getString("1325");
		int index = fields.indexOf(",");
		String nums = fields.substring(0,index); 
		StringBuilder sb = new StringBuilder();
		StringBuilder appendFied = new StringBuilder().append("12655").append(",")
				.append("12657").append(",").append("12667").append(",").append("12659")
				.append(",").append("12661").append(",").append("12663").append(",")
				.append("12665").append(",").append("12677").append(",").append("12775")
				.append(",").append("12777").append(",").append("12779").append(",")
				.append("12815").append(",").append("12817").append(",").append("12819")
				.append(",").append("12821").append(",").append("12823");
		// Worked example: "2,10,11" gives nums "2" and append "10,11", so the new value is
		// "18,10,11,12655,...,12823", which is 2 plus the 16 appended ids. For "0," the remainder
		// is empty and the result starts "16,12655".
		int intNum = Integer.valueOf(nums);
		String append = fields.substring(index+1, fields.length());
		// The separator before the new ids is added only when ids already follow the count, so no
		// empty entry appears.
		qRet.put("1325", sb.append(intNum + 16).append(",").append(append)
				.append(append.length() > 0 ? "," : "").append(appendFied).toString());
		return qRet;
		
	}

	/**
	 * Same pattern with five ids, so the count rises by 5; "1,7" becomes
	 * "6,7,12849,12861,12863,12865,12855".
	 */
	public static QueryResult2 addGroupTwo(QueryResult2 qRet){
		String fields = qRet.getString("1325");
		int index = fields.indexOf(",");
		String nums = fields.substring(0,index); 
		StringBuilder sb = new StringBuilder();
		StringBuilder appendFied = new StringBuilder().append("12849").append(",")
				.append("12861").append(",").append("12863").append(",").append("12865")
				.append(",").append("12855");
		int intNum = Integer.valueOf(nums);
		String append = fields.substring(index+1, fields.length());
		qRet.put("1325", sb.append(intNum + 5).append(",").append(append)
				.append(append.length() > 0 ? "," : "").append(appendFied).toString());
		return qRet;
		
	}
	
	/**
	 * Appends three ids; "0," becomes "3,12935,12927,12925" because the empty remainder adds no
	 * separator.
	 */
	public static QueryResult2 addGroupThree(QueryResult2 qRet){
		String fields = qRet.getString("1325");
		int index = fields.indexOf(",");
		String nums = fields.substring(0,index); 
		StringBuilder sb = new StringBuilder();
		StringBuilder appendFied = new StringBuilder().append("12935").append(",")
				.append("12927").append(",").append("12925");
		int intNum = Integer.valueOf(nums);
		String append = fields.substring(index+1, fields.length());
		qRet.put("1325", sb.append(intNum + 3).append(",").append(append).append(append.length() > 0 ? "," : "")
				.append(appendFied).toString());
		return qRet;
		
	}
	
	/**
	 * Same shape as addGroupThree with a different set of three ids; the count rises by 3.
	 */
	public static QueryResult2 addGroupFour(QueryResult2 qRet){
		String fields = qRet.getString("1325");
		int index = fields.indexOf(",");
		String nums = fields.substring(0,index); 
		StringBuilder sb = new StringBuilder();
		StringBuilder appendFied = new StringBuilder().append("12939").append(",")
				.append("12511").append(",").append("12523");
		int intNum = Integer.valueOf(nums);
		String append = fields.substring(index+1, fields.length());
		qRet.put("1325", sb.append(intNum + 3).append(",").append(append).append(append.length() > 0 ? "," : "")
				.append(appendFied).toString());
		return qRet;
		
	}
	
	/**
	 * Appends eight ids after any existing ones and raises the count by 8.
	 */
	public static QueryResult2 addGroupFive(QueryResult2 qRet){
		String fields = qRet.getString("1325");
		int index = fields.indexOf(",");
		String nums = fields.substring(0,index); 
		StringBuilder sb = new StringBuilder();
		StringBuilder appendFied = new StringBuilder().append("12693").append(",")
				.append("12699").append(",").append("12703").append(",").append("12705")
				.append(",").append("12709").append(",").append("12707").append(",").append("12697")
				.append(",").append("12711");
		int intNum = Integer.valueOf(nums);
		String append = fields.substring(index+1, fields.length());
		qRet.put("1325", sb.append(intNum + 8).append(",").append(append).append(append.length() > 0 ? "," : "")
				.append(appendFied).toString());
		return qRet;
		
	}
	
	/**
	 * Same output shape as the ternary form above. Existing ids, when present, are followed by a
	 * comma before the new ones.
	 */
	public static QueryResult2 addGroupSix(QueryResult2 qRet){
		String fields = qRet.getString("1325");
		int index = fields.indexOf(",");
		String nums = fields.substring(0,index); 
		StringBuilder sb = new StringBuilder();
		StringBuilder appendField = new StringBuilder().append("12345").append(",")
				.append("12347");
		int intNum = Integer.valueOf(nums);
		String append = fields.substring(index+1, fields.length());
		// Count first, then the separator; "3,1,2,3" becomes "5,1,2,3,12345,12347".
		sb.append(intNum + 2);
		sb.append(",");
		if(append != null && append.length() > 0){
			sb.append(append);
			sb.append(",");
		}
		qRet.put("1325", sb.append(appendField).toString());
		return qRet;
		
	}
	
	/**
	 * Appends a single id, so "0," becomes "1,12427".
	 */
	public static QueryResult2 addGroupSeven(QueryResult2 qRet){
		String fields = qRet.getString("1325");
		int index = fields.indexOf(",");
		String nums = fields.substring(0,index); 
		StringBuilder sb = new StringBuilder();
		StringBuilder appendField = new StringBuilder().append("12427");
		int intNum = Integer.valueOf(nums);
		String append = fields.substring(index+1, fields.length());
		sb.append(intNum + 1);
		sb.append(",");
		if(append != null && append.length() > 0){
			sb.append(append);
			sb.append(",");
		}
		qRet.put("1325", sb.append(appendField).toString());
		return qRet;
		
	}
	
	/**
	 * The increment 24 matches the 24 ids listed below, so changing the list means changing the
	 * increment too.
	 */
	public static QueryResult2 addGroupEight(QueryResult2 qRet){
		String fields = qRet.getString("1325");
		int index = fields.indexOf(",");
		String nums = fields.substring(0,index); 
		StringBuilder sb = new StringBuilder();
		StringBuilder appendField = new StringBuilder().append("12191").append(",")
				.append("12195").append(",").append("12199").append(",")
				.append("12207").append(",").append("12209").append(",").append("12211").append(",")
				.append("12217").append(",").append("12219").append(",").append("12221").append(",")
				.append("12215").append(",").append("12285").append(",").append("12287").append(",")
				.append("12289").append(",").append("12291").append(",").append("12329").append(",")
				.append("12341").append(",").append("12203").append(",").append("12249").append(",")
				.append("12287").append(",").append("12403").append(",").append("12411").append(",")
				.append("12407").append(",").append("12979").append(",").append("12419");
		int intNum = Integer.valueOf(nums);
		String append = fields.substring(index+1, fields.length());
		sb.append(intNum + 24);
		sb.append(",");
		if(append != null && append.length() > 0){
			sb.append(append);
			sb.append(",");
		}
		qRet.put("1325", sb.append(appendField).toString());
		return qRet;
		
	}
	
	/**
	 * Appends thirteen ids, some in the 22xxx range, and raises the count by 13 to match.
	 */
	public static QueryResult2 addGroupNine(QueryResult2 qRet){
		String fields = qRet.getString("1325");
		int index = fields.indexOf(",");
		String nums = fields.substring(0,index); 
		StringBuilder sb = new StringBuilder();
		StringBuilder appendField = new StringBuilder().append("12519").append(",")
				.append("12599").append(",").append("12601").append(",").append("12623")
				.append(",").append("22027").append(",").append("22077").append(",")
				.append("22079").append(",").append("22085").append(",").append("22087").append(",")
				.append("22091").append(",").append("22093").append(",").append("22095")
				.append(",").append("22033");
		int intNum = Integer.valueOf(nums);
		String append = fields.substring(index+1, fields.length());
		// The added constant must equal the number of ids in appendField, or the leading count
		// stops matching the list length.
		sb.append(intNum + 13);
		sb.append(",");
		if(append != null && append.length() > 0){
			sb.append(append);
			sb.append(",");
		}
		qRet.put("1325", sb.append(appendField).toString());
		return qRet;
		
	}
}
