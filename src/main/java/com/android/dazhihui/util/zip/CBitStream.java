/*
 * Expands a bit-packed record list into fixed-width bytes. Expend3320Data echoes the header, then
 * decodes each field by first choosing a code table with SetBitCode and then calling DecodeData or
 * DecodeMWordData. DecodeMWordData goes through DecodeFindMatch, which peeks up to 16 bits with
 * GetNoMove, matches a code, then reads that code's data bits with Get. All reads share the
 * m_nCurPos cursor, so fields must be decoded in stream order, each after its own SetBitCode call.
 */
package com.android.dazhihui.util.zip;

import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.IOUtilities;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CBitStream extends CSimpleBitStream
{
    
    /**
     * nBitSize bounds every read, so pData may be longer than the stream.
     */
    CBitStream(byte[] pData, int nBitSize)
    {
        super(pData, nBitSize);
    }
    
    // 各字段的位编码表
    static Simplebitstream[] repTimeCode =
                                        {
            new BitCode(0x00, 0x01, 0x00, 'E', 0, 0),
            new BitCode(0x02, 0x02, 0x03, 'B', 3, 1),
            new BitCode(0x06, 0x03, 0x06, 'B', 6, 9),
            new BitCode(0x0E, 0x04, 0x10, 'B', 16, 41),
            new BitCode(0x0F, 0x04, 0x20, 'D', 0, 0) };
    
    /**
     * Four entries, matching the count of 4 passed with this table to SetBitCode.
     */
    static Simplebitstream[] repPriceCode =
                                          {
            new BitCode(0x02, 0x02, 0x08, 'B', 8, 0), new BitCode(0x00, 0x01, 0x0C, 'B', 12, 256),
            new BitCode(0x06, 0x03, 0x10, 'B', 16, 4352), new BitCode(0x07, 0x03, 0x20, 'D', 0, 0) };
    
    /**
     * Six entries, matching the count of 6 passed with this table to SetBitCode.
     */
    static Simplebitstream[] repPriceDiffCode =
                                              {
            new BitCode(0x00, 0x01, 0x00, 'E', 0, 0), new BitCode(0x02, 0x02, 0x02, 'b', 2, 0),
            new BitCode(0x06, 0x03, 0x04, 'b', 4, 1), new BitCode(0x0E, 0x04, 0x08, 'b', 8, 9),
            new BitCode(0x1E, 0x05, 0x10, 'b', 16, 137), new BitCode(0x1F, 0x05, 0x20, 'D', 0, 0) };
    
    /**
     * Seven entries, matching the count of 7 passed with this table to SetBitCode.
     */
    static Simplebitstream[] repVolumeCode =
                                           {
            new BitCode(0x00, 0x01, 0x06, 'b', 6, 0), new BitCode(0x05, 0x03, 0x04, 'Z', 2, 1),
            new BitCode(0x0E, 0x04, 0x06, 'Z', 4, 5), new BitCode(0x04, 0x03, 0x08, 'b', 8, 32),
            new BitCode(0x06, 0x03, 0x0C, 'b', 12, 160), new BitCode(0x1E, 0x05, 0x10, 'b', 16, 2208),
            new BitCode(0x1F, 0x05, 0x20, 'M', 0, 0) };
    
    /**
     * Advances by the length GetNoMove actually read, so a read clamped at the end stops the
     * cursor at m_nBitSize.
     */
    @Override
    public int Get(int nBitLen) throws Exception
    {
        MyValue tmp = new MyValue();
        int len = GetNoMove(nBitLen, tmp);
        m_nCurPos += len;
        return tmp.value;
    }
    
    // 返回值是真实移动的长度
    @Override
    public int GetNoMove(int nBitLen, MyValue pValue) throws Exception
    {
        // A zero length yields 0 and moves nothing, but the cursor must still be inside the
        // stream.
        if (nBitLen < 0 || nBitLen > 32)
        { throw new Exception("Get Bit Len Error"); }
        if (this.m_nBitSize <= this.m_nCurPos)
        { throw new Exception("Get Pos Out of Range"); }
        
        long lTmpval = 0;
        if (nBitLen > 0)
        {
            // The shortened length is returned so callers move only that far.
            if (nBitLen > this.m_nBitSize - this.m_nCurPos)
            {
                nBitLen = this.m_nBitSize - this.m_nCurPos;
            }
            int tmpIdx = 0;
            tmpIdx = this.m_nCurPos / 8;
            lTmpval = (long) (this.m_pData[tmpIdx++] & 0xFF);
            // Bits are read most significant first; e.g. at m_nCurPos 13, 3 bits remain in byte 1
            // and the mask 255 >> 5 = 7 keeps just those.
            int firstBitCount = 8 - (this.m_nCurPos % 8);
            if (firstBitCount != 8)
            {
                lTmpval &= (255 >> (8 - firstBitCount));
            }
            int remainBits = nBitLen - firstBitCount;
            while (remainBits > 0)
            {
                if (remainBits >= 8)
                {
                    lTmpval = (lTmpval << 8) | ((long) this.m_pData[tmpIdx++] & 0xFF);
                    remainBits -= 8;
                    continue;
                }
                else
                {
                    // Continuing with nBitLen 10: the 7 remaining bits are byte 2 shifted right by
                    // 1, for 3 + 7 = 10 bits.
                    lTmpval = (lTmpval << remainBits) | ((long) (this.m_pData[tmpIdx++] & 0xFF) >> 8 - remainBits);
                    remainBits = 0;
                    
                    break;
                }
            }
            if (remainBits < 0)
            {
                // Reading fewer bits than the first byte holds drops the extra low bits; e.g. 2
                // bits at position 3 take 5 and shift right by 3.
                lTmpval >>= -remainBits;
            }
        }
        pValue.value = (int) lTmpval;
        pValue.lvalue = lTmpval;
        return nBitLen;
    }
    
    /*
     * 最长不超过16bit
     */
    @Override
    Simplebitstream DecodeFindMatch(MyValue pnData) throws Exception
    {
        int nInputData = 0;
        long nDestData = 0;
        Simplebitstream pFindCode = null;
        if (m_pCodes != null)
        {
            MyValue tmp = new MyValue();
            // Peeks without moving; near the end len may be under 16, and the shift below uses len
            // so the code still comes from the top bits.
            int len = this.GetNoMove(16, tmp);
            int codedata = tmp.value;
            
            for (int i = 0; i < this.m_nNumCode; i++)
            {
                Simplebitstream pCode = m_pCodes[i];
                // Keeps the top m_nCodeLen bits; e.g. a 3-bit code in a 16-bit peek is codedata >>
                // 13. The first match in table order wins.
                int dwCode = codedata >> (len - pCode.m_nCodeLen);
                if (pCode.m_wCodeBits == dwCode)
                {
                    pFindCode = pCode;
                    break;
                }
            }
            if (pFindCode == null) { throw new Exception("Decode Cannot Find Match"); }
            // Only the code prefix is consumed here; Get then consumes the data bits.
            this.Move(pFindCode.m_nCodeLen);
            // 处理剩余的bit
            if (pFindCode.m_nDataLen == 0)
            {
                nInputData = 0;
            }
            else
            {
                nInputData = this.Get(pFindCode.m_nDataLen);
            }
            // 特别编码处理
            switch (pFindCode.m_cCode)
            {
                case 'E':
                    // The code alone fixes the value, replacing any data read.
                    nInputData = pFindCode.m_dwCodeData;
                    break;
                case 'm': // 负数
                    nInputData |= 0xFFFFFFFF << pFindCode.m_nDataLen;
                    break;
                case 'S':
                    nInputData <<= pFindCode.m_dwCodeData & ~0xFFFF;
                    break;
                case 'b':
                    // Sign-extends the m_nDataLen-bit field; e.g. 4 bits 1010 (10) become -6.
                    if (((nInputData >> (pFindCode.m_nDataLen - 1)) & 0x01) != 0)
                    {
                        nInputData |= 0xFFFFFFFF << pFindCode.m_nDataLen;
                        nDestData = intToUint(pnData.value);
                    }
                    break;
                case 'P':
                    nInputData = (int) (1 << pnData.value);
                    break;
                case 'Z':
                {
                    // Drops the low two bits, then multiplies by ten once more than the data's
                    // low two bits; e.g. 0 gives one times ten.
                    int y = (int) (nInputData & 3);
                    int x = (int) (nInputData >> 2);
                    // The bias is added before scaling, so the bias step below skips 'Z'; e.g.
                    // data 9 gives y 1, x 2, hence (2 + bias) × 100.
                    nInputData = x + pFindCode.m_dwDataBias;
                    while (y >= 0)
                    {
                        nInputData *= 10;
                        y--;
                    }
                    break;
                }
                default:
                    break;
            }

            // Bias pushes magnitudes outward: with m_nDataLen 4 and m_dwDataBias 4, data 0011
            // gives 7 and data 1101 gives -7. Codes where IsOriginalData() is true, and 's' codes,
            // get no bias.
            if (0 != (nInputData & 0x80000000) && pFindCode.m_cCode == 'b')
            {
                nInputData -= pFindCode.m_dwDataBias;
            }
            else if (pFindCode.IsOriginalData() || pFindCode.m_cCode == 'Z' || pFindCode.m_cCode == 's')
            {
            }
            else
            {
                nInputData += pFindCode.m_dwDataBias;
            }
        }
        
        if (nDestData != 0)
        {
            pnData.lvalue = nDestData;
        }
        else
        {
            pnData.lvalue = (long) nInputData;
        }
        return pFindCode;
    }
    
    /**
     * Unless the code is 'M', IsOriginalData() holds or dwLastData is 0, the value is subtracted
     * from dwLastData when bSet and added otherwise, truncated to int. With no table set the
     * result is 0.
     */
    long DecodeMWordData(int dwLastData, boolean bSet) throws Exception
    {
        MyValue tmp = new MyValue();
        Simplebitstream pFindCode = DecodeFindMatch(tmp);
        long nOutputData = tmp.lvalue;
        
        if (pFindCode != null)
        {
            switch (pFindCode.m_cCode)
            {
                case 'M':
                    nOutputData = tmp.lvalue;
                    break;
                default:
                    if (pFindCode.IsOriginalData() || dwLastData == 0)
                    {
                        nOutputData = tmp.lvalue;
                    }
                    else
                    {
                        nOutputData = (bSet) ? (int) (dwLastData - nOutputData)
                                : (int) (dwLastData + nOutputData);
                    }
                    break;
            }
        }
        
        return nOutputData;
    }
    
    /**
     * Output repeats the header and writes per record an int time, an int price with the flag in
     * bit 31, and two longs of volume. Any exception gives an empty array.
     */
    public static byte[] Expend3320Data(byte[] zipData)
    {
        ByteArrayInputStream byteInput = new ByteArrayInputStream(zipData);
        DataInputStream input = new DataInputStream(byteInput);
        PacketWriter writer = new PacketWriter(0);
        
        try
        {
            byte sign = input.readByte();
            short position = readShort(input);
            short count = readShort(input);
            writer.writeByte(sign);
            writer.writeShort(position);
            writer.writeShort(count);
            Functions.Log("Stock3320", String.format("sign:%d,position:%d,count:%d", sign, position, count));
            
            MMINUTE_BEGIN last = new MMINUTE_BEGIN();
            MMINUTE_BEGIN cur = new MMINUTE_BEGIN();
            
            int datalen = zipData.length - 5;
            // Shifts the body to the front of the same array, overwriting the caller's input.
            System.arraycopy(zipData, 5, zipData, 0, datalen);
            // The bit size covers only the body, so the stale tail left by the shift is never
            // read.
            CBitStream dsBitStream = new CBitStream(zipData, datalen * 8);
            
            // 获取基数
            last.m_time = dsBitStream.Get(32);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Multiplying by 1000 for Date treats the time as seconds since the epoch.
            Functions.Log("Stock3320", "base time: " + sdf.format(new Date(last.m_time * 1000L)));
            for (int i = 0; i < count; i++)
            {
                // 解压缩成员数据
                dsBitStream.SetBitCode(repTimeCode);
                cur.m_time = dsBitStream.DecodeData(last.m_time, false);
                Functions.Log("Stock3320", "time:" + sdf.format(new Date(cur.m_time * 1000L)));
                
                if (i == 0)
                {
                    // The first price is decoded against 0 with the absolute table; later prices
                    // use the difference table against the last price.
                    dsBitStream.SetBitCode(repPriceCode, 4);
                    cur.m_dwPrice = dsBitStream.DecodeData(0, false);
                }
                else
                {
                    dsBitStream.SetBitCode(repPriceDiffCode, 6);
                    cur.m_dwPrice = dsBitStream.DecodeData(last.m_dwPrice, false);
                }
                Functions.Log("Stock3320", "price:" + cur.m_dwPrice);
                
                // A raw flag bit, not table-coded, sits between price and volumes.
                int dwFlag = dsBitStream.Get(1);
                Functions.Log("Stock3320", "dwFlag:" + dwFlag);
                
                dsBitStream.SetBitCode(repVolumeCode, 7);
                // Passing 0 makes DecodeMWordData return each volume as decoded, not relative to
                // an earlier one.
                cur.m_dwMatchVol = dsBitStream.DecodeMWordData(0, false);
                Functions.Log("Stock3320", "matchVol:" + cur.m_dwMatchVol);
                
                dsBitStream.SetBitCode(repVolumeCode, 7);
                cur.m_dwUnMatched = dsBitStream.DecodeMWordData(0, false);
                Functions.Log("Stock3320", "unmatchVol:" + cur.m_dwUnMatched);
                
                writer.writeInt(cur.m_time);
                // e.g. flag 1 and price 1234 write 0x800004D2, so the price must fit in 31 bits.
                writer.writeInt((dwFlag << 31) | cur.m_dwPrice);
                writer.addLong(cur.m_dwMatchVol);
                writer.addLong(cur.m_dwUnMatched);
                // From here last and cur are one object; each field's previous value survives only
                // because it is read before being assigned.
                last = cur;
            }
            // getBytes() is evaluated before the finally block releases the writer.
            return writer.getBytes();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            IOUtilities.closeStream(byteInput);
            IOUtilities.closeStream(input);
            writer.release();
        }
        
        return new byte[0];
    }
    
    void SetBitCode(Simplebitstream[] pCodes)
    {
        super.SetBitCode(pCodes, pCodes.length);
    }
}
