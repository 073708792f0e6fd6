package com.android.dazhihui.ui.delegate.model.task;

/**
 * RequestTask 的回调，结果为任务产出的对象。
 */
public interface ResponseCallback extends com.android.dazhihui.ui.delegate.model.b.ResponseCallback<Object> {
}
