package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * A settings page with one choice, picked by "screenType" of the intent: 1 is how often the quote
 * lists refresh.
 */
public class SettingThirdScreen extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int SCREEN_REFRESH_RATE = 1;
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
        int current = ConfigController.getInstance().getListRefreshSeconds();
        for (int i = 0; i < REFRESH_SECONDS.length; i++) {
            if (REFRESH_SECONDS[i] == current) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConfigController.getInstance().setListRefreshSeconds(REFRESH_SECONDS[position]);
        finish();
    }
}
