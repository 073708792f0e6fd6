/*
 * Lets a group-chat user pick a red-packet kind to send, and browse the packets they have received
 * and sent. init wires the views, reads the group id from the intent and builds two list fragments
 * in a ViewPager, then checks Alipay authorisation. Only when the user is authorised are the
 * received and sent lists fetched, one page of 10 each, and handed to their fragments. The tab
 * buttons and the pager keep each other in step through the shared type field. Choosing a packet
 * kind opens the send screen, and a successful result from it is passed back to this activity's
 * caller before it closes.
 */
package com.tencent.im.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.RPListAdapter;
import com.tencent.im.fragment.DistSnatchFragment;
import com.tencent.im.model.RPData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 群聊中选择红包
 * 群聊分普通红包和拼手气红包
 */

public class GroupRedPacketChooseActivity extends BaseActivity implements View.OnClickListener {
    private Button receive_btn;//领的按钮
    private Button send_btn;//发的按钮
    private View receive_view;//领的按钮对应的view
    private View send_view;//发的按钮对应的view
    private ViewPager content_vp;//装Fragment
    private LinearLayout norecord_ll;//未绑定支付宝界面
    private Button bind_alipay_btn;
    private RPListAdapter adapter;//个人领红包列表适配器 和 个人发红包历史 适配器
    private List<RPData> dataList;//领的红包列表 和发的红包列表 数据集
    private String groupId;//群聊ID
    private DistSnatchFragment snatchFragment;//领的红包列表对应的碎片
    private DistSnatchFragment distFragment;//发的红包列表对应的碎片
    /**
     * Backing array for the pager adapter; its order fixes the page positions.
     */
    private Fragment[] fragments;//装上面2个碎片的数组
    private int coinType = 0;
    /**
     * Set by the tab button clicks and read by refreshViews to decide which tab is styled as
     * selected.
     */
    private int type = 0;//当前页面 0：领的红包   1：发的红包
    private static final int REQUEST_CODE_REDPACKET = 1;
    private String moneyNum;
    private RedEnvelopeManager redEnvelopeManager;
    /**
     * Both counters start at page 1 and are passed as the page number when authorisation succeeds.
     */
    public int mCurSnatchPage = 1;//领红包列表当前页数
    public int mCurDistPage = 1;//发红包列表当前页数

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_redpacket_choose);
        findViews();
        initData();
        initViews();
        // Must come after initViews, because the success callback hands results to snatchFragment
        // and distFragment, which are created there. The list requests also use the
        // redEnvelopeManager field set in initData.
        requestAuth(true);//请求授权
        registListeners();
    }

    //初始化控件
    private void findViews() {
        findViewById(com.torvora.app.sjkh.R.id.tv_cancel).setOnClickListener(this);
        receive_btn = (Button) findViewById(R.id.receive_btn);
        send_btn = (Button) findViewById(R.id.send_btn);
        receive_view = findViewById(R.id.receive_view);
        send_view = findViewById(R.id.send_view);
        content_vp = (ViewPager) findViewById(R.id.content_vp);
        norecord_ll = (LinearLayout) findViewById(R.id.norecord_ll);
        bind_alipay_btn = (Button) findViewById(R.id.bind_alipay_btn);
        findViewById(R.id.rl_redpakcet_lucky).setOnClickListener(this);
        findViewById(R.id.rl_redpakcet_special).setOnClickListener(this);
        findViewById(R.id.rl_redpakcet_gift).setOnClickListener(this);
        // This listener replaces the one set on tv_cancel above, so cancel finishes the activity
        // instead of reaching onClick(View) below.
        findViewById(com.torvora.app.sjkh.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                finish();
            }
        });
    }

    //初始化数据
    private void initData() {
        // Hidden again when authorisation fails or when either list response arrives, so whichever
        // of the two responses comes first hides it.
        getLoadingDialog().show();
        type = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, coinType stays 0 and groupId stays null; groupId is forwarded to the
            // send screen as is.
            coinType = bundle.getInt("type");
            groupId = bundle.getString("GroupId");
        }
        redEnvelopeManager = new RedEnvelopeManager(this);
    }

    /**
     * init passes true, so an unauthorised user sees the bind-Alipay panel in place of the lists,
     * and its button starts authorisation with the returned authInfo. Called with false, an
     * unauthorised result goes straight to authorisation.
     */
    private void requestAuth(final boolean isFirstIn) {
        final RedEnvelopeManager redEnvelopeManager = new RedEnvelopeManager(this);
        // A local manager is created for the auth check and reused by the bind button's click; the
        // list requests use the field instead.
        redEnvelopeManager.requestUserAuth(false, new RedEnvelopeManager.UserAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                //已授权，请求自己发出去的红包列表接口 和 领的红包列表接口
                norecord_ll.setVisibility(View.GONE);
                content_vp.setVisibility(View.VISIBLE);
                // The list fetches start only after authorisation succeeds, each with its current
                // page counter.
                requestUserSnatch(mCurSnatchPage);
                requestUserDist(mCurDistPage);

            }

            @Override
            public void onNotAuth(final String authInfo) {
                getLoadingDialog().hide();
                if (isFirstIn) {//首次进入才显示页面的）
                    norecord_ll.setVisibility(View.VISIBLE);
                    content_vp.setVisibility(View.GONE);
                    bind_alipay_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            redEnvelopeManager.alipay(authInfo,2);
                        }
                    });
                } else if (isFirstIn) {
                    norecord_ll.setVisibility(View.GONE);
                    content_vp.setVisibility(View.VISIBLE);
                    bind_alipay_btn.setOnClickListener(null);
                } else {
                    redEnvelopeManager.alipay(authInfo,2);//未授权，跳转授权页面
                }
            }
        });
    }

    //刷新领的红包列表
    public void requestUserSnatch(int page) {
        // Asks for 10 items of the given page for the logged-in user; the JSON reply goes straight
        // to the received-list fragment.
        redEnvelopeManager.requestUserSnatch(UserManager.getInstance().getUserName(), page, 10, new RedEnvelopeManager.UserSnatchCallback() {
            @Override
            public void onGetUserSnatchList(JSONObject myOutRpInfo) {
                snatchFragment.setData(myOutRpInfo);
                getLoadingDialog().hide();
            }
        });
    }

    //刷新发的红包列表
    public void requestUserDist(int page) {
        redEnvelopeManager.requestUserDist(UserManager.getInstance().getUserName(), page, 10, new RedEnvelopeManager.UserDistCallback() {
            @Override
            public void onGetUserDistList(JSONObject myInRpInfo) {
                // Either this or the received-list reply may arrive first; each hides the loading
                // dialog.
                distFragment.setData(myInRpInfo);
                getLoadingDialog().hide();
            }
        });
    }

    //初始化视图
    private void initViews() {
        // Runs while type is still 0 from initData, so the received tab starts bold with its
        // underline shown.
        refreshViews();
        Bundle receiveBundle = new Bundle();//领的红包列表
        receiveBundle.putInt("type", 0);
        receiveBundle.putInt("from", 1);
        snatchFragment = new DistSnatchFragment();
        snatchFragment.setArguments(receiveBundle);
        Bundle sendBundle = new Bundle();//发的红包列表
        sendBundle.putInt("type", 1);
        sendBundle.putInt("from", 1);
        distFragment = new DistSnatchFragment();
        distFragment.setArguments(sendBundle);
        // Index 0 is the received list and 1 the sent list, matching the type values and the pager
        // positions the tab buttons jump to.
        fragments = new Fragment[]{snatchFragment, distFragment};//装上面2个碎片的数组
        content_vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        content_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe keeps the tabs in step by firing the tab button's click. That click's
                // setCurrentItem targets the page already shown, so the pager does not select it
                // again and the loop ends.
                if (position == 0) {//滑到第一页 模拟点击领的红包按钮
                    receive_btn.performClick();
                } else if (position == 1) {// 模拟点击发的红包按钮
                    send_btn.performClick();
                }
            }
        });
    }

    //刷新视图
    private void refreshViews() {
        // Each call builds a fresh empty list and adapter, in mode 2 for received and mode 1 for
        // sent. A type other than 0 or 1 leaves the tab styles unchanged.
        dataList = new ArrayList<RPData>();
        if (type == 0) {//领的红包页面
            send_btn.setTypeface(Typeface.DEFAULT);
            send_view.setVisibility(View.GONE);
            receive_btn.setTypeface(Typeface.DEFAULT_BOLD);
            receive_view.setVisibility(View.VISIBLE);
            adapter = new RPListAdapter(this, 2, dataList);
        } else if (type == 1) {//发的红包页面
            send_btn.setTypeface(Typeface.DEFAULT_BOLD);
            send_view.setVisibility(View.VISIBLE);
            receive_btn.setTypeface(Typeface.DEFAULT);
            receive_view.setVisibility(View.GONE);
            adapter = new RPListAdapter(this, 1, dataList);
        }
    }

    //注册监听器
    private void registListeners() {
        //领取
        receive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // type must be set before refreshViews so the styling picks the received tab; the
                // pager then smooth-scrolls to page 0.
                type = 0;
                refreshViews();
                content_vp.setCurrentItem(0, true);
            }
        });
        //发送
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Same as the received button, but for page 1 and the sent tab.
                type = 1;
                refreshViews();
                content_vp.setCurrentItem(1, true);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        Intent i = new Intent(this, GroupRedPacketSendActivity.class);
        // Lucky and any unlisted id map to 0; special and gift map to 1, the send screen's page
        // that pays gift packets.
        int redType = 0;
        switch (v.getId()) {
            case R.id.rl_redpakcet_lucky:
            default:
                redType = 0;
                break;
            case R.id.rl_redpakcet_special:
                redType = 1;
                break;
            case R.id.rl_redpakcet_gift:
                redType = 1;
                break;
        }
        // Every packet kind opens the send screen with isLiveHost true and this group's id; its
        // outcome comes back through onActivityResult under REQUEST_CODE_REDPACKET.
        i.putExtra("isLiveHost", true);
        i.putExtra("redType", redType);
        i.putExtra("GroupId", groupId);
        startActivityForResult(i, REQUEST_CODE_REDPACKET);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled send, leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_REDPACKET) {
                // Passes the send screen's data intent unchanged to whoever started this activity,
                // then closes it.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
