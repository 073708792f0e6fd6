/*
 * A configurable title bar view. It inflates one fixed layout with a left button, a center title,
 * a "more" button, a right button and several extra slots, then shows or hides them according to a
 * packed integer style. Callers implement TitleCreator: create() or refresh() asks it to fill a
 * TitleObjects holder, decodes the style one nibble at a time for the left, title, more, right and
 * fifth slots, applies the texts, drawables and adapters, and finally hands the header back
 * through getTitle. Taps on the tagged children all arrive in onClick. Depending on the current
 * style, onClick opens the title list popup, the grid menu popup or the account dialog; otherwise
 * it offers the tap to the TitleObjects listener and then to the outside listener. Both popups
 * share one FixedPopupWindow, so showing one dismisses the other.
 */
package com.tencent.im.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.domain.TradeAccountVo;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.model.stock.adapter.PopupListAdpater;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HuiXinWriteableImageView;
import com.android.dazhihui.ui.widget.ScrollButton;
import com.android.dazhihui.ui.widget.SwitchButton;
import com.android.dazhihui.util.Functions;
import com.android.statusbar.widget.StatusBarHeightView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.model.UserProfileCustomCertVo;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.TradeController;

/**
 * 标题栏控件
 */
public class HuiXinHeader extends RelativeLayout implements View.OnClickListener {

	private HuiXinWriteableImageView mTitle;
	private HuiXinWriteableImageView mMore;
	private TextView mMortText;
	private TextView mRightText;
	private HuiXinWriteableImageView mLeft;
	private HuiXinWriteableImageView mRight;
	private HuiXinWriteableImageView mQian;
	private ScrollButton mScroll;
	private SwitchButton mSwitchButton;
	private TextView mTvLiving;
	private View mMoreViewLayout;
	private View group_right;
	public LinearLayout mLlDoubleTitleAndRightImage;
	public HuiXinWriteableImageView mDoubleText1;
	private LinearLayout mLlDoubleString;
	private LinearLayout mLlTag;
	private TextView tv_group_vip_string;
	private RelativeLayout ll_group;
	private ImageView iv_group_tag;
	private ImageView mIvTitleRightImage;
	private ImageView mIvSpeaker;
	private ImageView mIvMute;

	private ImageView mDecisionRed;

	/**
	 * moreView and mMoreViewLayout are looked up by the same id in init, so they are the same view
	 * under two names.
	 */
	private View moreView;
	private ProgressBar moreProgress;
	/**
	 * Container of the right button and its text. setGroupRightView toggles it against
	 * group_right, and setRightTextTag/setRightMidTextTag turn it into a single tap target.
	 */
	private View rightView;

	public ImageView getTitleRight() {
		return mIvTitleRightImage;
	}

	private ProgressBar mProgress;

	/**
	 * Both are stored at the end of init; mContext is the context used by setTagInfo to create its
	 * tag views.
	 */
	AttributeSet mAttrs;
	Context mContext;

	/**
	 * 左按钮
	 */
	public static final int LEFT_ID = 0x0000;
	/**
	 * 标题
	 */
	public static final int TITLE_ID = 0x0001;
	/**
	 * The *_ID constants are the Integer tags put on child views in init and compared for equality
	 * in onClick. They are never masked, unlike the style constants below.
	 */
	public static final int QIAN_ID = 0x0004;
	/**
	 * 决策文字
	 */
	public static final int DECISION_ID = 0x0005;
	/**
	 * 右图标位
	 */
	public static final int TITLE_RIGHT_IMAGE_ID = 0x0006;
	/**
	 * 标题正在直播中
	 */
	public static final int TITLE_LIVING = 0x0007;

	/**
	 * 标题话筒静音
	 */
	public static final int TITLE_MUTE = 0x000b;

	/**
	 * 标题小喇叭
	 */
	public static final int TITLE_SPEAKER = 0x0008;
	/**
	 * 群组标题icon
	 */
	public static final int TITLE_GROUP = 0x0009;
	/**
	 * 更多文字
	 */
	public static final int MORE_ID = 0x0002;
	/**
	 * 更多文字后面小图标
	 */
	public static final int MINUTE_ID = 0x000a;
	/**
	 * 右侧文字位
	 */
	public static final int RIGHT_ID = 0x0003;
	/**
	 * 右图片
	 */
	public static final int RIGHT_IMGAE = 0x2000;

	/**
	 * 右文字
	 */
	public static final int RIGHT_TEXT = 0x4000;

	/**
	 * 右无位
	 */
	public static final int RIGHT_NONE = 0x1000;

	/**
	 * 决策无图片
	 */
	public static final int DECISION_NONE = 0x20000;
	/**
	 * 决策图片
	 */
	public static final int DECISION_IMAGE = 0x40000;

	/**
	 * 左无位
	 */
	public static final int LEFT_NONE = 0x1;
	/**
	 * Belongs to the fifth style nibble (mask 0xf0000), together with DECISION_NONE 0x20000 and
	 * DECISION_IMAGE 0x40000. refresh, setRedDot and cancelRedDot all test this nibble.
	 */
	public static final int QIAN_NONE = 0x10000;
	/**
	 * 左文字位
	 */
	public static final int LEFT_TEXT = 0x2;
	/**
	 * 左图片位
	 */
	public static final int LEFT_IMAGE = 0x4;

	/**
	 * 左返回图片位
	 */
	public static final int LEFT_BACK = 0x8;

	/**
	 * 更多无位
	 */
	public static final int MORE_NONE = 0x100;

	/**
	 * 更多弹出菜单
	 */
	public static final int MORE_POP_MENU = 0x200;

	/**
	 * 更多文字
	 */
	public static final int MORE_TEXT = 0x400;

	/**
	 * 更多图片
	 */
	public static final int MORE_IMAGE = 0x800;

	/**
	 * 标题按钮
	 */
	public static final int TITLE_BTN = 0x40;
	/**
	 * In the title nibble (mask 0x0f0). With this style, a title tap toggles the account dialog
	 * built by initAccountPopWin instead of the list popup.
	 */
	public static final int TITLE_BTN_CENTER = 0x60;
	/**
	 * 两个文字的
	 */
	public static final int TITLE_DOUBLE_STRING = 0x70;



	/**
	 * 标题为字符串
	 */
	public static final int TITLE_STRING = 0x20;
	/**
	 * 标题为图片
	 */
	public static final int TITLE_LOGO = 0x10;
	/**
	 * 标题为switch
	 */
	public static final int TITLE_SWITCH_BTN = 0x30;
	/**
	 * 标题为Scroll_BTN
	 */
	public static final int TITLE_SCROLL_BTN = 0x80;
	/**
	 * 右侧是刷新按钮
	 */
	private boolean moreRefresh;

	/**
	 * mSubListener is copied from TitleObjects.mListener at the end of refresh and gets the first
	 * chance at a tap. mListener, set from outside, only sees taps that nothing before it handled.
	 */
	OnChildClickedListener mListener;
	OnChildClickedListener mSubListener;

	public void setOnHeaderButtonClickListener(OnChildClickedListener listener) {
		mListener = listener;
	}

	/**
	 * 标题栏按钮点击事件监听器
	 */
	public interface OnChildClickedListener {
		/**
		 * 返回true则表示子视图事件已处理完毕
		 *
		 * @param view
		 * @return boolean
		 */
		public boolean OnChildClick(View view);
	}

	/**
	 * Every constructor ends in init, which inflates the layout and binds all child fields. No
	 * other method can be used before it has run.
	 */
	public HuiXinHeader(Context context) {
		super(context, null);
		init(context, null);
	}

	public HuiXinHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HuiXinHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 获取 标题栏对象
	 *
	 * @return
	 */
	public TitleObjects getTitleObj() {
		// Null until create() or refresh() has run. Callers that write into it, such as
		// setTitleRightImageId, need one of those calls first.
		return obj;
	}

	/**
	 * Starts hidden in init. getGroupIcon hands it to the caller, which decides when to show it.
	 */
	CircleImageView group_head_icon;
	public HuiXinWriteableImageView stockgroupname;
	public TextView stockname;
	public ImageView stocktag;

