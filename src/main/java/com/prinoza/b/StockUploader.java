/*
 * Uploads a list of local files to a URL as one multipart/form-data POST, then turns the JSON
 * reply into StockInfo objects and reports the outcome through the given
 * ScanActivity.ScanListener. uploadFiles streams the request body and reads the reply only on HTTP
 * 200. It passes that text to parseSecurities, which either builds the list or reports the
 * server's error code and returns null. I/O exceptions are only printed and yield the failure
 * string, without a listener call. The work is blocking network I/O, so callers must run it off
 * Android's main thread, and the listener callbacks run on that same calling thread.
 */
package com.prinoza.b;

import android.text.TextUtils;
import android.util.Log;

import com.prinoza.a.StockInfo;
import com.prinoza.ui.ScanActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockUploader {
    /**
     * These are the only two values uploadFiles returns; SUCCESS comes back only after onSuccess
     * has been called.
     */
    private static String RESULT_SUCCESS = "SUCCESS";

    private static String RESULT_FAILURE = "FAILURE";


    /**
     * Each entry in files is a filesystem path read with FileInputStream; a missing or unreadable
     * file throws an IOException partway through the body, which is caught below, so FAILURE is
     * returned without calling the listener.
     */
    public static String uploadFiles(List<String> files, String actionUrl, final ScanActivity.ScanListener listener) {
        // The random UUID is the multipart boundary, so the same value must appear in the
        // Content-Type header and in every delimiter written to the body.
        String boundary = UUID.randomUUID().toString();
        try {
            URL uri = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            // Both timeouts are in milliseconds: 100000000 ms is about 27.8 hours.
            conn.setReadTimeout(100000000); // 读取超时
            conn.setConnectTimeout(100000000); // 连接超时
            conn.setDoInput(true); //允许输入
            conn.setDoOutput(true);//允许输出
            conn.setUseCaches(false); //不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + boundary);
            // getOutputStream starts the request, so the request method and every request property
            // must be set before this line.
            OutputStream os = conn.getOutputStream();
            DataOutputStream ds = new DataOutputStream(os);

            StringBuffer sb = new StringBuffer();
            // This opening delimiter begins the first file's part; later files write their own
            // delimiter.
            sb.append("--")
                    .append(boundary)
                    .append("\r\n");

            ds.write(sb.toString().getBytes());


            // For files a.jpg and b.jpg with boundary B, the body is --B, the a.jpg header, a
            // blank line, its bytes and CRLF, then --B, the b.jpg header, a blank line, its bytes
            // and CRLF, and finally --B--; with an empty list only --B and --B-- are written.
            for (int i = 0; i < files.size(); i++) {
                File file = new File(files.get(i));
                StringBuffer sbFile = new StringBuffer();
                // The i > 0 guard stops the first part from getting a second delimiter, since the
                // opening one was written before the loop.
                if (i > 0) {
                    sbFile.append("--")
                            .append(boundary)
                            .append("\r\n");
                }
                // Every part uses the same field name files[] and carries only a
                // Content-Disposition header, with no per-part Content-Type; the second append's
                // blank line ends the part headers.
                sbFile.append("Content-Disposition: form-data; name=\"files[]\"; filename=\"" + file.getName() + "\"\r\n")
                        .append("\r\n");
                ds.write(sbFile.toString().getBytes());

                InputStream fStream = new FileInputStream(file);
                int bufferSize = 8192;
                byte[] buffer = new byte[bufferSize];
                int length = -1;
                try {
                    while ((length = fStream.read(buffer)) != -1) {
                        ds.write(buffer, 0, length);
                    }
                } finally {
                    // The stream is closed even if read or write throws.
                    fStream.close();
                }
                // This CRLF ends the file bytes so that the next delimiter, or the closing one,
                // starts on its own line.
                ds.write("\r\n".getBytes());
            }


            byte[] end = ("--" + boundary + "--\r\n").getBytes();
            ds.write(end);
            // flush pushes buffered bytes out before getResponseCode, which completes the request
            // and waits for the reply.
            ds.flush();
            /**
             * 获取响应码 200=成功 当响应成功，获取响应的流
             */
            int res = conn.getResponseCode();
            Log.e("TAG", "response code:" + res);
            // Only exactly 200 counts as success; other 2xx codes such as 201 go to onError along
            // with 4xx and 5xx codes.
            if (res == 200) {
                Log.e("TAG", "response code:" + conn.getResponseMessage());
                StringBuffer strBuffer = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    strBuffer.append(line).append("\n");
                }
                // parseSecurities returns null after calling onError for a non-zero error code, so
                // onSuccess is skipped then.
                List<StockInfo> stockInfos = parseSecurities(strBuffer,listener);
                if (stockInfos == null) {
                    reader.close();
                    return RESULT_FAILURE;
                }
                // An empty reply body reaches here as an empty list, so onSuccess is called with
                // no items.
                listener.onSuccess(stockInfos);
                reader.close();
                Log.e("TAG", "response code:" + strBuffer.toString());
                return RESULT_SUCCESS;
            } else {
                // After onError this branch falls through to the FAILURE return below.
                listener.onError(res, "请求异常，请稍后再试。");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return RESULT_FAILURE;

    }

    /**
     * Returns null only when ErrorCode is non-zero, after calling onError; every other outcome,
     * including empty input and parse failures, returns a list, possibly empty.
     */
    private static List<StockInfo> parseSecurities(StringBuffer data,ScanActivity.ScanListener listener) {
        List<StockInfo> stockInfos = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(data)) {
                return stockInfos;
            }
            JSONObject json = new JSONObject(String.valueOf(data));
            // optInt yields 0 when ErrorCode is absent or not numeric, so a reply without that key
            // is treated as success.
            int errorCode = json.optInt("ErrorCode");
            if (errorCode == 0) {
                // getJSONObject throws when data is missing or not an object; the catch below then
                // returns the still-empty list.
                JSONObject object = json.getJSONObject("data");
                JSONArray shArray = object.optJSONArray("CN_Securities");
                JSONArray hkArray = object.optJSONArray("HK_Securities");
                JSONArray usArray = object.optJSONArray("US_Securities");
                // The arrays are read in the order CN, HK, US and concatenated: CN [A], HK absent
                // and US [B, C] give the list A, B, C.
                if (shArray != null && shArray.length() > 0) {
                    for (int i = 0; i < shArray.length(); i++) {
                        // optJSONObject returns null for an element that is not an object; the
                        // next line then throws, and the catch keeps the entries added so far and
                        // skips the rest.
                        JSONObject stockJSONO = shArray.optJSONObject(i);
                        String code = stockJSONO.optString("SecurityCode");
                        String name = stockJSONO.optString("SecurityName");
                        // Missing keys give an empty string from optString and 0 from optInt, so
                        // incomplete entries are still added.
                        int watchFlag = stockJSONO.optInt("ZXG");
                        StockInfo stockInfo = new StockInfo();
                        stockInfo.securityCode = code;
                        stockInfo.securityName = name;
                        stockInfo.watchFlag = watchFlag;
                        stockInfos.add(stockInfo);
                    }
                }
                if (hkArray != null && hkArray.length() > 0) {
                    for (int i = 0; i < hkArray.length(); i++) {
                        JSONObject stockJSONO = hkArray.optJSONObject(i);
                        String code = stockJSONO.optString("SecurityCode");
                        String name = stockJSONO.optString("SecurityName");
                        int watchFlag = stockJSONO.optInt("ZXG");
                        StockInfo stockInfo = new StockInfo();
                        stockInfo.securityCode = code;
                        stockInfo.securityName = name;
                        stockInfo.watchFlag = watchFlag;
                        stockInfos.add(stockInfo);
                    }
                }
                if (usArray != null && usArray.length() > 0) {
                    for (int i = 0; i < usArray.length(); i++) {
                        JSONObject stockJSONO = usArray.optJSONObject(i);
                        String code = stockJSONO.optString("SecurityCode");
                        String name = stockJSONO.optString("SecurityName");
                        int watchFlag = stockJSONO.optInt("ZXG");
                        StockInfo stockInfo = new StockInfo();
                        stockInfo.securityCode = code;
                        stockInfo.securityName = name;
                        stockInfo.watchFlag = watchFlag;
                        stockInfos.add(stockInfo);
                    }
                }
            }else {
                listener.onError(errorCode,json.optString("ErrorMessage"));
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stockInfos;
    }
}
