/*
 * A tabbed share-purchase screen that also shows the account's available funds in a custom header
 * above the tabs. Each time the activity resumes with the user logged in, it sends request 11104.
 * handleResponse matches the reply to that stored request, picks one row and writes its formatted
 * 1078 field into tvFunds. addFragments turns the tab names from getTabNamesArrayID into
 * fragments, and the two header links open the manual purchase screen or a browser page.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ThreeTradeSharePurchase extends TradeTabBaseActivity implements View.OnClickListener{

    /**
     * Kept so handleResponse can recognise the funds reply by reference; it is replaced on every
     * resume while logged in.
     */
    private RequestPacket request_11104;
    private TextView tvFunds;
    private LinearLayout llManualPurchase;
    private LinearLayout llMustRead;
    private static final String MUST_READ_URL="http://files.example/news/20200318/13.shtml";

    @Override
    protected void findViews() {
        super.findViews();
        View customView = LayoutInflater.from(this).inflate(R.layout.three_trade_share_purchase_top_layout, null);
        setCustomView(customView);
        tvFunds = (TextView) customView.findViewById(R.id.tvFunds);
        // Placeholder shown until a funds reply arrives, and kept as long as the user is not
        // logged in.
        tvFunds.setText("--");

        llManualPurchase = (LinearLayout) customView.findViewById(R.id.llManualPurchase);
        llMustRead = (LinearLayout) customView.findViewById(R.id.llMustRead);
        llManualPurchase.setOnClickListener(this);
        llMustRead.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than once at creation refreshes the funds each time the screen
        // returns to the front, for example after coming back from the manual purchase page.
        sendAvailableFunds();
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.ThreeTradeMenu_XGSGXJ);
    }


    private void sendAvailableFunds() {
        if (TradeHelper.isLoggedIn()) {
            QueryResult2 pQueryResult = TradeHelper.createRequest("11104").put(
                    "1028", "0");
            DelegatePacket[] packets = {new DelegatePacket(
                    pQueryResult.build())};
            request_11104 = new RequestPacket(packets);
            // The listener is registered before sending so that the reply is routed to
            // handleResponse.
            registRequestListener(request_11104);
            sendRequest(request_11104, true);
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        ResponsePacket2 responsePacket = (ResponsePacket2) response;
        DelegatePacket pack = responsePacket.getDelegatePacket();
        // Parsing only continues when checkConnected returns true. Replies to any request other
        // than request_11104 are ignored below.
        if (DelegatePacket.checkConnected(pack, this)) {
            QueryResult2 pQueryResult = QueryResult2.parse(pack.getData());
            if (request == request_11104) {
                if (pQueryResult.getRowCount() > 0) {
                    // Uses the first row whose 1415 field is "1", or row 0 when no row is flagged.
                    // For flags [null, "0", "1", "1"], the loop stops at index 2.
                    int defaultIndex = 0;
                    int maxRow = pQueryResult.getRowCount();
                    for (int k = 0; k < maxRow; k++) {
                        String flag = pQueryResult.getString(k, "1415");
                        if (flag != null && flag.equals("1")) {
                            defaultIndex = k;
                            break;
                        }
                    }
                    String funds = (pQueryResult.getString(defaultIndex, "1078"));
                    // An empty or missing 1078 value shows the same "--" placeholder as before the
                    // query.
                    tvFunds.setText(TextUtils.isEmpty(funds)?"--":calculateValue(funds));
                }
            }
        }
    }

    /**
     * Returns "" for empty input. It returns the input unchanged when it is not a number or its
     * magnitude is below 1,000,000. Larger values are divided by 10000, truncated to two decimals
     * and suffixed with 万.
     */
    private String calculateValue(String inValue) {
        if (TextUtils.isEmpty(inValue)) {
            return "";
        }
        BigDecimal value;
        try {
            value = new BigDecimal(inValue);
        } catch (NumberFormatException e) {
            return inValue;
        }

        // The bound is inclusive and uses the absolute value, so large negatives are shortened
        // too. "12345678.9" becomes 1234.56789, which ROUND_DOWN truncates to 1234.56, shown as
        // "1234.56万". "1500000" gives 150.00, which the #.## pattern prints as "150万".
        if (value.abs().compareTo(new BigDecimal("1000000")) >= 0) {
            value = value.divide(new BigDecimal("10000"), 2,
                    BigDecimal.ROUND_DOWN);
            DecimalFormat df = new DecimalFormat();
            String style = "#.##";
            df.applyPattern(style);
            return df.format(value.doubleValue()) + "万";
        }

        return inValue;
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources rs = getResources();
        // Fragments are added in tab-name order. A name matching none of the three strings adds
        // nothing, so the fragment list can end up shorter than the tab names. The first two tabs
        // share ThreeTradeStockTransferFragment and differ only by the type argument, 4097 or
        // 4098.
        for (String name : getTabNames()) {
            if (name.equals(rs.getString(R.string.ThreeTradeSharePurchaseMenu_SG))) {//申购
                Fragment fragment = new ThreeTradeStockTransferFragment();
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", 4097);
                fragment.setArguments(mBundle);
                fragments.add(fragment);
            } else if (name.equals(rs.getString(R.string.ThreeTradeSharePurchaseMenu_XJ))) {
                Fragment fragment = new ThreeTradeStockTransferFragment();
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", 4098);
                fragment.setArguments(mBundle);
                fragments.add(fragment);
            } else if (name.equals(rs.getString(R.string.ThreeTradeSharePurchaseMenu_CX))) {//查询
                Fragment fragment = new ThreeTradeQueryMenu();
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", ThreeTradeQueryMenu.NORMAL);
                fragment.setArguments(mBundle);
                fragments.add(fragment);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Only the two header layouts registered in findViews reach this method; any other view id
        // falls through without action.
        if (view.getId() == R.id.llManualPurchase) {
            startActivity(ThreeTradeIPOPurchase.class);
        } else if (view.getId() == R.id.llMustRead) {
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", MUST_READ_URL);
            startActivity(BrowserActivity.class, bundle);
        }
    }


    @Override
    public int getTabNamesArrayID() {
        return R.array.ThreeTradeSharePurchaseMenu;
    }
}
