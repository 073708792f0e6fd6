/*
 * Builds its layout in code once in init, then refills the funds line and the holding rows on
 * every onResume, so edits made on AddEditStockActivity show on return. mHoldings and the adapter
 * rows are filled in the same order, which lets a tapped row's position pick its holding directly.
 * The add button and a row tap both open AddEditStockActivity with the account name. A row tap
 * also passes the holding's name, code, cost and amount.
 */
package com.android.dazhihui.ui.screen.stock.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapital;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalEntrust;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One account kept offline ("entrustName" of the intent): its available funds and its holdings
 * with cost and amount. A holding opens for editing; the button adds one.
 */
public class EntrustDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String mEntrustName;
    private TextView mFunds;
    /**
     * Kept parallel to the adapter rows: onItemClick relies on row i showing holding i of this
     * list.
     */
    private final List<OfflineCapital> mHoldings = new ArrayList<OfflineCapital>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        mEntrustName = getIntent().getStringExtra("entrustName");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mFunds = new TextView(this);
        // 12dp turned into pixels by the screen density, e.g. 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFunds.setPadding(pad, pad, pad, pad);
        root.addView(mFunds);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // Height 0 with weight 1 gives the list all room left between the funds line and the
        // button, keeping the button at the bottom.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button add = new Button(this);
        add.setText("\u6dfb\u52a0\u6301\u4ed3");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntrustDetailActivity.this, AddEditStockActivity.class);
                intent.putExtra("entrustName", mEntrustName);
                startActivity(intent);
            }
        });
        root.addView(add);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        // Reloading here rather than in init refreshes the screen after AddEditStockActivity has
        // added or changed a holding.
        super.onResume();
        OfflineCapitalEntrust entrust = EntrustUtil.getEntrust(mEntrustName);
        // An account that EntrustUtil does not find shows "--" in place of its funds.
        mFunds.setText(mEntrustName + "    " + (entrust == null ? "--" : entrust.getAvailableFunds()));
        mHoldings.clear();
        Vector<OfflineCapital> holdings = OfflineCapitalDao.loadByAccount(mEntrustName);
        // A null result from the DAO leaves the list empty instead of failing.
        if (holdings != null) {
            mHoldings.addAll(holdings);
        }
        List<String> rows = new ArrayList<String>();
        for (OfflineCapital capital : mHoldings) {
            rows.add(capital.getStockName() + "  " + capital.getStockCode() + "    " + capital.getCost() + " x " + capital.getAmount());
        }
        // Clearing first keeps rows from piling up over repeated resumes.
        mAdapter.clear();
        mAdapter.addAll(rows);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mHoldings straight, since onResume built the rows from it in the
        // same order.
        OfflineCapital capital = mHoldings.get(position);
        Intent intent = new Intent(this, AddEditStockActivity.class);
        intent.putExtra("entrustName", mEntrustName);
        intent.putExtra("stockName", capital.getStockName());
        intent.putExtra("stockCode", capital.getStockCode());
        intent.putExtra("stockCost", capital.getCost());
        // The amount is sent as text, like the other stock extras.
        intent.putExtra("stockAmount", String.valueOf(capital.getAmount()));
        startActivity(intent);
    }
}
