/*
 * Growable byte buffer with one cursor, used both to build and to parse binary messages. Writes
 * grow the array and the logical length as needed, and reads throw once they would pass that
 * length. Numbers are little-endian unless setBigEndian(true) is called. Strings carry a 2-byte
 * length and then modified UTF-8 bytes. Arrays carry a 2-byte count, and matrices use a count of
 * -1 for null. Static helpers encode strings to modified UTF-8 and decode received bytes as GBK or
 * modified UTF-8, depending on DecodeSettings flags.
 */
package com.android.dazhihui.ui.delegate.model;

import java.io.UnsupportedEncodingException;

public class DataBuffer 
{
	/**
	 * Logical end of the data, kept apart from buffer.length, which is the capacity; reads may not
	 * go past it, and writes past it raise it.
	 */
	private int length;
	/**
	 * One cursor shared by reads and writes; each read or write advances it by the number of bytes
	 * handled.
	 */
	private int position;
	
	/**
	 * Backing array; ensureCapacity may swap it for a larger copy, so a reference taken earlier
	 * can go stale.
	 */
	private byte[] buffer;
	
	/** {@link #setBigEndian(boolean)} */
	private boolean bigEndian = defaultBigEndian;

	/**
	 * Empty buffer with this capacity; length starts at 0, so nothing can be read until something
	 * has been written.
	 */
	public DataBuffer(int length) {
		this.buffer = new byte[length];
		this.position = 0;
		this.length = 0;
	}
	
	/**
	 * Wraps the given array without copying it, readable from position 0 through its full length;
	 * writes change it in place until it has to grow.
	 */
	public DataBuffer(byte[] buffer) {
		this.buffer = buffer;
		this.position = 0;
		this.length = buffer.length;
	}
	
	public DataBuffer() {
		this(256);
	}
	
	public void setBigEndian(boolean bigEndian) {
		this.bigEndian = bigEndian;
	}
	
	public void setLittleEndian(boolean littleEndian) {
		setBigEndian(!littleEndian);
	}
	
	//buffer position setting method
	public void setPosition(int position) {
		// No range check here: a later read past length throws in checkAvailable, and a later
		// write past length extends the data, leaving the bytes in between as they were.
		this.position = position;
	}

	/**
	 * Copies bytes 0 to length only, so spare capacity added by growth is never returned.
	 */
	public byte[] toArray() {
		return getBytes(0, length);
	}
	
	public byte[] sliceFrom(int offset) {
		return getBytes(offset, length - offset);
	}
	
	/**
	 * Copies straight from the array without checking against length; a range past the capacity
	 * makes System.arraycopy throw.
	 */
	public byte[] getBytes(int offset, int length) {
		byte[] ret = new byte[length];
		System.arraycopy(buffer, offset, ret, 0, length);
		return ret;
	}
	
	//buffer position getting method
	public int getPosition() {
		return position;
	}
	
	public boolean hasRemaining() {
		return position < length;
	}
	
	/**
	 * Same test that checkAvailable enforces before a read of this many bytes.
	 */
	public boolean hasAvailable(int length) {
		return position + length <= this.length;
	}
	
	/**
	 * Raises length first, then grows the array only if position + length exceeds the capacity,
	 * adding the requested size plus 256 spare bytes. Example: capacity 256, position 250, writing
	 * 10 sets length to 260 and allocates 256 + 10 + 256 = 522 bytes.
	 */
	private void ensureCapacity(int length) {
		if (position + length > this.length) {
			this.length = position + length;
		}
		if (position + length <= buffer.length) {
			return;
		}
		byte[] newBuf = new byte[buffer.length + length + 256];
		System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
		buffer = newBuf;
	}
	
	private void checkAvailable(int length) {
		if (position + length > this.length){
			throw new RuntimeException("Out of DataBuffer's Length");
		}
	}
	
	/**
	 * Going through ensureCapacity means skipping past the end also extends length, which reserves
	 * space that writeIntAt or writeBytesAt can fill later.
	 */
	public void skip(int length){
		ensureCapacity(length);
		position += length;
	}
	
	public void writeByte(int b) {
		ensureCapacity(1);
		buffer[position++] = (byte) (b & 0xFF);
	}
	
	/**
	 * The byte comes back sign-extended, -128 to 127, so a stored 0xC8 reads as -56; readBoolean
	 * treats any non-zero value as true.
	 */
	public int readByte() {
		checkAvailable(1);
		int ret = buffer[position++];
		return ret;
	}
	
