/*
 * Binds JsonMyTalkItem rows into the my_comment_listview_child layout for a profile page's
 * comments or replies, and handles the taps on each row. getView sends every row through
 * setCommentListItemViewDataWithSubFloor, which fills avatar, name, date, like count, source link
 * and quoted reply, and stores the item and the like widgets as view tags so that click handlers
 * can read them back. Tapping a row may open a small reply/like popup through openPopWindow; the
 * menu hands the remembered row to the caller's listener, and updateZan raises the count on the
 * view remembered in mFloorView. Tapping an avatar decrypts the author id, and requestTencentId
 * sends a packet whose answer, read in handleResponse, opens a profile screen or falls back to the
 * author link in a browser.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.JsonMyTalkItem;
import com.android.dazhihui.ui.model.stock.JsonPLItem;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.CommentRequests;
import com.android.dazhihui.ui.screen.stock.GUHDetailBZTJ;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.NewsDetailInfo;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.zip.CryptUtil;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentListAdapter extends BaseAdapter implements
		ResponseListener2 {
	public static final int HIDE_FLOOR_START = 2;
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Either MY_COMMENT_TYPE_TALK or MY_COMMENT_TYPE_REPLY; with REPLY every row's tap areas open
	 * the popup, whatever huixinStyleTag and isSelf are.
	 */
	private int type = 0;
	/**
	 * Backing rows; they are only appended, prepended or cleared, and each change calls
	 * notifyDataSetChanged.
	 */
	private List<JsonMyTalkItem> mCommentDataList = new ArrayList<JsonMyTalkItem>();
	/**
	 * Today's date as yyyy-MM-dd, fixed when the adapter is built; rows whose otime starts with it
	 * show as today.
	 */
	private String mCurrentTime;
	private CommentListAdapter.MyTalkClickListener mSubfloorClickListener;
	private PopupWindow mShowWindow;
	private TextView mMenuReply;
	private TextView mMenuZan;
	/**
	 * State of the last popup tap, shared by openPopWindow, its two menu listeners and updateZan;
	 * updateZan clears mFloorView once it has used it.
	 */
	private JsonMyTalkItem mClickFloorItem;
	private Toast mToast;
	private View mFloorView;
	private String mClickFloorId;
	private ProtocolPacket tencentIdRequest;
	/**
	 * Picks the round avatar view over the square one and, together with isSelf, decides whether
	 * rows open the popup.
	 */
	private boolean huixinStyleTag; 
	private boolean isSelf;
	private int mDip55;
	private MarketDataBase mdb;
	/**
	 * Read once from MarketDataBase; 1 restricts avatar loading to when NetworkManager reports
	 * login status 1.
	 */
	private int showAvatarType=0;
	/**
	 * Author link of the last tapped avatar, shared by all rows; the login runnable and
	 * handleResponse read it later as the browser fallback, so a newer avatar tap replaces it.
	 */
	private String clickHomeUrl=null;
	/**1表示个人主页的评论*/
	public static final int MY_COMMENT_TYPE_TALK = 1;
	/**2表示个人主页的回复*/
	public static final int MY_COMMENT_TYPE_REPLY = 2;
	/**
	 * Appends rather than replaces; call clearData first to reload the list.
	 */
	public void setCommentData(ArrayList<JsonMyTalkItem> data) {
		mCommentDataList.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * New rows go to the top of the list.
	 */
	public void inSertData(JsonMyTalkItem data) {
		mCommentDataList.add(0, data);
		notifyDataSetChanged();
	}

	public void setSubFloorClickListener(CommentListAdapter.MyTalkClickListener listener) {
		mSubfloorClickListener = listener;
	}

	public void clearData() {
		mCommentDataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * The context is cast to Activity, so a plain Context fails here; the avatar setting is read
	 * and the database resources closed right away.
	 */
	public MyCommentListAdapter(Context context,int type,boolean huixinStyleTag,boolean isSelf) {
		this.mContext = (Activity) context;
		this.type=type;
		this.isSelf = isSelf;
		this.huixinStyleTag = huixinStyleTag;
		this.mInflater = LayoutInflater.from(context);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date currentTime = new Date();
		mCurrentTime = formatter.format(currentTime);
		mDip55 = mContext.getResources().getDimensionPixelOffset(
				R.dimen.dip55);
		mdb = MarketDataBase.getInstance();
		showAvatarType = mdb.getIntOrDefault(
						"show_user_avatar_by_wifi", 0);
		mdb.closeResources();
	}

	/**
	 * v must carry a JsonMyTalkItem as its plain tag and, for the like menu, the like TextView
	 * under tag_first, as rows from this adapter do. The popup is built once and reused, and its
	 * listeners read the fields, so they always act on the latest tapped row. Posts whose mac
	 * equals the current user id get no menu, though the clicked item and id are already updated.
	 */
	public void openPopWindow(View v) {
		mClickFloorItem = (JsonMyTalkItem) v.getTag();
		mClickFloorId = mClickFloorItem.getId();
		if(AppSettings2.getInstance().getUserId().equals(mClickFloorItem.getMac())){
			return;
		}
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		mFloorView = v;
		if (mShowWindow == null) {
			View menuView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_dialog, null);
			mMenuReply = (TextView) menuView.findViewById(R.id.reply_comment);
			mMenuZan = (TextView) menuView.findViewById(R.id.zan_comment);
			mShowWindow = new PopupWindow(menuView);
			mShowWindow.setWidth(AppSettings2.getInstance().getScreenWidth()/2);
			mShowWindow.setHeight(mDip55);
			mShowWindow.setFocusable(true);
			mShowWindow.setTouchable(true);
			mShowWindow.setOutsideTouchable(true);
			// A background is set so that touches outside the window dismiss it.
			mShowWindow.setBackgroundDrawable(new BitmapDrawable());
			mMenuReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mShowWindow.dismiss();
					if(mSubfloorClickListener != null) {
						mSubfloorClickListener.onMyTalkClick(mClickFloorItem);
					}
				}
			});
			mMenuZan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mShowWindow.dismiss();
					// A row whose like TextView is already selected only gets a toast, so one row
					// cannot be liked twice from here.
					if(mFloorView==null) return;
					TextView zan = (TextView)mFloorView.getTag(R.id.tag_first);
					if(zan!=null && zan.isSelected()){
						showToast("已赞");
						return;
					}
					// The like goes through onMyTalkReply with true as second argument, while the
					// reply menu uses onMyTalkClick.
					mSubfloorClickListener.onMyTalkReply(mClickFloorId, true,mClickFloorItem,null);
				}
			});
		}
		// Centres the popup over v and places it directly above: with v at x 100 and 200 wide, and
		// a popup 540 wide, x is 100 + 100 - 270 = -70, and y is v's top minus mDip55.
		mShowWindow.showAtLocation(v, Gravity.NO_GRAVITY,
				location[0] + v.getWidth() / 2 - (mShowWindow.getWidth() / 2),
				location[1] - mShowWindow.getHeight());
	}

	/**
	 * Two paths. If the remembered view holds a like TextView under tag_first, its number goes up
	 * by one, e.g. "12" to "13", and text and icon are selected. Otherwise the view is searched
	 * for floor_click_area, menu_zan and menu_image_zan with a JsonPLItem tag, and the count rises
	 * only when CommentRequests.likeStates marks that id as liked. Every path clears mFloorView,
	 * so a second call does nothing.
	 */
	public void updateZan(){
		if(mFloorView!=null){
			TextView zan = (TextView)mFloorView.getTag(R.id.tag_first);
			ImageView mImageZan = (ImageView)mFloorView.getTag(R.id.tag_second);
			if(zan!=null){
				zan.setText(""+(Integer.valueOf((String) zan.getText())+1));
				zan.setSelected(true);
				if(mImageZan!=null)
				mImageZan.setSelected(true);
				mFloorView=null;
				return;
			}
			LinearLayout viewGroup = (LinearLayout)mFloorView.findViewById(R.id.floor_click_area);
			
			TextView mMenuGood = (TextView) mFloorView.findViewById(R.id.menu_zan);
			ImageView menuImageGood = (ImageView) mFloorView.findViewById(R.id.menu_image_zan);
			if(viewGroup==null || mMenuGood==null || menuImageGood==null){
				mFloorView=null;
				return;
			}
			JsonPLItem  dataSource = (JsonPLItem)viewGroup.getTag();
			if(dataSource==null || dataSource.getId()==null){
				mFloorView=null;
				return;
			}
			if(CommentRequests.likeStates.get(dataSource.getId())!=null && CommentRequests.likeStates.get(dataSource.getId())){
				menuImageGood.setSelected(true);
			}else {
				mFloorView=null;
				return;
			}
			try{
				// A good count that is not a number leaves the stored count and label unchanged.
				dataSource.setGood(Integer.toString(Integer.parseInt(dataSource
						.getGood()) + 1));
				if (mMenuGood != null) {
					mMenuGood.setText(dataSource.getGood());
					mMenuGood.setTextColor(Color.parseColor("#ff8208"));
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			mFloorView=null;
		
		}
	}
	
	/**
	 * Rebinds every field on each call because getView recycles rows; the layout is tagged with
	 * the item id and returned as is.
	 */
	private View setCommentListItemViewDataWithSubFloor(final ViewGroup layout,
			JsonMyTalkItem data, final int position) {
		layout.setTag(data.getId());
		TextView floorCap = (TextView) layout.findViewById(R.id.floor_cap);
		if(data.getCap() != null && !data.getCap().isEmpty()) {
			floorCap.setText(data.getCap());
			floorCap.setVisibility(View.VISIBLE);
		}else {
			floorCap.setVisibility(View.GONE);
		}
		ImageView userIcon= (ImageView) layout.findViewById(R.id.floor_user_icon);
		ImageView userIconRound =(ImageView) layout.findViewById(R.id.floor_user_icon_round);
		
		ImageView userStar = (ImageView) layout.findViewById(R.id.user_star);
		JsonPLItem.Attr attr = data.getAttr();
		if (attr !=null) {
			// GroupGradeManager returns 0 when the star value has no icon, and the icon is then
			// hidden.
			int star = GroupGradeManager.getStartResource(attr.star);
			if(star == 0) {
				userStar.setVisibility(View.GONE);
			}else {
				userStar.setVisibility(View.VISIBLE);
				userStar.setImageResource(star);
			}
		}else {
			userStar.setVisibility(View.GONE);
		}
		//加载用户头像
		userIcon.setTag(R.id.tag_first, data);
		// Both avatar views carry the item under tag_first for the shared click listener, but only
		// one is visible, chosen by huixinStyleTag.
		userIconRound.setTag(R.id.tag_first, data);
		if(huixinStyleTag) {
			userIconRound.setVisibility(View.VISIBLE);
			userIcon.setVisibility(View.GONE);
		}else {
			userIconRound.setVisibility(View.GONE);
			userIcon.setVisibility(View.VISIBLE);
		}
		// With showAvatarType 1 the image is requested only while login status is 1; any other
		// setting always requests it.
		if (showAvatarType == 1) {
			if (NetworkManager.getInstance().getLoginStatus() == 1) {
				if(huixinStyleTag) {
					ImageLoaderManager.getInstance().displayImage(
							data.getAvatar(), userIconRound,
							R.drawable.nim_avatar_default);
				}else {
					ImageLoaderManager.getInstance().displayImage(
							data.getAvatar(), userIcon,
							R.drawable.nim_avatar_default);
				}
			}
		} else {
			if(huixinStyleTag) {
				ImageLoaderManager.getInstance().displayImage(
						data.getAvatar(), userIconRound,
						R.drawable.nim_avatar_default);
			}else {
				ImageLoaderManager.getInstance().displayImage(
						data.getAvatar(), userIcon,
						R.drawable.nim_avatar_default);
			}
		}
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				JsonMyTalkItem item = (JsonMyTalkItem) view.getTag(R.id.tag_first);
				String tencentId = item.getTaid();
				// The author link is saved before the id is decrypted, so the browser fallback
				// works even when the taid is empty or 8 characters or fewer and no id is derived.
				clickHomeUrl = item.getAuthorlink();
				String userId="";
				// taid 前8位与其余部分一起解密出用户id
				if(!TextUtils.isEmpty(tencentId) && tencentId.length()>8){
					String top_code = tencentId.substring(0, 8);
					String text = tencentId.substring(8);
					userId=CryptUtil.decryptAes(top_code, text);
				}
				// Logged in with an id: look up the other id; logged in without one: open the
				// author link; logged out: store the same choice to run after login and open the
				// login screen.
				if(UserManager.getInstance().isLogin()){
					if(!TextUtils.isEmpty(userId)){
						requestTencentId(userId);
					}else {
						gotoOldHomePage(clickHomeUrl);
					}
				} else {
					final String id = userId;
					// A static slot on LoginMainScreen; the runnable captures the decrypted id but
					// reads clickHomeUrl only when it runs.
					LoginMainScreen.afterLoginRun = new Runnable(){  
					    @Override
					    public void run() {
							if(UserManager.getInstance().isLogin() && !TextUtils.isEmpty(id)){
								requestTencentId(id);
							} else {
								gotoOldHomePage(clickHomeUrl);
							}
					    }
					}; 
					Intent intent = new Intent(mContext,LoginMainScreen.class);
					mContext.startActivity(intent);
				}
			}
		};
		userIcon.setOnClickListener(listener);
		userIconRound.setOnClickListener(listener);

		TextView floorUserName = (TextView) layout.findViewById(R.id.floor_name);
		floorUserName.setText(data.getIp());

		TextView floorDate = (TextView) layout.findViewById(R.id.floor_date);
		// otime starts yyyy-MM-dd HH:mm; today's rows show "今日 HH:mm" from chars 11 to 16, older
		// ones "MM-dd HH:mm" from chars 5 to 16, and an empty string shows nothing.
		String mTime = data.getOtime();
		if (mTime.startsWith(mCurrentTime)) {
			floorDate.setText("今日 "
					+ (CharSequence) mTime.subSequence(11, 16));
		} else if (!"".equals(mTime)) {
			floorDate.setText(mTime.subSequence(5, 16));
		} else {
			floorDate.setText("");
		}
		TextView mMenuGood = (TextView) layout.findViewById(R.id.floor_zan);
		ImageView mImageZan = (ImageView) layout.findViewById(R.id.floor_zan_iv);
			// Like state comes from the static CommentRequests.likeStates keyed by item id, and
			// text and icon are always selected together.
			if(CommentRequests.likeStates!=null && CommentRequests.likeStates.get(data.getId())!=null
					&&CommentRequests.likeStates.get(data.getId())){
				mMenuGood.setSelected(true);
				mImageZan.setSelected(true);
			} else {
				mMenuGood.setSelected(false);
				mImageZan.setSelected(false);
			}
		mMenuGood.setText(data.getGood());
		mMenuGood.setTag(data);
		
		// A missing or empty good count is shown as "0".
		if (data.getGood() == null || data.getGood().equals("")) {
				mMenuGood.setText("0");
		}
		View topView = layout.findViewById(R.id.comment_top);
		
		topView.setTag(data);
		topView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==MY_COMMENT_TYPE_REPLY || (huixinStyleTag && !isSelf)){// 我的回复时或者是回信并且不是本人，让浮动菜单显示出来
					openPopWindow(v);
				}
			}
		});
		
		TextView innerBody = (TextView) layout.findViewById(R.id.floor_content);
		innerBody.setTag(data);
		innerBody.setText(data.getContent());
		innerBody.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==MY_COMMENT_TYPE_REPLY || (huixinStyleTag && !isSelf)){// 我的回复时或者是回信并且不是本人，让浮动菜单显示出来
					openPopWindow(v);
				}
			}
		});
		
		LinearLayout from_ll = (LinearLayout)layout.findViewById(R.id.from_ll);
		from_ll.setTag(data);
		from_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==MY_COMMENT_TYPE_REPLY || (huixinStyleTag && !isSelf)){// 我的回复时或者是回信并且不是本人，让浮动菜单显示出来
					openPopWindow(v);
				}
			}
		});
		
		// openPopWindow's like menu and updateZan read these tags back from mFloorView, so each
		// view that opens the popup needs them.
		topView.setTag(R.id.tag_first, mMenuGood);
		innerBody.setTag(R.id.tag_first, mMenuGood);
		topView.setTag(R.id.tag_second, mImageZan);
		innerBody.setTag(R.id.tag_second, mImageZan);
		from_ll.setTag(R.id.tag_first, mMenuGood);
		from_ll.setTag(R.id.tag_second, mImageZan);
		TextView fromT = (TextView) layout.findViewById(R.id.from_tv);// FROM
		
		// A row with a news link shows " 资讯"; otherwise a stock map is shown as "name (code)";
		// otherwise the label is empty and untagged.
		if(!data.getTopurl().equals("")){//非股吧跳转资讯
			fromT.setText(" 资讯");
			fromT.setTag("ZX");
			fromT.setTag(R.id.tag_first, data.getTopurl());
		}else if (data.getStock()!=null){//股吧股票
			String stock=data.getStock().toString();
			
			System.out.println("stock = " + stock);
			// A stock of {CODE=NAME} loses its braces and splits on '=' or ':' into two parts; any
			// other part count leaves code and name empty, giving " ()".
			String[] ss=stock.replace("{", "").replace("}", "").split("=|:");
			String code="";
			String name="";
			if(ss!=null && ss.length == 2){
				code=ss[0];
				name=ss[1];
			}
			fromT.setText(name+" ("+code+")");
			fromT.setTag("GUH");
			fromT.setTag(R.id.tag_first, name);
			fromT.setTag(R.id.tag_second, code);
		} else {
			fromT.setText("");
			fromT.setTag(null);
		}
		fromT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Functions.statisticsUserAction("",20091);
				// The plain tag is only set on the two branches above; a row with no news link and
				// no stock has a null tag and opens nothing.
				String tofilebro = view.getTag() == null ? null : view.getTag().toString();
				if (tofilebro != null && tofilebro.equals("GUH")) {
					String akk = view.getTag(R.id.tag_first).toString();
					String akty = view.getTag(R.id.tag_second).toString();
					System.out.println("R.id.tag_first = " + akk);
					System.out.println("R.id.tag_second = " + akty);
					final Bundle mBundle = new Bundle();
					// The jump link carries code and name, with type 0 when Functions.isMyHSIndex
					// accepts the code and 1 otherwise.
					String urlString = "dzh_browser_url&goto=0" + "&screen="
							+ 275 + "&code=" + akty + "&name=" + akk + "&type="
							+ (Functions.isMyHSIndex(akty) ? 0 : 1);
					LinkageJumpUtil.gotoPageAdv(urlString, mContext, null, null);
				}else if(tofilebro != null && tofilebro.equals("ZX")){
					String topUrl = view.getTag(R.id.tag_first).toString();
					NewsDetailInfo.start(mContext, topUrl, "", "资讯","资讯", "", "", "", "");
				}
			}
		});
		
		RelativeLayout mReplyVG = (RelativeLayout) layout.findViewById(R.id.sub_floors);
		JsonMyTalkItem.ReplyItem reply = data.getReply();
		// The quoted reply is hidden when there is none, and for news rows whose reply has no
		// otime, where the method also returns before binding the reply.
		if (reply == null) {
			mReplyVG.setVisibility(View.GONE);
		} else {
			if(!data.getTopurl().equals("") && (reply.otime==null || reply.otime.equals(""))){
				mReplyVG.setVisibility(View.GONE);
				return layout;
			}else{
				mReplyVG.setVisibility(View.VISIBLE);
			}
			TextView replyNumber = (TextView) layout
					.findViewById(R.id.sub_floor_num);
			TextView replyUserName = (TextView) layout
					.findViewById(R.id.sub_floor_username);
			TextView replyBody = (TextView) layout.findViewById(R.id.sub_floor_content);
			replyUserName.setText(reply.getIp());
			replyBody.setText(reply.getTitle());
			
			
			mReplyVG.setTag(R.id.tag_first, data);
			mReplyVG.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					JsonMyTalkItem mCurrentDisplay = (JsonMyTalkItem) v.getTag(R.id.tag_first);
					String hot= mCurrentDisplay.getReply().getHot();
					// A tap on a news row's reply does nothing; for other rows only a hot value of
					// "true" or "1" opens GUHDetailBZTJ.
					if(!mCurrentDisplay.getTopurl().equals("") ){//资讯跳转
					}else if(hot.equals("true") || hot.equals("1")){
//						股吧推荐跳转			
						Intent intent = new Intent(mContext, GUHDetailBZTJ.class);
						Bundle bundle = new Bundle();
						// The reply id goes in as opid; code and name are added only when the
						// stock splits into exactly two parts.
						bundle.putString("opid", mCurrentDisplay.getReply().getId());
						if (mCurrentDisplay.getStock()!=null){//股吧股票
							String stock=mCurrentDisplay.getStock().toString();
							String[] ss=stock.replace("{", "").replace("}", "").split("=|:");
							String code="";
							String name="";
							if(ss!=null && ss.length == 2){
								code=ss[0];
								name=ss[1];
								bundle.putString("code", code);
								bundle.putString("name", name);
							}
						}
						bundle.putBoolean("isShowKeyboard",false);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return layout;
	}
	/**
	 * Returns null for every position; the row data is reachable only through the views' tags.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return mCommentDataList.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Both branches bind the same way; a new row is inflated only when no recycled view is given.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JsonMyTalkItem talkData = mCommentDataList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_comment_listview_child, null);
			convertView = setCommentListItemViewDataWithSubFloor((ViewGroup) convertView, talkData, position);
		}else {
			convertView = setCommentListItemViewDataWithSubFloor((ViewGroup) convertView, talkData, position);
		}
		return convertView;
	}
	
	/**
	 * One Toast is reused, so a new message replaces the text on screen rather than queueing
	 * behind it.
	 */
	public void showToast(String strMsg) {
		if(mToast != null) {
			mToast.setText(strMsg);
		}else {
			mToast = Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT);
		}
		mToast.show();
		
	}
	/**
	 * Only protocol 2972 packets are read. For sub-command 181 the JSON result defaults to 3 when
	 * missing, and only result 0 with a non-empty user_results takes its first entry as the id. A
	 * non-empty id opens the profile screen on tab 104; any other 2972 answer falls back to
	 * clickHomeUrl. Exceptions are printed and dropped, so a malformed answer opens nothing.
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		if (request == null || response == null) {
			return;
		}
		if (response instanceof ResponsePacket) {
			try {
				ResponsePacket resPacket = (ResponsePacket) response;
				ResponsePacket.ResponseData data = resPacket.getResponseData();
				if (data == null) {
					return;
				}
				String tencentId = null;
				if (data.protocolId == 2972) {
					PacketReader reader = new PacketReader(data.data);
					reader.readHeader();
					int subCmd = reader.readInt();
					// The two ints after the sub-command are read only to move the reader on to
					// the JSON string.
					reader.readInt();
					reader.readInt();

					if (subCmd == 181) {
						String json = reader.readString();
						JSONObject data1 = new JSONObject(json);
						int result = data1.optInt("result", 3);
						String msg = data1.optString("msg", "");
						if(result == 0){
							JSONArray user_results = data1.getJSONArray("user_results");
							if(user_results!= null && user_results.length()>0){
								tencentId = user_results.optString(0);
							}
						}
						Functions.Log("response", "PROTOCOL_2972_181 msg=" + msg);
					}
					reader.close();
					if(!TextUtils.isEmpty(tencentId)) {
						HuixinPersonalHomePageActivity.startActivityWithDestTab(mContext, tencentId, 104);
					} else{
						gotoOldHomePage(clickHomeUrl);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Network errors and timeouts are ignored, so a failed lookup opens neither screen.
	 */
	@Override
	public void netException(Request2 request, Exception exp) {

	}

	@Override
	public void handleTimeout(Request2 request) {

	}
	
	/**
	 * A null or empty url does nothing; otherwise BrowserActivity gets it under the key nexturl.
	 */
	private void gotoOldHomePage(String url){
		if(url!=null && !url.equals("")){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("nexturl", url);
			intent.putExtras(bundle);
			intent.setClass(mContext, BrowserActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Wraps a 181 packet in a 2972 packet that begins with byte 3. The inner JSON holds uname,
	 * password as the Base64 of getUserRsaPwd's bytes, and users as a one-element array with
	 * userId. A JSONException is printed and the partly filled object is still sent; the answer
	 * comes back to handleResponse because this adapter is the listener.
	 */
	public void requestTencentId(String userId) {
        PacketWriter request = new PacketWriter(2972);
        request.setTag("慧信 PROTOCOL_2972_181");
        request.writeByte((byte) 3);

        PacketWriter request_sub = new PacketWriter(181);
        request_sub.setTag("慧信 PROTOCOL_2972_181");
        String userName = UserManager.getInstance().getUserName();
        String password = Base64.encodeToString(UserManager.getInstance().getUserRsaPwd(), Base64.DEFAULT);

        JSONObject param = new JSONObject();
        try {
            param.put("uname", userName);
            param.put("password", password);
            JSONArray user_ids = new JSONArray();
            user_ids.put(userId);
            param.put("users", user_ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strJson = param.toString();
        request_sub.addString(strJson);
        request.addPacket(request_sub);

        tencentIdRequest = new ProtocolPacket(request, ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        tencentIdRequest.setLabel("慧信 PROTOCOL_2972_181");
        tencentIdRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(tencentIdRequest);
    }
}
