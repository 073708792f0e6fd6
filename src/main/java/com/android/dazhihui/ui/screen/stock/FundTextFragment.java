/*
 * Shows the fund's profile text for the "code" argument in a padded TextView inside a ScrollView.
 * Each resume, and each refresh, sends protocol 2315 with the code. The reply's single string goes
 * through Functions.formatSpecString into the text.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

/**
 * The fund's profile as text (2315).
 */
public class FundTextFragment extends BaseFragment implements DzhHeader.HeaderTitleProvider {

    private String mCode;
    private TextView mText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCode = getArguments().getString("code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        mText = new TextView(getActivity());
        // 12 dp converted to pixels; a density of 2.0 gives 24 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mText.setPadding(pad, pad, pad, pad);
        scroll.addView(mText);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        PacketWriter writer = new PacketWriter(2315);
        writer.addString(mCode);
        ProtocolPacket packet = new ProtocolPacket(writer);
        // Registering before sending routes the reply to this fragment's handleResponse.
        registRequestListener(packet);
        sendRequest(packet);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
        // Other protocols and empty replies leave the shown text as it was.
        if (data != null && data.protocolId == 2315 && data.data != null) {
            PacketReader reader = new PacketReader(data.data);
            mText.setText(Functions.formatSpecString(reader.readString()));
            reader.close();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
    }

    /**
     * The header is not kept, so no progress is shown.
     */
    @Override
    public void getTitle(DzhHeader title) {
    }
}
