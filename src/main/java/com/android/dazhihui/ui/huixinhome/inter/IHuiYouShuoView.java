/*
 * Defines the callback the presenter uses to tell the view what kind of data changed, by passing
 * one of the TYPE constants to notifyDataChange, plus access to the host Activity.
 */
package com.android.dazhihui.ui.huixinhome.inter;

import android.app.Activity;

/**
 * Des: presenter到view的回调
 */
public interface IHuiYouShuoView extends IHuiYouShuoCheckPresenter.HuiYouShuoCheckView {

    public static final int TYPE_GET_LIST_DATA = 0;//网络返回list
    public static final int TYPE_STAR_CHANGE = 1;//返回个股评级
    public static final int TYPE_ZAN_CHANGE = 2;//内部点赞改变了
    public static final int TYPE_LIVE_STATUS_CHANGE = 3;//直播状态改变
    public static final int TYPE_RELATION_CHANGE = 4;//关系改变
    public static final int TYPE_ADD_LIST_DATA = 5;//加载更多
    public static final int TYPE_GET_LIST_DATA_FAILED = 6;//请求数据失败
    public static final int TYPE_LOGIN_STTUS = 7;//登录状态改变



    void notifyDataChange(int dataType);

    /**
     * 上下文
     */
    Activity getAttachActivity();


}
