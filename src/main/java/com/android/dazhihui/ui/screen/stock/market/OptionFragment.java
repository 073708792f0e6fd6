/*
 * An empty subclass: all of its behaviour is inherited from MarketBaseFragment.
 */
package com.android.dazhihui.ui.screen.stock.market;

public class OptionFragment extends MarketBaseFragment {
}
