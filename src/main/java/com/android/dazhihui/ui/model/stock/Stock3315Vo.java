/*
 * A Stock3305Vo logging under the ChuangYe tag that formats each queued volume with CybVolManager
 * instead of KCVolManager; decoding and side selection are inherited.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;

import com.android.dazhihui.util.CybVolManager;

public class Stock3315Vo extends Stock3305Vo {

    public Stock3315Vo() {
        super();
        tag = "ChuangYe";
    }

    @Override
    protected void fillVol(@NonNull Stock3305Vo vo, @NonNull String[] list) {
        for (int i = 0; i < vo.count; i++) {
            list[i] = CybVolManager.formatDealQueueVol(vo.vol[i]);
        }
    }
}
