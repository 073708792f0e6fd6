/*
 * Loads the gold account list through the shared GoldAccountManager instance and relays the
 * outcome to a GoldResultListener.
 */
package com.android.dazhihui.ui.screen.stock.gold.presenter;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.gold.callback.GoldResultListener;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;

import java.util.List;

public class GoldDataPresenter {
    private final BaseActivity activity;

    public GoldDataPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * listener must be non-null, because both callbacks call it directly.
     */
    public void loadGoldData(GoldResultListener listener) {
        // On success the list goes straight to onListLoaded; on failure only the message reaches
        // onResult, so the error code is dropped here.
        GoldAccountManager.getInstance().queryAccountList(new GoldAccountManager.AccountListCallback() {
            @Override
            public void onAccountsLoaded(List accountList) {
                listener.onListLoaded(accountList);
            }

            @Override
            public void onFail(int errorCode, String message) {
                listener.onResult(message);
            }
        });

    }


}
