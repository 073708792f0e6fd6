/*
 * Builds each comment floor as a fresh view tree on every bind: name and like count, content,
 * time, then a tinted block holding every reply in the floor's remarks. It also adds a "more" line
 * when the floor's reply count exceeds the replies held. Likes are two-step: like() stores the
 * tapped floor and asks the screen's listener to send the like. The screen records the result in
 * CommentRequests.likedMap and then calls updateZan, which bumps that floor's count.
 * setCommentData appends rather than replaces, so the screen calls clearData before a fresh load.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.JsonPLItem;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.CommentRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list under a news article. Each floor shows the commenter (cap or ip), time,
 * content and like count, followed by up to {@link CommentListAdapter#HIDE_FLOOR_START} replies
 * plus, when more were folded, a "show hidden replies" line; the replies after them are shown
 * once {@link #setHideData} has inserted them. Tapping a floor opens a small reply/like popup
 * above it; tapping a reply asks to answer it; the like count likes the floor. Actions go to the
 * {@link CommentListAdapter.SubfloorClickListener} set by the screen.
 */
public class NewsCommentListAdapter extends BaseAdapter {
    private final Activity mContext;
    private final List<JsonPLItem> mData = new ArrayList<>();
    /**
     * Receives every reply, like and "more" action. With none set, taps do nothing except the
     * popup and the "already liked" toast.
     */
    private CommentListAdapter.SubfloorClickListener mListener;
    /**
     * The popup shown last; openPopup dismisses it before showing a new one, so at most one is
     * open from this adapter.
     */
    private PopupWindow mPopupWindow;
    /**
     * Floor whose like is waiting for updateZan; set by like() and cleared by updateZan.
     */
    private JsonPLItem mClickItem;
    private TextView mClickZanView;
    /**
     * mHotNumbers plus mLikeNumbers is the count of leading rows that new comments are inserted
     * after.
     */
    private int mHotNumbers;
    private int mLikeNumbers;

    public NewsCommentListAdapter(Activity context) {
        mContext = context;
    }

    private int dp(float v) {
        // Converts dp to pixels and truncates. For example, 15dp at density 2.0 gives 30px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
    }

