/*
 * Shows a list of associated groups in a dialog with close and confirm buttons. Tapping a group
 * the user already belongs to opens its team chat. Otherwise a GroupSetManager check starts, and
 * the clickTag flag ignores further taps until that check's callback reports back. The confirm
 * button hands control to the caller's AssociatedGroupCallBack and then closes the dialog.
 */
package com.tencent.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.adapter.GroupAssociatedShowAdapter;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;

import java.util.List;

public class AssociatedGroupDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "AssociatedGroupDialog";
    private Context mContext;
    ListView  listView;
    List<GroupAssociatedBean> list;
    AssociatedGroupCallBack associatedGroupCallBack;
    GroupAssociatedShowAdapter adapter;
    private ImageView back;
    private TextView  ok,tvTitle;
    /**
     * True while a check started from an item tap is pending; it is set in onItemClick and cleared
     * only by the GroupSetManager callback.
     */
    private boolean clickTag;//是否点击了 其中一个item

    public AssociatedGroupDialog(@NonNull Context context,List<GroupAssociatedBean> list,AssociatedGroupCallBack associatedGroupCallBack) {
        super(context, R.style.DialogStyleSelect);
        this.mContext = context;
        this.list = list;
        this.associatedGroupCallBack = associatedGroupCallBack;
        // Clears the window background so only the layout's own drawing shows around the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        clickTag = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.associated_group_dialog_layout);
        listView = (ListView) findViewById(R.id.lv_group);
        adapter = new GroupAssociatedShowAdapter(getContext(),list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Drops taps while an earlier check has not answered, so only one check runs at a
                // time from this dialog.
                if(clickTag){
                    return;
                }
                String teamId = list.get(position).getTeamId();
                if (GroupInfo.getInstance().isInGroup(teamId)) {
                    IMTeamMessageActivity.start(mContext, teamId , SessionHelper.getTeamCustomization(teamId), null);
                }else{
                    // mContext is cast to Activity here, so this path needs the dialog to be built
                    // with an Activity context.
                    new GroupSetManager((Activity) mContext,teamId).checkMoneyAndPublic(null, null,0,new GroupSetManager.CallBack() {
                        @Override
                        public void handleResult(String result) {
                            clickTag = false;
                        }
                    });
                    // The flag is raised after the check starts and stays raised until
                    // handleResult runs.
                    clickTag = true;
                }

                // Records a user-action event for every tap that gets past the pending-check
                // guard, whichever branch ran.
                Functions.statisticsUserAction("", 21145);
            }
        });




        tvTitle = (TextView) findViewById(com.torvora.app.ocr.R.id.tv_title);
        back = (ImageView) findViewById(R.id.iv_close);
        ok = (TextView) findViewById(R.id.ok);
        back.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        if (id == R.id.iv_close) {//关闭
            dismiss();
        } else if (id == R.id.ok) {//确定
            // Without a callback, the confirm button does nothing and the dialog stays open; the
            // close button always dismisses.
            if (associatedGroupCallBack != null) {
                associatedGroupCallBack.confirm();
                Functions.statisticsUserAction("", 21146);
                dismiss();
            }
        }
    }

    /**
     * Hook supplied by the caller; confirm runs when the confirm button is pressed, just before
     * the dialog closes.
     */
    public interface AssociatedGroupCallBack {
        void confirm();
        void gotoGroup();
    }
}
