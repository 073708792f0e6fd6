/*
 * Holds one recommendation as seven read-only strings, set once through the constructor and
 * exposed through getters.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data;

/*推荐对象*/
public class DiagnosisAdvice {
    private String summary;
    private String title;
    private String tag;
    private String code;
    private String desc;
    private String extra;
    private String remark;

    /**
     * The parameters come in a different order from the fields: title comes before summary, and
     * remark before extra. Callers must pass them in this order.
     */
    public DiagnosisAdvice(String title,String summary, String tag,String code, String desc,String remark,String extra) {
        this.title = title;
        this.summary = summary;
        this.tag = tag;
        this.code = code;
        this.desc = desc;
        this.remark = remark;
        this.extra = extra;
    }
    public String getTitle(){
        return  title;
    }
    public String getRemark() {
        return remark;
    }
    public String getExtra() {
        return extra;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getSummary() {
        return summary;
    }

    public String getTag() {
        return tag;
    }
}
