/*
 * Holds a text input dialog for a live room with three modes: plain messages, bullet comments and
 * horn messages. The last two are priced from the gift config and capped at 25 characters. Enter
 * sends the text through OnTextSendListener and closes the dialog. A layout listener watches the
 * visible window height and closes the dialog, keeping the text as a draft through
 * OnTextDraftListener, when the soft keyboard collapses. show and dismiss report keyboard state to
 * OnShowKeyBordListener, true on show and false on every dismiss, including the ones that
 * hideSoftInput triggers.
 */
package com.tencent.im.live.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.control.GiftManager;
import com.tencent.im.bean.GiftVo;

import java.util.regex.Pattern;

public class TextMsgInputDialog extends Dialog implements View.OnClickListener {

    /**
     * The Enter handler compares the mode with the literals 1 and 2, which must keep matching
     * MODE_BULLET and MODE_HORN.
     */
    private static final int MODE_NORMAL = 0;

    private static final int MODE_BULLET = 1;

    private static final int MODE_HORN = 2;

    private Context mContext;


    private EditText etInput;

    private InputMethodManager imm;


    /**
     * The keyboard height measured on the previous layout pass. A change from positive to zero or
     * below marks the keyboard closing.
     */
    private int mLastDiff = 0;

    private int mode;
    /**
     * The bullet and horn prices as display strings. Each stays null until setMode finds a gift
     * config with at least two entries, and sending in that mode is refused while it is null.
     */
    private String mBulletCoin;
    private String mHornCoin;

    private OnTextSendListener listener;

    private OnShowKeyBordListener onShowKeyBordListener;

    private OnTextDraftListener textDraftListener;
    private GiftVo mGiftVo;

    private final ImageView ivInputBullet;
    private final ImageView ivInputHorn;

    private final TextView tvLimit;

    private final String reg = "[`~@#$%^&*()-_+=|{}':;,/.<>￥…（）—【】‘；：”“’。，、]";
    private Pattern pattern = Pattern.compile(reg);
    private final int MAX_BARRAGE_INPUT_LENGTH = 25;

