/*
 * Shows a bottom-anchored dialog for writing a comment or a reply, with a 140-character limit, a
 * mention button, an emoji picker and a send button. Mentions come back from a contact picker
 * activity through setSelectMember, which appends "@nick " to the text and records that label with
 * a tagged payload in hashMap. For from 1, 2 and 3 the map can be shared with the adapter and is
 * written back on dismiss. Sending needs a non-empty text and a stored phone number, hands the
 * text and map to OnCommentSendListener, then hides the keyboard and dismisses. Layout listeners
 * and the flags isShowEmoji, isKeyboardShowed and isStartActivity decide when the keyboard is
 * re-shown and when its closing dismisses the dialog.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.util.CommonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMContactSelectActivity;
import com.tencent.im.emoji.EmoticonPickerView;
import com.tencent.im.emoji.IEmoticonSelectedListener;
import com.tencent.qcloud.xiaoshipin.common.activity.TCAtSelectActivity;
import com.tencent.qcloud.xiaoshipin.common.adapter.TCLiveListPagerAdapter;
import com.tencent.qcloud.xiaoshipin.common.utils.MaxTextLengthFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * The annotation silences the lint rule that fragments should have only a no-argument constructor,
 * since state here is passed through constructors.
 */
@SuppressLint("ValidFragment")
public class TCInputCommentDialog extends DialogFragment implements View.OnClickListener  , IEmoticonSelectedListener {

    /**
     * Set in onCreateDialog; the container layout listener reads its window's visible frame to
     * measure the keyboard.
     */
    private Dialog         mDialog;
    private Context        mContext;
    private EditText       et_message;
    private ImageView      iv_at, iv_emoji,iv_send;
    private EmoticonPickerView emoticonPickerView;

    private Handler uiHandler;
    private boolean isShowEmoji;                            // 当前是否展示图片选择表情布局
    /**
     * imm and inputManager hold the same input method service; imm is used to hide the keyboard,
     * inputManager to show it and to test whether et_message is bound.
     */
    private InputMethodManager imm;
    private InputMethodManager inputManager;


    /**
     * Keyboard height seen on the previous layout pass; a drop from a positive value to zero or
     * less is read as the keyboard closing.
     */
    private int mLastDiff = 0;
    private boolean isKeyboardShowed;                       // 当前键盘是否显示

    private boolean isDel;

    private OnCommentSendListener listener;


    private LinearLayout rl_comment_container; // 评论区父类容器
    public LinkedHashMap<String,String> hashMap;//存储@选择人的集合
    /**
     * When true, onCreateDialog opens the contact picker at once and skips the delayed keyboard.
     */
    public boolean isGoIMContact;
    private TCLiveListPagerAdapter adapter;
    /**
     * 1 and 2 pick the adapter's outHashMap or innerHashMap and keep the draft on dismiss, 3
     * writes back commentReplyHashMap, and 4 hides the mention button.
     */
    private int from;                           // 标记是从哪里进入的
    /**
     * Supplies the initial text and receives the draft or an empty string on dismiss, so show and
     * onDismiss need it non-null.
     */
    private TextView tv_commentview;            // 之前选有的东西可以带过来


    private final String reg = "[`~@#$%^&*()-_+=|{}':;,/.<>￥…（）—【】‘；：”“’。，、]";
    private Pattern pattern = Pattern.compile(reg);

    private String replyNick;
    private String replyUid;
    private boolean isReply = false;                      //是否是回复
    /**
     * Opens the emoji panel at creation; it is never reset, so the keyboard-close dismissal stays
     * off for the dialog's whole life.
     */
    public boolean isOpenEmoji;

    public TCInputCommentDialog() {
    }

