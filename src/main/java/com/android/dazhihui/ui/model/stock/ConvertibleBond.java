/*
 * Holds one convertible-bond row and turns it into table text. A caller sets sign, then parseData
 * reads only the field groups whose bits are set in sign from a PacketReader, and clear resets
 * those fields between rows. getData maps a column header, usually a Name constant but sometimes a
 * literal, to display text. getColor maps the same headers to a color. Prices and rates arrive as
 * scaled integers and are formatted with priceDecimal and rateDecimal, which nothing in this class
 * assigns, so they must be set before getData is called.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 可转债 */
public class ConvertibleBond {
	/**
	 * Presence mask for parseData, with bits from 1 up to 2^40. Each set bit means one group of
	 * values follows in the stream. A clear bit means the group is absent, and its fields keep
	 * whatever value they already had.
	 */
	protected long sign;

	protected String stockCode;
	protected String stockName;
	/**
	 * Scaled integer that is formatted with priceDecimal; getData also uses it as the divisor in
	 * the three trigger-price distance columns.
	 */
	protected long stockPrice;
	protected String bondCode;
	protected String bondName;
	protected long bondPrice;
	/**
	 * From here the price-like long fields share stockPrice's scale, because each one goes through
	 * Drawer.formatPrice with priceDecimal.
	 */
	protected long zuiXinZhuanGuJia;
	protected long zhuanGuJiaZhi;
	protected long zhuanGuYiJiaBiLi;
	protected long chunZhaiJiaZhi;
	/**
	 * Shown by getDecimal as the value divided by 10^rateDecimal, to three decimals and with no
	 * percent sign.
	 */
	protected int taoLiKongJianLiLv;
	/**
	 * Calendar date stored as a yyyyMMdd number and rendered by getTime; zero means no date.
	 */
	protected long daoQiRiQi;
	protected int daoQiShouYiLv;
	/**
	 * Kept as text; getData shows "--" when it is null or empty.
	 */
	protected String zhaiXiangPingJi;
	protected String zhuTiPingJi;
	/**
	 * Tri-state: clear sets -1, parseData stores a byte, and getData shows text only for 0 or 1.
	 */
	protected int shiFouBaoHanLiXi;
	protected long daoQiShuHuiJia;
	/**
	 * getData multiplies this by 10000 before formatting and skips formatting entirely when it is
	 * zero.
	 */
	protected long liuTongYuE;
	protected long xiaYiFuXiRi;
	protected long xiaYiHuiShouRi;
	protected long xiaYiShuHuiRi;
	protected long zhuanGuQiShiRi;
	protected long huiShouQiShiRi;
	protected long shuHuiQiShiRi;
	protected int zhuanGuManZuTianShu;
	protected int huiShouManZuTianShu;
	protected int shuHuiManZuTianShu;
	protected int zhuanGuJiSuanTianShu;
	protected int huiShouJiSuanTianShu;
	protected int shuHuiJiSuanTianShu;
	/**
	 * Progress values compared against 10^rateDecimal, which getData treats as the 100% ceiling.
	 */
	protected long zhuanGuChuFaJinDu;
	protected long huiShouChuFaJinDu;
	protected long shuHuiChuFaJinDu;
	protected long zhuanGuChuFaJia;
	protected long huiShouChuFaJia;
	protected long shuHuiChuFaJia;
	protected int stockZhangFu;
	protected int bondZhangFu;
	protected int liangBi;
	/**
	 * Multiplied by 10000 in getData before Functions.formatNumStringBase formats it.
	 */
	protected long chengJiaoE;
	protected int zhuanGuDaBiaoTianShu;
	protected int huiShouDaBiaoTianShu;
	protected int shuHuiDaBiaoTianShu;
	/**
	 * Ratios divided by 10^rateDecimal in the trigger-condition columns.
	 */
	protected int zhuanGuChuaFaBiLi;
	protected int huiShouChuaFaBiLi;
	protected int shuHuiChuaFaBiLi;

