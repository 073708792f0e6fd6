/*
 * Opens the recharge flow from a URL given in the "url" extra and stays up only until payment
 * ends. Payment fields are read from the URL with defaults. The order is sent through
 * DzhRechargeManager, and the recharge callback finishes the activity: RESULT_OK on success, while
 * failure leaves the default result. An empty view fills the screen, and tapping it finishes the
 * activity early.
 */
package com.tencent.im.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.DzhRechargeManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 充值界面，支付结束后靠这个finish
 */
public class LiveTranslantActivity extends BaseActivity{
    @Override
    protected void init(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        // A missing payChannel gives -1, but a value that is not a number makes parseInt throw.
        int payChannel = Integer.parseInt(LinkageJumpUtil.getValue("payChannel", url, "-1"));
        String price = LinkageJumpUtil.getValue("payMoney", url,"0");
        String productId = LinkageJumpUtil.getValue("productId", url, "-1");
        String fromId = LinkageJumpUtil.getValue("paySource", url, "0");
        String trackid = LinkageJumpUtil.getValue("extra", url, "");
        String subId = LinkageJumpUtil.getValue("subId", url, "");
        //唤起Dzh支付
        DzhRechargeManager dzhRechargeManager = new DzhRechargeManager(this, new DzhRechargeManager.DzhRechargeCallBackListener() {
            @Override
            public void handlesuccess() {
                setResult(Activity.RESULT_OK);
                LiveTranslantActivity.this.finish();
            }

            @Override
            public void handlefailure() {
                // No setResult here, so the caller receives Android's default RESULT_CANCELED.
                LiveTranslantActivity.this.finish();
            }
        },payChannel);
        // The order is sent before any content view is set; the empty view below only catches
        // taps.
        dzhRechargeManager.sendOrderInfo114(productId, price, fromId, trackid, subId);
        View view = new View(this);
        this.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });

    }

    /**
     * onCreate, onResume and onPause add nothing and only forward to BaseActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
