/*
 * Shows a bottom-anchored login sheet that offers one-key login for a phone number passed in the
 * arguments, with WeChat, QQ, other and SMS alternatives. The number is read in onCreate. The
 * window is styled and the layout inflated in onCreateView. initView then wires the clicks, fills
 * in the number, builds the clickable agreement text and marks the last-used login method. Each
 * choice in onClick dismisses the sheet and reports through the OneKeyLoginCallback set by
 * setClickInter, and submit is only passed on once the agreement checkbox is ticked. The
 * overridden lifecycle methods forward their events to the SensorsData tracker.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.LastLoginStore;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OneKeyLoginDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key under which the caller puts the phone number; it is read once in onCreate.
     */
    public static final String BUNDLE_NUMBER = "number";

    private String phoneNumber;
    private View mContentView;
    private ImageView mImgLastLoginWechat;
    private ImageView mImgLastLoginQQ;
    private ImageView mImgLastLoginOther;
    private TextView mTvPhoneNumber;
    private TextView mTvAgreement;
    private ImageView mImgCheckbox;
    /**
     * Agreement checkbox state. It starts false and is flipped by each checkbox click, and submit
     * is only reported while it is true.
     */
    private boolean isChecked;
    /**
     * Receiver of the user's choice. It may stay null, in which case clicks still dismiss the
     * sheet but nothing is reported.
     */
    private OneKeyLoginCallback clickInter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, leaving phoneNumber null, which initView treats as no number to
        // show.
        Bundle bundle = getArguments();
        if (bundle != null){
            phoneNumber = bundle.getString(BUNDLE_NUMBER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Drops the dialog title bar before any content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sets full screen width and content height, pins the sheet to the bottom edge, and gives
        // it its own enter/exit animation.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.onekeyLoginAnimation;
        window.setAttributes(layoutParams);
        // A ColorDrawable with no color set is transparent, so only the inflated layout's own
        // background is drawn, and the decor padding cleared above leaves no margin around it.
        window.setBackgroundDrawable(new ColorDrawable());

        mContentView = inflater.inflate(R.layout.cucc_login_dialog_screen, container, false);
        initView();

        return mContentView;
    }

    /**
     * Must run after inflation because every lookup goes through mContentView. All clickable
     * views, the checkbox included, route to this class's onClick, which tells them apart by id.
     */
    private void initView(){
        mContentView.findViewById(R.id.img_close).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_wechat).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_qq).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_other).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_smscode_login).setOnClickListener(this);
        mContentView.findViewById(R.id.unicom_login_submit_layout).setOnClickListener(this);

        mImgLastLoginWechat = (ImageView) mContentView.findViewById(R.id.img_lastlogin_wechat);
        mImgLastLoginQQ = (ImageView) mContentView.findViewById(R.id.img_lastlogin_qq);
        mImgLastLoginOther = (ImageView) mContentView.findViewById(R.id.img_lastlogin_other);
        mTvPhoneNumber = (TextView) mContentView.findViewById(R.id.unicom_login_number);
        mTvAgreement = (TextView) mContentView.findViewById(R.id.unicom_login_agreement);
        mImgCheckbox = (ImageView) mContentView.findViewById(R.id.unicom_login_checkbox);
        mImgCheckbox.setOnClickListener(this);
        // A null or empty number leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(phoneNumber))
            mTvPhoneNumber.setText(phoneNumber);
        setAgreement();
        setLastLoginType();
    }

    /**
     * Builds one string of the prefix plus all titles, then lays a ClickableSpan over each title
     * by recomputing its offset, so the separators written in the first loop and the offsets added
     * in the second loop must agree.
     */
    private void setAgreement() {
        List<AgreementItem> agreementList = new ArrayList<>();
        agreementList.add(new AgreementItem("用户协议", "http://www.baidu.com"));
        agreementList.add(new AgreementItem("慧信使用协议", "http://www.baidu.com"));
        agreementList.add(new AgreementItem("慧信管理细则", "http://www.baidu.com"));
        agreementList.add(new AgreementItem("中国联通认证服务条款", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"));

        String prefixText = "登录即代表阅读并同意 ";
        StringBuilder stringBuilder = new StringBuilder(prefixText);
        // Titles are joined with "、" between items and " 和 " before the last one; a single item
        // gets no separator.
        for (int i = 0; i < agreementList.size(); i++) {
            stringBuilder.append(agreementList.get(i).title);
            if (i != agreementList.size() - 1) {
                if (i == agreementList.size() - 2) {
                    stringBuilder.append(" 和 ");
                } else {
                    stringBuilder.append("、");
                }
            }
        }
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(stringBuilder);
        spannableBuilder.clearSpans();
        // Only the prefix is grey; the titles are colored by MyClickText instead.
        spannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.gray99)), 0, prefixText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Running end offset of the last placed title. With the current list, the prefix is 11
        // chars, so the titles land at [11,15), [16,22) and [23,29), and the last one, after the
        // 3-char " 和 ", lands at [32,42), which is the full text length.
        int pointo = 0;
        for (int i = 0; i < agreementList.size(); i++) {
            AgreementItem item = agreementList.get(i);
            if (i == 0) {
                spannableBuilder.setSpan(new MyClickText(item.url), prefixText.length(), prefixText.length() + item.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pointo += prefixText.length() + item.title.length();
            } else if (i == agreementList.size() - 1) {
                spannableBuilder.setSpan(new MyClickText(item.url), pointo + 3, pointo + 3 + item.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pointo += 3 + item.title.length();
            } else {
                spannableBuilder.setSpan(new MyClickText(item.url), pointo + 1, pointo + 1 + item.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pointo += 1 + item.title.length();
            }
        }
        mTvAgreement.setText(spannableBuilder);
    }

    /**
     * Pairs a displayed title with the page its span opens.
     */
    class AgreementItem {
        public String title;
        public String url;

        public AgreementItem(String title, String url) {
            this.url = url;
            this.title = title;
        }
    }

    /**
     * Span for one agreement title. It draws the title in the blue link color without underline
     * and opens its url when tapped.
     */
    class MyClickText extends ClickableSpan implements View.OnClickListener {

        private String url;

        public MyClickText(String url) {
            this.url = url;
        }

        /**
         * Replaces the default link style from super with a fixed blue color, no underline and no
         * shadow.
         */
        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setColor(ContextCompat.getColor(getActivity(), R.color.color_video_text_blue));
            paint.setUnderlineText(false);
            paint.clearShadowLayer();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            ((TextView) widget).setHighlightColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            LinkageJumpUtil.gotoPageAdv(url, getActivity(), "", null);
        }
    }

    /**
     * Every closing path in onClick goes through here, so onClose reaches the callback before the
     * choice-specific method such as onWechatLogin.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (clickInter != null) {
            clickInter.onClose();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Login choices dismiss first and then notify. The checkbox only toggles its state and
        // icon. Submit depends on that state.
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                if (clickInter != null) {
                    clickInter.onClose();
                }
                break;
            case R.id.rl_wechat:
                dismiss();
                if (clickInter != null) {
                    clickInter.onWechatLogin();
                }
                break;
            case R.id.rl_qq:
                dismiss();
                if (clickInter != null) {
                    clickInter.onQqLogin();
                }
                break;
            case R.id.rl_other:
                dismiss();
                if (clickInter != null) {
                    clickInter.onOtherLogin();
                }
                break;
            case R.id.tv_smscode_login:
                dismiss();
                if (clickInter != null) {
                    clickInter.onSmsLogin();
                }
                break;
            case R.id.unicom_login_checkbox:
                if (isChecked) {
                    isChecked = false;
                    mImgCheckbox.setImageResource(R.drawable.icon_onekey_unchecked);
                } else {
                    isChecked = true;
                    mImgCheckbox.setImageResource(R.drawable.icon_onekey_checked);
                }
                break;
            case R.id.unicom_login_submit_layout:
                // Without agreement the sheet stays open and onSubmit is not called.
                if (!isChecked) {
                    Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
                } else {
                    dismiss();
                    if (clickInter != null) {
                        clickInter.onSubmit();
                    }
                }

                break;
        }
    }

    /**
     * Hides all three markers, then shows the one matching the type stored in LastLoginStore; any
     * other stored value leaves all three hidden. It needs the views from initView, so it works
     * only after onCreateView.
     */
    public void setLastLoginType() {
        mImgLastLoginWechat.setVisibility(View.GONE);
        mImgLastLoginQQ.setVisibility(View.GONE);
        mImgLastLoginOther.setVisibility(View.GONE);
        int lastLoginType = LastLoginStore.getLastLoginType();
        switch (lastLoginType) {
            case 3://qq
                mImgLastLoginQQ.setVisibility(View.VISIBLE);
                break;
            case 4://wechat
                mImgLastLoginWechat.setVisibility(View.VISIBLE);
                break;
            case 22://other
                mImgLastLoginOther.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Updates the shown number after creation and, like setLastLoginType, relies on mTvPhoneNumber
     * from initView. A null number is ignored, while an empty one clears the text.
     */
    public void setPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) return;
        mTvPhoneNumber.setText(phoneNumber);
    }

    /**
     * Removes any earlier instance of this fragment before showing it again. If that or super.show
     * throws, it falls back to a plain add committed with state loss allowed, and skips the add
     * when the fragment is already attached.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            if (!isAdded()) {
                ft.add(this, tag);
            }
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Set this before showing so that the first click or dismiss has a receiver.
     */
    public void setClickInter(OneKeyLoginCallback inter) {
        clickInter = inter;
    }

    /**
     * The lifecycle overrides from here on call super first and then forward the event to the
     * SensorsData tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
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

    /**
     * One method per exit path of the sheet. onClose comes from dismiss() and so precedes the
     * others.
     */
    public interface OneKeyLoginCallback {
        void onWechatLogin();

        void onQqLogin();

        void onOtherLogin();

        void onSmsLogin();

        void onSubmit();

        void onClose();
    }

}
