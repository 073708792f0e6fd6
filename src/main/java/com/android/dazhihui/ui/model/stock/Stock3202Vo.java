/*
 * Decodes a reply that carries a buy leg and a sell leg side by side, then turns the stored values
 * into display strings. decode reads the four code/name strings and then only the sections whose
 * bits are set in the mask it is given, in ascending bit order, into the public fields. The static
 * getRequestType methods turn display labels into the bits of the sections those labels need.
 * getData walks the same labels and writes formatted text for both legs into a flat array, four
 * slots per label. Most values are scaled integers that come with their own decimal count, or
 * share decLen_buy/decLen_sell from the bit-0 section.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

/**
 * The public fields hold whatever the latest decode calls left in them; nothing resets them
 * between calls.
 */
public class Stock3202Vo {

    /** 买入代码 **/
    public String code_buy;
    /** 买入名称 **/
    public String name_buy;
    /** 卖出代码 **/
    public String code_sell;
    /** 卖出名称 **/
    public String name_sell;

    /**
     * Read as a single byte at the start of the bit-0 section, before the per-leg decimal counts.
     */
    public int type;
    /** 买入 **/
    public int decLen_buy;
    /**
     * Read as a short, with zshou_buy read as an int right after it; the sell leg repeats the same
     * byte, short, int pattern.
     */
    public int cjdw_buy;
    public int zshou_buy;

    /** 卖出 **/
    public int decLen_sell;
    public int cjdw_sell;
    public int zshou_sell;

    /** 买入 **/
    public int zx_buy;
    /** 卖出 **/
    public int zx_sell;
    /** 买入 **/
    public int kp_buy;
    /**
     * High and low follow the open price in the bit-2 section; getData formats both with
     * decLen_buy.
     */
    public int zg_buy;
    public int zd_buy;
    /** 卖出 **/
    public int kp_sell;
    public int zg_sell;
    public int zd_sell;
    /** 买入 **/
    public int cje_buy;
    /**
     * Declared long but filled from readInt, so the stored value stays within the int range.
     */
    public long cjl_buy;
    /** 卖出 **/
    public int cje_sell;
    public long cjl_sell;
    /** 买入 **/
    public int msdj_buy;
    /**
     * Each *_decLen_* field is a decimal count read as one byte straight after its value, and the
     * two are passed together to Drawer.formatPrice.
     */
    public int msdj_decLen_buy;
    /** 卖出 **/
    public int msdj_sell;
    public int msdj_decLen_sell;
    /** 买入 **/
    public int yhbdl_buy;
    public int yhbdl_decLen_buy;
    /** 卖出 **/
    public int yhbdl_sell;
    public int yhbdl_decLen_sell;
    /** 买入 **/
    public int jgmgx_buy;
    public int jgmgx_decLen_buy;
    /** 卖出 **/
    public int jgmgx_sell;
    public int jgmgx_decLen_sell;
    /** 买入 **/
    public int jgecmgx_buy;
    public int jgecmgx_decLen_buy;
    /** 卖出 **/
    public int jgecmgx_sell;
    public int jgecmgx_decLen_sell;
    /** 买入 **/
    public int sjmgx_buy;
    public int sjmgx_decLen_buy;
    /** 卖出 **/
    public int sjmgx_sell;
    public int sjmgx_decLen_sell;
    /** 买入 **/
    public int bdlmgx_buy;
    public int bdlmgx_decLen_buy;
    /** 卖出 **/
    public int bdlmgx_sell;
    public int bdlmgx_decLen_sell;
    /** 买入 **/
    public int wfxllmgx_buy;
    public int wfxllmgx_decLen_buy;
    /** 卖出 **/
    public int wfxllmgx_sell;
    public int wfxllmgx_decLen_sell;
    /** 买入 **/
    public int ggl_buy;
    public int ggl_decLen_buy;
    /** 卖出 **/
    public int ggl_sell;
    public int ggl_decLen_sell;
    /** 买入 **/
    public int sjggl_buy;
    public int sjggl_decLen_buy;
    /** 卖出 **/
    public int sjggl_sell;
    public int sjggl_decLen_sell;
    /** 买入 **/
    public int yjl_buy;
    public int yjl_decLen_buy;
    /** 卖出 **/
    public int yjl_sell;
    public int yjl_decLen_sell;
    /** 买入 **/
    public int sjjz_buy;
    public int sjjz_decLen_buy;
    /** 卖出 **/
    public int sjjz_sell;
    public int sjjz_decLen_sell;
    /** 买入 **/
    public int nzjz_buy;
    public int nzjz_decLen_buy;
    /** 卖出 **/
    public int nzjz_sell;
    public int nzjz_decLen_sell;
    /** 买入 **/
    public int sjzhs_buy;
    public int sjzhs_decLen_buy;
    /** 卖出 **/
    public int sjzhs_sell;
    public int sjzhs_decLen_sell;
    /** 买入 **/
    public int xsjtz_buy;
    public int xsjtz_decLen_buy;
    /** 卖出 **/
    public int xsjtz_sell;
    public int xsjtz_decLen_sell;
    /** 买入 **/
    public int xsjtz_type_buy;
    public int xsjtz_type_sell;
    /** 买入 **/
    public int nhdqsjl_buy;
    public int nhdqsjl_decLen_buy;
    /** 卖出 **/
    public int nhdqsjl_sell;
    public int nhdqsjl_decLen_sell;
    /**
     * A single value with no buy/sell split, read under bit 20, which getRequestType(String[])
     * sets on every request; see getXqj.
     */
    public int xqj;
    public int xqj_decLen;

