/*
 * Runs the group-notice strip and live-room list at the top of a group chat. init binds the views
 * and subscribes to GroupEvent. onResume(gId) asks TIMGroupManager for the group's detail info
 * and, when the group changes, also queries the top message, the manage info and the live list.
 * Detail info, from onSuccess or a GroupEvent update, triggers queryGroupNotice, which takes a
 * server text notice (type 1) or falls back to parse() of the group's custom "GroupValid" and
 * "Stock" fields. check() then creates, swaps or destroys the single NoticeItemView, and display()
 * pushes the shared open flag to it.
 */
package com.tencent.im.view.notice;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.R;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.MinChartWidget;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.adapter.LiveAdapter;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.helper.GroupNoticeManager;
import com.tencent.im.model.GroupAttach;
import com.tencent.im.util.GroupStockManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组公告显示的view
 * 
 * @see GroupNoticeManager
 */
public class NoticeView implements GroupStockManager.LiveListCallback, NoticeContainerView, TIMValueCallBack<List<TIMGroupDetailInfoResult>>, Observer {

    /**
     * Log tag for every Functions.Log call in this class.
     */
    public static final String tag = "NoticeView";

    private Context context;
    private FrameLayout content;
    private View rootView;

    private View labelLayout;
    private ImageView ivShow;

    /**
     * Receives the live list through refreshLive whenever live results arrive or the last room is
     * removed.
     */
    private IMMessageFragment teamMessageFragment;

    // ------------------------文字公告 start---------------------

    private TextView tvStockName;

    private TextView tvStockPrice;

    private TextView tv;

    private ImageView iv;


    // ------------------------文字公告 end---------------------

    private RecyclerView liveRecyclerview;
    private LiveAdapter liveAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Last group detail info, from onSuccess or a GroupEvent; parse() reads its custom fields and
     * drops it if its group id differs from groupId.
     */
    private TIMGroupDetailInfo groupDetailInfo;

    /**
     * Current group; null until onResume gets a non-empty id, and reset in onDestroy. The async
     * callbacks check it before querying the notice.
     */
    private String groupId;
    // 展开标记
    private boolean open = false;

    // 保存组公告内容
    private GroupAttach data;
    /**
     * The one item view matching data.type, or null when nothing is shown; removeOldItem nulls it
     * so updateItem builds a fresh one.
     */
    private NoticeItemView noticeItem;


    /**
     * Label text and link from the top message or updateLable(String, String); applied to a newly
     * built item in updateItem.
     */
    private String text;
    private String url;
    /**
     * When true, a text notice (type 1) is shown open regardless of the open flag; onPause clears
     * it.
     */
    private boolean showTextNotice;
    private GroupSetManager groupSetManager;