	/**
	 * Only the low 16 bits are kept; 0x1234 is stored as 34 12 little-endian and as 12 34
	 * big-endian.
	 */
	public void writeShort(int s) {
		ensureCapacity(2);
		if (bigEndian) {
			buffer[position++] = (byte) (s >>> 8 & 0xFF);
			buffer[position++] = (byte) (s >>> 0 & 0xFF);
		} else {
			buffer[position++] = (byte) (s >>> 0 & 0xFF);
			buffer[position++] = (byte) (s >>> 8 & 0xFF);
		}
	}
	
	/**
	 * In big-endian mode the first byte is the high one, otherwise the second is; the short cast
	 * sign-extends, so little-endian FF 7F gives 32767 and 00 80 gives -32768.
	 */
	public int readShort() {
		checkAvailable(2);
		if (bigEndian) {
			int right = buffer[position++] & 0xFF;
			int left = buffer[position++] & 0xFF;
			return (short) ((right << 8) | (left << 0));
		} else {
			int left = buffer[position++] & 0xFF;
			int right = buffer[position++] & 0xFF;
			return (short) ((left << 0) | (right << 8));
		}
	}
	
	public void writeInt(int i) {
		ensureCapacity(4);
		if (bigEndian) {
			buffer[position++] = (byte) (i >>> 24 & 0xFF);
			buffer[position++] = (byte) (i >>> 16 & 0xFF);
			buffer[position++] = (byte) (i >>> 8 & 0xFF);
			buffer[position++] = (byte) (i >>> 0 & 0xFF);
		} else {
			buffer[position++] = (byte) (i >>> 0 & 0xFF);
			buffer[position++] = (byte) (i >>> 8 & 0xFF);
			buffer[position++] = (byte) (i >>> 16 & 0xFF);
			buffer[position++] = (byte) (i >>> 24 & 0xFF);
		}
	}
	
	/**
	 * Masking each byte with 0xFF keeps its sign bits from spilling into the other three positions
	 * of the result.
	 */
	public int readInt() {
		checkAvailable(4);
		if (bigEndian) {
			return (buffer[position++] &0xFF) << 24
					| (buffer[position++] &0xFF) << 16 
					| (buffer[position++] &0xFF) << 8 
					| (buffer[position++] &0xFF) << 0;
		} else {
			return (buffer[position++] &0xFF) << 0 
					| (buffer[position++] &0xFF) << 8 
					| (buffer[position++] &0xFF) << 16 
					| (buffer[position++] &0xFF) << 24;
		}
	}
	
	public boolean readBoolean() {
		return readByte() != 0;
	}
	
	public void writeBytes(byte[] b) {
		ensureCapacity(b.length);
		System.arraycopy(b, 0, buffer, position, b.length);
		position += b.length;
	}
	
	public byte[] readBytes(int length) {
		checkAvailable(length);
		byte[] ret = new byte[length];
		System.arraycopy(buffer, position, ret, 0, length);
		position += length;
		return ret;
	}
	
	/**
	 * The prefix counts modified UTF-8 bytes, not chars; toModifiedUtf8 caps it at 32767, so
	 * readShort gets it back as a non-negative value.
	 */
	public void writeString(String s) {
		byte[] ret = toModifiedUtf8(s);
		writeShort(ret.length);
		writeBytes(ret);
	}
	
	/**
	 * The bytes go through decodeString, which switches to GBK instead of modified UTF-8 when a
	 * DecodeSettings flag is set.
	 */
	public String readString() {
		int length = readShort();
		byte[] ret = readBytes(length);
		return decodeString(ret);// 解码交易数据
	}
	
	/**
	 * Overwrites four bytes at pos and puts the cursor back, for example to fill a length field
	 * reserved earlier with skip(4); writing past length still extends it.
	 */
	public void writeIntAt(int pos, int val) {
		int oldPosition = position;
		position = pos;
		writeInt(val);
		position = oldPosition;
	}

	public void writeBytesAt(int pos, byte[] bytes) {
		int oldPosition = position;
		position = pos;
		writeBytes(bytes);
		position = oldPosition;
	}

	/**
	 * The cursor is restored only on success; if readBytes throws, it is left at pos.
	 */
	public byte[] readBytesAt(int pos, int length) {
		int oldPosition = position;
		position = pos;
		byte[] ret = readBytes(length);
		position = oldPosition;
		return ret;
	}
	
