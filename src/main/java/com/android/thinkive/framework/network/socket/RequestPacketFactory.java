/*
 * Builds the outgoing packet for a request, choosing the packet class from the request's own
 * socket type, not the connection's. The grouping matches PacketHandlerFactory: A, BF and HK share
 * QuotationRequestPacket, and only T_TRADE and TK_SOCKET packets also get the ConnectManager. An
 * unknown type returns null.
 */
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.network.packet.COrderRequestPacket;
import com.android.thinkive.framework.network.packet.IPacket;
import com.android.thinkive.framework.network.packet.InfoRequestPacket;
import com.android.thinkive.framework.network.packet.QuotationRequestPacket;
import com.android.thinkive.framework.network.packet.TKSocketRequestPacket;
import com.android.thinkive.framework.network.packet.TTradeRequestPacket;
import com.android.thinkive.framework.network.packet.TradeRequestPacket;

/**
 * <p/>
 * Request请求创建工厂
 *
 */
public class RequestPacketFactory {

    public static IPacket createRequestPacket(ConnectManager connectManager, SocketRequestBean requestBean) {
        // The type comes from the request bean, so the connectManager argument matters only for
        // the last two branches.
        SocketType socketType = requestBean.getSocketType();
        if (socketType == SocketType.A || socketType == SocketType.BF || socketType == SocketType.HK) {
            return new QuotationRequestPacket(requestBean);
        } else if (socketType == SocketType.INFO) {
            return new InfoRequestPacket(requestBean);
        } else if (socketType == SocketType.TRADE) {
            return new TradeRequestPacket(requestBean);
        } else if (socketType == SocketType.C_ORDER) {
            return new COrderRequestPacket(requestBean);
        } else if (socketType == SocketType.T_TRADE) {
            return new TTradeRequestPacket(connectManager, requestBean);
        } else if (socketType == SocketType.TK_SOCKET) {
            return new TKSocketRequestPacket(connectManager, requestBean);
        }
        return null;
    }
}
