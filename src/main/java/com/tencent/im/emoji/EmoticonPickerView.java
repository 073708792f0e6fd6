/*
 * The grid is built on the first show and reused afterwards; later calls only swap the listener,
 * which the click handler reads at tap time. The keys list holds the emoticon codes in
 * EmoticonUtil order with the delete key appended last, and both the adapter and the click handler
 * look it up by position, so a tapped cell and its code always match. The panel is 200 dp high
 * with 8 dp padding on each side.
 */
package com.tencent.im.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.EmoticonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel: a grid of the emoticon codes and a delete key ("/DEL"); a tap hands the
 * code to the listener given to show.
 */
public class EmoticonPickerView extends LinearLayout {
    private static final String DELETE_KEY = "/DEL";

    private IEmoticonSelectedListener listener;
    private GridView gridView;

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
        if (gridView == null) {
            gridView = new GridView(getContext());
            // Seven cells to a row.
            gridView.setNumColumns(7);
            gridView.setGravity(Gravity.CENTER);
            int padding = ScreenUtil.dip2px(8);
            gridView.setPadding(padding, padding, padding, padding);
            final List<String> keys = new ArrayList<>();
            // Copied into a new list so the delete key can be appended without touching the shared
            // data.
            for (String key : EmoticonUtil.emoticonData) {
                keys.add(key);
            }
            keys.add(DELETE_KEY);
            gridView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, keys) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setGravity(Gravity.CENTER);
                    view.setTextSize(12);
                    // The delete key shows a Chinese label for delete instead of its code;
                    // emoticons show their own code text.
                    view.setText(DELETE_KEY.equals(keys.get(position)) ? "删除" : keys.get(position));
                    return view;
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener is read at tap time, so the one passed to the latest show gets
                    // the code.
                    if (EmoticonPickerView.this.listener != null) {
                        EmoticonPickerView.this.listener.onEmojiSelected(keys.get(position));
                    }
                }
            });
            // Added only once, inside the null check, so repeated show calls add no second grid.
            addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(200)));
        }
    }
}
