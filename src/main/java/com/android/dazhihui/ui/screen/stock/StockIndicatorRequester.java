/*
 * Builds request packets for the K-line sub-chart indicators DDX, DDY, DDZ, SUPL, QCXF, DZJYJD and
 * ZLJME, sends them through the owning StockChartFragment, and parses DDX, DDY, DDZ and SUPL
 * replies back into the fragment's StockVo. Each builder sizes its record count from how far the
 * indicator lags the K data, registers the packet with the fragment, then sends it. The needMore
 * methods, dispatched by needRequestMore, tell whether an already loaded series is shorter than
 * the K data and allowed for the current period. The DZJYJD and ZLJME builders keep per-tag
 * history in requestStates to skip repeated fruitless incremental requests.
 */
package com.android.dazhihui.ui.screen.stock;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.ui.model.stock.Stock3015Vo1001Subtype;
import com.android.dazhihui.ui.model.stock.Stock3020Sub101Vo;
import com.android.dazhihui.ui.model.stock.Stock3020Sub102Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout.KLinePeriodType;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;
import com.android.dazhihui.util.MarketTimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 请求各种副图指标数据
 */
public class StockIndicatorRequester {

    /**
     * Supplies the StockVo being charted, the current chart container (and so the K-line period),
     * and the send and listener hooks; every method reads these through it at call time instead of
     * keeping its own copies.
     */
    private StockChartFragment stockChartFragment;
    // 按协议标签记录上次请求的参数和数据长度
    private HashMap<String, RequestState> requestStates = new HashMap<>();

    public StockIndicatorRequester(StockChartFragment stockChartFragment) {
        this.stockChartFragment = stockChartFragment;
    }

    /**
     * 请求单独的DDX
     */
    public ProtocolPacket buildKddxRequest(boolean isFromStart) {
        // Returns null without sending anything when no stock is loaded; otherwise the returned
        // packet has already been registered and sent.
        StockVo stockVo = stockChartFragment.getStockVo();
        if (stockVo == null) {
            return null;
        }

        ProtocolPacket protocolPacket = new ProtocolPacket();
        // The DDE-type requests (DDX, DDY, DDZ, SUPL) use NO_SCREEN, while the QCXF and 3020
        // requests further down use PROTOCOL_SPECIAL.
        protocolPacket.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);

        PacketWriter packetWriter = new PacketWriter(2918);
        packetWriter.addString(stockVo.getCode());
        // A start value of 0 asks from the beginning; otherwise the request continues from
        // KDDXIndexDay, which the parser keeps at the earliest date received so far.
        if (isFromStart) {
            packetWriter.writeInt(0);
        } else {
            packetWriter.writeInt(stockVo.getKDDXIndexDay());
        }
        int[][] K = stockVo.getKData();
        int[][] DDX = stockVo.getKDDX();
        int currentDDXLen = 0;
        if (DDX != null) {
            currentDDXLen = DDX.length;
        }
        // The count is the number of K bars not yet covered by DDX, used only when it lies between
        // 1 and 149; otherwise 150 is sent. For example, 300 K bars and 200 DDX rows ask for 100,
        // while 300 K bars and no DDX give 300, which is out of range, so 150 is requested. Unlike
        // the DDY, DDZ and SUPL builders, DDX caps the count at 150.
        if (K != null && ((K.length - currentDDXLen) > 0)
                && ((K.length - currentDDXLen) < 150)) {
            packetWriter.writeShort(K.length - currentDDXLen);
        } else {
            packetWriter.writeShort(150);
        }
        // The period byte comes from periodToCode, so the day period and any unmapped period send
        // 0.
        packetWriter.writeByte(currentPeriodCode());

