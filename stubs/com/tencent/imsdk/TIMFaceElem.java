// Stands in for the Tencent IM SDK's face (emoticon) element.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {

    private byte[] data = new byte[0];

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    public byte[] getData() {
        return data;
    }
}
