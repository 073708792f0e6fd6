package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;

import java.util.Collection;
import java.util.Vector;

/**
 * The stocks a news item is about (the codes in "data" of the intent), with their quotes.
 */
public class CorrelationStockScreen extends BaseActivity {

    /** The quote list by code. */
    public static final int MODE_BY_CODE = 106;

    /**
     * The quotes of the stocks in its "data" argument.
     */
    public static class CorrelationStockFragment extends SelfStockMoreListFragment {
        public CorrelationStockFragment() {
            mCurrentMode = MODE_BY_CODE;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Vector<String> getCodes() {
            Vector<String> codes = new Vector<String>();
            Object data = getArguments() == null ? null : getArguments().getSerializable("data");
            if (data instanceof Collection) {
                codes.addAll((Collection<String>) data);
            }
            return codes;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        CorrelationStockFragment fragment = new CorrelationStockFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