	/**
	 * 获取头像
	 *
	 * @return
	 */
	public CircleImageView getGroupIcon(boolean isvip) {
		// Has the side effect of switching the right side. true shows group_right and hides the
		// more and right containers; false shows the right container instead.
		setGroupRightView(isvip);
		return group_head_icon;
	}

	public ImageView getUnreadView() {
		// The same badge view that setTuiJianRed shows and hides.
		return mDecisionRed;
	}
	public TextView getStockView() {
		return stockname;
	}
	/**
	 * 设置 右的view
	 *
	 * @param
	 */
	public void setGroupRightView(boolean isvisible) {
		// The more container is hidden in both branches. This overrides whatever refresh chose for
		// the MORE nibble until the next refresh.
		if(isvisible) {
			moreView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
			group_right.setVisibility(View.VISIBLE);
		}else {
			moreView.setVisibility(View.GONE);
			rightView.setVisibility(View.VISIBLE);
			group_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Plain holder that TitleCreator.createTitleObj fills and refresh reads. Fields it leaves
	 * alone keep their values from the previous refresh, because the same instance is reused until
	 * create() replaces it.
	 */
	public static class TitleObjects {
		/**
		 * Packed bitfield. Bits 0x00f select the left style, 0x0f0 the title, 0x0f00 the more
		 * button, 0xf000 the right button and 0xf0000 the fifth slot. Each nibble holds one
		 * constant, not a combination.
		 */
		public int style;
		public String mLeftStr = null;
		public String mRightStr = null;
		public Drawable mRightDrawable = null;

		public String mDoubleText1; // 双标题文字
		public String mDoubleText2;
		/**
		 * Run by the title popup's dismiss listener, after the title text has been restored.
		 */
		public PopupWindow.OnDismissListener onDismissListener;

		public Drawable mDecisionDrawable = null;

		public String mMoreStr = null;

		/**
		 * Read for two different styles. TITLE_BTN feeds it to the list popup. TITLE_BTN_CENTER
		 * feeds it to the account dialog, whose click handler casts every item to TradeAccountVo.
		 */
		public BaseAdapter mPopListAdapter = null; // 列表
		public AdapterView.OnItemClickListener mListListener = null;
		/**
		 * Only the title list popup honours this. The grid popup always dismisses before
		 * forwarding a click.
		 */
		public boolean dismissAfterClick = true;

		/**
		 * Used as the more icon under MORE_IMAGE. Under MORE_POP_MENU it is used only when
		 * isMinute is set and it is non-null; otherwise the built-in operation icon is shown.
		 */
		public Drawable mMoreDrawable = null; // 操作图标
		public MinuteTitleGridAdpter mPopGridAdpater = null; // 列表//这个地方是操作菜单的图标跟文本
		/**
		 * The grid adapter that refresh passes to iniMorePop for MORE_POP_MENU, together with
		 * mGridListener.
		 */
		public MinuteTitleGridAdpter mPopTitleGridAdpater = null; // 列表
		public AdapterView.OnItemClickListener mGridListener = null;

		/**
		 * Becomes mSubListener on refresh. Returning true from it stops the outside listener from
		 * seeing the tap.
		 */
		public OnChildClickedListener mListener = null;

		public String mTitle; // 标题
		public Drawable mTitleDrawable;

		/**
		 * Copied into the header's isTitileChangedAuto only for the TITLE_BTN and TITLE_BTN_CENTER
		 * styles.
		 */
		public boolean isTitleChangedAuto = false;
		/**
		 * For TITLE_STRING it picks the title text mode, 1 when set and 0 otherwise.
		 */
		public boolean mHasRong = false; // 是否结果双持标题

		public String mSwitchLeft; // 标题左边文字
		public String mSwitchRight; // 标题右边文字

		public ScrollButton.ButtonSwitchListener mBtnSwitchListener;
		public SwitchButton.TextSwitchListener mTextBtnSwitchListener;

		/**
		 * 0 means no image. Under TITLE_DOUBLE_STRING a 0 hides the image view; any other value is
		 * loaded as a resource id.
		 */
		public int mTitleRightImageDrawable = 0; // 标题右侧图片
		/**
		 * Under MORE_IMAGE a non-zero speaker id takes priority over a non-zero mute id. With both
		 * at 0, the plain more icon is shown.
		 */
		public int mSpeakerDrawable = 0;
		public int mMuteDrawable = 0;
	}

	/**
	 * refresh calls createTitleObj first, to fill the holder, and getTitle last, after every child
	 * has been updated. getTitle is therefore the place to adjust children further.
	 */
	public interface TitleCreator {
		/**
		 * 设置 标题栏对象
		 */
		void createTitleObj(Context context, TitleObjects obj);

		/**
		 * 获取标题栏
		 *
		 * @param header
		 */
		void getTitle(HuiXinHeader header);
	}

	/**
	 * Read from the styleable with a default of true. It decides whether a status bar spacer is
	 * added above the content and whether onMeasure grows the height.
	 */
	private boolean fitStatusBarHeight;

	private void init(Context context, AttributeSet attrs) {
		// Height threshold for onMeasure: only headers measured shorter than this get the status
		// bar height added.
		dip60 = getResources().getDimensionPixelOffset(R.dimen.dip60);
		// Index 18 holds a string that is compared with "centerMessage" to choose the popup
		// layout, its colours and where it is placed; index 0 holds the status bar flag. The array
		// is recycled immediately after these two reads.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DzhHeader);
		isMessageCenter = typedArray.getString(18);
		fitStatusBarHeight = typedArray.getBoolean(0, true);
		typedArray.recycle();
		// Inflated without attaching so it can be added below with its own layout params, which
		// may carry the BELOW rule.
		View child = LayoutInflater.from(context).inflate(R.layout.huixin_ui_custom_header, this, false);

		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// StatusBarHeightView
		if (fitStatusBarHeight) {
			// The spacer needs an id so RelativeLayout.BELOW can point at it; its hash code is
			// used as that id. Its top padding, read here, is stored as statusBarHeight for
			// onMeasure.
			statusBarHeightView = new StatusBarHeightView(getContext(), 1);
			statusBarHeightView.setId(statusBarHeightView.hashCode());
			statusBarHeight = statusBarHeightView.getPaddingTop();
			addView(statusBarHeightView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, statusBarHeightView.getId());
		}

		// The lookups that follow must come after this addView, because findViewById on this view
		// only searches children that are already attached.
		addView(child, lp);

		mLeft = findViewById(R.id.head_left);
		mTitle = findViewById(R.id.head_title);
		mLlDoubleTitleAndRightImage = findViewById(R.id.ll_double_title_and_right_image);
		mLlDoubleString = findViewById(R.id.ll_double_string);
		mDoubleText1 = findViewById(R.id.tv_double_string1);
		mLlTag = findViewById(R.id.ll_tag);
		mTvLiving = findViewById(R.id.tv_living);
		mIvTitleRightImage = findViewById(R.id.iv_title_right_image);
		mIvSpeaker = findViewById(R.id.iv_title_speaker);
		mIvMute = findViewById(R.id.iv_title_mute);
		mMoreViewLayout = findViewById(R.id.moreView);
		moreProgress = findViewById(R.id.more_progress);
		mMore = findViewById(R.id.head_more);
		mMortText = findViewById(R.id.head_more_text);
		mRight = findViewById(R.id.head_right);
		mRightText = findViewById(R.id.head_right_more_text);
		mProgress = findViewById(R.id.head_progress);
		mScroll = findViewById(R.id.head_scroll_btn);

		mSwitchButton = findViewById(R.id.tradehead_switch_btn);
		mTradeLoginChildItems = findViewById(R.id.tradehead_child_items);
		mQian = findViewById(R.id.shu_qian);
		mTitleLeft = findViewById(R.id.title_dzh);
		mDecisionTv = findViewById(R.id.market_decision_tv);
		mDecisionRed = findViewById(R.id.market_decision_red);
		iv_group_tag = findViewById(R.id.iv_group_tag);

		moreView = findViewById(R.id.moreView);
		rightView = findViewById(R.id.head_right_text);

		ll_group = findViewById(R.id.ll_group);
		tv_group_vip_string = findViewById(R.id.tv_group_string);
		// The group row, the group icon, group_right and stockname all start hidden; later calls
		// reveal them.
		ll_group.setVisibility(View.GONE);

		group_head_icon = findViewById(R.id.group_head_icon);
		group_head_icon.setShape(1);
		group_head_icon.setVisibility(View.GONE);


		stockname = findViewById(R.id.stockname);
		group_right = findViewById(R.id.group_right);
		stockgroupname = findViewById(R.id.stockgroupname);
		stocktag = findViewById(R.id.stocktag);

		group_right.setVisibility(View.GONE);
		stockname.setVisibility(View.GONE);

		// onClick unboxes View.getTag() into an int. Every view that uses this class as its click
		// listener therefore needs an Integer tag set first, as done here and in setMoreText and
		// setRightTextTag.
		mLeft.setTag(LEFT_ID);
		mTitle.setTag(TITLE_ID);
		mMore.setTag(MORE_ID);
		mRight.setTag(RIGHT_ID);
		mQian.setTag(QIAN_ID);
		mDecisionTv.setTag(DECISION_ID);
		mIvTitleRightImage.setTag(TITLE_RIGHT_IMAGE_ID);
		mIvSpeaker.setTag(TITLE_SPEAKER);
		mIvMute.setTag(TITLE_MUTE);
		mTvLiving.setTag(TITLE_LIVING);
		group_right.setTag(TITLE_GROUP);

		mLeft.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mQian.setOnClickListener(this);
		mDecisionTv.setOnClickListener(this);

		mIvTitleRightImage.setOnClickListener(this);
		mIvSpeaker.setOnClickListener(this);
		mIvMute.setOnClickListener(this);
		mTvLiving.setOnClickListener(this);
		group_right.setOnClickListener(this);

		// Sizes come from dimension resources in pixels and are passed to the custom view's own
		// setTextSize.
		mTitle.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_medium));
		mLeft.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_smaller));
		mMore.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_smaller));
		mRight.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_smaller));
		mDoubleText1.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_medium));
		// Defaults used when TitleObjects gives no drawable. changeLookFace later replaces
		// mLeftBackDrawable with a theme-specific arrow.
		mLeftBackDrawable = getResources().getDrawable(R.drawable.huixin_back_left);
		mLeftText = getResources().getString(R.string.back);
		mLeftDrawable = getResources().getDrawable(R.drawable.icon_menu);
		mMoreDrawable = getResources().getDrawable(R.drawable.icon_operation);
		// The refresh icon is chosen once, from the colour scheme at construction time.
		mRefreshDrawable = getResources().getDrawable(
				AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
		mClearDrawable = getResources().getDrawable(R.drawable.icon_del_all);
		// Only BLACK and WHITE assign a search icon. Under any other scheme mRightDrawable stays
		// null, and RIGHT_IMGAE has nothing to fall back on when obj.mRightDrawable is null.
		if (AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK) {
			mRightDrawable = getResources().getDrawable(R.drawable.icon_black_search);
		} else if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
			mRightDrawable = getResources().getDrawable(R.drawable.icon_white_search);
		}
		// One window serves both popups: showMorePop and showTitlePop swap in their own content
		// view and make it focusable just before showing.
		mPopupWindow = new FixedPopupWindow(context);
		mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(false);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mContext = context;
		mAttrs = attrs;

		// Built eagerly so showMorePop always has a grid to inspect. Until an adapter is set, the
		// grid is empty and showMorePop returns early.
		mMorePop = new PopupGridView();
		mMorePop.mRootView = (LinearLayout) inflate(getContext(), R.layout.ui_popup_grid, null);
		mMorePop.mArrow = (ImageView) mMorePop.mRootView.findViewById(R.id.gv_arrow);
		mMorePop.mGridView = (GridView) mMorePop.mRootView.findViewById(R.id.gv_popup);

		mTitlePop = new PopupListView();
		// The "centerMessage" variant uses a different list layout. showTitlePop and
		// changeLookFace branch on the same string.
		if (isMessageCenter != null && isMessageCenter.equals("centerMessage")) {
			mTitlePop.mRootView = (LinearLayout) inflate(getContext(), R.layout.ui_popup_list_center_message2, null);
		} else {
			mTitlePop.mRootView = (LinearLayout) inflate(getContext(), R.layout.ui_popup_list, null);
		}
		mTitlePop.mArrow = (ImageView) mTitlePop.mRootView.findViewById(R.id.lv_arrow);
		mTitlePop.mListView = (ListView) mTitlePop.mRootView.findViewById(R.id.lv_popup);
		// Second list in the title popup layout, exposed through getSecondListView.
		mTitlePop.secondListView = (ListView) mTitlePop.mRootView.findViewById(R.id.lv_popup2);
		setBackgroundResource(R.color.huixin_applet_header_bg);
	}

	/**
	 * 状态栏默认高度
	 */
	private int statusBarHeight;

	/**
	 * Measures once. If the result is under dip60 and the spacer is enabled, it measures again
	 * with an exact height of the first result plus statusBarHeight. For example, a first pass of
	 * 100 px with dip60 at 120 px and statusBarHeight at 50 px is measured again at exactly 150
	 * px; a first pass of 130 px is kept as is.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int visualHeight = getMeasuredHeight();
		Functions.Log("DzhHeader", "height before " + getMeasuredHeight());
		if (visualHeight < dip60) {
			if (fitStatusBarHeight) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(visualHeight + statusBarHeight, MeasureSpec.EXACTLY));
			}
		}
		Functions.Log("DzhHeader", "height after " + getMeasuredHeight());
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {

		// Analytics hook; it runs for every tap before any routing.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

		boolean handled = true;

		int id = (Integer) v.getTag();
		// MINUTE_ID is only set by setMoreText on the more container, and it opens the grid
		// whatever mMoreStyle is.
		if (id == MINUTE_ID) {
			showMorePop(v);
		} else if ((Integer) v.getTag() == MORE_ID && mMoreStyle == MORE_POP_MENU && mMorePop != null) {
			showMorePop(v);
		} else if ((Integer) v.getTag() == TITLE_ID && mTitleStyle == TITLE_BTN && mTitlePop != null) {
			showTitlePop(v);
		} else if ((Integer) v.getTag() == TITLE_ID && mTitleStyle == TITLE_BTN_CENTER && mSwitchDialog != null) {
			showAccountPopwin();
		} else {
			// Taps that open a popup or the dialog count as handled and never reach the listeners.
			// Otherwise mSubListener decides, and with no sub listener the tap counts as
			// unhandled.
			handled = mSubListener != null ? mSubListener.OnChildClick(v) : false;
		}
		// 未被处理时交给外部监听器
		if (mListener != null && !handled) {
			mListener.OnChildClick(v);
		}

		// Checked independently of handled, so a decision tap can reach both mListener and this
		// listener.
		if((Integer) v.getTag() == DECISION_ID && this.mTuiJianClickListener!=null){
			this.mTuiJianClickListener.onClick(v);
		}
	}
	private View.OnClickListener mTuiJianClickListener;

	public void setOnTuiJianClickListener(View.OnClickListener listener){
		this.mTuiJianClickListener = listener;
	}

	public void setTuiJianRed(boolean show){
		if(this.mDecisionRed!=null){
			if(show){
				this.mDecisionRed.setVisibility(View.VISIBLE);
			}else{
				this.mDecisionRed.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * moreRefresh is one-shot. When it is set, the small spinner replaces the more button;
	 * otherwise the header-wide spinner shows. The flag is cleared either way, so the next call
	 * uses the header spinner unless setMoreRefresh(true) is called again.
	 */
	public void showProgress() {
		if (moreRefresh && moreProgress != null) {
			moreProgress.setVisibility(VISIBLE);
			mMore.setVisibility(GONE);
		} else {
			mProgress.setVisibility(VISIBLE);
		}
		moreRefresh = false;
	}

	public void hideProgress() {
		// The more button comes back only if its own spinner was the one showing. This pairs with
		// the hide done in showProgress.
		if (moreProgress != null && moreProgress.getVisibility() == VISIBLE) {
			mMore.setVisibility(VISIBLE);
		}
		moreProgress.setVisibility(GONE);
		mProgress.setVisibility(GONE);
	}

	public void setMoreRefresh(boolean b) {
		moreRefresh = b;
	}

	/**
	 * 弹出MorePop
	 *
	 * @param v
	 */
	private void showMorePop(View v) {
		// The window is shared with the title popup, so whatever is open is closed before the grid
		// content is swapped in.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// Nothing opens when the grid has no items.
		if (mMorePop == null || mMorePop.mGridView.getCount() == 0) return;
		// Passes the header width so the arrow sits under the tapped view; see
		// PopupGridView.setAnchor.
		mMorePop.setAnchor(v, getWidth());

		mPopupWindow.setContentView(mMorePop.mRootView);
		mPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);

		int offsetX = 0;

		int location[] = new int[2];
		v.getLocationOnScreen(location);
		// Drops below the tapped view, pulled up by OFFSET_X (3 dp in pixels) so the arrow
		// overlaps the header edge.
		mPopupWindow.showAsDropDown(v, offsetX, -mMorePop.OFFSET_X);

		mPopupWindow.update();
		// Under isMinute the opening is reported to Functions.statisticsUserAction together with
		// stockCode.
		if (isMinute) {
			Functions.statisticsUserAction(stockCode, 1215);
		}
	}

	/**
	 * 弹出TitlePop
	 *
	 * @param v
	 */
	private void showTitlePop(View v) {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// Nothing opens when the list has no items.
		if (mTitlePop.mListView.getCount() == 0) return;

		if (isMessageCenter != null && isMessageCenter.equals("centerMessage")) {
			// In the "centerMessage" variant the title shows text mode 4 while the list is open;
			// the dismiss listener below switches it back to mode 2.
			mTitle.setText(obj.mTitle, 4);
		}

		mTitlePop.setInCenter();
		mPopupWindow.setContentView(mTitlePop.mRootView);
		mPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);


		int location[] = new int[2];
		v.getLocationOnScreen(location);
		// The "centerMessage" variant fixes the left edge so that a 128 dp wide window is centred.
		// For example, on a 1080 px screen at density 3 it gives (1080 - 384) / 2 = 348. Both
		// variants place the top at the tapped view's bottom on screen minus OFFSET_X.
		if ("centerMessage".equals(isMessageCenter)) {
			mPopupWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT, (AppSettings2.getInstance().getScreenWidth() - Functions.dip2px(getContext(), 128)) / 2, location[1] + v.getHeight() - mTitlePop.OFFSET_X);

		} else {
			mPopupWindow.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + v.getHeight() - mTitlePop.OFFSET_X);

		}

		mPopupWindow.update();
		// The listener stays on the shared window after this popup closes, so a later dismissal of
		// the grid popup also runs it and resets the title.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mTitle.setText(obj.mTitle, 2);
				if (obj.onDismissListener != null) obj.onDismissListener.onDismiss();
			}
		});
	}

	/**
	 * Goes through the full onClick path, including analytics and the fall-through to listeners
	 * when no title popup applies.
	 */
	public void showPop() {
		this.onClick(mTitle);
	}

	/*
	 * 初始化标题弹出列表
	 */
	private boolean initTitlePop(final BaseAdapter adapter, final AdapterView.OnItemClickListener listener) {
		// A missing adapter or listener drops the popup. onClick's TITLE_BTN branch then checks
		// mTitlePop, finds it null and passes the tap to the listeners.
		if (adapter == null || listener == null) {
			mTitlePop = null;
			return false;
		}
		// Rebuilds the popup views when an earlier call cleared them, using the same layout choice
		// as init.
		if (mTitlePop == null) {
			mTitlePop = new PopupListView();
			if (isMessageCenter != null && isMessageCenter.equals("centerMessage")) {
				mTitlePop.mRootView = (LinearLayout) inflate(getContext(), R.layout.ui_popup_list_center_message2, null);
			} else {
				mTitlePop.mRootView = (LinearLayout) inflate(getContext(), R.layout.ui_popup_list, null);
			}
			mTitlePop.mArrow = (ImageView) mTitlePop.mRootView.findViewById(R.id.lv_arrow);
			mTitlePop.mListView = (ListView) mTitlePop.mRootView.findViewById(R.id.lv_popup);
			mTitlePop.secondListView = (ListView) mTitlePop.mRootView.findViewById(R.id.lv_popup2);
		}

		mTitlePop.mListView.setAdapter(adapter);
		// Caps the list at six rows, measured from the first row only. For example, rows of 100 px
		// with 2 px dividers give 600 + 12 + 20 = 632 px. Lists of six or fewer items keep their
		// layout height.
		if (adapter != null && adapter.getCount() > 6) {//最多显示6行
			View listItem = adapter.getView(0, null, mTitlePop.mListView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so the row reports its natural
			// size.
			listItem.measure(0, 0);
			int totalHeight = listItem.getMeasuredHeight() * 6;
			ViewGroup.LayoutParams params = mTitlePop.mListView.getLayoutParams();
			params.height = totalHeight + (mTitlePop.mListView.getDividerHeight() * 6) + 20;
			mTitlePop.mListView.setLayoutParams(params);
		}
		mTitlePop.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				SensorsDataAutoTrackHelper.trackListView(parent, view, position);

				// Dismisses before forwarding unless the holder says dismissAfterClick is false.
				// With no holder yet, it always dismisses.
				if (obj == null || obj.dismissAfterClick) {
					mPopupWindow.dismiss();
				}
				listener.onItemClick(parent, view, position, id);
			}
		});
		return true;
	}

	public ListView getSecondListView() {
		return mTitlePop != null ? mTitlePop.secondListView : null;
	}

	public void initListMenu(int[] imgID, String[] title, AdapterView.OnItemClickListener listener) {
		// Sets the style field directly, without refresh. The next refresh recomputes mTitleStyle
		// from obj.style and rebinds the list from obj.mPopListAdapter.
		mTitleStyle = TITLE_BTN;
		initTitlePop(new PopupListAdpater(getContext(), imgID, title), listener);
	}

	/*
	 * 处理操作列表按钮
	 */
	private boolean iniMorePop(final MinuteTitleGridAdpter adapter, final AdapterView.OnItemClickListener listener) {
		// Same contract as initTitlePop: a missing adapter or listener drops the grid popup, so
		// showMorePop returns early.
		if (adapter == null || listener == null) {
			mMorePop = null;
			return false;
		}
		if (mMorePop == null) {
			mMorePop = new PopupGridView();
			mMorePop.mRootView = (LinearLayout) inflate(getContext(), R.layout.ui_popup_grid, null);
			mMorePop.mArrow = (ImageView) mMorePop.mRootView.findViewById(R.id.gv_arrow);
			mMorePop.mGridView = (GridView) mMorePop.mRootView.findViewById(R.id.gv_popup);
		}

		mMorePop.mGridView.setAdapter(adapter);
		mMorePop.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				SensorsDataAutoTrackHelper.trackListView(parent, view, position);

				mPopupWindow.dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
		// After setAdapter this is true whenever both arguments were non-null. refresh relies on
		// false only to pick the refresh icon.
		return mMorePop.mGridView.getAdapter() != null && listener != null;
	}

	/**
	 * Does not change mMoreStyle. The grid opens on a more tap only under MORE_POP_MENU, or at any
	 * time through the MINUTE_ID container from setMoreText.
	 */
	public void initGridMenu(int[] imgID, int[] title, String[] tags, AdapterView.OnItemClickListener listener) {
		iniMorePop(new MinuteTitleGridAdpter(getContext(), imgID, title, tags), listener);
	}

	private TitleObjects obj = null;

	/**
	 * 创建 有默认实现
	 *
	 * @param context
	 * @param titleCreator
	 */
	public void create(Context context, final TitleCreator titleCreator) {
		// A fresh holder discards everything a previous creator wrote before the new creator fills
		// it.
		obj = new TitleObjects();
		refresh(context, titleCreator, false);
	}

	private void updateBackBtnImage() {
		// Re-applies the back arrow after changeLookFace has replaced mLeftBackDrawable, but only
		// when the left nibble is LEFT_BACK.
		mLeftStyle = (obj.style & 0x00f);
		if (mLeftStyle == HuiXinHeader.LEFT_BACK) {
			mLeft.setImageDrawable(mLeftBackDrawable);
		}
	}

	/**
	 * 更新 标题栏
	 *
	 * @param context
	 * @param titleCreator
	 * @param isInited
	 */
	public void refresh(Context context, final TitleCreator titleCreator, boolean isInited) {
		// Creates the holder on first use, so refresh can be called without create.
		if (obj == null) obj = new TitleObjects();
		// 获取 style定义的 bit
		if (context != null && titleCreator != null) {
			titleCreator.createTitleObj(context, obj);
		}
		// 左字符串
		mLeftStyle = (obj.style & 0x00f);
		switch (mLeftStyle) {

			case HuiXinHeader.LEFT_TEXT:
				mLeft.setVisibility(View.VISIBLE);
				mLeft.setText(obj.mLeftStr, 0);
				// LEFT_TEXT needs mLeftStr to be non-null, since equals is called on it. Only that
				// exact literal also gets the menu drawable as background.
				if (obj.mLeftStr.equals("返回")) {
					mLeft.setBackgroundDrawable(mLeftDrawable);
				}
				break;
			case HuiXinHeader.LEFT_IMAGE:
				mLeft.setVisibility(View.VISIBLE);
				mLeft.clearText();
				mLeft.setImageDrawable(mLeftDrawable);
				break;
			case HuiXinHeader.LEFT_BACK:
				mLeft.setVisibility(View.VISIBLE);
				mLeft.clearText();
				mLeft.setImageDrawable(mLeftBackDrawable);
				break;
			// Covers LEFT_NONE, 0 and any unknown value.
			default:
				mLeft.setVisibility(View.GONE);

				break;
		}
		// 标题
		mTitleStyle = (obj.style & 0x0f0);

		// Each case sets the visibility of the alternative title widgets: plain title, scroll
		// button, switch button and trade child items.
		switch (mTitleStyle) {
			case HuiXinHeader.TITLE_BTN:
				mTitle.setVisibility(View.VISIBLE);
				mScroll.setVisibility(View.INVISIBLE);
				mSwitchButton.setVisibility(View.INVISIBLE);
				mTradeLoginChildItems.setVisibility(View.GONE);
				// Text mode 2 is also what the title popup's dismiss listener restores.
				mTitle.setText(obj.mTitle, 2);
				initTitlePop(obj.mPopListAdapter, obj.mListListener);
				isTitileChangedAuto = obj.isTitleChangedAuto;
				break;
			case HuiXinHeader.TITLE_BTN_CENTER:
				mTitle.setVisibility(View.VISIBLE);
				mScroll.setVisibility(View.INVISIBLE);
				mSwitchButton.setVisibility(View.INVISIBLE);
				mTradeLoginChildItems.setVisibility(View.GONE);
				mTitle.setText(obj.mTitle, 2);
				// Builds or clears the account dialog from the same adapter and listener fields
				// that TITLE_BTN uses.
				initAccountPopWin(obj.mPopListAdapter, obj.mListListener);
				isTitileChangedAuto = obj.isTitleChangedAuto;
				break;
			case HuiXinHeader.TITLE_STRING:
				mTitle.setVisibility(View.VISIBLE);
				mScroll.setVisibility(View.INVISIBLE);
				mSwitchButton.setVisibility(View.INVISIBLE);
				mTradeLoginChildItems.setVisibility(View.GONE);
				mTitle.setText(obj.mTitle, obj.mHasRong ? 1 : 0);
				break;
			// Shows the trade child items in place of the title; refresh then hides the status bar
			// spacer.
			case HuiXinHeader.TITLE_SWITCH_BTN:
				mTitle.setVisibility(View.INVISIBLE);
				mScroll.setVisibility(View.INVISIBLE);
				mSwitchButton.setVisibility(View.GONE);
				mTradeLoginChildItems.setVisibility(View.VISIBLE);
				break;
			case HuiXinHeader.TITLE_SCROLL_BTN:
				mTitle.setVisibility(View.INVISIBLE);
				mTradeLoginChildItems.setVisibility(View.GONE);
				mScroll.setVisibility(View.VISIBLE);
				mScroll.setButtonSwitchListener(obj.mBtnSwitchListener);
				mSwitchButton.setVisibility(View.INVISIBLE);
				break;

			case HuiXinHeader.TITLE_DOUBLE_STRING:
				mTitle.setVisibility(View.VISIBLE);
				mScroll.setVisibility(View.INVISIBLE);
				mSwitchButton.setVisibility(View.INVISIBLE);
				mTradeLoginChildItems.setVisibility(View.GONE);
				mTitle.setVisibility(View.INVISIBLE);
				mLlDoubleTitleAndRightImage.setVisibility(VISIBLE);
				mDoubleText1.setVisibility(View.VISIBLE);
				// 0 hides the right image; any other value is set as a resource id.
				if (obj.mTitleRightImageDrawable == 0) {
					mIvTitleRightImage.setVisibility(View.GONE);
				} else {
					mIvTitleRightImage.setImageResource(obj.mTitleRightImageDrawable);
				}

				mDoubleText1.setText(obj.mDoubleText1, 0);
				break;
			// TITLE_LOGO, 0 and any unknown value end here and show obj.mTitleDrawable with the
			// text cleared.
			case HuiXinHeader.TITLE_LOGO:
			default:
				mTitle.setVisibility(View.VISIBLE);
				mScroll.setVisibility(View.INVISIBLE);
				mSwitchButton.setVisibility(View.INVISIBLE);
				mTradeLoginChildItems.setVisibility(View.GONE);
				mTitle.clearText();
				mTitle.setImageDrawable(obj.mTitleDrawable);

				break;
		}
		// The spacer is hidden while the trade child items are visible and shown otherwise.
		// Visibility is changed only when it differs.
		if (fitStatusBarHeight && null != statusBarHeightView) {
			if (mTradeLoginChildItems.getVisibility() == VISIBLE) {
				if (statusBarHeightView.getVisibility() == VISIBLE) {
					statusBarHeightView.setVisibility(GONE);
				}
			} else {
				if (statusBarHeightView.getVisibility() != VISIBLE) {
					statusBarHeightView.setVisibility(VISIBLE);
				}
			}
		}

		mMoreStyle = (obj.style & 0x0f00);
		switch (mMoreStyle) {
			case HuiXinHeader.MORE_IMAGE:
				mMoreViewLayout.setVisibility(View.VISIBLE);
				mMore.clearText();
				// Speaker first, then mute, then the plain more icon. The more icon is hidden
				// whenever one of the other two is shown.
				if (obj.mSpeakerDrawable != 0) {
					mMore.setVisibility(View.GONE);
					mIvSpeaker.setVisibility(VISIBLE);
					mIvMute.setVisibility(GONE);
				}else if (obj.mMuteDrawable != 0){
					mMore.setVisibility(View.GONE);
					mIvSpeaker.setVisibility(GONE);
					mIvMute.setVisibility(VISIBLE);
				} else {
					mMore.setVisibility(View.VISIBLE);
					mIvSpeaker.setVisibility(GONE);
					mIvMute.setVisibility(GONE);
					mMore.setImageDrawable(obj.mMoreDrawable);
				}
				break;
			case HuiXinHeader.MORE_TEXT:
				mMoreViewLayout.setVisibility(View.VISIBLE);
				mMore.setText(obj.mMoreStr, 0);
				break;
			// When a grid adapter and listener are set, the operation icon is shown (or
			// obj.mMoreDrawable under isMinute); otherwise the refresh icon is shown.
			case HuiXinHeader.MORE_POP_MENU:
				mMoreViewLayout.setVisibility(View.VISIBLE);
				mMore.clearText();
				if (iniMorePop(obj.mPopTitleGridAdpater, obj.mGridListener)) {
					if (!isMinute) {
						mMore.setImageDrawable(mMoreDrawable);
					} else {
						if (obj.mMoreDrawable != null) {
							mMore.setImageDrawable(obj.mMoreDrawable);
						} else
							mMore.setImageDrawable(mMoreDrawable);
					}
				} else {
					mMore.setImageDrawable(mRefreshDrawable);
				}
				break;
			// MORE_NONE, 0 and unknown values hide the whole more container.
			default:
				mMoreViewLayout.setVisibility(View.GONE);
				break;
		}

		// 右
		mRightStyle = (obj.style & 0xf000);
		switch (mRightStyle) {
			case HuiXinHeader.RIGHT_TEXT:
				mRight.setVisibility(View.VISIBLE);
				mRight.setText(obj.mRightStr, 0);
				break;
			case HuiXinHeader.RIGHT_IMGAE:
				mRight.setVisibility(View.VISIBLE);
				mRight.clearText();
				// Falls back to the theme search icon chosen in init.
				mRight.setImageDrawable(obj.mRightDrawable == null ? mRightDrawable : obj.mRightDrawable);
				break;
			default:
				mRight.setVisibility(View.GONE);
				break;
		}

		int mQianStyle = (obj.style & 0xf0000);
		switch (mQianStyle) {
			// Hides the title and decision text and shows mTitleLeft in their place.
			case HuiXinHeader.QIAN_NONE:
				mTitle.setVisibility(View.GONE);
				mTitleLeft.setVisibility(View.VISIBLE);
				mDecisionTv.setVisibility(View.GONE);
				break;
			case HuiXinHeader.DECISION_IMAGE:
			case HuiXinHeader.DECISION_NONE:
				mQian.setVisibility(View.GONE);
				mTitleLeft.setVisibility(View.GONE);
				// Only DECISION_IMAGE with a drawable clears the text and uses the drawable as
				// background. DECISION_NONE shows the decision view with whatever text it already
				// has.
				if (mQianStyle == HuiXinHeader.DECISION_IMAGE && obj.mDecisionDrawable != null) {
					mDecisionTv.setText("");
					mDecisionTv.setBackgroundDrawable(obj.mDecisionDrawable);
				}
				mDecisionTv.setVisibility(View.VISIBLE);
				break;
			// Any other fifth-nibble value, including 0, hides all three views of this slot.
			default:
				mQian.setVisibility(View.GONE);
				mTitleLeft.setVisibility(View.GONE);
				mDecisionTv.setVisibility(View.GONE);
				break;
		}

		// Replaced on every refresh, so a sub listener only lasts as long as the holder keeps it.
		mSubListener = obj.mListener;

		// 刷新完成后 标题栏子项的进行赋值
		if (titleCreator != null) titleCreator.getTitle(this);
	}

	/**
	 * 设置红点
	 */
	public void setRedDot() {
		// Swaps the right button image, and only when the fifth nibble is QIAN_NONE. obj must
		// exist, so call create or refresh first.
		if ((obj.style & 0xf0000) == HuiXinHeader.QIAN_NONE) {
			mRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_shuqian_dot));
		}
	}

	/**
	 * 去除红点
	 */
	public void cancelRedDot() {
		if ((obj.style & 0xf0000) == HuiXinHeader.QIAN_NONE) {
			mRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_shuqian));
		}
	}

	/*
	 * Member Variables
	 */

	private TextView mTitleLeft;
	/**
	 * Decision text slot, controlled by the fifth style nibble. Its taps also reach
	 * mTuiJianClickListener.
	 */
	private TextView mDecisionTv;

	/**
	 * Shown only under TITLE_SWITCH_BTN; while it is visible the status bar spacer is hidden.
	 */
	private DzhMainHeader mTradeLoginChildItems;

	/**
	 * 左边标题栏按钮样式
	 */
	int mLeftStyle;
	/**
	 * 中间标题栏按钮样式
	 */
	int mTitleStyle;
	/**
	 * 右边标题栏按钮样式
	 */
	int mMoreStyle;
	/**
	 * 右侧按钮样式
	 */
	int mRightStyle;
	/**
	 * 左边标题栏按钮文字
	 */
	String mLeftText;

	/*
	 * 操作菜单的popwindow
	 */
	PopupGridView mMorePop;

	/**
	 * Copied from TitleObjects.isTitleChangedAuto for the two button title styles.
	 */
	boolean isTitileChangedAuto;
	/*
	 * 标题部分的popwindow
	 */
	PopupListView mTitlePop;

	/*
	 * drawable
	 */
	Drawable mLeftDrawable; // 菜单图标
	Drawable mLeftBackDrawable; // 返回图标

	Drawable mClearDrawable; // 删除图标
	Drawable mMoreDrawable; // 更多
	Drawable mRightDrawable; // 右侧 搜索图片
	Drawable mRefreshDrawable; // 刷新图标
	Drawable mLogoDrawable; // logo图标

	String mTitleText; // 标题栏字符串

	/**
	 * Shared by the grid and list popups; it is created once in init.
	 */
	FixedPopupWindow mPopupWindow;

	/*
	 * 交易类 账户切换Dialog
	 */
	private ListView mLvAccount;

	private LinearLayout mPopView;

	/**
	 * Null unless the last TITLE_BTN_CENTER refresh had both an adapter and a listener. onClick
	 * checks it before calling showAccountPopwin.
	 */
	private Dialog mSwitchDialog;

	public HuiXinWriteableImageView getTitle() {
		return mTitle;
	}

	/**
	 * 左按钮
	 *
	 * @return
	 */
	public HuiXinWriteableImageView getLeftView() {
		return mLeft;
	}

	public SwitchButton getSwitchButton() {
		return mSwitchButton;
	}
	public DzhMainHeader getTradeLoginChildPapeIndicator() {
		return mTradeLoginChildItems;
	}

	public void changeLookFace(ColorScheme value) {
		// Re-applies the current holder first. The theme changes below then overwrite colours and
		// drawables that refresh does not touch.
		refresh(getContext(), null, false);
		if (null != value) {
			switch (value) {
				case BLACK:
					setBackgroundColor(getResources().getColor(R.color.theme_black_header_bg));
					if (mTitlePop != null && mTitlePop.mArrow != null) mTitlePop.mArrow.setImageResource(R.drawable.icon_popup_arrow);
					// The "centerMessage" popup list keeps its own background and divider under
					// both themes.
					if (mTitlePop != null && mTitlePop.mListView != null && (isMessageCenter == null || !isMessageCenter.equals("centerMessage"))) {
						mTitlePop.mListView.setBackgroundResource(R.drawable.bg_popup_grid_front);
						mTitlePop.mListView.setDivider(new ColorDrawable(Color.BLACK));
						mTitlePop.mListView.setDividerHeight(2);
					}

					// Only the stored drawable changes here. updateBackBtnImage at the end puts it
					// on the left button, because refresh has already run with the old one.
					mLeftBackDrawable = getResources().getDrawable(R.drawable.back_arrow_black);
					mTitle.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white), 16);
					mRightText.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
					mRight.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white), 14);
					mLeft.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white), 14);
					stockgroupname.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white), 16);
					mDoubleText1.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white), 16);
					break;
				case WHITE:
					setBackgroundResource(R.drawable.bg_blue_gradient);
					if (mTitlePop != null && mTitlePop.mArrow != null)
						mTitlePop.mArrow.setImageResource(R.drawable.icon_popup_arrow_white_style);
					if (mTitlePop != null && mTitlePop.mListView != null && (isMessageCenter == null || !isMessageCenter.equals("centerMessage"))) {
						mTitlePop.mListView.setBackgroundResource(R.drawable.theme_white_dzhheader_poplist_bg);
						mTitlePop.mListView.setDivider(new ColorDrawable(Color.rgb(214, 214, 214)));
						mTitlePop.mListView.setDividerHeight(2);
					}
					mLeftBackDrawable = getResources().getDrawable(R.drawable.back_down_black);
					mTitle.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black), 16);
					mRightText.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black));
					mRight.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black), 14);
					mLeft.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black), 14);
					stockgroupname.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black), 16);
					mDoubleText1.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black), 16);
					break;
				// Other schemes keep their colours, but updateBackBtnImage still runs.
				default:
					break;
			}
			updateBackBtnImage();
		}
	}

	private StatusBarHeightView statusBarHeightView;

	private void initAccountPopWin(final BaseAdapter adapter, final AdapterView.OnItemClickListener listener) {
		// Clearing the dialog makes onClick's TITLE_BTN_CENTER branch fail its null check, so
		// title taps go to the listeners.
		if (adapter == null || listener == null) {
			mSwitchDialog = null;
			return;
		}
		// The dialog, its adapter and its click handlers are created once. Later calls reuse them
		// and only resize the list from the new adapter's item count.
		if (mSwitchDialog == null) {
			mSwitchDialog = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
			mSwitchDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			mSwitchDialog.setCancelable(true);
			mPopView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.trade_switch_account_popwin, null);
			mSwitchDialog.setContentView(mPopView);
			mLvAccount = (ListView) mPopView.findViewById(R.id.lv_account);
			mLvAccount.setDivider(null);
			mLvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					SensorsDataAutoTrackHelper.trackListView(parent, view, position);

					// Tapping the account already logged in only closes the dialog. That needs the
					// same account, a mode of "1" for credit or "0" otherwise (mixed mode accepts
					// either), and an entrust name containing the current one. Any other item
					// closes the dialog and is forwarded.
					TradeFormData _fData = AccountManager.getInstance().getCurrentFormData();
					// 选中的是当前已登录账户时只关闭弹框
					if (_fData != null && _fData.getAccount().equals(((TradeAccountVo) adapter.getItem(position)).getAccount())
							&& (((TradeAccountVo) adapter.getItem(position)).getMode().equals(_fData.isCreditMode() ? "1" : "0") || _fData.isMixedMode())
							&& ((TradeAccountVo) adapter.getItem(position)).getEntrustName().contains(_fData.getEntrustName())) {
						if (mSwitchDialog.isShowing()) {
							mSwitchDialog.cancel();
						}
						return;
					}
					mSwitchDialog.dismiss();
					listener.onItemClick(parent, view, position, id);
				}
			});
			TextView tvAddAccount = (TextView) mPopView.findViewById(R.id.tv_addaccount);
			mLvAccount.setAdapter(adapter);
			tvAddAccount.setOnClickListener(new OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {

					SensorsDataAutoTrackHelper.trackViewOnClick(view);

					// The stored account, broker and type are cleared before the add-account
					// screen opens with isaddqs=true. Then the top activity is finished, trade is
					// logged out and the controller is marked as adding an account.
					AccountManager.getInstance().setTradeAccount("");
					AccountManager.getInstance().setTradeBroker("");
					AccountManager.getInstance().setTradeType("");
					Intent intent = new Intent();
					intent.setClass(getContext(), TradeOutsideScreen.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isaddqs", true);
					intent.putExtras(bundle);
					getContext().startActivity(intent);
					PushManager.getInstance().getTopActivity().finish();
					TradeHelper.logout();
					TradeController.getInstance().setAddingAccount(true);

					if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
						mSwitchDialog.cancel();
					}
				}
			});
		} else {
			mLvAccount = (ListView) mPopView.findViewById(R.id.lv_account);
		}
		// Height covers at most three rows: dip70 * min(count, 3) + 1. For example, 5 accounts
		// with dip70 at 210 px give 631 px; 0 accounts give 1 px.
		int count = adapter.getCount();
		int mNum;
		int divideHeight = 1;
		// 最多显示3个账户
		if (count > 3)
			mNum = 3;
		else
			mNum = count;
		mLvAccount.getLayoutParams().height = (int) (getResources().getDimension(R.dimen.dip70) * mNum)
				+ divideHeight;
	}

	/**
	 * 显示账户切换弹出框
	 */
	private void showAccountPopwin() {
		// Toggles: a second title tap while the dialog is open cancels it.
		if (mSwitchDialog.isShowing()) {
			mSwitchDialog.cancel();
		} else {
			mSwitchDialog.show();
		}
	}

	/*
	 * class PopupGridView. Member Variables
	 */
	class PopupGridView {
		Rect mHitRect = new Rect();
		/**
		 * 3 dp converted to pixels; the show calls use it as a vertical pull-up.
		 */
		int OFFSET_X = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

		LinearLayout mRootView;
		ImageView mArrow;
		GridView mGridView;
		MinuteTitleGridAdpter mAdapter;

		/*
		 * Member Methods
		 */
		void setAnchor(View v) {
			mRootView.setGravity(Gravity.RIGHT);
			v.getHitRect(mHitRect);
			// The arrow is measured on demand if it has never been laid out, since its width feeds
			// the margin.
			if (mArrow.getMeasuredWidth() == 0) measureChild(mArrow, Integer.MAX_VALUE, Integer.MAX_VALUE);

			// Right margin = header width − anchor centre − half the arrow width. For example,
			// 1080 − 1000 − 15 = 65 px.
			int marginRight = getWidth() - mHitRect.centerX() - mArrow.getMeasuredWidth() / 2;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
			layoutParams.rightMargin = marginRight;

			mRootView.requestLayout();
		}

		void setAnchor(View v, int width) {
			mRootView.setGravity(Gravity.RIGHT);
			v.getHitRect(mHitRect);
			if (mArrow.getMeasuredWidth() == 0) measureChild(mArrow, Integer.MAX_VALUE, Integer.MAX_VALUE);

			int location[] = new int[2];
			v.getLocationOnScreen(location);
			// Uses the anchor's x on screen instead of its hit rect. For example, width 1080,
			// anchor at x 980 with width 80 and an arrow 30 px wide give 1080 − (980 + 40 + 15) =
			// 45 px.
			int marginRight = width - (location[0] + v.getMeasuredWidth() / 2 + mArrow.getMeasuredWidth() / 2);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
			layoutParams.rightMargin = marginRight;

			mRootView.requestLayout();
		}

		void setInCenter() {
			// Centres the root and zeroes the margin, so the arrow sits in the middle.
			mRootView.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
			layoutParams.rightMargin = 0;

			mRootView.requestLayout();
		}
	}

	/**
	 * Same arrow logic for the title list popup, which showTitlePop always centres. It also holds
	 * the second list exposed by getSecondListView.
	 */
	class PopupListView {
		Rect mHitRect = new Rect();
		int OFFSET_X = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

		LinearLayout mRootView;
		ImageView mArrow;
		ListView mListView;
		ListView secondListView;

		/*
		 * Member Methods
		 */
		void setAnchor(View v) {
			mRootView.setGravity(Gravity.RIGHT);
			v.getHitRect(mHitRect);
			if (mArrow.getMeasuredWidth() == 0) measureChild(mArrow, Integer.MAX_VALUE, Integer.MAX_VALUE);

			int marginRight = getWidth() - mHitRect.centerX() - mArrow.getMeasuredWidth() / 2;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
			layoutParams.rightMargin = marginRight;

			mRootView.requestLayout();
		}

		void setInCenter() {
			mRootView.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
			layoutParams.rightMargin = 0;

			mRootView.requestLayout();
		}
	}

	/**
	 * resID must be a colour resource, not a drawable.
	 */
	public void setDZHBackgroundColor(int resID) {
		setBackgroundColor(getResources().getColor(resID));
	}

	/**
	 * 沉浸式样式
	 */
	public void setShowImmersionStyle(boolean isShowImmersionStyle) {
		// Needs the status bar spacer, which exists only when fitStatusBarHeight was true in init.
		statusBarHeightView.setShowImmersionStyle(isShowImmersionStyle);
	}

	private int dip60;

	//标签设置
	public void setTagInfo(UserProfileCustomCertVo userProfileCustomCertVo) {
		// The tag row is rebuilt from scratch on every call. Fields are checked in a fixed order:
		// getGsjg, getZmt, getGrsf, getHydr, getEdu. The first non-empty one gets an icon plus a
		// single-line text; each later non-empty one adds only an icon with a 6 px left margin.
		// For example, with only getGsjg and getEdu set, the row holds three children.
		mLlTag.removeAllViews();
		mLlTag.setVisibility(View.VISIBLE);
		// The first check always finds an empty row, so its text is added without testing the
		// child count.
		if (!TextUtils.isEmpty(userProfileCustomCertVo.getGsjg())) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(R.drawable.huixin_vocation_tag_icon);
			mLlTag.addView(imageView);


			TextView textView = new TextView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 6;
			layoutParams.rightMargin = 6;
			textView.setLayoutParams(layoutParams);
			textView.setTextColor(0xffffde00);
			// TextView.setTextSize(float) takes sp, while the margins above are raw pixels.
			textView.setTextSize(11);
			textView.setSingleLine(true);
			textView.setText(userProfileCustomCertVo.getGsjg());
			mLlTag.addView(textView);
		}
		if (!TextUtils.isEmpty(userProfileCustomCertVo.getZmt())) {
			// A non-empty row means an earlier field already supplied the text, so only a spaced
			// icon is added.
			if (mLlTag.getChildCount() > 0) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.huixin_zmt_tag_icon);
				mLlTag.addView(imageView);
			} else {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.huixin_zmt_tag_icon);
				mLlTag.addView(imageView);

				TextView textView = new TextView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				layoutParams.rightMargin = 6;
				textView.setLayoutParams(layoutParams);
				textView.setTextColor(0xffffde00);
				textView.setTextSize(11);
				textView.setSingleLine(true);
				textView.setText(userProfileCustomCertVo.getZmt());
				mLlTag.addView(textView);
			}
		}
		if (!TextUtils.isEmpty(userProfileCustomCertVo.getGrsf())) {
			if (mLlTag.getChildCount() > 0) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.huixin_identify_tag_icon);
				mLlTag.addView(imageView);
			} else {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.huixin_identify_tag_icon);
				mLlTag.addView(imageView);

				TextView textView = new TextView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				layoutParams.rightMargin = 6;
				textView.setLayoutParams(layoutParams);
				textView.setTextColor(0xffffde00);
				textView.setTextSize(11);
				textView.setSingleLine(true);
				textView.setText(userProfileCustomCertVo.getGrsf());
				mLlTag.addView(textView);
			}
		}
		if (!TextUtils.isEmpty(userProfileCustomCertVo.getHydr())) {
			if (mLlTag.getChildCount() > 0) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.huixin_hydr_tag_icon);
				mLlTag.addView(imageView);
			} else {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.huixin_hydr_tag_icon);
				mLlTag.addView(imageView);

				TextView textView = new TextView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				layoutParams.rightMargin = 6;
				textView.setLayoutParams(layoutParams);
				textView.setTextColor(0xffffde00);
				textView.setTextSize(11);
				textView.setSingleLine(true);
				textView.setText(userProfileCustomCertVo.getHydr());
				mLlTag.addView(textView);
			}
		}
		if (!TextUtils.isEmpty(userProfileCustomCertVo.getEdu())) {
			if (mLlTag.getChildCount() > 0) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.huixin_school_tag_icon);
				mLlTag.addView(imageView);
			} else {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.huixin_school_tag_icon);
				mLlTag.addView(imageView);

				TextView textView = new TextView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				layoutParams.rightMargin = 6;
				textView.setLayoutParams(layoutParams);
				textView.setTextColor(0xffffde00);
				textView.setTextSize(11);
				textView.setSingleLine(true);
				textView.setText(userProfileCustomCertVo.getEdu());
				mLlTag.addView(textView);
			}
		}

	}

	//群组设置
	public void seGroupVipTitle(String vipName){
		// A null or empty name hides the group row and returns before the text is touched.
		if(TextUtils.isEmpty(vipName)){
			ll_group.setVisibility(GONE);
			return;
		}
		ll_group.setVisibility(GONE);
		tv_group_vip_string.setText(vipName);
		iv_group_tag.setVisibility(VISIBLE);
	}

	//用户xxx正在直播设置
	public void setLivingStatus(boolean isLiving) {
		if (isLiving) {
			mTvLiving.setVisibility(View.VISIBLE);
		} else {
			mTvLiving.setVisibility(View.GONE);
		}
	}

	//右喇叭设置
	public void setSpeakerVisible(boolean isVisible) {
		// Sets visibility directly, outside the speaker, mute and more rule that refresh applies
		// under MORE_IMAGE.
		if (isVisible) {
			mIvSpeaker.setVisibility(View.VISIBLE);
		} else {
			mIvSpeaker.setVisibility(View.GONE);
		}
	}

	//标题文本设置
	public void setTitle(String string, boolean showReturnImage) {
		// Does not update obj.mTitle, so the title popup's dismiss listener can bring back the
		// earlier title.
		if (showReturnImage) {
			mTitle.setText(string, 2);
		} else {
			mTitle.setText(string, 0);
		}
	}
	//点点点设置
	public void setMoreText(String string) {
		// Turns the whole more container into one tap target: its MINUTE_ID tag makes onClick open
		// the grid under any more style. The inner icon and text are made non-clickable so their
		// taps reach the container.
		mMortText.setText(string);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreView.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mMore.getLayoutParams();
		layoutParams1.width = getResources().getDimensionPixelOffset(R.dimen.dip20);
		layoutParams1.height = getResources().getDimensionPixelOffset(R.dimen.dip20);
		mMortText.setVisibility(VISIBLE);
		moreView.setTag(MINUTE_ID);
		moreView.setOnClickListener(this);
		mMore.setClickable(false);
		mMortText.setClickable(false);
	}

	//右标题左侧图片
	public void setTitleRightImageId(int id) {
		// Also written into obj, so the next refresh keeps the image; obj must already exist.
		obj.mTitleRightImageDrawable = id;
		mIvTitleRightImage.setImageResource(id);
	}
	//右标题右侧图片
	public void setTitleSpeakerId(int id) {
		// Once stored, the next refresh under MORE_IMAGE shows the speaker instead of the more
		// icon.
		obj.mSpeakerDrawable = id;
		mIvSpeaker.setImageResource(id);
	}
	//设置右侧话筒静音icon
	public void setTitleMuteId(int id){
		// Stored in obj; refresh shows it under MORE_IMAGE only when no speaker id is set.
		obj.mMuteDrawable = id;
		mIvMute.setImageResource(id);
	}
	public ImageView getTitleSpeaker() {
		return mIvSpeaker;
	}
	public ImageView getTitleMute(){
		return mIvMute;
	}

	private boolean isMinute = false;
	private String stockCode = "";
	private String isMessageCenter;

	public void setIsMinute(boolean isMinute) {
		this.isMinute = isMinute;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public void setRightText(String string) {
		// Ignored unless the last refresh left the right nibble at RIGHT_TEXT.
		if (mRightStyle == HuiXinHeader.RIGHT_TEXT) {
			mRight.setText(string, 0);
		}
	}

	public void setRightText(int strId) {
		if (mRightStyle == HuiXinHeader.RIGHT_TEXT) {
			mRight.setText(strId, false);
		}
	}

	public void setRightImage(int drawableResId) {
		// Ignored unless the last refresh left the right nibble at RIGHT_IMGAE.
		if (mRightStyle == HuiXinHeader.RIGHT_IMGAE) {
			mRight.setImageResource(drawableResId);
		}
	}

	public String getRightText() {
		return mRight.getText();
	}

	public void setTitle(String title) {
		// Also stores the text in obj, so the title popup's dismiss listener and the next refresh
		// show the new title.
		mTitle.setText(title, 0);
		if (obj != null) {
			obj.mTitle = title;
		}
	}

	public void setTitle(int resID) {
		// Only the view changes; obj.mTitle keeps its old value.
		mTitle.setText(resID, false);
	}

	/**双持标题*/
	public void setDoubleTitle(String title1, String title2) {
		mDoubleText1.setText(title1, 0);
	}

	public void setRightMidTextTag(String text){
		// Hides the right button and shows only its 14 sp text, nudged up 5 px. The container,
		// tagged RIGHT_ID, then takes the taps and onClick routes them as right button taps.
		mRight.setVisibility(View.GONE);
		mRightText.setText(text);
		mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		((RelativeLayout.LayoutParams)mRightText.getLayoutParams()).topMargin = -5;
		mRightText.setVisibility(VISIBLE);
		rightView.setTag(RIGHT_ID);
		rightView.setOnClickListener(this);
		mRight.setClickable(false);
		mRightText.setClickable(false);
	}

	public void setRightTextTag(String text){
		// Keeps the right button next to the text at a fixed 20 dp size. The container takes the
		// taps under the RIGHT_ID tag, so the inner views are made non-clickable.
		mRightText.setText(text);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRight.getLayoutParams();
		layoutParams1.width = getResources().getDimensionPixelOffset(R.dimen.dip20);
		layoutParams1.height = getResources().getDimensionPixelOffset(R.dimen.dip20);
		mRightText.setVisibility(VISIBLE);
		rightView.setTag(RIGHT_ID);
		rightView.setOnClickListener(this);
		mRight.setClickable(false);
		mRightText.setClickable(false);
	}
}
