/*
 * Builds the sort menu bar for a self-stock list and keeps it in step with a HomeViewFragment,
 * which holds the current SortMode. Clicks on the two sort headers cycle that mode on the
 * fragment, call its show(), and then updateImage() redraws the arrows, the indicators and the
 * edit/cancel buttons from whatever mode the fragment now reports. mLookface and mTextColor are
 * shared state: changeLookFace sets them, and resetSortView and updateImage read them. Until
 * setHomeViewFragment is called, onClick, updateImage and notifyLastColumnType return without
 * doing anything. The bar also has buttons that open the edit and minute screens and that switch
 * speech playback on or off.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.adapter.HomeViewAdapter.SortMode;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.HomeViewFragment;
import com.android.dazhihui.ui.screen.stock.SelfStockEditScreen;
import com.android.dazhihui.ui.screen.stock.SelfStockMoreMinuteActivity;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ImageUtil;
import com.android.dazhihui.util.SelfStockSpeechManager;
import com.pelnotra.FmPlayManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Registers itself as the click listener for its child buttons, so every click is handled by the
 * one onClick switch on the view id.
 */
public class SelfStockSortMenuLayout extends RelativeLayout implements View.OnClickListener {
	private View mEditSelfstock;
	private View mCancelSort;
	private View mSortZx;
	private View mSortZf;
	private ImageView zx_sort_asc;
	private ImageView zx_sort_desc;
	private ImageView zf_sort_asc;
	private ImageView zf_sort_desc;
	private TextView zx_sort_text;
	private TextView zf_sort_text;
	private TextView edit_selfstock_text;
	private View voice_broadcast;
	private LayoutInflater mInflater;
	/**
	 * Read once when the view is constructed, so resetSortView in initData picks the indicator
	 * icons for the scheme active at that moment; changeLookFace replaces it later.
	 */
	private ColorScheme mLookface = AppSettings2.getInstance().getLookFace();
	/**
	 * Starts as the white-theme color and is overwritten by changeLookFace; updateImage reuses it
	 * as the header text color.
	 */
	private int mTextColor;
	/**
	 * Set only once in initData and never changed, so the cancel icon uses this tint in both
	 * themes.
	 */
	private int mTextSortColor;
	/**
	 * Owns the sort mode and column type this bar reads and writes; it stays null until
	 * setHomeViewFragment is called.
	 */
	private HomeViewFragment mSelfStockFragment;
	/**
	 * The four arrow bitmaps are built once in initData from two source drawables, and
	 * resetSortView and updateImage then only swap them in and out.
	 */
	private Bitmap mSortOrderDESC;
	private Bitmap mSortOrderASC;
	private Bitmap mSortOrderPressDESC;
	private Bitmap mSortOrderPressASC;
	private ImageView more_minte;
	private ImageView edit_selfstock_image;
	private ImageView cancel_sort_image;
	private LinearLayout llZxSort;
	private LinearLayout llZfSort;
	private Context mContext;
	private ImageView iv_zx_sort;
	private ImageView iv_zf_sort;

	public SelfStockSortMenuLayout(Context context) {
		this(context, null);
	}

