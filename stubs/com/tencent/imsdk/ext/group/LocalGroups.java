// Part of the stand-in for the Tencent IM SDK: the groups kept on this device, in memory, with
// their details and members. Both group managers and the conversations work on it. The groups
// that the chat service holds from elsewhere (the IM server's teams) are put in by that service,
// again after each clear; a group that is joined but not known here is taken in by its identifier.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.Callbacks;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalGroups {

    public static final int OK = 0;
    public static final int ERR_NOT_GROUP_MEMBER = Callbacks.ERR_NOT_GROUP_MEMBER;
    public static final int ERR_GROUP_NOT_FOUND = Callbacks.ERR_GROUP_NOT_FOUND;
    public static final int ERR_ALREADY_GROUP_MEMBER = Callbacks.ERR_ALREADY_GROUP_MEMBER;
    public static final int ERR_JOIN_FORBIDDEN = Callbacks.ERR_JOIN_FORBIDDEN;

    private static final long DEFAULT_MAX_MEMBERS = 2000;
    private static final LocalGroups INSTANCE = new LocalGroups();

    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** Per user, the time up to which the group requests have been read. */
    private final Map<String, Long> pendencyReadTime = new HashMap<>();
    private int sequence;
    /** Puts in the groups that the chat service holds from elsewhere. */
    private volatile Runnable service = () -> { };

    private static class Group {
        final String id;
        String name;
        String type;
        String owner;
        String introduction = "";
        String faceUrl = "";
        TIMGroupAddOpt addOption = TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
        final Map<String, byte[]> custom = new HashMap<>();
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<TIMGroupPendencyItem> pendencies = new ArrayList<>();
        /** Who came in or went, when (seconds) and how: 1 joined, 2 invited, 3 left, 4 removed. */
        final List<Object[]> inout = new ArrayList<>();

        Group(String id, String type, String name, String owner) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.owner = owner;
        }
    }

    private static class Member {
        final String user;
        final long joinTime = now();
        String nameCard = "";
        int role = TIMGroupMemberInfo.ROLE_NORMAL;
        long silenceUntil;
        TIMGroupReceiveMessageOpt recvOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

        Member(String user) {
            this.user = user;
        }

        long silenceLeft() {
            return Math.max(0, silenceUntil - now());
        }

        /** The time (seconds) up to which the member is muted, as the SDK gives it; 0 when he may speak. */
        long silenceEnd() {
            return silenceLeft() == 0 ? 0 : silenceUntil;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public void clear() {
        synchronized (this) {
            groups.clear();
            pendencyReadTime.clear();
            sequence = 0;
        }
        service.run();
    }

    /** Sets what puts in the groups that the service holds from elsewhere, and runs it now and after each clear. */
    public void serve(Runnable groups) {
        service = groups;
        groups.run();
    }

    public static LocalGroups get() {
        return INSTANCE;
    }

    /** Makes a group owned by owner, with the given members; groupId may be null for a new identifier. */
    public synchronized String create(String groupId, String type, String name, String owner, List<String> members,
            String introduction, TIMGroupAddOpt addOption, Map<String, byte[]> custom) {
        String id = groupId;
        while (id == null || id.isEmpty() || groups.containsKey(id)) {
            id = "@local#" + (++sequence);
        }
        Group group = new Group(id, type, name, owner);
        Member member = new Member(owner);
        member.role = TIMGroupMemberInfo.ROLE_OWNER;
        group.members.put(owner, member);
        for (String user : members) {
            if (!group.members.containsKey(user)) {
                group.members.put(user, new Member(user));
                group.inout.add(new Object[] {user, 2, now()});
            }
        }
        if (introduction != null) {
            group.introduction = introduction;
        }
        if (addOption != null) {
            group.addOption = addOption;
        }
        group.custom.putAll(custom);
        groups.put(id, group);
        return id;
    }

    /**
     * Asks to join as the group's join option says: at once, as a request waiting for the
     * group's owner and admins (answered 0 as sent), or refused (10014). A group not known here
     * is taken in and joined.
     */
    public synchronized int apply(String groupId, String user, String reason) {
        Group group = groups.get(groupId);
        if (group == null || group.addOption == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
            return join(groupId, user);
        }
        if (group.members.containsKey(user)) {
            return ERR_ALREADY_GROUP_MEMBER;
        }
        if (group.addOption == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {
            return ERR_JOIN_FORBIDDEN;
        }
        group.pendencies.add(new TIMGroupPendencyItem(groupId, user, now(), TIMGroupPendencyGetType.APPLY_BY_SELF,
                reason == null ? "" : reason));
        return OK;
    }

    /** Puts users into the group; 1 for each added, 0 for each already in it. */
    public synchronized List<TIMGroupMemberResult> invite(String groupId, List<String> users) {
        Group group = groups.get(groupId);
        List<TIMGroupMemberResult> results = new ArrayList<>();
        for (String user : users) {
            boolean added = group != null && !group.members.containsKey(user);
            if (added) {
                group.members.put(user, new Member(user));
                group.inout.add(new Object[] {user, 2, now()});
            }
            results.add(new TIMGroupMemberResult(user, added ? 1 : 0));
        }
        return results;
    }

    /**
     * The join requests of the groups that user owns or administers, newest first, made before
     * the given time (from the newest when it is 0), at most count.
     */
    synchronized List<TIMGroupPendencyItem> pendencies(String user, long before, long count) {
        List<TIMGroupPendencyItem> list = new ArrayList<>();
        for (Group group : groups.values()) {
            Member member = group.members.get(user);
            if (member != null && member.role >= TIMGroupMemberInfo.ROLE_ADMIN) {
                for (TIMGroupPendencyItem item : group.pendencies) {
                    if (before == 0 || item.getAddTime() < before) {
                        list.add(item);
                    }
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.getAddTime(), a.getAddTime()));
        return count > 0 && list.size() > count ? new ArrayList<>(list.subList(0, (int) count)) : list;
    }

    /** A page of the join requests that user may answer, and where the next page starts. */
    public synchronized TIMGroupPendencyListGetSucc pendencyList(String user, TIMGroupPendencyGetParam param) {
        List<TIMGroupPendencyItem> page = pendencies(user, param.timestamp, param.numPerPage);
        long next = page.isEmpty() ? 0 : page.get(page.size() - 1).getAddTime();
        return new TIMGroupPendencyListGetSucc(page, new TIMGroupPendencyMeta(next, unreadPendencies(user)));
    }

    private long unreadPendencies(String user) {
        Long read = pendencyReadTime.get(user);
        long count = 0;
        for (TIMGroupPendencyItem item : pendencies(user, 0, 0)) {
            if (read == null || item.getAddTime() > read) {
                count++;
            }
        }
        return count;
    }

    public synchronized void readPendencies(String user, long timestamp) {
        pendencyReadTime.put(user, timestamp);
    }

    public synchronized int join(String groupId, String user) {
        Group group = groups.get(groupId);
        if (group == null) {
            group = new Group(groupId, "Public", groupId, "");
            groups.put(groupId, group);
        }
        if (group.members.containsKey(user)) {
            return ERR_ALREADY_GROUP_MEMBER;
        }
        group.members.put(user, new Member(user));
        group.inout.add(new Object[] {user, 1, now()});
        return OK;
    }

    public synchronized int quit(String groupId, String user) {
        Group group = groups.get(groupId);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (group.members.remove(user) == null) {
            return ERR_NOT_GROUP_MEMBER;
        }
        group.inout.add(new Object[] {user, 3, now()});
        return OK;
    }

    /** The group's comings and goings, oldest first: {user, type (1 joined, 2 invited, 3 left, 4 removed), seconds}. */
    public synchronized List<Object[]> inout(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? new ArrayList<>() : new ArrayList<>(group.inout);
    }

    /** Dismisses a group; only its owner may. */
    public synchronized int delete(String groupId, String user) {
        Group group = groups.get(groupId);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (!user.equals(group.owner)) {
            return ERR_NOT_GROUP_MEMBER;
        }
        groups.remove(groupId);
        return OK;
    }

    /**
     * The service dismisses a group, as the server that made it asks: it is gone; its members, or null
     * when it is not known here.
     */
    public synchronized List<String> dismiss(String groupId) {
        Group group = groups.remove(groupId);
        return group == null ? null : new ArrayList<>(group.members.keySet());
    }

    /** A group unknown here may hold anyone; a known one only its members, unmuted. */
    public synchronized boolean canSend(String groupId, String user) {
        Group group = groups.get(groupId);
        if (group == null) {
            return true;
        }
        Member member = group.members.get(user);
        return member != null && member.silenceLeft() == 0;
    }

    public synchronized String name(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? "" : group.name;
    }

    public synchronized TIMGroupDetailInfoResult info(String groupId) {
        TIMGroupDetailInfoResult info = new TIMGroupDetailInfoResult();
        info.groupId = groupId;
        Group group = groups.get(groupId);
        if (group == null) {
            info.resultCode = ERR_GROUP_NOT_FOUND;
            return info;
        }
        info.groupName = group.name;
        info.groupType = group.type;
        info.groupOwner = group.owner;
        info.introduction = group.introduction;
        info.faceUrl = group.faceUrl;
        info.addOption = group.addOption;
        info.custom = new HashMap<>(group.custom);
        info.memberNum = group.members.size();
        info.maxMemberNum = DEFAULT_MAX_MEMBERS;
        return info;
    }

    public synchronized List<TIMGroupBaseInfo> groupsOf(String user) {
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(user)) {
                list.add(new TIMGroupBaseInfo(group.id, group.name, group.type));
            }
        }
        return list;
    }

    /** The members named (all when users is null), or null when the group is not known. */
    public synchronized List<TIMGroupMemberInfo> members(String groupId, List<String> users) {
        Group group = groups.get(groupId);
        if (group == null) {
            return null;
        }
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (Member member : group.members.values()) {
            if (users == null || users.contains(member.user)) {
                list.add(new TIMGroupMemberInfo(member.user, member.nameCard, member.role, member.silenceEnd(),
                        member.joinTime));
            }
        }
        return list;
    }

    /** The user's membership, or null when the group is not known or the user is not in it. */
    public synchronized TIMGroupSelfInfo self(String groupId, String user) {
        Group group = groups.get(groupId);
        Member member = group == null ? null : group.members.get(user);
        if (member == null) {
            return null;
        }
        return new TIMGroupSelfInfo(member.user, member.nameCard, member.role, member.silenceEnd(), member.joinTime,
                member.recvOpt);
    }

    public synchronized boolean exists(String groupId) {
        return groups.containsKey(groupId);
    }

    public synchronized int modify(TIMGroupManagerExt.ModifyGroupInfoParam param, String user) {
        Group group = groups.get(param.groupId);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (!group.members.containsKey(user)) {
            return ERR_NOT_GROUP_MEMBER;
        }
        if (param.groupName != null) {
            group.name = param.groupName;
        }
        if (param.introduction != null) {
            group.introduction = param.introduction;
        }
        if (param.addOption != null) {
            group.addOption = param.addOption;
        }
        if (param.customInfo != null) {
            group.custom.putAll(param.customInfo);
        }
        return OK;
    }

    public synchronized int modify(TIMGroupManagerExt.ModifyMemberInfoParam param) {
        Group group = groups.get(param.groupId);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        Member member = group.members.get(param.identifier);
        if (member == null) {
            return ERR_NOT_GROUP_MEMBER;
        }
        if (param.nameCard != null) {
            member.nameCard = param.nameCard;
        }
        if (param.roleType != 0) {
            member.role = param.roleType;
        }
        if (param.silence >= 0) {
            member.silenceUntil = param.silence == 0 ? 0 : now() + param.silence;
        }
        if (param.receiveMessageOpt != null) {
            member.recvOpt = param.receiveMessageOpt;
        }
        return OK;
    }

    /** Removes members; 1 for each removed, 0 for each not in the group. */
    public synchronized List<TIMGroupMemberResult> remove(String groupId, List<String> users) {
        Group group = groups.get(groupId);
        List<TIMGroupMemberResult> results = new ArrayList<>();
        for (String user : users) {
            boolean removed = group != null && group.members.remove(user) != null;
            if (removed) {
                group.inout.add(new Object[] {user, 4, now()});
            }
            results.add(new TIMGroupMemberResult(user, removed ? 1 : 0));
        }
        return results;
    }

    /** The service hands the group to a member of it, as the server that made it asks: he is its owner, the old one a member. */
    public synchronized int changeOwner(String groupId, String user) {
        Group group = groups.get(groupId);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (!group.members.containsKey(user)) {
            return ERR_NOT_GROUP_MEMBER;
        }
        Member old = group.members.get(group.owner);
        if (old != null) {
            old.role = TIMGroupMemberInfo.ROLE_NORMAL;
        }
        group.members.get(user).role = TIMGroupMemberInfo.ROLE_OWNER;
        group.owner = user;
        return OK;
    }
}
