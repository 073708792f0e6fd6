/*
 * Shows the signed-in user's interactive messages in a paged list and lets them clear all of them.
 * init reads the unread count from the intent, builds the header and list, and sends the first
 * list request. The footer's "more" view and the header's clear button send further signed POST
 * requests, and all of them report back to this activity as listener. handleResponse tells the two
 * requests apart by comparing references with the stored request fields, then appends to or
 * empties the shared datas list behind the adapter. isFirstRequest and msgNum together decide how
 * each page's counter and size are chosen, and whether the footer is shown.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.adapter.InteractiveMsgAdapter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.InteractiveMsgVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.Functions;
import com.welnonia.bean.QueryResult;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveMsgActivity extends BaseActivity implements View.OnClickListener,DzhHeader.HeaderCallback {


    private DzhHeader mDzhHeader;
    private ListView mListView;
    private HttpRequest2 interactiveListRequest;
    /**
     * True until the footer's "more" view is first tapped; it selects the first-page rules for
     * sizing the request and trimming the response.
     */
    private boolean isFirstRequest = true;
    /**
     * Unread count passed in through start; it sets the first page's size and how many items are
     * kept, and is set to 0 once it has been used to pick a counter.
     */
    private int msgNum;
    private InteractiveMsgAdapter mAdapter;
    /**
     * Backing list shared with the adapter; items are only appended or cleared, so a clicked
     * position indexes straight into it.
     */
    private List<InteractiveMsgVo.ResData.Result> datas = new ArrayList<InteractiveMsgVo.ResData.Result>();
    /**
     * Page size for requests after the first; the first request asks for the larger of msgNum and
     * this value.
     */
    private int size = 10;
    /**
     * counter is the paging cursor taken from a loaded item's counter field; offset is always sent
     * as 0.
     */
    private int counter, offset;
    private View mFooterView;
    private TextView tvMore;

    private TranslateAnimation animation;
    private LinearLayout ll_gray;
    LinearLayout.LayoutParams layoutParams;
    private PopupWindow popupWindow;
    private View popupView;
    private TextView tv1;
    private TextView cancel;

    private HttpRequest2 clearRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: initViews assigns mListView before initData sets its adapter, and the
        // adapter must exist before the first response is handled.
        setContentView(R.layout.activity_interactive_msg);
        msgNum = getIntent().getIntExtra("msgNum", 0);
        initViews();
        initData();
        requestInteractiveMsg();
    }

    /**
     * Stores the unread count under the "msgNum" key that init reads back, where a missing extra
     * becomes 0.
     */
    public static void start(Context context, int mgsNum) {
        Intent intent = new Intent();
        intent.putExtra("msgNum", mgsNum);
        intent.setClass(context, InteractiveMsgActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        mDzhHeader = findViewById(R.id.dzh_header);
        mDzhHeader.create(this, this);
        mFooterView = LayoutInflater.from(this).inflate(R.layout.layout_interactive_footer_view, mListView, false);
        tvMore = mFooterView.findViewById(R.id.tv_more);
        tvMore.setOnClickListener(this);
        mListView = findViewById(R.id.listView);
        // Passing isSelectable false keeps taps on the footer from reaching the item click
        // listener, so only the tv_more child reacts.
        mListView.addFooterView(mFooterView, null, false);
    }

    private void initData() {

        mAdapter = new InteractiveMsgAdapter(InteractiveMsgActivity.this, datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views and its footer is not selectable, so position maps
                // directly to an index in datas.
                InteractiveMsgVo.ResData.Result result = datas.get(position);
                HotGroupResultVo vo = new HotGroupResultVo();
                String url = NetworkConfig.messageHost + "/message/simpledetail?DZHSPECIAL=264";
                url = url + "&un=" + result.data.owner;
                // For an id that contains a dash, only the text between the first and second dash
                // is sent as postId, e.g. "12-345" gives postId=345; an id without a dash is sent
                // whole, while vo.Id always keeps the full id.
                if (result.data.id.contains("-")) {
                    url = url + "&postId=" + result.data.id.split("-")[1];
                } else {
                    url = url + "&postId=" + result.data.id;
                }
                vo.Url = url;
                vo.Id = result.data.id;
                vo.Author = result.data.owner;
                vo.setTitle(result.data.title);
                vo.Summary = result.data.summary;
                vo.setContent(result.content);
                // Wraps the item's icon as the logo in the extra data attached to the detail
                // object.
                QueryResult.ExtraData extraData = new QueryResult.ExtraData();
                extraData.logo = result.data.icon;
                vo.Extra = extraData;
                NewsDetailActivity.start(InteractiveMsgActivity.this, vo, true);
            }
        });
    }

    /**
     * Builds a JSON body with qid, token, counter, offset and size, signs it through headers, and
     * sends it; the reply arrives in handleResponse.
     */
    private void requestInteractiveMsg() {
        String url = NetworkConfig.imHost + "/im/v2/user/comment/list";
        interactiveListRequest = new HttpRequest2();
        interactiveListRequest.setHost(url);
        interactiveListRequest.setMethodPost();
        interactiveListRequest.setUrl("application/json");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String qid = CheckSumBuilder.generateRandom();
        String value = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("qid", qid);
            obj.put("dzhtoken", TokenManager.getInstance().getToken());
            // With items loaded, the cursor is usually the last item's counter. On the first tap
            // of "more" while msgNum is still positive, it is item min(msgNum, count) - 1 instead:
            // msgNum 3 with 10 items loaded gives index 2. msgNum is then zeroed, so later pages
            // use the last item. With no items, the counter is 0.
            if (datas.size() > 0) {
                if (isFirstRequest) {
                    counter = datas.get(datas.size() - 1).counter;
                } else if (msgNum > 0) {
                    counter = datas.get(Math.min(msgNum, datas.size()) - 1).counter;
                    msgNum = 0;
                } else {
                    counter = datas.get(datas.size() - 1).counter;
                }
            } else {
                counter = 0;
            }
            obj.put("counter", counter);
            offset = 0;
            obj.put("offset", offset);
            if (isFirstRequest) {
                // For example, msgNum 25 asks for 25 items, and msgNum 3 asks for the default 10.
                obj.put("size", msgNum > size ? msgNum : size);
            } else {
                obj.put("size", size);
            }
            value = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Date header uses an RFC 1123 format in GMT with the US locale, so day and month
        // names stay English on any device locale. The same string is passed into the signature,
        // so both must come from this one value.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmtDate = sdf.format(calendar.getTime());
        interactiveListRequest.addHeader("Date", gmtDate);
        interactiveListRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        // The signature covers the MD5 of the body string together with qid and the date. The body
        // sent below must therefore be this same value.
        String digest = CheckSumBuilder.getMD5(value);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, digest, qid, gmtDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        interactiveListRequest.addHeader("Signature", signature);
        interactiveListRequest.setBody(value.getBytes());
        // Replies are matched against interactiveListRequest by reference, so this field holds the
        // most recent list request.
        interactiveListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(interactiveListRequest);

    }

    /**
     * Uses the same date, digest and signature scheme as the list request; the body carries only
     * qid and token.
     */
    private void requestClearMsg() {
        String url = NetworkConfig.imHost + "/im/v2/user/comment/clear";
        clearRequest = new HttpRequest2();
        clearRequest.setHost(url);
        clearRequest.setMethodPost();
        clearRequest.setUrl("application/json");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String qid = CheckSumBuilder.generateRandom();
        String value = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("qid", qid);
            obj.put("dzhtoken", TokenManager.getInstance().getToken());
            value = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmtDate = sdf.format(calendar.getTime());
        clearRequest.addHeader("Date", gmtDate);
        clearRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String digest = CheckSumBuilder.getMD5(value);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, digest, qid, gmtDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        clearRequest.addHeader("Signature", signature);
        clearRequest.setBody(value.getBytes());
        clearRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(clearRequest);

    }

    /**
     * The popup, its overlay and its layout params are built on the first call and reused
     * afterwards. Listeners, the animation and the button text are set again on each call.
     */
    private void showDelAndTopDialog() {
        if (popupWindow == null) {
            popupView = View.inflate(InteractiveMsgActivity.this, R.layout.pop_view, null);
            tv1 = popupView.findViewById(R.id.tv1);
            cancel = popupView.findViewById(R.id.cancel_tv);

            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_gray = new LinearLayout(InteractiveMsgActivity.this);
            ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }


        ((ViewGroup) InteractiveMsgActivity.this.getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray, layoutParams);

        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ((ViewGroup) InteractiveMsgActivity.this.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
            }
        });
        popupWindow.setOutsideTouchable(false);
        // Slides the sheet up from one full parent height below its resting place, over 200 ms
        // with an accelerating curve.
        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f, TranslateAnimation.RELATIVE_TO_PARENT,
                0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        // Confirming closes the sheet and sends the clear request. The local list is emptied only
        // when the reply reports success.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                requestClearMsg();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv1.setVisibility(View.VISIBLE);
        tv1.setTextColor(Color.parseColor("#EF3939"));
        tv1.setText("清空所有消息");
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(InteractiveMsgActivity.this.getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.flags = 16424;
        titleConfig.title = "互动消息";
        titleConfig.rightText = "清空";
        titleConfig.onChildClickListener = new DzhHeader.OnChildClickListener() {

            @Override
            public boolean OnChildClick(View view) {
                int id = (Integer) view.getTag();
                // 0: back button, 3: right "clear" button
                switch (id) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        showDelAndTopDialog();
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // List reply: the bytes are decoded as UTF-8 and mapped by Gson. Items are used only when
        // both ErrCode and Data.Code are 0. Any parse or cast failure falls into the catch below.
        if (request == interactiveListRequest) {
            // 消息列表
            try {
                RawResponse r = (RawResponse) response;
                String json = new String(r.getData(), "UTF-8");
                Gson gson = new Gson();
                InteractiveMsgVo vo = gson.fromJson(json, InteractiveMsgVo.class);
                if (vo.ErrCode == 0) {
                    InteractiveMsgVo.ResData resData = vo.Data;
                    if (resData.Code == 0) {
                        List<InteractiveMsgVo.ResData.Result> list = resData.Result;

                        if (isFirstRequest) {
                            // First page: the footer is shown when msgNum is above the page size,
                            // or when the server returned more than msgNum items. For example,
                            // msgNum 3 with 10 returned shows it, and msgNum 12 shows it whatever
                            // comes back.
                            if (msgNum > size) {
                                tvMore.setVisibility(View.VISIBLE);
                            } else if (list.size() > msgNum) {
                                tvMore.setVisibility(View.VISIBLE);
                            } else {
                                tvMore.setVisibility(View.GONE);
                            }
                            if (list != null) {
                                // Only the first min(msgNum, returned) items are kept, so with
                                // msgNum 0 the first page adds nothing to the list.
                                datas.addAll(list.subList(0, Math.min(msgNum, list.size())));
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Later pages: a short page of fewer than 10 items is taken to mean
                            // nothing more is left, so the footer is hidden.
                            if (list.size() < size) {
                                tvMore.setVisibility(View.GONE);
                            } else {
                                tvMore.setVisibility(View.VISIBLE);
                            }
                            if (list != null) {
                                datas.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }
            } catch (Exception e) {
                // malformed responses are ignored
            }
        } else if (request == clearRequest) {
            try {
                RawResponse r = (RawResponse) response;
                // Clear reply is parsed with org.json and needs Err 0 and Data.Code 0. Only then
                // are the local list and the footer reset.
                String json = new String(r.getData());
                if (!TextUtils.isEmpty(json)) {
                    JSONObject obj = new JSONObject(json);
                    int Err = obj.getInt("Err");
                    if (Err == 0) {
                        JSONObject data = obj.getJSONObject("Data");
                        int Code = data.getInt("Code");
                        if (Code == 0) {
                            datas.clear();
                            tvMore.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                // malformed responses are ignored
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // A timeout on either request shows the same retry toast. Other requests are left to the
        // base class.
        if (request == interactiveListRequest) {
            Toast.makeText(InteractiveMsgActivity.this, "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();
        } else if (request == clearRequest) {
            Toast.makeText(InteractiveMsgActivity.this, "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
        if (request == interactiveListRequest) {

        } else if (request == clearRequest) {
            // A network exception shows a toast only for the clear request.
            Toast.makeText(InteractiveMsgActivity.this, "操作失败!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // Both schemes pass the change on to the header; any other scheme leaves it unchanged.
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(colorScheme);
                    }
                    break;
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(colorScheme);
                    }
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the footer logs a user-action code, switches to later-page rules, and asks for
        // the next page from the current cursor.
        if (v.getId() == R.id.tv_more) {
            Functions.statisticsUserAction("", 21197);
            isFirstRequest = false;
            requestInteractiveMsg();
        }
    }
}
