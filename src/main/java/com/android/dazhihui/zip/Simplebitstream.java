package com.android.dazhihui.zip;

class Simplebitstream
{
	/**
	 * Bit length 0 marks the end of a code table.
	 */
	public byte m_wCodeBits;  /* code bit length, 1-16 bit, lsb first, 0 is end */
    public byte m_nCodeLen;   /* huffman code length  1-15 */
    public byte m_nDataLen;  // 数据位长度 
    public byte m_cCode;       // 单元类型
    public int      m_dwCodeData;
    /**
     * Bias added to the value read from the data bits.
     */
    public int      m_dwDataBias; // 数据位偏移
    
    public Simplebitstream(byte wCodeBits, byte nCodeLen, byte nDataLen, byte cCode, int dwCodeData,int dwDataBias)
    {
    	m_wCodeBits=wCodeBits;
        m_nCodeLen=nCodeLen;
        m_nDataLen=nDataLen;
        m_cCode=cCode;
        m_dwCodeData=dwCodeData;
        m_dwDataBias=dwDataBias;
    }

    /**
     * 'D' and 'M' units carry one original sample per code.
     */
    public boolean IsOriginalData() /* original data, one sample per code? */
    {  return(m_cCode == 'D' || m_cCode == 'M'); }
    public boolean IsBitPos()       /* bit position, not in lz77 stream ? */
    {   return(m_cCode == 'P');      }



}
