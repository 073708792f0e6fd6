/*
 * Shows one stock-related data screen for a code and name passed in the launching Intent, with a
 * themed title bar and a back button. The static startActivity helper packs the code, name and
 * type extras, which initData reads back after init has inflated the layout and initView has found
 * the header views. The content is a fragment from createFragment, placed into the frame
 * container. A click on the back area closes the activity, and changeLookFace restyles the header
 * for the white or black color scheme.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SJMActivity extends BaseActivity implements View.OnClickListener{
    private View mDzhHeader;
    private View titleBack;
    private TextView title;
    private String code;
    private String name;
    /**
     * Starts at 1 and is overwritten in initData by the "type" extra, which also falls back to 1
     * when the extra is absent.
     */
    private int type = 1;
    BaseFragment currentFragment;
    private ImageView iv_back;
    public static String TAG = "SJMActivity";


    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout has to be inflated before initView, because its findViewById lookups would
        // otherwise return null; initView in turn must run before initData, which writes to title
        // and titleBack.
        setContentView(R.layout.sjm_activity);
        initView();
        initData();
    }

    private void initView() {
        mDzhHeader = findViewById(R.id.title_layout);
        titleBack = findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_str);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    private void initData() {
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        name = intent.getStringExtra("name");
        type = intent.getIntExtra("type", 1);
        // A missing "name" extra gives null here, which leaves the title empty.
        title.setText(name);
        titleBack.setOnClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is only installed when createFragment returns non-null, so an override that
        // returns null leaves the frame empty.
        currentFragment = createFragment();
        if (currentFragment != null) {
            // Replacing rather than adding keeps a single fragment in the frame;
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved, at the cost of losing it on restore.
            fragmentManager.beginTransaction()
                    .replace(R.id.frame, currentFragment, "SJMActivity")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Public and non-final, so a subclass can supply a different fragment; here it is built only
     * from code and name, and type is not passed on.
     */
    public BaseFragment createFragment() {
        return FragmentDataTab.newInstance(code, name);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the Sensors Data analytics SDK before it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        }
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme != null) {
            switch (scheme) {
                case WHITE:
                    // Each view is null-checked so the scheme can be applied harmlessly if this
                    // runs before initView has found the views.
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
                    }
                    if (title != null) {
                        title.setTextColor(getResources().getColor(R.color.black));
                    }
                    if (iv_back != null) {
                        iv_back.setImageResource(R.drawable.back_arrow);
                    }
                    break;
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.color.theme_black_header_bg);
                    }
                    if (title != null) {
                        title.setTextColor(getResources().getColor(R.color.white));
                    }
                    if (iv_back != null) {
                        iv_back.setImageResource(R.drawable.back_arrow_black);
                    }
                    break;
            }
        }
    }

    /**
     * The keys used here must match those read in initData; for example startActivity(ctx,
     * "600000", "X", 2) opens the screen with title "X" and type 2.
     */
    public static void startActivity(Context context, String code, String name, int type) {
        Intent intent = new Intent(context, SJMActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
