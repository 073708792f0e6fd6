/*
 * Builds an outgoing binary message in an in-memory byte buffer, writing every number low byte
 * first and every string as UTF-8. Callers fill a child writer with fields, then embed it into a
 * parent through addPacket, wrapPacket or a related method. That method prefixes the child's
 * command, a sub id, the body length and sometimes 4-byte body codes, appends the result and
 * releases the child. The parent exposes the assembled bytes through getBytes and carries a
 * session, tag, ready flag and description alongside them. A released writer has no buffer left,
 * so it must not be written to or read again.
 */
package com.android.dazhihui.network.packet;

import com.android.dazhihui.util.zip.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 组包器（发包）
 */
public class PacketWriter {
	/** 该数据包对应的主协议码 */
	private int command;
	/** 最近一次封装进本包的数据包 */
	private PacketWriter previous = null;
	/** 该数据包是否已经准备好 */
	private boolean ready = false;
	/** 该数据包的连接控制 */
	private Session session;
	/** 标识符 */
	private String tag = "";

	/** 该数据包的内容缓存 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	/** 用于输出字节流 */
	private DataOutputStream dataOut = new DataOutputStream(buffer);


	/**
	 * Leaves command at 0, which is what an embedding method writes as this writer's command.
	 */
	public PacketWriter() {
	}
	
	/**
	 * 构造函数
	 * @param command 该数据包对应的主协议
	 */
	public PacketWriter(int command) {
		this.command = command;
	}

	/**
	 * 添加一个Int值（2Byte，08-00）
	 */
	public void addShort(int i) { writeShort(i); };

	/**
	 * 添加一个Int值（4Byte，08-00-00-00）
	 * @param i
	 */
	public void addInt(int i) { writeInt(i); }
	
	/**
	 * 添加一个Byte值
	 */
	public void writeByte(int i) {
		try {
			// Only the low 8 bits of i are kept, so 300 is written as 44 (300 - 256).
			dataOut.writeByte(i);
		} catch (Exception ex) {
			// Any IOException becomes an unchecked exception without a message; after release
			// dataOut is null, so a write then also ends here.
			throw new RuntimeException();
		}
	}
	
	/**
	 * 添加一个Int值（2Byte，08-00）
	 */
	public void writeShort(int i) {
		try {
			// Low byte first, the reverse of DataOutputStream.writeShort: 0x0102 becomes 02 01.
			// Bits above 16 are dropped, so 70000 (0x11170) is written as 70 11.
			dataOut.write(i >>> 0 & 0xff);
			dataOut.write(i >>> 8 & 0xff);
		} catch (Exception ex) {
			throw new RuntimeException();
		}
	}

	/**
	 * 添加一个Int型数组（每个成员2Byte）
	 * @param intArray
	 */
	public void addShortArray(int[] intArray) {
		// A 2-byte element count precedes the 2-byte elements, so {5, 6} becomes 02 00 05 00 06
		// 00.
		addShort(intArray.length);
		for (int i = 0; i < intArray.length; i++) {
			writeShort(intArray[i]);
		}
	}

	/**
	 * 添加一个Int值（4Byte，08-00-00-00）
	 */
	public void writeInt(int i) {
		try {
			// Same little-endian order over four bytes: 0x01020304 becomes 04 03 02 01.
			dataOut.write(i >>> 0 & 0xff);
			dataOut.write(i >>> 8 & 0xff);
			dataOut.write(i >>> 16 & 0xff);
			dataOut.write(i >>> 24 & 0xff);
		} catch (Exception ex) {
			throw new RuntimeException();
		}
	}

	/**
	 * 添加一个Int型数组（每个成员4Byte）
	 * @param intArray
	 */
	public void addIntArray(int[] intArray) {
		// The count is still 2 bytes while each element takes 4, so {7} becomes 01 00 07 00 00 00.
		addShort(intArray.length);
		for (int i = 0; i < intArray.length; i++) {
			writeInt(intArray[i]);
		}
	}

	/**
	 * 添加一个Long值（8Byte）
	 * @param l
	 */
	public void addLong(long l) {
		try {
			// Eight bytes, low byte first; write keeps only the low 8 bits, so the byte cast does
			// not change what is written.
			dataOut.write((byte) (l >>> 0 & 0xFF));
			dataOut.write((byte) (l >>> 8 & 0xFF));
			dataOut.write((byte) (l >>> 16 & 0xFF));
			dataOut.write((byte) (l >>> 24 & 0xFF));
			dataOut.write((byte) (l >>> 32 & 0xFF));
			dataOut.write((byte) (l >>> 40 & 0xFF));
			dataOut.write((byte) (l >>> 48 & 0xFF));
			dataOut.write((byte) (l >>> 56 & 0xFF));
		} catch (Exception ex) {
			throw new RuntimeException();
		}
	}

