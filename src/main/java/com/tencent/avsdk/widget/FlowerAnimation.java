/*
 * A horizontal layout that shows a gift picture with a caption, grows it from nothing to full size
 * over five seconds, then hides itself and runs the caller's callback. start chooses the picture:
 * the bundled flower drawable for any gift whose type is not 12, or else the first dynamic image
 * loaded through DzhLruCache. If the image list is missing or the load fails, the animation is
 * skipped and the callback runs at once. cancel hides and resets the view, and it is also what
 * runs when the animation ends.
 */
package com.tencent.avsdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import pl.droidsonroids.gif.GifImageView;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.tencent.im.bean.GiftVo;

import java.util.HashMap;

public class FlowerAnimation extends LinearLayout {

	TextView flowerText;
	GifImageView flowerView;

	/**
	 * Picture chosen by start, read by startAnimation and cleared by cancel.
	 */
	Drawable bitmapFlower;

	private boolean isShowAnimation = false;

	public FlowerAnimation(Context context) {
		this(context, null);
	}


	public FlowerAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public FlowerAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init();
	}
	
	private void  init(){
		setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		// Hidden until startAnimation makes it visible.
		setVisibility(GONE);
		LayoutInflater.from(getContext()).inflate(R.layout.flower_animation_layout, this,true);

		flowerText = (TextView) findViewById(R.id.flower_text);
		flowerView = (GifImageView) findViewById(R.id.flower_view);
	}
	
	public void cancel(){
		flowerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		bitmapFlower = null;
		setVisibility(GONE);
		clearAnimation();
	}

	public void start(final GiftVo.Gift selectItem, final String text, final Runnable callback){
		if(selectItem.getType() != 12){
			bitmapFlower = getResources().getDrawable(R.drawable.xianhua_da);
			startAnimation(text, callback);
			return ;
		}
		// A null or empty image list still runs the callback, so callers waiting on it are not
		// left hanging.
		if(selectItem.getDyImg() == null || selectItem.getDyImg().length < 1){
			if(callback != null){
				callback.run();
			}
			return ;
		}
		DzhLruCache.getInstance(getContext()).loadImages(new DzhLruCache.CompleteCallback() {
			@Override
			public void complete(boolean failed, HashMap<String, Bitmap> imageMaps) {
				if(failed){
					if(callback != null){
						callback.run();
					}
					return ;
				}
				// The first image path is the key for its bitmap in the loaded map.
				bitmapFlower = new BitmapDrawable(imageMaps.get(selectItem.getDyImg()[0]));
				startAnimation(text, callback);
			}
		}, selectItem.getDyImg());

	}

	private void startAnimation(final String text, final Runnable callback) {
		setVisibility(VISIBLE);
		flowerText.setText(text);
		flowerView.setBackgroundDrawable(bitmapFlower);
		int  width = getResources().getDimensionPixelSize(R.dimen.dip200);
		int height = getResources().getDimensionPixelSize(R.dimen.dip250);
		// Both axes scale from 0 to 1 over 5000 ms, so the view grows from its pivot to full size.
		ObjectAnimator propertyValuesHolder = ObjectAnimator.ofFloat(this,"scaleX",0,1.0f);
		propertyValuesHolder.setDuration(5000);
		propertyValuesHolder.start();
		ObjectAnimator propertyValuesHolder2 = ObjectAnimator.ofFloat(this,"scaleY",0,1.0f);
		propertyValuesHolder2.setDuration(5000);
		propertyValuesHolder2.start();
		AnimatorSet set = new AnimatorSet();
		set.play(propertyValuesHolder).with(propertyValuesHolder2);

		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				FlowerAnimation.this.cancel();
				if(callback != null){
					callback.run();
				}
			}
		});
		set.start();
	}
}
