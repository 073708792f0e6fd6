/*
 * Builds a title bar from views made in code, each 48dp high, and sets them up again from a title
 * object on each refresh. A screen's HeaderCallback fills that object in create or refresh.
 * refresh then splits its style value into four nibbles, one each for the left, title, more and
 * right slots. Each nibble sets that slot's content and visibility, and getTitle hands the header
 * back. Slot clicks reach onClick, which routes them by view tag to a popup list or grid, then to
 * the object's listeners, and last to the listener set from outside. changeLookFace swaps the skin
 * drawables and colours and runs refresh again with no callback.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

/**
 * 标题栏控件: a left button, a title (text, logo, popup list or two lines), a "more" button and a
 * right button. The screen describes it in a {@link TitleConfig} filled by
 * {@link HeaderCallback#createTitleObj}; the style bits choose what each slot shows, and clicks
 * on the slots are reported with their tag (LEFT_ID, TITLE_ID, MORE_ID, RIGHT_ID).
 */
public class DzhHeader extends RelativeLayout implements View.OnClickListener {

	/**
	 * These values are the view tags that onClick reads. The more text and the right text share
	 * their tags with the image slots beside them.
	 */
	public static final int LEFT_ID = 0x0000;
	public static final int TITLE_ID = 0x0001;
	public static final int MORE_ID = 0x0002;
	public static final int RIGHT_ID = 0x0003;

	/** 左: bits 0x00f */
	public static final int LEFT_NONE = 0x1;
	public static final int LEFT_TEXT = 0x2;
	public static final int LEFT_IMAGE = 0x4;
	public static final int LEFT_BACK = 0x8;
	/** 标题: bits 0x0f0 */
	public static final int TITLE_LOGO = 0x10;
	public static final int TITLE_STRING = 0x20;
	/**
	 * Title values are whole nibble codes, not single bits. 0x30 is TITLE_LOGO | TITLE_STRING, so
	 * joining those two gives TITLE_SWITCH_BTN, and refresh hides the title.
	 */
	public static final int TITLE_SWITCH_BTN = 0x30;
	public static final int TITLE_BTN = 0x40;
	public static final int TITLE_BTN_CENTER = 0x60;
	public static final int TITLE_DOUBLE_STRING = 0x70;
	/** 更多: bits 0xf00 */
	public static final int MORE_NONE = 0x100;
	public static final int MORE_POP_MENU = 0x200;
	public static final int MORE_TEXT = 0x400;
	public static final int MORE_IMAGE = 0x800;
	/** 右: bits 0xf000 */
	public static final int RIGHT_NONE = 0x1000;
	public static final int RIGHT_IMGAE = 0x2000;
	public static final int RIGHT_TEXT = 0x4000;

	/**
	 * 标题栏按钮点击事件监听器; returns true when the click is handled.
	 */
	public interface OnChildClickListener {
		/**
		 * A false return lets onClick pass the click on to the header's own outside listener.
		 */
		boolean OnChildClick(View view);
	}

	public interface OnHeaderButtonClickListener extends OnChildClickListener {
	}

	/**
	 * 标题栏对象的创建者. Screens fill the title object in whichever of the createTitleObj forms
	 * they declare; the header calls the most specific one, which hands on to the others.
	 */
	public interface HeaderCallback {
		/**
		 * The header passes a TitleObject, so Java calls the TitleObject form. Each default form
		 * casts and hands on to the next, down to the TitleConfig form. An override at any level
		 * is reached, and the levels below it run only if the override calls them.
		 */
		default void createTitleObj(Context context, TitleConfig config) {
		}

		default void createTitleObj(Context context, TitleObj obj) {
			createTitleObj(context, (TitleConfig) obj);
		}

		default void createTitleObj(Context context, TitleObject obj) {
			createTitleObj(context, (TitleObj) obj);
		}

		/** 刷新完成后交回标题栏 */
		void getTitle(DzhHeader header);
	}

	public interface HeaderTitleProvider extends HeaderCallback {
	}

	public interface OnHeaderCallback extends HeaderCallback {
	}

	public interface TitleCreator extends HeaderCallback {
	}

