/*
 * Plain holder for an access-code reply: credential, mobile number, expiry and request time.
 */
package com.android.dazhihui.ui.model.stock;

public class CuccRepVo {
    public String accessCode;//请求凭证
    public String mobile;
    public int expires;
    public long reqTime;
}
