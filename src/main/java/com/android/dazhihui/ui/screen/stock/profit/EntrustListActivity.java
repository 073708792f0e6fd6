/*
 * Refills the account list from EntrustUtil.syncEntrustAccounts(true) on each onResume, so
 * accounts changed elsewhere show on return. mEntrusts is kept in step with the adapter rows. A
 * tap hands the chosen account's name as "entrustName" to EntrustDetailActivity, which looks the
 * account up again by that name.
 */
package com.android.dazhihui.ui.screen.stock.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalEntrust;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts whose capital is kept offline, with their available funds; a tap opens one.
 */
public class EntrustListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * In the same order as the shown rows, so a tapped position indexes it directly.
     */
    private final List<OfflineCapitalEntrust> mEntrusts = new ArrayList<OfflineCapitalEntrust>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEntrusts.clear();
        mEntrusts.addAll(EntrustUtil.syncEntrustAccounts(true));
        List<String> rows = new ArrayList<String>();
        for (OfflineCapitalEntrust entrust : mEntrusts) {
            rows.add(entrust.getName() + "    " + entrust.getAvailableFunds());
        }
        // Clearing first keeps rows from piling up over repeated resumes.
        mAdapter.clear();
        mAdapter.addAll(rows);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, EntrustDetailActivity.class);
        // The name is the only key handed on; the detail screen reloads funds and holdings by it.
        intent.putExtra("entrustName", mEntrusts.get(position).getName());
        startActivity(intent);
    }
}
