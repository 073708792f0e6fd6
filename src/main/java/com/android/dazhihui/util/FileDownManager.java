/*
 * Downloads a URL into a file under the "BigFileCache" disk cache directory and reports the
 * outcome in a DownComplete. If that file already exists it is returned without any network
 * access. httpGetBigFile otherwise streams the response into a ".tmp" sibling and renames it to
 * the final name only once the whole body has arrived. Along the way it reports progress to an
 * optional OnDownListener after each chunk. setCancle, called from another thread, makes the read
 * loop stop and the call return a cancelled result. For https URLs the connection uses an
 * SSLContext whose only trust manager forwards to the platform's default one.
 */
package com.android.dazhihui.util;

import android.content.Context;

import com.android.dazhihui.ui.widget.image.DzhLruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class FileDownManager {

    /**
     * Set from another thread while the read loop runs. The field is volatile, so the loop sees
     * the change.
     */
    private volatile boolean isCancle = false;
    /**
     * Length from the Content-Length header of the latest download, or 0 when the header is
     * absent; it is passed as the second argument of every onDown call.
     */
    public long contentLength;
    /**
     * Running byte count, increased by each chunk's length before the listener is called;
     * httpGetBigFile adds to it but never sets it back to zero.
     */
    public long downLength;

    private OnDownListener mOnDownListener;

    /**
     * Only sets the flag. The read loop checks it after each read returns, so the download stops
     * at the next chunk boundary and the chunk just read is not written.
     */
    public void setCancle() {
        isCancle = true;
    }

    /**
     * May be null; every call site checks before calling onDown.
     */
    public void setOnDownListener(OnDownListener onDownListener){
        mOnDownListener = onDownListener;
    }

    /**
     * 下载文件 存放于本地
     * @param context 上下文
     * @param urlStr 网站路径
     * @return 下载结果
     */
    public DownComplete httpGetBigFile(Context context, String urlStr){
        File dir = DzhLruCache.getDiskCacheDir(context, "BigFileCache");
        DownComplete dc = new DownComplete();
        // 看有没有缓存文件
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name comes from hashKey(urlStr), so the same URL always maps to the same cache
        // file, and a second call finds it and returns at once.
        String fileName = DzhLruCache.CacheStore.hashKey(urlStr);
        File file = new File(dir, fileName);
        // Data is written to a temporary file and renamed only when complete, so an existing file
        // is a complete download.
        File tmpFile = new File(dir, fileName + ".tmp");
        // Cache hit: the result is isOk with the file, no connection is opened and the listener is
        // never called.
        if (file.exists()) {
            dc.isOk = true;
            dc.file = file;
            return dc;
        }
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        // 没有就联网下载
        try {
            URL url = new URL(urlStr);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // 如果是https 使用 DzhTrustManager 校验证书
            if (url.getProtocol().equalsIgnoreCase("https")) {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[] { new DzhTrustManager() }, null);
                HttpsURLConnection https = (HttpsURLConnection) httpURLConnection;
                https.setSSLSocketFactory(sc.getSocketFactory());
            }
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setUseCaches(true);
            // A read stalling for 20000 ms or a connect taking over 10000 ms throws, which also
            // ends as an error result.
            httpURLConnection.setReadTimeout(20000);
            httpURLConnection.setConnectTimeout(10000);
            // A status other than 200 is reported as an error.
            int code = httpURLConnection.getResponseCode();
            if (code != 200) {
                throw new IOException("Unexpected response code " + code);
            }
            if (code == 200) {
                inputStream = httpURLConnection.getInputStream();
                // If the header is missing, for example with chunked transfer, the length is 0, which
                // the listener takes as an unknown size.
                String lengthHeader = httpURLConnection.getHeaderField("Content-Length");
                // Long.parseLong throws NumberFormatException on a non-numeric header value; that
                // too is caught and reported as an error.
                contentLength = lengthHeader != null ? Long.parseLong(lengthHeader) : 0;
                if (mOnDownListener != null) {
                    mOnDownListener.onDown(0, contentLength);
                }
                fos = new FileOutputStream(tmpFile);
                // 1024 << 2 gives a 4096-byte buffer.
                byte[] buffer = new byte[1024 << 2];
                int length = -1;
                long written = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    if (isCancle) {
                        break;
                    }
                    downLength += length;
                    if (mOnDownListener != null) {
                        mOnDownListener.onDown(downLength, contentLength);
                    }
                    fos.write(buffer, 0, length);
                    written += length;
                }
                // Completeness check, skipped when cancelled or when the length is unknown (0).
                // Example: the header says 5000 but the stream ends after 4096 bytes, so written
                // is 4096, not 5000; the IOException sends control to the catch, which deletes the
                // temporary file.
                if (!isCancle && contentLength > 0 && written != contentLength) {
                    throw new IOException("Incomplete download");
                }
                // On cancel the temporary file is removed and the rename below is skipped, so no
                // cache file appears and the next call downloads again.
                if (isCancle) {
                    tmpFile.delete();
                }
                fos.flush();
                fos.close();
                // renameTo reports failure only by returning false; turning that into an
                // IOException makes the result an error instead of an isOk with a missing file.
                if (!isCancle && !tmpFile.renameTo(file)) {
                    throw new IOException("Rename failed");
                }
            }
            // On this path exactly one of isCancle or isOk is set; a cancelled result leaves file
            // null.
            if (isCancle) {
                dc.isCancle = true;
            } else {
                dc.isOk = true;
                dc.file = file;
            }
        } catch (Exception e) {
            // Removes the partial temporary file; the cache file is only ever a complete download.
            tmpFile.delete();
            // The caller gets the exception itself in ex, with file left null.
            dc.isError = true;
            dc.ex = e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            // fos may already have been closed above; closing a FileOutputStream a second time has
            // no effect, and close failures here are ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return dc;
    }

    /**
     * 委托给系统默认的证书校验
     */
    private static class DzhTrustManager implements X509TrustManager {

        /**
         * Taken from the default TrustManagerFactory, so certificate checks follow the platform's
         * trusted certificates.
         */
        private final X509TrustManager defaultTrustManager;

        /**
         * Initialising the factory with a null KeyStore makes it use the platform's default trust
         * store; the first X509TrustManager it offers is kept, and if there is none construction
         * fails with KeyStoreException.
         */
        DzhTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    found = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (found == null) {
                throw new KeyStoreException("No default X509TrustManager");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            defaultTrustManager.checkClientTrusted(arg0, arg1);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            // A CertificateException from the default manager fails the TLS handshake, and the
            // download ends as an error result.
            defaultTrustManager.checkServerTrusted(arg0, arg1);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * The outcome of httpGetBigFile. On success or cache hit isOk is true and file is set; on
     * cancel isCancle is true; on error isError is true and ex holds the cause.
     */
    public static class DownComplete {
        public File file;
        public Exception ex;
        public boolean isError = false;
        public boolean isCancle = false;
        public boolean isOk = false;
    }

    /**
     * Called on the thread running httpGetBigFile, once with downLength 0 before the first read
     * and then after each chunk; a contentLength of 0 means the size is unknown.
     */
    public interface OnDownListener{
        void onDown(long downLength,long contentLength);
    }

}
