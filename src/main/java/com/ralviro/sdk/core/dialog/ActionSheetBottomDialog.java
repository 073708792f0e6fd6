/*
 * Shows a list of options in a full-width dialog docked to the bottom of the screen, with one row
 * per item plus a cancel row. The sheet slides in on show and slides out on dismiss, and the real
 * window dismissal happens only when the slide-out animation ends. Tapping an item reports its
 * index to the listener. The cancel row, the back key and a plain dismiss() call report onCancel
 * before closing.
 */
package com.ralviro.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.entity.weiget.ShowActionSheetReq;

public class ActionSheetBottomDialog extends Dialog {
    private ViewGroup dialogView;
    private Animation animin, animout;
    private LinearLayout lst;
    private ShowActionSheetReq params;
    private ItemClickListener listener;


    /**
     * Receives either the zero-based index of the tapped item or a cancellation.
     */
    public interface ItemClickListener {
        void onClick(int position);

        void onCancel();
    }

    public ActionSheetBottomDialog(Context context, ShowActionSheetReq req, ItemClickListener listener) {
        super(context, R.style.actionSheetDialogStyle);
        this.params = req;
        this.listener = listener;
        animin = AnimationUtils.loadAnimation(context, R.anim.actionsheet_slide_in_bottom);
        animout = AnimationUtils.loadAnimation(context, R.anim.actionsheet_slide_out_bottom);
        animout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the superclass dismiss directly so the window closes only after the
                // animation. Going through the overridden dismiss() here would report onCancel
                // again and restart the animation.
                ActionSheetBottomDialog.super.dismiss();
            }
        });

        setCancelable(true);

        dialogView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.actionsheet_bottom, null, false);
        setContentView(dialogView);

        lst = (LinearLayout) dialogView.findViewById(R.id.lst);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A multiplier of 1 sets the window width to the full display width in pixels.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 1f);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                listener.onCancel();
                // Passing false avoids a second onCancel, because the listener was already told
                // just above.
                dismiss(false);
            }
        });

        for (int i = 0; i < req.getItemList().size(); i++) {
            String t = req.getItemList().get(i);
            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.actionsheet_item_rectangle, null);
            TextView txt = (TextView) ll.findViewById(R.id.txt);
            txt.setText(t);
            // Color.parseColor throws IllegalArgumentException for a colour string it does not
            // recognise.
            txt.setTextColor(Color.parseColor(req.getItemColor()));
            lst.addView(ll);
            // Copies the loop index into a final local so each click handler reports its own item
            // position.
            final int finalI = i;
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    listener.onClick(finalI);
                    dismiss(false);
                }
            });
        }
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's down event is consumed while the dialog is showing. Other
                // keys and the back key's up event fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
                    ActionSheetBottomDialog.this.dismiss(true);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        dialogView.startAnimation(animin);
    }

    /**
     * True reports onCancel before the slide-out. Item taps and the cancel row pass false because
     * they have already notified the listener.
     */
    public void dismiss(boolean isCancel) {
        if (isCancel) {
            listener.onCancel();
        }
        dialogView.startAnimation(animout);
    }

    @Override
    public void dismiss() {
        listener.onCancel();
        dialogView.startAnimation(animout);
    }

}
