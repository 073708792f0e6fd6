/*
 * Fades each page linearly with its distance from the center, reaching zero outside (-1, 1]. It
 * moves the page vertically by position times height while cancelling the horizontal offset. For
 * example, position 0.25 gives alpha 0.75.
 */
package com.tencent.im.live.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }
        page.setAlpha(alpha);
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
