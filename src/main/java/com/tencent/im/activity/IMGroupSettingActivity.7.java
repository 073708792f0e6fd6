package com.tencent.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.welnonia.widget.FlowLayout;
import com.welnonia.widget.TagAdapter;
import com.welnonia.widget.TagFlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.bean.GroupMemberGradeBean;
import com.tencent.im.bean.GroupMemberInfo;
import com.tencent.im.bean.GroupProductData;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.model.CertInfoVo;
import com.tencent.im.model.NoticeAttach;
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.util.MD5;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.PropCardView;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMGroupSettingActivity extends AdvertBaseActivity implements HuiXinHeader.TitleCreator, Observer {
    private CertInfoVo certInfoVo;
    private String groupId;
    private List<TIMGroupDetailInfoResult> groupInfoList;
    private GroupSetManager groupSetManager;
    private LayoutInflater inflate;
    private boolean isCertGroup;
    private boolean isGuqun;
    private NoticeAttach lastData;
    private List<TIMGroupMemberInfo> memberInfoList;
    private TIMUserProfile ownerProfile;
    private ArrayList<String> robotIdList;
    private TIMGroupSelfInfo selfInfo;
    private View view2;
    private View view3;
    private List<GroupMemberInfo> membersList = new ArrayList<>();
    private int memberType = 0;
    private int bindType = 0;
    private int maxSize = 1;
    private String[] strBindType = {"无", "自选股", "主题板块", "其他股票、指数", "其他品种", "基金"};
    private String groupName = "";
    private String groupAccId = "";
    private TIMGroupDetailInfo groupDetailInfo = null;
    private GroupProductData productData;
    private int allowShowUser;
    private List<GroupBindTypeBean> stockList;

    /**
     * Builds each settings row by matching its title against the setting string resources.
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * Row titles in display order. Each entry must equal one of the chat_setting_* strings
         * checked in getView, and position indexes into it directly.
         */
        public String[] listname;

        /**
         * Builds one settings row. Every branch below is selected by comparing listname[position]
         * with a string resource, so row titles and their resources must stay identical, or the
         * row falls through and keeps the looks of whatever row last used the recycled view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // A fresh row is inflated only when there is no recycled view. Otherwise the holder
            // stored in the tag is reused, so every branch must set every view it depends on.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = inflate.inflate(R.layout.im_group_set_item, null);
                viewholder.item_rl = (LinearLayout) convertView.findViewById(R.id.item_rl);
                viewholder.head_portrait_iv = (CircleImageView) convertView.findViewById(R.id.head_portrait_iv);
                // Shape 1 is applied once at inflation. Recycled views keep it because no branch
                // changes it.
                viewholder.head_portrait_iv.setShape(1);
                viewholder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewholder.info_rl = (RelativeLayout) convertView.findViewById(R.id.info_rl);
                viewholder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                viewholder.groupid_tv = (TextView) convertView.findViewById(R.id.groupid_tv);
                viewholder.dividerLine = (View) convertView.findViewById(R.id.dividerLine);
                viewholder.introduce_rl = (LinearLayout) convertView.findViewById(R.id.introduce_rl);
                viewholder.introduce_tv = (TextView) convertView.findViewById(R.id.introduce_tv);
                viewholder.intro_arrow_iv = (ImageView) convertView.findViewById(R.id.intro_arrow_iv);
                viewholder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
                viewholder.code_iv = (ImageView) convertView.findViewById(R.id.code_iv);
                viewholder.group_owner_iv = (CircleImageView) convertView.findViewById(R.id.group_owner_iv);
                viewholder.group_icon_iv = (CircleImageView) convertView.findViewById(R.id.group_icon_iv);
                viewholder.group_icon_iv.setShape(1);
                viewholder.arrow_iv = (ImageView) convertView.findViewById(R.id.arrow_iv);
                viewholder.switchButton = (CheckBox) convertView.findViewById(R.id.setting_item_toggle);
                viewholder.head_ll = (LinearLayout) convertView.findViewById(R.id.head_ll);
                viewholder.member_gv = (NoScrollGridView) convertView.findViewById(R.id.member_gv);
                viewholder.member_more = (RelativeLayout) convertView.findViewById(R.id.member_more);
                viewholder.member_loading = (RelativeLayout) convertView.findViewById(R.id.member_loading);
                viewholder.propCardLayout = (View) convertView.findViewById(R.id.prop_card_layout);
                viewholder.propCardView = (PropCardView) convertView.findViewById(R.id.prop_card_view);
                viewholder.stock_layout = (RelativeLayout) convertView.findViewById(R.id.stock_layout);
                viewholder.addStock = (ImageView) convertView.findViewById(R.id.add_stock);
                viewholder.mTflStock = (TagFlowLayout) convertView.findViewById(R.id.tfl_stock);
                viewholder.stockType = (TextView) convertView.findViewById(R.id.stock_type);
                viewholder.robot_empty_layout = (LinearLayout) convertView.findViewById(R.id.robot_empty_layout);
                viewholder.robot_more = (RelativeLayout) convertView.findViewById(R.id.robot_more);
                viewholder.product_icon_iv = (CircleImageView) convertView.findViewById(R.id.product_icon_iv);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // The first SDK detail result wins. When the list is null or empty, the fallback is
            // groupDetailInfo, which can also be null, so every later use checks groupInfo for
            // null.
            TIMGroupDetailInfo groupInfo = null;
            if (groupInfoList != null && groupInfoList.size() > 0) {
                groupInfo = groupInfoList.get(0);
            } else {
                groupInfo = groupDetailInfo;
            }

            // These views are reset before the branch switch because a recycled row may come from
            // a branch that made them visible. Only the branches that need them turn them back on.
            viewholder.stock_layout.setVisibility(View.GONE);
            // Text colour is reset here because the "empty chat records" and "delete and quit"
            // rows paint name_tv red, and a recycled view would otherwise keep that colour.
            viewholder.name_tv.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.black));

            viewholder.item_rl.setVisibility(View.VISIBLE);
            viewholder.code_iv.setVisibility(View.GONE);
            viewholder.introduce_rl.setVisibility(View.GONE);
            viewholder.dividerLine.setVisibility(View.GONE);
            viewholder.robot_empty_layout.setVisibility(View.GONE);
            viewholder.group_icon_iv.setVisibility(View.GONE);
            viewholder.product_icon_iv.setVisibility(View.GONE);
            if (listname[position].equals(getString(R.string.chat_setting_group_head))) {
                viewholder.head_portrait_iv.setVisibility(View.VISIBLE);
                viewholder.title_tv.setVisibility(View.VISIBLE);
                viewholder.groupid_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                // Member types 0 and 200 get a read-only header. Any other value shows the arrow
                // and opens the name editor.
                if(memberType != 0 && memberType != 200){
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    // A final copy is needed for the anonymous listener. It captures the info as
                    // it was when the row was bound, not when it is clicked.
                    final TIMGroupDetailInfo finalGroupInfo = groupInfo;
                    viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 20597);
                            Intent intent = new Intent(IMGroupSettingActivity.this, ModifyNameActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("GroupId", groupId);
                            // ModifyType 0 edits the group name. The group card row below sends 1
                            // for the member's own name card.
                            bundle.putInt("ModifyType", 0);
                            if (finalGroupInfo != null && !TextUtils.isEmpty(finalGroupInfo.getGroupName())) {
                                bundle.putString("OriginalName", finalGroupInfo.getGroupName());
                            } else {
                                // An empty string rather than a missing key, so the editor always
                                // receives OriginalName.
                                bundle.putString("OriginalName", "");
                            }
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    });
                }else {
                    viewholder.arrow_iv.setVisibility(View.GONE);
                }
                // The avatar address is GROUP_AVATAR_URL plus the MD5 of groupId plus "/100". The
                // same form is used for the group icon row.
                viewholder.head_portrait_iv.doLoadImage(NetworkConfig.GROUP_AVATAR_URL + MD5.getStringMD5(groupId) + "/100", R.drawable.nim_avatar_default);
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                    viewholder.title_tv.setText(groupInfo.getGroupName());
                } else {
                    // When the SDK info has no name, the groupName field is used; it starts as "".
                    viewholder.title_tv.setText(groupName);
                }

                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupId())) {
                    viewholder.groupid_tv.setText(groupInfo.getGroupId());
                } else {
                    // groupAccId is the fallback ID text when no SDK info is present; it defaults
                    // to "".
                    viewholder.groupid_tv.setText(groupAccId);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_icon))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.group_icon_iv.setVisibility(View.VISIBLE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.group_icon_iv.doLoadImage(NetworkConfig.GROUP_AVATAR_URL + MD5.getStringMD5(groupId) + "/100", R.drawable.nim_avatar_default);
                if(memberType != 0 && memberType != 200) {
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 21105);
                            // Pop window type 3 is used for the icon. The report, clear-records
                            // and quit rows use 0, 1 and 2.
                            showPopWindow(3);
                        }
                    });
                }else {
                    // INVISIBLE rather than GONE keeps the arrow's space, so the text stays
                    // aligned with editable rows.
                    viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                    // The listener is cleared because a recycled view may carry one from an
                    // editable row.
                    viewholder.item_rl.setOnClickListener(null);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_relate_stock))) {


                // Only bind types 2, 3 and 5 set a label. Any other value leaves whatever text the
                // recycled view last had.
                if (bindType == 2) {
                    viewholder.stockType.setText("添加相关主题");
                } else if (bindType == 3) {
                    viewholder.stockType.setText("添加关联股票");
                } else if (bindType == 5) {
                    viewholder.stockType.setText("添加关联基金");
                }

                // This row hides the normal item layout entirely and shows only stock_layout.
                // stock_layout is reset to GONE for every other row above.
                viewholder.item_rl.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.stock_layout.setVisibility(View.VISIBLE);
                viewholder.addStock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(IMGroupSettingActivity.this, GroupSearchStockActivity.class);
                        // searchType is bindType shifted down by two. For example, bindType 3
                        // sends 1 and bindType 5 sends 3. The tag click below always sends 1.
                        intent.putExtra("searchType", bindType - 2);


                        // Request code 4 marks a stock search result in onActivityResult.
                        startActivityForResult(intent, 4);

                    }
                });


                // A new TagAdapter is built on every bind over the shared stockList. Removals made
                // through it change the activity's list directly.
                viewholder.mTflStockAdapter = new TagAdapter<GroupBindTypeBean>(stockList) {

                    @Override
                    public View getView(FlowLayout parent, final int position, GroupBindTypeBean t) {

                        // The last entry of stockList is treated as the "add" placeholder, not a
                        // real stock. Every other position is a bound stock tag.
                        if (position == stockList.size() - 1) {
                            View addView = (View) LayoutInflater.from(IMGroupSettingActivity.this).inflate(R.layout.yixin_add_stock_item_layout, viewholder.mTflStock, false);
                            // At position 0 the placeholder is the only entry, so the list is
                            // empty: the inline tag is hidden and the separate addStock button is
                            // shown. At position maxSize or beyond, the limit is reached and both
                            // add controls are hidden. For example, with maxSize 1 and one stock,
                            // the placeholder sits at 1 and is hidden.
                            if (position == 0 || position >= maxSize) {

                                addView.setVisibility(View.GONE);
                                if (position == 0) {
                                    viewholder.addStock.setVisibility(View.VISIBLE);
                                } else {
                                    viewholder.addStock.setVisibility(View.GONE);
                                }
                            } else {
                                viewholder.addStock.setVisibility(View.GONE);
                                // In a guqun group the inline add tag stays hidden even under the
                                // limit.
                                if (isGuqun) {
                                    addView.setVisibility(View.GONE);
                                }
                            }
                            return addView;
                        } else {
                            View hotView = (View) LayoutInflater.from(IMGroupSettingActivity.this).inflate(R.layout.tag_flow_have_icon_item, viewholder.mTflStock, false);
                            TextView mTvStock = hotView.findViewById(R.id.tfl_tv);
                            // The name and code are joined with no separator, so "ABC" with
                            // "600000" shows as "ABC600000".
                            mTvStock.setText(t.getName() + t.getCode());

                            ImageView del = hotView.findViewById(R.id.tfl_del);
                            // The delete icon is hidden, so this listener runs only if something
                            // later makes it visible.
                            del.setVisibility(View.GONE);

                            del.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // Removal uses the position captured when the tag was bound.
                                    // It is only correct while the adapter has not rebuilt since
                                    // then.
                                    stockList.remove(position);
                                    int size = stockList.size(); // 除了加号之外的所有股票代码

                                    List<GroupBindTypeBean> mList = new ArrayList<>();
                                    // The trailing placeholder is excluded from what is sent. For
                                    // example, three stocks plus the placeholder is 4 entries;
                                    // after one removal size is 3 and mList takes the first 2,
                                    // which are the real stocks.
                                    mList.addAll(stockList.subList(0, size - 1));

                                    JSONArray array = new JSONArray();
                                    JSONObject object = new JSONObject();
                                    List<String> mStockCode = new ArrayList<>();

                                    try {
                                        for (int i = 0; i < mList.size(); i++) {

                                            JSONObject mObject = new JSONObject();
                                            mObject.put("name", mList.get(i).getName());
                                            mObject.put("code", mList.get(i).getCode());
                                            array.put(mObject);

                                            mStockCode.add(mList.get(i).getCode());
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The key "Stock" holds a JSON array of {name, code}. The
                                    // codes are also passed as an array, and 7 is the modify type
                                    // used by modifyGroupCustomInfo.
                                    modifyGroupCustomInfo("Stock", array.toString(), 7, mStockCode.toArray(new String[mStockCode.size()]));

                                    // The flow layout is refreshed after the list changes, so the
                                    // tags shift left and the placeholder moves to the new last
                                    // slot.
                                    if (parent instanceof TagFlowLayout) {
                                        ((TagFlowLayout) parent).getAdapter().notifyDataChanged();
                                    }


                                }
                            });


                            return hotView;
                        }

                    }
                };
                viewholder.mTflStock.setAdapter(viewholder.mTflStockAdapter);

                viewholder.mTflStock.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {

                        // Only a tap on the trailing placeholder opens the search. Taps on stock
                        // tags are consumed with no action because true is returned.
                        if (position == stockList.size() - 1) {
                            Intent intent = new Intent();
                            intent.setClass(IMGroupSettingActivity.this, GroupSearchStockActivity.class);
                            intent.putExtra("searchType", 1);


                            startActivityForResult(intent, 4);

                        }
                        return true;

                    }
                });


            } else if (listname[position].equals(getString(R.string.chat_setting_group_name))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                    viewholder.info_tv.setText(groupInfo.getGroupName());
                } else {
                    viewholder.info_tv.setText(groupName);
                }
                if(memberType != 0 && memberType != 200) {
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    final TIMGroupDetailInfo finalGroupInfo1 = groupInfo;
                    viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 20597);
                            Intent intent = new Intent(IMGroupSettingActivity.this, ModifyNameActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("GroupId", groupId);
                            bundle.putInt("ModifyType", 0);
                            if (finalGroupInfo1 != null && !TextUtils.isEmpty(finalGroupInfo1.getGroupName())) {
                                bundle.putString("OriginalName", finalGroupInfo1.getGroupName());
                            } else {
                                bundle.putString("OriginalName", "");
                            }
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    });
                }else {
                    viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                    viewholder.item_rl.setOnClickListener(null);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_id))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupId())) {
                    viewholder.info_tv.setText(groupInfo.getGroupId());
                } else {
                    viewholder.info_tv.setText(groupAccId);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_relate_type))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);

                // For bind type 4 the first bound entry's name replaces the generic label.
                if (bindType == 4 && stockList != null && stockList.size() > 0) {
                    viewholder.info_tv.setText(stockList.get(0).getName());
                } else {
                    // strBindType is indexed by bindType, so bindType must stay within 0..5 or
                    // this throws.
                    viewholder.info_tv.setText(strBindType[bindType]);

                }

                if(memberType != 0 && memberType != 200) {
                    // The binding category can only be chosen while nothing is bound (bindType 0).
                    // After that the row is shown but not clickable.
                    if (bindType == 0) {
                        viewholder.arrow_iv.setVisibility(View.VISIBLE);
                        viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Functions.statisticsUserAction("", 20598);
                                Intent intent = new Intent();
                                intent.setClass(IMGroupSettingActivity.this, GroupRelatedCategoryActivity.class);
                                Bundle bundle = new Bundle();
                                // Request code 3 returns the chosen category.
                                bundle.putInt("bind_type", bindType);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 3);
                            }
                        });
                    }else {
                        viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                        viewholder.item_rl.setOnClickListener(null);
                    }
                }else {
                    viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_publish_info))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);


                // The title names the first bound item when one exists, for example "发布X信息".
                if (stockList != null && stockList.size() > 0) {
                    viewholder.name_tv.setText("发布" + stockList.get(0).getName() + "信息");
                } else {
                    viewholder.name_tv.setText(listname[position]);
                }

                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                viewholder.info_tv.setText("点击设置");
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Functions.statisticsUserAction("", 20740);
                        // Without a bound item, or when no link is configured for its type, the
                        // click does nothing.
                        if (stockList != null && stockList.size() > 0) {
                            String url = IMMessageManager.getInstance().getGroupTypeLink(stockList.get(0));
                            if (!TextUtils.isEmpty(url)) {
                                // groupId is URL-encoded. The token is appended as-is, after the
                                // query starts with "?".
                                LinkageJumpUtil.gotoPageAdv(url + "?groupId=" + StringUtils.encodeUrlParameter(groupId) + "&token=" + TokenManager.getInstance().getToken(), IMGroupSettingActivity.this, "", null);
                            }
                        }

                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_group_brief_introduction))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);

                // The divider shows for every member type except 0.
                if (memberType != 0) {
                    viewholder.dividerLine.setVisibility(View.VISIBLE);
                }

                if(memberType != 0 && memberType != 200) {
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    viewholder.info_tv.setVisibility(View.VISIBLE);
                    viewholder.info_tv.setText("点击设置");
                }else {
                    viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                    viewholder.info_tv.setVisibility(View.VISIBLE);
                    viewholder.info_tv.setText("未设置");
                }

                // The holder is captured so that the current introduction text is read at click
                // time and handed to the editor.
                final ViewHolder v = viewholder;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Functions.statisticsUserAction("", 20599);
                        Intent intent = new Intent(IMGroupSettingActivity.this, GroupIntroductionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        bundle.putSerializable("MemberType", memberType);
                        bundle.putString("Introduce", v.introduce_tv.getText().toString());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                };
                // With an introduction present, all three views open the editor, because
                // introduce_rl can cover item_rl's tap area.
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupIntroduction())) {
                    viewholder.info_tv.setVisibility(View.GONE);
                    viewholder.arrow_iv.setVisibility(View.GONE);
                    viewholder.introduce_rl.setVisibility(View.VISIBLE);
                    viewholder.introduce_tv.setText(groupInfo.getGroupIntroduction());
                    viewholder.introduce_tv.setOnClickListener(listener);
                    viewholder.item_rl.setOnClickListener(listener);
                    viewholder.introduce_rl.setOnClickListener(listener);
                } else {
                    // The introduction text is cleared so a recycled row does not pass stale text
                    // to the editor.
                    viewholder.introduce_tv.setText("");
                    viewholder.introduce_rl.setVisibility(View.GONE);
                    viewholder.item_rl.setOnClickListener(listener);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_notice))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                if (memberType != 0) {
                    viewholder.dividerLine.setVisibility(View.VISIBLE);
                }
                // The notice preview appears only with non-empty text. Otherwise introduce_rl
                // keeps the GONE set in the reset above.
                if (lastData != null && !TextUtils.isEmpty(lastData.getText())) {
                    viewholder.introduce_rl.setVisibility(View.VISIBLE);
                    viewholder.introduce_tv.setText(lastData.getText());
                }
                // Only member type 400 can open the notice editor. The arrow shows only when there
                // is no notice yet, since the preview stands in for it.
                if (memberType == 400) {
                    if (lastData == null || TextUtils.isEmpty(lastData.getText())) {
                        viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    }
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The group info is looked up again at click time and, unlike the bind
                            // step, does not fall back to groupDetailInfo, so null can be passed
                            // on.
                            TIMGroupDetailInfo groupInfo = null;
                            if (groupInfoList != null && groupInfoList.size() > 0) {
                                groupInfo = groupInfoList.get(0);
                            }

                            GroupNoticeActivity.startForResult(IMGroupSettingActivity.this, groupId, memberType, groupInfo, lastData, 0);
                        }
                    };
                    viewholder.item_rl.setOnClickListener(listener);
                    viewholder.introduce_rl.setOnClickListener(listener);
                } else {
                    viewholder.intro_arrow_iv.setVisibility(View.GONE);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_card))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                // An empty or missing name card shows the "click to set" prompt instead.
                if (selfInfo != null && !TextUtils.isEmpty(selfInfo.getNameCard())) {
                    viewholder.info_tv.setText(selfInfo.getNameCard());
                } else {
                    viewholder.info_tv.setText("点击设置");
                }
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 20600);
                        Intent intent = new Intent(IMGroupSettingActivity.this, ModifyNameActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        // Without selfInfo the editor gets no User or OriginalName keys, only
                        // GroupId and ModifyType 1.
                        if (selfInfo != null) {
                            bundle.putString("User", selfInfo.getUser());
                            bundle.putString("OriginalName", selfInfo.getNameCard());
                        }
                        bundle.putInt("ModifyType", 1);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_group_owner))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.group_owner_iv.setVisibility(View.VISIBLE);
                // The owner avatar loads only once the profile is known. Until then the recycled
                // image stays.
                if (ownerProfile != null) {
                    ImageLoaderManager.getInstance().displayImage(ownerProfile.getFaceUrl(), viewholder.group_owner_iv, R.drawable.nim_avatar_default);
                }

                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap before the owner profile arrives does nothing.
                        if(ownerProfile != null){
                            HuixinPersonalHomePageActivity.startActivity(IMGroupSettingActivity.this,ownerProfile.getIdentifier(),2,groupName);
                        }
                    }
                });

            } else if (listname[position].equals(getString(R.string.chat_setting_group_member))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                // The member row hides item_rl and shows only the head_ll grid.
                viewholder.item_rl.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.VISIBLE);
                // An empty or null member list is treated as still loading: the spinner shows and
                // the grid is cleared with a count of 0.
                if (memberInfoList != null && memberInfoList.size() > 0) {
                    viewholder.member_gv.setVisibility(View.VISIBLE);
                    viewholder.member_more.setVisibility(View.VISIBLE);
                    viewholder.member_loading.setVisibility(View.GONE);
                    addMemberViews(viewholder.member_gv, memberInfoList.size());

                    viewholder.member_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Member types 0 and 200 are blocked from the member list when
                            // allowShowUser is 2, with a toast instead of navigation.
                            if((memberType == 0 || memberType == 200) && allowShowUser == 2){
                                ToastMaker.showToast(IMGroupSettingActivity.this,"群主设置了本群不能互加好友");
                                return;
                            }
                            Functions.statisticsUserAction("", 20602);
                            Intent intent = new Intent(IMGroupSettingActivity.this, ChooseNewOwnerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("GroupId", groupId);
                            bundle.putInt("source", 2);
                            bundle.putInt("Type", 1);
                            bundle.putBoolean("isCertGroup", isCertGroup);
                            // At most 500 members go into the bundle, to keep the Intent small,
                            // while member_size still carries the full count. For example, 800
                            // members sends the first 500 with member_size 800.
                            if(membersList != null && membersList.size() > 500){
                                bundle.putInt("member_size", membersList.size());
                                List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
                                list.addAll(membersList.subList(0,500));
                                bundle.putSerializable("members", (Serializable) list);
                            } else {
                                // member_size is omitted for an empty list. The list itself,
                                // possibly empty, is always sent.
                                if (membersList != null && membersList.size() > 0) {
                                    bundle.putInt("member_size", membersList.size());
                                }
                                bundle.putSerializable("members", (Serializable) membersList);
                            }
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    });
                }else {
                    viewholder.member_gv.setVisibility(View.GONE);
                    viewholder.member_more.setVisibility(View.GONE);
                    viewholder.member_loading.setVisibility(View.VISIBLE);
                    addMemberViews(viewholder.member_gv, 0);
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_cert_body))) { //认证主体
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                // In a certified group, stored cert info wins. Otherwise the owner's nickname,
                // then their identifier, then the SDK owner field is shown with "(个人)" appended.
                if (isCertGroup) {
                    viewholder.product_icon_iv.setVisibility(View.VISIBLE);
                    viewholder.product_icon_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_chat_vip));
                    if (certInfoVo != null && !TextUtils.isEmpty(certInfoVo.getInfo())) {
                        viewholder.info_tv.setText(certInfoVo.getInfo());
                        viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    }else if (groupInfo != null) {
                        String name = "";
                        if (ownerProfile != null) {
                            if (!TextUtils.isEmpty(ownerProfile.getNickName())) {
                                name = ownerProfile.getNickName();
                            } else {
                                name = ownerProfile.getIdentifier();
                            }
                        } else {
                            name = groupInfo.getGroupOwner();
                        }

                        name += "(个人)";
                        viewholder.info_tv.setText(name);
                        viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    }
                    viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 21307);
                            // The auth page gets the encoded groupId, then the token as a second
                            // query parameter.
                            String url = LeftMenuConfigManager.getInstace().getAuthUrl() + "?groupId=" + StringUtils.encodeUrlParameter(groupId);
                            LinkageJumpUtil.gotoPageAdv(url + "&token=" + TokenManager.getInstance().getToken(), IMGroupSettingActivity.this, "", null);

                        }
                    });
                } else {
                    viewholder.info_tv.setText("未认证");

                    // Only member type 400 can start certification from an uncertified group.
                    if (memberType == 400) {
                        viewholder.arrow_iv.setVisibility(View.VISIBLE);
                        viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Functions.statisticsUserAction("", 21307);
                                String url = LeftMenuConfigManager.getInstace().getAuthUrl() + "?groupId=" + StringUtils.encodeUrlParameter(groupId);
                                LinkageJumpUtil.gotoPageAdv(url + "&token=" + TokenManager.getInstance().getToken(), IMGroupSettingActivity.this, "", null);

                            }
                        });
                    }else {
                        viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                        viewholder.item_rl.setOnClickListener(null);
                    }
                }
            } else if (listname[position].equals(getString(R.string.chat_setting_group_product))) {

                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                // productData is dereferenced without a check, so it must be set before the
                // adapter binds this row.
                if (!TextUtils.isEmpty(productData.getName())) {
                    viewholder.info_tv.setText(productData.getName());
                    viewholder.info_tv.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(productData.getIcon())) {

                        viewholder.product_icon_iv.setVisibility(View.VISIBLE);
                        // RGB_565 halves memory per pixel compared with ARGB_8888, which is enough
                        // for a small icon.
                        DisplayImageOptions groupAuthImageOptions = new DisplayImageOptions.Builder()
                                .a(true).b(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .c(true).build();

                        // Placeholder 0 means no drawable is shown while the icon loads.
                        ImageLoaderManager.getInstance().displayImage(productData.getIcon(), viewholder.product_icon_iv,0,false,groupAuthImageOptions);
                    }

                } else {
                    // Without a product, only member type 400 sees the prompt; other types see no
                    // value text.
                    if(memberType == 400){
                        viewholder.info_tv.setText("点击设置");
                        viewholder.info_tv.setVisibility(View.VISIBLE);
                    }else {
                        viewholder.info_tv.setVisibility(View.GONE);
                    }
                }

                if (memberType == 400) {
                    viewholder.arrow_iv.setVisibility(View.VISIBLE);
                    viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 21104);
                            // GROUP_PRODUCT_URL is a format string taking the token first and the
                            // encoded groupId second. Swapping them changes the request.
                            LinkageJumpUtil.gotoPageAdv(String.format(NetworkConfig.GROUP_PRODUCT_URL, TokenManager.getInstance().getToken(), StringUtils.encodeUrlParameter(groupId)), IMGroupSettingActivity.this, "", null);
                        }
                    });
                }else {
                    viewholder.arrow_iv.setVisibility(View.INVISIBLE);
                    viewholder.item_rl.setOnClickListener(null);
                }

            } else if (listname[position].equals(getString(R.string.chat_setting_group_add_relation))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 21106);
                        Intent intent = new Intent(IMGroupSettingActivity.this, AddRelationActivity.class);
                        intent.putExtra("GroupId", groupId);
                        startActivity(intent);
                    }
                });

            } else if (listname[position].equals(getString(R.string.chat_setting_group_robot))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                // The robot row reuses the member grid views but hides the "more" and loading
                // controls.
                viewholder.member_more.setVisibility(View.GONE);
                viewholder.member_loading.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.VISIBLE);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);

                List<SystemUserVo> tmpUserList = new ArrayList<SystemUserVo>();
                ArrayList<GroupMemberGradeBean> list = new ArrayList<GroupMemberGradeBean>();
                // A null robotIdList throws here and is swallowed, leaving the list empty so the
                // row shows "未添加".
                try {
                    if (robotIdList.size() > 0) {
                        for (int i = 0; i < robotIdList.size(); i++) {
                            SystemUserVo userVo = IMMessageManager.getInstance().getRobot(robotIdList.get(i));
                            // IDs whose robot is unknown to IMMessageManager are skipped silently.
                            if (userVo != null) {
                                tmpUserList.add(userVo);
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                for (int i = 0; i < tmpUserList.size(); i++) {
                    GroupMemberGradeBean memberGrade = new GroupMemberGradeBean();
                    memberGrade.setIcon(tmpUserList.get(i).getIcon());
                    memberGrade.setName(tmpUserList.get(i).getName());
                    // Marking entries as robots lets addRobotViews tell them apart from ordinary
                    // members.
                    memberGrade.setIsRobot(true);
                    list.add(memberGrade);
                }
                if (list.size() > 0) {
                    viewholder.info_tv.setText("全部");
                } else {
                    viewholder.info_tv.setText("未添加");
                }
                addRobotViews(viewholder.head_ll, viewholder.member_gv, list);

                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 21030);
                        // Member type 400 maps to userType 1 and 300 maps to 2. Every other type
                        // is 0.
                        int userType = 0;
                        if (memberType == 400) {
                            userType = 1;
                        } else if (memberType == 300) {
                            userType = 2;
                        }
                        String token = TokenManager.getInstance().getToken();
                        // GROUP_ROBOT_URL takes the encoded groupId, the integer userType and the
                        // token, in that order.
                        LinkageJumpUtil.gotoPageAdv(String.format(NetworkConfig.GROUP_ROBOT_URL, StringUtils.encodeUrlParameter(groupId), userType, token), IMGroupSettingActivity.this, "", null);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_group_qr_code))) {// 群二维码
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.code_iv.setVisibility(View.VISIBLE);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);

                if (memberType != 0) {
                    viewholder.dividerLine.setVisibility(View.VISIBLE);
                }
                final TIMGroupDetailInfo finalGroupInfo = groupInfo;
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 20611);
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        if (finalGroupInfo != null) {
                            // The add option's value is narrowed to int for the QR page.
                            bundle.putInt("add_type", (int) finalGroupInfo.getAddOption().getValue());
                            bundle.putString("group_name", finalGroupInfo.getGroupName());
                            bundle.putLong("members", finalGroupInfo.getMemberNum());
                        } else {
                            // Without group info the QR page still gets every key: add_type 2, an
                            // empty name and 0 members.
                            bundle.putInt("add_type", 2);
                            bundle.putString("group_name", "");
                            bundle.putLong("members", 0);
                        }

                        startActivity(QrCodeActivity.class, bundle);
                    }
                });

            } else if (listname[position].equals(getString(R.string.chat_setting_group_manage))) {// 群管理
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.arrow_iv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                final TIMGroupDetailInfo finalGroupInfo = groupInfo;
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 20612);
                        Intent intent = new Intent(IMGroupSettingActivity.this, GroupManageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        bundle.putBoolean("isCertGroup", isCertGroup);
                        // GroupAddOpt is included only when group info exists, so the receiver
                        // must handle its absence.
                        if(finalGroupInfo != null){
                            bundle.putSerializable("GroupAddOpt", finalGroupInfo.getAddOption());
                        }
                        // Unlike the member row, the full member list is sent here with no 500
                        // cap.
                        bundle.putSerializable("members", (Serializable) membersList);
                        bundle.putSerializable("MemberType", memberType);

                        bundle.putInt("bind_type", bindType);

                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_free_from_interruption))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.VISIBLE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.arrow_iv.setVisibility(View.GONE);
                if (selfInfo != null) {
                    // Only the two notify options set the switch. Any other option leaves the
                    // recycled view's checked state.
                    TIMGroupReceiveMessageOpt opt = selfInfo.getRecvOpt();
                    if (opt == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        viewholder.switchButton.setChecked(false);
                    } else if (opt == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
                        viewholder.switchButton.setChecked(true);
                    }
                }
                final ViewHolder v = viewholder;
                viewholder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // setChecked during binding also fires this listener. Ignoring changes
                        // that are not pressed keeps rebinding from sending a server update and a
                        // broadcast.
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        Functions.statisticsUserAction("", 20617);
                        // The SDK option, the local not-notify set and the conversation list
                        // (through the "ReceiveMessageOpt" broadcast) are all updated from one
                        // toggle.
                        modifyReceiveMessageOpt(isChecked, v.switchButton);
                        ModifyGroupSet.updateNotNotifyIds(groupId, isChecked);
                        // 发送广播通知列表接收消息选项改变
                        Intent intent = new Intent("ReceiveMessageOpt");
                        intent.putExtra("groupId", groupId);
                        sendBroadcast(intent);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_talk_to_top))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.arrow_iv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.head_ll.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.VISIBLE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.switchButton.setChecked(false);
                if (ModifyGroupSet.getChatSetTopFlag(groupId)) {
                    viewholder.switchButton.setChecked(true);
                } else {
                    viewholder.switchButton.setChecked(false);
                }
                viewholder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The same pressed check keeps the setChecked calls above from saving or
                        // broadcasting during bind.
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        Functions.statisticsUserAction("", 20618);
                        // The flag is saved locally first, so getChatTopGroupAll below already
                        // includes this change when the full set is sent to the server.
                        ModifyGroupSet.saveChatSetTop(groupId, isChecked);
                        Intent intent = new Intent("ChatSetTop");
                        intent.putExtra("groupId", groupId);
                        sendBroadcast(intent);
                        String topGroupAll = ModifyGroupSet.getChatTopGroupAll();
                        // The whole set of pinned groups is uploaded, not just this one. The
                        // result is ignored.
                        groupSetManager.groupTopSetRequest(topGroupAll,new GroupSetManager.HandleCallBack() {
                            @Override
                            public void handleResult(String cmd, String res) {

                            }
                        });
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_report))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.arrow_iv.setVisibility(View.GONE);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction("", 20619);
                        showPopWindow(0);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_empty_chat_records))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                // These layout params stay on name_tv when the view is recycled into another row.
                // No other branch resets them.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                viewholder.name_tv.setLayoutParams(params);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                // The red, centred text is undone for other rows only for the colour, through the
                // reset at the top of getView; the gravity persists on recycled views.
                viewholder.name_tv.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));
                viewholder.name_tv.setGravity(Gravity.CENTER);
                viewholder.arrow_iv.setVisibility(View.GONE);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPopWindow(1);
                    }
                });
            } else if (listname[position].equals(getString(R.string.chat_setting_delete_and_quit))) {
                viewholder.head_portrait_iv.setVisibility(View.GONE);
                viewholder.title_tv.setVisibility(View.GONE);
                viewholder.groupid_tv.setVisibility(View.GONE);
                viewholder.introduce_tv.setVisibility(View.GONE);
                viewholder.info_tv.setVisibility(View.GONE);
                viewholder.switchButton.setVisibility(View.GONE);
                viewholder.group_owner_iv.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                viewholder.name_tv.setLayoutParams(params);
                viewholder.name_tv.setVisibility(View.VISIBLE);
                viewholder.name_tv.setText(listname[position]);
                viewholder.name_tv.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));
                viewholder.name_tv.setGravity(Gravity.CENTER);
                viewholder.arrow_iv.setVisibility(View.GONE);
                viewholder.item_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPopWindow(2);
                    }
                });
            }
            // The same view is returned whether it was inflated or recycled. A title matching no
            // branch returns it with only the reset state applied.
            return convertView;
        }
    }

}
