/*
 * Stores user settings as key/value rows in one SQLite table, where each key maps to a single text
 * column that holds ints, longs, strings, byte blobs or arrays packed into one string. Every put
 * method opens the writable database, tries an UPDATE on the key and INSERTs only when no row
 * matched, which gives upsert behaviour. Every getter opens the readable database, queries by key,
 * reads the first row and closes the cursor it put in the shared cursor field. Arrays are written
 * as elements joined by '|' and ended by '$', and the array getters parse that same form back.
 */
package com.android.dazhihui.rms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.dazhihui.util.Functions;

import java.util.Vector;

/**
 *  存储库,用来存储用户设置信息
 */
public class RmsAdapter extends SQLiteOpenHelper
{
	/**
	 * Reassigned on every put and get from getWritableDatabase or getReadableDatabase, so close()
	 * acts on whichever connection was fetched last.
	 */
	private SQLiteDatabase db;
	/**
	 * Any change to this number runs onUpgrade, which drops the table, so all saved settings are
	 * lost on a version change.
	 */
	private static final int DATABASE_VERSION = 7;   
	private static final String TABLE_NAME = "dzh_table";   
	private static final String DATABASE_NAME = "DAZHIHUI";     
 
	 public static final String FIELD_id="_id";//主键ID，自增长   
	 public static final String FIELD_TEXT="key";//String类型数据，名称    
	 public static final String FIELD_TEXT2="data"; //数据   
	    
	 /**
	  * The key column has no unique constraint, so keys stay one row each only because every put
	  * updates before it inserts.
	  */
	 private static final String DATABASE_CREATE = "create table " 
		 		+ TABLE_NAME 
		 		+ " (_id integer primary key autoincrement, " 
		 		+ "key text not null, data text not null);";  
	 /**
	  * Holds the cursor from the latest query; each query closes its cursor once it has been
	  * read.
	  */
	 private Cursor cursor; 
	 /**
	  * Nothing is opened here; the first getWritableDatabase or getReadableDatabase call creates
	  * the table or upgrades it.
	  */
	 public RmsAdapter(Context context)
	 {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	 }
	    
	 @Override
	 public void onCreate(SQLiteDatabase db)
	 {
		db.execSQL(DATABASE_CREATE);
	 }
	    /**
	     * 删除旧表并重新建表
	     */
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	    {     
	     // Drops instead of migrating, whatever oldVersion and newVersion are, and recreates the
	     // empty schema.
	     String sql = "DROP TABLE IF EXISTS " + TABLE_NAME; 
			db.execSQL(sql); 
			onCreate(db); 
	    }

	    
	    /**
	     * 存储内容
	     * @param key 键
	     * @param value 值
	     */
		public void put(String key, byte[] value) 
		{ 
			// Upsert: update() returns how many rows had this key, and the insert runs only when
			// that count is 0, so repeated puts keep one row per key.
			db = getWritableDatabase(); 
			int rows=0;
			ContentValues cv=new ContentValues(); 
			String where = "key = ?"; 
			String[] whereValue ={key}; 
			cv.put("key", key);       
			cv.put("data", value);
			rows = db.update(TABLE_NAME, cv, where, whereValue); 
			if(rows==0)
			{
				// Reached only for a key not yet stored; without the update first, each put would
				// add a second row for the same key.
				db.insert("dzh_table", null, cv);
			}
		} 
		
		/**
	     * 存储内容
	     * @param key 键
	     * @param value 值
	     */
		public void put(String key, int value) 
		{
			// Same upsert as the byte[] variant; the int is written into the text-typed column and
			// read back with getInt.
			db = getWritableDatabase(); 
			int rows=0;
			ContentValues cv=new ContentValues(); 
			String where = "key = ?"; 
			String[] whereValue ={key}; 
			cv.put("key", key);       
			cv.put("data", value);
			rows = db.update(TABLE_NAME, cv, where, whereValue); 
			
			if(rows==0)
			{
				db.insert("dzh_table", null, cv);
			}
		}
		
		/**
	     * 存储内容
	     * @param key 键
	     * @param value 值
	     */
		public void put(String key, long value) 
		{ 
			db = getWritableDatabase(); 
			int rows=0;
			ContentValues cv=new ContentValues(); 
			String where = "key = ?"; 
			String[] whereValue ={key}; 
			cv.put("key", key);       
			cv.put("data", value);
			rows = db.update(TABLE_NAME, cv, where, whereValue); 
			if(rows==0)
			{
				db.insert("dzh_table", null, cv);
			}
		} 
		
