package com.android.dazhihui.ui.huixinhome.model;

import java.io.Serializable;
import java.util.List;

/**
 * 群主进群提示语配置：发送间隔(秒)、提示语列表、以哪个账号(名称、头像)的名义保存
 */
public class GroupTipMessageConfigVo implements Serializable {

    private long interval;
    private List<String> prompts;
    private String accid;
    private String name;
    private String icon;

    public long getInterval() {
        return interval;
    }

    public List<String> getPrompts() {
        return prompts;
    }

    public String getAccid() {
        return accid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
