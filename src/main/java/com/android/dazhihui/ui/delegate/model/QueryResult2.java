package com.android.dazhihui.ui.delegate.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 交易请求与应答的数据体。
 * <p>
 * 数据体是以 \u0001 分隔的 "字段号=值" 文本：
 * 请求以 21004=功能号 开头，其后是各个字段；批量请求带 21000=条数，每条以 21002=序号 开始、21003=序号 结束。
 * 应答以 21004=功能号、21008=错误码、21009=提示信息、21000=条数 开头，其后每条记录以 21002=序号 开始、
 * 21003=序号 结束；错误码缺省或为 0 表示成功。
 * </p>
 */
public class QueryResult2 {

	private static final char SEPARATOR = '\u0001';
	private static final String KEY_FUNCTION = "21004";
	private static final String KEY_COUNT = "21000";
	private static final String KEY_ROW_BEGIN = "21002";
	private static final String KEY_ROW_END = "21003";
	private static final String KEY_ERROR_CODE = "21008";
	private static final String KEY_MESSAGE = "21009";

	private String functionId;
	/** 请求字段或应答头字段，按加入顺序 */
	private final List<String[]> fields = new ArrayList<String[]>();
	/** 批量请求的各条记录 */
	private final List<List<String[]>> batchRows = new ArrayList<List<String[]>>();
	private List<String[]> currentBatchRow;
	private int batchCount = -1;
	private String rawData;

	/** 应答记录 */
	private Hashtable<String, String>[] rows = newRows(0);
	private String content;
	/** 由功能号建立的请求（而非解析得到的应答） */
	private boolean request;

	public QueryResult2(String functionId) {
		this.functionId = functionId == null ? "" : functionId;
		this.request = true;
	}

	private QueryResult2() {
	}

	@SuppressWarnings("unchecked")
	private static Hashtable<String, String>[] newRows(int n) {
		return new Hashtable[n];
	}

	// ---------------------------------------------------------------- 请求

	public QueryResult2 put(String key, String value) {
		setField(fields, key, value);
		return this;
	}

	public QueryResult2 put(String key, int value) {
		return put(key, String.valueOf(value));
	}

	public QueryResult2 put(String key, long value) {
		return put(key, String.valueOf(value));
	}

	private static void setField(List<String[]> list, String key, String value) {
		String v = value == null ? "" : value;
		// 空字段号可重复出现，其余字段号后写的覆盖先写的
		if (key != null && key.length() > 0) {
			for (String[] f : list) {
				if (f[0].equals(key)) {
					f[1] = v;
					return;
				}
			}
		}
		list.add(new String[]{key == null ? "" : key, v});
	}

	/** 批量请求：设定条数 */
	public QueryResult2 beginBatch(int count) {
		batchCount = count;
		return this;
	}

	/** 批量请求结束，条数以最后给出的为准 */
	public QueryResult2 endBatch(int count) {
		batchCount = count;
		currentBatchRow = null;
		return this;
	}

	public QueryResult2 beginItem(int index) {
		currentBatchRow = new ArrayList<String[]>();
		while (batchRows.size() <= index) {
			batchRows.add(new ArrayList<String[]>());
		}
		batchRows.set(index, currentBatchRow);
		return this;
	}

	public QueryResult2 endItem(int index) {
		currentBatchRow = null;
		return this;
	}

	public QueryResult2 putItem(String key, String value) {
		if (currentBatchRow == null) {
			beginItem(batchRows.size());
		}
		setField(currentBatchRow, key, value);
		return this;
	}

	public QueryResult2 putItem(String key, int value) {
		return putItem(key, String.valueOf(value));
	}

	/** 直接给出已拼好的字段文本（\u0001 分隔），附在功能号之后 */
	public void setRawData(String raw) {
		rawData = raw;
	}

