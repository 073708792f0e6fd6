/*
 * Asks the server whether a stock's data has changed and reports the answer to a
 * HuiYouShuoCheckView. checkHuiYouShuoDataChange creates a CheckListener holding the view and the
 * stock code. getHuiYouShuoCheckRequest builds the query URL and sends the request, and the
 * listener turns the parsed HuiYouShuoCheckVo into a flag plus its Data payload. Network errors
 * and timeouts report false with no data.
 */
package com.android.dazhihui.ui.huixinhome.inter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.model.stock.HuiYouShuoCheckVo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * 个股慧议朋数据变化检查Presenter
 */
public interface IHuiYouShuoCheckPresenter {

    /**
     * Ends with "?" so query parameters follow directly after the server base taken from
     * IHuiYouShuoListPresenter.
     */
    String URL_HYS_CHECK = "/huixin/hys-check?";

    interface HuiYouShuoCheckView {
        /**
         * 检查个股是否需要刷新慧议朋数据
         */
        void onHuiYouShuoCheckResult(boolean isChanged, @NonNull String stockCode, @Nullable HuiYouShuoCheckVo.Data checkData);
    }

    default void checkHuiYouShuoDataChange(@Nullable String stockCode, HuiYouShuoCheckView checkView) {
        // A null or empty code returns without sending a request or calling the view.
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        CheckListener checkListener = new CheckListener(checkView, stockCode);
        // The same CheckListener serves as both the response listener and the request tag.
        getHuiYouShuoCheckRequest(stockCode, checkListener).setTag(checkListener);
    }

    default HttpRequest2 getHuiYouShuoCheckRequest(@NonNull String stockCode, ResponseListener2 listener) {
        HttpRequest2 request = new HttpRequest2();

        StringBuilder stringBuilder = new StringBuilder(IHuiYouShuoListPresenter.URL_HYS_SERVER + URL_HYS_CHECK);
        // The token parameter is added only when the user is logged in and carries its own "&", so
        // deviceId follows correctly either way; logged out, the URL continues
        // "hys-check?deviceId=".
        if (UserManager.getInstance().isLogin()) {
            stringBuilder.append("token=").append(UserManager.getInstance().getToken()).append("&");
        }
        String info = stringBuilder.append("deviceId=").append(AppSettings2.getInstance().getDeviceId())
                .append("&marked=").append(AppSettings2.getInstance().getMarked())
                .append("&version=").append(AppSettings2.getInstance().getVersion())
                .append("&platform=").append(AppSettings2.getInstance().getPlatform())
                .append("&stock=").append(stockCode)
                .toString();

        request.setHost(info);
        request.setListener(listener);
        NetworkManager.getInstance().sendRequest(request);
        return request;
    }

    @Nullable
    static HuiYouShuoCheckVo parseHuiYouShuoCheckData(@Nullable Response2 response) {
        if (response instanceof RawResponse) {
            byte[] result = ((RawResponse) response).getData();
            String data = null;
            if (null != result) {
                try {
                    data = new String(result, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                try {
                    return gson.fromJson(data, HuiYouShuoCheckVo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    class CheckListener implements ResponseListener2 {
        private HuiYouShuoCheckView checkView;
        private String stockCode;

        public CheckListener(HuiYouShuoCheckView checkView, String stockCode) {
            this.checkView = checkView;
            this.stockCode = stockCode;
        }

        @Override
        public void handleResponse(Request2 request, Response2 response) {
            HuiYouShuoCheckVo checkVo = parseHuiYouShuoCheckData(response);
            if (checkView != null) {
                // isChanged is true only when the response parsed and has a non-null Data, which
                // is passed along; a body of {} gives false and null.
                checkView.onHuiYouShuoCheckResult(null != checkVo && null != checkVo.Data, stockCode, null != checkVo ? checkVo.Data : null);
            }
        }

        @Override
        public void netException(Request2 request, Exception ex) {
            if (checkView != null) {
                // Failures report false with no data but still pass the stock code, so the view
                // can tell which check ended.
                checkView.onHuiYouShuoCheckResult(false, stockCode, null);
            }
        }

        @Override
        public void handleTimeout(Request2 request) {
            if (checkView != null) {
                checkView.onHuiYouShuoCheckResult(false, stockCode, null);
            }
        }
    }
}
