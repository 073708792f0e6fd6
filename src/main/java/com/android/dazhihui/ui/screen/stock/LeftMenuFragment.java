/*
 * Shows the side menu as a plain list of entry names and opens an entry's link when it is tapped.
 * show() rebuilds mItems from LeftMenuConfigManager and copies each entry's menuname into the
 * adapter in the same order, so a row's position indexes straight into mItems in onItemClick.
 * onActivityCreated calls show() once the view and adapter exist.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.LeftMenuItem;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu: the entries the server configures (LeftMenuConfigManager); an entry opens its
 * link.
 */
public class LeftMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Holds the entries in row order; rows are matched to entries by position, so this list and
     * the adapter are always rebuilt together.
     */
    private final List<LeftMenuItem> mItems = new ArrayList<LeftMenuItem>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void show() {
        super.show();
        mItems.clear();
        List<LeftMenuItem> menu = LeftMenuConfigManager.getInstace().getLeftMenu();
        // A null menu leaves the list empty instead of failing.
        if (menu != null) {
            mItems.addAll(menu);
        }
        List<String> names = new ArrayList<String>();
        for (LeftMenuItem item : mItems) {
            names.add(item.menuname);
        }
        // show() can run before onCreateView has made the adapter; then only mItems is refreshed.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(names);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LeftMenuItem item = mItems.get(position);
        // The entry's callurl decides where the tap leads; countid goes along as text.
        LinkageJumpUtil.gotoPageAdv(item.callurl, getActivity(), item.countid + "", null);
    }
}
