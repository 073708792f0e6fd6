/*
 * Builds and sends seven kinds of HTTP requests through NetworkManager (a dynamics page, a
 * single-user relation query, a batch relation query, follow or unfollow, pin state, delete and a
 * zan request) and turns each reply into a typed callback. Each public method stores its callback
 * and a fresh HttpRequest2 in a per-kind field, registers this instance as the listener, then
 * sends. handleResponse, netException and handleTimeout route a finished request by comparing it
 * with those fields, except the batch query, which is matched by its host. Network errors and
 * timeouts report false to any stored callback.
 */
package com.tencent.im.activity.personalhome;

import android.text.TextUtils;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.PersonalDynamicVo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for every request it sends. Its fields hold one pending request and
 * one callback per kind, so a second call of the same kind overwrites the first. For every kind
 * except the batch query, a late reply to the earlier request then matches no branch and is
 * dropped.
 */
public class FriendRequestUtil implements ResponseListener2{

	public static final String URL_ATTENT_CANCEL = "/api-put/personUnFollow";
	
	public static final String URL_ATTENT_SET = "/api-put/personFollow";

	private static final String URL_QUERY_RELATION = "/api-get/queryFFCount";
	
	public static final String URL_QUERY_BATCH_RELATION = "/api-get/queryRelation";
	
	private static final String URL_QUERY_OTHER_DYNAMICS = "/api-get/queryFriendPostList";

	private static final String URL_QUERY_MY_DYNAMICS = "/huixin/dynamic";
	
	private static final String URL_TOPSTATUS = "/api-put/postInfoTop";
	
	private static final String URL_DELETE = "/api-put/postInfoDelete";
	
	/**
	 * These hold the last request sent for each kind, and the listener methods compare an incoming
	 * request with them by identity. queryRelationListRequest is not compared anywhere, because
	 * batch replies are matched by host instead.
	 */
	private HttpRequest2 queryListRequest;

	private HttpRequest2 queryRelationRequest;

	private HttpRequest2 attentRequest;

	private HttpRequest2 topStatusRequest;

	private HttpRequest2 deleteRequest;

	private HttpRequest2 queryRelationListRequest;
	
	private HttpRequest2 zanRequest;

	/**
	 * Each callback is replaced on every call of its method, except that requestRelationList keeps
	 * the old one when given null. Any of them may be null, so most listener branches check before
	 * calling.
	 */
	private DynamicsCallback queryListCallback;

	private RelationCallback queryRealtionCallback;

	private StateCallback attentCallback;

	private StateCallback topStatusCallback;
	
	private StateCallback deleteCallback;
	
	private RelationListCallback queryRealtionListCallback;
	
	private ZanCallback zanCallback;

	/**
	 * Host prefix for the relation, batch relation, follow, pin and delete endpoints; the dynamics
	 * list and the zan request use other servers.
	 */
	public static final String SERVER_FRIEND_DYNAMICS = NetworkConfig.FRIEND_DYNAMICS_SERVER;

	public interface DynamicsCallback {
		void onCallback(boolean result, List<HotGroupResultVo> resVo);
	}

	public interface RelationCallback {
		void onCallback(boolean result, FriendBean.RelationOwner resVo);
	}

	/**
	 * result is true on a parsed reply only when friendlist is non-empty; on network error or
	 * timeout it is false with two empty lists.
	 */
	public interface RelationListCallback {
		public void onRelationListCallback(boolean result, List<String> friendlist,List<String> unfriendlist);
	}
	public interface StateCallback {
		void onCallback(boolean result);
	}
	
	/**
	 * On failure id is the post id that was stored as the request tag; on success it is null.
	 */
	public interface ZanCallback {
		void onCallback(boolean result,String id);
	}
	
