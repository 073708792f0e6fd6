/*
 * Supplies protocol 2313, the fourth header array and a row reader to FundTableFragment, which
 * sends the request with the fund's code and calls readRow once per record.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;

/**
 * The changes of the fund's shares (2313): period, shares held, bought, redeemed, shares after,
 * net change.
 */
public class FundShareFragment extends FundTableFragment {

    @Override
    protected int getProtocol() {
        return 2313;
    }

    @Override
    protected int getHeaderArray() {
        return R.array.fund_table_header_4;
    }

    @Override
    protected void readRow(PacketReader reader, String[] values) {
        int range = reader.readInt();
        int hold = reader.readInt();
        int now = reader.readInt();
        int pre = reader.readInt();
        values[0] = String.valueOf(range);
        values[1] = String.valueOf(hold);
        values[2] = String.valueOf(now);
        values[3] = String.valueOf(pre);
        // Shares after are hold plus now minus pre; for example hold 1000, now 200 and pre 50 give
        // 1150 here and 150 in the next column.
        values[4] = String.valueOf(hold + now - pre);
        values[5] = String.valueOf(now - pre);
    }
}
