/*
 * Builds a chat's input area in code and routes what the user enters to the chat container. Typed
 * text and emoticons go out as text messages through container.proxy, and holding the voice button
 * records AAC audio with MediaRecorder. Four panels below the bar (emoticons, actions, gifts,
 * function cards) open one at a time through togglePanel, and collapse closes them together with
 * the keyboard. startRecord and stopRecord share the recorder, the file, the start time and the
 * recording flag. A finished voice goes to RecordView when one was given and is otherwise sent.
 */
package com.tencent.im.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.tencent.im.action.ActionsPanel;
import com.tencent.im.action.BaseAction;
import com.tencent.im.action.FuncPanel;
import com.tencent.im.action.PropPanel;
import com.tencent.im.ait.manager.AitTextChangeListener;
import com.tencent.im.bean.PropInfo;
import com.tencent.im.emoji.EmoticonPickerView;
import com.tencent.im.emoji.IEmoticonSelectedListener;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.im.media.audio.RecordType;
import com.tencent.im.model.Container;
import com.tencent.im.model.SessionCustomization;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.util.storage.StorageType;
import com.tencent.im.util.storage.StorageUtil;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The input bar under a chat: a text box with a send button, a hold-to-talk button for voice
 * messages, the emoticon panel, the "more" panel of actions, the gift and function card panels,
 * and, in multi-select mode, the forward and delete bar. It is built into the chat's input area
 * (textMessageLayout, else the root view).
 */
public class InputPanel implements IEmoticonSelectedListener, AitTextChangeListener {

    /** Takes the recorded voice instead of sending it (the group send screen). */
    public interface RecordView {
        /**
         * Receives the kept file and its length in whole seconds, rounded down; the panel then
         * sends nothing itself.
         */
        void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

        void onIdentifySuccess(File audioFile, String words, long audioLength, RecordType recordType);
    }

    /** Forwards or deletes the messages chosen in multi-select mode. */
    public interface MutiSelectPresenter {
        /**
         * Called by the multi-select bar's buttons, after which the panel leaves multi-select
         * mode.
         */
        void forwardMsg();

        void deleteMsg();
    }

    /**
     * Told true when a panel opens or the text box is touched, and false when a toggled panel
     * closes or collapse finds one open.
     */
    public interface OnInputModeListener {
        /** A panel below the input bar opened (expand) or all of them closed. */
        void onInputModeChange(boolean expand);
    }

    /**
     * Replaced by reload when the panel moves to another chat, and every action is given the new
     * container too.
     */
    private Container container;
    /**
     * Each action's index is its position in this list, which is what onActivityResult decodes
     * from request codes.
     */
    private final List<BaseAction> actions;
    private final PermissionRequester permissionUtil;
    private final RecordView recordView;
    private SessionCustomization customization;
    private MutiSelectPresenter mutiSelectPresenter;
    private OnInputModeListener inputModeListener;

    /** Multi-select mode: the forward and delete bar stands in for the input bar. */
    public boolean mutiMode;

    private final Context context;
    private LinearLayout inputBar;
    private EditText messageEditText;
    private Button audioRecordBtn;
    private Button switchButton;
    private Button sendButton;
    private EmoticonPickerView emoticonPickerView;
    private LinearLayout actionsLayout;
    private LinearLayout giftLayout;
    private LinearLayout funcLayout;
    private LinearLayout mutiSelectLayout;
    private Button giftUseButton;
    private TextView recordTip;
    private FrameLayout.LayoutParams recordTipParams;

    /**
     * Set only between a successful startRecord and the release that follows; null otherwise.
     */
    private MediaRecorder recorder;
    /**
     * The target file of the current recording, deleted when that recording is dropped.
     */
    private File audioFile;
    /**
     * Taken from elapsedRealtime, so changing the wall clock does not alter the measured length.
     */
    private long recordStart;
    /**
     * Blocks a second start and makes stopRecord do nothing when no recording began.
     */
    private boolean recording;

