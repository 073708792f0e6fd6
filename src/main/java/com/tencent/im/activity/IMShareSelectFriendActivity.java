/*
 * Lets the user pick one or more recent IM conversations to share the content described by the
 * launch extras, then passes the chosen targets and those extras to a share dialog. init gathers
 * the intent flags into the extras bundle, and repackages a system ACTION_SEND share as share type
 * 7. initView then builds the list, and requestMessages, refreshMessages, checkFrozenGroup and
 * getSelfInfo fill and prune the shared items list; the last step asynchronously drops frozen
 * groups. The header's right button switches between single-pick mode, where a tap opens the
 * dialog at once, and multi-pick mode, where a second press opens it. A system share made while
 * logged out is sent to login and relaunched afterwards.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.huixinhome.screen.PublishActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.ShareUtil;
import com.tencent.im.adapter.IMShareRecentFriendAdapter;
import com.tencent.im.attachment.UgsvAttachment;
import com.tencent.im.bean.IMShareData;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.MessageHelper;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.IMShareDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.NomalConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as click listener for the contact and homepage rows and as title builder for the header,
 * so both the row clicks and the header's mode button are handled here.
 */
public class IMShareSelectFriendActivity extends BaseActivity implements View.OnClickListener, HuiXinHeader.TitleCreator {
    public final static String TAG = IMShareSelectFriendActivity.class.getSimpleName();
    /**
     * Both flags are read from the launch intent in init; the forward flag is also copied into
     * extras so that the search, contact and dialog screens receive it.
     */
    public static final String INTENT_EXTRA_FORWARD = "intent_extra_forward";
    public static final String INTENT_EXTRA_SHARE_TO_HOMEPAGE = "intent_extra_share_to_homepage";

    /**
     * 分享网页
     */
    public static final int SHARE_TYPE_SHARE_WEBVIEW = 1;

    /**
     * 个人名片
     */
    public static final int SHARE_TYPE_PERSON_CARD = 2;

    /**
     * 二维码
     */
    public static final int SHARE_TYPE_QR_CODE = 3;

    public static final int SHARE_TYPE_REPEAT = 4;

    /**
     * 直播间分享
     */
    public static final int SHARE_TYPE_LIVE = 5;


    /**
     * 截屏
     */
    public static final int SHARE_TYPE_SCREENSHOT = 6;

    private ListView mContactListView;
    private IMShareRecentFriendAdapter mAdapter;

    private HuiXinHeader mHuiXinHeader;
    private RelativeLayout mRlSearch;
    private EditText mEtSearch;
    private LinearLayout mLlSearch1;
    private RelativeLayout mRlContact;
    private RelativeLayout mRlShareToHomepage;

    public static final int REQUEST_CODE_SEARCH = 3;
    /**
     * Passed as the request code to the contact screen, but onActivityResult compares it against
     * the result code, so the contact screen must also answer with 2 for its selection to be read.
     */
    public static final int REQUEST_CODE_SELECTED_FRIEND = 2;
    /**
     * Bundle handed unchanged to the search screen, the contact screen and every share dialog; it
     * stays null when the intent had no extras, forward is false and it is not an ACTION_SEND.
     */
    private Bundle extras;
    /**
     * Written into extras as "sharetype" when the activity is opened by a system ACTION_SEND
     * share.
     */
    public static final int SHARE_TYPE_FROM_SYSTEM = 7;
    /**
     * items is the list the adapter shows and is pruned in place; items2 accumulates a copy for
     * the frozen-group query, and map finds an entry by identify when a group result comes back.
     */
    private List<NomalConversation> items = new ArrayList<>();
    private List<NomalConversation> items2 = new ArrayList<>();
    HashMap<String, NomalConversation> map = new HashMap<>();
    private boolean forward;
    private boolean shareToHomePage;
    /**
     * The original ACTION_SEND intent, kept so the after-login runnable can start the share again.
     */
    private Intent nextIntent;
    private boolean shareFromSystem;
    /**
     * Checked together with isFinishing by the after-login runnable to skip relaunching the share.
     */
    private boolean finishShare;
    /**
     * 小视频内的分享
     */
    public static final int SHARE_TYPE_UGSV = 8;

