/*
 * Hosts a single fragment chosen by the "fragmentType" intent extra: a TransferDetailFragment for
 * FRAGMENT_TRANSFER_DETAIL (the default) or a GoldCapitalFlowFragment for FRAGMENT_CAPITAL_FLOW.
 * init sets the layout, finds the header, reads the extra, adds the fragment to the container and
 * then creates the header. The header title is chosen from the same stored fragmentType.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 转账明细,资金流水页面
 */
public class TransferDetailActivity extends BaseActivity implements DzhHeader.HeaderCallback {

    public static final int FRAGMENT_TRANSFER_DETAIL = 1;
    public static final int FRAGMENT_CAPITAL_FLOW = 2;

    private DzhHeader mDzhHeader;
    private int fragmentType = FRAGMENT_TRANSFER_DETAIL;


    public static void startActivity(Context context, int fragmentType) {
        Intent intent = new Intent(context, TransferDetailActivity.class);
        intent.putExtra("fragmentType", fragmentType);
        context.startActivity(intent);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transfer_detail);
        initViews();
        initData();
    }

    private void initViews() {
        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
    }

    private void initData() {
        // A missing extra falls back to FRAGMENT_TRANSFER_DETAIL; values other than 1 or 2 match
        // neither branch below.
        fragmentType = getIntent().getIntExtra("fragmentType", FRAGMENT_TRANSFER_DETAIL);
        BaseFragment fragment = null;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle mBundle = null;
        if (fragmentType == FRAGMENT_TRANSFER_DETAIL) {
            mBundle = new Bundle();
            // The transfer-detail fragment gets type 3 and a calendar flag through newInstance,
            // while the capital-flow fragment gets its "showCalendar" flag through setBundle.
            mBundle.putInt("fragment_type", 3);
            mBundle.putBoolean("fragment_need_calendar", true);
            fragment = TransferDetailFragment.newInstance(mBundle);
        } else if (fragmentType == FRAGMENT_CAPITAL_FLOW) {
            mBundle = new Bundle();
            mBundle.putBoolean("showCalendar", true);
            fragment = new GoldCapitalFlowFragment();
            fragment.setBundle(mBundle);
        }
        ft.add(R.id.fl_container, fragment);
        ft.commit();

        // createTitleObj reads fragmentType, so the header is created only after the extra has
        // been stored.
        mDzhHeader.create(this, this);
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.flags = 4136;
        // Any value other than FRAGMENT_TRANSFER_DETAIL gets the capital-flow title.
        titleConfig.title = fragmentType == FRAGMENT_TRANSFER_DETAIL ? "转账明细" : "资金流水";
        titleConfig.listener = view -> {
            // A child whose tag is 0 closes the activity; other tags are ignored and false is
            // always returned.
            int tag = (int) view.getTag();
            switch (tag) {
                case 0:
                    finish();
                    break;
                default:
                    break;
            }
            return false;
        };
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mDzhHeader.changeLookFace(colorScheme);
    }
}
