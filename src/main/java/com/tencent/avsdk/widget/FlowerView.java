/*
 * Shows an ordinary gift banner from a FlowerVo by building "<user> 送出 <gift>" and passing it to
 * the inherited play with no completion callback.
 */
package com.tencent.avsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 普通礼物的飘屏：送礼人与礼物名，连送时带连送次数
 */
public class FlowerView extends GiftBannerView {

    /**
     * 一次送礼
     */
    public static class FlowerVo {
        public String giftName;
        public String giftId;
        public String giftUrl;
        public String userId;
        public String userName;
        public String userUrl;
        /** 连送次数 */
        public int linkCount;
        /** 是否可连送 */
        public boolean isLink;
    }

    public FlowerView(Context context) {
        this(context, null);
    }

    public FlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(FlowerVo vo) {
        String text = vo.userName + " 送出 " + vo.giftName;
        // The count is appended only for linkable gifts sent more than once; for example, isLink
        // with linkCount 3 gives " x3", while linkCount 1 adds nothing.
        if (vo.isLink && vo.linkCount > 1) {
            text += " x" + vo.linkCount;
        }
        play(text, null);
    }
}
