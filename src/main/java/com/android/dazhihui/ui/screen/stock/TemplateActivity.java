/*
 * Builds a title over an empty container and, on first creation only, adds the fragment named by
 * the intent's "name" extra, passing every extra as its arguments.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * A screen that shows one fragment: "name" of the intent is the fragment's class, "templateTitle"
 * the title over it, and all extras are the fragment's arguments.
 */
public class TemplateActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extras bundle is replaced by an empty one, so the lookups below give null
        // instead of throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // Converts 12 density-independent pixels to pixels, for example 24 px at density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setText(extras.getString("templateTitle"));
        root.addView(title);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // After a restore the fragment manager re-adds the earlier fragment itself, so adding
        // again would stack a second copy. Without a "name" extra only the title shows.
        if (savedInstanceState == null && extras.getString("name") != null) {
            Fragment fragment = Fragment.instantiate(this, extras.getString("name"), extras);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
        }
    }
}
