/*
 * Shows gold accounts in a RecyclerView through a GoldAccountListAdapter that shares this
 * presenter's items list. Accounts come from the launching Intent's "list" extra when it is
 * present; otherwise they are requested from GoldDataPresenter, and this presenter receives the
 * result as its GoldResultListener.
 */
package com.android.dazhihui.ui.screen.stock.gold.controller;

import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.gold.adapter.GoldAccountListAdapter;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldAccountBean;
import com.android.dazhihui.ui.screen.stock.gold.callback.GoldResultListener;
import com.android.dazhihui.ui.screen.stock.gold.presenter.GoldDataPresenter;

import java.util.ArrayList;
import java.util.List;

public class GoldAccountListPresenter implements GoldResultListener<GoldAccountBean> {
    private final GoldAccountListAdapter adapter;

    /**
     * Passed by reference to the adapter, so appending here and then calling notifyDataSetChanged
     * is how new rows reach the screen.
     */
    private ArrayList<GoldAccountBean> items = new ArrayList<>();
    private BaseActivity activity;

    public GoldAccountListPresenter(RecyclerView mRecyclerView, BaseActivity activity) {
        this.activity = activity;
        adapter = new GoldAccountListAdapter(items,activity);
        mRecyclerView.setAdapter(adapter);
        // Use the list passed in the intent, otherwise load it
        final List<GoldAccountBean> list = (List<GoldAccountBean>) activity.getIntent().getSerializableExtra("list");
        if(list!=null){
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }else{
            new GoldDataPresenter(activity).loadGoldData(this);
        }

    }

    @Override
    public void onResult(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onListLoaded(List<GoldAccountBean> list) {
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
