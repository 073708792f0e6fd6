/*
 * Hosts one mini program in an activity. onCreate reads the Program and launch options from the
 * intent into the system manager and binds the box service. After the X5 permission answer, it
 * decides when init runs. init builds the webview containers, wires the close and more buttons and
 * starts the loading animation. It then either creates the app's local folders and loads a given
 * URL, or initializes the program package. The loading panel stays until the page sends
 * event_onAppLaunched, and lifecycle callbacks report show and hide to the CMC and arm or cancel
 * closeTimer.
 */
package com.ralviro.sdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;
import com.ralviro.sdk.Invoker;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.R;
import com.ralviro.sdk.YTWSDK;
import com.ralviro.sdk.core.aidlservice.BoxServiceManager;
import com.ralviro.sdk.core.cmd.CTM_MethodCMC;
import com.ralviro.sdk.core.db.dao.MiniProgramDAO;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.system.SystemImpl;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.ui.ShowPicker;
import com.ralviro.sdk.core.utils.AnimiUtils;
import com.ralviro.sdk.core.utils.StatusBarUtil;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.webview.WebviewType;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;
import com.ralviro.sdk.crash.CrashCollection;

import java.io.File;

public abstract class BoxMain extends BoxProgramInit {

    /**
     * Set as the first step of init. onX5init checks it so that a late X5 callback does not start
     * init a second time after x5InitTimeOut or a direct call already did.
     */
    private boolean isInit = false;

    /**
     * True only when onCreate's permission callback saw X5 status 0 or 1, meaning init is deferred
     * to onX5init or to x5InitTimeOut.
     */
    private boolean isWaitX5init = false;

    private Button close;
    private Button more;

    /**
     * Its recent-apps callback sets clickRecent, and onDestroy unregisters it.
     */
    private DeviceKeyMonitor keyMonitor;

