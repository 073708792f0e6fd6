/*
 * Wraps the IM SDK friendship manager for the friend-request screens. The instance methods page
 * through incoming friend requests and push the results to the message view given to the
 * constructor. The paging cursor (pendSeq, pendTimestamp) lives in the instance and is taken from
 * each successful response, so a later non-fresh call continues where the last one ended. The
 * static methods answer requests, manage the blacklist and set the nickname, forwarding results to
 * the caller's callbacks. Accepting a request also announces the new friend through the shared
 * friendship event.
 */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.imsdk.friendship.TIMPendencyType;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 好友关系链管理逻辑
 */
public class FriendshipManagerPresenter {

    /**
     * Each constructor sets only one of these two views and the other stays null; the message
     * callbacks below check friendshipMessageView before use.
     */
    private FriendshipMessageView friendshipMessageView;
    private FriendshipManageView friendshipManageView;

    //分页位置，0 表示从最新的开始
    private long pendSeq;
    /**
     * Together with pendSeq, the cursor returned with the previous page; both zero means start
     * from the newest request.
     */
    private long pendTimestamp;

    public FriendshipManagerPresenter(FriendshipMessageView view) {
        this.friendshipMessageView = view;
    }

    public FriendshipManagerPresenter(FriendshipManageView view) {
        this.friendshipManageView = view;
    }

    /**
     * 获取好友关系链最后一条消息和未读消息数
     */
    public void getFriendshipLastMessage() {
        // Asks for one item from the start without using or changing the paging cursor, so it does
        // not disturb getFriendshipMessage paging.
        TIMFriendPendencyRequest request = newRequest(1, 0, 0);
        TIMFriendshipManager.getInstance().getPendencyList(request, new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMFriendPendencyResponse response) {
                if (friendshipMessageView == null) return;
                List<TIMFriendPendencyItem> items = response.getItems();
                // A null or empty item list sends nothing to the view.
                if (items != null && items.size() > 0) {
                    friendshipMessageView.onGetFriendshipLastMessage(items.get(0), response.getUnreadPendencyCount());
                }
            }
        });
    }

    /**
     * 获取好友关系链消息
     *
     * @param num   数量
     * @param fresh 是否从最新的一条重新开始，否则接着上一页取
     */
    public void getFriendshipMessage(int num, boolean fresh) {
        // fresh resets both cursor values to zero; otherwise the cursor left by the last
        // successful page is reused. If the previous request failed, the cursor is unchanged and
        // the same position is requested again.
        if (fresh) {
            pendSeq = 0;
            pendTimestamp = 0;
        }
        TIMFriendPendencyRequest request = newRequest(num, pendSeq, pendTimestamp);
        TIMFriendshipManager.getInstance().getPendencyList(request, new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMFriendPendencyResponse response) {
                // The cursor moves on even when no view is attached.
                pendSeq = response.getSeq();
                pendTimestamp = response.getTimestamp();
                if (friendshipMessageView != null) {
                    friendshipMessageView.onGetFriendshipMessage(response.getItems(), response.getUnreadPendencyCount());
                }
            }
        });
    }

    private static TIMFriendPendencyRequest newRequest(long num, long seq, long timestamp) {
        TIMFriendPendencyRequest request = new TIMFriendPendencyRequest();
        // Every request built here asks only for incoming requests, those sent to this user by
        // others.
        request.setTimPendencyGetType(TIMPendencyType.TIM_PENDENCY_COME_IN);
        request.setSeq(seq);
        request.setTimestamp(timestamp);
        // num is widened to long; getFriendshipLastMessage passes 1 to get only the newest item.
        request.setNumPerPage(num);
        return request;
    }

    /**
     * 设置好友关系链消息为已读
     *
     * @param timestamp 已读到的消息时间
     */
    public void readFriendshipMessage(long timestamp) {
        TIMFriendshipManager.getInstance().pendencyReport(timestamp, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
                // The read state is announced through the shared friendship event only after the
                // SDK confirms the report.
                FriendshipEvent.getInstance().OnFriendshipMessageRead();
            }
        });
    }

    /**
     * 同意好友请求（并加对方为好友）
     */
    public static void acceptFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        response(identify, TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD, callBack);
    }

    /**
     * 拒绝好友请求
     */
    public static void refuseFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        response(identify, TIMFriendResponse.TIM_FRIEND_RESPONSE_REJECT, callBack);
    }

    /**
     * Shared by accept and refuse. It sends one response for the given identifier and forwards the
     * SDK result to callBack, which may be null.
     */
    private static void response(final String identify, final int type, final TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendResponse response = new TIMFriendResponse();
        response.setIdentifier(identify);
        response.setResponseType(type);
        TIMFriendshipManager.getInstance().doResponse(response, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int i, String s) {
                if (callBack != null) callBack.onError(i, s);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                // Only the agree-and-add answer announces the identifier as a new friend, and that
                // event is raised before callBack.onSuccess runs.
                if (type == TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD) {
                    FriendshipEvent.getInstance().onAddFriends(Collections.singletonList(identify));
                }
                if (callBack != null) callBack.onSuccess(result);
            }
        });
    }

    /**
     * 获取好友列表
     */
    public static void getFriendList(TIMValueCallBack<List<TIMFriend>> callBack) {
        TIMFriendshipManager.getInstance().getFriendList(callBack);
    }

    /**
     * 获取黑名单列表
     */
    public static void getBlackList(TIMValueCallBack<List<TIMFriend>> callBack) {
        TIMFriendshipManager.getInstance().getBlackList(callBack);
    }

    /**
     * 加入黑名单
     */
    public static void addBlackList(List<String> identify, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManager.getInstance().addBlackList(identify, callBack);
    }

    /**
     * 移出黑名单
     */
    public static void delBlackList(List<String> identify, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManager.getInstance().deleteBlackList(identify, callBack);
    }

    /**
     * 设置自己的昵称
     */
    public static void setMyNick(String name, TIMCallBack callBack) {
        // The change map holds only the nickname entry.
        HashMap<String, Object> profile = new HashMap<>();
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, name);
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, callBack);
    }
}