	/**
	 * 标题栏对象. The style bits, the listener and the right-hand values are written by the
	 * screens under several names; each group is read as one value.
	 */
	public static class TitleConfig {
		/**
		 * style() reads these fields as one value: the first non-zero one in declaration order.
		 * For example, style 0 and flags 0x28 give 0x28.
		 */
		public int style;
		public int flags;
		public int type;
		public int titleFlags;
		public int headerStyle;
		public int titleType;
		public int mode;
		public int rightMode;
		public int id;
		public int titleId;
		public int height;
		public int code;

		public String title;
		public String subTitle;
		public String leftText;
		public String rightText;
		public String rightButtonText;
		public boolean enabled = true;

		/**
		 * listener() takes the first non-null of these, leaving out rightClickListener, which
		 * onClick handles apart for RIGHT_ID.
		 */
		public OnChildClickListener listener;
		public OnChildClickListener childClickListener;
		public OnChildClickListener onChildClickListener;
		public OnChildClickListener clickListener;
		public OnChildClickListener rightClickListener;
		public OnChildClickListener callback;
		public OnChildClickListener onClickCallback;
		public OnChildClickListener clickCallback;
		public OnChildClickListener activity;
		public OnChildClickListener host;

		public Drawable rightIcon;
		public Drawable rightDrawable;
		public Drawable rightImage;
		public Drawable icon;
		public Drawable refreshIcon;

		/** 标题弹出列表 */
		public BaseAdapter adapter;
		public AdapterView.OnItemClickListener itemClickListener;
		/** 更多弹出菜单 */
		public BaseAdapter popAdapter;
		public AdapterView.OnItemClickListener popItemClickListener;

		int style() {
			int[] all = {style, flags, type, titleFlags, headerStyle, titleType, mode, rightMode, id, titleId, height, code};
			for (int s : all) {
				if (s != 0) return s;
			}
			return 0;
		}

		OnChildClickListener listener() {
			OnChildClickListener[] all = {listener, childClickListener, onChildClickListener, clickListener, callback,
					onClickCallback, clickCallback, activity, host};
			for (OnChildClickListener l : all) {
				if (l != null) return l;
			}
			return null;
		}

		/**
		 * Used by both MORE_TEXT and RIGHT_TEXT. Falling back to subTitle means a double-line
		 * subtitle can also label those buttons.
		 */
		String rightText() {
			if (rightText != null) return rightText;
			if (rightButtonText != null) return rightButtonText;
			return subTitle;
		}

		/**
		 * Returns null when all four are null. refresh then shows the skin's search icon.
		 */
		Drawable rightDrawable() {
			if (rightIcon != null) return rightIcon;
			if (rightDrawable != null) return rightDrawable;
			if (rightImage != null) return rightImage;
			return icon;
		}
	}

	public static class TitleObj extends TitleConfig {
	}

	public static class TitleObject extends TitleObj {
	}

	private WriteableImageView mLeft;
	private WriteableImageView mTitle;
	private WriteableImageView mMore;
	private WriteableImageView mRight;
	private TextView mMoreText;
	private TextView mRightText;
	private LinearLayout mRightLayout;
	private ProgressBar mProgress;
	private ProgressBar mMoreProgress;

	/**
	 * Stays null until create or refresh builds it. Both setTitle forms write to it only when it
	 * exists.
	 */
	private TitleObject obj;
	private int mLeftStyle;
	private int mTitleStyle;
	private int mMoreStyle;
	private int mRightStyle;
	/**
	 * One-shot flag: showProgress reads it and then clears it.
	 */
	private boolean moreRefresh;
	private int mTextColor = Color.WHITE;

	private OnChildClickListener mListener;
	private OnChildClickListener mSubListener;

	/**
	 * refresh reads these when it sets a slot. A change made through changeLookFace or
	 * setLeftDrawable shows on the next refresh, or at once where those methods set the view
	 * themselves.
	 */
	private Drawable mLeftBackDrawable;
	private Drawable mLeftDrawable;
	private Drawable mMoreDrawable;
	private Drawable mRefreshDrawable;
	private Drawable mSearchDrawable;

	/**
	 * One popup serves both the title list and the more grid. Each show sets its content view
	 * first.
	 */
	private PopupWindow mPopupWindow;
	private LinearLayout mListRoot;
	private ListView mListView;
	private LinearLayout mGridRoot;
	private GridView mGridView;

	public DzhHeader(Context context) {
		this(context, null);
	}

