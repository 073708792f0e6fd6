/*
 * Runs a screen for opening a position on a gold contract, in one of two directions chosen by the
 * "type" argument. init builds the views, wires the listeners, reads the arguments and fills the
 * contract drop-down from the shared holdings manager, then sends a list request and a capital
 * query. Editing the price schedules a delayed quantity query whose reply sets available; the
 * keyboard's split keys divide that figure, and price times quantity drives the bond text. Confirm
 * opens a summary dialog that sends the order, and handleResponse sorts replies by matching the
 * request object against the three stored request fields.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.HoldingAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.MyBaseAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldHolding;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldQuote;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldTableData;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldDetailFetcher;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldHoldingsManager;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldQuoteManager;
import com.android.dazhihui.ui.delegate.screen.gold.widget.GoldBuySellFiveWidget;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.NumberKeyboard;
import com.android.dazhihui.util.BaseFuction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoldEntrustFragment extends LvBaseFragment implements View.OnClickListener, GoldBuySellFiveWidget.GoldBuySellFiveListener {
   /**
    * 查询能买卖
    */
   private RequestPacket request_dealcount;
   /**
    * Message code for the delayed quantity query; removeMessages with this code cancels a query
    * that is still waiting.
    */
   private static final int COUNT_MSG = 101;

   private Button btnPriceA, btnPriceM, btnCountA, btnCountM, btnConfirm;
   private EditText etPrice, etCount;
   private TextView tvZt, tvDt, tvKy, tvBzj;
   private LinearLayout llPrice, llCount;

   private GoldBuySellFiveWidget gbsfw;
   private DropDownEditTextView spCode;
   private NumberKeyboard mKeyboard;

   /**
    * Count from the latest quantity-query reply. It is reset to 0 when the price is cleared or
    * re-queried, in clearData, and when the reply value does not parse. The keyboard's
    * position-split keys use it.
    */
   private int available = 0;

   private GoldDetailFetcher goldPriceManager; // 价格管理
   private GoldHoldingsManager goldStockAttGetter = null;
   /**
    * Static data delivered by the five-level widget; it supplies the limit prices for the
    * tvZt/tvDt taps and the decimal digits for the price step. It is null until the first
    * callback.
    */
   private GoldQuote goldStockStaticData;
   private RequestPacket request_Capital;
   /**
    * Read from the "type" argument. 0 sends "5" in requests and uses red styling; any other value
    * sends "6", and only 1 gets blue styling.
    */
   private int curType = 0; //开多仓 or 开空仓
   private RequestPacket request_entrust;

   private boolean supportTrade = false; //传入的商品代码是否在可交易列表中
   private String sPrice = null; //传入的委托价格

   /**
    * Created in registerListener and driven by the price watcher, so only the last price edit
    * within the delay sends a query.
    */
   private Handler priceHandler;

   /**
    * Scratch slots written while getGoldHq walks the list rows; they keep the last row's map and
    * quote afterwards.
    */
   private HashMap<String, String> dataHolder = null;
   private GoldQuote goldStockData = null;

   @Override
   protected void init() {
      initView();
      registerListener();
      initDatas();

      sendListRequest(true);
      sendCapital();
   }

   // 功能描述 :界面显示
   @Override
   public void show() {
      // show can be called before init has built the views; tvZt stays null until then, and in
      // that case nothing is refreshed.
      if (null != tvZt) {
         clearData();
         doRefresh();
      }
   }

   private void registerListener() {
      tvZt.setOnClickListener(new View.OnClickListener() {
         @Override
         @SensorsDataInstrumented
         public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // "--" is the placeholder for a missing limit, so tapping it leaves the price
            // unchanged.
            if (goldStockStaticData == null || "--".equals(goldStockStaticData.getUpLimit())) {
               return;
            }
            etPrice.setText(goldStockStaticData.getUpLimit());
         }
      });
      tvDt.setOnClickListener(new View.OnClickListener() {
         @Override
         @SensorsDataInstrumented
         public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            if (goldStockStaticData == null || "--".equals(goldStockStaticData.getDownLimit())) {
               return;
            }
            etPrice.setText(goldStockStaticData.getDownLimit());
         }
      });

      btnConfirm.setOnClickListener(new View.OnClickListener() {
         @Override
         @SensorsDataInstrumented
         public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            orderConfirm();
         }
      });
      spCode.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
         @Override
         public void onItemChange(final String id, int position) {
            // Clears price, count and available before loading the new contract, so values for the
            // previous contract are not carried over.
            clearData();
            final int p = position;
            // Deferred with post, so this work runs after the selection change has returned.
            gbsfw.post(new Runnable() {
               @Override
               public void run() {
                  gbsfw.getCodeFive(goldStockAttGetter.getCodeAt(p));
                  // The price passed in the arguments is used only once, and only if the passed
                  // code was found in the holdings. Both flags are then cleared, so later
                  // selections fetch the latest price instead.
                  if (!TextUtils.isEmpty(sPrice) && supportTrade) {
                     etPrice.setText(sPrice);
                     sPrice = null;
                     supportTrade = false;
                  } else {
                     getPrice(p);
                  }
               }
            });
         }
      });

      etCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
               mKeyboard.show();
            }
            else {
               mKeyboard.hide();
            }
         }
      });

      // Returning true consumes the touch, so the field's own touch handling does not run. Focus
      // is requested by hand here, which also triggers the focus listener above.
      etCount.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            mKeyboard.show();
            etCount.requestFocus();
            return true;
         }
      });
      // Any message resets available to 0 and sends a new quantity query for the current contract,
      // direction and price.
      priceHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            available = 0;
            sendDealCount();
         }
      };
      etCount.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void afterTextChanged(Editable s) {
            // The bond text is recomputed on every edit of the quantity.
            tvBzj.setText("保证金：" + calculateBond());
         }
      });
      etPrice.addTextChangedListener(new TextWatcher() {

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            // 延迟请求查询可买卖数量
            if (s.length() == 0) {
               // An empty price cancels any waiting query. Otherwise each edit cancels and
               // reschedules the query 800 ms later; typing "12.5" quickly sends one query, 800 ms
               // after the last key.
               available = 0;
               priceHandler.removeMessages(COUNT_MSG);
            }
            else {
               priceHandler.removeMessages(COUNT_MSG);
               priceHandler.sendEmptyMessageDelayed(COUNT_MSG, 800);
            }
            // The bond also depends on the price, so it is recomputed here as well.
            tvBzj.setText("保证金：" + calculateBond());
         }
      });

      mKeyboard.setAmountListener(new NumberKeyboard.KeyboardAmountListener() {
         @Override // 1/4仓
         public void onQuarter() {
            // Uses integer division; with available 10 the quarter key enters "2". The caret is
            // then moved to the end of the text.
            String strAll = calculateNumberBuySell(4);
            etCount.setText(strAll);
            Selection.setSelection(etCount.getText(), etCount.getText().length());
         }

         @Override // 1/3仓数量设置
         public void onThird() {
            String strThree = calculateNumberBuySell(3);
            etCount.setText(strThree);
            Selection.setSelection(etCount.getText(), etCount.getText().length());
         }

         @Override // 半仓
         public void onHalf() {
            String strHalf = calculateNumberBuySell(2);
            etCount.setText(strHalf);
            Selection.setSelection(etCount.getText(), etCount.getText().length());
         }

         @Override // 全仓
         public void onAll() {
            String strAll = calculateNumberBuySell(1);
            etCount.setText(strAll);
            Selection.setSelection(etCount.getText(), etCount.getText().length());
         }
      });
   }

   /**
    * Multiplies price, quantity and the selected holding's fee and floating-profit values, then
    * rounds half-up to 2 decimals. For example price 300, count 2, factors 0.1 and 1 give 60,
    * shown as "60.0" because the float is converted back to a string. An empty field, an empty
    * holdings list, a product of exactly 0 or a parse error all give "0.00".
    */
   private String calculateBond() { // 计算保证金
      String strBond = "0.00";
      String strDt = etPrice.getText().toString();
      String strAmount = etCount.getText().toString();
      if (!TextUtils.isEmpty(strDt) && !TextUtils.isEmpty(strAmount) && goldStockAttGetter.getHoldings().size() > 0) {
         try {
            float f = goldStockAttGetter.getHoldings().get(spCode.getSelectedItemPosition()).getFee();
            float fl = goldStockAttGetter.getHoldings().get(spCode.getSelectedItemPosition()).getFloatingProfit();
            float dtAmount = Float.parseFloat(strDt) * Float.parseFloat(strAmount) * f * fl;
            if (dtAmount != 0) {
               BigDecimal b = new BigDecimal(dtAmount);
               strBond = String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
            }
         } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
         } finally {
            return strBond;
         }
      }
      else {
         return "0.00";
      }
   }

   /**
    * Asks the detail fetcher for the contract's price in the current direction. The callback fills
    * the price only if the field is still empty and the reply's id matches the contract selected
    * now, so a late reply for an earlier selection, or one arriving after the user typed a price,
    * is dropped.
    */
   private void getPrice(int position) {
      goldPriceManager.fetchDetail(goldStockAttGetter.getCodeAt(position),
              curType == 0 ? "5" : "6",
              new GoldDetailFetcher.DetailCallback() {
                 @Override
                 public void onDetail(String id, String price) {
                    if (TextUtils.isEmpty(etPrice.getText()) && id.equals(goldStockAttGetter.getCodeAt(spCode.getSelectedItemPosition()))) {
                       etPrice.setText(price);
                    }
                 }
              });
   }

   /**
    * Checks only that both fields are non-empty, then shows a table of code, direction, price and
    * quantity. Confirming sends the order with the flag false.
    */
   private void orderConfirm() {
      if (etPrice.getText().length() == 0) {
         showShortToast("请输入开仓价格！");
         return;
      }
      if (etCount.getText().length() == 0) {
         showShortToast("输入的开仓数量不正确！");
         return;
      }
      final BaseDialog bd = new BaseDialog();
      String[][] sss = new String[][]{{"商品代码", goldStockAttGetter.getCodeAt(spCode.getSelectedItemPosition())}, {"开仓方式", curType == 0 ? "延期开多仓" : "延期开空仓"}, {"价格", etPrice.getText().toString()}, {"数量", etCount.getText().toString()}};
      bd.setTitle("下单");
      bd.setTableContent(sss);
      bd.setCancel("取消", new BaseDialog.ActionListener() {
         @Override
         public void onListener() {
            bd.dismiss();
         }
      });
      bd.setConfirm("确定", new BaseDialog.ActionListener() {
         @Override
         public void onListener() {
            sendEntrust(false);
         }
      });
      bd.show(getActivity());
   }

   @Override
   public void handleResponse(Request2 request2, Response2 response2) {
      super.handleResponse(request2, response2);
      if (response2 == null) {
         return;
      }
      if (request2 == request_dealcount) {
         ResponsePacket2 response = (ResponsePacket2) response2;
         DelegatePacket dp = response.getDelegatePacket();
         if (DelegatePacket.checkConnected(dp, getActivity())) {
            byte[] buff = dp.getBody();
            final QueryResult2 result = QueryResult2.parse(buff);
            // A failed query shows the server message and leaves available unchanged.
            if (!result.isSuccess()) {
               showShortToast(result.getMessage());
               return;
            }
            if (result.getRowCount() > 0) {
               try {
                  // Reads the count from the first row; a missing or non-numeric value sets
                  // available to 0.
                  available = Integer.parseInt(result.getString(0, "1462"));
               } catch (Exception e) {
                  available = 0;
               }
            }
         }
      }
      else if (request2 == request_Capital) {
         ResponsePacket2 response = (ResponsePacket2) response2;
         DelegatePacket dp = response.getDelegatePacket();
         if (DelegatePacket.checkConnected(dp, getActivity())) {
            byte[] buff = dp.getBody();
            QueryResult2 result = QueryResult2.parse(buff);
            if (!result.isSuccess()) {
               showShortToast(result.getMessage());
               return;
            }
            if (result.getRowCount() > 0) {
               // This local variable shadows the field of the same name, so the quantity count is
               // not affected by the capital reply.
               final String available = result.getString(0, "1078");
               tvKy.setText("可用：" + (TextUtils.isEmpty(available) ? "--" : available));
            }
         }
      }
      else if (request2 == request_entrust) {
         ResponsePacket2 response = (ResponsePacket2) response2;
         DelegatePacket dp = response.getDelegatePacket();
         if (DelegatePacket.checkConnected(dp, getActivity())) {
            byte[] buff = dp.getBody();
            QueryResult2 result = QueryResult2.parse(buff);

            if (!result.isSuccess()) {
               // A failed order is shown with promptTrade, not with a toast, and the form is kept.
               promptTrade(result.getMessage());
               return;
            }
            if (result.getRowCount() > 0) {
               final String cl = result.getString(0, "1042");
               // With no contract number in the reply, the notice text is shown instead.
               // Confirming it resends the same order with the flag true, and cancelling clears
               // the form.
               if (cl == null) {
                  String notice = result.getString(0, "1208");
                  final BaseDialog bd = new BaseDialog();
                  bd.setTitle("提示");
                  bd.setContent(notice);
                  bd.setConfirm("确定", new BaseDialog.ActionListener() {
                     @Override
                     public void onListener() {
                        sendEntrust(true);
                     }
                  });
                  bd.setCancel("取消", new BaseDialog.ActionListener() {
                     @Override
                     public void onListener() {
                        clearData();
                     }
                  });
                  bd.show(getActivity());
               }
               else {
                  // On success the contract number is shown, the form is cleared and the screen is
                  // refreshed.
                  promptTrade("委托请求提交成功。合同号为：" + cl);
                  clearData();
                  doRefresh();
               }
            }
         }
      }

   }

   /**
    * Builds the order from the selected code, direction, quantity and price. The flag flips two
    * fields: false sends "1"/"0" and true sends "0"/"1". The request is stored before it is sent
    * so handleResponse can match the reply.
    */
   private void sendEntrust(boolean bool) {
      QueryResult2 rq_entr = TradeHelper.createRequest("30004").
              put("1210", goldStockAttGetter.getCodeAt(spCode.getSelectedItemPosition())).
              put("1026", curType == 0 ? "5" : "6").
              put("1040", etCount.getText().toString()).
              put("1041", etPrice.getText().toString()); // 委托价格
      if (bool) {
         rq_entr.put("1396", "0").
                 put("1515", "1");
      }
      else {
         rq_entr.put("1396", "1").
                 put("1515", "0");
      }
      RequestPacket request =
              new RequestPacket(
                      new DelegatePacket[]{
                              new DelegatePacket(rq_entr.build())});
      request_entrust = request;
      registRequestListener(request_entrust);
      sendRequest(request_entrust, true);
   }

   /**
    * Queries the capital figures; the reply fills tvKy. It runs from init and from every
    * doRefresh.
    */
   public void sendCapital() {
      QueryResult2 rq = TradeHelper.createRequest("30022");
      RequestPacket request =
              new RequestPacket(
                      new DelegatePacket[]{
                              new DelegatePacket(rq.build())});
      request_Capital = request;
      registRequestListener(request_Capital);
      sendRequest(request_Capital, true);
   }

   /**
    * Reads the price field as it is when the delayed message fires, not when the edit was made.
    */
   private void sendDealCount() {
      QueryResult2 rq = TradeHelper.createRequest("30028").
              put("1210", goldStockAttGetter.getCodeAt(spCode.getSelectedItemPosition())).
              put("1026", curType == 0 ? "5" : "6").
              put("1041", etPrice.getText().toString());
      RequestPacket request =
              new RequestPacket(
                      new DelegatePacket[]{
                              new DelegatePacket(rq.build())});
      request_dealcount = request;
      registRequestListener(request_dealcount);
      sendRequest(request_dealcount, false);
   }

   private void initDatas() {
      Bundle mBundle = getArguments();
      if (mBundle != null) {
         // Without arguments curType stays 0.
         curType = mBundle.getInt("type");
      }
      changeViews(curType);
      goldStockAttGetter = GoldHoldingsManager.getInstance();
      // If the shared manager has no holdings yet, they are loaded first and the drop-down is
      // filled from the callback; otherwise it is filled at once.
      if (!goldStockAttGetter.hasHoldings()) {
         goldStockAttGetter
                 .loadHoldings(new GoldHoldingsManager.HoldingsCallback() {

                    @Override
                    public void onLoaded() {
                       initSpCode();
                    }
                 });
      }
      else {
         initSpCode();
      }
      goldPriceManager = new GoldDetailFetcher();
   }

   /**
    * Fills the drop-down with holding names and preselects the one whose code equals the "codes"
    * argument; with several matches the last one wins. With no match index 0 is selected and
    * supportTrade stays false.
    */
   private void initSpCode() {
      Bundle mBundle = getArguments();
      String code = null;
      if (mBundle != null) {
         code = mBundle.getString("codes");
         sPrice = mBundle.getString("price");
      }
      ArrayList<String> codeList = new ArrayList<String>();
      List<GoldHolding> list = goldStockAttGetter.getHoldings();
      int currentIndex = 0;
      for (int i = 0; i < list.size(); i++) {
         codeList.add(list.get(i).getName());
         if (!TextUtils.isEmpty(code) && code.equals(list.get(i).getCode())) {
            supportTrade = true;
            currentIndex = i;
         }
      }
      spCode.setDropDownListData(codeList, currentIndex, true);
   }

   /**
    * Applies red styling and the label for type 0 and blue for type 1; any other value keeps the
    * layout's default look.
    */
   private void changeViews(int type) {
      if (type == 0) {
         spCode.setBackgroundResource(R.drawable.wt_frame_red);
         btnPriceA.setBackgroundResource(R.drawable.gold_jia_red);
         btnPriceM.setBackgroundResource(R.drawable.gold_jian_red);
         btnCountA.setBackgroundResource(R.drawable.gold_jia_red);
         btnCountM.setBackgroundResource(R.drawable.gold_jian_red);
         llPrice.setBackgroundResource(R.drawable.gold_red_shape);
         llCount.setBackgroundResource(R.drawable.gold_red_shape);
         btnConfirm.setText("开多");
         btnConfirm.setBackgroundResource(R.drawable.gold_confirm_red_selector);
      }
      else if (type == 1) {
         spCode.setBackgroundResource(R.drawable.wt_frame_blue);
         btnPriceA.setBackgroundResource(R.drawable.gold_jia_blue);
         btnPriceM.setBackgroundResource(R.drawable.gold_jian_blue);
         btnCountA.setBackgroundResource(R.drawable.gold_jia_blue);
         btnCountM.setBackgroundResource(R.drawable.gold_jian_blue);
         llPrice.setBackgroundResource(R.drawable.gold_blue_shape);
         llCount.setBackgroundResource(R.drawable.gold_blue_shape);
         btnConfirm.setText("开空");
         btnConfirm.setBackgroundResource(R.drawable.gold_entrust_confirm_blue_selector);
      }
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View view) {
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
      switch (view.getId()) {
         case R.id.btnPrice_jia:
         case R.id.btnPrice_jian:
            // An empty or non-numeric price counts as 0 before the step is applied.
            float f = 0;
            try {
               f = Float.parseFloat(etPrice.getText().toString());
            } catch (Exception e) {
               f = 0;
            }
            String resultPriceString = "";
            double minChange = 0.01;
            String pricePattern = "0.00";
            if (goldStockStaticData != null && goldStockStaticData.getDecimalDigits() > 0) {
               // The price step is one unit in the last decimal place, for example 0.001 for 3
               // digits. With no static data, or with 0 digits, it stays at 0.01. The result is
               // formatted to the same number of decimals as the step.
               double multiple = Math.pow(10, goldStockStaticData.getDecimalDigits());
               minChange = 1 / multiple;
               StringBuilder sb = new StringBuilder("0.");
               for (int i = 0; i < goldStockStaticData.getDecimalDigits(); i++) {
                  sb.append('0');
               }
               pricePattern = sb.toString();
            }
            if (view.getId() == R.id.btnPrice_jia) {
               // For example "1.23" with 2 decimal digits becomes "1.24".
               resultPriceString = BaseFuction.getFormatString(f + minChange, pricePattern);
            }
            else if (view.getId() == R.id.btnPrice_jian) {
               // Subtracts one step. A result at or below 0 is shown as "0"; for example 0.005
               // with a step of 0.01 gives "0".
               f = (float) (f - minChange);
               resultPriceString = BaseFuction.getFormatString(f, pricePattern);
               if (f <= 0) {
                  resultPriceString = "0";
               }
            }
            etPrice.setText(resultPriceString);
            Selection.setSelection(etPrice.getText(), etPrice.getText().length());
            break;
         case R.id.btnCount_jia:
         case R.id.btnCount_jian:
            // An empty or non-numeric quantity counts as 0; minus never goes below 0.
            int count = 0;
            try {
               count = Integer.parseInt(etCount.getText().toString());
            } catch (Exception e) {
               count = 0;
            }
            if (view.getId() == R.id.btnCount_jia) {
               count = count + 1;
            }
            else if (view.getId() == R.id.btnCount_jian) {
               count = count - 1 > 0 ? count - 1 : 0;
            }
            etCount.setText(count + "");
            Selection.setSelection(etCount.getText(), etCount.getText().length());
            break;
         case R.id.btnConfirm:
            if (mKeyboard.isShowing()) {
               mKeyboard.hide();
            }
            break;
         default:
            break;
      }
   }

   private void initView() {
      View view = addTopView(R.layout.gold_entrust_layout);

      btnPriceA = (Button) view.findViewById(R.id.btnPrice_jia);
      btnPriceA.setOnClickListener(this);

      btnPriceM = (Button) view.findViewById(R.id.btnPrice_jian);
      btnPriceM.setOnClickListener(this);

      btnCountA = (Button) view.findViewById(R.id.btnCount_jia);
      btnCountA.setOnClickListener(this);

      btnCountM = (Button) view.findViewById(R.id.btnCount_jian);
      btnCountM.setOnClickListener(this);

      btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
      btnConfirm.setOnClickListener(this);

      tvZt = (TextView) view.findViewById(R.id.tvZt);
      tvDt = (TextView) view.findViewById(R.id.tvDt);
      tvKy = (TextView) view.findViewById(R.id.tvAvailable);
      tvBzj = (TextView) view.findViewById(R.id.tvBzj);

      etPrice = (EditText) view.findViewById(R.id.etPrice);
      etCount = (EditText) view.findViewById(R.id.etCount);

      llPrice = (LinearLayout) view.findViewById(R.id.llPrice);
      llCount = (LinearLayout) view.findViewById(R.id.llCount);

      gbsfw = (GoldBuySellFiveWidget) view.findViewById(R.id.gbsf);
      gbsfw.setIGoldBuySellFive(this);

      spCode = (DropDownEditTextView) view.findViewById(R.id.spCode);
      spCode.setEditable(false);

      // The number keyboard is attached to the quantity field only; the price field keeps its own
      // input.
      mKeyboard = new NumberKeyboard(mRootView, getActivity(), etCount, new ScrollView(getActivity()));
   }

   /**
    * Integer division truncates; with available 7 and divisor 2 this returns "3".
    */
   private String calculateNumberBuySell(int divisor) {
      return available / divisor + "";
   }

   /**
    * Resets the keyboard mode, the limit and bond texts, both fields and the last quantity count.
    * Clearing the price field also runs its watcher, which cancels any waiting quantity query.
    */
   private void clearData() {
      if (mKeyboard != null) {
         mKeyboard.setMode(0);
      }
      tvZt.setText("涨停：--");
      tvDt.setText("跌停：--");
      tvBzj.setText("保证金：0.00");
      etPrice.setText("");
      etCount.setText("");
      goldStockData = null;
      available = 0;
   }

   @Override
   protected void afterRefresh() {
      // Pushes the quote manager's cached quotes into the list rows after each refresh.
      getGoldHq("", GoldQuoteManager.getInstance().getQuotes());
   }

   @Override
   public MyBaseAdapter setAdapter(GoldTableData goldTableData) {
      // Builds the list adapter from the table items using the holding row layout.
      return new HoldingAdapter(getLvMain(), goldTableData.getItems(), R.layout.gold_holding_item_layout);
   }

   @Override
   public void onGetStaticStockData(GoldQuote GoldQuoteStaticData) {
      // Stores the static data so later limit taps and price steps use this contract's values.
      tvZt.setText("涨停：" + GoldQuoteStaticData.getUpLimit());
      tvDt.setText("跌停：" + GoldQuoteStaticData.getDownLimit());
      goldStockStaticData = GoldQuoteStaticData;
   }

   @Override
   public void getGoldHq(String id, Map<String, GoldQuote> quoteMap) {
      for (int i = 0; i < mAdapter.getCount(); i++) {
         dataHolder = (HashMap<String, String>) mAdapter.getItem(i);
         goldStockData = quoteMap.get(dataHolder.get("1210"));
         if (goldStockData != null) {
            dataHolder.put("999", goldStockData.getPrice());
         }
      }
      mAdapter.notifyDataSetChanged();
   }

   @Override
   public void onPriceClick(String price) {
      // "--" marks a missing price level in the five-level widget and is ignored.
      if (!"--".equals(price)) {
         etPrice.setText(price);
      }
   }

   @Override
   public void doRefresh() {
      super.doRefresh();
      // Quotes and price are fetched only once holdings exist. The price is fetched only if the
      // field is empty, so a price the user entered is kept.
      if (GoldHoldingsManager.getInstance().hasHoldings()) {
         gbsfw.getCodeFive(GoldHoldingsManager.getInstance().getCodeAt(spCode.getSelectedItemPosition())); // 获取5档买卖盘
         if (TextUtils.isEmpty(etPrice.getText())) {
            getPrice(spCode.getSelectedItemPosition()); // 获取最新价格
         }
      }
      sendCapital(); // 发送可用资金查询
   }

   @Override
   public boolean onBackPressed() {
      super.onBackPressed();
      // When the keyboard is open, back only closes it; otherwise the activity is finished. Either
      // way the event is reported as handled.
      if (mKeyboard != null && mKeyboard.isShowing()) {
         mKeyboard.hide();
      }
      else {
         getActivity().finish();
      }
      return true;
   }

   @Override
   public void onListChildViewClick(View view) {
      // Passes the tapped row's data map, taken from the view's tag, to the close-position dialog
      // as "itemMap".
      Bundle mBundle = new Bundle();
      mBundle.putSerializable("itemMap", (HashMap) view.getTag());
      startActivity(GoldPingDialog.class, mBundle);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

   }
}
