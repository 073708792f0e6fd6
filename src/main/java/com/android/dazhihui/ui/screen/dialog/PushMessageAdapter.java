/*
 * Feeds a list of PushMessage into list rows showing each message's time and content, and also
 * serves as the list's item-click listener. The first click on a row reports the message type and
 * id to PushManager, runs the message's own listener if it has one, and dismisses the top
 * activity's dialogs. Later clicks are ignored until resetClick is called.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PushMessageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * The caller's list is held as given, so later changes to it show once the adapter is
     * notified.
     */
    private List<PushMessage> dataList;

    /**
     * Only the time of day is shown, and Date takes message.time as epoch milliseconds.
     */
    private final DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private boolean click = false;

    public PushMessageAdapter(List<PushMessage> list) {
        dataList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list asks for no items from it.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public PushMessage getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Rows are recycled. View lookups happen only on inflation, and the holder is reused
        // afterwards through the view tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.contentView = (TextView) view.findViewById(R.id.content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PushMessage message = getItem(position);
        holder.contentView.setText(message.content);
        holder.timeView.setText(format.format(new Date(message.time)));
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        // One-shot: once a click has been handled, every further click returns here until
        // resetClick.
        if (click) {
            return;
        }
        PushMessage message = getItem(position);
        PushManager.getInstance().handleMessageClick(message.type, message.id);
        if (message.clickListener != null) {
            message.clickListener.onClick(view);
        }
        BaseActivity activity = PushManager.getInstance().getTopActivity();
        if (activity != null) {
            activity.dismissDialogs(true, true);
        }
        click = true;
    }

    public void resetClick() {
        click = false;
    }

    private class ViewHolder {
        TextView timeView;
        TextView contentView;
    }


}
