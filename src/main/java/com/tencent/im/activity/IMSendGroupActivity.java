/*
 * Sends one message in a single signed HTTP POST to a set of recipient accounts, teams and groups
 * passed in the launching Intent. The message can be text typed in the input panel, a picked image
 * or video, or recorded audio. Media files are first uploaded by IMFileUploader, and the returned
 * URL is wrapped in an attachment-backed CustomMessage. Every send goes through
 * sendGroupMessageWithPropCard, which, when a prop card is selected, consumes the card first and
 * sends only if that succeeds. The shared fields groupSendRequest and lastSendMsg let
 * handleResponse recognise its own reply, post a short summary to a system conversation, set
 * RESULT_OK and finish.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.MD5FileUtil;
import com.android.dazhihui.util.download.FileUpLoadVo;
import com.android.dazhihui.util.download.IMFileUploader;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.action.BaseAction;
import com.tencent.im.action.GroupImageAction;
import com.tencent.im.action.GroupVideoAction;
import com.tencent.im.action.InvalidAction;
import com.tencent.im.attachment.GroupAudioAttachment;
import com.tencent.im.attachment.GroupImageAttachment;
import com.tencent.im.attachment.GroupTextAttachment;
import com.tencent.im.attachment.GroupVideoAttachment;
import com.tencent.im.bean.PropInfo;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.media.audio.RecordType;
import com.tencent.im.model.Container;
import com.tencent.im.model.IMGroupCustomRequest;
import com.tencent.im.model.IMGroupTextRequest;
import com.tencent.im.model.IMItemVo;
import com.tencent.im.model.ModuleProxy;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.util.BitmapDecoder;
import com.tencent.im.utils.FileUtil;
import com.tencent.im.utils.MediaUtil;
import com.tencent.im.utils.RecorderUtil;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.InputPanel;
import com.tencent.im.viewholder.MsgViewHolderRedPacket;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FileMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 向群聊发送消息的Activity
 */
