/*
 * Reads a byte array as a bit stream and expands the server's compressed market replies into the
 * little-endian layout that uncompressed replies use. Subclasses supply the bit reads and
 * code-table matching, and DecodeData turns each coded value into an absolute one. Each static
 * Expand method reads a little-endian header with DataInputStream, copies the remaining bytes into
 * a CBitStream via bodyStream, and decodes records in order. Fields are deltas from the previous
 * record or from earlier fields of the same record, so decoding must stay strictly sequential,
 * with the code table set before each field.
 */
package com.android.dazhihui.util.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 按位读取的压缩数据流：当前位置m_nCurPos、总位数m_nBitSize，按位编码表m_pCodes解码数值
 */
public abstract class CSimpleBitStream
{
    protected byte[] m_pData;

    protected int m_nBitSize;

    /**
     * Next bit to read, kept between 0 and m_nBitSize by Move.
     */
    protected int m_nCurPos;

    protected Simplebitstream[] m_pCodes;

    /**
     * Number of m_pCodes entries in use, never more than the table length.
     */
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
        // A move past the end leaves the position at m_nBitSize rather than beyond it.
        m_nCurPos = Math.min(m_nCurPos + nBitLen, m_nBitSize);
    }

    /** 设置编码表，nNumCode为表中用到的项数 */
    void SetBitCode(Simplebitstream[] pCodes, int nNumCode)
    {
        this.m_pCodes = pCodes;
        // A null table gives a count of 0, and a count larger than the table is cut to its length.
        this.m_nNumCode = Math.min(nNumCode, pCodes == null ? 0 : pCodes.length);
    }

    /**
     * 解出一个数值：原始数据或基数为0时直接返回，否则是相对dwLastData的差值（bSet时相减）
     */
    int DecodeData(int dwLastData, boolean bSet) throws Exception
    {
        MyValue tmp = new MyValue();
        Simplebitstream pFindCode = DecodeFindMatch(tmp);
        // The matched value comes back through the MyValue holder and is narrowed to int.
        int nOutputData = (int) tmp.lvalue.longValue();
        // No match, an original-data code or a zero base returns the value as read; otherwise base
        // 1000 with a decoded 5 gives 1005, or 995 when bSet is true.
        if (pFindCode != null && !pFindCode.IsOriginalData() && dwLastData != 0)
        {
            nOutputData = bSet ? dwLastData - nOutputData : dwLastData + nOutputData;
        }
        return nOutputData;
    }

    static long intToUint(int value)
    {
        // Widens a signed int to its unsigned 32-bit value; e.g. -1 becomes 4294967295.
        return value & 0xFFFFFFFFL;
    }

    /** 读2Byte，低字节在前 */
    static short readShort(DataInputStream input) throws IOException
    {
        int lo = input.readUnsignedByte();
        int hi = input.readUnsignedByte();
        // DataInputStream.readShort is big-endian, so the bytes are joined by hand; 0x34 then 0x12
        // give 0x1234.
        return (short) (lo | (hi << 8));
    }

    // ------------------------------------------------------------ 压缩行情的展开
    // 压缩块的头部为小端序，头部之后是按位编码的记录（编码表见CBitStream）：时间、日期先给32位基数，
    // 其后每条为对上一条的差；价格在没有基数时为绝对值，否则为对基数的差。
    // 展开后的数据与未压缩的应答格式相同（小端序），读取方照常解析。

    /**
     * 分时走势（2942）。压缩块：标志（1表示带持仓量）、2个保留字节、位置（short）、记录数（short），
     * MINCPSHEAD，m_nExchangeNum个MARKETTIME（市场、时段数、各时段开收时间），
     * 再是m_nCompressNum条MMINUTE：时间、价格、成交量（对上一条的差）、均价、持仓量（对上一条的差）。
     * 展开为：标志、2个保留字节、位置、记录数、分钟间隔、时段数、各时段开收时间、各条的时间、价格、成交量、均价[、持仓量]。
     */
    public static byte[] ExpandMinData(byte[] zipData) throws Exception
    {
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(zipData));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // readByte is signed; the tag and both reserved bytes are written back unchanged.
        int tag = input.readByte();
        int reserved1 = input.readByte();
        int reserved2 = input.readByte();
        short position = readShort(input);
        readShort(input); // 记录数以压缩头为准
        MINCPSHEAD head = new MINCPSHEAD();
        head.m_nCompressNum = readShort(input);
        head.m_nUnCompressNum = readShort(input);
        head.m_nExchangeNum = input.readByte();
        head.m_nMinInterval = input.readByte();
        Vector<TRADETIME> times = new Vector<TRADETIME>();
        // The exchange count is one byte, masked to 0..255 so a value above 127 is not taken as
        // negative.
        for (int i = 0; i < (head.m_nExchangeNum & 0xFF); i++)
        {
            MARKETTIME market = new MARKETTIME();
            market.m_wMarket = readShort(input);
            market.m_nNum = readShort(input);
            for (int j = 0; j < market.m_nNum; j++)
            {
                market.detime.addElement(new TRADETIME(readShort(input), readShort(input)));
            }
            // Every market's trading periods go into one flat list; the output keeps the periods
            // but not the market codes.
            for (int j = 0; j < market.detime.size(); j++)
            {
                times.addElement((TRADETIME) market.detime.elementAt(j));
            }
        }
        // The record count comes from the compression header, masked to 0..65535.
        int count = head.m_nCompressNum & 0xFFFF;
        out.write(tag);
        out.write(reserved1);
        out.write(reserved2);
        writeShort(out, position);
        writeShort(out, count);
        // out.write keeps only the low 8 bits of the interval.
        out.write(head.m_nMinInterval);
        writeShort(out, times.size());
        for (int i = 0; i < times.size(); i++)
        {
            writeShort(out, times.elementAt(i).m_wOpen);
            writeShort(out, times.elementAt(i).m_wEnd);
        }

        // available() is the number of unread bytes, so length minus it is the header size
        // consumed; the bit body starts there.
        CBitStream stream = bodyStream(zipData, zipData.length - input.available(), zipData.length);
        MMINUTE last = new MMINUTE();
        // With no records the base is not read, so an empty body is accepted.
        if (count > 0)
        {
            // A raw 32-bit time base comes first; the first record's coded time is a delta from
            // it.
            last.m_time = stream.Get(32);
        }
        for (int i = 0; i < count; i++)
        {
            MMINUTE cur = new MMINUTE();
            // The table must be set before each DecodeData, because decodePrice and the volume
            // fields switch it.
            stream.SetBitCode(CBitStream.repTimeCode);
            cur.m_time = stream.DecodeData(last.m_time, false);
            // decodePrice reads an absolute value when the previous price is 0, and a delta from
            // it otherwise.
            cur.m_dwPrice = decodePrice(stream, last.m_dwPrice);
            stream.SetBitCode(CBitStream.repVolumeCode);
            cur.m_dwVolume = (int) stream.DecodeMWordData(last.m_dwVolume, false);
            // The average price is coded like the price, against the previous record's average.
            cur.m_dwAmount = decodePrice(stream, last.m_dwAmount);
            writeInt(out, cur.m_time);
            writeInt(out, cur.m_dwPrice);
            writeInt(out, cur.m_dwVolume);
            writeInt(out, cur.m_dwAmount);
            // Open interest follows the four fields of each record only when the tag byte is 1.
            if (tag == 1)
            {
                // Selected again because decodePrice left a price table selected.
                stream.SetBitCode(CBitStream.repVolumeCode);
                cur.m_dwHave = (int) stream.DecodeMWordData(last.m_dwHave, false);
                writeInt(out, cur.m_dwHave);
            }
            // The current record becomes the base for the next record's deltas.
            last = cur;
        }
        return out.toByteArray();
    }

    /**
     * K线（2944）。压缩块：标志（1表示带持仓量）、KLINECPSHEAD（周期、条数），再是各条MKDATA：
     * 日期（分钟周期为MinKLTime的打包值）、开盘（对上一条收盘）、最高、最低、收盘（对开盘）、
     * 成交量、成交额（绝对值）、持仓量（对上一条的差）。
     * 展开为：标志、条数、各条的日期（分钟周期为yyMMddHHmm）、开、高、低、收、量、额[、持仓量]；
     * 量、额按Drawer.parseLong的打包格式写出。
     */
    public static byte[] ExpandKLineData(byte[] zipData) throws Exception
    {
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(zipData));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int tag = input.readByte();
        KLINECPSHEAD head = new KLINECPSHEAD();
        head.m_nKLType = input.readByte();
        // Count is a little-endian short, masked to 0..65535.
        head.m_nNum = readShort(input);
        int count = head.m_nNum & 0xFFFF;
        // Types in [ktypeMin, ktypeDay) are minute periods whose dates are packed MinKLTime
        // values.
        boolean isMinute = head.m_nKLType >= STK_KTypes.ktypeMin && head.m_nKLType < STK_KTypes.ktypeDay;
        out.write(tag);
        writeShort(out, count);

        // The body starts after the tag byte and KLINECPSHEAD.nSize bytes, so nSize must equal the
        // header bytes read above.
        CBitStream stream = bodyStream(zipData, 1 + KLINECPSHEAD.nSize, zipData.length);
        MKDATA last = new MKDATA();
        if (count > 0)
        {
            last.m_dwDate = stream.Get(32);
        }
        for (int i = 0; i < count; i++)
        {
            MKDATA cur = new MKDATA();
            stream.SetBitCode(CBitStream.repTimeCode);
            cur.m_dwDate = stream.DecodeData(last.m_dwDate, false);
            // Open is coded against the previous bar's close, and high, low and close against this
            // bar's open, so these four calls must stay in this order.
            cur.m_dwOpen = decodePrice(stream, last.m_dwClose);
            cur.m_dwHigh = decodePrice(stream, cur.m_dwOpen);
            cur.m_dwLow = decodePrice(stream, cur.m_dwOpen);
            cur.m_dwClose = decodePrice(stream, cur.m_dwOpen);
            stream.SetBitCode(CBitStream.repVolumeCode);
            // Base 0 makes volume and amount absolute values, which packLong then fits into 32
            // bits.
            cur.m_dwVolume = packLong(stream.DecodeMWordData(0, false));
            cur.m_dwAmount = packLong(stream.DecodeMWordData(0, false));
            // Minute bars are rewritten to yyMMddHHmm; other periods keep the decoded date.
            writeInt(out, isMinute ? minuteDate(cur.m_dwDate) : cur.m_dwDate);
            writeInt(out, cur.m_dwOpen);
            writeInt(out, cur.m_dwHigh);
            writeInt(out, cur.m_dwLow);
            writeInt(out, cur.m_dwClose);
            writeInt(out, cur.m_dwVolume);
            writeInt(out, cur.m_dwAmount);
            // Only a tag of exactly 1 adds open interest to every bar.
            if (tag == 1)
            {
                // The volume table is still selected after the amount, so open interest is decoded
                // with it, against the previous bar.
                cur.m_dwHave = (int) stream.DecodeMWordData(last.m_dwHave, false);
                writeInt(out, cur.m_dwHave);
            }
            last = cur;
        }
        return out.toByteArray();
    }

    /**
     * 买卖信号（2933）。压缩块：条数（short），再是各条BSDATA：标志（8位）、四个价位（对上一条同一价位）、
     * 末项（带符号）。展开为：条数、各条的标志（byte）、四个价位（int）、末项（short）。
     */
    public static byte[] ExpandBSData(byte[] zipData) throws Exception
    {
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(zipData));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The count is a little-endian short; the bit body starts right after these two bytes.
        int count = readShort(input) & 0xFFFF;
        writeShort(out, count);

        CBitStream stream = bodyStream(zipData, 2, zipData.length);
        BSDATA last = new BSDATA();
        for (int i = 0; i < count; i++)
        {
            BSDATA cur = new BSDATA();
            // The 8-bit flag is read raw, without a code table.
            cur.m_cTag = stream.Get(8);
            // Each level is coded against the same level of the previous entry; a previous level
            // of 0 makes decodePrice read an absolute value.
            cur.udd = decodePrice(stream, last.udd);
            cur.upp = decodePrice(stream, last.upp);
            cur.ls = decodePrice(stream, last.ls);
            cur.hs = decodePrice(stream, last.hs);
            // Base 0 makes DecodeData return the coded value itself, which may be negative.
            stream.SetBitCode(CBitStream.repPriceDiffCode);
            cur.d3 = stream.DecodeData(0, false);
            out.write(cur.m_cTag);
            writeInt(out, cur.udd);
            writeInt(out, cur.upp);
            writeInt(out, cur.ls);
            writeInt(out, cur.hs);
            // writeShort keeps only the low 16 bits of d3.
            writeShort(out, cur.d3);
            last = cur;
        }
        return out.toByteArray();
    }

    /**
     * 股票池的走势块。压缩块（前len字节）：CPSSTKPOOLHEAD（类型，1为分钟线，其余为K线；条数），
     * 再是各条记录：分钟线为POOLMINUTE（时间、价格），K线为POOLMKDATA（日期、开、高、低、收），
     * 价格以firstValue为起始基数。dataType为外层的压缩标志。
     * 展开为：类型、数据字节数、各条记录（int）；解不开时为不含记录的块。
     */
    public static byte[] ExpandPoolMin(byte[] zipData, int dataType, int len, int firstValue)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CPSSTKPOOLHEAD head = new CPSSTKPOOLHEAD();
        try
        {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(zipData));
            // Only the low 7 bits of the tag choose minute or K-line records, while the full byte
            // is copied to the output.
            head.m_tag = input.readByte();
            head.m_len = readShort(input);
            int count = head.m_len & 0xFFFF;
            // Only the first len bytes (at most the array length) are compressed data, and the
            // body starts after CPSSTKPOOLHEAD.size.
            CBitStream stream = bodyStream(zipData, CPSSTKPOOLHEAD.size, Math.min(len, zipData.length));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ((head.m_tag & 0x7F) == 1)
            {
                POOLMINUTE last = new POOLMINUTE();
                // Seeding with firstValue makes the first price a delta from it; a firstValue of 0
                // makes it absolute.
                last.m_dwPrice = firstValue;
                if (count > 0)
                {
                    last.m_time = stream.Get(32);
                }
                for (int i = 0; i < count; i++)
                {
                    POOLMINUTE cur = new POOLMINUTE();
                    stream.SetBitCode(CBitStream.repTimeCode);
                    cur.m_time = stream.DecodeData(last.m_time, false);
                    cur.m_dwPrice = decodePrice(stream, last.m_dwPrice);
                    writeInt(body, cur.m_time);
                    writeInt(body, cur.m_dwPrice);
                    last = cur;
                }
            }
            else
            {
                POOLMKDATA last = new POOLMKDATA();
                // The first bar's open is coded against firstValue as if it were the previous
                // close.
                last.m_dwClose = firstValue;
                if (count > 0)
                {
                    last.m_dwDate = stream.Get(32);
                }
                for (int i = 0; i < count; i++)
                {
                    POOLMKDATA cur = new POOLMKDATA();
                    stream.SetBitCode(CBitStream.repTimeCode);
                    cur.m_dwDate = stream.DecodeData(last.m_dwDate, false);
                    cur.m_dwOpen = decodePrice(stream, last.m_dwClose);
                    cur.m_dwHigh = decodePrice(stream, cur.m_dwOpen);
                    cur.m_dwLow = decodePrice(stream, cur.m_dwOpen);
                    cur.m_dwClose = decodePrice(stream, cur.m_dwOpen);
                    writeInt(body, cur.m_dwDate);
                    writeInt(body, cur.m_dwOpen);
                    writeInt(body, cur.m_dwHigh);
                    writeInt(body, cur.m_dwLow);
                    writeInt(body, cur.m_dwClose);
                    last = cur;
                }
            }
            out.write(head.m_tag);
            // The prefix is the byte length of the records, not their count; e.g. 10 minute
            // records give 80.
            writeShort(out, body.size());
            body.writeTo(out);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On a decode error the partial output is dropped and a header with length 0 is
            // returned instead of throwing.
            out.reset();
            out.write(head.m_tag);
            writeShort(out, 0);
        }
        return out.toByteArray();
    }

    /** 从offset到end的字节组成的位流 */
    static CBitStream bodyStream(byte[] zipData, int offset, int end)
    {
        // A negative span gives an empty body; the bit size is the byte count times 8.
        int length = Math.max(0, end - offset);
        byte[] body = new byte[length];
        System.arraycopy(zipData, offset, body, 0, length);
        return new CBitStream(body, length * 8);
    }

    /** 价格：没有基数时为绝对值，否则为对基数的差 */
    static int decodePrice(CBitStream stream, int base) throws Exception
    {
        // Base 0 selects the absolute price table; otherwise base 1000 with a coded difference of
        // -20 gives 980.
        if (base == 0)
        {
            stream.SetBitCode(CBitStream.repPriceCode);
            return stream.DecodeData(0, false);
        }
        stream.SetBitCode(CBitStream.repPriceDiffCode);
        return stream.DecodeData(base, false);
    }

    /** 按Drawer.parseLong的格式打包：高2位为n，低30位乘以16的n次方为原值 */
    static int packLong(long value)
    {
        // Shifts right four bits at a time, at most three times, until the value fits in 30 bits;
        // e.g. 0x50000000 takes one shift, giving n=1 and low bits 0x5000000.
        int n = 0;
        while (value > 0x3FFFFFFFL && n < 3)
        {
            value >>= 4;
            n++;
        }
        return (n << 30) | (int) (value & 0x3FFFFFFFL);
    }

    /** MinKLTime的打包值转为yyMMddHHmm */
    static int minuteDate(int packed)
    {
        MinKLTime time = new MinKLTime();
        time.m_nDate = packed;
        // Each field is scaled by a power of ten so the digits read yyMMddHHmm, keeping two year
        // digits.
        return (time.getYear() % 100) * 100000000 + time.getMonth() * 1000000 + time.getDay() * 10000
                + time.getHour() * 100 + time.getMin();
    }

    static void writeShort(ByteArrayOutputStream out, int value)
    {
        // Low 16 bits, little-endian, matching readShort.
        out.write(value & 0xFF);
        out.write((value >>> 8) & 0xFF);
    }

    static void writeInt(ByteArrayOutputStream out, int value)
    {
        // All 32 bits, little-endian, low byte first.
        out.write(value & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 24) & 0xFF);
    }
}
