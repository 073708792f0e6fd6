/*
 * Hosts a VipGroupFragment in the hot_container layout under a plain back button and title bar.
 * The fragment is added only when there is no saved state, so a restored activity keeps the
 * fragment the FragmentManager brings back. The fragment updates the title through setTitle.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.tencent.im.fragment.VipGroupFragment;
import com.tencent.im.view.HuiXinHeader;

/**
 * @Description 中心群
 */

public class VipGroupActivity extends BaseActivity implements VipGroupFragment.TitleSet, HuiXinHeader.TitleCreator {
    ImageView back_image;
    TextView title_text;
    TextView right_text;
    LinearLayout container;
    DzhMainHeader mDzhHeader;
    int countid;
    public static String vipKey = "";


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hot_group_layout);
        back_image =  (ImageView) findViewById(R.id.back_btn);
        title_text =  (TextView) findViewById(R.id.middleText);
        right_text =  (TextView) findViewById(R.id.right_text);
        container =  (LinearLayout) findViewById(R.id.hot_container);
        right_text.setVisibility(View.GONE);
        title_text.setText("中心群");
        if (savedInstanceState == null) {
            fragment = VipGroupFragment.newInstance(this);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
        }

        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    BaseFragment fragment;

    /**
     * An empty type name falls back to "更多群"; otherwise the title becomes "更多<type>中心群", e.g. type
     * "A" gives "更多A中心群".
     */
    @Override
    public void setTitle(String typeName) {
        if (TextUtils.isEmpty(typeName)) {
            title_text.setText("更多群");
            return;
        }
        title_text.setText("更多" + typeName + "中心群");
        right_text.setVisibility(View.GONE);
    }

    /**
     * The HuiXinHeader callbacks are left empty because this screen uses its own title bar.
     */
    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleData) {

    }

    @Override
    public void getTitle(HuiXinHeader headerView) {

    }
}
