/*
 * Shows a rounded, coloured badge whose text comes from a DecisionManager config, and hides itself
 * when there is none. setParamName looks up a named config, while update takes the VIP config and
 * also records the current version. With version-based display on, the badge appears only while
 * that version differs from the one saved in shared preferences. afterClick saves it, so the badge
 * stays hidden until the version changes.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.DecisionManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.DecisionVo;

/**
 * 全面推广标识
 */
public class PopularizeTextView extends AppCompatTextView {

    /** 是否根据版本显示 */
    private boolean displayAccordingVersion;
    /**
     * Set only by update(), and while it is null version-based display keeps the badge hidden.
     */
    private String version;
    private DecisionVo.Config config;

    public PopularizeTextView(Context context) {
        super(context);
    }

    public PopularizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopularizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParamName(String paramName) {
        updateSign(DecisionManager.getInstance().getConfig(paramName));
    }

    private void updateSign(DecisionVo.Config config) {
        if (config == null || TextUtils.isEmpty(config.text)) {
            setVisibility(View.GONE);
        } else {
            if (displayAccordingVersion) {
                SharedPreferences sp = getContext().getSharedPreferences("advanceanalysis", Activity.MODE_PRIVATE);
                String versions = sp.getString("decision_vs", "");
                // Shown only when a version is known and it differs from the one last stored by
                // afterClick.
                if (version != null && !version.equals(versions)) {
                    showSign(config);
                } else {
                    setVisibility(GONE);
                }
            } else {
                showSign(config);
            }
        }
    }

    private void showSign(DecisionVo.Config config) {
        // The background and text are rebuilt only when the config differs by equals or no text is
        // shown yet. Visibility is set on every call.
        if (!config.equals(this.config) || TextUtils.isEmpty(getText())) {
            this.config = config;
            setTextColor(Color.WHITE);
            // This value is the badge background. config.backgroudColor is hex without '#', so
            // FF6600 becomes #FF6600, and empty or unparsable values fall back to red.
            int color = getTextColor(Color.RED, this.config.backgroudColor);

            // 重写一个drawable指定背景色
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(color);

            float angel = getResources().getDimension(R.dimen.dip10);
            // 创建一个 8 个 float 的数组，并将其赋值给 radii 参数
            float[] radii = {
                    angel, angel, angel, angel, angel, angel, 0, 0  // bottom-left radius
            };
            // Radius pairs go top-left, top-right, bottom-right, bottom-left, so three corners are
            // rounded by the dip10 dimension and the bottom-left one is square.
            backgroundDrawable.setCornerRadii(radii);
            setBackground(backgroundDrawable);
            setText(this.config.text);
        }

        setVisibility(View.VISIBLE);
    }

    private int getTextColor(int normal, String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                normal = Color.parseColor("#" + color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return normal;
    }

    // 更新
    public void update() {
        DecisionVo.Config config = DecisionManager.getInstance().getVipDecisionConfig();
        version = DecisionManager.getInstance().getVersion();
        updateSign(config);
    }

    /**
     * 是否根据版本号显示
     */
    public void setDisplayAccordingVersion(boolean displayAccordingVersion) {
        this.displayAccordingVersion = displayAccordingVersion;
    }

    /**
     * Saving the current version makes later updateSign calls hide the badge until DecisionManager
     * reports a different one. Nothing happens when version-based display is off.
     */
    public void afterClick() {
        if (displayAccordingVersion) {
            SharedPreferences sp = getContext().getSharedPreferences("advanceanalysis", Activity.MODE_PRIVATE);
            sp.edit().putString("decision_vs", version == null ? "" : version).apply();
            setVisibility(GONE);
        }
    }
}
