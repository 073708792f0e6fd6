/*
 * Menu screen for exchange-traded funds. A ListView of getMenuNames is backed by TradeAdapter. A
 * row click reads the row's displayed text, strips everything up to the first dot and dispatches
 * on the remaining name. Order items open IFundEntrust with a screenId, and the other items open
 * TradeQueryActivity with a query category. Subclasses can replace the names, the title and the
 * dispatch through the protected hooks.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.TradeAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeQueryActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 场内基金菜单：认购、申购、赎回打开 IFundEntrust（screenId 0/1/2），撤单与委托、成交查询打开
 * TradeQueryActivity（可撤委托 11132、当日委托 11134、当日成交 11140：场内的委托与成交）。
 */
public class IFundMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    /**
     * onMenuClick compares against these exact strings, so a row's label must equal one of them
     * once any numbering prefix is removed.
     */
    public static final String HZ_CNRG = "场内认购";
    public static final String HZ_CNSG = "场内申购";
    public static final String HZ_CNSH = "场内赎回";
    public static final String HZ_CD = "撤单";
    public static final String HZ_DRWT = "当日委托";
    public static final String HZ_DRCJ = "当日成交";

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_fundmenu);
        mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        mTitleView.create(this, this);
        ListView list = (ListView) findViewById(R.id.FundMenu_ListView);
        final String[] names = getMenuNames();
        list.setAdapter(new TradeAdapter(this, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Dispatch uses the shown text, not the position; e.g. "1.场内认购" becomes "场内认购".
                // Text without a dot is kept whole, because indexOf gives -1 and substring starts
                // at 0.
                String name = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
                onMenuClick(name.substring(name.indexOf(".") + 1));
            }
        });
    }

    protected String[] getMenuNames() {
        return new String[]{HZ_CNRG, HZ_CNSG, HZ_CNSH, HZ_CD, HZ_DRWT, HZ_DRCJ};
    }

    protected String getMenuTitle() {
        return "场内基金";
    }

    /**
     * A name that matches none of the constants does nothing.
     */
    protected void onMenuClick(String name) {
        if (name.equals(HZ_CNRG)) {
            openEntrust(0);
        } else if (name.equals(HZ_CNSG)) {
            openEntrust(1);
        } else if (name.equals(HZ_CNSH)) {
            openEntrust(2);
        } else if (name.equals(HZ_CD)) {
            openQuery(11132, name);
        } else if (name.equals(HZ_DRWT)) {
            openQuery(11134, name);
        } else if (name.equals(HZ_DRCJ)) {
            openQuery(11140, name);
        }
    }

    /**
     * This menu opens only ids 0 to 2. IFundEntrust maps ids 3 and 4 to the ETF screens.
     */
    protected void openEntrust(int screenId) {
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", screenId);
        startActivity(IFundEntrust.class, bundle);
    }

    /**
     * mark_type is 1 for every query this menu opens, and the row's name is passed along with the
     * category.
     */
    protected void openQuery(int category, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("id_Mark", category);
        bundle.putInt("mark_type", 1);
        bundle.putString("name_Mark", name);
        startActivity(TradeQueryActivity.class, bundle);
    }

    @Override
    public boolean OnChildClick(View v) {
        Object tag = v.getTag();
        // Only a header child tagged with Integer 0 closes the menu.
        if (tag instanceof Integer && (Integer) tag == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.headerStyle = 40;
        // The title comes from the overridable getMenuTitle, so a subclass menu shows its own
        // heading.
        config.title = getMenuTitle();
        config.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        mTitleView = title;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // The null checks cover a call made before the header exists or one made without a scheme.
        if (mTitleView != null && scheme != null) {
            mTitleView.changeLookFace(scheme);
        }
    }
}
