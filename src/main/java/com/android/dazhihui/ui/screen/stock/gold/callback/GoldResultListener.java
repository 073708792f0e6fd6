/*
 * Callback that delivers either a message or a loaded list of T.
 */
package com.android.dazhihui.ui.screen.stock.gold.callback;

import java.util.List;

public interface GoldResultListener<T> {
    public void onResult(String msg);
    public void onListLoaded(List<T> list);
}
