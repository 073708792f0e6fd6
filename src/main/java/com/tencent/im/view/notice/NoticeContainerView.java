/*
 * Defines the container that hosts group notices. It reports and controls its own visibility, the
 * visibility of its content and label, and whether it is open. It also switches display style,
 * limits opening, updates the label by type, and names the group id it currently allows.
 */
package com.tencent.im.view.notice;

public interface NoticeContainerView {
    /**
     * 是否可见
     */
    boolean isVisible();

    /**
     * 控制是否可见
     */
    void setVisible(boolean visible);

    /**
     * 容器内容是否可见
     */
    boolean isContentVisible();

    /**
     * 标签是否可见
     */
    boolean isLabelVisible();

    /**
     * 是否是打开状态
     */
    boolean isOpen();

    /**
     * 改变容器外观
     */
    void changeDisplayStyle(boolean immediately);

    /**
     * 容器是否可以操作
     */
    void setCanOpen(boolean canOpen);

    /**
     *
     * @param type 0为显示公告（打开容器），1禁言公告（打开容器），2为显示标签状态
     */
    void updateLable(int type,CharSequence[] texts,int[] ids) ;

	/**
	 * 获取当前允许使用的 group id
	 */
	String getGroupId();
}
