/*
 * Decodes one after-hours snapshot for the owning StockVo and exposes it as numbers and display
 * strings. decode(PacketReader) resets the price and volume fields, reads total and a state byte,
 * and reads the trade block only when the state is 'T' or 'E'. After a successful read,
 * decode(byte[]) tells the StockVo to recompute its points. In state 'T' it also rebuilds the
 * StockVo's ten-row keChuangPanHouFiveRange from the best sell or buy level. Zero-valued count and
 * cancel fields show as "--".
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;

import java.util.Random;
import com.android.dazhihui.util.Drawer;

/**
 * 科创板，盘后数据
 */
public class Stock3302Vo {

    protected String tag = "KeChuang";
    public static boolean generate = false;// 控制是否产生测试数据
    public static char testState = 0;// 控制盘后状态T:盘后交易, E:盘后结束, 其它:盘后未开始
    /**
     * The owning quote: decode and the amount getters dereference it, and Stock3301Vo reaches
     * getTotal through it.
     */
    protected StockVo stockVo;

    private short total;
    private char state; // T：盘后交易，E：盘后结束，其它：盘后未开始
    private long price;
    private long volume;
    private long amount;
    private long buyPrice;
    private long buyVolume;
    private long sellPrice;
    private long sellVolume;
    private long chengJiao;             //成交笔数
    private long buyCancelVolume;       //已撤买数量
    protected long buyCancelAmount;     //已撤买金额
    private long sellCancelVolume;      //已撤卖数量
    protected long sellCancelAmount;    //已撤卖金额

    /**
     * generateTestData runs here while total is still 0, so with both test flags on, a new
     * instance starts filled with test values.
     */
    Stock3302Vo(StockVo stockVo) {
        this.stockVo = stockVo;
        generateTestData();
    }

    public long getVolume() {
        return volume;
    }

    public long getAmount() {
        return amount;
    }

    public boolean decode(byte[] body) {
        PacketReader in = new PacketReader(body);
        boolean ret = false;
        try {
            // ret becomes true as soon as reading succeeds; the two StockVo updates after it
            // cannot change the return value, even if they throw.
            decode(in);
            ret = true;
            stockVo.setKeChuangPoint();
            setAfterHoursTrading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        in.close();
        return ret;
    }

    public void decode(PacketReader in) {
        clear();
        total = (short)in.readShort();
        state = (char)in.readByte();
        Functions.Log(tag, "3302 total:"+total+",state:"+state);
        // Other states carry no trade block, so the price and volume fields stay at the zeros set
        // by clear.
        if(state == 'T' || state == 'E'){
            price = Drawer.parseLong(in.readInt());
            volume = in.readLong();
            amount = in.readLong();
            buyPrice = Drawer.parseLong(in.readInt());
            buyVolume = Drawer.parseLong(in.readInt());
            sellPrice = Drawer.parseLong(in.readInt());
            sellVolume = Drawer.parseLong(in.readInt());
            chengJiao = in.readLong();
            buyCancelVolume = Drawer.parseLong(in.readInt());
            buyCancelAmount = in.readLong();
            sellCancelVolume = Drawer.parseLong(in.readInt());
            sellCancelAmount = in.readLong();
        }
        // The override is applied after reading, so the packet's real state still decides whether
        // the trade block was read.
        if(testState != 0 && AppSettings2.getScreenInfo().isTestMode()){
            state = testState;
        }
        generateTestData();
    }

    void clear(){
        price = 0;
        volume = 0;
        amount = 0;
        buyPrice = 0;
        buyVolume = 0;
        sellPrice = 0;
        sellVolume = 0;
    }

    int getTotal(){
        // Clamped at 0 because Stock3301Vo passes total + 10 as a Random.nextInt bound, and that
        // bound must be positive.
        return total < 0 ? 0 : total;
    }

    /**
     * @return 是否盘后交易阶段
     */
    public boolean isAfterHoursTrading(){
        return state == 'T';
    }

    /**
     * @return 是否需要盘后数据
     */
    public boolean needAfterHoursTradingData(){
        return state == 'T' || state == 'E';
    }

    /**
     * 处理盘后交易数据
     */
    private void setAfterHoursTrading(){
        if(!isAfterHoursTrading()) return;
        // Reuses the StockVo's array when one exists, otherwise allocates ten rows of three ints:
        // price, volume and percent.
        int[][] five = stockVo.keChuangPanHouFiveRange;
        if (five == null) {
            five = new int[10][3];
        }
        int cp = stockVo.getCp();
        // Each pass clears row i and its mirror row 9 - i, so five passes cover all ten rows.
        for(int i=0; i<5; i++){
            five[i][0] = 0;
            five[i][1] = 0;
            int j = 9-i;
            five[j][0] = 0;
            five[j][1] = 0;
        }
        // 十档中索引4为卖一，索引5为买一
        if(sellVolume != 0){
            // Only one side is filled: this sell level when sellVolume is non-zero, otherwise the
            // buy level in row 5, never both.
            five[4][0] = (int)sellPrice;
            five[4][1] = (int)sellVolume;
        } else if(buyVolume != 0){
            five[5][0] = (int)buyPrice;
            five[5][1] = (int)buyVolume;
        }
        // Percent is computed against the StockVo's cp for all ten rows, including the zeroed
        // ones.
        for (int i=0; i<10; i++){
            five[i][2] = PriceFormatter.computePercent(five[i][0], cp);
        }
        stockVo.keChuangPanHouFiveRange = five;
    }

    /**
     * @return 获取买入量
     */
    public long getBuyVolume(){
        return buyVolume;
    }

    /**
     * @return 获取卖出量
     */
    public long getSellVolume(){
        return sellVolume;
    }

    /**
     * 生成测试数据
     */
    private void generateTestData() {
        if (!generate || !AppSettings2.getScreenInfo().isTestMode()) return;
        // Fills only when no count was decoded, so test values do not overwrite a decoded
        // snapshot.
        if (total == 0) {
            Random r = new Random(System.currentTimeMillis());
            total = 25;
            state = 'T';

            price = (long)(r.nextFloat() * stockVo.getZxj());
            volume = r.nextInt(1000000);
            amount = r.nextInt(1000000);
            buyPrice = (long)(r.nextFloat() * stockVo.getZxj());
            buyVolume = r.nextInt(1000000);
            sellPrice = (long)(r.nextFloat() * stockVo.getZxj());
            sellVolume = r.nextInt(1000000);
        }
    }

    public String getState(){
        switch (state) {
            case 'T':
                return "盘后交易";
            case 'E':
                return "盘后结束";
            default:
                return "盘后未开始";
        }
    }

    public String getChengJiao(){
        return chengJiao == 0 ? "--" : String.valueOf(chengJiao);
    }

    public String getBuyCancelVolume(){
        return buyCancelVolume == 0 ? "--" : String.valueOf(buyCancelVolume);
    }

    public String getBuyCancelAmount(){
        // Scales the stored amount by StockVo.getUnit before KCVolManager formats it;
        // getSellCancelAmount does the same.
        return buyCancelAmount == 0 ? "--" : KCVolManager.formatVolume(String.valueOf(buyCancelAmount * StockVo.getUnit(stockVo)), true);
    }

    public String getSellCancelVolume(){
        return sellCancelVolume == 0 ? "--" : String.valueOf(sellCancelVolume);
    }

    public String getSellCancelAmount(){
        return sellCancelAmount == 0 ? "--" : KCVolManager.formatVolume(String.valueOf(sellCancelAmount * StockVo.getUnit(stockVo)), true);
    }

    public int getPrice() {
        return (int)price;
    }

}