		/**
	     * 存储内容
	     * @param key 键
	     * @param value 值
	     */
		public void put(String key, String value) 
		{
			db = getWritableDatabase(); 
			int rows=0;
			ContentValues cv=new ContentValues(); 
			String where = "key = ?"; 
			String[] whereValue ={key}; 
			cv.put("key", key);       
			cv.put("data", value);
			rows = db.update(TABLE_NAME, cv, where, whereValue); 
			if(rows==0)
			{
				db.insert("dzh_table", null, cv);
			}
		} 
		

		/**
		 *存储内容 
		 *@param key 键
		 *@param value 值
		 */
		public void put(String key, String[] value)
		{
			// Packs the array into one string, for example {"a","b","c"} becomes "a|b|c$", which
			// getStringArray splits on '|' and stops at '$'.
			db = getWritableDatabase();
			int rows=0;
			ContentValues cv=new ContentValues(); 
			StringBuffer sb=new StringBuffer();
			// Elements must not contain '|' or '$', since the reader splits on them. An empty
			// array writes an empty string with no '$'.
			for(int i=0;i<value.length;i++)
			{
				sb.append(value[i]);
				if(i==value.length-1)
				{
					sb.append("$");
				}
				else
				{
					sb.append("|");
				}
			}
			
			String str=sb.toString();
			String where = "key = ?"; 
			String[] whereValue ={key}; 
			cv.put("key", key);
			cv.put("data", str);		
			rows = db.update(TABLE_NAME, cv, where, whereValue); 
			if(rows==0)
			{
				db.insert("dzh_table", null, cv);
			}
		}

		/**
		 *存储内容 
		 *@param key 键
		 *@param value 值
		 */
		public void put(String key, boolean[] value)
		{
			db = getWritableDatabase();
			int rows=0;
			ContentValues cv=new ContentValues(); 
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<value.length;i++)
			{
				// Booleans are appended as "true" or "false", so {true,false} is stored as
				// "true|false$".
				sb.append(value[i]);
				if(i==value.length-1)
				{
					sb.append("$");
				}
				else
				{
					sb.append("|");
				}
			}
			
