package com.android.dazhihui.ui.model.stock;

/**
 * A section label row of the Shanghai/Shenzhen list: the section's kind and its title.
 */
public class HSListLableVo {

    private int type;
    private String label;

    public HSListLableVo(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
}
