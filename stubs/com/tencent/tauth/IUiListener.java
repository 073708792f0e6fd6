// Stands in for the QQ open SDK's answer listener (QQ sign-in and share).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
