/*
 * Builds a five-button bottom tab bar from an inflated layout and keeps its selection, skin
 * colors, red-dot badges and a live-avatar animation in step with outside managers. The
 * constructor binds each child view into parallel arrays indexed 0 to 4, shows or hides button 1,
 * and creates the push listener. Callers then use registRedDotListener and addListener to hook it
 * into RedPointManager and the four red-change managers, and the matching unregister and remove
 * calls to detach it. Each notification recomputes a dot from the managers' static collections and
 * the menu lists rather than from counts kept here.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.ContactRedManager;
import com.android.dazhihui.ui.huixinhome.FriendsRedManager;
import com.android.dazhihui.ui.huixinhome.HuiXinMsgRedManager;
import com.android.dazhihui.ui.huixinhome.PYQInteractiveRedManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;

import java.util.Iterator;
import java.util.List;

/**
 * 应用底部的菜单控制器，控制底部菜单的所有按钮
 * 
 */

public class DzhBottomLayout extends LinearLayout implements Animation.AnimationListener, 
		ContactRedManager.OnContactRedChangeListener, FriendsRedManager.OnFriendsRedChangeListener, 
		HuiXinMsgRedManager.OnHuiXinMsgRedChangeListener,PYQInteractiveRedManager.OnPYQInteractiveRedChangeListener {
	/**
	 * 顶层Layout
	 */
	private View mRootView;
	
	/**
	 * 底部菜单按钮
	 */
	private View[] mButtons;
	/**
	 * 底部菜单上字
	 */
	private TextView[] mText;
	
	/**
	 * 底部菜单上的图
	 */
	private ImageView[] mImage;

	/**
	 * Tab的分割线
	 */
	private View mDivider;
	
	/**
	 * Tab的总布局
	 */
	private View mTabGroup;
	
	
	private Context mContext;

	int tol;

	/**
	 * 当前选择的序号
	 */
	private int mCurrentIndex = -1;
	
	/**
	 * 红点布局
	 */
	private View shichangRed,tradeRed,meRed,requnNew,huixinRed;
	/**
	 * Numeric unread badges: counts above 99 show as 99+, and zero or less hides them.
	 */
	private TextView huixinRedNum,shichangHuixinRedNum;
    /**
     * Live-avatar views are looked up in showLiveAvatar, not in the constructor, so they stay null
     * until it first runs.
     */
    private CircleImageView civLive;
    private ImageView ivLive;

	/**
	 * 推送的监听
	 */
	private RedPointManager.RedPointListener mPushDot;

	public DzhBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with this as root attaches the layout's children to this LinearLayout and
		// returns this view, so every lookup below searches this view's own children.
		mRootView = LayoutInflater.from(context).inflate(R.layout.ui_bottom_menu, this);

		mContext = context;

		mTabGroup = mRootView.findViewById(R.id.bottom_tab_group);
		
		mDivider = mRootView.findViewById(R.id.bottom_tab_divider);

		// The three arrays share one index per tab, 0 to 4, and selectedIndex, changeLookFace and
		// setHideHxTab all rely on that order.
		mButtons = new View[5];
		mButtons[0] = mRootView.findViewById(R.id.bottom_menu_button_1);
		mButtons[1] = mRootView.findViewById(R.id.bottom_menu_button_2);
		mButtons[2] = mRootView.findViewById(R.id.bottom_menu_button_3);
		mButtons[3] = mRootView.findViewById(R.id.bottom_menu_button_4);
		mButtons[4] = mRootView.findViewById(R.id.bottom_menu_button_5);
		
		mText = new TextView[5];
		mText[0] = (TextView) mRootView.findViewById(R.id.tab_text_1);
		mText[1] = (TextView) mRootView.findViewById(R.id.tab_text_2);
		mText[2] = (TextView) mRootView.findViewById(R.id.tab_text_3);
		mText[3] = (TextView) mRootView.findViewById(R.id.tab_text_4);
		mText[4] = (TextView) mRootView.findViewById(R.id.tab_text_5);
		
		mImage = new ImageView[5];
		mImage[0] = (ImageView) mRootView.findViewById(R.id.tab_image_1);
		mImage[1] = (ImageView) mRootView.findViewById(R.id.tab_image_2);
		mImage[2] = (ImageView) mRootView.findViewById(R.id.tab_image_3);
		mImage[3] = (ImageView) mRootView.findViewById(R.id.tab_image_4);
		mImage[4] = (ImageView) mRootView.findViewById(R.id.tab_image_5);
		
		
		shichangRed = mRootView.findViewById(R.id.shichang_red);
		tradeRed = mRootView.findViewById(R.id.trade_red);
		meRed = mRootView.findViewById(R.id.me_red);
		requnNew = mRootView.findViewById(R.id.requn_red);
		huixinRed = mRootView.findViewById(R.id.huixin_red);
		huixinRedNum = (TextView)mRootView.findViewById(R.id.huixin_red_num);
		shichangHuixinRedNum = (TextView)mRootView.findViewById(R.id.shichang_huixin_red_num);
		
		// Needs mButtons and the badge views already bound, since it hides or shows button 1 and
		// refreshes the unread count through onHuiXinMsgRedChange.
		setHideHxTab(LeftMenuConfigManager.getInstace().isHideHxTab());
		// Only creates mPushDot, and registRedDotListener depends on it being set here.
		setBottomRedDot();
	}

	public View[] getButtons() {
		return mButtons;
	}

	/**
	 * 注册红点推送监听，并刷新底部菜单的各类红点
	 */
	public void registRedDotListener() {
		// Every type the listener handles is replayed once right after registering, so the dots
		// match the managers' current collections without waiting for the next push.
		RedPointManager.getInstance().addPushListener(mPushDot);
		mPushDot.showPushRedDot(10001);
		mPushDot.showPushRedDot(10004);
		mPushDot.showPushRedDot(10003);
		mPushDot.showPushRedDot(10002);
		mPushDot.showPushRedDot(10006);
		mPushDot.showPushRedDot(10007);
		mPushDot.showPushRedDot(10008);
	}
	
	/**
	 * 注销红点推送监听
	 */
	public void unRegistRedDotListener() {
		RedPointManager.getInstance().removePushListener(mPushDot);
	}
	
	/**
	 * 设置监听器，为底部的按钮设置点击监听
	 */
	public void setOnBottomClickListener(OnClickListener listener) {
		mButtons[0].setOnClickListener(listener);
		mButtons[1].setOnClickListener(listener);
		mButtons[2].setOnClickListener(listener);
		mButtons[3].setOnClickListener(listener);
		mButtons[4].setOnClickListener(listener);
	}

	/**
	 * 选中某个Index的按钮
	 * 
	 * @param index 按钮序号
	 */
	public void selectedIndex(int index) {
		// -1 is the initial state and Integer.MAX_VALUE means no tab button is selected; neither
		// indexes mButtons, so deselection is skipped for both. Other values must be 0 to 4.
		// Example: selectedIndex(2) and then selectedIndex(Integer.MAX_VALUE) deselects button 2
		// and leaves none selected.
		if (mCurrentIndex != -1 && mCurrentIndex != Integer.MAX_VALUE) {
			mButtons[mCurrentIndex].setSelected(false);
		}
		if (index != Integer.MAX_VALUE) {
			mButtons[index].setSelected(true);
		}
		mCurrentIndex = index;
	}
	
	/**
	 * 获得当前选中Tab的Index 如果=Integer.MAX_VALUE，则拦截了home按钮 
	 */
	public int getCurrentIndex() {
		return mCurrentIndex;
	}
	/**
	 * 获得当前选中Tab的Index 如果=Integer.MAX_VALUE，则拦截了home按钮
	 */
	public int getSelectedIndex() {
		return mCurrentIndex;
	}
	
	/**
	 * 切换风格皮肤
	 * @param scheme 风格
	 */	
	public void changeLookFace(ColorScheme scheme) {
		// Only BLACK and WHITE change anything, and other schemes keep the current colors. Text
		// colors come from a ColorStateList, so each text's color can follow its view state.
		switch (scheme) {
		case BLACK: // 黑色风格
			if (mDivider != null)
				mDivider.setBackgroundColor(getResources().getColor(R.color.theme_black_bottom_tab_divider));
			if (mTabGroup != null) {
				mTabGroup.setBackgroundColor(getResources().getColor(R.color.theme_black_bottom_tab_bg));
			}
			if (mText != null && mText.length >= 1) {
				for (TextView text : mText) {
					text.setTextColor(getResources().getColorStateList(R.color.theme_black_tab_menu_text));
				}
			}
			// Icons are set by index, so their order must match the tab order in mButtons.
			if (mImage != null && mImage.length == 5) {
				mImage[0].setImageResource(R.drawable.theme_black_tab_icon_zixuan);
				mImage[1].setImageResource(R.drawable.theme_black_tab_icon_huixin);
				mImage[2].setImageResource(R.drawable.theme_black_tab_icon_remen);
				mImage[3].setImageResource(R.drawable.theme_black_tab_icon_fund);
				mImage[4].setImageResource(R.drawable.theme_black_tab_icon_video);
			}
			break;
		case WHITE: // 白色风格
			if (mDivider != null)
				mDivider.setBackgroundColor(getResources().getColor(R.color.theme_white_bottom_tab_divider));
			if (mTabGroup != null) {
				mTabGroup.setBackgroundColor(getResources().getColor(R.color.theme_white_bottom_tab_bg));
			}
			if (mText != null && mText.length >= 1) {
				for (TextView text : mText) {
					text.setTextColor(getResources().getColorStateList(R.color.theme_white_tab_menu_text));
				}
			}
			if (mImage != null && mImage.length == 5) {
				mImage[0].setImageResource(R.drawable.theme_white_tab_icon_zixuan);
				mImage[1].setImageResource(R.drawable.theme_white_tab_icon_huixin);
				mImage[2].setImageResource(R.drawable.theme_white_tab_icon_remen);
				mImage[3].setImageResource(R.drawable.theme_white_tab_icon_fund);
				mImage[4].setImageResource(R.drawable.theme_white_tab_icon_video);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This dot is also driven by push types 10001 and 10002, so the next such push overrides what
	 * is set here.
	 */
	public void setShichangRed(boolean needRang) {
		if (needRang) {
			shichangRed.setVisibility(View.VISIBLE);
		} else {
			shichangRed.setVisibility(View.GONE);
		}
	}

	/**
	 * The push listener also sets this dot on type 10004, which overrides this call.
	 */
	public void setTradeRedRed(boolean needRang) {
		if (needRang) {
			tradeRed.setVisibility(View.VISIBLE);
		} else {
			tradeRed.setVisibility(View.GONE);
		}
	}

	
	
	//来消息小红点推送
	private void setBottomRedDot() {
		
		// Each push type refreshes one dot by re-reading RedPointManager's static collections, so
		// the result depends on their current sizes, not on how many pushes came. Types 10006 and
		// 10007 both refresh the huixin dot, 10003 refreshes the hot-tab dot, and unlisted types
		// do nothing.
		mPushDot = new RedPointManager.RedPointListener() {

			@Override
			public void showPushRedDot(int type) {
				switch (type) {
				case 10002:
				case 10001:
					// Example: 0 trade points and 2 tab points sum to 2, so the dot shows. It
					// hides only when both are empty.
					if (RedPointManager.tradeRedPoints.size() + RedPointManager.tabRedPoints.size() > 0) {
						shichangRed.setVisibility(View.VISIBLE);
					} else {
						shichangRed.setVisibility(View.GONE);
					}
					break;
					
				case 10007:
					huiXinRedupdate();
					break;
					
				case 10008:
					if (RedPointManager.meRedPoints.size() > 0) {
						meRed.setVisibility(View.VISIBLE);
					} else {
						meRed.setVisibility(View.GONE);
					}
					break;
					
				case 10006:
					huiXinRedupdate();
					break;

				case 10004:
					if (RedPointManager.newsRedPoints.size() > 0) {
						tradeRed.setVisibility(View.VISIBLE);
					} else {
						tradeRed.setVisibility(View.GONE);
					}
					break;

				case 10003:
					zixunRedupdate();
					break;
				}
			}
		};
	}
	
	
	/**
	 * Registers this view with all four managers; call removeListener to detach it again.
	 */
	public void addListener(){
		HuiXinMsgRedManager.getInstance().addOnHuiXinMsgRedChangeListener(this);
		FriendsRedManager.getInstance().addOnFriendsRedChangeListener(this);
		ContactRedManager.getInstance().addOnContactRedChangeListener(this);
		PYQInteractiveRedManager.getInstance().addPYQInteractiveRedChangeListener(this);
	}
	
	public void removeListener(){
		HuiXinMsgRedManager.getInstance().removeOnHuiXinMsgRedChangeListener(this);
		FriendsRedManager.getInstance().removeOnFriendsRedChangeListener(this);
		ContactRedManager.getInstance().removeOnContactRedChangeListener(this);
		PYQInteractiveRedManager.getInstance().removePYQInteractiveRedChangeListener(this);
	}
	
	@Override
	public void onHuiXinMsgRedChange() {
		// The total goes to the numeric badge first, because huiXinRedupdate returns early while
		// that badge is visible.
		long num = HuiXinMsgRedManager.getInstance().getAllUnreadNum();
		setHuiXinMsgRedNum(num);
		huiXinRedupdate();
	}
	
	/**设置慧信消息未读数**/
	public void setHuiXinMsgRedNum(long redNum){
		// Example: 150 shows "99+", 7 shows "7", and 0 or a negative count hides the badge.
		if(redNum > 0){
			huixinRedNum.setVisibility(View.VISIBLE);
			if(redNum > 99){
				huixinRedNum.setText("99+");
			}else{
				huixinRedNum.setText(redNum + "");
			}
		}else{
			huixinRedNum.setVisibility(View.GONE);
		}
	}
	
	/**设置慧信消息未读数**/
	public void setShiChangHuiXinMsgRedNum(long redNum){
		if(redNum > 0){
			shichangHuixinRedNum.setVisibility(View.VISIBLE);
			if(redNum > 99){
				shichangHuixinRedNum.setText("99+");
			}else{
				shichangHuixinRedNum.setText(redNum + "");
			}
		}else{
			shichangHuixinRedNum.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onContactRedChange() {
	}

	@Override
	public void onFriendsRedChange() {
		// A friends change can affect both dots, because the huixin and hot menus are each checked
		// for entry 1553.
		huiXinRedupdate();
		zixunRedupdate();
	}

	/**
	 * 更新慧信小红点
	 */
	public void huiXinRedupdate() {
		// The plain dot is the OR of three sources: stock points, the friends url when the menu
		// holds entry 1553, and self points when it holds entry 1552.
		boolean showRed = false;
		if (RedPointManager.stockRedPoints.size() > 0) {// 显示股票相关红点
			showRed = true;
		}
		// While the numeric badge is visible, the plain dot is left as it was and nothing below
		// runs.
		if(huixinRedNum.getVisibility() == View.VISIBLE){
			return;
		}
		
		List<MenuConfigVo.FirstMenuItem> hList = MenuManager.getInstance().gethxMenu();
		// With no menu config only the stock points decide. INVISIBLE rather than GONE keeps the
		// dot's layout space.
		if(hList == null){
			huixinRed.setVisibility(showRed ? View.VISIBLE : View.INVISIBLE);
			return;
		}
		//判断慧信后台有无慧信好友配置
    	boolean isOldFriend = false;
		Iterator<MenuConfigVo.FirstMenuItem> hIt = hList.iterator(); 
		while (hIt.hasNext()) {
			MenuConfigVo.FirstMenuItem firstMenuItem = (MenuConfigVo.FirstMenuItem) hIt.next();
			if (firstMenuItem.id == 1553) {
				isOldFriend = true;
				break;
			}
		}
		if (isOldFriend) {// 显示好友红点
			if (!TextUtils.isEmpty(FriendsRedManager.getInstance().getCurrentUserFriendRedUrl())) {
				showRed = true;
			}
		}

		//判断后台有无自选股配置
		boolean isRemoteZx = false; 
		Iterator<MenuConfigVo.FirstMenuItem> hItt = hList.iterator(); 
		while (hItt.hasNext()) {
			MenuConfigVo.FirstMenuItem firstMenuItem = (MenuConfigVo.FirstMenuItem) hItt.next();
			if (firstMenuItem.id == 1552) {
				isRemoteZx = true;
				break;
			}
		}
		if (isRemoteZx) {// 显示自选股红点
			if (RedPointManager.selfRedPoints.size() > 0) {
				showRed = true;
			}
		}
		if (showRed) {
			huixinRed.setVisibility(View.VISIBLE);
		} else {
			huixinRed.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 更新热门Tab的红点
	 */
	public void zixunRedupdate() {

		// Follows huiXinRedupdate over the hot menu, starting from section points and adding a
		// third source, the PYQ interactive url when the menu holds entry 10001. No numeric badge
		// check is made here.
		boolean showRed = false;
		if (RedPointManager.sectionRedPoints.size() > 0) {// 显示栏目红点
			showRed = true;
		}

		List<MenuConfigVo.FirstMenuItem> hotList = MenuManager.getInstance().gethotMenu();
		// Without a hot menu only the section points decide.
		if(hotList == null){
			requnNew.setVisibility(showRed ? View.VISIBLE : View.INVISIBLE);
			return;
		}
		
		//判断慧信后台有无慧信好友配置
    	boolean isOldFriend = false;
		Iterator<MenuConfigVo.FirstMenuItem> hIt = hotList.iterator(); 
		while (hIt.hasNext()) {
			MenuConfigVo.FirstMenuItem firstMenuItem = (MenuConfigVo.FirstMenuItem) hIt.next();
			if (firstMenuItem.id == 1553) {
				isOldFriend = true;
				break;
			}
		}
		if (isOldFriend) {// 显示好友红点
			if (!TextUtils.isEmpty(FriendsRedManager.getInstance().getCurrentUserFriendRedUrl())) {
				showRed = true;
			}
		}

		//判断后台有无自选股配置
		boolean isRemoteZx = false; 
		Iterator<MenuConfigVo.FirstMenuItem> hItt = hotList.iterator(); 
		while (hItt.hasNext()) {
			MenuConfigVo.FirstMenuItem firstMenuItem = (MenuConfigVo.FirstMenuItem) hItt.next();
			if (firstMenuItem.id == 1552) {
				isRemoteZx = true;
				break;
			}
		}
		if (isRemoteZx) {// 显示自选股红点
			if (RedPointManager.selfRedPoints.size() > 0) {
				showRed = true;
			}
		}
			
		
		//判断后台是否有发财圈配置
		boolean isFreePress = false; 
		// Each scan walks the same list again and stops at its first match.
		Iterator<MenuConfigVo.FirstMenuItem> hIttt = hotList.iterator(); 
		while (hIttt.hasNext()) {
			MenuConfigVo.FirstMenuItem firstMenuItem = (MenuConfigVo.FirstMenuItem) hIttt.next();
			if (firstMenuItem.id == 10001) {
				isFreePress = true;
				break;
			}
		}
		if (isFreePress) {// 显示交互红点
			if (!TextUtils.isEmpty(PYQInteractiveRedManager.getInstance().getCurrentUserFriendRedUrl())) {
				showRed = true;
			} 
		}
		
		if(showRed){
			requnNew.setVisibility(View.VISIBLE);
		}else{
			requnNew.setVisibility(View.INVISIBLE);
		}
		
	}
	
	private boolean isHideHxTab = false;
	
	public boolean isHideHxTab() {
		return isHideHxTab;
	}
	
	//慧信隐藏
	public void setHideHxTab(boolean isHideHxTab) {
		// GONE takes button 1 out of the layout, not just out of sight.
		this.isHideHxTab = isHideHxTab;
		if(this.isHideHxTab){
			mButtons[1].setVisibility(View.GONE);
		}else{
			mButtons[1].setVisibility(View.VISIBLE);
		}
		// The unread badge and dot are refreshed on every call, including the one from the
		// constructor.
		onHuiXinMsgRedChange();
	}

	@Override
	public void onPYQInteractiveRedChange() {
		zixunRedupdate();
	}
	
	//=======================直播头像===========================	
    /**
     * 显示直播头像
     */
    public void showLiveAvatar(int isStart,String url){
        // isStart 1 shows the avatar and any other value hides it. The two views are looked up
        // again on each call.
        if(mRootView == null) return;
        civLive = (CircleImageView) mRootView.findViewById(R.id.tab_image_5_live);
        ivLive = (ImageView) mRootView.findViewById(R.id.me_red_live);
        if(isStart == 1){
            civLive.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImage(url, civLive, R.drawable.nim_avatar_default, true, null);

            // This fade-in reports to onAnimationEnd, which starts the shake of ivLive and then a
            // delayed hide: 1000 ms fade-in, a shake, a 2000 ms wait, then the fade-out.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
            alphaAnimation.setDuration(1000);
            civLive.setAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(this);
            // Returning false lets the view's own touch handling still run; ACTION_DOWN only logs
            // a statistics event.
            civLive.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                	if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Functions.statisticsUserAction("",  21518);
					}
                    return false;
                }
            });
        }else{
            hideLiveAvatar();
        }
    }

    /**
     * 隐藏直播头像
     */
    private void hideLiveAvatar(){
        // Returns when both views are already GONE, so repeated hides do not set a new fade.
        if(ivLive.getVisibility() == View.GONE && civLive.getVisibility() == View.GONE){
            return;
        }
        // This fade has no listener, so it does not restart the chain in onAnimationEnd. One
        // instance is shared by both views, which are marked GONE in the same step.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(1000);
        ivLive.setAnimation(alphaAnimation);
        civLive.setAnimation(alphaAnimation);
        ivLive.setVisibility(View.GONE);
        civLive.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation's type tells the stage. The fade-in, the only AlphaAnimation given this
        // listener, leads to the shake, and the shake leads to a hide 2000 ms later.
        if(animation instanceof AlphaAnimation){
            ivLive.setVisibility(View.VISIBLE);
            // Moves ivLive horizontally from -10% to +10% of its own width. Repeat count 5 in
            // REVERSE mode gives 6 legs of 50 ms, about 300 ms in all.
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,-0.1f
                    ,TranslateAnimation.RELATIVE_TO_SELF,0.1f,TranslateAnimation.RELATIVE_TO_SELF,0f
                    ,TranslateAnimation.RELATIVE_TO_SELF,0f);
            translateAnimation.setRepeatCount(5);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setDuration(50);
            ivLive.setAnimation(translateAnimation);
            translateAnimation.setAnimationListener(this);
        }else if(animation instanceof TranslateAnimation){
            civLive.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLiveAvatar();
                }
            },2000);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    
	private void updateMessageNum() {
	}

}
