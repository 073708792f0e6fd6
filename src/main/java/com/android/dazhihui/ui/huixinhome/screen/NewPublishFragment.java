/*
 * Composes and sends a user post: body text with inline coin-gift and stock tokens, then either
 * images or one video, plus a public or friends-only scope. onActivityCreated reads the arguments
 * for mode, origin and source, sends a mute check, and sets up dynamic, article or forward mode.
 * Files chosen through onActivityResult are uploaded as they arrive: images go through FileUpload
 * on a background thread, and videos pass through TcVideoEditManager and a signed TXUGCPublish
 * upload. The results are kept in pathList, selectDatas, urlmap and pathBeanMap, and
 * refreshAdapterData mirrors them into the grid. publish() validates the input and then posts JSON
 * to the save endpoint, or hands a video description to UgsvManager; the video route needs
 * mVideoInfo, which is set in the same step that first fills selectDatas.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.huixinhome.view.ForWordView;
import com.android.dazhihui.ui.huixinhome.view.PublishMorePopupWindow;
import com.android.dazhihui.ui.huixinhome.view.REditText;
import com.android.dazhihui.ui.huixinhome.view.RObject;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.FileUpload;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.SAFunctions;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.YixinConfigManager;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.helper.MessageHelper;
import com.tencent.im.utils.FileUtil;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.widget.VideoWorkProgressFragment;
import com.tencent.qcloud.xiaoshipin.videoeditor.utils.TcVideoEditManager;
import com.tencent.qcloud.xiaoshipin.videoupload.TXUGCPublish;
import com.tencent.qcloud.xiaoshipin.videoupload.TXUGCPublishTypeDef;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发动态界面
 */
