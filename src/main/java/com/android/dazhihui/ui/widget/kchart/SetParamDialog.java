/*
 * Builds the K-line parameter dialog, where the user picks the main indicator, the number of extra
 * indicator panes, the ex-rights mode, the jhjj mode and the gap display switch. The constructor
 * inflates the layout, picks colour and drawable ids for the white or black scheme, finds the
 * views, then runs one setup method per section. Each section first shows the stored value and
 * only then attaches its listener. Listeners write the new choice to IndicatorManager, AppSettings
 * or StockVo, and most also log an analytics event. However the dialog closes, IndicatorManager is
 * notified and the fragment is resumed if it is still attached.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingGap;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SetParamDialog extends Dialog {
    private TextView tvMainParam;
    private NoScrollGridView gridView;
    private TextView tvExtraParam;
    private RadioGroup rgExtraParam;
    private RadioButton rb2ExtraParam;
    private RadioButton rb3ExtraParam;
    private RadioButton rb4ExtraParam;
    private RadioGroup mJhjjRadiogroup;
    private RadioButton mJhjjPriod;
    private RadioButton mJhjjAlways;
    private RadioButton mJhjjNever;
    private TextView tvExright;
    private RadioGroup mExRightRadioGroup;
    private RadioButton exright_previous;
    private RadioButton exright_next;
    private RadioButton exright_none;
    private TextView showGapLabel;
    private ImageView showGapSet;
    private ImageView show_gap_switch_bt;
    private TextView showMoreLabel;
    private ImageView ivShowMore;
    private TextView tvConfirm;
    private TextView tvJhjj;
    private View bottomDivider;
    private StockChartFragment fragment;
    private LinearLayout content;
    /**
     * This and the following id fields are filled by readLookFaceResource according to lookFace.
     * The section setup methods read them, so they hold 0 until that method has run.
     */
    private int titleTextColorResId;
    private int labelTextColorResId;
    private int radioButtonTextColorResId;
    private int leftRadioButtonBgResId;
    private int centerRadioButtonBgResId;
    private int rightRadioButtonBgResId;
    private int switchButtonOpenStateResId;
    private int switchButtonCloseStateResId;
    private int confirmTextColorResId;
    private int contentBgId;
    private int dividerLineColorResId;
    private ColorScheme lookFace;

    /**
     * Sends an analytics event with the fragment's stock code. When there is no fragment, no
     * StockVo or no code, it sends an empty string instead; getStockCode, used by the radio-group
     * listeners, returns null in that case.
     */
    private void statistics(int eventId) {
        String code = null;
        StockVo vo = fragment != null ? fragment.getStockVo() : null;
        if (vo != null) {
            code = vo.getCode();
        }
        Functions.statisticsUserAction(code == null ? "" : code, eventId);
    }

    /**
     * Order matters: setContentView must run before findView can locate views, and
     * readLookFaceResource must run before the section setup methods, which apply its resource ids
     * to those views.
     */
    public SetParamDialog(final StockChartFragment fragment, ColorScheme lookFace) {
        super(fragment.getActivity(), R.style.privacy_policy_dialog);
        this.fragment = fragment;
        this.lookFace = lookFace;
        setContentView(R.layout.dialog_set_param);
        readLookFaceResource();
        findView();
        setMainParam();
        setExtraParamCount();
        setExRight();
        setJiHeJingJia();
        setShowGap();
        content.setBackgroundResource(contentBgId);
        bottomDivider.setBackgroundResource(dividerLineColorResId);
        Resources resources = getContext().getResources();
        tvConfirm.setTextColor(resources.getColor(confirmTextColorResId));
        // Confirm closes the dialog, logs the event, then tells IndicatorManager that its data
        // changed. The dismiss listener below also notifies the manager.
        tvConfirm.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            dismiss();
            statistics(21569);
            IndicatorManager.getInstance().onDataChanged();
        });

        // The arrow closes the dialog before opening the indicator settings screen. The activity
        // is started through the fragment, so the fragment's own startActivity handling applies.
        ivShowMore.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            dismiss();
            statistics(21572);
            Intent intent = new Intent();
            intent.setClass(getContext(),SettingKlineIndicator.class);
            fragment.startActivity(intent);
        });
        showMoreLabel.setTextColor(resources.getColor(labelTextColorResId));
        // Only the black scheme tints the arrow. mutate() gives this view its own drawable state,
        // so the tint does not carry over to other users of the same drawable resource.
        if (lookFace == ColorScheme.BLACK) {
            Drawable drawable = resources.getDrawable(R.drawable.icon_rank_arrow_right2).mutate();
            DrawableCompat.setTint(drawable, resources.getColor(R.color.black_style_text_gray3));
            ivShowMore.setImageDrawable(drawable);
        }
        // Runs for every way the dialog closes, including the confirm button, the two settings
        // links and any dismissal not triggered by these buttons. The fragment is resumed only
        // while it is added and not detached, which avoids acting on a fragment that has left its
        // activity.
        setOnDismissListener(dialog -> {
            IndicatorManager.getInstance().onDataChanged();
            if (fragment.isAdded() && !fragment.isDetached()) {
                fragment.doResume();
            }
        });
    }

    /**
     * The gear icon closes the dialog and opens the gap settings screen. The switch icon toggles
     * the show-gap flag in AppSettings.
     */
    private void setShowGap() {
        showGapSet.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            dismiss();
            statistics(21570);
            Intent intent = new Intent(fragment.getContext(), SettingGap.class);
            fragment.startActivity(intent);
        });
        if (AppSettings.getInstance().isShowGap()) {
            show_gap_switch_bt.setImageResource(switchButtonOpenStateResId);
        } else {
            show_gap_switch_bt.setImageResource(switchButtonCloseStateResId);
        }
        // Each tap reads the current flag from AppSettings instead of a cached value, inverts it
        // and swaps the icon to match. The event is logged before the flag changes.
        show_gap_switch_bt.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            statistics(21571);
            if (AppSettings.getInstance().isShowGap()) {
                AppSettings.getInstance().setShowGap(false);
                show_gap_switch_bt.setImageResource(switchButtonCloseStateResId);
            } else {
                AppSettings.getInstance().setShowGap(true);
                show_gap_switch_bt.setImageResource(switchButtonOpenStateResId);
            }
        });
        showGapLabel.setTextColor(getContext().getResources().getColor(labelTextColorResId));
    }

    private void setExRight() {
        // ex-rights type: 0 previous, 1 next, 2 none
        if (StockVo.getExRights() == 0) {
            mExRightRadioGroup.check(exright_previous.getId());
        } else if (StockVo.getExRights() == 1) {
            mExRightRadioGroup.check(exright_next.getId());
        } else {
            mExRightRadioGroup.check(exright_none.getId());
        }
        // Attached after the initial check() above, so showing the stored value neither logs an
        // event nor rewrites the setting. The ex-rights type lives in static state on StockVo.
        mExRightRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            if (exright_previous.getId() == checkedId) {
                StockVo.setExRights(0);
                Functions.statisticsUserAction(getStockCode(), 21673);
            } else if (exright_next.getId() == checkedId) {
                StockVo.setExRights(1);
                Functions.statisticsUserAction(getStockCode(), 21674);
            } else {
                StockVo.setExRights(2);
                Functions.statisticsUserAction(getStockCode(), 21675);
            }
            // The new type is pushed into the visible K-line container and the history minute
            // chart is refreshed. If the fragment, its current container or the K-line container
            // is null, only the stored type changes.
            StockChartContainer currFragment = fragment != null ? fragment.getCurrentContainer() : null;
            KChartContainer container = currFragment != null ? currFragment.getKChartContainer() : null;
            if (container != null) {
                container.changeExRightsType(StockVo.getExRights());
                container.updateHistoryMinChart();
            }
        });
        // The three buttons get left, middle and right backgrounds, so the group draws as one
        // segmented control in the chosen scheme.
        exright_previous.setBackgroundResource(leftRadioButtonBgResId);
        exright_next.setBackgroundResource(centerRadioButtonBgResId);
        exright_none.setBackgroundResource(rightRadioButtonBgResId);
        Resources resources = getContext().getResources();
        exright_previous.setTextColor(resources.getColorStateList(radioButtonTextColorResId));
        exright_next.setTextColor(resources.getColorStateList(radioButtonTextColorResId));
        exright_none.setTextColor(resources.getColorStateList(radioButtonTextColorResId));
        tvExright.setTextColor(resources.getColor(titleTextColorResId));
    }

    /**
     * Shows the stored number of extra indicators. Only 2, 3 and 4 have buttons; any other count
     * leaves the group with nothing checked.
     */
    private void setExtraParamCount() {
        int indicatorCount = IndicatorManager.getInstance().getIndicatorCount();
        switch (indicatorCount) {
            case 2:
                rgExtraParam.check(rb2ExtraParam.getId());
                break;
            case 3:
                rgExtraParam.check(rb3ExtraParam.getId());
                break;
            case 4:
                rgExtraParam.check(rb4ExtraParam.getId());
                break;
        }
        // Attached after the initial check, so only a user choice logs an event and calls
        // setIndicatorIndex. The checked button maps to 2, 3 or 4; for example, choosing the
        // middle button stores 3.
        rgExtraParam.setOnCheckedChangeListener((group, checkedId) -> {
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            int count = 0;
            if (rb2ExtraParam.getId() == checkedId) {
                count = 2;
                Functions.statisticsUserAction(getStockCode(), 21670);
            } else if (rb3ExtraParam.getId() == checkedId) {
                count = 3;
                Functions.statisticsUserAction(getStockCode(), 21671);
            } else if (rb4ExtraParam.getId() == checkedId) {
                count = 4;
                Functions.statisticsUserAction(getStockCode(), 21672);
            }
            IndicatorManager.getInstance().setIndicatorIndex(count);
        });
        rb2ExtraParam.setBackgroundResource(leftRadioButtonBgResId);
        rb3ExtraParam.setBackgroundResource(centerRadioButtonBgResId);
        rb4ExtraParam.setBackgroundResource(rightRadioButtonBgResId);
        Resources resources = getContext().getResources();
        rb2ExtraParam.setTextColor(resources.getColorStateList(radioButtonTextColorResId));
        rb3ExtraParam.setTextColor(resources.getColorStateList(radioButtonTextColorResId));
        rb4ExtraParam.setTextColor(resources.getColorStateList(radioButtonTextColorResId));
        tvExtraParam.setTextColor(resources.getColor(titleTextColorResId));
    }


    /**
     * Mirrors the stored jhjj mode into the radio group. A stored value outside 1 to 3 leaves
     * nothing checked.
     */
    private void setJiHeJingJia() {

        // 1 = period, 2 = always, 3 = never
        int jhjj = AppSettings.getInstance().getJhjjMode();
        switch (jhjj) {
            case 1:
                mJhjjRadiogroup.check(mJhjjPriod.getId());
                break;
            case 2:
                mJhjjRadiogroup.check(mJhjjAlways.getId());
                break;
            case 3:
                mJhjjRadiogroup.check(mJhjjNever.getId());
                break;
        }

        // Unlike the other groups, a change here only updates AppSettings: it logs no analytics
        // event and does not touch the chart.
        mJhjjRadiogroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkedId);
            if (checkedId == mJhjjAlways.getId()) {
                AppSettings.getInstance().setJhjjMode(2);
            } else if (checkedId == mJhjjNever.getId()) {
                AppSettings.getInstance().setJhjjMode(3);
            } else if (checkedId == mJhjjPriod.getId()) {
                AppSettings.getInstance().setJhjjMode(1);
            }
        });
        mJhjjPriod.setBackgroundResource(leftRadioButtonBgResId);
        mJhjjAlways.setBackgroundResource(centerRadioButtonBgResId);
        mJhjjNever.setBackgroundResource(rightRadioButtonBgResId);
        Resources resources = getContext().getResources();
        mJhjjPriod.setTextColor(resources.getColorStateList(radioButtonTextColorResId));
        mJhjjAlways.setTextColor(resources.getColorStateList(radioButtonTextColorResId));
        mJhjjNever.setTextColor(resources.getColorStateList(radioButtonTextColorResId));
        tvJhjj.setTextColor(resources.getColor(titleTextColorResId));
    }

    /**
     * The adapter subscribes itself to IndicatorManager changes, so the grid refreshes its
     * highlight when the main indicator changes while the dialog is open.
     */
    private void setMainParam() {
        Resources resources = getContext().getResources();
        tvMainParam.setTextColor(resources.getColor(titleTextColorResId));
        gridView.setAdapter(new SetMainParamAdapter(fragment, lookFace));
    }

    /**
     * Looks up each view from the layout set in the constructor, so it must run after
     * setContentView. Every later setup method relies on these fields.
     */
    private void findView() {
        content = findViewById(R.id.content);
        tvMainParam = findViewById(R.id.tv_main_param);
        gridView = findViewById(R.id.gv_main_param);
        tvExtraParam = findViewById(R.id.tv_extra_param);
        rgExtraParam = findViewById(R.id.rg_extra_param);
        rb2ExtraParam = findViewById(R.id.rb2_extra_param);
        rb3ExtraParam = findViewById(R.id.rb3_extra_param);
        rb4ExtraParam = findViewById(R.id.rb4_extra_param);
        tvJhjj = findViewById(R.id.tv_jhjj);
        mJhjjRadiogroup = findViewById(R.id.jhjj_radiogroup);
        mJhjjPriod = findViewById(R.id.jhjj_priod);
        mJhjjAlways = findViewById(R.id.jhjj_always);
        mJhjjNever = findViewById(R.id.jhjj_never);
        tvExright = findViewById(R.id.tv_exright);
        mExRightRadioGroup = findViewById(R.id.exright_radiogroup);
        exright_previous = findViewById(R.id.exright_previous);
        exright_next = findViewById(R.id.exright_next);
        exright_none = findViewById(R.id.exright_none);
        showGapLabel = findViewById(R.id.show_gap_label);
        showGapSet = findViewById(R.id.show_gap_set);
        show_gap_switch_bt = findViewById(R.id.show_gap_switch_bt);
        showMoreLabel = findViewById(R.id.show_more_label);
        ivShowMore = findViewById(R.id.iv_show_more);
        bottomDivider = findViewById(R.id.bottom_divider);
        tvConfirm = findViewById(R.id.tv_confirm);

    }

    /**
     * Returns the colour scheme passed to the constructor.
     */
    public ColorScheme getLookFace() {
        return lookFace;
    }

    /**
     * Any scheme other than WHITE gets the black resource set, so a new scheme value falls back to
     * the black look unless a branch is added here.
     */
    private void readLookFaceResource() {
        if (lookFace == ColorScheme.WHITE) {
            titleTextColorResId = R.color.white_style_text_black3;
            labelTextColorResId = R.color.white_style_text_black;
            radioButtonTextColorResId = R.drawable.dialog_indicator_item_text_white;
            leftRadioButtonBgResId = R.drawable.dialog_indicator_item_left_white;
            centerRadioButtonBgResId = R.drawable.dialog_indicator_item_middle_white;
            rightRadioButtonBgResId = R.drawable.dialog_indicator_item_right_white;
            switchButtonOpenStateResId = R.drawable.ic_param_open_white;
            switchButtonCloseStateResId = R.drawable.ic_param_close_white;
            confirmTextColorResId = R.color.white_style_blue;
            contentBgId = R.drawable.dialog_style_white;
            dividerLineColorResId = R.color.white_style_gray1;
        } else {
            titleTextColorResId = R.color.black_style_text_white;
            labelTextColorResId = R.color.black_style_text_white;
            radioButtonTextColorResId = R.drawable.dialog_indicator_item_text_black;
            leftRadioButtonBgResId = R.drawable.dialog_indicator_item_left_black;
            centerRadioButtonBgResId = R.drawable.dialog_indicator_item_middle_black;
            rightRadioButtonBgResId = R.drawable.dialog_indicator_item_right_black;
            switchButtonOpenStateResId = R.drawable.ic_param_open_black;
            switchButtonCloseStateResId = R.drawable.ic_param_close_black;
            confirmTextColorResId = R.color.black_style_blue;
            contentBgId = R.drawable.dialog_style_black;
            dividerLineColorResId = R.color.black_style_black6;
        }
    }

    /**
     * Returns the current stock's code for analytics events, or null when there is no fragment or
     * StockVo.
     */
    private String getStockCode() {
        StockVo vo = null;
        if (fragment != null) {
            vo = fragment.getStockVo();
        }
        if (vo != null) {
            return vo.getCode();
        }
        return null;
    }

}
