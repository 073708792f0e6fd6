/*
 * Unchecked exception that carries only a detail message, so callers need not declare it.
 */
package com.android.dazhihui.ui.delegate.model.exceptions;

/**
 * <p>
 * ModelRuntimeException
 * </p>
 */
public class ModelRuntimeException extends RuntimeException {

    public ModelRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
