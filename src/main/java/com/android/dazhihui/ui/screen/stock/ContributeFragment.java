package com.android.dazhihui.ui.screen.stock;

/**
 * The contributions to an index: the stocks of the index ("code" and "name" of its bundle), as a
 * market list.
 */
public class ContributeFragment extends PlateLinkageFragment {
}
