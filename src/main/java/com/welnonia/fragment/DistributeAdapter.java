/*
 * Drives a RecyclerView feed that mixes news, Q&A, stock, three-picture, expert and live-video
 * rows with advert rows and an optional header view. refreshData takes the feed list and keeps a
 * copy in backup. It then inserts rows into that same list: a login/notice row at index 0,
 * live-video rows at slots computed by Position, and an advert row at the slot AdPositionUtil maps
 * for each pcode. Advert data comes from AdvertisementController or SSPManager and is dropped when
 * the user has closed it. getItemViewType picks a holder from each row's flags and Layout value,
 * and every holder extends MyHolder, which prefetches neighbouring SSP adverts on bind and routes
 * clicks to the Handler.
 */
package com.welnonia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.ui.widget.ProgressTextView;
import com.android.dazhihui.ui.widget.adv.AdAction;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspAdvert;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.AdPositionUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Position;
import com.welnonia.BirdManager;
import com.welnonia.adapter.BirdTopAdvertAdapter;
import com.welnonia.bean.QueryResult;
import com.welnonia.utils.TimeFormatUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.avsdk.LiveVideoInfo;
import com.tencent.avsdk.LiveVideoRecycleViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements SspAdvert.AdvertLifecycle so the SSP controller can push, clear, resume and pause
 * advert rows by pcode. Every pcode is turned into a row through AdPositionUtil.getPosition, so
 * these callbacks only hit a row once refreshData has inserted the advert slots.
 */
public class DistributeAdapter extends RecyclerView.Adapter implements SspAdvert.AdvertLifecycle {

    /**
     * Values 0 to 11 are what getItemViewType returns and what onCreateViewHolder switches on.
     * TYPE_FIRST, TYPE_VIDEO_ITEM and TYPE_ADVERT_FLOW are also written into Docs.viewType to mark
     * rows this adapter inserts itself.
     */
    public static final int TYPE_ASK_ANSWER = 0;
    public static final int TYPE_ADVERT = 1;
    public static final int TYPE_FIRST = 2;
    public static final int TYPE_REFRESH = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_SINGLE_STOCK = 5;
    public static final int TYPE_NEWS = 6;
    public static final int TYPE_ADVERT_FLOW = 7;
    public static final int TYPE_ADVERT_SSP = 8;
    public static final int TYPE_THREE_PICTURES = 9;
    public static final int TYPE_VIDEO_ITEM = 10;
    public static final int TYPE_EXPERT_VIEWPOINT = 11;
    /**
     * Kept well away from 0 to 11 so the header row's type cannot be confused with any type
     * derived from a Docs row.
     */
    public static final int TYPE_HEADER = 1000;

    private Context context;
    /**
     * Holds the caller's own list, not a copy. The login, video and advert rows that refreshData
     * adds are therefore inserted into the list the caller passed in.
     */
    private List<QueryResult.Docs> items;
    /**
     * Receives what=100 for a refresh tap, what=101 for a login tap, and what=102 with the tapped
     * Docs in obj for an ordinary row tap.
     */
    private Handler handler;
    /**
     * Supplies the visible range, scroll direction, per-pcode SspAdvert, the advert item view and
     * the on-screen area check that the advert logic depends on.
     */
    private SspAdvert.AdvertListView viewController;
    /**
     * Read by VideoHolder to fill its horizontal list, and by updateVideo, which puts its first
     * five entries into TYPE_VIDEO_ITEM rows.
     */
    private List<LiveVideoInfo> roomList;
    /**
     * Only read when a VideoHolder is constructed. A later refreshVideoList(List, int) call does
     * not change the adapter inside holders that already exist.
     */
    private int videoType;
    // 为 true 时不显示登录入口
    private boolean isNoShowLogin = false;
    /**
     * Each holder constructor hands this to its NewsStockView widgets once. Setting it after
     * holders exist does not reach those widgets.
     */
    private NewsStockManger newsStockManger;
    /**
     * The header view's own list adapter. It is notified each time the header row is bound.
     */
    private BaseAdapter mHeaderAdapter;
    //header
    private View mHeaderView;

    /**
     * Title text colours: grey once BirdManager reports the item as shown, dark otherwise.
     */
    private int readColor = Color.parseColor("#888888");
    private int unReadColor = Color.parseColor("#222222");

    /**
     * Colour strings passed to HtmlTextViewUtil for the marked-up parts of titles and summaries,
     * chosen by the same read state.
     */
    private String readStockColor = "#888888";
    private String unReadStockColor = "#3e6ac5";

    /**
     * A single placeholder bitmap shared by every DzhLruCache.displayBitmap call in this adapter
     * while the real image loads.
     */
    private final Bitmap pureColorBitmap; // 底纹
    /**
     * Snapshot of the feed rows exactly as passed to refreshData, taken before any login, video or
     * advert row is inserted. refreshVideoList(List) rebuilds the list from it.
     */
    private List<QueryResult.Docs> backup = new ArrayList<>();
    /**
     * First list index that refreshVideoList(List, int) scans for the TYPE_VIDEO row. The scan
     * covers at most five indices from here.
     */
    public static final int VIDEO_POSITION = 9;

