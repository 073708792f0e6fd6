package com.android.dazhihui.ui.screen.stock;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ScreenResult;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalHelper;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.LivePolManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chart screen for a single stock (mStockVo). It sends many protocol requests, keeps one field per
 * request, and routes each response by comparing the request's identity with those fields. It also
 * handles livepol HTTP queries and pull-to-refresh completion.
 */
public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ScreenResult.ResultCallback, FragmentBBS.BBSListener, OfflineCapitalHelper.OfflineCapitalListener, MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.PagerListener, PullToRefreshBase.e {

    public String gw_user;
    /**
     * Seconds since the epoch when the livepol policy for policyStock was accepted. Zero means
     * none yet.
     */
    public long timestamp = 0;
    /**
     * Set when a matching policy arrives and cleared once the view is shown, so each accepted
     * policy shows the view once.
     */
    public boolean isNeedToShow = false;
    public String policy;
    public String policyStock;
    private ProtocolPacket m2955Req;
    private ProtocolPacket mAuto2940Req;
    private ProtocolPacket mAuto2985Req;
    private ProtocolPacket mAutoKChartReq;
    private ProtocolPacket mAutoLevel2Req;
    private ProtocolPacket mAutoMinChartReq;
    private StockChartContainer mCurrentContainer;
    private ProtocolPacket mDynamicReq;
    private ProtocolPacket mFiveDayReq;
    private HttpRequest2 mLivepolAckRequest;
    private HttpRequest2 mLivepolLinkRequest;
    private HttpRequest2 mLivepolQueryRequest;

    private ProtocolPacket mPlateLinkageReq;
    private ProtocolPacket mReq2206;
    private ProtocolPacket mReq2918;
    private ProtocolPacket mReq2919;
    private ProtocolPacket mReq2920;
    private ProtocolPacket mReq2928;
    private ProtocolPacket mReq2929;
    private ProtocolPacket mReq2939;
    private ProtocolPacket mReq2958;
    private ProtocolPacket mReq3020Sub101;
    private ProtocolPacket mReq3020Sub102;
    private ProtocolPacket mRequest3015Sub1001;

    private ProtocolPacket mReqExtend;
    private ProtocolPacket mStockHistoryMinDealRequest;
    private HttpRequest2 mStockPollInfoRequest;

    private ProtocolPacket mRequest3017;
    private ProtocolPacket mRequest3020Sub100;
    private ProtocolPacket mRequest3020Sub101Min;
    private ProtocolPacket mRequest3020Sub103;
    private ProtocolPacket mRequest3015Sub1001FSDD;
    private ProtocolPacket mRequest3320;
    private ProtocolPacket mRequest3321;
    private ProtocolPacket mRequest3329;
    private ProtocolPacket mRequest3337;
    private ProtocolPacket mReq2955Attr;
    private ProtocolPacket mReq2990;
    private ProtocolPacket mReq2997;
    private ProtocolPacket mRegist2915Req;
    private ProtocolPacket mRegist2978Req;
    private StockVo mStockVo;

    private ProtocolPacket mPastKReq;

    private StockRefreshViewPager refreshStockChartPager;
    /**
     * It starts as RESUME. handleResponse checks this value first and drops all work once it is
     * STOP.
     */
    private FmtStatus mFmtStatus = FmtStatus.RESUME;

    /**
     * Counts consecutive dynamic-request timeouts; a successful dynamic response resets it to
     * zero.
     */
    private int theTimeOutNumber = 0;
    private StockChartStyle style = StockChartStyle.getDefaultStyle();
    /**
     * Message 4 on this handler drives the 2940 auto-refresh. Its period comes from
     * ConfigController's refresh seconds.
     */
    private Handler mRequestHandler = new RequestHandler(this);

    private enum FmtStatus {
        RESUME, STOP
    }

    /*接受服务器返回的数据，根据返回协议执行不同的方法，更新页面*/
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // After STOP, every response is dropped. The one exception is a 2978 push with data: it
        // cancels the 2978 and 2915 registrations, so the server stops pushing to a screen that is
        // not visible.
        if (mFmtStatus == FmtStatus.STOP) {/*界面STOP之后收到2978的推送时，取消2978和2915的注册*/
            if (response instanceof ResponsePacket) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    if (responseData.protocolId == 2978) {
                        requestUnRegist2978Data();
                        unRegist2915Request();
                    }
                }
            }
            return;
        }

        byte[] data;
        if (response instanceof ResponsePacket) {
            // This request can come back as 2941 detail data or as a 2978 push. Both share one
            // request object, so the branch goes by protocol id.
            if (request == mStockHistoryMinDealRequest) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                data = responseData.data;
                if (data == null || data.length == 0)
                    return;
                if (responseData.protocolId == 2941) {
                    handleStockHistoryMinDealDetail(data, request.getTag());
                } else if (responseData.protocolId == 2978) {
                    parse2978Data(data);
                }
                //自动更新的接口
            } else if (request == mAuto2940Req || request == mReq2939
                    || request == mDynamicReq || request == mReq2918 || request == mReq2919
                    || request == mReq2920 || request == mReq2928
                    || request == mReq2958 || request == mReqExtend || request == mAutoLevel2Req
                    || request == mAutoMinChartReq || request == mAutoKChartReq
                    || request == mRegist2978Req || request == mReq2206 || request == mPastKReq
                    || request == mReq2997 || request == mRegist2915Req || request == m2955Req
                    || request == mRequest3320
                    || request == mRequest3321
                    || request == mRequest3017) {
                ResponsePacket pakcage = (ResponsePacket) response;
                ResponsePacket.ResponseData responseData = pakcage.getResponseData();
                if (responseData == null || responseData.data == null)
                    return;
                boolean dynamicResult = false;
                if (request == mDynamicReq) {
                    // Any dynamic response counts as contact with the server, so the timeout
                    // counter starts again from zero.
                    theTimeOutNumber = 0;
                    dynamicResult = true;
                    // The tag on mDynamicReq is unboxed as a boolean, so it must always be set to
                    // a Boolean; a null tag throws here. True marks a request started by
                    // pull-to-refresh, and only then is the refresh spinner closed.
                    if ((boolean) mDynamicReq.getTag()) {
                        StockChartContainer.ChartType chartType = mCurrentContainer.getSwitchType();
                        if (chartType == StockChartContainer.ChartType.MIN_CHART && (responseData.protocolId == 2940 || responseData.protocolId == 2942)) {
                            // For the minute chart, the refresh completes 300 ms later on the
                            // pager's thread. For the K-line chart it completes at once. Any other
                            // chart type or protocol id leaves the spinner alone here.
                            refreshStockChartPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshStockChartPager.onRefreshComplete();
                                }
                            }, 300);
                        } else if (chartType == StockChartContainer.ChartType.KLINE_CHART && (responseData.protocolId == 2933 || responseData.protocolId == 2944)) {
                            refreshStockChartPager.onRefreshComplete();
                        }
                    }
                }
                data = responseData.data;
                // Empty data is accepted only for the 2939 request. Every other empty payload is
                // dropped before parsing.
                if (data == null || (data.length == 0 && request != mReq2939))
                    return;
                if (responseData.protocolId == 2939) {
                    parse2939Data(data);
                } else if (responseData.protocolId == 2940) {
                    parse2940Data(data);
                    // The pending message 4 is removed before a new one is posted, so at most one
                    // auto-refresh is queued. The delay is seconds times 1000; a 5-second setting
                    // gives 5000 ms. No new refresh is queued once the screen is stopped.
                    mRequestHandler.removeMessages(4);
                    if(mFmtStatus!=FmtStatus.STOP) {
                        mRequestHandler.sendEmptyMessageDelayed(4,
                                ConfigController.getInstance().getRefreshSeconds() * 1000);
                    }
                } else if (responseData.protocolId == 2942) {
                    parse2942Data(data, response);
                } else if (responseData.protocolId == 2957) {
                    parse2957Data(data);
                } else if (responseData.protocolId == 2922) {
                    parse2922Data(data, dynamicResult);
                } else if (responseData.protocolId == 2923) {
                    parse2923Data(data, dynamicResult);
                } else if (responseData.protocolId == 2924) {
                    parse2924Data(data, dynamicResult);
                } else if (responseData.protocolId == 2944) {
                    parse2944Data((ProtocolPacket) request, data);
                } else if (responseData.protocolId == 2933) {
                    parse2933Data(data);
                } else if (responseData.protocolId == 2958) {
                    parse2958Data(data);
                } else if (responseData.protocolId == 2918) {
                    parse2918Data(data);
                } else if (responseData.protocolId == 2919) {
                    parse2919Data(data);
                } else if (responseData.protocolId == 2920) {
                    parse2920Data(data);
                } else if (responseData.protocolId == 2928) {
                    parse2928Data(data);
                } else if (responseData.protocolId == 2204) {
                    parse2204Data(data);
                } else if (responseData.protocolId == 2941) {
                    parse2941Data(data);
                } else if (responseData.protocolId == 3211) {
                    parse3211Data(data);
                } else if (responseData.protocolId == 3212) {
                    parse3212Data(data);
                } else if (responseData.protocolId == 2965) {
                    parse2965Data(data, dynamicResult);
                } else if (responseData.protocolId == 2931) {
                    parse2931Data(data);
                } else if (responseData.protocolId == 2930) {
                    parse2930Data(data);
                } else if (responseData.protocolId == 2955) {
                    parse2955Data(data, (ProtocolPacket) request);
                } else if (responseData.protocolId == 2990) {
                    parse2990Data(data, (ProtocolPacket) request);
                } else if (responseData.protocolId == 2915) {
                    parse2915Data(data);
                } else if (responseData.protocolId == 2917) {
                    parse2917Data(data);
                } else if (responseData.protocolId == 2206) {
                    parse2206Data(data);
                } else if (responseData.protocolId == 2978) {
                    parse2978Data(data);
                } else if (responseData.protocolId == 2994) {
                    parse2994Data(data);
                } else if (responseData.protocolId == 2997) {
                    parse2997Data(data);
                } else if (responseData.protocolId == 2973) {
                    parse2973Data(data);
                } else if (responseData.protocolId == 2976) {
                    parse2976Data(data);
                } else if (responseData.protocolId == 3205) {
                    parse3205Data(data);
                } else if (responseData.protocolId == 3216) {
                    parse3216Data(data);
                } else if (responseData.protocolId == 3214) {
                    parse3214Data(data);
                } else if (responseData.protocolId == 3217) {
                    parse3217Data(data);
                } else if (responseData.protocolId == 3218) {
                    parse3218Data(data);
                } else if (responseData.protocolId == 3301) {
                    parse3301Data(data);
                } else if (responseData.protocolId == 3302) {
                    parse3302Data(data);
                } else if (responseData.protocolId == 3303) {
                    parse3303Data(data);
                } else if (responseData.protocolId == 3304) {
                    parse3304Data(data);
                } else if (responseData.protocolId == 3305) {
                    parse3305Data(data);
                } else if (responseData.protocolId == 3320) {
                    // The packet flag is passed along with the data, so the parser can tell apart
                    // responses that share protocol 3320.
                    parse3320Data(data, pakcage.getFlag());
                } else if (responseData.protocolId == 3321) {
                    parse3321Data(data);
                } else if (responseData.protocolId == 3017) {
                    parse3017Data(data);
                } else if (responseData.protocolId == 3329) {
                    parse3329Data(data);
                } else if (responseData.protocolId == 3331) {
                    parse3331Data(data);
                } else if (responseData.protocolId == 3333) {
                    parse3333Data(data);
                } else if (responseData.protocolId == 3311) {
                    parse3311Data(data);
                } else if (responseData.protocolId == 3312) {
                    parse3312Data(data);
                } else if (responseData.protocolId == 3313) {
                    parse3313Data(data);
                } else if (responseData.protocolId == 3314) {
                    parse3314Data(data);
                } else if (responseData.protocolId == 3315) {
                    parse3315Data(data);
                }
            } else if (request == mRequest3329) {
                // The response here is already known to be a ResponsePacket, so the cast inside
                // getNioResponseData holds.
                data = getNioResponseData(response);
                if (isResponseDataValid(data)) {
                    parse3329Data(data);
                    // The field is cleared only after a valid parse. A later response for the old
                    // request then no longer matches this branch. An empty response keeps the
                    // field, and the branch can still match.
                    mRequest3329 = null;
                }
            } else if (request == mReq2955Attr) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;

                    if (data == null || data.length == 0)
                        return;
                    parse2955AttrData(data);// 解析2955属性数据
                }
            } else if (request == mRequest3015Sub1001) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;

                    if (data == null || data.length == 0)
                        return;
                    parse3015Data1001Subtype(data);
                }
            } else if (request == mRequest3015Sub1001FSDD) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;

                    if (data == null || data.length == 0)
                        return;
                    parse3015Data1001FSDD(data);
                }
            } else if (request == mRequest3020Sub100) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3020Data100(data);
                }
            } else if (request == mReq3020Sub101) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3020Data101(data);
                }
            } else if (request == mRequest3020Sub101Min) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3020Data101Min(data);
                }
            } else if (request == mReq3020Sub102) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3020Data102(data);
                }
            } else if (request == mRequest3020Sub103) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3020Data103(data);
                }
            } else if (request == mRequest3337) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3337Data(data);
                }
            } else if (request == mReq2990) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse2990Data(data);
                }
            } else if (request == mPlateLinkageReq) {//板块联动
                // The response data is passed unchecked; parsePlateLinkageReq has to handle null
                // itself.
                parsePlateLinkageReq(((ResponsePacket) response).getResponseData());
            } else if (request == mReq2929) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse2929Data(request, data);
                }
            } else if (request == mFiveDayReq || request == mAuto2985Req) {
                // 请求的tag不是当前股票时忽略返回
                if (request.getTag() != mStockVo) {
                    return;
                }
                ResponsePacket pakcage = (ResponsePacket) response;
                ResponsePacket.ResponseData responseData = pakcage.getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;

                    if (data == null || data.length == 0)
                        return;
                    // As with 3320, the packet flag lets parse2985Data handle different deliveries
                    // of the same protocol.
                    parse2985Data(data, pakcage.getFlag());
                }
            } else {
                // This branch catches requests not held in any field, for example per-chart
                // requests. It dispatches on protocol id alone.
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    if (responseData.protocolId == 3015) {
                        data = responseData.data;
                        try {
                            // The tag must be the ChartType the request was sent for. Cast
                            // failures and parse errors are caught and logged, so one bad packet
                            // does not stop dispatch.
                            parse3015Data(data, (StockChartContainer.ChartType) request.getTag());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (responseData.protocolId == 3010) {
                        data = responseData.data;
                        try {
                            parse3010Data(data, (StockChartContainer.ChartType) request.getTag());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (responseData.protocolId == 2944) {
                        data = responseData.data;
                        if (data == null || data.length == 0)
                            return;
                        parse2944Data((ProtocolPacket) request, data);
                    } else if (responseData.protocolId == 2933) {
                        data = responseData.data;
                        if (data == null || data.length == 0)
                            return;
                        parse2933Data(data);
                    } else if (responseData.protocolId == 3014) {
                        data = responseData.data;
                        if (data == null || data.length == 0)
                            return;
                        parse3014Data(data);
                    }
                }
            }

        } else {//返回的包不为ResponsePacket

            if (response instanceof RawResponse) {
                if (request == mStockPollInfoRequest) {
                    parseStockPollInfoData(((RawResponse) response).getData());
                } else if (request == mLivepolQueryRequest) {
                    RawResponse rawResponse = (RawResponse) response;
                    // The bytes are decoded with the platform default charset.
                    String content = new String(rawResponse.getData());
                    try {
                        JSONObject obj = new JSONObject(content);
                        JSONArray groups = obj.optJSONArray("result");// 结果
                        if (groups != null && groups.length() > 0) {
                            for (int i = 0; i < groups.length(); i++) {
                                JSONObject objItem = groups.optJSONObject(i);
                                String code = objItem.optString("code");
                                String gw_user = objItem.optString("gw_user");
                                String policy = objItem.optString("policy");
                                // Only the entry whose code equals the current stock's code
                                // counts. The first match that passes isExistLivepol wins, and the
                                // loop stops there.
                                if (mStockVo != null && code.equals(mStockVo.getCode())) {
                                    if (isExistLivepol()) {
                                        policyStock = code;
                                        this.policy = policy;
                                        this.gw_user = gw_user;
                                        // The timestamp is in seconds. updateLivepolView passes it
                                        // to LivePolManager.beyondLivepol to decide when the view
                                        // has expired.
                                        timestamp = System.currentTimeMillis() / 1000;
                                        isNeedToShow = true;
                                        // The ack is sent once per accepted policy, right after
                                        // its fields are stored.
                                        livepolACKRequest(this.policy);
                                        break;
                                    }
                                }

                            }
                        }
                        // This runs even when nothing matched, so a stale livepol view for another
                        // stock or an expired one is stopped.
                        updateLivepolView();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (request == mLivepolAckRequest) {
                    RawResponse rawResponse = (RawResponse) response;
                    String content = new String(rawResponse.getData());
                    Log.d("gq", "mLivepolAckRequest content = " + content);
                } else if (request == mLivepolLinkRequest) {
                    RawResponse rawResponse = (RawResponse) response;
                    String content = new String(rawResponse.getData());
                    try {
                        JSONObject obj = new JSONObject(content);
                        JSONArray groups = obj.optJSONArray("result");
                        if (groups != null && groups.length() > 0) {
                            // Only the first result's url is used.
                            JSONObject object = groups.optJSONObject(0);
                            String url = object.optString("url");
                            // The fragment may already be detached when the reply arrives. Without
                            // an activity, the jump is skipped.
                            if (getActivity() != null) {
                                LinkageJumpUtil.gotoPageAdv(url, getActivity(), "", null);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Valid means non-null and at least one byte.
     */
    private boolean isResponseDataValid(byte[] data) {
        return data != null && data.length > 0;
    }

    /**
     * Returns null when the packet has no response data or the data is null. The response must be
     * a ResponsePacket, or the cast throws.
     */
    private byte[] getNioResponseData(Response2 response) {
        ResponsePacket pakcage = (ResponsePacket) response;
        ResponsePacket.ResponseData responseData = pakcage.getResponseData();
        if (responseData == null || responseData.data == null) {
            return null;
        }

        return responseData.data;
    }

    /**
     * Shows the livepol view once per accepted query, then clears isNeedToShow so later calls do
     * not show it again. Otherwise it stops the view in any of these cases: no stock or stock
     * code, the code differs from policyStock, the timestamp has expired, or livepol is not
     * allowed on this container.
     */
    private void updateLivepolView() {
        // With no container, the flag stays set and showing is put off to a later call.
        if (isNeedToShow && mCurrentContainer != null) {
            isNeedToShow = false;
            mCurrentContainer.showLivepolView(gw_user);
        } else {
            if (mStockVo == null || TextUtils.isEmpty(mStockVo.getCode()) ||
                    !mStockVo.getCode().equals(policyStock) || LivePolManager.beyondLivepol(timestamp) || !isExistLivepol()) {
                if (mCurrentContainer != null) {
                    mCurrentContainer.stopLivepolView();
                }
            }
        }
    }

    /**
     * Livepol is allowed only when a container exists, the container shows GuBa, and the style
     * enables the guide dialog. Any missing piece yields false.
     */
    private boolean isExistLivepol() {

        if (mCurrentContainer != null) {
            if ((mCurrentContainer.isShowGuBa()) && style.showGuideDialog) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        super.netException(request, ex);
        // On error, static info (2939) is requested again only while the network is available.
        // This avoids endless retries while offline.
        if (mReq2939 == request) {//重新请求静态信息
            NetworkManager nm = NetworkManager.getInstance();
            if (nm.isNetworkAvailable()) {
                request2939StaticData();
            }
        } else if (mDynamicReq == request) {//动态信息请求异常，重置刷新控件状态
            // This matches the success path: only a refresh started by pull-to-refresh (tag true)
            // is closed. The same unboxing rule holds, so the tag must not be null.
            if ((boolean) mDynamicReq.getTag()) {
                refreshStockChartPager.onRefreshComplete();
            }
        } else if (mRequest3337 == request) {
            // The field is cleared, so a late response for the failed request no longer matches
            // the mRequest3337 branch.
            mRequest3337 = null;
        }
        // This check is separate from the chain above, so the logging runs whatever the earlier
        // branches did.
        if (request == mStockHistoryMinDealRequest) {
            Functions.Log("Debug2941Data", "netException request = mStockHistoryMinDealRequest");
        }
    }
}
