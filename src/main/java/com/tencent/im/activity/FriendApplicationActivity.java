/*
 * Shows one friend or group request and lets the user answer it. The FriendFuture or GroupFuture
 * is handed over through static fields set by the startActivity overloads, while name, apply text,
 * type and handled travel as intent extras. init() copies the statics into instance fields and
 * builds the page in code. answer() hides the buttons and calls the friend or group API. done()
 * then shows the outcome and broadcasts REFRESH_FRIENDSHIP_MESSAGE, or failed() brings the buttons
 * back.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.im.util.ScreenUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.FriendFuture;
import com.tencent.qcloud.timchat.model.GroupFuture;

/**
 * A friend request (type 0) or a group application or invitation (type 1) in full: who, and what
 * they wrote; one not yet handled can be accepted or refused here.
 */
public class FriendApplicationActivity extends BaseActivity {
    /** The request shown; a request cannot travel in the intent. */
    private static FriendFuture pendingFriend;
    private static GroupFuture pendingGroup;

    private FriendFuture friendFuture;
    private GroupFuture groupFuture;
    private TextView resultText;
    private LinearLayout buttons;

    public static void startActivity(Activity activity, FriendFuture future, String name, String account, String id, int type) {
        // Setting one static and clearing the other means init() sees only the kind of the latest
        // request.
        pendingFriend = future;
        pendingGroup = null;
        // A friend request passes no apply text and is never marked handled here, so init() shows
        // the default line and the buttons.
        start(activity, name, account, null, type, false);
    }

    public static void startActivity(Activity activity, GroupFuture future, String name, String account, String id, String apply, int type, boolean handled) {
        pendingGroup = future;
        pendingFriend = null;
        start(activity, name, account, apply, type, handled);
    }

    private static void start(Activity activity, String name, String account, String apply, int type, boolean handled) {
        Intent intent = new Intent(activity, FriendApplicationActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("account", account);
        intent.putExtra("apply", apply);
        intent.putExtra("type", type);
        intent.putExtra("handled", handled);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Read once here; a later start may replace the statics, but this page keeps its own
        // copies.
        friendFuture = pendingFriend;
        groupFuture = pendingGroup;
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String apply = intent.getStringExtra("apply");
        boolean handled = intent.getBooleanExtra("handled", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dip2px(16);
        root.setPadding(padding, padding, padding, padding);
        TextView nameText = new TextView(this);
        nameText.setTextSize(18);
        nameText.setText(name);
        root.addView(nameText);
        TextView applyText = new TextView(this);
        applyText.setPadding(0, padding / 2, 0, padding);
        // Apply text comes first; without it a friend request shows a fixed line and a group
        // request shows nothing.
        applyText.setText(apply != null ? apply : friendFuture != null ? "请求添加你为好友" : "");
        root.addView(applyText);
        resultText = new TextView(this);
        resultText.setGravity(Gravity.CENTER);
        root.addView(resultText);
        buttons = new LinearLayout(this);
        Button accept = new Button(this);
        accept.setText("同意");
        buttons.addView(accept, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button refuse = new Button(this);
        refuse.setText("拒绝");
        buttons.addView(refuse, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // No buttons for a request already handled, or when neither future is set, since answer()
        // would have nothing to call.
        if (handled || (friendFuture == null && groupFuture == null)) {
            buttons.setVisibility(View.GONE);
        }
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    private void answer(final boolean accept) {
        // Hidden before the call, so a second tap cannot send another answer while this one is
        // pending.
        buttons.setVisibility(View.GONE);
        if (friendFuture != null) {
            TIMValueCallBack<TIMFriendResult> callBack = new TIMValueCallBack<TIMFriendResult>() {
                @Override
                public void onError(int code, String desc) {
                    failed();
                }

                @Override
                public void onSuccess(TIMFriendResult result) {
                    done(accept);
                }
            };
            if (accept) {
                // Friend requests are answered by the requester's identify through
                // FriendshipManagerPresenter.
                FriendshipManagerPresenter.acceptFriendRequest(friendFuture.getIdentify(), callBack);
            } else {
                FriendshipManagerPresenter.refuseFriendRequest(friendFuture.getIdentify(), callBack);
            }
        } else if (groupFuture != null) {
            TIMCallBack callBack = new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    failed();
                }

                @Override
                public void onSuccess() {
                    done(accept);
                }
            };
            if (accept) {
                // Group items are answered with their own getHandledMsg() text, and both branches
                // share one callback.
                groupFuture.getFutureItem().accept(groupFuture.getFutureItem().getHandledMsg(), callBack);
            } else {
                groupFuture.getFutureItem().refuse(groupFuture.getFutureItem().getHandledMsg(), callBack);
            }
        }
    }

    private void done(boolean accept) {
        resultText.setText(accept ? "已同意" : "已拒绝");
        // Tells any receiver registered for REFRESH_FRIENDSHIP_MESSAGE that a request changed
        // state; the buttons stay hidden because the request is answered.
        sendBroadcast(new Intent("REFRESH_FRIENDSHIP_MESSAGE"));
    }

    private void failed() {
        // Restores the buttons so the user can retry.
        buttons.setVisibility(View.VISIBLE);
        Toast.makeText(this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
