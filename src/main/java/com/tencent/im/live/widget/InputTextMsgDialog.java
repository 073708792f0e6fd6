/*
 * Dialog with a text box for sending a chat message to a live room's group conversation. The
 * confirm button or the Enter key sends a non-empty text through sendText, then hides the keyboard
 * and closes the dialog; an empty box shows a toast instead. sendText limits the text to 160 UTF-8
 * bytes, wraps it in a TIM text message and passes it to IMMessageManager, whose success callback
 * pushes the sender and text to the LiveFragment. show() raises the keyboard after a short delay,
 * and a layout listener closes the dialog once the keyboard goes away.
 */
package com.tencent.im.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.live.LiveFragment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 软键盘
 *
 */

public class InputTextMsgDialog extends Dialog {
    private static final String TAG = "LiveManager";
    private TextView confirmBtn;

    private EditText messageTextView;
    private Context mContext;
    private final LiveFragment fragment;

    /**
     * Compiled into pattern below.
     */
    private final String reg = "[`~@#$%^&*()-_+=|{}\':;,/.<>￥…（）—【】‘；：”“’。，、]";//关键词
    private Pattern pattern = Pattern.compile(reg);
    /**
     * Keyboard height measured on the previous layout pass; comparing it with the new value
     * detects the moment the keyboard closes.
     */
    private int mLastDiff = 0;
    private InputMethodManager imm;
    /**
     * Group conversation id that every message from this dialog is sent to.
     */
    private final String mRoomId;

    public InputTextMsgDialog(Context context, int theme, final LiveFragment fragment, String roomId) {
        super(context, theme);
        this.mContext = context;
        this.fragment = fragment;
        this.mRoomId = roomId;
        setContentView(R.layout.input_text_dialog);
        messageTextView = (EditText) findViewById(R.id.input_message);
        confirmBtn = (TextView) findViewById(R.id.confrim_btn);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The dialog is dismissed after any non-empty attempt, even when sendText returns early,
        // for example for text over 160 bytes.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageTextView.getText().length() > 0) {
                    sendText("" + messageTextView.getText());
                    imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                    dismiss();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.ugsv_comment_input_none),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only the release of Enter is handled and consumed; every other key and every key
        // press-down returns false, so the EditText processes it normally.
        messageTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent evt) {
                switch (evt.getAction()) {
                    case KeyEvent.ACTION_UP:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER: // 按下enter按键
                                if (messageTextView.getText().length() > 0) {
                                    sendText("" + messageTextView.getText());
                                    imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                                    imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                                    dismiss();
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.ugsv_comment_input_none),
                                            Toast.LENGTH_LONG).show();
                                }
                                return true;
                            default:
                                return false;
                        }
                }
                return false;
            }
        });

        //监听虚拟键盘的隐藏和显示
        LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.rl_inputdlg_view);
        // heightDiff is the screen height minus the bottom of the visible frame. For example, a
        // 1920-pixel screen with the visible frame ending at 1100 gives 820 while the keyboard is
        // up. When the value drops from positive to zero or below, the keyboard has just closed,
        // so the dialog closes with it.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                        // Reads the display through the fragment's activity, so the fragment must
                        // still be attached when layout passes run.
                        final int screenHeight = ((WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).
                                getDefaultDisplay().getHeight();
                        final int heightDiff = screenHeight - r.bottom;
                        if (heightDiff <= 0 && mLastDiff > 0) {
                            imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                            dismiss();
                        }
                        mLastDiff = heightDiff;

                    }
                });
        // Tapping the outer layout closes the keyboard and the dialog without sending.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                dismiss();
            }
        });
    }

    /**
     * 设置消息文本
     *
     * @param message
     */
    public void setMessageText(String message) {
        // Puts the cursor at the end of the new text; message must not be null because its length
        // is read.
        messageTextView.setText(message);
        messageTextView.setSelection(message.length());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }


    /**
     * Checks run in order: empty text, then byte length, then element add. Any failure returns
     * without sending. The limit counts UTF-8 bytes, not characters, so 53 three-byte Chinese
     * characters (159 bytes) pass while 54 (162 bytes) are rejected.
     */
    private void sendText(final String text) {
        if (0 == text.length()) {
            return;
        }
        try {
            byte[] b = text.getBytes("utf8");
            if (b.length > 160) {
                Toast.makeText(mContext, "input message too long", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        //创建一条文本消息
        TIMMessage Nimsg = new TIMMessage();
        TIMTextElem TIMTextElem = new TIMTextElem();
        TIMTextElem.setText(text);
        // A non-zero result from addElement means the element was not added, so the message is
        // dropped silently.
        if (Nimsg.addElement(TIMTextElem) != 0) {
            return;
        }

        IMMessageManager.sendMessage(TIMManager.getInstance().getConversation(TIMConversationType.Group, mRoomId)
                ,Nimsg, mRoomId, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    // The error code is logged, then passed as a string to
                    // GroupSetManager.showChatLimitDialog together with the fragment's activity.
                    Log.d(TAG, "sendMessage onError:" + "i:" + i + "," + "s:" + s);
                    GroupSetManager.showChatLimitDialog(i + "", fragment.getActivity());
                }

                @Override
                public void onSuccess(TIMMessage TIMMessage) {
                    Log.d(TAG, "sendMessage onSuccess:" + TIMMessage.getSender());
                    // The element is cast to TIMTextElem, so this relies on the sent message
                    // carrying only a text element.
                    for (int i = 0; i < TIMMessage.getElementCount(); ++i) {
                        TIMElem elem = TIMMessage.getElement(0);
                        //获取文本元素
                        TIMTextElem e = (TIMTextElem) elem;
                        // When the sender is the logged-in user, the local user name from
                        // UserManager is shown; otherwise the sender id from the message is shown.
                        if (TIMMessage.getSender().equals(UserManager.getInstance().getUserName())) {
                            if (fragment != null) {
                                fragment.refreshText(UserManager.getInstance().getUserName(), e.getText());
                            }
                        } else {
                            if (fragment != null) {
                                fragment.refreshText(TIMMessage.getSender(), e.getText());
                            }
                        }
                    }
                }
            });
    }

    @Override
    public void show() {
        super.show();
        // Runs on the main thread 300 ms after the dialog is shown, so focus and the forced
        // keyboard are requested only after the dialog window has appeared.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) messageTextView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                messageTextView.requestFocus();
                inputManager.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }
}
