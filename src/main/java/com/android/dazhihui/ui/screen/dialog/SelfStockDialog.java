/*
 * Runs as a dialog-styled activity that asks how the self-selected stock list should be synced:
 * take the cloud copy, keep the local copy, or merge the two. The cloud and local counts come from
 * the cloud_num and local_num extras. Tapping a row sets mType and swaps the three selection
 * icons, and confirm sends the matching request to SelfSelectedStockManager and finishes. The
 * manager's showing flag is raised at creation and cleared in finish through onFinish. Outside
 * touches and BACK are both kept from closing it, and the only finish() call in this class comes
 * from confirm.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 自选股同步对话框。
 */
public class SelfStockDialog extends Activity implements View.OnClickListener {
    private Button mConfirmBtn;
    private TextView mCloudStockNumView;
    private TextView mLocalStockNumView;

    private LinearLayout mCloudToggleLayout;
    private LinearLayout mLocalToggleLayout;
    private LinearLayout mMergeToggleLayout;
    private ImageView mCloudToggleImg;
    private ImageView mLocalToggleImg;
    private ImageView mMergeToggleImg;
    private TextView mAutoSelectedView;

    /**
     * Selected mode. It starts at CLOUD, so confirming without touching a row downloads from the
     * cloud.
     */
    SyncType mType = SyncType.CLOUD;

    /**
     * The three choices map one-to-one onto the three requests sent on confirm.
     */
    public enum SyncType{
        CLOUD,LOCAL,MERGE
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is raised first thing and lowered in onFinish, so it brackets the activity from
        // creation to finish.
        SelfSelectedStockManager.getInstance().setStockDialogShowing(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int cloudNum = 0;
        int localNum = 0;
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.sync_self_stock_dialog);
        mConfirmBtn = (Button) findViewById(R.id.sync_self_confirm);
        mConfirmBtn.setOnClickListener(this);
        mCloudStockNumView = (TextView) findViewById(R.id.dialog_cloud_str);
        mLocalStockNumView = (TextView) findViewById(R.id.dialog_local_str);

        mCloudToggleImg = (ImageView) findViewById(R.id.dialog_sync_stock_cloud);
        mLocalToggleImg = (ImageView) findViewById(R.id.dialog_sync_stock_local);
        mMergeToggleImg = (ImageView) findViewById(R.id.dialog_sync_stock_merge);

        mCloudToggleLayout = (LinearLayout) findViewById(R.id.dialog_sync_stock_cloud_layout);
        mLocalToggleLayout = (LinearLayout) findViewById(R.id.dialog_sync_stock_local_layout);
        mMergeToggleLayout = (LinearLayout) findViewById(R.id.dialog_sync_stock_merge_layout);
        mCloudToggleLayout.setOnClickListener(this);
        mLocalToggleLayout.setOnClickListener(this);
        mMergeToggleLayout.setOnClickListener(this);

        mAutoSelectedView = (TextView) findViewById(R.id.auto_select_btn);
        mAutoSelectedView.setOnClickListener(this);

        // Missing extras or keys show 0 for both counts.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            cloudNum = b.getInt("cloud_num", 0);
            localNum = b.getInt("local_num", 0);
        }

        mCloudStockNumView.setText(String.valueOf(cloudNum));
        mLocalStockNumView.setText(String.valueOf(localNum));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is not passed to super.onKeyDown, which is where the activity's default back
        // handling starts; other keys go through unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Confirm runs one request for the current mode: CLOUD downloads, LOCAL uploads, and MERGE
        // calls requestSelfStock3003_118 with 0. The dialog then finishes.
        if (v == mConfirmBtn) {
            if (mType== SyncType.CLOUD) {
                SelfSelectedStockManager.getInstance().requestDownloadSelfStock();
            } else if(mType == SyncType.LOCAL){
                SelfSelectedStockManager.getInstance().requestUploadSelfStock();
            } else if(mType == SyncType.MERGE){
                SelfSelectedStockManager.getInstance().requestSelfStock3003_118(0);
            }
            finish();
        } else if (v == mCloudToggleLayout) {
            // Tapping the row that is already chosen does nothing; otherwise the new row's icon
            // shows selected and the other two show unselected.
            if (mType != SyncType.CLOUD) {
                mType = SyncType.CLOUD;
                mCloudToggleImg.setImageResource(R.drawable.dialog_sync_stock_select_img);
                mLocalToggleImg.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
                mMergeToggleImg.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
            }
        } else if (v == mLocalToggleLayout) {
            if (mType != SyncType.LOCAL) {
                mType = SyncType.LOCAL;
                mCloudToggleImg.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
                mLocalToggleImg.setImageResource(R.drawable.dialog_sync_stock_select_img);
                mMergeToggleImg.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
            }
        } else if (v == mMergeToggleLayout) {
            if (mType != SyncType.MERGE) {
                mType = SyncType.MERGE;
                mCloudToggleImg.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
                mLocalToggleImg.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
                mMergeToggleImg.setImageResource(R.drawable.dialog_sync_stock_select_img);
            }
        } else if (v == mAutoSelectedView) {
            // Reveals the LOCAL and MERGE rows and hides itself, so it acts once per dialog.
            mLocalToggleLayout.setVisibility(View.VISIBLE);
            mMergeToggleLayout.setVisibility(View.VISIBLE);
            mAutoSelectedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        onFinish();
        super.finish();
    }

    /**
     * Protected hook run from finish(); an override that skips super leaves the manager's showing
     * flag set.
     */
    protected void onFinish() {
        SelfSelectedStockManager.getInstance().setStockDialogShowing(false);
    }
}
