/*
 * Shows a self-selected index ranking for the account passed in the arguments, filled in by three
 * chained network steps that all write into the one shared selfIndexRankVo. onResume and
 * pull-to-refresh send protocol 3014 for that account, and its reply is decoded into the ranking.
 * Protocol 2972 sub-request 181 then asks for a tencent id for every ranked account plus the self
 * rank, and those ids are written back by position. Finally, UserInfo is asked for the profiles of
 * rows that still lack one. Each step pushes the current data to the adapter through
 * notifyListView, and a failed 2972 step still moves on to the profile step.
 */
package com.tencent.im.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.model.stock.SelfIndexRankVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.im.adapter.SelfIndexRankAdapter;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfIndexRankFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private SelfIndexRankAdapter adapter;
    /**
     * A single model shared by every step: decode fills the ranking, the 2972 reply sets tencent
     * ids on its items, and the adapter reads it on each notifyListView.
     */
    private SelfIndexRankVo selfIndexRankVo = new SelfIndexRankVo();
    /**
     * Both request fields let the callbacks tell which reply or failure belongs to which step;
     * each is replaced on every send, so only the latest request is matched.
     */
    private ProtocolPacket rankDetailRequest;
    private ProtocolPacket tencentIdRequest;
    private String owner;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_self_index_rank, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_listview);
        // Only a pull-down from the top triggers onRefresh; there is no footer loading.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The group id goes only to the adapter, while the owner account is both the 3014 query
        // key and stored on the model.
        Bundle arguments = getBundle();
        String groupId = arguments.getString("key_group_id");
        owner = arguments.getString("key_owner_dzh_account");
        selfIndexRankVo.setOwnerAccont(owner);
        adapter = new SelfIndexRankAdapter(getContext(), groupId);
        listView.setAdapter(adapter);
        // The adapter itself handles row taps.
        listView.setOnItemClickListener(adapter);

        refreshListView.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Functions.Log("SelfIndexRankFragment", "onResume");
        // Reloads on every resume, so returning to the screen restarts the whole chain.
        requestLatestData();
    }

    private void requestLatestData(){
        String tag = "自选指数排行详情 3014 userName= " + owner;
        // The owner account is carried inside a nested 8196 packet, which is added to the 3014
        // request as a large packet.
        PacketWriter packet = new PacketWriter(3014);
        packet.writeByte(3);
        PacketWriter inPacket = new PacketWriter(8196);
        inPacket.addString(owner);
        packet.setTag(tag);
        packet.addLargePacket(inPacket);
        rankDetailRequest = new ProtocolPacket(packet);
        rankDetailRequest.setLabel(tag);
        rankDetailRequest.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        rankDetailRequest.setListener(this);
        sendRequest(rankDetailRequest);
        Functions.Log("DebugTIme", "request 3014 rankDetailRequest");
    }

    private void requestTencentId(){
        // The list is redrawn first, so the decoded ranking shows before the ids arrive.
        notifyListView();
        PacketWriter packet = new PacketWriter(2972);
        packet.setTag("慧信 PROTOCOL_2972_181");
        packet.writeByte(3);
        PacketWriter innerPacket = new PacketWriter(181);
        innerPacket.setTag("慧信 PROTOCOL_2972_181");
        // The request carries the current user's name and the Base64 form of their stored RSA
        // password, along with the accounts to resolve.
        String dzhId = UserManager.getInstance().getUserName();
        byte[] bytes = UserManager.getInstance().getUserRsaPwd();
        String pwd = Base64.encodeToString(bytes, Base64.DEFAULT);
        JSONObject object = new JSONObject();
        final List<SelfIndexRankVo.RankItem> rankList = selfIndexRankVo.getRankList();
        if(rankList != null) {
            try {
                object.put("uname", dzhId);
                object.put("password", pwd);
                JSONArray array = new JSONArray();
                // Accounts are added in rank order with the self rank last; handleResponse relies
                // on this order to map the returned ids back by index.
                for(int i = 0, size = rankList.size(); i < size; ++i) {
                    SelfIndexRankVo.RankItem item = rankList.get(i);
                    array.put(item.getDzhAccount());
                }
                SelfIndexRankVo.RankItem selfRank = selfIndexRankVo.getSelfRank();
                if(selfRank != null){
                    array.put(selfRank.getDzhAccount());
                }
                object.put("users", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String json = object.toString();
            innerPacket.addString(json);
            packet.addPacket(innerPacket);


            tencentIdRequest = new ProtocolPacket(packet, ProtocolPacket.ScreenState.BEFRORE_LOGIN);
            tencentIdRequest.setLabel("慧信 PROTOCOL_2972_181");
            tencentIdRequest.setListener(this);
            NetworkManager.getInstance().sendRequest(tencentIdRequest);
            Functions.Log("DebugTIme", "request tencent id tencentIdRequest");
        }else{
            Functions.Log("DebugTIme", "notifyListView");
        }
    }

    private void requestTencentUserProfile(){
        Functions.Log("DebugTIme", "requestTencentUserProfile");
        List<SelfIndexRankVo.RankItem> rankList = selfIndexRankVo.getRankList();
        notifyListView();
        // 收集还没有资料的腾讯用户id
        if (rankList != null) {
            final List<String> users = new ArrayList<>();
            for(int i = 0; i < rankList.size(); ++i){
                SelfIndexRankVo.RankItem rankItem = rankList.get(i);
                if(rankItem.getProfile() == null){ // 没有被赋值
                    users.add(rankItem.getTencentId());
                }
            }
            final SelfIndexRankVo.RankItem selfRank = selfIndexRankVo.getSelfRank();
            if(selfRank != null && selfRank.getProfile() == null){
                users.add(selfRank.getTencentId());
            }
            if(users.size() != 0) {
                UserInfo.getInstance().getUserProfile( users, new UserInfo.UserInfoCallBack() {
                    @Override
                    public void onSuccess(List<TIMUserProfile> settings) {
                        Functions.Log("DebugTIme", "requestTencentUserProfile onSuccess");
                        final List<SelfIndexRankVo.RankItem> rankList = selfIndexRankVo.getRankList();
                        if(rankList != null) {
                            final List<TIMUserProfile> profileList = new ArrayList<>();
                            for(int i = 0, size = rankList.size(); i < size; ++i){
                                SelfIndexRankVo.RankItem item = rankList.get(i);
                                if(item.getProfile() == null)
                                    item.setTencentId(item.getTencentId());
                            }
                            final SelfIndexRankVo.RankItem selfRank = selfIndexRankVo.getSelfRank();
                            if(selfRank != null){
                                if(selfRank.getProfile() == null)
                                    selfRank.setTencentId(selfRank.getTencentId());
                            }
                        }
                        // The list is redrawn on success and on error alike.
                        notifyListView();
                    }

                    @Override
                    public void onError() {
                        Functions.Log("DebugTIme", "requestTencentUserProfile onError");
                        notifyListView();
                    }
                });
            }
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        requestLatestData();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if(request == rankDetailRequest){
            Functions.Log("DebugTIme", "3014 rankDetailRequest arrive");
            if (response instanceof ResponsePacket) {
                final ResponsePacket responsePacket = (ResponsePacket) response;
                final ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
                if (responseData != null && responseData.data != null) {
                    if (responseData.protocolId == 3014) {
                        // 结果解析
                        PacketReader packetReader = new PacketReader(responseData.data);
                        selfIndexRankVo.decode(packetReader);
                    }
                }
            }
            // The id step runs even when the reply is not a 3014 packet or carries no data,
            // working on whatever the model already holds.
            requestTencentId();
        }

        else if(request == tencentIdRequest) {

            Functions.Log("DebugTIme", "tencentIdRequest arrive");
            try {
                ResponsePacket responsePacket = (ResponsePacket) response;
                ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
                if (responseData != null && responseData.protocolId == 2972) {
                    PacketReader reader = new PacketReader(responseData.data);
                    final List<SelfIndexRankVo.RankItem> rankList = selfIndexRankVo.getRankList();
                    // After the header, the reply holds three ints (tag, error id, user id), then
                    // a JSON string for tag 181; other tags are skipped.
                    reader.readHeader();
                    int tag = reader.readInt();
                    int errorId = reader.readInt();
                    int userId = reader.readInt();
                    switch (tag) {
                        case 181:
                            String responseStr = reader.readString();
                            JSONObject object = new JSONObject(responseStr);

                            // A missing result falls back to 3, so only an explicit 0 writes any
                            // ids.
                            int result = object.optInt("result", 3);
                            String msg = object.optString("msg", "");
                            if (result == 0) {
                                JSONArray resultArray = object.getJSONArray("user_results");
                                if (resultArray != null) {
                                    final int length = resultArray.length();
                                    if (length > 0) {
                                        for (int i = 0; i < length; i++) {
                                            String tencentId = resultArray.optString(i);
                                            // Ids come back in the order they were sent. With 3
                                            // ranked rows and a self rank, 4 ids arrive and index
                                            // 3 goes to the self rank; with no self rank, 3 ids
                                            // map one to one onto rows 0 to 2.
                                            if(length == rankList.size() + 1 && i == length - 1){
                                                selfIndexRankVo.getSelfRank().setTencentId(tencentId);
                                            }else{
                                                rankList.get(i).setTencentId(tencentId);
                                            }
                                        }
                                    }
                                }
                            }
                            Functions.Log("response", "PROTOCOL_2972_181 msg=" + msg);

                            break;
                    }
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestTencentUserProfile();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // A failed 3014 step only redraws with the existing data; a failed 2972 step still looks
        // up profiles for the ids the items already hold.
        if(request == rankDetailRequest) {
            notifyListView();
        }else if(request == tencentIdRequest){
            requestTencentUserProfile();
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        if(request == rankDetailRequest) {
            notifyListView();
        }else if(request == tencentIdRequest){
            requestTencentUserProfile();
        }
    }

    private void notifyListView(){
        // Called at every step, so it can run several times per load; it also closes the
        // pull-to-refresh header each time.
        adapter.refresh(selfIndexRankVo.getRankList(), selfIndexRankVo.getSelfRank());
        refreshListView.onRefreshComplete();
    }
}
