package com.welnonia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The user level badge of the fans and lock screens: the same badge as {@link ChatListLevelView}.
 */
public class LevelView extends ChatListLevelView {

    public LevelView(Context context) {
        super(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
