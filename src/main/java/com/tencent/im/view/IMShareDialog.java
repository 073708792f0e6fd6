/*
 * Shows a confirmation dialog for sharing one item to one or more chat targets, each a one-to-one
 * user or a group. It previews the item, lets the user add an optional note, and then sends the
 * item to every target. The constructor stores the host activity, the target list and the extras
 * bundle. onCreate reads "sharetype" from the extras to choose the preview, and HeadImageAdapter
 * shows an avatar for each target. On OK, onClick builds the message for that share type and sends
 * it once per target with a MyCallBack. That callback sends the note to the same target only after
 * the main message succeeds. The dialog then closes and opens a follow-up dialog, or finishes the
 * host activity when there are no targets.
 */
package com.tencent.im.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.Patterns;
import com.tencent.im.attachment.LiveInfoAttachment;
import com.tencent.im.attachment.ShareAttachment;
import com.tencent.im.attachment.UgsvAttachment;
import com.tencent.im.bean.IMShareData;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.MessageHelper;
import com.tencent.im.live.LiveManager;
import com.tencent.im.util.MD5;
import com.tencent.im.utils.ImageUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.FunctionsUtils;
import com.tencent.qcloud.xiaoshipin.common.widget.UGSVShareConfirmDialog;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Log tag shared by every log call in this class, including the anonymous callbacks and
     * MyCallBack.
     */
    private static final String TAG = "YixinShareDialog";
    private NoScrollGridView mGridviewHeader;
    private HeadImageAdapter headImageAdapter;
    private TextView mTvTitle;
    private ImageView mIvImg;
    private EditText mEtMessage;
    private TextView mCancel;
    private TextView mOk;
    private BaseActivity mContext;
    /**
     * Chosen share targets. Each entry's sessiontype and accid pick the conversation. The adapter,
     * onClick and the live-invite callback all read this list, and only the first entry decides
     * the follow-up dialog and the invitees for a live invite.
     */
    private List<IMShareData> mSelectedAccounts;
    /**
     * Selects both the preview in onCreate and the send path in onClick. It stays 0 when the
     * extras are null or have no "sharetype" key, and 0 matches no branch, so OK then sends
     * nothing and only dismisses and shows the follow-up dialog.
     */
    private int sharetype;
    /**
     * Reassigned before every send in every loop and in the live-invite callback, so it only holds
     * the conversation of the most recent send.
     */
    private TIMConversation conversation;
    /**
     * Carries the share payload under keys such as "url", "title", "subTitle", "image", "type",
     * "shareParam", "hostId" and "ugsv". onCreate checks it for null before building the preview.
     */
    private Bundle mExtras;
    private View mTopDdivider;

    /**
     * 分享完成后设置给宿主Activity的结果码。
     */
    public static final int RESULT_FINISH = 10;

    /**
     * The window background is made transparent so only the inflated layout's own drawing is
     * visible around the dialog content.
     */
    public IMShareDialog(@NonNull BaseActivity context, List<IMShareData> mSelectedAccounts, Bundle extras) {
        super(context, R.style.DialogStyleSelect);
        this.mContext = context;
        this.mSelectedAccounts = mSelectedAccounts;
        this.mExtras = extras;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yixin_share_dialog_layout);
        if (mExtras != null) {
            // Must be read before the preview branches below and before any click, because onClick
            // relies on the value stored here.
            sharetype = mExtras.getInt("sharetype");

        }

        mGridviewHeader = findViewById(R.id.gridview_header);
        mTvTitle = findViewById(com.torvora.app.ocr.R.id.tv_title);
        mTopDdivider = findViewById(R.id.top_divider);
        mIvImg = findViewById(R.id.iv_img);
        mEtMessage = findViewById(R.id.et_message);
        mCancel = findViewById(com.torvora.app.sjkh.R.id.cancel);
        mOk = findViewById(R.id.ok);
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);

        headImageAdapter = new HeadImageAdapter();
        // With more than one target the grid uses three columns. With a single target the layout's
        // column setting stays, and the adapter also shows that target's name.
        if (mSelectedAccounts.size() > 1) {
            mGridviewHeader.setNumColumns(3);
        }
        mGridviewHeader.setAdapter(headImageAdapter);

        // A forward shows no preview image or divider. This test comes before the extras check, so
        // a forward is handled even when the extras bundle is null.
        if (sharetype == 4) {//转发
            mIvImg.setVisibility(View.GONE);
            mTopDdivider.setVisibility(View.GONE);

        } else if (mExtras != null) {

            // For types 3 and 6, "url" is a local file path. It is decoded and rotated if needed.
            // When decoding yields null, the image view keeps whatever the layout gave it.
            if (sharetype == 3 || sharetype == 6) {
                String url = mExtras.getString("url");
                Bitmap bitmap = ImageUtil.rotateBitmapInNeeded(url, BitmapFactory.decodeFile(url));
                if (bitmap != null) {
                    mIvImg.setImageBitmap(bitmap);
                }

            } else if (sharetype == 1 || sharetype == 5) {
                // Types 1 and 5 show only the "title" text in place of an image.
                mIvImg.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);
                String title = mExtras.getString("title");
                mTvTitle.setText(title);

            } else if (sharetype == 2) {
                mIvImg.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);
                String title = mExtras.getString("title");
                String subTitle = mExtras.getString("subTitle");
                // A person card shows a fixed label followed by subTitle. For example, subTitle
                // "abc" displays "[个人名片]abc".
                mTvTitle.setText("[个人名片]" + subTitle);
            } else if (sharetype == 9) {
                mIvImg.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);
                String title = mExtras.getString("title");
                String subTitle = mExtras.getString("subTitle");
                // Type 9 uses the same layout as a person card, but with its own label before
                // subTitle.
                mTvTitle.setText("[智慧号]" + subTitle);
            } else if (sharetype == 4) {
                mIvImg.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.GONE);
            } else if (sharetype == 7) {
                // For an external share the image preview appears only when the MIME type starts
                // with "image/", the stream URI resolves to a path and that file decodes. In every
                // other case flag stays false and the image is hidden.
                boolean flag = false;
                String type = mExtras.getString("type");
                Bundle shareParam = mExtras.getBundle("shareParam");
                if (shareParam != null && type != null && type.startsWith("image/")) {

                    Uri imageUrl = shareParam.getParcelable(Intent.EXTRA_STREAM);
                    if (imageUrl != null) {
                        String path = Functions.getPathFromUri(mContext, imageUrl);
                        Bitmap bit = ImageUtil.rotateBitmapInNeeded(path, BitmapFactory.decodeFile(path));
                        if (bit != null) {
                            mIvImg.setImageBitmap(bit);
                            flag = true;
                        }
                    }

                }
                if (!flag) {
                    mIvImg.setVisibility(View.GONE);
                }
            } else if (sharetype == 8) {
                mIvImg.setVisibility(View.VISIBLE);
                // Glide loads the "image" URL asynchronously, so the preview fills in after the
                // dialog is already showing.
                Glide.with(getContext()).load(mExtras.getString("image")).into(mIvImg);

                mTvTitle.setVisibility(View.VISIBLE);
                String title = mExtras.getString("title");
                mTvTitle.setText(title);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the analytics SDK before any share logic runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        if (v.getId() == com.torvora.app.sjkh.R.id.cancel) {
            // Cancel only closes the dialog. Nothing is sent and the host activity's result is not
            // touched.
            dismiss();

        } else if (v.getId() == R.id.ok) {
            // The note is trimmed. Empty or whitespace-only input leaves textMessage null, so no
            // follow-up text is sent.
            String message = mEtMessage.getText().toString().trim();
            TextMessage textMessage = null;
            if (!TextUtils.isEmpty(message)) {//用户输入了文字
                // The note is not sent here. The same TextMessage is handed to each MyCallBack and
                // goes out to a target only once that target's main message succeeds.
                textMessage = new TextMessage(message);
            }
            if (sharetype == 4) {//转发
                if (mSelectedAccounts != null && mSelectedAccounts.size() > 0) {

                    for (IMShareData mSelectedAccount : mSelectedAccounts) {
                        // MessageHelper's multi-select mode decides whether one stored source
                        // message is forwarded or a whole stored list.
                        if (!MessageHelper.getInstance().isMutiMode()) {//非多选转发
                            TIMMessage sendMessage = new TIMMessage();
                            // Each target gets a fresh TIMMessage filled by copyFrom, so no single
                            // message object is sent to two conversations.
                            sendMessage.copyFrom(MessageHelper.getInstance().getRevokeSourceMessage());

                            conversation = TIMManager.getInstance().getConversation(mSelectedAccount.sessiontype, mSelectedAccount.accid);
                            IMMessageManager.sendMessage(conversation, sendMessage, mSelectedAccount.accid, new MyCallBack(mSelectedAccount.sessiontype, mSelectedAccount.accid, textMessage));
                            // Local listeners hear about the message right after sending starts,
                            // before the send result arrives.
                            MessageEvent.getInstance().onNewMessage(sendMessage);
                        } else {//多选转发
                            // Every stored message goes to every target, and each send carries the
                            // note. For example, 3 selected messages and 2 targets give 6 sends,
                            // and up to 6 copies of the note, one after each successful forward.
                            int totalSourceSize = MessageHelper.getInstance().getRevokeSourceMessageList().size();
                            for (int i = 0; i < totalSourceSize; i++) {
                                TIMMessage sendMessage = new TIMMessage();
                                sendMessage.copyFrom(MessageHelper.getInstance().getRevokeSourceMessageList().get(i).getMessage());
                                conversation = TIMManager.getInstance().getConversation(mSelectedAccount.sessiontype, mSelectedAccount.accid);
                                IMMessageManager.sendMessage(conversation, sendMessage, mSelectedAccount.accid, new MyCallBack(mSelectedAccount.sessiontype, mSelectedAccount.accid, textMessage));
                                MessageEvent.getInstance().onNewMessage(sendMessage);
                            }
                        }
                    }
                }
                // The host's result is set after the loops, whether or not any target existed.
                mContext.setResult(RESULT_FINISH);
            } else if (sharetype == 1 || sharetype == 2 || sharetype == 9) {
                if (mSelectedAccounts != null && mSelectedAccounts.size() > 0) {

                    for (IMShareData mSelectedAccount : mSelectedAccounts) {
                        // The attachment is rebuilt from the extras for each target, so each
                        // message has its own attachment object.
                        ShareAttachment attachment = new ShareAttachment();
                        attachment.setUrl(mExtras.getString("url"));
                        attachment.setImage(mExtras.getString("image"));
                        attachment.setSubtitle(mExtras.getString("subTitle"));
                        attachment.setTitle(mExtras.getString("title"));
                        Message webViewMessage;
                        // Type 1 builds a web-page card and sets the host result. Type 9 builds a
                        // person card marked with type 1. Type 2 builds a person card with the
                        // attachment's default type.
                        if (sharetype == 1) {//1是网页分享
                            webViewMessage = new CustomMessage(CustomMessage.Type.CUSTOM_SHARE_WEBVIEW, attachment);
                            mContext.setResult(RESULT_FINISH);

                        } else if (sharetype == 9) {//9是智慧号分享
                            attachment.setType(1);
                            webViewMessage = new CustomMessage(CustomMessage.Type.CUSTOM_PERSON_CARD, attachment);

                        } else {
                            webViewMessage = new CustomMessage(CustomMessage.Type.CUSTOM_PERSON_CARD, attachment);

                        }


                        conversation = TIMManager.getInstance().getConversation(mSelectedAccount.sessiontype, mSelectedAccount.accid);
                        IMMessageManager.sendMessage(conversation, webViewMessage.getMessage(), mSelectedAccount.accid, new MyCallBack(mSelectedAccount.sessiontype, mSelectedAccount.accid, textMessage));
                        MessageEvent.getInstance().onNewMessage(webViewMessage.getMessage());
                    }
                }


            } else if (sharetype == 3 || sharetype == 6) {//3是图片
                if (mSelectedAccounts != null && mSelectedAccounts.size() > 0) {

                    for (IMShareData mSelectedAccount : mSelectedAccounts) {
                        // The image element points at the local file path from "url". The upload
                        // itself is left to the send call.
                        TIMImageElem imageElem = new TIMImageElem();
                        imageElem.setPath(mExtras.getString("url"));
                        TIMMessage sendMessage = new TIMMessage();
                        sendMessage.addElement(imageElem);
                        conversation = TIMManager.getInstance().getConversation(mSelectedAccount.sessiontype, mSelectedAccount.accid);
                        IMMessageManager.sendMessage(conversation, sendMessage, mSelectedAccount.accid, new MyCallBack(mSelectedAccount.sessiontype, mSelectedAccount.accid, textMessage));
                        MessageEvent.getInstance().onNewMessage(sendMessage);
                    }
                }
            } else if (sharetype == 5) {//5是直播邀请
                // Invitees come only from the first target. The invite message, however, is later
                // sent to every target once the invite succeeds.
                if (mSelectedAccounts != null && mSelectedAccounts.size() > 0) {
                    final JSONArray jsonArray = new JSONArray();
                    // For a one-to-one first target, the invitee list is a JSON array holding that
                    // one account, for example ["abc"].
                    if (mSelectedAccounts.get(0).sessiontype == TIMConversationType.C2C) {
                        jsonArray.put(mSelectedAccounts.get(0).accid);
                        invite(jsonArray.toString());
                    } else {
                        // For a group, the invitees are all of its members. This is fetched
                        // asynchronously, so invite() runs after the dialog has already been
                        // dismissed. If the fetch fails, no invite and no message is sent, and a
                        // failure toast is shown.
                        TIMGroupManagerExt.getInstance().getGroupMembers(mSelectedAccounts.get(0).accid, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                            @Override
                            public void onError(int i, String s) {
                                Log.d(TAG, "群" + mSelectedAccounts.get(0).accid + "成员列表获取失败");
                                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                                // Each member's user id is appended to the shared array. For
                                // example, a group of 3 members yields a 3-element JSON array
                                // passed to invite.
                                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                                    jsonArray.put(info.getUser());
                                }
                                invite(jsonArray.toString());

                            }
                        });
                    }


                }

            } else if (sharetype == 7) {//7是外部分享
                // Records whether any branch below sent something, and controls the failure toast.
                boolean flag = false;
                if (mSelectedAccounts != null && mSelectedAccounts.size() > 0) {
                    String type = mExtras.getString("type");
                    Bundle shareParam = mExtras.getBundle("shareParam");
                    if (type != null && shareParam != null) {
                        // EXTRA_TEXT and EXTRA_STREAM come from the outside app's share intent.
                        // The stream URI is turned into a file path here, and that path serves
                        // both image and video shares.
                        String text = shareParam.getString(Intent.EXTRA_TEXT);
                        String imagePath = null;
                        Uri imageUrl = shareParam.getParcelable(Intent.EXTRA_STREAM);
                        if (imageUrl != null) {
                            imagePath = Functions.getPathFromUri(mContext, imageUrl);
                        }

                        // The branches are tested in order: image, then video, then text. An image
                        // or video MIME type whose stream gives no path can still fall through to
                        // the text branch.
                        if (type.startsWith("image/") && imagePath != null) {//图片
                            flag = true;
                            for (IMShareData mSelectedAccount : mSelectedAccounts) {
                                TIMImageElem imageElem = new TIMImageElem();
                                imageElem.setPath(imagePath);
                                TIMMessage sendMessage = new TIMMessage();
                                sendMessage.addElement(imageElem);
                                conversation = TIMManager.getInstance().getConversation(mSelectedAccount.sessiontype, mSelectedAccount.accid);
                                IMMessageManager.sendMessage(conversation, sendMessage, mSelectedAccount.accid, new MyCallBack(mSelectedAccount.sessiontype, mSelectedAccount.accid, textMessage));
                                MessageEvent.getInstance().onNewMessage(sendMessage);
                            }
                        } else if (type.startsWith("video/") && imagePath != null) {//视频
                            flag = true;
                            for (IMShareData mSelectedAccount : mSelectedAccounts) {
                                // Each target gets its own VideoMessage built from the same file.
                                TIMMessage sendMessage = new VideoMessage(new File(imagePath)).getMessage();
                                conversation = TIMManager.getInstance().getConversation(mSelectedAccount.sessiontype, mSelectedAccount.accid);
                                IMMessageManager.sendMessage(conversation, sendMessage, mSelectedAccount.accid, new MyCallBack(mSelectedAccount.sessiontype, mSelectedAccount.accid, textMessage));
                                MessageEvent.getInstance().onNewMessage(sendMessage);
                            }
                        } else if (type.startsWith("text/") || !TextUtils.isEmpty(text)) {//文本
                            flag = true;

                            String subject = shareParam.getString(Intent.EXTRA_SUBJECT);

                            // The link is the first bundle value that fully matches a web URL. The
                            // subtitle is the shared text unchanged.
                            String shareUrl = getUrlFromBundle(shareParam, text);
                            String subTitle = getSubTitle(text);
                            // A web-page card is sent only when subject, text and link are all
                            // non-empty. Otherwise the raw text is sent as a plain text element.
                            if (!TextUtils.isEmpty(subject)&&!TextUtils.isEmpty(subTitle) &&!TextUtils.isEmpty(shareUrl)) {//先判断链接  将文本当作链接
                                for (IMShareData mSelectedAccount : mSelectedAccounts) {
                                    ShareAttachment attachment = new ShareAttachment();
                                    attachment.setUrl(shareUrl);
                                    attachment.setSubtitle(subTitle);
                                    attachment.setTitle(subject);
                                    Message webViewMessage = new CustomMessage(CustomMessage.Type.CUSTOM_SHARE_WEBVIEW, attachment);


                                    conversation = TIMManager.getInstance().getConversation(mSelectedAccount.sessiontype, mSelectedAccount.accid);
                                    IMMessageManager.sendMessage(conversation, webViewMessage.getMessage(), mSelectedAccount.accid, new MyCallBack(mSelectedAccount.sessiontype, mSelectedAccount.accid, textMessage));
                                    MessageEvent.getInstance().onNewMessage(webViewMessage.getMessage());
                                }
                            }else {
                                for (IMShareData mSelectedAccount : mSelectedAccounts) {
                                    TIMTextElem textElem = new TIMTextElem();
                                    textElem.setText(text);
                                    TIMMessage sendMessage = new TIMMessage();
                                    sendMessage.addElement(textElem);
                                    conversation = TIMManager.getInstance().getConversation(mSelectedAccount.sessiontype, mSelectedAccount.accid);
                                    IMMessageManager.sendMessage(conversation, sendMessage, mSelectedAccount.accid, new MyCallBack(mSelectedAccount.sessiontype, mSelectedAccount.accid, textMessage));
                                    MessageEvent.getInstance().onNewMessage(sendMessage);
                                }
                            }

                        }
                    }
                    // Here the failure toast appears only when no branch above sent anything.
                    if (!flag) {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (sharetype == 8) {//8是短视频
                // Type 8 needs a TCVideoInfo under "ugsv". When it is missing the method returns
                // before dismiss, so the dialog stays open and nothing is sent.
                TCVideoInfo info = (TCVideoInfo) mExtras.getSerializable("ugsv");
                if (info == null) {
                    return;
                }

                // Records a usage statistic. Type 3 videos report their id, and all other types
                // report a JSON description built from the info.
                if (info.getType() == 3) {
                    Functions.statisticsUserAction("" + info.getId(), 21348);
                } else {
                    Functions.statisticsUserAction(FunctionsUtils.getFuntionsJsonFromInfo(info), 20993);
                }
                // Each target's send waits on its own asynchronous cover-image load, so the sends
                // may finish after the dialog is gone.
                for (IMShareData mSelectedAccount : mSelectedAccounts) {
                    sendVideoMessage(mSelectedAccount.sessiontype, mSelectedAccount.accid, info);
                }
                mContext.setResult(RESULT_FINISH);
            }

            // The dialog closes right after the sends are queued. Their callbacks, and the
            // group-member fetch for a live invite, can still run later.
            dismiss();
            // An external share is followed by IMShareConfirmDialog. Every other type opens
            // ChatShareConfirmDialog for the first target, or finishes the host activity when
            // there are no targets.
            if (sharetype == 7) {
                //提示
                showDialog();
            } else {
                if (mSelectedAccounts != null && mSelectedAccounts.size() > 0) {
                    showChatDialog(mSelectedAccounts.get(0));
                } else {
                    mContext.finish();
                }


            }


        }
    }

    private void showDialog() {
        // Opens the confirmation shown after an external share, tied to the host activity.
        new IMShareConfirmDialog(mContext).show();
    }

    private void showUgsvDialog(List<IMShareData> list, int sessiontype) {
        new UGSVShareConfirmDialog(mContext, list, sessiontype).show();
    }

    private void showChatDialog(IMShareData shareData) {
        // Opens the follow-up dialog for the given target, which onClick picks as the first
        // selected one.
        new ChatShareConfirmDialog(mContext, shareData).show();
    }

    private String getUrlFromBundle(Bundle bundle, String text) {
        for (String key : bundle.keySet()) {
            String textStr = bundle.getString(key);
            if (textStr != null && Patterns.WEB_URL.matcher(textStr).matches()) {
                return textStr;
            }
        }
        return null;

    }

    /**
     * The room id is "url" with any trailing slash handling applied. If it ends in "/", it is cut
     * at the first "/". For example, "123/" becomes "123", and "a/b/" becomes "a".
     */
    private void invite(final String invitee) {
        String roomId = mExtras.getString("url");
        if (!TextUtils.isEmpty(roomId) && roomId.endsWith("/")) {
            roomId = roomId.substring(0, roomId.indexOf("/"));
        }
        // The live invite message is sent to every selected target only after the invite request
        // succeeds. The failure callback does nothing, so a failed invite sends nothing and shows
        // nothing.
        LiveManager.getInstance(mContext).inviteFriend(roomId, invitee, new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject result) {
                Log.d(TAG, "onGetLiveDataSuccess:" + result.toString());
                for (IMShareData mSelectedAccount : mSelectedAccounts) {

                    LiveInfoAttachment liveAttachment = new LiveInfoAttachment();
                    liveAttachment.setLiveRoomTitle(mExtras.getString("title"));
                    // The attachment stores the full "url" value as both room id and group id, not
                    // the trimmed roomId used for the request.
                    liveAttachment.setLiveRoomID(mExtras.getString("url"));
                    liveAttachment.setLiveGroupID(mExtras.getString("url"));
                    String hostId = mExtras.getString("hostId");
                    liveAttachment.setLiveHost(hostId);
                    liveAttachment.setLiveSenderID(HuiXinLoginManager.getInstance().getHuiXinAccount());
                    String hostName = mExtras.getString("subTitle");
                    // When no host name was passed, the nickname is looked up from hostId. If both
                    // are empty, the host name stays empty.
                    if (TextUtils.isEmpty(hostName) && !TextUtils.isEmpty(hostId)) {
                        hostName = CommonUtils.getNickname(hostId);
                    }
                    liveAttachment.setLiveHostName(hostName);
                    liveAttachment.setLiveNeedShowNick(true);
                    Message liveMessage = new CustomMessage(CustomMessage.Type.CUSTOM_LIVE, liveAttachment);

                    conversation = TIMManager.getInstance().getConversation(mSelectedAccount.sessiontype, mSelectedAccount.accid);
                    // A null note is passed here, so the text the user typed is not sent with a
                    // live invite.
                    IMMessageManager.sendMessage(conversation, liveMessage.getMessage(), mSelectedAccount.accid, new MyCallBack(mSelectedAccount.sessiontype, mSelectedAccount.accid, null));
                    MessageEvent.getInstance().onNewMessage(liveMessage.getMessage());
                }
            }

            @Override
            public void onGetLiveDataFailed(JSONObject result) {

            }
        });
    }

    /**
     * 根据id获得用户信息
     *
     * @param id
     * @return "头像url, 呢称"
     */
    private String getUserInfo(String id) {
        // Builds "avatarUrl,displayName", or returns "" when no profile is found. For friends the
        // name prefers remark, then name, then identifier. For others it prefers nickname, then
        // identifier. For example, a friend with remark "abc" gives "<avatar>,abc".
        String userInfo = "";
        if (FriendshipInfo.getInstance().isFriend(id)) {//是否好友
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(id);
            if (profile != null) {
                String name = "";
                if (!TextUtils.isEmpty(profile.getRemark())) {
                    name = profile.getRemark();
                } else if (!TextUtils.isEmpty(profile.getName())) {
                    name = profile.getName();
                } else {
                    name = profile.getIdentify();
                }
                userInfo = profile.getAvatarUrl() + "," + name;
            }

        } else {
            TIMUserProfile profile = UserInfo.getInstance().getProfile(id);
            if (profile != null) {
                String name = "";
                if (!TextUtils.isEmpty(profile.getNickName())) {
                    name = profile.getNickName();
                } else {
                    name = profile.getIdentifier();
                }
                userInfo = profile.getFaceUrl() + "," + name;
            }
        }


        return userInfo;
    }

    /**
     * Supplies one grid cell per selected target, showing avatar, badges and, for a single target,
     * the name. It reads mSelectedAccounts directly, so it reflects that list as it stands.
     */
    class HeadImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mSelectedAccounts != null && mSelectedAccounts.size() > 0) {
                return mSelectedAccounts.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Neither item nor id is used. getView works only from the position in
            // mSelectedAccounts.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            View view = convertView;
            // Recycled cells reuse their Holder from the view tag, so each view is looked up only
            // once per inflated cell.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.gridview_above_itemview2, null);
                holder.headImageView = (CircleImageView) view.findViewById(R.id.head_image);
                // Shape mode 1 is set once, at inflation, and kept by recycled cells.
                holder.headImageView.setShape(1);
                holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
                holder.imgVip = (ImageView) view.findViewById(R.id.head_vip);

                holder.imgShop = (ImageView) view.findViewById(R.id.group_shop_tag);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // The name is shown only when there is exactly one target, which matches the grid
            // layout chosen in onCreate.
            if (getCount() == 1) {
                holder.name_tv.setVisibility(View.VISIBLE);
            } else {
                holder.name_tv.setVisibility(View.GONE);
            }
            TIMConversationType type = mSelectedAccounts.get(position).sessiontype;
            if (type == TIMConversationType.Group) {
                // Groups are looked up as "Public" groups. The avatar URL is the base group-avatar
                // URL plus the MD5 of the group id plus "/100", with a default avatar as
                // placeholder.
                GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", mSelectedAccounts.get(position).accid);
                ImageLoaderManager.getInstance().displayImage(NetworkConfig.GROUP_AVATAR_URL + MD5.getStringMD5(mSelectedAccounts.get(position).accid) + "/100", holder.headImageView, R.drawable.nim_avatar_default);
                // The VIP badge shows when the group has non-empty certification info, and the
                // shop tag shows when the group is flagged as a shop.
                if (!TextUtils.isEmpty(UserInfo.getInstance().getGroupCertInfoVip(mSelectedAccounts.get(position).accid))) {
                    holder.imgVip.setVisibility(View.VISIBLE);

                } else {
                    holder.imgVip.setVisibility(View.GONE);
                }
                if (UserInfo.getInstance().getGroupIsShop(mSelectedAccounts.get(position).accid)) {
                    holder.imgShop.setVisibility(View.VISIBLE);

                } else {
                    holder.imgShop.setVisibility(View.GONE);
                }
                if (groupProfile != null) {
                    holder.name_tv.setText(groupProfile.getName());
                } else {
                    holder.name_tv.setText("");
                }


            } else if (type == TIMConversationType.C2C) {
                // Splits the "avatar,name" string from getUserInfo. The first part is the avatar
                // URL and the second the display name, so a name that contains a comma is cut at
                // that comma.
                String userInfo = getUserInfo(mSelectedAccounts.get(position).accid);
                if (!TextUtils.isEmpty(userInfo)) {
                    String[] split = userInfo.split(",");
                    if (split != null) {
                        if (split.length > 0) {
                            ImageLoaderManager.getInstance().displayImage(split[0], holder.headImageView, R.drawable.nim_avatar_default);
                        }
                        if (split.length > 1) {
                            holder.name_tv.setText(split[1]);
                        }
                    }

                }
            }


            return view;
        }
    }

    /**
     * View lookups cached per grid cell through the view tag.
     */
    class Holder {
        CircleImageView headImageView;
        TextView name_tv;
        ImageView imgVip, imgShop;
    }

    /**
     * Loads the cover as a bitmap only to learn its width and height, then builds and sends the
     * short-video card. Only onResourceReady is handled, so nothing is sent unless the cover
     * loads. This path sends directly on the conversation, not through IMMessageManager, and does
     * not send the typed note.
     */
    private void sendVideoMessage(final TIMConversationType conversationType, final String userId, final TCVideoInfo videoInfo) {
        //获取封面图片宽高
        Glide.with(mContext)
                .asBitmap()
                .load(videoInfo.getCoverUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int w = resource.getWidth();
                        int h = resource.getHeight();


                        UgsvAttachment attachment = new UgsvAttachment();
                        attachment.setW(w);
                        attachment.setH(h);
                        attachment.setTitle(videoInfo.getTitle());
                        attachment.setImage(videoInfo.getCoverUrl());
                        attachment.setVideoid(videoInfo.getId() + "");
                        attachment.setDur(videoInfo.getDuration());
                        attachment.setGold(videoInfo.getCoin());
                        attachment.setType(videoInfo.getType());
                        // Info type 1 becomes a live-replay card. Every other type becomes a
                        // short-video card.
                        final CustomMessage msg = new CustomMessage(videoInfo.getType() == 1 ? CustomMessage.Type.CUSTOM_UGSV_LIVE_BACK : CustomMessage.Type.CUSTOM_UGSV_VIDEO, attachment);


                        TIMConversation conversation = TIMManager.getInstance().getConversation(conversationType, userId);
                        conversation.sendMessage(msg.getMessage(), new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(final int i, final String s) {
                                Log.d(TAG, "error:" + "" + i + ",s:" + s);
                                // The error code is passed as text to the chat-limit dialog, shown
                                // on the host activity.
                                GroupSetManager.showChatLimitDialog("" + i, mContext);

                            }

                            @Override
                            public void onSuccess(TIMMessage timMessage) {
                                Log.d(TAG, "success:" + timMessage);
                                // Unlike the other paths, local listeners are notified only after
                                // the server accepts the message.
                                MessageEvent.getInstance().onNewMessage(msg.getMessage());
                            }
                        });


                    }
                });

    }

    /**
     * Callback for one send to one target. It remembers the conversation type, the account and an
     * optional note, so the note can follow the main message to the same conversation.
     */
    private class MyCallBack implements TIMValueCallBack<TIMMessage> {
        TIMConversationType type;
        String accid;
        TextMessage textMessage;

        /**
         * Used for the follow-up note. Its textMessage is null, so a successful note does not
         * trigger another send.
         */
        public MyCallBack() {
        }

        public MyCallBack(TIMConversationType type, String accid, TextMessage textMessage) {
            this.type = type;
            this.accid = accid;

            this.textMessage = textMessage;
        }

        @Override
        public void onError(int i, String s) {

            Log.d(TAG, "code = " + i + "  msg = " + s);

            // The dialog may already be dismissed, so the chat-limit dialog is shown on whatever
            // activity PushManager reports as current.
            GroupSetManager.showChatLimitDialog("" + i, PushManager.getInstance().getCurrentActivity());
        }

        @Override
        public void onSuccess(TIMMessage timMessage) {
            Log.d(TAG, "onSuccess");
            //更新会话列表
            MessageEvent.getInstance().onNewMessage(null);
            // The note is sent only after the main message succeeds, so in the chat it appears
            // after the shared item. When the main send fails, the note is never sent.
            if (textMessage != null) {
                IMMessageManager.sendMessage(TIMManager.getInstance().getConversation(type, accid), textMessage.getMessage(), accid, new MyCallBack());
                MessageEvent.getInstance().onNewMessage(textMessage.getMessage());
            }
        }
    }

    /**
     * Returns the shared text unchanged as the link card's subtitle.
     */
    private String getSubTitle(String text) {

        return text;
    }
}