    /**
     * Read under bit 21 as a value and then a one-byte decimal count for each leg, like the other
     * paired fields.
     */
    public int wfxll_buy;
    public int wfxll_decLen_buy;
    public int wfxll_sell;
    public int wfxll_decLen_sell;
    public int lsbdl_buy;
    public int lsbdl_decLen_buy;
    public int lsbdl_sell;
    public int lsbdl_decLen_sell;
    public int fxsyl_buy;
    public int fxsyl_decLen_buy;
    public int fxsyl_sell;
    public int fxsyl_decLen_sell;
    /** 买入 **/
    public int bc_buy;
    /** 卖出 **/
    public int bc_sell;

    //--------买卖价与买卖量-------//
    /** 买入**/
    public int buy_yj_buy;
    /**
     * Bit 27 fills the four price fields in the order buy_yj_buy, sell_yj_buy, buy_yj_sell,
     * sell_yj_sell, and bit 28 fills the matching volumes in the same order; the prefix picks buy
     * or sell and the suffix picks the leg.
     */
    public int sell_yj_buy;
    /** 卖出**/
    public int buy_yj_sell;
    public int sell_yj_sell;
    /** 买入**/
    public int buy_yl_buy;
    public int sell_yl_buy;
    /** 卖出**/
    public int buy_yl_sell;
    public int sell_yl_sell;

    //--持仓量
    public int ccl_buy;
    /**
     * Bits 29 to 31 carry ccl, jsj and zjsj as one int per leg with no decimal count of their own;
     * getData formats jsj and zjsj with the leg's decLen from bit 0.
     */
    public int ccl_sell;

    //--结算价
    public int jsj_buy;
    public int jsj_sell;
    //--昨结算价
    public int zjsj_buy;
    /**
     * getData's change and change-rate labels compare zx against zjsj, so they need both bit 1 and
     * bit 31, which is exactly the mask getRequestType returns for them.
     */
    public int zjsj_sell;

    /**
     * Uses xqj_decLen, so the result only reflects a decode whose mask had bit 20; before that,
     * both inputs are 0.
     */
    public String getXqj() {
        return Drawer.formatPrice(xqj, xqj_decLen);
    }

