/*
 * Shows a full-screen dialog of tappable options. Tapping the background closes it, and tapping an
 * option reports its index to the listener and then closes it. A static reference tracks the
 * dialog last opened through show so hidee can cancel it. onStop clears that reference only if it
 * still points at the stopping instance. Item rows are built in onCreate from the request, using
 * one layout for a lone item and separate top, centre and bottom layouts for a longer list.
 */
package com.ralviro.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.entity.weiget.ShowActionSheetReq;

public class ActionSheetDialog extends Dialog {

    /**
     * Holds only the dialog last opened through show(). A newer show replaces it without closing
     * the older one.
     */
    private static ActionSheetDialog dialog;

    public static void show(Context context, ShowActionSheetReq req, ItemClickListener listener){
        dialog = new ActionSheetDialog(context,req,listener);
        dialog.show();
    }

    /**
     * Cancels the tracked dialog when it is showing, and does nothing if none was opened or it is
     * already hidden.
     */
    public static void hidee(){
        if (dialog != null&&dialog.isShowing()) {
            dialog.cancel();
        }
    }

    private LinearLayout lst;
    private ShowActionSheetReq params;
    private Context context;
    private RelativeLayout actionsheet;
    private ItemClickListener listener;

    public ActionSheetDialog(Context context, ShowActionSheetReq req, ItemClickListener listener) {
        super(context, R.style.customdiaolg);
        this.context = context;
        this.params = req;
        this.listener = listener;
    }
    /**
     * Setters take effect only before the first show, since onCreate builds the rows once from
     * these fields.
     */
    public void setShowActionSheetReq(ShowActionSheetReq req){
        this.params = req;
    }
    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionsheet);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both multipliers of 1 make the window fill the display, so the backdrop layout covers
        // the screen and catches taps outside the rows.
        lp.width = (int) (this.context.getResources().getDisplayMetrics().widthPixels * 1.0f);
        lp.height = (int) (this.context.getResources().getDisplayMetrics().heightPixels * 1.0f);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        actionsheet = (RelativeLayout) this.findViewById(R.id.actionsheet);
        actionsheet.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // A tap on the backdrop closes the dialog without calling the listener, so the
                // caller is not told of a cancel.
                ActionSheetDialog.this.dismiss();
            }
        });
        lst = (LinearLayout) this.findViewById(R.id.lst);
        // A one-item list uses its own layout. An empty list falls into the loop below and adds no
        // rows.
        if (params.getItemList().size() == 1) {
            RelativeLayout ll = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.actionsheet_item_onlyone, null);
            TextView txt = (TextView) ll.findViewById(R.id.txt);
            txt.setText(params.getItemList().get(0));
            txt.setTextColor(Color.parseColor(params.getItemColor()));
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    listener.onClick(0);
                    ActionSheetDialog.this.dismiss();
                }

            });
            lst.addView(ll);
        } else {
            for (int i = 0; i < params.getItemList().size(); i++) {
                String t = params.getItemList().get(i);
                // For n items, index 0 gets the top layout, index n-1 the bottom layout and the
                // rest the centre layout. With 3 items the indexes map to top, centre and bottom,
                // and with 2 items no centre row is made.
                if (i == 0) {
                    RelativeLayout ll = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.actionsheet_item_top, null);
                    TextView txt = (TextView) ll.findViewById(R.id.txt);
                    txt.setText(t);
                    txt.setTextColor(Color.parseColor(params.getItemColor()));
                    lst.addView(ll);
                    // A final copy of the index lets the click handler report this row's position.
                    final int finalI1 = i;
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            listener.onClick(finalI1);
                            ActionSheetDialog.this.dismiss();

                        }
                    });
                } else if (i == params.getItemList().size() - 1) {
                    RelativeLayout ll = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.actionsheet_item_bottom, null);
                    TextView txt = (TextView) ll.findViewById(R.id.txt);
                    txt.setText(t);
                    txt.setTextColor(Color.parseColor(params.getItemColor()));
                    lst.addView(ll);
                    final int finalI0 = i;
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            listener.onClick(finalI0);
                            ActionSheetDialog.this.dismiss();
                        }
                    });
                } else {
                    RelativeLayout ll = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.actionsheet_item_center, null);
                    TextView txt = (TextView) ll.findViewById(R.id.txt);
                    txt.setText(t);
                    txt.setTextColor(Color.parseColor(params.getItemColor()));
                    lst.addView(ll);
                    final int finalI = i;
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            listener.onClick(finalI);
                            ActionSheetDialog.this.dismiss();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The identity check keeps a newer dialog opened through show from being forgotten when an
        // older one stops.
        if (dialog == this) {
            dialog = null;
        }
    }

    /**
     * Receives the zero-based index of the tapped item.
     */
    public interface ItemClickListener {
        void onClick(int position);
    }
}
