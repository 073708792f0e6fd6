/*
 * A screen that shows the friend list inside FriendFragment, placed in the layout's fragment
 * container under a header. The header title is fixed, and its only handled button is back, which
 * closes the screen. Theme changes are forwarded to the header.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.fragment.FriendFragment;
import com.tencent.im.view.HuiXinHeader;

/**
 * Acts as its own title builder; the header calls createTitleObj while create runs in init.
 */
public class IMFriendListActivity extends BaseActivity implements HuiXinHeader
        .TitleCreator {
    private HuiXinHeader mHuiXinHeader;
    private FriendFragment fragment;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_yixin_nofriend_list_layout);
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        addRecentContactsFragment();
    }

    /**
     * The fragment is added to R.id.fragment_container. The header must already be created,
     * because init calls this method after mHuiXinHeader.create.
     */
    private void addRecentContactsFragment() {
        fragment = new FriendFragment();
        fragment.setContainerId(R.id.fragment_container);
        addFragment(fragment);
    }

    @Override
    public void getTitle(HuiXinHeader title) {
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 4392;
        titleObjects.mTitle = "好友消息";
        // Index 0 (back) closes the screen. Every tap is reported as handled by returning true,
        // including ignored indexes.
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                int index = (int) v.getTag();
                switch (index) {
                    case 0:    //返回
                        finish();
                        break;

                    default:
                        break;
                }
                return true;
            }
        };
    }

    /**
     * BLACK and WHITE both restyle the header when it exists. A null scheme or any other value
     * leaves the header unchanged.
     */
    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    if (mHuiXinHeader != null) {
                        mHuiXinHeader.changeLookFace(colorScheme);
                    }
                    break;

                case WHITE:
                    if (mHuiXinHeader != null) {
                        mHuiXinHeader.changeLookFace(colorScheme);
                    }
                    break;

                default:
                    break;
            }
        }
    }


}