	protected int priceDecimal;
	/**
	 * Power of ten for rate fields. getPercent divides by 10^(rateDecimal-2) and the other helpers
	 * divide by 10^rateDecimal. For example, with rateDecimal 4, getPercent turns 1234 into 12.34
	 * and then appends a percent sign.
	 */
	protected int rateDecimal;

	/**
	 * Header strings that getData and getColor switch on. Constants with suffixes 2 and 3 are
	 * alternate headers that share a case with the base constant, so both read the same field.
	 */
	public interface Name {
		String STOCK_CODE = "正股代码";
		String STOCK_INFO = "正股报价";
		String STOCK_NAME = "正股简称";
		String STOCK_NAME2 = "正股名称";
		String STOCK_PRICE = "正股价格";
		String STOCK_PRICE2 = "正股价";
		String BOND_CODE = "转债代码";
		String BOND_INFO = "转债报价";
		String BOND_NAME = "转债简称";
		String BOND_PRICE = "转债价格";
		String BOND_PRICE2 = "最新";
		String STOCK_ZHANG_FU = "正股涨幅";
		String BOND_ZHANG_FU = "转债涨幅";
		String BOND_ZHANG_FU2 = "涨幅";
		String ZHUAN_GU_JIA_ZHI = "转股价值";
		String ZUI_XIN_ZHUAN_GU_JIA = "最新转股价";
		String ZUI_XIN_ZHUAN_GU_JIA2 = "转股价";
		String CHUN_ZHAI_JIA_ZHI = "纯债价值";
		String TAO_LI_KONG_JIAN_LI_LV = "套利空间利率";
		String TAO_LI_KONG_JIAN_LI_LV2 = "套利空间";
		String DAO_QI_RI_QI = "到期日期";
		String DAO_QI_RI_QI2 = "到期日";
		String DAO_QI_SHOU_YI_LV = "到期收益率";
		String DAO_QI_SHOU_YI_LV2 = "税前收益";
		String DAO_QI_SHOU_YI_LV3 = "到期税前收益";
		String DAO_QI_SHU_HUI_JIA = "到期赎回价";
		String ZHAI_XIANG_PING_JI = "债项评级";
		String ZHU_TI_PING_JI = "主体评级";
		String SHI_FOU_BAO_HAN_LI_XI = "是否包含利息";
		String XIA_YI_FU_XI_RI = "下一付息日";
		String XIA_YI_HUI_SHOU_RI = "下一回售日";
		String XIA_YI_SHU_HUI_RI = "下一赎回日";
		String ZHUAN_GU_QI_SHI_RI = "转股起始日";
		String HUI_SHOU_QI_SHI_RI = "回售起始日";
		String SHU_HUI_QI_SHI_RI = "赎回起始日";
		String ZHUAN_GU_MAN_ZU_TIAN_SHU = "转股满足天数";
		String HUI_SHOU_MAN_ZU_TIAN_SHU = "回售满足天数";
		String SHU_HUI_MAN_ZU_TIAN_SHU = "赎回满足天数";
		String ZHUAN_GU_JI_SUAN_TIAN_SHU = "转股计算天数";
		String HUI_SHOU_JI_SUAN_TIAN_SHU = "回售计算天数";
		String SHU_HUI_JI_SUA_NTIAN_SHU = "赎回计算天数";
		String ZHUAN_GU_CHU_FA_JIN_DU = "转股触发进度";
		String ZHUAN_GU_CHU_FA_JIN_DU2 = "修正触发进度";
		String HUI_SHOU_CHU_FA_JIN_DU = "回售触发进度";
		String SHU_HUI_CHU_FA_JIN_DU = "赎回触发进度";
		String ZHUAN_GU_CHU_FA_JIA = "转股触发价";
		String ZHUAN_GU_CHU_FA_JIA2 = "修正触发价";
		String HUI_SHOU_CHU_FA_JIA = "回售触发价";
		String SHU_HUI_CHU_FA_JIA = "赎回触发价";
		String ZHUAN_GU_YI_JIA_BI_LI = "转股溢价比例";
		String ZHUAN_GU_YI_JIA_BI_LI2 = "溢价率";
		String ZHUAN_GU_YI_JIA_BI_LI3 = "转股溢价率";
		String BOND_ZHANG_LIANGBI = "量比";
		String BOND_ZHANG_CJE = "成交额";
		String LIU_TONG_YU_E = "流通余额";
		String LIU_TONG_YU_E2 = "余额";
		String LIU_TONG_YU_E3 = "债券余额";
	}

