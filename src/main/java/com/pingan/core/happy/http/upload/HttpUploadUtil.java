/*
 * Static helpers for block and chunk upload arithmetic and for URL-safe Base64 coding. A file is
 * split into 4 MiB blocks that are read in 20 KiB chunks. tryTimes serves as the zero-based block
 * index, which the log messages call blockIndex, and contextLength is the number of bytes already
 * read from the start of the file. The block for which tryTimes + 1 equals blockCount is the last
 * one and ends at fileLength instead of a block boundary.
 */
package com.pingan.core.happy.http.upload;

import android.util.Base64;

import com.pingan.core.happy.log.PALog;

import java.io.RandomAccessFile;

public class HttpUploadUtil {
	// 为避免上传的data数据过大，需要对data以块为单位进行拆分。 Block的大小为4M。 每一块的上传 需要再拆成chunk，每个chunk的大小为20k。
	public static int BLOCK_SIZE = 4 * 1024 * 1024;
	public static int PUT_CHUNK_SIZE = 20 * 1024;

	public static String UP_HOST = "https://up.qbox.me";

	/**
	 * Target URL that HttpUploadRequest posts its multipart body to.
	 */
	public static String UP_HOST_URL = UP_HOST
			+ "/upload";

	public static boolean isBlockEnd(long contextLength , long fileLength, int tryTimes, int blockCount) {
		boolean isBlockEnd = true;		
    	// Compares tryTimes + 1 with blockCount, as getBlockRemain and makeBlockLength do.
    	if ((tryTimes + 1) == blockCount) {
    		// Example: a 10 MiB file has 3 blocks, so block 0 ends at a multiple of 4 MiB and
    		// block 2 ends only when contextLength equals fileLength.
    		isBlockEnd = fileLength == contextLength;
    	} else {
    		isBlockEnd = (contextLength % BLOCK_SIZE) == 0;
    	}
		return isBlockEnd;
	}

	public static byte[] nextChunk(RandomAccessFile in, long contextLength, long fileLength, int tryTimes, int blockCount) throws Exception {
		long blockRemain = getBlockRemain(contextLength, fileLength, tryTimes, blockCount);
		byte[] buffer;
		if (blockRemain > 0) {
			// Reads min(remaining, 20480) bytes from contextLength, so block 0 at 4,190,208 bytes
			// gives a final 4,096-byte chunk. It returns null once the block is done and throws on
			// a short read.
			in.seek(contextLength);
			// 读取PUT_CHUNK_SIZE的字节
			int chunkSize = blockRemain > PUT_CHUNK_SIZE ? PUT_CHUNK_SIZE : (int)blockRemain;
			buffer = new byte[chunkSize];
			if (in.read(buffer, 0, chunkSize) != chunkSize) {
				PALog.e("HttpUploadUtil", "httpFrame  threadName:" + Thread.currentThread().getName()
						+ " nextChunk  读取字节数失败  hasReadBytes:" + contextLength
						+ "  fileLength:" + fileLength + "  blockIndex:" + tryTimes + "  blockCount:"
						+ blockCount);
				throw new Exception("nextChunk  读取字节数失败  hasReadBytes:" + contextLength + "  fileLength:"
						+ fileLength + "  blockIndex:" + tryTimes + "  blockCount:" + blockCount);
			}
		} else {
			buffer = null;
		}
		return buffer;
	}

	/**
	 * Bytes left in the current block: up to (index + 1) * 4 MiB, or up to fileLength for the last
	 * block.
	 */
	private static long getBlockRemain(long contextLength, long fileLength, int tryTimes, int blockCount) {
		long blockRemain;
    	if ((tryTimes + 1) == blockCount) {
    		blockRemain = fileLength - contextLength;
    	} else {
    		// 4 MB * (index + 1) is computed in long.
    		blockRemain = (long) BLOCK_SIZE * (tryTimes + 1) - contextLength;
    	}
		return blockRemain;
	}
	
	public static long getBlockOffset(long contextLength, long fileLength, int tryTimes, int blockCount) {
		// Offset inside the current block. For a 10 MiB file at block 2 with contextLength 9 MiB,
		// 10,485,760 - 8,388,608 - 1,048,576 gives 1,048,576.
		return (tryTimes + 1) == blockCount ? (fileLength - (long) BLOCK_SIZE * tryTimes - getBlockRemain(contextLength, fileLength, tryTimes, blockCount)) :
			(BLOCK_SIZE - getBlockRemain(contextLength, fileLength, tryTimes, blockCount));
	}

	public static int getBlockCount(long length) {
		// Rounds up: 10 MiB gives 2 with a 2 MiB remainder, so 3 blocks; exactly 8 MiB gives 2,
		// and 0 gives 0.
		int blockCount = (int) (length / BLOCK_SIZE);
		if (length % BLOCK_SIZE > 0) {
			++blockCount;
		}
		return blockCount;
	}

	public static long makeBlockLength(long contextLength, long fileLength, int tryTimes, int blockCount) {// 每次只上传一块
		long length;
		if ((tryTimes + 1) == blockCount) {// 最后一块
			length = fileLength - contextLength;
		} else {
			length = BLOCK_SIZE;
		}
		return length;
	}

	public static byte[] getCheckSums(String[] checkSums) {
		// Each decoded checksum is copied into its own 20-byte slot, so n checksums give 20 * n
		// bytes.
		byte[] bytes = new byte[checkSums.length * 20];
		for (int i = 0; i < checkSums.length; i++) {
			byte[] checkSum = urlsafeDecode(checkSums[i]);
			System.arraycopy(checkSum, 0, bytes, i * 20, checkSum.length);
		}
		return bytes;
	}

	public static String urlsafeEncodeString(byte[] source) { // urlsafe
		return new String(urlsafeEncodeBytes(source));
	}

	public static byte[] urlsafeEncodeBytes(byte[] source) {
		// Input whose length is a multiple of 3 needs no padding, so it is returned directly.
		if (source.length % 3 == 0) {
			return Base64.encode(source, Base64.URL_SAFE | Base64.NO_WRAP);
		}
		byte[] ret = Base64.encode(source, Base64.URL_SAFE | Base64.NO_WRAP);
		if (ret.length % 4 == 0) {
			return ret; // 有时不用补
		}
		// Pads the output with '=' up to a multiple of 4; for example, 6 characters get 2.
		int paddingCount = 4 - ret.length % 4;
		byte[] newRet = new byte[ret.length + paddingCount];
		System.arraycopy(ret, 0, newRet, 0, ret.length);
		newRet[ret.length] = '=';
		if (paddingCount > 1) {
			newRet[ret.length + 1] = '=';
		}
		return newRet;
	}

	public static byte[] urlsafeDecode(String source) {
		return Base64.decode(source, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
