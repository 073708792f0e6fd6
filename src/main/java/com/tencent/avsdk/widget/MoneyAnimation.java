/*
 * Plays a staged gift animation inside a horizontal LinearLayout. The public start picks four
 * drawables: gifts of type 16 load them through DzhLruCache from the gift's dyImg keys, and other
 * gifts use bundled resources. The private start then drops zhuan and le from above, then drops
 * qian, and fades eight image views in (moneyAnimation) and back out (moneyEnd) in a staggered
 * order. The last animation's end listener calls cancel, which hides the layout and releases the
 * drawables, and then runs the caller's Runnable. The four drawable fields must be set before
 * reset runs, because reset applies them as backgrounds.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.tencent.im.bean.GiftVo;

import java.util.HashMap;

public class MoneyAnimation extends LinearLayout {

	/**
	 * Both XML constructors run init; the one-argument constructor reaches this one with null
	 * attrs.
	 */
	public MoneyAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MoneyAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MoneyAnimation(Context context) {
		this(context, null);
	}
	
	private TextView textView;
	View zhuan, le, qian, imageView1, imageView2, imageView3, imageView4,
			imageView5, imageView6, imageView7, imageView8;

	/**
	 * Inflating with attachToRoot true makes the layout's views children of this LinearLayout, so
	 * the findViewById calls below can resolve them. The widget starts GONE until the private
	 * start shows it.
	 */
	private void init() {
		setOrientation(HORIZONTAL);
		setVisibility(View.GONE);
		LayoutInflater.from(getContext()).inflate(
				R.layout.money_animation_layout, this, true);
		textView = (TextView) findViewById(R.id.carText);
		zhuan = findViewById(R.id.zhuan);
		le = findViewById(R.id.le);
		qian = findViewById(R.id.qian);
		imageView1 = findViewById(R.id.imageView1);
		imageView2 = findViewById(R.id.imageView2);
		imageView3 = findViewById(R.id.imageView3);
		imageView4 = findViewById(R.id.imageView4);
		imageView5 = findViewById(R.id.imageView5);
		imageView6 = findViewById(R.id.imageView6);
		imageView7 = findViewById(R.id.imageView7);
		imageView8 = findViewById(R.id.imageView8);
	}

	/**
	 * Set true by the private start and false by cancel.
	 */
	private boolean isShowAnimation = false;

	/**
	 * Counts calls to the private start since the last cancel; cancel sets it back to 0.
	 */
	private int showNumber = 0;

	/**
	 * Returns every animated view to its hidden state with the current drawable fields as
	 * backgrounds. It must run after those fields are assigned, or the backgrounds are set to
	 * null.
	 */
	public void reset() {
		zhuan.setVisibility(View.INVISIBLE);
		qian.setVisibility(View.INVISIBLE);
		le.setVisibility(View.INVISIBLE);
		imageView1.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		imageView3.setVisibility(View.INVISIBLE);
		imageView4.setVisibility(View.INVISIBLE);
		imageView5.setVisibility(View.INVISIBLE);
		imageView6.setVisibility(View.INVISIBLE);
		imageView7.setVisibility(View.INVISIBLE);
		imageView8.setVisibility(View.INVISIBLE);
		zhuan.setBackgroundDrawable(bitmapzhuan);
		qian.setBackgroundDrawable(bitmapqian);
		le.setBackgroundDrawable(bitmaple);
		imageView1.setBackgroundDrawable(bitmapmoney);
		imageView2.setBackgroundDrawable(bitmapmoney);
		imageView3.setBackgroundDrawable(bitmapmoney);
		imageView4.setBackgroundDrawable(bitmapmoney);
		imageView5.setBackgroundDrawable(bitmapmoney);
		imageView6.setBackgroundDrawable(bitmapmoney);
		imageView7.setBackgroundDrawable(bitmapmoney);
		imageView8.setBackgroundDrawable(bitmapmoney);
		// The negative dip50 margins pull zhuan and le past their anchors; the delayed runnable in
		// the private start sets both margins back to 0.
		int dip50 = getResources().getDimensionPixelSize(R.dimen.dip50);
		// zhuan and le must sit in a RelativeLayout, or this cast throws ClassCastException.
		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) zhuan
				.getLayoutParams();
		laParams.rightMargin = -dip50;
		zhuan.setLayoutParams(laParams);
		RelativeLayout.LayoutParams laParams2 = (RelativeLayout.LayoutParams) le
				.getLayoutParams();
		laParams2.leftMargin = -dip50;
		le.setLayoutParams(laParams2);
	}

	/**
	 * Tears the animation down. It fades the eight images to alpha 0, clears the backgrounds,
	 * drops the drawable references and hides the widget.
	 */
	public void cancel() {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(imageView1, "alpha",
				0f);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageView2, "alpha",
				0f);
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(imageView3, "alpha",
				0f);
		ObjectAnimator animator4 = ObjectAnimator.ofFloat(imageView4, "alpha",
				0f);
		ObjectAnimator animator5 = ObjectAnimator.ofFloat(imageView5, "alpha",
				0f);
		ObjectAnimator animator6 = ObjectAnimator.ofFloat(imageView6, "alpha",
				0f);
		ObjectAnimator animator7 = ObjectAnimator.ofFloat(imageView7, "alpha",
				0f);
		ObjectAnimator animator8 = ObjectAnimator.ofFloat(imageView8, "alpha",
				0f);
		set.playTogether(animator1, animator2, animator3, animator4, animator5,
				animator6, animator7, animator8);
		// The single-value ofFloat animates from each view's current alpha, so the 10 ms fade is
		// effectively an instant hide.
		set.setDuration(10);
		set.start();
		isShowAnimation = false;
		showNumber = 0;

		// One empty BitmapDrawable is shared by all eleven views, so no view keeps a reference to
		// the loaded bitmaps.
		BitmapDrawable bitmapDrawable = new BitmapDrawable();
		zhuan.setBackgroundDrawable(bitmapDrawable);
		qian.setBackgroundDrawable(bitmapDrawable);
		le.setBackgroundDrawable(bitmapDrawable);
		imageView1.setBackgroundDrawable(bitmapDrawable);
		imageView2.setBackgroundDrawable(bitmapDrawable);
		imageView3.setBackgroundDrawable(bitmapDrawable);
		imageView4.setBackgroundDrawable(bitmapDrawable);
		imageView5.setBackgroundDrawable(bitmapDrawable);
		imageView6.setBackgroundDrawable(bitmapDrawable);
		imageView7.setBackgroundDrawable(bitmapDrawable);
		imageView8.setBackgroundDrawable(bitmapDrawable);
		// After this line reset would apply null backgrounds, so a new run must go through the
		// public start, which assigns these fields again.
		bitmapzhuan = null;
		bitmapqian = null;
		bitmaple = null;
		bitmapmoney = null;
		setVisibility(View.GONE);
		clearAnimation();
	}
	
	

	/**
	 * Fades the eight images out from the alpha levels moneyAnimation left them at, so no view
	 * jumps in brightness.
	 */
	public void moneyEnd(final Runnable runnable) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator animator1 = ObjectAnimator
				.ofFloat(imageView1, "alpha", 0.6f, 0.0f).setDuration(1000);
		ObjectAnimator animator2 = ObjectAnimator
				.ofFloat(imageView2, "alpha", 1f, 0.0f).setDuration(1000);
		ObjectAnimator animator3 = ObjectAnimator
				.ofFloat(imageView3, "alpha", 1f, 0.0f).setDuration(1000);
		ObjectAnimator animator4 = ObjectAnimator
				.ofFloat(imageView4, "alpha", 0.4f, 0.0f).setDuration(1000);
		ObjectAnimator animator5 = ObjectAnimator
				.ofFloat(imageView5, "alpha", 0.3f, 0.0f).setDuration(1000);
		ObjectAnimator animator6 = ObjectAnimator
				.ofFloat(imageView6, "alpha", 0.2f, 0.0f).setDuration(1000);
		ObjectAnimator animator7 = ObjectAnimator
				.ofFloat(imageView7, "alpha", 0.4f, 0.0f).setDuration(1000);
		ObjectAnimator animator8 = ObjectAnimator
				.ofFloat(imageView8, "alpha", 0.5f, 0.0f).setDuration(1000);
		// This uses the same stagger as moneyAnimation, with start offsets of 0, 600, 1200, 1800,
		// 2400, 3000, 3600 and 4000 ms and 1000 ms fades. For example, imageView7 fades from 4000
		// to 5000 ms, so the set ends at 5000 ms.
		animator1.setStartDelay(0);
		animator4.setStartDelay(600);
		animator3.setStartDelay(1200);
		animator5.setStartDelay(1800);
		animator8.setStartDelay(2400);
		animator2.setStartDelay(3000);
		animator6.setStartDelay(3600);
		animator7.setStartDelay(4000);
		set.playTogether(animator1, animator2, animator3, animator4, animator5,
				animator6, animator7, animator8);

		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// cancel runs first, so by the time the callback runs the widget is already GONE
				// and the drawables are released.
				cancel();
				if (runnable != null) {
					runnable.run();
				}
			};
		});
		set.start();
	}

	/**
	 * Fades the eight images in to uneven peak alphas (0.6, 1, 1, 0.4, 0.3, 0.2, 0.4, 0.5). When
	 * the set ends, it hands the same Runnable on to moneyEnd.
	 */
	public void moneyAnimation(final Runnable runnable) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator animator1 = ObjectAnimator
				.ofFloat(imageView1, "alpha", 0.0f, 0.6f).setDuration(1000);
		ObjectAnimator animator2 = ObjectAnimator
				.ofFloat(imageView2, "alpha", 0.0f, 1f).setDuration(1000);
		ObjectAnimator animator3 = ObjectAnimator
				.ofFloat(imageView3, "alpha", 0.0f, 1f).setDuration(1000);
		ObjectAnimator animator4 = ObjectAnimator
				.ofFloat(imageView4, "alpha", 0.0f, 0.4f).setDuration(1000);
		ObjectAnimator animator5 = ObjectAnimator
				.ofFloat(imageView5, "alpha", 0.0f, 0.3f).setDuration(1000);
		ObjectAnimator animator6 = ObjectAnimator
				.ofFloat(imageView6, "alpha", 0.0f, 0.2f).setDuration(1000);
		ObjectAnimator animator7 = ObjectAnimator
				.ofFloat(imageView7, "alpha", 0.0f, 0.4f).setDuration(1000);
		ObjectAnimator animator8 = ObjectAnimator
				.ofFloat(imageView8, "alpha", 0.0f, 0.5f).setDuration(1000);
		animator1.setStartDelay(0);
		animator4.setStartDelay(600);
		animator3.setStartDelay(1200);
		animator5.setStartDelay(1800);
		animator8.setStartDelay(2400);
		animator2.setStartDelay(3000);
		animator6.setStartDelay(3600);
		animator7.setStartDelay(4000);
		set.playTogether(animator1, animator2, animator3, animator4, animator5,
				animator6, animator7, animator8);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				moneyEnd(runnable);
			};
		});
		// The images were left INVISIBLE by reset, so they must be made visible here or the alpha
		// animation would not show.
		imageView1.setVisibility(View.VISIBLE);
		imageView2.setVisibility(View.VISIBLE);
		imageView3.setVisibility(View.VISIBLE);
		imageView4.setVisibility(View.VISIBLE);
		imageView5.setVisibility(View.VISIBLE);
		imageView6.setVisibility(View.VISIBLE);
		imageView7.setVisibility(View.VISIBLE);
		imageView8.setVisibility(View.VISIBLE);
		set.start();
	}

	/**
	 * These are assigned by the public start and applied by reset, and cancel sets them to null.
	 */
	Drawable bitmapzhuan, bitmapqian, bitmaple, bitmapmoney;

	/**
	 * Entry point. selectItem must be non-null because getType is read at once. Every path either
	 * shows the animation or runs runnable straight away.
	 */
	public void start(final GiftVo.Gift selectItem, final String text, final Runnable runnable) {
		if (selectItem.getType() == 16) {
			// A type-16 gift needs at least four image keys. With fewer, or with a null array,
			// nothing is shown and the callback runs immediately.
			if (selectItem.getDyImg()==null || selectItem.getDyImg().length<4) {
				if (runnable != null) {
					runnable.run();
				}
				return;
			}
			// The load is asynchronous, so the animation starts from complete(). If loading fails,
			// runnable runs instead.
			DzhLruCache.getInstance(getContext()).loadImages(
					new DzhLruCache.CompleteCallback() {
						@Override
						public void complete(boolean isError, HashMap<String, Bitmap> map) {
							if (!isError) {
								// Keys 0 to 3 map in order to zhuan, qian, le and the shared image
								// used for all eight image views.
								bitmapzhuan = new BitmapDrawable(
										map.get(selectItem
												.getDyImg()[0]));
								bitmapqian = new BitmapDrawable(
										map.get(selectItem
												.getDyImg()[1]));
								bitmaple = new BitmapDrawable(
										map.get(selectItem
												.getDyImg()[2]));
								bitmapmoney = new BitmapDrawable(
										map.get(selectItem
												.getDyImg()[3]));
								MoneyAnimation.this.start(text, runnable);
							} else {
								if (runnable != null) {
									runnable.run();
								}
							}
						}
					}, selectItem.getDyImg());
		} else {
			// Non-type-16 gifts use these bundled drawables and start at once.
			bitmapzhuan = getResources().getDrawable(R.drawable.zhuan);
			bitmapqian = getResources().getDrawable(R.drawable.qian);
			bitmaple = getResources().getDrawable(R.drawable.le);
			bitmapmoney = getResources().getDrawable(R.drawable.money);
			start(text, runnable);
		}
	}
	
	/**
	 * Runs the drop stage. A worked timeline: zhuan and le fall from 0 to 1000 ms, qian falls from
	 * 1000 to 3000 ms, the margins reset at 1500 ms, the fade-in runs from 3000 to 8000 ms, and
	 * the fade-out runs from 8000 to 13000 ms, after which cancel and the runnable run.
	 */
	private void start(String text, final Runnable runnable) {
		isShowAnimation = true;
		showNumber++;
		reset();
		setVisibility(View.VISIBLE);
		textView.setText(text);
		// Each piece starts dip200 pixels above its laid-out position and animates translationY
		// back to 0.
		int dip200 = getResources().getDimensionPixelSize(R.dimen.dip200);
		ObjectAnimator zhuanAnimator = ObjectAnimator
				.ofFloat(zhuan, "translationY", -dip200, 0f).setDuration(1000);
		zhuanAnimator.setInterpolator(new AccelerateInterpolator());
		final ObjectAnimator leAnimator = ObjectAnimator
				.ofFloat(le, "translationY", -dip200, 0f).setDuration(1000);
		leAnimator.setInterpolator(new AccelerateInterpolator());
		final ObjectAnimator animator_qian = ObjectAnimator
				.ofFloat(qian, "translationY", -dip200, 0f).setDuration(2000);
		animator_qian.setInterpolator(new OvershootInterpolator());
		animator_qian.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				moneyAnimation(runnable);
			}
		});
		// qian only appears and starts falling once le has landed, so the three drops happen in
		// sequence rather than together.
		leAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				qian.setVisibility(View.VISIBLE);
				animator_qian.start();
				// The margin reset is posted 500 ms after le lands, partway through qian's 2000 ms
				// overshoot drop.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) zhuan
								.getLayoutParams();
						laParams.rightMargin = 0;
						zhuan.setLayoutParams(laParams);
						RelativeLayout.LayoutParams laParams2 = (RelativeLayout.LayoutParams) le
								.getLayoutParams();
						laParams2.leftMargin = 0;
						le.setLayoutParams(laParams2);
					}
				}, 500);
			};
		});
		// Both animators are started together with the same 1000 ms duration and interpolator, so
		// zhuan and le land at the same time.
		zhuan.setVisibility(View.VISIBLE);
		zhuanAnimator.start();
		le.setVisibility(View.VISIBLE);
		leAnimator.start();
	}

}
