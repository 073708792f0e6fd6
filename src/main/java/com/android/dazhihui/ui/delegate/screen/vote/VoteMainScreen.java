/*
 * Builds the voting screen in code, loads one meeting's proposals with a 12882 query, and sends a
 * 12674 vote once a proposal and a choice are picked. Loading runs init, then sendProposals, then
 * handleResponse, which fills mProposals and the adapter together. A list tap runs chooseVote, the
 * choice dialog and sendVote, and its reply comes back to the same handleResponse. Both requests
 * are kept in fields so that shared handler can tell their replies apart.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 网络投票：股东大会（传入 num，为 6075）中投票代码 votecode（1036）的各议案。议案由 12882 查出，
 * 点一条议案选赞成、反对或弃权，以输入的数量投票。投票沿用树中投票申报的请求 12674
 * （1036 代码、6020 议案编号、6017/6018/6019 赞成/反对/弃权数量）。
 */
public class VoteMainScreen extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    private static final String[] CHOICES = {"赞成", "反对", "弃权"};

    /**
     * Both come from the intent; either stays null when the extras are missing.
     */
    private String mVoteCode;
    private String mNum;
    private EditText mEtCount;
    private ArrayAdapter<String> mAdapter;
    /**
     * Raw proposal numbers, kept in the same order as the adapter's display strings, so a list
     * position indexes both.
     */
    private final ArrayList<String> mProposals = new ArrayList<String>();
    private RequestPacket request12882;
    private RequestPacket request12674;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mVoteCode = extras.getString("votecode");
            mNum = extras.getString("num");
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // mTitleView is assigned here, and again in getTitle if DzhHeader calls back with an
        // instance.
        mTitleView = new DzhHeader(this);
        root.addView(mTitleView);
        mTitleView.create(this, this);
        mEtCount = new EditText(this);
        mEtCount.setHint("投票数量");
        mEtCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(mEtCount);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                chooseVote(mProposals.get(position));
            }
        });
        // A height of 0 with weight 1 lets the list take the space left below the header and the
        // count field.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The proposal query goes out as soon as the views exist. Without login nothing is sent
        // and the list stays empty.
        sendProposals();
    }

    private void sendProposals() {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 query = TradeHelper.createRequest("12882").put("6075", mNum).put("6077", 0).put("1026", "1").put("2315", "0");
        request12882 = new RequestPacket(new DelegatePacket(query.build()));
        registRequestListener(request12882);
        sendRequest(request12882, true);
    }

    private void chooseVote(final String proposal) {
        // The count is read when the proposal is tapped, so a change typed while the dialog is
        // open is not used.
        final String count = mEtCount.getText().toString();
        if (count.length() == 0) {
            promptTrade("请输入投票数量。");
            return;
        }
        new AlertDialog.Builder(this).setTitle("议案 " + proposal).setItems(CHOICES, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                // which is the index into CHOICES: 0 for, 1 against, 2 abstain.
                sendVote(proposal, which, count);
            }
        }).setNegativeButton("取消", null).show();
    }

    private void sendVote(String proposal, int choice, String count) {
        // Only the chosen field carries the count, and the other two get "0". For example, which 1
        // with count "100" sends 6017 "0", 6018 "100" and 6019 "0".
        QueryResult2 result = TradeHelper.createRequest("12674").put("1036", mVoteCode).put("6075", mNum)
                .put("6020", proposal).put("6017", choice == 0 ? count : "0").put("6018", choice == 1 ? count : "0")
                .put("6019", choice == 2 ? count : "0").put("2315", "3");
        request12674 = new RequestPacket(new DelegatePacket(result.build()));
        registRequestListener(request12674);
        sendRequest(request12674, true);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Replies of other types are ignored. Both requests share this handler and are told apart
        // below by identity.
        if (!(response instanceof ResponsePacket2)) {
            return;
        }
        DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
        if (!DelegatePacket.checkConnected(packet, this)) {
            return;
        }
        QueryResult2 result = QueryResult2.parse(packet.getData());
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return;
        }
        // Each reload clears both lists first. It then keeps rows whose 1036, after trimming,
        // equals mVoteCode and whose 6076 number is not yet listed, so repeated rows give one
        // entry.
        if (request == request12882) {
            mProposals.clear();
            mAdapter.clear();
            for (int i = 0; i < result.getRowCount(); i++) {
                String code = result.getString(i, "1036");
                String proposal = result.getString(i, "6076");
                // For example, rows (" 600001", "1"), ("600001", "1") and ("600002", "2") with
                // mVoteCode "600001" give a single entry for proposal 1.
                if (code != null && code.trim().equals(mVoteCode) && proposal != null && !mProposals.contains(proposal)) {
                    mProposals.add(proposal);
                    mAdapter.add("议案 " + proposal);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (request == request12674) {
            // Shows a fixed text followed by field 1208 of the first row.
            promptTrade("投票已提交。" + result.getString(0, "1208"));
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        Object tag = v.getTag();
        // A header child tagged with Integer 0 closes the screen; every click returns false.
        if (tag instanceof Integer && (Integer) tag == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.headerStyle = 40;
        // The title carries no code when votecode was not passed.
        config.title = "网络投票 " + (mVoteCode == null ? "" : mVoteCode);
        config.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        mTitleView = title;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Forwards the scheme to the header only when both the header and the scheme exist.
        if (mTitleView != null && scheme != null) {
            mTitleView.changeLookFace(scheme);
        }
    }
}
