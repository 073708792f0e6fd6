/*
 * Loads the live-stream gift configuration and shows the gift-sending popup. The process shares
 * one instance, created on the first getInstance call. loadGiftConfig reads the cached config and
 * then asks the server, and the reply overwrites the cache only when nothing was cached or the
 * header version differs. showGiftView builds the popup once and plays sent gifts in a view
 * inflated from the activity's layout. dismissGiftView drops all those references, so the next
 * show builds a new popup bound to the activity passed then.
 */
package com.tencent.avsdk.control;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.attachment.LivePresentPushAttachment;
import com.tencent.im.bean.GiftVo;
import com.tencent.im.live.widget.GiftPlayView;
import com.tencent.im.live.widget.PopupWindowGiftView;

public class GiftManager {

    private PopupWindowGiftView popupWindowGiftView;
    private View giftView;
    private GiftPlayView giftPlayView;
    private static GiftManager s_Instance = null;
    public GiftVo mGiftVo;
    // a request holds its listener weakly: the manager keeps the config's, so that a collection before the reply loses no config
    private ResponseListener2 configListener;

    public static GiftManager getInstance() {
        if (s_Instance == null) {
            s_Instance = new GiftManager();
        }
        return s_Instance;
    }

    public void loadGiftConfig() {
        // mGiftVo keeps the value read here and is not refreshed by the reply; getConfig reads the
        // cache again on every call.
        mGiftVo = DzhApplication.getAppInstance().getInnerCacheMgr().getObject("NewGiftVo", new TypeToken<GiftVo>() {});
        sendJsonRequest();
    }

    public GiftVo getConfig() {
        return DzhApplication.getAppInstance().getInnerCacheMgr().getObject("NewGiftVo", new TypeToken<GiftVo>() {});
    }

    private void sendJsonRequest() {
        HttpRequest2 request = new HttpRequest2();
        request.setUrl(NetworkConfig.GIFT_CONFIG_URL);
        request.setListener(configListener = new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request, Response2 response) {
                try {
                    RawResponse response2 = (RawResponse) response;
                    String json = new String(response2.getData());
                    Gson gson = new Gson();
                    GiftVo giftVo = gson.fromJson(json, GiftVo.class);
                    // A missing or malformed header raises an exception that the catch swallows,
                    // so the cache is left as it was.
                    if (giftVo != null) {
                        if (mGiftVo == null) {
                            //缓存起来
                            saveCache(giftVo);
                        } else if (!giftVo.getHeader().getVs().equals(mGiftVo.getHeader().getVs())) {
                            //缓存版本有更新
                            saveCache(giftVo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleTimeout(Request2 request) {
            }

            @Override
            public void netException(Request2 request, Exception e) {
            }
        });
        NetworkManager.getInstance().send(request);
    }


    private static void saveCache(GiftVo giftVo) {
        DzhApplication.getAppInstance().getInnerCacheMgr().putObject("NewGiftVo", giftVo);
    }


    public void showGiftView(final Activity activity, String userIdentify, int cCashValue, String cCashName, String cCashICon) {

        // Only the first call after creation or a dismiss builds the popup and its listeners.
        // Later calls just update the coin values, and the listeners keep the activity captured at
        // creation.
        if (popupWindowGiftView == null) {
            popupWindowGiftView = new PopupWindowGiftView(activity, cCashValue, cCashName, cCashICon,false);
            popupWindowGiftView.setAnimationStyle(R.style.AnimPopwindow);
            final PopupWindowGiftView finalPopupWindowGiftView = popupWindowGiftView;
            popupWindowGiftView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing restores the background to full opacity after the 0.5 dimming set
                    // when shown.
                    finalPopupWindowGiftView.setBackgroudAlpha(1.0f);
                    finalPopupWindowGiftView.dismiss();
                }
            });
            popupWindowGiftView.setFocusable(true);

            popupWindowGiftView.setOnGiftPlayListener(new PopupWindowGiftView.OnGiftPlayListener() {
                @Override
                public void onGiftPlay(int presentId, int linkCount) {
                    LivePresentPushAttachment iMAttachment = new LivePresentPushAttachment();
                    iMAttachment.presentid = presentId + "";
                    iMAttachment.fromaccount = UserManager.getInstance().getUserName();
                    iMAttachment.fromname = CommonUtils.getNickname(UserManager.getInstance().getUserName());
                    iMAttachment.fromicon = CommonUtils.getAvatar(UserManager.getInstance().getUserName());
                    iMAttachment.linkcount = linkCount;
                    // The stub is inflated at most once while giftView is held. If the activity
                    // has no such stub, the gift is not played.
                    if (giftView == null && activity != null && activity.findViewById(R.id.vs_gift) != null) {
                        giftView = ((ViewStub) activity.findViewById(R.id.vs_gift)).inflate();
                        if (giftView != null) {
                            giftPlayView = (GiftPlayView) giftView.findViewById(R.id.giftPlayView);
                        }
                    }
                    if (giftPlayView != null) {
                        giftPlayView.show(iMAttachment);
                    }
                }
            });
        } else {
            popupWindowGiftView.setCoinData(cCashValue, cCashName, cCashICon);
        }
        popupWindowGiftView.setTarget(userIdentify, CommonUtils.getNickname(userIdentify), CommonUtils.getAvatar(userIdentify));
        popupWindowGiftView.setBackgroudAlpha(0.5f);
        popupWindowGiftView.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * References are cleared even when no popup exists, so the gift view is inflated again after
     * the next show.
     */
    public void dismissGiftView() {
        if (popupWindowGiftView != null) {
            popupWindowGiftView.dismiss();
        }
        popupWindowGiftView = null;
        giftView = null;
        giftPlayView = null;
    }

    public void hideRechargeView(){
        // Both methods do nothing while no popup has been built.
        if (popupWindowGiftView != null) {
            popupWindowGiftView.hideRechargeWebView();
        }
    }
    public void showChargeSuccessWebView(){
        if (popupWindowGiftView != null) {
            popupWindowGiftView.showChargeSuccessWebView();
        }
    }

}