	/** 请求文本 */
	private String toRequestText() {
		StringBuilder sb = new StringBuilder();
		append(sb, KEY_FUNCTION, functionId);
		for (String[] f : fields) {
			append(sb, f[0], f[1]);
		}
		if (batchCount >= 0 || !batchRows.isEmpty()) {
			int count = batchCount >= 0 ? batchCount : batchRows.size();
			append(sb, KEY_COUNT, String.valueOf(count));
			for (int i = 0; i < batchRows.size(); i++) {
				append(sb, KEY_ROW_BEGIN, String.valueOf(i));
				for (String[] f : batchRows.get(i)) {
					append(sb, f[0], f[1]);
				}
				append(sb, KEY_ROW_END, String.valueOf(i));
			}
		}
		if (rawData != null) {
			sb.append(rawData);
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, String value) {
		sb.append(key).append('=').append(value).append(SEPARATOR);
	}

	/** 改为功能号 functionId、资金账号 account（1016）的请求 */
	public QueryResult2 build(String functionId, String account) {
		this.functionId = functionId == null ? "" : functionId;
		return put("1016", account);
	}

	/** 请求数据体 */
	public byte[] build() {
		return encodeText(toRequestText());
	}

	/** 与 DataBuffer.decodeString 对应的编码 */
	public static byte[] encodeText(String text) {
		if (DecodeSettings.gbkFlag || DecodeSettings.altGbkFlag) {
			try {
				return text.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				return text.getBytes();
			}
		}
		return DataBuffer.toModifiedUtf8(text);
	}

	// ---------------------------------------------------------------- 应答

	public static QueryResult2 parse(byte[] body) {
		QueryResult2 result = new QueryResult2();
		if (body == null) {
			return result;
		}
		String text;
		try {
			text = DataBuffer.decodeString(body);
		} catch (RuntimeException e) {
			// 不是修改版 UTF-8 的数据体按标准 UTF-8 读
			text = new String(body, java.nio.charset.Charset.forName("UTF-8"));
		}
		result.parseText(text);
		return result;
	}

	private void parseText(String text) {
		content = text;
		List<Hashtable<String, String>> list = new ArrayList<Hashtable<String, String>>();
		Hashtable<String, String> row = null;
		int start = 0;
		int len = text.length();
		while (start < len) {
			int end = text.indexOf(SEPARATOR, start);
			if (end < 0) {
				end = len;
			}
			String item = text.substring(start, end);
			start = end + 1;
			int eq = item.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = item.substring(0, eq);
			String value = item.substring(eq + 1);
			if (row == null) {
				if (KEY_ROW_BEGIN.equals(key)) {
					row = new Hashtable<String, String>();
					list.add(row);
				} else if (KEY_FUNCTION.equals(key)) {
					functionId = value;
				} else {
					setField(fields, key, value);
				}
			} else if (KEY_ROW_END.equals(key)) {
				row = null;
			} else if (KEY_ROW_BEGIN.equals(key)) {
				row = new Hashtable<String, String>();
				list.add(row);
			} else {
				row.put(key, value);
			}
		}
		rows = list.toArray(newRows(list.size()));
	}

	/** 应答原文，没有应答数据体时为 null；请求则为请求文本 */
	public String getContent() {
		return request ? toRequestText() : content;
	}

	public String getFunctionId() {
		return functionId;
	}

	private String header(String key) {
		for (String[] f : fields) {
			if (f[0].equals(key)) {
				return f[1];
			}
		}
		return null;
	}

	/** 请求字段或应答头字段的值，没有时为 null */
	public String getString(String key) {
		return header(key);
	}

	public int getErrorCode() {
		String code = header(KEY_ERROR_CODE);
		if (code == null || code.trim().length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(code.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public boolean isSuccess() {
		return content != null && getErrorCode() == 0;
	}

	public String getMessage() {
		String msg = header(KEY_MESSAGE);
		return msg == null ? "" : msg;
	}

	public int getRowCount() {
		return rows.length;
	}

	/** 第 row 条记录的字段值；没有该条或该字段时为 null */
	public String getString(int row, String key) {
		if (row < 0 || row >= rows.length || key == null) {
			return null;
		}
		return rows[row].get(key);
	}

	public String getStringOrDefault(int row, String key, String def) {
		String v = getString(row, key);
		return v == null ? def : v;
	}

	/** 应答头的整数字段（没有时找第一条记录），都没有或不是数字时为 -1 */
	public int getInt(String key) {
		String v = header(key);
		if (v == null) {
			v = getString(0, key);
		}
		if (v == null) {
			return -1;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** 第 row 条记录的整数字段，没有或不是数字时为 -1 */
	public int getInt(int row, String key) {
		String v = getString(row, key);
		if (v == null) {
			return -1;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public Hashtable<String, String>[] getRows() {
		return rows;
	}

	public void setRows(Hashtable<String, String>[] data) {
		rows = data == null ? newRows(0) : data;
	}

	/** 从应答原文中取某字段的值（第一次出现），没有时为 null */
	public String getExtraValue(String text, String key) {
		if (text == null || key == null) {
			return null;
		}
		String mark = key + "=";
		int pos = text.startsWith(mark) ? 0 : -1;
		if (pos < 0) {
			pos = text.indexOf(SEPARATOR + mark);
			if (pos < 0) {
				return null;
			}
			pos++;
		}
		pos += mark.length();
		int end = text.indexOf(SEPARATOR, pos);
		return end < 0 ? text.substring(pos) : text.substring(pos, end);
	}

}