    /**
     * The placeholder is 640 x 220 in RGB_565, at 2 bytes per pixel, so 640 * 220 * 2 = 281,600
     * bytes allocated once per adapter.
     */
    public DistributeAdapter(Context context, Handler handler, SspAdvert.AdvertListView viewController) {
        this.context = context;
        this.handler = handler;
        this.viewController = viewController;
        pureColorBitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.RGB_565);
        pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));
    }

    /**
     * The order of steps matters. backup is copied before addLoginView inserts anything, so it
     * holds only feed rows. After that, the login row, the video rows and then the adverts are
     * added pcode by pcode, and each insertion shifts the rows after it.
     */
    public void refreshData(List<QueryResult.Docs> items) {
        this.items = items;
        backup.clear();
        if (items != null) {
            backup.addAll(items);
        }
        notifyDataSetChanged();
        // A null or empty list only triggers the data-set notification. No login, video or advert
        // rows are added.
        if (items != null && items.size() > 0) {
            addLoginView();
            updateVideo(false);
            AdvertVo advertVo = AdvertisementController.getInstance().getAdvertVo();
            SSPManager sspManager = SSPManager.getInstance();
            if (advertVo != null) {
                // With controller data present, pcodes 205 to 208 and 224 take the controller's
                // advert and pcodes 225 to 228 take SSP data. When SSPManager has nothing for a
                // pcode, null is passed.
                updateAdvert(advertVo.getAdvert(205), 205, false);
                updateAdvert(advertVo.getAdvert(224), 224, false);
                updateAdvert(sspManager.hasAdvertData(225) ? sspManager.getAdvertData(225) : null, 225, false);

                updateAdvert(advertVo.getAdvert(206), 206, false);
                updateAdvert(sspManager.hasAdvertData(226) ? sspManager.getAdvertData(226) : null, 226, false);

                updateAdvert(advertVo.getAdvert(207), 207, false);
                updateAdvert(sspManager.hasAdvertData(227) ? sspManager.getAdvertData(227) : null, 227, false);

                updateAdvert(advertVo.getAdvert(208), 208, false);
                updateAdvert(sspManager.hasAdvertData(228) ? sspManager.getAdvertData(228) : null, 228, false);
            } else {
                // Without controller data, 205 and 224 get null. The SSP data for 225, 226 and 227
                // also fills 206, 207 and 208 in turn, while 228 only fills its own slot.
                updateAdvert(null, 205, false);
                updateAdvert(null, 224, false);

                AdvertVo.AdvertData data_225 = sspManager.hasAdvertData(225) ? sspManager.getAdvertData(225) : null;
                updateAdvert(data_225, 225, false);
                updateAdvert(data_225, 206, false);

                AdvertVo.AdvertData data_226 = sspManager.hasAdvertData(226) ? sspManager.getAdvertData(226) : null;
                updateAdvert(data_226, 226, false);
                updateAdvert(data_226, 207, false);

                AdvertVo.AdvertData data_227 = sspManager.hasAdvertData(227) ? sspManager.getAdvertData(227) : null;
                updateAdvert(data_227, 227, false);
                updateAdvert(data_227, 208, false);

                updateAdvert(sspManager.hasAdvertData(228) ? sspManager.getAdvertData(228) : null, 228, false);
            }
        }
    }

    /**
     * 增加登录View
     */
    private void addLoginView() {
        // Adds a blank Docs typed TYPE_FIRST at list index 0, which NoticeHolder renders as the
        // login entry. It makes no notify call of its own.
        QueryResult.Docs docs = new QueryResult.Docs();
        docs.viewType = TYPE_FIRST;
        if (items != null && items.size() > 0) {
            items.add(0, docs);
        }
    }

    @Override
    public void removeAdvert(int pcode) {
        Functions.Log("SSP_AD", "DistributeAdapter removeAdvert pcode=" + pcode);
        int position = AdPositionUtil.getPosition(pcode);
        // The position from AdPositionUtil is used as an adapter position: getItem removes the
        // header offset, and notifyItemChanged receives it unchanged.
        if (items != null && position < items.size()) {
            QueryResult.Docs item = getItem(position);
            if (item != null && item.isAdvert) {
                item.advert = null;
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public void updateAdvert(AdvertVo.AdvertData data, int pcode) {
        updateAdvert(data, pcode, true);
    }

    @Override
    public void onResumeAdvert(int pcode, boolean show) {
        Functions.Log("SSP_AD", "DistributeAdapter onResumeAdvert pcode=" + pcode);
        int position = AdPositionUtil.getPosition(pcode);

        if (!show) {
            int first = viewController.getFirstVisibleItemPosition();
            int last = viewController.getLastVisibleItemPosition();

            if (position >= first && position <= last) {
                QueryResult.Docs item = getItem(position);
                if (item != null && item.isAdvert && item.pcode == pcode && item.advert != null) {
                    // An exception anywhere in the reporting, such as a countid that
                    // Integer.parseInt rejects, ends the loop silently, and any actions gathered
                    // so far are not sent.
                    try {
                        SspAdvert advert = viewController.getAdvert(pcode);
                        if (advert != null && advert.isSspPending()) {
                            SSPManager.getInstance().updateAdData(true, new int[]{pcode});
                        }

                        // One AdAction per adv item. It carries the countid, the first matched
                        // image URL if there is one, and the item text, and the whole list goes
                        // out in a single statisticsAdAction call.
                        ArrayList<AdAction> actions = new ArrayList<>();
                        for (AdvertVo.AdvItem advItem : item.advert.advList) {
                            if (!TextUtils.isEmpty(advItem.countid)) {
                                Functions.statisticsUserAction(String.valueOf(pcode), Integer.parseInt(advItem.countid));
                            }
                            AdAction adAction = new AdAction(pcode, String.valueOf(advItem.countid), (byte) 0);

                            String[] matchImg = advItem.getMatchImg();
                            if (matchImg != null && matchImg.length > 0) {
                                adAction.url = matchImg[0];
                            }
                            adAction.name = advItem.text;

                            if (advert != null && advert.isSspPending() && viewController.checkArea(pcode)) {
                                SSPManager.getInstance().sendImpression(advItem.sspAdvertData, pcode);
                            }

                            actions.add(adAction);
                        }
                        Functions.statisticsAdAction(actions);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // The pcode-205 row is rebound whatever show is, so the carousel holder refreshes its
        // pages on resume.
        if (pcode == 205) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onPauseAdvert(int pcode) {
        Functions.Log("SSP_AD", "DistributeAdapter onPauseAdvert pcode=" + pcode);
        if (pcode == 205) {
            View topView = viewController.getAdvertItem(205);
            if (topView != null) {
                Object tag = topView.getTag();
                if (tag != null && tag instanceof FlowAdvertHolder) {
                    ((FlowAdvertHolder) tag).topAdvertAdapter.stopCarousel();
                }
            }
        } else {
            SspAdvert advert = viewController.getAdvert(pcode);
            if (advert != null && advert.isSspPending()) {
                SSPManager.getInstance().updateAdData(false, new int[]{pcode});
            }
        }
    }


    /**
     * Sends an SSP impression for each non-null adv item in the row mapped to pcode. It reports
     * under the row's own pcode, which may differ from the argument when the slot holds another
     * advert.
     */
    public void sendShow(int pcode) {
        int position = AdPositionUtil.getPosition(pcode);
        QueryResult.Docs item = getItem(position);

        if (item.isAdvert && item.advert != null && item.advert.advList != null && item.advert.advList.size() > 0) {

            for (int i = 0; i < item.advert.advList.size(); i++) {
                AdvertVo.AdvItem advItem = item.advert.advList.get(i);
                if (advItem != null) {
                    SSPManager.getInstance().sendImpression(item.advert.advList.get(i).sspAdvertData, item.pcode);
                }
            }
        }
    }

    /**
     * 删除广告
     */
    public void removeAdvert(QueryResult.Docs docs) {
        // The advert is cleared on the object first, so it loses its data even when it is not
        // found in items. The row is then found by identity, and notifyItemChanged is given the
        // list index.
        docs.advert = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                QueryResult.Docs item = items.get(i);
                if (docs == item) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Stores the rooms and type, then refreshes the first TYPE_VIDEO row found in a window of up
     * to five list indices starting at VIDEO_POSITION.
     */
    public void refreshVideoList(List<LiveVideoInfo> roomList, int videoType) {
        this.roomList = roomList;
        this.videoType = videoType;
        if (items != null && items.size() > VIDEO_POSITION) {
            // For example, with 12 rows the loop checks indices 9, 10 and 11 and stops at the
            // first TYPE_VIDEO match. With 9 rows or fewer the outer check skips the scan.
            for (int i = VIDEO_POSITION; i < Math.min(VIDEO_POSITION + 5, items.size()); ++i) {
                QueryResult.Docs docs = items.get(i);
                if (docs != null) {
                    if (docs.viewType == TYPE_VIDEO) {
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新视频条目位置
     */
    public void updateVideo(boolean withAd) {
        // Puts up to five live rooms into slots given by Position, one of two slot tables
        // depending on withAd. It does nothing until roomList has at least one entry.
        if (items != null && roomList != null && roomList.size() > 0) {
            for (int i = 0; i < 5; i++) {
                int position;
                if (withAd) {
                    position = Position.getVideoPositionWithAd(i);
                } else {
                    position = Position.getVideoPositionWithoutAd(i);
                }
                // The loop stops at the first slot reported as -1, or at the first slot beyond the
                // end of the list. For example, with 10 rows, slot 10 is still handled but slot 11
                // stops the loop.
                if (position == -1 || items.size() < position) {
                    break;
                }
                QueryResult.Docs docs = getItem(position);
                // Slots past the end of roomList get a null video. VideoItemHolder hides the
                // content of such a row.
                LiveVideoInfo info = i < roomList.size() ? roomList.get(i) : null;
                if (null == docs) {
                    // getItem returns null at the slot that equals the list size, so a new video
                    // row is appended there. items.add and notifyItemInserted both take the
                    // position unchanged.
                    if (position == items.size()) {
                        docs = new QueryResult.Docs();
                        docs.viewType = TYPE_VIDEO_ITEM;
                        docs.video = info;
                        items.add(position, docs);
                        notifyItemInserted(position);
                    }
                } else {
                    // A video row already at the slot is reused and only its room is replaced. Any
                    // other row is pushed down by one, and a new video row is inserted in front of
                    // it.
                    if (docs.viewType == TYPE_VIDEO_ITEM) {
                        docs.video = info;
                        notifyItemChanged(position);
                    } else {
                        docs = new QueryResult.Docs();
                        docs.viewType = TYPE_VIDEO_ITEM;
                        docs.video = info;
                        items.add(position, docs);
                        notifyItemInserted(position);
                    }
                }

            }
        }
    }

    /**
     * Rebuilds the list from backup, which drops every inserted login, video and advert row. It
     * then repeats refreshData's insertion sequence, so video rows now appear with the new rooms.
     */
    public void refreshVideoList(List<LiveVideoInfo> roomList) {
        //clear advert
        List<QueryResult.Docs> news = new ArrayList<>();
        // A fresh list is used so that backup itself never receives the inserted rows.
        news.addAll(backup);
        this.roomList = roomList;
        items = news;
        notifyDataSetChanged();
        if (items != null && items.size() > 0) {
            addLoginView();
            updateVideo(false);
            SSPManager sspManager = SSPManager.getInstance();
            AdvertVo advertVo = AdvertisementController.getInstance().getAdvertVo();
            if (advertVo != null) {
                updateAdvert(advertVo.getAdvert(205), 205, false);
                updateAdvert(advertVo.getAdvert(224), 224, false);
                updateAdvert(sspManager.hasAdvertData(225) ? sspManager.getAdvertData(225) : null, 225, false);

                updateAdvert(advertVo.getAdvert(206), 206, false);
                updateAdvert(sspManager.hasAdvertData(226) ? sspManager.getAdvertData(226) : null, 226, false);

                updateAdvert(advertVo.getAdvert(207), 207, false);
                updateAdvert(sspManager.hasAdvertData(227) ? sspManager.getAdvertData(227) : null, 227, false);

                updateAdvert(advertVo.getAdvert(208), 208, false);
                updateAdvert(sspManager.hasAdvertData(228) ? sspManager.getAdvertData(228) : null, 228, false);
            } else {
                updateAdvert(null, 205, false);
                updateAdvert(null, 224, false);

                AdvertVo.AdvertData data_225 = sspManager.hasAdvertData(225) ? sspManager.getAdvertData(225) : null;
                updateAdvert(data_225, 225, false);
                updateAdvert(data_225, 206, false);

                AdvertVo.AdvertData data_226 = sspManager.hasAdvertData(226) ? sspManager.getAdvertData(226) : null;
                updateAdvert(data_226, 226, false);
                updateAdvert(data_226, 207, false);

                AdvertVo.AdvertData data_227 = sspManager.hasAdvertData(227) ? sspManager.getAdvertData(227) : null;
                updateAdvert(data_227, 227, false);
                updateAdvert(data_227, 208, false);

                updateAdvert(sspManager.hasAdvertData(228) ? sspManager.getAdvertData(228) : null, 228, false);
            }
        }
    }

    /**
     * Filters the advert by its closed state, optionally records statistics, and then either
     * updates the advert row at the pcode's slot or inserts one there. Nothing happens when items
     * is null or the slot lies beyond the end of the list.
     */
    public void updateAdvert(AdvertVo.AdvertData data, int pcode, boolean sendStatistics) {
        Functions.Log("SSP_AD", "DistributeAdapter updateAdvert pcode=" + pcode + ",data=" + data);

        AdvertVo.AdvertData advert = data;
        int position = AdPositionUtil.getPosition(pcode);
        if (items != null && position < items.size()) {
            QueryResult.Docs adItem = getItem(position);

            if (advert != null) {
                // The key is vs followed by pcode, string-concatenated. AdCloseClickListener
                // writes closures under the same form.
                String key = advert.vs + advert.pcode;
                // A close recorded in closedAdvertMap hides the advert for as long as that map
                // holds the key.
                if (AdvertisementController.getInstance().closedAdvertMap.containsKey(key)) {
                    advert = null;
                }

                if (advert != null) {
                    AppPreferences preferences = AppPreferences.getInstance();
                    // A close persisted in AppPreferences is judged by closetype. Types 1 and 4
                    // hide the advert for good, types 3 and 6 hide it for the rest of the calendar
                    // day, and the other types are not hidden by this block.
                    boolean closed = preferences.isAdvertClosed(key);

                    if (closed) {
                        int closetype = Integer.parseInt(advert.closetype);
                        if (closetype == 1 || closetype == 4) {
                            // 永久关闭不再显示
                            advert = null;
                        }

                        if (advert != null) {
                            // 查询关闭时间
                            long time = preferences.getAdvertClosedTime(key);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            String tclose = sdf.format(new Date(time));
                            String tnow = sdf.format(new Date());

                            if (closetype == 3 || closetype == 6) {
                                // 按天控制
                                if (tclose.equals(tnow)) {
                                    advert = null;
                                }
                            }
                        }
                    }

                    // Statistics only go out when the caller asked for them and the advert
                    // survived the closed-state filters.
                    if (sendStatistics && advert != null && advert.advList != null) {
                        SspAdvert advert2 = viewController.getAdvert(pcode);
                        if (advert2 != null && advert2.isSspPending()) {
                            SSPManager.getInstance().updateAdData(true, new int[]{pcode});
                        }

                        ArrayList<AdAction> actions = new ArrayList<>();
                        for (AdvertVo.AdvItem item : advert.advList) {
                            if (!TextUtils.isEmpty(item.countid)) {
                                // A countid that is not a number skips the user-action call, but
                                // the AdAction for that item is still built and reported.
                                try {
                                    Functions.statisticsUserAction(String.valueOf(pcode), Integer.parseInt(item.countid));
                                } catch (NumberFormatException e) {
                                }
                            }
                            AdAction adAction = new AdAction(pcode, String.valueOf(item.countid), (byte) 0);

                            String[] matchImg = item.getMatchImg();
                            if (matchImg != null && matchImg.length > 0) {
                                adAction.url = matchImg[0];
                            }
                            adAction.name = item.text;

                            if (advert2 != null && advert2.isSspPending() && viewController.checkArea(pcode)) {
                                SSPManager.getInstance().sendImpression(item.sspAdvertData, pcode);
                            }

                            actions.add(adAction);
                        }
                        Functions.statisticsAdAction(actions);
                    }
                }
            }

            // An advert with no adv items is treated as absent, so holders never index into an
            // empty list.
            if (advert == null || advert.advList == null || advert.advList.size() == 0) {
                advert = null;
            }
            // An existing advert row is updated in place, which keeps every later row at its
            // position.
            if (adItem != null && adItem.isAdvert) {
                adItem.advert = advert;
                notifyItemChanged(position);
            } else {
                // Otherwise a new advert row is inserted, even when the advert is null.
                // AdvertHolder collapses a row with no data.
                adItem = new QueryResult.Docs();
                adItem.isAdvert = true;
                adItem.advert = advert;
                adItem.pcode = pcode;
                // The list index is one less when a header exists, because items does not contain
                // the header. notifyItemInserted receives the adapter position.
                items.add(mHeaderView != null ? position - 1 : position, adItem);
                // Only pcode 205 is marked as the carousel type. Every other pcode becomes a plain
                // advert row.
                adItem.viewType = pcode == 205 ? DistributeAdapter.TYPE_ADVERT_FLOW : TYPE_ADVERT;
                notifyItemInserted(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            holder = new ViewHeaderHolder(mHeaderView);
            return holder;
        }
        switch (viewType) {
            case TYPE_ASK_ANSWER:
                holder = new AskAnswerHolder(inflater.inflate(R.layout.item_ask_answer, parent, false));
                break;
            case TYPE_ADVERT:
                holder = new AdvertHolder(inflater.inflate(R.layout.bird_news_item_layout_ad, parent, false));
                break;
            case TYPE_FIRST:
            // Both notice types share one layout. NoticeHolder tells them apart through
            // getItemViewType.
            case TYPE_REFRESH:
                holder = new NoticeHolder(inflater.inflate(R.layout.item_notice, parent, false));
                break;
            case TYPE_VIDEO:
                holder = new VideoHolder(inflater.inflate(R.layout.item_video, parent, false));
                break;
            case TYPE_SINGLE_STOCK:
                holder = new SingleStockHolder(inflater.inflate(R.layout.item_single_stock, parent, false));
                break;
            case TYPE_NEWS:
                holder = new NewsHolder(inflater.inflate(R.layout.item_news, parent, false));
                break;
            case TYPE_ADVERT_FLOW:
                holder = new FlowAdvertHolder(inflater.inflate(R.layout.hj_ui_ads, parent, false));
                break;
            case TYPE_ADVERT_SSP:
                holder = new SSPAdvetHolder(inflater.inflate(R.layout.bird_news_item_layout_ssp, parent, false));
                break;
            case TYPE_THREE_PICTURES:
                holder = new ThreePictureAdapter(inflater.inflate(R.layout.item_three_pictures, parent, false));
                break;
            case TYPE_VIDEO_ITEM:
                holder = new VideoItemHolder(inflater.inflate(R.layout.item_video_item, parent, false));
                break;
            case TYPE_EXPERT_VIEWPOINT:
                holder = new ExpertViewportHolder(inflater.inflate(R.layout.item_video_item, parent, false));
                break;
            // A type with no case here, such as the -1 that getItemViewType returns for a missing
            // row, leaves holder null.
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder binds without a position. Every other holder is a MyHolder and binds
        // by adapter position.
        if (getItemViewType(position) == TYPE_HEADER) {
            ((ViewHeaderHolder) holder).bind();
        } else {
            ((MyHolder) holder).bind(position);
        }

    }

    @Override
    public int getItemCount() {
        // The total is the feed rows plus one when a header view is set. For example, 20 rows with
        // a header gives 21.
        int count = 0;
        if (items != null) {
            count += items.size();
        }

        if (mHeaderView != null) {
            count += 1;
        }

        return count;
    }

    /**
     * Converts an adapter position to a list entry by subtracting one when a header is set. It
     * returns null for any position past the end.
     */
    private QueryResult.Docs getItem(int position) {
        if (mHeaderView != null) {
            // Position 0 belongs to the header. The RuntimeException is only built to log the
            // caller's stack trace and is never thrown.
            if (position == 0) {
                Log.w("DistributeAdapter", "------不应该走这里");
                RuntimeException exception = new RuntimeException("here");
                exception.fillInStackTrace();
                Log.w("DistributeAdapter", "Called: " + this, exception);
            }
            if (items != null && position - 1 < items.size()) {
                return items.get(position - 1);
            }
        } else {
            if (items != null && position < items.size()) {
                return items.get(position);
            }
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Advert rows are typed from the SSP state first, then the stored flow flag. Other rows
        // use their own viewType for inserted rows, or their Layout value for feed rows.
        int viewType = -1;
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        QueryResult.Docs item = getItem(position);
        if (item != null) {
            if (item.isAdvert) {
                // A pending SSP advert takes precedence, so even the pcode-205 row gets the SSP
                // holder while its SspAdvert is pending.
                SspAdvert advert = viewController.getAdvert(item.pcode);
                if (advert != null && advert.isSspPending()) {
                    viewType = TYPE_ADVERT_SSP;
                } else if (item.viewType == TYPE_ADVERT_FLOW) {
                    viewType = TYPE_ADVERT_FLOW;
                } else {
                    viewType = TYPE_ADVERT;
                }
            } else {
                switch (item.viewType) {
                    case TYPE_FIRST:
                    case TYPE_REFRESH:
                    case TYPE_VIDEO:
                        viewType = item.viewType;
                        break;
                    case TYPE_VIDEO_ITEM:
                        viewType = TYPE_VIDEO_ITEM;
                        break;
                    default:
                        // The Layout mapping is 3 to Q&A, 2 to single stock, 4 to three pictures,
                        // 5 to expert viewpoint, and anything else to news. For example, Layout 1
                        // maps to news, where NewsHolder then shows the list image.
                        switch (item.Layout) {
                            case 3:
                                viewType = TYPE_ASK_ANSWER;
                                break;
                            case 2:
                                viewType = TYPE_SINGLE_STOCK;
                                break;
                            case 4:
                                viewType = TYPE_THREE_PICTURES;
                                break;
                            case 5:
                                viewType = TYPE_EXPERT_VIEWPOINT;
                                break;
                            default:
                                viewType = TYPE_NEWS;
                                break;
                        }
                        break;
                }
            }
        }

        return viewType;
    }

    /**
     * Needs to be called before the first holders are created, since holder constructors read this
     * field only once.
     */
    public void setNewsStockManger(NewsStockManger newsStockManger) {
        this.newsStockManger = newsStockManger;
    }

    /**
     * Every feed row moves down one adapter position. getItem and getItemCount account for this
     * from now on.
     */
    public void addHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Used by ViewHeaderHolder.bind to refresh the header's contents.
     */
    public void addHeaderViewAdapter(BaseAdapter adapter) {
        this.mHeaderAdapter = adapter;
    }

    public class ViewHeaderHolder extends RecyclerView.ViewHolder {

        public ViewHeaderHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binding the header only re-notifies its own adapter. The header view itself is created
         * once and reused.
         */
        public void bind() {
            if (mHeaderAdapter != null) {
                mHeaderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Base holder. It keeps the bound Docs, prefetches the neighbouring SSP advert according to
     * the scroll direction, sends row taps to the Handler, and records the last touch point on the
     * row's Docs.
     */
    private abstract class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnTouchListener {
        /**
         * Set by each subclass bind through getItem. onClick and onTouch read it afterwards.
         */
        protected QueryResult.Docs item;

        public MyHolder(View itemView) {
            super(itemView);
            // Installed in the base class so every holder type records touch coordinates without
            // extra code.
            itemView.setOnTouchListener(this);
        }

        /**
         * Scroll direction 2 prefetches the advert in the row above, 1 the advert in the row
         * below, and any other value only prefetches pcode 225 when the first row binds.
         * forceRefresh is called only when the neighbour is an advert row with an SspAdvert.
         */
        public void bind(int position) {
            int direction = viewController.getScrollDirection();
            if (direction == 2) {
                // 请求前一条广告
                int index = position - 1;
                if (null != mHeaderView) {
                    index--;
                }
                if (index > -1) {
                    QueryResult.Docs doc = items.get(index);
                    // doc is dereferenced here without a null guard.
                    if (doc.isAdvert) {
                        SspAdvert advert = viewController.getAdvert(doc.pcode);
                        if (advert != null) {
                            advert.forceRefresh();
                            Functions.Log("Distribute", "position=" + position + " request ssp advert,pcode=" + doc.pcode);
                        }
                    }
                }
            } else if (direction == 1) {
                // 请求后一条广告
                int index = position + 1;
                // Here the index stays an adapter position, and getItem removes the header offset.
                // For example, position 5 reads adapter position 6.
                if (index < getItemCount()) {
                    QueryResult.Docs doc = getItem(index);
                    if (doc.isAdvert) {
                        SspAdvert advert = viewController.getAdvert(doc.pcode);
                        if (advert != null) {
                            advert.forceRefresh();
                            Functions.Log("Distribute", "position=" + position + " request ssp advert,pcode=" + doc.pcode);
                        }
                    }
                }
            } else {
                if (position == 0) {
                    SspAdvert advert = viewController.getAdvert(225);
                    if (advert != null) {
                        advert.forceRefresh();
                        Functions.Log("Distribute", "position=" + position + " request ssp advert,pcode=225");
                    }
                }
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Every row tap without its own onClick override reaches the Handler as what=102 with
            // the bound Docs.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            Message message = Message.obtain(handler, 102);
            message.obj = item;
            message.sendToTarget();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press is recorded. Returning false leaves the event to the normal click
            // handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN && item != null) {
                // item is null until bind has run at least once, and then nothing is recorded.
                item.downX = (int) event.getX();
                item.downY = (int) event.getY();
                item.width = itemView.getWidth();
                item.height = itemView.getHeight();
                Log.i("SSP_AD", "onTouch x:" + item.downX + ", y:" + item.downY + ",width:" + item.width + ",height:" + item.height);
            }
            return false;
        }
    }

    public void setNoShowLogin(boolean noShowLogin) {
        isNoShowLogin = noShowLogin;
    }

    /**
     * 普通广告
     */
    class AdvertHolder extends MyHolder implements View.OnClickListener {

        TextView title;
        AutofitImageView image;
        TextView ad;
        ImageView close;
        View content;

        public AdvertHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (AutofitImageView) itemView.findViewById(R.id.image);
            ad = (TextView) itemView.findViewById(R.id.ad);
            close = (ImageView) itemView.findViewById(R.id.close);
            content = itemView.findViewById(R.id.content);
            itemView.setOnClickListener(this);
        }

        /**
         * Shows the first adv item's text and image, hides the "ad" label for pcode 224, and
         * offers a close button depending on closetype.
         */
        public void bind(int position) {
            super.bind(position);
            // Like the other holders, this reads through getItem, which applies the header offset.
            item = getItem(position);
            AdvertVo.AdvertData advert = item.advert;
            // Both the content and the whole item view are hidden, so a cleared or empty advert
            // row takes no visible space.
            if (advert == null) {
                Functions.Log("BirdAdapter", "hide advert");
                content.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
            } else {
                Functions.Log("BirdAdapter", "show advert");
                itemView.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                // The advert's pcode is a string here, so it is compared with the text form of
                // 224.
                ad.setVisibility(String.valueOf(224).equals(advert.pcode) ? View.GONE : View.VISIBLE);
                AdvertVo.AdvItem advItem = advert.advList.get(0);
                if (TextUtils.isEmpty(advItem.text)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(advItem.text);
                }

                String[] matchImg = advItem.getMatchImg();
                // Only the first matched image is used. A null array or empty URL hides the image
                // view.
                String url = matchImg == null ? null : matchImg[0];
                if (!TextUtils.isEmpty(url)) {
                    image.setVisibility(View.VISIBLE);
                    DzhLruCache.getInstance(context)
                            .displayBitmap(url, image, pureColorBitmap, null, 0, 0);
                } else {
                    image.setVisibility(View.GONE);
                }

                String closetype = advert.closetype;
                // The close button appears only for closetype 1, 2 or 3. Types 4, 5 and 6 are
                // still honoured by updateAdvert and AdCloseClickListener, but this holder offers
                // no way to close them.
                if (!TextUtils.isEmpty(closetype) && (closetype.equals("1") || closetype.equals("2") || closetype
                        .equals("3"))) {
                    close.setVisibility(View.VISIBLE);
                    close.setOnClickListener(new AdCloseClickListener(item));
                } else {
                    close.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * ssp
     */
    class SSPAdvetHolder extends MyHolder implements View.OnClickListener {

        private RelativeLayout content;
        private LinearLayout right;
        private ImageView rightImg;
        private LinearLayout top;
        private TextView title;
        private TextView ad;
        private LinearLayout center;
        private AutofitImageView image;
        private ImageView close;
        private ImageView ad_logo;
        //下载样式
        private LinearLayout sspDownload;
        private TextView downloadTitle;
        private ProgressTextView progressTextView;

        public SSPAdvetHolder(View itemView) {
            super(itemView);
            content = (RelativeLayout) itemView.findViewById(R.id.content);
            right = (LinearLayout) itemView.findViewById(R.id.right);
            rightImg = (ImageView) itemView.findViewById(R.id.rightImg);
            top = (LinearLayout) itemView.findViewById(R.id.top);
            title = (TextView) itemView.findViewById(R.id.title);
            ad = (TextView) itemView.findViewById(R.id.ad);
            center = (LinearLayout) itemView.findViewById(R.id.center);
            image = (AutofitImageView) itemView.findViewById(R.id.image);
            close = (ImageView) itemView.findViewById(R.id.close);
            ad_logo = (ImageView) itemView.findViewById(R.id.ad_logo);

            sspDownload = (LinearLayout) itemView.findViewById(R.id.ssp_download);
            downloadTitle = (TextView) itemView.findViewById(R.id.download_title);
            progressTextView = (ProgressTextView) itemView.findViewById(R.id.tv_download_progress);

            itemView.setOnClickListener(this);
        }

        /**
         * Lays out an SSP native advert from its first adv item in one of three forms: text only,
         * a big centre image, or a small right-hand image. Download-type material with a big image
         * gets a download bar instead of the title.
         */
        public void bind(int position) {
            super.bind(position);
            // Like AdvertHolder, this reads through getItem, which applies the header offset.
            item = getItem(position);
            AdvertVo.AdvertData advlst = item.advert;

            String imgUrl = null;
            String titleStr = null;
            // type stays 0 when there is no usable material, or when material_type is neither 1
            // nor 2.
            int type = 0; // 0-无图，1-大图，2-右侧小图
            boolean isDownloadService = false;// 是否是下载服务
            String logoUrl = null;
            AdvertVo.AdvItem advItem = null;
            if (advlst != null && advlst.advList != null && advlst.advList.size() > 0) {
                advItem = advlst.advList.get(0);
            }
            // Only SSP items with native material contribute. For anything else titleStr and
            // imgUrl stay null, and the content is hidden.
            if (advItem != null && advItem.ssp && advItem.sspAdvertData != null && advItem.sspAdvertData.native_material != null) {
                titleStr = advItem.sspAdvertData.native_material.title;

                // Interaction types 3 and 4 mark a download service, which changes the title area
                // below only when a big image is shown.
                if (advItem.sspAdvertData.native_material.interaction_type == 3 || advItem.sspAdvertData.native_material.interaction_type == 4) {
                    isDownloadService = true;
                }
                if (advItem.sspAdvertData.native_material.material_type == 1) {
                    imgUrl = advItem.sspAdvertData.native_material.image_url;
                    type = 1;
                } else if (advItem.sspAdvertData.native_material.material_type == 2) {
                    if (TextUtils.isEmpty(advItem.sspAdvertData.native_material.image_url)) {
                        imgUrl = advItem.sspAdvertData.native_material.logo_url;
                        type = 2;
                    } else {
                        imgUrl = advItem.sspAdvertData.native_material.image_url;
                        type = 1;
                    }
                }
                logoUrl = advItem.sspAdvertData.native_material.ad_logo;
            }
            if (TextUtils.isEmpty(titleStr) && TextUtils.isEmpty(imgUrl)) {
                content.setVisibility(View.GONE);
            } else {
                title.setMinLines(0);
                content.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(imgUrl)) {
                    right.setVisibility(View.GONE);
                    center.setVisibility(View.GONE);
                } else {
                    if (type == 1) {
                        right.setVisibility(View.GONE);
                        center.setVisibility(View.VISIBLE);
                        DzhLruCache.getInstance(context).displayBitmap(imgUrl, image, pureColorBitmap, null, 0, 0);
                    } else if (type == 2) {
                        // With the side thumbnail, the title is held at two lines. The earlier
                        // setMinLines(0) undoes this for bindings that show other forms.
                        title.setLines(2);
                        center.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);

                        resetRightImage();

                        DzhLruCache.getInstance(context).displayBitmap(imgUrl, rightImg, pureColorBitmap, null, 0, 0);
                    }
                }
                if (TextUtils.isEmpty(titleStr)) {
                    top.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    sspDownload.setVisibility(View.GONE);
                } else {
                    // The download bar replaces the title only when there is a big image. A right
                    // thumbnail or no image keeps the plain title.
                    if (isDownloadService && type == 1) {
                        top.setVisibility(View.GONE);
                        title.setVisibility(View.GONE);
                        sspDownload.setVisibility(View.VISIBLE);
                        progressTextView.initAds(item.advert.advList.get(0).sspAdvertData);
                        downloadTitle.setText(titleStr);
                    } else {
                        sspDownload.setVisibility(View.GONE);
                        top.setVisibility(View.VISIBLE);
                        title.setVisibility(View.VISIBLE);
                        title.setText(titleStr);
                    }
                }

                // This is reached only when a title or image was found, which requires advlst to
                // be non-null.
                String closetype = advlst.closetype;
                if (!TextUtils.isEmpty(closetype) && (closetype.equals("1") || closetype.equals("2") || closetype
                        .equals("3"))) {
                    close.setVisibility(View.VISIBLE);
                    close.setOnClickListener(new AdCloseClickListener(item));
                } else {
                    close.setVisibility(View.GONE);
                }
                // The "ad" text label shows by default. When the logo downloads and decodes, the
                // label is swapped for the logo image.
                ad_logo.setVisibility(View.GONE);
                ad.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(logoUrl)) {
                    // The callback decodes the raw bytes itself. A null result, or bytes that fail
                    // to decode, leave the text label in place.
                    DzhLruCache.getInstance(context).displayBitmap(logoUrl, this.ad_logo, null, new DzhLruCache
                            .LoadCallback() {
                        @Override
                        public void loadOver(String url, byte[] result) {
                            Bitmap bitmap = null;
                            if (result != null) {
                                bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                            }
                            if (bitmap != null) {
                                ad.setVisibility(View.GONE);
                                ad_logo.setVisibility(View.VISIBLE);
                                ad_logo.setImageBitmap(bitmap);
                            }
                        }
                    }, 0, 0);
                }
            }
        }

        /**
         * Sizes the right thumbnail to a third of the screen width less 34dp, at a 228:150 aspect.
         * For example, on a 1080px screen at density 3, (1080 - 102) / 3 = 326 wide and 150 * 326
         * / 228 = 214 high.
         */
        private void resetRightImage() {
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) rightImg.getLayoutParams();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int maxSpace = Functions.dip2px(context, 34.0F);
            int imgWidth = (screenWidth - maxSpace) / 3;
            int imgHeight = (150 * imgWidth) / 228;
            if (null == imgParams) {
                imgParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
                rightImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                rightImg.setLayoutParams(imgParams);
            } else {
                // setLayoutParams requests a new layout, so it is only called when the computed
                // size differs from the current one.
                if (imgParams.height != imgHeight || imgParams.width != imgWidth) {
                    imgParams.height = imgHeight;
                    imgParams.width = imgWidth;
                    rightImg.setLayoutParams(imgParams);
                }
            }
        }
    }

    /**
     * Captures the Docs bound when the close button was set up. The closed state is stored under
     * the same vs + pcode key that updateAdvert checks.
     */
    private class AdCloseClickListener implements View.OnClickListener {

        private final QueryResult.Docs item;

        public AdCloseClickListener(QueryResult.Docs item) {
            this.item = item;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View arg0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            // 广告位关闭状态存储
            try {
                AdvertVo.AdvertData adv = item.advert;
                // Types 2 and 5 are closed only in the in-memory map for this run of the program.
                // All other types are persisted, and updateAdvert then hides them for good (1, 4)
                // or for the day (3, 6).
                int closeType = Integer.parseInt(adv.closetype);
                String key = adv.vs + adv.pcode;
                if (closeType == 2 || closeType == 5) {
                    // 单次关闭，程序运行期间有效
                    AdvertisementController.getInstance().closedAdvertMap.put(key, true);
                } else {
                    // 关闭写入sp
                    AppPreferences.getInstance().markAdvertClosed(key);
                }
            } catch (Exception e) {
                // A parse or lookup failure is only printed. The row is still cleared below.
                e.printStackTrace();
            }

            // 刷新广告条目
            removeAdvert(item);
        }

    }


    /**
     * Hosts the pcode-205 carousel. Each holder owns its own BirdTopAdvertAdapter bound to its
     * ViewFlow and indicator.
     */
    class FlowAdvertHolder extends MyHolder {
        ViewFlow topAdvertViewFlow;
        View headerAdvertView;
        BirdTopAdvertAdapter topAdvertAdapter;
        CircleFlowIndicator indicator;

        public FlowAdvertHolder(View view) {
            super(view);
            topAdvertViewFlow = (ViewFlow) view.findViewById(R.id.vf_ad_news);
            headerAdvertView = view.findViewById(R.id.up_block_ad);
            topAdvertAdapter = new BirdTopAdvertAdapter(context, topAdvertViewFlow);
            topAdvertViewFlow.setAdapter(topAdvertAdapter);
            indicator = (CircleFlowIndicator) view.findViewById(R.id.vf_indic_ad_news);
            topAdvertViewFlow.setFlowIndicator(indicator);
            topAdvertViewFlow.setOnItemClickListener(topAdvertAdapter);
            topAdvertViewFlow.setFlogTouch(true);
            // Reattaching jumps back to the first page and refreshes the pages. Detaching stops
            // the carousel when it has pages.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (topAdvertAdapter == null) {
                        return;
                    }
                    if (topAdvertAdapter.getCount() > 0) {
                        topAdvertViewFlow.setSelection(0);
                    }
                    topAdvertAdapter.notifyDataSetChanged();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (topAdvertAdapter == null) {
                        return;
                    }

                    if (topAdvertAdapter.getCount() > 0) {
                        topAdvertAdapter.stopCarousel();
                    }
                }
            });
        }

        /**
         * Unlike the other holders, this does not call super.bind, so binding the carousel never
         * prefetches a neighbouring SSP advert. A null advert is passed straight to the carousel
         * adapter.
         */
        public void bind(int position) {
            item = getItem(position);
            topAdvertAdapter.refresh(item.advert);
        }
    }


    /**
     * Renders a news row with time, category, view count, an optional list image, a
     * read-state-coloured title and up to three related stocks.
     */
    class NewsHolder extends MyHolder implements View.OnClickListener {
        TextView title;
        TextView tag;
        TextView time;
        TextView read;
        ImageView image;
        LinearLayout llStock;
        NewsStockView stock1;
        NewsStockView stock2;
        NewsStockView stock3;

        public NewsHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            read = (TextView) view.findViewById(R.id.read);
            image = (ImageView) view.findViewById(R.id.image);
            llStock = (LinearLayout) view.findViewById(R.id.ll_stock);
            stock1 = (NewsStockView) view.findViewById(R.id.stock1);
            stock2 = (NewsStockView) view.findViewById(R.id.stock2);
            stock3 = (NewsStockView) view.findViewById(R.id.stock3);
            stock1.setNewsStockManager(newsStockManger);
            stock2.setNewsStockManager(newsStockManger);
            stock3.setNewsStockManager(newsStockManger);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            item = getItem(position);
            time.setText(TimeFormatUtil.formatTimeString(item.Pubdate));
            tag.setText(item.DisplayCategory);
            // The list image appears only for Layout 1 items that carry a listImageUrl. Other news
            // layouts that reach this holder show no image.
            if (item.Extra != null && !TextUtils.isEmpty(item.Extra.listImageUrl) && item.Layout == 1) {
                image.setVisibility(View.VISIBLE);
                DzhLruCache.getInstance(context)
                        .displayBitmap(item.Extra.listImageUrl, image, pureColorBitmap, null, 0, 0);
            } else {
                image.setVisibility(View.GONE);
            }
            // An empty count or a count of exactly "0" hides the reads label. For example, "35"
            // shows as "35阅读".
            if (!TextUtils.isEmpty(item.views) && !item.views.equals("0")) {
                read.setVisibility(View.VISIBLE);
                read.setText(item.views + "阅读");
            } else {
                read.setVisibility(View.GONE);
            }
            boolean readState = false;
            // Items without an Id always count as unread.
            if (!TextUtils.isEmpty(item.Id)) {
                readState = BirdManager.getInstance().hasShown(item.Id);
            }

            // An empty title is set as-is without HTML processing, and its text colour is left
            // untouched.
            if (TextUtils.isEmpty(item.Title)) {
                title.setText(item.Title);
            } else {
                title.setText(HtmlTextViewUtil.mansgeHtml(context, item.Title, null, false, readState ?
                        readStockColor : unReadStockColor));
                title.setTextColor(readState ? readColor : unReadColor);
            }
            // Up to three stocks are shown. For example, a list of five fills the three slots with
            // the first three, and extra stocks are not shown.
            List<KxNewsVo.NewsStock> list = Functions.getStockList(item.Stocks);

            if (list == null || list.size() == 0) {
                llStock.setVisibility(View.GONE);
            } else {
                llStock.setVisibility(View.VISIBLE);
                if (list.size() >= 3) {
                    stock1.setVisibility(View.VISIBLE);
                    stock2.setVisibility(View.VISIBLE);
                    stock3.setVisibility(View.VISIBLE);

                    stock1.setNewsStock(list.get(0));
                    stock2.setNewsStock(list.get(1));
                    stock3.setNewsStock(list.get(2));
                } else if (list.size() == 2) {
                    stock1.setVisibility(View.VISIBLE);
                    stock2.setVisibility(View.VISIBLE);
                    stock3.setVisibility(View.INVISIBLE);

                    stock1.setNewsStock(list.get(0));
                    stock2.setNewsStock(list.get(1));
                    stock3.setNewsStock(null);
                } else {
                    stock1.setVisibility(View.VISIBLE);
                    stock2.setVisibility(View.INVISIBLE);
                    stock3.setVisibility(View.INVISIBLE);

                    stock1.setNewsStock(list.get(0));
                    stock2.setNewsStock(null);
                    stock3.setNewsStock(null);
                }
            }

        }
    }

    /**
     * 单只个股
     */
    class SingleStockHolder extends MyHolder implements View.OnClickListener {

        TextView title;
        TextView tag;
        TextView time;
        NewsStockView srock;

        public SingleStockHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            tag = (TextView) itemView.findViewById(R.id.tag);
            time = (TextView) itemView.findViewById(R.id.time);
            srock = (NewsStockView) itemView.findViewById(R.id.srock);
            srock.setNewsStockManager(newsStockManger);
            itemView.setOnClickListener(this);
        }

        /**
         * The title is set twice. The second, HTML-processed text replaces the plain one whenever
         * the title is non-empty.
         */
        public void bind(int position) {
            super.bind(position);
            item = getItem(position);
            title.setText(item.Title);
            srock.setNewsStock(Functions.getStock(item.Stocks));
            time.setText(TimeFormatUtil.formatTimeString(item.Pubdate));
            tag.setText(item.DisplayCategory);

            boolean readState = false;
            if (!TextUtils.isEmpty(item.Id)) {
                readState = BirdManager.getInstance().hasShown(item.Id);
            }
            if (TextUtils.isEmpty(item.Title)) {
                title.setText(item.Title);
            } else {
                title.setText(HtmlTextViewUtil.mansgeHtml(context, item.Title, null, false, readState ?
                        readStockColor : unReadStockColor));
                title.setTextColor(readState ? readColor : unReadColor);
            }
        }
    }

    /**
     * Serves both the login row (TYPE_FIRST) and the refresh row (TYPE_REFRESH), telling them
     * apart by the type the holder was created for.
     */
    class NoticeHolder extends MyHolder implements View.OnClickListener {
        LinearLayout refresh;
        TextView tv;
        ImageView iv;
        ImageView arrow;
        LinearLayout login;

        public NoticeHolder(View view) {
            super(view);
            refresh = (LinearLayout) view.findViewById(R.id.refresh);
            refresh.setOnClickListener(this);
            tv = (TextView) view.findViewById(R.id.tv);
            iv = (ImageView) view.findViewById(R.id.iv);
            arrow = (ImageView) view.findViewById(R.id.arrow);
            arrow.setColorFilter(Color.WHITE);
            login = (LinearLayout) view.findViewById(R.id.login);
            login.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            item = getItem(position);
            // This is the holder's creation type, not a fresh lookup, so it matches the layout
            // branch chosen in onCreateViewHolder.
            int type = getItemViewType();
            if (type == DistributeAdapter.TYPE_FIRST) {
                arrow.setVisibility(View.GONE);
                // With isNoShowLogin set, the login view's visibility is not changed here.
                // Otherwise it hides for a logged-in user and shows otherwise.
                if (!isNoShowLogin)
                    login.setVisibility(UserManager.getInstance().isLogin() ? View.GONE : View.VISIBLE);
            } else if (type == DistributeAdapter.TYPE_REFRESH) {
                refresh.setVisibility(View.VISIBLE);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            int type = getItemViewType();
            Message message = null;
            // Overrides the base click, so a tap on this row itself sends nothing. The refresh
            // view only sends 100 for a refresh row, and the login view always sends 101.
            switch (v.getId()) {
                case R.id.refresh:
                    if (type == DistributeAdapter.TYPE_REFRESH) {
                        message = Message.obtain(handler, 100);
                    }
                    break;
                case R.id.login:
                    message = Message.obtain(handler, 101);
                    break;
            }
            if (message != null) {
                message.sendToTarget();
            }
        }
    }

    /**
     * Shows the room list as a horizontal strip inside one feed row. The whole row collapses when
     * there are no rooms.
     */
    class VideoHolder extends MyHolder {
        LinearLayout title;
        RecyclerView recyclerview;
        View divider;
        LiveVideoRecycleViewAdapter adapter;

        public VideoHolder(View itemView) {
            super(itemView);
            title = (LinearLayout) itemView.findViewById(R.id.title);
            recyclerview = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            divider = itemView.findViewById(R.id.divider);
            // Default item params are wrap-content wide and match-parent tall, so each room card
            // fills the strip's height.
            recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                            .MATCH_PARENT);
                }
            });
            adapter = new LiveVideoRecycleViewAdapter(context, true, videoType);
            adapter.setOnRecyclerViewListener(new LiveVideoRecycleViewAdapter.OnRecyclerViewListener() {
                @Override
                public void onItemClick(View view, int position) {
                    LiveVideoInfo item = adapter.getItem(position);
                    Integer.parseInt(item.getRoomId());
                    item.getOwnerAccount();
                    item.getRoomImg();
                    item.getTLSIMId();
                    String shareUrl = item.getRoomShareUrl();
                    item.getPV();
                    if (item.getRoomStatus().equals("1")) {
                        "app_main".equals("app_main");
                    } else {
                        if (shareUrl != null) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The extra query parameter is appended with "&", which assumes the
                            // share URL already carries a query string.
                            bundle.putString("nexturl", shareUrl + "&formPlant=1");
                            bundle.putString("names", "主页");
                            intent.putExtras(bundle);
                            intent.setClass(context, BrowserActivity.class);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "房间信息获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            adapter.setImageViewWidthToHeight();
            recyclerview.setAdapter(adapter);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Binding re-reads the adapter-wide roomList, so any refreshVideoList call followed by
            // a rebind shows the new rooms.
            if (roomList != null && roomList.size() > 0) {
                title.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.VISIBLE);
                adapter.refreshItems(roomList);
                divider.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
                recyclerview.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 问答
     */
    class AskAnswerHolder extends MyHolder implements View.OnClickListener {
        /**
         * The answer text uses the view with id R.id.title, while the question goes to R.id.ask.
         */
        TextView ask;
        TextView answer;
        TextView tag;
        TextView time;
        CircleImageView image;
        TextView name;
        View audioContent;
        TextView tvAudioLength;

        public AskAnswerHolder(View view) {
            super(view);
            ask = (TextView) view.findViewById(R.id.ask);
            answer = (TextView) view.findViewById(R.id.title);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            image = (CircleImageView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
            audioContent = view.findViewById(R.id.audio_content);
            tvAudioLength = (TextView) view.findViewById(R.id.tv_audio_length);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            item = getItem(position);
            ask.setText(item.Title);
            time.setText(TimeFormatUtil.formatTimeString(item.Pubdate));
            tag.setText(item.DisplayCategory);

            // Without an avatar URL, the default user image is set directly, so a recycled row
            // never keeps another row's avatar.
            if (item.Extra != null && !TextUtils.isEmpty(item.Extra.headimg)) {
                DzhLruCache.getInstance(context).displayResourceImageSized(item.Extra.headimg, image,
                        R.drawable.userimage, 0, 0);
            } else {
                image.setImageResource(R.drawable.userimage);
            }
            name.setText(item.Extra != null ? item.Extra.tname : null);

            boolean readState = false;
            if (!TextUtils.isEmpty(item.Id)) {
                readState = BirdManager.getInstance().hasShown(item.Id);
            }
            if (TextUtils.isEmpty(item.Title)) {
                ask.setText(item.Title);
            } else {
                ask.setText(HtmlTextViewUtil.mansgeHtml(context, item.Title, null, false, readState ?
                        readStockColor : unReadStockColor));
                ask.setTextColor(readState ? readColor : unReadColor);
            }
            // The summary is set before the audio check and again in the text branch below. Only
            // the visibility chosen there decides what the user sees.
            if (TextUtils.isEmpty(item.Summary)) {
                answer.setText(item.Summary);
            } else {
                answer.setText(HtmlTextViewUtil.mansgeHtml(context, item.Summary, null, false, readState ?
                        readStockColor : unReadStockColor));
            }
            // A positive duration swaps the answer text for the audio bar. For example, duration
            // 45 shows as 45''.
            if (item.Extra != null && item.Extra.duration > 0) {
                answer.setVisibility(View.GONE);
                audioContent.setVisibility(View.VISIBLE);
                tvAudioLength.setText(item.Extra.duration + "''");
            } else {
                answer.setVisibility(View.VISIBLE);
                audioContent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.Summary)) {
                    answer.setText(item.Summary);
                } else {
                    answer.setText(HtmlTextViewUtil.mansgeHtml(context, item.Summary, null, false, readState ?
                            readStockColor : unReadStockColor));
                }
            }
        }
    }

    /**
     * A holder despite its name. It shows the three images only when the item carries exactly
     * three, plus one optional stock.
     */
    class ThreePictureAdapter extends MyHolder {
        private TextView title;
        private LinearLayout center;
        private AutofitImageView image1;
        private AutofitImageView image2;
        private AutofitImageView image3;
        private NewsStockView stock;
        private TextView time;
        private TextView read;

        public ThreePictureAdapter(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            center = (LinearLayout) itemView.findViewById(R.id.center);
            image1 = (AutofitImageView) itemView.findViewById(R.id.image1);
            image2 = (AutofitImageView) itemView.findViewById(R.id.image2);
            image3 = (AutofitImageView) itemView.findViewById(R.id.image3);
            stock = (NewsStockView) itemView.findViewById(R.id.stock);
            time = (TextView) itemView.findViewById(R.id.time);
            read = (TextView) itemView.findViewById(R.id.read);
            stock.setNewsStockManager(newsStockManger);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            item = getItem(position);
            time.setText(TimeFormatUtil.formatTimeString(item.Pubdate));

            // Two or four images hide the picture strip entirely rather than showing some of them.
            if (item.Images != null && item.Images.size() == 3) {
                center.setVisibility(View.VISIBLE);
                DzhLruCache.getInstance(context).displayBitmap(item.Images.get(0), image1, pureColorBitmap, null, 0, 0);
                DzhLruCache.getInstance(context).displayBitmap(item.Images.get(1), image2, pureColorBitmap, null, 0, 0);
                DzhLruCache.getInstance(context).displayBitmap(item.Images.get(2), image3, pureColorBitmap, null, 0, 0);
            } else {
                center.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.views) && !item.views.equals("0")) {
                read.setVisibility(View.VISIBLE);
                read.setText(item.views + "阅读");
            } else {
                read.setVisibility(View.GONE);
            }

            boolean readState = false;
            if (!TextUtils.isEmpty(item.Id)) {
                readState = BirdManager.getInstance().hasShown(item.Id);
            }
            if (TextUtils.isEmpty(item.Title)) {
                title.setText(item.Title);
            } else {
                title.setText(HtmlTextViewUtil.mansgeHtml(context, item.Title, null, false, readState ?
                        readStockColor : unReadStockColor));
                title.setTextColor(readState ? readColor : unReadColor);
            }

            // No stock hides the stock widget, so the row does not keep an empty slot.
            KxNewsVo.NewsStock stockVo = Functions.getStock(item.Stocks);
            if (stockVo == null) {
                stock.setVisibility(View.GONE);
            } else {
                stock.setVisibility(View.VISIBLE);
                stock.setNewsStock(stockVo);
            }
        }
    }

    /**
     * Renders one live room inserted by updateVideo. Its own onClick replaces the base row-tap
     * message.
     */
    class VideoItemHolder extends MyHolder implements View.OnClickListener {
        public static final String SPACE = "     ";
        private ImageView image;
        private TextView title;
        private TextView name;
        private TextView watch;
        private View layout;

        public VideoItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            watch = (TextView) itemView.findViewById(R.id.watch);
            layout = itemView.findViewById(R.id.layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            item = getItem(position);

            // Slots past the end of roomList carry a null video, and their content is hidden.
            if (item.video == null) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                // The topic follows a colon only when present. For example, topic "A" gives SPACE
                // + "正在直播:A", and an empty topic gives SPACE + "正在直播".
                title.setText(SPACE + "正在直播" + (TextUtils.isEmpty(item.video.getRoomTopic()) ? "" : (":" + item.video.getRoomTopic())));
                name.setText(item.video.getOwnerName());
                watch.setText(item.video.getPV() + "在看");
                ImageLoaderManager.getInstance().displayImage(item.video.getVbImgUrl(), image,
                        R.drawable.ilvb_room_list_bg);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            LiveVideoInfo item = this.item.video;
            Integer.parseInt(item.getRoomId());
            item.getOwnerAccount();
            item.getRoomImg();
            item.getTLSIMId();
            String shareUrl = item.getRoomShareUrl();
            item.getPV();
            if (item.getRoomStatus().equals("1")) {
                "app_main".equals("app_main");
            } else {
                if (shareUrl != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("nexturl", shareUrl + "&formPlant=1");
                    bundle.putString("names", "主页");
                    intent.putExtras(bundle);
                    intent.setClass(context, BrowserActivity.class);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "房间信息获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows an expert's avatar, name, position, title and summary with the category and time.
     */
    class ExpertViewportHolder extends MyHolder {
        private RelativeLayout rlContent;
        private CircleImageView icon;
        private TextView name;
        private TextView position;
        private TextView title;
        private TextView content;
        private LinearLayout bottom;
        private TextView tag;
        private TextView time;

        public ExpertViewportHolder(View itemView) {
            super(itemView);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            position = (TextView) itemView.findViewById(R.id.position);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            bottom = (LinearLayout) itemView.findViewById(R.id.bottom);
            tag = (TextView) itemView.findViewById(R.id.tag);
            time = (TextView) itemView.findViewById(R.id.time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            item = getItem(position);
            time.setText(TimeFormatUtil.formatTimeString(item.Pubdate));

            tag.setText(item.DisplayCategory);
            // The bind parameter shadows the position field, so the TextView has to be reached
            // through this.
            this.position.setText(item.Extra != null ? item.Extra.position : null);
            if (item.Extra != null && !TextUtils.isEmpty(item.Extra.headimg)) {
                DzhLruCache.getInstance(context).displayResourceImageSized(item.Extra.headimg, icon, R.drawable.userimage, 0, 0);
            } else {
                icon.setImageResource(R.drawable.userimage);
            }
            name.setText(item.Extra != null ? item.Extra.tname : null);
            boolean readState = false;
            if (!TextUtils.isEmpty(item.Id)) {
                readState = BirdManager.getInstance().hasShown(item.Id);
            }
            if (TextUtils.isEmpty(item.Title)) {
                title.setText(item.Title);
            } else {
                title.setText(HtmlTextViewUtil.mansgeHtml(context, item.Title, null, false, readState ?
                        readStockColor : unReadStockColor));
                title.setTextColor(readState ? readColor : unReadColor);
            }
            // An empty summary is set unprocessed. Otherwise it is HTML-processed with the same
            // read-state colour as the title.
            if (TextUtils.isEmpty(item.Summary)) {
                content.setText(item.Summary);
            } else {
                content.setText(HtmlTextViewUtil.mansgeHtml(context, item.Summary, null, false, readState ?
                        readStockColor : unReadStockColor));
            }
        }
    }
}
