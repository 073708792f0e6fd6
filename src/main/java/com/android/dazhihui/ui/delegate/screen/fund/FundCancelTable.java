/*
 * Fund cancel screen. It hosts one FundCancelFragment that queries fund orders (11908) over the
 * inherited date range. A tap on a row opens a confirm dialog that lists the row's fields, and
 * confirming sends a cancel for that order.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.EntrustTable_history;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 基金撤单：基金委托（11908，按起止日期）的列表，点一条确认后撤单。撤单沿用树中的撤单请求 11114
 * （TradeQueryFragment.sendCancel），以基金代码（1090）为 1036、合同号为 1042。
 */
public class FundCancelTable extends TradeBaseFragmentActivity {

    @Override
    public void getExtraData(Bundle bundle) {
        mTitle = FundMenu.HZ_JJCD;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTitle = FundMenu.HZ_JJCD;
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragment createFragment(int index) {
        FundCancelFragment fragment = new FundCancelFragment();
        Bundle args = new Bundle();
        // Always the fund order query, whatever extras arrived.
        args.putInt("category", 11908);
        fragment.setArguments(args);
        return fragment;
    }

    /** 基金委托列表，点行撤单 */
    public static class FundCancelFragment extends EntrustTable_history.HistoryFragment {

        @Override
        public void onTableRowClick(TableLayoutGroup.TableRow2 v, int row, String[] titles, String[] keys) {
            // Null when the tapped row is outside the cache, and then no dialog opens.
            final Hashtable<String, String> data = getmTradeData(row);
            if (data == null) {
                return;
            }
            ArrayList<String[]> content = new ArrayList<String[]>();
            // Pairs titles with keys up to the shorter of the two arrays; a missing value becomes
            // a non-null placeholder before formatting.
            for (int i = 0; i < keys.length && i < titles.length; i++) {
                content.add(new String[]{titles[i], TradeHelper.formatFieldValue(keys[i], Functions.nonNull(data.get(keys[i])))});
            }
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getString(R.string.ifwantcancel));
            dialog.setTableContent(content);
            dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    Hashtable<String, String> cancel = new Hashtable<String, String>();
                    // The row's fund code (1090) is sent as 1036 and its contract number as 1042.
                    // data is captured when tapped, so confirming cancels exactly that row.
                    cancel.put("1036", Functions.nonNull(data.get("1090")));
                    cancel.put("1042", Functions.nonNull(data.get("1042")));
                    sendCancel(cancel);
                }
            });
            dialog.setCancel(getString(R.string.cancel), null);
            dialog.show(getActivity());
        }
    }
}
