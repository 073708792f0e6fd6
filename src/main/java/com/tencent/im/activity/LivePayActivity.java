/*
 * Shows a pay screen that must be passed before entering a host's live room, and charges either
 * coins or a red-envelope payment. The launch intent sets the mode: type 999 selects coins, and
 * any other type goes to RedEnvelopeManager with that type passed on. initData fills in the host
 * name, avatar and room introduction asynchronously and wires up the pay button. In coin mode a
 * confirmation dialog leads to doCoin; otherwise doPay requests the payment directly. Both success
 * paths either return RESULT_OK to the caller or open the live room, then close this screen.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.tencent.im.activity.personalhome.CheckUserAccountUtil;
import com.tencent.im.live.LiveEndActivity;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LivePayActivity extends BaseActivity {

    private TextView name_tv,tip_tv,tv_des;
    private CircleImageView head_iv;
    private Button bt_pay;

    /**
     * Set once from the launch intent in initData and read later by the click handler and the
     * payment callbacks.
     */
    private String hostId,roomId,groupId,money,goodsInfo;
    private int type;
    /**
     * Read from the "isLiveListPay" extra, which is false when absent; when true, a successful
     * payment returns RESULT_OK instead of opening the room.
     */
    private boolean isLiveListPay;//是否直播列表页付费
    /**
     * The initial true is always overwritten in initData from the type extra.
     */
    private boolean isCoins = true;//是否为金币开通

    /**
     * Packs every argument into the intent extras that initData reads back; it does not put
     * "isLiveListPay", so launches through here take the open-the-room path on success.
     */
    public static void startActivity(Context context,String hostId,String roomId,String groupId,int type,String money,String goodsInfo) {
        Intent intent = new Intent();
        intent.setClass(context, LivePayActivity.class);
        intent.putExtra("hostId",hostId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("type", type);
        intent.putExtra("money", money);
        intent.putExtra("goodsInfo", goodsInfo);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_pay);
        initView();
        initData();
    }

    private void initView() {
        name_tv = findViewById(R.id.name_tv);
        head_iv = findViewById(R.id.head_iv);
        tip_tv = findViewById(R.id.tip_tv);
        bt_pay = findViewById(R.id.bt_pay);
        tv_des = findViewById(R.id.tv_des);
    }

    private void initData() {
        Intent intent = this.getIntent();
        hostId = intent.getStringExtra("hostId");
        roomId = intent.getStringExtra("roomId");
        groupId = intent.getStringExtra("groupId");
        type = intent.getIntExtra("type",0);
        // For example, type 999 gives isCoins true and a coin deduction; type 0, the default when
        // the extra is missing, gives a red-envelope payment of that type.
        isCoins = type == 999;
        money = intent.getStringExtra("money");
        goodsInfo = intent.getStringExtra("goodsInfo");
        isLiveListPay = intent.getBooleanExtra("isLiveListPay",false);
        // The same description string gets the unit word for coins ("金币") or red envelopes ("红包").
        tv_des.setText(getString(R.string.live_pay_des,isCoins?"金币":"红包"));
        String t = isCoins?getString(R.string.live_pay_coins,money):getString(R.string.live_pay,money);
        SpannableString spannable = new SpannableString(t);
        // Colors money.length()+1 characters starting at index 3; for money "10" that is indices 3
        // to 5, since the end 6 is exclusive. This relies on the formatted string putting the
        // amount at that position.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_live_pay_header_background)),3,3+1+money.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bt_pay.setText(spannable);
        String icon = CommonUtils.getAvatar(hostId);
        ImageLoaderManager.getInstance().displayImage(icon, head_iv, R.drawable.nim_avatar_default);
        // The nickname arrives asynchronously; on failure the name view keeps its layout text.
        new CheckUserAccountUtil().check(hostId, new CheckUserAccountUtil.Callback() {
            @Override
            public void onCallback(boolean success, String account, int certification, String nickName, String sex, int newsType) {
                if(success){
                    name_tv.setText(nickName);
                }
            }
        });
        // The group lookup uses roomId, not groupId, and shows the first result's introduction;
        // errors are ignored and leave tip_tv unchanged.
        ArrayList<String> list = new ArrayList<>();
        list.add(roomId);
        TIMGroupManager.getInstance().getGroupInfo(list, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {}

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                if(timGroupDetailInfoResults!=null && timGroupDetailInfoResults.size()>0){
                    String name = timGroupDetailInfoResults.get(0).getGroupIntroduction();
                    tip_tv.setText(getString(R.string.live_name,name));
                }
            }
        });
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so a single press cannot start two payments.
                if (!CommonUtils.isFastClick()) {
                    if(isCoins){
                        showCoinsAlert(1,getString(R.string.live_pay_coins_confirm,money));
                    }else{
                        doPay();
                    }
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * type 1 confirms a coin deduction; any other type sends the user to the coin recharge page.
     * Cancel only dismisses the dialog.
     */
    private void showCoinsAlert(final int type,String desc){
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle(desc);
        dialog.setConfirm("确认",new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if(type == 1){
                    doCoin();
                }else{
                    LinkageJumpUtil.gotoPageAdv(NetworkConfig.COIN_RECHARGE_URL,LivePayActivity.this,"",null);
                }
            }
        });
        dialog.setCancel("取消",new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.show(LivePayActivity.this);
    }

    private void doCoin(){
        // The deduction is keyed by roomId; success is handled the same way as a successful
        // red-envelope payment.
        LiveManager.getInstance(LivePayActivity.this).coinDeduct(roomId, new LiveManager.OnCoinDeductListener() {
            @Override
            public void onCoinDeduct(JSONObject json) {
                if(isLiveListPay){
                    setResult(Activity.RESULT_OK);
                }else{
                    goToLiveActivity();
                }
                finish();
            }


            @Override
            public void onCoinDeductFailed(JSONObject json) {
                // A null failure payload is ignored silently. desc stays "" when there is no
                // "Result" object, so the toast or dialog can be empty.
                if(json!=null){
                    JSONObject ret = json.optJSONObject("Result");
                    String desc = "";
                    if(ret!=null){
                        desc = ret.optString("desc");
                    }
                    int code = json.optInt("Code");
                    switch (code){
                        // Code 1 replaces this screen with the live-end screen for the same host.
                        case 1:
                            Intent intent1 = new Intent(LivePayActivity.this,LiveEndActivity.class);
                            intent1.putExtra("hostId", hostId);
                            startActivity(intent1);
                            finish();
                            break;
                        // Code 1006 reuses the alert with type 2, so confirming it opens the
                        // recharge page instead of retrying the deduction.
                        case 1006:
                            showCoinsAlert(2,desc);
                            break;
                        // Any other code only shows the server's description, and the screen stays
                        // open for another try.
                        default:
                            CommonUtils.showShortToast(LivePayActivity.this,desc);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Pays the host through a single payee entry holding the host's account, the nickname resolved
     * within groupId, and the avatar.
     */
    private void doPay(){
        RedEnvelopeManager.UserPayCallBack callBack = new RedEnvelopeManager.UserPayCallBack() {

            @Override
            public void onPaySuccess(String ref_id, String trans_id, String pay_channel, String pay_message) {
                Log.d("RedEnvelopeManager", "直播付费成功");
                if(isLiveListPay){
                    setResult(Activity.RESULT_OK);
                }else{
                    goToLiveActivity();
                }
                finish();
            }

            @Override
            public void onPayFailed(String code, String message) {
                // A failure is only logged; the screen stays open so the user can press pay again.
                Log.d("RedEnvelopeManager", "直播付费失败");
            }
        };
        RedEnvelopeManager redEnvelopeManager  = new RedEnvelopeManager(this);
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("payee_act", hostId);
            obj.put("payee_nick", CommonUtils.getNickname(hostId,groupId));
            obj.put("payee_icon", CommonUtils.getAvatar(hostId));
            jsonArray.put(obj);
            // If building the payee JSON throws, this call is skipped and nothing is shown to the
            // user.
            redEnvelopeManager.requestUserPay(type, money,1, "红包-直播付费", jsonArray, "", "", "", goodsInfo,callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters the room using the room, host and group ids from the launch intent.
     */
    private void goToLiveActivity(){
        LiveEnterManager.getInstance().goToLive(this, roomId, hostId, groupId);
    }
}