	/**
	 * Reads strictly in ascending bit order because PacketReader is consumed sequentially;
	 * skipping or reordering a group would shift every later read. Fields whose bit is clear are
	 * not touched, so clear should run first if stale values from an earlier row must not show.
	 */
	protected void parseData(PacketReader dataReader) {
		if ((sign & 1) != 0) {
			stockCode = dataReader.readString();
		}
		if ((sign & 2) != 0) {
			stockName = dataReader.readString();
		}
		if ((sign & 4) != 0) {
			stockPrice = dataReader.readLong();
		}
		if ((sign & 8) != 0) {
			bondCode = dataReader.readString();
		}
		if ((sign & 16) != 0) {
			bondName = dataReader.readString();
		}
		if ((sign & 32) != 0) {
			bondPrice = dataReader.readLong();
		}
		if ((sign & 64) != 0) {
			zuiXinZhuanGuJia = dataReader.readLong();
		}
		// One bit covers two values here: a long, then an int.
		if ((sign & 128) != 0) {
			zhuanGuJiaZhi = dataReader.readLong();
			zhuanGuYiJiaBiLi = dataReader.readInt();
		}
		if ((sign & 256) != 0) {
			chunZhaiJiaZhi = dataReader.readLong();
		}
		if ((sign & 512) != 0) {
			taoLiKongJianLiLv = dataReader.readInt();
		}
		if ((sign & 1024) != 0) {
			daoQiRiQi = dataReader.readLong();
		}
		if ((sign & 2048) != 0) {
			daoQiShouYiLv = dataReader.readInt();
		}
		if ((sign & 4096) != 0) {
			zhaiXiangPingJi = dataReader.readString();
		}
		if ((sign & 8192) != 0) {
			zhuTiPingJi = dataReader.readString();
		}
		if ((sign & 16384) != 0) {
			// Bit 16384 carries a byte followed by a long. The byte is widened to int, so only 0
			// and 1 produce text in getData.
			shiFouBaoHanLiXi = dataReader.readByte();
			daoQiShuHuiJia = dataReader.readLong();
		}
		if ((sign & 32768) != 0) {
			liuTongYuE = dataReader.readLong();
		}
		if ((sign & 65536) != 0) {
			// Bit 65536 carries three consecutive longs: the payment date, the put date and the
			// call date.
			xiaYiFuXiRi = dataReader.readLong();
			xiaYiHuiShouRi = dataReader.readLong();
			xiaYiShuHuiRi = dataReader.readLong();
		}
		if ((sign & 131072) != 0) {
			zhuanGuQiShiRi = dataReader.readLong();
		}
		if ((sign & 262144) != 0) {
			huiShouQiShiRi = dataReader.readLong();
		}
		if ((sign & 524288) != 0) {
			shuHuiQiShiRi = dataReader.readLong();
		}
		if ((sign & 1048576) != 0) {
			// Day counts arrive as shorts and are widened to int.
			zhuanGuManZuTianShu = dataReader.readShort();
		}
		if ((sign & 2097152) != 0) {
			huiShouManZuTianShu = dataReader.readShort();
		}
		if ((sign & 4194304) != 0) {
			shuHuiManZuTianShu = dataReader.readShort();
		}
		if ((sign & 8388608) != 0) {
			zhuanGuJiSuanTianShu = dataReader.readShort();
		}
		if ((sign & 16777216) != 0) {
			huiShouJiSuanTianShu = dataReader.readShort();
		}
		if ((sign & 33554432) != 0) {
			shuHuiJiSuanTianShu = dataReader.readShort();
		}
		if ((sign & 67108864) != 0) {
			zhuanGuChuFaJinDu = dataReader.readLong();
		}
		if ((sign & 134217728) != 0) {
			huiShouChuFaJinDu = dataReader.readLong();
		}
		if ((sign & 268435456) != 0) {
			shuHuiChuFaJinDu = dataReader.readLong();
		}
		if ((sign & 536870912) != 0) {
			zhuanGuChuFaJia = dataReader.readLong();
		}
		if ((sign & 1073741824) != 0) {
			huiShouChuFaJia = dataReader.readLong();
		}
		// From bit 31 on, the masks are long literals with an L suffix, because 2^31 and higher do
		// not fit in a positive int.
		if ((sign & 2147483648L) != 0) {
			shuHuiChuFaJia = dataReader.readLong();
		}
		if ((sign & 4294967296L) != 0) {
			stockZhangFu = dataReader.readInt();
		}
		if ((sign & 8589934592L) != 0) {
			bondZhangFu = dataReader.readInt();
		}
		if ((sign & 17179869184L) != 0) {
			zhuanGuDaBiaoTianShu = dataReader.readShort();
		}
		if ((sign & 34359738368L) != 0) {
			huiShouDaBiaoTianShu = dataReader.readShort();
		}
		if ((sign & 68719476736L) != 0) {
			shuHuiDaBiaoTianShu = dataReader.readShort();
		}
		if ((sign & 137438953472L) != 0) {
			zhuanGuChuaFaBiLi = dataReader.readInt();
		}
		if ((sign & 274877906944L) != 0) {
			huiShouChuaFaBiLi = dataReader.readInt();
		}
		if ((sign & 549755813888L) != 0) {
			shuHuiChuaFaBiLi = dataReader.readInt();
		}
		if ((sign & 1099511627776L) != 0) {
			// The highest bit, 2^40, carries a short and then a long.
			liangBi = dataReader.readShort();
			chengJiaoE = dataReader.readLong();
		}
	}

