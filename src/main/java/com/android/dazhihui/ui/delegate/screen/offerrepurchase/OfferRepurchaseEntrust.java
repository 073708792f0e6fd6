/*
 * Fills FundEntrust's hooks for offer repurchase. readExtras takes the product row from the intent
 * and sets mInitCode, addExtraViews shows that row, and the other hooks supply the title, the
 * input hints, the 11102 info query and the 12192 order request.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;

/**
 * 报价回购委托：由产品列表（12190）选中的产品打开，传入该行的内容；输入产品代码与委托金额后委托。
 * 树中没有报价回购委托的功能号；OfferRepurchaseQuirys 中每个查询类别 N 的操作都是 N + 2
 * （12194/12196、12198/12200、12202/12204、12248/12250、12286/12288），这里按同一对应用 12192。
 * 代码与名称由行情查询 11102 得到。
 */
public class OfferRepurchaseEntrust extends FundEntrust {

    private String mProduct;

    @Override
    protected void readExtras(Bundle extras) {
        if (extras != null && extras.get("") instanceof String) {
            mProduct = (String) extras.get("");
            // 行内容形如 {1036=xxxxxx, ...}
            int at = mProduct.indexOf("1036=");
            // The check requires the six characters after "1036=" to exist. In "{1036=204001,
            // 1037=x}", at is 1, so the code is substring(6, 12) = "204001". A row that ends too
            // soon after "1036=" leaves mInitCode unchanged.
            if (at >= 0 && at + 11 <= mProduct.length()) {
                mInitCode = mProduct.substring(at + 5, at + 11);
            }
        }
    }

    @Override
    protected void addExtraViews(LinearLayout root) {
        // Without a product row nothing is added, so only the base views show.
        if (mProduct != null) {
            TextView tv = new TextView(this);
            tv.setText(mProduct);
            root.addView(tv);
        }
    }

    @Override
    protected String getScreenTitle() {
        return "报价回购";
    }

    @Override
    protected String[] getInputHints() {
        return new String[]{"产品代码", "委托金额"};
    }

    @Override
    protected QueryResult2 buildInfoQuery(String code) {
        return TradeHelper.createRequest("11102").put("1003", "0").put("1036", code);
    }

    @Override
    protected String describeInfo(QueryResult2 qr) {
        return "产品名称：" + qr.getString(0, "1037");
    }

    @Override
    protected QueryResult2 buildEntrust(String[] values) {
        // values[0] is the code and values[1] the amount, in the order getInputHints gives them.
        return TradeHelper.createRequest("12192").put("1036", values[0]).put("1041", values[1]);
    }
}
