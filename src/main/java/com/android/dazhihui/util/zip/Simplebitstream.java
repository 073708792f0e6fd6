/*
 * Bundles six fields set once in the constructor: code bits, code length, data length, a code
 * character, coded data and a base or offset value, with two tests on the code character.
 */
package com.android.dazhihui.util.zip;

class Simplebitstream {
	public Simplebitstream(byte m_wCodeBits, byte m_nCodeLen, byte m_nDataLen,
						   byte m_cCode, int m_dwCodeData, int m_dwDataBias)
	{
		this.m_wCodeBits	= m_wCodeBits;
		this.m_nCodeLen		= m_nCodeLen;
		this.m_nDataLen		= m_nDataLen;
		this.m_cCode		= m_cCode;
		this.m_dwCodeData	= m_dwCodeData;
		this.m_dwDataBias	= m_dwDataBias;
	}

	public byte		m_wCodeBits;		// 编码(压入堆栈编码,本字节编码最大只可达8)
	public byte    	m_nCodeLen;		    // 编码长度
	public byte	    m_nDataLen;		    // 原始数据长度(不同长度的解压方法有所不同)
	public byte	    m_cCode;	        // 代码
	public int  	m_dwCodeData;       // 编码的数据 CodeData
	public int      m_dwDataBias;		// 原始数据(或偏移转成的数据)

	/**
	 * True only for the code characters 'D' and 'M'; every other character, including 'P', gives
	 * false.
	 */
	public boolean IsOriginalData(){
		return (m_cCode=='D' || m_cCode=='M');
	}

	/**
	 * Only 'P' qualifies, so an entry that passes this test never passes IsOriginalData.
	 */
	public boolean IsBitPos(){
		return (m_cCode=='P');
	}

};
