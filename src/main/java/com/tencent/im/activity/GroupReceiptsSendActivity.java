/*
 * Screen for starting a group collection in an IM group, in one of two modes chosen by
 * isPerCapita. In the per-head mode a typed total is split evenly over a member list. In the
 * per-person mode amounts come back from a separate picker screen. At start it loads the group's
 * members and its face and name through the IM SDK, while the text watcher and picker results keep
 * perNum, perMoney, tvSum and the start button in step. Pressing start posts the payer list to
 * RedEnvelopeManager, and a returned gathering number opens a confirm dialog whose send action
 * posts a custom message to the group conversation and closes the screen.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.tencent.im.attachment.RedPacketAttachment;
import com.tencent.im.bean.GroupReceiptsBean;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群收款发送界面
 */

public class GroupReceiptsSendActivity extends BaseActivity implements HuiXinHeader.OnChildClickedListener, HuiXinHeader.TitleCreator {

    /**
     * Extra key under which the member picker returns the chosen account list, read in
     * onActivityResult.
     */
    public static final String RESULT_DATA = "RESULT_DATA";
    public static final int REQUEST_CODE_SELECT_TEAM_MEMBER = 0;  // 选择群成员
    public static final int REQUEST_CODE_SELECT_VARIOUS = 1;      // 按人填金额

    /**
     * Selects the data used on send: true uses mGroupMemberList with perMoney and the typed total,
     * false uses mVariousList with noPerCapitaSum.
     */
    private boolean isPerCapita = true;                  // 是否按人均

    private String groupId;
    /**
     * Set only from a non-empty "gatheringNo" in the collection request reply, and copied into the
     * sent message.
     */
    private String gatheringNo;                          // 群收款流水号
    private ArrayList<String> mGroupMemberList;
    private ArrayList<GroupReceiptsBean> mVariousList;
    private String faceUrl, groupName;                   // 弹框接收人信息
    /**
     * Typed total divided by perNum, rounded half-up to two places; stays null until a valid
     * amount and a non-zero member count have both been seen.
     */
    private Float perMoney;                              // 人均模式下的金额

    private TextView tvNum, tvMode, tvSum, tvVariousNum;                            // 群成员数,收款方式,收款金额,按人填金额人数
    private EditText etMoney, etBlessing;                // 金额,祝福语
    private Button btStart;                              // 发起收款
    private RelativeLayout rl_sum, rlReceivers, rl_various;                 // 单个金额,接收人, 按人填金额
    private HuiXinHeader mHuiXinHeader;

    /**
     * Divisor for the per-head split; stays 0 until members load or a member pick returns, and 0
     * keeps the start button disabled.
     */
    private int perNum;

