/*
 * Shows a full "all" list page: init inflates the layout, builds the header with this activity as
 * its callback, and adds a HomeViewMoreFragment into the fragment container with lazy loading
 * turned off. createTitleObj gives the header a fixed title, and the only header tag it acts on,
 * 0, finishes the activity.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

public class SelfMoreActivity extends BaseActivity implements DzhHeader.HeaderCallback {

    private DzhHeader mHuiXinHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //设置页面布局
        setContentView(R.layout.activity_self_more);

        // Assigned before create() so the header exists when the callbacks run.
        mHuiXinHeader = (DzhHeader) findViewById(R.id.dzh_header);
        //初始化标题栏
        mHuiXinHeader.create(this, this);

        //初始化界面
        Bundle data = new Bundle();
        // The page shows the fragment at once: it builds its list without waiting to be paged to.
        data.putBoolean(HomeViewMoreFragment.NEED_LAZEY, false);
        HomeViewMoreFragment fragment = HomeViewMoreFragment.newInstance(data);
        fragment.setContainerId(R.id.fragment_container);
        addFragment(fragment);

    }

    @Override
    public void getTitle(DzhHeader mHeader) {

    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig config) {
        config.rightMode = 40;
        config.title = "全部";
        config.childClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View child) {
                // Tags other than 0 do nothing, but the click is still reported as handled by
                // returning true.
                int action = (Integer) child.getTag();
                switch (action) {
                    //返回
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }

}
