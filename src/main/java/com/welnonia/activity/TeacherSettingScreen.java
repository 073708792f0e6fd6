/*
 * Settings screen with a header, a coin amount row and a remind checkbox. Tapping the coin row
 * opens a dialog whose confirm button parses the entered number into the current-coins label,
 * while cancel just closes it. A header child click with tag 0 closes the screen, and theme
 * changes are passed to the header.
 */
package com.welnonia.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TeacherSettingScreen extends BirdBaseActivity implements DzhHeader.HeaderCallback {
    private DzhHeader dzhHeader;
    private View setCoins;
    private TextView currentCoins;
    private CheckBox remindMe;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teacher_setting);
        dzhHeader = findViewById(com.ralviro.sdk.R.id.header);
        setCoins = findViewById(R.id.set_coins);
        currentCoins = findViewById(R.id.current_coins);
        remindMe = findViewById(R.id.remind_me);

        // This activity implements DzhHeader.HeaderCallback and is passed in here, so the header
        // can call createTitleObj and getTitle on it.
        dzhHeader.create(this, this);

        remindMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The handler only records the analytics click and does not read the checked
                // state.
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        setCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                showSetCoinDialog();
            }
        });
    }

    public void showSetCoinDialog() {
        final Dialog dialog = new Dialog(this, R.style.real_name_dialog);
        dialog.setContentView(R.layout.dialog_set_coins);
        // Strongly dims what is behind the dialog and sets its width to 90% of the screen width,
        // so 1080 px becomes 972, with the height wrapping the content.
        dialog.getWindow().setDimAmount(0.8f);
        dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText coinsEditView = dialog.findViewById(R.id.et_coins);
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dialog.dismiss();
                // The dialog closes before parsing, so on bad input the toast appears after the
                // dialog is gone and the label stays as it was. Text such as " 50 " trims to 50
                // and shows "50金币". Empty text, letters, decimals or values beyond int range throw
                // NumberFormatException, while a leading minus such as "-5" parses and is shown.
                String trim = coinsEditView.getText().toString().trim();
                try {
                    int i = Integer.parseInt(trim);
                    currentCoins.setText(i + "金币");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastMaker.showToast(TeacherSettingScreen.this, "金币数量输入不正确");
                }
            }
        });
        dialog.findViewById(com.torvora.app.sjkh.R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // The title is fixed, and the listener below closes the screen when the tapped child's tag
        // is 0 and reports every click as handled.
        config.id = 4392;
        config.title = "设置";
        config.childClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View view) {
                // Relies on each clickable header child carrying an Integer tag, which this cast
                // unboxes.
                int id = (int) view.getTag();
                if (id == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme cs) {
        // Only BLACK and WHITE are passed to the header, both with the same call; a null or any
        // other scheme changes only the base activity.
        super.changeLookFace(cs);
        if (cs != null) {
            switch (cs) {
                case BLACK:
                    dzhHeader.changeLookFace(cs);
                    break;
                case WHITE:
                    dzhHeader.changeLookFace(cs);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getTitle(DzhHeader header) {

    }
}
