/*
 * Keeps, as a lazily created singleton, the two channel lists used by the home page editor.
 * updateChannelList swaps in fresh copies of both lists, treating null as empty, and can notify a
 * single listener. The getters hand out the held lists themselves rather than copies.
 * getTransformUserChannelList maps the user list, in order, through HomePageChannelsConfigManager.
 */
package com.android.dazhihui.ui.huixinhome.view.drag;

import com.android.dazhihui.ui.model.stock.HomePageChannelsConfigManager;
import com.android.dazhihui.ui.model.stock.market.HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页频道编辑："我的频道"与"更多频道"两个列表
 */
public class EditMenuManager {
    private static EditMenuManager s_Instance = null;

    private ArrayList<HomePageChannelsBean> userChannelList = new ArrayList<>();
    private ArrayList<HomePageChannelsBean> otherChannelList = new ArrayList<>();
    private OnEditMenuChangeListener mOnEditMenuChangeListener;

    private EditMenuManager() {
    }

    /**
     * The null check is repeated inside the lock so that a thread which waited on the lock does
     * not create a second instance.
     */
    public static EditMenuManager getInstance() {
        if (s_Instance == null) {
            synchronized (EditMenuManager.class) {
                if (s_Instance == null) {
                    s_Instance = new EditMenuManager();
                }
            }
        }
        return s_Instance;
    }

    /**
     * 替换两个列表；notify 为 true 时(编辑完成)通知监听者
     */
    public void updateChannelList(List<HomePageChannelsBean> userList, List<HomePageChannelsBean> otherList, boolean notify) {
        // New lists are built on every call. Later changes to the caller's lists don't reach the
        // manager, and lists returned by earlier getter calls keep the old contents.
        userChannelList = new ArrayList<>();
        if (userList != null) {
            userChannelList.addAll(userList);
        }
        otherChannelList = new ArrayList<>();
        if (otherList != null) {
            otherChannelList.addAll(otherList);
        }
        // With notify false the lists still change, but the listener is not called.
        if (notify && mOnEditMenuChangeListener != null) {
            mOnEditMenuChangeListener.onEditMenuChange();
        }
    }

    public ArrayList<HomePageChannelsBean> getUserChannelList() {
        // This is the held list itself, so changes made through it stay in the manager until the
        // next updateChannelList.
        return userChannelList;
    }

    public ArrayList<HomePageChannelsBean> getOtherChannelList() {
        return otherChannelList;
    }

    /**
     * "我的频道"转换成左右滑动页面使用的条目
     */
    public List<LeftMenuConfigVo.PersonalItem> getTransformUserChannelList() {
        // A new list is built on each call, so repeated calls give separate lists with the same
        // order.
        List<LeftMenuConfigVo.PersonalItem> list = new ArrayList<>();
        for (HomePageChannelsBean channel : userChannelList) {
            list.add(HomePageChannelsConfigManager.transformChannelsToPersonal(channel));
        }
        return list;
    }

    public void setOnEditMenuChangeListener(OnEditMenuChangeListener listener) {
        // Only one listener is kept: a new call replaces the old one, and null stops notification.
        mOnEditMenuChangeListener = listener;
    }

    public interface OnEditMenuChangeListener {
        void onEditMenuChange();
    }
}
