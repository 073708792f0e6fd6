/*
 * Hosts a web page in an activity that registers itself as a web module under a name taken from
 * the launching intent, then loads the intent's url. When a non-empty title is passed, it also
 * builds a custom title bar with optional back and close buttons and colors. The module name is
 * the key used to register in onCreate, unregister in onDestroy and match close requests in
 * onMessageReceive. Every close path goes through close(), which releases the web view and
 * finishes the activity.
 */
package com.jalvirex.android.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.activity.BaseWebActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.view.MyWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.ifaas.sdk.R;

public class WebViewActivity extends BaseWebActivity implements IWebModule {

	private String mTitle = "";
	private String mStatusColor = "";
	private String mUrl;
	private String mModuleName;
	
	@Override
	public String returnWebViewName() {
		// This is the only place mModuleName is assigned, so registration, unregistration and
		// close matching all use this value; a missing extra gives "external".
		mModuleName =  getIntent().getStringExtra("moduleName");
		if(mModuleName == null){
			mModuleName = "external";
		}
		return mModuleName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//注册模块
		ModuleManager.getInstance().registerModule(this,mModuleName);
		
		mUrl = getIntent().getStringExtra("url");
		
        //加载页面
        loadUrl(mUrl);
		
		mTitle = getIntent().getStringExtra("title");
		
		// Without a title extra no title bar is built at all, and the button and color extras are
		// ignored.
		if(mTitle != null && !mTitle.isEmpty()){
			View  view = View.inflate(this,R.layout.fxc_kh_web_title_view,null);
	        TextView phoneestablish_web_view_title = (TextView)view.findViewById(R.id.title);
	        ImageView back = (ImageView)view.findViewById(R.id.back);
	        ImageView close = (ImageView)view.findViewById(R.id.close);
	        
	        // The back button defaults to visible because a missing extra reads as 1, while the
	        // close button defaults to hidden because a missing extra reads as 0; any value other
	        // than 1 hides the button.
	        if(1 == getIntent().getIntExtra("isShowBackBtn", 1)){
	        	back.setVisibility(View.VISIBLE);
	        }else{
	        	back.setVisibility(View.GONE);
	        }
	        
	        if(1 == getIntent().getIntExtra("isShowCloseBtn", 0)){
	        	close.setVisibility(View.VISIBLE);
	        }else{
	        	close.setVisibility(View.GONE);
	        }
	        
	        phoneestablish_web_view_title.setText(mTitle);
	        
	        String strTitleColor = getIntent().getStringExtra("titleColor");
	        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
	        // IllegalArgumentException for text it cannot parse.
	        if(!TextUtils.isEmpty(strTitleColor)){
	        	phoneestablish_web_view_title.setTextColor(Color.parseColor(strTitleColor));
	        }
	        
	        mStatusColor = getIntent().getStringExtra("statusColor");
	        // The status color paints the title bar background and, on Lollipop and later, the
	        // system status bar; setStatusBarColor only takes effect once the
	        // draw-system-bar-backgrounds flag is added.
	        if(!TextUtils.isEmpty(mStatusColor)){
	        	view.setBackgroundColor(Color.parseColor(mStatusColor));
	        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        		getWindow().setStatusBarColor(Color.parseColor(mStatusColor));
	        	}
	        }
	        
	        back.setOnClickListener(new View.OnClickListener() {
              @Override
              @SensorsDataInstrumented
              public void onClick(View v) {
            	  SensorsDataAutoTrackHelper.trackViewOnClick(v);
            	  close();
              }
          });

	        close.setOnClickListener(new View.OnClickListener() {
             @Override
             @SensorsDataInstrumented
             public void onClick(View v) {
           	  SensorsDataAutoTrackHelper.trackViewOnClick(v);
           	  close();
             }
         });
	        
	        setTitleBar(view);
		}
	}

	/**
	 * Persistence is switched off before the view is handed back to WebViewManager; a web view
	 * that is not a MyWebView is left alone, and the activity finishes in either case.
	 */
	private void close(){
    	WebView webView = getWebView();
        if(webView != null && webView instanceof MyWebView){
        	((MyWebView) webView).setIsPersistence(false);
        	WebViewManager.getInstance().releaseWebView((MyWebView)webView);
        }
        finish();
	}
	
    @Override
    public void sendMessageByWebModule(AppMessage appMessage) {
    	sendMessageToH5(appMessage);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	ModuleManager.getInstance().unRegisterModule(mModuleName);
    }

	@Override
	public String onMessageReceive(AppMessage appMessage) {
		// Message 50100 gets a reply built with code 1 and no further data. For 50114 the activity
		// closes only if the message's moduleName equals this activity's name, so other module
		// instances ignore it. All other ids, and 50114 itself, return null.
		switch(appMessage.getMsgId()){
		case 50100:
			return MessageManager.getInstance(this).buildMessageReturn(1, null, null);
		case 50114://关闭webview
			String msgString = appMessage.getContent().optString("moduleName");
			if(mModuleName.equals(msgString)){
				close();
			}
			break;
		}
		return null;
	}

}
