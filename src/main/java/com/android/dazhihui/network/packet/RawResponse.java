/*
 * Response holding a received byte array, plus a public field for its arrival time.
 */
package com.android.dazhihui.network.packet;

public class RawResponse implements Response2 {

    private byte[] data;
    public long receivedAt;

    public RawResponse() {
    }

    public RawResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

}
