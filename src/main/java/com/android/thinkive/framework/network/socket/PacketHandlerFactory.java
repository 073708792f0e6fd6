/*
 * Maps a socket type to the parser for that connection's responses. Quotation types A, BF and HK
 * share one QuotationPacketHandler. Each other listed type gets its own handler, and only the
 * T_TRADE and TK_SOCKET handlers receive the ConnectManager. A type not listed here yields null.
 */
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.network.packet.handler.COrderPacketHandler;
import com.android.thinkive.framework.network.packet.handler.InfoPacketHandler;
import com.android.thinkive.framework.network.packet.handler.QuotationPacketHandler;
import com.android.thinkive.framework.network.packet.handler.ResponsePacketHandler;
import com.android.thinkive.framework.network.packet.handler.TKSocketPacketHandler;
import com.android.thinkive.framework.network.packet.handler.TTradePacketHandler;
import com.android.thinkive.framework.network.packet.handler.TradePacketHandler;

/**
 * <p/>
 * 返回值解析类创建工厂
 *
 */
public class PacketHandlerFactory {

    /**
     * A null socketType matches no branch, so callers receive null and must check for it.
     */
    public static ResponsePacketHandler createPacketHandler(ConnectManager connectManager, SocketType socketType) {
        if (socketType == SocketType.A || socketType == SocketType.BF || socketType == SocketType.HK) {
            return new QuotationPacketHandler();
        } else if (socketType == SocketType.INFO) {
            return new InfoPacketHandler();
        } else if (socketType == SocketType.TRADE) {
            return new TradePacketHandler();
        } else if (socketType == SocketType.C_ORDER) {
            return new COrderPacketHandler();
        } else if (socketType == SocketType.T_TRADE) {
            return new TTradePacketHandler(connectManager);
        } else if (socketType == SocketType.TK_SOCKET) {
            return new TKSocketPacketHandler(connectManager);
        }
        return null;
    }

}
