/*
 * Feeds a BaseAdapter list with recommended group rows built from HuiXinHotGroupVo.ResultBean
 * entries. It inflates the layout id given to the constructor and keeps a ViewHolder as the view
 * tag so recycled rows are reused. Each row shows a name, an avatar, labels, a last-message line
 * and an unread badge. Public push-message entries use a bundled icon and unreadNum, while other
 * groups use a remote icon and messages_today. Rows that RecommendFragment.isHaveLooked reports as
 * viewed are drawn in the viewed colours. When HuiXinHomeExtraInformationManager has stock text
 * for the group id, that text replaces the last message, and a status of 1 or -1 briefly flashes a
 * background drawable.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeExtraInformationManager;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeOfflineDataManager;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.fragment.RecommendFragment;
import com.tencent.im.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 热门群列表
 *
 */
public class TuiJianGroupListAdapter extends BaseAdapter{
    
    public static final String TAG = "HotGroupListAdapter";
    
    /**
     * Applies to every row: when true, each row shows the hongbao icon.
     */
    private boolean hongbaoGroup = false;
    
    private Context context;
    private ArrayList<HuiXinHotGroupVo.ResultBean> userList;
    private int resourceId;
    /**
     * Fields rather than locals; both are reassigned at the start of each getView call and only
     * refer to the row being bound.
     */
    private View view;
    private ViewHolder viewHolder;
    
    /**
     * textViewResourceId is the row layout inflated for new rows and must contain every id looked
     * up in getView. users may be null, which getCount treats as empty.
     */
    public TuiJianGroupListAdapter(Context context, int textViewResourceId, ArrayList<HuiXinHotGroupVo.ResultBean> users) {
        super();
        resourceId = textViewResourceId;
        this.context = context;
        this.userList = users;
    }
    
    @Override
    public int getCount() {
        return userList != null ? userList.size() : 0;
    }
    
    /**
     * There is no null check here; the list only asks for positions below getCount, which is 0
     * when the list is null.
     */
    @Override
    public HuiXinHotGroupVo.ResultBean getItem(int position) {
        return userList.get(position);
    }
    
    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setHongbaoGroup(boolean hongbaoGroup) {
        this.hongbaoGroup = hongbaoGroup;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView()");
        // A recycled row already carries the ViewHolder set as its tag below, so the view lookups
        // are skipped.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.name);
            viewHolder.zhiboLabe = (TextView) view.findViewById(R.id.zhibo_text);
            viewHolder.publicLabe = (TextView) view.findViewById(R.id.label_text);
            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            viewHolder.avatar.setShape(1);
            viewHolder.lastMessage = (TextView) view.findViewById(R.id.last_message);
            viewHolder.time = (TextView) view.findViewById(R.id.message_time);
            viewHolder.unread = (TextView) view.findViewById(R.id.unread_num);
            viewHolder.unread_small = view.findViewById(R.id.unread_small);
            viewHolder.rl_miandarao = view.findViewById(R.id.rl_miandarao);
            viewHolder.top_line = view.findViewById(R.id.top_line);
            viewHolder.hongbao = (ImageView) view.findViewById(R.id.hongbao);
            viewHolder.vip_tag = (ImageView) view.findViewById(R.id.vip_tag);
            viewHolder.type_text = (TextView) view.findViewById(R.id.type_text);
            view.setTag(viewHolder);
        }

        // A null entry returns the row unchanged, so a recycled row keeps what it showed before.
        final HuiXinHotGroupVo.ResultBean item = getItem(position);
        if (item == null) {
            return view;
        }

        // A certtype of 1 shows the vip tag; every other value hides it.
        int certtype = item.certtype;
        if (certtype == 1) {
            viewHolder.vip_tag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vip_tag.setVisibility(View.GONE);
        }


        viewHolder.tvName.setText(item.getName());
        if (hongbaoGroup){
        	viewHolder.hongbao.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hongbao.setVisibility(View.GONE);
        }

        // The message goes through HtmlTextViewUtil.mansgeHtml2. An empty or null message clears
        // the line so a recycled row shows no old text.
        if (!TextUtils.isEmpty(item.getLast_message())) {
            viewHolder.lastMessage.setText(HtmlTextViewUtil.mansgeHtml2(context, item.getLast_message(), null));
        } else {
            viewHolder.lastMessage.setText("");
        }

