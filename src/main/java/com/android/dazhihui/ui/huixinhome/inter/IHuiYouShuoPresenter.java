/*
 * Joins the follow, list, live status, relation and zan contracts into one presenter type that is
 * also its own follow and list view. On top of these it adds stock star ratings, lookups for live
 * ids and member grades, a follow guide dialog and a teardown call.
 */
package com.android.dazhihui.ui.huixinhome.inter;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.tencent.im.bean.GroupMemberLevelBean;

import java.util.List;
import java.util.Map;

public interface IHuiYouShuoPresenter extends IFollowPresenter,IFollowPresenter.IFollowView,IHuiYouShuoListPresenter,IHuiYouShuoListPresenter.HuiYouShuoListView,ILiveStatusPresenter,IRelationPresenter,IZanPresenter{

    void queryStar(List<String> stockCodes);
    int getStarRes(String stockCode);

    @NonNull
    List<HuiXinLiveStatusVo.DataBean.ResultBean> getLiveIds();

    @NonNull Map<String, GroupMemberLevelBean> getGradesMap();

    void onDestory();


    void showGuanZhuGuide(DialogInterface.OnDismissListener dismissListener);
}
