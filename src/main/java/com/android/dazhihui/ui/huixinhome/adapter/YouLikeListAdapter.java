/*
 * Shows HuiXinYouLikeVo.ResultBean group entries in rows inflated from the layout id passed to the
 * constructor, reusing a ViewHolder kept in each row's tag. Each getView fills in the name, the
 * last message rendered through HtmlTextViewUtil, a live label for "AVChatRoom" entries, the text
 * label, the last-activity time and the avatar. It always hides the do-not-disturb and unread
 * indicators, and hides the top divider on the first row.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HuiXinYouLikeVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.tencent.Util.HtmlTextViewUtil;

import java.util.ArrayList;

public class YouLikeListAdapter extends BaseAdapter {
    public static final String TAG = YouLikeListAdapter.class
            .getSimpleName();
    private Context context;
    private int resourceId;
    private ArrayList<HuiXinYouLikeVo.ResultBean> userList;
    /**
     * Shared across calls and overwritten by each getView, so it only refers to the holder of the
     * last bound row.
     */
    private ViewHolder viewHolder;
    private View view;

    /**
     * The layout given here must contain every view id looked up in getView.
     */
    public YouLikeListAdapter(Context context, int textViewResourceId,
                              ArrayList<HuiXinYouLikeVo.ResultBean> userList) {
        resourceId = textViewResourceId;
        this.context = context;
        this.userList = userList;
    }

    /**
     * Caches the child views of one row so that findViewById runs only when the row is first
     * inflated.
     */
    public class ViewHolder {
        public TextView tvName;  //群名
        public TextView lastMessage; //最新消息
        public TextView unread;  //未读消息数量
        public View unread_small; //未读消息小圈
        public TextView time;
        public CircleImageView avatar;
        public TextView zhiboLabe;  //当前正在直播的标签
        public TextView publicLabe;  //汇信，公共群，承接，上市公司等标签
        public View rl_miandarao;  //消息免打扰
        public View top_line;

    }

    @Override
    public int getCount() {
        if (userList != null) {
            return userList.size();
        } else {
            return 0;
        }
    }

    /**
     * No bounds or null check here; getCount returning 0 for a null list keeps the list view from
     * asking for items in that case.
     */
    @Override
    public HuiXinYouLikeVo.ResultBean getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView()");

        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // With a null root, the inflated layout's own layout_ attributes are not applied until
            // the list view attaches it.
            view = LayoutInflater.from(context).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.name);
            viewHolder.zhiboLabe = (TextView) view.findViewById(R.id.zhibo_text);
            viewHolder.publicLabe = (TextView) view.findViewById(R.id.label_text);
            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            viewHolder.lastMessage = (TextView) view.findViewById(R.id.last_message);
            viewHolder.time = (TextView) view.findViewById(R.id.message_time);
            viewHolder.unread = (TextView) view.findViewById(R.id.unread_num);
            viewHolder.unread_small = view.findViewById(R.id.unread_small);
            viewHolder.rl_miandarao = view.findViewById(R.id.rl_miandarao);
            viewHolder.top_line = view.findViewById(R.id.top_line);
            view.setTag(viewHolder);
        }

        HuiXinYouLikeVo.ResultBean item = getItem(position);
        viewHolder.tvName.setText(item.getName());

        // An empty or null message clears the text, so a recycled row does not keep the previous
        // item's message.
        if (!TextUtils.isEmpty(item.getLast_message())) {
            viewHolder.lastMessage.setText(HtmlTextViewUtil.mansgeHtml(context, item.getLast_message(), null));
        } else {
            viewHolder.lastMessage.setText("");
        }

        // Calling equals on the literal is null-safe, so a null type simply hides the live label.
        if ("AVChatRoom".equals(item.getType())) {
            viewHolder.zhiboLabe.setVisibility(View.VISIBLE);
        } else {
            viewHolder.zhiboLabe.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getLable())) {
            viewHolder.publicLabe.setText(item.getLable());
            viewHolder.publicLabe.setVisibility(View.VISIBLE);
        } else {
            viewHolder.publicLabe.setVisibility(View.GONE);
        }

        viewHolder.time.setText(item.getLast_activity());

        viewHolder.avatar.doLoadImage(item.getIcon(), R.drawable.nim_avatar_group);

        // All three indicators are reset to INVISIBLE on every bind, keeping their space in the
        // layout whatever the previous item showed.
        viewHolder.rl_miandarao.setVisibility(View.INVISIBLE);
        viewHolder.unread.setVisibility(View.INVISIBLE);
        viewHolder.unread_small.setVisibility(View.INVISIBLE);

        // The first row hides its top line with GONE; every other row shows it.
        viewHolder.top_line.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        return view;
    }

}