    /**
     * Constructor for a new comment; isGoIMContact and isOpenEmoji choose whether the contact
     * picker, the emoji panel or the keyboard comes up first.
     */
    @SuppressLint("ValidFragment")
    public TCInputCommentDialog(TCLiveListPagerAdapter adapter, int from, TextView tv_commentview, boolean isGoIMContact,boolean isOpenEmoji) {
        this.adapter = adapter;
        this.from = from;
        this.tv_commentview = tv_commentview;
        this.isGoIMContact=isGoIMContact;
        this.isOpenEmoji = isOpenEmoji;
        // Only from 1 and 2 pick an adapter map; any other from gets a fresh map in this constructor. A
        // non-empty adapter map is shared by reference, so mentions added here show up in the
        // adapter at once.
        if(from == 1){
             if(adapter!=null&&adapter.outHashMap!=null&&adapter.outHashMap.size()>0) {
                 hashMap = adapter.outHashMap;
             }else{
                 hashMap = new LinkedHashMap<>();
             }
        } else if(from == 2){
            if(adapter!=null&&adapter.innerHashMap!=null&&adapter.innerHashMap.size()>0) {
                hashMap = adapter.innerHashMap;
            }else{
                hashMap = new LinkedHashMap<>();
            }
        } else {
            hashMap = new LinkedHashMap<>();
        }
    }


    /**
     * Constructor for a reply; it takes commentReplyHashMap whatever from is, and leaves
     * isGoIMContact and isOpenEmoji false so the keyboard pops up after the delay.
     */
    @SuppressLint("ValidFragment")
    public TCInputCommentDialog(TCLiveListPagerAdapter adapter,int from,TextView tv_commentview,boolean isReply,String replyUid,String replyNick){
            this.adapter = adapter;
            this.from = from;
            this.tv_commentview = tv_commentview;
            this.isReply = isReply;
            this.replyUid = replyUid;
            this.replyNick = replyNick;
            if(adapter!=null&&adapter.commentReplyHashMap!=null&&adapter.commentReplyHashMap.size()>0){
                hashMap = adapter.commentReplyHashMap;
            }else {
                hashMap = new LinkedHashMap<>();
            }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The tag "dialog" keeps the current preview text; any other tag becomes the preview text,
        // which onCreateDialog then copies into the input because super.show only commits a
        // transaction and the dialog is built afterwards.
        if("dialog".equals(tag)){
            tv_commentview.setText(tv_commentview.getText());
        } else {
            tv_commentview.setText(tag);
        }
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Dialog setting
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        mDialog = dialog;
        mContext = dialog.getContext();
        uiHandler = new Handler();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ugsv_comment_bottom_layout1);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with full width makes the dialog sit like a bar above the keyboard.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations =R.style.BottomSheetAnimation;
        window.setAttributes(params);

