/*
 * Binds one chat message to a recycled list row and lays out the parts every message row shares
 * around a content area that each subclass fills: avatar, nickname, role and certification tags,
 * time, send status, bubble background and the multi-select marker. The adapter calls convert,
 * which stores the row view, context and message in fields, looks up the shared views in inflate
 * and then runs refresh. Each refresh step reads those fields and the singletons holding group,
 * profile and grade data. Subclasses supply the content layout and its binding, and may override
 * hooks such as isMiddleItem, isShowBubble and selectable to change how the row is framed. Clicks
 * and long clicks go to the adapter's event listener or the UI kit's session listener; in
 * multi-select mode a row click toggles the message's place in a shared selection list.
 */
package com.tencent.im.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.GroupTipMessageConfigManager;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HistoryMessageListActivity;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.MessageHelper;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.im.model.UserProfileCustomCertVo;
import com.tencent.im.utils.TimeUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FileMessage;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;

/**
 * Base holder for message rows; one instance is rebound to many messages as the list scrolls, so
 * every bind must reset any view state a previous message may have left behind.
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, Message> {
    public ImageView nameIconView;
    public ImageView self_star;
    public ImageView user_star;
    /**
     * Resend trigger, shown only while the message status is SendFail; its click goes to the
     * adapter's failed-button callback.
     */
    protected View alertButton;

    /**
     * Frame that holds the subclass content layout; setContent moves it inside the body layout and
     * gives it the bubble background.
     */
    protected FrameLayout contentContainer;
    protected Context context;

    /**
     * Rebuilt by setLongClickListener on every refresh and attached to the content container;
     * being protected, subclasses can attach it to their own views too.
     */
    protected View.OnLongClickListener longClickListener;
    /**
     * Message bound to this row, reassigned on every convert. The listeners created below read
     * this field when they fire, so a click acts on whatever message is bound at that moment.
     */
    protected Message message;
    protected LinearLayout nameContainer;
    protected TextView nameTextView;
    protected TextView readReceiptTextView;
    /**
     * The same adapter object the superclass receives, kept here for multi-select checks and for
     * getMsgAdapter's cast.
     */
    protected BaseMultiItemFetchLoadAdapter adapter;
    protected View view;
    /**
     * Avatar URL cache for the bound message. convert clears it; setHeadImageView fills it only
     * for special accounts, robots and the group tip account; getAvatorUrl fills it lazily from
     * profile data in every other case.
     */
    private String mAvatorUrl;
    /**
     * Holds the certification icons and labels that updateTagInfo rebuilds for each bind.
     */
    private LinearLayout renzhengTagLinearLayout;
    protected TextView timeTextView;

    protected ProgressBar progressBar;

    protected TextView tagTextView;

    private CircleImageView avatarLeft;
    private CircleImageView avatarRight;
    private View topDivider;
    public TextView temptext;

    protected TextView ackMsgTextView;
    /**
     * Selection marker; GONE outside multi-select mode, and INVISIBLE (keeping its space) for rows
     * that are not selectable.
     */
    private ImageView msgSelectImageView;
    /**
     * Entry point to the sender's message history; setMsgHistoryImageView decides whether it
     * shows.
     */
    private ImageView msgHistoryListImageView;

    /**
     * The adapter must be an IMMsgAdapter, because getMsgAdapter casts it and most refresh steps
     * call it.
     */
    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }


    /**
     * 获取气泡背景，子类根据需要重写该方法
     */
    protected int leftBackground() {
        // The creator bubble applies only when all of these hold: group conversation, the group's
        // custom settings exist with text type "1", the sender is the group creator, and the
        // message is plain text or one of three custom types. For example, an image sent by the
        // creator still gets the default bubble.
        if (message.getMessage().getConversation().getType() == TIMConversationType.Group
                && GroupSetManager.groupCustomMap.get(getMsgAdapter().getContainer().account) != null
                && "1".equals(GroupSetManager.groupCustomMap.get(getMsgAdapter().getContainer().account).getText_type())
                && message.getSender().equals(UserInfo.getInstance().getGroupCreator(getMsgAdapter().getContainer().account))
                && (message instanceof TextMessage
                || (message instanceof CustomMessage
                && (((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_QUESTION_AND_ANSWER
                || ((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_MESSAGE_MIX_WORD_AND_SOUND
                || ((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_AIT_USER)))) {
            return R.drawable.nim_message_item_creator_left_selector;
        }
        // Fallback bubble taken from the UI kit options, so ordinary messages follow the global
        // setting.
        return NimUIKitImpl.getOptions().messageLeftBackground;
    }

    protected int rightBackground() {
        // Same condition as leftBackground, mirrored for messages shown on the right-hand side.
        if (message.getMessage().getConversation().getType() == TIMConversationType.Group
                && GroupSetManager.groupCustomMap.get(getMsgAdapter().getContainer().account) != null
                && "1".equals(GroupSetManager.groupCustomMap.get(getMsgAdapter().getContainer().account).getText_type())
                && message.getSender().equals(UserInfo.getInstance().getGroupCreator(getMsgAdapter().getContainer().account))
                && (message instanceof TextMessage
                || (message instanceof CustomMessage
                && (((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_QUESTION_AND_ANSWER
                || ((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_MESSAGE_MIX_WORD_AND_SOUND
                || ((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_AIT_USER)))) {
            return R.drawable.nim_message_item_creator_right_selector;
        }
        return NimUIKitImpl.getOptions().messageRightBackground;
    }

    /**
     * 是否显示头像，子类可根据需要重写该方法
     */
    protected boolean isShowHeadImage() {
        // Revoked messages show no avatar; subclasses may hide it in other cases as well.
        return !message.isRevoked();
    }

    protected final IMMsgAdapter getMsgAdapter() {
        // Unchecked downcast; an adapter of any other type throws ClassCastException here.
        return (IMMsgAdapter) adapter;
    }

    /**
     * 子类可根据需要重写该方法
     */
    protected boolean shouldDisplayNick() {

        // Guards each link of the chain, so a message without a wrapped message or a conversation
        // yields false instead of throwing.
        if (message != null && message.getMessage() != null && message.getMessage().getConversation() != null) {
            // A nickname shows only for messages from others in a group, on rows that are not
            // middle items and not revoked. A received group message in a normal bubble gets a
            // name; the same message once revoked does not.
            return (message.getMessage().getConversation().getType() == TIMConversationType.Group
                    && isReceivedMessage() && !isMiddleItem()) && !message.isRevoked();
        } else {
            return false;
        }
    }

    protected void downloadAttachment() {
        // Messages with no underlying message object are skipped before the type check.
        if (message.getMessage() == null)
            return;
        // Only file, image, video and voice messages are saved; every other type is ignored.
        if (message instanceof FileMessage || message instanceof ImageMessage
                || message instanceof VideoMessage || message instanceof VoiceMessage)
            message.save();
    }

    /**
     * The view's layout params must be FrameLayout.LayoutParams, so the view must sit inside a
     * FrameLayout; otherwise the cast throws. No setLayoutParams call follows, so the change takes
     * effect on the next layout pass.
     */
    protected final void setGravity(View view, int gravity) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
    }

    /**
     * Applies one width and height to every view passed; with no views it does nothing. Each view
     * must already have layout params, which are changed in place and then set again so the view
     * requests a new layout.
     */
    protected void setLayoutParams(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    protected <T extends View> T findViewById(int id) {
        // Generic unchecked cast: a wrong target type fails where the result is assigned, not
        // here. It needs view to be set, so it works only after convert has run.
        return (T) view.findViewById(id);
    }


    protected boolean isReceivedMessage() {
        // Requires message.getMessage() to be non-null; true for anything not sent by the current
        // user.
        return !message.getMessage().isSelf();
    }

    @Override
    public void convert(BaseViewHolder holder, Message data, int position, boolean isScrolling) {
        // The row view, context and message must be stored before inflate and refresh, since both
        // read these fields.
        view = holder.getConvertView();
        context = holder.getContext();
        this.message = data;
        // Cleared so that the avatar URL cached for the row's previous message is not returned for
        // the new one.
        mAvatorUrl = null;
        inflate();
        refresh();
        bindHolder(holder);
        // Only the first row shows the top divider; all other positions hide it, which also undoes
        // a visible state left by recycling.
        topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    // 处理多种消息交互
    public void onItemClick() {
    }

    /**
     * Hook tried first by the long-click listener; returning true stops the adapter listener from
     * being called.
     */
    protected boolean onItemLongClick() {
        return false;
    }

    /**
     * final, so the shared view lookups always run before the subclass hook at the end.
     */
    protected final void inflate() {
        topDivider = findViewById(R.id.top_divider);
        timeTextView = (TextView) findViewById(R.id.message_item_time);
        avatarLeft = (CircleImageView) findViewById(R.id.message_item_portrait_left);
        avatarRight = (CircleImageView) findViewById(R.id.message_item_portrait_right);
        alertButton = findViewById(R.id.message_item_alert);
        progressBar = (ProgressBar) findViewById(R.id.message_item_progress);
        nameTextView = (TextView) findViewById(R.id.message_item_nickname);
        tagTextView = (TextView) findViewById(R.id.message_item_tag);
        contentContainer = (FrameLayout) findViewById(R.id.message_item_content);
        nameIconView = (ImageView) findViewById(R.id.message_item_name_icon);
        nameContainer = (LinearLayout) findViewById(R.id.message_item_name_layout);
        readReceiptTextView = (TextView) findViewById(R.id.textViewAlreadyRead);
        ackMsgTextView = (TextView) findViewById(R.id.team_ack_msg);
        msgSelectImageView = (ImageView) findViewById(R.id.message_item_select_left);
        msgHistoryListImageView = (ImageView) findViewById(R.id.message_history_list);
        user_star = (ImageView) findViewById(R.id.user_star);
        self_star = (ImageView) findViewById(R.id.self_star);
        renzhengTagLinearLayout = (LinearLayout) findViewById(R.id.ll_renzheng_tag);
        temptext = (TextView) findViewById(R.id.temptext);
        // Hidden on each bind; no other step here makes it visible again.
        temptext.setVisibility(View.GONE);
        /**
         * 内容区为空时，填充子类指定的布局
         */
        contentContainer.setVisibility(View.VISIBLE);
        // A recycled row keeps its content children, so the subclass layout is inflated only once
        // per row view. inflateContentView still runs on every bind to look up the child views.
        if (contentContainer.getChildCount() == 0) {
            View.inflate(view.getContext(), getContentResId(), contentContainer);
        }
        inflateContentView();
    }

    /**
     * The step order matters. setListenerForMutiSelect runs after both listener setters because
     * setting a click or long-click listener makes a view clickable again, and that would undo the
     * multi-select lock. bindContentView runs after setContent has placed the container.
     */
    protected final void refresh() {
        // 多选删除
        setMutiSelect();

        setHeadImageView();

        // 名字
        setNameTextView();

        // 时间
        setTimeTextView();

        // 发送/接收中
        setStatus();

        // Listeners are reattached on every refresh so their target and conditions match the
        // current message and listener registration.
        setOnClickListener();

        setLongClickListener();

        setContent();

        setReadReceipt();

        setAckMsg();

        bindContentView();

        setListenerForMutiSelect();

        setMsgHistoryImageView();

        setMsgTagTextView();

        setMsgItemRenzhengTag();


    }


    private void setMutiSelect() {
        // Outside multi-select mode the marker is GONE; inside it, non-selectable rows keep the
        // space but show nothing, so the content stays aligned.
        if (adapter.isMutiSelectMode()) {
            if (selectable()) {
                msgSelectImageView.setVisibility(View.VISIBLE);
                // The icon mirrors the message's own select flag, so the state survives recycling
                // and is redrawn when the row rebinds.
                msgSelectImageView.setImageResource(message.isSelect() ? R.drawable.icon_chat_selected : R.drawable.icon_chat_normal);
            } else {
                msgSelectImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            msgSelectImageView.setVisibility(View.GONE);
        }
    }

    private void setListenerForMutiSelect() {
        if (adapter.isMutiSelectMode()) {
            // In multi-select mode the child views stop taking clicks and long clicks, so a tap
            // falls through to the row view and toggles selection.
            alertButton.setClickable(false);
            contentContainer.setClickable(false);
            avatarLeft.setClickable(false);
            avatarRight.setClickable(false);
            ackMsgTextView.setClickable(false);
            contentContainer.setLongClickable(false);
            avatarLeft.setLongClickable(false);
            avatarRight.setLongClickable(false);
            // The row's click listener is the shared selection toggle, defined further down.
            view.setOnClickListener(clickeItemListener);
        } else {
            // Outside multi-select mode the row itself stops taking clicks. Only the left avatar's
            // long-click flag is restored here; the others are re-enabled when refresh attaches
            // their listeners again.
            view.setClickable(false);
            avatarLeft.setLongClickable(true);
        }
    }

    /**
     * 刷新当前条目
     */
    public void refreshCurrentItem() {
        // Before the first convert no message is bound, and refreshing would fail on the null
        // field.
        if (message != null) {
            refresh();
        }
    }


    /**
     * 时间显示
     */
    private void setTimeTextView() {
        // The adapter decides per message whether a time header shows.
        if (getMsgAdapter().needShowTime(message)) {
            timeTextView.setVisibility(View.VISIBLE);
            // The timestamp is multiplied by the long literal 1000L, so the product stays in long
            // arithmetic; for example, 5 becomes 5000 before it is formatted.
            String text = TimeUtil.getTimeShowString(message.getMessage().timestamp() * 1000L, false);
            timeTextView.setText(text);
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    private void setUserStar(int grade) {

        // The star image goes on the same side as the avatar: the left one for received messages,
        // the right one for the user's own.
        ImageView usedStar = null;
        if (isReceivedMessage()) {
            user_star.setVisibility(View.VISIBLE);
            self_star.setVisibility(View.GONE);
            usedStar = user_star;

        } else {
            user_star.setVisibility(View.GONE);
            self_star.setVisibility(View.VISIBLE);
            usedStar = self_star;
        }
        // Middle items hide the star chosen above even though it was just made visible.
        if (isMiddleItem()) {
            usedStar.setVisibility(View.GONE);
        }
        // A grade with no star image maps to resource 0, and the star is then hidden instead of
        // showing an empty image.
        int resources = GroupGradeManager.getStartResource(grade);
        if (resources == 0) {
            usedStar.setVisibility(View.GONE);
        } else {
            usedStar.setImageResource(resources);
        }


        String text = TimeUtil.getTimeShowString(message.getMessage().timestamp() * 1000L, false);
        timeTextView.setText(text);
    }

    /**
     * 发送状态
     */
    private void setStatus() {
        TIMMessageStatus status = message.getMessage().status();
        // Sending shows the spinner, SendFail shows the resend button, and every other status
        // hides both.
        switch (status) {
            case Sending:
                progressBar.setVisibility(View.VISIBLE);
                alertButton.setVisibility(View.GONE);
                break;
            case SendFail:
                progressBar.setVisibility(View.GONE);
                alertButton.setVisibility(View.VISIBLE);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                alertButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 头像
     */
    private void setHeadImageView() {
        CircleImageView headImageView;
        // Picks the avatar on the sender's side and hides the opposite one, so a recycled row
        // never shows two avatars.
        headImageView = isReceivedMessage() ? avatarLeft : avatarRight;
        CircleImageView headImageView2 = null;
        headImageView2 = isReceivedMessage() ? avatarRight : avatarLeft;
        // Both stars start hidden; only the ordinary-member branch below shows one again, through
        // setUserStar.
        user_star.setVisibility(View.GONE);
        self_star.setVisibility(View.GONE);
        headImageView2.setVisibility(View.GONE);
        if (!isShowHeadImage()) {
            headImageView.setVisibility(View.GONE);
        } else {
            if (isMiddleItem()) {
                headImageView.setVisibility(View.GONE);
                user_star.setVisibility(View.GONE);
                self_star.setVisibility(View.GONE);
            } else {
                headImageView.setVisibility(View.VISIBLE);
                // The default avatar is set first, so a recycled row does not show the previous
                // sender's picture while the new one loads.
                headImageView.setImageResource(R.drawable.nim_avatar_default);
                // The branches are checked in order (special account, robot, group tip account,
                // then everyone else); only the first match applies, and only the last branch
                // shows a grade star.
                if (IMMessageManager.getInstance().isSpecialAccount(message.getMessage().getSender())) {
                    String url = IMMessageManager.getInstance().getAvatorUrl(message.getMessage().getSender());
                    headImageView.doLoadImage(url, R.drawable.nim_avatar_default);
                    user_star.setVisibility(View.GONE);
                    self_star.setVisibility(View.GONE);
                    mAvatorUrl = url;
                } else if (IMMessageManager.getInstance().isRobot(message.getMessage().getSender())) {//机器人
                    String url = IMMessageManager.getInstance().getAvatorUrl(message.getMessage().getSender());
                    headImageView.doLoadImage(url, R.drawable.nim_avatar_default);
                    user_star.setVisibility(View.GONE);
                    self_star.setVisibility(View.GONE);
                    mAvatorUrl = url;
                } else if (GroupTipMessageConfigManager.getInstance().getConfigVo() != null
                        && message.getMessage().getSender().equals(GroupTipMessageConfigManager.getInstance().getConfigVo().getAccid())) {
                    headImageView.doLoadImage(GroupTipMessageConfigManager.getInstance().getConfigVo().getIcon(), R.drawable.nim_avatar_default);
                    user_star.setVisibility(View.GONE);
                    self_star.setVisibility(View.GONE);
                    mAvatorUrl = GroupTipMessageConfigManager.getInstance().getConfigVo().getIcon();
                } else {
                    setUserStar(GroupGradeManager.getInstanse().getStarInt(message.getMessage().getSender()));
                    // This branch loads the avatar by account and leaves mAvatorUrl empty, so
                    // getAvatorUrl later resolves it from profile data.
                    headImageView.loadBuddyAvatar(message.getMessage().getSender());
                }
            }
        }

    }

    /**
     * 历史消息入口是否显示
     */
    private void setMsgHistoryImageView() {
        // Grades of 1000 or more are treated as 0, so for the threshold check they count as the
        // lowest grade.
        int star = GroupGradeManager.getInstanse().getStarInt(message.getMessage().getSender());
        if (star >= 1000) {
            star = 0;
        }
        try {
            // && binds tighter than ||, so the entry is hidden when either the sender has a grade
            // below the threshold and is not creator, admin, certified or robot, or the chat is
            // not a group, or no nickname shows. Example: grade 2 with a threshold of 3, a plain
            // member → hidden; the same sender as an admin → shown.
            if (((star < GroupGradeManager.getInstanse().getMsgStar() && !message.getSender().equals(UserInfo.getInstance().getGroupCreator(getMsgAdapter().getContainer().account)) &&
                    !UserInfo.getInstance().isGroupAdminstrator(message.getMessage().getConversation().getPeer(),
                            message.getSender())) && UserInfo.getInstance().getRenzhengInfo(message.getSender()) == null &&
                    !(IMMessageManager.getInstance().isRobot(message.getMessage().getSender()))
                    || message.getMessage().getConversation().getType() != TIMConversationType.Group || !shouldDisplayNick())) {
                msgHistoryListImageView.setVisibility(View.GONE);

            } else {
                msgHistoryListImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure in these lookups, such as a missing sender, hides the entry instead of
            // crashing the bind.
            msgHistoryListImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 消息Tag显示
     */
    private void setMsgTagTextView() {
        // Hidden first, so the user's own messages and unmatched senders never keep a label from a
        // recycled row.
        tagTextView.setVisibility(View.GONE);
        if (isReceivedMessage()) {
            // The branches are ranked by role: creator first, then administrator, then robot; a
            // sender who matches several roles gets only the first label.
            if (message.getMessage().getConversation().getType() == TIMConversationType.Group && message.getSender().equals(UserInfo.getInstance().getGroupCreator(getMsgAdapter().getContainer().account)) && shouldDisplayNick()) {
                tagTextView.setVisibility(View.VISIBLE);
                tagTextView.setText("群主");
                tagTextView.setBackgroundResource(R.drawable.message_item_tag_group_owner_bg);
            } else if (message.getMessage().getConversation().getType() == TIMConversationType.Group && shouldDisplayNick()
                    && UserInfo.getInstance().isGroupAdminstrator(message.getMessage().getConversation().getPeer(), message.getSender())) {
                if (UserInfo.getInstance().isGroupAdminstrator(message.getMessage().getConversation().getPeer(), message.getSender())) {
                    tagTextView.setVisibility(View.VISIBLE);
                    tagTextView.setText("管理员");
                    tagTextView.setBackgroundResource(R.drawable.message_item_tag_group_admin_bg);
                }
            } else if (message.getMessage().getConversation().getType() == TIMConversationType.Group && shouldDisplayNick() && IMMessageManager.getInstance().isRobot(message.getSender())) {
                tagTextView.setVisibility(View.VISIBLE);
                tagTextView.setText("机器人");
                tagTextView.setBackgroundResource(R.drawable.message_item_tag_group_robot_bg);
            } else {
                tagTextView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 更新Item的认证标签
     */
    private void setMsgItemRenzhengTag() {
        renzhengTagLinearLayout.setVisibility(View.GONE);
        try {
            // A member status of "1" suppresses the certification tags entirely; a failed lookup
            // is ignored and the tags are decided normally.
            String statusString = UserInfo.getInstance().groupUStatusList.get(message.getSender());
            if (!TextUtils.isEmpty(statusString) && statusString.equals("1"))
                return;
        } catch (Exception e) {
        }
        UserProfileCustomCertVo vo = UserInfo.getInstance().getRenzhengInfo(message.getSender());
        // Tags show only when certification data exists, a nickname is displayed and the chat is a
        // group.
        if (vo != null && shouldDisplayNick() && message.getMessage().getConversation().getType() ==
                TIMConversationType.Group) {
            updateTagInfo(vo);
        }
    }

    private void updateTagInfo(UserProfileCustomCertVo vo) {
        renzhengTagLinearLayout.setVisibility(View.VISIBLE);
        // The tag row is rebuilt from scratch on every bind, so a recycled row never adds
        // duplicates or keeps a previous sender's tags.
        renzhengTagLinearLayout.removeAllViews();
        // Fields are tried in the fixed order gsjg, zmt, grsf, hydr, edu. The first non-empty one
        // gets an icon plus its text; each later non-empty one adds only an icon with a 6 px left
        // margin. Example: zmt and edu set, others empty → zmt icon, zmt text, edu icon.
        if (!TextUtils.isEmpty(vo.getGsjg())) {
            ImageView bankImageView = new ImageView(context);
            bankImageView.setImageResource(R.drawable.huixin_vocation_tag_icon);
            renzhengTagLinearLayout.addView(bankImageView);

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins in LayoutParams are raw pixels, not density-scaled units.
            textParams.leftMargin = 6;
            textParams.rightMargin = 6;
            textView.setLayoutParams(textParams);
            textView.setTextColor(0xFFDC4E4E);
            // The single-argument setTextSize takes scaled pixels, so the label follows the user's
            // font scale.
            textView.setTextSize(11);
            textView.setSingleLine(true);
            textView.setText(vo.getGsjg());
            renzhengTagLinearLayout.addView(textView);
        }

        if (!TextUtils.isEmpty(vo.getZmt())) {
            // A non-zero child count means an earlier field already added its icon and text, so
            // this field adds only a spaced icon.
            if (renzhengTagLinearLayout.getChildCount() > 0) {

                ImageView bankImageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 6;
                bankImageView.setLayoutParams(params);
                bankImageView.setImageResource(R.drawable.huixin_zmt_tag_icon);
                renzhengTagLinearLayout.addView(bankImageView);
            } else {
                ImageView bankImageView = new ImageView(context);
                bankImageView.setImageResource(R.drawable.huixin_zmt_tag_icon);
                renzhengTagLinearLayout.addView(bankImageView);

                TextView textView = new TextView(context);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = 6;
                textParams.rightMargin = 6;
                textView.setLayoutParams(textParams);
                textView.setTextColor(0xFFDC4E4E);
                textView.setTextSize(11);
                textView.setSingleLine(true);
                textView.setText(vo.getZmt());
                renzhengTagLinearLayout.addView(textView);
            }
        }
        if (!TextUtils.isEmpty(vo.getGrsf())) {
            if (renzhengTagLinearLayout.getChildCount() > 0) {

                ImageView bankImageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 6;
                bankImageView.setLayoutParams(params);
                bankImageView.setImageResource(R.drawable.huixin_identify_tag_icon);
                renzhengTagLinearLayout.addView(bankImageView);
            } else {
                ImageView bankImageView = new ImageView(context);
                bankImageView.setImageResource(R.drawable.huixin_identify_tag_icon);
                renzhengTagLinearLayout.addView(bankImageView);

                TextView textView = new TextView(context);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = 6;
                textParams.rightMargin = 6;
                textView.setLayoutParams(textParams);
                textView.setTextColor(0xFFDC4E4E);
                textView.setTextSize(11);
                textView.setSingleLine(true);
                textView.setText(vo.getGrsf());
                renzhengTagLinearLayout.addView(textView);
            }
        }
        if (!TextUtils.isEmpty(vo.getHydr())) {
            if (renzhengTagLinearLayout.getChildCount() > 0) {

                ImageView bankImageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 6;
                bankImageView.setLayoutParams(params);
                bankImageView.setImageResource(R.drawable.huixin_hydr_tag_icon);
                renzhengTagLinearLayout.addView(bankImageView);
            } else {
                ImageView bankImageView = new ImageView(context);
                bankImageView.setImageResource(R.drawable.huixin_hydr_tag_icon);
                renzhengTagLinearLayout.addView(bankImageView);

                TextView textView = new TextView(context);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = 6;
                textParams.rightMargin = 6;
                textView.setLayoutParams(textParams);
                textView.setTextColor(0xFFDC4E4E);
                textView.setTextSize(11);
                textView.setSingleLine(true);
                textView.setText(vo.getHydr());
                renzhengTagLinearLayout.addView(textView);
            }
        }
        if (!TextUtils.isEmpty(vo.getEdu())) {
            if (renzhengTagLinearLayout.getChildCount() > 0) {

                ImageView bankImageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 6;
                bankImageView.setLayoutParams(params);
                bankImageView.setImageResource(R.drawable.huixin_school_tag_icon);
                renzhengTagLinearLayout.addView(bankImageView);
            } else {
                ImageView bankImageView = new ImageView(context);
                bankImageView.setImageResource(R.drawable.huixin_school_tag_icon);
                renzhengTagLinearLayout.addView(bankImageView);

                TextView textView = new TextView(context);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = 6;
                textParams.rightMargin = 6;
                textView.setLayoutParams(textParams);
                textView.setTextColor(0xFFDC4E4E);
                textView.setTextSize(11);
                textView.setSingleLine(true);
                textView.setText(vo.getEdu());
                renzhengTagLinearLayout.addView(textView);
            }
        }

    }

    /**
     * 事件监听
     */

    private void setOnClickListener() {
        // The resend click is wired only when the adapter has an event listener; otherwise the
        // button keeps whatever click listener it had before.
        if (getMsgAdapter().getEventListener() != null) {
            alertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Reports the failed message so the listener can decide whether to resend.
                    getMsgAdapter().getEventListener().onFailedBtnClick(message);
                }
            });
        }

        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // 处理多种消息交互
                onItemClick();
            }
        });

        // Avatar clicks are wired only when a session listener is registered; both avatars share
        // one listener.
        if (NimUIKitImpl.getSessionListener() != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Special accounts ignore avatar clicks.
                    if (IMMessageManager.getInstance().isSpecialAccount(MsgViewHolderBase.this.message.getSender()))
                        return;
                    NimUIKitImpl.getSessionListener().onAvatarClicked(context, message);

                }
            };
            avatarLeft.setOnClickListener(listener);
            avatarRight.setOnClickListener(listener);
        }


        if (NimUIKitImpl.getSessionListener() != null) {
            ackMsgTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NimUIKitImpl.getSessionListener().onAckMsgClicked(context, message);
                }
            });
        }

        msgHistoryListImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Opens the history screen for the sender within this conversation's peer group.
                HistoryMessageListActivity.startActivity(context, message.getSender(), message.getMessage().getConversation().getPeer());

            }
        });
    }

    private void setLongClickListener() {
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The subclass hook gets first refusal. Only when it returns false, and an event
                // listener exists, does the adapter receive the long click.
                boolean result = onItemLongClick();
                if (!result && getMsgAdapter().getEventListener() != null) {
                    // Group long clicks also pass two role levels to the listener, one for the
                    // current user and one for the sender.
                    if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {

                        String groupId = message.getMessage().getConversation().getPeer();
                        String userId = UserManager.getInstance().getUserName();
                        String userId2 = message.getSender();
                        String groupAdminstrator = UserInfo.getInstance().getGroupCreator(getMsgAdapter().getContainer().account);

                        // Role levels: 400 for the group creator, 300 for an administrator, 200
                        // for anyone else. Example: an admin long-pressing the creator's message
                        // sends 300 and 400.
                        int userGroupPermission = 200;
                        if (userId.equals(groupAdminstrator)) {
                            userGroupPermission = 400;
                        } else if (UserInfo.getInstance().isGroupAdminstrator(groupId, userId)) {
                            userGroupPermission = 300;
                        } else {
                            userGroupPermission = 200;
                        }
                        int currentUserGroupPermission = 200;
                        // The same ranking, applied to the message's sender instead of the current
                        // user.
                        if (userId2.equals(groupAdminstrator)) {
                            currentUserGroupPermission = 400;
                        } else if (UserInfo.getInstance().isGroupAdminstrator(groupId, userId2)) {
                            currentUserGroupPermission = 300;
                        } else {
                            currentUserGroupPermission = 200;
                        }
                        getMsgAdapter().getEventListener().onViewHolderLongClick(contentContainer, view, message,
                                MsgViewHolderBase.this, userGroupPermission,
                                currentUserGroupPermission);

                    } else {
                        getMsgAdapter().getEventListener().onViewHolderLongClick(contentContainer, view, message,
                                MsgViewHolderBase.this);
                    }

                    // The long click is consumed when a listener handled it. If the subclass
                    // already handled it in onItemLongClick(), it is consumed as well.
                    return true;
                }
                return result;
            }
        };
        // Only the content container gets this listener; subclasses that want it on other views
        // use the protected field.
        contentContainer.setOnLongClickListener(longClickListener);
        if (NimUIKitImpl.getSessionListener() != null) {
            View.OnLongClickListener listener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long-pressing an avatar adds the sender as an at-mention at the input's
                    // current text length. The long click is consumed even when there is no input
                    // field.
                    if (NimUIKitImpl.getEdittext() != null) {
                        String inputString = NimUIKitImpl.getEdittext().getText().toString();
                        getNameText1(inputString.length());
                    }
                    return true;
                }

            };
            avatarLeft.setOnLongClickListener(listener);
            avatarRight.setOnLongClickListener(listener);
        }
    }


    /**
     * Shared row click used in multi-select mode. It toggles the message's select flag, redraws
     * the marker, and adds or removes the message in the helper's list so that list matches the
     * flags.
     */
    private View.OnClickListener clickeItemListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Checked again at click time, because the listener stays on the row after the mode is
            // switched off.
            if (adapter.isMutiSelectMode() && selectable()) {

                message.setSelect(!message.isSelect());
                msgSelectImageView.setImageResource(message.isSelect() ? R.drawable.icon_chat_selected : R.drawable.icon_chat_normal);
                if (message.isSelect()) {
                    MessageHelper.getInstance().setRevokeSourceMessageToList(message);

                } else {
                    MessageHelper.getInstance().removeSourceMessageToList(message);
                }
            }
        }
    };


    private void setNameTextView() {
        // The name is hidden and not rebuilt when shouldDisplayNick is false, so a recycled row
        // keeps no stale name.
        if (!shouldDisplayNick()) {
            nameTextView.setVisibility(View.GONE);
            return;
        }
        nameTextView.setVisibility(View.VISIBLE);
        nameTextView.setText(getNameText(nameTextView));
    }

    protected String getNameText() {
        // The group name card takes priority over the account name; outside groups the result is
        // an empty string.
        if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {
            String userId = message.getSender();
            if (!TextUtils.isEmpty(UserInfo.getInstance().getMemberNameCard(userId, getMsgAdapter().getContainer().account))) {
                String nameDisplay = UserInfo.getInstance().getMemberNameCard(userId, getMsgAdapter().getContainer().account);
                return nameDisplay;
            } else {
                String nameDisplay = UserInfo.getInstance().getName(userId);
                return nameDisplay;
            }
        } else {
            return "";
        }
    }

    protected String getNameText(TextView nameTextView) {
        if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {
            String userId = message.getSender();
            try {
                // A member status of "1" shows the raw account id instead of any name; a failed
                // lookup is ignored and the normal name order applies.
                String status = UserInfo.getInstance().groupUStatusList.get(userId);
                if (!TextUtils.isEmpty(status) && status.equals("1"))
                    return userId;
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(UserInfo.getInstance().getMemberNameCard(userId, getMsgAdapter().getContainer().account))) {
                String nameDisplay = UserInfo.getInstance().getMemberNameCard(userId, getMsgAdapter().getContainer().account);
                return nameDisplay;
            } else {
                // Unlike getNameText(), this passes the TextView to the name lookup along with the
                // account id.
                String nameDisplay = UserInfo.getInstance().getName(userId, nameTextView);
                return nameDisplay;
            }
        } else {
            return "";
        }
    }

    /**
     * Resolves the same name as getNameText() and also registers the sender with the mention
     * manager at position atIndex; with no manager, only the name is returned.
     */
    protected String getNameText1(int atIndex) {
        if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {
            String userId = message.getSender();
            if (!TextUtils.isEmpty(UserInfo.getInstance().getMemberNameCard(userId, getMsgAdapter().getContainer().account))) {
                String nameDisplay = UserInfo.getInstance().getMemberNameCard(userId, getMsgAdapter().getContainer().account);
                if (NimUIKitImpl.getAitManager() != null) {
                    NimUIKitImpl.getAitManager().addAitMember(userId, nameDisplay, 2, atIndex, true);
                }
                return nameDisplay;
            } else {
                String nameDisplay = UserInfo.getInstance().getName(userId);
                if (NimUIKitImpl.getAitManager() != null) {
                    NimUIKitImpl.getAitManager().addAitMember(userId, nameDisplay, 2, atIndex, true);
                }
                return nameDisplay;
            }
        } else {
            return "";
        }
    }


    private void setContent() {
        // Rows with no bubble that are not middle items keep the layout as it is; middle items are
        // rearranged even without a bubble.
        if (!isShowBubble() && !isMiddleItem()) {
            return;
        }

        // 重新设置气泡内容区域
        LinearLayout bodyLayout = (LinearLayout) view.findViewById(R.id.message_item_body);
        // The content goes first in the body for received messages and at index 4 for sent ones,
        // so the content sits on the side where the bubble is drawn.
        int contentPosition = isReceivedMessage() ? 0 : 4;
        // The container is moved only when it is not already at the wanted index, which avoids a
        // remove and re-add on every bind.
        if (bodyLayout.getChildAt(contentPosition) != contentContainer) {
            bodyLayout.removeView(contentContainer);
            bodyLayout.addView(contentContainer, contentPosition);
        }

        if (isMiddleItem()) {
            // Middle items are centred and keep their current background, since neither bubble
            // selector is applied to them.
            setGravity(bodyLayout, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else if (isReceivedMessage()) {
            setGravity(bodyLayout, Gravity.LEFT);
            contentContainer.setBackgroundResource(leftBackground());
        } else {
            setGravity(bodyLayout, Gravity.RIGHT);
            try {
                // A failure loading the right-hand drawable is printed and skipped, so the row
                // still binds but without a new background.
                contentContainer.setBackgroundDrawable(context.getResources().getDrawable(rightBackground()));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    protected String getAvatorUrl() {
        // Resolves the URL only once per bind: a cached value, or a missing message or sender,
        // returns the cache as it is.
        if (TextUtils.isEmpty(mAvatorUrl) && message != null && message.getMessage() != null && !TextUtils.isEmpty(message.getMessage().getSender())) {
            String userId = message.getMessage().getSender();
            // Friends use their friend profile's avatar; others use the user profile's face URL. A
            // missing profile leaves the result null, so the lookup repeats on the next call.
            if (FriendshipInfo.getInstance().isFriend(userId)) {
                FriendProfile profile = FriendshipInfo.getInstance().getProfile(userId);
                mAvatorUrl = profile != null ? profile.getAvatarUrl() : null;
            } else {
                TIMUserProfile profile = UserInfo.getInstance().getProfile(userId);
                mAvatorUrl = profile != null ? profile.getFaceUrl() : null;
            }
            return mAvatorUrl;


        }
        return mAvatorUrl;
    }

    private void setReadReceipt() {

    }

    private void getHistoryList() {

    }

    private void setAckMsg() {

    }

    // 返回内容区布局资源
    protected abstract int getContentResId();

    // 初始化内容区控件
    protected abstract void inflateContentView();

    // 设置内容区控件内容
    protected abstract void bindContentView();

    /**
     * Default shows a bubble; returning false skips setContent unless the row is also a middle
     * item.
     */
    protected boolean isShowBubble() {
        return true;
    }

    /**
     * Middle items hide the avatar, nickname and star, and centre their content.
     */
    protected boolean isMiddleItem() {
        return false;
    }

    /**
     * 是否显示已读未读
     */
    protected boolean shouldDisplayReceipt() {
        return true;
    }

    /**
     * Default lets every row take part in multi-select; false keeps the marker invisible and makes
     * row clicks ignore the row.
     */
    protected boolean selectable() {
        return true;
    }


    /**
     * 设置ViewHolder相关数据
     */
    protected void bindHolder(BaseViewHolder holder) {
    }

}
