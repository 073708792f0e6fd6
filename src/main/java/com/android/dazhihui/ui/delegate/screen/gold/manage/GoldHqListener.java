/*
 * Receives quote updates from GoldQuoteManager: the code that changed, plus the full quote map.
 */
package com.android.dazhihui.ui.delegate.screen.gold.manage;

import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldQuote;

import java.util.Map;

public interface GoldHqListener {
    void getGoldHq(String code, Map<String, GoldQuote> map);

    void getGoldStaticHq(String code, Map<String, GoldQuote> map);
}
