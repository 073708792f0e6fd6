/*
 * Keeps a stock's deal-by-deal records for the minute detail in two lists. historyData is filled
 * page by page from server replies, with each page prepended. pushData holds live deals taken from
 * StockVo or added through addMinDealData. Each row is an int[5] of time, price, volume, price
 * colour and direction colour. position holds the paging cursor from the last reply: it is -1
 * before any reply, and 0 means the start was reached. The count methods combine these lists with
 * Stock3320Vo totals, depending on the auction phase and on whether StockVo already holds 20 or
 * more deals.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;
import com.android.dazhihui.util.Drawer;

/*
  分时详细的后台封装类
 */
public class StockHistoryDealDetailVo {

    public static final String TAG = "MinDetail";
    private StockVo stockVo;
    private boolean acceptHistoryData;
    private int position;
    private List<int[]> pushData;
    private List<int[]> historyData;
    private boolean acceptDataFromStart;
    private ColorScheme lookFace;

    StockHistoryDealDetailVo(StockVo stockVo) {
        this.stockVo = stockVo;
        pushData = new ArrayList<>();
        historyData = new ArrayList<>();
        lookFace = AppSettings2.getInstance().getLookFace();
        clear();
    }

    /**
     * Also tells stockVo to stop storing minute deal data, and sets position back to -1 so the
     * next request starts over.
     */
    public void clear(){
        acceptHistoryData = false;
        position = -1;
        historyData.clear();
        pushData.clear();
        stockVo.setStoreMinDealData(false);
        acceptDataFromStart = false;
    }

