/*
 * One entry of the splash rotation: a slot ID and the round in which it is shown.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

public class SlotId {
    //广告位id
    public String slot_id;
    //第i轮
    public int round;
}
