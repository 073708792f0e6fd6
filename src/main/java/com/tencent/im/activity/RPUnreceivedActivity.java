/*
 * Shows a red envelope the user sent that is still waiting to be collected. onCreate reads the
 * intent extras first, then binds the views, then fills in the name, amount line and title from
 * those values.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.im.view.HuiXinHeader;

public class RPUnreceivedActivity extends BaseActivity implements HuiXinHeader.TitleCreator {


    private String headUrl;
    private String name;
    private String moneyNum;
    private String title;


    private ImageView head_iv;
    private HuiXinHeader mHuiXinHeader;
    private TextView name_tv;
    private TextView tip_tv;
    private TextView title_tv;


    /**
     * Read from the lowercase "type" extra: 0 selects cash wording and 1 selects points wording.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_rp_activity);
        initData();
        findViews();
        initViews();
    }


    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            headUrl = bundle.getString("headUrl");
            name = bundle.getString("name");
            moneyNum = bundle.getString("moneyNum");
            title = bundle.getString("title");
        }
    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        head_iv = (ImageView) findViewById(R.id.head_iv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
    }

    private void initViews() {
        // Each text is set only when its extra is non-empty, so missing values leave the layout's
        // default text in place.
        if (!TextUtils.isEmpty(name)) {
            name_tv.setText(name);
        }
        // The amount line needs a non-empty moneyNum and a type of 0 or 1; otherwise tip_tv keeps
        // its default.
        if (!TextUtils.isEmpty(moneyNum)) {
            if (type == 0) {//现金
                tip_tv.setText("红包金额" + moneyNum + "元，等待对方领取");
            } else if (type == 1) {//积分
                tip_tv.setText("红包金额" + moneyNum + "积分，等待对方领取");
            }
        }
        if (!TextUtils.isEmpty(title)) {
            title_tv.setText(title);
        }
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleConfig) {
        // Both types use the same style flags; only the title differs.
        titleConfig.style = 32 | 8;
        if (type == 0) {
            titleConfig.mTitle = "慧信红包";
        } else if (type == 1) {
            titleConfig.mTitle = "积分红包";
        }

        titleConfig.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // The child tagged 0 closes the screen; every click is reported as handled.
                int p = (Integer) v.getTag();
                switch (p) {
                    case 0:
                        finish();
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader config) {

    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }
}
