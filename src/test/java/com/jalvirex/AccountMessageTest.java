/*
 * Drives the two page-to-app message handlers directly, with hand-built AppMessage objects, and
 * reads their JSON answers. For 50115 it checks the extras of the intent the handler starts, then
 * builds the web screen from that intent to see it load the URL and show the title; a message with
 * no url is refused and starts nothing. For 60003 it decodes the returned base64 request with
 * BouncyCastle, rebuilds its RSA key and verifies the request's signature with that key. It then
 * sends three messages, each missing one field.
 */
package com.jalvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkConfig;
import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.jalvirex.android.message.handler.Message50115;
import com.jalvirex.android.message.handler.Message60003;
import com.jalvirex.android.ui.WebViewActivity;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account-opening page's messages to the app: 50115 opens a web step (which loads its page), 60003 makes the user's key pair
 * and certificate request; each answers {"error_no","error_info","results"}.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMessageTest {

    /**
     * The Robolectric application, shared by init and the tests: the handlers get it as their
     * context, and shadowOf(app) reads the activities they start.
     */
    private Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so the framework is initialised on the same application the
        // handlers are later given.
        ThinkiveInitializer.getInstance().initialze(app);
    }

    private static AppMessage message(int id, String content) throws Exception {
        // Every message uses the module name "open", so a test only picks the message number and
        // its JSON; malformed content throws JSONException here, before any handler runs.
        return new AppMessage("open", id, new JSONObject(content));
    }

    @Test
    public void openWebStepStartsTheWebPage() throws Exception {
        JSONObject answer = new JSONObject(new Message50115().handlerMessage(app, message(50115,
                "{\"moduleName\":\"open\",\"url\":\"" + NetworkConfig.SERVER_ROOT + "/kh/step2\",\"title\":\"开户\",\"isShowCloseBtn\":1}")));
        assertEquals(1, answer.getInt("error_no"));
        // Runs whatever the handler queued on the main looper, so a start posted there is recorded
        // before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NetworkConfig.SERVER_ROOT + "/kh/step2", started.getStringExtra("url"));
        assertEquals("开户", started.getStringExtra("title"));
        assertEquals(1, started.getIntExtra("isShowCloseBtn", 0));
        // The message content had no isShowBackBtn, yet the intent carries 1; with the default 0
        // given to getIntExtra, an absent extra would fail this check.
        assertEquals(1, started.getIntExtra("isShowBackBtn", 0));

        // the web step opens with the page and its title bar
        WebViewActivity step = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(NetworkConfig.SERVER_ROOT + "/kh/step2", shadowOf(step.getWebView()).getLastLoadedUrl());
        assertEquals("开户", ((TextView) step.findViewById(com.jalvirex.ifaas.sdk.R.id.title)).getText().toString());

        // Same module but no url: the answer is -5011501 instead of 1, and after idling no
        // activity has been started.
        answer = new JSONObject(new Message50115().handlerMessage(app, message(50115, "{\"moduleName\":\"open\"}")));
        assertEquals(-5011501, answer.getInt("error_no"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void keyPairAnswersTheCertificateRequest() throws Exception {
        JSONObject answer = new JSONObject(new Message60003().handlerMessage(app, message(60003,
                "{\"rodam\":\"8271\",\"key\":\"k1\",\"userId\":\"100200\"}")));
        assertEquals(1, answer.getInt("error_no"));
        JSONObject result = answer.getJSONArray("results").getJSONObject(0);
        assertEquals("8271", result.getString("r"));
        // Only the length of code is checked, never its content.
        assertEquals(32, result.getString("code").length());
        byte[] p10 = android.util.Base64.decode(result.getString("pkcs10"), android.util.Base64.DEFAULT);
        // 0x30 is the DER tag of a SEQUENCE, which a DER-encoded PKCS#10 request begins with; the
        // length check rules out a near-empty answer.
        assertEquals(0x30, p10[0]);
        assertTrue(p10.length > 128);
        // a PKCS#10 request for CN=userId: a 2048-bit key, signed with SHA-256
        CertificationRequest request = CertificationRequest.getInstance(p10);
        assertEquals("CN=100200", request.getCertificationRequestInfo().getSubject().toString());
        assertEquals("1.2.840.113549.1.1.11", request.getSignatureAlgorithm().getAlgorithm().getId());
        // The request's SubjectPublicKeyInfo is re-encoded and read as an X.509 key spec, giving
        // an RSA key whose modulus size can be checked.
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(request.getCertificationRequestInfo().getSubjectPublicKeyInfo().getEncoded()));
        assertEquals(2048, key.getModulus().bitLength());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(key);
        // A PKCS#10 signature covers the DER encoding of the certification request info, so
        // verifying those bytes with the embedded key shows the request was signed with the
        // matching private key.
        signature.update(request.getCertificationRequestInfo().getEncoded(ASN1Encoding.DER));
        assertTrue(signature.verify(request.getSignature().getOctets()));

        // Each of the three messages drops one field: without rodam the answer is -6000301,
        // without key -6000302, and without userId -6000303.
        assertEquals(-6000301, new JSONObject(new Message60003().handlerMessage(app,
                message(60003, "{\"key\":\"k1\",\"userId\":\"1\"}"))).getInt("error_no"));
        assertEquals(-6000302, new JSONObject(new Message60003().handlerMessage(app,
                message(60003, "{\"rodam\":\"1\",\"userId\":\"1\"}"))).getInt("error_no"));
        assertEquals(-6000303, new JSONObject(new Message60003().handlerMessage(app,
                message(60003, "{\"rodam\":\"1\",\"key\":\"k1\"}"))).getInt("error_no"));
    }
}