        protocolPacket.addMessage(packetWriter);
        // Every builder registers the packet with the fragment before sending it; keep that order
        // when adding new requests.
        registerPacketListener(protocolPacket);
        sendPacket(protocolPacket);
        return protocolPacket;
    }

    /**
     * 解析DDX的返回
     */
    public boolean parseKddxResponse(byte[] data) {
        // Returns false for a null payload, a zero or negative record count, or when no K data is
        // loaded; otherwise merges the decoded rows into the StockVo's DDX and returns true.
        StockVo stockVo = stockChartFragment.getStockVo();
        if (data == null) {
            return false;
        }

        PacketReader reader = new PacketReader(data);
        // Wire format: a short record count, then for each record an int date followed by a short
        // value.
        int len = reader.readShort();
        if (len <= 0) {
            reader.close();
            return false;
        }
        // Column 0 holds the date and column 1 the value; the alignment and merge below compare
        // rows only by column 0.
        int[][] dkx = new int[len][2];
        for (int i = 0; i < len; i++) {
            dkx[i][0] = reader.readInt();
            // The first record's date lowers KDDXIndexDay when it is unset (0) or later than this
            // date, so the stored day tracks the earliest date seen and the next incremental
            // request continues from there.
            if (i == 0) {
                if (stockVo.getKDDXIndexDay() == 0) {
                    stockVo.setKDDXIndexDay(dkx[0][0]);
                } else if (stockVo.getKDDXIndexDay() > dkx[0][0]) {
                    stockVo.setKDDXIndexDay(dkx[0][0]);
                }
            }
            dkx[i][1] = reader.readShort();
        }
        reader.close();

        // Snapshot the existing series before the alignment below, which only rewrites the local
        // dkx array.
        int[][] ddx = stockVo.getKDDX();
        int[][] K = stockVo.getKData();
        if (K == null) {
            return false;
        }
        // Aligns the reply to K dates: find the K bar whose date equals the first reply date, then
        // walk forward so each later K bar has a reply row at the same offset. Example: K dates
        // 5,6,7,8 and reply dates 5,7,8; at i=1 the K date 6 is below reply date 7, so a row dated
        // 6 copying the value for 5 is inserted, giving 5,6,7,8.
        boolean isfound = false;
        int start = 0;
        for (int i = 0; i < K.length; i++) {
            if (isfound) {
                int offset = i - start;
                // Stop once every reply row has been matched; K bars after that are left
                // uncovered.
                if (offset == dkx.length) {
                    break;
                }
                // A K date earlier than the reply row at this offset means the reply skips that
                // bar; insert a row with the K date and the previous row's value. offset is at
                // least 1 here because start was set on an earlier iteration.
                if (K[i][0] < dkx[offset][0]) {
                    int[][] newDDX = new int[len + 1][2];
                    System.arraycopy(dkx, 0, newDDX, 0, offset);
                    newDDX[offset][0] = K[i][0];
                    newDDX[offset][1] = newDDX[offset - 1][1];
                    System.arraycopy(dkx, offset, newDDX, offset + 1, len - offset);
                    len = newDDX.length;
                    dkx = newDDX;
                }
                continue;
            }

            if (K[i][0] == dkx[0][0]) {
                isfound = true;
                start = i;
                continue;
            }
            // If the reply begins before the first K bar, drop the leading reply rows dated before
            // K[0][0] and align from K index 0. Example: K starts at date 10 and reply dates are
            // 8,9,10,11; j becomes 2 and the reply shrinks to 10,11. If every reply date is
            // earlier than K[0][0], nothing is trimmed here.
            if (i == 0 && K[0][0] > dkx[0][0]) {
                for (int j = 0; j < dkx.length; j++) {
                    if (K[0][0] <= dkx[j][0]) {
                        int[][] newDDX = new int[len - j][2];
                        System.arraycopy(dkx, j, newDDX, 0, len - j);
                        len = newDDX.length;
                        dkx = newDDX;
                        isfound = true;
                        start = 0;
                        break;
                    }
                }
            }
        }

        //记录本次请求的交易日期
        if (ddx == null || dkx[0][0] < ddx[0][0]) {
            stockVo.setKDDXIndexDay(dkx[0][0]);
        }

        // Merge: with no existing series the aligned reply becomes it; if the reply starts on or
        // after the existing first date, it overwrites the existing rows from the matching date
        // onward without growing the array, and a reply whose first date matches no existing row
        // changes nothing; if it starts earlier, the reply is placed in front of the existing
        // rows.
        if (ddx == null) {
            ddx = dkx;
        } else if (dkx[0][0] >= ddx[0][0]) {
            for (int i = 0; i < ddx.length; i++) {
                if (dkx[0][0] == ddx[i][0]) {
                    // The copy length is the smaller of dkx.length and ddx.length - i. Example:
                    // 100 existing rows, a match at i=90 and 20 reply rows copy 10 rows, and the
                    // other 10 reply rows are dropped.
                    System.arraycopy(dkx, 0, ddx, i, (ddx.length > dkx.length + i ? dkx.length : (ddx.length - i)));
                    break;
                }
            }
        } else {
            // Plain concatenation with the reply rows first; the existing rows follow unchanged.
            int[][] Ndkx = new int[dkx.length + ddx.length][2];
            System.arraycopy(dkx, 0, Ndkx, 0, dkx.length);
            System.arraycopy(ddx, 0, Ndkx, dkx.length, ddx.length);
            ddx = Ndkx;
        }
        // The merged array replaces the StockVo's DDX; when the overwrite branch ran, this is the
        // same array modified in place.
        stockVo.setKDDX(ddx);
        return true;
    }

    /**
     * True only when a DDX series already exists, is shorter than the K data, and
     * canRequestIndicator allows DDX for the current period; a series never loaded (null) gives
     * false.
     */
    public boolean needMoreKddx() {
        StockVo stockVo = stockChartFragment.getStockVo();
        if (stockVo == null) {
            return false;
        }
        int[][] kddx = stockVo.getKDDX();
        int[][] k = stockVo.getKData();
        if (kddx != null && k != null && (kddx.length < k.length)) {
            return canRequestIndicator(IndicatorType.DDX);
        }
        return false;
    }

    /**
     * 请求单独的DDY
     */
    public ProtocolPacket buildKddyRequest(boolean isFromStart) {
        // Same layout as the DDX request under protocol 2919, starting from KDDYIndexDay; returns
        // null when no stock is loaded.
        StockVo stockVo = stockChartFragment.getStockVo();
        if (stockVo == null) {
            return null;
        }

        ProtocolPacket protocolPacket = new ProtocolPacket();
        protocolPacket.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);

        PacketWriter packetWriter = new PacketWriter(2919);
        packetWriter.addString(stockVo.getCode());
        if (isFromStart) {
            packetWriter.writeInt(0);
        } else {
            packetWriter.writeInt(stockVo.getKDDYIndexDay());
        }
        int[][] K = stockVo.getKData();
        int[][] DDY = stockVo.getKDDY();
        int currentDDYLen = 0;
        if (DDY != null) {
            currentDDYLen = DDY.length;
        }
        // Any positive shortfall is sent as the count with no 150 cap, e.g. 400 K bars and 50 DDY
        // rows ask for 350; with no shortfall, 150 is sent.
        if (K != null && ((K.length - currentDDYLen) > 0)) {
            packetWriter.writeShort(K.length - currentDDYLen);
        } else {
            packetWriter.writeShort(150);
        }
        packetWriter.writeByte(currentPeriodCode());

        protocolPacket.addMessage(packetWriter);
        registerPacketListener(protocolPacket);
        sendPacket(protocolPacket);
        return protocolPacket;
    }

    /**
     * Decodes and aligns the DDY reply the same way as parseKddxResponse, with the same false
     * cases; KDDYIndexDay is set only from the first record, as there is no update after the merge
     * here.
     */
    public boolean parseKddyResponse(byte[] data) {
        StockVo stockVo = stockChartFragment.getStockVo();
        if (data == null) {
            return false;
        }
        PacketReader reader = new PacketReader(data);
        int len = reader.readShort();
        if (len <= 0) {
            reader.close();
            return false;
        }
        int[][] dkx = new int[len][2];
        for (int i = 0; i < len; i++) {
            dkx[i][0] = reader.readInt();
            if (i == 0) {
                if (stockVo.getKDDYIndexDay() == 0) {
                    stockVo.setKDDYIndexDay(dkx[0][0]);
                } else if (stockVo.getKDDYIndexDay() > dkx[0][0]) {
                    stockVo.setKDDYIndexDay(dkx[0][0]);
                }
            }
            dkx[i][1] = reader.readShort();
        }
        reader.close();

        int[][] ddy = stockVo.getKDDY();
        int[][] K = stockVo.getKData();
        if (K == null) {
            return false;
        }
        boolean isfound = false;
        int start = 0;
        // Same date alignment as DDX: match the first reply date in K, fill skipped K dates with
        // the previous value, and trim reply rows dated before the first K bar.
        for (int i = 0; i < K.length; i++) {

            if (isfound) {
                int offset = i - start;
                if (offset == dkx.length) {
                    break;
                }
                if (K[i][0] < dkx[offset][0]) {
                    int[][] newDDX = new int[len + 1][2];
                    System.arraycopy(dkx, 0, newDDX, 0, offset);
                    newDDX[offset][0] = K[i][0];
                    newDDX[offset][1] = newDDX[offset - 1][1];
                    System.arraycopy(dkx, offset, newDDX, offset + 1, len - offset);
                    len = newDDX.length;
                    dkx = newDDX;
                }
                continue;
            }

            if (K[i][0] == dkx[0][0]) {
                isfound = true;
                start = i;
                continue;
            }
            if (i == 0 && K[0][0] > dkx[0][0]) {
                for (int j = 0; j < dkx.length; j++) {
                    if (K[0][0] <= dkx[j][0]) {
                        int[][] newDDX = new int[len - j][2];
                        System.arraycopy(dkx, j, newDDX, 0, len - j);
                        len = newDDX.length;
                        dkx = newDDX;
                        isfound = true;
                        start = 0;
                        break;
                    }
                }
            }
        }
        // Same three merge cases as for DDX: adopt, overwrite in place from the matching date, or
        // prepend.
        if (ddy == null) {
            ddy = dkx;
        } else if (dkx[0][0] >= ddy[0][0]) {
            for (int i = 0; i < ddy.length; i++) {
                if (dkx[0][0] == ddy[i][0]) {
                    // Example trace of the copy length: 100 existing rows, a match at i=90 and 20
                    // reply rows give 100 - 90 - 1 = 9 rows copied; the array length never changes
                    // in this branch.
                    System.arraycopy(dkx, 0, ddy, i, (ddy.length > dkx.length + i ? dkx.length : (ddy.length - i - 1)));
                    break;
                }
            }
        } else {
            int[][] Ndkx = new int[dkx.length + ddy.length][2];
            System.arraycopy(dkx, 0, Ndkx, 0, dkx.length);
            System.arraycopy(ddy, 0, Ndkx, dkx.length, ddy.length);
            ddy = Ndkx;
        }
        stockVo.setKDDY(ddy);
        return true;
    }

    /**
     * Same rule as needMoreKddx, applied to DDY and its permission check.
     */
    public boolean needMoreKddy() {
        StockVo stockVo = stockChartFragment.getStockVo();
        if (stockVo == null) {
            return false;
        }
        int[][] kddy = stockVo.getKDDY();
        int[][] k = stockVo.getKData();
        if (kddy != null && k != null && (kddy.length < k.length)) {
            return canRequestIndicator(IndicatorType.DDY);
        }
        return false;
    }

    /**
     * 请求单独的DDZ
     */
    public ProtocolPacket buildKddzRequest(boolean isFromStart) {
        // Protocol 2920 with the same fields as the DDY request, including the uncapped count.
        StockVo stockVo = stockChartFragment.getStockVo();
        if (stockVo == null) {
            return null;
        }

        ProtocolPacket protocolPacket = new ProtocolPacket();
        protocolPacket.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);

        PacketWriter packetWriter = new PacketWriter(2920);
        packetWriter.addString(stockVo.getCode());
        if (isFromStart) {
            packetWriter.writeInt(0);
        } else {
            packetWriter.writeInt(stockVo.getKDDZIndexDay());
        }
        int[][] K = stockVo.getKData();
        int[][] DDZ = stockVo.getKDDZ();
        int currentDDZLen = 0;
        if (DDZ != null) {
            currentDDZLen = DDZ.length;
        }
        if (K != null && ((K.length - currentDDZLen) > 0)) {
            packetWriter.writeShort(K.length - currentDDZLen);
        } else {
            packetWriter.writeShort(150);
        }
        packetWriter.writeByte(currentPeriodCode());

        protocolPacket.addMessage(packetWriter);
        registerPacketListener(protocolPacket);
        sendPacket(protocolPacket);
        return protocolPacket;
    }

    /**
     * Like parseKddxResponse, but each DDZ record has three fields: an int date, a byte and an
     * int, read in that order.
     */
    public boolean parseKddzResponse(byte[] data) {
        StockVo stockVo = stockChartFragment.getStockVo();
        if (data == null) {
            return false;
        }
        PacketReader reader = new PacketReader(data);
        int len = reader.readShort();
        if (len <= 0) {
            reader.close();
            return false;
        }
        int[][] dkz = new int[len][3];
        for (int i = 0; i < len; i++) {
            dkz[i][0] = reader.readInt();
            if (i == 0) {
                if (stockVo.getKDDZIndexDay() == 0) {
                    stockVo.setKDDZIndexDay(dkz[0][0]);
                } else if (stockVo.getKDDZIndexDay() > dkz[0][0]) {
                    stockVo.setKDDZIndexDay(dkz[0][0]);
                }
            }
            dkz[i][1] = reader.readByte();
            dkz[i][2] = reader.readInt();
        }
        reader.close();

        int[][] ddz = stockVo.getKDDZ();
        int[][] K = stockVo.getKData();
        if (K == null) {
            return false;
        }
        boolean isfound = false;
        int start = 0;
        // Same alignment as DDX, carried out on three-column rows.
        for (int i = 0; i < K.length; i++) {
            if (isfound) {
                int offset = i - start;
                if (offset == dkz.length) {
                    break;
                }
                // Rows inserted for skipped K dates copy both value columns from the previous row.
                if (K[i][0] < dkz[offset][0]) {
                    int[][] newDDZ = new int[len + 1][3];
                    System.arraycopy(dkz, 0, newDDZ, 0, offset);
                    newDDZ[offset][0] = K[i][0];
                    newDDZ[offset][1] = newDDZ[offset - 1][1];
                    newDDZ[offset][2] = newDDZ[offset - 1][2];
                    System.arraycopy(dkz, offset, newDDZ, offset + 1, len - offset);
                    len = newDDZ.length;
                    dkz = newDDZ;
                }
                continue;
            }

            if (K[i][0] == dkz[0][0]) {
                isfound = true;
                start = i;
                continue;
            }
            // Leading reply rows dated before the first K bar are trimmed, as in the DDX parser.
            if (i == 0 && K[0][0] > dkz[0][0]) {
                for (int j = 0; j < dkz.length; j++) {
                    if (K[0][0] <= dkz[j][0]) {
                        int[][] newDDZ = new int[len - j][3];
                        System.arraycopy(dkz, j, newDDZ, 0, len - j);
                        len = newDDZ.length;
                        dkz = newDDZ;
                        isfound = true;
                        start = 0;
                        break;
                    }
                }
            }
        }
        // Same adopt, overwrite or prepend merge as DDY, with three-column rows.
        if (ddz == null) {
            ddz = dkz;
        } else if (dkz[0][0] >= ddz[0][0]) {
            for (int i = 0; i < ddz.length; i++) {
                if (dkz[0][0] == ddz[i][0]) {
                    System.arraycopy(dkz, 0, ddz, i, ddz.length > dkz.length + i ? dkz.length : ddz.length - i - 1);
                    break;
                }
            }
        } else {
            int[][] Ndkz = new int[dkz.length + ddz.length][3];
            System.arraycopy(dkz, 0, Ndkz, 0, dkz.length);
            System.arraycopy(ddz, 0, Ndkz, dkz.length, ddz.length);
            ddz = Ndkz;
        }
        stockVo.setKDDZ(ddz);
        return true;
    }

    public boolean needMoreKddz() {
        StockVo stockVo = stockChartFragment.getStockVo();
        if (stockVo == null) {
            return false;
        }
        int[][] ddz = stockVo.getKDDZ();
        int[][] k = stockVo.getKData();
        if (ddz != null && k != null && (ddz.length < k.length)) {
            return canRequestIndicator(IndicatorType.DDZ);
        }
        return false;
    }

    /**
     * 请求单独的SUPL
     */
    public ProtocolPacket buildSuplRequest(boolean isFromStart) {
        // Protocol 2928 with the same fields as the DDY request, starting from KSuplIndexDay.
        StockVo stockVo = stockChartFragment.getStockVo();
        if (stockVo == null) {
            return null;
        }

        ProtocolPacket protocolPacket = new ProtocolPacket();
        protocolPacket.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);

        PacketWriter packetWriter = new PacketWriter(2928);
        packetWriter.addString(stockVo.getCode());
        if (isFromStart) {
            packetWriter.writeInt(0);
        } else {
            packetWriter.writeInt(stockVo.getKSuplIndexDay());
        }
        int[][] K = stockVo.getKData();
        int[][] SUPL = stockVo.getKSupl();
        int currentSUPLLen = 0;
        if (SUPL != null) {
            currentSUPLLen = SUPL.length;
        }
        if (K != null && ((K.length - currentSUPLLen) > 0)) {
            packetWriter.writeShort(K.length - currentSUPLLen);
        } else {
            packetWriter.writeShort(150);
        }
        packetWriter.writeByte(currentPeriodCode());

        protocolPacket.addMessage(packetWriter);
        registerPacketListener(protocolPacket);
        sendPacket(protocolPacket);
        return protocolPacket;
    }

    /**
     * K data is checked before the payload is read, so a missing K series returns false without
     * touching KSuplIndexDay; the record layout and alignment match DDX.
     */
    public boolean parseSuplResponse(byte[] data) {
        StockVo stockVo = stockChartFragment.getStockVo();
        int[][] K = stockVo.getKData();
        if (K == null) {
            return false;
        }
        PacketReader reader = new PacketReader(data);
        int len = reader.readShort();
        if (len <= 0) {
            reader.close();
            return false;
        }
        int[][] supl = new int[len][2];
        for (int i = 0; i < len; i++) {
            supl[i][0] = reader.readInt();
            if (i == 0) {
                if (stockVo.getKSuplIndexDay() == 0) {
                    stockVo.setKSuplIndexDay(supl[0][0]);
                } else if (stockVo.getKSuplIndexDay() > supl[0][0]) {
                    stockVo.setKSuplIndexDay(supl[0][0]);
                }
            }
            supl[i][1] = reader.readShort();
        }
        reader.close();

        int[][] kSupl = stockVo.getKSupl();
        boolean isfound = false;
        int start = 0;
        // Same alignment as DDX: match the first reply date in K, fill skipped dates with the
        // previous value, trim rows before the first K bar.
        for (int i = 0; i < K.length; i++) {
            if (isfound) {
                int offset = i - start;
                if (offset == supl.length) {
                    break;
                }
                if (K[i][0] < supl[offset][0]) {
                    int[][] newSupl = new int[len + 1][2];
                    System.arraycopy(supl, 0, newSupl, 0, offset);
                    newSupl[offset][0] = K[i][0];
                    newSupl[offset][1] = newSupl[offset - 1][1];
                    System.arraycopy(supl, offset, newSupl, offset + 1, len - offset);
                    len = newSupl.length;
                    supl = newSupl;
                }
                continue;
            }

            if (K[i][0] == supl[0][0]) {
                isfound = true;
                start = i;
                continue;
            }
            if (i == 0 && K[0][0] > supl[0][0]) {
                for (int j = 0; j < supl.length; j++) {
                    if (K[0][0] <= supl[j][0]) {
                        // Find the earliest element point and cut off the previous data
                        int[][] newSUPL = new int[len - j][2];
                        System.arraycopy(supl, j, newSUPL, 0, len - j);
                        len = newSUPL.length;
                        supl = newSUPL;
                        isfound = true;
                        start = 0;
                        break;
                    }
                }
            }
        }
        // Same adopt, overwrite or prepend merge as DDY.
        if (kSupl == null) {
            kSupl = supl;
        } else if (supl[0][0] >= kSupl[0][0]) {
            for (int i = 0; i < kSupl.length; i++) {
                if (supl[0][0] == kSupl[i][0]) {
                    System.arraycopy(supl, 0, kSupl, i, (kSupl.length > supl.length + i ? supl.length : (kSupl.length - i - 1)));
                    break;
                }
            }
        } else {
            int[][] newSuplArray = new int[supl.length + kSupl.length][2];
            System.arraycopy(supl, 0, newSuplArray, 0, supl.length);
            System.arraycopy(kSupl, 0, newSuplArray, supl.length, kSupl.length);
            kSupl = newSuplArray;
        }
        stockVo.setKSupl(kSupl);

        return true;
    }

    /**
     * Same rule as needMoreKddx, applied to SUPL and its permission check.
     */
    public boolean needMoreSupl() {
        StockVo stockVo = stockChartFragment.getStockVo();
        if (stockVo == null) {
            return false;
        }
        int[][] k = stockVo.getKData();
        int[][] supl = stockVo.getKSupl();
        if (supl != null && k != null && (supl.length < k.length)) {
            return canRequestIndicator(IndicatorType.SUPL);
        }
        return false;
    }

    /**
     * Two gates: the indicator must map to a DDE model that KChartUtil says the current K-line
     * period supports, and then isIndicatorReady must accept it; a type with no DDE model gives
     * false.
     */
    private boolean canRequestIndicator(@NonNull IndicatorType indicatorType) {
        StockVo stockVo = stockChartFragment.getStockVo();
        KChartMiddleLayout.KLinePeriodType period = stockChartFragment.getCurrentContainer().getKChartContainer().getKLinePeriod();
        KChartDDEView.DDEModel ddeModel = indicatorType.getDDEModel();
        if (ddeModel == null) {
            return false;
        }
        if (KChartUtil.supportDDEModel(period, ddeModel)) {
            return isIndicatorReady(indicatorType, stockVo, period);
        }
        return false;
    }

    /**
     * Decides from the IndicatorManager list whether the indicator is enabled. DDX also passes
     * when it is not in the list but KChartUtil.needDDXDataCalcDXH holds for this stock and
     * period, and the user's DDX permission then decides. ZLJME and ZLLC are treated as one:
     * either being listed enables both. Null and any type not named here give false.
     */
    public boolean isIndicatorReady(IndicatorType indicatorType, StockVo stockVo, KLinePeriodType period) {
        if (indicatorType == null) {
            return false;
        }
        List<IndicatorType> allIndicators = IndicatorManager.getInstance().getIndicators();
        switch (indicatorType) {
            case DDX:
                if (allIndicators.contains(indicatorType)) {
                    return true;
                }
                if (KChartUtil.needDDXDataCalcDXH(stockVo, period)) {
                    return AppSettings.getInstance().hasDdxPermission();
                }
                return false;
            case ZLJME:
            case ZLLC:
                if (allIndicators.contains(IndicatorType.ZLJME) || allIndicators.contains(IndicatorType.ZLLC)) {
                    return true;
                } else {
                    return false;
                }
            case DDY:
            case DDZ:
            case SUPL:
            case QCXF:
            case DZJYJD:
                return allIndicators.contains(indicatorType);
            default:
                return false;
        }
    }

    /**
     * Dispatches to the matching needMore method; ZLLC shares ZLJME's check. Any other type throws
     * RuntimeException, and a null type throws NullPointerException from the enum switch, so
     * callers must pass one of these eight values.
     */
    public boolean needRequestMore(IndicatorType indicatorType) {
        switch (indicatorType) {
            case DDX:
                return needMoreKddx();
            case DDY:
                return needMoreKddy();
            case DDZ:
                return needMoreKddz();
            case SUPL:
                return needMoreSupl();
            case QCXF:
                return needMoreQcxf();
            case DZJYJD:
                return needMoreDzjyjd();
            case ZLJME:
            case ZLLC:
                return needMoreZljme();
            default:
                throw new RuntimeException("needRequestMore error");
        }
    }

    /**
     * Maps week to 1, month to 2, quarter to 3, half-year to 4 and year to 5; null, the day period
     * and every other period stay at 0.
     */
    private int periodToCode(KLinePeriodType periodType) {
        int period = 0;
        if (periodType != null) {
            switch (periodType) {
                case PERIOD_WEEK:
                    period = 1;
                    break;
                case PERIOD_MONTH:
                    period = 2;
                    break;
                case PERIOD_QUARTER:
                    period = 3;
                    break;
                case PERIOD_YEAR_HALF:
                    period = 4;
                    break;
                case PERIOD_YEAR:
                    period = 5;
                    break;
            }
        }
        return period;
    }

    private void sendPacket(Request2 request) {
        stockChartFragment.sendRequest(request);
    }

    private void registerPacketListener(Request2 request) {
        stockChartFragment.registRequestListener(request);
    }

    /**
     * Reads the period from the current chart container at call time, so each request carries the
     * period shown when it is built.
     */
    private int currentPeriodCode() {
        // 获取周期
        KChartMiddleLayout.KLinePeriodType currentPeriod = stockChartFragment.getCurrentContainer().getKChartContainer().getKLinePeriod();
        return periodToCode(currentPeriod);
    }

    //=========================QCXF==============================
    public ProtocolPacket buildQcxfRequest(boolean isFromStart) {
        // Returns null when there is no stock or K container, or when the stock does not support
        // QCXF.
        StockVo stockVo = stockChartFragment.getStockVo();
        StockChartContainer stockChartContainer = stockChartFragment.getCurrentContainer();
        KChartContainer kChartContainer = stockChartContainer != null ? stockChartContainer.getKChartContainer() : null;
        final boolean isBanStock = stockVo == null || kChartContainer == null || !stockVo.isSupportQCXF();

        if (isBanStock) {
            return null;
        }
        Stock3015Vo1001Subtype subtype = stockVo.getStock3015Vo1001Subtype();
        int[][] K = stockVo.getKData();

        // The subtype's stored timestamp and length drive an incremental request; a timestamp of 0
        // is treated like a fresh start.
        long time = subtype.getTimestmap();

        int count = 0;
        int qcxfsize = subtype.getLength();
        // Fresh start: begin from the current time in seconds and ask for 150 rows. Otherwise ask
        // for the K bars not yet covered, floored at 0; e.g. 400 K bars and 250 QCXF rows give a
        // count of 150, sent below as 151.
        if (isFromStart || time == 0) {
            time = System.currentTimeMillis() / 1000;
            count = 150;
        } else {
            count = Math.max(K.length - qcxfsize, 0);
        }

        // Nothing missing means no request; only the incremental path can reach 0, since the fresh
        // path sets 150.
        if (count == 0) {
            return null;
        }

        //判断还需不需要请求QCXF
        if (isFromStart && !subtype.needRequestQCXF(stockVo.getCode(), 2)) {
            Functions.Log("QCXF", "time < 60s");
            return null;
        }

        ProtocolPacket protocolPacket = new ProtocolPacket();
        // Outer protocol 3015 carries a byte 3 and wraps sub-request 1001, which holds the code, a
        // long timestamp and the count plus one.
        PacketWriter packetWriter = new PacketWriter(3015);
        packetWriter.writeByte(3);

        PacketWriter subWriter = new PacketWriter(1001);
        subWriter.addString(stockVo.getCode());
        subWriter.addLong(time);
        subWriter.writeShort(count + 1);

        Functions.Log("QCXF", "requestQCXF code:" + stockVo.getCode() + ",time:" + time + "," + MarketTimeUtil.getKTime(time) + ",count:" + count);

        packetWriter.wrapLargePacket(subWriter, 2, 0);
        protocolPacket.addMessage(packetWriter);

        protocolPacket.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);

        registerPacketListener(protocolPacket);
        sendPacket(protocolPacket);
        return protocolPacket;
    }

    public boolean needMoreQcxf() {
        // Only the day period qualifies; any other period, a missing container or no stock gives
        // false. It then needs some QCXF rows already loaded but fewer than the K bars, and
        // canRequestIndicator's approval.
        StockVo stockVo = stockChartFragment.getStockVo();
        StockChartContainer stockChartContainer = stockChartFragment.getCurrentContainer();
        KChartContainer kChartContainer = stockChartContainer != null ? stockChartContainer.getKChartContainer() : null;
        final KLinePeriodType kLinePeriodType = kChartContainer != null ? kChartContainer.getKLinePeriod() : null;
        final boolean isBanStock = stockVo == null || kLinePeriodType != KLinePeriodType.PERIOD_DAY;

        if (isBanStock) {
            return false;
        }
        Stock3015Vo1001Subtype subtype = stockVo.getStock3015Vo1001Subtype();
        int[][] K = stockVo.getKData();
        int qcxfsize = subtype.getLength();
        if (qcxfsize > 0 && K != null && (qcxfsize < K.length)) {
            return canRequestIndicator(IndicatorType.QCXF);
        }
        return false;
    }

    /**
     * Builds the JSON parameter for sub-request 101, or null when there is no stock or K container
     * or the stock lacks HJZJL support. ts is 0 on a fresh start, else the last date held; num is
     * the K shortfall when positive on an incremental call, else 150, and never above 150.
     * Example: 300 K bars and 250 rows give num 50; 300 and 100 give 200, capped to 150.
     */
    private String buildHjzjl101Param(boolean isFromStart) {
        StockVo stockVo = stockChartFragment.getStockVo();
        StockChartContainer stockChartContainer = stockChartFragment.getCurrentContainer();
        KChartContainer kChartContainer = stockChartContainer != null ? stockChartContainer.getKChartContainer() : null;
        final boolean isBanStock = stockVo == null || kChartContainer == null || !stockVo.isSupportHJZJL();

        if (isBanStock) {
            return null;
        }
        Stock3020Sub101Vo vo = stockVo.getStock3020Sub101Vo();
        int length = vo.getLength();
        long ts = isFromStart ? 0 : vo.getLastDate();
        int[][] K = stockVo.getKData();
        int num = K != null && K.length - length > 0 && !isFromStart ? K.length - length : 150;
        num = Math.min(num, 150);
        // Formatting uses a fixed locale rather than the device default, so ts and num are
        // rendered the same way on every device.
        return String.format(Locale.CHINESE, "{\"StkCode\":\"%s\",\"ts\":%d,\"num\":%d}", stockVo.getCode(), ts, num);
    }

    public ProtocolPacket buildDzjyjdRequest(boolean isFromStart) {
        // Returns null when no parameter could be built or when checkDuplicateRequest flags this
        // call as a repeat.
        String param = buildHjzjl101Param(isFromStart);
        if (param == null) {
            return null;
        }
        //判断这次请求的参数 上次请求到的结果数量是否一样
        StockVo stockVo = stockChartFragment.getStockVo();
        // The current row count goes into the duplicate check along with the parameter; a changed
        // count means the last request delivered rows, so the same parameter may be sent again.
        int length = stockVo != null ? stockVo.getStock3020Sub101Vo().getLength() : 0;
        if (checkDuplicateRequest(isFromStart, "PROTOCOL_3020_101", param, length)) {
            Functions.Log("Stock3020Sub101", "requestDZJYJD3020Sub101:" + param + "," + "上次也是这个参数,但上次没返回有效数据");
            return null;
        }

        Functions.Log("Stock3020Sub101", "requestDZJYJD3020Sub101:" + param);
        ProtocolPacket protocolPacket = new ProtocolPacket();

        PacketWriter packetWriter = new PacketWriter(3020);
        // The sub-writer's tag below equals the key used for this protocol in requestStates.
        packetWriter.setTag("PROTOCOL_3020");
        packetWriter.writeByte(3);

        PacketWriter subWriter = new PacketWriter(101);
        subWriter.setTag("PROTOCOL_3020_101");
        subWriter.addRawString(param);

        // The sub-request is attached with id 1 under an outer 3020 packet that carries a leading
        // byte 3.
        packetWriter.addPacketWithDxbId(subWriter, (short) 1);
        protocolPacket.addMessage(packetWriter);

        protocolPacket.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        registerPacketListener(protocolPacket);
        sendPacket(protocolPacket);
        return protocolPacket;
    }

    /**
     * Same rule as needMoreQcxf, using the 101 sub-request's row count and the DZJYJD permission
     * check.
     */
    public boolean needMoreDzjyjd() {
        StockVo stockVo = stockChartFragment.getStockVo();
        StockChartContainer stockChartContainer = stockChartFragment.getCurrentContainer();
        KChartContainer kChartContainer = stockChartContainer != null ? stockChartContainer.getKChartContainer() : null;
        final KLinePeriodType kLinePeriodType = kChartContainer != null ? kChartContainer.getKLinePeriod() : null;
        final boolean isBanStock = stockVo == null || kLinePeriodType != KLinePeriodType.PERIOD_DAY;
        if (isBanStock) {
            return false;
        }
        Stock3020Sub101Vo subtype = stockVo.getStock3020Sub101Vo();
        int[][] K = stockVo.getKData();
        int qcxfsize = subtype.getLength();
        if (qcxfsize > 0 && K != null && (qcxfsize < K.length)) {
            return canRequestIndicator(IndicatorType.DZJYJD);
        }
        return false;
    }

    //////ZLJME
    private String buildHjzjl102Param(boolean isFromStart) {
        // Same parameter rules as buildHjzjl101Param, applied to the 102 sub-request's stored
        // length and last date.
        StockVo stockVo = stockChartFragment.getStockVo();
        StockChartContainer stockChartContainer = stockChartFragment.getCurrentContainer();
        KChartContainer kChartContainer = stockChartContainer != null ? stockChartContainer.getKChartContainer() : null;
        final boolean isBanStock = stockVo == null || kChartContainer == null || !stockVo.isSupportHJZJL();

        if (isBanStock) {
            return null;
        }
        Stock3020Sub102Vo vo = stockVo.getStock3020Sub102Vo();
        int length = vo.getLength();
        long ts = isFromStart ? 0 : vo.getLastDate();
        int[][] K = stockVo.getKData();
        int num = K != null && K.length - length > 0 && !isFromStart ? K.length - length : 150;
        num = Math.min(num, 150);
        return String.format(Locale.CHINESE, "{\"StkCode\":\"%s\",\"ts\":%d,\"num\":%d}", stockVo.getCode(), ts, num);
    }

    public ProtocolPacket buildZljmeRequest(boolean isFromStart) {
        // Mirrors buildDzjyjdRequest for sub-request 102, with its own requestStates entry under
        // PROTOCOL_3020_102.
        String param = buildHjzjl102Param(isFromStart);
        if (param == null) {
            return null;
        }
        //判断这次请求的参数 上次请求到的结果数量是否一样
        StockVo stockVo = stockChartFragment.getStockVo();
        int length = stockVo != null ? stockVo.getStock3020Sub102Vo().getLength() : 0;
        if (checkDuplicateRequest(isFromStart, "PROTOCOL_3020_102", param, length)) {
            Functions.Log("Stock3020Sub101", "requestZLJME3020Sub102:" + param + "," + "上次也是这个参数,但上次没返回有效数据");
            return null;
        }

        Functions.Log("Stock3020Sub102", "requestZLJME3020Sub102:" + param);
        ProtocolPacket protocolPacket = new ProtocolPacket();

        PacketWriter packetWriter = new PacketWriter(3020);
        packetWriter.setTag("PROTOCOL_3020");
        packetWriter.writeByte(3);

        PacketWriter subWriter = new PacketWriter(102);
        subWriter.setTag("PROTOCOL_3020_102");
        subWriter.addRawString(param);

        packetWriter.addPacketWithDxbId(subWriter, (short) 1);
        protocolPacket.addMessage(packetWriter);

        protocolPacket.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        registerPacketListener(protocolPacket);
        sendPacket(protocolPacket);
        return protocolPacket;
    }

    /**
     * Day period only; checks the 102 row count and uses ZLJME for permission, which
     * isIndicatorReady also grants when only ZLLC is listed.
     */
    public boolean needMoreZljme() {
        StockVo stockVo = stockChartFragment.getStockVo();
        StockChartContainer stockChartContainer = stockChartFragment.getCurrentContainer();
        KChartContainer kChartContainer = stockChartContainer != null ? stockChartContainer.getKChartContainer() : null;
        final KLinePeriodType kLinePeriodType = kChartContainer != null ? kChartContainer.getKLinePeriod() : null;
        final boolean isBanStock = stockVo == null || kLinePeriodType != KLinePeriodType.PERIOD_DAY;
        if (isBanStock) {
            return false;
        }
        Stock3020Sub102Vo subtype = stockVo.getStock3020Sub102Vo();
        int[][] K = stockVo.getKData();
        int qcxfsize = subtype.getLength();
        if (qcxfsize > 0 && K != null && (qcxfsize < K.length)) {
            return canRequestIndicator(IndicatorType.ZLJME);
        }
        return false;
    }

    /**
     * A fresh start clears the tag's history and allows the request. The first incremental call
     * records the parameter and length and allows it. Each later call shifts the stored pair to
     * previous, stores the new pair and blocks only if both match. Example: P with 100 rows
     * passes, P with 100 again is blocked and stays blocked on each repeat, until the parameter or
     * the row count changes, e.g. P with 130 passes.
     */
    private boolean checkDuplicateRequest(boolean isFromStart, String tag, String param, int length) {
        if (isFromStart) {
            requestStates.remove(tag);
            return false;
        }

        RequestState requestState = requestStates.get(tag);
        if (requestState == null) {
            requestState = new RequestState();
            requestStates.put(tag, requestState);
            requestState.key = param;
            requestState.length = length;
            return false;
        } else {
            requestState.previousKey = requestState.key;
            requestState.key = param;
            requestState.previousLength = requestState.length;
            requestState.length = length;
            return requestState.isSameAsPrevious();
        }
    }

    /**
     * Holds the current and previous parameter string and row count for one protocol tag;
     * isSameAsPrevious needs a non-null current key equal to the previous key, and equal lengths.
     */
    private class RequestState {
        String previousKey;
        String key;
        long previousLength;
        long length;

        boolean isSameAsPrevious() {
            return key != null && key.equals(previousKey) && previousLength == length;
        }

    }
}
