/*
 * Adds loading-panel, back-key and menu handling on top of BoxTestCase, using the loadingPanel,
 * loadTextView and icon views it reads but does not declare. showLoading fills the panel from a
 * Program's title and base64 icon and then makes it visible. hideLoading hides both the panel and
 * the titlebar2 view. setBackVisiable changes no view; it only records in canBack whether back
 * navigation is allowed.
 */
package com.ralviro.sdk.core;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.utils.Utils;

public abstract class BoxUIControl extends BoxTestCase {

    @Override
    public boolean canBack() {
        return canBack;
    }

    @Override
    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    /**
     * Defaults to true, so back navigation stays allowed until setBackVisiable or setCanBack turns
     * it off.
     */
    private boolean canBack = true;

    @Override
    public void menuClose() {
        // The page side is told the menu dot is hidden before the task moves back; passing false
        // means the task only moves when this activity is the task root.
        getBoxMsgToH5().dotHide();
        moveTaskToBack(false);
    }

    @Override
    public void showLoading(String from, Program program) {

        // With a null program the panel keeps whatever title and icon it last showed and is only
        // made visible.
        if(program!=null) {
            if (loadTextView != null) {
                LogWriter.D("showLoading-----"+program.getTitle());
                loadTextView.setText(program.getTitle());
            }
            // An empty icon string falls back to the bundled miniprogram_icon drawable.
            if(!Utils.isEmpty(program.getIcon())){
                Bitmap bitmap = Utils.base64ToBitmap(program.getIcon());
                icon.setImageBitmap(bitmap);
            }else{
                icon.setImageResource(R.drawable.miniprogram_icon);

            }
        }

        LogWriter.D(from+"|show loadingPanel");
        loadingPanel.setVisibility(View.VISIBLE);
    }



    @Override
    public void hideLoading() {
        hideLoading("");
    }

    @Override
    public void hideLoading(String from) {
        LogWriter.D(from+"|show hideLoading");
        loadingPanel.setVisibility(View.GONE);

        // titlebar2 is looked up on every call and hidden along with the panel.
        View titlebar2  = findViewById(R.id.titlebar2);
        titlebar2.setVisibility(View.GONE);
    }

    @Override
    public void setBackVisiable(int visiable) {
        // Any value other than View.VISIBLE, such as INVISIBLE or GONE, disables back navigation.
        if(visiable==View.VISIBLE){
            setCanBack(true);
        }else{
            setCanBack(false);
        }

    }


    public interface AnmiListener{
        void onDraw(ValueAnimator valueAnimator);
    }

    /**
     * Animates between two ARGB colour ints over duration milliseconds and hands each frame to the
     * listener, which reads the current colour from the animator.
     */
    private void anmi(int start, int end, int duration, String easing, AnmiListener anmiListener){
        ArgbEvaluator evaluator  = new ArgbEvaluator();
        ValueAnimator valueAnimator = ValueAnimator.ofObject(evaluator, start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                anmiListener.onDraw(animation);
            }
        });
        valueAnimator.setDuration(duration);



        // easeInOut and any unmatched name set no interpolator, so ValueAnimator's default
        // accelerate-decelerate curve applies.
        switch (easing) {
            case "linear":
                valueAnimator.setInterpolator(new LinearInterpolator());
                break;
            case "easeIn":
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                break;
            case "easeOut":
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                break;
            case "easeInOut":
                break;
        }
        valueAnimator.start();
    }

}
