/*
 * Lists User objects as item_bird_fans rows and opens ChatActivity when a row is tapped. Rows are
 * recycled through a ViewHolder kept in the view tag, so child views are looked up once per
 * inflated row.
 */
package com.welnonia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.welnonia.activity.ChatActivity;
import com.welnonia.bean.User;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FansListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<User> list;
    private Context context;
    private LayoutInflater inflater;

    public FansListAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem relies on positions staying below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public User getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Inflation and view lookup happen only for a new row; a recycled row supplies its holder
        // through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_bird_fans, parent, false);
            // The image and text2 ids come from the exocr R class and text1 from the app R class;
            // findViewById returns null if the layout lacks one.
            holder.imageView = view.findViewById(exocr.R.id.image);
            holder.nameView = view.findViewById(R.id.text1);
            holder.extraTextView = view.findViewById(exocr.R.id.text2);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        setView(position, holder);
        return view;
    }

    private void setView(int position, ViewHolder holder) {
        User user = getItem(position);
        // The name view is filled with the user's id, and it is the only field bound per row.
        holder.nameView.setText(user.getId());
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        // The intent carries no extras, so the tapped position is used only by the click tracking
        // call.
        Intent intent = new Intent(context, ChatActivity.class);
        context.startActivity(intent);
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView extraTextView;
    }
}
