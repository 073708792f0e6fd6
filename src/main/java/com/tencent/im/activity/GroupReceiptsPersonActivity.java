/*
 * Lets the logged-in user set an amount for each other member of a group and returns the chosen
 * members and their total to the caller. init reads the group id, sets up the list and loads the
 * members through TIMGroupManagerExt. Each row's EditText feeds its ViewHolder's TextWatcher,
 * which writes the amount into mList and rebuilds mSelectedList, selectedSum, the total line and
 * the header's confirm text. Header tag 3 puts the selection and the sum into the result intent
 * and finishes, while tag 0 finishes without setting a result.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.tencent.im.bean.GroupReceiptsBean;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupReceiptsPersonActivity extends BaseActivity implements HuiXinHeader.OnChildClickedListener, HuiXinHeader.TitleCreator {
    private String TAG = GroupReceiptsPersonActivity.class.getSimpleName();
    private HuiXinHeader mHuiXinHeader;

    private RecyclerView recyclerView;//成员列表

    private MyAdapter mAdapter;// 适配器
    /**
     * mList holds every member except the logged-in user, while mSelectedList is rebuilt on each
     * edit and holds only members with a nonzero amount.
     */
    private ArrayList<GroupReceiptsBean> mList;//群成员列表
    private ArrayList<GroupReceiptsBean> mSelectedList;//选择的群成员列表

    private String groupId;//群ID
    /**
     * Mirrors the last total computed in onTextChanged; it is returned to the caller as a string.
     */
    private float selectedSum;//选择的群成员总钱数

    private TextView tvSum;//总计
    private TextView tvClear;//清空

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_receipts_person);

        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.header);
        mHuiXinHeader.create(this, this);

        groupId = getIntent().getStringExtra("groupId");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvSum = (TextView) findViewById(R.id.tv_sum);
        tvClear = (TextView) findViewById(R.id.tv_clear);

        initData();

        initListener();
    }

    private void initListener() {
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroes the model first. Rebinding then empties each shown field, and that
                // setText runs the watcher again, which recomputes the total and the selection
                // from the zeroed list.
                for (GroupReceiptsBean bean : mList) {
                    bean.setPayCount(0);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        mList = new ArrayList<>();
        mSelectedList = new ArrayList<>();

        //加载列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new MyAdapter();
        recyclerView.setAdapter(mAdapter);

        getGroupData();
    }

    private void getGroupData() {
        // Members load asynchronously. On error the failure is only logged and the list stays
        // empty.
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "群成员获取失败：" + code + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> result) {
                for (TIMGroupMemberInfo info : result) {
                    GroupReceiptsBean bean = new GroupReceiptsBean();
                    // The logged-in user is skipped, so only other members can be billed.
                    if (UserManager.getInstance().getUserName().equals(info.getUser())) {
                        continue;
                    }
                    bean.setAccid(info.getUser());
                    mList.add(bean);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects mTitleOb) {
        // The style value is passed through; setting mListener to this sends header clicks to
        // OnChildClick.
        mTitleOb.style = 16424;
        mTitleOb.mListener = this;
        mTitleOb.mTitle = getResources().getString(R.string.group_receipts_various);
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);

        mHuiXinHeader.changeLookFace(colorScheme);
    }


    @Override
    public boolean OnChildClick(View view) {
        int tag = (Integer) view.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
            case 3:
                Intent intent = new Intent();
                // The sum is sent as text, for example "12.5", together with the beans that
                // currently have nonzero amounts.
                intent.putExtra("selectedList", mSelectedList);
                intent.putExtra("selectedSum", "" + selectedSum);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
        return false;
    }

    @Override
    public void getTitle(HuiXinHeader view) {

    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_recepts_peron, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            GroupReceiptsBean bean = mList.get(position);

            holder.tvName.setText(UserInfo.getInstance().getProfile(bean.getAccid()).getNickName());

            ImageLoaderManager.getInstance().displayImage(CommonUtils.getAvatar(bean.getAccid()),
                    holder.ivAvatar, R.drawable.nim_avatar_default);

            // A zero amount shows an empty field with a hint, and any other amount is printed with
            // String.valueOf. The setText here also fires this holder's watcher, which writes the
            // same amount back and recomputes the totals.
            if (mList.get(position).getPayCount() == 0) {
                // 清除旧输入，避免清空或复用后仍显示之前的金额
                holder.etMoney.setText("");
                holder.etMoney.setHint("0.00");
            } else {
                holder.etMoney.setText(String.valueOf(mList.get(position).getPayCount()));
            }

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

            private CircleImageView ivAvatar;   //头像
            private TextView tvName;    //昵称
            private EditText etMoney;   //金额输入框

            public ViewHolder(View itemView) {
                super(itemView);

                ivAvatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                etMoney = (EditText) itemView.findViewById(R.id.et_money);

                itemView.findViewById(R.id.tv_money_des).setVisibility(View.VISIBLE);
                etMoney.setVisibility(View.VISIBLE);
                // One watcher is added per holder when it is created. Because holders are reused,
                // it looks up its item through getAdapterPosition on every change.
                etMoney.addTextChangedListener(this);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text counts as 0, and text that fails to parse, such as ".", also becomes
                // 0, so that row drops out of the selection.
                if (TextUtils.isEmpty(s)) {
                    s = "0";
                }

                float nokeyWord;
                try {
                    nokeyWord = Float.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    nokeyWord = 0;
                }
                mList.get(getAdapterPosition()).setPayCount(nokeyWord);

                // Every edit recomputes over the whole list. Example: A 10, B 0, C 2.5 give total
                // 12.5, mSelectedList [A, C], and a header reading "确认(12.5)".
                double total = 0;
                mSelectedList.clear();
                for (GroupReceiptsBean bean : mList) {
                    if (bean.getPayCount() != 0) {
                        // Each amount is converted through its string form before it is added.
                        total += Double.parseDouble(String.valueOf(bean.getPayCount()));
                        mSelectedList.add(bean);
                    }
                }
                // The total is narrowed to float for the display text, the header and selectedSum.
                float sum = (float) total;

                tvSum.setText(getString(R.string.group_receipts_sum, "" + sum));

                selectedSum = sum;
                mHuiXinHeader.setRightText("确认(" + sum + ")");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }
}
