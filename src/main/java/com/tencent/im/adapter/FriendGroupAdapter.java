/*
 * Shows friend groups as rows that can be ticked, with the last row of the list acting as a
 * "create group" entry. Tapping an ordinary row flips its bean's select flag and redraws. Tapping
 * the last row opens a dialog whose confirmed name is sent to TIMFriendshipManager. On success, a
 * new bean is added just before that last row.
 */
package com.tencent.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;
import com.tencent.im.model.FriendGroupBean;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendGroupAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Never reassigned, so setListData and the create callback both change this one list, which
     * getData also returns.
     */
    private List<FriendGroupBean> datas = new ArrayList<>();
    /**
     * Only points at the holder of the row currently being bound in getView.
     */
    private ViewHolder holder;
    /**
     * Holds the name most recently confirmed in the dialog.
     */
    private String editName;

    public FriendGroupAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A recycled row keeps its holder in the view tag, so the views are looked up only when
        // the row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.friend_group_list_item, null);
            holder.mTvGroupName = convertView.findViewById(R.id.tv_group_name);
            holder.mIvSelect = convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for every row, so the trailing entry also shows the name taken from its own bean.
        holder.mTvGroupName.setText(datas.get(position).getName());
        // The last item is the "create new group" entry
        if (datas != null && position == datas.size() - 1) {
            holder.mIvSelect.setVisibility(View.GONE);
            // The click listener is set again on every bind, so a recycled view never keeps the
            // position it had before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Functions.statisticsUserAction("", 21101);
                    showNewFriendGroupDialog();
                }
            });

        } else {
            holder.mIvSelect.setVisibility(View.VISIBLE);
            boolean isFlag = datas.get(position).isSelect();
            holder.mIvSelect.setSelected(isFlag);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the bean changes here; notifyDataSetChanged makes getView run again,
                    // and that redraws the icon from isSelect.
                    datas.get(position).setSelect(!datas.get(position).isSelect());
                    FriendGroupAdapter.this.notifyDataSetChanged();
                }
            });

        }
        return convertView;
    }

    private void showNewFriendGroupDialog() {
        BaseDialog dialog = new BaseDialog();
        final EditText et = new EditText(mContext);
        et.setHint("1-16个字符");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Functions.dip2px(mContext, 14), Functions.dip2px(mContext, 8), Functions.dip2px(mContext, 14), 0);
        et.setLayoutParams(layoutParams);
        et.setPadding(Functions.dip2px(mContext, 9), Functions.dip2px(mContext, 5), Functions.dip2px(mContext, 9),
                Functions.dip2px(mContext, 5));
        et.setTextSize(14);
        // Caps typed input at 16 characters; the text is trimmed on confirm, so blank input
        // creates nothing.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        et.setBackground(mContext.getResources().getDrawable(R.drawable.edit_gray_border_bg));
        dialog.setTitle("新建分组");
        dialog.setContentView(et);
        dialog.setConfirm("确认", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                Functions.statisticsUserAction("", 21102);
                editName = et.getText().toString().trim();
                // The field can be overwritten by a later dialog before the callback returns, so
                // this final copy keeps the name that was sent.
                final String confirmedName = editName;
                if (!TextUtils.isEmpty(editName)) {
                    List<String> strings = new ArrayList<>();
                    strings.add(editName);
                    TIMFriendshipManager.getInstance().createFriendGroup(strings, null, new TIMValueCallBack<List<TIMFriendResult>>() {
                        @Override
                        public void onError(int code, String desc) {

                        }

                        @Override
                        public void onSuccess(List<TIMFriendResult> timFriendResults) {
                            FriendGroupBean bean = new FriendGroupBean();
                            bean.setName(confirmedName);
                            // Inserting at size() - 1 keeps the create entry last, e.g. with three
                            // items the new group goes to index 2.
                            FriendGroupAdapter.this.datas.add(FriendGroupAdapter.this.datas.size() - 1, bean);
                            FriendGroupAdapter.this.notifyDataSetChanged();
                            // Asks the shared FriendshipInfo instance to update its friend groups
                            // after the new group is added here.
                            FriendshipInfo.getInstance().updateFriendGroup();

                        }
                    });
                }
            }
        });

        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                Functions.statisticsUserAction("", 21103);
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        // The constructor's context must be an Activity, or this cast throws ClassCastException.
        dialog.show((Activity) mContext);
    }

    /**
     * Copies the entries into the internal list. The caller should put the create entry last,
     * because getView treats the final row that way.
     */
    public void setListData(List<FriendGroupBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers can read the select flags the user has toggled.
     */
    public List<FriendGroupBean> getData() {
        return datas;
    }

    class ViewHolder {
        public TextView mTvGroupName;
        public ImageView mIvSelect;
    }

}
