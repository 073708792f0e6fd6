/*
 * Shows the margin cancellable-order table, falling back to category 12140 when the parent leaves
 * it at 0, and sends list taps down the same confirm-then-cancel path as table rows.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

/**
 * 两融撤单：可撤委托（类别 12140）的列表，点一条委托确认后撤单；即 MarginQueryFragment 的撤单类别。
 */
public class MarginCancel extends MarginQueryFragment {

    /** 两融可撤委托的查询类别 */
    public static final int CANCEL_CATEGORY = 12140;

    @Override
    public void initCategory() {
        super.initCategory();
        if (mCategory == 0) {
            mCategory = CANCEL_CATEGORY;
        }
    }

    /** 可撤委托以列表显示时，点一行同表格的行：确认后撤单 */
    @Override
    public void onListViewClickListener(int index, String[] nameArray, String[] fieldArray) {
        handleTableRowClick(null, index, nameArray, fieldArray);
    }

    @Override
    public void doRefresh() {
        // A refresh that arrives before the view exists is skipped.
        if (getView() != null) {
            refreshTable();
        }
    }
}
