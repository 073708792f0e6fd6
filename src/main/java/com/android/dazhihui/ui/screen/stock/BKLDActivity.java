/*
 * Hosts one PlateLinkageFragment in R.id.frame, passing along the "code", "name" and "type" extras
 * from the launching intent. The title bar shows the name, and the back view finishes the
 * activity. The static startActivity builds an intent with the same three keys, and changeLookFace
 * recolors the header, title and back icon for the white or black scheme.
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

public class BKLDActivity extends BaseActivity implements View.OnClickListener{
    public static String TAG = "BKLDActivity";
    private String code;
    private String name;
    private View mDzhHeader;
    private View titleBack;
    private TextView title;
    BaseFragment currentFragment;
    /**
     * Default page type, replaced in initData by the intent's "type" extra, which itself defaults
     * to 1.
     */
    private int type=1;
    private ImageView iv_back;
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.bkld_activity);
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
        // Either extra may be absent and become null; name is shown as the title as is.
        code = intent.getStringExtra("code");
        name = intent.getStringExtra("name");
        type = intent.getIntExtra("type", 1);
        title.setText(name);
        titleBack.setOnClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        currentFragment = createFragment();
        if (currentFragment != null) {
            // Allows state loss so the commit still succeeds if the activity's state has already
            // been saved. Replace drops a fragment restored into the frame, whose bundle is not
            // restored, so only one fragment is in this frame.
            fragmentManager.beginTransaction().replace(R.id.frame, currentFragment, "BKLDActivity").commitAllowingStateLoss();
        }
    }
    /**
     * Each call builds a new fragment. The values reach it through BaseFragment.setBundle, and
     * initData must run first so the fields hold the intent values.
     */
    public BaseFragment createFragment() {
        BaseFragment fragment = new PlateLinkageFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("name", name);
        mBundle.putString("code", code);
        mBundle.putInt("type", type);
        fragment.setBundle(mBundle);
        return fragment;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme newScheme) {
        super.changeLookFace(newScheme);
        if (newScheme == null) {
            return;
        }
        // Any scheme other than WHITE or BLACK leaves the header unchanged. Null checks guard
        // views that may not be set up yet.
        switch (newScheme) {
            case WHITE:
                if (mDzhHeader != null) {
                    mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
                }
                if(title != null) {
                    title.setTextColor(getResources().getColor(R.color.black));
                }
                if(iv_back != null){
                    iv_back.setImageResource(R.drawable.back_arrow);
                }
                break;
            case BLACK:
                if (mDzhHeader != null) {
                    mDzhHeader.setBackgroundResource(R.color.theme_black_header_bg);
                }
                if(title != null){
                    title.setTextColor(getResources().getColor(R.color.white));
                }if(iv_back != null){
                    iv_back.setImageResource(R.drawable.back_arrow_black);

                }
                break;
        }
    }

    /**
     * Writes the same three keys that initData reads, so activities started this way always carry
     * a type.
     */
    public static void startActivity(Context context,String code,String name,int type) {
        Intent intent=new Intent(context,BKLDActivity.class);
        intent.putExtra("code",code);
        intent.putExtra("name",name);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

}
