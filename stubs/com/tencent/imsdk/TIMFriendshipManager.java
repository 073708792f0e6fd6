// Stands in for the Tencent IM SDK's friendship manager, a replacement that keeps on this
// device, in memory, the users' profiles and each signed-in user's friends, friend groups,
// blacklist and friend requests. With no server, only users who sign in on this device send
// each other requests; a request is taken at once when the other user's profile allows it, else
// it waits for the other user (told by a system notice, as is the asker when it is agreed to).
// A new user's profile asks to confirm requests, as the service's default is, and takes the
// nickname that the chat service holds of that user (the app's users, put in by the web stand-in), and
// takes it again when the user renames himself in the web stand-in's user centre. A public account's
// profile carries the UStatus field of type "1" that the chat reads as official.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendGroup;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class TIMFriendshipManager {

    public static final String TIM_FRIEND_REMARK = "Tag_SNS_IM_Remark";

    /** Removes the friendship on both sides; otherwise only from the caller's list. */
    static final int DELETE_BOTH = 2;

    static final int RESULT_OK = 0;
    static final int RESULT_IN_OWN_BLACKLIST = 30515;
    static final int RESULT_DENY_ANY = 30516;
    static final int RESULT_IN_THEIR_BLACKLIST = 30525;
    static final int RESULT_PENDING = 30539;
    static final int RESULT_NOT_FRIEND = 31704;
    static final int RESULT_NO_REQUEST = 30614;
    static final int RESULT_NO_GROUP = 32216;

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private final Map<String, Relations> relationsByUser = new HashMap<>();
    /** The nickname that the chat service holds of a user (its users' data), or null. */
    private volatile Function<String, String> nicknames = identifier -> null;
    /** Whether the chat service holds that identifier as a public account. */
    private volatile java.util.function.Predicate<String> officials = identifier -> false;

    /** One signed-in user's friends, friend groups, blacklist and friend requests. */
    private static class Relations {
        final Map<String, TIMFriend> friends = new LinkedHashMap<>();
        final Map<String, Set<String>> groups = new LinkedHashMap<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        /** The friends that a block took off the list, given back by the unblock. */
        final Map<String, TIMFriend> blocked = new HashMap<>();
        final List<TIMFriendPendencyItem> pendencies = new ArrayList<>();
        long pendencyReadTime;
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    synchronized void clear() {
        profiles.clear();
        relationsByUser.clear();
    }

    synchronized TIMUserProfile profile(String identifier) {
        return identifier == null ? null : profiles.get(identifier);
    }

    /** Sets where a user's profile takes its nickname from when it is first asked for. */
    public void serve(Function<String, String> nicknames, java.util.function.Predicate<String> officials) {
        this.nicknames = nicknames;
        this.officials = officials;
    }

    /** A user renamed at the service (the user centre): his profile, if kept, takes his nickname again. */
    public synchronized void renamed(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile != null) {
            profile.nickName = nicknames.apply(identifier);
        }
    }

    synchronized TIMUserProfile ensureProfile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            String nickname = nicknames.apply(identifier);
            profile.nickName = nickname != null ? nickname : profile.nickName;
            if (officials.test(identifier)) {
                profile.customInfo.put("UStatus", "{\"type\":\"1\",\"status\":\"0\"}".getBytes(StandardCharsets.UTF_8));
            }
            profiles.put(identifier, profile);
        }
        return profile;
    }

    /** Whether other is on user's friend list. */
    public synchronized boolean isFriend(String user, String other) {
        return relations(user).friends.containsKey(other);
    }

    /** Whether user has other in his blacklist. */
    synchronized boolean blocks(String user, String other) {
        return relations(user).blacklist.contains(other);
    }

    private Relations relations() {
        return relations(TIMManager.getInstance().getLoginUser());
    }

    private Relations relations(String user) {
        Relations relations = relationsByUser.get(user);
        if (relations == null) {
            relations = new Relations();
            relationsByUser.put(user, relations);
        }
        return relations;
    }

    public synchronized void getUsersProfile(List<String> identifiers, boolean forceUpdate,
            TIMValueCallBack<List<TIMUserProfile>> callback) {
        List<TIMUserProfile> list = new ArrayList<>();
        for (String identifier : identifiers) {
            list.add(ensureProfile(identifier));
        }
        Callbacks.succeed(callback, list);
    }

    public synchronized void getSelfProfile(TIMValueCallBack<TIMUserProfile> callback) {
        if (!TIMManager.getInstance().isLoggedIn()) {
            Callbacks.fail(callback, Callbacks.ERR_NOT_LOGGED_IN);
            return;
        }
        Callbacks.succeed(callback, ensureProfile(TIMManager.getInstance().getLoginUser()));
    }

    /** Sets the signed-in user's nickname, face, adding rule or custom fields, by profile key. */
    public synchronized void modifySelfProfile(HashMap<String, Object> values, TIMCallBack callback) {
        if (!TIMManager.getInstance().isLoggedIn()) {
            Callbacks.fail(callback, Callbacks.ERR_NOT_LOGGED_IN);
            return;
        }
        TIMUserProfile profile = ensureProfile(TIMManager.getInstance().getLoginUser());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK.equals(key)) {
                profile.nickName = String.valueOf(value);
            } else if (TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL.equals(key)) {
                profile.faceUrl = String.valueOf(value);
            } else if (TIMUserProfile.TIM_PROFILE_TYPE_KEY_ALLOWTYPE.equals(key)) {
                profile.allowType = String.valueOf(value).intern();
            } else if (key.startsWith(TIMUserProfile.TIM_PROFILE_TYPE_KEY_CUSTOM_PREFIX)) {
                byte[] bytes = value instanceof byte[] ? (byte[]) value
                        : String.valueOf(value).getBytes(StandardCharsets.UTF_8);
                profile.customInfo.put(key.substring(TIMUserProfile.TIM_PROFILE_TYPE_KEY_CUSTOM_PREFIX.length()), bytes);
            }
        }
        Callbacks.succeed(callback);
    }

    /**
     * Adds a friend as the other user's profile allows: at once, both ways; or, when the other
     * user confirms requests, as a request waiting in that user's list (30539); refused when the
     * other user takes none (30516), is in the caller's blacklist (30515) or has the caller in
     * theirs (30525). Adding a friend again answers 0.
     */
    public synchronized void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        String identifier = request.getIdentifier();
        Relations mine = relations(self);
        Relations theirs = relations(identifier);
        String allowType = ensureProfile(identifier).getAllowType();
        int code = RESULT_OK;
        if (mine.friends.containsKey(identifier)) {
            code = RESULT_OK;
        } else if (mine.blacklist.contains(identifier)) {
            code = RESULT_IN_OWN_BLACKLIST;
        } else if (theirs.blacklist.contains(self)) {
            code = RESULT_IN_THEIR_BLACKLIST;
        } else if (TIMUserProfile.TIM_FRIEND_DENY_ANY.equals(allowType)) {
            code = RESULT_DENY_ANY;
        } else if (TIMUserProfile.TIM_FRIEND_NEED_CONFIRM.equals(allowType)) {
            theirs.pendencies.add(new TIMFriendPendencyItem(self, System.currentTimeMillis() / 1000, request.getAddWording()));
            notice(identifier, TIMSNSSystemElem.ADD_FRIEND_REQ, self);
            code = RESULT_PENDING;
        } else {
            TIMFriend friend = new TIMFriend(identifier, ensureProfile(identifier));
            friend.setRemark(request.getRemark());
            mine.friends.put(identifier, friend);
            theirs.friends.put(self, new TIMFriend(self, ensureProfile(self)));
        }
        Callbacks.succeed(callback, new TIMFriendResult(identifier, code));
    }

    public synchronized void deleteFriends(List<String> identifiers, int deleteType,
            TIMValueCallBack<List<TIMFriendResult>> callback) {
        Relations relations = relations();
        List<TIMFriendResult> results = new ArrayList<>();
        for (String identifier : identifiers) {
            boolean removed = relations.friends.remove(identifier) != null;
            for (Set<String> members : relations.groups.values()) {
                members.remove(identifier);
            }
            if (removed) {
                notice(TIMManager.getInstance().getLoginUser(), TIMSNSSystemElem.DEL_FRIEND, identifier);
            }
            if (deleteType == DELETE_BOTH
                    && relations(identifier).friends.remove(TIMManager.getInstance().getLoginUser()) != null) {
                notice(identifier, TIMSNSSystemElem.DEL_FRIEND, TIMManager.getInstance().getLoginUser());
            }
            results.add(new TIMFriendResult(identifier, removed ? RESULT_OK : RESULT_NOT_FRIEND));
        }
        Callbacks.succeed(callback, results);
    }

    public synchronized void getFriendList(TIMValueCallBack<List<TIMFriend>> callback) {
        Callbacks.succeed(callback, new ArrayList<>(relations().friends.values()));
    }

    /** Sets a friend's remark ("Tag_SNS_IM_Remark"). */
    public synchronized void modifyFriend(String identifier, HashMap<String, Object> values, TIMCallBack callback) {
        TIMFriend friend = relations().friends.get(identifier);
        if (friend == null) {
            Callbacks.fail(callback, RESULT_NOT_FRIEND);
            return;
        }
        if (values.containsKey(TIM_FRIEND_REMARK)) {
            friend.setRemark(String.valueOf(values.get(TIM_FRIEND_REMARK)));
            notice(TIMManager.getInstance().getLoginUser(), TIMSNSSystemElem.PROFILE_CHANGE, identifier);
        }
        Callbacks.succeed(callback);
    }

    public synchronized void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
        Relations relations = relations();
        List<TIMFriendResult> results = new ArrayList<>();
        for (String identifier : identifiers) {
            relations.blacklist.add(identifier);
            TIMFriend friend = relations.friends.remove(identifier);
            if (friend != null) {
                relations.blocked.put(identifier, friend);
                notice(TIMManager.getInstance().getLoginUser(), TIMSNSSystemElem.DEL_FRIEND, identifier);
            }
            results.add(new TIMFriendResult(identifier, RESULT_OK));
        }
        Callbacks.succeed(callback, results);
    }

    public synchronized void deleteBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
        Relations relations = relations();
        List<TIMFriendResult> results = new ArrayList<>();
        for (String identifier : identifiers) {
            boolean removed = relations.blacklist.remove(identifier);
            TIMFriend friend = relations.blocked.remove(identifier);
            if (removed && friend != null) {
                relations.friends.put(identifier, friend);
                notice(TIMManager.getInstance().getLoginUser(), TIMSNSSystemElem.ADD_FRIEND, identifier);
            }
            results.add(new TIMFriendResult(identifier, removed ? RESULT_OK : RESULT_NOT_FRIEND));
        }
        Callbacks.succeed(callback, results);
    }

    public synchronized void getBlackList(TIMValueCallBack<List<TIMFriend>> callback) {
        List<TIMFriend> list = new ArrayList<>();
        for (String identifier : relations().blacklist) {
            list.add(new TIMFriend(identifier, ensureProfile(identifier)));
        }
        Callbacks.succeed(callback, list);
    }

    public synchronized void createFriendGroup(List<String> names, List<String> identifiers,
            TIMValueCallBack<List<TIMFriendResult>> callback) {
        Relations relations = relations();
        for (String name : names) {
            if (!relations.groups.containsKey(name)) {
                relations.groups.put(name, new LinkedHashSet<>());
            }
        }
        List<TIMFriendResult> results = new ArrayList<>();
        if (identifiers != null) {
            for (String identifier : identifiers) {
                boolean friend = relations.friends.containsKey(identifier);
                if (friend) {
                    for (String name : names) {
                        relations.groups.get(name).add(identifier);
                    }
                }
                results.add(new TIMFriendResult(identifier, friend ? RESULT_OK : RESULT_NOT_FRIEND));
            }
        }
        Callbacks.succeed(callback, results);
    }

    public synchronized void deleteFriendGroup(List<String> names, TIMCallBack callback) {
        for (String name : names) {
            relations().groups.remove(name);
        }
        Callbacks.succeed(callback);
    }

    public synchronized void addFriendsToFriendGroup(String name, List<String> identifiers,
            TIMValueCallBack<List<TIMFriendResult>> callback) {
        Relations relations = relations();
        Set<String> members = relations.groups.get(name);
        if (members == null) {
            Callbacks.fail(callback, RESULT_NO_GROUP);
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String identifier : identifiers) {
            boolean friend = relations.friends.containsKey(identifier);
            if (friend) {
                members.add(identifier);
            }
            results.add(new TIMFriendResult(identifier, friend ? RESULT_OK : RESULT_NOT_FRIEND));
        }
        Callbacks.succeed(callback, results);
    }

    public synchronized void deleteFriendsFromFriendGroup(String name, List<String> identifiers,
            TIMValueCallBack<List<TIMFriendResult>> callback) {
        Set<String> members = relations().groups.get(name);
        if (members == null) {
            Callbacks.fail(callback, RESULT_NO_GROUP);
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String identifier : identifiers) {
            results.add(new TIMFriendResult(identifier, members.remove(identifier) ? RESULT_OK : RESULT_NOT_FRIEND));
        }
        Callbacks.succeed(callback, results);
    }

    /** The named friend groups (all when names is null or empty) with their members. */
    public synchronized void getFriendGroups(List<String> names, TIMValueCallBack<List<TIMFriendGroup>> callback) {
        List<TIMFriendGroup> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : relations().groups.entrySet()) {
            if (names == null || names.isEmpty() || names.contains(entry.getKey())) {
                list.add(new TIMFriendGroup(entry.getKey(), new ArrayList<>(entry.getValue())));
            }
        }
        Callbacks.succeed(callback, list);
    }

    public synchronized void deletePendency(int type, List<String> identifiers,
            TIMValueCallBack<List<TIMFriendResult>> callback) {
        List<TIMFriendPendencyItem> pendencies = relations().pendencies;
        List<TIMFriendResult> results = new ArrayList<>();
        for (String identifier : identifiers) {
            boolean removed = false;
            for (int i = pendencies.size() - 1; i >= 0; i--) {
                if (pendencies.get(i).getIdentifier().equals(identifier)) {
                    pendencies.remove(i);
                    removed = true;
                }
            }
            results.add(new TIMFriendResult(identifier, removed ? RESULT_OK : RESULT_NOT_FRIEND));
        }
        Callbacks.succeed(callback, results);
    }

    /** A page of the friend requests that came in, newest first, after the earlier pages. */
    public synchronized void getPendencyList(TIMFriendPendencyRequest request,
            TIMValueCallBack<TIMFriendPendencyResponse> callback) {
        Relations relations = relations();
        List<TIMFriendPendencyItem> all = new ArrayList<>(relations.pendencies);
        all.sort((a, b) -> Long.compare(b.getAddTime(), a.getAddTime()));
        int start = (int) Math.min(request.getSeq(), all.size());
        int end = request.getNumPerPage() > 0 ? (int) Math.min(start + request.getNumPerPage(), all.size()) : all.size();
        List<TIMFriendPendencyItem> page = new ArrayList<>(all.subList(start, end));
        long unread = 0;
        for (TIMFriendPendencyItem item : all) {
            if (item.getAddTime() > relations.pendencyReadTime) {
                unread++;
            }
        }
        long timestamp = page.isEmpty() ? 0 : page.get(page.size() - 1).getAddTime();
        Callbacks.succeed(callback, new TIMFriendPendencyResponse(page, end, timestamp, unread));
    }

    /** Marks the friend requests up to timestamp as read. */
    public synchronized void pendencyReport(long timestamp, TIMCallBack callback) {
        relations().pendencyReadTime = timestamp;
        Callbacks.succeed(callback);
    }

    /** Answers a friend request: agreeing makes both friends; either way the request goes. */
    public synchronized void doResponse(TIMFriendResponse response, TIMValueCallBack<TIMFriendResult> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        String identifier = response.getIdentifier();
        List<TIMFriendPendencyItem> pendencies = relations().pendencies;
        boolean found = false;
        for (int i = pendencies.size() - 1; i >= 0; i--) {
            if (pendencies.get(i).getIdentifier().equals(identifier)) {
                pendencies.remove(i);
                found = true;
            }
        }
        if (found && response.getResponseType() == TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD) {
            relations().friends.put(identifier, new TIMFriend(identifier, ensureProfile(identifier)));
            relations(identifier).friends.put(self, new TIMFriend(self, ensureProfile(self)));
            notice(identifier, TIMSNSSystemElem.ADD_FRIEND, self);
        }
        Callbacks.succeed(callback, new TIMFriendResult(identifier, found ? RESULT_OK : RESULT_NO_REQUEST));
    }

    /** The friendship notice about other to user, in that user's system conversation. */
    private static void notice(String user, int subType, String other) {
        TIMMessage message = new TIMMessage();
        message.addElement(new TIMSNSSystemElem(subType, other));
        TIMManager.getInstance().deliver(user, TIMConversationType.System, user, "@TIM#SYSTEM", message);
    }
}
