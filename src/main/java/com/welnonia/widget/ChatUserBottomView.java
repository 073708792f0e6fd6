/*
 * Builds a chat screen's bottom input bar. It holds a text box with a send button, a gift picker
 * paged three gifts per page, a hold-to-talk speech-to-text panel, and a strip that quotes a
 * question with a public checkbox. The view does not act on user choices itself; it posts Message
 * objects to the Handler given through setHandler: what 0 for a tap on the text box, 1 with a
 * Boolean obj, 2 with text to send, 4 with the chosen gift, and 6 for either optional icon.
 * setRoleType sets the role and call type, which decide whether the help icon shows and whether
 * sending first needs a confirmation dialog. Speech input is gated by time and state fields that
 * the recognizer listener updates; recognized text builds up in one shared string.
 */
package com.welnonia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SpeechHelper;
import com.android.dazhihui.ui.widget.CirclePageIndicator;
import com.android.dazhihui.ui.widget.SwellImageView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StringUtils;
import com.welnonia.BirdApi;
import com.welnonia.BirdManager;
import com.welnonia.adapter.BirdGiftAdapter;
import com.welnonia.adapter.GiftPaperAdapter;
import com.welnonia.adapter.MessageItemHolder;
import com.welnonia.adapter.MessageItemHolder.Item;
import com.welnonia.bean.MessageContent;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.sunflower.FlowerCollector;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for its own buttons; onClick dispatches on the view id.
 */
public class ChatUserBottomView extends RelativeLayout implements View.OnClickListener {
    private static String TAG = "ChatUserBottomView";
    private Context mContext;

    private RelativeLayout edittext_layout;
    private ImageView mIvVoice;
    private TextView mTvTimer;
    private View buttonPressToSpeak;

    private View mAskQuestLayout;
    private TextView mAskQuestTextView;
    private View checkbox_public_layout;
    private CheckBox checkbox_public;
    /**
     * Mirrors the public checkbox through its change listener and is read by callers through
     * getIsPublic; it starts true before the box is first touched.
     */
    private boolean isPublic = true;
    private PasteEditText mEtSendMessage;
    private Button mBtnSendMessage;
    private LinearLayout giftContainer;
    private ViewPager giftViewpager;
    private GiftPaperAdapter mGiftPaperAdapter;
    private View send_gift_btn;
    private TextView coin_text;
    private CirclePageIndicator mCiriclePageIndicator;
    /**
     * Created lazily and shared between the help icon and the text watcher, which both give it the
     * same handler.
     */
    private BirdHelpDialog mHelpDialog;

    private View mSpeakLayout;
    private SwellImageView mSpeakBtImage;
    private View mSpeakBackImage;
    private EditText mSpeakMessage;
    /**
     * Holds the accumulated speech text. printResult appends recognizer output to it,
     * hideEditSpeakMessage copies manual edits back into it, and clearSpeakText resets it, so it
     * stays in step with mSpeakMessage.
     */
    private String mSpeakMessageString = "";
    private TextView mSpeakMessageSend, mSpeakTipText, mSpeakClearMessage, mSpeakClearMessage2;
    private View mEditSpeakMessageShouQi, mEditSpeakBottom, mEditSpeakBtnLayout;
    private View mEditSpeakMessageTitle, mIvVoiceExpert, mIvKeybord;
    private ImageView mIvOptional, mIvOptional2, mIvGift, mIvHelp, mIvVoiceToWordExpert;
    /**
     * The full gift list. Page grids receive subList views of it, so selected flags set through
     * this list are what the grids render.
     */
    List<Item> mGiftList = new ArrayList<>();
    /**
     * One grid per gift page, kept so refreshPagers can notify every page after a selection
     * change.
     */
    private List<ExpandGridView> mGiftGridViews;
    /**
     * Return code of the last startListening call; zero means listening started.
     */
    int ret = 0;
    private int mRoleType;

    /**
     * Delegates to the three-argument constructor, which does the inflation.
     */
    public ChatUserBottomView(Context context) {
        this(context, null);
    }

