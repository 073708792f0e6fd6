/*
 * Hosts a ranking page under a header bar. start puts the group id and owner account into the
 * intent, and init hands the whole extras bundle to a SelfIndexRankFragment placed in
 * content_layout. The header's tag-0 child closes the activity, and changeLookFace gives the
 * header a fixed light look whatever scheme arrives.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.fragment.SelfIndexRankFragment;
import com.tencent.im.view.HuiXinHeader;

/** 自选股指数排行榜页面 */
public class SelfIndexRankActivity extends BaseActivity implements HuiXinHeader.OnChildClickedListener, HuiXinHeader.TitleCreator {
    /**
     * Extras keys written by start; the fragment reads them from the bundle that init passes
     * along.
     */
    public static final String KEY_OWNER_DZH_ACCONT = "key_owner_dzh_account";
    public static final String KEY_GROUP_ID = "key_group_id";

    public static void start(Context context, String groupId, String ownerDzAcconut) {
        Intent intent = new Intent(context, SelfIndexRankActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_OWNER_DZH_ACCONT, ownerDzAcconut);
        context.startActivity(intent);
    }

    private HuiXinHeader header;

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_self_index_rank);

        header = (HuiXinHeader) findViewById(com.ralviro.sdk.R.id.header);
        header.create(this, this);

        SelfIndexRankFragment selfIndexRankFragment = new SelfIndexRankFragment();
        Bundle bundle1 = getIntent().getExtras();
        selfIndexRankFragment.setBundle(bundle1);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction can then be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, selfIndexRankFragment).commitAllowingStateLoss();
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects mTitleObj) {
        mTitleObj.mTitle = "排行榜";
        mTitleObj.style = 40;
        mTitleObj.mListener = this;
    }

    @Override
    public boolean OnChildClick(View v) {
        int tag = ((Integer) v.getTag()).intValue();
        if (tag == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    protected void changeLookFace(ColorScheme mScheme) {
        super.changeLookFace(mScheme);
        // The passed scheme only reaches the base class; the header always gets WHITE, then its
        // own background, a title color at size 17, and a black back icon.
        header.changeLookFace(ColorScheme.WHITE);
        header.setBackgroundColor(0xfffafbfd);
        header.getTitle().setTextColor(0xff333333, 17);
        header.getLeftView().setImageResource(R.drawable.icon_rank_back_black);
    }
}
