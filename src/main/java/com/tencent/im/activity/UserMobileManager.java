/*
 * Keeps a map from account id to mobile number. The map is read from the app's inner cache under
 * the key "UserMobile" when the singleton is built, and written back after every change.
 * getUserMobile and addUserMobile both pass account ids to sendUserMobileRequest, which builds a
 * nested 2972/0xB5 packet whose JSON body holds the current user's name, Base64 RSA password, the
 * ids and keytp "mobile", and tags the request with the id list. handleResponse accepts only the
 * latest request's reply and pairs the returned user_results with the tagged ids by position. It
 * merges the non-empty numbers into the cache and calls the last listener registered.
 * deleteUserMobile edits the cache locally only, and clear drops both the singleton and the stored
 * cache.
 */
package com.tencent.im.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.storage.cache.InnerCacheManager;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.timchat.model.FriendProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 好友手机号
 */

public class UserMobileManager implements ResponseListener2 {
    /**
     * Ids of the most recent request. The same list object becomes that request's tag, so it is
     * cleared and refilled on every send and always matches the request kept in userMobileRequest.
     */
    List<String> accIdList = new ArrayList();
    /**
     * Only the reply to this request is processed; handleResponse compares by identity, so replies
     * to any earlier request are ignored.
     */
    private ProtocolPacket userMobileRequest;
    private static UserMobileManager sInstance;
    private InnerCacheManager fileCache;
    /**
     * Numbers from the latest reply only; cleared at the start of each handled reply and handed to
     * the listener as this same map object.
     */
    Map<String, String> resultMap = new HashMap<String, String>();
    /**
     * Persisted id-to-mobile map; may be null until the first successful reply, where
     * handleResponse creates it.
     */
    private Map<String, String> nameMapCache;  //缓存
    /**
     * Raw user_results strings, kept in reply order so index i lines up with the i-th requested
     * id.
     */
    private List<String> mMobileList = new ArrayList<>();
    private UserMobileListener listener;

    /**
     * Reads the stored map once; afterwards the in-memory map is the source and each change is
     * pushed back with putCache.
     */
    private UserMobileManager() {
        fileCache = DzhApplication.getAppInstance().getInnerCacheMgr();
        nameMapCache = fileCache.getCache("UserMobile",
                new TypeToken<Map<String, String>>() {});
    }

