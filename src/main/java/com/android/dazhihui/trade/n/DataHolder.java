package com.android.dazhihui.trade.n;

import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.QueryResult2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 交易请求与应答的数据体：以 \u0001 分隔的 "字段号=值" 文本，格式同 QueryResult2。
 * 请求以 21004=功能号 开头；应答的头字段（21008 错误码、21009 提示信息等）之后，
 * 每条记录以 21002=序号 开始、21003=序号 结束。
 */
public class DataHolder {
	private static final char SEPARATOR = '\u0001';

	private String functionId;
	/** 请求字段或应答头字段，按加入顺序 */
	private final List<String[]> fields = new ArrayList<String[]>();
	private final List<Hashtable<String, String>> rows = new ArrayList<Hashtable<String, String>>();
	private boolean parsed = false;

	/** functionId 为 null 时不带功能号（用作会话字段的模板） */
	public DataHolder(String functionId) {
		this.functionId = functionId;
	}

	/** 以模板的字段开始的新请求 */
	DataHolder(String functionId, DataHolder template) {
		this(functionId);
		if (template != null) {
			for (String[] f : template.fields) {
				fields.add(new String[] { f[0], f[1] });
			}
		}
	}

	public DataHolder setString(String key, String value) {
		String v = value == null ? "" : value;
		for (String[] f : fields) {
			if (f[0].equals(key)) {
				f[1] = v;
				return this;
			}
		}
		fields.add(new String[] { key, v });
		return this;
	}

	public DataHolder setInt(String key, int value) {
		return setString(key, String.valueOf(value));
	}

	/** 请求数据体 */
	public byte[] getData() {
		StringBuilder sb = new StringBuilder();
		if (functionId != null) {
			sb.append("21004=").append(functionId).append(SEPARATOR);
		}
		for (String[] f : fields) {
			sb.append(f[0]).append('=').append(f[1]).append(SEPARATOR);
		}
		return QueryResult2.encodeText(sb.toString());
	}

	public static DataHolder getFrom(byte[] data) {
		return getFrom(data == null ? null : DataBuffer.decodeString(data));
	}

	/** 解析应答文本；text 为 null 时得到一个不成功的应答 */
	public static DataHolder getFrom(String text) {
		DataHolder dh = new DataHolder(null);
		if (text == null) {
			return dh;
		}
		dh.parsed = true;
		Hashtable<String, String> row = null;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(SEPARATOR, start);
			if (end < 0) {
				end = text.length();
			}
			String item = text.substring(start, end);
			start = end + 1;
			int eq = item.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = item.substring(0, eq);
			String value = item.substring(eq + 1);
			if ("21002".equals(key)) {
				row = new Hashtable<String, String>();
				dh.rows.add(row);
			} else if ("21003".equals(key)) {
				row = null;
			} else if (row != null) {
				row.put(key, value);
			} else if ("21004".equals(key)) {
				dh.functionId = value;
			} else {
				dh.setString(key, value);
			}
		}
		return dh;
	}

	/** 应答成功：有应答且错误码缺省或为 0 */
	public boolean isOK() {
		if (!parsed) {
			return false;
		}
		String code = getString("21008");
		return code == null || code.trim().length() == 0 || "0".equals(code.trim());
	}

	public String getMessage() {
		String msg = getString("21009");
		return msg == null ? "" : msg;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** 头字段的值，没有时为 null */
	public String getString(String key) {
		for (String[] f : fields) {
			if (f[0].equals(key)) {
				return f[1];
			}
		}
		return null;
	}

	/** 第 row 条记录的字段值，没有时为 null */
	public String getString(int row, String key) {
		if (row < 0 || row >= rows.size()) {
			return null;
		}
		return rows.get(row).get(key);
	}

	/** 头字段的整数值，缺省或非数字时为 0 */
	public int getInt(String key) {
		return toInt(getString(key));
	}

	public int getInt(int row, String key) {
		return toInt(getString(row, key));
	}

	private static int toInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
