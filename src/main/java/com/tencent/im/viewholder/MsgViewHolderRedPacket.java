/*
 * Renders a chat message carrying a red packet attachment and handles taps on it. The attachment
 * can be a personal, exclusive, lucky-draw, gift or group-receipt packet. bindContentView fills
 * either the sent-side or the received-side bubble from the attachment, dims the bubble when the
 * message's CustomInt is 1, and starts an authorization check in the background. A tap either
 * opens the group-receipt payment screen or runs grabRedPacket, which waits for or reuses the auth
 * result, queries the packet's status, and then picks between the grab dialog shown by the
 * container's proxy and the details screen. A successful grab marks the message read, posts an
 * "opened" notice into the conversation and opens the details screen. The sender name, face URL,
 * identifier, type and user list captured in onItemClick are read by these later asynchronous
 * steps, so they must be set before the callbacks run.
 */
package com.tencent.im.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.google.gson.Gson;
import com.tencent.im.activity.GroupReceiptsPayActivity;
import com.tencent.im.activity.RPReceivedActivity;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.attachment.RedPacketAttachment;
import com.tencent.im.attachment.RedPacketOpenedAttachment;
import com.tencent.im.model.EnvelopItem;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.util.ScreenUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The auth flags are never reset when the holder is bound to another message, so an auth answer
 * received once is reused for every later tap on this holder.
 */
public class MsgViewHolderRedPacket extends MsgViewHolderBase {
    public static final String TAG = "MsgViewHolderRedPacket";


    private TextView sendContentText;

    private TextView sendTitleText;

    private RelativeLayout sendView;

    private TextView revContentText;

    private TextView revTitleText;

    private RelativeLayout revView;

    /**
     * Replaced on each bind from the current message; click handling reads the packet id, request
     * number and type from it.
     */
    private RedPacketAttachment attachment;

    /**
     * Created lazily in initData with the container's activity and kept afterwards; it issues the
     * auth, status and grab requests.
     */
    private RedEnvelopeManager redEnvelopeManager;

    private String mIdentifier;
    private String mFaceUrl;
    private String mSenderName;
    /**
     * True once either auth callback has fired; until then grabRedPacket requests auth again
     * instead of trusting mIsAuth.
     */
    private boolean mIsDoRequestedAuth;
    private boolean mIsAuth;
    /**
     * Message from the most recent onNotAuth, shown in the auth dialog on later taps.
     */
    private String mAuthInfo;
    /**
     * Packet type copied at click time; bindContentView labels 11 personal, 21 exclusive, 22
     * lucky-draw, 31 gift and 42 group receipt.
     */
    private int mRedType;
    private ArrayList<String> mUserList;
    /**
     * redStatus from the last status query; it stays 0 until a query answers and is passed on as
     * red_status to the details screen.
     */
    private int redStatus;
    /**
     * For gift packets this is the rpContent image URL captured while binding; it is only put into
     * the details bundle for type 31.
     */
    private String giftUrl;
    BaseActivity activity;
    /**
     * Time of the last tap in milliseconds, used by onItemClick to drop taps less than 500 ms
     * apart.
     */
    private long mLastClickTime;

    private ImageView iv_red_type_send;
    private ImageView iv_red_type_rev;


    private TextView tv_bri_target_send;
    private TextView tv_bri_target_rev;

    private LinearLayout ll_subscribe_container_send;
    private LinearLayout ll_subscribe_container_rev;

    /**
     * Receives the sub-envelope entries parsed from grab responses in setData.
     */
    private List<EnvelopItem> list = new ArrayList<>();

