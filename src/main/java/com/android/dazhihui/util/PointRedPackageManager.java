/*
 * Sends four kinds of point red-packet requests as JSON POSTs through NetworkManager: handing out
 * points, grabbing a packet, querying a packet's status and paging through the user's packet
 * records. Each request method stores its callback and its new HttpRequest2 in fields and
 * registers this object as the listener. handleResponse later tells the replies apart by comparing
 * the incoming request with those fields by reference. Replies are read from the response's raw
 * bytes and turned into callback calls, while timeouts, network errors and replies that fail to
 * parse produce no callback. A transparent progress dialog tied to the activity is built on
 * construction and is touched only while the activity is not finishing.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.tencent.im.model.EnvelopItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointRedPackageManager implements ResponseListener2 {
    /**
     * Endpoint names appended to RedEnvelopeManager.BASE_URL to form each request's URL.
     */
    private static final String GRAB_URL = "snatchpoints";
    private static final String PAY_URL = "handoutpoints";
    private static final String SEARCH_STATUS_URL = "searchpointsstatus";
    private static final String SEARCH_USER_URL = "searchuserdistpoints";
    private Activity mActivity;
    Dialog mProgressDialog;
    private PointGrabCallBack pointGrabCallBack;
    /**
     * Each request field holds only the latest request of its kind. A reply to an earlier request
     * of the same kind no longer matches in handleResponse and is dropped.
     */
    HttpRequest2 pointGrabRequest;
    private PointPayCallBack pointPayCallBack;
    HttpRequest2 pointPayRequest;
    private PointSearchStatusCallBack pointSearchStatusCallBack;
    HttpRequest2 pointSearchStatusRequest;
    private PointSearchUserCallBack pointSearchUserCallBack;
    HttpRequest2 pointSearchUserRequest;

    /**
     * Receives snatchStatus and money from the reply's Data, plus the parsed subEnveList entries,
     * which form an empty list when the array is absent.
     */
    public interface PointGrabCallBack {
        void onGrabSuccess(boolean z, String str, List<EnvelopItem> list);
    }

    /**
     * onPayFailure gets the reply's Desc when Code is not "0". onPaySuccess gets orderPayInfos and
     * payReqNo from Data.
     */
    public interface PointPayCallBack {
        void onPayFailure(String str);

        void onPaySuccess(String str, String str2);
    }

    /**
     * Gets the whole Data object of a status reply whose Code is "0".
     */
    public interface PointSearchStatusCallBack {
        void onSearchSuccess(JSONObject jSONObject);
    }

    /**
     * Gets the search type sent with the request, the count and money totals picked for that type,
     * and the parsed records.
     */
    public interface PointSearchUserCallBack {
        void onSearchSuccess(int i, String str, String str2, List<EnvelopItem> list);
    }

    /**
     * Network errors and timeouts are ignored, so no callback of any kind fires for them.
     */
    @Override
    public void netException(Request2 request, Exception exception) {
    }

    @Override
    public void handleTimeout(Request2 request) {
    }

    /**
     * The dialog is built here, so the activity must be usable as a dialog context when the
     * manager is created.
     */
    public PointRedPackageManager(Activity act) {
        this.mActivity = act;
        initProgressDialog();
    }

    private void initProgressDialog() {
        this.mProgressDialog = new Dialog(this.mActivity, R.style.Theme_dialog_Transparent);
        this.mProgressDialog.setContentView(R.layout.ilvb_juhua_progress);
        this.mProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.mProgressDialog.setCancelable(true);
    }

    /**
     * Skips showing once the activity is finishing. Rebuilds the dialog if the field is null, and
     * avoids a second show() while one is visible.
     */
    private void showProgress() {
        if (!this.mActivity.isFinishing()) {
            if (this.mProgressDialog == null) {
                initProgressDialog();
            }
            if (!this.mProgressDialog.isShowing()) {
                this.mProgressDialog.show();
            }
        }
    }

    public void hideProgress() {
        if (!this.mActivity.isFinishing() && this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
    }

    /**
     * An empty or null remark is replaced by the redenve_hint string before it goes into title.
     * The amount travels as a string under money and the quantity as redenve_num. The payer
     * account and nickname come from the logged-in user. A JSONException while building leaves the
     * body with the fields put before it, and the request is still sent.
     */
    public void requestPointPay(int payType, String amount, int quantity, String remark, String pay_pwd, PointPayCallBack callBack) {
        Log.e("PointRedEnvelopeManager", "requestPointPay");
        this.pointPayCallBack = callBack;
        if (TextUtils.isEmpty(remark)) {
            remark = this.mActivity.getString(R.string.redenve_hint);
        }
        // Replacing the field makes this the request that handleResponse will match for pay
        // replies.
        this.pointPayRequest = new HttpRequest2();
        this.pointPayRequest.setUrl(RedEnvelopeManager.BASE_URL + PAY_URL);
        this.pointPayRequest.setMethodPost();
        this.pointPayRequest.setContentType("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payer_act", UserManager.getInstance().getUserName());
            jsonObject.put("payer_nick", UserManager.getInstance().getNickName());
            jsonObject.put("redenve_type", payType);
            jsonObject.put("redenve_num", quantity);
            jsonObject.put("money", amount);
            jsonObject.put("title", remark);
            jsonObject.put("payee_acts", pay_pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        this.pointPayRequest.setBody(json.getBytes());
        this.pointPayRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.pointPayRequest);
    }

    /**
     * The payee account is always the logged-in user name, while the caller's userName and
     * nickIcon become payee_nick and payee_icon.
     */
    public void requestGrabPay(String order_no, String req_no, String userName, String nickIcon, PointGrabCallBack callBack) {
        Log.e("PointRedEnvelopeManager", "requestGrabPay");
        this.pointGrabCallBack = callBack;
        this.pointGrabRequest = new HttpRequest2();
        this.pointGrabRequest.setUrl(RedEnvelopeManager.BASE_URL + GRAB_URL);
        this.pointGrabRequest.setMethodPost();
        this.pointGrabRequest.setContentType("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payee_act", UserManager.getInstance().getUserName());
            jsonObject.put("pay_orderno", order_no);
            jsonObject.put("pay_reqno", req_no);
            jsonObject.put("payee_nick", userName);
            jsonObject.put("payee_icon", nickIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        this.pointGrabRequest.setBody(json.getBytes());
        this.pointGrabRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.pointGrabRequest);
    }

    /**
     * Only orderno and reqno are sent, and no user field is added.
     */
    public void requestSearchStatusPay(String order_no, String req_no, PointSearchStatusCallBack callBack) {
        Log.e("PointRedEnvelopeManager", "requestSearchStatusPay");
        this.pointSearchStatusCallBack = callBack;
        this.pointSearchStatusRequest = new HttpRequest2();
        this.pointSearchStatusRequest.setUrl(RedEnvelopeManager.BASE_URL + SEARCH_STATUS_URL);
        this.pointSearchStatusRequest.setMethodPost();
        this.pointSearchStatusRequest.setContentType("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderno", order_no);
            jsonObject.put("reqno", req_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        this.pointSearchStatusRequest.setBody(json.getBytes());
        this.pointSearchStatusRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.pointSearchStatusRequest);
    }

    /**
     * searchType is not sent in the body. It rides along as the request tag so that handleResponse
     * can choose which totals to read from the reply. curPage and pageSize are sent as strings.
     */
    public void requestSearchUserPay(int searchType, String curPage, String pageSize, PointSearchUserCallBack callBack) {
        Log.e("PointRedEnvelopeManager", "requestSearchUserPay");
        this.pointSearchUserCallBack = callBack;
        this.pointSearchUserRequest = new HttpRequest2();
        this.pointSearchUserRequest.setUrl(RedEnvelopeManager.BASE_URL + SEARCH_USER_URL);
        this.pointSearchUserRequest.setMethodPost();
        this.pointSearchUserRequest.setContentType("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payer_act", UserManager.getInstance().getUserName());
            jsonObject.put("curr_page", curPage);
            jsonObject.put("page_size", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        this.pointSearchUserRequest.setTag(Integer.valueOf(searchType));
        this.pointSearchUserRequest.setBody(json.getBytes());
        this.pointSearchUserRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.pointSearchUserRequest);
    }

    /**
     * Dispatches by reference equality with the four stored request fields, and a request matching
     * none of them is ignored. Each branch casts the response to RawResponse and decodes the bytes
     * with the platform default charset. Any exception inside a branch, including a failed cast or
     * malformed JSON, ends that branch silently with no callback.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        String content;
        String code;
        String desc;
        JSONObject data;
        if (request == this.pointPayRequest) {
            content = new String(((RawResponse) response).getData());
            Log.e("RedEnvelopeManager", "handleResponse userPayRequest  content=" + content);
            try {
                JSONObject jsonObject = new JSONObject(content);
                code = jsonObject.optString("Code");
                desc = jsonObject.optString("Desc");
                // Success needs Code to be exactly "0". A missing Code reads as an empty string
                // and goes to onPayFailure with Desc, which is also empty when missing. With Code
                // "0" but no Data object, neither callback runs.
                if (code.equals("0")) {
                    data = jsonObject.optJSONObject("Data");
                    if (data != null) {
                        String order_no = data.optString("orderPayInfos");
                        String req_no = data.optString("payReqNo");
                        if (this.pointPayCallBack != null) {
                            this.pointPayCallBack.onPaySuccess(order_no, req_no);
                        }
                    }
                } else if (this.pointPayCallBack != null) {
                    this.pointPayCallBack.onPayFailure(desc);
                }
            } catch (Exception e) {
            }
        } else if (request == this.pointGrabRequest) {
            content = new String(((RawResponse) response).getData());
            Log.e("RedEnvelopeManager", "handleResponse pointGrabRequest  content=" + content);
            try {
                data = new JSONObject(content);
                code = data.optString("Code");
                desc = data.optString("Desc");
                // Code is not checked in this branch: the callback fires whenever Data is an
                // object, and a missing snatchStatus reads as false.
                JSONObject jsonObject2 = data.optJSONObject("Data");
                if (jsonObject2 != null) {
                    boolean snatchStatus = jsonObject2.optBoolean("snatchStatus");
                    String money = jsonObject2.optString("money");
                    // optJSONArray returns null when subEnveList is missing, and the null test
                    // that follows then leaves the list empty.
                    JSONArray subEnveList = jsonObject2.optJSONArray("subEnveList");
                    List<EnvelopItem> list = new ArrayList<>();
                    if (!(subEnveList == null || subEnveList.length() <= 0)) {
                        for (int i = 0; i < subEnveList.length(); i++) {
                            EnvelopItem mPayee = new EnvelopItem();
                            // getJSONObject throws if an entry is not an object. The catch below
                            // then drops the whole reply, so no callback gets a partial list.
                            JSONObject subEnve = subEnveList.getJSONObject(i);
                            mPayee.money = subEnve.optString("money");
                            mPayee.payee_act = subEnve.optString("payee_act");
                            mPayee.snatchtime = subEnve.optString("snatchtime");
                            mPayee.nick = subEnve.optString("nick");
                            mPayee.icon = subEnve.optString("icon");
                            list.add(mPayee);
                        }
                    }
                    if (this.pointGrabCallBack != null) {
                        this.pointGrabCallBack.onGrabSuccess(snatchStatus, money, list);
                    }
                }
            } catch (Exception e2) {
            }
        } else if (request == this.pointSearchStatusRequest) {
            content = new String(((RawResponse) response).getData());
            Log.e("RedEnvelopeManager", "handleResponse pointSearchStatusRequest  content=" + content);
            try {
                data = new JSONObject(content);
                code = data.optString("Code");
                desc = data.optString("Desc");
                JSONObject data2nd = data.optJSONObject("Data");
                // All three conditions must hold, so a Code other than "0" or a missing Data
                // produces no callback.
                if (code.equals("0") && data2nd != null && this.pointSearchStatusCallBack != null) {
                    this.pointSearchStatusCallBack.onSearchSuccess(data2nd);
                }
            } catch (Exception e3) {
            }
        } else if (request == this.pointSearchUserRequest) {
            content = new String(((RawResponse) response).getData());
            Log.e("RedEnvelopeManager", "handleResponse pointSearchUserRequest  content=" + content);
            try {
                // requestSearchUserPay stored the tag as an Integer, so this cast matches what was
                // stored.
                int searchType = ((Integer) this.pointSearchUserRequest.getTag()).intValue();
                data = new JSONObject(content);
                code = data.optString("Code");
                desc = data.optString("Desc");
                JSONObject jsonObject3 = data.optJSONObject("Data");
                if (jsonObject3 != null) {
                    String perTotalCount = "";
                    String perTotalMoney = "";
                    // searchType 0 reads perTotalCount and perTotalMoney, and 1 reads
                    // peeTotalCount and peeTotalMoney. Any other value leaves both as empty
                    // strings: searchType 2, for example, calls back with "" and "" plus the list.
                    if (searchType == 0) {
                        perTotalCount = jsonObject3.optString("perTotalCount");
                        perTotalMoney = jsonObject3.optString("perTotalMoney");
                    } else if (searchType == 1) {
                        perTotalCount = jsonObject3.optString("peeTotalCount");
                        perTotalMoney = jsonObject3.optString("peeTotalMoney");
                    }
                    // As in the grab branch, a missing subEnveList leaves the list empty.
                    JSONArray subEnveList2 = jsonObject3.optJSONArray("subEnveList");
                    List<EnvelopItem> list2 = new ArrayList<>();
                    if (!(subEnveList2 == null || subEnveList2.length() <= 0)) {
                        for (int i2 = 0; i2 < subEnveList2.length(); i2++) {
                            EnvelopItem mPayee2 = new EnvelopItem();
                            JSONObject subEnve2 = subEnveList2.getJSONObject(i2);
                            mPayee2.money = subEnve2.optString("money");
                            mPayee2.payee_act = subEnve2.optString("payee_act");
                            mPayee2.snatchtime = subEnve2.optString("snatchtime");
                            mPayee2.nick = subEnve2.optString("nick");
                            mPayee2.icon = subEnve2.optString("icon");
                            list2.add(mPayee2);
                        }
                    }
                    // As in the grab branch, Code is not checked before this callback.
                    if (this.pointSearchUserCallBack != null) {
                        this.pointSearchUserCallBack.onSearchSuccess(searchType, perTotalCount, perTotalMoney, list2);
                    }
                }
            } catch (Exception e4) {
            }
        }
    }

    /**
     * Exceptions thrown while building or showing the toast are caught and printed.
     */
    public void showShortToast(String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                // Empty or null messages show nothing.
                Toast.makeText(this.mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
