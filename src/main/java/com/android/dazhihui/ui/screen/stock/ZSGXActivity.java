/*
 * Hosts one ContributeFragment under a simple title bar. init inflates the layout, finds the
 * header views, sets the title and the back listener, then places a fragment built from the
 * launching intent's extras into R.id.frame. changeLookFace restyles the header for the black or
 * white color scheme.
 */
package com.android.dazhihui.ui.screen.stock;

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

public class ZSGXActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the fragment tag in the replace transaction.
     */
    public static String TAG = "ZSGXActivity";
    BaseFragment currentFragment;
    private View mDzhHeader;
    private View titleBack;
    private ImageView iv_back;
    private TextView title;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.sjm_activity);
        // initView must run first, because initData uses title and titleBack.
        initView();
        initData();
    }

    private void initView() {
        mDzhHeader = findViewById(R.id.title_layout);
        titleBack = findViewById(R.id.title_back);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.title_str);
    }

    private void initData() {
        title.setText("指数贡献");
        titleBack.setOnClickListener(this);
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        currentFragment = createFragment();
        // createFragment is public and overridable; a null result leaves the frame empty.
        if (currentFragment != null) {
            // commitAllowingStateLoss lets the replace go through even if the state has already
            // been saved. Replacing drops a restored fragment, which has lost its bundle.
            supportFragmentManager.beginTransaction().replace(R.id.frame, currentFragment, TAG)
                    .commitAllowingStateLoss();
        }
    }

    public BaseFragment createFragment() {
        ContributeFragment contributeFragment = new ContributeFragment();
        // Extras may be null when the intent carries none, and they are passed on to setBundle as
        // they are.
        Bundle bundle = getIntent().getExtras();

        contributeFragment.setBundle(bundle);

        return contributeFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Click tracking runs before the click is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme colorType) {
        super.changeLookFace(colorType);
        // A null scheme returns after the base class has already handled the call.
        if (colorType == null) {
            return;
        }
        switch (colorType) {
            case BLACK:
                // Only mDzhHeader is null-checked; title and iv_back are assumed to have been
                // found in initView as well.
                if (mDzhHeader != null) {
                    mDzhHeader.setBackgroundResource(R.color.theme_black_header_bg);
                    title.setTextColor(getResources().getColor(R.color.white));
                    iv_back.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
                }
                break;
            case WHITE:
                if (mDzhHeader != null) {
                    mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
                    title.setTextColor(getResources().getColor(R.color.black));
                    iv_back.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
                }
                break;
        }
    }
}
