/*
 * Multi-select list of users: each item_bird_fans_send_group row shows the user's id and a
 * checkbox image that reflects isChoose. A tap flips that flag on the User object and redraws the
 * list. Because the choice is stored on the shared User objects, a caller holding the same list
 * can read the selections afterwards.
 */
package com.welnonia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.welnonia.bean.User;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FansListSendGroupAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<User> list;
    private Context context;
    private LayoutInflater inflater;

    public FansListSendGroupAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and onItemClick index the list without checks.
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
        // New rows get a holder filled from the layout, and recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_bird_fans_send_group, parent, false);
            holder.headView = view.findViewById(R.id.head);
            // The choose id comes from the com.ralviro.sdk R class and is assumed to resolve inside
            // item_bird_fans_send_group.
            holder.chooseView = view.findViewById(com.ralviro.sdk.R.id.choose);
            holder.nameView = view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        setView(position, holder);
        return view;
    }

    /**
     * Both branches set a drawable, so a recycled row cannot keep the previous user's checkbox
     * state.
     */
    private void setView(int position, ViewHolder holder) {
        User user = getItem(position);
        holder.nameView.setText(user.getId());
        if (user.isChoose()) {
            holder.chooseView.setImageResource(R.drawable.checkbox_ok);
        } else {
            holder.chooseView.setImageResource(R.drawable.checkbox_empty);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        // list_temp is the same list object, so the toggle changes the caller's User in place.
        List<User> list_temp = list;
        list_temp.get(position).setChoose(!list_temp.get(position).isChoose());
        // Re-running getView redraws the checkbox to match the flag that was just flipped.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView headView;
        ImageView chooseView;
        TextView nameView;
    }
}
