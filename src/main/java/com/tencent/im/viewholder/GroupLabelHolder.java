/*
 * Shows a contact-list label row. inflate builds the im_contacts_abc_item2 layout and keeps its
 * nickname text view, and refresh then fills that view with the label's text; the adapter and
 * position arguments go unused.
 */
package com.tencent.im.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.model.LabelItem;

public class GroupLabelHolder extends AbsContactViewHolder<LabelItem> {

    private TextView name;

    @Override
    public void refresh(IMContactDataAdapter adapter, int position, LabelItem item) {
        name.setText(item.getText());
    }

    @Override
    public View inflate(LayoutInflater inflater, LabelItem item) {
        View view = inflater.inflate(R.layout.im_contacts_abc_item2, null);
        name = (TextView) view.findViewById(R.id.tv_nickname);
        return view;
    }
}
