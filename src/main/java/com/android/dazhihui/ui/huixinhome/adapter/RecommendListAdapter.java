/*
 * Binds a list of HotGroupResultVo entries to rows of a plain list view. getView either reuses a
 * recycled row, taking its ViewHolder from the view tag, or inflates the layout and caches the
 * subviews in a new holder. It then fills the name, badges, last message, live-room and custom
 * labels, avatar and top divider from the item. setHongbaoGroup only sets a field, so the hongbao
 * icon changes on rows bound after the call. The view and holder fields are overwritten on every
 * getView call and only ever hold the most recently bound row.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.tencent.Util.HtmlTextViewUtil;

import java.util.ArrayList;

public class RecommendListAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor, so changes the caller makes to this list show up on
     * the next redraw; a null list gives a count of 0.
     */
    private ArrayList<HotGroupResultVo> userList;
    private Context context;
    /**
     * Layout inflated for new rows; it must contain every id looked up in getView.
     */
    private int resourceId;
    private View view;
    private boolean hongbaoGroup=false;
    public static final String TAG = "RecommendListAdapter";
    private ViewHolder viewHolder;
    public RecommendListAdapter(Context context, int resource, ArrayList<HotGroupResultVo> userList) {
        this.resourceId = resource;
        this.context = context;
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList != null ? userList.size() : 0;
    }

    @Override
    public HotGroupResultVo getItem(int i) {
        return userList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }
    public void setHongbaoGroup(boolean isHongbao){
        hongbaoGroup=isHongbao;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Log.d("RecommendListAdapter", "getView()");
        // A recycled row carries the holder attached by setTag in the else branch below.
        if (view != null) {
            this.view = view;
            viewHolder = (ViewHolder) this.view.getTag();
        } else {
            // Inflating with a null parent means the root's layout attributes from the XML are not
            // applied.
            this.view = LayoutInflater.from(context).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) this.view.findViewById(R.id.name);
            viewHolder.zhiboLabe = (TextView) this.view.findViewById(R.id.zhibo_text);
            viewHolder.publicLabe = (TextView) this.view.findViewById(R.id.label_text);
            viewHolder.avatar = (CircleImageView) this.view.findViewById(R.id.avatar);
            viewHolder.lastMessage = (TextView) this.view.findViewById(R.id.last_message);
            viewHolder.time = (TextView) this.view.findViewById(R.id.message_time);
            viewHolder.unread = (TextView) this.view.findViewById(R.id.unread_num);
            viewHolder.unread_small = this.view.findViewById(R.id.unread_small);
            viewHolder.rl_miandarao = this.view.findViewById(R.id.rl_miandarao);
            viewHolder.top_line = this.view.findViewById(R.id.top_line);
            viewHolder.hongbao = (ImageView) this.view.findViewById(R.id.hongbao);
            viewHolder.vip_tag = (ImageView) this.view.findViewById(R.id.vip_tag);
            viewHolder.type_text = (TextView) this.view.findViewById(R.id.type_text);
            this.view.setTag(viewHolder);
        }
        HotGroupResultVo hotGroupResultVo = getItem(i);
        // Only certtype 1 shows the vip badge. Both branches set visibility because a recycled row
        // may still show the previous item's state.
        if(hotGroupResultVo.certtype==1){
            viewHolder.vip_tag.setVisibility(View.VISIBLE);
        }else{
            viewHolder.vip_tag.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(hotGroupResultVo.getName());
        if(hongbaoGroup){
            viewHolder.hongbao.setVisibility(View.VISIBLE);
        }else{
            viewHolder.hongbao.setVisibility(View.GONE);
        }
        // A null or empty message clears the text so a recycled row does not keep an old message.
        if (!TextUtils.isEmpty(hotGroupResultVo.getLast_message())) {
            viewHolder.lastMessage.setText(HtmlTextViewUtil.mansgeHtml2(context,hotGroupResultVo.getLast_message(),null));
        }else{
            viewHolder.lastMessage.setText("");
        }
        // Only the exact type "AVChatRoom" shows the live label.
        if("AVChatRoom".equals(hotGroupResultVo.getType())){
            viewHolder.zhiboLabe.setVisibility(View.VISIBLE);
        }else{
            viewHolder.zhiboLabe.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(hotGroupResultVo.getLable())){
            viewHolder.publicLabe.setText(hotGroupResultVo.getLable());
            viewHolder.publicLabe.setVisibility(View.VISIBLE);
        }else{
            viewHolder.publicLabe.setVisibility(View.GONE);
        }
        // hot_group_default is the fallback image for the avatar.
        viewHolder.avatar.doLoadImage(hotGroupResultVo.getIcon(),R.drawable.hot_group_default);
        // These are INVISIBLE rather than GONE, so they still take up space. time and type_text
        // are never set here.
        viewHolder.rl_miandarao.setVisibility(View.INVISIBLE);
        viewHolder.unread.setVisibility(View.INVISIBLE);
        viewHolder.unread_small.setVisibility(View.INVISIBLE);
        // Only the first row hides its top divider; for example i=0 is GONE and i=1 is VISIBLE.
        viewHolder.top_line.setVisibility(i==0?View.GONE:View.VISIBLE);
        return this.view;
    }

    /**
     * Caches the findViewById results for one row so a recycled row skips the lookups.
     */
    public class ViewHolder {
        public TextView tvName,zhiboLabe,publicLabe;
        public CircleImageView avatar;
        public TextView lastMessage;
        public TextView time;
        public TextView unread;
        public TextView type_text;
        public View unread_small;
        public View rl_miandarao;
        public View top_line;
        public ImageView hongbao,vip_tag;
    }
}
