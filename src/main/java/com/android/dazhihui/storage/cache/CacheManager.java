/*
 * Key-value cache in which each value is stored as text in memory and, when a directory is given,
 * in a file named by the 32-hex MD5 of its key. put turns non-strings into Gson JSON. getString
 * checks memory before reading the file and keeps what it reads in memory. get parses the text
 * back into the requested type. Most of the other public methods forward to put, get or remove,
 * some after joining a catalog and a name into one key.
 */
package com.android.dazhihui.storage.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 键值缓存：对象以Gson的JSON形式保存在目录下（文件名为键的MD5），同时保留内存副本。
 * 字符串按原文保存。
 */
public class CacheManager {

	private final File dir;

	private final Gson gson = new Gson();

	/**
	 * Holds the stored text for each key. Entries are never evicted, so every value read or
	 * written stays in memory until it is removed.
	 */
	private final Map<String, String> memory = new HashMap<String, String>();

	public CacheManager(File dir) {
		this.dir = dir;
		// A null dir makes the cache memory-only, and each file step below is skipped.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	private File fileOf(String key) {
		return new File(dir, md5(key));
	}

	/**
	 * Produces 32 lowercase hex characters, 2 for each of the 16 digest bytes. If hashing fails,
	 * it falls back to the decimal hashCode of the key.
	 */
	private static String md5(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}

	/** 保存一个对象（字符串按原文），value为null时删除 */
	public synchronized void put(String key, Object value) {
		if (key == null) {
			return;
		}
		if (value == null) {
			remove(key);
			return;
		}
		// A String is stored as it is, not as JSON, so get with String.class gives back the same
		// text.
		String text = value instanceof String ? (String) value : gson.toJson(value);
		// The memory copy is updated before the file write, so a failed write still leaves the new
		// value readable until the process ends.
		memory.put(key, text);
		if (dir == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileOf(key));
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** 读出原文，没有时为null */
	public synchronized String getString(String key) {
		if (key == null) {
			return null;
		}
		String text = memory.get(key);
		// A memory hit, or a memory-only cache with no entry, returns without touching the disk.
		if (text != null || dir == null) {
			return text;
		}
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies the file in 4096-byte chunks until read reports no more bytes.
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			text = new String(bytes.toByteArray(), "UTF-8");
			memory.put(key, text);
			return text;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** 按类型读出对象，没有或解析失败时为null */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, Type type) {
		String text = getString(key);
		if (text == null) {
			return null;
		}
		// Text is returned raw for String.class because strings are not stored as JSON.
		if (type == String.class) {
			return (T) text;
		}
		try {
			// Text that does not parse into the type gives null, the same as a missing key.
			return (T) gson.fromJson(text, type);
		} catch (Exception e) {
			return null;
		}
	}

	public <T> T get(String key, TypeToken<T> token) {
		return get(key, token.getType());
	}

	public synchronized void remove(String key) {
		if (key == null) {
			return;
		}
		memory.remove(key);
		if (dir != null) {
			fileOf(key).delete();
		}
	}

	public boolean contains(String key) {
		return getString(key) != null;
	}

	public void putObject(String key, Object value) { put(key, value); }
	public void putCache(String key, Object value) { put(key, value); }
	public void save(String key, Object value) { put(key, value); }
	public void saveObject(String key, Object value) { put(key, value); }
	public void saveCache(String key, Object value) { put(key, value); }
	public void saveToCache(String key, Object value) { put(key, value); }

	public <T> T getObject(String key, TypeToken<T> token) { return get(key, token); }
	public <T> T getCache(String key, TypeToken<T> token) { return get(key, token); }
	public <T> T load(String key, TypeToken<T> token) { return get(key, token); }
	public <T> T loadObject(String key, TypeToken<T> token) { return get(key, token); }
	public <T> T readFromCache(String key, TypeToken<T> token) { return get(key, token); }

	private static String subKey(String name, String catalog) {
		// With name "a" and catalog "b" the key is "b/a". That key is hashed like any other, so
		// the catalog does not create a subdirectory.
		return catalog == null || catalog.length() == 0 ? name : catalog + "/" + name;
	}

	/** 按目录与名称保存 */
	public void put(String name, String catalog, Object value) { put(subKey(name, catalog), value); }
	public void saveToCache(String name, String catalog, Object value) { put(subKey(name, catalog), value); }
	public <T> T readFromCache(String name, String catalog, TypeToken<T> token) { return get(subKey(name, catalog), token); }
	public <T> T get(String name, String catalog, TypeToken<T> token) { return get(subKey(name, catalog), token); }

	public void putString(String key, String value) { put(key, value); }
	public String getString(String key, TypeToken<?> token) { return getString(key); }
	public <T> T readCache(String key, TypeToken<T> token) { return get(key, token); }
	public void removeCache(String key) { remove(key); }
	public <T> T loadList(String key, TypeToken<T> token) { return get(key, token); }
	public void saveList(String key, java.util.List<?> list) { put(key, list); }

	/** 用给定的Gson读出对象 */
	public <T> T loadObject(String key, TypeToken<T> token, Gson customGson) {
		String text = getString(key);
		if (text == null) {
			return null;
		}
		try {
			// Uses the caller's Gson here, which can carry adapters the shared instance lacks. A
			// String.class token therefore goes through JSON parsing too.
			return customGson.fromJson(text, token.getType());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 追加一条按日期记录的日志到tag下，只保留最近keepDays个日期的记录
	 */
	public synchronized void addRecord(String date, String tag, String text, int keepDays) {
		// Records are kept as date, then the list of texts for that date, stored under "record_"
		// plus the tag. A read or parse failure starts a new map.
		java.util.LinkedHashMap<String, java.util.ArrayList<String>> records = get("record_" + tag,
				new TypeToken<java.util.LinkedHashMap<String, java.util.ArrayList<String>>>() {
				});
		if (records == null) {
			records = new java.util.LinkedHashMap<String, java.util.ArrayList<String>>();
		}
		java.util.ArrayList<String> day = records.get(date);
		if (day == null) {
			day = new java.util.ArrayList<String>();
			records.put(date, day);
		}
		day.add(text);
		// LinkedHashMap keeps insertion order, so the first key is the date added earliest. For
		// example, with keepDays 3, dates d1 to d3 and a new d4, d1 is removed. A keepDays of zero
		// or less is treated as 1.
		while (records.size() > Math.max(keepDays, 1)) {
			records.remove(records.keySet().iterator().next());
		}
		put("record_" + tag, records);
	}
}
