/*
 * A bottom bar and an expandable detail panel that show and control the audio item held by
 * FmPlayManager. updatePlayState pulls the current item and the MusicPlayer state into titles,
 * cover image, times and button images. While playing, it starts seekbarUpdateRunnable, which
 * polls the player position every 100 ms on mMusicHandler and, once playback stops, calls
 * updatePlayState again. Clicks toggle playback, open the share popup or swap between the bar and
 * the detail panel. The detail panel's ViewFlow pages through the cover and the item's HTML text.
 */
package com.pelnotra.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.JustifyTextView;
import com.android.dazhihui.ui.widget.MarqueeTextView;
import com.android.dazhihui.ui.widget.SharePopup;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.BitmapManager;
import com.android.dazhihui.util.StringUtils;
import com.pelnotra.FmPlayManager;
import com.pelnotra.MusicPlayer;
import com.pelnotra.bean.FmNoticeVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.avsdk.CircularImageButton;

import java.util.concurrent.TimeUnit;

/**
 * FM播放器UI
 */
public class FMPlayBottomLayout extends RelativeLayout implements View.OnClickListener{

	private Context mContext;

	/**
	 * Created on the thread that builds the view, so the posted seek bar updates run on that
	 * thread; all polling goes through this one handler so it can be cancelled in one place.
	 */
	private Handler mMusicHandler = new Handler(); 
	private ButtonCircleProgressBar mPlayBt;//播放按钮
	private FmNoticeVo.FMNoticeItem musicVo ;//音频详情
	private MarqueeTextView bottom_title,title_text_top;
	private TextView name_text_top;
	private CircleFlowIndicator circleflowindicator;
	private CircleImageView bottom_image;//音频图片
	private Animation mRotateAnimation;//旋转动画
	private TextView mSeekTimeText;//已经播放的时间
	private SeekBar mSeekBar;//播放进度
	private TextView mTotalTimeText;//总时间
	private View fm_detail_layout;
	private View fm_bottom_left_layout;
	private View fm_bottom_layout;
	private ImageView play_bt,previous_bt,next_bt;
	private View share_image,share_image_top;
	private ImageView shouqi_image;
	private ViewFlow mViewFlow;
	private ViewFlowAdapter mViewFlowAdapter;
	/**
	 * Compressed copy of the last successfully loaded cover, passed to the share popup; null while
	 * a new cover is loading or when the item has no image.
	 */
	private Bitmap mBitmap;
	private Activity mActivity;
	private SharePopup sharePopupWindow;
	/**
	 * URL that mBitmap was loaded from, compared in updatePlayState to skip reloading the same
	 * cover.
	 */
	private String mBitmapUrl;

	public FMPlayBottomLayout(Context context) {
		this(context, null);
	}

