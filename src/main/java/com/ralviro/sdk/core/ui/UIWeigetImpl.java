/*
 * Turns JavaScript UI requests into native Android dialogs and pickers. It uses the IBoxCore given
 * at construction for each dialog's Context and for the JS bridge that carries picker results
 * back. Toast and loading use static show and hide calls on their dialog classes, while modal,
 * action sheet and picker build a new instance on each call. Modal and action sheet choices go to
 * the caller's listener. Every picker event becomes a bridge callback tied to the original request
 * and its jsPromptResult.
 */
package com.ralviro.sdk.core.ui;

import com.alibaba.fastjson.util.TypeUtils;
import com.ralviro.sdk.core.dialog.ActionSheetBottomDialog;
import com.ralviro.sdk.core.dialog.LodingDialog;
import com.ralviro.sdk.core.dialog.ShowModalDialog;
import com.ralviro.sdk.core.dialog.ToastDialog;
import com.ralviro.sdk.core.entity.ShowModalReq;
import com.ralviro.sdk.core.entity.ShowToastReq;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.weiget.ShowActionSheetReq;
import com.ralviro.sdk.core.entity.weiget.ShowLoadingReq;
import com.ralviro.sdk.core.entity.weiget.picker.BasePicker;
import com.ralviro.sdk.core.entity.weiget.picker.DataResp;
import com.ralviro.sdk.core.entity.weiget.picker.DateReq;
import com.ralviro.sdk.core.entity.weiget.picker.MultiSelectorReq;
import com.ralviro.sdk.core.entity.weiget.picker.MultiSelectorResp;
import com.ralviro.sdk.core.entity.weiget.picker.PickerCancelResp;
import com.ralviro.sdk.core.entity.weiget.picker.RegionReq;
import com.ralviro.sdk.core.entity.weiget.picker.RegionResp;
import com.ralviro.sdk.core.entity.weiget.picker.SelectorReq;
import com.ralviro.sdk.core.entity.weiget.picker.SelectorResp;
import com.ralviro.sdk.core.entity.weiget.picker.TimeReq;
import com.ralviro.sdk.core.entity.weiget.picker.TimeResp;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.ui.interf.IUIWeiget;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.util.List;

public class UIWeigetImpl implements IUIWeiget {

    /**
     * Supplies the Context for every dialog and the JS bridge callback used by showPicker; it is
     * set once in the constructor and not reassigned here.
     */
    private IBoxCore box;

    /**构造函数*/
    public UIWeigetImpl(IBoxCore box){
        this.box = box;
    }

    @Override
    public void showToast(ShowToastReq req) {
        // box is passed alongside the Context, so ToastDialog gets the core as well as the
        // request.
        ToastDialog.show(box.getContext(),req,box);
    }

    @Override
    public void hideToast() {
        // This static call takes no argument, so it acts on whatever toast ToastDialog itself
        // tracks, not on one tied to a particular showToast call.
        ToastDialog.hidee();
    }

    @Override
    public void showModal(ShowModalReq showModalReq, ShowModalDialog.ShowModalDialogListener listener) {
        // A new dialog is built on each call, and the user's choice reaches only the supplied
        // listener.
        new ShowModalDialog(box.getContext(),showModalReq,listener).show();
    }

    @Override
    public void showLoading(ShowLoadingReq req) {
        LodingDialog.show(box.getContext(),req);
    }

    @Override
    public void hideLoading() {
        LodingDialog.hidee();
    }

    @Override
    public void showActionSheet(ShowActionSheetReq req, ActionSheetBottomDialog.ItemClickListener listener) {
        new ActionSheetBottomDialog(box.getContext(),req,listener).show();
    }

