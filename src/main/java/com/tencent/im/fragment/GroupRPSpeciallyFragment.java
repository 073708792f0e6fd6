/*
 * Fragment for sending a group red packet as a gift: it loads a cached gift catalogue into a paged
 * grid of six items per page, tracks how many receivers the host activity reports, and shows the
 * total as price times count. onCreateView finds the views, reads the group id and dims the send
 * button. onViewCreated then builds the pager from the cache. The hosting
 * GroupRedPacketSendActivity drives state through setReceiversCount, setBtnEnable and
 * setAllGiftUnselect, and the shared fields giftPrice, count, gift and isCustom are read later by
 * the send button and the payment popup, which hands off to the activity's requestUserPay.
 */
package com.tencent.im.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.widget.MyGridView;
import com.android.dazhihui.ui.widget.WrapContentHeightViewPager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.SAFunctions;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.GroupRedPacketSendActivity;
import com.tencent.im.activity.IMContactSelectActivity;
import com.tencent.im.adapter.GiftListAdapter;
import com.tencent.im.bean.GiftVo;
import com.tencent.im.model.GiftBean;
import com.tencent.im.util.ScreenUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupRPSpeciallyFragment extends TradeTabViewBaseFragment {

  private View rootView;
  private RelativeLayout rl_receivers;
  private PopupWindow lipayPopWindow;
  private View popupView;
  private TextView rp_num_tv;
  private TextView sum_tv;
  private Button give_rp_btn;

  private TextView pop_sum_tv;
  private Button pay_btn;
  private WrapContentHeightViewPager viewPager;
  private LinearLayout llDotContainer;
  /**
   * Bean chosen by the last grid click; stays null until one is clicked, and the non-custom
   * payment path passes it on.
   */
  private GiftBean gift;

  private ArrayList<GiftBean> mGiftList;
  /**
   * Holds every adapter created for a page, so that a selection change can refresh all pages; the
   * value is that adapter's page index.
   */
  private HashMap<GiftListAdapter, Integer> giftListAdapterIntegerHashMap;

  private String groupId;
  private int count;
  private TextView tip_tv;
  /**
   * Unit price as a decimal string, either from the selected gift or from setBtnEnable; it is
   * multiplied by count to give the total.
   */
  private String giftPrice = "0.00";
  private String giftName = "";
  /**
   * Set true by setAllGiftUnselect and false by any grid click; the pay button uses it to choose
   * how the payment bean is resolved.
   */
  private boolean isCustom;

  /**
   * Grid items per pager page; used both for the page count and for mapping a grid position back
   * to a list index.
   */
  private final int PER_VP_COUNT = 6;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    super.afterCreateView();
    rootView = inflater.inflate(R.layout.fragment_rp_specially, null);
    // Must run first, because initViews and registerListener dereference the view fields it fills.
    findViews();
    initData();
    initViews();
    registerListener();
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Deferred until the view exists, because requestData writes to tip_tv and sets the pager
    // adapter.
    requestData();
  }

  private void findViews() {
    rp_num_tv = (TextView) rootView.findViewById(R.id.rp_num_tv);
    sum_tv = (TextView) rootView.findViewById(R.id.sum_tv);
    tip_tv = (TextView) rootView.findViewById(R.id.tip_tv);
    give_rp_btn = (Button) rootView.findViewById(R.id.give_rp_btn);
    rl_receivers = (RelativeLayout) rootView.findViewById(R.id.rl_receivers);
    viewPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.viewpager);
    llDotContainer = (LinearLayout) rootView.findViewById(R.id.ll_dot_container);
  }

  private void initData() {
    Bundle data = getArguments();
    if (data != null) {
      // Stays null without arguments; it is later used as the member picker's teamId and passed to
      // the payment request.
      groupId = data.getString("GroupId");
    }
    this.mGiftList = new ArrayList<>();
  }

  private void initViews() {
    give_rp_btn.setBackgroundResource(R.drawable.hongbao_btn);
    give_rp_btn.setEnabled(false);
    // An alpha of 102 out of 255 (about 40%) marks the button as disabled; setReceiversCount and
    // setBtnEnable use the same 102/255 pair.
    give_rp_btn.getBackground().setAlpha(102);
  }

  private void requestData() {
    GiftVo giftVo = DzhApplication.getAppInstance()
        .getInnerCacheMgr()
        .get("GiftVo", new TypeToken<GiftVo>() {
        });
    // With no cached GiftVo nothing is built: the list stays empty and the pager gets no adapter.
    if (giftVo != null) {
      // The custom-amount entry is always inserted first, so it sits at index 0 with price 0 and
      // an empty id.
      GiftBean customBean = new GiftBean();
      customBean.setCustom(true);
      customBean.setUrl(NetworkConfig.CUSTOM_GIFT_ICON_URL);
      customBean.setPrice(0);
      customBean.setGiftId("");
      customBean.setName("自定义金额");
      mGiftList.add(customBean);

      List<GiftVo.Gift> gifts = giftVo.getRedpacketData();
      if (gifts != null) {
        for (GiftVo.Gift gift : gifts) {
          // Only catalogue entries whose type equals 18 are added; every other entry is skipped.
          if (gift.getType() == 18) {
            GiftBean item = new GiftBean();
            item.setUrl(gift.getPurl());
            item.setPrice(gift.getPcoin());
            item.setGiftId(gift.getId() + "");
            item.setName(gift.getPname());
            mGiftList.add(item);
          }
        }
      }

      if (mGiftList.size() > 0) {
        tip_tv.setText(getString(R.string.redpacket_gift_sum, giftPrice, "0"));
      }
      initAdapter();
    }
  }

  private void initAdapter() {
    giftListAdapterIntegerHashMap = new HashMap<>();
    // Ceiling division gives the page count, for example 13 items / 6 = 2.17, which becomes 3
    // pages, while exactly 6 items give 1 page.
    final int vpCount =
        (int) Math.ceil(new BigDecimal(mGiftList.size()).floatValue() / PER_VP_COUNT);
    viewPager.setOffscreenPageLimit(3);
    viewPager.setAdapter(new PagerAdapter() {

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public int getCount() {
        return vpCount;
      }

      @Override
      public Object instantiateItem(ViewGroup container, final int vpPosition) {
        final View rootView = LayoutInflater.from(getActivity())
            .inflate(R.layout.layout_gift_gridview, null);
        MyGridView gridView = (MyGridView) rootView.findViewById(R.id.gv_gift);
        // Each page's adapter receives the whole gift list plus its own page index rather than a
        // sub-list.
        GiftListAdapter giftListAdapter =
            new GiftListAdapter(gridView, (GroupRedPacketSendActivity) getActivity(), mGiftList,
                vpPosition);
        gridView.setAdapter(giftListAdapter);
        giftListAdapterIntegerHashMap.put(giftListAdapter, vpPosition);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            CommonUtils.hideSoftInput(getActivity(), rootView);
            // Converts the page-local grid position to a list index, for example page 1, position
            // 2 gives 1 * 6 + 2 = 8.
            final int currentPosition = vpPosition * PER_VP_COUNT + position;
            // Marks exactly one item selected across all pages and records its price, name and
            // bean, so no earlier selection survives.
            for (int i = 0; i < mGiftList.size(); i++) {
              if (i == currentPosition) {
                mGiftList.get(i).setSelected(true);
                giftPrice = mGiftList.get(currentPosition).getPrice() + "";
                giftName = mGiftList.get(currentPosition).getName();
                gift = mGiftList.get(currentPosition);
              } else {
                mGiftList.get(i).setSelected(false);
              }
            }
            // Every page's adapter is notified, not only the clicked one, so stale highlights on
            // other pages are cleared.
            for (GiftListAdapter ada : giftListAdapterIntegerHashMap.keySet()) {
              ada.notifyDataSetChanged();
            }
            tip_tv.setText(getString(R.string.redpacket_gift_sum, giftPrice, count + ""));
            // Rounding mode 4 is BigDecimal half-up, for example price 6.6 with count 3 shows
            // 19.80.
            sum_tv.setText(Functions.multiply(giftPrice, count + "").setScale(2, 4).toString());
            isCustom = false;
          }
        });
        container.addView(rootView);
        return rootView;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override
      public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed and recreate it when
        // the adapter is notified.
        return POSITION_NONE;
      }

    });
    // Indicator dots appear only for two or more pages, one dot per page, with the first drawn
    // orange to match the initial page.
    if (vpCount > 1) {
      llDotContainer.setVisibility(View.VISIBLE);
      llDotContainer.setGravity(Gravity.CENTER_HORIZONTAL);
      for (int i = 0; i < vpCount; i++) {
        ImageView imageView = new ImageView(getActivity());
        if (i == 0) {
          imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot_orange));
        } else {
          imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot_gray));
        }
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
        // The dot size is converted from dp, but these margins are raw pixels.
        lp.setMargins(10, 0, 10, 0);
        imageView.setLayoutParams(lp);
        llDotContainer.addView(imageView);
      }
    } else {
      llDotContainer.setVisibility(View.GONE);
    }

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override
      public void onPageScrollStateChanged(int arg0) {

      }

      @Override
      public void onPageSelected(int position) {
        // Greys every dot, then colours the dot whose index equals the selected page, relying on
        // one dot existing per page.
        for (int i = 0; i < llDotContainer.getChildCount(); i++) {
          ImageView imageView = (ImageView) llDotContainer.getChildAt(i);
          imageView.setImageDrawable(getActivity().getResources()
              .getDrawable(R.drawable.dot_gray));
        }
        ImageView imageView = (ImageView) llDotContainer.getChildAt(position);
        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot_orange));
      }
    });
  }

  private void registerListener() {
    give_rp_btn.setOnClickListener(new View.OnClickListener() {

      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

        //输入自定义金额
        if (gift != null && gift.isCustom()) {
          String num = rp_num_tv.getText().toString();
          //判断红包个数
          if (((GroupRedPacketSendActivity) getActivity()).isOverLimit(2, num)) {//超过限制,进行红包个数判断
            return;
          }
          //判断红包金额
          String sum = Functions.multiply(giftPrice, count + "").toString();
          if (((GroupRedPacketSendActivity) getActivity()).isOverLimit(1, sum)) {
            return;
          }
        }
        showPopWindow();

        // Runs after the popup is requested; parseDouble throws if giftPrice is not numeric, which
        // the "0.00" default avoids.
        SAFunctions.getInstance()
            .statisticsHandoutRedpacket(Double.parseDouble(giftPrice), "群红包", "专享红包");
      }
    });

    rl_receivers.setOnClickListener(new View.OnClickListener() {

      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        CommonUtils.hideSoftInput(getActivity(), rootView);
        // Opens the group-member picker with the activity's current list preselected, so receivers
        // already chosen stay marked.
        IMContactSelectActivity.Option option = new IMContactSelectActivity.Option();
        option.type = IMContactSelectActivity.ContactSelectType.TEAM_MEMBER;
        option.teamId = groupId;
        option.title = "群成员";
        option.alreadySelectedAccounts = ((GroupRedPacketSendActivity) getActivity()).mList;
        IMContactSelectActivity.startActivityForResult(getActivity(), option, 1, 2);
      }
    });
  }

  private void showPopWindow() {
    // The popup and its views are inflated once and reused on later calls.
    if (lipayPopWindow == null) {
      //付款码提示框
      popupView = View.inflate(getContext(), R.layout.rp_pay_popview, null);
      pop_sum_tv = (TextView) popupView.findViewById(R.id.pop_sum_tv);
      pay_btn = (Button) popupView.findViewById(R.id.pay_btn);
      lipayPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // Expects sum_tv to hold a plain number string, as set by the setters and grid clicks;
    // anything else makes the BigDecimal constructor throw.
    BigDecimal bg = new BigDecimal(sum_tv.getText().toString());
    pop_sum_tv.setText(String.valueOf(bg.setScale(2, 4)));

    // The listener is replaced on every show; it reads giftPrice, giftName, gift and isCustom when
    // clicked, not when shown.
    pay_btn.setOnClickListener(new View.OnClickListener() {

      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        if (isCustom) {//是自定义金额的
          // In custom mode the amount is mapped back to a catalogue bean; if none matches, no
          // payment is requested, but the popup is still dismissed.
          GiftBean bean = RedEnvelopeManager.getGiftBeanByMoney(Float.valueOf(giftPrice));
          if (bean != null) {
            ((GroupRedPacketSendActivity) getActivity()).requestUserPay(31, giftPrice, 0,
                bean.getName(), bean, 0, groupId, false);
          }
        } else {
          ((GroupRedPacketSendActivity) getActivity()).requestUserPay(31, giftPrice, 0, giftName,
              gift, 0, groupId, false);
        }
        lipayPopWindow.dismiss();
      }
    });
    // A non-null background together with focus lets the popup receive key events such as back to
    // dismiss itself.
    lipayPopWindow.setBackgroundDrawable(new BitmapDrawable());
    lipayPopWindow.setFocusable(true);

    // Dims the whole window to half opacity while the popup is up; the dismiss listener restores
    // full opacity.
    setBackgroundAlpha(0.5f);
    lipayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        setBackgroundAlpha(1f);
      }
    });

    lipayPopWindow.setOutsideTouchable(false);
    // Acts as a toggle: a second call while the popup is visible closes it instead of showing it
    // again.
    if (lipayPopWindow.isShowing()) {
      lipayPopWindow.dismiss();
    } else {
      lipayPopWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
  }

  /**
   * 设置添加屏幕的背景透明度
   */
  public void setBackgroundAlpha(float bgAlpha) {
    // Changes the alpha of the activity window, so the whole screen behind the popup fades, not
    // just this fragment.
    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
    lp.alpha = bgAlpha;
    getActivity().getWindow().setAttributes(lp);
  }

  /**
   * Entry point for the receiver count: it updates the count label and tip, enables the button
   * only for a positive count, and recomputes the total, showing 0.00 when no gifts were loaded.
   */
  public void setReceiversCount(int count) {
    this.count = count;
    rp_num_tv.setText(count + "");
    tip_tv.setText(getString(R.string.redpacket_gift_sum, giftPrice, count + ""));
    if (count > 0) {
      give_rp_btn.setEnabled(true);
      give_rp_btn.getBackground().setAlpha(255);
    } else {
      give_rp_btn.setEnabled(false);
      give_rp_btn.getBackground().setAlpha(102);
    }
    if (mGiftList.size() == 0) {
      sum_tv.setText("0.00");
    } else {
      sum_tv.setText(String.valueOf(Functions.multiply(giftPrice, count + "").setScale(2, 4)));
    }
  }

  //根据红包或礼物选择按钮的状态
  public void setBtnEnable(boolean enable, String monney) {
    if (TextUtils.isEmpty(monney)) {
      monney = "0";
    }
    if (TextUtils.isEmpty(count + "")) {
      count = 0;
    }
    tip_tv.setText(getString(R.string.redpacket_gift_sum, monney, count + ""));
    // For example, an amount of "5" with count 4 shows 20.00.
    sum_tv.setText(String.valueOf(Functions.multiply(monney, count + "").setScale(2, 4)));
    this.giftPrice = monney;
    //当前无领取人的情况,按钮都不可点击
    if (count == 0) {
      give_rp_btn.setEnabled(false);
      give_rp_btn.getBackground().setAlpha(102);
    } else {
      give_rp_btn.setEnabled(enable);
      give_rp_btn.getBackground().setAlpha(enable ? 255 : 102);
    }
  }

  /**
   * Switches to custom-amount mode: isCustom becomes true and every grid highlight is cleared on
   * all pages, while the gift field keeps its last value.
   */
  public void setAllGiftUnselect() {
    isCustom = true;
    for (int i = 0; i < mGiftList.size(); i++) {
      mGiftList.get(i).setSelected(false);
    }
    for (GiftListAdapter ada : giftListAdapterIntegerHashMap.keySet()) {
      ada.notifyDataSetChanged();
    }
  }
}
