/*
 * Reads the entry parameters from the launching intent, formats them into a relative page URL and
 * loads it into an EssenceKhWebView. An environment flag picks STG or PRD. When the web view
 * signals close, the activity finishes.
 */
package com.miletro;

import android.os.Bundle;

import cn.com.solrinix.kaihu.webview.CloseWebViewListener;
import cn.com.solrinix.kaihu.webview.EssenceKhWebView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

public class MileTroKaiHuActivity extends BaseActivity {
    public static final String TAG="";
    private EssenceKhWebView khwebview;
    String org;
    String tgid;
    String branch;
    String bank;
    String sceneid;
    String mobileNo;
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.miletro_kaihu_activity);

        // Any missing extra comes back as null, and String.format writes it as the text "null".
        // For example, a missing bank gives "...&bank=null&...".
        String env = getIntent().getStringExtra("envType");
        this.org = getIntent().getStringExtra("org");
        this.tgid = getIntent().getStringExtra("tgid");
        this.branch = getIntent().getStringExtra("branch");
        this.bank = getIntent().getStringExtra("bank");
        this.sceneid = getIntent().getStringExtra("sceneid");
        this.mobileNo = getIntent().getStringExtra("mobileNo");

        // This must run after setContentView, or findViewById cannot find R.id.khwebview in the
        // layout.
        findView(env);
    }

    private void findView(String env){

        khwebview = (EssenceKhWebView) findViewById(R.id.khwebview);
        String url =  String.format("h5kh/index.htm?org=%s&tgid=%s&branch=%s&bank=%s&sceneid=%s&mobileNo=%s",org,tgid,branch,bank,sceneid,mobileNo);

        // 联调环境
        if("".equals(env)) {
            // Only an exact match selects STG. Any other value, including a null envType, takes
            // the PRD branch.
            khwebview.setEssenceKH(EssenceKhWebView.KhEnvironment.STG, url) ;
        } else {
            // 生产环境
            khwebview.setEssenceKH(EssenceKhWebView.KhEnvironment.PRD, url) ;
        }

        // Closing from inside the page ends this activity, so the user returns to the previous
        // screen.
        khwebview.addCloseWebViewListener(new CloseWebViewListener() {

            @Override
            public void close() {
                finish();
            }
        }) ;

    }

}
