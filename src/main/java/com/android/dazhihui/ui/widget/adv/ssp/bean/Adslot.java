/*
 * Describes one ad slot in a request: its ID, size, sequence code and media tags. need_render
 * starts at 2 and shield starts at false unless the caller sets them.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import java.util.List;

public class Adslot {
    //广告位ID
    public String id;
    //广告位宽高
    public Size adslot_size;
    //广告位序列号
    public String scode;
    //媒体自定义参数
    public List<Tag> tags;
    //响应素材类型
    public int need_render = 2;
    //屏蔽广告
    public boolean shield = false;
}