    @Override
    public void showPicker(GlobalMethodReq baseReq, IYTWJsPromptResult jsPromptResult) throws Exception{
        // fastjson's TypeUtils converts the raw params into a BasePicker only to read its mode;
        // each case below parses the same params again into its own typed request. Exceptions from
        // this conversion or from getParams are not caught and leave through the throws clause.
        BasePicker basePicker = TypeUtils.castToJavaBean(baseReq.getParams(),BasePicker.class);
        // Switching on a String throws NullPointerException when getMode() returns null. A mode
        // that matches no case falls through without showing a picker or calling back to JS.
        switch (basePicker.getMode()){
            case "selector":    //普通选择器
                SelectorReq selectorReq = new SelectorReq();
                // The empty SelectorReq exists only to call getParams. Its result, cast to
                // SelectorReq, replaces it, so the parsed request is what the picker and listener
                // use.
                selectorReq = (SelectorReq) selectorReq.getParams(baseReq.getParams());
                // selectorReq is reassigned above, so it is not effectively final, and the
                // anonymous listener needs this final copy to capture it.
                final SelectorReq finalSelectorReq = selectorReq;
                final GlobalMethodReq finalBaseReq_Selector = baseReq;
                new ShowPicker(box.getContext()).showSelector(selectorReq, new ShowPicker.OnShowSelectorListener() {
                    @Override
                    public void onBindChange(int value) {
                        SelectorResp selectorResp = new SelectorResp();
                        selectorResp.setValue(value);
                        // Each change goes to JS as it happens, on the same request and
                        // jsPromptResult that confirm or cancel later use, so one picker call can
                        // produce several callbacks.
                        box.getJSBridgeCallBack().callback(finalBaseReq_Selector,selectorResp,jsPromptResult);
                    }

                    @Override
                    public void onSuccess() {
                        SelectorResp selectorResp = new SelectorResp();
                        // The confirmed value is read from the request object when the user
                        // confirms, not taken from the last onBindChange argument.
                        selectorResp.setValue(finalSelectorReq.getValue());
                        box.getJSBridgeCallBack().callback(finalBaseReq_Selector,selectorResp,jsPromptResult);
                    }

                    @Override
                    public void onCancel() {
                        // pickerCancelResp is passed on with the request and jsPromptResult, so
                        // JS can tell a cancel from a confirm.
                        PickerCancelResp pickerCancelResp = new PickerCancelResp();
                        box.getJSBridgeCallBack().callback(finalBaseReq_Selector,pickerCancelResp,jsPromptResult);
                    }
                });
                break;
            case "multiSelector":   //多类别选择器
                MultiSelectorReq multiSelectorReq = new MultiSelectorReq();
                // This is the same parse-and-replace step as the selector case, here yielding a
                // request whose value is a list of integers.
                multiSelectorReq = (MultiSelectorReq) multiSelectorReq.getParams(baseReq.getParams());
                final MultiSelectorReq finalMultiSelectorReq = multiSelectorReq;
                final GlobalMethodReq finalBaseReq_MultiSelector = baseReq;
                new ShowPicker(box.getContext()).showMultiSelector(multiSelectorReq, new ShowPicker.OnShowMultiSelectorListener() {
                    @Override
                    public void onBindChange(List<Integer> value) {
                        MultiSelectorResp multiSelectorResp = new MultiSelectorResp();
                        multiSelectorResp.setValue(value);
                        box.getJSBridgeCallBack().callback(finalBaseReq_MultiSelector,multiSelectorResp,jsPromptResult);
                    }

                    @Override
                    public void onSuccess() {
                        MultiSelectorResp multiSelectorResp = new MultiSelectorResp();
                        // As in the selector case, confirm reports the request's current list
                        // rather than the last list passed to onBindChange.
                        multiSelectorResp.setValue(finalMultiSelectorReq.getValue());
                        box.getJSBridgeCallBack().callback(finalBaseReq_MultiSelector,multiSelectorResp,jsPromptResult);
                    }

                    @Override
                    public void onCancel() {
                        PickerCancelResp pickerCancelResp = new PickerCancelResp();
                        box.getJSBridgeCallBack().callback(finalBaseReq_MultiSelector,pickerCancelResp,jsPromptResult);
                    }
                });
                break;
            case "time":        //时间选择器
                TimeReq timeReq = new TimeReq();
                // Unlike the selector cases, the listener never reads timeReq, so only baseReq
                // gets a final copy.
                timeReq = (TimeReq) timeReq.getParams(baseReq.getParams());
                final GlobalMethodReq finalBaseReq_Time = baseReq;
                new ShowPicker(box.getContext()).showTimer(timeReq, new ShowPicker.OnShowTimerListener() {
                    @Override
                    public void onBindChange(String value) {
                        TimeResp timeResp = new TimeResp();
                        timeResp.setValue(value);
                        box.getJSBridgeCallBack().callback(finalBaseReq_Time,timeResp,jsPromptResult);
                    }

                    @Override
                    public void onSuccess() {
                        // Confirm uses the two-argument callback with no response object, so JS
                        // receives the chosen time only through the onBindChange callbacks.
                        box.getJSBridgeCallBack().callback(finalBaseReq_Time,jsPromptResult);
                    }

                    @Override
                    public void onError(Exception e) {
                        // The Exception itself goes to the bridge instead of a response object.
                        box.getJSBridgeCallBack().callback(finalBaseReq_Time,e,jsPromptResult);
                    }

                    @Override
                    public void onCancel() {
                        PickerCancelResp pickerCancelResp = new PickerCancelResp();
                        box.getJSBridgeCallBack().callback(finalBaseReq_Time,pickerCancelResp,jsPromptResult);
                    }
                });
                break;
            case "date":        //日期选择器
                DateReq dateReq = new DateReq();
                dateReq = (DateReq) dateReq.getParams(baseReq.getParams());
                final GlobalMethodReq finalBaseReq_Date = baseReq;
                new ShowPicker(box.getContext()).showDate(dateReq, new ShowPicker.OnShowDateListener() {
                    @Override
                    public void onBindChange(String value) {
                        DataResp dataResp = new DataResp();
                        dataResp.setValue(value);
                        box.getJSBridgeCallBack().callback(finalBaseReq_Date,dataResp,jsPromptResult);
                    }

                    @Override
                    public void onSuccess() {
                        // As with time, confirm sends no value; only the onBindChange callbacks
                        // carry the date string.
                        box.getJSBridgeCallBack().callback(finalBaseReq_Date,jsPromptResult);
                    }

                    @Override
                    public void onError(Exception e) {
                        box.getJSBridgeCallBack().callback(finalBaseReq_Date,e,jsPromptResult);
                    }

                    @Override
                    public void onCancel() {
                        PickerCancelResp pickerCancelResp = new PickerCancelResp();
                        box.getJSBridgeCallBack().callback(finalBaseReq_Date,pickerCancelResp,jsPromptResult);
                    }
                });
                break;
            case "region":      //省份地区级联选择器
                RegionReq regionReq = new RegionReq();
                regionReq = (RegionReq) regionReq.getParams(baseReq.getParams());
                final GlobalMethodReq finalBaseReq_Region = baseReq;
                // showRegion is the only picker call that also receives box. Its listener has no
                // onSuccess, so region selections reach JS only through onBindChange, onError and
                // onCancel.
                new ShowPicker(box.getContext()).showRegion(box,regionReq, new ShowPicker.OnShowRegionListener() {
                    @Override
                    public void onBindChange(List<String> value) {
                        RegionResp regionResp = new RegionResp();
                        regionResp.setValue(value);
                        box.getJSBridgeCallBack().callback(finalBaseReq_Region,regionResp,jsPromptResult);
                    }

                    @Override
                    public void onError(Exception e) {
                        box.getJSBridgeCallBack().callback(finalBaseReq_Region,e,jsPromptResult);
                    }

                    @Override
                    public void onCancel() {
                        PickerCancelResp pickerCancelResp = new PickerCancelResp();
                        box.getJSBridgeCallBack().callback(finalBaseReq_Region,pickerCancelResp,jsPromptResult);
                    }
                });
                break;
        }
    }


}
