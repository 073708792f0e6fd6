/*
 * Keeps the paged list of posts for one stock code, along with per-author live status, star grade
 * and follow relation, and tells the view which part changed through numbered notifyDataChange
 * codes. A page request goes out through getHuiYouShuoList. Its reply passes through
 * handleResponse to onHuiYouShuoResult, which merges the page into the list shared with the
 * caller. onHuiYouShuoResult also calls queryOtherData, which sends relation, live-status and
 * grade queries for that page's authors. Those replies fill liveStatusMap, relationMap and
 * starMap, which the getters read. onDestory detaches the view, so replies that arrive later still
 * reach the handlers but notify no one.
 */
package com.android.dazhihui.ui.huixinhome;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.GiftDownloadManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.inter.IFollowPresenter;
import com.android.dazhihui.ui.huixinhome.inter.IHuiYouShuoPresenter;
import com.android.dazhihui.ui.huixinhome.inter.IHuiYouShuoView;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.model.stock.HuiYouShuoCheckVo;
import com.android.dazhihui.ui.model.stock.HuiYouShuoListVo;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.im.bean.GroupMemberLevelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HuiYouShuoDataManager implements LoginListener, ResponseListener2, IHuiYouShuoPresenter, GroupSetManager.MembersGradeCallBackListener {
    private IHuiYouShuoView view;//持有个View；

    private String stockCode;
    /**
     * Set when onHuiYouShuoResult chains a silent next-page fetch to fill a short list; if that
     * fetch then fails, the flag makes the failure report code 6 and is cleared.
     */
    private boolean huiYouShuoRefreshDelay;//是否延迟刷新

    /**
     * Owned by the caller, who passes it in; this class clears it on a page-1 result and in
     * onDestory, and appends each later page to it.
     */
    private final List<HotGroupResultVo> huiYouShuoDataList;
    private int huiYouShuoTotalPageCount;//总页数
    private int huiYouShuoCurrentPage;//当前页
    /**
     * True from the moment a list request is sent until onHuiYouShuoResult runs; while it is set,
     * getHuiYouShuoList drops next-page requests.
     */
    private boolean huiYouShuoDataRequesting;

    private final Map<String, HuiXinLiveStatusVo.DataBean.ResultBean> liveStatusMap = new HashMap<>();
    /**
     * Filled by handleResult keyed by accid; a later grade for the same accid replaces the earlier
     * one, and nothing here removes entries.
     */
    private final Map<String, GroupMemberLevelBean> starMap = new HashMap<>();
    private Map<String, Integer> relationMap = new HashMap<>();

    // 等级manager
    private GroupSetManager groupSetManager;

    private HttpRequest2 liveStatusRequest;
    private HttpRequest2 relationRequest;
    /**
     * Only the last list request and the last like request are kept; the three reply handlers
     * match replies to them by identity, so replacing one makes the older request's reply ignored.
     */
    private HttpRequest2 huiYouShuoListRequest;
    private HttpRequest2 zanRequest;
    /**
     * Each live-status and relation request stays here until its reply arrives, so overlapping
     * batches from several pages are all accepted.
     */
    private final Set<Request2> liveStatusRequests = new HashSet<>();
    private final Set<Request2> relationRequests = new HashSet<>();

    public HuiYouShuoDataManager(IHuiYouShuoView view,
                                 List<HotGroupResultVo> huiYouShuoDataList,
                                 String stockCode) {
        // Both page counts start at 0, which haveNoData reads as no data yet; the login listener
        // added below stays registered until onDestory.
        this.view = view;
        this.stockCode = stockCode;
        huiYouShuoTotalPageCount = 0;
        huiYouShuoCurrentPage = 0;
        groupSetManager = new GroupSetManager(null);
        huiYouShuoDataRequesting = false;
        this.huiYouShuoDataList = huiYouShuoDataList;
        UserManager.getInstance().addLoginListener(this);
    }

    /**
     * Any login change, in or out, sends code 7; the cached maps are not cleared here.
     */
    @Override
    public void loginStatusChange(LoginListener.LoginStatus status) {
        if (view != null) {
            view.notifyDataChange(7);
        }
    }

    @Override
    public void onDestory() {
        // The view is cleared first, so a reply still in flight skips notifying.
        view = null;
        huiYouShuoDataList.clear();
        UserManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void showGuanZhuGuide(DialogInterface.OnDismissListener dismissListener) {
        // Nothing is shown once the view is detached; tapping the content view dismisses the
        // dialog, which in turn fires the given dismissListener.
        if (view != null) {
            Activity mContext = view.getAttachActivity();
            Dialog dialog = new Dialog(mContext, R.style.privacy_policy_dialog);
            dialog.setContentView(R.layout.dialog_guanzhu);
            dialog.setOnDismissListener(dismissListener);
            LottieAnimationView animate_view = dialog.findViewById(R.id.animate_view);
            GiftDownloadManager.playLottieSequence(animate_view, 800001, 800002);
            dialog.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public HuiXinLiveStatusVo.DataBean.ResultBean getLiveStatus(String accid) {
        return liveStatusMap.get(accid);
    }

    @Override
    public Map<String, GroupMemberLevelBean> getGradesMap() {
        return starMap;
    }

    @Override
    public List<HuiXinLiveStatusVo.DataBean.ResultBean> getLiveIds() {
        // Scans every cached status and returns a new list of those isLiving accepts; the order
        // follows the HashMap, not the post list.
        List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds = new ArrayList<>();
        for (HuiXinLiveStatusVo.DataBean.ResultBean bean : liveStatusMap.values()) {
            if (isLiving(bean)) {
                liveIds.add(bean);
            }
        }
        return liveIds;
    }

    @Override
    public int getStarRes(String accid) {
        // Returns 0 when no grade is cached for accid. A star of 0 is replaced by the grade
        // converted through chageGrade: star "0" with grade "5" uses chageGrade(5). If star does
        // not parse, it stays 0 and the grade is not tried. If grade does not parse, star stays 0.
        // Whatever star ends at goes to getStartResource.
        int starRes = 0;
        GroupMemberLevelBean grade = starMap.get(accid);
        if (grade != null) {
            int star = 0;
            try {
                star = Integer.parseInt(grade.star);
                // 星级为0时按等级换算
                if (star == 0) {
                    try {
                        star = GroupMemberLevelBean.chageGrade(Integer.parseInt(grade.grade));
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
            starRes = GroupGradeManager.getStartResource(star);
        }
        return starRes;
    }

    @Override
    public int getRelation(String accid) {
        Integer relation = relationMap.get(accid);
        // -1 means no relation is known yet for this accid.
        return relation != null ? relation : -1;
    }

    @Override
    public void queryLiveStatus(List<String> userIds) {
        // The request goes into the pending set as well as the field, so a reply to an earlier
        // batch is still accepted.
        liveStatusRequest = queryLiveStatus(userIds, this);
        liveStatusRequests.add(liveStatusRequest);
    }

    @Override
    public void queryStar(List<String> userIds) {
        groupSetManager.requestMembersGrade(userIds, null, this);
    }

    @Override
    public void queryRelation(List<String> userIds) {
        relationRequest = getQueryBatchRelationRequest(userIds, this);
        relationRequests.add(relationRequest);
    }

    @Override
    public void handleResult(List<GroupMemberLevelBean> data) {
        // A null list notifies nothing, while an empty list still sends code 1.
        if (data != null) {
            for (GroupMemberLevelBean bean : data) {
                starMap.put(bean.accid, bean);
            }
            if (view != null) {
                view.notifyDataChange(1);
            }
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // List and like requests are matched by identity against the last one sent of each kind; a
        // reply to an older, replaced request matches nothing and is dropped. Live status and
        // relation replies are accepted from every request of theirs still pending.
        if (liveStatusRequests.remove(request)) {
            if (parseLiveStatusResponse(response, liveStatusMap)) {
                if (view != null) {
                    view.notifyDataChange(3);
                }
            }
        } else if (relationRequests.remove(request)) {
            if (parseRelationResponse(response, relationMap)) {
                if (view != null) {
                    view.notifyDataChange(4);
                }
            }
        } else if (request == huiYouShuoListRequest) {
            // A parse exception, a nonzero ErrCode or missing Data all count as failure, which
            // still releases the request flag in onHuiYouShuoResult.
            try {
                HuiYouShuoListVo vo = parseHuiYouShuoListData(response);
                onHuiYouShuoResult(vo != null && vo.ErrCode == 0 && vo.Data != null, vo != null ? vo.Data : null);
            } catch (Exception e) {
                e.printStackTrace();
                onHuiYouShuoResult(false, null);
            }
        } else if (request == zanRequest) {
            // Code 2 is sent after parsing whether or not the parse changed the list.
            parseZanResponse(request, response, huiYouShuoDataList);
            if (view != null) {
                view.notifyDataChange(2);
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        // Only list and like requests are handled here; a failed live-status or relation request
        // leaves its map as it was.
        if (request == huiYouShuoListRequest) {
            onHuiYouShuoResult(false, null);
        } else if (request == zanRequest) {
            // The failed like request and the shared list are handed to recoveryZanData, then the
            // view redraws with code 2.
            recoveryZanData(request, huiYouShuoDataList);
            if (view != null) {
                view.notifyDataChange(2);
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // Handled the same way as netException.
        if (request == huiYouShuoListRequest) {
            onHuiYouShuoResult(false, null);
        } else if (request == zanRequest) {
            recoveryZanData(request, huiYouShuoDataList);
            if (view != null) {
                view.notifyDataChange(2);
            }
        }
    }

    @Override
    public void requestHuiYouShuoFirstPage() {
        getHuiYouShuoList(1);
    }

    @Override
    public void requestHuiYouShuoNextPage() {
        // Adds one to the page from the last successful result, so before any result this asks for
        // page 1.
        getHuiYouShuoList(huiYouShuoCurrentPage + 1);
    }

    /**
     * @param page 请求的页码
     */
    private void getHuiYouShuoList(int page) {
        // While this flag is set, a next-page request is dropped rather than queued; a first-page
        // request (a refresh) still goes out and replaces the pending one.
        if (huiYouShuoDataRequesting && page != 1) {
            return;
        }

        huiYouShuoDataRequesting = true;
        huiYouShuoListRequest = getHuiYouShuoListDataRequest(stockCode, page, this);
    }

    @Override
    public void onHuiYouShuoResult(boolean success, HuiYouShuoListVo.Data data) {
        // Cleared before anything else so that the chained next-page call below is not dropped by
        // getHuiYouShuoList.
        huiYouShuoDataRequesting = false;
        if (success) {
            // The page number and total come from the reply, so only a page-1 reply clears the
            // list before its items are added.
            huiYouShuoCurrentPage = data.Page;
            huiYouShuoTotalPageCount = data.Found;
            if (huiYouShuoCurrentPage == 1) {
                huiYouShuoDataList.clear();
            }
            if (data.localData != null) {
                huiYouShuoDataList.addAll(data.localData);
            }
            addAdvert(huiYouShuoDataList);
            // Side data is queried only for this page's items, not for the whole list.
            queryOtherData(data.localData);
            // Fills short lists: with pages left and fewer than 5 entries after this page, the
            // next page is fetched at once without a redraw. For example, page 1 of 3 giving 3
            // entries triggers page 2.
            if (huiYouShuoCurrentPage < huiYouShuoTotalPageCount && huiYouShuoDataList.size() < 5) {
                huiYouShuoRefreshDelay = true;
                requestHuiYouShuoNextPage();
            } else {
                if (view != null) {
                    // Code 0 for a first page or an empty result (Page 0, Found 0), code 5 for any
                    // later page.
                    view.notifyDataChange(data.Page == 1 || (data.Page == 0 && data.Found == 0) ? 0 : 5);
                }
            }
        } else if (huiYouShuoRefreshDelay) {
            huiYouShuoRefreshDelay = false;
            if (view != null) {
                view.notifyDataChange(6);
            }
        }
    }

    @Override
    public void onHuiYouShuoCheckResult(boolean success, @NonNull String msg, @Nullable HuiYouShuoCheckVo.Data data) {
        if (view != null) {
            view.onHuiYouShuoCheckResult(success, msg, data);
        }
    }

    @Override
    public void requestZan(HotGroupResultVo mHotGroupResultVo) {
        // Only the latest like request is tracked; a reply to an earlier one still in flight is
        // ignored by handleResponse.
        zanRequest = getZanRequest(mHotGroupResultVo, this);
    }

    @Override
    public void changeAttent(@Nullable String userId, int attentType, boolean toAttent) {
        // Null or empty user ids send nothing.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        attent(userId, attentType, toAttent, this);
    }

    @Override
    public void checkHuiYouShuoDataChange() {
        checkHuiYouShuoDataChange(stockCode, this);
    }

    @Override
    public void onFollowResult(boolean success, IFollowPresenter.AttentionInfo attentionInfo) {
        // Only a successful change is applied, written straight into relationMap without querying
        // again.
        if (success) {
            relationMap.put(attentionInfo.userId, attentionInfo.newAttentionType);
            if (view != null) {
                view.notifyDataChange(4);
            }
        }
    }

    private void queryOtherData(List<HotGroupResultVo> data) {
        // Authors are deduplicated and empty ones dropped; if no author is left, the three queries
        // are still sent with an empty list.
        if (data != null && !data.isEmpty()) {
            Set<String> userSet = getUserSet(data);
            List<String> userList = new ArrayList<>();
            userList.addAll(userSet);
            queryRelation(userList);
            queryLiveStatus(userList);
            queryStar(userList);
        }
    }

    private Set<String> getUserSet(List<HotGroupResultVo> data) {
        Set<String> userSet = new HashSet<>();
        for (HotGroupResultVo vo : data) {
            if (TextUtils.isEmpty(vo.Author)) {
                continue;
            }
            userSet.add(vo.Author);
        }
        return userSet;
    }


    /**
     * True before any successful result and after a reply with Page 0 and Found 0.
     */
    public boolean haveNoData() {
        return huiYouShuoCurrentPage == 0 && huiYouShuoTotalPageCount == 0;
    }

    /**
     * True when the last loaded page equals the total, e.g. Page 3 with Found 3; never true while
     * the total is 0.
     */
    public boolean isLastPage() {
        return huiYouShuoTotalPageCount != 0 && huiYouShuoCurrentPage == huiYouShuoTotalPageCount;
    }

}