    public ChatUserBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Keeps the context for inflation, dialogs and toasts before initView runs, since initView
     * depends on it.
     */
    public ChatUserBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view, looks up each child, and then attaches listeners. Views
     * must be found before any listener or adapter references them.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.chat_bottom_user_view, this);
        mIvVoiceExpert = findViewById(R.id.iv_voice_expert);
        mIvKeybord = findViewById(R.id.iv_keybord);
        mIvOptional = findViewById(R.id.iv_optional);
        mIvOptional2 = findViewById(R.id.iv_optional_2);
        mIvGift = findViewById(R.id.iv_gift);
        mIvVoiceToWordExpert = findViewById(R.id.iv_voice_to_word_expert);
        mIvHelp = findViewById(R.id.iv_help);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        edittext_layout = findViewById(R.id.edittext_layout);
        coin_text = findViewById(R.id.coin_text);
        mEtSendMessage = findViewById(R.id.et_sendmessage);
        mBtnSendMessage = findViewById(R.id.btn_send_message);

        mEditSpeakMessageTitle = findViewById(R.id.title_layout);
        mEditSpeakMessageShouQi = findViewById(R.id.shouqi);
        mEditSpeakMessageShouQi.setOnClickListener(this);
        mEditSpeakBtnLayout = findViewById(R.id.press_to_speak_bt_layout);

        mAskQuestLayout = findViewById(R.id.bird_ask_question_layout);
        mAskQuestTextView = findViewById(R.id.bird_ask_question_text);
        checkbox_public_layout = findViewById(R.id.checkbox_public_layout);

        checkbox_public = findViewById(R.id.checkbox_public);
        checkbox_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                isPublic = isChecked;
            }
        });
        mSpeakMessage = findViewById(R.id.press_to_speak_sendmessage);
        // Shows the remaining question count from BirdManager as the speech box hint when the call
        // type is 4.
        if (mCallType == 4) {
            mSpeakMessage.setHint("还能提问" + BirdManager.getInstance().getUnreadCount() + "次");
        }
        // Consumes only ACTION_DOWN, which switches the speech box into the full-height edit mode;
        // other actions fall through to normal EditText handling.
        mSpeakMessage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_DOWN != event.getAction()) {
                    return false;
                }
                showEditSpeakMessage();
                return true;
            }
        });
        mSpeakClearMessage = findViewById(R.id.press_to_speak_clear);
        mSpeakClearMessage.setOnClickListener(this);
        mEditSpeakBottom = findViewById(R.id.press_to_speak_edit_bottom);
        mSpeakClearMessage2 = findViewById(R.id.press_to_speak_clear_2);
        mSpeakClearMessage2.setOnClickListener(this);
        mSpeakMessageSend = findViewById(R.id.press_to_speak_send);
        mSpeakMessageSend.setOnClickListener(this);
        mSpeakTipText = findViewById(R.id.press_to_speak_tip_text);
        giftViewpager = findViewById(R.id.vPager);
        mGiftPaperAdapter = new GiftPaperAdapter();
        giftViewpager.setAdapter(mGiftPaperAdapter);
        mCiriclePageIndicator = findViewById(R.id.vPagerIndicator);
        mCiriclePageIndicator.setViewPager(giftViewpager);
        // Called with the still-empty list, so this only stores the list; the pages are built when
        // the gift query returns.
        updateGiftPage(mGiftList);
        // Asynchronous gift query. Pages are rebuilt only when both the holder and its items are
        // non-null; on a null result or an error message the current pages stay.
        BirdApi.getInstance().queryGiftList(new BirdApi.ResultCallback<MessageItemHolder>() {
            @Override
            public void onResult(MessageItemHolder result, String errMsg) {
                if (result != null && result.items != null) {
                    updateGiftPage(result.items);
                }
            }
        });
        giftContainer = findViewById(R.id.ll_gift_container);
        send_gift_btn = findViewById(R.id.send_gift_btn);

        mSpeakLayout = findViewById(R.id.press_to_speak_layout);
        mSpeakBackImage = findViewById(R.id.press_to_speak_back);
        mSpeakBtImage = findViewById(R.id.press_to_speak_bt);
        mIvVoice = findViewById(R.id.iv_voice);
        mTvTimer = findViewById(R.id.tv_timer);
        // Press-and-hold recording: a press starts a recognition session when allowed, and a
        // release or cancel stops listening so the recognizer can return its final result.
        mSpeakBtImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press is refused while a previous session is too recent or still
                        // running. Returning false on ACTION_DOWN makes the view miss the rest of
                        // that gesture, so the user must press again.
                        if (isAllowSpeech()) {
                            if (mSpeechState == SpeechState.SPEECH_IDLE) {
                                startSpeechInput();
                            } else {
                                return false;
                            }
                        } else {
                            ToastMaker.showToast(mContext, "点击速度太快，请放开重新按下");
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // stopListening ends recording; results still arrive afterwards through
                        // the listener's onResult.
                        if (null != mSpeechRecognizer) {
                            mSpeechRecognizer.stopListening();
                            Log.i(TAG, "speech ACTION_UP isListening=" + mSpeechRecognizer.isListening());
                        }
                        // Shows a waiting animation that the listener stops with stopProgress on
                        // the last result or on an error.
                        if (mSpeechState == SpeechState.SPEECH_USER_IS_SPEAKING) {
                            mSpeakBtImage.startProgress();
                        }
                        break;
                }
                return true;
            }
        });
        mSpeakBackImage.setOnClickListener(this);
        send_gift_btn.setOnClickListener(this);
        mBtnSendMessage.setOnClickListener(this);
        mIvVoiceExpert.setOnClickListener(this);
        mIvKeybord.setOnClickListener(this);
        mIvVoiceToWordExpert.setOnClickListener(this);
        mIvOptional.setOnClickListener(this);
        mIvOptional2.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        mIvHelp.setOnClickListener(this);
        mEtSendMessage.setOnClickListener(this);
        // Hides the gift container when the text box is touched. It returns false so focus, cursor
        // placement and the click listener still work.
        mEtSendMessage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showGiftContainer(false);
                        break;
                }
                return false;
            }
        });
        mEtSendMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", " s = " + s + " start = " + start + " before = " + before + " count = " + count);
                if (!TextUtils.isEmpty(s)) {
                    // Runs only on pure insertions (before 0) at index 5 or later. It checks the
                    // six characters ending at the first inserted one. Typing 600519 one digit at
                    // a time, the last digit arrives at start 5, so the window is s[0..6) =
                    // "600519", which is all digits and goes to the help dialog.
                    if (start >= 5 && before == 0) {
                        CharSequence charSequence = s.subSequence(start - 5, start + 1);
                        if (isNumeric(charSequence)) {
                            if (mHelpDialog == null) {
                                mHelpDialog = new BirdHelpDialog(mContext);
                                mHelpDialog.setHandler(mHandler);
                                mHelpDialog.setCanceledOnTouchOutside(true);
                            }
                            mHelpDialog.setScreenString(charSequence);
                        }
                    }
                    // The send button follows the text: visible when there is any text, gone when
                    // the box is empty.
                    mBtnSendMessage.setVisibility(View.VISIBLE);
                } else {
                    mBtnSendMessage.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSpeechRecognizer = SpeechHelper.createRecognizer(mContext, mInitListener);
    }

    /**
     * Returns true only when every character is an ASCII digit 0-9. Because the pattern uses *, an
     * empty sequence also matches; the text watcher always passes six characters.
     */
    public boolean isNumeric(CharSequence str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * When showing, it does nothing unless BirdManager has a global object. It checks the public
     * box, which sets isPublic true through the listener, and shows that box only when isShare is
     * 1. Hiding clears the quoted text and unchecks the box, which turns isPublic false through
     * the listener when the box was checked.
     */
    public void showAskQuestionText(boolean isshow) {
        if (isshow) {
            if (BirdManager.getInstance().getGlobal() != null) {
                checkbox_public.setChecked(true);
                if (BirdManager.getInstance().getGlobal().isShare == 1) {
                    checkbox_public_layout.setVisibility(View.VISIBLE);
                } else {
                    checkbox_public_layout.setVisibility(View.GONE);
                }
                mAskQuestLayout.setVisibility(View.VISIBLE);
            }

        } else {
            mAskQuestTextView.setText("");
            checkbox_public.setChecked(false);
            checkbox_public_layout.setVisibility(View.GONE);
            mAskQuestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * msgtype "2" shows a voice icon and the duration with a trailing mark, so voicelt 15 shows as
     * 15'. msgtype "1" shows the message content converted from HTML. Any other type leaves these
     * views as they were, but the strip is still shown.
     */
    public void setAskQuestionText(MessageContent item) {
        if ("2".equals(item.msgtype)) {
            mAskQuestTextView.setVisibility(View.GONE);
            mIvVoice.setVisibility(View.VISIBLE);
            mTvTimer.setVisibility(View.VISIBLE);
            mTvTimer.setText(item.voicelt + "'");
        } else if ("1".equals(item.msgtype)) {
            mAskQuestTextView.setVisibility(View.VISIBLE);
            mIvVoice.setVisibility(View.GONE);
            mTvTimer.setVisibility(View.GONE);
            String text = StringUtils.getStringFromHtml(item.msg.content);
            mAskQuestTextView.setText(text);
        }
        showAskQuestionText(true);
    }

    public boolean getIsPublic() {
        return isPublic;
    }

    /**
     * Expands the speech panel to full height and shows the edit title and bottom bar. This
     * happens only when it is not already expanded and the box holds text, so an empty box cannot
     * enter edit mode.
     */
    private void showEditSpeakMessage() {
        String message = mSpeakMessage.getText().toString();
        if (mEditSpeakMessageTitle.getVisibility() != View.VISIBLE && (!TextUtils.isEmpty(message))) {
            LayoutParams params = (LayoutParams) mSpeakLayout.getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            mSpeakLayout.setLayoutParams(params);
            mEditSpeakMessageTitle.setVisibility(View.VISIBLE);
            mEditSpeakBtnLayout.setVisibility(View.GONE);
            mEditSpeakBottom.setVisibility(View.VISIBLE);
            mSpeakMessage.requestFocus();
        }
    }

    /**
     * Runs only when edit mode is open. It posts what 1 with false and restores the panel height
     * from the dimension resource. It copies the edited text into mSpeakMessageString so later
     * recognition appends to the edited text rather than the old one.
     */
    public void hideEditSpeakMessage() {
        if (mEditSpeakMessageTitle.getVisibility() == View.VISIBLE) {
            Message msg = mHandler.obtainMessage(1);
            msg.obj = false;
            mHandler.sendMessage(msg);
            LayoutParams params = (LayoutParams) mSpeakLayout.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.bird_speak_layout_height);
            mSpeakLayout.setLayoutParams(params);
            mEditSpeakMessageTitle.setVisibility(View.GONE);
            mEditSpeakBtnLayout.setVisibility(View.VISIBLE);
            mEditSpeakBottom.setVisibility(View.GONE);
            mSpeakMessageString = mSpeakMessage.getText().toString();
            mSpeakMessage.setSelection(mSpeakMessage.length());
        }
    }

    /**
     * Splits the items into pages of three, rounding up: 7 items give 7/3 = 2 plus 1 for the
     * remainder, so 3 pages covering [0,3), [3,6) and [6,7). A new adapter is set each time. The
     * dots indicator appears only with more than one page. An empty list replaces mGiftList but
     * keeps the old pages.
     */
    public void updateGiftPage(List<Item> items) {
        mGiftList = items;
        if (items.size() > 0) {
            mGiftGridViews = new ArrayList<>();
            int pager = items.size() / 3 + (items.size() % 3 > 0 ? 1 : 0);
            for (int i = 0; i < pager; i++) {
                int start = i * 3;
                int end = (i + 1) * 3;
                end = end > items.size() ? items.size() : end;
                ExpandGridView gridView = getGridChildView(items.subList(start, end));
                mGiftGridViews.add(gridView);
            }
            mGiftPaperAdapter = new GiftPaperAdapter();
            mGiftPaperAdapter.setViews(mGiftGridViews);
            giftViewpager.setAdapter(mGiftPaperAdapter);
            if (mGiftGridViews.size() > 1) {
                mCiriclePageIndicator.setVisibility(View.VISIBLE);
            } else {
                mCiriclePageIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every grid adapter is a BirdGiftAdapter created in getGridChildView, which makes the cast
     * hold; the flags live on shared items, so notifying redraws the current selection.
     */
    private void refreshPagers() {
        if (mGiftGridViews != null) {
            for (int i = 0; i < mGiftGridViews.size(); i++) {
                ((BirdGiftAdapter) mGiftGridViews.get(i).getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Each grid shows one page slice; the click handler works on the whole mGiftList, so a
     * selection can span pages.
     */
    private ExpandGridView getGridChildView(List<Item> items) {
        ExpandGridView gridView = (ExpandGridView) View.inflate(mContext, R.layout.bird_gift_gridview, null);
        gridView.setAdapter(new BirdGiftAdapter(mContext, 1, items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Single selection by type: items with the clicked item's type take the opposite
                // of its current flag, and every other item is cleared. Tapping the selected gift
                // again therefore deselects it.
                Item item = ((BirdGiftAdapter) parent.getAdapter()).getItem(position);
                for (int i = 0; i < mGiftList.size(); i++) {
                    if (mGiftList.get(i).type == item.type) {
                        if (item.selected) {
                            mGiftList.get(i).selected = false;
                        } else {
                            mGiftList.get(i).selected = true;
                        }
                    } else {
                        mGiftList.get(i).selected = false;
                    }
                }
                refreshPagers();
            }
        });
        return gridView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // One fresh Message per click. For call type 4, the confirm callback captures it and fills
        // it later, so it is sent only if the user confirms.
        Message msg = new Message();
        switch (v.getId()) {
            case R.id.shouqi:
                hideEditSpeakMessage();
                break;
            case R.id.et_sendmessage:
                // Tells the handler the text box was tapped; no payload.
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.press_to_speak_back:
                showSpeakView(false);
                break;
            case R.id.iv_gift:
                if (isGiftContainerShowing()) {
                    showGiftContainer(false);
                } else {
                    // Before opening the gift container, posts what 1 with true to the handler.
                    Message message = mHandler.obtainMessage(1);
                    message.obj = true;
                    mHandler.sendMessage(message);
                    showGiftContainer(true);
                }
                break;
            case R.id.iv_help:
                // Records a usage statistic with this event number before opening help.
                Functions.statisticsUserAction(
                        "", 20427);
                if (mHelpDialog == null) {
                    mHelpDialog = new BirdHelpDialog(mContext);
                    mHelpDialog.setHandler(mHandler);
                    mHelpDialog.setCanceledOnTouchOutside(true);
                }
                // Opens the help dialog with its question list; the dialog is built once and
                // reused.
                mHelpDialog.setQuestionList();
                break;
            case R.id.iv_voice_expert:
                setModeVoice();
                break;
            case R.id.iv_keybord:
                setModeKeyboard();
                break;
            case R.id.btn_send_message:
                // Call type 4 spends a question, so the text is read and sent only when the user
                // confirms in the dialog. Other call types send the trimmed text at once and clear
                // the box.
                if (mCallType == 4) {
                    showQuestionDialogTip(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            msg.what = 2;
                            msg.obj = mEtSendMessage.getText().toString().trim();
                            mHandler.sendMessage(msg);
                            mEtSendMessage.setText("");
                        }
                    });
                } else {
                    msg.what = 2;
                    msg.obj = mEtSendMessage.getText().toString().trim();
                    mHandler.sendMessage(msg);
                    mEtSendMessage.setText("");
                }
                break;
            // Both optional icons post what 6; the other one also switches the bar back to
            // keyboard mode.
            case R.id.iv_optional_2:
                msg.what = 6;
                mHandler.sendMessage(msg);
                break;
            case R.id.iv_optional:
                msg.what = 6;
                mHandler.sendMessage(msg);
                setModeKeyboard();
                break;
            // Toggles the speech panel according to its current visibility.
            case R.id.iv_voice_to_word_expert:
                if (mSpeakLayout.getVisibility() == View.VISIBLE) {
                    showSpeakView(false);
                } else {
                    showSpeakView(true);
                }
                break;
            case R.id.press_to_speak_clear:
                clearSpeakText();
                break;
            // Clears before collapsing, so hideEditSpeakMessage copies the empty text into
            // mSpeakMessageString.
            case R.id.press_to_speak_clear_2:
                clearSpeakText();
                hideEditSpeakMessage();
                break;
            case R.id.press_to_speak_send:
                // Sends the trimmed speech text, with confirmation for call type 4. Closing the
                // panel afterwards also clears the text through showSpeakView(false).
                if (mCallType == 4) {
                    showQuestionDialogTip(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            msg.what = 2;
                            msg.obj = mSpeakMessage.getText().toString().trim();
                            mHandler.sendMessage(msg);
                            showSpeakView(false);
                        }
                    });
                } else {
                    msg.what = 2;
                    msg.obj = mSpeakMessage.getText().toString().trim();
                    mHandler.sendMessage(msg);
                    showSpeakView(false);
                }
                break;
            case R.id.send_gift_btn:
                Item selectedGift = null;
                // Scans the whole list; if more than one item is flagged, the last one wins.
                if (mGiftList != null) {
                    for (int i = 0; i < mGiftList.size(); i++) {
                        if (mGiftList.get(i).selected) {
                            selectedGift = mGiftList.get(i);
                        }
                    }
                }
                // After posting what 4 with the gift, its flag is cleared and the pages are
                // refreshed so no grid still shows it selected. With no selection only a toast
                // appears.
                if (selectedGift != null) {
                    msg.what = 4;
                    msg.obj = selectedGift;
                    mHandler.sendMessage(msg);
                    selectedGift.selected = false;
                    showGiftContainer(false);
                    refreshPagers();
                } else {
                    ToastMaker.showToast(mContext, "未选择礼物!");
                }
                break;
        }
    }

    /**
     * Confirmation dialog and its views, created on first use and reused after that.
     */
    private Dialog mQuestionDialog;
    private TextView mTvDialogInfo;
    private TextView mTvDialogCommit;
    private TextView mTvDialogCancel;

    /**
     * Builds the dialog once. It hides the checkbox row with INVISIBLE, so the row keeps its
     * space. Listeners are set again on every call, so confirm always runs the listener from the
     * latest call and then dismisses. Cancel records a statistic and only dismisses.
     */
    private void showQuestionDialogTip(final OnClickListener listener) {
        if (mQuestionDialog == null) {
            mQuestionDialog = new Dialog(mContext, R.style.BirdDialogStyle);
            mQuestionDialog.setContentView(R.layout.dialog_bird_base);
            LinearLayout ll_title = mQuestionDialog.findViewById(R.id.check_box_layout);
            ll_title.setVisibility(INVISIBLE);
            mTvDialogInfo = mQuestionDialog.findViewById(R.id.info_tv);
            mTvDialogInfo.setGravity(Gravity.TOP | Gravity.LEFT);
            mTvDialogCommit = mQuestionDialog.findViewById(R.id.tv_commit);
            mTvDialogCommit.setText("确定");
            mTvDialogCancel = mQuestionDialog.findViewById(com.torvora.app.sjkh.R.id.tv_cancel);
        }
        mTvDialogInfo.setText("本次留言将扣除1次提问机会");
        mTvDialogCommit.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction(
                        "", 20430);
                listener.onClick(v);
                mQuestionDialog.dismiss();
            }
        });
        mTvDialogCancel.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction(
                        "", 20431);
                mQuestionDialog.dismiss();
            }
        });
        mQuestionDialog.show();
    }

    /**
     * Posts what 1 with false, then hides the text entry and empties it. Emptying also makes the
     * text watcher hide the send button. The keyboard icon and the press-to-speak button are shown
     * in place of the voice icon.
     */
    public void setModeVoice() {
        Message msg = mHandler.obtainMessage(1);
        msg.obj = false;
        mHandler.sendMessage(msg);
        edittext_layout.setVisibility(View.GONE);
        mEtSendMessage.setText("");
        mIvVoiceExpert.setVisibility(View.GONE);
        mIvKeybord.setVisibility(VISIBLE);
        mBtnSendMessage.setVisibility(View.GONE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of setModeVoice. It restores the text entry and gives it focus, and shows the send
     * button only if text remains in the box.
     */
    public void setModeKeyboard() {
        edittext_layout.setVisibility(View.VISIBLE);
        mIvVoiceExpert.setVisibility(View.VISIBLE);
        mIvKeybord.setVisibility(View.GONE);
        mEtSendMessage.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEtSendMessage.getText())) {
            mBtnSendMessage.setVisibility(View.GONE);
        } else {
            mBtnSendMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening closes the gift container, sets the tip and button state for the current speech
     * text, and posts what 1 with false. Closing first clears the speech text and the accumulated
     * string, so reopening always starts empty.
     */
    public void showSpeakView(boolean flag) {
        if (flag) {
            showGiftContainer(false);
            mSpeakLayout.setVisibility(View.VISIBLE);
            updateSpeakMessageSend();
            Message msg = mHandler.obtainMessage(1);
            msg.obj = false;
            mHandler.sendMessage(msg);
        } else {
            clearSpeakText();
            mSpeakLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The gift icon swaps between keyboard and gift images only when the visibility actually
     * changes, so repeated calls do nothing.
     */
    public void showGiftContainer(boolean show) {
        if (show) {
            if (giftContainer.getVisibility() != View.VISIBLE) {
                giftContainer.setVisibility(View.VISIBLE);
                mIvGift.setImageResource(R.drawable.bird_bottom_keybord);
            }
        } else {
            if (giftContainer.getVisibility() == View.VISIBLE) {
                giftContainer.setVisibility(View.GONE);
                mIvGift.setImageResource(R.drawable.bird_bottom_gift_icon);
            }
        }
    }

    private boolean isGiftContainerShowing() {
        return giftContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * An empty speech box shows the tip and the back button; any text swaps them for the send and
     * clear buttons.
     */
    private void updateSpeakMessageSend() {
        if (TextUtils.isEmpty(mSpeakMessage.getText().toString())) {
            mSpeakTipText.setVisibility(View.VISIBLE);
            mSpeakBackImage.setVisibility(View.VISIBLE);
            mSpeakMessageSend.setVisibility(View.GONE);
            mSpeakClearMessage.setVisibility(View.GONE);
        } else {
            mSpeakTipText.setVisibility(View.GONE);
            mSpeakBackImage.setVisibility(View.GONE);
            mSpeakMessageSend.setVisibility(View.VISIBLE);
            mSpeakClearMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides the cursor and the hint and resets mSpeakMessageString, so the next recognition
     * result starts from nothing.
     */
    private void clearSpeakText() {
        mSpeakMessage.setText("");
        mSpeakMessage.clearFocus();
        mSpeakMessage.setCursorVisible(false);
        mSpeakMessage.setHint("");
        mSpeakMessageString = "";
        updateSpeakMessageSend();
    }

    /**
     * Receives every outgoing message. It is null until setHandler is called, so setHandler must
     * be called before the user interacts.
     */
    private Handler mHandler;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Stores the role and the call type. Call type 4 also shows the remaining question count as
     * the speech box hint. updateRole then applies the role to the help icon.
     */
    public void setRoleType(int roleType, int callType) {
        mRoleType = roleType;
        mCallType = callType;
        if (mCallType == 4) {
            mSpeakMessage.setHint("还能提问" + BirdManager.getInstance().getUnreadCount() + "次");
        }
        updateRole();
    }

    private void updateRole() {
        // Role 0 hides the help icon; every other role shows it.
        mIvHelp.setVisibility(mRoleType == 0 ? GONE : VISIBLE);
        // its word under it, in the same cell of the tools' row, goes with it
        ((View) mIvHelp.getParent()).setVisibility(mIvHelp.getVisibility());
    }

    /**
     * Appends without deleting anything.
     */
    public void setInputContent(String str) {
        setInputContent(0, str);
    }

    /**
     * In speech edit mode the text is appended to the speech box and the accumulated string, and
     * deleteTextCount is ignored. Otherwise the last deleteTextCount characters are removed before
     * appending: "abc@x" with 2 and "yz" becomes "abcyz". A count larger than the text deletes
     * nothing. The cursor is moved to the end either way.
     */
    public void setInputContent(int deleteTextCount, String str) {
        if (mEditSpeakMessageTitle.getVisibility() == View.VISIBLE) {
            mSpeakMessageString = mSpeakMessage.getText().toString() + str;
            mSpeakMessage.setText(mSpeakMessageString);
            mSpeakMessage.setSelection(mSpeakMessage.length());
        } else {
            String inputString = mEtSendMessage.getText().toString();
            if (deleteTextCount > 0 && inputString.length() >= deleteTextCount) {
                inputString = inputString.substring(0, inputString.length() - deleteTextCount) + str;
            } else {
                inputString = inputString + str;
            }
            mEtSendMessage.setText(inputString);
            mEtSendMessage.setSelection(mEtSendMessage.length());
        }
    }


    /**
     * Only call type 4 gets the remaining-question hint on the text box.
     */
    public void setEditHintText() {
        if (mCallType == 4) {
            mEtSendMessage.setHint("剩余" + BirdManager.getInstance().getUnreadCount() + "次提问");
        }
    }

    /**
     * Set by setRoleType; the value 4 switches sending to the confirmation path and turns on the
     * question-count hints.
     */
    private int mCallType;

    /**
     * 语音识别
     */
    private SpeechRecognizer mSpeechRecognizer;

    /**
     * The latest recognizer callback. isAllowSpeech accepts a new start only from IDLE, ON_ERROR
     * or ON_RESULT, so a session between begin and end of speech blocks new presses.
     */
    public enum RecognizerState {
        RECOGNIZER_STATE_IDLE,
        RECOGNIZER_STATE_BEGIN_OF_SPEECH,
        RECOGNIZER_STATE_ON_ERROR,
        RECOGNIZER_STATE_END_OF_SPEECH,
        RECOGNIZER_STATE_ON_RESULT;
    };

    /**
     * SPEECH_USER_IS_SPEAKING is set when a start is attempted. It returns to IDLE on the last
     * result, on an error, or when startListening fails.
     */
    public enum SpeechState {
        SPEECH_IDLE, SPEECH_USER_IS_SPEAKING;
    };

    /**
     * Both times start at construction, so a press within 2 s of creating the view is refused by
     * isAllowSpeech.
     */
    private long mLastStartSpeechProcessTime = SystemClock.uptimeMillis();
    private long mLastRecoverHostAudioTime = SystemClock.uptimeMillis();
    private SpeechState mSpeechState = SpeechState.SPEECH_IDLE;
    private RecognizerState mRecognizerState = RecognizerState.RECOGNIZER_STATE_IDLE;

    /**
     * Allows a start only when more than 2000 ms have passed since the last start and more than
     * 1000 ms since the last result or error, and the recognizer is in a resting state. A press
     * 1500 ms after the previous start is refused.
     */
    private boolean isAllowSpeech() {
        long diff = SystemClock.uptimeMillis() - mLastStartSpeechProcessTime;
        long diff2 = SystemClock.uptimeMillis() - mLastRecoverHostAudioTime;
        Log.i(TAG, "speech isAllowSpeech diff=" + diff + " diff2=" + diff2 + " mRecognizerState=" + mRecognizerState + " isListening=" + (null == mSpeechRecognizer ? "null" : mSpeechRecognizer.isListening()));
        return diff > 2000 && diff2 > 1000
                && (RecognizerState.RECOGNIZER_STATE_IDLE == mRecognizerState
                || RecognizerState.RECOGNIZER_STATE_ON_ERROR == mRecognizerState
                || RecognizerState.RECOGNIZER_STATE_ON_RESULT == mRecognizerState);
    }

    /**
     * Records the start time and the speaking state before calling the recognizer, so a quick
     * second press is refused even while startListening is still running.
     */
    private void startSpeechInput() {
        mSpeakMessage.setHint("准备中");
        Log.i(TAG, "speech goto start speech mSpeechState=" + mSpeechState);
        mLastStartSpeechProcessTime = SystemClock.uptimeMillis();
        mSpeechState = SpeechState.SPEECH_USER_IS_SPEAKING;
        Log.i(TAG, "speech   启动语音输入");
        FlowerCollector.onEvent(this.getContext(), "iat_recognize");

        if (null != mSpeechRecognizer) {
            setParam();
            ret = mSpeechRecognizer.startListening(mRecognizerListener);
            // A nonzero return means listening did not start, so no listener callback will come
            // and the state is set back to idle here.
            if (ret != 0) {
                mSpeechState = SpeechState.SPEECH_IDLE;
                ToastMaker.showToast(mContext, "语音功能启动失败，请松开重新按下");
            }
        }
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mSpeechRecognizer.setParameter("params", null);
        // 设置返回结果格式
        mSpeechRecognizer.setParameter("result_type", "json");
        // 设置语言
        mSpeechRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        mSpeechRecognizer.setParameter("accent", "mandarin");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mSpeechRecognizer.setParameter("vad_bos", "10000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mSpeechRecognizer.setParameter("vad_eos", "10000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mSpeechRecognizer.setParameter("asr_ptt", "1");
        //设置录音超时时间
        mSpeechRecognizer.setParameter("speech_timeout", "60000");
    }

    /**
     * Logs the recognizer init code, at error level when it is nonzero; it does nothing else.
     */
    public static final InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {

            if (code != 0) {
                Log.e(TAG, "speech onInit code=" + code);
            } else {
                Log.i(TAG, "speech onInit code=" + code);
            }

        }
    };
    /**
     * Recognizer callbacks update the state and time fields that the press handler reads through
     * isAllowSpeech.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.i(TAG, "speech onVolumeChanged volume=" + volume);

            // Adds the reported volume to base level 5, the same level onBeginOfSpeech sets, so
            // volume 0 shows the resting level and louder speech raises it.
            mSpeakBtImage.setStatus(5 + volume);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.i(TAG, "speech  onResult=" + results.getResultString());
            // Every result, partial or last, is appended to the speech text as it arrives.
            printResult(results);
            // Only the last result ends the session: it stops the animation, starts the 1000 ms
            // cooldown, and returns both states to their resting values.
            if (isLast) {
                mSpeakBtImage.stopProgress();
                Log.i(TAG, "speech onResult mSpeechState=" + mSpeechState + " isListening=" + (null == mSpeechRecognizer ? "null" : mSpeechRecognizer.isListening()));
                mLastRecoverHostAudioTime = SystemClock.uptimeMillis();

                mSpeechState = SpeechState.SPEECH_IDLE;
                Log.i(TAG, "speech   停止语音输入");

                mRecognizerState = RecognizerState.RECOGNIZER_STATE_ON_RESULT;
            }
        }

        @Override
        public void onBeginOfSpeech() {
            mSpeakMessage.setHint("请说话...");
            // BEGIN_OF_SPEECH keeps isAllowSpeech false until a result or an error arrives.
            mRecognizerState = RecognizerState.RECOGNIZER_STATE_BEGIN_OF_SPEECH;
            Log.i(TAG, "speech onBeginOfSpeech");

            mSpeakBtImage.setStatus(5);
        }

        @Override
        public void onError(SpeechError error) {

            Log.i(TAG, "speech onError mSpeechState=" + mSpeechState + " isListening=" + (null == mSpeechRecognizer ? "null" : mSpeechRecognizer.isListening()));

            // Resets the same fields as a final result, so after an error a new press is allowed
            // once the cooldown passes.
            mLastRecoverHostAudioTime = SystemClock.uptimeMillis();

            mSpeechState = SpeechState.SPEECH_IDLE;

            mRecognizerState = RecognizerState.RECOGNIZER_STATE_ON_ERROR;

            Log.i(TAG, "speech onError=" + error.getErrorCode() + error.getErrorDescription());

            // Every error code except 10118 shows a retry toast; 10118 only clears the hint and
            // stops the animation.
            if (error.getErrorCode() != 10118) {
                ToastMaker.showToast(mContext, "听写失败，请重试");
            }

            mSpeakBtImage.stopProgress();
            mSpeakMessage.setHint("");
        }

        @Override
        public void onEndOfSpeech() {
            // END_OF_SPEECH still blocks new presses until onResult with isLast or onError
            // arrives.
            mRecognizerState = RecognizerState.RECOGNIZER_STATE_END_OF_SPEECH;
            Log.i(TAG, "speech onEndOfSpeech");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // Events are logged only.
            Log.i(TAG, "speech onEvent eventType=" + eventType + " arg1=" + arg1 + " arg2=" + arg2);

        }
    };


    private void printResult(RecognizerResult results) {
        // Extracts the recognized text from the JSON result string through JsonParser.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            // A result string that is not valid JSON is caught here and printed; the text
            // extracted above is still appended.
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Appends to the accumulated string, not the box's current text. Edits in the box that
        // hideEditSpeakMessage has not copied back are therefore replaced by this result.
        mSpeakMessageString = mSpeakMessageString + text;
        mSpeakMessage.setText(mSpeakMessageString);
        mSpeakMessage.setCursorVisible(true);
        // Shows the cursor at the end, and updateSpeakMessageSend switches the panel to the send
        // and clear buttons now that text exists.
        mSpeakMessage.setSelection(mSpeakMessage.length());
        updateSpeakMessageSend();
    }
}