    /**
     * Must run before any other instance method, since every view reference and the adapter are
     * created in init().
     */
    public void init(Context context, View rootView, IMMessageFragment teamMessageFragment) {
        this.context = context;
        this.rootView = rootView;
        this.teamMessageFragment = teamMessageFragment;
        init();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Unchecked generic cast; a view of another type throws ClassCastException at the caller's
     * assignment, not here.
     */
    private <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    private void init() {
        content = findViewById(R.id.content);

        liveRecyclerview = (RecyclerView) findViewById(com.android.dazhihui.R.id.live_recyclerview);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        liveRecyclerview.setLayoutManager(layoutManager);
        liveAdapter = new LiveAdapter(getContext(), liveRecyclerview);
        // Default spacing of 10dp on every side of each live item; Decoration overrides left/right
        // for one or two items.
        liveRecyclerview.addItemDecoration(new Decoration(Functions.dip2px(context, 10.0F)));
        liveRecyclerview.setAdapter(liveAdapter);

        labelLayout = findViewById(com.android.dazhihui.R.id.label_layout);
        tvStockName = findViewById(com.android.dazhihui.R.id.tv_stock_name);
        tvStockPrice = findViewById(com.android.dazhihui.R.id.tv_stock_price);
        iv = (ImageView) findViewById(com.android.dazhihui.R.id.iv);
        tv = (TextView) findViewById(com.ralviro.sdk.R.id.tv);

        tvStockName.setVisibility(View.GONE);
        tvStockPrice.setVisibility(View.GONE);
        iv.setVisibility(View.GONE);
        labelLayout.setVisibility(View.GONE);
        labelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (noticeItem == null) {
                    return;
                }
                // No notice or a type 0 notice ignores the tap. Type 2 opens the stock chart
                // instead of expanding; type 3 expands only when its item has content.
                if (data == null || data.type == 0) {
                    return;
                }
                if (data.type == 2) {
                    Bundle b = new Bundle();
                    StockVo stockVo = new StockVo(data.text, data.code, 1, false);
                    b.putParcelable("stock_vo", stockVo);
                    LinkageJumpUtil.gotoStockChart(getContext(), stockVo, b);
                    Functions.statisticsUserAction(data.code, 20699);
                    return;
                }
                if (data.type == 3) {
                    if (!noticeItem.haveContent()) {
                        return;
                    }
                }
                // Always opens; collapsing goes through the ivShow button.
                changeDisplayStyle(true);
            }
        });

        // Paired with deleteObserver in onDestroy; update() then receives every GroupEvent
        // notification.
        GroupEvent.getInstance().addObserver(this);

        groupSetManager = new GroupSetManager(null, null);
    }

    /**
     * Must be called before setVisible or before a posted showImageRunnable runs, since both use
     * ivShow without a null check. The statistics code is chosen from the state before the toggle.
     */
    public void setCloseButton(ImageView ivShow) {
        this.ivShow = ivShow;
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", open ? 20701 : 20700);
                display(!open);
            }
        });
    }

    public void setCloseLiveView(CloseLiveView closeLiveView) {
        liveAdapter.setCloseLiveView(closeLiveView);
    }

    /**
     * Group info is requested on every call, even for the same group, so the notice is refreshed
     * each resume. The top message and the live list are only re-queried when the id changes. An
     * empty id clears data and the item unless robot mode is on.
     */
    public void onResume(String gId) {
        Functions.Log(tag, "onResume old groupid=" + groupId + ",new groupid=" + gId);
        if (!TextUtils.isEmpty(gId)) {
            List<String> noticeList = new ArrayList<String>();
            noticeList.add(gId);
            TIMGroupManager.getInstance().getGroupInfo(noticeList, this);
            if (!gId.equals(groupId)) {
                groupId = gId;
                queryTeamTopMessage();
                queryLiveList();
            }
        } else {
            if (ROBOT_MODE)
                return;
            data = null;
            removeOldItem();
            destoryItem();
        }
    }

    /**
     * A "0" errCode with a type 1 payload is a server text notice and goes straight to check. A
     * failing request, a non-text type, or a null Gson result (for example an empty value) falls
     * back to parse().
     */
    private void queryGroupNotice() {
        Functions.Log(tag, "queryGroupNotice groupid=" + groupId);
        groupSetManager.getNoticeGroup(groupId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String errCode, String value) {

                if (!"0".equals(errCode)) {
                    parse();
                } else {
                    GroupAttach groupAttach = new Gson().fromJson(value, GroupAttach.class);
                    if (groupAttach != null && groupAttach.type == 1) {
                        check(groupAttach);
                    } else {
                        parse();
                    }
                }
            }
        });
    }

    /**
     * topMessage is cached in groupShopNameMap under the current groupId even when error is not
     * "0". On success the label text is blanked for self-selected-stock notices (type 3), whose
     * label comes from the item itself.
     */
    private void queryTeamTopMessage() {
        Functions.Log(tag, "queryTeamTopMessage groupid=" + groupId);

        getTeamManageInfo();
        groupSetManager.queryTeamTopMsg(groupId, new GroupSetManager.TeamTopMsgCallBack() {
            @Override
            public void handleResult(String error, String topMessage, String stockUrl, String logo, int allowshow) {
                GroupSetManager.groupShopNameMap.put(groupId, topMessage);
                if ("0".equals(error)) {
                    text = topMessage;
                    url = stockUrl;

                    if (data != null && data.type == 3) {
                        text = "";
                    }
                    if (noticeItem != null) {
                        noticeItem.setLabel(text, stockUrl);
                    }
                }
            }
        });
    }

    /**
     * Stores allowShowUser in groupAllowShowMap keyed by the current groupId. A missing key stores
     * nothing, and a JSON parse failure is only printed.
     */
    private void getTeamManageInfo() {
        groupSetManager.requestTeamManageInfo(groupId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String errCode, String value) {
                if ("0".equals(errCode)) {
                    try {
                        JSONObject jsonObj = new JSONObject(value);
                        if (jsonObj.has("allowShowUser")) {
                            int allowshow = jsonObj.optInt("allowShowUser");
                            GroupSetManager.groupAllowShowMap.put(groupId, allowshow);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Results come back through onLiveCallback and onScreenShotCallback; onPause unregisters.
     */
    private void queryLiveList() {
        GroupStockManager.getInstance().registQueryLiveListCallback(groupId, this);
    }

    /**
     * Resumes the item, then re-registers for live results, which onPause unregistered; robot mode
     * skips the live query.
     */
    public void onResume() {
        if (noticeItem != null) {
            noticeItem.onResume();
        }
        if (ROBOT_MODE)
            return;
        queryLiveList();
    }

    public void onPause() {
        if (noticeItem != null) {
            noticeItem.onPause();
        }
        // The forced open state of a text notice lasts only until the next pause.
        showTextNotice = false;
        if (ROBOT_MODE)
            return;
        GroupStockManager.getInstance().unregistQueryLiveListCallback();
    }

    public void onDestroy() {
        destoryItem();
        GroupEvent.getInstance().deleteObserver(this);
        groupId = null;
    }

    /**
     * Only a NotifyCmd carrying TIMGroupDetailInfo is used. It is stored even before a group is
     * known, but the notice is queried only once groupId is set; robot mode ignores all events.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (ROBOT_MODE)
            return;
        TIMGroupDetailInfo groupDetailInfo = null;
        if (arg instanceof GroupEvent.NotifyCmd) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) arg;
            if (cmd.data instanceof TIMGroupDetailInfo) {
                groupDetailInfo = (TIMGroupDetailInfo) cmd.data;
            }
        }
        if (groupDetailInfo != null) {
            this.groupDetailInfo = groupDetailInfo;
            if (this.groupId == null) {
                return;
            }
            queryGroupNotice();
        }
    }


    /**
     * Maps custom fields to a notice type. bind_type 1 gives 3 (self-selected stocks) and 4 gives
     * 4 (web page). For 2, 3 or a missing bind_type, the "Stock" JSON list gives 2 for one stock
     * and 5 for several, and bind_type 2 then overrides to 6. Example: bind_type 2 with one stock
     * yields type 6, not 2. Other bind_type values and a missing "GroupValid" produce nothing.
     */
    private void parse() {
        if (groupDetailInfo == null) {
            return;
        }
        String groupId = groupDetailInfo.getGroupId();
        // Detail info for another group, for example one that arrives late after a group switch,
        // is dropped.
        if (this.groupId == null || !this.groupId.equals(groupId)) {
            return;
        }
        GroupAttach groupStockAttach = null;
        Map<String, byte[]> customMap = groupDetailInfo.getCustom();
        byte[] groupValidInfo = customMap.get("GroupValid");

        JSONObject jsonObject = new JSONObject();
        if (groupValidInfo != null) {
            try {
                // Decoded with the platform default charset.
                String str = new String(groupValidInfo);
                jsonObject = new JSONObject(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int bindType = jsonObject.optInt("bind_type");
            if (bindType == 1) {// 组关联自选股
                groupStockAttach = new GroupAttach();
                groupStockAttach.type = 3;
            } else if (bindType == 4) {// 组关联网页公告
                groupStockAttach = new GroupAttach();
                groupStockAttach.type = 4;
            } else if (bindType == 2 || bindType == 3 || !jsonObject.has("bind_type")) {
                byte[] stockInfo = customMap.get("Stock");
                if (stockInfo != null) {
                    String stock = new String(stockInfo);
                    if (TextUtils.isEmpty(stock) == false) {// 显示单只股票/多只股票
                        try {
                            Type t = new TypeToken<ArrayList<GroupNoticeManager.StockItem>>() {
                            }.getType();
                            List<GroupNoticeManager.StockItem> stockList = new Gson().fromJson(stock, t);// 转成bean
                            if (stockList != null && stockList.size() > 0) {
                                if (stockList.size() == 1) {// 单只股票
                                    GroupNoticeManager.StockItem item = stockList.get(0);
                                    groupStockAttach = new GroupAttach();
                                    groupStockAttach.type = 2;
                                    groupStockAttach.text = item.name;
                                    groupStockAttach.code = item.code;
                                } else {// 多只股票
                                    groupStockAttach = new GroupAttach();
                                    groupStockAttach.type = 5;
                                    groupStockAttach.localStockList = stockList;
                                }
                                if (bindType == 2) {
                                    groupStockAttach.type = 6;
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }

        // When nothing is derived, check is not called, so the notice already shown stays as it
        // is.
        if (groupStockAttach != null) {
            check(groupStockAttach);
        }
    }

    /**
     * Entry point for feeding a notice directly; with ROBOT_MODE on, a non-null notice reaches
     * check only through here.
     */
    public void robotCheck(GroupAttach groupAttach) {
        if (groupAttach != null) {
            check(groupAttach);
        }
    }

    /**
     * Cases: no current data builds and shows the new notice. A changed type removes the old item
     * and resets open, collapsed for types 1 and 2 and expanded for the rest. The same type
     * updates in place and keeps open. A null or type 0 notice over existing data removes the
     * item. data always ends as the given value.
     */
    private void check(GroupAttach groupAttach) {
        // 匹配展示逻辑
        // 1、之前没有内容
        // 2、之前有内容，类型一样
        // 3、之前有内容，类型不一样
        Functions.Log(tag, "check data=" + groupAttach);
        if (data == null) {
            if (groupAttach != null && groupAttach.type != 0) {
                updateItem(groupAttach);
            }
        } else {
            if (groupAttach != null && groupAttach.type != 0) {
                if (groupAttach.type != data.type) {
                    removeOldItem();
                    if (groupAttach.type == 2 || groupAttach.type == 1) {
                        open = false;
                    } else {
                        open = true;
                    }
                }
                updateItem(groupAttach);
            } else {
                removeOldItem();
                destoryItem();
            }
        }
        this.data = groupAttach;
    }

    /**
     * Hides the content frame and the item view before destroying it; nulling the reference makes
     * the next updateItem build an item of the new type.
     */
    private void removeOldItem() {
        Functions.Log(tag, "removeOldItem data=" + data);
        if (noticeItem != null) {
            content.setVisibility(View.GONE);
            noticeItem.getView().setVisibility(View.GONE);
            noticeItem.onDestory();
            noticeItem = null;
        }
    }

    /**
     * Unlike removeOldItem, it keeps the reference and leaves visibility unchanged.
     */
    private void destoryItem() {
        if (noticeItem != null) {
            noticeItem.onDestory();
        }
    }

    /**
     * An item is built only when none exists. Type 2 reuses the MinChartWidget from the layout,
     * types 3, 5 and 6 share SelfStockNoticeItemView, and an unknown type leaves noticeItem null.
     * A new item starts hidden with its label hidden, and receives the stored text except for type
     * 3, which gets an empty label.
     */
    private void updateItem(GroupAttach groupAttach) {
        Functions.Log(tag, "updateItem data=" + groupAttach);
        if (noticeItem == null) {
            if (groupAttach.type == 1) {// 文字公告
                noticeItem = new TextNoticeItemView(getContext(), rootView);
            } else if (groupAttach.type == 2) {// 单只股票
                noticeItem = (MinChartWidget) findViewById(com.android.dazhihui.R.id.min_chart_widget);
            } else if (groupAttach.type == 3 || groupAttach.type == 5
                    || groupAttach.type == 6) {// 自选股
                noticeItem = new SelfStockNoticeItemView(getContext(), groupAttach.type, rootView);
            } else if (groupAttach.type == 4) {// 网页公告
                noticeItem = new WebviewNoticeView(rootView);
            }
            if (noticeItem != null)
                noticeItem.setNoticeContainerView(this);
            if (noticeItem != null) {
                noticeItem.getView().setVisibility(View.GONE);
                labelLayout.setVisibility(View.GONE);
                noticeItem.setLabel(groupAttach.type != 3 ? text : "", url);
            }
        }
        if (noticeItem != null) {
            noticeItem.onShow(groupAttach);
        }
        // Expanded when open is set, or for a text notice when showTextNotice is on.
        display(open || (groupAttach.type == 1 && showTextNotice) ? true : false);
    }

    /**
     * The item reacts first, then the flag is stored; the ivShow update is queued on rootView and
     * reads the flag when it runs.
     */
    private void display(boolean open) {
        Functions.Log(tag, "display open=" + open);
        if (noticeItem != null) {
            noticeItem.onChange(open);
        }
        this.open = open;
        rootView.post(showImageRunnable);
    }

    /**
     * Only acts when no notice exists yet; check(null) then leaves nothing displayed and data
     * null.
     */
    @Override
    public void onError(int code, String desc) {
        if (data == null) {
            check(null);
        }
    }

    /**
     * The list carries the single id requested in onResume; the last entry is kept only while a
     * group is set, and the notice query is skipped in robot mode.
     */
    @Override
    public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
        for (int i = 0; i < timGroupDetailInfoResults.size(); i++) {
            if (groupId != null) {
                groupDetailInfo = timGroupDetailInfoResults.get(i);
            }
        }
        if (!ROBOT_MODE && groupId != null && groupDetailInfo != null) {
            queryGroupNotice();
        }
    }

    @Override
    public void changeDisplayStyle(boolean isOpen) {
        display(isOpen);
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    /**
     * Toggles the label, the close button and the item view together, then reapplies the current
     * open state to the item.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            labelLayout.setVisibility(View.VISIBLE);
            ivShow.setVisibility(View.VISIBLE);
            if (noticeItem != null) {
                noticeItem.getView().setVisibility(View.VISIBLE);
            }
        } else {
            labelLayout.setVisibility(View.GONE);
            ivShow.setVisibility(View.GONE);
            if (noticeItem != null) {
                noticeItem.getView().setVisibility(View.GONE);
            }
        }
        display(open);
    }

    @Override
    public boolean isVisible() {
        return labelLayout.getVisibility() == View.VISIBLE || (noticeItem != null && noticeItem.getView().getVisibility() == View.VISIBLE);
    }

    /**
     * Ignored while a text notice (type 1) is current and the caller's type differs. Type 3
     * expects at least three texts and two colors, and type 2 expects two texts and two colors,
     * with colors[1] tinting the price. Plain text is converted through
     * HtmlTextViewUtil.mansgeHtml, and a SpannableString is used as is.
     */
    @Override
    public void updateLable(int type, CharSequence[] textSequences, int[] colors) {
        if (data != null && (data.type == 1 && data.type != type)) {
            return;
        }
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("updateLable type:");
        sBuilder.append(type);
        sBuilder.append(",text:[");
        for (int i = 0; i < textSequences.length; i++) {
            sBuilder.append(textSequences[i]);
            sBuilder.append(" ");
        }
        sBuilder.append("]");
        sBuilder.append(",color[");
        // colors may be null here in the log; the type 2 and 3 branches below still index it.
        if (colors != null) {
            for (int i = 0; i < colors.length; i++) {
                sBuilder.append(Integer.toHexString(colors[i]));
                sBuilder.append(" ");
            }
        }
        sBuilder.append("]");
        Functions.Log(tag, sBuilder.toString());

        if (type == 3) {// 自选股
            tvStockName.setVisibility(View.VISIBLE);
            tvStockPrice.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the icon's space in the self-stock layout.
            iv.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.VISIBLE);
            tvStockName.setText(textSequences[0]);
            tvStockPrice.setText(textSequences[1]);
            tvStockPrice.setTextColor(colors[1]);
            if (textSequences[2] instanceof SpannableString) {
                tv.setText(textSequences[2]);
            } else {
                tv.setText(HtmlTextViewUtil.mansgeHtml(getContext(), textSequences[2].toString(), null));
            }
        } else if (type == 2) {// 单只股票
            tvStockName.setVisibility(View.VISIBLE);
            tvStockPrice.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            tvStockName.setText(textSequences[0]);
            tvStockPrice.setText(textSequences[1]);
            tvStockPrice.setTextColor(colors[1]);
        } else {// 文字显示
            tvStockName.setVisibility(View.GONE);
            tvStockPrice.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            // An empty first text leaves the previous label text on screen.
            if (textSequences.length > 0 && TextUtils.isEmpty(textSequences[0]) == false) {
                if (textSequences[0] instanceof SpannableString) {
                    tv.setText(textSequences[0]);
                } else {
                    tv.setText(HtmlTextViewUtil.mansgeHtml(getContext(), textSequences[0].toString(), null));
                }
            }
        }
    }

    /**
     * Ignored while a self-stock notice (type 3) is current, matching the blanking in
     * queryTeamTopMessage; otherwise it is stored so a later-built item gets it too.
     */
    public void updateLable(String html, String newUrl) {
        Functions.Log(tag, "updateLable html=" + html + ",url=" + newUrl);
        if (data == null || data.type != 3) {
            text = html;
            url = newUrl;
            if (noticeItem != null) {
                noticeItem.setLabel(html, newUrl);
            }
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean isLabelVisible() {
        return labelLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isContentVisible() {
        return noticeItem != null && noticeItem.getView().getVisibility() == View.VISIBLE;
    }

    /**
     * setCompoundDrawables draws a drawable at its bounds, so setBounds with the intrinsic size is
     * required for the arrow to appear.
     */
    @Override
    public void setCanOpen(boolean can) {
        Functions.Log(tag, "setCanOpen haveContent=" + can);
        if (can) {
            Drawable d = getContext().getResources().getDrawable(com.android.dazhihui.R.drawable.icon_group_arrow_down);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            tv.setCompoundDrawables(null, null, d, null);
        } else {
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Takes effect on the next updateItem, not immediately.
     */
    public void setShowTextNotice(boolean showTextNotice) {
        this.showTextNotice = showTextNotice;
    }

    /**
     * Stored per group under "groupid:" plus the id in the "tag_group_notice" preferences; an
     * empty id stores nothing.
     */
    public static void saveSetTextNotice(boolean iShow, String groupId) {
        if (TextUtils.isEmpty(groupId) == false) {
            AppPreferences.getInstance().putBoolean("tag_group_notice", "groupid:" + groupId, iShow);
        }
    }

    /**
     * Defaults to false for an empty id or when nothing was saved.
     */
    public static boolean isSetTextNotice(String groupId) {
        boolean isShow = false;
        if (TextUtils.isEmpty(groupId) == false) {
            isShow = AppPreferences.getInstance().getBoolean("tag_group_notice", "groupid:" + groupId, false);
        }
        return isShow;
    }


    /**
     * Removing the last room hides the list and clears the fragment's live view; the reset lets
     * the live list be queried again.
     */
    public void removeLiveRoom(String id) {
        liveAdapter.removeLiveRoom(id);
        if (liveAdapter.getItemCount() == 0) {
            liveRecyclerview.setVisibility(View.GONE);
            teamMessageFragment.refreshLive(null);
        }

        GroupStockManager.getInstance().resetQueryLiveList();
    }

    public void clearLiveList() {
        liveAdapter.refresh(null);
        GroupStockManager.getInstance().resetQueryLiveList();
    }

    /**
     * Group owner is role 400 in the "Public" group profile. The list is cast to ArrayList, so
     * callers must pass one. A null or empty list clears the fragment's live view.
     */
    @Override
    public void onLiveCallback(List<GroupStockManager.LiveResult> list) {
        if (list != null && list.size() > 0) {
            Log.d("LiveManager", "noticeview livelist:" + list);
            GroupInfo info = GroupInfo.getInstance();
            GroupProfile groupProfile = info.getGroupProfile("Public", groupId);
            // 400 为群主角色
            boolean isOwner = groupProfile != null && groupProfile.getRole() == 400;
            liveRecyclerview.setVisibility(View.GONE);
            liveAdapter.setOwner(isOwner);
            liveAdapter.refresh((ArrayList<GroupStockManager.LiveResult>) list);
            teamMessageFragment.refreshLive((ArrayList<GroupStockManager.LiveResult>) list);
        } else {
            liveRecyclerview.setVisibility(View.GONE);
            teamMessageFragment.refreshLive(null);
        }
    }

    @Override
    public void onScreenShotCallback(List<GroupStockManager.Room> list) {
        liveAdapter.refreshScreenShotList(list);
    }

    /**
     * ivShow is INVISIBLE in both states; only its clickability follows open.
     */
    private Runnable showImageRunnable = new Runnable() {

        @Override
        public void run() {
            if (open) {
                ivShow.setClickable(true);
                ivShow.setVisibility(View.INVISIBLE);
            } else {
                ivShow.setClickable(false);
                ivShow.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Centers one or two live items horizontally and gives any other count a uniform 10dp margin
     * on every side.
     */
    public class Decoration extends RecyclerView.ItemDecoration {

        private int space;

        public Decoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
            int count = liveAdapter.getItemCount();
            if (count == 1) {
                // Width falls back to the parent, then to the screen width, when the list is not
                // laid out yet. Example: width 1080 and item width 600 give left = right = 240.
                int width = liveRecyclerview.getWidth();
                if (width == 0) {
                    width = ((ViewGroup) liveRecyclerview.getParent()).getWidth();
                }
                if (width == 0) {
                    width = AppSettings2.getInstance().getScreenWidth();
                }
                int itemWidth = content.getResources().getDimensionPixelOffset(com.android.dazhihui.R.dimen.live_item_width);
                int left = (width - itemWidth) / 2;
                Functions.Log("DebugLive", "left:" + left);
                outRect.left = left;
                outRect.right = left;
            } else if (count == 2) {
                int other = Functions.dip2px(context, 15.0F);
                int itemWidth = content.getResources().getDimensionPixelOffset(com.android.dazhihui.R.dimen.live_item_width);
                // Uses only the list's own width, with no fallback. Example: width 1080, item
                // width 400 and a 15dp gap of 30px give left = (1080 - 800 - 60) / 2 = 110, so
                // item 0 gets 110/30 and item 1 gets 30/110.
                int left = (liveRecyclerview.getWidth() - itemWidth * 2 - 2 * other) / 2;
                int position = liveRecyclerview.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = left;
                    outRect.right = other;
                } else {
                    outRect.left = other;
                    outRect.right = left;
                }
            }
        }

    }

    /**
     * When true, group events are ignored, live queries are skipped, an empty id does not clear
     * the notice, and onSuccess does not query the notice.
     */
    public boolean ROBOT_MODE = false;
}
