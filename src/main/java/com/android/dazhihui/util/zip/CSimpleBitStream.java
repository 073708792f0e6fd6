package com.android.dazhihui.util.zip;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 按位读取的压缩数据流：当前位置m_nCurPos、总位数m_nBitSize，按位编码表m_pCodes解码数值
 */
public abstract class CSimpleBitStream
{
    protected byte[] m_pData;

    protected int m_nBitSize;

    protected int m_nCurPos;

    protected Simplebitstream[] m_pCodes;

    protected int m_nNumCode;

    CSimpleBitStream(byte[] pData, int nBitSize)
    {
        this.m_pData = pData;
        this.m_nBitSize = nBitSize;
        this.m_nCurPos = 0;
    }

    /** 读nBitLen位并前移 */
    public abstract int Get(int nBitLen) throws Exception;

    /** 读nBitLen位但不前移，返回实际读到的位数 */
    public abstract int GetNoMove(int nBitLen, MyValue pValue) throws Exception;

    /** 按当前编码表找出匹配的编码并读出数据 */
    abstract Simplebitstream DecodeFindMatch(MyValue pnData) throws Exception;

    /** 前移nBitLen位（不超过末尾） */
    void Move(int nBitLen)
    {
        m_nCurPos = Math.min(m_nCurPos + nBitLen, m_nBitSize);
    }

    /** 设置编码表，nNumCode为表中用到的项数 */
    void SetBitCode(Simplebitstream[] pCodes, int nNumCode)
    {
        this.m_pCodes = pCodes;
        this.m_nNumCode = Math.min(nNumCode, pCodes == null ? 0 : pCodes.length);
    }

    /**
     * 解出一个数值：原始数据或基数为0时直接返回，否则是相对dwLastData的差值（bSet时相减）
     */
    int DecodeData(int dwLastData, boolean bSet) throws Exception
    {
        MyValue tmp = new MyValue();
        Simplebitstream pFindCode = DecodeFindMatch(tmp);
        int nOutputData = (int) tmp.lvalue.longValue();
        if (pFindCode != null && !pFindCode.IsOriginalData() && dwLastData != 0)
        {
            nOutputData = bSet ? dwLastData - nOutputData : dwLastData + nOutputData;
        }
        return nOutputData;
    }

    static long intToUint(int value)
    {
        return value & 0xFFFFFFFFL;
    }

    /** 读2Byte，低字节在前 */
    static short readShort(DataInputStream input) throws IOException
    {
        int lo = input.readUnsignedByte();
        int hi = input.readUnsignedByte();
        return (short) (lo | (hi << 8));
    }
}