	/**
	 * Writes a 2-byte count, then each element as one byte holding only its low 8 bits;
	 * readIntArray returns them sign-extended, so 200 comes back as -56.
	 */
	public void writeIntArray(int[] data) {
		writeShort(data.length);
		for (int i = 0; i < data.length; i++) {
			writeByte(data[i]);
		}
	}
	
	public int[] readIntArray() {
		int[] ret = new int[readShort()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = readByte();
		}
		return ret;
	}
	
	public void writeIntMatrix(int[][] data) {
		// A count of -1 stands for a null matrix, which readIntMatrix turns back into null; the
		// rows themselves must not be null.
		writeShort(data == null ? -1 : data.length);
		if (data == null) {
			return;
		}
		for (int i = 0; i < data.length; i++) {
			writeIntArray(data[i]);
		}
	}
	
	public int[][] readIntMatrix() {
		int length = readShort();
		if (length == -1) {
			return null;
		}
		int[][] ret = new int[length][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = readIntArray();
		}
		return ret;
	}
	
	/**
	 * Each element is written as 2 bytes, so only values from -32768 to 32767 come back unchanged
	 * from readShortArray.
	 */
	public void writeShortArray(int[] data) {
		writeShort(data.length);
		for (int i = 0; i < data.length; i++) {
			writeShort(data[i]);
		}
	}
	
	public int[] readShortArray() {
		int[] ret = new int[readShort()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = readShort();
		}
		return ret;
	}
	
	public void writeStringArray(String[] data) {
		writeShort(data.length);
		for (int i = 0; i < data.length; i++) {
			writeString(data[i]);
		}
	}
	
	public String[] readStringArray() {
		String[] ret = new String[readShort()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = readString();
		}
		return ret;
	}
	
	public void writeStringMatrix(String[][] data) {
		writeShort(data == null ? -1 : data.length);
		if (data == null) {
			return;
		}
		for (int i = 0; i < data.length; i++) {
			writeStringArray(data[i]);
		}
	}
	
	public String[][] readStringMatrix() {
		int length = readShort();
		if (length == -1) {
			return null;
		}
		String[][] ret = new String[length][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = readStringArray();
		}
		return ret;
	}
	
	/** 同 writeStringMatrix */
	public void writeString2DArray(String[][] data) {
		writeStringMatrix(data);
	}
	
	public String[][] readString2DArray() {
		return readStringMatrix();
	}
	
	/** 同 writeIntMatrix */
	public void writeInt2DArray(int[][] data) {
		writeIntMatrix(data);
	}
	
	public int[][] readInt2DArray() {
		return readIntMatrix();
	}
	

	/**
	 * Never assigned in this class, so it stays false and every new buffer starts little-endian.
	 */
	private static boolean defaultBigEndian;
	
