/*
 * Opens a TCP connection to the host and port held in Globe and exchanges tagged binary messages
 * over it. connect() must succeed before the streams exist; sendData writes a request and resets
 * the timing stats, and readResponse later re-encodes one complete message from the socket and
 * records its length and the time since that send. getPartData walks a buffered message field by
 * field and appends the bytes of fields with a non-zero type to partDataBuffer. close() marks the
 * client unavailable so that later send failures are swallowed.
 */
package com.android.dazhihui.socket;

import com.android.dazhihui.Globe;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class SocketClient  
{
		private InputStream in;
		private OutputStream out;
		private Socket conn;
		private int bufferSize = 0;
		private boolean avaliable = true;
		/**
		 * With a 5100 ms connect timeout per attempt, 7 attempts can block connect() for about
		 * 35.7 s.
		 */
		private static final byte RETRY_MAX_TIMES = 7; //最大重试次数
		private int packSize = 0;
		private long time = 0;

		private static final int CONNECT_OUT_TIME=5100;//连接超时时间
		private int remainBytes;//剩余字节数
		
		private ByteArrayOutputStream partDataBuffer = new ByteArrayOutputStream();

		public void connect() throws Exception
		{
			time = System.currentTimeMillis();
			Functions.Log("Now Start connect: " + Globe.serHangIP2 + " PORT: " + Globe.serHangPort);
			boolean connect_success_flag=false;
			int thisTry = 0;
			
			
			while(!connect_success_flag)//超时后重新连接
			{
				// Checked before each attempt, so the eighth pass throws after seven timed-out
				// attempts. Only SocketTimeoutException is retried; any other connect error leaves
				// this method at once.
				if (++thisTry > RETRY_MAX_TIMES)
				{
					Functions.Log("throw time out exception");
						throw new SocketTimeoutException();
				}
				try
				{
					conn = new Socket();
					SocketAddress remoteAddr = new InetSocketAddress(
							Globe.serHangIP2, Globe.serHangPort);
					conn.connect(remoteAddr, CONNECT_OUT_TIME);
					connect_success_flag=true;//连接成功
				}
				catch(SocketTimeoutException e)
				{
					e.printStackTrace();
					connect_success_flag=false;
				}

				Functions.Log("thisTry=" + thisTry);
			}

			// Small send buffer and Nagle disabled so short requests go out without delay; receive
			// buffer is 10 KB.
			conn.setSendBufferSize(1024);
			conn.setReceiveBufferSize(10 * 1024);
			conn.setTcpNoDelay(true);
			in = conn.getInputStream();
			out = conn.getOutputStream();
			avaliable = true;
			
			Functions.Log("in len=" + in.available());

			Functions.Log("Socket Connect OK. time = " + (System.currentTimeMillis() - time));
		}

		public byte[] readResponse() throws Exception
		{
			byte[] data = readResponsedata();
			if(data!=null)
			{
				// time was last set by connect() or sendData(), so dataTime is the delay from the
				// last send to this response.
				Globe.dataLength = data.length;
				Functions.Log("data.length = "+data.length);
				Globe.dataTime = System.currentTimeMillis() - time;
			}
			
			return data;
		}

		private byte[] readResponsedata()
		{
			byte[] data = null;
			if(conn==null||in==null)
			{
				return null;
			}
			// Returns null without blocking when no bytes are available yet, so callers poll.
			try {
				//检测是否有数据可读
				if (in.available() > 0) 
				{
					Functions.Log("do responsedata");
					StructResponse struct=new StructResponse(in);
					StructRequest srq=new StructRequest();
					int tag;
					
					// A message is a run of fields, each starting with tag 123 or 58, and ends
					// with tag 125. Each field is read and written straight into srq, so the bytes
					// returned are a re-encoded copy of the whole message, end tag included.
					while((tag=struct.readByte())!=125)//不是</data>
					{
						srq.writeByte(tag);
						//按标签读取
						if(tag==123||tag==58)
						{
							int type=struct.readShort();
							int attrs=struct.readShort();
							srq.writeShort(type);
							srq.writeShort(attrs);

							int t=0;
							// t selects how the byte array is read: attrs 0x0A masks to 0x08 so
							// t=1, while 0x02 gives 0 and 0x18 gives 0x18, both t=0; t=1 holds
							// only for attrs 8 to 15.
							if((attrs&(~0x07))==0x08)
								t=1;
							byte[] barray=struct.readByteArray(t);
							srq.writeByteArray(barray, t);
						}
						else
						{
							// An unknown tag aborts with null, and the bytes already consumed from
							// the stream are not returned.
							return data;//未知标签，返回null
						}
					}
					//读到结束标签，写入后返回
					srq.writeByte(tag);
					return srq.getBytes();//返回所读到的数据
				}
			}catch(Exception ex){
				ex.printStackTrace();
				// Read errors reach the caller as a RuntimeException, not as null.
				throw new RuntimeException(ex);
			}
			
			return data;
		}

		public void getPartData(byte[] _data, boolean isStart)
		{
			StructResponse struct=new StructResponse(_data);
			try
			{
				int index = 0;
				byte tmp;
				while (true)
				{
					// Skips bytes until the first field tag; index counts every byte read, tag
					// included. The value -1 is treated as no more data.
					int v = struct.readByte();
					index++;
					if (v == -1)
					{
						throw new IOException(" DATA");
					}
					if (v == 123 || v == 58)//读某一字段
					{
						break;
					}
				}
				int type=struct.readShort();
				index+=2;
				
				int attrs=struct.readShort();
				index+=2;
				
				int t=0;
				if((attrs&(~0x07))==0x08)
					t=1;
				// Adds only the array content length to index, not any length bytes readByteArray
				// may have consumed.
				index += struct.readByteArray(t).length;

				tmp = (byte) struct.readByte();
				
				// The byte after the field decides the next step: 125 ends the message, 58 starts
				// another field, anything else throws and is swallowed by the catch below.
				if (tmp == 125)
				{
					if (type != 0)
					{
						partDataBuffer.write(_data, 0, index);
					}
				}
				else if (tmp == 58)
				{
					if (type != 0)
					{
						partDataBuffer.write(_data, 0, index);
					}

					// Copies from index onward and recurses with that copy, so each following
					// field is handled with a fresh reader over the remaining bytes.
					byte[] data = new byte[_data.length - index];
					System.arraycopy(_data, index, data, 0, data.length);
					getPartData(data, false);					
				}
				else
				{
					throw new IOException("BAD DATA");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public int getBufferSize()
		{
			return bufferSize;
		}

		public int getRemainBytes()
		{
			// Clamps negative counts to 0.
			return remainBytes < 0 ? 0 : remainBytes;
		}

		public void sendData(byte[] data, int numberOfBytesToWrite) throws Exception
		{
			try
			{
				Globe.dataLength = 0;
				time = System.currentTimeMillis();
				Globe.dataTime = 0;
				out.write(data, 0, numberOfBytesToWrite);
				out.flush();
			}
			catch (Exception e)
			{
				// Once close() has cleared avaliable, write failures are dropped, so a send racing
				// a shutdown does not throw.
				if (avaliable)
				{
					throw e;
				}
			}
		}

		public void close()
		{
			try
			{
				// Cleared first so that a send failing while the socket closes is not rethrown by
				// sendData.
				avaliable = false;
				if (conn != null)
				{
					conn.close();
					conn = null;					
				}
				if (in != null)
				{
					in.close();
					in = null;
				}
				if (out != null)
				{
					out.close();
					out = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

}