	/**
	 * Posts a JSON body of the form {appId, reqData: {postId, token, userId}} for the given post.
	 * item.Id is also stored as the request tag, so every failure path can hand it back.
	 */
	public void requestZan(HotGroupResultVo item, ZanCallback callback) {
		zanCallback = callback;

		String url = NetworkConfig.POST_FOLLOW_SERVER + "/api-put/postInfoCountFollow";
		zanRequest = new HttpRequest2();
		zanRequest.setHost(url);
		zanRequest.setMethodPost();
		zanRequest.setTag(item.Id);
		String contentType = "application/json";
		zanRequest.setUrl(contentType);
		JSONObject json = new JSONObject();
		String body;
		try {
			// appId is the marked value followed by the version string, the same form every POST
			// body here uses.
			json.put("appId",
					AppSettings2.getInstance().getMarked()
							+ AppSettings2.getInstance().getVersion());
			JSONObject req = new JSONObject();
			req.put("postId", item.Id);
			req.put("token", UserManager.getInstance().getToken());
			req.put("userId", UserManager.getInstance().getUserName());
			json.put("reqData", req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Serialising happens outside the try, so if a put throws, the request still goes out
		// carrying the fields added before it.
		body = json.toString();
		zanRequest.setBody(body.getBytes());
		zanRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(zanRequest);
	}
	
	/**
	 * 查询动态列表
	 * 
	 * @param userId 用户id
	 * @param curPage 当前页
	 * @param callback 请求回调
	 */
	public void queryDynamicsList(String userId, boolean isLogin, int curPage, DynamicsCallback callback) {
		// An empty userId returns before anything is stored or sent, so the caller gets no
		// callback at all.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		queryListCallback = callback;
		
		StringBuilder sb = new StringBuilder();

		sb.append(NetworkConfig.HUIXIN_SERVER);
		sb.append(URL_QUERY_MY_DYNAMICS);
		// This is a GET request, so page and client details go in the query string. gps is
		// latitude and longitude joined by a comma: latitude 31.2 and longitude 121.5 give
		// gps=31.2,121.5.
		sb.append("?username=").append(userId);
		sb.append("&page=").append(curPage);
		sb.append("&version=").append(AppSettings2.getInstance().getVersion());
		sb.append("&deviceId=").append(AppSettings2.getInstance().getDeviceId());
		sb.append("&marked=").append(AppSettings2.getInstance().getMarked());
		sb.append("&gps=")
		.append(AppSettings2.getInstance().getLatitude() + ","
				+ AppSettings2.getInstance().getLongitude());
		sb.append("&channel=")
		.append(AppSettings2.getInstance().getChannel());

		// The token is appended only while UserManager reports a login.
		if (UserManager.getInstance().isLogin()) {
			sb.append("&token=").append(UserManager.getInstance().getToken());
		}
		// Replacing the field before sending makes this the only dynamics request whose reply will
		// be delivered.
		queryListRequest = new HttpRequest2();
		queryListRequest.setHost(sb.toString());
		queryListRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(queryListRequest);
	}

	/**
	 * 查询该用户和当前动态所属用户是否存在好友关系
	 * 
	 * @param userId 被查询的用户id
	 * @param callback 请求回调
	 */
	public void queryRelation(String userId, RelationCallback callback) {
		// Same empty-id rule as queryDynamicsList: nothing is sent and no callback fires.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		queryRealtionCallback = callback;
		StringBuilder sb = new StringBuilder();
		sb.append(SERVER_FRIEND_DYNAMICS);
		sb.append(URL_QUERY_RELATION);
		sb.append("?userId=").append(userId);

		if (UserManager.getInstance().isLogin()) {
			sb.append("&token=").append(UserManager.getInstance().getToken());
		}
		queryRelationRequest = new HttpRequest2();
		queryRelationRequest.setHost(sb.toString());
		queryRelationRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(queryRelationRequest);
	}

	/**
	 * 关注个人
	 * 
	 * @param isAttent 关注,取消
	 */
	public void attent(String userId, boolean isAttent, StateCallback callback) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		attentCallback = callback;
		// A true isAttent picks the follow endpoint and false picks the unfollow endpoint; both
		// take the same body.
		String url = SERVER_FRIEND_DYNAMICS +  (isAttent ? URL_ATTENT_SET : URL_ATTENT_CANCEL);
		attentRequest = new HttpRequest2();
		attentRequest.setHost(url);
		attentRequest.setMethodPost();
		String contentType = "application/json";
		attentRequest.setUrl(contentType);
		// body starts empty, so a JSONException still sends the request, with an empty payload.
		String body = "";
		try {
			JSONObject json = new JSONObject();
			json.put("appId", AppSettings2.getInstance().getMarked() + AppSettings2.getInstance().getVersion());
			JSONObject req = new JSONObject();
			req.put("token", UserManager.getInstance().getToken());
			req.put("targetUserId", userId);
			json.put("reqData", req);
			body = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attentRequest.setBody(body.getBytes());
		attentRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(attentRequest);
	}
	

	
	/**
	 * 查询该用户和多个用户的关系是否存在
	 */
	public void requestRelationList(String userIds, RelationListCallback callback) {
		if (TextUtils.isEmpty(userIds)) {
			return;
		}
		// The latest non-null callback is kept, so every batch reply goes to the latest caller
		// that passed one.
		if (callback != null) {
			queryRealtionListCallback = callback;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(SERVER_FRIEND_DYNAMICS);
		sb.append(URL_QUERY_BATCH_RELATION);
		// userIds is passed as one query value. The reply's resData uses each user id as a key,
		// which handleResponse splits into the two lists.
		sb.append("?userId=").append(userIds);

		if (UserManager.getInstance().isLogin()) {
			sb.append("&token=").append(UserManager.getInstance().getToken());
		}
		// Because batch replies are routed by host rather than by this field, replies to earlier
		// batch requests still reach the stored callback.
		queryRelationListRequest = new HttpRequest2();
		queryRelationListRequest.setHost(sb.toString());
		queryRelationListRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(queryRelationListRequest);
	}
	

	
	
	/**
	 * 置顶/取消置顶动态信息
	 * @param id 动态id
	 * @param isTop true置顶 false取消置顶 
	 */
	public void changeTopStatus(String userid, String id,boolean isTop, StateCallback callback) {
		// Only an empty post id stops the call; userid is sent as given, even when empty.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		topStatusCallback = callback;
		String url = SERVER_FRIEND_DYNAMICS + URL_TOPSTATUS;
		topStatusRequest = new HttpRequest2();
		topStatusRequest.setHost(url);
		topStatusRequest.setMethodPost();
		String contentType = "application/json";
		topStatusRequest.setUrl(contentType);
		String body = "";
		try {
			JSONObject json = new JSONObject();
			json.put("appId", AppSettings2.getInstance().getMarked() + AppSettings2.getInstance().getVersion());
			JSONObject req = new JSONObject();
			req.put("userId", userid);
			req.put("token", UserManager.getInstance().getToken());
			req.put("postId", id);
			// The boolean is sent as a number: 1 to pin, 0 to unpin.
			req.put("topStatus", isTop?1:0);
			json.put("reqData", req);
			body = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		topStatusRequest.setBody(body.getBytes());
		topStatusRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(topStatusRequest);
	}
	
	
	/**
	 * 删除动态信息
	 */
	public void delete(String userid, String id, StateCallback callback) {
		// Builds the same body as changeTopStatus without topStatus. An empty post id sends
		// nothing and calls nothing back.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		deleteCallback = callback;
		String url = SERVER_FRIEND_DYNAMICS + URL_DELETE;
		deleteRequest = new HttpRequest2();
		deleteRequest.setHost(url);
		deleteRequest.setMethodPost();
		String contentType = "application/json";
		deleteRequest.setUrl(contentType);
		String body = "";
		try {
			JSONObject json = new JSONObject();
			json.put("appId", AppSettings2.getInstance().getMarked() + AppSettings2.getInstance().getVersion());
			JSONObject req = new JSONObject();
			req.put("userId", userid);
			req.put("token", UserManager.getInstance().getToken());
			req.put("postId", id);
			json.put("reqData", req);
			body = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		deleteRequest.setBody(body.getBytes());
		deleteRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(deleteRequest);
	}
	
	
	
	/**
	 * Picks a branch by kind and parses the raw reply bytes. Branches that check for RawResponse
	 * give no callback when the reply is some other type.
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {

		// The host test runs before every identity test, so any request whose host contains the
		// batch path is handled here.
		if (request instanceof HttpRequest2 && ((HttpRequest2)request).getHost2().contains(URL_QUERY_BATCH_RELATION)) {
			byte[] buffer = ((RawResponse) response).getData();
			String content = new String(buffer);
			List<String> friendlist = new ArrayList<String>();
			List<String> unfriendlist = new ArrayList<String>();
			try {
				JSONObject json = new JSONObject(content);
				JSONObject jsonArray = json.optJSONObject("resData");
				if (jsonArray!=null) {
					Iterator<String> iterators = jsonArray.keys();
					if (iterators!=null) {
						while (iterators.hasNext()) {
							String key = iterators.next();
							String value = jsonArray.optString(key);
							// Each resData key is a user id. The values friend, mutual and idol
							// put the id in friendlist, and anything else, including an empty
							// value, puts it in unfriendlist. Example: {"u1":"mutual","u2":"none"}
							// gives friendlist [u1], unfriendlist [u2] and result true.
							if (!TextUtils.isEmpty(value) && (value.equals("friend") || value.equals("mutual") || value.equals("idol"))) {//只要是有关系的就放一起
								friendlist.add(key);
							}else {
								unfriendlist.add(key);
							}
						}
					}
					// Reached only when resData is a JSON object; a reply without one calls
					// nothing back.
					queryRealtionListCallback.onRelationListCallback(friendlist.size() > 0, friendlist,unfriendlist);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (request == queryListRequest) {
			if (response instanceof RawResponse) {
				byte[] buffer = ((RawResponse) response).getData();
				String content = "";
				if (buffer != null) {
					content = new String(buffer);
				}
				
				Gson gson = new Gson();
				PersonalDynamicVo dynamics = null;
				try {
					dynamics = gson.fromJson(content, PersonalDynamicVo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (dynamics != null && dynamics.getData() != null && dynamics.getData().getDocs() != null) {
					List<HotGroupResultVo> dynamicsList = dynamics.getData().getDocs();
					for (HotGroupResultVo hotGroupResultVo : dynamicsList) {
						// An id containing a hyphen is cut to the segment after the first hyphen:
						// "p-42" becomes "42" and "p-42-x" also becomes "42". Ids without a hyphen
						// are left unchanged.
						if(hotGroupResultVo.Id.contains("-")){
							String[] split = hotGroupResultVo.Id.split("-");
							hotGroupResultVo.Id = split[1];
						}
					}
					// The callback reports true when the reply parses and has a docs list. An
					// unparsable or empty reply reports false.
					if (queryListCallback != null) {
						queryListCallback.onCallback(true, dynamicsList);
					}
				} else if (queryListCallback != null) {
					queryListCallback.onCallback(false, null);
				}
			}
		}else if (request == queryRelationRequest) {
			byte[] buffer = ((RawResponse) response).getData();
			String content = new String(buffer);
			FriendBean.RelationOwner owner = null;
			try {
				JSONObject json = new JSONObject(content);
				JSONObject jsonArray = json.optJSONObject("resData");
				Iterator<String> iterators = jsonArray != null ? jsonArray.keys() : null;
				// Only the first key of resData is read. Its object is parsed into a
				// RelationOwner, and any further keys are ignored.
				if (iterators != null && iterators.hasNext()) {
					String key = iterators.next();
					JSONObject value = jsonArray.optJSONObject(key);
					owner = new Gson().fromJson(value.toString(), FriendBean.RelationOwner.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (queryRealtionCallback != null) {
				// result is true exactly when an owner was parsed; a missing or empty resData
				// reports false with null.
				queryRealtionCallback.onCallback(owner != null, owner);
			}
		}else if (request == attentRequest) {
			if (response instanceof RawResponse) {
				byte[] buffer = ((RawResponse) response).getData();
				String content = "";
				if (buffer != null) {
					content = new String(buffer);
				}
				// code starts at -1, so a null, unparsable or non-numeric resCode reads as
				// failure. Only a resCode that parses to 0 counts as success, so "0" and "000000"
				// both succeed.
				int code = -1;
				Gson gson = new Gson();
				try {
					FriendBean.FriendResp friendResp = gson.fromJson(content, FriendBean.FriendResp.class);
					if (friendResp != null) {
						code = Integer.parseInt(friendResp.resCode);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (attentCallback != null) {
					attentCallback.onCallback(code == 0);
				}
			}
		}else if (request == topStatusRequest) {
			if (response instanceof RawResponse) {
				byte[] buffer = ((RawResponse) response).getData();
				String content = "";
				if (buffer != null) {
					content = new String(buffer);
				}
				// Same resCode rule as the follow branch: success only when resCode parses to 0.
				int code = -1;
				Gson gson = new Gson();
				try {
					FriendBean.FriendResp friendResp = gson.fromJson(content, FriendBean.FriendResp.class);
					if (friendResp != null) {
						code = Integer.parseInt(friendResp.resCode);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (topStatusCallback != null) {
					topStatusCallback.onCallback(code == 0);
				}
			}
		}else if (request == deleteRequest) {
			if (response instanceof RawResponse) {
				byte[] buffer = ((RawResponse) response).getData();
				String content = "";
				if (buffer != null) {
					content = new String(buffer);
				}
				// Same resCode rule as the follow branch: success only when resCode parses to 0.
				int code = -1;
				Gson gson = new Gson();
				try {
					FriendBean.FriendResp friendResp = gson.fromJson(content, FriendBean.FriendResp.class);
					if (friendResp != null) {
						code = Integer.parseInt(friendResp.resCode);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (deleteCallback != null) {
					deleteCallback.onCallback(code == 0);
				}
			}
		}else if (request == zanRequest) {
			if (response instanceof RawResponse) {
				byte[] buffer = ((RawResponse) response).getData();
				String content = "";
				if (buffer != null) {
					content = new String(buffer);
				}
				// Unlike the other POST branches, this code is compared as the exact string
				// "000000", so a resCode of "0" counts as failure here. A missing resCode throws
				// inside the try and leaves code null, which also fails.
				String code = null;
				try {
					JSONObject jsonObject = new JSONObject(content);
					code = jsonObject.getString("resCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (!TextUtils.isEmpty(code)&&code.equals("000000")) {
					//成功
					if (zanCallback!=null) {
						zanCallback.onCallback(true, null);
					}
				}else {
					//失败
					String id = (String)request.getTag();
					if (zanCallback!=null) {
						zanCallback.onCallback(false, id);
					}
				}
			}
		}
	}

	/**
	 * Reports failure to the callback of whichever kind the request matches, using the same
	 * routing order as handleResponse.
	 */
	@Override
	public void netException(Request2 request, Exception ex) {
		if (request instanceof HttpRequest2 && ((HttpRequest2)request).getHost2().contains(URL_QUERY_BATCH_RELATION)) {
			if (queryRealtionListCallback != null) {
				// The batch path passes empty lists instead of null, while the dynamics list and
				// single relation paths pass null.
				queryRealtionListCallback.onRelationListCallback(false, new ArrayList<String>(), new ArrayList<String>());
			}
		}else if (request == queryListRequest) {
			if (queryListCallback != null) {
				queryListCallback.onCallback(false, null);
			}
		}else if (request == queryRelationRequest) {
			if (queryRealtionCallback != null) {
				queryRealtionCallback.onCallback(false, null);
			}
		}else if (request == attentRequest) {
			if (attentCallback != null) {
				attentCallback.onCallback(false);
			}
		}else if (request == topStatusRequest) {
			if (topStatusCallback != null) {
				topStatusCallback.onCallback(false);
			}
		}else if (request == deleteRequest) {
			if (deleteCallback != null) {
				deleteCallback.onCallback(false);
			}
		}else if (request == zanRequest) {
			String id = (String)request.getTag();
			if (zanCallback!=null) {
				zanCallback.onCallback(false, id);
			}
		}
	}

	/**
	 * Mirrors netException: a timed-out request of any kind reports false, and the zan request
	 * again returns its post id from the tag.
	 */
	@Override
	public void handleTimeout(Request2 request) {
		if (request instanceof HttpRequest2 && ((HttpRequest2)request).getHost2().contains(URL_QUERY_BATCH_RELATION)) {
			if (queryRealtionListCallback != null) {
				queryRealtionListCallback.onRelationListCallback(false, new ArrayList<String>(), new ArrayList<String>());
			}
		}else if (request == queryListRequest) {
			if (queryListCallback != null) {
				queryListCallback.onCallback(false, null);
			}
		}else if (request == queryRelationRequest) {
			if (queryRealtionCallback != null) {
				queryRealtionCallback.onCallback(false, null);
			}
		}else if (request == attentRequest) {
			if (attentCallback != null) {
				attentCallback.onCallback(false);
			}
		}else if (request == topStatusRequest) {
			if (topStatusCallback != null) {
				topStatusCallback.onCallback(false);
			}
		}else if (request == deleteRequest) {
			if (deleteCallback != null) {
				deleteCallback.onCallback(false);
			}
		}else if (request == zanRequest) {
			String id = (String)request.getTag();
			if (zanCallback!=null) {
				zanCallback.onCallback(false, id);
			}
		}
	}
}
