/*
 * Builds a compose screen that can publish a short post (type 1) or an article (type 2), or save a
 * live-stream cover (type 3). onActivityCreated reads the arguments, picks the mode, wires the
 * listeners and builds the attachment grid and the stock tag row. Attachments picked through the
 * system chooser are uploaded on a background thread. Each returned id goes into selectDatas, and
 * the grid list adapterDatas is rebuilt from it with an optional trailing ADD tile. Stocks picked
 * on the search screen are resolved with a 2955 binary request and inserted before the "add stock"
 * placeholder. publish() validates the input, then either passes the chosen cover to UgsvManager
 * or posts JSON, and handleResponse tells the replies apart by comparing request object identity.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.TitleIndicator;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.FileUpload;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.download.IMFileUploader;
import com.welnonia.widget.FlowLayout;
import com.welnonia.widget.TagFlowLayout;
import com.welnonia.widget.TagAdapter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.FileUtil;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the listener for its own HTTP and protocol requests, so every
 * reply comes back through handleResponse, netException or handleTimeout below.
 */
public class PusblishFragment extends BaseFragment {
    private LayoutInflater layoutInflater;
    /**
     * Appended to NetworkConfig.POST_API_HOST to form the endpoint that publish() posts to.
     */
    private static final String URL_PUBLISH = "/api-put/postInfoSave";