public class NewPublishFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Path appended to NetworkConfig.apiBaseUrl for every non-video post sent from publish().
     */
    private static final String URL_PUBLISH = "/api-put/postInfoSave";
    /**
     * Attachment kinds held in DATA_TYPE; 1 and 2 are also sent as attachmentType and match the
     * kind derived from a file extension in onActivityResult.
     */
    public static final int NO_TYPE = 0;
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    /**
     * Byte limit for a chosen video, checked in uploadVideo; onActivityCreated replaces it with
     * the configured megabyte count times 1024*1024, so a configured 100 gives 104,857,600 bytes.
     * It is static, so the value is shared by every instance.
     */
    public static int videoMasSize = 50 * 1024 * 1024;

    GridAdapter adapter;
    /**
     * Body editor whose inline RObject tokens use rule "[" for the coin gift and "$" for a linked
     * stock.
     */
    REditText content;


    TextView dongtai, wenzhang;
    View dongtai2, wenzhang2;
    View titleline;

    EditText title;


    /**
     * Cleared in handleResponse once the decoded stock list would reach six entries.
     */
    private boolean isCanAddStock = true;
    /**
     * Filled only from decoded packet replies in handleResponse; the stocks linked through the
     * search screen live in stockList instead.
     */
    private List<SelfStock> stocks = new ArrayList<SelfStock>();

    /**
     * Stock codes picked through the search screen, at most five and no duplicates; publish sends
     * them comma-joined as "tags", and requestPublishVideo as "stock".
     */
    private List<String> stockList = new ArrayList<String>();

    private View view;
    private LayoutInflater layoutInflater;
    private ImageView mIvImageOrVideo;
    private ImageView mIvStockcode;
    private ImageView mIvGoldCoin;
    private ImageView mIvTopic;
    private ImageView mIvMore;
    private ImageView mIvStatus;
    private RelativeLayout mRlCoin;
    private EditText mEtCoin;
    private TextView mTvCommitCancel;
    private LinearLayout mLlBottomContainer;
    private TextView mTvStatus;
    private RelativeLayout mRlStatus;
    private InputMethodManager inputManager;
    private NoScrollGridView gridView;
    private PublishMorePopupWindow window;
    private ForWordView mForwordView;
    private BaseDialog dialog;

    /*动态类型 1:动态  2:文章*/
    public int type = 1;
    public final int POST_TYPE_DONGTAI = 1;
    public final int POST_TYPE_WENZHANG = 2;
    public final int POST_TYPE_VIDEO_NEWS = 4;
    public final int POST_TYPE_FORWORD = 5;
    /**
     * Both requests are kept as fields so that handleResponse can tell their replies apart by
     * identity.
     */
    private HttpRequest2 publishRequest;
    HttpRequest2 blackListCheckRequest;
    private static final String QUERY_BLACKLIST_CHECK_URL = "/im/v2/user/blacklist/check";/*校验禁言*/

    /**
     * Set by the first chosen file and reset to NO_TYPE in refreshAdapterData when pathList
     * empties; it also decides which picker the add tile opens.
     */
    public int DATA_TYPE = NO_TYPE;
    /**
     * Toggled by the status row; publish maps 0/1 to scope "public"/"friend", and
     * requestPublishVideo maps them to isPrivate 0/2.
     */
    public int OPEN_TYPE = 0;//公开，1:好友

    /**
     * selectDatas holds remote URLs of finished uploads and becomes attachmentList; adapterDatas
     * is what the grid draws, that is pathList plus, when room remains, the add tile.
     */
    List<String> selectDatas = new ArrayList<>();
    List<PathBean> adapterDatas = new ArrayList<>();
    /**
     * Sentinel entry whose path equals ADD; the adapter draws it as the add tile rather than
     * loading a file.
     */
    private PathBean ADDBEAN;
    private String ADD = "ADD";

    /**
     * urlmap maps remote URL to local path; pathList holds the beans in the order they were
     * picked; pathBeanMap maps remote URL to bean, and is used on image upload completion and on
     * delete.
     */
    HashMap<String, String> urlmap = new HashMap<>();//视频 key:url value：path
    List<PathBean> pathList = new ArrayList<>();
    HashMap<String, PathBean> pathBeanMap = new HashMap<>();

    /**
     * Maximum length of a dynamic post's text; replaced from configuration in onActivityCreated.
     */
    int wordsLength = 10000;
    private TXVideoEditer mTXVideoEditer;
    private String mVideoOutPath;
    /**
     * Result of the last finished video upload; requestPublishVideo reads its coverURL, videoURL
     * and videoId.
     */
    private TXUGCPublishTypeDef.TXPublishResult mVideoInfo;
    private TXUGCPublish mVideoPublish = null;
    /**
     * True from the start of video processing until the upload completes or fails; publish uses it
     * to show the loading dialog when the user publishes before the URL arrives.
     */
    private boolean mVideoUploading = false;

    /*消息 0：刷新列表*/
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0 && adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Returning false lets Handler.handleMessage run after this callback.
            return false;
        }
    });
    /**
     * Length of the chosen video in milliseconds; it is sent in whole seconds, so 12,345 becomes
     * 12.
     */
    private long mVideoDuration;

    private String from;
    /**
     * Selects the label passed to statisticsArticlePublish; defaults to 2 when the argument is
     * missing.
     */
    private int source;//1:个人主页 2：慧信 3：发现  4：视频
    private RedEnvelopeManager redEnvelopeManager;
    /**
     * Set by the callbacks of requestAuth.
     */
    boolean canPay = false;

    /**
     * The bundle becomes the arguments that onActivityCreated reads; it must not be null, because
     * getInt is called on it directly.
     */
    public static NewPublishFragment newInstance(Bundle b) {
        NewPublishFragment pf = new NewPublishFragment();
        pf.setArguments(b);
        return pf;
    }

    /**
     * This overload builds a PublishFragment, not this class, and writes i into b under "type"
     * before attaching it.
     */
    public static PublishFragment newInstance(Bundle b, int i) {
        PublishFragment pf = new PublishFragment();
        b.putInt("type", i);
        pf.setArguments(b);
        return pf;
    }

    private String TAG = NewPublishFragment.class.getName();
    /**
     * Receives onPublishClickable(true/false) from the text watchers, so the host can enable or
     * disable its publish action.
     */
    private PublishActivity.OnPublishListener onPublishListener;

    public void setOnPublishListener(PublishActivity.OnPublishListener onPublishListener) {
        this.onPublishListener = onPublishListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Releases the shared TcVideoEditManager singleton before the view is built, as onDestroy
        // does on the way out.
        TcVideoEditManager.getInstance().destory();

        layoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent; the field is kept for the findViewById calls in
        // onActivityCreated and as the popup anchor in onClick.
        view = layoutInflater.inflate(R.layout.new_fragment_publish_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = this.getArguments();
        type = bundle.getInt("type", 1);
        from = bundle.getString("from");
        source = bundle.getInt("source", 2);

        // An origin of "forword" overrides any passed type with 5, so the forward setup runs.
        if ("forword".equals(from)) {
            type = 5;
        }
        // The mute check is sent before the views are bound; its reply arrives in handleResponse,
        // where Status "1" opens a dialog that finishes the activity.
        requestBlackListCheck();
        inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.title_layout);
        layout.setVisibility(View.GONE);

        gridView = (NoScrollGridView) view.findViewById(R.id.gridview);

        dongtai = (TextView) view.findViewById(R.id.dongtai);
        wenzhang = (TextView) view.findViewById(R.id.wenzhang);

        dongtai2 = view.findViewById(R.id.dongtai_bann);
        wenzhang2 = view.findViewById(R.id.wenzhang_bann);

        content = (REditText) view.findViewById(R.id.content);

        titleline = view.findViewById(R.id.titleline);
        title = (EditText) view.findViewById(R.id.title);
        mIvImageOrVideo = (ImageView) view.findViewById(R.id.iv_image_or_video);
        mIvStockcode = (ImageView) view.findViewById(R.id.iv_stockcode);
        mIvGoldCoin = (ImageView) view.findViewById(R.id.iv_gold_coin);
        mIvTopic = (ImageView) view.findViewById(R.id.iv_topic);
        mIvMore = (ImageView) view.findViewById(R.id.iv_more);
        mIvStatus = (ImageView) view.findViewById(R.id.iv_status);
        mRlCoin = (RelativeLayout) view.findViewById(R.id.rl_coin);
        mEtCoin = (EditText) view.findViewById(R.id.et_coin);
        mTvCommitCancel = (TextView) view.findViewById(R.id.tv_commit_or_cancel);
        mLlBottomContainer = (LinearLayout) view.findViewById(R.id.ll_bottom_container);
        mTvStatus = (TextView) view.findViewById(R.id.tv_status);
        mRlStatus = (RelativeLayout) view.findViewById(R.id.rl_status);
        mForwordView = (ForWordView) view.findViewById(R.id.forwordview);


        // Default dynamic-mode visuals; wenzhangSet reverses them for article mode.
        wenzhang2.setVisibility(View.INVISIBLE);
        dongtai2.setVisibility(View.VISIBLE);
        titleline.setVisibility(View.GONE);
        title.setVisibility(View.GONE);

        // Must run before the mode setters and before any refreshAdapterData call, because the
        // adapter and the add tile are created here.
        initGridView();

        if (type == POST_TYPE_DONGTAI) {
            dongtaiSet();
        } else if (type == POST_TYPE_WENZHANG) {
            wenzhangSet();
        } else if (type == POST_TYPE_FORWORD) {
            forwordSet();
        }

        initClickListener();

        // Converts configured megabytes to bytes; multiplying by 1024*1024 is the same as shifting
        // left by 20.
        videoMasSize = LeftMenuConfigManager.getInstace().getPublishVideoSize() * 1024 * 1024;//左移20
        wordsLength = LeftMenuConfigManager.getInstace().getPublishWordLength();/*从配置表拿到*/

        ((LinearLayout) view.findViewById(R.id.contentlayout)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping anywhere in the content area focuses the editor and toggles the soft
                // keyboard.
                content.requestFocus();
                if (NewPublishFragment.this.getActivity() != null) {
                    NewPublishFragment.showOrHide(NewPublishFragment.this.getActivity());
                }
            }
        });

        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down on the editor, the parents are asked not to take the
                // gesture, so the editor can scroll its own text; the request is lifted on
                // ACTION_UP. Returning false leaves normal EditText touch handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is requested 100 ms after resume rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(true);
            }
        }, 100);
    }

    @Override
    public void onStop() {
        super.onStop();
        // content is null if onActivityCreated has not bound the views.
        if (content != null) {
            hideKeyboard(content);
        }
    }

    /**
     * 校验禁言
     */
    public void requestBlackListCheck() {
        Log.e(TAG, "requestBlackListCheck");
        // The body carries a random qid and the token. The Signature header is built from the key,
        // the MD5 of this exact JSON string, the same nonce and the same Date string, so all four
        // must be the values actually sent.
        blackListCheckRequest = new HttpRequest2();
        blackListCheckRequest.setUrl(NetworkConfig.imBaseUrl + QUERY_BLACKLIST_CHECK_URL);
        blackListCheckRequest.setMethodPost();

        String nonce = CheckSumBuilder.generateRandom();/*随机数*/

        /*构建Json数据*/
        blackListCheckRequest.setContentType("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", nonce);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String JSON = jsonObject.toString();
        /*日期*/
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String dataStr = sdf.format(calendar.getTime());
        blackListCheckRequest.addHeader("Date", dataStr);
        blackListCheckRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        // The MD5 is taken over the same string that setBody sends later, so the JSON must not
        // change after this point.
        String md5 = CheckSumBuilder.getMD5(JSON);
        String Signature = null;
        try {
            // If encoding fails, Signature stays null and is still added as a header.
            Signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, nonce, dataStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        blackListCheckRequest.addHeader("Signature", Signature);
        blackListCheckRequest.setBody(JSON.getBytes());
        // Routes the reply to this fragment's handleResponse.
        blackListCheckRequest.setListener(this);
        NetworkManager.getInstance().send(blackListCheckRequest);
    }


    /**
     * toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
     */
    public static void showOrHide(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    void initGridView() {
        // The grid starts with only the add tile. The adapter keeps a reference to adapterDatas,
        // so the later clear/addAll calls in refreshAdapterData show up on the next
        // notifyDataSetChanged.
        ADDBEAN = new PathBean();
        ADDBEAN.setPath(ADD);
        adapterDatas.add(ADDBEAN);
        adapter = new GridAdapter(getActivity(), adapterDatas);
        gridView.setAdapter(adapter);
    }

    /**
     * Dynamic mode: title hidden, body focused. The watcher enables publishing exactly while the
     * body is non-empty.
     */
    void dongtaiSet() {
        wenzhang2.setVisibility(View.INVISIBLE);
        dongtai2.setVisibility(View.VISIBLE);
        titleline.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        mIvImageOrVideo.setVisibility(View.VISIBLE);
        type = 1;
        content.setFocusable(true);
        content.requestFocus();
        wenzhang.setTextColor(getResources().getColor(R.color.black));
        dongtai.setTextColor(getResources().getColor(R.color.jcrqBlue));

        /*not null enable*/
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onPublishListener != null) {
                    if (!TextUtils.isEmpty(s)) {
                        onPublishListener.onPublishClickable(true);
                    } else {
                        onPublishListener.onPublishClickable(false);
                    }
                }
            }
        });
    }

    /**
     * Article mode: the title row is shown and focused, and the watcher enables publishing exactly
     * while the title is non-empty.
     */
    void wenzhangSet() {
        wenzhang2.setVisibility(View.VISIBLE);
        dongtai2.setVisibility(View.INVISIBLE);
        titleline.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        mIvImageOrVideo.setVisibility(View.VISIBLE);
        type = 2;
        wenzhang.setTextColor(getResources().getColor(R.color.jcrqBlue));
        dongtai.setTextColor(getResources().getColor(R.color.black));
        title.setFocusable(true);
        title.requestFocus();

        /*not null enable*/
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (onPublishListener != null) {
                    if (!TextUtils.isEmpty(s)) {
                        onPublishListener.onPublishClickable(true);
                    } else {
                        onPublishListener.onPublishClickable(false);
                    }
                }
            }
        });
    }

    /**
     * Forward mode: the attachment comes from mForwordView, filled from MessageHelper's revoke
     * source message, so the grid and picker button are hidden; the body text decides whether
     * publishing is enabled.
     */
    private void forwordSet() {
        wenzhang2.setVisibility(View.INVISIBLE);
        dongtai2.setVisibility(View.VISIBLE);
        titleline.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        mForwordView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        mIvImageOrVideo.setVisibility(View.GONE);
        content.setFocusable(true);
        content.requestFocus();
        mForwordView.setData(MessageHelper.getInstance().getRevokeSourceMessage());

        /*not null enable*/
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onPublishListener != null) {
                    if (!TextUtils.isEmpty(s)) {
                        onPublishListener.onPublishClickable(true);
                    } else {
                        onPublishListener.onPublishClickable(false);
                    }
                }
            }
        });
    }

    /**
     * 添加监听
     */
    void initClickListener() {
        // Every bottom-bar control and the mode tabs go to onClick below.
        mIvImageOrVideo.setOnClickListener(this);
        mIvGoldCoin.setOnClickListener(this);
        mIvStockcode.setOnClickListener(this);
        mIvTopic.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mIvStatus.setOnClickListener(this);
        dongtai.setOnClickListener(this);
        wenzhang.setOnClickListener(this);
        mTvCommitCancel.setOnClickListener(this);
        mRlStatus.setOnClickListener(this);

        // One button serves two roles: with the coin field empty it reads cancel in grey,
        // otherwise confirm in blue; onClick reacts to the text, not to the label.
        mEtCoin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mTvCommitCancel.setText("取消");
                    mTvCommitCancel.setTextColor(0xff666666);
                } else {
                    mTvCommitCancel.setText("确定");
                    mTvCommitCancel.setTextColor(0xff286DF7);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id.
        switch (v.getId()) {
            case R.id.dongtai:
                dongtaiSet();
                break;
            case R.id.wenzhang:
                wenzhangSet();
                break;
            case R.id.iv_image_or_video:
                // Opens the picker that fits DATA_TYPE once storage permission is granted.
                requestStoragePermission();

                break;
            case R.id.iv_gold_coin: //设置金币
                // Swaps the bottom bar for the coin row and opens the keyboard on the amount
                // field.
                mRlCoin.setVisibility(View.VISIBLE);
                mLlBottomContainer.setVisibility(View.GONE);
                mEtCoin.setFocusable(true);
                mEtCoin.requestFocus();
                inputManager.showSoftInput(mEtCoin, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.iv_stockcode: //添加股票
                // The stock search returns its pick under request code 103, which onActivityResult
                // handles first.
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchStockScreen.class);
                Bundle bundle = new Bundle();
                bundle.putInt("searchType", 9);
                intent.putExtras(bundle);
                startActivityForResult(intent, 103);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.iv_more:
                // A new popup is built on each tap; both items open a web page and dismiss the
                // popup.
                window = new PublishMorePopupWindow(getActivity(), new PublishMorePopupWindow.OnChildClickListener() {
                    @Override
                    public void onItemClick(View item) {

                        switch (item.getId()) {
                            case R.id.pc_publish_intro:
                                Functions.statisticsUserAction("", 21170);
                                LinkageJumpUtil.gotoPageAdv(NetworkConfig.introUrl,
                                        getActivity(), "", null);
                                if (window.isShowing()) {
                                    window.dismiss();
                                }
                                break;
                            case R.id.xieyi:
                                // isFastClick drops repeated taps in quick succession.
                                if (CommonUtils.isFastClick())
                                    return;
                                LinkageJumpUtil.gotoPageAdv("http://news.publisher.example/wap/style/platform/readme/agreement11.html",
                                        getActivity(), null, null);
                                if (window.isShowing()) {
                                    window.dismiss();
                                }
                                break;
                            default:
                                break;
                        }


                    }
                });
                window.show(view, mIvMore);
                break;
            case R.id.rl_status:
                // Flips between public (0) and friends-only (1), updating the icon and label.
                if (OPEN_TYPE == 0) {
                    OPEN_TYPE = 1;
                    mIvStatus.setImageResource(R.drawable.publish_friend_img);
                    mTvStatus.setText("好友");
                } else {
                    OPEN_TYPE = 0;
                    mIvStatus.setImageResource(R.drawable.publish_public_img);
                    mTvStatus.setText("公开");
                }

                break;
            case R.id.tv_commit_or_cancel:/*确定或者取消金币*/
                // Bounds come from YixinConfigManager's min and max gold when that config exists,
                // and 1..10000 otherwise. Out of range, any coin token is removed, a toast is
                // shown and the row stays open. Integer.parseInt throws on text beyond the int
                // range, and nothing here catches it.
                if (!TextUtils.isEmpty(mEtCoin.getText())) {
                    int isZhongShenDialog = Integer.parseInt(mEtCoin.getText().toString());
                    if (YixinConfigManager.getInstace().getConfigVo() != null) {
                        if (isZhongShenDialog < YixinConfigManager.getInstace().getConfigVo().getLineMinGold()) {
                            showToast("金币最小为" + YixinConfigManager.getInstace().getConfigVo().getLineMinGold());
                            content.removeObject("[");
                            return;
                        } else if (Integer.parseInt(mEtCoin.getText().toString()) > YixinConfigManager.getInstace().getConfigVo().getLineMaxGold()) {
                            content.removeObject("[");
                            showToast("金币最大为" + YixinConfigManager.getInstace().getConfigVo().getLineMaxGold());
                            return;
                        }
                    } else {
                        if (isZhongShenDialog < 1) {
                            showToast("金币最小为1");
                            content.removeObject("[");
                            return;
                        } else if (isZhongShenDialog > 10000) {
                            content.removeObject("[");
                            showToast("金币最大为10000");
                            return;
                        }
                    }

                    // The old token is removed before the new one is set, so the body holds at
                    // most one coin token; an amount of 50 shows as "50金币礼物".
                    content.removeObject("[");
                    RObject object = new RObject();
                    object.setObjectRule("[");
                    object.setObjectText(mEtCoin.getText().toString() + "金币礼物");
                    object.setObjectColor(Color.parseColor("#DAB069"));

                    content.setObject(object);

                }
                // Reached when the field is empty or the amount is accepted; both close the row.
                mRlCoin.setVisibility(View.GONE);
                mLlBottomContainer.setVisibility(View.VISIBLE);
                break;

            // Same actions as the popup items, taken when these ids arrive through this listener.
            case R.id.pc_publish_intro:
                Functions.statisticsUserAction("", 21170);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.introUrl,
                        getActivity(), "", null);
                break;
            case R.id.xieyi:
                if (CommonUtils.isFastClick())
                    return;
                LinkageJumpUtil.gotoPageAdv("http://news.publisher.example/wap/style/platform/readme/agreement11.html",
                        getActivity(), null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Gates on real-name status, validates per mode, refuses a video that has no URL yet, records
     * statistics, then sends the post.
     */
    public void publish() {
        /*非实名认证用户发布禁止*/
        if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
            BBSRealNameDialog realNameDialog = new BBSRealNameDialog(getActivity());

            realNameDialog.show();
            return;
        }

        String title2 = title.getText().toString();
        // Body text as REditText.getTextCleanCoin returns it for the "[" rule; the coin amount is
        // sent separately from mEtCoin.
        String content2 = content.getTextCleanCoin("[");
        // Dynamic posts need non-blank text no longer than wordsLength; articles need a title and
        // non-blank text. Forward posts pass with no check here.
        if (type == POST_TYPE_DONGTAI) {
            if (TextUtils.isEmpty(content2.trim())) {
                showToast("动态内容不能为空！");
                return;
            } else if (content2.length() > wordsLength) {
                showToast("内容字数太长！");
                return;
            }

        } else if (type == POST_TYPE_WENZHANG) {
            if (TextUtils.isEmpty(title2)) {
                showToast("文章标题不能为空！");
                return;
            } else if (TextUtils.isEmpty(content2.trim())) {
                showToast("文章内容不能为空！");
                return;
            }
        }


        // A video post can go out only after startPublish's completion has added the video URL to
        // selectDatas.
        if (DATA_TYPE == VIDEO && type != POST_TYPE_FORWORD) {
            if (selectDatas == null || selectDatas.size() == 0) {
                showShortToast("视频上传未成功，请稍后发布");
                if (mVideoUploading) {
                    ((BaseActivity) getActivity()).getDzhLoadingDialog().show();
                }
                return;
            }
        }
        String coin = mEtCoin.getText().toString();
        // An empty field counts as 0 coins; any positive amount marks the post as paid.
        int coinNumber = Integer.parseInt(TextUtils.isEmpty(coin) ? "0" : coin);

        if (coinNumber > 0) {
            Functions.statisticsUserAction("", 21171);
        }

        Functions.statisticsUserAction("", 21276);
        // The article statistics label follows source; a value outside 1–4 keeps the default.
        if (type == POST_TYPE_WENZHANG) {

            String sourceString = "慧信页";
            switch (source) {
                case 1:
                    sourceString = "个人主页";
                    break;
                case 2:
                    sourceString = "慧信页";
                    break;
                case 3:
                    sourceString = "发现页";
                    break;
                case 4:
                    sourceString = "视频页";
                    break;
            }
            SAFunctions.getInstance().statisticsArticlePublish(sourceString, title2);

        }


        // DATA_TYPE here reflects the picker; forward posts set it inside the else branch from
        // mForwordView.
        if (DATA_TYPE == VIDEO) {
            requestPublishVideo(content2, coinNumber);
        } else {

            String url = NetworkConfig.apiBaseUrl + URL_PUBLISH;
            publishRequest = new HttpRequest2();
            publishRequest.setUrl(url);
            publishRequest.setMethodPost();
            String body = "";

            publishRequest.setContentType("application/json");
            try {
                // Body shape: {"appId": app id + version, "reqData": {...}}, with all post fields
                // inside reqData.
                JSONObject objectParam = new JSONObject();
               /* userId	string	必填	用户名
                token	string	必填	登录token
                postType	int	必填	1动态 2文章
                content	string	必填	动态内容
                userName	string	必填	用户昵称
                scope	string	必填	public 公开
                friend 好友可见
                appId	string	必填	子appID
                title	string	选填	文章标题
                paytype 支付方式  1：金币支付
                ispay 是否付费，0：免费  1：收费
                charge 金币数量 0表示免费
                 */
                objectParam.put("appId", AppSettings2.getInstance().getAppId() + AppSettings2.getInstance().getVersion());
                JSONObject object = new JSONObject();
                object.put("userId", UserManager.getInstance().getUserName());
                object.put("token", UserManager.getInstance().getToken());
                // postType is sent as a string such as "1", "2" or "5".
                object.put("postType", "" + type);
                if (type == POST_TYPE_WENZHANG) {
                    String title = this.title.getText().toString();
                    object.put("title", TextUtils.isEmpty(title) ? "" : title);
                }
                object.put("content", TextUtils.isEmpty(content2) ? "" : content2);
                String userName = UserManager.getInstance().getNickName();
                // Falls back to the user name when there is no nickname.
                object.put("userName", (userName == null) ? UserManager.getInstance().getUserName() : userName);
                object.put("paytype", "1");
                object.put("ispay", coinNumber > 0 ? "1" : "0");
                object.put("charge", "" + coinNumber);
                object.put("scope", OPEN_TYPE == 0 ? "public" : "friend");


                JSONArray array = new JSONArray();
                // Forward posts take their attachment type and extra JSON from mForwordView, and
                // append its image or video URL to selectDatas.
                if (type == POST_TYPE_FORWORD) {
                    DATA_TYPE = mForwordView.getAttachmentType();
                    object.put("extra", new JSONObject(mForwordView.getExtra()));
                    if (DATA_TYPE == IMAGE ||
                            DATA_TYPE == VIDEO) {
                        selectDatas.add(mForwordView.getImageOrVideoUrl());
                    }

                }
                for (String url2 : selectDatas) {
                    /*遍历获取的视频图片链接。*/
                    array.put(url2);
                }


                // With no URLs the post goes out as text only, with attachmentType 0 for
                // non-forward posts.
                if (array.length() == 0) {
                    DATA_TYPE = NO_TYPE;
                }
                object.put("attachmentList", array);
                object.put("attachmentType", type == POST_TYPE_FORWORD ? mForwordView.getAttachmentType() : DATA_TYPE);/*1.图片，2.视频，*/

                objectParam.put("reqData", object);/*reqData*/

                // Joins stockList with commas: ["600000","000001"] gives "600000,000001", and an
                // empty list gives "".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < stockList.size(); i++) {
                    if (i == stockList.size() - 1) {
                        builder.append(stockList.get(i));
                    } else {
                        builder.append(stockList.get(i));
                        builder.append(",");
                    }
                }
                // tags is added to reqData after reqData was placed in objectParam; org.json
                // stores the reference, so it still appears in the body.
                object.put("tags", builder.toString());
                body = objectParam.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If building the JSON throws, the empty body is sent.
            publishRequest.setBody(body.getBytes());
            publishRequest.setListener(this);
            NetworkManager.getInstance().send(publishRequest);

        }


    }

    /**
     * 视频上传
     */
    private void requestPublishVideo(String content2, int coinNumber) {

        // Sends the video post through UgsvManager using mVideoInfo from the finished upload;
        // success toasts and finishes the activity, failure only toasts.
        try {
            JSONObject object = new JSONObject();

             /*
            isPrivate 0公开，或者2仅好友可看，or 1打作者不可看
            ispay 是否付费，0：免费  1：收费
            charge 金币数量 0表示免费*/

            object.put("imgUrl", mVideoInfo.coverURL);/*UGC 提供*/
            // Maps OPEN_TYPE 0 to isPrivate 0 and anything else to 2.
            object.put("isPrivate", OPEN_TYPE == 0 ? 0 : 2);
            object.put("tagId", "0");
            if (type == POST_TYPE_WENZHANG) {
                String title = this.title.getText().toString();
                object.put("title", TextUtils.isEmpty(title) ? "" : title);
            }
            content2 = TextUtils.isEmpty(content2) ? "" : content2;
            object.put("ispay", coinNumber > 0 ? "1" : "0");

            object.put("charge", coinNumber + "");
            object.put("content", content2);
            object.put("url", mVideoInfo.videoURL);
            object.put("vid", mVideoInfo.videoId);
            // Converts milliseconds to whole seconds by integer division.
            object.put("duration", mVideoDuration / 1000);
            object.put("type", 0);
            object.put("qid", CheckSumBuilder.generateRandom());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < stockList.size(); i++) {
                if (i == stockList.size() - 1) {
                    builder.append(stockList.get(i));
                } else {
                    builder.append(stockList.get(i));
                    builder.append(",");
                }
            }
            // Linked stocks go under "stock" here rather than "tags".
            object.put("stock", builder.toString());

            UgsvManager.getInstance(getActivity()).requestPublish(object.toString(), new UgsvManager.PublishCallBack() {
                @Override
                public void onPublished() {
                    showShortToast("发布成功");
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onPublishFailed(String resCode, String resMsg) {
                    showShortToast("发布失败，请重试");
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty JSONObject.
     */
    private JSONObject getExtraJson() {
        JSONObject extra = new JSONObject();

        return extra;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Three routes: the mute-check reply, the publish reply, and any other ResponsePacket
        // decoded as stock data.
        super.handleResponse(request, response);
        if (request == blackListCheckRequest) {/*禁言*/
            RawResponse res = (RawResponse) response;
            String content = new String(res.getData());
            Log.e(TAG, "handleResponse blackListCheckRequest  content=" + content);
            try {
                JSONObject jsonObject = new JSONObject(content);
                String Err = jsonObject.optString("Err");
                // Err "0" means Data was returned; Status "1" means muted. A missing Data or bad
                // JSON lands in the empty catch and nothing is shown.
                if ("0".equals(Err)) {
/*                    Code    String  狀態碼00：成功01：無法解析body02：body欄位異常03：無對應語系資料 */
                    JSONObject Data = jsonObject.optJSONObject("Data");
                    String Code = Data.optString("Code");
/*                    Status  int 用戶狀態Value　Code　描述20：正常1：已被禁言2：用戶不存在3：用戶已登出 */
                    String Status = Data.optString("Status");
                    if ("1".equals(Status)) {
                        showBlackDialog();
                    }
                } else {
                    showShortToast("请求失败");
                }
            } catch (Exception e) {

            }

        } else if (request == publishRequest) {
            // The reply is parsed with Gson. resCode "000000" broadcasts "RefreshData", clears
            // both fields, sets RESULT_OK and finishes. Other codes show resMsg with the code,
            // e.g. "msg( 100001 )". A parse failure, or a null result from empty JSON, ends in the
            // catch's failure toast.
            if (response instanceof RawResponse) {
                RawResponse publishBean = (RawResponse) response;
                String body = "";
                if (publishBean.getData() != null) {
                    body = new String(publishBean.getData());
                }
                Gson gson = new Gson();
                try {
                    FriendBean.FriendResp resp = gson.fromJson(body, FriendBean.FriendResp.class);
                    if (!TextUtils.isEmpty(resp.resCode) && resp.resCode.equals("000000")) {
                        showToast("发布成功");
                        Intent intent = new Intent("RefreshData");
                        getActivity().sendBroadcast(intent);
                        title.setText("");
                        content.setText("");
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    } else {
                        if (!TextUtils.isEmpty(resp.resMsg)) {
                            showToast(resp.resMsg + "( " + resp.resCode + " )");
                        } else {
                            showToast("发布失败");
                        }

                    }

                } catch (Exception e) {
                    showToast("发布失败");
                    e.printStackTrace();
                }
            }
        } else if (response instanceof ResponsePacket) {
            // Only replies with protocolId 2955 are decoded: the first two ints go to
            // SelfStock.decode, and the next two are read and skipped.
            ResponsePacket packet = (ResponsePacket) response;
            ResponsePacket.ResponseData responseData = packet.getResponseData();
            if (responseData == null) {
                return;
            }
            try {
                byte[] resultBody = responseData.data;
                if (resultBody == null) {
                    return;
                }
                PacketReader reader = new PacketReader(resultBody);
                if (responseData.protocolId == 2955 && resultBody != null) {

                    boolean decode = false;
                    int arg1 = reader.readInt();
                    int arg2 = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    SelfStock selfStock = new SelfStock();
                    decode = selfStock.decode(reader, arg1, arg2);
                    if (decode) {
                        // A code already in stocks ends handling early.
                        for (SelfStock s : stocks) {
                            if (s.getCode() != null && s.getCode().equals(selfStock.getCode())) {
                                return;
                            }
                        }
                        // The new stock goes before the last entry; once the list reaches six, the
                        // last entry is dropped and further adds are blocked. Five entries plus
                        // one gives six, then back to five with isCanAddStock false.
                        stocks.add(stocks.size() - 1, selfStock);
                        if (stocks.size() >= 6) {
                            isCanAddStock = false;
                            stocks.remove(stocks.size() - 1);
                        }
                    }
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The confirm button closes the dialog and finishes the activity; this local dialog is
     * separate from the dialog field.
     */
    private void showBlackDialog() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("已被系统管理员拉黑");
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if (NewPublishFragment.this.getActivity() != null) {
                    dialog.dismiss();
                    NewPublishFragment.this.getActivity().finish();
                }
            }
        });
        dialog.show(getActivity());
    }


    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }

    /**
     * Does nothing when detached from an activity or when msg is empty.
     */
    public void showToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastMaker.showToast(getActivity(), msg);
    }

    /**
     * 跳转图片
     */
    private void openImageChooserActivity() {
        // Request codes: 100 image picker, 101 video picker inside a chooser, 102 any file.
        // onActivityResult reads the code to route the pick.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(i, 100);
    }

    /**
     * 视频
     */
    private void openVideoChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);

        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("video/*");

        startActivityForResult(Intent.createChooser(i, "Video Chooser"), 101);

    }

    /**
     * 文件
     */
    private void openFileChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(i, 102);
    }

    /**
     * 检测版本
     */
    private void requestStoragePermission() {
        // From Android M on, storage is requested at runtime; earlier versions grant it at
        // install. With nothing chosen yet, the any-file picker opens, so the first file decides
        // the kind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((BaseActivity) getActivity()).requestRunPermisssion(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (DATA_TYPE == NO_TYPE) {
                        openFileChooserActivity();
                    } else if (DATA_TYPE == IMAGE) {
                        openImageChooserActivity();
                    } else if (DATA_TYPE == VIDEO) {
                        openVideoChooserActivity();
                    }
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    CommonUtils.showPermissionDialog(getActivity(), getString(R.string.permission_read_write_storage));
                }
            });
        } else {
            if (DATA_TYPE == NO_TYPE) {
                openFileChooserActivity();
            } else if (DATA_TYPE == IMAGE) {
                openImageChooserActivity();
            } else if (DATA_TYPE == VIDEO) {
                openVideoChooserActivity();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Code 103 links a stock: at most five, duplicates
        // silently ignored, and each new one appends a "$" token "Name（code）".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                String stockcode = data.getStringExtra("search_stock");
                String stockName = data.getStringExtra("search_stock_name");
                if (stockList.size() >= 5) {
                    showToast("只能关联5支股票");
                    return;
                }
                if (stockList.contains(stockcode)) {

                } else {
                    stockList.add(stockcode);
                    RObject object = new RObject();
                    object.setObjectRule("$");
                    object.setObjectText(stockName + "（" + stockcode + "）");
                    object.setObjectColor(Color.parseColor("#286DF7"));
                    content.setObject(object);
                }

                return;
            }

            Uri uri = data.getData();
            // The picked URI is resolved to a file path; an empty path ends handling.
            String path = FileUtil.getFilePath(getContext(), data.getData());
            if (TextUtils.isEmpty(path)) {
                return;

            }
            switch (requestCode) {
                case 100:
                    DATA_TYPE = IMAGE;
                    uploadImage(path);
                    break;
                case 101:
                    DATA_TYPE = VIDEO;
                    uploadVideo(path);
                    break;
                case 102:
                    // The extension picks the kind: "clip.MP4" is not an image, so it counts as 2;
                    // if images are already attached the pick is refused. A file with no extension
                    // is ignored.
                    String extensionName = FileUtil.getExtensionName(path);
                    if (!TextUtils.isEmpty(extensionName)) {
                        boolean isImage = checkIsImage(extensionName);
                        int type = isImage ? 1 : 2;/*保证图片只能图片上传，视频只能视频上传,不能混传*/
                        if (DATA_TYPE == NO_TYPE) {
                            DATA_TYPE = type;
                        } else if (DATA_TYPE != type) {
                            showToast("图文和视频不能混传!");
                            return;
                        }

                        if (isImage) {
                            uploadImage(path);
                        } else {
                            uploadVideo(path);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * 是否是图片
     * 以后扩展在这边添加就行了
     *
     * @param extensionName
     * @return
     */
    public boolean checkIsImage(String extensionName) {
        // Case-insensitive list of image extensions; anything else counts as video, both when
        // routing a pick and when showing the grid's play badge.
        if (extensionName.equalsIgnoreCase("JPEG")) {
            return true;
        } else if (extensionName.equalsIgnoreCase("PNG")) {
            return true;
        } else if (extensionName.equalsIgnoreCase("GIF")) {
            return true;
        } else if (extensionName.equalsIgnoreCase("BMP")) {
            return true;
        } else if (extensionName.equalsIgnoreCase("JPG")) {
            return true;
        } else if (extensionName.equalsIgnoreCase("WebP")) {
            return true;
        }
        return false;
    }

    /**
     * 图片上传
     */
    int imgMasSize = 10 * 1024 * 1024;//图片最大上传size

    /**
     * Rejects files over imgMasSize (10,485,760 bytes). The bean is listed and drawn from its
     * local path at once, then uploaded on a new thread to uploadUrl plus token; resCode "0" means
     * success.
     */
    void uploadImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final File imagefile = new File(path);
        if (imagefile.length() > imgMasSize) {
            showToast("图片文件太大了");
            return;
        }

        if (getContext() == null) {
            return;
        }

        final PathBean bean = new PathBean();
        bean.setPath(path);
        pathList.add(bean);

        refreshAdapterData();

        new Thread() {
            @Override
            public void run() {

                FileUpload.uploadFile(NetworkConfig.uploadUrl + TokenManager.getInstance().getToken(), imagefile, TokenManager.getInstance().getToken(), new FileUpload.Callback() {
                    @Override
                    public void onCallback(String url, String resCode) {
                        // On success the bean gets its URL and selectDatas is rebuilt from
                        // pathList. URLs therefore follow the grid order whichever upload ends
                        // first: pick A then B, B finishes first → [B], then A → [A, B].
                        if ("0".equals(resCode)) {
                            selectDatas.add(url);
                            bean.setPathUrl(url);
                            urlmap.put(url, path);
                            pathBeanMap.put(url, bean);
                            selectDatas.clear();
                            for (PathBean pathbean : pathList) {
                                if (pathbean.equals(pathBeanMap.get(url))) {
                                    pathbean.setPathUrl(url);
                                }

                                if (pathbean.getPathUrl() != null) {
                                    selectDatas.add(pathbean.getPathUrl());
                                }
                            }
                        } else {
                            showToast("视频上传失败");
                        }

                    }
                });
            }
        }.start();


    }

    /**
     * 当视频图片添加的时候需要
     */
    public void refreshAdapterData() {
        // Rebuilds the grid from pathList. An empty list resets DATA_TYPE; one video gets no add
        // tile; fewer than nine items get it; nine images fill the grid. The notify goes through
        // mHandler, so this may be called from the upload thread.
        adapterDatas.clear();
        adapterDatas.addAll(pathList);
        int size = pathList.size();
        if (size == 0) {
            DATA_TYPE = NO_TYPE;
        }
        if (DATA_TYPE == VIDEO && size == 1) {

        } else {
            if (pathList.size() < 9) {
                adapterDatas.add(ADDBEAN);
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 视频上传
     *
     * @param path
     */
    void uploadVideo(final String path) {

        // Rejects files over videoMasSize. The bean is shown first and removed again if the
        // duration check fails.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final File file = new File(path);
        if (file.length() > videoMasSize) {
            showToast("视频文件太大了");
            return;
        }

        if (getContext() == null) {
            return;
        }

        final PathBean bean = new PathBean();
        bean.setPath(path);

        pathList.add(bean);
        refreshAdapterData();

        //初始化视频上传
        try {
            TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance()
                    .getVideoFileInfo(path);
            // With no info, the duration checks are skipped and mVideoDuration keeps its previous
            // value.
            if (info != null) {


                //判断是否符合 时长在2秒 到视频最大录制时间之间
                if (info.duration < 2000) {
                    CommonUtils.showToastAtCenter(getActivity(), getResources().getString(R.string.ugsv_upload_video_min_time) + "2秒");
                    pathList.remove(bean);
                    refreshAdapterData();
                    return;
                }


                // getVideoTimeSeconds is compared with the millisecond duration and divided by
                // 1000 for the message, so the configured value is in milliseconds; 60000 shows as
                // 60 seconds.
                if (info.duration > LeftMenuConfigManager.getInstace().getVideoTimeSeconds()) {
                    CommonUtils.showToastAtCenter(getActivity(), getResources().getString(R.string.ugsv_upload_video_max_time) + LeftMenuConfigManager.getInstace().getVideoTimeSeconds() / 1000 + "秒");
                    pathList.remove(bean);
                    refreshAdapterData();
                    return;
                }

                mVideoDuration = info.duration;
            }

            // Callback chain: initVideoEditer → onProcessComplete → startGenerateVideo →
            // onGenerateComplete → createThumbFile → requestGetSignature → startPublish with the
            // output and cover paths.
            mVideoUploading = true;
            TcVideoEditManager.getInstance().setWorkLoadingProgressStatus(false);
            TcVideoEditManager.getInstance().initVideoEditer(getActivity(), path,
                    new TcVideoEditManager.OnVideoProcessListener() {
                        @Override
                        public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {

                            TcVideoEditManager.getInstance().startGenerateVideo(getActivity(), info.duration, -1, 0, new TcVideoEditManager.OnVideoGenerateListener() {
                                @Override
                                public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                                    // With no output path, the chain stops here.
                                    if (!TextUtils.isEmpty(TcVideoEditManager.getInstance().getVideoOutputPath())) {

                                        TcVideoEditManager.getInstance().createThumbFile(result, new TcVideoEditManager.OnCreateThumbFileListener() {
                                            @Override
                                            public void created(final String coverPath) {
                                                UgsvManager.getInstance(getActivity()).requestGetSignature(new UgsvManager.GetSignatureCallBack() {
                                                    @Override
                                                    public void onGetSignature(String signature) {
                                                        startPublish(signature, TcVideoEditManager.getInstance().getVideoOutputPath(), coverPath);
                                                    }

                                                    @Override
                                                    public void onGetSignatureFailed(String resCode, String resMsg) {
                                                        // Rollback treats the first grid entry as the video,
                                                        // which holds because a video is the only item in
                                                        // video mode.
                                                        showShortToast("视频上传失败，请重新选择重试");
                                                        ((BaseActivity) getActivity()).getDzhLoadingDialog().dismiss();
                                                        mVideoUploading = false;
                                                        if (selectDatas.size() > 0) {
                                                            selectDatas.remove(0);
                                                        }
                                                        urlmap.remove(adapterDatas.get(0).pathUrl);
                                                        pathList.remove(adapterDatas.get(0));
                                                        if (DATA_TYPE == IMAGE) {
                                                            pathList.remove(pathBeanMap.get(adapterDatas.get(0).pathUrl));
                                                            pathBeanMap.remove(adapterDatas.get(0).pathUrl);
                                                        }
                                                        refreshAdapterData();
                                                        TcVideoEditManager.getInstance().destory();
                                                    }
                                                });


                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onGenerateProgress(float progress, VideoWorkProgressFragment fragment) {

                                }
                            });

                        }

                        @Override
                        public void onProcessProgress(float progress, VideoWorkProgressFragment fragment) {

                        }
                    }
            );


        } catch (Exception e) {
            e.printStackTrace();
            mVideoUploading = false;
        }


    }

    /**
     * Runs on mHandler's thread. One TXUGCPublish is created per fragment and reused, and its
     * listener is replaced on each call.
     */
    void startPublish(String signature, final String path, String thumbpath) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoPublish == null) {
                    mVideoPublish = new TXUGCPublish(getActivity().getApplicationContext()
                            , UserManager.getInstance().getUserName());
                }

                try {
                    mVideoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                        @Override
                        public void onPublishProgress(long uploadBytes, long totalBytes) {
                        }

                        @Override
                        public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                            Log.d(TAG, "onPublishComplete:" + result.retCode);
                            ((BaseActivity) getActivity()).getDzhLoadingDialog().dismiss();
                            mVideoUploading = false;
                            // The URL is kept only if pathList is non-empty, so a video deleted
                            // during upload is not attached; mVideoInfo supplies
                            // requestPublishVideo.
                            if (result.retCode == 0 && pathList.size() != 0) {
                                selectDatas.add(result.videoURL);
                                urlmap.put(result.videoURL, path);
                                mVideoInfo = result;
                            }

                            if (result.retCode != 0) {
                                Log.e(TAG, result.descMsg);
                            }
                        }
                    });
                    TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();

                    param.signature = signature;
                    param.videoPath = path;
                    param.coverPath = thumbpath;

                    mVideoPublish.publishVideo(param);
                } catch (Exception e) {
                    // Same rollback as a signature failure: the first grid entry is dropped and
                    // the editor is released.
                    e.printStackTrace();

                    showShortToast("视频上传失败，请重新选择重试");
                    ((BaseActivity) getActivity()).getDzhLoadingDialog().dismiss();
                    mVideoUploading = false;
                    if (selectDatas.size() > 0) {
                        selectDatas.remove(0);
                    }
                    urlmap.remove(adapterDatas.get(0).pathUrl);
                    pathList.remove(adapterDatas.get(0));
                    if (DATA_TYPE == IMAGE) {
                        pathList.remove(pathBeanMap.get(adapterDatas.get(0).pathUrl));
                        pathBeanMap.remove(adapterDatas.get(0).pathUrl);
                    }
                    refreshAdapterData();
                    TcVideoEditManager.getInstance().destory();

                }
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared editor when the fragment is destroyed.
        TcVideoEditManager.getInstance().destory();//释放
    }

    /**
     * Creates the manager lazily; success sets canPay, and not-authorized clears it and shows the
     * binding dialog.
     */
    private void requestAuth() {
        if (redEnvelopeManager == null) {
            if (getActivity() == null) {
                return;
            }
            redEnvelopeManager = new RedEnvelopeManager(getActivity());
        }
        redEnvelopeManager.requestUserAuth(false, new RedEnvelopeManager.UserAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                Log.e("tag", "已绑定");
                canPay = true;

            }

            @Override
            public void onNotAuth(String UnauthReason) {
                showAuthDialog(UnauthReason);
                canPay = false;
            }
        });
    }

    /**
     * 绑定支付宝 dialog
     *
     */
    private void showAuthDialog(String authInfo) {
        // Confirm passes authInfo and 2 to redEnvelopeManager.alipay; the dialog is kept in the
        // dialog field.
        dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent("请先绑定支付宝");
        dialog.setConfirm("去绑定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                redEnvelopeManager.alipay(authInfo, 2);

            }
        });

        dialog.setCancel(getResources().getString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(false);
        if (getActivity() != null) {
            dialog.show(getActivity());
        }
    }

    /**
     * path is the local file, or ADD for the add tile; pathUrl stays null until the upload returns
     * a URL. There is no equals override, so list removals match only the same instance.
     */
    class PathBean {

        private String path;
        private String pathUrl;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPathUrl() {
            return pathUrl;
        }

        public void setPathUrl(String pathUrl) {
            this.pathUrl = pathUrl;
        }
    }

    class ViewHolder {
        ImageView cover, delete, play, iv_sel;
    }

    /**
     * datas is adapterDatas itself, so getCount includes the add tile when it is present.
     */
    private class GridAdapter extends BaseAdapter {
        private List<PathBean> datas;
        Context context;

        public GridAdapter(Context context, List<PathBean> datas) {
            this.datas = datas;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse their holder; listeners are set again on every bind, so a row
            // never keeps an old position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.publish_item, null);
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.icon);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder.play = (ImageView) convertView.findViewById(R.id.play);
                holder.iv_sel = (ImageView) convertView.findViewById(R.id.iv_sel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            String url = datas.get(position).getPath();
            // The add tile opens the picker and hides the delete and play badges.
            if (url.equals(ADD)) {
                ImageView cover = holder.cover;
                Glide.with(context)
                        .load(R.drawable.huixin_report_add_image_icon)
                        .into(cover);
                holder.delete.setVisibility(View.INVISIBLE);
                holder.play.setVisibility(View.INVISIBLE);
                holder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestStoragePermission();
                    }
                });
                holder.iv_sel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                ImageView cover = holder.cover;

                try {
                    // Loads the local path; if Glide throws, GlideCacheUtil loads it with the add
                    // icon as fallback.
                    Glide.with(context)
                            .load(url)
                            .into(cover);
                } catch (Exception e) {
                    GlideCacheUtil.getInstance().loadImage(context, url, cover, R.drawable.huixin_report_add_image_icon);
                }

                String extensionName = FileUtil.getExtensionName(url);
                // A path with no extension is treated as an image, so no play badge appears.
                boolean isImage = TextUtils.isEmpty(extensionName) ? true : checkIsImage(extensionName);
                if (isImage) {
                    holder.play.setVisibility(View.INVISIBLE);
                } else {
                    holder.play.setVisibility(View.VISIBLE);
                }

                // Forwarded attachments cannot be deleted.
                if ("forword".equals(from)) {
                    holder.delete.setVisibility(View.INVISIBLE);
                } else {
                    holder.delete.setVisibility(View.VISIBLE);
                }

                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An image's URL is removed from selectDatas by value; a video, the only
                        // item, still uses the grid position as an index.
                        if (DATA_TYPE == IMAGE) {
                            selectDatas.remove(datas.get(position).getPathUrl());
                        } else if (selectDatas.size() > position) {
                            selectDatas.remove(position);
                        }
                        // Removing the bean from pathList and refreshing also resets DATA_TYPE
                        // once the grid empties, so the next pick may be either kind.
                        urlmap.remove(datas.get(position).getPathUrl());
                        pathList.remove(datas.get(position));
                        if (DATA_TYPE == IMAGE) {
                            pathList.remove(pathBeanMap.get(datas.get(position).getPathUrl()));
                            pathBeanMap.remove(datas.get(position).getPathUrl());
                        }
                        refreshAdapterData();
                    }
                });
                holder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int arg0) {

            return datas.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

}
