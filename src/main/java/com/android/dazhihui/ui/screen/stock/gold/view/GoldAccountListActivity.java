/*
 * Lists gold trading accounts in a vertical RecyclerView and shows two adverts. Filling the list
 * is handed to GoldAccountListPresenter, which receives the RecyclerView and this activity. The
 * adverts are given their codes and registered with the AdvertBaseActivity parent. The header
 * comes from HuiXinHeader, whose title-creation callback this activity supplies.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.controller.GoldAccountListPresenter;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.SSPAutofitImgAdvert;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.qcloud.xiaoshipin.common.decoration.SimplePaddingDecoration;

public class GoldAccountListActivity extends AdvertBaseActivity implements  HuiXinHeader.TitleCreator{

    private HuiXinHeader mHeader;
    private RecyclerView mRecyclerView;
    private AdvertView mAdvert265;
    private SSPAutofitImgAdvert mAdvert267;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gold_account_list);
        initView();

        // The presenter is created only after initView, so it receives a RecyclerView that already
        // has its layout manager and decoration; the instance is not stored in a field.
        new GoldAccountListPresenter(mRecyclerView,this);

        // Each advert gets its code before it is passed to addAdvert.
        mAdvert265.setAdvCode(265);
        addAdvert(mAdvert265);
        mAdvert267.setAdvCode(267);
        addAdvert(mAdvert267);
    }

    /**
     * The RecyclerView gets a vertical LinearLayoutManager and a SimplePaddingDecoration between
     * items.
     */
    private void initView() {
        mHeader = (HuiXinHeader) findViewById(R.id.header);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdvert265 = (AdvertView)findViewById(R.id.advert265);
        mAdvert267 = (SSPAutofitImgAdvert)findViewById(R.id.advert267);

        mHeader.create(this, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(this));
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // The header is restyled along with the base screen when the color scheme changes.
        mHeader.changeLookFace(scheme);
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    /**
     * The title text comes from a string resource, and only a header child tagged 0 finishes the
     * screen.
     */
    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects config) {
        config.style = 40;
        config.mTitle = getString(R.string.gold_account_title);
        final GoldAccountListActivity activity = this;
        config.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                if ((int) (view.getTag()) == 0) {
                    activity.finish();
                }
                return false;
            }
        };
    }
}