    /**
     * Reply layout is a tag byte, a position int and a num short, then num records of time, price
     * and volume ints. When tag is 1, each record has one more int, which is skipped. The method
     * always returns true; on an exception the rows already read are discarded and the flags and
     * position stay unchanged.
     */
    public boolean parse(byte[] bytes,boolean isStart){
        PacketReader reader = new PacketReader(bytes);
        List<int[]> data = new ArrayList<>();
        try {
            int tag = reader.readByte();
            int position = reader.readInt();
            int num = reader.readShort();
            Functions.Log("Debug2941Data", "parse  tag=" + tag+",position=" + position+",num=" + num+",isStart="+isStart);
            Functions.Log(TAG, String.format("position:%d,num:%d,lastPosition:%d", position, num, this.position));
            boolean isNewMarket = stockVo.isNewMarket();
            for (int i = 0; i < num; i++) {
                int[] temp = new int[5];
                int time = reader.readInt();//新市场的时间需去掉末两位
                if (isNewMarket) {
                    // Drops the last two digits, e.g. 93015 becomes 930.
                    time = time / 100;
                }
                int price = reader.readInt();
                // An arithmetic shift of the raw value gives 0 when the top bit is clear and -1
                // when it is set. It is taken before process2941Price runs, and it selects one of
                // the two fixed colour values stored in temp[4].
                int indicator = price >> 31;
                price = Functions.process2941Price(price);
                int volume = reader.readInt();
                if (tag == 1) {
                    reader.readInt();
                }
                temp[0] = time;
                temp[1] = price;
                temp[2] = volume;
                Functions.Log(TAG,String.format("time:%d,price:%d,vol:%d",time,price,volume));
                temp[3] = Drawer.getColor(price, stockVo.getCp());
                temp[4] = indicator == 0 ? -11753174 : -1099463;
                data.add(temp);
            }
            reader.close();
            if (!data.isEmpty()) {
                // Inserting at index 0 puts each older page ahead of the rows already held.
                historyData.addAll(0, data);
            }
            // The first page switches on history mode and empties pushData, which getLatestData
            // and addMinDealData then refill.
            if (isStart) {
                acceptHistoryData = true;
                stockVo.setStoreMinDealData(true);
                pushData.clear();
            }
            acceptDataFromStart = false;
            this.position = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
        lookFace = AppSettings2.getInstance().getLookFace();
        return true;
    }

    /**
     * Does nothing when the scheme is the one recorded at construction or at the last parse.
     * Otherwise it converts the stored price colour, temp[3], of every row in both lists.
     */
    public void changeColor(){
        ColorScheme colorScheme = AppSettings2.getInstance().getLookFace();
        if (colorScheme == lookFace) return;
        if (!historyData.isEmpty()){
            for (int[] temp : historyData) {
                temp[3] = PriceFormatter.convertColor(colorScheme,temp[3]);
            }
        }
        if (!pushData.isEmpty()){
            for (int[] temp : pushData) {
                temp[3] = PriceFormatter.convertColor(colorScheme,temp[3]);
            }
        }
    }

    /**
     * Complete when the last reply reached the start (position 0), when fewer than 20 live deals
     * exist but 3320 reports history, or when all deals were taken locally.
     */
    public boolean haveAllHistoryData(){
        return this.position == 0
                || !needRequestHistoryData() && stockVo.getStock3320Vo().getHistorySize() > 0
                || acceptDataFromStart;
    }

    public boolean haveHistoryData(){
        return (acceptHistoryData && historyData.size() > 0 )
                || (!needRequestHistoryData() && stockVo.getStock3320Vo().getHistorySize() > 0)
                || (acceptDataFromStart && stockVo.getStock3320Vo().getTotalSize() > 0);
    }

    /**
     * While no history has been accepted, the first call copies StockVo's deals into an empty
     * pushData. If there is still no history and both lists hold fewer than 20 deals, pushData is
     * replaced by StockVo's list. acceptDataFromStart is then set, marking the local deals as
     * complete from the start.
     */
    public List<int[]> getLatestData(){
        if (pushData.isEmpty() && !acceptHistoryData) {
            List<int[]> temp = stockVo.getMinDealData();
            pushData.addAll(temp);
        }
        if ((historyData == null || historyData.size()==0) && !acceptDataFromStart) {
            List<int[]> temp = stockVo.getMinDealData();
            if (temp != null && temp.size() < 20 && pushData.size() < 20) {
                pushData.clear();
                pushData.addAll(temp);
                acceptDataFromStart = true;
                stockVo.setStoreMinDealData(true);
            }
        }
        return pushData;
    }

    public List<int[]> getHistoryData(){
        return historyData;
    }

    void addMinDealData(int[] data){
        if (pushData != null){
            pushData.add(data);
        }
    }

    /**
     * 是否还可以继续请求历史数据
     */
    public boolean canRequestMoreData(){
        Functions.Log("Debug2941Data", "canRequestMoreData: " +
                "stockVo.getMinDealData().size()="+ stockVo.getMinDealData().size() +
                ",position:"+ position +
                ",historyData:" +((historyData==null)?"null":"size()=" + historyData.size()));
        // Requests are possible only while StockVo holds 20 or more deals, and only before any
        // reply, while no history is held, or while position is still above 0.
        return needRequestHistoryData() && (position==-1 || historyData.isEmpty() || position>0);
    }

    /**
     * 取可输出数据的总条数
     * @return 可输出的所有数据条数
     */
    public int getDataCount(){
        Stock3320Vo vo = stockVo.getStock3320Vo();
        if (vo.isDuringAggregateAuction()){
            //集合竞价阶段直接使用3320总数
            return vo.getTotalSize();
        } else if (historyData.isEmpty()){
            //还没有收到历史数据
            int size = getLatestData().size();
            // Example: 25 live deals and no history means history is still needed, so the count is
            // 25. With 10 deals, getLatestData has set acceptDataFromStart, so the count is 10
            // plus the 3320 total.
            if (needRequestHistoryData() && !acceptDataFromStart){
                return size;
            }
            return size + vo.getTotalSize();
        } else if ( position > 0 && acceptHistoryData) {
            return historyData.size() + getLatestData().size();
        } else {
            return vo.getTotalSize() + historyData.size() + getLatestData().size();
        }
    }

    /**
     * 取历史数据的条数
     * @return 历史数据条数
     */
    public int getHistoryDataCount(){
        Stock3320Vo vo = stockVo.getStock3320Vo();
        Functions.Log(TAG, "getHistoryDataCount: isDuringAggregateAuction:"+ vo.isDuringAggregateAuction() + ",3320  HistorySize" + vo.getHistorySize());
        if (vo.isDuringAggregateAuction()){
            //集合竞价阶段直接使用3320历史数
            return vo.getHistorySize();
        } else {
            Functions.Log(TAG, "getHistoryDataCount:  historyData size:"+historyData.size());
            if (historyData.isEmpty()) {
                //还没有收到历史数据
                getLatestData();
                Functions.Log(TAG, "getHistoryDataCount:  push size:" + pushData.size() + ",getMinDealData size:" + stockVo.getMinDealData().size());
                if (needRequestHistoryData() && !acceptDataFromStart) {
                    return 0;
                }
                return stockVo.getStock3320Vo().getTotalSize();
            }
            Functions.Log(TAG, "getHistoryDataCount:  position :"+position+",acceptHistoryData="+acceptHistoryData+",3320 total:"+stockVo.getStock3320Vo().getTotalSize());
            // Once paging with a positive position, only the received history counts; otherwise
            // the 3320 total is added to it.
            if (position > 0 && acceptHistoryData) {
                return historyData.size();
            } else {
                return stockVo.getStock3320Vo().getTotalSize() + historyData.size();
            }
        }
    }

    private boolean needRequestHistoryData(){
        return stockVo.getMinDealData().size() >= 20;
    }

    /**
     * Returns -1 when fewer than 20 deals make paging unnecessary, 0 before any history arrives,
     * and otherwise the cursor from the last reply.
     */
    public int getNextPosition(){
        if (!needRequestHistoryData()) return -1;
        if (historyData.isEmpty()){
            return 0;
        } else {
            return position;
        }
    }

}
