/*
 * Shows one market list inside a header and an optional tab strip of sub-markets. init reads the
 * market, starting child index, board code and name, and a hide-header flag from the bundle. It
 * reuses or creates the child list fragment under a fixed tag, wires the header, and builds tabs
 * when the market is a menu with two or more children. Tab reselection stores the position on the
 * shared MarketVo and passes it to the child fragment. Header clicks, resume and colour-scheme
 * changes are passed on to the child fragment, the header and the tab strip.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TitleIndicator;

import java.util.ArrayList;

public class MarketListScreenMoreFragment extends BaseFragment implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    private String bkStockCode;
    private String bkStockName;
    private DzhHeader mDzhHeader;
    private MarketBaseFragment mMarketBaseFragment;
    private MarketVo mMarketVo;
    private TitleIndicator mTitleIndicator;
    private int childIndex = 0;
    boolean hideHeader = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout supplies the header, the title indicator and the fragment_container
        // that the child fragment is added into.
        View view = inflater.inflate(R.layout.market_tablelayout_container_fragment, container, false);
        init(view);
        return view;
    }

    public void init(View view) {
        Bundle bundle = getBundle();
        // Arguments are read only while mMarketVo is still null, so a second init on the same
        // instance keeps the values read the first time.
        if (bundle != null && this.mMarketVo == null) {
            this.mMarketVo = (MarketVo) bundle.getParcelable("market_vo");
            // -1 means no index was passed; it is replaced below by the market's own current
            // child.
            this.childIndex = bundle.getInt("child_index", -1);
            this.bkStockCode = bundle.getString("bkStockCode", "");
            this.bkStockName = bundle.getString("bkStockName", "");
            this.hideHeader = bundle.getBoolean("hideHeader", false);
        }
        // With no market nothing else is set up, so the header, tab strip and child fragment stay
        // null; onResume and changeLookFace check for that.
        if (this.mMarketVo == null) {
            return;
        }
        if (this.childIndex == -1) {
            this.childIndex = this.mMarketVo.getCurrentChild();
        }
        // Looking up the tag first keeps a child fragment restored by the child fragment manager
        // from being added a second time.
        this.mMarketBaseFragment = (MarketBaseFragment) getChildFragmentManager().findFragmentByTag("MarketBaseFragment");
        if (this.mMarketBaseFragment == null) {
            // The child fragment is built from the same bundle, so it sees the same arguments as
            // this fragment.
            this.mMarketBaseFragment = MarketManager.get().createFragment(bundle, this.mMarketVo);
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, this.mMarketBaseFragment, "MarketBaseFragment").commitAllowingStateLoss();
        }
        this.mDzhHeader = (DzhHeader) view.findViewById(R.id.tablelayout_title);
        this.mDzhHeader.setOnHeaderButtonClickListener(this);
        this.mDzhHeader.create(getActivity(), this);
        // The child fragment gets the header only after the header has been created with this
        // fragment as its callback.
        this.mMarketBaseFragment.getTitle(this.mDzhHeader);
        if (this.hideHeader) {
            this.mDzhHeader.setVisibility(View.GONE);
        }
        this.mTitleIndicator = (TitleIndicator) view.findViewById(R.id.title_indicator);
        // Five tabs fit across the strip, or four for the constituent-fund market when it was
        // opened from a board code.
        this.mTitleIndicator.setTabDisplayNumber(5);
        this.mTitleIndicator.setChangeSelectedTextSize(true);
        if (!TextUtils.isEmpty(this.bkStockCode) && "成分股资金".equals(this.mMarketVo.getName())) {
            this.mTitleIndicator.setTabDisplayNumber(4);
        }
        MarketManager manager = MarketManager.get();
        // Tabs appear only for a menu market with at least two children, so a menu with one child
        // hides the strip. createTitleObj tests the same condition, so the title and the tabs stay
        // in step.
        if (this.mMarketVo == null || !this.mMarketVo.isMenu() || manager.getChildList(this.mMarketVo.getName()) == null || manager.getChildList(this.mMarketVo.getName()).size() <= 1) {
            this.mTitleIndicator.setVisibility(View.GONE);
        } else {
            this.mTitleIndicator.setVisibility(View.VISIBLE);
            ArrayList<String> list = new ArrayList();
            for (MarketVo mv : manager.getChildList(this.mMarketVo.getName())) {
                // Block trades get no tab under these two tiers
                if (("基础层".equals(this.mMarketVo.getName()) && "大宗交易".equals(mv.getName())) || ("创新层".equals(this.mMarketVo.getName()) && "大宗交易".equals(mv.getName()))) {
                }
                else {
                    list.add(mv.getName());
                }
            }
            // childIndex picks which tab is highlighted first.
            this.mTitleIndicator.setChildList(list, this.childIndex);
            this.mTitleIndicator.setOnTabReselectedListener(new TitleIndicator.TabReselectedListener() {
                @Override
                public void onTabReselected(int position) {
                    // The position is saved on the shared MarketVo before the child fragment
                    // switches, so the market records the chosen sub-market.
                    MarketListScreenMoreFragment.this.mMarketVo.setCurrentChild(position);
                    MarketListScreenMoreFragment.this.mMarketBaseFragment.changeSubMarketIndex(position);
                }
            });
        }
        // mLookFace is applied now that the child fragment, tab strip and header exist to receive
        // it.
        changeLookFace(this.mLookFace);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list refreshes on each resume; the null check covers an init that returned early.
        if (this.mMarketBaseFragment != null) {
            this.mMarketBaseFragment.refresh();
        }
    }

    @Override
    public boolean OnChildClick(View child) {
        // The tag of the clicked header child picks the action: 0 closes the activity, 2 refreshes
        // the list and 3 opens stock search. Any other tag does nothing, but the click is still
        // reported as handled.
        switch (((Integer) child.getTag()).intValue()) {
            case 0:
                getActivity().finish();
                break;
            case 2:
                this.mMarketBaseFragment.refresh();
                break;
            case 3:
                startActivity(new Intent(getActivity(), SearchStockScreen.class));
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig c) {
        MarketManager manager = MarketManager.get();
        // Without tabs the title is the market name. Ids 20296 and 20297 and the two option names
        // take a string resource instead: option_target2 when the id is 50002, option_target
        // otherwise.
        if (this.mMarketVo == null || !this.mMarketVo.isMenu() || manager.getChildList(this.mMarketVo.getName()) == null || manager.getChildList(this.mMarketVo.getName()).size() <= 1) {
            c.id = 10280;
            // The refresh icon follows the app-wide look face at this moment, not a scheme passed
            // in.
            c.rightIcon = getResources().getDrawable(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
            if (this.mMarketVo != null) {
                if (this.mMarketVo.getId() != 20296 && this.mMarketVo.getId() != 20297 && !this.mMarketVo.getName().equals("期权列表")
                        && !this.mMarketVo.getName().equals("期权标的")) {
                    c.title = this.mMarketVo.getName();
                } else if (50002 == this.mMarketVo.getId()) {
                    c.title = getResources().getString(R.string.option_target2);
                } else {
                    c.title = getResources().getString(R.string.option_target);
                }
            }
            // This fallback applies when there is no market or its name is empty.
            if (TextUtils.isEmpty(c.title)) {
                c.title = "市场列表";
            }
        } else {
            c.id = 10280;
            c.rightIcon = getResources().getDrawable(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
            c.title = this.mMarketVo.getName();
            // When the constituent-fund market is opened from a board, the title shows the board
            // name instead of the market name.
            if (!TextUtils.isEmpty(this.bkStockCode) && "成分股资金".equals(this.mMarketVo.getName())) {
                c.title = this.bkStockName;
            }
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.mDzhHeader = header;
    }

    @Override
    public void show() {
        super.show();
        // The global look face is read again on show, so a scheme changed while this fragment was
        // hidden still takes effect.
        changeLookFace(AppSettings2.getInstance().getLookFace());
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (this.mMarketBaseFragment != null) {
            this.mMarketBaseFragment.changeLookFace(scheme);
        }
        if (this.mTitleIndicator != null) {
            this.mTitleIndicator.changeLookFace();
        }
        // For BLACK and WHITE, only the header's existing title config gets a new refresh icon
        // before the header restyles. A null scheme or any other scheme leaves the header as it
        // is.
        DzhHeader.TitleConfig title = null;
        if (scheme != null) {
            if (this.mDzhHeader != null) {
                title = this.mDzhHeader.getTitleObj();
            }
            switch (scheme) {
                case BLACK:
                    if (this.mDzhHeader != null) {
                        if (title != null) {
                            title.rightIcon = getResources().getDrawable(R.drawable.icon_black_refresh);
                        }
                        this.mDzhHeader.changeLookFace(scheme);
                        return;
                    }
                    return;
                case WHITE:
                    if (this.mDzhHeader != null) {
                        if (title != null) {
                            title.rightIcon = getResources().getDrawable(R.drawable.icon_white_refresh);
                        }
                        this.mDzhHeader.changeLookFace(scheme);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