    /**
     * Sections whose bits are clear are not touched, so an instance decoded again with a different
     * mask keeps the values from earlier sections. The reads must follow the sender's layout
     * exactly: each set bit consumes a fixed run of values, and reading a section out of order or
     * skipping one shifts every later read. Example: bit = 0x3 reads the four strings, then the
     * bit-0 block (byte, byte, short, int, byte, short, int), then zx_buy and zx_sell.
     */
    public void decode(final PacketReader in, long bit) {

        // The four code and name strings are read on every call, before any mask bit is checked.
        try {
            // 买入代码
            code_buy = in.readString();
            // 买入名称
            name_buy = in.readString();
            // 卖出代码
            code_sell = in.readString();
            // 卖出名称
            name_sell = in.readString();
            // 基本数据
            if ((bit >>> 0 & 0x1) != 0) {
                //类型
                type = in.readByte();
                // 小数位
                decLen_buy = in.readByte();
                cjdw_buy = in.readShort();
                zshou_buy = in.readInt();
                // 小数位
                decLen_sell = in.readByte();
                cjdw_sell = in.readShort();
                zshou_sell = in.readInt();
            }

            // 最新价
            if ((bit >>> 1 & 0x1) != 0) {
                zx_buy = in.readInt();
                zx_sell = in.readInt();
            }
            // 开高低
            if ((bit >>> 2 & 0x1) != 0) {
                kp_buy = in.readInt();
                zg_buy = in.readInt();
                zd_buy = in.readInt();
                kp_sell = in.readInt();
                zg_sell = in.readInt();
                zd_sell = in.readInt();
            }
            // 成交额
            if ((bit >>> 3 & 0x1) != 0) {
                //买入
                cje_buy = in.readInt();
                //卖出
                cje_sell = in.readInt();
            }
            // 成交量
            if ((bit >>> 4 & 0x1) != 0) {
                //买入
                cjl_buy = in.readInt();
                //卖出
                cjl_sell = in.readInt();
            }

            // No label in getRequestType produces bit 5, so this section is read only when a
            // caller sets the bit itself.
            if ((bit >>> 5 & 0x1) != 0) {
                //买入
                msdj_buy = in.readInt();
                msdj_decLen_buy = in.readByte();
                //卖出
                msdj_sell = in.readInt();
                msdj_decLen_sell = in.readByte();
            }

            //隐波率
            if ((bit >>> 6 & 0x1) != 0) {
                //买入
                yhbdl_buy = in.readInt();
                yhbdl_decLen_buy = in.readByte();
                //卖出
                yhbdl_sell = in.readInt();
                yhbdl_decLen_sell = in.readByte();
            }

            //Delta
            if ((bit >>> 7 & 0x1) != 0) {
                //买入
                jgmgx_buy = in.readInt();
                jgmgx_decLen_buy = in.readByte();
                //卖出
                jgmgx_sell = in.readInt();
                jgmgx_decLen_sell = in.readByte();
            }

            //Gamma
            if ((bit >>> 8 & 0x1) != 0) {
                //买入
                jgecmgx_buy = in.readInt();
                jgecmgx_decLen_buy = in.readByte();
                //卖出
                jgecmgx_sell = in.readInt();
                jgecmgx_decLen_sell = in.readByte();
            }

            //Theta
            if ((bit >>> 9 & 0x1) != 0) {
                //买入
                sjmgx_buy = in.readInt();
                sjmgx_decLen_buy = in.readByte();
                //卖出
                sjmgx_sell = in.readInt();
                sjmgx_decLen_sell = in.readByte();
            }

            //Vega
            if ((bit >>> 10 & 0x1) != 0) {
                //买入
                bdlmgx_buy = in.readInt();
                bdlmgx_decLen_buy = in.readByte();
                //卖出
                bdlmgx_sell = in.readInt();
                bdlmgx_decLen_sell = in.readByte();
            }

            //Rho
            if ((bit >>> 11 & 0x1) != 0) {
                //买入
                wfxllmgx_buy = in.readInt();
                wfxllmgx_decLen_buy = in.readByte();
                //卖出
                wfxllmgx_sell = in.readInt();
                wfxllmgx_decLen_sell = in.readByte();
            }

            //杠杆率
            if ((bit >>> 12 & 0x1) != 0) {
                //买入
                ggl_buy = in.readInt();
                ggl_decLen_buy = in.readByte();
                //卖出
                ggl_sell = in.readInt();
                ggl_decLen_sell = in.readByte();
            }

            //实际杠杆
            if ((bit >>> 13 & 0x1) != 0) {
                //买入
                sjggl_buy = in.readInt();
                sjggl_decLen_buy = in.readByte();
                //卖出
                sjggl_sell = in.readInt();
                sjggl_decLen_sell = in.readByte();
            }
            // Same int-then-byte layout per leg as its neighbours; getRequestType has no label
            // that yields bit 14.
            if ((bit >>> 14 & 0x1) != 0) {
                //买入
                yjl_buy = in.readInt();
                yjl_decLen_buy = in.readByte();
                //卖出
                yjl_sell = in.readInt();
                yjl_decLen_sell = in.readByte();
            }

            //时间价值
            if ((bit >>> 15 & 0x1) != 0) {
                //买入
                sjjz_buy = in.readInt();
                sjjz_decLen_buy = in.readByte();
                //卖出
                sjjz_sell = in.readInt();
                sjjz_decLen_sell = in.readByte();
            }

            //内在价值
            if ((bit >>> 16 & 0x1) != 0) {
                //买入
                nzjz_buy = in.readInt();
                nzjz_decLen_buy = in.readByte();
                //卖出
                nzjz_sell = in.readInt();
                nzjz_decLen_sell = in.readByte();
            }

            //时间值损耗
            if ((bit >>> 17 & 0x1) != 0) {
                //买入
                sjzhs_buy = in.readInt();
                sjzhs_decLen_buy = in.readByte();
                //卖出
                sjzhs_sell = in.readInt();
                sjzhs_decLen_sell = in.readByte();
            }

            //虚实度
            if ((bit >>> 18 & 0x1) != 0) {
                //买入
                xsjtz_type_buy = in.readByte();
                // Unlike the other pairs, each leg of this section is read as type byte, int
                // value, decimal-count byte.
                xsjtz_buy = in.readInt();
                xsjtz_decLen_buy = in.readByte();
                //卖出
                xsjtz_type_sell = in.readByte();
                xsjtz_sell = in.readInt();
                xsjtz_decLen_sell = in.readByte();
            }

            // Bit 19 likewise has no label in getRequestType and is read only when a caller sets
            // it directly.
            if ((bit >>> 19 & 0x1) != 0) {
                //买入
                nhdqsjl_buy = in.readInt();
                nhdqsjl_decLen_buy = in.readByte();
                //卖出
                nhdqsjl_sell = in.readInt();
                nhdqsjl_decLen_sell = in.readByte();
            }
            // The only section with one value instead of a buy/sell pair.
            if ((bit >>> 20 & 0x1) != 0) {
                xqj = in.readInt();
                xqj_decLen = in.readByte();
            }

            if ((bit >>> 21 & 0x1) != 0) {
                //买入
                wfxll_buy = in.readInt();
                wfxll_decLen_buy = in.readByte();
                //卖出
                wfxll_sell = in.readInt();
                wfxll_decLen_sell = in.readByte();
            }

            if ((bit >>> 22 & 0x1) != 0) {
                //买入
                lsbdl_buy = in.readInt();
                lsbdl_decLen_buy = in.readByte();
                //卖出
                lsbdl_sell = in.readInt();
                lsbdl_decLen_sell = in.readByte();
            }
            if ((bit >>> 23 & 0x1) != 0) {
                //买入
                fxsyl_buy = in.readInt();
                fxsyl_decLen_buy = in.readByte();
                //卖出
                fxsyl_sell = in.readInt();
                fxsyl_decLen_sell = in.readByte();

            }

            // The bc fields are one byte per leg with no decimal count.
            if ((bit >>> 24 & 0x1) != 0) {
                //买入
                bc_buy = in.readByte();
                //卖出
                bc_sell = in.readByte();
            }

            //--------买卖价与买卖量-------//
            if ((bit >>> 27 & 0x1) != 0) {
                // Bits 25 and 26 have no section here, so setting them reads nothing and does not
                // shift the later sections.
                buy_yj_buy = in.readInt();
                sell_yj_buy = in.readInt();
                buy_yj_sell = in.readInt();
                sell_yj_sell = in.readInt();
            }
            if ((bit >>> 28 & 0x1) != 0) {
                buy_yl_buy = in.readInt();
                sell_yl_buy = in.readInt();
                buy_yl_sell = in.readInt();
                sell_yl_sell = in.readInt();
            }
            if ((bit >>> 29 & 0x1) != 0) {
                ccl_buy = in.readInt();
                ccl_sell = in.readInt();
            }
            if ((bit >>> 30 & 0x1) != 0) {
                jsj_buy = in.readInt();
                jsj_sell = in.readInt();
            }
            // bit >>> 31 tests the highest of the low 32 bits; bits above that in the long mask
            // are never examined.
            if ((bit >>> 31 & 0x1) != 0) {
                zjsj_buy = in.readInt();
                zjsj_sell = in.readInt();
            }
        } catch (Exception e) {
            // An exception stops decoding where it was raised: fields read before it keep their
            // new values, later fields keep their old ones, and the caller is not told.
            e.printStackTrace();
        }

    }

