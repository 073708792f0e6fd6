/*
 * Backs a chat list. It keeps one ContentListResult whose items list is the row data, and merges
 * loaded pages and pushed read or answer updates into it. Each MessageContent becomes one of 13
 * row layouts, chosen from its chattype, its msgtype and whether the signed-in user sent it.
 * getView inflates or reuses a row, caches its widgets in a MessageViewHolder, sets the level
 * badge, then hands the row to one handle method per message kind. Row clicks go out as Message
 * objects through the Handler given to setHandler, and the shared touser supplies the other
 * party's avatar, name and level.
 */
package com.welnonia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.welnonia.BirdManager;
import com.welnonia.activity.ChatActivity;
import com.welnonia.bean.BirdPointVo;
import com.welnonia.bean.ContentListResult;
import com.welnonia.bean.MessageContent;
import com.welnonia.bean.Teacher;
import com.welnonia.utils.TimeFormatUtil;
import com.welnonia.widget.BirdCommentView;
import com.welnonia.widget.BirdLockDialog;
import com.welnonia.widget.ChatListLevelView;
import com.tencent.Util.HtmlTextViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Of the methods that change data, only refreshReadState and refreshAnswerData call
 * notifyDataSetChanged. After setContentList, addContentList, clearData or addToEnd the caller
 * must notify the list itself, or visible rows keep showing the old data.
 */
public class MessageAdapter extends BaseAdapter {

    // 实现消息类型
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    /**
     * Each MESSAGE_TYPE constant, together with RECV_TXT = 0 above, is a view-type id returned by
     * getItemViewType. They span 0 to 12, which matches the 13 returned by getViewTypeCount.
     * ListView keeps one recycle pool per id, so a new constant needs a matching count change and
     * a matching case in getView.
     */
    private static final int MESSAGE_TYPE_SEND_TXT = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE = 2;
    private static final int MESSAGE_TYPE_SEND_VOICE = 3;
    private static final int MESSAGE_TYPE_RECV_GIFT = 4;
    private static final int MESSAGE_TYPE_SEND_GIFT = 5;
    /**
     * Both white types come from msgtype "4" whoever sent it. getItemViewType picks RECV_WHITE
     * when msg.readtimes is above zero, and RECV_WHITE_LOCK when msg is null or readtimes is zero
     * or less.
     */
    private static final int MESSAGE_TYPE_RECV_WHITE_LOCK = 6;
    private static final int MESSAGE_TYPE_RECV_WHITE = 7;
    /**
     * Chosen for msgtype "1000" whoever sent it. Its row is filled from a Teacher object carried
     * in extralLocal rather than from msg.
     */
    private static final int MESSAGE_TYPE_ASSISTANT = 8;
    /**
     * The four call types depend only on chattype (2 for audio, 3 for video) and on the sender;
     * msgtype is not read for them.
     */
    private static final int MESSAGE_TYPE_RECV_AUDIO_CALL = 9;
    private static final int MESSAGE_TYPE_SEND_AUDIO_CALL = 10;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 11;
    private static final int MESSAGE_TYPE_SEND_VIDEO_CALL = 12;
    /**
     * Set once by the constructor. The handle methods compare it with 1, and handleVoiceMessage
     * also with 0, to decide which read states, question previews and answer buttons appear.
     * getView also uses it to swap the second argument passed to setLevel.
     */
    private int mRoletype;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Created on the first tap of a lock row's toLockText and reused for every later tap on any
     * row.
     */
    private BirdLockDialog mLockDialog;
    /**
     * Stays null until setHandler is called. It is passed to BirdCommentView.setMessageContent,
     * and click listeners send it messages with what 8 (remind) and what 10 (answer), so
     * setHandler must run before those rows are bound or clicked.
     */
    private Handler mHandler;
    /**
     * Held weakly so the adapter does not keep a scrolled-away VideoView, and its Context, alive.
     * It is set when a video row starts playback and cleared by that view's completion callback;
     * getCurrentPlayingVideoView reads it.
     */
    private WeakReference<VideoView> currentPlayingVideoViewReference;
    // 数据
    private ContentListResult mContentListResult;

    /**
     * Ensures that both the result object and its items list exist, so getItemViewType, getView
     * and addToEnd can index items without null checks. A null argument becomes an empty
     * ContentListResult with no touser.
     */
    public MessageAdapter(Context context, ContentListResult paramContentListResult, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mContentListResult = paramContentListResult;
        this.mRoletype = type;
        if (this.mContentListResult == null) {
            this.mContentListResult = new ContentListResult();
        }
        if (this.mContentListResult.items == null) {
            this.mContentListResult.items = new ArrayList<MessageContent>();
        }
    }

    /**
     * Stores the argument as given, with no copy, no null normalisation and no notify. getCount
     * returns 0 for a null result or null items, but getView, addToEnd and refreshAnswerData read
     * items directly and expect it to be non-null.
     */
    public void setContentList(ContentListResult paramContentListResult) {
        this.mContentListResult = paramContentListResult;
    }

    /**
     * Merges a page into the list; paramBoolean true prepends and false appends. Incoming items
     * always end up in reverse input order. With true and input [C,B,A], C goes to index 0, then
     * B, then A, giving [A,B,C, existing...]. With false the input is first reversed to [A,B,C]
     * and then appended. The reverse changes the caller's list. A null page or null items is
     * ignored.
     */
    public void addContentList(ContentListResult paramContentListResult, boolean paramBoolean) {
        if (paramContentListResult == null || paramContentListResult.items == null){
            return;
        }
        // With no current list, the incoming result object itself becomes the data, including its
        // touser, after reversing its items. Later merges therefore mutate the caller's object.
        if (mContentListResult == null || mContentListResult.items == null) {
            mContentListResult = paramContentListResult;
            Collections.reverse(mContentListResult.items);
        } else {
            if (!paramBoolean) {
                Collections.reverse(paramContentListResult.items);
            }
            for (MessageContent chatMessage : paramContentListResult.items) {
                // An incoming message with a non-empty mid replaces every existing item carrying
                // that mid, in place, and is then not inserted. A message with an empty or null
                // mid is never matched, so it is always inserted, even when an equal message is
                // already present.
                boolean exit = false;
                if (!TextUtils.isEmpty(chatMessage.mid)){
                    for (int j = 0; j < mContentListResult.items.size(); j++) {
                        if (!TextUtils.isEmpty(mContentListResult.items.get(j).mid) && mContentListResult.items.get(j).mid.equals(chatMessage.mid)) {
                            mContentListResult.items.set(j,chatMessage);
                            exit = true;
                        }
                    }
                }

                // Only when appending: an incoming reply whose queMsgId equals an existing mid
                // marks that earlier question answered = "1", so text and voice rows hide its
                // answer button. The loop stops at the first match. With paramBoolean true the
                // condition is always false, so nothing is marked.
                for (int j = 0; j < mContentListResult.items.size(); j++) {
                    MessageContent msgData = mContentListResult.items.get(j);
                    if (!paramBoolean && msgData.mid != null && msgData.mid.equals(chatMessage.queMsgId)) {
                        msgData.answered = "1";
                        break;
                    }
                }

                // Insert position follows paramBoolean: index 0 puts older history above the
                // current rows, while the end of the list receives newer messages.
                if (!exit) {
                    if (paramBoolean) {
                        mContentListResult.items.add(0, chatMessage);
                    } else {
                        mContentListResult.items.add(chatMessage);
                    }
                }
            }
        }

        // touser is taken from a page only while the adapter has none, so the first page that
        // carries it wins and later pages never replace it.
        if (mContentListResult.touser == null && paramContentListResult.touser != null) {
            mContentListResult.touser = paramContentListResult.touser;
        }
    }

    /**
     * Empties the list in place and keeps the same result object and its touser. Avatars, names
     * and levels of the other party still resolve after new data is added.
     */
    public void clearData(){
        if (mContentListResult != null && mContentListResult.items != null) {
            mContentListResult.items.clear();
        }
    }

    /**
     * Adds at the bottom of the list without checking for an existing mid and without notifying. A
     * null message is ignored. It relies on items being non-null, which the constructor ensures
     * but setContentList does not.
     */
    public void addToEnd(MessageContent paramMessageContent) {
        if (paramMessageContent == null) {
            return;
        }
        mContentListResult.items.add(paramMessageContent);
    }

