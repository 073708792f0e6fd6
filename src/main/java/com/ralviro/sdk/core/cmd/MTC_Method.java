/*
 * Exposes operations on one IBoxCore, each marked @M2C: reading the app id and program, closing or
 * backgrounding the app, relaying results and errors through the JS bridge, taking a screenshot,
 * and forwarding network and account events. The two reload methods run on MethodExecutor and copy
 * each launch parameter into the system manager. They then post to the handler, which
 * re-initialises the box on the handler's thread. onAppBack and the reload paths share the system
 * manager's from marker: onAppBack sets it to right, and re-initialisation sets it to left.
 */
package com.ralviro.sdk.core.cmd;

import android.graphics.Bitmap;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.ralviro.sdk.annotation.M2C;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.entity.baseentity.GlobalReqH5;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.net.monitor.NetWorkState;
import com.ralviro.sdk.core.system.SystemImpl;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.webview.WebviewType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 *Can call the MTC class
 */
public class MTC_Method {
    /**
     * Set once in the constructor and read by the worker runnables and the handler runnables
     * alike.
     */
    private IBoxCore box;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object; it must be built on a thread that has a Looper, and every post below runs on
     * that thread.
     */
    private Handler handler = new Handler();

    public MTC_Method(IBoxCore box){
        this.box = box;
    }

    @M2C
    public String getAppId(){
        return box.getProgram().getAppid();
    }

    /**
     * close this app
     */
    @M2C
    public void closeApp(){
        box.getBoxCore().finish();
    }

    /**
     * hide this app in background
     */
    @M2C
    public void hideApp(){
        box.getBoxCore().moveTaskToBack(false);
    }

    @M2C
    public void onX5Init(boolean initSuccess){
        box.onX5init(initSuccess);
    }

    @M2C
    public void callback(int id, String data){
        box.getJSBridge().callback(id, data);
    }

    @M2C
    public String screenShot(){
        Bitmap bitmap = null;

        // Enabling the drawing cache lets getDrawingCache render the whole decor view into a
        // bitmap; nothing here turns the cache off again.
        box.getActivity().getWindow().getDecorView().setDrawingCacheEnabled(true);
        bitmap = box.getActivity().getWindow().getDecorView().getDrawingCache();

        String basePath = Storage.getTmpPath(box);
        // A random UUID as the file name keeps repeated screenshots from overwriting each other;
        // no extension is added.
        String tmp = UUID.randomUUID().toString();

        File file = new File(basePath, tmp);
        //create parent dir
        file.getParentFile().mkdirs();


        Utils.saveBitmap(bitmap, file.getAbsolutePath());

        return file.getAbsolutePath().toString();
    }

    @M2C
    public void callbackError(int id, String data){
        // Wrapping the text in an Exception selects the bridge's error overload, so the same
        // callback id gets a failure instead of data.
        box.getJSBridge().callback(id, new Exception(data));
    }

