/*
 * Declares the request operations a holder offers on Request2 objects: registering listeners,
 * removing, sending, marking for automatic requests and setting the automatic request period.
 */
package com.android.dazhihui.ui.model;

import com.android.dazhihui.network.packet.Request2;

public interface IRequestAdapterListener {

    void registRequestListener(Request2 request);

    void removeRequest(Request2 request);

    void sendRequest(Request2 request);

    void setAutoRequest(Request2 request);

    void setAutoRequestPeriod(long infoLastCheckTime);

}