public class IMSendGroupActivity extends BaseActivity implements GroupImageAction.PickImageView,
	GroupVideoAction.PickVideoView, ModuleProxy, HuiXinHeader.OnChildClickedListener,HuiXinHeader.TitleCreator,InputPanel.RecordView{
	/**
	 * Each of these three sections is shown only when its recipient list has at least one entry,
	 * and hidden with GONE otherwise.
	 */
	private View account_layout;
	private View team_layout;
	private View group_layout;
	private InputPanel inputPanel;
	private HuiXinHeader mHuiXinHeader;
	private TextView account_title;
	private TextView account_names;
	private TextView team_title;
	private TextView team_names;
	private TextView group_title;
	private TextView group_names;
	/**
	 * Recipient lists read from the Intent extras in initView. They may be null, and they are
	 * placed into the request body unchanged.
	 */
	private List<IMItemVo> accounts;
	private List<IMItemVo> teamIds;
	private List<IMItemVo> stocks;

	private RecorderUtil recorder = new RecorderUtil();

	/**
	 * Stores the three lists under the keys "account", "team_id" and "stock", which initView reads
	 * back. SINGLE_TOP with CLEAR_TOP reuses an existing instance in the task instead of stacking
	 * a second one.
	 */
	public static void start(Context context, ArrayList<IMItemVo> accounts,ArrayList<IMItemVo> teamIds,ArrayList<IMItemVo> stocks){
		Intent intent=new Intent();
		intent.putExtra("account",accounts);
		intent.putExtra("team_id",teamIds);
		intent.putExtra("stock",stocks);
		intent.setClass(context,IMSendGroupActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Same as start, but uses request code 1003. The caller gets RESULT_OK only when
	 * handleResponse accepts the server reply and finishes this screen.
	 */
	public static void startForResult(Activity context, ArrayList<IMItemVo> accounts,ArrayList<IMItemVo> teamIds,ArrayList<IMItemVo> stocks){
		Intent intent=new Intent();
		intent.putExtra("account",accounts);
		intent.putExtra("team_id",teamIds);
		intent.putExtra("stock",stocks);
		intent.setClass(context,IMSendGroupActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivityForResult(intent, 1003);
	}

	/**
	 * Must run after setContentView, because findViewById looks up views in the inflated layout.
	 */
	protected void findViews() {
		account_layout=findViewById(R.id.account_layout);
		team_layout=findViewById(R.id.team_layout);
		group_layout=findViewById(R.id.group_layout);

		account_title= (TextView) findViewById(R.id.account_title);
		account_names= (TextView) findViewById(R.id.account_names);
		team_title= (TextView) findViewById(R.id.team_title);
		team_names= (TextView) findViewById(R.id.team_names);
		group_title= (TextView) findViewById(R.id.group_title);
		group_names= (TextView) findViewById(R.id.group_names);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 完成控件的初始化
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.im_send_group_activity);
		this.findViews();
		initView();

		findViewById(R.id.rootview).getRootView().setBackgroundColor(Color.WHITE);
	}

	private void initView() {
		// getParcelableArrayListExtra returns null when a key is absent, which is why each list is
		// null-checked below.
		accounts=getIntent().getParcelableArrayListExtra("account");
		teamIds=getIntent().getParcelableArrayListExtra("team_id");
		stocks=getIntent().getParcelableArrayListExtra("stock");

		mHuiXinHeader = (HuiXinHeader) findViewById(com.ralviro.sdk.R.id.header);
		mHuiXinHeader.create(this, this);

		// The title is the count formatted into a string resource, and the names are joined with
		// commas and no trailing comma. For example, names A, B and C give the count "3" and the
		// text "A,B,C".
		if(accounts!=null && accounts.size()>0){
			account_layout.setVisibility(View.VISIBLE);
			account_title.setText(String.format(getResources().getString(R.string.yixin_send_group_account_num_string),""+accounts.size()));
			StringBuffer account_sb=new StringBuffer();
			for(int i=0;i<accounts.size();i++){
				account_sb.append(accounts.get(i).name);
				if(i<accounts.size()-1){
					account_sb.append(",");
				}
			}
			account_names.setText(account_sb.toString());
		}else{
			account_layout.setVisibility(View.GONE);
		}

		if(teamIds!=null && teamIds.size()>0){
			team_layout.setVisibility(View.VISIBLE);
			team_title.setText(String.format(getResources().getString(R.string.yixin_send_group_team_num_string),""+teamIds.size()));
			StringBuffer team_sb=new StringBuffer();
			for(int i=0;i<teamIds.size();i++){
				team_sb.append(teamIds.get(i).name);
				if(i<teamIds.size()-1){
					team_sb.append(",");
				}
			}
			team_names.setText(team_sb.toString());
		}else{
			team_layout.setVisibility(View.GONE);
		}

		if(stocks!=null && stocks.size()>0){
			group_layout.setVisibility(View.VISIBLE);
			group_title.setText(String.format(getResources().getString(R.string.yixin_send_group_group_num_string),""+stocks.size()));
			StringBuffer group_sb=new StringBuffer();
			for(int i=0;i<stocks.size();i++){
				group_sb.append(stocks.get(i).name);
				if(i<stocks.size()-1){
					group_sb.append(",");
				}
			}
			group_names.setText(group_sb.toString());
		}else{
			group_layout.setVisibility(View.GONE);
		}

		// The InputPanel is created only the first time; a later call reloads the existing panel
		// with the new Container instead of building another one.
		Container container = new Container(this, null, null, this);
		if (inputPanel == null) {
			permissionUtil = new PermissionRequester(this);
			inputPanel = new InputPanel(container, findViewById(R.id.rootview), getActionList(), permissionUtil, true,
					this);
			inputPanel.setCustomization(null);
		} else {
			inputPanel.reload(container, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The actions are handed to InputPanel in this order: image, video and an InvalidAction. The
	 * image and video actions report back through onImagePicked and onVideoPicked.
	 */
	protected List<BaseAction> getActionList() {
		List<BaseAction> actions = new ArrayList<BaseAction>();
		actions.add(new GroupImageAction(this));
		actions.add(new GroupVideoAction(this));
		actions.add(new InvalidAction());
		return actions;
	}

	/**
	 * This is the single entry point for sending. With no selected prop card it sends at once;
	 * otherwise it sends only after the card has been used successfully.
	 */
	private void sendGroupMessageWithPropCard(final Message message){
		//没有使用道具卡片直接发送消息
		PropertyCard propCard = PropCardHelper.getInstance().getSelectPropCard();
		if (propCard == null) {
			sendGroupMessage(message);
		} else {
			//有使用的道具卡,需要监听结果
			PropCardHelper.getInstance().setUseCardCallback2(new PropertyCardManger.Callback<Boolean>() {
				@Override
				public void onSucceed(Boolean result) {
					// A null or false result counts as a failed card use, just like onFailed.
					if (result != null && result.booleanValue()) {
						sendGroupMessage(message);
					} else {
						//道具卡使用失败，提示是否重试
						showRetryDialog(message);
					}
				}

				@Override
				public void onFailed(String code, String errorMsg, Object data) {
					showRetryDialog(message);
				}

			});
			PropCardHelper.getInstance().usedInviteCard();
		}
	}

	private void showRetryDialog(final Message message) {
		// The dialog is skipped when the activity is finishing or destroyed, because showing a
		// dialog on a dead window throws.
		if (!isFinishing() && !isDestroyedCompatible()) {
			AlertDialog.Builder alresd = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("道具卡使用失败,是否继续重试?")
					.setPositiveButton("重试", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(
								final DialogInterface dialog, final int which) {
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							dialog.dismiss();
							// Retry runs the whole card path again, so the card use is attempted
							// again before any send.
							sendGroupMessageWithPropCard(message);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(
								final DialogInterface dialog, final int which) {
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							dialog.dismiss();
						}
					});
			alresd.create().show();
		}
	}

	/**
	 * Builds a JSON body for the message's class, signs it, and posts it to baseUrl plus URL. The
	 * reply arrives in handleResponse.
	 */
	private void sendGroupMessage(Message message) {
		groupSendRequest = new HttpRequest2();
		groupSendRequest.setHost(NetworkConfig.baseUrl + URL);
		groupSendRequest.setMethodPost();
		// The same random string is used as qid in the body and as an input to the signature,
		// which ties the two together.
		String randStr = CheckSumBuilder.generateRandom();
		groupSendRequest.setUrl("application/json");

		String body = "";
		// Remembered so that handleResponse can build the summary text for this particular
		// message.
		lastSendMsg = message;

		PropertyCard propCard = PropCardHelper.getInstance()
				.getSelectPropCard();
		// With no selected card, cardid stays null and cardnum stays 0.
		String propCardId = null;
		int propCardnum = 0;
		if (null != propCard) {
			propCardId = propCard.getPropid();
			propCardnum = propCard.num;
		}
		// Text is wrapped in a GroupTextAttachment CustomMessage only to produce its
		// custom-element bytes. These bytes are decoded as UTF-8 into MsgContent.Data, and the
		// push description is set to "displayName:text".
		if (message instanceof TextMessage) {
			IMGroupTextRequest groupTextRequest = new IMGroupTextRequest(TokenManager.getInstance().getToken(),
					HuiXinLoginManager.getInstance().getHuiXinAccount());
			groupTextRequest.qid = randStr;
			groupTextRequest.toaccid = accounts;
			groupTextRequest.toteamid = teamIds;
			groupTextRequest.togroupid = stocks;
			groupTextRequest.cardid = propCardId;
			groupTextRequest.cardnum = propCardnum;
			IMGroupTextRequest.MsgBody msgBody = new IMGroupTextRequest.MsgBody();
			GroupTextAttachment customAttachment = new GroupTextAttachment();
			String txt = ((TIMTextElem)message.getMessage().getElement(0)).getText();
			customAttachment.setText(txt);
			CustomMessage customMessage = new CustomMessage(CustomMessage.Type.GROUP_MESSAGE_TEXT,customAttachment);
			try {
				msgBody.MsgContent.Data = new String(((TIMCustomElem)customMessage.getMessage().getElement(0)).getData(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			groupTextRequest.body.add(msgBody);
			groupTextRequest.pushinfo.Desc = HuiXinLoginManager.getInstance().getDisplayName()+":"+txt;
			body = new Gson().toJson(groupTextRequest);
		}else if(message instanceof CustomMessage){
			IMGroupCustomRequest groupCustomRequest = new IMGroupCustomRequest(TokenManager.getInstance().getToken(),
					HuiXinLoginManager.getInstance().getHuiXinAccount());
			groupCustomRequest.qid = randStr;
			groupCustomRequest.toaccid = accounts;
			groupCustomRequest.toteamid = teamIds;
			groupCustomRequest.togroupid = stocks;
			groupCustomRequest.cardid = propCardId;
			groupCustomRequest.cardnum = propCardnum;
			IMGroupCustomRequest.MsgBody msgBody = new IMGroupCustomRequest.MsgBody();
			try {
				msgBody.MsgContent.Data = new String(((TIMCustomElem)message.getMessage().getElement(0)).getData(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			groupCustomRequest.body.add(msgBody);
			CustomMessage.Type type = ((CustomMessage) message).getType();
			if(type == CustomMessage.Type.GROUP_MESSAGE_VIDEO){
				groupCustomRequest.pushinfo.Desc = HuiXinLoginManager.getInstance().getDisplayName()+"发送了一条视频消息";
			}else if(type == CustomMessage.Type.GROUP_MESSAGE_AUDIO){
				groupCustomRequest.pushinfo.Desc = HuiXinLoginManager.getInstance().getDisplayName()+"发送了一条语音消息";
			}else if(type == CustomMessage.Type.GROUP_MESSAGE_IMAGE){
				groupCustomRequest.pushinfo.Desc = HuiXinLoginManager.getInstance().getDisplayName()+"发送了一条图片消息";
			}
			body = new Gson().toJson(groupCustomRequest);
		}

		// Builds an RFC 1123 style date in GMT. Locale.US keeps the day and month names in English
		// whatever the device locale is, because the header value also feeds the signature.
		SimpleDateFormat format = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		String timeStr = format.format(calendar.getTime());
		groupSendRequest.addHeader("Date", timeStr);
		groupSendRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

		// The signature covers KEY, the MD5 of the exact body string, the random string and the
		// Date header, so the body must not change after this point.
		String md5Request = CheckSumBuilder.getMD5(body);
		Log.e("SendGroup","sendGroupMessage json="+body);
		String Signature = null;
		try {
			Log.e("SendGroup","sendGroupMessage md5="+md5Request+";strRand="+randStr+";timeStr="+timeStr);
			Signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5Request,
					randStr, timeStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.e("SendGroup","Signature="+Signature);
		groupSendRequest.addHeader("Signature", Signature);
		groupSendRequest.setBody(body.getBytes());
		// Registering this activity as the listener routes the reply to handleResponse below.
		groupSendRequest.setListener(IMSendGroupActivity.this);
		sendRequest(groupSendRequest);
	}

	/**
	 * Compared by identity in handleResponse. A newer send replaces this field, so a reply to an
	 * older request is then ignored.
	 */
	HttpRequest2 groupSendRequest;
	private static String URL = "/im/msg/send";
	Message lastSendMsg;
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		if(groupSendRequest == request){
			try {
				RawResponse rawResponse = (RawResponse) response;
				String content = new String(rawResponse.getData());
				Log.e("SendGroup","groupSendRequest handleResponse content="+content);
				Gson gson = new Gson();
				JSONObject jsonObject = new JSONObject(content);
				String Qid = jsonObject.optString("Qid");
				int Err = jsonObject.optInt("Err");
				JSONObject dataObject = jsonObject.optJSONObject("Data");
				// If Data is missing, dataObject is null, and the resulting exception is caught
				// below and shown as a failure toast.
				int Code = dataObject.optInt("Code");
				// The server's Desc is used as the toast text, with "发送失败" as the default when it
				// is absent.
				String Desc = dataObject.optString("Desc","发送失败");
				boolean shouldSendChatMessage = true;
				if(Code != 0){//没发送成功
					ToastMaker.showToast(IMSendGroupActivity.this,Desc);
					if(Code == 1){
						shouldSendChatMessage = true;
					}else{
						shouldSendChatMessage = false;
					}
				}else{//发送成功
					ToastMaker.showToast(IMSendGroupActivity.this,"已发送！");
				}
				// The summary is the text itself for a text message, or a fixed label for video,
				// audio and image. It is posted to the system user whose role type is
				// IM_GROUP_HAIR_MESSAGE. Any other type yields an empty summary, and nothing is
				// posted.
				if(shouldSendChatMessage){//是否需要发送会话消息
					String sendCache = null;
					if(lastSendMsg instanceof TextMessage){
						sendCache = ((TIMTextElem)lastSendMsg.getMessage().getElement(0)).getText();
					}else if(lastSendMsg instanceof CustomMessage){
						CustomMessage.Type type = ((CustomMessage) lastSendMsg).getType();
						if(type == CustomMessage.Type.GROUP_MESSAGE_VIDEO){
							sendCache = "[视频]";
						}else if(type == CustomMessage.Type.GROUP_MESSAGE_AUDIO){
							sendCache = "[语音消息]";
						}else if(type == CustomMessage.Type.GROUP_MESSAGE_IMAGE){
							sendCache = "[图片]";
						}
					}
					if(!TextUtils.isEmpty(sendCache)){
						IMMessageManager.sendMessage(IMMessageManager.getInstance().getSystemUserByRoleType(IMMessageManager.IM_GROUP_HAIR_MESSAGE),sendCache);
					}
					// Setting RESULT_OK before finishing lets a caller that used startForResult
					// see that the send went through.
					setResult(Activity.RESULT_OK);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastMaker.showToast(IMSendGroupActivity.this,"发送失败");
			}
		}

	}


	@Override
	public void createTitleObj(Context ctx, HuiXinHeader.TitleObjects out) {
		// Sets the header title, and sets this activity as the listener so that header clicks
		// reach OnChildClick.
		out.style = 296;
		out.mListener = this;
		out.mTitle = "群发消息";
	}

	/**
	 * HuiXinHead点击事件
	 */
	@Override
	public boolean OnChildClick(View v) {
		// The view's tag must be an Integer; a child with tag 0 closes the screen.
		if (((Integer) v.getTag()).intValue()==0) {
			finish();
		}
		return false;
	}

	@Override
	protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		mHuiXinHeader.changeLookFace(colorScheme);
	}

	//文件后缀
	private String getFileExt(CustomMessage.Type type, String path){
		String ext = FileUtil.getExtensionName(path);
		if(TextUtils.isEmpty(ext) || ext.equals("tmp")){
			switch (type){
				case GROUP_MESSAGE_VIDEO:
					ext = "mp4";
					break;
				case GROUP_MESSAGE_AUDIO:
					ext = "acc";
					break;
				case GROUP_MESSAGE_IMAGE:
					ext = "PNG";
					break;
			}
		}
		return ext;
	}
	private IMFileUploader mFileUploader;
	/**
	 * Uploads the file first. Only when the upload completes with a URL is an attachment built and
	 * sent through the prop card path.
	 */
	private void sendMediaMessage(final CustomMessage.Type type, final String path, final long dur, final String words){
		final File file = new File(path);
		// This extension is used for the upload URL; the attachments compute the same value again
		// from the same file name.
		String ext = getFileExt(type, file.getName());
		mFileUploader = new IMFileUploader(this, new IMFileUploader.UploadProgressListener() {
			@Override
			public void onUploadCompletion(String url) {
				// An empty URL or a destroyed activity drops the message, but the loading dialog
				// is still dismissed below.
				if(!TextUtils.isEmpty(url) && !isDestroyedCompatible()){
					CustomMessage mCustomMessage = null;
					switch (type){
						case GROUP_MESSAGE_VIDEO:
							final GroupVideoAttachment video = new GroupVideoAttachment();
							video.url = url;
							// Casting to int cannot overflow, because every caller rejects files
							// larger than 10 MiB (10,485,760 bytes).
							video.size = (int)file.length();
							// The MediaPlayer is used only to read the duration, height and width,
							// and is released right away. If no player can be created, all three
							// values are 0.
							MediaPlayer player = MediaUtil.getVideoMediaPlayer(file);
							long d = player == null ? 0L : player.getDuration();
							int h = player == null ? 0 : player.getVideoHeight();
							int w = player == null ? 0 : player.getVideoWidth();
							if(player != null){
								player.release();
							}
							video.w = w;
							video.h = h;
							video.ext = getFileExt(type, file.getName());
							video.dur = d;
							video.md5 = MD5FileUtil.getFileMD5String(file);
							video.setPath(path);
							mCustomMessage = new CustomMessage(type, video);
							// Only the video case records a mapping from the uploaded URL to the
							// local path.
							video.saveLocalPath(url,path);
							break;
						case GROUP_MESSAGE_AUDIO:
							final GroupAudioAttachment audio = new GroupAudioAttachment();
							audio.url = url;
							audio.size = (int)file.length();
							audio.ext = getFileExt(type, file.getName());
							audio.dur = dur;
							audio.md5 = MD5FileUtil.getFileMD5String(file);
							// Carries the recognised speech text from onIdentifySuccess; it is
							// null for plain recordings.
							audio.text = words;
							audio.setPath(path);
							mCustomMessage = new CustomMessage(type, audio);
							break;
						case GROUP_MESSAGE_IMAGE:
							final GroupImageAttachment image = new GroupImageAttachment();
							image.url = url;
							image.size = (int)file.length();
							// decodeBound returns the width at index 0 and the height at index 1.
							int imageSize[] = BitmapDecoder.decodeBound(file);
							image.w = imageSize[0];
							image.h = imageSize[1];
							image.ext = getFileExt(type, file.getName());
							image.name = file.getName();
							image.md5 = MD5FileUtil.getFileMD5String(file);
							image.setPath(path);
							mCustomMessage = new CustomMessage(type, image);
							break;
					}
					if(mCustomMessage != null){
						sendGroupMessageWithPropCard(mCustomMessage);
					}
				}
				// The dialog closes once the send request has been queued, not when the server
				// replies.
				getDzhLoadingDialog().dismiss();
			}

			@Override
			public void onUploadError() {
				getDzhLoadingDialog().dismiss();
			}
		});
		FileUpLoadVo uploadVo = new FileUpLoadVo();
		// The upload URL template is filled with the current token and the file extension.
		uploadVo.upLoadUrl = String.format(NetworkConfig.uploadUrl, TokenManager.getInstance().getToken(), ext);
		uploadVo.upLoadFile = file;
		mFileUploader.startUpLoad(uploadVo);
		getDzhLoadingDialog().show();
	}

	private Uri fileUri;
	/**
	 * These distinct request codes let onActivityResult route each result to the right branch.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int IMAGE_STORE = 200;
	private static final int FILE_CODE = 300;
	private static final int IMAGE_PREVIEW = 400;
	/**
	 * A null path is ignored. The preview screen reports back under IMAGE_PREVIEW with a "path"
	 * extra.
	 */
	private void showImagePreview(String path) {
		if (path == null) {
			return;
		}
		Intent intent = new Intent(this, ImagePreviewActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, IMAGE_PREVIEW);
	}

	/**
	 * Rejects a null path, a file that does not exist, and a file over 10 MiB, showing a toast for
	 * the last two.
	 */
	private void sendFile(String path){
		if(path == null){
			return;
		}
		File file = new File(path);
		if(file.exists()){
			if(file.length() > 10*1024*1024){
				Toast.makeText(this, getString(R.string.chat_file_too_large),Toast.LENGTH_SHORT).show();
			} else{
				FileMessage mfileMessage = new FileMessage(path);
			}
		} else {
			Toast.makeText(this, getString(R.string.chat_file_not_exist),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch handles its own request code. After that, every result is also passed to
		// inputPanel, so pickers started by the panel's actions receive their results too.
		if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){
			if(resultCode == RESULT_OK && fileUri != null){
				showImagePreview(fileUri.getPath());
			}
		}else if(requestCode == IMAGE_STORE){
			if (resultCode == RESULT_OK && data != null) {
				Uri selectedImageUri = data.getData();
				String selectedImagePath = FileUtil.getFilePath(this, selectedImageUri);
				showImagePreview(selectedImagePath);
			}
		}else if(requestCode == FILE_CODE){
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String  selectedfilepath = FileUtil.getFilePath(this, uri);
				sendFile(selectedfilepath);
			}
		}else if(requestCode == IMAGE_PREVIEW){
			if(resultCode == RESULT_OK){
				boolean isOri = data.getBooleanExtra("isOri", false);
				String path = data.getStringExtra("path");
				File file = new File(path);
				// An empty file is reported as missing, a file over 10 MiB is reported as too
				// large, and anything else is uploaded as an image.
				if(!file.exists() || file.length() <= 0) {
					Toast.makeText(this, getString(R.string.chat_file_not_exist),Toast.LENGTH_SHORT).show();
				}else if(file.length() > 10 * 1024 *1024){
					Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
				}else{
					sendMediaMessage(CustomMessage.Type.GROUP_MESSAGE_IMAGE, path,0L, null);
				}
			}
		}
		inputPanel.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public boolean sendMessage(Message msg) {
		if(msg instanceof TextMessage){
			sendGroupMessageWithPropCard(msg);
			return true;
		}
		return true;
	}

	@Override
	public boolean isLongClickEnabled() {
		// Long click is disabled while the input panel is recording.
		return !inputPanel.isRecording();
	}

	@Override
	public void onVideoPicked(final File video, String md5) {
		if(!isFileValid(video)) return;

		sendMediaMessage(CustomMessage.Type.GROUP_MESSAGE_VIDEO, video.getPath(), 0L, null);
	}

	@Override
	public void onImagePicked(File image) {
		if(!isFileValid(image)) return;

		sendMediaMessage(CustomMessage.Type.GROUP_MESSAGE_IMAGE, image.getPath(), 0L, null);
	}

	/**
	 * A length below 1 is rejected with a "recording too short" toast. Otherwise the audio is
	 * uploaded with that length and no recognised text.
	 */
	@Override
	public void onRecordSuccess(final File audioFile, final long audioLength,
								RecordType audioType) {
		if(!isFileValid(audioFile)) return;

		if(audioLength < 1) {
			ToastMaker.showToast(this, "录音时长太短");
		}else{
			sendMediaMessage(CustomMessage.Type.GROUP_MESSAGE_AUDIO, audioFile.getPath(), audioLength, null);
		}
	}

	@Override
	public void onIdentifySuccess(final File audioFile, String words, final long audioLength,
								  RecordType audioType) {
		if(!isFileValid(audioFile)) return;

		if(audioLength < 1) {
			ToastMaker.showToast(this, "录音时长太短");
		}else{
			sendMediaMessage(CustomMessage.Type.GROUP_MESSAGE_AUDIO, audioFile.getPath(), audioLength, words);
		}
	}

	/**
	 * Returns true only when the file exists and is no larger than 10 MiB, so a file of exactly
	 * 10,485,760 bytes passes. It is used for image, video and audio alike.
	 */
	private boolean isFileValid(final File audioFile){
		if(audioFile.exists()){
			if(audioFile.length() > 10*1024*1024){
				Toast.makeText(this, getString(R.string.chat_file_too_large),Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(this, getString(R.string.chat_file_not_exist),Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}


	/**
	 * This ModuleProxy callback and the ones below do nothing on this screen; sendOnlineMessage
	 * just returns false.
	 */
	@Override
	public void clearLiveList() {

	}

	@Override
	public void getTitle(HuiXinHeader header) {

	}

	@Override
	public void shouldCollapseInputPanel() {

	}

	@Override
	public boolean sendOnlineMessage(Message message) {
		return false;
	}

	@Override
	public void onInputPanelExpand() {

	}

	@Override
	public void shouldShowMutiSelectMenu() {

	}

	@Override
	public void onItemFooterClick(Message message) {

	}

	@Override
	public void showReportWindow(Message message) {

	}

	@Override
	public void saveMessage(Message message, String content) {

	}


	@Override
	public void showChatLimitDialog(String text) {

	}

	@Override
	public void frozenGroup(String text) {

	}

	@Override
	public void hideTips() {

	}

	@Override
	public void refreshProps() {

	}

	@Override
	public void memberCloseLive(String text) {

	}

	@Override
	public void showChatPopupWindow() {

	}

	@Override
	public void showInputPanel(boolean recording, String tipsStr, String defaultTipsStr) {

	}

	@Override
	public void showLinkCard(String text) {

	}

	@Override
	public void buyProps(TIMConversationType mConversationType, boolean isGroupVipLiverStatus) {

	}

	@Override
	public void sendSelectedPropInfo(PropInfo prop) {

	}

	@Override
	public void propsUseOrOther(PropInfo prop, boolean isUp, boolean value) {

	}



	@Override
	public void showRedpacketGrab (int type, String SN, String participateId, String groupId
			, String propCardId, Message msg
			, MsgViewHolderRedPacket.OnItemClickListener stateListener) {

	}

}
