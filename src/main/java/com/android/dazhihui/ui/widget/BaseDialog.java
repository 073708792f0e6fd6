/*
 * Builds a configurable alert dialog as a DialogFragment. Callers store the title, message,
 * buttons, table rows or a custom view through setters or the nested Builder, and nothing touches
 * the views until onCreateView inflates the layout. onCreateView then runs findViews,
 * registerListener and initData in that order, so stored settings are copied onto the views at
 * that point, while a few setters also write to live views. One integer style picks which of three
 * button bars is shown. Each registered click goes through clickDetail, which calls the matching
 * ActionListener and then dismisses unless a one-shot flag says not to; subclasses can swap the
 * layout in getView and add views through the addElseView and dealElseView hooks.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Fields below hold settings until onCreateView. A value of -1 in the colour, padding and dim
 * fields, and 0 in gravity and text size, means "not set", so those values themselves cannot be
 * chosen.
 */
@TargetApi(11)
public class BaseDialog extends DialogFragment {
    /**
     * Caller's list adapter from initListView. It is used only when no tableContent rows are set,
     * because table rows take precedence in initTableContentLayout.
     */
    private BaseAdapter adapter;
    private View bottomDivider;
    private LinearLayout bottomLinear;
    private LinearLayout bottomLinear_style2;
    private LinearLayout bottomStyle3;
    private LinearLayout bottomStyle3Cancel;
    private Button cancel;
    private String cancelStr;
    private ImageView cancelStyle3;
    private Button cancel_style2;
    /**
     * -1 means unset and leaves the layout's colour. As an ARGB int, -1 is opaque white, so that
     * colour cannot be chosen through this field; the same holds for confirmColor.
     */
    private int cancelColor = -1;
    private Button confirm;
    private Button confirm1_style2;
    private Button confirm2_style2;
    private String confirmStr;
    private String confirmStr2;
    private TextView confirmStyle3;
    private MaxHeightLinearLayout container;
    private TextView content;
    private int contentGravity;
    private int confirmColor = -1;
    private View divider;
    private View divider2;
    private View divider3;
    private boolean isContentClickable;
    private LinearLayout linearContentView;
    /**
     * Called from clickDetail for the cancel buttons of all three styles. It is separate from
     * mDismissListener, which only runs from onCancel.
     */
    protected BaseDialog.ActionListener mCancelListener;
    private BaseDialog.ActionListener mConfirm2Listener;
    protected BaseDialog.ActionListener mConfirmListener;
    /**
     * Holds STYLE_HOR, STYLE_VER or STYLE_THREE. Any other value matches none of initData's
     * branches, so every button bar stays as the layout declares it.
     */
    private int mStyle = 1;
    private boolean mIsPrivacyContent = false;
    private boolean mWarnFlag = false;
    /**
     * One-shot: clickDetail clears this flag after the first click it spares, so the following
     * click dismisses again unless the flag is set anew.
     */
    protected boolean doNotDismissAfterClickFlag = false;
    /**
     * Set through setCancelListener. onCancel runs it when the dialog is cancelled, for example by
     * the back key or an outside touch, but not after a button click, because clickDetail calls
     * dismiss.
     */
    private BaseDialog.ActionListener mDismissListener;
    private LayoutInflater mInflater;
    private String msg;
    private SpannableStringBuilder msgContent;
    private DialogInterface.OnDismissListener onDismissListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private DialogInterface.OnKeyListener onKeyListener;
    /**
     * Rows that MyAdapter shows as name/value pairs. Each row needs at least two entries: index 0
     * is the name and index 1 is the value.
     */
    private String[][] tableContent;
    private NoScrollListView tableContentLayout;
    private String title;
    /**
     * Only values from 0 to 1 are applied in onStart; anything else leaves the window's dim
     * unchanged.
     */
    private float dimAmount = -1.0F; //-1表示缺省
    private TextView titleName;
    private View viewContent;
    /**
     * initData puts this span on the first occurrence of the privacy name in a privacy message. A
     * tap is logged and then opens the privacy page through LinkageJumpUtil with the host
     * activity.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        @SensorsDataInstrumented
        public void onClick(@NonNull View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            LinkageJumpUtil.gotoPageAdv("http://news.example/wap/data/news/privacy.html?DZHSPECIAL=1", getActivity(), "", null);
        }

        // Overrides without calling super, so this span only turns underlining off. The text
        // colour comes from the ForegroundColorSpan placed on the same range.
        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            paint.setUnderlineText(false);
        }
    };
    /**
     * Holds a size given before the views exist. initData applies it after the 17 sp default, so
     * this size wins over that default.
     */
    private int contentTextSize = 0;
    private boolean hideDivider = false;
    private boolean hideBottomDivider = false;
    /**
     * -1 means unset. A single padding overrides the four-sided values, and both take effect only
     * in the horizontal style.
     */
    private int padding = -1;
    private int paddingLeft = -1;
    private int paddingTop = -1;
    private int paddingRight = -1;
    private int paddingBottom = -1;
    /**
     * These values select the button bar in initData. 1 uses cancel and confirm in the bottom bar,
     * 2 uses confirm, second confirm and cancel in the style-2 bar, and 3 uses a text confirm and
     * an image cancel.
     */
    public static final int STYLE_HOR = 1;
    public static final int STYLE_VER = 2;
    public static final int STYLE_THREE = 3;
    /**
     * initData only pushes the false case onto the dialog; true leaves the dialog's own setting.
     */
    private boolean canceledOnTouchOutside = true;
    /**
     * Must be true before onCreateView, because registerListener only attaches the title click at
     * that point. After that, the field only decides whether a title click calls the confirm
     * listener.
     */
    public boolean tagResponseClickTitle = false;

