package com.android.dazhihui.ui.delegate.model.exceptions;

/**
 * <p>
 *     ModelCauseException
 * </p>
 *
 * <p>
 *     携带原始 cause 的异常。
 * </p>
 *
 */
public class ModelCauseException extends Exception {

    /**
     * Checked exception that keeps the original throwable as its cause.
     */
    public ModelCauseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
