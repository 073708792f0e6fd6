/*
 * Creates a new offline account entry or edits an existing one, keyed by name, with a fund amount
 * and a sync flag. init reads the intent and EntrustNavigator to pick add or edit mode and to load
 * or build the OfflineCapitalEntrust, then inflates the layout, binds the views and fills them;
 * setView depends on the fields initData sets, so that order must stay. Save checks the name is
 * unique (add mode only), that an amount was entered and, when shougong is set, that it is at
 * least 100. It then writes through EntrustUtil and either opens EntrustDetailActivity (add) or
 * returns RESULT_OK (edit). Toggling the sync checkbox calls EntrustUtil.updateEntrust right away,
 * apart from Save.
 */
package com.android.dazhihui.ui.screen.stock.profit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalEntrust;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 新建A股账户
 */

public class AddEditEntrustActivity
        extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout header;
    private View mFinishActicity;
    private TextView activityTitle;
    private EditText etEntrustName;
    private EditText etMoneyAmount;
    private LinearLayout llEdit;
    private CheckBox cbSynchronized;
    private Button btnSave;
    private Button btnDelete;
    /**
     * Record being built (add) or loaded (edit); save, delete and the checkbox listener all act on
     * this same object.
     */
    private OfflineCapitalEntrust entrust;
    private String entrustName;
    private String entrustAccount;
    /**
     * True when EntrustNavigator reports editable; it selects the add path everywhere in this
     * class.
     */
    private boolean addEntrust;
    private String moneyAmount;
    /**
     * Holds the untouched "name_account" intent value in edit mode; it is only set when the name
     * contains "_", and it is used for the lookup when shougong is false.
     */
    private String nameAndAccount;
    /**
     * True for every new entry, and in edit mode when the navigator is enabled; it picks the
     * lookup in initData and turns on the minimum-100 check in saveData.
     */
    private boolean shougong;
    @Override
    protected void init(Bundle savedInstanceState) {
        initData();
        setContentView(R.layout.activity_add_entrust);
        findView();
        setView();
    }

    private void initData() {
        Intent intent = getIntent();
        addEntrust = EntrustNavigator.getInstance().isEditable();
        entrustName = intent.getStringExtra("entrustName");
        entrustAccount = intent.getStringExtra("entrustAccount");
        if (addEntrust) {
            // If a record with this name already exists, generateEntrustName derives another name
            // for the new one.
            entrust = EntrustUtil.findEntrust(entrustName);
            if (entrust != null) {
                entrustName = EntrustUtil.generateEntrustName(entrustName);
            }
            // moneyAmount has not been set on this path, so the new record starts with a null fund
            // value until saveData fills it in.
            entrust = new OfflineCapitalEntrust(entrustName, "0", "0",
                    "", moneyAmount, "0", "0");
            shougong = true;
        } else {
            // For example, "abc_123" keeps "abc_123" in nameAndAccount and shortens entrustName to
            // "abc".
            if (entrustName.contains("_")) {
                nameAndAccount = entrustName;
                entrustName = entrustName.split("_")[0];
            }
            shougong = EntrustNavigator.getInstance().isEnabled();
            if (shougong) {
                entrust = EntrustUtil.findEntrust(entrustName);
            } else {
                entrust = EntrustUtil.getEntrust(nameAndAccount);
            }
            if (entrust != null) {
                moneyAmount = entrust.getAvailableFunds();
            }
        }
    }

    private void setView() {
        if (!TextUtils.isEmpty(moneyAmount)) {
            etMoneyAmount.setText(moneyAmount);
        }
        // A name that arrives prefilled is shown but locked, so the user can't rename it here.
        if (!TextUtils.isEmpty(entrustName)) {
            etEntrustName.setText(entrustName);
            etEntrustName.setEnabled(false);
        }
        // In add mode, an empty name gives the custom-account title and a given name gives the
        // new-A-share title.
        if (addEntrust) {
            if (TextUtils.isEmpty(entrustName)) {
                activityTitle.setText("自定义账户");
            } else {
                activityTitle.setText("新建A股账户");
            }
        } else {
            activityTitle.setText("编辑A股账户");
            btnDelete.setVisibility(View.VISIBLE);
            // Entries with no account hide the llEdit group; otherwise the checkbox shows the
            // stored sync state, where only "1" counts as checked.
            if (TextUtils.isEmpty(entrust.getAccount())) {
                llEdit.setVisibility(View.GONE);
            } else {
                llEdit.setVisibility(View.VISIBLE);
                cbSynchronized.setChecked("1".equals(entrust.getStateTongbu()));
            }
            etEntrustName.setEnabled(false);
            // When the navigator is not enabled (shougong false) the amount field is also
            // read-only.
            if (!EntrustNavigator.getInstance().isEnabled()) {
                etMoneyAmount.setEnabled(false);
            }
        }
        // The listener is attached after setChecked above, so filling in the initial state doesn't
        // write an update.
        cbSynchronized.setOnCheckedChangeListener(this);
        mFinishActicity.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }
    private void findView() {
        header = (RelativeLayout) findViewById(R.id.header);
        mFinishActicity = findViewById(R.id.head_menu_left);
        activityTitle = (TextView) findViewById(R.id.activity_title);
        etEntrustName = (EditText) findViewById(R.id.et_entrust_name);
        etMoneyAmount = (EditText) findViewById(R.id.et_money_amount);
        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        cbSynchronized = (CheckBox) findViewById(R.id.cb_synchronized);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnDelete = (Button) findViewById(R.id.btn_delete);
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.head_menu_left:
                // The back arrow returns RESULT_CANCELED without saving anything.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_save:
                saveData();
                break;
            case R.id.btn_delete:
                deleteEntrust();
                break;
        }
    }

    private void deleteEntrust() {
        EntrustUtil.deleteEntrust(entrust);
        finish();
    }

    private void saveData() {
        // Both values are read fresh from the fields, replacing whatever initData loaded.
        entrustName = etEntrustName.getEditableText().toString().trim();
        moneyAmount = etMoneyAmount.getEditableText().toString().trim();
        if (addEntrust) {
            if (TextUtils.isEmpty(entrustName)) {
                Toast.makeText(this, "请输入开户公司", Toast.LENGTH_SHORT).show();
                return;
            }
            // Exact, case-sensitive match against every stored name; on a hit the dialog's two
            // buttons only dismiss it, and the user stays on the form.
            boolean find = false;
            List<OfflineCapitalEntrust> list = EntrustUtil.getAllEntrusts();
            for (OfflineCapitalEntrust entrust: list){
                if (entrustName.equals(entrust.getName())){
                    find = true;
                    break;
                }
            }
            if (find) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warn);
                builder.setMessage(entrustName + "已存在,请重新输入");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return;
            }
        }
        if (TextUtils.isEmpty(moneyAmount)) {
            Toast.makeText(this, "请输入资金池数目", Toast.LENGTH_SHORT).show();
            return;
        }
        // Text that fails to parse leaves money at 0. With shougong that is rejected as below 100;
        // without it, the raw string is still saved.
        float money = 0;
        try {
            money = Float.parseFloat(moneyAmount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (shougong && money < 100) {
            Toast.makeText(this, "持仓不能小于100", Toast.LENGTH_SHORT).show();
            return;
        }
        entrust.setTongbuTime(EntrustUtil.getCurrentAccount());
        entrust.setAvailableFunds(moneyAmount);
        // The sync state is written only when the checkbox is visible; otherwise the record keeps
        // its current value ("0" for new entries).
        if (cbSynchronized. getVisibility() == View.VISIBLE) {
            entrust.setStateTongbu(cbSynchronized.isChecked() ? "1" : "0");
        }
        // Only new entries take the typed name; edits keep the stored name.
        if (addEntrust) {
            entrust.setName(entrustName);
            EntrustUtil.saveEntrust(entrust);
        } else {
            EntrustUtil.updateEntrust(entrust);
        }
        Intent intent;
        // A new entry goes straight to its detail screen with name and amount extras; an edit
        // reports RESULT_OK to the caller instead.
        if (addEntrust) {
           intent = new Intent(this, EntrustDetailActivity.class);
            intent.putExtra("entrustName", entrustName);
            intent.putExtra("entrustAmount", moneyAmount);
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        // Each toggle updates the stored record at once, so the flag change stays even if the user
        // then leaves with the back arrow.
        entrust.setStateTongbu(isChecked ? "1" : "0");
        EntrustUtil.updateEntrust(entrust);
    }
    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Only BLACK and WHITE restyle the header; a null scheme leaves it unchanged.
        if (scheme != null) {
            switch (scheme) {
                case BLACK:
                    header.setBackgroundResource(R.color.theme_black_header_bg);
                    break;
                case WHITE:
                    header.setBackgroundResource(R.drawable.bg_blue_gradient);
                    break;
            }
        }
    }
}
