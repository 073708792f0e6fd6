/*
 * Feeds a list view with comment items. Each row shows the commenter's avatar, grade star and
 * name, or "name 回复 name" when the comment answers someone, plus a shortened time, the like state
 * and count, a reply button and the text. The adapter owns the item list and changes it only
 * through the replace, insert-at-top and clear methods, each of which refreshes the list. Avatar
 * taps open the commenter's personal home page, while like and reply taps go to the
 * SubFloorClickListener, which must be set before rows are tapped. Click handlers find their item
 * through view tags, which every getView rebinds.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.personalhome.FriendCommentBean;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 动态->评论
 */
public class FriendCommentListAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private String mCurrentTime;
    private List<FriendCommentBean.ListData> mCommentDataList = new ArrayList<>();
    private SubFloorClickListener mSubfloorClickListener;

    /**
     * The context must be an Activity, because it is cast here and later used to start the
     * personal home page from an avatar tap.
     */
    public FriendCommentListAdapter(Context context) {
        this.mContext = (Activity) context;
        this.mInflater = LayoutInflater.from(context);
        mCurrentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Replaces the whole list by copying the given items into the adapter's own list, so later
     * changes to the passed list do not reach the adapter.
     */
    public void setCommentData(ArrayList<FriendCommentBean.ListData> comments) {
        mCommentDataList.clear();
        mCommentDataList.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Puts the new comment at position 0, so it shows at the top of the list.
     */
    public void inSertData(FriendCommentBean.ListData listData) {
        mCommentDataList.add(0, listData);
        notifyDataSetChanged();
    }

    public void clearData() {
        mCommentDataList.clear();
        notifyDataSetChanged();
    }

    public void setSubFloorClickListener(SubFloorClickListener subFloorClickListener) {
        this.mSubfloorClickListener = subFloorClickListener;
    }

    @Override
    public int getCount() {
        return mCommentDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mCommentDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewGroup resultView = null;
        FriendCommentBean.ListData listData = mCommentDataList.get(position);
        // Rows are recycled, and a reused convertView still holds the previous item's values. That
        // is why the binding below sets or resets every field.
        if (convertView == null) {
            resultView = (ViewGroup) mInflater.inflate(R.layout.friend_comment_floor_listview, null);
        } else {
            resultView = (ViewGroup) convertView;
        }
        setCommentListItemViewDataWithSubFloor(resultView, listData);
        return resultView;
    }

    /**
     * Binds one comment into the row and returns the row. It returns null for a null item and
     * leaves the row untouched.
     */
    private View setCommentListItemViewDataWithSubFloor(ViewGroup resultView, FriendCommentBean.ListData listData) {
        if (listData == null) return null;
        CircleImageView face = (CircleImageView) resultView.findViewById(R.id.comment_head);
        if (listData.owner != null) {
            // The avatar URL comes from formatting the owner's header id into
            // NetworkConfig.HEADER_URL_FORMAT, and the default avatar is passed as the
            // placeholder.
            String headerId = UserManager.getInstance().getHeaderId(listData.owner.user);
            String faceUrl = String.format(NetworkConfig.HEADER_URL_FORMAT, headerId);
            ImageLoaderManager.getInstance().displayImage(faceUrl, face, R.drawable.nim_avatar_default);
            // The handler reads the user from the view tag rather than from listData, so a
            // recycled row opens the user that was bound last (the tag is set just below).
            face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userAccid = (String) v.getTag();
                    HuixinPersonalHomePageActivity.startActivity(mContext, userAccid);
                }
            });
            face.setTag(listData.owner.user);
            ImageView userStarLevelImgView = (ImageView) resultView.findViewById(R.id.comment_user_star);
            int defaultStarImg = GroupGradeManager.getStartResource(0);
            // Owners without grade data get the level-0 star.
            int starImg = (listData.owner.grade != null) ? GroupGradeManager.getGradeResource(listData.owner.grade.grade) : defaultStarImg;
            userStarLevelImgView.setImageResource(starImg);
            TextView nick = (TextView) resultView.findViewById(R.id.comment_name);
            String userName = UserInfo.getInstance().getName(listData.owner.user);
            // Names are HTML-escaped because the text goes through Html.fromHtml; otherwise a name
            // such as "<b>" would become markup instead of showing as typed.
            String nickStr = TextUtils.htmlEncode(userName == null ? "" : userName);
            // With a reply target the label reads owner 回复 target, with both names in #3366CC.
            if (listData.reply != null) {
                String replyName = UserInfo.getInstance().getName(listData.reply.user);
                nickStr = "<font color=\"#3366CC\">" + nickStr + "</font>" + "回复" + "<font color=\"#3366CC\">" + TextUtils.htmlEncode(replyName == null ? "" : replyName) + "</font>";
            }
            nick.setText(Html.fromHtml(nickStr));
        } else {
            // With no owner, the avatar, click handler, tag, star and name are cleared so a
            // recycled row shows nothing of its earlier item.
            ImageLoaderManager.getInstance().displayImage(null, face, R.drawable.nim_avatar_default);
            face.setOnClickListener(null);
            face.setTag(null);
            ((ImageView) resultView.findViewById(R.id.comment_user_star)).setImageResource(GroupGradeManager.getStartResource(0));
            ((TextView) resultView.findViewById(R.id.comment_name)).setText("");
        }
        TextView time = (TextView) resultView.findViewById(R.id.comment_time);
        String ct = listData.commentTime;
        // A time shorter than 16 characters, or none at all, shows as empty.
        if (ct != null && ct.length() >= 16) {
            // For a value laid out as "yyyy-MM-dd HH:mm:ss", characters 5 to 15 give "MM-dd
            // HH:mm", dropping the year and the seconds.
            time.setText(ct.subSequence(5, 16));
        } else {
            time.setText("");
        }

        TextView commentZan = (TextView) resultView.findViewById(R.id.tv_comment_zan);
        ImageView commentZanIc = (ImageView) resultView.findViewById(R.id.iv_comment_zan);
        // The like icon shows as pressed when the liked map has the current user's name as a key.
        // The count shown below is the map's size.
        if (listData.liked != null && listData.liked.containsKey(UserManager.getInstance().getUserName())) {
            commentZanIc.setSelected(true);
            commentZanIc.setImageResource(R.drawable.friend_zan_press);
        } else {
            commentZanIc.setSelected(false);
            commentZanIc.setImageResource(R.drawable.friend_zan);
        }

        // Records a user action, then passes the icon and its tagged item to the listener. The
        // item travels through the tag so a recycled row acts on its current item.
        commentZanIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functions.statisticsUserAction("", 21140);
                FriendCommentBean.ListData tag = (FriendCommentBean.ListData)view.getTag();
                mSubfloorClickListener.onZanClick((ImageView)view, tag);
            }
        });
        commentZanIc.setTag(listData);
        if (listData.liked != null) {
            commentZan.setText(listData.liked.size() + "");
        } else {
            commentZan.setText("0");
        }

        ImageView commentReply = (ImageView) resultView.findViewById(R.id.comment_reply);
        commentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functions.statisticsUserAction("", 21142);
                FriendCommentBean.ListData tag = (FriendCommentBean.ListData)view.getTag();
                mSubfloorClickListener.onReplyClick(tag);
            }
        });
        commentReply.setTag(listData);
        TextView content = (TextView) resultView.findViewById(R.id.comment_content);
        content.setText(listData.content);
        // An empty listener makes the content view clickable, so taps on the text are taken by it
        // rather than reaching the list row.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return resultView;
    }

    /**
     * Receives like and reply taps on a row, together with that row's comment item.
     */
    public interface SubFloorClickListener {
        void onZanClick(ImageView zanImg, FriendCommentBean.ListData listData);

        void onReplyClick(FriendCommentBean.ListData listData);
    }

}
