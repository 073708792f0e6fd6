/*
 * Shows a user's level as a badge image plus the level number in a bold asset font, or hides
 * itself when no level is given. setLevel is the single entry point, and init calls it with "-1",
 * so a new view is visible and shows -1 with whatever logo LevelConfigManager returns for that
 * value.
 */
package com.welnonia.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.welnonia.utils.LevelConfigManager;

import pl.droidsonroids.gif.GifImageView;

public class ChatListLevelView extends RelativeLayout {

    private int level = -1;
    public View mRootView;
    public GifImageView levelImage;
    public TextView levelText;
    private ColorDrawable mColorDrawable;


    public ChatListLevelView(Context context) {
        this(context, null);
    }

    public ChatListLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // A fully transparent drawable, colour 0, used to clear the badge when no logo URL exists,
        // so a reused view does not keep an earlier image.
        mColorDrawable = new ColorDrawable(0);
        LayoutInflater.from(getContext()).inflate(R.layout.chat_list_level_layout, this, true);
        mRootView = findViewById(R.id.root_view);
        levelImage = (GifImageView) findViewById(R.id.user_level_image);
        levelText = (TextView) findViewById(R.id.level_text);
        levelText.getPaint().setFakeBoldText(true);

        // The font is loaded from assets again for each instance.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/eurostib.ttf");
        levelText.setTypeface(typeFace);
        setLevel("-1", 1);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(String levelValue,int type) {
        // Resetting first means an unparsable value shows -1 rather than the previous level: "abc"
        // displays "-1", while an empty or null value hides the whole view.
        level = -1;
        if (!TextUtils.isEmpty(levelValue)) {
            try {
                level = Integer.parseInt(levelValue);
            } catch (Exception e) { e.printStackTrace();
            }
            mRootView.setVisibility(View.VISIBLE);
            // type is passed through unchanged and, together with the parsed level, selects the
            // logo.
            String vipLogo = LevelConfigManager.getInstance().getVipLogo(level,type);
            if (!TextUtils.isEmpty(vipLogo)) {
                DzhLruCache.getInstance(getContext()).displayImage(vipLogo, levelImage);
            } else {
                levelImage.setImageDrawable(mColorDrawable);
            }
            levelText.setText(String.valueOf(level));
        } else {
            mRootView.setVisibility(View.GONE);
        }
    }


}
