/*
 * Shows a cancellable message dialog with a title, a non-interactive list of title/message entries
 * and one button. Tapping the button reports the message id through the command runner, asks the
 * system manager to close the app, and then dismisses the dialog. The list is driven by an inline
 * adapter that inflates a fresh row for each position from the message body's list.
 */
package com.ralviro.sdk.core.dialog;

import android.app.Dialog;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ralviro.sdk.R;
import com.ralviro.sdk.ShowDialogInAppEntity;
import com.ralviro.sdk.core.cmd.CTM_MethodCMC;
import com.ralviro.sdk.core.interf.IBoxCore;


public class LstMsgDialog extends Dialog {

    private IBoxCore boxCore;
    private TextView title,btn;
    private ShowDialogInAppEntity messageBody;
    private ListView lst;
    /**
     * All content is built here from the body, so the dialog is ready before show. msgId is used
     * only by the button handler, which captures it.
     */
    public LstMsgDialog(IBoxCore boxCore, ShowDialogInAppEntity body, String msgId) {
        super(boxCore.getContext(), R.style.actionSheetDialogStyle);
        this.boxCore=boxCore;
        setCancelable(true);

        dialogView = (ViewGroup) LayoutInflater.from(boxCore.getContext()).inflate(R.layout.lstmsgdialog, null, false);
        setContentView(dialogView);
        title = dialogView.findViewById(R.id.title);
        btn = dialogView.findViewById(R.id.btn);
        title.setText(body.getTitle());
        btn.setText(body.getBtn());
        // The click is reported before closeApp runs, and dismiss comes last.
        btn.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            boxCore.getCMRunner().getCMC(CTM_MethodCMC.class).clickMessageDialogBtn(msgId);
            boxCore.getSystemManager().closeApp();
            dismiss();
        });
        // The body is kept in a field because the adapter below reads its list on every count and
        // row request.
        this.messageBody=body;

        lst = dialogView.findViewById(R.id.lst);

        lst.setAdapter(new ListAdapter(){

            @Override
            public boolean areAllItemsEnabled() {
                // Every row is disabled, so the list shows entries but tapping them does nothing.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }

            // Observer registration is ignored, so the list does not refresh if the body's list
            // changes after layout.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                // The count comes straight from the body's list, which must be non-null when the
                // list lays out.
                return messageBody.getLst().size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is not reused, so each
                // visible position gets its own view.
                View item=LayoutInflater.from(getContext()).inflate(R.layout.lstmsgdialog_item,parent,false);
                TextView ititle=item.findViewById(R.id.title);
                TextView msg=item.findViewById(R.id.msg);
                ititle.setText(messageBody.getLst().get(position).getTitle());
                msg.setText(messageBody.getLst().get(position).getMsg());
                return  item;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                // A single view type matches the one row layout and the fixed 0 returned by
                // getItemViewType.
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        });
    }
    private ViewGroup dialogView;

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
