/*
 * Handles the replies to a phone verification-code request that the caller builds and passes in
 * together with a VerifyListener. The request's tag must be a Boolean: true means the code is
 * being submitted for checking, false means a code is being requested. Every callback first
 * dismisses the current activity's loading dialog if it is showing. A successful submit calls
 * onVerifySuccess, and a successful request for a code shows a toast. A failed reply calls
 * onVerifyError with the server message, while network errors and timeouts only close the dialog
 * and leave the listener uninformed.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.util.Functions;

public class PhoneVerifyHandler implements ResponseListener2 {
    private RequestPacket request;
    private VerifyListener listener;

    public interface VerifyListener{
        //验证成功
        void onVerifySuccess();
        //验证失败
        void onVerifyError(String msg);
    }

    /**
     * The request passed here must be the same instance that is later sent, since replies are
     * matched by identity.
     */
    public PhoneVerifyHandler(RequestPacket request, VerifyListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        //关闭进度框
        if (PushManager.getInstance().getActivity().getLoadingDialog().isShowing()){
            PushManager.getInstance().getActivity().getLoadingDialog().dismiss();
        }
        DelegatePacket dgResponse = ((ResponsePacket2)response2).getDelegatePacket();
        if (DelegatePacket.checkConnected(dgResponse, PushManager.getInstance().getActivity())) {
            QueryResult2 queryResult = QueryResult2.parse(dgResponse.getBody());
            // Replies for any other request are ignored even though the dialog has already been
            // closed.
            if (request2 == request) {
                if (queryResult.isSuccess()){
                    // Unboxing requires the tag to be a non-null Boolean; otherwise this line
                    // throws.
                    boolean isSubmit = (Boolean) request2.getTag();
                    if (isSubmit){
                        //验证通过
                        if (listener!=null){
                            listener.onVerifySuccess();
                        }
                    }else{
                        //发送验证码
                        if (!TextUtils.isEmpty(Functions.nonNull(queryResult.getString(0,"1208")))){
                            PushManager.getInstance().getActivity().showShortToast(Functions.nonNull(queryResult.getString(0,"1208")));
                        }else{
                            PushManager.getInstance().getActivity().showShortToast("验证码已发指定手机");
                        }
                    }
                }else{
                    // Server-side failure in either mode goes to onVerifyError with the parsed
                    // message.
                    if (listener!=null){
                        listener.onVerifyError(queryResult.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        // No listener call here, so the caller learns of the failure only through the closed
        // dialog.
        if (PushManager.getInstance().getActivity().getLoadingDialog().isShowing()){
            PushManager.getInstance().getActivity().getLoadingDialog().dismiss();
        }
    }

    @Override
    public void handleTimeout(Request2 request2) {
        if (PushManager.getInstance().getActivity().getLoadingDialog().isShowing()){
            PushManager.getInstance().getActivity().getLoadingDialog().dismiss();
        }
    }
}
