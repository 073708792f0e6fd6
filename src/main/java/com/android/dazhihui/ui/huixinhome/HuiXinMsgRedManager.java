package com.android.dazhihui.ui.huixinhome;

import java.util.ArrayList;
import java.util.List;

/**
 * 慧信消息未读数与红点
 */
public class HuiXinMsgRedManager {
    private static HuiXinMsgRedManager s_Instance = null;

    private long unreadNumC2C = 0;
    private boolean showRedPoint = false;
    private List<OnHuiXinMsgRedChangeListener> mOnHuiXinMsgRedChangeListeners = new ArrayList<>();

    private HuiXinMsgRedManager() {
    }

    public static HuiXinMsgRedManager getInstance() {
        if (s_Instance == null) {
            synchronized (HuiXinMsgRedManager.class) {
                if (s_Instance == null) {
                    s_Instance = new HuiXinMsgRedManager();
                }
            }
        }
        return s_Instance;
    }

    /**
     * 单聊未读总数变化时通知监听者；未读数增加时显示红点，清零时去掉红点
     */
    public void setUnreadNumC2C(long unreadNum) {
        if (unreadNum == unreadNumC2C) {
            return;
        }
        if (unreadNum > unreadNumC2C) {
            showRedPoint = true;
        } else if (unreadNum <= 0) {
            showRedPoint = false;
        }
        unreadNumC2C = unreadNum;
        callListeners();
    }

    public long getAllUnreadNum() {
        return unreadNumC2C;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    /**
     * 只去掉红点，不通知监听者(监听者在刷新红点时会调用这里)
     */
    public void removeRedPoint() {
        showRedPoint = false;
    }

    private void callListeners() {
        for (int i = 0; i < mOnHuiXinMsgRedChangeListeners.size(); i++) {
            OnHuiXinMsgRedChangeListener listener = mOnHuiXinMsgRedChangeListeners.get(i);
            if (listener != null) {
                listener.onHuiXinMsgRedChange();
            }
        }
    }

    public void addOnHuiXinMsgRedChangeListener(OnHuiXinMsgRedChangeListener listener) {
        if (listener != null && !mOnHuiXinMsgRedChangeListeners.contains(listener)) {
            mOnHuiXinMsgRedChangeListeners.add(listener);
        }
    }

    public void removeOnHuiXinMsgRedChangeListener(OnHuiXinMsgRedChangeListener listener) {
        mOnHuiXinMsgRedChangeListeners.remove(listener);
    }

    public interface OnHuiXinMsgRedChangeListener {
        void onHuiXinMsgRedChange();
    }
}