    protected RelativeLayout uiMoreCloseBg;
    protected ImageView uiMoreIcon;
    protected RelativeLayout loadingPanel;
    protected ImageView uiCloseIcon;
    protected ImageView icon;
    protected TextView loadTextView;
    protected ImageView uiLine;
    protected ImageView uiLoadingppp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The JS bridge sees the result first. The result goes to every non-null invoker in the
        // user invoker map only when the bridge reports it did not take it.
        if (!getJSBridge().onActivityResult(requestCode, resultCode, data)) {
            for (Invoker invoker : getUserInvokerMap().values()) {
                if (invoker == null) {
                    continue;
                }
                invoker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void event_onAppLaunched(GlobalMethodReq methodReq, 
                                    IYTWJsPromptResult result) {
        // The page's call is answered before the JS library is marked ready and the status dot is
        // shown.
        getJSBridge().callback(methodReq, result);

        getBoxMsgToH5().setJslibInitStatus(true);
        getBoxMsgToH5().dotShow(null);
        // Hiding the loading panel and removing the load-fail runnable means a launch that reports
        // in time is never treated as failed.
        hideLoading("event_onAppLaunched");
        handler.removeCallbacks(miniProgramLoadFailRunnable);
        // Records that the launch event arrived, before the report and the statistics event are
        // sent.
        isRunEventOnAppLaunched = true;
        //上报onAppLaunched事件
        getReportEvent().system_onAppLaunched();
        //onAppLaunched事件被触发时的统计事件
        getCMRunner().getCMC(CTM_MethodCMC.class).event_onAppLaunched(getProgram().getAppid());
        updataNewVersion();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the activity: the page is told through back and the key counts as
        // handled, so leaving is up to the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getBoxMsgToH5().back(null);
            return true;
         }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delay in milliseconds, as passed to postDelayed, before closeTimer finishes the box after
     * onStop. onCreate sets it from the service wait time and turns zero or less into -1. For
     * example, a wait of 0 becomes -1 and onStop schedules no timer.
     */
    protected long closeTime = 0;

    private void asyncLoadWebview(final Program program) {
        initProgram(program);
    }

    /**
     * onStop posts this with closeTime as the delay and onResume removes it. The box therefore
     * finishes only if it stays stopped for the whole delay, and the finish itself is posted to
     * the handler.
     */
    protected Runnable closeTimer = () -> handler
            .post(() -> getBoxCore().finish());

    @Override
    protected void onResume() {
        getBoxMsgToH5().dotShow(null);
        getHybirdCameraView().onResume();
        getReportEvent().onResume();
        
        // Cleared on each resume, so only a recent-apps press after this resume counts for the
        // next onStop.
        clickRecent = false;

        onResumeTestCase();
        // A failure while reporting the show event is printed and swallowed, so the timer cancel
        // and the front status below still happen.
        try {
            getCMRunner().getCMC(CTM_MethodCMC.class)
                    .onAppShow(System.currentTimeMillis(),
                            getBoxCore().getProgram().getAppid());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Coming back before closeTime runs out cancels the pending finish.
        handler.removeCallbacks(closeTimer);
        setBoxStatus(BoxStatus.front);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Hides the status dot and pauses the camera view before the hide time is saved and the
        // status switches to back.
        getBoxMsgToH5().dotHide();
        getHybirdCameraView().onPause();
        /**onAppHide 统一的地方：在回后台的时候调用该方法*/
        YTWSDK.saveAppHideTime(this);
        
        setBoxStatus(BoxStatus.back);
        onPauseTestCase();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        getBoxMsgToH5().dotHide();
        // Reports the hide with the current time and appid. It reads the program through
        // getBoxCore, so the program must be set.
        getCMRunner().getCMC(CTM_MethodCMC.class)
                .onAppHide(System.currentTimeMillis(),
                        getBoxCore().getProgram().getAppid());

        // Only a positive closeTime arms the timer. The -1 set in onCreate for a zero or negative
        // wait never schedules it.
        if (closeTime > 0) {
            handler.postDelayed(closeTimer, closeTime);
        }

        if (!clickRecent && getSZTaskId() != -1) {
            ActivityManager tasksManager = (ActivityManager) getSystemService("activity");
        }
        super.onStop();
    }

    private void initLoadingPPPAnim() {
        // Starts the frame animation named loading on uiLoadingppp. That view must already be
        // looked up, which is why init calls this after findViewById.
        AnimiUtils.startAnim(this, uiLoadingppp, "loading", 0, 47, 21);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Fills the splash with the program's icon, decoded from base64, or the default icon when the
     * string is empty. The title is set only if it is not empty. setProgram must have run first,
     * and onCreate calls this only after it.
     */
    private void initLoading(){
        icon = (ImageView)findViewById(R.id.icon);
        if(!Utils.isEmpty(getProgram().getIcon())) {
            Bitmap bitmap = Utils.base64ToBitmap(getProgram().getIcon());
            icon.setImageBitmap(bitmap);
        }else {
            icon.setImageResource(R.drawable.miniprogram_icon);
        }

        loadTextView = (TextView)findViewById(R.id.loading_text);
        if(!Utils.isEmpty(getProgram().getTitle())) {
            loadTextView.setText(getProgram().getTitle());
        }
    }

    @Override
    public void onX5init(boolean success) {
        // Stores the result and cancels the fallback timeout, whether or not init follows.
        setX5InitSuccess(success);
        handler.removeCallbacks(x5InitTimeOut);
        // init runs here only if onCreate chose to wait for X5 and init has not run yet, for
        // example after the timeout.
        if (isWaitX5init && !isInit) {
            init(WebviewType.tbs);
        }
    }

    @Override
    public void init(WebviewType type) {

        isInit = true;
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        View mChildOfContent = content.getChildAt(0);
        // On each layout, logs the screen height minus the bottom of the visible frame. For
        // example, 2000 px with a visible bottom of 1300 logs 700, and a difference of zero is not
        // logged.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            int heightDiff = outMetrics.heightPixels - r.bottom;
            if (heightDiff != 0) {
                LogWriter.D(heightDiff + "");
            }
        });

        // From Android P, one WebView data directory cannot be shared by several processes. When
        // this process's name equals the box process name for its index, the X5 WebView gets that
        // name as its data directory suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String processName = Utils.getProcessName(this);
            final String packegeName = getCMRunner().getCMC(CTM_MethodCMC.class).getPBoxName(getProcessIndex());
            if (processName.equals(packegeName)) {
                WebView.setDataDirectorySuffix(processName);
            }

        }

        // The container must know the webview type before it looks up its views.
        getWebViewContainers().setWebViewType(type);
        getWebViewContainers().findViewById_init(this);
        close = (Button) findViewById(R.id.close);
        setBackVisiable(View.GONE);
        loadingPanel = (RelativeLayout) findViewById(R.id.loading_panel);

        uiCloseIcon = (ImageView) findViewById(R.id.close_icon);
        uiMoreIcon = (ImageView) findViewById(R.id.more_icon);
        uiLine = (ImageView) findViewById(R.id.line);
        uiMoreCloseBg = (RelativeLayout) findViewById(R.id.more_close_bg);
        // The more and close bar is hidden for the main program and shown otherwise.
        if (getSystemManager().isMain()) {
            uiMoreCloseBg.setVisibility(View.GONE);
        }else {
            uiMoreCloseBg.setVisibility(View.VISIBLE);
        }

        uiLoadingppp = (ImageView) findViewById(R.id.loadingppp);
        more = (Button) findViewById(R.id.more);
        more.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        close.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            menuClose();
        });

