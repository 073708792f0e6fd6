package com.android.dazhihui.ui.huixinhome;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 慧信首页群的附加信息：群关联股票的行情(2955-107 轮询)和群直播状态
 */
public class HuiXinHomeExtraInformationManager implements ResponseListener2 {

    private static final int MSG_STOCK_INFO = 222;

    private static final int MSG_DELAY_TIME = 15000;

    private static HuiXinHomeExtraInformationManager s_Instance = null;

    /**
     * 群id -> 行情涨跌状态：1 上涨，-1 下跌，0 不变
     */
    public Map<String, Integer> groupStockStatusMap = new HashMap<String, Integer>();

    private List<Item> groupCodes = new ArrayList<Item>();

    private Map<String, SelfStock> codesMap = new HashMap<String, SelfStock>();

    private Map<String, Integer> liveOnlineMap = new HashMap<String, Integer>();

    private boolean isShow = false;

    private OnHomeInfoChangeListener mStockChangeListener;

    private ProtocolPacket m2955Request;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STOCK_INFO) {
                if (!isShow || groupCodes.size() == 0) {
                    return;
                }
                request2955Protocol();
                mHandler.removeMessages(MSG_STOCK_INFO);
                mHandler.sendEmptyMessageDelayed(MSG_STOCK_INFO, MSG_DELAY_TIME);
            }
        }
    };

    private HuiXinHomeExtraInformationManager() {
    }

    public static HuiXinHomeExtraInformationManager getInstance() {
        if (s_Instance == null) {
            synchronized (HuiXinHomeExtraInformationManager.class) {
                if (s_Instance == null) {
                    s_Instance = new HuiXinHomeExtraInformationManager();
                }
            }
        }
        return s_Instance;
    }

    public void setStockChangeListener(OnHomeInfoChangeListener listener) {
        mStockChangeListener = listener;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * 群与股票代码的对应，替换原有的对应并立即刷新
     */
    public void setGroupCode(List<Item> items) {
        groupCodes = new ArrayList<Item>(items);
        refreshStock();
    }

    public void refreshStock() {
        mHandler.removeMessages(MSG_STOCK_INFO);
        mHandler.sendEmptyMessage(MSG_STOCK_INFO);
    }

    public void stopRefreshStock() {
        mHandler.removeMessages(MSG_STOCK_INFO);
    }

    private String getCodeByQid(String qid) {
        for (Item item : groupCodes) {
            if (item.qid != null && item.qid.equals(qid)) {
                return item.code;
            }
        }
        return null;
    }

    public SelfStock getStockByQid(String qid) {
        String code = getCodeByQid(qid);
        return code == null ? null : codesMap.get(code);
    }

    public String getStockNameByQid(String qid) {
        SelfStock stock = getStockByQid(qid);
        return stock == null ? null : stock.name;
    }

    /**
     * 群关联股票的一行 html：名称 最新价 涨幅，涨红跌绿平灰
     */
    public String getStockInfoByQid(String qid) {
        SelfStock stock = getStockByQid(qid);
        if (stock == null) {
            return null;
        }
        String zf = stock.getZf();
        String color;
        if (zf.startsWith("+")) {
            color = "#ff3c3c";
        } else if (zf.equals("--") || zf.equals("0.00%")) {
            color = "#999999";
        } else {
            color = "#1aa81a";
        }
        return stock.name + " <font color='" + color + "'>" + stock.getZx() + " " + zf + "</font>";
    }

    /**
     * 群直播状态：已取到的返回 online 值(1 为直播中)，未取到的先返回 0 并请求一次，结果到达后通知监听者
     */
    public int getLiveOnlineByQid(String qid, TIMConversationType type) {
        if (TextUtils.isEmpty(qid) || type != TIMConversationType.Group) {
            return 0;
        }
        Integer online = liveOnlineMap.get(qid);
        if (online != null) {
            return online;
        }
        liveOnlineMap.put(qid, 0);
        List<String> ids = new ArrayList<String>();
        ids.add(qid);
        new GroupSetManager(null).getLiveStatusRequest(ids, new GroupSetManager.LiveStatusCallBack() {
            @Override
            public void handleResult(String code, List<HuiXinLiveStatusVo.DataBean.ResultBean> results) {
                if (results == null) {
                    return;
                }
                for (HuiXinLiveStatusVo.DataBean.ResultBean result : results) {
                    liveOnlineMap.put(result.getId(), result.getOnline());
                }
                if (mStockChangeListener != null) {
                    mStockChangeListener.onHomeInfoChange();
                }
            }
        });
        return 0;
    }

    private void request2955Protocol() {
        Vector<String> code_all = new Vector<String>();
        for (Item item : groupCodes) {
            if (!TextUtils.isEmpty(item.code) && !code_all.contains(item.code)) {
                code_all.add(item.code);
            }
        }
        if (code_all.size() == 0) {
            return;
        }
        List<PacketWriter> writersList = new ArrayList<PacketWriter>();
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(107);
        writer.writeShort(0);
        writer.addStringVector(code_all);
        writer.setTag("2955-107-慧信首页群股票" + " total=" + code_all.size());
        writersList.add(writer);

        m2955Request = new ProtocolPacket();
        m2955Request.setLabel("2955-107-慧信首页群股票");
        m2955Request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        m2955Request.setListener(this);
        m2955Request.setMessageList(writersList);
        NetworkManager.getInstance().send(m2955Request);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (request != m2955Request || !(response instanceof ResponsePacket)) {
            return;
        }
        try {
            ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
            if (responseData == null || responseData.protocolId != 2955 || responseData.data == null) {
                return;
            }
            PacketReader reader = new PacketReader(responseData.data);
            int subtype = reader.readInt();
            int errno = reader.readInt();
            int total = reader.readInt();
            reader.readInt();
            boolean changed = false;
            if (subtype == 107 && errno == 0) {
                for (int i = 0; i < total; i++) {
                    SelfStock stock = new SelfStock();
                    if (stock.decode(reader, subtype, errno)) {
                        String code = stock.getStockCode();
                        SelfStock old = codesMap.get(code);
                        int status = 0;
                        if (old != null) {
                            if (stock.getLatestPrice() > old.getLatestPrice()) {
                                status = 1;
                            } else if (stock.getLatestPrice() < old.getLatestPrice()) {
                                status = -1;
                            }
                        }
                        codesMap.put(code, stock);
                        for (Item item : groupCodes) {
                            if (code.equals(item.code)) {
                                groupStockStatusMap.put(item.qid, status);
                            }
                        }
                        changed = true;
                    }
                }
            }
            reader.close();
            if (changed && mStockChangeListener != null) {
                mStockChangeListener.onHomeInfoChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
    }

    @Override
    public void netException(Request2 request, Exception e) {
    }

    /**
     * 群id 与其关联的股票代码
     */
    public static class Item {
        public String qid;
        public String code;

        public Item(String qid, String code) {
            this.qid = qid;
            this.code = code;
        }
    }

    public interface OnHomeInfoChangeListener {
        void onHomeInfoChange();
    }
}
