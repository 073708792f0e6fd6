/*
 * Holds an activity and an H5 response callback for a JS bridge; destroy nulls both so the bridge
 * no longer references them after teardown.
 */
package com.evtanix.plat.kaihu.jsbridge;

import android.app.Activity;

public class ThsKhBridge {

  private IRspH5 mIRspH5;
  private Activity mActivity;

  public ThsKhBridge(Activity activity) {
    this.mActivity = activity;
  }

  public IRspH5 getIRspH5() {
    return mIRspH5;
  }

  public void setIRspH5(IRspH5 mIRspH5) {
    this.mIRspH5 = mIRspH5;
  }

  public void reqThsApp(String str) {

  }

  public void destroy() {
    mIRspH5 = null;
    mActivity = null;
  }

  public interface IRspH5 {
    void rspH5(String str);
  }

}