    /**
     * The bundle must not be null, because onActivityCreated reads getArguments() without a null
     * check; when no "type" key is present the screen opens as a short post (type 1).
     */
    public static PusblishFragment newInstance(Bundle bundle) {
        PusblishFragment fragment = new PusblishFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes postType under "type" into the caller's own bundle before attaching it; 1 gives a
     * short post, 3 (TYPE_LIVE) gives cover mode, and any other value gives article mode.
     */
    public static PusblishFragment newInstance(Bundle bundle, int postType) {
        PusblishFragment fragment = new PusblishFragment();
        bundle.putInt("type", postType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private NoScrollGridView gridView;
    TextView dongtai, wenzhang, openall;
    TextView xieyi;
    private TextView openall1;//打开权限
    RelativeLayout xieyilayout;
    private TextView pay_set_tv;//打赏设置
    private TextView tv_live_des;//修改直播封面描述
    View dongtai2, wenzhang2;
    ImageView img, video;
    EditText content, title, rednumber;//发布文章的标题
    private BaseDialog dialog;
    private RedEnvelopeManager redEnvelopeManager;
    Button publish;
    /**
     * Index in adapterDatas of the selected live cover, or -1 when none is selected; it starts at
     * 0, so the first cover is selected by default.
     */
    private int mPrePosition = 0;
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int NO_TYPE = 0;
    /**
     * Once set, this decides which chooser the ADD tile opens and blocks mixing images with
     * videos; refreshAdapterData resets it to NO_TYPE when selectDatas becomes empty.
     */
    public int DATA_TYPE = NO_TYPE;//0 未知，1:图片 2:视频
    public int type = 1;//1:动态 2:文章 3:直播封面
    private final int TYPE_LIVE = 3;
    /**
     * Set by MyPopwindow: 0 means public and 1 means friends only (private in live mode). It is
     * sent as "scope" for posts and as isPrivate for live covers.
     */
    public int OPEN_TYPE = 0;
    View whosee;
    RelativeLayout pc_publish_intro;
    /**
     * Sentinel entry in adapterDatas that marks the add tile; GridAdapter and publish() recognise
     * it with equals.
     */
    public static String ADD = "ADD";//添加按钮
    /**
     * Holds the upload ids or server cover URLs that make up the attachments, and becomes
     * attachmentList in publish(). adapterDatas mirrors it, plus an optional ADD tile. GridAdapter
     * keeps this same list reference, so adapterDatas must be changed in place and never
     * reassigned.
     */
    List<String> selectDatas = new ArrayList<>();
    List<String> adapterDatas = new ArrayList<>();
    /**
     * Maps each uploaded id to the local file path it came from; entries are removed together with
     * the matching selectDatas entry.
     */
    HashMap<String, String> urlmap = new HashMap<>();
    GridAdapter adapter;
    /**
     * Replaced by the configured limit in onActivityCreated; publish() rejects short-post content
     * longer than this.
     */
    int wordsLength = 10000;//发布内容限定的字数
    TitleIndicator mTitleIndicator;

    private View view;
    private HttpRequest2 publishRequest;//发布到服务器
    private HttpRequest2 coversRequest;//附加的封面直播
    private String liveTitle;
    private String streamId;
    private String roomId;
    /**
     * Kept only so the 2955 stock lookup is registered and sent; its reply is recognised by
     * protocolId, not by this reference.
     */
    private ProtocolPacket m2955Req;
    private TagAdapter tagAdapter;
    /**
     * True while the last element of stocks is the placeholder SelfStock drawn as the "add stock"
     * button. It becomes false when five real stocks fill the row and the placeholder is dropped.
     */
    private boolean isCanAddStock = true;
    private List<SelfStock> stocks = new ArrayList<>();
    private TagFlowLayout stockFlowLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = LayoutInflater.from(getActivity());
        // The root view is stored in a field because onActivityCreated looks up every child from
        // it.
        view = layoutInflater.inflate(R.layout.fragment_publish, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // streamId, roomId and liveTitle are used only in live-cover mode, where they are passed
        // to requestUploadLive.
        type = bundle.getInt("type", 1);
        streamId = bundle.getString("streamId");
        roomId = bundle.getString("roomId");
        liveTitle = bundle.getString("liveTitle");
        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        titleLayout.setVisibility(View.GONE);
        gridView = (NoScrollGridView) view.findViewById(R.id.gridview);
        dongtai = (TextView) view.findViewById(R.id.dongtai);
        wenzhang = (TextView) view.findViewById(R.id.wenzhang);
        dongtai2 = view.findViewById(R.id.dongtai_bann);
        wenzhang2 = view.findViewById(R.id.wenzhang_bann);


        content = (EditText) view.findViewById(R.id.content);
        openall = (TextView) view.findViewById(R.id.openall);
        xieyi = (TextView) view.findViewById(R.id.xieyi);
        rednumber = (EditText) view.findViewById(R.id.rednumber);
        publish = (Button) view.findViewById(R.id.publish);
        titleline = view.findViewById(R.id.titleline);
        title = (EditText) view.findViewById(R.id.title);
        img = (ImageView) view.findViewById(R.id.image);
        video = (ImageView) view.findViewById(R.id.video);
        whosee = view.findViewById(R.id.whosee);
        pc_publish_intro = (RelativeLayout) view.findViewById(R.id.pc_publish_intro);
        xieyilayout = (RelativeLayout) view.findViewById(R.id.xieyilayout);
        pay_set_tv = (TextView) view.findViewById(R.id.pay_set_tv);
        openall1 = (TextView) view.findViewById(R.id.openall1);
        tv_live_des = (TextView) view.findViewById(R.id.tv_live_des);
        stockFlowLayout = (TagFlowLayout) view.findViewById(R.id.stock_tags);
        // Applies the short-post tab look first; dongtaiSet, liveSet or wenzhangSet below then
        // adjusts it for the actual mode.
        wenzhang2.setVisibility(View.INVISIBLE);
        dongtai2.setVisibility(View.VISIBLE);
        titleline.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        // Chooses the mode: 1 is a short post and TYPE_LIVE is cover mode; any other value, such
        // as 2 or 5, goes to wenzhangSet, which forces type to 2.
        if (type == 1) {
            dongtaiSet();
        } else if (type == TYPE_LIVE) {
            liveSet();
        } else {
            wenzhangSet();
        }
        initClickListener();
        // In live mode no ADD tile is added here, because liveSet has cleared the list and the
        // tile is appended later by addCoversData or setDefaultCover.
        initGridView();
        if (type != TYPE_LIVE) {
            initStockLayout();
        }
        // Converts the configured megabytes to bytes; for example a setting of 50 gives 52,428,800
        // bytes, which replaces the 50 MB default.
        videoMasSize = LeftMenuConfigManager.getInstace().getPublishVideoSize() * 1048576;//兆转字节
        wordsLength = LeftMenuConfigManager.getInstace().getPublishWordLength();
        LinearLayout contentlayout = (LinearLayout)view. findViewById(R.id.contentlayout);
        // A tap anywhere in the content area focuses the editor and toggles the soft keyboard.
        contentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.requestFocus();
                if (getActivity() != null) {
                    showOrHide(getActivity());
                }
            }
        });
        if (type == TYPE_LIVE) {
            //直播
            contentlayout.setVisibility(View.GONE);
        }
        // While a finger is down the parent is asked not to intercept, so a scrolling container
        // does not steal the gesture and the EditText can scroll its own text. ACTION_UP lifts the
        // block, and returning false lets the EditText still handle the event.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
     * repeated taps alternate between the two.
     */
    public static void showOrHide(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * The adapter is built on adapterDatas itself, so later clear/addAll calls on that list and
     * notifyDataSetChanged are enough to refresh the grid.
     */
    void initGridView() {
        if (type != TYPE_LIVE) {
            adapterDatas.add(ADD);
        }
        adapter = new GridAdapter(getActivity(), adapterDatas);
        gridView.setAdapter(adapter);
    }

    View titleline;
    /**
     * Upload limits in bytes: the video limit is replaced from config, and the image limit stays
     * at 10 MB, which is 10,485,760 bytes.
     */
    int videoMasSize = 50 * 1048576;
    int imgMasSize = 10 * 1048576;

    private void initStockLayout() {
        // Seeds the row with one empty SelfStock that is drawn as the "add stock" button.
        stocks.add(new SelfStock());
        tagAdapter = new TagAdapter<SelfStock>(stocks) {
            @Override
            public View getView(final FlowLayout parent, final int position, SelfStock o) {
                View view = layoutInflater.inflate(R.layout.item_publish_stock_btn, stockFlowLayout, false);
                try {
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    ImageView delete = (ImageView) view.findViewById(R.id.delete);
                    TextView textView = (TextView) view.findViewById(R.id.tv_content);
                    LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

                    // A tag is drawn as the add button only while adding is allowed and it is the
                    // last position; every other tag shows a real stock with a delete icon.
                    if (isCanAddStock && (stocks.size() == 0 || stocks.size() - 1 == position)) {
                        delete.setVisibility(View.INVISIBLE);
                        icon.setVisibility(View.VISIBLE);
                        ll_content.setBackgroundResource(R.drawable.shape_publish_stock_btn_bg);
                        textView.setText("添加股票");
                    } else {
                        delete.setVisibility(View.VISIBLE);
                        icon.setVisibility(View.GONE);
                        ll_content.setBackgroundResource(R.drawable.shape_publish_stock_bg);
                        SelfStock selfStock = o;
                        // Label is the trimmed name, the latest price and the change, separated by
                        // spaces.
                        textView.setText(selfStock.name.trim() + " " + selfStock.getLatestPrice() + " " + selfStock.getZf());
                    }

                    // Removes the stock at the position captured when this tag was built. If the
                    // row was full, a new placeholder is appended: five stocks, delete one, and
                    // the row becomes four stocks plus the add button.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stocks.remove(position);
                            if (stocks.size() < 6 && !isCanAddStock) {
                                isCanAddStock = true;
                                stocks.add(new SelfStock());
                            }
                            tagAdapter.notifyDataChanged();
                        }
                    });

                } catch (Exception e) {

                }

                return view;
            }
        };
        stockFlowLayout.setAdapter(tagAdapter);

