/*
 * Keeps a single shared cache of the current user's groups, split into lists by group type, and
 * keeps it in step with the IM SDK. The constructor registers with the GroupEvent and RefreshEvent
 * observables and starts a load. That load fetches the group id list, sends ids not yet in
 * groupSet for detail lookups in batches of ten, and turns each detail result into a GroupProfile,
 * which may also fill the static stock map. Later group events add, refresh, remove or reload
 * entries, and the lookup methods scan every list for a matching group id. clear() unregisters and
 * drops the instance, so the next getInstance() builds and loads a new one.
 */
package com.tencent.qcloud.timchat.model;

import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.google.gson.JsonSyntaxException;
import com.tencent.im.model.CertInfoVo;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfo implements Observer {
	/**
	 * Keyed by the four type constants below. Detail results whose type is not one of these keys
	 * are skipped, so only these four lists are ever filled.
	 */
	private Map<String, List<GroupProfile>> groups;
	private static GroupInfo instance;
	public final static String privateGroup = "Private";
	public final static String publicGroup = "Public";
	public final static String chatRoom = "ChatRoom";
	public final static String avchatRoom = "AVChatRoom";

	/**
	 * Maps a group id to the code of the first stock in its "Stock" custom field. It is filled
	 * only for bind_type 2, 3 or 5.
	 */
	public static HashMap<String, String> groupStockMap = new HashMap<>();
	public static List<String> activeChange = new ArrayList<String>();
	public static HashMap<String, Integer> weightMap = new HashMap<>();

	public static HashMap<String, Long> ADGroupMenbersMap = new HashMap<>();

	/**
	 * refresh() returns early while this flag is set and refreshTime is under 60 seconds old.
	 * After that the guard lapses even if the flag is still set.
	 */
	private boolean refreshing = false;
	private long refreshTime = 0;
	/**
	 * Time of the last reload triggered by a RefreshEvent. It limits those reloads to one per 10
	 * minutes.
	 */
	private long refreshEventTime = 0;
	/**
	 * -1 before any list result or after a failed list fetch, 0 for an empty list, otherwise the
	 * number of groups returned.
	 */
	private int groupSize = -1;
	/**
	 * Ids already turned into profiles. Later refreshes skip these ids, so a group is neither
	 * fetched nor added twice.
	 */
	private Set<String> groupSet = new HashSet<>();
	
	/**
	 * The four lists are created before observers are registered and the first load starts, so any
	 * callback finds its list present.
	 */
	private GroupInfo(){
		groups = new HashMap<>();
		groups.put(publicGroup, new ArrayList<GroupProfile>());
		groups.put(privateGroup, new ArrayList<GroupProfile>());
		groups.put(chatRoom, new ArrayList<GroupProfile>());
		groups.put(avchatRoom, new ArrayList<GroupProfile>());

		// Registering before the first load lets events that arrive during it still reach
		// update().
		GroupEvent.getInstance().addObserver(this);
		RefreshEvent.getInstance().addObserver(this);
		
		refresh();
		
	}
	
	/**
	 * Synchronized so that two threads cannot each build an instance, which would register
	 * observers and start a load twice.
	 */
	public synchronized static GroupInfo getInstance(){
		if(instance == null)
			instance = new GroupInfo();
		return instance;
	}
	
	/**
	 * Example: a call made 30 s after a still-flagged load began returns at once, while a call at
	 * 61 s proceeds and restarts the timer.
	 */
	private void refresh(){
		if(refreshing && (System.currentTimeMillis()-refreshTime) < 60000) return;
		Log.e("groupinfo", "to==refreshing");
		refreshing = true;
		refreshTime = System.currentTimeMillis();
		TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
			@Override
			public void onError(int code, String s) {
				groupSize = -1;
				Log.e("groupinfo", "getGroupList="+code+"=="+"s="+s);
			}

			@Override
			public void onSuccess(final List<TIMGroupBaseInfo> timGroupBaseInfos) {
				if (timGroupBaseInfos == null || timGroupBaseInfos.size() == 0)
				{
					groupSize = 0;
					return;
				}
				groupSize = timGroupBaseInfos.size();
				Log.e("groupinfo", "groupSize="+groupSize);
				// Every tenth new id sends the batch collected so far. For example, 23 new ids
				// give requests of 10, 10 and 3, the last sent below the loop.
				ArrayList<String> rooms = new ArrayList<>();
				for (int i = 0; i<timGroupBaseInfos.size();i++){
					String groupId = timGroupBaseInfos.get(i).getGroupId();
					if (groupSet.contains(groupId)) {
						continue;
					}
					rooms.add(groupId);
					if (rooms.size() > 9){
						getGroupInfo(rooms);
						rooms.clear();
					}
				}
				if (rooms.size() > 0)
				{
					getGroupInfo(rooms);
					rooms.clear();
				}

				// The flag is cleared once the requests are sent, not when they finish. Detail
				// results arrive later, so this loop only sees profiles cached by earlier loads
				// and asks again for any self info still missing. Exceptions here are ignored.
				refreshing = false;
				try {
					List<GroupProfile> groupProfiles = groups.get(publicGroup);
					for (GroupProfile groupprofile:groupProfiles) {
						if(groupprofile.getSelfInfoData() == null)
							groupprofile.getselfinfo();
					}
				}catch (Exception e){}
			}
		});
	}

	/**
	 * Fetches details for a batch of ids. For each result it adds a GroupProfile when the type has
	 * a list and the id is not yet in groupSet, then reads the "Cert", "GroupValid" and "Stock"
	 * custom fields. On error it only clears the refreshing flag.
	 */
	public void getGroupInfo(ArrayList<String> rooms)
	{
		GroupManagerPresenter.getGroupDetaiInfos(rooms, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
			@Override
			public void onError(int code, String msg){
				refreshing = false;
			}
			@Override
			public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
				//记录群主信息
				UserInfo.getInstance().setGroupCreator(timGroupDetailInfoResults);
				for (TIMGroupDetailInfo info : timGroupDetailInfoResults) {
					List<GroupProfile> _groups = groups.get(info.getGroupType());
					if (_groups == null) {
						Log.e("tag", "info.getGroupType()=" + info.getGroupType());
						continue;
					}

					if (groupSet.contains(info.getGroupId())) {
						Log.e("tag", "groupSet.contains=" + info.getGroupId());
						continue;
					}
					// The id is recorded before the profile is built. The GroupProfile constructor
					// itself starts the self-info and member lookups.
					groupSet.add(info.getGroupId());
					_groups.add(new GroupProfile(info));
					Map<String,byte[]> custom = info.getCustom();
					if(custom != null) {
						// The bytes are decoded with the platform default charset. A CertInfoVo
						// that parses is stored per group on UserInfo.
						byte[] certByte = custom.get("Cert");
						if(certByte != null) {
							String certStr = new String(certByte);
							if(!TextUtils.isEmpty(certStr)) {
								CertInfoVo certVo = CertInfoVo.parseObject(certStr);
								if(certVo != null)
									UserInfo.getInstance().setGroupCertInfo(info.getGroupId(), certVo);
							}
						}
						byte[] customByte = custom.get("GroupValid");
						// Stays 0 when GroupValid is missing or empty, lacks "bind_type", or fails
						// to parse. The value decides below whether a stock code is recorded.
						int bind_type = 0;
						if(customByte != null) {
							String customStr = new String(customByte);
							if(!TextUtils.isEmpty(customStr)) {
								try {
									JSONObject customJson = new JSONObject(customStr);
									if(customJson.has("bind_type")) {
										bind_type = customJson.getInt("bind_type");
										if (bind_type == 2) {
											bind_type = 2;
										} else if (bind_type == 1) {
											bind_type = 1;
										} else if (bind_type == 3) {
											bind_type = 3;
										} else if (bind_type == 4) {
											bind_type = 4;
										} else if (bind_type == 5) {
											bind_type = 5;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						byte[] stockByte = custom.get("Stock");
						if(stockByte != null) {
							String stockStr = new String(stockByte);
							if(!TextUtils.isEmpty(stockStr)) {
								JSONArray stockJsonArray = null;
								try {
									stockJsonArray = new JSONArray(stockStr);
									// Only the entry at index 0 is used. For bind_type 2 or 3 its
									// code is stored. For bind_type 5 it is stored only when
									// "type" is 0 or 1, and optInt gives 0 when "type" is absent.
									// Example: bind_type 5 with a first entry whose type is 2
									// stores nothing, and so does any other bind_type, including
									// 0.
									for (int i = 0; i < stockJsonArray.length(); i++) {
										JSONObject jsonObj = stockJsonArray.optJSONObject(i);
										if (i == 0) {//取第一支股票
											String stockName = jsonObj.optString("name");//股票名称
											String stockCode = jsonObj.optString("code");//股票代码
											if (bind_type == 3 || bind_type == 2) {
												groupStockMap.put(info.getGroupId(),stockCode);
											}
											int type = jsonObj.optInt("type");
											if (bind_type == 5 && type == 0) {
												groupStockMap.put(info.getGroupId(),stockCode);
											}
											if (bind_type == 5 && type == 1) {
												groupStockMap.put(info.getGroupId(),stockCode);
											}
										}
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * GroupEvent ADD and UPDATE re-fetch one group's details, DEL removes it, and REFRESH reloads
	 * the list under refresh()'s 60-second guard. A RefreshEvent reloads at most once per 10
	 * minutes.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof GroupEvent){
			if (data instanceof GroupEvent.NotifyCmd){
				GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
				switch (cmd.type){
					case ADD:
					case UPDATE:
						updateGroup((String) cmd.data);
						break;
					case DEL:
						delGroup((String) cmd.data);
						break;
					case REFRESH:
						refresh();
						break;
				}
			}
		}else if(observable instanceof RefreshEvent){
				// After a failed list fetch both timers are zeroed. Example: refreshEventTime 0
				// makes the 600000 ms check pass, and refreshTime 0 lets refresh() pass its 60 s
				// guard, so the reload runs at once.
				if(groupSize == -1){
					refreshEventTime = 0;
					refreshTime = 0;
					Log.e("groupinfo", "RefreshEvent");
				}
				if(System.currentTimeMillis() - refreshEventTime < 600000){
					Log.e("groupinfo", "RefreshEvent-return");
					return;

				}else{
					refreshEventTime = System.currentTimeMillis();
				}
				refresh();	
		}

	}

	/**
	 * Fetches one group's details. A profile with that id already in its type's list is updated in
	 * place, which also re-requests self info. Otherwise a new profile is appended and the id
	 * recorded in groupSet. Errors are ignored, and custom fields are not read here.
	 */
	private void updateGroup(final String room) {
		if(groups == null)
			return;
		GroupManagerPresenter.getGroupDetaiInfo(room, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
			@Override
			public void onError(int code, String msg){
			}
			@Override
			public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
				//记录群主信息
				UserInfo.getInstance().setGroupCreator(timGroupDetailInfoResults);
				if(timGroupDetailInfoResults!=null&&timGroupDetailInfoResults.size()>0){
					TIMGroupDetailInfo info = timGroupDetailInfoResults.get(0);
					String group = info.getGroupType();
					if(info == null || TextUtils.isEmpty(group))
						return;

					List<GroupProfile> _groups = groups.get(group);
					if(_groups == null)
						return;
					try {
						for (GroupProfile groupprofile:_groups) {
							if (groupprofile.getIdentify().equals(info.getGroupId())) {
								groupprofile.setProfile(info);
								return;
							}
						}
						groupSet.add(info.getGroupId());
						groups.get(info.getGroupType()).add(new GroupProfile(info));
					}catch (Exception e){
						e.printStackTrace();
						GroupProfile profile = new GroupProfile(info);
						if(groups != null){
							if(groups.get(info.getGroupType()) != null && getGroupProfile(info.getGroupType(), info.getGroupId()) == null){
								groups.get(info.getGroupType()).add(new GroupProfile(info));
							}
						}
					}

				}
			}
		});
	}

	/**
	 * Removes the first profile whose group id matches, then stops. groupSet is left unchanged, so
	 * later list refreshes still skip that id.
	 */
	public void delGroup(String id){
		Set<String> keys = groups.keySet();
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			List<GroupProfile> profiles = groups.get(key);
			Iterator<GroupProfile> profilesIt = profiles.iterator();
			while (profilesIt.hasNext()){
				GroupProfile profile = profilesIt.next();
				if(profile.getIdentify().equals(id)){
					profilesIt.remove();
					return;
				}
			}						
		}		
	}

	/**
	 * 查询对应群组信息
	 * @param identify
	 * @return
	 */
	public boolean isInGroup(String identify){
		// Scans every list and returns true as soon as any cached profile has this group id.
		Set<String> keys = groups.keySet();
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			List<GroupProfile> profiles = groups.get(key);
			Iterator<GroupProfile> profilesIt = profiles.iterator();
			while (profilesIt.hasNext()){
				GroupProfile profile = profilesIt.next();
				if(profile.getIdentify().equals(identify)){
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Works like updateGroup with details supplied by the caller. For a type with no list the
	 * lookup returns null, the resulting exception is swallowed, and nothing is stored.
	 */
	public void setGroupInfo(TIMGroupDetailInfo info)
	{
		if (info == null)
			return;
		try {
			List<GroupProfile> groupprofileList = groups.get(info.getGroupType());
			for (GroupProfile groupprofile : groupprofileList) {
				if (groupprofile.getIdentify().equals(info.getGroupId())) {
					groupprofile.setProfile(info);
					return;
				}
			}
			if (!groupSet.contains(info.getGroupId())) {
				groupSet.add(info.getGroupId());
			}
			groups.get(info.getGroupType()).add(new GroupProfile(info));
		}
		catch (Exception e)
		{

			}
	}

	/**
	 * 找到相同的群
	 *
	 * @param userId
	 * @return
	 */
	public int getRole(String userId) {
		// The argument is matched against group ids. The result is that group's role from
		// GroupProfile.getRole, or 0 when no cached group matches.
		Set<String> keys = groups.keySet();
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			List<GroupProfile> profiles = groups.get(key);
			Iterator<GroupProfile> profilesIt = profiles.iterator();
			while (profilesIt.hasNext()){
				GroupProfile profile = profilesIt.next();
				if(profile.getIdentify().equals(userId)){
					return profile.getRole();
				}
			}
		}
		return 0;
	}


	/**
	 * Returns the profile's option, which is null while its self info is absent. NotReceive is
	 * returned only when no cached group matches.
	 */
	public TIMGroupReceiveMessageOpt getMessageOpt(String room){
		Set<String> keys = groups.keySet();
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			List<GroupProfile> profiles = groups.get(key);
			Iterator<GroupProfile> profilesIt = profiles.iterator();
			while (profilesIt.hasNext()){
				GroupProfile profile = profilesIt.next();
				if(profile.getIdentify().equals(room) ){
					return profile.getMessagOpt();
				}
			}
		}
		return TIMGroupReceiveMessageOpt.NotReceive;
	}
	
	/**
	 * getselfinfo() clears needUpdate again at once and starts a new self-info request for the
	 * group.
	 */
	public void setNeedUpdateFlag(String room){
		Set<String> keys = groups.keySet();
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			List<GroupProfile> profiles = groups.get(key);
			Iterator<GroupProfile> profilesIt = profiles.iterator();
			while (profilesIt.hasNext()){
				GroupProfile profile = profilesIt.next();
				if(profile.getIdentify().equals(room) ){
					profile.needUpdate = true;
					profile.getselfinfo();
					return;
				}
			}
		}		
	}


	/**
	 * Returns a new list holding the cached profiles. An unknown type gives null rather than an
	 * empty list.
	 */
	public List<ProfileSummary> getGroupListByType(String type) {
		List<ProfileSummary> summaries = new ArrayList<ProfileSummary>();
		if(groups == null || groups.get(type) == null)
			return null;
		summaries.addAll(groups.get(type));
		return summaries;
	}

	/**
	 * Keeps profiles whose role is 400, dropping repeated ids. An empty list starts a refresh and
	 * returns null, so callers get null both for an unknown type and before the first load lands.
	 */
	public List<ProfileSummary> getCreateGroupListByType(String type){
		List<ProfileSummary> summaries = new ArrayList<ProfileSummary>();
		if(groups == null || groups.get(type) == null)
			return null;
		if(groups.get(type).size() == 0){
			refresh();
			return null;
		}
		List<GroupProfile> temp = new ArrayList<GroupProfile>();
		temp.addAll(groups.get(type));
		List<String> roomStr = new ArrayList<String>();
		for(GroupProfile info : temp){
			if(info != null && info.getRole() == 400){
				if(!roomStr.contains(info.getIdentify())){
					summaries.add(info);
					roomStr.add(info.getIdentify());
				}				
			}
		}
		return summaries;
	}

	/**
	 * The complement of getCreateGroupListByType: roles other than 400, including the default 200
	 * that GroupProfile reports before any role data arrives.
	 */
	public List<ProfileSummary> getAddGroupListByType(String type){
		List<ProfileSummary> summaries = new ArrayList<ProfileSummary>();
		if(groups == null || groups.get(type) == null)
			return null;
		if(groups.get(type).size() == 0){
			refresh();
			return null;
		}
		List<GroupProfile> temp = new ArrayList<GroupProfile>();
		temp.addAll(groups.get(type));
		List<String> roomStr = new ArrayList<String>();
		for(GroupProfile info : temp){
			if(info != null && info.getRole() != 400){
				if(!roomStr.contains(info.getIdentify())){
					summaries.add(info);
					roomStr.add(info.getIdentify());
				}
			}
		}
		return summaries;
	}
	
	/**
	 * AVChatRoom and any unlisted type give an empty string.
	 */
	public static String getTypeName(String type){
		if(type.equals(GroupInfo.publicGroup))
			return DzhApplication.getAppInstance().getString(R.string.public_group);
		else if(type.equals(GroupInfo.privateGroup))
			return DzhApplication.getAppInstance().getString(R.string.discuss_group);
		else if(type.equals(GroupInfo.chatRoom))
			return DzhApplication.getAppInstance().getString(R.string.chatroom);
		else
			return "";
	}
	
	/**
	 * Returns an empty string when no cached group matches.
	 */
	public String getGroupName(String identify){
		Set<String> keys = groups.keySet();
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			List<GroupProfile> profiles = groups.get(key);
			Iterator<GroupProfile> profilesIt = profiles.iterator();
			while (profilesIt.hasNext()){
				GroupProfile profile = profilesIt.next();
				if(profile.getIdentify().equals(identify)){
					return profile.getName();					
				}
			}
		}
		return "";
	}
	
	/**
	 * Searches a copy of the type's list and returns null for an unknown type or an id that is not
	 * found.
	 */
	public GroupProfile getGroupProfile(String type, String identify){
		List<GroupProfile> profiles = new ArrayList<>();
		if(groups == null || groups.get(type) == null)
			return null;
		profiles.addAll(groups.get(type));
		Iterator<GroupProfile> profilesIt = profiles.iterator();
		while (profilesIt.hasNext()){
			GroupProfile profile = profilesIt.next();
			if(profile.getIdentify().equals(identify)){
				return profile;
			}
		}
		return null;
	}

	/**
	 * Unregisters both observers, empties the lists and drops the instance. Static maps such as
	 * groupStockMap keep their contents.
	 */
	public void clear(){
		if(instance == null)
			return;
		GroupEvent.getInstance().deleteObserver(this);
		RefreshEvent.getInstance().deleteObserver(this);
		groups.clear();
		instance = null;
	}


	/**
	 * Holds one group's details at a time. getTempGroupInfo returns it only when the requested id
	 * matches its group id, and null otherwise.
	 */
	private TIMGroupDetailInfo tempGroupInfo;
	public void setTempGroupInfo(TIMGroupDetailInfo group)
	{
		this.tempGroupInfo = group;
	}

	public TIMGroupDetailInfo getTempGroupInfo(String groupID){
		if(groupID != null && this.tempGroupInfo != null && groupID.equals(this.tempGroupInfo.getGroupId())){
			return this.tempGroupInfo;
		}
		return null;
	}
}
