/*
 * Wraps a location message. One constructor builds a new outgoing message from coordinates plus
 * custom data, and the other wraps a received one. Nothing is drawn in the chat list, and the
 * summary is the fixed "[location message]" label.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 位置消息
 */

public class LocationMessage extends Message {

    /**
     * 构造带自定义数据的位置消息
     *
     * @param string 自定义数据
     */
    public LocationMessage(String string, double latitude, double longitude, String locationDesc, String cutumDesc) {
        message = new TIMMessage();
        //地理位置
        TIMLocationElem locationElem = new TIMLocationElem();
        // The location element goes in first and the custom element second, so element 0 is always
        // the location.
        locationElem.setLatitude(latitude);
        locationElem.setLongitude(longitude);
        locationElem.setDesc(locationDesc);
        message.addElement(locationElem);
        TIMCustomElem elem = new TIMCustomElem();
        // getBytes encodes the custom data with the platform default charset.
        elem.setData(string.getBytes());
        elem.setDesc(cutumDesc);
        message.addElement(elem);
    }


    public LocationMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
    }

    @Override
    public void save() {
    }

    @Override
    public String getSummary() {
        return "[位置消息]";
    }
}
