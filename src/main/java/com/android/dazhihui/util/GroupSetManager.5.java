package com.android.dazhihui.util;
import android.util.Log;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ImAccountManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**群设置的Manager处理
 */
public class GroupSetManager implements ResponseListener2{

	private HttpRequest2 transGroupRequest;
	private HttpRequest2 noticeRequest;
	private HttpRequest2 getNoticeRequest;
	private HttpRequest2 qrCodeRequest;
	private HttpRequest2 groupIdRequest;
	private HttpRequest2 selfCheckRequest;
	private HttpRequest2 createGroupCheckRequest;
	private HttpRequest2 teamMaxNumCheckRequest;
	private HttpRequest2 payCheckRequest;
	private HttpRequest2 groupLastMsgRequest;
	private HttpRequest2 groupRecallRequest;
	private HttpRequest2 getCreatedGroupRequest;

	private SelfCheckCallBackListener  selfCheckCallBackListener;
	private PayCheckCallBackListener payCheckCallBackListener;
	private TeamMaxNumCallBackListener teamMaxNumCallBackListener ;
	private GroupIdCallBackListener groupIdCallBackListener;
	private QrCodeCallBackListener qrCodeCallBackListener;
	private CreateCheckCallBackListener createCheckCallBackListener;
	private  CallBack noticeCallBack;
	private  HandleCallBack getCreatedGroupCallBack;
	private  HandleCallBack transferCallBack;
	private  HandleCallBack getNoticeCallBack;
	private HandleCallBack groupLastMsgListener;
	private HandleCallBack recallListener;

