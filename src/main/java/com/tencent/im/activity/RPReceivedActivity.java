/*
 * Shows the details of a received red envelope. onCreate first reads the intent extras, then binds
 * the views, then sets the cash or points labels, and finally calls getData, which attaches an
 * adapter and sends the server requests. Those requests call back into the screen to fill in the
 * header text, the amount and the list of claims. When red_type is 31, an Alipay authorization
 * request also runs. Its callback sets isNotAuth, and the list callback reads that flag, so what
 * it shows depends on which reply arrives first.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.GiftDownloadManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.RPListAdapter;
import com.tencent.im.model.RPData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RPReceivedActivity extends BaseActivity implements DzhHeader.HeaderCallback {


    private String nickname;
    private String moneyNum;
    private String money;

    private ImageView head_iv;
    private DzhHeader mHuiXinHeader;
    private TextView name_tv;
    private TextView sum_tv;
    private RelativeLayout sum_rl;
    private TextView tip_tv;
    private TextView tip_tv2;
    private TextView tip_tv4;
    private TextView received_tip_tv;
    private ImageView iv_gift;
    private ListView listview;
    private LottieAnimationView lottieAnimationView;

    /**
     * Read from the "Type" extra. Cash labels are used when it is 0 and points labels when it is
     * 1; any other value leaves the layout's default texts.
     */
    private int type;


    private RPListAdapter adapter;
    private List<RPData> dataList;
    /**
     * Chooses the adapter mode and the header texts. The values 11, 21, 22 and 31 are handled
     * separately; every other value falls through to the default branches.
     */
    private int red_type;
    /**
     * A value of 2 picks the "expire" version of each received-count string; any other value picks
     * the normal version.
     */
    private int red_status;
    /**
     * For red_type 11 this is compared with the logged-in user name, which decides whether the
     * viewer is treated as the sender.
     */
    private String identifier;
    private String faceurl;
    private String pay_orderno;
    private String pay_reqno;
    private String giftUrl;
    private Button bt_bind;
    /**
     * Only onNotAuth sets this, and nothing resets it. onAuthSuccess and the list callback both
     * read it later to choose the message and decide whether the amount is shown.
     */
    private boolean isNotAuth = false;
    /**
     * Read from the extra spelled "showGif". Together with a non-empty money extra, it causes
     * playgift to run once at the end of getData.
     */
    private boolean showGift;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_rp_list_activity);
        initData();
        findViews();
        initViews();
        getData();

    }

    /**
     * Creates the list adapter with mode 2 for red_type 21, mode 4 for 31 and mode 3 for anything
     * else. The adapter holds dataList itself, so the callback below only appends to that list and
     * then notifies the adapter.
     */
    private void getData() {
        dataList = new ArrayList<>();
        if (red_type == 21) {
            adapter = new RPListAdapter(this, 2, dataList);
        } else if (red_type == 31) {
            adapter = new RPListAdapter(this, 4, dataList);
        } else {
            adapter = new RPListAdapter(this, 3, dataList);
        }
        listview.setAdapter(adapter);

        // The same manager sends both requests and is also captured by the bind button's click
        // listener, so that listener can start the Alipay flow later.
        RedEnvelopeManager redEnvelopeManager = new RedEnvelopeManager(this);
        //请求是否绑定了支付宝信息
        if (red_type == 31) {
            redEnvelopeManager.requestUserAuth(false, new RedEnvelopeManager.UserAuthCallBack() {
                @Override
                public void onAuthSuccess() {
                    sum_rl.setVisibility(View.VISIBLE);
                    iv_gift.setVisibility(View.VISIBLE);
                    if (isNotAuth) {
                        //之前没授权
                        tip_tv2.setText("支付宝绑定成功！下次可正常接收红包咯～");
                        tip_tv2.setTextSize(13);
                        tip_tv2.setTextColor(getResources().getColor(R.color.point_blue));
                    } else {
                        tip_tv2.setText("钱已存至绑定的支付宝账号");
                        tip_tv2.setTextSize(13);
                        tip_tv2.setTextColor(getResources().getColor(R.color.gray99));
                    }

                    bt_bind.setVisibility(View.GONE);
                }

                @Override
                public void onNotAuth(final String authInfo) {
                    isNotAuth = true;
                    sum_rl.setVisibility(View.GONE);
                    iv_gift.setVisibility(View.GONE);
                    tip_tv2.setText("未绑定不能收取红包，已发出红包绑定成功不会继续收到红包。");
                    tip_tv2.setTextSize(12);
                    tip_tv2.setTextColor(getResources().getColor(R.color.gray99));

                    bt_bind.setVisibility(View.VISIBLE);
                    bt_bind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            redEnvelopeManager.alipay(authInfo, 2);
                        }
                    });
                }
            });
        }

        // This runs for every red_type, including 31, alongside the auth request. Both callbacks
        // change the visibility of sum_rl; for red_type 31 this one keeps it hidden once onNotAuth
        // has run.
        redEnvelopeManager.requestQueryRedEvelopeList(pay_orderno, pay_reqno, new RedEnvelopeManager.RedEvelopeListCallback() {
            @Override
            public void onGetRedEvelopolist(JSONObject redEnvelopeListJson) {
                try {
                    // optDouble returns NaN when the key is missing. A missing money value
                    // therefore does not pass the money == 0 test below.
                    double money = redEnvelopeListJson.optDouble("money");
                    String title = redEnvelopeListJson.optString("title");
                    int redTotal = redEnvelopeListJson.optInt("redTotal");
                    double totalMoney = redEnvelopeListJson.optDouble("totalMoney");
                    int snatchedTotal = redEnvelopeListJson.optInt("snatchedTotal");

                    JSONArray jsonArray = redEnvelopeListJson.optJSONArray("subEnveList");
                    List<RPData> tmpList = new ArrayList<>();
                    ArrayList<String> names = new ArrayList<>();
                    // The list and adapter are only touched when the array has elements. A null or
                    // empty array leaves any rows already shown as they are.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RPData data = new RPData();
                            JSONObject singleRP = jsonArray.getJSONObject(i);
                            data.setMoneyNum(singleRP.optString("money"));
                            data.setPayee_act(singleRP.optString("payee_act"));
                            data.setSnatchtime(singleRP.optString("snatchtime"));
                            data.setName(singleRP.optString("nick"));
                            data.setHeadUrl(singleRP.optString("icon"));
                            // A besthand value of exactly 1 marks the entry as lucky; any other
                            // value, including a missing one, does not.
                            data.setLucky(singleRP.optInt("besthand") == 1);
                            data.setSnatched(singleRP.optInt("snatched"));
                            data.setPayfail_reason(singleRP.optInt("payfail_reason"));
                            tmpList.add(data);
                            // Only the first three nicknames are kept, for the summary line; the
                            // count shown after them still uses every entry.
                            if (i < 3) {
                                names.add(singleRP.optString("nick"));
                            }
                        }
                        dataList.addAll(tmpList);
                        adapter.notifyDataSetChanged();
                    }

                    // The amount block is hidden when a type 11 envelope is viewed by its sender,
                    // or when any other type reports a money value of 0. INVISIBLE keeps the
                    // block's space in the layout.
                    if ((red_type == 11 && UserManager.getInstance().getUserName().equals(identifier)) || (red_type != 11 && money == 0)) {
                        sum_rl.setVisibility(View.INVISIBLE);
                        tip_tv2.setVisibility(View.INVISIBLE);
                    } else {
                        sum_rl.setVisibility(View.VISIBLE);
                        tip_tv2.setVisibility(View.VISIBLE);
                    }

                    if (red_type == 31) {
                        name_tv.setText(nickname + "送出了" + title);
                        // names.toString() gives "[a, b, c]". Removing the brackets gives "a, b,
                        // c", which is followed by the suffix and the count. For example, with 5
                        // entries: "a, b, c等共5人". A missing list counts as 0 entries.
                        String tag = tmpList.size() > 3 ? "等共" : "共";
                        tip_tv.setText(names.toString().substring(1, names.toString().length() - 1) + tag + tmpList.size() + "人");
                        double redTotalMoney;
                        // This divides the total money by the number of envelopes and rounds half
                        // up to 2 places. For example, totalMoney 10 and redTotal 3 give 3.33. If
                        // either value is 0, the per-envelope money field is used instead, which
                        // avoids dividing by zero.
                        if (totalMoney != 0 && redTotal != 0) {
                            BigDecimal b1 = new BigDecimal(totalMoney);
                            BigDecimal b2 = new BigDecimal(redTotal);
                            redTotalMoney = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        } else {
                            redTotalMoney = money;
                        }
                        // This applies the auth result again, because this callback may run after
                        // onNotAuth and would otherwise show the amount to a user who has not
                        // bound Alipay.
                        sum_rl.setVisibility(isNotAuth ? View.GONE : View.VISIBLE);
                        // For example, 3.33 and 3 entries produce "3.33元 x3人". The count is the
                        // number of parsed entries, not redTotal.
                        sum_tv.setText(redTotalMoney + "元" + " x" + tmpList.size() + "人");
                        tip_tv4.setVisibility(View.GONE);
                        iv_gift.setVisibility(isNotAuth ? View.GONE : View.VISIBLE);
                        DzhLruCache.getInstance(RPReceivedActivity.this).displayImage(giftUrl, iv_gift);
                    } else {
                        name_tv.setText(getString(R.string.redenve_person,nickname));
                        tip_tv.setText(title);
                        sum_tv.setText(money + "");
                    }

                    // For type 11, a sender whose envelope has no claims (snatchedTotal 0) sees
                    // the unreceived or expired text; every other case sees the received or
                    // expired text. Each of these strings is filled with redTotal and totalMoney.
                    if (red_type == 11) {
                        if (UserManager.getInstance().getUserName().equals(identifier)) {
                            sum_rl.setVisibility(View.INVISIBLE);
                            tip_tv2.setVisibility(View.INVISIBLE);
                            if (snatchedTotal == 0) {
                                if (red_status == 2) {
                                    received_tip_tv.setText(getString(R.string.redenve_count_money_received_expire, redTotal + "", totalMoney + ""));
                                } else {
                                    received_tip_tv.setText(getString(R.string.redenve_count_money_unreceive, redTotal + "", totalMoney + ""));
                                }
                            } else {
                                received_tip_tv.setText(getString(R.string.redenve_count_money_received, redTotal + "", totalMoney + ""));
                            }
                        } else {
                            sum_rl.setVisibility(View.VISIBLE);
                            tip_tv2.setVisibility(View.VISIBLE);

                            if (red_status == 2) {
                                received_tip_tv.setText(getString(R.string.redenve_count_money_received_expire, redTotal + "", totalMoney + ""));
                            } else {
                                received_tip_tv.setText(getString(R.string.redenve_count_money_received, redTotal + "", totalMoney + ""));
                            }
                        }
                    } else if (red_type == 22 || red_type == 21 || red_type == 31) {
                        if (red_status == 2) {
                            received_tip_tv.setText(getString(R.string.redenve_count_received_expire, snatchedTotal + "", redTotal + ""));
                        } else {
                            received_tip_tv.setText(getString(R.string.redenve_count_received, snatchedTotal + "", redTotal + ""));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The hide call is queued on the header view's message loop instead of running inline,
        // after the dialog was shown in initData.
        mHuiXinHeader.post(new Runnable() {
            @Override
            public void run() {
                getLoadingDialog().hide();
            }
        });
        // The money extra is a string that is parsed to pick a gift animation; a null or empty
        // value skips the animation.
        if (showGift && !TextUtils.isEmpty(money)) {
            playgift(RedEnvelopeManager.getGiftIdByMoney(Float.valueOf(money)));
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * Shows the loading dialog before anything else, and getData hides it. If there are no extras,
     * every field keeps its default: type and red_type are 0 and the strings are null.
     */
    private void initData() {
        getLoadingDialog().show();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("Type");
            pay_orderno = bundle.getString("pay_orderno");
            pay_reqno = bundle.getString("pay_reqno");
            identifier = bundle.getString("identifier");
            faceurl = bundle.getString("faceurl");
            red_type = bundle.getInt("red_type");
            red_status = bundle.getInt("red_status");
            nickname = bundle.getString("nickname");
            giftUrl = bundle.getString("giftUrl");
            showGift = bundle.getBoolean("showGif");
            money = bundle.getString("money");
        }
    }

    private void findViews() {
        mHuiXinHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mHuiXinHeader.setTitleColor(getResources().getColor(R.color.white));
        mHuiXinHeader.setLeftDrawable(getResources().getDrawable(R.drawable.back));
        head_iv = (ImageView) findViewById(R.id.head_iv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        sum_tv = (TextView) findViewById(R.id.sum_tv);
        sum_rl = (RelativeLayout) findViewById(R.id.sum_rl);
        tip_tv4 = (TextView) findViewById(R.id.tip_tv4);
        tip_tv2 = (TextView) findViewById(R.id.tip_tv2);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
        received_tip_tv = (TextView) findViewById(R.id.received_tip_tv);
        listview = (ListView) findViewById(R.id.listview);
        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        mHuiXinHeader.setDZHBackgroundColor(R.color.color_red_D2553D);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.anim_folow_view);
        bt_bind = (Button) findViewById(R.id.bt_bind);
    }

    /**
     * These texts may be replaced later by the auth callbacks, which also write to tip_tv2.
     */
    private void initViews() {
        if (type == 0) {//现金
            tip_tv4.setText("元");
            tip_tv2.setText("钱已存至绑定的支付宝账号");
        } else if (type == 1) {//积分
            tip_tv4.setText("积分");
            tip_tv2.setText("积分已存入余额");
        }
        ImageLoaderManager.getInstance().displayImage(faceurl, head_iv, R.drawable.icon);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // The header style is built from bit flags. The points type adds 16384 and a subtitle to
        // the cash style; any other type sets no style or title.
        if (type == 0) {
            titleConfig.style = 32 | 8;
            titleConfig.title = "慧信红包";
        } else if (type == 1) {
            titleConfig.style = 32 | 8 | 16384;
            titleConfig.title = "积分红包";
            titleConfig.subTitle = "积分明细";
        }
        titleConfig.listener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Only the child tagged 0 closes the screen. Other tags do nothing, but the click
                // is still reported as handled by returning true.
                int p = (Integer) v.getTag();
                switch (p) {
                    case 0:
                        finish();
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {

    }


    /**
     * Plays the Lottie gift animation for the id that getData chose from the money extra.
     */
    public void playgift(int id) {
        GiftDownloadManager.playLottie(lottieAnimationView, id);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).enable(true).apply();
    }

}