    private String TAG = GroupReceiptsSendActivity.class.getSimpleName();
    /**
     * Total returned by the per-person picker as "selectedSum"; sent as the pay sum when not in
     * per-head mode.
     */
    private String noPerCapitaSum;
    /**
     * Guards against stacking one more divider on the shared RecyclerView each time per-person
     * results return.
     */
    private boolean variousDividerAdded;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_receipts_send);

        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.header);
        mHuiXinHeader.create(this, this);

        groupId = getIntent().getStringExtra("groupId");  // 群id
        tvNum = (TextView) findViewById(R.id.rp_num_tv);
        etMoney = (EditText) findViewById(R.id.et_money);
        etBlessing = (EditText) findViewById(R.id.blessings_et);
        btStart = (Button) findViewById(R.id.bt_start);

        tvMode = (TextView) findViewById(R.id.tv_mode);      // 收款方式
        // Starts disabled and dimmed; 102 of 255 is 40% opacity, the value used everywhere for the
        // off state, with 255 for on.
        btStart.setEnabled(false);
        btStart.getBackground().setAlpha(102);
        rl_sum = (RelativeLayout) findViewById(R.id.rl_sum);
        rl_various = (RelativeLayout) findViewById(R.id.rl_various);
        rlReceivers = (RelativeLayout) findViewById(R.id.rl_receivers);
        tvSum = (TextView) findViewById(R.id.sum_tv);
        tvVariousNum = (TextView) findViewById(R.id.tv_various_num);

        // Two fixed prompts for the mode line; each is 15 characters long, and only its trailing
        // "change to" phrase is made clickable.
        final SpannableString tSSPerCount = new SpannableString("当前为人均模式，改为按人填金额");
        final SpannableString tSSPerson = new SpannableString("当前为按人填金额，改为人均模式");

        tSSPerCount.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The same span object is attached to both prompts, so a tap on either text flips
                // the mode and swaps which prompt is shown.
                isPerCapita = !isPerCapita;
                if (isPerCapita) {
                    rl_sum.setVisibility(View.VISIBLE);
                    rlReceivers.setVisibility(View.VISIBLE);
                    rl_various.setVisibility(View.GONE);
                    // The typed amount is checked again, so the button follows this mode.
                    etMoney.setText(etMoney.getText().toString());
                    // setText puts the cursor at the start, so it is moved back to the end of the
                    // amount.
                    etMoney.setSelection(etMoney.length());

                    // 15 minus 7 gives 8, so the span covers the last seven characters, the phrase
                    // that switches to per-person amounts.
                    tSSPerCount.setSpan(this, ("当前为人均模式，改为按人填金额").length() - 7, ("当前为人均模式，改为按人填金额").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvMode.setMovementMethod(LinkMovementMethod.getInstance());
                    tvMode.setText(tSSPerCount);
                } else {
                    rl_sum.setVisibility(View.GONE);
                    rl_various.setVisibility(View.VISIBLE);
                    rlReceivers.setVisibility(View.GONE);
                    boolean hasVarious = mVariousList != null && !mVariousList.isEmpty();
                    // The per-person mode can start only once the picker has returned at least one
                    // payer, whatever amount is typed.
                    btStart.setEnabled(hasVarious);
                    btStart.getBackground().setAlpha(hasVarious ? 255 : 102);

                    // 15 minus 6 gives 9, so the span covers the last six characters, the phrase
                    // that switches back to the per-head mode.
                    tSSPerson.setSpan(this, ("当前为按人填金额，改为人均模式").length() - 6, ("当前为按人填金额，改为人均模式").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvMode.setMovementMethod(LinkMovementMethod.getInstance());
                    tvMode.setText(tSSPerson);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the clickable phrase in the app's link blue and without the default
                // underline.
                ds.setColor(getResources().getColor(R.color.point_blue)); // 设置文字颜色
                ds.setUnderlineText(false);    // 去除下划线

            }
        }, ("当前为人均模式，改为按人填金额").length() - 7, ("当前为人均模式，改为按人填金额").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the TextView.
        tvMode.setMovementMethod(LinkMovementMethod.getInstance());
        tvMode.setText(tSSPerCount);

        // Both loaders start asynchronous requests; the listeners are attached right after, so
        // typing can happen before the member count is known.
        initData();

        initListener();
    }

    private void initData() {


        // Starts empty so the mode toggle and the send path never see null before the per-person
        // picker returns.
        mVariousList = new ArrayList<>();

        // 获取群成员
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {

                // Replaced with a fresh list on every reply, holding each member's account id in
                // reply order.
                mGroupMemberList = new ArrayList<>();
                if (timGroupMemberInfos != null) {
                    // Shows the member count through a formatted string resource; a member pick
                    // later replaces it with the bare count.
                    tvNum.setText(getString(R.string.group_receipts_num, timGroupMemberInfos.size() + ""));
                    for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                        String user = info.getUser();
                        mGroupMemberList.add(user);
                    }
                    perNum = timGroupMemberInfos.size();
                    // An amount typed before the members arrived is checked and divided again.
                    if (!TextUtils.isEmpty(etMoney.getText())) {
                        etMoney.setText(etMoney.getText().toString());
                        etMoney.setSelection(etMoney.length());
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                // On failure the list is left empty rather than null and perNum stays 0, so the
                // amount check keeps the button off.
                mGroupMemberList = new ArrayList<>();

            }
        });

        // 获取群信息(弹框用)
        List<String> groups = new ArrayList<>();
        groups.add(groupId);
        TIMGroupManager.getInstance().getGroupInfo(groups, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {

                // Only one group id was requested, so its details are the first entry; the face
                // and name feed the confirm dialog.
                TIMGroupDetailInfo info = timGroupDetailInfoResults.get(0);
                faceUrl = info.getFaceUrl();
                groupName = info.getGroupName();

            }

            @Override
            public void onError(int i, String s) {
            }
        });

    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     * .
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     * @throws IllegalAccessException scale小于0时
     */
    public static double div(double v1, double v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException(
                    "精确度不能小于0");
        }
        // Going through Double.toString builds the decimal from the printed value, not the exact
        // binary double; e.g. div(10, 3, 2) gives 3.33 and div(2, 3, 2) gives 0.67.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Throws ArithmeticException from BigDecimal when v2 is zero.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void initListener() {
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty, lone "." or zero amount, or a member count of 0, keeps the button
                // disabled. Any other value enables it and recomputes the per-head amount.
                if (TextUtils.isEmpty(s) || ".".equals(s.toString()) || Double.valueOf(s.toString()) == 0 || perNum == 0) {
                    btStart.setEnabled(false);
                    btStart.getBackground().setAlpha(102);
                } else {
                    btStart.setEnabled(true);
                    btStart.getBackground().setAlpha(255);
                    // Example: "10" with 3 members gives 3.333…, rounded half-up to 3.33 for
                    // perMoney and the sum label; "0.005" with one member becomes 0.01.
                    BigDecimal bigDecimal = new BigDecimal(s.toString());
                    BigDecimal perNumBig = new BigDecimal(perNum);
                    perMoney = bigDecimal.divide(perNumBig, 2, BigDecimal.ROUND_HALF_UP).floatValue();
                    tvSum.setText(String.valueOf(perMoney));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //设置按人填金额
        rl_various.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker gets the group id and returns "selectedList" and "selectedSum" under
                // REQUEST_CODE_SELECT_VARIOUS.
                Intent intent = new Intent(GroupReceiptsSendActivity.this, GroupReceiptsPersonActivity.class);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, REQUEST_CODE_SELECT_VARIOUS);
            }
        });

        rlReceivers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {        // 选择群成员

                IMContactSelectActivity.Option option = new IMContactSelectActivity.Option();
                option.type = IMContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                option.teamId = groupId;
                option.title = "群成员";
                // The current member list is passed as pre-selected, so the picker opens with the
                // members that would be charged now.
                option.alreadySelectedAccounts = mGroupMemberList;
                IMContactSelectActivity.startActivityForResult(GroupReceiptsSendActivity.this,
                        option, REQUEST_CODE_SELECT_TEAM_MEMBER, 3);

            }
        });

        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 发起群收款
                // Hides the keyboard before the network request and the dialog that may follow.
                CommonUtils.hideSoftInput(GroupReceiptsSendActivity.this, etMoney);

                RedEnvelopeManager manager = null;
                try {
                    manager = new RedEnvelopeManager(GroupReceiptsSendActivity.this);
                    final String teamId = groupId;
                    // The requester's display name is their nickname within this group, looked up
                    // from the logged-in user name.
                    final String actid = CommonUtils.getNickname(UserManager.getInstance().getUserName(), groupId);
                    // In per-head mode the raw typed total is sent, not the rounded per-head
                    // figure; otherwise the picker's total is sent.
                    final String paySum = isPerCapita ? etMoney.getText().toString() : noPerCapitaSum;
                    // An empty blessing falls back to the hint text shown in the field.
                    final String note = TextUtils.isEmpty(etBlessing.getText().toString()) ? etBlessing.getHint().toString() : etBlessing.getText().toString();

                    JSONArray members = new JSONArray();
                    int rpSum;
                    if (isPerCapita) {
                        // The payer count matches the number of JSON items built below for the
                        // chosen mode.
                        rpSum = mGroupMemberList.size();
                        for (String accid : mGroupMemberList) {
                            JSONObject item = new JSONObject();
                            item.put("payer_act", accid);
                            item.put("payer_nick", CommonUtils.getNickname(accid, groupId));
                            // Every payer in per-head mode gets the same rounded amount, e.g. 3.33
                            // each for a total of 10 over three members.
                            item.put("money", perMoney + "");
                            members.put(item);
                        }
                    } else {
                        rpSum = mVariousList.size();
                        for (GroupReceiptsBean bean : mVariousList) {
                            JSONObject item = new JSONObject();
                            item.put("payer_act", bean.getAccid());
                            item.put("payer_nick", CommonUtils.getNickname(bean.getAccid(), groupId));
                            item.put("money", bean.getPayCount() + "");
                            members.put(item);
                        }
                    }
                    manager.requestGroupGathering(actid, rpSum, paySum, note, members, teamId, new RedEnvelopeManager.GroupGatheringCallBack() {
                        @Override
                        public void onGroupGathering(JSONObject jsonObject) {
                            // Only a reply carrying a non-empty gathering number leads on to the
                            // dialog; any other reply ends the flow silently.
                            if (jsonObject != null) {
                                String rpNo = jsonObject.optString("gatheringNo");
                                if (!TextUtils.isEmpty(rpNo)) {
                                    gatheringNo = jsonObject.optString("gatheringNo");
                                    showPopDialog();
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 弹框
    private void showPopDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom).create();

        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.layout_group_receipts_dialog, null);
        CircleImageView ivImg = (CircleImageView) layout.findViewById(R.id.iv_img);
        TextView tvName = (TextView) layout.findViewById(R.id.tv_title);
        // Uses the face and name from the group info request; they stay null if that request
        // failed or has not returned, and the default icon is the placeholder.
        ImageLoaderManager.getInstance().displayImage(faceUrl, ivImg, R.drawable.icon);
        tvName.setText(groupName);

        dialog.setView(layout);
        dialog.show();
        layout.findViewById(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message send is asynchronous, so the toast and finish() run without waiting
                // for its callback.
                sendReceptsMessage();
                showShortToast("发送成功");
                dialog.dismiss();
                finish();
            }
        });

        layout.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog, leaving the screen and gatheringNo as they are,
                // so start can be pressed again.
                dialog.dismiss();
            }
        });
    }

    // 发送收款消息
    private void sendReceptsMessage() {
        RedPacketAttachment redPacketAttachment = new RedPacketAttachment();
        redPacketAttachment.setRpType(42);
        redPacketAttachment.setRpTitle("活动账单");
        redPacketAttachment.setRpContent("查看红包");
        // Every account in mGroupMemberList is listed in the message, in both modes.
        redPacketAttachment.setRpUsers(mGroupMemberList);
        // The label holds the per-head amount in per-head mode and the picker's total in
        // per-person mode, so the message amount follows the mode.
        String rpamout = tvSum.getText().toString();
        redPacketAttachment.setRpAmount(rpamout);
        redPacketAttachment.setPerCapita(isPerCapita);
        redPacketAttachment.setGatheringNo(gatheringNo);
        // 如果是人均模式，所有成员等于实际领取
        if (isPerCapita) {
            for (String user : mGroupMemberList) {
                GroupReceiptsBean bean = new GroupReceiptsBean();
                bean.setAccid(user);
                bean.setPayCount(perMoney.floatValue());
                mVariousList.add(bean);
            }
        }
        redPacketAttachment.setGroupId(groupId);
        redPacketAttachment.setGatheringNo(gatheringNo);
        // Wraps the attachment as a red-envelope custom message and sends it to the group
        // conversation named by groupId.
        final CustomMessage message = new CustomMessage(CustomMessage.Type.RED_ENVELOPE, redPacketAttachment);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId)
                .sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.d(TAG, "error:" + code + ",s:" + desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        Log.d(TAG, "success:" + timMessage);
                        // After the server accepts it, the message is published to the local
                        // message event bus so open chat views show it.
                        MessageEvent.getInstance().onNewMessage(message.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Cancelled pickers change nothing; both result paths expect a non-null data Intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_TEAM_MEMBER) { // 返回选择的群成员
                mGroupMemberList = data.getStringArrayListExtra(RESULT_DATA);
                // Replaces the formatted count from initData with the bare number of picked
                // members.
                tvNum.setText(mGroupMemberList.size() + "");
                perNum = mGroupMemberList.size();
                // 如果不为0 人数变动应刷新金额
                String money = etMoney.getText().toString();
                // Same validity rules as the text watcher; the sum label is reset to "0.0" so no
                // stale per-head amount remains.
                if (TextUtils.isEmpty(money) || ".".equals(money) || Double.valueOf(money) == 0 || perNum == 0) {
                    tvSum.setText("0.0");
                    btStart.setEnabled(false);
                    btStart.getBackground().setAlpha(102);
                } else {

                    BigDecimal bigDecimal = new BigDecimal(money);
                    // Recomputed here because the text has not changed; e.g. 10 over 4 picked
                    // members gives 2.5.
                    perMoney = bigDecimal.divide(new BigDecimal(perNum), 2, BigDecimal.ROUND_HALF_UP).floatValue();
                    tvSum.setText(String.valueOf(perMoney));
                    btStart.setEnabled(true);
                    btStart.getBackground().setAlpha(255);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_VARIOUS) {
                // Picker results are stored even when empty, but the list view and button are
                // refreshed only when at least one payer came back.
                mVariousList = (ArrayList<GroupReceiptsBean>) data.getSerializableExtra("selectedList");
                noPerCapitaSum = data.getStringExtra("selectedSum");
                if (mVariousList != null && mVariousList.size() > 0) {
                    setVariousList(noPerCapitaSum);
                }
            }
        }
    }

    private void setVariousList(String price) {
        tvVariousNum.setText(mVariousList.size() + "人");
        ((TextView) findViewById(R.id.tip_tv)).setText("共向" + mVariousList.size() + "人收");
        // The label shows the picker's total as given, with no rounding.
        tvSum.setText(price);
        btStart.setEnabled(true);
        btStart.getBackground().setAlpha(255);
        findViewById(R.id.rl_various_des).setBackgroundColor(getResources().getColor(R.color.colorF8));
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_various);
        // The layout manager and adapter are set again on every return; only the divider is
        // guarded by the flag.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        if (!variousDividerAdded) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            variousDividerAdded = true;
        }
        // A new adapter over the current list replaces any earlier one.
        mRecyclerView.setAdapter(new MyAdapter(mVariousList));
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Keeps the caller's list by reference; the rows show whatever that list holds when bound.
         */
        private final ArrayList<GroupReceiptsBean> variousList;

        public MyAdapter(ArrayList<GroupReceiptsBean> variousList) {
            this.variousList = variousList;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_recepts_peron_various, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            GroupReceiptsBean bean = variousList.get(position);
            // The row name is the profile nickname looked up by account id, not the id itself.
            holder.tvName.setText(UserInfo.getInstance().getProfile(bean.getAccid()).getNickName());
            // Shows the amount as a float string, e.g. 12.5 for a 12.50 entry.
            holder.tvPaid.setText(String.valueOf(bean.getPayCount()));
        }

        @Override
        public int getItemCount() {
            return variousList.size();
        }

        /**
         * Caches the two row text views so binding does not search the row layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvName;
            private TextView tvPaid;

            public ViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvPaid = (TextView) view.findViewById(R.id.tv_paid);
            }
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // The header reports which child was tapped through its tag; tag 0 closes the screen, and
        // all other taps are ignored.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    protected void changeLookFace(ColorScheme newColorScheme) {
        super.changeLookFace(newColorScheme);
        // Passes the new color scheme to the header, which the base class does not restyle here.
        mHuiXinHeader.changeLookFace(newColorScheme);
    }

    @Override
    public void getTitle(HuiXinHeader mHuiXinHeader) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        // The header style, listener and title are read by HuiXinHeader.create in init; setting
        // the listener routes header taps to OnChildClick.
        titleObjects.style = 40;
        titleObjects.mListener = this;
        titleObjects.mTitle = getResources().getString(R.string.group_receipts);
    }
}
