/*
 * Lists historical group messages as rows that show a date and HTML-parsed text, collapsed to six
 * lines. Each item's isShowAll flag holds its expanded state. A tap on the row through
 * onItemClick, or on the text outside a link, flips that flag and calls notifyDataSetChanged.
 * getView then runs setView again and applies 100 or 6 max lines. Rows reuse inflated views
 * through a holder stored in the view's tag.
 */
package com.welnonia.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.welnonia.bean.GroupHistoryMsgItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;

import java.util.List;

public class SendGroupHistoricalAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private Context context;
    private List<GroupHistoryMsgItem> list;
    private LayoutInflater inflater;

    public SendGroupHistoricalAdapter(Context context, List<GroupHistoryMsgItem> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // Indexing by id works because getItemId returns the position itself.
        list.get((int)id).isShowAll=!list.get((int)id).isShowAll;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public GroupHistoryMsgItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so the view lookups run once per
        // inflated view.
        if (convertView == null) {
            viewHolder = new HistoryViewHolder();
            convertView = inflater.inflate(R.layout.item_bird_fans_send_group_historical, parent, false);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.infoView = (TextView) convertView.findViewById(exocr.R.id.info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }

        setView(position, viewHolder);
        return convertView;
    }

    private static class HistoryViewHolder {
        TextView dateView;
        TextView infoView;
    }

    private void setView(int position, HistoryViewHolder viewHolder) {
        final GroupHistoryMsgItem data = getItem(position);

            // With 100 lines any realistic message shows in full; 6 lines is the collapsed height.
            if(data.isShowAll) {
                viewHolder.infoView.setMaxLines(100);
            }else{
                viewHolder.infoView.setMaxLines(6);
            }
            if(data.msg!=null&&data.msg.content!=null){
                SpannableStringBuilder ssb = HtmlTextViewUtil.mansgeHtml(context, data.msg.content,null);
                // LinkMovementMethod makes links in the parsed content tappable and takes every tap
                // on the text, so a tap outside the links toggles the row here.
                viewHolder.infoView.setMovementMethod(LinkMovementMethod.getInstance());
                // Setting a movement method makes the TextView focusable, and a focusable child in
                // a ListView row keeps the row from getting item clicks, so focus is switched off
                // again.
                viewHolder.infoView.setFocusable(false);
                viewHolder.infoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // LinkMovementMethod selects a link's span when the tap hits it and clears
                        // the selection otherwise. A start of -1 therefore means the tap missed
                        // every link.
                        if (((TextView) v).getSelectionStart() == -1) {
                            data.isShowAll = !data.isShowAll;
                            notifyDataSetChanged();
                        }
                    }
                });
                viewHolder.infoView.setText(ssb);
            }else{
                // Clears text left over from the row this recycled view showed before.
                viewHolder.infoView.setText("");
            }
            viewHolder.dateView.setText(data.msgt);


    }


}
