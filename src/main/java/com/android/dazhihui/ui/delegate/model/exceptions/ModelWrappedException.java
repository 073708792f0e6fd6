package com.android.dazhihui.ui.delegate.model.exceptions;

/**
 * <p>
 *     ModelWrappedException
 * </p>
 *
 * <p>
 *     携带原始 cause 的异常。
 * </p>
 *
 */
public class ModelWrappedException extends Exception{

    /**
     * Checked exception that keeps the original throwable as its cause.
     */
    public ModelWrappedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
