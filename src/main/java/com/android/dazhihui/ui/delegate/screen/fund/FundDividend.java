/*
 * Dividend-mode screen built on FundEntrust. It asks only for the fund code and adds a two-button
 * radio group, so the parent's layout, fund lookup and confirm dialog run unchanged and only the
 * request differs.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;

/**
 * 分红方式设定：现金分红（0）或红利再投资（1）。功能号与分红方式的字段号见 FundEntrust。
 */
public class FundDividend extends FundEntrust {

    private RadioGroup mGroup;
    /**
     * Holds the id generated for the reinvest button. buildEntrust compares the checked id against
     * it and sends mode 1 on a match and mode 0 otherwise.
     */
    private int mReinvestId;

    @Override
    protected String getScreenTitle() {
        return "分红方式";
    }

    @Override
    protected String[] getInputHints() {
        return new String[]{"基金代码"};
    }

    @Override
    protected void addExtraViews(LinearLayout root) {
        mGroup = new RadioGroup(this);
        RadioButton cash = new RadioButton(this);
        cash.setText("现金分红");
        cash.setId(android.view.View.generateViewId());
        RadioButton reinvest = new RadioButton(this);
        reinvest.setText("红利再投资");
        mReinvestId = android.view.View.generateViewId();
        reinvest.setId(mReinvestId);
        mGroup.addView(cash);
        mGroup.addView(reinvest);
        // Cash is checked by default, so an untouched group sends mode 0.
        mGroup.check(cash.getId());
        root.addView(mGroup);
    }

    @Override
    protected QueryResult2 buildEntrust(String[] values) {
        return TradeHelper.createRequest(FUNC_DIVIDEND).put("1090", values[0])
                .put(FIELD_DIVIDEND_MODE, mGroup.getCheckedRadioButtonId() == mReinvestId ? "1" : "0");
    }
}
