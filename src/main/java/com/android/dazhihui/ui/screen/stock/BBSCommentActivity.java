/*
 * Lets the user write a comment, with the stock code and name read from the launching intent, and
 * returns the trimmed text to the caller as the "send_text" extra with RESULT_OK. The bottom menu
 * has four states, all switched through setBbsMenuGroupStatus: keyboard closed, keyboard open,
 * phrase list and emoji panel. A Handler built in init applies two states after a delay: it opens
 * the keyboard 200 ms after start, and it shows the phrase list 100 ms after the keyboard is
 * hidden. Emojis come from a SelectFaceHelper created on first use, and phrases come from five
 * TextViews whose text is inserted at the cursor.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.FaceTextConverter;
import com.android.dazhihui.ui.widget.SelectFaceHelper;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BBSCommentActivity extends BaseActivity implements View.OnClickListener {
    private EditText commentText;
    private TextView send;
    protected String mStockName;
    private ImageView mMenuJianpanIV;
    private ImageView mMenuAddIV;
    protected String mStockCode;
    private SelectFaceHelper mFaceHelper;
    private RelativeLayout commentMenuRL;
    private LinearLayout phraseListLL;
    private ImageView mMenuBiaoqingIV;
    /**
     * Created in init and handled on the thread that ran init. It only reacts to SHOW_PHRASE and
     * SHOW_JIANPAN.
     */
    private Handler mHandler;
    /** 显示键盘 */
    public static final int SHOW_JIANPAN = 333;
    private LinearLayout mAddToolLL;
    private TextView phrase1;
    private TextView phrase2;
    private TextView phrase3;
    private TextView phrase4;
    private TextView phrase5;
    private View mFinishActicity;
    private SelectFaceHelper.FaceOperateListener mOnFaceOprateListener;
    /**
     * Message code posted by state 3, so that the phrase list appears 100 ms after the keyboard
     * hide request.
     */
    public static final int SHOW_PHRASE = 222;

    @Override
    public void init(Bundle savedInstanceState) {
        // The intent must carry extras, because the bundle is used without a null check; missing
        // "code" or "name" keys become empty strings.
        Bundle bundle = getIntent().getExtras();
        mStockCode = bundle.getString("code", "");
        mStockName = bundle.getString("name", "");

        setContentView(R.layout.bbs_comment_activity);
        mFinishActicity = findViewById(R.id.head_menu_left);
        send = (TextView) findViewById(R.id.send);
        commentMenuRL = (RelativeLayout) findViewById(R.id.comment_menu_rl);
        commentText = (EditText) findViewById(R.id.comment_edittext);
        mMenuJianpanIV = (ImageView) findViewById(R.id.menu_jianpan_iv);
        mMenuAddIV = (ImageView) findViewById(R.id.menu_add_iv);
        mMenuBiaoqingIV = (ImageView) findViewById(R.id.menu_biaoqing_iv);
        mAddToolLL = (LinearLayout) findViewById(R.id.add_tool_ll);
        phraseListLL = (LinearLayout) findViewById(R.id.phrase_list_ll);
        phrase1 = (TextView) findViewById(R.id.phrase_1);
        phrase2 = (TextView) findViewById(R.id.phrase_2);
        phrase3 = (TextView) findViewById(R.id.phrase_3);
        phrase4 = (TextView) findViewById(R.id.phrase_4);
        phrase5 = (TextView) findViewById(R.id.phrase_5);

        mFinishActicity.setOnClickListener(this);
        send.setOnClickListener(this);
        commentText.setOnClickListener(this);
        mMenuJianpanIV.setOnClickListener(this);
        mMenuAddIV.setOnClickListener(this);
        mMenuBiaoqingIV.setOnClickListener(this);
        phrase1.setOnClickListener(this);
        phrase2.setOnClickListener(this);
        phrase3.setOnClickListener(this);
        phrase4.setOnClickListener(this);
        phrase5.setOnClickListener(this);

        // A Handler made without an explicit Looper binds to the current thread's looper, so the
        // view changes in handleMessage run on the UI thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == SHOW_PHRASE) {
                    phraseListLL.setVisibility(View.VISIBLE);
                } else if (msg.what == SHOW_JIANPAN) {
                    setBbsMenuGroupStatus(2);
                }
            }
        };
        // The selected emoji span is turned into its text form by FaceTextConverter and appended
        // at the end of the comment, not at the cursor the way phrases are. Backspace from the
        // panel is passed to GUHDetailBZTJ.backspace on the same EditText.
        mOnFaceOprateListener = new SelectFaceHelper.FaceOperateListener() {

            @Override
            public void onFaceSelected(SpannableString emojiStr) {
                if (emojiStr != null) {
                    // 点击了表情时,将表情文本追加到评论框末尾
                    System.out.println("spanEmojiStr = " + emojiStr);
                    String msgStr = FaceTextConverter.toEmojiText(emojiStr, BBSCommentActivity.this);
                    System.out.println("msgStr = " + msgStr);
                    commentText.append(msgStr);
                }

            }

            @Override
            public void onBackspace() {
                GUHDetailBZTJ.backspace(commentText);
            }
        };

        // Deferred rather than called directly, so the comment menu and keyboard (state 2) come up
        // 200 ms after init returns.
        mHandler.sendEmptyMessageDelayed(SHOW_JIANPAN, 200);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Runs before the switch, so every click is tracked, including clicks on ids that fall
        // into default.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.send:

                // Trimmed before the check, so text made only of whitespace counts as empty: the
                // toast appears and the activity stays open.
                String comment = commentText.getText().toString().trim();
                if (comment.equals("")) {
                    Toast.makeText(BBSCommentActivity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // State 1 hides the keyboard before finish, and the caller receives the
                    // trimmed text.
                    setBbsMenuGroupStatus(1);
                    Intent data = new Intent();
                    data.putExtra("send_text", comment);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;

            case R.id.menu_jianpan_iv:
                setBbsMenuGroupStatus(2);
                break;
            case R.id.comment_edittext:
                setBbsMenuGroupStatus(2);
                break;

            case R.id.menu_add_iv:
                setBbsMenuGroupStatus(3);
                break;
            case R.id.menu_biaoqing_iv:
                // Sends statistics code 20089 together with the stock code before the emoji panel
                // opens.
                Functions.statisticsUserAction(mStockCode, 20089);
                setBbsMenuGroupStatus(4);
                break;
            case R.id.phrase_1:
            case R.id.phrase_2:
            case R.id.phrase_3:
            case R.id.phrase_4:
            case R.id.phrase_5:
                // One statistics code (20077) is shared by all five phrase views. addPhrase reads
                // the clicked view's own text.
                Functions.statisticsUserAction(mStockCode, 20077);
                addPhrase(commentText, view);
                break;
            case R.id.head_menu_left:
                setBbsMenuGroupStatus(1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Showing uses SHOW_FORCED on the given view. Hiding uses that view's window token, so v must
     * be attached to a window for the hide to apply.
     */
    public void showSoftInput(Boolean show, View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void addPhrase(EditText et, View view) {

        String name = ((TextView) view).getText().toString();
        // The phrase goes in at the selection start and replaces nothing. For example, with "abc"
        // and the cursor after "a", the phrase "好" gives "a好bc"; if "bc" is selected, the result
        // is still "a好bc".
        int index = et.getSelectionStart();
        Editable editable = et.getText();
        editable.insert(index, name);

    }

    /**
     * 设置底部菜单组的状态
     *
     * @param status 状态 1键盘关 2键盘开 3开短语 4开表情
     */
    public void setBbsMenuGroupStatus(int status) {
        // State 1 hides the whole menu and the keyboard. It is used before finishing from send and
        // from back.
        if (status == 1) {

            commentMenuRL.setVisibility(View.GONE);
            mAddToolLL.setVisibility(View.GONE);
            phraseListLL.setVisibility(View.GONE);
            mMenuAddIV.setVisibility(View.GONE);
            showSoftInput(false, commentText);

        } else if (status == 2) {

            commentMenuRL.setVisibility(View.VISIBLE);
            mAddToolLL.setVisibility(View.GONE);
            phraseListLL.setVisibility(View.GONE);
            mMenuAddIV.setVisibility(View.VISIBLE);
            mMenuJianpanIV.setVisibility(View.GONE);
            showSoftInput(true, commentText);

        }

        else if (status == 3) {
            mMenuAddIV.setVisibility(View.GONE);
            mAddToolLL.setVisibility(View.GONE);
            commentMenuRL.setVisibility(View.VISIBLE);
            showSoftInput(false, commentText);
            mMenuJianpanIV.setVisibility(View.VISIBLE);

            mHandler.sendEmptyMessageDelayed(SHOW_PHRASE, 100);

        } else if (status == 4) {

            showSoftInput(false, commentText);
            phraseListLL.setVisibility(View.GONE);

            // Built on first entry to state 4 and reused afterwards, so the panel inside
            // mAddToolLL and its listener are set up only once.
            if (mFaceHelper == null) {
                mFaceHelper = new SelectFaceHelper(this, mAddToolLL);
                mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
            }
            mAddToolLL.setVisibility(View.VISIBLE);

        }
    }

}
