/*
 * Builds a single-choice list of refresh intervals, checks the row matching the value
 * ConfigController holds, and on a tap stores the chosen interval and closes. The row labels, the
 * checked row and the stored value all come from REFRESH_SECONDS by the same index, so a list
 * position maps straight back to the array.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * A settings page with one choice, picked by "screenType" of the intent: 1 is how often the quote
 * lists refresh.
 */
public class SettingThirdScreen extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int SCREEN_REFRESH_RATE = 1;
    /**
     * Order matters: row i of the list shows element i, and tapping row i stores element i.
     */
    public static final int[] REFRESH_SECONDS = {3, 5, 10, 15, 30, 60};

    @Override
    protected void init(Bundle savedInstanceState) {
        ListView list = new ListView(this);
        String[] rows = new String[REFRESH_SECONDS.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = REFRESH_SECONDS[i] + "\u79d2";
        }
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, rows));
        // If the stored value is none of these, for example 20, the loop checks no row; the array
        // has no duplicates, so at most one row is checked.
        int current = ConfigController.getInstance().getListRefreshSeconds();
        for (int i = 0; i < REFRESH_SECONDS.length; i++) {
            if (REFRESH_SECONDS[i] == current) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(DzhHeader.backTitle(this, "\u884c\u60c5\u5237\u65b0\u9891\u7387", mLookFace));
        // A height of 0 with weight 1 makes the list fill whatever space the header leaves below
        // it.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes REFRESH_SECONDS directly because the adapter rows were built from
        // it in the same order.
        ConfigController.getInstance().setListRefreshSeconds(REFRESH_SECONDS[position]);
        finish();
    }
}