	/**
	 * Resets every parsed field but leaves sign, priceDecimal and rateDecimal unchanged.
	 * shiFouBaoHanLiXi becomes -1 rather than 0, because 0 would display as 否 instead of "--".
	 */
	protected void clear() {
		stockCode = null;
		stockName = null;
		stockPrice = 0;
		bondCode = null;
		bondName = null;
		bondPrice = 0;
		zuiXinZhuanGuJia = 0;
		zhuanGuJiaZhi = 0;
		zhuanGuYiJiaBiLi = 0;
		chunZhaiJiaZhi = 0;
		taoLiKongJianLiLv = 0;
		daoQiRiQi = 0;
		daoQiShouYiLv = 0;
		zhaiXiangPingJi = null;
		zhuTiPingJi = null;
		shiFouBaoHanLiXi = -1;
		daoQiShuHuiJia = 0;
		liuTongYuE = 0;
		xiaYiFuXiRi = 0;
		xiaYiHuiShouRi = 0;
		xiaYiShuHuiRi = 0;
		zhuanGuQiShiRi = 0;
		huiShouQiShiRi = 0;
		shuHuiQiShiRi = 0;
		zhuanGuManZuTianShu = 0;
		huiShouManZuTianShu = 0;
		shuHuiManZuTianShu = 0;
		zhuanGuJiSuanTianShu = 0;
		huiShouJiSuanTianShu = 0;
		shuHuiJiSuanTianShu = 0;
		zhuanGuChuFaJinDu = 0;
		huiShouChuFaJinDu = 0;
		shuHuiChuFaJinDu = 0;
		zhuanGuChuFaJia = 0;
		huiShouChuFaJia = 0;
		shuHuiChuFaJia = 0;
		stockZhangFu = 0;
		bondZhangFu = 0;
		liangBi = 0;
		chengJiaoE = 0;
		zhuanGuDaBiaoTianShu = 0;
		huiShouDaBiaoTianShu = 0;
		shuHuiDaBiaoTianShu = 0;
		zhuanGuChuaFaBiLi = 0;
		huiShouChuaFaBiLi = 0;
		shuHuiChuaFaBiLi = 0;
	}

