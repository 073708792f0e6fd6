/*
 * Stacks two FlowerViews vertically and sends each new gift to one of them: the first that is not
 * VISIBLE, otherwise the one named by nextIsFirst.
 */
package com.tencent.avsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 两条礼物飘屏：新礼物放在空闲的一条上，都在播时替换较早的一条
 */
public class TwoFlowerView extends LinearLayout {

    private final FlowerView first;
    private final FlowerView second;
    private boolean nextIsFirst = true;

    public TwoFlowerView(Context context) {
        this(context, null);
    }

    public TwoFlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        first = new FlowerView(context);
        second = new FlowerView(context);
        addView(first, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(second, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void show(FlowerView.FlowerVo vo) {
        FlowerView target;
        if (first.getVisibility() != VISIBLE) {
            target = first;
        } else if (second.getVisibility() != VISIBLE) {
            target = second;
        } else {
            target = nextIsFirst ? first : second;
        }
        // Points at the slot not just used, so the two take turns while both are busy: after first
        // shows a gift, the next busy-case gift goes to second.
        nextIsFirst = target != first;
        target.show(vo);
    }
}