    /**
     * Walks from the last item backwards and returns the first mid that is not null, skipping null
     * entries. It returns null for an empty list or when no item has a mid.
     */
    public String getLastMid() {
        String mid = null;
        if (getCount() > 0) {
            for (int i = mContentListResult.items.size() - 1; i >= 0; i--) {
                MessageContent chatMessage = mContentListResult.items.get(i);
                if (chatMessage != null && chatMessage.mid != null) {
                    mid = chatMessage.mid;
                    break;
                }
            }
        }
        return mid;
    }

    /**
     * Same search from the top of the list. Bounding the loop by getCount means a null list gives
     * 0 and items is never touched.
     */
    public String getFirstMid() {
        String mid = null;
        int count = getCount();
        if (count > 0) {
            for (int i = 0; i <= count - 1; i++) {
                MessageContent chatMessage = mContentListResult.items.get(i);
                if (chatMessage != null && chatMessage.mid != null) {
                    mid = chatMessage.mid;
                    break;
                }
            }
        }
        return mid;
    }

    /**
     * Reports 0 whenever the result or its items list is null, so an adapter given null data
     * through setContentList shows an empty list instead of failing here.
     */
    @Override
    public int getCount() {
        int result = 0;
        if (mContentListResult != null && mContentListResult.items != null && mContentListResult.items.size() > 0) {
            result = mContentListResult.items.size();
        }
        return result;
    }

    /**
     * getItem returns null and getItemId returns 0 for every position. Code using the list's item
     * callbacks gets no row object and must read mContentListResult through the adapter's own
     * methods.
     */
    @Override
    public Object getItem(int paramInt) {
        return null;
    }

    @Override
    public long getItemId(int paramInt) {
        return 0;
    }

    /**
     * Must equal the number of MESSAGE_TYPE constants, 0 through 12. ListView sizes its per-type
     * recycle pools from this value.
     */
    @Override
    public int getViewTypeCount() {
        return 13;
    }

