/*
 * Decodes one A/H stock pair record from a PacketReader and turns it into display data. decode
 * must run first to fill the public fields. After that, getData() builds a MarketAHStockVo, and
 * getData(String[], ...) fills caller-supplied value and color arrays by column label. Both
 * versions use the zshou value in place of the zx value when zx is 0 and zshou is not, and format
 * each price with its side's decLen.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.model.stock.market.MarketAHStockVo;
import com.android.dazhihui.util.Drawer;

public class Stock2998Vo
{
    public String codeA;
	public String codeH;
    public String name;
    public int yjb;
	public int zxA;
    public int zshouA;
	public int decLenA;
    public int zxH;
    public int zshouH;
    public int decLenH;
	public boolean isLoanable;
    
    /**
     * Reads fields in a fixed wire order: the three A values, the three H values, yjb, then the
     * three strings. Returns false if any read throws, and fields read before the failure keep
     * their new values.
     */
    public boolean decode(PacketReader reader)
	{
		try
		{
			zxA = reader.readInt();
			zshouA = reader.readInt();
			// The decimal lengths are single bytes, widened to int.
			decLenA = reader.readByte();
		    zxH = reader.readInt();
		    zshouH = reader.readInt();
		    decLenH = reader.readByte();
		    yjb = reader.readInt();
		    codeA = reader.readString();
		    name = reader.readString();
		    codeH = reader.readString();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
    }
    
    public MarketAHStockVo getData()
    {
        MarketAHStockVo vo = new MarketAHStockVo();
        vo.name = name;
		vo.codeA = codeA;
        vo.codeH = codeH;
		
		// When zxA is 0 and zshouA is not, zshouA replaces zxA as the price and is passed as both
		// rate arguments, while the color still uses zxA and zshouA. For example, zxA 0 and zshouA
		// 1250 format the price from 1250.
		if (zxA == 0 && zshouA != 0)
        {
            vo.AStockPrice = Drawer.formatPrice(zshouA, decLenA);
			vo.AStockZf = Drawer.formatRate(zshouA, zshouA);
            vo.AStockColor = Drawer.getColor(zxA, zshouA);
        }
        else
        {
            vo.AStockPrice = Drawer.formatPrice(zxA, decLenA);
			vo.AStockZf = Drawer.formatRate(zxA, zshouA);
            vo.AStockColor = Drawer.getColor(zxA, zshouA);
        }
		
		if (zxH == 0 && zshouH != 0)
        {
            vo.HStockPrice = Drawer.formatPrice(zshouH, decLenH);
			vo.HStockZf = Drawer.formatRate(zshouH, zshouH);
            vo.HStockColor = Drawer.getColor(zxH, zshouH);
        }
        else
        {
            vo.HStockPrice = Drawer.formatPrice(zxH, decLenH);
			vo.HStockZf = Drawer.formatRate(zxH, zshouH);
            vo.HStockColor = Drawer.getColor(zxH, zshouH);
        }
		
        
		// Passes yjb to Drawer.format with 1 and appends "%"; the color depends on yjb alone.
		vo.AHyjPercent = Drawer.format(yjb, 1) + "%";
        vo.AHyjColor = Drawer.getColor(yjb);
        return vo;
    }
	
	/**
	 * show, value and colors are parallel arrays, so value and colors must be at least show.length
	 * long. Index 0 always gets name whatever show[0] holds, and every other entry is matched by
	 * its exact label text.
	 */
	public void getData(String[] show, String[] value, int[] colors, int GKRate)
    {
       for (int i = 0; i < show.length; i++)
		{	
			// 股票名称
			if (i == 0)
			{
				value[i] = name;
				colors[i] = -30720;
			}
			else if (show[i].equals("A股(元)"))
			{
				if (zxA == 0 && zshouA != 0)
				{
					value[i] = Drawer.formatPrice(zshouA, decLenA) + "#" + Drawer.formatRate(zshouA, zshouA);
					colors[i] = Drawer.getColor(zxA, zshouA);
				}
				else
				{
					value[i] = Drawer.formatPrice(zxA, decLenA) + "#" + Drawer.formatRate(zxA, zshouA);
					colors[i] = Drawer.getColor(zxA, zshouA);
				}
			}
			else if (show[i].equals("H股(元)"))
			{
				// A GKRate of 0 skips the conversion and shows placeholder text with color -1.
				if (GKRate == 0)
				{
					value[i] = "暂无";
					colors[i] = -1;
				}
				else
				{
					// H share price converted with the exchange rate, which is scaled by 100000
					if (zxH == 0 && zshouH != 0)
					{
						// Multiplies in long before dividing so integer division keeps precision
						// without overflowing int. With GKRate 90000, a price of
						// 1000 becomes 900.
						value[i] = Drawer.formatPrice((int) ((long) zshouH * GKRate/100000), decLenH) + "# ";
						colors[i] = Drawer.getColor(zxH, zshouH);
					}
					else
					{
						value[i] = Drawer.formatPrice((int) ((long) zxH * GKRate/100000), decLenH) + "# ";
						colors[i] = Drawer.getColor(zxH, zshouH);
					}
				}
			}
			else if (show[i].equals("H股(港元)"))
			{
				if (zxH == 0 && zshouH != 0)
				{
					value[i] = Drawer.formatPrice(zshouH, decLenH) + "#" + Drawer.formatRate(zshouH, zshouH);
					colors[i] = Drawer.getColor(zxH, zshouH);
				}
				else
				{
					value[i] = Drawer.formatPrice(zxH, decLenH) + "#" + Drawer.formatRate(zxH, zshouH);
					colors[i] = Drawer.getColor(zxH, zshouH);
				}
			}		
			else if (show[i].equals("溢价率(A/H)"))
			{
				value[i] = Drawer.format(yjb, 1) + "%";
				colors[i] = Drawer.getColor(yjb);
			}
			else
			{
				// Unmatched labels still get placeholder text and color -1, so every slot below
				// show.length is written.
				value[i] = "没有解析的字段";
				colors[i] = -1;
			}
		}		
    }   
}
