/*
 * Adapts int arguments to the Simplebitstream constructor, narrowing the first four to bytes.
 */
package com.android.dazhihui.util.zip;

class BitCode extends Simplebitstream
{
    BitCode(int codeBits, int codeLen, int dataLen, char code, int dataBias, int codeData)
    {
        super((byte) codeBits, (byte) codeLen, (byte) dataLen, (byte) code, dataBias, codeData);
    }
}
