/*
 * Holds one insertable piece for REditText: a rule symbol (default "#"), the text and a color.
 * getShowText wraps the text in the rule, and "[" is closed by "]". For example, "$" with "ABC"
 * gives "$ABC$", and "[" with "ABC" gives "[ABC]".
 */
package com.android.dazhihui.ui.huixinhome.view;

/**
 * REditText 中作为整体插入的一段文字：规则符号(如股票 "$"、金币礼物 "[")、显示文字和颜色
 */
public class RObject {
    private String objectRule = "#";
    private String objectText;
    private int objectColor;

    public String getObjectRule() {
        return objectRule;
    }

    public void setObjectRule(String objectRule) {
        this.objectRule = objectRule;
    }

    public String getObjectText() {
        return objectText;
    }

    public void setObjectText(String objectText) {
        this.objectText = objectText;
    }

    public int getObjectColor() {
        return objectColor;
    }

    public void setObjectColor(int objectColor) {
        this.objectColor = objectColor;
    }

    /**
     * 插入到文本中的形式：规则符号包住文字，"[" 以 "]" 结束
     */
    public String getShowText() {
        String end = "[".equals(objectRule) ? "]" : objectRule;
        return objectRule + objectText + end;
    }
}