    /**
     * Picks the layout id from chattype, then msgtype, then direction; direction means the
     * signed-in user name equals fromuser. Example: chattype 1, msgtype "2" and fromuser equal to
     * the user gives SEND_VOICE (3). msgtype "7" shares the gift ids with "3". Any other chattype,
     * or chattype 1 with another or null msgtype, yields -1. That is
     * AdapterView.ITEM_VIEW_TYPE_IGNORE, so such rows are never recycled.
     */
    @Override
    public int getItemViewType(int position) {
        // Reads items directly, so position must be within 0 to getCount() - 1 and the list must
        // be non-null.
        MessageContent message = mContentListResult.items.get(position);
        int result = -1;

        // The msgtype checks are separate ifs, not else-ifs. A single msgtype string can satisfy
        // only one of them, so at most one assignment happens.
        if (message.chattype == 1){

            if ("1".equals(message.msgtype)) {
                if (UserManager.getInstance().getUserName().equals(message.fromuser)) {
                    result = MESSAGE_TYPE_SEND_TXT;
                } else {
                    result = MESSAGE_TYPE_RECV_TXT;
                }
            }

            if ("2".equals(message.msgtype)) {
                if (UserManager.getInstance().getUserName().equals(message.fromuser)) {
                    result = MESSAGE_TYPE_SEND_VOICE;
                } else {
                    result = MESSAGE_TYPE_RECV_VOICE;
                }
            }

            if ("3".equals(message.msgtype) || "7".equals(message.msgtype)) {
                if (UserManager.getInstance().getUserName().equals(message.fromuser)) {
                    result = MESSAGE_TYPE_SEND_GIFT;
                } else {
                    result = MESSAGE_TYPE_RECV_GIFT;
                }
            }

            if ("4".equals(message.msgtype)) {
                // The lock layout is used both when msg is missing and when no free reads remain.
                // Example: readtimes 0 gives RECV_WHITE_LOCK (6), and readtimes 2 gives RECV_WHITE
                // (7).
                if (message.msg != null && message.msg.readtimes > 0) {
                    result = MESSAGE_TYPE_RECV_WHITE;
                } else {
                    result = MESSAGE_TYPE_RECV_WHITE_LOCK;
                }
            }

            if ("1000".equals(message.msgtype)) {
                result = MESSAGE_TYPE_ASSISTANT;
            }

        } else if (message.chattype == 2){
            if (UserManager.getInstance().getUserName().equals(message.fromuser)) {
                result = MESSAGE_TYPE_SEND_AUDIO_CALL;
            } else {
                result = MESSAGE_TYPE_RECV_AUDIO_CALL;
            }
        } else if (message.chattype == 3){
            if (UserManager.getInstance().getUserName().equals(message.fromuser)) {
                result = MESSAGE_TYPE_SEND_VIDEO_CALL;
            } else {
                result = MESSAGE_TYPE_RECV_VIDEO_CALL;
            }
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageContent chatMessage = mContentListResult.items.get(position);
        final MessageViewHolder holder;
        View view;
        int type = getItemViewType(position);
        // A new row is inflated with a null parent, so the layout's own root layout_* attributes
        // are not resolved against the list. Fields of the holder that a layout does not contain
        // stay null. For example, sendingProgress exists only in the three SEND text, voice and
        // gift layouts.
        if (convertView == null) {
            holder = new MessageViewHolder();
            switch (type) {
                case MESSAGE_TYPE_RECV_TXT:
                    view = inflater.inflate(R.layout.row_received_message, null);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.contentText = (TextView) view.findViewById(R.id.tv_chatcontent);
                    holder.userIdText = (TextView) view.findViewById(R.id.tv_userid);
                    holder.answerText = (TextView) view.findViewById(R.id.tv_answer);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.commentLevelLayout = (LinearLayout) view.findViewById(R.id.ll_comment_level);
                    holder.commentView = (BirdCommentView) view.findViewById(R.id.bcv_comment_view);
                    // The comment bar receives the handler and the message when the row is built.
                    // Reused rows are rebound in the else branch below, because the holder
                    // outlives the message it was created for. If setHandler has not run yet, a
                    // null handler is passed here.
                    holder.commentView.setMessageContent(mHandler, chatMessage);
                    holder.commentLevelText = (TextView) view.findViewById(R.id.tv_comment_level);
                    holder.questionView = (TextView) view.findViewById(R.id.tv_question);
                    holder.lineView = view.findViewById(R.id.view_line);
                    holder.voiceQuestionLayout = (LinearLayout) view.findViewById(R.id.ll_voice_question);
                    holder.questionTimerText = (TextView) view.findViewById(R.id.tv_timer_question);
                    holder.questionVoiceImage = (ImageView) view.findViewById(R.id.iv_voice_question);
                    break;
                case MESSAGE_TYPE_SEND_TXT:
                    view = inflater.inflate(R.layout.row_send_message, null);
                    holder.sendingProgress = (ProgressBar) view.findViewById(R.id.pb_sending);
                    holder.sendFailImage = (ImageView) view.findViewById(R.id.send_fail);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.contentText = (TextView) view.findViewById(R.id.tv_chatcontent);
                    holder.userIdText = (TextView) view.findViewById(R.id.tv_userid);
                    holder.answerText = (TextView) view.findViewById(R.id.tv_answer);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.commentLevelLayout = (LinearLayout) view.findViewById(R.id.ll_comment_level);
                    holder.commentLevelText = (TextView) view.findViewById(R.id.tv_comment_level);
                    holder.remindLayout = (LinearLayout) view.findViewById(R.id.ll_remind);
                    holder.remindText = (TextView) view.findViewById(R.id.tv_remind);
                    holder.questionView = (TextView) view.findViewById(R.id.tv_question);
                    holder.lineView = view.findViewById(R.id.view_line);
                    holder.voiceQuestionLayout = (LinearLayout) view.findViewById(R.id.ll_voice_question);
                    holder.questionTimerText = (TextView) view.findViewById(R.id.tv_timer_question);
                    holder.questionVoiceImage = (ImageView) view.findViewById(R.id.iv_voice_question);
                    break;
                case MESSAGE_TYPE_RECV_VOICE:
                    view = inflater.inflate(R.layout.row_received_voice, null);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.voiceImage = (ImageView) view.findViewById(R.id.iv_voice);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.userIdText = (TextView) view.findViewById(R.id.tv_userid);
                    holder.timerText = (TextView) view.findViewById(R.id.tv_timer);
                    holder.commentView = (BirdCommentView) view.findViewById(R.id.bcv_comment_view);
                    holder.commentView.setMessageContent(mHandler, chatMessage);
                    holder.commentLevelLayout = (LinearLayout) view.findViewById(R.id.ll_comment_level);
                    holder.commentLevelText = (TextView) view.findViewById(R.id.tv_comment_level);
                    holder.voiceLayout = (LinearLayout) view.findViewById(R.id.ll_voice);
                    holder.lengthText = (TextView) view.findViewById(R.id.tv_length);
                    holder.voiceLayout1 = (LinearLayout) view.findViewById(R.id.ll_voice_1);
                    holder.timerText1 = (TextView) view.findViewById(R.id.tv_timer_1);
                    holder.voiceImage1 = (ImageView) view.findViewById(R.id.iv_voice_1);
                    holder.lineView = view.findViewById(R.id.view_line);
                    holder.questionView = (TextView) view.findViewById(R.id.tv_question);
                    holder.answerText = (TextView) view.findViewById(R.id.tv_answer);
                    holder.voiceQuestionLayout = (LinearLayout) view.findViewById(R.id.ll_voice_question);
                    holder.questionTimerText = (TextView) view.findViewById(R.id.tv_timer_question);
                    holder.questionVoiceImage = (ImageView) view.findViewById(R.id.iv_voice_question);
                    break;
                case MESSAGE_TYPE_SEND_VOICE:
                    view = inflater.inflate(R.layout.row_send_voice, null);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.sendingProgress = (ProgressBar) view.findViewById(R.id.pb_sending);
                    holder.sendFailImage = (ImageView) view.findViewById(R.id.send_fail);
                    holder.answerText = (TextView) view.findViewById(R.id.tv_answer);
                    holder.voiceImage = (ImageView) view.findViewById(R.id.iv_voice);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.userIdText = (TextView) view.findViewById(R.id.tv_userid);
                    holder.timerText = (TextView) view.findViewById(R.id.tv_timer);
                    holder.commentLevelLayout = (LinearLayout) view.findViewById(R.id.ll_comment_level);
                    holder.commentLevelText = (TextView) view.findViewById(R.id.tv_comment_level);
                    holder.voiceLayout = (LinearLayout) view.findViewById(R.id.ll_voice);
                    holder.lengthText = (TextView) view.findViewById(R.id.tv_length);
                    holder.voiceLayout1 = (LinearLayout) view.findViewById(R.id.ll_voice_1);
                    holder.timerText1 = (TextView) view.findViewById(R.id.tv_timer_1);
                    holder.voiceImage1 = (ImageView) view.findViewById(R.id.iv_voice_1);
                    holder.lineView = view.findViewById(R.id.view_line);
                    holder.questionView = (TextView) view.findViewById(R.id.tv_question);
                    holder.voiceQuestionLayout = (LinearLayout) view.findViewById(R.id.ll_voice_question);
                    holder.questionTimerText = (TextView) view.findViewById(R.id.tv_timer_question);
                    holder.questionVoiceImage = (ImageView) view.findViewById(R.id.iv_voice_question);
                    break;
                case MESSAGE_TYPE_RECV_GIFT:
                    view = inflater.inflate(R.layout.row_receive_image_gift_view, null);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.giftImage = (ImageView) view.findViewById(R.id.iv_gift);
                    break;
                case MESSAGE_TYPE_SEND_GIFT:
                    view = inflater.inflate(R.layout.row_send_image_gift_view, null);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.giftImage = (ImageView) view.findViewById(R.id.iv_gift);
                    holder.answerText = (TextView) view.findViewById(R.id.tv_answer);
                    holder.sendingProgress = (ProgressBar) view.findViewById(R.id.pb_sending);
                    holder.sendFailImage = (ImageView) view.findViewById(R.id.send_fail);
                    break;
                case MESSAGE_TYPE_RECV_WHITE_LOCK:
                    view = inflater.inflate(R.layout.row_receive_quesion_lock, null);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.questionView = (TextView) view.findViewById(R.id.tv_question);
                    holder.readTimeText = (TextView) view.findViewById(R.id.tv_readtime);
                    holder.toLockText = (TextView) view.findViewById(R.id.tv_to_lock);
                    // The click listener reads the message now bound to the row from the tag of
                    // toLockText, which handleWhiteMessage sets on every bind. The dialog is
                    // created once and shared by all rows.
                    holder.toLockText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // One dialog is built with the adapter's context and shared by every
                            // lock row. If the tagged message or its msg is null, the dialog shows
                            // with whatever value the previous setData left.
                            if (mLockDialog == null) {
                                mLockDialog = new BirdLockDialog(context);
                            }
                            MessageContent boundMessage = (MessageContent) v.getTag();
                            if (boundMessage != null && boundMessage.msg != null) {
                                mLockDialog.setData(String.valueOf(boundMessage.msg.readtimes));
                            }
                            mLockDialog.show();
                        }
                    });
                    break;
                case MESSAGE_TYPE_RECV_WHITE:
                    view = inflater.inflate(R.layout.row_receive_question_no_lock, null);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.answerText = (TextView) view.findViewById(R.id.tv_answer);
                    holder.questionView = (TextView) view.findViewById(R.id.tv_question);
                    holder.readTimeText = (TextView) view.findViewById(R.id.tv_readtime);
                    break;
                case MESSAGE_TYPE_ASSISTANT:
                    view = inflater.inflate(R.layout.row_receive_card, null);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.contentText = (TextView) view.findViewById(R.id.tv_chatcontent);
                    holder.userIdText = (TextView) view.findViewById(R.id.tv_userid);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.arrowRight = (ImageView) view.findViewById(R.id.iv_arrow_right);
                    holder.expertHead = (ImageView) view.findViewById(R.id.iv_expert_head);
                    holder.expertName = (TextView) view.findViewById(R.id.tv_expert_name);
                    holder.expertDescribe = (TextView) view.findViewById(R.id.tv_expert_describe);
                    holder.better1 = (TextView) view.findViewById(R.id.tv_better1);
                    holder.better2 = (TextView) view.findViewById(R.id.tv_better2);
                    holder.better3 = (TextView) view.findViewById(R.id.tv_better3);
                    break;
                case MESSAGE_TYPE_RECV_AUDIO_CALL:
                    view = inflater.inflate(R.layout.row_receive_audio_call, null);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.callToUserHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_to_user_head);
                    holder.callUserName = (TextView) view.findViewById(R.id.tv_call_username);
                    holder.callTime = (TextView) view.findViewById(R.id.tv_call_time);
                    holder.repeatText = (TextView) view.findViewById(R.id.tv_repeat);
                    holder.voiceImage = (ImageView) view.findViewById(R.id.iv_voice);
                    break;
                case MESSAGE_TYPE_SEND_AUDIO_CALL:
                    view = inflater.inflate(R.layout.row_send_audio_call, null);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.callToUserHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_to_user_head);
                    holder.callUserName = (TextView) view.findViewById(R.id.tv_call_username);
                    holder.callTime = (TextView) view.findViewById(R.id.tv_call_time);
                    holder.repeatText = (TextView) view.findViewById(R.id.tv_repeat);
                    holder.voiceImage = (ImageView) view.findViewById(R.id.iv_voice);
                    break;
                case MESSAGE_TYPE_RECV_VIDEO_CALL:
                    view = inflater.inflate(R.layout.row_receive_video_call, null);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.toUserHead = (ImageView) view.findViewById(R.id.iv_touser_head);
                    holder.playImage = (ImageView) view.findViewById(R.id.iv_play);
                    holder.callTime = (TextView) view.findViewById(R.id.tv_call_time);
                    holder.videoView = (VideoView) view.findViewById(R.id.videoview);
                    break;
                case MESSAGE_TYPE_SEND_VIDEO_CALL:
                    view = inflater.inflate(R.layout.row_send_video_call, null);
                    holder.userHead = (RoundedRatioImageView) view.findViewById(R.id.rriv_userhead);
                    holder.timestampText = (TextView) view.findViewById(R.id.timestamp);
                    holder.levelView = (ChatListLevelView) view.findViewById(R.id.iv_level_view);
                    holder.toUserHead = (ImageView) view.findViewById(R.id.iv_touser_head);
                    holder.playImage = (ImageView) view.findViewById(R.id.iv_play);
                    holder.callTime = (TextView) view.findViewById(R.id.tv_call_time);
                    holder.videoView = (VideoView) view.findViewById(R.id.videoview);
                    break;
                default:
                    // Unknown types (-1) get an invisible, empty TextView so the list still
                    // receives a view for the position. Its holder has every field null. The
                    // dispatch below calls no handle method for exactly these messages, so nothing
                    // touches the empty holder.
                    TextView textView = new TextView(context);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                    textView.setVisibility(View.GONE);
                    view = textView;
                    break;
            }
            // The holder is stored as the row's tag so the reuse branch can recover the widgets
            // without calling findViewById again.
            view.setTag(holder);
        } else {
            // ListView only hands back a convertView that was built for the same view type,
            // because of getItemViewType and getViewTypeCount. The recovered holder therefore
            // matches this message's layout.
            view = convertView;
            holder = (MessageViewHolder) convertView.getTag();
            if (holder.commentView != null){
                holder.commentView.setMessageContent(mHandler, chatMessage);
            }
        }
        // 未知类型的占位视图没有等级控件
        if (holder.levelView != null) {
            holder.levelView.setVisibility(View.GONE);
        }
        // The badge is hidden first, so a reused row does not keep a previous level; setLevel is
        // only called when level data exists. Own messages use BirdManager's user grade, and
        // others use touser.userlevel. The second argument flips with role: with mRoletype 1, own
        // rows pass 1 and others 0; for any other role, own rows pass 0 and others 1. The type >=
        // 0 check skips the placeholder, whose levelView is null.
        if (type >= 0){
            if (UserManager.getInstance().getUserName().equals(chatMessage.fromuser)) {
                if(BirdManager.getInstance().getUserInfo() != null){
                    holder.levelView.setLevel(BirdManager.getInstance().getUserInfo().getGrade(), mRoletype == 1 ? 1 : 0);
                }
            } else {
                if (mContentListResult != null && mContentListResult.touser != null) {
                    holder.levelView.setLevel(mContentListResult.touser.userlevel, mRoletype == 1 ? 0 : 1);
                }
            }
        }


        // Audio and video calls are chosen by chattype alone. Within chattype 1, msgtype "7" uses
        // handleRemindGiftMessage on the gift layout and "3" uses handleGiftMessage, while an
        // empty msgtype binds nothing.
        if (chatMessage.chattype == 2){
            handleAudioMessage(chatMessage, holder);  //音频通话类消息处理
        } else if (chatMessage.chattype == 3){
            handleVideoMessage(chatMessage, holder);  //视频消息处理
        } else if (chatMessage.chattype == 1) {
            if (!TextUtils.isEmpty(chatMessage.msgtype)) {
                switch (chatMessage.msgtype) {
                    case "1":
                        handleTextMessage(chatMessage, holder);
                        break;
                    case "2":
                        handleVoiceMessage(chatMessage, holder);
                        break;
                    case "3":
                        handleGiftMessage(chatMessage,holder);
                        break;
                    case "7":
                        handleRemindGiftMessage(chatMessage,holder);
                        break;
                    case "4":
                        handleWhiteMessage(chatMessage, holder);
                        break;
                    case "1000":
                        handleAssistantMessage(chatMessage, holder);
                        break;
                    default:
                        break;
                }
            }
        }
        return view;
    }

    /**
     * Copies pushed read states onto matching messages. For each SubData with a mid, only the
     * first item with an equal mid is updated, and items whose mid is null never match. The list
     * is refreshed only if at least one item changed, so a push naming unknown mids causes no
     * redraw.
     */
    public void refreshReadState(BirdPointVo paramBirdPointVo) {
        boolean exitFlag = false;
        if (paramBirdPointVo != null && paramBirdPointVo.subpushdata != null && paramBirdPointVo.subpushdata.size() > 0 && mContentListResult != null
                && mContentListResult.items != null) {
            for (BirdPointVo.SubData pushData : paramBirdPointVo.subpushdata) {
                if (pushData != null && pushData.mid != null) {
                    for (MessageContent chatMessage : mContentListResult.items) {
                        if (pushData.mid.equals(chatMessage.mid)) {
                            chatMessage.readstate = pushData.readstate;
                            exitFlag = true;
                            break;
                        }
                    }
                }
            }
        }
        if (exitFlag) {
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the message with the given mid as answered = "1" and refreshes the list, which hides
     * the answer button on received text and voice rows for roles other than 1. An empty or null
     * argument, or a mid not in the list, changes nothing. Items must be non-null.
     */
    public void refreshAnswerData(String paramString) {
        boolean exitFlag = false;
        if (!TextUtils.isEmpty(paramString)) {
            for (MessageContent chatMessage : mContentListResult.items) {
                if (paramString.equals(chatMessage.mid)) {
                    chatMessage.answered = "1";
                    exitFlag = true;
                    break;
                }
            }
        }
        if (exitFlag) {
            notifyDataSetChanged();
        }
    }

    /**
     * 白名单消息
     * @param paramChatMessage 聊天消息
     * @param holder 载体
     */
    private void handleWhiteMessage(final MessageContent paramChatMessage, MessageViewHolder holder) {
        // Lock and unlocked white rows both come here, because getView dispatches on msgtype "4"
        // without checking readtimes. Each step therefore tolerates the widgets that only one of
        // the two layouts has.
        holder.timestampText.setText(TimeFormatUtil.formatTimeString(paramChatMessage.msgt));
        // toLockText exists only in the lock layout. Setting the tag on every bind keeps the
        // shared click listener pointed at the message now shown, even after the row has been
        // recycled.
        if (holder.toLockText != null) {
            holder.toLockText.setTag(paramChatMessage);
        }

        // 设置头像
        if (UserManager.getInstance().getUserName().equals(paramChatMessage.fromuser)) {
            ImageLoaderManager.getInstance().displayImage(UserManager.getInstance().getUserImgUrl(), holder.userHead, 0);
        } else {
            String str3 = null;
            if (mContentListResult.touser != null && mContentListResult.touser.userpic != null) {
                str3 = mContentListResult.touser.userpic;
            }
            ImageLoaderManager.getInstance().displayImage(str3, holder.userHead, 0);
        }
        // 设置内容
        if (holder.contentText != null && paramChatMessage.msg != null && paramChatMessage.msg.readtimes > 0) {
            CharSequence text = null;
            if (paramChatMessage.msg.content != null) {
                String htmlString = paramChatMessage.msg.content;
                String color = "";
                if (paramChatMessage.fromuser.equals(UserManager.getInstance().getUserName())){
                    color = "#fff211";
                } else {
                    color = "#3e6ac5";
                }
                text = HtmlTextViewUtil.mansgeHtml(context, htmlString, null, color);
                holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                holder.contentText.setClickable(true);
                holder.contentText.setText(text);
            } else {
                holder.contentText.setText(text);
            }
        }

        // msg may be null from here on, since a locked row reaches this method even when msg is
        // null.
        if (paramChatMessage.msg != null && paramChatMessage.msg.question != null) {
            String htmlString = paramChatMessage.msg.question;
            String color = "";
            if (paramChatMessage.fromuser.equals(UserManager.getInstance().getUserName())){
                color = "#fff211";
            } else {
                color = "#3e6ac5";
            }
            CharSequence text = HtmlTextViewUtil.mansgeHtml(context, htmlString, null, color);
            holder.questionView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.questionView.setClickable(true);
            holder.questionView.setText(text);
        } else {
            holder.questionView.setText(null);
        }
        // Shows the remaining free reads. For example, readtimes 3 gives "您还有3次免费解锁机会", and a null
        // msg clears the text.
        String dataText = paramChatMessage.msg != null ? String.format("您还有%d次免费解锁机会", paramChatMessage.msg.readtimes) : null;
        holder.readTimeText.setText(dataText);
    }

    /**
     * 小助手消息
     * @param paramChatMessage 聊天消息
     * @param holder 载体
     */
    private void handleAssistantMessage(final MessageContent paramChatMessage, MessageViewHolder holder) {

        // Requires extralLocal to hold a Teacher. Any other object fails the cast with
        // ClassCastException, and null fails on teacher.name.
        holder.timestampText.setText(TimeFormatUtil.formatTimeString(paramChatMessage.msgt));

        final Teacher teacher = (Teacher) (paramChatMessage.extralLocal);
        holder.expertName.setText(teacher.name);

        // Sets the badge from teacher.grade with 0 as the second argument. This replaces whatever
        // getView set, since the assistant card shows the teacher's level, not the sender's.
        holder.levelView.setLevel(String.valueOf(teacher.grade), 0);

        ImageLoaderManager.getInstance().displayImage(teacher.imgurl,holder.userHead,0);
        ImageLoaderManager.getInstance().displayImage(teacher.imgurl,holder.expertHead,0);

        String introduce = teacher.rzbq;
        holder.expertDescribe.setText(introduce);

        // 设置标签
        if (teacher.nlq != null && teacher.nlq.size() > 0) {
            Teacher.TeacherTag paramTeacherTag = teacher.nlq.get(0);
            TextView textView = holder.better1;
            String str = paramTeacherTag != null ? paramTeacherTag.tagName : null;
            textView.setText(str);

            if (teacher.nlq.size() > 1) {
                Teacher.TeacherTag paramTeacherTag1 = teacher.nlq.get(1);
                TextView textView1 = holder.better2;
                String str1 = paramTeacherTag1 != null ? paramTeacherTag1.tagName : null;
                textView1.setText(str1);
            }

            if (teacher.nlq.size() > 2) {
                Teacher.TeacherTag paramTeacherTag2 = teacher.nlq.get(2);
                String str2 = paramTeacherTag2 != null ? paramTeacherTag2.tagName : null;
                holder.better3.setText(str2);
            }

        }

        // A new listener is set on every bind, replacing the one from any message this row showed
        // before. It opens ChatActivity with the signed-in user, the teacher's account, name and
        // image, and the fixed flag values that ChatActivity defines.
        holder.arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.startActivity(context, UserManager.getInstance().getUserName(),
                        teacher.account,
                        teacher.name,
                        1, 1, false, false, null, null, teacher.imgurl);
            }
        });

    }

    /**
     * 音频通话消息
     * @param chatMessage 聊天消息
     * @param holder 载体
     */
    private void handleAudioMessage(final MessageContent chatMessage, MessageViewHolder holder) {
        // Unlike getItemViewType, this compares with fromuser.equals, so fromuser must be non-null
        // for call rows.
        holder.timestampText.setText(TimeFormatUtil.formatTimeString(chatMessage.msgt));

        // 设置头像
        if (chatMessage.fromuser.equals(UserManager.getInstance().getUserName())) {
            ImageLoaderManager.getInstance().displayImage(UserManager.getInstance().getUserImgUrl(), holder.userHead, 0);
        } else {
            String str3 = null;
            if (mContentListResult.touser != null && mContentListResult.touser.userpic != null) {
                str3 = mContentListResult.touser.userpic;
            }
            ImageLoaderManager.getInstance().displayImage(str3, holder.userHead, 0);
        }
        // The call header shows the other party's avatar and name from touser on both sent and
        // received rows. A missing touser gives a null image and an empty name.
        ImageLoaderManager.getInstance().displayImage(mContentListResult.touser != null && mContentListResult.touser.userpic != null ? mContentListResult.touser.userpic : null, holder.callToUserHead, 0);
        holder.callUserName.setText(mContentListResult.touser != null && mContentListResult.touser.username != null ? mContentListResult.touser.username: "");
        // Formats voicelt seconds as mm:ss, padding each part under 10. Example: 125 gives minute
        // 2 and second 5, so "02:05"; 600 gives "10:00". Six thousand seconds gives "100:00",
        // because minutes are not capped.
        int time = chatMessage.voicelt;
        int minute = time / 60;
        int second = time % 60;
        String timeString = "";
        if (minute < 10){
            timeString = "0" + minute + ":";
        } else {
            timeString = minute + ":";
        }

        if (second < 10){
            timeString = timeString + "0" + second;
        } else {
            timeString = timeString + second;
        }
        holder.callTime.setText(timeString);
        // A new AudioPlayListener replaces the previous one on each bind, so a reused row replays
        // the message it currently shows.
        holder.repeatText.setOnClickListener(new AudioPlayListener(chatMessage,holder.repeatText,MessageAdapter.this,context));

    }

    /**
     * 视频消息
     * @param chatMessage 聊天消息
     * @param holder 载体
     */
    private void handleVideoMessage(final MessageContent chatMessage, final MessageViewHolder holder) {
        // Uses the same avatar rules and mm:ss duration as handleAudioMessage, plus a poster that
        // switches to an inline VideoView when tapped.
        holder.timestampText.setText(TimeFormatUtil.formatTimeString(chatMessage.msgt));

        // 设置头像
        if (chatMessage.fromuser.equals(UserManager.getInstance().getUserName())) {
            ImageLoaderManager.getInstance().displayImage(UserManager.getInstance().getUserImgUrl(), holder.userHead, 0);
        } else {
            String str3 = null;
            if (mContentListResult.touser != null && mContentListResult.touser.userpic != null) {
                str3 = mContentListResult.touser.userpic;
            }
            ImageLoaderManager.getInstance().displayImage(str3, holder.userHead, 0);
        }
        ImageLoaderManager.getInstance().displayImage(mContentListResult.touser != null && mContentListResult.touser.userpic != null ? mContentListResult.touser.userpic : null, holder.toUserHead, 0);

        // Resets the row to the poster state on every bind, because a reused row may still be
        // showing the VideoView from another message.
        holder.playImage.setVisibility(View.VISIBLE);
        holder.toUserHead.setVisibility(View.VISIBLE);
        holder.videoView.setVisibility(View.GONE);
        // On tap the row switches to the VideoView. If msg.content is non-empty, any voice or
        // video playback tracked by the static currentPlayListener fields is stopped first, so
        // only one plays at a time. Then a new MediaController is attached and the content path
        // starts. msg must be non-null by the time of the tap.
        holder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.playImage.setVisibility(View.GONE);
                holder.toUserHead.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(chatMessage.msg.content)) {
                    if (VideoPlayListener .currentPlayListener != null && VideoPlayListener.isPlaying) {
                        VideoPlayListener.currentPlayListener.stopPlayVoice();
                    }
                    if (AudioPlayListener .currentPlayListener != null && AudioPlayListener.isPlaying) {
                        AudioPlayListener.currentPlayListener.stopPlayVoice();
                    }
                    MediaController mc = new MediaController(context);
                    holder.videoView.setMediaController(mc);
                    holder.videoView.setVideoPath(chatMessage.msg.content);
                    holder.videoView.requestFocus();
                    // A failure thrown while starting is caught and printed, so a bad path does
                    // not crash the tap handler; the reference below is stored even in that case.
                    try {
                        holder.videoView.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentPlayingVideoViewReference = new WeakReference<VideoView>(holder.videoView);
                }

                // 设置completion的回调
                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        currentPlayingVideoViewReference = null;
                    }
                });

            }
        });

        // Same duration formatting as the audio row. For example, voicelt 59 gives "00:59".
        int time = chatMessage.voicelt;
        int minute = time / 60;
        int second = time % 60;
        String timeString = "";
        if (minute < 10){
            timeString = "0" + minute + ":";
        } else {
            timeString = minute + ":";
        }

        if (second < 10){
            timeString = timeString + "0" + second;
        } else {
            timeString = timeString + second;
        }
        holder.callTime.setText(timeString);
    }

    /**
     * 文本消息
     * @param message 聊天消息
     * @param holder 载体
     */
    private void handleTextMessage(MessageContent message, MessageViewHolder holder) {

        // msg must be non-null for text messages, since msg.content is read unguarded. A null
        // content clears the text view.
        CharSequence text = null;
        if (message.msg.content != null) {
            String htmlString = message.msg.content;
            String color = "";
            if (message.fromuser.equals(UserManager.getInstance().getUserName())){
                color = "#fff211";
            } else {
                color = "#3e6ac5";
            }
            text = HtmlTextViewUtil.mansgeHtml(context, htmlString, null, color);
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentText.setClickable(true);
            holder.contentText.setText(text);
        } else {
            holder.contentText.setText(message.msg.content);
        }
        // 点击语音
        holder.questionVoiceImage.setOnClickListener(new VideoPlayListener(message, holder.questionVoiceImage, MessageAdapter.this,context,""));

        // Own messages show the user's image and a send state taken from mid. An empty mid with
        // sending true shows the progress bar, an empty mid with sending false shows the failure
        // icon, and a non-empty mid hides both.
        holder.timestampText.setText(TimeFormatUtil.formatTimeString(message.msgt));
        if (UserManager.getInstance().getUserName().equals(message.fromuser)) {
            ImageLoaderManager.getInstance().displayImage(UserManager.getInstance().getUserImgUrl(), holder.userHead, 0);
            if (TextUtils.isEmpty(message.mid)) { // 未发送成功：发送中或失败
                if (message.sending) {
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                    holder.sendFailImage.setVisibility(View.GONE);
                } else {
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.sendFailImage.setVisibility(View.VISIBLE);
                }
            } else { // 正常已经是已经发送
                holder.sendingProgress.setVisibility(View.GONE);
                holder.sendFailImage.setVisibility(View.GONE);
            }

            // Own messages under role 1 show 已读 or 未读 from readstate once a mid exists, and hide
            // that label while unsent. The question preview, its divider and the voice question
            // are hidden.
            if (mRoletype == 1) {
                holder.commentLevelLayout.setVisibility(View.GONE);

                if (TextUtils.isEmpty(message.mid)) { // 发送失败的状态
                    holder.answerText.setVisibility(View.GONE);
                } else {
                    if ("1".equals(message.readstate)) { // 已读状态
                        holder.answerText.setText("已读");
                    } else{
                        holder.answerText.setText("未读"); // 未读状态
                    }
                    holder.answerText.setVisibility(View.VISIBLE);
                }
                // The remind listener is only attached to answered-free messages that have a mid.
                // On tap it obtains a pooled Message with what 8 from mHandler, carrying the mid,
                // and sends it to that handler, so mHandler must be set before the tap.
                if(!"1".equals(message.answered) && !TextUtils.isEmpty(message.mid)){
                    holder.remindText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Message Msg = mHandler.obtainMessage(8);
                            Msg.obj = message.mid;
                            Msg.sendToTarget();
                        }
                    });
                    holder.remindLayout.setVisibility(View.GONE);
                } else {
                    holder.remindLayout.setVisibility(View.GONE);
                }
                holder.questionView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);

                holder.voiceQuestionLayout.setVisibility(View.GONE);
            } else {
                holder.answerText.setVisibility(View.GONE);
                holder.remindLayout.setVisibility(View.GONE);
                if (message.queMsgId == null || message.queMsgId.equals("")) {
                    holder.questionView.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.GONE);
                    holder.commentLevelLayout.setVisibility(View.GONE);
                } else {
                    if ("1".equals(message.msg.msgtype)) {
                        holder.questionView.setVisibility(View.VISIBLE);
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.voiceQuestionLayout.setVisibility(View.GONE);
                        CharSequence questionText = null;
                        if (message.msg.question != null) {
                            String htmlString = message.msg.question;
                            String color = "";
                            if (message.fromuser.equals(UserManager.getInstance().getUserName())){
                                color = "#fff211";
                            } else {
                                color = "#3e6ac5";
                            }
                            questionText = HtmlTextViewUtil.mansgeHtml(context, htmlString, null, color);
                            holder.questionView.setMovementMethod(LinkMovementMethod.getInstance());
                            holder.questionView.setClickable(true);
                            holder.questionView.setText(questionText);
                        } else {
                            holder.questionView.setText("");
                        }
                    } else if ("2".equals(message.msg.msgtype)) {
                        holder.questionView.setVisibility(View.GONE);
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.voiceQuestionLayout.setVisibility(View.VISIBLE);
                        // The voice question length is printed in whole units with a ″ mark. For
                        // example, voicelt 12 shows "12″".
                        holder.questionTimerText.setText(message.msg.voicelt + "″");
                    } else {
                        holder.questionView.setVisibility(View.GONE);
                        holder.lineView.setVisibility(View.GONE);
                        holder.voiceQuestionLayout.setVisibility(View.GONE);
                    }
                    // answerpj maps "1", "2" and "3" to 不满意, 一般 and 满意 in commentLevelText. Any
                    // other non-zero value leaves the previous text in place.
                    if (message.answerpj == null || message.answerpj.equals("") || message.answerpj.equals("0")) {
                        holder.commentLevelLayout.setVisibility(View.GONE);
                    } else {// 评价
                        holder.commentLevelLayout.setVisibility(View.GONE);
                        if (message.answerpj.equals("1")){
                            holder.commentLevelText.setText("不满意");
                        }else if (message.answerpj.equals("2")){
                            holder.commentLevelText.setText("一般");
                        }else if (message.answerpj.equals("3")){
                            holder.commentLevelText.setText("满意");
                        }
                    }
                }
            }
        } else { // 接收到的消息

            // Received rows always take the avatar from touser, and a missing touser or picture
            // passes null to the loader.
            ImageLoaderManager.getInstance().displayImage(mContentListResult.touser != null && mContentListResult.touser.userpic != null ? mContentListResult.touser.userpic : null, holder.userHead, 0);

            // For role 1 on received text, a message with no queMsgId hides the comment bar,
            // rating, question and divider. Otherwise the linked question is shown as in the
            // own-message branch.
            if (mRoletype == 1) {
                holder.answerText.setVisibility(View.GONE);
                if (message.queMsgId == null || message.queMsgId.equals("")) {
                    holder.commentView.setVisibility(View.GONE);
                    holder.commentLevelLayout.setVisibility(View.GONE);
                    holder.questionView.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    if ("1".equals(message.msg.msgtype)) {
                        holder.questionView.setVisibility(View.VISIBLE);
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.voiceQuestionLayout.setVisibility(View.GONE);
                        CharSequence questionText = null;
                        if (message.msg.question != null) {
                            String htmlString = message.msg.question;
                            String color = "";
                            if (message.fromuser.equals(UserManager.getInstance().getUserName())){
                                color = "#fff211";
                            } else {
                                color = "#3e6ac5";
                            }
                            // The 问： prefix is added before the HTML conversion, so it gets the
                            // same styling as the question; a null question shows the prefix
                            // alone.
                            questionText = HtmlTextViewUtil.mansgeHtml(context, "问：" + htmlString, null, color);
                            holder.questionView.setMovementMethod(LinkMovementMethod.getInstance());
                            holder.questionView.setClickable(true);
                            holder.questionView.setText(questionText);
                        } else {
                            holder.questionView.setText("问：");
                        }
                    } else if ("2".equals(message.msg.msgtype)) {
                        holder.questionView.setVisibility(View.GONE);
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.voiceQuestionLayout.setVisibility(View.VISIBLE);
                        holder.questionTimerText.setText(message.msg.voicelt + "″");
                    } else {
                        holder.questionView.setVisibility(View.GONE);
                        holder.lineView.setVisibility(View.GONE);
                        holder.voiceQuestionLayout.setVisibility(View.GONE);
                    }
                    if (message.answerpj == null || message.answerpj.equals("") || message.answerpj.equals("0")) {
                        holder.commentView.setVisibility(View.GONE);
                        holder.commentLevelLayout.setVisibility(View.GONE);
                    } else {// 评价
                        if (message.answerpj != null && !message.answerpj.equals("") && !message.answerpj.equals("0")) {
                            holder.commentView.setVisibility(View.GONE);
                            holder.commentLevelLayout.setVisibility(View.GONE);
                            if (message.answerpj.equals("1")){
                                holder.commentLevelText.setText("不满意");
                            }else if (message.answerpj.equals("2")){
                                holder.commentLevelText.setText("一般");
                            }else if (message.answerpj.equals("3")){
                                holder.commentLevelText.setText("满意");
                            }
                        }
                    }
                }
            } else {
                // 设置评论状态
                holder.commentView.setVisibility(View.GONE);
                holder.commentLevelLayout.setVisibility(View.GONE);
                // For other roles on received text, the answer button is visible until answered is
                // "1", which addContentList or refreshAnswerData set.
                if ("1".equals(message.answered)) {
                    holder.answerText.setVisibility(View.GONE);
                } else {
                    // 设置显示 未回答
                    holder.answerText.setVisibility(View.VISIBLE);
                }
                holder.questionView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);

                if (message.answered != null && "1".equals(message.answered)) { // 说明已回答
                    holder.answerText.setVisibility(View.GONE);
                } else {
                    holder.answerText.setVisibility(View.VISIBLE);
                }
                // Tapping 回答 builds a new Message with what 10 and the whole MessageContent as
                // obj, and posts it through mHandler, which must be set by then.
                holder.answerText.setText("回答");
                holder.answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message answerMsg = new Message();
                        answerMsg.what = 10;
                        answerMsg.obj = message;
                        mHandler.sendMessage(answerMsg);
                    }
                });

            }
        }
    }

    /**
     * 语音消息
     * @param chatMessage 聊天消息
     * @param holder 载体
     */
    private void handleVoiceMessage(MessageContent chatMessage, MessageViewHolder holder) {

        // 设置发送的时间
        holder.timestampText.setText(TimeFormatUtil.formatTimeString(chatMessage.msgt));
        // 设置语音的时间长度
        holder.timerText.setText(chatMessage.voicelt + "″");
        // The same length goes into both bubbles because the layout has two, voiceLayout and
        // voiceLayout1. The branches below show exactly one of them.
        holder.timerText1.setText(chatMessage.voicelt + "″");
        // 设置语音发问的文字，和时间长度

        if ("1".equals(chatMessage.msg.msgtype)) {
            holder.questionView.setVisibility(View.VISIBLE);
            holder.voiceQuestionLayout.setVisibility(View.GONE);
            CharSequence text = null;
            if (chatMessage.msg.question != null) {
                String htmlString = chatMessage.msg.question;
                String color = "";
                if (chatMessage.fromuser.equals(UserManager.getInstance().getUserName())){
                    color = "#fff211";
                } else {
                    color = "#3e6ac5";
                }
                text = HtmlTextViewUtil.mansgeHtml(context, htmlString, null, color);
                holder.questionView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.questionView.setClickable(true);
                holder.questionView.setText(text);
            } else {
                holder.questionView.setText("问：" + chatMessage.msg.question);
            }

        } else if ("2".equals(chatMessage.msg.msgtype)) {
            holder.questionView.setVisibility(View.GONE);
            holder.voiceQuestionLayout.setVisibility(View.VISIBLE);
            holder.questionTimerText.setText(chatMessage.msg.voicelt + "″");
        } else {
            holder.questionView.setVisibility(View.GONE);
            holder.voiceQuestionLayout.setVisibility(View.GONE);
        }
        // 点击语音
        holder.questionVoiceImage.setOnClickListener(new VideoPlayListener(chatMessage, holder.questionVoiceImage, MessageAdapter.this, context,""));

        // 是否显示发送状态-判断谁的语音
        if (chatMessage.fromuser.equals(UserManager.getInstance().getUserName())) {
            ImageLoaderManager.getInstance().displayImage(UserManager.getInstance().getUserImgUrl(), holder.userHead, 0);
            if (TextUtils.isEmpty(chatMessage.mid)) { // 未发送成功：发送中或失败
                if (chatMessage.sending) {
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                    holder.sendFailImage.setVisibility(View.GONE);
                } else {
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.sendFailImage.setVisibility(View.VISIBLE);
                }
            } else { // 正常已经是已经发送
                holder.sendingProgress.setVisibility(View.GONE);
                holder.sendFailImage.setVisibility(View.GONE);
            }

            // Only role 0 splits own voice messages. A reply to a question (queMsgId set) uses
            // voiceLayout1, and a plain message uses voiceLayout. Every other role value,
            // including 1, uses voiceLayout and the read label.
            if (mRoletype == 0) {
                holder.commentLevelLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(chatMessage.queMsgId)) {// 回答某条提问
                    holder.voiceLayout1.setVisibility(View.VISIBLE);
                    holder.voiceLayout.setVisibility(View.GONE);
                    // 是否显示评分：判断依照answerpj
                    if (!TextUtils.isEmpty(chatMessage.answerpj) && !chatMessage.answerpj.equals("0")) {
                        holder.commentLevelLayout.setVisibility(View.GONE);
                        if (chatMessage.answerpj.equals("1")){
                            holder.commentLevelText.setText("不满意");
                        }else if (chatMessage.answerpj.equals("2")){
                            holder.commentLevelText.setText("一般");
                        }else if (chatMessage.answerpj.equals("3")){
                            holder.commentLevelText.setText("满意");
                        }
                    }
                } else {// 说明是正常状态
                    holder.voiceLayout.setVisibility(View.VISIBLE);
                    holder.voiceLayout1.setVisibility(View.GONE);
                }
            } else {
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.voiceLayout1.setVisibility(View.GONE);
                if (TextUtils.isEmpty(chatMessage.mid)) { // 发送失败的状态
                    holder.answerText.setVisibility(View.GONE);
                } else {
                    // The read label follows readstate, which refreshReadState updates from
                    // pushes. "1" shows 已读 and anything else, including null, shows 未读.
                    if ("1".equals(chatMessage.readstate)) {
                        holder.answerText.setText("已读");
                    } else {
                        holder.answerText.setText("未读");
                    }
                    holder.answerText.setVisibility(View.VISIBLE);
                }
                holder.commentLevelLayout.setVisibility(View.GONE);
            }
        } else {

            ImageLoaderManager.getInstance().displayImage(mContentListResult.touser != null && mContentListResult.touser.userpic != null ? mContentListResult.touser.userpic : null, holder.userHead, 0);
            // For received voice under role 1, a reply to a question uses voiceLayout1 and a plain
            // message uses voiceLayout. The rating text is mapped from answerpj as in text rows.
            if (mRoletype == 1) {
                holder.answerText.setVisibility(View.GONE);
                if (TextUtils.isEmpty(chatMessage.queMsgId)) {// 接收到的普通信息
                    holder.commentView.setVisibility(View.GONE);
                    holder.commentLevelLayout.setVisibility(View.GONE);
                    holder.voiceLayout1.setVisibility(View.GONE);
                    holder.voiceLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.voiceLayout1.setVisibility(View.VISIBLE);
                    holder.voiceLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(chatMessage.queMsgId) && (TextUtils.isEmpty(chatMessage.answerpj) || chatMessage.answerpj.equals("0"))) {//无评价
                        holder.commentView.setVisibility(View.GONE);
                        holder.commentLevelLayout.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(chatMessage.queMsgId) && !TextUtils.isEmpty(chatMessage.answerpj) && !chatMessage.answerpj.equals("0")) {
                        holder.commentView.setVisibility(View.GONE);
                        holder.commentLevelLayout.setVisibility(View.GONE);
                        if (chatMessage.answerpj.equals("1")){
                            holder.commentLevelText.setText("不满意");
                        }else if (chatMessage.answerpj.equals("2")){
                            holder.commentLevelText.setText("一般");
                        }else if (chatMessage.answerpj.equals("3")){
                            holder.commentLevelText.setText("满意");
                        }
                    }
                }
            } else {
                // 设置评论状态
                holder.commentView.setVisibility(View.GONE);
                holder.commentLevelLayout.setVisibility(View.GONE);
                if (chatMessage.answered != null && "1".equals(chatMessage.answered)) { // 说明已回答
                    holder.answerText.setVisibility(View.GONE);
                } else {
                    holder.answerText.setVisibility(View.VISIBLE);
                }

                holder.answerText.setText("回答");

                holder.voiceLayout1.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);

                holder.answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message answerMsg = new Message();
                        answerMsg.what = 10;
                        answerMsg.obj = chatMessage;
                        mHandler.sendMessage(answerMsg);
                    }
                });

            }
        }

        // Both bubbles get a fresh listener for this message on every bind; only the visible one
        // can be tapped.
        holder.voiceImage1.setOnClickListener(new VideoPlayListener(chatMessage, holder.voiceImage1, MessageAdapter.this,context,""));
        holder.voiceImage.setOnClickListener(new VideoPlayListener(chatMessage, holder.voiceImage, MessageAdapter.this,context,""));

    }

    /**
     * 礼物消息
     * @param paramChatMessage 消息内容
     * @param holder 载体
     */
    private void handleGiftMessage(MessageContent paramChatMessage, MessageViewHolder holder) {
        // Sent and received gift rows share this method. The send-state widgets are only touched
        // in the own-message branch, because only the send gift layout has them.
        holder.timestampText.setText(TimeFormatUtil.formatTimeString(paramChatMessage.msgt));

        // 设置发送状态
        if (paramChatMessage.fromuser.equals(UserManager.getInstance().getUserName())) {
            ImageLoaderManager.getInstance().displayImage(UserManager.getInstance().getUserImgUrl(), holder.userHead, 0);
            if (TextUtils.isEmpty(paramChatMessage.mid)) { // 未发送成功：发送中或失败
                if (paramChatMessage.sending) {
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                    holder.sendFailImage.setVisibility(View.GONE);
                } else {
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.sendFailImage.setVisibility(View.VISIBLE);
                }
            } else { // 正常已经是已经发送
                holder.sendingProgress.setVisibility(View.GONE);
                holder.sendFailImage.setVisibility(View.GONE);
            }

            // The read label is only set for role 1. Other roles leave answerText as the layout or
            // a previous bind left it.
            if (mRoletype == 1) {
                if (TextUtils.isEmpty(paramChatMessage.mid)) { // 发送失败的状态
                    holder.answerText.setVisibility(View.GONE);
                } else {
                    if ("1".equals(paramChatMessage.readstate)) { // 已读状态
                        holder.answerText.setText("已读");
                    } else{
                        holder.answerText.setText("未读"); // 未读状态
                    }
                    holder.answerText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ImageLoaderManager.getInstance().displayImage(mContentListResult.touser != null && mContentListResult.touser.userpic != null ? mContentListResult.touser.userpic : null, holder.userHead, 0);
        }
        // msg.content is passed to the image loader as the gift image source. Unlike the avatar
        // calls, which pass 0, the third argument here is a drawable resource.
        String giftID = paramChatMessage.msg.content;
        holder.giftImage.setVisibility(View.VISIBLE);
        ImageLoaderManager.getInstance().displayImage(giftID, holder.giftImage, R.drawable.bird_gift_1);
    }

    /**
     * Handles msgtype "7" on the gift layouts, with the same avatar, send-state and read-label
     * rules as handleGiftMessage. Only the image source differs.
     */
    private void handleRemindGiftMessage(MessageContent paramChatMessage, MessageViewHolder holder) {
        holder.timestampText.setText(TimeFormatUtil.formatTimeString(paramChatMessage.msgt));

        // 设置发送状态
        if (paramChatMessage.fromuser.equals(UserManager.getInstance().getUserName())) {
            ImageLoaderManager.getInstance().displayImage(UserManager.getInstance().getUserImgUrl(), holder.userHead, 0);
            if (TextUtils.isEmpty(paramChatMessage.mid)) { // 未发送成功：发送中或失败
                if (paramChatMessage.sending) {
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                    holder.sendFailImage.setVisibility(View.GONE);
                } else {
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.sendFailImage.setVisibility(View.VISIBLE);
                }
            } else { // 正常已经是已经发送
                holder.sendingProgress.setVisibility(View.GONE);
                holder.sendFailImage.setVisibility(View.GONE);
            }

            if (mRoletype == 1) {
                if (TextUtils.isEmpty(paramChatMessage.mid)) { // 发送失败的状态
                    holder.answerText.setVisibility(View.GONE);
                } else {
                    if ("1".equals(paramChatMessage.readstate)) { // 已读状态
                        holder.answerText.setText("已读");
                    } else{
                        holder.answerText.setText("未读"); // 未读状态
                    }
                    holder.answerText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ImageLoaderManager.getInstance().displayImage(mContentListResult.touser != null && mContentListResult.touser.userpic != null ? mContentListResult.touser.userpic : null, holder.userHead, 0);
        }

        // The image is chosen from msg.content: "1", "2" and "3" each select a drawable. Any other
        // non-null value keeps the image visible with whatever drawable it already had.
        String warnPosition = paramChatMessage.msg.content;
        if (warnPosition != null) {
            holder.giftImage.setVisibility(View.VISIBLE);
            switch (warnPosition) {
                case "1": //低速提醒
                    holder.giftImage.setImageResource(R.drawable.bird_remind_low_speed_box);
                    break;
                case "2": //中速提醒
                    holder.giftImage.setImageResource(R.drawable.bird_remind_middle_speed_box);
                    break;
                case "3": //高速提醒
                    holder.giftImage.setImageResource(R.drawable.bird_remind_fast_speed_box);
                    break;
            }
        } else {
            // A null content hides the image, so a reused gift row does not show a stale picture.
            holder.giftImage.setVisibility(View.GONE);
        }
    }


    /**
     * Must be called before rows are bound and clicked. Comment bars get the handler at bind time,
     * and the remind and answer taps post to it.
     */
    public void setHandler(Handler mhandler) {
        this.mHandler = mhandler;
    }

    /**
     * Returns null if no video has started, if the last one finished, or if the view has been
     * garbage collected.
     */
    public VideoView getCurrentPlayingVideoView() {
        return currentPlayingVideoViewReference == null ? null : currentPlayingVideoViewReference.get();
    }

    /**
     * One instance per row view, stored as its tag. Each layout fills only the fields it contains,
     * and the rest stay null. Which fields a handle method may touch is therefore set by the view
     * type chosen in getItemViewType.
     */
    public static class MessageViewHolder {
        TextView timestampText;
        ImageView voiceImage;
        ImageView voiceImage1;
        TextView contentText;
        ProgressBar sendingProgress;
        ImageView sendFailImage;
        RoundedRatioImageView userHead;
        ChatListLevelView levelView;
        TextView userIdText;
        ImageView giftImage;
        TextView answerText; // 已读 未读的控件
        ImageView expertHead; // 专家头像
        TextView expertName; // 专家名称
        TextView expertDescribe; // 专家描述
        ImageView arrowRight;
        TextView better1; // 擅长能力Label
        TextView better2;
        TextView better3;
        TextView readTimeText; // 白名单用户要显示的读次数
        TextView toLockText; // 跳转到锁机制对话框
        // remind消息
        TextView remindText;
        BirdCommentView commentView; // 星星评论条
        LinearLayout commentLevelLayout;
        TextView commentLevelText; // 评论星星
        TextView timerText; // 语音时间条长度显示
        TextView questionView; // 提问视图
        View lineView; // 上下两条的视图

        /**
         * voiceLayout with timerText, and voiceLayout1 with timerText1 and voiceImage1, are the
         * two voice bubbles. handleVoiceMessage shows one of them depending on role and on whether
         * the message answers a question.
         */
        LinearLayout voiceLayout;
        TextView lengthText;
        LinearLayout voiceLayout1;
        TextView timerText1;

        LinearLayout voiceQuestionLayout; // 语音发问视图
        TextView questionTimerText;// 语音发问的时间长度控件
        ImageView questionVoiceImage; // 语音发问的播放控件

        LinearLayout remindLayout; // 包着remind控件的布局
        /**
         * The call fields are filled only by the audio and video call layouts. The audio rows use
         * callToUserHead and repeatText, and the video rows use toUserHead, playImage and
         * videoView.
         */
        TextView callUserName; // 用户名
        TextView callTime;// 通话时间显示
        TextView repeatText; // 重拨的跳转控件
        RoundedRatioImageView callToUserHead; // 「对方」的头像控件
        ImageView toUserHead; // 视频通话中对方的头像控件
        ImageView playImage; // 播放视图的控件
        VideoView videoView; // 播放视频的控件

    }

}
