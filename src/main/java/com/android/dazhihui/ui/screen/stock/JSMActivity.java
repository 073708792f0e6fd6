/*
 * Hosts one FragmentTechTab, built from the code and name passed in the intent, under a simple
 * title bar whose back view finishes the activity. The fragment is added under the tag
 * "JSMActivity" only when none is found under that tag, so a fragment already held by the fragment
 * manager is reused rather than added twice. changeLookFace recolors the title bar, title text and
 * back icon for the black and white schemes.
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

public class JSMActivity extends BaseActivity implements  View.OnClickListener{
    public static String TAG = "JSMActivity";
    private View titleBack;
    private View mDzhHeader;
    private TextView title;
    private ImageView iv_back;
    private String code;
    private String name;
    private int type=1;
    BaseFragment currentFragment;
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.jsm_activity);
        initView();
        initData();
    }

    private void initView() {
        mDzhHeader = findViewById(R.id.title_layout);
        titleBack =  findViewById(R.id.title_back);
        title = findViewById(R.id.title_str);
        iv_back  = findViewById(R.id.iv_back);
    }

    private void initData() {
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        name = intent.getStringExtra("name");
        // A missing type extra becomes 1.
        type =  intent.getIntExtra("type",1);
        title.setText(name);
        titleBack.setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        currentFragment = (BaseFragment) fragmentManager.findFragmentByTag("JSMActivity");
        if(currentFragment!=null){
            return;
        }
         currentFragment = createFragment();
        if(currentFragment!=null){
            // commitAllowingStateLoss lets the add go ahead without throwing even if the
            // activity's state has already been saved.
            fragmentManager.beginTransaction().add(R.id.frame, currentFragment, "JSMActivity").commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_back){
            finish();
        }
    }



    /**
     * Only code and name are handed to the fragment; because this method is public and not final,
     * a subclass can override it to host a different fragment.
     */
    public BaseFragment createFragment() {
        return FragmentTechTab.newInstance(code,name);
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if(colorScheme!=null){
            switch (colorScheme){
                case BLACK:
                    if(mDzhHeader!=null){
                        mDzhHeader.setBackgroundResource(R.color.theme_black_header_bg);
                    }
                    if(title!=null){
                        title.setTextColor(getResources().getColor(R.color.white));
                    }
                    if(iv_back!=null){
                        iv_back.setImageResource(R.drawable.back_arrow_black);
                    }
                    break;
                case WHITE:
                    if(mDzhHeader!=null){
                        mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
                    }
                    if(title!=null){
                        title.setTextColor(getResources().getColor(R.color.black));
                    }
                    if(iv_back!=null){
                        iv_back.setImageResource(R.drawable.back_arrow);
                    }
                    break;
            }
        }
    }

    /**
     * The extra keys here match those read in initData; code and name become the fragment's
     * arguments and name becomes the title text.
     */
    public static void startActivity(Context mContext, String code, String name,int type) {
        Intent intent = new Intent(mContext, JSMActivity.class);
        intent.putExtra("code",code);
        intent.putExtra("name",name);
        intent.putExtra("type",type);
        mContext.startActivity(intent);
    }
}
