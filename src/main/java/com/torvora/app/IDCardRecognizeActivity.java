/*
 * Runs ID card recognition for a caller and returns the results. onCreate restores the last photo
 * path, registers the activity as the RecognitionManager callback, and starts scanning for the
 * side named by the "type" extra. Recognized sides collect in a Bundle under "front" or "back",
 * which onComplete returns. onTakePhoto instead prepares a temp file and opens TakeModelActivity,
 * and onActivityResult recognizes that photo or goes back to scanning.
 */
package com.torvora.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.torvora.app.ocr.R;

import exocr.exocrengine.EXIDCardResult;

import java.io.File;
import java.io.IOException;

/**
 * 身份证识别页面，识别结果以 "front"/"back" 为键放入返回的 Intent 中
 */
public class IDCardRecognizeActivity extends Activity implements RecognitionManager.OnRecognizeCallBack {
    public static final String PIC_TYPE_FACE = "face"; //人像面，人面
    public static final String PIC_TYPE_BACK = "back"; //国徽面，国徽
    public static final String PIC_TYPE_FRONT = "front";
    public static final String PIC_TYPE_SIGN_PIC = "futureSign";
    private static final String PIC_TYPE_ALL = "all";

    public static final String FROM_RECOGNIZE_IDCARD = "IDCard";
    public static final String FROM_RECOGNIZE_BANK = "bank";

    private static final String TAG = "IDCardRecognizeActivity";
    private static final String PIC_TYPE_POLICE = "police";
    private static final int REQUEST_CODE_TAKE_MODEL = 8;
    /**
     * Resolved under the external storage root when the instance is created.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";
    private Activity context;
    /**
     * Holds at most one result per side; onCardDetected fills it and onComplete returns it.
     */
    private Bundle bundle = new Bundle();
    File file;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path saved in onSaveInstanceState so onActivityResult can find the photo
        // after the activity is recreated.
        if (savedInstanceState != null && savedInstanceState.getString("filePath") != null) {
            file = new File(savedInstanceState.getString("filePath"));
        }
        setContentView(R.layout.ocr_activity_idcard_recognize);
        initView();
        bindEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecognitionManager.getInstance(this).onResume();
    }

    private void bindEvents() {
        //此页面只处理身份证扫描
        String type = getIntent().getStringExtra("type");
        // The "type" extra must be present, since equals is called on it; the second argument is
        // false only for "back".
        RecognitionManager.getInstance(this).scanIDCard(type,type.equals(PIC_TYPE_BACK) ? false : true);
    }


    private void initView() {
        context = this;
        RecognitionManager.getInstance(this).setOnRecognizeCallBack(this);
    }

    private void startSannerModel() {
        RecognitionManager.getInstance(this).scanIDCard();
    }

    /**
     * 拍照页面处理
     *
     * @param takePhoto 未使用
     * @param type      取值“back”表示拍国徽面(反面)，其他取值按正面处理
     */

    public void onTakePhoto(boolean takePhoto, String type) {
        // The back side writes temp1.jpg and every other type writes temp0.jpg.
        int picNo = type.equals(PIC_TYPE_BACK) ? 1 : 0;
        // When external storage is not mounted, nothing happens.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            StringBuffer stringBuffer = new StringBuffer("temp").append(picNo)
                    .append(".jpg");
            file = new File(saveDir, stringBuffer.toString());
            // Deleting and recreating leaves an empty file for this side. If the folder or file
            // can't be created, a toast is shown and the camera page is not opened.
            file.delete();
            if (!file.exists()) {
                try {
                    File dir = new File(saveDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "照片创建失败!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Intent intent = new Intent(this, TakeModelActivity.class);
            intent.putExtra(TakeModelActivity.PARAM_NAME, file.getPath());
            intent.putExtra("picNo", picNo);
            startActivityForResult(intent, REQUEST_CODE_TAKE_MODEL);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }

    }

    /**
     * 取消扫描
     */
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onSave(boolean isSuccess) {
        if (isSuccess){
            onComplete();
        }else {
            onCancel();
        }
    }

    /**
     * 识别结果回调
     *
     * @param result
     */
    public void onCardDetected(RecognizeResult result) {
        // Type 1 is stored as the front and every other type as the back, and a newer result
        // replaces the older one for that side.
        if (result.getType()==1&&bundle.get(PIC_TYPE_FRONT)!=null){
            bundle.remove(PIC_TYPE_FRONT);
        }
        if (result.getType()==2&&bundle.get(PIC_TYPE_BACK)!=null){
            bundle.remove(PIC_TYPE_BACK);
        }
        bundle.putParcelable(result.getType()==1?PIC_TYPE_FRONT:PIC_TYPE_BACK, result);
    }

    /**
     * 将身份证图片和信息一起返回给业务系统
     */
    public void onComplete() {
        // Reusing the launching Intent sends its original extras, such as "type", back with the
        // results and from=scanner.
        Intent intent_ = getIntent();
        intent_.putExtra("from","scanner");
        intent_.putExtras(bundle);
        setResult(RESULT_OK, intent_);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("filePath", file.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("tag", ">>>>>>>>>>>onActivityResult,requestCode=" + requestCode + " resultCode=" + resultCode);
        // finish() only schedules closing, so the code below still runs for a cancelled result.
        if (resultCode != RESULT_OK) {
            finish();
        }
        if (requestCode == REQUEST_CODE_TAKE_MODEL) {
            if (data == null) {
                return;
            }
            // A "scanner" extra in the reply skips photo recognition and restarts live scanning.
            if (data.hasExtra("scanner")) {
                startSannerModel();
                return;
            }
            // A null result restarts scanning; otherwise the result is shown for confirmation.
            EXIDCardResult idCard = RecognitionManager.recPhoto(this, file.getAbsolutePath());
            if (idCard == null) {
                startSannerModel();
            } else {
                RecognizeResult recognizeResult = new RecognizeResult(idCard);
                RecognitionManager.getInstance(this).showConfirm(recognizeResult, true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBankCardDetected(RecognizeResult result) {

    }
}
