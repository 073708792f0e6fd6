/*
 * Hosts the contact picker page: a 48dp HuiXinHeader on top and a weighted FrameLayout below that
 * holds IMContactSelectFragment. The static starters only forward to the fragment's own
 * startActivityForResult. The header is given this activity as its TitleCreator, and its title
 * objects come from the Option in the intent.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.qcloud.xiaoshipin.mainui.list.IMContactSelectFragment;

/**
 * The contact picker: its title bar with the Option's title, above IMContactSelectFragment, which
 * reads the Option from the intent and returns the chosen accounts as the result.
 */
public class IMContactSelectActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    public enum ContactSelectType {
        BUDDY, TEAM_MEMBER, TEAM
    }

    /** What to pick from and how; see IMContactSelectFragment.Option for the fields. */
    public static class Option extends IMContactSelectFragment.Option {
    }

    public static void startActivityForResult(Context context, Option option, int requestCode) {
        IMContactSelectFragment.startActivityForResult(context, option, requestCode);
    }

    public static void startActivityForResult(Context context, Option option, int requestCode, int from) {
        IMContactSelectFragment.startActivityForResult(context, option, requestCode, from);
    }

    private HuiXinHeader header;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        header = new HuiXinHeader(this);
        page.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        FrameLayout container = new FrameLayout(this);
        // A generated id gives the fragment transaction a container to target, since the layout is
        // built in code.
        container.setId(View.generateViewId());
        // Height 0 with weight 1 lets the fragment fill everything below the header.
        page.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        header.create(this, this);
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new IMContactSelectFragment()).commit();
        }
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // header is null until init() builds it.
        if (header != null) {
            header.changeLookFace(scheme);
        }
    }

    @Override
    public void getTitle(HuiXinHeader header) {
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        // The Option travels in the intent under IMContactSelectFragment.EXTRA_DATA; if it is
        // missing, the title is empty.
        IMContactSelectFragment.Option option = (IMContactSelectFragment.Option) getIntent()
                .getSerializableExtra(IMContactSelectFragment.EXTRA_DATA);
        titleObjects.style = 4392;
        titleObjects.mTitle = option == null ? "" : option.title;
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // tag 0 is the back button
                if ((Integer) view.getTag() == 0) {
                    finish();
                }
                // Every child click is reported as handled, including clicks other than back.
                return true;
            }
        };
    }
}