    public void setSubFloorClickListener(CommentListAdapter.SubfloorClickListener listener) {
        mListener = listener;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void setHotDataNumbers(int n) {
        mHotNumbers = n;
    }

    public void setLikeDataNumbers(int n) {
        mLikeNumbers = n;
    }

    public void setCommentData(ArrayList<JsonPLItem> data) {
        if (data != null) {
            mData.addAll(data);
        }
        // Notifies even when data is null, so the list is redrawn anyway.
        notifyDataSetChanged();
    }

    /** A new comment goes right after the hot and liked sections. */
    public void inSertData(JsonPLItem item) {
        // Clamped to the list size so add never goes out of range. For example, with 3 hot, 2
        // liked and only 4 rows, the index is 4 and the comment is appended.
        int at = Math.min(mHotNumbers + mLikeNumbers, mData.size());
        mData.add(at, item);
        notifyDataSetChanged();
    }

    /** The fetched hidden replies of {@code hotItem} go after its first shown replies. */
    public void setHideData(ArrayList<JsonPLItem> data, JsonPLItem hotItem) {
        if (data == null || hotItem == null || hotItem.getRemarks() == null) {
            return;
        }
        // The floor's own list is changed in place, so the next bind of that floor shows the added
        // replies.
        List<JsonPLItem.UtilsItem> remarks = hotItem.getRemarks();
        // If the floor holds fewer replies than HIDE_FLOOR_START, the fetched ones go at its end.
        int at = Math.min(CommentListAdapter.HIDE_FLOOR_START, remarks.size());
        for (JsonPLItem item : data) {
            // The index increases after each insert, so the fetched replies keep their order and
            // follow one another.
            remarks.add(at++, new JsonPLItem.UtilsItem(item.getId(), item.getIp(), item.getContent(),
                    item.getOtime(), item.getGood(), item.getMac(), item.getFloor()));
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /** After a like succeeded: the tapped floor's count goes up by one and shows as liked. */
    public void updateZan() {
        if (mClickItem != null && mClickItem.getId() != null) {
            // Only a like already recorded in likedMap raises the count, so the screen must record
            // it before calling this.
            Boolean liked = CommentRequests.likedMap.get(mClickItem.getId());
            if (liked != null && liked) {
                try {
                    mClickItem.setGood(Integer.toString(Integer.parseInt(mClickItem.getGood()) + 1));
                } catch (NumberFormatException e) {
                    // An empty, null or non-numeric count is parsed as an error, and the count
                    // becomes 1.
                    mClickItem.setGood("1");
                }
            }
        }
        // Cleared whether or not the count changed, so a failed like leaves nothing pending. The
        // stored view is not edited; the redraw below rebuilds the row.
        mClickItem = null;
        mClickZanView = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public JsonPLItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move when inSertData shifts rows.
        return position;
    }

    private TextView text(float sp, int color) {
        TextView tv = new TextView(mContext);
        // Sizes are applied in dp, so they do not follow the system font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        tv.setTextColor(color);
        return tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call builds a new floor.
        final JsonPLItem item = mData.get(position);
        boolean white = AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE;
        int main = white ? 0xff333333 : 0xffdddddd;
        int sub = 0xff999999;

        LinearLayout floor = new LinearLayout(mContext);
        floor.setOrientation(LinearLayout.VERTICAL);
        floor.setPadding(dp(15), dp(10), dp(15), dp(10));

        LinearLayout top = new LinearLayout(mContext);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = text(13, 0xff5c7fb4);
        // The cap is shown when it is non-empty; otherwise the ip is shown.
        name.setText(!TextUtils.isEmpty(item.getCap()) ? item.getCap() : item.getIp());
        top.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        final TextView zan = text(12, sub);
        zan.setText("赞 " + (TextUtils.isEmpty(item.getGood()) ? "0" : item.getGood()));
        // Read once per bind and captured by the click handlers below. A missing map entry counts
        // as not liked.
        final boolean liked = item.getId() != null && Boolean.TRUE.equals(CommentRequests.likedMap.get(item.getId()));
        if (liked) {
            zan.setTextColor(Color.parseColor("#ff8208"));
        }
        zan.setPadding(dp(10), 0, 0, 0);
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like(item, zan, liked);
            }
        });
        top.addView(zan);
        floor.addView(top);

        TextView content = text(15, main);
        content.setText(item.getContent());
        content.setPadding(0, dp(6), 0, dp(4));
        floor.addView(content);
        TextView time = text(11, sub);
        time.setText(item.getOtime());
        floor.addView(time);

        final List<JsonPLItem.UtilsItem> remarks = item.getRemarks();
        if (remarks != null && !remarks.isEmpty()) {
            LinearLayout subFloors = new LinearLayout(mContext);
            subFloors.setOrientation(LinearLayout.VERTICAL);
            subFloors.setBackgroundColor(white ? 0xfff3f2f7 : 0xff1f2126);
            subFloors.setPadding(dp(8), dp(6), dp(8), dp(6));
            int shown = 0;
            // Every stored reply is listed; shown counts them for the "more" line.
            for (final JsonPLItem.UtilsItem r : remarks) {
                TextView line = text(13, main);
                line.setText((TextUtils.isEmpty(r.getIp()) ? "" : r.getIp() + "：") + r.getContent());
                line.setPadding(0, dp(2), 0, dp(2));
                line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onSubReplyClick(r, remarks);
                        }
                    }
                });
                subFloors.addView(line);
                shown++;
            }
            String reply = item.getReply();
            int total = 0;
            try {
                // An unparsable or empty reply count becomes 0, which never shows the "more" line.
                total = TextUtils.isEmpty(reply) ? 0 : Integer.parseInt(reply);
            } catch (NumberFormatException ignored) {
            }
            // For example, a reply count of "7" with 3 replies held shows 4 in the text. After
            // setHideData adds the rest, the line goes away.
            if (total > shown) {
                TextView more = text(13, 0xff5c7fb4);
                more.setText("展开隐藏的" + (total - shown) + "条回复");
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Passes the floor's id and item to the listener's onFloorLikeClick.
                            mListener.onFloorLikeClick(item.getId(), item);
                        }
                    }
                });
                subFloors.addView(more);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(6);
            // The block is added only when replies are held, so a floor with a reply count but no
            // remarks shows no "more" line.
            floor.addView(subFloors, lp);
        }
        floor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopup(v, item, zan, liked);
            }
        });
        return floor;
    }

    private void like(JsonPLItem item, TextView zanView, boolean liked) {
        if (liked) {
            // Already liked: only a toast, and no request reaches the listener.
            Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the listener runs so that updateZan, called once the like request returns,
        // finds this floor.
        mClickItem = item;
        mClickZanView = zanView;
        if (mListener != null) {
            // The true flag and the null last argument are what the listener receives for a like
            // of this floor.
            mListener.onSubFloorReply(item.getId(), true, item, null);
        }
    }

    /** Reply / like menu shown above the tapped floor; comments by this device get none. */
    private void openPopup(View anchor, final JsonPLItem item, final TextView zanView, final boolean liked) {
        String mac = AppSettings2.getScreenInfo().getMacAddress();
        // A comment whose mac matches this device gets no popup. If the device mac is null, the
        // popup always shows.
        if (mac != null && mac.equals(item.getMac())) {
            return;
        }
        LinearLayout menu = new LinearLayout(mContext);
        menu.setBackgroundColor(0xee333333);
        TextView reply = text(14, Color.WHITE);
        reply.setText("回复");
        reply.setGravity(Gravity.CENTER);
        TextView zan = text(14, Color.WHITE);
        zan.setText(liked ? "已赞" : "赞");
        zan.setGravity(Gravity.CENTER);
        menu.addView(reply, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        menu.addView(zan, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Focusable, half the screen wide and 40dp high.
        final PopupWindow window = new PopupWindow(menu, AppSettings2.getScreenInfo().getWidth() / 2, dp(40), true);
        window.setOutsideTouchable(true);
        // The transparent background, together with setOutsideTouchable, lets a tap outside close
        // the popup.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if (mListener != null) {
                    mListener.onFloorReplyClick(item);
                }
            }
        });
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                like(item, zanView, liked);
            }
        });
        mPopupWindow = window;
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // The popup is centred over the floor and sits just above it, with y clamped at 0. For
        // example, a floor at x 0, 1080px wide, with a 540px popup gives x 270. A floor top at 100
        // with a 120px popup gives y 0.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY,
                loc[0] + anchor.getWidth() / 2 - window.getWidth() / 2, Math.max(0, loc[1] - window.getHeight()));
    }
}
