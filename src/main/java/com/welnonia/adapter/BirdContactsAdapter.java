/*
 * Binds a list of User objects to item_bird_msg rows, showing each user's name and signature, and
 * logs the id of a tapped user. Rows are recycled through a ViewHolder stored as the view tag, so
 * child views are looked up only once per inflated row.
 */
package com.welnonia.adapter;

import android.content.Context;
import android.util.Log;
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

public class BirdContactsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<User> list;
    private Context context;
    private LayoutInflater inflater;

    public BirdContactsAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty. The other methods index the list directly and depend on
        // being asked only for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public User getItem(int position) {
        // There is no bounds or null check here, so a position at or beyond getCount throws.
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
        // A new row is inflated and its child views cached only when no recycled row is offered.
        // Otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_bird_msg, parent, false);
            // The image and text2 ids come from the exocr R class and the rest from the app R
            // class. findViewById returns null for any id the layout does not contain.
            holder.avatarView = view.findViewById(exocr.R.id.image);
            holder.pointView = view.findViewById(R.id.point);
            holder.nameView = view.findViewById(R.id.text1);
            holder.signatureView = view.findViewById(exocr.R.id.text2);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        setView(position, holder);
        return view;
    }

    /**
     * Both texts are overwritten on every bind, so a recycled row never keeps the previous user's
     * name or signature.
     */
    private void setView(int position, ViewHolder holder) {
        User user = getItem(position);
        holder.nameView.setText(user.getUserName());
        holder.signatureView.setText(user.getSignature());
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        // The value logged under the username label is the user's id.
        Log.i("BirdList","onItemClick: username=" + list.get(position).getId());
    }

    private static class ViewHolder {
        ImageView avatarView;
        ImageView pointView;
        TextView nameView;
        TextView signatureView;
    }
}
