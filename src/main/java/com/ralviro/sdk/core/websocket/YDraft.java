/*
 * Extends the RFC 6455 draft so the client handshake announces the requested subprotocols.
 * postProcessHandshakeRequestAsClient lets the base class build the request and then adds
 * Sec-WebSocket-Protocol holding the list joined by commas. With a null or empty list, the
 * handshake is left as the base class builds it.
 */
package com.ralviro.sdk.core.websocket;

import java.util.List;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ClientHandshakeBuilder;

public class YDraft extends Draft_6455
{
    private List<String> protocols;

    public YDraft(List<String> protocols)
    {
        super();

        this.protocols = protocols;
    }

    private String getSecWebSocketProtocol()
    {
        if (protocols == null || protocols.size() == 0)
        {
            return null;
        }
        // For ["chat","v2"] the loop adds "chat," and then "v2", giving "chat,v2".
        String secWebSocketProtocol = "";
        for (int i = 0; i < protocols.size(); i++)
        {
            if (i < protocols.size() - 1)
            {
                secWebSocketProtocol = secWebSocketProtocol + protocols.get(i) + ",";
            }
            else
            {
                secWebSocketProtocol = secWebSocketProtocol + protocols.get(i);
            }
        }
        return secWebSocketProtocol;
    }

    @Override
    public ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder request)
    {
        String secWebSocketProtocol = getSecWebSocketProtocol();
        if (secWebSocketProtocol == null)
        {
            return super.postProcessHandshakeRequestAsClient(request);
        }
        ClientHandshakeBuilder chb = super.postProcessHandshakeRequestAsClient(request);
        chb.put("Sec-WebSocket-Protocol", secWebSocketProtocol);
        return chb;
    }
}
