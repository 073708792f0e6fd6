/*
 * Routes Msg codes posted to this Handler to the matching IlvbChatActivity method. The activity is
 * held only through a WeakReference, so a message that arrives after the activity has been
 * collected is dropped instead of keeping the activity alive. Codes not listed in Msg are ignored.
 */
package com.tencent.im.control;

import android.os.Handler;
import android.os.Message;

import com.tencent.im.activity.IlvbChatActivity;

import java.lang.ref.WeakReference;

public class IlvbChatHandler extends Handler{

    private WeakReference<IlvbChatActivity> reference;
    public IlvbChatHandler(IlvbChatActivity activity){
        reference=new WeakReference<IlvbChatActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        IlvbChatActivity activity=reference.get();
        if(activity==null){
            return;
        }
        switch (msg.what){
            case Msg.CALL_ESTABLISH:
                activity.onCallEstablish();
                break;
            case Msg.USER_AGREE:
                activity.userAgree();
                break;
            case Msg.LOGIN_SDK:
                activity.loginSDK();
                break;
            case Msg.LOGIN_SUCCEED:
                activity.afterSDKLogin();
                break;
            case Msg.MININUM:
                activity.mininum();
                break;
            case Msg.FINISH:
                activity.finish();
                break;
            case Msg.CALL_END:
                activity.onCallEnd();
                break;
        }
    }

    /**
     * Each code maps to exactly one activity call in handleMessage, so the values must stay
     * distinct.
     */
    public interface Msg{

        int CALL_ESTABLISH=101;
        int USER_AGREE=102;
        int LOGIN_SDK=103;
        int LOGIN_SUCCEED=104;
        int MININUM=106;
        int FINISH=107;
        int CALL_END=108;
    }
}
