/*
 * Shows a location message built from two elements of the underlying message. A location element
 * gives latitude, longitude and the address text, and a custom element's data bytes give the map
 * image URL and its desc the title. These values are cached in fields during bind, so an item
 * click opens LocationShowActivity with the same latitude, longitude and title.
 */
package com.tencent.im.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.android.dazhihui.util.Functions;
import com.tencent.im.activity.LocationShowActivity;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMLocationElem;

/**
 * 位置消息模板
 */
public class MsgViewHolderLocation extends MsgViewHolderBase {
    public RoundedRatioImageView mapView;
    public TextView titleText;
    public TextView addressText;
    private double lat;
    private double lng;
    private String subTitle;
    private String url;
    private String title;


    public MsgViewHolderLocation(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mapView = (RoundedRatioImageView) view.findViewById(R.id.iv_map);
        titleText = (TextView) view.findViewById(com.torvora.app.ocr.R.id.tv_title);
        addressText = (TextView) view.findViewById(R.id.tv_address);
    }

    @Override
    protected void bindContentView() {
        message.getMessage().getElement(0);
        // 第一个元素为位置，第二个为地图图片地址
        TIMLocationElem elem = (TIMLocationElem) message.getMessage().getElement(0);
        lat = elem.getLatitude();
        lng = elem.getLongitude();
        subTitle = elem.getDesc();
        TIMCustomElem customElem = (TIMCustomElem) message.getMessage().getElement(1);
        // The bytes are decoded with the platform's default charset.
        String s = new String(customElem.getData());
        this.url = s;
        title = customElem.getDesc();

        DzhLruCache.getInstance(context).displayImage(url, mapView);
        titleText.setText(title);
        addressText.setText(subTitle);
        // The content container is tinted white for both sent and received messages.
        Functions.tint(contentContainer,Color.WHITE);
    }


    @Override
    public void onItemClick() {
        // The address text is not passed on; only the coordinates and title are.
        Intent intent = new Intent(context, LocationShowActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("title", title);
        context.startActivity(intent);

    }



    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_location;
    }

}