	public DzhHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DzhHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Truncates toward zero. 48dp at density 2.0 gives 96px, and at 1.5 gives 72px.
	 */
	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		int h = dp(48);
		mLeft = new WriteableImageView(context);
		mLeft.setId(R.id.head_left);
		mLeft.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams lp = new LayoutParams(dp(60), h);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(mLeft, lp);

		mTitle = new WriteableImageView(context);
		mTitle.setScaleType(ImageView.ScaleType.CENTER);
		lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
		// The title fills the bar between 60dp margins, matching the left slot's 60dp width, so
		// its centred text stays centred on the bar.
		lp.leftMargin = dp(60);
		lp.rightMargin = dp(60);
		lp.addRule(CENTER_IN_PARENT);
		addView(mTitle, lp);

		mRightLayout = new LinearLayout(context);
		mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
		mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
		lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(mRightLayout, lp);

		// The right group lays out left to right: spinner, more spinner, more button, more text,
		// right button, right text.
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(GONE);
		mRightLayout.addView(mProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		mMoreProgress = new ProgressBar(context);
		mMoreProgress.setVisibility(GONE);
		mRightLayout.addView(mMoreProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		mMore = new WriteableImageView(context);
		mMore.setScaleType(ImageView.ScaleType.CENTER);
		mRightLayout.addView(mMore, new LinearLayout.LayoutParams(dp(44), h));
		mMoreText = new TextView(context);
		mMoreText.setTextColor(Color.WHITE);
		mMoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mMoreText.setVisibility(GONE);
		mRightLayout.addView(mMoreText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRight = new WriteableImageView(context);
		mRight.setScaleType(ImageView.ScaleType.CENTER);
		mRightLayout.addView(mRight, new LinearLayout.LayoutParams(dp(50), h));
		mRightText = new TextView(context);
		mRightText.setTextColor(Color.WHITE);
		mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mRightText.setGravity(Gravity.CENTER);
		mRightText.setPadding(dp(8), dp(4), dp(8), dp(4));
		mRightText.setVisibility(GONE);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tlp.rightMargin = dp(10);
		mRightLayout.addView(mRightText, tlp);

		// onClick routes only by these tags. A view without an Integer tag is ignored.
		mLeft.setTag(LEFT_ID);
		mTitle.setTag(TITLE_ID);
		mMore.setTag(MORE_ID);
		mMoreText.setTag(MORE_ID);
		mRight.setTag(RIGHT_ID);
		mRightText.setTag(RIGHT_ID);
		mLeft.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mMoreText.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mRightText.setOnClickListener(this);

		mTitle.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));
		mLeft.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smaller));
		mMore.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smaller));
		mRight.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smaller));

		mLeftBackDrawable = getResources().getDrawable(R.drawable.back_arrow_black);
		mLeftDrawable = getResources().getDrawable(R.drawable.back_arrow);
		mMoreDrawable = getResources().getDrawable(R.drawable.icon_operation);
		mRefreshDrawable = getResources().getDrawable(R.drawable.icon_refresh_black);
		mSearchDrawable = getResources().getDrawable(R.drawable.icon_black_search);

		mPopupWindow = new FixedPopupWindow(context);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListRoot = (LinearLayout) inflate(context, R.layout.ui_popup_list, null);
		mListView = (ListView) mListRoot.findViewById(R.id.lv_popup);
		mGridRoot = (LinearLayout) inflate(context, R.layout.ui_popup_grid, null);
		mGridView = (GridView) mGridRoot.findViewById(R.id.gv_popup);

		// The starting background is the same one changeLookFace uses for the BLACK scheme.
		setBackgroundResource(R.color.theme_black_header_bg);
	}

	/** 只有返回键和标题的标题栏：返回键关闭screen，颜色随皮肤。 */
	public static DzhHeader backTitle(final Activity screen, final String title, ColorScheme scheme) {
		DzhHeader header = new DzhHeader(screen);
		header.create(screen, new HeaderCallback() {
			@Override
			public void createTitleObj(Context context, TitleConfig config) {
				// This is 0x28: the left nibble 0x8 shows the back arrow, the title nibble 0x20
				// shows the text, and the more and right slots stay hidden.
				config.style = LEFT_BACK | TITLE_STRING;
				config.title = title;
				// Returns true for every tag, so a listener set later with
				// setOnHeaderButtonClickListener never gets a click from this header.
				config.listener = v -> {
					if (Integer.valueOf(LEFT_ID).equals(v.getTag())) {
						screen.finish();
					}
					return true;
				};
			}

			@Override
			public void getTitle(DzhHeader dzhHeader) {
			}
		});
		// Runs after create, so its refresh without a callback swaps in the scheme's back and
		// search drawables.
		header.changeLookFace(scheme);
		return header;
	}

	public void setOnHeaderButtonClickListener(OnChildClickListener listener) {
		mListener = listener;
	}

	public TitleObject getTitleObj() {
		return obj;
	}

	/**
	 * 创建: a fresh title object is filled by the callback and shown.
	 */
	public void create(Context context, HeaderCallback callback) {
		// A new object drops any values left by an earlier configuration. refresh, by contrast,
		// lets the callback overwrite the existing object.
		obj = new TitleObject();
		refresh(context, callback, false);
	}

	/**
	 * 更新标题栏. With a null callback the current title object is shown again as it stands.
	 */
	public void refresh(Context context, HeaderCallback callback, boolean isInited) {
		if (obj == null) obj = new TitleObject();
		if (context != null && callback != null) {
			// Both context and callback must be non-null. Otherwise the object is shown again as
			// it stands.
			callback.createTitleObj(context, obj);
		}
		int style = obj.style();

		// Values outside LEFT_TEXT, LEFT_IMAGE and LEFT_BACK, LEFT_NONE and 0 included, hide the
		// left slot.
		mLeftStyle = style & 0x00f;
		switch (mLeftStyle) {
			case LEFT_TEXT:
				mLeft.setVisibility(VISIBLE);
				mLeft.setImageDrawable(null);
				// Without leftText, the string resource back is shown.
				mLeft.setText(obj.leftText != null ? obj.leftText : getResources().getString(R.string.back), 0);
				break;
			case LEFT_IMAGE:
				mLeft.setVisibility(VISIBLE);
				mLeft.clearText();
				mLeft.setImageDrawable(mLeftDrawable);
				break;
			case LEFT_BACK:
				mLeft.setVisibility(VISIBLE);
				mLeft.clearText();
				mLeft.setImageDrawable(mLeftBackDrawable);
				break;
			default:
				mLeft.setVisibility(GONE);
				break;
		}

		mTitleStyle = style & 0x0f0;
		// Shown again on every refresh, because TITLE_SWITCH_BTN sets it INVISIBLE.
		mTitle.setVisibility(VISIBLE);
		switch (mTitleStyle) {
			case TITLE_BTN:
			case TITLE_BTN_CENTER:
				mTitle.setImageDrawable(null);
				mTitle.setText(obj.title, HuiXinWriteableImageView.FLAG_ARROW);
				break;
			case TITLE_STRING:
				mTitle.setImageDrawable(null);
				mTitle.setText(obj.title, 0);
				break;
			case TITLE_DOUBLE_STRING:
				mTitle.setImageDrawable(null);
				mTitle.setTexts(false, obj.title, obj.subTitle);
				break;
			case TITLE_SWITCH_BTN:
				mTitle.setVisibility(INVISIBLE);
				break;
			// TITLE_LOGO, 0 and codes with no name land here. Only the text is set, and only when
			// title is non-null.
			default:
				mTitle.clearText();
				if (obj.title != null) {
					mTitle.setText(obj.title, 0);
				}
				break;
		}
		mTitle.setClickable(obj.enabled);
		if (mTitleStyle == TITLE_BTN || mTitleStyle == TITLE_BTN_CENTER) {
			// A null adapter leaves any list set on an earlier refresh in place.
			if (obj.adapter != null) mListView.setAdapter(obj.adapter);
		}

		mMoreStyle = style & 0x0f00;
		// Hidden on every refresh, so a setMoreText caption must be set again after it.
		mMoreText.setVisibility(GONE);
		switch (mMoreStyle) {
			case MORE_IMAGE:
				mMore.setVisibility(VISIBLE);
				mMore.clearText();
				mMore.setImageDrawable(obj.refreshIcon != null ? obj.refreshIcon : mRefreshDrawable);
				break;
			case MORE_TEXT:
				mMore.setVisibility(VISIBLE);
				mMore.setImageDrawable(null);
				mMore.setText(obj.rightText(), 0);
				break;
			case MORE_POP_MENU:
				mMore.setVisibility(VISIBLE);
				mMore.clearText();
				// The grid icon appears only with both adapter and item listener. Otherwise the
				// refresh icon shows.
				if (obj.popAdapter != null && obj.popItemClickListener != null) {
					mGridView.setAdapter(obj.popAdapter);
					mMore.setImageDrawable(mMoreDrawable);
				} else {
					mMore.setImageDrawable(mRefreshDrawable);
				}
				break;
			default:
				mMore.setVisibility(GONE);
				break;
		}

		mRightStyle = style & 0xf000;
		switch (mRightStyle) {
			case RIGHT_TEXT:
				mRight.setVisibility(VISIBLE);
				mRight.setImageDrawable(null);
				mRight.setText(obj.rightText(), 0);
				break;
			case RIGHT_IMGAE:
				mRight.setVisibility(VISIBLE);
				mRight.clearText();
				Drawable d = obj.rightDrawable();
				mRight.setImageDrawable(d == null ? mSearchDrawable : d);
				break;
			default:
				mRight.setVisibility(GONE);
				break;
		}

		// When the object has no general listener, rightClickListener becomes the sub listener and
		// so gets clicks from every slot.
		mSubListener = obj.listener();
		if (obj.rightClickListener != null && mSubListener == null) {
			mSubListener = obj.rightClickListener;
		}
		// Runs only after all slots are set, so the callback sees the finished header.
		if (callback != null) callback.getTitle(this);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (!(tag instanceof Integer)) return;
		int id = (Integer) tag;
		boolean handled;
		// The routes are tried in order. A more tap with grid items opens the grid. A title tap in
		// button style with list items opens the list. A right tap goes to a separate right
		// listener. Everything else goes to the sub listener.
		if (id == MORE_ID && mMoreStyle == MORE_POP_MENU && mGridView.getAdapter() != null && mGridView.getCount() > 0) {
			showMorePop(v);
			handled = true;
		} else if (id == TITLE_ID && (mTitleStyle == TITLE_BTN || mTitleStyle == TITLE_BTN_CENTER)
				&& mListView.getAdapter() != null && mListView.getCount() > 0) {
			showTitlePop();
			handled = true;
		} else if (id == RIGHT_ID && obj != null && obj.rightClickListener != null && obj.rightClickListener != mSubListener) {
			handled = obj.rightClickListener.OnChildClick(v);
		} else {
			handled = mSubListener != null && mSubListener.OnChildClick(v);
		}
		// 未被处理时交给外部监听器
		if (!handled && mListener != null) {
			mListener.OnChildClick(v);
		}
	}

	private void showMorePop(View anchor) {
		// The shared popup may still show the other content, so it is closed before being filled
		// again.
		if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
		// Read at show time, so a listener changed by a later refresh applies from the next
		// opening.
		final AdapterView.OnItemClickListener l = obj.popItemClickListener;
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupWindow.dismiss();
				if (l != null) l.onItemClick(parent, view, position, id);
			}
		});
		mPopupWindow.setContentView(mGridRoot);
		mPopupWindow.showAsDropDown(anchor, 0, 0);
	}

	private void showTitlePop() {
		if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
		final AdapterView.OnItemClickListener l = obj.itemClickListener;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupWindow.dismiss();
				if (l != null) l.onItemClick(parent, view, position, id);
			}
		});
		mPopupWindow.setContentView(mListRoot);
		// Anchored to the whole header with horizontal centring, while the more grid drops below
		// the more button.
		mPopupWindow.showAsDropDown(this, 0, 0, Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * The refresh flag is used once: if set, the spinner takes the place of the more button.
	 */
	public void showProgress() {
		// With the flag set, the more spinner takes the more button's place. Otherwise the
		// separate spinner appears.
		if (moreRefresh) {
			mMoreProgress.setVisibility(VISIBLE);
			mMore.setVisibility(GONE);
		} else {
			mProgress.setVisibility(VISIBLE);
		}
		moreRefresh = false;
	}

	public void hideProgress() {
		// The more button returns only if its spinner was the one showing.
		if (mMoreProgress.getVisibility() == VISIBLE) {
			mMore.setVisibility(VISIBLE);
		}
		mMoreProgress.setVisibility(GONE);
		mProgress.setVisibility(GONE);
	}

	public void setMoreRefresh(boolean b) {
		moreRefresh = b;
	}

	public void changeLookFace(ColorScheme value) {
		// Other schemes keep the current background and drawables but still apply mTextColor and
		// refresh.
		if (value == ColorScheme.WHITE) {
			setBackgroundResource(R.drawable.bg_blue_gradient);
			mLeftBackDrawable = getResources().getDrawable(R.drawable.back_down_black);
			mRefreshDrawable = getResources().getDrawable(R.drawable.icon_refresh_white);
			mSearchDrawable = getResources().getDrawable(R.drawable.icon_white_search);
			mTextColor = Color.BLACK;
		} else if (value == ColorScheme.BLACK) {
			setBackgroundResource(R.color.theme_black_header_bg);
			mLeftBackDrawable = getResources().getDrawable(R.drawable.back_arrow_black);
			mRefreshDrawable = getResources().getDrawable(R.drawable.icon_refresh_black);
			mSearchDrawable = getResources().getDrawable(R.drawable.icon_black_search);
			mTextColor = Color.WHITE;
		}
		applyTextColor();
		// A refresh without a callback places the new drawables into the current slots.
		if (obj != null) refresh(getContext(), null, false);
	}

	private void applyTextColor() {
		// Turns pixels into sp by truncation. For example, 36px at scaledDensity 2 gives 18.
		int sp = (int) (getResources().getDimensionPixelSize(R.dimen.font_medium) / getResources().getDisplayMetrics().scaledDensity);
		mTitle.setTextColor(mTextColor, sp);
		mLeft.setTextColor(mTextColor, 14);
		mMore.setTextColor(mTextColor, 14);
		mRight.setTextColor(mTextColor, 14);
		mMoreText.setTextColor(mTextColor);
	}

	public void setTitle(String title) {
		mTitle.setText(title, 0);
		// Stored in the object so a later refresh keeps this title.
		if (obj != null) obj.title = title;
	}

	public void setTitle(String title, boolean showArrow) {
		mTitle.setText(title, showArrow ? HuiXinWriteableImageView.FLAG_ARROW : 0);
		if (obj != null) obj.title = title;
	}

	public void setTitleColor(int color) {
		// changeLookFace sets mTextColor again for WHITE and BLACK, so this colour lasts only
		// until such a switch.
		mTextColor = color;
		mTitle.setTextColor(color, (int) (getResources().getDimensionPixelSize(R.dimen.font_medium) / getResources().getDisplayMetrics().scaledDensity));
	}

	public void setLeftDrawable(Drawable drawable) {
		// Both left drawables are replaced, but changeLookFace later overwrites the back drawable
		// with its scheme's own.
		mLeftBackDrawable = drawable;
		mLeftDrawable = drawable;
		if (mLeftStyle == LEFT_BACK || mLeftStyle == LEFT_IMAGE) {
			mLeft.setImageDrawable(drawable);
		}
	}

	public void setDZHBackgroundColor(int resID) {
		setBackgroundColor(getResources().getColor(resID));
	}

	/** The right setters act only in the matching right style. */
	public void setRightText(String text) {
		if (mRightStyle == RIGHT_TEXT) {
			// Not written to the object, so the next refresh puts back obj.rightText().
			mRight.setText(text, 0);
		}
	}

	public void setRightColor(int color) {
		mRight.setTextColor(color, 14);
		mRightText.setTextColor(color);
	}

	/**
	 * 右侧文字按钮: the text replaces the right button and reports its clicks as RIGHT_ID.
	 */
	public void setRightMoreText(String text) {
		// refresh sets the right button again by style but never hides this text.
		mRight.setVisibility(GONE);
		mRightText.setText(text);
		mRightText.setVisibility(VISIBLE);
	}

	public void setRightMoreTextClickable(boolean clickable) {
		mRightText.setEnabled(clickable);
		mRightText.setClickable(clickable);
	}

	public void setRightTextBackGroudAndTextColor(int backgroundResId, int textColor) {
		mRightText.setBackgroundResource(backgroundResId);
		mRightText.setTextColor(textColor);
	}

	/** A caption beside the right icon; the icon and the caption are one click target. */
	public void setRightTextTag(String text) {
		mRightText.setText(text);
		// The 10sp size stays on this view and also applies to any later setRightMoreText.
		mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		mRightText.setVisibility(VISIBLE);
	}

	/** A caption beside the more button; both report clicks as MORE_ID. */
	public void setMoreText(String text) {
		// Cleared by the next refresh, which hides mMoreText.
		mMoreText.setText(text);
		mMoreText.setVisibility(VISIBLE);
	}
}
