/*
 * Lets the user move money in or out with an amount and a password, then sends a transfer request
 * and shows the reply. initViews wires the direction tabs, the two inputs and the confirm button.
 * orderConfirm checks the clock against the window for the chosen direction using isInDate, then
 * shows a confirmation dialog, and only that dialog's confirm action calls sendTransfer. The reply
 * arrives in handleResponse, which matches it against the stored request_transfer, clears the
 * inputs and prompts the result. The direction is read from whichever radio button is checked at
 * each step.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 转账界面
 */
public class GoldTransferAccounts extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    private RadioGroup rgTab;
    private EditText etMoney, etPsw;
    private Button btnConfirm;
    /**
     * Holds the last transfer request so handleResponse can tell its reply apart from other
     * replies routed through the base activity; each send replaces it.
     */
    private RequestPacket request_transfer;
    private DzhHeader mTitleView;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.gold_transfer_accounts_layout);

        initViews();
    }

    private void initViews() {
        mTitleView = findViewById(R.id.trade_header);
        // Builds the header from createTitleObj; the header can also hand itself back through
        // getTitle, which overwrites this field.
        mTitleView.create(this, this);
        rgTab = findViewById(R.id.rg);
        etMoney = findViewById(R.id.etMoney);
        etPsw = findViewById(R.id.etPsw);
        btnConfirm = findViewById(R.id.btnConfirm);

        // Starts disabled because both inputs are empty; only the two text watchers below turn it
        // on.
        btnConfirm.setEnabled(false);

        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Clearing on a direction change keeps an amount and password typed for one
                // direction from being submitted for the other; the cleared text also fires the
                // watchers, which disable the confirm button again.
                clearView();
                changeView(i);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderConfirm();
            }
        });

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enabled only while both fields have text; the password watcher runs the mirror
                // check, so whichever field changes last decides.
                if (charSequence.length() > 0 && etPsw.getText().length() > 0) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirror of the amount watcher, checking the amount field instead.
                if (charSequence.length() > 0 && etMoney.getText().length() > 0) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * 下单之前检查是否可以自动出入金
     */
    private void orderConfirm() {
        Calendar calendar = Calendar.getInstance();
        // Transfer-in is allowed in three windows, 08:30–15:30, 19:00–23:59:59 and 00:00–04:00,
        // checked as separate calls because isInDate cannot span midnight; the empty branch means
        // allowed, and outside every window a toast shows and no dialog opens.
        if (rgTab.getCheckedRadioButtonId() == R.id.rb_1) {//转入
            if (isInDate(calendar.getTime(), "08:30:00", "15:30:00") || isInDate(calendar.getTime(), "19:00:00", "23:59:59")
                    || isInDate(calendar.getTime(), "00:00:00", "04:00:00")) {

            } else {
                showShortToast("当前时间不允许自动入金！");
                return;
            }
        } else {
            // Transfer-out has only the daytime window, so for example 20:00 passes for
            // transfer-in but is refused here.
            if (isInDate(calendar.getTime(), "08:30:00", "15:30:00")) {

            } else {
                showShortToast("当前时间不允许自动出金！");
                return;
            }
        }
        // The dialog shows one row: a label chosen by direction and the amount text as typed,
        // checked only for being non-empty.
        String[][] assets = {
                {rgTab.getCheckedRadioButtonId() == R.id.rb_1 ? "转入金额" : "转出金额", etMoney.getText().toString()},
        };
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("转账");
        dialog.setTableContent(assets);
        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // A request is sent only from this confirm action; cancelling dismisses the dialog
                // without one.
                sendTransfer();
            }
        });

        dialog.show(this);
    }

    /**
     * 判断当前时间是否在[startTime, endTime]区间
     */
    public static boolean isInDate(Date date, String strDateBegin,
                                   String strDateEnd) {
        // 注意：时间日期格式要保持一致才能得出正确的结果
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only the time of day matters: hour, minute and second are cut from fixed positions of
        // the formatted date, and both bounds must be exactly "HH:mm:ss" for their substrings to
        // parse.
        String strDate = sdf.format(date);
        int strDateH = Integer.parseInt(strDate.substring(11, 13));
        int strDateM = Integer.parseInt(strDate.substring(14, 16));
        int strDateS = Integer.parseInt(strDate.substring(17, 19));
        int strDateBeginH = Integer.parseInt(strDateBegin.substring(0, 2));
        int strDateBeginM = Integer.parseInt(strDateBegin.substring(3, 5));
        int strDateBeginS = Integer.parseInt(strDateBegin.substring(6, 8));
        int strDateEndH = Integer.parseInt(strDateEnd.substring(0, 2));
        int strDateEndM = Integer.parseInt(strDateEnd.substring(3, 5));
        int strDateEndS = Integer.parseInt(strDateEnd.substring(6, 8));
        // Hours are compared first, and minutes and seconds only at the boundary hours; a range
        // whose begin hour is later than its end hour can never pass this test. Example: 16:00:00
        // against 08:30:00–15:30:00 fails here and returns false.
        if ((strDateH >= strDateBeginH && strDateH <= strDateEndH)) {
            // 当前时间小时数在开始时间和结束时间小时数之间
            if (strDateH > strDateBeginH && strDateH < strDateEndH) {
                return true;
                // 当前时间小时数等于开始时间小时数，分钟数不小于开始时间分钟数且未超过结束时间
            } else if (strDateH == strDateBeginH && strDateM >= strDateBeginM
                    && (strDateH < strDateEndH || strDateM < strDateEndM)) {
                // Example: 08:45:10 against 08:30:00–15:30:00 has hour 8 equal to the start hour,
                // minute 45 >= 30, and 8 < 15, so it returns true.
                return true;
                // 当前时间小时数等于开始时间小时数，分钟数等于开始时间分钟数，秒数在开始和结束之间
            } else if (strDateH == strDateBeginH && strDateM == strDateBeginM
                    && strDateS >= strDateBeginS && strDateS <= strDateEndS) {
                return true;
            }
            // 当前时间小时数大等于开始时间小时数，等于结束时间小时数，分钟数小于结束时间分钟数
            else if (strDateH >= strDateBeginH && strDateH == strDateEndH
                    && strDateM < strDateEndM) {
                // Example: 15:20:00 against 08:30:00–15:30:00 is not strictly inside the hours and
                // does not match the start hour, but its hour equals the end hour and minute 20 <
                // 30, so it returns true.
                return true;
                // 当前时间小时数大等于开始时间小时数，等于结束时间小时数，分钟数等于结束时间分钟数，秒数小等于结束时间秒数
            } else if (strDateH >= strDateBeginH && strDateH == strDateEndH
                    && strDateM == strDateEndM && strDateS <= strDateEndS) {
                // The end bound is inclusive: 04:00:00 against an end of 04:00:00 reaches here
                // with equal hour and minute and second 0 <= 0.
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void sendTransfer() {
        // Builds request "30008". The direction is sent as "1" when rb_1 is checked and "2"
        // otherwise, the password under "1031" and the amount under "1192", both as typed.
        QueryResult2 result = TradeHelper.createRequest("30008")
                .put("1193", rgTab.getCheckedRadioButtonId() == R.id.rb_1 ? "1" : "2")
                .put("1031", etPsw.getText().toString())
                .put("1192", etMoney.getText().toString());
        DelegatePacket pkg = new DelegatePacket(result.build());
        request_transfer = new RequestPacket(new DelegatePacket[]{pkg});
        // Registering before sending is what routes the reply back to handleResponse.
        registRequestListener(request_transfer);
        sendRequest(request_transfer, true);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Replies that arrive while the activity is finishing are dropped before any view is
        // touched.
        if (response == null || isFinishing()) {
            return;
        }

        if (request == request_transfer) {
            DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
            // When checkConnected returns false, nothing is cleared or prompted.
            if (DelegatePacket.checkConnected(packet, this)) {
                QueryResult2 result = QueryResult2.parse(packet.getData());
                // The inputs are cleared on both success and failure, which also disables the
                // confirm button through the watchers.
                clearView();
                if (!result.isSuccess()) {
                    promptTrade(result.getMessage());
                } else {
                    // On success, the prompt text is field "1208" of the first row.
                    promptTrade(result.getString(0, "1208"));
                }
            }
        }
    }

    private void clearView() {
        etMoney.setText("");
        etPsw.setText("");
    }

    private void changeView(int rb_id) {
        if (rb_id == R.id.rb_1) {
            // Only the hint changes here; the direction sent is read from the checked button at
            // send time.
            etMoney.setHint("请输入转入金额");
        } else if (rb_id == R.id.rb_2) {
            etMoney.setHint("请输入转出金额");
        }
    }


    /***************** 标题栏 ************************/
    /**
     * 左右按钮的点击事件
     */
    @Override
    public boolean OnChildClick(View v) {
        // Header buttons carry int tags: 0 closes the screen and 3 opens GoldTransferQuery; any
        // other tag does nothing.
        int id = (int) v.getTag();
        if (id == 0) {// 返回
            finish();
        } else if (id == 3) {// 明细
            startActivity(GoldTransferQuery.class);
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig my) {
        my.titleType = 16424;
        my.title = "转账";
        my.rightText = "明细";
        // Registering this activity as the callback lets the header pass itself back through
        // getTitle.
        my.callback = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.mTitleView = header;
    }

    @Override
    protected void changeLookFace(com.android.dazhihui.ui.screen.ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Guards calls made before the header is assigned in initViews or getTitle.
        if (mTitleView != null) {
            mTitleView.changeLookFace(scheme);
        }
    }
}
