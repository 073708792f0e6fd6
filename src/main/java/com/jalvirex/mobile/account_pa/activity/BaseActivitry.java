/*
 * Gives plugin activities a shared base: each one is added to a static list on creation, with its
 * window marked FLAG_SECURE, and removed on destruction, so exitApp can finish every live one. It
 * also offers helpers that color the status bar from a hex string and paint a view's background as
 * a left-to-right gradient or a flat color.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ryg.dynamicload.DLBasePluginActivity;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseActivitry extends DLBasePluginActivity {
    /**
     * Shared by all instances; it holds the value of that, not this, so onDestroy must remove the
     * same object onCreate added.
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLogger.i("BaseActivitry", "-------BaseActivitry onCreate----------");
        // The flag is set before the activity is listed, so every registered window blocks
        // screenshots and shows blank in the recents preview.
        that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activities.add(that);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activities.remove(that);
    }

    public static void exitApp() {
        if (activities == null || activities.size() == 0) {
            return;
        }
        // Removal goes through the iterator, so the list is emptied as it is walked; an activity
        // already finishing is only dropped, not finished again.
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            it.remove();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
    }

    public void setStatusColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        // Accepts "ff0000" or "#ff0000"; Color.parseColor throws IllegalArgumentException on a
        // string it cannot read.
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        //5.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = that.getWindow();
            // Clearing the translucent flag and asking to draw system bar backgrounds are both
            // needed for setStatusBarColor to take effect on API 21 and up.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));//修改状态栏颜色
        }
        //4.4~5.0
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

    }

    public void setStatusColor(String startColor, String endColor, View view) {
        PLogger.i("BaseActivity", "setStatusColor, startColor:" + startColor + ", endColor:" + endColor + ", deviceVersion:" + Build.VERSION.SDK_INT);

        if (!TextUtils.isEmpty(startColor) && !startColor.startsWith("#")) {
            startColor = "#" + startColor;
        }

        if (!TextUtils.isEmpty(endColor) && !endColor.startsWith("#")) {
            endColor = "#" + endColor;
        }

        // The gradient path needs both colors; if either is empty, the else branch paints one flat
        // color.
        if ((!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor))) {

            Drawable drawable = view.getBackground();

            if (drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                //4.1以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Recoloring the view's existing GradientDrawable keeps its other settings,
                    // while setBackgroundColor replaces the background outright.
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    int colors[] = {Color.parseColor(startColor), Color.parseColor(endColor)};
                    gradientDrawable.setColors(colors);
                } else {
                    view.setBackgroundColor(Color.parseColor(startColor));
                }
            } else {
                view.setBackgroundColor(Color.parseColor(startColor));
            }
        } else {
            // 为空，使用默认的背景颜色
            if (TextUtils.isEmpty(startColor)) {
                // Only an empty startColor gets the fixed default; for example start "" with end
                // "00ff00" ignores endColor and uses the default.
                startColor = "af292e";
            }

            // The default has no leading #, so it gets one here.
            if (!startColor.startsWith("#")) {
                startColor = "#" + startColor;
            }
            Drawable drawable = view.getBackground();

            if (drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // setColor turns the gradient into a solid fill of that one color.
                gradientDrawable.setColor(Color.parseColor(startColor));
            } else {
                view.setBackgroundColor(Color.parseColor(startColor));
            }
        }
    }
}
