package com.android.dazhihui.ui.huixinhome.model;

/**
 * Fund quote fields. Doubles default to 0 when absent, so 0 is indistinguishable from a missing
 * value.
 */
public class FundInfo {
	// 基金代码
	public String fundcode;
	// 基金名字
	public String fundname;
	// 基金类型
	public String fundtype;
	// 基金类型名字
	public String fundtypestr;
	// 每万份收益
	public double pernetvalue;
	// 万份收益率
	public double incomeratio;
	// 七日年化收益率
	public double hfincomeratio;
	// 基金状态   //0:允许交易, //1:限制支付  //2:暂停交易  //3:暂停申购 //4，停止认购  //5:限制大额申购  //6:开放日常申购赎回/允许转换转入  //7:认购期/允许转换转入  //8:基金封闭期(含封闭期理财基金)  //9:权益登记日(分红基金份额确认日、分红权益登记日(封闭式基金))  //10:除权除息日(分红基金分红日、封闭式基金除息日)  //11:清盘过渡期  //12：清盘  //13：上市交易  //14:停牌 //15:份额拆分确认日 //16:份额合并确认日 //17:可预约可购买 18：暂停可预约可购买 19,清盘(不含过渡期) 注:预约可用于执行定时定额投资
	public String fundstate;
	// 七日年化操作 1表示允许 0表示限制
	public String contractflag;
	// 近一年收益
	public double yearinc;
	// 近六月收益
	public double halfyearhinc;
	// 近一月收益
	public double fourweekinc;
	// 近三月收益
	public double seasonhinc;
	// 成立以来收益
	public double setupinc;
	// 周收益
	public double weekinc;
	// 净值日期
	public String navdate;
	//成立后最佳周期涨幅
	public double cyclesetp;
	//风险等级
	public String risklevel;
	//购买人数
	public String buybusin;
	//单位净值
	public double navgrl5y;
	//红利(历史)
	public double returnl2y;
	//基金公司名字
	public String managercode;
	//份额类型
	public String sharetype;
	public double monthinc; // 近一月收益
	public double  thisyearinc;  //今年来的收益
	public double dayinc;//日涨幅
	/**
	 * For products that do not accrue interest, the term equals this offset plus 31554000000.
	 */
	public String productduetime;//期限 单位:委托日期类型的固定偏移(月) 计息类产品 定期按此计息日为到期日 (如定期存款) 其他为 (31554000000) ＋此时间偏移为期限 (GT.AZJT;ZX.AZJT)
	public String valuagrstate;//是否保本
	public String accepthqdate;//净值日期
	public double expectedyield;// 预期年化收益率
}
