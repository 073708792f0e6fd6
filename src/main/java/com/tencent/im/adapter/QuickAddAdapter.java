/*
 * Lists SortModel contacts with an avatar, name, nick line and a check box that shows isSelected,
 * using a view holder stored in the row's tag. updateListView swaps in a new list and redraws.
 * Avatars are chosen in order: a stored bitmap, then the icon URL, then a URL built from the
 * account's header id, and the default image when there is no account.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.tencent.im.model.SortModel;

import java.util.List;

/**
 * quick add qun contact adapter
 */
public class QuickAddAdapter extends BaseAdapter {
  private List<SortModel> list = null;
  private Context mContext;
  private final static String tag = "QuickAddAdapter";
  /**
   * Reassigned on every getView call, so it refers only to the row being bound at that moment.
   */
  private ViewHolder viewHolder = null;

  public QuickAddAdapter(Context mContext, List<SortModel> list) {
    this.mContext = mContext;
    this.list = list;
  }

  public void updateListView(List<SortModel> list) {
    this.list = list;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // The list must be non-null here, even though getView checks for null.
    return this.list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View view, ViewGroup arg2) {
    SortModel mContent = null;
    // When the list is empty, mContent stays null and the row is returned without being filled.
    if (list != null && list.size() > 0) {
      mContent = list.get(position);
    }
    if (view == null) {
      viewHolder = new ViewHolder();
      view = LayoutInflater.from(mContext).inflate(
        R.layout.phone_contact_registered_huixin_item, null);
      viewHolder.head_iv = (CircleImageView) view.findViewById(R.id.head_iv);
      viewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
      viewHolder.name_tv1 = (TextView) view.findViewById(R.id.name_tv1);
      viewHolder.selelct_cb = (CheckBox) view.findViewById(R.id.select_cb);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    if (mContent != null) {
      if (!TextUtils.isEmpty(mContent.getAccount())) {
        String headerId = UserManager.getInstance().getHeaderId(mContent.getAccount());
        // Built even when a bitmap or an icon URL is chosen below; it is used only in the last
        // fallback.
        String headerUrl = String.format(NetworkConfig.headerUrlFormat, headerId);
        if (mContent.getHeadBmp() != null) {
          viewHolder.head_iv.setImageBitmap(mContent.getHeadBmp());
        } else if (!TextUtils.isEmpty(mContent.getIconUrl())) {
          ImageLoaderManager.getInstance().displayImage(
            mContent.getIconUrl(), viewHolder.head_iv, R.drawable.nim_avatar_default);
        } else {
          ImageLoaderManager.getInstance().displayImage(
            headerUrl, viewHolder.head_iv, R.drawable.nim_avatar_default);
        }
      } else {
        viewHolder.head_iv.setImageResource(R.drawable.nim_avatar_default);
      }
      // Name and nick labels are cleared or hidden when absent, so a recycled row does not keep
      // the previous contact's text.
      if (!TextUtils.isEmpty(mContent.getName())) {
        viewHolder.name_tv.setText(mContent.getName());
      } else {
        viewHolder.name_tv.setText("");
      }
      // The nick line shows only for contacts with an account; otherwise it is cleared and hidden.
      if (!TextUtils.isEmpty(mContent.getAccount())) {
        viewHolder.name_tv1.setText("慧信名称：" + mContent.getNick());
        viewHolder.name_tv1.setVisibility(View.VISIBLE);
      } else {
        viewHolder.name_tv1.setText("");
        viewHolder.name_tv1.setVisibility(View.GONE);
      }
      // Sets the check box from the model on every bind, so a recycled row does not keep another
      // contact's state; this adapter attaches no listener to it.
      viewHolder.selelct_cb.setChecked(list.get(position).isSelected());
    }
    return view;
  }

  final class ViewHolder {
    CircleImageView head_iv;
    TextView name_tv;
    TextView name_tv1;
    CheckBox selelct_cb;
  }
}
