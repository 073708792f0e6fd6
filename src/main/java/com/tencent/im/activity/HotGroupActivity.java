/*
 * Shows a single ZhaoPinFragment under a title bar, configured from the extras of the launching
 * intent, with a create-group button that sends logged-out users to the login screen. init reads
 * dicType, menuname, searchUrl, callurl and countid, and sets the title. It picks the create-group
 * behaviour from dicType, then either builds the fragment from those extras or, after recreation,
 * finds the one already in the container. When dicType starts with "1", the button opens
 * IMCreateTeamActivity with bind type 4 and this category as its only bind option; otherwise it
 * opens it with bind type 0. Back presses are offered to the fragment first when dicType is
 * "1001".
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.fragment.ZhaoPinFragment;
import com.tencent.im.view.HuiXinHeader;

import java.util.ArrayList;

public class HotGroupActivity extends BaseActivity implements HuiXinHeader.TitleCreator{

    /**
     * Extra names; init reads the same names as literals.
     */
    public static final String CONFIG_DICTYPE = "dicType";
    public static final String CONFIG_CALLURL = "callurl";
    public static final String CONFIG_COUNTID = "countid";
    public static final String CONFIG_MENUNAME = "menuname";
    public static final String CONFIG_SEARCHURL = "searchUrl";
    /**
     * A dicType of "1001" lets the fragment dismiss its popup before a back press closes the
     * screen.
     */
    public static final int TYPE_ZHAOPIN = 1001;
    String testUrlPath = "https://news.example/wap/data/mobileconfig/im/1001.json";
    BaseFragment fragment;
    DzhMainHeader mDzhHeader;
    String dicType;
    String menuname;
    String searchUrl;
    int countid;
    String callUrl;
    LinearLayout container;
    ImageView back_image;
    TextView title_text,right_text;
    @Override
    protected void init(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_hot_group_layout);
        back_image = (ImageView) findViewById(R.id.back_btn);
        title_text = (TextView) findViewById(R.id.middleText);
        right_text = (TextView) findViewById(R.id.right_text);
        container = (LinearLayout) findViewById(R.id.hot_container);

            // The extras are shared with the click listeners and jumpBuildGroup; countid falls
            // back to 0 when absent.
            if(getIntent()!=null){
                getIntent().getExtras();
                dicType = getIntent().getStringExtra("dicType");
                menuname =getIntent().getStringExtra("menuname");
                searchUrl = getIntent().getStringExtra("searchUrl");
                callUrl = getIntent().getStringExtra("callurl");
                countid =getIntent().getIntExtra("countid", 0);
                title_text.setText(menuname);
                // A dicType such as "1001" starts with "1" and gets the category-bound creation in
                // jumpBuildGroup; any other value gets plain creation.
                if(dicType.startsWith("1")){
                    right_text.setText("创建群");
                    right_text.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            if(!UserManager.getInstance().isLogin()){
                                Intent intent = new Intent(HotGroupActivity.this, LoginMainScreen.class);
                                startActivity(intent);
                            }else{
                                jumpBuildGroup();
                            }
                        }
                    });
                }else{
                    right_text.setText("创建群");
                    right_text.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            if(!UserManager.getInstance().isLogin()){
                                Intent intent = new Intent(HotGroupActivity.this, LoginMainScreen.class);
                                startActivity(intent);
                            }else{

                                // Unlike jumpBuildGroup, this passes only bind_type 0, with no
                                // other_type list.
                                Bundle bundle=new Bundle();
                                bundle.putInt("bind_type",0);
                                IMCreateTeamActivity.startActivity(HotGroupActivity.this,bundle);
                            }
                        }
                    });
                }
                // After recreation the framework restores the fragment into the container, so it
                // is looked up by container id instead of being rebuilt.
                if(savedInstanceState==null){
                    fragment = ZhaoPinFragment.newInstance(dicType,menuname,searchUrl,callUrl,countid);
                }else{
                    fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(container.getId());
                }
            }
        // Only a fresh start adds the fragment, so recreation never stacks a second copy in the
        // container.
        if(savedInstanceState==null){
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
        }

        back_image.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });
    }

    /**
     * Passes bind_type 4 plus a one-element other_type list whose bean carries dicType as code and
     * menuname as name, for example code "1001" and the screen title.
     */
    private void jumpBuildGroup() {

        Bundle bundle=new Bundle();
        bundle.putInt("bind_type", 4);
        GroupBindTypeBean bean = new GroupBindTypeBean();
        bean.setCode(dicType);
        bean.setName(menuname);
        ArrayList<GroupBindTypeBean>  beans  = new ArrayList<GroupBindTypeBean>();
        beans.add(bean);
        bundle.putSerializable("other_type",beans);
        IMCreateTeamActivity.startActivity(this,bundle);
    }

    /**
     * Both header callbacks are empty; the title bar is made of the layout's own views, wired up
     * in init.
     */
    @Override
    public void createTitleObj(Context con, HuiXinHeader.TitleObjects obj) {

    }
    @Override
    public void getTitle(HuiXinHeader mDzhheader) {
    }

    @Override
    public void onBackPressed() {

        // String.valueOf(1001) is "1001", so only that dicType casts fragment; popDismiss
        // returning true means the fragment used the press and the screen stays open.
        if(String.valueOf(TYPE_ZHAOPIN).equals(dicType)){
            if(((ZhaoPinFragment)fragment).popDismiss())
                return;
        }
        super.onBackPressed();
    }

}