        // Only a tap on the placeholder opens the stock search, with searchType 9 and request code
        // 103; onActivityResult handles the chosen code.
        stockFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (isCanAddStock && (stocks.size() == 0 || stocks.size() - 1 == position)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchStockScreen.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("searchType", 9);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 103);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                return false;
            }
        });
    }


    /**
     * Also the short-post tab handler. Switching tabs keeps any typed title, but publish() sends
     * the title only when type is 2.
     */
    void dongtaiSet() {
        wenzhang2.setVisibility(View.INVISIBLE);
        dongtai2.setVisibility(View.VISIBLE);
        titleline.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        type = 1;
        wenzhang.setTextColor(getResources().getColor(R.color.black));
        dongtai.setTextColor(getResources().getColor(R.color.jcrqBlue));
    }

    void wenzhangSet() {
        wenzhang2.setVisibility(View.VISIBLE);
        dongtai2.setVisibility(View.INVISIBLE);
        titleline.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        type = 2;
        wenzhang.setTextColor(getResources().getColor(R.color.jcrqBlue));
        dongtai.setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * Cover mode: DATA_TYPE is fixed to IMAGE so the add tile opens the image chooser, and grid
     * item taps select a cover instead of doing anything else. The list is emptied and the server
     * covers are requested, and the button is relabelled as a save.
     */
    void liveSet() {
        DATA_TYPE = IMAGE;
        tv_live_des.setVisibility(View.VISIBLE);
        wenzhang2.setVisibility(View.GONE);
        pc_publish_intro.setVisibility(View.GONE);
        dongtai2.setVisibility(View.GONE);
        titleline.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        type = TYPE_LIVE;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectLiveCover(parent, position);
            }
        });
        adapterDatas.clear();
        getCovers();
        pay_set_tv.setText(getActivity().getString(R.string.live_review_coin_des));
        openall1.setVisibility(View.GONE);
        xieyilayout.setVisibility(View.GONE);
        publish.setText("保存");
    }

    /**
     * Sends the room id and user token as query parameters. The reply reaches handleResponse
     * through the coversRequest identity check, and failures end in setDefaultCover.
     */
    private void getCovers() {
        coversRequest = new HttpRequest2();
        coversRequest.setHost(NetworkConfig.LIVE_COVER_URL + "?roomid=" + roomId + "&token=" + UserManager.getInstance().getToken());
        coversRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(coversRequest);
    }

    void initClickListener() {
        dongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dongtaiSet();
            }
        });
        wenzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wenzhangSet();
            }
        });
        // The image and video buttons open their choosers directly, without the mixing check that
        // onActivityResult applies afterwards.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageChooserActivity();
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoChooserActivity();
            }
        });
        pc_publish_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.statisticsUserAction("", 21170);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.PC_PUBLISH_INTRO_URL,
                        getActivity(), "", null);
            }
        });

        xieyilayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard stops a double tap from opening the agreement page twice.
                if (!CommonUtils.isFastClick())
                    LinkageJumpUtil.gotoPageAdv("http://agreement.example/wap/style/platform/readme/agreement11.html",
                            getActivity(), null, null);
            }
        });

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        // Opens the visibility picker. showPopupWindow dims the top activity, and this dismiss
        // listener restores its alpha to 1.
        whosee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    MyPopwindow popupWindow = new MyPopwindow(getActivity());
                    popupWindow.showPopupWindow(whosee);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params = PushManager.getInstance().getTopActivity().getWindow().getAttributes();
                            params.alpha = 1f;
                            PushManager.getInstance().getTopActivity().getWindow().setAttributes(params);
                        }
                    });
                }
            }
        });
        rednumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only whole numbers are parsed; text such as "1.5" throws and is just logged.
                String string = s.toString();
                if (!TextUtils.isEmpty(string)) {
                    try {
                        int i = Integer.parseInt(string);
                        if (i > 0) {
                            if (!canPay) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Written by the requestAuth callbacks: true once the account binding is confirmed, false when
     * it is not.
     */
    boolean canPay = false;

    /**
     * Builds the cover-save JSON. streamId is prefixed with NetworkConfig.STREAM_ID_PREFIX and an
     * underscore, and qid is a fresh random value. On success the loading dialog is closed and the
     * activity finishes; on failure the dialog is closed, the server message is shown and the
     * button is re-enabled.
     */
    private void requestUploadLive(int money, String picUrl, int isPrivate, String streamId, String roomId, String title) {
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("coin", money);
            jsonObject2.put("imgUrl", picUrl);
            jsonObject2.put("isPrivate", isPrivate);
            jsonObject2.put("qid", CheckSumBuilder.generateRandom());
            jsonObject2.put("streamId", NetworkConfig.STREAM_ID_PREFIX + "_" + streamId);
            jsonObject2.put("roomId", roomId);
            jsonObject2.put("title", title);
            UgsvManager.getInstance(getActivity()).requestUploadLive(jsonObject2.toString(), new UgsvManager.UploadLiveCallBack() {
                @Override
                public void onUploadedLive(JSONArray data) {
                    if (getActivity() != null) {
                        showToast(getActivity().getString(R.string.live_review_save_success));
                        ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
                        getActivity().finish();
                    }
                }

                @Override
                public void onUploadFailed(String code, String msg) {
                    if (getActivity() != null) {
                        showToast(getActivity().getString(R.string.live_review_save_failed) + ":" + msg);
                        ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
                        publish.setClickable(true);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void publish() {
        String bt_1 = title.getText().toString();
        String nr = content.getText().toString();
        // Short posts need non-empty content within wordsLength, articles need only a title, and
        // cover mode skips the text checks.
        if (type == 1) {
            if (TextUtils.isEmpty(nr)) {
                showToast("动态内容不能为空！");
                return;
            } else if (nr.length() > wordsLength) {
                showToast("内容字数太长！");
                return;
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(bt_1)) {
                showToast("文章标题不能为空！");
                return;
            }
        }
        // An empty reward field counts as 0, and text that is not a number, such as "abc", stops
        // publishing with a format toast.
        String hongbao = rednumber.getText().toString();
        if (TextUtils.isEmpty(hongbao)) {
            hongbao = "0";
        }
        double money;
        try {
            money = Double.parseDouble(hongbao);
        } catch (NumberFormatException e) {
            showToast("金额格式不正确");
            return;
        }
        // Allowed amounts are exactly 0 or 0.01 to 2000. For example 0.005 and -5 fall below the
        // minimum, and 2500 is above the maximum.
        if (money == 0) {
            money = 0;
        } else if (money < 0.01) {
            showToast("金额最小0.01");
            return;
        } else if (money > 2000) {
            showToast("金额最大2000");
            return;
        }
        // The selected index must point inside adapterDatas at a real cover rather than the ADD
        // tile. The amount is cut to an int, so 12.9 is sent as 12.
        if (type == TYPE_LIVE) {
            if (mPrePosition == -1) {
                showShortToast("请选择直播封面");
            } else {
                String coverUrl = "";
                if (mPrePosition < adapterDatas.size() ) {
                    coverUrl = adapterDatas.get(mPrePosition);
                }
                if (TextUtils.isEmpty(coverUrl) || ADD.equals(coverUrl)) {
                    showShortToast("请选择直播封面");
                } else {
                    // The button stays disabled, and the loading dialog cannot be cancelled, until
                    // one of the requestUploadLive callbacks runs.
                    publish.setClickable(false);
                    Dialog loadingDialog = ((BaseActivity) getActivity()).getLoadingDialog();
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    requestUploadLive((int) money, coverUrl, OPEN_TYPE, streamId, roomId, liveTitle);
                }
            }
        } else {
            // Records a statistics event only for paid posts.
            if (money > 0) {
                Functions.statisticsUserAction("", 21171);
            }
            String url = NetworkConfig.POST_API_HOST + URL_PUBLISH;
            publishRequest = new HttpRequest2();
            publishRequest.setHost(url);
            publishRequest.setMethodPost();
            publishRequest.setUrl("application/json");

            // 这里开始数据处理
            String jsonString = "";
            try {
                JSONObject obj = new JSONObject();
                // appId is the screen info's app prefix joined directly to its suffix.
                obj.put("appId", AppSettings2.getScreenInfo().getAppPrefix() + AppSettings2.getScreenInfo().getAppSuffix());
                JSONObject reqData = new JSONObject();
                reqData.put("userId", UserManager.getInstance().getUserName());
                reqData.put("token", UserManager.getInstance().getToken());
                reqData.put("postType", "" + type);

                if (type == 2) {
                    String s = title.getText().toString();
                    reqData.put("title", TextUtils.isEmpty(s) ? "" : s);
                }
                String s = content.getText().toString();
                reqData.put("content", TextUtils.isEmpty(s) ? "" : s);
                String info = UserInfo.getInstance().getName(UserManager.getInstance().getUserName());
                // Falls back to the account user name when no display name is cached for it.
                reqData.put("userName", info == null ? UserManager.getInstance().getUserName() : info);
                reqData.put("attachmentType", "" + DATA_TYPE);
                reqData.put("paytype", "1");
                // charge is the double as a string, so an amount of 5 is sent as "5.0" and ispay
                // as "1"; scope is "public" only for OPEN_TYPE 0.
                reqData.put("ispay", money > 0 ? "1" : "0");
                reqData.put("charge", money + "");
                reqData.put("scope", OPEN_TYPE == 0 ? "public" : "friend");
                JSONArray array = new JSONArray();
                for (String value : selectDatas) {
                    array.put(value);
                }
                reqData.put("attachmentList", array);
                obj.put("reqData", reqData);

                // 末尾的"添加股票"占位项不参与拼接
                StringBuilder tagCodes = new StringBuilder();
                // Joins the stock codes with commas, stopping before the placeholder. For example
                // [A, B, placeholder] gives "A,B", because no comma follows index size-2. A full
                // row [A..E] gives "A,B,C,D,E", and a placeholder alone gives "".
                for (int i = 0; i < stocks.size() && !(isCanAddStock && i == stocks.size() - 1); i++) {
                    SelfStock selfStock = stocks.get(i);
                    tagCodes.append(selfStock.getCode());
                    if (isCanAddStock) {
                        if (i != stocks.size() - 2) {
                            tagCodes.append(",");
                        }
                    } else {
                        if (i != stocks.size() - 1) {
                            tagCodes.append(",");
                        }
                    }
                }
                // tags still reaches the body even though reqData was already put into obj,
                // because org.json stores the object reference and obj is serialised afterwards.
                reqData.put("tags", tagCodes.toString());

                // If building the JSON throws, jsonString stays "" and an empty body is sent.
                jsonString = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            publishRequest.setBody(jsonString.getBytes());
            publishRequest.setListener(this);
            // handleResponse, netException or handleTimeout enables the button again once this
            // request ends.
            publish.setClickable(false);
            NetworkManager.getInstance().sendRequest(publishRequest);
        }
    }

    /**
     * Wraps a single code in a vector, so total is 1 here. The packet carries protocol 2955 with
     * the shorts 107 and 0 and then the string vector. Registering it routes the reply to
     * handleResponse as a ResponsePacket.
     */
    private void request2955Protocol(String filterCode) {
        Vector<String> mStockCodeVector = new Vector<String>();
        mStockCodeVector.add(filterCode);

        int total = mStockCodeVector.size();
        if (total > 0) {
            PacketWriter st = new PacketWriter(2955);
            st.writeShort(107);
            st.writeShort(0);
            st.addStringVector(mStockCodeVector);
            st.setTag("2955-107-自选-慧信发送小程序 total=" + total);
            m2955Req = new ProtocolPacket();
            m2955Req.setLabel("2955-107-自选-慧信发送小程序");
            m2955Req.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
            registRequestListener(m2955Req);
            m2955Req.replaceMessage(st);
            NetworkManager.getInstance().sendRequest(m2955Req);
        }
    }

    /**
     * Branches are checked in order: the publish request first, then any ResponsePacket (the 2955
     * lookup, filtered by protocolId), then the cover request.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (request == publishRequest) {
            // The button is re-enabled before parsing, so the user can retry whatever the outcome.
            publish.setClickable(true);
            if (response instanceof RawResponse) {
                byte[] bytes = ((RawResponse) response).getData();
                String jsonString = "";
                if (bytes != null) {
                    jsonString = new String(bytes);
                }
                Gson gson = new Gson();
                try {
                    FriendBean.FriendResp friendResp = gson.fromJson(jsonString, FriendBean.FriendResp.class);
                    // Only resCode "000000" counts as success, which clears the fields, sets
                    // RESULT_OK and finishes. Other codes show the message followed by the code in
                    // parentheses. An empty body makes Gson return null, and the resulting
                    // exception shows the generic failure toast.
                    if (!TextUtils.isEmpty(friendResp.resCode) && friendResp.resCode.equals("000000")) {
                        showToast("发布成功");
                        title.setText("");
                        content.setText("");
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    } else {
                        if (!TextUtils.isEmpty(friendResp.resMsg)) {
                            showToast(friendResp.resMsg + "( " + friendResp.resCode + " )");
                        } else {
                            showToast("发表评论失败");
                        }
                    }
                } catch (Exception e) {
                    showToast("发表评论失败");
                    e.printStackTrace();
                }
            }
        } else if (response instanceof ResponsePacket) {
            ResponsePacket.ResponseData ret = ((ResponsePacket) response).getResponseData();
            if (ret != null) {
                try {
                    byte[] b = ret.data;
                    if (b != null) {
                        PacketReader in = new PacketReader(b);
                        boolean canAdd = false;
                        // Four header ints are read first; decode then uses the first two and
                        // reports whether a stock was produced.
                        if (ret.protocolId == 2955 && b != null) {
                            int mnum = in.readInt();
                            int typeIndex = in.readInt();
                            int linenum = in.readInt();
                            int did = in.readInt();
                            SelfStock selfStock = new SelfStock();
                            canAdd = selfStock.decode(in, mnum, typeIndex);
                            if (canAdd) {
                                // A code that is already in the row is ignored, and the list is
                                // left unchanged.
                                for (SelfStock stock : stocks) {
                                    if (stock.getCode() != null && stock.getCode().equals(selfStock.getCode())) {
                                        return;
                                    }
                                }
                                // Inserts just before the placeholder, so [A, placeholder] becomes
                                // [A, B, placeholder]. Once the list reaches six entries (five
                                // stocks plus the placeholder), the placeholder is removed and
                                // adding is switched off.
                                stocks.add(stocks.size() - 1, selfStock);
                                if (stocks.size() >= 6) {
                                    isCanAddStock = false;
                                    stocks.remove(stocks.size() - 1);
                                }
                                tagAdapter.notifyDataChanged();
                            }
                        }
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (request == coversRequest) {
            if (response instanceof RawResponse) {
                byte[] bytes = ((RawResponse) response).getData();
                String jsonString = "";
                if (bytes != null) {
                    jsonString = new String(bytes);
                }
                try {
                    // Covers are added only when ErrCode is 0; otherwise, or on a parse error, the
                    // default cover tile is used.
                    JSONObject contentObj = new JSONObject(jsonString);
                    // optInt returns 0 when ErrCode is missing, so a body without it still goes on
                    // to the Data check.
                    int code = contentObj.optInt("ErrCode");
                    if (code == 0) {
                        JSONObject data = contentObj.optJSONObject("Data");
                        if (data != null) {
                            JSONArray array = data.optJSONArray("Covers");
                            if (array != null) {
                                addCoversData(array);
                                return;
                            }
                        }
                    }
                    setDefaultCover();
                } catch (Exception e) {
                    setDefaultCover();
                }
            }
        }
    }

    /**
     * Toggles the cover selection through the checkmark icons. Tapping the selected cover clears
     * it to -1; tapping another marks the new one and resets the old one. For example, with 0
     * selected, a tap on 2 selects 2, and a second tap on 2 clears the selection.
     */
    private void selectLiveCover(ViewGroup parent, int position) {
        //选
        if (position == mPrePosition) {
            mPrePosition = -1;
            ImageView iv_sel = (ImageView) parent.getChildAt(position).findViewById(R.id.iv_sel);
            iv_sel.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_live_save_defult));
        } else {
            ImageView iv_sel = (ImageView) parent.getChildAt(position).findViewById(R.id.iv_sel);
            iv_sel.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_live_save_sel));
            if (mPrePosition != -1) {
                ImageView iv_sel2 = (ImageView) parent.getChildAt(mPrePosition).findViewById(R.id.iv_sel);
                iv_sel2.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_live_save_defult));
                mPrePosition = position;

            }else {
                mPrePosition = position;

            }

        }
    }

    /**
     * Without server covers the grid shows only the add tile, so the user must upload a cover, and
     * the description switches to the default text.
     */
    private void setDefaultCover() {
        adapterDatas.add(ADD);
        adapter.notifyDataSetChanged();
        tv_live_des.setText(getString(R.string.live_save_desc_def));
    }

    /**
     * Each element is cast to String, so a non-string entry throws and the caller falls back to
     * setDefaultCover. The covers come first and the ADD tile last, and because mPrePosition is
     * still 0 the first cover starts out selected.
     */
    private void addCoversData(JSONArray array) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            selectDatas.add((String) array.get(i));
        }
        adapterDatas.addAll(selectDatas);
        adapterDatas.add(ADD);
        adapter.notifyDataSetChanged();
    }


    /**
     * A failed cover fetch falls back to the add tile, and a failed publish re-enables the button.
     */
    @Override
    public void netException(Request2 request, Exception ex) {
        super.netException(request, ex);
        if (request == coversRequest) {
            setDefaultCover();
        }
        if (request == publishRequest) {
            publish.setClickable(true);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == coversRequest) {
            setDefaultCover();
        }
        if (request == publishRequest) {
            publish.setClickable(true);
        }
    }

    /**
     * Does nothing when the fragment is detached or the text is empty.
     */
    public void showToast(String toast) {
        if (getActivity() != null && !TextUtils.isEmpty(toast)) {
            ToastMaker.showToast(getActivity(), toast);
        }
    }

    /**
     * 选择图片
     */
    private void openImageChooserActivity() {
        // Request codes: 100 is an image, 101 a video, 102 any file (resolved by extension) and
        // 103 the stock search.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(i, 100);
    }

    /**
     * 选择视频
     */
    private void openVideoChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, "Video Chooser"), 101);
    }

    /**
     * 选择文件
     */
    private void openFileChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The stock search returns a code rather than a file URI, so it is handled before the
            // path lookup; any empty path below is ignored.
            if (requestCode == 103) {
                String filterCode = data.getStringExtra("search_stock");
                request2955Protocol(filterCode);
                return;
            }

            String path = FileUtil.getFilePath(getContext(), data.getData());
            if (!TextUtils.isEmpty(path)) {
                switch (requestCode) {
                    case 100://photo
                        // Mixing is blocked only while something is already attached. If DATA_TYPE
                        // is VIDEO but selectDatas is empty, picking a photo simply switches the
                        // type to IMAGE.
                        if (DATA_TYPE == VIDEO && selectDatas.size() > 0) {
                            showToast("图文和视频不能混传!");
                            return;
                        }
                        DATA_TYPE = IMAGE;
                        uploadImage(path);
                        break;
                    case 101://videos
                        if (DATA_TYPE == IMAGE && selectDatas.size() > 0) {
                            showToast("图文和视频不能混传!");
                            return;
                        }
                        DATA_TYPE = VIDEO;
                        uploadVideo(path);
                        break;
                    case 102://file
                        // The extension decides the kind: anything that checkIsImage does not
                        // accept, such as "pdf", is treated as a video, and a path with no
                        // extension is skipped. The local type variable hides the field of the
                        // same name.
                        String extName = FileUtil.getExtensionName(path);
                        if (!TextUtils.isEmpty(extName)) {
                            boolean isimage = checkIsImage(extName);
                            int type = isimage ? IMAGE : VIDEO;
                            if (DATA_TYPE == NO_TYPE) {
                                DATA_TYPE = type;
                            } else if (DATA_TYPE != type) {
                                showToast("图文和视频不能混传!");
                                return;
                            }
                            if (isimage) {
                                uploadImage(path);
                            } else {
                                uploadVideo(path);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Case-insensitive, so "jpg", "Png" and "WEBP" all count as images.
     */
    public boolean checkIsImage(String extName) {
        return
                extName.equalsIgnoreCase("JPEG") ||
                        extName.equalsIgnoreCase("PNG") ||
                        extName.equalsIgnoreCase("GIF") ||
                        extName.equalsIgnoreCase("BMP") ||
                        extName.equalsIgnoreCase("JPG") ||
                        extName.equalsIgnoreCase("WebP");
    }

    IMFileUploader mFileUploader;

    /**
     * The file size is checked before the context check; files over imgMasSize are rejected with a
     * toast before any upload starts.
     */
    void uploadImage(final String path) {
        if (!TextUtils.isEmpty(path)) {
            final File imagefile = new File(path);
            if (imagefile.length() > imgMasSize) {
                showToast("图片文件太大了");
                return;
            }
            if (getContext() == null) {
                return;
            }
            getFileExt(type, path);

            // The upload runs on a new thread, and its callback posts the list change through
            // mHandler. The handler uses the looper of the thread that built the fragment, so
            // selectDatas is not changed from the worker thread.
            new Thread() {
                @Override
                public void run() {
                    FileUpload.uploadFile(NetworkConfig.IMAGE_UPLOAD_URL + TokenManager.getInstance().getToken(), imagefile, TokenManager.getInstance().getToken(), new FileUpload.Callback() {
                        @Override
                        public void onCallback(final String id, String data) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // In live mode, when the ADD tile is absent and something is
                                    // already selected, the new upload replaces the last entry
                                    // instead of being appended.
                                    if (type == TYPE_LIVE && !adapterDatas.contains(ADD) && selectDatas.size() > 0) {
                                        selectDatas.remove(selectDatas.size() - 1);
                                    }
                                    selectDatas.add(id);
                                    urlmap.put(id, path);
                                    refreshAdapterData();
                                }
                            });

                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Rebuilds the grid list from selectDatas. With 3 images the grid shows 3 tiles plus ADD. With
     * 9 images, or a single video, or in live mode, no ADD tile is added. In live mode the newest
     * entry becomes the selected cover.
     */
    public void refreshAdapterData() {
        adapterDatas.clear();
        adapterDatas.addAll(selectDatas);
        int size = selectDatas.size();
        if (size == 0) {
            DATA_TYPE = NO_TYPE;
        }
        // When the list is empty, DATA_TYPE has just been reset to NO_TYPE, so this condition
        // holds and the ADD tile returns outside live mode.
        if (DATA_TYPE != VIDEO || size != 1) {
            if (type != TYPE_LIVE && selectDatas.size() < 9) {
                adapterDatas.add(ADD);
            }
        }
        if (type == TYPE_LIVE) {
            if (selectDatas.size() > 0) {
                mPrePosition = selectDatas.size() - 1;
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
     * Returns the path's extension, defaulting to "jpg" for IMAGE or "mp4" for VIDEO when there is
     * none; for any other type the empty value is returned unchanged.
     */
    private String getFileExt(int type, String path) {
        String ext = FileUtil.getExtensionName(path);
        if (TextUtils.isEmpty(ext)) {
            if (type == IMAGE) {
                ext = "jpg";
            } else if (type == VIDEO) {
                ext = "mp4";
            }
        }
        return ext;
    }

    /**
     * 上传视频
     */
    void uploadVideo(final String path) {
        // Same flow as uploadImage but checked against videoMasSize, and the id is always
        // appended, with no live-mode replacement.
        if (!TextUtils.isEmpty(path)) {
            final File videofile = new File(path);
            if (videofile.length() > videoMasSize) {
                showToast("视频文件太大了");
                return;
            }
            if (getContext() == null) {
                return;
            }

            new Thread() {
                @Override
                public void run() {
                    FileUpload.uploadFile(NetworkConfig.VIDEO_UPLOAD_URL + TokenManager.getInstance().getToken(), videofile, TokenManager.getInstance().getToken(), new FileUpload.Callback() {
                        @Override
                        public void onCallback(final String id, String data) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    selectDatas.add(id);
                                    urlmap.put(id, path);
                                    refreshAdapterData();
                                }
                            });
                        }
                    });
                }
            }.start();
        }
    }


    /**
     * 弹框
     */
    class MyPopwindow extends PopupWindow {
        private View contentView;

        private Context mContext;

        /**
         * Every constructor ends in init, so the content view and listeners exist before the popup
         * is shown.
         */
        public MyPopwindow(Context context) {
            super(context, null);
            mContext = context;
            init();
        }

        public MyPopwindow(Context context, AttributeSet attrs) {
            super(context, attrs, 0);
            mContext = context;
            init();
        }

        public MyPopwindow(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mContext = context;
            init();
        }

        /**
         * 初始化一些东西
         */
        private void init() {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.publish_select, null);
            int height = AppSettings2.getScreenInfo().getHeight();
            int width = AppSettings2.getScreenInfo().getWidth();
            LinearLayout publics = (LinearLayout) contentView.findViewById(R.id.publics);
            LinearLayout pri = (LinearLayout) contentView.findViewById(R.id.friend);
            // In live mode the second option is relabelled as private, visible only to the user.
            if (type == TYPE_LIVE) {
                TextView tv_friend_title = (TextView) contentView.findViewById(R.id.tv_friend_title);
                TextView tv_friend_des = (TextView) contentView.findViewById(R.id.tv_friend_des);
                tv_friend_title.setText("私密");
                tv_friend_des.setText("仅自己可见");
            }
            LinearLayout cancle = (LinearLayout) contentView.findViewById(R.id.cancle);
            publics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option sets OPEN_TYPE and the label, then dismisses, which also fires
                    // the dismiss listener that restores the window alpha.
                    OPEN_TYPE = 0;

                    openall.setText("公开");
                    MyPopwindow.this.dismiss();
                }
            });
            pri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OPEN_TYPE = 1;
                    if (type == TYPE_LIVE) {
                        openall.setText("私密");
                    } else {
                        openall.setText("好友");
                    }
                    MyPopwindow.this.dismiss();
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPopwindow.this.dismiss();
                }
            });
            //设置弹出窗体的View
            this.setContentView(contentView);
            //设置弹出窗体的宽
            this.setWidth(width);
            //设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置弹出窗体的背景及可点击
            this.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.half_transparent)));
            // Outside taps and focus let the popup close by touch, and the key listener below
            // closes it on back.
            this.setOutsideTouchable(true);
            this.setTouchable(true);
            this.setFocusable(true);
            this.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean keyConsumed = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        MyPopwindow.this.dismiss();
                        keyConsumed = true;
                    }
                    return keyConsumed;
                }
            });

        }

        /**
         * Dims the top activity to 0.6 before showing the popup at the bottom; if it is already
         * showing, it is dismissed instead, and the dismiss listener puts the alpha back to 1.
         */
        public void showPopupWindow(View parent) {
            WindowManager.LayoutParams params = PushManager.getInstance().getTopActivity().getWindow().getAttributes();
            params.alpha = 0.6f;
            PushManager.getInstance().getTopActivity().getWindow().setAttributes(params);
            if (!this.isShowing()) {
                //在底部显示
                this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } else {
                this.dismiss();
            }
        }

        public View getView() {
            return contentView;
        }
    }

    /**
     * Draws adapterDatas, using the same list reference as the fragment: the ADD entry becomes the
     * add tile and every other entry is loaded as an image by URL or id.
     */
    private class GridAdapter extends BaseAdapter {
        private List<String> datas;
        Context context;

        public GridAdapter(Context context, List<String> datas) {
            this.datas = datas;
            this.context = context;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the view's tag, so every branch below must reset
            // visibility and listeners for recycled views.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.publish_item, null);
                viewHolder = new ViewHolder();
                viewHolder.cover = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
                viewHolder.play = (ImageView) convertView.findViewById(R.id.play);
                viewHolder.iv_sel = (ImageView) convertView.findViewById(R.id.iv_sel);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String data = datas.get(position);
            // The add tile is 170 dp tall in live mode, hides its checkmark and forces DATA_TYPE
            // to IMAGE. A tap opens whichever chooser DATA_TYPE calls for; with NO_TYPE it opens
            // the generic file chooser.
            if (data.equals(ADD)) {
                final ImageView cover = viewHolder.cover;

                if (type == TYPE_LIVE) {
                    Glide.with(context).load(R.drawable.bg_live_save).into(cover);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.height = ScreenUtil.dip2px(170);
                    viewHolder.cover.setLayoutParams(layoutParams);
                    viewHolder.iv_sel.setVisibility(View.GONE);
                    viewHolder.iv_sel.requestLayout();
                    DATA_TYPE = IMAGE;
                } else {
                    Glide.with(context).load(R.drawable.huixin_report_add_image_icon).into(cover);
                }
                viewHolder.delete.setVisibility(View.INVISIBLE);
                viewHolder.play.setVisibility(View.INVISIBLE);
                viewHolder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DATA_TYPE == NO_TYPE) {
                            openFileChooserActivity();
                        } else if (DATA_TYPE == IMAGE) {
                            openImageChooserActivity();
                        } else if (DATA_TYPE == VIDEO) {
                            openVideoChooserActivity();
                        }
                    }
                });

                viewHolder.iv_sel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectLiveCover(parent, position);

                    }
                });
            } else {
                final ImageView cover = viewHolder.cover;
                try {
                    // If Glide throws while starting the load, GlideCacheUtil retries with the add
                    // icon as a fallback image.
                    Glide.with(context).load(data).into(cover);
                } catch (Exception e) {
                    GlideCacheUtil.getInstance().loadImage(context, data, cover, R.drawable.huixin_report_add_image_icon);
                } finally {
                    // In live mode the tile shows the selection checkmark for mPrePosition and
                    // returns from inside finally, skipping the delete and play setup.
                    if (type == TYPE_LIVE) {
                        viewHolder.delete.setVisibility(View.INVISIBLE);
                        viewHolder.play.setVisibility(View.INVISIBLE);
                        viewHolder.iv_sel.setVisibility(View.VISIBLE);
                        viewHolder.iv_sel.setImageDrawable(position == mPrePosition ? adapter.context.getResources().getDrawable(R.drawable.icon_live_save_sel) : adapter.context.getResources().getDrawable(R.drawable.icon_live_save_defult));

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.height = ScreenUtil.dip2px(170);
                        viewHolder.cover.setLayoutParams(layoutParams);
                        return convertView;
                    } else {

                        // A video play badge is shown only for a non-image extension; an entry
                        // with no extension, such as a bare id, is treated as an image.
                        String extName = FileUtil.getExtensionName(data);
                        boolean isimage = TextUtils.isEmpty(extName) || checkIsImage(extName);
                        if (!isimage) {
                            viewHolder.play.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.play.setVisibility(View.INVISIBLE);
                        }
                        viewHolder.delete.setVisibility(View.VISIBLE);
                        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes by value, so only the first matching entry is removed if
                                // the same id appears twice; the grid is then rebuilt.
                                selectDatas.remove(datas.get(position));
                                urlmap.remove(datas.get(position));
                                refreshAdapterData();
                            }
                        });
                        viewHolder.cover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }

                }
            }
            return convertView;
        }
    }

    /**
     * Cached child views for one grid tile; iv_sel is used only in live mode.
     */
    class ViewHolder {
        ImageView cover;
        ImageView delete;
        ImageView play;
        ImageView iv_sel;//封面选中状态

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the manager lazily and does nothing when detached. The callbacks set canPay, and an
     * unbound account also gets the binding dialog.
     */
    private void requestAuth() {
        if (redEnvelopeManager == null) {
            if (getActivity() != null) {
                redEnvelopeManager = new RedEnvelopeManager(getActivity());
            } else {
                return;
            }
        }
        redEnvelopeManager.requestUserAuth(false, new RedEnvelopeManager.UserAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                Log.e("tag", "已绑定");
                canPay = true;
            }

            @Override
            public void onNotAuth(String userInfo) {
                showAuthDialog(userInfo);
                canPay = false;
            }
        });
    }

    /**
     * The confirm action hands userInfo and the value 2 to redEnvelopeManager's binding call;
     * cancel just closes the dialog, which ignores outside touches.
     */
    private void showAuthDialog(final String userInfo) {
        dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent("请先绑定支付宝");
        dialog.setConfirm("去绑定", new BaseDialog.ActionListener() {

            @Override
            public void onListener() {
                redEnvelopeManager.alipay(userInfo, 2);
            }
        });
        dialog.setCancel(getResources().getString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(false);
        if (getActivity() != null) {
            dialog.show(getActivity());
        }
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    /**
     * The upload callbacks use post(Runnable), which runs the runnable directly; only messages
     * with what 0 reach this callback, which refreshes the grid if the adapter exists.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            return false;
        }
    });
}
