/*
 * Hosts a NotFriendFragment in fragment_container beneath a HuiXinHeader titled "非好友消息", with the
 * activity itself acting as the header's TitleCreator. init must set the layout before looking up
 * the header and adding the fragment into its container. The header's child tagged 0 finishes the
 * screen, and theme changes are passed on to the header.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.fragment.NotFriendFragment;
import com.tencent.im.view.HuiXinHeader;

public class IMNoFriendListActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    private NotFriendFragment fragment;
    private HuiXinHeader mHuiXinHeader;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IMNoFriendListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_yixin_nofriend_list_layout);
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        addRecentContactsFragment();
    }

    private void addRecentContactsFragment() {
        fragment = new NotFriendFragment();
        fragment.setContainerId(R.id.fragment_container);
        addFragment(fragment);
    }

    /**
     * Called by mHuiXinHeader.create; any child tag other than 0 is consumed with no action.
     */
    @Override
    public void createTitleObj(Context activity, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 4392;
        titleObjects.mTitle = "非好友消息";

        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                int tag = ((Integer) v.getTag()).intValue();
                switch (tag) {
                    case 0:
                        finish();
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader huiXinHeader) {

    }

    /**
     * Only BLACK and WHITE reach the header; a null or other scheme leaves it unchanged, and the
     * null check on the header covers calls made before init has run.
     */
    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme != null) {
            switch (scheme) {
                case BLACK:
                    if (mHuiXinHeader != null)
                        mHuiXinHeader.changeLookFace(scheme);
                    break;
                case WHITE:
                    if (mHuiXinHeader != null)
                        mHuiXinHeader.changeLookFace(scheme);
                    break;
            }
        }
    }
}
