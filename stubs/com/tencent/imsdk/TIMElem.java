// Stands in for the Tencent IM SDK's message element: a message is a list of these.
package com.tencent.imsdk;

public abstract class TIMElem {

    public abstract TIMElemType getType();
}
