/*
 * Checks, under Robolectric, that TransferDetailAdapter turns one transfer bean into a row showing
 * its date, its amount and the name for type "1", and that a row passed back in is reused.
 */
package com.android.dazhihui.ui.screen.stock.gold.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.gold.bean.OutOrInMoneyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransferDetailAdapterTest {

    @Test
    public void rowInflatesItsLayoutAndShowsTheTransferWithItsTypeName() {
        OutOrInMoneyBean bean = new OutOrInMoneyBean();
        bean.setDate("20261212");
        bean.setTime("093000");
        bean.setAmount("1000.00");
        bean.setType("1");
        List<Object> list = new ArrayList<>();
        // The adapter is built on an empty list, so the row the test reads can come only from the
        // later setData call.
        TransferDetailAdapter adapter = new TransferDetailAdapter(RuntimeEnvironment.getApplication(), 0, list);
        adapter.setData(Collections.<Object>singletonList(bean));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // With a null convertView the adapter builds a fresh row, which the last assertion then
        // passes back in as a recycled view.
        View row = adapter.getView(0, null, parent);

        assertEquals(1, adapter.getCount());
        assertEquals("20261212", ((TextView) row.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("1000.00", ((TextView) row.findViewById(R.id.tv_3)).getText().toString());
        // Type "1" is expected to show as 入金, not as the raw code.
        assertEquals("入金", ((TextView) row.findViewById(R.id.tv_4)).getText().toString());
        // a recycled row is reused, not inflated again
        assertSame(row, adapter.getView(0, row, parent));
    }
}
