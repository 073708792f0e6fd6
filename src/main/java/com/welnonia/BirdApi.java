/*
 * Turns numbered Bird service request codes into typed calls on one process-wide singleton, so
 * callers pass a bean or a few fields plus a typed callback instead of a code string. Several
 * methods silently drop null or empty input without ever calling the callback. Otherwise they hand
 * the code, payload and callback to the cloud push manager's sendBirdRequest, while the user info
 * lookup uses sendBirdRequestOfType with an explicit CONVERSATION type. Question, gift and global
 * settings lookups go through requestByKey, which asks the push manager for a named config entry
 * rather than a numbered request. The nested callback interfaces only fix the result type of the
 * shared ResultCallback.
 */
package com.welnonia;

import android.text.TextUtils;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.welnonia.bean.AccountInfo;
import com.welnonia.bean.BirdGlobal;
import com.welnonia.bean.BirdRequest1007;
import com.welnonia.bean.BirdRequest1009;
import com.welnonia.bean.BirdRequest5002;
import com.welnonia.bean.BirdRequest5004;
import com.welnonia.bean.BirdRequest5005;
import com.welnonia.bean.BirdRequest6001;
import com.welnonia.bean.BirdRequest6003;
import com.welnonia.bean.BirdRequest6006;
import com.welnonia.bean.BirdResult1004;
import com.welnonia.bean.BirdResult1007;
import com.welnonia.bean.BirdResult1009;
import com.welnonia.bean.BirdResult5002;
import com.welnonia.bean.BirdResult5005;
import com.welnonia.bean.BirdResult6001;
import com.welnonia.bean.BirdResult6003;
import com.welnonia.bean.BirdResult6006;
import com.welnonia.bean.BirdUserInfo;
import com.welnonia.bean.ContentList;
import com.welnonia.bean.ContentListResult;
import com.welnonia.bean.Conversation;
import com.welnonia.bean.Evaluate;
import com.welnonia.bean.GroupHistoryMsgRequest;
import com.welnonia.bean.GroupHistoryMsgResult;
import com.welnonia.bean.OnlineState;
import com.welnonia.bean.RemindGiftList;
import com.welnonia.adapter.MessageListData;
import com.welnonia.adapter.MessageItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BirdApi {

	/**
	 * Redeclares the package-level callback under the same name, so inside this class
	 * ResultCallback means this nested type, and each typed callback below is also a package-level
	 * callback.
	 */
	public interface ResultCallback<T> extends com.welnonia.ResultCallback<T> {
	}

	public interface Result1004Callback extends ResultCallback<BirdResult1004>{}

	/**
	 * Also extends the package-level BooleanCallback, so one instance fits parameters of either
	 * type.
	 */
	public interface BooleanCallback extends ResultCallback<Boolean>, com.welnonia.BooleanCallback {}

	public interface UserInfoCallback extends ResultCallback<BirdUserInfo>{}

	public interface GroupHistoryCallback extends ResultCallback<GroupHistoryMsgResult>{}

	public interface QuestionListCallback extends ResultCallback<MessageListData>{}

	/**
	 * Created eagerly at class load; the private constructor keeps it the only instance.
	 */
	private static final BirdApi instance = new BirdApi();

	public static BirdApi getInstance() {
		return instance;
	}

	private BirdApi(){}



	//发送聊天
	public void sendConversation(Conversation p,Result1004Callback cb) {
		// A null payload returns before sending, and the callback is never invoked, so a caller
		// waiting on it gets no result.
		if(p == null){
			return;
		}
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("1004", p, cb);
	}

	public void sendRequest1007(BirdRequest1007 p,ResultCallback<BirdResult1007> cb) {
		// Request 1007 also needs curruser set; without it the request is dropped the same way as
		// a null payload.
		if(p == null || p.curruser == null){
			return;
		}
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("1007", p, cb);
	}

	public void sendRequest1009(BirdRequest1009 p,ResultCallback<BirdResult1009> cb){
		if(p == null){
			return;
		}
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("1009", p, cb);
	}

	public void sendRequest6001(BirdRequest6001 p,ResultCallback<BirdResult6001> cb){
		if(p == null){
			return;
		}
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("6001", p, cb);
	}

	public void sendRequest6002(BirdRequest5002 p,ResultCallback<BirdResult5002> cb) {
		if(p == null){
			return;
		}
		// The 6002 request reuses the 5002 request and result beans; only the code string differs.
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("6002", p, cb);
	}

	public void sendRequest5004(BirdRequest5004 p) {
		if(p == null){
			return;
		}
		// 5004 is sent with a null callback, so this method offers no way to observe a reply.
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("5004", p, null);
	}

	public void sendRequest5005(BirdRequest5005 p,ResultCallback<BirdResult5005> cb) {
		if(p == null){
			return;
		}
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("5005", p, cb);
	}

	public void sendRequest6003(BirdRequest6003 p, ResultCallback<BirdResult6003> cb) {
		if(p == null){
			return;
		}
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("6003", p, cb);
	}

	public void sendRequest6006(BirdRequest6006 p, ResultCallback<BirdResult6006> cb) {
		if(p == null){
			return;
		}
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("6006", p, cb);
	}

	//评论
	public void sendEvaluate(Evaluate p, ResultCallback<Evaluate> cb) {
		if(p == null){
			return;
		}
		List list = new ArrayList();
		list.add(p);
		Map map = new HashMap();
		if(list.size()>0){
			map.put("items",list);
		}

	}

	public void requestChatRelation(String sender,String receiver,BooleanCallback cb){
		Map map = new HashMap();
		// Request 1010 takes a plain map with curruser and touser keys instead of a bean, and
		// neither name is checked for null.
		map.put("curruser",sender);
		map.put("touser", receiver);
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("1010",map,cb);
	}

	public void sendContentList(List<ContentList> contents,ResultCallback<ContentListResult> callback){
		Map map = new HashMap();
		// Null or empty contents still send 1003, but with an empty map that has no items key.
		if(contents!=null&&contents.size()>0){
			map.put("items",contents);
		}
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("1003",map,callback);
	}

	public void sendContentItem(ContentList content,ResultCallback<ContentListResult> callback){
		List<ContentList> list = new ArrayList<>();
		// A null content becomes a one-element list holding null, which passes the size check in
		// sendContentList and is sent as an item.
		list.add(content);
		sendContentList(list,callback);
	}

	//查询用户信息
	public void queryUserInfo(String account, final UserInfoCallback cb) {
		// TextUtils.isEmpty rejects both null and "", while queryAccountStatus below rejects only
		// null, so an empty account still sends 3002.
		if (TextUtils.isEmpty(account)) {
			return;
		}
		DzhMarketCloudPushManager.getInstance().sendBirdRequestOfType(DzhMarketCloudPushManager.RequestType.CONVERSATION, "3001", new AccountInfo(account), cb);
	}

	public void queryAccountStatus(String account, BooleanCallback cb) {
		if (account == null) {
			return;
		}
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("3002", new AccountInfo(account), cb);
	}

	//添加群组成员
	public void addGroupMember(String account, String memberId, BooleanCallback cb) {
		Map<String, Object> map = new HashMap<>();
		map.put("account", account);
		map.put("userid", memberId);
		// Add and remove share code 4008 and are told apart by opt (2 here, 1 for delete) and type
		// ("add" or "del").
		map.put("opt", 2);
		map.put("type", "add");
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("4008",map,cb);
	}

	//删除群组成员
	public void removeGroupMember(String account, String memberId, BooleanCallback cb) {
		Map<String, Object> map = new HashMap<>();
		map.put("account", account);
		map.put("userid", memberId);
		map.put("opt", 1);
		map.put("type", "del");
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("4008",map,cb);
	}

	public void queryOnlineState(BooleanCallback cb) {
		// The payload is built from the current UserManager user name, with the boolean flag fixed
		// to false.
		OnlineState onlineState = new OnlineState(UserManager.getInstance().getUserName(), false);
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("4002",onlineState,cb);
	}

	//获取群组的历史消息
	public void sendGroupHistoryRequest(List<GroupHistoryMsgRequest.Info> infos,GroupHistoryMsgRequest request,GroupHistoryCallback cb) {
		Map map = new HashMap();
		if(infos != null && infos.size()>0){
			map.put("items",infos);
			map.put("currpage",request.currpage);
			map.put("pagesize",request.pagesize);
		}
	}

	//拉取某个群组的历史消息
	public void queryGroupHistory(GroupHistoryMsgRequest groupHistoryMsgRequest,GroupHistoryCallback cb){
		List<GroupHistoryMsgRequest.Info> infos = new ArrayList<>();
		// The request's own info becomes the single item, and currpage and pagesize are read from
		// that same request object.
		infos.add(groupHistoryMsgRequest.info);
		sendGroupHistoryRequest(infos,groupHistoryMsgRequest,cb);
	}

	//拉去问题
	public void queryQuestionList(QuestionListCallback callback){
		// A null callback skips the request entirely, since there is nowhere to deliver the
		// config.
		if(callback!=null){
			requestByKey("BIRD_QUESTION_LIST",callback);
		}
	}

	//拉取礼物
	public void queryGiftList(ResultCallback<MessageItemHolder> callback){
		if(callback!=null){
			requestByKey("BIRD_GIFT_LIST",callback);
		}
	}

	//拉取Bird设置
	public void queryGlobal(ResultCallback<BirdGlobal> callback){
		if(callback!=null){
			requestByKey("BIRD_GLOBAL",callback);
		}
	}

	//通过Key请求配置数据
	private <T> void requestByKey(String key, ResultCallback<T> callback){
		// The three callers pass literal keys, so this check only matters for new callers.
		if(key != null){
			DzhMarketCloudPushManager.getInstance().requestBirdConfig(key,callback);
		}
	}

	public void queryAccountFlag(String account,ResultCallback<Boolean> cb){
		if(account == null){
			return;
		}
		// 4009 sends the same AccountInfo payload as 3002, but takes a ResultCallback<Boolean>
		// instead of a BooleanCallback.
		DzhMarketCloudPushManager.getInstance().sendBirdRequest("4009",new AccountInfo(account),cb);
	}

	public void queryRemindGifts(final String accountname, final ResultCallback<RemindGiftList> cb){
	}

}