	/** 表格基本数据 */
	public String getData(String name) {
		// A null name returns "--", and any header without a case returns "没有解析的字段". The final
		// emptiness check turns null or empty results, such as a null stockName or bondName, into
		// "--".
		String text = "--";
		if (name != null) {
			switch (name) {
				case Name.STOCK_CODE:
					text = Functions.getRealCode(stockCode);
					break;
				case Name.STOCK_INFO:
					// The local variables shadow the fields of the same name, hence the explicit
					// this. Price and change are joined with '#' so that the caller can split them
					// into two parts.
					String stockPrice = Drawer.formatPrice(this.stockPrice, priceDecimal, 2);
					String stockZhangFu = getPercent(this.stockZhangFu);
					text = stockPrice + "#" + stockZhangFu;
					break;
				case Name.STOCK_PRICE:
				case Name.STOCK_PRICE2:
					text = Drawer.formatPrice(this.stockPrice, priceDecimal, 2);
					break;
				case Name.STOCK_NAME:
				case Name.STOCK_NAME2:
					text = stockName;
					break;
				case Name.BOND_CODE:
					text = bondCode;
					break;
				case Name.BOND_INFO:
					String bondPrice2 = Drawer.formatPrice(bondPrice, priceDecimal, 3);
					String bondZhangFu2 = getPercent(bondZhangFu);
					text = bondPrice2 + "#" + bondZhangFu2;
					break;
				case Name.BOND_PRICE:
				case Name.BOND_PRICE2:
					text = Drawer.formatPrice(bondPrice, priceDecimal, 3);
					break;
				case Name.BOND_NAME:
					text = bondName;
					break;
				case Name.DAO_QI_RI_QI:
				case Name.DAO_QI_RI_QI2:
					text = getTime(daoQiRiQi);
					break;
				case Name.DAO_QI_SHOU_YI_LV:
				case Name.DAO_QI_SHOU_YI_LV2:
				case Name.DAO_QI_SHOU_YI_LV3:
					// Uses getPercent2 with isZero true, so a zero yield displays as a formatted
					// zero percent rather than "--".
					text = getPercent2(daoQiShouYiLv, true);
					break;
				case Name.BOND_ZHANG_FU:
				case Name.BOND_ZHANG_FU2:
					text = getPercent(bondZhangFu);
					break;
				case Name.STOCK_ZHANG_FU:
					text = getPercent(this.stockZhangFu);
					break;
				case Name.BOND_ZHANG_CJE:
					// The product is computed in long arithmetic before formatting.
					text = Functions.formatNumStringBase(chengJiaoE * 10000);
					break;
				case Name.BOND_ZHANG_LIANGBI:
					text = Drawer.format(liangBi, 2);
					break;
				case Name.ZUI_XIN_ZHUAN_GU_JIA:
				case Name.ZUI_XIN_ZHUAN_GU_JIA2:
					text = Drawer.formatPrice(zuiXinZhuanGuJia, priceDecimal, 3);
					break;
				case Name.ZHUAN_GU_JIA_ZHI:
					text = Drawer.formatPrice(zhuanGuJiaZhi, priceDecimal, 3);
					break;
				case Name.ZHUAN_GU_YI_JIA_BI_LI:
				case Name.ZHUAN_GU_YI_JIA_BI_LI2:
				case Name.ZHUAN_GU_YI_JIA_BI_LI3:
					// isZero is true, so a zero premium is still shown as a percentage.
					text = getPercent(this.zhuanGuYiJiaBiLi, true);
					break;
				case Name.CHUN_ZHAI_JIA_ZHI:
					text = Drawer.formatPrice(chunZhaiJiaZhi, priceDecimal, 3);
					break;
				case Name.TAO_LI_KONG_JIAN_LI_LV:
				case Name.TAO_LI_KONG_JIAN_LI_LV2:
					text = getDecimal(taoLiKongJianLiLv, true);
					break;
				case Name.LIU_TONG_YU_E:
				case Name.LIU_TONG_YU_E2:
				case Name.LIU_TONG_YU_E3:
					if(this.liuTongYuE != 0){
						text = Functions.StringToWanYi(String.valueOf(liuTongYuE * 10000));
					}
                    break;
				case Name.ZHAI_XIANG_PING_JI:
					if (!TextUtils.isEmpty(zhaiXiangPingJi)) {
						text = zhaiXiangPingJi;
					}
					break;
				case Name.ZHU_TI_PING_JI:
					if (!TextUtils.isEmpty(zhuTiPingJi)) {
						text = zhuTiPingJi;
					}
					break;
				// These headers have no Name constant and match only these exact literals.
				case "向下修正已满足天数":
					text = getDuaration(zhuanGuDaBiaoTianShu);
					break;
				case "提前回售已满足天数":
					text = getDuaration(huiShouDaBiaoTianShu);
					break;
				case "提前赎回已满足天数":
					text = getDuaration(shuHuiDaBiaoTianShu);
					break;
				case Name.DAO_QI_SHU_HUI_JIA:
					text = Drawer.formatPrice(daoQiShuHuiJia, priceDecimal, 3);
					break;
				case Name.XIA_YI_FU_XI_RI:
					text = getTime(xiaYiFuXiRi);
					break;
				case Name.XIA_YI_HUI_SHOU_RI:
					text = getTime(xiaYiHuiShouRi);
					break;
				case Name.XIA_YI_SHU_HUI_RI:
					text = getTime(xiaYiShuHuiRi);
					break;
				case Name.ZHUAN_GU_QI_SHI_RI:
					text = getTime(zhuanGuQiShiRi);
					break;
				case Name.HUI_SHOU_QI_SHI_RI:
					text = getTime(huiShouQiShiRi);
					break;
				case Name.SHU_HUI_QI_SHI_RI:
					text = getTime(shuHuiQiShiRi);
					break;
				case Name.ZHUAN_GU_MAN_ZU_TIAN_SHU:
					text = getDuaration(zhuanGuManZuTianShu);
					break;
				case Name.HUI_SHOU_MAN_ZU_TIAN_SHU:
					text = getDuaration(huiShouManZuTianShu);
					break;
				case Name.SHU_HUI_MAN_ZU_TIAN_SHU:
					text = getDuaration(shuHuiManZuTianShu);
					break;
				case Name.ZHUAN_GU_JI_SUAN_TIAN_SHU:
					text = getDuaration(zhuanGuJiSuanTianShu);
					break;
				case Name.HUI_SHOU_JI_SUAN_TIAN_SHU:
					text = getDuaration(huiShouJiSuanTianShu);
					break;
				case Name.SHU_HUI_JI_SUA_NTIAN_SHU:
					text = getDuaration(shuHuiJiSuanTianShu);
					break;
				case Name.ZHUAN_GU_CHU_FA_JIN_DU:
				case Name.ZHUAN_GU_CHU_FA_JIN_DU2:
					// Caps the display. With rateDecimal 4 the limit is 10000: exactly 10000 goes
					// through getPercent to 100 and is shown as a percentage, while 12000 shows
					// the fixed "100.00%" instead of 120.
					if(zhuanGuChuFaJinDu > Math.pow(10,rateDecimal)){
						text = "100.00%";
					} else{
						text = getPercent(zhuanGuChuFaJinDu);
					}
					break;
				case Name.HUI_SHOU_CHU_FA_JIN_DU:
					if(huiShouChuFaJinDu > Math.pow(10,rateDecimal)){
						text = "100.00%";
					} else{
						text = getPercent(huiShouChuFaJinDu);
					}
					break;
				case Name.SHU_HUI_CHU_FA_JIN_DU:
					if(shuHuiChuFaJinDu > Math.pow(10,rateDecimal)){
						text = "100.00%";
					} else{
						text = getPercent(shuHuiChuFaJinDu);
					}
					break;
				case Name.ZHUAN_GU_CHU_FA_JIA:
				case Name.ZHUAN_GU_CHU_FA_JIA2:
					text = Drawer.formatPrice(zhuanGuChuFaJia, priceDecimal, 3);
					break;
				case Name.HUI_SHOU_CHU_FA_JIA:
					text = Drawer.formatPrice(huiShouChuFaJia, priceDecimal, 3);
					break;
				case Name.SHU_HUI_CHU_FA_JIA:
					text = Drawer.formatPrice(shuHuiChuFaJia, priceDecimal, 3);
					break;
				case Name.SHI_FOU_BAO_HAN_LI_XI:
					// Only 0 and 1 are mapped; the -1 set by clear, or any other byte, falls
					// through to "--".
					if (this.shiFouBaoHanLiXi == 0) {
						text = "否";
					} else if (this.shiFouBaoHanLiXi == 1) {
						text = "是";
					}
					break;
				case "达到修正触发价需下跌":
					// Trigger price relative to stock price, minus 100. Both values share one
					// scale, so the scale cancels: 800 against 1000 gives 80 - 100 = -20, shown to
					// two decimals with a percent sign. A zero stockPrice is skipped because float
					// division would give Infinity or NaN.
					if (this.stockPrice != 0) {
						text = Drawer.formatNumberWithDecimal(this.zhuanGuChuFaJia * 100.0F / this.stockPrice - 100.0F, 2) + "%";
					}
					break;
				case "达到回售触发价需下跌":
					if (this.stockPrice != 0) {
						text = Drawer.formatNumberWithDecimal(this.huiShouChuFaJia * 100.0F / this.stockPrice - 100.0F, 2) + "%";
					}
					break;
				case "达到赎回触发价需下跌":
					if (this.stockPrice != 0) {
						text = Drawer.formatNumberWithDecimal(this.shuHuiChuFaJia * 100.0F / this.stockPrice - 100.0F, 2) + "%";
					}
					break;
				case "转股价修正触发条件":
					// Produces "calc-days[met-days]<ratio" only when all three values are nonzero.
					// For example, 30, 15 and a ratio of 8500 with rateDecimal 4 give 30[15]<
					// followed by 0.85 formatted to two decimals.
					if (this.zhuanGuJiSuanTianShu != 0 && this.zhuanGuManZuTianShu != 0 && this.zhuanGuChuaFaBiLi != 0) {
						text = this.zhuanGuJiSuanTianShu + "[" + this.zhuanGuManZuTianShu
								+ "]<" + Drawer.formatNumber(this.zhuanGuChuaFaBiLi / Math.pow(10,rateDecimal),2);
					}
					break;
				case "提前回售触发条件":
					if (this.huiShouJiSuanTianShu != 0 && this.huiShouManZuTianShu != 0 && this.huiShouChuaFaBiLi!=0) {
						text = this.huiShouJiSuanTianShu + "[" + this.huiShouManZuTianShu
								+ "]<" + Drawer.formatNumber(this.huiShouChuaFaBiLi / Math.pow(10,rateDecimal),2);
					}
					break;
				case "提前赎回触发条件":
					if (this.shuHuiJiSuanTianShu != 0 && this.shuHuiManZuTianShu != 0 && this.shuHuiChuaFaBiLi!=0) {
						text = this.shuHuiJiSuanTianShu + "[" + this.shuHuiManZuTianShu
								+ "]<" + Drawer.formatNumber(this.shuHuiChuaFaBiLi / Math.pow(10,rateDecimal),2);
					}
					break;
				case "到期赎回溢价率":
					// Premium of the redemption price over the bond price: 1100 against 1000 gives
					// 110 - 100 = 10 percent. Either value being zero leaves "--".
					if (this.daoQiShuHuiJia != 0 && this.bondPrice != 0) {
						text = Drawer.formatNumberWithDecimal(this.daoQiShuHuiJia * 100.0F / this.bondPrice - 100.0F, 2) + "%";
					}
					break;
				default:
					text = "没有解析的字段";
					break;
			}
		}
		if (TextUtils.isEmpty(text)) {
			text = "--";
		}
		return text;
	}

