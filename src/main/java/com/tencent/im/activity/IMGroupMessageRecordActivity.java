/*
 * Shows the signed-in account's record of broadcast messages, fetched from the IM server, and lets
 * each record be previewed or played. sendMessageList posts a signed JSON request for the first 15
 * records. handleResponse parses the reply, using MyJsonDeserializer for each body element, and
 * replaces items. GroupMessageListAdapter then draws each row from its recipients and its first
 * body element. A tap on a row opens an image preview, plays audio (downloading it first if there
 * is no local path) or opens a video. Audio playback callbacks find their views through
 * currentItemView, which onItemClick sets, and the pause flag makes onResume refetch the list
 * after the screen was paused.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.download.FileDownVo;
import com.android.dazhihui.util.download.FileDownloader;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tencent.im.attachment.CustomAttachParser;
import com.tencent.im.attachment.CustomAttachment;
import com.tencent.im.attachment.GroupAudioAttachment;
import com.tencent.im.attachment.GroupImageAttachment;
import com.tencent.im.attachment.GroupTextAttachment;
import com.tencent.im.attachment.GroupVideoAttachment;
import com.tencent.im.attachment.MsgAttachment;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.helper.MessageTimesHelper;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.im.media.audio.BaseAudioControl;
import com.tencent.im.media.audio.MessageAudioControl;
import com.tencent.im.media.audio.Playable;
import com.tencent.im.model.IMGroupRecordResponse;
import com.tencent.im.model.IMGroupTextRequest;
import com.tencent.im.util.BitmapDecoder;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.FileUtil;
import com.tencent.im.utils.TimeUtil;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.MsgThumbImageView;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class IMGroupMessageRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, HuiXinHeader.TitleCreator {
	
	/**
	 * Relative path that sendMessageList appends to NetworkConfig.imServerHost.
	 */
	private static String URL = "/im/msg/list";
	
	private GroupMessageListAdapter mGroupMessageListAdapter;
    private HuiXinHeader mHuiXinHeader;
    private ListView mListView;
    
    private ImageView big_image;
	/**
	 * Holds the most recent list request so that handleResponse can match replies by identity.
	 * Each call to sendMessageList replaces it, so a reply to an earlier request fails the match
	 * and is ignored.
	 */
	HttpRequest2 messageRequest;
	private View new_group_message;
	
	
	/**
	 * Besides launching the screen, asks MessageTimesHelper to run its request; onResume repeats
	 * that call after a pause.
	 */
	public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IMGroupMessageRecordActivity.class);
        context.startActivity(intent);
        MessageTimesHelper.getInstance().request();
	}
	
	@Override
	public void getTitle(HuiXinHeader header) {
	}

	@Override
	public void createTitleObj(Context context, HuiXinHeader.TitleObjects mTitleObj) {
		mTitleObj.style = 4392;
        mTitleObj.mTitle = "群发记录";
        mTitleObj.mListener = new HuiXinHeader.OnChildClickedListener() {
			
			@Override
			public boolean OnChildClick(View v) {
				// Each header child carries its Integer position as a tag. Only position 0 closes
				// the screen, but every click is reported as handled by returning true.
				int pos = (Integer) v.getTag();
				if (pos == 0) {
					finish();
				}
				return true;
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// pause is set only by onPause, so the first onResume after init does not fetch again
		// (init has already fetched). Any later resume reloads the list.
		if(pause){
			sendMessageList();
			MessageTimesHelper.getInstance().request();
		}
		pause = false;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	    setContentView(R.layout.yixin_group_message_record_activity);
	    mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
	    mHuiXinHeader.create(this, this);
	    
	    mListView = (ListView) findViewById(R.id.group_list);
	    mGroupMessageListAdapter = new GroupMessageListAdapter(this);
	    mListView.setAdapter(mGroupMessageListAdapter);
	    mListView.setOnItemClickListener(this);
	    
	    big_image = (ImageView) findViewById(R.id.big_image);
	    big_image.setOnClickListener(new View.OnClickListener() {
	    	/**
	    	 * 大图预览
	    	 */
			@Override
			public void onClick(View v) {
    	        big_image.setVisibility(View.GONE); //设置预览不可见
    	        big_image.setImageBitmap(null); //图片资源置空
			}
    	});
	    
	    new_group_message = findViewById(R.id.new_group_message);
	    new_group_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMGroupMessageHomeActivity.start(IMGroupMessageRecordActivity.this);
			}
		});
	    
	    // The reply arrives later through handleResponse. audioControl is assigned here so that
	    // onPause and PlayAudioRunnable can use it.
	    sendMessageList();
	    audioControl = MessageAudioControl.getInstance();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent delivered to the running screen reloads the record list in place.
		super.onNewIntent(intent);
		sendMessageList();
	}
	
	/**
	 * Replaced as a whole by handleResponse rather than edited in place. The adapter reads this
	 * field directly, so reassigning it and calling notifyDataSetChanged is all that is needed to
	 * redraw the list.
	 */
	private List<IMGroupRecordResponse.Item> items = new ArrayList<IMGroupRecordResponse.Item>();
	
	/**
	 * 发送数据请求包
	 */
    private void sendMessageList() {
        messageRequest = new HttpRequest2();
        messageRequest.setHost(NetworkConfig.imServerHost + URL);
        messageRequest.setMethodPost();
        // The same random nonce goes into the body as qid and into the signature, so both must
        // come from this one value.
        String nonce = CheckSumBuilder.generateRandom();
        messageRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            //变化的参数
            jsonObject.put("qid", nonce);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("accid", HuiXinLoginManager.getInstance().getHuiXinAccount());
            // Only page 0 with 15 records is ever requested; nothing here asks for later pages.
            jsonObject.put("page", 0);
            jsonObject.put("size", 15);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonRet = jsonObject.toString();
        // Produces a GMT date in English day and month names whatever the device locale is. The
        // exact string sent in the Date header is also signed below, so both must use the same
        // value.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        String date = sdf.format(c.getTime());
        messageRequest.addHeader("Date", date);
        messageRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        // The signature covers the MD5 of this exact JSON text, and the body sent below is built
        // from the same jsonRet, so the body must not be changed after this point.
        String requestbody = CheckSumBuilder.getMD5(jsonRet);
        String sign = null;
        try {
            // Signs the body hash, nonce and date with CheckSumBuilder.KEY. If an
            // UnsupportedEncodingException is thrown, the trace is printed and sign stays null
            // when the header is added.
            sign = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, requestbody, nonce, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        messageRequest.addHeader("Signature", sign);
        messageRequest.setBody(jsonRet.getBytes());
        // Registers this activity as the listener, so the reply is delivered to handleResponse.
        messageRequest.setListener(this);
        sendRequest(messageRequest);
    }
    
    /**
     * 更新应用数据
     */
    @Override
    public void handleResponse(Request2 r, Response2 response) {
        super.handleResponse(r, response);
        // Other requests sent through this activity also reach this method; only the current list
        // request is handled here.
        if (messageRequest == r) {
        	try {
        		RawResponse res = (RawResponse) response;
        		String jsonRet = new String(res.getData());
        		GsonBuilder gsonBuilder = new GsonBuilder();
        		// Body elements hold different content types depending on MsgType, so a custom
        		// deserializer builds each BodyItem and sets MsgContent to a text content object
        		// or a custom attachment.
        		gsonBuilder.registerTypeAdapter(IMGroupRecordResponse.BodyItem.class, new MyJsonDeserializer());
                IMGroupRecordResponse messageResponse = gsonBuilder.create().fromJson(jsonRet, IMGroupRecordResponse.class);
                // If Data or its List is missing, the list already shown is kept.
                if (messageResponse != null && messageResponse.Data != null && messageResponse.Data.List != null) {
                	items = messageResponse.Data.List;
                	mGroupMessageListAdapter.notifyDataSetChanged();
                	
                }
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, final View itemView, int position, long id) {
    	// Any clip already playing is stopped first, so only one clip plays at a time.
    	if (MessageAudioControl.getInstance().isPlayingAudio()) {
            MessageAudioControl.getInstance().stopAudio();
        }
    	IMGroupRecordResponse.Item item = items.get(position);
    	// Stored before the body check. The audio callbacks later look up the animation and
    	// duration views inside this row through it.
    	currentItemView = itemView;
    	// Only the first body element decides how a tap is handled; like getView, a tap on a row
    	// with no body does nothing.
    	if (item.body == null || item.body.isEmpty()) {
    		return;
    	}
    	final String msgType = item.body.get(0).MsgType;
        final IMGroupRecordResponse.BodyItem body = item.body.get(0); 
        // Only custom elements react to a tap; text rows do nothing.
        if ("TIMCustomElem".equals(msgType)) {
			// MyJsonDeserializer sets this to a CustomAttachment, or to null when the payload has
			// no data object.
			MsgAttachment msgAttachment = (MsgAttachment) body.MsgContent;
			if (msgAttachment != null) {
				try {
				if (msgAttachment instanceof CustomAttachment) { 
					CustomAttachment customAttachment = ((CustomAttachment) msgAttachment);
					int action = customAttachment.action;
					// action is the userAction value copied onto the attachment by
					// MyJsonDeserializer. Each case casts the attachment to the class it expects,
					// and a mismatched cast is caught below.
					switch (action) {
						case 1014:
							// Loads the full image from its URL into the overlay. A tap on the
							// overlay or the back key hides it again.
							ImageLoaderManager.getInstance().displayImage(((GroupImageAttachment)msgAttachment).url, big_image, R.drawable.nim_image_default); //加载显示网络图片大图
    	                    big_image.setVisibility(View.VISIBLE); //预览图可见
							break;
						case 1015:
							final GroupAudioAttachment audioAttachment = (GroupAudioAttachment) msgAttachment;
		                    // A non-empty getPath is treated as a playable local file. Otherwise
		                    // the clip is downloaded to getPathForSave, split into folder and file
		                    // name, and played once the download completes.
		                    boolean audioExist = !TextUtils.isEmpty(audioAttachment.getPath());
		                    if(audioExist){
		                    	new PlayAudioRunnable(audioAttachment).run();
		                    }else{
			                    FileDownVo downVo = new FileDownVo();
			                    String localPath = audioAttachment.getPathForSave();
			                    downVo.saveDir = new File(FileUtil.getFileFolderForPath(localPath));
			                    downVo.fileName = FileUtil.getFileNameFromPath(localPath);
			                    downVo.downLoadUrl = audioAttachment.url;
			                    new FileDownloader(IMGroupMessageRecordActivity.this,  new FileDownloader.DownloadProgressListener() {
			    	                @Override
			    	                public void onDownloadSize(int downloadSize) {
			                        }

			    	                @Override
			    	                public void onDownloadCompletion() {
			    	                	// The completion callback hands playback to runOnUiThread,
			    	                	// so the animation and text changes in PlayAudioRunnable
			    	                	// happen on the UI thread.
			    	                	runOnUiThread(new PlayAudioRunnable(audioAttachment));
			    	                }
			    	            }).startDownLoadVo(downVo);
		                    }
							break;
						case 1016:
							// The attachment is wrapped as a group video CustomMessage for
							// WatchVideoActivity; the final false is passed through as given.
							WatchVideoActivity.startWithMessage(IMGroupMessageRecordActivity.this, new CustomMessage(CustomMessage.Type.GROUP_MESSAGE_VIDEO, (CustomAttachment) msgAttachment),false);
							break;
					}
				}
				} catch (Exception e) {
					// Any failure in these casts or actions is printed and the tap is ignored.
					e.printStackTrace();
				}
	        }
		}
        
    }
    
    /**
     * Draws one row per entry in the activity's items list. Recycled rows are reused through
     * ViewHolder, so every bind must reset every view it can show or hide.
     */
    class GroupMessageListAdapter extends BaseAdapter {
    	
    	Context mContext;
    	LayoutInflater mInflater;
    	
    	public GroupMessageListAdapter(Context context) {
        	this.mContext = context;
        	this.mInflater = LayoutInflater.from(context);
        }

		@Override
		public int getCount() {
			// items is only ever replaced by a parsed list, but the null check keeps the count at
			// 0 if it were null.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
            // A new row inflates the layout once and caches its child views in a ViewHolder stored
            // as the tag. Recycled rows only read the tag back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.im_group_message_list_item, null);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                holder.audioText = (TextView) convertView.findViewById(R.id.audio_text);
                
                holder.nameLayout = convertView.findViewById(R.id.name_layout);
                holder.nameNumText = (TextView) convertView.findViewById(R.id.name_num_text);
                holder.nameListText = (TextView) convertView.findViewById(R.id.names_text);
                
                holder.teamLayout = convertView.findViewById(R.id.team_layout);
                holder.teamNumText = (TextView) convertView.findViewById(R.id.team_num_text);
                holder.teamListText = (TextView) convertView.findViewById(R.id.team_text);
                
                holder.groupLayout = convertView.findViewById(R.id.group_layout);
                holder.groupNumText = (TextView) convertView.findViewById(R.id.group_num_text);
                holder.groupListText = (TextView) convertView.findViewById(R.id.group_text);
                
                holder.contentText = (TextView) convertView.findViewById(R.id.content_text);
                
                holder.message_item_image_container = convertView.findViewById(R.id.message_item_image_container);
        		holder.message_item_image_thumbnail = (MsgThumbImageView) convertView.findViewById(R.id.message_item_image_thumbnail);
        		
        		holder.content_video_layout = convertView.findViewById(R.id.content_video_layout);
                holder.message_item_video_play = convertView.findViewById(R.id.message_item_video_play);
                holder.message_item_thumb_thumbnail = (MsgThumbImageView) convertView.findViewById(R.id.message_item_thumb_thumbnail);
                
                holder.message_item_audio_container = convertView.findViewById(R.id.message_item_audio_container);
                holder.message_item_audio_layout = convertView.findViewById(R.id.message_item_audio_layout);
                holder.message_item_audio_duration = (TextView) convertView.findViewById(R.id.message_item_audio_duration);
                
                convertView.setTag(holder);
             } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IMGroupRecordResponse.Item item = items.get(position);
            
            // ctime is parsed with the pattern yyyy-MM-dd HH:mm:ss, then shown through
            // TimeUtil.getTimeShowString. This line sits outside the try below, so a parse failure
            // here is not caught in this method.
            holder.timeText.setText(TimeUtil.getTimeShowString(TimeUtil.getDateFromStringWithFormat(item.ctime, "yyyy-MM-dd HH:mm:ss").getTime(), false));
            // Recipients are shown in three sections: friends (toAcc), teams (toTeam) and special
            // groups (toGroup). Each section is hidden when its list is null or empty. Names are
            // joined with commas only between entries, so three names A, B and C give "A,B,C".
            if (item.toAcc != null && item.toAcc.size()>0) {
            	holder.nameLayout.setVisibility(View.VISIBLE);
            	holder.nameNumText.setText(item.toAcc.size() + "位好友：");
            	StringBuffer text = new StringBuffer();
            	for (int i=0; i<item.toAcc.size(); i++) {
            		text.append(item.toAcc.get(i).name);
            		if (i < item.toAcc.size() -1 ) {
            			text.append(",");
            		}
            	}
            	holder.nameListText.setText(text.toString());
            } else {
            	holder.nameLayout.setVisibility(View.GONE);
            }
            if (item.toTeam != null && item.toTeam.size()>0) {
            	holder.teamLayout.setVisibility(View.VISIBLE);
            	holder.teamNumText.setText(item.toTeam.size() + "个群组：");
            	StringBuffer text = new StringBuffer();
            	for (int i=0; i<item.toTeam.size(); i++) {
            		text.append(item.toTeam.get(i).name);
            		if (i < item.toTeam.size() -1 ) {
            			text.append(",");
            		}
            	}
            	holder.teamListText.setText(text.toString());
            } else {
            	holder.teamLayout.setVisibility(View.GONE);
            }
            if (item.toGroup != null && item.toGroup.size()>0) {
            	holder.groupLayout.setVisibility(View.VISIBLE);
            	holder.groupNumText.setText(item.toGroup.size() + "个特色分组：");
            	StringBuffer text = new StringBuffer();
            	for (int i=0; i<item.toGroup.size(); i++) {
            		text.append(item.toGroup.get(i).name);
            		if (i < item.toGroup.size() -1 ) {
            			text.append(",");
            		}
            	}
            	holder.groupListText.setText(text.toString());
            } else {
            	holder.groupLayout.setVisibility(View.GONE);
            }
            // Reset on every bind because a recycled row may have shown it; only the audio case
            // turns it back on.
            holder.audioText.setVisibility(View.GONE);
            
            try {
	            if (item.body != null && item.body.size()>0) {
	    			// Only the first body element decides what the row shows, matching
	    			// onItemClick.
	    			final String msgType = item.body.get(0).MsgType;
	                final IMGroupRecordResponse.BodyItem body = item.body.get(0); 
	                if ("TIMTextElem".equals(msgType)) {
	    				holder.contentText.setVisibility(View.VISIBLE);
		            	holder.message_item_image_container.setVisibility(View.GONE);
		            	holder.content_video_layout.setVisibility(View.GONE);
		            	holder.message_item_audio_container.setVisibility(View.GONE);
	                	// The deserializer stores an IMGroupTextRequest.MsgContent for text
	                	// elements. If it left MsgContent null, reading text throws and the catch
	                	// below skips the rest of the binding for this row.
	                	IMGroupTextRequest.MsgContent content  = (IMGroupTextRequest.MsgContent) body.MsgContent;
                	    MoonUtil.identifyFaceExpression(IMGroupMessageRecordActivity.this,  holder.contentText, content.text,  0);
                	    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
	    	        } else if ("TIMCustomElem".equals(msgType)) {
	    				MsgAttachment msgAttachment = (MsgAttachment) body.MsgContent;
	    				// action stays 0 when the content is not a CustomAttachment. 0 matches no
	    				// case, so the content views are left as they were.
	    				int action = 0;
	    				if (msgAttachment != null && msgAttachment instanceof CustomAttachment) { 
	    					action = ((CustomAttachment) msgAttachment).action;
	    				}
	    				if (msgAttachment != null) {
	    					switch (action) {
	    						case 1014:
	    							holder.contentText.setVisibility(View.GONE);
	    							holder.message_item_image_container.setVisibility(View.VISIBLE);
	    			    			ImageLoaderManager.getInstance().displayImage(((GroupImageAttachment)msgAttachment).url, holder.message_item_image_thumbnail, R.drawable.nim_image_default);
	    			    			holder.content_video_layout.setVisibility(View.GONE);
	    	                    	holder.message_item_audio_container.setVisibility(View.GONE);
	    							break;
	    						case 1015:
	    							final GroupAudioAttachment audioAttachment = (GroupAudioAttachment) msgAttachment;
	    							holder.contentText.setVisibility(View.GONE);
	    							// The caption under an audio clip is shown only when the
	    							// attachment carries text.
	    							holder.audioText.setVisibility(TextUtils.isEmpty(audioAttachment.text) ? View.GONE: View.VISIBLE);
	    							holder.audioText.setText(audioAttachment.text);
	    			    			holder.message_item_image_container.setVisibility(View.GONE);
	    			    			holder.content_video_layout.setVisibility(View.GONE);
	    	                    	holder.message_item_audio_container.setVisibility(View.VISIBLE);
	    	                    	// The bubble width grows with the clip duration; see
	    	                    	// calculateBubbleWidth.
	    	                    	setAudioBubbleWidth(audioAttachment.dur, holder.message_item_audio_layout);
	    	                    	holder.message_item_audio_duration.setText(audioAttachment.dur+"");
	    							break;
	    						case 1016:
	    							holder.contentText.setVisibility(View.GONE);
	    			    			holder.message_item_image_container.setVisibility(View.GONE);
	    			    			holder.content_video_layout.setVisibility(View.VISIBLE);
	    			    			holder.message_item_thumb_thumbnail.setBackgroundColor(Color.BLACK);
	    			    			// The thumbnail view is sized to the width and height stored
	    			    			// on the video attachment before the image loads.
	    			    			holder.message_item_thumb_thumbnail.getLayoutParams().width = ((GroupVideoAttachment)msgAttachment).w;
	    			    			holder.message_item_thumb_thumbnail.getLayoutParams().height = ((GroupVideoAttachment)msgAttachment).h;
	    			    			// A thumbnail file is extracted from the local video only when
	    			    			// no thumbnail path exists yet and a local video path does.
	    			    			if (!TextUtils.isEmpty(((GroupVideoAttachment)msgAttachment).getThumbPath()) ||
	    			    					TextUtils.isEmpty(((GroupVideoAttachment)msgAttachment).getPath())) {
	    			    				//无需处理
	    			    			} else {
	    			    				BitmapDecoder.extractThumbnail(((GroupVideoAttachment)msgAttachment).getPath(), ((GroupVideoAttachment)msgAttachment).getThumbPathForSave());
	    			    			}
	    			    			if (!TextUtils.isEmpty(((GroupVideoAttachment)msgAttachment).getThumbPath())) {
	    			    				ImageLoaderManager.getInstance().displayImage("file://" + ((GroupVideoAttachment)msgAttachment).getThumbPath(), holder.message_item_thumb_thumbnail, R.drawable.nim_image_default);
	    			    			} else {	
	    			    				ImageLoaderManager.getInstance().displayImage(((GroupVideoAttachment)msgAttachment).url, holder.message_item_thumb_thumbnail, R.drawable.nim_image_default);
	    			    			}
	    			    			holder.message_item_audio_container.setVisibility(View.GONE);
	    							break;
	    						// Custom text attachments use the same layout as plain text
	    						// elements, including emoji rendering and clickable links.
	    						case 1017:
	    							holder.contentText.setVisibility(View.VISIBLE);
	    			            	holder.message_item_image_container.setVisibility(View.GONE);
	    			            	holder.content_video_layout.setVisibility(View.GONE);
	    			            	holder.message_item_audio_container.setVisibility(View.GONE);
	    	                	    MoonUtil.identifyFaceExpression(IMGroupMessageRecordActivity.this,  holder.contentText, ((GroupTextAttachment)msgAttachment).getText(),  0);
	    	                	    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
	    							break;
	    					}
	    		        }
	    	        }
	            }
            } catch(Exception e) {
            	e.printStackTrace();
            }
            
			return convertView;
		}
		
		
		
		/**
		 * Cached child views of one row, stored as the row's tag so that recycled rows skip
		 * findViewById.
		 */
		class ViewHolder {
			TextView timeText;
			TextView audioText;
			View nameLayout;
			TextView nameNumText;
			TextView nameListText;
			
			View teamLayout;
			TextView teamNumText;
			TextView teamListText;
			
			View groupLayout;
			TextView groupNumText;
			TextView groupListText;
			
			TextView contentText;
			
			View message_item_image_container;
    		MsgThumbImageView message_item_image_thumbnail;
    		View content_video_layout;
    		View message_item_video_play;
    		MsgThumbImageView message_item_thumb_thumbnail;
    		
    		View message_item_audio_container;
    		View message_item_audio_layout;
    		TextView message_item_audio_duration;
		}
    }
    
    /********************************* 音频播放 *********************************/
    public View currentItemView;
    /**
     * Passed as the delay argument to startPlayAudioDelay when a clip starts.
     */
    public static final int CLICK_TO_PLAY_AUDIO_DELAY = 200;
    private MessageAudioControl audioControl;
    /**
     * Set in onPause and cleared in onResume after it has triggered a reload.
     */
    private boolean pause = false;
    
    @Override
    protected void changeLookFace(ColorScheme scheme) {
    	super.changeLookFace(scheme);
    	mHuiXinHeader.changeLookFace(scheme);
    }
    
    @Override
    public void onBackPressed() {
    	// When the image preview is open, back only closes the preview and the screen stays.
    	if (big_image.getVisibility() == View.VISIBLE) {
    		big_image.setVisibility(View.GONE);
    	} else {
    		super.onBackPressed();
    	}
    }
    
    /**
     * Longest audio bubble: 60% of ScreenUtil.screenMin, for example 648 when screenMin is 1080.
     */
    public static int getAudioMaxEdge() {
		return (int) (0.6 * ScreenUtil.screenMin);
	}

	/**
	 * Shortest audio bubble: 18.75% of screenMin, for example (int) 202.5 = 202 when screenMin is
	 * 1080.
	 */
	public static int getAudioMinEdge() {
		return (int) (0.1875 * ScreenUtil.screenMin);
	}
	
	/**
	 * Converts duration with TimeUtil.getSecondsByMilliseconds and caps it against the recording
	 * limit in the NimUIKit options before writing the width into the layout params.
	 */
	private void setAudioBubbleWidth(long duration, View audioLayout) {
        long second = TimeUtil.getSecondsByMilliseconds(duration);
        int maxTime = NimUIKitImpl.getOptions().audioRecordMaxTime;
        int itemWidth = calculateBubbleWidth(second, maxTime);
        ViewGroup.LayoutParams params = audioLayout.getLayoutParams();
        params.width = itemWidth;
        audioLayout.setLayoutParams(params);
    }
    
    /**
     * Maps seconds onto an arctangent curve, so short clips grow quickly and long ones level off
     * toward the maximum. With min 202, max 648 and 10 seconds (within maxTime): atan(1) = π/4
     * gives a factor of 0.5, so the width is 202 + 446 × 0.5 = 425.
     */
    private int calculateBubbleWidth(long second, int maxTime) {
        int minBubbleWdith = getAudioMinEdge();
        int maxBubbleWidth = getAudioMaxEdge();
        double currentWidth = 0;

        // Zero or negative seconds use the minimum width, and durations above maxTime use the
        // maximum.
        if (second <= 0) {
            currentWidth = minBubbleWdith;
        } else if (second > 0 && second <= maxTime) {
            currentWidth = (maxBubbleWidth - minBubbleWdith) * (2 / Math.PI) * Math.atan(second / 10.0d) + minBubbleWdith;
        } else {
            currentWidth = maxBubbleWidth;
        }

        // Final clamp so that the result stays within the minimum and maximum widths.
        currentWidth = (currentWidth < minBubbleWdith ? minBubbleWdith : (currentWidth > maxBubbleWidth ? maxBubbleWidth: currentWidth));
        return (int) currentWidth;
    }
    
    /**
     * Starts playback of one clip with the row animation. It runs either directly from a tap or,
     * after a download, through runOnUiThread.
     */
    private class PlayAudioRunnable implements Runnable {
        GroupAudioAttachment audioAttachment;
        
        public PlayAudioRunnable(GroupAudioAttachment audioAttachment) {
			this.audioAttachment = audioAttachment;
        }
        
        @Override
        public void run() {
	    	// A download can finish after the screen is closed; playback is skipped in that case.
	    	if (isFinishing() || isDestroyedCompatible()) {
	    	    return;
	    	}
	    	
	    	// start the playing animation on the clicked item
	    	initPlayAudioAnim();
	
	    	// dur is multiplied by 1000 to get milliseconds. A positive value below 1000 ms is
	    	// raised to 1000, and zero or a negative value is passed on unchanged.
	    	long audioDurationMesc = audioAttachment.dur * 1000L;
	    	if (audioDurationMesc > 0 && audioDurationMesc < 1000) {
	    		audioDurationMesc = 1000;
	    	}
	    	
	    	audioControl.startPlayAudioDelay(audioAttachment.getPath(), audioDurationMesc, onPlayListener, CLICK_TO_PLAY_AUDIO_DELAY);
        }
    }
    
    /**
     * Links playback to the tapped row. Ready starts the animation, progress updates the seconds
     * shown, and the end shows the full length and stops the animation. Every callback writes into
     * currentItemView.
     */
    private BaseAudioControl.AudioControlListener onPlayListener = new BaseAudioControl.AudioControlListener() {

		@Override
		public void updatePlayingProgress(Playable playable, long currPostion) {
	        if (currPostion > playable.getDuration()) { // 防止某些时候，currPostion大于duration
	            return;
	        }
	        // Progress is converted to seconds in updateTime.
	        updateTime(currPostion);	
		}

		@Override
		public void onAudioControllerReady(Playable playable) {
			playAudio();
		}

		@Override
		public void onEndPlay(Playable playable) {
			// Shows the full duration before the animation is stopped and the static icon is
			// restored.
			updateTime(playable.getDuration());
	        stopAudio();
		}
	};
    
    private void updateTime(long currPostion){
    	long currDuration = TimeUtil.getSecondsByMilliseconds(currPostion);
	    // The view is looked up in the row stored by onItemClick. Seconds are shown followed by a
	    // double quote mark, and a negative value clears the text.
	    TextView audioDuration = (TextView) currentItemView.findViewById(R.id.message_item_audio_duration);
	    if (currDuration >= 0) {
	            audioDuration.setText(currDuration+"\"");
	    } else {
	            audioDuration.setText("");
	    }
    }

    private void playAudio() {
    	View view = currentItemView.findViewById(R.id.message_item_audio_playing_animation);
        // The animation is started only if the background set by initPlayAudioAnim is an
        // AnimationDrawable.
        if (view.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) view.getBackground();
            anim.start();
        }
    }

    private void stopAudio() {
    	View view = currentItemView.findViewById(R.id.message_item_audio_playing_animation);
        if (view.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) view.getBackground();
            anim.stop();
            // The static icon replaces the animation only when an AnimationDrawable was found and
            // stopped.
            endPlayAudioAnim();
        }
    }

    private void initPlayAudioAnim() {
    	View view = currentItemView.findViewById(R.id.message_item_audio_playing_animation);
        // Installs the playing drawable that playAudio later starts.
        view.setBackgroundResource(R.drawable.yixin_audio_right);
    }

    private void endPlayAudioAnim() {
    	View view = currentItemView.findViewById(R.id.message_item_audio_playing_animation);
        // Restores the resting icon after playback ends.
        view.setBackgroundResource(R.drawable.yixin_audio_right_3);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// Playback stops when the screen leaves the foreground. The pause flag makes the list
		// reload on return.
		if (audioControl.isPlayingAudio()) {
            audioControl.stopAudio();
		}
		pause = true;
	}
    
    /**
     * Builds each body element by MsgType. Text elements get an IMGroupTextRequest.MsgContent,
     * custom elements get a CustomAttachment or null, and any other type leaves MsgContent unset.
     * Invalid JSON inside a custom element is rethrown as JsonParseException, which aborts the
     * whole parse in handleResponse.
     */
    private class MyJsonDeserializer implements JsonDeserializer<IMGroupRecordResponse.BodyItem> {
        @Override
        public IMGroupRecordResponse.BodyItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        	IMGroupRecordResponse.BodyItem item =  new IMGroupRecordResponse.BodyItem();
        	JsonObject jsonObj = json.getAsJsonObject();
        	item.MsgType = jsonObj.get("MsgType").getAsString();
        	JsonElement contentElement = jsonObj.get("MsgContent");
        	if ("TIMTextElem".equals(item.MsgType)) {
        		JsonObject contentObj = contentElement.getAsJsonObject();
        		JsonElement dataElement = contentObj.get("Data");
        		
        		IMGroupTextRequest.MsgContent msgContent = new IMGroupTextRequest.MsgContent();
        		// A text element either wraps JSON in Data, whose actionParam is itself JSON
        		// carrying text, or holds the text directly in a Text field.
        		if (dataElement != null) {
            		msgContent.Data = dataElement.getAsString();
            		try {
           	        	JSONObject jsonObject = new JSONObject(msgContent.Data);
           	        	String actionData = jsonObject.optString("actionParam");
           	        	jsonObject = new JSONObject(actionData);
           	        	msgContent.text = jsonObject.optString("text");
           	        }catch (Exception e) {
           	        	e.printStackTrace();
           	        }
                	item.MsgContent = msgContent;
                } else {
                	JsonElement jsonElement = contentObj.get("Text");
                	if (jsonElement != null) {
                		msgContent.text = jsonElement.getAsString();
                		item.MsgContent = msgContent;
                	}
                }
            } else if ("TIMCustomElem".equals(item.MsgType)) {
        		JsonObject contentObj = contentElement.getAsJsonObject();
        		JsonElement dataElement = contentObj.get("Data");
                String data = dataElement.getAsString();
                JSONObject dataJson = null;
                try {
                    dataJson = new JSONObject(data);
                } catch (JSONException e) {
                	e.printStackTrace();
                	throw new JsonParseException(e);
                }
                // Data holds JSON whose userAction gives the attachment type and whose actionParam
                // is JSON with a data object. That data object is what CustomAttachParser parses
                // for that type.
                int customType = dataJson.optInt("userAction");
                String actionData = dataJson.optString("actionParam");
                try {
                    dataJson = new JSONObject(actionData).optJSONObject("data");
                } catch (JSONException e) {
                	e.printStackTrace();
                	throw new JsonParseException(e);
                }
                CustomAttachment attachment = null;
                // A missing data object leaves the attachment null; the adapter and onItemClick
                // then show or do nothing for it.
                if (dataJson != null) {
                	CustomAttachParser customAttachParser = new CustomAttachParser();
                	attachment = customAttachParser.parse(dataJson.toString(), customType);
                	if (attachment != null) {
                        // The type is copied onto the attachment, because the adapter and
                        // onItemClick switch on action.
                        attachment.action = customType;
                	}
                }
                item.MsgContent = attachment;
            }
            return item;
        }
        
    }

}