    /**
     * content must not be null, because its length is read to place the cursor.
     */
    public TextMsgInputDialog(Context context, int theme, int mode, String content, boolean isLandscape) {
        super(context, theme);
        this.mContext = context;
        setContentView(isLandscape ? R.layout.input_text_dialog_landscape : R.layout.input_text_dialog);
        etInput = (EditText) findViewById(R.id.et_input);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        final LinearLayout rldlgview = (LinearLayout) findViewById(R.id.rl_inputdlg_view);
        findViewById(R.id.rl_root).setOnClickListener(this);
        ivInputBullet = (ImageView) findViewById(R.id.iv_input_bullet);
        ivInputHorn = (ImageView) findViewById(R.id.iv_input_horn);
        ivInputBullet.setOnClickListener(this);
        ivInputHorn.setOnClickListener(this);

        tvLimit = (TextView) findViewById(R.id.tv_limit);

        this.mode = mode;
        // setMode runs before setText. The hint is therefore chosen while the field still holds
        // only the layout's text, and no text watcher has been added yet.
        setMode(this.mode);
        etInput.setText(content);
        etInput.setSelection(content.length());
        etInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up is handled, so one Enter press sends once. Returning true consumes
                // the Enter key, and every other key falls through.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //回车键 keyCode==66
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Empty text shows a toast and keeps the dialog open.
                        if (etInput.getText().toString().length() == 0) {
                            Toast.makeText(mContext, mContext.getString(R.string.ugsv_comment_input_none), Toast.LENGTH_LONG).show();
                        } else {


                            // With no send listener, the text is dropped, and the keyboard is
                            // still hidden and the dialog closed.
                            if (listener != null) {

                                // A paid mode whose price never loaded refuses to send.
                                // hideSoftInput then saves the text as a draft and closes the
                                // dialog.
                                if ((TextMsgInputDialog.this.mode == 1 && TextUtils.isEmpty(mBulletCoin)) || (TextMsgInputDialog.this.mode == 2 && TextUtils.isEmpty(mHornCoin))) {
                                    CommonUtils.showShortToast((Activity) mContext, mContext.getString(R.string.live_bullet_failed));
                                    hideSoftInput();
                                    return true;
                                } else {
                                    listener.onTextSend(TextMsgInputDialog.this.mode, etInput.getText() + "");
                                }
                            }
                            imm.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
                            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0); //隐藏键盘

                            dismiss();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        rldlgview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            //当键盘弹出隐藏的时候会 调用此方法。
            public void onGlobalLayout() {
                final Rect r = new Rect();
                // The visible frame's bottom edge rises when the keyboard covers the window.
                TextMsgInputDialog.this.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(r);
                final int screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getHeight();//屏幕高度
                // Example: with a screen height of 1920 and a visible bottom of 1100, the
                // difference is 820 while the keyboard is up. When the bottom returns to 1920 the
                // difference is 0, and with mLastDiff at 820 the dialog closes.
                final int heightDifference = screenHeight - r.bottom;
                if (heightDifference <= 0 && mLastDiff > 0) {

                    hideSoftInput();


                } else {
                    // Every other layout pass, including the first one where mLastDiff is 0,
                    // schedules the input panel to become visible 300 ms later.
                    rldlgview.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            rldlgview.setVisibility(View.VISIBLE);

                        }
                    }, 300);

                }
                // Stored after the comparison, so the next pass compares against this measurement.
                mLastDiff = heightDifference;

            }
        });

        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Paid modes cap the input at 25 characters, and the counter shows how many
                // remain. Example: 20 characters show "5" in gray, and 25 show "0" in red.
                if (TextMsgInputDialog.this.mode == MODE_BULLET || TextMsgInputDialog.this.mode == MODE_HORN) {
                    // The filter is replaced after the text has already changed, so it only limits
                    // later edits. Text that is already longer stays, and the counter goes
                    // negative in red.
                    etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_BARRAGE_INPUT_LENGTH)});
                    int limit = MAX_BARRAGE_INPUT_LENGTH - s.length();
                    tvLimit.setText(String.valueOf(limit));
                    tvLimit.setTextColor(limit > 0 ? getContext().getResources().getColor(R.color.gray99) : getContext().getResources().getColor(R.color.red));
                } else {
                    // Plain mode lifts the cap by using Integer.MAX_VALUE as the length.
                    etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.iv_input_bullet:
                // Tapping the active mode's icon returns to plain mode, and tapping the other
                // mode's icon switches to it.
                mode = (mode == MODE_BULLET ? MODE_NORMAL : MODE_BULLET);
                // The mode is assigned before the text is cleared. The watcher therefore applies
                // the new mode's filter and resets the counter to 25, and setMode then sees empty
                // text and sets the hint.
                etInput.setText("");
                setMode(mode);
                if (mode == MODE_BULLET) {
                    // The statistic is recorded only when entering bullet mode, not when leaving
                    // it.
                    Functions.statisticsUserAction("", 21279);
                }
                break;
            case R.id.iv_input_horn:
                mode = (mode == MODE_HORN ? MODE_NORMAL : MODE_HORN);
                etInput.setText("");
                setMode(mode);
                if (mode == MODE_HORN) {
                    Functions.statisticsUserAction("", 21280);
                }
                break;
            case R.id.rl_root:
                // A tap on the root area outside the panel closes the dialog and keeps the text as
                // a draft.
                this.hideSoftInput();
                break;
            default:
                break;
        }
    }


    @SuppressLint("ResourceAsColor")
    private void setMode(int mode) {
        //去拿flag和费用
        if (mode != 0 && null == mGiftVo) {
            mGiftVo = GiftManager.getInstance().getConfig();
            // A non-null config with fewer than two entries still sets mGiftVo, so later calls
            // skip this block and the prices stay null.
            if (null != mGiftVo && null != mGiftVo.getLivePlayRoom() && mGiftVo.getLivePlayRoom().size() >= 2) {
                GiftVo.Gift gift = mGiftVo.getLivePlayRoom().get(0);
                double pcoin;
                if (null != gift) {
                    pcoin = gift.getPcoin();
                    // Whole numbers drop their decimal part: 5.0 becomes "5", while 2.5 stays
                    // "2.5". Entry 0 is the bullet price and entry 1 the horn price.
                    if (Math.floor(pcoin) == pcoin) {
                        mBulletCoin = ((int) pcoin) + "";
                    } else {
                        mBulletCoin = pcoin + "";
                    }
                }

                gift = mGiftVo.getLivePlayRoom().get(1);
                if (null != gift) {
                    pcoin = gift.getPcoin();
                    if (Math.floor(pcoin) == pcoin) {
                        mHornCoin = ((int) pcoin) + "";
                    } else {
                        mHornCoin = pcoin + "";
                    }
                }

            } else {
                GiftManager.getInstance().loadGiftConfig();
            }
        }
        switch (mode) {
            case MODE_NORMAL:
                ivInputHorn.setImageResource(R.drawable.icon_live_horn_close);
                ivInputBullet.setImageResource(R.drawable.icon_live_bullet_close);
                etInput.setBackground(mContext.getResources().getDrawable(R.drawable.live_bg_message_input));
                etInput.setHint("");
                etInput.setHintTextColor(mContext.getResources().getColor(com.solvator.app.sdk.R.color.black));
                tvLimit.setVisibility(View.GONE);
                break;
            case MODE_BULLET:
                ivInputBullet.setImageResource(R.drawable.icon_live_bullet_open);
                ivInputHorn.setImageResource(R.drawable.icon_live_horn_close);
                etInput.setBackground(mContext.getResources().getDrawable(R.drawable.live_bg_message_input_blue));
                // The price appears in the hint only once it is known. Otherwise the hint shows
                // just the mode text.
                if (TextUtils.isEmpty(etInput.getText())) {
                    setHintAndSize("发送弹幕" + (TextUtils.isEmpty(mBulletCoin) ? "" : mBulletCoin + "币/条"));
                    etInput.setHintTextColor(mContext.getResources().getColor(R.color.color_live_input_text_blue));
                }
                tvLimit.setVisibility(View.VISIBLE);
                break;
            case MODE_HORN:
                ivInputHorn.setImageResource(R.drawable.icon_live_horn_open);
                ivInputBullet.setImageResource(R.drawable.icon_live_bullet_close);
                etInput.setBackground(mContext.getResources().getDrawable(R.drawable.live_bg_message_input_orange));
                if (TextUtils.isEmpty(etInput.getText())) {
                    setHintAndSize("大喇叭所有直播间可见" + (TextUtils.isEmpty(mHornCoin) ? "" : "，" + mHornCoin + "币/条"));
                    etInput.setHintTextColor(mContext.getResources().getColor(R.color.color_live_input_text_orange));
                }
                tvLimit.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the hint at a fixed 13 dp over its full length, independent of the input's own text
     * size.
     */
    private void setHintAndSize(String hint) {
        SpannableString ss = new SpannableString(hint);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);//设置字体大小 true表示单位是dp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etInput.setHint(new SpannedString(ss));
    }

    public void show() {
        super.show();
        // Focus and the keyboard request run 200 ms later on the main thread. The flag value 2
        // equals InputMethodManager.SHOW_FORCED.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etInput
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                etInput.requestFocus();
                inputManager.showSoftInput(etInput, 2);
            }
        }, 200);

        etInput.postInvalidate();

        // Reports the keyboard as up right away, before the delayed request has run.
        if (null != onShowKeyBordListener) {
            onShowKeyBordListener.onKeyBordStatus(true);
        }
    }

    public void setOnTextSendListener(OnTextSendListener listener) {
        this.listener = listener;
    }

    public void setOnShowKeyBordListener(
            OnShowKeyBordListener onShowKeyBordListener) {
        this.onShowKeyBordListener = onShowKeyBordListener;
    }

    public interface OnTextSendListener {
        public void onTextSend(int mode,String msg);
    }

    public interface OnShowKeyBordListener {
        public void onKeyBordStatus(boolean isKeyBordUp);
    }

    public void setOnTextDraftListener(OnTextDraftListener textDraftListener) {
        this.textDraftListener = textDraftListener;
    }

    /**
     * Hides the keyboard, reports the current mode and text as a draft, and then closes the
     * dialog. The layout listener, outside taps and the refused send in a paid mode all use this
     * path.
     */
    public void hideSoftInput() {
        if (imm != null) {
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0); //隐藏键盘
        }
        if (null != textDraftListener) {
            textDraftListener.onTextDraft(mode,etInput.getText() + "");
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // The keyboard-down report comes after the real dismiss, whichever path closed the dialog.
        super.dismiss();
        if (null != onShowKeyBordListener) {
            onShowKeyBordListener.onKeyBordStatus(false);
        }
    }

    public interface OnTextDraftListener {
        public void onTextDraft(int mode, String msg);
    }
}
