/*
 * Shows a picture-selection screen with two example images and a select-picture label that opens
 * or closes a popup menu with camera, gallery and cancel buttons. Once its permission check grants
 * access, the camera or gallery button opens PhotosActivity and closes the menu; the camera path
 * also finishes this screen. The header is set up through createTitleObj, where a child tagged 0
 * finishes the activity. changeLookFace swaps the background colour and example images between the
 * white and black themes.
 */
package com.prinoza.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.util.CommonUtils;

public class BulkLoadActivity extends BaseActivity implements View.OnClickListener, DzhHeader.HeaderCallback {

    private DzhHeader mDzhHeader;

    private PopupMenu mPopMenu;

    private View mRootView;
    private ImageView mIvExample1;
    private ImageView mIvExample2;
    private TextView mTvSelectPicture;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BulkLoadActivity.class));
    }

    private static int REQUEST_CODE_CHOOSE = 14;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before any findViewById, and the three popup buttons are looked
        // up inside mPopMenu, so their lookup must follow its assignment.
        setContentView(R.layout.activity_bulk_load);

        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        // The activity passes itself twice, as the Activity and as the DzhHeader.HeaderCallback it
        // implements.
        mDzhHeader.create(this, this);

        mPopMenu = (PopupMenu) findViewById(R.id.left_menupop_id);

        mRootView = findViewById(R.id.rl_root);
        mIvExample1 = (ImageView) findViewById(R.id.iv_example_1);
        mIvExample2 = (ImageView) findViewById(R.id.iv_example_2);

        View btn_takePhoto = mPopMenu.findViewById(R.id.takePhoto);
        View btn_gallery = mPopMenu.findViewById(R.id.gallery);
        View btn_cancelPhoto = mPopMenu.findViewById(R.id.cancelPhoto);
        btn_takePhoto.setOnClickListener(this);
        btn_gallery.setOnClickListener(this);
        btn_cancelPhoto.setOnClickListener(this);

        mTvSelectPicture = (TextView) findViewById(R.id.tv_select_picture);
        mTvSelectPicture.setOnClickListener(this);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.flags = 4392;
        config.title = "批量导入股票";
        config.childClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View view) {
                // Every child click is reported as handled by returning true, and only a child
                // tagged 0 closes the screen; each child needs an Integer tag, since a null or
                // non-Integer tag makes the cast or unboxing throw.
                if ((Integer) view.getTag() == 0) {
                    BulkLoadActivity.this.finish();
                }
                return true;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhoto:
                // The camera path asks for CAMERA and WRITE_EXTERNAL_STORAGE, while the gallery
                // path asks only for READ_EXTERNAL_STORAGE.
                CommonUtils.checkPermission(BulkLoadActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new CommonUtils.OnGrantedListener() {
                    @Override
                    public void onGranted() {
                        // Both paths start the same PhotosActivity with no extras, so it gets no
                        // sign of which button was pressed.
                        BulkLoadActivity.this.startActivity(new Intent(BulkLoadActivity.this, PhotosActivity.class));
                        mPopMenu.close();
                        // Finishing here removes this screen from the back stack, so Back from
                        // PhotosActivity skips it; the gallery path keeps it.
                        finish();
                    }
                });
                break;
            case R.id.gallery:
                CommonUtils.checkPermission(BulkLoadActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new CommonUtils.OnGrantedListener() {
                    @Override
                    public void onGranted() {
                        BulkLoadActivity.this.startActivity(new Intent(BulkLoadActivity.this, PhotosActivity.class));
                        mPopMenu.close();
                    }
                });
                break;
            case R.id.tv_select_picture:
                // The label toggles the menu based on its current isShow state, so a second tap
                // closes it.
                if (mPopMenu.isShow()) {
                    mPopMenu.close();
                } else {
                    mPopMenu.open();
                }
                break;

            case R.id.cancelPhoto:
                mPopMenu.close();
                break;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // A null scheme gets only the base-class handling; mRootView and the example images are
        // used without null checks, so this must not run before init has assigned them.
        if (scheme != null) {
            switch (scheme) {
                case WHITE:
                    mRootView.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_bg));
                    mIvExample1.setImageResource(R.drawable.stock_import_diagram_one_line_white);
                    mIvExample2.setImageResource(R.drawable.stock_import_diagram_two_line_white);
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(scheme);
                    }
                    break;
                case BLACK:
                    mRootView.setBackgroundColor(getResources().getColor(R.color.theme_black_main_screen_bg));
                    mIvExample1.setImageResource(R.drawable.stock_import_diagram_one_line_black);
                    mIvExample2.setImageResource(R.drawable.stock_import_diagram_two_line_black);
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(scheme);
                    }
                    break;
                // Schemes other than WHITE and BLACK leave these views unchanged.
                default:
                    break;
            }
        }
    }
    @Override
    public void getTitle(DzhHeader header) {

    }
}
