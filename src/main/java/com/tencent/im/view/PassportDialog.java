/*
 * Asks the user to use or buy a passport prop card. The constructors keep the context, an optional
 * description and a finish flag. onCreate inflates the layout, and initView then fills it: it
 * picks the card id from the passport scene held by PropCardHelper, and it labels the confirm
 * button "use" or "buy" depending on that helper's passport list. onClick acts on that label:
 * "buy" opens the card purchase page, and "use" asks PropCardHelper to use the passport. Cancel
 * can also close the host activity.
 */
package com.tencent.im.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.im.activity.IMNewChatActivity;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.model.PropertyCard;

import java.util.List;

public class PassportDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView tv;
    private TextView cancel;
    private TextView confirm;

    private TextView name;
    private ImageView icon;

    private String desc;
    /**
     * When true, cancelling also finishes the host activity, but only for the three activity types
     * checked in onClick.
     */
    private boolean finish;

    public PassportDialog(@NonNull Context context) {
        super(context, R.style.DialogStyleSelect);
        this.context = context;

        // Makes the window background transparent so that only the dialog layout's own drawing
        // shows around its content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public PassportDialog(@NonNull Context context, String desc) {
        super(context, R.style.DialogStyleSelect);
        this.context = context;
        this.desc = desc;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    public PassportDialog(@NonNull Context context, String desc, boolean finish) {
        super(context, R.style.DialogStyleSelect);
        this.context = context;
        this.desc = desc;
        this.finish = finish;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_passport);

        initView();
    }

    private void initView() {
        tv = (TextView) findViewById(com.ralviro.sdk.R.id.tv);
        cancel = (TextView) findViewById(com.torvora.app.sjkh.R.id.cancel);
        confirm = (TextView) findViewById(R.id.confirm);

        name = (TextView) findViewById(R.id.name);
        icon = (ImageView) findViewById(exocr.R.id.icon);

        Scence scence = PropCardHelper.getInstance().getPassportScence();
        tv.setText(desc);
        // The CreateGroup scene selects card id 5012; any other scene, including a null one,
        // selects 5008. The chosen id drives the image URL, the fallback image resource and the
        // card name.
        int propid = Scence.CreateGroup == scence ? 5012 : 5008;
        DzhLruCache.getInstance(DzhApplication.getAppInstance()).displayResourceImage(PropCardUtil.getCardImagUrl(propid), icon, PropCardUtil.getCardImageRes(propid));
        name.setText(PropCardUtil.getCardName(propid));
        List<PropertyCard> list = PropCardHelper.getInstance().getPassportList();
        // A null or empty passport list means there is nothing to use, so confirm offers buying
        // instead. This label is also the state that onClick branches on.
        if(list != null && list.size() != 0) {
            confirm.setText("使用");
            confirm.setTextColor(getContext().getResources().getColor(R.color.color_use_text));
        }else {
            confirm.setText("去购买");
            confirm.setTextColor(getContext().getResources().getColor(R.color.color_buy_text));
        }
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.confirm:
                // The action is chosen by comparing the shown label with the same literal set in
                // initView, so the two literals must stay identical.
                if("去购买".equals(confirm.getText())) {
                    LinkageJumpUtil.gotoPageAdv(NetworkConfig.PROP_CARD_BUY_URL, context,null,null);
                }else {
                    PropCardHelper.getInstance().usePassport();
                }
                // The dialog is dismissed after either action; confirm never finishes the host
                // activity.
                dismiss();
                break;
            case com.torvora.app.sjkh.R.id.cancel:
                dismiss();
                // The host is finished only when finish is set and the context is one of these
                // activity types; any other context just loses the dialog.
                if(finish) {
                    if(context instanceof IMCreateTeamActivity) {
                        ((IMCreateTeamActivity) context).finish();
                    }else if(context instanceof IMNewChatActivity){
                        ((IMNewChatActivity) context).finish();
                    }else if(context instanceof LiveActivity) {
                        ((LiveActivity) context).finish();

                    }
                }
                break;
        }
    }

    /**
     * Only CreateGroup changes behaviour here, by switching the card id in initView; JoinGroup and
     * Live fall through to the default id.
     */
    public enum Scence{
        JoinGroup,
        Live,
        CreateGroup
    }
}