	/**
	 * 添加一个字符串（lenByte，不带长度）,UTF-8格式
	 * @param s
	 */
	public void addRawString(String s) {
		try {
			// No length prefix, so the reader must know where the text ends; a null s throws
			// inside the try and nothing is written.
			byte[] bs = s.getBytes("UTF-8");
			dataOut.write(bs);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * 添加一个字符串（(2+len)Byte）,UTF-8格式
	 * @param s
	 */
	public void addString(String s) {
		try {
			// A null string is sent as an empty one, that is just the prefix 00 00.
			if(s == null){
				s = "";
			}
			byte[] bs = s.getBytes("UTF-8");
			// The prefix counts UTF-8 bytes, not characters: one character that encodes to 3 bytes
			// gives 03 00 followed by those bytes.
			addShort(bs.length);
			dataOut.write(bs);
		} catch (Exception ex) {
		}
	}

	/**
	 * 添加一个字符串（(4+len)Byte）,UTF-8格式
	 * @param s
	 */
	public void addLongString(String s) {
		try {
			if(s == null){
				s = "";
			}
			byte[] bs = s.getBytes("UTF-8");
			// Same as addString but with a 4-byte length prefix.
			addInt(bs.length);
			dataOut.write(bs);
		} catch (Exception ex) {
		}
	}

	/**
	 * 添加一个字符串数组
	 * @param strArray
	 */
	public void addStringArray(String[] strArray) {
		// Each element goes through addString, so null elements become empty strings; a null array
		// throws before anything is written.
		addShort(strArray.length);
		for (int i = 0; i < strArray.length; i++) {
			addString(strArray[i]);
		}
	}

	/**
	 * 添加一个带长度的字节数组
	 * @param bytes
	 * @param sign 为0时长度占2Byte，否则占4Byte
	 */
	public void addByteArray(byte[] bytes, int sign) {
		// For bytes {9, 8}: sign 0 gives 02 00 09 08, any other sign gives 02 00 00 00 09 08.
		if (sign == 0) {
			writeShort(bytes.length);
		} else {
			writeInt(bytes.length);
		}
		for (int i = 0; i < bytes.length; i++) {
			writeByte(bytes[i]);
		}
	}
	
	/**
	 * 添加一个字节数组（不带长度）
	 * @param bytes
	 */
	public void addBytes(byte[] bytes) {
		// Goes byte by byte through writeByte, so a failure stops midway with the bytes already
		// written left in the buffer.
		for (int i = 0; i < bytes.length; i++) {
			writeByte(bytes[i]);
		}
	}
	
	/**
	 * 添加一个字符串数组
	 * @param v
	 */
	public void addStringVector( Vector<String> v) {
		// Unlike addStringArray, a null vector writes nothing at all, not even a zero count.
		if(v==null)
			return;
		int len = v.size();
		addShort(len);
		for(int a=0; a<len; a++) {
			addString( v.elementAt(a));
		}
	}
	
	/**
	 * 添加一个字符串数组，按从尾到头写入
	 * @param v
	 */
	public void addStringVectorReversed( Vector<String> v) {
		int len = v.size();
		addShort(len);
		// The count is written as usual, then elements from last to first: [a, b, c] is sent as c,
		// b, a.
		for(int a=len-1; a>=0; a--) {
			addString( v.elementAt(a));
		}
	}
	
	/**
	 * 添加子集的字符串数组
	 * @param v 原字符串数组
	 * @param start 开始成员（原字符串数组成员起始值为0）
	 * @param num 成员数量
	 */
	public void addStringVectorRange( Vector<String> v, int start, int num) {
		int len = v.size();
		// Clamps num to the elements that remain: with 5 elements, start 3 and num 4, num becomes
		// 2 and elements 3 and 4 are written.
		if((num+start)>len)
			num = len - start;
		addShort(num);
		for(int a=start; a<start+num; a++) {
			addString( v.elementAt(a));
		}
	}
	
	/**
	 * 添加一个数据包（子协议号为0，长度占2Byte），添加后销毁该数据包
	 * @param pWriter
	 */
	public void addPacket(PacketWriter pWriter){
		// previous keeps pointing at the child after it is released below, so only its command and
		// flags stay readable through it.
		this.previous = pWriter;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		try {
			// Layout: command (2 bytes), sub id 00 00, body length (2 bytes), body. Command 0x0102
			// with a 3-byte body gives the header 02 01 00 00 03 00.
			buffer.write(pWriter.getCommand() & 0xff);
			buffer.write(pWriter.getCommand() >>> 8 & 0xff);
			buffer.write(0);
			buffer.write(0);
			// Each getBytes call makes a fresh copy of the child's buffer; nothing writes to the
			// child in between, so all copies agree.
			buffer.write(pWriter.getBytes().length & 0xff);
			buffer.write(pWriter.getBytes().length >>> 8 & 0xff);
			buffer.write(pWriter.getBytes());

			// Header and body are built in a local buffer first and appended to this writer in one
			// addBytes call.
			addBytes(buffer.toByteArray());
		} catch (Exception e) {
		} finally {
			try {
				buffer.close();
			} catch (IOException ioe) {
			}
			// Runs on success and failure alike, so the child's buffer is gone once this method
			// returns.
			if(pWriter != null){
				pWriter.release();
			}
		}
	}
	
	/**
	 * 添加一个数据包（子协议号为0，长度占4Byte，后跟4Byte的0），添加后销毁该数据包
	 * @param pWriter
	 */
	public void addLargePacket(PacketWriter pWriter){
		this.previous = pWriter;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		try {
			buffer.write(pWriter.getCommand() & 0xff);
			buffer.write(pWriter.getCommand() >>> 8 & 0xff);
			buffer.write(0);
			buffer.write(0);
			// The length takes 4 bytes and is followed by four zero bytes, a 12-byte header:
			// command 0x0102 with a 3-byte body gives 02 01 00 00 03 00 00 00 00 00 00 00.
			buffer.write(pWriter.getBytes().length >>> 0 & 0xff);
			buffer.write(pWriter.getBytes().length >>> 8 & 0xff);
			buffer.write(pWriter.getBytes().length >>> 16 & 0xff);
			buffer.write(pWriter.getBytes().length >>> 24 & 0xff);
			buffer.write(0);
			buffer.write(0);
			buffer.write(0);
			buffer.write(0);
			buffer.write(pWriter.getBytes());

			addBytes(buffer.toByteArray());
		} catch (Exception e) {
		} finally {
			try {
				buffer.close();
			} catch (IOException ioe) {
			}
			if(pWriter != null){
				pWriter.release();
			}
		}
	}

	/**
	 * 添加一个数据包（使用DxbId替换Subid）
	 * @param pWriter 数据包
	 * @param DxbID 服务号
	 */
	public void addPacketWithDxbId(PacketWriter pWriter, short DxbID){
		this.previous = pWriter;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		try {
			buffer.write(pWriter.getCommand() & 0xff);
			buffer.write(pWriter.getCommand() >>> 8 & 0xff);
			// A negative short is widened with sign extension, and & 0xff keeps just the wanted
			// byte, so -1 goes out as FF FF.
			buffer.write(DxbID & 0xff);
			buffer.write(DxbID >>> 8 & 0xff);
			buffer.write(pWriter.getBytes().length & 0xff);
			buffer.write(pWriter.getBytes().length >>> 8 & 0xff);
			buffer.write(pWriter.getBytes());

			addBytes(buffer.toByteArray());
		} catch (Exception e) {
		} finally {
			try {
				buffer.close();
			} catch (IOException ioe) {
			}
			if(pWriter != null){
				pWriter.release();
			}
		}
	}

	/**
	 * 将包封装为请求包
	 * @param pWriter 内容包
	 * @param subBodyID 子协议码
	 */
	public void addPacketWithBodyId(PacketWriter pWriter, int subBodyID){
		this.previous = pWriter;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
		try {
			buffer.write(pWriter.getCommand() & 0xff);
			buffer.write(pWriter.getCommand() >>> 8 & 0xff);
			buffer.write(0);
			buffer.write(0);
			// The 2-byte length counts only the body, not the 4-byte subBodyID that follows it,
			// giving a 10-byte header.
			buffer.write(pWriter.getBytes().length & 0xff);
			buffer.write(pWriter.getBytes().length >>> 8 & 0xff);
			buffer.write(subBodyID >>> 0 & 0xff);
			buffer.write(subBodyID >>> 8 & 0xff);
			buffer.write(subBodyID >>> 16 & 0xff);
			buffer.write(subBodyID >>> 24 & 0xff);
			buffer.write(pWriter.getBytes());
	
			addBytes(buffer.toByteArray());
		} catch (Exception e) {
		} finally {
			try {
				buffer.close();
			} catch (IOException ioe) {
			}
			if(pWriter != null){
				pWriter.release();
			}
		}
	}

	/**
	 * 添加一个Gzip压缩后的字符串（(2+len)Byte）,UTF-8格式
	 * @param s
	 */
	public void addGzipString(String s) {
		try {
			byte[] bs = s.getBytes("UTF-8");
			// The prefix is the length of the compressed bytes; unlike addString, a null s is not
			// replaced and nothing is written.
			bs = ZipUtil.compressGzip(bs);
			addShort(bs.length);
			dataOut.write(bs);
		} catch (Exception ex) {
		}
	}

	/**
	 * 将包封装为请求包
	 * @param pWriter 内容包
	 * @param subID 子协议号
	 * @param subBodyID 子协议码
	 */
	public void wrapPacket(PacketWriter pWriter, int subID, int subBodyID){
		this.previous = pWriter;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
		try {
			buffer.write(pWriter.getCommand() & 0xff);
			buffer.write(pWriter.getCommand() >>> 8 & 0xff);
			// Like addPacketWithBodyId but with subID in the sub-id slot: command 0x0102, subID 3,
			// subBodyID 7 and a 2-byte body give 02 01 03 00 02 00 07 00 00 00, then the body.
			buffer.write(subID & 0xff);
			buffer.write(subID >>> 8 & 0xff);
			buffer.write(pWriter.getBytes().length & 0xff);
			buffer.write(pWriter.getBytes().length >>> 8 & 0xff);
			buffer.write(subBodyID >>> 0 & 0xff);
			buffer.write(subBodyID >>> 8 & 0xff);
			buffer.write(subBodyID >>> 16 & 0xff);
			buffer.write(subBodyID >>> 24 & 0xff);
			buffer.write(pWriter.getBytes());
	
			addBytes(buffer.toByteArray());
		} catch (Exception e) {
		} finally {
			try {
				buffer.close();
			} catch (IOException ioe) {
			}
			if(pWriter != null){
				pWriter.release();
			}
		}
	}

	/**
	 * 将包封装为请求包（长度占4Byte）
	 * @param pWriter 内容包
	 * @param subID 子协议号
	 * @param subBodyID 子协议码
	 */
	public void wrapLargePacket(PacketWriter pWriter, int subID, int subBodyID){
		this.previous = pWriter;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int len;
		try {
			buffer.write(pWriter.getCommand() & 0xff);
			buffer.write(pWriter.getCommand() >>> 8 & 0xff);
			buffer.write(subID & 0xff);
			buffer.write(subID >>> 8 & 0xff);
			
			// The length is read once into len and written in 4 bytes, so the header grows to 14
			// bytes.
			len = pWriter.getBytes().length;
			buffer.write(len & 0xff);
			buffer.write(len >>> 8 & 0xff);
			buffer.write(len >>> 16 & 0xff);
			buffer.write(len >>> 24 & 0xff);
			
			buffer.write(subBodyID >>> 0 & 0xff);
			buffer.write(subBodyID >>> 8 & 0xff);
			buffer.write(subBodyID >>> 16 & 0xff);
			buffer.write(subBodyID >>> 24 & 0xff);
			buffer.write(pWriter.getBytes());
	
			addBytes(buffer.toByteArray());
		} catch (Exception e) {
		} finally {
			try {
				buffer.close();
			} catch (IOException ioe) {
			}
			if(pWriter != null){
				pWriter.release();
			}
		}
	}

	/**
	 * 将包封装为请求包（长度占4Byte）
	 * @param pWriter 内容包
	 * @param subID 子协议号
	 * @param subBodyID 子协议码
	 */
	public void wrapLargePacketSecondary(PacketWriter pWriter, int subID, int subBodyID){
		this.previous = pWriter;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int len;
		try {
			// Writes exactly the same bytes as wrapLargePacket.
			buffer.write(pWriter.getCommand() & 0xff);
			buffer.write(pWriter.getCommand() >>> 8 & 0xff);
			buffer.write(subID & 0xff);
			buffer.write(subID >>> 8 & 0xff);
			
			len = pWriter.getBytes().length;
			buffer.write(len & 0xff);
			buffer.write(len >>> 8 & 0xff);
			buffer.write(len >>> 16 & 0xff);
			buffer.write(len >>> 24 & 0xff);
			
			buffer.write(subBodyID >>> 0 & 0xff);
			buffer.write(subBodyID >>> 8 & 0xff);
			buffer.write(subBodyID >>> 16 & 0xff);
			buffer.write(subBodyID >>> 24 & 0xff);
			buffer.write(pWriter.getBytes());
	
			addBytes(buffer.toByteArray());
		} catch (Exception e) {
		} finally {
			try {
				buffer.close();
			} catch (IOException ioe) {
			}
			if(pWriter != null){
				pWriter.release();
			}
		}
	}

	/**
	 * 将包封装为请求包（长度占4Byte）
	 * @param pWriter 内容包
	 * @param subID 子协议号
	 * @param subBodyID 子协议码
	 */
	public void wrapLargePacketTertiary(PacketWriter pWriter, int subID, int subBodyID){
		this.previous = pWriter;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int len;
		try {
			// Writes exactly the same bytes as wrapLargePacket.
			buffer.write(pWriter.getCommand() & 0xff);
			buffer.write(pWriter.getCommand() >>> 8 & 0xff);
			buffer.write(subID & 0xff);
			buffer.write(subID >>> 8 & 0xff);
			
			len = pWriter.getBytes().length;
			buffer.write(len & 0xff);
			buffer.write(len >>> 8 & 0xff);
			buffer.write(len >>> 16 & 0xff);
			buffer.write(len >>> 24 & 0xff);
			
			buffer.write(subBodyID >>> 0 & 0xff);
			buffer.write(subBodyID >>> 8 & 0xff);
			buffer.write(subBodyID >>> 16 & 0xff);
			buffer.write(subBodyID >>> 24 & 0xff);
			buffer.write(pWriter.getBytes());
	
			addBytes(buffer.toByteArray());
		} catch (Exception e) {
		} finally {
			try {
				buffer.close();
			} catch (IOException ioe) {
			}
			if(pWriter != null){
				pWriter.release();
			}
		}
	}

	
	/** 获取主协议码 */
	public int getCommand() { return command; }
	
	/**
	 * 获取该数据包的ByteArray
	 * @return
	 */
	public byte[] getBytes() {
		// Returns a new copy of everything written so far, which later writes do not change; after
		// release this throws NullPointerException.
		return buffer.toByteArray();
	}
	
	/**
	 * 销毁该数据包
	 */
	public void release() {
		try {
			// Closing these in-memory streams does not discard their data; setting them to null is
			// what makes later writes and getBytes fail.
			if(dataOut != null)
				dataOut.close();
			if(buffer != null)
				buffer.close();
			dataOut = null;
			buffer = null;
		} catch (IOException ioe) {
		}
	}
	
	/**
	 * The child most recently embedded by any add or wrap method, or null if none; it has already
	 * been released.
	 */
	public PacketWriter getPrevious(){
		return previous;
	}
	
	/**
	 * Nothing else in this class reads or changes ready; it only holds what callers set.
	 */
	public void setReady(boolean b){
		ready = b;
	}
	
	public boolean isReady(){
		return ready;
	}
	
	public void setSession(Session session){
		this.session = session;
	}
	
	public Session getSession(){
		return session;
	}

	/** 设置标识符 */
	public void setTag(String s){
		tag = s;
	}
	
	/** 获取标识符 */
	public String getTag(){
		return tag;
	}

	/** 将包封装为请求包（长度占2Byte），长度后依次写入各个4Byte的子协议码 */
	public void writePacketShortLengthInts(PacketWriter pWriter, int subID, int[] subBodyIDs) {
		// There is no try block because ByteArrayOutputStream.write(int) and write(byte[], int,
		// int) declare no IOException, and the child is released only after the append succeeds.
		this.previous = pWriter;
		byte[] body = pWriter.getBytes();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write(pWriter.getCommand() & 0xff);
		buffer.write(pWriter.getCommand() >>> 8 & 0xff);
		buffer.write(subID & 0xff);
		buffer.write(subID >>> 8 & 0xff);
		buffer.write(body.length & 0xff);
		buffer.write(body.length >>> 8 & 0xff);
		// Each code takes 4 bytes while the 2-byte length still counts only the body: {1, 2} gives
		// a 14-byte header ending in 01 00 00 00 02 00 00 00. An empty array leaves the 6-byte
		// header.
		for (int id : subBodyIDs) {
			buffer.write(id & 0xff);
			buffer.write(id >>> 8 & 0xff);
			buffer.write(id >>> 16 & 0xff);
			buffer.write(id >>> 24 & 0xff);
		}
		buffer.write(body, 0, body.length);
		addBytes(buffer.toByteArray());
		pWriter.release();
	}

	/** 描述（日志用） */
	public void setDescription(String description) { this.description = description; }

	public String getDescription() { return description; }

	/**
	 * Starts empty rather than null, so getDescription returns null only after
	 * setDescription(null).
	 */
	private String description = "";
}
