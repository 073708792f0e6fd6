/*
 * Collects the parameters of one recharge request as plain strings, filled field by field through
 * setters and read back through getters when the request is assembled.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * Parameters of one recharge (payment) request.
 */
public class RechargeRequestParaVo {

    /**
     * Every field is a String, so amounts, months and counts such as pay_money, pay_month and
     * pay_num are stored as text, with no parsing, range check or default applied here.
     */
    private String uname;
    private String vendor;
    private String password;
    private String pay_money;
    private String product_id;
    private String pay_src;
    private String pay_month;
    private String qid;
    private String pay_num;
    private String extra;
    private String sub_id;
    private String body;

    public String getUname() {
        return uname;
    }

    public String getVendor() {
        return vendor;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getPay_src() {
        return pay_src;
    }

    public String getPay_month() {
        return pay_month;
    }

    public String getQid() {
        return qid;
    }

    public String getPay_num() {
        return pay_num;
    }

    public String getExtra() {
        return extra;
    }

    public String getSub_id() {
        return sub_id;
    }

    /**
     * Each setter stores its argument as given, null included, and a later call replaces the
     * earlier value.
     */
    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * password and body can be set, but the class offers no getter for either of them.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPay_src(String pay_src) {
        this.pay_src = pay_src;
    }

    public void setPay_month(String pay_month) {
        this.pay_month = pay_month;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setPay_num(String pay_num) {
        this.pay_num = pay_num;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