        // Type AVChatRoom shows the zhibo label.
        if ("AVChatRoom".equals(item.getType())) {
            viewHolder.zhiboLabe.setVisibility(View.VISIBLE);
        }else{
            viewHolder.zhiboLabe.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getLable())) {
            viewHolder.publicLabe.setText(item.getLable());
            viewHolder.publicLabe.setVisibility(View.VISIBLE);
        } else {
            viewHolder.publicLabe.setVisibility(View.GONE);
        }

        // The time view is hidden for every row here, whatever text is set on it below.
        viewHolder.time.setVisibility(View.GONE);

        // With no message, public push-message entries show a placeholder line instead of an empty
        // one.
        if (item.type.equals(HuiXinHomeOfflineDataManager.IM_DZH_PUBLIC_MESSAGE)) {//公共推送消息icon\tv设置方式不同
            viewHolder.avatar.setImageResource(item.imgSrcId);
            if (item.unreadNum > 0 ) {
                viewHolder.unread.setVisibility(View.VISIBLE);
                viewHolder.unread.setText(item.unreadNum+"");
                // 把时间戳转成显示用的字符串
                viewHolder.time.setText(TimeUtil.getTimeStr(item.time / 1000));
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                viewHolder.unread.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(item.getLast_message())) {
            	viewHolder.lastMessage.setText("公共推送消息将显示在这里");
            }
        } else {
            viewHolder.avatar.doLoadImage(item.getIcon(),R.drawable.hot_group_default);
            // Other groups show today's message count, and a count of 0 hides the badge.
            if (item.messages_today == 0){
                viewHolder.unread.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.unread.setVisibility(View.VISIBLE);
                viewHolder.unread.setText(item.messages_today + "");
            }
        }

        // Both small indicators are always hidden in this list.
        viewHolder.rl_miandarao.setVisibility(View.INVISIBLE);
        viewHolder.unread_small.setVisibility(View.INVISIBLE);
        // The first row has no top separator line.
        viewHolder.top_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // Viewed state is looked up by im_id.
        if (RecommendFragment.isHaveLooked(item.getIm_id())) {
            viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
            viewHolder.lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
        }else{
            viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.zixun_title));
            viewHolder.lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_summary));
        }

        try {
            HuiXinHomeExtraInformationManager instance = HuiXinHomeExtraInformationManager.getInstance();
            // Without an im_id there is no key for stock info, so the row is returned as built so
            // far.
            if (item.getIm_id() == null) {
                return view;
            }
            String stockJson = instance.getStockInfoByQid(item.getIm_id());
            Integer integer = instance.groupStockStatusMap.get(item.getIm_id());
            // A missing status counts as 0, so stock text is shown without a highlight.
            int status = integer == null ? 0 : integer;
            // Stock text replaces the last message, rendered as HTML, only when it exists.
            if (!TextUtils.isEmpty(stockJson)) {
                viewHolder.lastMessage.setText(Html.fromHtml(stockJson));
                final TextView mTextView = viewHolder.lastMessage;
                // 涨跌时短暂高亮背景,800ms后恢复
                if (status == 1) {
                    // Status 1 sets chat_stock_bg and -1 sets chat_stock_bg_green. After 800 ms a
                    // runnable posted on the same TextView sets colour 0xFFFFFF, whose alpha byte
                    // is zero, which clears the highlight.
                    viewHolder.lastMessage.setBackgroundResource(R.drawable.chat_stock_bg);
                    viewHolder.lastMessage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTextView.setBackgroundColor(0xFFFFFF);
                        }
                    }, 800);
                } else if (status == -1) {
                    viewHolder.lastMessage.setBackgroundResource(R.drawable.chat_stock_bg_green);
                    viewHolder.lastMessage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTextView.setBackgroundColor(0xFFFFFF);
                        }
                    }, 800);
                } else {
                    viewHolder.lastMessage.setBackgroundColor(0xFFFFFF);
                }
            }
        } catch (Exception e) {
            // Any exception from the stock lookup is printed, and the row is still returned.
            e.printStackTrace();
        }

        return view;
    }

    public class ViewHolder {
        public CircleImageView avatar;
        public TextView tvName;
        public TextView publicLabe;
        public TextView zhiboLabe;
        public TextView lastMessage;
        public TextView time;
        public View unread_small;
        public View rl_miandarao; //免打扰消息小红点
        public TextView unread;
        public View top_line;
        public ImageView hongbao;
        public ImageView vip_tag;
        public TextView type_text;
    }
}
