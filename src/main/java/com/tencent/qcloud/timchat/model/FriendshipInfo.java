/*
 * Caches the friend list as an id map and an ordered list, plus a map from group name to members,
 * and notifies its own observers whenever either is refetched. A single lazily created instance
 * registers with the friendship event source when it is built and starts a fetch; add, delete and
 * profile-update events each trigger a new fetch. A successful friend-list fetch rebuilds the
 * friends and then fetches the groups, so observers are notified twice per refresh, once after
 * each step. Reads and rebuilds synchronize on the instance, and the list getters return new
 * lists.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendGroup;
import com.tencent.qcloud.presentation.event.FriendshipEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友列表缓存：好友资料与好友分组，好友关系变化时刷新并通知观察者
 */
public class FriendshipInfo extends Observable implements Observer {

    /** 不在任何分组中的好友所在的分组名 */
    private static final String UNGROUPED = "未分组";

    private static FriendshipInfo instance;

    /**
     * Keyed by identifier, holding the same FriendProfile objects as friendList.
     */
    private final Map<String, FriendProfile> friends = new HashMap<>();
    /**
     * Keeps the order in which the SDK returned the friends.
     */
    private final List<FriendProfile> friendList = new ArrayList<>();
    /**
     * After a group fetch this also holds the 未分组 entry for friends who are in no fetched group.
     */
    private final Map<String, List<FriendProfile>> groups = new HashMap<>();

    /**
     * The fetch is asynchronous, so the caches stay empty until its callback runs.
     */
    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
        refresh();
    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances, each
     * registering as an observer.
     */
    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notification types other than add, delete and profile update are ignored.
        if (observable instanceof FriendshipEvent && data instanceof FriendshipEvent.NotifyCmd) {
            switch (((FriendshipEvent.NotifyCmd) data).type) {
                case ADD:
                case DEL:
                case PROFILE_UPDATE:
                    refresh();
                    break;
            }
        }
    }

    /**
     * 重新拉取好友列表与分组
     */
    public void refresh() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                // Both containers are cleared and refilled under the lock, so a reader never sees
                // one of them updated and the other not.
                synchronized (FriendshipInfo.this) {
                    friends.clear();
                    friendList.clear();
                    for (TIMFriend friend : timFriends) {
                        FriendProfile profile = new FriendProfile(friend);
                        friends.put(friend.getIdentifier(), profile);
                        friendList.add(profile);
                    }
                }
                // Groups are fetched only after the friends, because group members are resolved
                // through the friends map and ids missing from it are dropped.
                updateFriendGroup();
                setChanged();
                notifyObservers();
            }
        });
    }

    /**
     * 重新拉取好友分组
     */
    public void updateFriendGroup() {
        TIMFriendshipManager.getInstance().getFriendGroups(null, new TIMValueCallBack<List<TIMFriendGroup>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMFriendGroup> timFriendGroups) {
                synchronized (FriendshipInfo.this) {
                    groups.clear();
                    // Records every id placed into some group, so the friends left over can be
                    // found below.
                    List<String> grouped = new ArrayList<>();
                    for (TIMFriendGroup group : timFriendGroups) {
                        List<FriendProfile> members = new ArrayList<>();
                        for (String id : group.getFriends()) {
                            FriendProfile profile = friends.get(id);
                            if (profile != null) {
                                members.add(profile);
                                grouped.add(id);
                            }
                        }
                        // If two groups share a name, the later one's members replace the earlier
                        // one's.
                        groups.put(group.getName(), members);
                    }
                    List<FriendProfile> rest = new ArrayList<>();
                    for (FriendProfile profile : friendList) {
                        if (!grouped.contains(profile.getIdentify())) {
                            rest.add(profile);
                        }
                    }
                    // For friends a, b and c where only a is in group X, the result is X = [a] and
                    // 未分组 = [b, c].
                    groups.put(UNGROUPED, rest);
                }
                setChanged();
                notifyObservers();
            }
        });
    }

    /**
     * 是否是好友
     */
    public synchronized boolean isFriend(String identify) {
        return identify != null && friends.containsKey(identify);
    }

    /**
     * 好友资料，不是好友时为 null
     */
    public synchronized FriendProfile getProfile(String identify) {
        return identify == null ? null : friends.get(identify);
    }

    /**
     * 好友备注，不是好友或没有备注时为 null
     */
    public synchronized String getFriendRemark(String identify) {
        FriendProfile profile = getProfile(identify);
        return profile == null ? null : profile.getRemark();
    }

    public synchronized List<FriendProfile> getFriendProfileList() {
        // A copy, so callers can iterate or modify it without holding the lock.
        return new ArrayList<>(friendList);
    }

    public synchronized List<FriendInfo> getFriendInfoList() {
        List<FriendInfo> result = new ArrayList<>();
        for (FriendProfile profile : friendList) {
            result.add(new FriendInfo(profile));
        }
        return result;
    }

    /**
     * 分组中的好友，未知分组为 null
     */
    public synchronized List<FriendProfile> getFriendsFromGroupName(String groupName) {
        List<FriendProfile> list = groups.get(groupName);
        // Every name is unknown until the first group fetch completes; known groups come back as
        // copies.
        return list == null ? null : new ArrayList<>(list);
    }

    /**
     * 清除数据（退出登录时）
     */
    public synchronized void clear() {
        // Does not unregister from the event source, so a later friendship event refetches into
        // the cleared caches.
        friends.clear();
        friendList.clear();
        groups.clear();
    }
}