    public MsgViewHolderRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        // The cast throws ClassCastException if the adapter is not an IMMsgAdapter or its
        // container activity is not a BaseActivity.
        activity = (BaseActivity) ((IMMsgAdapter) this.adapter).getContainer().activity;
    }

    @Override
    protected void inflateContentView() {
        // Each bubble part exists in a send and a receive variant inside red_packet_item; both
        // sets are looked up once, and bindContentView makes only one of them visible.
        sendContentText = findViewById(R.id.tv_bri_mess_send);
        sendTitleText = findViewById(R.id.tv_bri_name_send);
        sendView = findViewById(R.id.bri_send);
        revContentText = findViewById(R.id.tv_bri_mess_rev);
        revTitleText = findViewById(R.id.tv_bri_name_rev);
        revView = findViewById(R.id.bri_rev);

        iv_red_type_send = findViewById(R.id.iv_red_type_send);
        iv_red_type_rev = findViewById(R.id.iv_red_type_rev);

        tv_bri_target_send = findViewById(R.id.tv_bri_target_send);
        ll_subscribe_container_send = findViewById(R.id.ll_subscribe_container_send);

        tv_bri_target_rev = findViewById(R.id.tv_bri_target_rev);
        ll_subscribe_container_rev = findViewById(R.id.ll_subscribe_container_rev);
    }

    @Override
    protected void bindContentView() {
        // The message is assumed to be a CustomMessage; with no attachment the views keep their
        // previous content, but initData still runs below.
        attachment = (RedPacketAttachment) ((CustomMessage) message).getAttachment();
        if (attachment != null) {
            if (!isReceivedMessage()) {
                sendView.setVisibility(View.VISIBLE);
                revView.setVisibility(View.GONE);
                sendContentText.setText(attachment.getRpTitle());
                // The type code chooses the title and icon; a code outside these five leaves the
                // title and icon as set by the message this view showed before.
                switch (attachment.getRpType()) {
                    case 11://个人红包
                        sendTitleText.setText("个人红包");
                        iv_red_type_send.setImageResource(R.drawable.red_packet_rev_qiang);
                        break;
                    case 21://指定红包
                        sendTitleText.setText("专享红包");
                        iv_red_type_send.setImageResource(R.drawable.red_packet_rev_special);
                        break;
                    case 22://拼手气红包
                        sendTitleText.setText("拼手气红包");
                        iv_red_type_send.setImageResource(R.drawable.red_packet_rev_qiang);
                        break;
                    case 31: // 礼物红包
                        sendTitleText.setText("礼物红包");

                        // Gift packets treat rpContent as an image URL loaded through the LRU
                        // cache, and build the content line by feeding title and amount into the
                        // redpacket_gift_title format.
                        DzhLruCache.getInstance(context).displayImage(attachment.getRpContent(), iv_red_type_send);
                        sendContentText.setText(context.getString(R.string.redpacket_gift_title, attachment.getRpTitle(), attachment.getRpAmount()));
                        break;
                    case 42://群收款
                        sendTitleText.setText("活动账单");
                        iv_red_type_send.setImageResource(R.drawable.icon_group_receipts_bill);
                        break;
                }
                DzhLog.debugLog("DZHREDPACKET-------->获取自己发的消息的CustomInt：" + message.getMessageExt().getCustomInt() + "，messageId：" + message.getMessage().getMsgId());
                Log.d(TAG, "获取自己发的消息的CustomInt：" + message.getMessageExt().getCustomInt() + "，messageId：" + message.getMessage().getMsgId());
                // CustomInt 1 is the read mark written by setMessageReaded. The else branch
                // restores full opacity because the view may have last shown a read packet.
                if (message.getMessageExt().getCustomInt() == 1) {
                    sendView.setAlpha(0.5f);
                } else {
                    sendView.setAlpha(1.0f);
                }
                if (attachment.getRpType() == 31) {
                    // Captured here so that a later tap can hand the gift image to the details
                    // screen.
                    giftUrl = attachment.getRpContent();
                    sendView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_packet_bg_gift));
                    tv_bri_target_send.setVisibility(View.GONE);
                    // The avatar row is rebuilt on every bind, so avatars left from a previously
                    // bound message must be removed first.
                    ll_subscribe_container_send.removeAllViews();
                    ll_subscribe_container_send.setVisibility(View.VISIBLE);

                    // Avatars are 20 dp squares with a right margin of 6 raw pixels (setMargins
                    // takes pixels), and all of them share this one LayoutParams object.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(20), ScreenUtil.dip2px(20));
                    lp.setMargins(0, 0, 6, 0);
                    // At most three avatars are added: 5 users give size 3, and 2 users give size
                    // 2.
                    int size = attachment.getRpUsers().size() >= 3 ? 3 : attachment.getRpUsers().size();
                    for (int i = 0; i < size; i++) {

                        String user = attachment.getRpUsers().get(i);
                        // Profiles come from the local UserInfo cache; an uncached user gets an
                        // empty URL, so doLoadImage falls back to the default avatar.
                        TIMUserProfile timUserProfile = UserInfo.getInstance().getProfile(user);
                        String url = "";
                        if (timUserProfile != null) {
                            url = timUserProfile.getFaceUrl();
                        }

                        CircleImageView imageView = new CircleImageView(context);
                        imageView.doLoadImage(url, R.drawable.nim_avatar_default);
                        imageView.setLayoutParams(lp);

                        ll_subscribe_container_send.addView(imageView);
                    }

                    TextView textView = new TextView(context);

                    textView.setTextColor(context.getResources().getColor(R.color.color_rp_gift_sub));
                    textView.setTextSize(11f);

                    // Below three users the count is prefixed to the redpacket_gift_sub3 text, for
                    // example "2人" followed by that text. Three or more users pass the count into
                    // the redpacket_gift_sub format instead.
                    if (attachment.getRpUsers().size() < 3) {
                        textView.setText(attachment.getRpUsers().size() + "人" + context.getString(R.string.redpacket_gift_sub3));
                    } else {
                        textView.setText(context.getString(R.string.redpacket_gift_sub, attachment.getRpUsers().size() + ""));
                    }
                    LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpTextView.gravity = Gravity.CENTER_VERTICAL;
                    textView.setLayoutParams(lpTextView);
                    ll_subscribe_container_send.addView(textView);

                } else {
                    // Non-gift packets hide the avatar row and show a one-line caption. The
                    // background is reset because a gift packet bound earlier may have replaced
                    // it.
                    sendView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_packet_send_bg));
                    tv_bri_target_send.setVisibility(View.VISIBLE);
                    ll_subscribe_container_send.setVisibility(View.GONE);

                    // Group receipts get their own caption; every other non-gift type reads as a
                    // packet to view.
                    if (attachment.getRpType() == 42) {
                        tv_bri_target_send.setText("你发起了一笔群收款");
                    } else
                        tv_bri_target_send.setText("查看红包");
                }
            } else {
                // The received side mirrors the sent side using the rev views; only the captions
                // differ, inviting the user to claim the packet or noting a received group
                // receipt.
                sendView.setVisibility(View.GONE);
                revView.setVisibility(View.VISIBLE);
                revContentText.setText(attachment.getRpTitle());
                switch (attachment.getRpType()) {
                    case 11:
                        revTitleText.setText("个人红包");
                        iv_red_type_rev.setImageResource(R.drawable.red_packet_rev_qiang);
                        break;
                    case 21:
                        revTitleText.setText("专享红包");
                        iv_red_type_rev.setImageResource(R.drawable.red_packet_rev_special);
                        break;
                    case 22:
                        revTitleText.setText("拼手气红包");
                        iv_red_type_rev.setImageResource(R.drawable.red_packet_rev_qiang);
                        break;
                    case 31:
                        revTitleText.setText("礼物红包");

                        DzhLruCache.getInstance(context).displayImage(attachment.getRpContent(), iv_red_type_rev);
                        revView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_redpacket_bg_gift));
                        revContentText.setText(context.getString(R.string.redpacket_gift_title, attachment.getRpTitle(), attachment.getRpAmount()));
                        break;
                    case 42:
                        revTitleText.setText("活动账单");
                        iv_red_type_rev.setImageResource(R.drawable.icon_group_receipts_bill);
                        break;
                }
                DzhLog.debugLog("DZHREDPACKET-------->获取对方发的消息的CustomInt：" + message.getMessageExt().getCustomInt() + "，messageId：" + message.getMessage().getMsgId());
                Log.d(TAG, "获取对方发的消息的CustomInt：" + message.getMessageExt().getCustomInt() + "，messageId：" + message.getMessage().getMsgId());
                if (message.getMessageExt().getCustomInt() == 1) {
                    revView.setAlpha(0.5f);
                } else {
                    revView.setAlpha(1.0f);
                }

                // Same gift layout as the sent side; this block sets the received bubble's
                // background after the switch above has set it.
                if (attachment.getRpType() == 31) {
                    giftUrl = attachment.getRpContent();
                    revView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_packet_bg_gift));
                    tv_bri_target_rev.setVisibility(View.GONE);
                    ll_subscribe_container_rev.removeAllViews();
                    ll_subscribe_container_rev.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(20), ScreenUtil.dip2px(20));
                    lp.setMargins(0, 0, 6, 0);
                    // Same three-avatar cap as on the sent side.
                    int size = attachment.getRpUsers().size() >= 3 ? 3 : attachment.getRpUsers().size();
                    for (int i = 0; i < size; i++) {

                        String user = attachment.getRpUsers().get(i);
                        TIMUserProfile timUserProfile = UserInfo.getInstance().getProfile(user);
                        String url = "";
                        if (timUserProfile != null) {
                            url = timUserProfile.getFaceUrl();
                        }

                        CircleImageView imageView = new CircleImageView(context);
                        imageView.doLoadImage(url, R.drawable.nim_avatar_default);
                        imageView.setLayoutParams(lp);

                        ll_subscribe_container_rev.addView(imageView);
                    }

                    TextView textView = new TextView(context);

                    textView.setTextColor(context.getResources().getColor(R.color.color_rp_gift_sub));
                    textView.setTextSize(11f);
                    // Same count rule as on the sent side: fewer than three users use the sub3
                    // text, otherwise the sub format.
                    if (attachment.getRpUsers().size() < 3) {
                        textView.setText(attachment.getRpUsers().size() + "人" + context.getString(R.string.redpacket_gift_sub3));
                    } else {
                        textView.setText(context.getString(R.string.redpacket_gift_sub, attachment.getRpUsers().size() + ""));
                    }
                    LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpTextView.gravity = Gravity.CENTER_VERTICAL;
                    textView.setLayoutParams(lpTextView);
                    ll_subscribe_container_rev.addView(textView);
                } else {
                    // Non-gift received packets restore the normal background and caption for the
                    // same reuse reason as on the sent side.
                    revView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_packet_send_bg));
                    tv_bri_target_rev.setVisibility(View.VISIBLE);
                    ll_subscribe_container_rev.setVisibility(View.GONE);

                    if (attachment.getRpType() == 42) {
                        tv_bri_target_rev.setText("你收到了一笔群收款");
                    } else
                        tv_bri_target_rev.setText("领取红包");
                }
            }
        }
        // Auth is checked on every bind with isOnClick false, so a later tap can reuse the answer
        // if the callback has already arrived.
        initData(false);
    }

    /**
     * Requests the current user's red packet authorization. With isOnClick true the tap continues
     * from the callback: success goes on to the status query, while refusal opens the details
     * screen for gift packets or the auth dialog for other types. With false the callbacks only
     * record the answer in mIsDoRequestedAuth, mIsAuth and mAuthInfo.
     */
    private void initData(final boolean isOnClick) {
        if (redEnvelopeManager == null) {
            redEnvelopeManager = new RedEnvelopeManager(((IMMsgAdapter) adapter).getContainer().activity);
        }
        redEnvelopeManager.requestUserAuth(isOnClick, false, new RedEnvelopeManager.UserAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                mIsDoRequestedAuth = true;
                mIsAuth = true;
                if (isOnClick) {
                    queryRedEnvelopeStatus();
                }
            }

            @Override
            public void onNotAuth(String mes) {
                mIsDoRequestedAuth = true;
                mAuthInfo = mes;
                mIsAuth = false;
                // The loading dialog is hidden on every refusal, including the background checks
                // from binding.
                BaseActivity baseActivity = ((BaseActivity) ((IMMsgAdapter) adapter).getContainer().activity);
                baseActivity.getLoadingDialog().hide();
                if (isOnClick) {
                    if (mRedType == 31) {
                        goRPReceivedActivity();
                    } else {
                        redEnvelopeManager.showAuthDialog(mAuthInfo);
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick() {
        // A tap within 500 ms of the previous one is dropped, but it still updates mLastClickTime.
        // For taps at 0, 300 and 700 ms, only the first runs, because 700 is just 400 ms after
        // 300.
        if (System.currentTimeMillis() - mLastClickTime < 500) {
            mLastClickTime = System.currentTimeMillis();
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        BaseActivity baseActivity = ((BaseActivity) ((IMMsgAdapter) adapter).getContainer().activity);
        // The dialog stays up until a later branch hides it: the group-receipt path, a refused
        // auth, or the end of the status callback.
        baseActivity.getLoadingDialog().show();
        // The sender name prefers the name shown on the bubble and falls back to the cached
        // profile name of the sender's id.
        mSenderName = getNameText();
        if (TextUtils.isEmpty(mSenderName)) {
            mSenderName = UserInfo.getInstance().getName(message.getMessage().getSender());
        }
        // The face URL and identifier are captured per tap because the details screen, the grab
        // dialog and the opened notice all read them later.
        mFaceUrl = this.getAvatorUrl();
        mIdentifier = null;
        UserCustomInfo userCustomInfo = this.getUserCustomInfo();
        if (userCustomInfo != null) {
            // mIdentifier is the sender's account taken from UserExt. It is null
            // if the custom info is missing. It is later compared with the current user to detect
            // the packet's own sender.
            mIdentifier = userCustomInfo.getAc();
        }
        mRedType = attachment.getRpType();
        // A fresh copy is made on each tap; exclusive packets check the current user against it in
        // queryRedEnvelopeStatus.
        mUserList = new ArrayList<>();
        if (attachment.getRpUsers() != null && attachment.getRpUsers().size() > 0) {
            mUserList.addAll(attachment.getRpUsers());
        }
        // Group receipts skip auth and status entirely and open the payment screen directly. The
        // loading dialog shown above is hidden before the screen opens.
        if (attachment.getRpType() == 42) {
            baseActivity.getLoadingDialog().hide();
            Bundle bundle = new Bundle();
            bundle.putString("identifier", mIdentifier);
            bundle.putString("faceurl", mFaceUrl);
            bundle.putString("title", attachment.getRpTitle());
            bundle.putString("groupId", attachment.getGroupId());
            bundle.putString("gatheringNo", attachment.getGatheringNo());
            Intent intent = new Intent(activity, GroupReceiptsPayActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            grabRedPacket();
        }
    }

    /**
     * Continues a tap after the click-time fields are set. If no auth answer has arrived, auth is
     * requested with isOnClick true and its callback carries on. If the user is authorized, the
     * status is queried. If auth was refused, the loading dialog is hidden and either the details
     * screen (gift) or the auth dialog opens.
     */
    private void grabRedPacket() {
        BaseActivity baseActivity = ((BaseActivity) ((IMMsgAdapter) adapter).getContainer().activity);
        if (!this.mIsDoRequestedAuth) {
            this.initData(true);
        } else if (this.mIsAuth) {
            this.queryRedEnvelopeStatus();
        } else {
            baseActivity.getLoadingDialog().hide();
            if (mRedType == 31) {
                goRPReceivedActivity();
            } else {
                this.redEnvelopeManager.showAuthDialog(this.mAuthInfo);
            }

        }

    }

    /**
     * Asks the server for the packet's state by id and request number, then routes by type. optInt
     * makes a missing redStatus or snatchStatus read as 0. The loading dialog is hidden after
     * routing; a type not listed here only hides it.
     */
    private void queryRedEnvelopeStatus() {
        redEnvelopeManager.requestRedEvelopeStatus(attachment.getRpId(), attachment.getRpReqNo(), new RedEnvelopeManager.RedEvelopeStatusCallBack() {
            @Override
            public void onGetRedEvelopeStatus(JSONObject response) {
                redStatus = response.optInt("redStatus");
                int snatchStatus = response.optInt("snatchStatus");
                // Personal packet: the sender goes straight to details. Anyone else gets the grab
                // dialog in state 2 when redStatus is 1, and the details screen for any other
                // status.
                if (mRedType == 11) {
                    if (UserManager.getInstance().getUserName().equals(mIdentifier)) {
                        setMessageReaded();
                        goRPReceivedActivity();
                    } else {
                        if (redStatus == 1) {
                            showRpView(2, 0);
                        } else {
                            setMessageReaded();
                            goRPReceivedActivity();
                        }
                    }
                } else if (mRedType == 22) {
                    // Lucky-draw packet with redStatus 1: the grab dialog opens only while this
                    // user has not snatched yet (snatchStatus 0); otherwise the details screen
                    // opens.
                    if (redStatus == 1) {
                        if (snatchStatus == 0) {
                            showRpView(2, 0);
                        } else {
                            setMessageReaded();
                            goRPReceivedActivity();
                        }
                    } else {
                        // Other statuses: the sender sees details. For others, redStatus 0 shows
                        // details if they already snatched and grab state 1 if not, while any
                        // remaining status gives grab state 3.
                        if (UserManager.getInstance().getUserName().equals(mIdentifier)) {
                            setMessageReaded();
                            goRPReceivedActivity();
                        } else {
                            if (redStatus == 0) {
                                if (snatchStatus == 1) {
                                    setMessageReaded();
                                    goRPReceivedActivity();
                                } else {
                                    showRpView(1, 0);
                                }
                            } else {
                                showRpView(3, 0);
                            }
                        }

                    }
                } else if (mRedType == 21) {
                    // Exclusive packet: only a user in the recipient list who has not snatched
                    // gets the grab dialog; everyone else sees the details.
                    if (mUserList.contains(UserManager.getInstance().getUserName()) && snatchStatus == 0) {
                        showRpView(2, 0);
                    } else {
                        goRPReceivedActivity();
                    }
                } else if (mRedType == 31) {
                    // Gift packets never open the grab dialog from here.
                    goRPReceivedActivity();
                }
                BaseActivity baseActivity = ((BaseActivity) ((IMMsgAdapter) adapter).getContainer().activity);
                baseActivity.getLoadingDialog().hide();
            }

        });
    }

    private void goRPReceivedActivity() {
        goRPReceivedActivity(false, "");
    }

    /**
     * Opens the details screen with the click-time sender data and the packet ids. showGif and
     * money only carry values when called from setData after a grab; the no-argument overload
     * passes false and an empty string.
     */
    private void goRPReceivedActivity(boolean showGif, String money) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", mIdentifier);
        bundle.putString("faceurl", mFaceUrl);
        bundle.putString("pay_orderno", attachment.getRpId());
        bundle.putString("pay_reqno", attachment.getRpReqNo());
        bundle.putInt("red_type", mRedType);
        bundle.putInt("red_status", redStatus);
        bundle.putString("nickname", mSenderName);
        bundle.putBoolean("showGif", showGif);
        bundle.putString("money", money);
        if (mRedType == 31) {
            bundle.putString("giftUrl", giftUrl);
        }
        Intent intent = new Intent(activity, RPReceivedActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Handles a grab response: marks the message read, reports the outcome, hides the dialog
     * container, collects sub-envelopes and may open the details screen.
     */
    private void setData(JSONObject response, RelativeLayout rl_rp_container) {
        try {
            setMessageReaded();
            // Here snatchStatus is read as a boolean, unlike the integer in the status response.
            // True means this user got money and triggers the opened notice.
            boolean snatchStatus = response.optBoolean("snatchStatus");
            String money = response.optString("money");
            if (snatchStatus) {
                sendRedpacketTipMessage(money);
            } else {
                activity.showShortToast("手慢了，红包已抢完!");
            }

            // The grab dialog's container is hidden in both outcomes.
            rl_rp_container.setVisibility(View.GONE);

            // Details open only when subEnveList has at least one entry; with a missing or empty
            // list the user sees only the toast or the notice.
            JSONArray jsonArray = response.optJSONArray("subEnveList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    EnvelopItem item = new EnvelopItem();
                    JSONObject object = jsonArray.getJSONObject(i);
                    item.money = object.optString("money");
                    item.payee_act = object.optString("payee_act");
                    item.snatchtime = object.optString("snatchtime");
                    item.nick = object.optString("nick");
                    item.icon = object.optString("icon");
                    list.add(item);
                }
                // The animation flag follows the attachment's lucky-gift mode and is false without
                // an attachment.
                boolean showGif = attachment != null && attachment.isLuckyGiftMode();
                goRPReceivedActivity(showGif, money);
            }

        } catch (JSONException e) {
            // getJSONObject throws if an entry is not an object. The exception is only printed, so
            // entries parsed before it stay in list and the details screen does not open.
            e.printStackTrace();
        }

    }

    // 获取用户自定义信息
    public UserCustomInfo getUserCustomInfo() {
        // 取得消息发送者的id.
        String id = message.getMessage().getSender();
        // Looks up the sender's cached profile and parses its UserExt custom field as JSON into
        // UserCustomInfo. The method returns null when the profile, the custom map or the UserExt
        // entry is absent. The bytes are decoded with the platform default charset, and malformed
        // JSON makes Gson throw rather than return null.
        TIMUserProfile info = UserInfo.getInstance().getProfile(id);

        if (info != null) {
            Map<String, byte[]> customInfo = info.getCustomInfo();
            if (customInfo != null) {
                byte[] userExt = customInfo.get("UserExt");
                if (userExt != null) {
                    // 取得用户自定义信息的值.
                    String str = new String(userExt);
                    // 以json形式解析得到自定义信息的值.
                    UserCustomInfo info2 = new Gson().fromJson(str, UserCustomInfo.class);
                    return info2;
                }
            }
        }
        return null;
    }

    //领取红包后发送一条通知消息
    private void sendRedpacketTipMessage(String money) {
        // Builds the "packet opened" notice. Sender fields come from the click-time data and
        // receiver fields from the current user, while packet id, request number and type come
        // from the bound attachment. The local variable shadows the field, so the field is reached
        // through this.attachment.
        RedPacketOpenedAttachment attachment = new RedPacketOpenedAttachment();
        attachment.setSender(mIdentifier);
        attachment.setSenderName(mSenderName);
        attachment.setSenderImage(mFaceUrl);
        attachment.setReceiver(UserManager.getInstance().getUserName());
        String headUrl;
        String iconUrl = CommonUtils.getAvatar(UserManager.getInstance().getUserName());
        // The receiver avatar prefers the cached avatar URL and otherwise fills
        // NetworkConfig.HEAD_URL_FORMAT with the user's header id.
        if (TextUtils.isEmpty(iconUrl)) {
            String headId = UserManager.getInstance().getHeaderId(UserManager.getInstance().getUserName());
            headUrl = String.format(NetworkConfig.HEAD_URL_FORMAT, headId);
        } else {
            headUrl = iconUrl;
        }
        attachment.setReceiverImage(headUrl);
        attachment.setReceiverName(getReceiverName());
        attachment.setRedPacketId(this.attachment.getRpId());
        attachment.setReqNo(this.attachment.getRpReqNo());
        attachment.setRedPacketType(this.attachment.getRpType() + "");
        attachment.setMoney(money);

        // Two messages wrap the same attachment. In a group chat one is sent as an online message
        // and the other is saved locally under the original sender. In a one-to-one chat only the
        // first is sent, and other conversation types send nothing.
        final CustomMessage msg = new CustomMessage(CustomMessage.Type.OPEN_RED_ENVELOPE,
                attachment);
        final CustomMessage msg2 = new CustomMessage(CustomMessage.Type.OPEN_RED_ENVELOPE,
                attachment);
        if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {
            getMsgAdapter().getContainer().proxy.sendOnlineMessage(msg);
            getMsgAdapter().getContainer().proxy.saveMessage(msg2, message.getSender());
        } else if (message.getMessage().getConversation().getType() == TIMConversationType.C2C) {
            getMsgAdapter().getContainer().proxy.sendMessage(msg);
        }
    }

    /**
     * Returns the current user's display name for the notice. One-to-one chats use the profile
     * name and group chats use the member name card for the container's account. An empty result
     * falls back to the nickname and then to the username.
     */
    private String getReceiverName() {
        String name = "";
        if (message.getMessage().getConversation().getType() == TIMConversationType.C2C) {
            name = UserInfo.getInstance().getName(UserManager.getInstance().getUserName());
        } else if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {
            name = UserInfo.getInstance().getMemberNameCard(UserManager.getInstance().getUserName(), getMsgAdapter().getContainer().account);
        }
        if (TextUtils.isEmpty(name)) {
            String mNickName = UserManager.getInstance().getNickName();
            if (TextUtils.isEmpty(mNickName)) {
                return UserManager.getInstance().getUserName();
            }
            return mNickName;
        }
        return name;
    }


    /**
     * Hands the grab dialog to the container's proxy, using a state code from
     * queryRedEnvelopeStatus (1, 2 or 3) and the packet's display data. The listener lets the
     * dialog call back into this holder to open the details screen, mark the message read, or send
     * the grab request, whose response goes to setData.
     */
    private void showRpView(final int rpState, int money) {
        ((IMMsgAdapter) adapter).getContainer().proxy.showRedpacketGrab(rpState,
                attachment.getRpTitle(), getMsgAdapter().getContainer().account,
                mSenderName, mFaceUrl, message, new MsgViewHolderRedPacket.OnItemClickListener() {
                    @Override
                    public void onGoRPReceivedActivity() {
                        goRPReceivedActivity();
                    }

                    @Override
                    public void onSetMessageReaded() {
                        setMessageReaded();
                    }

                    @Override
                    public void onRequestGrabRedEvelope(String order_no, final RelativeLayout rl_rp_container) {
                        redEnvelopeManager.requestGrabRedEvelope(order_no, attachment.getRpId(), attachment.getRpReqNo(), new RedEnvelopeManager.GrabRedEvelopeCallBack() {
                            @Override
                            public void onGrabRedEvelope(JSONObject response) {
                                setData(response, rl_rp_container);
                            }
                        });
                    }
                });
    }

    /**
     * Sets CustomInt to 1 only if it is not already 1, so repeated calls do nothing.
     * notifyDataSetChanged makes the list rebind, and bindContentView then draws this bubble at
     * half opacity.
     */
    private void setMessageReaded() {
        if (message != null
                && message.getMessage() != null
                && message.getMessageExt().getCustomInt() != 1) {
            //消息未读过
            //修改消息状态
            //点击时 设置CustomInt为1
            message.getMessageExt().setCustomInt(1);
            DzhLog.debugLog("DZHREDPACKET-------->点击红包时，设置CustomInt为：" + message.getMessageExt().getCustomInt() + "，设置完成后的customInt："
                    + message.getMessageExt().getCustomInt() + "，messageId：" + message.getMessage().getMsgId());
            Log.d(TAG, "点击红包时 设置CustomInt为：" + message.getMessageExt().getCustomInt() + "，messageId：" + message.getMessage().getMsgId());
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Red packet bubbles cannot be selected.
     */
    @Override
    protected boolean selectable() {
        return false;
    }

    @Override
    protected int getContentResId() {
        return R.layout.red_packet_item;
    }

    /**
     * Both bubble backgrounds are transparent; bindContentView sets the packet views' own
     * backgrounds.
     */
    @Override
    protected int leftBackground() {
        return exocr.R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return exocr.R.color.transparent;
    }

    /**
     * Callbacks the grab dialog uses to reach this holder. The first argument of
     * onRequestGrabRedEvelope is passed to requestGrabRedEvelope as the order number.
     */
    public interface OnItemClickListener {
        void onGoRPReceivedActivity();

        void onSetMessageReaded();

        void onRequestGrabRedEvelope(String status, RelativeLayout rl_rp_container);
    }
}
