/*
 * Launches the system picker from onCreate, collects file paths from the result, and forwards them
 * to ScanActivity. The activity finishes after any result for its own request, whether or not
 * anything was chosen.
 */
package com.prinoza.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tornevan.android.lib.b.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the stock-list pictures to scan: opens the system image picker (several pictures allowed)
 * and hands the chosen files to ScanActivity.
 */
public class PhotosActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so a recreated activity waits for the pending result
        // instead of opening a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes return without finishing the activity.
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<b_2> entries = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // A multiple selection arrives as ClipData, while a single pick may come only through
            // getData.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    addEntry(entries, clip.getItemAt(i).getUri());
                }
            } else {
                addEntry(entries, data.getData());
            }
        }
        // A cancelled pick, or items that cannot be resolved, leave the list empty, and then
        // nothing is started.
        if (!entries.isEmpty()) {
            ScanActivity.startActivity(this, entries);
        }
        finish();
    }

    private void addEntry(List<b_2> entries, Uri uri) {
        if (uri == null) {
            return;
        }
        // file URIs already carry the path; other URIs are resolved through the provider's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            entries.add(new b_2(uri.getPath()));
            return;
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                // A provider that returns no row or a null path adds nothing.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    entries.add(new b_2(cursor.getString(0)));
                }
            } finally {
                cursor.close();
            }
        }
    }
}