    /**
     * Label i owns slots i*4 to i*4+3 of buyData. The two book-price labels fill all four slots,
     * most labels fill only the first two (buy leg, then sell leg), and one label writes nothing,
     * so any slot left untouched keeps what the caller put there. Sizing buyData at 4 *
     * fields.length keeps every write in range. Each element of fields must be non-null, because
     * the first comparisons call equals on it.
     */
    public void getData(String[] fields, String[] buyData, int[] price) {
        // Placeholder for labels whose value this class never decodes, and for a change whose
        // inputs are zero.
        String invalid = "--";
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equals("\u4e70\u4ef7")) {
                // Prices use the leg's bit-0 decimal count, and volumes go through
                // Functions.formatNumStringBase without one; the slots are buy-leg price, buy-leg
                // volume, sell-leg price, sell-leg volume.
                buyData[i * 4] = Drawer.formatPrice(buy_yj_buy, decLen_buy);
                buyData[i * 4 + 1] = Functions.formatNumStringBase(buy_yl_buy);
                buyData[i * 4 + 2] = Drawer.formatPrice(buy_yj_sell, decLen_sell);
                buyData[i * 4 + 3] = Functions.formatNumStringBase(buy_yl_sell);
            } else if (fields[i].equals("\u5356\u4ef7")) {
                buyData[i * 4] = Drawer.formatPrice(sell_yj_buy, decLen_buy);
                buyData[i * 4 + 1] = Functions.formatNumStringBase(sell_yl_buy);
                buyData[i * 4 + 2] = Drawer.formatPrice(sell_yj_sell, decLen_sell);
                buyData[i * 4 + 3] = Functions.formatNumStringBase(sell_yl_sell);
            } else if (fields[i].equals("\u6700\u65b0\u4ef7")) {
                // Two-slot labels from here on put the buy leg at i*4 and the sell leg at i*4+1.
                buyData[i * 4] = Drawer.formatPrice(zx_buy, decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(zx_sell, decLen_sell);
            } else if (fields[i].equals("\u6210\u4ea4\u91cf")) {
                buyData[i * 4] = Functions.formatNumStringBase(cjl_buy);
                buyData[i * 4 + 1] = Functions.formatNumStringBase(cjl_sell);
            } else if (fields[i].equals("\u6da8\u8dcc")) {
                // A zero latest price or zero previous settlement counts as missing rather than
                // being subtracted. Example: zx_buy 1250, zjsj_buy 1200 and decLen_buy 2 pass 50
                // with 2 decimals to formatPrice, while zx_buy 0 writes the placeholder.
                if (zx_buy != 0 && zjsj_buy != 0) {
                    buyData[i * 4] = Drawer.formatPrice(zx_buy - zjsj_buy, decLen_buy);
                } else {
                    buyData[i * 4] = invalid;
                }
                if (zx_sell != 0 && zjsj_sell != 0) {
                    buyData[i * 4 + 1] = Drawer.formatPrice(zx_sell - zjsj_sell, decLen_sell);
                } else {
                    buyData[i * 4 + 1] = invalid;
                }
            } else if (fields[i].equals("\u6da8\u8dcc\u5e45%")) {
                // Unlike the branch above, both raw values go to Drawer.formatRate4 without any
                // zero check here.
                buyData[i * 4] = Drawer.formatRate4(zx_buy, zjsj_buy);
                buyData[i * 4 + 1] = Drawer.formatRate4(zx_sell, zjsj_sell);
            } else if (fields[i].equals("\u4e70\u91cf")) {
                // 买量不填充
            } else if (fields[i].equals("\u5356\u91cf")) {
                buyData[i * 4] = invalid;
                buyData[i * 4 + 1] = invalid;
            } else if (fields[i].equals("\u6301\u4ed3\u91cf")) {
                buyData[i * 4] = Functions.formatNumStringBase(ccl_buy);
                buyData[i * 4 + 1] = Functions.formatNumStringBase(ccl_sell);
            } else if (fields[i].equals("\u73b0\u91cf")) {
                buyData[i * 4] = invalid;
                buyData[i * 4 + 1] = invalid;
            } else if (fields[i].equals("\u9690\u6ce2\u7387")) {
                buyData[i * 4] = Drawer.formatPrice(yhbdl_buy, yhbdl_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(yhbdl_sell, yhbdl_decLen_sell);
            } else if (fields[i].equals("Delta")) {
                buyData[i * 4] = Drawer.formatPrice(jgmgx_buy, jgmgx_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(jgmgx_sell, jgmgx_decLen_sell);
            } else if (fields[i].equals("Gamma")) {
                buyData[i * 4] = Drawer.formatPrice(jgecmgx_buy, jgecmgx_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(jgecmgx_sell, jgecmgx_decLen_sell);
            } else if (fields[i].equals("Vega")) {
                buyData[i * 4] = Drawer.formatPrice(bdlmgx_buy, bdlmgx_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(bdlmgx_sell, bdlmgx_decLen_sell);
            } else if (fields[i].equals("\u7406\u8bba\u4ef7")) {
                buyData[i * 4] = invalid;
                buyData[i * 4 + 1] = invalid;
            } else if (fields[i].equals("\u65f6\u95f4\u4ef7\u503c")) {
                buyData[i * 4] = Drawer.formatPrice(sjjz_buy, sjjz_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(sjjz_sell, sjjz_decLen_sell);
            } else if (fields[i].equals("\u66f4\u65b0\u65f6\u95f4")) {
                buyData[i * 4] = invalid;
                buyData[i * 4 + 1] = invalid;
            } else if (fields[i].equals("\u6628\u7ed3\u7b97")) {
                buyData[i * 4] = Drawer.formatPrice(zjsj_buy, decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(zjsj_sell, decLen_sell);
            } else if (fields[i].equals("\u6700\u9ad8\u4ef7")) {
                buyData[i * 4] = Drawer.formatPrice(zg_buy, decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(zg_sell, decLen_sell);
            } else if (fields[i].equals("\u6700\u4f4e\u4ef7")) {
                buyData[i * 4] = Drawer.formatPrice(zd_buy, decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(zd_sell, decLen_sell);
            } else if (fields[i].equals("\u6da8\u505c\u4ef7")) {
                buyData[i * 4] = invalid;
                buyData[i * 4 + 1] = invalid;
            } else if (fields[i].equals("\u8dcc\u505c\u4ef7")) {
                buyData[i * 4] = invalid;
                buyData[i * 4 + 1] = invalid;
            } else if (fields[i].equals("\u6628\u6301\u4ed3")) {
                buyData[i * 4] = invalid;
                buyData[i * 4 + 1] = invalid;
            } else if ("\u65f6\u95f4\u503c\u635f\u8017".equals(fields[i])) {
                buyData[i * 4] = Drawer.formatPrice(sjzhs_buy, sjzhs_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(sjzhs_sell, sjzhs_decLen_sell);
            } else if ("\u865a\u5b9e\u5ea6".equals(fields[i])) {
                // getType supplies a text prefix from the type byte; for a code outside 1 to 3 the
                // prefix is empty and only the formatted number shows.
                String buyStr = getType(xsjtz_type_buy);
                buyData[i * 4] = buyStr + Drawer.formatPrice(xsjtz_buy, xsjtz_decLen_buy);
                String sellStr = getType(xsjtz_type_sell);
                buyData[i * 4 + 1] = sellStr + Drawer.formatPrice(xsjtz_sell, xsjtz_decLen_sell);
            } else if ("\u5185\u5728\u4ef7\u503c".equals(fields[i])) {
                buyData[i * 4] = Drawer.formatPrice(nzjz_buy, nzjz_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(nzjz_sell, nzjz_decLen_sell);
            } else if ("\u5b9e\u9645\u6760\u6746".equals(fields[i])) {
                buyData[i * 4] = Drawer.formatPrice(sjggl_buy, sjggl_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(sjggl_sell, sjggl_decLen_sell);
            } else if ("\u6760\u6746\u7387".equals(fields[i])) {
                buyData[i * 4] = Drawer.formatPrice(ggl_buy, ggl_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(ggl_sell, ggl_decLen_sell);
            } else if ("Rho".equals(fields[i])) {
                buyData[i * 4] = Drawer.formatPrice(wfxllmgx_buy, wfxllmgx_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(wfxllmgx_sell, wfxllmgx_decLen_sell);
            } else if ("Theta".equals(fields[i])) {
                buyData[i * 4] = Drawer.formatPrice(sjmgx_buy, sjmgx_decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(sjmgx_sell, sjmgx_decLen_sell);
            } else if ("\u4eca\u7ed3\u7b97".equals(fields[i])) {
                // Current settlement is formatted with the leg's bit-0 decimal count, as are the
                // other price labels.
                buyData[i * 4] = Drawer.formatPrice(jsj_buy, decLen_buy);
                buyData[i * 4 + 1] = Drawer.formatPrice(jsj_sell, decLen_sell);
            } else {
                // A label not matched above gets the same fixed text in both leg slots instead of
                // a value.
                buyData[i * 4] = "\u6ca1\u6709\u89e3\u6790\u7684\u5b57\u6bb5";
                buyData[i * 4 + 1] = "\u6ca1\u6709\u89e3\u6790\u7684\u5b57\u6bb5";
            }
        }
    }

    /**
     * Maps one label to the decode mask bits for the sections getData reads for that label. Null
     * or empty labels, unknown labels, and labels that getData fills with the placeholder or
     * leaves blank all give 0.
     */
    static long getRequestType(String fieldName) {
        // TextUtils.isEmpty is true for both null and "", so a null element of the array overload
        // contributes nothing instead of throwing.
        if (TextUtils.isEmpty(fieldName)) {
            return 0;
        }
        switch (fieldName) {
            // Change and change rate need the latest price (bit 1) and the previous settlement
            // (bit 31), so 0x80000002L sets both; the L suffix keeps the constant a positive long.
            case "\u6da8\u8dcc":
            case "\u6da8\u8dcc\u5e45%":
                return 0x80000002L;
            case "\u6700\u65b0\u4ef7":
                return 0x2;
            case "\u6700\u9ad8\u4ef7":
            case "\u6700\u4f4e\u4ef7":
                return 0x4;
            case "\u6210\u4ea4\u91cf":
                return 0x10;
            case "\u4e70\u4ef7":
            case "\u5356\u4ef7":
                // 0x18000000 is bits 27 and 28, the book prices and the book volumes, both of
                // which getData prints for these two labels.
                return 0x18000000;
            case "\u4e70\u91cf":
            case "\u5356\u91cf":
                return 0;
            case "\u6628\u6301\u4ed3":
                return 0;
            // Bit 29, the ccl section.
            case "\u6301\u4ed3\u91cf":
                return 0x20000000;
            case "\u9690\u6ce2\u7387":
                return 0x40;
            case "Delta":
                return 0x80;
            case "Gamma":
                return 0x100;
            case "Theta":
                return 0x200;
            case "Vega":
                return 0x400;
            case "Rho":
                return 0x800;
            case "\u65f6\u95f4\u4ef7\u503c":
                return 0x8000;
            case "\u7406\u8bba\u4ef7":
                return 0;
            case "\u66f4\u65b0\u65f6\u95f4":
                return 0;
            // 0x80000000L is bit 31 alone, the zjsj section.
            case "\u6628\u7ed3\u7b97":
                return 0x80000000L;
            case "\u4eca\u7ed3\u7b97":
                return 0x40000000;
            case "\u6760\u6746\u7387":
                return 0x1000;
            case "\u5b9e\u9645\u6760\u6746":
                return 0x2000;
            case "\u5185\u5728\u4ef7\u503c":
                return 0x10000;
            case "\u865a\u5b9e\u5ea6":
                return 0x40000;
            case "\u65f6\u95f4\u503c\u635f\u8017":
                return 0x20000;
            default:
                return 0;
        }
    }

    /**
     * Starts from 0x100001, which is bits 0 and 20, so the basic block with its decimal counts and
     * xqj are always requested; each label's bits are then ORed in, so duplicate labels change
     * nothing. A null array returns just that base. Example: the Delta and Gamma labels give
     * 0x100001 | 0x80 | 0x100 = 0x100181.
     */
    public static int getRequestType(String[] fieldName) {
        if (fieldName == null) {
            return 0x100001;
        }
        int type = 0x100001;
        for (int i = 0; i < fieldName.length; i++) {
            // The (int) cast keeps the low 32 bits, so bit 31 from the change labels lands in the
            // sign bit and the returned int becomes negative.
            type |= (int) getRequestType(fieldName[i]);
        }
        return type;
    }

    /**
     * Returns a prefix for type codes 1, 2 and 3 and an empty string for any other code, including
     * 0 when bit 18 was never decoded.
     */
    private String getType(int type) {
        String typeStr = "";
        switch (type) {
            case 1:
                typeStr = "\u5b9e\u503c";
                break;
            case 2:
                typeStr = "\u865a\u503c";
                break;
            case 3:
                typeStr = "\u5e73\u503c";
                break;
        }
        return typeStr;
    }

}
