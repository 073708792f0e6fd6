/*
 * Lets the user compose and pay for a group red packet, either as a lucky-draw or a
 * member-specific packet. init reads the intent flags first, then builds the views, the two
 * fragments and the tab listeners. Live-host or prop-card entry shows a single fragment in a
 * frame; otherwise a ViewPager and two tab buttons are kept in step. The public isOverLimit and
 * requestUserPay check amounts against the limits held here and start payment through
 * RedEnvelopeManager (Type 0) or PointRedPackageManager (Type 1). They rely on mList and
 * mPayeeArray, which onActivityResult fills from the member picker; a successful payment returns a
 * RESULT_OK intent and finishes.
 */
package com.tencent.im.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.PointRedPackageManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.bean.YixinConfigVo;
import com.tencent.im.fragment.GroupRPLuckyFragment;
import com.tencent.im.fragment.GroupRPSpeciallyFragment;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.model.GiftBean;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发红包
 */
public class GroupRedPacketSendActivity extends BaseActivity implements
        HuiXinHeader.OnChildClickedListener, HuiXinHeader.TitleCreator {
    /**
     * 从群信息中，选择群成员
     */
    public static final int REQUEST_CODE_SELECT_TEAM_MEMBER = 0;
    /**
     * These two codes also serve as pager positions in onPageSelected (0 = lucky, 1 = special) and
     * as the request codes handled in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_TEAM_MEMBER_GIFT = 1;

    /**
     * 通过Intent返回数据所用的key
     */
    public static final String RESULT_DATA = "RESULT_DATA";

    /**
     * Tab buttons; each click recolours both buttons, swaps the underline view and pages the
     * ViewPager.
     */
    private Button bt_lucky, bt_special;
    private String groupId;
    //红包类型
    private int redType;
    //点击道具卡进入
    private boolean isFromProp;
    //大盘直播间--主播
    private Boolean isLiveHost;

    /**
     * Order in fragments matters: index 0 is the lucky fragment and index 1 the special one,
     * matching both pager positions and redType.
     */
    private GroupRPLuckyFragment luckyFragment;
    private GroupRPSpeciallyFragment specialFragment;
    public Fragment[] fragments;

    private ViewPager content_vp;
    private TextView tv_red_prop;
    private View view_lucky, view_special;
    /**
     * Member ids chosen in the picker, replaced wholesale by onActivityResult; when non-empty its
     * size is sent as the packet count instead of redNum.
     */
    public ArrayList<String> mList;

    /**
     * Payee objects rebuilt in onActivityResult; requestUserPay sends them only for redtype 31 or
     * 21.
     */
    private JSONArray mPayeeArray;
    /**
     * Expiry in epoch seconds, set only on the prop-card payment path and then reused as the
     * timestamp extra for redtype 22.
     */
    private long mPropPayTime;

    /**
     * Read from the "Type" extra (0 when the key is missing); selects the payment manager in
     * requestUserPay and is echoed back in the result intent.
     */
    private int type; // 红包类型 0: 普通； 1: 积分
    private boolean isFromLive;
    private HuiXinHeader mHuiXinHeader;
    //累计群红包限制
    private float mGroupTotalLimit = 2000;
    //单次群红包数量限制
    private int mGroupNumberLimit = 500;
    //特定群红包限制
    public float mSpecialLimit = 2000;
    //特定群红包群数量限制
    private int mSpecialNumberLimit = 500;
    //单个红包限制
    public float mSingleMaxLimit = 2000;
    /**
     * Unlike the other limits, this minimum is checked with "less than" in isOverLimit.
     */
    public float mSingleMinLimit = 0.01f;
    private Toast mNoticeToast;
    /**
     * Inline banner shown by showLimitToast; its visibility also works as a "notice already
     * showing" flag.
     */
    private TextView tv_limit_notice;

    /**
     * The flags must be read before initView, which chooses layout visibility from them, and
     * initView must run before initData, which uses the pager and frame.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_redpacket_send);
        isLiveHost = getIntent().getBooleanExtra("isLiveHost", false);
        isFromProp = getIntent().getBooleanExtra("isFromProp", false);
        initView();
        initData();
        initListener();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).setDarkFont(false).apply();
    }

    /**
     * getBooleanExtra defaults to false, so isLiveHost is never null when it is unboxed below.
     */
    private void initView() {
        mHuiXinHeader = (HuiXinHeader) findViewById(com.ralviro.sdk.R.id.header);
        mHuiXinHeader.create(this, this);
        content_vp = (ViewPager) findViewById(R.id.content_vp);
        LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);
        FrameLayout frame_content = (FrameLayout) findViewById(R.id.frame_content);
        bt_lucky = (Button) findViewById(R.id.bt_lucky);
        bt_special = (Button) findViewById(R.id.bt_special);
        view_lucky = findViewById(R.id.view_lucky);
        view_special = findViewById(R.id.view_special);
        tv_red_prop = (TextView) findViewById(R.id.tv_red_prop);
        tv_limit_notice = (TextView) findViewById(R.id.tv_limit_notice);
        if (isLiveHost) {
            ll_title.setVisibility(View.GONE);
            content_vp.setVisibility(View.GONE);
            frame_content.setVisibility(View.VISIBLE);
        } else {
            ll_title.setVisibility(View.VISIBLE);
            content_vp.setVisibility(View.VISIBLE);
            frame_content.setVisibility(View.GONE);
        }
        // Runs after the live-host branch and overrides it: prop-card entry always hides the tabs
        // and pager and also shows the prop label.
        if (isFromProp) {
            ll_title.setVisibility(View.GONE);
            content_vp.setVisibility(View.GONE);
            tv_red_prop.setVisibility(View.VISIBLE);
            frame_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Limits start from the field defaults and are replaced together by cached config when it
     * exists.
     */
    private void initData() {
        mList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("Type");
            groupId = bundle.getString("GroupId");
            redType = bundle.getInt("redType", 0);
            isFromLive = bundle.getBoolean("isFromLive");
        }
        if (isFromLive)
            findViewById(R.id.rl_title).setVisibility(View.GONE);

        // Config values are copied as they are, including zero; isOverLimit skips every check
        // whose limit is not above 0, so a zero here turns that limit off.
        YixinConfigVo vo = DzhApplication.getAppInstance().getInnerCacheMgr().getObject("YixinConfigVo", new TypeToken<YixinConfigVo>() {
        });
        if (vo != null) {
            mGroupTotalLimit = vo.getGroupRedEnvelopesTotal();
            mGroupNumberLimit = vo.getGroupRedEnvelopesNumber();
            mSpecialLimit = vo.getSpecialRedEnvelopesLimit();
            mSpecialNumberLimit = vo.getSpecialRedEnvelopesNumber();
            mSingleMinLimit = vo.getRedEnvelopesMinLimit();
            mSingleMaxLimit = vo.getRedEnvelopesLimit();
        }
        luckyFragment = new GroupRPLuckyFragment();
        // Both fragments receive the same Bundle instance, so the flags added here reach both of
        // them along with Type, GroupId and redType.
        if (isFromProp)
            bundle.putBoolean("isFromProp", isFromProp);
        bundle.putBoolean("isFromLive", isFromLive);
        luckyFragment.setArguments(bundle);
        specialFragment = new GroupRPSpeciallyFragment();
        specialFragment.setArguments(bundle);

        fragments = new Fragment[]{luckyFragment, specialFragment};
        // Single-fragment mode uses redType as the array index, so it must be 0 or 1: for example
        // redType 1 shows only the special fragment, and any other value throws
        // ArrayIndexOutOfBoundsException.
        if (isLiveHost || isFromProp) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frame_content, fragments[redType]);
            ft.commit();
        } else {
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
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping selects the matching tab by simulating its click; the click then
                    // calls setCurrentItem on the page already shown, which leaves the pager where
                    // it is.
                    if (position == REQUEST_CODE_SELECT_TEAM_MEMBER)
                        bt_lucky.performClick();
                    else if (position == REQUEST_CODE_SELECT_TEAM_MEMBER_GIFT)
                        bt_special.performClick();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private void initListener() {
        /**
         * 点击拼手气红包
         */
        bt_lucky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same highlight pattern as the special tab, mirrored: the active button gets
                // point_blue, the other gray99, and only the active underline is visible.
                bt_lucky.setTextColor(getResources().getColor(R.color.point_blue));
                bt_special.setTextColor(getResources().getColor(R.color.gray99));
                view_lucky.setVisibility(View.VISIBLE);
                view_special.setVisibility(View.GONE);
                content_vp.setCurrentItem(0, true);
            }
        });
        /**
         * 点击专属红包
         */
        bt_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_special.setTextColor(getResources().getColor(R.color.point_blue));
                bt_lucky.setTextColor(getResources().getColor(R.color.gray99));
                view_special.setVisibility(View.VISIBLE);
                view_lucky.setVisibility(View.GONE);
                content_vp.setCurrentItem(1, true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the invite scene on the shared PropCardHelper whatever path opened this screen.
        PropCardHelper.getInstance().stopInviteScence();
    }

    /**
     * Used once the packet is paid, so the caller receives the payment details even when a prop
     * card step fails.
     */
    private void setResultAndFinish(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Skips showing the dialog when the activity is finishing or destroyed, since no window is
     * left to attach it to.
     */
    private void showRetryDialog(final Intent intent) {
        if (isFinishing() || isDestroyedCompatible())
            return;
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("道具卡使用失败,是否继续重试?")
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry only repeats the card use; the payment itself is not requested
                        // again.
                        PropCardHelper.getInstance().usedInviteCard();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling still returns RESULT_OK with the paid packet's intent, only
                        // without the card having been applied.
                        setResultAndFinish(intent);
                    }
                })
                .create()
                .show();
    }

    //type: 0 单次群红包数量，1 累计群红包总额， 2 特定群红包群数量， 3 特定群红包总额，4单个红包最大，5，单个红包最小
    public boolean isOverLimit(int type, String redMaoney) {
        // An empty value is reported as over the limit without any notice; types 0 and 2 must be
        // integer text, because Integer.parseInt throws on input such as "1.5".
        if (TextUtils.isEmpty(redMaoney))
            return true;
        int total_num = 0;
        float total_money = 0;
        if (type == 0 || type == 2)
            total_num = Integer.parseInt(redMaoney);
        else total_money = CommonUtils.getFloatOfStr(redMaoney);
        // Each branch fires only when its type matches and its limit is positive. Example: type 0,
        // "600", limit 500 shows the count notice and returns true; type 5, "0.005", minimum 0.01
        // also returns true. An unknown type returns false.
        if (type == 0 && mGroupNumberLimit > 0 && total_num > mGroupNumberLimit) { //单次最大数量
            String notice = getString(R.string.redenve_count_limit, mGroupNumberLimit + "");
            showLimitToast(notice);
            return true;
        } else if (type == 1 && mGroupTotalLimit > 0 && total_money > mGroupTotalLimit) { //累计最大总额
            String notice = getString(R.string.redenve_group_total_limit, mGroupTotalLimit + "");
            showLimitToast(notice);
            return true;
        } else if (type == 2 && mSpecialNumberLimit > 0 && total_num > mSpecialNumberLimit) { //专属数量
            String notice = getString(R.string.redenve_group_num_limit, mSpecialNumberLimit + "");
            showLimitToast(notice);
            return true;
        } else if (type == 3 && mSpecialLimit > 0 && total_money > mSpecialLimit) {//专属限额
            String notice = getString(R.string.redenve_personal_limit, mSpecialLimit + "");
            showLimitToast(notice);
            return true;
        }else if (type == 4 && mSingleMaxLimit > 0 && total_money > mSingleMaxLimit) {//单个红包限额
            String notice = getString(R.string.redenve_personal_limit, mSingleMaxLimit + "");
            showLimitToast(notice);
            return true;
        } else if (type == 5 && mSingleMinLimit > 0 && total_money < mSingleMinLimit) {//单个红包最小
            String notice = getString(R.string.redenve_group_single_money_limit, mSingleMinLimit + "");
            showLimitToast(notice);
            return true;
        }
        return false;
    }
    public void showLimitToast(String notice){
        // While a notice is visible, later notices are dropped rather than queued.
        if(tv_limit_notice.getVisibility() == View.VISIBLE)
            return;
        tv_limit_notice.setText(notice);
        tv_limit_notice.setVisibility(View.VISIBLE);
        // Each call creates its own Timer; after 3000 ms the task cancels that Timer and hides the
        // banner on the UI thread, because the task runs on the timer's background thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_limit_notice.setVisibility(View.GONE);
                    }
                });
            }
        }, 3000);
    }

    public void requestUserPay(final int redtype, final String redMaoney, int redNum,
                               final String blessing, final GiftBean gift, final long pay_time,
                               final String groupId, final boolean luckyGiftMode) {
        // The loading dialog is shown before any branch; the failure callbacks dismiss it again.
        getLoadingDialog().show();
        String user_list = "";
        if (mList != null && mList.size() > 0)
            user_list = mList.toString().substring(1, mList.toString().length() - 1).trim();
        JSONArray jsonArray = null;
        if (redtype == 31 || redtype == 21)
            jsonArray = mPayeeArray;
        if (type == 0) {
            RedEnvelopeManager mRedEnvelopeManager = new RedEnvelopeManager(this);
            RedEnvelopeManager.UserPayCallBack payCallBack = new RedEnvelopeManager.UserPayCallBack() {
                // View.post moves the dialog dismissal onto the UI thread.
                public void onPayFailed(String envelopesRequestNo, String envelopesOrderNo) {
                    content_vp.post(new Runnable() {
                        public void run() {
                            getLoadingDialog().dismiss();
                            getDzhLoadingDialog().dismiss();
                        }
                    });
                }

                // Builds the result intent; the server message is used when non-empty, otherwise
                // the user's blessing, and gift details are added only for redtype 31 with a gift.
                public void onPaySuccess(String envelopesRequestNo, String envelopesOrderNo, String evelopeAmount, String evelopeMessage) {
                    final Intent intent = new Intent();
                    intent.putExtra("Type", type);
                    intent.putExtra("envelopesRequestNo", envelopesRequestNo);
                    intent.putExtra("envelopesOrderNo", envelopesOrderNo);
                    intent.putExtra("envelopeType", redtype);
                    intent.putExtra("evelopeUsers", mList);
                    intent.putExtra("evelopeAmount", evelopeAmount);
                    if (redtype == 31 && gift != null) {
                        intent.putExtra("giftId", gift.getGiftId());
                        intent.putExtra("giftUrl", gift.getUrl());
                        intent.putExtra("giftName", gift.getName());
                    }
                    intent.putExtra("envelopeMessage", TextUtils.isEmpty(evelopeMessage) ? blessing : evelopeMessage);
                    intent.putExtra("luckyGiftMode", luckyGiftMode);
                    // For redtype 22 the timestamp is pay_time when non-zero, overwritten by
                    // mPropPayTime on the prop path. If a prop card is selected, the result waits
                    // for the card-use callback: success finishes, while a false or failed result
                    // opens the retry dialog; the early return skips the immediate finish below.
                    if (redtype == 22) {
                        if (pay_time != 0)
                            intent.putExtra("timestamp", pay_time);
                        if (isFromProp && mPropPayTime != 0)
                            intent.putExtra("timestamp", mPropPayTime);
                        PropCardHelper mMgr = PropCardHelper.getInstance();
                        mMgr.setId(groupId);
                        if (mMgr.getSelectPropCard() != null) {
                            mMgr.setUseCardCallback2(new PropertyCardManger.Callback<Boolean>() {
                                @Override
                                public void onSucceed(Boolean success) {
                                    if (success != null && success) {
                                        setResultAndFinish(intent);
                                    } else {
                                        showRetryDialog(intent);
                                    }
                                }

                                @Override
                                public void onFailed(String errorCode, String errorMessage, Object data) {
                                    showRetryDialog(intent);
                                }
                            });
                            mMgr.usedInviteCard();
                            return;
                        }
                    }
                    // Reached when no card step is needed; it dismisses the loading dialog and
                    // returns the result on the UI thread.
                    content_vp.post(new Runnable() {
                        public void run() {
                            getDzhLoadingDialog().dismiss();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }

            };
            // Prop-card entry sends a signed request along with the payment. The body holds
            // groupId, the "propList" extra parsed as a JSON array, a random qid and sceneId 7.
            // The header carries the body's character length, the date, a signature over the body
            // text, date and qid, and the token. The body is stored as that same string so it
            // matches the signature.
            if (isFromProp) {
                try {
                    String propDate = PropertyCardManger.getInstance().getTime();
                    String propQid = CheckSumBuilder.generateRandom();
                    String propList = getIntent().getStringExtra("propList");
                    JSONArray jsonArray_prop = new JSONArray(propList);
                    JSONObject obj_body = new JSONObject();
                    obj_body.put("groupId", groupId);
                    obj_body.put("propList", jsonArray_prop);
                    obj_body.put("qid", propQid);
                    obj_body.put("sceneId", 7);
                    JSONObject obj_header = new JSONObject();
                    obj_header.put("Content-Length", obj_body.toString().length());
                    obj_header.put("Content-Type", "application/json");
                    obj_header.put("Date", propDate);
                    obj_header.put("Signature", PropertyCardManger.getInstance().getSignature(obj_body.toString(), propDate, propQid));
                    obj_header.put("token", TokenManager.getInstance().getToken());
                    JSONObject paramer = new JSONObject();
                    paramer.put("body", obj_body.toString());
                    paramer.put("header", obj_header);
                    // Expiry is five minutes ahead in seconds: for example now 1,000,000 s gives
                    // 1,000,300, sent as text and kept for the result intent.
                    mPropPayTime = System.currentTimeMillis() / 1000 + 5 * 60;
                    mRedEnvelopeManager.requestUserPay(redtype, redMaoney, mList.size() == 0 ? redNum : mList.size(), blessing, jsonArray, gift == null ? "" : gift.getGiftId(), mPropPayTime + "", groupId, paramer, payCallBack);
                } catch (JSONException e) {
                    // On a JSONException only the stack trace is printed and requestUserPay is not
                    // called.
                    e.printStackTrace();
                }
            } else {
                // Plain payment sends pay_time as text, so 0 is sent as "0".
                mRedEnvelopeManager.requestUserPay(redtype, redMaoney, mList.size() == 0 ? redNum : mList.size(), blessing, jsonArray, gift == null ? "" : gift.getGiftId(), pay_time + "", groupId, payCallBack);
            }
        } else if (type == 1) {
            PointRedPackageManager mPointRedEnvelopeManager = new PointRedPackageManager(this);
            // Point packets always use type 21 and the chosen-member count; onPayFailure closes
            // the loading dialog and shows the failure message.
            mPointRedEnvelopeManager.requestPointPay(21, redMaoney, mList.size(), blessing,
                    user_list, new PointRedPackageManager.PointPayCallBack() {
                        // Unlike the Type 0 failure callback, this also shows the server's message
                        // when one is given.
                        public void onPayFailure(final String message) {
                            content_vp.post(new Runnable() {
                                public void run() {
                                    getLoadingDialog().dismiss();
                                    getDzhLoadingDialog().dismiss();
                                    if (!TextUtils.isEmpty(message))
                                        Toast.makeText(GroupRedPacketSendActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // Result type is 0 + 21 = 21; no amount or gift is added, and the activity
                        // finishes directly without posting to the pager.
                        public void onPaySuccess(String envelopesRequestNo, String envelopesOrderNo) {
                            Intent intent = new Intent();
                            intent.putExtra("Type", type);
                            intent.putExtra("envelopesRequestNo", envelopesRequestNo);
                            intent.putExtra("envelopesOrderNo", envelopesOrderNo);
                            intent.putExtra("envelopeMessage", blessing);
                            intent.putExtra("envelopeType", REQUEST_CODE_SELECT_TEAM_MEMBER + 21);
                            intent.putExtra("evelopeUsers", mList);

                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
        }
    }

    /**
     * Only a RESULT_OK reply is handled; the chosen ids replace mList and the payee array is
     * rebuilt from scratch, so earlier selections are discarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        try {
            mList = data.getStringArrayListExtra(RESULT_DATA);
            mPayeeArray = new JSONArray();
            for (int i = 0; i < mList.size(); i++) {
                String nick, icon;
                JSONObject object = new JSONObject();
                // When no profile is cached for an id, the id itself is used as the nickname and
                // the icon is left empty.
                if (UserInfo.getInstance().getProfile(mList.get(i)) != null) {
                    nick = UserInfo.getInstance().getProfile(mList.get(i)).getNickName();
                    icon = UserInfo.getInstance().getProfile(mList.get(i)).getFaceUrl();
                } else {
                    nick = mList.get(i);
                    icon = "";
                }
                object.put("payee_act", mList.get(i));
                object.put("payee_nick", nick);
                object.put("payee_icon", icon);
                mPayeeArray.put(object);
            }
            // Both request codes update the receiver count of the special fragment only.
            if (requestCode == 0) {
                specialFragment.setReceiversCount(mList.size());
            } else if (requestCode == 1) {
                specialFragment.setReceiversCount(mList.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the header: the title plus a left cancel button whose clicks come back to
     * OnChildClick through this listener.
     */
    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects obj) {
        obj.style = 290;
        obj.mListener = this;
        obj.mTitle = "发红包";
        obj.mLeftStr = getResources().getString(R.string.cancel);
    }

    @Override
    public void getTitle(HuiXinHeader obj) {
    }

    /**
     * Passes the colour scheme on to the header, which is not restyled by the base class.
     */
    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    /**
     * The tag must be an Integer; tag 0, the left cancel button, finishes without setting a
     * result, and other tags are ignored.
     */
    @Override
    public boolean OnChildClick(View v) {
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                break;
        }
        return false;
    }
}
