/*
 * Builds a screen for composing a post: a text body, an optional title, a grid of uploaded image
 * or video attachments, up to five stock tags, a paid amount and a visibility choice, which it
 * then submits. The int type read from the arguments picks the mode: 1 and 2 post JSON through
 * publishRequest, while 3 loads cover URLs and saves the chosen cover through UgsvManager instead.
 * Media picks return through onActivityResult and upload on background threads. Their results are
 * posted back through mHandler into selectDatas, which refreshAdapterData mirrors into
 * adapterDatas, the list GridAdapter shows along with an ADD tile. Replies for the publish, cover
 * and stock-quote requests all arrive in handleResponse, and the host calls the public publish
 * method after onActivityCreated has bound the views.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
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
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.AppSettings2;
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
import com.android.dazhihui.TokenManager;
import com.welnonia.widget.FlowLayout;
import com.welnonia.widget.TagFlowLayout;
import com.welnonia.widget.TagAdapter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.attachment.QuestionAndAnswerAttachment;
import com.tencent.im.helper.MessageHelper;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.LiveOpenManager;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.FileUtil;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishFragment extends BaseFragment {
    /**
     * Marker entry for the add tile in adapterDatas. GridAdapter tests equality with it, and
     * publish and uploadImage compare against the literal "ADD", so the value must stay in step
     * with those checks. It is never a real URL, so publish refuses it as a cover.
     */
    public static String ADD = "ADD";
    private static final String URL_PUBLISH = "/api-put/postInfoSave";
    /**
     * Values of DATA_TYPE, sent to the server as attachmentType. NO_TYPE means nothing is attached
     * yet, so the add tile opens the any-file picker, which then decides between image and video.
     */
    public static final int VIDEO = 2;
    public static final int IMAGE = 1;
    public static final int NO_TYPE = 0;
    GridAdapter adapter;
    EditText content;
    private HttpRequest2 coversRequest;
    private BaseDialog dialog;
    TextView dongtai;
    View dongtai2;
    private String from;
    private NoScrollGridView gridView;
    ImageView img;
    private LayoutInflater layoutInflater;
    private String liveLabel;
    private String liveTitle;
    private ProtocolPacket m2955Req;
    IMFileUploader mFileUploader;
    TitleIndicator mTitleIndicator;
    private PublishActivity.OnPublishListener onPublishListener;
    TextView openall;
    private TextView openall1;
    private TextView pay_set_tv;
    TextView pc_publish_intro;
    private HttpRequest2 publishRequest;
    private RedEnvelopeManager redEnvelopeManager;
    EditText rednumber;
    private String roomId;
    private TagFlowLayout stockFlowLayout;
    private String streamId;
    private TagAdapter tagAdapter;
    EditText title;
    View titleline;
    private TextView tv_live_des;
    ImageView video;
    private View view;
    TextView wenzhang;
    View wenzhang2;
    View whosee;
    TextView xieyi;
    /**
     * Mode of the screen: 1 is set by dongtaiSet, 2 by wenzhangSet (which also catches any value
     * other than 1 and 3), and 3 by liveSet. publish sends it as postType.
     */
    public int type = 1;
    private final int TYPE_LIVE = 3;
    /**
     * Attachment kind currently in the grid. refreshAdapterData resets it to NO_TYPE once the last
     * attachment is removed, and onActivityResult uses it to refuse mixing images and videos.
     */
    public int DATA_TYPE = NO_TYPE;
    /**
     * 0 means public and 1 means the second popup option. publish sends it as scope for types 1
     * and 2, and as isPrivate for type 3.
     */
    public int OPEN_TYPE = 0;
    /**
     * Server URLs of uploaded or forwarded attachments, in display order. publish sends this list
     * as attachmentList, and in type 3 it is the cover list.
     */
    List<String> selectDatas = new ArrayList();
    /**
     * Backing list of GridAdapter, which holds this same reference. It is cleared and refilled in
     * place rather than reassigned, since a new list would leave the grid showing the old one.
     */
    List<String> adapterDatas = new ArrayList();
    /**
     * Maps an uploaded URL to the local path it came from. Entries are added on upload and removed
     * on delete.
     */
    HashMap<String, String> urlmap = new HashMap<>();
    /**
     * One PathBean per picked image, in pick order, added before its upload starts. uploadImage
     * rebuilds selectDatas from this list, so images keep pick order even when uploads finish out
     * of order.
     */
    List<PathBean> pathList = new ArrayList();
    /**
     * Maps an uploaded URL to its PathBean. It is used to set the URL on the right bean and to
     * drop that bean again on delete.
     */
    HashMap<String, PathBean> pathBeanMap = new HashMap<>();
    /**
     * Maximum character count of the content in type 1; onActivityCreated replaces it from
     * LeftMenuConfigManager.
     */
    int wordsLength = 10000;
    /**
     * Index in adapterDatas of the chosen cover in type 3, or -1 for none. It starts at 0, so the
     * first cover is preselected.
     */
    private int mPrePosition = 0;
    /**
     * While this is true, the last element of stocks is a placeholder that renders as the
     * add-stock tag. Once five real stocks are present, the placeholder is removed and this turns
     * false.
     */
    private boolean isCanAddStock = true;
    private List<SelfStock> stocks = new ArrayList();
    /**
     * Handler with no explicit Looper, so it runs on the thread that constructs the fragment.
     * Upload callbacks post their list changes and adapter refreshes through it.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0 && PublishFragment.this.adapter != null) {
                PublishFragment.this.adapter.notifyDataSetChanged();
                return false;
            }
            return false;
        }
    });
    /**
     * Image size limit in bytes, 10 × 1024 × 1024 = 10485760, compared with File.length().
     */
    int imgMasSize = 10485760;
    /**
     * Video size limit in bytes. onActivityCreated replaces it with the configured size in
     * megabytes, e.g. 50 becomes 50 × 1024 × 1024 = 52428800.
     */
    int videoMasSize = 52428800;
    /**
     * Set by the requestAuth callbacks: true after a successful authorisation check, false when
     * the user is not authorised.
     */
    boolean canPay = false;

    /**
     * Attaches the bundle as it is; onActivityCreated then falls back to type 1 when no type is
     * stored.
     */
    public static PublishFragment newInstance(Bundle bun) {
        PublishFragment fragment = new PublishFragment();
        fragment.setArguments(bun);
        return fragment;
    }

    /**
     * Writes the type into the given bundle before attaching it, so the caller's bundle is changed
     * too. A null bundle throws here.
     */
    public static PublishFragment newInstance(Bundle bun, int type) {
        PublishFragment fragment = new PublishFragment();
        bun.putInt("type", type);
        fragment.setArguments(bun);
        return fragment;
    }

    public void setOnPublishListener(PublishActivity.OnPublishListener onPublishListener) {
        this.onPublishListener = onPublishListener;
    }

    /**
     * Inflates without a parent, so the root's XML layout parameters are not applied. Views are
     * looked up later, in onActivityCreated.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.layoutInflater = LayoutInflater.from(getActivity());
        this.view = this.layoutInflater.inflate(R.layout.fragment_publish, (ViewGroup) null);
        return this.view;
    }

    /**
     * Reads the mode and live fields from the arguments, which must be set, then binds the views
     * and configures the mode. initGridView must run before dongtaiSet or liveSet because both
     * touch adapter. Stock tags are set up only outside type 3, so tagAdapter stays null there.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bun = getArguments();
        this.type = bun.getInt("type", 1);
        this.streamId = bun.getString("streamId");
        this.roomId = bun.getString("roomId");
        this.liveTitle = bun.getString("liveTitle");
        this.liveLabel = bun.getString("liveLabel");
        this.from = bun.getString("from");
        LinearLayout ll = (LinearLayout) this.view.findViewById(R.id.title_layout);
        // The invisible banner still keeps its space in
        // the layout.
        ll.setVisibility(View.GONE);
        this.gridView = (NoScrollGridView) this.view.findViewById(R.id.gridview);
        this.dongtai = (TextView) this.view.findViewById(R.id.dongtai);
        this.wenzhang = (TextView) this.view.findViewById(R.id.wenzhang);
        this.dongtai2 = this.view.findViewById(R.id.dongtai_bann);
        this.wenzhang2 = this.view.findViewById(R.id.wenzhang_bann);
        this.content = (EditText) this.view.findViewById(R.id.content);
        this.openall = (TextView) this.view.findViewById(R.id.openall);
        this.xieyi = (TextView) this.view.findViewById(R.id.xieyi);
        this.rednumber = (EditText) this.view.findViewById(R.id.rednumber);
        this.titleline = this.view.findViewById(R.id.titleline);
        this.title = (EditText) this.view.findViewById(R.id.title);
        this.img = (ImageView) this.view.findViewById(R.id.image);
        this.video = (ImageView) this.view.findViewById(R.id.video);
        this.whosee = this.view.findViewById(R.id.whosee);
        this.pc_publish_intro = (TextView) this.view.findViewById(R.id.pc_publish_intro);
        this.pay_set_tv = (TextView) this.view.findViewById(R.id.pay_set_tv);
        this.openall1 = (TextView) this.view.findViewById(R.id.openall1);
        this.tv_live_des = (TextView) this.view.findViewById(R.id.tv_live_des);
        this.stockFlowLayout = (TagFlowLayout) this.view.findViewById(R.id.stock_tags);
        // Default layout before the mode is chosen: the first tab is marked and the title is
        // hidden. wenzhangSet and liveSet override these.
        this.wenzhang2.setVisibility(View.INVISIBLE);
        this.dongtai2.setVisibility(View.VISIBLE);
        this.titleline.setVisibility(View.GONE);
        this.title.setVisibility(View.GONE);
        initGridView();
        // Example: type 1 goes to dongtaiSet and 3 goes to liveSet. Type 2, or any other value
        // such as 5, goes to wenzhangSet, which rewrites type to 2.
        if (this.type == 1) {
            dongtaiSet();
        } else if (this.type == 3) {
            liveSet();
        } else {
            wenzhangSet();
        }
        initClickListener();
        if (this.type != 3) {
            initStockLayout();
        }
        // The configured limits override the field defaults, and they are applied after the mode
        // has been set up.
        this.videoMasSize = LeftMenuConfigManager.getInstace().getPublishVideoSize() * 1024 * 1024;
        this.wordsLength = LeftMenuConfigManager.getInstace().getPublishWordLength();
        LinearLayout contentlayout = (LinearLayout) this.view.findViewById(R.id.contentlayout);
        // Tapping the area around the editor focuses content and toggles the soft keyboard.
        contentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                PublishFragment.this.content.requestFocus();
                if (PublishFragment.this.getActivity() != null) {
                    PublishFragment.showOrHide(PublishFragment.this.getActivity());
                }
            }
        });
        // The text area is not used in type 3, so it is hidden there.
        if (this.type == 3) {
            contentlayout.setVisibility(View.GONE);
        }
        // While a finger is down on content, the parents may not intercept touches, so the editor
        // can scroll its own text. On ACTION_UP (value 1) interception is allowed again. Returning
        // false lets the EditText still handle the event.
        this.content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (1 == event.getAction()) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkIsHost();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.content != null) {
            hideKeyboard(this.content);
        }
    }

    /**
     * Asks LiveManager about the current user; when Result.status is 1, rednumber stays editable.
     * Any other status, a missing Result or a failed query makes rednumber non-focusable and turns
     * a tap on it into the host dialog. No branch here makes it editable again once it is locked.
     */
    private void checkIsHost() {
        LiveManager.getInstance(getActivity()).queryLiveStatus(UserManager.getInstance().getUserName(), new LiveManager.OnLiveQueryListener() {
            @Override
            public void onLiveQuerySuccess(JSONObject data) {
                JSONObject result = data.optJSONObject("Result");
                if (result != null && result.optInt("status") == 1) {
                    return;
                }
                onLiveQueryFailed();
            }

            @Override
            public void onLiveQueryFailed() {
                PublishFragment.this.rednumber.setCursorVisible(false);
                PublishFragment.this.rednumber.setFocusable(false);
                PublishFragment.this.rednumber.setFocusableInTouchMode(false);
                PublishFragment.this.rednumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        PublishFragment.this.showHostDialog();
                    }
                });
            }
        });
    }

    /**
     * Two-button dialog. Confirm logs an action and hands off to LiveOpenManager.checkToOpenLive,
     * while cancel only logs; both dismiss the dialog. getActivity() must be non-null when this is
     * called.
     */
    private void showHostDialog() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setContent(getActivity().getString(R.string.publish_host));
        dialog.setConfirm("去开播", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                Functions.statisticsUserAction("", 21291);
                LiveOpenManager.getInstance().checkToOpenLive(PublishFragment.this.getActivity());
                dialog.dismiss();
            }
        });
        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                Functions.statisticsUserAction("", 21292);
                dialog.dismiss();
            }
        });
        dialog.show(getActivity());
    }

    /**
     * "input_method" is the value of Context.INPUT_METHOD_SERVICE.
     */
    public static void showOrHide(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService("input_method");
        // The call toggles the keyboard, so a second tap hides it again.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Outside type 3 the grid starts with just the add tile. In type 3 it starts empty, and the
     * add tile is appended once the covers load or fail to load.
     */
    void initGridView() {
        if (this.type != 3) {
            this.adapterDatas.add(ADD);
        }
        this.adapter = new GridAdapter(getActivity(), this.adapterDatas);
        this.gridView.setAdapter(this.adapter);
    }

    /**
     * Starts stocks with one empty SelfStock that renders as the add-stock tag. Picking a stock
     * goes through SearchStockScreen, onActivityResult, request2955Protocol and the ResponsePacket
     * branch of handleResponse, which inserts the decoded stock before the placeholder. Any
     * exception while binding a tag is swallowed, and the partly bound view is returned.
     */
    private void initStockLayout() {
        this.stocks.add(new SelfStock());
        this.tagAdapter = new TagAdapter<SelfStock>(this.stocks) {
            @Override
            public View getView(FlowLayout parent, final int position, SelfStock t) {
                View viewRoot = PublishFragment.this.layoutInflater.inflate(R.layout.item_publish_stock_btn, (ViewGroup) PublishFragment.this.stockFlowLayout, false);
                try {
                    ImageView iv_pic = (ImageView) viewRoot.findViewById(R.id.icon);
                    ImageView iv_del = (ImageView) viewRoot.findViewById(R.id.delete);
                    TextView tv_content = (TextView) viewRoot.findViewById(R.id.tv_content);
                    LinearLayout ll_content = (LinearLayout) viewRoot.findViewById(R.id.ll_content);
                    if (PublishFragment.this.isCanAddStock) {
                        // While adding is allowed, the placeholder sits at the last position.
                        // Every other position shows the stock's name, latest price and change.
                        if (PublishFragment.this.stocks.size() == 0 || PublishFragment.this.stocks.size() - 1 == position) {
                            iv_del.setVisibility(View.INVISIBLE);
                            iv_pic.setVisibility(View.VISIBLE);
                            ll_content.setBackgroundResource(R.drawable.shape_publish_stock_btn_bg);
                            tv_content.setText("添加股票");
                        } else {
                            iv_del.setVisibility(View.VISIBLE);
                            iv_pic.setVisibility(View.GONE);
                            ll_content.setBackgroundResource(R.drawable.shape_publish_stock_bg);
                            String selfStockName = t.name.trim();
                            String selfLatestPrice = t.getSelfLatestPrice();
                            String tv_zhangdie = t.getZf();
                            tv_content.setText(selfStockName + " " + selfLatestPrice + " " + tv_zhangdie);
                        }
                    } else {
                        // With adding turned off there is no placeholder, so every tag is a real
                        // stock with a delete button.
                        iv_del.setVisibility(View.VISIBLE);
                        iv_pic.setVisibility(View.GONE);
                        ll_content.setBackgroundResource(R.drawable.shape_publish_stock_bg);
                        String selfStockName2 = t.name.trim();
                        String selfLatestPrice2 = t.getSelfLatestPrice();
                        String tv_zhangdie2 = t.getZf();
                        tv_content.setText(selfStockName2 + " " + selfLatestPrice2 + " " + tv_zhangdie2);
                    }
                    // position is fixed when the tag is bound; notifyDataChanged rebinds the tags,
                    // so later taps see fresh positions.
                    iv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            PublishFragment.this.stocks.remove(position);
                            // Removing a stock turns adding back on. Example: with five real
                            // stocks and no placeholder, deleting one leaves four. That is under 6
                            // with adding off, so a placeholder is appended and the add tag
                            // returns.
                            if (PublishFragment.this.stocks.size() < 6 && !PublishFragment.this.isCanAddStock) {
                                PublishFragment.this.isCanAddStock = true;
                                PublishFragment.this.stocks.add(new SelfStock());
                            }
                            PublishFragment.this.tagAdapter.notifyDataChanged();
                        }
                    });
                } catch (Exception e) {
                }
                return viewRoot;
            }
        };
        this.stockFlowLayout.setAdapter(this.tagAdapter);
        // When adding is allowed, a tap on the placeholder opens stock search with searchType 9
        // under request code 103, which onActivityResult handles. Taps on other tags do nothing.
        // Returning false leaves the tap unconsumed.
        this.stockFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (PublishFragment.this.isCanAddStock && (PublishFragment.this.stocks.size() == 0 || PublishFragment.this.stocks.size() - 1 == position)) {
                    Intent intent = new Intent();
                    intent.setClass(PublishFragment.this.getActivity(), SearchStockScreen.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("searchType", 9);
                    intent.putExtras(bundle);
                    PublishFragment.this.startActivityForResult(intent, 103);
                    PublishFragment.this.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Switches to mode 1. When from is "forword", it prefills from MessageHelper's source message.
     * Text fills content with the stock tags stripped, and an image's first URL becomes the only
     * grid entry. A question-and-answer message fills content with its summary, "//" and the
     * question, and a video resolves its URL asynchronously. A video message with no elements
     * shows a toast and closes the activity. It also adds a watcher on content that reports
     * changes to onPublishListener.
     */
    void dongtaiSet() {
        this.wenzhang2.setVisibility(View.INVISIBLE);
        this.dongtai2.setVisibility(View.VISIBLE);
        this.titleline.setVisibility(View.GONE);
        this.title.setVisibility(View.GONE);
        this.type = 1;
        if ("forword".equals(this.from)) {
            com.tencent.qcloud.timchat.model.Message msg = MessageFactory.getMessage(MessageHelper.getInstance().getRevokeSourceMessage());
            if (msg instanceof TextMessage) {
                this.gridView.setVisibility(View.GONE);
                String text = msg.getSummary();
                // Example: "buy <stock>X</stock> now" becomes "buy X now".
                String text2 = text.replaceAll("<stock>", "").replaceAll("</stock>", "");
                this.content.setText(text2);
                if (!TextUtils.isEmpty(msg.getSummary()) && this.onPublishListener != null) {
                    this.onPublishListener.onPublishClickable(true);
                }
            } else if (msg instanceof ImageMessage) {
                this.DATA_TYPE = IMAGE;
                TIMImageElem elem = (TIMImageElem) msg.getMessage().getElement(0);
                if (elem != null) {
                    ArrayList<TIMImage> images = elem.getImageList();
                    if (images != null && images.size() > 0) {
                        String uuid = images.get(0).getUrl();
                        // The URL is skipped if it is empty or already present, so entering this
                        // mode again does not add it twice.
                        if (!TextUtils.isEmpty(uuid) && !this.selectDatas.contains(uuid)) {
                            this.selectDatas.add(uuid);
                            // adapterDatas is replaced by selectDatas, which drops the add tile,
                            // so the forwarded image is shown on its own.
                            this.adapterDatas.clear();
                            this.adapterDatas.addAll(this.selectDatas);
                            this.adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ((msg instanceof CustomMessage) && ((CustomMessage) msg).getType() == CustomMessage.Type.CUSTOM_QUESTION_AND_ANSWER) {
                this.gridView.setVisibility(View.GONE);
                QuestionAndAnswerAttachment mQuestionAndAnswerAttachment = (QuestionAndAnswerAttachment) ((CustomMessage) msg).getAttachment();
                String text3 = msg.getSummary();
                // Example: summary "A" and question "Q" give "A//Q"; a null attachment gives
                // "A//".
                String text4 = (text3 + "//") + (mQuestionAndAnswerAttachment != null ? mQuestionAndAnswerAttachment.getQuestion() : "");
                String text5 = text4.replaceAll("<stock>", "").replaceAll("</stock>", "");
                this.content.setText(text5);
                if (!TextUtils.isEmpty(text5) && this.onPublishListener != null) {
                    this.onPublishListener.onPublishClickable(true);
                }
            } else if (msg instanceof VideoMessage) {
                this.DATA_TYPE = VIDEO;
                if (msg.getMessage().getElementCount() > 0) {
                    TIMVideoElem elem2 = (TIMVideoElem) msg.getMessage().getElement(0);
                    TIMVideo info = elem2.getVideoInfo();
                    if (info != null) {
                        // The size check only shows a toast; the URL is still fetched below.
                        if (info.getSize() > this.videoMasSize) {
                            showToast("视频文件太大了");
                        }
                        // The URL arrives in the callback. It is added once, and the grid is
                        // rebuilt from selectDatas without an add tile. An error leaves the grid
                        // unchanged.
                        info.getUrl(new TIMValueCallBack<String>() {
                            @Override
                            public void onError(int i, String s) {
                            }

                            @Override
                            public void onSuccess(String s) {
                                PublishFragment.this.adapterDatas.clear();
                                if (!PublishFragment.this.selectDatas.contains(s)) {
                                    PublishFragment.this.selectDatas.add(s);
                                }
                                PublishFragment.this.adapterDatas.addAll(PublishFragment.this.selectDatas);
                                PublishFragment.this.adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    showToast("转发内容为空");
                    getActivity().finish();
                }
            }
        }
        this.wenzhang.setTextColor(getResources().getColor(R.color.black));
        this.dongtai.setTextColor(getResources().getColor(R.color.jcrqBlue));
        this.content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (PublishFragment.this.onPublishListener != null) {
                    if (!TextUtils.isEmpty(editable)) {
                        PublishFragment.this.onPublishListener.onPublishClickable(true);
                    } else {
                        PublishFragment.this.onPublishListener.onPublishClickable(true);
                    }
                }
            }
        });
    }

    /**
     * Switches to mode 2: shows the title row and marks the second tab, and publish then requires
     * a non-empty title. It also adds a watcher on title that reports changes to
     * onPublishListener.
     */
    void wenzhangSet() {
        this.wenzhang2.setVisibility(View.VISIBLE);
        this.dongtai2.setVisibility(View.INVISIBLE);
        this.titleline.setVisibility(View.VISIBLE);
        this.title.setVisibility(View.VISIBLE);
        this.type = 2;
        this.wenzhang.setTextColor(getResources().getColor(R.color.jcrqBlue));
        this.dongtai.setTextColor(getResources().getColor(R.color.black));
        this.title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (PublishFragment.this.onPublishListener != null) {
                    if (!TextUtils.isEmpty(editable)) {
                        PublishFragment.this.onPublishListener.onPublishClickable(true);
                    } else {
                        PublishFragment.this.onPublishListener.onPublishClickable(true);
                    }
                }
            }
        });
    }

    /**
     * Switches to mode 3. DATA_TYPE is fixed to IMAGE so the add tile opens the image picker, grid
     * taps select a cover, and the grid stays empty until getCovers answers. When a listener is
     * set, the right-hand action text becomes "保存".
     */
    void liveSet() {
        this.DATA_TYPE = IMAGE;
        this.tv_live_des.setVisibility(View.VISIBLE);
        this.wenzhang2.setVisibility(View.GONE);
        this.pc_publish_intro.setVisibility(View.GONE);
        this.dongtai2.setVisibility(View.GONE);
        this.titleline.setVisibility(View.GONE);
        this.title.setVisibility(View.GONE);
        this.type = 3;
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                PublishFragment.this.selectLiveCover(parent, position);
            }
        });
        this.adapterDatas.clear();
        getCovers();
        this.pay_set_tv.setText(getActivity().getString(R.string.live_review_coin_des));
        this.openall1.setVisibility(View.GONE);
        this.xieyi.setVisibility(View.GONE);
        if (this.onPublishListener != null) {
            this.onPublishListener.onChangeRightText("保存");
        }
    }

    /**
     * Sends a GET to LIVE_COVER_URL with roomid and token in the query, and handleResponse handles
     * the reply. netException and handleTimeout fall back to setDefaultCover. A null roomId is
     * appended as the text null.
     */
    private void getCovers() {
        this.coversRequest = new HttpRequest2();
        StringBuilder tempStr = new StringBuilder();
        tempStr.append(NetworkConfig.LIVE_COVER_URL).append("?roomid=").append(this.roomId).append("&token=").append(UserManager.getInstance().getToken());
        this.coversRequest.setHost(tempStr.toString());
        this.coversRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.coversRequest);
    }

    /**
     * Wires the tabs, the image and video buttons, the help and agreement links, the visibility
     * popup and a watcher on rednumber.
     */
    void initClickListener() {
        this.dongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                PublishFragment.this.dongtaiSet();
            }
        });
        this.wenzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                PublishFragment.this.wenzhangSet();
            }
        });
        this.img.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                PublishFragment.this.openImageChooserActivity();
            }
        });
        this.video.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                PublishFragment.this.openVideoChooserActivity();
            }
        });
        this.pc_publish_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21170);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.PC_PUBLISH_INTRO_URL, PublishFragment.this.getActivity(), "", null);
            }
        });
        this.xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // isFastClick drops a repeated tap, so the agreement page is not opened twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                LinkageJumpUtil.gotoPageAdv("http://news.example/wap/style/platform/readme/agreement11.html", PublishFragment.this.getActivity(), null, null);
            }
        });
        // Hides the keyboard, then shows the visibility popup anchored at whosee. The dismiss
        // listener restores the top activity's full opacity, undoing the dimming that
        // showPopupWindow applies.
        this.whosee.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (PublishFragment.this.getActivity() != null) {
                    if (PublishFragment.this.content != null) {
                        PublishFragment.this.hideKeyboard(PublishFragment.this.content);
                    }
                    MyPopwindow window = new MyPopwindow(PublishFragment.this.getActivity());
                    window.showPopupWindow(PublishFragment.this.whosee);
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params = PushManager.getInstance().getTopActivity().getWindow().getAttributes();
                            params.alpha = 1.0f;
                            PushManager.getInstance().getTopActivity().getWindow().setAttributes(params);
                        }
                    });
                }
            }
        });
        this.rednumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                if (!TextUtils.isEmpty(num)) {
                    try {
                        int number = Integer.parseInt(num);
                        if (number > 0) {
                            boolean canPay = PublishFragment.this.canPay;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Saves the type 3 choice through UgsvManager. The JSON carries the coin, cover URL, isPrivate
     * (from OPEN_TYPE), a random qid, the prefixed streamId, roomId, title and label. On success
     * it shows a toast, dismisses the loading dialog that publish showed and finishes the
     * activity. On failure it shows the error message, dismisses the dialog and re-enables the
     * publish action. Both callbacks return early once the fragment has no activity.
     */
    private void requestUploadLive(int coin, String imgUrl, int state, final String streamId, String existedRoomId, String title, String label) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("coin", coin);
            obj.put("imgUrl", imgUrl);
            obj.put("isPrivate", state);
            obj.put("qid", CheckSumBuilder.generateRandom());
            // The prefix and the id are joined by an underscore, e.g. prefix "P" with id "42"
            // gives "P_42".
            obj.put("streamId", NetworkConfig.STREAM_ID_PREFIX + "_" + streamId);
            obj.put("roomId", existedRoomId);
            obj.put("title", title);
            obj.put("label", label);
            UgsvManager.getInstance(getActivity()).requestUploadLive(obj.toString(), new UgsvManager.UploadLiveCallBack() {
                @Override
                public void onUploadedLive(JSONArray data) {
                    if (PublishFragment.this.getActivity() == null) {
                        return;
                    }
                    PublishFragment.this.showToast(PublishFragment.this.getActivity().getString(R.string.live_review_save_success));
                    ((BaseActivity) PublishFragment.this.getActivity()).getLoadingDialog().dismiss();
                    PublishFragment.this.getActivity().finish();
                }

                @Override
                public void onUploadFailed(String errCode, String errMsg) {
                    if (PublishFragment.this.getActivity() == null) {
                        return;
                    }
                    PublishFragment.this.showToast(PublishFragment.this.getActivity().getString(R.string.live_review_save_failed) + ":" + errMsg);
                    ((BaseActivity) PublishFragment.this.getActivity()).getLoadingDialog().dismiss();
                    if (PublishFragment.this.onPublishListener != null) {
                        PublishFragment.this.onPublishListener.onPublishClickable(true);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates by mode and parses the amount. Then it either saves a cover (type 3) or posts the
     * JSON body, and either result arrives asynchronously. Type 1 needs non-blank content no
     * longer than wordsLength; the length counts spaces, while the blank check trims. Type 2 needs
     * a non-empty title and non-blank content, and type 3 checks no text.
     */
    public void publish() {
        double charge;
        String title = this.title.getText().toString();
        String content = this.content.getText().toString();
        if (this.type == 1) {
            if (TextUtils.isEmpty(content.trim())) {
                showToast("动态内容不能为空！");
                return;
            } else if (content.length() > this.wordsLength) {
                showToast("内容字数太长！");
                return;
            }
        } else if (this.type == 2) {
            if (TextUtils.isEmpty(title)) {
                showToast("文章标题不能为空！");
                return;
            } else if (TextUtils.isEmpty(content.trim())) {
                showToast("文章内容不能为空！");
                return;
            }
        }
        // An empty amount means free; text that is not a number shows a toast and stops.
        String moey = this.rednumber.getText().toString();
        if (TextUtils.isEmpty(moey)) {
            charge = 0.0d;
        } else {
            try {
                charge = Double.parseDouble(moey);
            } catch (NumberFormatException e) {
                showToast("金额格式不正确");
                return;
            }
        }
        // Accepted amounts are 0, or from 0.01 to 2000. Example: "0.005" and "-5" fail the first
        // test and "2000.5" fails the second, while "0" and "2000" pass.
        if (charge != 0.0d && charge < 0.01d) {
            showToast("金额最小0.01");
            return;
        } else if (charge > 2000.0d) {
            showToast("金额最大2000");
            return;
        } else if (this.type == 3) {
            // Type 3 needs a selected cover that is a real URL. An index of -1, an index past the
            // end of the list or the add tile all stop with a toast.
            if (this.mPrePosition == -1) {
                showShortToast("请选择直播封面");
                return;
            }
            String cover = "";
            if (this.mPrePosition < this.adapterDatas.size()) {
                cover = this.adapterDatas.get(this.mPrePosition);
            }
            if (TextUtils.isEmpty(cover) || "ADD".equals(cover)) {
                showShortToast("请选择直播封面");
                return;
            }
            if (this.onPublishListener != null) {
                this.onPublishListener.onPublishClickable(true);
            }
            // The loading dialog is dismissed by the requestUploadLive callbacks. The amount is
            // truncated to an int, e.g. 12.7 becomes 12.
            Dialog dialog = ((BaseActivity) getActivity()).getLoadingDialog();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            requestUploadLive((int) charge, cover, this.OPEN_TYPE, this.streamId, this.roomId, this.liveTitle, this.liveLabel);
            return;
        } else {
            // For types 1 and 2, logs a paid-post action when charge is positive, then always logs
            // a publish action. It then POSTs JSON to POST_API_HOST plus URL_PUBLISH, and
            // handleResponse matches the reply by the publishRequest reference.
            if (charge > 0.0d) {
                Functions.statisticsUserAction("", 21171);
            }
            Functions.statisticsUserAction("", 21276);
            StringBuilder tempStr = new StringBuilder();
            tempStr.append(NetworkConfig.POST_API_HOST).append(URL_PUBLISH);
            this.publishRequest = new HttpRequest2();
            this.publishRequest.setHost(tempStr.toString());
            this.publishRequest.setMethodPost();
            this.publishRequest.setUrl("application/json");
            String str;
            try {
                JSONObject jsonObject = new JSONObject();
                // appId joins the screen info's prefix and suffix; reqData carries the post
                // fields.
                jsonObject.put("appId", AppSettings2.getScreenInfo().getAppPrefix() + AppSettings2.getScreenInfo().getAppSuffix());
                JSONObject reqData = new JSONObject();
                reqData.put("userId", UserManager.getInstance().getUserName());
                reqData.put("token", UserManager.getInstance().getToken());
                reqData.put("postType", "" + this.type);
                if (this.type == 2) {
                    String title1 = this.title.getText().toString();
                    if (TextUtils.isEmpty(title1)) {
                        title1 = "";
                    }
                    reqData.put("title", title1);
                }
                String content1 = this.content.getText().toString();
                if (TextUtils.isEmpty(content1)) {
                    content1 = "";
                }
                reqData.put("content", content1);
                // Uses the display name from UserInfo, and falls back to the login user name when
                // none is known.
                String userName = UserInfo.getInstance().getName(UserManager.getInstance().getUserName());
                if (userName == null) {
                    userName = UserManager.getInstance().getUserName();
                }
                reqData.put("userName", userName);
                reqData.put("attachmentType", "" + this.DATA_TYPE);
                reqData.put("paytype", "1");
                // Example: charge 12.5 sends ispay "1" and charge "12.5"; an empty amount sends
                // "0" and "0.0".
                reqData.put("ispay", charge > 0.0d ? "1" : "0");
                reqData.put("charge", "" + charge);
                if (this.OPEN_TYPE == 0) {
                    reqData.put("scope", "public");
                } else {
                    reqData.put("scope", "friend");
                }
                JSONArray array = new JSONArray();
                for (String s : this.selectDatas) {
                    array.put(s);
                }
                reqData.put("attachmentList", array);
                jsonObject.put("reqData", reqData);
                StringBuilder sb = new StringBuilder();
                // Joins the stock codes with commas, leaving out the trailing placeholder while
                // isCanAddStock is true. Example: [A, B, placeholder] gives "A,B", and five real
                // stocks with no placeholder give all five codes. A list holding only the
                // placeholder gives an empty string.
                for (int i = 0; i < this.stocks.size() && (!this.isCanAddStock || i != this.stocks.size() - 1); i++) {
                    sb.append(this.stocks.get(i).getCode());
                    if (this.isCanAddStock) {
                        if (i != this.stocks.size() - 2) {
                            sb.append(",");
                        }
                    } else if (i != this.stocks.size() - 1) {
                        sb.append(",");
                    }
                }
                // reqData was already put into jsonObject, but JSONObject keeps the reference, so
                // this late key still appears in the string built next.
                reqData.put("tags", sb.toString());
                str = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // After a JSON error the request is still sent, with an empty body.
                str = "";
            }
            this.publishRequest.setBody(str.getBytes());
            this.publishRequest.setListener(this);
            NetworkManager.getInstance().sendRequest(this.publishRequest);
        }
    }

    /**
     * Wraps one stock code in a Vector and sends it in a 2955 packet, writing the shorts 107 and 0
     * before the code list. numstock is 1 on every call. The reply is decoded in the
     * ResponsePacket branch of handleResponse.
     */
    private void request2955Protocol(String code) {
        Vector<String> stockCodes = new Vector<>();
        stockCodes.add(code);
        int numstock = stockCodes.size();
        if (numstock > 0) {
            PacketWriter writer = new PacketWriter(2955);
            writer.writeShort(107);
            writer.writeShort(0);
            writer.addStringVector(stockCodes);
            writer.setTag("2955-107-自选-慧信发送小程序 total=" + numstock);
            this.m2955Req = new ProtocolPacket();
            this.m2955Req.setLabel("2955-107-自选-慧信发送小程序");
            this.m2955Req.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
            registRequestListener(this.m2955Req);
            this.m2955Req.replaceMessage(writer);
            NetworkManager.getInstance().sendRequest(this.m2955Req);
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (request == this.publishRequest) {
            if (response instanceof RawResponse) {
                byte[] data2 = ((RawResponse) response).getData();
                // An empty reply makes Gson return null, so reading resCode throws and the catch
                // shows the failure toast.
                String result = data2 != null ? new String(data2) : "";
                Gson gson = new Gson();
                try {
                    FriendBean.FriendResp resp = (FriendBean.FriendResp) gson.fromJson(result, FriendBean.FriendResp.class);
                    // Success is resCode "000000": the fields are cleared and the activity
                    // finishes with RESULT_OK. Otherwise the server message is shown with its
                    // code, e.g. resMsg "busy" with resCode "E1" gives "busy( E1 )".
                    if (!TextUtils.isEmpty(resp.resCode) && resp.resCode.equals("000000")) {
                        showToast("发布成功");
                        this.title.setText("");
                        this.content.setText("");
                        if (getActivity() != null) {
                            // RESULT_OK tells the opener that a post was made.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    } else if (!TextUtils.isEmpty(resp.resMsg)) {
                        showToast(resp.resMsg + "( " + resp.resCode + " )");
                    } else {
                        showToast("发布失败");
                    }
                } catch (Exception e) {
                    showToast("发布失败");
                    e.printStackTrace();
                }
            }
        } else if (response instanceof ResponsePacket) {
            ResponsePacket.ResponseData baseResponse = ((ResponsePacket) response).getResponseData();
            if (baseResponse != null) {
                try {
                    byte[] data = baseResponse.data;
                    if (data == null) {
                        return;
                    }
                    // The reply starts with four ints. The first two are passed to
                    // SelfStock.decode, and the next two are skipped.
                    PacketReader reader = new PacketReader(data);
                    if (baseResponse.protocolId == 2955 && data != null) {
                        int time = reader.readInt();
                        int num = reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        SelfStock tempStock = new SelfStock();
                        if (tempStock.decode(reader, time, num)) {
                            // A stock already in the list is ignored, so searching the same code
                            // twice still leaves one tag.
                            for (SelfStock temp : this.stocks) {
                                if (temp.getCode() != null && temp.getCode().equals(tempStock.getCode())) {
                                    return;
                                }
                            }
                            // Inserts before the last element, which keeps the placeholder at the
                            // end. Example: [A, B, C, D, placeholder] plus E gives six entries, so
                            // adding is turned off and the placeholder is removed, leaving five
                            // stocks.
                            this.stocks.add(this.stocks.size() - 1, tempStock);
                            if (this.stocks.size() >= 6) {
                                this.isCanAddStock = false;
                                this.stocks.remove(this.stocks.size() - 1);
                            }
                            this.tagAdapter.notifyDataChanged();
                        }
                    }
                    reader.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else if (request == this.coversRequest) {
            if (response instanceof RawResponse) {
                byte[] data3 = ((RawResponse) response).getData();
                String result2 = data3 != null ? new String(data3) : "";
                try {
                    JSONObject jsonObject = new JSONObject(result2);
                    // Covers are added only when ErrCode is 0 and Data.Covers is present. Another
                    // ErrCode, or a missing Data or Covers, leaves the grid empty, while a parse
                    // or cast error falls back to setDefaultCover.
                    if (jsonObject.optInt("ErrCode") == 0) {
                        JSONObject data4 = jsonObject.optJSONObject("Data");
                        if (data4 != null) {
                            JSONArray covers = data4.optJSONArray("Covers");
                            if (covers != null) {
                                addCoversData(covers);
                            }
                        }
                    }
                } catch (Exception e3) {
                    setDefaultCover();
                }
            }
        }
    }

    /**
     * Toggles the selection icon of cover tiles. Example: with 0 selected, tapping 2 marks 2,
     * clears 0 and stores 2. Tapping 2 again clears it and stores -1, which publish rejects.
     */
    private void selectLiveCover(ViewGroup parent, int position) {
        if (position == this.mPrePosition) {
            this.mPrePosition = -1;
            ImageView iv_sel = (ImageView) parent.getChildAt(position).findViewById(R.id.iv_sel);
            iv_sel.setImageDrawable(this.adapter.context.getResources().getDrawable(R.drawable.icon_live_save_defult));
            return;
        }
        ImageView iv_sel2 = (ImageView) parent.getChildAt(position).findViewById(R.id.iv_sel);
        iv_sel2.setImageDrawable(this.adapter.context.getResources().getDrawable(R.drawable.icon_live_save_sel));
        if (this.mPrePosition != -1) {
            ImageView iv_pre = (ImageView) parent.getChildAt(this.mPrePosition).findViewById(R.id.iv_sel);
            iv_pre.setImageDrawable(this.adapter.context.getResources().getDrawable(R.drawable.icon_live_save_defult));
        }
        this.mPrePosition = position;
    }

    /**
     * Fallback when the covers cannot be loaded: it adds only the add tile and a different
     * description. Because this runs from network callbacks, isAdded guards the getString call,
     * which needs the fragment attached.
     */
    private void setDefaultCover() {
        if (!isAdded()) {
            return;
        }
        this.adapterDatas.add(ADD);
        this.adapter.notifyDataSetChanged();
        this.tv_live_des.setText(getString(R.string.live_save_desc_def));
    }

    /**
     * Appends each cover URL to selectDatas, mirrors them into adapterDatas and puts the add tile
     * last. An element that is not a String throws ClassCastException, which handleResponse turns
     * into setDefaultCover. With mPrePosition still 0, the first cover is selected; an empty array
     * leaves the add tile at 0, which publish refuses as a cover.
     */
    private void addCoversData(JSONArray data) throws Exception {
        for (int i = 0; i < data.length(); i++) {
            String url = (String) data.get(i);
            this.selectDatas.add(url);
        }
        this.adapterDatas.addAll(this.selectDatas);
        this.adapterDatas.add(ADD);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        super.netException(request, ex);
        if (request == this.coversRequest) {
            setDefaultCover();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == this.coversRequest) {
            setDefaultCover();
        }
    }

    /**
     * Skips when the fragment is detached or the text is empty, so callers need not check either.
     */
    public void showToast(String str) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ToastMaker.showToast(getActivity(), str);
    }

    /**
     * Asks for storage permission, then opens an image picker under request code 100. Code 101 is
     * the video picker wrapped in a chooser and 102 accepts any file type; onActivityResult reads
     * back all three.
     */
    private void openImageChooserActivity() {
        String[] PermissionString = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        CommonUtils.checkPermission((BaseActivity) getActivity(), PermissionString, new CommonUtils.OnGrantedListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                intent.addCategory("android.intent.category.OPENABLE");
                PublishFragment.this.startActivityForResult(intent, 100);
            }
        });
    }

    private void openVideoChooserActivity() {
        String[] PermissionString = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        CommonUtils.checkPermission((BaseActivity) getActivity(), PermissionString, new CommonUtils.OnGrantedListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("video/*");
                PublishFragment.this.startActivityForResult(Intent.createChooser(intent, "Video Chooser"), 101);
            }
        });
    }

    private void openFileChooserActivity() {
        String[] PermissionString = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        CommonUtils.checkPermission((BaseActivity) getActivity(), PermissionString, new CommonUtils.OnGrantedListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");
                PublishFragment.this.startActivityForResult(intent, 102);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or search changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                request2955Protocol(data.getStringExtra("search_stock"));
            } else {
                data.getData();
                String path = FileUtil.getFilePath(getContext(), data.getData());
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                switch (requestCode) {
                    case 100:
                        // The image and video pickers set DATA_TYPE directly; the any-file picker
                        // below decides it from the extension.
                        this.DATA_TYPE = IMAGE;
                        uploadImage(path);
                        break;
                    case 101:
                        this.DATA_TYPE = VIDEO;
                        uploadVideo(path);
                        break;
                    case 102:
                        // The extension decides the kind. Example: with nothing attached yet,
                        // "a.png" sets DATA_TYPE to IMAGE. With IMAGE already set, "b.mp4" gives
                        // kind 2 and is refused with a toast. A file with no extension is ignored.
                        String extensionName = FileUtil.getExtensionName(path);
                        if (!TextUtils.isEmpty(extensionName)) {
                            boolean isImage = checkIsImage(extensionName);
                            int cureentType = isImage ? 1 : 2;
                            if (this.DATA_TYPE == NO_TYPE) {
                                this.DATA_TYPE = cureentType;
                            } else if (this.DATA_TYPE != cureentType) {
                                showToast("图文和视频不能混传!");
                                return;
                            }
                            if (isImage) {
                                uploadImage(path);
                            } else {
                                uploadVideo(path);
                            }
                            break;
                        } else {
                            return;
                        }
                }
            }
        }
    }

    /**
     * Case-insensitive match against six image extensions: "jpg", "JPEG" and "webp" return true,
     * while "mp4" returns false.
     */
    public boolean checkIsImage(String extensionName) {
        if (extensionName.equalsIgnoreCase("JPEG")) {
            return true;
        }
        if (extensionName.equalsIgnoreCase("PNG")) {
            return true;
        }
        if (extensionName.equalsIgnoreCase("GIF")) {
            return true;
        }
        if (extensionName.equalsIgnoreCase("BMP")) {
            return true;
        }
        if (extensionName.equalsIgnoreCase("JPG")) {
            return true;
        }
        if (extensionName.equalsIgnoreCase("WebP")) {
            return true;
        }
        return false;
    }

    /**
     * Uploads one picked image. It checks the size and context, records a PathBean in pathList
     * before the upload starts, and runs FileUpload on a new thread. The callback is posted to
     * mHandler, so the list changes happen on that handler's thread before refreshAdapterData
     * rebuilds the grid.
     */
    void uploadImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File imagefile = new File(path);
        if (imagefile.length() > this.imgMasSize) {
            showToast("图片文件太大了");
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        getFileExt(this.type, path);
        final PathBean pathBean = new PathBean();
        pathBean.setPath(path);
        this.pathList.add(pathBean);
        new Thread() {
            @Override
            public void run() {
                FileUpload.uploadFile(NetworkConfig.IMAGE_UPLOAD_URL + TokenManager.getInstance().getToken(), imagefile, TokenManager.getInstance().getToken(), new FileUpload.Callback() {
                    @Override
                    public void onCallback(final String url, String md5sumcheck) {
                        PublishFragment.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                        // In type 3, once the add tile is gone, a new upload replaces the last
                        // entry. Example: covers [c1, c2] with the add tile plus upload u1 give
                        // [c1, c2, u1] without the tile. A further upload u2 then gives [c1, c2,
                        // u2].
                        if (PublishFragment.this.type == 3 && !PublishFragment.this.adapterDatas.contains("ADD") && PublishFragment.this.selectDatas.size() > 0) {
                            PublishFragment.this.selectDatas.remove(PublishFragment.this.selectDatas.size() - 1);
                        }
                        PublishFragment.this.selectDatas.add(url);
                        PublishFragment.this.urlmap.put(url, path);
                        // Outside type 3, selectDatas is rebuilt from pathList, so it follows pick
                        // order and leaves out picks still uploading. Example: pick a, then b; b
                        // finishes first, giving [urlB], and when a finishes the list becomes
                        // [urlA, urlB]. PathBean does not override equals, so beans match by
                        // identity.
                        if (PublishFragment.this.type != 3) {
                            PublishFragment.this.pathBeanMap.put(url, pathBean);
                            PublishFragment.this.selectDatas.clear();
                            for (PathBean bean : PublishFragment.this.pathList) {
                                if (bean.equals(PublishFragment.this.pathBeanMap.get(url))) {
                                    bean.setPathUrl(url);
                                }
                                if (bean.getPathUrl() != null) {
                                    PublishFragment.this.selectDatas.add(bean.getPathUrl());
                                }
                            }
                        }
                        PublishFragment.this.refreshAdapterData();
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Mirrors selectDatas into adapterDatas and decides whether to show the add tile. The tile is
     * added unless the attachment is one video, the mode is 3 or nine attachments are present.
     * Example: three images show four tiles, nine images show nine, and one video shows one. In
     * type 3 the newest entry becomes the selected cover.
     */
    public void refreshAdapterData() {
        this.adapterDatas.clear();
        this.adapterDatas.addAll(this.selectDatas);
        int size = this.selectDatas.size();
        if (size == 0) {
            this.DATA_TYPE = NO_TYPE;
        }
        if ((this.DATA_TYPE != VIDEO || size != 1) && this.type != 3 && this.selectDatas.size() < 9) {
            this.adapterDatas.add(ADD);
        }
        if (this.type == 3 && this.selectDatas.size() > 0) {
            this.mPrePosition = this.selectDatas.size() - 1;
        }
        // The adapter refresh is posted to mHandler, so it runs after the list change on the
        // handler's thread.
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                PublishFragment.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the path's extension, or "jpg" for type 1 and "mp4" for type 2 when there is none.
     * Other types get the empty result back.
     */
    private String getFileExt(int type, String path) {
        String fileExt = FileUtil.getExtensionName(path);
        if (TextUtils.isEmpty(fileExt)) {
            if (type == 1) {
                return "jpg";
            }
            if (type == 2) {
                return "mp4";
            }
            return fileExt;
        }
        return fileExt;
    }

    /**
     * Same flow as uploadImage but without PathBean tracking, so URLs are appended in the order
     * the uploads finish.
     */
    void uploadVideo(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File videofile = new File(path);
        if (videofile.length() > this.videoMasSize) {
            showToast("视频文件太大了");
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                FileUpload.uploadFile(NetworkConfig.VIDEO_UPLOAD_URL + TokenManager.getInstance().getToken(), videofile, TokenManager.getInstance().getToken(), new FileUpload.Callback() {
                    @Override
                    public void onCallback(final String url, String md5sumcheck) {
                        PublishFragment.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PublishFragment.this.selectDatas.add(url);
                                PublishFragment.this.urlmap.put(url, path);
                                PublishFragment.this.refreshAdapterData();
                            }
                        });
                    }
                });
            }
        }.start();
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
     * Creates redEnvelopeManager on first use, which needs an attached activity, then asks for
     * user authorisation. Success sets canPay; otherwise the bind dialog is shown and canPay is
     * cleared.
     */
    private void requestAuth() {
        if (this.redEnvelopeManager == null) {
            if (getActivity() == null) {
                return;
            }
            this.redEnvelopeManager = new RedEnvelopeManager(getActivity());
        }
        this.redEnvelopeManager.requestUserAuth(false, new RedEnvelopeManager.UserAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                Log.e("tag", "已绑定");
                PublishFragment.this.canPay = true;
            }

            @Override
            public void onNotAuth(final String authInfo) {
                PublishFragment.this.showAuthDialog(authInfo);
                PublishFragment.this.canPay = false;
            }
        });
    }

    /**
     * Confirm passes authInfo to redEnvelopeManager.alipay with 2, and cancel has no action. The
     * dialog is kept in the dialog field and is shown only while the fragment is attached.
     */
    private void showAuthDialog(final String authInfo) {
        this.dialog = new BaseDialog();
        this.dialog.setTitle(getResources().getString(R.string.warn));
        this.dialog.setContent("请先绑定支付宝");
        this.dialog.setConfirm("去绑定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                PublishFragment.this.redEnvelopeManager.alipay(authInfo, 2);
            }
        });
        this.dialog.setCancel(getResources().getString(R.string.cancel), null);
        this.dialog.setCanceledOnTouchOutside(false);
        if (getActivity() != null) {
            this.dialog.show(getActivity());
        }
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    /**
     * Holds the four image views of a publish_item row and is stored in the row's tag for reuse.
     */
    class ViewHolder {
        ImageView cover;
        ImageView delete;
        ImageView iv_sel;
        ImageView play;

        ViewHolder() {
        }
    }

    /**
     * Pairs a picked local path with its uploaded URL, which stays null until the upload returns.
     * It has no equals override, so list and map lookups compare by identity.
     */
    class PathBean {
        private String path;
        private String pathUrl;

        PathBean() {
        }

        public String getPath() {
            return this.path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPathUrl() {
            return this.pathUrl;
        }

        public void setPathUrl(String pathUrl) {
            this.pathUrl = pathUrl;
        }
    }

    /**
     * Shows the shared adapterDatas list: the ADD marker becomes the add tile, and any other entry
     * is loaded as an image URL.
     */
    private class GridAdapter extends BaseAdapter {
        Context context;
        private List<String> datas;

        @Override
        public long getItemId(int position) {
            return position;
        }

        public GridAdapter(Context context, List<String> datas) {
            this.datas = datas;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.datas.size();
        }

        @Override
        public Object getItem(int position) {
            return this.datas.get(position);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.publish_item, (ViewGroup) null);
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.icon);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder.play = (ImageView) convertView.findViewById(R.id.play);
                holder.iv_sel = (ImageView) convertView.findViewById(R.id.iv_sel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String data = this.datas.get(position);
            if (data.equals(PublishFragment.ADD)) {
                ImageView cover = holder.cover;
                // In type 3 the add tile is a 170dp cover-sized tile without a selection icon.
                // Each bind forces DATA_TYPE to IMAGE, so a tap opens the image picker.
                if (PublishFragment.this.type == 3) {
                    Glide.with(this.context).load(Integer.valueOf((int) R.drawable.bg_live_save)).into(cover);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.height = ScreenUtil.dip2px(170.0f);
                    holder.cover.setLayoutParams(params);
                    holder.iv_sel.setVisibility(View.GONE);
                    holder.iv_sel.requestLayout();
                    PublishFragment.this.DATA_TYPE = IMAGE;
                } else {
                    Glide.with(this.context).load(Integer.valueOf((int) R.drawable.huixin_report_add_image_icon)).into(cover);
                }
                holder.delete.setVisibility(View.INVISIBLE);
                holder.play.setVisibility(View.INVISIBLE);
                // The picker follows DATA_TYPE: any file while nothing is attached, otherwise the
                // picker for the kind already present.
                holder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        if (PublishFragment.this.DATA_TYPE == NO_TYPE) {
                            PublishFragment.this.openFileChooserActivity();
                        } else if (PublishFragment.this.DATA_TYPE == IMAGE) {
                            PublishFragment.this.openImageChooserActivity();
                        } else if (PublishFragment.this.DATA_TYPE == VIDEO) {
                            PublishFragment.this.openVideoChooserActivity();
                        }
                    }
                });
                holder.iv_sel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        PublishFragment.this.selectLiveCover(parent, position);
                    }
                });
            } else {
                ImageView cover2 = holder.cover;
                try {
                    // If Glide throws, GlideCacheUtil loads the URL with the add icon as the
                    // fallback image.
                    Glide.with(this.context).load(data).into(cover2);
                } catch (Exception e) {
                    GlideCacheUtil.getInstance().loadImage(this.context, data, cover2, (int) R.drawable.huixin_report_add_image_icon);
                } finally {
                    // Live covers are laid out as selectable covers even when loading failed
                    if (PublishFragment.this.type == 3) {
                        holder.delete.setVisibility(View.INVISIBLE);
                        holder.play.setVisibility(View.INVISIBLE);
                        holder.iv_sel.setVisibility(View.VISIBLE);
                        // The selected icon marks only the tile at mPrePosition.
                        holder.iv_sel.setImageDrawable(position != PublishFragment.this.mPrePosition ? PublishFragment.this.adapter.context.getResources().getDrawable(R.drawable.icon_live_save_defult) : PublishFragment.this.adapter.context.getResources().getDrawable(R.drawable.icon_live_save_sel));
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params2.height = ScreenUtil.dip2px(170.0f);
                        holder.cover.setLayoutParams(params2);
                        // Returning from finally ends the bind here for type 3, so the play,
                        // delete and tap setup below does not run for covers.
                        return convertView;
                    }
                }
                // A play badge marks extensions that are not images, and an empty extension counts
                // as an image. Example: ".../a.mp4" shows the badge, while ".../a.jpg" does not.
                String extName = FileUtil.getExtensionName(data);
                if (TextUtils.isEmpty(extName) || PublishFragment.this.checkIsImage(extName)) {
                    holder.play.setVisibility(View.INVISIBLE);
                } else {
                    holder.play.setVisibility(View.VISIBLE);
                }
                // Forwarded attachments have no delete button.
                if ("forword".equals(PublishFragment.this.from)) {
                    holder.delete.setVisibility(View.INVISIBLE);
                } else {
                    holder.delete.setVisibility(View.VISIBLE);
                }
                // Reads the item from the live list when the tap happens. For images the PathBean
                // is dropped too; otherwise the next uploadImage rebuild from pathList would bring
                // the deleted image back.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        PublishFragment.this.selectDatas.remove(GridAdapter.this.datas.get(position));
                        PublishFragment.this.urlmap.remove(GridAdapter.this.datas.get(position));
                        if (PublishFragment.this.type != 3 && PublishFragment.this.DATA_TYPE == IMAGE) {
                            PublishFragment.this.pathList.remove(PublishFragment.this.pathBeanMap.get(GridAdapter.this.datas.get(position)));
                            PublishFragment.this.pathBeanMap.remove(GridAdapter.this.datas.get(position));
                        }
                        PublishFragment.this.refreshAdapterData();
                    }
                });
                // Tapping an attachment only records the click.
                holder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Bottom popup for choosing visibility. The first option sets OPEN_TYPE 0; the second sets 1
     * and is relabelled in type 3. The chosen label is written to openall.
     */
    class MyPopwindow extends PopupWindow {
        private View contentView;
        private Context mContext;

        public MyPopwindow(Context context) {
            super(context, (AttributeSet) null);
            this.mContext = context;
            init();
        }

        public MyPopwindow(Context context, AttributeSet attrs) {
            super(context, attrs, 0);
            this.mContext = context;
            init();
        }

        public MyPopwindow(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.mContext = context;
            init();
        }

        private void init() {
            this.contentView = LayoutInflater.from(this.mContext).inflate(R.layout.publish_select, (ViewGroup) null);
            // Refreshes the screen info, so the popup width matches the current screen width.
            AppSettings2.getScreenInfo().refresh();
            int w = AppSettings2.getScreenInfo().getWidth();
            LinearLayout publics = (LinearLayout) this.contentView.findViewById(R.id.publics);
            LinearLayout friends = (LinearLayout) this.contentView.findViewById(R.id.friend);
            if (PublishFragment.this.type == 3) {
                TextView title = (TextView) this.contentView.findViewById(R.id.tv_friend_title);
                TextView des = (TextView) this.contentView.findViewById(R.id.tv_friend_des);
                title.setText("私密");
                des.setText("仅自己可见");
            }
            LinearLayout cancle = (LinearLayout) this.contentView.findViewById(R.id.cancle);
            publics.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    PublishFragment.this.OPEN_TYPE = 0;
                    PublishFragment.this.openall.setText("公开");
                    MyPopwindow.this.dismiss();
                }
            });
            friends.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    PublishFragment.this.OPEN_TYPE = 1;
                    if (PublishFragment.this.type == 3) {
                        PublishFragment.this.openall.setText("私密");
                    } else {
                        PublishFragment.this.openall.setText("好友");
                    }
                    MyPopwindow.this.dismiss();
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    MyPopwindow.this.dismiss();
                }
            });
            setContentView(this.contentView);
            setWidth(w);
            // The width is the full screen width.
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a background set, being outside-touchable and focusable lets a tap outside
            // close the popup and lets the content view receive the back key.
            setBackgroundDrawable(new ColorDrawable(this.mContext.getResources().getColor(R.color.half_transparent)));
            setOutsideTouchable(true);
            setTouchable(true);
            setFocusable(true);
            getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The popup closes itself and consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        MyPopwindow.this.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        public void showPopupWindow(View parent) {
            // Dims the top activity to 60% opacity; the dismiss listener set in initClickListener
            // puts it back to 1.0.
            WindowManager.LayoutParams params = PushManager.getInstance().getTopActivity().getWindow().getAttributes();
            params.alpha = 0.6f;
            PushManager.getInstance().getTopActivity().getWindow().setAttributes(params);
            if (!isShowing()) {
                // Calling this while the popup is already showing closes it instead.
                showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } else {
                dismiss();
            }
        }

        public View getView() {
            return this.contentView;
        }
    }
}
