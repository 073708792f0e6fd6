/*
 * Abstract base for list items; each subclass reports whether it is a parent row.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

/**
 * 基类
 */
public abstract class BaseItem {
    public abstract boolean isParent();
}
