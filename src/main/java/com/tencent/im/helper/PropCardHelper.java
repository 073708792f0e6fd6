/*
 * Singleton that carries prop-card state between screens for two flows. In the invite flow a
 * caller starts a scene, selects a card, sets the id and useCardCallback2, then calls
 * usedInviteCard to consume the card through PropertyCardManger.useCard. In the passport flow a
 * caller starts a passport scene and calls refreshPassportData to load and sort matching cards;
 * usePassport then consumes the first card. Both flows share the id field, and each stop method
 * resets its own flow's state.
 */
package com.tencent.im.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.util.Functions;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.view.PassportDialog;

import java.util.Collections;
import java.util.List;

/**
 * 道具卡Helper
 */
public class PropCardHelper {
    private static PropCardHelper instance;
    private PropertyCardManger.Callback<Boolean> useCardCallback2;

    public static PropCardHelper getInstance() {
        if (instance == null) {
            synchronized (PropCardHelper.class) {
                if (instance == null) {
                    instance = new PropCardHelper();
                }
            }
        }
        return instance;
    }

    /*发帖卡,邀请卡业务*/

    private PropCardUtil.Scence inviteScence;

    /**
     * 开启邀请场景
     */
    public void startInviteScence(@NonNull PropCardUtil.Scence scence) {
        // Clears earlier invite state first, so a new scene never inherits a previously selected
        // card; this also drops the passport callback set through setUseCardCallback.
        stopInviteScence();
        inviteScence = scence;
    }

    public PropCardUtil.Scence getInviteScence() {
        return inviteScence;
    }

    private PropertyCard card;
    private String id;

    /**
     * 选中道具卡
     */
    public void selectPropCard(@Nullable PropertyCard card) {
        this.card = card;
    }

