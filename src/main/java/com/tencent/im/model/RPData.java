/*
 * Getter/setter holder for one red packet record: sender and receiver accounts, the amount as both
 * text and number, request and order numbers, claim state, time strings and failure details. The
 * class applies no rules of its own. status, snatched, redenve_type and payfail_reason are raw
 * integer codes whose meanings are listed in their field comments, and every setter stores its
 * argument as passed.
 */
package com.tencent.im.model;

public class RPData
{
    private String record;//
    private String headUrl;//发出者头像
    private String name;

    private int payfail_reason;//支付失败原因1-余额不足2-账号被冻结3-超出银行限额4-其他

    private boolean isLucky;//是否为最佳手气

    private String date;//time转换为日期

    /**
     * moneyNum and money hold the amount separately, and setting one does not update the other.
     */
    private String moneyNum;
    private double money;
    /**
     * dist_time and snatchtime are separate fields that both describe a claim time; nothing here
     * keeps them in agreement.
     */
    private String dist_time;//红包被领取时间

    private int redenve_type;//0 普通，1拼手气
    private String failmsg;//支付ERROR

    /**
     * Independent of status, which has its own claimed code (6); the class does not reconcile the
     * two.
     */
    private int snatched;//是否被领取0未被领取1被领取
    private String snatchtime;//被领取时间

    private String red_order_no;
    private String red_req_no;//红包流水
    private String payer_act;//发出者的账号
    private String payee_act;//接收者的账号

    /**
     * Codes run from -1 to 9; a new record defaults to 0, which in this list means sending failed.
     */
    private int status;//-1 已成功 0-发出失败1-接收失败2-退款失败3-等待退款 4已退款5-等待领取 6-已领取7超过二十四小时没领取8-红包已领完 9-红包过期或申请退款

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Declared after its getter and setter, which Java allows inside methods, so the order has no
     * effect.
     */
    private String nick;//昵称

    /**
     * The spelling total_acount is the field's name as used by its accessors.
     */
    private int total_acount;//红包总数

    public String getSnatchtime()
    {
        return snatchtime;
    }

    public void setSnatchtime(String snatchtime)
    {
        this.snatchtime = snatchtime;
    }

    public String getPayer_act()
    {
        return payer_act;
    }

    public void setPayer_act(String payer_act)
    {
        this.payer_act = payer_act;
    }

    public String getPayee_act()
    {
        return payee_act;
    }

    public void setPayee_act(String payee_act)
    {
        this.payee_act = payee_act;
    }

    public String getHeadUrl()
    {
        return headUrl;
    }

    public void setHeadUrl(String headUrl)
    {
        this.headUrl = headUrl;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getMoneyNum()
    {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum)
    {
        this.moneyNum = moneyNum;
    }

    public String getRecord()
    {
        return record;
    }

    public void setRecord(String record)
    {
        this.record = record;
    }

    public boolean isLucky()
    {
        return isLucky;
    }

    public void setLucky(boolean lucky)
    {
        isLucky = lucky;
    }

    public String getDist_time()
    {
        return dist_time;
    }

    public void setDist_time(String dist_time)
    {
        this.dist_time = dist_time;
    }

    public int getRedenve_type()
    {
        return redenve_type;
    }

    public void setRedenve_type(int redenve_type)
    {
        this.redenve_type = redenve_type;
    }

    public int getTotal_acount()
    {
        return total_acount;
    }

    public void setTotal_acount(int total_acount)
    {
        this.total_acount = total_acount;
    }

    public double getMoney()
    {
        return money;
    }

    public void setMoney(double money)
    {
        this.money = money;
    }

    public int getPayfail_reason()
    {
        return payfail_reason;
    }

    public void setPayfail_reason(int payfail_reason)
    {
        this.payfail_reason = payfail_reason;
    }

    public int getSnatched()
    {
        return snatched;
    }

    public void setSnatched(int snatched)
    {
        this.snatched = snatched;
    }

    public String getRed_req_no()
    {
        return red_req_no;
    }

    public void setRed_req_no(String red_req_no)
    {
        this.red_req_no = red_req_no;
    }

    public String getRed_order_no()
    {
        return red_order_no;
    }

    public void setRed_order_no(String red_order_no)
    {
        this.red_order_no = red_order_no;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getFailmsg()
    {
        return failmsg;
    }

    public void setFailmsg(String failmsg)
    {
        this.failmsg = failmsg;
    }
}
