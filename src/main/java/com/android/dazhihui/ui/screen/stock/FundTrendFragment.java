/*
 * Draws the fund's net value over time in a FundLineView for the "code" argument, with "name" and
 * "is_currency" passed on to the view. Each resume or refresh sends one packet holding two
 * requests, 2310 and 2311, both with the code. The 2310 reply sets mDecLen. The 2311 reply's raw
 * bytes go to the view with whatever mDecLen holds at that moment. The hosting activity, when it
 * implements the index change listener, is wired to the view.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.FundLineView;

/**
 * The fund's net value over time: 2310 gives the decimals of the values, 2311 the values, drawn as
 * a line. The screen hears the value under the finger when it listens for index changes.
 */
public class FundTrendFragment extends BaseFragment implements DzhHeader.HeaderTitleProvider {

    private String mCode;
    private String mName;
    private boolean mIsCurrency;
    private FundLineView mLineView;
    /**
     * Decimals of the line's values; 4 until a 2310 reply is read.
     */
    private byte mDecLen = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mCode = args.getString("code");
        mName = args.getString("name");
        mIsCurrency = args.getBoolean("is_currency");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLineView = new FundLineView(getActivity());
        mLineView.setName(mCode, mName);
        mLineView.setIsCurrency(mIsCurrency);
        // Only an activity implementing the listener hears index changes; any other gets none.
        if (getActivity() instanceof FundLineView.IndexChangeListener) {
            mLineView.setOnChangeListener((FundLineView.IndexChangeListener) getActivity());
        }
        return mLineView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        PacketWriter head = new PacketWriter(2310);
        head.addString(mCode);
        PacketWriter values = new PacketWriter(2311);
        values.addString(mCode);
        // Both writers go in one packet, so one send asks for the decimals and the values.
        ProtocolPacket packet = new ProtocolPacket(new PacketWriter[]{head, values});
        registRequestListener(packet);
        sendRequest(packet);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
        // Empty replies are dropped for both protocols.
        if (data == null || data.data == null) {
            return;
        }
        if (data.protocolId == 2310) {
            PacketReader reader = new PacketReader(data.data);
            // Two strings and a byte precede the decimals; reading them in this order is what
            // reaches the decimals byte.
            reader.readString();
            reader.readString();
            reader.readByte();
            mDecLen = (byte) reader.readByte();
        } else if (data.protocolId == 2311) {
            // The bytes go to the view unparsed; a 2311 reply handled before any 2310 reply uses
            // the default of 4.
            mLineView.setData(data.data, mDecLen);
        }
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // This may run before onCreateView, when there is no view yet.
        if (mLineView != null) {
            mLineView.changeLookface(scheme);
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
    }

    @Override
    public void getTitle(DzhHeader title) {
    }
}
