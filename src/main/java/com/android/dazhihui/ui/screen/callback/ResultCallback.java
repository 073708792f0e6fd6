/*
 * Single-method callback that reports success, a non-null time string and an optional bank number.
 */
package com.android.dazhihui.ui.screen.callback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ResultCallback {
    void onResult(boolean isSuccess, @NonNull String time, @Nullable String bankNo);
}
