package com.android.dazhihui.ui.model.stock;

/**
 * One stock record of the 2992 list reply, laid out as the 2991 record.
 */
public class Stock2992Vo extends Stock2991Vo {
}
