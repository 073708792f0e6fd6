/*
 * Shows the albums as a half-screen popup list placed above an anchor view; picking a row
 * dismisses the popup and passes that album's key to the listener. setMenuItems fills two parallel
 * lists, names for the callback and labels with counts for display. The popup, its ListView and
 * its adapter are built on the first show and reused after that.
 */
package com.ralviro.sdk.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The album list over the gallery's footer; picking an album tells the ItemSelectListener its name.
 */
public class GalleryMenuWindow {

    public interface ItemSelectListener {
        void onItemSelectListener(String item);
    }

    private final Context context;
    private final ItemSelectListener listener;
    /**
     * names and labels always share indexes, so the clicked row position in labels picks the
     * matching name.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private PopupWindow popupWindow;
    private ArrayAdapter<String> adapter;

    public <T extends Context & ItemSelectListener> GalleryMenuWindow(T activity) {
        this.context = activity;
        this.listener = activity;
    }

    public void setMenuItems(Map<String, List<ImageViewModel>> items) {
        names.clear();
        labels.clear();
        for (Map.Entry<String, List<ImageViewModel>> entry : items.entrySet()) {
            names.add(entry.getKey());
            // A key "Camera" with 12 pictures shows as "Camera (12)".
            labels.add(entry.getKey() + " (" + entry.getValue().size() + ")");
        }
        // The adapter wraps the labels list itself, so refilling that list in place and notifying
        // is enough. Before the first show there is no adapter yet, and show will read the filled
        // list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void show(View anchor) {
        if (popupWindow == null) {
            ListView listView = new ListView(context);
            listView.setBackgroundColor(Color.WHITE);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Dismissed before the callback, so a listener that reopens the menu finds it
                // closed.
                popupWindow.dismiss();
                listener.onItemSelectListener(names.get(position));
            });
            popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDisplayMetrics().heightPixels / 2, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The offset from the bottom equals screen height minus the anchor's top, so the popup's
        // bottom edge meets the anchor's top. An anchor at y 1800 on a 1920 screen gives an offset
        // of 120.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.START, 0,
                context.getResources().getDisplayMetrics().heightPixels - location[1]);
    }
}
