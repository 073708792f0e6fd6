/*
 * Decides whether a URI may be used for a given kind of access by matching its host against the
 * current program's domain lists. The same check is exposed to page script through the JS bridge.
 * When the whitelist switch reported by CTM_MethodCMC is off every URI passes, and file-style URIs
 * always pass.
 */
package com.ralviro.sdk.core;

import android.net.Uri;

import com.ralviro.sdk.core.cmd.CTM_MethodCMC;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.domain.IsInWhiteListReq;
import com.ralviro.sdk.core.entity.domain.IsInWhiteListResp;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.interf.IDomain;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.util.ArrayList;
import java.util.List;

public class DomainImpl implements IDomain{
    private IBoxCore box;

    public DomainImpl(IBoxCore box){
        this.box = box;
    }

    @Override
    public boolean isInWhiteList(String type, String uri) {

        // With the switch off the call returns true even for a null type or uri.
        if(!box.getCMRunner().getCMC(CTM_MethodCMC.class).isWhiteListOpen()){
            return true;
        }

        if (type==null||uri==null){
            return false;
        }

        // Local schemes such as file, wxfile and blob:file skip host matching entirely.
        if(uri.startsWith("file")||uri.startsWith("wxfile")||uri.startsWith("blob:file")){
            return true;
        }

        List<String> list = null;

        // Without a domains object the list stays null and becomes empty, so only the earlier
        // rules can allow the URI; the contentDomains case is also reached only when this object
        // exists.
        if(box.getProgram().getDomains() != null) {

            switch (type) {
                case "request":
                    list = box.getProgram().getDomains().getRequest();
                    break;
                case "download":
                    list = box.getProgram().getDomains().getDownload();
                    break;
                case "upload":
                    list = box.getProgram().getDomains().getUpload();
                    break;
                case "socket":
                    list = box.getProgram().getDomains().getSocket();
                    break;
                case "contentDomains":
                    list = box.getProgram().getContentDomains();
                    break;
                // An unknown type yields an empty list and therefore false for any non-local URI.
                default:
                    list = new ArrayList<>();
                    break;
            }


        }

        if (list==null){
            list = new ArrayList<>();
        }

        Uri parse = Uri.parse(uri);

        if(list != null) {
            for (String s : list) {

                if (parse.getHost() != null && parse.getHost() != null && parse.getHost().equals(s)) {
                    return true;
                }

                Uri parse2 = Uri.parse(s);

                if (parse2.getHost() == null || parse.getHost() == null) {
                    continue;
                }

                if (parse.getHost().equals(parse2.getHost())) {
                    return true;
                }
            }

        }

        return false;
    }

    @Override
    public void isInWhiteList(GlobalMethodReq globalMethodReq, IYTWJsPromptResult result) {
        // Reads type and uri from the script call, runs the check through the box's domain manager
        // and sends the boolean back wrapped in IsInWhiteListResp.
        IsInWhiteListReq isInWhiteListReq = new IsInWhiteListReq().getParams(globalMethodReq.getParams());
        boolean r = box.getDomainManager().isInWhiteList(isInWhiteListReq.getType(), isInWhiteListReq.getUri());
        IsInWhiteListResp resultM =  new IsInWhiteListResp();
        resultM.setResult(r);
        box.getJSBridge().callback(globalMethodReq, resultM, result);
    }
}
