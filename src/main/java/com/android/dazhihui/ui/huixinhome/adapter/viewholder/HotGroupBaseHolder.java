/*
 * Holds the shared navigation and statistics logic for the feed's row holders; subclasses fill
 * their views in bind and call jumpLink on a tap. jumpLink checks the item's URL for a login
 * requirement. If login is needed and the user is signed out, it stores a continuation in
 * LoginMainScreen.afterLoginRun and opens the login screen; otherwise it routes straight through
 * goWebContent. goWebContent picks the news detail page, the 慧友圈 video or post detail, or the
 * in-app browser. Setting a Fragment through the two-argument jumpLink makes the 慧友圈 detail
 * screens start for a result from that fragment.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.inter.IHuiYouShuoPresenter;
import com.android.dazhihui.ui.huixinhome.inter.IZanPresenter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.NewsDetailActivity;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.BirdManager;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.common.activity.HYQVideoCommentActivity;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门群聊适配器基类ViewHolder
 */

public class HotGroupBaseHolder {
	/**
	 * Read and unread colours offered to subclasses, as ints for TextView colours and as hex
	 * strings; this class does not read them itself.
	 */
	protected int readColor = Color.parseColor("#888888");
	protected int unReadColor = Color.parseColor("#222222");
	protected String readStockColor = "#888888";
	protected String unReadStockColor = "#3e6ac5";

	protected Context context;
	protected BaseAdapter adapter;
	/**
	 * Never assigned in this class. Whether it is null decides the boolean passed to
	 * HYQVideoCommentActivity in goWebContent.
	 */
	protected IHuiYouShuoPresenter huiYouShuoPresenter;

