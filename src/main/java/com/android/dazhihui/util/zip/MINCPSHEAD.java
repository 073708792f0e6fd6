/*
 * Header with compressed and uncompressed counts plus two bytes; nSize 6 is 2+2+1+1 bytes.
 */
package com.android.dazhihui.util.zip;

class MINCPSHEAD {
    public short m_nCompressNum;
    public short m_nUnCompressNum;
    public byte m_nExchangeNum;
    public byte m_nMinInterval;
    public static int nSize = 6; /*sizeof(MINCPSHEAD)*/
}
