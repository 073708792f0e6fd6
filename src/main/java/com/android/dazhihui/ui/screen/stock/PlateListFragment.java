package com.android.dazhihui.ui.screen.stock;

/**
 * The sectors tab of a stock: the stocks of the sector named by its bundle.
 */
public class PlateListFragment extends PlateLinkageFragment {
}