	/** 可转债表格基本数据颜色 */
	
	public int getColor(String name) {
		// 0xFFFFFFFF is opaque white as an ARGB int. It is returned for a null name and for every
		// header not listed below.
		int color = 0xFFFFFFFF;
		if (name != null) {
			switch (name) {
				// Price columns are colored from the matching change field, not from the price
				// itself.
				case Name.STOCK_PRICE:
				case Name.STOCK_PRICE2:
				case Name.STOCK_INFO:
					color = Drawer.getColor(this.stockZhangFu);
					break;
				case Name.BOND_PRICE:
				case Name.BOND_PRICE2:
				case Name.BOND_INFO:
					color = Drawer.getColor(this.bondZhangFu);
					break;
				case Name.BOND_ZHANG_FU:
				case Name.BOND_ZHANG_FU2:
					color = Drawer.getColor(bondZhangFu);
					break;
				case Name.STOCK_ZHANG_FU:
					color = Drawer.getColor(stockZhangFu);
					break;
				case Name.ZHUAN_GU_YI_JIA_BI_LI:
				case Name.ZHUAN_GU_YI_JIA_BI_LI2:
				case Name.ZHUAN_GU_YI_JIA_BI_LI3:
					color = Drawer.getColor(zhuanGuYiJiaBiLi);
					break;
				case Name.TAO_LI_KONG_JIAN_LI_LV:
				case Name.TAO_LI_KONG_JIAN_LI_LV2:
					color = Drawer.getColor(this.taoLiKongJianLiLv);
					break;
			}
		}
		return color;
	}
	
