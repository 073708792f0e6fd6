package com.tencent.im.recyclerview.animation;

import android.animation.Animator;
import android.view.View;

/**
 * if you want to add a custom animation ,you need implement this interface.
 */
public interface BaseAnimation {
  /**
   * Returns the animators to run on the given view.
   */
  Animator[] getAnimators(View view);
}
