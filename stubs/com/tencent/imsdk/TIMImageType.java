// Stands in for the Tencent IM SDK's image sizes of an image message.
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb
}
