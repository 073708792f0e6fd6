/*
 * Finds media messages of given kinds (image, video or audio) in the conversation of an anchor
 * message. Each query is a future posted to a main-looper Handler with a 100 ms delay. When it
 * runs, it fetches up to limit local messages from that conversation, wraps each through
 * MessageFactory, keeps those that fit a requested kind and hands the list to the callback. Both
 * plain and custom group messages count for each kind.
 */
package com.tencent.im.helper;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.tencent.im.constant.MsgTypeEnum;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageQueryManager {

    private static final MessageQueryManager ourInstance = new MessageQueryManager();
    private Handler handler = new Handler(Looper.getMainLooper());

    public static MessageQueryManager getInstance() {
        return ourInstance;
    }

    private MessageQueryManager() {
    }

    /**
     * Image matches an ImageMessage or a custom GROUP_MESSAGE_IMAGE, and video and audio follow
     * the same pattern; any other kind matches nothing. For example, a custom GROUP_MESSAGE_AUDIO
     * message fits audio but not video.
     */
    private boolean fit(Message message, @NonNull MsgTypeEnum msgTypeEnum){
        if (msgTypeEnum == MsgTypeEnum.image) {
          if (message instanceof ImageMessage) {
            return true;
          } else if(message instanceof  CustomMessage &&
                  ((CustomMessage)message).getType() == CustomMessage.Type.GROUP_MESSAGE_IMAGE){
              return  true;
          } else {
              return false;
          }

        }  else if (msgTypeEnum == MsgTypeEnum.video) {
           if (message instanceof VideoMessage) {
                return true;
           } else if(message instanceof  CustomMessage &&
                       ((CustomMessage)message).getType() == CustomMessage.Type.GROUP_MESSAGE_VIDEO){
                return  true;
           } else {
                return false;
           }

        }  else if (msgTypeEnum == MsgTypeEnum.audio) {
            if (message instanceof VoiceMessage) {
                return true;
            } else if(message instanceof  CustomMessage &&
                    ((CustomMessage)message).getType() == CustomMessage.Type.GROUP_MESSAGE_AUDIO){
                return  true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The callback is read when the runnable runs and again when the result arrives, so it must be
     * set on the returned future before the 100 ms delay ends to receive every outcome.
     */
    public InvocationFuture<List<Message>> queryMessageListByType(MsgTypeEnum type, Message anchor, int limit){

        MyInvocationFuture future = new MyInvocationFuture(type, anchor, limit);
        handler.postDelayed(future, 100);

        return future;
    }

    /**
     * A message is kept if it fits any kind in the list; a null or empty list yields an empty
     * result.
     */
    public InvocationFuture<List<Message>> queryMessageListByType(List<MsgTypeEnum> typeEnumList, Message anchor, int limit){

        MyInvocationFuture future = new MyInvocationFuture(typeEnumList, anchor, limit);
        handler.postDelayed(future, 100);

        return future;
    }

    /**
     * Each constructor sets only one of msgTypeEnum and typeEnumList, and the future offers no way
     * to cancel.
     */
    private class MyInvocationFuture implements InvocationFuture<List<Message>>, Runnable {

        private MsgTypeEnum msgTypeEnum;
        private List<MsgTypeEnum> typeEnumList;
        private Message message;
        private int limit;
        private RequestCallback<List<Message>> callback;

        private MyInvocationFuture(MsgTypeEnum msgTypeEnum, Message message, int limit) {
            this.msgTypeEnum = msgTypeEnum;
            this.message = message;
            this.limit = limit;
        }

        private MyInvocationFuture(List<MsgTypeEnum> typeEnumList, Message message, int limit) {
            this.typeEnumList = typeEnumList;
            this.message = message;
            this.limit = limit;
        }

        @Override
        public void setCallback(RequestCallback<List<Message>> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Without an anchor there is no conversation to search, so the query fails with -1 and
            // nothing is fetched.
            if (message == null) {
                //没有消息，查找不到结果
                if (callback != null) {
                    callback.onFailed(-1);
                }
                return;
            }
            //根据消息所在的会话，查询本地消息
            message.getConversation().getLocalMessage(limit, null, new TIMValueCallBack<List<TIMMessage>>() {
                        @Override
                        public void onError(int i, String s) {
                            if (callback != null) {
                                // The SDK error code is passed on; the error text is dropped.
                                callback.onFailed(i);
                            }
                        }

                        @Override
                        public void onSuccess(List<TIMMessage> timMessages) {
                            try {
                                // Results keep the order in which the SDK returned them.
                                List<Message> messages = new ArrayList<Message>();
                                int count = timMessages.size();
                                for (int i = 0; i < count; ++i) {
                                    TIMMessage timMessage = timMessages.get(i);
                                    Message msg = MessageFactory.getMessage(timMessage);

                                    if (msg != null) {
                                        //按照消息类型过滤
                                        if (msgTypeEnum != null) {
                                            if (fit(msg, msgTypeEnum)) {
                                                messages.add(msg);
                                            }
                                        } else if (typeEnumList != null) {
                                            for (MsgTypeEnum typeEnum : typeEnumList) {
                                                if (fit(msg, typeEnum)) {
                                                    messages.add(msg);
                                                    // Stops at the first fitting kind, so a message is
                                                    // added only once even if the list repeats kinds.
                                                    break;
                                                }
                                            }

                                        }

                                    }
                                    //过滤掉非法消息
                                }
                                if (callback != null) {
                                    callback.onSuccess(messages);
                                }
                            } catch (Exception e) {
                                // An exception while wrapping or filtering is reported through
                                // onException, and no partial list is sent.
                                if (callback != null) {
                                    callback.onException(e);
                                }
                            }

                        }
                    }
            );
        }
    }
}
