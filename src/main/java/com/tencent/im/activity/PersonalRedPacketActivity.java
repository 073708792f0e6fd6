/*
 * Sends a red packet in a one-to-one chat. It checks the typed amount, fills in the wishes, and
 * asks RedEnvelopeManager to pay. When the pay succeeds, it returns the request number, order
 * number, amount and wishes to the caller as its result and finishes. The screen is built in code
 * in init, and the send button's only job is to start pay().
 */
package com.tencent.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.tencent.im.util.ScreenUtil;

import java.math.BigDecimal;

/**
 * Sends a red packet in a one-to-one chat (red packet type 11): the amount and the wishes, paid
 * through the red packet service; the result carries what the chat's red packet message needs.
 */
public class PersonalRedPacketActivity extends BaseActivity {
    /**
     * Sent as the red packet type in the pay request, and returned to the caller as
     * "envelopeType".
     */
    private static final int TYPE_PERSONAL = 11;
    /**
     * Shown as the wishes field's hint, and used as the wishes when that field is left blank.
     */
    private static final String DEFAULT_BLESSING = "恭喜发财，大吉大利";

    private EditText moneyEdit;
    private EditText blessingEdit;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dip2px(16);
        root.setPadding(padding, padding, padding, padding);
        moneyEdit = new EditText(this);
        moneyEdit.setHint("金额（元）");
        // Limits the keyboard to digits and a decimal point. Text that still fails to parse, such
        // as an empty field, is handled in pay().
        moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        root.addView(moneyEdit);
        blessingEdit = new EditText(this);
        blessingEdit.setHint(DEFAULT_BLESSING);
        root.addView(blessingEdit);
        Button send = new Button(this);
        send.setText("塞钱进红包");
        root.addView(send);
        setContentView(root);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * Checks the amount, starts the pay request with the loading dialog showing, and when the pay
     * succeeds hands the result back through setResult.
     */
    private void pay() {
        String money = moneyEdit.getText().toString().trim();
        BigDecimal amount;
        try {
            amount = new BigDecimal(money);
        } catch (NumberFormatException e) {
            // An empty or unparsable amount counts as zero, so it falls into the too-small check
            // below instead of escaping as an exception.
            amount = BigDecimal.ZERO;
        }
        // The lowest amount accepted is one cent. For example, "0.005" compares below 0.01 and is
        // rejected with a toast, and no request is sent.
        if (amount.compareTo(new BigDecimal("0.01")) < 0) {
            Toast.makeText(this, "请输入红包金额", Toast.LENGTH_SHORT).show();
            return;
        }
        final String blessing = TextUtils.isEmpty(blessingEdit.getText().toString().trim())
                ? DEFAULT_BLESSING : blessingEdit.getText().toString().trim();
        getLoadingDialog().show();
        // The amount is cut, not rounded, to two decimals: "12.345" is sent as "12.34" and "5" as
        // "5.00". The 1 after the amount asks for one packet.
        new RedEnvelopeManager(this).requestUserPay(TYPE_PERSONAL, amount.setScale(2, BigDecimal.ROUND_DOWN).toPlainString(), 1,
                blessing, null, "", "", "", new RedEnvelopeManager.UserPayCallBack() {
                    @Override
                    public void onPaySuccess(String requestNo, String orderNo, String payAmount, String blessingStr) {
                        final Intent intent = new Intent();
                        // Passes back the "Type" the starting intent carried, or 0 when it carried
                        // none.
                        intent.putExtra("Type", getIntent().getIntExtra("Type", 0));
                        intent.putExtra("envelopesRequestNo", requestNo);
                        intent.putExtra("envelopesOrderNo", orderNo);
                        intent.putExtra("envelopeType", TYPE_PERSONAL);
                        intent.putExtra("evelopeAmount", payAmount);
                        // The wishes echoed by the service win, and the ones typed here are the
                        // fallback when the service returns none.
                        intent.putExtra("envelopeMessage", TextUtils.isEmpty(blessingStr) ? blessing : blessingStr);
                        // The dialog, the result and finish go through runOnUiThread, so they run
                        // on the main thread whichever thread calls back.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getLoadingDialog().dismiss();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onPayFailed(String code, String desc) {
                        // On failure only the dialog is closed. The screen stays open with its
                        // input, so the user can tap send again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getLoadingDialog().dismiss();
                            }
                        });
                    }
                });
    }
}