    /**
     *reloadApp in same context
     * @param isMain
     * @param path
     * @param query
     * @param extraData
     * @param fromAppId
     * @param fromAction
     * @param isJumpFromOther
     * @param isBackProcessKeepAlive
     * @param taskId
     */
    @M2C
    public void reloadAppWithParams(final boolean isMain, final String path, final String query, final String extraData, final String fromAppId, final String fromAction, final boolean isJumpFromOther, final boolean isBackProcessKeepAlive, final int taskId) {

        // The work runs through MethodExecutor, so this method returns before any stored parameter
        // changes, and callers cannot read the new values straight after calling it.
        MethodExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    //a couple of parameters should be saved
                    String _leftAppId = fromAppId;
                    String _action = fromAction;

                    // The task id and keep-alive flag are written before any parameter parsing, so
                    // they stay set even if the JSON below fails to parse.
                    box.setSZTaskId(taskId);
                    box.setIsBackProcessKeepAlive(isBackProcessKeepAlive);
                    boolean _isMain = isMain;
                    box.getSystemManager().isMain();
                    box.getSystemManager().setMain(isMain);

                    String _path = path;
                    // Each parameter is compared with the stored one and then overwritten; unlike
                    // newAppParams, this method posts the re-initialisation whatever those
                    // comparisons return.
                    boolean isSame = Utils.isSame(_path, box.getSystemManager().getPath());
                    box.getSystemManager().setPath(path);

                    Map<String, String> _query = new HashMap<>();
                    if (query != null){
                        // query must be a JSON object string, parsed with the box's Gson into a
                        // Map; null leaves the empty HashMap, and malformed JSON throws into the
                        // catch below after path and main are already stored.
                        _query  = box.getGson().fromJson(query, Map.class);
                    }

                    boolean isSameQuery = Utils.isSame(_query, box.getSystemManager().getQuery());
                    box.getSystemManager().setQuery(_query);

                    Map<String, Object> _leftExtraData = new HashMap<String, Object>();
                    if (extraData != null){
                        // Same rule as the query: null stores an empty map, and a parse failure
                        // leaves the earlier fields updated and skips the rest.
                        _leftExtraData = box.getGson().fromJson(extraData, Map.class);
                    }

                    boolean isSameleftExtraData = Utils.isSame(_leftExtraData, box.getSystemManager().getLeftExtraData());
                    box.getSystemManager().setLeftExtraData(_leftExtraData);

                    boolean issSameleftAppId = Utils.isSame(_leftAppId, box.getSystemManager().getLeftAppId());
                    box.getSystemManager().setLeftAppId(_leftAppId);

                    boolean isSameaction = Utils.isSame(_action, box.getSystemManager().getAction());
                    box.getSystemManager().setAction(_action);

                    boolean isSameisJumpFromOther = isJumpFromOther;
                    box.getSystemManager().isJumpFromOther();
                    box.getSystemManager().setIsJumpFromOther(isJumpFromOther);

                    //transfer to ui thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the handler's thread and calls box.init with
                            // WebviewType.tbs, whereas newAppParams only calls initProgram with
                            // the current program.
                            box.getSystemManager().setFrom(SystemImpl.LeftOrRight.left);
                            box.init(WebviewType.tbs);
                        }
                    });

                } catch (Exception e){
                    // Any failure is only printed: fields set before it keep their new values, and
                    // no re-initialisation is posted.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * reload a new app in same context
     * @param isMain
     * @param path
     * @param query
     * @param extraData
     * @param fromAppId
     * @param fromAction
     * @param isJumpFromOther
     * @param filterStr
     */
    @M2C
    public void newAppParams(final boolean isMain, final String path, final String query, final String extraData, final String fromAppId, final String fromAction, final boolean isJumpFromOther, final String filterStr) {
        //start app in asyn thread
        MethodExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{

                    String _filterStr = filterStr;
                    // The filter string is applied first and unconditionally, so it takes effect
                    // even when no parameter changed and no re-initialisation follows.
                    box.getBoxTransPageControl().setTranActivityBoardCastAction(_filterStr);

                    //a couple of parameters should be saved
                    String _leftAppId = fromAppId;
                    String _action = fromAction;

                    // Becomes true when any of the seven parameters differs from its stored value;
                    // each comparison reads the old value before the matching setter runs, and
                    // reversing that order would compare each value with itself.
                    boolean isJumpped = false;

                    boolean _isMain = isMain;
                    if (_isMain != box.getSystemManager().isMain()){
                        isJumpped = true;
                    }
                    box.getSystemManager().setMain(isMain);

                    String _path = path;
                    boolean isSame = Utils.isSame(_path, box.getSystemManager().getPath());
                    if (!isSame) {
                        isJumpped = true;
                    }
                    box.getSystemManager().setPath(path);

                    Map<String, String> _query = new HashMap<>();
                    if (query != null){
                        // A null query stores an empty map; malformed JSON throws to the catch,
                        // leaving main and path already overwritten.
                        _query  = box.getGson().fromJson(query, Map.class);
                    }
                    boolean isSameQuery = Utils.isSame(_query, box.getSystemManager().getQuery());
                    if (!isSameQuery){
                        isJumpped = true;
                    }
                    box.getSystemManager().setQuery(_query);

                    Map<String, Object> _leftExtraData = new HashMap<String, Object>();
                    if (extraData != null){
                        _leftExtraData = box.getGson().fromJson(extraData, Map.class);
                    }
                    boolean isSameleftExtraData = Utils.isSame(_leftExtraData, box.getSystemManager().getLeftExtraData());
                    if (!isSameleftExtraData){
                        isJumpped = true;
                    }
                    box.getSystemManager().setLeftExtraData(_leftExtraData);

                    boolean issSameleftAppId = Utils.isSame(_leftAppId, box.getSystemManager().getLeftAppId());
                    if (!issSameleftAppId) {
                        isJumpped = true;
                    }
                    box.getSystemManager().setLeftAppId(_leftAppId);

                    boolean isSameaction = Utils.isSame(_action, box.getSystemManager().getAction());
                    if (!isSameaction) {
                        isJumpped = true;
                    }
                    box.getSystemManager().setAction(_action);


                    boolean isSameisJumpFromOther = isJumpFromOther;
                    if (isSameisJumpFromOther != box.getSystemManager().isJumpFromOther()) {
                        isJumpped = true;
                    }
                    box.getSystemManager().setIsJumpFromOther(isJumpFromOther);

                    //reinitialize the program when jumping from another app or when any parameter changed
                    if (isJumpFromOther || isJumpped) {
                        //transfer to ui thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: a second call with the same seven values and
                                // isJumpFromOther false leaves isJumpped false, so nothing is
                                // posted; the same call with isJumpFromOther true still
                                // re-initialises although nothing changed.
                                box.getSystemManager().setFrom(SystemImpl.LeftOrRight.left);
                                // Re-initialises with the current program, which now reads the
                                // parameters just stored in the system manager.
                                box.initProgram(box.getProgram());
                            }
                        });
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * stores the app id and extra data handed back, and marks the source as right
     * @param rightAppId
     * @param rightExtraData
     */
    @M2C
    public void onAppBack(String rightAppId, String rightExtraData){
        // These right-side values stay in the system manager until overwritten; the reload paths
        // set the marker back to left only when they re-initialise.
        box.getSystemManager().setRightAppId(rightAppId);
        box.getSystemManager().setRightExtraData(rightExtraData);
        box.getSystemManager().setFrom(SystemImpl.LeftOrRight.right);
    }

    /**
     * for test
     * @param date
     * @return
     */
    @M2C
    public String test(String date){
        return date;
    }

    @M2C
    public Program getProgram(String appId){
        // Returns the box's current program whatever appId is passed.
        return box.getProgram();
    }

    @M2C
    public void accountEvent(String eventName){
        // Builds a request naming onAccountEvent with the event name, serialises it with fastjson,
        // and pushes it through the bridge's single-argument callback, which carries no callback
        // id.
        GlobalReqH5 req = new GlobalReqH5();
        req.setMethod("onAccountEvent");
        req.setEventName(eventName);
        String json = JSON.toJSONString(req);
        box.getJSBridge().callback(json);
    }

    @M2C
    public void onNetworkStatusChanged(final int networkStatus) {
        // Each change runs on its own new thread, so the system manager is called off the caller's
        // thread and two quick changes may reach it in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemImpl.NetworkStatus networkStatus1 = new SystemImpl.NetworkStatus();
                // G2, G3, G4 and WIFI map to connected with types 2g, 3g, 4g and wifi; every other
                // status reports disconnected with type none.
                switch (NetWorkState.getStatusWithCode(networkStatus)){
                    case G2:
                        networkStatus1.setConnected(true);
                        networkStatus1.setNetworkType("2g");
                        break;
                    case G3:
                        networkStatus1.setConnected(true);
                        networkStatus1.setNetworkType("3g");
                        break;
                    case G4:
                        networkStatus1.setConnected(true);
                        networkStatus1.setNetworkType("4g");
                        break;
                    case WIFI:
                        networkStatus1.setConnected(true);
                        networkStatus1.setNetworkType("wifi");
                        break;
                    default:
                        networkStatus1.setConnected(false);
                        networkStatus1.setNetworkType("none");
                        break;
                }

                box.getSystemManager().onNetworkStatusChanged(networkStatus1);
            }
        }).start();

    }
}