    public InputPanel(Container container, View rootView, List<BaseAction> actions, PermissionRequester permissionUtil) {
        this(container, rootView, actions, permissionUtil, false, null);
    }

    public InputPanel(Container container, View rootView, List<BaseAction> actions, PermissionRequester permissionUtil,
                      boolean isGroupSend, RecordView recordView) {
        this.container = container;
        this.actions = actions;
        this.permissionUtil = permissionUtil;
        this.recordView = recordView;
        // The activity is taken once, and reload changes the container but not this context.
        this.context = container.activity;
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
        // Every view exists once this returns, so the setters may be called right after
        // construction.
        buildViews(rootView);
    }

    private void buildViews(View rootView) {
        // The panel stacks vertically the input bar, the four hidden panels and the hidden
        // multi-select bar.
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);

        inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dip2px(4);
        inputBar.setPadding(padding, padding, padding, padding);
        switchButton = smallButton("语音");
        inputBar.addView(switchButton);
        messageEditText = new EditText(context);
        messageEditText.setMaxLines(4);
        // The text box and the record button share one weighted slot of zero base width, and only
        // one of them is visible at a time.
        inputBar.addView(messageEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        audioRecordBtn = new Button(context);
        audioRecordBtn.setText("按住 说话");
        audioRecordBtn.setVisibility(View.GONE);
        inputBar.addView(audioRecordBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button emojiButton = smallButton("表情");
        inputBar.addView(emojiButton);
        Button moreButton = smallButton("+");
        inputBar.addView(moreButton);
        sendButton = smallButton("发送");
        // The send button stays hidden until updateSendButton finds non-blank text.
        sendButton.setVisibility(View.GONE);
        inputBar.addView(sendButton);
        panel.addView(inputBar);

        emoticonPickerView = new EmoticonPickerView(context);
        emoticonPickerView.setVisibility(View.GONE);
        panel.addView(emoticonPickerView);

        actionsLayout = pagerLayout(R.id.viewPager, R.id.actions_page_indicator);
        panel.addView(actionsLayout);
        // The actions pager is filled once here, while the gift and function pagers are filled
        // later by setPropsData and setFuncData.
        ActionsPanel.init(actionsLayout, actions);

        giftLayout = pagerLayout(R.id.gift_viewPager, R.id.gifts_page_indicator);
        giftUseButton = new Button(context);
        giftUseButton.setId(R.id.gifts_invite);
        giftUseButton.setText("使用");
        // Disabled until setPropUseBtnStatus enables it.
        giftUseButton.setEnabled(false);
        giftLayout.addView(giftUseButton);
        Button redPacketButton = new Button(context);
        redPacketButton.setId(R.id.gifts_redpackets_invite);
        redPacketButton.setText("发红包");
        giftLayout.addView(redPacketButton);
        panel.addView(giftLayout);

        funcLayout = pagerLayout(R.id.func_viewPager, R.id.func_page_indicator);
        panel.addView(funcLayout);

        mutiSelectLayout = new LinearLayout(context);
        mutiSelectLayout.setOrientation(LinearLayout.HORIZONTAL);
        mutiSelectLayout.setVisibility(View.GONE);
        Button forward = new Button(context);
        forward.setText("转发");
        mutiSelectLayout.addView(forward, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button delete = new Button(context);
        delete.setText("删除");
        mutiSelectLayout.addView(delete, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(mutiSelectLayout);

        // The panel goes into textMessageLayout when the root has one, and into the root itself
        // otherwise. If neither is a ViewGroup, the panel is never attached.
        View inputArea = rootView.findViewById(R.id.textMessageLayout);
        ViewGroup host = inputArea instanceof ViewGroup ? (ViewGroup) inputArea
                : rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
        if (host != null) {
            host.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        recordTip = new TextView(context);
        recordTip.setText("手指上滑，取消发送");
        recordTip.setGravity(Gravity.CENTER);
        recordTip.setBackgroundColor(0xAA000000);
        recordTip.setTextColor(0xFFFFFFFF);
        recordTip.setPadding(padding * 4, padding * 4, padding * 4, padding * 4);
        recordTip.setVisibility(View.GONE);
        recordTipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The tip is laid over the whole activity content and stays centred until setWaveViewTop
        // moves it.
        container.activity.addContentView(recordTip, recordTipParams);

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new mode is read from the record button before anything changes. Panels and
                // keyboard close first, and the send button is rechecked because it shows only
                // while the text box is visible.
                boolean toAudio = audioRecordBtn.getVisibility() != View.VISIBLE;
                collapse(true);
                audioRecordBtn.setVisibility(toAudio ? View.VISIBLE : View.GONE);
                messageEditText.setVisibility(toAudio ? View.GONE : View.VISIBLE);
                switchButton.setText(toAudio ? "键盘" : "语音");
                updateSendButton();
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is made visible first, and show is then called with this panel, which
                // handles the chosen keys in onEmojiSelected.
                togglePanel(emoticonPickerView);
                emoticonPickerView.show(InputPanel.this);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(actionsLayout);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextMessageSendButtonPressed();
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a presenter, the button only leaves multi-select mode.
                if (mutiSelectPresenter != null) {
                    mutiSelectPresenter.forwardMsg();
                }
                setMutiSelectMenu(false);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mutiSelectPresenter != null) {
                    mutiSelectPresenter.deleteMsg();
                }
                setMutiSelectMenu(false);
            }
        });
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text box closes the panels and reports the input as expanded.
                // Returning false lets the box still take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hidePanels();
                    notifyInputMode(true);
                }
                return false;
            }
        });
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        audioRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A down event starts a recording and an up event stops it. A cancel, or a lift
                // above the button's top edge, drops the recording; that edge is y below 0,
                // because y is measured from the button itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // released above the button: the voice is dropped
                    stopRecord(event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0);
                }
                // Returning false leaves the event to the button, which then keeps the touch
                // stream, so the up and cancel events still reach this listener.
                return false;
            }
        });
    }

    private Button smallButton(String text) {
        Button button = new Button(context);
        button.setText(text);
        // Both minimum widths are cleared, so these small buttons shrink to fit their text.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        return button;
    }

    private LinearLayout pagerLayout(int pagerId, int indicatorId) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVisibility(View.GONE);
        android.support.v4.view.ViewPager pager = new android.support.v4.view.ViewPager(context);
        pager.setId(pagerId);
        // Each pager is 200 dp high with a 16 dp indicator row below it, and the whole layout
        // starts hidden.
        layout.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(200)));
        LinearLayout indicator = new LinearLayout(context);
        indicator.setId(indicatorId);
        indicator.setGravity(Gravity.CENTER);
        layout.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(16)));
        return layout;
    }

    private void updateSendButton() {
        // Blank text counts as empty, so "  " keeps the button hidden; so does any text while the
        // record button is showing.
        boolean hasText = messageEditText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(messageEditText.getText().toString().trim());
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        // Blank input sends nothing, and any other text is sent as typed, untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The box is cleared only when sendMessage reports success, so text that failed to send
        // stays for another try.
        if (container.proxy.sendMessage(new TextMessage(text))) {
            restoreText(true);
        }
    }

    private void togglePanel(View panelView) {
        // The target's state is read before hidePanels hides it. A second tap on the same button
        // therefore closes the panel, and a tap on another button switches panels.
        boolean show = panelView.getVisibility() != View.VISIBLE;
        hidePanels();
        hideInputMethod();
        if (show) {
            panelView.setVisibility(View.VISIBLE);
            // Only an opening tells the proxy that the panel expanded, while the listener hears
            // both opening and closing.
            container.proxy.onInputPanelExpand();
        }
        notifyInputMode(show);
    }

    private void hidePanels() {
        emoticonPickerView.setVisibility(View.GONE);
        actionsLayout.setVisibility(View.GONE);
        giftLayout.setVisibility(View.GONE);
        funcLayout.setVisibility(View.GONE);
    }

    private void notifyInputMode(boolean expand) {
        if (inputModeListener != null) {
            inputModeListener.onInputModeChange(expand);
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
        messageEditText.clearFocus();
    }

    private void showInputMethod() {
        // Focus is requested first, because showSoftInput acts on a view that has focus.
        messageEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(messageEditText, 0);
        }
    }

    public EditText getEdittext() {
        return messageEditText;
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    public void setMutiSelectPresenter(MutiSelectPresenter presenter) {
        this.mutiSelectPresenter = presenter;
    }

    public void setInputModeListener(OnInputModeListener listener) {
        this.inputModeListener = listener;
    }

    /** The panel serves another chat. */
    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        for (BaseAction action : actions) {
            action.setContainer(container);
        }
        // Text typed for the old chat is cleared, and every panel and the keyboard close.
        restoreText(true);
        collapse(true);
    }

    public void addAitTextWatcher(TextWatcher watcher) {
        messageEditText.addTextChangedListener(watcher);
    }

    /** Closes the panels and the keyboard; true when something was open. */
    public boolean collapse(boolean immediately) {
        // Only the four panels count here. When just the keyboard is up, it is hidden, but the
        // result is false and the listener is not told.
        boolean open = emoticonPickerView.getVisibility() == View.VISIBLE || actionsLayout.getVisibility() == View.VISIBLE
                || giftLayout.getVisibility() == View.VISIBLE || funcLayout.getVisibility() == View.VISIBLE;
        hidePanels();
        hideInputMethod();
        if (open) {
            notifyInputMode(false);
        }
        return open;
    }

    public void setMutiSelectMenu(boolean muti) {
        // Entering the mode closes the panels and keyboard first. Leaving it only brings the input
        // bar back, with no panel open.
        mutiMode = muti;
        if (muti) {
            collapse(true);
        }
        mutiSelectLayout.setVisibility(muti ? View.VISIBLE : View.GONE);
        inputBar.setVisibility(muti ? View.GONE : View.VISIBLE);
    }

    public void showGiftPanelLayout() {
        togglePanel(giftLayout);
    }

    public void showFuncPanelLayout() {
        togglePanel(funcLayout);
    }

    public void setPropsData(List<PropInfo> data) {
        PropPanel.init(giftLayout, data, container);
    }

    public void setFuncData(List<PropInfo> data) {
        FuncPanel.init(funcLayout, data, container);
    }

    public void setPropUseBtnStatus(boolean enabled) {
        giftUseButton.setEnabled(enabled);
    }

    /** Opens the keyboard to reply; with isClean the text typed so far is dropped first. */
    public void showInputMethodAndHuifu(boolean isClean, String content, String account) {
        if (isClean) {
            messageEditText.setText("");
        }
        // Leaves multi-select mode and switches to text mode before the keyboard opens; the
        // input-mode listener is not told here.
        if (mutiMode) {
            setMutiSelectMenu(false);
        }
        audioRecordBtn.setVisibility(View.GONE);
        messageEditText.setVisibility(View.VISIBLE);
        switchButton.setText("语音");
        updateSendButton();
        hidePanels();
        showInputMethod();
    }

    /** Back to the text box, emptied when clearText is set. */
    public void restoreText(boolean clearText) {
        if (clearText) {
            messageEditText.setText("");
        }
        updateSendButton();
    }

    /** The recording tip shows at the top of the screen (true) or in its middle. */
    public void setWaveViewTop(boolean top) {
        // The same params object is kept, so only its gravity changes before it is applied again.
        recordTipParams.gravity = top ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        recordTip.setLayoutParams(recordTipParams);
    }

    public boolean isRecording() {
        return recording;
    }

    private void startRecord() {
        // Repeated down events during a recording are ignored.
        if (recording) {
            return;
        }
        // Without the permission, it is requested and this press records nothing. onGranted does
        // no work, so the user has to press again.
        if (permissionUtil != null && !hasRecordPermission()) {
            permissionUtil.setPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted(boolean fromSettings, int requestCode) {
                    // the next press records
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    permissionUtil.showPermissionDialog(deniedPermissions);
                }

                @Override
                public void onRequestCancled() {
                }
            });
            permissionUtil.requestPermissions();
            return;
        }
        // The file is named by the current milliseconds plus the AAC suffix, and a null path ends
        // the press silently.
        String path = StorageUtil.getWritePath(System.currentTimeMillis() + RecordType.AAC.getFileSuffix(), StorageType.TYPE_AUDIO);
        if (path == null) {
            return;
        }
        audioFile = new File(path);
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            // The option is in seconds, so a value of 60 stops the recorder after 60000 ms.
            recorder.setMaxDuration(NimUIKitImpl.getOptions().audioRecordMaxTime * 1000);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        recordStart = SystemClock.elapsedRealtime();
        recording = true;
        audioRecordBtn.setText("松开 结束");
        recordTip.setVisibility(View.VISIBLE);
    }

    private boolean hasRecordPermission() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Ends the recording; a cancelled one, or one under a second, is thrown away. */
    private void stopRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        audioRecordBtn.setText("按住 说话");
        recordTip.setVisibility(View.GONE);
        // The length is taken before stop and runs from the press to the release.
        long durationMillis = SystemClock.elapsedRealtime() - recordStart;
        boolean ok = true;
        try {
            // stop throws a RuntimeException when nothing valid was recorded, and that counts as a
            // failure.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        releaseRecorder();
        // A recording is dropped on a cancel, a failed stop or a length under 1000 ms. Every drop
        // except a cancel shows the too-short notice, including a failed stop.
        if (cancel || !ok || durationMillis < 1000) {
            if (!cancel) {
                Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
            }
            audioFile.delete();
            return;
        }
        // Whole seconds, rounded down: 2600 ms gives 2.
        long seconds = durationMillis / 1000;
        if (recordView != null) {
            recordView.onRecordSuccess(audioFile, seconds, RecordType.AAC);
        } else {
            container.proxy.sendMessage(new VoiceMessage(seconds, audioFile.getPath()));
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** A result for an action of the "more" panel, by the place its request code carries. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The upper bits hold the action's position plus one, and the low 8 bits hold the action's
        // own code. So 0x0203 goes to action 1 as code 3, while codes under 256 give -1 and are
        // ignored.
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public void onPause() {
        // A recording in progress is dropped without a notice, and the panels close.
        stopRecord(true);
        collapse(true);
    }

    public void onDestroy() {
        stopRecord(true);
        // releaseRecorder nulls the field, so calling it again after stopRecord does nothing.
        releaseRecorder();
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable editable = messageEditText.getText();
        // The delete key removes one char before the cursor, and at position 0 nothing happens.
        if ("/DEL".equals(key)) {
            int start = messageEditText.getSelectionStart();
            if (start > 0) {
                editable.delete(start - 1, start);
            }
        } else {
            // A missing selection (-1) is treated as 0, and the selected range is replaced by the
            // key; for example, a selection from 2 to 5 becomes the one key.
            int start = Math.max(messageEditText.getSelectionStart(), 0);
            int end = Math.max(messageEditText.getSelectionEnd(), 0);
            editable.replace(Math.min(start, end), Math.max(start, end), key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
    }

    @Override
    public void onTextAdd(String content, int start, int length) {
        // When the text box is hidden, inserted text first switches the bar to text mode and opens
        // the keyboard.
        if (messageEditText.getVisibility() != View.VISIBLE) {
            showInputMethodAndHuifu(false, null, null);
        }
        Editable editable = messageEditText.getText();
        // start is clamped into the text: with 5 chars, a start of 9 inserts at 5. The cursor then
        // goes to start plus length, capped at the new length.
        start = Math.max(0, Math.min(start, editable.length()));
        editable.insert(start, content);
        messageEditText.setSelection(Math.min(start + length, editable.length()));
    }

    @Override
    public void onTextDelete(int start, int length) {
        Editable editable = messageEditText.getText();
        // The end is capped at the text length, and a negative start or an empty range deletes
        // nothing.
        int end = Math.min(start + length, editable.length());
        if (start >= 0 && start < end) {
            editable.delete(start, end);
        }
    }
}
