package com.android.dazhihui.ui.model.stock;

/**
 * One stock record of the 2993 list reply, laid out as the 2991 record.
 */
public class Stock2993Vo extends Stock2991Vo {
}