    public void setStyle(int mStyle) {
        this.mStyle = mStyle;
    }

    /**
     * Only affects a plain String message from setContent(String). A SpannableStringBuilder
     * message is shown as given.
     */
    public void isPrivacyContent(boolean mIsPrivacyContent) {
        this.mIsPrivacyContent = mIsPrivacyContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A non-empty String message takes priority over one set with the SpannableStringBuilder
     * overload.
     */
    public void setContent(String msg) {
        this.msg = msg;
    }

    /**
     * 0 means unset and keeps the layout's gravity; the Builder turns 0 into centre.
     */
    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    public void setContent(SpannableStringBuilder msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Installs LinkMovementMethod so that spans already in the text respond to taps.
     */
    public void setContentClickable(boolean isContentClickable) {
        this.isContentClickable = isContentClickable;
    }

    /**
     * initData moves this view into the ll_content container. It replaces whatever is already
     * there and first detaches the view from any previous parent.
     */
    public void setContentView(View viewContent) {
        this.viewContent = viewContent;
    }

    /**
     * Colours visible content with the warn colour. It has no effect when the content is hidden
     * for lack of text.
     */
    public void setWarnFlag(boolean mWarnFlag) {
        this.mWarnFlag = mWarnFlag;
    }

    /**
     * In styles 1 and 2, a null or empty label keeps the cancel button hidden. In style 3 the
     * cancel image is always shown, so this listener can still run there without a label.
     */
    public void setCancel(String cancelStr, BaseDialog.ActionListener mCancelListener) {
        this.cancelStr = cancelStr;
        this.mCancelListener = mCancelListener;
    }

    /**
     * Stored here and applied in initData to both the style-1 and style-2 cancel buttons.
     */
    public void setCancelTextColor(int color){
        this.cancelColor = color;
    }


    /**
     * In styles 1 and 2, a null or empty label leaves the button hidden. In style 3 it only skips
     * replacing the layout's text.
     */
    public void setConfirm(String confirmStr, BaseDialog.ActionListener mConfirmListener) {
        this.confirmStr = confirmStr;
        this.mConfirmListener = mConfirmListener;
    }

      /**
       * The colour is applied only to the style-1 confirm button.
       */
      public void setConfirm(String confirmStr, BaseDialog.ActionListener mConfirmListener,int confirmColor) {
          this.confirmStr = confirmStr;
          this.mConfirmListener = mConfirmListener;
        this.confirmColor = confirmColor;
    }

    /**
     * Writes to the button immediately, so onCreateView must have run first. The stored label is
     * reused if the views are built again.
     */
    public void setConfirmName(String confirmStr) {
        this.confirmStr = confirmStr;
        this.confirm.setText(confirmStr);
    }

    /**
     * The colour is not stored, so it is lost if the views are built again.
     */
    public void setConfirmNameColor(int confirmNameColor) {
        this.confirm.setTextColor(confirmNameColor);
    }

    /**
     * Unlike setCancelTextColor, this writes only to the style-1 cancel button, and the colour is
     * not stored.
     */
    public void setCancelColor(int cancelColor) {
        this.cancel.setTextColor(cancelColor);
    }


    /**
     * Used only by style 2. Showing the second confirm button also shows divider2.
     */
    public void setConfirm2(String confirmStr2, BaseDialog.ActionListener mConfirm2Listener) {
        this.confirmStr2 = confirmStr2;
        this.mConfirm2Listener = mConfirm2Listener;
    }

    public void setDoNotDismissAfterClickFlag(boolean doNotDismissAfterClickFlag) {
        this.doNotDismissAfterClickFlag = doNotDismissAfterClickFlag;
    }

    public void setCancelListener(ActionListener mDismissListener) {
        this.mDismissListener = mDismissListener;
    }

    /**
     * Called after the fragment's own dismiss handling. It runs both for dismissals from button
     * clicks and for cancels, because a cancelled dialog is also dismissed.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Returns null until onCreateView has run findViews; the same holds for getConfirm.
     */
    public Button getCancel() {
        return this.cancel;
    }

    public Button getConfirm() {
        return this.confirm;
    }

    public void setTableContent(String[][] tableContent) {
        this.tableContent = tableContent;
    }

    /**
     * Copies the row references into a new array, so changes made inside a row before drawing
     * still show. A null list throws NullPointerException at list.size().
     */
    public void setTableContent(List<String[]> list) {
        this.tableContent = (String[][]) (new String[list.size()][]);

        for (int i = 0; i < list.size(); ++i) {
            this.tableContent[i] = (String[]) list.get(i);
        }

    }

    /**
     * Stores the adapter for initData and binds it at once if the dialog and its list view already
     * exist. Rows from setTableContent still take precedence when the views are built, and in that
     * case this click listener is not attached.
     */
    public void initListView(BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        this.adapter = adapter;
        this.onItemClickListener = onItemClickListener;
        if (this.tableContentLayout != null && this.getDialog() != null) {
            this.tableContentLayout.setAdapter(adapter);
            this.tableContentLayout.setOnItemClickListener(onItemClickListener);
        }

    }

    /**
     * Refreshes only an adapter passed to initListView; the internal table adapter is not
     * notified.
     */
    public void updateListView() {
        if (this.tableContentLayout != null && this.getDialog() != null && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * The title feature must be requested before the dialog gets its content view. The transparent
     * background means only the inflated layout's own background shows. The three steps after
     * inflating depend on their order, because listeners and data both need the views that
     * findViews looked up.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = this.getView(inflater);
        this.findViews(view);
        this.registerListener();
        this.initData();
        return view;
    }

    /**
     * A replacement layout needs the ids that findViews looks up. registerListener and initData
     * call those views without null checks, except for the two style-3 views in registerListener.
     */
    protected View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.basedialog_layout, (ViewGroup) null);
    }

    public void onStart() {
        super.onStart();
        if (this.getDialog() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The width is 80% of the screen width and the height wraps its content. For
            // example, 1080 px wide gives 864 px.
            this.getDialog().getWindow().setLayout((int) ((double) metrics.widthPixels * 0.8D), ViewGroup.LayoutParams.WRAP_CONTENT);

            // Values outside 0 to 1, including the -1 default, skip this block. For example, 0.5
            // dims the screen behind the dialog by half.
            if (dimAmount >= 0 && dimAmount <= 1) {
                WindowManager.LayoutParams windowParams = getDialog().getWindow()
                        .getAttributes();
                windowParams.dimAmount = dimAmount;
                getDialog().getWindow().setAttributes(windowParams);
            }
        }

    }

    /**
     * Recomputes the 80% width from the new screen width, for example after rotation; only the
     * width is reset.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.getDialog() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            this.getDialog().getWindow().setLayout((int) ((double) displayMetrics.widthPixels * 0.8D), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Runs the setCancelListener callback before the default cancel handling. Cancelling also
     * dismisses the dialog, so onDismiss follows.
     */
    public void onCancel(DialogInterface dialog) {
        if (this.mDismissListener != null) {
            this.mDismissListener.onListener();
        }

        super.onCancel(dialog);
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss(dialog);
        }

    }

