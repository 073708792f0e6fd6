/*
 * Defines one notice shown inside a NoticeContainerView. It supplies its View and gets onShow with
 * the initial GroupAttach and onUpdate when that changes. It receives onChange when it hovers at
 * or leaves the top, onResume/onPause, and finally onDestory. haveContent tells the container
 * whether it has anything to show, so an empty container can be hidden.
 */
package com.tencent.im.view.notice;

import android.support.annotation.NonNull;
import android.view.View;

import com.tencent.im.model.GroupAttach;

public interface NoticeItemView {

    /**
     * 获取显示的view对象
     */
    @NonNull
    View getView();

    /**
     * 通告显示的时候调用，可以做一些初始化操作
     */
    void onShow(@NonNull GroupAttach groupAttach);

    /**
     * 通告更新的时候,groupAttach改变的时候调用
     */
    void onUpdate(@NonNull GroupAttach groupAttach);

    /**
     * 销毁
     */
    void onDestory();

    /**
     * 当通告显示到上面，或者滚出上面的时候调用
     *
     * @param isHover 是否悬浮在上面
     */
    void onChange(boolean isHover);

    /**
     *
     * @return 是否有内容或权限，比如显示通告的時候，如果一个内容都没有，就要把显示容器隐藏
     */
    boolean haveContent();

    /**
     * 设置容器引用
     */
    void setNoticeContainerView(NoticeContainerView noticeContainerView);
    void setLabel(CharSequence text, String action);


	/*** 生命周期回调 **/
	void onResume();
	void onPause();
}