    /**
     * 请求撤回群消息
     */
    public void requestGroupRecall(String teamId,List<String> msgId,HandleCallBack recallListener) {
        Log.e("GroupSetManager","requestGroupRecall");
        this.recallListener=recallListener;
        groupRecallRequest = new HttpRequest2();
        groupRecallRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/v2/team/msg/recall");
        groupRecallRequest.usePost();
        // The qid goes both into the body and into the signature, so one random value per request
        // ties the two together.
        String qid = CheckSumBuilder.generateRandom();
        groupRecallRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            json.put("teamid", teamId);
            JSONArray jsonArray = new JSONArray();
            // A null msgId leaves out the msgseq key entirely, while an empty list sends an empty
            // array; the two give the server different bodies.
            if(msgId!=null)
            {
                for(int i=0;i<msgId.size();i++)
                {
                    jsonArray.put(msgId.get(i));
                }
                json.put("msgseq",jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is serialized once here; the MD5, the signature and the posted bytes all come
        // from this same string, so anything added to json after this line is neither sent nor
        // signed.
        String data = json.toString();
        // Locale.US keeps the day and month names in English whatever the device locale is, and
        // the pattern is the HTTP date layout, for example "Tue, 05 Mar 2024 08:30:00 GMT".
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // The pattern hard-codes the 'GMT' suffix, so the formatter must run in GMT too or the
        // text would claim GMT while showing local time.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        // This one string is used for both the Date header and the signature; formatting the time
        // twice could cross a second boundary and make the two disagree.
        String currentDate = sdf.format(cd.getTime());
        groupRecallRequest.addHeader("Date", currentDate);
        groupRecallRequest.addHeader("Version", AppConfig.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            // The signature covers the key, the MD5 of the body, the qid and the date, so changing
            // any of these four after signing makes the request fail the check.
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        groupRecallRequest.addHeader("Signature", signature);
        // getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android.
        groupRecallRequest.setPostData(data.getBytes());
        // Every request in this class reports back to this same object as its ResponseListener2.
        groupRecallRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(groupRecallRequest);
    }

    /**
     * 请求查询群组最后一条消息
     */
    public void requestGroupLasgMsg(List<String> teamIds,HandleCallBack groupLastMsgListener) {
        // The early return below sends nothing and never calls groupLastMsgListener, and it
        // happens before the listener is stored, so an earlier listener stays in place.
        Log.e("GroupSetManager","requestGroupRecall");
        if(teamIds==null||teamIds.size()==0)
            return;
        this.groupLastMsgListener=groupLastMsgListener;
        groupLastMsgRequest = new HttpRequest2();
        groupLastMsgRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/v2/team/msg/last");
        groupLastMsgRequest.usePost();
        String qid = CheckSumBuilder.generateRandom();
        groupLastMsgRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", UserManager.getInstance().getToken());
            JSONArray jsonArray = new JSONArray();
            // Always true here because of the check above.
            if(teamIds!=null)
            {
                for(int i=0;i<teamIds.size();i++)
                {
                    jsonArray.put(teamIds.get(i));
                }
                json.put("teamids",jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String currentDate = sdf.format(cd.getTime());
        groupLastMsgRequest.addHeader("Date", currentDate);
        groupLastMsgRequest.addHeader("Version", AppConfig.getInstance().getVersion());
        String md5Data = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        groupLastMsgRequest.addHeader("Signature", signature);
        groupLastMsgRequest.setPostData(data.getBytes());
        groupLastMsgRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(groupLastMsgRequest);
    }

	/**
	 * 群组付费校验
	 * @param teamId 群组id
	 */
	public void requestPayCheck(String teamId,PayCheckCallBackListener payCheckCallBackListener) {
		Log.e("GroupSetManager","requestPayCheck");
		this.payCheckCallBackListener=payCheckCallBackListener;
		payCheckRequest = new HttpRequest2();
		payCheckRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/pay/check");
		payCheckRequest.usePost();
		String qid = CheckSumBuilder.generateRandom();
		payCheckRequest.setContentType("application/json");
		JSONObject json = new JSONObject();
		try {
			json.put("qid", qid);
			json.put("dzhtoken", UserManager.getInstance().getToken());
			json.put("teamid",teamId);
			json.put("accid", ImAccountManager.getInstance().getAccid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		String currentDate = sdf.format(cd.getTime());
		payCheckRequest.addHeader("Date", currentDate);
		payCheckRequest.addHeader("Version",AppConfig.getInstance().getVersion());
		String md5Data = CheckSumBuilder.getMD5(data);
		String signature = null;
		try {
			signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		payCheckRequest.addHeader("Signature", signature);
		payCheckRequest.setPostData(data.getBytes());
		payCheckRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(payCheckRequest);
	}

	/**
	 * 查询群组上限
	 */
	public void requestTeamMaxNum(int vip,TeamMaxNumCallBackListener teamMaxNumCallBackListener) {
		Log.e("GroupSetManager","requestTeamMaxNum");
		this.teamMaxNumCallBackListener=teamMaxNumCallBackListener;
		teamMaxNumCheckRequest = new HttpRequest2();
		teamMaxNumCheckRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/maxnum/check");
		teamMaxNumCheckRequest.usePost();
		String qid = CheckSumBuilder.generateRandom();
		teamMaxNumCheckRequest.setContentType("application/json");
		JSONObject json = new JSONObject();
		try {
			json.put("qid", qid);
			json.put("dzhtoken", UserManager.getInstance().getToken());
			json.put("accid", ImAccountManager.getInstance().getAccid());
			json.put("maxnum",vip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		String currentDate = sdf.format(cd.getTime());
		teamMaxNumCheckRequest.addHeader("Date", currentDate);
		teamMaxNumCheckRequest.addHeader("Version",AppConfig.getInstance().getVersion());
		String md5Data = CheckSumBuilder.getMD5(data);
		String signature = null;
		try {
			signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		teamMaxNumCheckRequest.addHeader("Signature", signature);
		teamMaxNumCheckRequest.setPostData(data.getBytes());
		teamMaxNumCheckRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(teamMaxNumCheckRequest);
	}

	/**
	 * 查询创建群组权限
	 */
	public void requestcreateGroupcheck(CreateCheckCallBackListener createCheckCallBackListener) {
		Log.e("GroupSetManager","requestcreateGroupcheck");
		this.createCheckCallBackListener=createCheckCallBackListener;
		createGroupCheckRequest = new HttpRequest2();
		createGroupCheckRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/createcheck");
		createGroupCheckRequest.usePost();
		String qid = CheckSumBuilder.generateRandom();
		createGroupCheckRequest.setContentType("application/json");
		JSONObject json = new JSONObject();
		try {
			json.put("qid", qid);
			json.put("dzhtoken", UserManager.getInstance().getToken());
			json.put("accid", ImAccountManager.getInstance().getAccid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		String currentDate = sdf.format(cd.getTime());
		createGroupCheckRequest.addHeader("Date", currentDate);
		createGroupCheckRequest.addHeader("Version",AppConfig.getInstance().getVersion());
		String md5Data = CheckSumBuilder.getMD5(data);
		String signature = null;
		try {
			signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		createGroupCheckRequest.addHeader("Signature", signature);
		createGroupCheckRequest.setPostData(data.getBytes());
		createGroupCheckRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(createGroupCheckRequest);
	}

	/** 股票自查
	 */
	public void requestselfcheck(SelfCheckCallBackListener selfCheckCallBackListener) {
		Log.e("GroupSetManager","requestselfcheck");
		this.selfCheckCallBackListener=selfCheckCallBackListener;
		selfCheckRequest = new HttpRequest2();
		selfCheckRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/stock/check");
		selfCheckRequest.usePost();
		String qid = CheckSumBuilder.generateRandom();
		selfCheckRequest.setContentType("application/json");
		JSONObject json = new JSONObject();
		try {
			json.put("qid", qid);
			json.put("dzhtoken", UserManager.getInstance().getToken());
			json.put("accid", ImAccountManager.getInstance().getAccid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		String currentDate = sdf.format(cd.getTime());
		selfCheckRequest.addHeader("Date", currentDate);
		selfCheckRequest.addHeader("Version",AppConfig.getInstance().getVersion());
		String md5Data = CheckSumBuilder.getMD5(data);
		String signature = null;
		try {
			signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		selfCheckRequest.addHeader("Signature", signature);
		selfCheckRequest.setPostData(data.getBytes());
		selfCheckRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(selfCheckRequest);
	}

	/**
	 * 请求获取群二维码
     */
	public void requestQrCode(String QrCodeUrl,QrCodeCallBackListener qrCodeCallBackListener) {
		Log.e("GroupSetManager","requestRobots");
		this.qrCodeCallBackListener=qrCodeCallBackListener;
		qrCodeRequest = new HttpRequest2();
		qrCodeRequest.setUrl(QrCodeUrl);
		// Request type 0 is set here in place of usePost.
		qrCodeRequest.setRequestType(0);
		qrCodeRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(qrCodeRequest);
	 }

    /**
     * 请求群转让
     */
	public void requestTransferGroup(String teamid,int type,String owner,String accid,int num,List<String> icons,HandleCallBack transferCallBack){
		Log.e("GroupSetManager","requestTransferGroup");
		this.transferCallBack=transferCallBack;
		transGroupRequest = new HttpRequest2();
		transGroupRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/owner/change");
		transGroupRequest.usePost();
		String qid = CheckSumBuilder.generateRandom();
		transGroupRequest.setContentType("application/json");
		JSONObject json = new JSONObject();
		try {
			json.put("qid", qid);
			json.put("dzhtoken", UserManager.getInstance().getToken());
			json.put("teamid", teamid);
			// The type argument is sent under the key "subtype".
			json.put("subtype", type);
			json.put("owner", owner);
			json.put("accid", accid);
			json.put("num", num);
			JSONArray jsonArray = new JSONArray();
			for(int i=0;i<icons.size();i++)
			{
				jsonArray.put(icons.get(i));
			}
			json.put("icons",jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		String currentDate = sdf.format(cd.getTime());
		transGroupRequest.addHeader("Date", currentDate);
		transGroupRequest.addHeader("Version",AppConfig.getInstance().getVersion());
		String md5Data = CheckSumBuilder.getMD5(data);
		String signature = null;
		try {
			signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		transGroupRequest.addHeader("Signature", signature);
		transGroupRequest.setPostData(data.getBytes());
		transGroupRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(transGroupRequest);
	}

	/**
     * 设置群公告/群分享
     */
	public void requestNoticeGroup(String teamid,String text,String imgUrl,String url,int attType,CallBack noticeCallBack){
		Log.e("GroupSetManager","requestNoticeGroup");
		this.noticeCallBack=noticeCallBack;
		noticeRequest = new HttpRequest2();
		noticeRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/attach/set");
		noticeRequest.usePost();
		String qid = CheckSumBuilder.generateRandom();
		noticeRequest.setContentType("application/json");
		JSONObject json = new JSONObject();
		try {
			json.put("qid", qid);
			json.put("dzhtoken", UserManager.getInstance().getToken());
			json.put("teamid", teamid);
			json.put("text", text);
			json.put("imgurl", imgUrl);
			// The url argument is sent under the key "link".
			json.put("link", url);
			json.put("type",attType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		String currentDate = sdf.format(cd.getTime());
		noticeRequest.addHeader("Date", currentDate);
		noticeRequest.addHeader("Version",AppConfig.getInstance().getVersion());
		String md5Data = CheckSumBuilder.getMD5(data);
		String signature = null;
		try {
			signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		noticeRequest.addHeader("Signature", signature);
		noticeRequest.setPostData(data.getBytes());
		noticeRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(noticeRequest);
	}

	/**
     * 请求获取群ID
     */
	public void groupIdCreate(GroupIdCallBackListener groupIdCallBackListener){
		Log.e("GroupSetManager","groupIDCreate");
		this.groupIdCallBackListener=groupIdCallBackListener;
		groupIdRequest = new HttpRequest2();
		groupIdRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/id/create");
		groupIdRequest.usePost();
		String qid = CheckSumBuilder.generateRandom();
		groupIdRequest.setContentType("application/json");
		JSONObject json = new JSONObject();
		try {
			json.put("qid", qid);
			json.put("dzhtoken", UserManager.getInstance().getToken());
			json.put("accid", ImAccountManager.getInstance().getAccid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		String currentDate = sdf.format(cd.getTime());
		groupIdRequest.addHeader("Date", currentDate);
		groupIdRequest.addHeader("Version",AppConfig.getInstance().getVersion());
		String md5Data = CheckSumBuilder.getMD5(data);
		String signature = null;
		try {
			signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		groupIdRequest.addHeader("Signature", signature);
		groupIdRequest.setPostData(data.getBytes());
		groupIdRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(groupIdRequest);
	}

	/** 获取群公告/群分享
	 */
	public void getNoticeGroup(String teamid,HandleCallBack getNoticeCallBack){
		Log.e("GroupSetManager","getNoticeGroup");
		this.getNoticeCallBack=getNoticeCallBack;
		getNoticeRequest = new HttpRequest2();
		getNoticeRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/attach/get");
		getNoticeRequest.usePost();
		String qid = CheckSumBuilder.generateRandom();
		getNoticeRequest.setContentType("application/json");
		JSONObject json = new JSONObject();
		try {
			json.put("qid", qid);
			json.put("dzhtoken", UserManager.getInstance().getToken());
			json.put("teamid", teamid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		String currentDate = sdf.format(cd.getTime());
		getNoticeRequest.addHeader("Date", currentDate);
		getNoticeRequest.addHeader("Version",AppConfig.getInstance().getVersion());
		String md5Data = CheckSumBuilder.getMD5(data);
		String signature = null;
		try {
			signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getNoticeRequest.addHeader("Signature", signature);
		getNoticeRequest.setPostData(data.getBytes());
		getNoticeRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(getNoticeRequest);
	}

	/**
	 * 获取用户创建的群列表
	 */
	public void getCreatedGroup(String accid,HandleCallBack getCreatedGroupCallBack){
		Log.e("GroupSetManager","getCreatedGroup");
		this.getCreatedGroupCallBack=getCreatedGroupCallBack;
		getCreatedGroupRequest = new HttpRequest2();
		getCreatedGroupRequest.setUrl(NetworkConfig.IM_BASE_URL + "/im/team/create/list");
		getCreatedGroupRequest.usePost();
		String qid = CheckSumBuilder.generateRandom();
		getCreatedGroupRequest.setContentType("application/json");
		JSONObject json = new JSONObject();
		try {
			json.put("qid", qid);
			json.put("dzhtoken", UserManager.getInstance().getToken());
			json.put("accid", accid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = json.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		String currentDate = sdf.format(cd.getTime());
		getCreatedGroupRequest.addHeader("Date", currentDate);
		getCreatedGroupRequest.addHeader("Version",AppConfig.getInstance().getVersion());
		String md5Data = CheckSumBuilder.getMD5(data);
		String signature = null;
		try {
			signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Data, qid, currentDate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getCreatedGroupRequest.addHeader("Signature", signature);
		getCreatedGroupRequest.setPostData(data.getBytes());
		getCreatedGroupRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(getCreatedGroupRequest);
	}

    /**
     * Shared by the recall, last message, transfer, get notice and created group requests; the
     * second argument is named lastMsg for all of them.
     */
    public interface HandleCallBack{
        public  void handleResult(String code,String lastMsg);
    }

	/**
	 * Result of requestcreateGroupcheck, carrying a code, a message, four int values, a maximum
	 * count and a description.
	 */
	public interface CreateCheckCallBackListener {
		public void handleResult(String code,String message,int danger,int beta, int min, int center,int maxNum,String des);
	}

	/**
	 * Result of requestQrCode; receives only a url and no code.
	 */
	public interface QrCodeCallBackListener{
		public void handleResult(String url);
	}

	/**
	 * Result of groupIdCreate.
	 */
	public interface GroupIdCallBackListener {
		public void handleResult(String code,String groupId);
	}

	public interface SelfCheckCallBackListener {
		public void handleResult(String code,String message);
	}

	public interface PayCheckCallBackListener {
		public void handleResult(String code,String message);
	}

	public interface TeamMaxNumCallBackListener {
		public void handleResult(String code,String message);
	}

	/**
	 * 回调
	 */
    public interface CallBack {
        void handleResult(String cause);
    }
}