    /**
     * Lazily creates the single instance; after clear() the next call builds a fresh one that
     * re-reads whatever the cache then holds.
     */
    public static synchronized UserMobileManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserMobileManager();
        }
        return sInstance;
    }

    /**
     * 获取手机号
     */
    public void getUserMobile(List<FriendProfile> mList, UserMobileListener listener) {
        // Null or empty input returns before the listener is stored, so the previously registered
        // listener stays in place.
        if (mList == null || mList.size() == 0) {
            return;
        }
        // Only one listener is kept; replies to later addUserMobile calls also go to it.
        this.listener = listener;
        List<String> accountIds = new ArrayList<>();
        for (FriendProfile profile : mList) {
            accountIds.add(profile.getIdentify());
        }
        sendUserMobileRequest(accountIds);
    }

    /**
     * 获取手机号列表
     *
     * @return map accId,userMobile
     */
    public Map<String, String> getUserMobileMap() {
        // Returns the live cached map, which may be null; changes made through it end up in the
        // map that is later persisted.
        return nameMapCache;
    }

    /**
     * 添加用户手机号
     *
     * @param accIdList
     */
    public void addUserMobile(List<String> accIdList) {
        // Sends a query only; the numbers arrive later through handleResponse and are reported to
        // the listener last set by getUserMobile.
        if (accIdList == null || accIdList.size() == 0) {
            return;
        }
        sendUserMobileRequest(accIdList);
    }

    /**
     * 删除用户手机号
     *
     * @param accIdList
     */
    public void deleteUserMobile(List<String> accIdList) {
        if (accIdList == null || accIdList.size() == 0) {
            return;
        }
        // Purely local: removes entries from the cache without contacting the server.
        deleteUserMobileFromCache(accIdList);
    }

    public void deleteUserMobileFromCache(List<String> accIdList) {
        // Tracks whether anything was removed so the cache is rewritten at most once, and not at
        // all when none of the ids were cached. Example: deleting ["a","b"] with only "b" cached
        // removes "b" and writes once.
        boolean isModify = false;
        for (int i = 0; i < accIdList.size(); i++) {
            String accid = accIdList.get(i);
            if (nameMapCache != null && nameMapCache.containsKey(accid)) {
                nameMapCache.remove(accid);
                isModify = true;
            }

        }
        if (isModify) {
            fileCache.putCache("UserMobile", nameMapCache);
        }
    }

    /**
     * 发送查询手机号请求
     *
     * @param accIdList 待查询人的帐户列表
     */
    private void sendUserMobileRequest(@NonNull List<String> accIdList) {
        // Copies the caller's ids into both the JSON list and the shared tag list, so later
        // changes to the caller's list do not affect pairing.
        List users = new ArrayList();
        this.accIdList.clear();
        for (int i = 0; i < accIdList.size(); i++) {
            this.accIdList.add(accIdList.get(i));
            users.add(accIdList.get(i));
        }
        // Nothing is sent for an empty list; the public callers already filter out null and empty
        // input.
        if (users.size() == 0) {
            return;
        }
        // Outer packet 2972 writes a byte 3 and then carries the inner 0xB5 packet, whose only
        // payload is the JSON string built below.
        PacketWriter packet1 = new PacketWriter(2972);
        packet1.setTag("批量查询大智慧用户指定信息 PROTOCOL_2972_181");
        packet1.writeByte(3);
        PacketWriter packet2 = new PacketWriter(0xB5);
        packet2.setTag("批量查询大智慧用户指定信息 PROTOCOL_2972_181");
        String userName = UserManager.getInstance().getUserName();
        // Base64.DEFAULT wraps lines, so the encoded password may contain newline characters
        // inside the JSON value.
        String userPwd = Base64.encodeToString(UserManager.getInstance().getUserRsaPwd(), Base64.DEFAULT);
        JSONObject jObj = new JSONObject();
        // On a JSONException the trace is printed and the request is still sent with whatever
        // fields were already put.
        try {
            jObj.put("uname", userName);
            jObj.put("password", userPwd);
            JSONArray itemArray = new JSONArray();
            for (int i = 0; i < users.size(); i++) {
                itemArray.put(users.get(i));
            }
            jObj.put("users", itemArray);
            jObj.put("keytp", "mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jObj.toString();
        packet2.addString(param);
        packet1.addPacket(packet2);
        userMobileRequest = new ProtocolPacket(packet1, ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        userMobileRequest.setLabel("批量查询大智慧用户指定信息");
        userMobileRequest.setListener(this);
        // The id list travels with the request so the reply can be paired back to accounts by
        // index.
        userMobileRequest.setTag(this.accIdList);
        NetworkManager.getInstance().send(userMobileRequest);

    }

    /**
     * Timeouts are not reported; the listener is not called.
     */
    @Override
    public void handleTimeout(Request2 request2) {

    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // Identity check against the latest request; a null response is skipped silently.
        if (request2 == userMobileRequest && response2 != null) {
            try {
                ResponsePacket response = (ResponsePacket) response2;
                ResponsePacket.ResponseData data = response.getResponseData();
                if (data != null) {
                    // Both per-reply collections are emptied before parsing, so resultMap never
                    // mixes numbers from two replies.
                    mMobileList.clear();
                    resultMap.clear(); //清空缓存

                    switch (data.protocolId) {
                        case 2972:
                            PacketReader reader = new PacketReader(data.data);
                            // After the header the reader takes the sub-protocol id and skips the
                            // next two ints; only sub-id 181 carries the JSON reply.
                            reader.readHeader();
                            int pid = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            switch (pid) {
                                case 181: {
                                    String jsonStr = reader.readString();
                                    JSONObject object = new JSONObject(jsonStr);
                                    // A missing result field defaults to 3, so only an explicit 0
                                    // counts as success.
                                    int result = object.optInt("result", 3);
                                    String msg = object.optString("msg", "");
                                    if (result == 0) {
                                        // getJSONArray throws if user_results is absent; the outer
                                        // catch then swallows it and the cache is left untouched.
                                        JSONArray nArray = object.getJSONArray("user_results");
                                        if (nArray != null && nArray.length() > 0) {
                                            for (int i = 0; i < nArray.length(); i++) {
                                                mMobileList.add(nArray.optString(i));
                                            }
                                        }
                                        // Pairs by position: user_results[i] belongs to the i-th
                                        // requested id. Example: ids ["a","b","c"] with results
                                        // ["m1","","m3"] give resultMap {a=m1, c=m3}; the empty
                                        // entry for "b" is skipped.
                                        List accounts = (List) request2.getTag();
                                        for (int i = 0; i < accounts.size(); i++) {
                                            if (!TextUtils.isEmpty(mMobileList.get(i))) {
                                                resultMap.put((String) accounts.get(i), mMobileList.get(i));
                                            }
                                        }
                                        // Found numbers are merged over existing entries and
                                        // persisted. When none are found, an empty map is created
                                        // and stored once, so getUserMobileMap stops returning
                                        // null.
                                        if (resultMap.size() > 0) {
                                            if (nameMapCache == null) {
                                                nameMapCache = new HashMap<>();
                                            }
                                            nameMapCache.putAll(resultMap); //更新缓存
                                            fileCache.putCache("UserMobile", nameMapCache);
                                        } else {
                                            if (nameMapCache == null) {
                                                nameMapCache = new HashMap<>();
                                                fileCache.putCache("UserMobile", nameMapCache);
                                            }
                                        }

                                        // The listener fires whenever the reply array was
                                        // non-empty, even if every entry was empty and resultMap
                                        // is therefore empty.
                                        if (this.listener != null) {
                                            if (mMobileList.size() > 0) {
                                                listener.onGetMobileMap(resultMap);
                                            }
                                        }
                                    }
                                    // Logged for every 181 reply, whether or not it succeeded.
                                    Log.e("UserMobileManager", "handleResponse msg=" + msg);
                                    break;
                                }
                            }
                            reader.close();
                            break;

                    }

                }
            } catch (Exception e) {
                // Any parsing or casting failure ends handling here without notifying the
                // listener.
                e.printStackTrace();
            }
        }
    }

    /**
     * Network errors are likewise dropped without notifying the listener.
     */
    @Override
    public void netException(Request2 request2, Exception e) {

    }

    /**
     * Only acts while an instance exists: it forgets the singleton and deletes the stored map, but
     * this object's in-memory fields stay as they were.
     */
    public void clear() {
        if (sInstance != null) {
            sInstance = null;
            fileCache.removeCache("UserMobile");

        }
    }

    /**
     * Receives the id-to-mobile map from a successful reply.
     */
    public interface UserMobileListener {

        void onGetMobileMap(Map<String, String> nameMap);
    }
}
