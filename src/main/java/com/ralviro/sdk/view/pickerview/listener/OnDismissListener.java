package com.ralviro.sdk.view.pickerview.listener;

public interface OnDismissListener {
    /**
     * @param success true when the picker closed without a choice being confirmed
     */
    void onDismiss(Object o, boolean success);
}
