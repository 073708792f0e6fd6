/*
 * Shows a modal agreement dialog for one fixed page. The commit button is styled as active only
 * while the checkbox is ticked. Commit starts a BirdApi account-status query by user name and
 * dismisses without waiting for it. When the query returns true, the Prot flag on BirdManager's
 * user info is set to "1".
 */
package com.welnonia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.BirdApi;
import com.welnonia.BirdManager;

public class BirdTeacherProtocolDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private CheckBox checkbox;
    private TextView info;
    private TextView tv_commit;

    public BirdTeacherProtocolDialog(@NonNull Context context) {
        super(context, R.style.DialogStyleSelect);
        mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//背景透明
        // This line and the one above leave a ticked commit as the only way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bird_protocol_teacher);
        checkbox = findViewById(exocr.R.id.checkbox);
        info = findViewById(exocr.R.id.info);
        tv_commit = findViewById(R.id.tv_commit);
        info.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // Context.getDrawable is used here, which needs API 21 or later.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_commit.setBackground(mContext.getDrawable(R.drawable.bird_subscribe_background));
                    tv_commit.setClickable(true);
                } else {
                    tv_commit.setClickable(false);
                    tv_commit.setBackground(mContext.getDrawable(R.drawable.bird_protocol_no_bg));
                }
            }
        });
    }

    public void setData(String name) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case exocr.R.id.info:
                // Always opens the same page that BirdProtocolDialog opens for a role other than
                // 1.
                LinkageJumpUtil.gotoPageAdv("http://news.example/wap/data/news/xmt/2017/11/240668.html", mContext
                        , "", null);
                break;
            case R.id.tv_commit:
                // The click listener has already made tv_commit clickable, so this test is what
                // stops commit while the box is unticked.
                if (!checkbox.isChecked()) {
                    break;
                }
                // The dialog is dismissed before this returns. Only a non-null true result sets
                // Prot; false or null changes nothing.
                BirdApi.getInstance().queryAccountStatus(UserManager.getInstance().getUserName(), new BirdApi.BooleanCallback() {
                    @Override
                    public void onResult(Boolean aBoolean, String s) {
                        if(aBoolean != null && aBoolean){
                            BirdManager.getInstance().getUserInfo().setProt("1");
                        }
                    }
                });
                dismiss();
                break;
        }
    }
}
