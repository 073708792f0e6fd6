/*
 * Shows one group gathering (a split bill) to the logged-in user, and lets them pay their share
 * or, if they started it, remind the members who have not paid. init wires the views and reads the
 * group id, title, gathering number and initiator from the intent extras. getData then asks
 * RedEnvelopeManager for the gathering status, and its callback fills mVariousList and the running
 * totals, refreshes the adapter and calls setData. setData chooses the initiator layout or the
 * payer layout. The pay button requests payment and on success posts a group message through
 * sendPaidMessage, while the notice link posts an @-mention reminder through sendNoticeMessage.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.tencent.im.bean.GroupReceiptsBean;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupReceiptsPayActivity extends BaseActivity implements HuiXinHeader.OnChildClickedListener, HuiXinHeader.TitleCreator {
    private String TAG = GroupReceiptsPayActivity.class.getSimpleName();
    private HuiXinHeader mHuiXinHeader;
    private RedEnvelopeManager redEnvelopeManager;

    private TextView tvBill;//账单
    private TextView tvBillUser;//账单用户
    private TextView tvPay;//支付金额
    private Button btPay;//支付按钮
    private TextView tvUnpayNum;//未付款人数
    private RecyclerView recyclerView;//列表
    private CircleImageView iv_avatar;
    private TextView tvNotice;//通知所有人付款

    private MyAdapter mAdapter;// 适配器
    private ArrayList<GroupReceiptsBean> mVariousList;//多人付款条目

    private String groupId;//群ID
    private String title;
    /**
     * sum, needSum, hasGetSum and unPayNum start at zero and are only ever added to, so they hold
     * correct totals only because getData runs once per activity.
     */
    private double sum = 0.0;//总金额
    private double needSum = 0.0;//需要付款金额
    private double hasGetSum = 0.0;//已收款金额
    private int unPayNum = 0;//未付款人数
    /**
     * True when the logged-in user is the gathering's initiator; set in setData and used to choose
     * the layout.
     */
    private boolean containUser = false;
    /**
     * needPayMoney, isPaid, needPay and orderNo describe the logged-in user's own entry, and they
     * keep their defaults when the reply has no such entry.
     */
    private double needPayMoney = 0.0;
    private boolean isPaid = false;
    private boolean needPay = false;
    private String gatheringNo;
    private String orderNo;
    /**
     * Initiator's identifier from the "identifier" extra; it separates the initiator's entry from
     * the payers' entries and is also the name used in the paid message.
     */
    private String sender;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_receipts_pay);

        findView();//找控件
        initData();//加载数据
        initListener();

    }


    private void findView() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.header);
        mHuiXinHeader.create(this, this);

        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvBill = (TextView) findViewById(R.id.tv_bill);
        tvBillUser = (TextView) findViewById(R.id.tv_bill_user);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        btPay = (Button) findViewById(R.id.bt_pay);
        tvUnpayNum = (TextView) findViewById(R.id.tv_unpayNum);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initData() {
        mVariousList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String faceurl = bundle.getString("faceurl");
            ImageLoaderManager.getInstance().displayImage(faceurl, iv_avatar, R.drawable.icon);

            title = bundle.getString("title");
            groupId = bundle.getString("groupId");
            gatheringNo = bundle.getString("gatheringNo");
            sender = bundle.getString("identifier");
        }


        //加载列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MyAdapter();
        recyclerView.setAdapter(mAdapter);

        // The list is attached while still empty, and the adapter is notified once the
        // asynchronous status reply has been parsed.
        getData();
    }

    private void getData() {
        // Kept in a field because the pay button created in setData reuses this manager for the
        // payment request.
        redEnvelopeManager = new RedEnvelopeManager(this);
        redEnvelopeManager.requestGroupGatheringStatus(gatheringNo, new RedEnvelopeManager.GroupGatheringStatusCallBack() {

            @Override
            public void onGroupGatheringStatus(JSONObject json) {
                // Any exception while parsing, including a reply without gatheringList, is caught
                // below, so setData is never reached and the screen keeps its layout defaults.
                try {
                    JSONArray gatheringList = json.optJSONArray("gatheringList");

                    // Example: entries for the initiator 10, A 20 paid (status 1) and B 30 unpaid
                    // (status 0) give sum 60, needSum 50, hasGetSum 20, unPayNum 1, and a list
                    // holding only A and B.
                    for (int i = 0; i < gatheringList.length(); i++) {
                        JSONObject object = gatheringList.optJSONObject(i);
                        String accid = object.optString("payer_act");
                        double money = object.optDouble("money");
                        int status = object.optInt("status");


                        GroupReceiptsBean groupReceiptsBean = new GroupReceiptsBean();
                        groupReceiptsBean.setAccid(accid);
                        groupReceiptsBean.setNickname(object.optString("payer_nick"));
                        groupReceiptsBean.setFaceurl(object.optString("payer_icon"));
                        groupReceiptsBean.setPayCount(money);

                        //账单总金额
                        sum += money;
                        //是否已支付
                        groupReceiptsBean.setPaid(status == 1);

                        // The initiator's own entry adds to sum but is kept out of needSum, the
                        // counters and the list.
                        if (!sender.equals(accid)) {

                            needSum += money;

                            // Only status 0 counts as unpaid and only status 1 counts as paid; any
                            // other status adds to neither.
                            if (status == 0) {
                                unPayNum++;
                            }

                            // The entry that matches the logged-in user supplies the order number
                            // and the amount that the pay button uses.
                            if (UserManager.getInstance().getUserName().equals(accid)) {
                                if (status == 1) {
                                    //已付款
                                    isPaid = true;
                                }
                                orderNo = object.optString("order_no");
                                //需要支付金额
                                needPayMoney = money;
                                needPay = true;
                            }
                            if (status == 1) {
                                //已收款
                                hasGetSum += money;
                            }

                            mVariousList.add(groupReceiptsBean);
                        }


                    }

                    mAdapter.notifyDataSetChanged();

                    setData();//设置数据
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        // The amounts are printed through string concatenation of doubles, so 60 appears as
        // "60.0".
        tvBill.setText(getString(R.string.group_receipts_bill_various, title, "" + sum, "" + needSum));
        tvUnpayNum.setText(getString(R.string.group_receipts_unpay_num, "" + unPayNum));

        // The initiator sees collection progress, and everyone else sees their own share.
        if (sender.equals(UserManager.getInstance().getUserName())) {
            containUser = true;
        }

        if (containUser) {

            // The comparisons are exact on doubles. With needSum 50: hasGetSum 20 shows "已收20.0元"
            // and the notice link; 50 shows "已收齐" and hides the link; 0 leaves the link as the
            // layout set it.
            if (hasGetSum == 0) {
                //还没付款
                tvPay.setText("暂未收到付款");
            } else if (needSum == hasGetSum) {
                tvPay.setText("已收齐");
                tvNotice.setVisibility(View.GONE);
            } else {
                tvPay.setText("已收" + hasGetSum + "元");
                tvNotice.setVisibility(View.VISIBLE);
            }
            // The initiator does not pay here, so the button and the user line are hidden.
            btPay.setVisibility(View.GONE);
            tvBillUser.setVisibility(View.INVISIBLE);

        } else {
            tvNotice.setVisibility(View.GONE);

            // For a payer, the pay button appears only when the user has not paid and needPay is
            // true. orderNo is then whatever the last matching entry set.
            if (isPaid) {
                //已付款
                tvBillUser.setVisibility(View.INVISIBLE);
                btPay.setVisibility(View.GONE);
                // Shows the amount from the user's own entry, for example "已支付20.0元".
                tvPay.setText("已支付" + needPayMoney + "元");
            } else {
                tvBillUser.setVisibility(View.VISIBLE);
                if (!needPay) {
                    //无需付款
                    tvPay.setText("你无需支付");
                } else {
                    //需要付款
                    tvPay.setText("¥" + needPayMoney);
                }
                btPay.setVisibility(needPay ? View.VISIBLE : View.GONE);
                btPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //支付
                        redEnvelopeManager.requestGroupGatheringOrderPayment(orderNo, new RedEnvelopeManager.UserPayCallBack() {
                            @Override
                            public void onPaySuccess(String redName, String imageUrl, String money, String redType) {
                                //发消息
                                sendPaidMessage();

                                finish();
                            }

                            @Override
                            public void onPayFailed(String code, String message) {
                            }
                        });

                    }
                });

            }
        }


    }

    private void initListener() {
        // The link is wired up front, but setData shows it only to an initiator whose collection
        // is partial.
        tvNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(GroupReceiptsPayActivity.this, R.style.AlertDialogCustom).create();
                dialog.setTitle("发送公开提醒");
                dialog.setMessage("你将在聊天里发送一条公开消息，所有未付款的朋友将收到一次@提醒(不可撤回)");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //发消息
                        sendNoticeMessage();

                        dialog.dismiss();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    private void sendNoticeMessage() {
        StringBuilder sb = new StringBuilder();
        // Only unpaid payers are @-mentioned. mVariousList holds all non-initiator entries
        // regardless of status, so paid ones are skipped.
        for (GroupReceiptsBean bean : mVariousList) {
            if (bean.isPaid()) continue;
            // Nicknames come from the UserInfo profiles. Example: unpaid A and B give "@A @B
            // 你有一笔未支付的群收款".
            sb.append("@" + UserInfo.getInstance().getProfile(bean.getAccid()).getNickName() + " ");
        }
        sb.append("你有一笔未支付的群收款");
        final TextMessage message = new TextMessage(sb.toString());

        // Sent to the group conversation groupId. On success the same message goes to MessageEvent
        // and a toast confirms it; errors are only logged.
        TIMManager.getInstance().getConversation(
                TIMConversationType.Group,    //会话类型：群组
                groupId)    //群ID
                .sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {//发送消息回调
                    @Override
                    public void onError(int code, String desc) {
                        Log.d(TAG, "error:" + code + ",s:" + desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                        Log.d(TAG, "success:" + msg);
                        MessageEvent.getInstance().onNewMessage(message.getMessage());
                        showShortToast("付款提醒发送成功");
                    }
                });
    }

    private void sendPaidMessage() {
        // The text names the initiator by identifier, not by nickname.
        final TextMessage message = new TextMessage("你支付了" + sender + "发起的群收款");
        // The send is asynchronous, and the caller finishes the activity right after starting it,
        // so this callback may run after the screen has closed.
        TIMManager.getInstance().getConversation(
                TIMConversationType.Group,    //会话类型：群组
                groupId)    //群ID
                .sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {//发送消息回调
                    @Override
                    public void onError(int code, String desc) {
                        Log.d(TAG, "error:" + code + ",s:" + desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                        Log.d(TAG, "success:" + msg);
                        MessageEvent.getInstance().onNewMessage(message.getMessage());
                    }
                });
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects mTitleOb) {
        // The style value is passed through as is; setting mListener to this routes header clicks
        // into OnChildClick.
        mTitleOb.style = 40;
        mTitleOb.mListener = this;
        mTitleOb.mTitle = getResources().getString(R.string.group_receipts);
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);

        mHuiXinHeader.changeLookFace(colorScheme);
    }


    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 closes the screen and every other tag is ignored; the method returns false in all
        // cases.
        int tag = (Integer) view.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void getTitle(HuiXinHeader view) {

    }


    /**
     * Binds straight from mVariousList, so the list is changed only inside the status callback,
     * before notifyDataSetChanged.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_recepts_peron, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            GroupReceiptsBean bean = mVariousList.get(position);

            // Null entries are skipped, so their recycled rows keep whatever they showed before.
            if (bean == null) return;
            holder.tvName.setText(UserInfo.getInstance().getProfile(bean.getAccid()).getNickName());

            holder.tvPaid.setVisibility(View.VISIBLE);
            String str = "";
            if (bean.isPaid()) {
                str += "已";
            } else {
                str += "待";
            }
            // Example: a paid 20.0 share reads "已支付20.0元", and an unpaid 30.0 share reads
            // "待支付30.0元".
            str += "支付" + bean.getPayCount() + "元";
            holder.tvPaid.setText(str);


            // The avatar URL is built from the account id through CommonUtils.getAvatar.
            ImageLoaderManager.getInstance().displayImage(CommonUtils.getAvatar(bean.getAccid()),
                    holder.ivAvatar, R.drawable.nim_avatar_default);
        }

        @Override
        public int getItemCount() {
            return mVariousList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private CircleImageView ivAvatar;   //头像
            private TextView tvName;    //昵称
            private TextView tvPaid;    //支付状态及金额

            public ViewHolder(View itemView) {
                super(itemView);

                ivAvatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvPaid = (TextView) itemView.findViewById(R.id.tv_paid);
            }
        }
    }
}
