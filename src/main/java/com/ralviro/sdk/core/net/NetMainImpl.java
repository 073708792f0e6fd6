/*
 * Implements INetMain by sending each call to a BoxServiceManager when one has been set, and
 * otherwise to GlobalNet, turning GlobalNet's status strings into NetError, TimeOut or
 * DownloadFail exceptions. Three deprecated methods do the same jobs directly over
 * HttpURLConnection or URLConnection with 30-second timeouts. Instead of throwing, they record
 * errors through YError.record and signal failure through an empty string, null or false.
 */
package com.ralviro.sdk.core.net;

import android.text.TextUtils;

import com.android.dazhihui.util.IOUtilities;
import com.ralviro.sdk.core.YError;
import com.ralviro.sdk.core.aidlservice.BoxServiceManager;
import com.ralviro.sdk.core.net.entity.GlobalNetEntity;
import com.ralviro.sdk.core.net.exception.DownloadFail;
import com.ralviro.sdk.core.net.exception.NetError;
import com.ralviro.sdk.core.net.exception.TimeOut;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class NetMainImpl implements INetMain {
    /**
     * Null until setBoxServiceManager is called; while null every call goes to GlobalNet, and once
     * set every call goes to the manager instead.
     */
    private BoxServiceManager boxServiceManager;

    public void setBoxServiceManager(BoxServiceManager boxServiceManager) {
        this.boxServiceManager = boxServiceManager;
    }

    /**
     * 下载一个文件
     *
     * @param url      url
     * @param filePath 下载到那一个文件
     */

    @Override
    public void downloadFile(String url, String filePath) throws NetError, TimeOut, DownloadFail {
        // A set manager takes the whole call, and no GlobalNet status check is done on this path.
        if (boxServiceManager != null) {
            boxServiceManager.download(url, filePath);
        } else {
            GlobalNetEntity entity = GlobalNet.download(url, filePath);
            // TextUtils.isEmpty guards against a null status. Since an entity carries one status,
            // at most one exception is thrown, and a status matching none of the three returns
            // normally.
            if (!TextUtils.isEmpty(entity.getStatus()) && entity.getStatus().equals(GlobalNet.TIME_OUT)) {
                throw new TimeOut();
            }
            if (!TextUtils.isEmpty(entity.getStatus()) && entity.getStatus().equals(GlobalNet.NET_ERROR)) {
                throw new NetError();
            }
            if (!TextUtils.isEmpty(entity.getStatus()) && entity.getStatus().equals(GlobalNet.DOWNLOAD_FAIL)) {
                throw new DownloadFail();
            }
        }
    }

    public String get(String url) throws NetError, TimeOut {
        if (boxServiceManager != null) {
            return boxServiceManager.get(url);
        } else {
            // Uses the same routing and status mapping as downloadFile, minus DOWNLOAD_FAIL, which
            // GlobalNet.get never sets.
            GlobalNetEntity entity = GlobalNet.get(url);
            if (!TextUtils.isEmpty(entity.getStatus()) && entity.getStatus().equals(GlobalNet.TIME_OUT)) {
                throw new TimeOut();
            }
            if (!TextUtils.isEmpty(entity.getStatus()) && entity.getStatus().equals(GlobalNet.NET_ERROR)) {
                throw new NetError();
            }
            // GlobalNet stores only non-empty bodies, so an empty response returns whatever unset
            // result the entity carries.
            return entity.getResult();
        }
    }

    /**
     * post提交JSON数据到api，并且返回请求获得的字符串
     *
     * @param url  api
     * @param json 自己打包好的JSON数据
     * @return 请求到的数据
     */
    public String post(String url, String json) throws NetError, TimeOut {
        if (boxServiceManager != null) {
            return boxServiceManager.post(url, json);
        } else {
            // Sends json as application/json through GlobalNet's shorthand post.
            GlobalNetEntity entity = GlobalNet.post(url, json);
            if (!TextUtils.isEmpty(entity.getStatus()) && entity.getStatus().equals(GlobalNet.TIME_OUT)) {
                throw new TimeOut();
            }
            if (!TextUtils.isEmpty(entity.getStatus()) && entity.getStatus().equals(GlobalNet.NET_ERROR)) {
                throw new NetError();
            }
            return entity.getResult();
        }
    }

    /**
     * 老的方法 现设置为备用
     * post提交JSON数据到api，并且返回请求获得的字符串
     *
     * @param strUrlPath api
     * @param strPostRequest 自己打包好的JSON数据
     * @return 请求到的数据
     */
    @Deprecated
    public String oldPost(String strUrlPath, String strPostRequest) {
        String strResponse = "";
        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        InputStream inputStream = null;
        try {
            // 设置POST方式请求数据
            URL url = new URL(strUrlPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setReadTimeout(30 * 1000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true); //允许输入流，即允许下载
            urlConnection.setUseCaches(false); //不使用缓存
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Charset", "utf-8");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // 往服务器里面发送数据
            out = urlConnection.getOutputStream();
            // getBytes() uses the platform default charset, which is UTF-8 on Android, matching
            // the Charset property set above.
            byte[] bypes = strPostRequest.getBytes();
            out.write(bypes);
            out.flush();
            out.close();
            // 获取响应
            int responseCode = urlConnection.getResponseCode();
            // Only exactly 200 is read; any other code, even 201 or 204, returns an empty string
            // without recording an error.
            if (responseCode == 200) {
                inputStream = urlConnection.getInputStream();
                StringBuilder stringBuffer = new StringBuilder();
                int data = -1;
                // Decodes as UTF-8 whatever charset the response states.
                InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
                char[] dst = new char[1024];
                while ((data = reader.read(dst)) != -1) {
                    stringBuffer.append(dst, 0, data);
                }
                inputStream.close();
                strResponse = stringBuffer.toString();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            YError.record(e);
        } catch (IOException e) {
            e.printStackTrace();
            YError.record(e);
        } finally {
            IOUtilities.closeStream(out);
            IOUtilities.closeStream(inputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return strResponse;
    }

    /**
     * GET请求，返回数据存储到String
     */
    @Deprecated
    public String oldGet(final String urlName) {
        final StringBuilder sb = new StringBuilder();
        // Exceptions inside call() are caught and recorded, so task.get normally returns whatever
        // sb holds by then, possibly a partial body.
        FutureTask task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                BufferedReader reader = null;
                HttpURLConnection con = null;
                try {
                    URL url = new URL(urlName);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(1000 * 30);
                    con.setReadTimeout(1000 * 30);
                    if (con.getResponseCode() == 200) {
                        InputStream inputStream = con.getInputStream();
                        reader = new BufferedReader(
                                new InputStreamReader(inputStream));
                        String line = "";
                        // readLine drops line terminators, so lines are joined with nothing
                        // between them: a body with the lines "a" and "b" comes back as "ab". The
                        // reader uses the platform default charset.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    YError.record(e);
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                }
                return sb.toString();
            }
        });
        new Thread(task).start();
        String result = null;
        try {
            result = (String) task.get();
        } catch (Exception e) {
            e.printStackTrace();
            YError.record(e);
        }
        return result;
    }

    /**
     * 从文件地址下载文件到指定位置
     */
    @Deprecated
    public boolean oldDownloadFile(String fileUrl, String filePath) {
        boolean download = false;
        InputStream is = null;
        OutputStream outputStream = null;
        try {
            URL url = new URL(fileUrl);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.connect();
            is = conn.getInputStream();
            byte[] buffer = new byte[1024];

            // Parent directories are not created here, so the folder of filePath must already
            // exist; an existing file is overwritten.
            outputStream = new FileOutputStream(filePath);
            int readSize;
            while ((readSize = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readSize);
            }
            outputStream.close();
            is.close();
            download = true;
        } catch (Exception e) {
            e.printStackTrace();
            YError.record(e);
        } finally {
            IOUtilities.closeStream(outputStream);
            IOUtilities.closeStream(is);
        }
        return download;
    }

}
