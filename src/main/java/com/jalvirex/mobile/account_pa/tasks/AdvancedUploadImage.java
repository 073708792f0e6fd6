/*
 * Runs on its own thread to shrink an image file, save the shrunk bytes to a second path,
 * Base64-encode them, post them to a URL as a multipart form, and report the outcome to a Handler.
 * run calls startUpload, which calls saveBitmapFromBytes and then uploadTo only when shrinking
 * returned bytes. The encoded image passes from startUpload to uploadTo through the static field
 * CameraCommonUtil.base64Str, so it must be set before uploadTo runs, and every instance shares
 * it. uploadTo sends one message with what 3 whose obj is a JSONObject holding responseCode,
 * wrapped and base64.
 */
package com.jalvirex.mobile.account_pa.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.pingan.paphone.utils.Params;
import com.jalvirex.mobile.account_pa.camera.CameraCommonUtil;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.HttpUtil;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class AdvancedUploadImage extends Thread{
	private static final String TAG="AdvancedUploadImage";
	private String imgOriginPath;
	/**
	 * Sent as the value of a fixed-name Cookie header on the upload request; it is empty until the
	 * constructor sets it.
	 */
	private String coockie="";
	
    private Context context;
    private String cameraUrl;
    private String userId;
    /**
     * Path the shrunk image is written to; only the in-memory bytes are uploaded, not this file.
     */
    private String imgSavePath;
    /**
     * Width and height are passed to PictureUtils.getSmallBitmapBytes as the target size for
     * shrinking.
     */
    private int width;
    private int height;
    /**
     * Goes both to the shrinking call and into the flist[0].fileType form field.
     */
    private String fileType;
    /**
     * Receives the result message from uploadTo; if it is null, the finally block there throws a
     * NullPointerException.
     */
    private Handler mHandler;
	
	public AdvancedUploadImage(Context context, String cameraUrl,
			String userId, String imgOriginPath, String imgSavePath,
			int width, int height, String fileType, Handler mHandler,String coockie) {
		super();
		this.context = context;
		this.cameraUrl = cameraUrl;
		this.userId = userId;
		this.imgOriginPath = imgOriginPath;
		this.imgSavePath = imgSavePath;
		this.width = width;
		this.height = height;
		this.fileType = fileType;
		this.mHandler = mHandler;
		this.coockie = coockie;
	}

	@Override
	public void run() {
		startUpload();
	}

    
    private void uploadTo(){
        BufferedReader reader = null;
        // A random UUID is used as the multipart boundary, so it is unlikely to occur inside the
        // Base64 data or the other field values.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection urlConnection=null;
        StringBuilder sb;
        InputStream inputStream=null;
        JSONObject jsonBean=null;
        JSONObject result = new JSONObject();
        OutputStream outputStream = null;
        try {
            urlConnection=HttpUtil.getInstance(cameraUrl);
            PLogger.i(TAG, "上传图片："+"-------------url="+cameraUrl);

            // Allows 10 seconds to connect and 100 seconds for each read.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(100 * 1000);
            urlConnection.setRequestProperty("Cookie", "sis_oas_user_ticket_$="+coockie);
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("connection", "keep-alive");
            String MPboundary = "--" + boundary;
            String endMPboundary = "--" + boundary + "--";
            String multipartFormDataString = "multipart/form-data;boundary="
                    + boundary;
            urlConnection.setRequestProperty("Content-Type",
                    multipartFormDataString);
            Params variables = new Params();
            variables.put("flist[0].fileType", fileType);
            variables.put("flist[0].base64Data", CameraCommonUtil.base64Str.toString());
            variables.put("channel",CommonUtil.getSpString(context, "ownerId", "jykh"));
            variables.put("userId", userId);
            outputStream = urlConnection.getOutputStream();
            Iterator<String> keyIt = variables.keys();
            // Each String value becomes one part, and values of other types are skipped; for
            // example, userId "42" is written as "--<boundary>\r\nContent-Disposition: form-data;
            // name=\"userId\"\r\n\r\n42\r\n".
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                Object valueObj = variables.getObject(key);
                String valueContent = "";
                if (valueObj instanceof String) {
                    String value = (String) valueObj;
                    valueContent = "Content-Disposition: form-data; name=\""+ key + "\"\r\n";
                    outputStream.write((MPboundary + "\r\n" + valueContent + "\r\n"	+ value + "\r\n").getBytes());
                }
            }

            // The closing delimiter is the boundary followed by "--", and it must come after every
            // part.
            outputStream.write((endMPboundary + "\r\n").getBytes());
            outputStream.flush();
            outputStream.close();
            inputStream= urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = "";
            sb=new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
            String result1= sb.toString();
            jsonBean= new JSONObject(result1);
            PLogger.i(TAG, result1);
            result.put("wrapped", jsonBean);
            // Only responseCode "0" echoes the image back as a data URI; for example, base64Str
            // "abc" gives "data:image/jpg;base64,abc", and any other code gives an empty base64. A
            // body without responseCode throws and is handled by the catch block.
            if("0".equals(jsonBean.getString("responseCode"))){
                result.put("base64", "data:image/jpg;base64,"+CameraCommonUtil.base64Str);
            }else{
                result.put("base64", "");
            }
            result.put("responseCode", jsonBean.getString("responseCode"));
        } catch (Exception e) {
            e.printStackTrace();
            PLogger.i(TAG, "保存图片："+"-------------异常信息: "+e.getMessage());
            try {
                // The failure result uses code -119, but wrapped holds a String here instead of a
                // JSONObject, so receivers of the message must handle both types.
                String error = "{"+"\"responseMsg\":\""+PLogger.getStackTraceString(e)+"\"," +
                        "\"responseCode\":\""+"-119"+"\"}";
                result.put("responseCode", "-119");
                result.put("wrapped", error);
                result.put("base64", "");
			} catch (Exception e1) {
				e1.printStackTrace();
				PLogger.i(TAG, "保存图片："+"-------------异常信息: "+e1.getMessage());
			}
        } finally {
            try {
                //关闭流
                if(inputStream!=null) inputStream.close();
                if(outputStream!=null) outputStream.close();
                if(reader!=null) reader.close();
            } catch (Exception e) {
                PLogger.i(TAG, PLogger.getStackTraceString(e));
            }

            // Runs after both success and failure, so each call to uploadTo produces exactly one
            // message.
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

    }
    /**
     * If shrinking returns null, or anything throws before uploadTo, the Handler gets no message;
     * such errors are only logged.
     */
    public void startUpload(){
        //bytes 上传的图片的字节流
        //imgSavePath 处理过程中生出的中间地址
        //cameraUrl 上传图片的url
        //userId 用户ID
        try {
            byte[] bytes = PictureUtils.getSmallBitmapBytes(imgOriginPath, width, height, fileType);
            if (bytes != null) {
                saveBitmapFromBytes(bytes);
                PLogger.i(TAG, "保存图片："+"-------------最终要上传的图片: "+imgSavePath);

                //压缩完进行base64位编码
                CameraCommonUtil.base64Str = "";
                // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the form
                // value.
                CameraCommonUtil.base64Str = Base64.encodeToString(bytes, Base64.NO_WRAP);
                PLogger.i(TAG, "保存图片："+"-------------上传图片的base64字节数:  "+CameraCommonUtil.base64Str.toString().length());
                //上传
                uploadTo();
            }
        } catch (Exception ex) {
           PLogger.i(TAG, ex.getMessage());
        }
    }


    /**
     * Failures here are logged and not thrown, so the upload still goes ahead even when the file
     * was not written.
     */
    public void saveBitmapFromBytes(byte[] bytes){
        PLogger.i(TAG, "保存图片："+"-------------图片字节数1: "+bytes.length);
        ByteArrayInputStream is= new ByteArrayInputStream(bytes);
        FileOutputStream out=null;
        File targetFile = new File(imgSavePath);
        File parentFile=targetFile.getParentFile();
        // mkdir creates only the immediate parent directory; if a higher level is missing, opening
        // the file fails with a FileNotFoundException, which is logged.
        if(!parentFile.exists()){
            boolean mkDirs = parentFile.mkdir();
        }
        try {
            out=new FileOutputStream(targetFile);
            // Copies the bytes in 10 KiB chunks until read returns -1.
            byte[] buffer = new byte[10*1024];

            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            is.close();

        } catch (FileNotFoundException e) {
            PLogger.i(TAG, PLogger.getStackTraceString(e));
        } catch (IOException e) {
            PLogger.i(TAG, PLogger.getStackTraceString(e));
        } finally{
            // Closing again in finally covers the exception paths; closing these streams a second
            // time has no further effect.
            try {
                is.close();
            } catch (IOException e) {
                PLogger.i(TAG, PLogger.getStackTraceString(e));
            }

            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    PLogger.i(TAG, PLogger.getStackTraceString(e));
                }
            }
        }
        // Logs the size on disk, which can be compared with the byte count logged on entry.
        PLogger.i(TAG, "保存图片："+"-------------图片字节数2: "+targetFile.length());
        return;
    }

}