	public FMPlayBottomLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FMPlayBottomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}
	
	/**
	 * Needed before sharing works: the share clicks do nothing while this is null, since
	 * SharePopup is built from an Activity.
	 */
	public void setActivity(Activity mActivity){
		this.mActivity = mActivity;
	}

	/**
	 * 初始化view
	 */
	private void init(){
		LayoutInflater.from(mContext).inflate(R.layout.fm_bottom_layout, this);
		mPlayBt = (ButtonCircleProgressBar) findViewById(R.id.bottom_play_bt);//播放按钮
		mPlayBt.setOnClickListener(this);
		fm_detail_layout = findViewById(R.id.fm_detail_layout);
		fm_bottom_layout = findViewById(R.id.fm_bottom_layout);
		fm_bottom_left_layout = findViewById(R.id.fm_bottom_left_layout);
		fm_bottom_left_layout.setOnClickListener(this);
		play_bt = (ImageView) findViewById(R.id.play_bt);//播放按钮
		play_bt.setOnClickListener(this);
		previous_bt = (ImageView) findViewById(R.id.previous_bt);//上一首播放按钮
		previous_bt.setOnClickListener(this);
		next_bt = (ImageView) findViewById(R.id.next_bt);//下一首播放按钮
		next_bt.setOnClickListener(this);
		share_image = findViewById(R.id.bottom_share);//底部分享
		share_image.setOnClickListener(this);
		share_image_top = findViewById(R.id.share_image_top);//展开后的分享
		share_image_top.setOnClickListener(this);
		shouqi_image = (ImageView) findViewById(R.id.shouqi_image);//收起图片按钮
		shouqi_image.setOnClickListener(this);
		bottom_image = (CircleImageView) findViewById(R.id.bottom_image);//内容图片
		bottom_title = (MarqueeTextView) findViewById(R.id.bottom_title);//底部标题
		title_text_top = (MarqueeTextView) findViewById(R.id.title_text_top);//展开状态的标题
		name_text_top = (TextView) findViewById(R.id.name_text_top);//展开状态的讲师
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);//viewflow轮播
		mViewFlowAdapter = new ViewFlowAdapter();
		mViewFlow.setAdapter(mViewFlowAdapter);
		circleflowindicator = (CircleFlowIndicator) findViewById(R.id.circleflowindicator);
		mViewFlow.setFlowIndicator(circleflowindicator);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		// seekBarChangeListener is a field initializer, and field initializers run before the
		// constructor body calls init, so it is already set here.
		mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		// A full turn about the view's centre every 5000 ms, repeated without end; the linear
		// interpolator keeps the speed constant so the spinning cover does not pause at each
		// restart.
		mRotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setDuration(5000);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lir = new LinearInterpolator();
		mRotateAnimation.setInterpolator(lir);
		mSeekTimeText = (TextView) findViewById(R.id.seek_time_text);//已经播放的时间
		mTotalTimeText = (TextView) findViewById(R.id.total_time_text);//总时间
		// Empty URIs and failed loads both fall back to the same placeholder; results are cached
		// in memory and on disk so re-showing the same cover does not refetch it.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.fm_bottom_image_bg)
		.showImageOnFail(R.drawable.fm_bottom_image_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		// Runs before updatePlayState below, which makes the first displayImage call.
		ImageLoaderManager.getInstance().initImageLoader();
		updatePlayState();
	}
	private DisplayImageOptions options;

	/**
	 * 设置播放状态
	 */
	public void updatePlayState(){
		// The item is read from the manager each time; the layout only caches it in musicVo for
		// click handling and the adapter.
		musicVo = FmPlayManager.getInstance().getCurrentItem();
		if (musicVo != null) {
			if(musicVo.title!=null){
				bottom_title.setText(Html.fromHtml(musicVo.title));
				title_text_top.setText(Html.fromHtml(musicVo.title));
			}
			if(musicVo.name!=null){
				name_text_top.setText("音频讲师："+musicVo.name);
			}
			// A new load starts only when the URL differs from the last successful one. Both cache
			// fields are cleared first, so a share during loading sends no bitmap instead of the
			// previous item's.
			if (musicVo.img != null && !musicVo.img.equals(mBitmapUrl)) {//设置图片
				mBitmap = null;
				mBitmapUrl = null;
				ImageLoader.getInstance().displayImage(musicVo.img, bottom_image,options,new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(loadedImage!=null){
							mBitmapUrl = imageUri;
							mBitmap = BitmapManager.compressBitmap(loadedImage, 32);
						}
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
			}else{
				// An item with no image shows the placeholder; the image already loaded for the
				// item is left in place.
				if (musicVo.img == null) {
					mBitmap = null;
					mBitmapUrl = null;
				}
				if(TextUtils.isEmpty(mBitmapUrl)){
					bottom_image.setImageResource(R.drawable.fm_bottom_image_bg);
				}
			}
			// Playing: the player duration becomes the seek bar maximum and the progress button
			// total, button status is 1, and polling starts after 100 ms.
			if (MusicPlayer.isPlaying()) {// 修改播放图片
				mTotalTimeText.setText(getFmTimeString(MusicPlayer.getDuration()));
				mSeekBar.setMax(MusicPlayer.getDuration());
				mPlayBt.setmTotalProgress(MusicPlayer.getDuration());
				mPlayBt.setStatus(1);
				play_bt.setImageResource(R.drawable.fm_detail_pause_bt);
				mMusicHandler.postDelayed(seekbarUpdateRunnable, 100);
				bottom_image.startAnimation(mRotateAnimation);
			} else {
				bottom_image.clearAnimation();
				play_bt.setImageResource(R.drawable.fm_detail_play_bt);
				mPlayBt.setStatus(2);
				 // Not playing: button status 2. The displayed duration falls back to realDuration
				 // scaled by 1000, e.g. realDuration 90 gives 90000 ms, shown as "01:30"; if both
				 // are 0 the text is "00:00".
				 int duration = MusicPlayer.getDuration();
		            if (duration==0) {
		            	duration = musicVo.realDuration * 1000;
		            }
		            if(duration != 0){
		            	mTotalTimeText.setText(getFmTimeString(duration));
		            }else{
		            	mTotalTimeText.setText("00:00");
		            }
			}
		} else {
			// No current item: status 0 and no rotation, while the titles keep whatever text they
			// last had.
			bottom_image.clearAnimation();
			play_bt.setImageResource(R.drawable.fm_detail_play_bt);
			mPlayBt.setStatus(0);
		}

	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the 100 ms polling so it does not keep running against a view that is no longer
		// shown.
		mMusicHandler.removeCallbacks(seekbarUpdateRunnable);
	}


	/**
	 * 播放条更新
	 */
	public Runnable seekbarUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				int pos = MusicPlayer.getPosition();
				mSeekBar.setProgress(pos);
				mSeekTimeText.setText(getFmTimeString(pos));
				mPlayBt.setProgress(pos);
				if(MusicPlayer.isPlaying()){
					mMusicHandler.postDelayed(seekbarUpdateRunnable, 100);
				}else{
					updatePlayState();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 播放条拉动事件
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seek) {
			mMusicHandler.removeCallbacks(seekbarUpdateRunnable);
			MusicPlayer.seekTo(seek.getProgress());
			mSeekTimeText.setText(getFmTimeString(MusicPlayer.getPosition()));
			mMusicHandler.postDelayed(seekbarUpdateRunnable, 100);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mMusicHandler.removeCallbacks(seekbarUpdateRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The fromUser check matters: setProgress called by the polling tick also lands here,
			// and without it each tick would seek the player back to the position it just read.
			if(fromUser){
				MusicPlayer.seekTo(progress);
				mMusicHandler.removeCallbacks(seekbarUpdateRunnable);
				mSeekTimeText.setText(getFmTimeString(MusicPlayer.getPosition()));
				mMusicHandler.postDelayed(seekbarUpdateRunnable, 100);
			}
		}
	};

	//播放时间显示format
	private String getFmTimeString(long millis) {
		long minute = TimeUnit.MILLISECONDS.toMinutes(millis);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minute);
		return String.format("%02d:%02d", minute, seconds);
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bottom_play_bt://播放按钮
		case R.id.play_bt://展开详情播放按钮
			// Both play buttons share this branch. Nothing changes if there is no current item;
			// otherwise it pauses when playing, or plays musicVo.
			if (musicVo != null) {
				if (MusicPlayer.isPlaying()) {
					FmPlayManager.getInstance().pausePlayback();
				} else {
					FmPlayManager.getInstance().playItem(musicVo);
				}
			}
			break;
		case R.id.bottom_share://底部分享按钮
		case R.id.share_image_top://展开后的分享按钮
			if(mActivity!=null){
				showSharePopWindow();
			}
			break;
		case R.id.fm_bottom_left_layout://底部打开播放器
			// The detail panel opens only when an item exists, and always on the cover page.
			if(musicVo!=null){
				fm_detail_layout.setVisibility(View.VISIBLE);
				fm_bottom_layout.setVisibility(View.GONE);
				mViewFlow.setSelection(0);
			}
			break;
		case R.id.shouqi_image://收起播放器
			fm_detail_layout.setVisibility(View.GONE);
			fm_bottom_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示分享窗口
	 */
	public void showSharePopWindow(){
		// The popup is built on first use and reused. Title and content are stripped of HTML, and
		// the share link is formatted from the item id.
		if(musicVo!=null){
			if (sharePopupWindow == null) {
				sharePopupWindow = new SharePopup(mActivity);
			}
			String title = musicVo.title;
			String content = musicVo.content;
			String url = String.format(NetworkConfig.FM_SHARE_URL_FORMAT,musicVo.id);
			sharePopupWindow.show2(StringUtils.getStringFromHtml(title), StringUtils.getStringFromHtml(content), musicVo.img, mBitmap, url, 2,String.valueOf(musicVo.id));
		}
	}
	
	/**
	 * 播放详情适配器
	 */
	public  class ViewFlowAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(position == 0){
				RelativeLayout rl = new RelativeLayout(getContext());
				CircularImageButton cicb = new CircularImageButton(getContext());
				cicb.setClickable(false);
				cicb.setBackgroundResource(R.drawable.fm_circle_image_bg);
				// The same dip20 value serves as the cover padding and, multiplied by four, as the
				// side margin in the width below.
				int mLeftRightPadding = getResources().getDimensionPixelOffset(R.dimen.dip20);
				cicb.setPadding(mLeftRightPadding, mLeftRightPadding, mLeftRightPadding, mLeftRightPadding);
				if(musicVo!=null&&musicVo.img!=null){
					ImageLoaderManager.getInstance().displayImage(musicVo.img, cicb, R.drawable.fm_bottom_image_bg);
				}else{
					cicb.setImageResource(R.drawable.fm_bottom_image_bg);
				}
				cicb.setMask(20.0f);
				// Before the ViewFlow is laid out its width is 0, so the dip300 size is used;
				// after that the cover is a square of the flow width minus four paddings, e.g.
				// 1080 - 4 × 60 = 840 px.
				int mCircleWidth = getResources().getDimensionPixelOffset(R.dimen.dip300);
				if(mViewFlow.getWidth()!=0){
					mCircleWidth = mViewFlow.getWidth() - mLeftRightPadding*4;
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mCircleWidth, mCircleWidth);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.addView(cicb, lp);
				// Tapping the cover page calls snapToScreen(true); tapping the text page below
				// calls it with false.
				rl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						mViewFlow.snapToScreen(true);
					}
				});
				return rl;
			}else if(position==1){
				RelativeLayout rl = new RelativeLayout(getContext());
				JustifyTextView jtv = new JustifyTextView(getContext());
				int padingTopBottom = getResources().getDimensionPixelOffset(R.dimen.dip5);
				jtv.setTextColor(Color.WHITE);
				jtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				if(musicVo != null && musicVo.content!=null){
					// The content HTML is turned into spans; LinkMovementMethod and setClickable
					// let links in it respond to taps.
					SpannableStringBuilder spanbuilder = HtmlTextViewUtil.mansgeHtml(getContext(), musicVo.content, null);
					jtv.setMovementMethod(LinkMovementMethod.getInstance());
					jtv.setClickable(true);
					jtv.setText(spanbuilder);
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// Side margins are twice the dip5 value, top and bottom margins once it.
				lp.leftMargin = lp.rightMargin = padingTopBottom*2;
				lp.topMargin = padingTopBottom;
				lp.bottomMargin = padingTopBottom;
				rl.addView(jtv, lp);
				rl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						mViewFlow.snapToScreen(false);
					}
				});
				return rl;
			}else{
				return null;
			}
		}
	}
}
