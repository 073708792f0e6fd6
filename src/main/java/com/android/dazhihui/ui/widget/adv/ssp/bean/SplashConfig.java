/*
 * Splash rotation config: the ordered SlotId entries and how long each slot is shown.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import java.util.List;

public class SplashConfig {
    public List<SlotId> slot_ids;
    //广告展示时间
    public int slot_length;
}
