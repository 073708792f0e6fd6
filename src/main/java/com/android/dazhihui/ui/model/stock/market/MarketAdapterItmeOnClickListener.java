/*
 * Reports a tapped market item's stock id and list position.
 */
package com.android.dazhihui.ui.model.stock.market;

public interface MarketAdapterItmeOnClickListener {
   void gotoMinute(int stockid,int position);
}
