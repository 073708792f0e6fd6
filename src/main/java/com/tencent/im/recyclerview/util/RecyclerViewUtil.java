/*
 * Turns the change animation of a RecyclerView's item animator on or off, only when that animator
 * is a SimpleItemAnimator.
 */
package com.tencent.im.recyclerview.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

public class RecyclerViewUtil {
  /**
   * 更改RecyclerView的默认动画效果
   * @param rv
   * @param b
   */
  public static void changeItemAnimation(RecyclerView rv, boolean b) {
    RecyclerView.ItemAnimator itemAnimator = rv.getItemAnimator();
    // Any other animator, or none at all, is left unchanged with no error.
    if (itemAnimator instanceof SimpleItemAnimator) {
      SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
      simpleItemAnimator.setSupportsChangeAnimations(b);
    }
  }
}
