/*
 * Holds navigation state for the entrust screens in one lazily created shared instance and uses it
 * to decide which screen to open. Callers chain the setters, each returning that shared instance,
 * and then call startEntrustActivity, which reads showList and the static entrust name. A pending
 * name is used only once, because it is cleared as soon as the detail intent is built.
 */
package com.android.dazhihui.ui.screen.stock.profit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 委托的快速设置帮助类。
 */
public class EntrustNavigator {

    /**
     * Created on the first getInstance call. setEntrustName is static and returns this field, so
     * it yields null until getInstance has run.
     */
    private static EntrustNavigator instance;

    private boolean selected;
    private String entrustId;
    private boolean editable;
    private boolean enabled;
    private boolean showList = false;
    /**
     * Static, unlike the other state, so it can be set and read without the instance.
     * startEntrustActivity treats null or empty as no entrust chosen.
     */
    private static String entrustName;

    private EntrustNavigator(){}

    public static EntrustNavigator getInstance() {
        if(instance == null) {
            instance = new EntrustNavigator();
        }
        return instance;
    }

    public boolean isSelected() {
        return selected;
    }

    public EntrustNavigator setSelected(boolean selected) {
        this.selected = selected;
        return instance;
    }

    public String getEntrustId() {
        return entrustId;
    }

    public EntrustNavigator setEntrustId(String entrustId) {
        this.entrustId = entrustId;
        return instance;
    }

    public boolean isEditable() {
        return editable;
    }

    public EntrustNavigator setEditable(boolean editable) {
        this.editable = editable;
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EntrustNavigator setEnabled(boolean enabled) {
        this.enabled = enabled;
        return instance;
    }

    public boolean isShowList() {
        return showList;
    }

    public EntrustNavigator setShowList(boolean showList) {
        this.showList = showList;
        return instance;
    }

    /** 打开委托相关界面. */
    public static void startEntrustActivity(Activity activity) {
        EntrustNavigator navigator = EntrustNavigator.getInstance();
        Intent intent = new Intent();
        // List mode takes precedence: when showList is set, the entrust name is neither read nor
        // cleared.
        if (navigator.isShowList()) {
            intent.setClass(activity, EntrustListActivity.class);
        } else {
            String entrustName = getEntrustName();
            if (TextUtils.isEmpty(entrustName)) {
                // 未指定委托, 则进入资金初始化界面
                intent.setClass(activity, CapitalInitActivity.class);
            } else {
                // 有委托记录则进入指定委托账户
                intent.setClass(activity, EntrustDetailActivity.class);
                intent.putExtra("entrustName", entrustName);
                // Clears the name after use, so a later call without a new name opens the capital
                // init screen instead of this entrust again.
                setEntrustName(null);
            }
        }
        activity.startActivity(intent);
    }

    public static String getEntrustName() {
        return entrustName;
    }

    public static EntrustNavigator setEntrustName(String entrustName) {
        EntrustNavigator.entrustName = entrustName;
        return instance;
    }
}
