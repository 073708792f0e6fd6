/*
 * Carries request header values: the service number as a string, an optional channel number and
 * the app version, with fixed client and API version defaults.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings2;

public class HeaderField extends FieldBase
{

  private String service = "";

  private String channelNum = "";

  private String client = "2";

  private String clientVersion = "";

  private String apiVersion = "1.0";

  public HeaderField(int i)
  {
    this.service = (i + "");
  }

  public HeaderField(int i, String sNUm)
  {
    this.service = (i + "");
    this.channelNum = sNUm;

    // Only this constructor fills clientVersion; the one-argument form leaves it empty.
    clientVersion = AppSettings2.getInstance().getVersionName();
  }
}
