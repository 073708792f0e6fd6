/*
 * Shows a group's join and leave records, along with counts of people and of entries. init builds
 * the screen and sends one signed POST for the static teamId, then binds datalist to the list
 * adapter. handleResponse parses the JSON reply into InoutGroup entries, refreshes the adapter,
 * fills the pv and uv counters and shows or hides the empty view. A timeout or network error shows
 * the empty view. A null teamId sends no request, so the caller must set it before the activity
 * starts.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.CheckSumBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.GroupTipsAdapter;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupTipsActivity extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Path appended to NetworkConfig.imBaseUrl to form the request URL.
     */
    private static final String TEAM_INFO_INOUT_MSG = "/im/team/inout/pvuv";
    private DzhHeader mDzhHeader;
    private DzhHeader.TitleConfig obj;

    /**
     * The adapter holds this same list instance, so handleResponse clears and refills it in place
     * rather than replacing it.
     */
    public List<InoutGroup> datalist = new ArrayList<>();
    public ListView tipsListView;
    HttpRequest2 huixinListRequest;
    /**
     * Static, so it is shared by every instance and must be assigned before init reads it.
     */
    public static String teamId;
    /**
     * Read only in init; setting it to false before init hides the statistics panel.
     */
    public boolean showStatistics = true;
    TextView date1;
    TextView date2;
    TextView number1;
    TextView number2;
    View datell;
    View statis;
    RelativeLayout none_layout;
    GroupTipsAdapter tipsAdapter;
    /**
     * pv fills the join-count label (number2) and uv fills the people-count label (number1).
     */
    int pv;
    int uv;
    /**
     * This field hides the platform's RESULT_OK, so onActivityResult only accepts a screen that
     * returns result code 100.
     */
    public final int RESULT_OK = 100;
    String startDate = "";
    String endDate = "";

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_group_tips_layout);
        tipsListView = (ListView) findViewById(R.id.group_tips);
        mDzhHeader = (DzhHeader) findViewById(exocr.R.id.title);
        none_layout = (RelativeLayout) findViewById(R.id.layout_none);
        mDzhHeader.setTitle("进出群记录");
        mDzhHeader.create(this, this);
        mDzhHeader.setOnHeaderButtonClickListener(this);

        sendGroupMessage(teamId);

        tipsAdapter = new GroupTipsAdapter(GroupTipsActivity.this,datalist);
        tipsListView.setAdapter(tipsAdapter);

        statis = findViewById(R.id.statis);
        datell = findViewById(R.id.datell);

        date1 = (TextView) findViewById(R.id.date1);
        date2 = (TextView) findViewById(R.id.date2);
        date1.setText("截止至今");
        date2.setVisibility(View.GONE);

        number1 = (TextView) findViewById(R.id.number1);
        number2 = (TextView) findViewById(R.id.number2);

        if (!showStatistics){
            statis.setVisibility(View.GONE);
        }

        // The listener only reports the click to analytics and starts nothing else.
        datell.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Hides the date selector, resets the date label to its default text and shows the latest uv
     * and pv from the response.
     */
    public void setStatsNum() {
        datell.setVisibility(View.GONE);
        date1.setText("截止至今");
        date2.setVisibility(View.GONE);
        number1.setText("进群人数：" + uv);
        number2.setText("进群人次：" + pv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the "start" and "end" extras and shows both dates, but no new request is sent for
        // that range.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            startDate = bundle.getString("start");
            endDate = bundle.getString("end");
            date1.setText(startDate);
            date2.setText(endDate);
            date2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a JSON body from a random qid, the user's token and the team id, then adds Date,
     * Version and Signature headers before sending.
     */
    private void sendGroupMessage(String teamId) {
        if (teamId == null) {
            return;
        }
        huixinListRequest = new HttpRequest2();
        huixinListRequest.setUrl(NetworkConfig.imBaseUrl + TEAM_INFO_INOUT_MSG);

        huixinListRequest.setMethodPost();

        // The same qid goes into the body and into the signature, so both must use this one value.
        String qid = CheckSumBuilder.generateRandom();
        huixinListRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("qid", qid);
            json.put("dzhtoken", TokenManager.getInstance().getToken());
            json.put("teamid",teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String clientBody = json.toString();

        // Formats the current time as an English, GMT-based HTTP date whatever the device locale
        // is; the same string is used for the Date header and the signature.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = dateFormat.format(cd.getTime());

        huixinListRequest.addHeader("Date", date);
        String version = AppSettings2.getInstance().getVersion();
        huixinListRequest.addHeader("Version", version);

        // The signature covers the body's MD5, the random qid and the date header
        String bodyMd5 = CheckSumBuilder.getMD5(clientBody);
        String sign = null;
        try {
            sign = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMd5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        huixinListRequest.addHeader("Signature", sign);
        huixinListRequest.setBody(clientBody.getBytes());
        // Tag 0 marks this request; handleResponse reads the tag back as an Integer.
        huixinListRequest.setTag(0);
        // Registering lets this activity's handleResponse, handleTimeout and netException receive
        // the request's outcome.
        registRequestListener(huixinListRequest);
        sendRequest(huixinListRequest);
    }


    /**
     * Shows the empty view when datalist is null or empty, and hides it otherwise.
     */
    public void checkDataNone() {
        if (datalist == null || datalist.size() == 0){
            showNoneView();
        } else {
            none_layout.setVisibility(View.GONE);
        }
    }

    public void showNoneView() {
        none_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean OnChildClick(View view) {
        // Header buttons carry int tags; tag 0 closes the screen and all other tags are ignored,
        // though the click still counts as handled.
        int i = (int) view.getTag();
        switch (i) {
            case 0:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig obj) {
        obj.style = 40;
        obj.title ="进出群记录";
        this.obj = obj;
    }

    @Override
    public void getTitle(DzhHeader title) {

    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Compares by identity, so only replies to the current huixinListRequest are parsed.
        if (huixinListRequest == request) {
            String result = null;
            try {
                RawResponse rawResponse = (RawResponse) response;
                result = new String(rawResponse.getData());
                JSONObject serverDot = new JSONObject(result);
                // A missing "Err" key reads as 0 and is treated as success.
                int code = serverDot.optInt("Err");
                ((Integer) request.getTag()).intValue();
                if (code == 0) {
                    JSONObject Data = serverDot.optJSONObject("Data");
                    // If "Data" is missing, Data is null and the next call throws; the outer catch
                    // then shows the empty view.
                    JSONObject Result = Data.optJSONObject("Result");
                    JSONArray arr = Result.optJSONArray("list");
                    // A missing or empty "list" leaves any earlier entries in datalist untouched.
                    if (arr != null && arr.length() > 0) {
                        datalist.clear();
                        for (int i = 0;i < arr.length();i++) {
                            InoutGroup inoutgroup = new InoutGroup();
                            JSONObject exectItem = arr.getJSONObject(i);
                            inoutgroup.accid = exectItem.optString("accid");
                            inoutgroup.nick = exectItem.optString("nick");
                            inoutgroup.icon = exectItem.optString("icon");
                            inoutgroup.type = exectItem.optInt("type");
                            inoutgroup.ts = exectItem.optLong("ts");
                            datalist.add(inoutgroup);
                        }
                        tipsAdapter.notifyDataSetChanged();
                        tipsAdapter.getNickName(datalist);
                    }
                    // This inner catch swallows errors from the statistics part, so checkDataNone
                    // below still runs with whatever list was parsed.
                    try {
                        JSONObject pvuv = Result.optJSONObject("pvuv");
                        if (pvuv == null) {
                            // When "pvuv" is absent, the empty view is updated before returning.
                            checkDataNone();
                            return;
                        }
                        // Missing "pv" or "uv" keys read as 0.
                        pv = pvuv.optInt("pv");
                        uv = pvuv.optInt("uv");
                        setStatsNum();
                    } catch (Exception e) {

                    }
                    checkDataNone();
                } else {
                    showNoneView();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNoneView();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        showNoneView();
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        showNoneView();
    }

    /**
     * Both the WHITE and BLACK schemes are passed on to the header once it exists, and a null
     * style changes nothing here.
     */
    @Override
    protected void changeLookFace(ColorScheme style) {
        super.changeLookFace(style);
        if (style != null) {
            switch (style) {
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(style);
                    }
                    break;

                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(style);
                    }
                    break;
            }
        }
    }

    /**
     * One join or leave record. Values are copied as-is from the server, and missing fields become
     * empty strings or 0.
     */
    public static class InoutGroup{
        public String accid;
        public String nick;
        public String icon;
        public int type;
        public long ts;
    }

}
