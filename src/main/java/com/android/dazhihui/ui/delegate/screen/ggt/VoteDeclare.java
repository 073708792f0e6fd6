/*
 * Declares a shareholder vote for a connect-market stock, driven by the code, announcement,
 * proposal and three vote-count fields. Typing a full 5-character code sends a 12670 query whose
 * reply fills the stock name and selects a matching account in the spinner; the search button
 * opens VoteInfo instead, and its result fills the code, announcement and proposal fields.
 * Confirming shows a summary dialog, then sends the vote as request 12674. For broker id "27" a
 * 12990 query also fills the votable count. The accounts in targetAccounts, the market picked from
 * type, and mCode are shared by every request builder, and handleResponse tells replies apart by
 * comparing the request object with the stored packet fields.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 沪港通投票申报
 */

public class VoteDeclare extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
  /**
   * Each field holds the packet last sent for that function; handleResponse compares by reference,
   * so sending again replaces the one a reply must match.
   */
  private RequestPacket request_12670, request_12674;
  /** 可投票数量查询 */
  private RequestPacket request_12990;
  private EditText mCodeEt, mNameEt, announceCodeEt, proposalCodeEt, prosNumEt, conNumEt, abstentNumEt;
  // 可投票数量
  private EditText voteCountEt;
  /**
   * The spinner's positions match the row order of targetAccounts, so getSelectedItemPosition()
   * indexes that array directly.
   */
  private Spinner mAccountSpinner;
  private Button searchBt, okBt, clearBt;
  /**
   * Each row holds an account type at [0] and an account code at [1]; the 12670 reply handler also
   * reads [2] and treats "1" as the preferred row.
   */
  private String[][] targetAccounts;
  private LinearLayout mCountLayout;
  // 记录沪深 港通选择类型
  private int type;

  @Override
  public void init(Bundle savedInstanceState) {
    setContentView(R.layout.hgt_votedeclare_layout);
    findViews();
    initData();
    registerListeners();
  }

  private void findViews() {
    mTitleView = (DzhHeader) findViewById(R.id.vote_mainmenu_upbar);
    mTitleView.create(this, this);
    mAccountSpinner = (Spinner) findViewById(R.id.vote_sp_account);
    mCodeEt = (EditText) findViewById(R.id.vote_code);
    mNameEt = (EditText) findViewById(R.id.vote_codeName);
    searchBt = (Button) findViewById(R.id.vote_search);
    announceCodeEt = (EditText) findViewById(R.id.vote_announceCode);
    proposalCodeEt = (EditText) findViewById(R.id.vote_proposalCode);
    prosNumEt = (EditText) findViewById(R.id.vote_prosNum);
    conNumEt = (EditText) findViewById(R.id.vote_conNum);
    abstentNumEt = (EditText) findViewById(R.id.vote_abstentNum);
    okBt = (Button) findViewById(R.id.vote_ok);
    clearBt = (Button) findViewById(R.id.vote_clear);
    // 客戶能查詢委托股數
    mCountLayout = (LinearLayout) findViewById(R.id.ll_count);
    voteCountEt = (EditText) findViewById(R.id.vote_count);
    // The count row shown here and the 12990 query in onActivityResult share this broker check, so
    // change them together.
    if (TradeHelper.getBrokerId().equals("27")) {
      mCountLayout.setVisibility(View.VISIBLE);
    }
  }

  private void initData() {
    // 清空文本框
    clearData();
    // clearData runs before registerListeners, so emptying the code fires no watcher yet and the
    // other fields must be cleared explicitly.
    clearDataWithoutCode();
    // 加载账号
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
      type = bundle.getInt("sh_sz_type");
    targetAccounts = typeWithArr(type);
    // If the first lookup yields null, GgtTradeMenu.dealShAandHkAccount() is called and the lookup
    // repeated; if it is still null the spinner is disabled, and every later reader checks
    // targetAccounts for null first.
    if (targetAccounts == null) {
      GgtTradeMenu.dealShAandHkAccount();
      targetAccounts = typeWithArr(type);
    }
    if (targetAccounts != null) {
      String[] accountStrings = new String[targetAccounts.length];
      for (int i = 0; i < accountStrings.length; i++) {
        accountStrings[i] = TradeHelper.getAccountTypeName(targetAccounts[i][0]) + " " + targetAccounts[i][1];
      }
      ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountStrings);
      aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      mAccountSpinner.setAdapter(aa);
      mAccountSpinner.setSelection(0);
    } else {
      mAccountSpinner.setEnabled(false);
    }
  }

  private void registerListeners() {
    // The length filter caps the code at 5 characters, so the watcher's length test below marks a
    // complete code.
    mCodeEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
    mCodeEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 5) {
          /** 输入5位代码后进行查询 */
          mCode = s.toString();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(mCodeEt.getWindowToken(), 0);
          sendHq(false);
        } else {
          // Any code that is not exactly 5 characters, including an emptied one, wipes the
          // dependent fields so they never describe a different stock.
          clearDataWithoutCode();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    /** 查询 */
    searchBt.setOnClickListener(new View.OnClickListener() {

      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        Intent i = new Intent(VoteDeclare.this, VoteInfo.class);
        Bundle bundle = new Bundle();
        mCode = mCodeEt.getText().toString();
        bundle.putString("code", mCode);
        if (targetAccounts != null && targetAccounts.length > 0) {
          // The selected spinner position picks the account row sent to VoteInfo; with no accounts
          // only the code is passed.
          bundle.putString("AccountType", targetAccounts[mAccountSpinner.getSelectedItemPosition()][0]);
          bundle.putString("AccountCode", targetAccounts[mAccountSpinner.getSelectedItemPosition()][1]);
        }
        i.putExtras(bundle);
        // VoteInfo's answer arrives in onActivityResult, which reads the "code", "announceCode"
        // and "proposalCode" extras.
        startActivityForResult(i, 100);
      }
    });
    /** 确定委托 */
    okBt.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        confirmEntrust();
      }
    });
    /** 清空数据 */
    clearBt.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        clearData();
        clearDataWithoutCode();
      }
    });
  }

  private String mCode = "";

  // 查询可投票数量
  private void send12990() {
    if (mCode == null) {
      return;
    }
    if (targetAccounts == null || targetAccounts.length == 0) {
      return;
    }
    // type 1 sends market "21" and any other value sends "17", the same choice sendHq makes.
    String market = type == 1 ? "21" : "17";
    // targetAccounts is checked above, so this query only runs when accounts were loaded.
    QueryResult2 result = TradeHelper.createRequest("12990").put("1036", mCode).put("1021", market).put("2315", "3")
        .put("1019", targetAccounts[mAccountSpinner.getSelectedItemPosition()][1])
        .put("6021", announceCodeEt.getText().toString()).put("6076", proposalCodeEt.getText().toString());
    DelegatePacket[] data = new DelegatePacket[] { new DelegatePacket(result.build()) };
    request_12990 = new RequestPacket(data);
    registRequestListener(request_12990);
    sendRequest(request_12990);
  }

  private void sendHq(Boolean queryBuFlag) {// 根据代码查询证券信息
    if (mCode == null) {
      return;
    }
    String market = type == 1 ? "21" : "17";
    QueryResult2 result = TradeHelper.createRequest("12670").put("1036", mCode).put("1021", market).put("2315", "3");
    // The builder and type go through checkSgtData before the packet is built.
    checkSgtData(type, result);

    DelegatePacket[] data = new DelegatePacket[] { new DelegatePacket(result.build()) };
    request_12670 = new RequestPacket(data);
    registRequestListener(request_12670);
    sendRequest(request_12670);
  }

  /** 确定委托 */
  private void confirmEntrust() {
    // A code shorter than 5 characters is rejected before the empty-field check, so a partial code
    // gets its own message.
    if (mCodeEt.getText().length() < 5) {
      showShortToast("请输入5位股票代码。");
      return;
    }
    if (mCodeEt.getText().toString().equals("") || announceCodeEt.getText().toString().equals("")
        || proposalCodeEt.getText().toString().equals("") || prosNumEt.getText().toString().equals("") || conNumEt.getText().toString().equals("")
        || abstentNumEt.getText().toString().equals("")) {
      showShortToast("请输入股票代码、公告编号、议案编号、赞成数量、反对数量、弃权数量。");
      return;
    }
    if (targetAccounts == null || targetAccounts.length == 0) {
      showShortToast("没有股东账号，无法完成委托。");
      return;
    }
    // The dialog table echoes the selected account code and every field, so the user confirms
    // exactly what sendVote will read.
    String[][] tableContent = { { "targetAccounts", targetAccounts[mAccountSpinner.getSelectedItemPosition()][1] }, { "证券代码", mCodeEt.getText().toString() },
        { "证券名称", mNameEt.getText().toString() }, { "公告编号", announceCodeEt.getText().toString() }, { "议案编号", proposalCodeEt.getText().toString() },
        { "赞成数量", prosNumEt.getText().toString() }, { "反对数量", conNumEt.getText().toString() }, { "弃权数量", abstentNumEt.getText().toString() } };
    BaseDialog dialog = new BaseDialog();
    dialog.setTitle("委托确认");
    dialog.setTableContent(tableContent);
    dialog.setContent("是否确认投票？");
    dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {

      @Override
      public void onListener() {
        sendVote();
        // sendVote reads the fields first, so clearing must follow it; emptying the code fires the
        // watcher, which also clears the dependent fields.
        clearData();
      }
    });
    dialog.setCancel(getString(R.string.cancel), null);
    dialog.show(this);
  }

  private void clearData() {
    mCodeEt.setText("");
  }

  private void clearDataWithoutCode() {
    mNameEt.setText("");
    announceCodeEt.setText("");
    proposalCodeEt.setText("");
    prosNumEt.setText("");
    conNumEt.setText("");
    abstentNumEt.setText("");
    voteCountEt.setText("");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == 100) {// 如果返回标志正确
      mCode = data.getExtras().getString("code");// 得到新Activity 关闭后返回的数据，获取股票代码，进行查询
      sendHq(false);// 查询
      // The code is set before the announcement and proposal fields because a code of any length
      // other than 5 makes the watcher clear them; filling them afterwards keeps VoteInfo's
      // values.
      mCodeEt.setText(mCode);
      announceCodeEt.setText(data.getExtras().getString("announceCode"));
      proposalCodeEt.setText(data.getExtras().getString("proposalCode"));
      if (TradeHelper.getBrokerId().equals("27")) {// 查询可投数量
        send12990();
      }
    }
  }

  @Override
  public void handleResponse(Request2 request, Response2 response) {
    super.handleResponse(request, response);
    DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
    if (DelegatePacket.checkConnected(dp, this)) {
      // Each branch matches only the packet most recently stored in its field; a reply to an older
      // packet of the same kind matches none and is dropped.
      if (request == request_12670) {
        QueryResult2 result = QueryResult2.parse(dp.getBody());
        if (!result.isSuccess()) {
          promptTrade(result.getMessage());
          return;
        }
        // Field "1021" is compared with each row's account type at [0]. The first loop stops at a
        // matching row whose flag is "1"; otherwise it ends on the last match, and the second loop
        // then selects the first match. Example: types [A, B, A] with flags "0", none, "0" and
        // reply A end on row 0; with row 2 flagged "1", row 2 stays selected.
        String account = result.getString(0, "1021");
        if (account != null) {
          if (targetAccounts != null) {
            int len = targetAccounts.length;
            boolean find = false;
            for (int i = 0; i < len; i++) {
              if (targetAccounts[i][0].equals(account)) {
                String sflag = targetAccounts[i][2];
                if (sflag != null && sflag.equals("1")) {
                  find = true;
                  mAccountSpinner.setSelection(i);
                  break;
                } else {
                  mAccountSpinner.setSelection(i);
                }
              }
            }
            if (!find) {
              for (int i = 0; i < len; i++) {
                if (targetAccounts[i][0].equals(account)) {
                  mAccountSpinner.setSelection(i);
                  break;
                }
              }
            }
          }
        }
        // The name is set even when "1021" is missing or matches no row, leaving the spinner
        // unchanged.
        mNameEt.setText(result.getString(0, "1037"));
      } else if (request == request_12674) {
        QueryResult2 result = QueryResult2.parse(dp.getBody());
        if (!result.isSuccess()) {
          promptTrade(result.getMessage());
          return;
        }
        String entrustNum = result.getString(0, "1208");
        if (entrustNum != null) {
          // A successful vote shows the "1208" value as a prompt, then clears the code and,
          // through the watcher, the rest of the form.
          promptTrade("" + entrustNum);
          clearData();
        }
      } else if (request == request_12990) {
        QueryResult2 result = QueryResult2.parse(dp.getBody());
        // Unlike the other branches, this one checks no success flag; "1462" goes through
        // Functions.nonNull before display.
        String info = result.getString(0, "1462");
        info = Functions.nonNull(info);
        voteCountEt.setText(info);
      }
    }
  }

  /** 投票的方法 */
  private void sendVote() {
    if (targetAccounts == null || targetAccounts.length == 0) {
      showShortToast("没有股东账号，无法完成委托。");
      return;
    }
    String stockcode = mCodeEt.getText().toString();// 证券代码
    String announceCode = announceCodeEt.getText().toString();// 公告编号
    String proposalCode = proposalCodeEt.getText().toString();// 议案编号
    String votesForNum = prosNumEt.getText().toString();// 赞成数量
    String votesAgainstNum = conNumEt.getText().toString();// 反对数量
    String votesWaiveNum = abstentNumEt.getText().toString();// 弃权数量
    // The selected row supplies both account type and code, together with the stock code,
    // announcement, proposal, the three counts and "2315" = "3" as in the query requests.
    QueryResult2 result = TradeHelper.createRequest("12674").put("1021", targetAccounts[mAccountSpinner.getSelectedItemPosition()][0])
        .put("1019", targetAccounts[mAccountSpinner.getSelectedItemPosition()][1]).put("1036", stockcode).put("6021", announceCode)
        .put("6020", proposalCode).put("6017", votesForNum).put("6018", votesAgainstNum)
        .put("6019", votesWaiveNum).put("2315", "3");
    DelegatePacket[] data = new DelegatePacket[] { new DelegatePacket(result.build()) };
    request_12674 = new RequestPacket(data);
    registRequestListener(request_12674);
    sendRequest(request_12674);
  }

  @Override
  public boolean OnChildClick(View v) {
    // Header buttons carry an Integer tag; only tag 0 is handled, and it closes the screen.
    int id = ((Integer) v.getTag()).intValue();
    switch (id) {
    case 0:// 关闭
      finish();
      break;
    }
    return false;
  }

  @Override
  public void createTitleObj(Context context, DzhHeader.TitleObj obj) {
    String title = getResources().getString(R.string.SH_AND_HK_VOTE_DECLARE);
    obj.flags = 40;
    obj.title = title;
    obj.listener = this;
  }

  @Override
  public void getTitle(DzhHeader header) {
    // The header from this callback replaces the one found in findViews; changeLookFace recolours
    // whichever is stored.
    mTitleView = header;
  }

  @Override
  public void onOptionMenuSelect(int id) {

  }

  @Override
  protected void changeLookFace(ColorScheme colorScheme) {
    super.changeLookFace(colorScheme);
    mTitleView.changeLookFace(colorScheme);
  }
}
