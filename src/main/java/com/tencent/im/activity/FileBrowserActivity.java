/*
 * Lists one folder at a time, starting at external storage. show() fills files and the adapter in
 * the same order, so a tapped position indexes files directly. A tapped folder is shown in place,
 * and a tapped file ends the activity with RESULT_OK and its absolute path. current tracks the
 * folder on screen, and onBackPressed() walks up through parents until it reaches root.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.ui.screen.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Browses the device's storage to pick a file to send: folders open, a file is returned as
 * EXTRA_DATA_PATH. Back goes up a folder.
 */
public class FileBrowserActivity extends BaseActivity {
    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";

    /**
     * The starting folder; back never climbs above it.
     */
    private File root;
    private File current;
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileBrowserActivity.class), requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_DATA_PATH, file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    private void show(File dir) {
        current = dir;
        setTitle(dir.getAbsolutePath());
        files.clear();
        // listFiles() returns null when the folder cannot be read, which leaves an empty list
        // rather than failing.
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders sort before files, then names compare ignoring case: b.txt, A/,
                    // a.txt, c/ becomes A/, c/, a.txt, b.txt.
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File child : children) {
                // Hidden entries are dropped after sorting, so they never reach the list.
                if (!child.isHidden()) {
                    files.add(child);
                }
            }
        }
        adapter.clear();
        for (File file : files) {
            // The trailing slash marks folders in the shown name only; files keeps the File
            // itself.
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // At root, or at a folder without a parent, back leaves the activity without setting a
        // result.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