        //直接弹起输入框，让键盘在弹框出现后弹起
        if(!isGoIMContact&& !isOpenEmoji) {
            // Runs on the timer thread 300 ms later; by then et_message, assigned further down in
            // this method, is set and the dialog is on screen.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) et_message.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_message, 0);
                }
            }, 300);
        }

        et_message = (EditText) dialog.findViewById(R.id.et_message);
        iv_at = (ImageView) dialog.findViewById(R.id.iv_at);
        // Entry point 4 offers no mentions.
        if(from == 4){
            iv_at.setVisibility(View.GONE);
        }

        iv_emoji = (ImageView) dialog.findViewById(R.id.iv_emoji);
        iv_send = (ImageView) dialog.findViewById(R.id.iv_send);

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        iv_at.setOnClickListener(this);
        iv_emoji.setOnClickListener(this);
        iv_send.setOnClickListener(this);

        emoticonPickerView = (EmoticonPickerView) dialog.findViewById(R.id.emoticon_picker_view);
        emoticonPickerView.setVisibility(View.GONE);

        if(isReply){
            et_message.setHint("回复@"+replyNick);
        }

        // Prefill converts emoticon codes to image spans at 0.45 scale, puts the cursor at the end
        // and shows the active send icon.
        if(null != tv_commentview&&!TextUtils.isEmpty(tv_commentview.getText())){
            et_message.setText(UgsvMoonUtil.replaceEmoticons(mContext, tv_commentview.getText().toString(),.45f,1));
            et_message.setSelection(tv_commentview.getText().length());
            iv_send.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_ugsv_comment_list_input_send));
        }

        // Input is capped at 140 characters; the filter shows the max-length message when more is
        // typed.
        et_message.setFilters(new InputFilter[]{new MaxTextLengthFilter(getActivity(), 140, getString(R.string.ugsv_comment_input_max))});
        // onTextChanged records where text was inserted and how much, and afterTextChanged
        // converts only that range to emoticon spans, then shows the send icon as enabled or
        // disabled by whether the text is empty.
        et_message.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UgsvMoonUtil.replaceEmoticons(getActivity(),s,start,count);
                if (TextUtils.isEmpty(s.toString())) {
                    iv_send.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_ugsv_comment_list_input_send_unable));
                } else {
                    iv_send.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_ugsv_comment_list_input_send));
                }
            }
        });

        // One-element array so the anonymous listener can store the text seen at key down; on key
        // up the DEL branch then sees the text as it was before the deletion.
        final String[] text = {""};
        et_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    text[0] = et_message.getText().toString();
                    // Consuming Enter on key down keeps a newline out of the text.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {// 回车在抬起时处理
                        return true;
                    }
                }
                // Other key-down events return false so the EditText still applies them, including
                // the one-character delete for DEL.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // Enter sends only non-empty text and, like iv_send, needs a phone
                        // number.
                        if (et_message.getText().length() > 0) {
                            if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                                new BBSRealNameDialog(mContext).show();
                                return true;
                            }
                           sendText(et_message.getText() + "",hashMap);
                            hideInputMethod();
                            dismiss();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DEL:
                        // Only a delete that removed a trailing space can end a mention. Example:
                        // "hi @Tom " with key "@Tom " loses its space on key down; on key up the
                        // tail from the last '@' is "@Tom ", which equals the key, so the text
                        // becomes "hi " and the entry is removed.
                        if(text[0].endsWith(" ")){
                            // 找到最后一个 @ 的坐标，拆分出前后两段
                            String str_before = "";
                            String str_after = "";
                            int index_jin = text[0].lastIndexOf("@");
                            if(index_jin != -1){
                                str_before = text[0].substring(0,index_jin);
                                str_after = text[0].substring(index_jin);
                            } else {
                                // With no '@' the single-character delete already done on key down
                                // stands.
                                return true;
                            }

                            if(hashMap != null && hashMap.size() > 0){
                                for(Iterator<Map.Entry<String,String>> it = hashMap.entrySet().iterator();it.hasNext();){
                                    Map.Entry<String,String> item = it.next();

                                    if(str_after.equals(item.getKey())) {
                                        //获取最后一个 @ 与前面字符，删掉最后一个@，重新拼接出后面少一个@的 内容
                                        String new_str_after = str_after.replace(item.getKey(),"");
                                        et_message.setText(str_before + new_str_after);
                                        et_message.setSelection((str_before + new_str_after).length());
                                        it.remove();
                                    }
                                }
                            }
                        }
                        // DEL key-up is always consumed, whether or not a mention was removed.
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        // Tapping the field closes an open emoji panel and brings the keyboard back.
        et_message.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (isShowEmoji) {
                    hideEmojiLayout();
                }

                showInputMethod();
            }


        });

        inputManager = (InputMethodManager) et_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);




        rl_comment_container = (LinearLayout) dialog.findViewById(R.id.rl_comment_container);
        // Example: screen height 1920 and visible bottom 1100 give 820 with the keyboard up; when
        // the bottom returns to 1920 the value is 0 after 820, so the dialog hides input and
        // dismisses. Closing the keyboard therefore closes the dialog, except while the emoji
        // panel is up or isOpenEmoji is set.
        rl_comment_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isShowEmoji) {
                    return;
                }
                if(isOpenEmoji){
                    return;
                }
                Rect r = new Rect();
                // 获取当前界面可视部分
                mDialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // 获取屏幕的高度
                int screenHeight = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                // 此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference <= 0 && mLastDiff > 0) {
                    hideInputMethod();
                    dismiss();
                }
                mLastDiff = heightDifference;

            }
        });

        // A tap on the container outside the input row hides input and dismisses, through onClick.
        rl_comment_container.setOnClickListener(this);

        if(isGoIMContact){
            goIMContactSelect(getActivity());
        }

        if(isOpenEmoji){
            toggleEmojiLayout();
        }

        // Brings the keyboard back whenever a layout pass finds the input method no longer bound
        // to et_message, unless the emoji panel or the contact picker is open.
        et_message.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                if(!isShowEmoji && !isStartActivity && !inputManager.isActive(et_message)){
                                    showInputMethod();
                                }
                            }
                        });
        // Returns false so the EditText still handles the touch itself, placing the cursor and
        // firing its click.
        et_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowEmoji) {
                    isShowEmoji = false;
                    hideEmojiLayout();
                }
                showInputMethod();
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * With no listener set the text is dropped, yet callers still dismiss.
     */
    private void sendText(String text,HashMap<String,String> hashMap){
        if(listener!=null){
            listener.onCommentSend(text,hashMap);
        }
    }

    /**
     * Runs the same path as tapping the emoji button; does nothing before onCreateDialog has run.
     */
    public void performEmojiClick(){
        if(iv_emoji!=null){
            iv_emoji.performClick();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.iv_at:
                goIMContactSelect(getActivity());
                break;
            case R.id.iv_emoji:
                // Setting the flag before showEmojiLayout hides the keyboard keeps the container
                // listener from treating that as a close and dismissing.
                isShowEmoji = true;
                showEmojiLayout();
                break;
            case R.id.iv_send:
                // Empty text does nothing and the dialog stays open.
                if (et_message.getText().length() != 0) {
                    if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                        new BBSRealNameDialog(mContext).show();
                        return;
                    }

                    sendText(et_message.getText() + "",hashMap);
                    hideInputMethod();
                    dismiss();
                }
                break;
            case R.id.rl_comment_container:
                hideInputMethod();
                dismiss();
                break;
            default:
                break;
        }
    }



    //进入通讯录
    public void goIMContactSelect(Context context){
        // The flag stops the re-show layout listener from raising the keyboard while the picker is
        // open, and makes onResume restore the input afterwards. The context must be an Activity;
        // its result arrives there with request code 10 for a comment or 11 for a reply.
        isStartActivity = true;
        IMContactSelectActivity.Option option = new IMContactSelectActivity.Option();
        option.type = IMContactSelectActivity.ContactSelectType.BUDDY;
        option.title = "选择好友";
        option.multi = false;
        option.searchViewVisible = true;
        int requestCode=10;                                                     //评论
        if(isReply) requestCode = 11;                                           //回复

        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", option);
        intent.setClass(context, TCAtSelectActivity.class);
        ((Activity)context).startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.market_up_enter ,0);
        //保证键盘不弹起，也不把焦点给到输入框
        et_message.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideInputMethod();
            }
        }, 100);
    }

    /**
     * 评论监听
     */
    public interface OnCommentSendListener {
        void onCommentSend(String comment,HashMap<String,String> hashMap);
    }

    public void setOnCommentClickListener(OnCommentSendListener listener) {
        this.listener = listener;
    }

    //========================================emoji=======================================================================
    // 切换表情布局展示状态
    private void toggleEmojiLayout() {
        // A null picker is treated as hidden and goes to the show branch.
        if (emoticonPickerView==null||emoticonPickerView.getVisibility() == View.GONE) {
            isShowEmoji = true;
            showEmojiLayout();
            hideInputMethod();
        } else {
            isShowEmoji = false;
            hideEmojiLayout();
        }
    }

    private boolean isStartActivity = false;               //是否从通讯录返回


    @Override
    @SensorsDataInstrumented
    public void onResume() {
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        super.onResume();
        if(isStartActivity) { //从通讯录返回时，重新弹起键盘
            if(isShowEmoji){
                isShowEmoji = false;
                hideEmojiLayout();
            }
            showInputMethod();
            isStartActivity = false;
        }
        showInputMethod();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showEmojiLayout() {
        hideInputMethod();
        emoticonPickerView.setVisibility(View.VISIBLE);
        // show(this) registers this dialog as the listener, so picks arrive in onEmojiSelected.
        emoticonPickerView.show(this);
    }

    // 隐藏表情布局
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void hideEmojiLayout() {
        emoticonPickerView.setVisibility(View.GONE);
    }

    // 隐藏输入法
    private void hideInputMethod() {
        // Resetting the flag makes the next showInputMethod move the cursor to the end; clearing
        // focus releases the field.
        isKeyboardShowed = false;
        imm.hideSoftInputFromWindow(et_message.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        et_message.clearFocus();
    }

    // 展示输入法
    private void showInputMethod() {
        // The cursor jumps to the end only on the first show after a hide, so later shows keep
        // where the user placed it.
        if (!isKeyboardShowed) {
            et_message.setSelection(et_message.getText().length());
            isKeyboardShowed = true;
        }
        et_message.requestFocus();
        et_message.requestLayout();
        inputManager.showSoftInput(et_message, 0);
        et_message.requestFocus();
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }

    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = et_message.getText();
        // "/DEL" is sent as a key-down only, so the key listener captures the text but its key-up
        // mention removal does not run.
        boolean isDelete = (key.equals("/DEL"));
        if(isDelete) {
            et_message.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // 焦点所在位置
            int start = et_message.getSelectionStart();
            int end = et_message.getSelectionEnd();

            start = (start < 0 ? 0 : start);
            end = (start < 0 ? 0 : end);

            // The key text replaces the selection, e.g. selection 3 to 5 loses two characters; the
            // TextWatcher then turns the inserted code into a span.
            mEditable.replace(start, end, key);
        }
    }

    /**
     * 通讯录选择之后的内容赋值到输入框
     *
     * @param contacts
     */
    public void setSelectMember(ArrayList<String> contacts) {
        // Returns when the fragment is not attached, since the views and getString need it.
        if(!isAdded()){
            return;
        }
        StringBuilder names = new StringBuilder();
        if(contacts!= null && contacts.size() > 0){
                String id = contacts.get(0);         // 限定一次 @ 一个人
                String nickname = CommonUtils.getNickname(id);
                String newName = "@"+nickname+" ";

                // The text plus the new label must stay under 140. Example: 135 characters plus
                // "@Tom " gives 140, so the pick is refused with the max-length toast.
                if(et_message.getText().length() >= 140||(et_message.getText() + newName).length() >= 140){
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.ugsv_comment_input_max));
                    return;
                }

                // Drops mentions whose text is no longer in the input.
                String currentText = et_message.getText().toString();
                // Pruning runs before the duplicate and count checks, so mentions the user deleted
                // by hand free their slots.
                for(Iterator<Map.Entry<String,String>> it = hashMap.entrySet().iterator();it.hasNext();){
                    if(!currentText.contains(it.next().getKey())){
                        it.remove();
                    }
                }
                if(hashMap.containsKey(newName)){
                    CommonUtils.showToastAtCenter(getActivity(), getString(R.string.ugsv_comment_same_at));
                    return;
                }
                if(hashMap.size() >= 5){            // 超过最大的@次数
                    CommonUtils.showToastAtCenter(getActivity(),getString(R.string.ugsv_at_max));
                    return;
                }
                // Payload sent with the comment: the "[hxugcatstart]" and "[hxugcatend]" markers
                // around uid and nick, then a space.
                String atContent = "[hxugcatstart]&uid="+id+"&nick="+nickname+"[hxugcatend] ";
                names.append(newName);
                hashMap.put(newName,atContent);
        }
        String str = et_message.getText().toString();
        // A trailing '@' the user typed is dropped so the label does not give "@@Tom "; this also
        // runs when no contact was picked.
        if(str.endsWith("@")){
            str = str.substring(0,str.length()-1);
        }
        et_message.setText(str + names.toString());
        et_message.setSelection(et_message.getText().length());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Non-short-circuit OR on two comparisons; the result equals from being 1 or 2.
        boolean isShowContent = from == 1 | from == 2;
        if(isShowContent){  // 如果是从评论主列表和最新评论列表进入，可以回显数据，否则清空
            SpannableStringBuilder b = UgsvMoonUtil.replaceEmoticons(mContext,et_message.getText().toString(),.45f,1);
            tv_commentview.setText(b);
        }else{
            tv_commentview.setText("");
        }
        // Writing back matters when the constructor made a fresh map because the adapter's was
        // empty, so the adapter now holds the new mentions.
        if(adapter != null){
            if(from == 1){
                adapter.outHashMap = hashMap;       // 把数据回显给adapter
            }else if(from == 2){
                adapter.innerHashMap = hashMap;
            }else if (from == 3){
                adapter.commentReplyHashMap = hashMap;
            }
        }
        hideInputMethod();
    }

    /**
     * Needs onCreateDialog to have run, because et_message is set there.
     */
    public boolean isEdittextEmpty(){
        return TextUtils.isEmpty(et_message.getText());
    }

    /**
     * This override and the two below only forward to the superclass and report the event to the
     * analytics tracking helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
