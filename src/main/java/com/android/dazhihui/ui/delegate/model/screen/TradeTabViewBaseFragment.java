/*
 * Delays onVisible until the view has been created and the page is visible to the user, in
 * whichever order those two events happen. afterCreateView sets the view flag, and
 * setUserVisibleHint updates the visibility flag. Both then pass through one check before
 * onVisible runs.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * TradeTabBaseActivity下Fragment的父类
 */
public abstract class TradeTabViewBaseFragment extends DelegateBaseFragment {
  private boolean isViewCreated;
  private boolean isVisible;

  /**
   * 在 onCreateView 最后里，必须调用这个方法
   */
  public final void afterCreateView() {
    isViewCreated = true;
    onUserVisible();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Reads the hint back from the superclass rather than trusting the argument.
    if (this.getUserVisibleHint()) {
      isVisible = true;
      onUserVisible();
    } else {
      isVisible = false;
      onUserInvisible();

    }
  }

  /**
   * 用户可见时执行的操作
   */
  private void onUserVisible() {
    if (isViewCreated && isVisible) {
      onVisible();
    }
  }

  /**
   * 用户可见时执行的操作
   */
  protected void onVisible() {
  }

  /**
   * 用户不可见时执行的操作
   */
  protected void onInvisible() {
  }

  /**
   * 用户不可见时执行的操作
   */
  private void onUserInvisible() {
  }


}
