/*
 * Hosts RecommendGroupFragment inside a container under a simple title bar with a back button and
 * a "create group" button. The fragment calls setTitle through the TitleSet interface to put its
 * name in front of the default title. Creating a group requires a logged-in user. It passes the
 * float button's bound stock or plate to IMCreateTeamActivity through a Bundle.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.MyFloatButtomManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.fragment.RecommendGroupFragment;
import com.tencent.im.view.HuiXinHeader;

import java.util.ArrayList;

public class RecommendGroupActivity extends BaseActivity implements RecommendGroupFragment.TitleSet, HuiXinHeader.TitleCreator {
    public static final int TYPE_ZHAOPIN = 1001;
    BaseFragment fragment;
    LinearLayout container;
    ImageView back_image;
    TextView title_text;
    String menuname;
    String callUrl;
    String searchUrl;
    String dicType;
    int countid;


    DzhMainHeader mDzhHeader;
    TextView right_text;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hot_group_layout);
        back_image = (ImageView) findViewById(R.id.back_btn);
        title_text = (TextView) findViewById(R.id.middleText);
        right_text = (TextView) findViewById(R.id.right_text);
        container = (LinearLayout) findViewById(R.id.hot_container);
        title_text.setText("关联群");

            // The create-group listener is attached only when an intent is present; without one,
            // right_text keeps no click handler.
            if (getIntent() != null) {
                getIntent().getExtras();
                right_text.setText("创建群");
                right_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Users who are not logged in are sent to the login screen and nothing
                        // else happens; they must tap again after logging in.
                        if (!UserManager.getInstance().isLogin()) {
                            //跳转登录界面
                            Intent intent = new Intent(RecommendGroupActivity.this, LoginMainScreen.class);
                            startActivity(intent);
                            return;
                        }
                        jumpBuildGroup();
                    }
                });

            }
        // The fragment is only added on a fresh start. After recreation the fragment manager
        // restores it, and adding it again would put a second copy in the container.
        // commitAllowingStateLoss avoids the exception thrown when the state has already been
        // saved.
        if (savedInstanceState == null) {
            fragment = RecommendGroupFragment.newInstance(this);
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
     * Maps the float button's type to bind_type: Bind_Stocks gives 3, Bind_Plate gives 2 and
     * anything else gives 0. The button's name becomes the bean code and stock_name becomes its
     * name, wrapped in a one-element list under "other_type".
     */
    private void jumpBuildGroup() {
        Bundle bundle = new Bundle();
        MyFloatButtomManager.MyFloatButtomInfo myFloatButtomInfo = MyFloatButtomManager.getInstance().getMyFloatButtomInfo();
        if (myFloatButtomInfo.type == MyFloatButtomManager.FloatButtomClickType.Bind_Stocks) {
            bundle.putInt("bind_type", 3);
        } else if (myFloatButtomInfo.type == MyFloatButtomManager.FloatButtomClickType.Bind_Plate) {
            bundle.putInt("bind_type", 2);
        } else {
            bundle.putInt("bind_type", 0);
        }
        GroupBindTypeBean bean = new GroupBindTypeBean();
        bean.setCode(myFloatButtomInfo.name);
        bean.setName(myFloatButtomInfo.stock_name);
        ArrayList<GroupBindTypeBean> otherTypes = new ArrayList<>();
        otherTypes.add(bean);
        bundle.putSerializable("other_type", otherTypes);
        IMCreateTeamActivity.startActivity(this, bundle);
    }

    @Override
    public void setTitle(String title) {
        // An empty title is ignored, so the default "关联群" stays. A title such as "ABC" becomes
        // "ABC关联群".
        if (TextUtils.isEmpty(title)){
            return;
        }
        title_text.setText(title+ "关联群");
        // The static isFromAppletes flag on the fragment hides the create-group button, but only
        // once a non-empty title has arrived.
        if (RecommendGroupFragment.isFromAppletes){
            try {
                right_text.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }





    @Override
    public void getTitle(HuiXinHeader dzhHeader) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleConfig) {

    }
}