	/**
	 * 按修改版UTF-8编码字符串，超过32767字节时抛出异常
	 */
	public static byte[] toModifiedUtf8(String string) {
   
    int length=string.length();
    final char[] chars = new char[length];
    string.getChars(0, length, chars, 0);
    final int end = length;
    byte[] data;
    // calculate the real byte count
    {
          // The first pass sizes the output: 0x0001-0x007F take one byte, NUL and 0x0080-0x07FF
          // take two, and higher chars take three. Example: 'A' takes 1, 'é' (0xE9) takes 2, '中'
          // (0x4E2D) takes 3.
          int count = 0;
             for (int i = 0; i < end; i++) {
            	 char c = chars[i];
            	 if (c >= 0x0001 && c <= 0x007F){
            		 count++;
            	  } else if (c > 0x07FF) {
                     	count += 3;
                     } else {
                    	 count += 2;
                     }  
             }
                    
             // The cap keeps the count within a positive 2-byte short for writeString's prefix;
             // the exception has no message.
             if (count > 32767){
            	 throw new RuntimeException();
             }
                    
             data = new byte[count];
             count = 0;   
             // The second pass writes the bytes: 'é' becomes C3 A9, '中' becomes E4 B8 AD, and NUL
             // becomes C0 80, so no zero byte appears; each surrogate half is written on its own
             // as three bytes.
             for (int i = 0; i < end; i++) 
             {  
                 char c = chars[i];  
                 if (c >= 0x0001 && c <= 0x007F) {  
                     data[count++] = (byte) c;  
                 } else if (c <= 0x07FF) {
                	 data[count++] = (byte) ((c >> 6 & 0x1F) | 0xC0);  
                     data[count++] = (byte) ((c >> 0 & 0x3F) | 0x80);  
                 } else { 
                	 data[count++] = (byte) ((c >> 12 & 0x0F) | 0xE0);  
                     data[count++] = (byte) ((c >> 6 & 0x3F) | 0x80);  
                     data[count++] = (byte) ((c >> 0 & 0x3F) | 0x80);           
                 }  
         }    
    }
    return data;
  }
	
	
	/**
	 * 
	 * 按GBK编码解码字节
	 *
	*/
	public static String decodeGbk(byte[] byteArray) {
		// 非UTF-8
		try {
			// If the platform lacks GBK, the UnsupportedEncodingException is printed and an empty
			// string is returned.
			return new String(byteArray, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
	/**
	 * 
	 * 数据流转换成UTF-8编码
	 *
	 * @param input
	*/
	public static String decode(byte[] input) {
		return decodeString(input);
	}

	/** 调试日志里记下收到的数据体 */
	public static void record(byte[] input) {
		// Logs under the tag DataBuffer only for non-null input, using the same GBK or UTF-8
		// choice as decodeString.
		if (input != null) {
			android.util.Log.d("DataBuffer", decodeString(input));
		}
	}

	public static void setBuffer(byte[] input) {
		// Only logs the bytes; no buffer state is touched.
		record(input);
	}

	public static String decodeString(byte[] input) {
		 // GBK is used if either DecodeSettings flag is set; otherwise the bytes are decoded as
		 // modified UTF-8 in two passes.
		 if (DecodeSettings.gbkFlag || DecodeSettings.altGbkFlag) {
		    	try {
					return new String(input, "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return "";
				}
		    } else {
		 
		      int inputLength=input.length;
		      int count = 0;  
		        // The first pass counts chars from each lead byte's high nibble: 0-7 means one
		        // byte, 12-13 two, 14 three; any other lead, such as a stray continuation byte,
		        // throws RuntimeException.
		        for (int i = 0; i < inputLength;) 
		        {    
		            int c = input[i] & 0xff;  
		            switch (c >> 4) {  
		              case 0:  
		              case 1:  
		              case 2:  
		              case 3:  
		              case 4:  
		              case 5:  
		              case 6:  
		              case 7:   
		                i++;           
		                count++; 
		                break; 
		              case 12:   
		              case 13: 
		                i += 2;  
		                count++; 
		                break;  
		              case 14: 
		                i += 3; 
		                count++; 
		                break;   
		              default: 
		                throw new RuntimeException (); 
		            }    
		        }       
		     
		        char[] data = new char[count]; 
		        count = 0;  
		        // The second pass fills in the chars and requires each continuation byte to match
		        // 10xxxxxx; a multi-byte lead too close to the end pushes the index past the array
		        // and throws ArrayIndexOutOfBoundsException.
		        for (int i = 0; i < inputLength;count++) 
		        {   
		            int c = input[i] & 0xff;  
		            int ctrl = c >> 4;
		            switch (ctrl) 
		            {    
		              case 0:  
		              case 1:  
		              case 2:  
		              case 3:  
		              case 4:  
		              case 5:  
		              case 6:  
		              case 7: 
		                i++;          
		                data[count] = (char) c;  
		                break;  
		              case 12:   
		              case 13: {
		                i += 2; 
		                int c2 = input[i - 1];  
		                int a1 = (c2 & 0xc0); 
		                if(a1!=0x80){
		                	throw new RuntimeException ();
		                }
		                // Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9, which is 'é'.
		                data[count] = (char) (((c & 0x1F) << 6) | (c2 & 0x3F));
		                break;  
		              }
		              
		              case 14: {
		                i += 3; 
		                int c2 = input[i - 2];  
		                int c3 = input[i - 1]; 
		                int a1 = (c2 & 0xc0);
		                int a2 = (c3 & 0xc0);
		                if(a1!=0x80||a2!=0x80){
		                	throw new RuntimeException ();
		                }
		                // Example: E4 B8 AD gives (4 << 12) | (0x38 << 6) | 0x2D = 0x4E2D.
		                data[count] = (char) (((c & 0x0F) << 12) | ((c2 & 0x3F) << 6) | ((c3 & 0x3F) << 0));            
		                break;     
		              }
		              default: 
		            	  
		            }    
		         }  
		   return new String(data); 
		    }
	}
}
