/*
 * A container view that inflates layout_hs_new_container and hands its child views out through
 * getters, so callers can wire adapters, the side bar, the sticky header row and the expand icon
 * without knowing the layout ids. The pull-to-refresh wrapper creates this view and calls
 * isScrollTop to decide whether a pull-down may start. All lookups happen once in init, reached
 * from every constructor.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;

public class HSNewContainerLayout extends LinearLayout {
    private Context context;
    private FrameLayout mContanier;
    private HSWrapListView hsWrapListView;
    private SSPTxtAdvert sspTxtAdvert;
    private ListView listView;
    private RelativeLayout rlStick;
    private TextView tvStickLabel;
    private ImageView imgStickArrow;
    private MySideBarView sideBarView;
    private ImageView imgExpand;

    public HSNewContainerLayout(Context context) {
        this(context, null);
    }

    public HSNewContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSNewContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The casts assume each id in the layout is of the matching widget type. A mismatch throws
     * ClassCastException during construction, and an id that is not found leaves the field null.
     */
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hs_new_container, this);
        mContanier = (FrameLayout) view.findViewById(R.id.container);
        hsWrapListView = (HSWrapListView) view.findViewById(R.id.wrapListView);
        sspTxtAdvert = (SSPTxtAdvert) view.findViewById(R.id.txt_ssp_advert);
        sideBarView = (MySideBarView) view.findViewById(R.id.sideBar);
        listView = (ListView) view.findViewById(R.id.list_view);
        rlStick = (RelativeLayout) view.findViewById(R.id.rl_stick);
        tvStickLabel = (TextView) view.findViewById(R.id.stick_title);
        imgStickArrow = (ImageView) view.findViewById(R.id.img_stick_arrow);
        imgExpand = (ImageView) view.findViewById(R.id.imageview);
    }


    /**
     * The getters return the cached children as-is. Callers configure them directly, so this class
     * holds no state of its own beyond these references.
     */
    public HSWrapListView getHsWrapListView() {
        return hsWrapListView;
    }


    public SSPTxtAdvert getSspTxtAdvert() {
        return sspTxtAdvert;
    }


    public MySideBarView getSideBarView() {
        return sideBarView;
    }

    public ListView getListView() {
        return listView;
    }

    public RelativeLayout getRlStick() {
        return rlStick;
    }

    public TextView getTvStickLabel() {
        return tvStickLabel;
    }

    public ImageView getImgStickArrow() {
        return imgStickArrow;
    }

    public ImageView getImgExpand() {
        return imgExpand;
    }

    /**
     * Delegates to the wrap list's own top check. It is used by
     * HSNewContanierRefreshLayout.isReadyForPullStart to gate pull-to-refresh.
     */
    public boolean isScrollTop(){
        return hsWrapListView.isReachTop();
    }
}
