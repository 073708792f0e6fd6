/*
 * Lets a user type a numeric code, polls the server for the accounts that have entered the same
 * code, and creates a group chat from them. When code entry completes, a handler message sends a
 * signed POST to the enter endpoint and then schedules itself again every 2000 ms while the code
 * is non-empty, so the account grid keeps refreshing. handleResponse tells the replies apart by
 * request identity. Enter replies refill mFaceToFaceList and, on the first success for a code,
 * slide the header up to reveal the grid. Create replies open the team chat and finish the screen;
 * a rejected code, a created team or onDestroy stops the polling.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.adapter.FaceToFaceAdapter;
import com.android.dazhihui.ui.huixinhome.model.FaceToFaceVo;
import com.android.dazhihui.ui.huixinhome.view.NumberInputView;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.SessionHelper;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面对面建群
 */
public class FaceToFaceGroupActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "FaceToFaceGroupActivity";

    private View titleBack;
    private TextView title;
    private ImageView iv_back;

    /**
     * Kept so handleResponse can match replies by reference; each send replaces the field, so a
     * late reply to an earlier enter request no longer matches and is dropped.
     */
    private HttpRequest2 enterRequest;
    private HttpRequest2 createRequest;


    /**
     * The adapter receives this same list instance, so clearing and refilling it followed by
     * notifyDataSetChanged redraws the grid.
     */
    public List<FaceToFaceVo.DataBean.ResultBean> mFaceToFaceList = new ArrayList<>();
    private FaceToFaceAdapter mFaceToFaceAdapter;
    private View content;
    private View face_to_face_top_info;
    private NumberInputView mNumberInputView;
    private View buttom_content;
    private GridView mGridView;
    private View goto_group;

    /**
     * The entered code; null until entry completes and emptied when the server rejects it, which
     * stops the polling because the handler only sends while it is non-empty.
     */
    String inputStr = null;

    /**
     * Pixel distance the content slides up, computed in hiddenAnimation.
     */
    int translationY;
    AnimatorSet animatorSet;

    /**
     * The only message code the handler acts on; it drives the enter-request polling loop.
     */
    private static final int MSG_REQUEST = 1111;
    private View mDzhHeader;


    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before initView looks up the views.
        setContentView(R.layout.face_to_face_activity);
        initView();
        initData();
    }

    private void initView(){
        mDzhHeader = findViewById(R.id.title_layout);
        titleBack = findViewById(R.id.title_back);
        title = (TextView)findViewById(R.id.title_str);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        content = findViewById(R.id.content);
        face_to_face_top_info = findViewById(R.id.face_to_face_top_info);
        mNumberInputView = (NumberInputView)findViewById(R.id.input_view);
        buttom_content = findViewById(R.id.buttom_content);
        mGridView = (GridView)findViewById(R.id.grid_view);
        goto_group = findViewById(R.id.goto_group);
    }

    private void initData(){
        title.setText("面对面建群");
        titleBack.setOnClickListener(this);
        // On completed entry this stores the code, hides the keyboard and starts polling at once
        // instead of waiting for a delay.
        mNumberInputView.setmInputCompleteListener(new NumberInputView.OnInputCompleteListener() {
            @Override
            public void inputComplete() {
                inputStr = mNumberInputView.getCurrentNumber();
                Log.d(TAG," inputStr = " + inputStr);
                closeInputMethod();
                // Reset so the first successful reply for this new code runs the slide animation
                // again.
                isfirstEnterRequest = true;
                mHandler.sendEmptyMessage(MSG_REQUEST);

            }
        });

        mFaceToFaceAdapter = new FaceToFaceAdapter(this,mFaceToFaceList);

        mGridView.setAdapter(mFaceToFaceAdapter);
        goto_group.setOnClickListener(this);

    }

    /**
     * Called at most once per entered code, guarded by isfirstEnterRequest in handleResponse.
     */
    private void updateStatus() {
        hiddenAnimation();
    }

    /**
     * Reveals the bottom content only once the slide finishes; on Android a cancelled animator
     * also calls onAnimationEnd, so a cancel reveals it too.
     */
    Animator.AnimatorListener closeListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            buttom_content.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };

    protected void hiddenAnimation() {
        // Slides the content past the top info block plus a 30 dp margin; e.g. a 300 px block at
        // density 3 gives 300 + 90 = 390 px, so content moves from 0 to -390.
        translationY = face_to_face_top_info.getHeight() + Functions.dip2px(this,30.0f);

        animatorSet = new AnimatorSet();
        // The animator is built and started from the content view's message queue rather than
        // inline.
        content.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(content, "translationY", 0.0f, -translationY);

                animatorSet.play(animator2);
                animatorSet.setDuration(500);
                // Each call builds a new AnimatorSet, so the listener is attached once per set and
                // never stacks.
                animatorSet.addListener(closeListener);
                animatorSet.start();
            }
        });
    }


    public void sendEnterRequest() {

        // Returns silently unless both the app login and the IM login are active, so no request
        // goes out and the poll just retries 2000 ms later.
        if (!UserManager.getInstance().isLogin() || !HuiXinLoginManager.getInstance().isImLoggedIn()) {
            return;
        }
        enterRequest = new HttpRequest2();
        enterRequest.setHost(NetworkConfig.imHost + "/im/team/face2face/enter");
        enterRequest.setMethodPost();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // The same random value goes into the body as qid and into the signature, so both must use
        // this one variable.
        String nonceStr = CheckSumBuilder.generateRandom();
        enterRequest.setUrl("application/json");
        JSONObject params = new JSONObject();
        try {
            params.put("qid", nonceStr);
            params.put("dzhtoken", TokenManager.getInstance().getToken());
            params.put("accid", HuiXinLoginManager.getInstance().getHuiXinAccount());
            params.put("pwd", inputStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = params.toString();

        // HTTP-style date in GMT with US locale, so day and month names stay English whatever the
        // device locale is; the same string feeds the Date header and the signature.
        SimpleDateFormat zulu = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        zulu.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = zulu.format(c.getTime());
        enterRequest.addHeader("Date", date);
        enterRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        // The signature covers the MD5 of this exact body string, so the body must not change
        // between here and setBody.
        String bodyMD5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMD5, nonceStr, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        enterRequest.addHeader("Signature", signature);
        enterRequest.setBody(body.getBytes());
        // Replies arrive in handleResponse through this activity.
        enterRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(enterRequest);
    }

    /**
     * 面对面建群
     */
    public void sendCreateRequest() {

        if (!UserManager.getInstance().isLogin() || !HuiXinLoginManager.getInstance().isImLoggedIn()) {
            return;
        }
        createRequest = new HttpRequest2();
        createRequest.setHost(NetworkConfig.imHost + "/im/team/face2face/create");
        createRequest.setMethodPost();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        String nonceStr = CheckSumBuilder.generateRandom();
        createRequest.setUrl("application/json");
        JSONObject params = new JSONObject();
        try {
            params.put("qid", nonceStr);
            params.put("dzhtoken", TokenManager.getInstance().getToken());
            params.put("accid", HuiXinLoginManager.getInstance().getHuiXinAccount());
            params.put("pwd", inputStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = params.toString();

        SimpleDateFormat zulu = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        zulu.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = zulu.format(c.getTime());
        createRequest.addHeader("Date", date);
        createRequest.addHeader("Version", AppSettings2.getInstance().getAppVersion());
        String bodyMD5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, bodyMD5, nonceStr, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        createRequest.addHeader("Signature", signature);
        createRequest.setBody(body.getBytes());
        createRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(createRequest);
    }

    /**
     * Set when the activity is constructed, so a tap within 500 ms of that is rejected.
     */
    private long mLastSwitchTime = SystemClock.uptimeMillis();

    /**
     * Every call moves the timestamp, rejected taps included; e.g. taps at 1000, 1300 and 1900 ms
     * give gaps 1000 (allowed), 300 (rejected) and 600 (allowed).
     */
    private boolean isClickAllow() {
        boolean result = false;
        long now = SystemClock.uptimeMillis();
        long d = now - mLastSwitchTime;
        mLastSwitchTime = now;
        d = Math.abs(d);
        if (d > 500) {
            result = true;
        }
        return result;
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {

        // Identity check against the latest stored request, not a type or URL match.
        if (request2 == enterRequest) {

            // A null reply is ignored, and polling goes on because the next message is already
            // scheduled.
            RawResponse rawResponse = (RawResponse) response2;
            if (rawResponse == null) {
                return;
            }
            String content = new String(rawResponse.getData());
            Log.d(TAG," enterRequest content = " + content);

            try {
                Gson gson = new Gson();

                FaceToFaceVo faceToFaceVo = gson.fromJson(content,FaceToFaceVo.class);

                if(faceToFaceVo != null){
                    // Any non-"0" code is treated as a rejected code: clearing inputStr and
                    // removing the pending message end the polling until a new code is entered. If
                    // Data is null, neither branch runs and polling continues.
                    if(faceToFaceVo.getData() != null && !"0".equals(faceToFaceVo.getData().getCode())){
                        ToastMaker.showToast(this,"数字过于简单");
                        mNumberInputView.setCurrentNumber("");
                        inputStr = "";
                        mHandler.removeMessages(MSG_REQUEST);

                    } else if(faceToFaceVo.getData() != null &&  "0".equals(faceToFaceVo.getData().getCode())){
                        List<FaceToFaceVo.DataBean.ResultBean> lists = faceToFaceVo.getData().getResult();
                        boolean isNeedUpdate = true;

                        // skip the refresh only when the member list is unchanged
                        int sz = mFaceToFaceList.size();
                        // The comparison is by account and by position, so the same accounts in a
                        // different order still trigger a refresh. An empty current list always
                        // refreshes because of sz > 0.
                        if(lists != null && sz == lists.size()&& sz > 0){
                            isNeedUpdate = false;
                            for(int i = 0; i < mFaceToFaceList.size();i++){
                                if(!mFaceToFaceList.get(i).getAccount().equals(lists.get(i).getAccount())){
                                    isNeedUpdate = true;
                                    break;
                                }
                            }
                        }

                        if(isNeedUpdate){
                            mFaceToFaceList.clear();
                            // Uses lists; a null result leaves the member list empty.
                            if (lists != null) {
                                mFaceToFaceList.addAll(lists);
                            }
                            mFaceToFaceAdapter.notifyDataSetChanged();
                        }

                        // Only the first successful reply after each code entry slides the header;
                        // later polls just refresh the grid.
                        if(isfirstEnterRequest){
                            updateStatus();
                            isfirstEnterRequest = false;
                        }

                    }
                }

            } catch (Exception e) {
                // malformed response is ignored
            }



        }else if(request2 == createRequest){
            RawResponse rawResponse = (RawResponse) response2;
            if (rawResponse == null) {
                return;
            }
            String content = new String(rawResponse.getData());
            Log.d(TAG," createRequest content = " + content);
            JSONObject contentJson = null;
            try {
                contentJson = new JSONObject(content);

                // Success needs the top-level Err to be "0"; otherwise the top-level Desc is shown
                // as a toast.
                if(contentJson.optString("Err").equals("0")){

                    JSONObject dataJson = contentJson.optJSONObject("Data");
                    String code = dataJson.optString("Code");
                    String desc = dataJson.optString("Desc");
                    String teamIdStr = dataJson.optString("TeamId");

                    // A non-empty TeamId means the group exists. Polling is removed before opening
                    // the chat and finishing, so no enter request fires while the screen closes.
                    if(!TextUtils.isEmpty(teamIdStr)){

                        mHandler.removeMessages(MSG_REQUEST);
                        IMTeamMessageActivity.start(this, teamIdStr,
                                SessionHelper.getTeamCustomization(teamIdStr), null);
                        finish();

                    }else{
                            // An empty TeamId with Err "0" shows the Data Desc instead.
                            ToastMaker.showToast(this,desc);
                    }

                }else{
                        ToastMaker.showToast(this,contentJson.optString("Desc"));
                }

            } catch (JSONException e) {
                // malformed response is ignored
            }




        }


    }

    /**
     * Starts true, is set true again on each completed entry and is cleared after the first
     * successful enter reply.
     */
    boolean isfirstEnterRequest = true;

    /**
     * Created as an activity field, so it runs messages on the thread that built the activity. It
     * forms a self-rescheduling poll loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_REQUEST:
                    // Stops the loop once the screen is closing, since a message may already be
                    // queued.
                    if (isFinishing()) {
                        return;
                    }
                    if(!TextUtils.isEmpty(inputStr)){
                        Log.i(TAG, "FaceToFaceGroupActivity sendEnterRequest()");
                        sendEnterRequest();

                        // Removing before re-posting keeps at most one pending poll, even if entry
                        // completes again while a delayed message is queued.
                        mHandler.removeMessages(MSG_REQUEST);
                        mHandler.sendEmptyMessageDelayed(MSG_REQUEST, 2000);
                    }

                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the pending poll so no request is sent after the activity is gone.
        mHandler.removeMessages(MSG_REQUEST);
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the tap to the analytics library before handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.title_back:
                finish();
                break;
            case R.id.goto_group:
                // Debounce so rapid taps don't send several create requests.
                if (isClickAllow()) {
                    // Logs a statistics event before the create request is sent.
                    Functions.statisticsUserAction("", 20746);

                    sendCreateRequest();
                }
                break;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.color.theme_black_header_bg);
                    }
                    if (title != null) {
                        title.setTextColor(getResources().getColor(R.color.white));
                    }
                    if (iv_back != null) {
                        iv_back.setImageResource(R.drawable.back_arrow_black);
                    }
                    break;
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
                    }
                    if (title != null) {
                        title.setTextColor(getResources().getColor(R.color.black));
                    }
                    if (iv_back != null) {
                        iv_back.setImageResource(R.drawable.back_arrow);
                    }
                    break;
            }
        }
    }

    /**
     * Extras are attached only when a bundle is given.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FaceToFaceGroupActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FaceToFaceGroupActivity.class);
        context.startActivity(intent);
    }

    /**
     * Hides the soft keyboard through the focused view's window token; with no focused view it
     * does nothing.
     */
    private void closeInputMethod(){

        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }
}
