package com.android.dazhihui.ui.delegate.model.observer;

/**
 * 请求结果的观察者（见 com.android.dazhihui.ui.delegate.model.b.ResponseObserver）。
 */
public class ResponseObserver<T> extends com.android.dazhihui.ui.delegate.model.b.ResponseObserver<T> {
}