			String str=sb.toString();
			String where = "key = ?"; 
			String[] whereValue ={key}; 
			cv.put("key", key);
			cv.put("data", str);		
			rows = db.update(TABLE_NAME, cv, where, whereValue); 
			if(rows==0)
			{
				db.insert("dzh_table", null, cv);
			}
		}

		/**
		 * 得到相应的数据   
		 * @param key 键
		 * @return
		 */
		public  String getString(String key)
		{
			String back=null;
			try{
				db = getReadableDatabase();
				// Projection order is _id, key, data, so column 0 is the id; if several rows share
				// the key, only the first returned row is read.
				cursor=db.query(TABLE_NAME, new String[] {   
				  FIELD_id,FIELD_TEXT,FIELD_TEXT2 },   
				  FIELD_TEXT+ "=?", new String[] { key }, null, null, null);
				int fieldTextIndex;
				int fieldTextIndex2;

				fieldTextIndex=cursor.getColumnIndex(FIELD_TEXT);
				fieldTextIndex2=cursor.getColumnIndex(FIELD_TEXT2);
				//移动到第一行
				cursor.moveToFirst(); 	
				
				// A missing key yields null, the same value returned when the query throws.
				if (0 == cursor.getCount())
				{
					back=null;
				}
				else
				{
					int id = cursor.getInt(0);
					String name=cursor.getString(fieldTextIndex);
					back=cursor.getString(fieldTextIndex2);
				}
		}catch(Exception e){
			Functions.Log(e.toString());
		}
			// Closed on every path, including after a caught exception, since the cursor field
			// still holds the last query's cursor.
			if(cursor!=null) cursor.close();
			return back;    
		}
		
		/**
		 * 得到相应的数据   
		 * @param key 键
		 * @return
		 */
		public  int getInt(String key)
		{
			int back=0;
			try{
				db = getReadableDatabase();
				cursor=db.query(TABLE_NAME, new String[] {   
				  FIELD_id,FIELD_TEXT,FIELD_TEXT2 },   
				  FIELD_TEXT+ "=?", new String[] { key }, null, null, null);
				int fieldTextIndex;
				int fieldTextIndex2;

				fieldTextIndex=cursor.getColumnIndex(FIELD_TEXT);
				fieldTextIndex2=cursor.getColumnIndex(FIELD_TEXT2);
				//移动到第一行
				cursor.moveToFirst(); 	
				
				// A missing key returns 0, so callers can't tell it apart from a stored 0.
				if (0 == cursor.getCount())
				{
					back=0;
				}
				else
				{
					int id = cursor.getInt(0);
					String name=cursor.getString(fieldTextIndex);
					// Reads the data column as an int, parsing the value the int and long puts
					// stored there.
					back=cursor.getInt(fieldTextIndex2);
				}
		}catch(Exception e){
			Functions.Log(e.toString());
		}
			if(cursor!=null) cursor.close();
			return back;    
		}
		
		/**
		 * 得到相应的数据   
		 * @param key 键
		 * @return
		 */
		public  long getLong(String key)
		{
			long back=0;
			try{
				db = getReadableDatabase();
				cursor=db.query(TABLE_NAME, new String[] {   
				  FIELD_id,FIELD_TEXT,FIELD_TEXT2 },   
				  FIELD_TEXT+ "=?", new String[] { key }, null, null, null);
				int fieldTextIndex;
				int fieldTextIndex2;

				fieldTextIndex=cursor.getColumnIndex(FIELD_TEXT);
				fieldTextIndex2=cursor.getColumnIndex(FIELD_TEXT2);
				//移动到第一行
				cursor.moveToFirst(); 	
				
				if (0 == cursor.getCount())
				{
					back=0;
				}
				else
				{
					int id = cursor.getInt(0);
					String name=cursor.getString(fieldTextIndex);
					// A missing key or a failed query returns 0, as with getInt.
					back=cursor.getLong(fieldTextIndex2);
				}
		}catch(Exception e){
			Functions.Log(e.toString());
		}
			if(cursor!=null) cursor.close();
			return back;    
		}
		
		/**
		 * 得到相应的数据   
		 * @param key 键
		 * @return
		 */
		public  byte[] getByteArray(String key)
		{
			byte[] back=null;
			try{
				db = getReadableDatabase();
				cursor=db.query(TABLE_NAME, new String[] {   
				  FIELD_id,FIELD_TEXT,FIELD_TEXT2 },   
				  FIELD_TEXT+ "=?", new String[] { key }, null, null, null);
				int fieldTextIndex;
				int fieldTextIndex2;
				fieldTextIndex=cursor.getColumnIndex(FIELD_TEXT);
				fieldTextIndex2=cursor.getColumnIndex(FIELD_TEXT2);
				//移动到第一行
				cursor.moveToFirst(); 	
				
				if (0 == cursor.getCount())
				{
					back=null;
				}
				else
				{
					int id = cursor.getInt(0);
					String name=cursor.getString(fieldTextIndex);
					// Returns the stored bytes as a blob; a missing key returns null.
					back=cursor.getBlob(fieldTextIndex2);
				}
		}catch(Exception e){
			Functions.Log(e.toString());
		}
			if(cursor!=null) cursor.close();
			return back;    
		}
		
		/**
		 *得到相应的数据 
		 *@param key 键
		 *@return
		 */
		public  String[] getStringArray(String key)
		{
			String[] back=null;
			try{
				db = getReadableDatabase();
				cursor=db.query(TABLE_NAME, new String[] {   
				  FIELD_id,FIELD_TEXT,FIELD_TEXT2 },   
				  FIELD_TEXT+ "=?", new String[] { key }, null, null, null);
				int fieldTextIndex;
				int fieldTextIndex2;

				fieldTextIndex=cursor.getColumnIndex(FIELD_TEXT);
				fieldTextIndex2=cursor.getColumnIndex(FIELD_TEXT2);
				//移动到第一行
				cursor.moveToFirst(); 	
				
				if (0 == cursor.getCount())
				{
					back=null;
				}
				else
				{
					int id = cursor.getInt(0);
					String name=cursor.getString(fieldTextIndex);
					String value=cursor.getString(fieldTextIndex2);
					Vector<String> v=new Vector<String>();
					StringBuffer sb=new StringBuffer();
					
					int index=0;
					// Walks characters up to the '$' terminator, closing a token at each '|';
					// "a|b$" yields "a" at the '|' and leaves "b" in sb when the loop hits '$'.
					while(value.charAt(index)!='$')
					{
						if(value.charAt(index)=='|')
						{
							v.addElement(sb.toString());
							sb=new StringBuffer();
						}
						else
						{
							sb.append(value.charAt(index));
						}
						index++;
					}
					// Adds the text after the last '|' (or the whole value if there is no '|'), so
					// "x$" yields a one-element array.
					v.addElement(sb.toString());

					back=new String[v.size()];
					v.toArray(back);
				}
				// The cursor is closed here on success and in the catch block on failure, so each
				// path closes it once.
				cursor.close();
			}catch(Exception e){
				// A value with no '$', such as the empty string an empty array stores, makes
				// charAt run past the end; the exception is logged and null is returned because
				// back is not yet set.
				Functions.Log(e.toString());
				if(cursor!=null) cursor.close();
			}	
			return back;
		}



		/**
		 *得到相应的数据 
		 *@param key 键
		 *@return
		 */
		public  boolean[]  getBoolArray(String key)
		{
			boolean[] back=null;
			try{
				db = getReadableDatabase();
				cursor=db.query(TABLE_NAME, new String[] {   
				  FIELD_id,FIELD_TEXT,FIELD_TEXT2 },   
				  FIELD_TEXT+ "=?", new String[] { key }, null, null, null);
				int fieldTextIndex;
				int fieldTextIndex2;

				fieldTextIndex=cursor.getColumnIndex(FIELD_TEXT);
				fieldTextIndex2=cursor.getColumnIndex(FIELD_TEXT2);
				//移动到第一行
				cursor.moveToFirst(); 	
				
				if (0 == cursor.getCount())
				{
					back=null;
				}
				else
				{
					int id = cursor.getInt(0);
					String name=cursor.getString(fieldTextIndex);
					String value=cursor.getString(fieldTextIndex2);
					Vector<Boolean> v=new Vector<Boolean>();
					StringBuffer sb=new StringBuffer();
					
					int index=0;
					while(value.charAt(index)!='$')
					{
						if(value.charAt(index)=='|')
						{
							// Any token other than exactly "true" becomes false.
							v.addElement(new Boolean(sb.toString().equals("true")));
							sb=new StringBuffer();
						}
						else
						{
							sb.append(value.charAt(index));
						}
						index++;
					}
					// The token before '$' is added here, so "true|false$" becomes {true, false}.
					v.addElement(new Boolean(sb.toString().equals("true")));

					back=new boolean[v.size()];
					for(int i=0;i<v.size();i++)
					{
						back[i]=v.elementAt(i).booleanValue();
					}
				}
				cursor.close();
			}catch(Exception e){
				Functions.Log(e.toString());
				if(cursor!=null) cursor.close();
			}	
			return back;
		}

		
		@Override
		public void close()
		{
			// Closes the last fetched database, then the cursor from the latest query if one
			// exists.
			if(db!=null)
				db.close();
			if(cursor!=null)
			{
				cursor.deactivate();
				cursor.close();
			}
		}
		
		public void queryAll()
		{
			db = getReadableDatabase();
			
			// A null projection returns every column in table order, so index 1 is the key and
			// index 2 is the data below.
			cursor=db.query(TABLE_NAME, null,
			          null, null, null, null, null);
			//移动到第一行
			if (cursor != null)
			{
				cursor.moveToFirst(); 
				
				for (int i = 0; i < cursor.getCount(); i++)
				{
					cursor.getString(0);
				 	String name=cursor.getString(1);
				 	
					Functions.Log(name);
					// Only these named keys have their value logged, as an int or a string; the
					// keys read with getBlob are read but not logged, and all other keys log just
					// their name.
					if(name.equals("GPRS_CHOICE")||name.equals("AD_IMAGE_ID")||name.equals("SERVER_CHOICE"))
					{
						Functions.Log("value="+cursor.getInt(2));
					}
					else if(name.equals("STOCK_FREE")||name.equals("STOCK_LATER")||name.equals("AD_IMAGE"))
					{
						cursor.getBlob(2);
					}
					else if(name.equals("PHONE_NUMBER")||name.equals("USER_ID"))
					{
						Functions.Log("value="+cursor.getString(2));
					}
							
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
}