	public SelfStockSortMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView has to run before initData, because initData attaches listeners to the views
	 * initView looks up and calls resetSortView on them.
	 */
	public SelfStockSortMenuLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initData();
	}

	private void initView(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Inflating with this as the root adds the layout's children directly to this
		// RelativeLayout, which is why findViewById on this works right after.
		mInflater.inflate(R.layout.selfstock_sort_menu_layout, this);
		mCancelSort = findViewById(R.id.cancel_sort);
		edit_selfstock_text = (TextView) findViewById(R.id.edit_selfstock_text);
		more_minte = (ImageView) findViewById(R.id.more_minte);
		cancel_sort_image = (ImageView) findViewById(R.id.cancel_sort_image);
		edit_selfstock_image = (ImageView) findViewById(R.id.edit_selfstock_image);
		mEditSelfstock = findViewById(R.id.edit_selfstock);
		voice_broadcast = findViewById(R.id.voice_broadcast);
		mSortZx = findViewById(R.id.zx_sort);
		mSortZf = findViewById(R.id.zf_sort);
		zx_sort_text = (TextView) findViewById(R.id.zx_sort_text);
		zf_sort_text = (TextView) findViewById(R.id.zf_sort_text);

		zx_sort_asc = (ImageView) findViewById(R.id.zx_sort_asc);
		zf_sort_asc = (ImageView) findViewById(R.id.zf_sort_asc);
		zx_sort_desc = (ImageView) findViewById(R.id.zx_sort_desc);
		zf_sort_desc = (ImageView) findViewById(R.id.zf_sort_desc);
		iv_zx_sort = (ImageView) findViewById(R.id.iv_zx_sort);
		iv_zf_sort = (ImageView) findViewById(R.id.iv_zf_sort);
		llZxSort = (LinearLayout) findViewById(R.id.ll_zx_sort);
		llZfSort = (LinearLayout) findViewById(R.id.ll_zf_sort);
	}

	private void initData() {

		// Each source bitmap is turned a quarter turn each way, +90 degrees for the descending
		// arrow and -90 for the ascending one; createBitmap with a rotating matrix swaps the
		// output size, so a 10x20 source becomes 20x10.
		Bitmap sortMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tbl_arrow_right);
		Matrix sortDescMatrix = new Matrix();
		sortDescMatrix.postRotate(90);
		mSortOrderDESC = Bitmap.createBitmap(sortMap, 0, 0,
				sortMap.getWidth(), sortMap.getHeight(), sortDescMatrix, true);

		Matrix sortAscMatrix = new Matrix();
		sortAscMatrix.postRotate(-90);
		mSortOrderASC = Bitmap.createBitmap(sortMap, 0, 0, sortMap.getWidth(),
				sortMap.getHeight(), sortAscMatrix, true);

		// Same rotation pair applied to the pressed-state source, which gives the highlighted
		// arrows that updateImage shows for the active direction.
		Bitmap pressSortMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tbl_arrow_right_press);
		Matrix pressSortDescMatrix = new Matrix();
		pressSortDescMatrix.postRotate(90);
		mSortOrderPressDESC = Bitmap.createBitmap(pressSortMap, 0, 0,
				pressSortMap.getWidth(), pressSortMap.getHeight(),
				pressSortDescMatrix, true);

		Matrix pressSortAscMatrix = new Matrix();
		pressSortAscMatrix.postRotate(-90);
		mSortOrderPressASC = Bitmap.createBitmap(pressSortMap, 0, 0,
				pressSortMap.getWidth(), pressSortMap.getHeight(),
				pressSortAscMatrix, true);

		more_minte.setOnClickListener(this);
		mEditSelfstock.setOnClickListener(this);
		mCancelSort.setOnClickListener(this);
		// This must come after the four bitmaps are assigned, because resetSortView sets them on
		// the arrow views.
		resetSortView();
		voice_broadcast.setOnClickListener(this);
		mSortZx.setOnClickListener(this);
		mSortZf.setOnClickListener(this);
		mTextColor = getResources().getColor(
				R.color.theme_white_14_color);
		mTextSortColor = getResources().getColor(
				R.color.theme_white_self_stock_line);
		// Tints the cancel icon with mTextSortColor, which is why that color is read just above.
		cancel_sort_image.setImageDrawable(ImageUtil.getFilterDrawable(
				mContext, R.drawable.selfstock_cancel_sort,
				mTextSortColor));
	}

	/**
	 * Returns both sort headers to their unsorted look: unpressed arrows, both arrow groups
	 * hidden, and the default indicator icon. updateImage calls this first in every case, so only
	 * the arrow it presses afterwards shows as active.
	 */
	private void resetSortView() {
		zx_sort_asc.setImageBitmap(mSortOrderASC);
		zf_sort_asc.setImageBitmap(mSortOrderASC);
		zx_sort_desc.setImageBitmap(mSortOrderDESC);
		zf_sort_desc.setImageBitmap(mSortOrderDESC);
		llZxSort.setVisibility(View.GONE);
		llZfSort.setVisibility(View.GONE);
		// Only iv_zf_sort gets its visibility forced here; iv_zx_sort keeps whatever visibility it
		// already has.
		iv_zf_sort.setVisibility(View.VISIBLE);
		if (mLookface == ColorScheme.WHITE) {
			iv_zx_sort
					.setImageResource(R.drawable.theme_white_selfstock_default);
			iv_zf_sort
					.setImageResource(R.drawable.theme_white_selfstock_default);
		} else {
			iv_zx_sort
					.setImageResource(R.drawable.theme_black_selfstock_default);
			iv_zf_sort
					.setImageResource(R.drawable.theme_black_selfstock_default);
		}

	}

	private void setHeaderTextColor(int color) {
		zx_sort_text.setTextColor(color);
		zf_sort_text.setTextColor(color);
	}

	/**
	 * The argument goes to setBackgroundResource, so it is a resource id such as
	 * R.color.transparent, not a color value.
	 */
	private void setHeaderButtonBg(int color) {
		mSortZx.setBackgroundResource(color);
		mSortZf.setBackgroundResource(color);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * A null scheme is ignored. For schemes other than WHITE or BLACK, mLookface and the voice
	 * button still update, but nothing else changes. The null check on edit_selfstock_text only
	 * guards the child-view updates; the bar's own background is set either way.
	 */
	public void changeLookFace(ColorScheme n) {
		if (n != null) {
			mLookface = n;
			// This reads the scheme from AppSettings2 rather than from n, so the voice button
			// follows the stored setting.
			updateVoiceBroadcastUI();
			switch (n) {
			case WHITE:
				if (edit_selfstock_text != null) {
					mTextColor = getResources().getColor(
							R.color.theme_white_14_color);
					edit_selfstock_text.setTextColor(mTextColor);
					// The white theme shows the edit icon untinted, while the black theme tints it
					// with mTextColor.
					edit_selfstock_image.setImageDrawable(ImageUtil
							.getOriginDrawable(mContext,
									R.drawable.selfstock_menu_edit_image));
					mEditSelfstock.setBackgroundResource(R.drawable.theme_white_gridview_selected_bg);
					mCancelSort.setBackgroundResource(R.drawable.theme_white_gridview_selected_bg);
					more_minte.setImageResource(R.drawable.more_minte_white);
					more_minte.setColorFilter(mTextColor);
					setHeaderTextColor(mTextColor);
					cancel_sort_image.setImageDrawable(ImageUtil
							.getFilterDrawable(mContext,
									R.drawable.selfstock_cancel_sort,
									mTextSortColor));
					setHeaderButtonBg(R.color.transparent);
					// Runs after mTextColor is updated, so the header text and the pressed
					// indicators are redrawn with the new theme's color and icons.
					updateImage();
					getResources().getColor(R.color.theme_white_gray_filter);
				}
				setBackgroundResource(R.color.white);
				break;
			case BLACK:
				if (edit_selfstock_text != null) {
					mTextColor = getResources().getColor(
							R.color.theme_black_sortmenu_first);
					edit_selfstock_text.setTextColor(mTextColor);
					edit_selfstock_image.setImageDrawable(ImageUtil
							.getFilterDrawable(mContext,
									R.drawable.selfstock_menu_edit_image,
									mTextColor));
					mEditSelfstock.setBackgroundResource(R.drawable.theme_black_gridview_selected_bg);
					mCancelSort.setBackgroundResource(R.drawable.theme_black_gridview_selected_bg);
					more_minte.setImageResource(R.drawable.more_minte_black);
					more_minte.setColorFilter(mTextColor);
					cancel_sort_image.setImageDrawable(ImageUtil
							.getFilterDrawable(mContext,
									R.drawable.selfstock_cancel_sort_black,
									mTextSortColor));
					setHeaderTextColor(mTextColor);
					setHeaderButtonBg(R.color.transparent);
					updateImage();
				}
				setBackgroundResource(R.color.theme_black_sortmenu_bg_color);
				break;
			default:
				break;
			}
		}
	}

	public void setHomeViewFragment(HomeViewFragment fragment) {
		mSelfStockFragment = fragment;
	}

	/**
	 * When speech is active, the background is expected to be an animation drawable and is
	 * started; otherwise a static closed icon is set. Any scheme other than BLACK gets the white
	 * resources.
	 */
	public void updateVoiceBroadcastUI() {
		if (voice_broadcast != null) {
			ColorScheme cs = AppSettings2.getInstance().getLookFace();
			if (SelfStockSpeechManager.getInstace().isSpeeching()) {
				if (cs == ColorScheme.BLACK) {
					voice_broadcast
							.setBackgroundResource(R.drawable.voice_broadcast_open_anim_black);
				} else {
					voice_broadcast
							.setBackgroundResource(R.drawable.voice_broadcast_open_anim_white);
				}
				AnimationDrawable voicepApDrawable = (AnimationDrawable) voice_broadcast
						.getBackground();
				voicepApDrawable.start();
			} else {
				if (cs == ColorScheme.BLACK) {
					voice_broadcast
							.setBackgroundResource(R.drawable.voice_broadcast_close_black);
				} else {
					voice_broadcast
							.setBackgroundResource(R.drawable.voice_broadcast_close_white);
				}
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The tracking call comes before the guard, so a click is recorded even when no fragment
		// has been attached.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (v == null || mSelfStockFragment == null) {
			return;
		}
		// The mode is read once before the switch, so every branch decides from the state as it
		// was before this click.
		SortMode mode = mSelfStockFragment.getSortMode();

		switch (v.getId()) {
		case R.id.more_minte:
			Functions.statisticsUserAction("", 20381);
			Intent intent =new Intent(mContext,SelfStockMoreMinuteActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.edit_selfstock:
			Functions.statisticsUserAction("", 1177);
			mContext.startActivity(new Intent(mContext,
					SelfStockEditScreen.class));
			break;
		case R.id.cancel_sort:
			// Clears sorting whichever column was active; updateImage then brings back the edit
			// button and hides cancel.
			mSelfStockFragment.setSortMode(SortMode.SORT_MODE_NONE);
			mSelfStockFragment.show();
			updateImage();
			break;
		case R.id.zx_sort:
			// Cycles DESC, then ASC, then NONE. Any other starting mode, including a right-column
			// sort, starts at ZX_DESC. For example, from ZF_DESC three taps give ZX_DESC, then
			// ZX_ASC, then NONE.
			if (mode == SortMode.SORT_MODE_ZX_DESC) {
				mSelfStockFragment.setSortMode(SortMode.SORT_MODE_ZX_ASC);
			} else if (mode == SortMode.SORT_MODE_ZX_ASC) {
				mSelfStockFragment.setSortMode(SortMode.SORT_MODE_NONE);
			} else {
				mSelfStockFragment.setSortMode(SortMode.SORT_MODE_ZX_DESC);
			}
			mSelfStockFragment.show();
			updateImage();
			break;
		case R.id.voice_broadcast:
			Functions.statisticsUserAction("", 20714);
			// Acts as a toggle. Starting speech calls initSpeech with this context first, and the
			// background is refreshed afterwards to show the new state.
			if (SelfStockSpeechManager.getInstace().isSpeeching()) {
				SelfStockSpeechManager.getInstace().stopSpeech();
			} else {
				SelfStockSpeechManager.getInstace().initSpeech(mContext);
				if (FmPlayManager.getInstance().isPlayingOrBuffering()) // 暂停电台播音
				{
					FmPlayManager.getInstance().pausePlayback();
				}
				SelfStockSpeechManager.getInstace().startSpeech();
			}
			updateVoiceBroadcastUI();
			break;
		case R.id.zf_sort:
			// The right column's sort family depends on getLastColumnType: 2 uses the CJL modes, 1
			// the ZD modes, and any other value the ZF modes. Each family runs the same DESC, ASC,
			// NONE cycle.
			if (mSelfStockFragment.getLastColumnType() == 2) {
				if (mode == SortMode.SORT_MODE_CJL_DESC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_CJL_ASC);
				} else if (mode == SortMode.SORT_MODE_CJL_ASC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_NONE);
				} else {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_CJL_DESC);
				}
			} else if (mSelfStockFragment.getLastColumnType() == 1) {
				if (mode == SortMode.SORT_MODE_ZD_DESC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_ZD_ASC);
				} else if (mode == SortMode.SORT_MODE_ZD_ASC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_NONE);
				} else {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_ZD_DESC);
				}
			} else {
				if (mode == SortMode.SORT_MODE_ZF_DESC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_ZF_ASC);
				} else if (mode == SortMode.SORT_MODE_ZF_ASC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_NONE);
				} else {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_ZF_DESC);
				}
			}
			mSelfStockFragment.show();
			updateImage();
			break;
		default:
			break;
		}
	}

	/**
	 * Relabels the right header for the current column type and moves an active right-column sort
	 * into the new family while keeping its direction. For example, ZF_DESC with type 2 becomes
	 * CJL_DESC. NONE and the ZX modes are left as they are, but show() and updateImage() run in
	 * every case.
	 */
	public void notifyLastColumnType() {
		if (mSelfStockFragment != null) {
			SortMode mode = mSelfStockFragment.getSortMode();
			if (mSelfStockFragment.getLastColumnType() == 2) {
				zf_sort_text.setText("成交量");
				if (mode == SortMode.SORT_MODE_ZF_DESC
						|| mode == SortMode.SORT_MODE_ZD_DESC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_CJL_DESC);
				} else if (mode == SortMode.SORT_MODE_ZF_ASC
						|| mode == SortMode.SORT_MODE_ZD_ASC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_CJL_ASC);
				}
			} else if (mSelfStockFragment.getLastColumnType() == 1) {
				zf_sort_text.setText("涨跌额");
				if (mode == SortMode.SORT_MODE_ZF_DESC
						|| mode == SortMode.SORT_MODE_CJL_DESC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_ZD_DESC);
				} else if (mode == SortMode.SORT_MODE_ZF_ASC
						|| mode == SortMode.SORT_MODE_CJL_ASC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_ZD_ASC);
				}
			} else {
				zf_sort_text.setText("涨跌幅");
				if (mode == SortMode.SORT_MODE_CJL_DESC
						|| mode == SortMode.SORT_MODE_ZD_DESC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_ZF_DESC);
				} else if (mode == SortMode.SORT_MODE_CJL_ASC
						|| mode == SortMode.SORT_MODE_ZD_ASC) {
					mSelfStockFragment.setSortMode(SortMode.SORT_MODE_ZF_ASC);
				}
			}
			mSelfStockFragment.show();
			updateImage();
		}
	}

	/**
	 * Maps the fragment's mode onto the bar. Any active sort hides the edit button and shows
	 * cancel, resets the headers, and then presses the one arrow and indicator for that column and
	 * direction.
	 */
	public void updateImage() {
		if (mSelfStockFragment != null) {
			switch (mSelfStockFragment.getSortMode()) {
			case SORT_MODE_ZX_ASC:
				mEditSelfstock.setVisibility(View.GONE);
				mCancelSort.setVisibility(View.VISIBLE);
				resetSortView();
				setHeaderTextColor(mTextColor);
				zx_sort_asc.setImageBitmap(mSortOrderPressASC);
				if (mLookface == ColorScheme.WHITE) {
					iv_zx_sort
							.setImageResource(R.drawable.theme_white_selfstock_up);
				} else {
					iv_zx_sort
							.setImageResource(R.drawable.theme_black_selfstock_up);
				}
				break;
			case SORT_MODE_ZX_DESC:
				mEditSelfstock.setVisibility(View.GONE);
				mCancelSort.setVisibility(View.VISIBLE);
				resetSortView();
				setHeaderTextColor(mTextColor);
				zx_sort_desc.setImageBitmap(mSortOrderPressDESC);
				if (mLookface == ColorScheme.WHITE) {
					iv_zx_sort
							.setImageResource(R.drawable.theme_white_selfstock_down);
				} else {
					iv_zx_sort
							.setImageResource(R.drawable.theme_black_selfstock_down);
				}
				break;
			// The three ascending right-column families share one case because they all draw on
			// the same zf arrow and indicator.
			case SORT_MODE_ZF_ASC:
			case SORT_MODE_CJL_ASC:
			case SORT_MODE_ZD_ASC:
				mEditSelfstock.setVisibility(View.GONE);
				mCancelSort.setVisibility(View.VISIBLE);
				resetSortView();
				setHeaderTextColor(mTextColor);
				zf_sort_asc.setImageBitmap(mSortOrderPressASC);
				if (mLookface == ColorScheme.WHITE) {
					// This overrides the color setHeaderTextColor applied just above, so only the
					// right label gets highlighted; the ZX cases leave the zx label in mTextColor.
					zf_sort_text.setTextColor(getResources().getColor(
							R.color.theme_white_self_stock_line));
					iv_zf_sort
							.setImageResource(R.drawable.theme_white_selfstock_up);
				} else {
					zf_sort_text.setTextColor(getResources().getColor(
							R.color.theme_black_index_top_text));
					iv_zf_sort
							.setImageResource(R.drawable.theme_black_selfstock_up);
				}
				break;
			case SORT_MODE_ZF_DESC:
			case SORT_MODE_CJL_DESC:
			case SORT_MODE_ZD_DESC:
				mEditSelfstock.setVisibility(View.GONE);
				mCancelSort.setVisibility(View.VISIBLE);
				resetSortView();
				setHeaderTextColor(mTextColor);
				zf_sort_desc.setImageBitmap(mSortOrderPressDESC);
				if (mLookface == ColorScheme.WHITE) {
					zf_sort_text.setTextColor(getResources().getColor(
							R.color.theme_white_self_stock_line));
					iv_zf_sort
							.setImageResource(R.drawable.theme_white_selfstock_down);
				} else {
					zf_sort_text.setTextColor(getResources().getColor(
							R.color.theme_black_index_top_text));
					iv_zf_sort
							.setImageResource(R.drawable.theme_black_selfstock_down);
				}
				break;
			case SORT_MODE_NONE:
				mEditSelfstock.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE, so the cancel button still takes up its space while
				// sorting is off.
				mCancelSort.setVisibility(View.INVISIBLE);
				resetSortView();
				setHeaderTextColor(mTextColor);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Exposes the voice button so callers can reach it directly, for example to position something
	 * relative to it.
	 */
	public View getVoice_broadcast() {
		return voice_broadcast;
	}

}
