/*
 * Offers a toast entry point whose showToast ignores its request and does nothing.
 */
package com.ralviro.sdk.core.ui;

import com.ralviro.sdk.core.entity.ShowToastReq;

public class CustomToast {

    public void showToast(ShowToastReq showToastReq){
    }

}
