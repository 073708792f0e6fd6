/*
 * Shows a modal agreement dialog that back presses and outside touches cannot close. The commit
 * button is styled as active only while the checkbox is ticked. The info text opens one of two
 * pages, chosen by role. Commit sends an account query to BirdApi, then dismisses at once. When
 * the query later returns true, a flag is set on BirdManager's user info.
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

public class BirdProtocolDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private CheckBox checkbox;
    private TextView info;
    private TextView tv_commit;

    public BirdProtocolDialog(@NonNull Context context) {
        super(context, R.style.DialogStyleSelect);
        mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//背景透明
        // This line and the next leave tv_commit (after a ticked box) as the only path that
        // dismisses the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bird_protocol);
        checkbox = findViewById(exocr.R.id.checkbox);
        info = findViewById(exocr.R.id.info);
        tv_commit = findViewById(R.id.tv_commit);
        info.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // setOnClickListener has already made tv_commit clickable, so the commit button works
        // before any toggle. The isChecked test in onClick is what actually blocks commit while
        // the box is unticked.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_commit.setBackgroundResource(R.drawable.bird_subscribe_background);
                    tv_commit.setClickable(true);
                } else {
                    tv_commit.setClickable(false);
                    tv_commit.setBackgroundResource(R.drawable.bird_protocol_no_bg);
                }
            }
        });
    }

    /**
     * Chooses both the page info opens and which query commit runs. Only 1 takes the first branch;
     * any other value takes the second.
     */
    private int role = 1;//默认为1
    public void setRole(int role) {
        this.role = role;
    }
    public void setData(String name) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case exocr.R.id.info:
                // With role 1 the first page opens; with role 2 or any other value the second page
                // opens.
                LinkageJumpUtil.gotoPageAdv(role == 1 ? "http://news.example/wap/data/news/xmt/2017/11/240655.html"
                                : "http://news.example/wap/data/news/xmt/2017/11/240668.html", mContext
                        , "", null);
                break;
            case R.id.tv_commit:
                // Clicks on an unticked box do nothing and leave the dialog open.
                if (!checkbox.isChecked()) {
                    break;
                }
                if(role == 1){
                    // The dialog dismisses before this callback fires. Only a non-null true result
                    // sets the flag; false or null leaves user info as it was.
                    BirdApi.getInstance().queryAccountStatus(UserManager.getInstance().getUserName(), new BirdApi.BooleanCallback() {
                        @Override
                        public void onResult(Boolean aBoolean, String s) {
                            if(aBoolean != null && aBoolean){
                                BirdManager.getInstance().getUserInfo().setProt("1");
                            }
                        }
                    });
                }else{
                    // This branch looks the account up by user id rather than user name, and sets
                    // the Tport flag instead of Prot.
                    BirdApi.getInstance().queryAccountFlag(UserManager.getInstance().getUserId(), new BirdApi.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean, String s) {
                            if(aBoolean != null && aBoolean){
                                BirdManager.getInstance().getUserInfo().setTport("1");
                            }
                        }
                    });
                }
                dismiss();
                break;
        }
    }
}
