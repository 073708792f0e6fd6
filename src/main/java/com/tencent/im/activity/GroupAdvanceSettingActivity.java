/*
 * Edits a group's three switches and a star grade, starting from values passed in Intent extras,
 * and returns them as the activity result. Each checkbox writes its own field at once. The grade
 * is kept only as the text of tvUserGrade: a popup of six labels copies the chosen label there,
 * and getUserGrade maps that text back to an index. Both the back key and the header's back child
 * call setResultData before finishing, so every exit path shown returns the current values.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.view.HuiXinHeader;

/**
 * 群高级设置
 */
public class GroupAdvanceSettingActivity extends BaseActivity implements View.OnClickListener, HuiXinHeader.TitleCreator, CompoundButton.OnCheckedChangeListener {

    private HuiXinHeader mHuiXinHeader;
    private RelativeLayout mGradeSetting;
    private PopupMenu mPopMenu;
    private CheckBox mCbRecommendTeam;
    private CheckBox mCbEnterTeamConfirm;
    private CheckBox mCbInviteMode;
    private TextView tvUserGrade;

    private Intent mIntent;
    /**
     * These defaults apply only when the Intent has no extras; otherwise parseIntent overwrites
     * them.
     */
    private boolean isShareTeam = true;
    private boolean isEnterTeamConfirm = true;
    private boolean isInviteMode = false;
    /**
     * -1 means no grade; any other value is used as an index into strGrades.
     */
    private int mUserGrade = -1;

    private TextView[] grades =  new TextView[6];
    /**
     * Labels for grades 0 to 5. The index is the grade, and the array must line up one-to-one with
     * the six grades views.
     */
    String[] strGrades = new String[]{"0星", "一星", "二星", "三星", "四星", "五星"};

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: views first, then the parsed extras, then initData fills the views from
        // those values.
        setContentView(R.layout.activity_group_advance_setting);
        initView();
        parseIntent();
        initData();
    }

    private void initView(){
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mGradeSetting = (RelativeLayout) findViewById(R.id.grade_setting);
        mGradeSetting.setOnClickListener(this);
        tvUserGrade = (TextView) findViewById(R.id.user_grade);

        mCbRecommendTeam = (CheckBox) findViewById(R.id.cb_recommend_team);
        mCbEnterTeamConfirm = (CheckBox) findViewById(R.id.cb_enter_team_confirm);
        mCbInviteMode = (CheckBox) findViewById(R.id.cb_invite_mode);

        mCbRecommendTeam.setOnCheckedChangeListener(this);
        mCbInviteMode.setOnCheckedChangeListener(this);
        mCbEnterTeamConfirm.setOnCheckedChangeListener(this);

        mPopMenu = (PopupMenu) findViewById(R.id.grade_popup);
        grades[0] = (TextView) findViewById(R.id.grade0);
        grades[1] = (TextView) findViewById(R.id.grade1);
        grades[2] = (TextView) findViewById(R.id.grade2);
        grades[3] = (TextView) findViewById(R.id.grade3);
        grades[4] = (TextView) findViewById(R.id.grade4);
        grades[5] = (TextView) findViewById(R.id.grade5);
        for (int i =0; i< grades.length; i++){
            grades[i].setOnClickListener(this);
            grades[i].setText(strGrades[i]);
        }
    }


    private void parseIntent(){
        mIntent = getIntent();
        if (mIntent == null || mIntent.getExtras() == null){
            return;
        }
        Bundle bundle = mIntent.getExtras();
        // getBoolean without a default yields false for a missing key, so any extras bundle
        // replaces the true defaults.
        isShareTeam = bundle.getBoolean("isShareTeam");
        isEnterTeamConfirm = bundle.getBoolean("isEnterTeamConfirm");
        isInviteMode = bundle.getBoolean("isInviteMode");
        mUserGrade = bundle.getInt("user_grade", -1);
    }

    private void initData(){
        if (mUserGrade != -1){
            // Expects 0 to 5 here; -1 leaves the layout's own label in place.
            tvUserGrade.setText(strGrades[mUserGrade]);
        }

        // Listeners are already attached, so a setChecked that changes a box's state runs
        // onCheckedChanged, which stores the same value back.
        mCbRecommendTeam.setChecked(isShareTeam);
        mCbEnterTeamConfirm.setChecked(isEnterTeamConfirm);
        mCbInviteMode.setChecked(isInviteMode);

    }

    private void setResultData(){
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("isShareTeam", isShareTeam);
        b.putBoolean("isEnterTeamConfirm", isEnterTeamConfirm);
        b.putBoolean("isInviteMode", isInviteMode);
        // The grade is read back from the label rather than from mUserGrade, so a pick made in the
        // popup is included.
        b.putInt("user_grade",  getUserGrade());
        i.putExtras(b);
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, i);
    }

    @Override
    public void onBackPressed() {
        setResultData();
        finish();
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 4392;
        titleObjects.mTitle = "高级设置";
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                int id = (int)view.getTag();
                if (id == 0){
                    setResultData();
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader huiXinHeader) {

    }

    @Override
    protected void changeLookFace(ColorScheme colors) {
        super.changeLookFace(colors);
        mHuiXinHeader.changeLookFace(colors);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        switch (compoundButton.getId()){
            // Values reach the caller only through setResultData. The invite-mode box records no
            // statistics event.
            case R.id.cb_recommend_team:Functions.statisticsUserAction("",20694);
                isShareTeam = b;
                break;
            case R.id.cb_enter_team_confirm:Functions.statisticsUserAction("",20693);
                isEnterTeamConfirm = b;
                break;
            case R.id.cb_invite_mode:
                isInviteMode = b;
                break;
            default:
                break;
        }
    }

    private int getUserGrade(){
        for (int i = 0; i < strGrades.length; i++){
            // Maps the label back to its index; for example "三星" gives 3. Returns -1 when no label
            // matches.
            if (strGrades[i].equals(tvUserGrade.getText())){
                return i;
            }
        }
        return -1;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()){
            case R.id.grade0:
            case R.id.grade1:
            case R.id.grade2:
            case R.id.grade3:
            case R.id.grade4:
            case R.id.grade5:
                // Any grade item copies its label into the summary text.
                tvUserGrade.setText(((TextView)view).getText());
                break;
            case R.id.grade_setting:
                Functions.statisticsUserAction("",20747);
                break;
            default:
                break;
        }
        // Every click reaching this point toggles the popup: tapping the grade row opens it, and
        // picking a grade closes it.
        if (mPopMenu.isShow()){
            mPopMenu.close();
        }else{
            mPopMenu.open();
        }
    }

}
