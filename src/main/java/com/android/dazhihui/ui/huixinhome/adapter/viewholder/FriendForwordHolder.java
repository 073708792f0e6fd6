/*
 * Fills one row of a post list with a forwarded post and wires up the row's taps. bind takes a
 * HotGroupResultVo, an optional list of authors who are live now and an optional map of member
 * levels. Inside one try block it sets the text, avatar, pay badge, counters and like state. After
 * that block it attaches click listeners that open login, a live room, the author's page, a share
 * page or the detail page, or hand a praise to a callback. The popup behind the action icon is
 * built on first use and kept in fields, and updateLookFace repaints the theme colors separately
 * from bind.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo.DataBean.ResultBean;
import com.android.dazhihui.ui.huixinhome.view.ForWordView;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.NewsDetailActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.live.LiveEnterManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class FriendForwordHolder extends BaseHuiYouShuoHolder {
	/**
	 * Kept so updateLookFace can read resources and set the row background, and so bind can make
	 * the whole row clickable.
	 */
	View  itemView;

	/**
	 * Shown only on rows whose author is the logged-in user; its click opens the popup from
	 * showDelAndTopDialog.
	 */
	private ImageView mIvAction;

	/**
	 * Receives taps on the delete button; when null, the tap does nothing.
	 */
	private HotGroupItemInter itemDelInter;

	/**
	 * Receives praise taps from logged-in users; when null, the like button does nothing.
	 */
	private FriendCircleInter friendCircleInter;

	private ImageView userStar;


	CircleImageView icon;

	TextView name;
	TextView date;
	TextView title;
	TextView tag;

	/**
	 * Draws the forwarded content from the post's postExtra.
	 */
	ForWordView forwordview;

	/**
	 * Container of the pay badge; bind shows or hides it and both of its children together.
	 */
	View payll;
	ImageView ivPay;
	TextView pay;

	/**
	 * Looks up every view once so bind only has to set values. No fragment is set here, so the
	 * action-icon click does nothing and detail pages open with start rather than startForResult.
	 */
	public FriendForwordHolder(Context context, BaseAdapter adapter, View itemView,
                               HotGroupItemInter itemDelInter, FriendCircleInter friendCircleInter) {
		super(context, adapter, itemView);
		this.itemView = itemView;
		this.itemDelInter = itemDelInter;
		this.friendCircleInter = friendCircleInter;
		icon = (CircleImageView) itemView.findViewById(R.id.icon);
		name = (TextView) itemView.findViewById(R.id.name);
		date = (TextView) itemView.findViewById(R.id.publishtime);
		title = (TextView) itemView.findViewById(R.id.title);
		tag = (TextView) itemView.findViewById(R.id.tag);

		forwordview = (ForWordView) itemView.findViewById(R.id.forwordview);

		payll = itemView.findViewById(R.id.payll);
		ivPay = (ImageView) itemView.findViewById(R.id.iv_pay);
		pay = (TextView) itemView.findViewById(R.id.pay);

		ll_transfer = (RelativeLayout)itemView.findViewById(R.id.ll_transfer);
		ll_comment = (LinearLayout)itemView.findViewById(R.id.ll_comment);
		ll_zan = (RelativeLayout)itemView.findViewById(R.id.ll_zan);
		tv_transfer = (TextView)itemView.findViewById(R.id.tv_transfer);
		tv_comment = (TextView)itemView.findViewById(R.id.tv_comment);
		tv_zan = (TextView)itemView.findViewById(R.id.tv_zan);
		praise_btn = (PraiseButton)itemView.findViewById(R.id.praise_btn);
		img_delete = (RelativeLayout) itemView.findViewById(R.id.img_delete);
		mIvAction = (ImageView) itemView.findViewById(R.id.iv_action);
		divider1 = itemView.findViewById(R.id.divider1);
		divider3 = itemView.findViewById(R.id.divider3);
		llGuanZhu = itemView.findViewById(R.id.ll_guan_zhu);
		tvGuanZhu = (TextView) itemView.findViewById(R.id.tv_guan_zhu);
		ivGuanZhu = (ImageView) itemView.findViewById(R.id.iv_guan_zhu);

		tvLayout = (LinearLayout) itemView.findViewById(R.id.tv_layout);
		img_live_play = (ImageView) itemView.findViewById(R.id.img_live_play);
		userStar = (ImageView) itemView.findViewById(R.id.user_star);

	}

	/**
	 * fragment is assigned after the delegated constructor runs. With it set, the action popup can
	 * open and the detail page returns its result to this fragment.
	 */
	public FriendForwordHolder(Context context, BaseAdapter adapter, View itemView,
                               HotGroupItemInter itemDelInter, FriendCircleInter friendCircleInter, Fragment fragment) {
		this(context, adapter, itemView, itemDelInter, friendCircleInter);
		this.fragment = fragment;
	}

	/**
	 * Binds with no live list and no level map, so the live badge and the star icon are hidden.
	 */
	@Override
	public void bind(final HotGroupResultVo data) {
		bind(data,null,null);
	}

	public void bind(final HotGroupResultVo data,List<ResultBean> liveIds){
		bind(data,liveIds,null);
	}

	/**
	 * Rows are recycled, so each branch below sets both the shown and the hidden state. An
	 * exception in the display part is printed and swallowed, and views after the failing step
	 * keep what the previous row set. The click listeners after the try block are still attached.
	 */
	public void bind(final HotGroupResultVo data, final List<ResultBean> liveIds,final Map<String,GroupMemberLevelBean> map) {
		try{
			// A post counts as read only when it has an Id that BirdManager reports as shown. Read
			// titles are drawn in #888888 and unread ones in #222222.
			boolean isRead = TextUtils.isEmpty(data.Id) ? false : BirdManager.getInstance().hasShown(data.Id);

			if(TextUtils.isEmpty(data.getTitle())) {
				title.setVisibility(View.GONE);
			} else {
				title.setVisibility(View.VISIBLE);
				title.setTextColor(Color.parseColor(isRead ? "#888888" : "#222222"));
				String str = AppSettings2.getInstance().convertText(data.getTitle());
				MoonUtil.identifyFaceExpression(context, title, str, 0);
			}
			// For message types 1 and 2 that carry images, the first image URL is written into
			// postExtra before the forward view is updated, so the forwarded card uses it. This
			// changes the data object itself.
			if (data != null && data.getExtra().postExtra != null &&
					(data.getExtra().postExtra.getMsgtype() == 1 ||data.getExtra().postExtra.getMsgtype() == 2 )&&
					data.Images != null && data.Images.size() > 0){
				data.getExtra().postExtra.setUrl(data.Images.get(0));
			}

			//设置转发布局，也包含内容区域
			forwordview.updateView(data.getExtra().postExtra);

			tag.setText(data.DisplayCategory);
			tag.setTextColor(Color.rgb(152,152,152));
			date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
			try{
				icon.doLoadImage(data.Extra.logo, R.drawable.nim_avatar_default);
			}catch(Exception e){
				e.printStackTrace();
			}

			String userName = getDisplayName(data.Author, data.Extra.name);
			if(TextUtils.isEmpty(userName)) {
				name.setVisibility(View.GONE);
			} else {
				name.setVisibility(View.VISIBLE);
				name.setText(userName);
			}

			// paytype "1" means a coin price; any other value means a cash price. For a charge of
			// 5 the label reads "5金币/人" or "¥5".
			if(data.isPaid()){
				payll.setVisibility(View.VISIBLE);
				pay.setVisibility(View.VISIBLE);
				ivPay.setVisibility(View.VISIBLE);

				if("1".equals(data.Extra.paytype)){
					ivPay.setImageResource(R.drawable.jinbi);
					pay.setTextColor(Color.parseColor("#FBB11B"));
					pay.setText(data.Extra.charge+"金币/人");
				}else{
					ivPay.setImageResource(R.drawable.hot_hongbao_flag);
					pay.setTextColor(Color.parseColor("#ef5b45"));
					pay.setText("¥"+data.Extra.charge);
				}


			}else{

				payll.setVisibility(View.GONE);
				ivPay.setVisibility(View.GONE);
				pay.setVisibility(View.GONE);
			}

			// The stored user name is compared with data.Author, so the action icon appears only
			// on the user's own posts.
			String userId = UserManager.getInstance().getUserName();

			if (userId.equals(data.Author)){
				mIvAction.setVisibility(View.VISIBLE);
			}else {
				mIvAction.setVisibility(View.GONE);
			}

			mIvAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a fragment, or once its activity is gone or finishing, the tap is
					// ignored and no popup is attached to a window that is going away.
					if (fragment != null){
						if (fragment.getActivity() == null ||fragment.getActivity().isFinishing()  ){
							return ;
						}
						showDelAndTopDialog(fragment.getActivity(),data);
					}
				}
			});

			// A missing count object or a count of zero shows the label word instead of "0".
			if (data.Extra.countInfo != null && data.Extra.countInfo.comment != 0 ){
				tv_comment.setText(data.Extra.countInfo.comment+"");
			}else{
				tv_comment.setText("评论");
			}
			if (data.Extra.countInfo != null && data.Extra.countInfo.follow != 0 ){
				tv_zan.setText(data.Extra.countInfo.follow+"");
			}else{
				tv_zan.setText("点赞");
			}

			// liked is keyed by user name. If the current user is a key, the button is checked and
			// the text turns orange; otherwise the button is unchecked and the text is gray.
			Map<String, Integer> liked = data.Extra.liked;
			// 点赞状态刷新
			if (liked != null && liked.size() > 0 && liked.containsKey(UserManager.getInstance().getUserName())) {
				praise_btn.setChecked(true);
				tv_zan.setTextColor(Color.parseColor("#FF6508"));

			} else {
				praise_btn.setChecked(false);
				tv_zan.setTextColor(Color.parseColor("#999999"));
			}


			// Always hidden here, although its click listener is still set below.
			img_delete.setVisibility(View.GONE);

			//直播数字太阳背景
			animationDrawable = (AnimationDrawable) img_live_play.getDrawable();
			// A transparent 3dp border is set on every bind, before the live check below.
			icon.setBorderWidth(Functions.dip2px(context,3f));
			icon.setBorderColor(Color.TRANSPARENT);

			// The author counts as live when any ResultBean id equals data.Author. The live
			// image's drawable must be an AnimationDrawable, or the cast above throws inside the
			// try block. Each branch sets the animation, the badge and the avatar animation so a
			// recycled row matches the current live status.
			if (liveIds != null && isContains(liveIds,data.Author)){
				tvLayout.setVisibility(View.VISIBLE);
				if (!animationDrawable.isRunning()){
					animationDrawable.start();
				}
				//2.动画
				icon.setAnimate(true);
				//3.圆圈
				wave.setVisibility(View.VISIBLE);
			}else{
				if (animationDrawable.isRunning()){
					animationDrawable.stop();
				}
				tvLayout.setVisibility(View.GONE);
				//2.动画
				icon.setAnimate(false);
				//3.圆圈
				wave.setVisibility(View.GONE);
			}
			// The star comes from the member's star field, and a star of 0 falls back to the value
			// chageGrade derives from grade. A member absent from the map keeps star 0. A
			// non-numeric star or grade throws NumberFormatException, which the outer catch
			// swallows, leaving userStar as it was. A resource id of 0 hides the icon, and guests
			// never see it.
			if (map != null ){
				GroupMemberLevelBean memberLevelBean = map.get(data.Author);
				int star = 0;
				if (memberLevelBean != null){
					star = Integer.parseInt(memberLevelBean.star);
					if (star == 0){
						star = GroupMemberLevelBean.chageGrade(Integer.parseInt(memberLevelBean.grade));
					}
				}
				int starResource = GroupGradeManager.getStartResource(star);
				if (starResource == 0){
					userStar.setVisibility(View.GONE);
				}else {
					userStar.setVisibility(View.VISIBLE);
					userStar.setImageResource(starResource);
				}
				if (!UserManager.getInstance().isLogin()){
					userStar.setVisibility(View.GONE);
				}
			}else {
				userStar.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// Finds the author's ResultBean again at tap time instead of keeping it from bind. With no
		// list or no match, the tap does nothing.
		tvLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (liveIds == null ){
					return;
				}
				ResultBean bean = null;
				for (ResultBean resultBean : liveIds) {
					if (resultBean.getId().equals(data.getAuthor())){
						bean = resultBean;
						break;
					}
				}
				if (bean == null){
					return;
				}
				// Guests are sent to login with no deferred action, so they must tap again after
				// logging in.
				if (!UserManager.getInstance().isLogin()) {// 游客处理
					Intent i = new Intent(context, LoginMainScreen.class);
					context.startActivity(i);
					return;
				}
				LiveEnterManager.getInstance().enterLiveRoom(context, bean.getRoomid(), bean.getId(), 5);
			}
		});

		img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( itemDelInter != null ){
					itemDelInter.onDelOper(img_delete, data );
				}
			}
		});
		// For guests, afterLoginRun is set before login opens so the author's page follows a
		// login. The runnable checks login again, so it does nothing if the user is still not
		// logged in.
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!UserManager.getInstance().isLogin()){//如果没有登录就让它登录
					LoginMainScreen.afterLoginRun = new Runnable() {

						@Override
						public void run() {
							if(UserManager.getInstance().isLogin()){
								HuixinPersonalHomePageActivity.startActivityWithDestTab(context, data.Author,101);
							}
						}
					};
					Intent i = new Intent(context, LoginMainScreen.class);
					context.startActivity(i);
					return;
				}
				HuixinPersonalHomePageActivity.startActivityWithDestTab(context, data.Author,101);

			}
		});

		ll_transfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!UserManager.getInstance().isLogin()){// 游客处理
					Intent i = new Intent(context, LoginMainScreen.class);
					context.startActivity(i);
					return;
				}

				// An empty title or summary falls back to the default share strings. The shared
				// link is the full detail URL, not the simple one.
				shareUrl(TextUtils.isEmpty(data.Title) ? context.getResources().getString(R.string.hyq_share_title_default) : data.Title,
						TextUtils.isEmpty(data.Summary) ? context.getResources().getString(R.string.hyq_share_summary_default) : data.Summary,
						getDetailUrl(data),
						data.Extra.logo);
			}
		});

		ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An Id such as "12-345" is cut to "345", the piece after the first dash; for
				// "a-b-c" it becomes just "b". The new Id is written back into data, so later taps
				// and the URL built next use the short form.
				if( data.Id.contains("-") ) {
					String[] split = data.Id.split("-");
					data.Id = split[1];
				}

				// Url is set before the login check, so the deferred runnable and the direct path
				// open the same page.
				data.Url = getSimpleDetailUrl(data);
				if(!UserManager.getInstance().isLogin()){
					LoginMainScreen.afterLoginRun = new Runnable() {

						@Override
						public void run() {
							if(UserManager.getInstance().isLogin()){
								if (fragment != null){

									NewsDetailActivity.startForResult(fragment,data,true,huiYouShuoPresenter != null ? true :false);
								}else{
									NewsDetailActivity.start(context, data,true,huiYouShuoPresenter != null ? true :false);
								}
							}
						}
					};
					Intent i = new Intent(context, LoginMainScreen.class);
					context.startActivity(i);
					return;
				}
				// With a fragment, the detail page is started for a result returned to that
				// fragment. The last flag is true only when huiYouShuoPresenter is set.
				if (fragment != null){
					NewsDetailActivity.startForResult(fragment,data,true,huiYouShuoPresenter != null ? true :false);
				}else{
					NewsDetailActivity.start(context, data,true,huiYouShuoPresenter != null ? true :false);
				}
			}
		});

		// The praise goes to friendCircleInter along with the button; this listener does not
		// change the button's checked state itself.
		ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!UserManager.getInstance().isLogin()){// 游客处理
					Intent i = new Intent(context, LoginMainScreen.class);
					context.startActivity(i);
					return;
				}
				if (friendCircleInter != null){
					friendCircleInter.onPraise(praise_btn,data);
				}
			}
		});

		// A tap anywhere else on the row goes to jumpLink with the fragment, which may be null.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpLink(fragment,data);
			}
		});

	}

	/**
	 * Linear scan by id that returns false for an empty list. Every ResultBean id must be
	 * non-null, because equals is called on it.
	 */
	private boolean isContains(List<ResultBean> liveIds, String author) {
		for (ResultBean resultBean : liveIds) {
			if (resultBean.getId().equals(author)){
				return true;
			}
		}
		return false;
	}

	//简单详情页
		private String getSimpleDetailUrl(HotGroupResultVo data) {
		// Appends "&un=" and "&postId=" straight onto the configured simple-detail base, so they
		// extend whatever query the base already has. With base "B?x=1", author "u1" and Id "9"
		// the result is "B?x=1&un=u1&postId=9". A missing author gives "&un=" with nothing after
		// it.
		StringBuilder sb = new StringBuilder();
		sb.append(LeftMenuConfigManager.getInstace().getSimpleDetailUrl());
		sb.append("&un=");
		sb.append(TextUtils.isEmpty(data.Author) ? "" : data.Author);
		sb.append("&postId=");
		sb.append(data.Id);
		return sb.toString();
	}

	//详情页
	private String getDetailUrl(HotGroupResultVo data) {
		// Same shape as getSimpleDetailUrl but starts from the full detail base URL; this is the
		// URL used for sharing.
		StringBuilder sb = new StringBuilder();
		sb.append(LeftMenuConfigManager.getInstace().getDetailUrl());
		sb.append("&un=");
		sb.append(TextUtils.isEmpty(data.Author) ? "" : data.Author);
		sb.append("&postId=");
		sb.append(data.Id);
		return sb.toString();
	}



	/**
	 * Builds a dzh_browser_url command for a browser screen and passes it to
	 * LinkageJumpUtil.gotoPageAdv with this holder's context. The url argument keeps URLEncoder's
	 * '+' for spaces, and icon is inserted without encoding.
	 */
	public  void shareUrl(String title, String summary, String url,String icon) {
		String content = null;

		try {
			// kind is always 55. If UTF-8 encoding is reported unsupported, the same string is
			// built with the url left unencoded. Spaces go as %20, since the share dialog keeps a
			// '+' as a plus sign.
			content = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1",URLEncoder.encode(title, "UTF-8").replace("+", "%20"),
					URLEncoder.encode(summary, "UTF-8").replace("+", "%20"), URLEncoder.encode(url, "UTF-8"), icon, 55);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			content = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1", title, summary,
					url, icon, 55);
		}

		LinkageJumpUtil.gotoPageAdv(content, context, "", null);
	}

	/**
	 * Popup state kept between calls of showDelAndTopDialog. It is created on the first call and
	 * reused for this holder.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView cancel;
	private View view1;
	private View view2;
	private View view3;
	private LinearLayout ll_gray;
	LinearLayout.LayoutParams layoutParams;
	private TranslateAnimation animation;

	TextView tv_transfer;

	TextView tv_comment;
	LinearLayout ll_comment;
	TextView tv_zan;
	RelativeLayout ll_zan;
	PraiseButton praise_btn;
	RelativeLayout ll_transfer;
	private Fragment fragment;
	RelativeLayout img_delete;
	private ImageView img_live_play;
	private AnimationDrawable animationDrawable;
	private LinearLayout tvLayout;

	/**
	 * The first call inflates pop_view and creates a half-transparent overlay, ll_gray. Later
	 * calls reuse both, so they stay tied to the first activity's context. Each call adds the
	 * overlay to the activity's content view, and the dismiss listener removes it again, which
	 * dims the screen while the popup is open.
	 */
	private void showDelAndTopDialog(final Activity activity, final HotGroupResultVo data) {
		Resources resources = activity.getResources();
		if (popupWindow == null) {
			popupView = View.inflate(activity, R.layout.pop_view, null);

			tv1 = (TextView) popupView.findViewById(R.id.tv1);
			tv2 = (TextView) popupView.findViewById(R.id.tv2);
			tv3 = (TextView) popupView.findViewById(R.id.tv3);
			tv4 = (TextView) popupView.findViewById(R.id.tv4);
			cancel = (TextView) popupView.findViewById(R.id.cancel_tv);

			view1 = popupView.findViewById(R.id.view1);
			view2 = popupView.findViewById(R.id.view2);
			view3 = popupView.findViewById(R.id.view3);
			// 创建popupwindow
			popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 中间布局
			ll_gray = new LinearLayout(activity);
			ll_gray.setBackgroundColor(resources.getColor(R.color.transparent_half));
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		((ViewGroup) (activity.getWindow().getDecorView().findViewById(android.R.id.content))).addView(ll_gray,
				layoutParams);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((ViewGroup) (activity.getWindow().getDecorView().findViewById(android.R.id.content)))
						.removeView(ll_gray);
			}
		});
		popupWindow.setOutsideTouchable(false);
		// popupWindow弹出动画
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
		// The slide starts one full popup height below its final place and arrives there in 200
		// ms, speeding up as it goes.
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(200);
		// 事件监听
		ClickListener listener = new ClickListener(data, popupWindow, adapter,
				UserManager.getInstance().getUserName());
		// tv1 and cancel share one ClickListener built from the post, the popup, the adapter and
		// the current user name. tv1 is labelled "删除"; tv2 to tv4 are looked up but get no
		// listener here.
		tv1.setOnClickListener(listener);
		cancel.setOnClickListener(listener);

		tv1.setVisibility(View.VISIBLE);
		tv1.setTextColor(resources.getColor(R.color.theme_white_black_1));
		tv1.setText("删除");
		// A tap while the popup is open closes it. Otherwise the popup is shown at the bottom
		// centre of the window and its content plays the slide-in.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupView.startAnimation(animation);
		}
	}

	/**
	 * BLACK gets dark backgrounds and light text, and every other scheme uses the light palette.
	 * This also sets the title color, so whichever of bind or this method runs last decides it.
	 */
	@Override
	public void updateLookFace(ColorScheme colorScheme) {
		System.out.println("xs, updateLookFace ");
		Resources resources = itemView.getResources();
		if (colorScheme == ColorScheme.BLACK) {
			itemView.setBackgroundColor(resources.getColor(R.color.theme_black_market_list_bg));
			name.setTextColor(Color.WHITE);
			title.setTextColor(0xffe1e1e1);
			divider1.setBackgroundColor(0xff262d40);
			divider3.setBackgroundColor(Color.BLACK);
		} else {

			itemView.setBackgroundColor(resources.getColor(R.color.theme_white_market_list_bg));
			name.setTextColor(resources.getColor(R.color.text_color));
			title.setTextColor(resources.getColor(R.color.color_black_333333));
			divider1.setBackgroundColor(resources.getColor(R.color.theme_white_gray_2));
			divider3.setBackgroundColor(0xfff3f3f3);
		}
	}

}
