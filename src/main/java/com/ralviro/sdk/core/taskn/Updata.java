/*
 * Compares the locally installed mini program with the one described on the server and tells the
 * listener which update, if any, is needed. It reads the local Program, then fetches the remote
 * one. A missing local appid, a missing remote Program or any null version field gives
 * UPDATA_FAIL. Otherwise it checks app version, jslib version and domain lists in that order and
 * stops at the first difference. The domain comparison treats each of the four lists as an
 * order-insensitive, same-size collection. NetError and TimeOut thrown during the work become
 * NET_ERROR and TIME_OUT; other exceptions become UPDATA_FAIL.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.net.exception.NetError;
import com.ralviro.sdk.core.net.exception.TimeOut;
import com.ralviro.sdk.core.task.BaseTask;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * <pre>
 *     Desc : 小程序更新任务
 * </pre>
 */
public class Updata extends BaseTask implements Callable<Boolean> {

    private UpdataListener listener;
    private INetMain net;
    private String appId;

    public Updata(Context context, String appId, INetMain net, UpdataListener listener) {
        this.context = context;
        this.appId = appId;
        this.net = net;
        this.listener = listener;
    }

    private void onSuccess(UpdataStatus status, Program program) {
        getHandler().post(() -> listener.onSuccess(status, program));
    }

    @Override
    protected void work() {
        try {
            // Checked before any network call, so an app that is not installed fails without
            // contacting the server.
            Program localProgram = Storage.getLocalProgram(context, appId);
            if (localProgram.getAppid() == null) {
                onSuccess(UpdataStatus.UPDATA_FAIL, null);
                return;
            }
            Program netProgram = Storage.getNetPargram(context, appId, net);
            if (netProgram == null) {
                onSuccess(UpdataStatus.UPDATA_FAIL, null);
                return;
            }

            String localProgramAppV = localProgram.getVersion();
            if (localProgramAppV == null) {
                onSuccess(UpdataStatus.UPDATA_FAIL, null);
                return;
            }

            String netProgramAppV = netProgram.getVersion();
            if (netProgramAppV == null) {
                onSuccess(UpdataStatus.UPDATA_FAIL, null);
                return;
            }

            String localProgramJsdkV = localProgram.getJslibVersion();
            if (localProgramJsdkV == null) {
                onSuccess(UpdataStatus.UPDATA_FAIL, null);
                return;
            }

            String netProgramJsdkV = netProgram.getJslibVersion();
            if (netProgramJsdkV == null) {
                onSuccess(UpdataStatus.UPDATA_FAIL, null);
                return;
            }

            // Versions are compared by string equality only, so "1.10" and "1.9" simply differ and
            // no ordering decides which is newer. An app version difference is reported even if
            // the jslib versions also differ.
            if (!localProgramAppV.equals(netProgramAppV)) {
                onSuccess(UpdataStatus.MINIPROGRAM_NEED_UPDATA, netProgram);
                return;
            }

            if (!localProgramJsdkV.equals(netProgramJsdkV)) {
                onSuccess(UpdataStatus.JSLIB_NEED_UPDATA, netProgram);
                return;
            }

            // A change in any allowed-domain list is reported as JSLIB_NEED_UPDATA, along with the
            // remote Program carrying the new lists.
            if (!isSameDomains(localProgram.getDomains(), netProgram.getDomains())) {
                onSuccess(UpdataStatus.JSLIB_NEED_UPDATA, netProgram);
                return;
            }

            // All compared values match; the remote Program is still passed along.
            onSuccess(UpdataStatus.MINIPROGRAM_NO_NEED_UPDATA, netProgram);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof NetError) {
                onSuccess(UpdataStatus.NET_ERROR, null);
            } else if (e instanceof TimeOut) {
                onSuccess(UpdataStatus.TIME_OUT, null);
            } else {
                onSuccess(UpdataStatus.UPDATA_FAIL, null);
            }
        }
    }

    /**
     * Null equals only null; otherwise the download, request, socket and upload lists must each
     * match, checked in that order.
     */
    private boolean isSameDomains(Program.Domains localDomain, Program.Domains netDomain) {
        if (localDomain == null && netDomain == null) {
            return true;
        }
        if (localDomain == null && netDomain != null) {
            return false;
        }
        if (localDomain != null && netDomain == null) {
            return false;
        }
        if (!isSameArrayList(localDomain.getDownload(), netDomain.getDownload())) {
            return false;
        }
        if (!isSameArrayList(localDomain.getRequest(), netDomain.getRequest())) {
            return false;
        }
        if (!isSameArrayList(localDomain.getSocket(), netDomain.getSocket())) {
            return false;
        }
        if (!isSameArrayList(localDomain.getUpload(), netDomain.getUpload())) {
            return false;
        }
        return true;
    }

    /**
     * Needs equal sizes, and each element of either list must be found in the other via indexOf,
     * checked index by index. For example, ["a","b"] against ["b","a"] gives true. Because
     * duplicate counts are not compared, ["a","a","b"] against ["a","b","b"] also gives true.
     */
    private boolean isSameArrayList(List<String> list1, List<String> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null && list2 != null) {
            return false;
        }
        if (list1 != null && list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (list2.indexOf(list1.get(i)) == -1 || list1.indexOf(list2.get(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求更新返回结果
     * JSLIB_NEED_UPDATA:jslib需要更新
     * MINIPROGRAM_NEED_UPDATA:小程序需要更新
     * MINIPROGRAM_AND_JSLIB_NEED_UPDATA:jslib和小程序都需要更新
     */
    public enum UpdataStatus {
        JSLIB_NEED_UPDATA,
        MINIPROGRAM_NEED_UPDATA,
        MINIPROGRAM_NO_NEED_UPDATA,
        MINIPROGRAM_AND_JSLIB_NEED_UPDATA,
        UPDATA_FAIL,
        NET_ERROR,
        TIME_OUT
    }

    public interface UpdataListener {
        void onSuccess(UpdataStatus updataStatus, Program program);
    }
}