	/**
	 * When isZero is false, a zero value becomes "--". Dividing by 10^(rateDecimal-2) turns a
	 * fraction scaled by 10^rateDecimal into percent units.
	 */
	private String getPercent(long value,boolean isZero){
		String text;
		if (value!=0||isZero){
			text = Drawer.formatNumberWithDecimal((float) (value/Math.pow(10,rateDecimal-2)),2)+"%";
		} else{
			text = "--";
		}
		return text;
	}
	
	/**
	 * Divides by the full 10^rateDecimal, so the stored value is read as already being in percent.
	 * With rateDecimal 2, 250 becomes 2.5 and is shown to two decimals with a percent sign.
	 */
	private String getPercent2(long value,boolean isZero){
		String text;
		if (value!=0||isZero){
			text = Drawer.formatNumberWithDecimal((float) (value/Math.pow(10,rateDecimal)),2)+"%";
		} else{
			text = "--";
		}
		return text;
	}
	/**
	 * Same zero rule as the percent helpers, but with three decimals and no percent sign.
	 */
	private String getDecimal(long value,boolean isZero){
		String text;
		if (value!=0||isZero){
			text = Drawer.formatNumberWithDecimal((float) (value/Math.pow(10,rateDecimal)),3);
		} else{
			text = "--";
		}
		return text;
	}
	
	/**
	 * Treats zero as missing, so it shows "--".
	 */
	private String getPercent(long value){
		return getPercent(value,false);
	}

	public String getStockCode(){
		return stockCode;
	}

	/**
	 * Zero returns "--". Otherwise the number's decimal digits are parsed as yyyyMMdd, and the
	 * same formatter is switched to yyyy/MM/dd for output. A ParseException returns the raw number
	 * as text. Because SimpleDateFormat parses leniently by default, an out-of-range month or day
	 * rolls over instead of failing.
	 */
	public String getTime(long originTime){
		if (originTime==0){
			return "--";
		}
		try{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			Date date = simpleDateFormat.parse(String.valueOf(originTime));
			simpleDateFormat.applyLocalizedPattern("yyyy/MM/dd");
			String finalTime = simpleDateFormat.format(date);
			return finalTime;
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf(originTime);
	}

	/**
	 * Zero returns "--", so a real count of zero cannot be told apart from an absent one; any
	 * other value is returned as its decimal string.
	 */
	public String getDuaration(long value){
		if(value==0){
			return "--";
		} else {
			return String.valueOf(value);
		}
	}

}