    /**
     * Copies stored settings onto the views that findViews found, so it must run after findViews.
     * The title, buttons and dividers are only ever switched to VISIBLE here, so any the layout
     * already shows stay shown.
     */
    private void initData() {
        if (this.title != null && !this.title.equals("")) {
            this.titleName.setVisibility(View.VISIBLE);
            this.titleName.setText(this.title);
        }

        // Each non-empty label reveals its button plus the shared bottom bar and divider. For
        // example, a cancel label alone gives one button and no middle divider.
        if (this.mStyle == STYLE_HOR) {
            if (this.cancelStr != null && !this.cancelStr.equals("")) {
                this.cancel.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomLinear.setVisibility(View.VISIBLE);
                this.cancel.setText(this.cancelStr);
            }

            if (this.confirmStr != null && !this.confirmStr.equals("")) {
                this.confirm.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomLinear.setVisibility(View.VISIBLE);
                this.confirm.setText(this.confirmStr);
            }

            // The middle divider is needed only when both buttons share the bar.
            if (this.cancel.getVisibility() == View.VISIBLE && this.confirm.getVisibility() == View.VISIBLE) {
                this.divider.setVisibility(View.VISIBLE);
            }

            // INVISIBLE keeps the dividers' space. hideBottomDivider, checked next, removes the
            // bottom divider entirely and wins if both flags are set.
            if (this.hideDivider) {
                this.divider.setVisibility(View.INVISIBLE);
                this.bottomDivider.setVisibility(View.INVISIBLE);
            }

            if (this.hideBottomDivider) {
                this.bottomDivider.setVisibility(View.GONE);
            }

            // A single padding sets left and right, keeps the top and forces the bottom to 0; for
            // example, 20 gives (20, top, 20, 0). Otherwise, each side left at -1 keeps the
            // layout's value.
            if (this.padding != -1) {
                this.content.setPadding(this.padding, this.content.getPaddingTop(), this.padding, 0);
            } else {
                this.content.setPadding(this.paddingLeft == -1 ? this.content.getPaddingLeft() : this.paddingLeft, this.paddingTop == -1 ? this.content.getPaddingTop() : this.paddingTop, this.paddingRight == -1 ? this.content.getPaddingRight() : this.paddingRight, this.paddingBottom == -1 ? this.content.getPaddingBottom() : this.paddingBottom);
            }
        } else if (this.mStyle == STYLE_VER) {
            // Style 2 checks the confirm, second confirm and cancel labels independently. divider2
            // appears with the second confirm and divider3 with the cancel.
            if (this.confirmStr != null && !this.confirmStr.equals("")) {
                this.confirm1_style2.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomLinear_style2.setVisibility(View.VISIBLE);
                this.confirm1_style2.setText(this.confirmStr);
            }

            if (this.confirmStr2 != null && !this.confirmStr2.equals("")) {
                this.confirm2_style2.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomLinear_style2.setVisibility(View.VISIBLE);
                this.confirm2_style2.setText(this.confirmStr2);
                this.divider2.setVisibility(View.VISIBLE);
            }

            if (this.cancelStr != null && !this.cancelStr.equals("")) {
                this.cancel_style2.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
                this.bottomLinear_style2.setVisibility(View.VISIBLE);
                this.cancel_style2.setText(this.cancelStr);
                this.divider3.setVisibility(View.VISIBLE);
            }
        } else if (this.mStyle == STYLE_THREE) {
            // Style 3 always shows both its bars and hides the bottom divider, whether or not
            // labels were given.
            this.bottomDivider.setVisibility(View.GONE);
            this.bottomStyle3.setVisibility(View.VISIBLE);
            this.bottomStyle3Cancel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.confirmStr)) {
                this.confirmStyle3.setText(this.confirmStr);
            }
        }

        // Applied whatever the style, including to buttons that the chosen style keeps hidden.
        if (cancelColor != -1) {
            this.cancel.setTextColor(cancelColor);
            this.cancel_style2.setTextColor(cancelColor);
        }

        if (confirmColor != -1) {
            this.confirm.setTextColor(confirmColor);
        }

        // The message is chosen in this order: a non-empty String, then a non-empty
        // SpannableStringBuilder; with neither, the content view is hidden.
        if (this.msg != null && !this.msg.equals("")) {
            if (this.mIsPrivacyContent) {
                // indexOf finds only the first occurrence of the privacy name. If the name is
                // absent (start is -1), the text is shown unstyled, but the link movement method
                // is still installed. For example, if the name starts at index 5 and is 4
                // characters long, both spans cover 5 to 9.
                this.content.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString spaString = new SpannableString(this.msg);
                String privacyName = this.getString(R.string.privacy_name);
                int start = this.msg.indexOf(privacyName);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(this.getActivity().getResources().getColor(R.color.color_privacy));
                if (start >= 0) {
                    spaString.setSpan(foregroundColorSpan, start, start + privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spaString.setSpan(this.clickableSpan, start, start + privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                this.content.setText(spaString);
            } else {
                this.content.setText(this.msg);
            }
        } else if (this.msgContent != null && !this.msgContent.toString().equals("")) {
            this.content.setText(this.msgContent);
        } else {
            this.content.setVisibility(View.GONE);
        }

        // Runs after the text is set, whichever message type was used.
        if (this.isContentClickable) {
            this.content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (this.contentGravity != 0) {
            this.content.setGravity(this.contentGravity);
        }

        // Checked after the content may have been hidden, so an empty message stays hidden rather
        // than being coloured.
        if (this.mWarnFlag && this.content.getVisibility() == View.VISIBLE) {
            this.content.setTextColor(this.getResources().getColor(R.color.dialog_warn));
        }

        // With no table rows and no non-empty adapter, the list is hidden and a visible message
        // gets 17 sp. Otherwise the inflater is set first, because MyAdapter.getView uses it.
        if ((this.tableContent == null || this.tableContent.length == 0) && (this.adapter == null || this.adapter.getCount() == 0)) {
            if (this.tableContentLayout != null) {
                this.tableContentLayout.setVisibility(View.GONE);
            }

            if (this.content.getVisibility() == View.VISIBLE) {
                this.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
            }
        } else {
            this.mInflater = LayoutInflater.from(this.getActivity());
            this.initTableContentLayout();
        }

        // setContentTextSize now finds the content view and applies the size in sp.
        if (this.contentTextSize != 0) {
            this.setContentTextSize(this.contentTextSize);
        }

        // A View can have only one parent, so it is detached first. Otherwise addView would throw
        // IllegalStateException, for example when the same view is reused for a second showing.
        if (this.viewContent != null) {
            this.linearContentView.removeAllViews();
            ViewGroup parent = (ViewGroup)viewContent.getParent();   // 判断是否已添加进其他父布局
            if (parent != null){
                parent.removeView(viewContent);
            }
            this.linearContentView.addView(this.viewContent);
        }

        if (!this.canceledOnTouchOutside) {
            this.getDialog().setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        }

        if (this.onKeyListener != null) {
            this.getDialog().setOnKeyListener(this.onKeyListener);
        }
        // Subclass hook, run last so it sees every view already set up.
        dealElseView();
    }

    /**
     * One shared listener serves every button, and clickDetail tells them apart by view id. The
     * style-3 views are null-checked here because getView may supply a layout without them.
     */
    private void registerListener() {
        BaseDialog.onClickListener listener = new BaseDialog.onClickListener();
        this.confirm.setOnClickListener(listener);
        this.cancel.setOnClickListener(listener);
        this.confirm1_style2.setOnClickListener(listener);
        this.confirm2_style2.setOnClickListener(listener);
        if (confirmStyle3 != null) {
            this.confirmStyle3.setOnClickListener(listener);
        }
        this.cancel_style2.setOnClickListener(listener);
        if (cancelStyle3 != null) {
            this.cancelStyle3.setOnClickListener(listener);
        }
        if (this.tagResponseClickTitle) {
            this.titleName.setOnClickListener(listener);
        }
    }

    /**
     * Logs the click with the analytics helper before clickDetail, which may dismiss the dialog.
     */
    private class onClickListener implements View.OnClickListener {
        private onClickListener() {
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            clickDetail(v);
        }
    }

    /**
     * Calls the listener for the clicked id first and dismisses afterwards, so the listener runs
     * while the dialog is still open. The confirm ids of all styles share mConfirmListener and the
     * cancel ids share mCancelListener. A title click reaches mConfirmListener only when title
     * clicks are enabled. Because the method is public, any other id that reaches it calls no
     * listener but still dismisses.
     */
    public void clickDetail(View v) {
        if (v.getId() == R.id.confirm || v.getId() == R.id.confirm1_style2 || v.getId() == R.id.confirm_style3) {
            if (mConfirmListener != null) {
                mConfirmListener.onListener();
            }
        } else if (v.getId() == R.id.cancel || v.getId() == R.id.cancel_style2 || v.getId() == R.id.cancel_style3) {
            if (mCancelListener != null) {
                mCancelListener.onListener();
            }
        } else if (v.getId() == R.id.confirm2_style2) {
            if (mConfirm2Listener != null) {
                mConfirm2Listener.onListener();
            }
        } else if (v.getId() == R.id.title || v.getId() == R.id.confirm1_style2) {
            if (tagResponseClickTitle) {
                if (mConfirmListener != null) {
                    mConfirmListener.onListener();
                }
            }
        }

        if (this.doNotDismissAfterClickFlag) {
            this.doNotDismissAfterClickFlag = false;
        } else {
            this.dismiss();
        }
    }

    /**
     * Every later step uses the fields filled here. addElseView runs last, so a subclass can look
     * up its extra views in the same inflated tree.
     */
    private void findViews(View view) {
        this.titleName = (TextView) view.findViewById(R.id.title);
        this.linearContentView = (LinearLayout) view.findViewById(R.id.ll_content);
        this.tableContentLayout = (NoScrollListView) view.findViewById(R.id.table_content);
        this.content = (TextView) view.findViewById(R.id.content);
        this.confirm = (Button) view.findViewById(R.id.confirm);
        this.cancel = (Button) view.findViewById(R.id.cancel);
        this.divider = view.findViewById(R.id.divider);
        this.confirm1_style2 = (Button) view.findViewById(R.id.confirm1_style2);
        this.confirm2_style2 = (Button) view.findViewById(R.id.confirm2_style2);
        this.cancel_style2 = (Button) view.findViewById(R.id.cancel_style2);
        this.divider2 = view.findViewById(R.id.divider1_style2);
        this.divider3 = view.findViewById(R.id.divider2_style2);
        this.bottomDivider = view.findViewById(R.id.bottomDivider);
        this.bottomLinear = (LinearLayout) view.findViewById(R.id.bottom);
        this.bottomLinear_style2 = (LinearLayout) view.findViewById(R.id.bottom_style2);
        this.bottomStyle3 = (LinearLayout) view.findViewById(R.id.bottom_style3);
        this.confirmStyle3 = (TextView) view.findViewById(R.id.confirm_style3);
        this.cancelStyle3 = (ImageView) view.findViewById(R.id.cancel_style3);
        this.bottomStyle3Cancel = (LinearLayout) view.findViewById(R.id.bottom_style3_cancel);
        addElseView(view);
    }

    /**
     * Table rows take precedence over the caller's adapter. The item click listener is attached
     * only with the caller's adapter, so table rows do not report item clicks through it.
     */
    private void initTableContentLayout() {
        if (this.tableContent != null && this.tableContent.length > 0) {
            BaseDialog.MyAdapter adapter = new BaseDialog.MyAdapter();
            this.tableContentLayout.setAdapter(adapter);
        } else if (this.adapter != null && this.adapter.getCount() > 0) {
            this.tableContentLayout.setOnItemClickListener(this.onItemClickListener);
            this.tableContentLayout.setAdapter(this.adapter);
        }

    }

    /**
     * Does nothing for a null activity or one that is finishing.
     */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            this.show(activity.getFragmentManager(), "");
        }

    }

    // show() 抛出 IllegalStateException 时改用 commitAllowingStateLoss 提交
    public void show(FragmentManager manger, String tag) {
        // super.show commits the fragment normally, but that commit throws once the activity has
        // saved its state. The fallback then adds the same fragment while allowing state loss, so
        // the dialog still appears but may not be restored with the activity.
        try {
            super.show(manger, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FragmentTransaction ft = manger.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * Before the views exist, the size is stored for initData. Afterwards it is applied at once in
     * sp and not stored, so the size is lost if the views are built again. In initData, 0 counts
     * as unset.
     */
    public void setContentTextSize(int contentTextSize) {
        if (this.content == null) {
            this.contentTextSize = contentTextSize;
        } else {
            this.content.setTextSize((float) contentTextSize);
        }

    }

    public void setHideDivider(boolean hideDivider) {
        this.hideDivider = hideDivider;
    }

    public void setHideBottomDivider(boolean hideBottomDivider) {
        this.hideBottomDivider = hideBottomDivider;
    }

    public void setContextPadding(int padding) {
        this.padding = padding;
    }

    public void setContextPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public void enableResponseClickTitle() {
        this.tagResponseClickTitle = true;
    }

    /**
     * Read in onStart, so a change after the dialog has started takes effect only at the next
     * onStart.
     */
    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    /**
     * Receives the inflated root so a subclass can find its extra views. It runs before listeners
     * are registered and data is applied.
     */
    public void addElseView(View view) {

    }

    /**
     * Hook run at the end of initData, after all stored settings are applied.
     */
    public void dealElseView() {

    }

    public static BaseDialog.Builder newBuilder() {
        return new BaseDialog.Builder();
    }

    /**
     * Reads tableContent on every call, so replacing the rows before a redraw changes what is
     * shown. A row with fewer than two entries throws ArrayIndexOutOfBoundsException in getView.
     */
    class MyAdapter extends BaseAdapter {
        MyAdapter() {
        }

        public int getCount() {
            return BaseDialog.this.tableContent.length;
        }

        public Object getItem(int position) {
            return BaseDialog.this.tableContent[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder to avoid repeated findViewById. Inflating with a
         * null parent means the row layout's root layout params are not applied.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseDialog.ViewHolder holder;
            if (convertView == null) {
                convertView = BaseDialog.this.mInflater.inflate(R.layout.base_dialog_adapter, (ViewGroup) null);
                holder = new BaseDialog.ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(holder);
            } else {
                holder = (BaseDialog.ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(BaseDialog.this.tableContent[position][0]);
            holder.valueView.setText(BaseDialog.this.tableContent[position][1]);
            return convertView;
        }
    }

    /**
     * Caches a row's two text views in the row view's tag.
     */
    class ViewHolder {
        TextView nameView;
        TextView valueView;

        ViewHolder() {
        }
    }

    /**
     * Wraps one BaseDialog created in the constructor. Every with* and set* call writes straight
     * into that dialog, and build returns the same instance each time, so one Builder yields one
     * dialog.
     */
    public static class Builder {
        private BaseDialog dialog;

        public Builder() {
            this.dialog = new BaseDialog();
        }

        public BaseDialog.Builder withTitle(String title) {
            this.dialog.setTitle(title);
            return this;
        }

        public BaseDialog.Builder withContent(String content) {
            this.dialog.setContent(content);
            return this;
        }

        public BaseDialog.Builder withConfirm(String confirmStr, BaseDialog.ActionListener listener) {
            this.dialog.setConfirm(confirmStr, listener);
            return this;
        }

        public BaseDialog.Builder withCancel(String cancelStr, BaseDialog.ActionListener listener) {
            this.dialog.setCancel(cancelStr, listener);
            return this;
        }

        public BaseDialog.Builder withDismissListener(DialogInterface.OnDismissListener listener) {
            this.dialog.setOnDismissListener(listener);
            return this;
        }

        public BaseDialog.Builder withContentGravity(int gravity) {
            this.dialog.setContentGravity(gravity);
            return this;
        }

        public BaseDialog.Builder withStyle(int style) {
            this.dialog.setStyle(style);
            return this;
        }

        public BaseDialog.Builder withPrivacyContent(boolean privacyContent) {
            this.dialog.isPrivacyContent(privacyContent);
            return this;
        }

        /**
         * DialogFragment.setCancelable(false) also blocks cancelling by the back key and by an
         * outside touch.
         */
        public BaseDialog.Builder withCancelable(boolean cancelable) {
            this.dialog.setCancelable(cancelable);
            return this;
        }

        // ---- The set* names other screens use for the with* calls above ----

        /** False: no title at all (otherwise an empty title becomes "提示"). */
        private boolean showTitle = true;

        public BaseDialog.Builder setTitle(String title) {
            return withTitle(title);
        }

        public BaseDialog.Builder setContent(String content) {
            return withContent(content);
        }

        public BaseDialog.Builder setMessage(String message) {
            return withContent(message);
        }

        /**
         * Only affects build; a title already set is kept even when this is false.
         */
        public BaseDialog.Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        /** The confirming (right) button. */
        public BaseDialog.Builder setPositiveButton(String text, BaseDialog.ActionListener listener) {
            return withConfirm(text, listener);
        }

        public BaseDialog.Builder setRightButton(String text, BaseDialog.ActionListener listener) {
            return withConfirm(text, listener);
        }

        /** The cancelling (left) button. */
        public BaseDialog.Builder setNegativeButton(String text, BaseDialog.ActionListener listener) {
            return withCancel(text, listener);
        }

        public BaseDialog.Builder setLeftButton(String text, BaseDialog.ActionListener listener) {
            return withCancel(text, listener);
        }

        public BaseDialog.Builder setCancelable(boolean cancelable) {
            return withCancelable(cancelable);
        }

        public BaseDialog.Builder setContentGravity(int gravity) {
            return withContentGravity(gravity);
        }

        /** The button layout style ({@link BaseDialog#setStyle(int)}). */
        public BaseDialog.Builder setType(int type) {
            return withStyle(type);
        }

        public BaseDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            return withDismissListener(listener);
        }

        public BaseDialog create() {
            return build();
        }

        /** Builds the dialog and shows it over {@code activity}. */
        public BaseDialog show(Activity activity) {
            // Applies build's defaults before showing. If the activity is null or finishing,
            // nothing is shown, but the dialog is still returned.
            BaseDialog d = build();
            d.show(activity);
            return d;
        }

        /**
         * Empty titles become "提示" (unless the title is switched off), gravity 0 becomes 17
         * (centre), and style 0 becomes horizontal.
         */
        public BaseDialog build() {
            // For example, with no title and showTitle left true, the default title is set. With
            // showTitle false the title stays null, and initData leaves the title view as the
            // layout has it.
            if (showTitle && TextUtils.isEmpty(this.dialog.title)) {
                this.dialog.title = "提示";
            }

            this.dialog.setContentGravity(this.dialog.contentGravity == 0 ? 17 : this.dialog.contentGravity);
            // mStyle starts at 1, so 0 only occurs after an explicit withStyle(0) or setType(0).
            this.dialog.setStyle(this.dialog.mStyle == 0 ? 1 : this.dialog.mStyle);
            return this.dialog;
        }
    }

    /**
     * A single callback with no arguments, used for button clicks and for cancel.
     */
    public interface ActionListener {
        void onListener();
    }

    /**
     * These lifecycle overrides call super first and then report the event to the analytics
     * helper; they add no dialog logic of their own.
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
}