    /**
     * 发帖No: 群发消息No 红包邀请No: 红包id
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    @Nullable
    public PropertyCard getSelectPropCard() {
        return card;
    }

    public void setUseCardCallback2(PropertyCardManger.Callback<Boolean> useCardCallback2) {
        this.useCardCallback2 = useCardCallback2;
    }

    /**
     * 调用道具卡接口
     */
    public void usedInviteCard() {
        // Without both a selected card and an active scene, nothing is sent and no callback fires.
        if (card == null || inviteScence == null) {
            return;
        }
        String inviteNo = null;
        // NormalInvite sends a null invite number. Every other scene sends the id from setId,
        // which is still null if setId was never called.
        if (inviteScence != PropCardUtil.Scence.NormalInvite) {
            inviteNo = id;
        }
        int statisticsId = 0;
        // Only GroupMsg and RedPocketInvite have a statistics id. For any other scene it stays 0
        // and no user action is recorded.
        switch (inviteScence) {
            case GroupMsg:
                statisticsId = 20748;
                break;
            case RedPocketInvite:
                statisticsId = 20750;
                break;
        }
        if (statisticsId != 0) {
            Functions.statisticsUserAction("", statisticsId);
        }
        PropertyCardManger.getInstance().useCard(card.getProdid(), card.getPropid(),
                inviteScence, inviteNo, null, new PropertyCardManger.Callback<PropertyCardManger.UseResp>() {
                    @Override
                    public void onSucceed(PropertyCardManger.UseResp useResp) {
                        // "000000" counts as success: the caller gets true and the card is cleared
                        // so it cannot be used twice. Any other code, or a null response, gives
                        // false and keeps the card selected.
                        if (useResp != null && "000000".equals(useResp.code)) {
                            if (useCardCallback2 != null) {
                                useCardCallback2.onSucceed( true);
                            }
                            card = null;
                        }else{
                            if (useCardCallback2 != null) {
                                useCardCallback2.onSucceed( false);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Object data) {
                        if (useCardCallback2 != null) {
                            useCardCallback2.onFailed(errCode, errMsg, data);
                        }
                    }
                });
    }

    /**
     * 关闭邀请场景
     */
    public void stopInviteScence() {
        // Resets the scene, the selected card and the passport callback, but leaves id and
        // useCardCallback2 set.
        inviteScence = null;
        card = null;
        usePropCardCallback = null;
    }

    /*通行证业务*/
    private PassportDialog.Scence passportScence;

    /**
     * 开启通行证场景
     */
    public void startPassportScence(@NonNull PassportDialog.Scence scence) {
        stopPassportScence();
        passportScence = scence;
    }

    /**
     * 查询通行证列表
     */
    private List<PropertyCard> passportList;

    /**
     * The filter reads passportScence when the list arrives, not when the call is made.
     * CreateGroup keeps GroupVolume cards; any other scene, or none, keeps Pass cards.
     */
    public void refreshPassportData(PropertyCardManger.Callback<Boolean> queryListCallback) {
        PropertyCardManger.getInstance().getPropCardList(new PropertyCardManger.Callback<List<PropertyCard>>() {
            @Override
            public void onSucceed(List<PropertyCard> list) {
                if (passportScence == PassportDialog.Scence.CreateGroup) {
                    passportList = PropCardUtil.fit(list, PropCardUtil.Type.GroupVolume);
                } else {
                    passportList = PropCardUtil.fit(list, PropCardUtil.Type.Pass);
                }
                //按过期时间排序
                if (passportList != null && passportList.size() > 0) {
                    // After sorting, index 0 holds the first card in PropCardExptimeComparator
                    // order, and usePassport takes index 0.
                    Collections.sort(passportList, new PropCardUtil.PropCardExptimeComparator());
                }

                // Success is reported even when no card matched; callers read the result through
                // getPassportList.
                if (queryListCallback != null) {
                    queryListCallback.onSucceed(true);
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg, Object data) {
                if (queryListCallback != null) {
                    queryListCallback.onFailed(errCode, errMsg, data);
                }
            }
        });
    }

    public PassportDialog.Scence getPassportScence() {
        return passportScence;
    }

    public List<PropertyCard> getPassportList() {
        return passportList;
    }

    /**
     *
     * 消耗通行证
     */
    private PropertyCardManger.Callback<PropertyCardManger.CardData> usePropCardCallback;

    public void setUseCardCallback(PropertyCardManger.Callback<PropertyCardManger.CardData> usePropCardCallback) {
        this.usePropCardCallback = usePropCardCallback;
    }

    public void usePassport() {
        // Does nothing until refreshPassportData has loaded at least one card.
        if (passportList == null || passportList.size() == 0) {
            return;
        }
        // The card is removed from the local list before the server call, so it is not offered
        // again even if consuming it fails.
        PropertyCard propertyCard = passportList.remove(0);
        PropCardUtil.Scence scence = null;
        // passportScence must be set before this call, because switching on a null enum throws
        // NullPointerException. Scenes other than JoinGroup and CreateGroup pass a null scene to
        // useCard.
        switch (passportScence) {
            case JoinGroup:
                scence = PropCardUtil.Scence.JoinGroupPassport;
                break;
            case CreateGroup:
                scence = PropCardUtil.Scence.CreateGroup;
                break;
        }
        PropertyCardManger.getInstance().useCard(propertyCard.prodid, propertyCard.getPropid(), scence,
                id, null, new PropertyCardManger.Callback<PropertyCardManger.UseResp>() {
                    @Override
                    public void onSucceed(PropertyCardManger.UseResp useResp) {
                        if (useResp != null && "000000".equals(useResp.code)) {
                            if (usePropCardCallback != null) {
                                usePropCardCallback.onSucceed(useResp.data);
                            }
                        } else {
                            if (usePropCardCallback != null) {
                                // A non-success reply becomes onFailed with the reply's code and
                                // message. A null reply gives an empty code and a null message.
                                usePropCardCallback.onFailed(useResp != null ? useResp.code : "", useResp != null ? useResp.msg : null, null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Object data) {
                        if (usePropCardCallback != null) {
                            usePropCardCallback.onFailed(errCode, errMsg, data);
                        }
                    }
                });
    }

    /**
     * 关闭通行证场景
     */
    public void stopPassportScence() {
        // Leaves usePropCardCallback and id set.
        passportList = null;
        passportScence = null;
    }
}