    /**
     * 公众号名片
     */
    public static final int SHARE_TYPE_PUBLIC_ACCOUNT_CARD = 9;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_yixin_share_select_friend);
        extras = getIntent().getExtras();
        forward = getIntent().getBooleanExtra(INTENT_EXTRA_FORWARD, false);
        shareToHomePage = getIntent().getBooleanExtra(INTENT_EXTRA_SHARE_TO_HOMEPAGE, false);
        // A bundle is created when absent so the forward flag always reaches the screens that
        // receive extras.
        if (forward) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putBoolean(INTENT_EXTRA_FORWARD, forward);
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        shareFromSystem = false;
        finishShare = false;
        // A system share needs both the action and a MIME type; the MIME type goes in as "type"
        // and the intent's own extras are nested under "shareParam".
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putInt("sharetype", SHARE_TYPE_FROM_SYSTEM);
            extras.putString("type", type);
            extras.putBundle("shareParam", intent.getExtras());
            shareFromSystem = true;
            nextIntent = getIntent();
        }
        // Runs last because row visibility depends on shareToHomePage and the listeners need
        // extras already assembled.
        initView();
    }

    /**
     * The keys written here ("sharetype", "title", "url", "subTitle", "image") travel inside
     * extras to the share dialog; this overload sets no forward flag, so init reads false.
     */
    public static void startActivity(Context context, int shareType, String title, String subTitle, String url, String image) {
        Intent intent = new Intent(context, IMShareSelectFriendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("sharetype", shareType);
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("subTitle", subTitle);
        bundle.putString("image", image);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int shareType, String title, String subTitle, String url, String image, boolean forward) {
        Intent intent = new Intent(context, IMShareSelectFriendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("sharetype", shareType);
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("subTitle", subTitle);
        bundle.putString("image", image);
        bundle.putBoolean(INTENT_EXTRA_FORWARD, forward);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Also sets shareToHomePage, which makes the share-to-homepage row visible.
     */
    public static void startActivity(Context context, int shareType, String title, String subTitle, String url, String image, boolean forward, boolean shareToHomePage) {
        Intent intent = new Intent(context, IMShareSelectFriendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("sharetype", shareType);
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("subTitle", subTitle);
        bundle.putString("image", image);
        bundle.putBoolean(INTENT_EXTRA_FORWARD, forward);
        bundle.putBoolean(INTENT_EXTRA_SHARE_TO_HOMEPAGE, shareToHomePage);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initView() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mLlSearch1 = (LinearLayout) findViewById(R.id.ll_search_1);
        mLlSearch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes extras so that a conversation found by search is shared with the same
                // content.
                IMGlobalSearchActivity.startForResult(IMShareSelectFriendActivity.this, "搜索好友", extras);
            }
        });
        mRlContact = (RelativeLayout) findViewById(R.id.rl_contact);
        mRlContact.setOnClickListener(this);
        mRlShareToHomepage = (RelativeLayout) findViewById(R.id.rl_share_to_homepage);
        mRlShareToHomepage.setOnClickListener(this);


        if (shareToHomePage) {
            mRlShareToHomepage.setVisibility(View.VISIBLE);
        } else {
            mRlShareToHomepage.setVisibility(View.GONE);
        }

        mContactListView = (ListView) findViewById(R.id.contact_list_view);
        mAdapter = new IMShareRecentFriendAdapter(this, items);
        mContactListView.setAdapter(mAdapter);
        // Fills the list synchronously; frozen groups are removed later, once the group-info
        // callback arrives.
        requestMessages(true);


        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multi mode a tap only toggles selection; in single mode it clears earlier
                // picks so the dialog gets exactly one target.
                if (mAdapter.getMulti()) {
                    if (mAdapter.isSelected(position)) {
                        mAdapter.cancelItem(position);
                    } else {
                        mAdapter.selectItem(position);
                    }
                } else {
                    //未实名绑定拦截
                    String phoneNumber = UserManager.getInstance().getPhoneNumber();
                    // Without a bound phone number the real-name dialog is shown and nothing is
                    // selected.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        new BBSRealNameDialog(IMShareSelectFriendActivity.this).show();
                        return;
                    } else {
                        mAdapter.cancelAllItem();
                        mAdapter.selectItem(position);

                        new IMShareDialog(IMShareSelectFriendActivity.this, mAdapter.getSelectedItem(), extras).show();
                    }


                }
            }
        });


    }

    /**
     * Appends to items without clearing it, keeping the SDK's order and skipping System and
     * Invalid conversations, live groups, robot peers, short-video peers, empty peers and groups
     * named "liveroom".
     */
    private void requestMessages(boolean init) {
        // 非直播间的消息
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        Log.d(TAG, "getConversation  list 长度= " + list.size());
        for (TIMConversation conversation : list) {
            if (conversation.getType() == TIMConversationType.System || conversation.getType() == TIMConversationType.Invalid) {
                continue;
            }
            if (GroupSetManager.isLiveGroup(conversation.getPeer())) {//去掉直播群聊
                continue;
            }

            if (IMMessageManager.getInstance().isRobot(conversation.getPeer())) {//过滤掉机器人客服
                continue;
            }
            if(IMMessageManager.getInstance().isUgsvVideo(conversation.getPeer())){//过滤掉小视频对话
                continue;
            }
            if(TextUtils.isEmpty(conversation.getPeer())){
                continue;
            }

            //过滤掉直播间
            if(conversation.getGroupName()!=null && conversation.getGroupName().equals("liveroom")){
                continue;
            }

            items.add(new NomalConversation(conversation));
        }
        refreshMessages();

    }

    /**
     * Removal is split into collect-then-removeAll because removing from items while iterating it
     * would throw ConcurrentModificationException; a conversation matching both tests is added
     * twice, which removeAll tolerates.
     */
    private void refreshMessages() {
        List<Conversation> tempItems = new ArrayList<>();
        for (Conversation conversation : items) {
            if (IMMessageManager.getInstance().isSpecialAccount(conversation.getIdentify())) {
                tempItems.add(conversation);
            }

            if (conversation.getName() != null && conversation.getName().equals("liveroom")) {
                tempItems.add(conversation);
            }
        }
        items.removeAll(tempItems);
        tempItems.clear();
        mAdapter.setData(items);
        // Called after setData so the list is shown before the asynchronous frozen check answers.
        checkFrozenGroup();
    }

    /**
     * Every remaining identify, including one-to-one peers, goes into the group-info query; map
     * keys each identify to its conversation so the callback can find the entry by group id.
     */
    public void checkFrozenGroup() {
        items2.addAll(items);
        List<String> idList = new ArrayList<>();
        for (NomalConversation nomalConversation : items2) {
            idList.add(nomalConversation.getIdentify());
            map.put(nomalConversation.getIdentify(), nomalConversation);
        }
        getSelfInfo(idList);

    }

    /**
     * Errors are ignored and the list stays as shown. On success each result's "GroupLive" custom
     * bytes are parsed as JSON; a custom value of {"frozen":1} for group G removes map.get(G) from
     * items and refreshes the adapter. Results without the key are skipped.
     */
    private void getSelfInfo(List<String> grouIds) {
        TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> list) {
                if (list != null && list.size() > 0) {
                    try {
                        for (TIMGroupDetailInfo info : list) {
                            byte[] bytes = (byte[]) info.getCustom().get("GroupLive");
                            JSONObject json_obj = new JSONObject();
                            if (bytes != null) {
                                // Decoded with the platform default charset; if parsing fails
                                // json_obj stays empty, optInt yields 0 and the group is kept.
                                String customJsonStr = new String(bytes);
                                try {
                                    json_obj = new JSONObject(customJsonStr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                int frozen = json_obj.optInt("frozen");//是否已冻结，1 为冻结
                                if (frozen == 1) {
                                    String groupId = info.getGroupId();
                                    if (!TextUtils.isEmpty(groupId)) {
                                        if (map.get(groupId) != null)
                                            items.remove(map.get(groupId));
                                    }
                                    // Refreshes even when the frozen group id is not in the map,
                                    // in which case items is unchanged.
                                    mAdapter.setData(items);
                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        TIMGroupManager.getInstance().getGroupInfo(grouIds, cb);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code: 2 carries the contact screen's
        // selection, 10 closes this screen.
        if (resultCode == REQUEST_CODE_SELECTED_FRIEND) {
            ArrayList<String> list = data.getStringArrayListExtra("selected");
            if (list != null && list.size() > 0) {
                // Marks the returned accounts as selected in the adapter before the selection is
                // read back.
                mAdapter.setAlreadySelectedAccounts(list);
                Log.d("yixinShareSelectFriend", String.valueOf(list.size()));
            }


            List<IMShareData> infos = mAdapter.getSelectedItem();
            // While the header still reads "多选" the list is in single mode, so the returned
            // selection is shared at once; in multi mode the user confirms with "完成" instead.
            if ("多选".equals(mHuiXinHeader.getRightText())) {
                if (infos != null && infos.size() > 0) {
                    //未实名绑定拦截
                    String phoneNumber = UserManager.getInstance().getPhoneNumber();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        new BBSRealNameDialog(this).show();
                        return;
                    } else {
                        new IMShareDialog(this, infos, extras).show();
                    }

                }
            }

        } else if (resultCode == 10) {
            // A result code of 10 closes this screen as well.
            finish();
        }
    }


    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    public void createTitleObj(Context ctx, HuiXinHeader.TitleObjects ojb) {
        ojb.style = 296;
        // The right text doubles as the mode state: the code compares it against "多选" and "完成" to
        // decide behaviour.
        ojb.mTitle = "选择一个聊天";
        ojb.mRightStr = "多选";

        ojb.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // Tag 0 is the back button and finishes; tag 3 is the right button that drives the
                // mode switch.
                int tag = (Integer) view.getTag();
                switch (tag) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        // First press enters multi mode. A later press shares all selected
                        // targets, or returns to single mode when nothing is selected.
                        if ("多选".equals(mHuiXinHeader.getRightText())) {
                            mHuiXinHeader.setRightText("完成");
                            mAdapter.setMulti(true);
                        } else {
                            List<IMShareData> infos = mAdapter.getSelectedItem();
                            if (infos != null && infos.size() > 0) {
                                //未实名绑定拦截
                                String phoneNumber = UserManager.getInstance().getPhoneNumber();
                                if (TextUtils.isEmpty(phoneNumber)) {
                                    new BBSRealNameDialog(IMShareSelectFriendActivity.this).show();
                                    // Returning true here keeps the header in multi mode after
                                    // showing the real-name dialog.
                                    return true;
                                } else {
                                    new IMShareDialog(IMShareSelectFriendActivity.this, infos, extras).show();
                                }

                            } else {
                                mHuiXinHeader.setRightText("多选");
                                mAdapter.setMulti(false);
                            }

                        }


                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_contact:
                // Sends the current mode, the current selection and extras so the contact screen
                // can continue the same selection; its answer arrives in onActivityResult.
                IMContactSelectedActivity.startForResult(this, mAdapter.getMulti(), mAdapter.getSelectedItem(), REQUEST_CODE_SELECTED_FRIEND, extras);
                break;
            case R.id.rl_share_to_homepage:

                // Rebuilds the message stored by MessageHelper to decide how to post to the
                // homepage.
                Message message = MessageFactory.getMessage(MessageHelper.getInstance().getRevokeSourceMessage());

                if (message instanceof CustomMessage) {

                    CustomMessage forword_data = (CustomMessage) message;
                    //首先type 是视频才进行数据转换
                    if (forword_data.getType() == CustomMessage.Type.CUSTOM_UGSV_VIDEO
                            || forword_data.getType() == CustomMessage.Type.CUSTOM_UGSV_LIVE_BACK) {
                        UgsvAttachment ugsv_attachement = (UgsvAttachment) forword_data.getAttachment();
                        if (ugsv_attachement != null) {
                            ShareUtil.getInstance(IMShareSelectFriendActivity.this).shareUgsvToHuixinPengyouquan(this, ugsv_attachement.getTitle()
                                    , ugsv_attachement.getImage(),
                                    "",
                                    "", Integer.valueOf(ugsv_attachement.getVideoid()), ugsv_attachement.getType());
                        }
                    } else {
                        // Any other message, custom or not, opens the publish screen with mode 1
                        // and "forword".
                        PublishActivity.start(this, 1, "forword");
                    }
                } else {
                    PublishActivity.start(this, 1, "forword");
                }


                // Finishes in every case, including when the short-video attachment is null and
                // nothing is shared.
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only system shares need a login check here; in-app launches skip it.
        if (shareFromSystem) {
            if (!UserManager.getInstance().isLogin()) {
                Intent intent_temp = new Intent(IMShareSelectFriendActivity.this, LoginMainScreen.class);

                intent_temp.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                // The static runnable runs after login and restarts the ACTION_SEND intent from
                // whichever activity is current, so the share continues even though this screen is
                // finished below.
                com.android.dazhihui.ui.screen.stock.LoginMainScreen.afterLoginRun = new Runnable() {
                    @Override
                    public void run() {
                        if (finishShare && isFinishing()) {
                            return;
                        }
                        BaseActivity current_stock = PushManager.getInstance().getCurrentActivity();
                        // If an instance of this activity is already current, the share is not
                        // started again.
                        if (current_stock instanceof IMShareSelectFriendActivity) {
                            return;
                        }
                        current_stock.startActivity(nextIntent);
                    }
                };
                startActivity(intent_temp);
                // Finishing right after starting login leaves nextIntent as the only way the share
                // resumes.
                finish();
            }
        }
    }
}
