/*
 * Declares the native widgets that JS can reach: toasts, loading indicators, modals, action sheets
 * and pickers. Modal and action sheet deliver the user's choice to a dialog listener. showPicker
 * instead takes the raw request and jsPromptResult and may throw Exception.
 */
package com.ralviro.sdk.core.ui.interf;

import com.ralviro.sdk.core.dialog.ActionSheetBottomDialog;
import com.ralviro.sdk.core.dialog.ShowModalDialog;
import com.ralviro.sdk.core.entity.ShowModalReq;
import com.ralviro.sdk.core.entity.ShowToastReq;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.weiget.ShowActionSheetReq;
import com.ralviro.sdk.core.entity.weiget.ShowLoadingReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IUIWeiget {
    void showToast(ShowToastReq showToastReq);
    void hideToast();
    void showModal(ShowModalReq showModalReq, ShowModalDialog.ShowModalDialogListener listener);
    void showLoading(ShowLoadingReq showLoadingReq);
    void hideLoading();
    void showActionSheet(ShowActionSheetReq showActionSheetReq, ActionSheetBottomDialog.ItemClickListener listener);
    void showPicker(GlobalMethodReq baseReq, IYTWJsPromptResult jsPromptResult) throws Exception;


}
