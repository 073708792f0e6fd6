/*
 * Hosts a TcMessageListFragment on a screen whose header is titled 我的短视频. init inflates the
 * layout, builds the header with this activity as its title creator, then adds the fragment into
 * fragment_container. The header child tagged 0 closes the screen. Theme changes reach the header
 * only for the BLACK and WHITE schemes.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.fragment.TcMessageListFragment;
import com.tencent.im.view.HuiXinHeader;

public class IMTCMessageListActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    private TcMessageListFragment fragment;
    private HuiXinHeader mHuiXinHeader;

    /**
     * Starts with no extras, since the screen reads none.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IMTCMessageListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_yixin_nofriend_list_layout);
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        addRecentContactsFragment();
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    private void addRecentContactsFragment() {
        fragment = new TcMessageListFragment();
        fragment.setContainerId(R.id.fragment_container);
        addFragment(fragment);
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects obj) {
        // Style 4392 is handed to the header as is; only tag 0 is acted on, and every click is
        // reported as handled.
        obj.style = 4392;
        obj.mTitle = "我的短视频";
        obj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View childId) {
                int id = (Integer) childId.getTag();
                switch (id) {
                    case 0:
                        IMTCMessageListActivity.this.finish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }
    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // A null scheme leaves the header alone; BLACK and WHITE both forward to it when it
        // exists, and any other scheme leaves it untouched.
        if (scheme != null) {
            switch (scheme) {
                case BLACK:
                    if (mHuiXinHeader != null) {
                        mHuiXinHeader.changeLookFace(scheme);
                    }
                    break;
                case WHITE:
                    if (mHuiXinHeader != null) {
                        mHuiXinHeader.changeLookFace(scheme);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
