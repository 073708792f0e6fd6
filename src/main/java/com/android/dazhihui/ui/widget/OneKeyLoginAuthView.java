/*
 * Builds the one-key login authorization panel. The constructor inflates the login dialog layout
 * into this RelativeLayout, wires click handling, marks the last used login method and sizes the
 * content area to four fifths of the screen height. Taps on the background, the close icon and the
 * WeChat, QQ, other and SMS entries all pass through onClick to a single LoginActionListener set
 * with setClickInter. changeLookFace recolors the views for the black or white scheme.
 * setLastLoginType can be called again to refresh the last-login badge.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LastLoginStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.videoeditor.bubble.utils.ScreenUtils;

/**
 * 一键登录自定义授权页面
 */
public class OneKeyLoginAuthView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout mLayoutContent;
    private ImageView mImgClose;
    private TextView tvSmscodeBtn;

    private TextView mTvLogin;
    private TextView mTvDesc;
    private TextView mTvOther;
    private View divideLeft;
    private View divideRight;
    private ImageView mImgLastLoginWechat; //最后一次使用微信
    private ImageView mImgLastLoginQQ;// 最后一次使用qq
    private ImageView mImgLastLoginOther;// 最后一次使用其他

    private ColorScheme lookFace = ColorScheme.BLACK;

    /**
     * Receiver of every panel action; it may stay null, in which case onClick only reports the tap
     * to analytics.
     */
    private LoginActionListener clickInter;
    private Context context;

    public OneKeyLoginAuthView(Context context) {
        this(context,null);

    }

    public OneKeyLoginAuthView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public OneKeyLoginAuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before init because both inflation and ScreenUtils read this context.
        this.context = context;
        init();
        // Must run after init, which assigns mLayoutContent; called earlier it would dereference a
        // null view.
        setLayoutContentHeight();
    }

    private void init(){
        // Inflates with this view as the root and attaches the children, so the findViewById calls
        // below search the inflated hierarchy.
        LayoutInflater.from(context).inflate(R.layout.login_dialog_screen,this);
        mLayoutContent = (RelativeLayout)findViewById(R.id.ll_content);

        // The background area and the close icon both map to onCloseClick, so tapping outside the
        // content dismisses the panel the same way the close button does.
        findViewById(R.id.ll_bg).setOnClickListener(this);
        mImgClose =(ImageView) findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_other).setOnClickListener(this);
        tvSmscodeBtn = (TextView)findViewById(R.id.tv_smscode_login);
        tvSmscodeBtn.setOnClickListener(this);
        mImgLastLoginWechat =(ImageView) findViewById(R.id.img_lastlogin_wechat);
        mImgLastLoginQQ =(ImageView) findViewById(R.id.img_lastlogin_qq);
        mImgLastLoginOther =(ImageView) findViewById(R.id.img_lastlogin_other);
        mTvLogin = (TextView)findViewById(R.id.tv_login);
        mTvDesc = (TextView)findViewById(R.id.tv_desc);
        mTvOther = (TextView)findViewById(R.id.tv_other);
        divideLeft = findViewById(R.id.divide_left);
        divideRight = findViewById(R.id.divide_right);
        // Needs the three badge ImageViews assigned above, so it has to stay the last step.
        setLastLoginType();
    }

    /**
     * 设置layout_content的高度
     */
    public void setLayoutContentHeight(){
        RelativeLayout.LayoutParams parmas = (LayoutParams)mLayoutContent.getLayoutParams();
        // Multiplies before dividing so integer rounding happens once: a 2000 px screen gives
        // 2000*4/5 = 1600 px. Only the height of the existing params is replaced.
        parmas.height = ScreenUtils.getScreenHeight(context)*4/5;
        mLayoutContent.setLayoutParams(parmas);
    }

    public void setLastLoginType(){
        // All badges are hidden first, so a repeat call clears the previous mark and at most one
        // badge is visible. A stored type not matched below leaves none shown.
        mImgLastLoginWechat.setVisibility(GONE);
        mImgLastLoginQQ.setVisibility(GONE);
        mImgLastLoginOther.setVisibility(GONE);

        // 添加上次登录方式的标记
        int lastLoginType = LastLoginStore.getLastLoginType();
        switch (lastLoginType){
            case 3: // QQ
                mImgLastLoginQQ.setVisibility(VISIBLE);
                break;
            case 4: // 微信
                mImgLastLoginWechat.setVisibility(VISIBLE);
                break;
            case 22: // 其他
                mImgLastLoginOther.setVisibility(VISIBLE);
            default:
                break;
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the tap to the Sensors Data tracker before dispatching, so every click is
        // tracked even when no listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // View ids not listed here trigger no callback.
        switch (view.getId()){
            case R.id.ll_bg:
            case R.id.img_close:
                if (clickInter != null)
                    clickInter.onCloseClick();
                break;
            case R.id.rl_wechat:
                if (clickInter != null) {
                    clickInter.onWechatClick();
                }
                break;
            case R.id.rl_qq:
                if (clickInter != null)
                    clickInter.onQqClick();
                break;
            case R.id.rl_other:
                if (clickInter != null)
                    clickInter.onOtherClick();
                break;
            case R.id.tv_smscode_login:
                if (clickInter != null)
                    clickInter.onSmsLoginClick();
                break;
        }
    }

    /**
     * Callbacks for the panel's actions; onClick decides which view triggers each one.
     */
    public interface LoginActionListener{
        public void onCloseClick();
        public void onWechatClick();
        public void onQqClick();
        public void onOtherClick();
        public void onSmsLoginClick();
    }

    /**
     * Replaces any previous listener; passing null silences all callbacks.
     */
    public void setClickInter(LoginActionListener clickInter){
        this.clickInter = clickInter;
    }

    /**
     * 改变主题皮肤
     */
    public void changeLookFace(ColorScheme colorScheme){
        // The field is updated even for null. Only BLACK and WHITE change the views; any other
        // value leaves the current colors in place, and until this is first called the views keep
        // the styling from the inflated layout.
        lookFace = colorScheme;
        if (colorScheme != null) {
            if (colorScheme == ColorScheme.BLACK) {
                // The dark scheme mixes hard-coded ARGB literals with theme color resources; the
                // divider lines and the "other" label share one literal.
                mLayoutContent.setBackgroundColor(0xff272a34);
                mTvLogin.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                mTvDesc.setTextColor(getResources().getColor(R.color.theme_black_sortmenu_first));
                tvSmscodeBtn.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                tvSmscodeBtn.setBackgroundResource(R.drawable.shape_onkey_sms_login_btn_bg_black);
                mTvOther.setTextColor(0xff6b7687);
                divideLeft.setBackgroundColor(0xff6b7687);
                divideRight.setBackgroundColor(0xff6b7687);
                // The same badge drawable goes on all three last-login icons, so the visibility
                // chosen by setLastLoginType is unaffected by a scheme change.
                mImgLastLoginWechat.setImageResource(R.drawable.icon_lasttime_used_black);
                mImgLastLoginQQ.setImageResource(R.drawable.icon_lasttime_used_black);
                mImgLastLoginOther.setImageResource(R.drawable.icon_lasttime_used_black);
                mImgClose.setImageResource(R.drawable.icon_onekey_login_close_black);
            } else if (colorScheme == ColorScheme.WHITE) {
                // This branch sets the same views as the black branch, so switching back and forth
                // leaves no view in the other scheme's colors.
                mLayoutContent.setBackgroundColor(getResources().getColor(R.color.white));
                mTvLogin.setTextColor(getResources().getColor(R.color.color_black));
                mTvDesc.setTextColor(getResources().getColor(R.color.gray99));
                tvSmscodeBtn.setTextColor(getResources().getColor(R.color.gray22));
                tvSmscodeBtn.setBackgroundResource(R.drawable.shape_onkey_sms_login_btn_bg);
                mTvOther.setTextColor(getResources().getColor(R.color.gray99));
                divideLeft.setBackgroundColor(0xffd8d8d8);
                divideRight.setBackgroundColor(0xffd8d8d8);
                mImgLastLoginWechat.setImageResource(R.drawable.icon_lasttime_used);
                mImgLastLoginQQ.setImageResource(R.drawable.icon_lasttime_used);
                mImgLastLoginOther.setImageResource(R.drawable.icon_lasttime_used);
                mImgClose.setImageResource(R.drawable.icon_onekey_login_close);
            }
        }
    }
}
