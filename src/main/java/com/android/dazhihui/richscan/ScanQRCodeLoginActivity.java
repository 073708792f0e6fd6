/*
 * Handles the text decoded from a scanned or picked QR image and draws the user's own card code.
 * handleResult sends share-host links with an actiontype to GroupSetManager and a linkage jump. It
 * sends texts that carry uuid, push_id and product_id to ConfirmLoginScreen, and passes all other
 * texts to the parent scanner. onCreate loads the IM self profile; its callback builds the card
 * URL and asks QRCodeManager to style it, and the bitmap comes back through onCallback. The packet
 * path sends a login confirmation, and every response, error or timeout ends the screen with a
 * toast.
 */
package com.android.dazhihui.richscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.richscan.Utils.QrCodeDecoder;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.JSONUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.QRCodeManager;
import com.android.dazhihui.util.encrypt.EncryptTools;
import com.android.dazhihui.util.encrypt.StockEncryptor;
import com.android.dazhihui.HuiXinLoginManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.util.PhotoUtil;
import com.tencent.im.util.storage.StorageType;
import com.tencent.im.util.storage.StorageUtil;
import com.tencent.im.utils.FileUtil;
import com.tencent.im.utils.StringUtil;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQRCodeLoginActivity extends DzhRichScanActivity implements ResponseListener2, QRCodeManager.Callback {
    public static final String TAG = "ScanQRCodeLoginActivity";

    public static final String UUID = "uuid";
    public static final String PUSH_ID = "push_id";
    public static final String MSG = "msg";
    public static final String PRODUCT_ID = "product_id";

    /**
     * These hold the last parsed login parameters; they are only assigned when a matching key
     * appears, so values from an earlier call stay if a later text lacks that key.
     */
    private String uuid;
    private String push_id;
    private String msg;
    private String product_id;

    public static final int MSG_FINISH = 111;

    private TIMUserProfile selfProfile;
    private QRCodeManager qrcodeManager;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    private static final int QRCODE_SIZE = 300;
    private PhotoUtil photoUtil;
    /**
     * The request is kept in a field so the listener callbacks below belong to the request this
     * screen sent.
     */
    private ProtocolPacket confirmLoginRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSelfProfile();
        photoUtil = new PhotoUtil(this, null);
    }

    @Override
    protected void handleResult(String message) {
        Functions.Log(TAG, message);
        String host;
        // Selects the share host prefix; the same expression appears in the static handleResult
        // and getCodeUrl, so all three must stay in step.
        host = "formal".equals("formal") ? "https://share.qrhost.example/Hx2code/index.php?"
                : "http://test.qrhost.example/Hx2code/index.php?";
        if (!TextUtils.isEmpty(message) && message.startsWith(host + "actiontype=")) {
            String groupSetUrl = message;
            // The from marker is appended only once, so a link that already carries it is sent to
            // GroupSetManager unchanged.
            if (!message.contains("&from=dzh")) {
                groupSetUrl += "&from=dzh";
            }
            GroupSetManager groupSetManager = new GroupSetManager(this);
            groupSetManager.requestQrCode(groupSetUrl, new GroupSetManager.QrCodeCallBackListener() {
                @Override
                public void handleResult(String jumpType) {
                    LinkageJumpUtil.gotoPageAdv(jumpType, ScanQRCodeLoginActivity.this, "", null);
                    // Finishing is delayed by 2000 ms through mHandler so the jump started just
                    // above can open before this screen closes.
                    if (autoFinishAfterScan) {
                        mHandler.sendEmptyMessageDelayed(MSG_FINISH,2000);
                    }
                }
            });
            // The statistics payload uses empty group and card ids. It also sets the shared
            // IMMessageFragment.groupsource, so later IM screens see the same source value.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("groupid", "");
                jsonObject.put("cardid", "");
                jsonObject.put("source", 20885);
                IMMessageFragment.groupsource = 20885;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Functions.statisticsUserAction(jsonObject.toString(), 20908);
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            // Keys are matched by prefix in the order product_id, uuid, push_id, msg, and the
            // first match wins. If a key repeats, the last occurrence overwrites earlier ones.
            String[] params = message.split("&");
            if (params != null) {
                for (String param : params) {
                    if (param.startsWith(PRODUCT_ID)) {
                        product_id = paramValue(param);
                    } else if (param.startsWith(UUID)) {
                        uuid = paramValue(param);
                    } else if (param.startsWith(PUSH_ID)) {
                        push_id = paramValue(param);
                    } else if (param.startsWith(MSG)) {
                        msg = paramValue(param);
                    }
                }
            }
        }
        // msg is optional, but the other three must be non-empty; without them the text falls
        // through to the parent scanner's handling.
        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(push_id) && !TextUtils.isEmpty(product_id)) {
            goConfirmScreen(this, uuid, push_id, msg, product_id);
            finish();
            return;
        }
        super.handleResult(message);
    }

    /**
     * Static variant for other screens. It returns true when the text is a share-host group link,
     * which it does not act on, or when it has launched the confirm screen. It returns false so
     * the caller can handle the text itself.
     */
    public static boolean handleResult(String message, BaseActivity baseActivity) {
        Functions.Log(TAG, message);
        if (!TextUtils.isEmpty(message)) {
            String host = "formal".equals("formal") ? "https://share.qrhost.example/Hx2code/index.php?"
                    : "http://test.qrhost.example/Hx2code/index.php?";
            if (message.startsWith(host + "actiontype=")) {
                return true;
            }
            // Locals are used here, unlike the instance version, so nothing carries over between
            // calls.
            String uuid = null;
            String push_id = null;
            String msg = null;
            String product_id = null;
            String[] params = message.split("&");
            if (params != null) {
                for (String param : params) {
                    if (param.startsWith(PRODUCT_ID)) {
                        product_id = paramValue(param);
                    } else if (param.startsWith(UUID)) {
                        uuid = paramValue(param);
                    } else if (param.startsWith(PUSH_ID)) {
                        push_id = paramValue(param);
                    } else if (param.startsWith(MSG)) {
                        msg = paramValue(param);
                    }
                }
                if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(push_id) && !TextUtils.isEmpty(product_id)) {
                    goConfirmScreen(baseActivity, uuid, push_id, msg, product_id);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * All four values travel as Intent extras under the same key constants used for parsing; msg
     * may be null.
     */
    private static void goConfirmScreen(Activity activity, String uuid, String push_id, String msg, String product_id) {
        Intent intent = new Intent(activity, ConfirmLoginScreen.class);
        intent.putExtra(UUID, uuid);
        intent.putExtra(PUSH_ID, push_id);
        intent.putExtra(MSG, msg);
        intent.putExtra(PRODUCT_ID, product_id);
        activity.startActivity(intent);
    }

    /**
     * Splits on every "=" and keeps only the second piece. For example, "uuid=ab=cd" gives "ab",
     * and "uuid=" gives "" because split drops the trailing empty piece.
     */
    private static String paramValue(String param) {
        String[] parts = param.split("=");
        return parts.length > 1 ? parts[1] : "";
    }

    /**
     * Takes the stored MD5 password, encrypts its bytes with StockEncryptor and Base64-encodes the
     * result. Any exception, including a null password, is caught and null is returned.
     */
    private String getPassword() {
        try {
            String password = UserManager.getInstance().getUserMD5Pwd();
            byte[] data = new StockEncryptor(this).encrypt(password.getBytes());
            String enone = EncryptTools.encryptByBase64(data);
            return enone;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the confirmation body from the user name, the encrypted password and the three fields
     * parsed in handleResult, so it needs a prior parse to have filled uuid, push_id and msg.
     */
    private String getRequestJson() {
        Map<String, String> map = new HashMap<>();
        String uname = UserManager.getInstance().getUserName();
        map.put("uname", uname);
        map.put("password", getPassword());
        map.put("push_id", push_id);
        map.put("msg", msg);
        map.put("uuid", uuid);
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    // Sends the login confirmation as sub packet 175 of protocol 2972
    private void sendUserInfo() {
        PacketWriter packet = new PacketWriter(2972);
        // The byte 2 is written into the outer packet ahead of the sub packet; the tag names the
        // request in the network layer.
        packet.writeByte(2);
        packet.setTag("PROTOCOL_2972_175");
        PacketWriter subPacket = new PacketWriter(175);
        subPacket.addString(getRequestJson());
        packet.addPacket(subPacket);
        // SCREEN state ties the request to this screen; the listener set next routes the reply to
        // handleResponse, netException or handleTimeout.
        confirmLoginRequest = new ProtocolPacket(packet, ProtocolPacket.ScreenState.SCREEN);
        confirmLoginRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(confirmLoginRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        Functions.Log(TAG, "handleResponse");
        ResponsePacket res = null;
        if (response instanceof ResponsePacket) {
            res = (ResponsePacket) response;
        }
        // A reply that is not a ResponsePacket, or that carries no data, is treated as a failure
        // and closes the screen.
        if (res == null) {
            tvLoginFail("Exception");
            return;
        }
        ResponsePacket.ResponseData data = res.getResponseData();
        if (data == null) {
            tvLoginFail("Exception");
            return;
        }
        if(data.protocolId == 2972){
            PacketReader reader = new PacketReader(data.data);
            try {
                // The header and three ints must be read in this order before the string. Only sub
                // type 175 is acted on; flag and cnt are read just to advance the reader.
                reader.readHeader();
                int type = reader.readInt();
                int flag = reader.readInt();
                int cnt = reader.readInt();
                if (type == 175) {
                    String res_str = reader.readString();
                    Functions.Log(TAG, "handleResponse type = 175 ,res=" + res_str);
                    JSONObject obj = new JSONObject(res_str);
                    // A missing result key yields -1, so only an explicit 0 counts as success. On
                    // failure the server's msg is shown, or a default text when msg is absent.
                    int result = JSONUtil.getValue(obj, "result", -1);
                    if (result == 0) {
                        tvLoginSucceed();
                    } else {
                        String msg = JSONUtil.getValue(obj, "msg", "扫码登录失败");
                        tvLoginFail(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvLoginFail("Exception " + e.getMessage());
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        Functions.Log(TAG, "netException \t" + e.getMessage());
        tvLoginFail("netException " + e.getMessage());
    }

    @Override
    public void handleTimeout(Request2 request) {
        Functions.Log(TAG, "time out");
        tvLoginFail("time out");
    }

    /**
     * Success and failure both finish the activity, so each outcome of the confirmation closes
     * this screen exactly once.
     */
    private void tvLoginSucceed() {
        ToastMaker.showToast(this, "登录成功");
        finish();
    }

    private void tvLoginFail(String msg) {
        ToastMaker.showToast(this, msg);
        finish();
    }


    public void showShortToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Defaults to true, so a group-link jump closes this screen unless a caller turns it off.
     */
    private boolean autoFinishAfterScan = true;

    public void setAutoFinish(boolean auto) {
        this.autoFinishAfterScan = auto;
    }

    /**
     * The only message handled is MSG_FINISH, which is posted after a group-link jump.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FINISH) {
                finish();
            }
        }
    };

    /**
     * The profile request is asynchronous, and getCodeUrl reads selfProfile, so the code URL is
     * only built inside the success callback. If the request fails, nothing is styled and
     * onCallback never fires.
     */
    private void getSelfProfile() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack() {
            @Override
            public void onSuccess(Object result) {
                onSelfProfileLoaded((TIMUserProfile) result);
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "getSelfProfile failed: " + i + " desc " + s);
            }

            public void onSelfProfileLoaded(TIMUserProfile result) {
                selfProfile = result;
                Log.e(TAG, "getSelfProfile succ");
                // The manager is created once and reused if the profile callback runs again.
                if (qrcodeManager == null) {
                    qrcodeManager = new QRCodeManager(ScanQRCodeLoginActivity.this);
                }
                qrcodeManager.loadStyle(getCodeUrl(), ScanQRCodeLoginActivity.this);
            }
        });
    }

    /**
     * Uses the HuiXin account as both actionvalue and actionuser. The self profile's allow type
     * maps to verify 0 to 3; any other type adds no verify parameter.
     */
    private String getCodeUrl() {
        String host = "formal".equals("formal") ? "https://share.qrhost.example/Hx2code/index.php?"
                : "http://test.qrhost.example/Hx2code/index.php?";
        String ret = host + "actiontype=1";
        ret += "&actionvalue=" + HuiXinLoginManager.getInstance().getHuiXinAccount();
        ret += "&actionuser=" + HuiXinLoginManager.getInstance().getHuiXinAccount();
        if ("AllowType_Type_Invalid".equals(selfProfile.getAllowType())) {
            ret += "&verify=0";
        } else if ("AllowType_Type_AllowAny".equals(selfProfile.getAllowType())) {
            ret += "&verify=1";
        } else if ("AllowType_Type_NeedConfirm".equals(selfProfile.getAllowType())) {
            ret += "&verify=2";
        } else if ("AllowType_Type_DenyAny".equals(selfProfile.getAllowType())) {
            ret += "&verify=3";
        }
        return ret;
    }

    /**
     * 生成二维码bitmap
     *
     * @param content 二维码内容
     * @return 二维码Bitmap
     */
    public static Bitmap getRQcode(String content) {
        // Returns null if encoding throws WriterException, so callers must handle a missing
        // bitmap.
        Bitmap bitmap = null;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // Level H error correction tolerates the most damage, and the margin hint keeps the quiet
        // zone to one module.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);//二维码白边大小
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            int[] pixels = new int[width * height];

            // Pixels are stored row by row at y * width + x; with width 300, the module at x 5, y
            // 2 goes to index 605.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = BLACK;
                    } else {
                        pixels[y * width + x] = WHITE;
                    }
                }
            }
            // ARGB_8888 matches the opaque BLACK and WHITE values written into the array.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void openPhotoAlbum() {
        // Each pick gets a fresh temp path named by a random 32-character id in the temp storage
        // area.
        String tempfile = tempFile();
        photoUtil.takeGallery(tempfile, new PhotoUtil.UploadListener() {
            @Override
            public void uploadEnd(boolean success) {

            }
        });
    }

    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick delivers no Intent, and then nothing is decoded.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Both request codes share one path: resolve the returned Uri to a file path, decode
            // it with QrCodeDecoder, and feed any non-empty text through handleResult as if it had
            // been scanned.
            case 13:
            case 14:

                Uri mImageCaptureUri = data.getData();
                String mSelectedImagePath = FileUtil.getFilePath(this, mImageCaptureUri);
                com.google.zxing.Result result1 = QrCodeDecoder.decode(mSelectedImagePath);
                if (result1 != null && !TextUtils.isEmpty(result1.getText())) {
                    handleResult(result1.getText());
                } else {
                    showShortToast("没有识别出二维码");
                }
                break;
        }
    }

    @Override
    public void onCallback(Bitmap bitmap) {
        setMyImageBitmap(bitmap);
    }
}
