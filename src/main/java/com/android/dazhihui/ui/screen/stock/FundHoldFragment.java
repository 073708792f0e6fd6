package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;

/**
 * The stocks the fund holds (2312): name, shares now, share of the fund, share of the stock,
 * shares before, change, code.
 */
public class FundHoldFragment extends FundTableFragment {

    @Override
    protected int getProtocol() {
        return 2312;
    }

    @Override
    protected int getHeaderArray() {
        return R.array.fund_table_header_3;
    }

    @Override
    protected void readRow(PacketReader reader, String[] values) {
        // Code and name come ahead of the four numbers.
        values[6] = reader.readString();
        values[0] = reader.readString();
        int history = reader.readInt();
        int recent = reader.readInt();
        int high = reader.readInt();
        int detail = reader.readInt();
        values[1] = String.valueOf(recent);
        values[2] = Drawer.format(high, 2) + "%";
        values[3] = Drawer.format(detail, 2) + "%";
        values[4] = String.valueOf(history);
        values[5] = Drawer.formatRate(recent, history);
    }
}
