/*
 * Shows each chat entry as one white TextView, "name: text" with the name part tinted. The
 * ListView's height is kept equal to the shown rows times a fixed row height, capped at itemCount.
 * Each notifyDataSetChanged resizes the list and scrolls to the last entry. Behind a confirm
 * dialog, a host can mute a sender in the show's group through the group SDK or blacklist the
 * sender through GroupSetManager.
 */
package com.tencent.im.live.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.util.GroupSetManager;

import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.util.ScreenUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat lines over a live show: "name: text", the newest at the bottom. The list is sized to
 * show the given number of lines and follows each new line.
 */
public class ChatMsgListAdapter extends BaseAdapter {
    /**
     * Each row's minimum height, and the unit by which resize sizes the list.
     */
    private static final int ITEM_HEIGHT_DP = 26;

    private final Context context;
    private final ListView listView;
    /**
     * Filled by the caller, who adds entries and then calls notifyDataSetChanged; the adapter only
     * reads it.
     */
    private final ArrayList<ChatEntity> list;
    private final String roomId;
    /**
     * Cap on visible rows, 7 until setItemcount changes it.
     */
    private int itemCount = 7;

    /**
     * The show of roomId by hostId; liveMsg is the show's screen (none in a group chat's live
     * window).
     */
    public ChatMsgListAdapter(Context context, ILiveMsg liveMsg, ListView listView, ArrayList<ChatEntity> list, String roomId, String hostId) {
        this.context = context;
        this.listView = listView;
        this.list = list;
        this.roomId = roomId;
    }

    /**
     * Asks the host to confirm, then mutes the member in the show's group (type 1, for a year as
     * the group settings do) or puts the member on the group's blacklist (type 2).
     */
    public void showLimitDialog(final int type, final ChatEntity entity) {
        // The sender name, or the id when the name is empty, names the member in the question.
        String name = TextUtils.isEmpty(entity.getSenderName()) ? entity.getId() : entity.getSenderName();
        new AlertDialog.Builder(context)
                .setMessage((type == 1 ? "确定禁言" : "确定拉黑") + name + "？")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            mute(entity.getId());
                        } else if (context instanceof Activity) {
                            List<String> members = new ArrayList<>();
                            members.add(entity.getId());
                            new GroupSetManager((Activity) context).requestGroupBlackSet(roomId, members, 1, new GroupSetManager.CallBack() {
                                @Override
                                public void handleResult(String result) {
                                    // The toast shows whatever the result string holds.
                                    Toast.makeText(context, "已拉黑", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).show();
    }

    private void mute(String userId) {
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(roomId, userId);
        // 31536000 seconds is 365 days.
        param.setSilence(31536000);
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(context, "禁言失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(context, "已禁言", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shows at most count lines at once. */
    public void setItemcount(int count) {
        // Only stores the cap; it takes effect at the next resize, such as the next
        // notifyDataSetChanged.
        setItemcount(count, false);
    }

    /** As setItemcount(count), resizing the list now when relayout is set. */
    public void setItemcount(int count, boolean relayout) {
        this.itemCount = count;
        if (relayout) {
            resize();
        }
    }

    private void resize() {
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // Without layout params, as before the list sits in a layout, nothing is resized.
        if (lp != null) {
            // The row count is the entry count clamped to 1..itemCount. With 52 px rows (26 dp at
            // density 2) and a cap of 7, 3 entries give 156 px, 12 give 364 px and none give 52
            // px.
            lp.height = ScreenUtil.dip2px(ITEM_HEIGHT_DP) * Math.min(Math.max(list.size(), 1), itemCount);
            listView.setLayoutParams(lp);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        resize();
        // Selects the last row so the newest line shows; the max keeps an empty list at position
        // 0.
        listView.setSelection(Math.max(getCount() - 1, 0));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChatEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; its style is set again each time
        // since any row may come back.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);
        textView.setShadowLayer(2, 1, 1, 0x80000000);
        textView.setMinHeight(ScreenUtil.dip2px(ITEM_HEIGHT_DP));
        ChatEntity entity = getItem(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        String name = TextUtils.isEmpty(entity.getSenderName()) ? entity.getId() : entity.getSenderName();
        // A null or empty name leaves no prefix, only the text.
        if (!TextUtils.isEmpty(name)) {
            text.append(name).append(": ");
            // The span covers just the name and ": ", because the body is appended after it.
            text.setSpan(new ForegroundColorSpan(0xFFFFD36B), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A null body leaves only the name prefix.
        if (entity.getContext() != null) {
            text.append(entity.getContext());
        }
        textView.setText(text);
        return textView;
    }
}
