package com.android.dazhihui.ui.model.stock;

/**
 * 3314 carries the same fields in the same order as 3304 (capital, ranges and the 30/60-day
 * price limits), so it reads them the same way.
 */
public class Stock3314Vo extends Stock3304Vo {
}
