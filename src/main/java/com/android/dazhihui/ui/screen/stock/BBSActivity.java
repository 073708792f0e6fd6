/*
 * Opens a discussion board screen for a stock, using the code and name passed in the Intent. init
 * reads the extras, shows the name as the title and adds a FragmentBBS under the tag
 * "BBSActivity", reusing one already registered. The activity's EmojiInputView is then handed to
 * that fragment for comment entry. The two static startActivity overloads build the Intent. onStop
 * asks the emoji input view to hide its keyboard before the activity stops, and showSoftInput can
 * show, toggle or hide the keyboard for a given view.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.EmojiInputView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BBSActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "BBSActivity";
    BaseFragment currentFragment;
    private View mDzhHeader;
    private View titleBack;
    private TextView title;
    private EmojiInputView emoji_input_view;

    private String code;
    private String name;

    /**
     * The default of 1 matches the fallback used when the Intent has no "type" extra.
     */
    private int type = 1;

    /**
     * Only the boolean startActivity overload sends the "page_key" extra; in every other case this
     * stays false.
     */
    private boolean isKCIndex = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.bbs_activity);
        // initView must run first, because initData sets text on title and attaches the listener
        // to titleBack.
        initView();
        initData();
    }

    private void initView() {
        mDzhHeader = findViewById(R.id.title_layout);
        titleBack = findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_str);
        emoji_input_view = (EmojiInputView) findViewById(R.id.emoji_input_view);
    }

    private void initData() {
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        name = intent.getStringExtra("name");
        type = intent.getIntExtra("type", 1);

        isKCIndex = intent.getBooleanExtra("page_key", false);

        title.setText(name);
        titleBack.setOnClickListener(this);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        currentFragment = (BaseFragment) supportFragmentManager.findFragmentByTag("BBSActivity");
        // createFragment is only called when the tag lookup finds nothing. If it returns null, no
        // transaction is committed. The emoji view is then set again on whichever fragment is
        // current, including a reused one, and that step casts the fragment to FragmentBBS.
        if (currentFragment == null && (currentFragment = createFragment()) != null) {
            supportFragmentManager.beginTransaction().add(R.id.frame, currentFragment, "BBSActivity").commitAllowingStateLoss();
        }
        ((FragmentBBS) currentFragment).setmEmojiInputView(emoji_input_view);
    }

    public EmojiInputView getmEmojiInputView() {
        return emoji_input_view;
    }

    public BaseFragment createFragment() {
        // Uses the fields filled in by initData, so it gives the right fragment only after
        // initData has read the extras.
        return FragmentBBS.newInstance(code, name, type, isKCIndex);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme id) {
        super.changeLookFace(id);
        if (id != null) {
            switch (id) {
                case WHITE:
                    if (mDzhHeader != null) {
                        // WHITE uses a gradient drawable and BLACK uses a colour resource, both
                        // applied through setBackgroundResource.
                        mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
                    }
                    break;
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.color.theme_black_header_bg);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * This overload sets no "page_key" extra, so the screen opens with isKCIndex false.
     */
    public static void startActivity(Context mContext, String code, String name, int type) {
        Intent intent = new Intent(mContext, BBSActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    /**
     * This overload always sends type 1 and passes the caller's isKCIndex as "page_key".
     */
    public static void startActivity(Context mContext, String code, String name, boolean isKCIndex) {
        Intent intent = new Intent(mContext, BBSActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        intent.putExtra("type", 1);
        intent.putExtra("page_key", isKCIndex);
        mContext.startActivity(intent);
    }

    protected void onStop() {
        if (emoji_input_view != null) {
            // Hides the keyboard tied to the comment input so it does not stay up after the screen
            // is left.
            emoji_input_view.showSoftInput(false, emoji_input_view.getmCommentInput());
        }
        super.onStop();
    }

    public void showSoftInput(Boolean flag, View v) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When flag is true, v gets focus and the keyboard is forced open. When flag is false and
        // v is null, the keyboard is toggled, because there is no window token to hide it with.
        // Otherwise the keyboard is hidden using v's window token.
        if (flag) {
            v.requestFocus();
            inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        } else if (v == null) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } else {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
