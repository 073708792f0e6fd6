/*
 * Declares calls to show and hide the loading indicator, where hiding can target one title. It
 * also declares menu closing and an int visibility setter for back.
 */
package com.ralviro.sdk.core.interf;

import com.ralviro.sdk.core.entity.Program;

/**
 * @description: 小程序UI处理
 */
public interface IBoxUIControl {
    /**
     * 显示Loading
     */
    void showLoading(String title, Program program);

    /**
     * 隐藏Loading
     */
    void hideLoading();

    /**
     * 按标题隐藏Loading
     */
    void hideLoading(String title);

    /**
     * 菜单关闭
     */
    void menuClose();

    void setBackVisiable(int visiable);
}
