/*
 * Shows a PDF in a PDFView, taken either from a local file path extra or from a URL. The path
 * extra takes precedence. For a URL, a file already present under the URL's hashed name in a cache
 * directory is shown directly; otherwise a non-cancelable dialog tracks a background download and
 * offers a button that cancels it and closes the screen. When the download reports success, the
 * dialog is dismissed and the downloaded file is loaded.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.FileDownManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class PDFActivity extends BaseActivity implements com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener,
        com.github.barteksc.pdfviewer.listener.OnPageChangeListener {

    /**
     * Intent extra keys; when both are present, PDF_FILE is used and PDF_URL is ignored.
     */
    public static final String PDF_FILE = "PDF_FILE";

    public static final String PDF_URL = "PDF_URL";

    private PDFView mPdfView;

    private PageLoadTip pageLoadTip;

    /**
     * Kept so the dialog's button can cancel the running download.
     */
    private AsyncTask asyncTask;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.pdf_activity);
        Bundle bundle = getIntent().getExtras();
        String file_path = bundle.getString(PDF_FILE, "");
        String pdfUrl = bundle.getString(PDF_URL, "");
        mPdfView = (PDFView) findViewById(R.id.pdfview);
        pageLoadTip = (PageLoadTip) findViewById(R.id.pageLoadTip);
        if (file_path != null && !file_path.isEmpty()) {
            loadPdfFile(file_path);
        } else if (pdfUrl != null && !pdfUrl.isEmpty()) {
            File mCacheDir = DzhLruCache.getDiskCacheDir(PDFActivity.this, "BigFileCache");
            if (!mCacheDir.exists()) {
                mCacheDir.mkdirs();
            }
            // The cache file name is derived from the URL, so the same URL maps to the same file
            // on later opens.
            String fileName = DzhLruCache.CacheStore.hashKey(pdfUrl);
            File file = new File(mCacheDir, fileName);
            if (file.exists()) {
                loadPdfFile(file.getAbsolutePath());
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                // The dialog is shown first and its window content is then replaced by the custom
                // layout, so the default alert layout is not displayed.
                final AlertDialog alertDialog = builder.show();
                View view = LayoutInflater.from(this).inflate(R.layout.pdf_load_layout, null, false);
                view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        alertDialog.dismiss();
                        if (asyncTask != null) {
                            asyncTask.cancel(true);
                        }
                        finish();
                    }
                });
                final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                final TextView info = (TextView) view.findViewById(R.id.info);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.getWindow().setContentView(view);
                asyncTask = new AsyncTask<Context, Long, FileDownManager.DownComplete>() {
                    FileDownManager fileDownManager;

                    @Override
                    protected void onProgressUpdate(Long... values) {
                        String progress;
                        // values[0] is the total size and values[1] the bytes so far, following
                        // publishProgress(count, now). A zero total shows a plain message and also
                        // avoids dividing by zero.
                        if (values[0] != 0) {
                            long now = values[1] * 100l / values[0];
                            // Long arithmetic keeps hundredths of a KB: a total of 1500 bytes
                            // gives 1500*100/1024 = 146, shown as 1.46KB, and 375 bytes downloaded
                            // gives 25%.
                            double size = values[0] * 100 / 1024l;
                            progress = "已下载" + now + "%  (共" + (size / 100.0) + "KB)";
                            progressBar.setProgress((int) now);
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progress = "正在下载";
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        info.setText(progress);
                    }

                    @Override
                    protected void onCancelled(FileDownManager.DownComplete s) {
                        super.onCancelled(s);
                        // fileDownManager is assigned only inside doInBackground, so it may still
                        // be null if cancellation arrives first.
                        if (fileDownManager != null) {
                            fileDownManager.setCancle();
                        }
                    }

                    @Override
                    protected FileDownManager.DownComplete doInBackground(Context... params) {
                        fileDownManager = new FileDownManager();
                        fileDownManager.setOnDownListener(new FileDownManager.OnDownListener() {
                            @Override
                            public void onDown(long now, long count) {
                                publishProgress(new Long[]{count, now});
                            }
                        });
                        return fileDownManager.httpGetBigFile(params[0], pdfUrl);
                    }

                    @Override
                    protected void onPostExecute(FileDownManager.DownComplete res) {
                        // If the result is neither an error nor ok, nothing changes on screen.
                        if (res.isError) {
                            pageLoadTip.setPageError("文件加载失败!");
                        } else if (res.isOk) {
                            try {
                                alertDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loadPdfFile(res.file.getAbsolutePath());
                        }
                    }
                }.execute(this);
            }
        }
    }

    private void loadPdfFile(String path) {
        try {
            // Opens at the first page with annotations rendered and a scroll handle; this activity
            // receives load and page-change callbacks, and exceptions from the builder are caught
            // and dropped.
            mPdfView.fromFile(new File(path))
                    .defaultPage(0)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
        } catch (Exception e) {
        }
    }


    /**
     * Required by OnLoadCompleteListener; no action is taken when loading finishes.
     */
    @Override
    public void loadComplete(int nbPages) {

    }

    /**
     * Required by OnPageChangeListener; page changes are not tracked.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }
}
