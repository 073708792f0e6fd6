/*
 * Builds a looping frame animation from numbered drawable resources and shows it as a view's
 * background. The empty AnimationDrawable is attached at once. Frames are looked up on
 * MethodExecutor, then view.post adds them on the UI thread and starts the animation if it is not
 * already running.
 */
package com.ralviro.sdk.core.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.ralviro.sdk.core.task.MethodExecutor;

public class AnimiUtils {
    static Handler handler = new Handler();

    public static void startAnim(Context context, View view, String resName, int from, int to, int duration) {
        AnimationDrawable anim = new AnimationDrawable();
        anim.setOneShot(false);
        view.setBackground(anim);
        // Frames are loaded off the main thread and added on it after the drawable is already
        // attached as the background.
        MethodExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // When from is greater than to, the array is empty and no frames are added.
                final Drawable[] frames = new Drawable[Math.max(0, to - from + 1)];
                for (int i = from; i <= to; i++) {
                    String filename = null;
                    int resID = 0;
                    // Indexes 0 to 9 get four zeros and the rest get three, so with resName spin,
                    // frame 7 is spin00007 and frame 42 is spin00042; names share one width only
                    // for 0 to 99.
                    if (i >= 0 && i <= 9) {
                        filename = resName + "0000" + i;
                        resID = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
                    } else {
                        filename = resName + "000" + i;
                        resID = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
                    }
                    Drawable drawable = context.getResources().getDrawable(resID);
                    frames[i - from] = drawable;
                }

                view.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Drawable frame : frames) {
                            anim.addFrame(frame, duration);
                        }
                        if (!anim.isRunning()) {
                            anim.start();
                        }
                    }
                });

            }
        });

    }
}
