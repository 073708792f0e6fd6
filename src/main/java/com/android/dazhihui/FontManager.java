/*
 * Loads two custom typefaces from app assets once, in a lazily created process-wide instance, and
 * applies them to Paints and TextViews. Each apply call first checks the custom-font setting, so
 * turning it off stops later calls from changing fonts, and a null target is ignored.
 */
package com.android.dazhihui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontManager {

    protected Typeface mediumTypeface;
    protected Typeface regularTypeface;
    private Context context;
    private static volatile FontManager instance;

    private FontManager(Context context) {
        this.context = context;
        loadTypefaces();
    }

    /**
     * Double-checked locking on a volatile field builds the instance at most once, using the
     * application context.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(DzhApplication.getAppInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * Loads only a typeface that is still null, so calling this again does not reread the asset.
     */
    public void loadTypefaces() {
        if (mediumTypeface == null) {
            mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/dzh_medium.ttf");
        }
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/dzh_regular.ttf");
        }
    }

    public void applyMediumFont(Paint paint) {
        if (paint != null && AppSettings2.getInstance().isCustomFontEnabled()) {
            paint.setTypeface(mediumTypeface);
        }
    }

    public void applyRegularFont(Paint paint) {
        if (paint != null && AppSettings2.getInstance().isCustomFontEnabled()) {
            paint.setTypeface(regularTypeface);
        }
    }

    public void applyMediumFont(TextView textView) {
        if (textView != null && AppSettings2.getInstance().isCustomFontEnabled()) {
            textView.setTypeface(mediumTypeface);
        }
    }

}
