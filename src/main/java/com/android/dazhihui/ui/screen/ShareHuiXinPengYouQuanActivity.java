/*
 * Screen for sharing an item (a title, a link and a thumbnail) along with a comment the user
 * types. The content comes either from a plain-text ACTION_SEND intent from another app or from
 * extras in the launching bundle; short-video shares (the "ugsv" flag) may first need the video's
 * page URL looked up by vid through UgsvManager. Tapping send builds a GET URL carrying title,
 * comment, link, token and icon, sends it with HttpRequest2, and handleResponse reads the err/msg
 * JSON reply to finish the screen or show the error. The requestingData flag blocks duplicate
 * sends; it is cleared on response, timeout, network error, pause or failed lookup. Soft-keyboard
 * visibility is tracked through a KeyboardUtil observer that is registered in onCreate and removed
 * in onDestroy.
 */
package com.android.dazhihui.ui.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KeyboardUtil;
import com.android.dazhihui.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.FunctionsUtils;

import org.json.JSONObject;

public class ShareHuiXinPengYouQuanActivity extends BaseActivity implements KeyboardUtil.OnSoftKeyboardChangeListener {
    private View mClose;
    private View mDzhHeader;
    private EditText mEditText;
    private ImageView mImageView;
    private TextView mNewsTitle;
    private TextView mSend;
    /**
     * Kept so handleResponse can match a reply to the latest share request by identity.
     */
    private HttpRequest2 mShareRequest;
    private TextView mTitle;
    private String mText;
    private String mWebpageUrl;
    private String mTextDes;
    private String mThumbData;
    /**
     * True while a share is in flight or a video lookup that will share is pending; the send
     * button ignores taps while it is set.
     */
    private boolean requestingData = false;
    private boolean isFromUgsv = false;
    /**
     * Video id for short-video shares; 0 when the bundle does not carry one.
     */
    private int vid = 0;
    public boolean isKeyboardVisible = false;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned layout listener is stored so onDestroy can unregister the same instance.
        this.mOnGlobalLayoutListener = KeyboardUtil.observeSoftKeyboard(this, this);
        setContentView(R.layout.share_hx_pyq_layout);
        this.mDzhHeader = findViewById(R.id.browsertitle);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        String type = intent.getType();
        // A plain-text share from another app uses only the shared text, which becomes the title;
        // the subject is read but discarded, and the link and thumbnail are empty strings, so
        // isFromUgsv stays false and mTextDes stays null.
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
            intent.getStringExtra(Intent.EXTRA_SUBJECT);
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            this.mText = sharedText;
            this.mWebpageUrl = "";
            this.mThumbData = "";
        } else if (bundle == null) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // Missing keys fall back to empty strings, false and 0, so these fields are not null
            // on this path.
            this.mWebpageUrl = bundle.getString("webpageUrl", "");
            this.mThumbData = bundle.getString("thumbData", "");
            this.mText = bundle.getString("text", "");
            this.mTextDes = bundle.getString("des", "");
            this.isFromUgsv = bundle.getBoolean("ugsv", false);
            this.vid = bundle.getInt("vid", 0);
        }
        this.mClose = findViewById(R.id.title_close);
        this.mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Closing with an empty comment (whitespace counts as empty after trim) exits at
                // once, hiding the keyboard first; any typed text asks for confirmation instead,
                // the same rule onBackPressed uses.
                if (TextUtils.isEmpty(ShareHuiXinPengYouQuanActivity.this.mEditText.getText().toString().trim())) {
                    if (ShareHuiXinPengYouQuanActivity.this.isKeyboardVisible) {
                        ShareHuiXinPengYouQuanActivity.this.hideKeyboard(ShareHuiXinPengYouQuanActivity.this.mEditText);
                    }
                    ShareHuiXinPengYouQuanActivity.this.finish();
                    return;
                }
                ShareHuiXinPengYouQuanActivity.this.showQuitDialog();
            }
        });
        this.mTitle = (TextView) findViewById(R.id.title_str);
        this.mTitle.setText("分享");
        this.mEditText = (EditText) findViewById(R.id.share_text);
        this.mSend = (TextView) findViewById(R.id.send);
        this.mImageView = (ImageView) findViewById(R.id.logo_image);
        this.mNewsTitle = (TextView) findViewById(R.id.news_title);
        // The shared title is shown as the item's headline, not in the editable comment box.
        this.mNewsTitle.setText(this.mText);
        if (this.isFromUgsv) {
            // When a short-video share arrives without a link, the lookup starts early with
            // doShare false, so the URL is usually ready before the user taps send; the comment
            // box is prefilled with the description.
            if (TextUtils.isEmpty(this.mWebpageUrl)) {
                getTcVideoInfo(false);
            }
            this.mEditText.setText(this.mTextDes);
        }
        ImageLoaderManager.getInstance().displayImage(this.mThumbData, this.mImageView, 0);
        this.mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The keyboard is hidden on every tap, but a tap while a request is pending does
                // nothing else. Otherwise there are three paths: a normal share sends at once; a
                // short-video share with no URL yet runs the lookup with doShare true, which sends
                // once the URL arrives; a short-video share with a URL sends directly.
                if (ShareHuiXinPengYouQuanActivity.this.isKeyboardVisible) {
                    ShareHuiXinPengYouQuanActivity.this.hideKeyboard(ShareHuiXinPengYouQuanActivity.this.mEditText);
                }
                if (!ShareHuiXinPengYouQuanActivity.this.requestingData) {
                    if (!ShareHuiXinPengYouQuanActivity.this.isFromUgsv) {
                        ShareHuiXinPengYouQuanActivity.this.sendShareRequest();
                    } else if (TextUtils.isEmpty(ShareHuiXinPengYouQuanActivity.this.mWebpageUrl)) {
                        ShareHuiXinPengYouQuanActivity.this.getTcVideoInfo(true);
                    } else {
                        ShareHuiXinPengYouQuanActivity.this.sendUgsvShareRequest();
                    }
                }
            }
        });
    }

    public void sendShareRequest() {
        this.requestingData = true;
        this.mShareRequest = new HttpRequest2();
        // Query values are appended to HUIXIN_SHARE_URL; title, comment (trimmed) and link are
        // each URL-encoded, while the token is appended as it is.
        String url = NetworkConfig.HUIXIN_SHARE_URL + "title=" + StringUtils.encodeUrlParameter(this.mText) + "&desc=" + StringUtils.encodeUrlParameter(this.mEditText.getText().toString().trim()) + "&url=" + StringUtils.encodeUrlParameter(this.mWebpageUrl) + "&token=" + UserManager.getInstance().getToken();
        // When a thumbnail string is present, the URL is rebuilt with an extra encoded icon
        // parameter; an empty string still adds "&icon=".
        if (this.mThumbData != null) {
            url = NetworkConfig.HUIXIN_SHARE_URL + "title=" + StringUtils.encodeUrlParameter(this.mText) + "&desc=" + StringUtils.encodeUrlParameter(this.mEditText.getText().toString().trim()) + "&url=" + StringUtils.encodeUrlParameter(this.mWebpageUrl) + "&token=" + UserManager.getInstance().getToken() + "&icon=" + StringUtils.encodeUrlParameter(this.mThumbData);
        }
        this.mShareRequest.setHost(url);
        // Registering this activity routes the result to handleResponse, handleTimeout or
        // netException below.
        this.mShareRequest.setListener(this);
        sendRequest(this.mShareRequest);
    }

    public void sendUgsvShareRequest() {
        // Builds the same URL as sendShareRequest, but first records a user-action statistic for
        // the video's vid.
        Functions.statisticsUserAction(FunctionsUtils.getFuntionsJsonFromVid(this.vid), 20994);
        this.requestingData = true;
        this.mShareRequest = new HttpRequest2();
        String url = NetworkConfig.HUIXIN_SHARE_URL + "title=" + StringUtils.encodeUrlParameter(this.mText) + "&desc=" + StringUtils.encodeUrlParameter(this.mEditText.getText().toString().trim()) + "&url=" + StringUtils.encodeUrlParameter(this.mWebpageUrl) + "&token=" + UserManager.getInstance().getToken();
        if (this.mThumbData != null) {
            url = NetworkConfig.HUIXIN_SHARE_URL + "title=" + StringUtils.encodeUrlParameter(this.mText) + "&desc=" + StringUtils.encodeUrlParameter(this.mEditText.getText().toString().trim()) + "&url=" + StringUtils.encodeUrlParameter(this.mWebpageUrl) + "&token=" + UserManager.getInstance().getToken() + "&icon=" + StringUtils.encodeUrlParameter(this.mThumbData);
        }
        this.mShareRequest.setHost(url);
        this.mShareRequest.setListener(this);
        sendRequest(this.mShareRequest);
    }

    /**
     * Looks up the video for vid and stores its URL in mWebpageUrl; only when doShare is true does
     * a successful lookup go straight on to sendUgsvShareRequest.
     */
    public void getTcVideoInfo(final boolean doShare) {
        // requestingData is set during a lookup that will share, so repeated taps on send are
        // ignored until the share is sent or the lookup fails.
        if (doShare) {
            this.requestingData = true;
        }
        UgsvManager.getInstance(this).requestGetVideoInfo(this.vid, new UgsvManager.GetVideoInfoCallBack() {
            @Override
            public void onGetVideoInfo(JSONObject jSONObject) {
                // The JSON callback object is converted to text and re-parsed with fastjson into
                // TCVideoInfo; whatever getUrl returns becomes the share link.
                TCVideoInfo videoInfo = JSON.parseObject(jSONObject.toString(), TCVideoInfo.class);
                ShareHuiXinPengYouQuanActivity.this.mWebpageUrl = videoInfo.getUrl();
                if (doShare) {
                    ShareHuiXinPengYouQuanActivity.this.sendUgsvShareRequest();
                }
            }

            @Override
            public void onGetVideoInfoFailed(String errMsg, String Msg) {
                // A failed early lookup (doShare false) is silent; mWebpageUrl stays empty, so the
                // next send tap tries the lookup again.
                if (doShare) {
                    ShareHuiXinPengYouQuanActivity.this.requestingData = false;
                    ShareHuiXinPengYouQuanActivity.this.showShortToast("数据错误，分享失败");
                }
            }
        });
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Cleared before the request check, so any reply unblocks the send button.
        this.requestingData = false;
        if (request == this.mShareRequest) {
            try {
                // The raw bytes are decoded with the platform default charset and read as JSON; a
                // missing err counts as -1, which is a failure. A bad cast or unparsable body is
                // printed and swallowed, so the screen stays open with no message.
                byte[] rawData = ((RawResponse) response).getData();
                String str = new String(rawData);
                JSONObject jsonObject = new JSONObject(str);
                int err = jsonObject.optInt("err", -1);
                String msg = jsonObject.optString("msg", "");
                // Success shows a toast and closes the screen (short-video shares use a centered
                // toast); failure shows the server's msg and keeps the screen open so the user can
                // retry.
                if (err == 0) {
                    if (this.isFromUgsv) {
                        CommonUtils.showToastAtCenter(this, "分享成功");
                    } else {
                        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else if (this.isFromUgsv) {
                    CommonUtils.showToastAtCenter(this, msg);
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // After the base class handles the timeout, the flag is cleared so send can be tapped
        // again.
        super.handleTimeout(request);
        this.requestingData = false;
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        // Same as the timeout case: the user can retry after a network error.
        this.requestingData = false;
    }

    @Override
    protected void onPause() {
        // Leaving the screen clears the flag, so a send tap after returning is not blocked even if
        // the earlier request never answered.
        this.requestingData = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the layout listener added in onCreate so it no longer fires for this window
        // after destruction.
        KeyboardUtil.removeSoftKeyboardObserver(this, this.mOnGlobalLayoutListener);
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme != null) {
            switch (scheme) {
                case BLACK:
                    if (this.mDzhHeader != null) {
                        this.mDzhHeader.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                    }
                    if (this.mSend != null) {
                        this.mSend.setTextColor(getResources().getColor(R.color.white));
                    }
                    if (this.mTitle != null) {
                        this.mTitle.setTextColor(getResources().getColor(R.color.white));
                        break;
                    }
                    break;
                case WHITE:
                    if (this.mDzhHeader != null) {
                        this.mDzhHeader.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    }
                    if (this.mSend != null) {
                        this.mSend.setTextColor(getResources().getColor(R.color.black));
                    }
                    if (this.mTitle != null) {
                        this.mTitle.setTextColor(getResources().getColor(R.color.black));
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the close button: an empty comment leaves directly through the default back
        // handling, a non-empty one asks first.
        if (TextUtils.isEmpty(this.mEditText.getText().toString().trim())) {
            if (this.isKeyboardVisible) {
                hideKeyboard(this.mEditText);
            }
            super.onBackPressed();
            return;
        }
        showQuitDialog();
    }

    /**
     * Builds a confirmation dialog around a centered text view; confirming hides the keyboard if
     * needed and finishes, and the cancel action does nothing, so the edit is kept.
     */
    private void showQuitDialog() {
        BaseDialog dialog = new BaseDialog();
        TextView view = new TextView(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dip45), 0, getResources().getDimensionPixelSize(R.dimen.dip35));
        view.setText("退出此次编辑？");
        view.setTextColor(getResources().getColor(R.color.gray22));
        view.setTextSize(20.0f);
        dialog.setContentView(view);
        dialog.setConfirm("退出", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if (ShareHuiXinPengYouQuanActivity.this.isKeyboardVisible) {
                    ShareHuiXinPengYouQuanActivity.this.hideKeyboard(ShareHuiXinPengYouQuanActivity.this.mEditText);
                }
                ShareHuiXinPengYouQuanActivity.this.finish();
            }
        });
        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
            }
        });
        dialog.show(this);
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is attempted only while the input method reports itself active, using the view's
        // window token.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible) {
        // Called by the KeyboardUtil observer; the close, back, send and quit-dialog paths read
        // this flag to decide whether to hide the keyboard first.
        this.isKeyboardVisible = visible;
    }
}