	public HotGroupBaseHolder(Context context, BaseAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	/**
	 * 跳转新链接，判断是否需要登录，如需登录则登录成功后再跳转。
	 */
	public void jumpLink(final HotGroupResultVo data) {
		// Items with a null or empty Url do nothing at all, including no statistics.
		if (!TextUtils.isEmpty(data.Url)) {
			Functions.statisticsUserAction(data.Id,20441);
			BirdManager.getInstance().markShown(data.Id);
			// The login flag is the third element returned by manageUrl. parseBoolean yields true
			// only for "true" in any case, so any other value, or null, counts as no login.
			boolean needLogin = Boolean.parseBoolean(LinkageJumpUtil.manageUrl(data.Url, "")[2]);
			if (needLogin) {
				if (!UserManager.getInstance().isLogin()) {
					// LoginMainScreen.afterLoginRun is static, so this assignment replaces any
					// continuation stored by an earlier call. On this path the method returns
					// early, skipping the adapter refresh and sendStatis.
					LoginMainScreen.afterLoginRun = new Runnable() {


						@Override
						public void run() {
                            goWebContent(data);
						}
					};
					Intent intent = new Intent(context, LoginMainScreen.class);
					intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
					context.startActivity(intent);
					return;
				}
			}
			// The direct path opens the content, then asks the adapter to redraw its rows. It
			// sends the statistic with an empty name and group, so only newsid and category are
			// written.
			goWebContent(data);
			adapter.notifyDataSetChanged();
			sendStatis("", data.Id, "", data.DisplayCategory);
		}
	}

	/**
	 * Stays set after the two-argument jumpLink. Later one-argument calls on the same holder still
	 * use the fragment-result variants in goWebContent.
	 */
	private Fragment fragment;

	public void jumpLink(Fragment fragment, HotGroupResultVo data){
	    this.fragment = fragment;
	    jumpLink(data);
    }

    /**
     * Adds the author (empty when null) and the post id from IZanPresenter as extra query
     * parameters on the configured simple-detail URL.
     */
    private String getSimpleDetailUrl(HotGroupResultVo data) {
        return LeftMenuConfigManager
                .getInstace()
                .getSimpleDetailUrl()
                + "&un=" + (data.Author != null ? data.Author : "")
                + "&postId=" + IZanPresenter.getPostId(data.Id);
    }

	private void goWebContent(HotGroupResultVo data) {
		// The order matters: the news-detail check runs first, so a "news" item in category 慧友圈
		// still opens the news detail page.
		if (isGotoNewsDetail(data)) {  // 新闻详情页
			gotoNewsDetail(data);
		} else {						//慧友圈进入详情，其余进入HTML5 页面
		    if("慧友圈".equals(data.DisplayCategory)){
		        // A non-zero vid sends the item to the video comment screen; vid 0 opens the post
		        // in NewsDetailActivity.
		        if(data.getExtra().vid!=0){
                    if(fragment!=null){
                        if(!TextUtils.isEmpty(data.Id)){
                            // Overwrites the item's Url in place, so later reads of this
                            // HotGroupResultVo see the simple-detail link instead of the feed URL.
                            data.Url = getSimpleDetailUrl(data);
                        }
                        HYQVideoCommentActivity.startActivityForResult(fragment, data, (huiYouShuoPresenter==null)? false: true);
                    }else {
                        if(!TextUtils.isEmpty(data.Id)){
                            data.Url = getSimpleDetailUrl(data);
                        }
                        HYQVideoCommentActivity.startActivity((Activity)context, data, (huiYouShuoPresenter==null)? false: true);
                    }
                }else {
                    if(fragment != null){
                        if(!TextUtils.isEmpty(data.Id)){
                            data.Url = getSimpleDetailUrl(data);
                        }
                        NewsDetailActivity.startForResult(fragment, data,true,true);
                    }else {
                        if(!TextUtils.isEmpty(data.Id)){
                            data.Url = getSimpleDetailUrl(data);
                        }
                        NewsDetailActivity.start(context,data,true,true);
                    }
                }
            }else {
                // Every other category opens the in-app browser with the URL, id, category as page
                // title and the item title.
                Intent intent = new Intent(context, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", data.Url);
                bundle.putString("bundle_mid", data.Id);
                bundle.putString("title", data.DisplayCategory);
                bundle.putString("news_title", data.Title);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
		}
	}

	/**
	 * 判断是否需要进入新闻详情页
	 */
	public boolean isGotoNewsDetail(HotGroupResultVo data) {
		// True only for type "news" with layout 0 to 7 or 14. For example, a "news" item with
		// layout 8 falls through to the 慧友圈 or browser branch.
		return "news".equals(data.get_type())
				&& (data.getLayout() == 0
				|| data.getLayout() == 1
				|| data.getLayout() == 2
				|| data.getLayout() == 3
				|| data.getLayout() == 4
				|| data.getLayout() == 5
				|| data.getLayout() == 6
				|| data.getLayout() == 7
				|| data.getLayout() == 14);

	}

	private void gotoNewsDetail(HotGroupResultVo data) {
		// Uses DisplayCategory, and falls back to Category only when DisplayCategory is null or
		// empty.
		String category = "";
		if (!TextUtils.isEmpty(data.DisplayCategory)) {
			category = data.DisplayCategory;
		} else
			category = data.Category;
		NewsDetailActivity.start(context, data.Url, data.Id, category, data.Title,
				data.Source, data.Summary, data.RelatedStocks, data.uNum, data.Pubdate, data.Images);
	}

	/**
	 * 统计
	 *
	 * @param name    名称
	 * @param newsId mid
	 * @param groupId groupid
	 * @param category 分类
	 */
	public void sendStatis(String name, String newsId, String groupId, String category) {
		// Each key is written only when its value is non-empty, and SubId only when newsid is
		// written too. With all four empty, the text sent is "{}".
		JSONObject object = new JSONObject();
		try {
			if (!TextUtils.isEmpty(newsId)) {
				object.put("newsid", newsId);
				if(!TextUtils.isEmpty(name)){
					object.put("SubId", name);
				}
			}
			if (!TextUtils.isEmpty(groupId)) {
				object.put("groupid", groupId);
			}
			if (!TextUtils.isEmpty(category)) {
				object.put("category", category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Functions.statisticsUserAction(object.toString(), 20961);
	}

	/**
	 * 小数转百分比
	 */
	protected String getNumberPercent(String num) {
		// Multiplies by 100 and rounds half up to two places, and the result carries no percent
		// sign. For example, "0.256" becomes 25.6, printed "25.6", while "0.5" prints "50.0". Null
		// or non-numeric input returns "--".
		try {
			float per = Float.parseFloat(num) * 100;
			BigDecimal bd = new BigDecimal(per);
			double change = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			return change + "";
		} catch (Exception e) {
			return "--";
		}
	}

	/**
	 * Rounds half up to two decimals and prints with Double's text form. For example, 3.14159
	 * gives "3.14" and 2.0 gives "2.0", not "2.00".
	 */
	protected String getNumber(double num) {
		BigDecimal bd = new BigDecimal(num);
		double change = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return change + "";
	}

	/**
	 * The base version only logs the subclass name; each row holder overrides it to fill its
	 * views.
	 */
	public void bind(HotGroupResultVo data) {
		Functions.LogE("ViewHolder", "bind in " + this.getClass().getSimpleName());
	}
	/**
	 * An empty uid returns the default unchanged. A friend's profile name wins. If the friend
	 * profile is null, it falls through to the user-info display name, then to the default.
	 */
	protected String getDisplayName(String uid, String defaultDispayName) {
		String name = defaultDispayName;
		if (!TextUtils.isEmpty(uid)) {
			if (FriendshipInfo.getInstance().isFriend(uid)) {//	是好友
				FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(uid);
				if (friendProfile != null) {
					return friendProfile.getName();
				}
			}
			TIMUserProfile userProfile = UserInfo.getInstance().getProfile(uid);
			if (userProfile != null) {
				name = UserInfo.getInstance().getDisPlayName(userProfile);
			}
		}
		return name;
	}
	//去个人中心
	protected void getPersonalCenter(final HotGroupResultVo data) {
		if (data==null){
			return;
		}
		// The stored continuation checks the login state again, so closing the login screen
		// without signing in opens nothing.
		if (!UserManager.getInstance().isLogin()) {
			LoginMainScreen.afterLoginRun = new Runnable() {
				@Override
				public void run() {
					if (UserManager.getInstance().isLogin()) {
						HuixinPersonalHomePageActivity.startActivityWithDestTab(context, data.Author, 101);
					}
				}
			};
			Intent intent = new Intent(context, LoginMainScreen.class);
			context.startActivity(intent);
			return;
		}
		HuixinPersonalHomePageActivity.startActivityWithDestTab(context, data.Author, 101);
	}

	protected void getLivingRoom(final HuiXinLiveStatusVo.DataBean.ResultBean liveBean){
		if(liveBean==null){
			return;
		}
		// Same login-gated pattern as getPersonalCenter. A signed-out user sees the login screen
		// first, and the room opens only if the login succeeds.
		if (!UserManager.getInstance().isLogin()) {
			LoginMainScreen.afterLoginRun = new Runnable() {
				@Override
				public void run() {
					if (UserManager.getInstance().isLogin()) {
						LiveEnterManager.getInstance().enterLiveRoom(context,liveBean.getRoomid(),liveBean.getId(), 5);
					}
				}
			};
			Intent intent = new Intent(context, LoginMainScreen.class);
			context.startActivity(intent);
			return;
		}
		LiveEnterManager.getInstance().enterLiveRoom(context,liveBean.getRoomid(),liveBean.getId(), 5);
	}
}
