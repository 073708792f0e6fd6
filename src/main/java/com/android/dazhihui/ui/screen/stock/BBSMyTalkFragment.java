/*
 * Shows one page of a user's discussion posts or replies in a plain ListView. newInstance stores
 * the user and type as arguments, and onCreate reads them back. onActivityCreated calls refresh,
 * which builds a request for page 1 through CommentRequests, registers for its reply and sends it.
 * handleResponse takes only the reply to the latest request, decodes its body as a JSON array and
 * hands the "data" list of the first element to the adapter.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.stock.JsonMyTalkItem;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.MyCommentListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user's posts (type 1) or replies (type 2) in the stock discussions; without a user, the
 * signed-in user's own.
 */
public class BBSMyTalkFragment extends BaseFragment {

    public static final int TYPE_TALK = 1;
    public static final int TYPE_REPLY = 2;

    private String mUser;
    private int mType = TYPE_TALK;
    private MyCommentListAdapter mAdapter;
    /**
     * The request last sent; handleResponse matches replies to it by identity.
     */
    private ProtocolPacket mRequest;

    public static BBSMyTalkFragment newInstance(int type) {
        return newInstance(null, type);
    }

    public static BBSMyTalkFragment newInstance(String user, int type) {
        BBSMyTalkFragment fragment = new BBSMyTalkFragment();
        Bundle args = new Bundle();
        // The user may be null, which onCreate reads back as null, meaning the signed-in user.
        args.putString("user", user);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUser = getArguments().getString("user");
            // Falls back to posts when the arguments carry no type.
            mType = getArguments().getInt("type", TYPE_TALK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // The last argument is true only when no user was given, that is, when the list is the
        // signed-in user's own.
        mAdapter = new MyCommentListAdapter(getActivity(), mType, false, mUser == null);
        list.setAdapter(mAdapter);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void refresh() {
        // Always page 1; CommentRequests puts in the signed-in user's name when mUser is null.
        mRequest = CommentRequests.createMyTalkRequest(mUser, mType, 1);
        registRequestListener(mRequest);
        sendRequest(mRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // A refresh replaces mRequest, so a late reply to an earlier request is dropped here.
        if (request != mRequest || !(response instanceof ResponsePacket)) {
            return;
        }
        ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
        if (data == null || data.data == null || data.data.length < 1) {
            return;
        }
        try {
            // Skips the first byte and decodes the rest as UTF-8, so a 10-byte body gives a 9-byte
            // string; a 1-byte body gives an empty string, which JSONArray rejects into the catch
            // below.
            JSONArray array = new JSONArray(new String(data.data, 1, data.data.length - 1, "UTF-8"));
            JSONObject item = array.getJSONObject(0);
            JSONArray talks = item.optJSONArray("data");
            if (talks != null) {
                // The TypeToken keeps the element type, so Gson builds JsonMyTalkItem objects
                // rather than maps.
                ArrayList<JsonMyTalkItem> items = new Gson().fromJson(talks.toString(), new TypeToken<ArrayList<JsonMyTalkItem>>() {
                }.getType());
                mAdapter.setCommentData(items);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any parse failure leaves the list as it was.
            e.printStackTrace();
        }
    }
}
