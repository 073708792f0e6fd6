/*
 * Displays a label group header in the contact list. inflate builds the im_contacts_abc_item_im
 * layout and holds its nickname text view, and refresh writes the label text into it, ignoring
 * adapter and position.
 */
package com.tencent.im.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.model.LabelItem;

/**
 * Label 组
 */
public class IMLabelHolder extends AbsContactViewHolder<LabelItem> {

    private TextView name;

    @Override
    public View inflate(LayoutInflater inflater, LabelItem item) {
        View view = inflater.inflate(R.layout.im_contacts_abc_item_im, null);
        name = (TextView) view.findViewById(R.id.tv_nickname);
        return view;
    }

    @Override
    public void refresh(IMContactDataAdapter adapter, int position, LabelItem item) {
        name.setText(item.getText());
    }
}