        initLoadingPPPAnim();
        // With a URL, the mp directory, its appid folder and that folder's usr, tmp and store
        // subfolders are created before the URL loads directly. Without a URL, the program package
        // is initialized instead. The results of mkdirs are not checked.
        if (hasUrl()) {
            File dir = Storage.getDir("mp", this);
            dir.mkdirs();
            String dirPath = dir.getAbsolutePath();
            String localPath = Storage.getLocalDirPath(dirPath,
                    getProgram().getAppid());
            File localDir = new File(localPath);
            localDir.mkdirs();

            File usrFile = new File(Storage.getLocalDirPath(localPath, "usr"));
            usrFile.mkdirs();

            File tmp = new File(Storage.getLocalDirPath(localPath, "tmp"));
            tmp.mkdirs();

            File storageFile = new File(Storage.getLocalDirPath(localPath, "store"));
            storageFile.mkdirs();
            getWebViewContainers().loadUrl(getUrl());
        } else {
            asyncLoadWebview(getProgram());
        }
        // The DAO is keyed by the program's appid, so the program must be set before init.
        dao = new MiniProgramDAO(this, getProgram().getAppid());
    }

    @Deprecated
    private void initRegionData(){
        MethodExecutor.execute(() -> {
            try {
                ShowPicker.initRegionData(this);
            }catch (Exception e){
                YError.record(e);
            }
        });
    }
    
    private boolean clickRecent = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getSystemManager().onConfigurationChanged(newConfig);
        switch (newConfig.hardKeyboardHidden) {
            case Configuration.HARDKEYBOARDHIDDEN_NO:
                break;
            case Configuration.HARDKEYBOARDHIDDEN_YES:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWriter.printTime();
        // A minigame's window has no title. The feature is requested before setContentView.
        Program launchProgram = (Program) getIntent().getSerializableExtra("PROGRAM_KEY");
        if (launchProgram.getType() != null && launchProgram.getType().equals("minigame")) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_base);

        // Only the recent-apps press is acted on. The home press is ignored.
        keyMonitor = new DeviceKeyMonitor(this,new DeviceKeyMonitor.OnKeyListener() {
            @Override
            public void onHomeClick() {
             
            }
        
            @Override
            public void onRecentClick() {
                clickRecent = true;
            }
        });
        initBoxTestCase();
        // Sizes the statusBarArea view to the status bar height, since the window below is made
        // full screen with a transparent status bar.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        View view = findViewById(R.id.statusBarArea);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, statusBarHeight);
        view.setLayoutParams(lp);
        StatusBarUtil.fullScreenAndSetStatusTextColor(true, this);
        StatusBarUtil.setTransparent(this);
        closeProcessServices();
        Intent intent = getIntent();
        // The program is set before initLoading and the crash handler, both of which read it.
        setProgram((Program) intent.getSerializableExtra("PROGRAM_KEY"));
       
        initLoading();
        // Blocks until a debugger attaches when Utils.getDebug returns true.
        if (Utils.getDebug(this)) {
            Debug.waitForDebugger();
        }
        //设置是否加载assets中文件
        isFromAssets_ = intent.getBooleanExtra("IS_PROGRAM_FROM_ASSETS", false);
        setIsBackProcessKeepAlive(intent.getBooleanExtra("IS_BACK_PROCESS_KEEP_ALIVE", true));
        boolean ismain_key = intent.getBooleanExtra("ISMAIN_KEY", false);
        getSystemManager().setMain(ismain_key);
        String path_key = intent.getStringExtra("PATH_KEY");
        getSystemManager().setPath(path_key);
        String query_key = intent.getStringExtra("QUERY_KEY");
        getSystemManager().setQuery(query_key);
        String extradata_key = intent.getStringExtra("EXTRADATA_KEY");
        getSystemManager().setLeftExtraData(extradata_key);
        String fromappid_key = intent.getStringExtra("FROMAPPID_KEY");
        getSystemManager().setLeftAppId(fromappid_key);
        String action_key = intent.getStringExtra("ACTION_KEY");
        getSystemManager().setAction(action_key);
        // The task id is -1 when the intent carries none, and onStop tests for -1.
        setSZTaskId(intent.getIntExtra("TASK_ID_KEY", -1));
        boolean isjumpfromother_key = intent.getBooleanExtra("ISJUMP_FROM_OTHER_KEY", false);
        getSystemManager().setIsJumpFromOther(isjumpfromother_key);
        getSystemManager().setFrom(SystemImpl.LeftOrRight.left);
        setUrl(intent.getStringExtra("URL_KEY"));
        String mTranFilter = intent.getStringExtra(AppConstant.FILTER_KEY);
        getBoxTransPageControl().setTranActivityBoardCastAction(mTranFilter);
        // Uncaught exceptions on this thread go to CrashCollection together with the program's
        // JSON, and its callback closes the transition page.
        Thread.currentThread().setUncaughtExceptionHandler(
                new CrashCollection(throwable -> {
                    getBoxTransPageControl().closeTran(this);
                }, this, getProgram().getJsonStr(this))
        );
        // A minigame gets a fullscreen window. Its no-title feature was requested before
        // setContentView.
        if (getProgram().getType() != null && getProgram().getType().equals("minigame")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        regBoxReceiver();

        boxServiceManager = new BoxServiceManager(this);
        // Everything after this runs only once the box service is connected: the show report, the
        // host, closeTime, the net layer's service and the X5 permission request.
        boxServiceManager.bindBoxService(() -> {
            getCMRunner().getCMC(CTM_MethodCMC.class)
                    .onAppShow(System.currentTimeMillis()
                            , getBoxCore().getProgram().getAppid());
            setHost(getCMRunner().getCMC(CTM_MethodCMC.class).getHost());
            closeTime = getCMRunner().getCMC(CTM_MethodCMC.class).getWaitTime();
            if (closeTime <= 0) closeTime = -1;
            getNet().setBoxServiceManager(boxServiceManager);
            // The permission answer is posted to the handler, so the status switch and init run
            // there.
            getBoxPermission().reqX5Permission(this, (b) -> handler.post(() -> {
                if (b) {
                    // Status 0 asks the CMC to start TBS and then waits, while 1 only waits. Both
                    // set isWaitX5init and post x5InitTimeOut for 10 seconds. Status 2 and 3 run
                    // init at once, with success true or false. Any other value does nothing.
                    switch (getCMRunner().getCMC(CTM_MethodCMC.class).getX5Status()) {
                        case 0:
                            getCMRunner().getCMC(CTM_MethodCMC.class).initTBS();
                            isWaitX5init = true;
                            handler.postDelayed(x5InitTimeOut, 10000L);
                            break;
                        case 1:
                            isWaitX5init = true;
                            handler.postDelayed(x5InitTimeOut, 10000L);
                            break;
                        case 2:
                            setX5InitSuccess(true);
                            init(WebviewType.tbs);
                            break;
                        case 3:
                            setX5InitSuccess(false);
                            init(WebviewType.tbs);
                            break;
                    }
                } else {
                    Toast.makeText(this, "请按照指引开启权限后才能使用小程序", Toast.LENGTH_LONG).show();
                    // Without the permission, the box shows a notice and finishes with a 3000
                    // delay.
                    finish(3000);
                }
            }));
        });
    }

    /**
     * Fallback that runs if onX5init has not arrived within 10 seconds, and onX5init removes it.
     * It calls init without checking isInit.
     */
    protected Runnable x5InitTimeOut = () -> init(WebviewType.tbs);

    @Override
    public void onDestroy() {
        getBoxMsgToH5().dotHide();
        unRegBoxReceiver();
        // Unbinds the service and closes all socket connections before the activity is destroyed.
        boxServiceManager.unBindBoxService();
        websocket.closeAllConnect();
        keyMonitor.unregister();
        super.onDestroy();
        // Ends the whole process once the activity's teardown has finished.
        System.exit(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permission helper that made the request.
        getBoxPermission().transPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
