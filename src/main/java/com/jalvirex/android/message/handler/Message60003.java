/*
 * Handles a message that creates a key pair and its certificate request. It first checks that
 * rodam, key and userId are all present. It then asks CertificateManager for a PKCS#10 request for
 * userId, signed with SHA256WithRSA on a 2048-bit key. The reply is a one-element array holding
 * that request, a value encoded from rodam and key, and rodam itself. A missing manager or a
 * failed request yields code -1.
 */
package com.jalvirex.android.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.jalvirex.mobile.account.base.utils.EncrUtil;
import com.jalvirex.mobile.account.certificate.CertificateManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建公私钥
 *
 */
public class Message60003 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        // 获取入参
        JSONObject jsonObject = appMessage.getContent();
        final String r = jsonObject.optString("rodam");
        final String rch = jsonObject.optString("key");
        final String cn = jsonObject.optString("userId");
        // The inputs are checked in the order rodam, key, userId, so only the first missing one is
        // reported. For example, an empty key with a valid rodam returns -6000302.
        if (TextUtils.isEmpty(r)) {
            return MessageManager.getInstance(context).buildMessageReturn(-6000301, "rodam不能为空", null);
        }
        
        if (TextUtils.isEmpty(rch)) {
            return MessageManager.getInstance(context).buildMessageReturn(-6000302, "key不能为空", null);
        }
        
        if (TextUtils.isEmpty(cn)) {
            return MessageManager.getInstance(context).buildMessageReturn(-6000303, "userId不能为空", null);
        }
        // ************创建公私钥************//
        CertificateManager ctfManager = CertificateManager.getInstance(context);
        // A null manager is turned into a -1 reply rather than allowed to fail on the call below.
        if (ctfManager == null) {
            return MessageManager.getInstance(context).buildMessageReturn(-1, "ctfManager == null", null);
        }
        String pkcs10 = null;
        // Each of the four caught security exceptions is only printed. That leaves pkcs10 null, so
        // the check below turns any of them into a -1 reply.
        try {
            pkcs10 = ctfManager.createP10(context, cn, "SHA256WithRSA", 2048);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        if (pkcs10 == null) {
            return MessageManager.getInstance(context).buildMessageReturn(-1, "创建公私钥失败", null);
        }
        JSONArray ja = new JSONArray();
        JSONObject result = new JSONObject();
        // ja.put runs only after all three fields are set. If any put throws, the object is never
        // added, and the reply carries an empty array but still code 1.
        try {
            result.put("code", EncrUtil.encode(r, rch));
            result.put("pkcs10", pkcs10);
            // The "r" field returns rodam unchanged alongside its encoded form under "code".
            result.put("r", r);
            ja.put(result);
        } catch (JSONException e) {
            Log.d("创建公私钥调用结果异常");
        }
        return MessageManager.getInstance(context).buildMessageReturn(1, null, ja);
    }
}
